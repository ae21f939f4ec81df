/*
 * Lets the user choose how much of each food goes into a combo, using a horizontal strip of groups
 * above a vertical list with one row per group. Callers set the inventory wrapper, and optionally
 * the editable flag and close listener, before initView runs; the presenter then builds the groups
 * from the wrapper and calls back displayData and the accept-button toggles. Scrolling the list
 * highlights the matching group in the strip, and tapping a group scrolls the list to it. On
 * accept, the chosen quantities are written into the wrapper's child materials and passed to the
 * listener; back, cancel or teardown without a result reports onCancel instead.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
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
import foodgroupdialog.FoodGroupDialog;
import comboitem.ComboItem;
import vn.com.cyretro.qlnh.base.BaseFragment;

public class MobileSelectFoodInComboFragment extends BaseFragment implements View.OnClickListener, SelectFoodInComboContract.IView {

    private ImageView backImage;
    private TextView titleText;
    private Button acceptButton;
    private Button cancelButton;
    private RecyclerView foodGroupRecycler;
    private RecyclerView selectFoodRecycler;
    /**
     * A copy of the presenter's list, indexed like the rows of both lists. It is updated on each
     * quantity change and handed back to the presenter to decide the accept button.
     */
    private List<FoodGroup> groups;
    private FoodGroupAdapter foodGroupAdapter;
    private SelectFoodInComboAdapter selectFoodAdapter;
    private SelectFoodInComboContract.IPresenter presenter;
    /**
     * Only read by initView, which passes it to presenter.createListGroup, so changing it after
     * the view is built has no effect.
     */
    private boolean editable = false;
    /**
     * Must be set before initView. initView reads it for the title before creating the adapters
     * and presenter, so a null wrapper leaves all of them uncreated.
     */
    private InventoryWrapper inventoryWrapper;
    private ICloseView closeView;
    /**
     * Set when a button has already sent onResult or onCancel, so onDestroyView does not send an
     * extra onCancel.
     */
    private boolean resultDelivered = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_food_in_combo;
    }

    private void bindClickListeners() {
        try {
            backImage.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị dialog có các món ăn trong nhóm
     *
     * @param group :thông tin nhóm hiển thị
     */
    private void showGroupDialog(FoodGroup group) {
        FoodGroupDialog dialog = FoodGroupDialog.newInstance(group);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Xử lý khi save trạng thái hiện tại
     */
    private void onSave() {
        // With no listener, accept does nothing: no quantities are saved and the screen stays
        // open. The flag is set before onBackPressed so the teardown check sees it, and quantities
        // are saved before onResult so the listener gets the updated wrapper.
        if (closeView != null) {
            resultDelivered = true;
            saveQuantities();
            closeView.onResult(inventoryWrapper);
            getActivity().onBackPressed();
        }
    }

    /**
     * Tìm material theo id
     *
     * @param materialId: id của material cần tìm
     * @return material tìm thấy hoặc null nếu không tìm thấy
     */
    private InventoryItemMaterial findMaterialById(String materialId) {
        // Blank ids return null, so saveQuantities skips items without an id. Otherwise this is a
        // linear scan of the wrapper's children, and the first material with an equal id is
        // returned.
        if (CommonUtils.isNullOrBlank(materialId)) return null;
        for (InventoryItemMaterial material : inventoryWrapper.getListChild()) {
            if (TextUtils.equals(material.getInventoryItemMaterialID(), materialId)) {
                return material;
            }
        }
        return null;
    }

    /**
     * Khởi tạo List nhóm hàng
     */
    private void setupFoodGroupList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            foodGroupRecycler.setLayoutManager(layoutManager);
            // Tapping a group reports its position, and the list scrolls to that row. This works
            // because the list has one row per group.
            foodGroupAdapter = new FoodGroupAdapter(getContext(), this::smoothScrollToPosition);
            foodGroupRecycler.setAdapter(foodGroupAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khởi tạo list chọn món hàng đã bán theo group
     */
    private void setupSelectFoodList() {
        try {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            selectFoodRecycler.setLayoutManager(layoutManager);
            selectFoodRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // When no row is fully visible, for example a group taller than the screen,
                    // the first partly visible row is used. A result of -1 means the list is
                    // empty, and the highlight is left unchanged.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if(position == -1) {
                        position = layoutManager.findFirstVisibleItemPosition();
                    }
                    if (position > -1) {
                        foodGroupAdapter.setSelectedPosition(position);
                    }
                }
            });
            selectFoodAdapter = new SelectFoodInComboAdapter(getContext(), new SelectFoodInComboAdapter.IOnSelectItem() {
                @Override
                public void changeQuantity(int position, double quantity) {
                    // The position is a group index. The strip's quantity, the local copy and the
                    // accept-button check are updated in that order, so the presenter sees the new
                    // quantity.
                    try {
                        foodGroupAdapter.updateQuantity(position, quantity);
                        groups.get(position).setSelectedQuantity(quantity);
                        presenter.checkEnableAcceptButton(groups);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void showDialogChooseQuantity(final ComboItem item, final int parentPosition, final double curentQuantity, final double defaultQuantity) {
                    try {
                        // The third number is defaultQuantity minus curentQuantity plus this
                        // item's current quantity. For example, 3 − 2 + 1 gives 2: the item's
                        // share plus whatever the group has not yet used.
                        new KeyboardGeneralDialog(getContext(), item.getQuantity(), 1.0, defaultQuantity - curentQuantity + item.getQuantity(), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                try {
                                    // Only an accepted value reaches the adapter. Cancel keeps the
                                    // item unchanged.
                                    selectFoodAdapter.updateFoodQuantity(item, parentPosition, value);
                                    dialog.dismiss();
                                } catch (Exception exception) {
                                    CommonUtils.logException(exception);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                            }
                        }, ValueType.QUANTITY).show(getChildFragmentManager(), "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void showDialogOutOfStockIfNeed(ComboItem item, IDoneCallBack back) {
                    try {
                        // A warning is shown only when selecting an out-of-stock item that is not
                        // already selected. Other taps continue straight to the callback. Choosing
                        // negative in the dialog never calls the callback, so the selection is not
                        // applied.
                        if (item.isOutOfStock() && !item.isSelected()) {
                            String titleText = getString(R.string.create_order_label_out_of_stock_notify);
                            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                                    String.format(getString(R.string.dialog_comfirm_msg_item_out_of_stock), item.getName()),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int requestCode) {
                                            if (back != null) {
                                                back.onDone();
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int requestCode) {
                                        }
                                    });
                            dialog.setHtmlMessage(true);
                            dialog.setTitleText(titleText);
                            dialog.show(getChildFragmentManager());
                        } else {
                            if (back != null) {
                                back.onDone();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onverLoadingListener(FoodGroup group) {
                    showGroupDialog(group);
                }
            });
            selectFoodRecycler.setAdapter(selectFoodAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý bắt sự kiện scoll gridfood theo group
     */
    private void smoothScrollToPosition(int position) {
        try {
            // SNAP_TO_START puts the chosen group's row at the top of the list rather than
            // scrolling only until it comes into view.
            TopSnapScroller smoothScroller = new TopSnapScroller(this, getContext());
            smoothScroller.setTargetPosition(position);
            if (selectFoodRecycler.getLayoutManager() != null) {
                selectFoodRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lưu lại số lượng các nguyên vật liệu có trong combo
     */
    private void saveQuantities() {
        // Covers every item in every group. Items with no matching material are skipped. Matched
        // materials that are not selected are set to 0, so the wrapper reflects only the current
        // selection, not earlier quantities.
        for (FoodGroup group : selectFoodAdapter.getItems()) {
            for (ComboItem item : group.getItems()) {
                InventoryItemMaterial inventoryMaterial = findMaterialById(item.getId());
                if (inventoryMaterial == null) continue;
                if (item.isSelected())
                    inventoryMaterial.setQuantity(item.getQuantity());
                else
                    inventoryMaterial.setQuantity(0.0);
            }
        }
    }

    @Override
    public void initView(View view) {
        try {
            backImage = view.findViewById(R.id.imgBack);
            titleText = view.findViewById(R.id.tvTitle);
            acceptButton = view.findViewById(R.id.btnAccept);
            cancelButton = view.findViewById(R.id.btnCancel);
            foodGroupRecycler = view.findViewById(R.id.rcvFoodGroup);
            selectFoodRecycler = view.findViewById(R.id.rcvSelectFoodInGroup);
            String title = String.format(getResources().getString(R.string.text_select_food_in_combo_title), inventoryWrapper.getInventoryItem().getInventoryItemName());
            titleText.setText(title);
            // displayData uses both adapters, so both lists are set up before the presenter is
            // created and asked to build the groups.
            setupFoodGroupList();
            setupSelectFoodList();
            bindClickListeners();
            presenter = new SelectFoodInComboPresenter(this);
            presenter.createListGroup(inventoryWrapper, editable);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void disableAcceptButton() {
        try {
            // Turning off focus, clicks and the enabled state together, plus the lighter
            // background, makes the button both inert and visibly disabled.
            acceptButton.setFocusable(false);
            acceptButton.setClickable(false);
            acceptButton.setEnabled(false);
            acceptButton.setBackgroundResource(R.color.my_blue_light);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void displayData(List<FoodGroup> groups) {
        // The strip and the groups field share a copied list, while the item list gets the
        // caller's list. Both lists hold the same FoodGroup objects, so setSelectedQuantity on one
        // is seen through the other.
        this.groups = new ArrayList<>();
        this.groups.addAll(groups);
        foodGroupAdapter.setData(this.groups);
        selectFoodAdapter.setData(groups);
    }

    @Override
    public void enableAcceptButton() {
        try {
            acceptButton.setFocusable(true);
            acceptButton.setClickable(true);
            acceptButton.setEnabled(true);
            acceptButton.setBackgroundResource(R.drawable.background_button_color_primary_no_border);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Back and cancel are handled the same way.
                case R.id.imgBack:
                case R.id.btnCancel:
                    onBack();
                    break;
                case R.id.btnAccept:
                    onSave();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi bấm quay lại: báo huỷ cho closeView rồi đóng màn hình.
     */
    private void onBack() {
        // Unlike onSave, this closes the screen even when no listener is set.
        if (closeView != null) {
            resultDelivered = true;
            closeView.onCancel();
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the screen closing any other way, such as the system back button, so the listener
        // still learns the selection was cancelled.
        if (closeView != null && !resultDelivered) {
            closeView.onCancel();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCloseListener(ICloseView closeListener) {
        this.closeView = closeListener;
    }

    public void setInventoryWrapper(InventoryWrapper inventoryWrapper) {
        this.inventoryWrapper = inventoryWrapper;
    }

    /**
     * Gets the edited wrapper when the user accepts, or onCancel when the screen closes without
     * accepting.
     */
    public interface ICloseView {
        void onCancel();

        void onResult(InventoryWrapper wrapper);
    }
}
