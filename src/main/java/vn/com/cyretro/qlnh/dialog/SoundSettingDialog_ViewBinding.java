/*
 * Connects SoundSettingDialog's two checkboxes and two seek bars to the layout and routes three
 * buttons to it: Save to clickSave, and both Cancel and the title close button to clickCancel. The
 * constructor finds each view by ID, failing when one is missing or of another type, and keeps the
 * buttons so unbind can later clear the fields and remove their listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of SoundSettingDialog; unbind must be called at most once.
 */
public class SoundSettingDialog_ViewBinding implements Unbinder {
  private SoundSettingDialog target;

  /**
   * The three button views are kept only so unbind can remove their click listeners.
   */
  private View viewBtnSave;

  private View viewBtnCancel;

  private View viewBtnTitleDialogClose;

  @UiThread
  public SoundSettingDialog_ViewBinding(final SoundSettingDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is missing or the view has another type.
    target.cbRequestPaymentSound = Utils.findRequiredViewAsType(source, R.id.cbRequestPaymentSound, "field 'cbRequestPaymentSound'", CheckBox.class);
    target.sbRequestPaymentSound = Utils.findRequiredViewAsType(source, R.id.sbRequestPaymentSound, "field 'sbRequestPaymentSound'", SeekBar.class);
    target.cbServeSound = Utils.findRequiredViewAsType(source, R.id.cbServeSound, "field 'cbServeSound'", CheckBox.class);
    target.sbServeSound = Utils.findRequiredViewAsType(source, R.id.sbServeSound, "field 'sbServeSound'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'clickSave'");
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'clickCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCancel();
      }
    });
    // The title close button runs the same handler as Cancel.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'clickCancel'");
    viewBtnTitleDialogClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundSettingDialog target = this.target;
    // The target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbRequestPaymentSound = null;
    target.sbRequestPaymentSound = null;
    target.cbServeSound = null;
    target.sbServeSound = null;

    // Removing the listeners stops the buttons from calling into the unbound dialog.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnTitleDialogClose.setOnClickListener(null);
    viewBtnTitleDialogClose = null;
  }
}
