package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.CancelFlowHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.IProcessCancelDepositListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("SetTextI18n")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    private RecyclerView categoryRecyclerView;
    private LinearLayout containerLayout;
    private ImageView clearSearchButton;
    private OrderType orderType;
    private List<InventoryItem> inventoryItems;
    OrderWrapper orderWrapper;
    private TextView amountLabel;
    private GridView itemGrid;
    private AutoCompleteForGrridView searchAutoComplete;
    SAInvoiceCoupon invoiceCoupon;
    private TimeSlot timeSlot;
    private String employeeId;
    private boolean isNewOrder;
    private boolean collageFirstColumn;
    private CheckBox checkBox;
    VATSAInvoice vatInvoice;
    LinearLayout bottomLayout;
    private ConfirmDialog confirmDialog;
    private IQSToolbarArgs toolbarArgs;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private DepositTakeMoneyObject depositTakeMoney;
    private CAReceipt receipt;
    private InventoryItemAdapter itemAdapter;
    Customer customer2;
    private SearchItemAdapter searchAdapter;
    private RecyclerView detailRecyclerView;
    private PermissionManager permissionManager;
    private List<OrderDetailWrapper> deletedDetails;
    private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;

    /**
     * Cap nhap cac detail con khi detail cha thay doi so luong
     *
     * @param itemWrapper  : Doi tuong detail wrapper cha
     * @param quantity     : So luong cua mon cha
     * @param unitPrice:   Gia nha hang cua mon cha
     */
    private void updateChildQuantities(OrderDetailWrapper itemWrapper, List<SAInvoiceDetail> invoiceDetails, int parentPosition, Double quantity, double unitPrice) {
        final SAInvoiceDetail invoiceDetail = itemWrapper.getSaInvoiceDetail();
        final OrderDetail orderDetail = itemWrapper.getOrderDetail();
        // Combos recalculate their child rows through one of two paths: custom combos use
        // recalcDetailWithChildren, and every other combo uses recalcDetailWithChildrenAgain.
        if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
            InventoryItem item = InventoryItemListUtils.findItemById(orderDetail.getItemID(), QSAddOrderActivity.inventoryItems);
            if ((item != null && item.isCustomCombo())) {
                recalcDetailWithChildren(itemWrapper, parentPosition, unitPrice, invoiceDetail, orderDetail);
            } else {
                recalcDetailWithChildrenAgain(itemWrapper, parentPosition, unitPrice, invoiceDetail, orderDetail);
            }
        } else if (invoiceDetail.getParentID() == null) {
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail childDetail = invoiceDetails.get(i);
                // Mon con
                if (TextUtils.equals(invoiceDetail.getRefDetailID(), childDetail.getParentID())) {
                    // Rows still marked ADD keep that mode so they are saved as inserts. Any other
                    // child becomes EDIT so the quantity change is written back.
                    if (childDetail.getEEditMode() != EditMode.ADD) {
                        childDetail.setEEditMode(EditMode.EDIT);
                    }
                    // Children take the parent's quantity as it is, not multiplied. Amount = child
                    // unit price × quantity, e.g. 20000 × 3 = 60000.
                    childDetail.setQuantity(quantity);
                    childDetail.setAmount(PreciseNumber.multiply2(childDetail.getUnitPrice(), quantity).getValue());
                }
            }
        }
    }

    /**
     * Ap dung coupon, chi cho phep khi co ket noi mang
     */
    private void onApplyCouponClick() {
        try {
            // Coupons need a network connection. Without one the user gets a message and the
            // dialog never opens.
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                new MessageDialog2(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
                return;
            }
            showCouponDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Click icon search: mo ban phim neu chua co tu khoa, nguoc lai xoa tu khoa tim kiem
     *
     * @param v
     */
    private void onSearchIconClick(View v) {
        try {
            // An empty box means the icon acts as "search": focus the box and open the keyboard.
            // Otherwise it acts as "clear" and resets the icon back to the search image.
            if (TextUtils.isEmpty(searchAutoComplete.getText().toString())) {
                searchAutoComplete.requestFocus();
                // The keyboard is opened in a posted runnable, so it runs after the focus request
                // has been handled by the view.
                v.post(() -> CommonUtils.showKeyboard(searchAutoComplete, getActivity()));
            } else {
                searchAutoComplete.dismissSuggestions();
                searchAutoComplete.setText("");
                clearSearchButton.setImageResource(R.drawable.ic_action_search_while);
                hideGridView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khoi tao toggle chon loai order
     */
    private void setupOrderTypeToggle() {
        try {
            if (toolbarArgs.getChangeOrderTypeToggle() != null) {
                // The current type is read from the order before the toggle is selected. This
                // keeps orderType and the toggle in agreement.
                orderType = getOrderWrapper().getOrder().getEOrderType();
                selectOrderTypeToggle(getOrderWrapper().getOrder().getEOrderType(), false);
                // The order type is applied only for new orders. Existing orders keep their saved
                // settings when the screen opens.
                if (isNewOrder) {
                    applyOrderType(orderType);
                }
                // The listener is attached after the initial selection, so selecting the toggle at
                // start-up cannot trigger onOrderTypeChanged.
                toolbarArgs.getChangeOrderTypeToggle().setOnValueChangedListener(position -> onOrderTypeChanged(position));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xoa order
     */
    private void deleteOrder(Order order) {
        try {
            String orderID = order.getOrderID();
            // The screen closes only when the database delete reports success. On failure the
            // order stays open and a message is shown.
            if (SQLiteOrderBL.getInstance().deleteOrderWrapper(orderID)) {
                handleDeletedOrder(order);
                finishAddOrder();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_delete_order_not_success)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set thong tin nguoi tao/sua va thu tu cho detail
     */
    private void setAuditInfo(Date date, int index, OrderDetailWrapper detailWrapper) {
        if (detailWrapper != null && detailWrapper.getSaInvoiceDetail() != null) {
            SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            // An existing RefDetailID is kept, because child rows point to it through ParentID. A
            // new GUID is created only when it is null.
            if (invoiceDetail.getRefDetailID() == null) {
                invoiceDetail.setRefDetailID(CommonUtils.generateGUID());
            }
            invoiceDetail.setRefID(orderWrapper.getSaInvoice().getRefID());
            // SortOrder starts at 1: list index 0 gives SortOrder 1.
            invoiceDetail.setSortOrder(index + 1);
            // Created date and creator are stamped only for new orders. The modified fields are
            // updated on every call.
            if (isNewOrder) {
                invoiceDetail.setCreatedDate(date);
                invoiceDetail.setCreatedBy(CommonUtils.getCurrentUserName());
            }
            invoiceDetail.setModifiedDate(date);
            invoiceDetail.setModifiedBy(CommonUtils.getCurrentUserName());
        }
    }

    private void reapplyCoupon() {
        // The stored coupon is applied again only when one exists, so totals reflect the current
        // detail list.
        if (hasCoupon()) {
            applyCoupon(invoiceCoupon);
        }
    }

    /**
     * Nap lai danh sach mon theo nhom dang chon
     */
    private void loadItemsOfSelectedCategory() {
        // The search suggestions always cover the full item list, whatever category is selected.
        searchAdapter.clear();
        searchAdapter.addItems(QSAddOrderActivity.inventoryItems);
        switch (categoryAdapter.getSelectedCategory().getCategoryType()) {
            case DISH:
            case DRINK:
                setupItemCategoryView();
                setupDishDrinkView();
                break;
            case COMBO:
                setupItemCategoryView();
                break;
            default:
                setupOtherCategoryView();
                setupOtherCategoryItems();
                break;
        }
        // The wider first-column count is used only while the container is visible and the first
        // column is not collapsed.
        if (!collageFirstColumn && containerLayout.getVisibility() == View.VISIBLE) {
            setProductColumnCount(getResources().getInteger(R.integer.num_column_product_first));
        } else {
            setProductColumnCount(getResources().getInteger(R.integer.num_column_product));
        }
        // inventoryItems is refilled with the selected category's items and sorted before it is
        // handed to the grid adapter.
        InventoryItemListUtils.filterByCategoryType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
        AddOrderBusiness.sortInventoryItems(inventoryItems);
        itemAdapter.clearItems();
        itemAdapter.addItems(inventoryItems);
        if (categoryAdapter.getSelectedCategory() != null) {
            selectCategory(categoryAdapter.getSelectedCategory());
        }
    }

    /**
     * Cap nhat cac mon con theo danh sach vat lieu da chon
     */
    private void applyMaterialChanges(InventoryWrapper wrapper) {
        try {
            OrderDetail parent = wrapper.getOrderDetailWrapper().getOrderDetail();
            List<OrderDetail> children = getChildDetails(parent);
            List<InventoryItemMaterial> newChildren = new ArrayList<>();
            boolean isNewChild;
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                // Materials with quantity 0 or less are left out of newChildren. An existing child
                // row for such a material is therefore removed by the loop below.
                if (material.getQuantity() > 0) {
                    newChildren.add(material);
                    isNewChild = true;
                    // Children are matched to materials by ItemID against ChildItemID. A match
                    // updates the quantity; no match adds a new child row.
                    for (int i = 0; i < children.size(); i++) {
                        if (TextUtils.equals(children.get(i).getItemID(), material.getChildItemID())) {
                            isNewChild = false;
                            break;
                        }
                    }
                    if (isNewChild) {
                        addMaterial(material, parent);
                    } else {
                        updateMaterialQuantity(material, parent);
                    }
                }
            }
            // Xoa nhung mon khong co
            for (OrderDetail child : children) {
                boolean shouldDelete = true;
                for (int i = 0; i < newChildren.size(); i++) {
                    if (TextUtils.equals(child.getItemID(), newChildren.get(i).getChildItemID())) {
                        shouldDelete = false;
                        break;
                    }
                }
                if (shouldDelete) {
                    // Xoa detail
                    removeChildDetail(child, parent);
                }
            }
            // Hien thi lai detail
            detailAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cap nhat trang thai don hang online sang dang giao
     */
    private void updateOrderOnlineStatus(Order order) {
        try {
            // Only orders with an online order ID are reported. The status is sent as in delivery,
            // with no callback, so the result is not checked here.
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                param.setConfirmStatus(DeliveryConfirmStatus.DeliveryInProcessing);
                param.setOrderOnlineID(order.getOrderOnlineID());
                CommonService.getInstance().updateStatusOrderOnline(param, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cap nhat order tu hoa don
     */
    private void updateOrderFromInvoice(SAInvoice invoice) {
        try {
            // The current order is read before the invoice replaces it. Its request, payment notes
            // and not-save-prepay flag are then carried onto the invoice and the new order.
            Order order = orderWrapper.getOrder();
            invoice.setRequestDescription(order.getRequestDescription());
            invoice.setSADescription(PaymentBusiness.buildPaymentDescription(order.getPaymentNote(), order.getPaymentNoteDetail(),
                    order.getPaymentDescription()));
            orderWrapper.setSaInvoice(invoice);
            Order newOrder = OrderConverter.convertToOrder(invoice);
            newOrder.setNotSavePrepay(order.isNotSavePrepay());
            // The shipping address is overwritten only when the invoice has a non-blank one.
            if (!CommonUtils.isNullOrBlank(invoice.getShippingAddress())) {
                newOrder.setShippingAddress(invoice.getShippingAddress());
            }
            orderWrapper.setOrder(newOrder);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khoi tao thong tin dat coc tu order
     */
    private void initDepositTakeMoney(Order order) {
        try {
            // Edit mode starts as NONE. The amount and the deposit order amount both start from
            // the order's deposit amount.
            depositTakeMoney = new DepositTakeMoneyObject();
            depositTakeMoney.setEditMode(EditMode.NONE);
            depositTakeMoney.setCustomerName(order.getCustomerName());
            depositTakeMoney.setCustomerId(order.getCustomerID());
            depositTakeMoney.setRefType(order.getDepositRefType());
            depositTakeMoney.setAmount(order.getDepositAmount());
            depositTakeMoney.setDepositOrderAmount(order.getDepositAmount());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thay doi so luong
     *
     * @param detailWrapper : Doi tuong detail wrapper
     */
    private void changeItemQuantity(OrderDetailWrapper detailWrapper, final int position) {
        try {
            final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
            final OrderDetail orderDetail = detailWrapper.getOrderDetail();
            final SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            final int promotionIndex = indexOfPromotionDetail(details, invoiceDetail);
            final String promotionId = findPromotionId(invoiceDetail);
            // If the row is a promotion detail, or carries a promotion ID, the user must confirm
            // removing the promotion before the quantity can change.
            if (promotionIndex != -1 || !CommonUtils.isNullOrBlank(promotionId)) {
                confirmDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            confirmDialog.dismiss();

                            final Double oldQuantity = orderDetail.getQuantity();
                            // A promotion ID removes the whole promotion. Otherwise only the
                            // promotion detail found in the top-level list is removed.
                            if (!TextUtils.isEmpty(promotionId)) {
                                removePromotion(promotionId);
                            } else {
                                removeDetail(detailWrapper, details, i, promotionIndex, oldQuantity, orderDetail.getQuantity());
                            }

                            detailAdapter.notifyDataSetChanged();
                            refreshDetailList();
                            changeDetailWithAdminCheck(detailWrapper, i);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                        try {
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                // Rows with no promotion go straight to the quantity change.
                changeDetailWithAdminCheck(detailWrapper, position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chon vi tri tren toggle theo loai order
     */
    private void selectOrderTypeToggle(OrderType type, boolean animate) {
        try {
            if (toolbarArgs.getChangeOrderTypeToggle() != null) {
                // Khong dung loai tai nha hang thi toggle chi co 2 lua chon
                if (PermissionManager.getInstance().isNotUseAtRestaurant()) {
                    if (type == OrderType.BRING_HOME) {
                        toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(0, animate);
                    } else if (type == OrderType.DELIVERY) {
                        toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(1, animate);
                    }
                } else if (type == OrderType.AT_RESTAURANT) {
                    toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(0, animate);
                } else if (type == OrderType.BRING_HOME) {
                    toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(1, animate);
                } else if (type == OrderType.DELIVERY) {
                    toolbarArgs.getChangeOrderTypeToggle().setSelectedIndex(2, animate);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Them mon vao danh sach detail
     */
    private void addInventoryItem(InventoryItem item) {
        OrderDetailWrapper detailWrapper = OrderConverter.createOrderDetailWrapper(item, employeeId, orderWrapper);
        if (detailWrapper != null) {
            OrderDetail orderDetail = detailWrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = detailWrapper.getSaInvoiceDetail();
            if (orderDetail != null && invoiceDetail != null) {
                // Lay gia theo khung gio neu co
                if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                    InventoryItemSalePriceByTimeSlot slotPrice = InventoryItemListUtils.findSalePriceByTimeSlot(item.getInventoryItemID(), QSAddOrderActivity.salePricesByTimeSlot, timeSlot);
                    if (slotPrice != null) {
                        orderDetail.setUnitPrice(slotPrice.getSalePrice());
                        orderDetail.setPrice(slotPrice.getSalePrice());
                        invoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
                    }
                }
                detailAdapter.add(detailWrapper);
                // The new row is the last one, so it is selected and scrolled to, and its material
                // children are attached under that index.
                detailAdapter.setSelectedPosition(detailAdapter.getItemCount() - 1);
                detailRecyclerView.smoothScrollToPosition(detailAdapter.getItemCount() - 1);
                addChildItems(loadMaterials(item.getInventoryItemID()), detailWrapper, detailAdapter.getItemCount() - 1);
                detailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Xoa cac detail co id nam trong danh sach, chi xet cac vi tri sau startIndex
     */
    private void deleteDetailsByIds(List<String> detailIds, int startIndex) {
        if (detailIds != null && !detailIds.isEmpty()) {
            for (String detailId : detailIds) {
                // The loop runs backwards so deleting a row does not shift the rows still to be
                // checked. It stops before startIndex, so the row at startIndex itself is never
                // removed.
                for (int i = detailAdapter.getItemCount() - 1; i > startIndex; i--) {
                    OrderDetailWrapper item = detailAdapter.getItem(i);
                    if (item != null && item.getOrderDetail() != null
                            && detailId.equals(item.getOrderDetail().getOrderDetailID())) {
                        // Deleted rows are marked DELETE and kept in deletedDetails so the
                        // deletion can still be saved after they leave the adapter.
                        item.setEEditMode(EditMode.DELETE);
                        deletedDetails.add(item);
                        detailAdapter.delete(i);
                        // Only the first match from the end is removed for each ID.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Khoi tao danh sach detail
     */
    private void setupDetailRecyclerView() {
        try {
            // Item animations are turned off for this list.
            detailRecyclerView.setItemAnimator(null);
            detailRecyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            detailRecyclerView.setLayoutManager(manager);
            detailRecyclerView.setHasFixedSize(true);
            detailAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
                @Override
                public void onChangedData(int count) {
                    refreshTotalAmount();
                    TextView view = amountLabel;
                    Resources resources;
                    int colorId;
                    // The amount label uses the link colour only when the checkbox is ticked and
                    // at least one top-level detail exists. Otherwise it is drawn as disabled.
                    if (checkBox.isChecked() && !getTopLevelInvoiceDetails().isEmpty()) {
                        resources = getResources();
                        colorId = R.color.mobile_color_link;
                    } else {
                        resources = getResources();
                        colorId = R.color.color_disable;
                    }
                    view.setTextColor(resources.getColor(colorId));
                }
            });
            detailAdapter.setOnClickItemDetailBillListener(new QSRecyclerViewDetailBillAdapter.OnClickItemDetailBillListener() {
                @Override
                public void onCancelPromotion(OrderDetailWrapper wrapper, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        cancelPromotion(wrapper, position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickMenuMore(View view, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        showDetailMenu(view, position, true);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickView(View view, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        showDetailMenu(view, position, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onDeleted(OrderDetailWrapper wrapper, int position) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        if (wrapper != null) {
                            OrderDetail orderDetail = wrapper.getOrderDetail();
                            // The delete callback acts only on child rows that have both a
                            // ParentID and an addition ID. Other rows are ignored here.
                            if (orderDetail != null && orderDetail.getParentID() != null
                                    && orderDetail.getInventoryItemAdditionID() != null) {
                                deleteDetailItem(wrapper, position);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onEnterQuantity(OrderDetailWrapper wrapper, int position, Double quantity, Double price) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity());
                        addOrUpdateDetail(wrapper, position, quantity, price);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            detailRecyclerView.setAdapter(detailAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Huy order, kiem tra quyen va tien dat coc
     */
    private void processCancelOrder(Order order) {
        try {
            // Only cashiers and admins can cancel. Other roles get the no-permission dialog.
            if (AppController.userRole != UserRole2.CASHIER && AppController.userRole != UserRole2.ADMIN) {
                CancelFlowHelper.showNotPermissionDialog(getContext(), getFragmentManager(), false);
            } else if (BookingBusiness.isAllowCancelOrder()) {
                CancelFlowHelper.processCancelOrder(getContext(), getChildFragmentManager(), order, true,
                        new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.CancelInfo cancelInfo) {
                        // The order is deleted only after the cancel flow confirms through onOK.
                        // onCancel does nothing.
                        deleteOrder(order);
                    }
                });
            } else {
                boolean hasPermission = PermissionManager.getInstance().hasPermissionCancelOrder();
                CancelFlowHelper.processCancelOrder(getContext(), getChildFragmentManager(), order, hasPermission,
                        new IProcessCancelDepositListener() {
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onOK(ConfirmCancelOrderBookingHasDepositDialog.CancelInfo cancelInfo) {
                        deleteOrder(order);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
