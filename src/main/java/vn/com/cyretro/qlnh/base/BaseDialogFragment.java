package vn.com.cyretro.qlnh.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Base of the dialogs that handle their own clicks (they are the click listener of their
 * views): it inflates the layout that the dialog names, lets it set up its views in initView,
 * sizes it to getDialogWidth (height wraps the content) and keeps it open until the code closes
 * it. Dialogs that bind views with ButterKnife bind them themselves.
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
        this.TAG = getTAG();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }
        View view = inflater.inflate(getLayout(), container, false);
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
                getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        setCancelable(false);
    }

    protected abstract void initView(View view);

    protected abstract int getLayout();

    protected abstract int getDialogWidth();

    public abstract String getTAG();

    protected void showToast(int messageId) {
        showToast(getString(messageId));
    }

    protected void showToast(String message) {
        try {
            new MessageDialog2(getContext(), message).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, getTAG());
    }
}
