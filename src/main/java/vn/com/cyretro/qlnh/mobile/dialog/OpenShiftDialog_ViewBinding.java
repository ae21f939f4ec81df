/*
 * Connects OpenShiftDialog to its layout. The constructor looks up each view by ID, stores it in
 * the dialog's matching field, and wires four clickable views to the dialog's handler methods
 * through DebouncingOnClickListener. unbind reverses this by clearing the fields and click
 * listeners and the stored target, and it refuses a second call.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OpenShiftDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled. It is set to null in unbind, which is how a repeated
   * unbind is detected.
   */
  private OpenShiftDialog target;

  /**
   * References to the four clickable views are kept only so unbind can remove their click
   * listeners.
   */
  private View viewGermanyOpeningCash;

  private View viewAccept;

  private View viewCancel;

  private View viewMoneyFirstShift;

  @UiThread
  public OpenShiftDialog_ViewBinding(OpenShiftDialog target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws if the ID is absent from the layout or the view
    // has another type. The quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.tvFromTime = Utils.findRequiredViewAsType(source, R.id.tvFromTime, "field 'tvFromTime'", TextView.class);
    target.tvToTime = Utils.findRequiredViewAsType(source, R.id.tvToTime, "field 'tvToTime'", TextView.class);
    // Looked up as a plain View first because the same view both fills a field and receives a
    // click listener. castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tvMoneyFirstShift, "field 'tvMoneyFirstShift' and method 'onClickFirstMoney'");
    target.tvMoneyFirstShift = Utils.castView(view, R.id.tvMoneyFirstShift, "field 'tvMoneyFirstShift'", TextView.class);
    viewMoneyFirstShift = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding one to the
    // dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFirstMoney();
      }
    });
    target.spnShift = Utils.findRequiredViewAsType(source, R.id.spnShift, "field 'spnShift'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onClickAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    viewAccept = view;
    // Routes accept clicks to onClickAccept, which starts the save or server check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    target.lnContentOtherNational = Utils.findRequiredViewAsType(source, R.id.lnContentOtherNational, "field 'lnContentOtherNational'", LinearLayout.class);
    target.lnContentGermany = Utils.findRequiredViewAsType(source, R.id.lnContentGermany, "field 'lnContentGermany'", LinearLayout.class);
    target.tvGermanyCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvGermanyCashierTitle, "field 'tvGermanyCashierTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash' and method 'onClickGermanyOpeningCash'");
    target.tvGermanyOpeningCash = Utils.castView(view, R.id.tvGermanyOpeningCash, "field 'tvGermanyOpeningCash'", TextView.class);
    viewGermanyOpeningCash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGermanyOpeningCash();
      }
    });
  }

  /**
   * Must be called once. It clears the target first, then nulls all twelve view fields and
   * detaches the four click listeners so the views no longer call into the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    OpenShiftDialog target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvFromTime = null;
    target.tvToTime = null;
    target.tvMoneyFirstShift = null;
    target.spnShift = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.lnContentOtherNational = null;
    target.lnContentGermany = null;
    target.tvGermanyCashierTitle = null;
    target.tvGermanyOpeningCash = null;

    viewMoneyFirstShift.setOnClickListener(null);
    viewMoneyFirstShift = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewGermanyOpeningCash.setOnClickListener(null);
    viewGermanyOpeningCash = null;
  }
}
