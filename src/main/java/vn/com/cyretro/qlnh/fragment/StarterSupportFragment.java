package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRegisterActivity;
import vn.com.cyretro.qlnh.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.TextHtmlHelper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Register;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.view.MessageDialog2;

// abstract lop base cua cac starter fragment
public abstract class StarterSupportFragment extends BaseFragment {

    // object nhap lieu dang ky
    protected Register register;

    // ProgressDialog
    private ProgressDialog progressDialog;

    // title
    private View titleLayout;

    // khung thong tin chi nhanh
    private View branchInfoLayout;

    // khung copyright
    private View copyrightLayout;

    /**
     * Bound to R.id.viewFocusThief; resetFocus hands focus to this view after hiding the keyboard,
     * so no input field keeps the caret. If the layout lacks it, resetFocus only hides the
     * keyboard.
     */
    private View focusThiefView;

    // an hien cac layout theo trang thai ban phim cung
    private void setLayoutsVisible(boolean show) {
        // Each layout stays null until onViewCreated binds it, or for good if the layout has no
        // such id, so the checks make the call a no-op then. GONE rather than INVISIBLE lets the
        // remaining views take the freed space.
        if (titleLayout != null) {
            titleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (branchInfoLayout != null) {
            branchInfoLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        if (copyrightLayout != null) {
            copyrightLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // xu ly su kien cac button trong man hinh
    private View.OnClickListener contactClickListener = new View.OnClickListener() {

        // Only the phone, email and help rows are given this listener.
        @Override
        public void onClick(View v) {
            // throttle click
            ViewClickThrottle.disableViewBriefly(v);

            // click theo item
            switch (v.getId()) {
                case R.id.lnSwitchBoardPhone:
                    // click goi dien
                    try {
                        // The number comes from a string resource and is passed on to callPhone,
                        // which prefixes "tel:".
                        callPhone(getString(R.string.register_label_support_phone));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.lnEmailSupport:
                    // gui email
                    try {
                        // The support address comes from a string resource and is passed on to
                        // sendEmail.
                        sendEmail(getString(R.string.register_label_support_mail));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.lnHelp:
                    // tra cuu
                    try {
                        CommonUtils.openHelp(getActivity());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // thuc hien goi dien thoai
    public void callPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    // bo tat ca cac focus trong screen
    public void resetFocus() {
        // an ban phim
        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        // dua focus ve doi tuong an
        if (focusThiefView != null) {
            // Focus can only move to a view that is focusable, so the layout's viewFocusThief
            // needs to be focusable for this to take effect.
            focusThiefView.requestFocus();
        }
    }

    // an thong bao progress
    public void hideProgress() {
        try {
            // Null until showProgress has run once; after that the same dialog is reused.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // mo browser
    public void openUrl(String url) {
        // launch browser
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    // chuyen JSonObject thanh doi tuong StarterServiceOutput
    public StarterServiceOutput parseOutput(JSONObject jsonObj) {
        StarterServiceOutput result = null;
        try {
            if (jsonObj != null) {
                // Gson maps the whole response onto StarterServiceOutput; a null input or a parse
                // failure gives null, which callers such as handleCompanyCheck treat as an error.
                result = GsonHelper.getDefaultGson().fromJson(
                        jsonObj.toString(), StarterServiceOutput.class);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    // thuc hien gui email
    public void sendEmail(String mailAddress) {
        // su dung ung dung gui mail de gui mail
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array, so the single address is wrapped; the "message/rfc822"
        // type limits the chooser to mail apps.
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{mailAddress});
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.setType("message/rfc822");
        startActivity(emailIntent);
    }

    // hien thong bao progress
    public void showProgress(String message) {
        try {
            if (progressDialog == null) {
                // Created once and kept in the field, so later calls only change the message and
                // show it again.
                progressDialog = new ProgressDialog(getActivity());
                // Not cancelable, so the back key cannot dismiss it; only hideProgress closes it.
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Forwards the loading state to whichever of the two host activities is attached; under any
     * other host, or when detached, it does nothing. Service callbacks call it with true on start
     * and false on finish.
     */
    public void setLoading(boolean isLoading) {
        try {
            if (getActivity() instanceof StarterRegisterActivity) {
                // anh xa sang activity
                StarterRegisterActivity activity = ((StarterRegisterActivity) getActivity());
                // cap nhat trang thai loading
                activity.showLoading(isLoading);
            } else if (getActivity() instanceof StarterRestaurantInfoActivity) {
                // anh xa sang activity
                StarterRestaurantInfoActivity activity = ((StarterRestaurantInfoActivity) getActivity());
                // cap nhat trang thai loading
                activity.showLoading(isLoading);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Checks whether a hardware keyboard is available or hidden.
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed, so the decorative
                // layouts are hidden to leave room for the inputs; an undefined state changes
                // nothing.
                setLayoutsVisible(false);
            } else if (newConfig.hardKeyboardHidden
                    == Configuration.HARDKEYBOARDHIDDEN_YES) {
                setLayoutsVisible(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // focus thief
            focusThiefView = view.findViewById(R.id.viewFocusThief);

            // tv switchboard, support mail, copy text
            TextView tvSwitchBoard = (TextView) view.findViewById(R.id.tvSwitchBoard);
            // Any of these may be null when a subclass layout omits it, and each is checked before
            // use.
            TextView tvSupportEmail = (TextView) view.findViewById(R.id.tvSupportEmail);
            TextView tvCopyRight = (TextView) view.findViewById(R.id.tvCopyRight);
            TextView tvWebSite = (TextView) view.findViewById(R.id.tvWebSite);

            // url cho cac dia chi
            if (tvSwitchBoard != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(tvSwitchBoard);
            }
            if (tvSupportEmail != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(tvSupportEmail);
            }

            // copy right
            if (tvCopyRight != null) {
                Calendar c = Calendar.getInstance();
                tvCopyRight.setText(String.format(getString(R.string.register_label_copyright), c.get(Calendar.YEAR)));
            }

            if (tvWebSite != null) {
                tvWebSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The website row opens a fixed address through openUrl, which fires an
                        // ACTION_VIEW intent.
                        openUrl("http://vendor.example");
                    }
                });
            }

            // Kept in fields for setLayoutsVisible; before this point those calls change nothing.
            titleLayout = view.findViewById(R.id.lnTitle);
            branchInfoLayout = view.findViewById(R.id.lnBranchInfo);
            copyrightLayout = view.findViewById(R.id.lnCopyright);

            // ket noi
            View lnSwitchBoardPhone = view.findViewById(R.id.lnSwitchBoardPhone);
            if (lnSwitchBoardPhone != null) {
                // The three rows share one listener, which tells them apart by view id.
                lnSwitchBoardPhone.setOnClickListener(contactClickListener);
            }

            // email
            View lnEmailSupport = view.findViewById(R.id.lnEmailSupport);
            if (lnEmailSupport != null) {
                lnEmailSupport.setOnClickListener(contactClickListener);
            }

            // tra cuu
            View lnHelp = view.findViewById(R.id.lnHelp);
            if (lnHelp != null) {
                lnHelp.setOnClickListener(contactClickListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setRegister(Register oRegister) {
        // The reference is stored, not copied, so every starter fragment given the same object
        // writes into one shared registration; StarterRegisterFragment stores the company code,
        // phone and email here during validation.
        register = oRegister;
    }

    // hien thong bao
    public void showMessage(String message) {
        (new MessageDialog2(getActivity(), message)).show();
    }

    public void showError() {
        // Generic error text used when a service call fails or returns an unsuccessful result.
        showMessage(getString(R.string.common_msg_error));
    }
}
