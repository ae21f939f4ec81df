package vn.com.cyretro.qlnh.module.orderonline.management.orderonline;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import vn.com.cyretro.qlnh.R;

/**
 * Binds the fields and click handlers of OrderOnlineManagementFragment to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class OrderOnlineManagementFragment_ViewBinding implements Unbinder {
  private OrderOnlineManagementFragment target;

  @UiThread
  public OrderOnlineManagementFragment_ViewBinding(OrderOnlineManagementFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlineManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;

  }
}
