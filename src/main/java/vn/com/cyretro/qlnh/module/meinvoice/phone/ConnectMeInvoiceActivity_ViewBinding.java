/*
 * Binds the title and back button of ConnectMeInvoiceActivity to their views and clears them in
 * unbind, which throws if called a second time.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ConnectMeInvoiceActivity_ViewBinding implements Unbinder {
  private ConnectMeInvoiceActivity target;

  @UiThread
  public ConnectMeInvoiceActivity_ViewBinding(ConnectMeInvoiceActivity target) {
    // Looks the views up in the window's decor view, so it only works after the activity's content
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectMeInvoiceActivity_ViewBinding(ConnectMeInvoiceActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectMeInvoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
  }
}
