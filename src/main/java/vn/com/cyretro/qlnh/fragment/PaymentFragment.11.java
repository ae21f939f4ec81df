package vn.com.cyretro.qlnh.fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.List;

import printdialog.PrintOrderDialog;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.CancelledInvoiceActivity;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Payment screen
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    VATSAInvoice vatInvoice = null;
    SAInvoiceCoupon coupon;
    PrintInvoiceDialog printInvoiceDialog;
    public boolean allowPrint;

    private boolean isPromotionApplied = false;
    private boolean isDeliveryFeeApplied = false;
    public boolean isEditingInvoice = false;

    SAInvoice invoice;
    Order order;
    private boolean applyPromotion = false;
    SAInvoice originalInvoice;
    private SAInvoice draftInvoice;
    Unbinder unbinder;
    private double paidAmount = 0.0;
    private double deductionAmount;

    /**
     * Saves the current invoice as unpaid. Steps run in order: skip when unchanged, check the
     * promotion limit, check for conflicts with the stored order, stamp the audit fields, then
     * persist by the first route the settings allow.
     */
    private void saveInvoice() {
        try {
            // An invoice in NONE edit mode has nothing to save, so nothing is written and no
            // conflict check runs.
            if (invoice.getEEditMode() == EditMode.NONE) {
                return;
            }
            // The promotion limit and conflict checks come before any field is changed, so a
            // rejected save leaves the invoice untouched.
            if (!checkPromotionLimit()) return;
            //Kiểm tra xung đột dữ liệu
            if (checkInvoiceConflict())
                return;
            // The status is forced back to NOT_PAY because this path only stores the bill; payment
            // is completed elsewhere.
            invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            invoice.setFullName(CommonUtils.getCachedUserFullName2());
            // Quantities are adjusted before saving so the stored details match what the save
            // routes read back.
            adjustChangedQuantities();
            if (PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {// Sử dụng số chứng từ liên tục
                submitInvoice();
            } else {
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {// Lưu đơn lên cloud
                    checkAndSaveInvoice();
                } else {// Lưu giữ liệu đơn hàng ở local
                    // The coupon and VAT invoice are keyed to this invoice's RefID and OrderID
                    // before the local save, so they are written against the right invoice.
                    if (invoice != null) {
                        if (hasValidCoupon()) {
                            coupon.setRefID(invoice.getRefID());
                            coupon.setOrderID(invoice.getOrderID());
                        }
                        if (vatInvoice != null) vatInvoice.setRefID(invoice.getRefID());
                    }
                    // Payments already stored for this RefID, other than vouchers, are kept and
                    // the current payments are added after them, so the save gets both sets.
                    List<SAInvoicePayment> paymentsFromDb = getNonVoucherPayments(invoice.getRefID());
                    List<SAInvoicePayment> payments = new ArrayList<>();
                    if (paymentsFromDb != null && paymentsFromDb.size() > 0) payments.addAll(paymentsFromDb);
                    List<SAInvoicePayment> payment = getAllPayments();
                    if (payment != null && payment.size() > 0) payments.addAll(payment);
                    // When the save returns false, the screen stays open and shows a generic error
                    // instead of finishing.
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, null, getAllInvoiceDetails(), payments, coupon, vatInvoice, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), PaymentAction.PRINT_PROVISIONAL_RECEIPT, null, null, false)) {
                        finishPayment();
                    } else {
                        showSomethingWrongDialog();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean hasDiscountPermission;
    List<CommonPickList> pickLists;

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.lnOtherPromotion)
    View lnOtherPromotion;

    PaymentActivity paymentActivity;

    public SAInvoicePayment onlinePayment;
    public boolean isBankMode = false;
    private boolean isProcessing = false;

    /**
     * Handles the kitchen print that follows a provisional receipt, then closes the receipt
     * dialog. While editing an invoice or in bank mode, it only closes the dialog.
     */
    public void printProvisionalReceipt() {
        try {
            if (isEditingInvoice || isBankMode) {
                if (printInvoiceDialog != null)
                    printInvoiceDialog.dismiss();
                return;
            }

            // Chọn cách in báo bếp: qua máy in trực tiếp hoặc qua máy tính thu ngân
            boolean isKitchenPrint = false;
            boolean isKitchenPrintFromPC = false;
            // Picks the print route. With multi-dish serving allowed, a direct printer wins over
            // the cashier PC. Otherwise only the direct route is possible, taken when order
            // printing is turned on.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isDirectPrinterPrintOrder()) {
                        isKitchenPrint = true;
                    } else if (CommonUtils.isPrintOrderViaPc()) {
                        isKitchenPrintFromPC = true;
                    }
                } else {
                    isKitchenPrint = CommonUtils.isSelectPrintOrderEnabled();
                }
            } else {
                isKitchenPrint = CommonUtils.isSelectPrintOrderEnabled();
            }

            // Kitchen printing runs only when discount permission is held and a process is in
            // progress. Every other branch clears isProcessing and closes the receipt dialog.
            if (hasDiscountPermission && isProcessing) {
                if (isKitchenPrint) {
                    // The status starts as CANCEL_PRINT, so with no printCommon nothing is
                    // printed.
                    PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                    if (printCommon != null) {
                        printStatus = printCommon.checkPrintOrderDirect(getActivity(), getChildFragmentManager(), false);
                    }
                    if (printStatus == PrintCommon.PrintStatus.PROCESS_PRINT) {
                        final PrintOrderDialog dialog = PrintOrderDialog.newInstance();
                        dialog.setPrintNoteHolder(new PrintNoteHolder(invoice.getOrderID()));
                        dialog.setPrintOrderCompletedListener(new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                dismissDialogs(dialog);
                            }

                            @Override
                            public void onPrintError() {
                                dismissDialogs(dialog);
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    }
                } else if (isKitchenPrintFromPC) {
                    PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                    if (printCommon != null) {
                        printStatus = printCommon.checkPrintOrderViaPc(getActivity(), getChildFragmentManager(), true);
                    }
                    // When SETTING_PRINT is returned, the method exits at once and leaves
                    // isProcessing and the receipt dialog as they are.
                    if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) {
                        return;
                    }
                    //region kp
                    final ObjectKitchenOrder objectRequest = new ObjectKitchenOrder();
                    final SimpleOrder masterOrder = KitchenPrintHelper.toSimpleOrder(order);
                    // In/KP
                    final List<OrderDetail> orderDetails =
                            SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
                    List<SimpleOrderDetail> orderDetailsTemp = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetails);

                    objectRequest.setOrderMaster(masterOrder);
                    objectRequest.setListOrderDetail(orderDetailsTemp);
                    final PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
                    progressDialog.show();
                    KitchenPrintHelper.printViaCashierPc(objectRequest, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                        @Override
                        public void onResponsePrintComplete(PrintRequestResult result) {
                            try {
                                // Lưu trạng thái đã in vào DB để không in lại nữa
                                for (OrderDetail orderDetail : orderDetails) {
                                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                        continue;
                                    }
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                                if (SQLiteOrderBL.getInstance().saveOrder(order, orderDetails, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android, false)) {
                                    // Save reprint info, if need
                                    List<ReprintHistoryBase> reprintHistories = new ArrayList<>();
                                    for (OrderDetail orderDetail : orderDetails) {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            reprintHistories.add(orderDetail.getReprintHistoryBase());
                                        }
                                    }
                                    if (!reprintHistories.isEmpty()) {
                                        SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistories);
                                    }
                                }
                                // The sync runs, and the dialogs close, whether or not the order
                                // save above succeeded.
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                progressDialog.dismiss();
                                isProcessing = false;
                                if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                    printInvoiceDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        // On a print error, nothing is marked printed. Only the progress state is
                        // reset, so the items are still unprinted for a later attempt.
                        @Override
                        public void onResponsePrintError(int errorCode) {
                            try {
                                progressDialog.dismiss();
                                isProcessing = false;
                                if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                    printInvoiceDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                    //endregion
                } else {
                    isProcessing = false;
                    if (printInvoiceDialog != null) printInvoiceDialog.dismiss();
                }
            } else {
                isProcessing = false;
                if (printInvoiceDialog != null) printInvoiceDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the total tax amount, not the amount due. It adds the VAT on the taxable base, the
     * service tax and the delivery tax. Example: item amount 100000, promotion 10000, coupon 5000
     * gives a base of 85000; at a 10 percent VAT rate the result is 8500.
     */
    double calculateTotal() {
        double total;
        boolean hasValidCoupon = hasValidCoupon();

        double couponDiscount = 0;
        // A coupon counts only when hasValidCoupon holds; otherwise its discount is 0.
        if (hasValidCoupon) {
            couponDiscount = coupon.getInvoiceDiscountAmount();
        }
        if (PermissionManager.getInstance().isTaxBeforePromotion()) {
            // Tính thanh tiền = thành tiến gốc trước khuyến mại + tiền khuyến mại
            total = invoice.getTotalItemAmount() + invoice.getPromotionItemsAmount();
        } else {
            // Tính thành tiền sau khuyến mại
            PreciseNumber total1 = PreciseNumber.subtract2(invoice.getTotalItemAmount(), invoice.getPromotionAmount());
            total = CommonUtils.roundAmount(total1.subtractValue(couponDiscount).getValue());
        }

        double serviceTax = 0;
        Double serviceItemTaxRate = null;
        double deliveryTax = 0;
        Double deliveryTaxRate = null;
        // Tính tiền thuế với mặt hàng là dịch vụ
        if (PermissionManager.getInstance().isInventoryTaxEnabled() && applyPromotion) {  //QLKho
            Double vatRate = CommonUtils.AppSettings.getVATRate();
            // A negative VAT setting means no rate. It is stored as null and counts as 0 in the
            // tax amount.
            if (vatRate < 0) {
                vatRate = null;
            }
            serviceTax = PreciseNumber.multiply2(invoice.getServiceAmount(), vatRate != null ? vatRate : 0).divideBy(100).getValue();
            if (invoice.isTaxForServiceEachInventoryItem()) {
                invoice.setServiceTaxRate(serviceItemTaxRate);
            } else {
                invoice.setServiceTaxRate(vatRate);
            }
        } else {
            if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                total = CommonUtils.roundAmount(PreciseNumber.add2(total, invoice.getServiceAmount()).getValue());
            }
            invoice.setServiceTaxRate(null);
        }
        // Delivery is handled only when VAT applies to shipping. It is either taxed separately
        // with its own stored rate, or added to the base with a null rate. It is never both.
        if (CommonUtils.AppSettings.isVATForShip()) {
            // Delivery tax uses the opposite applyPromotion condition from service tax, so with
            // inventory tax on only one of the two is taxed separately.
            if (PermissionManager.getInstance().isInventoryTaxEnabled() && !applyPromotion) {
                Double vatRate = CommonUtils.AppSettings.getVATRate();
                deliveryTaxRate = vatRate < 0 ? null : vatRate;
                // Ship
                double deliveryAmount = invoice.getDeliveryAmount();
                deliveryTax = PreciseNumber.multiply2(deliveryAmount, deliveryTaxRate != null ? deliveryTaxRate : 0).divideBy(100).getValue();
                invoice.setDeliveryTaxRate(deliveryTaxRate);
            } else {
                total = CommonUtils.roundAmount(PreciseNumber.add2(total, invoice.getDeliveryAmount()).getValue());
                invoice.setDeliveryTaxRate(null);
            }
        }
        // Tính tiền thuế
        double vatAmount = PreciseNumber.multiply2(total, CommonUtils.AppSettings.getVATRate()).divideBy(100).getValue(); // QLNH

        // Tổng tiền Vat
        return CommonUtils.roundAmount(PreciseNumber.add2(vatAmount, serviceTax).addValue(deliveryTax).getValue());
    }

    /**
     * Brings the local order in line with a server-side event before checking whether payment can
     * continue. If the order is not stored locally, only the check runs.
     */
    public void handleOrderEvent(OrderErrorType errorType, Order order) {
        try {
            switch (errorType) {
                case ORDER_IS_CANCEL://don hang bi huy roi
                    try {
                        Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderOld != null) {
                            orderOld.setEOrderStatus(OrderStatus.CANCELED);
                            orderOld.setEEditMode(EditMode.EDIT);
                            OrderBase orderBaseMobile = new OrderBase();
                            // Fields are copied into an OrderBase because the DB layer writes that
                            // type.
                            ObjectFieldCopier.copyFields(orderBaseMobile, orderOld);
                            OrderDB.getInstance().updateSync(orderBaseMobile);
                        }
                        checkOrderPaymentAllowed(PushEventType.ORDER_CANCEL, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                case ORDER_IS_PAYMENT://don hang da duoc thanh toan
                    try {
                        Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderOld != null) {
                            orderOld.setEOrderStatus(OrderStatus.PAID);
                            orderOld.setEEditMode(EditMode.EDIT);
                            OrderBase orderBaseMobile = new OrderBase();
                            ObjectFieldCopier.copyFields(orderBaseMobile, orderOld);
                            OrderDB.getInstance().updateSync(orderBaseMobile);
                        }
                        checkOrderPaymentAllowed(PushEventType.INVOICE_PAID, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                // A merged order is removed locally. It is saved with DELETE mode through saveData
                // instead of being updated.
                case ORDER_IS_MERGE:
                    try {
                        Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderOld != null) {
                            OrderBase orderBaseMobile = new OrderBase();
                            orderOld.setEEditMode(EditMode.DELETE);
                            ObjectFieldCopier.copyFields(orderBaseMobile, orderOld);
                            List<OrderBase> lst = new ArrayList<>();
                            lst.add(orderBaseMobile);
                            OrderDB.getInstance().saveData(lst, false);
                        }
                        checkOrderPaymentAllowed(PushEventType.ORDER_DELETE, order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                default:
                    // Any other error type just shows a generic message and leaves the local data
                    // unchanged.
                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The order is saved as PAID before the payment check runs, so the check sees the new status.
     */
    public void markOrderPaid() {
        try {
            order.setEOrderStatus(OrderStatus.PAID);
            SQLiteOrderBL.getInstance().saveOrder(order, false);
            checkOrderPaymentAllowed(PushEventType.INVOICE_PAID, order);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clears every promotion field and sets the rate and amount to 0, then hides the promotion row
     * and recalculates. The totals must be updated before the display.
     */
    public void removePromotion() {
        try {
            invoice.setPromotionID(null);
            invoice.setPromotionRate(0.0);
            invoice.setPromotionAmount(0.0);
            invoice.setPromotionName(null);
            invoice.setApplyForNoPromotion(false);
            lnOtherPromotion.setVisibility(View.GONE);
            updateTotalsByTaxMode(true);
            updatePaymentDisplay();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true when the invoice must not be saved because the stored order was changed, paid,
     * canceled or deleted. The Grab amount check runs before the mode shortcuts, so it applies
     * even in bank or edit mode.
     */
    public boolean checkInvoiceConflict() {
        if (checkGrabIndoAmountExceeded())
            return true;
        if (isBankMode)
            return false;
        if (isEditingInvoice)
            return false;
        if (!allowPrint)
            return false;
        try {
            // Single quotes in the OrderID are doubled so the value stays inside the SQL string
            // literal.
            String query = "SELECT EditVersion, OrderStatus FROM [Order] WHERE OrderID = '" + String.valueOf(order.getOrderID()).replace("'", "''") + "'";
            List<OrderBase> items = OrderDB.getInstance().getAll(query);
            // When no row is found, the order is treated as deleted.
            if (items == null || items.size() <= 0) {
                //đơn hàng đã bị xóa
                return checkOrderPaymentAllowed(PushEventType.INVOICE_DELETE, order);
            }
            int orderStatus = -1;
            String orderVersion = "";
            // Only the first row is read, because an OrderID selects one order.
            for (OrderBase orderBase : items) {
                orderStatus = orderBase.getOrderStatus();
                orderVersion = orderBase.getEditVersion();
                break;
            }
            if (orderStatus == -1) {
                return false;
            }
            // A concurrency event found from the stored row takes priority over the edit version
            // comparison.
            PushEventType pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(items.get(0), order);
            if (pushEventType != null) {
                return checkOrderPaymentAllowed(pushEventType, order);
            }
            // Versions are compared only when both are non-empty, ignoring case. An empty version
            // on either side never counts as a conflict.
            if (order.getEditVersion() != null && order.getEditVersion().length() > 0
                    && orderVersion != null && orderVersion.length() > 0
                    && !order.getEditVersion().equalsIgnoreCase(orderVersion)) {
                // Edit version của đơn khác với đơn phía server
                return checkOrderPaymentAllowed(PushEventType.INVOICE_CHANGED, order);
            }
            // Any exception falls through to false, so the save goes ahead.
            return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * A coupon counts only when it is not marked deleted, is not the DONATE type, and has no
     * linked promotion id.
     */
    public boolean hasValidCoupon() {
        return coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue() && coupon.getDiscountType() != DiscountType.DONATE.getValue() && TextUtils.isEmpty(coupon.getPromotionCukCukId());
    }

    void setupDeliveryPersonAdapter() {
        SearchCommonPickListAdapter adapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, pickLists);
        autoTextDeliveryPersonName.setAdapter(adapter);
        // After a pick, the cursor moves to the end of the chosen name.
        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    CommonPickList commonPickList = (CommonPickList) adapterView.getItemAtPosition(i);
                    autoTextDeliveryPersonName.setText(commonPickList.getPickListName());
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Stores the invoice as an unpaid draft. Every failure, including an exception, reaches
     * listener.onFail, so the caller always gets a result on the local path.
     */
    public void saveDraftInvoice(ISaveBillDraftResult listener, boolean mustLinkOrder, boolean ignoreConfirm) {
        try {
            invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
            invoice.setModifiedDate(CommonUtils.getCurrentGmtDate());
            invoice.setModifiedBy(CommonUtils.getCachedUserFullName());
            adjustChangedQuantities();
            List<SAInvoiceDetail> invoiceDetails = getAllInvoiceDetails();
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                saveInvoiceToServer(invoiceDetails, listener, ignoreConfirm);
            } else {
                // The coupon is linked here even when it is not a valid coupon, unlike the save
                // path, which links only valid coupons.
                if (coupon != null && invoice != null) {
                    coupon.setRefID(invoice.getRefID());
                    coupon.setOrderID(invoice.getOrderID());
                }
                if (vatInvoice != null && invoice != null) {
                    vatInvoice.setRefID(invoice.getRefID());
                }
                List<SAInvoicePayment> payments = getAllPayments();
                // A positive deduction amount needs a matching payment row. The existing online
                // payment is used, or a new one is created.
                if (deductionAmount > 0) {
                    if (onlinePayment != null) {
                        payments.add(onlinePayment);
                    } else {
                        SAInvoicePayment onlinePayment2 = createOnlinePayment();
                        payments.add(onlinePayment2);
                    }
                }
                // The order is passed in, and so linked, only when mustLinkOrder is set.
                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, mustLinkOrder ? order : null, invoiceDetails, payments, coupon, vatInvoice, PermissionManager.getInstance().isContinuousInvoiceRefNoUsed(), PaymentAction.SAVE_DRAFF, null, null, false)) {
                    // The change check and audit log run only after a successful save.
                    checkInvoiceChanges();
                    AuditLogHelper.logInvoicePayment(invoice, invoiceDetails, payments);
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        } catch (Exception ex) {
            listener.onFail();
            CommonUtils.logException(ex);
        }
    }

    /**
     * With permission to edit canceled invoices, the server check is skipped and false is
     * reported. A request error also reports false, so the callback always gets an answer from the
     * request.
     */
    public void verifyCancelledInvoice(SAInvoice invoice, CancelledInvoiceActivity.IHandleCallBackListener callback) {
        try {
            if (PermissionManager.getInstance().isEditCancelInvoiceAllowed()) {
                callback.onSuccess(false);
            } else {
                CommonService.getInstance().checkReleasedMeInvoice(invoice.getRefID(), new IRequestListener<Boolean>() {

                    @Override
                    public void onResponse(Boolean response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        callback.onSuccess(false);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
