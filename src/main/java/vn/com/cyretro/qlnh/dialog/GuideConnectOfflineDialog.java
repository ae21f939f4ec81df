/*
 * Shows a cancelable dialog whose title guides the user on connecting offline, with an
 * OfflineDocsFragment embedded in its content area. initView binds the views, hides the cancel
 * button and the title-bar close area, and relabels the accept button as a close button. It then
 * attaches the child fragment, and onClick dismisses the dialog when that button is tapped. The
 * width is a fixed share of the stored screen width, and the layout and tag come from the
 * overrides below.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.OfflineDocsFragment;

public class GuideConnectOfflineDialog extends BaseDialogFragment {

    private TextView tvTitle;
    private Button btnAccept, btnCancel;
    private LinearLayout layoutClose;

    @Override
    protected void initView(View v) {
        try {
            setCancelable(true);
            tvTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
            layoutClose = (LinearLayout) v.findViewById(R.id.btn_title_dialog_close);
            btnCancel = (Button) v.findViewById(R.id.dialog_key_btnCancel);
            btnAccept = (Button) v.findViewById(R.id.dialog_key_btnAccept);
            // Only the accept button stays usable, so the dialog is closed through it or by
            // cancelling, which setCancelable(true) above allows.
            btnCancel.setVisibility(View.GONE);
            layoutClose.setVisibility(View.GONE);
            btnAccept.setOnClickListener(this);
            btnAccept.setText(getString(R.string.common_btn_close));
            tvTitle.setText(getString(R.string.state_internet_label_guide_connect_offline));
            // The child fragment is hosted in frmContent under its simple class name as tag.
            getChildFragmentManager().beginTransaction().add(R.id.frmContent, new OfflineDocsFragment(), OfflineDocsFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            // Failures while binding views or adding the fragment are only logged, not rethrown.
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept:
                dismiss();
                break;
        }
    }

    @Override
    protected int getDialogWidth() {
        // Dialog width is 85% of AppConfig.screenWidth, truncated to int; for example a value
        // of 1000 gives 850.
        return (int) (AppConfig.screenWidth * 0.85);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_guide_connect_offline_docs;
    }

    @Override
    public String getTAG() {
        return GuideConnectOfflineDialog.class.getSimpleName();
    }
}
