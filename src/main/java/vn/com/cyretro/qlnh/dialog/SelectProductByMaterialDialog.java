/*
 * Shows the materials listed under one inventory item or order line, lets the user tick materials,
 * set a quantity and optionally request weighing, then passes the choice to a listener. onCreate
 * loads the materials from the SQLite store and applies time-slot sale prices from the generator.
 * initView and onViewCreated fill in the title, unit, quantity and weighing controls, and
 * onActivityCreated narrows the list to the item, ticks materials already in the order and hands
 * the list to the adapter. The quantity field is shared state: onViewCreated seeds it, the numeric
 * keyboard dialog changes it, and accept writes it back into the item or order line. setGenerator
 * must be called before onCreate runs for prices to apply, and setDialogListener before a button
 * is pressed for callbacks to fire.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewSelectProductByMaterialAdapter;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SelectProductByMaterialDialog extends BaseDialogFragment {
    private InventoryItem inventoryItem;
    private OrderDetail orderDetail;
    private TimeSlot timeSlot;
    private List<OrderDetail> orderDetails;
    /**
     * Index supplied by the caller; it is passed back unchanged to both listener callbacks so the
     * caller can tell which row the dialog was opened for.
     */
    private int position;
    private RecycleViewSelectProductByMaterialAdapter adapter;
    private RecyclerView recyclerView;
    Button acceptButton;
    private List<InventoryItemMaterial> materials;
    /**
     * Quantity currently shown and edited; it is seeded in onViewCreated, replaced by keyboard
     * input, and copied into inventoryItem and orderDetail on accept.
     */
    private double quantity;
    private TextView titleView;
    private TextView quantityView;
    private TextView unitView;
    private OnClickDialogListener dialogListener;
    /**
     * Source of time-slot sale prices; it is read only once, in onCreate, so a generator set later
     * has no effect on the prices.
     */
    private IGenerator generator;
    /**
     * Weighing controls appear only when this is true and the weighing balance staff permission is
     * available.
     */
    private boolean showWeighing;
    private EditText noteEditText;
    private CheckBox weighRequestCheckBox;
    private TextView inputTitleView;
    /**
     * Only used when greater than 1; any smaller value leaves the starting quantity at 1.
     */
    private double defaultQuantity = 1;

    /**
     * Leaves every field at its default, so onCreate loads no materials and the list stays empty.
     */
    public SelectProductByMaterialDialog() {
    }

    /**
     * Without the weighing or quantity arguments, showWeighing stays false and defaultQuantity
     * stays 1.
     */
    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetailList, TimeSlot timeSlot, int position) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetailList;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
    }

    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetailList, TimeSlot timeSlot, int position, boolean showWeighing) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetailList;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
        this.showWeighing = showWeighing;
    }

    /**
     * The quantity argument is stored as defaultQuantity, so a value such as 0.5 is ignored in
     * onViewCreated and the dialog starts at 1.
     */
    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetailList, TimeSlot timeSlot, int position, double quantity) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetailList;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
        this.defaultQuantity = quantity;
    }

    public SelectProductByMaterialDialog(InventoryItem inventoryItem, OrderDetail orderDetail, List<OrderDetail> orderDetailList, TimeSlot timeSlot, int position, double quantity, boolean showWeighing) {
        this.inventoryItem = inventoryItem;
        this.orderDetails = orderDetailList;
        this.orderDetail = orderDetail;
        this.timeSlot = timeSlot;
        this.position = position;
        this.defaultQuantity = quantity;
        this.showWeighing = showWeighing;
    }

    /**
     * Binds the views and sets up the weighing checkbox; onViewCreated and onClick use the fields
     * set here.
     */
    @Override
    public void initView(View parent) {
        this.noteEditText = parent.findViewById(R.id.etNote);
        this.weighRequestCheckBox = parent.findViewById(R.id.cbRequestWeighItem);
        this.inputTitleView = parent.findViewById(R.id.tv_title_input);

        this.acceptButton = parent.findViewById(R.id.dialog_key_btnAccept);
        this.acceptButton.setText(getString(R.string.common_btn_done_1));
        this.titleView = parent.findViewById(R.id.tv_dialog_title);
        this.unitView = parent.findViewById(R.id.tvUnit);
        this.quantityView = parent.findViewById(R.id.item_detail_bill_txtQuantity);
        this.quantityView.setOnClickListener(this);
        this.recyclerView = parent.findViewById(R.id.dig_select_product_by_material_recycleview);
        this.acceptButton.setOnClickListener(this);
        parent.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        parent.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        parent.findViewById(R.id.ln_content).setOnClickListener(this);

        // When the item is new (no orderDetail), weighing is requested by default, the note box is
        // shown and the input label reads "around". When editing an existing line, the checkbox
        // starts unchecked. onViewCreated may later tick it for lines that already require
        // weighing.
        if (showWeighing && PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            weighRequestCheckBox.setVisibility(View.VISIBLE);
            if (orderDetail == null) {
                weighRequestCheckBox.setChecked(true);
                noteEditText.setVisibility(View.VISIBLE);
                inputTitleView.setText(getString(R.string.around));
            } else {
                weighRequestCheckBox.setChecked(false);
                noteEditText.setVisibility(View.INVISIBLE);
                inputTitleView.setText(getString(R.string.common_label_quantity));
            }
            // Keeps the note box and input label in step with the checkbox, including when
            // onViewCreated ticks it programmatically.
            weighRequestCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        noteEditText.setVisibility(View.VISIBLE);
                        inputTitleView.setText(getString(R.string.around));
                    } else {
                        noteEditText.setVisibility(View.INVISIBLE);
                        inputTitleView.setText(getString(R.string.common_label_quantity));
                    }
                }
            });
        } else {
            // Without the weighing option, both controls are removed from the layout and the input
            // is always labelled as a plain quantity.
            weighRequestCheckBox.setVisibility(View.GONE);
            noteEditText.setVisibility(View.GONE);
            inputTitleView.setText(getString(R.string.common_label_quantity));
        }
    }

    /**
     * Runs after onCreate has filled materials. Filtering happens here, before the list reaches
     * the adapter, so the adapter only ever receives the narrowed list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // If both an item and an order line are present, the list is filtered twice, and only
            // materials matching both item IDs survive.
            if (inventoryItem != null) {
                filterMaterialsByItemId(inventoryItem.getInventoryItemID());
            }
            if (orderDetail != null) {
                filterMaterialsByItemId(orderDetail.getInventoryItemID());
                // Ticking only happens when editing an order line, so a new item opens with its
                // materials in whatever checked state they were loaded with.
                markSelectedMaterials();
            }

            adapter.setData(materials);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Handles the cancel and close buttons, the accept button, the quantity field, and taps on the
     * content area, which only hide the keyboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                    if (dialogListener != null) {
                        // The caller is told about the cancel before dismiss, using the same
                        // position it passed in.
                        dialogListener.clickButtonNegative(position);
                    }
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                return;
            case R.id.dialog_key_btnAccept:
                try {
                    // Accepting requires at least one ticked material; otherwise a message dialog
                    // is shown and the dialog stays open.
                    List<InventoryItemMaterial> checkedMaterials = adapter.getCheckedMaterials();
                    if (checkedMaterials != null && !checkedMaterials.isEmpty()) {
                        // Must run before the listener call: it removes from checkedMaterials the
                        // materials already in the order, so the listener receives only new
                        // materials plus the order lines that no ticked material matched.
                        List<OrderDetail> unmatchedDetails = takeUnmatchedDetails(checkedMaterials);
                        CommonUtils.hideKeyboard(quantityView, getActivity());

                        if (inventoryItem != null) {
                            // The caller's objects are changed in place before the listener is
                            // called.
                            inventoryItem.setQuantity(quantity);
                        }

                        // Captured before orderDetail's quantity is overwritten, because the note
                        // choice below depends on the quantity the line had before editing.
                        double originalQuantity = 0;
                        if (orderDetail != null) {
                            originalQuantity = orderDetail.getQuantity();
                            orderDetail.setQuantity(quantity);
                        }

                        if (dialogListener != null) {
                            boolean isWeighing = false;
                            String weightingNote = null;

                            // isWeighing stays false and weightingNote stays null unless weighing
                            // is offered and permitted, so the listener can rely on these
                            // defaults.
                            if (showWeighing && PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                                isWeighing = weighRequestCheckBox.isChecked();
                                if (isWeighing) {
                                    // A line that already requires weighing, had a positive
                                    // quantity and has a weigh item ID keeps the user's note text
                                    // as typed. Every other case builds an approximate-quantity
                                    // note from the quantity, the note text and the unit name.
                                    if (orderDetail != null && orderDetail.isRequireWeighingItem() && originalQuantity > 0 && !CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                                        weightingNote = noteEditText.getText().toString().trim();
                                    } else {
                                        String unitName = "";
                                        // The unit name is taken from the order line first and
                                        // from the item only when there is no line; it stays empty
                                        // if both are null.
                                        if (orderDetail != null) {
                                            unitName = orderDetail.getUnitName();
                                        } else if (inventoryItem != null) {
                                            unitName = inventoryItem.getUnitName();
                                        }
                                        weightingNote = OrderDetailHelper.formatApproximateQuantity(quantity, noteEditText.getText().toString().trim(), unitName, getContext());
                                    }
                                }
                            }

                            dialogListener.clickButtonPositive(position, inventoryItem, orderDetail, checkedMaterials, unmatchedDetails, isWeighing, weightingNote);
                        }
                        // The dialog closes even when no listener is set.
                        dismiss();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.create_order_msg_not_select_item)).show();
                    }
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                return;
            // Opens the numeric keyboard with the current quantity. Only accept changes anything:
            // it stores the number and refreshes the label, while cancel leaves the quantity
            // unchanged and the keyboard open.
            case R.id.item_detail_bill_txtQuantity:
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                    new KeyboardGeneralDialog(getActivity(), getString(R.string.common_txt_enter_quantity), Double.valueOf(quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double num) {
                        }

                        @Override
                        public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double num) {
                            quantity = num;
                            quantityView.setText(CommonUtils.formatQuantity(Double.valueOf(quantity)));
                            keyboardGeneralDialog.dismiss();
                        }
                    }, ValueType.QUANTITY).show(getChildFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                return;
            default:
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                return;
        }
    }

    /**
     * Creates the adapter and loads the material list before any view exists, so getAdapter
     * returns null until this has run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            adapter = new RecycleViewSelectProductByMaterialAdapter(getActivity(), getChildFragmentManager());
            materials = new ArrayList<>();

            // The inventory item takes precedence: the order line's item ID is used only when no
            // item was given. With neither, materials stays an empty list.
            if (inventoryItem != null) {
                materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            } else if (orderDetail != null) {
                materials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
            }
            // Prices are applied once here, to the full list, before filtering; a generator set
            // later is never consulted.
            applySalePrices(materials);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets the title, unit and starting quantity. When both an item and an order line with a name
     * are present, the line's values overwrite the item's.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (inventoryItem != null) {
                titleView.setText(String.format("%s %s", inventoryItem.getInventoryItemName(), getString(R.string.create_order_label_select_item_to_process)));
                // The starting quantity is 1, raised to defaultQuantity only when that is larger.
                // For example, 3 gives 3 and 0.5 gives 1.
                quantity = 1;
                if (defaultQuantity > 1) {
                    quantity = defaultQuantity;
                }
                this.unitView.setText(inventoryItem.getUnitName());
            }
            if (orderDetail != null && orderDetail.getItemName() != null) {
                titleView.setText(String.format("%s %s", orderDetail.getItemName(), getString(R.string.create_order_label_select_item_to_process)));
                unitView.setText(orderDetail.getUnitName());
                quantity = orderDetail.getQuantity();

                // For a line that already requires weighing, a zero or negative quantity is
                // replaced by the recorded weighing quantity. A positive quantity locks the
                // checkbox and note so they cannot be changed.
                if (showWeighing && PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && orderDetail.isRequireWeighingItem()) {
                    noteEditText.setVisibility(View.VISIBLE);
                    inputTitleView.setText(getString(R.string.around));
                    if (quantity <= 0) {
                        quantity = orderDetail.getWeightingQuantity();
                    } else {
                        weighRequestCheckBox.setEnabled(false);
                        weighRequestCheckBox.setAlpha(0.5f);
                        weighRequestCheckBox.setClickable(false);
                        noteEditText.setEnabled(false);
                        noteEditText.setAlpha(0.5f);
                        noteEditText.setFocusable(false);
                    }
                    String note = OrderDetailHelper.getNoteFromDescription(orderDetail);
                    noteEditText.setText(CommonUtils.isNullOrBlank(note) ? "" : note);
                    // Ticking here fires the listener set in initView, which shows the note box
                    // again and keeps the "around" label.
                    weighRequestCheckBox.setChecked(true);
                } else {
                    noteEditText.setVisibility(View.INVISIBLE);
                    inputTitleView.setText(getString(R.string.common_label_quantity));
                    quantity = orderDetail.getQuantity();
                }
            }
            quantityView.setText(CommonUtils.formatQuantity(Double.valueOf(quantity)));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Removes from the list the materials already present in the order and returns the order details that matched none
    private List<OrderDetail> takeUnmatchedDetails(List<InventoryItemMaterial> materialList) {
        List<OrderDetail> remainingDetails = new ArrayList<>();

        if (orderDetails == null || orderDetails.isEmpty()) return remainingDetails;

        for (int i = orderDetails.size() - 1; i >= 0; i--) {
            OrderDetail detail = orderDetails.get(i);
            String itemId = detail.getItemID();
            if (TextUtils.isEmpty(itemId)) continue;

            boolean foundMatch = false;
            for (int j = materialList.size() - 1; j >= 0; j--) {
                if (itemId.equals(materialList.get(j).getChildItemID())) {
                    foundMatch = true;
                    materialList.remove(j);
                    break;
                }
            }

            if (foundMatch) {
                continue;
            }
            remainingDetails.add(detail);
        }
        return remainingDetails;
    }

    /**
     * Does nothing without a time slot ID, a generator or a price list from it. Errors are logged,
     * and the prices are left as loaded.
     */
    private void applySalePrices(List<InventoryItemMaterial> materialList) {
        try {
            if (timeSlot == null || timeSlot.getTimeSlotID() == null) return;

            List<InventoryItemSalePriceByTimeSlot> salePriceList = new ArrayList<>();
            if (generator != null && generator.getListInventoryItemSalePriceByTimeSlot() != null) {
                // Receives the empty salePriceList as the list to fill from the generator's prices
                // for this time slot ID.
                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), generator.getListInventoryItemSalePriceByTimeSlot(), salePriceList);

                // Each material takes the first price whose item ID equals its child item ID;
                // materials with no match keep their stored price.
                for (InventoryItemMaterial material : materialList) {
                    for (InventoryItemSalePriceByTimeSlot price : salePriceList) {
                        if (TextUtils.equals(material.getChildItemID(), price.getInventoryItemID())) {
                            material.setPrice(price.getSalePrice());
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ticks every material whose child item ID equals an order line's inventory item ID, and
     * copies that line's quantity and any non-null description onto it. If several lines match one
     * material, the last line's values win.
     */
    private void markSelectedMaterials() {
        if (orderDetails != null) {
            for (int i = 0; i < orderDetails.size(); i++) {
                OrderDetail detail = orderDetails.get(i);
                for (int j = 0; j < materials.size(); j++) {
                    InventoryItemMaterial material = materials.get(j);
                    if (orderDetails.get(i).getInventoryItemID().equals(material.getChildItemID())) {
                        material.setChecked(true);
                        if (detail.getDescription() != null) {
                            material.setNote(detail.getDescription());
                        }
                        material.setQuantity(detail.getQuantity());
                    }
                }
            }
        }
    }

    /**
     * Removes from materials, in place, every entry whose inventory item ID differs from itemId.
     */
    private void filterMaterialsByItemId(final String itemId) {
        CollectionUtils.filter(materials, new Predicate<InventoryItemMaterial>() {
            @Override
            public boolean evaluate(InventoryItemMaterial material) {
                return material.getInventoryItemID().equals(itemId);
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // The width is 60% of AppConfig.screenWidth, truncated to an int. For example, 1000
        // gives 600.
        return (int) (((double) AppConfig.screenWidth) * 0.6d);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_product_by_material;
    }

    @Override
    public String getTAG() {
        return SelectProductByMaterialDialog.class.getSimpleName();
    }

    /**
     * Returns the adapter created in onCreate, or null before onCreate has run.
     */
    public RecycleViewSelectProductByMaterialAdapter getAdapter() {
        return adapter;
    }

    /**
     * Must be called before onCreate for the time-slot prices to be applied.
     */
    public void setGenerator(IGenerator generator) {
        this.generator = generator;
    }

    public void setDialogListener(OnClickDialogListener listener) {
        this.dialogListener = listener;
    }

    /**
     * Receives the outcome of the dialog.
     */
    public interface OnClickDialogListener {
        void clickButtonNegative(int position);

        /**
         * otherSelectedDetails holds the order lines that no ticked material matched.
         * checkedMaterials holds only the ticked materials not already in the order. weightingNote
         * is null unless weighing was requested.
         */
        void clickButtonPositive(int position, InventoryItem inventoryItem, OrderDetail orderDetail, List<InventoryItemMaterial> checkedMaterials, List<OrderDetail> otherSelectedDetails, boolean isWeighing, String weightingNote);
    }

    /**
     * Supplies the full list of sale prices by time slot, which the dialog narrows to its own time
     * slot.
     */
    public interface IGenerator {
        List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot();
    }
}
