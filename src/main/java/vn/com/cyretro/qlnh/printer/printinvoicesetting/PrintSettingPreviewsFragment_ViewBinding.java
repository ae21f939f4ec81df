/*
 * Binds the five view fields of PrintSettingPreviewsFragment by id from a root view and nulls them
 * on unbind. Required typed lookups make a missing or mistyped view fail right away, with the
 * field named in the message.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintSettingPreviewsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so unbinding twice throws IllegalStateException.
   */
  private PrintSettingPreviewsFragment target;

  @UiThread
  public PrintSettingPreviewsFragment_ViewBinding(PrintSettingPreviewsFragment target,
      View source) {
    this.target = target;

    // The layout id containerToPreview goes to the field containerToPreviews. That container is
    // where renderPreview posts to and places the invoice fragment.
    target.containerToPreviews = Utils.findRequiredViewAsType(source, R.id.containerToPreview, "field 'containerToPreviews'", LinearLayout.class);
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    target.ivInvoicePreviewK58 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK58, "field 'ivInvoicePreviewK58'", ImageView.class);
    target.ivInvoicePreviewK80 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK80, "field 'ivInvoicePreviewK80'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target reference is dropped before the fields are nulled, so after unbind neither the
    // binding nor the fragment holds these views.
    PrintSettingPreviewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerToPreviews = null;
    target.scrInvoicePreview = null;
    target.ivInvoicePreviewK58 = null;
    target.ivInvoicePreviewK80 = null;
    target.pbLoading = null;
  }
}
