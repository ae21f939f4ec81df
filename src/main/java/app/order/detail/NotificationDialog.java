/*
 * Shows a notification passed in as a JSON string in the fragment's arguments: newInstance
 * serialises it with the app's default Gson, and initView parses it back, fills the title and HTML
 * content, and wires the close button.
 */
package app.order.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NotificationBase;

/**
 * Shows one notification: its title and its content; the close button ends it.
 */
public class NotificationDialog extends BaseDialogFragment {
    private static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";

    public static NotificationDialog newInstance(NotificationBase notification) {
        NotificationDialog dialog = new NotificationDialog();
        Bundle bundle = new Bundle();
        // The arguments Bundle is kept when the fragment is recreated, so the dialog can rebuild
        // its content from it alone.
        bundle.putString(KEY_NOTIFICATION, GsonHelper.getDefaultGson().toJson(notification));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initView(View view) {
        // Any failure, including a null parse when the argument is missing, is logged and stops
        // the remaining setup, so the close button may be left without its listener.
        try {
            NotificationBase notification = GsonHelper.getDefaultGson().fromJson(getArguments().getString(KEY_NOTIFICATION), NotificationBase.class);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(notification.getTitle());
            String content = notification.getContentDetail();
            ((TextView) view.findViewById(R.id.tvContent)).setText(Html.fromHtml(content != null ? content : ""));
            view.findViewById(R.id.btnClose).setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClose) {
            dismiss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notification;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return NotificationDialog.class.getSimpleName();
    }
}
