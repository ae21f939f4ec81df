package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.Unbinder;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;

    PaymentOptionFragment paymentOptionFragment;

    SAInvoice originalInvoice2;


    Order order;
    Unbinder unbinder;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();

    public SAInvoicePayment currentPayment;

    String customerPhone;
    private MobileConcurrencyDialog concurrencyDialog;
    private Order cancelledOrder;

    SAInvoice invoice;
    List<SAInvoicePayment> deletedInvoicePayments = new ArrayList<>();

    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    SAInvoiceCoupon coupon;
    PrintInvoiceDialog printInvoiceDialog;
    private PrintInfo printInfo;


    PaymentAction currentAction;

    enum PaymentAction {
        PRINT_INVOICE, PRINT_CHECK, SEND_INVOICE, SEND_CHECK, DELIVERY, SEND_AHAMOVE
    }

    enum PaymentAction2 {
        SAVE_DRAFT, PRINT_DRAFT, TAKE_MONEY, BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE
    }

    /**
     * Builds the bill print job and shows the print dialog. When isPrintCheck is true, the details
     * and payments are reloaded from the database by the invoice RefID. Otherwise the unsaved
     * in-memory details and payments are printed together with the cancelled order and the
     * customer.
     */
    final void printInvoice(boolean isPrintCheck, final boolean isCancelInit) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setInvoiceCoupon(coupon);
            printInfoWrapper.setIsEditInvoiceCancelled(isCancelInit);
            printInfoWrapper.setIsPayment(true);
            printInfoWrapper.setIsCheckBill(true);
            boolean isPrintDraft = false;
            // PRINT_CHECK marks the print as a draft and DELIVERY marks it as printed on delivery;
            // with no current action the print is neither.
            if (currentAction != null) {
                isPrintDraft = currentAction == PaymentAction.PRINT_CHECK;
                if (currentAction == PaymentAction.DELIVERY) {
                    printInfoWrapper.setPrintWhenDelivery(true);
                }
            }
            printInfoWrapper.setIsPrintDraft(isPrintDraft);
            boolean checkPrintWaiting = PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber());
            printInfoWrapper.setPrintWaitingNote(checkPrintWaiting);
            if (isPrintCheck) {
                List<SAInvoiceDetail> listPrintDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
                if (listPrintDetail != null && listPrintDetail.size() > 0){
                    // Time-based item lines are filled in before printing, because the stored rows
                    // alone do not hold the values the printout needs.
                    for (SAInvoiceDetail detail : listPrintDetail){
                        if(detail.isItemByTime()){
                            NegativeInvoiceUtils.fillItemByTimeDetail(detail,false);
                        }
                    }
                }
                List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
                printInfoWrapper.setListDetail(listPrintDetail);
                printInfoWrapper.setListPayment(listPayment);
            } else {
                printInfoWrapper.setOrder(cancelledOrder);
                printInfoWrapper.setCustomer(paymentOptionFragment.customer);
                // The details are deep-copied through a JSON round trip, so whatever the print
                // code does to its list cannot change invoiceDetails.
                Type type = new TypeToken<List<SAInvoiceDetail>>() {
                }.getType();
                List<SAInvoiceDetail> listDetail = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(this.invoiceDetails), type);
                printInfoWrapper.setListDetail(listDetail);
                List<SAInvoicePayment> listPayment = new ArrayList<>();
                // The current payment is added only when it is not deleted and not already in the
                // list, so it never prints twice.
                if (payments != null) {
                    listPayment.addAll(payments);
                    if (currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE && !listPayment.contains(currentPayment)) {
                        listPayment.add(currentPayment);
                    }
                }
                // When the online order is already paid, a synthetic online payment line is
                // appended so the printout shows it.
                if (order != null && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                    listPayment.add(createOnlinePayment());
                }
                printInfoWrapper.setListPayment(listPayment);
            }
            // This recomputes and overwrites the waiting-note flag set above with the same
            // expression.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Auto-dismiss is turned off, so the dialog stays open until the print listener closes
            // it.
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(PaymentFragment.this, isCancelInit, isPrintCheck));
            printInvoiceDialog.show(getChildFragmentManager());


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showAhamoveDisconnectDialog() {
        try {
            String content = CommonUtils.isNetworkAvailable(getContext())
                    ? getString(R.string.message_error_disconnect_ahamove)
                    : getString(R.string.message_error_disconnect_network_ahamove);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), content,
                    getString(R.string.delivery_restaurant), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int mCode) {
                    sendEditInvoiceEvents();
                }

                @Override
                public void clickButtonNegative(int mCode) {
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * In số chờ
     */
    final void printWaitingNumber(final SAInvoice invoice, final OnDoneListener onDoneListener) {
        try {
            boolean isAllowPrintWaiting = PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber());
            if (!isAllowPrintWaiting) {
                if (onDoneListener != null) {
                    onDoneListener.onDone();
                }
            } else {
                PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
                printProgressDialog.show();
                PrintDispatcher.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), invoice, new PrintOrderListener(PaymentFragment.this, printProgressDialog, onDoneListener, invoice));
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * When printing goes through a PC, the simple-object path is used with the payment flag
     * inverted; otherwise printing depends on the printer connection type.
     */
    private void printInvoiceByConfig(boolean isPayment, boolean isPrintCheck) {
        try {
            if (CommonUtils.isPrintInfoViaPc()) {
                printInvoiceSimple(!isPayment);
            } else {
                printByConnectType(isPayment, isPrintCheck);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isDeliveryFeeApplied = false;
    private boolean isCouponApplied = false;

    public boolean isEditingInvoice = false;

    private void saveDraft() {
        try {
            // Saving a draft is blocked while an invoice is being edited. After that, each check
            // in order can stop the save: no details, promotion limit, invoice conflict, and a
            // pending confirmation.
            if (isEditingInvoice) return;
            Bundle param = new Bundle();

            MyApplication.getInstance().getAppRepository().logEvent("Checkout_SaveCheck", param);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            if (!checkPromotionLimit()) {
                return;
            }
            if (checkInvoiceConflict()) {
                return;
            }
            if (needsConfirmBeforeAction(PaymentAction2.SAVE_DRAFT)) {
                return;
            }
            savePaymentWithDraft(null, false, false, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Rebuilds the invoice totals from the stored payments: every stored non-voucher payment is
     * marked DELETE and queued in deletedInvoicePayments, while voucher payments are kept and
     * summed into TotalVoucherAmount. If no payments are stored (null result), the invoice is left
     * untouched.
     */
    private void calculateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> details) {
        try {
            List<SAInvoicePayment> currentPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if (currentPayments != null) {
                double totalVoucherAmount = 0;
                for (SAInvoicePayment payment : currentPayments) {
                    if (payment.getEPaymentType() != PaymentType.VOUCHER) {
                        payment.setEEditMode(EditMode.DELETE);
                        deletedInvoicePayments.add(payment);
                    } else {
                        totalVoucherAmount += payment.getAmount();
                    }
                }
                invoice.setTotalVoucherAmount(totalVoucherAmount);
                // The recalculation only runs when there are details; with an empty or null list
                // only the voucher total and the payment deletions are applied.
                if (details != null && !details.isEmpty()) {
                    double itemAmount = 0;
                    Iterator<SAInvoiceDetail> detailIterator = details.iterator();
                    while (detailIterator.hasNext()) {
                        SAInvoiceDetail detail = detailIterator.next();
                        // Express-cash lines are taken out of the invoice: their amount is
                        // subtracted from Amount, SaleAmount, TotalItemAmount and TotalAmount, the
                        // tip is cleared, and the detail moves to deletedInvoiceDetails. Removing
                        // through the iterator avoids a ConcurrentModificationException while
                        // looping over details.
                        if (detail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                            invoice.setAmount(invoice.getAmount() - detail.getAmount());
                            invoice.setSaleAmount(invoice.getSaleAmount() - detail.getAmount());
                            invoice.setTotalItemAmount(invoice.getTotalItemAmount() - detail.getAmount());
                            invoice.setTotalAmount(invoice.getTotalAmount() - detail.getAmount());
                            invoice.setTipAmount(0);
                            detail.setEEditMode(EditMode.DELETE);
                            deletedInvoiceDetails.add(detail);
                            detailIterator.remove();
                        } else if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                            itemAmount += detail.getAmount();
                        }
                    }
                    // The other-promotion amount is read from the fragment's own invoice field,
                    // not the parameter, and taken out of the discount, which is then zeroed on
                    // the passed invoice. Example: discount 50,000 with other promotion 20,000
                    // leaves a discount of 30,000.
                    double otherPromotion = this.invoice.getOtherPromotionAmount();
                    double discount = PreciseNumber.subtract2(invoice.getDiscountAmount(), otherPromotion).getValue();
                    invoice.setDiscountAmount(discount);
                    invoice.setOtherPromotionAmount(0);
                    double couponAmount = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0;
                    // Total = round(items + VAT (skipped when unit prices already include tax) +
                    // service + delivery) - discount - coupon discount. Example: items 200,000,
                    // VAT 20,000, service 10,000, delivery 0, discount 30,000, coupon 15,000 gives
                    // 185,000.
                    double totalAmount = PreciseNumber.subtract2(
                            CommonUtils.roundAmount(
                                    PreciseNumber.add2(itemAmount,
                                            this.invoice.isInventoryItemUnitPriceAfterTax() ? 0 : invoice.getVATAmount())
                                            .addValue(invoice.getServiceAmount())
                                            .addValue(invoice.getDeliveryAmount())
                                            .getValue()), discount)
                            .subtractValue(couponAmount).getValue();
                    invoice.setTotalAmount(totalAmount);
                    // Remaining = max(total - vouchers, 0) - deposit, so vouchers never push the
                    // amount below zero, but a deposit can. Example: total 185,000, vouchers
                    // 200,000, deposit 10,000 gives -10,000.
                    double remainAmount = PreciseNumber.subtract2(Math.max(PreciseNumber
                            .subtract2(totalAmount, invoice.getTotalVoucherAmount())
                            .getValue(), 0), invoice.getDepositAmount()).getValue();
                    boolean isEditing = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
                    double payAmount = isEditing ? currentPayment.getAmount() : 0;
                    // A live current payment is capped at the remaining amount and then deducted,
                    // with the result floored at 0. Example: remaining 100,000 and payment 120,000
                    // means the payment is cut to 100,000 and remaining becomes 0.
                    if (isEditing) {
                        payAmount = payAmount > remainAmount ? remainAmount : payAmount;
                        currentPayment.setAmount(payAmount);
                        remainAmount = Math.max(PreciseNumber.subtract2(remainAmount, payAmount).getValue(), 0);
                    }
                    // A non-positive remainder becomes the change to give back, stored as a
                    // positive return amount, and the remainder is reset to 0.
                    if (remainAmount <= 0) {
                        invoice.setReturnAmount(-remainAmount);
                        remainAmount = 0;
                    }
                    // A non-zero rounding amount is added both to the remaining amount, which is
                    // re-rounded, and to the total; otherwise the stored rounding is reset to 0 so
                    // a stale value cannot survive.
                    double roundingAmount = calculateVatAmount(remainAmount);
                    if (roundingAmount != 0) {
                        remainAmount = CommonUtils.roundAmount(PreciseNumber.add2(remainAmount, roundingAmount).getValue());
                        invoice.setRoundingAmount(roundingAmount);
                        invoice.setTotalAmount(PreciseNumber.add2(totalAmount, roundingAmount).getValue());
                    } else {
                        invoice.setRoundingAmount(0);
                    }
                    invoice.setRemainAmount(remainAmount);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * With no printer address configured, nothing is printed; the settings dialog appears only for
     * explicit check prints. Payment prints first drop invalid details, working on a copy of the
     * list, then print the cancel-init bill from memory; other prints read from the database.
     */
    private void printByConnectType(boolean isPayment, boolean isPrintCheck) {
        if (TextUtils.isEmpty(printInfo.getIpMac())) {
            if (isPrintCheck) {
                showCheckingPrintSettingDialog();
            }
        } else {
            final ConnectType connectType = printInfo.getEConnectType();
            if (connectType == ConnectType.WIFI) {
                if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                    if (isPayment) {
                        removeInvalidDetails(new ArrayList<>(invoiceDetails));
                        printInvoice(false, true);
                    } else {
                        printInvoice(true, false);
                    }
                } else {
                    // A missing Wi-Fi network or disabled Bluetooth is reported only for check
                    // prints; other prints are skipped without any message.
                    if (isPrintCheck)
                        showCheckingWifiNetworkDialog();
                }
            } else if (connectType == ConnectType.BLUETOOTH) {
                if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                    if (isPayment) {
                        removeInvalidDetails(new ArrayList<>(invoiceDetails));
                        printInvoice(false, true);
                    } else {
                        printInvoice(true, false);
                    }
                } else {
                    if (isPrintCheck)
                        showCheckingBluetoothNetworkDialog();
                }
            } else {
                if (isPayment) {
                    removeInvalidDetails(new ArrayList<>(invoiceDetails));
                    printInvoice(false, true);
                } else {
                    printInvoice(true, false);
                }
            }
        }
    }

    private void sendToAhamove() {
        try {
            if (!validateVoucherPayments()) {
                return;
            }
            order.setEOrderStatus(OrderStatus.AHAMOVE_ORDER_SEND);
            // A NONE edit mode is raised to EDIT so the status change is saved; ADD or DELETE
            // modes are left alone.
            if (order.getEditMode() == EditMode.NONE.getValue()) {
                order.setEEditMode(EditMode.EDIT);
            }
            // A failure while sending is logged here, so the order status already set above is not
            // rolled back.
            try {
                sendAhamoveDelivery(order, invoiceDetails, invoice.getRemainAmount());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPointInfoEnabled(boolean enabled) {
        btnPointInfo.setEnabled(enabled);
        // Disabled state is shown by 60% opacity, in addition to turning off clicks.
        btnPointInfo.setAlpha(enabled ? 1f : 0.6f);
        btnPointInfo.setClickable(enabled);
    }

    /**
     * Here isPayment true reads the saved details and payments from the database; false uses deep
     * copies of the in-memory data. Empty lists are not set on the print object at all.
     */
    final void printInvoiceSimple(boolean isPayment) {

        try {
            List<SAInvoiceDetail> listDetail;
            List<SAInvoicePayment> listPayment;
            ObjectPrintSAInvoice objectPrint = new ObjectPrintSAInvoice();
            objectPrint.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(invoice));
            objectPrint.setIsBillDraft(false);
            if (currentAction != null && currentAction == PaymentAction.PRINT_CHECK) {
                objectPrint.setIsBillDraft(true);
            }
            if (isPayment) {
                listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
                listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            } else {
                Type type = new TypeToken<List<SAInvoiceDetail>>() {
                }.getType();
                listDetail = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(this.invoiceDetails), type);
                listPayment = new ArrayList<>();
                if (payments != null && payments.size() > 0) {
                    listPayment.addAll(payments);
                    if (currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE && !listPayment.contains(currentPayment)) {
                        listPayment.add(currentPayment);
                    }
                }
                if (order != null && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue()) {
                    listPayment.add(createOnlinePayment());
                }
            }
            if (listDetail != null && listDetail.size() > 0) {
                objectPrint.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(listDetail));
            }
            if (listPayment != null && listPayment.size() > 0) {
                objectPrint.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listPayment));
            }
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
            printProgressDialog.show();
            PrintDispatcher.printSAInvoice(true, objectPrint, new PrintOrderFollowUpListener(PaymentFragment.this, printProgressDialog, isPayment));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * The server coupon check result is ignored. A coupon that has already been saved is marked
     * DELETE so the deletion can be persisted, while an unsaved (ADD) coupon is simply dropped.
     * The invoice's coupon references are then cleared and the totals recalculated.
     */
    private void removeCoupon2() {
        try {
            if (coupon != null) {
                CommonService.getInstance().checkAvailableCoupon(coupon.getCouponCode(), order.getOrderID(),
                        new IRequestListener<FiveFoodServiceOutput>() {
                            @Override
                            public void onResponse(FiveFoodServiceOutput response) {

                            }

                            @Override
                            public void onError(RequestError error, String requestId) {

                            }
                        });
            }
            lnCouponInfo.setVisibility(View.GONE);
            if (coupon != null && coupon.getEditMode() != EditMode.ADD.getValue()) {
                coupon.setEditMode(EditMode.DELETE.getValue());
            } else {
                coupon = null;
            }
            paymentOptionFragment.setCoupon(coupon);
            invoice.setCouponID(null);
            invoice.setOpenAPICouponId(null);
            invoice.setCouponCode(null);

            updateTotalsByTaxMode(true);
            updatePaymentDisplay();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyCouponCode(final String voucherCode) {
        if (TextUtils.isEmpty(voucherCode)) {
            return;
        }
        showProgressDialog();
        IRequestListener listener = new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput response) {
                hideProgressDialog();
                try {
                    if (response.isSuccess()) {
                        String voucherCodeOrderOnline = order != null ? order.getVoucherCodeOrderOnline() : "";
                        // A coupon is accepted when the server reports it as valid, or when it
                        // matches the online order's voucher code. The online order's own voucher
                        // cannot be removed by the user.
                        if (response.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType() || TextUtils.equals(voucherCode, voucherCodeOrderOnline)) {
                            SAInvoiceCoupon couponModel = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), response);
                            if (paymentOptionFragment != null)
                                paymentOptionFragment.setCoupon(couponModel);
                            if (couponModel != null)
                                couponModel.setOrderID(invoice.getOrderID());
                            onCouponApply(couponModel);
                            if (TextUtils.equals(voucherCode, voucherCodeOrderOnline)) {
                                setRemoveCouponEnabled(false);
                            } else {
                                setRemoveCouponEnabled(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String requestId) {
                hideProgressDialog();
            }
        };
        // The lookup service depends on whether LOMAS membership is in use; both lookups receive
        // the same listener.
        if (CommonUtils.appSetting.isUseMemberShipLOMAS()) {
            CommonService.getInstance().getCouponByCode(voucherCode, invoice.getOrderID(), true, listener);
        } else {
            CommonService.getInstance().getCouponInfo(voucherCode, invoice.getOrderID(), true, listener);
        }
    }

    private void showSomethingWrongDialog() {
        try {
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The baseline invoice copy is refreshed only after both the delivery fee and the coupon have
     * been applied.
     */
    private void refreshInvoiceCopy() {
        if (isDeliveryFeeApplied && isCouponApplied) {
            originalInvoice2 = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
        }
    }
}
