package vn.com.cyretro.qlnh.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * An activity driven by a presenter: the presenter is attached to the activity's view before
 * the set-up hooks run, and detached when the activity is destroyed.
 */
public abstract class BaseMvpActivity<V extends MvpView> extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getPresenter() != null) {
            getPresenter().attachView(getMvpView());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
        super.onDestroy();
    }

    protected abstract BasePresenter<V> getPresenter();

    public abstract V getMvpView();
}
