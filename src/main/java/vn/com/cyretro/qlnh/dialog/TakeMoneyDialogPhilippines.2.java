package vn.com.cyretro.qlnh.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    private LinearLayout debtLayout;

    private TextView confirmButton;

    private List<Card> cards;

    private Customer customer;

    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private RecyclerView denominationRecycler;

    private TextView customerDetailText;

    private MISAEditTextCalculator amountCalculator;

    private SAInvoice invoice;


    private TextView excessCashValueText;


    private TextView debtValueText;

    private double cardAmount = 0;
    private double bankAmount = 0;
    private double changeAmount = 0;
    private double debitAmount = 0;

    private TextView penceValueText;
    private String currentInput = "";
    private boolean isContinuousRefNo = false;
    TextView labelText;
    PaymentFragmentPhilippines paymentFragment;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;

    private void showGivenAmountKeyboard() {
        try {
            // The keyboard opens with the value currently shown in excessCashValueText, which
            // holds bankAmount, so editing starts from the last split.
            new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(excessCashValueText.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        // Recomputed from the adapter on every accept, so earlier edits to
                        // changeAmount or bankAmount do not build up across repeated keyboard
                        // entries.
                        changeAmount = getRemainingAmount();
                        // The typed amount is split against the remaining amount: anything above
                        // it is capped there and leaves 0 change; otherwise the rest becomes
                        // change. Example: remaining 500, typed 300 gives bankAmount 300 and
                        // change 200; typed 700 gives bankAmount 500 and change 0.
                        if (data > changeAmount) {
                            bankAmount = changeAmount;
                            changeAmount = 0;
                        } else {
                            bankAmount = data;
                            changeAmount = changeAmount - bankAmount;
                        }
                        confirmButton.setText(CommonUtils.formatAmountFixed(changeAmount));
                        excessCashValueText.setText(CommonUtils.formatAmountFixed(bankAmount));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void updateConvertAmount(double deliveryAmount) {
        try {
            boolean isApplyPromotion = false;
            // The promotion icon must stay visible when a delivery promotion exists that is not
            // already taken in cash, so the branches below only hide ivShowCurrencyConvert when
            // isApplyPromotion is false.
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                isApplyPromotion = true;
            }
            List<CurrencyConverterModel> currencyConverterModel = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (deliveryAmount > 0) {
                if (currencyConverterModel != null && !currencyConverterModel.isEmpty()) {
                    // With exactly one converter the converted amount is shown inline; with
                    // several, the inline row is hidden and the icon opens a popup to choose among
                    // them.
                    if (currencyConverterModel.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!isApplyPromotion) {
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        }
                        CurrencyConverterModel converterModel = currencyConverterModel.get(0);
                        double exchangeRate = converterModel.getExchangeRate();
                        // A rate of 0 or below would make the division invalid, so plain labels
                        // and a zero amount are shown instead.
                        if (exchangeRate > 0) {
                            tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.take_money_label_remain_amount), CommonUtils.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), converterModel.getCurrencyID()));
                            // The converted amount is the remaining amount divided by the rate.
                            // Example: 1000 at rate 50 shows 20.
                            tvConvertAmount.setText(CommonUtils.formatCurrency2(PreciseNumber.divide2(deliveryAmount, exchangeRate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(CommonUtils.formatDecimal(0));
                        }
                    } else {
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!isApplyPromotion) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                    }
                }
            } else {
                // Nothing is left to convert, so both the inline row and the icon are hidden
                // whatever the converter setup.
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
            // The listener is set again on every call, so the popup always uses the latest
            // deliveryAmount and converter list captured here.
            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rechecked on click because the captured amount may be 0, in which case
                        // the click does nothing.
                        if (deliveryAmount > 0) {
                            showCurrencyConvertPopup(currencyConverterModel, deliveryAmount);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showChangeAmountKeyboard() {
        try {
            // The keyboard opens with the change currently shown on confirmButton, which shows
            // changeAmount rather than a fixed label.
            new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(confirmButton.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                        changeAmount = getRemainingAmount();
                        // Typing more change than the remaining amount zeroes bankAmount but
                        // leaves changeAmount at the full remaining amount, not at the typed
                        // value. Example: remaining 500, typed 200 gives change 200 and bankAmount
                        // 300.
                        if (data > changeAmount) {
                            bankAmount = 0;
                        } else {
                            bankAmount = changeAmount - data;
                            changeAmount = data;
                        }
                        confirmButton.setText(CommonUtils.formatAmountFixed(changeAmount));
                        excessCashValueText.setText(CommonUtils.formatAmountFixed(bankAmount));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, ValueType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Apply InvoiceAutoID to SAInvoice.
     *
     * @param invoice the invoice to fill with the auto ID data
     */
    private void applyInvoiceAutoId(SAInvoice invoice) {
        try {
            InvoiceAutoID autoID = CommonUtils.getCachedInvoiceAutoId();
            // With no cached auto ID the invoice keeps its existing MIN, TIN, serial, register,
            // supplier and auto-number values.
            if (autoID != null) {
                invoice.setMINCode(autoID.getMINCode());
                invoice.setVATREGTINCode(autoID.getVATREGTINCode());
                invoice.setSerialNumber(autoID.getSerialNumber());
                invoice.setRegisterNumber(autoID.getRegisterNumber());
                invoice.setDeviceSupplier(autoID.getDeviceSupplier());
                invoice.setAutoNumber(autoID.getAutoNumber());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void commitCoupon(SAInvoiceCoupon invoiceCoupon, SAInvoice invoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(invoiceCoupon.getCouponCode());
        param.setCouponCodeId(invoiceCoupon.getCouponID());
        param.setOrderId(invoice.getOrderID());
        param.setSARefId(invoice.getRefID());
        param.setSARefNo(invoice.getRefNo());
        // Only the success flag is logged; a failed coupon commit does not change the payment flow
        // or tell the user.
        CommonService.getInstance().updateCouponCukCuk(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput object) {
                try {
                    if (object != null) {
                        Log.d("CommitCoupon", "" + object.isSuccess());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * Update sort order of Invoice Detail
     */
    private void updateSortOrder(List<SAInvoiceDetail> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int sort = 0;
        // Sort orders are renumbered from 0 in list order, which overwrites any values already
        // set.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSortOrder(sort++);
        }
    }

    final void confirmPaymentWithRefCheck(View view) {
        // open cash box before pay
        openCashBox();
        // With no paymentFragment the payment is never processed; the drawer has still been
        // opened.
        if (paymentFragment != null) {
            paymentFragment.dispatchPaymentCallback(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                @Override
                public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                }

                @Override
                public void onContinueSavePayment(boolean isContinue) {
                    try {
                        // Recorded before processing so processPayment knows whether a continuous
                        // ref number is in use.
                        isContinuousRefNo = isContinue;
                        processPayment(view);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuousRefNo = true;
                        processPayment(view);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // Only this path re-enables the view, so the caller is expected to disable it
                    // before calling; on success it stays disabled.
                    view.setEnabled(true);

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        // A ref-number conflict marks the order paid instead of retrying the
                        // payment.
                        paymentFragment.markOrderPaid();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }

    private void refreshViews() {
        try {
            confirmButton.setText(CommonUtils.formatAmountFixed(changeAmount));
            debtValueText.setText(CommonUtils.formatAmountFixed(debitAmount));
            penceValueText.setText(CommonUtils.formatAmountFixed(cardAmount));
            excessCashValueText.setText(CommonUtils.formatAmountFixed(bankAmount));
            // A negative remaining amount means the customer overpaid; the input shows 0 with the
            // cursor at the end instead of a negative value.
            if (paymentsDetailAdapter.getRemainingAmount() < 0) {
                amountCalculator.setText(CommonUtils.formatAmountFixed(0d));
                amountCalculator.setSelection(amountCalculator.getText().length());
            } else {
                amountCalculator.setText(CommonUtils.formatAmountFixed(paymentsDetailAdapter.getRemainingAmount()));
                // The whole amount is selected so the next keystroke replaces it.
                amountCalculator.setSelection(0, amountCalculator.getText().length());
            }
            if (customer == null) {
                customerDetailText.setText("");
                customerDetailText.setVisibility(View.GONE);
            } else {
                customerDetailText.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                // Only the name is shown; a customer with an empty name still makes the view
                // visible with empty text.
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    stringBuilder.append(customer.getCustomerName());
                }
                customerDetailText.setText(stringBuilder.toString());
            }
            updateReturnButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void continuePaymentAfterRefCheck(View view) {
        try {
            if (paymentFragment != null) {
                // Same ref-number check as confirmPaymentWithRefCheck, but it continues with
                // processContinuePayment, does not open the cash box and does not re-enable any
                // view on error.
                paymentFragment.dispatchPaymentCallback(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinue) {
                        try {
                            isContinuousRefNo = isContinue;
                            processContinuePayment();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            processContinuePayment();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addPaymentDetail(PaymentTypeDetails paymentTypeDetails) {
        // Cash, transfer, or card-number input turned off add the payment at once; other types
        // first ask for a card number and are added only when that dialog is accepted, so
        // cancelling adds nothing.
        if (TextUtils.equals(paymentTypeDetails.getPaymentKey(), "CASH") || TextUtils.equals(paymentTypeDetails.getPaymentKey(), "TRANSFER") || !PermissionManager.getInstance().isCardNumberInputEnabled()) {
            paymentsDetailAdapter.addPayment(paymentTypeDetails);
            refreshPaymentDetailList();
            updatePaymentAmounts();
            return;
        }
        InputCardNumberDialog inputCardDialog = new InputCardNumberDialog(paymentTypeDetails);
        inputCardDialog.setCallBack(new InputCardNumberDialog.CallBack() {
            @Override
            public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                paymentsDetailAdapter.addPayment(paymentTypeDetails);
                refreshPaymentDetailList();
                updatePaymentAmounts();
            }
        });
        inputCardDialog.show(getFragmentManager(), inputCardDialog.getTag());

    }

    private void checkRefNoThenCommit() {
        try {
            if (paymentFragment != null) {
                // Same ref-number check, ending in processCommitPayment; an error here is dropped
                // without any UI change.
                paymentFragment.dispatchPaymentCallback(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinue) {
                        try {
                            isContinuousRefNo = isContinue;
                            processCommitPayment();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            processCommitPayment();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus bookingStatus, ICommonListener<Object> callBack) {
        // Orders without a booking delivery ID skip the call entirely, and callBack is then never
        // invoked.
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty())
            return;
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(bookingStatus.getType());
        param.setOrderID(order.getOrderID());
        param.setBookingDeliveryID(order.getBookingDeliveryID());
        // The device type sent is always the iOS platform value.
        param.setDeviceType(PlatformType.IOS.getValue());
        param.setRefID(invoice.getRefID());
        param.setRefNo(invoice.getRefNo());
        // RefDate is sent as ISO 8601 with a time zone.
        param.setRefDate(CommonUtils.formatIso8601WithZone(invoice.getRefDate()));
        CommonService.getInstance().updateBookingDeliveryStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult object) {
                // Success and error take the same path, so the outcome of the status update never
                // blocks the flow that follows.
                handleBookingDeliveryStatusResult(order, invoice, bookingStatus, callBack);
            }

            @Override
            public void onError(RequestError error, String message) {
                handleBookingDeliveryStatusResult(order, invoice, bookingStatus, callBack);
            }
        });
    }
}
