package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.Unbinder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import printdialog.PrintOrderDialog;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InvoiceConverter;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.InvoiceData;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CreateOrderAhaMoveData;
import vn.com.cyretro.qlnh.service.entites.OrderAhamove;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    private boolean isProcessing = false;
    Unbinder unbinder;
    String orderId;
    Order order;
    SAInvoice invoice;
    SAInvoice originalInvoice;
    private double totalAmount = 0d;
    private double deductionAmount;
    PrintInvoiceDialog printInvoiceDialog;
    public boolean isEditingInvoice = false;
    public boolean isCardMode = false;
    public boolean isBankMode = false;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;
    SAInvoiceCoupon coupon;

    PaymentActivity paymentActivity;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private List<OrderDetail> orderDetails, orderDetails2;
    public List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>();

    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();

    List<CommonPickList> pickLists;

    private final List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedInvoicePayments = new ArrayList<>();

    private PrintInfo printInfo;
    private MobileConcurrencyDialog concurrencyDialog;
    public boolean allowPrint;

    private boolean hasChanges;
    private SAInvoice draftInvoice;

    private PermissionManager permissionManager = PermissionManager.getInstance();

    PaymentAction currentAction;

    private List<SAInvoiceDetail> editDetails = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    private boolean applyPromotion = false;

    enum PaymentAction2 {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }

    /**
     * Rebuilds the invoice from scratch for the given order. Every existing detail is moved to the
     * deleted list as DELETE, and the working detail and payment lists are emptied. Any exception
     * is passed to CommonUtils.handleException, so callers can be left with a half-built invoice.
     */
    private void prepareInvoice(Order order, List<OrderDetail> orderDetails) {
        try {
            // The cancel reason carries over only when a previous invoice exists, the
            // keep-cancel-reason option is on, and an invoice is being edited. Otherwise it is
            // reset to an empty string.
            String cancelReason = "";
            if (invoice != null && PermissionManager.getInstance().isKeepCancelReason() && isEditingInvoice) {
                cancelReason = invoice.getCancelReason();
            }

            deletedInvoiceDetails.clear();
            // The deleted list is filled from allInvoiceDetails, not from invoiceDetails. Details
            // from the earlier build are therefore marked DELETE, and the new details are added
            // alongside them.
            deletedInvoiceDetails.addAll(allInvoiceDetails);

            for (SAInvoiceDetail deletedInvoiceDetail : deletedInvoiceDetails) {
                deletedInvoiceDetail.setEEditMode(EditMode.DELETE);
            }


            invoiceDetails.clear();
            payments.clear();
            deletedInvoicePayments.clear();
            this.order = order;

            Date date = CommonUtils.getCurrentDate();
            String refID;
            String refNo;
            String deliveryEmployeeName = null;
            String customerID = null;
            String customerName = null;
            String memberLevelName = null;


            int usedPoint = 0;
            int addPoint = 0;
            int availablePoint = 0;

            // Any rebuild marks the fragment as having unsaved changes, even when the order is
            // unchanged.
            hasChanges = true;

            // The ref ID, ref number, point totals, delivery employee and customer fields are read
            // before the invoice is replaced. This keeps the same document identity and customer
            // link across rebuilds. The first build instead gets a fresh UUID and the next invoice
            // number.
            if (invoice != null) {
                refID = invoice.getRefID();
                refNo = invoice.getRefNo();
                usedPoint = invoice.getUsedPoint();
                addPoint = invoice.getAddPoint();
                availablePoint = invoice.getAvailablePoint();
                deliveryEmployeeName = invoice.getDeliveryEmployeeName();
                customerID = invoice.getCustomerID();
                customerName = invoice.getCustomerName();
                memberLevelName = invoice.getMemberLevelName();
            } else {
                refID = CommonUtils.generateUUID();
                refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            }


            // From here on, the invoice field holds the new object. Any read of the old invoice
            // has to happen above this line.
            invoice = InvoiceConverter.createInvoice(this.order);

            invoice.setUsedPoint(usedPoint);
            invoice.setAvailablePoint(availablePoint);
            invoice.setAddPoint(addPoint);
            invoice.setCustomerID(customerID);
            invoice.setCustomerName(customerName);
            invoice.setMemberLevelName(memberLevelName);


            invoice.setRefreshSAInvoice(true);
            // isVatApplied and isServiceFeeApplied read the invoice field, which is now the new
            // one. Their fallback to the stored amounts and when-require flags therefore sees the
            // converted invoice, not the previous one.
            invoice.setApplyTaxWhenRequire(isVatApplied());
            invoice.setApplyServiceFeeWhenRequire(isServiceFeeApplied());
            invoice.setEEditMode(EditMode.EDIT);


            if (invoice == null) {
                invoice = new SAInvoice();
            }
            invoice.setRefID(refID);
            invoice.setRefNo(refNo);
            invoice.setBranchID(CommonUtils.getBranchID());
            invoice.setDeliveryEmployeeName(deliveryEmployeeName);

            // Delivery amount, employee and shipping data are cleared for any non-delivery order
            // type. A stale delivery fee therefore can't survive a change of order type.
            if (invoice.getEOrderType() != OrderType.DELIVERY) {
                invoice.setDeliveryAmount(0);
                invoice.setDeliveryEmployeeName(null);
                invoice.setShippingDueDate(null);
                invoice.setShippingAddress(null);
                invoice.setShippingDate(null);
            }

            // Created date and creator are kept if the converter supplied them, and are filled in
            // only when missing. Modified date and user are always overwritten.
            if (invoice.getCreatedDate() == null) {
                invoice.setCreatedDate(date);
            }
            if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                invoice.setCreatedBy(CommonUtils.getCurrentUserName());
            }
            invoice.setModifiedDate(date);
            invoice.setModifiedBy(CommonUtils.getCurrentUserName());
            invoice.setCancelReason(cancelReason);

            // The VAT type, unit-price-after-tax flag and per-item service tax flag are set only
            // for the Vietnam locale. Other locales keep whatever the converter set.
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                invoice.setApplyVATType(CommonUtils.dbOptionValues.getApplyVATType());
                invoice.setInventoryItemUnitPriceAfterTax(CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachInventoryItem());
            }


            // The caller's list is copied so that the tax-rate update, sorting and grouping below
            // never change the list that was passed in.
            this.orderDetails = new ArrayList<>();


            this.orderDetails.addAll(orderDetails);
            updateTaxRatesForItems(this.orderDetails);

            // The ungrouped originals are captured before prepare, sort and group.
            // restoreOriginalOrderDetails can then map the grouped lines back to them. The order
            // of these four calls is required.
            List<OrderDetail> mergedDetails = PaymentBusiness.getOriginalOrderDetails(this.orderDetails);

            PaymentBusiness.prepareOrderDetails(this.orderDetails);

            PaymentBusiness.sortOrderDetails(this.orderDetails);
            this.orderDetails = OrderDetailGrouper.group(this.orderDetails);
            PaymentBusiness.restoreOriginalOrderDetails(this.orderDetails, mergedDetails);

            invoiceDetails.addAll(InvoiceConverter.createInvoiceDetails(this.orderDetails, invoice));

            // The automatic promotion is applied only for a new invoice. It also needs both the
            // auto-apply option and the applyPromotion flag. Editing an invoice never re-applies
            // it.
            if (!isEditingInvoice && PermissionManager.getInstance().isAutoApplyPromotion() && applyPromotion) {
                PaymentBusiness.applyPromotion(this.order, invoiceDetails);
            }

            invoice.setRefDate(date);

            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

            if (shiftRecord != null) {
                invoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // Payments are reloaded after the details exist and before totals are computed,
            // because payments.clear() above left the list empty.
            loadSAInvoicePayments();

            updateTotalsByTaxMode(true);
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    private void loadOrderData() throws UnsupportedEncodingException {
        // Bank mode means the payment activity supplied particular-payment data. In that mode the
        // order and its details come from that data, not from the database.
        isBankMode = paymentActivity.hasPaymentParticularData();
        if (isBankMode) {
            PaymentParticularData paymentParticularData = paymentActivity.getPaymentParticularData();

            if (paymentParticularData != null) {
                if (paymentParticularData.getRemainOrder() != null)
                    paymentParticularData.getRemainOrder().getOrder().setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                if (paymentParticularData.getPaymentOrder() != null)
                    paymentParticularData.getPaymentOrder().getOrder().setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                PaymentParticularWrapper paymentParticularWrapper = paymentParticularData.getPaymentOrder();
                // Only the payment half of the split is used as this invoice's order. The remain
                // half is only given the dining-list flag.
                order = JsonMapper.getInstance().convert(paymentParticularWrapper.getOrder(), Order.class);


                // Card mode is set only when the payment wrapper is the root order. It is always
                // false outside bank mode.
                isCardMode = paymentParticularWrapper.isRootOrder();


                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();

                // The detail list is round-tripped through Gson JSON to get independent
                // OrderDetail objects. orderDetails2 then points to the same list, not to a second
                // copy.
                orderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(paymentParticularWrapper.getOrderDetailList()), type);
                orderDetails2 = orderDetails;
            }
        } else {
            isCardMode = false;
            // When editing by invoice data, the order and both detail lists are rebuilt from the
            // draft's stored snapshot. Two separate conversions keep orderDetails and
            // orderDetails2 as distinct lists. This path needs draftInvoice to be non-null.
            if (isEditingInvoice && PermissionManager.getInstance().isEditInvoiceByInvoiceData()) {
                InvoiceData invoiceData = draftInvoice.getInvoiceData();
                order = JsonMapper.getInstance().convert(invoiceData.getOrder(), Order.class);
                orderDetails = JsonMapper.getInstance().convertList(invoiceData.getOrderDetails(), OrderDetail.class);
                orderDetails2 = JsonMapper.getInstance().convertList(invoiceData.getOrderDetails(), OrderDetail.class);
            } else {
                order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
                orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            }
        }

        // For delivery orders, the amount already paid through the online order becomes the
        // deduction. Other order types leave deductionAmount at its previous value.
        if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()) {
            deductionAmount = order.getPaymentAmountOrderOnline();
        }
    }

    private void sendAhamoveDelivery(Order order, List<SAInvoiceDetail> details, double totalAmount) {
        // A total above 1,000,000 on the "HAN-POOL" service type is refused before any request is
        // sent. Dismissing the message with OK still sends the edit-invoice events.
        if (totalAmount > 1000000 && TextUtils.equals(order.getServiceType(), "HAN-POOL")) {
            MessageDialog messageDialog = MessageDialog.newInstance(
                    getString(R.string.message_error_ahamove_chip_over_load)
            );

            messageDialog.show(getChildFragmentManager(), "MessageDialog");

            messageDialog.setListener(new MessageDialog.IOKListener() {
                @Override
                public void onOK() {
                    sendEditInvoiceEvents();
                }

                @Override
                public void onClose() {
                }
            });
            return;
        }

        OrderAhamove orderAhamove = OrderConverter.toAhamoveOrder(order, details, totalAmount);

        // A null conversion result quietly aborts the send, with no message and no progress
        // dialog.
        if (orderAhamove == null) return;

        showProgressDialog();

        CommonService.getInstance().createAhaMoveOrder(orderAhamove, new ICommonListener<CreateOrderAhaMoveData>() {
            @Override
            public void onSuccess(CreateOrderAhaMoveData data) {
                try {
                    hideProgressDialog();

                    // Only after the provider confirms is the order saved with its bill number and
                    // partner status. The invoice is then saved as a draft. Dialogs close only if
                    // that save fails.
                    if (data.isSuccess()) {
                        order.setBillNo(data.getOrderCode());
                        order.setDeliveryProviderStatus(data.getPartnerStatus());
                        SQLiteOrderBL.getInstance().saveOrder(order);

                        savePaymentWithDraft(new ISaveBillDraftResult() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail() {
                                dismissDialogs();
                            }
                        }, true, true, false);
                    } else {
                        MessageDialog messageDialog = MessageDialog.newInstance(data.getDescription());

                        messageDialog.show(getChildFragmentManager(), "MessageDialog");
                    }

                } catch (Exception e) {
                    CommonUtils.handleException(e);
                }
            }

            @Override
            public void onFailed() {
                try {
                    hideProgressDialog();
                    showAhamoveDisconnectDialog();
                } catch (Exception e) {
                    CommonUtils.handleException(e);
                }
            }
        });
    }

    /**
     * Recomputes tax rates for service and delivery, then the invoice amounts and tax groupings.
     * It must run after invoiceDetails and the coupon are final.
     */
    private void calculateTaxAndService() {
        try {
            // Outside Vietnam, service fee is always taxed. In Vietnam it is taxed only when the
            // tax-for-service-fee option is on and VAT is applied.
            boolean applyTax = PermissionManager.getNationalLocale() != NationalLocale.VIETNAM ||
                    (PermissionManager.getInstance().isApplyTaxForServiceFee() && isVatApplied());

            // && binds tighter than ||. A negative service amount on a negative invoice therefore
            // gets a rate even when applyTax is false.
            if (applyTax && invoice.getServiceAmount() > 0 ||
                    (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceRate = PermissionManager.getInstance().getServiceTaxRate();
                // A configured negative rate is treated as no rate (null), not as a discount.
                if (serviceRate != null && Double.compare(serviceRate, 0) == -1) {
                    serviceRate = null;
                }
                // With per-item service tax, the invoice-level service rate stays null so the tax
                // isn't counted twice.
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    invoice.setServiceTaxRate(null);
                } else {
                    invoice.setServiceTaxRate(serviceRate);
                }
            } else {
                invoice.setServiceTaxRate(null);
            }

            // Delivery tax needs the VAT-for-ship option and a positive delivery amount, or a
            // negative amount on a negative invoice. In Vietnam it also needs VAT to be applied.
            boolean applyDeliveryTax = (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM ? isVatApplied() : true)
                    && CommonUtils.dbOptionValues.isVATForShip() &&
                    (invoice.getDeliveryAmount() > 0
                            || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()));
            if (applyDeliveryTax) {
                Double deliveryRate = PermissionManager.getInstance().getDeliveryTaxRate();
                if (deliveryRate != null && Double.compare(deliveryRate, 0) == -1) {
                    deliveryRate = null;
                }
                invoice.setDeliveryTaxRate(deliveryRate);
            } else invoice.setDeliveryTaxRate(null);

            // The coupon discount counts only when hasValidCoupon holds. Otherwise zero is passed.
            double discountAmount = hasValidCoupon() ? coupon.getInvoiceDiscountAmount() : 0.0;


            PaymentBusiness.calculateInvoiceAmount(invoice, invoiceDetails, discountAmount);

            // editDetails and taxWrappers are replaced on every call. They always reflect the
            // latest calculateInvoiceAmount result.
            editDetails = PaymentBusiness.getTaxDetails(invoiceDetails);
            List<SAInvoiceDetail> nonStandardDetails = PaymentBusiness.getServiceFeeDetails(invoice, invoiceDetails);
            taxWrappers = PaymentBusiness.buildTaxWrappers(invoice, editDetails, nonStandardDetails);

        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    private void setRemoveCouponEnabled(boolean value) {
        imgBtnRemoveCoupon.setClickable(value);
        imgBtnRemoveCoupon.setEnabled(value);
    }

    /**
     * Returns false and shows a message when the voucher payment can't be honoured. Exceptions are
     * logged and the method still returns true.
     */
    private boolean validateVoucherPayments() {
        try {
            if (payments == null || payments.isEmpty()) {
                return true;
            }
            VoucherCard voucherCard = null;
            SAInvoicePayment voucherPayment = NegativeInvoiceUtils.getVoucherPayment(payments);
            if (voucherPayment != null) {
                voucherCard = VoucherCardBusiness.getInstance().getVoucherCardByID(voucherPayment.getVoucherCardID());
                if (voucherCard == null) {
                    new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_invalid)).show();
                    return false;
                }
                switch (voucherCard.getStatus()) {
                    case Useless:
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                        return false;
                    case Expired:
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                        return false;
                    case Valid:
                        // A valid voucher is rejected when its remaining amount is below the
                        // payment amount. For example, 50,000 left against a 60,000 payment fails.
                        if (Double.compare(voucherCard.getRemainAmount(), voucherPayment.getAmount()) < 0) {
                            new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_remain_amount_not_enough)).show();
                            return false;
                        }
                }
            }
            SAInvoicePayment originalVoucherPayment = null;
            // If there is no voucher payment now and an invoice is being edited, the stored
            // payments are checked for one. A removed voucher still needs the printer connected.
            if (voucherCard == null && isEditingInvoice) {
                originalVoucherPayment = NegativeInvoiceUtils.findVoucherPayment(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()));
            }
            if (voucherCard != null || originalVoucherPayment != null) {
                if (!PrintCommon.isPrinterConnected(true)) {
                    PrintDispatcher.showPrinterNotConnected(getContext(), getChildFragmentManager());
                    return false;
                }
            }
        } catch (Exception e) {
            CommonUtils.handleException(e);
        }
        return true;
    }

    private void showCancelPaymentDialog() {
        ConfirmDialog dialog = new ConfirmDialog(
                getActivity(),
                String.format(getString(R.string.take_bill_particular_confirm_cancel_payment), order.getOrderNo()),
                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            dismissDialogs();
                        } catch (Exception e) {
                            CommonUtils.handleException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {

                    }


                }
        );
        dialog.setTitleText(getString(R.string.url_app));
        confirmDialog2 = dialog;
        confirmDialog2.show(getChildFragmentManager());
    }

    ConfirmDialog confirmDialog2;


    private void resetTaxDetails() {
        try {
            if (editDetails == null) {
                editDetails = new ArrayList<>();
            } else {
                editDetails.clear();
            }
            taxWrappers.clear();
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    private void clearInvoiceLists() {
        try {
            deletedInvoiceDetails.clear();
            invoiceDetails.clear();
            payments.clear();
            deletedInvoicePayments.clear();
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    private void confirmBeforeAction(Order order, boolean saveBeforeEdit, PaymentFragment.PaymentAction2 action) {

        ConfirmCancelOrderDialog.IConfirmOrderDialog dialogHandler = () -> this.performAction(action);

        if (PermissionManager.getInstance().hasEditInvoicePermission()) {
            if (saveBeforeEdit) {
                confirmEditInvoice(dialogHandler);
            } else {
                confirmEditInvoiceWithOldDetails(dialogHandler);
            }
        } else {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false,
                    false,
                    getString(R.string.confirm_edit_invoice_checking_out),
                    getString(R.string.confirm_edit_invoice_login_checking_out)
            );
            dialog.setDialogMode(ConfirmCancelOrderDialog.DialogMode.CHECKING_OUT);
            dialog.setListener(dialogHandler);
            dialog.show(getChildFragmentManager());
        }
    }

    /**
     * When calculate-service is on, the order-type setting decides, and the checkbox can only turn
     * the fee off when changing the fee is allowed. In when-require mode, the checkbox wins.
     * Without it, a positive stored amount or the stored flag decides.
     */
    private boolean isServiceFeeApplied() {
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            boolean serviceSetting = true;
            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    serviceSetting = permissionManager.isCalcServiceForBringHome();
                    break;
                case DELIVERY:
                    serviceSetting = permissionManager.isCalcServiceForDelivery();
                    break;
                default:
                    break;
            }

            // Change the service fee of invoice or order base on chkServiceAmount on layout.
            if (PermissionManager.getInstance().isAllowChangeServiceFee()) {
                if (chkServiceAmount != null) {
                    return serviceSetting && chkServiceAmount.isChecked();
                }
            }

            return serviceSetting;
        } else if (CommonUtils.dbOptionValues.isHasCalcServiceWhenRequire()) {
            if (chkServiceAmount != null) {
                return chkServiceAmount.isChecked();
            }

            if (invoice.getServiceAmount() > 0) {
                return true;
            }

            return invoice.isApplyServiceFeeWhenRequire();
        }

        return false;
    }

    private void dismissPrintDialogs(PrintOrderDialog printOrderDialog) {
        try {
            printOrderDialog.dismiss();
            isProcessing = false;
            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                printInvoiceDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    private boolean isVatApplied() {
        // When VAT is required, the checkbox is ignored. Without the change permission, VAT always
        // applies.
        if (PaymentBusiness.isCalcVAT(order.getOrderType())) {
            if (PermissionManager.getInstance().isRequireVAT()) {
                return true;
            } else {
                if (PermissionManager.getInstance().isAllowChangeVAT()) {
                    if (chkVatAmount != null) {
                        return chkVatAmount.isChecked();
                    }
                }

                return true;
            }
        } else if (PaymentBusiness.isCalcVATWhenRequire(order.getOrderType())) {
            if (chkVatAmount != null) {
                return chkVatAmount.isChecked();
            }
            if (invoice.getVATAmount() > 0) {
                return true;
            }

            return invoice.isApplyTaxWhenRequire();
        }
        return false;
    }

    /**
     * Payments added in this session are dropped outright, since they were never stored. Stored
     * ones are marked DELETE in both edit-mode fields and moved to the deleted list.
     */
    private void markPaymentsDeleted() {
        try {
            if (!payments.isEmpty()) {
                Iterator<SAInvoicePayment> iterator = payments.iterator();
                while (iterator.hasNext()) {
                    SAInvoicePayment payment = iterator.next();
                    if (payment.getEditMode() == EditMode.ADD.getValue()) {
                        iterator.remove();
                    } else {
                        payment.setEditMode(EditMode.DELETE.getValue());
                        payment.setEEditMode(EditMode.DELETE);
                        deletedInvoicePayments.add(payment);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    /**
     * The pay footer setting is consulted only for direct printing with a printer that has an IP
     * or MAC address. Otherwise it defaults to true.
     */
    private boolean isPayFooterRequired() {
        PrintInfoList printInfoList = CommonUtils.getPrintInfoList();
        if (printInfoList != null &&
                printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER &&
                printInfo != null &&
                !TextUtils.isEmpty(printInfo.getIpMac())) {
            return printInfo.hasPayFooter();
        }

        return true;
    }

}
