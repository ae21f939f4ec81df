/*
 * Binds the accept, cancel and back buttons, the title and three ViewPagers of
 * LANPrintKitchenSettingFragment with ButterKnife. Each button tap goes through a debounced
 * listener to onAccept, onCancel or onBack. The three button views are also kept here so unbind
 * can detach their listeners after clearing the fragment's fields. unbind works only once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class LANPrintKitchenSettingFragment_ViewBinding implements Unbinder {
  private LANPrintKitchenSettingFragment target;

  /**
   * Raw views of the three clickable buttons, held only so unbind can remove their listeners.
   */
  private View acceptView;

  private View closeView;

  private View backView;

  @UiThread
  public LANPrintKitchenSettingFragment_ViewBinding(final LANPrintKitchenSettingFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAccept'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccept();
      }
    });
    // The id dialog_key_btnCancel fills the field btnClose, and its tap calls onCancel, so all
    // three names refer to the same button.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnClose' and method 'onCancel'");
    target.btnClose = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    // The id viewPager maps to mViewPager, and the other two pagers use onceItemViewPager and
    // onceItemSplitViewPager. All three must exist in the layout, or binding throws.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mOnceItemViewPager = Utils.findRequiredViewAsType(source, R.id.onceItemViewPager, "field 'mOnceItemViewPager'", ViewPager.class);
    target.mOnceItemSplitViewPager = Utils.findRequiredViewAsType(source, R.id.onceItemSplitViewPager, "field 'mOnceItemSplitViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LANPrintKitchenSettingFragment target = this.target;
    // target is nulled right after this check, so a second unbind always fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAccept = null;
    target.btnClose = null;
    target.tvTitle = null;
    target.imgBtnBack = null;
    target.mViewPager = null;
    target.mOnceItemViewPager = null;
    target.mOnceItemSplitViewPager = null;

    // Removing the listeners drops the anonymous classes that capture target.
    acceptView.setOnClickListener(null);
    acceptView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
