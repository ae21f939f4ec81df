package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.fragment.InvoiceListFragment;
import vn.com.cyretro.qlnh.listener.ISaveNegativeInvoiceCallback;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.DescriptionSAInvoiceDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItemPriceByTime;
import vn.com.cyretro.qlnh.object.InvoiceData;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.util_common.DateUtils;
import androidx.fragment.app.FragmentActivity;

/**
 * Holds only static methods and no fields, so calls share no state of their own; what they read
 * comes from the database singletons, PermissionManager and CommonUtils option values.
 */
public class NegativeInvoiceUtils {
    /**
     * Builds one line of a time-billed breakdown: start and end as times of day in the user's 12-
     * or 24-hour setting, the part's length with hours shown only from 60 minutes up, then the
     * localized unit price label and price. In 24-hour mode, 600 to 690 gives 10, hour unit, 00,
     * then 11, hour unit, 30, and a length of 1, hour unit, 30 followed by an apostrophe.
     */
    private static String formatTimeRangeDescription(int startMinute, int endMinute, double price) {
        boolean is24Hour = CommonUtils.getHourFormat().getActualValue().equals("24");
        return formatTimeOfDay(startMinute, true, is24Hour) + " -> " + formatTimeOfDay(endMinute, true, is24Hour) + " (" + formatDuration(endMinute - startMinute, false) + "')  " + MyApplication.getContext().getString(R.string.common_label_unit_price) + ": " + CommonUtils.formatUnitPrice(price);
    }

    /**
     * Prepares, without saving, a negative copy of an invoice and all it depends on: a new order,
     * its order lines and table links, the invoice lines and the payments, each with fresh UUIDs
     * and linked to the new parents. Money fields are negated so the copy offsets the original
     * when both are summed. The result is tagged InvoiceActionType.NEGATIVE_INVOICE and is saved
     * by submitNegativeInvoice.
     */
    public static SAInvoiceData buildNegativeInvoiceData(SAInvoice saInvoice) {
        try {
            Order order;
            List<OrderDetail> orderDetailByOrderID;
            List<DinningTableReference> dinningTableReferenceByOrderID;
            // With the embedded-data permission on, the invoice's own InvoiceData snapshot is
            // preferred and the database is read only when the snapshot is absent; with the
            // permission off the database is always read.
            if (PermissionManager.getInstance().isUseEmbeddedInvoiceData()) {
                InvoiceData invoiceData = saInvoice.getInvoiceData();
                if (invoiceData != null) {
                    order = invoiceData.getOrder();
                    orderDetailByOrderID = invoiceData.getOrderDetails();
                    dinningTableReferenceByOrderID = invoiceData.getDinningTableReferences();
                } else {
                    // If no order comes back for the invoice's OrderID, getOrderID throws here and
                    // the outer catch turns the whole build into a null result.
                    order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    orderDetailByOrderID = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                    dinningTableReferenceByOrderID = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
                }
            } else {
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                orderDetailByOrderID = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                dinningTableReferenceByOrderID = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            }
            // The order is copied and given its new UUID before anything else, because the line,
            // table and invoice copies below all take copyOrder's ID as their parent reference.
            Order copyOrder = JsonMapper.getInstance().copyObject(order, Order.class);
            copyOrder.setOrderID(CommonUtils.generateUuid());
            // OrderDetailHelper copies the order lines against the new order ID; table links are
            // copied here the same way, each with a new ID and a RefID pointing at the new order.
            // A null or empty table list leaves an empty list rather than null.
            List<OrderDetail> copyOrderDetails = OrderDetailHelper.copyDetailsForOrder(orderDetailByOrderID, copyOrder.getOrderID());
            List<DinningTableReference> copyDinningTables = new ArrayList<>();
            if (dinningTableReferenceByOrderID != null && dinningTableReferenceByOrderID.size() > 0) {
                for (DinningTableReference table : dinningTableReferenceByOrderID) {
                    DinningTableReference copyTable = JsonMapper.getInstance().copyObject(table, DinningTableReference.class);
                    copyTable.setDinningTableReferenceID(CommonUtils.generateUuid());
                    copyTable.setRefID(copyOrder.getOrderID());
                    copyDinningTables.add(copyTable);
                }
            }
            // The invoice copy keeps every non-amount field of the original, gets a new RefID and
            // no RefNo, which submitNegativeInvoice later fills from the save result, and records
            // the original's RefID and RefNo as its reference so the pair can be matched.
            SAInvoice copySaInvoice = JsonMapper.getInstance().copyObject(saInvoice, SAInvoice.class);
            copySaInvoice.setRefID(CommonUtils.generateUuid());
            copySaInvoice.setRefNo(null);
            copySaInvoice.setOrderID(copyOrder.getOrderID());
            copySaInvoice.setReferenceRefID(saInvoice.getRefID());
            copySaInvoice.setReferenceRefNo(saInvoice.getRefNo());
            // Each amount field is negated one for one, e.g. a TotalAmount of 250000 becomes
            // -250000 and a TipAmount of 0 stays 0. A field missing from this list keeps the
            // original's sign on the copy, and createNegativeInvoice holds the same list, so both
            // must change together.
            copySaInvoice.setTotalItemAmountAfterTax(-saInvoice.getTotalItemAmountAfterTax());
            copySaInvoice.setTotalItemAmount(-saInvoice.getTotalItemAmount());
            copySaInvoice.setTotalAmount(-saInvoice.getTotalAmount());
            copySaInvoice.setAmount(-saInvoice.getAmount());
            copySaInvoice.setVATAmount(-saInvoice.getVATAmount());
            copySaInvoice.setTipAmount(-saInvoice.getTipAmount());
            copySaInvoice.setOtherPromotionAmount(-saInvoice.getOtherPromotionAmount());
            copySaInvoice.setAmountAfterTax(-saInvoice.getAmountAfterTax());
            copySaInvoice.setTotalVoucherAmount(-saInvoice.getTotalVoucherAmount());
            copySaInvoice.setPromotionAmount(-saInvoice.getPromotionAmount());
            copySaInvoice.setServiceAmount(-saInvoice.getServiceAmount());
            copySaInvoice.setDeliveryAmount(-saInvoice.getDeliveryAmount());
            copySaInvoice.setDepositAmount(-saInvoice.getDepositAmount());
            copySaInvoice.setSaleAmount(-saInvoice.getSaleAmount());
            copySaInvoice.setDiscountAmount(-saInvoice.getDiscountAmount());
            copySaInvoice.setPromotionItemsAmount(-saInvoice.getPromotionItemsAmount());
            copySaInvoice.setDiscountOfPWD(-saInvoice.getDiscountOfPWD());
            copySaInvoice.setDiscountOfStudent(-saInvoice.getDiscountOfStudent());
            copySaInvoice.setTotalAmountExemptTax(-saInvoice.getTotalAmountExemptTax());
            copySaInvoice.setTotalAmountForTax(-saInvoice.getTotalAmountForTax());
            copySaInvoice.setPreTaxServiceAmount(-saInvoice.getPreTaxServiceAmount());
            copySaInvoice.setServiceAmountOfPWD(-saInvoice.getServiceAmountOfPWD());
            copySaInvoice.setPreTaxDeliveryAmount(-saInvoice.getPreTaxDeliveryAmount());
            copySaInvoice.setDeliveryAmountOfPWD(-saInvoice.getDeliveryAmountOfPWD());
            copySaInvoice.setTaxAmountOfPWD(-saInvoice.getTaxAmountOfPWD());
            copySaInvoice.setPromotionAmountBeforeTax(-saInvoice.getPromotionAmountBeforeTax());
            copySaInvoice.setTaxDeduction(-saInvoice.getTaxDeduction());
            copySaInvoice.setTotalTaxNotPWD(-saInvoice.getTotalTaxNotPWD());
            // The copy is flagged as a cancel invoice, set to ADD edit mode and dated now in GMT
            // instead of keeping the original's RefDate.
            copySaInvoice.setCancelInvoice(Boolean.TRUE);
            copySaInvoice.setEEditMode(EditMode.ADD);
            copySaInvoice.setRefDate(CommonUtils.getCurrentGmtDate());
            List<SAInvoiceDetail> saInvoiceDetailBySAInvoice;
            List<SAInvoicePayment> saInvoicePaymentByRefID;
            // Like the order above, the lines come from the invoice snapshot when one is present,
            // and otherwise from the local database.
            if (PermissionManager.getInstance().isUseEmbeddedInvoiceData() && saInvoice.getInvoiceData() != null) {
                saInvoiceDetailBySAInvoice = saInvoice.getInvoiceData().getSaInvoiceDetails();
                saInvoicePaymentByRefID = saInvoice.getInvoiceData().getSaInvoicePayments();
            } else {
                saInvoiceDetailBySAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
                saInvoicePaymentByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            }
            // Lines are copied with copyInvoiceDetailsWithRef, which re-links child lines to their
            // copied parents, then negated in place. UnitPrice is not negated, so quantity times
            // price still equals the amount: 2 × 50000 = 100000 becomes -2 × 50000 = -100000.
            List<SAInvoiceDetail> copySaInvoiceDetails = copyInvoiceDetailsWithRef(saInvoiceDetailBySAInvoice, copySaInvoice.getRefID());
            if (copySaInvoiceDetails != null && copySaInvoiceDetails.size() > 0) {
                for (SAInvoiceDetail detail : copySaInvoiceDetails) {
                    detail.setQuantity(-detail.getQuantity());
                    detail.setAmount(-detail.getAmount());
                    detail.setTaxAmount(-detail.getTaxAmount());
                    detail.setPreTaxAmount(-detail.getPreTaxAmount());
                    detail.setPreTaxAmountOfPWD(-detail.getPreTaxAmountOfPWD());
                    detail.setAllocationPromoSABeforeTax(-detail.getAllocationPromoSABeforeTax());
                    detail.setEEditMode(EditMode.ADD);
                    detail.setServiceAmount(-detail.getServiceAmount());
                    detail.setTaxServiceAmount(-detail.getTaxServiceAmount());
                }
            }
            // Each payment gets a new ID, is pointed at the new invoice and takes the negated
            // amount of the original payment; a null or empty payment list yields an empty list.
            List<SAInvoicePayment> copySaInvoicePayments = new ArrayList<>();
            if (saInvoicePaymentByRefID != null && saInvoicePaymentByRefID.size() > 0) {
                for (SAInvoicePayment payment : saInvoicePaymentByRefID) {
                    SAInvoicePayment copyPayment = JsonMapper.getInstance().copyObject(payment, SAInvoicePayment.class);
                    copyPayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
                    copyPayment.setRefID(copySaInvoice.getRefID());
                    copyPayment.setAmount(-payment.getAmount());
                    copyPayment.setEEditMode(EditMode.ADD);
                    copySaInvoicePayments.add(copyPayment);
                }
            }

            // Nothing is written here; the caller decides when the returned set is saved.
            return new SAInvoiceData(copySaInvoice, copySaInvoiceDetails, copySaInvoicePayments, copyOrder, copyOrderDetails, copyDinningTables, InvoiceActionType.NEGATIVE_INVOICE);
        } catch (Exception e) {
            // Any failure while reading or copying is logged and the caller gets null, which
            // submitNegativeInvoice reports as a failed cancel.
            CommonUtils.logException(e);
            return null;
        }
    }


