/*
 * Wires an OrderVH holder to the views of a split-order card. Four views (payment checkbox, done
 * button, edit icon and delete icon) each get a holder field and a debounced click listener that
 * calls the matching holder method. The order-detail list, order number text and content layout
 * are only assigned to fields. unbind nulls every holder field and detaches the four listeners,
 * and it can run only once per binding.
 */
package vn.com.cyretro.qlnh.module.splitorder.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class SplitOrderItemAdapter$OrderVH_ViewBinding implements Unbinder {
  private SplitOrderItemAdapter.OrderVH target;

  /**
   * One reference per clickable view, kept apart from the holder fields so unbind can remove each
   * listener after the holder side has been nulled.
   */
  private View chkRequestPaymentView;

  private View btnDoneView;

  private View imgEditOrderView;

  private View imgDeleteOrderView;

  @UiThread
  public SplitOrderItemAdapter$OrderVH_ViewBinding(SplitOrderItemAdapter.OrderVH target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string is
    // used only in that error text.
    view = Utils.findRequiredView(source, R.id.chkRequestPayment, "field 'chkRequestPayment' and method 'onClickRequestPaymentChk'");
    // castView fails if the found view is not a CheckBox; the listener below is attached to the
    // same View object that is stored in the field.
    target.chkRequestPayment = Utils.castView(view, R.id.chkRequestPayment, "field 'chkRequestPayment'", CheckBox.class);
    chkRequestPaymentView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap cannot run the holder method twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRequestPaymentChk();
      }
    });
    // findRequiredViewAsType finds and casts in one step and is used for views that need no click
    // handler.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClickDoneSplitOrder'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDoneSplitOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEditOrder, "field 'imgEditOrder' and method 'onClickEditSplitOrder'");
    target.imgEditOrder = Utils.castView(view, R.id.imgEditOrder, "field 'imgEditOrder'", ImageView.class);
    imgEditOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditSplitOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgDeleteOrder, "field 'imgDeleteOrder' and method 'onClickDeleteSplitOrder'");
    target.imgDeleteOrder = Utils.castView(view, R.id.imgDeleteOrder, "field 'imgDeleteOrder'", ImageView.class);
    imgDeleteOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteSplitOrder();
      }
    });
    // The same id is bound as a clickable area in the add-new card, but on the order card it is
    // only a field.
    target.lnContentOrderSplit = Utils.findRequiredViewAsType(source, R.id.lnContentOrderSplit, "field 'lnContentOrderSplit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderItemAdapter.OrderVH target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkRequestPayment = null;
    target.rcvOrderDetail = null;
    target.tvOrderNo = null;
    target.btnDone = null;
    target.imgEditOrder = null;
    target.imgDeleteOrder = null;
    target.lnContentOrderSplit = null;

    // Detaching the listeners stops the cleared views from calling back into the holder.
    chkRequestPaymentView.setOnClickListener(null);
    chkRequestPaymentView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    imgEditOrderView.setOnClickListener(null);
    imgEditOrderView = null;
    imgDeleteOrderView.setOnClickListener(null);
    imgDeleteOrderView = null;
  }
}
