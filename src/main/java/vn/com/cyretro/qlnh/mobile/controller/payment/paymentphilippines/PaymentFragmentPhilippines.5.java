package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragmentPhilippines instance;
    private PaymentActivity paymentActivity;
    private List<PrintInfo> printInfoList;
    private NetWorkChangeReceiver networkReceiver;
    private Reason reason;
    Order order;
    private List<OrderDetail> orderDetails;
    private ProgressDialog progressDialog;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    private String bankAccountId;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private double totalAmount;
    private double returnAmount;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;
    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    private List<Card> cards;
    private boolean hasBankAccount = false;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    private double expressCashAmount = 0.0;


    private boolean isLoadingData = false;
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    private PrintInfo selectedPrintInfo = null;
    boolean isContinuePayment = false;


    /**
     * True when the order type takes VAT always or only when requested.
     */
    private boolean isPaymentOrderType() {
        return PaymentBusiness.isVatApplicable(order.getOrderType()) ||
                PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType());
    }



    /**
     * Dismissing may throw if the window is already gone, so errors are logged and ignored.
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
     * Lưu danh sách máy in
     */
    private void savePrinterList(List<PrintInfo> printInfoList) {
        // If several printers are marked selected, the last one's connection type is the one kept
        // as the current type.
        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", printInfo.getEConnectType().getValue());
            }
        }
        CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(new PrintInforList(printInfoList)));
    }

    /**
     * Loại bỏ các payment là voucher hoặc thẻ thành viên
     *
     * @param refID : refID của SAInvoice
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String refID) {

        try {
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(refID);
            if (saInvoicePayments == null || saInvoicePayments.isEmpty()) {
                return null;
            }
            List<SAInvoicePayment> nonVoucherPayments = new ArrayList<>();
            for (SAInvoicePayment payment : saInvoicePayments) {
                if (payment.getEPaymentType() != PaymentType.VOUCHER &&
                        payment.getEPaymentType() != PaymentType.MEMBERSHIP) {
                    nonVoucherPayments.add(payment);
                }
            }
            return nonVoucherPayments;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }



    /*
    Show dialog xác nhận in hóa đơn
     */
    private void showPrintInvoiceDialog(final SAInvoice invoice,
                                        final List<SAInvoiceDetail> listSAInvoiceDetails,
                                        final List<SAInvoicePayment> listSAInvoicePayment,
                                        final boolean isEditInvoiceCancelled,
                                        final boolean isCheckBill) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(getSelectedPrintInfo());
            printInfoWrapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);

            printInfoWrapper.setIsCheckBill(isCheckBill);

            // The signature footer flag applies only to check-bill prints, and only when a printer
            // has been picked.
            if (isCheckBill && selectedPrintInfo != null) {
                // In bill tạm thì xác định in có ký tên hay không
                printInfoWrapper.setIsPrintDraft(selectedPrintInfo.hasPayFooter());
            }
            printInfoWrapper.setOrder(order);
            printInfoWrapper.setListDetail(listSAInvoiceDetails);
            printInfoWrapper.setListPayment(listSAInvoicePayment);

            PrintInvoiceDialog dialogConfirmWarningPublishErrorPrint = PrintInvoiceDialog.newInstance();
            dialogConfirmWarningPublishErrorPrint.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, isCheckBill, invoice, listSAInvoiceDetails, listSAInvoicePayment, isEditInvoiceCancelled));
            dialogConfirmWarningPublishErrorPrint.setPaused(false);
            dialogConfirmWarningPublishErrorPrint.show(getChildFragmentManager());
        } catch (Exception e) {

            CommonUtils.logException(e);
        }
    }

    final void printSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, boolean isPrintDraft) {
        try {
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = PrintDispatcher.toSimpleInvoice(saInvoice);
            // The draft flag is set on the simplified invoice only. The saInvoice passed in is not
            // changed.
            if (isPrintDraft) {
                //Nếu in bill tạm thì set là true
                saInvoiceSimple.setBillDraft(true);
            }
            objectPrintSAInvoice.setSaInvoiceSimple(saInvoiceSimple);
            objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(saInvoiceDetails));
            objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(saInvoicePayments));
            PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            PrintDispatcher.printSAInvoice(false, objectPrintSAInvoice, new PrintOrderCallback(this, progressDialog, isPrintDraft, saInvoice, saInvoiceDetails, saInvoicePayments));

        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }


    /*
    Đăng ký lắng nghe network change
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isConnected) {
                if (isConnected) {
                    connectSelectedPrinter();
                } else {
                    // getResources() fails if the fragment is detached when the broadcast arrives.
                    setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                }
            }
        });
        // The receiver is registered on the activity, so a matching unregister is needed to avoid
        // leaking it.
        getActivity().registerReceiver(networkReceiver, filter);
    }

    /**
     * Kết nối đến máy in được chọn
     */
    private void connectSelectedPrinter() {
        // When printing goes through a PC, printer state here is left unchanged.
        if (CommonUtils.isPrintInforViaPc()) {
            return;
        } else {
            if (!CommonUtils.isPrintInvoiceEnabled()) {
                setConnectState(false, getResources().getString(R.string.not_setup_print));
                return;
            }
            printInfoList = getCachedPrintInfoList();
            int connectType = CachedPreferences.getInstance().getInt("TYPE_CONNECT_CURRENT", -1);
            // For WiFi and Bluetooth alike, having no network reports lost internet and skips
            // connecting. An unset type (-1) goes on to the printer list.
            if (!CommonUtils.isNetworkAvailable(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
                setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                return;
            } else if (!CommonUtils.isNetworkAvailable(getActivity()) && connectType == ConnectType.BLUETOOTH.getValue()) {
                setConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                return;
            }
            if (printInfoList == null || printInfoList.isEmpty()) {
                setConnectState(false, getResources().getString(R.string.not_setup_print));
                selectedPrintInfo = null;
                return;
            } else {
                // Every selected printer is connected in turn, and selectedPrintInfo ends up as
                // the last selected one. The state text shows whichever connect callback finishes
                // last.
                for (PrintInfo printInfo : printInfoList) {
                    if (printInfo.isSelected()) {
                        selectedPrintInfo = printInfo;
                        setConnectState(true, getResources().getString(R.string.print_connecting));
                        // Text view đc cập nhật = kq connect
                        connectToPrinter(printInfo);
                    }
                }
            }

        }
    }

    /**
     * Kết nối đến máy in
     *
     * @param printInfo : Máy in muốn kết nối đến
     */
    private void connectToPrinter(final PrintInfo printInfo) {
        if (printInfo == null) {
            return;
        }
        try {

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);

            final ReceiptPrinter printer = new ReceiptPrinter(getActivity(), printInfoWrapper);
            // The connection is only a probe. The printer is disconnected again on both success
            // and failure, and only the connected flag and state text are kept.
            printer.connect4(new IConnectCallback() {
                @Override
                public void onConnectionFailed(String errorCode, String message) {
                    try {
                        printInfo.setConnected(false);
                        printer.disconnect4();

                        setConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {

                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionSuccess(String message) {
                    try {
                        printInfo.setConnected(true);
                        printer.disconnect4();

                        setConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String message) {

                }

                @Override
                public void onStartConnecting(String message) {

                }
            });
        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }

    /**
     * Lưu hoá đơn và in kết quả
     *
     * @param saInvoiceData
     */
    private void saveInvoiceData(SAInvoiceData saInvoiceData) {
        try {
            saveInvoiceAndPrint(saInvoiceData.getSaInvoice(), saInvoiceData.getSaInvoiceDetails(),
                    saInvoiceData.getSaInvoicePayments(), false);
        } catch (Exception ex) {

            CommonUtils.logException(ex);

        }
    }

    /**
     * Check, lấy lại tài khoản của thẻ thanh toán khi đặt cọc mua hàng
     */
    private void checkDepositBankAccount() {
        try {
            String depositRefID = invoice.getDepositRefID();
            if (!CommonUtils.isNullOrBlank(depositRefID)) {
                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(depositRefID);
                    if (baDeposit != null) {
                        bankAccountId = baDeposit.getBankAccountID();
                        if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                            hasBankAccount = true;
                        } else {
                            hasBankAccount = false;
                        }
                    } else {
                        hasBankAccount = false;
                    }
                } else {
                    hasBankAccount = false;
                }
            } else {
                hasBankAccount = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }





    /**
     * Cập nhật trạng thái trên nút tip và chọn/bỏ chọn
     *
     * @param isChecked : true nếu chọn tip
     */
    private void updateTipSelection(boolean isChecked) {
        // The change amount is always recomputed first. When tip is checked, all of it moves into
        // express cash and nothing is returned. When unchecked, express cash is cleared.
        returnAmount = calculateReturnAmount();
        if (isChecked) {
            expressCashAmount = returnAmount;
            returnAmount = 0;
        } else {
            expressCashAmount = 0;
        }
    }

    /**
     * Vô hiệu hóa view return money
     */
    private void disableReturnMoneyViews() {
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Lưu hóa đơn cho order hiện tại
     */
    private void saveSAInvoice(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // Works on a copy of the invoice field, so amount changes below never touch the stored
            // invoice if saving fails part way. The shared lists invoiceDetails and
            // invoicePayments are still changed in place.
            SAInvoice saInvoice = JsonMapper.getInstance().copyObject(invoice, SAInvoice.class);
            initInvoice(saInvoice);
            saInvoice.setTipAmount(0);
            // When the change is kept as express cash, it counts as sold revenue: Amount,
            // SaleAmount and TotalAmount each grow by it. For example, a bill of 500 with 20 kept
            // gives Amount and SaleAmount 520, and with no discount or rounding, TotalAmount 520.
            if (expressCashAmount > 0) {
                boolean hasExistedIndex = false;
                // Adds the express-cash line only once, so tapping save again after a failed
                // attempt cannot add a second tip detail for the same invoice.
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        hasExistedIndex = true;
                        break;
                    }
                }
                if (!hasExistedIndex) {
                    SAInvoiceDetail detail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(),
                            saInvoice.getRefID(), expressCashAmount);
                    invoiceDetails.add(detail);
                }
                saInvoice.setTipAmount(expressCashAmount);
                saInvoice.setAmount(PreciseNumber.add2(saInvoice.getAmount(), expressCashAmount).getValue());
                // TotalItemAmount is recomputed from the new Amount so that it includes the
                // express cash, minus item promotions. For example, 520 minus 30 in promotions
                // gives 490.
                saInvoice.setTotalItemAmount(PreciseNumber.subtract2(saInvoice.getAmount(), saInvoice
                        .getPromotionItemsAmount()).getValue());
                saInvoice.setSaleAmount(PreciseNumber.add2(saInvoice.getSaleAmount(), expressCashAmount).getValue());
                double totalAmountAfterDiscount = PreciseNumber.subtract2(saInvoice.getSaleAmount(),
                        saInvoice.getDiscountAmount()).subtractValue(0).getValue();
                // A zero rounding amount skips the addition. A non-zero rounding amount is added
                // on top of the discounted total, and it may be negative.
                if (saInvoice.getRoundingAmount() != 0) {
                    saInvoice.setTotalAmount(PreciseNumber.add2(totalAmountAfterDiscount, saInvoice
                            .getRoundingAmount()).getValue());
                } else {
                    saInvoice.setTotalAmount(totalAmountAfterDiscount);

                }
                // The delivery promotion is only recalculated when express cash changed the
                // totals. A fixed-amount promotion is copied through as it is.
                if (saInvoice.getDeliveryPromotionValue() > 0) {
                    if (saInvoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                        // The percent delivery discount is based on the total without the express
                        // cash, so the tip does not increase the discount. It is clamped at 0 so
                        // it never goes negative. For example, a total of 520 with 20 kept and 10
                        // percent gives 500 * 10 / 100 = 50.
                        double deliveryDiscountAmount = PreciseNumber.multiply2(Math.max(saInvoice.getTotalAmount() -
                                        expressCashAmount, 0), saInvoice.getDeliveryPromotionValue())
                                .divideBy(100).getValue();
                        saInvoice.setDeliveryPromotionAmount(deliveryDiscountAmount);
                    } else {
                        saInvoice.setDeliveryPromotionAmount(saInvoice.getDeliveryPromotionValue());
                    }
                }
            }
            //build ngày trên chi tiết payment
            fillDetailDates();

            // The payment list is rebuilt on every save: first the main payment for totalAmount,
            // then any extra payments. Without the clear, a retry would submit the payments twice.
            invoicePayments.clear();
            SAInvoicePayment saInvoicePayment;
            saInvoicePayment = createPayment(totalAmount);
            invoicePayments.add(saInvoicePayment);
            if (extraPayments != null && !extraPayments.isEmpty()) {
                invoicePayments.addAll(extraPayments);
            }
            List<SAInvoiceDetail> paymentInvoiceDetails = new ArrayList<>();
            // The remaining amount is taken out as the change to give back, and then reset to 0 on
            // the invoice being saved.
            double returnAmount = saInvoice.getRemainAmount();
            saInvoice.setRemainAmount(0);
            // The zero-price additions go to the non-particular submit path only. The
            // particular-payment path below sets only invoiceDetails on the order.
            paymentInvoiceDetails.addAll(invoiceDetails);
            paymentInvoiceDetails.addAll(additionZeroPriceDetails);
            PaymentParticularData paymentParticularData;
            paymentParticularData = paymentActivity.getPaymentParticularData();
            boolean hasListOrderDetail = paymentActivity.hasParticularData();
            // Without particular-payment data, the whole invoice is submitted directly. Otherwise
            // the invoice, details and payments are attached to the paying order and saved
            // together with the orders that are still open.
            if (!hasListOrderDetail) {
                submitInvoice(saInvoice, paymentInvoiceDetails, returnAmount, saveSAInvoiceListener);
            } else {
                paymentParticularData.getPaymentOrder().setSAInvoice(saInvoice);
                paymentParticularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails);
                paymentParticularData.getPaymentOrder().setSAInvoicePaymentList(invoicePayments);
                saveInvoiceWithRemainOrder(paymentParticularData, saInvoice,
                        paymentParticularData.isLastOrder(), returnAmount, saveSAInvoiceListener);
            }
        } catch (Exception e) {
            // Any exception reports failure to the listener, so the caller can leave its waiting
            // state.
            saveSAInvoiceListener.onFailed();
            CommonUtils.logException(e);
        }
    }

    /**
     * Save hóa đơn với những Order còn lại của bàn
     *
     * @param paymentParticularData
     * @param saInvoice
     * @param isLastOrder
     * @param returnAmount
     */
    final void saveInvoiceWithRemainOrder(PaymentParticularData paymentParticularData, SAInvoice
            saInvoice, boolean isLastOrder, double returnAmount, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            int sortOrder = 0;
            // Recomputes OutwardAmount as price times quantity and renumbers SortOrder from 1 in
            // list order. This changes the shared invoiceDetails in place.
            for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                saInvoiceDetail.setOutwardAmount(PreciseNumber.multiply2(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity()).getValue());
                sortOrder++;
                saInvoiceDetail.setSortOrder(sortOrder);
            }
            //các danh sách SAInvoiceDetail còn lại để gửi lên sv
            List<SAInvoiceDetail> detailSubmitToSv = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> invoiceDetailCheckList = new ArrayList<>();
            List<OrderBase> orderBaseList = null;
            List<OrderDetailBase> orderDetailBaseList = null;
            // For the root order whose stored invoice is flagged for refresh, the old stored
            // details are sent as deletions next to the new ones, so the server drops the stale
            // lines.
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                SAInvoice invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (invoice != null && invoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailChecks = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (saInvoiceDetailChecks != null && !saInvoiceDetailChecks.isEmpty()) {
                        for (SAInvoiceDetail saInvoiceDetailCheck : saInvoiceDetailChecks) {
                            saInvoiceDetailCheck.setEEditMode(EditMode.DELETE);
                            invoiceDetailCheckList.add(saInvoiceDetailCheck);
                        }
                        detailSubmitToSv.addAll(invoiceDetailCheckList);
                    }
                }

            }
            PaymentParticularWrapper currentWrapper = paymentParticularData.getRemainOrder();
            // orderBaseList and orderDetailBaseList stay null when no order remains. Otherwise
            // they carry the remaining order, marked for edit and refresh with this device's ID,
            // together with its active and cancelled details.
            if (currentWrapper != null) {
                orderBaseList = new ArrayList<>();
                if (currentWrapper.getOrder() != null) {
                    currentWrapper.getOrder().setRefreshSAInvoice(true);
                    currentWrapper.getOrder().setEEditMode(EditMode.EDIT);
                    currentWrapper.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    orderBaseList.add(currentWrapper.getOrder().buildOrderBase());
                }

                orderDetailBaseList = new ArrayList<>();
                //Add order detail
                if (currentWrapper.getOrderDetailList() != null && currentWrapper.getOrderDetailList().size() > 0) {
                    orderDetailBaseList.addAll(OrderDetailHelper.toOrderDetailBases(currentWrapper.getOrderDetailList()));
                }
                //add order detail cancel
                if (currentWrapper.getOrderDetailCancelList() != null && currentWrapper.getOrderDetailCancelList().size() > 0) {
                    orderDetailBaseList.addAll(OrderDetailHelper.toOrderDetailBases(currentWrapper.getOrderDetailCancelList()));
                }

            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, detailSubmitToSv,
                    invoicePayments, order, orderDetails, null,
                    InvoiceActionType.INVOICE_PAYMENT);

            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            // The result is handled in PartialPaymentSaveCallback. Exceptions thrown before that
            // point are only logged here and the listener is not told.
            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, orderBaseList, orderDetailBaseList,
                    new PartialPaymentSaveCallback(this, saInvoice,
                            paymentParticularData, invoiceDetailCheckList, detailSubmitToSv, isLastOrder,
                            saveSAInvoiceListener, saInvoiceData, returnAmount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Vô hiệu hóa view của tipsCustomer
     */
    private void disableCustomerTipViews() {
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        lnCustomerTipMoney.setAlpha(0.5f);
        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);
        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }


    /**
     * Xử lí sự kiện cho button thu ngân chấp nhận thanh toán
     */
    private void handlePaymentOk(View view,boolean isDraft) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("GetPayment_ClickOk", bundle);

            CommonUtils.disableViewDoubleClick(view);
            // The status is set to PAID before continuePayment runs, so every callback path below
            // sees a paid invoice.
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            continuePayment(new PaymentFragment.IPaymentCallback() {
                @Override
                public void onGetPaymentContinuousError() {
                    // Do nothing
                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        // Nếu không lấy đc ref no thì cập nhật trạng thái order thành PAID và lưu lại
                        dismissProgressDialog();
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance().saveOrder(order, false);
                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuePayment = true;
                        processPayment(isDraft);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isSavePayment) {
                }

                @Override
                public void onContinueSavePayment(boolean isSavePayment) {
                    try {
                        // isContinuePayment follows the callback flag here, while the
                        // continuous-ref-no path always sets it to true.
                        isContinuePayment = isSavePayment;
                        processPayment(isDraft);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        } catch (Exception e) {
            dismissProgressDialog();
            CommonUtils.logException(e);
        }
    }
}
