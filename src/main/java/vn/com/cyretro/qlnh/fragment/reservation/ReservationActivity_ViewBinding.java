/*
 * Binds ReservationActivity's views with Butter Knife. The constructor looks up each required view
 * by id in the given root, stores it in the activity's fields and wires five clickable views to
 * the activity's click handlers. The clickable views are also kept in this object's own fields, so
 * unbind can detach their listeners after clearing the activity's fields. unbind works once; a
 * second call throws.
 */
package vn.com.cyretro.qlnh.fragment.reservation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAViewPager;

public class ReservationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ReservationActivity target;

  /**
   * The clickable views are held here because lnSync, lnHelp and act_main_layoutNotify are bound
   * only for clicks and have no activity field to reach them through.
   */
  private View hamburgerView;
  private View misaSupportView;
  private View syncView;
  private View helpView;
  private View notifyView;

  @UiThread
  public ReservationActivity_ViewBinding(ReservationActivity target, View view) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    // One lookup serves both the ivHamburger field and the click handler. The description string
    // appears only in the exception thrown when the id is absent from the layout.
    View hamburger = Utils.findRequiredView(view, R.id.ivHamburger, "field 'ivHamburger' and method 'onClickDrawer'");
    target.ivHamburger = Utils.castView(hamburger, R.id.ivHamburger, "field 'ivHamburger'", ImageView.class);
    hamburgerView = hamburger;
    // DebouncingOnClickListener ignores further clicks until the current click has been posted
    // through, so a quick double tap calls onClickDrawer once.
    hamburger.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDrawer();
      }
    });
    target.tvSyncNumber = Utils.findRequiredViewAsType(view, R.id.tvSyncNumber, "field 'tvSyncNumber'", TextView.class);
    target.tvNotify = Utils.findRequiredViewAsType(view, R.id.tvNotify, "field 'tvNotify'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", MISAViewPager.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    View misaSupport = Utils.findRequiredView(view, R.id.act_main_layoutMisaSupport, "field 'ivMisaSuport' and method 'onClickMisaSuport'");
    // castView throws, naming the field, if the view found at act_main_layoutMisaSupport is not an
    // ImageView.
    target.ivMisaSuport = Utils.castView(misaSupport, R.id.act_main_layoutMisaSupport, "field 'ivMisaSuport'", ImageView.class);
    misaSupportView = misaSupport;
    misaSupport.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMisaSuport();
      }
    });
    View sync = Utils.findRequiredView(view, R.id.lnSync, "method 'onClickSync'");
    syncView = sync;
    sync.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSync(v);
      }
    });
    View help = Utils.findRequiredView(view, R.id.lnHelp, "method 'onClickHelp'");
    helpView = help;
    help.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelp(v);
      }
    });
    View notification = Utils.findRequiredView(view, R.id.act_main_layoutNotify, "method 'onClickNotification'");
    notifyView = notification;
    notification.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotification(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the activity's view fields
    // can still be cleared below.
    ReservationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.ivHamburger = null;
    target.tvSyncNumber = null;
    target.tvNotify = null;
    target.mViewPager = null;
    target.mDrawerLayout = null;
    target.ivMisaSuport = null;

    // Clearing each listener drops the view's reference to the anonymous listener, which captures
    // the activity.
    hamburgerView.setOnClickListener(null);
    hamburgerView = null;
    misaSupportView.setOnClickListener(null);
    misaSupportView = null;
    syncView.setOnClickListener(null);
    syncView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    notifyView.setOnClickListener(null);
    notifyView = null;
  }
}
