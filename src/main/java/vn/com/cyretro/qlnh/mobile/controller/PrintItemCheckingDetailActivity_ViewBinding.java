/*
 * Binds PrintItemCheckingDetailActivity's views by id into its package-visible fields and makes
 * back-arrow taps call onClickBack through a debouncing listener. unbind reverses this, clearing
 * every bound field and the click listener, and may be called once.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;

public class PrintItemCheckingDetailActivity_ViewBinding implements Unbinder {
  private PrintItemCheckingDetailActivity target;

  private View imgBackView;

  @UiThread
  public PrintItemCheckingDetailActivity_ViewBinding(final PrintItemCheckingDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredView throws if the layout has no img_back, naming the field and method in its
    // message.
    View view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClickBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    // Kept so unbind can detach the click listener later.
    imgBackView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the next frame, so a
    // double tap calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintItemCheckingDetailActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so a later unbind fails fast at the check above.
    this.target = null;

    target.imgBack = null;
    target.toolbarTitle = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.btnCancel = null;
    target.btnAccept = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
