/*
 * Connects HandOverOrderActivity to its layout with ButterKnife. The one-argument constructor
 * binds against the window's decor view. The two-argument one finds each required view by ID,
 * casts it into the target's field and attaches a debouncing click listener to six views. imgClose
 * and btnCancel both call onCancel and fill no field. unbind nulls the ten fields, removes the six
 * listeners and throws if it is called twice.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

/**
 * Binds the fields and click handlers of HandOverOrderActivity to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class HandOverOrderActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to detect a repeat call.
   */
  private HandOverOrderActivity target;

  /**
   * Views held only so unbind can remove their listeners.
   */
  private View viewImgBtnClearSearchText;

  private View viewCbCheckAll;

  private View viewBtnHandOver;

  private View viewImgSearch;

  private View viewImgClose;

  private View viewBtnCancel;

  @UiThread
  public HandOverOrderActivity_ViewBinding(HandOverOrderActivity target) {
    // Uses the decor view, so the content view must already be set or the lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandOverOrderActivity_ViewBinding(HandOverOrderActivity target, View source) {
    this.target = target;

    View view;
    // edSearch is a field only; its text handling belongs to the activity.
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", AutoCompleteForRecycleViewAllOrder.class);
    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageView.class);
    viewImgBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchText();
      }
    });
    // A CheckBox toggles its own checked state before its click listener runs, so checkAll sees
    // the new state.
    view = Utils.findRequiredView(source, R.id.cbCheckAll, "field 'cbCheckAll' and method 'checkAll'");
    target.cbCheckAll = Utils.castView(view, R.id.cbCheckAll, "field 'cbCheckAll'", CheckBox.class);
    viewCbCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAll();
      }
    });
    target.tvTotalSelected = Utils.findRequiredViewAsType(source, R.id.tvTotalSelected, "field 'tvTotalSelected'", TextView.class);
    target.rcHandOver = Utils.findRequiredViewAsType(source, R.id.rcHandOver, "field 'rcHandOver'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnHandOver, "field 'btnHandOver' and method 'onHandOver'");
    target.btnHandOver = Utils.castView(view, R.id.btnHandOver, "field 'btnHandOver'", Button.class);
    viewBtnHandOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHandOver();
      }
    });
    target.spnOrderStatus = Utils.findRequiredViewAsType(source, R.id.spnOrderStatus, "field 'spnOrderStatus'", Spinner.class);
    target.spnSearchType = Utils.findRequiredViewAsType(source, R.id.spnSearchType, "field 'spnSearchType'", Spinner.class);
    // Stored as a plain View, so no cast is made.
    target.viewDividerSpinner = Utils.findRequiredView(source, R.id.view_divider_spinner, "field 'viewDividerSpinner'");
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onClickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    viewImgSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    // Bound only for its click; the target has no field for this view.
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onCancel'");
    viewImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // A second view leading to the same onCancel, so either close control gives the same result.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    viewBtnCancel = view;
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
    HandOverOrderActivity target = this.target;
    // A repeat unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edSearch = null;
    target.imgBtnClearSearchText = null;
    target.cbCheckAll = null;
    target.tvTotalSelected = null;
    target.rcHandOver = null;
    target.btnHandOver = null;
    target.spnOrderStatus = null;
    target.spnSearchType = null;
    target.viewDividerSpinner = null;
    target.imgSearch = null;

    // Each click view loses its listener and its reference here, matching the six attached in the
    // constructor.
    viewImgBtnClearSearchText.setOnClickListener(null);
    viewImgBtnClearSearchText = null;
    viewCbCheckAll.setOnClickListener(null);
    viewCbCheckAll = null;
    viewBtnHandOver.setOnClickListener(null);
    viewBtnHandOver = null;
    viewImgSearch.setOnClickListener(null);
    viewImgSearch = null;
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
