/*
 * Binds and releases the five views of a printer row holder in ChoosePrintDialogAdapter. The
 * constructor looks up each view by ID in the row and assigns it to the matching holder field. The
 * string argument names that field in the error findRequiredViewAsType raises when a view is
 * missing or has the wrong type. unbind nulls the same five fields.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ChoosePrintDialogAdapter$ChoosePrintDialogHolder_ViewBinding implements Unbinder {
  private ChoosePrintDialogAdapter.ChoosePrintDialogHolder target;

  @UiThread
  public ChoosePrintDialogAdapter$ChoosePrintDialogHolder_ViewBinding(
      ChoosePrintDialogAdapter.ChoosePrintDialogHolder target, View source) {
    this.target = target;

    target.linearPrintInfor = Utils.findRequiredViewAsType(source, R.id.linear_print_infor, "field 'linearPrintInfor'", LinearLayout.class);
    target.imgActive = Utils.findRequiredViewAsType(source, R.id.img_active, "field 'imgActive'", ImageView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.img_connect, "field 'imgConnect'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtIP = Utils.findRequiredViewAsType(source, R.id.txt_ip, "field 'txtIP'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePrintDialogAdapter.ChoosePrintDialogHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearPrintInfor = null;
    target.imgActive = null;
    target.imgConnect = null;
    target.txtName = null;
    target.txtIP = null;
  }
}
