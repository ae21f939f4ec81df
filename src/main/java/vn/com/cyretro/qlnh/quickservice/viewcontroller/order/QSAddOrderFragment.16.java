package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnSelectCategoryQS;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

@SuppressLint({
})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener,
        TaxInventoryItemListDialog.ITaxDataProvider, OnKeySearchChange {
    private ImageButton actionButton2;
    OrderWrapper orderWrapper;
    private OrderType orderType;
    SAInvoiceCoupon invoiceCoupon;
    Customer customer2;
    private String employeeId;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private List<OrderDetailWrapper> deletedDetails;
    private LinearLayout emptyLayout;
    private List<Promotion> promotions;
    private RecyclerView detailRecyclerView2;
    private List<TaxWrapper> taxWrappers;
    private RecyclerView categoryRecyclerView;
    private EditText deliveryAmountEdit;
    private LinearLayout deliveryButton;
    private SelectProductByMaterialDialog materialDialog;
    private TimeSlot timeSlot;
    OrderScreenType addMode;

    private void refreshDetailsFromInvoice(List<Promotion> promotionList, SAInvoice saInvoice,
                                        List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoiceDetail> saInvoiceDetailsDeleted) {
        try {
            this.promotions.clear();
            this.promotions.addAll(promotionList);

            applyInvoiceToOrder(saInvoice);

            List<OrderDetailWrapper> currentItems = this.detailAdapter.getData();

            this.handleDeletedDetails(saInvoiceDetailsDeleted, currentItems);
            this.handleAddedOrEditedDetails(saInvoiceDetails, currentItems);

            this.detailAdapter.setSelectedPosition(-1);
            this.detailAdapter.notifyDataSetChanged();
            this.refreshDetailList();
            this.updateListVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Removes from the shown list each line whose RefDetailID matches a deleted invoice detail,
    // scanning backwards so removal does not shift indexes still to be visited. Only lines that
    // were already saved (EDIT or DELETE mode) are kept in deletedDetails, marked DELETE; lines
    // never saved are just dropped.
    private void handleDeletedDetails(List<SAInvoiceDetail> deleted, List<OrderDetailWrapper> currentItems) {
        if (deleted == null || deleted.isEmpty()) return;

        for (SAInvoiceDetail deletedDetail : deleted) {
            for (int i = currentItems.size() - 1; i >= 0; i--) {
                OrderDetailWrapper existing = currentItems.get(i);
                if (existing.getSaInvoiceDetail() != null
                        && TextUtils.equals(deletedDetail.getRefDetailID(), existing.getSaInvoiceDetail().getRefDetailID())) {
                    currentItems.remove(i);
                    if (deletedDetail.getEEditMode() == EditMode.EDIT || deletedDetail.getEEditMode() == EditMode.DELETE) {
                        existing.setEEditMode(EditMode.DELETE);
                        deletedDetails.add(existing);
                    }
                    // At most one shown line is removed per deleted detail.
                    break;
                }
            }
        }
    }

    // Addition lines (non-empty InventoryItemAdditionID) are skipped entirely. A line with no
    // ParentID is handled only when its mode is not EDIT; a line with a ParentID is always
    // handled.
    private void handleAddedOrEditedDetails(List<SAInvoiceDetail> added, List<OrderDetailWrapper> currentItems) {
        if (added == null || added.isEmpty()) return;

        for (SAInvoiceDetail detail : added) {
            if (!TextUtils.isEmpty(detail.getInventoryItemAdditionID())) continue;

            if (!TextUtils.isEmpty(detail.getParentID()) || detail.getEEditMode() != EditMode.EDIT) {
                if (TextUtils.isEmpty(detail.getParentID())) {
                    handleChildDetail(detail, currentItems);
                } else {
                    handleParentDetail(detail, currentItems);
                }
            }
        }
    }

    // Adds a top-level invoice detail to the list unless a line with the same RefDetailID is
    // already there, so applying the same invoice twice does not duplicate lines.
    private void handleChildDetail(SAInvoiceDetail detail, List<OrderDetailWrapper> currentItems) {
        boolean isAlreadyAdded = false;
        for (OrderDetailWrapper temp : currentItems) {
            SAInvoiceDetail tempDetail = temp.getSaInvoiceDetail();
            if (tempDetail != null && TextUtils.equals(tempDetail.getRefDetailID(), detail.getRefDetailID())) {
                isAlreadyAdded = true;
                break;
            }
        }

        if (!isAlreadyAdded) {
            try {
                OrderDetailWrapper mappedWrapper = OrderConverter.wrapSAInvoiceDetail(null, detail);
                OrderDetail orderDetail = mappedWrapper.getOrderDetail();
                SAInvoiceDetail saInvoiceDetail = mappedWrapper.getSaInvoiceDetail();

                // The order line and the invoice line get the same new id, so both sides stay
                // linked by OrderDetailID.
                if (CommonUtils.isNullOrBlank(detail.getOrderDetailID())) {
                    String id = CommonUtils.generateUuid();
                    if (orderDetail != null) orderDetail.setOrderDetailID(id);
                    if (saInvoiceDetail != null) saInvoiceDetail.setOrderDetailID(id);
                }

                if (orderDetail != null && CommonUtils.isNullOrBlank(orderDetail.getInventoryItemID())) {
                    orderDetail.setInventoryItemID(detail.getItemID());
                }

                InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(detail.getItemID());
                if (inventoryItem != null && orderDetail != null) {
                    orderDetail.setAllowAdjustPrice(inventoryItem.isAllowAdjustPrice());
                }

                // For a combo the time-slot sale price replaces the unit price when the item uses
                // time-slot pricing and a slot is set; without a matching price the converted
                // price stays. inventoryItem must exist here, since its fields are read without a
                // null check.
                if (detail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    OrderDetail comboOrderDetail = mappedWrapper.getOrderDetail();
                    SAInvoiceDetail comboSaInvoiceDetail = mappedWrapper.getSaInvoiceDetail();
                    comboOrderDetail.setEInventoryItemType(InventoryItemType.COMBO);
                    comboSaInvoiceDetail.setEInventoryItemType(InventoryItemType.COMBO);

                    if (inventoryItem.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                        InventoryItemSalePriceByTimeSlot salePriceByTimeSlot =
                                InventoryItemListUtils.findPriceByItemAndTimeSlot(
                                        comboOrderDetail.getInventoryItemID(),
                                        QSAddOrderActivity.salePricesByTimeSlot,
                                        this.timeSlot
                                );
                        if (salePriceByTimeSlot != null) {
                            comboOrderDetail.setUnitPrice(salePriceByTimeSlot.getSalePrice());
                            comboOrderDetail.setPrice(salePriceByTimeSlot.getSalePrice());
                            comboSaInvoiceDetail.setUnitPrice(comboOrderDetail.getUnitPrice());
                        }
                    }

                    // The combo's component lines are inserted right after it
                    currentItems.add(mappedWrapper);
                    List<InventoryItemMaterial> materials = loadMaterials(inventoryItem.getInventoryItemID());
                    // Component lines are inserted by addChildItems at the adapter's last index,
                    // which is the combo just appended, assuming currentItems is the adapter's own
                    // list.
                    addChildItems(materials, mappedWrapper, detailAdapter.getItemCount() - 1);
                    // Returning here skips the plain add below, so a combo is never added twice.
                    return;
                }

                currentItems.add(mappedWrapper);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    // Updates the shown line whose RefDetailID matches a child invoice detail, or, if none
    // matches, inserts it right after the line whose RefDetailID equals its ParentID. If no parent
    // line is found the detail is silently dropped.
    private void handleParentDetail(SAInvoiceDetail parentDetail, List<OrderDetailWrapper> currentItems) {
        boolean isUpdated = false;
        for (int i = 0; i < currentItems.size(); i++) {
            OrderDetailWrapper item = currentItems.get(i);
            if (item.getSaInvoiceDetail() == null
                    || !TextUtils.equals(item.getSaInvoiceDetail().getRefDetailID(), parentDetail.getRefDetailID())) continue;

            OrderDetailWrapper updatedDetail = OrderConverter.wrapSAInvoiceDetail(item.getOrderDetail(), parentDetail);
            OrderDetail orderDetail = updatedDetail.getOrderDetail();
            SAInvoiceDetail newSaInvoiceDetail = updatedDetail.getSaInvoiceDetail();

            if (CommonUtils.isNullOrBlank(parentDetail.getOrderDetailID())) {
                String id = CommonUtils.generateUuid();
                orderDetail.setOrderDetailID(id);
                newSaInvoiceDetail.setOrderDetailID(id);
            }

            // Keeps the ParentID already held on the shown line when the converter leaves it
            // blank, so the child stays attached to its parent.
            if (orderDetail != null && newSaInvoiceDetail != null
                    && CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                orderDetail.setParentID(item.getSaInvoiceDetail().getParentID());
            }

            // Replacing the wrapper with only its invoice side, as the insert branch below also
            // does.
            updatedDetail.setOrderDetail(null);

            // Cập nhật vào danh sách
            currentItems.set(i, updatedDetail);
            isUpdated = true;
            break;
        }

        if (!isUpdated) {
            // Not present yet: insert it right after its parent line
            for (int i = 0; i < currentItems.size(); i++) {
                OrderDetailWrapper temp = currentItems.get(i);
                SAInvoiceDetail saInvoiceDetail = temp.getSaInvoiceDetail();

                if (saInvoiceDetail != null &&
                        TextUtils.equals(saInvoiceDetail.getRefDetailID(), parentDetail.getParentID())) {
                    try {
                        OrderDetailWrapper mappedWrapper = OrderConverter.wrapSAInvoiceDetail(temp.getOrderDetail(), parentDetail);

                        // Falls back to the parent's ItemID when the child carries none.
                        if (CommonUtils.isNullOrBlank(mappedWrapper.getSaInvoiceDetail().getItemID())) {
                            mappedWrapper.getSaInvoiceDetail().setItemID(saInvoiceDetail.getItemID());
                        }

                        if (CommonUtils.isNullOrBlank(parentDetail.getOrderDetailID())) {
                            String id = CommonUtils.generateUuid();
                            if (mappedWrapper.getOrderDetail() != null) {
                                mappedWrapper.getOrderDetail().setOrderDetailID(id);
                            }
                            if (mappedWrapper.getSaInvoiceDetail() != null) {
                                mappedWrapper.getSaInvoiceDetail().setOrderDetailID(id);
                            }
                        }

                        mappedWrapper.setOrderDetail(null);

                        currentItems.add(i + 1, mappedWrapper);
                        break;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        // Stops after the first failure instead of trying later matching parents.
                        break;
                    }
                }
            }
        }
    }

    // Sets service and delivery tax rates on the invoice, recomputes invoice amounts with any
    // active coupon discount, then rebuilds taxWrappers from the taxable and untaxed details.
    // Amounts must be updated before the wrappers are built, since the wrappers read the invoice.
    private void calculateTaxes(List<SAInvoiceDetail> saInvoiceDetails) {
        SAInvoice saInvoice = this.orderWrapper.getSaInvoice();

        // Outside Vietnam service amount is always treated as taxable; in Vietnam it depends on
        // the setting.
        boolean validateService = PermissionManager.getNationalLocale() == NationalLocale.VIETNAM
                ? PermissionManager.getSetting().isServiceAmountTaxable()
                : true;

        // A negative service amount counts only on an invoice allowed to be negative.
        if ((validateService && saInvoice.getServiceAmount() > 0.0)
                || (saInvoice.getServiceAmount() < 0.0 && saInvoice.isNegativeInvoiceAmount())) {
            Double serviceTaxRate = PermissionManager.getSetting().getServiceTaxRate();
            // A negative configured rate is treated as no rate (null); zero is kept.
            if (serviceTaxRate != null && serviceTaxRate.compareTo(0.0) == -1) {
                serviceTaxRate = null;
            }
            // When service tax is applied per item, the invoice-level rate is cleared.
            if (saInvoice.isTaxForServiceEachInventoryItem()) {
                saInvoice.setServiceTaxRate(null);
            } else {
                saInvoice.setServiceTaxRate(serviceTaxRate);
            }
        }

        if (CommonUtils.AppSettings.isVATForShip()
                && (saInvoice.getDeliveryAmount() > 0.0
                || (saInvoice.getDeliveryAmount() < 0.0 && saInvoice.isNegativeInvoiceAmount()))) {
            Double deliveryTaxRate = PermissionManager.getSetting().getDeliveryTaxRate();
            if (deliveryTaxRate != null && deliveryTaxRate.compareTo(0.0) == -1) {
                deliveryTaxRate = null;
            }
            saInvoice.setDeliveryTaxRate(deliveryTaxRate);
        }

        double couponDiscount = isCouponActive() ? invoiceCoupon.getInvoiceDiscountAmount() : 0.0;
        PaymentBusiness.updateInvoiceAmounts(
                this.orderWrapper.getSaInvoice(),
                saInvoiceDetails,
                couponDiscount
        );

        List<SAInvoiceDetail> taxableDetails = PaymentBusiness.filterTaxableDetails(saInvoiceDetails);
        List<SAInvoiceDetail> untaxedDetails = PaymentBusiness.filterUntaxedDetails(saInvoiceDetails);

        this.taxWrappers = PaymentBusiness.buildTaxWrappers(
                this.orderWrapper.getSaInvoice(),
                taxableDetails,
                untaxedDetails
        );
    }

    // Inserts child lines below the parent at parentPosition. The list type is decided by its
    // first element only, so a mixed list is cast per that type. An empty list changes nothing,
    // including the selection.
    private <T> void addChildItems(List<T> childItems, OrderDetailWrapper parentWrapper, int parentPosition) {
        OrderDetail parentOrderDetail = parentWrapper.getOrderDetail();

        if (childItems.size() > 0) {
            if (childItems.get(0) instanceof InventoryItemDetailAddition) {
                // Additions mark the parent as having additions; materials clear that flag.
                parentOrderDetail.setHadAddition(true);

                for (int i = 0; i < childItems.size(); i++) {
                    InventoryItemDetailAddition addition = (InventoryItemDetailAddition) childItems.get(i);
                    OrderDetailWrapper wrapper = OrderConverter.createAdditionWrapper(addition, employeeId, parentWrapper, this.orderWrapper);
                    this.detailAdapter.add(parentPosition + i + 1, wrapper);
                }
            } else if (childItems.get(0) instanceof InventoryItemMaterial) {
                parentOrderDetail.setHadAddition(false);

                for (int i = 0; i < childItems.size(); i++) {
                    InventoryItemMaterial material = (InventoryItemMaterial) childItems.get(i);
                    OrderDetailWrapper wrapper = OrderConverter.createMaterialWrapper(material, employeeId, parentOrderDetail, this.orderWrapper);
                    // Materials and combo components carry no invoice line of their own.
                    wrapper.setSaInvoiceDetail(null);
                    this.detailAdapter.add(parentPosition + i + 1, wrapper);
                }
            } else if (childItems.get(0) instanceof InventoryItem) {
                for (int i = 0; i < childItems.size(); i++) {
                    InventoryItem inventoryItem = (InventoryItem) childItems.get(i);
                    OrderDetailWrapper wrapper = OrderConverter.createComboChildWrapper(inventoryItem, parentOrderDetail, this.orderWrapper);
                    wrapper.setSaInvoiceDetail(null);
                    wrapper.getOrderDetail().setOriginalItemID(wrapper.getOrderDetail().getItemID());
                    // Unlike additions and materials, combo children start at parentPosition
                    // itself, so the first child lands before the parent line. With parent at 3
                    // and two children, they go to 3 and 4 and the parent moves to 5.
                    this.detailAdapter.add(parentPosition + i, wrapper);
                }
            }

            // The last row is selected and scrolled to, which is not necessarily the parent.
            this.detailAdapter.setSelectedPosition(this.detailAdapter.getItemCount() - 1);
            this.detailAdapter.notifyDataSetChanged();
            this.detailRecyclerView2.smoothScrollToPosition(this.detailAdapter.getItemCount() - 1);
        }
    }

    // Searches from the bottom for the parent's child line with the material's item id and sets
    // its quantity to material quantity times parent quantity, e.g. 2 per unit with parent
    // quantity 3 gives 6. Only the first match from the bottom is changed.
    private void updateMaterialQuantity(InventoryItemMaterial material, OrderDetail parentOrderDetail) {
        for (int i = this.detailAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetailWrapper detailWrapper = this.detailAdapter.getItem(i);
            if (detailWrapper.getOrderDetail() != null &&
                    detailWrapper.getOrderDetail().isChild(parentOrderDetail) &&
                    TextUtils.equals(detailWrapper.getOrderDetail().getItemID(), material.getChildItemID())) {
                // A child of a new parent stays ADD so it is inserted, not updated.
                if (parentOrderDetail.getEEditMode() == EditMode.ADD) {
                    detailWrapper.setEEditMode(EditMode.ADD);
                } else {
                    detailWrapper.setEEditMode(EditMode.EDIT);
                }
                detailWrapper.getOrderDetail().setQuantity(material.getQuantity() * parentOrderDetail.getQuantity());
                return;
            }
        }
    }

    private void showActionButton() {
        if (this.actionButton2 != null) {
            this.actionButton2.setVisibility(View.VISIBLE);
        }
    }

    // Taking away and eating in both reset delivery amount, customer and shipping data on the
    // order and the invoice, clear the deposit and hide the delivery button; they differ in status
    // and taking away also clears table and member card. Delivery only switches the type and shows
    // the button, keeping existing data.
    private void changeOrderType(OrderType orderType) {
        try {
            Order order = this.orderWrapper.getOrder();
            SAInvoice saInvoice = this.orderWrapper.getSaInvoice();

            if (orderType == OrderType.BRING_HOME) {
                order.setEOrderType(OrderType.BRING_HOME);
                order.setTableName(null);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                order.setDeliveryAmount(0.0);
                order.setMemberLevelName(null);
                order.setMemberCardNo(null);
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
                order.setShippingAddress(null);
                order.setShippingDueDate(null);
                if (saInvoice != null) {
                    saInvoice.setDeliveryAmount(0.0);
                    saInvoice.setEOrderType(OrderType.BRING_HOME);
                    saInvoice.setDeliveryEmployeeName("");
                    saInvoice.setCustomerID(null);
                    saInvoice.setCustomerName(null);
                    saInvoice.setCustomerTel(null);
                    saInvoice.setShippingAddress(null);
                    saInvoice.setShippingDueDate(null);
                }
                setDepositTakeMoney(null);
                this.deliveryButton.setVisibility(View.GONE);
            } else if (orderType == OrderType.AT_RESTAURANT) {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                order.setDeliveryAmount(0.0);
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
                order.setShippingAddress(null);
                order.setShippingDueDate(null);
                if (saInvoice != null) {
                    saInvoice.setDeliveryAmount(0.0);
                    saInvoice.setEOrderType(OrderType.AT_RESTAURANT);
                    saInvoice.setDeliveryEmployeeName("");
                    saInvoice.setCustomerID(null);
                    saInvoice.setCustomerName(null);
                    saInvoice.setCustomerTel(null);
                    saInvoice.setShippingAddress(null);
                    saInvoice.setShippingDueDate(null);
                }
                setDepositTakeMoney(null);
                this.deliveryButton.setVisibility(View.GONE);
            } else if (orderType == OrderType.DELIVERY) {
                order.setEOrderType(OrderType.DELIVERY);
                if (saInvoice != null) {
                    saInvoice.setEOrderType(OrderType.DELIVERY);
                }
                this.deliveryButton.setVisibility(View.VISIBLE);
            }

            // Shows the delivery amount for every type, so the field reads zero after switching
            // away from delivery.
            this.deliveryAmountEdit.setText(CommonUtils.formatAmount(Double.valueOf(order.getDeliveryAmount())));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Appends one new line per material at the end of the list, each quantity taken as is from the
    // material with zero price, so the invoice amount is zero unless the converter sets a unit
    // price. Each line gets fresh OrderDetailID and RefDetailID values and is parented to the
    // given line's OrderDetailID.
    private void addMaterialDetails(List<InventoryItemMaterial> materials, OrderDetailWrapper orderDetailWrapper, int position, boolean moveToEnd) {
        for (int i = 0; i < materials.size(); i++) {
            OrderDetailWrapper wrapper = new OrderDetailWrapper();
            InventoryItemMaterial material = materials.get(i);

            OrderDetail orderDetail = new OrderDetail();
            orderDetail.setEEditMode(EditMode.ADD);
            orderDetail.setOrderID(this.employeeId);
            orderDetail.setItemID(material.getChildItemID());
            orderDetail.setOrderDetailID(CommonUtils.generateUuid());
            orderDetail.setUnitID(material.getUnitID());
            orderDetail.setUnitName(material.getUnitName());
            if (material.getNote() != null) {
                orderDetail.setDescription(material.getNote());
            }
            orderDetail.setItemName(material.getInventoryItemName());
            orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
            orderDetail.setInventoryItemCode(material.getChildItemCode());
            orderDetail.setParentID(orderDetailWrapper.getOrderDetail().getOrderDetailID());
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
            orderDetail.setInventoryItemID(material.getChildItemID());
            orderDetail.setEInventoryItemType(orderDetailWrapper.getOrderDetail().getEInventoryItemType());
            orderDetail.setQuantity(material.getQuantity());
            orderDetail.setUnitPrice(0.0);
            orderDetail.setPrice(0.0);
            orderDetail.setAllowAdjustPrice(material.isAllowAdjustPrice());

            wrapper.setOrderDetail(orderDetail);

            SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, this.orderWrapper.getSaInvoice());
            saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            saInvoiceDetail.setQuantity(orderDetail.getQuantity());
            saInvoiceDetail.setAmount(PreciseNumber.multiply2(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
            wrapper.setSaInvoiceDetail(saInvoiceDetail);
            this.detailAdapter.add(wrapper);
            this.detailAdapter.notifyItemInserted(this.detailAdapter.getItemCount() - 1);
        }

        this.detailAdapter.setSelectedPosition(this.detailAdapter.getItemCount() - 1);
        // Range notice reports the whole item count from position, not just the added rows.
        this.detailAdapter.notifyItemRangeInserted(position, this.detailAdapter.getItemCount());
        this.detailRecyclerView2.smoothScrollToPosition(this.detailAdapter.getItemCount() - 1);
    }

    // Blocks repeated taps for the default limit delay; the Handler posts on the thread that calls
    // this, which must have a Looper.
    private void disableClickTemporarily(final View view) {
        view.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, CommonUtils.getDefaultLimit());
    }


    private void setupCategoryList() {
        try {
            this.categoryAdapter = new QSRecycleViewCategoryAdapter(getActivity());
            loadCategories();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            this.categoryRecyclerView.setLayoutManager(linearLayoutManager);

            this.categoryAdapter.setItemClickListener(new QSRecycleViewCategoryAdapter.IItemCategoryClickListener() {
                @Override
                public void OnItemCategoryClickListener(Category category) {
                    try {
                        onCategorySelected(category);
                        // Category selection is also broadcast only in list-order mode.
                        if (addMode != null && addMode == OrderScreenType.LIST_ORDER) {
                            EventBus.getDefault().post(new OnSelectCategoryQS(category));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            this.categoryRecyclerView.setAdapter(this.categoryAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
