/*
 * Extends the parent binding. The super constructor binds the shared scanner views, then this
 * class adds llTitleBottom and binds the click on imgScanbarcode again. The new listener replaces
 * the parent's and calls the subclass's onViewClicked. unbind clears this class's bindings before
 * calling super.unbind.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ScanInventoryItemDialog_ViewBinding extends ScanMembershipDialog_ViewBinding {
  private ScanInventoryItemDialog target;

  private View viewImgScanbarcode;

  @UiThread
  public ScanInventoryItemDialog_ViewBinding(final ScanInventoryItemDialog target, View source) {
    super(target, source);

    this.target = target;

    target.llTitleBottom = Utils.findRequiredViewAsType(source, R.id.llTitleBottom, "field 'llTitleBottom'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgScanbarcode, "method 'onViewClicked'");
    viewImgScanbarcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ScanInventoryItemDialog target = this.target;
    // A second unbind throws here, before the parent's bindings are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitleBottom = null;

    viewImgScanbarcode.setOnClickListener(null);
    viewImgScanbarcode = null;

    super.unbind();
  }
}
