/*
 * Fills the fragment's annotated view fields from the inflated layout and wires the send button to
 * onSendRequestPayment25Food; unbind undoes both. The constructor must run after inflation,
 * because each lookup fails when the layout lacks the id or holds a view of another type. Once
 * unbind has run, the binding cannot be used again.
 */
package vn.com.cyretro.qlnh.mobile.controller;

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

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;

public class SendRequestDraftBillByScanCodeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SendRequestDraftBillByScanCodeFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same button.
   */
  private View btnSendRequestPaymentView;

  @UiThread
  public SendRequestDraftBillByScanCodeFragment_ViewBinding(
      final SendRequestDraftBillByScanCodeFragment target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the field if the id is absent or the view is not of the given
    // class.
    target.zxingDecoratedBarcodeView = Utils.findRequiredViewAsType(source,
        R.id.zxingDecoratedBarcodeView, "field 'zxingDecoratedBarcodeView'", CompoundBarcodeView.class);
    target.lnBarCodeResult = Utils.findRequiredViewAsType(source, R.id.lnBarCodeResult, "field 'lnBarCodeResult'", LinearLayout.class);
    target.lnCustomerInfo = Utils.findRequiredViewAsType(source, R.id.lnCustomerInfo, "field 'lnCustomerInfo'", LinearLayout.class);
    // The description names both the field and the method, so a missing button reports both in the
    // error.
    view = Utils.findRequiredView(source, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment' and method 'onSendRequestPayment25Food'");
    target.btnSendRequestPayment = Utils.castView(view, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment'", Button.class);
    btnSendRequestPaymentView = view;
    // The library's debouncing listener ignores repeated taps delivered before the first one has
    // been handled, so a double tap does not send the request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendRequestPayment25Food();
      }
    });
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'etFullName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", TextView.class);
    target.etEmailName = Utils.findRequiredViewAsType(source, R.id.etEmailName, "field 'etEmailName'", TextView.class);
    target.et5FoodID = Utils.findRequiredViewAsType(source, R.id.et5FoodID, "field 'et5FoodID'", TextView.class);
    target.tvCameraNotGranted = Utils.findRequiredViewAsType(source, R.id.tvCameraNotGranted, "field 'tvCameraNotGranted'", TextView.class);
    target.imgCustomerAvatar = Utils.findRequiredViewAsType(source, R.id.imgCustomerAvatar, "field 'imgCustomerAvatar'", ImageView.class);
    target.inputCouponView = Utils.findRequiredViewAsType(source, R.id.inputCouponView, "field 'inputCouponView'", InputCouponCodeView.class);
    target.llInputCouponCode = Utils.findRequiredViewAsType(source, R.id.llInputCouponCode, "field 'llInputCouponCode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws instead of clearing the fields twice.
    SendRequestDraftBillByScanCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingDecoratedBarcodeView = null;
    target.lnBarCodeResult = null;
    target.lnCustomerInfo = null;
    target.btnSendRequestPayment = null;
    target.etFullName = null;
    target.etPhone = null;
    target.etEmailName = null;
    target.et5FoodID = null;
    target.tvCameraNotGranted = null;
    target.imgCustomerAvatar = null;
    target.inputCouponView = null;
    target.llInputCouponCode = null;

    // Removing the listener drops the inner class's reference to the fragment, so the button no
    // longer holds it.
    btnSendRequestPaymentView.setOnClickListener(null);
    btnSendRequestPaymentView = null;
  }
}
