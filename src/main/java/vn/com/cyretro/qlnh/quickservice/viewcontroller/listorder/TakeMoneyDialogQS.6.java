package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import sync.AutoSyncRunner;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.AppConfigHolder;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.MoMoPaymentDialog;
import vn.com.cyretro.qlnh.dialog.TCBankPaymentDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.VTBankPaymentDialog;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private double totalAmount;
    private double amountPaid = 0;
    private TextView suggestMoneyTitleText;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    /**
     * Số tiền chưa thanh toán
     */
    private double amountDebt = 0;
    private double debitAmount = 0;
    private boolean finished;
    /**
     * Bảng ghi
     */
    SAInvoice invoice;
    private VATSAInvoice vatInvoice;
    List<SAInvoiceDetail> invoiceDetails;
    List<SAInvoicePayment> invoicePayments;
    private boolean isCreatingVAT;
    /**
     * Danh sách thẻ
     */
    private List<Card> cards;

    private Order order;
    private RecycleViewDenominationMoneyAdapter denominationAdapter;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    private TextView excessCashTitleText;
    private PrintInfo printInfo;
    ESignResult eSignResult;
    AppConfigHolder appConfigHolder;
    private ProgressDialog loadingDialog;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private SAInvoiceCoupon coupon;
    private List<SAInvoicePayment> initialPayments;

    /**
     * Both branches run the same save chain (coupon check, then membership handling unless a VAT
     * invoice is being created, then confirm and save); they differ only in the flag passed to
     * confirmAndSaveInvoice. When selected-order printing is enabled but no print data is cached,
     * the printer setting dialog is shown instead and nothing is saved.
     */
    private void onClickAccept() {
        try {
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                List<PrintData> cachedPrintDatas = PrintOrderUtils.getCachedPrintDatas();
                if (CommonUtils.isListEmpty(cachedPrintDatas)) {
                    List<PrintData> cachedPrintData = ImagePrintUtils.getCachedPrintData();
                    ImagePrintUtils.showKitchenPrinterSettingDialog(getActivity(), getChildFragmentManager(), cachedPrintData);
                    return;
                }
                trySaveInvoice(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            // Membership payment handling is skipped while a VAT invoice is being
                            // created; the invoice is confirmed directly in that case.
                            if (!isCreatingVAT) {
                                handleMembershipPayment(btnFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                                    @Override
                                    public void onContinuePayment() {
                                        confirmAndSaveInvoice(true);
                                    }
                                });
                            } else {
                                confirmAndSaveInvoice(true);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

            } else {
                trySaveInvoice(new ILockCouponListener() {
                    @Override
                    public void onSAInvoiceCanSave() {
                        try {
                            if (!isCreatingVAT) {
                                handleMembershipPayment(btnFinish, new TakeMoneyDialog.IPaymentWithMembershipListener() {
                                    @Override
                                    public void onContinuePayment() {
                                        confirmAndSaveInvoice(false);
                                    }
                                });
                            } else {
                                confirmAndSaveInvoice(false);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true only if the cached print list holds an entry whose IP/MAC matches the current
     * printInfo. An empty cache string, an unparsable list or a list without print data all give
     * false. The current printInfo must be non-null, since its IP/MAC is read for every cached
     * entry that has print info.
     */
    private boolean isPrinterInCache() {
        final String json = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        if (json.isEmpty())
            return false;

        final PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(json, PrintInfoList.class);
        if (printInfoList == null || printInfoList.getPrintDatas() == null)
            return false;

        final List<PrintData> printDatas = printInfoList.getPrintDatas();
        for (PrintData printData : printDatas) {
            final PrintInfoBase printInfo = printData.getPrintInfo();
            if (printInfo != null) {
                if (TextUtils.equals(printInfo.getIpMac(), this.printInfo.getIpMac())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both branches hand work to a fresh background thread so the caller, usually a
     * payment-success callback on the UI thread, returns at once; which task runs depends only on
     * whether AutoSyncRunner reports a sync in progress.
     */
    private void runFinishTask() {
        try {
            if (AutoSyncRunner.isRunning())
                new Thread(() -> showMomoPaymentSuccess()).start();
            else
                new Thread(() -> checkOnlineAccess()).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The callback always receives exactly one result: null when no e-invoice is requested or
     * there is no VAT invoice, otherwise whatever the sign-then-publish chain delivers.
     */
    private void requestVatInvoice(final SAInvoice invoice,
                                   final VATSAInvoice vatInvoice,
                                   final List<SAInvoicePayment> payments,
                                   final List<SAInvoiceDetail> orderDetails,
                                   final ICallback<VATSAInvoice> callback) {
        if (invoice.isRequestEinvoice() && vatInvoice != null) {
            signVatInvoice(vatInvoice, () -> publishIfNeeded(vatInvoice, invoice, payments, orderDetails, callback));
        } else {
            callback.invoke(null);
        }
    }

    /**
     * If a VAT invoice already exists for this invoice's RefID, saving is skipped and the callback
     * fires at once. Otherwise a new one is requested only after the payment is finished; when not
     * finished, the callback is never called.
     */
    private void saveVATInvoiceIfNeeded(OnSaveVATInvoiceDoneCallback callback) {
        final SQLiteSAInvoiceBL invoiceBL = SQLiteSAInvoiceBL.getInstance();
        final VATSAInvoice vatSaInvoice = invoiceBL.getVatInvoiceByRefId(invoice.getRefID());
        if (vatSaInvoice != null) {
            callback.onDone();
            return;
        }

        if (finished) {
            requestVatInvoice(invoice, vatInvoice, invoicePayments, invoiceDetails, invoice -> saveVATInvoice(callback, invoice));
        }
    }

    /**
     * Signing failures are logged and then treated as success, so publishing still proceeds
     * without a signature rather than stalling the flow.
     */
    private void signVatInvoice(final VATSAInvoice vatInvoice, final ISigningSuccessCallback callback) {
        try {
            if (vatInvoice.isRequestEsign()) {
                showLoadingDialog();
                loadESignResult(new SigningDeviceCallback(this, vatInvoice, callback));
            } else {
                callback.onSigningSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            callback.onSigningSuccess();
        }
    }

    interface ISigningSuccessCallback {
        void onSigningSuccess();
    }

    /**
     * The showing check dereferences loadingDialog before its null check, so a null dialog ends in
     * the catch block and is only logged. A dialog already on screen is left alone so it is not
     * shown twice.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.setMessage(getContext().getString(R.string.common_msg_processing));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A synchronous failure while starting the publish shows an error message and still invokes
     * the callback with null, so callers waiting on the result are not left hanging.
     */
    private void issueVatInvoice(SAInvoice invoice, VATSAInvoice vatInvoice, List<SAInvoicePayment> payments,
                                 List<SAInvoiceDetail> orderDetails, ICallback<VATSAInvoice> callback) {
        final Context context = appConfigHolder.getContext();
        try {
            EInvoiceService.getInstance().publishInvoiceWithDetails(context, invoice, vatInvoice,
                    EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, payments, orderDetails, new PublishInvoiceListener(this, vatInvoice, context, callback));
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MessageDialog2(context, context.getString(R.string.issue_vat_invoice_issue_failed)).show();
            callback.invoke(null);
        }
    }

    /**
     * Cần có mạng; mã giảm giá đã quá hạn ngày giờ thì được kiểm tra lại trước khi lưu hóa đơn.
     *
     * @param listener
     */
    private void verifyCouponBeforeSave(ILockCouponListener listener) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (coupon.isCouponDateTimeExpired()) {
                checkCoupon(coupon, listener);
            } else {
                listener.onSAInvoiceCanSave();
            }
        } else {
            new MessageDialog2(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * With exactly one converter the converted amount is shown inline. For example, an amount of
     * 230000 at a rate of 23000 shows 10. A rate of zero or less shows 0 with plain labels, which
     * avoids dividing by it. With several converters only a popup icon is shown, and with none
     * both views are hidden.
     */
    private void updateCurrencyConvert(double amount) {
        try {
            List<CurrencyConverterModel> currencyConverters = CommonUtils.dbOptionValues.getCurrencyConverter();
            if (null != currencyConverters && currencyConverters.size() > 0) {
                if (currencyConverters.size() == 1) {
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                    llConvertAmount.setVisibility(View.VISIBLE);
                    double exchangeRate = currencyConverters.get(0).getExchangeRate();
                    if (exchangeRate > 0) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.take_money_label_remain_amount),
                                CommonUtils.dbOptionValues.getMainCurrency()));
                        tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount),
                                currencyConverters.get(0).getCurrencyID()));
                        tvConvertAmount.setText(CommonUtils.formatCurrency2(PreciseNumber.divide2(amount, exchangeRate).getValue(), false));
                    } else {
                        tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));
                        tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                        tvConvertAmount.setText(CommonUtils.formatDecimal(0.0));
                    }
                } else {
                    ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    llConvertAmount.setVisibility(View.GONE);
                    // The listener captures the current list and amount, and each call replaces
                    // it, so the popup always uses the latest remaining amount.
                    ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                showCurrencyPopup(currencyConverters, amount);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            } else {
                ivShowCurrencyConvert.setVisibility(View.GONE);
                llConvertAmount.setVisibility(View.GONE);
            }

            ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> onViewClick(view));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Without VAT creation, membership handling runs first and the invoice is reloaded when
     * payment continues. With VAT creation it goes straight to confirm and finish.
     */
    private void finishPaymentFlow() {
        try {
            if (!isCreatingVAT) {
                handleMembershipPayment(btnPrintAndFinish, () -> reloadInvoice());
                return;
            }
            confirmAndFinishInvoice();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showVTBankPayment(Card card, double amount) {
        VTBankPaymentDialog dialog = new VTBankPaymentDialog(new VTBankPaymentDialog.IPaymentSuccessListener() {
            @Override
            public void onPaymentSuccess() {
                // The finish task is started before the card payment is recorded, so it runs on
                // its own thread while the payment list and remaining debt are still being updated
                // here.
                runFinishTask();
                addCardPaymentWithAmount(card, amount);
                // Finishing is triggered only when nothing remains unpaid after adding this
                // payment; a partial payment leaves the dialog open for further payments. The
                // comparison is an exact equality on a double, so a tiny leftover fraction keeps
                // the dialog open.
                if (amountDebt == 0) {
                    // With printer settings enabled the flow goes through the print-and-finish
                    // button path, otherwise through the plain finish path, mirroring what the
                    // user would click.
                    if (!CommonUtils.isPrinterSettingEnabled()) {
                        clickFinishPayment(btnFinish);
                    } else {
                        clickPrintAndFinishPayment(btnPrintAndFinish);
                    }
                }
            }

            @Override
            public void onPrintQR(String content) {
                // When printing is routed via a PC the QR is not printed locally; only a warning
                // is shown.
                if (CommonUtils.isPrintInfoViaPc()) {
                    WarningCommonDialog warningCommonDialogAccept = new WarningCommonDialog(getString(R.string.print_via_pc_momo_qr_warning),
                            getString(R.string.common_btn_accept), true);
                    warningCommonDialogAccept.show(getFragmentManager(), warningCommonDialogAccept.getTAG());
                } else {
                    printVietinBankQr(invoice, amount, content);
                }
            }

            @Override
            public void onClose() {
                startAutoSync();
            }
        });
        dialog.setInvoice(invoice);
        dialog.setAmount(amount);
        dialog.show(getChildFragmentManager());
    }

    private void showMoMoPayment(Card card, double amount) {
        MoMoPaymentDialog dialog = new MoMoPaymentDialog(new MoMoPaymentDialog.IPaymentSuccessListener() {
            @Override
            public void onPaymentSuccess() {
                // Same sequence as the VietinBank dialog: start the finish task, record the
                // payment, then finish only when no debt remains.
                runFinishTask();
                addCardPaymentWithAmount(card, amount);
                if (amountDebt == 0) {
                    if (!CommonUtils.isPrinterSettingEnabled()) {
                        clickFinishPayment(btnFinish);
                    } else {
                        clickPrintAndFinishPayment(btnPrintAndFinish);
                    }
                }
            }

            @Override
            public void onPrintQR(String content) {
                if (CommonUtils.isPrintInfoViaPc()) {
                    WarningCommonDialog warningCommonDialogAccept = new WarningCommonDialog(getString(R.string.print_via_pc_momo_qr_warning),
                            getString(R.string.common_btn_accept), true);
                    warningCommonDialogAccept.show(getFragmentManager(), warningCommonDialogAccept.getTAG());
                } else {
                    insertPaymentRecord(invoice, amount, content);
                }
            }

            @Override
            public void onClose() {
                startAutoSync();
            }
        });
        dialog.setInvoice(invoice);
        dialog.setAmount(amount);
        dialog.show(getChildFragmentManager());
    }

    private void showTCBankPayment(Card card, double amount) {
        TCBankPaymentDialog dialog = new TCBankPaymentDialog(new TCBankPaymentDialog.IPaymentSuccessListener() {
            @Override
            public void onPaymentSuccess() {
                // Same order as the other wallet and bank dialogs: start the finish task, record
                // the payment, then auto-finish only when the debt reaches zero.
                runFinishTask();
                addCardPaymentWithAmount(card, amount);
                if (amountDebt == 0) {
                    if (!CommonUtils.isPrinterSettingEnabled()) {
                        clickFinishPayment(btnFinish);
                    } else {
                        clickPrintAndFinishPayment(btnPrintAndFinish);
                    }
                }
            }

            @Override
            public void onPrintQR(String content) {
                if (CommonUtils.isPrintInfoViaPc()) {
                    WarningCommonDialog warningCommonDialogAccept = new WarningCommonDialog(getString(R.string.print_via_pc_momo_qr_warning),
                            getString(R.string.common_btn_accept), true);
                    warningCommonDialogAccept.show(getFragmentManager(), warningCommonDialogAccept.getTAG());
                } else {
                    printTechQr(invoice, amount, content);
                }
            }

            @Override
            public void onClose() {
                startAutoSync();
            }
        });
        dialog.setInvoice(invoice);
        dialog.setAmount(amount);
        dialog.show(getChildFragmentManager());
    }

    /**
     * Suggestion buttons appear only when cash payment is enabled; otherwise the title is hidden
     * and no adapter is set. Suggested amounts are computed only for a positive base value, so a
     * zero or negative value leaves the grid empty.
     */
    private void showSuggestMoney(double baseValue) {
        try {
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                if (CommonUtils.dbOptionValues.getDenominations() != null && !CommonUtils.dbOptionValues.getDenominations().isEmpty()) {
                    denominations.addAll(CommonUtils.dbOptionValues.getDenominations());
                }
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(getContext(), new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {

                    @Override
                    public void getSuggestValue(double mAmount) {
                        // Under this permission state, cash is rejected when a voucher, a card or
                        // transfer deposit, or a debit (when there is no deposit) requires another
                        // payment type. Any non-cash entries are then cleared so the chosen cash
                        // amount replaces them.
                        if (PermissionManager.getInstance().isDisabled()) {
                            if (hasVoucherPayment()) {
                                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                                return;
                            }
                            if (hasDeposit()) {
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                                    return;
                                }
                                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                                    return;
                                }
                            } else {
                                if (debitAmount > 0) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                                    return;
                                }
                            }
                            if (!paymentsDetailAdapter.onlyKey("CASH")) {
                                paymentsDetailAdapter.removeAll();
                            }
                        }
                        // An online-paid order with nothing left to pay cannot take cash; the
                        // message names the online payment type.
                        if (isPaidOnline() && totalAmount == 0) {
                            String str = String.format(getString(R.string.take_money_msg_warn_order_paid_all),
                                    TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                            new MessageDialog2(getActivity(), str).show();
                            return;
                        }
                        paymentsDetailAdapter.setCash(mAmount);
                        // amountPaid is reset before refreshing so the state is recomputed from
                        // the payment list that now holds the chosen cash amount.
                        amountPaid = 0;
                        refreshPaymentState();
                    }
                });
                if (baseValue > 0) {
                    List<Double> suggestValues = MoneyDenominationUtils.calculateAmountsDefault(denominations, baseValue);
                    suggestMoneyAdapter.addAll(suggestValues);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                int spanCount = 3;
                int padding = getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money);
                boolean includeEdge = false;
                // Each call adds another item decoration, so calling this method more than once
                // stacks the spacing.
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, padding, includeEdge));
                recyclerView.setAdapter(suggestMoneyAdapter);
            } else {
                suggestMoneyTitleText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private interface OnSaveVATInvoiceDoneCallback {
        void onDone();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

}
