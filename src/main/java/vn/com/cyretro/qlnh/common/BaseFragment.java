/*
 * Base for screen fragments. It inflates the subclass layout and calls initView, tracks whether
 * the fragment is resumed, re-localizes the context on resume and configuration change, forwards
 * activity results to child fragments, and disposes the Rx subscriptions collected in disposables
 * when it is destroyed. Subclasses add their subscriptions to disposables so they end with the
 * fragment.
 */
package vn.com.cyretro.qlnh.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    public static String className = BaseFragment.class.getSimpleName();
    /**
     * True from the end of onResume until onPause.
     */
    public boolean resumed;
    /**
     * Disposed as a whole in onDestroy. Once disposed, RxJava disposes anything added later at
     * once, so this container cannot be reused after destruction.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Closes every child DialogFragment with dismissAllowingStateLoss, so it still works after
     * state has been saved. Other child fragments are left alone, and any failure is logged.
     */
    public void dismissChildDialogs() {
        try {
            List<Fragment> childFragments = getChildFragmentManager().getFragments();
            if (childFragments != null && !childFragments.isEmpty()) {
                for (Fragment fragment : childFragments) {
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismissAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            // With no children there is nothing to forward.
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            for (Fragment fragment : fragments) {
                // Each child that is neither detached nor being removed gets the same request
                // code, result code and data.
                if (fragment != null && !fragment.isDetached() && !fragment.isRemoving()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (getContext() != null) {
                LanguageManager.getInstance().localizeContext(getContext());
                // After localizing, the incoming configuration takes the locale the context now
                // holds, so super receives that locale instead of the one the system sent.
                newConfig.setLocale(getContext().getResources().getConfiguration().locale);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        try {
            initView(view);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Subscriptions are ended before super.onDestroy, so no callback arrives once destruction
        // has gone further.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        try {
            // Localization runs before super.onResume and before resumed becomes true.
            LanguageManager.getInstance().localizeContext(getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onResume();
        this.resumed = true;
    }

    public void showToast(int messageResId) {
        try {
            // getString throws when the fragment is not attached; that case is caught and logged,
            // and nothing is shown.
            this.showToast(this.getString(messageResId));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected void showToast(String msg) {
        try {
            // The message appears in a MessageDialog2, not an Android Toast.
            new MessageDialog2(getContext(), msg).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected abstract int getLayout();

    protected abstract void initView(View view);
}
