package vn.com.cyretro.qlnh.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.ProductAdapter2;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;

/**
 * Fragment sửa yêu cầu hoá đơn bán
 */
public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems;
    private CategoryAdapter categoryAdapter;
    private ProductAdapter2 inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean hasLoadedData;
    private int columnCount;
    private BookingDialog bookingDialog;
    private TimeSlot currentTimeSlot;
    private ScanInventoryItemDialog scanDialog;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.btnBarcode)
    ImageView btnBarcode;
    private GridView gridView;
    private GridView productGridView;
    private ImageView collapseButton;
    private TextView billCodeTextView;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.imgCustomerQuantity)
    ImageView imgCustomerQuantity;
    @BindView(R.id.imgOrderType)
    ImageView imgOrderType;
    @BindView(R.id.ivBookingIcon)
    ImageView ivBookingIcon;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.iv_icon_table)
    ImageView ivTableIcon;
    private LinearLayout infoLayout;
    private TimeSlot timeSlot;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;
    @BindView(R.id.lnInventoryItemContent)
    LinearLayout lnInventoryItemContent;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    private View contentView;
    private LinearLayout contentLayout;
    private TextView totalAmountView;
    private CardView cardSummary;
    private Customer customer;
    private String orderID;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;
    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    private SelectProductByMaterialDialog materialDialog;
    @BindView(R.id.tvCustomerQuantity)
    TextView tvCustomerQuantity;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    private boolean isCategoryPanelLocked;
    @BindView(R.id.viewBooking)
    View viewBooking;
    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.viewBtnCustomer)
    View viewBtnCustomer;
    @BindView(R.id.viewBtnOrderType)
    View viewBtnOrderType;
    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;
    @BindView(R.id.viewBtnSaleTimeSlot)
    IconButton viewBtnSaleTimeSlot;
    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;
    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;
    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;
    @BindView(R.id.viewSetTimeSendKitchen)
    View viewSetTimeSendKitchen;
    @BindView(R.id.viewTableSelector)
    View viewTableSelector;
    private List<DinningTableReference> tableReferences;
    private List<OrderDetail> deletedOrderDetails;
    private List<Category> categories;
    private boolean isFirstLoad = true;
    private boolean firstLoad = true;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> comboItems = new ArrayList<>();
    private double discount = 0;
    private int numberOfPeople = 0;
    private final int maxSearchResults;
    private EditOrderType editMode;
    private boolean isEditable;
    private boolean isInitialized;
    private List<OrderDetail> orderDetails;
    private int scanPosition;
    private boolean isLoading;
    private double discountAmount;
    private double surchargeAmount;
    private double tipAmount;
    private Order order;
    private List<DinningTableReference> allTableReferences;

    /**
     * At most 30 search results. The fragment starts in the edit-by-invoice mode, not editable,
     * and with all amounts set to 0.
     */
    public EditOrderInvoicePaymentFragment() {
        maxSearchResults = 30;
        editMode = EditOrderType.EDIT_ORDER_BY_EDIT_INVOICE;
        isEditable = false;
        isInitialized = true;
        orderDetails = new ArrayList<>();
        scanPosition = 0;
        isLoading = false;
        discountAmount = 0;
        surchargeAmount = 0;
        tipAmount = 0;
    }

    /** Adds an item to the bill with the given quantity and promotion. */
    private void addPromotionItem(InventoryItem item, double quantity, String promotionID, String promotionName) {
        try {
            OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(item, orderID, OrderType.AT_RESTAURANT);
            if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                InventoryItemSalePriceByTimeSlot inventorySale = InventoryItemListUtils.findPriceByItemAndTimeSlot(item.getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
                if (inventorySale != null) {
                    orderDetail.setUnitPrice(inventorySale.getSalePrice());
                    orderDetail.setPrice(inventorySale.getSalePrice());
                }
            }
            orderDetail.setQuantity(quantity);
            orderDetail.setPromotionID(promotionID);
            orderDetail.setPromotionName(promotionName);
            detailBillAdapter.add(orderDetail);
            // Select the line just appended, at index count - 1, before its children are inserted
            // after it.
            detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
            rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
            addChildDetails(getMaterialsOfInventoryItem(item.getInventoryItemID()), orderDetail, detailBillAdapter.getItemCount() - 1);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Resets the product view and collapses the category panel. firstLoad goes back to true so the
     * next load starts over, and then the menu categories are emptied.
     */
    private void clearMenuCategories() {
        try {
            resetInventoryItemView();
            hideCategoryPanel();
            firstLoad = true;
            menuCategoryAdapter.clear();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showAddOtherProductDialog(OrderDetail orderDetail, int editingPosition) {
        AddOtherProductDialog dialog = new AddOtherProductDialog(order, orderDetail, editingPosition);
        dialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
            @Override
            public void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderDetail, boolean isClickSubmitBtn) {
                // Submitting adds the dialog's detail as a new line. Otherwise the row at
                // editingPosition was edited in place, so only that row is redrawn and the totals
                // are refreshed.
                if (isClickSubmitBtn)
                    addOrderDetail(orderDetail);
                else {
                    detailBillAdapter.notifyItemChanged(editingPosition);
                    updateView();
                }
            }

            @Override
            public void onClickCancel(AddOtherProductDialog dialog) {

            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void addInventoryWrapperToOrder(InventoryWrapper inventoryItem,double quantity) {
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem.getInventoryItem(), orderID, OrderType.AT_RESTAURANT);
        orderDetail.setQuantity(quantity);
        // A shop-wide time-slot sale policy takes precedence. The line takes the item's slot and
        // policy price, with null as 0, and its unit price is left as created. Only otherwise is
        // the time-slot sale price looked up and applied.
        if(PermissionManager.getInstance().isSalePolicyByTimeSlot() && inventoryItem.getInventoryItem().isUsedSalePriceByTimeSlot()){
            orderDetail.setTimeSlotID(inventoryItem.getInventoryItem().getTimeSlotID());
            orderDetail.setTimeSlot(currentTimeSlot);
            orderDetail.setPriceSalePolicy(inventoryItem.getInventoryItem().getPriceSalePolicy() == null ? 0 :inventoryItem.getInventoryItem().getPriceSalePolicy());
            orderDetail.setUsedSalePriceByTimeSlot(inventoryItem.getInventoryItem().isUsedSalePriceByTimeSlot());
        }else if(inventoryItem.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null){
            InventoryItemSalePriceByTimeSlot inventorySale = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItem().getInventoryItemID(), MainActivity.inventoryItemSalePrices, timeSlot);
            if(inventorySale != null){
                orderDetail.setUnitPrice(inventorySale.getSalePrice());
                orderDetail.setPrice(inventorySale.getSalePrice());
            }
        }
        detailBillAdapter.add(orderDetail);
        detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        List<InventoryItemMaterial> listChildOfInventoryWrapper = inventoryItem.getListChild();

        // Walk backwards so removing an entry does not shift the indexes still to be visited.
        // Materials with quantity 0 are dropped before their child lines are built.
        for (int i = listChildOfInventoryWrapper.size() - 1; i >= 0; i--) {
            if (listChildOfInventoryWrapper.get(i).getQuantity() == 0) {
                listChildOfInventoryWrapper.remove(i);
            }
        }
        addChildDetails(listChildOfInventoryWrapper, orderDetail, detailBillAdapter.getItemCount() - 1);
    }

    private void showBookingDialog(final Order order) {
        // A changed booking comes back through the dialog field, which is assigned here before the
        // dialog is shown.
        bookingDialog = new BookingDialog(getActivity(), order, false, new BookingDialog.IBookingDialog() {
            @Override
            public void changeBooking(Order bookingOrder) {
                onBookingSelected(bookingDialog, bookingOrder);
            }
        });
        bookingDialog.show(getChildFragmentManager());
    }

    private void addChildDetail(final InventoryItemMaterial material, final OrderDetail parentOrderDetail) {
        OrderDetail orderDetail = OrderConverter.createMaterialDetailWithPrice(material, orderID, parentOrderDetail, order.getEOrderType());
        orderDetail.setTimesToSendKitchenInOrder(parentOrderDetail.getTimesToSendKitchenInOrder());
        int parentPosition = -1;
        // Without a break the loop keeps the last match, so the child goes right after the last
        // row that passes isChild for the parent.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isChild(parentOrderDetail)) {
                parentPosition = i;
            }
        }
        // If no row matched, the material detail is built but never added to the bill.
        if (parentPosition > -1) {
            orderDetail.setEditMode(EditMode.ADD.getValue());
            orderDetail.setEEditMode(EditMode.ADD);
            detailBillAdapter.add(parentPosition + 1, orderDetail);
        }
    }

    private void hideProductGrid() {
        if (productGridView != null) {
            productGridView.setVisibility(View.GONE);
        }
    }

    private void addMaterialsToOrder(final List<InventoryItemMaterial> selectableMaterials,InventoryItem selectedProduct) {
        // Update time-slot prices before any line is built, so both branches below read the
        // adjusted prices.
        updatePriceByTimeSlotIfNeed(selectedProduct, selectableMaterials);
        // A dish made from materials becomes one parent line followed by one child line per
        // selected material. Any other product adds each material as its own top-level line, or
        // merges it into a matching line.
        if (selectedProduct.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(selectedProduct, orderID, selectedProduct.getQuantity(), OrderType.AT_RESTAURANT);
            if(PermissionManager.getInstance().isSalePolicyByTimeSlot() && selectedProduct.isUsedSalePriceByTimeSlot()){
                orderDetail.setTimeSlotID(selectedProduct.getTimeSlotID());
                orderDetail.setTimeSlot(currentTimeSlot);
                orderDetail.setPriceSalePolicy(selectedProduct.getPriceSalePolicy() != null ? selectedProduct.getPriceSalePolicy() : 0d);
                orderDetail.setUsedSalePriceByTimeSlot(selectedProduct.isUsedSalePriceByTimeSlot());
            }
            detailBillAdapter.add(orderDetail);
            // Read the old selection before moving it, so both the old and the new rows get
            // redrawn.
            final int oldPosition = detailBillAdapter.getSelectedPosition();
            final int newPosition = detailBillAdapter.getItemCount() - 1;
            detailBillAdapter.setSelectedPosition(newPosition);
            detailBillAdapter.notifyItemChanged(oldPosition);
            detailBillAdapter.notifyItemChanged(newPosition);

            // The scroll waits 100 ms so the inserted row is laid out before the list scrolls to
            // it. An exception thrown in the delayed task is logged, not thrown on.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        rvOrderDetail.smoothScrollToPosition(newPosition);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
            for (InventoryItemMaterial material : selectableMaterials) {
                OrderDetail materialDetail = new OrderDetail();
                materialDetail.setEEditMode(EditMode.ADD);
                materialDetail.setOrderID(orderID);
                // The ID is generated twice. The second value on the line below is the one that
                // remains.
                materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                materialDetail.setItemID(material.getChildItemID());
                materialDetail.setOrderDetailID(CommonUtils.generateUuid());
                materialDetail.setUnitID(material.getUnitID());
                materialDetail.setUnitName(material.getUnitName());
                if(material.getNote() != null){
                    materialDetail.setDescription(material.getNote());
                }
                materialDetail.setItemName(material.getInventoryItemName());
                materialDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
                materialDetail.setInventoryItemCode(material.getChildItemCode());
                // Child lines point to the parent through its OrderDetailID, so the parent must be
                // created first.
                materialDetail.setParentID(orderDetail.getOrderDetailID());
                materialDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                materialDetail.setInventoryItemID(material.getChildItemID());
                // Each child takes the parent dish's item type, not the material's own type.
                materialDetail.setEInventoryItemType(selectedProduct.getEInventoryItemType());
                materialDetail.setQuantity(material.getQuantity());
                // The child price depends on the order's type and is rounded. Unit price and price
                // are set to the same value.
                double unitPrice = CommonUtils.roundAmount(material.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
                materialDetail.setPrice(unitPrice);
                materialDetail.setUnitPrice(unitPrice);
                materialDetail.setTaxRate(material.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                detailBillAdapter.add(materialDetail);
                detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
            }

        } else {
            for (int i = 0; i < selectableMaterials.size(); i++) {
                InventoryItemMaterial material = selectableMaterials.get(i);
                boolean isNewProductAdded = false;

                // Merge into an existing unsent line of the same item when possible
                for (int j = 0; j < detailBillAdapter.getItemCount(); j++) {
                    OrderDetail orderDetail = detailBillAdapter.getItem(j);
                    if (orderDetail.isParent()
                            && !orderDetail.isApplyingPromotion()
                            && orderDetail.equalInventoryItem(material.getChildItemID()) &&
                            orderDetail.isNotSend() &&
                            !orderDetail.isHadAddition()
                            && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                            && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())
                            && !PermissionManager.getInstance().isGermany()
                            && ((material.getPriceSalePolicy() == null ? 0 : material.getPriceSalePolicy()) == orderDetail.getPriceSalePolicy() ||
                            !PermissionManager.getInstance().isSalePolicyByTimeSlot() || !orderDetail.getUsedSalePriceByTimeSlot() || StringUtils.equals(orderDetail.getTimeSlotID(), material.getTimeSlotID()))) {
                        isNewProductAdded = true;

                        // Quantities add up, so a line holding 2 that takes a material of quantity
                        // 3 becomes 5.
                        orderDetail.setQuantity(orderDetail.getQuantity() + material.getQuantity());
                        // A line still marked ADD keeps that mode, so it is saved as a new row.
                        // Any other line becomes EDIT so the change is written back.
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        // When shop and line both use time-slot pricing and the slots differ, the
                        // merged line moves to the material's slot and the current time slot.
                        if(PermissionManager.getInstance().isSalePolicyByTimeSlot() && orderDetail.getUsedSalePriceByTimeSlot() && !StringUtils.equals(orderDetail.getTimeSlotID(), material.getTimeSlotID())){
                            orderDetail.setTimeSlotID(material.getTimeSlotID());
                            orderDetail.setTimeSlot(currentTimeSlot);
                        }
                        final int oldPosition = detailBillAdapter.getSelectedPosition();
                        final int newPosition = j;
                        detailBillAdapter.setSelectedPosition(newPosition);
                        detailBillAdapter.notifyItemChanged(oldPosition);
                        detailBillAdapter.notifyItemChanged(newPosition);

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    rvOrderDetail.smoothScrollToPosition(newPosition);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 100);
                        // Stop at the first matching line so one material never raises two lines.
                        break;
                    }
                }

                // No mergeable line was found, so append a new unsent line priced from the
                // material.
                if(!isNewProductAdded) {
                    OrderDetail addProductOrderDetail = new OrderDetail();
                    addProductOrderDetail.setOrderID(orderID);
                    addProductOrderDetail.setItemID(material.getChildItemID());
                    addProductOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    addProductOrderDetail.setItemName(material.getInventoryItemName());
                    addProductOrderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
                    addProductOrderDetail.setInventoryItemCode(material.getChildItemCode());
                    addProductOrderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    addProductOrderDetail.setInventoryItemID(material.getChildItemID());
                    addProductOrderDetail.setInventoryItemType(material.getInventoryItemType());
                    addProductOrderDetail.setEEditMode(EditMode.ADD);
                    addProductOrderDetail.setUnitID(material.getUnitID());
                    addProductOrderDetail.setUnitName(material.getUnitName());
                    addProductOrderDetail.setQuantity(material.getQuantity());
                    addProductOrderDetail.setUnitPrice(material.getPrice());
                    addProductOrderDetail.setPrice(material.getPrice());
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && material.getTimeSlotID() != null) {
                        addProductOrderDetail.setTimeSlotID(material.getTimeSlotID());
                        addProductOrderDetail.setTimeSlot(currentTimeSlot);
                        addProductOrderDetail.setPriceSalePolicy(material.getPriceSalePolicy() == null ? 0 : material.getPriceSalePolicy());
                        // This is always true here, because the enclosing condition already
                        // requires a non-null time slot ID.
                        addProductOrderDetail.setUsedSalePriceByTimeSlot(material.getTimeSlotID() != null);
                    }
                    detailBillAdapter.add(addProductOrderDetail);
                    detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);

                    scrollToItem(detailBillAdapter.getItemCount() - 1);
                }
            }
        }
        // Refresh the totals once, after every line has been added or merged.
        updateView();
    }

    private void hideCategoryPanel() {
        // The panel is never collapsed while locked. The width animation only runs when the
        // summary card is visible.
        if (!isCategoryPanelLocked) {
            if (cardSummary.getVisibility() == View.VISIBLE) {
                WidthAnimator.collapseWidth(cardSummary, getResources().getInteger(R.integer.left_menu_category_animation_duration));
            }
        }
    }

    private void updateOrderDetailAt(OrderDetail orderDetail, int targetPosition) {
        // A null detail is ignored. An editor failure is logged, not thrown on.
        if(orderDetail != null){
            try {
                openOrderDetailEditor(orderDetail, targetPosition);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

}
