package vn.com.cyretro.qlnh.fragment;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PromotionDialog;
import vn.com.cyretro.qlnh.dialog.SelectTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.MyPromotion;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Screen for building or editing an order. Menu items are kept in two lists: inventoryItems2 feeds
 * ordering and promotion lookups, and inventoryItems3 is loaded from the full item list for the
 * same price source. Both are reloaded together whenever the price source changes.
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private MobileConcurrencyDialog concurrencyDialog;
    private CategoryAdapter categoryAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private TimeSlot selectedTimeSlot;
    private Customer customer;
    public boolean isChanged;
    private TimeSlot timeSlot;
    GridLayoutManager gridLayoutManager;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private AlertDialog alertDialog;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    public boolean isLoaded = false;
    private boolean outOfStockNotified;
    private double totalAmount;
    int numberOfPeople;
    private boolean hasDelayedSend;
    private int timesToSendKitchen;
    private boolean isFirstLoad;
    private boolean allDetailsAccepted;
    boolean isCheckingDuplicate;
    private double discountAmount, promotionAmount, serviceChargeAmount;

    Order order;

    private String orderId;

    List<DinningTableReference> tableReferences;

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean result);
    }

    /**
     * Xem trước hoá đơn
     */
    private void showPrintPreview() {
        try {
            calculateQuantityTotals();
            String amountPerParson = null;
            // The per-person amount is shown only when a head count is set, which avoids dividing
            // by zero. For example, 300000 split among 4 people gives 75000 before formatting.
            if (numberOfPeople != 0) {
                double amountPerParsonNumber = totalAmount / (double) numberOfPeople;
                amountPerParson = CommonUtils.formatShortDenomination(amountPerParsonNumber);
            }

            DialogUtils.showOrderInfoDialogWithCallback(
                    getActivity(),
                    amountPerParson,
                    (int) discountAmount,
                    (int) promotionAmount,
                    (int) serviceChargeAmount,
                    new DialogUtils.ICreateDialog() {
                        @Override
                        public void onCreateDialog(AlertDialog alertDialog) {
                            // The dialog that was created is kept so it can be closed later.
                            AddOrderFragment.this.alertDialog = alertDialog;
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tải lại giao diện
     */
    private void reloadView(boolean hasFooterIndicator) {
        // The order of these steps matters because each one depends on the views set up before it.
        // A failure stops the remaining steps and is only logged.
        try {
            setupCategoryView();
            scrollCategoryToTop();
            setupDetailCategoryRecycler();
            refreshAdapters(hasFooterIndicator);
            initSearchInventory();
            filterMenuByCategory();
            setupListeners();
            hideButtonContainer();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thay danh sách món khi danh sách mới không rỗng
     */
    private void setInventoryItems(List<InventoryItem> items) {
        // A null or empty list leaves the current items untouched, so a failed or empty load never
        // blanks the menu.
        if (items != null && !items.isEmpty()) {
            inventoryItems2.clear();
            inventoryItems2.addAll(items);
        }
    }

    /**
     * Show dialog xác nhận lưu lại order
     */
    private void confirmSaveOrder() {
        // The checks run in a fixed order: at least one item, then delivery info, then a table,
        // then concurrency, and finally the asynchronous duplicate-table check. The first check
        // that fails shows its own message and stops the save.
        if (detailBillAdapter.getItemCount() <= 0) {
            new MessageDialog2(
                    getActivity(),
                    getString(R.string.create_order_msg_pls_choise_atleast_1_items)
            ).show();
            return;
        }

        if (!isDeliveryInfoValid()) {
            new MessageDialog2(
                    getActivity(),
                    getString(R.string.msg_confirm_input_delivery_info_when_save_order)
            ).show();
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().trackEvent("AddOrder_SelectOrderType", bundle);
            showDeliveryInfoDialog();
            return;
        }
        if (isTableSelectionMissing()) {
            showMessageAndRefresh(
                    getString(R.string.create_order_msg_not_select_table_when_payment),
                    SaveActionType.PAYMENT,
                    false
            );
            return;
        }
        if(checkConcurrency()){
            return;
        }
        // Saving continues only if the table-duplicate check reports true. When the order would
        // auto-send to the kitchen, the print settings must also validate first. If they fail, the
        // save stops without any further message.
        checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
            @Override
            public void onCheckDuplicateTableResponse(boolean result) {
                if (result) {
                    // chỉ validate khi tích chọn in mới validate
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType())
                            || PermissionManager.getInstance().isAutoSendKitchenOnChange())
                            && !isValidatePrintSettingSuccess()) {
                        return;
                    }
                    checkAndSaveOrder(SaveActionType.PAYMENT, false);
                }
            }
        });

    }

    /**
     * Vị trí của dòng có cùng OrderDetailID, 0 nếu không tìm thấy
     */
    private int findDetailPosition(OrderDetail detail) {
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (Objects.equals(detailBillAdapter.getItem(i).getOrderDetailID(), detail.getOrderDetailID())) {
                return i;
            }
        }
        return 0;
    }

    final void loadInventoryByArea(String areaFilter) {
        try {
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemCache.getCachedSaleItems(areaFilter, InventoryItemCache.SalePriceType.AREA));

            // A new list is assigned here rather than cleared in place, so any older reference to
            // inventoryItems3 keeps its previous contents.
            inventoryItems3 = new ArrayList<>();
            inventoryItems3.addAll(InventoryItemCache.getInventoryItems(areaFilter, InventoryItemCache.SalePriceType.AREA));
            refreshItemRelations();
            refreshAdapters(true);
            searchAdapter.notifyDataSetChanged();
            // The selected category and menu positions are read before the category tab is
            // selected again. The adapters must therefore already hold a valid selection, or this
            // throws, and the exception is only logged.
            loadMenuCategories(categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelectedPosition());
            selectCategoryTab(categoryAdapter.getSelectedPosition());
            reloadOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onItemClicked(InventoryItem product, int position) {
        // Tapping an out-of-stock item updates its quantity only when the flag is set. The flag is
        // cleared at once and set again after CommonUtils.getDefaultLimit() milliseconds. This
        // means repeated taps inside that window do nothing, and the very first tap also does
        // nothing until the first delay has passed.
        if (product.getIsOutOfStock()) {
            if(outOfStockNotified){
                outOfStockNotified = !outOfStockNotified;
                updateInventoryQuantity(product);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    outOfStockNotified = true;
                }
            },CommonUtils.getDefaultLimit());
        } else {
            addInventoryItem(product, position);
        }

        refreshDetailState();
    }

    private void showPromotionDialog() {
        PromotionDialog promotionDialog = new PromotionDialog(getActivity(), getDistinctPromotionDetails());
        promotionDialog.setOnClickDialogListener(new PromotionDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(List<PromotionDetailByItem> data, List<OrderDetail> details) {
                // xoá hết khuyến mại và set data lại.
                removeDetails(details);
                List<OrderDetailWrapper> listOrderDetailWrapper = new ArrayList<>();
                List<InventoryItem> listInventoryItem = new ArrayList<>();

                List<MyPromotion> myPromotions = SQLitePromotionBL.getInstance().getListMyPromotions();
                for (PromotionDetailByItem promotionDetailByItem : data) {
                    InventoryItem inventoryItem = InventoryItemListUtils.findItemById(promotionDetailByItem.getInventoryItemID(), inventoryItems2);
                    try {
                        if (inventoryItem == null) {
                            inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(promotionDetailByItem.getInventoryItemID());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // ăn theo giờ
                    // nếu  món ăn đã có giờ rồi thì sẽ thêm vào và sử lý
                    if (inventoryItem != null && inventoryItem.isUsedSalePriceByTimeSlot()
                            && PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                        for (MyPromotion promotion : myPromotions) {
                            if (StringUtils.equals(promotionDetailByItem.getPromotionID(), promotion.getPromotion().getPromotionID())) {
                                if (promotion.getPromotion().getPromotionType() == PromotionType.BUY_N_DONATE_M.getValue()
                                        || promotion.getPromotion().getPromotionType() == PromotionType.DONATE.getValue()) {
                                    listOrderDetailWrapper.add(
                                            convertToOrderDetailWrapper(inventoryItem, promotionDetailByItem)
                                    );
                                } else {
                                    listInventoryItem.add(inventoryItem);
                                }
                                break;

                            }
                        }
                    } else {
                        if (inventoryItem != null) {
                            listInventoryItem.add(inventoryItem);
                        }
                    }
                }

                // cho phép add nhiều thời gian nên cần lấy tất cả những dòng cũ
                if (listOrderDetailWrapper.size() > 0) {
                    List<OrderDetailWrapper> oldListOrderDetailWrapper = new ArrayList<>();
                    List<OrderDetail> parents = detailBillAdapter.getNonPromotionDetails();
                    for (OrderDetail parent : parents) {
                        if (parent.isParent()) {
                            OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                            orderDetailWrapper.setOrderDetail(parent);

                            // set list child cũ

                            List<OrderDetail> listChild = findChildOrderDetails(parent);
                            if (listChild.size() > 0) {
                                orderDetailWrapper.setListChild(listChild);
                            }

                            oldListOrderDetailWrapper.add(orderDetailWrapper);
                        }
                    }

                    // những món chưa có dòng không khuyến mại trong order thì thêm thẳng, không cần chọn khung giờ
                    List<OrderDetailWrapper> garbageWrapper = new ArrayList<>();
                    // A promotion wrapper is set aside here when no non-promotion row of the same
                    // item exists in the order. Those set-aside wrappers are added later without
                    // asking for a time slot.
                    for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                        boolean isExits = false;
                        for (OrderDetail parent : detailBillAdapter.getNonPromotionDetails()) {
                            if (CommonUtils.isNullOrBlank(parent.getPromotionID())
                                    && StringUtils.equals(parent.getInventoryItemID(), orderDetailWrapper.getOrderDetail().getInventoryItemID())) {
                                isExits = true;
                            }
                        }
                        if (!isExits) {
                            garbageWrapper.add(orderDetailWrapper);
                        }
                    }
                    // After this step the list keeps only items that already have a regular row.
                    // The set-aside wrappers stay in garbageWrapper and are still added below, so
                    // "garbage" means "added directly", not "dropped".
                    listOrderDetailWrapper.removeAll(garbageWrapper);

                    if (listOrderDetailWrapper.size() > 0) {
                        // chỉ cho phép những món không tồn tại order lần này mới được order theo giờ ,còn nếu đã tồn tại order thì giá sẽ làm bằng giá cũ
                        for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                            int count = 0;
                            OrderDetail promotionOrderDetail = null;
                            for (OrderDetail parent : detailBillAdapter.getData()) {
                                if (CommonUtils.isNullOrBlank(parent.getPromotionID()) && parent.isParent()
                                        && StringUtils.equals(orderDetailWrapper.getOrderDetail().getInventoryItemID(), parent.getInventoryItemID())) {
                                    count++;
                                    promotionOrderDetail = parent;
                                }
                            }
                            if (count == 1) {
                                orderDetailWrapper.getOrderDetail().setTimeSlotID(promotionOrderDetail.getTimeSlotID());
                                orderDetailWrapper.getOrderDetail().setTimeSlot(promotionOrderDetail.getTimeSlot());
                                orderDetailWrapper.getOrderDetail().setPriceSalePolicy(promotionOrderDetail.getPriceSalePolicy());
                                orderDetailWrapper.getOrderDetail().setUsedSalePriceByTimeSlot(promotionOrderDetail.getUsedSalePriceByTimeSlot());
                                orderDetailWrapper.getOrderDetail().setUnitPrice(promotionOrderDetail.getUnitPrice());
                                orderDetailWrapper.getOrderDetail().setPrice(promotionOrderDetail.getPrice());


                                // sét nốt giá cho những phần tử con
                                if (orderDetailWrapper.getListChild() != null && orderDetailWrapper.getListChild().size() > 0) {
                                    for (OrderDetail child : orderDetailWrapper.getListChild()) {
                                        child.setPriceSalePolicy(promotionOrderDetail.getPriceSalePolicy());
                                        child.setUsedSalePriceByTimeSlot(promotionOrderDetail.getUsedSalePriceByTimeSlot());
                                        child.setPrice(promotionOrderDetail.getPrice());
                                    }
                                }
                                garbageWrapper.add(orderDetailWrapper);
                            }
                        }

                        // garbageWrapper now holds both the items with no regular row and the
                        // items resolved to a single row. Both groups are added without the
                        // time-slot dialog.
                        listOrderDetailWrapper.removeAll(garbageWrapper);
                    }
                    if (listOrderDetailWrapper.size() > 0) {

                        SelectTimeSlotPromotionDialog timeSlotPromotionDialog = SelectTimeSlotPromotionDialog.newInstance(listOrderDetailWrapper, oldListOrderDetailWrapper);
                        timeSlotPromotionDialog.setListener(new SelectTimeSlotPromotionDialog.ISelectTimeSlotPromotion() {
                            @Override
                            public void onSelectFinish(List<OrderDetailWrapper> listData) {
                                try {
                                    if (listData != null && listData.size() > 0) {
                                        addPromotionToOrder(listData);
                                    }
                                    if (garbageWrapper.size() > 0) {
                                        addPromotionToOrder(garbageWrapper);
                                    }
                                    if (listInventoryItem.size() > 0) {
                                        addPromotionItemsToOrder(listInventoryItem, data);
                                    }
                                    // In this branch, afterAddPromotionToOrder runs once after all
                                    // three kinds of addition. It runs even when the user's
                                    // selection in the dialog is empty.
                                    afterAddPromotionToOrder(details);
                                } catch (Exception e) {
                                    CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile onSelectFinish");
                                }
                            }
                        });
                        timeSlotPromotionDialog.show(getParentFragmentManager());
                    } else {
                        if (garbageWrapper.size() > 0) {
                            addPromotionToOrder(garbageWrapper);
                        }
                        if (listInventoryItem.size() > 0) {
                            addPromotionItemsToOrder(listInventoryItem, data);
                        }
                        afterAddPromotionToOrder(details);
                    }

                } else {
                    // When no wrapper was built and no plain item was found,
                    // afterAddPromotionToOrder is not called at all.
                    if (listInventoryItem.size() > 0) {
                        addPromotionItemsToOrder(listInventoryItem, data);
                        afterAddPromotionToOrder(details);
                    }
                }

            }

            @Override
            public void clickButtonNegative(int id) {
            }
        });
        promotionDialog.show(getChildFragmentManager());
    }

    /**
     * Apply các thay đổi cho món ăn
     */
    private void applyMaterialChanges(InventoryWrapper wrapper) {
        try {
            OrderDetail parentDetail = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> childDetails = findChildOrderDetails(parentDetail);
            boolean isDataChanged = false;
            List<InventoryItemMaterial> newMaterials = new ArrayList<>();
            // Materials with quantity 0 or less count as removed. Each positive material is added
            // when no child row has its ID, and updated when one does.
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                if (material.getQuantity() > 0) {
                    newMaterials.add(material);
                    boolean isNewMaterial = true;
                    for (int i = 0; i < childDetails.size(); i++) {
                        if (TextUtils.equals(childDetails.get(i).getItemID(), material.getChildItemID())) {
                            isNewMaterial = false;
                            break;
                        }
                    }
                    if (isNewMaterial) {
                        addMaterialChildDetail(material, parentDetail);
                        isDataChanged = true;
                    } else {
                        updateChildMaterialDetail(material, parentDetail);
                    }
                }
            }

            // Child rows whose material is no longer in the positive list are deleted.
            for (int i = 0; i < childDetails.size(); i++) {
                boolean materialFound = false;
                for (int j = 0; j < newMaterials.size(); j++) {
                    if (TextUtils.equals(childDetails.get(i).getItemID(), newMaterials.get(j).getChildItemID())) {
                        materialFound = true;
                        break;
                    }
                }
                if (!materialFound) {
                    removeChildDetail(childDetails.get(i), parentDetail);
                }
            }

            // Sort order is reset only when a material was added. Updates and removals keep the
            // existing order.
            if (isDataChanged) {
                List<OrderDetail> currentDetails = detailBillAdapter.getNonPromotionDetails();
                resetSortOrder(currentDetails);
            }

            detailBillAdapter.notifyDataSetChanged();
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiện dialog sản phẩm hết hàng
     */
    private void showOutOfStockDialog(InventoryItem product, double quantity) {
        String headerText = getString(R.string.create_order_label_out_of_stock_notify);
        String bodyText = String.format(
                getString(R.string.dialog_comfirm_msg_item_out_of_stock),
                product.getInventoryItemName()
        );

        OnClickDialogListener dialogListener = new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                addInventoryItem(product, quantity);
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        };

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), bodyText, dialogListener);
        confirmDialog.setHtmlMessage(true);
        confirmDialog.setTitleText(headerText);
        confirmDialog.show(getChildFragmentManager());
    }

    private void loadInventoryByDeliveryPartner(String deliveryPartnerID) {
        try {
            inventoryItems2.clear();
            inventoryItems2.addAll(InventoryItemCache.getCachedSaleItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));

            inventoryItems3 = new ArrayList<>();
            inventoryItems3.addAll(InventoryItemCache.getInventoryItems(deliveryPartnerID, InventoryItemCache.SalePriceType.DELIVERY_PARTNER));
            refreshItemRelations();
            refreshAdapters(true);
            searchAdapter.notifyDataSetChanged();

            loadMenuCategories(
                    categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryFilter(),
                    menuCategoryAdapter.getSelectedPosition()
            );
            selectCategoryTab(categoryAdapter.getSelectedPosition());
            reloadOrderView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm sản phẩm vào order
     */
    private void addItemToOrder(InventoryItem item, double quantity) {
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(
                item,
                orderId,
                order.getEOrderType());

        // The kitchen-send round is set only while a delayed send is pending. Otherwise it is 0.
        orderDetail.setTimesToSendKitchenInOrder(hasDelayedSend ? timesToSendKitchen : 0);
        orderDetail.setQuantity(quantity);

        // có set theo khung giờ
        if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && item.isUsedSalePriceByTimeSlot()) {
            orderDetail.setTimeSlotID(item.getTimeSlotID());
            orderDetail.setTimeSlot(selectedTimeSlot);
            orderDetail.setPriceSalePolicy(item.getPriceSalePolicy() == null ? 0.0 : item.getPriceSalePolicy().doubleValue());
            orderDetail.setUsedSalePriceByTimeSlot(item.isUsedSalePriceByTimeSlot());
        }
        // không set khuyến mại theo khung giờ ở đây
        else if (item.isUsedSalePriceByTimeSlot() && this.timeSlot != null) {
            InventoryItemSalePriceByTimeSlot priceSale =
                    InventoryItemListUtils.findPriceByItemAndTimeSlot(item.getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
            if (priceSale != null) {
                orderDetail.setUnitPrice(priceSale.getSalePrice());
                orderDetail.setPrice(priceSale.getSalePrice());
            }
        }

        detailBillAdapter.add(orderDetail);
        setInitialTimesSendKitchen(orderDetail);
        // The new row is the last one, so it is selected, scrolled into view, and its materials
        // are added under it at that index.
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);

        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> materialsList = loadInventoryItemMaterials(item.getInventoryItemID());
        addDetailsFromItems(materialsList, orderDetail, detailBillAdapter.getItemCount() - 1);
    }

    /**
     * Luu lai lich su in bep
     */
    final void saveReprintHistory(boolean updateOrderChange, List<ReprintHistoryBase> listLastChanges) {
        try {
            // The duplicate-check flag is set at the start and is never cleared in this method.
            isCheckingDuplicate = true;
            ArrayList<OrderDetail> listPrintOrderDetails = new ArrayList<>();

            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            // The list passed here is newly created and empty. markMergeLastChangesPrinted
            // therefore receives no details from this method.
            SendKitchenHistoryHelper.markMergeLastChangesPrinted(listPrintOrderDetails);
            if (!listLastChanges.isEmpty()) {
                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listLastChanges, false);
            }
            // With multi-dish serving enabled, the change is written through the order change
            // history. Otherwise only the order's change flag is updated. Either way a full sync
            // follows.
            if (updateOrderChange) {
                if (canServeMultiDish) {
                    OrderChangeFormatter.saveOrderChangedHistory(false, order.getOrderID(), true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), false);
                }
            }
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Nếu cho phép và thông báo gửi bếp đã gửi mới chuyển
     */
    private boolean shouldPrintChangedOrder() {
        // The changed order is printed only when some details are not yet accepted, the order
        // allows change printing, kitchen history already exists, and saving data for changed
        // orders is turned on.
        return !allDetailsAccepted &&
                order.isPrintOrderChanged() &&
                OrderHistoryHelper.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canServeMultiDishNow()) &&
                CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
    }

    final void onSaveSuccess(boolean isAfterPrint) {
        logTimeSlotChange();

        if (isAfterPrint) {
            showToast(R.string.create_order_msg_save_order_success_mobile);
            updateOrderTypeBillType();
        }
    }

    private void requestEditTimeConfirm(OrderDetail newDetail, Date oldCheckInTime, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Manager confirmation is needed only when editing an existing order and both settings
            // are on. In every other case the listener succeeds at once.
            boolean manageByTime = order.getEEditMode() != EditMode.ADD && PermissionManager.getInstance().isCostChangeByTimeConfirm()
                    && PermissionManager.getInstance().isOnAppManagerConfirm();
            if (!manageByTime) {
                listener.onCredentialSuccess();
            } else {
                InventoryItem item = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(newDetail.getItemID());
                // The old price is the item's current unit price for this order type, rounded. A
                // missing item throws here and the exception is only logged, so the listener is
                // never called.
                double oldSalePolicy = CommonUtils.roundAmount(item.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                RequestConfirmManagerParam.RequestConfirmEditItemByTime newVal = new RequestConfirmManagerParam.RequestConfirmEditItemByTime(
                        newDetail.getOrderID(),
                        order.getOrderNo(),
                        order.getTableName(),
                        newDetail.getItemName(),
                        newDetail.getCheckIn(),
                        oldCheckInTime,
                        oldSalePolicy,
                        newDetail.getUnitName()
                );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.EDIT_ITEM_BY_TIME,
                        GsonHelper.getDefaultGson().toJson(newVal));
                dialog.setWaitingMessage(
                        R.string.request_manager_confirm_waiting_msg_confirm_edit_item_by_time,
                        newDetail.getItemName(),
                        DateUtils2.formatDate(newDetail.getCheckIn(), "HH:mm (dd/MM/yyyy)"),
                        DateUtils2.formatDate(oldCheckInTime, "HH:mm (dd/MM/yyyy)")
                );
                dialog.setConfirmListener(listener);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

}
