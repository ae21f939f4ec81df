package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.QRPaymentDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();

    private PaymentActivity paymentActivity;
    private ConcurrencyDialog mobileCommonDialog;
    MobileConcurrencyDialog mobileConcurrencyDialog;

    private ListviewPaymentdapter paymentAdapter;
    private double paidAmount;
    double amount;
    Order order;
    SAInvoice invoice;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    private List<SAInvoiceDetail> invoiceDetails2;

    SAInvoicePayment payment;
    public SAInvoicePayment invoicePayment;

    boolean canEdit = true;
    LinearLayout containerLayout = null;
    ListView paymentListView;
    RadioButton cashRadio = null;
    Card selectedCard;
    PaymentStep paymentMode;
    private boolean isBankAccountDisabled = false;
    String bankAccountId;
    private List<Card> cards;
    private double expressCashAmount = 0;
    private PrintInfo printInfo = null;
    @BindView(R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    BSPaymentOptionDialog paymentOptionDialog;

    private ProgressDialog progressDialog2;
    @BindView(R.id.tvRecentInvoice)
    TextView tvRecentInvoice;
    private final int printRequestCode;
    private double discountRate;
    private boolean customerAmountSet;

    /**
     * Shown only when there is no current shift record. Any earlier concurrency dialog is
     * dismissed first, so at most one is on screen.
     */
    private void showClosedShiftDialog() {
        try {
            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShiftRecord == null) {
                if (mobileConcurrencyDialog != null) {
                    mobileConcurrencyDialog.dismiss();
                }
                mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {


                    }

                    @Override
                    public void onCancel(PushEventType type) {

                    }
                });
                mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCustomerTakeAmount(double amount) {
        try {
            this.amount = amount;
            tvMoneyCustomerTake.setText(formatAmount(amount));
            customerAmountSet = true;
            paymentAdapter.notifyDataSetChanged();
            // The adapter is set again after notifyDataSetChanged, so the list is fully rebuilt
            // with the new amount.
            paymentListView.setAdapter(paymentAdapter);

            // In final card payment the remaining amount is recomputed after the customer amount
            // changes. If anything is still owed, or express cash was already set, express cash is
            // forced on and its views are locked.
            if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                // paidAmount must be updated before setExpressCashMode runs, because that method
                // reads and overwrites it.
                paidAmount = calculateRemainingAmount();
                if (paidAmount > 0 || expressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashMode(true);
                    disableExpressCashViews();
                    resetReturnViews();
                }
            }
            refreshTipAndPaymentViews(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The view is disabled first to block repeated taps. A QRIS card pays the invoice's remaining
     * amount through the QR dialog before confirming; closing that dialog confirms nothing.
     */
    private void processQRPayment(View v, boolean isPrint) {
        try {
            CommonUtils.disableView(v);

            if (isQrisCard()) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        confirmPayment(isPrint);
                    }

                    @Override
                    public void onClose() {
                        dismissProgressDialog();
                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                qrPaymentDialog.setAmount(invoice.getRemainAmount());
                qrPaymentDialog.show(getChildFragmentManager());
            } else {
                confirmPayment(isPrint);
            }
        } catch (Exception e) {
            // Only the wait dialog is dismissed on failure; the disabled view is not re-enabled
            // here.
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }

    private void selectCardForOnlineOrder() {
        // Automatic card selection applies only when a discount rate is set and no customer amount
        // has been entered yet.
        if (discountRate > 0 && amount == 0) {
            // Delivery orders qualify only once their status is DELIVERING; other order types
            // qualify at once.
            if (order != null && (order.getEOrderType() != OrderType.DELIVERY || order.getOrderStatus() == OrderStatus.DELIVERING.getValue())) {
                if (cards != null && !cards.isEmpty()) {
                    for (Card card : cards) {
                        // Matches by card ID against the online order's card. If nothing matches,
                        // selectedCard keeps its previous value, but payment selection is still
                        // disabled.
                        if (TextUtils.equals(card.getCardID(), order.getCardIDOrderOnline())) {
                            selectedCard = card;
                            break;
                        }
                    }
                }
                paymentMode = PaymentStep.DISABLE_SELECT_PAYMENT;
                showPaymentPanel();
                markCheckoutAndRefresh(true);
            }
        }
    }

    final void loadInvoiceData(final SAInvoiceData saInvoiceData) {
        try {
            this.saveInvoiceWithExtension(saInvoiceData.getSaInvoice(), saInvoiceData.getSaInvoiceDetails(), saInvoiceData.getSaInvoicePayments(), false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reports through listen exactly once: success or a conflict type. Any exception becomes
     * UNKNOWN_EXCEPTION, so the caller always gets a callback that dismisses its wait dialog.
     */
    final void checkOrderConflict(Order order, ConflictResult listen) {
        try {
            // When mobile order saving is allowed, the latest order is fetched from the server.
            // Otherwise it is compared against the local database copy.
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                SaveOrderDataBussines.getInstance().getLatestOrderFromServer(order.getOrderID(), ListViewMode.ALL, OrderActionType.PAYMENT, new ConflictCheckListener(this, listen, order));
            } else {
                Order localOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (localOrder != null) {
                    // The checks run in order: paid, then canceled, then total changed. A paid
                    // order is reported as paid even if its total also differs.
                    if (localOrder.getEOrderStatus() == OrderStatus.PAID) {
                        listen.conflict(PushEventType.INVOICE_PAID);
                    } else if (localOrder.getEOrderStatus() == OrderStatus.CANCELED) {
                        listen.conflict(PushEventType.INVOICE_CANCEL);
                    } else if (order.getTotalAmount() != localOrder.getTotalAmount()) {
                        listen.conflict(PushEventType.INVOICE_CHANGED);
                    } else {
                        listen.success();
                    }
                } else {
                    // The order is missing from the local database, so it is treated as deleted.
                    listen.conflict(PushEventType.INVOICE_DELETE);
                }
            }
        } catch (Exception e) {
            listen.conflict(PushEventType.UNKNOWN_EXCEPTION);
            CommonUtils.logException(e);
        }
    }

    /**
     * Guards run in order: printing enabled, then promotion limit, then connectivity, then order
     * conflict check. Only after that are the printer connection settings checked.
     */
    private void printAndAccept(View view) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("GetPayment_PrintAndAccept", bundle);
        if (!CommonUtils.isPrintInvoiceEnabled()) {
            new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
            return;
        }

        if (!checkPromotionLimit()) {
            return;
        }
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                showWaitDialog();
                // When particular payment data exists, the conflict check runs against the
                // original order rather than the working copy.
                checkOrderConflict(paymentActivity.hasParticularData() ? paymentActivity.getPaymentParticularData().getOrderOriginal() : order, new ConflictResult() {
                    @Override
                    public void success() {
                        try {
                            // -1 matches no connect type, so when no value is stored both
                            // transport checks are skipped.
                            final int currentType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);

                            if (!CommonUtils.isNetworkAvailable(getActivity()) && currentType == ConnectType.WIFI.getValue()) {
                                dismissProgressDialog();
                                showCheckingWifiNetworkDialog();
                                return;
                            }

                            if (!(BluetoothAdapter.getDefaultAdapter().isEnabled()) && currentType == ConnectType.BLUETOOTH.getValue()) {
                                dismissProgressDialog();
                                showEnableBluetoothDialog();
                                return;
                            }

                            final PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                            // Printing via PC requires the hub ID, IP and port all to be
                            // non-blank. Otherwise the local printInfo must be configured.
                            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInforList != null && (printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC)) {
                                if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC())) {
                                    dismissProgressDialog();
                                    MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                    mdsTblock.show();
                                    return;
                                } else {
                                    processQRPayment(view, true);
                                }
                            } else {
                                if (printInfo == null) {
                                    dismissProgressDialog();
                                    MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                    mdsTblock.show();
                                    return;
                                } else {
                                    processQRPayment(view, true);
                                }
                            }
                        } catch (Exception ex) {
                            dismissProgressDialog();
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void conflict(PushEventType type) {
                        try {
                            dismissProgressDialog();
                            paymentActivity.showConcurrencyDialog(type, order, false);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // With no network, the user can retry the whole print flow or close the activity.
                showRetryConnectionDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        try {
                            onClickPrintInvoice(view);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int tag) {
                        try {
                            // Closes the payment screen when the user declines to retry.
                            getActivity().finish();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } else {
            showWaitDialog();
            checkOrderConflict(paymentActivity.hasParticularData() ? paymentActivity.getPaymentParticularData().getOrderOriginal() : order, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        final int currentType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);

                        if (!CommonUtils.isNetworkAvailable(getActivity()) && currentType == ConnectType.WIFI.getValue()) {
                            dismissProgressDialog();
                            showCheckingWifiNetworkDialog();
                            return;
                        }

                        if (!(BluetoothAdapter.getDefaultAdapter().isEnabled()) && currentType == ConnectType.BLUETOOTH.getValue()) {
                            dismissProgressDialog();
                            showEnableBluetoothDialog();
                            return;
                        }

                        final PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                        if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInforList != null && (printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC)) {
                            if (CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPIDPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubPortPC()) || CommonUtils.isNullOrBlank(printInforList.getPrinterHubIPPC())) {
                                dismissProgressDialog();
                                MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                mdsTblock.show();
                                return;
                            } else {
                                processQRPayment(view, true);
                            }
                        } else {
                            if (printInfo == null) {
                                dismissProgressDialog();
                                MessageDialog2 mdsTblock = new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print));
                                mdsTblock.show();
                                return;
                            } else {
                                processQRPayment(view, true);
                            }
                        }
                    } catch (Exception ex) {
                        dismissProgressDialog();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void conflict(PushEventType type) {
                    dismissProgressDialog();
                    paymentActivity.showConcurrencyDialog(type, order, false);
                }
            });
        }
    }

    private void loadRecentInvoice(String detailID) {
        // With the option off or no detail ID, the row is hidden without a request.
        if (!CommonUtils.dbOptionValues.isShowRecentSAInvoice() || CommonUtils.isNullOrBlank(detailID)) {
            lnRecentInvoice.setVisibility(View.GONE);
            return;
        }
        showWaitDialog();
        try {
            CommonService.getInstance().getRecentSaInvoices(getActivity(), detailID, new IRequestListener<RecentSAInvoiceResponse>() {
                @Override
                public void onResponse(RecentSAInvoiceResponse recentSAInvoiceResponse) {
                    try {
                        dismissProgressDialog();
                        if (recentSAInvoiceResponse == null || recentSAInvoiceResponse.getRefDate() == null) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        Calendar c = Calendar.getInstance();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(recentSAInvoiceResponse.getRefDate());
                        // Whole days between now and the invoice's RefDate, truncated by integer
                        // division; e.g. 90,000,000 ms gives 1 day. A RefDate in the future gives
                        // a negative value, and that hides the banner.
                        long diffMilis = (c.getTimeInMillis() - cal.getTimeInMillis()) / 1000 / 60 / 60 / 24;
                        // Only invoices from the last 365 days are shown; older ones and ones
                        // dated in the future hide the recent-invoice row.
                        if (diffMilis > 365 || diffMilis < 0) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        String strOffDate;
                        // The shown day count comes from calendar days, not from the
                        // elapsed-millisecond figure, so an invoice from late yesterday counts as
                        // 1 day even when fewer than 24 hours have passed.
                        if (c.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
                            strOffDate = String.valueOf(c.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR));
                        } else {
                            // The year boundary is crossed only once, because the check above
                            // keeps the gap within 365 days. The length of the invoice's year is
                            // added; e.g. now is day 10 and RefDate is day 360 of a non-leap year,
                            // so 10 + 365 - 360 = 15.
                            if (DateUtils2.isLeapYear(cal)) {
                                strOffDate = String.valueOf(c.get(Calendar.DAY_OF_YEAR) + 366 - cal.get(Calendar.DAY_OF_YEAR));
                            } else {
                                strOffDate = String.valueOf(c.get(Calendar.DAY_OF_YEAR) + 365 - cal.get(Calendar.DAY_OF_YEAR));
                            }
                        }
                        lnRecentInvoice.setVisibility(View.VISIBLE);
                        String strDate = DateUtils2.formatDate(recentSAInvoiceResponse.getRefDate(), "dd/MM/yyyy (HH:mm)");

                        tvRecentInvoice.setText(Html.fromHtml(getString(R.string.payment_header_recent_invoice_date_value, strDate, strOffDate)));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    try {
                        dismissProgressDialog();
                        lnRecentInvoice.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
            dismissProgressDialog();
            lnRecentInvoice.setVisibility(View.GONE);
        }
    }

    /**
     * A short test connection: the printer is disconnected right after success or failure, and
     * only the connected flag and the status text are kept.
     */
    private void connectPrinter(PrintInfo printInfo) {
        if (printInfo == null) {
            return;
        }
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            ReceiptPrinter receiptPrinter = new ReceiptPrinter(getActivity(), printInfoWrapper);
            receiptPrinter.connect4(new IConnectCallback() {
                @Override
                public void onStartConnecting(String p0) {

                }

                @Override
                public void onConnectionSuccess(String p0) {
                    try {
                        printInfo.setConnected(true);
                        receiptPrinter.disconnect4();
                        setConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String p0, String p1) {
                    try {
                        printInfo.setConnected(false);
                        receiptPrinter.disconnect4();
                        setConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String p0) {

                }
            });


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setExpressCashMode(boolean isEnabled) {
        // Khi chọn checkbox, gán toàn bộ paidAmount vào expressCashAmount
        double newPaidAmount = paidAmount = calculateRemainingAmount();
        if (isEnabled) {
            // When enabled, the whole remainder moves to expressCashAmount and paidAmount drops to
            // 0, so one amount is never counted in both fields.
            expressCashAmount = newPaidAmount;
            paidAmount = 0;
        } else {
            // When disabled, paidAmount keeps the freshly computed remainder and express cash is
            // cleared.
            expressCashAmount = 0;
        }
    }

    /**
     * RefDate, CreatedDate and ModifiedDate share one GMT timestamp. A partial payment leaves the
     * invoice NOT_PAY.
     */
    private void initInvoiceData(SAInvoice saInvoice, boolean isPartialPayment) {
        try {
            Date cmd2 = DateUtils2.getCurrentGmtDate();
            saInvoice.setRefDate(cmd2);
            saInvoice.setCreatedDate(cmd2);
            if (isPartialPayment) {
                saInvoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            } else {
                saInvoice.setEPaymentStatus(PaymentStatus.PAID);
            }

            saInvoice.setModifiedDate(cmd2);
            ShiftRecord currentRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // The shift ID is set only when a shift is open; otherwise any existing value is kept.
            if (currentRecord != null) {
                saInvoice.setShiftRecordID(currentRecord.getShiftRecordID());
            }
            saInvoice.setEmployeeID(CommonUtils.getCachedUserId());
            saInvoice.setModifiedBy(CommonUtils.getCachedUserFullName2());
            saInvoice.setCreatedBy(CommonUtils.getCachedUserFullName2());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * The bank account is locked only for a bank-card deposit whose record holds a non-blank
     * account ID. bankAccountId is not cleared in the other branches.
     */
    private void checkDepositBankAccount() {
        try {
            String depositRefID = invoice.getDepositRefID();
            if (CommonUtils.isNullOrBlank(depositRefID)) {
                this.isBankAccountDisabled = false;
                return;
            }
            if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                BADeposit deposit = SQLiteBADepositBL.getInstance().getBADepositByID(depositRefID);
                if (deposit != null) {
                    bankAccountId = deposit.getBankAccountID();
                    isBankAccountDisabled = !CommonUtils.isNullOrBlank(bankAccountId);
                } else {
                    isBankAccountDisabled = false;
                }
            } else {
                isBankAccountDisabled = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
