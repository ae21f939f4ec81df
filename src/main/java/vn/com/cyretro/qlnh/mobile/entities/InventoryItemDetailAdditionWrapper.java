package vn.com.cyretro.qlnh.mobile.entities;

import android.widget.EditText;

import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

/**
 * An addition in the addition picker, with whether it is picked and the note box that is being
 * typed in, if any.
 */
public class InventoryItemDetailAdditionWrapper {
    private InventoryItemDetailAddition addition;
    private boolean selected;
    private EditText editText;

    public InventoryItemDetailAddition getAddition() {
        return addition;
    }

    public void setAddition(InventoryItemDetailAddition addition) {
        this.addition = addition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }
}
