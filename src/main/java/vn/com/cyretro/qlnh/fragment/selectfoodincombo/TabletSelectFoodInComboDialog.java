/*
 * Tablet dialog where the user picks which foods, and how many of each, fill the groups of a
 * combo. Callers set the wrapper, the preselect flag and the close callback before it is shown,
 * because initView reads them. initView finds the views, builds both adapters and creates the
 * presenter, which calls displayData and enableAcceptButton or disableAcceptButton during the same
 * call. The left list shows an "All" entry followed by the groups and scrolls the right list. The
 * right list holds the groups with their items and reports quantity changes back here. Accept
 * copies each item's selection into the wrapper's materials and passes the wrapper to the
 * callback; Cancel only dismisses.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import foodgroupdialog.FoodGroupDialog;
import comboitem.ComboItem;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.foodgroupadapter.FoodGroupAdapter;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.selectfoodadapter.SelectFoodInComboAdapter;
import vn.com.cyretro.qlnh.listener.IDoneCallBack;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import foodgroup.FoodGroup;

public class TabletSelectFoodInComboDialog extends BaseDialogFragment implements SelectFoodInComboContract.IView {
    /**
     * Receives the same InventoryWrapper given to setInventoryWrapper, after Accept has updated
     * its materials' quantities.
     */
    public interface ICloseView {
        void onResult(InventoryWrapper inventoryWrapper);
    }

    private RecyclerView foodGroupRecyclerView;
    private RecyclerView selectFoodRecyclerView;
    private Button acceptButton;
    private Button cancelButton;
    private TextView titleView;

    /**
     * Groups in right-list order without the "All" entry, so index i here is index i + 1 in the
     * left list.
     */
    private List<FoodGroup> foodGroups;
    private SelectFoodInComboContract.IPresenter presenter;
    /**
     * Stays false unless setPreselectQuantity is called before the view is built.
     */
    private boolean preselectQuantity = false;
    private InventoryWrapper inventoryWrapper;
    private FoodGroupAdapter foodGroupAdapter;
    private SelectFoodInComboAdapter selectFoodAdapter;
    private ICloseView closeCallback;

    /**
     * Both buttons go to onClick in this class, which tells them apart by view id.
     */
    private void bindClickListeners() {
        try {
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses the activity's fragment manager, so getActivity() must be non-null when this runs.
     */
    private void showGroupDialog(FoodGroup group) {
        FoodGroupDialog.newInstance(group).show(getActivity().getSupportFragmentManager());
    }

    /**
     * Returns the first material in the wrapper's child list whose id equals materialId, or null
     * for a blank id or no match.
     */
    private InventoryItemMaterial findMaterialById(String materialId) {
        if (CommonUtils.isNullOrBlank(materialId)) {
            return null;
        }
        for (InventoryItemMaterial material : inventoryWrapper.getListChild()) {
            if (TextUtils.equals(material.getInventoryItemMaterialID(), materialId)) {
                return material;
            }
        }
        return null;
    }

    private void setupFoodGroupList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            foodGroupAdapter = new FoodGroupAdapter(getContext(), new FoodGroupAdapter.IOnSelectItem() {
                @Override
                public void onClick(int position) {
                    // Example: tapping left-list index 3 scrolls the right list to group index 2,
                    // and tapping "All" at 0 scrolls to the top.
                    try {
                        // Position 0 of the group list is the "All" entry
                        selectFoodRecyclerView.smoothScrollToPosition(position > 0 ? position - 1 : 0);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            foodGroupRecyclerView.setAdapter(foodGroupAdapter);
            foodGroupRecyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupSelectFoodList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            selectFoodAdapter = new SelectFoodInComboAdapter(getContext(), new SelectFoodInComboAdapter.IOnSelectItem() {
                @Override
                public void changeQuantity(int position, double quantity) {
                    try {
                        // position is the group's index in the right list, so the left list is
                        // updated at position + 1 to skip "All". The stored group then gets the
                        // new total, and the accept button is rechecked against all groups.
                        foodGroupAdapter.updateQuantity(position + 1, quantity);
                        // Changes the same FoodGroup object the presenter built, since displayData
                        // copies references into this list.
                        foodGroups.get(position).setSelectedQuantity(quantity);
                        presenter.checkEnableAcceptButton(foodGroups);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void showDialogChooseQuantity(ComboItem item, int position, double currentSelectQuantity, double remainSelectQuantity) {
                    try {
                        // The keyboard opens at the item's current quantity. It is also given 1,
                        // and remainSelectQuantity minus currentSelectQuantity plus the item's
                        // quantity; for example, remain 3, current 2 and item 1 give 2.
                        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), item.getQuantity(), 1d, remainSelectQuantity - currentSelectQuantity + item.getQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                                try {
                                    // The adapter applies the accepted value. The keyboard closes
                                    // only after that call, so an exception leaves it open.
                                    selectFoodAdapter.updateFoodQuantity(item, position, quantity);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {

                            }
                        }, ValueType.QUANTITY);
                        keyboardGeneralDialog.show(getChildFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void showDialogOutOfStockIfNeed(ComboItem comboItem, IDoneCallBack callback) {
                    try {
                        // Confirmation is asked only for an out-of-stock item that is not yet
                        // selected; any other item runs the callback at once.
                        if (comboItem.isOutOfStock() && !comboItem.isSelected()) {
                            String title = getString(R.string.create_order_label_out_of_stock_notify);
                            // The string resource is used as a format with the item name, and the
                            // result is shown as HTML.
                            String htmlMessage = String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), comboItem.getName());
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), htmlMessage, new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int id) {
                                    // Only the positive button runs the callback; the negative
                                    // button does nothing, so the callback is not run.
                                    if (callback != null)
                                        callback.onDone();
                                }

                                @Override
                                public void clickButtonNegative(int id) {

                                }
                            });
                            confirmDialog.setHtmlMessage(true);
                            confirmDialog.setTitleText(title);
                            confirmDialog.show(getChildFragmentManager());
                        } else {
                            if (callback != null)
                                callback.onDone();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onverLoadingListener(FoodGroup item) {
                    // Opens the group dialog for the tapped group through showGroupDialog.
                    showGroupDialog(item);
                }
            });
            selectFoodRecyclerView.setAdapter(selectFoodAdapter);
            selectFoodRecyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes the adapter's current selections back into the wrapper's materials in place. Selected
     * items copy their quantity, unselected ones set zero, and items whose id matches no material
     * are skipped. Example: a selected item at 2 sets its material to 2, and an unselected one
     * sets it to 0.
     */
    private void updateMaterialQuantities() {
        for (FoodGroup group : selectFoodAdapter.getItems()) {
            for (ComboItem item : group.getItems()) {
                InventoryItemMaterial material = findMaterialById(item.getId());
                if (material != null) {
                    if (item.isSelected()) {
                        material.setQuantity(item.getQuantity());
                    } else {
                        material.setQuantity(0);
                    }
                }
            }
        }
    }

    @Override
    public void disableAcceptButton() {
        try {
            // All three flags are cleared, so the button neither takes focus nor reacts to clicks.
            acceptButton.setFocusable(false);
            acceptButton.setClickable(false);
            acceptButton.setEnabled(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void displayData(List<FoodGroup> foodGroups) {
        try {
            // Keeps its own list. The left adapter gets a new list: a placeholder group carrying
            // only the "All" name, then the same groups. The right adapter gets the groups alone.
            this.foodGroups = new ArrayList<>();
            this.foodGroups.addAll(foodGroups);
            List<FoodGroup> cloneFoodGroups = new ArrayList<>();
            FoodGroup defaultGroup = new FoodGroup();
            defaultGroup.setName(getString(R.string.common_label_all));
            cloneFoodGroups.add(defaultGroup);
            cloneFoodGroups.addAll(foodGroups);
            foodGroupAdapter.setData(cloneFoodGroups);
            selectFoodAdapter.setData(foodGroups);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void enableAcceptButton() {
        try {
            acceptButton.setFocusable(true);
            acceptButton.setClickable(true);
            acceptButton.setEnabled(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            titleView = view.findViewById(R.id.tvTitle);
            acceptButton = view.findViewById(R.id.btnAccept);
            cancelButton = view.findViewById(R.id.btnCancel);
            foodGroupRecyclerView = view.findViewById(R.id.rcvFoodGroup);
            selectFoodRecyclerView = view.findViewById(R.id.rcvSelectFoodInGroup);
            // Without a wrapper the title text is left unchanged.
            if (inventoryWrapper != null) {
                String title = String.format(getResources().getString(R.string.text_select_food_in_combo_title), inventoryWrapper.getInventoryItem().getInventoryItemName());
                titleView.setText(title);
            }
            // Both adapters must exist before the presenter runs, because createListGroup calls
            // displayData and the button methods during the same call.
            setupFoodGroupList();
            setupSelectFoodList();
            bindClickListeners();
            presenter = new SelectFoodInComboPresenter(this);
            presenter.createListGroup(inventoryWrapper, preselectQuantity);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnAccept:
                    // The write-back must come before the callback so the receiver sees the chosen
                    // quantities.
                    updateMaterialQuantities();
                    if(closeCallback != null)
                        closeCallback.onResult(inventoryWrapper);
                    dismiss();
                    break;
                case R.id.btnCancel:
                    // Cancel leaves the wrapper's materials as they were, since only Accept writes
                    // to them.
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For example, a screenWidth of 1280 gives 1088.
     */
    @Override
    protected int getDialogWidth() {
        // The dialog width is 85% of AppConfig.screenWidth, truncated to an int.
        return (int) (AppConfig.screenWidth * 0.85);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_select_food_in_combo;
    }

    @Override
    public String getTAG() {
        return TabletSelectFoodInComboDialog.class.getSimpleName();
    }

    /**
     * Read only in initView, so it must be set before the view is created.
     */
    public void setPreselectQuantity(boolean preselectQuantity) {
        this.preselectQuantity = preselectQuantity;
    }

    /**
     * Held by reference; Accept later changes its materials' quantities in place.
     */
    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;
    }

    /**
     * Optional: a null callback means Accept still writes back and dismisses, but notifies no one.
     */
    public void setCloseCallback(ICloseView callback) {
        this.closeCallback = callback;
    }
}
