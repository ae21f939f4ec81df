/*
 * Shows a support dialog where the user writes feedback, picks one of three feedback types and
 * sends it, and offers shortcuts to a support email, a support phone, a forum page and a
 * server-issued feedback link. The two-argument constructor reads the cached user info, company
 * code and saved username. initView then binds the views, builds the type spinner, chooses the
 * support language from SupportConfig, and prefills the form from the user info and the local
 * employee record. On accept, validateInput gates sendFeedback, which serializes the form with
 * buildFeedbackJson and posts it through CommonService. Progress, success and failure come back
 * through sendCallback, while the link button goes through linkCallback, which opens the returned
 * link in a browser.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ProductTypeAdapter;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.ProductType;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Màn hình hổ trợ
 *
 */
public class FeedbackDialog extends BaseDialogFragment {

    /**
     * Set only by the two-argument constructor; initView, both callbacks and buildFeedbackJson all
     * depend on it.
     */
    private Context context;

    private TextView titleView;

    private EditText etContent;

    private EditText etPhone;

    private EditText etEmail;

    private EditText etCustomerName;

    /**
     * Passed to clickButtonNegative on cancel; nothing in this class assigns it, so it keeps the
     * int default of 0.
     */
    private int dialogId;

    private OnClickDialogListener callback;

    private Spinner spnType;

    private ProductTypeAdapter typeAdapter;

    private TextView tvSupportEmail, tvSupportPhone;

    /**
     * Support settings from SupportConfig, filled in setupSupportViews and read by the keys
     * EMAIL_SUPPORT, TEL_SUPPORT and NATIONAL_SUPPORT.
     */
    private LinkedHashMap<String, String> settings;

    /**
     * Chosen in setupSupportViews; getSupportContact reads it, so that setup must run before any
     * call to getSupportContact.
     */
    private AppLanguage language;

    /**
     * Used as the prefix of CustomerDomain in the feedback JSON and as the userapp parameter of
     * the feedback-link request.
     */
    private String companyCode;

    /**
     * Saved login username, or "" when the login preference has not been written yet.
     */
    private String username;

    /**
     * Drives the request for a customer feedback link: a non-cancelable progress dialog runs while
     * the request is pending, and the returned link is opened in a browser.
     */
    private CommunicateService linkCallback = new CommunicateService() {

        // Created on the first start and reused afterwards; hide() keeps the instance, so the next
        // onStartService shows the same dialog again.
        ProgressDialog progressDialog;

        @Override
        public void onFinish() {
            hideProgress();
        }

        private void hideProgress() {
            if (progressDialog != null)
                progressDialog.hide();
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onStartService() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(getString(R.string.common_dialog_progress_msg_in_processing));
            progressDialog.show();
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                Gson gson = new Gson();
                // The Response field holds a JSON-encoded string, so Gson strips the quotes and
                // unescapes it; for example, the field text "abc" with its quotes becomes abc. Any
                // parse failure is only logged and no browser opens.
                String link = gson.fromJson(jsonObject.getString("Response"), String.class);
                openUrl(link);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A failed request gets the generic unexpected-error message, while onErrorService
            // below shows the connection message instead.
            showRequestError();
        }

        private void showRequestError() {
            MessageDialog2 dialog = new MessageDialog2(context, getString(R.string.common_msg_request_error_unexpected));
            dialog.show();
        }

        @Override
        public void onErrorService(String s) {
            MessageDialog2 dialog = new MessageDialog2(context, getString(R.string.common_msg_connect_to_run));
            dialog.show();
        }

    };

    /**
     * Deserialized from the cached JSON; Gson returns null for a null string, and fillUserInfo
     * then skips all prefilling.
     */
    private UserInfo userInfo;

    /**
     * Leaves context, callback and the cached values unset.
     */
    public FeedbackDialog(){
    }

