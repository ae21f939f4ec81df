/*
 * Connects the fragment's five view fields to views found by id in the inflated layout and nulls
 * them again on unbind. The constructor must run before the fragment touches those fields, and
 * unbind may be called only once per binding.
 */
package vn.com.cyretro.qlnh.printer.printkitchensetting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintKitchenPreviewFragment_ViewBinding implements Unbinder {
  private PrintKitchenPreviewFragment target;

  @UiThread
  public PrintKitchenPreviewFragment_ViewBinding(PrintKitchenPreviewFragment target, View source) {
    this.target = target;

    // Butter Knife throws if a view with this id is missing or is not of the given type; the
    // quoted field name goes into that error message.
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.flPreview, "field 'flPreview'", FrameLayout.class);
    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
    target.scrPreview = Utils.findRequiredViewAsType(source, R.id.scrPreview, "field 'scrPreview'", ScrollView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintKitchenPreviewFragment target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call is caught by the check
    // above.
    this.target = null;

    target.flPreview = null;
    target.lnPrint = null;
    target.scrPreview = null;
    target.ivPreview = null;
    target.pbLoading = null;
  }
}