    /**
     * Creates and saves a negative invoice in one step, reading the order, lines, tables and
     * payments from the local database only, not from an embedded snapshot. Unlike
     * buildNegativeInvoiceData it takes its number from SQLiteOrderBL.getInvoiceNo, keeps the
     * original RefDate and edit modes, attaches the copied tables to the order and saves with the
     * final flag true. It returns the copy only when the save reports true; otherwise, or on any
     * exception, null.
     */
    public static SAInvoice createNegativeInvoice(SAInvoice saInvoice) {
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            List<DinningTableReference> dinningTableReferenceByOrderID = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            Order copyOrder = JsonMapper.getInstance().copyObject(order, Order.class);
            copyOrder.setOrderID(CommonUtils.generateUuid());
            List<OrderDetail> copyOrderDetails = OrderDetailHelper.copyDetailsForOrder(orderDetails, copyOrder.getOrderID());
            List<DinningTableReference> copyDinningTables = new ArrayList<>();
            if (dinningTableReferenceByOrderID != null && dinningTableReferenceByOrderID.size() > 0) {
                for (DinningTableReference table : dinningTableReferenceByOrderID) {
                    DinningTableReference copyTable = JsonMapper.getInstance().copyObject(table, DinningTableReference.class);
                    copyTable.setDinningTableReferenceID(CommonUtils.generateUuid());
                    copyTable.setRefID(copyOrder.getOrderID());
                    copyDinningTables.add(copyTable);
                }
            }
            // The copied tables are set on the copied order before the save and are also passed to
            // the save as their own list.
            MobileOrderHelper.setOrderDinningList(copyOrder, copyDinningTables);

            SAInvoice copySaInvoice = JsonMapper.getInstance().copyObject(saInvoice, SAInvoice.class);
            copySaInvoice.setRefID(CommonUtils.generateUuid());
            copySaInvoice.setOrderID(copyOrder.getOrderID());
            // The number is taken from the local sequence here, whereas the build-then-submit path
            // leaves it null until the server result supplies one.
            copySaInvoice.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());
            copySaInvoice.setReferenceRefID(saInvoice.getRefID());
            copySaInvoice.setReferenceRefNo(saInvoice.getRefNo());
            // Same field-by-field negation as in buildNegativeInvoiceData; the two lists must be
            // kept in step.
            copySaInvoice.setTotalItemAmountAfterTax(-saInvoice.getTotalItemAmountAfterTax());
            copySaInvoice.setTotalItemAmount(-saInvoice.getTotalItemAmount());
            copySaInvoice.setTotalAmount(-saInvoice.getTotalAmount());
            copySaInvoice.setAmount(-saInvoice.getAmount());
            copySaInvoice.setVATAmount(-saInvoice.getVATAmount());
            copySaInvoice.setTipAmount(-saInvoice.getTipAmount());
            copySaInvoice.setOtherPromotionAmount(-saInvoice.getOtherPromotionAmount());
            copySaInvoice.setAmountAfterTax(-saInvoice.getAmountAfterTax());
            copySaInvoice.setTotalVoucherAmount(-saInvoice.getTotalVoucherAmount());
            copySaInvoice.setPromotionAmount(-saInvoice.getPromotionAmount());
            copySaInvoice.setServiceAmount(-saInvoice.getServiceAmount());
            copySaInvoice.setDeliveryAmount(-saInvoice.getDeliveryAmount());
            copySaInvoice.setDepositAmount(-saInvoice.getDepositAmount());
            copySaInvoice.setSaleAmount(-saInvoice.getSaleAmount());
            copySaInvoice.setDiscountAmount(-saInvoice.getDiscountAmount());
            copySaInvoice.setPromotionItemsAmount(-saInvoice.getPromotionItemsAmount());
            copySaInvoice.setDiscountOfPWD(-saInvoice.getDiscountOfPWD());
            copySaInvoice.setDiscountOfStudent(-saInvoice.getDiscountOfStudent());
            copySaInvoice.setTotalAmountExemptTax(-saInvoice.getTotalAmountExemptTax());
            copySaInvoice.setTotalAmountForTax(-saInvoice.getTotalAmountForTax());
            copySaInvoice.setPreTaxServiceAmount(-saInvoice.getPreTaxServiceAmount());
            copySaInvoice.setServiceAmountOfPWD(-saInvoice.getServiceAmountOfPWD());
            copySaInvoice.setPreTaxDeliveryAmount(-saInvoice.getPreTaxDeliveryAmount());
            copySaInvoice.setDeliveryAmountOfPWD(-saInvoice.getDeliveryAmountOfPWD());
            copySaInvoice.setTaxAmountOfPWD(-saInvoice.getTaxAmountOfPWD());
            copySaInvoice.setPromotionAmountBeforeTax(-saInvoice.getPromotionAmountBeforeTax());
            copySaInvoice.setTaxDeduction(-saInvoice.getTaxDeduction());
            copySaInvoice.setTotalTaxNotPWD(-saInvoice.getTotalTaxNotPWD());
            copySaInvoice.setCancelInvoice(Boolean.TRUE);

            // Line copies are negated as in buildNegativeInvoiceData but keep the edit mode
            // carried over from the original rows.
            List<SAInvoiceDetail> saInvoiceDetailBySAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            List<SAInvoiceDetail> copySaInvoiceDetails = copyInvoiceDetailsWithRef(saInvoiceDetailBySAInvoice, copySaInvoice.getRefID());
            if (copySaInvoiceDetails != null && copySaInvoiceDetails.size() > 0) {
                for (SAInvoiceDetail detail : copySaInvoiceDetails) {
                    detail.setQuantity(-detail.getQuantity());
                    detail.setAmount(-detail.getAmount());
                    detail.setTaxAmount(-detail.getTaxAmount());
                    detail.setPreTaxAmount(-detail.getPreTaxAmount());
                    detail.setPreTaxAmountOfPWD(-detail.getPreTaxAmountOfPWD());
                    detail.setAllocationPromoSABeforeTax(-detail.getAllocationPromoSABeforeTax());
                    detail.setServiceAmount(-detail.getServiceAmount());
                    detail.setTaxServiceAmount(-detail.getTaxServiceAmount());
                }
            }

            // Payments are copied like the lines: new ID, the new invoice's RefID, negated amount
            // and the original edit mode.
            List<SAInvoicePayment> saInvoicePaymentByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            List<SAInvoicePayment> copySaInvoicePayments = new ArrayList<>();
            if (saInvoicePaymentByRefID != null && saInvoicePaymentByRefID.size() > 0) {
                for (SAInvoicePayment payment : saInvoicePaymentByRefID) {
                    SAInvoicePayment copyPayment = JsonMapper.getInstance().copyObject(payment, SAInvoicePayment.class);
                    copyPayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
                    copyPayment.setRefID(copySaInvoice.getRefID());
                    copyPayment.setAmount(-payment.getAmount());
                    copySaInvoicePayments.add(copyPayment);
                }
            }

