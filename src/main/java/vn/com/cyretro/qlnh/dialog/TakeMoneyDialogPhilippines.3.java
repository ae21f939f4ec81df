package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import java.math.BigDecimal;
import java.util.List;

import cashdrawer.CashDrawerController;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    String bankAccountId;
    TextView changeAmountView;
    boolean isFinishing;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines paymentFragment;
    private LinearLayout debtLayout;
    private MISAEditTextCalculator amountCalculator;
    private CheckBox cbDeliveryPartner;
    private CheckBox cbDebit;
    private TextView customerDetailText;
    private TextView debtValueText;
    private CheckBox printEntertainCheckBox;
    private SAInvoice invoice;
    private Context context;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private PrintInfo printInfo;
    private double cardAmount = 0.0;
    private double bankAmount = 0.0;
    private double changeAmount = 0.0;
    private double debitAmount = 0.0;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private List<BankAccount> bankAccounts;
    private boolean isBankAccountLocked = false;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    // Inserts a keypad value at the caret, reformats the amount and keeps the caret in place.
    private void inputKey(String buttonValue) {

        String newVal;
        int posFrom, posTo;
        boolean isAddCharacterToEnd = false;

        boolean isNegative = false;
        int parseCaret = 0;
        try {
            newVal = buttonValue;
            String currentVal = amountCalculator.getText().toString();
            // Empty or a lone 0 is replaced outright rather than edited: a separator becomes 0
            // plus separator, the triple-zero key becomes 0, any other key becomes the whole text.
            if (currentVal.length() == 0 || currentVal.equals("0")) {
                if (buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    newVal = "0" + buttonValue;
                } else if (buttonValue.equals(getString(R.string.key000))) {
                    newVal = "0";
                }
                amountCalculator.setText(newVal);
                amountCalculator.setSelection(newVal.length());
                return;
            }


            posFrom = amountCalculator.getSelectionStart();
            posTo = amountCalculator.getSelectionEnd();
            // A leading minus is stripped and both selection ends shifted left by one so the
            // formatting works on the unsigned digits; both are clamped to zero in case the caret
            // sat before the sign.
            if (currentVal.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                isNegative = true;
                currentVal = currentVal.substring(1);
                posFrom--;
                posTo--;
                if (posTo < 0) {
                    posTo = 0;
                }
                if (posFrom < 0) {
                    posFrom = 0;
                }
            }
            if (buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                // With the caret at the end, only the integer part before the caret is kept and
                // the separator appended unformatted, because formatting a trailing separator
                // would strip it.
                if (posTo == currentVal.length()) {
                    String tempParse = currentVal.substring(0, posFrom);
                    parseCaret = formatAmountInput(tempParse).length() - tempParse.length();
                    newVal = tempParse + buttonValue;
                } else {
                    // When everything after the selection parses to zero and holds no operator,
                    // reformatting would drop the new separator as a trailing fraction, so it is
                    // re-appended and the caret is moved to the end.
                    if (!currentVal.substring(posTo).contains(getString(R.string.common_label_plus))
                            && !currentVal.substring(posTo).contains(getString(R.string.common_label_minus))
                            && CommonUtils.parseDouble(currentVal.substring(posTo)).doubleValue() == 0.0 && buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                        isAddCharacterToEnd = true;
                    }
                    String tempParse = currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo);
                    // The separator is inserted mid-number and the text reformatted; parseCaret
                    // records how many grouping characters the reformat added or removed so the
                    // caret can be shifted.
                    newVal = formatAmountInput(tempParse);
                    parseCaret = newVal.length() - tempParse.length();
                    if (isAddCharacterToEnd) {
                        newVal = newVal + String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    }
                }
            } else {
                if (CommonUtils.parseDouble(currentVal.substring(posTo)).doubleValue() == 0.0 && buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    isAddCharacterToEnd = true;
                }
                String decimalSeparator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                String decimalSeparatorAddZero = decimalSeparator + "0";
                if (buttonValue.equals("0")) {
                    // Typing 0 at the end right after a separator or a separator plus zero would
                    // be lost by reformatting, so the formatted text gets separator plus zero
                    // appended and the caret goes to the end.
                    if (posTo == amountCalculator.length() && (currentVal.substring(posTo - 1).equals(decimalSeparator)
                            || posTo >= 2 && currentVal.substring(posTo - 2).equals(decimalSeparatorAddZero))) {
                        newVal = formatAmountInput(currentVal) + decimalSeparatorAddZero;
                        isAddCharacterToEnd = true;
                    } else {
                        String tempParse = currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo);
                        newVal = formatAmountInput(tempParse);
                    }
                } else {
                    String tempParse = currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo);
                    newVal = formatAmountInput(tempParse);
                }
                parseCaret = newVal.length() - (currentVal.substring(0, posFrom) + buttonValue + currentVal.substring(posTo)).length();
            }
            // The minus is put back after formatting, so the caret shift grows by one to step over
            // it.
            if (isNegative) {
                ++parseCaret;
                newVal = String.format("%s%s", getString(R.string.common_label_minus), newVal);
            }
            amountCalculator.setText(newVal);
            if (isAddCharacterToEnd) {
                parseCaret = newVal.length();
                amountCalculator.setSelection(parseCaret);
            } else if (buttonValue.equals(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                // After a separator the caret sits right after it and ignores the formatting
                // shift.
                parseCaret = posFrom + buttonValue.length();
                amountCalculator.setSelection(parseCaret);
            } else {
                // The caret lands after the inserted key plus the change in length from
                // formatting, capped at the text length; for example inserting 5 into 1,234 at the
                // end gives 12,345, so the caret lands after the 5.
                parseCaret = posFrom + buttonValue.length() + parseCaret;
                if (parseCaret > newVal.length()) {
                    parseCaret = newVal.length();
                }
                amountCalculator.setSelection(parseCaret);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * An SMS is sent only when the order has a customer and a phone number; the number sent is the
     * invoice's, not the order's.
     */
    final void fillCustomerPhone(SAInvoice sAInvoice) {
        try {
            Order order = dataProvider.getOrder();
            if (order == null) {
                return;
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerID())) {
                return;
            }
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                return;
            }

            sendIntroduceSms(sAInvoice.getCustomerTel());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The adapter reports the remaining amount with the opposite sign, so it is negated here; zero
     * is left alone so the result is never -0.0.
     */
    private double getRemainingAmount() {
        double result = 0.0;
        try {
            result = paymentsDetailAdapter.getRemainingAmount();
            if (result != 0.0) {
                result = BigDecimalUtils.multiply3(result, -1.0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return result;
    }

    private void payWithCard(Card card) {
        try {
            applyCardPayment(card);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs only while the dialog is finishing, so the print-entertainment flag is stored only once
     * payment completes.
     */
    private void updatePrintEntertainment(SAInvoice sa) {
        if (!isFinishing) {
            return;
        }
        try {
            SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(sa.getRefID());
            sa.setPrintEntertainment(printEntertainCheckBox.isChecked());
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(sa, invoiceExtension);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Caps the loyalty-point payment at what is still receivable: total minus vouchers, floored at
     * zero, minus deposit, floored at zero again. For example total 1000, vouchers 200, deposit
     * 300 leaves 500, so 700 points are cut to 500.
     */
    private void clampPaymentAmount() {
        // Points count only when a point payment exists and is not marked for deletion.
        boolean isHasPoint = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();
        double pointToSpend = isHasPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0.0;
        double maxReceivableAmount = PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();
        maxReceivableAmount = PreciseNumber.subtract2(Math.max(maxReceivableAmount, 0.0), invoice.getDepositAmount()).getValue();
        maxReceivableAmount = maxReceivableAmount < 0.0 ? 0.0 : maxReceivableAmount;

        if (isHasPoint) {
            pointToSpend = pointToSpend > maxReceivableAmount ? maxReceivableAmount : pointToSpend;
            dataProvider.getSAInvoicePaymentPoint().setAmount(pointToSpend);
        }
    }

    /**
     * The bank account row is hidden when there are no accounts, no payment rows, or only cash;
     * the chosen account is cleared then unless a deposit has locked it.
     */
    private void updateBankAccountView() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentsDetailAdapter == null ||
                    paymentsDetailAdapter.onlyKey("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                if (!isBankAccountLocked) {
                    bankAccountId = "";
                }
                return;
            }
            llBankAccount.setVisibility(View.VISIBLE);

            // When a deposit locks the account the spinner is disabled and shown greyed so the
            // deposit's account cannot be changed.
            restoreBankAccountSelection();
            if (isBankAccountLocked) {
                spnBankAccount.setEnabled(false);
                spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
            } else {
                spnBankAccount.setEnabled(true);
                spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // An amount is valid only while it stays below 1E15.
    private boolean isAmountValid(double fInputAmount) {
        try {
            return BigDecimal.valueOf(1e15).compareTo(BigDecimal.valueOf(fInputAmount)) == 1;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    private void openCashBox() {
        try {
            // The drawer opens only if some cash was taken and the open-by-cash setting is on.
            boolean applyOpenCashBox = paymentsDetailAdapter.getCashTotal() > 0;
            if (applyOpenCashBox
                    && CachedPreferences.getInstance().getBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo printInfo = PrintCommon.getCachedBillInfo();
                CashDrawerController cashDrawerController = new CashDrawerController(context, printInfo);
                cashDrawerController.openCashBoxSilently();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true when delivery confirmation is not required or when checking throws; otherwise
     * it blocks voucher payments, a payment method that differs from the deposit's method, or any
     * debit without a deposit, after showing a message.
     */
    private boolean validatePayment(Card card) {
        try {
            if (!requiresDeliveryConfirm()) {
                return true;
            }
            if (hasVoucherPayments()) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required));
                dialog.show();
                return false;
            }

            if (hasDeposit()) {
                // A bank-transfer deposit forbids paying the rest in cash.
                if (TextUtils.equals(card.getCardID(), "CASH")
                        && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required));
                    dialog.show();
                    return false;
                }
                if (TextUtils.equals(card.getCardID(), "CASH")) {
                    if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required));
                        dialog.show();
                        return false;
                    }
                } else {
                    // A cash deposit forbids paying the rest by any non-cash card.
                    if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required));
                        dialog.show();
                        return false;
                    }
                }

            } else if (debitAmount > 0.0) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required));
                dialog.show();
                return false;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return true;
    }

    /**
     * Printing via a PC needs the hub id, IP and port; if any is blank the PC settings dialog is
     * shown instead of printing.
     */
    private void printReceipt() {

        PrintInfoList printInfoList = CommonUtils.getCachedPrintDataBills();
        if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPIDPC())
                    || CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC())
                    || CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC())
            ) {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
            } else {
                printAndFinish();
            }
            return;
        }

        // No printer address means printing is not set up, so the settings dialog is shown first.
        if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrinterSettingDialog();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                printAndFinish();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int button) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }

                    @Override
                    public void clickButtonNegative(int button) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                printAndFinish();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int button) {
                        BluetoothUtils2.setBluetoothEnabled(getContext(), true);
                    }

                    @Override
                    public void clickButtonNegative(int button) {
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else {
            printAndFinish();
        }

    }

    /**
     * With debit checked the remaining amount goes to the bank amount and change is zero;
     * otherwise it is all change.
     */
    private void toggleCash() {
        try {
            double remainingAmount = getRemainingAmount();
            if (cbDebit.isChecked()) {
                bankAmount = remainingAmount;
                changeAmount = 0.0;
            } else {
                changeAmount = remainingAmount;
                bankAmount = 0.0;
            }
            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Ticking the delivery partner moves the change into the card amount with its sign flipped and
     * clears change; unticking restores change from the remaining amount.
     */
    private void toggleDebit() {
        try {
            if (cbDeliveryPartner.isChecked()) {
                if (debitAmount == 0.0) {
                    updateDebitVisibility(false);
                }
                cardAmount = changeAmount * -1.0;
                changeAmount = 0.0;
            } else {
                updateDebitVisibility(true);
                cardAmount = 0.0;
                changeAmount = getRemainingAmount();
            }
            refreshViews();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks whether the order changed elsewhere before paying. Editing a paid invoice skips the
     * check. Online, the server's latest order decides; offline the local database decides.
     */
    private void checkOrderConflict(Order currentOrder, ConflictResult conflictResult) {
        try {
            if (paymentFragment.editInvoiceAfterPaid) {
                conflictResult.success();
                return;
            }
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    SaveOrderDataBussines.getInstance().getLatestOrderFromServer(currentOrder.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                            try {
                                // An empty reply or missing latest order is treated as the order
                                // having been deleted.
                                if (orderDataLatestResponses != null && orderDataLatestResponses.size() > 0 && orderDataLatestResponses.get(0).getLatestOrder() != null) {
                                    Order orderStored = orderDataLatestResponses.get(0).getLatestOrder();
                                    if (orderStored.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                                    } else if (orderStored.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                    } else {
                                        // Totals are compared with exact double equality, so any
                                        // difference counts as a change.
                                        if (orderStored.getTotalAmount() != currentOrder.getTotalAmount()) {
                                            conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                                        } else {
                                            conflictResult.success();
                                        }
                                    }
                                } else {
                                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                                }
                            } catch (Exception ex) {
                                conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }
                    });
                } else {
                    // With no network the user may retry the whole check or close the payment
                    // screen.
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int button) {
                            try {
                                checkOrderConflict(currentOrder, conflictResult);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }

                        }

                        @Override
                        public void clickButtonNegative(int button) {
                            try {
                                paymentFragment.dismissAndFinish();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                // On the local path paid, canceled and deleted orders go to paymentFragment.canPay
                // and conflictResult gets no callback.
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrder.getOrderID());
                if (order != null) {
                    if (order.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.canPay(PushEventType.INVOICE_PAID, order);
                    } else if (order.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.canPay(PushEventType.INVOICE_CANCEL, order);
                    } else if (currentOrder.getTotalAmount() != order.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        conflictResult.success();
                    }
                } else {
                    // The order passed here is always null, since this branch runs only when the
                    // lookup found nothing.
                    paymentFragment.canPay(PushEventType.INVOICE_DELETE, order);
                }
            }
        } catch (Exception ex) {
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(ex);
        }
    }

    /**
     * Buttons are disabled before saving so the invoice cannot be submitted twice; they are not
     * re-enabled here, even on an exception.
     */
    final void saveInvoice(SAInvoice invoice) {
        setButtonsEnabled(false);
        try {
            applyInvoiceAutoId(invoice);
            if (CommonUtils.isPrintInfoViaPc()) {
                printSAInvoice(invoice);
            } else {
                saveInvoiceOffline(invoice);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean isIntegerInput() {
        try {
            return !amountCalculator.getText().toString().contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    final void refreshOrder() {
        if (paymentFragment != null) {
            SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
        }
    }

    /**
     * A deposit fixes the bank account to the deposit's and locks it; a deposit id whose record is
     * missing clears the account and unlocks it.
     */
    private void loadDeposit() {
        try {
            boolean isNoDeposit = CommonUtils.isNullOrBlank(invoice.getDepositRefID());
            if (isNoDeposit) {
                isBankAccountLocked = false;
                return;
            }
            BADeposit bADeposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
            if (bADeposit != null) {
                bankAccountId = bADeposit.getBankAccountID();
                isBankAccountLocked = true;
            } else {
                bankAccountId = "";
                isBankAccountLocked = false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
