/*
 * Uses ButterKnife to connect the activity's btnLeft view to its onViewClicked handler, and
 * removes that link again in unbind. By default the view is looked up in the window's decor view.
 * The click goes through ButterKnife's debouncing listener, which filters out rapid repeat clicks.
 */
package vn.com.cyretro.qlnh.module.vatinvoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MobileListVATInvoiceActivity_ViewBinding implements Unbinder {
  private MobileListVATInvoiceActivity target;

  private View btnLeftView;

  @UiThread
  public MobileListVATInvoiceActivity_ViewBinding(MobileListVATInvoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileListVATInvoiceActivity_ViewBinding(final MobileListVATInvoiceActivity target, View source) {
    this.target = target;

    View view;
    // Throws if btnLeft is missing from the layout; the string names the binding in that error
    // message.
    view = Utils.findRequiredView(source, R.id.btnLeft, "method 'onViewClicked'");
    btnLeftView = view;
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
    MobileListVATInvoiceActivity target = this.target;
    // unbind is allowed only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
