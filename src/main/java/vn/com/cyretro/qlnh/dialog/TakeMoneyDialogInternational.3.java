package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.MoneyDenominationUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Currency;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.DialogFragment;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    private PrintInvoiceDialog printInvoiceDialog;
    private RecyclerView rcvSuggestMoney;
    private TextView suggestMoneyTitle;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecyclerView paymentDetailsRecycler;
    private SAInvoice invoice;
    private RecycleViewCardAdapter cardAdapter;

    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    String bankAccountId;
    ITakeMoneyDataProvider dataProvider;


    ProgressDialog progressDialog;
    private double paymentAmount = 0.0;
    private double debitAmount = 0.0;

    final void processVoucherAfterPayment(SAInvoiceData saInvoiceData, OnDoneListener doneListener) {
        try {
            if (!PermissionManager.getInstance().isVoucherCardIssueAllowed()) {
                doneListener.onDone();
                return;
            }
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(saInvoiceData.getSaInvoicePayments());
            if (voucherCard == null) {
                doneListener.onDone();
                return;
            }
            boolean printInfoSettingEnabled = CommonUtils.isPrinterSettingEnabled();
            if (!printInfoSettingEnabled) {
                doneListener.onDone();
                return;
            }
            handleVoucherPayment(saInvoiceData.getSaInvoice(), voucherCard, true, doneListener);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
            // The null check appears only in the catch block; a null listener on the normal paths
            // throws and lands here.
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    private void handleVoucherPayment(SAInvoice saInvoice, VoucherCard voucherCard, boolean isFinishPayment, OnDoneListener doneListener) {
        try {
            // Nothing is printed unless the printer setting is on and this call comes at the end
            // of payment; every early exit still calls onDone so the caller can continue.
            if (!CommonUtils.isPrinterSettingEnabled() || !isFinishPayment) {
                doneListener.onDone();
                return;
            }
            // A voucher with no remaining balance, zero or less, is not printed.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                doneListener.onDone();
                return;
            }
            // When printing goes through a PC, the voucher is sent by payByVoucher instead of
            // showing the local print dialog.
            boolean printViaPc = CommonUtils.isPrintInfoViaPc();
            if (!printViaPc) {
                printVoucherInvoice(saInvoice, voucherCard, doneListener);
            } else {
                payByVoucher(voucherCard, doneListener);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    final void printVoucherInvoice(SAInvoice saInvoice, VoucherCard voucherCard, OnDoneListener doneListener) {
        try {

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            // SendType.NONE is used, so the voucher print sends no bill to the kitchen.
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucherCard);
            printInfoWrapper.setInvoice(saInvoice);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new VoucherPrintListener(this, doneListener, saInvoice, voucherCard));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    /**
     * Xử lý thanh toán khi sử dụng điểm tích lũy.
     * - Khi không sử dụng điểm tích lũy thì thanh toán tiếp ngay
     * - Nếu có sử dụng điểm tích lũy -> mun dùng điểm phải có kết nối internet
     * - Cập nhật lại điểm cộng và điểm hiện có của hóa đơn
     */
    private void continueWithMembershipPoints(IPaymentWithMembershipListener paymentListener) {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }

            Customer customerSelected = dataProvider.getCustomer();
            // A customer counts as a member only with a non-null, non-zero membership ID; an ID of
            // 0 is treated the same as no membership.
            boolean isSelectedMembership = customerSelected != null && customerSelected.getMemberShipID() != null && customerSelected.getMemberShipID() != 0;
            // Points are applied only when the checkbox is both visible and checked, so a hidden
            // but still checked box is ignored.
            boolean isCheckboxChecked = cbPrintPoint.getVisibility() == View.VISIBLE && cbPrintPoint.isChecked();
            boolean shouldApplyPoints = isCheckboxChecked && isSelectedMembership;
            if (shouldApplyPoints) {
                // Using or adding points needs a network connection. Offline, the progress dialog
                // is dismissed, a message is shown, and payment does not continue, because of the
                // return below.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    Long memberShipID = customerSelected.getMemberShipID();
                    // The second amount is the total minus VAT, and the last argument is the
                    // amount due after vouchers.
                    CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(), getAmountDueAfterVouchers(),
                            new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput response) {
                                    try {
                                        // Payment continues on every outcome: success, an
                                        // unsuccessful response, a null response, a parse failure
                                        // and a request error. Only a successful response updates
                                        // the invoice's points.
                                        if (response != null) {
                                            if (response.isSuccess()) {
                                                AddPointData addPointData = GsonHelper.getDefaultGson().fromJson(response.getData(), AddPointData.class);
                                                invoice.setAddPoint(addPointData.getAddPoint());
                                                invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                            }
                                        }
                                        if (paymentListener != null) {
                                            paymentListener.onContinuePayment();
                                        }
                                    } catch (Exception ex) {
                                        if (paymentListener != null) {
                                            paymentListener.onContinuePayment();
                                        }
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String errorMessage) {
                                    if (paymentListener != null) {
                                        paymentListener.onContinuePayment();
                                    }
                                }
                            });
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                    messageDialog.setListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                }
                // This return skips the fallback below, so continuation happens only through the
                // request callbacks, or never in the offline case.
                return;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // This is reached when points do not apply, or after an exception in the block above, so
        // payment still goes ahead without points.
        try {
            if (paymentListener != null) {
                paymentListener.onContinuePayment();
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Kiểm tra hình thức thanh toán của đơn.
     * Nếu isDeliveryPromotionAllowed() thì kiểm tra :
     * - Không có thanh toán bằng Voucher
     * - Nếu có đặt cọc thì không cho phép thanh toán bằng hình thức khác đã đặt cọc
     * * - CASH TRANSFER khi đã đặt cọc TRANSFER
     * * - CASH CASH khi đã đặt cọc BANK CARD
     * * - BANK CARD CASH khi đã đặt cọc CASH
     * - Nếu không có đặt cọc thì không cho phép nợ
     */
    private boolean validatePaymentMethod(Card card) {
        try {
            // Kiểm tra hình thức thanh toán
            boolean isDeliveryPromotion = isDeliveryPromotionAllowed();
            if (isDeliveryPromotion) {
                /* - Không có thanh toán bằng Voucher*/
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }

                // Nếu có đặt cọc
                if (hasDeposit()) {
                    /* - Không cho phép thanh toán bằng hình thức khác đã đặt cọc
                     * - CASH TRANSFER khi đã đặt cọc TRANSFER
                     * - CASH CASH khi đã đặt cọc BANK CARD
                     * - BANK CARD CASH khi đã đặt cọc CASH*/
                    if (TextUtils.equals(card.getCardID(), "CASH") && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    } else if (TextUtils.equals(card.getCardID(), "CASH")) {
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return false;
                        }
                    } else {
                        // Any payment other than cash is refused when the deposit was made in
                        // cash.
                        if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return false;
                        }
                    }
                } else {
                    /* - Không cho phép nợ nếu không có đặt cọc*/
                    if (debitAmount > 0) {
                        new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    private void initProgressDialog() {
        // The dialog is created only once and cannot be cancelled, so the user cannot dismiss it
        // while a request is in progress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    final void printInvoice(SAInvoice saInvoice) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            // Item-by-time details are filled before printing, with false as the second argument.
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());

            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                    if (saInvoiceDetail.isItemByTime()) {
                        NegativeInvoiceUtils.fillItemByTimeDetail(saInvoiceDetail, false);
                    }
                }
            }
            List<SAInvoicePayment> invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            VoucherCard voucherCard = NegativeInvoiceUtils.getVoucherCardFromPayments(invoicePayments);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }
            printInfoWrapper.setPrintInfo(this.printInfo);
            // With the option checked, the entertainment note is sent together with the bill.
            if (isOptionChecked()) {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            }
            // A waiting number is printed only when the permission is granted, the setting is on
            // and the invoice has a non-blank waiting number.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(saInvoice.getWaitingNumber()));
            printInfoWrapper.setInvoice(saInvoice);
            printInfoWrapper.setListDetail(saInvoiceDetails);
            printInfoWrapper.setListPayment(invoicePayments);
            printInfoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Auto-dismiss is turned off, so the dialog stays open until PrintInvoiceListener
            // handles the result; the reference is kept in the field for that.
            printInvoiceDialog.setAutoDismiss(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, saInvoice));
            printInvoiceDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    final void printInvoiceData(SAInvoiceData saInvoiceData) {
        try {
            SAInvoice invoice = saInvoiceData.getSaInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            ObjectPrintSAInvoice printobj = new ObjectPrintSAInvoice();
            printobj.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(invoice));
            // Detail and payment lists are attached only when they are non-empty; otherwise those
            // fields stay unset on the print object.
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                printobj.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(saInvoiceDetails));
            }
            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                printobj.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(saInvoicePayments));
            }
            if (dataProvider.getSAInvoiceCoupon() != null) {
                printobj.setSaInvoiceCouponSimple(PrintDispatcher.toSimpleCoupon(dataProvider.getSAInvoiceCoupon()));
            }
            EntertainmentNote entertainmentNote = null;
            // An entertainment note is created only when the option is checked; otherwise null is
            // passed to the listener.
            if (isOptionChecked()) {
                entertainmentNote = PrintDispatcher.createEntertainmentNote(invoice);
            }
            PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            PrintDispatcher.printSAInvoice(true, printobj, new PrintOrderListener(this, progressDialog, invoice, saInvoiceData, entertainmentNote));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position indexes bankAccounts, so that list must match the adapter's
                        // order; a mismatch or a null list is caught and logged, leaving the
                        // previous ID in place.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private PrintInfo printInfo;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    private void loadPaymentDetails(double usdPayment) {
        try {

            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context, usdPayment, paymentDetail -> onPaymentTypeSelected(paymentDetail));
            final CurrencyConverterModel defaultCreConverter = CommonUtils.getMainCurrencyModel();
            // A default payment row is added only for a positive amount, and it covers the full
            // amount in the main currency.
            if (usdPayment > 0) {
                if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                    // Số tiền mặt
                    if (isDeliveryPromotionAllowed()) {
                        /* - Nếu đã có đặt cọc thì chỉ thêm tiền mặt khi đặt cọc bằng tiền mặt*/
                        if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                            PaymentTypeDetails cashDetail = new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), usdPayment, defaultCreConverter, usdPayment);
                            paymentsDetailAdapter.addPayment(cashDetail);
                        }
                    } else {
                        PaymentTypeDetails cashDetail = new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), usdPayment, defaultCreConverter, usdPayment);
                        paymentsDetailAdapter.addPayment(cashDetail);
                    }
                } else if (!CommonUtils.dbOptionValues.isUsedPaymentTypeByCash() && CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                    if (cardAdapter.getData().size() > 0) {
                        if (isDeliveryPromotionAllowed()) {
                            /* - Nếu đã có đặt cọc thì chỉ thêm thẻ khi đặt cọc bằng thẻ*/
                            if (!hasDeposit() || invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                                PaymentTypeDetails cardDetail = new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), usdPayment, cardAdapter.getItem(0).getCardType(), defaultCreConverter, usdPayment);
                                paymentsDetailAdapter.addPayment(cardDetail);
                            }
                        } else {
                            PaymentTypeDetails cardDetail = new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), usdPayment, cardAdapter.getItem(0).getCardType(), defaultCreConverter, usdPayment);
                            paymentsDetailAdapter.addPayment(cardDetail);
                        }

                    }
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            paymentDetailsRecycler.setLayoutManager(layoutManager);
            paymentDetailsRecycler.setAdapter(paymentsDetailAdapter);
            paymentDetailsRecycler.setHasFixedSize(true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void printEntertainmentNote(EntertainmentNote entertainmentNote, SAInvoice saInvoice) {
        try {
            PrintProgressDialog progressDialog = new PrintProgressDialog(context);
            progressDialog.show();
            PrintDispatcher.printEntertainmentNote(true, entertainmentNote, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    try {
                        progressDialog.dismiss();
                        // Both the success and the error paths commit the coupon and refresh the
                        // order. Only the success path goes on to print the invoice; after an
                        // error, the flow finishes without printing the invoice.
                        commitCouponIfNeeded(saInvoice);
                        refreshOrderFromFragment();
                        printInvoiceAndFinish(saInvoice);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorType) {
                    try {
                        progressDialog.dismiss();
                        commitCouponIfNeeded(saInvoice);
                        refreshOrderFromFragment();
                        finishAfterPrint();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private Context context;
    private CurrencyAdapter currencyAdapter;
    @BindView(R.id.rcvCurrency)
    RecyclerView rcvCurrency;

    /**
     * Set up cac view de nhap so tien
     */
    private void setupPaymentViews(double usdPayment) {
        try {
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                double totalPayment = usdPayment;
                List<Double> denominationValues = new ArrayList<>();
                // If no denominations are configured, an empty list is passed, so the suggestion
                // calculation must cope with an empty denomination list.
                if (CommonUtils.dbOptionValues.getDenominations() != null && CommonUtils.dbOptionValues.getDenominations().size() > 0) {
                    denominationValues.addAll(CommonUtils.dbOptionValues.getDenominations());
                }
                suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context, value -> addCashPayment(value));
                // Suggested cash amounts are only computed for a positive total; with a total of
                // zero or less the suggestion grid stays empty but is still laid out.
                if (totalPayment > 0) {
                    List<Double> moneyAmounts = MoneyDenominationUtils.calculateAmountsDefault(denominationValues, totalPayment);
                    suggestMoneyAdapter.addAll(moneyAmounts);
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(gridLayoutManager);
                // A spacing decoration is added on every call, so calling this method more than
                // once on the same view stacks the spacing.
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
                loadCashDenominations();
            } else {
                // When cash payment is disabled, only the title is hidden; the suggestion list is
                // never set up and suggestMoneyAdapter stays unassigned.
                suggestMoneyTitle.setVisibility(View.GONE);
            }

            List<Currency> currencyList = new ArrayList<>();
            List<CurrencyConverterModel> converter = new ArrayList<>(CommonUtils.dbOptionValues.getCurrencyConverter());
            for (CurrencyConverterModel currency : converter) {
                // Every converter model is marked inactive before being wrapped, so no foreign
                // currency starts out selected. The copy made above is a new list, but the models
                // inside it are the same objects held by dbOptionValues, so this flag change is
                // visible there too.
                currency.setActive(false);
                currencyList.add(new Currency(currency, true));
            }
            // The main currency is inserted at index 0 after the loop, so it is always the first
            // entry and is the only one built with false as the second argument; every converter
            // entry gets true.
            currencyList.add(0, new Currency(CommonUtils.getMainCurrencyModel(), false));

            currencyAdapter = new CurrencyAdapter(currencyList, pos -> selectCurrency(pos));
            rcvCurrency.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
            rcvCurrency.setAdapter(currencyAdapter);
            rcvCurrency.setItemAnimator(null);
            // Only the first converter.size() rows are refreshed, although the list holds one more
            // row because the main currency was inserted at index 0.
            currencyAdapter.notifyItemRangeChanged(0, converter.size());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
