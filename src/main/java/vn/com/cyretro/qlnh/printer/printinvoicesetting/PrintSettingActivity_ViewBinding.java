/*
 * Connects the six view fields of PrintSettingActivity to views found by id under a root view, and
 * clears them on unbind. Each lookup is required and typed, so a missing or wrongly typed view
 * fails at bind time with a message naming the field.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws IllegalStateException.
   */
  private PrintSettingActivity target;

  @UiThread
  public PrintSettingActivity_ViewBinding(PrintSettingActivity target, View source) {
    this.target = target;

    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    // The cancel button's id maps to the field btnClose.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    target.containerToPrint = Utils.findRequiredViewAsType(source, R.id.containerToPrint, "field 'containerToPrint'", FrameLayout.class);
    target.containerToPreview = Utils.findRequiredViewAsType(source, R.id.containerToPreview, "field 'containerToPreview'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the reference be dropped first and the fields nulled afterwards, so
    // neither the binding nor the activity keeps any view after unbind.
    PrintSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAccept = null;
    target.btnClose = null;
    target.imgBtnBack = null;
    target.containerToPrint = null;
    target.containerToPreview = null;
    target.tvTitle = null;
  }
}
