/*
 * A dialog fragment lets the user pick the process materials of a dish, either for an inventory
 * item being added (an InventoryWrapper) or for an existing order line (an OrderDetail). Before
 * the dialog is shown, the caller sets a wrapper or an order detail, optionally the existing child
 * order details, and a submit listener. onCreateView reads that state to build the title, the
 * weighing controls and the material list, and onViewCreated wraps each material with its
 * selection and binds the adapter. On accept, the entered quantity, note and weighing flag are
 * written back to the wrapper or order detail, and the selected materials go to the listener.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import adapter.DishMaterialAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.entities.InventoryItemMaterialWrapper;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MobileDishMaterialDialog extends DialogFragment {
    /**
     * Used to inflate the layout and to show message dialogs; only the one-argument constructor
     * sets it.
     */
    private FragmentActivity activity;
    /**
     * Loaded and sorted in place in onCreateView, then wrapped for the adapter in onViewCreated,
     * so onCreateView must run first.
     */
    private List<InventoryItemMaterial> materials;
    private DishMaterialAdapter adapter;
    private View cancelButton;
    private View acceptButton;
    private RecyclerView materialRecycler;
    CheckBox requireWeighCheckBox;
    private EditText noteEdit;
    private TextView weighQuantityText;
    /**
     * Child order lines already on the order; onViewCreated uses them to preselect materials and
     * copy their quantities.
     */
    private List<OrderDetail> orderDetails;
    /**
     * When non-null, every method takes the new-item path and ignores orderDetail; when null,
     * orderDetail must be set, because the title and weighing setup read it.
     */
    private InventoryWrapper inventoryWrapper;
    private OrderDetail orderDetail;
    private OnSubmitMaterial submitListener;

    /**
     * Xử lý sự accept
     */
    private void onAccept() {
        // Only materials ticked in the adapter are submitted; an empty selection shows a message
        // and keeps the dialog open.
        try {
            List<InventoryItemMaterial> materialList = new ArrayList<>();
            for (InventoryItemMaterialWrapper wrapper : adapter.getData()) {
                if (wrapper.isSelected()) {
                    materialList.add(wrapper.getInventoryItemMaterial());
                }
            }
            if (materialList.isEmpty()) {
                MessageDialog2 dialog = new MessageDialog2(activity,
                        getString(R.string.create_order_msg_selected_process_material));
                dialog.show();
                return;
            }

            //check có cân hóa đơn không
            if (!PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                submitListener.onSubmit(materialList);
                dismiss();
                return;
            }

            // The quantity is read back from the displayed text, because the keyboard dialog only
            // updates that text.
            double quantityWeigh = CommonUtils.parseTextViewDouble(weighQuantityText);
            if (quantityWeigh <= 0) {
                MessageDialog2 dialog = new MessageDialog2(activity,
                        getString(R.string.common_msg_keyboard_quantity_than_0));
                dialog.show();
                return;
            }

            if (inventoryWrapper != null) {
                // The note is kept only while weighing is required; unticking clears it to null.
                if (requireWeighCheckBox.isChecked()) {// có check yêu cầu cân
                    inventoryWrapper.setRequireWeighingItem(true);
                    inventoryWrapper.setNote(noteEdit.getText().toString().trim());
                } else {
                    inventoryWrapper.setRequireWeighingItem(false);
                    inventoryWrapper.setNote(null);
                }
                inventoryWrapper.getInventoryItem().setQuantityTemp(quantityWeigh);
                for (InventoryItemMaterial material : materialList) {
                    // Marks every submitted material as checked on the material object itself,
                    // which the listener receives.
                    material.setChecked(true);
                }
            } else {
                String description;
                // The quantity and weighing flag from before this edit decide below whether the
                // line counts as already weighed.
                double tempQuantity = orderDetail.getQuantity();
                boolean tempIsRequireWeighingItem = orderDetail.isRequireWeighingItem();
                if (requireWeighCheckBox.isChecked()) {// có check yêu cầu cân
                    orderDetail.setRequireWeighingItem(true);
                    // With a positive quantity and a weigh item ID, the line counts as weighed and
                    // the note is stored as typed; otherwise the estimate, note and unit are
                    // formatted into an approximate-quantity description.
                    if (tempQuantity > 0 && !CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                        description = noteEdit.getText().toString().trim();
                    } else {
                        description = OrderDetailHelper.formatApproximateQuantity(quantityWeigh,
                                noteEdit.getText().toString().trim(), orderDetail.getUnitName(), getContext());
                    }
                    // Quantity stays zero until the line is really weighed. For example, an
                    // earlier quantity of 2 with the flag off is reset to 0.0, and the entered
                    // value is kept only in weightingQuantity. An earlier quantity of 3 with the
                    // flag on becomes the entered value.
                    if (tempQuantity <= 0 || !tempIsRequireWeighingItem) {
                        orderDetail.setQuantity(0.0);
                    } else {
                        orderDetail.setQuantity(quantityWeigh);
                    }
                    orderDetail.setDescription(description);
                    orderDetail.setWeightingQuantity(quantityWeigh);
                } else {
                    // Without weighing, the entered value becomes the real quantity, and the
                    // description and estimate are cleared.
                    orderDetail.setRequireWeighingItem(false);
                    orderDetail.setQuantity(quantityWeigh);
                    orderDetail.setDescription(null);
                    orderDetail.setWeightingQuantity(0.0);
                }
            }
            submitListener.onSubmit(materialList);
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Besides disabling it, the checkbox is also made non-clickable and dimmed to half opacity so
     * its locked state is visible.
     */
    private void setWeighCheckEnabled(boolean enable) {
        try {
            if (!enable) {
                requireWeighCheckBox.setEnabled(false);
                requireWeighCheckBox.setAlpha(0.5f);
                requireWeighCheckBox.setClickable(false);
            } else {
                requireWeighCheckBox.setEnabled(true);
                requireWeighCheckBox.setAlpha(1f);
                requireWeighCheckBox.setClickable(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The note field is dimmed to half opacity when disabled; the checkbox listener and the
     * initial setup in onCreateView call this.
     */
    private void setNoteEnabled(boolean enable) {
        try {
            if (!enable) {
                noteEdit.setEnabled(false);
                noteEdit.setAlpha(0.5f);
            } else {
                noteEdit.setEnabled(true);
                noteEdit.setAlpha(1f);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint("ValidFragment")
    public MobileDishMaterialDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ValidFragment")
    public MobileDishMaterialDialog() {
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature must be removed before the dialog content is added, so this runs
        // before inflation.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater vi = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = vi.inflate(R.layout.mobile_process_material_dialog, null, false);
        cancelButton = view.findViewById(R.id.tvCancel);
        acceptButton = view.findViewById(R.id.tvOK);
        TextView tvTitle = view.findViewById(R.id.tvTitleProcessName);
        // The title shows the item name from whichever source is set, followed by the
        // process-choice label.
        if (inventoryWrapper != null) {
            tvTitle.setText(
                    inventoryWrapper.getInventoryItem().getInventoryItemName()
                            + " - " +
                            getString(R.string.dish_material_label_choose_process));
        } else {
            tvTitle.setText(
                    orderDetail.getItemName()
                            + " - " +
                            getString(R.string.dish_material_label_choose_process));
        }
        materialRecycler = view.findViewById(R.id.recycler);
        requireWeighCheckBox = view.findViewById(R.id.cbRequestWeighItem);
        RelativeLayout inputQuantityLayout = view.findViewById(R.id.layoutInputWeighQuantity);
        final TextView weighTitle = view.findViewById(R.id.tvTitleWeighQuantity);
        noteEdit = view.findViewById(R.id.etNoteWeigh);
        weighQuantityText = view.findViewById(R.id.tvWeighQuantity);
        // The quantity row appears only when weighing-balance staff is available, and it starts in
        // one of three states chosen below.
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            inputQuantityLayout.setVisibility(View.VISIBLE);
            // A new item always starts as requiring weighing, with an approximate quantity of 1
            // and the note editable.
            if (inventoryWrapper != null) {
                requireWeighCheckBox.setChecked(true);
                weighTitle.setText(getString(R.string.around));
                setNoteEnabled(true);
                weighQuantityText.setText(CommonUtils.formatQuantity(1.0));
            } else if (orderDetail.isRequireWeighingItem()) {
                requireWeighCheckBox.setChecked(true);
                // A positive quantity means the line was already weighed, so the checkbox and note
                // are locked and the real quantity is shown; otherwise the earlier estimate from
                // weightingQuantity is shown for editing.
                if (orderDetail.getQuantity() > 0) {
                    weighTitle.setText(getString(R.string.common_label_quantity));
                    setNoteEnabled(false);
                    setWeighCheckEnabled(false);
                    weighQuantityText.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                } else {
                    weighTitle.setText(getString(R.string.around));
                    setNoteEnabled(true);
                    setWeighCheckEnabled(true);
                    weighQuantityText.setText(CommonUtils.formatQuantity(orderDetail.getWeightingQuantity()));
                }
                // Any note stored in the description is restored into the editor.
                String note = OrderDetailHelper.getNoteFromDescription(orderDetail);
                if (!CommonUtils.isNullOrBlank(note)) {
                    noteEdit.setText(note);
                }
            } else {
                // A line that does not require weighing shows its plain quantity with the note
                // disabled.
                requireWeighCheckBox.setChecked(false);
                weighTitle.setText(getString(R.string.common_label_quantity));
                setNoteEnabled(false);
                weighQuantityText.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            }
            // Ticking or unticking only switches the label and the note state; the stored values
            // change only in onAccept.
            requireWeighCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        setNoteEnabled(isChecked);
                        if (isChecked) {
                            weighTitle.setText(getString(R.string.around));
                        } else {
                            weighTitle.setText(getString(R.string.common_label_quantity));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            weighQuantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The keyboard opens with the stored quantity, not the currently displayed
                        // text, so a value entered earlier in this dialog is not the keyboard's
                        // start value.
                        double quantity = inventoryWrapper != null
                                ? inventoryWrapper.getInventoryItem().getQuantityTemp()
                                : orderDetail.getQuantity();
                        showQuantityKeyboard(quantity);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            inputQuantityLayout.setVisibility(View.GONE);
        }
        try {
            // A new item supplies its own child materials; an order line loads them from the
            // database by its inventory item ID.
            if (inventoryWrapper != null) {
                materials = inventoryWrapper.getListChild();
            } else {
                materials = loadMaterials();
            }
            InventoryItem parentItem = null;
            // The parent item is looked up only for order lines, so new items always get the
            // name-and-price ordering.
            if (orderDetail != null) {
                parentItem = SQLiteInventoryItemBL.getInstance()
                        .getInventoryItemByItemID(orderDetail.getInventoryItemID());
            }
            // Combo materials keep their configured sort order; all other materials are sorted by
            // name and price.
            if (parentItem != null && parentItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                InventoryItemListUtils.sortMaterialsBySortOrder(materials);
            } else {
                InventoryItemListUtils.sortMaterialsByNameAndPrice(materials);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * Thiết lập lại kích thước dialog khi bắt đầu
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Stretches the window to the full screen width with content height.
            if (getDialog() != null && getDialog().getWindow() != null) {
                Window window = getDialog().getWindow();
                window.setLayout(CommonUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches do not close the dialog, so only the two buttons
            // end it.
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        materialRecycler.setLayoutManager(layoutManager);

        // create adapter
        adapter = new DishMaterialAdapter(activity);

        List<InventoryItemMaterialWrapper> list = new ArrayList<>();
        // Each material is wrapped with its selection state before the adapter gets the list.
        for (InventoryItemMaterial material : materials) {
            InventoryItemMaterialWrapper wrapper = new InventoryItemMaterialWrapper();
            // For a new item, the selection stored on the material is reused.
            if (inventoryWrapper != null) {
                wrapper.setSelected(material.isIsSelected());
            } else if (orderDetails != null) {
                boolean checker = false;
                // A material is selected when some existing child line has the same inventory item
                // ID as its child item ID. The first match wins, and its quantity is copied onto
                // the material.
                for (OrderDetail child : orderDetails) {
                    if (child.getInventoryItemID().equals(material.getChildItemID())) {
                        checker = true;
                        wrapper.setSelected(true);
                        material.setQuantity(child.getQuantity());
                        break;
                    }
                }
                // Unmatched materials are reset to quantity 1.0 and left unselected, so quantities
                // from an earlier opening do not carry over.
                if (!checker) {
                    material.setQuantity(1.0);
                    wrapper.setSelected(false);
                }
            }
            wrapper.setInventoryItemMaterial(material);
            list.add(wrapper);
        }
        adapter.setData(list);
        materialRecycler.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The accept view is passed to this helper before onAccept runs.
                CommonUtils.disableViewBriefly(v);
                onAccept();
            }
        });
    }

    /**
     * @param number: số lượng cũ
     */
    void showQuantityKeyboard(double number) {
        try {
            // khởi tạo quantity keyboard dialog
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), number, 0.0,
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double numberAccept) {
                            try {
                                if (numberAccept > 0) {
                                    weighQuantityText.setText(CommonUtils.formatQuantity(numberAccept));
                                    dialog.dismiss();
                                } else {
                                    MessageDialog2 messageDialog = new MessageDialog2(activity,
                                            getString(R.string.common_msg_keyboard_quantity_than_0));
                                    messageDialog.show();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double numberCancel) {

                        }
                    }, ValueType.QUANTITY);
            // Shown through the child fragment manager, so the keyboard is tied to this dialog.
            dialog.show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the materials configured for the order line's inventory item; an exception propagates
     * to onCreateView, which logs it.
     */
    private List<InventoryItemMaterial> loadMaterials() throws UnsupportedEncodingException {
        return SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
    }

    /**
     * Selects the order-line path when no inventory wrapper is set; onAccept changes this object
     * in place.
     */
    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * Selects the new-item path; onAccept changes this wrapper's item and its flags in place.
     */
    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    /**
     * Must be set before accept is pressed, because onAccept calls it without a null check.
     */
    public void setOnSubmitListener(OnSubmitMaterial listener) {
        this.submitListener = listener;
    }

    /**
     * Receives the selected materials; onAccept calls it only with a non-empty list, then
     * dismisses the dialog.
     */
    public interface OnSubmitMaterial {
        void onSubmit(List<InventoryItemMaterial> orderDetails);
    }
}
