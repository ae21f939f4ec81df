/*
 * Connects a SwitchUserPopup to its layout. The constructor fills the popup's four view fields
 * and, through debounced listeners, routes taps on the current-user, add-user and logout rows to
 * clickCurrentUser, clickAddUser and clickLogoutUser. The three row views are kept here so unbind
 * can detach their listeners after setting the popup's fields to null.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SwitchUserPopup_ViewBinding implements Unbinder {
  private SwitchUserPopup target;

  /**
   * viewSource, viewSource0 and viewSource1 hold the current-user, add-user and logout rows, in
   * that order.
   */
  private View viewSource;

  private View viewSource0;

  private View viewSource1;

  @UiThread
  public SwitchUserPopup_ViewBinding(SwitchUserPopup target, View source) {
    this.target = target;

    View view;
    // If any of these ids is missing from source, the lookup throws, so binding fails at once.
    target.imgCurrentAvatar = Utils.findRequiredViewAsType(source, R.id.imgCurrentAvatar, "field 'imgCurrentAvatar'", ImageView.class);
    target.tvCurrentUserName = Utils.findRequiredViewAsType(source, R.id.tvCurrentUserName, "field 'tvCurrentUserName'", TextView.class);
    target.rvSwitchUser = Utils.findRequiredViewAsType(source, R.id.rvSwitchUser, "field 'rvSwitchUser'", RecyclerView.class);
    target.tvTitleSwitchUser = Utils.findRequiredViewAsType(source, R.id.tvTitleSwitchUser, "field 'tvTitleSwitchUser'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lnCurrentUser, "method 'clickCurrentUser'");
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCurrentUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnAddUser, "method 'clickAddUser'");
    viewSource0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnLogoutUser, "method 'clickLogoutUser'");
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogoutUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchUserPopup target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCurrentAvatar = null;
    target.tvCurrentUserName = null;
    target.rvSwitchUser = null;
    target.tvTitleSwitchUser = null;

    // Listeners are detached so the rows no longer call into the popup after unbinding.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource0.setOnClickListener(null);
    viewSource0 = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
  }
}
