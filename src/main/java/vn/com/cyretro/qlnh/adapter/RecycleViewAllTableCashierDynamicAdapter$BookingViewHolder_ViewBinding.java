/*
 * Binds the booking card's views after the base binding has filled the shared ones, then attaches
 * two debounced click handlers, so a quick double tap fires once: the cancel area calls
 * onClickCancelBooking and the menu area calls showMenu. The views that carry a listener are kept
 * in fields so unbind can detach them. Unbind undoes the work in reverse order, this holder first
 * and the base last, and may run only once per binding.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Fills the BookingViewHolder's annotated fields from its layout and wires its click handlers; a
 * required view missing from the layout makes the binding throw.
 */
public class RecycleViewAllTableCashierDynamicAdapter$BookingViewHolder_ViewBinding extends RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding {
  private RecycleViewAllTableCashierDynamicAdapter.BookingViewHolder target;

  private View layoutCancelBookingView;

  private View layoutMenuView;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$BookingViewHolder_ViewBinding(final RecycleViewAllTableCashierDynamicAdapter.BookingViewHolder target, View source) {
    // Runs first so the base holder's shared views are bound before the booking-specific ones;
    // unbind reverses this order.
    super(target, source);

    this.target = target;

    View view;
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCustomerTel = Utils.findRequiredViewAsType(source, R.id.tvCustomerTel, "field 'tvCustomerTel'", TextView.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", ImageView.class);
    target.imgOrder = Utils.findRequiredViewAsType(source, R.id.imgOrder, "field 'imgOrder'", ImageView.class);
    // Bound as a plain View with no type check, so any view type may carry this id.
    target.layoutBookingMenu = Utils.findRequiredView(source, R.id.layoutBookingMenu, "field 'layoutBookingMenu'");
    target.layoutCancelBooking = Utils.findRequiredViewAsType(source, R.id.layoutCancelBooking, "field 'layoutCancelBooking'", LinearLayout.class);
    // Looked up again so the listener's view can be kept in a field and detached in unbind.
    view = source.findViewById(R.id.layoutCancelBooking);
    if (view != null) {
      layoutCancelBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickCancelBooking();
        }
      });
    }
    // The menu area is optional: with no such id in the layout, no menu click is wired and unbind
    // skips it.
    view = source.findViewById(R.id.layoutMenu);
    if (view != null) {
      layoutMenuView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showMenu();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewAllTableCashierDynamicAdapter.BookingViewHolder target = this.target;
    // A second unbind on the same binding fails here, since the first call clears the stored
    // target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvCustomerName = null;
    target.tvTime = null;
    target.tvCustomerTel = null;
    target.imgState = null;
    target.imgOrder = null;
    target.layoutBookingMenu = null;
    target.layoutCancelBooking = null;
    // Listeners are removed so the views no longer hold callbacks into the released holder.
    if (layoutCancelBookingView != null) {
      layoutCancelBookingView.setOnClickListener(null);
      layoutCancelBookingView = null;
    }
    if (layoutMenuView != null) {
      layoutMenuView.setOnClickListener(null);
      layoutMenuView = null;
    }

    // Base fields are cleared last, mirroring the constructor's order; anything that overrides
    // this unbind must also call it.
    super.unbind();
  }
}
