/*
 * A dialog fragment that asks for a username and password and lets a guarded order or booking
 * action go ahead only when the server reports a high enough role for those credentials. The
 * accept button checks the inputs and calls requestCredentialCheck. Its callback shows a progress
 * dialog, passes the JSON result to handleCredentialResponse and shows a message when the request
 * fails. handleCredentialResponse sorts the returned roles into admin, branch-manager and ordinary
 * cases; on success it dismisses the dialog and then calls the confirm listener and the manager
 * listener, each if set. The fragment stays registered on the default EventBus from onCreate to
 * onDestroy, so an order-cancelled-or-paid event can close it when the tracked order was paid,
 * cancelled or removed.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.CheckProductFragment;
import vn.com.cyretro.qlnh.fragment.OrderDetailFragment;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnh.mobile.controller.CheckProductFragmentMobile;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnOrderCancelOrPayment;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.Role;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Dialog xÃ¡c nháº­n Ä‘Äƒng nháº­p lÃºc xÃ³a Ä‘Æ¡n hÃ ng / mÃ³n trong Ä‘Æ¡n
 */
public class ConfirmCancelOrderDialog extends BaseDialogFragment {
    /**
     * Both inputs are assigned in initView and read in onClick, where their text is trimmed before
     * any check.
     */
    private EditText usernameInput;
    private EditText passwordInput;
    private ConfirmCancelOrderDialog.DialogMode mode;
    private OnClickDialogListener negativeListener;
    /**
     * May stay null; when set it is called with no arguments after a passing check, before
     * managerConfirmListener.
     */
    private IConfirmOrderDialog confirmListener;
    /**
     * Called after confirmListener on the same passing check, with an Employee that carries only
     * the ID of the last admin or manager role found.
     */
    private IConfirmOrderDialogWithManager managerConfirmListener;
    private final double tabWidthRatio = 0.5;
    private final double phoneWidthRatio = 0.96;
    /**
     * This field and the five below are copied from the arguments in initView, so until the view
     * is built they keep their Java defaults, null and false.
     */
    private String orderId;
    private String orderNo;
    private String contentTitle;
    private String contentDescription;
    /**
     * Chooses where onEvent looks up the record: the booking store when true, the order store when
     * false.
     */
    private boolean isBooking;
    /**
     * When true, onEvent leaves an order dialog open whatever the order's status; booking dialogs
     * are closed either way.
     */
    private boolean isDeleteItems;

    /**
     * Kiá»ƒm tra Ä‘iá»u kiá»‡n dialog Ä‘Æ°á»£c láº¯ng nghe tá»« parent fragment
     * @return true: cháº¥p nháº­n, false: khÃ´ng cháº¥p nháº­n
     */
    private boolean isParentFragmentAllowed() {

        // onEvent returns early when this is true, so with any of these seven parent types the
        // dialog ignores the event. A dialog shown without a parent fragment gets null here, which
        // fails every instanceof test.
        return getParentFragment() instanceof CheckProductFragment
                || getParentFragment() instanceof AddOrderFragmentMobile
                || getParentFragment() instanceof AddOrderFragment
                || getParentFragment() instanceof CheckProductFragmentMobile
                || getParentFragment() instanceof OrderDetailFragment
                || getParentFragment() instanceof PaymentFragment
                || getParentFragment() instanceof PaymentFragmentPhilippines;
    }

