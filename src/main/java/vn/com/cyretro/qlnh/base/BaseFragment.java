package vn.com.cyretro.qlnh.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Base of the fragments that name their layout by getLayoutId (or getLayoutResId). It inflates
 * the layout, binds its views with ButterKnife and then runs the set-up hooks that the fragment
 * overrides: initData, initView and initViews. The screen is localized to the app's language on
 * resume and on configuration changes. (Fragments that name it by getLayout and getTAG extend
 * vn.com.cyretro.qlnh.butterbase.BaseFragment.)
 */
public abstract class BaseFragment extends Fragment {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            LanguageManager.getInstance().localizeContext(getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(layout, container, false);
        ButterKnife.bind(this, view);
        try {
            initData();
            initView(view);
            initViews(view);
            initViews();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /** The layout to inflate; by default the one given by getLayoutResId. */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Reads the fragment's arguments and state, once, when it is created. */
    protected void initData(Bundle savedInstanceState) {
    }

    /** Loads the data that the views show, after the views are bound. */
    protected void initData() {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initViews() {
    }

    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().localizeContext(getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onResume();
    }

    protected void showToast(int message) {
        try {
            showToast(getString(message));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected void showToast(String message) {
        try {
            new MessageDialog2(getContext(), message).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        for (Fragment f : fragments) {
            if (f != null && !f.isDetached() && !f.isRemoving()) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
