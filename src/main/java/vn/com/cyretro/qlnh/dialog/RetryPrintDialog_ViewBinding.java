/*
 * Connects the retry dialog's Skip and Retry buttons to its skip() and retry() methods. It keeps
 * both views so unbind() can clear their listeners, and findRequiredView fails if either button is
 * absent from the source view.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RetryPrintDialog_ViewBinding implements Unbinder {
  private RetryPrintDialog target;

  private View skipView;

  private View retryView;

  @UiThread
  public RetryPrintDialog_ViewBinding(final RetryPrintDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSkip, "method 'skip'");
    skipView = view;
    // The debouncing listener drops a click that follows another too quickly, which limits double
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRetry, "method 'retry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    skipView.setOnClickListener(null);
    skipView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
