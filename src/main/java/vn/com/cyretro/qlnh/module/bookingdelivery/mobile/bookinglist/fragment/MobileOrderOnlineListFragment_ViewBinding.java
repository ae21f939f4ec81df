/*
 * Binds the six view fields of the online-order list fragment to views found under a given root
 * view, and nulls them on unbind.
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

public class MobileOrderOnlineListFragment_ViewBinding implements Unbinder {
  private MobileOrderOnlineListFragment target;

  /**
   * findRequiredViewAsType throws when an id is absent under source or has another view class,
   * with the quoted field name in its message.
   */
  @UiThread
  public MobileOrderOnlineListFragment_ViewBinding(MobileOrderOnlineListFragment target,
      View source) {
    this.target = target;

    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalOrder = Utils.findRequiredViewAsType(source, R.id.tvTotalOrder, "field 'tvTotalOrder'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
  }

  /**
   * target is nulled before the fields are cleared, so calling unbind a second time throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MobileOrderOnlineListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvData = null;
    target.tvTotalOrder = null;
    target.tvTotalAmount = null;
    target.swipe = null;
    target.tvEmpty = null;
    target.llEmpty = null;
  }
}
