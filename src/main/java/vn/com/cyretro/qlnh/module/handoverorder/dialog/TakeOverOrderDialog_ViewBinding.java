/*
 * Connects TakeOverOrderDialog's views and click handlers to a given root view, and later
 * disconnects them. The constructor looks up each required view by ID, assigns it to the dialog's
 * field and attaches debouncing click listeners that call onClickSearch, onClearSearchText,
 * onAccept and onCancel. The four clickable views are kept here so unbind can detach their
 * listeners. unbind may run only once after construction, and a second call throws.
 */
package vn.com.cyretro.qlnh.module.handoverorder.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class TakeOverOrderDialog_ViewBinding implements Unbinder {
  private TakeOverOrderDialog target;

  private View imgSearchView;

  private View imgBtnClearSearchTextView;

  private View btnOkView;

  private View btnCancelView;

  @UiThread
  public TakeOverOrderDialog_ViewBinding(TakeOverOrderDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    // A view that is required but missing from source throws rather than leaving the field null,
    // with the given text naming the field and the method.
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onClickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    imgSearchView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on OK does not run
    // onAccept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageView.class);
    imgBtnClearSearchTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchText();
      }
    });
    target.autoCompleteSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'autoCompleteSearch'", AutoCompleteForRecycleViewAllOrder.class);
    target.rcTakeOver = Utils.findRequiredViewAsType(source, R.id.rcTakeOver, "field 'rcTakeOver'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onAccept'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept(p0);
      }
    });
    // btnCancel has no field on the dialog, so only its listener is bound, and the view is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeOverOrderDialog target = this.target;
    // target is nulled on the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the dialog from holding views after they are torn down.
    target.tvTitle = null;
    target.imgBack = null;
    target.imgSearch = null;
    target.imgBtnClearSearchText = null;
    target.autoCompleteSearch = null;
    target.rcTakeOver = null;
    target.btnOk = null;

    // Removing the listeners drops the views' references back to the dialog through the click
    // handlers.
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
    imgBtnClearSearchTextView.setOnClickListener(null);
    imgBtnClearSearchTextView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
