/*
 * Binds the fragment's six view fields to the views with matching ids in the given layout, and
 * clears those fields again on unbind. It sets no listeners, so unbinding only drops references.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class FiveFoodSelfOrderListFragmentMobile_ViewBinding implements Unbinder {
  private FiveFoodSelfOrderListFragmentMobile target;

  @UiThread
  public FiveFoodSelfOrderListFragmentMobile_ViewBinding(
      FiveFoodSelfOrderListFragmentMobile target, View source) {
    this.target = target;

    // Throws at once if the id is missing from the layout or the view has another type; the
    // message names the field.
    target.rcSelfOrderList = Utils.findRequiredViewAsType(source, R.id.rcSelfOrderList, "field 'rcSelfOrderList'", RecyclerView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
    target.swpSelfOrderList = Utils.findRequiredViewAsType(source, R.id.swpSelfOrderList, "field 'swpSelfOrderList'", SwipeRefreshLayout.class);
    target.viewNoData = Utils.findRequiredViewAsType(source, R.id.viewNoData, "field 'viewNoData'", LinearLayout.class);
    target.llTitleTable = Utils.findRequiredViewAsType(source, R.id.llTitleTable, "field 'llTitleTable'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiveFoodSelfOrderListFragmentMobile target = this.target;
    // Bindings can be released only once; a second call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcSelfOrderList = null;
    target.toolBar = null;
    target.imgBtnBack = null;
    target.swpSelfOrderList = null;
    target.viewNoData = null;
    target.llTitleTable = null;
  }
}
