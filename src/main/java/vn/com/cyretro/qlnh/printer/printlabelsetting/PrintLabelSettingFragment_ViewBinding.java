/*
 * Wires PrintLabelSettingFragment's views and clicks for ButterKnife. The constructor finds each
 * required view in the inflated layout, fills btnAccept, btnClose and tvTitle, and attaches
 * debouncing click listeners. The accept button calls onAcceptPress, while the cancel button and
 * imgBtnBack both call onBackPress. unbind clears those fields and listeners and can run only
 * once.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintLabelSettingFragment_ViewBinding implements Unbinder {
  private PrintLabelSettingFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View acceptButtonView;

  private View cancelButtonView;

  private View backButtonView;

  @UiThread
  public PrintLabelSettingFragment_ViewBinding(final PrintLabelSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAcceptPress'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptPress();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnClose' and method 'onBackPress'");
    target.btnClose = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // imgBtnBack gets no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "method 'onBackPress'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintLabelSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a second unbind call throws IllegalStateException.
    this.target = null;

    target.btnAccept = null;
    target.btnClose = null;
    target.tvTitle = null;

    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
