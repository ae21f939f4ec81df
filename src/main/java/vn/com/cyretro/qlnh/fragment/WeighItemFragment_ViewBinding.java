/*
 * Binds WeighItemFragment's container frame through ButterKnife when the view is created, and
 * unbind clears that field once, throwing on a second call.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class WeighItemFragment_ViewBinding implements Unbinder {
  private WeighItemFragment target;

  @UiThread
  public WeighItemFragment_ViewBinding(WeighItemFragment target, View source) {
    this.target = target;

    // Fails at once if the layout has no FrameLayout with this id.
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeighItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field stops the fragment from holding the view after unbinding.
    target.layoutContainer = null;
  }
}
