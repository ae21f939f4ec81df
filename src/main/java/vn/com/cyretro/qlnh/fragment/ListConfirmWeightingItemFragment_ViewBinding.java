/*
 * Binds the fragment's annotated view fields by ID from the inflated layout and wires the back
 * button to onBack, then undoes all of it in unbind. The constructor throws when a required view
 * is missing or of the wrong type, and unbind may run only once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

public class ListConfirmWeightingItemFragment_ViewBinding implements Unbinder {
  private ListConfirmWeightingItemFragment target;

  private View backButtonView;

  @UiThread
  public ListConfirmWeightingItemFragment_ViewBinding(final ListConfirmWeightingItemFragment target,
      View source) {
    this.target = target;

    View view;
    target.rvWeighItemConfirm = Utils.findRequiredViewAsType(source, R.id.rvWeighItemConfirm, "field 'rvWeighItemConfirm'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.editTextSearchCondition = Utils.findRequiredViewAsType(source, R.id.editTextSearchCondition, "field 'editTextSearchCondition'", MISAAutoCompleteTextViewSearch.class);
    // The back button's view is kept so that unbind can remove its click listener;
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has just handled.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListConfirmWeightingItemFragment target = this.target;
    // A second unbind throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWeighItemConfirm = null;
    target.tvNoData = null;
    target.swipeRefresh = null;
    target.editTextSearchCondition = null;
    target.imgBtnBack = null;

    // Removing the listener drops its hold on the fragment, which it captures through target.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