    /**
     * Khá»Ÿi táº¡o dialog
     * @param orderId orderID
     * @param orderNo sá»‘ Ä‘Æ¡n hÃ ng, sá»‘ booking
     * @param paramIsBooking cÃ³ pháº£i lÃ  dialog xÃ¡c nháº­n Ä‘Äƒng nháº­p check Ä‘Æ¡n hÃ ng, hay lÃ  xÃ¡c nháº­n Ä‘Äƒng nháº­p check Ä‘Æ¡n Ä‘áº·t tiá»‡c
     * @param paramIsDeleteItems cÃ³ pháº£i lÃ  dialog xÃ¡c nháº­n Ä‘Äƒng nháº­p lÃºc click xÃ³a mÃ³n hay khÃ´ng
     * @param paramContentTitle TiÃªu Ä‘á» hiá»ƒn thá»‹ cá»§a dialog
     * @param paramContentDescription Ná»™i dung mÃ´ táº£ cá»§a dialog
     * @return {@link ConfirmCancelOrderDialog}
     */
    public static ConfirmCancelOrderDialog newInstance(String orderId, String orderNo, boolean paramIsBooking,
                                                       boolean paramIsDeleteItems, String paramContentTitle,
                                                       String paramContentDescription) {
        // Values travel in the arguments Bundle so that initView can read them back under the same
        // six keys. The framework also restores arguments when it recreates the fragment, which
        // the setter-based listeners do not get.
        ConfirmCancelOrderDialog dialog = new ConfirmCancelOrderDialog();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ORDER_ID", orderId);
        bundle.putString("KEY_ORDER_NO", orderNo);
        bundle.putBoolean("KEY_IS_BOOKING", paramIsBooking);
        bundle.putBoolean("KEY_IS_DELETE_ITEMS", paramIsDeleteItems);
        bundle.putString("KEY_CONTENT_DESCRIPTION", paramContentDescription);
        bundle.putString("KEY_CONTENT_TITLE", paramContentTitle);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Call api kiá»ƒm tra quyá»n cá»§a account vÃ  password nháº­p vÃ o.
     * Chá»‰ thÃ´ng qua náº¿u Ä‘Ã¢y lÃ  tÃ i khoáº£n quáº£n lÃ½ trá»Ÿ lÃªn.
     * @param paramAccount account
     * @param paramPassWord password
     */
    private void requestCredentialCheck(String paramAccount, String paramPassWord) {
        // One progress dialog per request, captured by the callback below; onStartService shows
        // it, and each of the four ending callbacks dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // The request is tagged through getTag below, the same tag onClick cancels before starting
        // a new check.
        CommonService.getInstance().getListRoleForUser(paramAccount, paramPassWord, new CommunicateService() {
            @Override
            public void onStartService() {
                try {
                    if (progressDialog == null) {
                        return;
                    }
                    // Runs before the request goes out; any exception here, such as getString
                    // failing when the fragment is detached, is only logged.
                    progressDialog.setMessage(getString(R.string.common_msg_processing));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The result is handled before the progress dialog is dismissed, so a message
                    // dialog opens while the progress one is still up; an exception inside the
                    // handler is logged and skips this dismiss.
                    handleCredentialResponse(response);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorService(String error) {
                try {
                    if (error != null) {
                        Log.e("onErrorService", error);
                    }

                    // An error string of NO_NETWORK gets the no-internet message; any other value,
                    // null included, gets the generic error message.
                    if (TextUtils.equals(error, "NO_NETWORK")) {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    CommonUtils.logError(error);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null) {
                        Log.e("onErrorResponse", error.toString());

                        if (error.networkResponse != null) {
                            // HTTP 408 maps to the connection message, and HTTP 401 starts a
                            // re-login through SynchronizeService plus the generic message. Other
                            // codes and errors with no network response get the generic message. A
                            // null error shows nothing, but the finally block still dismisses the
                            // progress dialog.
                            if (error.networkResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                            } else if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                SynchronizeService.getInstance().reLogin(getActivity());
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                            }
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                // Matches the tag that onClick passes to cancelRequests before each new check.
                return "GetListRoleForUser";
            }
        });
    }

    /**
     * Xá»­ lÃ½ response sau khi call láº¥y danh sÃ¡ch role cá»§a acc vÃ  password
     * @param response response tráº£ vá»
     */
    private void handleCredentialResponse(JSONObject response) {
        // Three inputs decide the outcome: the parsed service output, the role list inside its
        // data string, and the first branch from the cached branch list, which is used only for
        // the branch name in the denial message.
        MISAServiceOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), MISAServiceOutput.class);
        String lstBranchDataCache = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
        Type lstBranchType = new TypeToken<List<Branch>>() {
        }.getType();
        List<Branch> lstBranch = GsonHelper.getDefaultGson().fromJson(lstBranchDataCache, lstBranchType);
        // A missing cache entry or an empty list leaves currentBranch null, and each denial then
        // uses the must-login-admin text instead of the branch-named one.
        Branch currentBranch = (lstBranch == null || lstBranch.isEmpty()) ? null : lstBranch.get(0);

        // CÃ³ káº¿t quáº£ xÃ¡c thá»±c láº¥y roles thÃ nh cÃ´ng
        if (output != null && output.isSuccess()){
            String data = output.getData();
            List<Role> roles;
            Type roleType = new TypeToken<List<Role>>() {
            }.getType();
            // A null data string gives null roles, and then no message is shown at all; an empty
            // list goes on to the checks below.
            roles = GsonHelper.getDefaultGson().fromJson(data, roleType);

            if (roles != null) {
                boolean isManager = false;
                boolean isAdmin = false;
                int numberRoleOrd = 0;
                String managerId = null;
                // managerId is overwritten by every admin or manager role, so it ends as the
                // employee ID of the last such role in list order, of either kind. lstManagerRole
                // keeps only the branch-level manager roles for the branch match further down.
                List<Role> lstManagerRole = new ArrayList<>();

                // Cháº¡y qua cÃ¡c role Ä‘á»ƒ check quyá»n
                for (Role role : roles) {
                    // Role IDs that UserRole does not recognise are skipped and count toward
                    // neither flag nor numberRoleOrd.
                    UserRole userRole = UserRole.getUserRole(role.getRoleID());
                    if (userRole == null) {
                        continue;
                    }

                    // XÃ¡c Ä‘á»‹nh loáº¡i quyá»n
                    switch (userRole) {
                        // ORDER and CASHIER roles set no flag and are not counted as ordinary
                        // either.
                        case ORDER:
                        case CASHIER:
                            break;

                        case ADMIN:
                        case QLCHUOI:
                            managerId = role.getEmployeeID();
                            isAdmin = true;
                            break;
                        case QL_CANCEL_ORDER_ITEM:
                        case QL:
                        case SUPERVISOR:
                            managerId = role.getEmployeeID();
                            isManager = true;
                            lstManagerRole.add(role);
                            break;
                        default:
                            // Any other recognised role counts as ordinary.
                            numberRoleOrd++;
                            break;
                    }
                }

                // True only when every role reached the default case; an empty role list also
                // matches, since 0 equals 0. For example, roles [ORDER] give 0 against a size of
                // 1, so this fails, neither flag is set, and the last else shows must-login-admin.
                if (numberRoleOrd == roles.size()) {
                    // Acc lÃ  tÃ i khoáº£n bÃ¬nh thÆ°á»ng
                    if (currentBranch != null) {
                        new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, currentBranch.getBranchName())).show();
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin)).show();
                    }
                } else if (isAdmin) {
                    // Acc lÃ  chá»§/Q.ly chuá»—i
                    dismiss();
                    // Admin and chain roles pass with no branch check and win over manager roles
                    // in the same list. dismiss runs before the listeners; confirmListener is
                    // called first, then managerConfirmListener with managerId.
                    if (confirmListener != null) {
                        confirmListener.onCredentialSuccess();
                    }

                    if (managerConfirmListener != null) {
                        Employee manager = new Employee();
                        manager.setEmployeeID(managerId);
                        managerConfirmListener.onCredentialSuccess(manager);
                    }
                } else if (isManager && !lstManagerRole.isEmpty()){
                    // Acc lÃ  quáº£n lÃ½/quáº§y cá»§a chi nhÃ¡nh
                    boolean canDelete = false;
                    for (Role role : lstManagerRole) {
                        // TextUtils.equals treats two nulls as equal, so a role with no branch ID
                        // matches when no branch ID is cached. For example, [QL at branch A,
                        // SUPERVISOR at branch B] with cached branch B passes on the second role.
                        if (TextUtils.equals(role.getBranchID(), CommonUtils.getCachedBranchId())) {
                            // Acc quáº£n lÃ½ cÃ³ chi nhÃ¡nh trÃ¹ng chi nhÃ¡nh hiá»‡n táº¡i => Cho phÃ©p chá»©c nÄƒng
                            canDelete = true;
                            break;
                        }
                    }

                    // A match runs the same dismiss-then-notify steps as the admin case. The
                    // Employee passed on carries managerId, which comes from the last manager role
                    // in the list and not necessarily from the role whose branch matched.
                    if (canDelete) {
                        dismiss();
                        if (confirmListener != null) {
                            confirmListener.onCredentialSuccess();
                        }

                        if (managerConfirmListener != null) {
                            Employee manager = new Employee();
                            manager.setEmployeeID(managerId);
                            managerConfirmListener.onCredentialSuccess(manager);
                        }
                    } else {
                        // Acc bÃ¬nh thÆ°á»ng, hiá»‡n thÃ´ng bÃ¡o
                        if (currentBranch != null) {
                            new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, currentBranch.getBranchName())).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin)).show();
                        }
                    }
                } else {
                    // Acc bÃ¬nh thÆ°á»ng, hiá»‡n thÃ´ng bÃ¡o
                    new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin)).show();
                }
            }
        } else {
            // --- User normal --- and fail get role

            if (output != null) {
                // Failure path: the output is null or not successful. Two error shapes get their
                // own message and return; everything else, a null output included, falls through
                // to the branch-named or generic denial.
                if (output.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                    new MessageDialog2(getContext(), getString(R.string.retry_login_by_new_phone_number)).show();
                    return;
                } else if ("LG01".equals(output.getMessage())) {
                    new MessageDialog2(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                    return;
                }
            }

            if (currentBranch != null) {
                new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, currentBranch.getBranchName())).show();
            } else {
                new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin)).show();
            }
        }
    }

    /**
     * Láº¥y kÃ­ch thÆ°á»›c mÃ n hÃ¬nh
     * @return {@link Integer}
     */
    @Override
    protected int getDialogWidth() {
        // The width is a fraction of AppConfig.screenWidth: half on tablets, 96% on phones.
        // For example, 1000 gives 500 on a tablet and 960 on a phone, cut to int.
        if (this.getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.screenWidth * tabWidthRatio);
        } else {
            return (int) (AppConfig.screenWidth * phoneWidthRatio);
        }
    }

    /**
     * Khá»Ÿi táº¡o View
     * @param view view
     */
    @Override
    protected void initView(final View view) {
        // Points the close and accept views at this fragment's onClick, copies the arguments into
        // fields and sets up clear buttons for both inputs; any exception is logged and the steps
        // after it are left undone.
        try {
            TextView tvTitleQuestion = view.findViewById(R.id.tvTitleQuestion);
            TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            usernameInput = view.findViewById(R.id.txt_username);
            passwordInput = view.findViewById(R.id.txt_password);
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            LinearLayout llTitleHeader = view.findViewById(R.id.btn_title_dialog_close);

            // BÄƒÌt sÆ°Ì£ kiÃªÌ£n click
            btnCancel.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            llTitleHeader.setOnClickListener(this);

            btnAccept.setText(this.getString(R.string.common_dialog_btn_ok));
            // These reads expect the Bundle built by newInstance, under the same key strings.
            contentDescription = getArguments().getString("KEY_CONTENT_DESCRIPTION");
            contentTitle = getArguments().getString("KEY_CONTENT_TITLE");
            orderId = getArguments().getString("KEY_ORDER_ID");
            orderNo = getArguments().getString("KEY_ORDER_NO");
            isBooking = getArguments().getBoolean("KEY_IS_BOOKING");
            isDeleteItems = getArguments().getBoolean("KEY_IS_DELETE_ITEMS");

            tvDialogTitle.setText(contentTitle);
            tvTitleQuestion.setText(contentDescription);

            final ImageButton btnClearUserName = view.findViewById(R.id.imgBtnClearUsername);
            final ImageButton btnClearPassword = view.findViewById(R.id.imgBtnClearPassword);

            // The clear buttons start hidden and are then driven from two sides: the text watchers
            // show them when there is text, and the focus listeners show them on focus and hide
            // them on blur. Whichever fires last decides.
            btnClearUserName.setVisibility(View.GONE);
            btnClearPassword.setVisibility(View.GONE);

            usernameInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged does work: an empty field hides the clear button and
                    // any text shows it.
                    if (s == null || s.length() == 0) {
                        btnClearUserName.setVisibility(View.GONE);
                    } else {
                        btnClearUserName.setVisibility(View.VISIBLE);
                    }
                }
            });

            passwordInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        btnClearPassword.setVisibility(View.GONE);
                    } else {
                        btnClearPassword.setVisibility(View.VISIBLE);
                    }
                }
            });

            btnClearPassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher, which hides the button; requestFocus
                    // then moves focus back, and if the field did not already have it the focus
                    // listener shows the button again.
                    passwordInput.setText("");
                    passwordInput.requestFocus();
                }
            });

            btnClearUserName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    usernameInput.setText("");
                    usernameInput.requestFocus();
                }
            });

            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // On focus the clear button shows even when the field is empty, and on
                        // blur it hides even when text remains; the parent view's selected state
                        // follows focus.
                        btnClearPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) v.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                // A keyboard failure is logged on its own, so the visibility and
                                // selection changes above still stand.
                                CommonUtils.showKeyboard(v, getContext());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // Same focus handling as the password field, for the username field and
                        // its clear button.
                        btnClearUserName.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) v.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                CommonUtils.showKeyboard(v, getContext());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Accept runs its checks in order and stops at the first failure: empty username,
            // empty password, then two reserved names compared ignoring case, which get the
            // wrong-credentials message without any request.
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // The accept button is disabled for ViewClickThrottle.shortDelayMs so that quick
                // repeated taps start only one check.
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                String checkUs = usernameInput.getText().toString().trim();
                String checkPwd = passwordInput.getText().toString().trim();

                if (TextUtils.isEmpty(checkUs)) {
                    new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_account_empty)).show();
                    return;
                }

                if (TextUtils.isEmpty(checkPwd)) {
                    new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_password_empty)).show();
                    return;
                }

                if (checkUs.equalsIgnoreCase("Superadmincukcuk") || checkUs.equalsIgnoreCase("sa")) {
                    new MessageDialog2(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                    return;
                }

                SoftKeyboardHelper.hideKeyboard(getContext(), v);
                // Requests under the tag that requestCredentialCheck's callback reports are
                // cancelled before a new check starts.
                MyApplication.getInstance().cancelRequests("GetListRoleForUser");
                requestCredentialCheck(checkUs, checkPwd);
            } else if (id == R.id.btn_title_dialog_close || id == R.id.dialog_key_btnCancel) {
                // Cancel and the title header both dismiss the dialog and then report code 1 to
                // the negative listener; neither success listener is called.
                SoftKeyboardHelper.hideKeyboard(getContext(), v);
                this.dismiss();
                if (negativeListener != null) {
                    negativeListener.clickButtonNegative(1);
                }
            } else {
                // Any other view that calls this listener just closes the dialog without notifying
                // a listener.
                this.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_cancel_order;
    }

    @Override
    public String getTAG() {
        return ConfirmCancelOrderDialog.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so onEvent can run for the whole fragment lifetime,
        // even before initView has filled orderId.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // An unregister failure is logged so that super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * KiÃªÌ‰m tra sÆ¡Ì£ kiÃªÌ£n event
     * @param event event Ä‘Æ¡n hÃ ng bá»‹ há»§y hoáº·c thanh toÃ¡n
     */
    @Subscribe
    public void onEvent(final OnOrderCancelOrPayment event) {
        try {
            // Without an orderId there is no record to look up, as happens before initView copies
            // the arguments.
            if (event == null || CommonUtils.isNullOrBlank(orderId)) {
                return;
            }

            try {
                if (isParentFragmentAllowed()) {
                    return;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // For a booking dialog the booking is looked up, but the dialog is closed on any such
            // event, whatever isDeleteItems or the booking's status.
            if (isBooking) {
                SQLiteBookingBL sqLiteBookingBL = SQLiteBookingBL.getInstance();
                Booking booking = sqLiteBookingBL.getBooking(orderId);

                if (!isDeleteItems) {
                    if (booking != null && booking.getEBookingStatus() == BookingStatus.RECEIVED) {
                    }
                }

                dismiss();
            } else {
                SQLiteOrderBL sqLiteOrderBL = SQLiteOrderBL.getInstance();
                Order order = sqLiteOrderBL.getOrderByOrderID(orderId);

                // For an order dialog nothing happens when isDeleteItems is true. Otherwise a PAID
                // or CANCELED order closes the dialog with a message naming its stored number, and
                // other statuses leave it open. An order no longer stored closes the dialog, with
                // a message only when the orderNo argument is not blank.
                if (!isDeleteItems) {
                    if (order != null) {
                        switch (order.getEOrderStatus()) {
                            case PAID:
                                dismiss();
                                new MessageDialog2(getActivity(), getString(R.string.confirm_msg_order_paid, order.getOrderNo())).show();
                                break;
                            case CANCELED:
                                dismiss();
                                new MessageDialog2(getActivity(), getString(R.string.confirm_msg_order_cancelled, order.getOrderNo())).show();

                                break;
                        }
                    } else {
                        if (!CommonUtils.isNullOrBlank(orderNo)) {
                            new MessageDialog2(getActivity(), getString(R.string.confirm_msg_order_deleted_or_merged, orderNo)).show();
                        }

                        dismiss();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setMode(DialogMode mode) {
        this.mode = mode;
    }

    /**
     * Listeners are plain fields, not arguments, so the caller sets them after newInstance and the
     * framework does not restore them if it recreates the fragment.
     */
    public void setNegativeListener(OnClickDialogListener onClickDialogListener) {
        this.negativeListener = onClickDialogListener;
    }

    /**
     * Called with no arguments on success, before the manager listener.
     */
    public void setConfirmListener(IConfirmOrderDialog confirmListener) {
        this.confirmListener = confirmListener;
    }


    /**
     * Receives an Employee whose only field set here is the employee ID.
     */
    public void setManagerConfirmListener(IConfirmOrderDialogWithManager managerConfirmListener) {
        this.managerConfirmListener = managerConfirmListener;
    }

    /**
     * Values accepted by setMode.
     */
    public enum DialogMode {
        /**
         * Kiá»ƒm tra trÃªn mÃ³n
         */
        CHECKING_ITEM,

        /**
         * Kiá»ƒm tra trÃªn Ä‘Æ¡n
         */
        CHECKING_OUT,

        /**
         * Chá»‰nh sá»­a Ä‘Æ¡n
         */
        EDIT_ORDER,
    }

    /**
     * Giao diá»‡n nháº­n cÃ¡c sá»± kiá»‡n vá» viá»‡c xÃ¡c nháº­n thÃ´ng tin Ä‘Äƒng nháº­p Ä‘á»ƒ há»§y Ä‘Æ¡n
     */
    public interface IConfirmOrderDialog {
        /**
         * XÃ¡c nháº­n ThÃ´ng tin Ä‘Äƒng nháº­p thÃ nh cÃ´ng => Quyá»n
         */
        void onCredentialSuccess();
    }

    /**
     * Variant of IConfirmOrderDialog for callers that need the account that passed; both listeners
     * can be set at once, and both are called.
     */
    public interface IConfirmOrderDialogWithManager {
        /**
         * XÃ¡c nháº­n ThÃ´ng tin Ä‘Äƒng nháº­p thÃ nh cÃ´ng => Quyá»n Q.ly/Quáº§y hoáº·c hÆ¡n
         */
        void onCredentialSuccess(Employee manager);
    }
}
