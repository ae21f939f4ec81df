/*
 * Lists inventory materials with their unit, quantity, a free-text note and a checkbox, for
 * choosing materials and setting an amount for each. Each row writes straight into its
 * InventoryItemMaterial. Tapping the row toggles the checked flag, typing in the note field
 * updates the note on every change, and the quantity dialog replaces the quantity.
 * getCheckedMaterials then collects the selected materials from the data. The quantity dialog is
 * shown through the FragmentManager handed to the constructor.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;

@SuppressLint({})
public class RecycleViewSelectProductByMaterialAdapter extends AbstractListAdapter<InventoryItemMaterial, RecycleViewSelectProductByMaterialAdapter.MaterialItemViewHolder> {

    // FragmentManager supplied by the caller, used only to show the quantity dialog.
    FragmentManager fragment;
    OnClickItemDetailBillListener listener;

    private int selectedPosition = -1;


    // The manager must still be usable when a quantity tap opens the dialog. A failure there is
    // caught and logged in the click handler.
    public RecycleViewSelectProductByMaterialAdapter(Context mContent, FragmentManager fragment) {
        super(mContent);
        this.fragment = fragment;
    }

    // Returns the checked materials in data order, or an empty list when none are checked.
    public List<InventoryItemMaterial> getCheckedMaterials() {
        List<InventoryItemMaterial> listData = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            InventoryItemMaterial material = getData().get(i);
            if (material.isChecked()) {
                listData.add(material);
            }
        }
        return listData;
    }

    @Override
    public void onBindViewHolder(MaterialItemViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public MaterialItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaterialItemViewHolder(mInflater.inflate(R.layout.item_product_by_material, parent, false));
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    public interface OnClickItemDetailBillListener {
        void onClickView(int position);

        void onChangedQuantity(int position);

        void onDeleted(int position);

    }

    public class MaterialItemViewHolder extends RecyclerView.ViewHolder {
        InventoryItemMaterial material;
        TextView quantityText;
        EditText noteEdit;
        TextWatcher noteWatcher;
        private View rootView;
        private TextView nameText;
        private TextView descriptionText;
        private CheckBox checkBox;

        public MaterialItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.item_product_by_material_txtName);
            quantityText = itemView.findViewById(R.id.item_product_by_material_txtQuantity);
            noteEdit = itemView.findViewById(R.id.item_product_by_material_txtNote);
            descriptionText = itemView.findViewById(R.id.item_product_by_material_txtDescription);
            checkBox = itemView.findViewById(R.id.item_product_by_material_checkbox);
        }

        public void bind(final InventoryItemMaterial material, final int position) {
            this.material = material;

            descriptionText.setVisibility(View.GONE);
            checkBox.setChecked(material.isChecked());

            // The unit is shown in parentheses after the name, so a name "Flour" with unit "kg"
            // reads "Flour (kg)".
            String name = String.format("%s (%s)", material.getInventoryItemName(), material.getUnitName());
            nameText.setText(name);

            // Whole quantities drop the fraction, so 3.0 shows as "3". Any other value uses its
            // string form with the dot replaced by a comma, so 2.5 shows as "2,5".
            if (CommonUtils.isWholeNumber(material.getQuantity())) {
                quantityText.setText(material.getQuantity().intValue() + "");
            } else {
                String quantity = "" + material.getQuantity();
                quantity = quantity.replace(".", ",");
                quantityText.setText(quantity);
            }

            if (material.getNote() != null) {
                noteEdit.setText(material.getNote());
                // Puts the cursor after the restored note so that typing continues at its end.
                noteEdit.setSelection(material.getNote().length());
            } else {
                // Clears the field because a reused holder may still show the note of the material
                // it held before.
                noteEdit.setText("");
            }

            // The watcher from the previous bind is removed before a new one is added; it writes
            // to the material the holder currently holds.
            if (noteWatcher != null) {
                noteEdit.removeTextChangedListener(noteWatcher);
            }
            noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves the full text after each edit, so the note lives on the data and is
                    // restored from there whenever the row is rebound.
                    MaterialItemViewHolder.this.material.setNote(s.toString());
                }
            };
            noteEdit.addTextChangedListener(noteWatcher);

            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles from the checkbox's shown state, refreshes the row, and hides the
                    // keyboard the note field may have opened.
                    MaterialItemViewHolder.this.material.setChecked(!checkBox.isChecked());
                    notifyItemChanged(position);
                    CommonUtils.hideKeyboardFromView(noteEdit);
                }
            });

            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hides the keyboard from the note field first, so the dialog is not
                        // covered.
                        CommonUtils.hideKeyboardFromView(noteEdit);
                        // The starting value is parsed from the shown text, which may use a comma
                        // as the decimal mark.
                        Double qty = CommonUtils.parseTextViewNumber(quantityText);
                        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), qty, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double newNumber) {
                                // Stores the accepted number, then redraws the row so the quantity
                                // is shown in the format above. After that it notifies the
                                // listener when one is set and closes the dialog. The cancel
                                // callback does nothing.
                                MaterialItemViewHolder.this.material.setQuantity(newNumber);
                                notifyItemChanged(position);
                                if (null != listener) {
                                    listener.onChangedQuantity(position);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                            }

                        }, ValueType.QUANTITY);
                        // Shown with the tag "keyboard" on the manager given to the constructor.
                        dialog.show(RecycleViewSelectProductByMaterialAdapter.this.fragment, "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }
}
