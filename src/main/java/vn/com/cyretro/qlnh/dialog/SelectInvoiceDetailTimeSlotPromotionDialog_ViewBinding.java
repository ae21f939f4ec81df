/*
 * Binds the six views that SelectInvoiceDetailTimeSlotPromotionDialog uses to its fields, and
 * clears them again through the Unbinder contract. The constructor looks up each view by id in the
 * given source view, and unbind nulls the same fields so the dialog no longer holds them.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SelectInvoiceDetailTimeSlotPromotionDialog_ViewBinding implements Unbinder {
  private SelectInvoiceDetailTimeSlotPromotionDialog target;

  /**
   * Each lookup must find a view of the stated class under that id, or findRequiredViewAsType
   * fails. The quoted field name is used in that failure message.
   */
  @UiThread
  public SelectInvoiceDetailTimeSlotPromotionDialog_ViewBinding(
      SelectInvoiceDetailTimeSlotPromotionDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.btnCloseDialog = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnCloseDialog'", LinearLayout.class);
    target.tvMaxQuantityApply = Utils.findRequiredViewAsType(source, R.id.tvMaxQuantityApply, "field 'tvMaxQuantityApply'", TextView.class);
    target.rcvInventoryItemApply = Utils.findRequiredViewAsType(source, R.id.rcvInventoryItemApply, "field 'rcvInventoryItemApply'", RecyclerView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectInvoiceDetailTimeSlotPromotionDialog target = this.target;
    // A second call throws because target was cleared by the first call. The local copy lets the
    // fields be nulled after this.target has been reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnCloseDialog = null;
    target.tvMaxQuantityApply = null;
    target.rcvInventoryItemApply = null;
    target.btnCancel = null;
    target.btnOK = null;
  }
}
