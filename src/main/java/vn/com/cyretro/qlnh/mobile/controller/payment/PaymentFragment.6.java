package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.PrintCallType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Payment screen for one order's invoice: builds the SAInvoice with its details and payments,
 * drives VAT and service-fee toggles, saves drafts and prints through a local printer or the PC
 * printer hub.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    private ListviewPaymentdapter paymentAdapter;
    public SAInvoicePayment invoicePayment;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;

    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    private double paidAmount;

    ListView paymentListView;
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;

    Order order;
    SAInvoiceCoupon invoiceCoupon;
    private List<Promotion> promotions;
    SAInvoice invoice;
    SAInvoicePayment payment;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> extraOrderDetails;
    View emptyView = null;
    private List<PrintInfo> printInfoList;
    PaymentTypeDetails paymentTypeDetails;
    LinearLayout containerLayout = null;
    RadioButton
            cashRadio = null,
            bankRadio = null;
    List<SAInvoicePayment>
            payments = new ArrayList<>(),
            payments2 = new ArrayList<>();
    private List<SAInvoiceDetail> invoiceDetails2;
    private ChoosePrintDialog choosePrintDialog;
    private boolean hasManyVatRates = false;
    private PrintInfo printInfo = null;
    private final int printRequestCode;
    private ProgressDialog progressDialog;
    private ConcurrencyDialog concurrencyDialog;

    private NetWorkChangeReceiver networkReceiver;
    public boolean isResumed;
    private boolean customerAmountSet;
    private double discountRate;
    private boolean isExistingInvoice;
    private boolean hasTaxPermission;
    private final PermissionManager permissionManager;


    /**
     * Saves the draft bill, then prints it on the selected printer or via the PC printer hub
     */
    private void handlePrintDraftBill() {
        if (!CommonUtils.isPrintInvoiceEnabled()) {
            new MessageDialog2(getContext(), getString(R.string.please_setup_print)).show();
            return;
        }
        // This check shows the no-internet message when the network is connected, and it does not
        // return, so the draft save and print below still go ahead after the dialog.
        if (PermissionManager.getInstance().isUsingServerStorage() && CommonUtils.isNetworkConnected(getContext())) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
        }
        // The connection type comes from CachedPreferences; the default of -1 matches neither WIFI
        // nor BLUETOOTH, so both guards below are skipped when it was never stored.
        int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
        if (!CommonUtils.isNetworkConnected(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
            dismissProgressDialog();
            showCheckingWifiNetworkDialog();
            return;
        }
        // BluetoothAdapter.getDefaultAdapter() returns null on a device without Bluetooth, so this
        // line throws there before the connect type is compared.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType == ConnectType.BLUETOOTH.getValue()) {
            dismissProgressDialog();
            showEnableBluetoothDialog();
            return;
        }
        // Built once and captured by both callbacks, so the printed bill carries the online-order
        // payment only when discountRate is positive.
        final List<SAInvoicePayment> paymentList = new ArrayList<>();
        if (discountRate > 0) {
            paymentList.add(createOrderOnlinePayment());
        }
        PrintInforList printInforList = CommonUtils.getPrintInforList();
        // Printing via the PC hub needs the feature flag, a stored print list whose order mode is
        // PRINT_ORDER_VIA_PC, and all three hub fields (IPID, port, IP) non-empty; missing any
        // field shows the setup prompt instead of saving.
        if (PermissionManager.getInstance().isPrintViaPcEnabled() && printInforList != null
                && printInforList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
            if (!CommonUtils.isNullOrEmpty(printInforList.getPrinterHubIPIDPC())
                    && !CommonUtils.isNullOrEmpty(printInforList.getPrinterHubPortPC())
                    && !CommonUtils.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                // Printing happens only in onSuccess, after the draft is saved, so a failed save
                // never prints; onFail does nothing and leaves any progress dialog open.
                saveBillDraft(false, new ISaveBillDraftResult() {
                    @Override
                    public void onSuccess() {
                        try {
                            printInvoice(invoice, invoiceDetails2, paymentList, false);
                            // Posted only if printInvoice returns normally; an exception is logged
                            // and the event is skipped.
                            EventBus.getDefault().post(new BillPrintedEvent());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                }, false);
            } else {
                dismissProgressDialog();
                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
            }
        } else if (printInfo == null) {
            dismissProgressDialog();
            new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
        } else {
            saveBillDraft(false, new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        printInvoice(invoice, invoiceDetails2, paymentList, false);
                        EventBus.getDefault().post(new BillPrintedEvent());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFail() {
                }
            }, false);
        }
    }

    private void updateDeliveryStatus(String bookingDeliveryId, String orderId) {
        BookingDeliveryStatusParam bookingDeliveryStatusParam = new BookingDeliveryStatusParam();
        bookingDeliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        bookingDeliveryStatusParam.setOrderID(orderId);
        bookingDeliveryStatusParam.setBookingDeliveryID(bookingDeliveryId);
        // The device type is always sent as IOS, whatever platform this runs on.
        bookingDeliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());

        CommonService service = CommonService.getInstance();
        // Fire-and-forget: success and error are both ignored, so the booking stays in its old
        // state on the server when the call fails.
        service.updateBookingDeliveryStatus(bookingDeliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult result) {
                //nothing here
            }

            @Override
            public void onError(RequestError e, String title) {
                //nothing here
            }
        });
    }

    /**
     * Upd trang thai Order Online
     *
     * @param orderOnlineID
     * @param confirmStatus
     */
    final void updateOnlineOrderStatus(String orderOnlineID, DeliveryConfirmStatus confirmStatus) {
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setConfirmStatus(confirmStatus);
        CommonService service = CommonService.getInstance();
        service.updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
        // DoneDelivery sends a second request on top of the status update; neither call has a
        // listener, so failures are not seen.
        if (confirmStatus == DeliveryConfirmStatus.DoneDelivery) {
            service.updateDeliveryDone(updateStatusOrderOnlineParam, null);
        }
    }

    private void refreshReturnMoney() {
        try {
            // The converted-amount row is shown whenever any currency converter is configured; its
            // expand icon also needs a positive paidAmount, e.g. 0 paid hides the icon even with
            // converters set.
            boolean isCurrencyConvertAvailable = !CommonUtils.isListEmpty(CommonUtils.settings.getCurrencyConverter());
            // The null checks cover calls made before the views are bound or after they are
            // released.
            if (lnConvertedAmount != null) {
                if (isCurrencyConvertAvailable) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            }

            if (ivShowCurrencyConvertReturnAmount != null) {
                if (paidAmount > 0 && isCurrencyConvertAvailable) {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
                } else {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dismiss progress
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Registers a receiver that reconnects the printer when the network comes back
     */
    private void refreshPaymentInfo() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetWorkChangeReceiver();

            networkReceiver.setCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
                @Override
                public void networkChange(boolean isConnect) {
                    // Regaining the network reruns the whole printer check and reconnect; losing
                    // it only updates the status label.
                    if (isConnect) {
                        checkAndPrint();
                    } else {
                        setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                    }
                }
            });
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void checkAndPrint() {
        // With PC printing the status label is left as is and no printer is connected.
        if (CommonUtils.isPrintInforViaPc()) {
            // Máy pc sẽ xử lý in, máy POS không kiểm tra gì.
            return;
        }
        if (!CommonUtils.isPrintInvoiceEnabled()) {
            setConnectState(false, getResources().getString(R.string.not_setup_print));
            return;
        }
        printInfoList = getCachedPrintInfos();
        int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
        if (!CommonUtils.isNetworkConnected(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
            setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        }
        // Bluetooth printing is also reported as lost internet when the network is down, even
        // though the printer link does not use it.
        if (!CommonUtils.isNetworkConnected(getActivity()) && connectType == ConnectType.BLUETOOTH.getValue()) {
            setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        }
        if (printInfoList != null && !printInfoList.isEmpty()) {
            // The loop does not stop at the first match: every selected printer is connected in
            // turn, and this.printInfo ends as the last selected one.
            for (PrintInfo printInfo : printInfoList) {
                if (printInfo.isSelected()) {
                    this.printInfo = printInfo;
                    setConnectState(true, getResources().getString(R.string.print_connecting));
                    connectPrinter(printInfo);
                }
            }
        } else {
            setConnectState(false, getResources().getString(R.string.not_setup_print));
            this.printInfo = null;
        }
    }

    private void showChoosePrintDialog() {
        try {
            choosePrintDialog = new ChoosePrintDialog(getContext());
            // The dialog gets a copy of the list, so edits there reach this fragment only when the
            // positive click passes the new list back.
            choosePrintDialog.setPrinters(JsonMapper.getInstance().copyList(printInfoList, PrintInfo.class));
            choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo printInfo, List<PrintInfo> printInfoList) {
                    PaymentFragment.this.printInfo = printInfo;
                    PaymentFragment.this.printInfoList = printInfoList;
                    savePrintInfoList(PaymentFragment.this.printInfoList);
                    checkAndPrint();
                }
            });
            choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    choosePrintDialog.dismiss();
                    // Request code 100 identifies the return from print settings.
                    startActivityForResult(new Intent(getActivity(), PrintSettingActivity.class).putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue()), 100);
                }
            });
            choosePrintDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearPointsAndPayment() {
        try {
            if (invoicePayment != null) {
                // A payment already stored is marked DELETE so the save removes it; one only added
                // on this screen is dropped, since there is no stored row.
                if (invoicePayment.getEEditMode() != EditMode.ADD) {
                    invoicePayment.setEEditMode(EditMode.DELETE);
                } else {
                    invoicePayment = null;
                }
                // The point fields are reset only when a point payment existed; with
                // invoicePayment null nothing changes.
                invoice.setUsedPoint(0);
                invoice.setAvailablePoint(0);
                invoice.setAddPoint(0);

                if (llPointAmount != null) {
                    llPointAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void markCheckoutAndRefresh(boolean payLater) {
        customerAmountSet = true;
        applyPaymentMode(payLater);
    }

    /**
     * True when at least one time-billed item had its check-in or check-out time changed; an empty
     * list gives false.
     */
    private boolean hasTimeChangedItem(List<SAInvoiceDetail> invoiceDetails) {
        for (SAInvoiceDetail invoiceDetail :
                invoiceDetails) {
            if (invoiceDetail.isItemByTime() && invoiceDetail.isChangeTimeCheckInCheckOut()) {
                return true;
            }
        }
        return false;
    }

    private void resetPaymentAndRefresh(boolean isReFocusOnPayment) {
        try {
            clearPointsAndPayment();
            // Recalculation and refill only happen when asked, so callers that skip it must
            // refresh the totals themselves.
            if (isReFocusOnPayment) {
                recalculateInvoice();
                fillInvoiceInfo();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void refreshPaymentState() {
        refreshPaymentViews();
        showPrintChoice(false);
    }

    private void saveBillDraft(boolean isPrinted, ISaveBillDraftResult saveBillDraftResult, boolean isCheckApplyTime) {
        try {
            Bundle eventBundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_SaveCheckPhone", eventBundle);
            // An invoice with no details cannot be saved as a draft; the message is shown and the
            // callback is never called.
            if (invoiceDetails2.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            // Must run before either save path so the invoice carries its save-time fields.
            initInvoiceData(invoice, true);// thiet lap du lieu luc luu
            if (PermissionManager.getInstance().isUsingServerStorage()) {
                saveInvoiceViaServer(invoice, invoiceDetails2, saveBillDraftResult, isCheckApplyTime);
            } else {
                List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
                // Online-order discount payment: the existing one is reused when present,
                // otherwise a new one is built so the draft is not saved without it.
                if (discountRate > 0) {
                    if (payment != null) {
                        saInvoicePayments.add(payment);
                    } else {
                        saInvoicePayments.add(createOrderOnlinePayment());
                    }
                }
                if (invoicePayment != null) {
                    saInvoicePayments.add(invoicePayment);
                }
                // The order is passed only when isPrinted is true; for a draft save it is null.
                boolean isSuccess = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, isPrinted ? order : null, invoiceDetails2, saInvoicePayments, invoiceCoupon, null, false, PaymentAction.SAVE_DRAFF,
                        null, null, false);
                if (isSuccess) {
                    // payments2 is added after the database save, so those payments go to export
                    // and the audit log but are not written by saveSAInvoice.
                    saInvoicePayments.addAll(payments2);
                    exportInvoice();
                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails2, saInvoicePayments);
                    saveBillDraftResult.onSuccess();
                } else {
                    saveBillDraftResult.onFail();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateRoundAmountVisibility() {
        if (CommonUtils.isRoundingEnabled()) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }

    /**
     * update coupon len server
     *
     * @param invoice
     * @param invoiceCoupon
     */
    final void updateCouponOnServer(SAInvoice invoice, SAInvoiceCoupon invoiceCoupon) {
        try {
            UpdateCouponCukCukParam updateCouponCukCukParam = new UpdateCouponCukCukParam();
            updateCouponCukCukParam.setCouponCode(invoiceCoupon.getCouponCode());
            updateCouponCukCukParam.setCouponCodeId(invoiceCoupon.getCouponID());
            updateCouponCukCukParam.setOrderId(invoice.getOrderID());
            updateCouponCukCukParam.setSARefId(invoice.getRefID());
            updateCouponCukCukParam.setSARefNo(invoice.getRefNo());
            CommonService service = CommonService.getInstance();
            service.updateCouponCukCuk(updateCouponCukCukParam, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupTaxAndServiceCheckboxes() {
        try {
            ivVATArrow.setVisibility(View.GONE);

            boolean isVatApplicable = PaymentBusiness.isVatApplicable(order.getOrderType());
            if (isVatApplicable) {
                // For a normal VAT order a new invoice starts with VAT ticked; an existing one
                // keeps it only if it already has VAT, e.g. 0 VAT stays unticked.
                cbVAT.setChecked(!isExistingInvoice || invoice.getVATAmount() > 0);
                cbVAT.setVisibility(PermissionManager.getInstance().hasVatPermission() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setVisibility(PermissionManager.getInstance().hasVatPermission() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setChecked(invoice.getVATAmount() > 0);
                // hideVatOption overrides the permission-based visibility just set.
                if (PermissionManager.getInstance().hideVatOption()) {
                    cbVAT.setVisibility(View.GONE);
                    cbVATTaxItem.setVisibility(View.GONE);
                }
                // Outside Vietnam the per-item tax box is shown only with one VAT rate and VAT
                // permission.
                if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                    if (!hasManyVatRates && PermissionManager.getInstance().hasVatPermission()) {
                        cbVATTaxItem.setVisibility(View.VISIBLE);
                    } else {
                        cbVATTaxItem.setVisibility(View.GONE);
                    }
                }
            } else {
                boolean isVatApplicableWhenRequired = PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType());
                if (isVatApplicableWhenRequired) {
                    // For VAT-on-request orders both boxes start ticked only on an existing
                    // invoice that already has VAT.
                    cbVAT.setChecked(isExistingInvoice && invoice.getVATAmount() > 0);
                    cbVAT.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setVisibility(View.VISIBLE);
                    cbVATTaxItem.setChecked(isExistingInvoice && invoice.getVATAmount() > 0);
                    if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                        if (hasManyVatRates) {
                            cbVATTaxItem.setVisibility(View.GONE);
                        } else {
                            cbVATTaxItem.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    cbVAT.setVisibility(View.GONE);
                    cbVATTaxItem.setVisibility(View.GONE);
                }
            }

            // Unticking clears the VAT amount before recalculating, so a stale amount is not kept
            // in the totals.
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    recalculateInvoice();
                    fillInvoiceInfo();
                }
            });

            // Set before the listener is attached so the initial setChecked calls above do not
            // trigger a recalculation.
            updateVatArrowAndColor();
            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    updateVatArrowAndColor();
                    recalculateInvoice();
                    fillInvoiceInfo();
                }
            });

            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VAT amount dialog opens only while VAT is ticked and visible and
                    // hasTaxPermission is false.
                    if (cbVAT.isChecked() && cbVAT.getVisibility() == View.VISIBLE && !hasTaxPermission) {
                        showVatAmountDialog();
                    }
                }
            });

            if (CommonUtils.settings.isHasCalcService()) {
                boolean hasPermission;
                // Only take-away and delivery orders are gated by their own service-fee
                // permission; every other order type is allowed.
                switch (order.getEOrderType()) {
                    case BRING_HOME:
                        hasPermission = permissionManager.isServiceFeeBringHome();
                        break;
                    case DELIVERY:
                        hasPermission = permissionManager.isServiceFeeDelivery();
                        break;
                    default:
                        hasPermission = true;
                        break;
                }

                if (hasPermission) {
                    // Được kích hoạt dịch vụ tính phí phục vụ
                    cbServiceFee.setChecked(!isExistingInvoice || invoice.getServiceAmount() > 0);
                    cbServiceFee.setVisibility(PermissionManager.getInstance().hasServiceFeePermission() ? View.VISIBLE : View.GONE);
                } else {
                    cbServiceFee.setVisibility(View.GONE);
                    lnServiceChargeceipt.setVisibility(View.GONE);
                }
            } else if (CommonUtils.settings.isHasCalcServiceWhenRequire()) {
                cbServiceFee.setChecked(isExistingInvoice && invoice.getServiceAmount() > 0);
                cbServiceFee.setVisibility(View.VISIBLE);
            } else {
                cbServiceFee.setVisibility(View.GONE);
                lnServiceChargeceipt.setVisibility(View.GONE);
            }

            updateServiceFeeArrowAndColor();

            cbServiceFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Service charges are cleared on the invoice and on each detail so the
                    // recalculation starts from zero.
                    if (!isChecked) {
                        // bỏ tích tính phí -> invoice và detail xóa serviceAmount
                        PaymentBusiness.clearServiceCharges(invoice, invoiceDetails2);
                    }
                    invoice.setApplyServiceFeeWhenRequire(isChecked);
                    updateServiceFeeArrowAndColor();
                    recalculateInvoice();
                    fillInvoiceInfo();
                }
            });

            lnServiceChargeceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbServiceFee.isChecked() && cbServiceFee.getVisibility() == View.VISIBLE) {
                        showServiceAmountKeyboard();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
