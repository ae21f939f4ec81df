/*
 * Wires a DiscountInvoiceFragment to its layout. The constructor looks up each view by ID, casts
 * it to the type of the fragment's field and stores it there. For seventeen clickable views it
 * also attaches a debounced listener that forwards to the fragment's single onViewClicked method,
 * and keeps that view in its own field so unbind can detach the listener later. Calls must come in
 * order: construct once after the layout exists, then unbind once when the views go away, because
 * a second unbind throws. If a lookup fails partway, the fields bound before it stay set on the
 * fragment.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of a DiscountInvoiceFragment to its fields; each ID must be in the inflated
 * layout with the field's type, else construction throws.
 */
public class DiscountInvoiceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, and that null is how a repeated unbind is
   * detected.
   */
  private DiscountInvoiceFragment target;

  /**
   * Holds the dropdown button so unbind can remove its click listener. view2 through view17 do the
   * same for the keypad keys and the promotion-manager button, in the order they are bound.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  private View view7;

  private View view8;

  private View view9;

  private View view10;

  private View view11;

  private View view12;

  private View view13;

  private View view14;

  private View view15;

  private View view16;

  private View view17;

  @UiThread
  public DiscountInvoiceFragment_ViewBinding(final DiscountInvoiceFragment target, View source) {
    this.target = target;

    View view;
    // Non-clickable views use findRequiredViewAsType, which looks up and casts in one call. The
    // quoted text appears only in the exception message when the ID is missing or the type
    // differs.
    target.rdOptionPromotionType = Utils.findRequiredViewAsType(source, R.id.rdOption_promotion_type, "field 'rdOptionPromotionType'", RadioGroup.class);
    target.rdMoney = Utils.findRequiredViewAsType(source, R.id.rdMoney, "field 'rdMoney'", RadioButton.class);
    target.rdPercent = Utils.findRequiredViewAsType(source, R.id.rdPercent, "field 'rdPercent'", RadioButton.class);
    // Clickable views are found and cast in two steps because the untyped View is needed for view1
    // and the listener as well. The description names both the field and the method, so a failure
    // points at either binding.
    view = Utils.findRequiredView(source, R.id.imgBtnDropdown, "field 'imgBtnDropdown' and method 'onViewClicked'");
    target.imgBtnDropdown = Utils.castView(view, R.id.imgBtnDropdown, "field 'imgBtnDropdown'", ImageButton.class);
    view1 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards to this same method with itself as p0. onViewClicked can
        // tell the dropdown, the keys and the manager button apart only through p0, for example by
        // its ID.
        target.onViewClicked(p0);
      }
    });
    target.tvValueInput = Utils.findRequiredViewAsType(source, R.id.tvValueInput, "field 'tvValueInput'", TextView.class);
    target.autoTextReason = Utils.findRequiredViewAsType(source, R.id.autoTextReason, "field 'autoTextReason'", AutoCompleteTextView.class);
    target.viewContainerKeyboard = Utils.findRequiredViewAsType(source, R.id.viewContainerKeyboard, "field 'viewContainerKeyboard'", ScrollView.class);
    // Keys 0 to 9, 000, clear, comma, back and accept each repeat the same find, cast, save and
    // listen steps, filling view2 through view16 in turn.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey0, "field 'dialogKeyBtnKey0' and method 'onViewClicked'");
    target.dialogKeyBtnKey0 = Utils.castView(view, R.id.dialog_key_btnKey0, "field 'dialogKeyBtnKey0'", TextView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey1, "field 'dialogKeyBtnKey1' and method 'onViewClicked'");
    target.dialogKeyBtnKey1 = Utils.castView(view, R.id.dialog_key_btnKey1, "field 'dialogKeyBtnKey1'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey2, "field 'dialogKeyBtnKey2' and method 'onViewClicked'");
    target.dialogKeyBtnKey2 = Utils.castView(view, R.id.dialog_key_btnKey2, "field 'dialogKeyBtnKey2'", TextView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey3, "field 'dialogKeyBtnKey3' and method 'onViewClicked'");
    target.dialogKeyBtnKey3 = Utils.castView(view, R.id.dialog_key_btnKey3, "field 'dialogKeyBtnKey3'", TextView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey4, "field 'dialogKeyBtnKey4' and method 'onViewClicked'");
    target.dialogKeyBtnKey4 = Utils.castView(view, R.id.dialog_key_btnKey4, "field 'dialogKeyBtnKey4'", TextView.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey5, "field 'dialogKeyBtnKey5' and method 'onViewClicked'");
    target.dialogKeyBtnKey5 = Utils.castView(view, R.id.dialog_key_btnKey5, "field 'dialogKeyBtnKey5'", TextView.class);
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey6, "field 'dialogKeyBtnKey6' and method 'onViewClicked'");
    target.dialogKeyBtnKey6 = Utils.castView(view, R.id.dialog_key_btnKey6, "field 'dialogKeyBtnKey6'", TextView.class);
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey7, "field 'dialogKeyBtnKey7' and method 'onViewClicked'");
    target.dialogKeyBtnKey7 = Utils.castView(view, R.id.dialog_key_btnKey7, "field 'dialogKeyBtnKey7'", TextView.class);
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey8, "field 'dialogKeyBtnKey8' and method 'onViewClicked'");
    target.dialogKeyBtnKey8 = Utils.castView(view, R.id.dialog_key_btnKey8, "field 'dialogKeyBtnKey8'", TextView.class);
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey9, "field 'dialogKeyBtnKey9' and method 'onViewClicked'");
    target.dialogKeyBtnKey9 = Utils.castView(view, R.id.dialog_key_btnKey9, "field 'dialogKeyBtnKey9'", TextView.class);
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey000, "field 'dialogKeyBtnKey000' and method 'onViewClicked'");
    target.dialogKeyBtnKey000 = Utils.castView(view, R.id.dialog_key_btnKey000, "field 'dialogKeyBtnKey000'", TextView.class);
    view12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKeyClear, "field 'dialogKeyBtnKeyClear' and method 'onViewClicked'");
    target.dialogKeyBtnKeyClear = Utils.castView(view, R.id.dialog_key_btnKeyClear, "field 'dialogKeyBtnKeyClear'", TextView.class);
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKeyComma, "field 'dialogKeyBtnKeyComma' and method 'onViewClicked'");
    target.dialogKeyBtnKeyComma = Utils.castView(view, R.id.dialog_key_btnKeyComma, "field 'dialogKeyBtnKeyComma'", TextView.class);
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the other keys, the back key must be an AppCompatImageView in the layout; a TextView
    // with this ID would make castView throw.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKeyBack, "field 'dialogKeyBtnKeyBack' and method 'onViewClicked'");
    target.dialogKeyBtnKeyBack = Utils.castView(view, R.id.dialog_key_btnKeyBack, "field 'dialogKeyBtnKeyBack'", AppCompatImageView.class);
    view15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept' and method 'onViewClicked'");
    target.dialogKeyBtnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", TextView.class);
    view16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The promotion-manager button is an ImageButton. It is saved in view17, the last of the
    // listener-holding fields.
    view = Utils.findRequiredView(source, R.id.imgManagerPromotion, "field 'imgManagerPromotion' and method 'onViewClicked'");
    target.imgManagerPromotion = Utils.castView(view, R.id.imgManagerPromotion, "field 'imgManagerPromotion'", ImageButton.class);
    view17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last four views get no listener, so taps on the checkbox or the containers are not
    // routed to onViewClicked by this binding.
    target.cbApplyForNoPromotion = Utils.findRequiredViewAsType(source, R.id.cbApplyForNoPromotion, "field 'cbApplyForNoPromotion'", CheckBox.class);
    target.llApplyForNoPromotion = Utils.findRequiredViewAsType(source, R.id.llApplyForNoPromotion, "field 'llApplyForNoPromotion'", LinearLayout.class);
    target.llContainerPromotionCommon = Utils.findRequiredViewAsType(source, R.id.llContainerPromotionCommon, "field 'llContainerPromotionCommon'", LinearLayout.class);
    target.tvLabelDiscountReason = Utils.findRequiredViewAsType(source, R.id.tvLabelDiscountReason, "field 'tvLabelDiscountReason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is cleared before any other step, so a second call
    // finds null and throws "Bindings already cleared." instead of clearing twice.
    DiscountInvoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set, so the fragment no longer holds views from a
    // layout that is gone.
    target.rdOptionPromotionType = null;
    target.rdMoney = null;
    target.rdPercent = null;
    target.imgBtnDropdown = null;
    target.tvValueInput = null;
    target.autoTextReason = null;
    target.viewContainerKeyboard = null;
    target.dialogKeyBtnKey0 = null;
    target.dialogKeyBtnKey1 = null;
    target.dialogKeyBtnKey2 = null;
    target.dialogKeyBtnKey3 = null;
    target.dialogKeyBtnKey4 = null;
    target.dialogKeyBtnKey5 = null;
    target.dialogKeyBtnKey6 = null;
    target.dialogKeyBtnKey7 = null;
    target.dialogKeyBtnKey8 = null;
    target.dialogKeyBtnKey9 = null;
    target.dialogKeyBtnKey000 = null;
    target.dialogKeyBtnKeyClear = null;
    target.dialogKeyBtnKeyComma = null;
    target.dialogKeyBtnKeyBack = null;
    target.dialogKeyBtnAccept = null;
    target.imgManagerPromotion = null;
    target.cbApplyForNoPromotion = null;
    target.llApplyForNoPromotion = null;
    target.llContainerPromotionCommon = null;
    target.tvLabelDiscountReason = null;

    // Removing each listener breaks the path from the view back to the fragment, since each
    // anonymous listener captured target. All seventeen fields are non-null here, because the
    // constructor either set every one of them or threw before an instance existed.
    view1.setOnClickListener(null);
    view1 = null;

    view2.setOnClickListener(null);
    view2 = null;

    view3.setOnClickListener(null);
    view3 = null;

    view4.setOnClickListener(null);
    view4 = null;

    view5.setOnClickListener(null);
    view5 = null;

    view6.setOnClickListener(null);
    view6 = null;

    view7.setOnClickListener(null);
    view7 = null;

    view8.setOnClickListener(null);
    view8 = null;

    view9.setOnClickListener(null);
    view9 = null;

    view10.setOnClickListener(null);
    view10 = null;

    view11.setOnClickListener(null);
    view11 = null;

    view12.setOnClickListener(null);
    view12 = null;

    view13.setOnClickListener(null);
    view13 = null;

    view14.setOnClickListener(null);
    view14 = null;

    view15.setOnClickListener(null);
    view15 = null;

    view16.setOnClickListener(null);
    view16 = null;

    // After view17 is cleared, the binding refers to neither the layout nor the fragment.
    view17.setOnClickListener(null);
    view17 = null;
  }
}

