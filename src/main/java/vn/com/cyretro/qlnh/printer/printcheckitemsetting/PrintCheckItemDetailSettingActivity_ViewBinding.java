/*
 * Wires PrintCheckItemDetailSettingActivity to its layout. The constructor looks up four required
 * views into the activity's fields and attaches debouncing click listeners that call onAccept,
 * onCancel and onBack. unbind reverses this, clearing the fields and listeners so the views no
 * longer reach the activity.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintCheckItemDetailSettingActivity_ViewBinding implements Unbinder {
  private PrintCheckItemDetailSettingActivity target;

  /**
   * Kept so that unbind can detach the click listeners.
   */
  private View acceptView;

  private View cancelView;

  private View backView;

  @UiThread
  public PrintCheckItemDetailSettingActivity_ViewBinding(PrintCheckItemDetailSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required; ButterKnife throws when the id is absent or the view is of another
    // type.
    target.pbLoadingPreview = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoadingPreview'", ProgressBar.class);
    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'onAccept'");
    acceptView = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks before calling the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAccept(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintCheckItemDetailSettingActivity target = this.target;
    // A second unbind is an error: target is set to null on the first call, so this guard throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoadingPreview = null;
    target.lnPrint = null;
    target.ivPreview = null;
    target.tvTitle = null;

    // Listeners are cleared because each anonymous listener captures the activity; leaving them
    // set would keep it reachable from the views.
    acceptView.setOnClickListener(null);
    acceptView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
