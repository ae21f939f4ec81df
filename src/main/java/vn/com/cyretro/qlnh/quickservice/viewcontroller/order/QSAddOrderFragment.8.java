package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.quickservice.popup.QSDetailBillOptionPopup;
import vn.com.cyretro.util_common.ViewUtils;

@SuppressLint("WrongConstant")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange,
        TaxInventoryItemListDialog.ITaxDataProvider {

    private GridView gridView;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private InventoryItemAdapter itemAdapter;
    private VoucherAdapter billAdapter;
    private ShiftRecord shiftRecord;
    // View Payment
    private SAInvoicePayment payment;
    private LinearLayout bottomLayout2;
    private TextView amountLabel, couponAmountText, textViewPrice, remainAmountText;

    private OnViewReadyListener viewReadyListener;
    private boolean isDataLoaded;

    private IQSToolbarArgs toolbarArgs;

    // tax
    private double vatRate;

    // thuế hiện tại
    private List<TaxWrapper> taxWrappers;
    Map<String, List<InventoryItem>> categoryDetailMap;

    private PrintInfo printInfo;

    OrderWrapper orderWrapper;
    /**
     * loại màn hình order hiện tại
     */
    OrderScreenType addMode;
    SAInvoiceCoupon invoiceCoupon;
    VATSAInvoice vatInvoice;

    boolean isPromotionApplied;
    private OrderType orderType;
    private boolean isVatMode;

    /**
     * Returns null for a null list, or else only the wrappers' non-null order details, in order.
     */
    private List<OrderDetail> collectOrderDetails(List<OrderDetailWrapper> wrappers) {
        if (wrappers == null) return null;
        List<OrderDetail> result = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            if (wrapper.getOrderDetail() != null) {
                result.add(wrapper.getOrderDetail());
            }
        }
        return result;
    }

    /**
     * Opens the option popup for a bill row. An item that is the parent of a fixed (non-custom)
     * combo on the left side gets no popup. A row with an addition ID gets none either, and
     * neither does one that is not a non-promotion invoice detail or a combo child.
     */
    private void showDetailBillOptions(View view, int position, boolean isRightItem) {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            final OrderDetailWrapper wrapper = detailAdapter.getItem(position);
            // The lookup result may be null. The combo check below reads isCustomCombo without a
            // null check, so an unknown parent combo item throws here and is only logged.
            InventoryItem inventoryItem = InventoryItemListUtils.findItemById(
                    wrapper.getOrderDetail().getItemID(),
                    QSAddOrderActivity.inventoryItems);
            final OrderDetail orderDetail = wrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();

            boolean showPopup = orderDetail != null
                    && ((!isRightItem && orderDetail.isParent()
                    && orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                    && !inventoryItem.isCustomCombo())
                    ? false
                    : true);
            if (showPopup) {

                if (orderDetail.getInventoryItemAdditionID() != null
                        || !((invoiceDetail != null
                        && invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH)
                        || (!orderDetail.isParent()
                        && orderDetail.getEInventoryItemType() == InventoryItemType.COMBO))) {
                    return;
                }

                QSDetailBillOptionPopup popupOptionItemDetailBill = new QSDetailBillOptionPopup(getActivity(), view, orderDetail, isRightItem);
                popupOptionItemDetailBill.setItemDetailBillListener(new QSDetailBillOptionPopup.IItemDetailBillListener() {
                    @Override
                    public void onEditPrice() {
                        try {
                            changeItemQuantity(wrapper, position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onDelete() {
                        try {
                            openDetailEditor(wrapper, position);
                            updateListVisibility();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        Log.d("Detail Bill", "Hủy món");
                    }

                    @Override
                    public void onDecreasePrice() {
                        Log.d("Detail Bill", "Giảm giá món");
                        confirmApplyPromotion(wrapper, position, OrderItemEventType.PROMOTION_DECREASE_PRICE);
                    }

                    @Override
                    public void onGiveAwayItem() {
                        Log.d("Detail Bill", "Món mời");
                        confirmApplyPromotion(wrapper, position, OrderItemEventType.PROMOTION_DONATE);
                    }

                    @Override
                    public void onChangeOtherProduct() {

                    }

                    @Override
                    public void onSelectCombo() {
                        selectCombo(wrapper, position);
                    }

                    @Override
                    public void onSelectProductToMake() {
                        Log.d("Detail Bill", "Chọn món chế biến");
                        showProductSelection(null, wrapper, getChildDetails2(wrapper.getOrderDetail()), position);
                    }

                    @Override
                    public void onItemNote() {
                        try {
                            showNoteDialog(wrapper.getOrderDetail(), position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        Log.d("Detail Bill", "Ghi chú");
                    }

                    @Override
                    public void onItemFavorite(InventoryItemDetailAddition item) {
                        try {
                            addInventoryItemAddition(item, wrapper, position);

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        Log.d("Detail Bill", "Sở thích " + item.getDescription());
                    }

                    @Override
                    public void onItemAdditional(List<InventoryItemDetailAddition> listAddition) {
                        Log.d("Detail Bill", "Yêu cầu khác");
                        try {
                            showOtherItemsDialog(wrapper, position, listAddition);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onCancelPromotion() {
                        Log.d("Detail Bill", "Hủy khuyến mại");
                    }
                });
                if (inventoryItem != null && inventoryItem.isCustomCombo() && !isRightItem) {
                    popupOptionItemDetailBill.enableCustomComboOption();
                }

                popupOptionItemDetailBill.show();
                // Records the selected row after the popup is shown, so later edits apply to this
                // position.
                updateDetailPosition(position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns null for a null list, or else only the wrappers' non-null invoice details, in order.
     */
    private List<SAInvoiceDetail> collectInvoiceDetails(List<OrderDetailWrapper> wrappers) {
        if (wrappers == null) return null;
        List<SAInvoiceDetail> result = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            if (wrapper.getSaInvoiceDetail() != null) {
                result.add(wrapper.getSaInvoiceDetail());
            }
        }
        return result;
    }

    /**
     * A detail with no invoice detail gets no promotion dialog. The discount is capped at unit
     * price times quantity, and the giveaway count at the detail's quantity.
     */
    private void showPromotionDialog(final OrderDetailWrapper wrapper, final int position, final OrderItemEventType eventType) {
        try {
            final SAInvoiceDetail invoiceDetail = wrapper.getSaInvoiceDetail();
            if (invoiceDetail == null) {
                return;
            }
            if (eventType == OrderItemEventType.PROMOTION_DECREASE_PRICE) {
                PaymentPromotionDiscountDialog dialog = new PaymentPromotionDiscountDialog();
                dialog.setDiscountLimit(invoiceDetail.getUnitPrice() * invoiceDetail.getQuantity());
                dialog.setDoneListener(new PaymentPromotionDiscountDialog.OnDoneListener() {
                    @Override
                    public void onDone(PaymentPromotionDiscountDialog.DiscountType type, double value, Reason reason) {
                        try {
                            applyDiscountToDetail(wrapper, position, type, value, reason);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(getFragmentManager());
            } else if (eventType == OrderItemEventType.PROMOTION_DONATE) {
                PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
                dialog.setMaxQuantity(invoiceDetail.getQuantity());
                dialog.setOnDoneListener(new PaymentPromotionGiveawayDialog.OnDoneListener() {
                    @Override
                    public void onDone(double numberOfItems, Reason reason) {
                        try {
                            addGiveawayDetail(wrapper, position, numberOfItems, reason);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(getFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Drops the current payment. A payment already stored is marked DELETE so its removal can be
     * saved, while one only added in this session is simply discarded. Used points are reset
     * either way.
     */
    private void clearPayment() {
        try {
            if (payment != null) {
                SAInvoice invoice = orderWrapper.getSaInvoice();
                if (payment.getEEditMode() != EditMode.ADD) {
                    payment.setEEditMode(EditMode.DELETE);
                } else {
                    payment = null;
                }
                invoice.setUsedPoint(0);

                bottomLayout2.setVisibility(View.GONE);
                refreshDetailList();
                refreshPaymentViews();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // tinh tong so thue
    private double calculateTotalTax(boolean isRecalculateVATTax) {
        if (orderWrapper.getSaInvoice().isInventoryItemUnitPriceIncludedVAT()) {
            // nếu đơn giá món ăn có thuế
            return calculateTax(isRecalculateVATTax);
        } else {
            // nếu đơn giá chưa có thuế
            return calculateTaxExcludedVat(isRecalculateVATTax);
        }

    }

    /**
     * xác thực cho phép sử dụng bluetooth
     */
    private void showBluetoothSettingConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                getString(R.string.print_common_message_confrim_setting_bluetooth),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pos) {
                BluetoothUtils2.setBluetoothEnabled(QSAddOrderFragment.this.getContext(), true);
                // Screens other than ADD_ORDER close with a result whichever button is pressed;
                // the add screen stays open.
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }

            @Override
            public void clickButtonNegative(int pos) {
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Recomputes VAT per tax group when unit prices exclude VAT, writing pre-tax and tax amounts
     * back into each detail and each TaxWrapper total; returns the sum over all groups. With
     * isRecalculateForcibly false, stored detail tax amounts are summed as they are.
     */
    private double calculateTaxExcludedVat(boolean isRecalculateForcibly) {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();
        PreciseNumber totalVatAmount = PreciseNumber.of(0.0);
        List<SAInvoiceDetail> allLevelInvoiceDetailList = getTopLevelInvoiceDetails();
        double couponDiscount = 0.0;
        if (isCouponActive()) {
            couponDiscount = invoiceCoupon.getInvoiceDiscountAmount();
        }
        for (TaxWrapper detailTaxWrapper : taxWrappers) {
            if (detailTaxWrapper.getTax() == null) {
                continue;
            }
            List<SAInvoiceDetail> list = detailTaxWrapper.getSAInvoiceDetail();
            PreciseNumber itemVatAmount = PreciseNumber.of(0.0);
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    SAInvoiceDetail detail = list.get(i);
                    // Per-dish promotion lines are skipped here; their amount is instead
                    // subtracted from the dish they belong to through indexOfPromotionDetail.
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        continue;
                    }
                    if (detail.isInventoryItemAddition()) {
                        detail.setPreTaxAmount(0.0);
                        detail.setTaxAmount(0.0);

                    } else {
                        double detailTaxAmount;
                        // A detail whose RefDetailID is the all-zero GUID is never recalculated;
                        // its stored tax amount is only rounded and added to the group total.
                        if (TextUtils.equals("00000000-0000-0000-0000-000000000000", detail.getRefDetailID())) {
                            detailTaxAmount = CommonUtils.roundAmount(detail.getTaxAmount());
                        } else {
                            if (isRecalculateForcibly) {
                                double detailAmount = detail.getAmount();
                                double additionAmount = 0.0;
                                // Additions are expected to follow their parent directly in the
                                // list, so the scan stops at the first entry whose ParentID
                                // differs; an addition placed after an unrelated detail is not
                                // counted into the parent's amount.
                                for (int j = i + 1; j < list.size(); j++) {
                                    SAInvoiceDetail subDetail = list.get(j);
                                    if (detail.getRefDetailID().equals(subDetail.getParentID())) {
                                        if (subDetail.isInventoryItemAddition()) {
                                            additionAmount = additionAmount + subDetail.getAmount();
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                // The taxable base of a dish includes its additions, while the
                                // additions themselves are given zero pre-tax and tax amounts, so
                                // their value is not taxed twice.
                                double originalAmount = detailAmount + additionAmount;

                                int index = indexOfPromotionDetail(allLevelInvoiceDetailList, detail);
                                SAInvoiceDetail promotionDetail = (index == -1) ? null : allLevelInvoiceDetailList.get(index);
                                double excessVNDAmount = 0.0;
                                double promotionOfDish = promotionDetail == null ? 0.0 : promotionDetail.getAmount();
                                double excessVat = 0.0;
                                // The invoice-level promotion is spread over dishes in proportion
                                // to each dish's amount after its own promotion. Example:
                                // promotion 10,000 on item total 100,000, dish net 40,000 gives an
                                // excess share of 4,000. The guard avoids dividing by a zero item
                                // total.
                                if (saInvoice.getTotalItemAmount() > 0.0) {
                                    double totalItemAmountVal = saInvoice.getTotalItemAmount();
                                    excessVat = PreciseNumber.divide2(saInvoice.getPromotionAmount(), totalItemAmountVal)
                                            .multiplyBy(PreciseNumber.subtract2(originalAmount, promotionOfDish).getValue())
                                            .getValue();
                                    excessVNDAmount = excessVat;
                                }
                                double couponAmountPart = 0.0;
                                // The coupon discount is spread over what remains after the
                                // invoice promotion. Example: coupon 9,000, item total 100,000,
                                // promotion 10,000, dish remainder 40,000 - 4,000 = 36,000 gives
                                // 9,000 / 90,000 * 36,000 = 3,600. No coupon share is taken when
                                // the promotion covers the whole item total.
                                if (saInvoice.getTotalItemAmount() > saInvoice.getPromotionAmount()) {
                                    couponAmountPart = PreciseNumber
                                            .divide2(couponDiscount, PreciseNumber.subtract2(saInvoice.getTotalItemAmount(), saInvoice.getPromotionAmount()).getValue())
                                            .multiplyBy(PreciseNumber
                                                    .subtract2(originalAmount, promotionOfDish)
                                                    .subtractValue(excessVNDAmount)
                                                    .getValue()
                                            )
                                            .getValue();
                                }
                                double taxRate = detail.getTaxRate() == null ? 0.0 : detail.getTaxRate();
                                // The tax is taken on the unclamped base, so a negative base
                                // yields negative tax even though the pre-tax amount stored below
                                // is clamped to zero. Example: base 32,400 at rate 10 gives 3,240.
                                detailTaxAmount = PreciseNumber
                                        .multiply2(
                                                (PreciseNumber
                                                        .subtract2(originalAmount, promotionOfDish)
                                                        .addValue(0.0)
                                                        .subtractValue(excessVNDAmount)
                                                        .subtractValue(couponAmountPart)
                                                ).getValue(),
                                                taxRate)
                                        .divideBy(100.0)
                                        .getValue();

                                double totalVatBeforePromotionOfDish = PreciseNumber
                                        .subtract2(originalAmount, promotionOfDish)
                                        .subtractValue(excessVNDAmount)
                                        .subtractValue(couponAmountPart)
                                        .getValue();
                                // Only the stored pre-tax amount is kept from going below zero.
                                if (totalVatBeforePromotionOfDish < 0) {
                                    totalVatBeforePromotionOfDish = 0.0;
                                }
                                detail.setPreTaxAmount(CommonUtils.roundAmount(totalVatBeforePromotionOfDish));
                                detail.setTaxAmount(CommonUtils.roundAmount(detailTaxAmount));
                            } else {
                                detailTaxAmount = detail.getTaxAmount();
                            }
                        }
                        itemVatAmount.addValue(detailTaxAmount);
                    }
                }
            }
            double doubleVatAmount = itemVatAmount.getValue();
            detailTaxWrapper.setTotalVATAmount(doubleVatAmount);
            totalVatAmount.addValue(doubleVatAmount);
        }
        return totalVatAmount.getValue();
    }

    /**
     * format dang so nguyen (khong co phan thap phan)
     */
    public static String formatIntegerAmount(Double value) {
        try {
            DecimalFormat decimalFormat = new DecimalFormat("###########", CommonUtils.decimalFormatSymbols);
            return CommonUtils.formatNegativeNumber(decimalFormat.format(value));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return "";
    }

    /**
     * Đổi loại đơn hàng theo vị trí được chọn trên nút chuyển loại đơn hàng
     */
    private void changeOrderTypeByIndex(int index) {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                index++;
            }
            ViewUtils.disableViewTemporary(toolbarArgs.getChangeOrderTypeToggle());
            // Captures the order type before the change, and invoice VAT is zeroed before
            // recomputation so no tax from the old type carries over.
            orderType = getOrderWrapper().getOrder().getEOrderType();
            updateVatMode(index + 1);
            SAInvoice invoice = orderWrapper.getSaInvoice();
            if (invoice != null) {
                invoice.setVATAmount(0.0);
            }
            switch (index) {
                case 0:
                    changeOrderType(OrderType.AT_RESTAURANT);
                    // When prices are tax-inclusive per order type, detail prices are reapplied
                    // after changeOrderType so they follow the new type.
                    if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                        itemAdapter.notifyDataSetChanged();
                        billAdapter.notifyDataSetChanged();
                        applyOrderDetailPrices();
                    }
                    //  vat order
                    refreshVatState(isVatMode);
                    refreshData();
                    refreshBillViews();
                    arrangeBottomButtons();
                    break;
                case 1:
                    changeOrderType(OrderType.BRING_HOME);
                    if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                        itemAdapter.notifyDataSetChanged();
                        billAdapter.notifyDataSetChanged();
                        applyOrderDetailPrices();
                    }
                    //  vat order
                    refreshVatState(isVatMode);
                    refreshData();
                    refreshBillViews();
                    arrangeBottomButtons();
                    break;
                case 2:
                    changeOrderType(OrderType.DELIVERY);
                    if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                        itemAdapter.notifyDataSetChanged();
                        billAdapter.notifyDataSetChanged();
                        applyOrderDetailPrices();
                    }
                    // Delivery alone may ask for delivery info right after the type switch.
                    if (isDeliveryInfoInputEnabled()) {
                        showDeliveryInfoDialog(null);
                    }
                    refreshVatState(isVatMode);
                    refreshData();
                    refreshBillViews();
                    arrangeBottomButtons();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xác thực cho phép vào cấu hình máy in
     */
    private void showPrinterSettingConfirm() {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes),
                    getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int pos) {
                    try {
                        Intent intent = new Intent(QSAddOrderFragment.this.getContext(), PrintSettingActivity.class);
                        // CLEAR_TASK clears the current task before the print settings screen
                        // opens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        QSAddOrderFragment.this.startActivity(intent);
                        if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                            finishWithResult();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int pos) {
                    if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                        finishWithResult();
                    }
                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reprices every detail for the current order type and refreshes the list; an empty list is
     * left as it is.
     */
    private void applyOrderDetailPrices() {
        try {
            if (detailAdapter.getData() != null && detailAdapter.getData().size() > 0) {
                OrderDetailWrapperBusiness.updateOrderDetailPrices(detailAdapter.getData(), QSAddOrderActivity.inventoryItems, orderWrapper.getOrder().getEOrderType());
                detailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tìm vị trí của child trong parent
     */
    private int findChildPosition(OrderDetail orderDetail) {
        if (orderDetail == null) {
            return 0;
        }
        for (int i = detailAdapter.getItemCount() - 1; i >= 0; i--) {
            OrderDetailWrapper wrapper = detailAdapter.getItem(i);
            if (wrapper != null) {
                OrderDetail possibleParent = wrapper.getOrderDetail();
                if (possibleParent != null && possibleParent.isChild(orderDetail)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * cap nhat hoa don co Vat Invoice
     */
    private void onRequestEinvoiceChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // On the toggle, invoices not newly added are marked EDIT so the change is saved.
            // Unchecking also drops the VAT invoice data. The label is only highlighted while
            // checked and the bill has items.
            SAInvoice invoice = orderWrapper != null ? orderWrapper.getSaInvoice() : null;
            if (orderWrapper == null) {
                return;
            }
            if (invoice.getEEditMode() != EditMode.ADD) {
                invoice.setEEditMode(EditMode.EDIT);
            }
            invoice.setRequestEinvoice(isChecked);
            if (!isChecked) {
                vatInvoice = null;
            }
            amountLabel.setTextColor(
                    (isChecked && !getTopLevelInvoiceDetails().isEmpty())
                            ? getResources().getColor(R.color.mobile_color_link)
                            : getResources().getColor(R.color.color_disable)
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * xác thực cho phép cấu hình wifi
     */
    private void showWifiSettingConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pos) {
                QSAddOrderFragment.this.startActivity(
                        new Intent(Settings.ACTION_SETTINGS));
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }

            @Override
            public void clickButtonNegative(int pos) {
                if (addMode != null && addMode != OrderScreenType.ADD_ORDER) {
                    finishWithResult();
                }
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

}
