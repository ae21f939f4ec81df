/*
 * Butter Knife view binding for ScanMembershipDialog. The constructor looks up four required views
 * by id, stores them in the dialog's fields, and wires the scan icon's click to onViewClicked
 * through a debouncing listener. unbind reverses this: it clears target first so that a second
 * call throws, then nulls the fields and detaches the listener.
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

public class ScanMembershipDialog_ViewBinding implements Unbinder {
  private ScanMembershipDialog target;

  private View viewImgScanbarcode;

  @UiThread
  public ScanMembershipDialog_ViewBinding(final ScanMembershipDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the string names the field in that message.
    target.zxingDecoratedBarcodeView = Utils.findRequiredViewAsType(source, R.id.zxingDecoratedBarcodeView, "field 'zxingDecoratedBarcodeView'", CompoundBarcodeView.class);
    target.tvCameraNotGranted = Utils.findRequiredViewAsType(source, R.id.tvCameraNotGranted, "field 'tvCameraNotGranted'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", TextView.class);
    View view;
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.imgScanbarcode, "field 'imgScanbarcode' and method 'onViewClicked'");
    target.imgScanbarcode = Utils.castView(view, R.id.imgScanbarcode, "field 'imgScanbarcode'", ImageView.class);
    viewImgScanbarcode = view;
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
    ScanMembershipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingDecoratedBarcodeView = null;
    target.tvCameraNotGranted = null;
    target.llTitle = null;
    target.imgScanbarcode = null;

    // Removing the listener drops the anonymous class's reference to the dialog held by the view.
    viewImgScanbarcode.setOnClickListener(null);
    viewImgScanbarcode = null;
  }
}
