/*
 * Shows a dialog that lists the component materials of one grouped inventory item, so the user can
 * tick which ones to add to an order. onCreate loads the materials from the local database and
 * reprices them by time slot or by area, using the IGenerator price lists. onActivityCreated
 * narrows the list to the item, applies the chosen quantity and hands it to the adapter. Accept
 * passes the adapter's checked materials to OnClickDialogListener, together with the caller's
 * position. The caller must supply the item, time slot, area and generator before onCreate runs,
 * because pricing reads them only at that point.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewSelectProductByGroupAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SelectProductByGroupDialog extends BaseDialogFragment {
    private TextView titleView;
    private RecyclerView recyclerView;
    private RecycleViewSelectProductByGroupAdapter adapter;
    private List<InventoryItemMaterial> materials;
    private OnClickDialogListener listener;
    /**
     * The default of 1.0 means applyQuantity leaves the loaded material quantities alone.
     */
    private double quantity = 1.0;

    private InventoryItem inventoryItem;
    private TimeSlot timeSlot;
    private String areaId;
    private OrderType selectionType;
    private IGenerator generator;
    /**
     * Handed back unchanged to both listener callbacks, so the caller can tell which row opened
     * the dialog.
     */
    private int position;

    /**
     * Leaves every argument field unset; a dialog created this way finds no inventoryItem in
     * onCreate, so its list stays empty.
     */
    public SelectProductByGroupDialog() {
    }

    /**
     * Overwrites every material's quantity only when the requested quantity is above 1. For
     * example, quantity 3 sets each material to 3, while 1.0 or 0.5 keeps the values from the
     * database.
     */
    private void applyQuantity() {
        if (materials != null && quantity > 1) {
            for (InventoryItemMaterial inventoryItemMaterial : materials) {
                inventoryItemMaterial.setQuantity(quantity);
            }
        }
    }

    /**
     * Runs only when areaId is not blank, differs from the fixed id compared below, and the
     * generator supplies an area price list. filterPriceByArea fills filteredList from that list.
     * Each material then has its sale policy cleared, and on the first entry whose item id equals
     * the material's child item id, it takes that sale price as both price and policy. Materials
     * with no match keep their loaded price but end with a null policy. Exceptions are logged, and
     * any materials already changed stay changed.
     */
    private void applyAreaSalePrices(List<InventoryItemMaterial> materials) {
        try {
            if (!CommonUtils.isNullOrBlank(areaId) && !StringUtils.equals(areaId, "00000000-0000-0000-0000-000000000000")) {
                List<InventoryItemSalePriceByArea> filteredList = new ArrayList<>();
                if (generator != null && generator.getListInventoryItemSalePriceByArea() != null) {
                    InventoryItemListUtils.filterPriceByArea(areaId, generator.getListInventoryItemSalePriceByArea(), filteredList);
                    for (InventoryItemMaterial material : materials) {
                        material.setPriceSalePolicy(null);
                        for (InventoryItemSalePriceByArea item : filteredList) {
                            if (TextUtils.equals(material.getChildItemID(), item.getInventoryItemID())) {
                                material.setPrice(item.getSalePrice());
                                material.setPriceSalePolicy(item.getSalePrice());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Uses the same matching as applyAreaSalePrices, but keyed on the time slot id and the
     * generator's time-slot list. It is skipped when timeSlot or its id is null.
     */
    private void applyTimeSlotSalePrices(List<InventoryItemMaterial> materials) {
        try {
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                List<InventoryItemSalePriceByTimeSlot> filteredList = new ArrayList<>();
                if (generator != null && generator.getListInventoryItemSalePriceByTimeSlot() != null) {
                    InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), generator.getListInventoryItemSalePriceByTimeSlot(), filteredList);
                    for (InventoryItemMaterial material : materials) {
                        material.setPriceSalePolicy(null);
                        for (InventoryItemSalePriceByTimeSlot item : filteredList) {
                            if (TextUtils.equals(material.getChildItemID(), item.getInventoryItemID())) {
                                material.setPrice(item.getSalePrice());
                                material.setPriceSalePolicy(item.getSalePrice());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Time-slot pricing takes precedence: when both options are on, area prices are never applied.
     */
    private void applySalePrices(List<InventoryItemMaterial> materials) {
        if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
            applyTimeSlotSalePrices(materials);
        } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
            applyAreaSalePrices(materials);
        }
    }

    /**
     * With nothing checked, a message is shown and the dialog stays open. Otherwise the checked
     * list goes to the listener, and the dialog closes even when no listener is set.
     */
    private void onClickAccept() {
        List<InventoryItemMaterial> materials = adapter.getCheckedMaterials();
        if (materials == null || materials.isEmpty()) {
            MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_select_item));
            messageDialog2.show();
        } else {
            CommonUtils.hideKeyboard(titleView, getActivity());
            if (listener != null) {
                listener.clickButtonPositive(inventoryItem, materials, position);
            }
            dismiss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_product_by_group;
    }

    @Override
    public String getTAG() {
        return SelectProductByGroupDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        recyclerView = view.findViewById(R.id.dig_select_product_by_material_recycleview);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.ln_content).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // adapter and materials come from onCreate, so this relies on it having run. Filtering
        // keeps only materials whose parent id equals the item's, and quantities are applied
        // before the adapter receives the list.
        if (inventoryItem != null) {
            filterMaterials(inventoryItem.getInventoryItemID());
        }
        applyQuantity();
        adapter.setData(materials);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getDialogWidth() {
        // For example, a screenWidth of 1280 gives 768; the cast truncates any fraction.
        int value = AppConfig.screenWidth;
        return (int) (value * 0.6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                // Failures in accept or cancel are logged rather than propagated, so a throwing
                // listener leaves the dialog open because dismiss is not reached.
                try {
                    onClickAccept();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                    if (listener != null) {
                        listener.clickButtonNegative(position);
                    }
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            // Any other registered view, here the content area, only hides the keyboard.
            default:
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here is only logged, and materials keeps whatever value it had reached.
        try {
            boolean isInventoryUnitPriceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            // The parent fragment, which is null when the dialog is shown directly from an
            // activity, is passed to the adapter together with selectionType.
            Fragment fragment = getParentFragment();
            adapter = new RecycleViewSelectProductByGroupAdapter(getActivity(), fragment,
                    selectionType);
            // The adapter's unit-price flag is driven by the after-tax inventory price permission.
            adapter.setUseUnitPriceByTime(isInventoryUnitPriceAfterTax);
            materials = new ArrayList<>();
            if (inventoryItem != null) {
                // The database list replaces the empty default. filterMaterials later removes
                // entries from it in place, so it must be modifiable.
                materials = SQLiteInventoryItemMaterialBL.getInstance().
                        getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
                applySalePrices(materials);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Leaves areaId null and quantity at 1.0, so only time-slot pricing can apply and the loaded
     * quantities are kept.
     */
    @SuppressLint("ValidFragment")
    public SelectProductByGroupDialog(InventoryItem inventoryItem, TimeSlot timeSlot, OrderType selectionType, int position) {
        this.inventoryItem = inventoryItem;
        this.timeSlot = timeSlot;
        this.selectionType = selectionType;
        this.position = position;
    }

    @SuppressLint("ValidFragment")
    public SelectProductByGroupDialog(InventoryItem inventoryItem, TimeSlot timeSlot, String areaId, OrderType selectionType, int position, double quantity) {
        this.inventoryItem = inventoryItem;
        this.timeSlot = timeSlot;
        this.areaId = areaId;
        this.selectionType = selectionType;
        this.position = position;
        this.quantity = quantity;
    }

    /**
     * CollectionUtils.filter removes, in place, each material whose inventory item id does not
     * equal inventoryItemID.
     */
    private void filterMaterials(String inventoryItemID) {
        CollectionUtils.filter(materials, new Predicate<InventoryItemMaterial>() {
            @Override
            public boolean evaluate(InventoryItemMaterial inventoryItemMaterial) {
                return inventoryItemMaterial.getInventoryItemID().equals(inventoryItemID);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Drink types (bottled, concoction, drink by group) get the drink suffix, and any
            // other type gets the food suffix. Without an item or a name, the fixed empty-name
            // title is used.
            if (inventoryItem != null && inventoryItem.getInventoryItemName() != null) {
                InventoryItemType type = InventoryItemType.getInventoryItemType(inventoryItem.getInventoryItemType());
                if (type == InventoryItemType.DRINK_BOTTLED || type == InventoryItemType.CONCOCTION
                        || type == InventoryItemType.DRINK_BY_GROUP) {
                    titleView.setText(String.format("%s %s", inventoryItem.getInventoryItemName(), getString(
                            R.string.create_order_label_select_item_group_drink)));
                } else {
                    titleView.setText(String.format("%s %s", inventoryItem.getInventoryItemName(), getString(
                            R.string.create_order_label_select_item_group_food)));
                }
            } else {
                titleView.setText(getString(R.string.create_order_label_select_item_group_food_name_empty));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Must be called before onCreate, the only point where the price lists are read.
     */
    public void setGenerator(IGenerator generator) {
        this.generator = generator;
    }

    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The positive callback receives the original item, only the checked materials, and the
     * position. The negative callback, from Cancel or the close button, receives only the
     * position.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(InventoryItem inventoryItem, List<InventoryItemMaterial> materials, int pos);

        void clickButtonNegative(int pos);
    }

    /**
     * Supplies the full price lists; the dialog filters them itself by area or time slot id, and a
     * null list skips that pricing.
     */
    public interface IGenerator {
        List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea();

        List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot();
    }
}
