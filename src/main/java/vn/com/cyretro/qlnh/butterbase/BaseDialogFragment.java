/*
 * Base class for dialog fragments that inflates the subclass layout, binds views with ButterKnife
 * and then calls initView. In onCreateView the title bar is removed and outside-touch cancel is
 * turned off. In onStart the window takes its width from getDialogWidth, its height wraps the
 * content, and the dialog is made non-cancelable. The language of the context is re-applied on
 * every configuration change and resume. Subclasses supply the layout, tag, width and view setup,
 * and the tag also names the fragment transaction in show. Exceptions from localization, initView,
 * sizing and the message dialogs are logged and not rethrown.
 */
package vn.com.cyretro.qlnh.butterbase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public abstract class BaseDialogFragment extends DialogFragment {
    protected String TAG;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Runs before the super call, and a failure is only logged, so the configuration
            // change still goes ahead.
            LanguageManager.getInstance().localizeContext(getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG stays null until onCreate runs, so subclasses should not read it earlier.
        TAG = getTAG();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // requestFeature must run before the dialog window's content is set, so it is done
            // here before the view is returned.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }

        // Inflates with the activity's inflater instead of the inflater argument, so getActivity
        // must be non-null at this point.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);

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
            // Sizing is done in onStart because the dialog window exists by then; the width value
            // is passed straight to Window.setLayout.
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Applied on every start, so the back key cannot dismiss the dialog either, and any
        // earlier setCancelable(true) is overridden.
        setCancelable(false);
    }

    protected abstract void initView(View v);

    protected abstract int getLayout();

    public abstract String getTAG();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void show(FragmentManager manager) {
        // The transaction tag is getTAG, so findFragmentByTag with the same value locates this
        // dialog.
        super.show(manager, getTAG());
    }

    /**
     * Pixels or a ViewGroup.LayoutParams constant, passed unchanged to Window.setLayout as the
     * width.
     */
    protected abstract int getDialogWidth();

    protected void showToast(int message) {
        try {
            showToast(getString(message));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected void showToast(String message) {
        try {
            // Shows a MessageDialog2 rather than an Android Toast, and any failure while building
            // or showing it is only logged.
            MessageDialog2 messageDialog = new MessageDialog2(getContext(), message);
            messageDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
