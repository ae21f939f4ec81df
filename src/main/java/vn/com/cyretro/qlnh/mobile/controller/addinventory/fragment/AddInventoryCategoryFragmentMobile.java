package vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.com.cyretro.qlnh.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;

/**
 * The add-category form shown inside the phone's add-item screen: the category dialog's job for a
 * new category of any type, embedded in the screen's content. Once the category is saved it is
 * handed on and the form goes back.
 */
public class AddInventoryCategoryFragmentMobile extends AddNewInventoryCategoryDialog {

    public interface OnCategoryAddedListener {
        void onCategoryAdded(InventoryItemCategory category);
    }

    public AddInventoryCategoryFragmentMobile() {
        Bundle b = new Bundle();
        b.putInt("POSITION", -1);
        b.putBoolean("IS_NEW", true);
        b.putInt("key_inventory_item_type_index", -1);
        setArguments(b);
    }

    public void setOnCategoryAddedListener(OnCategoryAddedListener listener) {
        setOnClickDialogListener((dialog, isNew, savedCategory) -> {
            listener.onCategoryAdded(savedCategory);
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
