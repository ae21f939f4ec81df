/*
 * Collects a tax code, user name and password, checks them locally, and then drives a three-step
 * connection to the e-invoice service through CommonService. Step one posts the credentials. Its
 * success handler starts step two (saveSetting) and stores the returned account in
 * MeInvoiceDataManager. Step two's response is passed straight into step three, whose response is
 * stored again before the host activity swaps in ConnectMeInvoiceFragment and a full data sync
 * starts. Each step runs only from the previous step's success callback, so the order holds
 * without extra state, and isFromStartup from the arguments is handed on to the next screen.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.object.meinvoice.TemplateData;
import vn.com.cyretro.qlnh.object.service.AccountMeInvoiceParam;
import vn.com.cyretro.qlnh.object.service.AccountMeInvoiceStepTwoParam;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Navigation depends on the host being ConnectMeInvoiceActivity; under any other activity the
 * service calls still run, but no fragment is swapped in.
 */
public class InputMeInvoiceInfoToConnectFragment extends BaseFragment {
    private EditText edtTaxCode;
    private EditText edtUsername;
    private EditText edtPassword;
    private TextView tvConnectNow;
    private TextView tvRegister;
    private ImageView imgTogglePassword;
    /**
     * Tracks whether the password field shows plain text; it is flipped on each tap of the icon in
     * setupTogglePassword().
     */
    private boolean isPasswordVisible = false;
    /**
     * Filled by getListTemplate() when the template request succeeds; it is cleared first, so a
     * repeated call replaces the contents rather than appending to them.
     */
    private List<TemplateData> templates = new ArrayList<>();
    /**
     * Read from the "key_from_startup" argument in initView() and passed to
     * ConnectMeInvoiceFragment once the connection finishes.
     */
    private boolean isFromStartup = false;

