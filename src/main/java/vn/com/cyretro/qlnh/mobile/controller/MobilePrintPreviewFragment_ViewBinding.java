/*
 * Uses ButterKnife to bind the preview fragment's four view fields: the constructor looks each ID
 * up in the source view and assigns it with a type check, failing if a view is missing or has the
 * wrong class. unbind clears those fields and the target reference.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MobilePrintPreviewFragment_ViewBinding implements Unbinder {
  private MobilePrintPreviewFragment target;

  @UiThread
  public MobilePrintPreviewFragment_ViewBinding(MobilePrintPreviewFragment target, View source) {
    this.target = target;

    target.containerToPreview = Utils.findRequiredViewAsType(source, R.id.containerToPreview, "field 'containerToPreview'", LinearLayout.class);
    target.ivInvoicePreviewK58 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK58, "field 'ivInvoicePreviewK58'", ImageView.class);
    target.ivInvoicePreviewK80 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK80, "field 'ivInvoicePreviewK80'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobilePrintPreviewFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerToPreview = null;
    target.ivInvoicePreviewK58 = null;
    target.ivInvoicePreviewK80 = null;
    target.pbLoading = null;
  }
}
