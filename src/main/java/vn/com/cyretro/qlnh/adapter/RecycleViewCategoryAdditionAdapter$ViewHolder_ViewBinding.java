/*
 * ButterKnife binding for the topping-category row holder: the constructor looks up the required
 * tvCategoryName view in the row and assigns it to the holder, and unbind clears that field and
 * the stored target.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewCategoryAdditionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewCategoryAdditionAdapter.ViewHolder target;

  @UiThread
  public RecycleViewCategoryAdditionAdapter$ViewHolder_ViewBinding(RecycleViewCategoryAdditionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewCategoryAdditionAdapter.ViewHolder target = this.target;
    // Because the first unbind nulls the target, a second call fails here rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryName = null;
  }
}
