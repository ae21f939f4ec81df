package vn.com.cyretro.qlnh.module.orderonline.management.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import vn.com.cyretro.qlnh.R;

/**
 * Binds the fields and click handlers of OrderManagementFragment to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class OrderManagementFragment_ViewBinding implements Unbinder {
  private OrderManagementFragment target;

  @UiThread
  public OrderManagementFragment_ViewBinding(OrderManagementFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

  }
}
