/*
 * Connects HandOverOrderMobileActivity to its phone layout with ButterKnife. Each required view is
 * found by ID and cast into the target's field, and six views get debouncing click listeners. Here
 * select-all is a TextView, the hand-over button is btnOk, and tvCancel and btnCancel both call
 * onCancel. unbind clears the ten fields and six listeners and throws on a second call.
 */
package vn.com.cyretro.qlnh.module.handoverorder;

import android.view.View;
import android.widget.Button;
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
 * Binds the fields and click handlers of HandOverOrderMobileActivity to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class HandOverOrderMobileActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; used to detect a repeat call.
   */
  private HandOverOrderMobileActivity target;

  private View viewImgSearch;

  private View viewImgBtnClearSearchText;

  private View viewTvCheckAll;

  private View viewBtnOk;

  private View viewTvCancel;

  private View viewBtnCancel;

  @UiThread
  public HandOverOrderMobileActivity_ViewBinding(HandOverOrderMobileActivity target) {
    // Binds against the decor view, so setContentView must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandOverOrderMobileActivity_ViewBinding(HandOverOrderMobileActivity target, View source) {
    this.target = target;

    View view;
    // The spinners are fields only; their selection handling belongs to the activity.
    target.spnOrderStatus = Utils.findRequiredViewAsType(source, R.id.spnOrderStatus, "field 'spnOrderStatus'", Spinner.class);
    target.spnSearchType = Utils.findRequiredViewAsType(source, R.id.spnSearchType, "field 'spnSearchType'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onClickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    viewImgSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageView.class);
    viewImgBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchText();
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", AutoCompleteForRecycleViewAllOrder.class);
    target.rcHandOver = Utils.findRequiredViewAsType(source, R.id.rcHandOver, "field 'rcHandOver'", RecyclerView.class);
    // A TextView stands in for the tablet CheckBox, so checkAll gets no toggled checked state from
    // the view itself.
    view = Utils.findRequiredView(source, R.id.tvCheckAll, "field 'tvCheckAll' and method 'checkAll'");
    target.tvCheckAll = Utils.castView(view, R.id.tvCheckAll, "field 'tvCheckAll'", TextView.class);
    viewTvCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAll();
      }
    });
    target.tvTotalSelected = Utils.findRequiredViewAsType(source, R.id.tvTotalSelected, "field 'tvTotalSelected'", TextView.class);
    // The view with ID btnOk is stored in the btnHandOver field, keeping the same field name as
    // the tablet screen.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnHandOver' and method 'onHandOver'");
    target.btnHandOver = Utils.castView(view, R.id.btnOk, "field 'btnHandOver'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHandOver();
      }
    });
    target.viewDividerSpinner = Utils.findRequiredView(source, R.id.view_divider_spinner, "field 'viewDividerSpinner'");
    // Bound only for its click, with no field; tvCancel and btnCancel both lead to onCancel.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onCancel'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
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
    HandOverOrderMobileActivity target = this.target;
    // Fails fast on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnOrderStatus = null;
    target.spnSearchType = null;
    target.imgSearch = null;
    target.imgBtnClearSearchText = null;
    target.edSearch = null;
    target.rcHandOver = null;
    target.tvCheckAll = null;
    target.tvTotalSelected = null;
    target.btnHandOver = null;
    target.viewDividerSpinner = null;

    // Removes the six listeners attached in the constructor and drops the held views.
    viewImgSearch.setOnClickListener(null);
    viewImgSearch = null;
    viewImgBtnClearSearchText.setOnClickListener(null);
    viewImgBtnClearSearchText = null;
    viewTvCheckAll.setOnClickListener(null);
    viewTvCheckAll = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
