package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Payment screen for one order, run as a fragment. It also supplies tax data to
 * TaxInventoryItemListDialog through ITaxDataProvider.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    // region view binding
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.tvQrCode)
    TextView tvQrCode;
    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;
    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;
    @BindView(R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.ivDeleteCoupon)
    View ivDeleteCoupon;
    private static final String KEY_ORDER_ID = "KEY_ORDER";
    private BankBeneficialAccount bankAccount;
    double amount;
    private double paidAmount;
    Order order;
    private String orderId;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    PaymentTypeDetails paymentTypeDetails;
    View emptyView = null;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    RadioButton cashRadio = null;
    RadioButton bankRadio = null;
    // endregion end view binding
    //region field variable
    Card selectedCard;
    private ProgressDialog progressDialog2;
    PaymentStep paymentMode;
    SAInvoiceCoupon invoiceCoupon;
    private double expressCashAmount = 0d;
    private boolean customerAmountSet;
    private double discountRate;
    private final PermissionManager permissionManager;
    private double customerDebtAmount;
    private final View.OnClickListener clickListener;
    // endregion end field variable

    private void refreshReceivableAndConverted(double amount) {

        try {
            int title;
            // When the amount to show differs from the invoice total, something has already been
            // taken off. The receivable row is then shown, and the converted amounts are labelled
            // as the remaining amount instead of the subtotal.
            if (amount != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(CommonUtils.formatDecimal(amount));

                // tên tiền khách phải trả chuyển thành "Số tiền còn lại"
                title = R.string.print_common_remain_amount;
            } else {
                // title = title không đổi(Thành tiền)
                lnReceivable.setVisibility(View.GONE);
                title = R.string.phone_invoice_footer_subtotal_amount;
            }

            // Converted rows are rebuilt on every call, so the old rows must be removed first. If
            // they are not, each refresh adds a duplicate row for every currency.
            try {
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // Zero or negative amounts show no converted rows at all, even when converters are
            // configured.
            if (amount > 0) {

                List<CurrencyConverterModel> currencyConvert = CommonUtils.dbOptionValues.getCurrencyConverter();
                if (currencyConvert != null && currencyConvert.size() > 0) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    boolean isConverted = false;
                    for (CurrencyConverterModel model : currencyConvert
                    ) {
                        // Converters with a zero or negative rate are skipped, which also keeps
                        // the divide below from dividing by zero. For example, an amount of 230000
                        // at a rate of 23000 shows 10.
                        if (model.getExchangeRate() > 0) {
                            isConverted = true;
                            View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                            TextView tvLabelConvertedAmount = viewItem.findViewById(R.id.tvLabelConvertedAmount);
                            TextView tvConvertAmount = viewItem.findViewById(R.id.tvConvertAmount);
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(title), model.getCurrencyID()));
                            tvConvertAmount.setText(CommonUtils.formatCurrency2(PreciseNumber.divide2(amount, model.getExchangeRate()).getValue(), false));
                            lnConvertedAmount.addView(viewItem);
                        }
                    }
                    // The main total is labelled with its currency code only when at least one
                    // converted row was added. That way the label is not changed when every rate
                    // is unusable.
                    if (isConverted) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                    }
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For cash (no card chosen), the payment value is the remaining amount minus the customer's
     * debt, plus any express cash. The amount argument is used only for card payments. For
     * example, remain 500000, debt 100000 and express cash 20000 give 420000.
     */
    private SAInvoicePayment buildPayment(double amount) {
        SAInvoicePayment payment;

        if (selectedCard == null) {
            // PreciseNumber is used for the subtraction and addition so that money values do not
            // pick up floating-point error.
            double paymentValue = PreciseNumber.subtract2(invoice.getRemainAmount(), customerDebtAmount).getValue();
            if (expressCashAmount > 0d) {
                paymentValue = PreciseNumber.add2(paymentValue, expressCashAmount).getValue();
            }
            payment = createCashPayment(paymentValue);
        } else {
            payment = createCardPayment(selectedCard, amount);
        }
        return payment;
    }


    //region class method
    private void applyVoucherCode(String voucherCode) {
        // The wait dialog is dismissed in every outcome: a response, an error, or an exception
        // while sending the request.
        showWaitDialog();
        try {
            IRequestListener<CouponFiveFoodOutput> expSVDNListener = new IRequestListener<CouponFiveFoodOutput>() {
                @Override
                public void onResponse(CouponFiveFoodOutput result) {

                    try {
                        dismissProgressDialog();
                        String couponCode = "";

                        if (result != null) {
                            if (result.isSuccess()) {
                                if (order != null) {
                                    couponCode = order.getVoucherCodeOrderOnline();
                                }
                                // The coupon is accepted when the service reports it as valid. It
                                // is also accepted when the code matches the order's online
                                // voucher code, whatever the status says.
                                if (result.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType() || TextUtils.equals(voucherCode, couponCode)) {
                                    if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                                        // The coupon id is stored on the invoice only in the LOMAS
                                        // membership mode, which is the mode that looked the
                                        // coupon up through getCouponByCode.
                                        invoice.setOpenAPICouponId((long) result.getData().getCouponCodeId());
                                    }

                                    invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), result);
                                    if (invoiceCoupon != null) {
                                        // The coupon is tied to this order before the invoice is
                                        // recalculated, and the recalculation runs before the
                                        // screen is refilled.
                                        invoiceCoupon.setOrderID(orderId);
                                        recalculateInvoice();
                                        fillInvoiceInfo();
                                    }
                                    // A voucher that came with the online order is locked, so the
                                    // user cannot open or delete it here.
                                    if (TextUtils.equals(voucherCode, couponCode)) {
                                        llCouponAmount.setEnabled(false);
                                        ivDeleteCoupon.setEnabled(false);
                                    }

                                }

                            } else {
                                // An unsuccessful or null result removes any coupon already
                                // applied. A successful result with an invalid status, however,
                                // leaves the current coupon in place.
                                removeCoupon();
                            }
                        } else {
                            removeCoupon();
                        }

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError result, String errorCode) {
                    try {
                        dismissProgressDialog();
                        // On a request error the coupon is dropped and the totals are recalculated
                        // and redrawn. This keeps the screen from showing a discount that was
                        // never confirmed.
                        removeCoupon();
                        recalculateInvoice();
                        fillInvoiceInfo();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            // The LOMAS membership option decides which coupon service is called. Both calls share
            // the same listener.
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(voucherCode, orderId, true, expSVDNListener);
            } else {
                CommonService.getInstance().getCouponInfo(voucherCode, orderId, true, expSVDNListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            dismissProgressDialog();
        }
    }

    //endregion end class method

    public static PaymentFragment newInstance(String orderId) {
        // The order id travels in the fragment arguments so it is kept when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_ID, orderId);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * <b>Method: </b>Hiện thông tin thanh toán thường
     */
    private void refreshPaymentViews() {
        try {
            tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
            // Tip and return-money entry stays available only when the deposit does not exceed the
            // total and the invoice is not fully prepaid. Otherwise express cash is disabled.
            if (!isDepositExceedTotal() && !isPrepaidFull()) {
                tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
                // Going back to the normal payment view clears express-cash mode. The return-money
                // and express-cash text is then redrawn from the current values.
                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    setExpressCashMode(false);
                    enableCustomerTipViews();

                    resetReturnViews();
                    tvReturnMoney.setText(formatReturnMoney());
                    tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));

                } else {
                    resetReturnViews();
                }
            } else {
                disableExpressCashViews();
                resetReturnViews();
            }
            lnTotalAmountVAT.setOnClickListener(clickListener);
            lnCustomerTake.setClickable(true);
            imgCustomerTakeMoney.setVisibility(View.VISIBLE);
            lnTotalAmountVAT.setClickable(true);

            // The VAT row becomes tappable-looking (with an arrow and highlight) only when VAT is
            // ticked and either there is more than one tax group or the locale is not Vietnam.
            if (cbVATTaxItem.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM)) {
                tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));

                imgDetailTaxArrow.setVisibility(View.VISIBLE);
            } else {
                tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                imgDetailTaxArrow.setVisibility(View.GONE);
            }

            relPaymentFuncButton.setVisibility(View.VISIBLE);
            // The VAT invoice option is hidden without the issue permission, and also under the
            // CukCuk Lite license.
            llIssueVatInvoice.setVisibility(!PermissionManager.getInstance().isAllowIssueVatInvoice() || LicenseChecker.isCukCukLiteLicense() ? View.GONE : View.VISIBLE);
            // enable phương thức

            if (bankRadio != null)
                bankRadio.setEnabled(true);
            if (cashRadio != null)
                cashRadio.setEnabled(true);


            btnAccept.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);

            // Leaving card mode clears the chosen card, so buildPayment falls back to a cash
            // payment.
            selectedCard = null;  //reset
            customerAmountSet = true;

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    final void saveInvoiceWithExtension(SAInvoice invoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                                        boolean flagPrintAndGetPayment) {
        try {
            SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
            // Entertainment printing is switched off and written to the invoice extension before
            // printing starts.
            invoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, invoiceExtension);
            // When invoice info is printed through the PC, the progress-based print path is used.
            // Otherwise the bill is printed directly on the device.
            if (CommonUtils.isPrintInforViaPc()) {
                printInvoiceWithProgress(invoice, details, payments, false, false);
            } else {
                printInvoiceBill(invoice, details, payments, flagPrintAndGetPayment, false, false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void processPaymentWithShift(boolean flagPrintAndGetPayment) {
        try {
            // In final cash payment, any leftover card choice is dropped so that the cash amount
            // is used.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                selectedCard = null;
            }
            // Saving needs an open shift. Without one, the wait dialog is closed and the user is
            // sent to open a shift first.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                dismissProgressDialog();
                openShiftAndSave();
            } else {
                // Membership points are added only after the amount is valid. The listener
                // continues the payment from there. On an invalid amount, only the dialog is
                // closed.
                if (validatePaymentAmount()) {
                    addMembershipPoint(new MembershipPaymentListener(this, flagPrintAndGetPayment));
                } else {
                    dismissProgressDialog();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void saveInvoiceData(SAInvoice invoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> payments,
                               boolean flag) {
        try {
            if (CommonUtils.isPrintInforViaPc()) {
                printInvoiceWithProgress(invoice, details, payments, true, flag);
            } else {
                printInvoiceBill(invoice, details, payments, false, true, flag);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiển thị và cập nhật thông tin trả lại khách din
     *
     * @param hasCardPayment true nếu là thanh toán bằng thẻ
     */
    private void updateReturnMoneyDisplay(boolean hasCardPayment) {
        try {
            if (invoice != null) {
                // The stored return amount is taken from paidAmount before the views are updated.
                invoice.setReturnAmount(paidAmount);
            }
            if (chkIgnoreExpressCash.isChecked()) {
                // Card payments and final card payment never show return money. Neither does the
                // case where the deposit exceeds the total or the invoice is fully prepaid.
                if (hasCardPayment || paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                    resetReturnViews();
                } else if (isDepositExceedTotal() || isPrepaidFull()) {
                    resetReturnViews();
                } else {
                    enableReturnMoneyViews();
                }
            } else {
                resetReturnViews();
            }
            // The return and express-cash text is set 300 ms later. This is presumably so it lands
            // after the view updates above. A Handler created here uses the calling thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvReturnMoney.setText(formatReturnMoney());
                    tvIgnoreExpressCashAmount.setText(formatAmount(expressCashAmount));
                }
            }, 300);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cập nhật hiển thị nút in tạm tính
     */


    private void updatePrintDraftButtons() {
        try {
            // The draft-print button needs both the temporary-invoice option and the draft-print
            // permission.
            if (CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance().isAllowPrintDraftInvoice()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.VISIBLE);
            } else {
                btnPrintDraft.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Xử lý giao hàng - không thanh toán
     *
     * @param flagPrintAndGetPayment - chế độ in hóa đơn hay tự động closePaymentScreen
     */
    private void saveDeliveryOrder(final boolean flagPrintAndGetPayment) {
        try {

            // Only orders that are waiting for delivery or not yet processed move to delivering.
            // An unchanged order is marked as edited so the status change is saved.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue()
                    || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()) {

                order.setEOrderStatus(OrderStatus.DELIVERING);
                if (order.getEditMode() == EditMode.NONE.getValue())
                    order.setEEditMode(EditMode.EDIT);
            }

            if (invoice != null) {
                invoice.setShippingDate(CommonUtils.getCurrentGmtDate());
            }

            saveBillDraft(true, new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {

                        // nếu là phiếu giao hàng thì bắn thông báo giao hàng đang giao
                        if (!CommonUtils.isNullOrBlank(order.getBookingDeliveryID())) {
                            OrderChangeChecker.notifyDeliveryDelivering(order);
                        } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                            updateOnlineOrderStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);
                        }
                        List<SAInvoicePayment> invoicePayments = new ArrayList<>();
                        // An online-order payment line is added only when discountRate is
                        // positive. Otherwise the print gets an empty payment list.
                        if (discountRate > 0.0) {
                            invoicePayments.add(createOrderOnlinePayment());
                        }
                        // With the flag set, the invoice is saved and printed. Without it, the
                        // after-payment print runs and then the activity is closed.
                        if (flagPrintAndGetPayment) {
                            saveInvoiceData(invoice, invoiceDetails2, invoicePayments, true);
                        } else {
                            printAfterPayment(invoice, new OnDoneListener() {
                                @Override
                                public void onDone() {
                                    try {
                                        getActivity().finish();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        }
                        // The event is posted right after printing is started, not after it
                        // finishes.
                        EventBus.getDefault().post(new PaymentEmptyMarkerTwo());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {
                }
            }, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void openPaymentParticular() {
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }

    private void applyPaymentMode(boolean isCardMode) {
        try {
            // Entering a payment method hides the VAT invoice option and locks the method radios
            // until refreshPaymentViews enables them again.
            llIssueVatInvoice.setVisibility(View.GONE);
            if (bankRadio != null)
                bankRadio.setEnabled(false);
            if (cashRadio != null)
                cashRadio.setEnabled(false);

            //region khi thanh toán bằng thẻ
            if (isCardMode) {
                // nếu đang nhập tay tiền ước lấy thì đưa tiền ước lấy (+ tiền thừa) vào tiền khách trả
                if (paidAmount > 0 || expressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashMode(true);
                    disableExpressCashViews();
                    resetReturnViews();
                }
                // gán text cho tvCustomerTakeMoneyTitle
                // set text tvCustomerTakeMoneyTitle: dựa vào paymentTypeDetails
                String cardId = "";
                if (paymentTypeDetails != null) {
                    cardId = paymentTypeDetails.getDisplayString(getContext());
                } else {
                    // This branch assumes a card was chosen whenever paymentTypeDetails is null.
                    // The "TRANSFER" card id picks the transfer title.
                    if (selectedCard.getCardID().equals("TRANSFER")) {
                        cardId = getResources().getString(R.string.take_money_item_title_tranfer);
                    } else {
                        cardId = getResources().getString(R.string.invoice_detail_title_restaurant_card);
                    }
                }

                tvCustomerTakeMoneyTitle.setText(cardId);
                // The QR code appears only on phones, under the Lite license, when a bank account
                // is loaded.
                tvQrCode.setVisibility(!CommonUtils.isTablet() && LicenseChecker.isCukCukLiteLicense() && bankAccount != null ? View.VISIBLE : View.GONE);
            } else {
                if (isDepositExceedTotal() && !isPrepaidFull()) {
                    if (expressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        setExpressCashMode(true);
                        disableExpressCashViews();
                        resetReturnViews();
                    }
                } else {
                    enableCustomerTipViews();
                }
                // khi thanh toán bằng tiền mặt => gán text cho tvCustomerTakeMoneyTitle
                String cardId = getResources().getString(R.string.invoice_detail_title_cash);
                tvCustomerTakeMoneyTitle.setText(cardId);
                // When the debt covers the whole remaining amount, the title stays as "received
                // from customer" instead of "cash".
                if (customerDebtAmount == invoice.getRemainAmount()) {
                    tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
                }
                tvQrCode.setVisibility(View.GONE);
            }// thanh toán bằng tiền mặt
            // endregion khi chọn thanh toán bằng thẻ

            // cập nhật label khách trả và tiền thừa.
            updateReturnMoneyDisplay(isCardMode);

            relPaymentFuncButton.setVisibility(View.GONE);

            // When the debt covers everything and nothing more is due, the buttons say close and
            // print-and-close instead of collecting payment.
            if (customerDebtAmount > 0 && customerDebtAmount == invoice.getRemainAmount() && amount == 0) {
                btnAccept.setText(getResources().getString(R.string.common_btn_close));
                btnPrintInvoice.setText(getResources().getString(R.string.title_print_and_close));
            } else {
                btnAccept.setText(getResources().getString(R.string.phone_invoice_title));
                btnPrintInvoice.setText(getResources().getString(R.string.print_and_get_payment));
            }

            // If printing is required on payment, only the print-and-pay button is offered.
            // Otherwise it also needs order permission.
            if (PermissionManager.getInstance().isRequirePrintInvoiceWhenPayment()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                showPrintChoice(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if (hasOrderPermission()) {
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    showPrintChoice(true);
                }
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
