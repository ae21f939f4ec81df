/*
 * An information dialog about supported languages and contacts. ButterKnife binds the views in
 * initView and sends Accept and the two contact rows to onViewClicked, while the close button and
 * Cancel go through onClick. Both handlers dismiss, except that the contact rows open another app
 * with the address or number read from the text shown in that row.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Tells the user which languages are supported and how to ask for another one: tapping the
 * e-mail or phone row opens the mail or dialer app with that contact.
 */
public class OtherLanguageDialog extends BaseDialogFragment {

    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnClose;
    @BindView(R.id.tvSupportLanguage)
    TextView tvSupportLanguage;
    @BindView(R.id.tvOtherLanguage)
    TextView tvOtherLanguage;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.tvContactEmail)
    TextView tvContactEmail;
    @BindView(R.id.tvContactPhone)
    TextView tvContactPhone;

    @Override
    protected void initView(View view) {
        // Must run first: btnClose and btnCancel are null until bound.
        ButterKnife.bind(this, view);
        btnClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @OnClick({R.id.dialog_key_btnAccept, R.id.lnContactEmail, R.id.lnContactPhone})
    void onViewClicked(View view) {
        try {
            int id = view.getId();
            if (id == R.id.lnContactEmail) {
                // ACTION_SENDTO with a mailto: URI offers only mail apps; if no app handles it,
                // startActivity throws and the catch below logs it.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + tvContactEmail.getText())));
            } else if (id == R.id.lnContactPhone) {
                // ACTION_DIAL opens the dialer with the number filled in but places no call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvContactPhone.getText())));
            } else {
                // Only Accept reaches here; it just dismisses.
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_other_language;
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width on tablets, 90% on other devices.
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return OtherLanguageDialog.class.getSimpleName();
    }
}
