/*
 * Connects the fragment's four view fields to views found by id under the given root, and sends
 * clicks on the back image to onViewClicked through a DebouncingOnClickListener. unbind undoes
 * this: it nulls each field, removes the click listener and drops the target. Because the target
 * is cleared, a second unbind throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAViewPager;

public class PromotionPaymentFragment_ViewBinding implements Unbinder {
  private PromotionPaymentFragment target;

  private View viewImgBack;

  @UiThread
  public PromotionPaymentFragment_ViewBinding(final PromotionPaymentFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail; the description string is used only in that error
    // message.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    // The back view is kept so unbind can remove its click listener after the fragment's field is
    // nulled.
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MISAViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionPaymentFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tabLayout = null;
    target.viewPager = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
