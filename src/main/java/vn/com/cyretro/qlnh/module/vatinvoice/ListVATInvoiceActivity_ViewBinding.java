/*
 * Binds the back button of ListVATInvoiceActivity to its onViewClicked method and removes that
 * binding again in unbind.
 */
package vn.com.cyretro.qlnh.module.vatinvoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListVATInvoiceActivity_ViewBinding implements Unbinder {
  private ListVATInvoiceActivity target;

  private View btnLeftView;

  @UiThread
  public ListVATInvoiceActivity_ViewBinding(ListVATInvoiceActivity target) {
    // Uses the window's decor view as the root for looking up btnLeft.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListVATInvoiceActivity_ViewBinding(final ListVATInvoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when btnLeft is absent; the text names the method in that error.
    view = Utils.findRequiredView(source, R.id.btnLeft, "method 'onViewClicked'");
    btnLeftView = view;
    // DebouncingOnClickListener ignores clicks that follow each other too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Works once: it clears target, so a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ListVATInvoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
