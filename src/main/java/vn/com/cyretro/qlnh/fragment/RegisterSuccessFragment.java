/*
 * Shows the last screen of the registration flow. It has a link built from the registered company
 * code, phone and email support shortcuts, and a start button that opens the login screen with the
 * new account's details. The fragment listens on EventBus from onCreate to onDestroy, so an
 * OnStarterReloadChange for the SUCCESS step rebuilds the link from the shared register object.
 * initView stores the domain text view that showDomain needs, and onViewCreated renders the link
 * once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.TextHtmlHelper;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnh.object.RegisterInfo;

public class RegisterSuccessFragment extends StarterSupportFragment {
    private TextView domainView;

    //Phone and email support click
    private View.OnClickListener supportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewClickThrottle.disableViewBriefly(v);
            // Both support rows share this listener and the view id picks the action. The tapped
            // row is throttled first, so a quick double tap cannot launch two intents.
            switch (v.getId()) {
                case R.id.lnPhoneSupport:
                    try {
                        // A failure is logged and not rethrown, so the screen stays usable when no
                        // app can handle the request.
                        callPhone(getString(R.string.register_label_support_phone));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.lnSupportEmail:
                    try {
                        sendEmail(getString(R.string.register_label_support_mail));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy keeps the subscription for the whole
        // fragment life. An event can arrive before the view exists, and showDomain handles that
        // by checking domainView.
        super.onCreate(savedInstanceState);
        //Đăng ký sự kiện reload
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        //Hủy đăng ký sự kiện reload
        EventBus.getDefault().unregister(this);
        // Unregistering happens before super.onDestroy, so no reload event is delivered to a
        // fragment that is being torn down.
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange data) {
        try {
            if (data == null) return;
            // Events for other steps are ignored. SUCCESS rebuilds the link from whatever company
            // code register holds when the event is posted.
            if (data.screenType == RegisterStep.SUCCESS) {
                showDomain();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initData() {
    }

    private void showDomain() {
        try {
            if (domainView != null) {
                // The visible text and the target both come from the same company code: one in
                // domain form, the other as an https URL. buildLink joins them into HTML that
                // setHtmlText shows in the view.
                String domain = DomainHelper.buildDomainUrl(register.getCompanyCode(), null);
                String href = DomainHelper.buildHttpsUrl(register.getCompanyCode(), null);
                String text = TextHtmlHelper.buildLink(domain, href);
                TextHtmlHelper.setHtmlText(domainView, text);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        try {
            // Kept as a field because showDomain runs later, from onViewCreated and from reload
            // events, not only during view setup.
            domainView = view.findViewById(R.id.tvDomain);
            TextView tvSupportPhone = view.findViewById(R.id.tvSupportPhoneSuccess);
            if (tvSupportPhone != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(tvSupportPhone);
            }

            TextView tvSupportEmail = view.findViewById(R.id.tvSupportEmailSuccess);
            if (tvSupportEmail != null) {
                TextHtmlHelper.replaceTextViewUrlSpans(tvSupportEmail);
            }

            //Các sự kiện
            View lnPhoneSupport = view.findViewById(R.id.lnPhoneSupport);
            if (lnPhoneSupport != null) {
                lnPhoneSupport.setOnClickListener(supportClickListener);
            }

            View lnSupportEmail = view.findViewById(R.id.lnSupportEmail);
            if (lnSupportEmail != null) {
                lnSupportEmail.setOnClickListener(supportClickListener);
            }

            View btnStart = view.findViewById(R.id.btnStart);
            if (btnStart != null) {
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ViewClickThrottle.disableViewBriefly(v);
                            // With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity already in the task is
                            // brought forward and the activities above it are closed, instead of a
                            // second login screen being stacked.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // The login payload is built from register: company code, contact
                            // email as the user name, and password. Gson turns it into JSON under
                            // the key REGISTER_INFO_OBJ, and the login screen reads that string
                            // back.
                            RegisterInfo user = new RegisterInfo();
                            user.setCompanyCode(register.getCompanyCode());
                            user.setUserName(register.getContactEmail());
                            user.setPassWord(register.getPassword());

                            String data = GsonHelper.getDefaultGson().toJson(user);
                            intent.putExtra("REGISTER_INFO_OBJ", data);
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initData();

            //Show domain
            showDomain();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_register_success;
    }


    /**
     * TAG của fragment
     */
    @Override
    protected String getTAG() {
        return "StarterRegisterSuccessFragment";
    }
}
