/*
 * Static helpers behind invoice payment. They assign tax rates to invoice lines and group lines
 * into TaxWrapper buckets by rate, adding service-fee and delivery rows. They spread promotion,
 * coupon and service-fee amounts across lines, compute invoice totals, clone an order and invoice
 * graph with fresh IDs, and send invoices through CommonService with callbacks. Most methods
 * change the SAInvoice and SAInvoiceDetail objects passed in, and read shared settings from
 * PermissionManager and CommonUtils.dbOptionValues. A typical pass is calculateInvoiceAmounts,
 * then calculateServiceCharge, then allocateServiceFeeAmounts, then groupTaxWrappers with
 * calculateVatTotals, so order matters: each step reads the fields the previous step wrote.
 */
package vn.com.cyretro.qlnh.business;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.CouponScopeType;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.InvoiceType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDiscountType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.ISaveNegativeInvoiceCallback;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeDetailBase;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailChild;
import vn.com.cyretro.qlnh.object.SAInvoiceOfDeviceByRefIDRespone;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.SaveInvoiceOutput;

/**
 * Holds no state of its own; every member is static, so results depend only on the arguments and
 * on the app-wide settings read from PermissionManager and CommonUtils.dbOptionValues at call
 * time.
 */
public class PaymentBusiness {
    /**
     * Makes a field-for-field copy of the invoice and then gives it a new RefID, so the copy can
     * be saved as a separate record without clashing with the source invoice; buildSaveInvoiceData
     * uses it before re-pointing details and payments at the new RefID.
     */
    private static SAInvoice cloneInvoice(SAInvoice invoice) {
        SAInvoice clonedInvoice = new SAInvoice();
        ObjectFieldCopier.copyFields(clonedInvoice, invoice);
        clonedInvoice.setRefID(CommonUtils.generateUuid());
        return clonedInvoice;
    }

