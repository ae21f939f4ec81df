/*
 * Binds the seven view fields of the confirmed-order fragment to views found under a given root
 * view, and nulls them again on unbind.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;

public class MobileOrderOnlineConfirmedListFragment_ViewBinding implements Unbinder {
  private MobileOrderOnlineConfirmedListFragment target;

  /**
   * Each lookup uses ButterKnife's findRequiredViewAsType, which throws when the id is missing
   * under source or the view has another class. The quoted field name goes into that error
   * message.
   */
  @UiThread
  public MobileOrderOnlineConfirmedListFragment_ViewBinding(
      MobileOrderOnlineConfirmedListFragment target, View source) {
    this.target = target;

    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalOrder = Utils.findRequiredViewAsType(source, R.id.tvTotalOrder, "field 'tvTotalOrder'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", MyUnderDropdownSpinner.class);
  }

  /**
   * Reads target and nulls it before clearing the fields, so a second call throws
   * IllegalStateException instead of clearing twice. Afterwards the fragment must not touch these
   * views until it is bound again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MobileOrderOnlineConfirmedListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvData = null;
    target.tvTotalOrder = null;
    target.tvTotalAmount = null;
    target.swipe = null;
    target.tvEmpty = null;
    target.llEmpty = null;
    target.spinner = null;
  }
}