            // The null arguments and the true flag go to SQLiteSAInvoiceBL unchanged; only a true
            // return makes the method hand back the copy.
            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(copyOrder, copyOrderDetails, copyDinningTables,
                    copySaInvoice, copySaInvoiceDetails, copySaInvoicePayments, null, null,
                    null, null, true)) {
                return copySaInvoice;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Compares an edited order with its original and collects the changes for a manager
     * confirmation request. It lists paid lines whose quantity changed (for OTHER_DIFFERENT items
     * also price or tax rate), paid lines whose price changed, time-billed lines whose billed
     * minutes changed, and old and new lists of free or promoted lines. It also records order
     * type, delivery amount, time slot and table name changes where settings allow. totalAmount
     * sums the current paid lines; any exception returns null.
     */
    public static RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft buildConfirmEditOrderDraft(
            TimeSlot selectedTimeSlot, Order orderCurrent, List<OrderDetail> orderDetails
            , Order orderOriginal, List<OrderDetail> orderDetailsOrg) {
        RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft result = null;
        try {
            // Three maps keyed by OrderDetailID: paid lines billed by quantity, paid lines billed
            // by time, and lines with a free quantity or a promotion ID. Filling them from the
            // current lines first and then adding old values from the original lines pairs each
            // line with its earlier state.
            HashMap<String, RequestConfirmManagerParam.ConfirmOrderDetailObject> arrOrderDetail = new HashMap<>();
            HashMap<String, RequestConfirmManagerParam.ConfirmOrderDetailObject> arrOrderDetailHaveTime = new HashMap<>();
            HashMap<String, RequestConfirmManagerParam.ConfirmOrderDetailObject> arrFreeItemDetail = new HashMap<>();
            double totalAmount = 0;
            // Both line lists must be non-null; a null list throws and the method returns null.
            for (OrderDetail orderDetail : orderDetails) {
                // A line counts as paid when it has no free quantity and no promotion ID; every
                // other line goes to the free-item map.
                if (orderDetail.getQuantityFreeItem() == 0 && TextUtils.isEmpty(orderDetail.getPromotionID())) {
                    RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                    if (orderDetail.isItemByTime()) {
                        // Time-billed lines are priced now, from check-in to the current minute,
                        // so their quantity is billed minutes and their amount comes from the
                        // price slots.
                        Pair<Double, Double> itemByTimeCalculation = calculateOrderDetailTimeAmount(orderDetail);
                        item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetail.getOrderDetailID(), orderDetail.getParentID(), orderDetail.getItemName(), itemByTimeCalculation.first, itemByTimeCalculation.second, orderDetail.getSortOrder());
                        item.setStop(orderDetail.isStop());
                        arrOrderDetailHaveTime.put(orderDetail.getOrderDetailID(), item);
                    } else {
                        item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetail);
                        arrOrderDetail.put(orderDetail.getOrderDetailID(), item);
                    }

                    // Only paid lines add to totalAmount; free and promoted lines add nothing.
                    totalAmount += item.getAmount();

                } else {
                    // Free quantity wins: a line with a free quantity is recorded as INVITED with
                    // that quantity, otherwise, since it has a promotion ID, as DONATE with its
                    // ordinary quantity.
                    RequestConfirmManagerParam.ConfirmOrderDetailObject item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetail.getOrderDetailID(), orderDetail.getParentID(), orderDetail.getItemName(), orderDetail.getQuantityFreeItem() != 0 ? orderDetail.getQuantityFreeItem() : orderDetail.getQuantity(), (orderDetail.getQuantityFreeItem() != 0 ? PromotionWithInvitationType.INVITED : PromotionWithInvitationType.DONATE).getValue(), orderDetail.getFreeItemReason(), orderDetail.getSortOrder());
                    arrFreeItemDetail.put(orderDetail.getOrderDetailID(), item);
                }
            }

            // Second pass fills the old side. A line found in a map gets its old quantity, price,
            // amount and tax rate; a line missing from the current order gets a new entry that
            // holds only old values.
            for (OrderDetail orderDetailOrg : orderDetailsOrg) {
                if (orderDetailOrg.getQuantityFreeItem() == 0 && TextUtils.isEmpty(orderDetailOrg.getPromotionID())) {
                    if (!orderDetailOrg.isItemByTime()) {
                        RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                        if (arrOrderDetail.containsKey(orderDetailOrg.getOrderDetailID()) && arrOrderDetail.get(orderDetailOrg.getOrderDetailID()) != null) {
                            item = arrOrderDetail.get(orderDetailOrg.getOrderDetailID());
                            item.setOldQuantity(orderDetailOrg.getQuantity());
                            item.setOldUnitPrice(orderDetailOrg.isChildInComboOrMaterial() ? 0 : orderDetailOrg.getUnitPrice());// 0 neu la combo con
                            // The old amount is quantity times the original unit price even when
                            // the old unit price shown is zeroed for a combo child. For items
                            // other than OTHER_DIFFERENT the current amount is then recomputed at
                            // the original unit price; totalAmount was already summed and is not
                            // affected.
                            item.setOldAmount(orderDetailOrg.getQuantity() * orderDetailOrg.getUnitPrice());
                            item.setOldTaxRate(orderDetailOrg.getTaxRate());
                            if (orderDetailOrg.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue()) {
                                item.setAmount(item.getQuantity() * orderDetailOrg.getUnitPrice());
                            }
                            arrOrderDetail.put(orderDetailOrg.getOrderDetailID(), item);
                        } else {
                            // Entries for lines that exist only in the original are stored under
                            // the row's InventoryItemID, not its OrderDetailID, so two removed
                            // lines of the same item end up in one entry, the later replacing the
                            // earlier.
                            item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetailOrg.getOrderDetailID(), orderDetailOrg.getParentID(), orderDetailOrg.getItemName(), orderDetailOrg.getSortOrder());
                            item.setUnitName(orderDetailOrg.getUnitName());
                            item.setInventoryItemType(orderDetailOrg.getInventoryItemType());
                            item.setOldQuantity(orderDetailOrg.getQuantity());
                            item.setOldUnitPrice(orderDetailOrg.isChildInComboOrMaterial() ? 0 : orderDetailOrg.getUnitPrice());// 0 neu la combo con
                            item.setOldAmount(orderDetailOrg.getQuantity() * orderDetailOrg.getUnitPrice());
                            arrOrderDetail.put(orderDetailOrg.getInventoryItemID(), item);
                        }
                    } else {
                        // The original time-billed line is also measured up to the current minute,
                        // so its old and new quantities differ only through check-in, item or
                        // unit, or a minute boundary passed between the two calls.
                        Pair<Double, Double> itemByTimeCalculation = calculateOrderDetailTimeAmount(orderDetailOrg);

                        RequestConfirmManagerParam.ConfirmOrderDetailObject item;
                        if (arrOrderDetailHaveTime.containsKey(orderDetailOrg.getOrderDetailID()) && arrOrderDetailHaveTime.get(orderDetailOrg.getOrderDetailID()) != null) {
                            item = arrOrderDetailHaveTime.get(orderDetailOrg.getOrderDetailID());
                            item.setOldQuantity(itemByTimeCalculation.first);
                            item.setOldAmount(itemByTimeCalculation.second);
                            item.setOldStop(orderDetailOrg.isStop());
                            arrOrderDetailHaveTime.put(orderDetailOrg.getOrderDetailID(), item);
                        } else {
                            item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetailOrg.getOrderDetailID(), orderDetailOrg.getParentID(), orderDetailOrg.getItemName(), orderDetailOrg.getSortOrder());
                            item.setOldQuantity(itemByTimeCalculation.first);
                            item.setOldAmount(itemByTimeCalculation.second);
                            item.setOldStop(orderDetailOrg.isStop());
                            arrOrderDetailHaveTime.put(orderDetailOrg.getInventoryItemID(), item);
                        }
                    }
                } else {
                    // For a matched free line only the old quantity is set; its type and reason
                    // stay as taken from the current line.
                    if (arrFreeItemDetail.containsKey(orderDetailOrg.getOrderDetailID()) && arrFreeItemDetail.get(orderDetailOrg.getOrderDetailID()) != null) {
                        RequestConfirmManagerParam.ConfirmOrderDetailObject confirmOrderDetailObject = arrFreeItemDetail.get(orderDetailOrg.getOrderDetailID());
                        confirmOrderDetailObject.setOldQuantity(orderDetailOrg.getQuantityFreeItem() != 0 ? orderDetailOrg.getQuantityFreeItem() : orderDetailOrg.getQuantity());
                    } else {
                        RequestConfirmManagerParam.ConfirmOrderDetailObject item = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orderDetailOrg.getOrderDetailID(), orderDetailOrg.getParentID(), orderDetailOrg.getItemName(), orderDetailOrg.getSortOrder());
                        item.setOldQuantity(orderDetailOrg.getQuantityFreeItem() != 0 ? orderDetailOrg.getQuantityFreeItem() : orderDetailOrg.getQuantity());
                        item.setPromotionType((orderDetailOrg.getQuantityFreeItem() != 0 ? PromotionWithInvitationType.INVITED : PromotionWithInvitationType.DONATE).getValue());
                        item.setReasonName(orderDetailOrg.getFreeItemReason());
                        arrFreeItemDetail.put(orderDetailOrg.getOrderDetailID(), item);
                    }

                }
            }

            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> orderDetailChangeQuantity = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> orderDetailChangeTime = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> orderDetailChangePrice = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> orderFreeItemDetailsOld = new ArrayList<>();
            List<RequestConfirmManagerParam.ConfirmOrderDetailObject> orderFreeItemDetailsNew = new ArrayList<>();

            // Quantity change is an exact comparison of the two values. For OTHER_DIFFERENT items
            // a change of unit price or tax rate also counts, because such lines are never put in
            // the price list.
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject orderDetail : arrOrderDetail.values()) {
                boolean hasChangeQuantity = orderDetail.getQuantity() != orderDetail.getOldQuantity();

                if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()) {
                    hasChangeQuantity = hasChangeQuantity || !Objects.equals(orderDetail.getUnitPrice(), orderDetail.getOldUnitPrice()) || !Objects.equals(orderDetail.getTaxRate(), orderDetail.getOldTaxRate());
                }
                if (hasChangeQuantity) {
                    orderDetailChangeQuantity.add(orderDetail);
                }
                boolean hasChangePrice = orderDetail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue();
                // Price changes are listed only for items other than OTHER_DIFFERENT, and only
                // when both current and old unit prices are non-null and differ by Objects.equals.
                if (hasChangePrice && (orderDetail.getUnitPrice() != null && orderDetail.getOldUnitPrice() != null) && !Objects.equals(orderDetail.getUnitPrice(), orderDetail.getOldUnitPrice())) {
                    orderDetailChangePrice.add(orderDetail);
                }
            }

            // A changed child line whose parent is not already in the quantity list gets its
            // parent added, found by OrderDetailID among the original lines. The set keeps each
            // parent once; the parent's old values come from the same original row, and only one
            // level of parent is added.
            Set<String> needAddParentIds = new HashSet<>();
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject detail : orderDetailChangeQuantity) {
                if (!TextUtils.isEmpty(detail.getParentID())) {
                    boolean hasParent = false;
                    for (RequestConfirmManagerParam.ConfirmOrderDetailObject existingDetail : orderDetailChangeQuantity) {
                        if (TextUtils.equals(existingDetail.getOrderDetailID(), detail.getParentID())) {
                            hasParent = true;
                            break;
                        }
                    }
                    if (!hasParent) {
                        needAddParentIds.add(detail.getParentID());
                    }
                }
            }
            // Tập hợp các parent IDs cần thêm
            for (String parentId : needAddParentIds) {
                for (OrderDetail orgDetail : orderDetailsOrg) {
                    if (TextUtils.equals(orgDetail.getOrderDetailID(), parentId)) {
                        RequestConfirmManagerParam.ConfirmOrderDetailObject parentItem = new RequestConfirmManagerParam.ConfirmOrderDetailObject(orgDetail);
                        parentItem.setOldQuantity(orgDetail.getQuantity());
                        parentItem.setOldUnitPrice(orgDetail.getUnitPrice());
                        parentItem.setOldAmount(orgDetail.getQuantity() * orgDetail.getUnitPrice());
                        parentItem.setOldTaxRate(orgDetail.getTaxRate());
                        orderDetailChangeQuantity.add(parentItem);
                        break;
                    }
                }
            }

            // Time-billed lines count as changed only when their billed minutes differ.
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject orderDetail : arrOrderDetailHaveTime.values()) {
                if (orderDetail.getQuantity() != orderDetail.getOldQuantity()) {
                    orderDetailChangeTime.add(orderDetail);
                }
            }

            // If any free line changed, the full old and new free lists are sent rather than only
            // the changed lines. Entries with zero current quantity are left out of the new list,
            // and old entries are copies with quantity set to the old quantity, so the map's
            // objects keep their current values.
            boolean hasChangeFreeItem = false;
            for (RequestConfirmManagerParam.ConfirmOrderDetailObject orderDetail : arrFreeItemDetail.values()) {
                if (orderDetail.getQuantity() != orderDetail.getOldQuantity()) {
                    hasChangeFreeItem = true;
                    break;
                }
            }
            if (hasChangeFreeItem) {
                for (RequestConfirmManagerParam.ConfirmOrderDetailObject orderDetail : arrFreeItemDetail.values()) {
                    if (orderDetail.getQuantity() != 0) {
                        orderFreeItemDetailsNew.add(orderDetail);
                    }
                    if (orderDetail.getOldQuantity() != 0) {
                        RequestConfirmManagerParam.ConfirmOrderDetailObject newObj = JsonMapper.getInstance().copyObject(orderDetail, RequestConfirmManagerParam.ConfirmOrderDetailObject.class);
                        newObj.setQuantity(orderDetail.getOldQuantity());
                        orderFreeItemDetailsOld.add(newObj);
                    }
                }
            }

            // The draft carries the order's stored total next to the freshly computed totalAmount
            // of paid lines.
            result = new RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft(orderCurrent.getOrderID(), orderCurrent.getOrderNo(), orderCurrent.getTableName(), orderCurrent.getTotalAmount(), totalAmount, orderDetailChangeQuantity, orderDetailChangeTime, orderDetailChangePrice, orderFreeItemDetailsOld, orderFreeItemDetailsNew);
            // An order type change is reported only when order type confirmation is on, many VAT
            // rates apply and the tax/fee/voucher confirmation option is on; otherwise the old and
            // new types stay unset.
            if (PermissionManager.getInstance().isConfirmOrderTypeChange() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                if (orderOriginal.getOrderType() != orderCurrent.getOrderType()) {
                    if (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                        result.setOldOrderType(orderOriginal.getOrderType());
                        result.setOrderType(orderCurrent.getOrderType());
                    }
                }

            }

            // Delivery amount changes are reported with no setting guard.
            if (orderOriginal.getDeliveryAmount() != orderCurrent.getDeliveryAmount()) {
                result.setOldDeliveryAmount(orderOriginal.getDeliveryAmount());
                result.setDeliveryAmount(orderCurrent.getDeliveryAmount());
            }

            // A time slot change is reported when a slot is selected and its ID differs from the
            // original's; the old slot name is set only when the original had a slot ID and the
            // sale policy lookup returns it.
            if (selectedTimeSlot != null && !TextUtils.equals(orderOriginal.getTimeSlotID(), selectedTimeSlot.getTimeSlotID())) {
                result.setTimeSlot(selectedTimeSlot.getTimeSlotName());
                if (!TextUtils.isEmpty(orderOriginal.getTimeSlotID())) {
                    TimeSlot timeSlotOld = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(orderOriginal.getTimeSlotID());
                    if (timeSlotOld != null) {
                        result.setOldTimeSlot(timeSlotOld.getTimeSlotName());
                    }
                }
            }

            // Table name changes need table confirmation on, the tax/fee/voucher confirmation
            // option on and the skip-table-change permission off.
            if (PermissionManager.getInstance().isConfirmTableChange() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !PermissionManager.getInstance().isSkipTableChangeConfirm()) {
                if (!TextUtils.equals(orderCurrent.getTableName(), orderOriginal.getTableName())) {
                    result.setOldTableName(orderOriginal.getTableName());
                    result.setNewTableName(orderCurrent.getTableName());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
        return result;
    }

    /**
     * Outside the VIETNAM locale, takes the first voucher payment not marked DELETE, finds its
     * card by code, builds a usage detail and moves the card's remaining balance. With isCancel
     * the used amount is stored negative and the balance is restored, e.g. remain 300 and used 100
     * gives 400; otherwise it drops to 200. The returned object is never null; its card and detail
     * stay unset when nothing applies or an error occurs.
     */
    public static VoucherCardInfo buildVoucherCardInfo(SAInvoice saInvoice, List<SAInvoicePayment> saInvoicePayments, boolean isCancel) {
        VoucherCardInfo result = new VoucherCardInfo();
        try {
            VoucherCard voucherCard = null;
            VoucherCardDetail voucherCardDetail = null;
            if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                for (SAInvoicePayment invoicePayment : saInvoicePayments) {
                    if (invoicePayment.getPaymentType() == PaymentType.VOUCHER.getValue() && invoicePayment.getEditMode() != EditMode.DELETE.getValue()) {
                        // Only the first card returned for the code is used; if the search finds
                        // none, the loop still stops at this payment.
                        List<VoucherCard> voucherCards = VoucherCardBusiness.getInstance().searchVoucherByCodeSynchronous(invoicePayment.getVoucherCardCode());
                        if (!voucherCards.isEmpty()) {
                            voucherCard = voucherCards.get(0);
                            voucherCardDetail = VoucherCardBusiness.getInstance().createVoucherCardDetailFromUseVoucher(invoicePayment.getVoucherAmount(), voucherCard, saInvoice);
                            double amountUsed = voucherCardDetail.getUsedAmount();
                            // The balance moves by the used amount of the detail built by
                            // createVoucherCardDetailFromUseVoucher, not directly by the payment's
                            // VoucherAmount.
                            double amountUsedNegative = PreciseNumber.multiply(-1.0, amountUsed).getValue();
                            voucherCardDetail.setUsedAmount(isCancel ? amountUsedNegative : amountUsed);
                            voucherCard.setModifiedDate(CommonUtils.getCurrentGmtDate());
                            voucherCard.setModifiedBy(CommonUtils.getCachedUserFullName());
                            voucherCard.setEditMode(EditMode.EDIT.getValue());
                            double remainAmount = isCancel ? PreciseNumber.add(voucherCard.getRemainAmount(), amountUsed).getValue() : PreciseNumber.subtract(voucherCard.getRemainAmount(), amountUsed).getValue();
                            voucherCard.setRemainAmount(remainAmount);
                        }
                        // only the first active voucher payment is considered
                        break;
                    }
                }
            }

            result.setVoucherCard(voucherCard);
            result.setVoucherCardDetail(voucherCardDetail);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return result;
    }

    /**
     * Reads the weekday of date in the device's default time zone and returns the matching day
     * flag of the price slot. A null slot or date throws inside the try, is logged and gives
     * false, so the slot counts as not applicable.
     */
    public static boolean isPriceApplicableOnDate(InventoryItemPriceByTime priceByTime, Date date) {
        boolean isPriceApplicableOnDate = false;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    isPriceApplicableOnDate = priceByTime.isSunday();
                    break;
                case Calendar.MONDAY:
                    isPriceApplicableOnDate = priceByTime.isMonday();
                    break;
                case Calendar.TUESDAY:
                    isPriceApplicableOnDate = priceByTime.isTuesday();
                    break;
                case Calendar.WEDNESDAY:
                    isPriceApplicableOnDate = priceByTime.isWednesday();
                    break;
                case Calendar.THURSDAY:
                    isPriceApplicableOnDate = priceByTime.isThursday();
                    break;
                case Calendar.FRIDAY:
                    isPriceApplicableOnDate = priceByTime.isFriday();
                    break;
                case Calendar.SATURDAY:
                    isPriceApplicableOnDate = priceByTime.isSaturday();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return isPriceApplicableOnDate;
    }

    /**
     * Copies and returns the given list of SAInvoiceDetail objects with an updated SAInvoiceID.
     *
     * @param saInvoiceDetails List of SAInvoiceDetail to copy.
     * @param saInvoiceID      SAInvoiceID to assign to all copies.
     * @return List of copied SAInvoiceDetail objects with updated SAInvoiceID. Returns empty list if input is null or empty.
     */
    public static List<SAInvoiceDetail> copyInvoiceDetailsWithRef(List<SAInvoiceDetail> saInvoiceDetails, String saInvoiceID) {
        // Each parent is placed directly before its children, and the children are re-linked to
        // the parent's new RefDetailID. Only rows with a blank ParentID count as parents and only
        // their direct children are copied, so for parent A, child B of A and row C whose parent
        // is not a top-level row, the result is A', B' and C is left out.
        List<SAInvoiceDetail> result = new ArrayList<>();
        if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
            List<SAInvoiceDetail> parentDetails = new ArrayList<>();
            List<SAInvoiceDetail> childDetails = new ArrayList<>();

            for (SAInvoiceDetail detail : saInvoiceDetails) {
                if (!CommonUtils.isNullOrBlank(detail.getParentID())) {
                    childDetails.add(detail);
                } else {
                    parentDetails.add(detail);
                }
            }

            for (SAInvoiceDetail parent : parentDetails) {
                SAInvoiceDetail copiedParent = copyInvoiceDetail(parent, saInvoiceID);
                result.add(copiedParent);

                for (SAInvoiceDetail child : childDetails) {
                    // Children are matched on the parent's old RefDetailID and then given
                    // copiedParent's new one, so the link survives the ID change; every parent
                    // scans all children.
                    if (StringUtils.equals(parent.getRefDetailID(), child.getParentID())) {
                        SAInvoiceDetail copiedChild = copyInvoiceDetail(child, saInvoiceID);
                        copiedChild.setParentID(copiedParent.getRefDetailID());
                        result.add(copiedChild);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies a given SAInvoiceDetail object and assigns a new SAInvoiceID.
     *
     * @param saInvoiceDetail The SAInvoiceDetail object to be copied.
     * @param saInvoiceID     The new SAInvoiceID to assign to the copied object.
     * @return A new instance of SAInvoiceDetail that is a copy of the given object with an updated SAInvoiceID.
     */
    public static SAInvoiceDetail copyInvoiceDetail(SAInvoiceDetail saInvoiceDetail, String saInvoiceID) {
        // The copy gets a new RefDetailID and its RefID is set to the given invoice ID. For a null
        // input a fresh, empty SAInvoiceDetail with no IDs is returned instead of null.
        SAInvoiceDetail result = new SAInvoiceDetail();
        if (saInvoiceDetail != null) {
            result = JsonMapper.getInstance().copyObject(saInvoiceDetail, SAInvoiceDetail.class);
            result.setRefDetailID(CommonUtils.generateUuid());
            result.setRefID(saInvoiceID);
        }

        return result;
    }

    /**
     * Picks a localized title template by discount type: PERCENT with a cap when DiscountMax is
     * above 0 or without one otherwise, AMOUNT with the formatted amount, or for DONATE the gift
     * name when not blank. Any other type, or a blank gift name, gives an empty string. The coupon
     * must not be null, since nothing here catches.
     */
    public static String getCouponTitle(SAInvoiceCoupon saInvoiceCoupon) {
        String result = "";
        if (DiscountType.getType(saInvoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
            if (saInvoiceCoupon.getDiscountMax() > 0) {
                result = String.format(MyApplication.getContext().getString(R.string.coupon_title_program_discount_percent_with_maximum), CommonUtils.formatCoefficient(saInvoiceCoupon.getDiscountPercent()), CommonUtils.formatAmount(saInvoiceCoupon.getDiscountMax()));
            } else {
                result = String.format(MyApplication.getContext().getString(R.string.coupon_title_program_discount_percent), CommonUtils.formatCoefficient(saInvoiceCoupon.getDiscountPercent()));
            }
        } else if (DiscountType.getType(saInvoiceCoupon.getDiscountType()) == DiscountType.AMOUNT) {
            result = String.format(MyApplication.getContext().getString(R.string.coupon_title_program_discount_amount), CommonUtils.formatAmount(saInvoiceCoupon.getDiscountAmount()));
        } else if (DiscountType.getType(saInvoiceCoupon.getDiscountType()) == DiscountType.DONATE) {
            if (!CommonUtils.isNullOrBlank(saInvoiceCoupon.getPromotionGiftName())) {
                result = saInvoiceCoupon.getPromotionGiftName();
            }
        }
        return result;
    }

    /**
     * Under one hour with the flag false it gives only two-digit minutes, e.g. 5 gives 05.
     * Otherwise it gives hours, the localized hour unit and two-digit minutes: 75 gives 1, hour
     * unit, 15, and 5 with the flag true gives 0, hour unit, 05. Hours are not zero-padded.
     */
    private static String formatDuration(int totalMinutes, boolean needHourAtleastOneHour) {
        long hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        String result;

        if (!needHourAtleastOneHour && hours == 0) {
            result = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;
        } else {
            result = hours + MyApplication.getContext().getString(R.string.hour_unit) + (minutes >= 10 ? String.valueOf(minutes) : String.format("0%s", String.valueOf(minutes)));
        }

        return result;
    }

    /**
     * In 24-hour mode it defers to formatDuration. In 12-hour mode it writes a literal h, not the
     * localized unit: 810 gives 01h30 PM, 720 gives 12h00 PM, 30 gives 12h30 AM and 545 gives 9h05
     * AM; only hours after noon are zero-padded.
     */
    private static String formatTimeOfDay(int totalMinutes, boolean needHourAtleastOneHour, boolean is24H) {
        String result;
        if (is24H) {
            result = formatDuration(totalMinutes, needHourAtleastOneHour);
        } else {
            long hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;

            String minuteStr = minutes >= 10 ? String.valueOf(minutes) : String.format("0%s", String.valueOf(minutes));
            String timeFormat;

            if (hours > 12) {
                long hour12H = hours % 12;
                timeFormat = hour12H >= 10 ? hour12H + "h%s PM" : "0" + hour12H + "h%s PM";
            } else if (hours == 12) {
                timeFormat = hours + "h%s PM";
            } else if (hours == 0) {
                timeFormat = "12h%s AM";
            } else {
                timeFormat = hours + "h%s AM";
            }

            result = String.format(timeFormat, minuteStr);
        }

        return result;
    }

    /**
     * Prices a time-billed item between two instants and returns (billed minutes, amount). With
     * price slots the range is cut at midnights into day segments; parts inside an applicable slot
     * use the slot price and the rest the base price. Only the final part is rounded up to whole
     * blocks of BlockTime minutes, 0 counting as 1. Without slots the whole span is rounded and
     * charged at base price. A missing item, empty or reversed range, or error gives (0, 0).
     * dateFrom is moved forward in place.
     */
    public static Pair<Double, Double> calculateTimeBasedAmount(Calendar dateFrom, Calendar dateTo, String inventoryItemID, String unitID) {

        try {
            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(inventoryItemID);
            if (inventoryItem == null || !dateTo.after(dateFrom)) {
                return new Pair<>(0.0, 0.0);
            }
            int blockTime = inventoryItem.getBlockTime();
            if (blockTime == 0) {
                blockTime = 1;
            }
            List<InventoryItemPriceByTime> listInventoryItemPriceByTime = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(inventoryItemID);
            if (listInventoryItemPriceByTime != null && listInventoryItemPriceByTime.size() > 0) {
                List<Integer> listTime = new ArrayList<>();
                List<Double> listPrice = new ArrayList<>();
                Date currentDateFrom = dateFrom.getTime();

                Date currentDateTo = dateTo.getTime();
                // Each round handles one day segment from currentDateFrom and appends matching
                // entries to the parallel lists listTime and listPrice; the loop ends only through
                // the return below, once a segment reaches dateTo.
                while (true) {
                    int currentStartMinute = DateUtils.convertDateToMinute(currentDateFrom);

                    int currentEndMinute;
                    Date endDate;
                    // dateFrom has already been moved to the segment start, so this asks whether
                    // the end falls on the same day of month and month; if so the segment ends at
                    // dateTo, otherwise at the next midnight with 1440 as its end minute. The year
                    // is not compared.
                    if (dateTo.get(Calendar.DAY_OF_MONTH) == dateFrom.get(Calendar.DAY_OF_MONTH) && dateTo.get(Calendar.MONTH) == dateFrom.get(Calendar.MONTH)) {
                        endDate = dateTo.getTime();
                        currentEndMinute = DateUtils.convertDateToMinute(endDate);
                    } else {
                        // Next midnight is one day on with minute and 12-hour field set to 0 and
                        // AM; seconds and milliseconds stay as in the start, which the callers
                        // shown set to zero.
                        Calendar nextDay = Calendar.getInstance();
                        nextDay.setTime(currentDateFrom);
                        nextDay.add(Calendar.DATE, 1);
                        nextDay.set(Calendar.MINUTE, 0);
                        nextDay.set(Calendar.HOUR, 0);
                        nextDay.set(Calendar.AM_PM, Calendar.AM);
                        endDate = nextDay.getTime();
                        currentEndMinute = 1440;
                    }

                    boolean isAddToList = false;
                    // Slots are walked in list order for the segment's weekday. With base price
                    // 100, a slot 1080–1320 at 200 and a segment 1020–1170, the first branch is
                    // skipped, 60 minutes before the slot go at 100, and as 1170 does not pass
                    // 1320 the other 90 go at 200 and the scan stops. A slot starting at or after
                    // the segment end books the whole remainder at base price and also stops the
                    // scan.
                    for (InventoryItemPriceByTime priceByTime : listInventoryItemPriceByTime) {
                        if (isPriceApplicableOnDate(priceByTime, currentDateFrom)) {
                            if (currentEndMinute <= priceByTime.getStartTimeAsInt()) {
                                listTime.add(currentEndMinute - currentStartMinute);
                                listPrice.add(inventoryItem.getPrice());
                                currentStartMinute = currentEndMinute;
                                isAddToList = true;
                            } else if (currentStartMinute < priceByTime.getEndTimeAsInt()) {
                                if (currentStartMinute < priceByTime.getStartTimeAsInt()) {
                                    listTime.add(priceByTime.getStartTimeAsInt() - currentStartMinute);
                                    currentStartMinute = priceByTime.getStartTimeAsInt();
                                    listPrice.add(inventoryItem.getPrice());
                                }
                                if (currentEndMinute > priceByTime.getEndTimeAsInt()) {
                                    // the range goes past this price slot, so the next slots are checked too
                                    listTime.add(priceByTime.getEndTimeAsInt() - currentStartMinute);
                                    currentStartMinute = priceByTime.getEndTimeAsInt();
                                    listPrice.add(priceByTime.getPrice());
                                } else {
                                    listTime.add(currentEndMinute - currentStartMinute);
                                    listPrice.add(priceByTime.getPrice());
                                    currentStartMinute = currentEndMinute;
                                    isAddToList = true;
                                }
                            }
                            if (isAddToList) {
                                break;
                            }
                        }
                    }

                    // Time left after the slots, such as the stretch after the last slot ends, is
                    // charged at the base price.
                    if (currentStartMinute < currentEndMinute) {
                        listTime.add(currentEndMinute - currentStartMinute);
                        listPrice.add(inventoryItem.getPrice());
                    }

                    // Advance to the next segment; on the last day endDate equals dateTo, which
                    // ends the loop at the check below.
                    dateFrom.setTime(endDate);
                    currentDateFrom = endDate;
                    if (!endDate.before(currentDateTo)) {
                        double totalTime = 0;
                        double totalAmount = 0;
                        // Sums each part times its price. Continuing the example, parts of 60 at
                        // 100 and 90 at 200 give 150 minutes and 6000 + 18000 = 24000, or 1 × 100
                        // + 1.5 × 200 = 400 when unitID equals the fixed ID below.
                        for (int i = 0; i < listTime.size(); i++) {
                            int currentTime = listTime.get(i);
                            double tempTime;
                            if (i == listTime.size() - 1) {
                                // the last period is rounded up to whole blocks
                                int numberOfBlocks = (currentTime / blockTime);
                                int remainder = currentTime % blockTime;
                                // A partial block is replaced by a whole one: with block 15, 40
                                // minutes gives 2 × 15 + 15 = 45, while exactly 30 stays 30.
                                remainder = remainder > 0 ? blockTime : remainder;
                                int tempSubTimeLast = (numberOfBlocks * blockTime) + remainder;
                                tempTime = tempSubTimeLast;
                            } else {
                                tempTime = currentTime;
                            }
                            // Only the priced quantity is divided by 60; totalTime adds
                            // unconverted minutes, so the pair's first value is minutes whatever
                            // the unit.
                            double currentQuantity = StringUtils.equals(unitID, "353624f0-daeb-49ec-aac5-50acf35980fb") ? PreciseNumber.divide(tempTime, 60.0).getValue() : tempTime;
                            totalAmount += PreciseNumber.multiply(currentQuantity, listPrice.get(i)).getValue();
                            totalTime += tempTime;
                        }

                        return new Pair<>(totalTime, totalAmount);
                    }

                }
            } else {
                Date dateStart = dateFrom.getTime();
                Date dateEnd = dateTo.getTime();
                // Without slots the span is measured in whole minutes from the millisecond
                // difference and rounded up to whole blocks: 127 minutes with block 10 gives 12 ×
                // 10 + 10 = 130, charged at base price, divided by 60 first when unitID matches
                // the fixed ID.
                int minDiff = (int) ((dateEnd.getTime() - dateStart.getTime()) / 1000 / 60);
                int mutipleTime = (minDiff / blockTime);
                int remainder = minDiff % blockTime;
                long sub = (long) mutipleTime * blockTime + (remainder > 0 ? blockTime : remainder);

                double quantity = StringUtils.equals(unitID, "353624f0-daeb-49ec-aac5-50acf35980fb") ? PreciseNumber.divide(sub, 60.0).getValue() : sub;
                return new Pair<>((double) sub, PreciseNumber.multiply(quantity, inventoryItem.getPrice()).getValue());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return new Pair<>(0.0, 0.0);
    }

    /**
     * Measures an order line from check-in to the current time, both cut to the minute, and prices
     * it with the line's item and unit. When both fall in the same minute the end moves one minute
     * on, so a just-started line is billed as one minute rounded up to a block instead of yielding
     * (0, 0).
     */
    public static Pair<Double, Double> calculateOrderDetailTimeAmount(OrderDetail orderDetail) {
        Calendar dateFrom = Calendar.getInstance();
        dateFrom.setTime(orderDetail.getCheckIn());
        dateFrom.set(Calendar.SECOND, 0);
        dateFrom.set(Calendar.MILLISECOND, 0);
        Calendar dateTo = Calendar.getInstance();
        dateTo.setTime(new Date());
        dateTo.set(Calendar.SECOND, 0);
        dateTo.set(Calendar.MILLISECOND, 0);

        if (dateFrom.equals(dateTo)) {
            dateTo.add(Calendar.MINUTE, 1);
        }

        return calculateTimeBasedAmount(dateFrom, dateTo, orderDetail.getItemID(), orderDetail.getUnitID());
    }

    /**
     * Looks up the card of the payment chosen by findVoucherPayment by its VoucherCardID; null
     * when no such payment exists, as in the VIETNAM locale, or on error.
     */
    public static VoucherCard getVoucherCardFromPayments(List<SAInvoicePayment> saInvoicePayments) {
        try {
            SAInvoicePayment voucherPayment = findVoucherPayment(saInvoicePayments);
            if (voucherPayment != null) {
                return VoucherCardBusiness.getInstance().getVoucherCardByID(voucherPayment.getVoucherCardID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Returns the first payment that is a voucher, not marked DELETE and has a non-empty
     * VoucherCardID. Unlike buildVoucherCardInfo, which searches by code, this requires the card
     * ID. A null list throws inside the try and gives null.
     */
    public static SAInvoicePayment findVoucherPayment(List<SAInvoicePayment> saInvoicePayments) {
        try {
            // not used for vietnam
            if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {
                for (SAInvoicePayment payment : saInvoicePayments) {
                    if (payment.getPaymentType() == PaymentType.VOUCHER.getValue() && payment.getEditMode() != EditMode.DELETE.getValue() && !TextUtils.isEmpty(payment.getVoucherCardID())) {
                        return payment;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Builds the negative invoice data, hands it to PaymentBusiness.saveNegativeInvoices as a
     * one-element list and reports to the listener. Success is reported only after the result's
     * RefID matches, its RefNo is adopted and the local save returns true. A null build, null or
     * mismatched result, failed local save, onSaveError or an exception inside the callback calls
     * cancelFailed; an exception outside the callback is only logged. The listener may be null.
     */
    public static void submitNegativeInvoice(SAInvoice saInvoiceSelected, FragmentActivity fm, InvoiceListFragment.ICancelInvoiceBuildInvoiceNegativeListener listener) {
        try {
            SAInvoiceData saInvoiceData = NegativeInvoiceUtils.buildNegativeInvoiceData(saInvoiceSelected);

            if (saInvoiceData != null) {
                List<SAInvoiceData> saInvoices = new ArrayList<>();
                saInvoices.add(saInvoiceData);
                PaymentBusiness.saveNegativeInvoices(fm, saInvoices, new ISaveNegativeInvoiceCallback() {
                    @Override
                    public void onSaveNegativeInvoiceSuccess(SAInvoiceResult result) {
                        try {
                            if (result == null) {
                                if (listener != null) {
                                    listener.cancelFailed();
                                }
                            } else {
                                // The RefID check ties the result to this invoice; the RefNo left
                                // null by buildNegativeInvoiceData is filled from the result
                                // before saving.
                                if (StringUtils.equals(result.getRefID(), saInvoiceData.getSaInvoice().getRefID())) {
                                    saInvoiceData.getSaInvoice().setRefNo(result.getRefNo());

                                    // Saved locally with the final flag false, whereas
                                    // createNegativeInvoice passes true.
                                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(saInvoiceData.getOrder(), saInvoiceData.getOrderDetails(), saInvoiceData.getDinningTableReferences(),
                                            saInvoiceData.getSaInvoice(), saInvoiceData.getSaInvoiceDetails(), saInvoiceData.getSaInvoicePayments(), null, null,
                                            null, null, false)) {
                                        // After the save the invoice gets an InvoiceData snapshot
                                        // of its own order, lines, tables and payments, the same
                                        // shape that buildNegativeInvoiceData reads when embedded
                                        // data is enabled.
                                        saInvoiceData.getSaInvoice().setInvoiceData(new InvoiceData(saInvoiceData.getOrder(), saInvoiceData.getOrderDetails(), saInvoiceData.getDinningTableReferences(), saInvoiceData.getSaInvoiceDetails(), saInvoiceData.getSaInvoicePayments(), null));
                                        if (listener != null) {
                                            listener.cancelSuccess(saInvoiceData.getSaInvoice());
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.cancelFailed();
                                        }
                                    }

                                } else {
                                    if (listener != null) {
                                        listener.cancelFailed();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.cancelFailed();
                            }
                            CommonUtils.logException(e);

                        }
                    }

                    @Override
                    public void onSaveError() {
                        try {
                            if (listener != null) {
                                listener.cancelFailed();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);

                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.cancelFailed();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    /**
     * Recomputes a time-billed invoice line from check-in and check-out, writing quantity, amount,
     * unit price, a JSON list of DescriptionSAInvoiceDetail parts and a readable breakdown. The
     * slot walk follows calculateTimeBasedAmount, but each part also yields a text line and a
     * description record, and quantity sums unit-converted times. Invalid input zeroes quantity
     * and amount. With isBuildNegative the results are also stored as origin values. Errors are
     * logged and may leave the line partly updated.
     */
    public static void fillItemByTimeDetail(SAInvoiceDetail saInvoiceDetail, boolean isBuildNegative) {
        try {
            // Both ends are cut to the minute; unlike calculateOrderDetailTimeAmount there is no
            // one-minute bump, so equal minutes take the zero branch at the end.
            Calendar dateFrom = Calendar.getInstance();
            dateFrom.setTime(saInvoiceDetail.getCheckIn());
            Calendar dateTo = Calendar.getInstance();
            dateTo.setTime(saInvoiceDetail.getCheckOut());
            dateFrom.set(Calendar.SECOND, 0);
            dateFrom.set(Calendar.MILLISECOND, 0);
            dateTo.set(Calendar.SECOND, 0);
            dateTo.set(Calendar.MILLISECOND, 0);
            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(saInvoiceDetail.getItemID());
            List<DescriptionSAInvoiceDetail> listDescription = new ArrayList<>();
            if (inventoryItem != null && dateTo.after(dateFrom)) {
                int blockTime = inventoryItem.getBlockTime();
                if (blockTime == 0) {
                    blockTime = 1;
                }
                List<InventoryItemPriceByTime> listInventoryItemPriceByTime = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(saInvoiceDetail.getItemID());
                if (listInventoryItemPriceByTime != null && listInventoryItemPriceByTime.size() > 0) {
                    List<String> listOfStrings = new ArrayList<>();

                    List<Integer> listTime = new ArrayList<>();
                    List<Double> listPrice = new ArrayList<>();
                    List<Boolean> listIsSpecial = new ArrayList<>();
                    Date currentDateFrom = dateFrom.getTime();

                    Date currentDateTo = dateTo.getTime();
                    while (true) {
                        int currentStartMinute = DateUtils.convertDateToMinute(currentDateFrom);

                        int currentEndMinute;
                        Date endDate;
                        // Same day-segment split as in calculateTimeBasedAmount, except that a
                        // segment running past midnight ends at minute 1439 here instead of 1440.
                        if (dateTo.get(Calendar.DAY_OF_MONTH) == dateFrom.get(Calendar.DAY_OF_MONTH) && dateTo.get(Calendar.MONTH) == dateFrom.get(Calendar.MONTH)) {
                            endDate = dateTo.getTime();
                            currentEndMinute = DateUtils.convertDateToMinute(endDate);
                        } else {
                            Calendar nextDay = Calendar.getInstance();
                            nextDay.setTime(currentDateFrom);
                            nextDay.add(Calendar.DATE, 1);
                            nextDay.set(Calendar.MINUTE, 0);
                            nextDay.set(Calendar.HOUR, 0);
                            nextDay.set(Calendar.AM_PM, Calendar.AM);
                            endDate = nextDay.getTime();
                            currentEndMinute = 23 * 60 + 59;
                        }

                        boolean isAddToList = false;
                        for (InventoryItemPriceByTime priceByTime : listInventoryItemPriceByTime) {
                            if (isPriceApplicableOnDate(priceByTime, currentDateFrom)) {
                                // listTime, listPrice and listIsSpecial get one entry per part at
                                // the same index, since the summing loop reads them by index;
                                // listIsSpecial is true only for parts priced by a slot.
                                if (currentEndMinute <= priceByTime.getStartTimeAsInt()) { // current < hour from
                                    listOfStrings.add(formatTimeRangeDescription(currentStartMinute, currentEndMinute, inventoryItem.getPrice()));
                                    listTime.add(currentEndMinute - currentStartMinute);
                                    listPrice.add(inventoryItem.getPrice());
                                    listIsSpecial.add(false);
                                    currentStartMinute = currentEndMinute;
                                    isAddToList = true;
                                } else if (currentStartMinute < priceByTime.getEndTimeAsInt()) {
                                    if (currentStartMinute < priceByTime.getStartTimeAsInt()) {
                                        listOfStrings.add(formatTimeRangeDescription(currentStartMinute, priceByTime.getStartTimeAsInt(), inventoryItem.getPrice()));
                                        listTime.add(priceByTime.getStartTimeAsInt() - currentStartMinute);
                                        currentStartMinute = priceByTime.getStartTimeAsInt();
                                        listPrice.add(inventoryItem.getPrice());
                                        listIsSpecial.add(false);
                                    }
                                    if (currentEndMinute > priceByTime.getEndTimeAsInt()) {
                                        // the range goes past this price slot, so the next slots are checked too
                                        listOfStrings.add(formatTimeRangeDescription(currentStartMinute, priceByTime.getEndTimeAsInt(), priceByTime.getPrice()));
                                        listTime.add(priceByTime.getEndTimeAsInt() - currentStartMinute);
                                        currentStartMinute = priceByTime.getEndTimeAsInt();
                                        listPrice.add(priceByTime.getPrice());
                                        listIsSpecial.add(true);
                                    } else {
                                        listOfStrings.add(formatTimeRangeDescription(currentStartMinute, currentEndMinute, priceByTime.getPrice()));
                                        listTime.add(currentEndMinute - currentStartMinute);
                                        listPrice.add(priceByTime.getPrice());
                                        listIsSpecial.add(true);
                                        currentStartMinute = currentEndMinute;
                                        isAddToList = true;
                                    }
                                }
                                if (isAddToList) {
                                    break;
                                }
                            }
                        }

                        if (currentStartMinute < currentEndMinute) {
                            listOfStrings.add(formatTimeRangeDescription(currentStartMinute, currentEndMinute, inventoryItem.getPrice()));
                            listTime.add(currentEndMinute - currentStartMinute);
                            listPrice.add(inventoryItem.getPrice());
                            listIsSpecial.add(false);
                        }

                        dateFrom.setTime(endDate);
                        currentDateFrom = endDate;
                        if (!endDate.before(currentDateTo)) {
                            // Description records are laid end to end from the original check-in
                            // using each part's unrounded minutes, while SubTime and amount use
                            // the rounded value for the last part.
                            Date dateStartAll = saInvoiceDetail.getCheckIn();
                            double totalTime = 0;
                            double totalAmount = 0;
                            int totalTimeInt = 0;
                            for (int i = 0; i < listTime.size(); i++) {
                                int currentTime = listTime.get(i);
                                if (i == listTime.size() - 1) {
                                    // the last period is rounded up to whole blocks
                                    int numberOfBlocks = (currentTime / blockTime);
                                    int remainder = currentTime % blockTime;
                                    remainder = remainder > 0 ? blockTime : remainder;
                                    int tempSubTimeLast = (numberOfBlocks * blockTime) + remainder;
                                    currentTime = tempSubTimeLast;
                                }
                                totalTimeInt += currentTime;
                                // Each part's time is minutes, or minutes divided by 60 when the
                                // unit ID matches the fixed ID; totalTime sums these converted
                                // values, so the line's quantity is in that unit, while
                                // totalTimeInt keeps rounded minutes for the text.
                                double currentTimeD = StringUtils.equals(saInvoiceDetail.getUnitID(), "353624f0-daeb-49ec-aac5-50acf35980fb") ? PreciseNumber.divide(currentTime, 60.0).getValue() : currentTime;

                                DescriptionSAInvoiceDetail itemDescription = new DescriptionSAInvoiceDetail();
                                itemDescription.setPrice(listPrice.get(i));
                                itemDescription.setAmount(PreciseNumber.multiply(currentTimeD, listPrice.get(i)).getValue());
                                itemDescription.setSubTime(currentTime);
                                itemDescription.setSpecialSubTime(listIsSpecial.get(i));
                                itemDescription.setUnitID(saInvoiceDetail.getUnitID());
                                itemDescription.setSubTimeByUnit(currentTimeD);
                                itemDescription.setStartTime(dateStartAll);

                                Calendar tempCalendar = Calendar.getInstance();
                                tempCalendar.setTime(dateStartAll);
                                tempCalendar.add(Calendar.MINUTE, listTime.get(i));
                                itemDescription.setEndTime(tempCalendar.getTime());
                                dateStartAll = itemDescription.getEndTime();

                                listDescription.add(itemDescription);

                                totalAmount += PreciseNumber.multiply(currentTimeD, listPrice.get(i)).getValue();
                                totalTime += currentTimeD;
                            }


                            if (listDescription.size() > 0) {
                                saInvoiceDetail.setDescription(GsonHelper.getGson().toJson(listDescription));
                            }

                            if (listOfStrings.size() > 0) {
                                // The header shows total rounded minutes followed by an
                                // apostrophe: 150 gives 2, hour unit, 30 and 45 gives 45. Part
                                // lines are joined with newlines first and the header is inserted
                                // in front.
                                final String[] totalTimeString = {""};
                                StringBuilder sb = new StringBuilder();
                                if (totalTimeInt >= 60) {
                                    long hours = totalTimeInt / 60;
                                    int minutes = totalTimeInt % 60;
                                    String timeString = String.valueOf(hours) + MyApplication.getContext().getString(R.string.hour_unit) + (minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes));
                                    totalTimeString[0] = timeString;
                                } else {
                                    totalTimeString[0] = String.valueOf(totalTimeInt);
                                }

                                listOfStrings.forEach(s -> {
                                    if (sb.length() > 0) {
                                        sb.append("\n");
                                    }
                                    sb.append(s);
                                });
                                sb.insert(0, MyApplication.getContext().getString(R.string.total_period) + ": " + totalTimeString[0] + "' \n");
                                saInvoiceDetail.setDescriptionItemByTime(sb.toString());
                            }

                            // Unit price becomes the weighted average: parts of 60 minutes at 100
                            // and 90 at 200 with a non-matching unit give quantity 150, amount
                            // 24000 and unit price 160. A zero quantity leaves the existing unit
                            // price.
                            saInvoiceDetail.setQuantity(totalTime);
                            saInvoiceDetail.setAmount(totalAmount);
                            if (totalTime > 0) {
                                saInvoiceDetail.setUnitPrice(PreciseNumber.divide(totalAmount, totalTime).getValue());
                            }
                            break;
                        }

                    }
                } else {
                    // Without slots a single record covers check-in to check-out and quantity is
                    // the block-rounded minutes, divided by 60 for the matching unit.
                    Date dateStart = dateFrom.getTime();
                    Date dateEnd = dateTo.getTime();
                    int minDiff = (int) ((dateEnd.getTime() - dateStart.getTime()) / 1000 / 60);

                    int mutipleTime = (minDiff / blockTime);
                    int remainder = minDiff % blockTime;
                    long sub = (long) mutipleTime * blockTime + (remainder > 0 ? blockTime : remainder);

                    if (StringUtils.equals(saInvoiceDetail.getUnitID(), "353624f0-daeb-49ec-aac5-50acf35980fb")) {
                        saInvoiceDetail.setQuantity(PreciseNumber.divide(sub, 60.0).getValue()); // qty
                    } else {
                        saInvoiceDetail.setQuantity(sub); // qty
                    }
                    // The amount uses the already converted quantity, so for the matching unit 90
                    // minutes at a base of 200 gives 1.5 × 200 = 300, and the unit price works
                    // back to the base price.
                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getQuantity(), inventoryItem.getPrice()).getValue()); // sum amount
                    if (saInvoiceDetail.getQuantity() > 0) {
                        saInvoiceDetail.setUnitPrice(PreciseNumber.divide(saInvoiceDetail.getAmount(), saInvoiceDetail.getQuantity()).getValue());
                    }

                    DescriptionSAInvoiceDetail itemDescription = new DescriptionSAInvoiceDetail();
                    itemDescription.setStartTime(dateStart);
                    itemDescription.setEndTime(dateEnd);
                    itemDescription.setAmount(saInvoiceDetail.getAmount());
                    itemDescription.setSubTime(sub);
                    itemDescription.setSpecialSubTime(false);
                    itemDescription.setUnitID(saInvoiceDetail.getUnitID());
                    itemDescription.setSubTimeByUnit(saInvoiceDetail.getQuantity());
                    itemDescription.setPrice(inventoryItem.getPrice());
                    listDescription.add(itemDescription);

                    if (listDescription.size() > 0) {
                        saInvoiceDetail.setDescription(GsonHelper.getGson().toJson(listDescription));
                    }
                    // The text has the total line, then one range line with times in the current
                    // 12- or 24-hour setting and the base unit price.
                    StringBuilder sb = new StringBuilder();
                    String stringTimeFormat;
                    if (sub >= 60) {
                        long hours = sub / 60;
                        int minutes = (int) (sub % 60);
                        String timeString = String.valueOf(hours) + MyApplication.getContext().getString(R.string.hour_unit) + (minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes));
                        stringTimeFormat = timeString;
                    } else {
                        stringTimeFormat = String.valueOf(sub);
                    }
                    sb.append(MyApplication.getContext().getString(R.string.total_period)).append(": ").append(stringTimeFormat).append("'").append("\n");
                    sb.append(formatTimeOfDay(DateUtils.convertDateToMinute(dateStart), true, CommonUtils.getHourFormat().getActualValue().equals("24"))).append(" -> ");
                    sb.append(formatTimeOfDay(DateUtils.convertDateToMinute(dateEnd), true, CommonUtils.getHourFormat().getActualValue().equals("24"))).append(" (").append(stringTimeFormat).append("') ").append(" ").append(MyApplication.getContext().getString(R.string.common_label_unit_price)).append(": ").append(CommonUtils.formatUnitPrice(inventoryItem.getPrice()));
                    saInvoiceDetail.setDescriptionItemByTime(sb.toString());

                }


            } else {
                // No item, or check-out not after check-in: quantity and amount become zero and
                // one record spans the given times; the unit price is left as it was and recorded
                // as that record's price.
                saInvoiceDetail.setDescriptionItemByTime(MyApplication.getContext().getString(R.string.total_period) + ": 0");
                saInvoiceDetail.setQuantity(0f);
                saInvoiceDetail.setAmount(0);

                DescriptionSAInvoiceDetail itemDescription = new DescriptionSAInvoiceDetail();
                itemDescription.setStartTime(saInvoiceDetail.getCheckIn());
                itemDescription.setEndTime(saInvoiceDetail.getCheckOut());
                itemDescription.setAmount(saInvoiceDetail.getAmount());
                itemDescription.setSubTime(0d);
                itemDescription.setSpecialSubTime(false);
                itemDescription.setUnitID(saInvoiceDetail.getUnitID());
                itemDescription.setSubTimeByUnit(saInvoiceDetail.getQuantity());
                itemDescription.setPrice(saInvoiceDetail.getUnitPrice());
                listDescription.add(itemDescription);

                if (listDescription.size() > 0) {
                    saInvoiceDetail.setDescription(GsonHelper.getGson().toJson(listDescription));
                }
            }

            // Origin fields are copied from the values just computed in whichever branch ran; an
            // exception earlier skips this step.
            if (isBuildNegative) {
                saInvoiceDetail.setCheckOutOrigin(saInvoiceDetail.getCheckOut());
                saInvoiceDetail.setCheckInOrigin(saInvoiceDetail.getCheckIn());
                saInvoiceDetail.setOriginQuantityItemByTime(saInvoiceDetail.getQuantity());
            }


        } catch (Exception e) {
            CommonUtils.logException(e);

        }


    }
}
