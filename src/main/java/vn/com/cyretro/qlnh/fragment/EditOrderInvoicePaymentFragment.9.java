package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;

/**
 * Order-editing screen used when an invoice is edited. It holds the bill lines
 * (detailBillAdapter), the menu category strip, the item grid and the barcode search, and merges
 * repeated picks of the same item into one bill line where the rules allow.
 */
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private static final int NUMBER_OF_ITEMS_TO_SHOW = 30; // hiển thị 30 mặt hàng trên màn hình order

    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.btnBarcode)
    ImageView btnBarcode;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;

    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    private double discount = 0.0;
    private int numberOfPeople = 0;

    private EditOrderType editMode;
    private boolean isFirstLoad;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private ProductAdapter2 inventoryItemAdapter;
    private List<InventoryItem> inventoryItems;
    private List<OrderMenuCategory> menuCategories;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private BookingDialog bookingDialog;
    private TimeSlot currentTimeSlot;
    private ScanInventoryItemDialog scanDialog;
    private GridView productGridView;
    private TextView totalAmountView;
    private TimeSlot timeSlot;
    private View fragmentView;
    private String orderID;
    private List<OrderDetail> orderDetails;
    private int scanPosition;
    private Order order;

    /**
     * The time-slot button is shown only when the time-slot policy is on, the order is being
     * edited from an invoice, and the partner key has no partner-specific sale prices. Partner
     * prices take precedence over time-slot pricing.
     */
    private void checkSalePolicy() {
        if (MainActivity.isSalePolicyByTimeSlot() && editMode == EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE) {
            // The key is the sale channel when the shop manages by sale channel, and the delivery
            // partner otherwise.
            String deliveryPartnerKey = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            if (!CommonUtils.isNullOrBlank(deliveryPartnerKey)
                    && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliveryPartnerKey) > 0) {
                hideSaleTimeSlotButton();
            } else {
                showTimeSlotButton();
            }
        } else {
            hideSaleTimeSlotButton();
        }
    }


    /**
     * Returns one order detail per distinct pair of promotion ID and item ID, keeping the first
     * one found in bill order. Combo lines count only when they are top-level (no parent), so the
     * components of a combo are not counted as separate promotions. Lines without a promotion are
     * ignored.
     */
    private List<OrderDetail> getDistinctPromotionDetails() {
        List<OrderDetail> distinctPromotions = new ArrayList<>();
        // Lấy tất cả chi tiết đơn hàng
        List<OrderDetail> items = detailBillAdapter.getData();
        // Duyệt qua danh sách chi tiết đơn hàng
        for (OrderDetail curent : items) {
            // Only lines with a promotion take part. That is why getPromotionID() can be called
            // without a null check on the kept entries below.
            if (curent.getPromotionID() != null) {
                if (curent.getEInventoryItemType() == InventoryItemType.COMBO && curent.getParentID() == null) {
                    boolean isDuplicate = false;
                    for (OrderDetail promotion : distinctPromotions) {
                        if (promotion.getPromotionID().equals(curent.getPromotionID())
                                && TextUtils.equals(promotion.getItemID(), curent.getItemID())) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        distinctPromotions.add(curent);
                    }
                } else if (curent.getEInventoryItemType() != InventoryItemType.COMBO) {
                    boolean isDuplicate = false;
                    for (OrderDetail promotion : distinctPromotions) {
                        if (promotion.getPromotionID().equals(curent.getPromotionID())
                                && TextUtils.equals(promotion.getItemID(), curent.getItemID())) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        distinctPromotions.add(curent);
                    }
                }
            }
        }
        return distinctPromotions;
    }

    private void setupSearchView() {
        atSearchInventory.setRecyclerView(productGridView);
        atSearchInventory.setAdapter(searchAdapter);
    }

    /**
     * Scans from the end of the list and returns the last index whose line is a child of the given
     * parent. When nothing matches it returns 0, which a caller cannot tell apart from a real
     * match at index 0.
     */
    private int findParentIndex(OrderDetail parent) {
        for (int i = detailBillAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetail item = detailBillAdapter.getItem(i);
            if (item.isChild(parent)) {
                return i;
            }
        }
        return 0;
    }

    private void updateOtherItemButton() {
        try {
            boolean isAddOtherInventoryItemAllowed = PermissionManager.getInstance().isAddOtherInventoryItemAllowed();
            if (isAddOtherInventoryItemAllowed == true) {
                viewBtnOtherItem.setVisibility(View.VISIBLE);
            } else {
                viewBtnOtherItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "EditOrderInvoicePaymentFragment updateViewAddOtherInventoryItem");
        }
    }

    /**
     * Adds the item with this barcode and reports whether an item was found, together with its
     * name. Whenever the barcode cannot be resolved to a loaded menu item, the barcode is left in
     * the search box and (false, "") is returned. Exceptions also yield (false, "").
     */
    private Pair<Boolean, String> scanBarcodeForResult(String barcode) {
        try {
            InventoryItemBase itemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(barcode);
            if (itemBase != null) {
                InventoryItem found = null;
                // Only items already loaded in inventoryItems2 can be added. A barcode that
                // matches a database item outside this list counts as not found.
                for (InventoryItem item : inventoryItems2) {
                    if (item.getInventoryItemID().equals(itemBase.getInventoryItemID())) {
                        found = item;
                        break;
                    }
                }
                if (found != null) {
                    // Custom combos, dish-by-material items and group dishes or drinks need
                    // further choices. For these, the scan dialog is closed and the position after
                    // the current one is remembered so scanning can resume there.
                    if (found.getEInventoryItemType() == InventoryItemType.COMBO && found.isCustomCombo()
                            || (found.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                            || found.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || found.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                        handleItemByType(found, 1.0);
                        scanPosition = scanDialog.getCurrentPosition() + 1;
                        scanDialog.dismiss();

                    } else {
                        // Add directly
                        handleItemByType(found, 1.0);
                    }
                    // For item types that need further choices, the barcode stays in the search
                    // box. For all other types the search box is cleared.
                    if (found.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            || found.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            || found.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                            || found.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                        atSearchInventory.setText(barcode);
                    } else {
                        atSearchInventory.clearText();
                    }

                    return Pair.create(true, itemBase.getInventoryItemName());
                } else {
                    atSearchInventory.setText(barcode);
                    return Pair.create(false, "");
                }
            } else {
                atSearchInventory.setText(barcode);
                return Pair.create(false, "");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return Pair.create(false, "");
    }

    /**
     * The filled icon shows that a guest count has been set. Zero or a negative value shows the
     * default icon.
     */
    private void updateCustomerQuantityView() {
        if (numberOfPeople > 0) {
            // Cập nhật ImageView và TextView khi quantity > 0
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer_fill);
        } else {
            // Đặt lại icon mặc định nếu quantity = 0
            imgCustomerQuantity.setImageResource(R.drawable.ic_vector_customer);
        }
        tvCustomerQuantity.setText(String.format(Locale.getDefault(), "%s", numberOfPeople));
        updateSummaryVisibility();
    }

    private void increaseInventoryItemQuantity(InventoryItem inventoryItem, double quantityToAdd) {
        boolean isQuantityIncreased = false;
        // The loop does not stop at the first match, so every qualifying line receives
        // quantityToAdd.
        for (int index = 0; index < detailBillAdapter.getItemCount(); index++) {
            OrderDetail detail = detailBillAdapter.getItem(index);
            // A line is merged into only when it is a parent line for the same item, not yet sent,
            // not split, not on a promotion, not in Germany mode, and has no non-mergeable child.
            // Any one failing condition means a new line is added.
            if (detail.isParent() && detail.equalInventoryItem(inventoryItem.getInventoryItemID()) && detail.isNotSend()
                    && TextUtils.isEmpty(detail.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermany()
                    && !AddOrderBusiness.hasNonMergeableChild(detailBillAdapter.getData(), detail, index) && detail.getPromotionID() == null) {
                List<OrderDetail> childList = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(),
                        detail,
                        index);
                List<InventoryItemMaterial> materials = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                boolean isMatchingRecipe = AddOrderBusiness.isSameMaterials(materials, childList);
                double salePrice = inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy();
                // Under the time-slot sale policy a line priced for another slot cannot absorb the
                // new quantity when its policy price differs. It is then treated as a recipe
                // mismatch, so a separate line is added instead.
                if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && detail.getUsedSalePriceByTimeSlot() && !StringUtils.equals(detail.getTimeSlotID(), inventoryItem.getTimeSlotID()) && detail.getPriceSalePolicy() != salePrice) {
                    isMatchingRecipe = false;
                }
                if (isMatchingRecipe) {

                    // The old quantity is kept so child lines can be rescaled from it. For
                    // example, 2 plus 1 becomes 3 and children scale by 3/2. A line still in ADD
                    // mode stays ADD; any other line becomes EDIT.
                    Double previousQty = detail.getQuantity();
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(previousQty + quantityToAdd);
                    detailBillAdapter.notifyItemChanged(index);
                    updateChildQuantities(detail, previousQty);
                    // After merging, the line takes the incoming item's time slot, so a line
                    // priced under a previous slot moves to the current one.
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && detail.getUsedSalePriceByTimeSlot() && !StringUtils.equals(detail.getTimeSlotID(), inventoryItem.getTimeSlotID())) {
                        detail.setTimeSlotID(inventoryItem.getTimeSlotID());
                        detail.setTimeSlot(currentTimeSlot);
                    }
                    isQuantityIncreased = true;
                }
            }
        }
        if (!isQuantityIncreased) {
            addNewOrderDetail(inventoryItem, quantityToAdd);
        }
    }

    /**
     * Adds the scanned item with quantity 1. It does nothing if the barcode is unknown or the item
     * is not in inventoryItems2, and it logs any exception.
     */
    private void addItemFromBarcode(String barcode) {
        try {
            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance()
                    .getInventoryItemByBarcode(barcode);
            if (inventoryItem != null) {
                InventoryItem actualItem = null;
                for (InventoryItem item : inventoryItems2) {
                    if (item.getInventoryItemID().equals(inventoryItem.getInventoryItemID())) {
                        actualItem = item;
                        break;
                    }
                }
                if (actualItem != null) {
                    handleItemByType(actualItem, 1);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void increaseWrapperQuantity(InventoryWrapper wrapper, double quantityToAdd) {
        boolean isQuantityIncreased = false;
        for (int index = 0; index < detailBillAdapter.getItemCount(); index++) {
            OrderDetail detail = detailBillAdapter.getItem(index);
            if (detail.isParent() && detail.equalInventoryItem(wrapper.getInventoryItem().getInventoryItemID()) && detail.isNotSend()
                    && TextUtils.isEmpty(detail.getSplitOrderDescription()) && !PermissionManager.getInstance().isGermany()
                    && !AddOrderBusiness.hasNonMergeableChild(detailBillAdapter.getData(), detail, index) && detail.getPromotionID() == null) {
                List<OrderDetail> childList = AddOrderBusiness.getChildDetails(detailBillAdapter.getData(),
                        detail,
                        index);
                // Materials with zero quantity are removed before comparing recipes, because such
                // entries never appear as child lines. This removes them from the wrapper's own
                // list.
                List<InventoryItemMaterial> filteredMaterials = wrapper.getListChild();
                // Iterates backwards so that removing an entry does not shift the indices still to
                // be visited.
                for (int i = filteredMaterials.size() - 1; i >= 0; i--) {
                    InventoryItemMaterial material = filteredMaterials.get(i);
                    if (material.getQuantity() == 0) filteredMaterials.remove(i);
                }
                boolean isMatchingRecipe = AddOrderBusiness.isSameMaterials(filteredMaterials, childList);
                if (isMatchingRecipe) {

                    Double previousQty = detail.getQuantity();
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    detail.setQuantity(previousQty + quantityToAdd);
                    detailBillAdapter.notifyItemChanged(index);
                    updateChildQuantities(detail, previousQty);
                    isQuantityIncreased = true;
                }
            }
        }
        if (!isQuantityIncreased) {
            addInventoryWrapperToOrder(wrapper, quantityToAdd);
        }
        // Unlike increaseInventoryItemQuantity, this refreshes the whole view itself.
        updateView();
    }

    private void initBarcodeButton(View rootView) {
        try {
            btnBarcode = rootView.findViewById(R.id.btnBarcode);
            // The button is visible only when barcode management is enabled. A click listener is
            // attached only when the device has a camera.
            btnBarcode.setVisibility(CommonUtils.appSettings.getIsManageInventoryItemByBarcode() ? View.VISIBLE : View.GONE);
            if (CommonUtils.hasCamera(getContext())) {
                btnBarcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SoftKeyboardHelper.hideKeyboard(getActivity(), atSearchInventory);
                            startProcessing();
                            showScanDialog();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the category strip for the given type. Germany and Vietnam use the flat list; other
     * locales use a category tree. A favourites category is put at index 0 only when at least one
     * category exists, and an empty result clears the selection instead.
     */
    private void loadMenuCategories(CategoryType categoryType, int selectedPosition) {
        ArrayList<OrderMenuCategory> priorityCategories = new ArrayList<>();
        InventoryItemListUtils.fillMenuCategoriesByType(categoryType, MainActivity.orderMenuCategories, priorityCategories);
        if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
            menuCategories = priorityCategories;
        } else {
            menuCategories = InventoryItemListUtils.buildCategoryTree(priorityCategories);
        }
        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelectedPosition(selectedPosition);
            menuCategories.add(0, createFavoriteCategory());
            menuCategoryAdapter.addAll(menuCategories);
            // The refresh is posted to the RecyclerView's queue, so it runs after the current
            // layout pass. The adapter is checked again because it may be gone by the time the
            // task runs.
            rcvInventoryCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (menuCategoryAdapter != null) {
                        menuCategoryAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            clearCategorySelection();
        }
    }

    /**
     * At most NUMBER_OF_ITEMS_TO_SHOW (30) items are added to the grid; the rest of
     * inventoryItems2 is not shown here. subList is a view backed by inventoryItems2.
     */
    private void updateInventoryItemAdapter() {
        if (inventoryItems2.size() >= NUMBER_OF_ITEMS_TO_SHOW) {
            inventoryItemAdapter.addItems(inventoryItems2.subList(0, NUMBER_OF_ITEMS_TO_SHOW));
        } else {
            inventoryItemAdapter.addItems(inventoryItems2);
        }

    }
    /**
     * Sets the minimum size and text size of the action buttons from the screen width in dp. For
     * example, 1600 px at 320 dpi gives 1600 / (320 / 160) = 800 dp, which falls below 850 and
     * uses text size 9. 10-inch tablets use fixed dimensions and keep text size 13.
     */
    private void resizeMenuButtons(View rootView) {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts pixels to dp using the 160 dpi baseline.
            int widthDp = (int) (metrics.widthPixels / (metrics.densityDpi / 160f));
            float textSize = 13;
            // Điều chỉnh kích thước theo độ rộng màn hình
            float minWidth;
            boolean is10Inch = CommonUtils.isTablet10Inch(getContext());
            if (is10Inch) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int minHeight = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnSendKitchen.setMinimumHeight(minHeight);
                viewBtnCancel.setMinimumHeight(minHeight);
                viewBtnSave.setMinimumHeight(minHeight);
                viewBtnSaveAndNew.setMinimumHeight(minHeight);
                viewBtnPayment.setMinimumHeight(minHeight);
            } else if (widthDp < 850) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                textSize = 9;
            } else if (widthDp < 900) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                textSize = 12;
            } else if (widthDp < 1000) {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
            } else {
                minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                textSize = 14;
            }

            // Cập nhật kích thước cho từng button
            viewBtnSendKitchen.setMinimumWidth((int) minWidth);
            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnSaveAndNew.setMinimumWidth((int) minWidth);
            viewBtnPayment.setMinimumWidth((int) minWidth);
            viewBtnSendKitchen.setTextSize(textSize);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
            viewBtnSaveAndNew.setTextSize(textSize);
            viewBtnPayment.setTextSize(textSize);


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Despite its name, discount receives the rounded order total, which is also what is
     * displayed.
     */
    private void updateTotalAmount() {
        discount = CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getData()));
        totalAmountView.setText(CommonUtils.formatAmountFixed(discount));
    }

    /**
     * Adds a new line at the end of the bill, selects it, scrolls to it, and then adds its
     * material child lines after it.
     */
    private void addNewOrderDetail(InventoryItem inventoryItem, double quantity) {
        OrderDetail newDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.AT_RESTAURANT);
        newDetail.setQuantity(quantity);
        // With the time-slot policy on, the line records the slot and the policy price; a null
        // price is stored as 0. Otherwise, an item that uses slot pricing takes its unit price
        // from the price table for the selected timeSlot, when a price is found.
        if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItem.isUsedSalePriceByTimeSlot()) {
            newDetail.setTimeSlotID(inventoryItem.getTimeSlotID());
            newDetail.setTimeSlot(currentTimeSlot);
            newDetail.setPriceSalePolicy(inventoryItem.getPriceSalePolicy() == null ? 0 : inventoryItem.getPriceSalePolicy());
            newDetail.setUsedSalePriceByTimeSlot(inventoryItem.isUsedSalePriceByTimeSlot());
        } else {
            if (inventoryItem.isUsedSalePriceByTimeSlot()) {
                if (timeSlot != null) {
                    InventoryItemSalePriceByTimeSlot timeSlot2 = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
                    if (timeSlot2 != null) {
                        newDetail.setUnitPrice(timeSlot2.getSalePrice());
                        newDetail.setPrice(timeSlot2.getSalePrice());
                    }
                }
            }
        }
        detailBillAdapter.add(newDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        addChildDetails(loadInventoryItemMaterials(inventoryItem.getInventoryItemID()),
                newDetail,
                detailBillAdapter.getItemCount() - 1);
    }
}