    /**
     * Works in two passes over the same list. The first pass collects every line's ItemID, or its
     * addition ID when ItemID is blank, so one database call can fetch all candidate rates. The
     * second pass writes TaxRate onto each line in place. Any exception is logged and swallowed,
     * so lines already processed keep their new rate and later ones keep their old rate.
     */
    public static void applyTaxRatesToDetails(Order order, List<SAInvoiceDetail> invoiceDetails) {
        try {
            // Each ID is followed by an underscore, so lines with items A and B give the string
            // "A_B_", which getTaxRateByItemIDList receives as one argument.
            StringBuilder itemIDs = new StringBuilder();
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (!CommonUtils.isNullOrBlank(detail.getItemID())) {
                    itemIDs.append(detail.getItemID());
                    itemIDs.append("_");
                    continue;
                }
                if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    itemIDs.append(detail.getInventoryItemAdditionID());
                    itemIDs.append("_");
                }
            }
            // One lookup for the whole invoice; the result can be null or empty, and both cases
            // are checked before use below.
            List<InventoryItem> taxRateItems = SQLiteInventoryItemBL.getInstance()
                    .getTaxRateByItemIDList(itemIDs.toString());
            for (SAInvoiceDetail detail : invoiceDetails) {
                // Addition (topping) lines take their rate from the addition record, not from the
                // item list directly, and then skip the item branch via continue.
                if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    InventoryItemDetailAddition addition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(detail.getInventoryItemAdditionID());
                    // With Vietnam locale and managed VAT rates, the addition's rate is the
                    // TaxRate of the inventory item the addition belongs to. If no fetched item
                    // matches, the line keeps whatever rate it already had.
                    if (PermissionManager.getNational() == NationalLocale.VIETNAM
                            && PermissionManager.getInstance().isVatRateManaged()) {
                        if (taxRateItems != null && !taxRateItems.isEmpty()) {
                            for (InventoryItem item : taxRateItems) {
                                if (!CommonUtils.isNullOrBlank(addition.getInventoryItemID())
                                        && TextUtils.equals(addition.getInventoryItemID(), item.getInventoryItemID())) {
                                    detail.setTaxRate(item.getTaxRate());
                                }
                            }
                        }
                        continue;
                    }
                    // Otherwise the rate depends on how the line is served: a take-away line
                    // always uses the take-away rate; else the order type picks it, so a
                    // non-take-away line on a DELIVERY order gets the delivery rate. Any order
                    // type not listed yields 0.0.
                    detail.setTaxRate(detail.isTakeAwayItem()
                            ? addition.getTakeAwayTaxRate()
                            : order.getEOrderType() == OrderType.AT_RESTAURANT
                            ? addition.getServeAtRestaurantTaxRate()
                            : order.getEOrderType() == OrderType.BRING_HOME
                            ? addition.getTakeAwayTaxRate()
                            : order.getEOrderType() == OrderType.DELIVERY
                            ? addition.getDeliveryTaxRate()
                            : Double.valueOf(0.0));
                    continue;
                }
                // Lines of type OTHER never get a rate here, and lines whose ItemID matches no
                // fetched item keep their current rate. The inner loop does not break, so if two
                // fetched items share an ID, the last one wins.
                if (detail.getRefDetailType() != RefDetailType.OTHER.getValue() && taxRateItems != null
                        && !taxRateItems.isEmpty()) {
                    for (InventoryItem item : taxRateItems) {
                        if (!CommonUtils.isNullOrBlank(detail.getItemID())
                                && TextUtils.equals(detail.getItemID(), item.getInventoryItemID())) {
                            // Same choice as for additions: the single managed rate under Vietnam,
                            // else take-away flag first, then order type, with 0.0 for any other
                            // type.
                            detail.setTaxRate(PermissionManager.getNational() == NationalLocale.VIETNAM
                                    && PermissionManager.getInstance().isVatRateManaged()
                                    ? Double.valueOf(item.getTaxRate())
                                    : detail.isTakeAwayItem() ? item.getTakeAwayTaxRate()
                                    : order.getEOrderType() == OrderType.AT_RESTAURANT ? item.getServeAtRestaurantTaxRate()
                                    : order.getEOrderType() == OrderType.BRING_HOME ? item.getTakeAwayTaxRate()
                                    : order.getEOrderType() == OrderType.DELIVERY ? item.getDeliveryTaxRate()
                                    : Double.valueOf(0.0));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds a new VAT-info record from the given VAT data. It gets a fresh VATID, is tied to the
     * invoice by refId, and is stamped with the current GMT date and cached user name. It is
     * marked ADD so it is saved as a new row, and its calculating-machine-publishing flag is
     * cleared whatever the source held.
     */
    public static SAVATInfoBase createVatInfo(VATSAInvoice vatInfo, String refId) {
        SAVATInfoBase sAVATInfo = new SAVATInfoBase();
        ObjectFieldCopier.copyFields(sAVATInfo, vatInfo);
        sAVATInfo.setCalculatingMachinePublishing(false);
        sAVATInfo.setVATID(CommonUtils.generateUuid());
        sAVATInfo.setRefID(refId);
        sAVATInfo.setCreatedDate(CommonUtils.getCurrentGmtDate());
        sAVATInfo.setCreatedBy(CommonUtils.getCachedUserFullName());
        sAVATInfo.setEditMode(EditMode.ADD.getValue());
        return sAVATInfo;
    }

    /**
     * Returns a new copy rather than changing the argument, so the caller's object keeps its old
     * tax code. The modified date is stored as a formatted string here, unlike the Date used by
     * the cloning helpers further down.
     */
    public static TaxCodeDetailBase updateTaxCodeDetail(TaxCodeDetailBase taxCodeDetail, String taxCodeId, String taxCode) {
        TaxCodeDetailBase newTaxCodeDetail = new TaxCodeDetailBase();
        ObjectFieldCopier.copyFields(newTaxCodeDetail, taxCodeDetail);
        newTaxCodeDetail.setTaxCodeID(taxCodeId);
        newTaxCodeDetail.setTaxCode(taxCode);
        newTaxCodeDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
        newTaxCodeDetail.setModifiedDate(CommonUtils.convertDateToString(CommonUtils.getCurrentGmtDate()));
        return newTaxCodeDetail;
    }

    /**
     * Like updateTaxCodeDetail: copies the source, overwrites company name and address, and stamps
     * the modifier and current GMT date as a string; the input object is left as it was.
     */
    public static TaxCodeBase updateTaxCode(TaxCodeBase taxCode, String companyName, String address) {
        TaxCodeBase newTaxCode = new TaxCodeBase();
        ObjectFieldCopier.copyFields(newTaxCode, taxCode);
        newTaxCode.setCompanyName(companyName);
        newTaxCode.setAddress(address);
        newTaxCode.setModifiedBy(CommonUtils.getCachedUserFullName());
        newTaxCode.setModifiedDate(CommonUtils.convertDateToString(CommonUtils.getCurrentGmtDate()));
        return newTaxCode;
    }

    /**
     * Maps only the listed display fields of an order line; quantities from several lines of the
     * same item are merged later by buildChildDetails, not here.
     */
    public static SAInvoiceDetailChild toInvoiceDetailChild(OrderDetail orderDetail) {
        SAInvoiceDetailChild invoiceDetailChild = new SAInvoiceDetailChild();
        invoiceDetailChild.setItemName(orderDetail.getItemName());
        invoiceDetailChild.setInventoryItemCode(orderDetail.getInventoryItemCode());
        invoiceDetailChild.setQuantity(orderDetail.getQuantity());
        invoiceDetailChild.setUnitName(orderDetail.getUnitName());
        invoiceDetailChild.setSortOrder(orderDetail.getSortOrder());
        invoiceDetailChild.setItemID(orderDetail.getItemID());
        return invoiceDetailChild;
    }

    /**
     * Returns the position of the first PROMOTION_BY_DISH line whose ParentID equals the given
     * line's RefDetailID, or -1. Example: item X has RefDetailID "r1" and sits in the list with a
     * promotion line whose ParentID is "r1" at index 4, so the result is 4. A null line, or one
     * not found by indexOf, gives -1 without scanning.
     */
    public static int findPromotionIndex(SAInvoiceDetail invoiceDetail, List<SAInvoiceDetail> invoiceDetails) {
        if (invoiceDetail != null && invoiceDetails.indexOf(invoiceDetail) != -1) {
            for (int index = 0; index < invoiceDetails.size(); index++) {
                SAInvoiceDetail candidate = invoiceDetails.get(index);
                if (TextUtils.equals(invoiceDetail.getRefDetailID(), candidate.getParentID())
                        && candidate.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Adds up Amount over all lines except dish promotions and express-cash lines; a null list
     * gives 0.
     */
    public static double sumNonPromotionAmounts(List<SAInvoiceDetail> invoiceDetails) {
        PreciseNumber totalItemInventoryPayment = PreciseNumber.of(0.0);
        if (invoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                if (invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                        && invoiceDetail.getERefDetailType() != RefDetailType.EXPRESS_CASH) {
                    totalItemInventoryPayment.addValue(invoiceDetail.getAmount());
                }
            }
        }
        return totalItemInventoryPayment.getValue();
    }

    /**
     * Returns the parent line's amount plus the amounts of all lines whose ParentID is the
     * parent's RefDetailID. Example: parent 50 with additions 10 and 5 gives 65. As a side effect
     * each matched addition takes the parent's tax rate and has its pre-tax, tax and service-tax
     * amounts set to zero, so its value is taxed only inside the parent's total.
     */
    public static double distributeDetailAmount(SAInvoiceDetail parentDetail, List<SAInvoiceDetail> additionDetails) {
        double totalAmount = parentDetail.getAmount();
        if (additionDetails != null && !additionDetails.isEmpty()) {
            for (SAInvoiceDetail addition : additionDetails) {
                if (TextUtils.equals(parentDetail.getRefDetailID(), addition.getParentID())) {
                    totalAmount = PreciseNumber.add(totalAmount, addition.getAmount()).getValue();
                    addition.setTaxRate(parentDetail.getTaxRate());
                    addition.setPreTaxAmount(0.0);
                    addition.setTaxAmount(0.0);
                    addition.setTaxServiceAmount(0.0);
                }
            }
        }
        return totalAmount;
    }

    /**
     * Percent coupons get a title formatted with the percentage. Amount coupons get a fixed
     * resource string with no value in it. Any other discount type gives an empty string.
     */
    public static String getCouponTitle(SAInvoiceCoupon saInvoiceCoupon) {
        if (DiscountType.getType(saInvoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
            return String.format(MyApplication.getAppContext().getString(R.string.coupon_title_discount_percent),
                    CommonUtils.formatCoefficient(Double.valueOf(saInvoiceCoupon.getDiscountPercent())));
        }
        if (saInvoiceCoupon.getDiscountType() == DiscountType.AMOUNT.getValue()) {
            return String.format(MyApplication.getAppContext().getString(R.string.coupon_title_discount_amount));
        }
        return "";
    }

    /**
     * Joins the non-empty notes in the fixed order note, detail, description, with " - " between
     * them. Example: ("A", "", "C") gives "A - C". When all three are null or empty, the result is
     * "".
     */
    public static String joinNotes(String paymentNote, String paymentNoteDetail, String paymentDescription) {
        StringBuilder saDescription = new StringBuilder();
        if (!TextUtils.isEmpty(paymentNote)) {
            saDescription.append(paymentNote);
        }
        if (!TextUtils.isEmpty(paymentNoteDetail)) {
            if (TextUtils.isEmpty(saDescription.toString())) {
                saDescription.append(paymentNoteDetail);
            } else {
                saDescription.append(" - ");
                saDescription.append(paymentNoteDetail);
            }
        }
        if (!TextUtils.isEmpty(paymentDescription)) {
            if (TextUtils.isEmpty(saDescription.toString())) {
                saDescription.append(paymentDescription);
            } else {
                saDescription.append(" - ");
                saDescription.append(paymentDescription);
            }
        }
        return saDescription.toString();
    }

    /**
     * Collects the child lines of one combo line, using one of two links. Without the time-slot
     * sale policy, and unless the line is a custom combo, children are found by ItemParentID equal
     * to the parent's ItemID, the field updateItemParentIds fills. Otherwise they are found by
     * ParentID equal to the parent's own OrderDetailID, which ties children to that exact line. A
     * null list or null line gives an empty list.
     */
    public static List<OrderDetail> getChildOrderDetails(List<OrderDetail> orderDetails, OrderDetail orderDetail) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        if (orderDetails != null && orderDetail != null) {
            // Because of short-circuiting, the database check in isCustomComboItem runs only for
            // lines of type COMBO.
            if (!PermissionManager.getInstance().isSalePolicyByTimeSlot()
                    && (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO
                    || !isCustomComboItem(orderDetail.getInventoryItemID()))) {
                for (OrderDetail originOrderDetail : orderDetails) {
                    if (TextUtils.equals(originOrderDetail.getItemParentID(), orderDetail.getItemID())) {
                        orderDetailList.add(originOrderDetail);
                    }
                }
            } else {
                for (OrderDetail originOrderDetail : orderDetails) {
                    if (TextUtils.equals(originOrderDetail.getParentID(), orderDetail.getOrderDetailID())) {
                        orderDetailList.add(originOrderDetail);
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * Keeps only non-parent lines of type COMBO or DISH_BY_MATERIAL, the combo component rows; an
     * exception part-way returns the lines gathered so far.
     */
    public static List<OrderDetail> getComboChildren(List<OrderDetail> listOrderDetail) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        try {
            for (OrderDetail orderDetail : listOrderDetail) {
                if (!orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    orderDetailList.add(orderDetail);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return orderDetailList;
    }

    /**
     * A line counts as taxed only with a non-null rate of zero or more, so a 0% line is kept here.
     * A null or negative rate falls to getUntaxedDetails instead.
     */
    public static List<SAInvoiceDetail> filterDetailsWithTaxRate(List<SAInvoiceDetail> detailList) {
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        try {
            for (SAInvoiceDetail detail : detailList) {
                if (detail.getTaxRate() != null && detail.getTaxRate() >= 0.0) {
                    invoiceDetails.add(detail);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return invoiceDetails;
    }

    /**
     * Splits the lines into taxed and untaxed sets, buckets them by rate with groupTaxWrappers,
     * then sorts the buckets by rate. Note that getUntaxedDetails also sets negative rates on the
     * given lines to null.
     */
    public static List<TaxWrapper> getTaxWrappers(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList) {
        List<TaxWrapper> wrappers = groupTaxWrappers(invoice, filterDetailsWithTaxRate(invoiceDetailList),
                getUntaxedDetails(invoice, invoiceDetailList));
        InventoryItemListUtils.sortTaxWrappersByRate(wrappers);
        return wrappers;
    }

    /**
     * Buckets lines by rate using the rate's string form as key, so a rate of 10.0 lands under
     * "10.0". The LinkedHashMap keeps first-seen order until the final sort. The invoice-level
     * service and delivery rows are then merged into the bucket of the same rate, or given a
     * bucket of their own when no line has that rate. applyDiscount is passed through to
     * createServiceDetailWithPwd.
     */
    public static List<TaxWrapper> groupDetailsByTaxRate(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList,
            boolean applyDiscount) {
        LinkedHashMap<String, TaxWrapper> wrapperMap = new LinkedHashMap<>();
        if (invoiceDetailList != null && !invoiceDetailList.isEmpty()) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetailList) {
                if (invoiceDetail.getTaxRate() != null && invoiceDetail.getTaxRate() >= 0.0) {
                    // A rate already seen just gets this line appended; the wrapper's detail list
                    // is created first if it is null.
                    if (wrapperMap.containsKey(String.valueOf(invoiceDetail.getTaxRate()))) {
                        TaxWrapper wrapper = wrapperMap.get(String.valueOf(invoiceDetail.getTaxRate()));
                        if (wrapper != null) {
                            if (wrapper.getSAInvoiceDetail() == null) {
                                wrapper.setSAInvoiceDetail(new ArrayList<>());
                            }
                            wrapper.getSAInvoiceDetail().add(invoiceDetail);
                        }
                        continue;
                    }
                    // The first line with a new rate creates the bucket, and the bucket's Tax
                    // takes that line's Description, not its tax description as groupTaxWrappers
                    // uses.
                    List<SAInvoiceDetail> detailArrayList = new ArrayList<>();
                    detailArrayList.add(invoiceDetail);
                    Tax tax = new Tax();
                    tax.setTaxRate(invoiceDetail.getTaxRate());
                    tax.setDescription(invoiceDetail.getDescription());
                    TaxWrapper wrapper = new TaxWrapper(tax, detailArrayList);
                    wrapperMap.put(String.valueOf(invoiceDetail.getTaxRate()), wrapper);
                }
            }
        }
        // A service row is added only when the invoice has a service tax rate of zero or more; a
        // null or negative rate leaves the service amount out of every bucket.
        if (invoice.getServiceTaxRate() != null && invoice.getServiceTaxRate() >= 0.0) {
            if (wrapperMap.containsKey(String.valueOf(invoice.getServiceTaxRate()))) {
                TaxWrapper wrapper = wrapperMap.get(String.valueOf(invoice.getServiceTaxRate()));
                // The service row joins an existing bucket only if that bucket's Tax rate equals
                // the service rate by Double.equals and the bucket already has a detail list.
                if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null
                        && wrapper.getTax().getTaxRate().equals(invoice.getServiceTaxRate())
                        && wrapper.getSAInvoiceDetail() != null) {
                    List<SAInvoiceDetail> serviceDetails = createServiceDetailWithPwd(invoice, applyDiscount);
                    if (!serviceDetails.isEmpty()) {
                        wrapper.getSAInvoiceDetail().addAll(serviceDetails);
                    }
                }
            } else {
                // When no line shares the service rate, a new bucket is created, labelled by a
                // resource string formatted with the rate. It is only added if
                // createServiceDetailWithPwd actually produced a row.
                Tax tax = new Tax();
                tax.setTaxRate(invoice.getServiceTaxRate());
                tax.setDescription(String.format(MyApplication.getAppContext()
                        .getString(R.string.provisional_title_before_vat_percent),
                        CommonUtils.formatCoefficient(tax.getTaxRate())));
                List<SAInvoiceDetail> serviceDetails = createServiceDetailWithPwd(invoice, applyDiscount);
                if (!serviceDetails.isEmpty()) {
                    wrapperMap.put(String.valueOf(tax.getTaxRate()), new TaxWrapper(tax, serviceDetails));
                }
            }
        }
        // Delivery follows the same merge-or-create rule as the service row, using
        // createDeliveryDetail, which adds a row only under the VAT-for-ship option.
        if (invoice.getDeliveryTaxRate() != null && invoice.getDeliveryTaxRate() >= 0.0) {
            if (wrapperMap.containsKey(String.valueOf(invoice.getDeliveryTaxRate()))) {
                TaxWrapper wrapper = wrapperMap.get(String.valueOf(invoice.getDeliveryTaxRate()));
                if (wrapper != null && wrapper.getTax() != null && wrapper.getTax().getTaxRate() != null
                        && wrapper.getTax().getTaxRate().equals(invoice.getDeliveryTaxRate())
                        && wrapper.getSAInvoiceDetail() != null) {
                    List<SAInvoiceDetail> deliveryDetails = createDeliveryDetail(invoice);
                    if (!deliveryDetails.isEmpty()) {
                        wrapper.getSAInvoiceDetail().addAll(deliveryDetails);
                    }
                }
            } else {
                Tax tax = new Tax();
                tax.setTaxRate(invoice.getDeliveryTaxRate());
                tax.setDescription(String.format(MyApplication.getAppContext()
                        .getString(R.string.provisional_title_before_vat_percent),
                        CommonUtils.formatCoefficient(tax.getTaxRate())));
                List<SAInvoiceDetail> deliveryDetails = createDeliveryDetail(invoice);
                if (!deliveryDetails.isEmpty()) {
                    wrapperMap.put(String.valueOf(tax.getTaxRate()), new TaxWrapper(tax, deliveryDetails));
                }
            }
        }
        // Copies the map's values into a new list, so the sort below does not touch the map.
        List<TaxWrapper> wrapperList = Collections.list(Collections.enumeration(wrapperMap.values()));
        InventoryItemListUtils.sortTaxWrappersByRate(wrapperList);
        return wrapperList;
    }

    /**
     * Collects lines with no usable rate: not a promotion (no PromotionID and not
     * PROMOTION_BY_DISH), not express cash, and with a null or negative rate. Each such line has
     * its rate set to null in place, so a later call treats the rate as missing rather than
     * negative. With a non-null invoice, outside Vietnam, and when service tax is not per item,
     * the synthetic service and delivery rows are also added when their invoice rates are null or
     * negative.
     */
    public static List<SAInvoiceDetail> getUntaxedDetails(SAInvoice invoice, List<SAInvoiceDetail> detailList) {
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        try {
            for (SAInvoiceDetail detail : detailList) {
                if (CommonUtils.isNullOrBlank(detail.getPromotionID())
                        && detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                        && (detail.getTaxRate() == null || Double.compare(detail.getTaxRate().doubleValue(), 0.0) == -1)
                        && detail.getERefDetailType() != RefDetailType.EXPRESS_CASH) {
                    detail.setTaxRate(null);
                    invoiceDetails.add(detail);
                }
            }
            // Passing a null invoice, as getUntaxedDetailsWithoutInvoice does, skips the synthetic
            // rows and returns only real invoice lines.
            if (invoice != null && PermissionManager.getNational() != NationalLocale.VIETNAM
                    && !PermissionManager.getInstance().isTaxForServiceEachItem()) {
                if (invoice.getServiceTaxRate() == null
                        || Double.compare(invoice.getServiceTaxRate().doubleValue(), 0.0) == -1) {
                    invoiceDetails.addAll(createServiceDetail(invoice));
                }
                if (invoice.getDeliveryTaxRate() == null
                        || Double.compare(invoice.getDeliveryTaxRate().doubleValue(), 0.0) == -1) {
                    invoiceDetails.addAll(createDeliveryDetail(invoice));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return invoiceDetails;
    }

    /**
     * Same filter as getUntaxedDetails but matches only a null rate, not a negative one, and
     * leaves the lines unchanged.
     */
    public static List<SAInvoiceDetail> getPromotionDetailsWithoutTax(List<SAInvoiceDetail> detailList) {
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        try {
            for (SAInvoiceDetail detail : detailList) {
                if (CommonUtils.isNullOrBlank(detail.getPromotionID())
                        && detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                        && detail.getTaxRate() == null && detail.getERefDetailType() != RefDetailType.EXPRESS_CASH) {
                    invoiceDetails.add(detail);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return invoiceDetails;
    }

    /**
     * The Philippines locale uses groupDetailsByTaxRate plus a separate untaxed bucket; every
     * other locale goes through getTaxWrappers.
     */
    public static List<TaxWrapper> buildTaxWrappers(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList) {
        if (PermissionManager.getInstance().isPhilippines()) {
            return buildTaxWrappersWithUntaxed(invoice, invoiceDetailList);
        }
        return buildTaxWrappersWithVat(invoice, invoiceDetailList);
    }

    /**
     * Groups taxed lines with the people-with-PWD service split disabled, then appends one bucket
     * holding the untaxed lines.
     */
    private static List<TaxWrapper> buildTaxWrappersWithUntaxed(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList) {
        List<TaxWrapper> taxWrapperList = groupDetailsByTaxRate(invoice, invoiceDetailList, false);
        List<SAInvoiceDetail> listUnTax = getUntaxedDetails(invoice, invoiceDetailList);
        if (listUnTax != null && !listUnTax.isEmpty()) {
            Tax tax = new Tax();
            // This bucket's Tax has no rate set and is added after the sort inside
            // groupDetailsByTaxRate, so it stays last.
            taxWrapperList.add(new TaxWrapper(tax, getUntaxedDetails(invoice, invoiceDetailList)));
        }
        return taxWrapperList;
    }

    /**
     * Gives the base on which a service charge is worked out. It starts from the item total,
     * before or after tax depending on whether prices include tax. If service is set to exclude
     * promotion, it adds back the dish-promotion amount, which calculateInvoiceAmounts had
     * subtracted. Otherwise it subtracts the invoice promotion and the current service fee.
     * Example: item total 1000, invoice promotion 100, fee 50 gives 850. A null invoice gives 0.
     */
    public static double getTotalAmountAfterPromotion(SAInvoice invoice, double serviceAmount) {
        if (invoice == null) {
            return 0.0;
        }
        double totalAmount;
        if (!invoice.isInventoryItemUnitPriceAfterTax() && !invoice.isInventoryItemUnitPriceIncludedVAT()) {
            totalAmount = invoice.getTotalItemAmount();
        } else {
            totalAmount = invoice.getTotalItemAmountAfterTax();
        }
        if (PermissionManager.getInstance().isServiceAmountExcludingPromotion()) {
            return PreciseNumber.add(totalAmount, invoice.getPromotionItemsAmount()).getValue();
        }
        return PreciseNumber.subtract(totalAmount, invoice.getPromotionAmount()).subtractValue(serviceAmount).getValue();
    }

    /**
     * Sums pre-tax and tax amounts of only the synthetic rows, the ones whose RefDetailID equals
     * the constant that createServiceDetail, createDeliveryDetail and createServiceTaxDetails
     * stamp on them. The Pair holds pre-tax first and tax second.
     */
    public static Pair<Double, Double> sumTaxAndPreTaxAmounts(List<SAInvoiceDetail> invoiceDetails) {
        PreciseNumber totalTaxAmount = PreciseNumber.of(0.0);
        PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0);
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                if (TextUtils.equals(invoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    totalTaxAmount.addValue(invoiceDetail.getTaxAmount());
                    totalPreTaxAmount.addValue(invoiceDetail.getPreTaxAmount());
                }
            }
        }
        return new Pair<>(totalPreTaxAmount.getValue(), totalTaxAmount.getValue());
    }

    /**
     * Sums the amount of lines that carry no dish promotion, the base used when an invoice
     * discount applies only to unpromoted items. The first pass notes which parents have a
     * promotion line. The second adds a line unless its own RefDetailID, or for an addition its
     * ParentID, is among them. Example: item A 100 with a dish promotion, A's addition 20, and
     * item B 50 give 50. Promotion and express-cash lines never count.
     */
    public static double sumAmountExcludingPromotion(List<SAInvoiceDetail> invoiceDetails) {
        List<String> listPromotionParentID = new ArrayList<>();
        PreciseNumber totalAmountPure = new PreciseNumber(0.0);
        if (invoiceDetails != null) {
            try {
                if (!invoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail detail : invoiceDetails) {
                        if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                            listPromotionParentID.add(detail.getParentID());
                        }
                    }
                    for (SAInvoiceDetail detail : invoiceDetails) {
                        if (detail.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()
                                && detail.getRefDetailType() != RefDetailType.EXPRESS_CASH.getValue()) {
                            if (detail.isInventoryItemAddition()) {
                                if (!listPromotionParentID.contains(detail.getParentID())) {
                                    totalAmountPure.addValue(detail.getAmount());
                                }
                                continue;
                            }
                            if (!listPromotionParentID.contains(detail.getRefDetailID())) {
                                totalAmountPure.addValue(detail.getAmount());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        return totalAmountPure.getValue();
    }

    /**
     * Merges child order lines by ItemID, adding up quantities and keeping the order in which each
     * item first appears. Example: two lines of the same item with quantities 1 and 2 become one
     * child of quantity 3. A null list gives an empty list.
     */
    public static List<SAInvoiceDetailChild> buildChildDetails(List<OrderDetail> orderDetails) {
        List<SAInvoiceDetailChild> childDetails = new ArrayList<>();
        if (orderDetails != null) {
            try {
                for (OrderDetail orderDetail : orderDetails) {
                    if (orderDetails.isEmpty()) {
                        childDetails.add(toInvoiceDetailChild(orderDetail));
                        continue;
                    }
                    boolean isCheckItem = false;
                    // Items are merged as they are added, so at most one existing child can match
                    // here, and the flag decides whether a new child is needed.
                    for (SAInvoiceDetailChild child : childDetails) {
                        if (TextUtils.equals(child.getItemID(), orderDetail.getItemID())) {
                            isCheckItem = true;
                            child.setQuantity(PreciseNumber.add(child.getQuantity(), orderDetail.getQuantity())
                                    .getValue());
                        }
                    }
                    if (!isCheckItem) {
                        childDetails.add(toInvoiceDetailChild(orderDetail));
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        return childDetails;
    }

    /**
     * Buckets taxed lines by rate with a linear search, then adds service rows and delivery rows.
     * Outside Vietnam it also adds an untaxed bucket, and it sorts all buckets by rate from
     * highest down, buckets without a rate last. Service is added per line when the invoice taxes
     * service per item, otherwise as one row for the whole invoice.
     */
    public static List<TaxWrapper> groupTaxWrappers(SAInvoice invoice, List<SAInvoiceDetail> taxedDetails,
            List<SAInvoiceDetail> untaxedDetails) {
        List<TaxWrapper> taxWrappers = new ArrayList<>();
        for (SAInvoiceDetail detail : taxedDetails) {
            boolean isFound = false;
            int index = 0;
            // index counts the buckets passed over, so taxWrappers.get(index) is the bucket being
            // looked at when the rates match; rates are compared with Double.compare, so 10.0 and
            // 10.00 fall into the same bucket.
            for (TaxWrapper wrapper : taxWrappers) {
                if (detail.getTaxRate() == null || Double.compare(detail.getTaxRate().doubleValue(),
                        wrapper.getTax().getTaxRate().doubleValue()) != 0) {
                    index++;
                    continue;
                }
                if (taxWrappers.get(index) != null && taxWrappers.get(index).getSAInvoiceDetail() != null) {
                    taxWrappers.get(index).getSAInvoiceDetail().add(detail);
                }
                isFound = true;
                break;
            }
            // No bucket had this rate, so a new one is created, labelled with the line's tax
            // description.
            if (!isFound) {
                Tax tax = new Tax();
                tax.setTaxRate(detail.getTaxRate());
                tax.setDescription(detail.getTaxDescription());
                List<SAInvoiceDetail> detailArrayList = new ArrayList<>();
                detailArrayList.add(detail);
                taxWrappers.add(new TaxWrapper(tax, detailArrayList));
            }
        }
        // In per-item mode each bucket gets one service row per line that carries a service
        // amount, built from that bucket's own lines before they are appended, so the service tax
        // stays under the rate of the item it belongs to.
        if (invoice.isTaxForServiceEachInventoryItem()) {
            for (TaxWrapper wrapper : taxWrappers) {
                List<SAInvoiceDetail> wrapperDetails = wrapper.getSAInvoiceDetail();
                List<SAInvoiceDetail> serviceDetails = createServiceTaxDetails(invoice, wrapperDetails);
                if (!serviceDetails.isEmpty()) {
                    wrapperDetails.addAll(serviceDetails);
                }
            }
        } else if (invoice.getServiceTaxRate() != null && invoice.getServiceTaxRate() >= 0.0) {
            boolean isFound = false;
            for (TaxWrapper wrapper : taxWrappers) {
                Tax tax = wrapper.getTax();
                if (tax.getTaxRate() == null || !tax.getTaxRate().equals(invoice.getServiceTaxRate())) {
                    continue;
                }
                List<SAInvoiceDetail> wrapperDetails = wrapper.getSAInvoiceDetail();
                List<SAInvoiceDetail> serviceDetails = createServiceDetail(invoice);
                if (!serviceDetails.isEmpty()) {
                    wrapperDetails.addAll(serviceDetails);
                }
                isFound = true;
                break;
            }
            if (!isFound) {
                Tax tax = new Tax();
                tax.setTaxRate(invoice.getServiceTaxRate());
                List<SAInvoiceDetail> serviceDetails = createServiceDetail(invoice);
                if (!serviceDetails.isEmpty()) {
                    taxWrappers.add(new TaxWrapper(tax, serviceDetails));
                }
            }
        }
        // Delivery is merged the same way, after service, so a delivery row at the same rate lands
        // in the same bucket.
        if (invoice.getDeliveryTaxRate() != null && invoice.getDeliveryTaxRate() >= 0.0) {
            boolean isFound = false;
            for (TaxWrapper wrapper : taxWrappers) {
                Tax tax = wrapper.getTax();
                if (tax.getTaxRate() == null || !tax.getTaxRate().equals(invoice.getDeliveryTaxRate())) {
                    continue;
                }
                List<SAInvoiceDetail> wrapperDetails = wrapper.getSAInvoiceDetail();
                List<SAInvoiceDetail> deliveryDetails = createDeliveryDetail(invoice);
                if (!deliveryDetails.isEmpty()) {
                    wrapperDetails.addAll(deliveryDetails);
                }
                isFound = true;
                break;
            }
            if (!isFound) {
                Tax tax = new Tax();
                tax.setTaxRate(invoice.getDeliveryTaxRate());
                List<SAInvoiceDetail> deliveryDetails = createDeliveryDetail(invoice);
                if (!deliveryDetails.isEmpty()) {
                    taxWrappers.add(new TaxWrapper(tax, deliveryDetails));
                }
            }
        }
        // Untaxed lines get a bucket with a null rate only outside Vietnam; under Vietnam they are
        // left out of the result.
        if (PermissionManager.getNational() != NationalLocale.VIETNAM && untaxedDetails != null
                && !untaxedDetails.isEmpty()) {
            Tax tax = new Tax();
            tax.setTaxID("00000000-0000-0000-0000-000000000000");
            tax.setTaxRate(null);
            taxWrappers.add(new TaxWrapper(tax, untaxedDetails));
        }
        // compareTaxRate orders buckets from highest rate to lowest and puts buckets whose Tax or
        // rate is null at the end.
        Collections.sort(taxWrappers, (wrapper1, wrapper2) -> compareTaxRate(wrapper1, wrapper2));
        return taxWrappers;
    }

    /**
     * Builds the same rate buckets as groupTaxWrappers, with four differences: always one service
     * row, the people-with-PWD split, an untaxed bucket in every locale, and no sort. When the
     * invoice has both people and PWD counts, one more bucket is appended with TaxID
     * ID_INVOICE_DETAIL_DISCOUNT_FROM_POS, holding the taxed lines, the untaxed lines and the
     * service rows together.
     */
    public static List<TaxWrapper> buildAllTaxWrappers(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList,
            List<SAInvoiceDetail> untaxedDetails, boolean applyDiscountForPWD) {
        List<TaxWrapper> taxListForA4 = new ArrayList<>();
        // Both counts must be positive for the extra bucket; a PWD count with zero people does not
        // create it.
        boolean isSpecialPeople = invoice.getNumberOfPeople() > 0 && invoice.getNumberOfPWD() > 0;
        List<SAInvoiceDetail> invoiceDetailsSpecial;
        if (isSpecialPeople) {
            // A new list is made so that adding untaxed and service rows does not change the
            // caller's list; the line objects themselves are shared with the other buckets.
            invoiceDetailsSpecial = new ArrayList<>(invoiceDetailList);
            if (untaxedDetails != null && untaxedDetails.size() > 0) {
                invoiceDetailsSpecial.addAll(untaxedDetails);
            }
        } else {
            invoiceDetailsSpecial = null;
        }
        for (SAInvoiceDetail detail : invoiceDetailList) {
            boolean isCheckTaxRate = false;
            int index = 0;
            for (TaxWrapper wrapper : taxListForA4) {
                if (detail.getTaxRate() == null || Double.compare(detail.getTaxRate().doubleValue(),
                        wrapper.getTax().getTaxRate().doubleValue()) != 0) {
                    index++;
                    continue;
                }
                if (taxListForA4.get(index) != null && taxListForA4.get(index).getSAInvoiceDetail() != null) {
                    taxListForA4.get(index).getSAInvoiceDetail().add(detail);
                }
                isCheckTaxRate = true;
                break;
            }
            if (!isCheckTaxRate) {
                Tax tax = new Tax();
                tax.setTaxRate(detail.getTaxRate());
                tax.setDescription(detail.getTaxDescription());
                List<SAInvoiceDetail> detailArrayList = new ArrayList<>();
                detailArrayList.add(detail);
                taxListForA4.add(new TaxWrapper(tax, detailArrayList));
            }
        }
        if (invoice.getServiceTaxRate() != null && invoice.getServiceTaxRate() >= 0.0) {
            boolean isInsert = false;
            for (TaxWrapper wrapper : taxListForA4) {
                Tax tax = wrapper.getTax();
                if (tax.getTaxRate() == null || !tax.getTaxRate().equals(invoice.getServiceTaxRate())) {
                    continue;
                }
                List<SAInvoiceDetail> wrapperDetails = wrapper.getSAInvoiceDetail();
                List<SAInvoiceDetail> listService = createServiceDetailWithPwd(invoice, applyDiscountForPWD);
                // Service rows go into the combined list as they are made, so the extra bucket
                // includes them; delivery rows are never added to it.
                if (isSpecialPeople) {
                    invoiceDetailsSpecial.addAll(listService);
                }
                if (!listService.isEmpty()) {
                    wrapperDetails.addAll(listService);
                }
                isInsert = true;
                break;
            }
            if (!isInsert) {
                Tax tax = new Tax();
                tax.setTaxRate(invoice.getServiceTaxRate());
                List<SAInvoiceDetail> listService = createServiceDetailWithPwd(invoice, applyDiscountForPWD);
                if (isSpecialPeople) {
                    invoiceDetailsSpecial.addAll(listService);
                }
                if (!listService.isEmpty()) {
                    taxListForA4.add(new TaxWrapper(tax, listService));
                }
            }
        }
        if (invoice.getDeliveryTaxRate() != null && invoice.getDeliveryTaxRate() >= 0.0) {
            boolean isInsert = false;
            for (TaxWrapper wrapper : taxListForA4) {
                Tax tax = wrapper.getTax();
                if (tax.getTaxRate() == null || !tax.getTaxRate().equals(invoice.getDeliveryTaxRate())) {
                    continue;
                }
                List<SAInvoiceDetail> wrapperDetails = wrapper.getSAInvoiceDetail();
                List<SAInvoiceDetail> listDelivery = createDeliveryDetail(invoice);
                if (!listDelivery.isEmpty()) {
                    wrapperDetails.addAll(listDelivery);
                }
                isInsert = true;
                break;
            }
            if (!isInsert) {
                Tax tax = new Tax();
                tax.setTaxRate(invoice.getDeliveryTaxRate());
                List<SAInvoiceDetail> listDelivery = createDeliveryDetail(invoice);
                if (!listDelivery.isEmpty()) {
                    taxListForA4.add(new TaxWrapper(tax, listDelivery));
                }
            }
        }
        // The untaxed bucket keeps the caller's list itself, not a copy, under the constant TaxID
        // also used by groupTaxWrappers.
        if (untaxedDetails != null && !untaxedDetails.isEmpty()) {
            Tax tax = new Tax();
            tax.setTaxID("00000000-0000-0000-0000-000000000000");
            tax.setTaxRate(null);
            taxListForA4.add(new TaxWrapper(tax, untaxedDetails));
        }
        // Added last, so this bucket is always the final element when present.
        if (invoiceDetailsSpecial != null && invoiceDetailsSpecial.size() > 0) {
            Tax tax = new Tax();
            tax.setTaxID(AppConstants.ID_INVOICE_DETAIL_DISCOUNT_FROM_POS);
            tax.setTaxRate(null);
            taxListForA4.add(new TaxWrapper(tax, invoiceDetailsSpecial));
        }
        return taxListForA4;
    }

    /**
     * Turns the raw save response into exactly one callback in normal flow. A successful output
     * with non-blank data and at least one SAInvoiceResult calls onSaveNegativeInvoiceSuccess with
     * the first result. A blank response, a null or unsuccessful output, an empty result list or
     * any parsing exception calls onSaveError.
     */
    private static void handleSaveNegativeResponse(String value, ISaveNegativeInvoiceCallback callback) {
        try {
            if (!CommonUtils.isNullOrBlank(value)) {
                SaveInvoiceOutput saveInvoiceOutput = GsonHelper.getDefaultGson().fromJson(value, SaveInvoiceOutput.class);
                if (saveInvoiceOutput != null) {
                    if (saveInvoiceOutput.isSuccess() && !CommonUtils.isNullOrBlank(saveInvoiceOutput.getData())) {
                        List result = GsonHelper.fromJsonList(saveInvoiceOutput.getData(), SAInvoiceResult.class);
                        if (result != null && result.size() > 0) {
                            callback.onSaveNegativeInvoiceSuccess((SAInvoiceResult) result.get(0));
                        } else {
                            callback.onSaveError();
                        }
                    } else {
                        callback.onSaveError();
                    }
                } else {
                    callback.onSaveError();
                }
            } else {
                callback.onSaveError();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            callback.onSaveError();
        }
    }

    /**
     * Returns an empty list or a one-row list holding the delivery charge as its own tax line. It
     * needs both the multi-rate VAT option and the VAT-for-ship option, and a delivery amount that
     * is positive, or negative on a negative invoice. Tax is worked out on the absolute amount,
     * and both amounts are made negative again for negative invoices.
     */
    private static List<SAInvoiceDetail> createDeliveryDetail(SAInvoice invoice) {
        List<SAInvoiceDetail> deliveryDetails = new ArrayList<>();
        SAInvoiceDetail detail = new SAInvoiceDetail();
        boolean isNegativeInvoiceAmount = invoice.isNegativeInvoiceAmount();
        if (CommonUtils.dbOptionValues.isHasApplyManyVATRate() && CommonUtils.dbOptionValues.isVATForShip()
                && (invoice.getDeliveryAmount() > 0.0 || invoice.getDeliveryAmount() < 0.0 && isNegativeInvoiceAmount)) {
            detail.setRefID("00000000-0000-0000-0000-000000000000");
            detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
            detail.setItemName(MyApplication.getAppContext().getString(R.string.provisional_title_delivery_money));
            // Working from the absolute value keeps the tax formulas the same for refunds; the
            // sign is put back only afterwards.
            double deliveryAmount = Math.abs(invoice.getDeliveryAmount());
            Double taxRate = invoice.getDeliveryTaxRate();
            // A null or negative delivery rate is treated as 0%, which gives a row with zero tax
            // rather than no row.
            if (taxRate == null || Double.compare(taxRate.doubleValue(), 0.0) == -1) {
                taxRate = 0.0;
            }
            // With tax-inclusive prices outside Vietnam, tax is taken out of the amount: 110 at
            // 10% gives pre-tax 110 / 1.1 = 100 and tax 10.
            if (invoice.isInventoryItemUnitPriceIncludedVAT() && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                double preTaxAmount = PreciseNumber.divide(deliveryAmount,
                        PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue()).getValue()).getValue();
                double taxAmount = PreciseNumber.subtract(deliveryAmount, preTaxAmount).getValue();
                if (isNegativeInvoiceAmount) {
                    if (taxAmount > 0.0) {
                        taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                    }
                    if (preTaxAmount > 0.0) {
                        preTaxAmount = PreciseNumber.multiply(preTaxAmount, -1.0).getValue();
                    }
                }
                detail.setPreTaxAmount(preTaxAmount);
                detail.setTaxAmount(taxAmount);
            } else {
                // In this branch the tax is taken on the absolute amount, and both values are made
                // negative for negative invoices.
                double taxAmount = PreciseNumber.multiply(deliveryAmount, taxRate).divideBy(100.0).getValue();
                if (isNegativeInvoiceAmount) {
                    if (taxAmount > 0.0) {
                        taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                    }
                    if (deliveryAmount > 0.0) {
                        deliveryAmount = PreciseNumber.multiply(deliveryAmount, -1.0).getValue();
                    }
                }
                detail.setTaxAmount(taxAmount);
                // Here tax is added on top, so pre-tax is the full amount: 100 at 10% gives
                // pre-tax 100 and tax 10.
                detail.setPreTaxAmount(deliveryAmount);
            }
            deliveryDetails.add(detail);
        }
        return deliveryDetails;
    }

    /**
     * Same rules as createDeliveryDetail, applied to the invoice service amount and rate, except
     * that only the multi-rate VAT option is required.
     */
    private static List<SAInvoiceDetail> createServiceDetail(SAInvoice invoice) {
        List<SAInvoiceDetail> serviceDetails = new ArrayList<>();
        SAInvoiceDetail detail = new SAInvoiceDetail();
        boolean isNegativeInvoiceAmount = invoice.isNegativeInvoiceAmount();
        if (CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                && (invoice.getServiceAmount() > 0.0 || invoice.getServiceAmount() < 0.0 && isNegativeInvoiceAmount)) {
            detail.setRefID("00000000-0000-0000-0000-000000000000");
            detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
            detail.setItemName(MyApplication.getAppContext().getString(R.string.provisional_title_serve_money));
            double serviceAmount = Math.abs(invoice.getServiceAmount());
            Double taxRate = invoice.getServiceTaxRate();
            if (taxRate == null || Double.compare(taxRate.doubleValue(), 0.0) == -1) {
                taxRate = 0.0;
            }
            if (invoice.isInventoryItemUnitPriceIncludedVAT() && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                double preTaxAmount = PreciseNumber.divide(serviceAmount,
                        PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue()).getValue()).getValue();
                double taxAmount = PreciseNumber.subtract(serviceAmount, preTaxAmount).getValue();
                if (isNegativeInvoiceAmount) {
                    if (taxAmount > 0.0) {
                        taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                    }
                    if (preTaxAmount > 0.0) {
                        preTaxAmount = PreciseNumber.multiply(preTaxAmount, -1.0).getValue();
                    }
                }
                detail.setPreTaxAmount(preTaxAmount);
                detail.setTaxAmount(taxAmount);
            } else {
                // Tax-exclusive case: service 200 at 5% gives tax 10 and pre-tax 200, both negated
                // on a negative invoice.
                double taxAmount = PreciseNumber.multiply(serviceAmount, taxRate).divideBy(100.0).getValue();
                if (isNegativeInvoiceAmount) {
                    if (taxAmount > 0.0) {
                        taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                    }
                    if (serviceAmount > 0.0) {
                        serviceAmount = PreciseNumber.multiply(serviceAmount, -1.0).getValue();
                    }
                }
                detail.setTaxAmount(taxAmount);
                detail.setPreTaxAmount(serviceAmount);
            }
            serviceDetails.add(detail);
        }
        return serviceDetails;
    }

    /**
     * Splits a fixed service amount over the item lines in proportion to each line's
     * AmountItemApplyServiceFee, then works out each line's service tax. allocateServiceFeeAmounts
     * runs first to fill those bases. The ratio is serviceAmount divided by
     * getTotalAmountAfterPromotion. Exceptions are logged and leave the lines partly updated.
     */
    public static void allocateServiceAmounts(double serviceAmount, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
            Double currentServiceFee) {
        if (invoice != null && invoiceDetails != null) {
            try {
                double currentServiceFeeAmount;
                if (currentServiceFee != null) {
                    currentServiceFeeAmount = currentServiceFee;
                } else {
                    currentServiceFeeAmount = 0.0;
                }
                boolean isPriceIncludedTax = invoice.isInventoryItemUnitPriceAfterTax()
                        || invoice.isInventoryItemUnitPriceIncludedVAT();
                boolean isVietnamNational = PermissionManager.getNational() == NationalLocale.VIETNAM;
                double totalAmountAfterPromotion = getTotalAmountAfterPromotion(invoice, currentServiceFeeAmount);
                // A zero base gives ratio 0, so every line but the last gets 0 and the last line
                // takes the whole service amount as remainder.
                double serviceRatio = totalAmountAfterPromotion != 0.0 ? serviceAmount / totalAmountAfterPromotion : 0.0;
                List<SAInvoiceDetail> filteredDetails = new ArrayList<>();
                // Additions and dish promotions get no service share of their own; their amounts
                // are already folded into the parent's base by allocateServiceFeeAmounts.
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())
                            || detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        continue;
                    }
                    filteredDetails.add(detail);
                }
                // Given the full list, not the filtered one, so it can find each line's additions
                // and promotion line.
                allocateServiceFeeAmounts(invoice, invoiceDetails, currentServiceFeeAmount);
                double amountApplyServiceFee = 0.0;
                PreciseNumber totalAllocatedServiceAmount = PreciseNumber.of(0.0);
                int detailCount = filteredDetails.size();
                for (int index = 0; index < detailCount; index++) {
                    SAInvoiceDetail detail = filteredDetails.get(index);
                    // The base is reset to 0 at the end of each pass, so a line with a null base
                    // gets 0 rather than the previous line's base.
                    if (detail.getAmountItemApplyServiceFee() != null) {
                        amountApplyServiceFee = detail.getAmountItemApplyServiceFee();
                    }
                    if (index >= detailCount - 1 && detailCount != 1) {
                        // the last item takes the remainder so the parts sum up to the service amount
                        detail.setServiceAmount(PreciseNumber.subtract(serviceAmount,
                                totalAllocatedServiceAmount.getValue()).getValue());
                    } else {
                        double calculatedServiceAmount = CommonUtils.roundAmount(
                                PreciseNumber.multiply(serviceRatio, amountApplyServiceFee).getValue());
                        detail.setServiceAmount(calculatedServiceAmount);
                        totalAllocatedServiceAmount.addValue(calculatedServiceAmount);
                    }
                    double taxRate;
                    if (detail.getTaxRate() != null) {
                        taxRate = detail.getTaxRate();
                    } else {
                        taxRate = 0.0;
                    }
                    double serviceAmountForTax;
                    if (detail.getServiceAmount() != null) {
                        serviceAmountForTax = detail.getServiceAmount();
                    } else {
                        serviceAmountForTax = 0.0;
                    }
                    // With tax-inclusive prices outside Vietnam the service tax is taken out of
                    // the line's service amount (110 at 10% gives 10); otherwise it is added on
                    // top (100 at 10% gives 10).
                    if (isPriceIncludedTax && !isVietnamNational) {
                        detail.setTaxServiceAmount(PreciseNumber.subtract(serviceAmountForTax,
                                PreciseNumber.divide(serviceAmountForTax,
                                PreciseNumber.add(1.0,
                                PreciseNumber.divide(taxRate, 100.0).getValue()).getValue()).getValue()).getValue());
                    } else {
                        detail.setTaxServiceAmount(PreciseNumber.multiply(serviceAmountForTax, taxRate).divideBy(100.0)
                                .getValue());
                    }
                    amountApplyServiceFee = 0.0;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Makes one synthetic service row for each line with a non-null, non-zero service amount, only
     * under the multi-rate VAT option. Each row repeats the line's name, code, rates and service
     * amounts, and carries the line's service tax as its TaxAmount. Its RefDetailID is the
     * constant that sumTaxAndPreTaxAmounts and calculateTaxTotals look for, while RefID uses a
     * different constant from the other synthetic rows.
     */
    private static List<SAInvoiceDetail> createServiceTaxDetails(SAInvoice invoice, List<SAInvoiceDetail> detailsForService) {
        List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
        if (CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
            for (SAInvoiceDetail detail : detailsForService) {
                if (detail.getServiceAmount() != null) {
                    double detailServiceAmount = detail.getServiceAmount();
                    double taxServiceAmount = 0.0;
                    if (detailServiceAmount != 0.0) {
                        SAInvoiceDetail serviceDetail = new SAInvoiceDetail();
                        serviceDetail.setRefID("11111111-1111-1111-1111-111111111111");
                        serviceDetail.setRefDetailID("00000000-0000-0000-0000-000000000000");
                        serviceDetail.setItemName(detail.getItemName());
                        serviceDetail.setInventoryItemCode(detail.getInventoryItemCode());
                        serviceDetail.setAmountItemApplyServiceFee(detail.getAmountItemApplyServiceFee());
                        serviceDetail.setServiceRate(detail.getServiceRate());
                        serviceDetail.setServiceAmount(detail.getServiceAmount());
                        serviceDetail.setTaxServiceAmount(detail.getTaxServiceAmount());
                        serviceDetail.setTaxAmount(detail.getTaxServiceAmount());
                        serviceDetail.setTaxRate(detail.getTaxRate());
                        double serviceAmount;
                        if (serviceDetail.getServiceAmount() != null) {
                            serviceAmount = serviceDetail.getServiceAmount();
                        } else {
                            serviceAmount = 0.0;
                        }
                        if (serviceDetail.getTaxServiceAmount() != null) {
                            taxServiceAmount = serviceDetail.getTaxServiceAmount();
                        }
                        // With tax-inclusive prices outside Vietnam, pre-tax is the service amount
                        // less its tax (110 - 10 = 100); otherwise the whole service amount is
                        // pre-tax.
                        if (invoice.isInventoryItemUnitPriceIncludedVAT()
                                && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                            serviceDetail.setPreTaxAmount(serviceAmount - taxServiceAmount);
                        } else {
                            serviceDetail.setPreTaxAmount(serviceAmount);
                        }
                        invoiceDetails.add(serviceDetail);
                    }
                }
            }
        }
        return invoiceDetails;
    }

    /**
     * Same sum as sumAmountExcludingPromotion, except that express-cash lines are counted and
     * exceptions are not caught; a null or empty list gives 0.
     */
    private static double sumPromotionExcludedAmounts(List<SAInvoiceDetail> invoiceDetails) {
        List<String> listPromotionParentID = new ArrayList<>();
        PreciseNumber totalAmountPure = new PreciseNumber(0.0);
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                    listPromotionParentID.add(detail.getParentID());
                }
            }
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()) {
                    if (detail.isInventoryItemAddition()) {
                        if (!listPromotionParentID.contains(detail.getParentID())) {
                            totalAmountPure.addValue(detail.getAmount());
                        }
                        continue;
                    }
                    if (!listPromotionParentID.contains(detail.getRefDetailID())) {
                        totalAmountPure.addValue(detail.getAmount());
                    }
                }
            }
        }
        return totalAmountPure.getValue();
    }

    /**
     * Builds the single service row for the people-with-PWD split. The service amount is always
     * treated as tax-inclusive: the rate becomes a factor such as 1.12 for 12%, and tax is taken
     * out rather than added. With both people and PWD counts and applyDiscount, the amount is
     * split into PWD, student and other parts. The results are written back onto the invoice, so a
     * later call with applyDiscount false reuses them instead of splitting again.
     */
    private static List<SAInvoiceDetail> createServiceDetailWithPwd(SAInvoice invoice, boolean applyDiscount) {
        List<SAInvoiceDetail> serviceDetails = new ArrayList<>();
        SAInvoiceDetail detail = new SAInvoiceDetail();
        boolean isNegativeInvoiceAmount = invoice.isNegativeInvoiceAmount();
        boolean isCheckPeoplePWD = invoice.getNumberOfPeople() > 0 && invoice.getNumberOfPWD() > 0;
        if (CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                && (invoice.getServiceAmount() > 0.0 || invoice.getServiceAmount() < 0.0 && isNegativeInvoiceAmount)) {
            detail.setRefID("00000000-0000-0000-0000-000000000000");
            detail.setRefDetailID("00000000-0000-0000-0000-000000000000");
            detail.setItemName(MyApplication.getAppContext().getString(R.string.provisional_title_serve_money));
            double serviceAmount = Math.abs(invoice.getServiceAmount());
            Double taxRate = invoice.getServiceTaxRate();
            // A null or negative service rate gives a factor of 1, so the whole service amount
            // becomes pre-tax with zero tax.
            double convertTaxPercentToValue = PreciseNumber.add(1.0,
                    PreciseNumber.divide(taxRate == null
                    || Double.compare(taxRate.doubleValue(), 0.0) == -1 ? 0.0 : taxRate, 100.0).getValue()).getValue();
            if (isCheckPeoplePWD) {
                if (applyDiscount) {
                    // Split example with service 112, rate 12% and factor 1.12: PWD 25% gives 28,
                    // student 0% gives 0, others 84. Others give pre-tax 75 and tax 9. The PWD
                    // part counts entirely as pre-tax, so the row gets pre-tax 28 + 0 + 75 = 103
                    // and tax 9.
                    double percentOfPWD = invoice.getPercentOfPWDAfterPromotionInvoice();
                    double percentOfStudent = invoice.getPercentOfStudentAfterPromotionInvoice();
                    double serviceAmountOfPWD = CommonUtils.roundAmount(PreciseNumber.multiply(serviceAmount, percentOfPWD)
                            .divideBy(100.0).getValue());
                    double serviceAmountOfStudent = CommonUtils.roundAmount(PreciseNumber.multiply(serviceAmount,
                            percentOfStudent).divideBy(100.0).getValue());
                    double serviceAmountOfOthers = CommonUtils.roundAmount(PreciseNumber.subtract(serviceAmount,
                            serviceAmountOfPWD).subtractValue(serviceAmountOfStudent).getValue());
                    double preTaxAmountOfStudent = CommonUtils.roundAmount(PreciseNumber.divide(serviceAmountOfStudent,
                            convertTaxPercentToValue).getValue());
                    double taxAmountOfStudent = CommonUtils.roundAmount(PreciseNumber.subtract(serviceAmountOfStudent,
                            preTaxAmountOfStudent).getValue());
                    double preTaxAmountOfOthers = CommonUtils.roundAmount(PreciseNumber.divide(serviceAmountOfOthers,
                            convertTaxPercentToValue).getValue());
                    double taxAmount = PreciseNumber.add(taxAmountOfStudent,
                            CommonUtils.roundAmount(PreciseNumber.subtract(serviceAmountOfOthers, preTaxAmountOfOthers)
                            .getValue())).getValue();
                    double preTaxAmount = PreciseNumber.add(serviceAmountOfPWD, preTaxAmountOfStudent)
                            .addValue(preTaxAmountOfOthers).getValue();
                    if (isNegativeInvoiceAmount) {
                        if (taxAmount > 0.0) {
                            taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                        }
                        if (preTaxAmount > 0.0) {
                            preTaxAmount = PreciseNumber.multiply(preTaxAmount, -1.0).getValue();
                        }
                        if (serviceAmountOfPWD > 0.0) {
                            serviceAmountOfPWD = PreciseNumber.multiply(serviceAmountOfPWD, -1.0).getValue();
                        }
                    }
                    // Stored on the invoice so the non-splitting branch below, and later callers,
                    // can reuse the split without recomputing the percentages.
                    invoice.setPreTaxServiceAmount(CommonUtils.roundAmount(preTaxAmount));
                    invoice.setServiceAmountOfPWD(CommonUtils.roundAmount(serviceAmountOfPWD));
                    detail.setPreTaxAmount(CommonUtils.roundAmount(preTaxAmount));
                    detail.setTaxAmount(CommonUtils.roundAmount(taxAmount));
                    detail.setPreTaxAmountOfPWD(CommonUtils.roundAmount(serviceAmountOfPWD));
                } else {
                    detail.setPreTaxAmount(CommonUtils.roundAmount(invoice.getPreTaxServiceAmount()));
                    detail.setTaxAmount(CommonUtils.roundAmount(PreciseNumber.subtract(invoice.getServiceAmount(),
                            invoice.getPreTaxServiceAmount()).getValue()));
                    detail.setPreTaxAmountOfPWD(CommonUtils.roundAmount(invoice.getServiceAmountOfPWD()));
                }
            } else {
                // No PWD split: the full amount is taken out of tax, so 112 at 12% gives pre-tax
                // 100 and tax 12, and the PWD part is 0.
                double preTaxAmount = PreciseNumber.divide(serviceAmount, convertTaxPercentToValue).getValue();
                double taxAmount = PreciseNumber.subtract(serviceAmount, preTaxAmount).getValue();
                if (isNegativeInvoiceAmount) {
                    if (taxAmount > 0.0) {
                        taxAmount = PreciseNumber.multiply(taxAmount, -1.0).getValue();
                    }
                    if (preTaxAmount > 0.0) {
                        preTaxAmount = PreciseNumber.multiply(preTaxAmount, -1.0).getValue();
                    }
                }
                detail.setPreTaxAmount(CommonUtils.roundAmount(preTaxAmount));
                detail.setTaxAmount(CommonUtils.roundAmount(taxAmount));
                detail.setPreTaxAmountOfPWD(CommonUtils.roundAmount(0.0));
            }
            serviceDetails.add(detail);
        }
        return serviceDetails;
    }

    /**
     * For each non-promotion line, takes (amount minus that line's dish promotion) times
     * allocationRate. Scope ALL returns the sum over every line; when isApplyForNoPromotion is
     * set, lines that carry a dish promotion contribute 0. Scope FEW returns the sum over only
     * lines without a dish promotion, and any other scope gives 0. Example with rate 0.1, item A
     * 100 with promotion 20, and B 50: ALL without the flag gives 8 + 5 = 13, FEW gives 5.
     */
    private static double calculatePromotionAllocAmount(double allocationRate, boolean isApplyForNoPromotion,
            CouponScopeType scopeType, List<SAInvoiceDetail> invoiceDetails) {
        PreciseNumber totalAllocAmount = PreciseNumber.createZero();
        PreciseNumber totalAllocAmountWithoutPromotion = PreciseNumber.createZero();
        double result = 0.0;
        try {
            List<String> listPromotionParentID = new ArrayList<>();
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    listPromotionParentID.add(detail.getParentID());
                }
            }
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                    // findPromotionIndex is called for every line, so the method scans the list
                    // once per line.
                    int promotionIndex = findPromotionIndex(detail, invoiceDetails);
                    SAInvoiceDetail promotionDetail;
                    if (promotionIndex == -1) {
                        promotionDetail = null;
                    } else {
                        promotionDetail = invoiceDetails.get(promotionIndex);
                    }
                    double promotionAmount = promotionDetail == null ? 0.0 : promotionDetail.getAmount();
                    double calcAmount = (detail.getAmount() - promotionAmount) * allocationRate;
                    // For an addition, the promotion check uses its ParentID, so an addition to a
                    // promoted item is left out of the FEW total as well.
                    if (detail.isInventoryItemAddition()) {
                        if (!listPromotionParentID.contains(detail.getParentID())) {
                            totalAllocAmountWithoutPromotion.addValue(calcAmount);
                        }
                    } else if (!listPromotionParentID.contains(detail.getRefDetailID())) {
                        totalAllocAmountWithoutPromotion.addValue(calcAmount);
                    }
                    // Only lines whose own RefDetailID has a promotion line are zeroed here;
                    // addition lines keep their share in the ALL total.
                    if (isApplyForNoPromotion && listPromotionParentID.contains(detail.getRefDetailID())) {
                        calcAmount = 0.0;
                    }
                    totalAllocAmount.addValue(calcAmount);
                }
            }
            // result is set only here, so an exception inside the loops returns 0 rather than a
            // partial sum.
            switch (scopeType) {
                case ALL:
                    result = totalAllocAmount.getValue();
                    break;
                case FEW:
                    result = totalAllocAmountWithoutPromotion.getValue();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment calculatePromotionAllocAmount");
        }
        return result;
    }

    /**
     * Returns false for online-only ordering and when the VAT option is off. Under Vietnam,
     * delivery and bring-home orders follow their own VAT options. Every other order type or
     * locale gets true, and an exception gives false.
     */
    public static boolean isVatApplicable(int orderType) {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                return false;
            }
            if (CommonUtils.dbOptionValues.isHasVATRate()) {
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    if (orderType == OrderType.DELIVERY.getValue()) {
                        return CommonUtils.dbOptionValues.isVATForDelivery();
                    }
                    if (orderType == OrderType.BRING_HOME.getValue()) {
                        return CommonUtils.dbOptionValues.isVATForTakeAway();
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Same decision as isVatApplicable, except that it is gated by the VAT-when-required option
     * instead of the plain VAT option.
     */
    public static boolean isVatApplicableWhenRequired(int orderType) {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                return false;
            }
            if (CommonUtils.dbOptionValues.isHasVATRateWhenRequire()) {
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    if (orderType == OrderType.DELIVERY.getValue()) {
                        return CommonUtils.dbOptionValues.isVATForDelivery();
                    }
                    if (orderType == OrderType.BRING_HOME.getValue()) {
                        return CommonUtils.dbOptionValues.isVATForTakeAway();
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public static void calculateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetailsToCalc,
            List<TaxWrapper> totalTaxWrappers, boolean isCheckUseVat, boolean isAllowCalculateService,
            boolean isResetAmountForDetail) {
        if (invoice != null && saInvoiceDetailsToCalc != null) {
            PreciseNumber promotionItemsTotal = PreciseNumber.of(0.0);
            PreciseNumber amountTotal = PreciseNumber.of(0.0);
            if (!saInvoiceDetailsToCalc.isEmpty()) {
                // Dish-promotion lines are summed apart, so Amount is the gross of items before
                // their own promotions.
                for (SAInvoiceDetail invoiceDetail : saInvoiceDetailsToCalc) {
                    if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        promotionItemsTotal.addValue(invoiceDetail.getAmount());
                        continue;
                    }
                    amountTotal.addValue(invoiceDetail.getAmount());
                }
            }
            double promotionItemsAmount = CommonUtils.roundAmount(promotionItemsTotal.getValue());
            double amount = CommonUtils.roundAmount(amountTotal.getValue());
            invoice.setAmount(amount);
            invoice.setPromotionItemsAmount(promotionItemsAmount);
            double totalItemsAmount = CommonUtils.roundAmount(PreciseNumber.subtract(amount, promotionItemsAmount)
                    .getValue());
            invoice.setTotalItemAmount(totalItemsAmount);
            // A positive rate recomputes the promotion amount from the item total; with rate 0 the
            // invoice's existing promotion amount is kept.
            if (invoice.getPromotionRate() > 0.0) {
                invoice.setPromotionAmount(CommonUtils.roundAmount(PreciseNumber.multiply(totalItemsAmount,
                        invoice.getPromotionRate()).divideBy(100.0).getValue()));
            }
            double promotionAmount = invoice.getPromotionAmount();
            // The promotion is capped at the item total, so the discount never pushes items below
            // zero.
            if (promotionAmount > totalItemsAmount) {
                invoice.setPromotionAmount(totalItemsAmount);
                promotionAmount = totalItemsAmount;
            }
            double discountAmount = CommonUtils.roundAmount(PreciseNumber.add(promotionAmount,
                    invoice.getPromotionItemsAmount()).addValue(invoice.getOtherPromotionAmount()).getValue());
            invoice.setDiscountAmount(discountAmount);
            // Only restaurant orders carry a service charge. It is recalculated when none is set
            // yet, or when a reset is asked for, and the caller allows it. Every other order type
            // has its service charge cleared from the invoice and lines.
            if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                if ((invoice.getServiceAmount() == 0.0 || isResetAmountForDetail) && isAllowCalculateService) {
                    calculateServiceCharge(invoice, saInvoiceDetailsToCalc, null);
                }
            } else {
                clearServiceCharges(invoice, saInvoiceDetailsToCalc);
            }
            // Read after the service step so a newly calculated service charge enters the sale
            // amount.
            double serviceAmount = invoice.getServiceAmount();
            double deliveryAmount = invoice.getDeliveryAmount();
            double vatAmount = invoice.getVATAmount();
            // VAT is recalculated only when none is set or a reset is asked for. With
            // isCheckUseVat false the existing VAT amount is kept and only rounded.
            if (vatAmount == 0.0 || isResetAmountForDetail) {
                if (isCheckUseVat) {
                    // Multi-rate mode: the invoice-level VAT rate is zeroed and the total comes
                    // from per-rate buckets, whose untaxed part holds only real lines. Reset also
                    // makes calculateVatTotals recompute each line's tax.
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()
                            && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                        invoice.setVATRate(0.0);
                        vatAmount = calculateVatTotals(groupTaxWrappers(invoice,
                                filterDetailsWithTaxRate(saInvoiceDetailsToCalc),
                                getUntaxedDetailsWithoutInvoice(saInvoiceDetailsToCalc)), invoice, saInvoiceDetailsToCalc,
                                isResetAmountForDetail);
                    } else {
                        // Single-rate mode: the base is items less promotion, plus service when
                        // service is taxed, plus delivery under the VAT-for-ship option. Example:
                        // items 900, promotion 90, service 81 taxed, rate 10% gives base 891 and
                        // VAT 89.1 before rounding.
                        invoice.setVATRate(CommonUtils.dbOptionValues.getVATRate());
                        double totalItemVatAmount = CommonUtils.roundAmount(PreciseNumber.subtract(
                                invoice.getTotalItemAmount(), invoice.getPromotionAmount()).getValue());
                        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                            totalItemVatAmount = CommonUtils.roundAmount(PreciseNumber.add(totalItemVatAmount,
                                    invoice.getServiceAmount()).getValue());
                        }
                        double deliveryVatAmount;
                        if (CommonUtils.dbOptionValues.isVATForShip()) {
                            // With inventory tax on and a single rate, delivery VAT is worked out
                            // on its own and the delivery rate recorded; otherwise the delivery
                            // amount simply joins the base.
                            if (PermissionManager.getInstance().isInventoryTaxEnabled()
                                    && !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                                double vatPercent = CommonUtils.dbOptionValues.getVATRate();
                                invoice.setDeliveryTaxRate(CommonUtils.dbOptionValues.getVATRate());
                                deliveryVatAmount = PreciseNumber.multiply(invoice.getDeliveryAmount(), vatPercent)
                                        .divideBy(100.0).getValue();
                            } else {
                                totalItemVatAmount = CommonUtils.roundAmount(PreciseNumber.add(totalItemVatAmount,
                                        invoice.getDeliveryAmount()).getValue());
                                deliveryVatAmount = 0.0;
                            }
                        } else {
                            deliveryVatAmount = 0.0;
                        }
                        vatAmount = PreciseNumber.add(CommonUtils.roundAmount(PreciseNumber.multiply(totalItemVatAmount,
                                CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).getValue()), deliveryVatAmount)
                                .getValue();
                    }
                }
                invoice.setVATAmount(CommonUtils.roundAmount(vatAmount));
            }
            double saleAmount = CommonUtils.roundAmount(PreciseNumber.add(amount, serviceAmount).addValue(vatAmount)
                    .addValue(deliveryAmount).getValue());
            invoice.setSaleAmount(saleAmount);
            double totalAmount = CommonUtils.roundAmount(PreciseNumber.subtract(saleAmount, discountAmount).getValue());
            invoice.setTotalAmount(totalAmount);
            double amountAfterVoucher = PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue();
            double remainAmount = 0.0;
            // Vouchers can take the total to 0 but not below, before the deposit is subtracted; a
            // deposit above that amount becomes the amount returned.
            double calcRemainAmount = PreciseNumber.subtract(Math.max(amountAfterVoucher, 0.0),
                    invoice.getDepositAmount()).getValue();
            double returnAmount;
            if (calcRemainAmount < 0.0) {
                returnAmount = -calcRemainAmount;
            } else {
                returnAmount = 0.0;
                remainAmount = calcRemainAmount;
            }
            invoice.setRemainAmount(remainAmount);
            invoice.setReturnAmount(returnAmount);
        }
    }

    /**
     * Looks the item up in the local database; a missing item or any failure is logged and treated
     * as not a custom combo.
     */
    private static boolean isCustomComboItem(String inventoryItemID) {
        boolean customCombo;
        try {
            customCombo = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemID).isCustomCombo();
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentBusiness isCustomCombo");
            customCombo = false;
        }
        return customCombo;
    }

    /**
     * Works in three phases. First it separates each bucket's lines into item lines and addition
     * lines, taking additions out of the bucket lists. Second, when isFlagAllocation is set, it
     * gives each item line a share of the invoice discounts and splits its tax-inclusive amount
     * into pre-tax and tax. Third it adds those line figures to each bucket's totals and drops
     * empty buckets. The result is the rounded total VAT over the buckets that remain.
     */
    public static double calculateTaxTotals(List<TaxWrapper> wrappers, SAInvoice invoice,
            List<SAInvoiceDetail> invoiceDetailList, double amountRestaurantBeforePromotion, boolean isFlagAllocation) {
        if (wrappers == null) {
            return 0.0;
        }
        PreciseNumber taxTotalAmount = PreciseNumber.of(0.0);
        List<SAInvoiceDetail> detailsWithoutAdditionTotal = new ArrayList<>();
        List<SAInvoiceDetail> additionTotal = new ArrayList<>();
        for (TaxWrapper taxWrapper : wrappers) {
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> saInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                // A bucket whose rate equals the invoice service or delivery rate may hold
                // synthetic service or delivery rows.
                boolean isCheckService = tax.getTaxRate() != null && (invoice.getServiceTaxRate() != null
                        && Double.compare(tax.getTaxRate().doubleValue(), invoice.getServiceTaxRate().doubleValue())
                        == 0 || invoice.getDeliveryTaxRate() != null && Double.compare(tax.getTaxRate().doubleValue(),
                        invoice.getDeliveryTaxRate().doubleValue()) == 0);
                // True when the bucket has no rate or a negative one and the invoice has a null or
                // negative service or delivery rate.
                boolean isCheckUntaxDetail = (tax.getTaxRate() == null
                        || Double.compare(tax.getTaxRate().doubleValue(), 0.0) == -1)
                        && (invoice.getServiceTaxRate() == null || (Double.compare(invoice.getServiceTaxRate()
                        .doubleValue(), 0.0) == -1 || invoice.getDeliveryTaxRate() == null
                        || Double.compare(invoice.getDeliveryTaxRate().doubleValue(), 0.0) == -1));
                // Buckets with no synthetic rows have their item lines collected directly; their
                // totals are filled only in phase three.
                if (!isCheckService && !isCheckUntaxDetail && !invoice.isTaxForServiceEachInventoryItem()) {
                    List<SAInvoiceDetail> details = new ArrayList<>();
                    Iterator<SAInvoiceDetail> iterator = saInvoiceDetails.iterator();
                    while (iterator.hasNext()) {
                        SAInvoiceDetail detail = iterator.next();
                        if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                            additionTotal.add(detail);
                            // Additions are taken out of the bucket lists, so they are not counted
                            // twice; distributeDetailAmount folds their amounts into the parent
                            // below.
                            iterator.remove();
                            continue;
                        }
                        details.add(detail);
                    }
                    detailsWithoutAdditionTotal.addAll(details);
                } else {
                    // Service, delivery and untaxed buckets, or every bucket in per-item service
                    // mode, first take their totals from the synthetic rows. Those rows stay in
                    // the bucket but are not added to the item lines.
                    Pair<Double, Double> pair = sumTaxAndPreTaxAmounts(saInvoiceDetails);
                    taxWrapper.setTotalPreVATAmount(pair.first);
                    taxWrapper.setTotalVATAmount(pair.second);
                    List<SAInvoiceDetail> details = new ArrayList<>();
                    Iterator<SAInvoiceDetail> iterator = saInvoiceDetails.iterator();
                    while (iterator.hasNext()) {
                        SAInvoiceDetail detail = iterator.next();
                        if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            continue;
                        }
                        if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                            additionTotal.add(detail);
                            iterator.remove();
                            continue;
                        }
                        details.add(detail);
                    }
                    detailsWithoutAdditionTotal.addAll(details);
                }
            }
        }
        if (!detailsWithoutAdditionTotal.isEmpty()) {
            // Sorting by SortOrder makes the line that takes the rounding remainder the last line
            // by sort order, whatever bucket it came from.
            Collections.sort(detailsWithoutAdditionTotal, (detail1, detail2) -> compareBySortOrder(detail1, detail2));
        }
        if (isFlagAllocation) {
            double otherPromotionAmountTotal = invoice.getOtherPromotionAmount();
            double promotionAmountTotal = invoice.getPromotionAmount();
            if (!detailsWithoutAdditionTotal.isEmpty()) {
                boolean isDiscountForAll = invoice.isApplyForNoPromotion();
                PreciseNumber allocatedPromotion = PreciseNumber.of(0.0);
                PreciseNumber allocatedOtherDiscount = PreciseNumber.of(0.0);
                PreciseNumber totalPreTaxBeforePromotion = PreciseNumber.of(0.0);
                int listInvoiceDetailSize = detailsWithoutAdditionTotal.size();
                for (int counterI = 0; counterI < listInvoiceDetailSize; counterI++) {
                    SAInvoiceDetail detail = detailsWithoutAdditionTotal.get(counterI);
                    if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        PreciseNumber vatEachItem = PreciseNumber.of(0.0);
                        // The line's amount includes its additions, which also take on the line's
                        // rate.
                        double amountItem = distributeDetailAmount(detail, additionTotal);
                        double taxRate;
                        if (detail.getTaxRate() == null) {
                            taxRate = 0.0;
                        } else {
                            taxRate = detail.getTaxRate();
                        }
                        double addPerVat = PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue())
                                .getValue();
                        // Prices are treated as tax-inclusive: 110 at 10% gives a pre-tax amount
                        // before promotion of 110 / 1.1 = 100.
                        double preTaxAmountBeforePromotion = CommonUtils.roundAmount(PreciseNumber.divide(amountItem,
                                addPerVat).getValue());
                        totalPreTaxBeforePromotion.addValue(preTaxAmountBeforePromotion);
                        int promotionIndex = findPromotionIndex(detail, invoiceDetailList);
                        SAInvoiceDetail promotionInvoiceDetail;
                        if (promotionIndex == -1) {
                            promotionInvoiceDetail = null;
                        } else {
                            promotionInvoiceDetail = invoiceDetailList.get(promotionIndex);
                        }
                        double promotionItemAmount;
                        if (promotionInvoiceDetail == null) {
                            promotionItemAmount = 0.0;
                        } else {
                            promotionItemAmount = CommonUtils.roundAmount(promotionInvoiceDetail.getAmount());
                        }
                        double amountAfterItemPromotion = PreciseNumber.subtract(amountItem, promotionItemAmount)
                                .getValue();
                        double promotionItemPreTax = CommonUtils.roundAmount(PreciseNumber.divide(promotionItemAmount,
                                addPerVat).getValue());
                        // The amount to spread is the invoice promotion plus other promotions.
                        double sumDiscountAmount = PreciseNumber.add(otherPromotionAmountTotal, promotionAmountTotal)
                                .getValue();
                        vatEachItem.addValue(PreciseNumber.subtract(promotionItemAmount, promotionItemPreTax).getValue());
                        double promotionRatio;
                        // The share is worked out against unpromoted items when the invoice
                        // discount skips promoted items, otherwise against the restaurant amount
                        // given by the caller; a base of zero or less gives ratio 0.
                        if (isDiscountForAll) {
                            double totalValueItemInvoiceNoPromotion = sumAmountExcludingPromotion(invoiceDetailList);
                            promotionRatio = totalValueItemInvoiceNoPromotion > 0.0
                                    ? PreciseNumber.divide(sumDiscountAmount, totalValueItemInvoiceNoPromotion).getValue()
                                    : 0.0;
                        } else if (amountRestaurantBeforePromotion > 0.0) {
                            promotionRatio = PreciseNumber.divide(sumDiscountAmount, amountRestaurantBeforePromotion)
                                    .getValue();
                        } else {
                            promotionRatio = 0.0;
                        }
                        double allocatedPromotionAmount;
                        // Under discount-for-unpromoted-items, a line with its own dish promotion
                        // gets no share of the invoice discount.
                        if (isDiscountForAll && promotionIndex >= 0) {
                            allocatedPromotionAmount = 0.0;
                        } else if (counterI >= listInvoiceDetailSize - 1 && listInvoiceDetailSize != 1) {
                            allocatedPromotionAmount = CommonUtils.roundAmount(PreciseNumber.subtract(sumDiscountAmount,
                                    allocatedPromotion.getValue()).getValue());
                        } else {
                            allocatedPromotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                                    PreciseNumber.add(amountItem, 0.0).subtractValue(promotionItemAmount).getValue(),
                                    promotionRatio).getValue());
                            allocatedPromotion.addValue(allocatedPromotionAmount);
                        }
                        double otherDiscountRatio = amountRestaurantBeforePromotion > promotionAmountTotal
                                ? PreciseNumber.divide(0.0,
                                PreciseNumber.subtract(amountRestaurantBeforePromotion, promotionAmountTotal).getValue())
                                .getValue() : 0.0;
                        double allocatedOtherDiscountAmount;
                        if (counterI >= listInvoiceDetailSize - 1 && listInvoiceDetailSize != 1) {
                            allocatedOtherDiscountAmount = CommonUtils.roundAmount(PreciseNumber.subtract(0.0,
                                    allocatedOtherDiscount.getValue()).getValue());
                        } else {
                            allocatedOtherDiscountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                                    PreciseNumber.add(amountItem, 0.0).subtractValue(promotionItemAmount)
                                    .subtractValue(allocatedPromotionAmount).getValue(), otherDiscountRatio).getValue());
                            allocatedOtherDiscount.addValue(allocatedOtherDiscountAmount);
                        }
                        double totalDiscount = PreciseNumber.add(allocatedPromotionAmount, allocatedOtherDiscountAmount)
                                .getValue();
                        double amountAfterDiscount = PreciseNumber.subtract(amountAfterItemPromotion, totalDiscount)
                                .getValue();
                        double discountPreTax = CommonUtils.roundAmount(PreciseNumber.divide(totalDiscount, addPerVat)
                                .getValue());
                        // Tracks the tax contained in the dish promotion and the invoice discount,
                        // stored as AllocationAmountForTax.
                        vatEachItem.addValue(PreciseNumber.subtract(totalDiscount, discountPreTax).getValue());
                        double preTaxAmount = PreciseNumber.subtract(preTaxAmountBeforePromotion, promotionItemPreTax)
                                .subtractValue(discountPreTax).getValue();
                        // Tax is what remains of the discounted amount once pre-tax is removed, so
                        // any rounding difference ends up in tax.
                        double taxAmount = PreciseNumber.subtract(amountAfterDiscount, preTaxAmount).getValue();
                        detail.setPreTaxAmount(preTaxAmount);
                        detail.setTaxAmount(taxAmount);
                        detail.setAllocationAmountForTax(vatEachItem.getValue());
                        detail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
                    }
                }
                // Replaces the invoice Amount with the sum of pre-tax amounts before promotion, so
                // any gross Amount set earlier is lost after this call.
                invoice.setAmount(totalPreTaxBeforePromotion.getValue());
            }
        }
        Iterator<TaxWrapper> iterator = wrappers.iterator();
        while (iterator.hasNext()) {
            TaxWrapper taxWrapper = iterator.next();
            Tax tax = taxWrapper.getTax();
            if (tax != null) {
                List<SAInvoiceDetail> saInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
                    PreciseNumber totalTaxAmountInvoice = PreciseNumber.of(0.0);
                    PreciseNumber totalPreTaxAmountInvoice = PreciseNumber.of(0.0);
                    // Item lines are matched to buckets by rate; lines with a null rate add to no
                    // bucket.
                    for (SAInvoiceDetail detail : detailsWithoutAdditionTotal) {
                        if (detail.getTaxRate() != null && tax.getTaxRate() != null
                                && Double.compare(detail.getTaxRate().doubleValue(), tax.getTaxRate().doubleValue())
                                == 0) {
                            totalTaxAmountInvoice.addValue(detail.getTaxAmount());
                            totalPreTaxAmountInvoice.addValue(detail.getPreTaxAmount());
                        }
                    }
                    // Added to whatever the bucket already held, either the synthetic-row totals
                    // from phase one or the bucket's earlier values.
                    taxWrapper.setTotalVATAmount(PreciseNumber.add(taxWrapper.getTotalVATAmount(),
                            totalTaxAmountInvoice.getValue()).getValue());
                    taxWrapper.setTotalPreVATAmount(PreciseNumber.add(taxWrapper.getTotalPreVATAmount(),
                            totalPreTaxAmountInvoice.getValue()).getValue());
                    taxTotalAmount.addValue(taxWrapper.getTotalVATAmount());
                } else {
                    // Iterator removal drops buckets that ended up with no lines without breaking
                    // the loop.
                    iterator.remove();
                }
            }
        }
        return CommonUtils.roundAmount(taxTotalAmount.getValue());
    }

    /**
     * True only in offline mode for a code that contains "_OFF" anywhere, since any lastIndexOf
     * result other than -1 counts; a null or blank code gives false.
     */
    public static boolean isOffPromotionCode(String code) {
        return !CommonUtils.isNullOrBlank(code) && code.lastIndexOf("_OFF") != -1
                && PermissionManager.getInstance().isOfflineMode();
    }

    /**
     * Sums each bucket's tax into its TotalVATAmount and returns the rounded grand total.
     * Additions are set to zero and skipped, dish promotions are skipped, and synthetic rows keep
     * their preset tax. With isAllocation, each item line's tax is worked out again on a
     * tax-exclusive basis, after taking off its dish promotion and its share of the invoice
     * promotion.
     */
    public static double calculateVatTotals(List<TaxWrapper> wrappers, SAInvoice invoice,
            List<SAInvoiceDetail> invoiceDetailList, boolean isAllocation) {
        if (wrappers == null) {
            return 0.0;
        }
        PreciseNumber vatTotalAmount = PreciseNumber.of(0.0);
        for (TaxWrapper taxWrapper : wrappers) {
            if (taxWrapper.getTax() != null) {
                List<SAInvoiceDetail> saInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                PreciseNumber vatTaxWrapperAmount = PreciseNumber.of(0.0);
                if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
                    boolean isApplyForNoPromotion = invoice.isApplyForNoPromotion();
                    for (int counterI = 0; counterI < saInvoiceDetails.size(); counterI++) {
                        SAInvoiceDetail detail = saInvoiceDetails.get(counterI);
                        if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                            if (detail.isInventoryItemAddition()) {
                                detail.setPreTaxAmount(0.0);
                                detail.setTaxAmount(0.0);
                                detail.setTaxServiceAmount(0.0);
                            } else {
                                double taxAmount;
                                if (TextUtils.equals("00000000-0000-0000-0000-000000000000", detail.getRefDetailID())) {
                                    taxAmount = detail.getTaxAmount();
                                } else if (isAllocation) {
                                    double amount = detail.getAmount();
                                    double additionAmount = 0.0;
                                    // Only additions placed right after the parent count; the scan
                                    // stops at the first line whose ParentID is not this line's
                                    // RefDetailID.
                                    for (int next = counterI + 1; next < saInvoiceDetails.size(); next++) {
                                        SAInvoiceDetail additionDetail = saInvoiceDetails.get(next);
                                        if (!detail.getRefDetailID().equals(additionDetail.getParentID())) {
                                            break;
                                        }
                                        if (additionDetail.isInventoryItemAddition()) {
                                            additionAmount += additionDetail.getAmount();
                                        }
                                    }
                                    double itemAmount = amount + additionAmount;
                                    int promotionIndex = findPromotionIndex(detail, invoiceDetailList);
                                    SAInvoiceDetail promotionInvoiceDetail;
                                    if (promotionIndex == -1) {
                                        promotionInvoiceDetail = null;
                                    } else {
                                        promotionInvoiceDetail = invoiceDetailList.get(promotionIndex);
                                    }
                                    double promotionItemAmount;
                                    if (promotionInvoiceDetail == null) {
                                        promotionItemAmount = 0.0;
                                    } else {
                                        promotionItemAmount = promotionInvoiceDetail.getAmount();
                                    }
                                    // The promotion share is measured against unpromoted items
                                    // when the promotion skips promoted items, otherwise against
                                    // the item total.
                                    double baseAmount = isApplyForNoPromotion
                                            ? sumAmountExcludingPromotion(invoiceDetailList)
                                            : invoice.getTotalItemAmount();
                                    double promotionDistribution;
                                    if (baseAmount > 0.0) {
                                        promotionDistribution = PreciseNumber.divide(invoice.getPromotionAmount(),
                                                baseAmount).multiplyBy(PreciseNumber.subtract(itemAmount,
                                                promotionItemAmount).getValue()).getValue();
                                    } else {
                                        promotionDistribution = 0.0;
                                    }
                                    double taxRate;
                                    if (detail.getTaxRate() == null) {
                                        taxRate = 0.0;
                                    } else {
                                        taxRate = detail.getTaxRate();
                                    }
                                    double preTaxAmount;
                                    // Under discount-for-unpromoted-items, a line with a dish
                                    // promotion carries no invoice-promotion share.
                                    if (isApplyForNoPromotion && promotionIndex >= 0) {
                                        taxAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                                                PreciseNumber.subtract(itemAmount, promotionItemAmount).addValue(0.0)
                                                .subtractValue(0.0).getValue(), taxRate).divideBy(100.0).getValue());
                                        preTaxAmount = PreciseNumber.subtract(itemAmount, promotionItemAmount)
                                                .subtractValue(0.0).getValue();
                                    } else {
                                        taxAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                                                PreciseNumber.subtract(itemAmount, promotionItemAmount).addValue(0.0)
                                                .subtractValue(promotionDistribution).getValue(), taxRate).divideBy(100.0)
                                                .getValue());
                                        preTaxAmount = PreciseNumber.subtract(itemAmount, promotionItemAmount)
                                                .subtractValue(promotionDistribution).getValue();
                                    }
                                    // Pre-tax is clamped at zero, but the tax computed above is
                                    // kept as it is.
                                    if (preTaxAmount < 0.0) {
                                        preTaxAmount = 0.0;
                                    }
                                    detail.setPreTaxAmount(preTaxAmount);
                                    detail.setTaxAmount(taxAmount);
                                } else {
                                    taxAmount = detail.getTaxAmount();
                                }
                                vatTaxWrapperAmount.addValue(taxAmount);
                            }
                        }
                    }
                }
                double vatTaxWrapper = vatTaxWrapperAmount.getValue();
                taxWrapper.setTotalVATAmount(vatTaxWrapper);
                vatTotalAmount.addValue(vatTaxWrapper);
            }
        }
        return CommonUtils.roundAmount(vatTotalAmount.getValue());
    }

    /**
     * Orders invoice lines by SortOrder, lowest first.
     */
    private static int compareBySortOrder(SAInvoiceDetail detail1, SAInvoiceDetail detail2) {
        return new CompareToBuilder().append(detail1.getSortOrder(), detail2.getSortOrder()).toComparison();
    }

    /**
     * Returns amount times rate / 100. The rate is the managed delivery rate when VAT rates are
     * managed, else the global VAT rate; 200 at 8 gives 16.
     */
    public static double calculateVatOnAmount(double amount) {
        return PreciseNumber.multiply(amount,
                PermissionManager.getInstance().isVatRateManaged()
                ? PermissionManager.getInstance().getDeliveryTaxRate().doubleValue()
                : CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).getValue();
    }

    /**
     * Puts higher rates first by comparing the second wrapper's rate to the first's. If only the
     * second has a rate, 1 moves the first after it. If the second has none, -1 keeps the first
     * ahead.
     */
    private static int compareTaxRate(TaxWrapper taxWrapper1, TaxWrapper taxWrapper2) {
        if (taxWrapper2.getTax() != null && taxWrapper2.getTax().getTaxRate() != null) {
            if (taxWrapper1.getTax() != null && taxWrapper1.getTax().getTaxRate() != null) {
                return taxWrapper2.getTax().getTaxRate().compareTo(taxWrapper1.getTax().getTaxRate());
            }
            return 1;
        }
        return -1;
    }

    /**
     * Per-item service tax mode returns the sum of the lines' TaxServiceAmount. Otherwise it
     * returns the invoice service amount times the managed service rate, or the global VAT rate,
     * over 100: service 100 at 10 gives 10. Null arguments or an exception give 0.
     */
    public static double calculateServiceTax(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList) {
        if (invoice != null && invoiceDetailList != null) {
            try {
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    double totalAmountVat = 0.0;
                    for (SAInvoiceDetail detail : invoiceDetailList) {
                        totalAmountVat += detail.getTaxServiceAmount() != null
                                ? detail.getTaxServiceAmount().doubleValue() : 0.0;
                    }
                    return totalAmountVat;
                }
                double vatRate = PermissionManager.getInstance().isVatRateManaged()
                        ? PermissionManager.getInstance().getServiceTaxRate().doubleValue()
                        : CommonUtils.dbOptionValues.getVATRate();
                return PreciseNumber.multiply(invoice.getServiceAmount(), vatRate).divideBy(100.0).getValue();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                return 0.0;
            }
        }
        return 0.0;
    }

    /**
     * Shows a one-button message about the connection with a listener that does nothing, then
     * calls onSaveError at once, without waiting for the dialog to close.
     */
    private static void showSaveErrorDialog(FragmentActivity activity, ISaveNegativeInvoiceCallback callback) {
        try {
            MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                    activity.getResources().getString(R.string.common_btn_yes),
                    activity.getString(R.string.take_money_msg_disconnect_internet_when_take_money_pls_check_your_connect_to_server),
                    false);
            messageDialog.setListener(new MessageDialog.IOKListener() {
                @Override
                public void onClose() {}

                @Override
                public void onOK() {}
            });
            messageDialog.show(activity.getSupportFragmentManager(), "MessageDialog");
            callback.onSaveError();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Works out invoice VAT at the single global rate when a coupon may apply. Service VAT is
     * added when service is taxed, and delivery VAT under the VAT-for-ship option. Each item
     * line's tax-inclusive amount is then split into pre-tax and tax after its dish promotion, its
     * share of the invoice promotions and its share of the coupon. The invoice Amount becomes the
     * pre-tax total before promotion, and the rounded VAT total is returned.
     */
    public static double calculateCouponVat(SAInvoice saInvoiceBase, List<SAInvoiceDetail> saInvoiceDetails,
            SAInvoiceCoupon coupon) {
        PreciseNumber totalTaxInvoiceAmount = PreciseNumber.of(0.0);
        double vatRate = CommonUtils.dbOptionValues.getVATRate();
        double vatFactor = PreciseNumber.add(1.0, PreciseNumber.divide(vatRate, 100.0).getValue()).getValue();
        if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
            totalTaxInvoiceAmount.addValue(CommonUtils.roundAmount(PreciseNumber.multiply(saInvoiceBase.getServiceAmount(),
                    vatRate).divideBy(100.0).getValue()));
        }
        // The invoice's service and delivery rates are cleared after their VAT is taken, so later
        // grouping sees no rate for them.
        saInvoiceBase.setServiceTaxRate(null);
        if (CommonUtils.dbOptionValues.isVATForShip()) {
            totalTaxInvoiceAmount.addValue(CommonUtils.roundAmount(PreciseNumber.multiply(saInvoiceBase.getDeliveryAmount(),
                    vatRate).divideBy(100.0).getValue()));
        }
        saInvoiceBase.setDeliveryTaxRate(null);
        double invoiceDiscountAmount;
        // A coupon counts only when present and the invoice is not in DELETE edit mode; otherwise
        // the coupon discount is 0.
        if (coupon != null && saInvoiceBase.getEditMode() != EditMode.DELETE.getValue()) {
            invoiceDiscountAmount = coupon.getInvoiceDiscountAmount();
        } else {
            invoiceDiscountAmount = 0.0;
        }
        double otherPromotionAmount = saInvoiceBase.getOtherPromotionAmount();
        double promotionAmount = saInvoiceBase.getPromotionAmount();
        double totalItemAmountAfterTax = saInvoiceBase.getTotalItemAmountAfterTax();
        PreciseNumber vatPromotionAllocated = PreciseNumber.of(0.0);
        PreciseNumber totalPreTaxBeforePromotion = PreciseNumber.of(0.0);
        // Additions are collected first so distributeDetailAmount can fold each one into its
        // parent's amount and rate.
        List<SAInvoiceDetail> inventoryItemDetailAddition = new ArrayList<>();
        for (SAInvoiceDetail detail : saInvoiceDetails) {
            if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                inventoryItemDetailAddition.add(detail);
            }
        }
        int listInvoiceDetailSize = saInvoiceDetails.size();
        PreciseNumber vatCouponAllocated = PreciseNumber.of(0.0);
        double itemCouponPercent = PreciseNumber.subtract(saInvoiceBase.getTotalItemAmountAfterTax(), promotionAmount)
                .subtractValue(otherPromotionAmount).subtractValue(invoiceDiscountAmount).getValue();
        if (vatFactor > 0.0) {
            PreciseNumber.subtract(itemCouponPercent, PreciseNumber.divide(itemCouponPercent, vatFactor).getValue())
                    .getValue();
        }
        for (int counter = 0; counter < listInvoiceDetailSize; counter++) {
            SAInvoiceDetail saInvoiceDetail = saInvoiceDetails.get(counter);
            // Only item lines are allocated here; dish promotions and additions are covered
            // through their parents.
            if (saInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                    && CommonUtils.isNullOrBlank(saInvoiceDetail.getInventoryItemAdditionID())) {
                PreciseNumber vatEachItem = PreciseNumber.of(0.0);
                double distributedAmount = distributeDetailAmount(saInvoiceDetail, inventoryItemDetailAddition);
                double preTaxAmountBeforePromotion = CommonUtils.roundAmount(PreciseNumber.divide(distributedAmount,
                        vatFactor).getValue());
                totalPreTaxBeforePromotion.addValue(preTaxAmountBeforePromotion);
                int promotionIndex = findPromotionIndex(saInvoiceDetail, saInvoiceDetails);
                SAInvoiceDetail promotionInvoiceDetail;
                if (promotionIndex == -1) {
                    promotionInvoiceDetail = null;
                } else {
                    promotionInvoiceDetail = saInvoiceDetails.get(promotionIndex);
                }
                double promotionItemAmount;
                if (promotionInvoiceDetail == null) {
                    promotionItemAmount = 0.0;
                } else {
                    promotionItemAmount = CommonUtils.roundAmount(promotionInvoiceDetail.getAmount());
                }
                double amountAfterItemPromotion = PreciseNumber.subtract(distributedAmount, promotionItemAmount).getValue();
                double promotionItemPreTax = CommonUtils.roundAmount(PreciseNumber.divide(promotionItemAmount, vatFactor)
                        .getValue());
                double couponPromotionPercent = PreciseNumber.add(otherPromotionAmount, promotionAmount).getValue();
                vatEachItem.addValue(PreciseNumber.subtract(promotionItemAmount, promotionItemPreTax).getValue());
                double totalValueItemInvoiceNoPromotion = sumPromotionExcludedAmounts(saInvoiceDetails);
                double percentCouponInvoiceAmount;
                // The promotion share uses unpromoted items as base when the invoice discount
                // skips promoted items, otherwise the after-tax item total; a base of zero or less
                // gives 0.
                if (saInvoiceBase.isApplyForNoPromotion()) {
                    if (!(totalValueItemInvoiceNoPromotion > 0.0)) {
                        percentCouponInvoiceAmount = 0.0;
                    } else {
                        percentCouponInvoiceAmount = PreciseNumber.divide(couponPromotionPercent,
                                totalValueItemInvoiceNoPromotion).getValue();
                    }
                } else if (!(totalItemAmountAfterTax > 0.0)) {
                    percentCouponInvoiceAmount = 0.0;
                } else {
                    percentCouponInvoiceAmount = PreciseNumber.divide(couponPromotionPercent, totalItemAmountAfterTax)
                            .getValue();
                }
                boolean isApplyForNoPromotion = saInvoiceBase.isApplyForNoPromotion();
                double allocatedPromotionAmount;
                if (isApplyForNoPromotion && promotionIndex > 0) {
                    allocatedPromotionAmount = 0.0;
                } else if (counter >= listInvoiceDetailSize - 1 && listInvoiceDetailSize != 1) {
                    allocatedPromotionAmount = CommonUtils.roundAmount(PreciseNumber.subtract(couponPromotionPercent,
                            vatPromotionAllocated.getValue()).getValue());
                } else {
                    allocatedPromotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                            PreciseNumber.add(distributedAmount, 0.0).subtractValue(promotionItemAmount).getValue(),
                            percentCouponInvoiceAmount).getValue());
                    vatPromotionAllocated.addValue(allocatedPromotionAmount);
                }
                double allocatedCouponAmount;
                if (coupon != null) {
                    OrderDiscountType orderApply = coupon.getEOrderApply();
                    OrderDiscountType beforeDiscountInvoice = OrderDiscountType.BEFORE_DISCOUNT_INVOICE;
                    // A coupon applied before the invoice discount sets the promotion share and
                    // ratio to zero for now; they are worked out again after the coupon share
                    // below.
                    if (orderApply == beforeDiscountInvoice) {
                        allocatedPromotionAmount = 0.0;
                        percentCouponInvoiceAmount = 0.0;
                    }
                    // The amount the promotion would take, at the current ratio, is removed from
                    // the base the coupon is spread over; a null coupon scope counts as ALL.
                    double amountCouponAllocation = calculatePromotionAllocAmount(percentCouponInvoiceAmount,
                            saInvoiceBase.isApplyForNoPromotion(),
                            coupon.getEScopeApply() == null ? CouponScopeType.ALL : coupon.getEScopeApply(),
                            saInvoiceDetails);
                    CouponScopeType scopeApply = coupon.getEScopeApply();
                    CouponScopeType scopeFew = CouponScopeType.FEW;
                    double couponRatio;
                    // Coupon ratio is the coupon amount over (base minus that promotion amount):
                    // coupon 50, base 1000, promotion amount 0 gives 0.05. If the base is not
                    // larger, the ratio is 0.
                    if (scopeApply == scopeFew) {
                        if (totalValueItemInvoiceNoPromotion > amountCouponAllocation) {
                            couponRatio = PreciseNumber.divide(invoiceDiscountAmount,
                                    PreciseNumber.subtract(totalValueItemInvoiceNoPromotion, amountCouponAllocation)
                                    .getValue()).getValue();
                        } else {
                            couponRatio = 0.0;
                        }
                    } else if (totalItemAmountAfterTax > amountCouponAllocation) {
                        couponRatio = PreciseNumber.divide(invoiceDiscountAmount,
                                PreciseNumber.subtract(totalItemAmountAfterTax, amountCouponAllocation).getValue())
                                .getValue();
                    } else {
                        couponRatio = 0.0;
                    }
                    if (coupon.getEScopeApply() == scopeFew && promotionIndex > 0) {
                        allocatedCouponAmount = 0.0;
                    } else if (counter >= listInvoiceDetailSize - 1 && listInvoiceDetailSize != 1) {
                        allocatedCouponAmount = CommonUtils.roundAmount(PreciseNumber.subtract(invoiceDiscountAmount,
                                vatCouponAllocated.getValue()).getValue());
                    } else {
                        allocatedCouponAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                                PreciseNumber.add(distributedAmount, 0.0).subtractValue(promotionItemAmount)
                                .subtractValue(allocatedPromotionAmount).getValue(), couponRatio).getValue());
                        vatCouponAllocated.addValue(allocatedCouponAmount);
                    }
                    // Before-invoice-discount coupons: the promotion ratio is worked out over what
                    // is left after the coupon share, and the line's promotion share is taken from
                    // its amount less the coupon.
                    if (coupon.getEOrderApply() == beforeDiscountInvoice) {
                        CouponScopeType promotionScope = CouponScopeType.ALL;
                        if (saInvoiceBase.isApplyForNoPromotion()) {
                            promotionScope = scopeFew;
                        }
                        double amountCouponAllocation2 = calculatePromotionAllocAmount(couponRatio,
                                coupon.getEScopeApply() == scopeFew, promotionScope, saInvoiceDetails);
                        double promotionRatioAfterCoupon;
                        if (saInvoiceBase.isApplyForNoPromotion()) {
                            if (totalValueItemInvoiceNoPromotion > amountCouponAllocation2) {
                                promotionRatioAfterCoupon = PreciseNumber.divide(couponPromotionPercent,
                                        PreciseNumber.subtract(totalValueItemInvoiceNoPromotion, amountCouponAllocation2)
                                        .getValue()).getValue();
                            } else {
                                promotionRatioAfterCoupon = 0.0;
                            }
                        } else if (totalItemAmountAfterTax > amountCouponAllocation2) {
                            promotionRatioAfterCoupon = PreciseNumber.divide(couponPromotionPercent,
                                    PreciseNumber.subtract(totalItemAmountAfterTax, amountCouponAllocation2).getValue())
                                    .getValue();
                        } else {
                            promotionRatioAfterCoupon = 0.0;
                        }
                        allocatedPromotionAmount = saInvoiceBase.isApplyForNoPromotion() && promotionIndex >= 0 ? 0.0
                                : PreciseNumber.multiply(promotionRatioAfterCoupon,
                                PreciseNumber.subtract(distributedAmount, promotionItemAmount)
                                .subtractValue(allocatedCouponAmount).getValue()).getValue();
                    }
                } else {
                    allocatedCouponAmount = 0.0;
                }
                // The line's discount combines its promotion share and coupon share; the tax
                // inside that discount is added to AllocationAmountForTax.
                double itemValueCouponVAT = PreciseNumber.add(allocatedPromotionAmount, allocatedCouponAmount).getValue();
                double amountAfterDiscount = PreciseNumber.subtract(amountAfterItemPromotion, itemValueCouponVAT)
                        .getValue();
                double discountPreTax = CommonUtils.roundAmount(PreciseNumber.divide(itemValueCouponVAT, vatFactor)
                        .getValue());
                vatEachItem.addValue(PreciseNumber.subtract(itemValueCouponVAT, discountPreTax).getValue());
                double preTaxAmount = PreciseNumber.subtract(preTaxAmountBeforePromotion, promotionItemPreTax)
                        .subtractValue(discountPreTax).getValue();
                // Tax is the discounted amount less pre-tax, so rounding differences fall into
                // tax.
                double taxAmount = PreciseNumber.subtract(amountAfterDiscount, preTaxAmount).getValue();
                saInvoiceDetail.setPreTaxAmount(preTaxAmount);
                saInvoiceDetail.setTaxAmount(taxAmount);
                totalTaxInvoiceAmount.addValue(taxAmount);
                saInvoiceDetail.setAllocationAmountForTax(vatEachItem.getValue());
                saInvoiceDetail.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotion);
            }
        }
        saInvoiceBase.setAmount(totalPreTaxBeforePromotion.getValue());
        return CommonUtils.roundAmount(totalTaxInvoiceAmount.getValue());
    }

    /**
     * Removes combo component lines (non-parent COMBO or DISH_BY_MATERIAL) in place. It walks
     * backwards so each removal does not shift lines not yet checked.
     */
    public static void removeComboChildren(List<OrderDetail> orderDetails) {
        if (orderDetails != null) {
            try {
                for (int i = orderDetails.size() - 1; i >= 0; i--) {
                    OrderDetail orderDetail = orderDetails.get(i);
                    if (!orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                            || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                        orderDetails.remove(i);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Sends a paid invoice together with its order records. In normal flow each response gives one
     * listener call. Transport and service errors call error(). A successful response with at
     * least one result calls saveSuccessful. A server failure or an empty result calls
     * saveFailedWithErrorType with the server's error type. Parsing exceptions call error() after
     * logging.
     */
    private static void saveInvoiceViaServer(List<SAInvoiceData> listSAInvoiceData, List<OrderBase> listOrderBase,
            List<OrderDetailBase> listOrderDetailBase, SaveInvoiceViaSeverListener saveListener) {
        try {
            CommonService.getInstance().saveSAInvoicePaid(listSAInvoiceData, listOrderBase, listOrderDetailBase,
                    new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (saveListener != null) {
                        saveListener.error();
                    }
                }

                @Override
                public void onErrorService(String message) {
                    if (saveListener != null) {
                        saveListener.error();
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String value = response.toString();
                            if (!CommonUtils.isNullOrBlank(value)) {
                                SaveInvoiceOutput output = GsonHelper.getDefaultGson().fromJson(value,
                                        SaveInvoiceOutput.class);
                                if (output != null) {
                                    if (output.isSuccess() && !CommonUtils.isNullOrBlank(output.getData())) {
                                        List result = GsonHelper.fromJsonList(output.getData(), SAInvoiceResult.class);
                                        if (result != null && result.size() > 0) {
                                            saveListener.saveSuccessful(result);
                                        } else {
                                            saveListener.saveFailedWithErrorType(output.getErrorType());
                                        }
                                    } else {
                                        saveListener.saveFailedWithErrorType(output.getErrorType());
                                    }
                                } else if (saveListener != null) {
                                    saveListener.error();
                                }
                            } else if (saveListener != null) {
                                saveListener.error();
                            }
                        } catch (Exception ex) {
                            if (saveListener != null) {
                                saveListener.error();
                            }
                            CommonUtils.logException(ex);
                        }
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onFinish() {}

                @Override
                public void onStartService() {}
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Zeroes the invoice's service rate and amount and sets every line's service rate, service
     * amount and service tax to null.
     */
    public static void clearServiceCharges(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails) {
        if (invoice != null && invoiceDetails != null) {
            invoice.setServiceRate(0.0);
            invoice.setServiceAmount(0.0);
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                invoiceDetail.setServiceRate(null);
                invoiceDetail.setServiceAmount(null);
                invoiceDetail.setTaxServiceAmount(null);
            }
        }
    }

    /**
     * Decides whether the invoice must be rebuilt for the order. It returns true when the order
     * type moves between restaurant and bring-home or delivery and VAT does not apply to the new
     * type. It also returns true when the invoice's per-item service tax flag differs from the
     * current setting, or under the VAT-when-required option when that option does not apply after
     * the order-type change. Otherwise it returns false, and null arguments also give false.
     */
    public static boolean isOrderTypeMismatch(SAInvoice saInvoice, Order saOrder) {
        if (saInvoice != null && saOrder != null) {
            if (CommonUtils.dbOptionValues.isHasVATRate()) {
                int orderType = saInvoice.getOrderType();
                OrderType atRestaurant = OrderType.AT_RESTAURANT;
                if (orderType == atRestaurant.getValue() && (saOrder.getOrderType() == OrderType.BRING_HOME.getValue()
                        || saOrder.getOrderType() == OrderType.DELIVERY.getValue())) {
                    if (!isVatApplicable(saOrder.getOrderType())) {
                        return true;
                    }
                } else if ((saInvoice.getOrderType() == OrderType.DELIVERY.getValue()
                        || saInvoice.getOrderType() == OrderType.BRING_HOME.getValue())
                        && saOrder.getOrderType() == atRestaurant.getValue() && !isVatApplicable(saInvoice.getOrderType())) {
                    return true;
                }
            }
            // Checked whatever the VAT options are, so changing the per-item service tax setting
            // always marks an existing invoice as out of date.
            if (saInvoice.isTaxForServiceEachInventoryItem() != PermissionManager.getInstance().isTaxForServiceEachItem()) {
                return true;
            }
            if (CommonUtils.dbOptionValues.isHasVATRateWhenRequire()) {
                int orderType = saInvoice.getOrderType();
                OrderType atRestaurant = OrderType.AT_RESTAURANT;
                // Only counts when the invoice had tax applied on request; the result is returned
                // at once, so later checks are skipped.
                if (orderType == atRestaurant.getValue() && saInvoice.isApplyTaxWhenRequire() && (saOrder.getOrderType()
                        == OrderType.BRING_HOME.getValue() || saOrder.getOrderType() == OrderType.DELIVERY.getValue())) {
                    return !isVatApplicableWhenRequired(saOrder.getOrderType());
                }
                if ((saInvoice.getOrderType() == OrderType.DELIVERY.getValue()
                        || saInvoice.getOrderType() == OrderType.BRING_HOME.getValue())
                        && saOrder.getOrderType() == atRestaurant.getValue()) {
                    return !isVatApplicableWhenRequired(saInvoice.getOrderType());
                }
            }
        }
        return false;
    }

    /**
     * Same call as saveInvoiceViaServer with one more catch that logs anything thrown while
     * starting the request.
     */
    public static void saveInvoiceViaServerSafe(List<SAInvoiceData> listSAInvoiceData, List<OrderBase> listOrderBase,
            List<OrderDetailBase> listOrderDetailBase, SaveInvoiceViaSeverListener saveListener) {
        try {
            saveInvoiceViaServer(listSAInvoiceData, listOrderBase, listOrderDetailBase, saveListener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Copies each table reference with a new ID and points it at orderId; an empty or null list
     * gives an empty list.
     */
    public static List<DinningTableReference> cloneTableReferences(List<DinningTableReference> tableReferences,
            String orderId) {
        List<DinningTableReference> clonedReferences = new ArrayList<>();
        if (tableReferences != null && !tableReferences.isEmpty()) {
            for (DinningTableReference reference : tableReferences) {
                DinningTableReference clonedReference = new DinningTableReference();
                ObjectFieldCopier.copyFields(clonedReference, reference);
                clonedReference.setDinningTableReferenceID(CommonUtils.generateUuid());
                clonedReference.setRefID(orderId);
                clonedReferences.add(clonedReference);
            }
        }
        return clonedReferences;
    }

    /**
     * Saves invoices with the given bill action. The listener contract matches
     * saveInvoiceViaServer, and a timeout leads to a follow-up lookup by RefID.
     */
    public static void saveInvoiceData(List<SAInvoiceData> listSAInvoiceData, BillActionType saveType,
            SaveInvoiceViaSeverListener saveListener) {
        try {
            CommonService.getInstance().saveSAInvoice(listSAInvoiceData, new CommunicateService() {
                @Override
                public void onErrorService(String message) {
                    if (saveListener != null) {
                        saveListener.error();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (error instanceof TimeoutError) {
                            // the request may have reached the server; check whether the invoice was saved
                            String refID = listSAInvoiceData.get(0).getSaInvoice().getRefID();
                            // Looks up the first invoice's RefID on the server to learn whether
                            // the timed-out save went through.
                            CommonService.getInstance().getSAInvoiceOfDeviceByRefID(refID, new CommunicateService() {
                                @Override
                                public void onErrorResponse(VolleyError checkError) {
                                    if (saveListener != null) {
                                        saveListener.error();
                                    }
                                }

                                @Override
                                public void onErrorService(String message) {
                                    if (saveListener != null) {
                                        saveListener.error();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        SAInvoiceOfDeviceByRefIDRespone respone = GsonHelper.getDefaultGson()
                                                .fromJson(response.toString(), SAInvoiceOfDeviceByRefIDRespone.class);
                                        if (respone != null) {
                                            List<SAInvoice> listSAInvoice = respone.getListSAInvoice();
                                            // Counts as saved only if the first returned invoice
                                            // has the same RefID and its ref type with payment
                                            // status is INVOICE_PAYMENT_TYPE; anything else calls
                                            // error().
                                            if (listSAInvoice != null && listSAInvoice.size() > 0
                                                    && StringUtils.equals(listSAInvoice.get(0).getRefID(), refID)
                                                    && listSAInvoice.get(0).getRefTypeWithPaymentStatus()
                                                    == InvoiceType.INVOICE_PAYMENT_TYPE.getValue()) {
                                                SAInvoice invoice = listSAInvoice.get(0);
                                                // A result is rebuilt from the server copy, with
                                                // RefDate passed as its toString text, so the
                                                // listener gets the same shape as from a normal
                                                // save.
                                                SAInvoiceResult result = new SAInvoiceResult(invoice.getRefID(),
                                                        invoice.getRefNo(), invoice.getRefDate().toString());
                                                List<SAInvoiceResult> results = new ArrayList<>();
                                                results.add(result);
                                                saveListener.saveSuccessful(results);
                                            } else if (saveListener != null) {
                                                saveListener.error();
                                            }
                                        } else if (saveListener != null) {
                                            saveListener.error();
                                        }
                                    } catch (Exception ex) {
                                        if (saveListener != null) {
                                            saveListener.error();
                                        }
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public String getTag() {
                                    return null;
                                }

                                @Override
                                public void onFinish() {}

                                @Override
                                public void onStartService() {}
                            });
                        } else if (saveListener != null) {
                            saveListener.error();
                        }
                    } catch (Exception ex) {
                        if (saveListener != null) {
                            saveListener.error();
                        }
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String value = response.toString();
                            if (!CommonUtils.isNullOrBlank(value)) {
                                SaveInvoiceOutput output = GsonHelper.getDefaultGson().fromJson(value,
                                        SaveInvoiceOutput.class);
                                if (output != null) {
                                    if (output.isSuccess() && !CommonUtils.isNullOrBlank(output.getData())) {
                                        List result = GsonHelper.fromJsonList(output.getData(), SAInvoiceResult.class);
                                        if (result != null && result.size() > 0) {
                                            saveListener.saveSuccessful(result);
                                        } else {
                                            saveListener.saveFailedWithErrorType(output.getErrorType());
                                        }
                                    } else {
                                        saveListener.saveFailedWithErrorType(output.getErrorType());
                                    }
                                } else if (saveListener != null) {
                                    saveListener.error();
                                }
                            } else if (saveListener != null) {
                                saveListener.error();
                            }
                        } catch (Exception ex) {
                            if (saveListener != null) {
                                saveListener.error();
                            }
                            CommonUtils.logException(ex);
                        }
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onFinish() {}

                @Override
                public void onStartService() {}
            }, saveType);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clones invoice lines into base objects under refId. Each gets a new RefDetailID, a SortOrder
     * running from 1, the given creation date and the cached user, and is marked ADD. A line that
     * has a ParentID is re-pointed at the most recent line without one, so children must come
     * right after their parent. Example: [A, A1 child, B] gives A1 the new ID of A. OutwardAmount
     * is recomputed as outward price times quantity.
     */
    public static List<SAInvoiceDetailBase> cloneDetailsToBase(List<SAInvoiceDetail> originalDetails, Date createdDate,
            String refId) {
        List<SAInvoiceDetailBase> details = new ArrayList<>();
        if (originalDetails != null && !originalDetails.isEmpty()) {
            int sortOrder = 0;
            String currentParentID = "";
            for (SAInvoiceDetail detail : originalDetails) {
                SAInvoiceDetailBase clonedDetail = new SAInvoiceDetailBase();
                ObjectFieldCopier.copyFields(clonedDetail, detail);
                clonedDetail.setRefDetailID(CommonUtils.generateUuid());
                if (clonedDetail.getParentID() != null) {
                    clonedDetail.setParentID(currentParentID);
                } else {
                    // A line with no ParentID starts a new group; a child placed before any parent
                    // gets an empty ParentID.
                    currentParentID = clonedDetail.getRefDetailID();
                }
                clonedDetail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity())
                        .getValue());
                sortOrder++;
                clonedDetail.setSortOrder(sortOrder);
                clonedDetail.setRefID(refId);
                clonedDetail.setCreatedDate(createdDate);
                clonedDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
                clonedDetail.setEditMode(EditMode.ADD.getValue());
                details.add(clonedDetail);
            }
        }
        return details;
    }

    /**
     * Same save and response handling as saveInvoiceData, but any transport error, timeouts
     * included, calls error() with no follow-up lookup.
     */
    public static void saveInvoiceDataWithAction(List<SAInvoiceData> listSAInvoiceData, BillActionType saveType,
            SaveInvoiceViaSeverListener saveListener) {
        try {
            CommonService.getInstance().saveSAInvoice(listSAInvoiceData, new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (saveListener != null) {
                        saveListener.error();
                    }
                }

                @Override
                public void onErrorService(String message) {
                    if (saveListener != null) {
                        saveListener.error();
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String value = response.toString();
                            if (!CommonUtils.isNullOrBlank(value)) {
                                SaveInvoiceOutput output = GsonHelper.getDefaultGson().fromJson(value,
                                        SaveInvoiceOutput.class);
                                if (output != null) {
                                    if (output.isSuccess() && !CommonUtils.isNullOrBlank(output.getData())) {
                                        List result = GsonHelper.fromJsonList(output.getData(), SAInvoiceResult.class);
                                        if (result != null && result.size() > 0) {
                                            saveListener.saveSuccessful(result);
                                        } else {
                                            saveListener.saveFailedWithErrorType(output.getErrorType());
                                        }
                                    } else {
                                        saveListener.saveFailedWithErrorType(output.getErrorType());
                                    }
                                } else if (saveListener != null) {
                                    saveListener.error();
                                }
                            } else if (saveListener != null) {
                                saveListener.error();
                            }
                        } catch (Exception ex) {
                            if (saveListener != null) {
                                saveListener.error();
                            }
                            CommonUtils.logException(ex);
                        }
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onFinish() {}

                @Override
                public void onStartService() {}
            }, saveType);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same cloning and parent re-pointing as cloneDetailsToBase, producing SAInvoiceDetail objects
     * for the new invoice.
     */
    private static List<SAInvoiceDetail> cloneInvoiceDetails(List<SAInvoiceDetail> invoiceDetails, Date now,
            String invoiceId) {
        List<SAInvoiceDetail> clonedDetails = new ArrayList<>();
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            int sortOrder = 0;
            String itemParentID = "";
            for (SAInvoiceDetail originInvoiceDetail : invoiceDetails) {
                SAInvoiceDetail clonedDetail = new SAInvoiceDetail();
                ObjectFieldCopier.copyFields(clonedDetail, originInvoiceDetail);
                clonedDetail.setRefDetailID(CommonUtils.generateUuid());
                if (clonedDetail.getParentID() != null) {
                    clonedDetail.setParentID(itemParentID);
                } else {
                    itemParentID = clonedDetail.getRefDetailID();
                }
                clonedDetail.setOutwardAmount(PreciseNumber.multiply(originInvoiceDetail.getOutwardPrice(),
                        originInvoiceDetail.getQuantity()).getValue());
                sortOrder++;
                clonedDetail.setSortOrder(sortOrder);
                clonedDetail.setRefID(invoiceId);
                clonedDetail.setCreatedDate(now);
                clonedDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
                clonedDetail.setEditMode(EditMode.ADD.getValue());
                clonedDetails.add(clonedDetail);
            }
        }
        return clonedDetails;
    }

    /**
     * Saves negative (cancelling) invoices with the CANCEL action behind a modal progress dialog
     * that cannot be dismissed by the user. With no network it closes the dialog and reports an
     * error at once. A response goes to handleSaveNegativeResponse, while errors, including
     * exceptions on send, show the error dialog, which calls onSaveError. Must be called on the UI
     * thread since it creates and shows dialogs.
     */
    public static void saveNegativeInvoices(FragmentActivity activity, List<SAInvoiceData> listSAInvoiceData,
            ISaveNegativeInvoiceCallback callback) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        try {
            if (!CommonUtils.isNetworkAvailable(activity)) {
                progressDialog.dismiss();
                showSaveErrorDialog(activity, callback);
                return;
            }
            CommonService.getInstance().saveSAInvoice(listSAInvoiceData, new CommunicateService() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressDialog.dismiss();
                        PaymentBusiness.handleSaveNegativeResponse(response.toString(), callback);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        progressDialog.dismiss();
                        PaymentBusiness.showSaveErrorDialog(activity, callback);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String errorMsg) {
                    try {
                        progressDialog.dismiss();
                        PaymentBusiness.showSaveErrorDialog(activity, callback);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    return "GetNewInvoiceRefNoContinuous";
                }

                @Override
                public void onFinish() {
                    // Dismissed here as well as in the response and error handlers, so the dialog
                    // closes on every path through the service.
                    progressDialog.dismiss();
                }

                @Override
                public void onStartService() {}
            }, BillActionType.CANCEL);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            progressDialog.dismiss();
            showSaveErrorDialog(activity, callback);
        }
    }

    /**
     * Copies payments into base objects for refId, marked ADD; unlike clonePayments, each payment
     * keeps its original payment ID.
     */
    public static List<SAInvoicePaymentBase> clonePaymentsToBase(List<SAInvoicePayment> originalPayments,
            Date createdDate, String refId) {
        List<SAInvoicePaymentBase> payments = new ArrayList<>();
        if (originalPayments != null && !originalPayments.isEmpty()) {
            for (SAInvoicePayment payment : originalPayments) {
                SAInvoicePaymentBase clonedPayment = new SAInvoicePaymentBase();
                ObjectFieldCopier.copyFields(clonedPayment, payment);
                clonedPayment.setCreatedDate(createdDate);
                clonedPayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                clonedPayment.setRefID(refId);
                clonedPayment.setEditMode(EditMode.ADD.getValue());
                payments.add(clonedPayment);
            }
        }
        return payments;
    }

    /**
     * Sets each item line's AmountItemApplyServiceFee, the base a service charge is worked out on.
     * The base is the line plus its additions, less its dish promotion, its share of the invoice
     * promotion and its share of the current service fee. When the setting excludes promotion from
     * the service base, it is just the line plus its additions. Additions and dish-promotion lines
     * get no base of their own.
     */
    public static void allocateServiceFeeAmounts(SAInvoice invoice, List<SAInvoiceDetail> allInvoiceDetails,
            Double currentServiceFeeAmountDefault) {
        if (invoice != null && allInvoiceDetails != null) {
            try {
                double currentServiceFeeAmount = currentServiceFeeAmountDefault != null
                        ? currentServiceFeeAmountDefault.doubleValue() : 0.0;
                boolean isServiceAmountExcludingPromotion = PermissionManager.getInstance()
                        .isServiceAmountExcludingPromotion();
                boolean isPriceIncludedTax = invoice.isInventoryItemUnitPriceAfterTax()
                        || invoice.isInventoryItemUnitPriceIncludedVAT();
                boolean applyDiscountForAll = invoice.isApplyForNoPromotion();
                List<SAInvoiceDetail> listInvoiceDetailForService = new ArrayList<>();
                List<SAInvoiceDetail> allDetailAddition = new ArrayList<>();
                for (SAInvoiceDetail detail : allInvoiceDetails) {
                    if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                        allDetailAddition.add(detail);
                        continue;
                    }
                    if (detail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        listInvoiceDetailForService.add(detail);
                    }
                }
                double promotionAmount = invoice.getPromotionAmount();
                double totalAmountExcludingPromotion = sumAmountExcludingPromotion(allInvoiceDetails);
                PreciseNumber sumAllocationPromotion = PreciseNumber.of(0.0);
                PreciseNumber sumAllocationServiceFee = PreciseNumber.of(0.0);
                int size = listInvoiceDetailForService.size();
                for (int counterI = 0; counterI < size; counterI++) {
                    SAInvoiceDetail detail = listInvoiceDetailForService.get(counterI);
                    double amountItemService = distributeDetailAmount(detail, allDetailAddition);
                    // Promotion shares are taken off only when the service base is not set to
                    // exclude promotion.
                    if (!isServiceAmountExcludingPromotion) {
                        int promotionIndex = findPromotionIndex(detail, allInvoiceDetails);
                        SAInvoiceDetail promotionInvoiceDetail;
                        if (promotionIndex == -1) {
                            promotionInvoiceDetail = null;
                        } else {
                            promotionInvoiceDetail = allInvoiceDetails.get(promotionIndex);
                        }
                        double promotionItemAmount;
                        if (promotionInvoiceDetail == null) {
                            promotionItemAmount = 0.0;
                        } else {
                            promotionItemAmount = CommonUtils.roundAmount(promotionInvoiceDetail.getAmount());
                        }
                        double amountAfterItemPromotion = PreciseNumber.subtract(amountItemService, promotionItemAmount)
                                .getValue();
                        double totalPromotion = PreciseNumber.add(0.0, promotionAmount).getValue();
                        double promotionRatio;
                        // Promotion ratio is the promotion over unpromoted items when the discount
                        // skips promoted items, else over the item total, before or after tax per
                        // the price mode; a base of zero or less gives 0.
                        if (applyDiscountForAll) {
                            if (totalAmountExcludingPromotion > 0.0) {
                                promotionRatio = PreciseNumber.divide(totalPromotion, totalAmountExcludingPromotion)
                                        .getValue();
                            } else {
                                promotionRatio = 0.0;
                            }
                        } else {
                            double totalItemAmountForRatio = isPriceIncludedTax ? invoice.getTotalItemAmountAfterTax()
                                    : invoice.getTotalItemAmount();
                            if (totalItemAmountForRatio > 0.0) {
                                promotionRatio = PreciseNumber.divide(totalPromotion, totalItemAmountForRatio).getValue();
                            } else {
                                promotionRatio = 0.0;
                            }
                        }
                        double allocatedPromotionAmount;
                        if (applyDiscountForAll && promotionIndex > 0) {
                            allocatedPromotionAmount = 0.0;
                        } else if (counterI >= size - 1 && size != 1) {
                            allocatedPromotionAmount = CommonUtils.roundAmount(PreciseNumber.subtract(totalPromotion,
                                    sumAllocationPromotion.getValue()).getValue());
                        } else {
                            allocatedPromotionAmount = CommonUtils.roundAmount(PreciseNumber.multiply(
                                    PreciseNumber.add(amountItemService, 0.0).subtractValue(promotionItemAmount)
                                    .getValue(), promotionRatio).getValue());
                            sumAllocationPromotion.addValue(allocatedPromotionAmount);
                        }
                        double totalItemAmount;
                        if (isPriceIncludedTax) {
                            totalItemAmount = invoice.getTotalItemAmountAfterTax();
                        } else {
                            totalItemAmount = invoice.getTotalItemAmount();
                        }
                        double serviceFeeRatio;
                        // Fee ratio is the current fee over (items minus promotion): fee 90, items
                        // 1000, promotion 100 gives 0.1.
                        if (totalItemAmount > promotionAmount) {
                            serviceFeeRatio = PreciseNumber.divide(currentServiceFeeAmount,
                                    PreciseNumber.subtract(totalItemAmount, promotionAmount).getValue()).getValue();
                        } else {
                            serviceFeeRatio = 0.0;
                        }
                        double allocatedServiceFee;
                        if (counterI >= size - 1 && size != 1) {
                            allocatedServiceFee = CommonUtils.roundAmount(PreciseNumber.subtract(currentServiceFeeAmount,
                                    sumAllocationServiceFee.getValue()).getValue());
                        } else {
                            allocatedServiceFee = CommonUtils.roundAmount(PreciseNumber.multiply(
                                    PreciseNumber.add(amountItemService, 0.0).subtractValue(promotionItemAmount)
                                    .subtractValue(allocatedPromotionAmount).getValue(), serviceFeeRatio).getValue());
                            sumAllocationServiceFee.addValue(allocatedServiceFee);
                        }
                        // Continuing the example with no fee: bases become 600 - 60 = 540 and 400
                        // - 40 = 360.
                        amountItemService = PreciseNumber.subtract(amountAfterItemPromotion, allocatedPromotionAmount)
                                .subtractValue(allocatedServiceFee).getValue();
                    }
                    detail.setAmountItemApplyServiceFee(amountItemService);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Like clonePaymentsToBase, but each copy also gets a new payment ID so it saves as a new
     * record.
     */
    private static List<SAInvoicePayment> clonePayments(List<SAInvoicePayment> originalPayments, Date createdDate,
            String refId) {
        List<SAInvoicePayment> payments = new ArrayList<>();
        if (originalPayments != null && !originalPayments.isEmpty()) {
            for (SAInvoicePayment payment : originalPayments) {
                SAInvoicePayment clonedPayment = new SAInvoicePayment();
                ObjectFieldCopier.copyFields(clonedPayment, payment);
                clonedPayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
                clonedPayment.setCreatedDate(createdDate);
                clonedPayment.setCreatedBy(CommonUtils.getCachedUserFullName());
                clonedPayment.setRefID(refId);
                clonedPayment.setEditMode(EditMode.ADD.getValue());
                payments.add(clonedPayment);
            }
        }
        return payments;
    }

    /**
     * First pass: every child of a COMBO or DISH_BY_MATERIAL parent (by isChild) gets ItemParentID
     * set to the parent's ItemID, the link getChildOrderDetails uses without the time-slot policy.
     * Second pass, under the time-slot policy: when a later line has the same inventory item and
     * unit price as an earlier combo parent, that later line's children are re-pointed to the
     * earlier parent's OrderDetailID.
     */
    public static void updateItemParentIds(List<OrderDetail> listOrderDetail) {
        if (listOrderDetail == null) {
            return;
        }
        try {
            for (OrderDetail orderDetail : listOrderDetail) {
                if (orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    for (OrderDetail childDetail : listOrderDetail) {
                        if (childDetail.isChild(orderDetail)) {
                            childDetail.setItemParentID(orderDetail.getItemID());
                        }
                    }
                }
            }
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                // The outer loop stops one line short because the inner loop always starts at i +
                // 1.
                for (int i = 0; i < listOrderDetail.size() - 1; i++) {
                    OrderDetail orderDetail = listOrderDetail.get(i);
                    if (orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                            || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                        for (int j = i + 1; j < listOrderDetail.size(); j++) {
                            // An exception such as a null InventoryItemID is caught below and
                            // logged, leaving the links changed so far.
                            if (orderDetail.getInventoryItemID().equals(listOrderDetail.get(j).getInventoryItemID())
                                    && Double.compare(orderDetail.getUnitPrice(), listOrderDetail.get(j).getUnitPrice()) == 0) {
                                for (OrderDetail childDetail : listOrderDetail) {
                                    if (childDetail.isChild(listOrderDetail.get(j))) {
                                        childDetail.setParentID(orderDetail.getOrderDetailID());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentBusiness updateItemParentID");
        }
    }

    /**
     * Copies the order and gives it a new OrderID; callers must give the new ID to any lines or
     * tables they clone.
     */
    public static Order cloneOrder(Order order) {
        Order clonedOrder = new Order();
        ObjectFieldCopier.copyFields(clonedOrder, order);
        clonedOrder.setOrderID(CommonUtils.generateUuid());
        return clonedOrder;
    }

    /**
     * For each combo parent in orderDetails, finds its children in allOrderDetails, merges them by
     * item and stores them as a JSON string on the parent. A parent with no children keeps its
     * previous value.
     */
    public static void setChildDetailsJson(List<OrderDetail> orderDetails, List<OrderDetail> allOrderDetails) {
        try {
            for (OrderDetail orderDetail : orderDetails) {
                if (orderDetail.isParent() && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    List<OrderDetail> childOrderDetails = getChildOrderDetails(allOrderDetails, orderDetail);
                    if (childOrderDetails != null && !childOrderDetails.isEmpty()) {
                        List<SAInvoiceDetailChild> childDetails = buildChildDetails(childOrderDetails);
                        if (childDetails != null && !childDetails.isEmpty()) {
                            orderDetail.setListChildDetail(GsonHelper.getDefaultGson().toJson(childDetails));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clones order lines under orderId. Parents get new OrderDetailIDs, and children are
     * re-pointed at the most recent parent, as in cloneInvoiceDetails, so children must follow
     * their parent in the list. SortOrder runs from 1.
     */
    public static List<OrderDetail> cloneOrderDetails(List<OrderDetail> orderDetails, Date now, String orderId) {
        List<OrderDetail> clonedOrderDetails = new ArrayList<>();
        if (orderDetails != null && !orderDetails.isEmpty()) {
            int sortOrder = 0;
            String itemParentID = "";
            for (OrderDetail originOrderDetail : orderDetails) {
                OrderDetail newOrderDetail = new OrderDetail();
                ObjectFieldCopier.copyFields(newOrderDetail, originOrderDetail);
                newOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
                if (newOrderDetail.getParentID() != null) {
                    newOrderDetail.setParentID(itemParentID);
                } else {
                    itemParentID = newOrderDetail.getOrderDetailID();
                }
                sortOrder++;
                newOrderDetail.setSortOrder(sortOrder);
                newOrderDetail.setOrderID(orderId);
                newOrderDetail.setCreatedDate(now);
                newOrderDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
                newOrderDetail.setEditMode(EditMode.ADD.getValue());
                clonedOrderDetails.add(newOrderDetail);
            }
        }
        return clonedOrderDetails;
    }

    /**
     * Copies header fields from the order onto the invoice; member card is always cleared. The
     * Philippines locale also copies student and PWD counts and the cached device and register
     * codes. Payment notes are joined into SADescription by joinNotes.
     */
    public static void copyOrderToInvoice(Order saOrder, SAInvoice saInvoice) {
        if (saOrder != null && saInvoice != null) {
            saInvoice.setBranchID(saOrder.getBranchID());
            saInvoice.setShippingDueDate(saOrder.getShippingDueDate());
            saInvoice.setCustomerID(saOrder.getCustomerID());
            saInvoice.setCustomerName(saOrder.getCustomerName());
            saInvoice.setMemberCard(null);
            saInvoice.setDepositRefID(saOrder.getDepositRefID());
            saInvoice.setDepositRefType(saOrder.getDepositRefType());
            saInvoice.setDepositAmount(saOrder.getDepositAmount());
            saInvoice.setDeliveryAmount(saOrder.getDeliveryAmount());
            saInvoice.setDeliveryEmployeeName(saOrder.getDeliveryEmployeeName());
            saInvoice.setOrderID(saOrder.getOrderID());
            saInvoice.setTableName(saOrder.getTableName());
            saInvoice.setAreaID(saOrder.getAreaID());
            saInvoice.setAreaName(saOrder.getAreaName());
            saInvoice.setModifiedDate(saOrder.getModifiedDate());
            saInvoice.setModifiedBy(saOrder.getModifiedBy());
            saInvoice.setWaitingNumber(saOrder.getWaitingNumber());
            saInvoice.setOrderNo(saOrder.getOrderNo());
            saInvoice.setTimeSlotID(saOrder.getTimeSlotID());
            saInvoice.setWaiterEmployeeID(saOrder.getEmployeeID());
            saInvoice.setWaiterEmployeeName(saOrder.getEmployeeName());
            saInvoice.setShippingAddress(saOrder.getShippingAddress());
            saInvoice.setOrderType(saOrder.getOrderType());
            saInvoice.setNumberOfPeople(saOrder.getNumberOfPeople());
            if (PermissionManager.getInstance().isPhilippines()) {
                saInvoice.setNumberOfStudent(saOrder.getNumberOfStudent());
                saInvoice.setNumberOfPWD(saOrder.getNumberOfPWD());
                InvoiceAutoID invoiceAutoID = CommonUtils.getCachedInvoiceAutoId();
                if (invoiceAutoID != null) {
                    saInvoice.setMINCode(invoiceAutoID.getMINCode());
                    saInvoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                    saInvoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                    saInvoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                    saInvoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                }
            }
            saInvoice.setTableList(saOrder.getTableList());
            saInvoice.setCustomerTel(saOrder.getCustomerTel());
            saInvoice.setOrderDate(saOrder.getOrderDate());
            saInvoice.setTel(saOrder.getTel());
            saInvoice.setMemberLevelName(saOrder.getMemberLevelName());
            saInvoice.setRequestDescription(saOrder.getPaymentDescription());
            saInvoice.setPaymentNote(saOrder.getPaymentNote());
            saInvoice.setPaymentNoteDetail(saOrder.getPaymentNoteDetail());
            saInvoice.setSADescription(joinNotes(saOrder.getPaymentNote(), saOrder.getPaymentNoteDetail(),
                    saOrder.getPaymentDescription()));
            saInvoice.setSaleChanelID(saOrder.getSaleChanelID());
            saInvoice.setDeliveryPartnerType(saOrder.getDeliveryPartnerType());
            // A delivery order with a partner takes that partner's promotion settings from the
            // local database.
            if (saOrder.getOrderType() == OrderType.DELIVERY.getValue()
                    && !CommonUtils.isNullOrBlank(saOrder.getDeliveryPartnerID())) {
                saInvoice.setDeliveryPartnerID(saOrder.getDeliveryPartnerID());
                saInvoice.setOrderPartnerCode(saOrder.getOrderPartnerCode());
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance()
                        .getDeliveryPartnerByID(saOrder.getDeliveryPartnerID());
                if (deliveryPartner != null) {
                    saInvoice.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    saInvoice.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    saInvoice.setReceiveCashWithPromotion(deliveryPartner.isReceiveCashWithPromotion());
                }
            }
            // The sale channel is looked up afterwards, so when it exists its promotion settings
            // replace any taken from the delivery partner.
            if (saOrder.getSaleChanelID() != null) {
                DeliveryPartner deliveryPartner = SQLiteDeliveryPartnerBL.getInstance()
                        .getDeliveryPartnerByID(saOrder.getSaleChanelID());
                if (deliveryPartner != null) {
                    saInvoice.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());
                    saInvoice.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    saInvoice.setReceiveCashWithPromotion(deliveryPartner.isReceiveCashWithPromotion());
                }
            }
        }
    }

    /**
     * Copies the invoice into a base object with a new RefID; callers must point lines and
     * payments at this new ID.
     */
    public static SAInvoiceBase toSAInvoiceBase(SAInvoice invoice) {
        SAInvoiceBase saInvoice = new SAInvoiceBase();
        ObjectFieldCopier.copyFields(saInvoice, invoice);
        saInvoice.setRefID(CommonUtils.generateUuid());
        return saInvoice;
    }

    /**
     * Stores the service amount on the invoice; only in per-item service mode is it also spread
     * over the lines by allocateServiceAmounts.
     */
    public static void applyServiceAmount(double serviceAmount, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList,
            Double currentServiceFeeAmountDefault) {
        if (invoice != null && invoiceDetailList != null) {
            try {
                invoice.setServiceAmount(serviceAmount);
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    allocateServiceAmounts(serviceAmount, invoice, invoiceDetailList,
                            currentServiceFeeAmountDefault == null ? 0.0 : currentServiceFeeAmountDefault.doubleValue());
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Copies the coupon with a new coupon ID under refId, marked ADD.
     */
    public static SAInvoiceCouponBase toCouponBase(SAInvoiceCoupon coupon, String refId) {
        SAInvoiceCouponBase couponBase = new SAInvoiceCouponBase();
        ObjectFieldCopier.copyFields(couponBase, coupon);
        couponBase.setSAInvoiceCouponID(CommonUtils.generateUuid());
        couponBase.setRefID(refId);
        couponBase.setEditMode(EditMode.ADD.getValue());
        return couponBase;
    }

    /**
     * With the fixed-amount option, clears old service data and applies the configured amount.
     * Otherwise it uses the configured rate. In per-item mode each line gets the rate and its own
     * service amount, and the invoice total is their sum. Else the invoice amount is the rounded
     * base times the rate: base 900 at 10% gives 90.
     */
    public static void calculateServiceCharge(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
            Double currentServiceFee) {
        double totalServiceAmount = 0.0;
        try {
            double currentServiceFeeAmount;
            if (currentServiceFee == null) {
                currentServiceFeeAmount = 0.0;
            } else {
                currentServiceFeeAmount = currentServiceFee;
            }
            if (currentInvoice == null || invoiceDetails == null) {
                return;
            }
            if (CommonUtils.dbOptionValues.isHasAmountService()) {
                clearServiceCharges(currentInvoice, invoiceDetails);
                applyServiceAmount(CommonUtils.dbOptionValues.getAmountService(), currentInvoice, invoiceDetails,
                        currentServiceFeeAmount);
            } else {
                double serviceRate = CommonUtils.dbOptionValues.getServiceRate();
                currentInvoice.setServiceRate(serviceRate);
                if (currentInvoice.isTaxForServiceEachInventoryItem()) {
                    // The rate is set on every line before calculateTaxServiceAmounts, which reads
                    // it from each line.
                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        invoiceDetail.setServiceRate(serviceRate);
                    }
                    calculateTaxServiceAmounts(currentInvoice, invoiceDetails, currentServiceFeeAmount);
                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        Double serviceAmount = invoiceDetail.getServiceAmount();
                        if (serviceAmount != null) {
                            totalServiceAmount += serviceAmount;
                        }
                    }
                    currentInvoice.setServiceAmount(totalServiceAmount);
                } else {
                    applyServiceAmount(CommonUtils.roundAmount(PreciseNumber.multiply(
                            getTotalAmountAfterPromotion(currentInvoice, currentServiceFeeAmount),
                            currentInvoice.getServiceRate()).divideBy(100.0).getValue()),
                            currentInvoice, invoiceDetails, currentServiceFeeAmount);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds a fresh copy of the order and invoice graph for a new save. The order is cloned first
     * so its new ID can be given to the lines, tables and invoice. The copy is marked PAID and
     * ADD. The invoice copy points back to the original RefNo and RefID and has its cancel fields
     * cleared. Lines and payments are filtered to active ones and cloned under the new RefID. Any
     * exception is logged and null is returned.
     */
    public static SAInvoiceData buildSaveInvoiceData(Order order, List<OrderDetail> orderDetails,
            List<DinningTableReference> dinningTableReferences, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
            List<SAInvoicePayment> payments) {
        try {
            Date currentDate = CommonUtils.getCurrentGmtDate();
            Order clonedOrder = cloneOrder(order);
            EditMode addMode = EditMode.ADD;
            clonedOrder.setEditMode(addMode.getValue());
            clonedOrder.setOrderStatus(OrderStatus.PAID.getValue());
            clonedOrder.setEditSAInvoice(false);
            List<OrderDetail> clonedOrderDetails = cloneOrderDetails(OrderDetailHelper.filterDeletedDetails(orderDetails),
                    currentDate, clonedOrder.getOrderID());
            List<DinningTableReference> clonedReferences = cloneTableReferences(dinningTableReferences,
                    clonedOrder.getOrderID());
            MobileOrderHelper.setOrderDinningList(clonedOrder, clonedReferences);
            SAInvoice clonedInvoice = cloneInvoice(invoice);
            clonedInvoice.setReferenceRefNo(invoice.getRefNo());
            clonedInvoice.setReferenceRefID(invoice.getRefID());
            clonedInvoice.setCancelType(null);
            clonedInvoice.setCancelInvoice(false);
            clonedInvoice.setEEditMode(addMode);
            clonedInvoice.setOrderID(clonedOrder.getOrderID());
            List<SAInvoiceDetail> clonedDetails = cloneInvoiceDetails(
                    OrderDetailHelper.getActiveInvoiceDetails(invoiceDetails), currentDate, clonedInvoice.getRefID());
            List<SAInvoicePayment> clonedPayments = clonePayments(OrderDetailHelper.getActivePayments(payments),
                    currentDate, clonedInvoice.getRefID());
            return new SAInvoiceData(clonedInvoice, clonedDetails, clonedPayments, clonedOrder, clonedOrderDetails,
                    clonedReferences);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * Gives each item line a service amount of its service rate times its base over 100: rate 5 on
     * base 540 gives 27. Its service tax is then taken out or added on as in
     * allocateServiceAmounts. Each line's ServiceRate must be set first; calculateServiceCharge
     * does so.
     */
    public static void calculateTaxServiceAmounts(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
            Double currentServiceFee) {
        if (currentInvoice != null && invoiceDetails != null) {
            try {
                double currentServiceFeeAmount = currentServiceFee != null ? currentServiceFee.doubleValue() : 0.0;
                boolean isTaxIncluded = currentInvoice.isInventoryItemUnitPriceAfterTax()
                        || currentInvoice.isInventoryItemUnitPriceIncludedVAT();
                boolean isVietnamNational = PermissionManager.getNational() == NationalLocale.VIETNAM;
                List<SAInvoiceDetail> calculatedServiceFeeList = new ArrayList<>();
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (!CommonUtils.isNullOrBlank(invoiceDetail.getInventoryItemAdditionID())
                            || invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        continue;
                    }
                    calculatedServiceFeeList.add(invoiceDetail);
                }
                allocateServiceFeeAmounts(currentInvoice, invoiceDetails, currentServiceFeeAmount);
                PreciseNumber totalServiceAmount = PreciseNumber.of(0.0);
                for (int counterI = 0; counterI < calculatedServiceFeeList.size(); counterI++) {
                    SAInvoiceDetail detail = calculatedServiceFeeList.get(counterI);
                    double feeBase = detail.getAmountItemApplyServiceFee() != null
                            ? detail.getAmountItemApplyServiceFee().doubleValue() : 0.0;
                    double serviceAmount = CommonUtils.roundAmount(PreciseNumber.multiply(detail.getServiceRate(),
                            feeBase).divideBy(100.0).getValue());
                    detail.setServiceAmount(serviceAmount);
                    totalServiceAmount.addValue(serviceAmount);
                    double taxRate;
                    if (detail.getTaxRate() != null) {
                        taxRate = detail.getTaxRate();
                    } else {
                        taxRate = 0.0;
                    }
                    if (isTaxIncluded && !isVietnamNational) {
                        detail.setTaxServiceAmount(PreciseNumber.subtract(serviceAmount,
                                PreciseNumber.divide(serviceAmount,
                                PreciseNumber.add(1.0,
                                PreciseNumber.divide(taxRate, 100.0).getValue()).getValue()).getValue()).getValue());
                    } else {
                        detail.setTaxServiceAmount(PreciseNumber.multiply(serviceAmount, taxRate).divideBy(100.0)
                                .getValue());
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Untaxed real lines only; the null invoice keeps synthetic service and delivery rows out.
     */
    public static List<SAInvoiceDetail> getUntaxedDetailsWithoutInvoice(List<SAInvoiceDetail> invoiceDetailList) {
        return getUntaxedDetails(null, invoiceDetailList);
    }

    /**
     * Non-Philippines path of buildTaxWrappers.
     */
    private static List<TaxWrapper> buildTaxWrappersWithVat(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetailList) {
        return getTaxWrappers(invoice, invoiceDetailList);
    }

    /**
     * Runs calculateInvoiceAmounts with service recalculation turned off, so the invoice keeps its
     * current service charge.
     */
    public static void calculateInvoiceAmountsDefault(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
            List<TaxWrapper> totalTaxWrappers, boolean isCheckUseVat, boolean isResetAmountForDetail) {
        calculateInvoiceAmounts(invoice, invoiceDetails, totalTaxWrappers, isCheckUseVat, false, isResetAmountForDetail);
    }

    /**
     * Callback for the server saves. error() covers transport failures, service errors and
     * unreadable responses. saveFailedWithErrorType carries the server's error type when the
     * server reports failure or returns no results. saveSuccessful gets the parsed results.
     */
    public interface SaveInvoiceViaSeverListener {
        void error();

        void saveFailedWithErrorType(int errorType);

        void saveSuccessful(List<SAInvoiceResult> results);
    }
}
