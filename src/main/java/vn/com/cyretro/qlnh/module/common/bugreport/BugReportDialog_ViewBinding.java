/*
 * Connects a BugReportDialog to its inflated layout. The constructor looks up each view by id,
 * stores it in the dialog's field and attaches click handlers that call back into the dialog;
 * unbind undoes all of this. The five View fields hold the clickable views only so that unbind can
 * detach their listeners later. The layout must already exist in source when this is constructed.
 * Both the title close button and the cancel button are routed to the same clickClose handler.
 */
package vn.com.cyretro.qlnh.module.common.bugreport;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class BugReportDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, and that is how a repeated unbind is detected.
   */
  private BugReportDialog target;

  private View viewBtnAccept;

  private View viewTrickInstallApk;

  private View viewBtnTitleClose;

  private View viewBtnCancel;

  private View viewImgHelp;

  @UiThread
  public BugReportDialog_ViewBinding(BugReportDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent from
    // source. A layout missing any of these views therefore stops construction here instead of
    // leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.edFullname = Utils.findRequiredViewAsType(source, R.id.edFullname, "field 'edFullname'", EditText.class);
    target.edPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edPhoneNumber, "field 'edPhoneNumber'", EditText.class);
    target.edBugDetail = Utils.findRequiredViewAsType(source, R.id.edBugDetail, "field 'edBugDetail'", EditText.class);
    target.imgBtnClearFullname = Utils.findRequiredViewAsType(source, R.id.imgBtnClearFullname, "field 'imgBtnClearFullname'", ImageButton.class);
    target.imgBtnClearPhoneNumber = Utils.findRequiredViewAsType(source, R.id.imgBtnClearPhoneNumber, "field 'imgBtnClearPhoneNumber'", ImageButton.class);
    target.imgBtnClearBugDetail = Utils.findRequiredViewAsType(source, R.id.imgBtnClearBugDetail, "field 'imgBtnClearBugDetail'", ImageButton.class);
    // The accept button is both stored in a field and given a handler. It is looked up once as a
    // plain View and then cast, so the field and the listener use the same instance.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnContinue' and method 'clickContinue'");
    target.btnContinue = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnContinue'", Button.class);
    viewBtnAccept = view;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled on the main thread, so a quick double tap does not call clickContinue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickContinue();
      }
    });
    target.cbAttachDB = Utils.findRequiredViewAsType(source, R.id.cbAttachDB, "field 'cbAttachDB'", CheckBox.class);
    target.cbCheckMail = Utils.findRequiredViewAsType(source, R.id.cbCheckMail, "field 'cbCheckMail'", CheckBox.class);
    // This view only gets a handler and is not kept in any dialog field, so viewTrickInstallApk is
    // its only reference for unbind.
    view = Utils.findRequiredView(source, R.id.tvTrickInstallApk, "method 'tvTrickInstallApkClicked'");
    viewTrickInstallApk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvTrickInstallApkClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'clickClose'");
    viewBtnTitleClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'clickClose'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_help, "method 'clickHelp'");
    viewImgHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelp(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BugReportDialog target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared, so a second
    // unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.edFullname = null;
    target.edPhoneNumber = null;
    target.edBugDetail = null;
    target.imgBtnClearFullname = null;
    target.imgBtnClearPhoneNumber = null;
    target.imgBtnClearBugDetail = null;
    target.btnContinue = null;
    target.cbAttachDB = null;
    target.cbCheckMail = null;

    // Clearing the listeners stops the anonymous handlers, which captured the old target, from
    // running after unbind or keeping the dialog reachable.
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
    viewTrickInstallApk.setOnClickListener(null);
    viewTrickInstallApk = null;
    viewBtnTitleClose.setOnClickListener(null);
    viewBtnTitleClose = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewImgHelp.setOnClickListener(null);
    viewImgHelp = null;
  }
}
