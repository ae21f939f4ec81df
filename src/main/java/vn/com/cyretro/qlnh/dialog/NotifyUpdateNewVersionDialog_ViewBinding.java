/*
 * Finds the seven views the update-notice dialog uses in its inflated layout and stores them in
 * its fields. Clicks on the message text, update button, skip link and close area all go to the
 * dialog's single onViewClicked handler, which gets the tapped view and switches on its id. The
 * four clickable views are also held here so unbind can remove their listeners; unbind then clears
 * the dialog's fields and refuses to run twice.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class NotifyUpdateNewVersionDialog_ViewBinding implements Unbinder {
  private NotifyUpdateNewVersionDialog target;

  /**
   * This and the next three views are kept so their listeners can still be detached after the
   * dialog's fields are cleared.
   */
  private View tvMessageView;

  private View btnUpdateView;

  private View tvSkipView;

  private View btnCloseView;

  @UiThread
  public NotifyUpdateNewVersionDialog_ViewBinding(final NotifyUpdateNewVersionDialog target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView, naming the field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvMessage, "field 'tvMessage' and method 'onViewClicked'");
    target.tvMessage = Utils.castView(view, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    tvMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view lets one handler tell the four sources apart by id; clicks are
        // debounced before they reach it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    btnUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tvVersionName, "field 'tvVersionName'", TextView.class);
    target.tvMessageUpdate = Utils.findRequiredViewAsType(source, R.id.tvMessageUpdate, "field 'tvMessageUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    // The close control is a RelativeLayout, not a Button, so the layout must declare it as that
    // class or this cast fails.
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", RelativeLayout.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyUpdateNewVersionDialog target = this.target;
    // A second call fails here; this.target is nulled right after so that this check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnUpdate = null;
    target.tvSkip = null;
    target.tvVersionName = null;
    target.tvMessageUpdate = null;
    target.btnClose = null;

    // Removing the listeners drops the anonymous classes that capture the dialog.
    tvMessageView.setOnClickListener(null);
    tvMessageView = null;
    btnUpdateView.setOnClickListener(null);
    btnUpdateView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
