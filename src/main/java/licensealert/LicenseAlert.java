package licensealert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.dialog.license.IButtonLicenseAlertListener;
import vn.com.cyretro.qlnh.object.LicenseData;

/**
 * The phone's licence notice: a title, the days left or overdue, a description, a button to
 * register or extend the licence and, when the notice may be turned off, a close button. It only
 * tells the user; it lets nothing past the licence check.
 */
public abstract class LicenseAlert extends Dialog implements View.OnClickListener {
    /** The product pack of a trial licence, which is registered rather than extended. */
    protected static final String TRIAL_PACK = LicenseData.TYPE_TRIAL;

    protected final String productPackCode;
    protected String title;
    protected String description;
    protected int days = -1;
    protected boolean allowTurnOff;
    private IButtonLicenseAlertListener listener;

    protected LicenseAlert(Context context, String productPackCode) {
        super(context);
        this.productPackCode = productPackCode;
    }

    /** Fills title, description and days for a licence with these remaining or overdue days. */
    protected void describe(int remainDay, int overDay) {
        Context context = getContext();
        if (remainDay > 0) {
            title = context.getString(R.string.license_title_remain);
            days = remainDay;
            description = context.getString(TRIAL_PACK.equals(productPackCode) ? R.string.license_description_trial_remain : R.string.license_description_over);
        } else {
            title = context.getString(R.string.license_title_over);
            days = overDay;
            description = context.getString(R.string.license_description_over);
        }
    }

    public void setListener(IButtonLicenseAlertListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_license_foreign_for_tab);
        setCancelable(false);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        TextView daysText = findViewById(R.id.tvDays);
        if (days >= 0) {
            daysText.setText(String.format(getContext().getString(R.string.license_label_day), days));
        } else {
            daysText.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvDescription)).setText(Html.fromHtml(description != null ? description : ""));
        Button acceptButton = findViewById(R.id.btnAccept);
        acceptButton.setText(TRIAL_PACK.equals(productPackCode) ? R.string.license_btn_officially_registered : R.string.license_btn_license_extended);
        acceptButton.setOnClickListener(this);
        Button closeButton = findViewById(R.id.btnClose);
        closeButton.setText(R.string.license_btn_close_license);
        closeButton.setVisibility(allowTurnOff ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.btnAccept) {
            listener.onAccept(v, TRIAL_PACK.equals(productPackCode), true);
        } else {
            listener.onCancel(true);
        }
    }

    public void showAlert() {
        show();
    }

    public void closeAlert() {
        dismiss();
    }
}
