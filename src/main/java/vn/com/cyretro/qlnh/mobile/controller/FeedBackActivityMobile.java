/*
 * Shows a feedback form where the user enters name, email, phone, a feedback type and free text,
 * then posts them as one JSON body through CommonService, with feedbackCallback showing progress
 * and closing the screen on success. onCreate wires the views in init, prefills the user from
 * cached preferences and the local employee store, and builds support contact lines whose
 * visibility depends on the NATIONAL_SUPPORT setting. It also fills the type spinner, whose
 * position picks the content hint and becomes FeedbackType. Tapping the history link asks a remote
 * service for a URL through historyCallback and opens it in a browser. Call order matters: init
 * fills the view and user fields, and loadSupportSettings sets settings and nationalSupport, which
 * getSupportPhone reads.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.viewcontroller.BaseBarActivity;

/**
 * BaseBarActivity pulls the layout, header and footer from the three overrides at the end of the
 * class; init expects the views of that layout to exist.
 */
public class FeedBackActivityMobile extends BaseBarActivity {

    private EditText fullNameInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText contentInput;
    private ImageView backButton;
    private TextView sendButton;
    private TextView tvSupportEmail;
    private TextView tvSupportPhone;
    private TextView tvSupportForum;
    private TextView historyView;
    /**
     * Support configuration from SupportConfig, read here by the keys EMAIL_SUPPORT, TEL_SUPPORT
     * and NATIONAL_SUPPORT.
     */
    private LinkedHashMap<String, String> settings;
    /**
     * Stays null until loadSupportSettings runs, then holds the matched language or OTHER.
     */
    private AppLanguage nationalSupport;
    private List<String> feedBackTypes;
    private Spinner spFeedbackType;
    private View lnSupportPhone;
    private View lnSupportForum;
    private TextView tvFeedbackNote;

    /**
     * Read in init from the login preferences, defaulting to an empty string, and sent as
     * CustomerName.
     */
    private String userName;
    /**
     * May be null because it comes from getStringOrNull; it is joined with a fixed suffix to form
     * CustomerDomain.
     */
    private String companyCode;

    // gọi đến service de gui feedback
    private CommunicateService feedbackCallback = new CommunicateService() {

        ProgressDialog dialog;

        @Override
        public void onStartService() {
            // The dialog is built once and reused for each send, shown again on later starts;
            // hideProgress dismisses it after each send.
            if (dialog == null) {
                // Khoi tao dialog neu chua duoc khoi tao
                dialog = new ProgressDialog(FeedBackActivityMobile.this);
                dialog.setCancelable(false);
            }
            dialog.setMessage(getString(R.string.feed_back_sending_data));
            dialog.show();
        }

        // The response body is not read: any reply that reaches this method counts as success, so
        // the message is shown and the screen closes.
        @Override
        public void onResponse(JSONObject response) {
            // Hien thi thong bao gui thanh cong va dong Activity
            new MessageDialog2(FeedBackActivityMobile.this,
                    getString(R.string.feed_back_success)).show();
            FeedBackActivityMobile.this.finish();
        }

        // The error code is ignored; every service-level error shows the same connection message.
        @Override
        public void onErrorService(String errorCode) {
            new MessageDialog2(FeedBackActivityMobile.this,
                    getString(R.string.common_msg_connect_to_run)).show();
        }

        // Dismisses the dialog but keeps the reference, so the next onStartService shows the same
        // instance again.
        @Override
        public void onFinish() {
            hideProgress();
        }

        @Override
        public String getTag() {
            return null;
        }

        // Volley transport or HTTP failures land here and show the send-failed message, which
        // differs from the connection message of onErrorService.
        @Override
        public void onErrorResponse(VolleyError error) {
            showSendFailed();
        }

        private void showSendFailed() {
            new MessageDialog2(FeedBackActivityMobile.this,
                    getString(R.string.feed_back_fail)).show();
        }

        private void hideProgress() {
            if (dialog != null)
                dialog.dismiss();
        }
    };

