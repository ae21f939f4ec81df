/*
 * Shows inventory materials as rows with a name, quantity and price, and lets the user select rows
 * and edit quantities. Both the selection and the quantity are stored on each
 * InventoryItemMaterial. Every change is followed by notifyItemChanged, so bind redraws the row
 * from the data. Tapping an out-of-stock material asks for confirmation in a ConfirmDialog before
 * its flag flips. Tapping the quantity opens a KeyboardGeneralDialog; on accept the new number is
 * stored and the listener, when set, is told. Both dialogs go through the host fragment's child
 * fragment manager, and getCheckedMaterials reads back the selection.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;

public class RecycleViewSelectProductByGroupAdapter extends AbstractListAdapter<InventoryItemMaterial, RecycleViewSelectProductByGroupAdapter.GroupItemViewHolder> {

    /**
     * Host fragment whose child fragment manager shows both dialogs. getChildFragmentManager
     * throws when the fragment is not attached, and the click handlers catch and log that.
     */
    Fragment fragment;
    /**
     * Optional callback. This class calls only onChangedQuantity, and only when the field is
     * non-null.
     */
    OnClickItemDetailBillListener listener;
    private int selectedPosition = -1;
    /**
     * Order type passed to getUnitPriceByTimeOrOrderType when bind chooses the time-based price.
     */
    private OrderType orderType;
    /**
     * Read during bind, so a new value shows only on rows bound after it is set.
     */
    private boolean useUnitPriceByTime;

    public RecycleViewSelectProductByGroupAdapter(Context context, Fragment fragment, OrderType orderType) {
        super(context);
        this.fragment = fragment;
        this.orderType = orderType;
    }

    @Override
    public void onBindViewHolder(GroupItemViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public GroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupItemViewHolder(mInflater.inflate(R.layout.item_product_by_group, parent, false));
    }

    /**
     * Hiển thị dialog nguyên liệu hết hàng
     */
    private void showOutOfStockDialog(InventoryItemMaterial material, int pos) {
        // The title is a fixed string. The message is a format string filled with the material
        // name and shown as HTML.
        String mess = context.getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog dialog = new ConfirmDialog(context, String.format(context.getString(R.string.dialog_comfirm_msg_item_out_of_stock), material.getInventoryItemName()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int type) {
                // Confirming flips the flag, so the dialog can either select or unselect an
                // out-of-stock material. The negative button leaves the material unchanged.
                material.setChecked(!material.isChecked());
                // pos is the position captured when the row was bound.
                notifyItemChanged(pos);
            }

            @Override
            public void clickButtonNegative(int type) {
            }
        });

        dialog.setHtmlMessage(true);
        dialog.setTitleText(mess);
        dialog.show(fragment.getChildFragmentManager());
    }

    /**
     * Scans mData directly and returns the checked materials in data order. The result is an empty
     * list when none are checked.
     */
    public List<InventoryItemMaterial> getCheckedMaterials() {
        List<InventoryItemMaterial> listData = new ArrayList<>();
        for (InventoryItemMaterial item : mData) {
            if (item.isChecked()) {
                listData.add(item);
            }
        }

        return listData;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void setUseUnitPriceByTime(boolean useUnitPriceByTime) {
        this.useUnitPriceByTime = useUnitPriceByTime;
    }

    public interface OnClickItemDetailBillListener {
        void onClickView(int position);

        void onChangedQuantity(int position);

        void onDeleted(int position);

    }

    public class GroupItemViewHolder extends RecyclerView.ViewHolder {
        InventoryItemMaterial material;
        TextView nameText;
        TextView quantityText;
        private TextView priceText;
        private TextView descriptionText;
        private View rootView;
        private CheckBox checkBox;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.item_product_by_material_txtName);
            quantityText = itemView.findViewById(R.id.item_product_by_material_txtQuantity);
            priceText = itemView.findViewById(R.id.item_product_by_material_txtPrice);
            descriptionText = itemView.findViewById(R.id.item_product_by_material_txtDescription);
            checkBox = itemView.findViewById(R.id.item_product_by_material_checkbox);
        }

        public void bind(final InventoryItemMaterial material, final int position) {
            this.material = material;

            // The description view is hidden on every bind, so a recycled row never shows it.
            descriptionText.setVisibility(View.GONE);
            checkBox.setChecked(material.isChecked());
            nameText.setText(material.getInventoryItemName());
            quantityText.setText(CommonUtils.formatQuantity(material.getQuantity()));

            // Dùng đơn giá theo thời gian/loại đơn khi được bật
            double price;
            // The time or order-type price is used only when the flag is on and
            // AppController.isInitialized is false. In every other case the material's base price
            // is shown, so with the flag off the order type plays no part.
            if (useUnitPriceByTime && !AppController.isInitialized) {
                price = material.getUnitPriceByTimeOrOrderType(orderType);
            } else {
                price = material.getPrice().doubleValue();
            }

            priceText.setText(CommonUtils.formatPrice(price));

            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The soft keyboard is hidden before anything else happens on the tap.
                        CommonUtils.hideKeyboardFromView(nameText);
                        // Out-of-stock materials go through the confirm dialog; all others toggle
                        // at once.
                        if (GroupItemViewHolder.this.material.getIsOutOfStock()) {
                            showOutOfStockDialog(GroupItemViewHolder.this.material, position);
                        } else {
                            // The new flag is the opposite of the checkbox's shown state, which
                            // bind set from this material's flag, so the two agree for a row bound
                            // from this material.
                            GroupItemViewHolder.this.material.setChecked(!checkBox.isChecked());
                            notifyItemChanged(position);
                        }
                    } catch (Exception e) {
                        // Any exception thrown during the click is logged, and the click then has
                        // no further effect.
                        CommonUtils.logException(e);
                    }
                }
            });

            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        CommonUtils.hideKeyboardFromView(nameText);
                        // The dialog's starting value is parsed from the shown quantity text
                        // rather than read from the material.
                        Double qty = CommonUtils.parseTextViewNumber(quantityText);
                        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), qty, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double newNumber) {
                                // Stores the accepted number, then redraws the row so the quantity
                                // text shows it. After that it notifies the listener with the
                                // bind-time position and closes the dialog. The cancel callback
                                // does nothing.
                                GroupItemViewHolder.this.material.setQuantity(newNumber);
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
                        // The dialog is shown with the tag "keyboard" on the fragment's child
                        // manager.
                        dialog.show(fragment.getChildFragmentManager(), "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }
}
