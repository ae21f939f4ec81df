/*
 * Lists the stock materials of a dish, one row per wrapper, with rows in alternating colours. Each
 * row has a check box showing the material's name and whether it is chosen, and a quantity text.
 * Tapping the quantity opens a number keypad dialog filled with the current amount. Accepting a
 * value shows it, stores it as the material's quantity and marks the row as chosen. The check box
 * alone changes only the chosen flag.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.entities.InventoryItemMaterialWrapper;

public class DishMaterialAdapter extends
        AbstractListAdapter<InventoryItemMaterialWrapper, DishMaterialAdapter.InventoryMaterialViewHolder> {
    /**
     * The hosting activity; it provides the dialog's context, its title string, the row colours
     * and the fragment manager that shows the keypad.
     */
    private FragmentActivity fragment;

    public DishMaterialAdapter(FragmentActivity fragment) {
        super(fragment);
        this.fragment = fragment;
    }
    /**
     * Opens the keypad in quantity mode, starting from the material's current quantity, under the
     * fragment tag "keyboard". All changes happen in the accept callback.
     */
    private void showQuantityDialog(final TextView tvQuantity, final InventoryItemMaterialWrapper inventoryItemMaterialWrapper, final CheckBox cb) {
        new KeyboardGeneralDialog(fragment, fragment.getString(R.string.common_txt_enter_quantity),
                inventoryItemMaterialWrapper.getInventoryItemMaterial().getQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                try{
                    tvQuantity.setText(CommonUtils.formatQuantity(value));
                    // The view that bind passes here was found by R.id.tvQuantity, so for these
                    // rows the quantity is always stored and the row is always selected.
                    if (tvQuantity.getId() == R.id.tvQuantity) {
                        inventoryItemMaterialWrapper.getInventoryItemMaterial().setQuantity(value);
                        // Checking the box runs the listener from bind, which already marks the
                        // wrapper as chosen. The next line still sets it, because an
                        // already-checked box does not call its listener.
                        cb.setChecked(true);
                        inventoryItemMaterialWrapper.setSelected(true);
                    }
                    dialog.dismiss();
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
            }
        }, ValueType.QUANTITY).show(fragment.getSupportFragmentManager(), "keyboard");
    }
    @Override
    public void onBindViewHolder(InventoryMaterialViewHolder holder, int position) {
        holder.bind(mData.get(position),position);
    }

    @Override
    public InventoryMaterialViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        return new InventoryMaterialViewHolder(mInflater.inflate(R.layout.item_dish_material_dialog, parent, false));
    }

    public class InventoryMaterialViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView quantityView;
        private View background;

        public InventoryMaterialViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cbInventoryName);
            quantityView = view.findViewById(R.id.tvQuantity);
            background = view.findViewById(R.id.lnBackground);
        }

        public void bind(final InventoryItemMaterialWrapper wrapper, int position) {
            // Rows 0, 2, 4… get white and rows 1, 3… get grey, so recycled rows always take the
            // colour for their new position.
            if (position % 2 == 0) {
                background.setBackgroundColor(ContextCompat.getColor(fragment, R.color.white));
            } else {
                background.setBackgroundColor(ContextCompat.getColor(fragment, R.color.gray_background_color));
            }
            // Removing the old listener first keeps setChecked from writing the new item's state
            // into the wrapper that this recycled row showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(wrapper.isSelected());
            checkBox.setText(wrapper.getInventoryItemMaterial().getInventoryItemName());
            quantityView.setText(CommonUtils.formatQuantity(wrapper.getInventoryItemMaterial().getQuantity()));
            // A new click listener is set on each bind, so a tap opens the keypad for the item
            // shown now, not for one shown earlier in this row.
            quantityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuantityDialog(quantityView, wrapper, checkBox);
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    wrapper.setSelected(isChecked);
                }
            });
        }


    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
