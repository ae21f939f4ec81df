package vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

    /**
     * Added to the screen's content (frContent), so it has no dialog window: the form is drawn in
     * the content, over the whole dish form.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        initView(view);
        return view;
    }
}
