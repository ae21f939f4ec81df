/*
 * Finds each view that SelfBookingListMobileActivity declares with @BindView and assigns it to the
 * matching activity field, then clears those fields again in unbind. The one-argument constructor
 * searches from the window's decor view. The lookups are required ones, so a missing id or a view
 * of the wrong type makes binding fail instead of leaving a field null.
 */
package vn.com.cyretro.qlnh.module.selfbooking.phone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SelfBookingListMobileActivity_ViewBinding implements Unbinder {
  private SelfBookingListMobileActivity target;

  @UiThread
  public SelfBookingListMobileActivity_ViewBinding(SelfBookingListMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfBookingListMobileActivity_ViewBinding(SelfBookingListMobileActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfBookingListMobileActivity target = this.target;
    // unbind can succeed only once per binding, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's request callbacks detect that the views are gone
    // after onDestroy.
    target.ivBack = null;
    target.rvData = null;
    target.layoutEmpty = null;
    target.btnRetry = null;
    target.edtSearch = null;
    target.swipeRefreshLayout = null;
  }
}
