package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.view.MessageDialog2;

// Payment screen: loads order data, saves invoices to the server and locally,
// and updates tax and service-fee display.
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;

    @BindView(R.id.ivServiceArrow)
    ImageView ivServiceArrow;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;

    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;
    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;
    @BindView(R.id.tvVatTax)
    TextView tvVatTax;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    private List<Card> cards;
    Card selectedCard;
    private ConcurrencyDialog concurrencyDialog;
    private PaymentActivity paymentActivity;
    private String orderId;
    private List<Promotion> promotions;


    private void loadOrderData() throws UnsupportedEncodingException {
        paymentActivity = (PaymentActivity) getActivity();
        // Particular payment (paying part of an order) takes the order from the activity's data;
        // the order and both detail lists are deep-copied through JSON so edits on this screen do
        // not change the activity's objects. orderDetails and allOrderDetails are separate copies
        // of the same source list.
        if (paymentActivity.hasParticularData()) {
            PaymentParticularData particularData = paymentActivity.getPaymentParticularData();
            // When particular data is flagged but null, order and details stay as they were.
            if (particularData != null) {
                order = JsonMapper.getInstance().copyObject(particularData.getPaymentOrder().getOrder(), Order.class);
                Type listType = new TypeToken<List<OrderDetail>>() {
                }.getType();
                orderDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), listType);
                allOrderDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(particularData.getPaymentOrder().getOrderDetailList()), listType);
            }
        } else {
            order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            allOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }
    }

    boolean canEdit = true;
    List<SAInvoicePayment> payments = new ArrayList<>();
    Order order;
    SAInvoice invoice;
    private List<OrderDetail> orderDetails;
    private List<OrderDetail> allOrderDetails;
    private List<SAInvoiceDetail> invoiceDetails2;
    SAInvoiceCoupon invoiceCoupon;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isExistingInvoice;

    private void saveInvoiceViaServer(SAInvoice invoice2, List<SAInvoiceDetail> invoiceDetails2, ISaveBillDraftResult callback, boolean isDelivery) {
        try {
            // With no network the save is refused with a message and no waiting dialog is shown,
            // so nothing is left to dismiss.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                MessageDialog2 msgDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                msgDialog.show();
                return;
            }
            showWaitingDialog();
            invoice2.setDeviceID(CommonUtils.getAndroidId());
            int index = 0;
            // Outward amount is price times quantity through PreciseNumber to avoid floating-point
            // drift, e.g. price 12500 x quantity 3 gives 37500. Sort order is 1-based and follows
            // list order, so reordering the list renumbers the lines.
            for (SAInvoiceDetail item : invoiceDetails2) {
                item.setOutwardAmount(PreciseNumber.multiply2(item.getOutwardPrice(), item.getQuantity()).getValue());
                index++;
                item.setSortOrder(index);
            }
            final List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails2);
            final List<SAInvoiceDetail> saInvoiceDetailsDelele = new ArrayList<>();
            // An invoice flagged for refresh already has detail rows stored locally; each is
            // resent with EditMode.DELETE alongside the new rows so the server can drop the old
            // lines before taking the new ones.
            SAInvoice saInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (saInvoiceOld != null && saInvoiceOld.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> saInvoiceDetailsRefresh = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (saInvoiceDetailsRefresh != null && !saInvoiceDetailsRefresh.isEmpty()) {
                    for (SAInvoiceDetail item : saInvoiceDetailsRefresh) {
                        item.setEEditMode(EditMode.DELETE);
                        saInvoiceDetailsDelele.add(item);
                    }
                    // The delete-marked rows are only appended to the list sent to the server;
                    // invoiceDetails2 itself keeps just the current lines, and the delete rows are
                    // passed separately to the local save.
                    saInvoiceDetails.addAll(saInvoiceDetailsDelele);
                }
            }
            List<OrderDetail> orderDetail1 = allOrderDetails;
            // When allOrderDetails is non-empty (or null) the order lines are reloaded from the
            // local database by order ID; only an empty list is copied as-is, so the invoice data
            // never carries a stale in-memory list of lines.
            List<OrderDetail> orderDetails = orderDetail1 != null && orderDetail1.isEmpty() == true ? new ArrayList<>(orderDetail1) : SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(CommonUtils.getAndroidId());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // Only dine-in invoices move the order into REQUEST_PAYMENT; the status is left alone
            // for other order types and when it is already set.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }
            // Existing non-voucher payments are carried over, so saving the draft keeps what was
            // already paid. This local list shadows the payments field.
            List<SAInvoicePayment> oldPayment = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> payments = new ArrayList<>();
            if (oldPayment != null && oldPayment.size() > 0) {
                payments.addAll(oldPayment);
            }
            List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice2.getOrderID());
            List<SAInvoiceCoupon> saInvoiceCouponList = new ArrayList<>();
            // A new coupon is sent together with any older coupons the local store reports for
            // deletion, old ones first, so the server gets the removals in the same request.
            if (invoiceCoupon != null) {
                List<SAInvoiceCoupon> oldCoupons = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, invoiceCoupon);
                if (oldCoupons != null && oldCoupons.size() > 0) {
                    saInvoiceCouponList.addAll(oldCoupons);
                }
                saInvoiceCouponList.add(invoiceCoupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, payments, order, orderDetails, dinningTableReferenceList, saInvoiceCouponList, InvoiceActionType.CHECK);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            PaymentBusiness.saveInvoiceData(saInvoiceDataList, BillActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> results) {
                    try {
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                        // Local storage is written only after the server returns at least one
                        // result; an empty or null result, or a failed local write, reports onFail
                        // to the caller.
                        if (results != null && results.size() > 0) {
                            // The local write goes outside the sync queue because the server
                            // already holds this data; the payment action depends on whether this
                            // is a delivery save.
                            boolean bResult = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(PaymentFragment.this.invoice, invoiceDetails2, saInvoiceDetailsDelele, payments, saInvoiceCouponList, false, isDelivery ? PaymentAction.DELIVERY : PaymentAction.SAVE_DRAFF);
                            if (bResult) {
                                exportInvoice();
                                AuditLogHelper.logInvoicePayment(invoice, invoiceDetails2, payments);
                                callback.onSuccess();
                            } else {
                                callback.onFail();
                            }
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void error() {
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {

                }
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private ProgressDialog progressDialog;
    private ProgressDialog progressDialog2;

    View emptyView = null;

    /**
     * The VAT arrow is shown and the rows drawn in blue only when the checkbox is both checked and
     * visible; a checked but hidden box counts as off.
     */
    private void updateVatArrowAndColor() {
        boolean checked = cbVAT.isChecked();
        boolean visible = cbVAT.getVisibility() == View.VISIBLE;
        boolean show = checked && visible;

        ivVATArrow.setVisibility(show ? View.VISIBLE : View.GONE);

        int color = show
                ? getResources().getColor(R.color.my_blue)
                : getResources().getColor(R.color.black);

        tvVatTaxTitle.setTextColor(color);
        tvVatTax.setTextColor(color);
    }

    /**
     * The dialog is created once and reused. It cannot be cancelled by touch or back press, so it
     * stays until code dismisses it. Calling this again while it is showing has no effect.
     */
    final void showWaitDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void payInvoice(PaymentParticularData particularData, SAInvoice invoice, boolean isCallServer, double total, SaveSAInvoiceListener listener) {
        try {
            int index = 0;
            for (SAInvoiceDetail item : invoiceDetails2) {
                item.setOutwardAmount(PreciseNumber.multiply2(item.getOutwardPrice(), item.getQuantity()).getValue());
                index++;
                item.setSortOrder(index);
            }
            final List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails2);
            final List<SAInvoiceDetail> saInvoiceDetailsDelele = new ArrayList<>();
            // Old detail rows are marked for deletion only for the root order of a particular
            // payment, and only when its stored invoice is flagged for refresh.
            if (particularData.getPaymentOrder().isRootOrder()) {
                SAInvoice saInvoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                if (saInvoiceOld != null && saInvoiceOld.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailsRefresh = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (saInvoiceDetailsRefresh != null && !saInvoiceDetailsRefresh.isEmpty()) {
                        for (SAInvoiceDetail item : saInvoiceDetailsRefresh) {
                            item.setEEditMode(EditMode.DELETE);
                            saInvoiceDetailsDelele.add(item);
                        }
                        saInvoiceDetails.addAll(saInvoiceDetailsDelele);
                    }
                }
            }
            List<OrderBase> removeOrderBases = null;
            List<OrderDetailBase> removeOrderDetailBases = null;
            // The remaining part of a split order is sent with the payment: its order is flagged
            // for invoice refresh, set to EDIT and tagged with the cached device ID, and both its
            // active and cancelled lines are included. If there is no remaining order, both lists
            // stay null.
            PaymentParticularWrapper pathOrderforRemove = particularData.getRemainOrder();
            if (pathOrderforRemove != null) {
                removeOrderBases = new ArrayList<>();
                if (pathOrderforRemove.getOrder() != null) {
                    pathOrderforRemove.getOrder().setRefreshSAInvoice(true);
                    pathOrderforRemove.getOrder().setEEditMode(EditMode.EDIT);
                    pathOrderforRemove.getOrder().setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
                    removeOrderBases.add(pathOrderforRemove.getOrder().buildOrderBase());
                }
                removeOrderDetailBases = new ArrayList<>();
                if (pathOrderforRemove.getOrderDetailList() != null && pathOrderforRemove.getOrderDetailList().size() > 0) {
                    List<OrderDetailBase> orderDetailBaseList = OrderDetailHelper.toOrderDetailBases(pathOrderforRemove.getOrderDetailList());
                    if (orderDetailBaseList != null && orderDetailBaseList.size() > 0) {
                        removeOrderDetailBases.addAll(orderDetailBaseList);

                    }
                }
                if (pathOrderforRemove.getOrderDetailCancelList() != null && pathOrderforRemove.getOrderDetailCancelList().size() > 0) {
                    List<OrderDetailBase> orderDetailBaseList = OrderDetailHelper.toOrderDetailBases(pathOrderforRemove.getOrderDetailCancelList());
                    if (orderDetailBaseList != null && orderDetailBaseList.size() > 0) {
                        removeOrderDetailBases.addAll(orderDetailBaseList);
                    }
                }
            }

            SAInvoiceData saInvoiceData = new SAInvoiceData(invoice, saInvoiceDetails, payments, order, orderDetails, null, InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            // The outcome is handled by ParticularPaymentServerListener, which gets the full
            // detail list, including delete-marked rows, and the total.
            PaymentBusiness.saveInvoiceViaServerSafe(saInvoiceDataList, removeOrderBases, removeOrderDetailBases, new ParticularPaymentServerListener(this, invoice, particularData, saInvoiceDetails, isCallServer, listener, saInvoiceData, total));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same rule as the VAT row: arrow and blue color only when the service-fee box is checked and
     * visible.
     */
    private void updateServiceFeeArrowAndColor() {
        boolean checked = cbServiceFee.isChecked();
        boolean visible = cbServiceFee.getVisibility() == View.VISIBLE;
        boolean show = checked && visible;

        ivServiceArrow.setVisibility(show ? View.VISIBLE : View.GONE);

        int color = show
                ? getResources().getColor(R.color.my_blue)
                : getResources().getColor(R.color.black);

        tvServiceChargReceiptTitle.setTextColor(color);
        tvServiceChargeceipt.setTextColor(color);
    }

    /**
     * A null date becomes an empty string in the query. The stored promotions list is reset to
     * empty first, so a failed query or no match leaves it empty and never null.
     */
    private void loadPromotions(Date startDate, Date endDate, Date eventDate) {
        try {
            promotions = new ArrayList<>();
            String fromDateStr = "";
            if (startDate != null) {
                fromDateStr = DateUtils2.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");
            }

            String toDateStr = "";

            if (endDate != null) {
                toDateStr = DateUtils2.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");
            }

            String atDateStr = "";

            if (eventDate != null) {
                atDateStr = DateUtils2.formatDate(eventDate, "yyyy-MM-dd HH:mm:ss");
            }
            List<Promotion> promotions = SQLitePromotionBL.getInstance().getPromotionForPayment(fromDateStr, toDateStr, atDateStr);
            if (promotions != null && !promotions.isEmpty()) {
                this.promotions.clear();
                this.promotions.addAll(promotions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the connection type of each selected printer; with several selected, the last one
     * wins. The full list is then cached as JSON whatever the selection.
     */
    private void savePrintInfoList(List<PrintInfo> lanPrinter) {
        for (PrintInfo pr : lanPrinter) {

            if (pr.isSelected()) {
                CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", pr.getEConnectType().getValue());
            }

        }

        CachedPreferences.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getDefaultGson().toJson(new PrintInforList(lanPrinter)));
    }

    /**
     * QRIS only when the feature is enabled, the card type is 2 and the name is exactly "QRIS"
     * (case-sensitive).
     */
    private boolean isQrisCard() {
        if (selectedCard == null) {
            return false;
        }

        return PermissionManager.getInstance().isQrisUsed() &&
                selectedCard.getCardType() == 2 &&
                selectedCard.getCardName().equals("QRIS");
    }

    private void calculateTaxes() {
        try {
            // Service tax applies outside Vietnam always, and in Vietnam only when service tax is
            // enabled and VAT is applied. A negative service amount on a negative-amount invoice
            // still gets the rate.
            boolean isServiceTaxRate = (PermissionManager.getNational() != NationalLocale.VIETNAM || (PermissionManager.getInstance().isTaxForServiceCalculated() && isVatApplied()));
            if ((isServiceTaxRate && invoice.getServiceAmount() > 0.0) || (invoice.getServiceAmount() < 0.0 && invoice.isNegativeInvoiceAmount())) {
                Double serviceTax = PermissionManager.getInstance().getServiceTaxRate();
                // A negative configured rate is treated as no rate (null) rather than zero.
                if (serviceTax != null && Double.compare(serviceTax, 0) == -1) {
                    serviceTax = null;
                }
                // When tax is worked out per item, the invoice-level service rate is cleared so it
                // is not applied twice.
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    invoice.setServiceTaxRate(null);
                } else {
                    invoice.setServiceTaxRate(serviceTax);
                }
            } else {
                invoice.setServiceTaxRate(null);
            }

            boolean isApplyVatShip;
            // Delivery tax follows the VAT switch only in Vietnam; elsewhere it depends just on
            // the VAT-for-ship option and the delivery amount.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                isApplyVatShip = isVatApplied();
            } else {
                isApplyVatShip = true;
            }
            if (isApplyVatShip && CommonUtils.dbOptionValues.isVATForShip() && (invoice.getDeliveryAmount() > 0.0 || (invoice.getDeliveryAmount() < 0.0 && invoice.isNegativeInvoiceAmount()))) {
                Double shipTaxRate = PermissionManager.getInstance().getDeliveryTaxRate();
                if (shipTaxRate != null && Double.compare(shipTaxRate, 0) == -1) {
                    shipTaxRate = null;
                }
                invoice.setDeliveryTaxRate(shipTaxRate);
            } else {
                invoice.setDeliveryTaxRate(null);
            }

            double disCountAmount = 0;
            if (hasCoupon()) {
                disCountAmount = invoiceCoupon.getInvoiceDiscountAmount();
            }
            // Service fee is spread over the lines after the coupon discount and before tax
            // grouping, because the taxed and untaxed splits below read the allocated amounts.
            PaymentBusiness.allocateServiceFeeAmounts(invoice, invoiceDetails2, disCountAmount);

            List<SAInvoiceDetail> taxedInvoiceDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails2);
            List<SAInvoiceDetail> untaxedInvoiceDetails = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails2);

            taxWrappers = PaymentBusiness.buildTaxWrappersWithVat(invoice, taxedInvoiceDetails, untaxedInvoiceDetails);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


}
