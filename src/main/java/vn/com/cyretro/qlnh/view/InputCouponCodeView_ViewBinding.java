/*
 * Binds the view fields of InputCouponCodeView to children of a source view by id, and wires its
 * three clickable containers to onViewClicked. The constructor fills every field and fails with an
 * exception naming the field when an id is missing or has the wrong type. unbind then nulls the
 * same fields and detaches the listeners. The three clickable views are kept so that unbind can
 * remove their listeners, and unbind works once: a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class InputCouponCodeView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private InputCouponCodeView target;

  private View viewBtnClear;

  private View viewBtnSearchCoupon;

  private View viewBtnScanBarcodeCoupon;

  @UiThread
  public InputCouponCodeView_ViewBinding(final InputCouponCodeView target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the id is missing or the view is not
    // an EditText.
    target.edtInputCoupon = Utils.findRequiredViewAsType(source, R.id.edtInputCoupon, "field 'edtInputCoupon'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
    target.ivClearRed = Utils.findRequiredViewAsType(source, R.id.ivClearRed, "field 'ivClearRed'", ImageView.class);
    // Fetched first as a plain View because the same view is both cast into the field and given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.rlBtnClear, "field 'rlBtnClear' and method 'onViewClicked'");
    target.rlBtnClear = Utils.castView(view, R.id.rlBtnClear, "field 'rlBtnClear'", RelativeLayout.class);
    viewBtnClear = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivSearchCoupon = Utils.findRequiredViewAsType(source, R.id.ivSearchCoupon, "field 'ivSearchCoupon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlBtnSearchCoupon, "field 'rlBtnSearchCoupon' and method 'onViewClicked'");
    target.rlBtnSearchCoupon = Utils.castView(view, R.id.rlBtnSearchCoupon, "field 'rlBtnSearchCoupon'", RelativeLayout.class);
    viewBtnSearchCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.llCouponInfo = Utils.findRequiredViewAsType(source, R.id.llCouponInfo, "field 'llCouponInfo'", LinearLayout.class);
    target.ivScanbarcodeCoupon = Utils.findRequiredViewAsType(source, R.id.ivScanbarcodeCoupon, "field 'ivScanbarcodeCoupon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlBtnScanBarcodeCoupon, "field 'rlBtnScanBarcodeCoupon' and method 'onViewClicked'");
    target.rlBtnScanBarcodeCoupon = Utils.castView(view, R.id.rlBtnScanBarcodeCoupon, "field 'rlBtnScanBarcodeCoupon'", RelativeLayout.class);
    viewBtnScanBarcodeCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCouponStatus = Utils.findRequiredViewAsType(source, R.id.tvCouponStatus, "field 'tvCouponStatus'", TextView.class);
    target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tvCouponName, "field 'tvCouponName'", TextView.class);
    target.tvCouponValue = Utils.findRequiredViewAsType(source, R.id.tvCouponValue, "field 'tvCouponValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the others, so this call leaves the binding in the cleared state
    // that the check rejects the next time.
    InputCouponCodeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtInputCoupon = null;
    target.ivClear = null;
    target.ivClearRed = null;
    target.rlBtnClear = null;
    target.ivSearchCoupon = null;
    target.rlBtnSearchCoupon = null;
    target.llSearch = null;
    target.llCouponInfo = null;
    target.ivScanbarcodeCoupon = null;
    target.rlBtnScanBarcodeCoupon = null;
    target.tvCouponStatus = null;
    target.tvCouponName = null;
    target.tvCouponValue = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target.
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    viewBtnSearchCoupon.setOnClickListener(null);
    viewBtnSearchCoupon = null;
    viewBtnScanBarcodeCoupon.setOnClickListener(null);
    viewBtnScanBarcodeCoupon = null;
  }
}