    /**
     * Constructure
     */
    @SuppressLint("ValidFragment")
    public FeedbackDialog(Context context, OnClickDialogListener callback) {
        // Any failure here, including a null context, is logged and leaves the remaining fields
        // null.
        try {
            this.context = context;
            this.callback = callback;
            String json = CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo");
            userInfo = GsonHelper.getDefaultGson().fromJson(json, UserInfo.class);
            companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            // Reads the login screen's private preference file, so username is empty until a login
            // has saved pref_username.
            SharedPreferences preferences = context.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
            username = preferences.getString("pref_username", "");
        } catch (Exception e) {
            // Log EventLog
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Produces {"feedbackCust": {...}} with trimmed text fields and the installed package's
     * versionName. The outer object exists before any step that can throw, so a failure such as
     * getPackageInfo throwing returns "{}" without the inner object.
     */
    private String buildFeedbackJson() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            JSONObject json = new JSONObject();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            json.put("CustomerName", username);
            json.put("CustomerFullName", etCustomerName.getText().toString().trim());
            json.put("CustomerJobRole", "");
            json.put("CustomerEmail", etEmail.getText().toString().trim());
            json.put("CustomerCompany", "");
            json.put("CustomerTel", etPhone.getText().toString().trim());
            // The domain is the company code with a fixed suffix appended.
            json.put("CustomerDomain", companyCode + ".shop.example");
            json.put("CustomerRating", 1);
            json.put("ProjectName", getString(R.string.url_app));
            json.put("SubSystem", getString(R.string.feed_back_sub_system_table, ""));
            json.put("Version", info.versionName);
            json.put("FeedbackScreen", "");
            json.put("UserAgentInfo", getUserAgentInfo());
            // The spinner position is the type code, and it matches the order of listType in
            // initView: 0 enterprise, 1 add function, 2 error.
            json.put("FeedbackType", spnType.getSelectedItemPosition());
            json.put("FeedbackDetail", etContent.getText().toString().trim());

            jsonObject.put("feedbackCust", json);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return jsonObject.toString();
    }

    /**
     *
     * @return true : nếu hợp lệ
     */
    private boolean validateInput() {
        // All four checks run without stopping at the first empty field, so every empty field
        // shows its error. Each check also requests focus, so focus ends on the last empty field
        // in the order content, email, phone, name; for example, with content and phone empty,
        // focus lands on phone.
        boolean result = true;
        try {
            if (etContent.getText().toString().trim().isEmpty()) {
                etContent.setError(getString(R.string.feed_back_content_required));
                etContent.requestFocus();
                result = false;
            }
            if (etEmail.getText().toString().trim().isEmpty()) {
                etEmail.setError(getString(R.string.feed_back_email_required));
                etEmail.requestFocus();
                result = false;
            }
            if (etPhone.getText().toString().trim().isEmpty()) {
                etPhone.setError(getString(R.string.feed_back_phone_required));
                etPhone.requestFocus();
                result = false;
            }
            if (etCustomerName.getText().toString().trim().isEmpty()) {
                etCustomerName.setError(getString(R.string.feed_back_employee_name_required));
                etCustomerName.requestFocus();
                result = false;
            }
        } catch (Exception e) {
            // Log EventLog
            CommonUtils.logException(e);
            // Any exception counts as invalid input, so nothing is sent.
            result = false;
        }
        return result;
    }

    /**
     * Fill thông tin mặc định
     */
    private void fillUserInfo() {
        // The email and name are prefilled from the user info, and a blank name leaves focus on
        // the name field. Otherwise the phone comes from the local employee record. A blank mobile
        // returns early with focus on the phone field. A missing employee or a failed lookup
        // leaves the phone empty and moves focus to the content field.
        if (userInfo != null) {
            etEmail.setText(userInfo.getEmail());
            etCustomerName.setText(userInfo.getFullName());
            if (userInfo.getFullName().isEmpty()) {
                etCustomerName.requestFocus();
            } else {
                try {
                    Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(userInfo.getEmployeeID());
                    if (employee != null) {
                        if (CommonUtils.isNullOrBlank(employee.getMobile())) {
                            etPhone.requestFocus();
                            return;
                        } else {
                            etPhone.setText(employee.getMobile());
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                etContent.requestFocus();
            }
        }
    }

    /**
     * @return contact number for support
     */
    private String getSupportContact() {
        // Vietnamese support uses a fixed number, and every other language reads TEL_SUPPORT. Both
        // language and settings must already be set by setupSupportViews.
        String contactNumber = "";
        // National
        if (language.getValue().equals(AppLanguage.VIETNAMESE.getValue())) {
            contactNumber = "02400000000";
        } else {
            contactNumber = settings.get("TEL_SUPPORT");
        }
        return contactNumber;
    }

    /**
     * Lấy thông tin user agent
     */
    private String getUserAgentInfo() {
        // Formats the manufacturer, the model and the SDK level into the feed_back_user_agent_info
        // string, and returns "" if formatting throws.
        String result = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            result = String.format(getString(R.string.feed_back_user_agent_info),
                    manufacturer, model, String.valueOf(version));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Open url in browser
     */
    private void openUrl(String url) {
        // Any failure, such as no activity able to view the URI, is printed and swallowed.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps URLSpan's colour and click behaviour, but turns the underline off after super has
     * turned it on.
     */
    @SuppressLint("ParcelCreator")
    private class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Swaps every URLSpan in the whole text for a NoUnderlineUrlSpan with the same range and URL.
     * Start and end are read before removeSpan, because a removed span no longer reports its
     * position. Text with no URL spans is left unchanged.
     */
    private void replaceUrlSpans(Spannable spannable) {

        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);

            spannable.removeSpan(span);

            span = new NoUnderlineUrlSpan(span.getURL());

            spannable.setSpan(span, start, end, 0);
        }

    }

    /**
     * Gửi feedback
     */
    private void sendFeedback() {
        try {
            // Callers run validateInput first; a failure to build or queue the request is only
            // logged.
            String json = buildFeedbackJson();
            CommonService.getInstance().sendFeedback(json, sendCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Unlike linkCallback, this dismisses its progress dialog on finish and drops it, so each send
     * builds a fresh one.
     */
    private CommunicateService sendCallback = new CommunicateService() {

        ProgressDialog progressDialog;

        @Override
        public void onFinish() {
            hideProgress();
        }

        private void hideProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onStartService() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(getString(R.string.feed_back_sending_data));
            progressDialog.show();
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            // On success the message is shown and this dialog closes. Both error paths leave it
            // open so the user can resend.
            MessageDialog2 dialog = new MessageDialog2(context, getString(R.string.feed_back_success));
            dialog.show();
            dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            showSendError();
        }

        private void showSendError() {
            MessageDialog2 dialog = new MessageDialog2(context, getString(R.string.feed_back_fail));
            dialog.show();
        }

        @Override
        public void onErrorService(String s) {
            MessageDialog2 dialog = new MessageDialog2(context, getString(R.string.common_msg_connect_to_run));
            dialog.show();
        }
    };

    /**
     * Update content hint based on feedback type
     */
    private void updateContentHint(int fbType) {
        // Positions 0 to 2 map to hint strings 1 to 3, and any other position leaves the hint
        // unchanged.
        switch (fbType) {
            case 0:
                etContent.setHint(getString(R.string.feed_back_mobile_hint_fb_type_1));
                break;
            case 1:
                etContent.setHint(getString(R.string.feed_back_mobile_hint_fb_type_2));
                break;
            case 2:
                etContent.setHint(getString(R.string.feed_back_mobile_hint_fb_type_3));
                break;
        }
    }

    /**
     * Config View for international support if needed
     */
    private void setupSupportViews(View view) {
        try {
            settings = SupportConfig.getSupportMap();
            // OTHER is the default when NATIONAL_SUPPORT matches no AppLanguage value. For
            // example, if the key is missing, get returns null and no non-null value equals it.
            language = AppLanguage.OTHER;
            for (AppLanguage innerLang : AppLanguage.values()) {
                if (TextUtils.equals(innerLang.getValue(), settings.get("NATIONAL_SUPPORT"))) {
                    language = innerLang;
                    break;
                }
            }

            TextView tvFeedBackNote = (TextView) view.findViewById(R.id.tvFeedBackNote);
            View layoutSupportPhone = view.findViewById(R.id.lnSupportPhone);
            View layoutForumSupport = view.findViewById(R.id.lnForumSupport);
            // The note embeds the support number, which is why language must be resolved above
            // first.
            tvFeedBackNote.setText(getString(R.string.feed_back_note, getSupportContact()));

            // Vietnamese hides nothing; ENGLISH and OTHER hide the phone row, the forum row and
            // the note; GERMAN and MYANMAR hide only the forum row.
            switch (language) {
                case VIETNAMESE:
                    applySupportInfo(settings);
                    break;
                case ENGLISH:
                    applySupportInfo(settings, layoutSupportPhone, layoutForumSupport,
                            tvFeedBackNote);
                    break;
                case GERMAN:
                    applySupportInfo(settings, layoutForumSupport);
                    break;
                case MYANMAR:
                    applySupportInfo(settings, layoutForumSupport);
                    break;
                case OTHER:
                    applySupportInfo(settings, layoutSupportPhone, layoutForumSupport,
                            tvFeedBackNote);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Config support info based on language config
     *
     * @param vararg views to hide
     */
    private void applySupportInfo(LinkedHashMap<String, String> settings, View... vararg) {
        // Sets the email and phone texts, then hides each view passed in; with no views passed,
        // vararg is an empty array and nothing is hidden.
        tvSupportEmail.setText(settings.get("EMAIL_SUPPORT"));
        String contactNumber = getSupportContact();
        tvSupportPhone.setText(contactNumber, TextView.BufferType.SPANNABLE);
        if (vararg != null) {
            for (View item : vararg) {
                item.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        // Seventy percent of the cached screen width; for example, 1280 gives 896.
        return (int) (AppConfig.screenWidth * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(View view) {
        etCustomerName = (EditText) view.findViewById(R.id.et_customer_name);

        etPhone = (EditText) view.findViewById(R.id.et_phone_number);

        etEmail = (EditText) view.findViewById(R.id.et_email);
        etEmail.setPaintFlags(etEmail.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        etContent = (EditText) view.findViewById(R.id.etContentFB);

        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);

        Button btnDone = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnDone.setText(context.getString(R.string.feed_back_send_feedback));
        btnDone.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        titleView.setText(context
                .getString(R.string.feed_back_title_send));

        LinearLayout btnClose = (LinearLayout) view
                .findViewById(R.id.btn_title_dialog_close);
        btnClose.setVisibility(View.GONE);

        // This view has no case of its own in onClick, so tapping it falls to the default and only
        // hides the keyboard.
        view.findViewById(R.id.ln_content).setOnClickListener(this);

        TextView btnTable = (TextView) view.findViewById(R.id.dialog_mergo_order_btnTable);
        btnTable.setOnClickListener(this);

        spnType = (Spinner) view.findViewById(R.id.spn_type_feedback);

        // The list order fixes the FeedbackType codes sent in buildFeedbackJson, so reordering
        // these entries changes what the server receives.
        List<ProductType> listType = new ArrayList<>();
        listType.add(new ProductType(context.getString(R.string.feed_back_enterprise),
                InventoryItemType.MATERIAL,
                0));

        listType.add(new ProductType(context.getString(R.string.feed_back_add_function),
                InventoryItemType.DISH, 1));

        listType.add(new ProductType(context.getString(R.string.feed_back_error),
                InventoryItemType.DRINK_BOTTLED, 2));

        typeAdapter = new ProductTypeAdapter(context, listType);
        spnType.setAdapter(typeAdapter);
        spnType.setOnItemSelectedListener(typeSelectedListener);

        tvSupportEmail = (TextView) view.findViewById(R.id.tv_support_email);
        tvSupportEmail.setOnClickListener(this);
        tvSupportEmail.setPaintFlags(tvSupportEmail.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        tvSupportPhone = (TextView) view.findViewById(R.id.tv_support_phone);
        tvSupportPhone.setOnClickListener(this);

        TextView tvForumSupport = (TextView) view.findViewById(R.id.tv_forum);
        tvForumSupport.setPaintFlags(tvForumSupport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvForumSupport.setOnClickListener(this);

        // Must run before getSupportContact below, because it sets language and settings.
        setupSupportViews(view);

        String contactNumber = getSupportContact();
        // The SPANNABLE buffer type makes the text castable to Spannable on the next line, so that
        // its URL spans can be swapped in place.
        tvSupportPhone.setText(contactNumber, TextView.BufferType.SPANNABLE);

        Spannable spans = (Spannable) tvSupportPhone.getText();
        replaceUrlSpans(spans);

        // Fill thông tin default
        fillUserInfo();

        // Log hành động người dùng
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(),
                "Màn hình góp ý nhà phát triển", "Màn hình góp ý nhà phát triển");

    }

    @Override
    public String getTAG() {
        return FeedbackDialog.class.getSimpleName();
    }

    /**
     * In this class only clickButtonNegative is called, on cancel, with dialogId.
     */
    public interface OnClickDialogListener {

        void clickButtonPositive(int dishMergoId);

        void clickButtonNegative(int dishMergoId);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.dialog_mergo_order_btnTable:
                    // The query carries the URL-encoded username, followed by the company code and
                    // the cached login sub-domain, which falls back to the default suffix; the
                    // reply is handled by linkCallback.
                    String medUrlFeedBack = String.format("https://feedback.example/Feedback/services/feedbackservice.svc/json/" +
                            "GetCustomerFeedbackLink?username=%s&userapp=%s%s", Uri.encode(username), Uri.encode(companyCode),
                            Uri.encode(CachedPreferences.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".shop.example")));
                    CommonService.getInstance().sendRawRequest(medUrlFeedBack, linkCallback);
                    break;
                case R.id.tv_forum:
                    String url = String.format(CommonService.ONLINE_URL_FORMAT, getString(R.string.feed_back_forum), "");
                    openUrl(url);
                    break;
                case R.id.tv_support_email:
                    // The message/rfc822 type with a chooser lists the mail apps, pre-addressed to
                    // the configured support email.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{settings.get("EMAIL_SUPPORT")});
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    break;
                case R.id.tv_support_phone:
                    try {
                        // Dials whatever text the phone view currently shows; if no app can handle
                        // the URI, the error is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("tel: " + tvSupportPhone.getText()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.dialog_key_btnAccept:
                    // Invalid input leaves the dialog open with the field errors shown.
                    if (validateInput()) {
                        sendFeedback();
                    }
                    break;
                case R.id.dialog_key_btnCancel:
                    // Hides the keyboard before dismissing so that it does not stay open over the
                    // screen behind.
                    CommonUtils.hideKeyboard(titleView, context);
                    callback.clickButtonNegative(dialogId);
                    dismiss();
                    break;
                default:
                    CommonUtils.hideKeyboard(titleView, context);
                    break;
            }
        } catch (Exception e) {
            // Log EventLog
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Select one of feedback option to update the hint in content then fit the
     * information based on selected type
     */
    AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Marks the chosen row in the adapter by the item's drawable id, then swaps the
            // content hint for that position.
            typeAdapter.setSelectedId(typeAdapter.getItem(position).getDrawableID());
            updateContentHint(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