    // gọi đến service để lấy link xem gợi ý tính năng gần đây
    private CommunicateService historyCallback = new CommunicateService() {

        // Separate from the send dialog so each request shows its own message; same reuse, but
        // only hidden, not dismissed.
        ProgressDialog dialog;

        @Override
        public void onStartService() {
            if (dialog == null) {
                // Khoi tao dialog neu chua duoc khoi tao
                dialog = new ProgressDialog(FeedBackActivityMobile.this);
                dialog.setCancelable(false);
            }
            dialog.setMessage(getString(R.string.common_dialog_progress_msg_in_processing));
            dialog.show();
        }

        // The Response field holds a JSON-encoded string, so Gson unwraps the quotes and escapes:
        // a Response value of "\"abc\"" yields abc. A missing key or a bad value throws, and the
        // error is logged and shown to the user.
        @Override
        public void onResponse(JSONObject response) {
            try {
                String data = response.getString("Response");
                Gson gson = new Gson();
                String url = gson.fromJson(data, String.class);
                openUrl(url);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                showUnexpectedError();
            }
        }

        @Override
        public void onErrorService(String errorCode) {
            new MessageDialog2(FeedBackActivityMobile.this,
                    getString(R.string.common_msg_connect_to_run)).show();
        }

        @Override
        public void onFinish() {
            hideProgress();
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            showUnexpectedError();
        }

        private void showUnexpectedError() {
            new MessageDialog2(FeedBackActivityMobile.this,
                    getString(R.string.common_msg_request_error_unexpected)).show();
        }

        private void hideProgress() {
            if (dialog != null)
                dialog.hide();
        }
    };

