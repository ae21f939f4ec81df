/*
 * Fills the PaymentOptionFragment view fields from its inflated layout and connects five clickable
 * views to fragment methods; unbind reverses this. All lookups happen in the constructor against
 * one root view. An id that is absent or bound to the wrong class throws at once, and the
 * exception message carries the quoted field or method name. The fragment reference and the click
 * views stay here until unbind, which clears target and throws if it is called a second time.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

/**
 * View binding for PaymentOptionFragment: looks up the bound views and attaches the handlers;
 * unbind releases them.
 */
public class PaymentOptionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses the null state to reject repeated
   * calls.
   */
  private PaymentOptionFragment target;

  /**
   * Holds the add-customer button for unbind, because the fragment itself keeps no reference to
   * it.
   */
  private View viewbtnAddCustomer_0;
  /**
   * Copies of the clickable views; unbind clears the matching fragment fields first, so these
   * copies are needed to remove the listeners.
   */
  private View viewbtnAddPromotion_1;
  private View viewbtnTimeSlot_2;
  private View viewbtnCheckCoupon_3;
  private View viewimgBtnSearchCardCode_4;

  /**
   * Needs the UI thread and a source view containing every id used below; binding proceeds top to
   * bottom, so a failure partway leaves earlier fragment fields assigned.
   */
  @UiThread
  public PaymentOptionFragment_ViewBinding(final PaymentOptionFragment target, View source) {
    this.target = target;
    View view;
    // The type argument makes the lookup reject a view of the wrong class here instead of failing
    // later when the fragment uses it.
    target.autoTextCardNo = Utils.findRequiredViewAsType(source, R.id.autoTextCardNo, "field 'autoTextCardNo'", AutoCompleteTextView.class);
    target.autoTextCustomer = Utils.findRequiredViewAsType(source, R.id.autoTextCustomer, "field 'autoTextCustomer'", MISAAutoCompleteTextViewSearch.class);
    target.btnAddPromotion = Utils.findRequiredViewAsType(source, R.id.btnAddPromotion, "field 'btnAddPromotion'", IconButton.class);
    target.btnCheckCoupon = Utils.findRequiredViewAsType(source, R.id.btnCheckCoupon, "field 'btnCheckCoupon'", IconButton.class);
    target.btnTimeSlot = Utils.findRequiredViewAsType(source, R.id.btnTimeSlot, "field 'btnTimeSlot'", IconButton.class);
    target.imgBtnSearchCardCode = Utils.findRequiredViewAsType(source, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode'", ImageButton.class);
    target.imgIconCardNo = Utils.findRequiredViewAsType(source, R.id.imgIconCardNo, "field 'imgIconCardNo'", ImageView.class);
    target.imgIconCustomerName = Utils.findRequiredViewAsType(source, R.id.imgIconCustomerName, "field 'imgIconCustomerName'", ImageView.class);
    // No type check here: layoutCoupon and layoutTimeSlot accept any View.
    target.layoutCoupon = Utils.findRequiredView(source, R.id.layoutCoupon, "field 'layoutCoupon'");
    target.layoutTimeSlot = Utils.findRequiredView(source, R.id.layoutTimeSlot, "field 'layoutTimeSlot'");
    target.lnFooterButtonBox = Utils.findRequiredViewAsType(source, R.id.lnFooterButtonBox, "field 'lnFooterButtonBox'", LinearLayout.class);
    target.recyclerPromotion = Utils.findRequiredViewAsType(source, R.id.recyclerPromotion, "field 'recyclerPromotion'", RecyclerView.class);
    target.tvCardRank = Utils.findRequiredViewAsType(source, R.id.tvCardRank, "field 'tvCardRank'", TextView.class);
    // Used only for its click handler and never assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.btnAddCustomer, "method 'addCustomerCard'");
    viewbtnAddCustomer_0 = view;
    // The debouncing listener drops a click that comes before the previous click has been posted
    // back, so rapid taps run addCustomerCard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCustomerCard();
      }
    });
    // Finds the same view already stored in target.btnAddPromotion, so the handler is attached to
    // that IconButton.
    view = Utils.findRequiredView(source, R.id.btnAddPromotion, "method 'addPromotion'");
    viewbtnAddPromotion_1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTimeSlot, "method 'btnTimeSlot'");
    viewbtnTimeSlot_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through; the other handlers take no parameter.
        target.btnTimeSlot(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckCoupon, "method 'onShowCheckingCouponDialog'");
    viewbtnCheckCoupon_3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowCheckingCouponDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnSearchCardCode, "method 'searchCardCode'");
    viewimgBtnSearchCardCode_4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchCardCode();
      }
    });
  }

  /**
   * Overrides must call super to keep the release steps below.
   */
  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so later calls hit the check above.
    this.target = null;

    // The fragment stops referring to any view of this layout after these assignments.
    target.autoTextCardNo = null;
    target.autoTextCustomer = null;
    target.btnAddPromotion = null;
    target.btnCheckCoupon = null;
    target.btnTimeSlot = null;
    target.imgBtnSearchCardCode = null;
    target.imgIconCardNo = null;
    target.imgIconCustomerName = null;
    target.layoutCoupon = null;
    target.layoutTimeSlot = null;
    target.lnFooterButtonBox = null;
    target.recyclerPromotion = null;
    target.tvCardRank = null;
    // Detaching the anonymous listener removes the view's hold on the fragment captured in it; the
    // null check skips a view that is already cleared.
    if (viewbtnAddCustomer_0 != null) {
      viewbtnAddCustomer_0.setOnClickListener(null);
    }
    viewbtnAddCustomer_0 = null;
    if (viewbtnAddPromotion_1 != null) {
      viewbtnAddPromotion_1.setOnClickListener(null);
    }
    viewbtnAddPromotion_1 = null;
    if (viewbtnTimeSlot_2 != null) {
      viewbtnTimeSlot_2.setOnClickListener(null);
    }
    viewbtnTimeSlot_2 = null;
    if (viewbtnCheckCoupon_3 != null) {
      viewbtnCheckCoupon_3.setOnClickListener(null);
    }
    viewbtnCheckCoupon_3 = null;
    if (viewimgBtnSearchCardCode_4 != null) {
      viewimgBtnSearchCardCode_4.setOnClickListener(null);
    }
    viewimgBtnSearchCardCode_4 = null;
  }
}
