/*
 * ButterKnife binding for the split-order control activity. The constructor finds each required
 * view under the given root, writes it into the activity's fields, and wires the save, back and
 * add-tab views to activity methods through debouncing click listeners. The three clickable views
 * are also kept here so that unbind can clear their listeners and the activity's fields. unbind
 * may run only once.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl;

import android.view.View;
import android.widget.ImageButton;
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

public class SplitOrderControlMobileActivity_ViewBinding implements Unbinder {
  private SplitOrderControlMobileActivity target;

  /**
   * Held only so unbind can detach this view's click listener; the same applies to the two fields
   * below.
   */
  private View tvAcceptView;

  private View imgBtnBackView;

  private View imgAddSplitOrderView;

  @UiThread
  public SplitOrderControlMobileActivity_ViewBinding(SplitOrderControlMobileActivity target) {
    // Searches from the window's decor view, so the activity's content layout must already be set
    // or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplitOrderControlMobileActivity_ViewBinding(final SplitOrderControlMobileActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, using the quoted text to name
    // the missing field and method.
    view = Utils.findRequiredView(source, R.id.tvAccept, "field 'tvAccept' and method 'onSaveButtonClick'");
    target.tvAccept = Utils.castView(view, R.id.tvAccept, "field 'tvAccept'", TextView.class);
    tvAcceptView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it after
    // this one, so a quick double tap calls onSaveButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick(v);
      }
    });
    target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tvTitleToolbar, "field 'tvTitleToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onCloseSplitOrder'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSplitOrder();
      }
    });
    target.tabSplitOrderTab = Utils.findRequiredViewAsType(source, R.id.tabSplitOrderTab, "field 'tabSplitOrderTab'", TabLayout.class);
    target.vpSplitOrderPage = Utils.findRequiredViewAsType(source, R.id.vpSplitOrderPage, "field 'vpSplitOrderPage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.imgAddSplitOrder, "field 'imgAddSplitOrder' and method 'onAddSplitOrderTab'");
    target.imgAddSplitOrder = Utils.castView(view, R.id.imgAddSplitOrder, "field 'imgAddSplitOrder'", ImageView.class);
    imgAddSplitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSplitOrderTab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderControlMobileActivity target = this.target;
    // A second unbind hits this guard because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccept = null;
    target.tvTitleToolbar = null;
    target.imgBtnBack = null;
    target.tabSplitOrderTab = null;
    target.vpSplitOrderPage = null;
    target.imgAddSplitOrder = null;

    // Detaching the listeners drops the reference to the activity that each view held through its
    // listener.
    tvAcceptView.setOnClickListener(null);
    tvAcceptView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    imgAddSplitOrderView.setOnClickListener(null);
    imgAddSplitOrderView = null;
  }
}
