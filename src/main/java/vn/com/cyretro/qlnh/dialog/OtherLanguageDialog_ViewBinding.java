/*
 * Connects an OtherLanguageDialog to the views of its layout, following the Butterknife Unbinder
 * pattern. The constructor looks up each required view in the source view and stores it in the
 * matching target field. The accept button, the email row and the phone row also get debouncing
 * click listeners, and each of them forwards the click to target.onViewClicked. unbind() clears
 * those fields, detaches the listeners and refuses a second call.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OtherLanguageDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind; null means the bindings are already cleared.
   */
  private OtherLanguageDialog target;

  /**
   * The three views below are kept only so that unbind can detach the listeners attached in the
   * constructor.
   */
  private View acceptView;

  private View contactEmailView;

  private View contactPhoneView;

  @UiThread
  public OtherLanguageDialog_ViewBinding(OtherLanguageDialog target, View source) {
    this.target = target;

    View view;
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnClose'", LinearLayout.class);
    target.tvSupportLanguage = Utils.findRequiredViewAsType(source, R.id.tvSupportLanguage, "field 'tvSupportLanguage'", TextView.class);
    target.tvOtherLanguage = Utils.findRequiredViewAsType(source, R.id.tvOtherLanguage, "field 'tvOtherLanguage'", TextView.class);
    // A single lookup serves two purposes: the view is cast into the btnAccept field, and it also
    // receives the click listener below.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onViewClicked'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.tvContactEmail = Utils.findRequiredViewAsType(source, R.id.tvContactEmail, "field 'tvContactEmail'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tvContactPhone, "field 'tvContactPhone'", TextView.class);
    // The email and phone rows have no target field of their own, so they are bound only to
    // forward clicks.
    view = Utils.findRequiredView(source, R.id.lnContactEmail, "method 'onViewClicked'");
    contactEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnContactPhone, "method 'onViewClicked'");
    contactPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherLanguageDialog target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.btnClose = null;
    target.tvSupportLanguage = null;
    target.tvOtherLanguage = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.tvContactEmail = null;
    target.tvContactPhone = null;

    // Removing the listeners drops the anonymous classes that still reference the dialog.
    acceptView.setOnClickListener(null);
    acceptView = null;
    contactEmailView.setOnClickListener(null);
    contactEmailView = null;
    contactPhoneView.setOnClickListener(null);
    contactPhoneView = null;
  }
}
