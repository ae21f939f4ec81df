/*
 * Connects PaymentPromotionGiveawayDialog's four view fields to the layout and routes three clicks
 * to it: the quantity field to enterQuantity, the manager button to openPromotionReasonMngDialog
 * and the drop-down arrow to showReasonList. The constructor looks up each view by ID and casts
 * it, and unbind later sets the fields to null and removes the click listeners in the same order.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of PaymentPromotionGiveawayDialog; unbind must be called at most once.
 */
public class PaymentPromotionGiveawayDialog_ViewBinding implements Unbinder {
  private PaymentPromotionGiveawayDialog target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the dialog's
   * fields are cleared.
   */
  private View viewEdQuantity;

  private View viewImgManagerPromotion;

  private View viewImgBtnDropdown;

  @UiThread
  public PaymentPromotionGiveawayDialog_ViewBinding(final PaymentPromotionGiveawayDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is missing from the layout, and castView throws when the
    // view has another type.
    view = Utils.findRequiredView(source, R.id.edQuantity, "field 'edQuantity' and method 'enterQuantity'");
    target.edQuantity = Utils.castView(view, R.id.edQuantity, "field 'edQuantity'", EditText.class);
    viewEdQuantity = view;
    // ButterKnife's debouncing listener ignores a repeated click that arrives before the previous
    // one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.enterQuantity(clickedView);
      }
    });
    // The reason field is only bound, with no click handler.
    target.autoTextReason = Utils.findRequiredViewAsType(source, R.id.autoTextReason, "field 'autoTextReason'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng' and method 'openPromotionReasonMngDialog'");
    target.btnOpenPromotionReasonMng = Utils.castView(view, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng'", ImageButton.class);
    viewImgManagerPromotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPromotionReasonMngDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnDropdown, "field 'imgBtnDropdown' and method 'showReasonList'");
    target.imgBtnDropdown = Utils.castView(view, R.id.imgBtnDropdown, "field 'imgBtnDropdown'", ImageView.class);
    viewImgBtnDropdown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showReasonList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentPromotionGiveawayDialog target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edQuantity = null;
    target.autoTextReason = null;
    target.btnOpenPromotionReasonMng = null;
    target.imgBtnDropdown = null;

    // Removing the listeners stops the views from calling into the unbound dialog.
    viewEdQuantity.setOnClickListener(null);
    viewEdQuantity = null;
    viewImgManagerPromotion.setOnClickListener(null);
    viewImgManagerPromotion = null;
    viewImgBtnDropdown.setOnClickListener(null);
    viewImgBtnDropdown = null;
  }
}
