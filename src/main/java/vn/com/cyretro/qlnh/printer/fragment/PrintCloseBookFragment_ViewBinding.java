package vn.com.cyretro.qlnh.printer.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintCloseBookFragment_ViewBinding implements Unbinder {
  private PrintCloseBookFragment target;

  @UiThread
  public PrintCloseBookFragment_ViewBinding(PrintCloseBookFragment target, View source) {
    this.target = target;

    // The fragment field is named layoutContainer, but it binds to the view with id lnContainer.
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.lnContainer, "field 'layoutContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintCloseBookFragment target = this.target;
    // Nulling target makes each binding single-use: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContainer = null;
  }
}