    /**
     * Step one sends the field text with step index 1. onConnect() validates first, but
     * validateInput() trims only its own copies, so surrounding spaces still reach this request.
     */
    private void connectMeInvoice() {
        try {
            AccountMeInvoiceParam accountMeInvoiceParam = new AccountMeInvoiceParam();
            accountMeInvoiceParam.setStepIndex(1);
            accountMeInvoiceParam.setCompanyTaxCode(edtTaxCode.getText().toString());
            accountMeInvoiceParam.setUserName(edtUsername.getText().toString());
            accountMeInvoiceParam.setPassword(edtPassword.getText().toString());
            // The request is asynchronous: this method returns at once, and the flow continues
            // only from onResponse().
            CommonService.getInstance().connectMeInvoice(accountMeInvoiceParam, new IRequestListener<AccountMeInvoiceInfo>() {
                @Override
                public void onError(RequestError error, String referenceCode) {
                    try {
                        // Sai thong tin dang nhap thi hien thong bao loi dang nhap
                        if (error == RequestError.UNAUTHORIZED || (referenceCode != null && referenceCode.contains("Unauthorize"))) {
                            new MessageDialog2(getContext(), getString(R.string.me_invoice_error_login)).show();
                        } else if (error == RequestError.LICENSE_INFO_EXPIRED){
                            new MessageDialog2(getContext(), getString(R.string.me_invoice_error_expired)).show();
                        } else
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponse(AccountMeInvoiceInfo response) {
                    try {
                        // saveSetting() only sends the step two request, so the account info on
                        // the next line is stored before step two answers. It is overwritten again
                        // when step three succeeds.
                        saveSetting();
                        MeInvoiceDataManager.getInstance().setAccountInfo(response);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Step three takes step two's response and reuses it. It sets index 3, turns on the automatic
     * publishing and customer-fill flags, and sends an empty recipient list.
     */
    private void connectMeInvoiceStepThree(AccountMeInvoiceInfo accountMeInvoiceInfoInput) {
        try {
            // The keyboard is hidden and a progress dialog shown; each callback below dismisses
            // that dialog before doing anything else.
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            showProgressDialog("\u0110ang l\u01b0u thi\u1ebft l\u1eadp...");
            List<String> notificationRecipients = new ArrayList<>();
            // This is the same reference as the argument, so the setters below change step two's
            // response object in place.
            AccountMeInvoiceInfo accountMeInvoiceInfo = accountMeInvoiceInfoInput;
            accountMeInvoiceInfo.setStepIndex(3);
            accountMeInvoiceInfo.setCalculatingMachinePublishing(true);
            accountMeInvoiceInfo.setAutoMachinePublishEInvoice(true);
            accountMeInvoiceInfo.setAllowCustomerFillMeInvoice(true);
            accountMeInvoiceInfo.setDefaultTemplate(accountMeInvoiceInfo.getDefaultTemplate());
            // The recipient list is sent as an empty list, not null.
            accountMeInvoiceInfo.setNotificationRecipients(notificationRecipients);
            CommonService.getInstance().connectMeInvoiceInfo(accountMeInvoiceInfo, new IRequestListener<AccountMeInvoiceInfo>() {
                @Override
                public void onError(RequestError error, String referenceCode) {
                    try {
                        hideProgressDialog();
                        // UNAUTHORIZED gets a fixed message. Any other error shows referenceCode
                        // appended to a fixed prefix.
                        if (error == RequestError.UNAUTHORIZED) {
                            Toast.makeText(requireContext(),
                                    "Phi\u00ean \u0111\u0103ng nh\u1eadp \u0111\u00e3 h\u1ebft h\u1ea1n, vui l\u00f2ng th\u1eed l\u1ea1i sau",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(),
                                    "L\u1ed7i: " + referenceCode,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponse(AccountMeInvoiceInfo response) {
                    try {
                        hideProgressDialog();
                        // A null body counts as a failure and only shows a toast. The account
                        // stored after step one stays in MeInvoiceDataManager.
                        if (response != null) {
                            MeInvoiceDataManager.getInstance().setAccountInfo(response);
                            // Only a ConnectMeInvoiceActivity host gets the next screen, but the
                            // sync below starts with either host.
                            if (getActivity() instanceof ConnectMeInvoiceActivity)
                                (((ConnectMeInvoiceActivity) getActivity())).replaceFragment(ConnectMeInvoiceFragment.newInstance(isFromStartup), R.id.frContainer);

                            // Dong bo du lieu sau khi ket noi xong
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());

                        } else {
                            Toast.makeText(requireContext(),
                                    "Kh\u00f4ng nh\u1eadn \u0111\u01b0\u1ee3c ph\u1ea3n h\u1ed3i t\u1eeb m\u00e1y ch\u1ee7",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });
        } catch (
                Exception ex) {
            // A failure while building or sending the request closes the dialog and shows the
            // exception message in a toast.
            hideProgressDialog();
            CommonUtils.logException(ex);
            Toast.makeText(requireContext(),
                    "L\u1ed7i: " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads every invoice template asynchronously. An error is ignored and leaves the previous
     * contents of templates untouched.
     */
    private void getListTemplate() {
        try {
            CommonService.getInstance().getEInvTemplatesAll(new IRequestListener<List<TemplateData>>() {
                @Override
                public void onError(RequestError error, String referenceCode) {

                }

                @Override
                public void onResponse(List<TemplateData> response) {
                    templates.clear();
                    // A null response leaves the list empty.
                    if (response != null)
                        templates.addAll(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_input_me_invoice_phone;
    }

    @Override
    protected String getTAG() {
        return "";
    }

    /**
     * Stores isFromStartup under "key_from_startup" in the arguments Bundle, which the framework
     * keeps when it re-creates the fragment, so initView() can read it back.
     */
    public static InputMeInvoiceInfoToConnectFragment newInstance(boolean isFromStartup) {
        InputMeInvoiceInfoToConnectFragment fragment = new InputMeInvoiceInfoToConnectFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_from_startup", isFromStartup);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Step two sends fixed signing settings: index 2, sign type 0, no passcode check and no
     * signature info. On success it chains into step three with the returned account.
     */
    private void saveSetting() {
        try {
            // This dialog stays up until one of the callbacks below hides it.
            showProgressDialog("\u0110ang l\u01b0u thi\u1ebft l\u1eadp...");
            MeInvoiceDataManager.getInstance().getAccountInfo();
            AccountMeInvoiceStepTwoParam accountMeInvoiceInfoDto = new AccountMeInvoiceStepTwoParam();
            accountMeInvoiceInfoDto .setStepIndex(2);
            accountMeInvoiceInfoDto.setSignType(0);
            accountMeInvoiceInfoDto.setEsgVerifyPasscode(false);
            accountMeInvoiceInfoDto.setEsignInfoV2(null);

            CommonService.getInstance().connectMeInvoiceStepTwo(accountMeInvoiceInfoDto, new IRequestListener<AccountMeInvoiceInfo>() {
                @Override
                public void onError(RequestError error, String referenceCode) {
                    try {
                        hideProgressDialog();

                        // The error mapping matches step three: UNAUTHORIZED gets a fixed message,
                        // and any other error shows the reference code.
                        if (error == RequestError.UNAUTHORIZED) {
                            Toast.makeText(requireContext(),
                                    "Phi\u00ean \u0111\u0103ng nh\u1eadp \u0111\u00e3 h\u1ebft h\u1ea1n, vui l\u00f2ng th\u1eed l\u1ea1i sau",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(),
                                    "L\u1ed7i: " + referenceCode,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void onResponse(AccountMeInvoiceInfo response) {
                    try {
                        // The step 2 dialog is hidden before step 3 shows its own progress dialog.
                        hideProgressDialog();
                        connectMeInvoiceStepThree(response);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });

        } catch (Exception ex) {
            // Synchronous failures close the dialog, log the exception and show its message in a
            // toast.
            hideProgressDialog();
            CommonUtils.logException(ex);
            Toast.makeText(requireContext(),
                    "L\u1ed7i: " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches account resources. On a non-null result it stores them, moves to
     * ConnectMeInvoiceFragment and starts a full sync, which is the same ending as step three. It
     * never shows a progress dialog itself; both callbacks only hide one.
     */
    private void getMeInvoiceResources() {
        CommonService.getInstance().getMeInvoiceResource(new IRequestListener<AccountMeInvoiceInfo>() {
            @Override
            public void onError(RequestError error, String referenceCode) {
                hideProgressDialog();
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
            }

            @Override
            public void onResponse(AccountMeInvoiceInfo response) {
                try {
                    hideProgressDialog();
                    // A null result shows the generic error toast and leaves the stored account
                    // unchanged.
                    if (response != null) {
                        MeInvoiceDataManager.getInstance().setAccountInfo(response);

                        if (getActivity() instanceof ConnectMeInvoiceActivity)
                            (((ConnectMeInvoiceActivity) getActivity())).replaceFragment(ConnectMeInvoiceFragment.newInstance(isFromStartup), R.id.frContainer);


                        // Dong bo du lieu sau khi ket noi xong
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    } else {
                        Toast.makeText(requireContext(),
                                getString(R.string.common_msg_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one warning
     * dialog and returning false. The values are trimmed first, so a field holding only spaces
     * counts as empty.
     */
    private boolean validateInput() {
        try {
            String taxCode = edtTaxCode.getText().toString().trim();
            String username = edtUsername.getText().toString().trim();
            String password = edtPassword.getText().toString().trim();

            // 1. Kiem tra ma so thue trong
            if (TextUtils.isEmpty(taxCode)) {
                new MessageDialog2(getContext(), getString(R.string.message_error_empty_tax_code), MessageDialog2.MessageType.WARNING)
                        .show();
                return false;
            }

            // 2. Kiem tra ma so thue hop le
            if (!validateTaxCode(taxCode)) {
                new MessageDialog2(getContext(), getString(R.string.me_invoice_invalid_tax_code), MessageDialog2.MessageType.WARNING)
                        .show();
                return false;
            }

            // 3. Kiem tra ten dang nhap
            if (TextUtils.isEmpty(username)) {
                new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_account_empty), MessageDialog2.MessageType.WARNING)
                        .show();
                return false;
            }

            // 4. Kiem tra mat khau
            if (TextUtils.isEmpty(password)) {
                new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_password_empty), MessageDialog2.MessageType.WARNING)
                        .show();
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return true;
    }

    /**
     * Kiem tra ma so thue hop le
     */
    private boolean validateTaxCode(String taxCode) {
        // The pattern accepts ten digits, ten digits plus '-' and three digits, or ten or thirteen
        // uppercase letters and digits. String.matches needs the whole string to match, so the ^
        // and $ on the outer alternatives do not change the result.
        try {
            // Khong dung mau ma so thue thi la false
            if (!taxCode.matches("^(0|1|2|3|4|5|6|7|8|9)[0-9]{9}|[0-9]{10}-[0-9]{3}|[A-Z0-9]{10}|[A-Z0-9]{13}$")) {
                return false;
            }

            // Ma so thue co dau '-' hoac co chu cai thi hop le
            if (taxCode.contains("-") || !taxCode.matches("[0-9]+")) {
                return true;
            }

            // Ma so thue chi gom chu so thi kiem tra chu so kiem tra
            if (taxCode.length() < 10)
                return false;

            // Each character becomes its digit value; the earlier matches("[0-9]+") check means
            // parseInt cannot fail here.
            int[] p = new int[taxCode.length()];
            for(int i = 0; i < taxCode.length(); i++) {
                p[i] = Integer.parseInt(String.valueOf(taxCode.charAt(i)));
            }
            // Weighted sum of the first nine digits, and the tenth digit must equal 10 minus the
            // sum mod 11. For example, 1234567893 gives s = 31+58+69+76+85+78+49+40+27 = 513, then
            // 513 % 11 = 7 and 10 - 7 = 3, which matches the last digit; 1234567890 fails.
            int s = p[0]*31 + p[1]*29 + p[2]*23 +p[3]*19
                    +p[4]*17 + p[5]*13 + p[6]*7
                    + p[7]*5 + p[8]*3;
            return p[9] == 10 - s%11;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception, and the code then counts as invalid.
        return false;
    }

    /**
     * Binds the views, reads the startup flag, starts the template load and attaches the three
     * click handlers. An exception at any step skips the rest and is only logged.
     */
    @Override
    protected void initView(View view) {
        try {
            edtTaxCode = view.findViewById(R.id.edtTaxCode);
            edtUsername = view.findViewById(R.id.edtUserName);
            edtPassword = view.findViewById(R.id.edtPassword);
            tvConnectNow = view.findViewById(R.id.tvConnectNow);
            tvRegister = view.findViewById(R.id.tvRegister);
            imgTogglePassword = view.findViewById(R.id.imgTogglePassword);
            if (getArguments() != null) {
                isFromStartup = getArguments().getBoolean("key_from_startup", false);
            }

            // The template request is sent before any handler is attached, so it runs while the
            // user is still filling in the form.
            getListTemplate();
            setupTogglePassword();
            onRegister();
            onConnect();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onConnect() {
        tvConnectNow.setOnClickListener(view -> {
            // The throttle is applied before validation, so it takes effect on every tap,
            // including taps that fail validation.
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (validateInput()) {
                connectMeInvoice();
            }
        });
    }

    /**
     * Opens the registration page in an external app through ACTION_VIEW. If no app can handle it,
     * startActivity throws and a warning dialog is shown instead.
     */
    private void onRegister() {
        tvRegister.setOnClickListener(view -> {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://einvoice-portal.example/"));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
                new MessageDialog2(getContext(), "Kh\u00f4ng th\u1ec3 m\u1edf tr\u00ecnh duy\u1ec7t", MessageDialog2.MessageType.WARNING).show();
            }
        });
    }

    /**
     * Each tap flips isPasswordVisible, switches the field between plain and masked text, and
     * swaps the icon to match.
     */
    private void setupTogglePassword() {
        imgTogglePassword.setOnClickListener(v -> {
            try {
                isPasswordVisible = !isPasswordVisible;
                if (isPasswordVisible) {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgTogglePassword.setImageResource(R.drawable.ic_hide_password);
                } else {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgTogglePassword.setImageResource(R.drawable.ic_show_password);
                }
                // Move cursor to end of text
                edtPassword.setSelection(edtPassword.getText().length());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        });
    }
}
