package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InvoiceData;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {
    List<CommonPickList> pickLists;
    private boolean hasChanges;
    private MobileConcurrencyDialog concurrencyDialog;
    private PushEventType lastChangeType;
    public boolean allowPrint;
    String orderId;
    String customerPhone;
    String cancelReason;
    Order order;
    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    SAInvoice invoice;
    SAInvoice originalInvoice;
    PaymentOptionFragment paymentOptionFragment;
    private double totalAmount = 0;
    VATSAInvoice vatInvoice = null;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    ConfirmDialog confirmDialog2;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> allInvoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    private boolean isDeliveryFeeApplied = false;
    public boolean isEditingInvoice = false;
    private List<SAInvoicePayment> otherPayments = new ArrayList<>();
    private boolean applyPromotion = false;
    private SAInvoice draftInvoice;
    private List<OrderDetail> orderDetails;
    public List<DinningTableReference> dinningTables;
    private List<OrderDetail> orderDetails2;
    private Order cancelledOrder;
    private List<OrderDetail> editedOrderDetails;

    /**
     * Builds this.invoice and its detail lists for the payment screen. The source depends on the
     * mode: when editing in an e-invoice country everything comes from copies of draftInvoice,
     * when editing elsewhere from the local store, otherwise from the invoice stored for orderId.
     * Any exception is logged and swallowed, so callers can be left with a partly filled invoice.
     */
    void loadInvoice() {
        try {
            SAInvoice saInvoiceByOrderId;
            if (isEditingInvoice) {
                if (PermissionManager.getInstance().isEInvoiceCountry()) {
                    saInvoiceByOrderId = JsonMapper.getInstance().copyObject(draftInvoice, SAInvoice.class);
                } else {
                    // In this branch the invoice is looked up by ref ID using customerPhone, so
                    // that field must hold the invoice ref ID while editing.
                    saInvoiceByOrderId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(customerPhone);
                }
            } else {
                saInvoiceByOrderId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            }
            // Must run before the hasChanges test below, which compares the stored invoice against
            // this.order.
            loadOrderData();
            if(isEditingInvoice){
                if (PermissionManager.getInstance().isEInvoiceCountry()) {
                    InvoiceData invoiceData = draftInvoice.getInvoiceData();
                    // Deep copies are taken so that edits on this screen never alter the draft
                    // invoice held in memory.
                    this.cancelledOrder = JsonMapper.getInstance().copyObject(invoiceData.getOrder(), Order.class);
                    this.editedOrderDetails = JsonMapper.getInstance().copyListAs(invoiceData.getOrderDetails(), OrderDetail.class);
                    this.dinningTables = JsonMapper.getInstance().copyListAs(invoiceData.getDinningTableReferences(), DinningTableReference.class);
                } else {
                    this.cancelledOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                    this.editedOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
                    this.dinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                }
            }
            Date currentGmtDate = CommonUtils.getCurrentGmtDate();
            // Lập lại hóa đơn từ đơn hàng khi chưa có hóa đơn hoặc hóa đơn cần làm mới.
            hasChanges = saInvoiceByOrderId == null ||
                    saInvoiceByOrderId.isRefreshSAInvoice() ||
                    PaymentBusiness.isOrderTypeMismatch(saInvoiceByOrderId, this.order);
            if (hasChanges) {
                String saInvoiceRefId = null;
                String invoiceRefNo = null;
                String deliveryEmployeeName = null;
                String customerId = null;
                String customerName = null;
                String currentMemberLevelName = null;
                String currentMemberCardNo = null;
                // The identity and customer fields of an existing invoice are captured before
                // copyOrderToInvoice overwrites them, so they can be restored below.
                if (saInvoiceByOrderId != null) {
                    saInvoiceRefId = saInvoiceByOrderId.getRefID();
                    invoiceRefNo = saInvoiceByOrderId.getRefNo();
                    deliveryEmployeeName = saInvoiceByOrderId.getDeliveryEmployeeName();
                    customerId = saInvoiceByOrderId.getCustomerID();
                    customerName = saInvoiceByOrderId.getCustomerName();
                    currentMemberLevelName = saInvoiceByOrderId.getMemberLevelName();
                    currentMemberCardNo = saInvoiceByOrderId.getMemberCard();
                } else {
                    // A brand-new invoice gets a fresh UUID and the next invoice number from the
                    // order store.
                    saInvoiceRefId = CommonUtils.generateUuid();
                    invoiceRefNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                }

                if (saInvoiceByOrderId == null) {
                    this.invoice = OrderConverter.toSAInvoice(this.order);
                } else {
                    this.invoice = saInvoiceByOrderId;
                    PaymentBusiness.copyOrderToInvoice(this.order, saInvoiceByOrderId);
                }

                // Nếu đơn đã Refresh khách hàng mới thì cập nhật lại vào hóa đơn.
                if (saInvoiceByOrderId != null && this.order != null && saInvoiceByOrderId.isRefreshSAInvoice() && this.order.isRefreshSAInvoice()) {
                    if (!TextUtils.isEmpty(this.order.getCustomerID()) && !TextUtils.equals(this.order.getCustomerID(), customerId)) {
                        customerId = this.order.getCustomerID();
                        customerName = this.order.getCustomerName();
                        currentMemberLevelName = this.order.getMemberLevelName();
                        currentMemberCardNo = this.order.getMemberCardNo();
                    }
                }

                // For refreshed invoices the captured, or replaced, customer fields are written
                // back, since copying the order may have changed them.
                if (saInvoiceByOrderId != null && saInvoiceByOrderId.isRefreshSAInvoice()) {
                    this.invoice.setCustomerID(customerId);
                    this.invoice.setCustomerName(customerName);
                    this.invoice.setMemberLevelName(currentMemberLevelName);
                    this.invoice.setMemberCard(currentMemberCardNo);
                }

                if (this.order != null && this.invoice != null) {
                    // If still no customer is set, one is taken from the order extension's
                    // membership code, but only if a customer with that code exists locally.
                    if (TextUtils.isEmpty(this.invoice.getCustomerID())) {
                        OrderExtensionBase extensionByOrderID = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(this.order.getOrderID());
                        if (extensionByOrderID != null) {
                            String memberShipCode = extensionByOrderID.getMemberShipCode();
                            if (!TextUtils.isEmpty(memberShipCode)) {
                                Customer customerByMemberShipCode = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
                                if (customerByMemberShipCode != null) {
                                    this.invoice.setCustomerID(customerByMemberShipCode.getCustomerID());
                                    this.invoice.setCustomerName(customerByMemberShipCode.getCustomerName());
                                    this.invoice.setMemberLevelName(customerByMemberShipCode.getMemberLevelName());
                                    this.invoice.setMemberCard(customerByMemberShipCode.getMemberCardNo());
                                    this.invoice.setTel(customerByMemberShipCode.getTel());
                                }
                            }
                        }
                    }
                }

                if (this.invoice == null) {
                    this.invoice = new SAInvoice();
                }

                if (saInvoiceByOrderId != null) {
                    this.invoice.setEEditMode(EditMode.EDIT);
                } else {
                    this.invoice.setEEditMode(EditMode.ADD);
                }

                // These are set after the copies above so that the preserved ref ID and number win
                // over anything copied from the order.
                this.invoice.setRefID(saInvoiceRefId);
                this.invoice.setRefNo(invoiceRefNo);
                this.invoice.setBranchID(CommonUtils.getCachedBranchId());
                this.invoice.setDeliveryEmployeeName(deliveryEmployeeName);

                // Non-delivery invoices must carry no delivery amount or shipping data, because a
                // type change could leave stale values behind.
                if (this.invoice.getEOrderType() != OrderType.DELIVERY) {
                    this.invoice.setDeliveryAmount(0);
                    this.invoice.setDeliveryEmployeeName(null);
                    this.invoice.setShippingDueDate(null);
                    this.invoice.setShippingAddress(null);
                    this.invoice.setShippingDate(null);
                }
                // Creation data is kept once it exists; modification data is stamped on every
                // rebuild.
                if (invoice.getCreatedDate() == null) {
                    invoice.setCreatedDate(currentGmtDate);
                }
                if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                    invoice.setCreatedBy(CommonUtils.getCachedUserFullName());
                }
                invoice.setModifiedDate(currentGmtDate);
                invoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                // Nếu orderDetail bị trả lại số lượng
                for (OrderDetail orderDetail : this.orderDetails) {
                    if (orderDetail.getReturnSAInvoiceQuantity() > 0) {
                        orderDetail.setReturnSAInvoiceQuantity(0);
                    }
                }
                // The order matters here. Combo children are captured and parent IDs linked before
                // the children are removed, and only then is the list grouped and the captured
                // children attached back as JSON.
                List<OrderDetail> comboChildren = PaymentBusiness.getComboChildren(this.orderDetails);
                PaymentBusiness.updateItemParentIds(this.orderDetails);
                // Loại bỏ danh sách con combo.
                PaymentBusiness.removeComboChildren(this.orderDetails);
                this.orderDetails = OrderDetailGrouper.groupOrderDetailsForPayment(this.orderDetails);
                PaymentBusiness.setChildDetailsJson(this.orderDetails, comboChildren);

                this.invoiceDetails.addAll(OrderConverter.toSAInvoiceDetails(this.orderDetails, this.invoice));

            } else {
                this.invoice = saInvoiceByOrderId;
                // The untouched snapshot is later used to restore the service amount and to carry
                // the cancel reason.
                originalInvoice = JsonMapper.getInstance().copyObject(saInvoiceByOrderId, SAInvoice.class);
                invoice.setEEditMode(EditMode.EDIT);

                if(isEditingInvoice && PermissionManager.getInstance().isEInvoiceCountry()) {
                    invoiceDetails.addAll(JsonMapper.getInstance().copyListAs(draftInvoice.getInvoiceData().getSaInvoiceDetails(),SAInvoiceDetail.class));
                }else {
                    invoiceDetails.addAll(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID()));
                }

                // When editing creates a new invoice, the ref number is kept if continuous
                // numbering is on; otherwise a new number is drawn.
                if(PermissionManager.getInstance().isCreateInvoiceOnEdit() && isEditingInvoice) {
                    this.invoice.setCancelReason(cancelReason);
                    this.originalInvoice.setCancelReason(cancelReason);

                    String continuousInvoiceRefNoUsed = PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() ? invoice.getRefNo() : SQLiteOrderBL.getInstance().getInvoiceNo();
                    invoice.setRefNo(continuousInvoiceRefNoUsed);

                    // Check lại thông tin khách hàng trên hóa đơn
                    if (order != null && !TextUtils.isEmpty(order.getCustomerID()) && !(TextUtils.equals(order.getCustomerID(), saInvoiceByOrderId.getCustomerID())) && order.isRefreshSAInvoice() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                        Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                        if (customer != null) {
                            this.invoice.setCustomerID(customer.getCustomerID());
                            this.invoice.setCustomerName(customer.getCustomerName());
                            this.invoice.setMemberLevelName(order.getMemberLevelName());
                            this.invoice.setMemberCard(order.getMemberCardNo());
                            this.invoice.setTel(customer.getTel());
                        }
                    }
                }
            }

            // The VAT and price-after-tax settings are applied only for the Vietnam locale.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                this.invoice.setApplyVATType(CommonUtils.appSettings.getApplyVATType());
                this.invoice.setInventoryItemUnitPriceAfterTax(CommonUtils.appSettings.isInventoryItemUnitPriceAfterTax());
                this.invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachItem());
            }

            if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
                if (applyPromotion) {
                    PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails);
                }
            }

            // allInvoiceDetails holds deep copies of the current details, so later edits to
            // invoiceDetails do not reach it.
            this.allInvoiceDetails.addAll(JsonMapper.getInstance().copyListAs(this.invoiceDetails, SAInvoiceDetail.class));
            this.invoice.setRefDate(currentGmtDate);

            ShiftRecord currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (currentShiftRecord != null) {
                this.invoice.setShiftRecordID(currentShiftRecord.getShiftRecordID());
            }

            // Payments must be loaded before the totals are computed, because the voucher total
            // feeds into them.
            loadSAInvoicePayments();

            updateTotalsByTaxMode(true);

            // Tiền dịch vụ khác với hóa đơn gốc thì gán lại bằng với hóa đơn gốc.
            if (this.invoice != null && originalInvoice != null) {
                // If the item total is unchanged but the service amount drifted, the original
                // service amount is restored. VAT is cleared so that recalculateInvoice derives it
                // again. Amounts are compared as doubles with exact equality.
                if (this.invoice.getTotalItemAmount() == originalInvoice.getTotalItemAmount()
                        && this.invoice.getServiceAmount() != originalInvoice.getServiceAmount()) {
                    this.invoice.setServiceAmount(originalInvoice.getServiceAmount());
                    this.invoice.setVATAmount(0);
                    this.invoice.setVATRate(0);
                    recalculateInvoice();
                }
            }

            // A rebuilt invoice drops any loyalty points already used. A reused invoice keeps its
            // stored amounts and only refills the items billed by time.
            if (hasChanges) {
                clearUsedPoint();
            } else {
                if (this.isEditingInvoice) {
                    calculateInvoiceAmounts(saInvoiceByOrderId, invoiceDetails);
                }
                if (this.invoiceDetails != null && this.invoiceDetails.size() > 0) {
                    for (SAInvoiceDetail detailISave : this.invoiceDetails) {
                        if (detailISave.isItemByTime()) {
                            NegativeInvoiceUtils.fillItemByTimeDetail(detailISave, true);
                        }
                    }
                }
            }
            isDeliveryFeeApplied = true;

            // totalAmount is taken from the rounding amount after all recalculation, so it must
            // stay last.
            totalAmount = invoice.getRoundingAmount();
            refreshInvoiceCopy();

            // This is applied again because the rebuild path never sets the cancel reason.
            // originalInvoice must be non-null here when editing.
            if (isEditingInvoice) {
                invoice.setCancelReason(cancelReason);
                originalInvoice.setCancelReason(cancelReason);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }

    /**
     * Always calls onCheckeCompany.onChecked() exactly once: directly, after either dialog button,
     * or after an exception. Only when auto-publish is on, an e-invoice is requested and the VAT
     * buyer has no company name does it ask first; answering No turns off publish-now.
     */
    void confirmPublishEInvoice(IChecCompanyNullWhenPublishInvoice onCheckeCompany) {
        try {
            if (CommonUtils.appSettings.getAutoMachinePublishEInvoice() && invoice.isRequestEinvoice() && vatInvoice != null &&
                    CommonUtils.isNullOrBlank(vatInvoice.getCompanyName()) &&
                    !vatInvoice.isCreateFromDetailDialog()
            ) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        getString(R.string.auto_publish_warning),
                        getString(R.string.common_btn_yes_1),
                        getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int button) {
                        vatInvoice.setPublishNow(false);
                        onCheckeCompany.onChecked();
                    }

                    @Override
                    public void clickButtonPositive(int button) {
                        onCheckeCompany.onChecked();
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
            } else {
                onCheckeCompany.onChecked();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            onCheckeCompany.onChecked();
        }
    }

    /**
     * Sends the invoice without blocking the user. The result is only logged and never changes
     * local state. The customer comes from paymentOptionFragment when it exists, otherwise it is
     * null.
     */
    public void sendInvoiceTo5Food(SAInvoice invoice2, List<SAInvoiceDetail> saInvoiceDetails2,
                                   List<SAInvoicePayment> payments2, SAInvoiceCoupon voucher) {
        try {
            SAInvoice5Food invoiceTo5Food = null;
            if (paymentOptionFragment != null) {
                invoiceTo5Food = SAInvoiceFoodConverter.createFoodInvoice(invoice2, paymentOptionFragment.customer,
                        saInvoiceDetails2, payments2, voucher);
            } else {
                invoiceTo5Food = SAInvoiceFoodConverter.createFoodInvoice(invoice2, null,
                        saInvoiceDetails2, payments2, voucher);
            }
            if (invoiceTo5Food != null) {
                CommonService.getInstance().sendInvoiceTo5Food(invoiceTo5Food, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput object) {
                        try {
                            if (object != null && object.isSuccess()) {
                                Log.d("POS_SALE_LOG", "Send Invoice 2 5Food successfully!");
                            } else {
                                Log.d("POS_SALE_LOG", "Send Invoice 2 5Food failed!");
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        Log.d("POS_SALE_LOG", "Send Invoice 2 5Food failed! Error: " + message);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Every path that returns here ends in updatePreTaxAmounts. The checks only decide whether
     * that happens early.
     */
    public void checkAndPay() {
        if (!PaymentBusiness.isVatApplicable(this.order.getOrderType())) {
            if (!PaymentBusiness.isVatApplicableWhenRequired(this.order.getOrderType())) {
                updatePreTaxAmounts();
                return;
            } else if (chkVatAmount == null || !chkVatAmount.isChecked()) {
                updatePreTaxAmounts();
                return;
            }
        }
        if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
            if (!applyPromotion) {
                updatePreTaxAmounts();
                return;
            }
        } else {
            updatePreTaxAmounts();
            return;
        }
    }

    /**
     * Returns true only when the VAT-issue dialog was shown, so the caller should wait.
     * Auto-publish fills a default VATSAInvoice, once, from settings and the template matching the
     * default ID, and returns false.
     */
    public boolean prepareAutoPublishEInvoice() {
        if (CommonUtils.appSettings.getAutoMachinePublishEInvoice() && !isEditingInvoice &&
                invoice.isRequestEinvoice()) {
            if (vatInvoice == null) {
                vatInvoice = new VATSAInvoice(true);
                vatInvoice.setSendMail(CommonUtils.appSettings.getAutoSendEmailMachinePublishEinvoice());
                vatInvoice.setPublishNow(true);
                vatInvoice.setRefID(invoice.getRefID());
                vatInvoice.setCustomerName(CommonUtils.appSettings.getBuyerNameMeConfig());
                vatInvoice.setCompanyName(CommonUtils.appSettings.getBuyerCompanyMeConfig());
                vatInvoice.setCompanyAddress(CommonUtils.appSettings.getBuyerAddressMeConfig());
                vatInvoice.setTel(invoice.getCustomerTel());
                if (!CommonUtils.getCachedVatTemplates().isEmpty()) {
                    for (EInvoiceResponse.TemplateData templateData : CommonUtils.getCachedVatTemplates()) {
                        if (!CommonUtils.isNullOrBlank(CommonUtils.appSettings.getDefaultTemplateMeInvoice())
                                && TextUtils.equals(CommonUtils.appSettings.getDefaultTemplateMeInvoice(),
                                templateData.getIPTemplateID())) {
                            vatInvoice.setInvoiceTemplateID(templateData.getIPTemplateID());
                            vatInvoice.setInvoiceTemplateName(templateData.getTemplateName());
                            vatInvoice.setInvoiceType(String.valueOf(templateData.getInvoiceType()));
                            vatInvoice.setInvoiceSeries(templateData.getInvSeries());
                            vatInvoice.setTemplateCode(templateData.getInvTemplateNo());
                            break;
                        }
                    }
                }
            }
            return false;
        } else if (PermissionManager.getInstance().isMachinePublishingVietnam() &&
                !isEditingInvoice && invoice.isRequestEinvoice() &&
                (vatInvoice == null || (vatInvoice.isPublishNow() && TextUtils.isEmpty(vatInvoice.getInvoiceSeries())))
        ) {
            showIssueVatInvoiceDialog();
            return true;
        }
        return false;
    }

    /**
     * Sorts the stored payments into groups: vouchers go to payments, membership goes to
     * currentPayment, online orders go to onlinePayment, and the rest go to otherPayments only
     * while editing. Every payment kept that is not new is marked EDIT. If several membership or
     * online payments exist, the last one wins.
     */
    void loadSAInvoicePayments() {
        try {
            List<SAInvoicePayment> saInvoicePayments = null;
            if (this.isEditingInvoice && PermissionManager.getInstance().isEInvoiceCountry()) {
                saInvoicePayments = JsonMapper.getInstance().copyListAs(draftInvoice.getInvoiceData().getSaInvoicePayments(), SAInvoicePayment.class);
            } else {
                saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(
                        this.invoice.getRefID());
            }
            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    if (saInvoicePayment.getEPaymentType() == PaymentType.VOUCHER) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        payments.add(saInvoicePayment);
                    } else if (saInvoicePayment.getEPaymentType() == PaymentType.MEMBERSHIP) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        currentPayment = saInvoicePayment;
                    } else if (saInvoicePayment.isPaymentOrderOnline()) {
                        if (saInvoicePayment.getEEditMode() != EditMode.ADD) {
                            saInvoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        onlinePayment = saInvoicePayment;
                    } else if (isEditingInvoice) {
                        otherPayments.add(saInvoicePayment);
                    }
                }
                // The voucher total is written only when at least one voucher exists, so an empty
                // list leaves the previous total on the invoice.
                if (!payments.isEmpty()) {
                    double totalVoucherAmount = getTotalPaymentAmount();
                    this.invoice.setTotalVoucherAmount(totalVoucherAmount);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void handleOrderEvent2(OrderErrorType errorTyper, Order o) {
        try {
            handleOrderEvent(errorTyper, o);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true only when a concurrency dialog was shown. It does nothing unless allowPrint is
     * set.
     */
    public boolean onOrderChanged(PushEventType pusEventType, Order o, boolean isLongPolling) {
        Log.d("OnOrderChanged", "OnOrderChanged " + pusEventType.toString());

        if (!this.allowPrint) return false;

        // A long-polling invoice change is ignored when neither the order details nor the order
        // itself changed.
        if (pusEventType == PushEventType.INVOICE_CHANGED && isLongPolling &&
                !MobileOrderHelper.checkOrderDetailsChanged(o.getOrderID(), orderDetails2, new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void onUpdatedCompleted() {

                    }

                    @Override
                    public void updated(String errorMessage, OrderDetail orderDetail) {

                    }
                }) && !MobileOrderHelper.isOrderChanged(o)) return false;

        try {
            // The same event type twice in a row is ignored until the dialog clears
            // lastChangeType. This stops the dialog from stacking.
            if (lastChangeType == null) {
                lastChangeType = pusEventType;
            } else if (lastChangeType != pusEventType) {
                lastChangeType = pusEventType;
            } else {
                return false;
            }
            Log.d("OnOrderChanged", "OnOrderChanged mBackConfirmDialog ");
            try {
                if (confirmDialog2 != null) {
                    confirmDialog2.dismiss();
                }
                if (concurrencyDialog != null) {
                    concurrencyDialog.dismiss();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            Log.d("OnOrderChanged", "OnOrderChanged getActivity " + getActivity());
            if (getActivity() != null) {
                Log.d("OnOrderChanged", "OnOrderChanged getActivity" + pusEventType.toString());
                concurrencyDialog = new MobileConcurrencyDialog(getActivity(), pusEventType,
                        o.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        // Both choices reset the dedupe state and ask for the invoice to be saved
                        // as a draft.
                        lastChangeType = null;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                        dismissDialogs();
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        lastChangeType = null;
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                        dismissDialogs();
                    }
                });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }
}
