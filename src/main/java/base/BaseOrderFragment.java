package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Base of the order screens' tabs: onFragmentCreate runs as the fragment is created, and
 * setupView once its layout (getLayoutId) is inflated and bound.
 */
public abstract class BaseOrderFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate(savedInstanceState);
    }

    protected void onFragmentCreate(Bundle savedInstanceState) {
    }

    public abstract void setupView(View view);

    @Override
    protected void initViews(View view) {
        setupView(view);
    }
}
