package vn.com.cyretro.qlnh.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.InventoryItemHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByGroupDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.popup.PopupOrderDetailBill;

public class EditOrderInvoicePaymentFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> comboItems = new ArrayList<>();
    private TimeSlot timeSlot;
    private Order order;
    private boolean enabled;
    private List<DinningTableReference> tableReferences;
    private Customer customer;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> deletedOrderDetails;
    private GridView gridView;
    private GridView secondGridView;
    private LinearLayout linearLayout;
    private LinearLayout secondLinearLayout;
    private View contentView;
    private String searchKey;
    private boolean isFirstLoad = true;
    private boolean isFirstShow = true;
    private List<OrderDetail> orderDetails;
    private SelectProductByMaterialDialog materialDialog;

    /**
     * The quantity argument is not used. Materials are added with whatever quantities they are
     * loaded with.
     */
    private void loadInventoryItemMaterials(InventoryItem inventoryItem, double quantity) {
        try {
            String areaId = "00000000-0000-0000-0000-000000000000";
            // The first table's area decides area prices. With no tables the all-zero fallback ID
            // is used.
            if (tableReferences != null && tableReferences.size() != 0) {
                areaId = tableReferences.get(0).getAreaID();
            }
            List<InventoryItemSalePriceByTimeSlot> allInventoryItemSalePriceByTimeSlot = MainActivity.inventoryItemSalePrices;
            // Area prices are read from the database even when the time-slot branch ends up being
            // used.
            List<InventoryItemSalePriceByArea> allInventoryItemSaleByArea = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
            List<InventoryItemMaterial> inventoryItemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            // Time-slot pricing takes precedence. Area prices are only applied when time-slot
            // pricing is off.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                InventoryItemHelper.applyTimeSlotSalePrices(this.timeSlot, inventoryItemMaterials, allInventoryItemSalePriceByTimeSlot);
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                InventoryItemHelper.applyAreaSalePrices(areaId, inventoryItemMaterials, allInventoryItemSaleByArea);
            }
            addMaterialsToOrder(inventoryItemMaterials, inventoryItem);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadItemsForDefaultArea() {
        try {
            // Items are appended, not replaced. Calling more than one loader adds the cached items
            // again to the same list, while comboItems is replaced each time.
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            // Uses the area cache under the all-zero fallback ID rather than the current table's
            // area.
            List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.AREA);
            inventoryItems2.addAll(cachedItems);
            comboItems = InventoryItemCache.getInventoryItems("00000000-0000-0000-0000-000000000000", InventoryItemCache.SalePriceType.AREA);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showOtherOrderItemsDialog(final OrderDetail selectedDetail, final int position,
                                           final List<InventoryItemDetailAddition> additions) {
        try {
            // Computed once when the dialog opens. The request args always return this same list,
            // even if the bill changes while the dialog is open.
            final List<OrderDetail> preSelectedDetails = getChildDetails2(selectedDetail);
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(getActivity(), selectedDetail, additions, position);
            if (this.timeSlot != null) {
                // The message is only set when a time slot exists. With no slot the dialog keeps
                // its default.
                dialog.setMessage(this.timeSlot.getTimeSlotID());
            }
            dialog.setDialogType(this.order.getEOrderType());
            dialog.setEnabled(this.enabled);
            OtherOrderItemsFragment fragment = dialog.getItemsFragment();
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    // This dialog never supplies a wrapper. Callers of the args must handle a null
                    // wrapper.
                    return null;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return preSelectedDetails;
                }
            });
            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int index) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int dialogType, List<InventoryItemDetailAddition> inventoryItemDetailAdditions,
                                                InventoryItemDetailAddition selectedAddition, OrderDetail itemSelected,
                                                List<String> inventoryItemDetailAdditionIDsRemove, OrderDetailWrapper wrapper) {
                    try {
                        dialog.dismiss();
                        if (selectedAddition != null) {
                            addAdditionToOrderDetail(selectedAddition, itemSelected, dialogType);
                        } else {
                            // Old additions are removed before new ones are inserted, so the
                            // parent index is looked up on the list after removal.
                            removeDetailsByIds(inventoryItemDetailAdditionIDsRemove, dialogType);
                            int parentIndex = findParentIndex(itemSelected);
                            // A positive parent index inserts the new children at the parent's
                            // position. Otherwise dialogType is used as the insert position, so
                            // the callback's first argument also serves as an index here.
                            int insertIndex = parentIndex > 0 ? parentIndex : dialogType;
                            addChildDetails(inventoryItemDetailAdditions, itemSelected, insertIndex);
                        }
                        updateView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void applyTimeSlotPrices(TimeSlot newTimeSlot) {
        try {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // The cache key comes from the time slot held before this call, because the field
                // is only replaced below. Prices are therefore looked up for the old slot, not the
                // new one.
                String areaId = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
                List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems(areaId, InventoryItemCache.SalePriceType.TIME_SLOT);
                // A null slot, a slot with a null ID, or one carrying the all-zero fallback ID
                // clears the field. Code that reads timeSlot later then treats it as "no slot".
                if (newTimeSlot == null || newTimeSlot.getTimeSlotID() == null ||
                        TextUtils.equals(newTimeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                    timeSlot = null;
                } else {
                    timeSlot = newTimeSlot;
                }
                // With nothing cached, no detail is repriced, but combo totals and the category
                // list are still refreshed below.
                if (cachedItems != null && !cachedItems.isEmpty()) {
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                        SalePolicyHelper helper = new SalePolicyHelper();
                        List<TimeSlot> timeSlots = helper.getTimeSlotsForSalePolicy(CommonUtils.getCachedBranchId());
                        // The shared time-slot price list is loaded lazily and only when empty.
                        // Once filled it stays as it is for later calls.
                        if (CommonUtils.isListEmpty(MainActivity.inventoryItemSalePrices)) {
                            MainActivity.inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
                        }
                        for (OrderDetail detail : detailBillAdapter.getData()) {
                            // Only details that already carry a time slot are repriced. The
                            // fallback ID is skipped so a cleared slot never matches.
                            if (!CommonUtils.isNullOrBlank(detail.getTimeSlotID())) {
                                for (TimeSlot ts : timeSlots) {
                                    if (ts != null && !ts.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000") &&
                                            ts.getTimeSlotID().equals(detail.getTimeSlotID())) {
                                        detail.setTimeSlot(ts);
                                        List<InventoryItemSalePriceByTimeSlot> priceList = new ArrayList<>();
                                        InventoryItemListUtils.filterPriceByTimeSlot(detail.getTimeSlotID(), MainActivity.inventoryItemSalePrices, priceList);
                                        for (InventoryItemSalePriceByTimeSlot priceItem : priceList) {
                                            if (priceItem.getInventoryItemID().equals(detail.getInventoryItemID())) {
                                                detail.setPriceSalePolicy(priceItem.getSalePrice());
                                                break;
                                            }
                                        }
                                        // Stops at the first matching slot. The inner break above
                                        // keeps the first price found for the item.
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        for (OrderDetail detail : detailBillAdapter.getData()) {
                            // OTHER_DIFFERENT lines keep whatever price they already have and are
                            // never reset.
                            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                continue;
                            }
                            // Combo children that have an original item keep their current price.
                            // Every other line is first reset to its original price and then
                            // overwritten below if a cached item or addition matches.
                            if (detail.getEInventoryItemType() != InventoryItemType.COMBO || detail.isParent() ||
                                    detail.getOriginalItemID() == null) {
                                detail.setUnitPrice(detail.getOriginalPrice());
                                detail.setPrice(detail.getOriginalPrice());
                            }
                            String itemId = detail.getItemID();
                            // Lines that are not additions under a parent, and every line when
                            // editing is disabled, take the cached item price. Only enabled
                            // addition children fall through to the addition lookup.
                            if (CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID()) ||
                                    CommonUtils.isNullOrBlank(detail.getParentID()) || !this.enabled) {
                                for (InventoryItem item : cachedItems) {
                                    if (itemId != null && itemId.equals(item.getInventoryItemID())) {
                                        detail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                                        detail.setPrice(item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                                        break;
                                    }
                                }
                                continue;
                            }
                            SQLiteInventoryItemDetailAdditionBL additionBL = SQLiteInventoryItemDetailAdditionBL.getInstance();
                            InventoryItemDetailAddition detailAddition = additionBL.getInventoryItemDetailFullByInventoryItemDetailAdditionID(detail.getInventoryItemAdditionID());
                            if (detailAddition != null && !CommonUtils.isNullOrBlank(detailAddition.getInventoryItemID())) {
                                // Menu-type additions take price and tax from the source item in
                                // the cache, and only after the first run is done. Otherwise the
                                // addition's own price and tax are used.
                                if (detailAddition.isMenu() && AppConfig.firstRunDone) {
                                    for (InventoryItem item : cachedItems) {
                                        if (TextUtils.equals(detailAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
                                            double unitPrice = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                            Double taxRate = item.getTaxRateByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                            detail.setUnitPrice(unitPrice);
                                            detail.setPrice(unitPrice);
                                            detail.setTaxRate(taxRate);
                                            break;
                                        }
                                    }
                                } else {
                                    double unitPrice = detailAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                    Double taxRate = detailAddition.getTaxRateByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                    detail.setUnitPrice(unitPrice);
                                    detail.setPrice(unitPrice);
                                    detail.setTaxRate(taxRate);
                                }
                            }
                        }
                    }
                }
                // Runs after the per-line prices are set so that combo totals are based on the
                // updated child prices.
                AddOrderBusiness.updateComboPricesByCurrentItems(detailBillAdapter.getData());
                reloadCategoryItems();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectProductByGroupDialog(final InventoryItem selectedItem, final int position, double quantity) {
        // The area is resolved here for the dialog. The generator below resolves it again each
        // time it is asked, so it follows later table changes.
        String areaId = "00000000-0000-0000-0000-000000000000";
        if (tableReferences != null && tableReferences.size() != 0) {
            areaId = tableReferences.get(0).getAreaID();
        }
        SelectProductByGroupDialog dialog = new SelectProductByGroupDialog(selectedItem, this.timeSlot, areaId,
                this.order.getEOrderType(), position, quantity);
        dialog.setGenerator(new SelectProductByGroupDialog.IGenerator() {
            @Override
            public List<InventoryItemSalePriceByArea> getListInventoryItemSalePriceByArea() {
                try {
                    String areaId = "00000000-0000-0000-0000-000000000000";
                    if (tableReferences != null && tableReferences.size() != 0) {
                        areaId = tableReferences.get(0).getAreaID();
                    }
                    return SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(areaId);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    // On failure the dialog gets null, not an empty list.
                    return null;
                }
            }

            @Override
            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                // Returns the shared list itself, which may still be empty if it has not been
                // loaded yet.
                return MainActivity.inventoryItemSalePrices;
            }
        });
        dialog.setListener(new SelectProductByGroupDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(InventoryItem item, List<InventoryItemMaterial> materials, int quantity) {
                addMaterialsToOrder(materials, item);
            }

            @Override
            public void clickButtonNegative(int quantity) {
            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void showSelectProductByMaterialDialog(final InventoryItem clickedItem, final OrderDetail selectedDetail,
                                                   final List<OrderDetail> childDetails, final int position) {
        // Only one material dialog exists at a time. A tap while it is visible does nothing.
        if (this.materialDialog == null || !this.materialDialog.isVisible()) {
            this.materialDialog = new SelectProductByMaterialDialog(clickedItem, selectedDetail,
                    getChildDetails2(selectedDetail), this.timeSlot, position);
            this.materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                @Override
                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                    return MainActivity.inventoryItemSalePrices;
                }
            });
            this.materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position, InventoryItem selectedItem, OrderDetail detailToToggle,
                                                List<InventoryItemMaterial> materials, List<OrderDetail> childDetails,
                                                boolean sendKitchen, String note) {
                    if (selectedItem != null) {
                        // Materials are read from the dialog's adapter, not from the materials
                        // argument, which is used only for the toggled detail below.
                        addMaterialsToOrder(materialDialog.getAdapter().getMaterials(), selectedItem);
                    }
                    if (detailToToggle != null) {
                        // Existing children are removed before the parent index is looked up, so
                        // the new materials are inserted relative to the list after removal.
                        removeDetails(childDetails, position);
                        int parentIndex = findParentIndex(detailToToggle);
                        // Here only an index of exactly 0 falls back to the dialog position. A
                        // negative index is used as it is.
                        int insertIndex = parentIndex != 0 ? parentIndex : position;
                        addMaterialDetails(materials, detailToToggle, insertIndex, false);
                    }
                    detailBillAdapter.notifyDataSetChanged();
                    updateView();
                }

                @Override
                public void clickButtonNegative(int index) {
                }
            });
            this.materialDialog.show(getChildFragmentManager());
        }
    }

    private void openOrderDetailEditor(final OrderDetail orderDetail, final int position) {
        OrderCancelHelper helper = new OrderCancelHelper();
        // The deleted list is passed in so that removed lines can be collected there. The view is
        // refreshed right after the call returns.
        helper.cancelOrderDetailAction(getActivity(), this, detailBillAdapter, order, detailBillAdapter.getData(),
                orderDetail, position, false, false, deletedOrderDetails, null);
        updateView();
    }

    /**
     * Same as the default-area loader, but keyed by the first table's area when one exists.
     */
    private void loadItemsForCurrentArea() {
        try {
            String areaId = "00000000-0000-0000-0000-000000000000";
            if (tableReferences != null && tableReferences.size() != 0) {
                areaId = tableReferences.get(0).getAreaID();
            }
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems(areaId, InventoryItemCache.SalePriceType.AREA);
            inventoryItems2.addAll(cachedItems);
            comboItems = InventoryItemCache.getInventoryItems(areaId, InventoryItemCache.SalePriceType.AREA);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showComboFoodDialog(InventoryWrapper inventoryWrapper) {
        TabletSelectFoodInComboDialog dialog = new TabletSelectFoodInComboDialog();
        dialog.setInventoryWrapper(inventoryWrapper);
        // The dialog starts with quantities preselected. Its result goes through updateMaterials
        // when it closes.
        dialog.setPreselectQuantity(true);
        dialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
            @Override
            public void onResult(InventoryWrapper result) {
                updateMaterials(result);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    private void updateChildQuantities(OrderDetail parentDetail, double newQuantity, double oldQuantity) {
        // Looks in the sale items first and falls back to combo items. The parent's price is reset
        // from that item for the current order type before the children are scaled.
        InventoryItem item = InventoryItemListUtils.findItemById(parentDetail.getItemID(), inventoryItems2);
        if (item == null) {
            item = InventoryItemListUtils.findItemById(parentDetail.getItemID(), comboItems);
        }
        double price = item.getUnitPriceByTimeOrOrderType(order.getEOrderType());
        parentDetail.setUnitPrice(price);
        parentDetail.setPrice(price);
        // Scale each child's quantity by the parent's quantity change.
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            OrderDetail detail = detailBillAdapter.getItem(i);
            if (detail.isChild(parentDetail)) {
                // Keeps each child's per-parent ratio: a child at 2 under a parent going from 1 to
                // 3 becomes 2 / 1 * 3 = 6. The division comes first, so oldQuantity must be the
                // parent's quantity before the change.
                detail.setQuantity(detail.getQuantity() / oldQuantity * newQuantity);
                // Children of a newly added parent stay in ADD mode. Otherwise both the enum and
                // the stored int are set to EDIT so that each field reads the same value.
                if (parentDetail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.EDIT);
                    detail.setEditMode(EditMode.EDIT.getValue());
                }
                // Each changed row is refreshed on its own, so the other rows are not redrawn.
                detailBillAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Prices come from the delivery partner's cache. comboItems is replaced and sale items are
     * appended.
     */
    private void loadDeliveryPartnerItems(String partnerId) {
        try {
            if (inventoryItems2 == null) {
                inventoryItems2 = new ArrayList<>();
            }
            List<InventoryItem> cachedItems = InventoryItemCache.getCachedSaleItems(partnerId, InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
            inventoryItems2.addAll(cachedItems);
            comboItems = InventoryItemCache.getInventoryItems(partnerId, InventoryItemCache.SalePriceType.DELIVERY_PARTNER);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showOrderDetailBillPopup(View anchorView, final OrderDetail orderDetail, final int position) {
        PopupOrderDetailBill popup = new PopupOrderDetailBill(getContext(), anchorView, orderDetail, new PopupOrderDetailBill.OnItemDetailBillListener() {
            @Override
            public void onProcess() {
            }

            @Override
            public void onAddition() {
            }

            @Override
            public void onNote() {
                showNoteDialog(orderDetail, position);
            }

            @Override
            public void onPromotionDish() {
            }

            @Override
            public void onChangeOtherProduct() {
            }

            @Override
            public void onChangeTimeSlot() {
                try {
                    SalePolicyDialog dialog = new SalePolicyDialog(getActivity(), orderDetail.getTimeSlot(),
                            orderDetail.getOrderDetailID(), new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot ts, String optionValue) {
                            try {
                                applyTimeSlotToDetails(ts, optionValue);
                            } catch (Exception e) {
                                // The logged tag names a different fragment, so search for that
                                // tag when tracing this path.
                                CommonUtils.logExceptionWithMessage(e, "AddOrderFragment clickAccept");
                            }
                        }

                        @Override
                        public void clickAccept(TimeSlot ts) {
                        }
                    });
                    dialog.show(getChildFragmentManager(), getTag());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "EditOrderInvoicePaymentFragment onChangeTimeSlot");
                }
            }

            @Override
            public void onAcceptExchange() {
            }

            @Override
            public void remindKitchenOrderDetail() {
            }

            @Override
            public void onServeNow() {
            }

            @Override
            public void onSetTimesSendKitchenOrder() {
            }
        });
        popup.addEditComboItem(new PopupOrderDetailBill.OnItemEditComboListener() {
            @Override
            public void onEditCombo() {
                // Editing a combo from the popup starts by building the wrapper for this detail.
                prepareWrapperForDetail(orderDetail);
            }
        });
        popup.show();
    }
}
