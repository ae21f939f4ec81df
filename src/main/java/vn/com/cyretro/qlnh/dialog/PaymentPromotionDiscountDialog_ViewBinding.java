/*
 * Connects the discount dialog's fields to the views of an inflated layout and sends clicks on
 * four of them to the dialog's handler methods. The constructor looks up each required view and
 * keeps the four clickable ones, so that unbind can later clear every field and detach their click
 * listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Holds the target only between construction and unbind, and references to the views whose
 * listeners it set.
 */
public class PaymentPromotionDiscountDialog_ViewBinding implements Unbinder {
  private PaymentPromotionDiscountDialog target;

  private View percentageView;

  private View moneyView;

  private View managePromotionView;

  private View dropdownView;

  /**
   * Each lookup is required, so a view missing from the layout or of the wrong type fails here and
   * not later in the dialog.
   */
  @UiThread
  public PaymentPromotionDiscountDialog_ViewBinding(final PaymentPromotionDiscountDialog target,
      View source) {
    this.target = target;

    View view;
    target.rgType = Utils.findRequiredViewAsType(source, R.id.rgType, "field 'rgType'", RadioGroup.class);
    target.rbtnPercentage = Utils.findRequiredViewAsType(source, R.id.rbtnPercentage, "field 'rbtnPercentage'", RadioButton.class);
    target.rbtnMoney = Utils.findRequiredViewAsType(source, R.id.rbtnMoney, "field 'rbtnMoney'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.edPercentage, "field 'edPercentage' and method 'enterPercentage'");
    target.edPercentage = Utils.castView(view, R.id.edPercentage, "field 'edPercentage'", EditText.class);
    percentageView = view;
    // The debouncing listener keeps rapid repeated taps from opening more than one keypad dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.enterPercentage(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edMoney, "field 'edMoney' and method 'enterMoney'");
    target.edMoney = Utils.castView(view, R.id.edMoney, "field 'edMoney'", EditText.class);
    moneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.enterMoney(clickedView);
      }
    });
    target.autoTextReason = Utils.findRequiredViewAsType(source, R.id.autoTextReason, "field 'autoTextReason'", AutoCompleteTextView.class);
    // The field is named differently from its view id; the description string names both the field
    // and its click method.
    view = Utils.findRequiredView(source, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng' and method 'openPromotionReasonMngDialog'");
    target.btnOpenPromotionReasonMng = Utils.castView(view, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng'", ImageButton.class);
    managePromotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openPromotionReasonMngDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnDropdown, "field 'imgBtnDropdown' and method 'showReasonList'");
    target.imgBtnDropdown = Utils.castView(view, R.id.imgBtnDropdown, "field 'imgBtnDropdown'", ImageView.class);
    dropdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showReasonList();
      }
    });
  }

  /**
   * Can run only once; a second call throws because target was set to null the first time.
   */
  @Override
  @CallSuper
  public void unbind() {
    PaymentPromotionDiscountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgType = null;
    target.rbtnPercentage = null;
    target.rbtnMoney = null;
    target.edPercentage = null;
    target.edMoney = null;
    target.autoTextReason = null;
    target.btnOpenPromotionReasonMng = null;
    target.imgBtnDropdown = null;

    // Detaching the listeners stops the removed views from calling into a dialog whose fields are
    // now null.
    percentageView.setOnClickListener(null);
    percentageView = null;
    moneyView.setOnClickListener(null);
    moneyView = null;
    managePromotionView.setOnClickListener(null);
    managePromotionView = null;
    dropdownView.setOnClickListener(null);
    dropdownView = null;
  }
}
