package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.List;

import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import androidx.fragment.app.DialogFragment;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    // Context
    private Context context;
    // View
    private LinearLayout depositLayout;
    private CheckBox cbCashPayment;
    private TextView cashAmountText;
    private TextView cardAmountText;
    private RecyclerView cardRecyclerView;
    private CheckBox cashCheckBox;
    private TextView amountText;
    private TextView changeText;
    private TextView penceValueView;

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    // Data
    String note;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragment paymentFragment;
    private double cashAmount = 0;
    private double cardAmount = 0;
    private double returnAmount = 0;
    private double debitAmount = 0; // debit amount of customer
    private CurrencyConverterModel currencyConverter;
    private Order order;
    private SAInvoice invoice;
    private List<Card> cards;
    private Customer customer;
    private RecycleViewCardAdapter cardAdapter;

    private void bindCurrencyConvert(double total) {
        try {
            // This is true only when a delivery promotion amount exists and it is not received as
            // cash; in that case the convert icon's existing visibility is kept when it would
            // otherwise be hidden.
            boolean visibleCurrencyConvertForReturnAmount = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0;
            List<CurrencyConverterModel> currencyConverterModels = CommonUtils.appSettings.getCurrencyConverter();
            // Conversion is offered only for a positive total; zero or a negative total hides both
            // the inline converted amount and the icon.
            if (total > 0) {
                if (currencyConverterModels == null || currencyConverterModels.size() <= 0) {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!visibleCurrencyConvertForReturnAmount)
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                } else {
                    // With exactly one converter the converted amount is shown inline; with
                    // several, the inline row is hidden and the icon opens a popup to choose one.
                    if (currencyConverterModels.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!visibleCurrencyConvertForReturnAmount)
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        // model
                        CurrencyConverterModel currencyConverterModel = currencyConverterModels.get(0);
                        double exchangeRate = currencyConverterModel.getExchangeRate();
                        // A zero or negative rate would make the division meaningless, so the
                        // labels drop their currency suffixes and the converted amount is shown as
                        // 0.
                        if (exchangeRate > 0) {
                            tvLabelTotalAmount.setText(String.format("%s (%s)", getString(R.string.take_money_label_remain_amount), CommonUtils.appSettings.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s (%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverterModel.getCurrencyID()));
                            // The total in the main currency is divided by the rate; for example,
                            // a total of 230000 with a rate of 23000 shows 10.
                            tvConvertAmount.setText(CommonUtils.formatCurrency2(PreciseNumber.divide2(total, exchangeRate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(CommonUtils.formatDecimal(0.0d));
                        }
                    } else { // count > 1
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // total <= 0
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
            ivShowCurrencyConvert.setOnClickListener(view -> {
                try {
                    // The listener captures the total at bind time, so the popup converts that
                    // value and not any later total unless this method is called again.
                    if (total > 0) {
                        showCurrencyConvertPopup(currencyConverterModels, total);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
            ivShowCurrencyConvertReturnAmount.setOnClickListener(this::onConfirmClick);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private String getRemainAmountText() {
        // The amount is converted only when a converter is set and its currency differs from the
        // main currency; otherwise the remaining amount is shown as it is in the main currency.
        if (this.currencyConverter != null && !this.currencyConverter.getCurrencyID().equals(CommonUtils.appSettings.getMainCurrency())) {
            // Dividing by the rate means the rate is main-currency units per one foreign unit; for
            // example, 50000 at 25000 gives 2.
            double amount = PreciseNumber.divide2(returnAmount, this.currencyConverter.getExchangeRate()).getValue();
            return String.format("%s %s", CommonUtils.formatMoney(amount), this.currencyConverter.getCurrencyID());
        }
        return CommonUtils.formatAmountFixed(this.returnAmount);
    }

    /**
     * Gán SortOrder tăng dần theo vị trí item trong list gốc.
     */
    private void assignSortOrder(List<SAInvoiceDetail> details) {
        // Null or empty input leaves nothing to do; otherwise each detail's SortOrder is set to
        // its index, starting at 0.
        if (details == null || details.isEmpty()) return;
        for (int i = 0; i < details.size(); i++) {
            SAInvoiceDetail item = details.get(i);
            item.setSortOrder(i);
        }
    }

    private void refreshAmountViews() {
        try {
            amountText.setText(getRemainAmountText());
            // The views are filled crosswise: cardAmountText shows debitAmount, penceValueView
            // shows cashAmount and changeText shows cardAmount.
            cardAmountText.setText(CommonUtils.formatAmount(Double.valueOf(debitAmount)));
            penceValueView.setText(CommonUtils.formatAmount(Double.valueOf(cashAmount)));
            changeText.setText(CommonUtils.formatAmount(Double.valueOf(cardAmount)));

            if (customer == null) {
                cashAmountText.setText("");
                cashAmountText.setVisibility(View.GONE);
            } else {
                cashAmountText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    sb.append(customer.getCustomerName());
                }
                cashAmountText.setText(sb.toString());
            }

            // Hiển thị icon quy đổi ngoại tệ
            if (returnAmount > 0 && CommonUtils.appSettings.getCurrencyConverter() != null && CommonUtils.appSettings.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }

            // The checkout buttons are updated last so that they see the amounts that were just
            // recomputed.
            updateCheckoutButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khi cashCheckBox được chọn, toàn bộ số tiền thanh toán chuyển sang cardAmount.
     */
    private void onDepositChecked() {
        try {
            // The amount due is always recomputed from getPaymentTotal() first, so toggling the
            // box repeatedly gives the same result each time rather than moving money back and
            // forth.
            returnAmount = getPaymentTotal();

            if (cashCheckBox.isChecked()) {
                // While checked, the whole payment total sits in cardAmount and the remaining
                // amount is zero; unchecking leaves returnAmount at the full total and cardAmount
                // at zero.
                cardAmount = returnAmount;
                returnAmount = 0;
            } else {
                cardAmount = 0;
            }

            refreshAmountViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus type, ICommonListener<Object> listener) {
        // When there is no booking delivery ID, nothing is sent and the listener is never called.
        if (order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
            BookingDeliveryStatusParam updateDeliveryStatus = new BookingDeliveryStatusParam();
            updateDeliveryStatus.setBookingStatus(type.getType());
            updateDeliveryStatus.setOrderID(order.getOrderID());
            updateDeliveryStatus.setBookingDeliveryID(order.getBookingDeliveryID());
            // The device type is sent as IOS, not as an Android value.
            updateDeliveryStatus.setDeviceType(PlatformType.IOS.getValue());
            updateDeliveryStatus.setRefID(invoice.getRefID());
            updateDeliveryStatus.setRefNo(invoice.getRefNo());
            updateDeliveryStatus.setRefDate(CommonUtils.formatIso8601WithZone(invoice.getRefDate()));

            // processDeliveryStatus runs on both success and error, so a failed status update on
            // the server never blocks local processing.
            CommonService.getInstance().updateDeliveryStatus(updateDeliveryStatus, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult data) {
                    processDeliveryStatus(order, invoice, type, listener);
                }

                @Override
                public void onError(RequestError error, String errorStr) {
                    processDeliveryStatus(order, invoice, type, listener);
                }
            });
        }
    }


    private void onRefundChecked() {
        try {
            if (cbCashPayment.isChecked()) {
                // The debit section is hidden only when the customer has no debit; with a non-zero
                // debit it stays visible while cash payment is ticked.
                if (debitAmount == 0) {
                    setDebitVisibility(false);
                }
                // Ticking cash payment turns the amount still due into a cash figure with the sign
                // flipped, then clears the due amount; for example returnAmount -50 gives
                // cashAmount 50 and returnAmount 0.
                cashAmount = returnAmount * (-1);
                returnAmount = 0;
            } else {
                setDebitVisibility(true);
                cashAmount = 0;
                // Unticking recomputes the amount due from getPaymentTotal() instead of restoring
                // the previous value, so any earlier edits to returnAmount are discarded.
                returnAmount = getPaymentTotal();
            }

            refreshAmountViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    final void markOrderOnlineDone() {
        if (order != null) {
            UpdateStatusOrderOnlineParam updateParam = new UpdateStatusOrderOnlineParam();
            updateParam.setOrderOnlineID(order.getOrderOnlineID());
            updateParam.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
            // No listener is passed, so the result of the online status update is ignored.
            CommonService.getInstance().updateOrderOnlineStatus(updateParam, null);
        }
    }

    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherList = dataProvider.getVoucherPaymentList();
        return voucherList != null && !voucherList.isEmpty();
    }


    private void processInvoiceData(SAInvoiceData invoiceData) {
        // The action buttons are disabled before printing and are not re-enabled here, even when
        // printing throws an exception.
        setActionButtonsEnabled(false);
        try {
            // When printing goes through a PC, the whole invoice data is sent; otherwise only the
            // SAInvoice is printed locally.
            if (CommonUtils.isPrintInfoViaPc()) {
                printInvoiceData(invoiceData);
            } else {
                printInvoice(invoiceData.getSaInvoice());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void fillCustomerTel(SAInvoice returnInvoice) {
        try {
            Order order = dataProvider.getOrder();
            // The check reads the order's customer fields, but the message goes to the phone
            // number on the return invoice.
            if (order != null && !CommonUtils.isNullOrBlank(order.getCustomerID())
                    && !CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                sendIntroduceMessage(returnInvoice.getCustomerTel());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, model -> {
                payByCard(model);
            });

            // When paying by card is disabled, the adapter stays empty and cards stays null.
            if (CommonUtils.appSettings.isUsedPaymentTypeByCard()) {
                // The transfer entry is added before the stored cards, so for Vietnam it is always
                // the first item in the list.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    Card transfer = new Card();
                    transfer.setCardID("TRANSFER");
                    transfer.setCardName(context.getString(R.string.take_money_item_title_tranfer));
                    cardAdapter.add(transfer);
                }
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            cardRecyclerView.setLayoutManager(layoutManager);
            cardRecyclerView.setAdapter(cardAdapter);

            // With one column and no edge spacing, the decoration only adds spacing between rows.
            int spanCount = 1;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money);
            boolean includeEdge = false;
            cardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    final void refreshOrderFromFragment() {
        if (paymentFragment != null) {
            SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
        }
    }

    private void saveInvoiceChanges() {
        // Without a data provider, promotion limits are not updated.
        if (dataProvider == null) {
            return;
        }

        SAInvoice original = dataProvider.getSAOriginalInvoice();
        SAInvoice updated = dataProvider.getSAInvoiceForSave();

        PromotionLimitManager promotionLimitManager =
                new PromotionLimitManager();

        // The limits are adjusted from the difference between the original invoice and the invoice
        // being saved, so both must come from the same provider state.
        promotionLimitManager.updateLimitOnChange(original, updated);
    }
}
