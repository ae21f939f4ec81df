/*
 * Wires a fragment's view fields and two button handlers to an inflated layout, in the ButterKnife
 * manner. The constructor looks up each view by ID, casts it, stores it on the target, and
 * attaches debouncing click listeners to the two buttons. The lookups are required, so a layout
 * that lacks one of these IDs, or holds a view of another type, fails at construction. unbind
 * reverses the work: it clears every field and both listeners and drops the target, and it may run
 * only once per binding.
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
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

/**
 * Binds the views and clicks of SendRequestDraftBillBy5FoodIdFragment; unbind clears them.
 */
public class SendRequestDraftBillBy5FoodIdFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, which is how a second unbind is detected.
   */
  private SendRequestDraftBillBy5FoodIdFragment target;

  /**
   * The button view is kept here so unbind can still remove its listener after the target's field
   * has been cleared.
   */
  private View viewbtnSendIntrodu5Food;
  private View viewbtnSendRequestPayment;

  @UiThread
  public SendRequestDraftBillBy5FoodIdFragment_ViewBinding(final SendRequestDraftBillBy5FoodIdFragment target, View source) {
    this.target = target;

    View view;
    target.lnCustomerSearch = Utils.findRequiredViewAsType(source, R.id.lnCustomerSearch, "field 'lnCustomerSearch'", LinearLayout.class);
    target.lnCustomerInfo = Utils.findRequiredViewAsType(source, R.id.lnCustomerInfo, "field 'lnCustomerInfo'", LinearLayout.class);
    target.lnCustomerNotExist = Utils.findRequiredViewAsType(source, R.id.lnCustomerNotExist, "field 'lnCustomerNotExist'", LinearLayout.class);
    target.mctvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.mctvPhoneNumber, "field 'mctvPhoneNumber'", MISAAutoCompleteTextViewSearch.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", TextView.class);
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'etFullName'", EditText.class);
    target.et5FoodID = Utils.findRequiredViewAsType(source, R.id.et5FoodID, "field 'et5FoodID'", TextView.class);
    target.etEmailName = Utils.findRequiredViewAsType(source, R.id.etEmailName, "field 'etEmailName'", TextView.class);
    target.imgCustomerAvatar = Utils.findRequiredViewAsType(source, R.id.imgCustomerAvatar, "field 'imgCustomerAvatar'", ImageView.class);
    target.inputCouponView = Utils.findRequiredViewAsType(source, R.id.inputCouponView, "field 'inputCouponView'", InputCouponCodeView.class);
    target.llInputCouponCode = Utils.findRequiredViewAsType(source, R.id.llInputCouponCode, "field 'llInputCouponCode'", LinearLayout.class);
    // The button is both stored as a field and given a click handler, so it is looked up as a
    // plain view and cast in a separate step.
    view = Utils.findRequiredView(source, R.id.btnSendIntrodu5Food, "field 'btnSendIntrodu5Food' and method 'onSendIntroduce5Food'");
    target.btnSendIntrodu5Food = Utils.castView(view, R.id.btnSendIntrodu5Food, "field 'btnSendIntrodu5Food'", Button.class);
    viewbtnSendIntrodu5Food = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendIntroduce5Food();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment' and method 'onSendRequestPayment25Food'");
    target.btnSendRequestPayment = Utils.castView(view, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment'", Button.class);
    viewbtnSendRequestPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendRequestPayment25Food();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRequestDraftBillBy5FoodIdFragment target = this.target;
    // A second unbind fails loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnCustomerSearch = null;
    target.lnCustomerInfo = null;
    target.lnCustomerNotExist = null;
    target.mctvPhoneNumber = null;
    target.etPhone = null;
    target.etFullName = null;
    target.et5FoodID = null;
    target.etEmailName = null;
    target.imgCustomerAvatar = null;
    target.inputCouponView = null;
    target.llInputCouponCode = null;
    target.btnSendIntrodu5Food = null;
    target.btnSendRequestPayment = null;

    // Listeners are removed so the views no longer reach the fragment through the handlers.
    viewbtnSendIntrodu5Food.setOnClickListener(null);
    viewbtnSendIntrodu5Food = null;

    viewbtnSendRequestPayment.setOnClickListener(null);
    viewbtnSendRequestPayment = null;
  }
}
