/*
 * Wires ChooseTimeSendKitchenDialog to its layout: the constructor fills the dialog's four view
 * fields and attaches click listeners that call closeDialog from two buttons and clickAccept from
 * a third. The three clickable views are kept in fields so that unbind can detach their listeners
 * later. A second unbind throws IllegalStateException, and after unbind the dialog's bound fields
 * are null.
 */
package vn.com.cyretro.qlnh.dialog.servicetimes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of ChooseTimeSendKitchenDialog; unbind must be called at most once.
 */
public class ChooseTimeSendKitchenDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private ChooseTimeSendKitchenDialog target;

  private View viewDialogKeyBtnCancel;

  private View viewIbtCancel;

  private View viewDialogKeyBtnAccept;

  @UiThread
  public ChooseTimeSendKitchenDialog_ViewBinding(final ChooseTimeSendKitchenDialog target, View source) {
    this.target = target;

    View view;
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rcvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.rcvTimeSendKitchen, "field 'rcvTimeSendKitchen'", RecyclerView.class);
    target.rcvGroupTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.rcvGroupTimeSendKitchen, "field 'rcvGroupTimeSendKitchen'", RecyclerView.class);
    // findRequiredView throws if source lacks the id, so the layout must contain every id used
    // here.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'closeDialog'");
    viewDialogKeyBtnCancel = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // reset, so a fast double tap calls closeDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtCancel, "method 'closeDialog'");
    viewIbtCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'clickAccept'");
    viewDialogKeyBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTimeSendKitchenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any view is released, so the check above catches a repeated unbind.
    this.target = null;

    target.tvDialogTitle = null;
    target.tvContent = null;
    target.rcvTimeSendKitchen = null;
    target.rcvGroupTimeSendKitchen = null;

    // The anonymous listeners capture target, so they are removed to stop the views keeping the
    // dialog reachable.
    viewDialogKeyBtnCancel.setOnClickListener(null);
    viewDialogKeyBtnCancel = null;
    viewIbtCancel.setOnClickListener(null);
    viewIbtCancel = null;
    viewDialogKeyBtnAccept.setOnClickListener(null);
    viewDialogKeyBtnAccept = null;
  }
}
