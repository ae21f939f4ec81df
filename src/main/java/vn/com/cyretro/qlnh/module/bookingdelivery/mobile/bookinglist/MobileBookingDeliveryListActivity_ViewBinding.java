/*
 * Connects the booking-delivery list activity's layout to its fields and routes clicks on four of
 * them to the activity's onViewClicked. The constructor looks up every required view by id and
 * assigns it to the matching field on the target. For the clickable views it also sets a click
 * listener and keeps its own reference to the view. unbind later clears the fields and removes
 * those listeners, so it must run once, after binding and before the activity's views are
 * discarded.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;

public class MobileBookingDeliveryListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private MobileBookingDeliveryListActivity target;

  /**
   * Kept separately from target.ivBack so unbind can still remove the listener after it has nulled
   * the activity's fields.
   */
  private View ivBackClickTarget;

  private View ivSearchClickTarget;

  private View btnClearSearchClickTarget;

  private View btnCancelSearchClickTarget;

  @UiThread
  public MobileBookingDeliveryListActivity_ViewBinding(MobileBookingDeliveryListActivity target) {
    // Binds against the window's decor view, so every id looked up below must exist somewhere in
    // the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileBookingDeliveryListActivity_ViewBinding(final MobileBookingDeliveryListActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception when the id is absent or the view has a different
    // type; the quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The view is looked up once as a plain View so it can serve as the field, the stored click
    // target and the listener host.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    ivBackClickTarget = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same handler with the clicked view, so the activity must
        // tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageButton.class);
    ivSearchClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnClearSearch, "field 'btnClearSearch' and method 'onViewClicked'");
    target.btnClearSearch = Utils.castView(view, R.id.btnClearSearch, "field 'btnClearSearch'", ImageButton.class);
    btnClearSearchClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelSearch, "field 'btnCancelSearch' and method 'onViewClicked'");
    target.btnCancelSearch = Utils.castView(view, R.id.btnCancelSearch, "field 'btnCancelSearch'", Button.class);
    btnCancelSearchClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryListActivity target = this.target;
    // Throws on a second call, because the fields below would already be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.ivBack = null;
    target.ivSearch = null;
    target.edtSearch = null;
    target.btnClearSearch = null;
    target.btnCancelSearch = null;
    target.llSearch = null;

    // The listeners are removed as well as the references dropped, so a click arriving after
    // unbind cannot call into the activity.
    ivBackClickTarget.setOnClickListener(null);
    ivBackClickTarget = null;
    ivSearchClickTarget.setOnClickListener(null);
    ivSearchClickTarget = null;
    btnClearSearchClickTarget.setOnClickListener(null);
    btnClearSearchClickTarget = null;
    btnCancelSearchClickTarget.setOnClickListener(null);
    btnCancelSearchClickTarget = null;
  }
}
