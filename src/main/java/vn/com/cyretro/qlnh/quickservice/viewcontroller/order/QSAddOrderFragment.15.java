package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    private ConfirmDialog confirmDialog;
    VATSAInvoice vatInvoice;

    /**
     * Mode of add order. <br>
     * true: new order <br>
     * false: edit order
     */
    private boolean isNewOrder;
    private final int orderLimit;

    private BADeposit deposit;
    private RecyclerView recyclerView;
    private RecyclerView detailRecyclerView2;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private OrderType orderType;
    OrderWrapper orderWrapper;

    private LinearLayout bottomLayout2;
    private String employeeId;
    private TextView depositAmountText;
    private AutoCompleteForGrridView searchAutoComplete;
    private GridView gridView;

    /**
     * Add Materials
     *
     * @param listMaterial List of materials to add
     * @param selectedItem the dish which contains all materials
     */
    private void addMaterialsToOrder(List<InventoryItemMaterial> listMaterial, InventoryItem selectedItem) {
        int index;
        // Dish path. An unsent, non-promotion row for the same dish gets its quantity raised by
        // exactly one, whatever selectedItem.getQuantity() holds. Merging is disabled whenever
        // isGermany() is true, so each pick there always creates a new row.
        if (selectedItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            boolean isSelectedDish = false;
            for (int i = 0; i < detailAdapter.getItemCount(); i++) {
                OrderDetailWrapper wrap = detailAdapter.getItem(i);
                if (wrap == null || wrap.getOrderDetail() == null) {
                    continue;
                }
                OrderDetail orderDetail = wrap.getOrderDetail();
                SAInvoiceDetail saInvoiceDetail = wrap.getSaInvoiceDetail();
                if (!orderDetail.isApplyingPromotion() && orderDetail.equalInventoryItem(selectedItem.getInventoryItemID())
                        && !orderDetail.isChildServed() && orderDetail.isNotSend()
                        && !PermissionManager.getInstance().isGermany()) {
                    orderDetail.setQuantity(orderDetail.getQuantity() + 1);
                    // Quantity and amount are kept in step on the invoice detail. For example,
                    // unit price 25000 with quantity 3 gives amount 75000. The row is skipped when
                    // it has no invoice detail.
                    if (saInvoiceDetail != null) {
                        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                        saInvoiceDetail.setAmount(PreciseNumber.multiply2(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                    }
                    index = i;
                    detailAdapter.notifyItemChanged(index);
                    // Scroll to item selected
                    detailRecyclerView2.smoothScrollToPosition(index);
                    isSelectedDish = true;
                    break;
                }
            }
            // A new dish row is appended and selected. Both the old and the new selected positions
            // are notified so the previous highlight is redrawn.
            if (!isSelectedDish) {
                // Create item
                final OrderDetailWrapper dishWrapper = OrderConverter.createOrderDetailWrapper(selectedItem, employeeId, selectedItem.getQuantity(), orderWrapper);
                detailAdapter.add(dishWrapper);
                index = detailAdapter.getItemCount() - 1;
                int preSelected = detailAdapter.getSelectedPosition();
                detailAdapter.setSelectedPosition(index);
                detailAdapter.notifyItemChanged(preSelected);
                detailAdapter.notifyItemChanged(index);
                final int lastIndex = index;
                // The scroll is posted with a 100 ms delay, likely so the just-added row is laid
                // out before scrolling. Exceptions are logged rather than thrown, since the view
                // may already be gone when the delayed call runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scroll to item selected
                            detailRecyclerView2.smoothScrollToPosition(lastIndex);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 100);
                // Each material row is linked to the dish through ParentID, the dish row's
                // OrderDetailID. This is why the dish wrapper must be created first. Material rows
                // inherit the dish's item type and carry zero unit price and price, so the dish
                // price alone is charged. With an empty material list only the dish row is added.
                for (InventoryItemMaterial inventoryItemMaterial : listMaterial) {
                    OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setOrderID(employeeId);
                    orderDetail.setItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setUnitID(inventoryItemMaterial.getUnitID());
                    orderDetail.setUnitName(inventoryItemMaterial.getUnitName());
                    if (inventoryItemMaterial.getNote() != null) {
                        orderDetail.setDescription(inventoryItemMaterial.getNote());
                    }
                    orderDetail.setItemName(inventoryItemMaterial.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(inventoryItemMaterial.getInventoryItemNameForKitchen());
                    orderDetail.setInventoryItemCode(inventoryItemMaterial.getChildItemCode());
                    orderDetail.setParentID(dishWrapper.getOrderDetail().getOrderDetailID());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(inventoryItemMaterial.getChildItemID());
                    orderDetail.setEInventoryItemType(selectedItem.getEInventoryItemType());
                    orderDetail.setQuantity(inventoryItemMaterial.getQuantity());
                    // A zero price makes the computed amount zero too, whatever the quantity.
                    orderDetail.setUnitPrice(0D);
                    orderDetail.setPrice(0D);
                    orderDetail.setAllowAdjustPrice(inventoryItemMaterial.isAllowAdjustPrice());
                    orderDetailWrapper.setOrderDetail(orderDetail);
                    // Convert To SAInvoiceDetail
                    SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
                    saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                    saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                    saInvoiceDetail.setAmount(PreciseNumber.multiply2(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                    orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
                    detailAdapter.add(orderDetailWrapper);
                    detailAdapter.notifyItemInserted(detailAdapter.getItemCount() - 1);
                }
            }
        } else {
            // Non-dish path. The top-level invoice details are captured once, before any rows are
            // added here, and are reused later by the confirm callback.
            final List<SAInvoiceDetail> top = getTopLevelInvoiceDetails();
            List<OrderDetailWrapper> listItemPromotionWarningRemove = new ArrayList<>();
            for (int i = 0; i < listMaterial.size(); i++) {
                InventoryItemMaterial material = listMaterial.get(i);
                boolean itemExists = false;
                for (index = 0; index < detailAdapter.getItemCount(); index++) {
                    OrderDetailWrapper wrap = detailAdapter.getItem(index);
                    if (wrap == null || wrap.getOrderDetail() == null || wrap.getSaInvoiceDetail() == null) {
                        continue;
                    }
                    OrderDetail orderDetail = wrap.getOrderDetail();
                    SAInvoiceDetail saInvoiceDetail = wrap.getSaInvoiceDetail();
                    if (saInvoiceDetail == null) {
                        continue;
                    }
                    // A row is merged only when all of these hold: it is a parent row, it carries
                    // no promotion or addition, it is not a DISH_BY_MATERIAL row, and it has the
                    // same item and unit price as the material. Unit price is compared with ==, so
                    // a row with a different price never merges and gets a separate row.
                    // isGermany() disables merging here as well.
                    if (orderDetail.isParent() && !orderDetail.isApplyingPromotion()
                            && orderDetail.equalInventoryItem(material.getChildItemID())
                            && !orderDetail.isHadAddition() && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                            && !PermissionManager.getInstance().isGermany()
                            && orderDetail.getUnitPrice() == material.getPrice()
                    ) {
                        // Nếu detail vừa tìm thấy không nằm trong dishSelected thì hỏi người dùng có muốn
                        // remove promotion hay không.
                        int isPromotion = indexOfPromotionDetail(top, saInvoiceDetail);
                        // A return of -1 means the row is not part of a promotion detail, so the
                        // material quantity is added at once. Otherwise the row is queued and
                        // nothing changes until the user confirms.
                        if (isPromotion == -1) {
                            orderDetail.setQuantity(orderDetail.getQuantity() + material.getQuantity());
                            // Rows still in ADD mode stay ADD, so they are inserted rather than
                            // updated when saved. Only existing rows are switched to EDIT.
                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                // Nếu orderDetail cũ là EditMode.ADD thì không thay đổi EditMode
                                // Mới cho edit EditMode.EDIT
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }
                            if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                saInvoiceDetail.setEEditMode(EditMode.EDIT);
                            }
                            saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                            saInvoiceDetail.setAmount(PreciseNumber.multiply2(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                            int preSelected = detailAdapter.getSelectedPosition();
                            detailAdapter.setSelectedPosition(index);
                            detailAdapter.notifyItemChanged(preSelected);
                            detailAdapter.notifyItemChanged(index);
                            final int selectedIndex = index;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Scroll to item selected
                                        detailRecyclerView2.smoothScrollToPosition(selectedIndex);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }, 100);
                        } else {
                            listItemPromotionWarningRemove.add(wrap);
                        }
                        // The row is marked as found even when it was only queued for the
                        // promotion prompt, so no duplicate row is created for that material.
                        itemExists = true;
                        // Dừng vòng lặp khi tìm thấy nguyên liệu trong đơn hàng
                        break;
                    }
                }
                // A new standalone row, priced from the material. The amount is not set on the
                // invoice detail here, unlike the merge path.
                if (!itemExists) {
                    OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
                    OrderDetail orderDetail = new OrderDetail();
                    orderDetail.setOrderID(employeeId);
                    orderDetail.setItemID(material.getChildItemID());
                    orderDetail.setOrderDetailID(CommonUtils.generateUuid());
                    orderDetail.setItemName(material.getInventoryItemName());
                    orderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
                    orderDetail.setInventoryItemCode(material.getChildItemCode());
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setInventoryItemID(material.getChildItemID());
                    orderDetail.setInventoryItemType(material.getInventoryItemType());
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setUnitID(material.getUnitID());
                    orderDetail.setUnitName(material.getUnitName());
                    orderDetail.setQuantity(material.getQuantity());
                    orderDetail.setUnitPrice(material.getPrice());
                    orderDetail.setPrice(material.getPrice());
                    orderDetail.setAllowAdjustPrice(material.isAllowAdjustPrice());
                    orderDetailWrapper.setOrderDetail(orderDetail);
                    // Convert To SAInvoiceDetail
                    SAInvoiceDetail saInvoiceDetail = OrderConverter.toSAInvoiceDetail(orderDetail, orderWrapper.getSaInvoice());
                    saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                    orderDetailWrapper.setSaInvoiceDetail(saInvoiceDetail);
                    detailAdapter.add(orderDetailWrapper);
                    detailAdapter.notifyItemInserted(detailAdapter.getItemCount() - 1);
                    updateDetailPosition(detailAdapter.getItemCount() - 1);
                }
            }
            // The prompt is shown only once, after all materials have been handled, and covers
            // every queued row. Choosing No leaves those rows unchanged, and the material
            // quantities for them are dropped.
            if (!listItemPromotionWarningRemove.isEmpty()) {
                confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity),
                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        try {
                            confirmDialog.dismiss();
                            // Each queued row is matched back to its material using the same
                            // conditions as above, minus the price and isGermany() checks. The
                            // quantity is added at this point, after confirmation.
                            for (int i = 0; i < listMaterial.size(); i++) {
                                InventoryItemMaterial material = listMaterial.get(i);
                                for (OrderDetailWrapper wrapperRemove : listItemPromotionWarningRemove) {
                                    if (wrapperRemove == null || wrapperRemove.getOrderDetail() == null
                                            || wrapperRemove.getSaInvoiceDetail() == null) {
                                        continue;
                                    }
                                    OrderDetail orderDetail = wrapperRemove.getOrderDetail();
                                    SAInvoiceDetail saInvoiceDetail = wrapperRemove.getSaInvoiceDetail();
                                    if (saInvoiceDetail == null) {
                                        continue;
                                    }
                                    if (orderDetail.isParent() && !orderDetail.isApplyingPromotion()
                                            && orderDetail.equalInventoryItem(material.getChildItemID())
                                            && !orderDetail.isHadAddition()
                                            && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                                    ) {
                                        double oldQuantity = orderDetail.getQuantity();
                                        orderDetail.setQuantity(material.getQuantity() + oldQuantity);
                                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                                            // Nếu orderDetail cũ là EditMode.ADD thì không thay đổi EditMode
                                            // Mới cho edit EditMode.EDIT
                                            orderDetail.setEEditMode(EditMode.EDIT);
                                        }
                                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                                        }
                                        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply2(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());
                                        // The adapter position is found by matching the invoice
                                        // detail's RefID. The position is -1 when the row has been
                                        // removed from the list meanwhile.
                                        int orderDetailWrapperIndex = -1;
                                        for (int detailIndex = 0; detailIndex < detailAdapter.getItemCount(); detailIndex++) {
                                            OrderDetailWrapper tmp = detailAdapter.getItem(detailIndex);
                                            if (tmp == null) {
                                                continue;
                                            }
                                            // tmp.getSaInvoiceDetail() is not null-checked here. A
                                            // row without an invoice detail throws, the exception
                                            // is caught below, and the remaining updates are
                                            // skipped.
                                            if (TextUtils.equals(wrapperRemove.getSaInvoiceDetail().getRefID(), tmp.getSaInvoiceDetail().getRefID())) {
                                                orderDetailWrapperIndex = detailIndex;
                                                break;
                                            }
                                        }
                                        int promotionIndex = indexOfPromotionDetail(top, saInvoiceDetail);
                                        // The promotion is removed only when both the row and its
                                        // promotion entry are still found. The old and new
                                        // quantities are passed along so removeDetail can work
                                        // from both values.
                                        if (orderDetailWrapperIndex != -1 && promotionIndex != -1) {
                                            removeDetail(wrapperRemove, top, orderDetailWrapperIndex, promotionIndex, oldQuantity, orderDetail.getQuantity());
                                        }
                                    }
                                }
                            }
                            // A full refresh follows because removeDetail may have changed several
                            // positions.
                            detailAdapter.notifyDataSetChanged();
                            refreshDetailList();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {
                        try {
                            confirmDialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        }
        // Runs on every path, before any confirm dialog has been answered. The dialog callback
        // therefore refreshes again itself.
        refreshDetailList();
    }

    /**
     * Cancel order
     */
    private void handleCancelOrder() {
        try {
            // Only existing orders can be cancelled. For a new order this does nothing.
            if (!isNewOrder) {
                final Order order = orderWrapper.getOrder();
                if (order == null) {
                    return;
                }
                // Grab orders are never cancelled from here. A message is shown instead.
                if (order.isOrderGrab()) {
                    new MessageDialog2(getActivity(), getString(R.string.can_not_cancel_order_grab)).show();
                } else {
                    // Online-paid orders ask the user to reject the online order first. Choosing
                    // No does nothing.
                    if (isPaidOnline()) {
                        showRejectOrderOnlineDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                // An order with a deposit is cancelled, keeping the record. An
                                // order without a deposit goes to the delete confirmation instead.
                                if (order.getDepositAmount() > 0) {
                                    cancelOrder(order);
                                } else {
                                    confirmDeleteOrder(order);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int type) {

                            }
                        });
                    } else {
                        if (order.getDepositAmount() > 0) {
                            cancelOrder(order);
                        } else {
                            confirmDeleteOrder(order);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
