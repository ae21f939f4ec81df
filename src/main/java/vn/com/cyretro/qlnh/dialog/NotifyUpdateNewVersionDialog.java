/*
 * Tells the user a newer app version exists, offers to open the store page, and decides whether
 * the user may skip the update. The caller must pass the version info before the view is created,
 * and the activity before the update button is pressed. onCreateView fills the version labels,
 * then compares the minimum supported version with the current web-view version to show or hide
 * the skip link. Pressing update, skip or close records the current time in preferences; update
 * also launches the store.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Calendar;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.service.entites.CheckLastestVersionAppResponse;

public class NotifyUpdateNewVersionDialog extends BaseDialogFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.tvSkip)
    TextView tvSkip;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;
    @BindView(R.id.tvMessageUpdate)
    TextView tvMessageUpdate;
    @BindView(R.id.btnClose)
    RelativeLayout btnClose;
    Unbinder unbinder;

    //thông tin activity
    private Activity activity;

    //thông tin phiên bản gần nhất
    private CheckLastestVersionAppResponse versionInfo;

    /**
     * mở trang google play cho người sử dụng cập nhật phiên bản mới
     */
    private void openMarketPage() {
        try {
            // Builds a market: URI for this app's own package name. A failure to launch is logged,
            // not rethrown, and the dialog has already been dismissed by then.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Lưu lại thời điểm hiển thị thông báo cập nhật phiên bản mới
     */
    private void saveUpdateShownTime() {
        try {
            Calendar treshold = Calendar.getInstance();
            // Overwrites the stored value with the current time in milliseconds under a fixed key,
            // so each press replaces the earlier time.
            CachedPreferences.getInstance().putLong("IS_SHOW_NOTIFY_UPDATE_NEW_VERSION", treshold.getTimeInMillis());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Tablets use a fixed 670 dp converted to pixels. Phones use 95% of the cached screen
        // width, so 1080 pixels gives 1026.
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
            return (int) CommonUtils.dpToPixels(670);
        }
        return (int) ((AppConfig.screenWidth) * 0.95);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notify_update_version;
    }

    @Override
    protected void initView(View view) {
        try {
            //cho phép đóng dialog khi chạm ra ngoài
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        } catch (
                Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public String getTAG() {
        return NotifyUpdateNewVersionDialog.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before the views are used below; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        //set thông tin phiên bản
        String lastVersion = versionInfo.getLastestVersion();
        // Only the first dot-separated part of the latest version is shown, after a fixed prefix
        // and R, so 5.2.1 yields R5.
        String nameVersion = String.format("CUKCUK R%s", lastVersion.split("\\.")[0]);
        tvVersionName.setText(nameVersion);
        // On tablets the separate version label is hidden and the name is appended to the title
        // text instead.
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
            tvVersionName.setVisibility(View.GONE);
            String content = String.format("%s %s", getString(R.string.update_new_version_title), nameVersion);
            tvTitle.setText(content);
        } else {
            tvVersionName.setVisibility(View.VISIBLE);
        }
        tvMessageUpdate.setText(Html.fromHtml(getContext().getResources().getString(R.string.text_message_update_new_version)));
        // Kiểm tra và hiển thị thông báo cho phép bỏ qua cập nhật
        // Cho phép bỏ qua nếu có một phần của min_support_version nhỏ hơn phần tương ứng của version web view hiện tại của App

        boolean defaultIsSkipUpdate = false;
        String minSupportVersion = versionInfo.getMinSupportVersions();
        String webViewVersion = AppConfig.webViewVersion;
        // A blank minimum version always allows skipping and returns early.
        if (CommonUtils.isNullOrBlank(minSupportVersion)) {
            tvSkip.setVisibility(View.VISIBLE);
            return view;
        }
        // Parts are compared position by position, and skipping is allowed as soon as a minimum
        // part is smaller than the matching current part. For example, 2.5 against 3.1 allows it
        // at the first part, 3.5 against 3.1 does not allow it, and 3.0 against 2.5 allows it at
        // the second part.
        String[] arrMinSupportVersion = minSupportVersion.split("\\.");
        String[] arrWebViewVersion = webViewVersion.split("\\.");
        // The current version needs at least as many parts as the minimum, and every part must be
        // numeric. Otherwise the index or parse exception leaves onCreateView, which has no catch
        // for it.
        for (int i = 0; i < arrMinSupportVersion.length; i++) {
            {
                int minSupportVer = Integer.parseInt(arrMinSupportVersion[i]);
                int currentWebViewVer = Integer.parseInt(arrWebViewVersion[i]);
                if (minSupportVer < currentWebViewVer) {
                    defaultIsSkipUpdate = true;
                    break;
                }
            }
        }

        if (defaultIsSkipUpdate) {
            tvSkip.setVisibility(View.VISIBLE);
        } else {
            tvSkip.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; a second call without a new binding throws.
        unbinder.unbind();
    }

    @OnClick({R.id.tvMessage, R.id.btnUpdate, R.id.tvSkip, R.id.btnClose})
    public void onViewClicked(View view) {
        try {
            // Briefly disables the tapped view so a double tap cannot run an action twice.
            CommonUtils.disableViewBriefly(view);
            switch (view.getId()) {
                // Tapping the message text is bound but does nothing.
                case R.id.tvMessage:
                    break;
                case R.id.btnUpdate:
                    //Mở trang cập nhật phiên bản mới
                    dismiss();
                    saveUpdateShownTime();
                    openMarketPage();
                    break;
                case R.id.tvSkip:
                    // Skip and close act the same way: record the time, then dismiss.
                    saveUpdateShownTime();
                    dismiss();
                    break;
                case R.id.btnClose:
                    saveUpdateShownTime();
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gán activity dùng để mở trang cập nhật
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;

    }

    /**
     * Gán thông tin phiên bản gần nhất; the dialog is kept over a rotation (setRetainInstance),
     * with it.
     *
     * @param versionInfo
     */
    public void setVersionInfo(CheckLastestVersionAppResponse versionInfo) {
        this.versionInfo = versionInfo;
        setRetainInstance(true);
    }

    @Override
    public void onClick(View view) {
    }
}
