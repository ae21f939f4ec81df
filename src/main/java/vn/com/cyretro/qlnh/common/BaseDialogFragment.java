/*
 * Template for dialog fragments: a subclass supplies the layout, width, tag and initView, and this
 * class inflates the layout, runs initView, sizes the window in onStart and keeps the dialog
 * non-cancelable. The context is re-localized on resume and on configuration changes. Each of
 * these steps catches and logs its exceptions, so a failing subclass step does not break the
 * lifecycle.
 */
package vn.com.cyretro.qlnh.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * base class for dialog fragments
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected String TAG;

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
        // TAG is read once from getTAG here, so getTAG must not depend on state that is set later.
        this.TAG = getTAG();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment is shown as a dialog, so that getDialog() is non-null while the
        // view is created.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(false);
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        // If initView throws, the error is logged and the partly prepared view is still returned.
        try {
            initView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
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

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The size is applied in onStart, once the dialog window exists. The height
                // defaults to wrap content through getDialogHeight, which subclasses may override.
                getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Runs on every start, so the dialog is non-cancelable again even if something changed it
        // while it was stopped.
        setCancelable(false);
    }

    /**
     * init the layout of fragment (find views, set listeners, ...)
     */
    protected abstract void initView(View view);

    /**
     * get the layout res id
     */
    protected abstract int getLayout();

    /**
     * set dialog height, fixed width or height, wrap content or match parent
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * set dialog width, fixed width or height, wrap content or match parent
     */
    protected abstract int getDialogWidth();

    /**
     * get log cat tag
     */
    public abstract String getTAG();

    /**
     * show dialog
     */
    public void show(FragmentManager fragmentManager) {
        // The fragment manager's tag is the same string that getTAG returns.
        super.show(fragmentManager, getTAG());
    }

}
