/*
 * Binds the dialog's annotated fields to views by id and attaches click handlers that call
 * onClickCloseDialog and sendAllOrder. A required view that is missing or has the wrong type makes
 * the binding fail with an error. unbind clears the fields and listeners, and calling it a second
 * time throws.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SendKitChenBarHistoryDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private SendKitChenBarHistoryDialog target;

  /**
   * Kept so that unbind can detach its click listener.
   */
  private View btnCloseView;

  private View sendAllOrderView;

  @UiThread
  public SendKitChenBarHistoryDialog_ViewBinding(SendKitChenBarHistoryDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.mSpnFilterType = Utils.findRequiredViewAsType(source, R.id.spnFilterType, "field 'mSpnFilterType'", Spinner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'mBtnClose' and method 'onClickCloseDialog'");
    target.mBtnClose = Utils.castView(view, R.id.btnClose, "field 'mBtnClose'", Button.class);
    btnCloseView = view;
    // Debounced listener from ButterKnife that drops rapid repeat taps before calling the dialog's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseDialog();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvSendAllOrder, "field 'tvSendAllOrder' and method 'sendAllOrder'");
    target.tvSendAllOrder = Utils.castView(view, R.id.tvSendAllOrder, "field 'tvSendAllOrder'", TextView.class);
    sendAllOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAllOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendKitChenBarHistoryDialog target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mSpnFilterType = null;
    target.mViewPager = null;
    target.mBtnClose = null;
    target.searchView = null;
    target.tvSendAllOrder = null;

    // Removing the listeners releases their references to the dialog.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    sendAllOrderView.setOnClickListener(null);
    sendAllOrderView = null;
  }
}
