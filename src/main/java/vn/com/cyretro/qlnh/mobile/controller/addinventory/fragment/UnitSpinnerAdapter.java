/*
 * Spinner adapter used by onUnitAdded that lists each Unit by its name with start gravity,
 * matching the anonymous adapter built in setupUnitSpinner; it also stores the fragment reference.
 */
package vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment;

import android.app.Activity;
import android.view.Gravity;

import java.util.List;

import vn.com.cyretro.qlnh.adapter.SimpleSpinnerAdapter;
import vn.com.cyretro.qlnh.object.Unit;

class UnitSpinnerAdapter extends SimpleSpinnerAdapter<Unit> {

    final AddInventoryItemFragment fragment;

    UnitSpinnerAdapter(AddInventoryItemFragment fragment, Activity activity, List<Unit> objects) {
        super(activity, objects);
        this.fragment = fragment;
    }

    @Override
    public String getItemText(int i) {
        return getItem(i).getUnitName();
    }

    @Override
    public int getTextGravity() {
        return Gravity.START;
    }
}
