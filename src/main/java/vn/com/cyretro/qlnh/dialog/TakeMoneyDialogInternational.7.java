package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import cashdrawer.CashDrawerController;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Cash;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private Order order;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private BankAccountAdapter bankAccountAdapter;
    private List<SAInvoicePayment> invoicePayments;
    private List<BankAccount> bankAccounts;
    private double returnAmount = 0;
    String bankAccountId;
    private boolean bankAccountLocked = false;
    private boolean isEditMode;
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    private CurrencyConverterModel currencyConverter;
    PaymentFragment paymentFragment;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    private Context context;
    ITakeMoneyDataProvider dataProvider;
    private SAInvoice invoice;
    boolean isConverting = false;
    private TextView cardAmountText;
    private TextView cashAmountText;
    private PrintInfo printInfo;
    private CheckBox cashCheckBox;
    private TextView amountText;
    private TextView changeText;
    private LinearLayout depositLayout;
    private LinearLayout buttonLayout;
    private SAInvoice originalInvoice;

    /**
     * An invoice tied to a deposit is pinned to that deposit's bank account. A missing deposit
     * record clears the id and leaves the account selectable.
     */
    private void loadDepositBankAccount() {
        try {
            if (CommonUtils.isNullOrBlank(invoice.getDepositRefID()))
                bankAccountLocked = false;
            else {
                BADeposit deposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (deposit != null) {
                    bankAccountId = deposit.getBankAccountID();
                    bankAccountLocked = true;
                } else {
                    bankAccountId = "";
                    bankAccountLocked = false;
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void refreshCashList() {
        try {
            // A negative remaining amount (overpaid) is treated as zero.
            double remainingAmount = paymentsDetailAdapter.getRemainingAmount();
            double cashAmount = 0;

            if (remainingAmount < 0) {
                remainingAmount = 0;
            }

            if (!hasNoPaymentDetails()) {
                cashAmount = remainingAmount;
            }

            List<Cash> cashList;
            // With no payment lines yet, the cash suggestions are built from the adapter's limit
            // and the preset cash amount stays 0. Otherwise, both the suggestions and the preset
            // use the remaining amount.
            if (hasNoPaymentDetails()) {
                cashList = buildCashList(paymentsDetailAdapter.getLimit(), cashAmount);
            } else {
                cashList = buildCashList(remainingAmount, cashAmount);
            }

            cashAdapter.setData(cashList);
            cashAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chooses the spinner row. With no current id, the cached last account is used, falling back
     * to the first account; the cache is rewritten only when the cached id is no longer listed. A
     * preset id that is not listed empties the adapter instead of falling back. With no accounts
     * at all, the section is hidden.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (CommonUtils.isNullOrBlank(bankAccountId)) {
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        boolean isChooseBankAccount = false;
                        for (int i = 0; i < bankAccounts.size(); i++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                isChooseBankAccount = true;
                                spnBankAccount.setSelection(i);
                                break;
                            }
                        }
                        if (!isChooseBankAccount) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                } else {
                    boolean isChooseBankAccount = false;
                    for (int i = 0; i < bankAccounts.size(); i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            isChooseBankAccount = true;
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                    if (!isChooseBankAccount) {
                        bankAccountAdapter.setBankAccounts(new ArrayList<>());
                    }
                }
            } else {
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateCustomerSmsStatus(Customer customer, String data) {
        try {
            // Only a parseable, successful service reply marks the SMS as sent and saves the
            // customer. An empty reply or a parse failure leaves the customer unchanged.
            if (!TextUtils.isEmpty(data)) {
                FiveFoodServiceOutput response = GsonHelper.getDefaultGson().fromJson(data, FiveFoodServiceOutput.class);
                if (response != null && response.isSuccess()) {
                    customer.setSmsSent(true);
                    SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceID) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            // Voucher and membership payments are dropped. An empty result from the database, or
            // an exception, returns null rather than an empty list.
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> paymentList = new ArrayList<>();
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEPaymentType() != PaymentType.VOUCHER && payment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                        paymentList.add(payment);
                    }
                }
                return paymentList;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * The cash box is always checked, even when not read-only. isConverting is raised before
     * onDepositChecked so that the handler can tell this call apart from a user action.
     */
    private void setReadOnlyMode(boolean isReadOnly) {
        cashCheckBox.setChecked(true);
        if (isReadOnly) {
            depositLayout.setEnabled(false);
            depositLayout.setAlpha(0.5F);
            cashCheckBox.setClickable(false);
            changeText.setClickable(false);
            amountText.setEnabled(false);
            amountText.setBackgroundColor(Color.TRANSPARENT);
        }
        isConverting = true;
        onDepositChecked();
    }

    /**
     * Caps the live point payment so that it fits the amount left after vouchers and deposit.
     */
    private void adjustPointPayment() {
        boolean hasPoint = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();
        double pointAmount = hasPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0;
        // Amount still owed after vouchers and deposit. Vouchers are floored at zero before the
        // deposit is subtracted, and the result is floored again. For example, total 100, vouchers
        // 30 and deposit 50 leave 20; total 100 with vouchers 120 gives max(-20, 0) - 50 = -50,
        // which is clamped to 0.
        double remainingAmount = PreciseNumber.subtract2(Math.max(
                PreciseNumber.subtract2(invoice.getTotalAmount(),
                        invoice.getTotalVoucherAmount()).getValue(), 0),
                invoice.getDepositAmount()).getValue();
        if (remainingAmount < 0) {
            remainingAmount = 0;
        }
        if (hasPoint) {
            // A point payment may never exceed what is still owed. With 20 owed, a point amount of
            // 35 is cut to 20. A point payment marked DELETE is treated as absent and left
            // untouched.
            if (pointAmount > remainingAmount) {
                pointAmount = remainingAmount;
            }
            dataProvider.getSAInvoicePaymentPoint().setAmount(pointAmount);
        }
    }


    /**
     * The order is significant: the success message, the entertainment print, events, resetState
     * and only then the listener. Edit or cancel history is not saved when the locale is GERMANY.
     */
    private void onPaymentSuccess3(SAInvoice saInvoice, SaveSAInvoiceListener saveSAInvoiceListener, List saInvoiceDetailForSaveList, List detailSaveList, List itemChangedList) {
        new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveInvoicePrintEntertainment(saInvoice);
        EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
        EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
        resetState();
        saveSAInvoiceListener.onSuccess(new SAInvoiceData(saInvoice, saInvoiceDetailForSaveList, invoicePayments, null, null, null));
        if (PermissionManager.getNational() != NationalLocale.GERMANY) {
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(originalInvoice, saInvoice, detailSaveList, saInvoiceDetailForSaveList, itemChangedList, invoicePayments);
        }
    }

    private void printInvoiceViaDevice() {
        try {
            // The coupon is locked before the print button is set up; any exception is only
            // logged.
            lockCoupon(this::setupPrintButton);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processVoucherAndSave(VoucherCardInfo paymentVoucherCardInfo, VoucherCardInfo oldVoucherCardInfo, SAInvoice saInvoice, SaveSAInvoiceListener saveSAInvoiceListener, List saInvoiceDetailForSaveList, List detailSaveList, List itemChangedList, Boolean pairCoupon) {
        // A voucher is added only when it has balance left and differs from the previous one
        boolean isAddVoucher = true;
        // oldVoucherCardInfo must be non-null; only its voucher card may be null. A card with no
        // positive remaining balance is never added.
        if (paymentVoucherCardInfo.getVoucherCard() == null ||
                !(paymentVoucherCardInfo.getVoucherCard().getRemainAmount() > 0)) {
            isAddVoucher = false;
        } else if (oldVoucherCardInfo.getVoucherCard() != null &&
                !paymentVoucherCardInfo.getVoucherCard().getVoucherCardID().equals(oldVoucherCardInfo.getVoucherCard().getVoucherCardID())) {
            isAddVoucher = true;
        } else if (oldVoucherCardInfo.getVoucherCard() == null) {
            isAddVoucher = true;
        } else {
            isAddVoucher = false;
        }
        handleVoucherPayment(saInvoice, paymentVoucherCardInfo.getVoucherCard(), isAddVoucher, () -> {
            onPaymentSuccess3(saInvoice, saveSAInvoiceListener, saInvoiceDetailForSaveList, detailSaveList, itemChangedList);
        });
    }

    final void handleInvoiceAfterPayment(SAInvoice saInvoice) {
        try {
            // Only edited invoices of member customers without continuous reference numbers are
            // sent on. A delivery order with a booking id goes through completeDelivery instead of
            // sendInvoiceTo5Food.
            if (isEditMode && isMemberCustomer() && !paymentFragment.isContinuousRefNo()) {
                boolean isSendFiveFood = true;
                Order order = dataProvider.getOrder();
                if (order != null) {
                    if (PermissionManager.getInstance().isDelivery5FoodEnabled() && order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
                        isSendFiveFood = false;
                        completeDelivery(saInvoice, order);
                    }
                }
                if (PermissionManager.getInstance().isMemberShipAllowed() && isSendFiveFood)
                    paymentFragment.sendInvoiceTo5Food(saInvoice, dataProvider.getSAInvoiceDetailForSaveList(), invoicePayments, paymentFragment.getInvoiceCoupon());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void openCashBox() {
        try {
            // The drawer opens only when some cash was taken and the setting is on.
            if (paymentsDetailAdapter.getCashTotal() > 0 && CachedPreferences.getInstance().getBoolean("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo info = PrintCommon.getCachedBillInfo();
                CashDrawerController cashDrawerController = new CashDrawerController(context, info);
                cashDrawerController.openCashBoxSilently();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void printInvoiceWithConnectionCheck() {
        PrintInfoList cachedPrintData = CommonUtils.getCachedPrintDataBills();
        boolean isPrintDirectViaPc = PermissionManager.getInstance().isPrintInvoiceDirectViaPc();
        // Printing via PC needs all three hub values. If any is blank, the PC settings dialog is
        // shown instead of printing.
        if (isPrintDirectViaPc && cachedPrintData != null && cachedPrintData.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (!CommonUtils.isNullOrBlank(cachedPrintData.getPrinterHubIPIDPC()) &&
                    !CommonUtils.isNullOrBlank(cachedPrintData.getPrinterHubPortPC()) &&
                    !CommonUtils.isNullOrBlank(cachedPrintData.getPrinterHubIPPC())) {
                printInvoiceViaDevice();
            } else {
                PrintDispatcher.showPrintViaPcSettingsDialog(context, getFragmentManager());
            }
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrinterSettingDialog();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                printInvoiceViaDevice();
            } else {
                // With WIFI selected but no network, the user is offered the system settings.
                // Cancelling does nothing, and nothing is printed.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                printInvoiceViaDevice();
            } else {
                // With Bluetooth off, confirming turns it on, but printing is not retried
                // automatically.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        BluetoothUtils2.setBluetoothEnabled(getContext(), true);
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            }
        } else {
            printInvoiceViaDevice();
        }
    }

    /**
     * The converter is stored first, because both the amount text and the change conversion read
     * it.
     */
    private void setCurrencyConverter(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        this.amountText.setText(getRemainAmountText());
        updateReturnMoneyConversion();
    }

    /**
     * Auto-logout is signalled through EventBus only when it is selected for this action type.
     */
    final void checkAutoLogout(PosActionType actionType) {
        try {
            if (CommonUtils.isAutoLogoutSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The order is refreshed before printing, and the auto-logout check runs last, after every
     * other step has been triggered.
     */
    private void onPaymentFinished(SAInvoiceData saInvoiceData) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        refreshOrderFromFragment();
        printInvoiceAndFinish(saInvoiceData.getSaInvoice());
        fillCustomerTel(saInvoiceData.getSaInvoice());
        markOrderOnlineDone();
        checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    }

    /**
     * Cancel and both finish buttons are toggled together, so no action can start while another is
     * in progress.
     */
    final void setActionButtonsEnabled(boolean enabled) {
        try {
            btnCancel.setEnabled(enabled);
            btnFinish.setEnabled(enabled);
            btnPrintAndFinish.setEnabled(enabled);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Decides whether the order can still be paid. Every path ends in exactly one ConflictResult
     * call, except the local PAID, CANCELED and missing cases, which hand off to
     * paymentFragment.checkOrderPaymentAllowed instead.
     */
    private void checkOrderConflict(Order order, ConflictResult conflictResult) {
        try {
            // An invoice already being edited skips the conflict check entirely.
            if (paymentFragment.isEditingInvoice) {
                conflictResult.success();
            } else if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderList) {
                            try {
                                if (orderList != null && orderList.size() > 0 && orderList.get(0).getLatestOrder() != null) {
                                    Order latestOrder = orderList.get(0).getLatestOrder();
                                    if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                                    } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                    } else if (latestOrder.getTotalAmount() != order.getTotalAmount()) {
                                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                                    } else {
                                        conflictResult.success();
                                    }
                                } else {
                                    // An empty server reply, or one without a latest order, is
                                    // treated as the order having been deleted.
                                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                                }
                            } catch (Exception exception) {
                                conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                CommonUtils.logException(exception);
                            }
                        }

                        @Override
                        public void error() {
                            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                        }
                    });
                } else {
                    // With the server check enabled but no network, the user may retry, which
                    // re-runs this method, or abandon the payment dialogs.
                    showRetryPrintDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                checkOrderConflict(order, conflictResult);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            try {
                                paymentFragment.dismissDialogs();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            } else {
                // Without mobile order saving, the check runs against the local database only.
                Order localOrderCheck = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (localOrderCheck != null) {
                    if (localOrderCheck.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.checkOrderPaymentAllowed(PushEventType.INVOICE_PAID, localOrderCheck);
                    } else if (localOrderCheck.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.checkOrderPaymentAllowed(PushEventType.INVOICE_CANCEL, localOrderCheck);
                    } else if (order.getTotalAmount() != localOrderCheck.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        conflictResult.success();
                    }
                } else {
                    paymentFragment.checkOrderPaymentAllowed(PushEventType.INVOICE_DELETE, localOrderCheck);
                }
            }
        } catch (Exception e) {
            // Any unexpected error is reported as a conflict, so payment never proceeds after a
            // failed check.
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps the invoice's converted change in step with the selected currency. It reads
     * returnAmount, so that value must be current before this call.
     */
    private void updateReturnMoneyConversion() {
        // A foreign currency stores the change divided by the exchange rate, together with its
        // currency code. For example, a change of 50000 at a rate of 25000 is stored as 2. The
        // main currency stores the change unchanged, with a null code.
        if (!currencyConverter.getCurrencyID().equals(CommonUtils.AppSettings.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            double exchangeRate = currencyConverter.getExchangeRate();
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide2(returnAmount, exchangeRate).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(returnAmount);
        }
    }
}
