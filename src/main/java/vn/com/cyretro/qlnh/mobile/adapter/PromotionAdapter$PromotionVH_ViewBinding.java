/*
 * Looks up the five views of a promotion row inside the source view, stores them on the holder's
 * fields, and later clears them again. The constructor fills the fields and unbind empties them.
 * unbind works only once, because a second call finds the target already null and throws
 * IllegalStateException.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PromotionAdapter$PromotionVH_ViewBinding implements Unbinder {
  private PromotionAdapter.PromotionVH target;

  @UiThread
  public PromotionAdapter$PromotionVH_ViewBinding(PromotionAdapter.PromotionVH target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is not of the given
    // class, so a layout that drops or retypes any of these five views fails here, when the holder
    // is built.
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
    target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
    target.imgBtnInfo = Utils.findRequiredViewAsType(source, R.id.imgBtnInfo, "field 'imgBtnInfo'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionAdapter.PromotionVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call hits the check above
    // instead of touching a released holder.
    this.target = null;

    target.chkSelector = null;
    target.tvPromotionName = null;
    target.tvPromotionDesc = null;
    target.imgBtnInfo = null;
    target.root = null;
  }
}
