/*
 * Binds the views of a printer row to its holder's fields and wires the expand-menu button. The
 * constructor looks up each view by id in the inflated row and stores it on the holder. unbind
 * later clears those fields and the one click listener. unbind may run only once per instance,
 * since it nulls target and throws on a second call.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.Swipe.SwipeLayout;

public class PrintSettingAdapter$PrintTypeChildHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private PrintSettingAdapter.PrintTypeChildHolder target;

  /**
   * Kept only so that unbind can detach the click listener set on the expand button.
   */
  private View expandMenuView;

  @UiThread
  public PrintSettingAdapter$PrintTypeChildHolder_ViewBinding(
      final PrintSettingAdapter.PrintTypeChildHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another class; the
    // quoted text names the field in that error message.
    target.swipePrint = Utils.findRequiredViewAsType(source, R.id.swipe_print, "field 'swipePrint'", SwipeLayout.class);
    target.linearPrintInfor = Utils.findRequiredViewAsType(source, R.id.linear_print_infor, "field 'linearPrintInfor'", LinearLayout.class);
    target.imgActive = Utils.findRequiredViewAsType(source, R.id.img_active, "field 'imgActive'", ImageView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.img_connect, "field 'imgConnect'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.txtIP = Utils.findRequiredViewAsType(source, R.id.txt_ip, "field 'txtIP'", TextView.class);
    target.linearControl = Utils.findRequiredViewAsType(source, R.id.linear_control, "field 'linearControl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgExpandMoreMenu, "field 'imgExpandMoreMenu' and method 'onExpandMoreMenu'");
    target.imgExpandMoreMenu = Utils.castView(view, R.id.imgExpandMoreMenu, "field 'imgExpandMoreMenu'", ImageView.class);
    expandMenuView = view;
    // ButterKnife's debouncing listener drops repeat clicks that come before the main thread
    // re-enables it, then forwards the click to the holder's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExpandMoreMenu(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSettingAdapter.PrintTypeChildHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipePrint = null;
    target.linearPrintInfor = null;
    target.imgActive = null;
    target.imgConnect = null;
    target.txtName = null;
    target.imgEdit = null;
    target.imgDelete = null;
    target.txtIP = null;
    target.linearControl = null;
    target.imgExpandMoreMenu = null;

    expandMenuView.setOnClickListener(null);
    expandMenuView = null;
  }
}
