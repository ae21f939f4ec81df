/*
 * Binds the views of a CheckingCouponDialog layout to the dialog's fields with ButterKnife and
 * routes six clickable views to its handler methods. The constructor finds each view by id in
 * source and casts it to the field's type. It also keeps the clickable views so that unbind can
 * detach their listeners. unbind may run once per binding; it nulls every bound field on the
 * dialog and removes the click listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class CheckingCouponDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private CheckingCouponDialog target;

  /**
   * Kept only so that unbind can remove the listener from this view.
   */
  private View btnCancelView;

  private View btnOkView;

  private View imgSearchCouponView;

  private View imgClearCouponView;

  private View imbClearCouponView;

  private View imgScanbarcodeView;

  @UiThread
  public CheckingCouponDialog_ViewBinding(final CheckingCouponDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCancelDialogClick'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // A DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap calls onCancelDialogClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelDialogClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnOK' and method 'onApplyCouponClick'");
    target.btnOK = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApplyCouponClick();
      }
    });
    // These views are only assigned to fields and get no listener here.
    target.lnInputCoupon = Utils.findRequiredViewAsType(source, R.id.lnInputCoupon, "field 'lnInputCoupon'", LinearLayout.class);
    target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
    target.lnCouponSelected = Utils.findRequiredViewAsType(source, R.id.lnCouponSelected, "field 'lnCouponSelected'", LinearLayout.class);
    target.etCouponCode = Utils.findRequiredViewAsType(source, R.id.etCouponCode, "field 'etCouponCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSearchCoupon, "field 'imgSearchCoupon' and method 'checkCoupon'");
    target.imgSearchCoupon = Utils.castView(view, R.id.imgSearchCoupon, "field 'imgSearchCoupon'", ImageView.class);
    imgSearchCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // checkCoupon is the only handler that receives the clicked view.
        target.checkCoupon(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClearCoupon, "field 'imgClearCoupon' and method 'onClearCouponCode'");
    target.imgClearCoupon = Utils.castView(view, R.id.imgClearCoupon, "field 'imgClearCoupon'", ImageView.class);
    imgClearCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearCouponCode();
      }
    });
    target.tvCouponCode = Utils.findRequiredViewAsType(source, R.id.tvCouponCode, "field 'tvCouponCode'", TextView.class);
    // imbClearCoupon is a different view from imgClearCoupon and calls onDeleteCouponSelected, not
    // onClearCouponCode.
    view = Utils.findRequiredView(source, R.id.imbClearCoupon, "field 'imbClearCoupon' and method 'onDeleteCouponSelected'");
    target.imbClearCoupon = Utils.castView(view, R.id.imbClearCoupon, "field 'imbClearCoupon'", ImageView.class);
    imbClearCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteCouponSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgScanbarcode, "field 'imgScanbarcode' and method 'onClickScanBarcode'");
    target.imgScanbarcode = Utils.castView(view, R.id.imgScanbarcode, "field 'imgScanbarcode'", ImageView.class);
    imgScanbarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScanBarcode();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvCouponInfo = Utils.findRequiredViewAsType(source, R.id.tvCouponInfo, "field 'tvCouponInfo'", TextView.class);
    target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tvCouponName, "field 'tvCouponName'", TextView.class);
    target.tvTimeForApply = Utils.findRequiredViewAsType(source, R.id.tvTimeForApply, "field 'tvTimeForApply'", TextView.class);
    target.tvApplyFor = Utils.findRequiredViewAsType(source, R.id.tvApplyFor, "field 'tvApplyFor'", TextView.class);
    target.tvConditionForApply = Utils.findRequiredViewAsType(source, R.id.tvConditionForApply, "field 'tvConditionForApply'", TextView.class);
    // The shared dialog title and close ids map to tvTitle and btnCloseDialog; the close layout
    // gets no listener here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.btnCloseDialog = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnCloseDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckingCouponDialog target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the dialog drop its references to the views.
    target.btnCancel = null;
    target.btnOK = null;
    target.lnInputCoupon = null;
    target.lnContent = null;
    target.lnCouponSelected = null;
    target.etCouponCode = null;
    target.imgSearchCoupon = null;
    target.imgClearCoupon = null;
    target.tvCouponCode = null;
    target.imbClearCoupon = null;
    target.imgScanbarcode = null;
    target.tvStatus = null;
    target.tvCouponInfo = null;
    target.tvCouponName = null;
    target.tvTimeForApply = null;
    target.tvApplyFor = null;
    target.tvConditionForApply = null;
    target.tvTitle = null;
    target.btnCloseDialog = null;

    // Listeners are removed from the saved views because each listener holds the dialog, and the
    // views may outlive this binding.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    imgSearchCouponView.setOnClickListener(null);
    imgSearchCouponView = null;
    imgClearCouponView.setOnClickListener(null);
    imgClearCouponView = null;
    imbClearCouponView.setOnClickListener(null);
    imbClearCouponView = null;
    imgScanbarcodeView.setOnClickListener(null);
    imgScanbarcodeView = null;
  }
}
