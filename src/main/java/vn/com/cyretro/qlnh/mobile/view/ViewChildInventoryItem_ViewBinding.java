/*
 * Connects ViewChildInventoryItem's ten annotated view fields to views found by id under a source
 * view, and clears them again on unbind. The constructor assigns each id to its matching field and
 * type-checks the checkbox and text views. A missing id or wrong type makes ButterKnife's Utils
 * throw with the field name in the message, so the layout must contain every listed id.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ViewChildInventoryItem_ViewBinding implements Unbinder {
    private ViewChildInventoryItem target;

    @UiThread
    public ViewChildInventoryItem_ViewBinding(ViewChildInventoryItem target, View source) {
        this.target = target;

        target.cbName = Utils.findRequiredViewAsType(source, R.id.cbName, "field 'cbName'", CheckBox.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
        target.tvOutOfStock = Utils.findRequiredView(source, R.id.tvOutOfStock, "field 'tvOutOfStock'");
        target.viewAdd = Utils.findRequiredView(source, R.id.viewAdd, "field 'viewAdd'");
        target.viewSub = Utils.findRequiredView(source, R.id.viewSub, "field 'viewSub'");
        target.tvQuickNote = Utils.findRequiredViewAsType(source, R.id.tvQuickNote, "field 'tvQuickNote'", TextView.class);
        target.menuAddInventory = Utils.findRequiredView(source, R.id.menuAddInventory, "field 'menuAddInventory'");
        target.menuNote = Utils.findRequiredView(source, R.id.menuNote, "field 'menuNote'");
        target.menuChangeQuantity = Utils.findRequiredView(source, R.id.menuChangeQuantity, "field 'menuChangeQuantity'");
        target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewChildInventoryItem target = this.target;
        // Because target is cleared before the fields, a second unbind throws instead of silently
        // repeating. Only the field references are released; listeners already set on the views
        // stay in place.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbName = null;
        target.tvNumber = null;
        target.tvOutOfStock = null;
        target.viewAdd = null;
        target.viewSub = null;
        target.tvQuickNote = null;
        target.menuAddInventory = null;
        target.menuNote = null;
        target.menuChangeQuantity = null;
        target.menuDelete = null;
    }
}
