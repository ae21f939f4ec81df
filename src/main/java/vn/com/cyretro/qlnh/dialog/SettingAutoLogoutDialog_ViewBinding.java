/*
 * Wires the auto logout dialog's views to its fields and routes clicks on the close, cancel and
 * accept views to onViewClicked. The three clickable views are also kept here so that unbind can
 * remove their listeners. unbind nulls the dialog's fields and throws if it is called again.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SettingAutoLogoutDialog_ViewBinding implements Unbinder {
  private SettingAutoLogoutDialog target;

  /**
   * Kept only so unbind can detach the click listener; the same holds for the next two fields.
   */
  private View ivCloseView;

  private View btnCancelView;

  private View btnAcceptView;

  @UiThread
  public SettingAutoLogoutDialog_ViewBinding(final SettingAutoLogoutDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so a missing id throws here.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // Forwards to onViewClicked, which tells the three views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvOptions = Utils.findRequiredViewAsType(source, R.id.rcvOptions, "field 'rcvOptions'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onViewClicked'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the
    // current one, so a quick double tap on Accept saves and dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switchCompat, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAutoLogoutDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.rcvOptions = null;
    target.btnCancel = null;
    target.btnAccept = null;
    target.switchCompat = null;

    // Listeners are removed so that the views no longer call into the dialog after unbinding.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
  }
}