    /**
     * Opens the URL with ACTION_VIEW; if the parse fails or no activity handles it, the exception
     * is only printed and the user sees nothing.
     */
    private void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before fillUserInfo and the setup methods in onCreate, because they all use the
     * view fields found here.
     */
    private void init() {
        // lay cac control tren man hinh
        spFeedbackType = this.findViewById(R.id.spFeedbackType);
        historyView = this.findViewById(R.id.tvHistoryFB);
        tvSupportEmail = this.findViewById(R.id.tvSupportEmail);
        tvSupportPhone = this.findViewById(R.id.tvSupportPhone);
        tvSupportForum = this.findViewById(R.id.tvSupportForum);

        // lấy các input
        backButton = this.findViewById(R.id.btnBack);
        sendButton = this.findViewById(R.id.tvSend);
        fullNameInput = this.findViewById(R.id.etFullName);
        emailInput = this.findViewById(R.id.etEmail);
        phoneInput = this.findViewById(R.id.etPhone);
        contentInput = this.findViewById(R.id.edContentFeedback);

        // set event click cho các control
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBackActivityMobile.this.finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // kiem tra mang, nhap day du du lieu bat buoc va goi service de feedback
                    if (CommonUtils.isNetworkAvailable(FeedBackActivityMobile.this)) {
                        // validateInput shows its own message for the first failing field, so
                        // nothing else is needed when it returns false.
                        if (validateInput()) {
                            sendFeedback();
                            CommonUtils.hideKeyboardFromActivity(FeedBackActivityMobile.this);
                        }
                    } else
                        new MessageDialog2(FeedBackActivityMobile.this,
                                getString(R.string.common_msg_not_allow_no_internet)).show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // kiem tra mang, moi khi xem gop y thi goi lai service lay link de xem
                    if (CommonUtils.isNetworkAvailable(FeedBackActivityMobile.this)) {
                        // Company code and user name are read again at click time, so this request
                        // does not depend on the fields set at the end of init.
                        String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
                        SharedPreferences sp = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0);
                        String userName = sp.getString("pref_username", "");

                        // The userapp value is the company code followed by the cached sub-domain,
                        // or by the default suffix when none is cached; each part is encoded on
                        // its own and then joined. For example, company code abc with the default
                        // gives userapp=abc.app.example.
                        String url = String.format("https://feedback.example/Feedback/services/feedbackservice.svc/json/GetCustomerFeedbackLink?username=%s&userapp=%s%s",
                                Uri.encode(userName),
                                Uri.encode(companyCode),
                                Uri.encode(CachedPreferences.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", ".app.example")));
                        CommonService.getInstance().sendRawRequest(url, historyCallback);
                    } else
                        new MessageDialog2(FeedBackActivityMobile.this,
                                getString(R.string.common_msg_not_allow_no_internet)).show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        // Fills the fields used by buildFeedbackJson; if reading fails the error is logged and the
        // fields stay null.
        try {
            companyCode = CachedPreferences.getInstance()
                    .getStringOrNull("Cache_CompanyCode");

            SharedPreferences sp = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0);
            userName = sp.getString("pref_username", "");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Keeps normal link behavior and colour from URLSpan, then turns the underline off after the
     * base styling has been applied.
     */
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
     * Opens the dialer with a tel URI built from the given number; failures are logged.
     */
    private void callSupportPhone(String phone, View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel: " + phone));
            startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Swaps each URLSpan for a NoUnderlineUrlSpan over the same range with the same URL. getSpans
     * returns an array, so removing spans inside the loop is fine. Callers pass getText of views
     * set with BufferType.SPANNABLE, which is what makes the cast to Spannable work.
     */
    private void replaceUrlSpans(Spannable spannable) {
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            NoUnderlineUrlSpan myNoUnderlineUrlSpan = new NoUnderlineUrlSpan(span.getURL());
            spannable.setSpan(myNoUnderlineUrlSpan, start, end, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: init must precede fillUserInfo and the setup calls, and
        // setupSupportInfo loads the settings that getSupportPhone needs.
        initHook();
        init();
        fillUserInfo();
        setupSupportInfo();
        setupHistoryLink();
        setupFeedBackTypeSpinner();
        // Records this activity as the current screen, with a Vietnamese label used as both name
        // and class.
        MyApplication.getInstance().getAppRepository()
                .setCurrentScreen(this, "Màn hình góp ý nhà phát triển",
                "Màn hình góp ý nhà phát triển");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Applied on every resume, so the screen stays on each time the user comes back.
            CommonUtils.setKeepScreenOn(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void sendFeedback() {
        try {
            // buildFeedbackJson catches its own errors and still returns whatever it built,
            // possibly just "{}", and that string is sent.
            String feedbackJson = buildFeedbackJson();
            CommonService.getInstance().sendFeedback(feedbackJson, feedbackCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * GONE removes the views from layout so they take no space; a null varargs array is skipped.
     */
    private void hideViews(View... controls) {
        if (controls != null)
            for (View control : controls) {
                control.setVisibility(View.GONE);
            }
    }

    /**
     * The spinner items come from a string array resource; their order is the index used by
     * updateContentHint and sent as FeedbackType.
     */
    private void setupFeedBackTypeSpinner() {
        feedBackTypes = new ArrayList<>();
        String[] feedBackArray = getResources().getStringArray(R.array.feedback_item_feedback_type);
        if (feedBackArray != null && feedBackArray.length > 0) {
            Collections.addAll(feedBackTypes, feedBackArray);
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, feedBackTypes);
        spFeedbackType.setAdapter(spinnerArrayAdapter);
        spFeedbackType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateContentHint(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void updateContentHint(int feedbackTypeIndex) {
        // Only positions 0 to 2 have hints; any other position keeps the previous hint.
        switch (feedbackTypeIndex) {
            case 0:
                contentInput.setHint(getString(R.string.feed_back_mobile_hint_fb_type_1));
                break;
            case 1:
                contentInput.setHint(getString(R.string.feed_back_mobile_hint_fb_type_2));
                break;
            case 2:
                contentInput.setHint(getString(R.string.feed_back_mobile_hint_fb_type_3));
                break;
        }
    }

    // cấu hình lại thông tin hỗ trợ
    private void setupSupportInfo() {
        try {
            // Must come first: it sets settings and nationalSupport, which the email line and
            // getSupportPhone read below.
            loadSupportSettings();
            // 1. gán thông tin support email
            String emailTemplate = getString(R.string.feed_back_support_email_title);
            // The same support address is both the mailto target and the visible text, coloured
            // through a font tag.
            String supportEmailInfo = String.format("<html>%s <a style=\"text-decoration:none !important;\" href=mailto:%s><font color=\"#0973b9\">%s</font></a></html>",
                    emailTemplate,
                    settings.get("EMAIL_SUPPORT"),
                    settings.get("EMAIL_SUPPORT"));
            // BufferType.SPANNABLE is needed so the text can be cast to Spannable in
            // replaceUrlSpans below.
            tvSupportEmail.setText(Html.fromHtml(supportEmailInfo, new HtmlImageGetter(), null), TextView.BufferType.SPANNABLE);

            // 2. gắn thông tin forum
            String forumTemplate = getString(R.string.feed_back_forum_title);
            String supportForumInfo = String.format("%s %s", forumTemplate, getString(R.string.feed_back_forum));
            addLinks(tvSupportForum, supportForumInfo, getString(R.string.feed_back_forum));

            // 3. gán thông tin phone
            String phoneTemplate = getString(R.string.feed_back_support_phone_title);
            String phone = getSupportPhone();
            setSupportPhoneText(tvSupportPhone, phoneTemplate, phone);


            // remove line
            replaceUrlSpans((Spannable) tvSupportEmail.getText());
            replaceUrlSpans((Spannable) tvSupportForum.getText());

            // Tapping anywhere on the phone line dials the number captured above.
            tvSupportPhone.setOnClickListener(v -> {
                callSupportPhone(phone, v);
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Matches NATIONAL_SUPPORT against each AppLanguage value and keeps the first match; a missing
     * or unknown value leaves OTHER. It also finds the note and the support rows, because the
     * switch below hides them by language.
     */
    private void loadSupportSettings() {
        try {
            settings = SupportConfig.getSupportMap();
            nationalSupport = AppLanguage.OTHER;
            for (AppLanguage appLanguage : AppLanguage.values()) {
                if (TextUtils.equals(appLanguage.getValue(), settings.get("NATIONAL_SUPPORT"))) {
                    nationalSupport = appLanguage;
                    break;
                }
            }

            tvFeedbackNote = findViewById(R.id.tvFeedBackNote);
            lnSupportPhone = findViewById(R.id.lnSupportPhone);
            lnSupportForum = findViewById(R.id.lnForumSupport);
            // Runs after nationalSupport is set, because getSupportPhone reads it.
            tvFeedbackNote.setText(getString(R.string.feed_back_note, getSupportPhone()));


            // VIETNAMESE shows every row; GERMAN and MYANMAR hide only the forum; ENGLISH and
            // OTHER hide phone, forum and note.
            switch (nationalSupport) {
                case VIETNAMESE:
                    break;
                case ENGLISH:
                    hideViews(lnSupportPhone, lnSupportForum, tvFeedbackNote);
                    break;
                case GERMAN:
                    hideViews(lnSupportForum);
                    break;
                case MYANMAR:
                    hideViews(lnSupportForum);
                    break;
                case OTHER:
                    hideViews(lnSupportPhone, lnSupportForum, tvFeedbackNote);
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The text is set as spannable first so Linkify can add its spans; the link colour comes from
     * the app colour resource.
     */
    private void addLinks(TextView tv, String source, String link) {
        try {
            tv.setText(source, TextView.BufferType.SPANNABLE);
            Linkify.addLinks(tv, Pattern.compile(link), "https://");
            tv.setLinkTextColor(ContextCompat.getColor(FeedBackActivityMobile.this, R.color.mobile_main));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The phone is coloured through a font tag, and HtmlImageGetter resolves any img tag found in
     * the phone title resource.
     */
    private void setSupportPhoneText(TextView tv, String template, String phone) {
        try {
            String supportPhoneInfo = String.format("<html>%s <font color='#0973b9'>%s</font></html>",
                    template, phone);
            tv.setText(Html.fromHtml(supportPhoneInfo, new HtmlImageGetter(), null), TextView.BufferType.SPANNABLE);

            // xóa underline của các link
            replaceUrlSpans((Spannable) tv.getText());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The href is the same label text as the visible link, not a real address; the target URL is
     * fetched by the historyView click listener set in init.
     */
    private void setupHistoryLink() {
        try {
            String str = "<html><a style=\"text-decoration:none !important;\" href=\"" + getString(R.string.feed_back_view_history) + "\">" + getString(R.string.feed_back_view_history) + "<a></html>";
            historyView.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);

            // xóa underline của các link
            replaceUrlSpans((Spannable) historyView.getText());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // xây dựng json gửi feedback
    private String buildFeedbackJson() {
        // The fields are nested under feedbackCust. Empty strings fill the fields this form does
        // not collect, and CustomerRating is always 1.
        JSONObject json = new JSONObject();
        try {
            // tạo json object feedback
            JSONObject feedbackCustomer = new JSONObject();
            //Tạo object thông tin về phiên bản hiện tai cua app
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // gắn thông tin khách hàng
            feedbackCustomer.put("CustomerName", userName);
            feedbackCustomer.put("CustomerFullName", this.fullNameInput.getText().toString().trim());
            feedbackCustomer.put("CustomerJobRole", "");
            feedbackCustomer.put("CustomerEmail", this.emailInput.getText().toString().trim());
            feedbackCustomer.put("CustomerCompany", "");
            feedbackCustomer.put("CustomerTel", this.phoneInput.getText().toString().trim());
            // The domain is the company code plus a fixed suffix, so a company code of abc becomes
            // abc.app.example.
            feedbackCustomer.put("CustomerDomain", companyCode + ".app.example");
            feedbackCustomer.put("CustomerRating", 1);

            feedbackCustomer.put("ProjectName", getString(R.string.url_app));
            // The sub-system format resource is filled with an empty argument.
            feedbackCustomer.put("SubSystem", getString(R.string.feed_back_sub_system_table, ""));

            String version = pInfo.versionName;
            feedbackCustomer.put("Version", version);
            feedbackCustomer.put("FeedbackScreen", "");

            String userAgentInfo = getUserAgentInfo();
            feedbackCustomer.put("UserAgentInfo", userAgentInfo);
            // The zero-based spinner position is sent, so the first type goes as 0.
            feedbackCustomer.put("FeedbackType", spFeedbackType.getSelectedItemPosition());
            feedbackCustomer.put("FeedbackDetail", this.contentInput.getText().toString().trim());
            // đưa feedback object vào trong json
            json.put("feedbackCust", feedbackCustomer);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return json.toString();
    }

    /**
     * Vietnamese support uses a fixed number; any other language uses TEL_SUPPORT, which is null
     * if that key is absent. nationalSupport must already be set by loadSupportSettings.
     */
    private String getSupportPhone() {
        String phone;
        if (nationalSupport.getValue().equals(AppLanguage.VIETNAMESE.getValue())) {
            phone = "02400000000";
        } else {
            phone = settings.get("TEL_SUPPORT");
        }
        return phone;
    }

    // đưa một ảnh thành drawable
    private class HtmlImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            // Only the source ic_phone.png maps to a drawable; any other source returns null and
            // Html shows no image for it.
            int id;
            try {
                if (source.equals("ic_phone.png")) {
                    id = R.drawable.ic_fb_phone;
                } else {
                    return null;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                id = 0;
            }

            Drawable d = ContextCompat.getDrawable(FeedBackActivityMobile.this, id);
            // Bounds are set to the intrinsic size because Html draws the image inside them.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }

    }

    // lấy thông tin điện thoại và hệ điều hành
    private String getUserAgentInfo() {
        try {
            // The user agent format resource is filled with the manufacturer, model and SDK level,
            // the level passed as a string.
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int sdkVersion = Build.VERSION.SDK_INT;
            return String.format(getString(R.string.feed_back_user_agent_info), manufacturer, model, String.valueOf(sdkVersion));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return "";
    }

    // gán tên và email của người dùng nếu user có login
    private void fillUserInfo() {
        try {
            // Parses the cached UserInfo JSON. If no user is cached, or parsing fails, the
            // exception is logged and the inputs stay empty.
            String serializedString = CachedPreferences.getInstance()
                    .getStringOrNull("Cache_UserInfo");
            Gson gson = GsonHelper.getDefaultGson();
            UserInfo userInfo = gson.fromJson(serializedString, UserInfo.class);
            String userName = userInfo.getFullName();
            String email = userInfo.getEmail();
            this.fullNameInput.setText(userName);
            this.emailInput.setText(email);

            // Moves the cursor to the end of each prefilled text.
            this.fullNameInput.setSelection(this.fullNameInput.length());
            this.emailInput.setSelection(this.emailInput.length());

            // nếu có thì fill thông tin tiếp điện thoại
            try {
                // nếu có thông tin họ tên thì hiển thị phone
                if (!userInfo.getFullName().isEmpty()) {
                    // The phone is looked up in the local employee store by the user's employee
                    // ID. If no employee is found, focus falls through to the content field.
                    String employeeId = userInfo.getEmployeeID();
                    Employee employee = SQLiteOrderBL.getInstance()
                            .getEmploeeByEmployeeID(employeeId);
                    // nếu thông tin employee ko có dt thì focus vào dt
                    if (employee != null) {
                        // A blank mobile number sends focus to the phone input and stops early, so
                        // content does not take the focus.
                        if (CommonUtils.isNullOrBlank(employee.getMobile())) {
                            phoneInput.requestFocus();
                            return;
                        } else {
                            phoneInput.setText(employee.getMobile());
                        }
                    }
                } else {
                    // nếu no trống thì focus vào name
                    this.fullNameInput.requestFocus();
                    return;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            contentInput.requestFocus();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // tạo các ràng buộc nhập vào của người dùng trước khi gửi
    private boolean validateInput() {
        // Checks run in order and stop at the first failure with its own message; the feedback
        // content is not checked here.
        if (CommonUtils.isNullOrBlank(this.fullNameInput.getText().toString())) {
            new MessageDialog2(this, getString(R.string.feed_back_employee_name_required)).show();
            return false;
        }

        if (CommonUtils.isNullOrBlank(this.emailInput.getText().toString())) {
            new MessageDialog2(this, getString(R.string.feed_back_email_required)).show();
            return false;
        }

        // The email is matched untrimmed, so surrounding spaces fail this check even though
        // buildFeedbackJson trims the email.
        if (!Patterns.EMAIL_ADDRESS.matcher(this.emailInput.getText().toString()).matches()) {
            new MessageDialog2(this, getString(R.string.feed_back_email_not_matched)).show();
            return false;
        }

        if (CommonUtils.isNullOrBlank(this.phoneInput.getText().toString())) {
            new MessageDialog2(this, getString(R.string.feed_back_phone_required)).show();
            return false;
        }

        return true;
    }

    /**
     * Runs first in onCreate, before init, and has an empty body.
     */
    private void initHook() {

    }

    @Override
    public View getFooterView() {
        return this.findViewById(R.id.content);
    }

    @Override
    public View getHeaderView() {
        return this.findViewById(R.id.title);
    }

    @Override
    public int getLayoutResId() {
        // The layout init reads its views from; the header and footer views above come from this
        // same layout.
        return R.layout.mobile_feedback_activity;
    }
}
