/*
 * Base class for fragments that inflates the subclass layout, calls an onViewInflated hook, binds
 * views with ButterKnife and then runs initView with its errors logged. The Unbinder returned by
 * binding is kept and released in onDestroyView, so bound fields do not outlive the view. The
 * language of the context is re-applied on configuration change and on resume. The class also
 * offers message dialogs and one reusable progress dialog that cannot be cancelled. Activity
 * results reaching this fragment are passed on to its live child fragments.
 */
package vn.com.cyretro.qlnh.butterbase;

import android.app.ProgressDialog;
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
import butterknife.Unbinder;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public abstract class BaseFragment extends Fragment {
    protected String tag;

    private ProgressDialog progressDialog;

    private Unbinder unbinder;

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
        // tag is null until onCreate, so subclasses must not use it in constructors or onAttach.
        tag = getTAG();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // Runs before ButterKnife binding, so overrides of onViewInflated cannot use bound fields
        // yet.
        onViewInflated(view);
        // The Unbinder is kept so onDestroyView can release the view references held by bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        try {
            initView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    protected abstract void initView(View v);

    public void onViewInflated(View v) {

    }

    protected abstract int getLayout();

    protected abstract String getTAG();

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
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a later onDestroyView without a new bind does not unbind a second
            // time.
            unbinder = null;
        }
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
            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), message);
            messageDialog2.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Shows a wait dialog with the message, which the user cannot dismiss. */
    protected void showProgressDialog(String message) {
        try {
            // Created once per fragment and then reused; later calls only change the message and
            // show it again.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected void hideProgressDialog() {
        try {
            // Does nothing when the dialog was never created or is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the same request code, result and data to each child fragment that is neither
        // detached nor being removed, so nested fragments receive results that arrive at this
        // fragment.
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager != null) {
            List<Fragment> fragments = childFragmentManager.getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment f : fragments) {
                    if (f != null && !f.isDetached() && !f.isRemoving()) {
                        f.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }

    }
}
