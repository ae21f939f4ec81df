/*
 * Dialog that shows how many trial days remain or how many days are overdue. The constructor
 * stores the license type and both counts; initView binds the views and wires both buttons to this
 * dialog; onActivityCreated calls updateViews, which chooses the header, title, day badge,
 * description and buttons from the license type and the sign of trialDaysLeft. Accept only
 * notifies the listener, close notifies it and dismisses, and both skip the call when no listener
 * is set.
 */
package app.dialog.license;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.license.IButtonLicenseAlertListenerForTab;

public class TrialStatusDialog extends LicenseDialogBase {

  private ImageView headerImage;
  private Button acceptButton;
  private Button closeButton;
  private TextView titleText;
  private TextView daysText;
  private TextView descriptionText;
  private int trialDaysLeft;
  private IButtonLicenseAlertListenerForTab listener;
  private int overDays;
  String licenseType;

  /**
   * Every branch assigns description, so the HTML step after the branches always has text to
   * render.
   */
  private void updateViews() {
    try {
      String description;
      // A null licenseType throws here; the catch logs it and leaves the views as the layout
      // defined them.
      if(licenseType.equals("CUKCUK.TRL")){
        // Zero still counts as remaining: with 0 the badge is blue and shows 0 days, while with -1
        // it turns red and shows overDays, not the negative count.
        if (trialDaysLeft >= 0) {
          headerImage.setImageResource(R.drawable.background_header_license_blue_tab);
          titleText.setText(R.string.license_title_remain);
          daysText.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_paint_blue));
          // The day-label resource is a format string that receives the count, for example 5
          // remaining days.
          daysText.setText(String.format(requireContext().getString(R.string.license_label_day), trialDaysLeft));

          description = requireContext().getString(R.string.license_description_trial_remain);
        } else {
          headerImage.setImageResource(R.drawable.background_header_license_orange_tab);
          titleText.setText(R.string.license_title_over);
          daysText.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_paint_red));
          daysText.setText(String.format(requireContext().getString(R.string.license_label_day), overDays));

          description = requireContext().getString(R.string.license_description_over);
        }

        // Only the trial type shows the accept button, and its close button is restyled with a
        // blue border and blue text.
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(R.string.license_btn_trailer_accept_license);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(R.string.license_btn_close_license);
        closeButton.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.selector_btn_border_blue));
        closeButton.setTextColor(getResources().getColor(R.color.my_blue));
      }else {
        if (trialDaysLeft >= 0) {
          headerImage.setImageResource(R.drawable.background_header_license_blue_tab);
          titleText.setText(R.string.license_title_remain);
          daysText.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_paint_blue));
          daysText.setText(String.format(requireContext().getString(R.string.license_label_day), trialDaysLeft));

          // For other license types both branches use the same description; only the header, title
          // and badge differ.
          description = requireContext().getString(R.string.license_description_over);
        } else {
          headerImage.setImageResource(R.drawable.background_header_license_orange_tab);
          titleText.setText(R.string.license_title_over);
          daysText.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_paint_red));
          daysText.setText(String.format(requireContext().getString(R.string.license_label_day), overDays));

          description = requireContext().getString(R.string.license_description_over);
        }
        // INVISIBLE hides the accept button but keeps its space in the layout, unlike GONE.
        acceptButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(R.string.license_btn_close_license);
      }

      descriptionText.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);

      // Back presses and outside touches no longer dismiss the dialog, so the buttons are the only
      // way to close it; this is skipped if an earlier step threw.
      setCancelable(false);
    }catch (Exception ex){
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void initView(View v) {
    try {
      headerImage = v.findViewById(R.id.ivHeader);
      acceptButton = v.findViewById(R.id.btnAccept);
      closeButton = v.findViewById(R.id.btnClose);

      titleText = v.findViewById(R.id.tvTitle);
      daysText = v.findViewById(R.id.tvDays);
      descriptionText = v.findViewById(R.id.tvDescription);

      acceptButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);
    }catch (Exception ex){
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.updateViews();
  }

  @Override
  public void onClick(View v) {
    try {
      switch (v.getId()){
        case R.id.btnAccept:
          if (listener != null)
            listener.onAccept();
          break;
        case R.id.btnClose:
          if (listener != null)
            listener.onCancel();
          dismiss();
          break;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  public TrialStatusDialog(String licenseType, int trialDaysLeft, int overDays) {
    this.trialDaysLeft = trialDaysLeft;
    this.overDays = overDays;
    this.licenseType = licenseType;
  }

  @Override
  public void setListener(IButtonLicenseAlertListenerForTab listener) {
    this.listener = listener;
  }

  @Override
  protected int getDialogWidth() {
    return getResources().getDimensionPixelOffset(R.dimen.width_dialog_license);
  }

  @Override
  protected int getLayout() {
    return R.layout.dialog_license_foreign_for_tab;
  }

  @Override
  public String getTAG() {
    return TrialStatusDialog.class.getSimpleName();
  }
}
