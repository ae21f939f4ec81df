package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.RoundingHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.EditPriceDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    private List<InventoryItem> inventoryItems;

    private GridView gridView;
    private QSRecycleViewCategoryAdapter categoryAdapter;

    LinearLayout bottomLayout;

    private OrderDetailWrapperBusiness detailWrapperHelper;

    Customer customer;

    OrderWrapper orderWrapper;
    private CheckBox checkBox;

    private ImageView actionImageView;
    private LinearLayout couponInfoLayout;

    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private boolean isLoading;
    private EditText editTextQuantity;
    private SelectProductByMaterialDialog materialDialog;
    private boolean isNewOrder;
    private PermissionManager permissionManager;
    private CheckBox vatCheckBox;
    private boolean isDeleting;
    private TimeSlot timeSlot;

    private OrderType orderType;

    private String cancelReason;
    private BADeposit deposit;

    private PrintInfo printInfo;

    private IQSToolbarArgs toolbarArgs;
    private final int fixedCount;
    private boolean isVatChecked;
    private double vatRate;
    private boolean isTaxByInventoryItem;
    boolean isChanged;
    private boolean isProcessing;

    SAInvoiceCoupon invoiceCoupon;

    private void onVatCheckChanged() {
        try {
            if (orderWrapper != null && orderWrapper.getSaInvoice() != null) {
                boolean checked = vatCheckBox.isChecked();
                orderWrapper.getSaInvoice().setApplyTaxWhenRequire(checked);
                double vatAmount = 0.0;
                if (checked) {
                    isVatChecked = true;
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                        // With per-item tax, rates are first copied onto the top-level details and
                        // the taxes recalculated, so the VAT total is summed from the lines. The
                        // invoice-level rate is then set to 0 so the tax is not counted a second
                        // time.
                        if (isTaxByInventoryItem) {
                            PaymentBusiness.applyTaxRatesToDetails(
                                orderWrapper.getOrder(),
                                getTopLevelInvoiceDetails()
                            );
                            calculateTaxes(getTopLevelInvoiceDetails());
                            vatAmount = calculateVatAmountByFlag(true);
                            orderWrapper.getSaInvoice().setVATRate(0.0);
                        } else {
                            vatAmount = calculateInvoiceVatAmount();
                            orderWrapper.getSaInvoice().setVATRate(vatRate);
                        }
                    } else {
                        vatAmount = calculateInvoiceVatAmount();
                        orderWrapper.getSaInvoice().setVATRate(vatRate);
                    }
                } else {
                    isVatChecked = false;
                    orderWrapper.getSaInvoice().setVATRate(0.0);
                    if (PermissionManager.getInstance().isInventoryTaxEnabled() && isTaxByInventoryItem) {
                        clearInventoryItemTaxes();
                    }
                }
                // The VAT amount field can only be edited while VAT is applied. The amount is
                // written to the field and to the invoice before the list refreshes, so the
                // refresh sees the new value.
                editTextQuantity.setEnabled(vatCheckBox.isChecked());
                editTextQuantity.setText(CommonUtils.formatAmountFixed(Double.valueOf(vatAmount)));
                orderWrapper.getSaInvoice().setVATAmount(vatAmount);
                refreshDetailList();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Full permission allows every order type; otherwise bring-home and delivery orders need their own permission.
    private boolean hasPermissionForOrderType() {
        // A user with neither limited nor full permission may not act on any order type.
        if (!permissionManager.hasLimitedPermission() && !permissionManager.hasFullPermission()) {
            return false;
        }
        OrderType currentOrderType = orderWrapper.getOrder().getEOrderType();
        boolean allowed;
        switch (currentOrderType) {
            case BRING_HOME:
                allowed = permissionManager.hasBringHomePermission();
                break;
            case DELIVERY:
                allowed = permissionManager.hasDeliveryPermission();
                break;
            default:
                allowed = true;
                break;
        }
        // A full permission overrides the per-type result, so bring-home and delivery checks only
        // restrict limited users.
        return !permissionManager.hasFullPermission() ? allowed : true;
    }

    private void showSelectProductByMaterialDialog(
        InventoryItem selectedItem,
        OrderDetailWrapper parentWrapper,
        List<OrderDetail> oldChildDetails,
        int parentIndex
    ) {
        // Only one material dialog is shown at a time; a second tap while it is visible does
        // nothing.
        if (materialDialog != null && materialDialog.isVisible()) {
            return;
        }

        materialDialog = new SelectProductByMaterialDialog(
            selectedItem,
            parentWrapper.getOrderDetail(),
            getChildDetails2(parentWrapper.getOrderDetail()),
            this.timeSlot,
            parentIndex
        );

        materialDialog.setGenerator(new vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog.IGenerator() {
            @Override
            public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                return QSAddOrderActivity.salePricesByTimeSlot;
            }
        });

        materialDialog.setDialogListener(new vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(
                int enumEditMode,
                InventoryItem inventoryItem,
                OrderDetail orderDetail,
                List<InventoryItemMaterial> releaseMaterialDetails,
                List<OrderDetail> childOrderDetails,
                boolean oke,
                String notify
            ) {
                if (inventoryItem != null) {
                    applyMaterialsToItem(materialDialog.getAdapter().getMaterials(), inventoryItem);
                }

                if (orderDetail != null) {
                    applyChildQuantities(childOrderDetails, enumEditMode);

                    int detailIndex = findDetailIndex(orderDetail);
                    // An index of 0 is treated as not found here, and the edit mode value from the
                    // dialog is used as the insertion index in its place.
                    if (detailIndex == 0) {
                        detailIndex = enumEditMode;
                    }

                    addMaterialDetails(releaseMaterialDetails, parentWrapper, detailIndex, false);
                }

                detailAdapter.notifyDataSetChanged();
                refreshDetailList();
            }

            @Override
            public void clickButtonNegative(int position) {
            }
        });

        materialDialog.show(getChildFragmentManager());
    }

    private double roundVatAmount(double amount) {
        // Returns only the rounding difference, not a rounded amount. It is 0 when auto rounding
        // is off or the amount is zero or negative.
        if (CommonUtils.isAutoRoundRemainAmount() && amount > 0) {
            return RoundingHelper.getInstance().getRoundingDifference(amount);
        }
        return 0;
    }

    private void refreshInvoiceDetails() {
        try {
            if (orderWrapper != null) {
                List<OrderDetailWrapper> wrappers = detailWrapperHelper.loadOrderDetailWrappers(orderWrapper);
                if (wrappers != null) {
                    // An existing order reloads its saved coupon and marks it as EDIT, so saving
                    // updates the stored row instead of inserting it again.
                    if (!isNewOrder) {
                        invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(orderWrapper.getSaInvoice().getRefID());
                        if (invoiceCoupon != null) {
                            invoiceCoupon.setEditMode(EditMode.EDIT.getValue());
                        }
                    }
                    // The list is replaced only when loading succeeds; on null the current rows
                    // stay, but the adapter is still notified.
                    detailAdapter.clear();
                    detailAdapter.addAll(wrappers);
                }
                detailAdapter.notifyDataSetChanged();

                // Per-item taxes are reapplied after every reload, because the reloaded details
                // come without computed tax values.
                if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                    PaymentBusiness.applyTaxRatesToDetails(
                        orderWrapper.getOrder(),
                        getTopLevelInvoiceDetails()
                    );

                    calculateTaxes(getTopLevelInvoiceDetails());
                    calculateVatAmountByFlag(true);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void removeCoupon() {
        try {
            couponInfoLayout.setVisibility(View.GONE);
            // A coupon that came from storage is marked DELETE so the save removes its row. A
            // coupon added in this session has no stored row, so it is simply dropped.
            if (invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.ADD.getValue()) {
                invoiceCoupon.setEditMode(EditMode.DELETE.getValue());
            } else {
                invoiceCoupon = null;
            }
            refreshDetailList();
            refreshSummary();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showComboDialog(OrderDetailWrapper wrapper, int position) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            OrderDetail orderDetail = wrapper.getOrderDetail();

            InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance()
                .getInventoryItemByItemID(orderDetail.getInventoryItemID());

            if (inventoryItem != null) {
                List<InventoryItemMaterial> materials = loadMaterials(inventoryItem.getInventoryItemID());
                List<OrderDetailWrapper> childDetails = detailWrapperHelper
                    .getChildOrderDetailWrappers(detailAdapter.getData(), wrapper, position);

                // Per-unit quantities are only rebuilt when the combo already has child lines;
                // otherwise the materials go to the dialog exactly as loaded.
                if (childDetails != null && materials != null && !childDetails.isEmpty()) {
                    for (int i = 0; i < materials.size(); i++) {
                        InventoryItemMaterial material = materials.get(i);
                        OrderDetailWrapper matchedWrapper = null;

                        boolean found = false;
                        for (OrderDetailWrapper detailWrapper : childDetails) {
                            // The first child whose item ID matches wins; later children with the
                            // same item ID are ignored.
                            if (TextUtils.equals(detailWrapper.getOrderDetail().getItemID(), material.getChildItemID())) {
                                matchedWrapper = detailWrapper;
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            // Each material's quantity is the child line's quantity per one parent
                            // unit, for example a child of 6 under a parent of 3 gives 2. The
                            // division is only done when the parent quantity is positive, so a
                            // zero quantity never divides; the material keeps the value it was
                            // loaded with.
                            if (orderDetail.getQuantity() > 0) {
                                material.setQuantity(
                                    (double) (matchedWrapper.getOrderDetail().getQuantity() / orderDetail.getQuantity())
                                );
                            }
                        } else {
                            material.setQuantity(0);
                        }
                    }
                }

                inventoryWrapper.setInventoryItem(inventoryItem);
                inventoryWrapper.setListChild(materials);

                vn.com.cyretro.qlnh.object.OrderDetailWrapper orderDetailWrapper =
                    new vn.com.cyretro.qlnh.object.OrderDetailWrapper();
                orderDetailWrapper.setOrderDetail(orderDetail);
                inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);

                TabletSelectFoodInComboDialog selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
                selectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
                selectFoodInComboDialog.setPreselectQuantity(true);

                selectFoodInComboDialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                    @Override
                    public void onResult(InventoryWrapper returnData) {
                        applyMaterialChanges(returnData);
                    }
                });

                selectFoodInComboDialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Prices that include VAT need the full recalculation; prices before VAT use the lighter path.
     */
    private void updateTotalsByPriceMode(boolean rebuildDiscountLines) {
        if (orderWrapper.getSaInvoice().isInventoryItemUnitPriceIncludedVAT()) {
            updateInvoiceTotals(rebuildDiscountLines);
        } else {
            updateInvoiceTotalsLite(rebuildDiscountLines);
        }
    }

    /**
     * Returns null when no cached item matches or the lookup throws; callers then fall back to the
     * database.
     */
    private InventoryItem findInventoryItem(String inventoryItemID) {
        try {
            for (InventoryItem inventoryItem : inventoryItems) {
                if (inventoryItem.getInventoryItemID().equals(inventoryItemID)) {
                    return inventoryItem;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * For order types where VAT always applies, it is forced on when unit prices are after tax.
     * Otherwise the checkbox decides only when VAT changes are allowed.
     */
    private boolean isVatApplicableForOrder() {
        Order order = orderWrapper.getOrder();
        SAInvoice saInvoice = orderWrapper.getSaInvoice();

        if (PaymentBusiness.isVatApplicable(order.getOrderType())) {
            if (PermissionManager.getInstance().isInventoryUnitPriceAfterTaxVietnam()) {
                return true;
            }

            if (PermissionManager.getInstance().isVatChangeAllowed() && vatCheckBox != null) {
                return vatCheckBox.isChecked();
            }
            return true;
        }

        // For types taxed only on request, the checkbox wins when present. Without it, a stored
        // positive VAT amount or the saved request flag decides.
        if (PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType())) {
            if (vatCheckBox != null) {
                return vatCheckBox.isChecked();
            }

            if (saInvoice.getVATAmount() > 0) {
                return true;
            }

            return saInvoice.isApplyTaxWhenRequire();
        }

        return false;
    }

    private void showEditPriceDialog(OrderDetailWrapper wrapper, int position) {
        try {
            EditPriceDialog dialog = new EditPriceDialog();
            OrderDetail detail = wrapper.getOrderDetail();
            dialog.setOrderDetail(detail);

            InventoryItem localInventoryItem = findInventoryItem(detail.getInventoryItemID());
            if (localInventoryItem == null) {
                localInventoryItem = SQLiteInventoryItemBL.getInstance()
                    .getInventoryItemByItemID(detail.getInventoryItemID());
            }

            // The original price is the item's current price for the order type; the detail's
            // stored price is used only when the item cannot be found.
            if (localInventoryItem != null) {
                dialog.setOriginalPrice(
                    localInventoryItem.getUnitPriceByTimeOrOrderType(orderWrapper.getOrder().getEOrderType())
                );
            } else {
                dialog.setOriginalPrice(detail.getOriginalPrice());
            }

            dialog.setButtonClickListener(new EditPriceDialog.IButtonControlClick() {
                @Override
                public void onOkClick(String price) {
                    // A blank or negative price keeps the dialog open and shows a message instead
                    // of saving.
                    if (CommonUtils.isNullOrBlank(price)) {
                        new MessageDialog2(
                            getActivity(),
                            QSAddOrderFragment.this.getString(R.string.add_other_product_not_empty_price)
                        ).show();
                        return;
                    }

                    double priceValue = CommonUtils.parseDouble(price);
                    if (priceValue < 0) {
                        new MessageDialog2(
                            getActivity(),
                            String.format(
                                QSAddOrderFragment.this.getString(R.string.payment_debit_money_must_larger_param),
                                String.valueOf(0)
                            )
                        ).show();
                        return;
                    }

                    detail.setUnitPrice(priceValue);

                    SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();
                    if (saInvoiceDetail != null) {
                        saInvoiceDetail.setUnitPrice(detail.getUnitPrice());
                        saInvoiceDetail.setOriginalUnitPrice(detail.getOriginalPrice());
                        // The invoice line is kept in step with the order detail, and its amount
                        // is rounded from unit price times quantity.
                        saInvoiceDetail.setAmount(
                            CommonUtils.roundAmount(detail.getUnitPrice() * detail.getQuantity())
                        );
                    }

                    detailAdapter.notifyItemChanged(position);
                    refreshDetailList();
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });

            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
