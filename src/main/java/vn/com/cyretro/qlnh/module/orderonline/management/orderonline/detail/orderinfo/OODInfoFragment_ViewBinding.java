/*
 * Binds the views of an order-info screen to the fields of an OODInfoFragment and connects two of
 * them to click handlers. The constructor looks up each view by id under the given root, casts it
 * to the expected widget type and stores it on the target. The two clickable text views are also
 * kept in this object so unbind can remove their listeners later. unbind may run only once; it
 * nulls every view field it filled and detaches both listeners.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.orderinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OODInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound, set to null by unbind so a second unbind can be detected.
   */
  private OODInfoFragment target;

  /**
   * Kept separately from the target's field so unbind can still reach this view and clear its
   * listener after the target's fields are nulled.
   */
  private View tvEditOrderInfoView;

  private View tvAddItemView;

  @UiThread
  public OODInfoFragment_ViewBinding(final OODInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the message names both the field and the
    // method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.tvEditOrderInfo, "field 'tvEditOrderInfo' and method 'onClickEditOrderInfo'");
    target.tvEditOrderInfo = Utils.castView(view, R.id.tvEditOrderInfo, "field 'tvEditOrderInfo'", TextView.class);
    tvEditOrderInfoView = view;
    // The debouncing listener guards against rapid repeated taps running onClickEditOrderInfo more
    // than once for what is effectively one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditOrderInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddItem, "field 'tvAddItem' and method 'onClickAddItem'");
    target.tvAddItem = Utils.castView(view, R.id.tvAddItem, "field 'tvAddItem'", TextView.class);
    tvAddItemView = view;
    // Same pattern as the edit view, routing debounced clicks on the add-item text to
    // onClickAddItem.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddItem();
      }
    });
    // Unlike the other lookups, these two use plain findViewById, so the fields are null when the
    // inflated layout has no such id and any code using ivAddItem or ivEditOrderInfo must check
    // for null.
    target.ivAddItem = source.findViewById(R.id.ivAddItem);
    target.ivEditOrderInfo = source.findViewById(R.id.ivEditOrderInfo);
    // Each remaining lookup is required and typed, so a missing id or a view of another widget
    // class fails here at bind time rather than later at first use.
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvOrderInfo, "field 'tvOrderInfo'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    target.tvCustomerInfo = Utils.findRequiredViewAsType(source, R.id.tvCustomerInfo, "field 'tvCustomerInfo'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvPaymentInfo = Utils.findRequiredViewAsType(source, R.id.tvPaymentInfo, "field 'tvPaymentInfo'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.rcvListItem = Utils.findRequiredViewAsType(source, R.id.rcvListItem, "field 'rcvListItem'", RecyclerView.class);
    target.tvTotalAmountFood = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountFood, "field 'tvTotalAmountFood'", TextView.class);
    target.tvDeliveryShipAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipAmount, "field 'tvDeliveryShipAmount'", TextView.class);
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.tvLabelCoupon = Utils.findRequiredViewAsType(source, R.id.tvLabelCoupon, "field 'tvLabelCoupon'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.llCouponAmount = Utils.findRequiredViewAsType(source, R.id.llCouponAmount, "field 'llCouponAmount'", LinearLayout.class);
    target.tvLabelVAT = Utils.findRequiredViewAsType(source, R.id.tvLabelVAT, "field 'tvLabelVAT'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
    target.llServiceAmount = Utils.findRequiredViewAsType(source, R.id.llServiceAmount, "field 'llServiceAmount'", LinearLayout.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    // vError and the two promotion layouts are bound as plain View, so any widget class in the
    // layout is accepted for them.
    target.vError = Utils.findRequiredView(source, R.id.vError, "field 'vError'");
    target.layoutPromotionItem = Utils.findRequiredView(source, R.id.layoutPromotionItem, "field 'layoutPromotionItem'");
    target.tvPromotionItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionItem, "field 'tvPromotionItem'", TextView.class);
    target.layoutPromotionInvoice = Utils.findRequiredView(source, R.id.layoutPromotionInvoice, "field 'layoutPromotionInvoice'");
    target.tvPromotionInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoice, "field 'tvPromotionInvoice'", TextView.class);
    target.imgVATRight = Utils.findRequiredViewAsType(source, R.id.imgVATRight, "field 'imgVATRight'", ImageView.class);
    target.llBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.llBeforeTaxAmount, "field 'llBeforeTaxAmount'", LinearLayout.class);
    target.tvBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvBeforeTaxAmount, "field 'tvBeforeTaxAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the target's fields still be cleared after this.target has been reset to
    // null.
    OODInfoFragment target = this.target;
    // Guards against double unbinding, so the cleanup below runs at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field filled in the constructor is nulled, including the two optional image views, so
    // the fragment holds no views after unbinding.
    target.tvEditOrderInfo = null;
    target.tvAddItem = null;
    target.ivAddItem = null;
    target.ivEditOrderInfo = null;
    target.tvOrderInfo = null;
    target.tvOrderDate = null;
    target.tvCustomerInfo = null;
    target.tvAddress = null;
    target.tvPaymentInfo = null;
    target.tvNote = null;
    target.rcvListItem = null;
    target.tvTotalAmountFood = null;
    target.tvDeliveryShipAmount = null;
    target.llDeliveryAmount = null;
    target.tvLabelCoupon = null;
    target.tvCouponAmount = null;
    target.llCouponAmount = null;
    target.tvLabelVAT = null;
    target.tvTaxAmount = null;
    target.llTaxAmount = null;
    target.lnAmountDetail = null;
    target.tvServiceAmount = null;
    target.llServiceAmount = null;
    target.tvLabelPaymentAmount = null;
    target.tvPaymentAmount = null;
    target.llPaymentAmount = null;
    target.tvLabelTotalAmount = null;
    target.tvTotalAmount = null;
    target.vError = null;
    target.layoutPromotionItem = null;
    target.tvPromotionItem = null;
    target.layoutPromotionInvoice = null;
    target.tvPromotionInvoice = null;
    target.imgVATRight = null;
    target.llBeforeTaxAmount = null;
    target.tvBeforeTaxAmount = null;

    // The anonymous click listeners hold a reference to the fragment, so they are detached from
    // the saved views before those references are dropped.
    tvEditOrderInfoView.setOnClickListener(null);
    tvEditOrderInfoView = null;
    tvAddItemView.setOnClickListener(null);
    tvAddItemView = null;
  }
}
