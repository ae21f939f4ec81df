/*
 * Shows the dishes of one combo group, one row per dish with its picked quantity. newInstance
 * serializes the group to JSON in the arguments, and initView parses it back to fill the title and
 * list. The close button is wired to onClick, which dismisses the dialog.
 */
package foodgroupdialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import comboitem.ComboItem;
import foodgroup.FoodGroup;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;

/**
 * Shows the dishes of one combo group, each with the quantity picked; the close button ends it.
 */
public class FoodGroupDialog extends BaseDialogFragment {
    private static final String KEY_GROUP = "KEY_GROUP";

    public static FoodGroupDialog newInstance(FoodGroup group) {
        FoodGroupDialog dialog = new FoodGroupDialog();
        Bundle bundle = new Bundle();
        // The group is stored as a JSON string because a Bundle holds strings directly; any later
        // change to the caller's group does not reach the dialog.
        bundle.putString(KEY_GROUP, GsonHelper.getDefaultGson().toJson(group));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initView(View view) {
        try {
            // Gson builds a new FoodGroup here, so the dialog works on a copy and cannot change
            // the caller's items.
            FoodGroup group = GsonHelper.getDefaultGson().fromJson(getArguments().getString(KEY_GROUP), FoodGroup.class);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(group.getName());
            List<String> rows = new ArrayList<>();
            for (ComboItem item : group.getItems()) {
                // An item named "Tea" with quantity 2 gives "Tea x " followed by the text
                // CommonUtils.formatQuantity returns for 2.
                rows.add(String.format("%s x %s", item.getName(), CommonUtils.formatQuantity(item.getQuantity())));
            }
            ((ListView) view.findViewById(R.id.lvItems)).setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
            // If parsing or any earlier step throws, this listener is never set, and the close
            // button does nothing.
            view.findViewById(R.id.btnClose).setOnClickListener(this);
        } catch (Exception e) {
            // A failure is only logged; the dialog stays open with whatever views were filled
            // before the error.
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses; other clicks routed here are ignored.
        if (v.getId() == R.id.btnClose) {
            dismiss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_food_group;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return FoodGroupDialog.class.getSimpleName();
    }
}
