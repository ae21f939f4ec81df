/*
 * A cancelable two-button dialog that reports how many records `SQLiteSynchronizeConfig` counts as
 * waiting to sync and lets the caller continue or back out. `initView` reads the count, formats it
 * into an HTML string resource and wires both buttons to `onClick`. Each button dismisses the
 * dialog first and then calls the matching `IConfirmConnectOfflineDialog` method, if a listener
 * has been set through `setListener`.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;

public class ConfirmConnectOfflineDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnAccept, btnCancel;
    private LinearLayout btnClose;

    private ConfirmConnectOfflineDialog.IConfirmConnectOfflineDialog listener;

    /**
     * Stores the count in the fragment arguments Bundle under the key "CountItemNotSync", which
     * Android keeps and restores when it recreates the fragment.
     */
    public static ConfirmConnectOfflineDialog newInstance(int countItemNotSync) {
        ConfirmConnectOfflineDialog instance = new ConfirmConnectOfflineDialog();
        Bundle args = new Bundle();
        args.putInt("CountItemNotSync", countItemNotSync);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get 45% of the cached screen width and phones 96%: a 1600 px tablet gives 720,
        // and a 1080 px phone gives (int) 1036.8 = 1036.
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.screenWidth * 0.45);
        }
        return (int) (AppConfig.screenWidth * 0.96);
    }

    @Override
    protected void initView(View rootView) {
        // All view setup shares one try block, so any exception is only logged and the remaining
        // steps are skipped.
        try {
            tvTitle = rootView.findViewById(R.id.tv_dialog_title);
            tvContent = rootView.findViewById(R.id.tvContent);
            btnAccept = rootView.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = rootView.findViewById(R.id.dialog_key_btnCancel);
            btnClose = rootView.findViewById(R.id.btn_title_dialog_close);
            // With the title close button hidden, the dialog is closed by Accept, Cancel or, since
            // it is cancelable, the back key or an outside touch.
            btnClose.setVisibility(View.GONE);
            btnAccept.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            tvTitle.setText(getString(R.string.more_setting_product_info_label_url_app));
            btnAccept.setText(getString(R.string.common_btn_continue));
            btnCancel.setText(getString(R.string.common_btn_cancel));
            // A back-key or outside-touch cancel does not go through `onClick`, so neither
            // `onClose` nor `onContinue` is called in that case.
            setCancelable(true);

            // The count is read from `SQLiteSynchronizeConfig` each time the view is built and is
            // passed as a String, so the resource's format placeholder must accept a string
            // argument.
            String countItemNotSync = String.valueOf(SQLiteSynchronizeConfig.getInstance().getSyncDataCount());
            String content = getString(R.string.state_internet_label_confirm_connect_offline);

            // `Html.fromHtml` renders any markup in the formatted resource text rather than
            // showing the tags.
            tvContent.setText(Html.fromHtml(String.format(content, countItemNotSync)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    // `dismiss` is requested before the callback, so `onContinue` runs while the
                    // dialog is already closing, and a throwing listener is only logged.
                    dismiss();
                    if (listener != null) {
                        listener.onContinue();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            case R.id.dialog_key_btnCancel:
                // Cancel also dismisses first; unlike Accept it has no try block, so an exception
                // from `onClose` leaves this method.
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_connect_offline;
    }

    @Override
    public String getTAG() {
        return ConfirmConnectOfflineDialog.class.getSimpleName();
    }

    public void setListener(IConfirmConnectOfflineDialog listener) {
        this.listener = listener;
    }

    public interface IConfirmConnectOfflineDialog {
        void onClose();
        void onContinue();
    }
}
