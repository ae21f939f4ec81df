/*
 * Connects BookingDeliveryDetailFragment to its layout with ButterKnife. The constructor finds
 * each view in source by ID, casts it to the field's type and stores it in the target's field.
 * Five clickable views also get a DebouncingOnClickListener that calls a target method, and they
 * are kept here so unbind can detach those listeners. unbind nulls every field it set and removes
 * the listeners. It works once; a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail;

import android.view.View;
import android.widget.Button;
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
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

/**
 * Binds the fields and click handlers of BookingDeliveryDetailFragment to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class BookingDeliveryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks bindings already cleared.
   */
  private BookingDeliveryDetailFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewDialog_key_btnAccept;

  private View viewDialog_key_btnCancel;

  private View viewImbTotalAmount;

  private View viewIbEdit;

  private View viewIbEditOrder;

  @UiThread
  public BookingDeliveryDetailFragment_ViewBinding(BookingDeliveryDetailFragment target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception thrown when the ID is absent from
    // source or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'confirmBookingDelivery'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    viewDialog_key_btnAccept = view;
    // The debouncing listener drops further clicks until its re-enable, posted to the main thread,
    // runs, so a quick double tap calls confirmBookingDelivery once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBookingDelivery();
      }
    });
    // The view with ID dialog_key_btnCancel fills the btnReject field and opens the reject dialog.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnReject' and method 'openRejectBookingDeliveryDialog'");
    target.btnReject = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnReject'", Button.class);
    viewDialog_key_btnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRejectBookingDeliveryDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbTotalAmount, "field 'imbTotalAmount' and method 'onViewTotalAmountInfo'");
    target.imbTotalAmount = Utils.castView(view, R.id.imbTotalAmount, "field 'imbTotalAmount'", ImageView.class);
    viewImbTotalAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewTotalAmountInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibEdit, "field 'ibEdit' and method 'onEditBookingDeliveryViewClick'");
    target.ibEdit = Utils.castView(view, R.id.ibEdit, "field 'ibEdit'", IconButton.class);
    viewIbEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBookingDeliveryViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibEditOrder, "field 'ibEditOrder' and method 'onEditOrderViewClick'");
    target.ibEditOrder = Utils.castView(view, R.id.ibEditOrder, "field 'ibEditOrder'", IconButton.class);
    viewIbEditOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditOrderViewClick();
      }
    });
    // The views from here on are fields only, with no listeners, so unbind just nulls them.
    target.llPaymentType = Utils.findRequiredViewAsType(source, R.id.llPaymentType, "field 'llPaymentType'", LinearLayout.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
    target.rvOrderDetailList = Utils.findRequiredViewAsType(source, R.id.rvOrderDetailList, "field 'rvOrderDetailList'", RecyclerView.class);
    target.tvCustomerAddress = Utils.findRequiredViewAsType(source, R.id.tvCustomerAddress, "field 'tvCustomerAddress'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerNumberPhone = Utils.findRequiredViewAsType(source, R.id.tvCustomerNumberPhone, "field 'tvCustomerNumberPhone'", TextView.class);
    target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvDeliveryTime, "field 'tvDeliveryTime'", TextView.class);
    target.tvPaymentTypeName = Utils.findRequiredViewAsType(source, R.id.tvPaymentTypeName, "field 'tvPaymentTypeName'", TextView.class);
    target.tvPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tvPaymentStatus, "field 'tvPaymentStatus'", TextView.class);
    target.tvTimeLabel = Utils.findRequiredViewAsType(source, R.id.tvTimeLabel, "field 'tvTimeLabel'", TextView.class);
    target.vLoadingHolder = Utils.findRequiredViewAsType(source, R.id.vLoadingHolder, "field 'vLoadingHolder'", LoadingHolderLayout.class);
    // The layout_two_button container is stored as viewAction.
    target.viewAction = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'viewAction'", LinearLayout.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
    target.llTotalAmount = Utils.findRequiredViewAsType(source, R.id.llTotalAmount, "field 'llTotalAmount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookingDeliveryDetailFragment target = this.target;
    // A second unbind fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later call finds null and throws.
    this.target = null;

    target.btnAccept = null;
    target.btnReject = null;
    target.imbTotalAmount = null;
    target.ibEdit = null;
    target.ibEditOrder = null;
    target.llPaymentType = null;
    target.llAddress = null;
    target.rvOrderDetailList = null;
    target.tvCustomerAddress = null;
    target.tvNote = null;
    target.tvCustomerName = null;
    target.tvCustomerNumberPhone = null;
    target.tvDeliveryTime = null;
    target.tvPaymentTypeName = null;
    target.tvPaymentStatus = null;
    target.tvTimeLabel = null;
    target.vLoadingHolder = null;
    target.viewAction = null;
    target.tvTotalAmount = null;
    target.tvTotalAmountLabel = null;
    target.llTotalAmount = null;

    // Removing each listener drops the views' references to the target through the anonymous
    // classes.
    viewDialog_key_btnAccept.setOnClickListener(null);
    viewDialog_key_btnAccept = null;
    viewDialog_key_btnCancel.setOnClickListener(null);
    viewDialog_key_btnCancel = null;
    viewImbTotalAmount.setOnClickListener(null);
    viewImbTotalAmount = null;
    viewIbEdit.setOnClickListener(null);
    viewIbEdit = null;
    viewIbEditOrder.setOnClickListener(null);
    viewIbEditOrder = null;
  }
}
