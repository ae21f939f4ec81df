/*
 * Binds a promotion row's views to PromotionViewHolder fields with ButterKnife and can undo the
 * binding. The constructor looks up the root, checkbox, name text, description text and info
 * button in the row view and fails if any is missing. It wires debounced clicks on the root to
 * clickRoot and on the info button to showInfo. unbind nulls those fields and click listeners, and
 * it works only once per binding.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentOptionFragment$PromotionViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private PaymentOptionFragment.PromotionViewHolder target;

  /**
   * Kept so unbind can detach the root's click listener after the holder's field has been nulled.
   */
  private View viewRoot;

  private View viewImgBtnInfo;

  @UiThread
  public PaymentOptionFragment$PromotionViewHolder_ViewBinding(final PaymentOptionFragment.PromotionViewHolder target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the view with this id is missing.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'clickRoot'");
    target.root = view;
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot();
      }
    });
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
    target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnInfo, "field 'imgBtnInfo' and method 'showInfo'");
    target.imgBtnInfo = view;
    viewImgBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showInfo(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionFragment.PromotionViewHolder target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.chkSelector = null;
    target.tvPromotionName = null;
    target.tvPromotionDesc = null;
    target.imgBtnInfo = null;

    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewImgBtnInfo.setOnClickListener(null);
    viewImgBtnInfo = null;
  }
}
