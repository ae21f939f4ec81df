/*
 * Base for fragments that pair with a presenter. onCreate sets up subclass data and attaches the
 * presenter, and the layout from getLayoutId is inflated. The presenter is attached again each
 * time a view is created and detached when that view is destroyed.
 */
package vn.com.cyretro.mvpframework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class MvpFragmentBase<V extends MvpView> extends Fragment {
    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        if (getPresenter() != null) {
            getPresenter().attachView(getMvpView());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Khởi tạo rootView
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    public abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches when the view is torn down; a null presenter is skipped, as in onCreate.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView detaches the presenter and onCreate does not run again when the view is
        // rebuilt, for example on return from the back stack, so this line attaches it again. On
        // first creation attachView is called twice.
        if (getPresenter() != null) {
            getPresenter().attachView(getMvpView());
        }
        initViews();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract BasePresenter<V> getPresenter();


    public abstract V getMvpView();
}
