/*
 * Wires the views of MobileOrderOnlineDetailActivity to its fields through ButterKnife and removes
 * that wiring again. The constructor looks up each required view by id in a source view, casts it
 * and assigns it to a field of the target activity. It also hooks the back image to the activity's
 * onViewClicked handler. unbind reverses all of this: it nulls every field it set, detaches the
 * click listener and clears its own reference to the target, so it can succeed only once per
 * binding. Both constructors and unbind are marked for the UI thread.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail;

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
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

public class MobileOrderOnlineDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, so it also marks whether the
   * bindings were already cleared.
   */
  private MobileOrderOnlineDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from the back image after the activity's own
   * imgBack field has been nulled.
   */
  private View viewImgBack;

  @UiThread
  public MobileOrderOnlineDetailActivity_ViewBinding(MobileOrderOnlineDetailActivity target) {
    // Binding from an activity searches its window decor view, so any view in the activity's whole
    // layout can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileOrderOnlineDetailActivity_ViewBinding(final MobileOrderOnlineDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, using the given field and method text, if the
    // id is absent from source. A layout lacking imgBack therefore fails at bind time rather than
    // later with a NullPointerException.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    // The view is found once and then cast, because the same instance serves both the imgBack
    // field and the click listener below.
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable step, posted to the
    // main thread, has run. A fast double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    // Each remaining view is looked up and type-checked in one call. A missing id, or a view of
    // another class, throws IllegalStateException naming the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.tvCustomer, "field 'tvCustomer'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalAmountFood = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountFood, "field 'tvTotalAmountFood'", TextView.class);
    target.tvDeliveryShipAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipAmount, "field 'tvDeliveryShipAmount'", TextView.class);
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.llCouponAmount = Utils.findRequiredViewAsType(source, R.id.llCouponAmount, "field 'llCouponAmount'", LinearLayout.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    target.tvLabelCoupon = Utils.findRequiredViewAsType(source, R.id.tvLabelCoupon, "field 'tvLabelCoupon'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.tvLabelVAT = Utils.findRequiredViewAsType(source, R.id.tvLabelVAT, "field 'tvLabelVAT'", TextView.class);
    target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
    target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileOrderOnlineDetailActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still
    // referenced.
    target.imgBack = null;
    target.tvTitle = null;
    target.tvStatus = null;
    target.tvTime = null;
    target.tvCustomer = null;
    target.tvAddress = null;
    target.tvNote = null;
    target.rcvData = null;
    target.tvTotalAmountFood = null;
    target.tvDeliveryShipAmount = null;
    target.llDeliveryAmount = null;
    target.lnAmountDetail = null;
    target.tvCouponAmount = null;
    target.llCouponAmount = null;
    target.tvPaymentAmount = null;
    target.tvLabelPaymentAmount = null;
    target.llPaymentAmount = null;
    target.tvLabelTotalAmount = null;
    target.tvTotalAmount = null;
    target.loadingHolderLayout = null;
    target.tvLabelCoupon = null;
    target.tvTaxAmount = null;
    target.tvLabelVAT = null;
    target.llTaxAmount = null;
    target.tvServiceAmount = null;

    // Removing the listener drops the back image's reference to the anonymous listener, which
    // holds the activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
