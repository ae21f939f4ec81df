/*
 * Binds the offline-mode dialog's views to its fields by id and sends clicks on both close views
 * to onViewClicked through debounced listeners. unbind clears the fields and detaches the
 * listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SuggestChangeOfflineModeDialog_ViewBinding implements Unbinder {
  private SuggestChangeOfflineModeDialog target;

  private View tvCloseView;

  private View ivCloseView;

  @UiThread
  public SuggestChangeOfflineModeDialog_ViewBinding(SuggestChangeOfflineModeDialog target,
      View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView; the quoted text names the field in that
    // error.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvViewHelp = Utils.findRequiredViewAsType(source, R.id.tvViewHelp, "field 'tvViewHelp'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvClose, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = view;
    // Keeps its own reference so unbind can detach the listener after the dialog's field is
    // cleared.
    tvCloseView = view;
    // The debouncing listener filters rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = view;
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestChangeOfflineModeDialog target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvViewHelp = null;
    target.tvClose = null;
    target.ivClose = null;

    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
