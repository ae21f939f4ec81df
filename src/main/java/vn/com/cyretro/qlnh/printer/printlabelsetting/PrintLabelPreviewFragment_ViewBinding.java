/*
 * Binds the preview fragment's image view and progress view from a root view, throwing if either
 * id is absent, and clears both fields once on unbind.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintLabelPreviewFragment_ViewBinding implements Unbinder {
  private PrintLabelPreviewFragment target;

  @UiThread
  public PrintLabelPreviewFragment_ViewBinding(PrintLabelPreviewFragment target, View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    // pbLoading is found as a plain View with no cast, which matches the fragment's View-typed
    // field.
    target.pbLoading = Utils.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintLabelPreviewFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
    target.pbLoading = null;
  }
}
