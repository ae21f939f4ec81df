/*
 * Connects ScanCodeCouponDialog's annotated fields to views found in an inflated layout and routes
 * the scan-image click to onViewClicked. Construction looks up each required view by ID and type.
 * unbind clears those fields and the click listener, and it may run only once.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import vn.com.cyretro.qlnh.R;

public class ScanCodeCouponDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private ScanCodeCouponDialog target;

  /**
   * Kept so that unbind can remove its click listener.
   */
  private View viewImgScanbarcode;

  @UiThread
  public ScanCodeCouponDialog_ViewBinding(ScanCodeCouponDialog target, View source) {
    this.target = target;

    View view;
    target.zxingDecoratedBarcodeView = Utils.findRequiredViewAsType(source, R.id.zxingDecoratedBarcodeView, "field 'zxingDecoratedBarcodeView'", CompoundBarcodeView.class);
    target.tvCameraNotGranted = Utils.findRequiredViewAsType(source, R.id.tvCameraNotGranted, "field 'tvCameraNotGranted'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", TextView.class);
    // One lookup serves both the field and the click handler, so the message names both.
    view = Utils.findRequiredView(source, R.id.imgScanbarcode, "field 'imgScanbarcode' and method 'onViewClicked'");
    target.imgScanbarcode = Utils.castView(view, R.id.imgScanbarcode, "field 'imgScanbarcode'", ImageView.class);
    viewImgScanbarcode = view;
    // ButterKnife's debouncing listener ignores a second click arriving right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCodeCouponDialog target = this.target;
    // A second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingDecoratedBarcodeView = null;
    target.tvCameraNotGranted = null;
    target.llTitle = null;
    target.imgScanbarcode = null;

    // Removing the listener drops its reference to the dialog through the captured target.
    viewImgScanbarcode.setOnClickListener(null);
    viewImgScanbarcode = null;
  }
}
