/*
 * Butter Knife binding that assigns the check box with id tvCheckBox to the auto-logout view
 * holder's field. unbind clears that field. The holder reference is dropped on the first unbind,
 * so a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class SettingAutoLogoutItemAdapter$SettingAutoLogoutViewHolder_ViewBinding implements Unbinder {
  private SettingAutoLogoutItemAdapter.SettingAutoLogoutViewHolder holder;

  @UiThread
  public SettingAutoLogoutItemAdapter$SettingAutoLogoutViewHolder_ViewBinding(
      SettingAutoLogoutItemAdapter.SettingAutoLogoutViewHolder target, View source) {
    this.holder = target;

    target.tvCheckBox = Utils.findRequiredViewAsType(source, R.id.tvCheckBox, "field 'tvCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAutoLogoutItemAdapter.SettingAutoLogoutViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the field is nulled, which makes any repeat call fail at the
    // check above.
    this.holder = null;

    holder.tvCheckBox = null;
  }
}
