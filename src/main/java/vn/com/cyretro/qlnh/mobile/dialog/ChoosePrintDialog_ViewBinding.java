/*
 * Looks up four required views by ID in the inflated layout and assigns them to the dialog's
 * fields. unbind clears them and can run only once.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ChoosePrintDialog_ViewBinding implements Unbinder {
  private ChoosePrintDialog target;

  @UiThread
  public ChoosePrintDialog_ViewBinding(ChoosePrintDialog target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws, naming the field in the message, when an ID is
    // missing or of the wrong view type.
    target.rvPrints = Utils.findRequiredViewAsType(source, R.id.rv_prints, "field 'rvPrints'", RecyclerView.class);
    target.dialogKeyBtnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    target.dialogKeyBtnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
    target.imgSetting = Utils.findRequiredViewAsType(source, R.id.img_setting, "field 'imgSetting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePrintDialog target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPrints = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
    target.imgSetting = null;
  }
}
