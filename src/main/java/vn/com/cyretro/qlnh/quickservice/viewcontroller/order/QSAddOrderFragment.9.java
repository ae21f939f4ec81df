package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SavePaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    public interface onInputDeliveryInfoCallback {
        void onInputCompleted();
    }

    enum SaveAction {
        NONE,
        SAVE,
        TAKE_MONEY
    }

    private RecyclerView detailRecyclerView;
    private LinearLayout serviceAmountLayout;
    OrderScreenType addMode;
    private CheckBox serviceCheckBox;
    private TextView serviceAmountLabel;
    private EditText serviceAmountInput;
    private OrderType orderType;
    private String cancelReason;
    OrderWrapper orderWrapper;
    private TextView statusTextView;
    private GridView gridView;
    SAInvoiceCoupon invoiceCoupon;
    private VoucherCard appliedVoucher;
    private CheckBox checkBox;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private DepositTakeMoneyObject depositTakeMoney;
    private CAReceipt receipt;
    private TextView remainAmountLabel;
    private BADeposit deposit;
    private TextView convertAmountLabel;
    private TextView convertAmountText;
    private LinearLayout convertAmountLayout;
    private TextView currencyConvertText;
    private PermissionManager permissionManager;
    List<SAInvoiceDetail> invoiceDetails;

    /**
     * danh sách thanh toán đã có
     */
    private List<SAInvoicePayment> payments;

    private boolean isAdditionEmpty;

    private long lastClickTime;

    private boolean deliveryEnabled;

    private double vatRate;

    boolean isReadOnly;

    private boolean hasManyVATRate;

    boolean isInitialized;

    /**
     * Tính tiền thuế của hóa đơn theo thuế suất hiện tại
     */
    private double calculateTaxAmount() {
        double deliveryTaxAmount = 0.0;
        if (orderWrapper != null && orderWrapper.getSaInvoice() != null) {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            // The coupon discount lowers the taxable base only in the non-promotion-item branch
            // below; in promotion-item mode it is ignored.
            double couponDiscountAmount = isCouponActive() ? invoiceCoupon.getInvoiceDiscountAmount() : 0.0;
            double taxableAmount;
            // In promotion-item mode the promotion items' amount is added to the taxable base.
            // Otherwise the promotion amount and coupon discount are subtracted.
            if (PermissionManager.getInstance().isPromotionItemMode()) {
                taxableAmount = CommonUtils.roundAmount(PreciseNumber.sum(saInvoice.getTotalItemAmount(),
                        saInvoice.getPromotionItemsAmount()).doubleValue());
            } else {
                taxableAmount = CommonUtils.roundAmount(PreciseNumber.difference(saInvoice.getTotalItemAmount(),
                        saInvoice.getPromotionAmount()).subtract(couponDiscountAmount).doubleValue());
            }
            if (permissionManager.isTaxOnServiceAmount()) {
                taxableAmount = CommonUtils.roundAmount(PreciseNumber.sum(taxableAmount, saInvoice.getServiceAmount()).doubleValue());
            }
            if (deliveryEnabled) {
                // With a single VAT rate, delivery is taxed on its own at the general option rate.
                // With several rates, or delivery VAT off, delivery is folded into the base taxed
                // at vatRate and its own tax rate is cleared to null.
                if (PermissionManager.getInstance().isDeliveryVATEnabled() && !hasManyVATRate) {
                    // phí giao hàng tính thuế riêng theo thuế suất chung
                    deliveryTaxAmount = PreciseNumber.product(saInvoice.getDeliveryAmount(), CommonUtils.dbOptionValues.getVATRate()).divide(100.0).doubleValue();
                    saInvoice.setDeliveryTaxRate(CommonUtils.dbOptionValues.getVATRate());
                } else {
                    taxableAmount = CommonUtils.roundAmount(PreciseNumber.sum(taxableAmount, saInvoice.getDeliveryAmount()).doubleValue());
                    saInvoice.setDeliveryTaxRate(null);
                }
            }
            // Base tax is base * vatRate / 100, plus any separate delivery tax, then rounded once.
            // Example: base 200000 at 8 gives 16000.
            return CommonUtils.roundAmount(PreciseNumber.sum(PreciseNumber.product(taxableAmount, vatRate).divide(100.0).doubleValue(), deliveryTaxAmount).doubleValue());
        }
        // No invoice yet means zero tax.
        return 0.0;
    }

    private void onServiceCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (isChecked) {
                updatePayment();
            } else {
                PaymentBusiness.clearServiceAmount(saInvoice, invoiceDetails);
            }
            refreshDetailList();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Xử lý đặt cọc / hủy đặt cọc của đơn
     *
     * @param receiptRefNo : số phiếu
     */
    private boolean processDeposit(String receiptRefNo, Order order, SAInvoice saInvoice) {
        // Every branch reads depositTakeMoney again; only the null check uses this local copy.
        DepositTakeMoneyObject takeMoneyObject = depositTakeMoney;
        boolean isSuccess = false;
        if (takeMoneyObject != null) {
            PaymentDepositAction cancelDepositType = takeMoneyObject.getCancelDepositType();
            double depositAmount = 0.0;
            // NONE means take, edit, add to or refund a deposit; any other value cancels the
            // deposit.
            if (cancelDepositType == PaymentDepositAction.NONE) {
                // A zero or negative amount does nothing and returns false.
                if (depositTakeMoney.getAmount() > 0.0) {
                    if (depositTakeMoney.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                        isSuccess = takeDeposit(receiptRefNo, order, false);
                        depositAmount = depositTakeMoney.getAmount();
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                        isSuccess = editDeposit(receiptRefNo, order);
                        depositAmount = depositTakeMoney.getAmount();
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                        isSuccess = takeDeposit(receiptRefNo, order, true);
                        // For take-more and refund, the stored deposit is the order-level deposit
                        // total, not just this step's amount.
                        depositAmount = depositTakeMoney.getDepositOrderAmount();
                    } else if (depositTakeMoney.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                        isSuccess = refundDeposit(receiptRefNo, order);
                        depositAmount = depositTakeMoney.getDepositOrderAmount();
                    }
                    // The order and invoice deposit fields change only when the business call
                    // reports success.
                    if (isSuccess) {
                        if (order != null) {
                            order.setDepositAmount(depositAmount);
                            order.setDepositRefType(depositTakeMoney.getRefType());
                        }
                        if (saInvoice != null) {
                            saInvoice.setDepositAmount(depositAmount);
                            saInvoice.setDepositRefType(depositTakeMoney.getRefType());
                        }
                    }
                }
            } else {
                // On a successful cancel the invoice's deposit link, type and amount are reset.
                // The order's deposit fields are left to cancelDeposit.
                isSuccess = BookingBusiness.cancelDeposit(depositTakeMoney.getCancelDepositType(), order, null, receiptRefNo, receipt, deposit);
                if (isSuccess) {
                    if (saInvoice != null) {
                        saInvoice.setDepositRefID(null);
                        saInvoice.setDepositRefType(0);
                        saInvoice.setDepositAmount(0.0);
                    }
                    // xử lý bỏ đặt cọc khi sửa phiếu đặt order
                    if (depositTakeMoney.getCancelDepositType() == PaymentDepositAction.DELETE_RECEIPT) {
                        // This flag tells the booking edit flow how the deposit was removed: 1
                        // means the receipt was deleted, 2 means a new payment changed the deposit
                        // amount.
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                    } else if (depositTakeMoney.getCancelDepositType()
                            == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                    }
                }
            }
        }
        return isSuccess;
    }

    private void addInventoryItem2(InventoryItem inventoryItem) {
        List<InventoryItemMaterial> inventoryItemMaterialList = loadMaterials(inventoryItem.getInventoryItemID());

        // Items whose materials have unique group names go straight onto the order. Otherwise the
        // combo dialog opens so the user picks the materials.
        boolean inventoryItemIsCombo = hasUniqueGroupNames(inventoryItemMaterialList);
        if (inventoryItemIsCombo) {
            addInventoryItemToOrder(inventoryItem);
        } else {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            inventoryWrapper.setInventoryItem(inventoryItem);
            // The materials are loaded a second time rather than reusing the list fetched above.
            List<InventoryItemMaterial> filterMaterials = loadMaterials(inventoryItem.getInventoryItemID());
            inventoryWrapper.setListChild(filterMaterials);
            showComboItemDialog(inventoryWrapper);
        }
    }

    /**
     * Hủy đơn online
     *
     * @param order
     */
    private void cancelOnlineOrder(Order order) {
        try {
            // Orders with no online ID are local only, so there is nothing to report; the cancel
            // is always sent with reason OUT_OF_STOCK.
            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
                updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
                updateStatusOrderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
                updateStatusOrderOnlineParam.setCancelReasonID(RejectReasonType.OUT_OF_STOCK.getType());
                updateStatusOrderOnlineParam.setCancelReasonName(RejectReasonType.OUT_OF_STOCK.getTitle());
                // The null callback means the result of the status update is not observed.
                CommonService.getInstance().updateOrderOnlineStatus(updateStatusOrderOnlineParam, null);
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Hiển thị dialog bàn phím để nhập tiền phục vụ
     */
    private void showServiceAmountKeyboard(View view) {
        try {
            EditText editText = (EditText) view;
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(),
                    getString(R.string.common_label_enter_service_amount), CommonUtils.parseAmount(editText.getText().toString()),
                    new KeyboardDialogListener(QSAddOrderFragment.this), ValueType.MONEY);
            keyboardDialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * Đặt cọc
     *
     * @param receiptRefNo         : số phiếu
     * @param order
     * @param isTakeMoreCustomCash
     */
    private boolean takeDeposit(String receiptRefNo, Order order, boolean isTakeMoreCustomCash) {
        try {
            return DepositTakeMoneyHelper.depositForOrder(receiptRefNo, order.getCustomerID(),
                    order, depositTakeMoney, isTakeMoreCustomCash);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
        return false;
    }

    private void updateServiceAmountVisibility() {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();

        if (!isServiceAmountShown()) {
            serviceAmountLayout.setVisibility(View.GONE);
        } else {
            serviceAmountLayout.setVisibility(View.VISIBLE);

            // Editing the service amount needs either amount or rate edit permission. The input is
            // enabled only while the service checkbox is also checked.
            boolean hasServicePermission = permissionManager.isServiceAmountEditable() || permissionManager.isServiceRateEditable();

            serviceCheckBox.setVisibility(hasServicePermission ? View.VISIBLE : View.GONE);
            serviceAmountInput.setBackgroundResource(hasServicePermission && serviceCheckBox.isChecked() ? R.drawable.selector_bg_edittext : R.color.transparent);
            serviceAmountInput.setEnabled(hasServicePermission && serviceCheckBox.isChecked());

            // The label shows the rate when service is charged by rate, the fixed amount when
            // charged by amount, and is empty otherwise.
            String serviceLabel = permissionManager.isServiceByRate()
                    ? getString(R.string.take_bill_label_service_amount_with_rate, CommonUtils.formatRate(CommonUtils.dbOptionValues.getServiceRate()))
                    : permissionManager.isServiceByAmount()
                    ? (getString(R.string.take_bill_label_service_amount) + " " + CommonUtils.formatMoney(CommonUtils.dbOptionValues.getAmountService()))
                    : "";
            serviceAmountLabel.setText(serviceLabel);

            serviceAmountInput.setText(CommonUtils.formatMoney(saInvoice.getServiceAmount()));
        }
    }

    private Pair<Double, Double> sumTaxAmounts(List<SAInvoiceDetail> saInvoiceDetails) {
        PreciseNumber taxAmountTotal = PreciseNumber.of(0d);
        PreciseNumber preTaxAmountTotal = PreciseNumber.of(0d);
        if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                // Only rows whose RefDetailID is the all-zero GUID are summed; rows pointing at a
                // parent detail are skipped so a child's tax is not counted twice alongside its
                // parent.
                if (TextUtils.equals(saInvoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    taxAmountTotal.add(saInvoiceDetail.getTaxAmount());
                    preTaxAmountTotal.add(saInvoiceDetail.getPreTaxAmount());
                }
            }
        }
        // The pair is (pre-tax total, tax total), in that order, the reverse of the order the
        // accumulators are declared in.
        return new Pair<>(preTaxAmountTotal.doubleValue(), taxAmountTotal.doubleValue());
    }

    private void onInvoiceClicked(View view) {
        boolean canEditInvoice = PermissionManager.getInstance().isInvoiceOptionEnabled();
        if (canEditInvoice) {
            // The options dialog opens only when the invoice checkbox is on and there is at least
            // one top-level detail.
            if (checkBox.isChecked() && !getTopLevelInvoiceDetails().isEmpty()) {
                showOptionsDialog();
            }
        }
    }

    private boolean editDeposit(String receiptRefNo, Order order) {
        try {
            return BookingBusiness.editDepositPayment(receiptRefNo, order, null, receipt, deposit, depositTakeMoney);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
        return false;
    }

    private double calculatePaidAmount() {
        double paidAmount = 0d;
        // Membership payments are excluded from the paid total. The list must be non-null; null
        // would throw here.
        if (!payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                if (payment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                    paidAmount = PreciseNumber.sum(paidAmount, payment.getAmount()).doubleValue();
                }
            }
        }
        return paidAmount;
    }

    private void onResetClicked(View view) {
        isAdditionEmpty = false;
        clearCancelReason();
    }

    private void updateCurrencyConverter(double remainAmount) {
        try {

            List<CurrencyConverterModel> currencyConvertList = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (currencyConvertList != null && currencyConvertList.size() > 0) {
                // With exactly one currency the converted amount is shown inline. With several, a
                // tap opens a popup, and only while something remains to pay.
                if (currencyConvertList.size() == 1) {
                    convertAmountLayout.setVisibility(View.VISIBLE);
                    currencyConvertText.setVisibility(View.GONE);
                    double exchangeRate = currencyConvertList.get(0).getExchangeRate();
                    // A non-positive exchange rate would make the division meaningless, so plain
                    // labels and a zero amount are shown instead.
                    if (exchangeRate > 0) {
                        remainAmountLabel.setText(String.format("%s(%s)", getString(R.string.qs_add_order_label_remain_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                        if (!CommonUtils.isNullOrEmpty(CommonUtils.dbOptionValues.getExchangeCurrency()))
                            convertAmountLabel.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), CommonUtils.dbOptionValues.getExchangeCurrency()));
                        else
                            convertAmountLabel.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        // Example: remain 240000 at rate 24000 gives 10 in the exchange currency.
                        double convertAmount = PreciseNumber.quotient(remainAmount, exchangeRate).doubleValue();
                        convertAmountText.setText(CommonUtils.formatConvertedAmount(convertAmount, false));
                    } else {
                        remainAmountLabel.setText(getString(R.string.qs_add_order_label_remain_amount));
                        convertAmountLabel.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        convertAmountText.setText(CommonUtils.formatAmount(0d));
                    }
                } else {
                    convertAmountLayout.setVisibility(View.GONE);
                    currencyConvertText.setVisibility(View.VISIBLE);
                    // The listener is replaced on every call and captures this call's list and
                    // remaining amount.
                    currencyConvertText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (remainAmount > 0) {
                                    showCurrencyConvertPopup(currencyConvertList, remainAmount);
                                }
                            } catch (Exception e) {
                                CommonUtils.handleException(e);
                            }
                        }
                    });
                }
            } else {
                convertAmountLayout.setVisibility(View.GONE);
                currencyConvertText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    /**
     * đồng bộ số lượng các nhóm con vs DOL thay đổi
     *
     * @param mainItemDetail DOL gốc mà các attribute thay đổi
     */
    private void updateChildQuantities(OrderDetail mainItemDetail, Double oldQuantity) {

        int itemCount = detailAdapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            OrderDetailWrapper detailWrapper = detailAdapter.getItem(index);
            if (detailWrapper != null) {
                OrderDetail childDetail = detailWrapper.getOrderDetail();
                SAInvoiceDetail childInvoiceDetail = detailWrapper.getSaInvoiceDetail();
                // item này nằm trong nhóm mà attribute được chọn thay đổi
                if (childDetail == null || !childDetail.isChild(mainItemDetail))
                    continue;

                // A row still in ADD mode is kept as ADD so it is inserted rather than updated;
                // any other row is marked EDIT so the new quantity is saved.
                if (childDetail.getEEditMode() != EditMode.ADD) {
                    childDetail.setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.EDIT);
                }
                // số lượng cùng thay đổi theo chiều đã chọn
                double quantity = childDetail.getQuantity();
                // Child quantity scales by the ratio new/old of the main item. Example: child 2,
                // main goes 1 -> 3, child becomes 2 * 3 / 1 = 6. The multiply runs before the
                // divide, and oldQuantity is unboxed here, so a null oldQuantity throws and a zero
                // one yields Infinity or NaN.
                childDetail.setQuantity(quantity * mainItemDetail.getQuantity() / oldQuantity);

                if (childInvoiceDetail != null) {
                    if (childInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        childInvoiceDetail.setEEditMode(EditMode.EDIT);
                    }
                    childInvoiceDetail.setQuantity(childDetail.getQuantity());
                    // The amount is recomputed from the new quantity so the row total stays unit
                    // price times quantity.
                    childInvoiceDetail.setAmount(PreciseNumber.product(childInvoiceDetail.getUnitPrice(), childInvoiceDetail.getQuantity()).doubleValue());
                }
                detailAdapter.notifyItemChanged(index);
            }
        }
    }

    private void checkEditBeforeSave(boolean isEinvoiceEnabled) {
        // Once the e-invoice is enabled the receipt cannot be edited, so only a warning is shown.
        if (isEinvoiceEnabled) {
            WarningCommonDialog warningCommonDialog = new WarningCommonDialog(getString(R.string.cant_edit_receipt_meinvoice));
            warningCommonDialog.show(getChildFragmentManager(), warningCommonDialog.getTAG());
        } else {
            if (isDeliveryInfoValid()) {
                takeMoney();
            } else {
                // If delivery info is incomplete the dialog collects it, and taking money resumes
                // in the callback.
                showDeliveryInfoDialog(new onInputDeliveryInfoCallback() {
                    @Override
                    public void onInputCompleted() {
                        takeMoney();
                    }
                });
            }
        }
    }

    private void finishSaveInvoice() {
        try {
            clearDraftState();
            // cập nhật lại thông tin hóa đơn
            if (addMode != null && isReadOnly) {
                calculateInvoiceTotals(orderWrapper.getSaInvoice(), payments, detailAdapter.getData());
            }
            refreshDetailList();
            refreshSummary();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private void updateInventoryAdditionQuantities(OrderDetail mainItemDetail, Double oldQuantity) {

        int itemCount = detailAdapter.getItemCount();
        for (int index = 0; index < itemCount; index++) {
            OrderDetailWrapper detailWrapper = detailAdapter.getItem(index);
            if (detailWrapper != null) {
                OrderDetail childDetail = detailWrapper.getOrderDetail();
                SAInvoiceDetail childInvoiceDetail = detailWrapper.getSaInvoiceDetail();
                // item này nằm trong nhóm mà attribute được chọn thay đổi và đúng là hàng bán kèm thì mới đổi số lượng phụ
                if (childDetail == null
                        || !(childDetail.isChild(mainItemDetail) && childDetail.isInventoryItemAddition()))
                    continue;

                if (childDetail.getEEditMode() != EditMode.ADD) {
                    childDetail.setEEditMode(vn.com.cyretro.qlnh.enums.EditMode.EDIT);
                }
                // số lượng cùng thay đổi theo chiều đã chọn
                double quantity = childDetail.getQuantity();
                // Same scaling as the child-group update: child 2, main 2 -> 5 gives 2 * 5 / 2 =
                // 5. Only addition items (isInventoryItemAddition) are touched here, not every
                // child of the main item.
                childDetail.setQuantity(quantity * mainItemDetail.getQuantity() / oldQuantity);

                if (childInvoiceDetail != null) {
                    if (childInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        childInvoiceDetail.setEEditMode(EditMode.EDIT);
                    }
                    childInvoiceDetail.setQuantity(childDetail.getQuantity());
                    childInvoiceDetail.setAmount(PreciseNumber.product(childInvoiceDetail.getUnitPrice(), childInvoiceDetail.getQuantity()).doubleValue());
                }
                // món chính đã phục vụ thì món kèm cũng là đã phục vụ
                if (mainItemDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED)
                    childDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);

                detailAdapter.notifyItemChanged(index);
            }
        }
    }

    private void saveInvoice(boolean isFromPayment) {

        try {

            // When full payment by voucher is required, saving stops if any payment exists while
            // an amount is still unpaid.
            boolean isCheckMeInvoice = PermissionManager.getInstance().isVoucherFullPaymentRequired();
            if (isCheckMeInvoice) {
                if (payments != null && !payments.isEmpty() && orderWrapper.getSaInvoice().getRemainAmount() > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                    return;
                }
            }
            // An admin without an open shift must open one first; the save is resumed as
            // SaveAction.SAVE.
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isShiftOpened()) {
                showOpenShiftDialog(SaveAction.SAVE, isFromPayment);
                return;
            }
            // check thông tin giao hàng
            if (!isDeliveryInfoValid()) {
                showDeliveryInfoDialog(new onInputDeliveryInfoCallback() {
                    @Override
                    public void onInputCompleted() {
                        try {
                            // After delivery info is entered the whole save restarts, so the
                            // voucher and shift checks run again.
                            saveInvoice(isFromPayment);
                        } catch (Exception e) {
                            CommonUtils.handleException(e);
                        }
                    }
                });
                return;
            }

            // The people count is set before the save so the saved invoice carries it.
            autoSetPeopleCount();

            SavePaymentBusiness.notifyContinueSavePayment(getActivity(), orderWrapper.getSaInvoice(), isReadOnly, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onContinueSavePayment(boolean isPrintOrder) {
                    try {
                        // The print choice from the payment step is stored in isInitialized before
                        // saving the order.
                        isInitialized = isPrintOrder;
                        saveOrder15(false, null, true, false, isFromPayment);

                    } catch (Exception e) {
                        CommonUtils.handleException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {

                }

                @Override
                public void onConflictWhenGetRefNo() {

                }

                @Override
                public void onGetPaymentContinuousError() {

                }

                @Override
                public void onSavePaymentBillDraft(boolean isCanPrint) {

                }

            });
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private void applyVoucherPayment(double value, VoucherCard voucherCard) {
        try {
            appliedVoucher = voucherCard;
            // giá trị thanh toán bằng voucher
            SAInvoicePayment voucherPayment = VoucherCardBusiness.getInstance()
                    .createSAInvoicePaymentFromVoucher(value, voucherCard, orderWrapper.getSaInvoice());
            // Earlier voucher payments are released before the list is cleared, so only this
            // voucher's payment remains.
            releaseVoucherPayments();
            payments.clear();
            // Any non-voucher payments in the list are dropped too, since the whole list is
            // cleared.
            payments.add(voucherPayment);
            updateTotalVoucherAmount();
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
    }

    private boolean refundDeposit(String receiptRefNo, Order order) {
        try {
            // A refund is saved through saveDepositPayment with no booking and the current deposit
            // data.
            return BookingBusiness.saveDepositPayment(receiptRefNo, null, order, depositTakeMoney);
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
        return false;
    }
}
