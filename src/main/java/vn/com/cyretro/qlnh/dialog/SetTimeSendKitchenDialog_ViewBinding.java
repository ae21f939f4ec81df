/*
 * Finds the dialog's two lists, its title text and its close button in the inflated layout and
 * stores them in the dialog's fields. unbind nulls those fields and throws if it is called a
 * second time.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SetTimeSendKitchenDialog_ViewBinding implements Unbinder {
  private SetTimeSendKitchenDialog target;

  @UiThread
  public SetTimeSendKitchenDialog_ViewBinding(SetTimeSendKitchenDialog target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so initView can use
    // these fields without null checks.
    target.rcvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.rcvTimeSendKitchen, "field 'rcvTimeSendKitchen'", RecyclerView.class);
    target.rcvGroupTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.rcvGroupTimeSendKitchen, "field 'rcvGroupTimeSendKitchen'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnClose'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetTimeSendKitchenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvTimeSendKitchen = null;
    target.rcvGroupTimeSendKitchen = null;
    target.tvTitle = null;
    target.btnClose = null;
  }
}
