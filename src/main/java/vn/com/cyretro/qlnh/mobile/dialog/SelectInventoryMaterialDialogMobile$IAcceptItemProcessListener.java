/*
 * A callback pair: onAccept receives a quantity with a list of InventoryItemMaterial, and onCancel
 * takes no arguments.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.object.InventoryItemMaterial;

public interface SelectInventoryMaterialDialogMobile$IAcceptItemProcessListener {
    void onAccept(double quantity, List<InventoryItemMaterial> materials);

    void onCancel();
}
