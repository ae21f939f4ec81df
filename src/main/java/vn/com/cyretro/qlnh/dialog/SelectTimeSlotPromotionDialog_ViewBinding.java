/*
 * Connects six views of a SelectTimeSlotPromotionDialog layout to fields on the dialog in the
 * style of ButterKnife: a title, close container, maximum-quantity text, item list and two
 * buttons. The constructor assigns each field from the source view, and unbind nulls them all
 * along with its own reference.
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

public class SelectTimeSlotPromotionDialog_ViewBinding implements Unbinder {
  private SelectTimeSlotPromotionDialog target;

  @UiThread
  public SelectTimeSlotPromotionDialog_ViewBinding(SelectTimeSlotPromotionDialog target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, naming
    // the field in the message.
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
    SelectTimeSlotPromotionDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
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
