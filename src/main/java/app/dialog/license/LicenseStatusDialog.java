/*
 * Dialog that reports a license's status. The constructor or setters store the type, flags,
 * message, date and HTML content; initView binds the views and makes the dialog their click
 * listener; onActivityCreated then pushes the stored values into the views through updateViews.
 * The close button notifies cancel and dismisses, while the register button notifies accept and
 * leaves the dialog open. Exceptions are logged through CommonUtils rather than thrown.
 */
package app.dialog.license;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.license.IButtonLicenseAlertListenerForTab;

public class LicenseStatusDialog extends LicenseDialogBase {

  private LinearLayout titleLayout;
  private ImageView titleIcon;
  private TextView titleText;
  private ImageButton closeButton;
  private TextView notifyDateText;
  private TextView contentText;
  private Button registerButton;
  private String licenseType;
  private boolean registerVisible = true;
  private String message;
  private String notifyDate;
  private String contentHtml;
  private boolean limited;
  private IButtonLicenseAlertListenerForTab listener;

  /**
   * Applies the stored state to the bound views: red header and warning icon when limited, orange
   * otherwise, and the registration label only for the "CUKCUK.TRL" type.
   */
  private void updateViews() {
    try {
      if (limited) {
        titleLayout.setBackgroundResource(R.color.color_red_license_limited);
        titleIcon.setImageResource(R.drawable.ic_warning_expired);
      }else{
        titleLayout.setBackgroundResource(R.color.color_orange_license_expired);
        titleIcon.setImageResource(R.drawable.ic_about_expired);
      }

      if ("CUKCUK.TRL".equals(licenseType)) {
        registerButton.setText(getString(R.string.license_btn_officially_registered));
      } else {
        registerButton.setText(getString(R.string.license_btn_license_extended));
      }
      if (registerVisible){
        registerButton.setVisibility(View.VISIBLE);
      }else {
        registerButton.setVisibility(View.GONE);
      }
      titleText.setText(message);
      // A null or empty date or content leaves that text view with whatever text the layout gave
      // it.
      if (notifyDate!= null && !notifyDate.isEmpty()){
        String html = notifyDate;
        notifyDateText.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
      }
      if (contentHtml!= null && !contentHtml.isEmpty()){
        contentText.setText(Html.fromHtml(contentHtml), TextView.BufferType.SPANNABLE);
      }
    }catch (Exception ex){
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void initView(View v) {
    try {
      titleLayout = v.findViewById(R.id.ln_title);
      titleIcon = v.findViewById(R.id.img_title);
      titleText = v.findViewById(R.id.tv_title);
      closeButton = v.findViewById(R.id.btn_title_close);

      notifyDateText = v.findViewById(R.id.tv_notify_date);
      notifyDateText.getPaint().setAntiAlias(true);
      contentText = v.findViewById(R.id.tv_content);

      registerButton = v.findViewById(R.id.btn_register);

      closeButton.setOnClickListener(this);
      registerButton.setOnClickListener(this);
    }catch (Exception ex){
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This is the only place updateViews runs, so setter calls made after this point do not change
    // what is shown.
    this.updateViews();
  }

  @Override
  public void onClick(View v) {
    try {
      // Any exception from the listener is caught and logged, so a click never crashes the dialog.
      switch (v.getId()){
        case R.id.btn_title_close:
          listener.onCancel();
          dismiss();
          break;
        case R.id.btn_register:
          listener.onAccept();
          break;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * With this constructor every field keeps its default until setters run: not limited, so the
   * header is orange; a null type, so the extension label is used; and a visible register button.
   */
  public LicenseStatusDialog() {
  }

  /**
   * registerVisible is not a parameter here and stays true unless setRegisterVisible is called.
   */
  @SuppressLint("ValidFragment")
  public LicenseStatusDialog(String licenseType, boolean limited, String message, String notifyDate, String contentHtml) {
    try {
      this.licenseType = licenseType;
      this.message = message;
      this.notifyDate = notifyDate;
      this.contentHtml = contentHtml;
      this.limited = limited;
    }catch (Exception e){
      CommonUtils.logExceptionWithMessage(e,"Error");
    }
  }

  @Override
  public void setListener(IButtonLicenseAlertListenerForTab listener) {
    this.listener = listener;
  }

  public void setContentHtml(String contentHtml){
    this.contentHtml = contentHtml;
  }
  public void setLimited(boolean limited){
    this.limited = limited;
  }
  @Override
  protected int getDialogWidth() {
    return getResources().getDimensionPixelOffset(R.dimen.width_dialog_license);
  }

  @Override
  protected int getLayout() {
    return R.layout.dialog_license;
  }

  @Override
  public String getTAG() {
    return LicenseStatusDialog.class.getSimpleName();
  }

  public void setNotifyDate(String notifyDate) {
    this.notifyDate = notifyDate;
  }

  public void setLicenseType(String licenseType) {
    this.licenseType = licenseType;
  }

  public void setRegisterVisible(boolean registerVisible) {
    this.registerVisible = registerVisible;
  }
  public void setMessage(String message){
    this.message=message;
  }
}
