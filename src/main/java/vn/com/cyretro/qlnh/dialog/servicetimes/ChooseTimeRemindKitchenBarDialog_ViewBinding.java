/*
 * Wires ChooseTimeRemindKitchenBarDialog to its inflated layout. The constructor looks up five
 * views and stores them in the dialog's fields, then attaches click listeners to three buttons. It
 * keeps each of those buttons in a field of its own so unbind can detach the listener later. The
 * cancel and remind buttons both call onViewClicked with the clicked view, so that method has to
 * tell them apart by the view; ibtCancel calls closeDialog instead.
 */
package vn.com.cyretro.qlnh.dialog.servicetimes;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of ChooseTimeRemindKitchenBarDialog; unbind must be called at most once.
 */
public class ChooseTimeRemindKitchenBarDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks the bindings as already released.
   */
  private ChooseTimeRemindKitchenBarDialog target;

  private View viewDialogKeyBtnCancel;

  private View viewDialogKeyBtnRemind;

  private View viewIbtCancel;

  @UiThread
  public ChooseTimeRemindKitchenBarDialog_ViewBinding(final ChooseTimeRemindKitchenBarDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if source lacks the id or the view has another type, so a layout
    // mismatch shows up here, at bind time.
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.edDescription = Utils.findRequiredViewAsType(source, R.id.edServiceAmount, "field 'edDescription'", EditText.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rcvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.rcvTimeSendKitchen, "field 'rcvTimeSendKitchen'", RecyclerView.class);
    target.rcvGroupTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.rcvGroupTimeSendKitchen, "field 'rcvGroupTimeSendKitchen'", RecyclerView.class);
    // The button is kept in a field before its listener is set so that unbind can remove that
    // listener later.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onViewClicked'");
    viewDialogKeyBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnRemind, "method 'onViewClicked'");
    viewDialogKeyBtnRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so the field can be nulled before the dialog's view
    // fields are released.
    ChooseTimeRemindKitchenBarDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.edDescription = null;
    target.tvContent = null;
    target.rcvTimeSendKitchen = null;
    target.rcvGroupTimeSendKitchen = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the dialog.
    viewDialogKeyBtnCancel.setOnClickListener(null);
    viewDialogKeyBtnCancel = null;
    viewDialogKeyBtnRemind.setOnClickListener(null);
    viewDialogKeyBtnRemind = null;
    viewIbtCancel.setOnClickListener(null);
    viewIbtCancel = null;
  }
}
