/*
 * Asks a second user for a username and password, looks up that user's roles through a remote
 * service, and lets the caller go ahead only when the roles qualify. newInstance puts the title
 * and description into the fragment arguments, and initView reads them back and wires the inputs.
 * onClick checks that both trimmed fields are filled, cancels any pending lookup under the
 * "GetListRoleForUser" tag and calls fetchRolesForUser, which shows a progress dialog and hands
 * the JSON reply to handleRoleResponse. A chain-level role passes at once. A manager-type role
 * passes only when its branch ID equals the cached branch ID. Any other outcome shows a message,
 * which may be built from the caller's error strings set through the setters.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.Role;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PermissionConfirmationDialog extends BaseDialogFragment {



    /**
     * Callback for the Cancel and title-close buttons; onClick calls it, if a listener is set,
     * before it dismisses the dialog.
     */
    public interface ICloseDialog {
        void onCloseDialog();
    }

    //private
    private ICloseDialog closeListener;
    /**
     * Gets onCredentialSuccess after the dialog dismisses itself on a passing role check. It is
     * called without a null check, so setConfirmListener must run before a passing reply arrives.
     */
    private ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener;
    /**
     * Read from the fragment arguments in initView and shown in the title and question views.
     */
    private String contentTitle, contentDescription;
    //views
    private Button acceptButton;
    private Button cancelButton;
    private TextView dialogTitle;
    private LinearLayout closeButton;
    private TextView titleQuestionView;
    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Used as a String.format pattern, with the first cached branch's name as the only argument.
     * If it is still null when a reply is handled, the common error string replaces it.
     */
    private String branchErrorMessage;
    /**
     * Message used when no cached branch name is available, or when the roles grant nothing. If
     * null, it falls back to the common error string the first time a reply is handled.
     */
    private String defaultErrorMessage;

    /**
     * Stores both texts under the keys "KEY_CONTENT_TITLE" and "KEY_CONTENT_DESCRIPTION", which
     * initView reads back. Arguments are used rather than fields so that the values survive the
     * fragment being recreated.
     */
    public static PermissionConfirmationDialog newInstance(final String KEY_CONTENT_TITLE, final String KEY_CONTENT_DESCRIPTION) {
        final PermissionConfirmationDialog dialog = new PermissionConfirmationDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_DESCRIPTION", KEY_CONTENT_DESCRIPTION);
        bundle.putString("KEY_CONTENT_TITLE", KEY_CONTENT_TITLE);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override public String getTAG() {
        return PermissionConfirmationDialog.class.getSimpleName();
    }

    /**
     * Each call creates its own progress dialog, which is captured by the callback. Every result
     * path dismisses it: onResponse, onErrorService, onErrorResponse (in a finally block) and
     * onFinish. The tag returned by getTag must match the string that onClick passes to
     * cancelRequests.
     */
    private void fetchRolesForUser(String username, String password){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        CommonService.getInstance().getListRoleForUser(username, password, new CommunicateService() {
            @Override public void onStartService() {
                try{
                    if(progressDialog != null){
                        progressDialog.setMessage(getString(R.string.common_msg_processing));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                }catch (Exception e){
                    CommonUtils.logException(e);
                }

            }

            // handleRoleResponse runs before the dismiss. If it throws, the catch only logs, and
            // the dismiss in this method is skipped.
            @Override public void onResponse(JSONObject response) {
                try{
                    handleRoleResponse(response);
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    CommonUtils.logException(e);
                }
            }

            // TextUtils.equals treats null as a value, so a null error falls through to the
            // generic message rather than throwing. Only the exact string "NO_NETWORK" selects the
            // no-internet text.
            @Override public void onErrorService(String error) {
                try{
                    if (error != null) {
                        Log.e("onErrorService", error);
                    }
                    if(TextUtils.equals(error, "NO_NETWORK")){
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet));
                        messageDialog2.show();
                    }else{
                        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error));
                        messageDialog2.show();
                    }

                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    CommonUtils.logError(error);
                }catch (Exception e){
                    CommonUtils.logException(e);
                }
            }

            // Status 408 shows a connection message. Status 401 starts a re-login through
            // SynchronizeService and still shows the generic error. Any other status, or a missing
            // networkResponse, shows the generic error. A null error shows nothing, but the
            // finally block still dismisses the progress dialog.
            @Override public void onErrorResponse(VolleyError error) {
                try{
                    if (error != null) {
                        Log.e("onErrorResponse", error.toString());
                        if(error.networkResponse != null){
                            if(error.networkResponse.statusCode == 408){
                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet));
                                messageDialog2.show();
                            }else if(error.networkResponse.statusCode == 401){
                                SynchronizeService.getInstance().reLogin(getActivity());
                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error));
                                messageDialog2.show();
                            }else{
                                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error));
                                messageDialog2.show();
                            }
                        }else{
                            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error));
                            messageDialog2.show();
                        }

                    }
                }catch (Exception e){
                    CommonUtils.logException(e);
                }finally {
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
            }

            // Dismisses the progress dialog again, so it is not left on screen if a path above
            // skipped its own dismiss.
            @Override public void onFinish() {
                try{
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    CommonUtils.logException(e);
                }
            }

            // Same string that onClick passes to MyApplication.cancelRequests before each new
            // lookup.
            @Override public String getTag() {
                return "GetListRoleForUser";
            }
        });
    }

    /**
     * Parses the reply into MISAServiceOutput. On success, its data field holds a JSON list of
     * Role, which is classified below. On failure, specific error codes get their own messages
     * before the branch or default fallback. The first entry of the cached branch list supplies
     * the branch name used in error texts.
     */
    private void handleRoleResponse(final JSONObject result){
        String responseStr = result.toString();
        MISAServiceOutput misaServiceOutput = GsonHelper.getDefaultGson().fromJson(responseStr, MISAServiceOutput.class);
        // When the cache key is absent, the string is null and Gson returns null for it, so
        // branchFirst stays null and only defaultErrorMessage can be shown.
        String listBranchStr = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
        Type listTypeBranch = new TypeToken<List<Branch>>() {}.getType();
        List<Branch> listBranch = GsonHelper.getDefaultGson().fromJson(listBranchStr, listTypeBranch);
        Branch branchFirst = null;
        if(listBranch != null && !listBranch.isEmpty()){
            branchFirst = listBranch.get(0);
        }
        if(misaServiceOutput != null && misaServiceOutput.isSuccess()){
            String listRoleStr = misaServiceOutput.getData();
            Type listRoleType = new TypeToken<List<Role>>() {
            }.getType();
            List<Role> listUserRole = GsonHelper.getDefaultGson().fromJson(listRoleStr, listRoleType);
            // A null role list shows no message and leaves the dialog open.
            if(listUserRole != null){

                // Counts roles that reach the switch's default branch. ADMIN is not counted here;
                // it sets isQLCHUOI instead.
                int countOtherRoles = 0;
                Role roleQL = null;
                //Check nếu list roleID trả về nằm trong UserRole của user đang đăng nhập
                //Đúng là PASS VALIDATE
                AtomicBoolean isQLCHUOI = new AtomicBoolean(false);
                AtomicBoolean isUserQL = new AtomicBoolean(false);
                // IDs that UserRole.getUserRole maps to null are skipped entirely: they neither
                // set a flag nor count. ORDER and CASHIER also do neither. roleQL keeps the last
                // manager-type role in list order. For example, with QL for branch A followed by
                // SUPERVISOR for branch B, only branch B is compared below.
                for (Role item : listUserRole){
                    UserRole userRole = UserRole.getUserRole(item.getRoleID());
                    if(userRole != null){
                        switch (userRole){
                            case ADMIN:
                                isQLCHUOI.set(true);
                                break;
                            case SUPERVISOR:
                                isUserQL.set(true);
                                roleQL = item;
                                break;
                            case QLCHUOI:
                                isQLCHUOI.set(true);
                                break;
                            case ORDER:
                                break;
                            case QL:
                                isUserQL.set(true);
                                roleQL = item;
                                break;
                            case CASHIER:
                                break;
                            case QL_CANCEL_ORDER_ITEM:
                                isUserQL.set(true);
                                roleQL = item;
                                break;
                            default:
                                countOtherRoles++;
                        }
                    }
                }

                // Fills in the messages lazily, only when the caller did not set them through the
                // setters.
                if(defaultErrorMessage == null){
                    defaultErrorMessage = getString(R.string.common_msg_error);
                }
                if(branchErrorMessage == null){
                    branchErrorMessage = getString(R.string.common_msg_error);
                }

                // True only when every role fell into the default case. For example, two roles
                // that both reach default give 2 == 2, and the branch error shows. One unmapped ID
                // plus one default role gives 1 != 2, so the else branch runs; it sets no flag and
                // ends at the default message.
                if(countOtherRoles == listUserRole.size()){
                    if(branchFirst != null){
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), String.format(branchErrorMessage, branchFirst.getBranchName()));
                        messageDialog2.show();
                    }else {
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), defaultErrorMessage);
                        messageDialog2.show();
                    }
                }else {
                    // The chain-level flag is checked first, so ADMIN or QLCHUOI passes without
                    // any branch comparison, even when a manager-type role is also present.
                    if(isQLCHUOI.get()){
                        //ok thì trả về cho fragment cha để thực hiện
                        dismiss();
                        confirmListener.onCredentialSuccess();
                    }else if(isUserQL.get() && roleQL != null){
                        //check xem co dung branch khong?
                        String branchIdOfRole = roleQL.getBranchID();

                        // Compares the branch of roleQL with the currently cached branch.
                        // TextUtils.equals counts two nulls as equal.
                        if(TextUtils.equals(branchIdOfRole, CommonUtils.getCachedBranchId())){
                            //ok thì trả về cho fragment cha để thực hiện
                            dismiss();
                            confirmListener.onCredentialSuccess();
                        }else{
                            if(branchFirst != null){
                                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), String.format(branchErrorMessage, branchFirst.getBranchName()));
                                messageDialog2.show();
                            }else {
                                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), defaultErrorMessage);
                                messageDialog2.show();
                            }
                        }
                    }else{
                        // Reached when the roles are only ORDER, CASHIER, or unmapped IDs mixed
                        // with default-case roles.
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), defaultErrorMessage);
                        messageDialog2.show();
                    }
                }

            }

        }else{
            if(misaServiceOutput != null){
                // A phone-number login failure code and a message of "LG01" each show their own
                // text and return early, skipping the generic fallback below.
                if(misaServiceOutput.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()){
                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.retry_login_by_new_phone_number));
                    messageDialog2.show();
                    return;
                }if(TextUtils.equals(misaServiceOutput.getMessage(), "LG01")){
                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info));
                    messageDialog2.show();
                    return;
                }
            }
            // Same lazy fallback as on the success path, because this branch can run first.
            if(defaultErrorMessage == null){
                defaultErrorMessage = getString(R.string.common_msg_error);
            }
            if(branchErrorMessage == null){
                branchErrorMessage = getString(R.string.common_msg_error);
            }
            if(branchFirst != null){
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), String.format(branchErrorMessage, branchFirst.getBranchName()));
                messageDialog2.show();
            }else {
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), defaultErrorMessage);
                messageDialog2.show();
            }
        }
    }

    /**
     * Returns a fraction of AppConfig.screenWidth, truncated to an int. For example, a 1080-pixel
     * phone gives 0.96 × 1080 = 1036.8, so 1036; a tablet of the same width gives 540.
     */
    @Override protected int getDialogWidth() {
        double width = 0.96;
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        if(isTab){
            width = 0.5;
        }
        return (int) (AppConfig.screenWidth * width);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected int getLayout() {
        return R.layout.dialog_permission_confirmation;
    }

    /**
     * Every step sits in one try block, so an exception, such as null arguments, is logged and all
     * wiring after that point is skipped. Both clear buttons start hidden and are then shown or
     * hidden by text and focus changes.
     */
    @Override protected void initView(final View rootView) {
        try {
            this.titleQuestionView = rootView.findViewById(R.id.tvTitleQuestion);
            dialogTitle = rootView.findViewById(R.id.tv_dialog_title);
            usernameInput = rootView.findViewById(R.id.txt_username);
            passwordInput = rootView.findViewById(R.id.txt_password);
            cancelButton = rootView.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = rootView.findViewById(R.id.dialog_key_btnAccept);
            acceptButton.setText(getString(R.string.common_dialog_btn_ok));
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            closeButton = rootView.findViewById(R.id.btn_title_dialog_close);
            closeButton.setOnClickListener(this);

            //bundle title and description
            final Bundle bundle = getArguments();
            contentDescription = bundle.getString("KEY_CONTENT_DESCRIPTION");
            contentTitle = bundle.getString("KEY_CONTENT_TITLE");
            dialogTitle.setText(contentTitle);
            titleQuestionView.setText(contentDescription);

            final ImageButton clearUsernameButton = rootView.findViewById(R.id.imgBtnClearUsername);
            final ImageButton clearPasswordButton = rootView.findViewById(R.id.imgBtnClearPassword);
            clearUsernameButton.setVisibility(View.GONE);
            clearPasswordButton.setVisibility(View.GONE);

            // Shows the username clear button only while the field holds text.
            usernameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable == null || editable.length() == 0) {
                        clearUsernameButton.setVisibility(View.GONE);
                    } else {
                        clearUsernameButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same rule for the password clear button.
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable == null || editable.length() == 0) {
                        clearPasswordButton.setVisibility(View.GONE);
                    } else {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Empties the password and puts focus back on it. Focus shows the clear button and the
            // keyboard through the focus listener.
            clearPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    passwordInput.setText("");
                    passwordInput.requestFocus();
                }
            });
            clearUsernameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    usernameInput.setText("");
                    usernameInput.requestFocus();
                }
            });
            // On focus, the clear button is shown even if the field is empty; on blur, it is
            // hidden even if text remains. The parent's selected state follows focus. The keyboard
            // call has its own try, so a failure there still leaves the visibility and selection
            // updates in place.
            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean bIsFocus) {
                    try {
                        clearPasswordButton.setVisibility(bIsFocus ? View.VISIBLE : View.GONE);
                        ((View)view.getParent()).setSelected(bIsFocus);
                        if (bIsFocus) {
                            try {
                                CommonUtils.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Same focus handling for the username field.
            usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean bIsFocus) {
                    try {
                        clearUsernameButton.setVisibility(bIsFocus ? View.VISIBLE : View.GONE);
                        ((View)view.getParent()).setSelected(bIsFocus);
                        if (bIsFocus) {
                            try {
                                CommonUtils.showKeyboard(view, getContext());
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

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancel and title-close share one path: hide the keyboard, call the close listener, then
     * dismiss. Accept validates the input and starts a lookup. Any other view routed here just
     * dismisses.
     */
    @Override public void onClick(final View v) {
        try {
            switch (v.getId()) {
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    SoftKeyboardHelper.hideKeyboard(getContext(), v);
                    if (closeListener != null) {
                        closeListener.onCloseDialog();
                    }
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    // Disables the button for a short delay so that a double tap does not start
                    // two lookups.
                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);

                    //check validate username and password
                    String username = usernameInput.getText().toString().trim();
                    String password = passwordInput.getText().toString().trim();

                    // Username is checked before password, so when both are empty only the
                    // username message appears. Whitespace-only input counts as empty because of
                    // the trim.
                    if(TextUtils.isEmpty(username)){
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                                getString(R.string.login_delete_bill_msg_account_empty));
                        messageDialog2.show();
                        return;
                    }
                    if(TextUtils.isEmpty(password)){
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                                getString(R.string.login_delete_bill_msg_password_empty));
                        messageDialog2.show();
                        return;
                    }

                    SoftKeyboardHelper.hideKeyboard(getContext(), v);


                    //call api get_role_for_user
                    MyApplication.getInstance().cancelRequests("GetListRoleForUser");
                    fetchRolesForUser(username, password);

                    break;
                default:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must be called before a passing reply is handled, because handleRoleResponse calls this
     * listener directly.
     */
    public void setConfirmListener(final ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Expected to be a format pattern that takes the branch name as its one argument; it is
     * formatted with String.format.
     */
    public void setBranchErrorMessage(String branchErrorMessage) {
        this.branchErrorMessage = branchErrorMessage;
    }

    /**
     * Shown when no branch name is available or the roles grant no access; null leaves the common
     * error string in place.
     */
    public void setDefaultErrorMessage(String defaultErrorMessage) {
        this.defaultErrorMessage = defaultErrorMessage;
    }
}
