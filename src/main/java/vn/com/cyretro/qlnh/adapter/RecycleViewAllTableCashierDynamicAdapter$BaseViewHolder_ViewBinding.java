/*
 * Connects a BaseViewHolder to its row view. The constructor fills the holder's view fields and
 * attaches a debouncing click listener to each action view found, calling the matching holder
 * method. Required lookups make construction fail when a view is absent, while optional and plain
 * lookups leave the field null. Each view that got a listener is kept here so unbind can detach
 * it; unbind also clears every holder field and may run only once.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Fills the BaseViewHolder's annotated fields from its layout and wires its click handlers; a
 * required view missing from the layout makes the binding throw.
 */
public class RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View layoutCheckInView;

  private View layoutCheckOutView;

  private View layoutEditView;

  private View layoutCancelBookingView;

  private View layoutDeleteOrderView;

  private View layoutPaymentView;

  private View imgSendBarView;

  private View layoutTakeTablesView;

  private View layoutOrderView;

  private View layoutMoreView;

  @UiThread
  public RecycleViewAllTableCashierDynamicAdapter$BaseViewHolder_ViewBinding(final RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder target, View source) {
    this.target = target;

    View view;
    // Plain lookups like this one, and the optional lookups below, leave the field null when the
    // layout lacks that view. The required lookups throw instead, naming the field in the message.
    target.root = source.findViewById(R.id.root);
    target.tvOrderNo = Utils.findOptionalViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.layoutMenu = Utils.findRequiredView(source, R.id.layoutMenu, "field 'layoutMenu'");
    target.layoutPayment = Utils.findRequiredView(source, R.id.layoutPayment, "field 'layoutPayment'");
    target.layoutDeleteOrder = Utils.findRequiredView(source, R.id.layoutDeleteOrder, "field 'layoutDeleteOrder'");
    target.layoutCheckIn = Utils.findRequiredView(source, R.id.layoutCheckIn, "field 'layoutCheckIn'");
    target.layoutCheckOut = Utils.findRequiredView(source, R.id.layoutCheckOut, "field 'layoutCheckOut'");
    target.layoutCancelBooking = Utils.findRequiredView(source, R.id.layoutCancelBooking, "field 'layoutCancelBooking'");
    target.tvNumOfPeople = Utils.findOptionalViewAsType(source, R.id.tvNumOfPeople, "field 'tvNumOfPeople'", TextView.class);
    target.layoutSendBar = Utils.findRequiredView(source, R.id.layoutSendBar, "field 'layoutSendBar'");
    target.imgSendBar = Utils.findRequiredViewAsType(source, R.id.imgSendBar, "field 'imgSendBar'", ImageView.class);
    target.tvTotalAmount = Utils.findOptionalViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.layoutOrderCardTitle = source.findViewById(R.id.layoutOrderCardTitle);
    // Each action view is looked up again by id, and listeners go only on views that are present.
    // The edit, take-tables, order and more views get listeners without being stored in holder
    // fields.
    view = source.findViewById(R.id.layoutCheckIn);
    if (view != null) {
      layoutCheckInView = view;
      // The debouncing listener ignores a tap that comes before the previous tap has been handled,
      // so a quick double tap does not run the action twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.checkIn();
        }
      });
    }
    view = source.findViewById(R.id.layoutCheckOut);
    if (view != null) {
      layoutCheckOutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.checkOut();
        }
      });
    }
    view = source.findViewById(R.id.layoutEdit);
    if (view != null) {
      layoutEditView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Of all the actions, only editOrder receives the tapped view.
          target.editOrder(p0);
        }
      });
    }
    view = source.findViewById(R.id.layoutCancelBooking);
    if (view != null) {
      layoutCancelBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelBooking();
        }
      });
    }
    view = source.findViewById(R.id.layoutDeleteOrder);
    if (view != null) {
      layoutDeleteOrderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteOrder();
        }
      });
    }
    view = source.findViewById(R.id.layoutPayment);
    if (view != null) {
      layoutPaymentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showPayment();
        }
      });
    }
    view = source.findViewById(R.id.imgSendBar);
    if (view != null) {
      imgSendBarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sendBar();
        }
      });
    }
    view = source.findViewById(R.id.layoutTakeTables);
    if (view != null) {
      layoutTakeTablesView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.takeTable();
        }
      });
    }
    view = source.findViewById(R.id.layoutOrder);
    if (view != null) {
      layoutOrderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.orderForBooking();
        }
      });
    }
    view = source.findViewById(R.id.layoutMore);
    if (view != null) {
      layoutMoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showMenuMore();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the field be nulled first; a second unbind then finds null and throws.
    RecycleViewAllTableCashierDynamicAdapter.BaseViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing the fields lets the holder drop its references to the row's views.
    target.root = null;
    target.tvOrderNo = null;
    target.tvTime = null;
    target.tvTableName = null;
    target.layoutMenu = null;
    target.layoutPayment = null;
    target.layoutDeleteOrder = null;
    target.layoutCheckIn = null;
    target.layoutCheckOut = null;
    target.layoutCancelBooking = null;
    target.tvNumOfPeople = null;
    target.layoutSendBar = null;
    target.imgSendBar = null;
    target.tvTotalAmount = null;
    target.layoutOrderCardTitle = null;
    // Only views that received a listener in the constructor are non-null here, so views missing
    // from the layout are skipped.
    if (layoutCheckInView != null) {
      layoutCheckInView.setOnClickListener(null);
      layoutCheckInView = null;
    }
    if (layoutCheckOutView != null) {
      layoutCheckOutView.setOnClickListener(null);
      layoutCheckOutView = null;
    }
    if (layoutEditView != null) {
      layoutEditView.setOnClickListener(null);
      layoutEditView = null;
    }
    if (layoutCancelBookingView != null) {
      layoutCancelBookingView.setOnClickListener(null);
      layoutCancelBookingView = null;
    }
    if (layoutDeleteOrderView != null) {
      layoutDeleteOrderView.setOnClickListener(null);
      layoutDeleteOrderView = null;
    }
    if (layoutPaymentView != null) {
      layoutPaymentView.setOnClickListener(null);
      layoutPaymentView = null;
    }
    if (imgSendBarView != null) {
      imgSendBarView.setOnClickListener(null);
      imgSendBarView = null;
    }
    if (layoutTakeTablesView != null) {
      layoutTakeTablesView.setOnClickListener(null);
      layoutTakeTablesView = null;
    }
    if (layoutOrderView != null) {
      layoutOrderView.setOnClickListener(null);
      layoutOrderView = null;
    }
    if (layoutMoreView != null) {
      layoutMoreView.setOnClickListener(null);
      layoutMoreView = null;
    }
  }
}
