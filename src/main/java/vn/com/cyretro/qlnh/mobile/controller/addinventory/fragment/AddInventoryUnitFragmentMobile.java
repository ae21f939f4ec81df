package vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment;

import vn.com.cyretro.qlnh.dialog.AddNewUnitDialog;
import vn.com.cyretro.qlnh.object.Unit;

/**
 * The add-unit form shown inside the phone's add-item screen: the unit dialog's job, embedded in
 * the screen's content. Once the unit is saved it is handed on and the form goes back.
 */
public class AddInventoryUnitFragmentMobile extends AddNewUnitDialog {

    public interface OnUnitAddedListener {
        void onUnitAdded(Unit unit);
    }

    public void setOnUnitAddedListener(OnUnitAddedListener listener) {
        setDialogListener((dialog, unit) -> {
            listener.onUnitAdded(unit);
            dialog.dismiss();
        });
    }
}
