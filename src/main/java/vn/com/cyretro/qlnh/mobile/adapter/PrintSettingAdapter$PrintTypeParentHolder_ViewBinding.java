/*
 * Binds the five views of a header row to the fields of its holder and clears them again on
 * unbind. No listeners are set here, so unbind only nulls fields; the adapter attaches the
 * header's clicks while binding.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintSettingAdapter$PrintTypeParentHolder_ViewBinding implements Unbinder {
  private PrintSettingAdapter.PrintTypeParentHolder target;

  @UiThread
  public PrintSettingAdapter$PrintTypeParentHolder_ViewBinding(
      PrintSettingAdapter.PrintTypeParentHolder target, View source) {
    this.target = target;

    // Every lookup throws if the row layout lacks the id or holds a view of another class, so the
    // layout and these ids must stay in step.
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radioButton'", AppCompatRadioButton.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtAdd = Utils.findRequiredViewAsType(source, R.id.txt_add, "field 'txtAdd'", TextView.class);
    target.linearItemParent = Utils.findRequiredViewAsType(source, R.id.linear_item_parent, "field 'linearItemParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSettingAdapter.PrintTypeParentHolder target = this.target;
    // A second unbind call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearParent = null;
    target.radioButton = null;
    target.txtName = null;
    target.txtAdd = null;
    target.linearItemParent = null;
  }
}
