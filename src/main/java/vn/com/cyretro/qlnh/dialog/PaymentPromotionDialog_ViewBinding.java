/*
 * Connects the dialog's views and click handlers. The constructor looks up each required view by
 * id and assigns it to the target's field. For the two value fields, the manage button and the
 * dropdown button, it installs a debouncing click listener that calls the matching dialog method,
 * and it keeps those four views. unbind clears the target's fields and detaches those listeners;
 * it can be called only once.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentPromotionDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PaymentPromotionDialog target;

  private View edPercentageView;

  private View edMoneyView;

  private View promotionMngView;

  private View dropdownView;

  @UiThread
  public PaymentPromotionDialog_ViewBinding(PaymentPromotionDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error containing the given description if the view is missing or
    // has the wrong type.
    target.rgType = Utils.findRequiredViewAsType(source, R.id.rgType, "field 'rgType'", RadioGroup.class);
    target.rbtnPercentage = Utils.findRequiredViewAsType(source, R.id.rbtnPercentage, "field 'rbtnPercentage'", RadioButton.class);
    target.rbtnMoney = Utils.findRequiredViewAsType(source, R.id.rbtnMoney, "field 'rbtnMoney'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.edPercentage, "field 'edPercentage' and method 'enterPercentage'");
    target.edPercentage = Utils.castView(view, R.id.edPercentage, "field 'edPercentage'", EditText.class);
    edPercentageView = view;
    // The debouncing listener ignores a click that comes right after another, so a double tap does
    // not open two keypads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterPercentage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edMoney, "field 'edMoney' and method 'enterMoney'");
    target.edMoney = Utils.castView(view, R.id.edMoney, "field 'edMoney'", EditText.class);
    edMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterMoney(p0);
      }
    });
    target.autoTextReason = Utils.findRequiredViewAsType(source, R.id.autoTextReason, "field 'autoTextReason'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng' and method 'openPromotionReasonMngDialog'");
    target.btnOpenPromotionReasonMng = Utils.castView(view, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng'", ImageButton.class);
    promotionMngView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPromotionReasonMngDialog();
      }
    });
    target.cbApplyForNoPromotion = Utils.findRequiredViewAsType(source, R.id.cbApplyForNoPromotion, "field 'cbApplyForNoPromotion'", CheckBox.class);
    target.llApplyForNoPromotion = Utils.findRequiredViewAsType(source, R.id.llApplyForNoPromotion, "field 'llApplyForNoPromotion'", LinearLayout.class);
    // This button has no field and is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.imgBtnDropdown, "method 'showReasonList'");
    dropdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReasonList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentPromotionDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgType = null;
    target.rbtnPercentage = null;
    target.rbtnMoney = null;
    target.edPercentage = null;
    target.edMoney = null;
    target.autoTextReason = null;
    target.btnOpenPromotionReasonMng = null;
    target.cbApplyForNoPromotion = null;
    target.llApplyForNoPromotion = null;

    // Removing the listeners stops the views from calling the dialog after unbind.
    edPercentageView.setOnClickListener(null);
    edPercentageView = null;
    edMoneyView.setOnClickListener(null);
    edMoneyView = null;
    promotionMngView.setOnClickListener(null);
    promotionMngView = null;
    dropdownView.setOnClickListener(null);
    dropdownView = null;
  }
}
