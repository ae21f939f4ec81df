/*
 * Converts a Grab delivery order and its line items into a local Order and OrderDetail list, works
 * out the subtotal, tax and total, and writes those figures back onto the OrderGrab. syncGrabOrder
 * drives the flow: a Single asks the service for the order's items, and GrabOrderDetailCallback
 * groups and flattens the reply before emitting it. flatMap then runs applyGrabTotals on the io
 * scheduler. applyGrabTotals rebuilds the Order and details, sums item amounts and picks a tax
 * path from the permission and locale settings. syncCancelledGrabOrders is a separate flow that
 * marks unpaid Grab orders as cancelled when the service reports them cancelled or failed.
 */
package vn.com.cyretro.qlnh.business;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Stateless helpers only; every member is static and reads shared settings through
 * PermissionManager and CommonUtils.dbOptionValues, so results depend on those settings at call
 * time.
 */
public class GrabOrderBusiness {

    /**
     * Groups the items without a parent together with their child items.
     */
    public static List<OrderDetailGrabWrapper> groupOrderDetailGrabs(List<OrderDetailGrab> orderDetailGrabs){
        List<OrderDetailGrabWrapper> result = new ArrayList<>();

        List<OrderDetailGrab> parentList = new ArrayList<>();
        // Items whose ParentID is null or empty count as parents; the next select takes the exact
        // complement, so each input item lands in exactly one of the two lists.
        CollectionUtils.select(orderDetailGrabs, GrabOrderBusiness::isParentlessGrab,parentList);

        List<OrderDetailGrab> childList = new ArrayList<>();
        CollectionUtils.select(orderDetailGrabs, GrabOrderBusiness::hasParentGrab,childList);

        for (OrderDetailGrab parentGrab : parentList) {
            OrderDetailGrabWrapper wrapper = new OrderDetailGrabWrapper();
            wrapper.setParentOrderDetailGrab(parentGrab);

            // When there are no child items at all, the wrapper's child list is never set, which
            // is why flattenOrderDetailGrabs checks it for null.
            if (childList.size() > 0) {
                List<OrderDetailGrab> childItems = new ArrayList<>();
                for (OrderDetailGrab child : childList) {
                    // A child is matched by its ParentID equalling the parent's
                    // FoodOrderDeliveryDetailID (null-safe compare). For example, A(id 1),
                    // B(parent 1), C(parent 9) yields one wrapper A with [B]; C matches no parent
                    // and is dropped.
                    if (StringUtils.equals(child.getParentID(), parentGrab.getFoodOrderDeliveryDetailID())) {
                        childItems.add(child);
                    }
                }
                wrapper.setListChildOrderDetailGrab(childItems);
            }

            result.add(wrapper);
        }

        return result;
    }

    /**
     * Flattens a list of OrderDetailGrabWrapper objects into a list of OrderDetailGrab.
     * Each wrapper contains a parent OrderDetailGrab and an optional list of child OrderDetailGrab items.
     *
     * @param groups List of OrderDetailGrabWrapper to be flattened
     * @return A single list containing all parent and child OrderDetailGrab items
     */
    public static List<OrderDetailGrab> flattenOrderDetailGrabs(List<OrderDetailGrabWrapper> groups) {
        // Initialize the result list to store all OrderDetailGrab items.
        List<OrderDetailGrab> allItems = new ArrayList<>();

        // Iterate through each OrderDetailGrabWrapper in the provided list.
        for (OrderDetailGrabWrapper group : groups) {

            // Add the parent OrderDetailGrab item to the result list.
            allItems.add(group.getParentOrderDetailGrab());

            // If the wrapper has child items, add them to the result list.
            if (group.getListChildOrderDetailGrab() != null) {
                // Output keeps each parent immediately followed by its own children, so the
                // example A/[B] flattens to A, B; wrapper order follows the original parent order.
                allItems.addAll(group.getListChildOrderDetailGrab());
            }
        }

        // Return the flattened list of OrderDetailGrab items.
        return allItems;
    }

    /**
     * Builds a new Order in ADD mode with a fresh UUID, copying customer, note, short number and
     * amounts from the Grab order and filling time, branch and employee from the device state.
     */
    public static Order createOrderFromGrab(OrderGrab orderGrab){

        Order order = new Order();
        order.setEEditMode(EditMode.ADD);
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderNo(orderGrab.getBillNo());

        // Only the exact, case-sensitive value TakeAway maps to BRING_HOME; any other value,
        // including null, becomes DELIVERY.
        if(StringUtils.equals(orderGrab.getPartnerOrderType(), "TakeAway")){
            order.setEOrderType(OrderType.BRING_HOME);
        }else {
            order.setEOrderType(OrderType.DELIVERY);
        }

        order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        // The shipping due date is thirty minutes after the current GMT time, e.g. an order built
        // at 10:00 GMT is due at 10:30 GMT.
        Calendar c = CommonUtils.getGmtCalendar();
        c.add(Calendar.MINUTE, 30);
        order.setShippingDueDate(c.getTime());
        order.setOrderDate(DateUtils2.getCurrentGmtDate());
        order.setCreatedDate(DateUtils2.getCurrentGmtDate());
        order.setDeliveryNote(orderGrab.getDeliveryNote());
        order.setCustomerName(orderGrab.getCustomerName());
        order.setShippingAddress(orderGrab.getShippingAddress());
        order.setCustomerTel(orderGrab.getCustomerTel());
        order.setFoodOrderDeliveryID(orderGrab.getFoodOrderDeliveryID());
        // Partner order ID and delivery form are both the literal Grab, and delivery amount starts
        // at zero, so no shipping fee reaches the tax calculation.
        order.setPartnerOrderID("Grab");

        order.setShortOrderNumber(orderGrab.getShortOrderNumber());
        order.setPromotionFromPartner(orderGrab.getOtherPromotionAmount());

        order.setDeliveryAmount(0d);
        order.setDeliveryForm("Grab");
        order.setBranchID(CommonUtils.getCachedBranchId());
        order.setEmployeeID(CommonUtils.getCachedUserId());
        // Grab's total is stored twice: as the working total, which applyGrabTotals may recompute,
        // and as the partner's original amount.
        order.setTotalAmount(orderGrab.getTotalAmount());
        order.setOldAmountFromPartner(orderGrab.getTotalAmount());

        // Picks the first active delivery partner that is a system partner with type 1; if none
        // matches, DeliveryPartnerID is left unset.
        List<DeliveryPartner> deliveryPartnerList = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        if(deliveryPartnerList != null && deliveryPartnerList.size() > 0){
            for(DeliveryPartner deliveryPartner : deliveryPartnerList){
                if(deliveryPartner.isSystem() && deliveryPartner.getPartnerType() == 1){
                    order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
                    break;
                }
            }
        }

        return order;
    }

    /// Creates the order details: each item without a parent, followed by its child items.
    public static List<OrderDetail> createOrderDetails(Order order, List<OrderDetailGrab> orderDetailGrabs) {
        // Initialize the result list to store the created OrderDetail items.
        List<OrderDetail> result = new ArrayList<>();

        // Uses the same parent/child split as groupOrderDetailGrabs, so details come out parent
        // first, then that parent's children.
        List<OrderDetailGrab> allParentList = new ArrayList<>();
        CollectionUtils.select(orderDetailGrabs, GrabOrderBusiness::isParentlessGrabItem,allParentList);

        List<OrderDetailGrab> childList = new ArrayList<>();
        CollectionUtils.select(orderDetailGrabs, GrabOrderBusiness::hasParentGrabItem,childList);

        if (allParentList.size() > 0) {
            // The kitchen print area is looked up once and shared by every detail; without the
            // area-service permission every detail gets a null area.
            String areaServiceId = null;
            if (PermissionManager.getInstance().isUseAreaService()) {
                areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
            }

            // One counter runs across parents and children, e.g. parent P1 with two children gives
            // 1, 2, 3 and the next parent gets 4.
            int sortOrder = 1;
            for (OrderDetailGrab parentItem : allParentList) {
                OrderDetail orderDetail = createOrderDetail(parentItem, order, sortOrder, areaServiceId);
                sortOrder += 1;
                result.add(orderDetail);

                if (childList.size() > 0) {
                    // Add the child items that belong to this parent item.
                    for (OrderDetailGrab childItem : childList) {
                        // Children whose ParentID matches no parent are never turned into details;
                        // with no parents at all the result is an empty list.
                        if (StringUtils.equals(childItem.getParentID(), parentItem.getFoodOrderDeliveryDetailID())) {
                            OrderDetail orderDetailChild = createOrderDetail(childItem, order, sortOrder, areaServiceId);
                            sortOrder += 1;
                            result.add(orderDetailChild);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Each detail reuses the Grab FoodOrderDeliveryDetailID as its OrderDetailID, so a child's
     * copied ParentID still points at its parent's OrderDetailID inside the new order.
     */
    private static OrderDetail createOrderDetail(OrderDetailGrab parentItem, Order order, int sortOrder, String areaServiceID) {

        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setSortOrder(sortOrder);
        orderDetail.setOrderDetailID(parentItem.getFoodOrderDeliveryDetailID());
        orderDetail.setOrderID(order.getOrderID());
        orderDetail.setItemName(parentItem.getItemName());
        orderDetail.setAmount(parentItem.getAmount());
        orderDetail.setDescription(parentItem.getDescription());
        // Created and modified dates use the device clock via new Date(), unlike the order dates,
        // which come from the GMT helpers.
        orderDetail.setCreatedDate(new Date());
        // Requires AppController.currentEmployee to be set; a null employee throws here and aborts
        // the whole detail list.
        orderDetail.setCreatedBy(AppController.currentEmployee.getEmployeeCode());
        orderDetail.setModifiedDate(new Date());
        orderDetail.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
        orderDetail.setUnitPrice(parentItem.getUnitPrice());
        // Original price starts equal to the unit price, and Price is copied separately from the
        // Grab item.
        orderDetail.setOriginalPrice(parentItem.getUnitPrice());
        orderDetail.setPrice(parentItem.getPrice());

        orderDetail.setUnitName(parentItem.getUnitName());
        orderDetail.setUnitID(parentItem.getUnitID());
        orderDetail.setQuantity(parentItem.getQuantity());
        orderDetail.setInventoryItemID(parentItem.getInventoryItemID());
        orderDetail.setItemID(parentItem.getItemID());
        orderDetail.setInventoryItemType(parentItem.getInventoryItemType());
        // New details start as NOT_SEND, with the area chosen by createOrderDetails.
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setAreaServiceID(areaServiceID);

        orderDetail.setInventoryItemAdditionID(parentItem.getInventoryItemAdditionID());
        orderDetail.setParentID(parentItem.getParentID());

        return orderDetail;
    }

    /**
     * Nothing runs until the Single is subscribed. A fetch error skips processing and reaches the
     * subscriber; otherwise it emits true once totals have been applied.
     */
    public static Single<Boolean> syncGrabOrder(OrderGrab orderGrab) {
        return Single.<List>create(callback -> fetchOrderDetailGrabs(orderGrab, callback))
                .flatMap(orderDetails -> processGrabOrderAsync(orderGrab, orderDetails));
    }

    /**
     * Fills the request with the order's FoodOrderDeliveryID and both accept flags set to false.
     * The response is handed to GrabOrderDetailCallback, which completes the emitter with the
     * flattened items or an error.
     */
    private static void fetchOrderDetailGrabs(OrderGrab orderGrab, SingleEmitter callback) {

        // Prepare parameters for fetching order details from GRAB
        GetListOrderDetailGrabParam getListOrderDetailGrabParam = new GetListOrderDetailGrabParam();
        // Set the FoodOrderDeliveryID to identify the specific delivery order
        getListOrderDetailGrabParam.setFoodOrderDeliveryID(orderGrab.getFoodOrderDeliveryID());
        // Set search criteria parameters
        getListOrderDetailGrabParam.setAccept(false);
        getListOrderDetailGrabParam.setSearchAccept(false);

        // Call the API to fetch order details from GRAB
        CommonService.getInstance().getListOrderDetailGrab(getListOrderDetailGrabParam, new GrabOrderDetailCallback(callback));

    }

    private static SingleSource processGrabOrderAsync(OrderGrab orderGrab, List orderDetails){
        // Runs the calculation through the scheduler returned by Schedulers.io(), away from the callback
        // thread.
        return Single.fromCallable(() ->  processGrabOrder(orderGrab, orderDetails))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns true whenever applyGrabTotals finishes; any exception it throws becomes an error of
     * the Single through fromCallable.
     */
    private static Boolean processGrabOrder(OrderGrab orderGrab, List orderDetails){
        applyGrabTotals(orderGrab, orderDetails);
        // Logs the worker thread name at error level, which shows whether the io scheduler took
        // effect.
        Log.e("TAG", Thread.currentThread().getName());
        return true;
    }

    /**
     * Results go only onto parentOrder: subtotal is the plain item sum, tax the chosen tax amount,
     * and total the items minus promotion plus tax, where tax is added on top.
     */
    public static void applyGrabTotals(OrderGrab parentOrder, List<OrderDetailGrab> details ) {

        /**Create the Order object, representing detailed information of a customer's order.*/
        Order order = GrabOrderBusiness.createOrderFromGrab(parentOrder);

        /**Get individual items in the order, including their quantity and price.*/
        List<OrderDetail> listOrderDetail = GrabOrderBusiness.createOrderDetails(order, details);

        /**Prepare the order and delivery data, including pricing and payment details.*/
        final OrderType orderType = order.getEOrderType();
        // Read once so the same setting drives both the excluded-VAT base and the flag stored on
        // the Grab order.
        final boolean isTaxCalcBeforePromotion = PermissionManager.getInstance().isCalcTaxBeforePromotion();
        // The partner's other promotion amount is treated as the order's whole discount.
        double totalPromotionAmount = order.getPromotionFromPartner();

        /**Set the delivery fee.*/
        double deliveryAmount = 0;
        // With delivery fixed at zero, every later delivery term in the tax paths adds nothing.
        order.setDeliveryAmount(deliveryAmount);

        double totalItemAmount = 0.0;
        if (!listOrderDetail.isEmpty()) {
            for (OrderDetail orderDetail : listOrderDetail) {
                // Sums amounts of parents and children alike; e.g. 50000 and 10000 give a subtotal
                // of 60000, and with a 5000 promotion the running total below becomes 55000.
                double val = PreciseNumber.add(totalItemAmount, orderDetail.getAmount()).getValue();
                 totalItemAmount = val;
            }
        }

        /**Calculate the total amount.*/
        double totalAmount = PreciseNumber.add(totalItemAmount, order.getDeliveryAmount())
                .subtractValue(totalPromotionAmount).getValue();

        /**Calculate taxes and adjust the amount based on specific conditions.*/
        double totalTaxAmount = 0.0D;
        // When VAT does not apply to this order type, tax stays 0 and the total is simply items
        // minus promotion.
        if (PaymentBusiness.isVatApplicable(orderType.getValue())) {
            // The invoice gets the post-promotion total as both its before-tax and after-tax item
            // amount, which calculateInvoiceTax later uses when unit prices include VAT.
            SAInvoice invoice = OrderConverter.toSAInvoice(order);
            List<SAInvoiceDetail> listInvoiceDetail = OrderConverter.toSAInvoiceDetails(listOrderDetail, invoice);

            invoice.setDeliveryAmount(0d);
            invoice.setTotalItemAmount(totalAmount);
            invoice.setTotalItemAmountAfterTax(totalAmount);
            invoice.setPromotionAmount(totalPromotionAmount);

            boolean isDisplayedTaxOnInventoryItemPrice = PermissionManager.getInstance().isDisplayTaxOnInventoryItemPrice();
            // Three tax paths follow: tax shown on item prices, prices that already include VAT,
            // and prices that exclude VAT.
            if (isDisplayedTaxOnInventoryItemPrice) {
                PaymentBusiness.applyTaxRatesToDetails(order, listInvoiceDetail);
                totalTaxAmount = calculateInvoiceTax(invoice, listInvoiceDetail);
                // When prices already contain VAT, the computed tax is reported but not added to
                // the total; only the Vietnam service tax and shipping VAT are added.
                if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) { //Việt Nam có thuế/phí -> cộng dồn vào trong đơn hàng
                        if (PermissionManager.getInstance().isServiceFeeEnabled()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateServiceTax(invoice, listInvoiceDetail)).getValue();
                        }

                        if (CommonUtils.dbOptionValues.isVATForShip()) {
                            totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateVatOnAmount(invoice.getDeliveryAmount())).getValue();
                        }
                    }
                } else { //Cộng phần tổng tiền thuế vào
                    // Prices shown without tax here, so the full computed tax is added, e.g. 55000
                    // plus 5500 gives 61500.
                    totalAmount = PreciseNumber.add(totalAmount, totalTaxAmount).getValue();
                }
            } else if (invoice.isInventoryItemUnitPriceIncludedVAT()) { //Giá mặt hàng đã bao gồm VAT
                // For Vietnam, tax is read back from the coupon VAT calculation with a zero
                // invoice discount, and the total grows only by service tax and shipping VAT.
                if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                    SAInvoiceCoupon saInvoiceCoupon = new SAInvoiceCoupon();
                    saInvoiceCoupon.setInvoiceDiscountAmount(0d);
                    totalTaxAmount = PaymentBusiness.calculateCouponVat(invoice, listInvoiceDetail, saInvoiceCoupon);
                    if (PermissionManager.getInstance().isServiceFeeEnabled()) {
                        totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateServiceTax(invoice, listInvoiceDetail)).getValue();
                    }

                    if (CommonUtils.dbOptionValues.isVATForShip()) {
                        totalAmount = PreciseNumber.add(totalAmount, PaymentBusiness.calculateVatOnAmount(invoice.getDeliveryAmount())).getValue();
                    }
                } else { //Other countries
                    // Tax base is subtotal minus promotion, rounded, plus the service amount when
                    // enabled; e.g. 60000 minus 5000 gives 55000.
                    double totalItemAmount01 = PreciseNumber.subtract(totalItemAmount, invoice.getPromotionAmount()).getValue();
                    totalItemAmount01 = CommonUtils.roundAmount(totalItemAmount01);
                    if (PermissionManager.getInstance().isServiceFeeEnabled()) { //Adds the service fee if it is enabled.
                        totalItemAmount01 = CommonUtils.roundAmount(PreciseNumber.add(totalItemAmount01, invoice.getServiceAmount()).getValue());
                    }

                    /**The delivery fee is included.*/
                    if (CommonUtils.dbOptionValues.isVATForShip()) {
                        //Only for a company with one VAT rate.
                        if (PermissionManager.getInstance().isApplyCompanyVATRate() && !CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                            Double deliveryTaxRate = CommonUtils.dbOptionValues.getVATRate();
                            // A negative company rate is treated as no rate, so the delivery VAT
                            // term below uses 0.
                            if (Double.compare(deliveryTaxRate, 0) == -1) {
                                deliveryTaxRate = null;
                            }

                            // Goods and delivery are taxed separately: with base 55000 and rate
                            // 10, goods VAT is round(5500) = 5500, and delivery VAT adds 0 because
                            // delivery is zero.
                            double deliverAmountVATRate = PreciseNumber.multiply(invoice.getDeliveryAmount(), deliveryTaxRate != null ? deliveryTaxRate : 0).divideBy(100.0).getValue();
                            invoice.setDeliveryTaxRate(deliveryTaxRate);

                            // The total amount includes VAT for the delivery fee and VAT for goods
                            double val = PreciseNumber.multiply(totalItemAmount01, CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).getValue();
                            val = CommonUtils.roundAmount(val);
                            totalTaxAmount = PreciseNumber.add(val, deliverAmountVATRate).getValue();
                        } else {
                            // The total amount includes delivery fee and VAT
                            totalItemAmount01 = PreciseNumber.add(totalItemAmount01, invoice.getDeliveryAmount()).getValue();
                            totalItemAmount01 = CommonUtils.roundAmount(totalItemAmount01);

                            double val = PreciseNumber.multiply(totalItemAmount01, CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).getValue();
                            val = CommonUtils.roundAmount(val);
                            totalTaxAmount = val; //add tax value
                        }
                    }
                }
            } else {
                //Price is excluded VAT
                PreciseNumber tempTotalAmount = new PreciseNumber(totalAmount);
                // Taxing before promotion adds the discount back: total 55000 plus promotion 5000
                // gives base 60000, so at 10 percent tax is 6000 and the total becomes 61000.
                if (isTaxCalcBeforePromotion) { /**Total promotion amount*/
                    tempTotalAmount.addValue(totalPromotionAmount);
                }

                // When shipping is not subject to VAT, the delivery fee leaves the base; with zero
                // delivery this changes nothing.
                if (!CommonUtils.dbOptionValues.isVATForShip()) {/*The delivery fee does not use VAT*/
                    tempTotalAmount.subtractValue(order.getDeliveryAmount());
                }

                if (PermissionManager.getInstance().isServiceFeeEnabled()) {
                    tempTotalAmount.addValue(0);
                }

                /**Multiply by the VAT rate*/
                totalTaxAmount = tempTotalAmount.multiplyBy(CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).getValue();

                /**Add VAT to the total amount*/
                totalAmount = PreciseNumber.add(totalAmount, totalTaxAmount).getValue();
            }

        }

        /**Update accounting fields for the order*/
        parentOrder.setSubtotal(totalItemAmount);
        // The Grab order receives the raw item sum as subtotal, not the post-promotion amount.
        parentOrder.setTax(totalTaxAmount);
        parentOrder.setTotalAmount(totalAmount);
        parentOrder.setCalcTaxBeforePromotion(isTaxCalcBeforePromotion);
    }

    /**
     * Sets the invoice's service and delivery tax rates as side effects, then lets PaymentBusiness
     * total the tax over details grouped by rate.
     */
    private static double calculateInvoiceTax(SAInvoice saInvoice, List<SAInvoiceDetail> listInvoiceDetail) {
        // Outside Vietnam the service fee counts as enabled; only Vietnam reads the permission.
        boolean isEnableServiceFee = true;

        //Vietnam
        if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
            isEnableServiceFee = PermissionManager.getInstance().isServiceFeeEnabled();
        }

        Double serviceFeeRate = null;

        // The AND binds first: a rate is taken for a positive service amount when enabled, or for
        // a negative amount on a negative invoice regardless of the setting.
        if (isEnableServiceFee && saInvoice.getServiceAmount() > 0
                || (saInvoice.getServiceAmount() < 0 && saInvoice.isNegativeInvoiceAmount())) {

            serviceFeeRate = PermissionManager.getInstance().getServiceTaxRate();

            //Service fee rate is less than 0 --> null
            if (serviceFeeRate != null && Double.compare(serviceFeeRate, 0) == -1) {
                serviceFeeRate = null;
            }

            // When service tax is charged per item, the invoice-level rate is cleared so it is not
            // applied twice.
            if (saInvoice.isTaxForServiceEachInventoryItem()) {
                saInvoice.setServiceTaxRate(null);
            } else {
                saInvoice.setServiceTaxRate(serviceFeeRate);
            }
        } else {
            saInvoice.setServiceTaxRate(null);
        }

        Double deliveryTaxRate = null;
        // Same sign rule for delivery; with the zero delivery set in applyGrabTotals this always
        // ends with a null delivery rate.
        if (CommonUtils.dbOptionValues.isVATForShip() &&
                (saInvoice.getDeliveryAmount() > 0 || (saInvoice.getDeliveryAmount() < 0 && saInvoice.isNegativeInvoiceAmount()))) {
            deliveryTaxRate = PermissionManager.getInstance().getDeliveryTaxRate();
            //Delivery tax rate is less than 0 -> null
            if (deliveryTaxRate != null && Double.compare(deliveryTaxRate, 0) == -1) {
                deliveryTaxRate = null;
            }
            saInvoice.setDeliveryTaxRate(deliveryTaxRate);
        } else {
            saInvoice.setDeliveryTaxRate(null);
        }

        // Details with a tax rate and the invoice's untaxed details are grouped into TaxWrapper
        // buckets before totalling.
        List<TaxWrapper> taxs = PaymentBusiness.groupTaxWrappers(saInvoice, PaymentBusiness.filterDetailsWithTaxRate(listInvoiceDetail),
                PaymentBusiness.getUntaxedDetails(saInvoice, listInvoiceDetail));
        double totalTaxHaveConverted;
        // Prices including VAT are totalled against the after-tax item amount; otherwise VAT is
        // computed on top of the details.
        if (saInvoice.isInventoryItemUnitPriceIncludedVAT()) {
            totalTaxHaveConverted = PaymentBusiness.calculateTaxTotals(taxs, saInvoice, listInvoiceDetail, saInvoice.getTotalItemAmountAfterTax(), true);
        } else {
            totalTaxHaveConverted = PaymentBusiness.calculateVatTotals(taxs, saInvoice, listInvoiceDetail, true);
        }

        return totalTaxHaveConverted;
    }

    //Sync due to Cancel order
    public static void syncCancelledGrabOrders() {
        // Any exception in the local query or request building is logged and swallowed, so callers
        // never see a failure.
        try {
            // Does nothing unless the Grab connection is enabled.
            if (!PermissionManager.getInstance().isConnectedGrab()) {
                return;
            }

            List<Order> listOrder = SQLiteOrderBL.getInstance().getAllOrderNotPaidFromGrab();
            if (listOrder != null && listOrder.size() > 0) {
                // Builds a semicolon list of unpaid order IDs, e.g. a, b, c becomes a;b;c, with no
                // separator before the first ID.
                StringBuilder listIDOrderNotPayStringBuilder = new StringBuilder();
                for (Order order : listOrder) {
                    if (!CommonUtils.isNullOrBlank(listIDOrderNotPayStringBuilder.toString())) {
                        listIDOrderNotPayStringBuilder.append(";");
                        listIDOrderNotPayStringBuilder.append(order.getOrderID());
                    } else {
                        listIDOrderNotPayStringBuilder.append(order.getOrderID());
                    }
                }
                GetListOrderDetailGrabParam getListOrderDetailGrabParam = new GetListOrderDetailGrabParam();
                getListOrderDetailGrabParam.setListDeliveryCheckCancelID(listIDOrderNotPayStringBuilder.toString());
                // Asks only for orders whose partner state is CANCELLED or FAILED.
                getListOrderDetailGrabParam.setListPartnerOrderState("CANCELLED;FAILED");

                // The reply arrives later through the listener, so this method returns before any
                // order is updated.
                CommonService.getInstance().getListOrderCancelGrab(getListOrderDetailGrabParam, new ICommonListener<OrderGrabResponse>() {
                    @Override
                    public void onSuccess(OrderGrabResponse response) {
                        try {
                            // This list shadows the local one; the orders returned by the service
                            // are the ones marked cancelled and saved.
                            List<Order> listOrder = response.getListOrderCancel();
                            if (listOrder != null && listOrder.size() > 0) {
                                for (Order order : listOrder) {
                                    // Each reported order is set to CANCELED before saving, and an
                                    // exception on one order stops the rest and is only logged.
                                    order.setOrderStatus(OrderStatus.CANCELED.getValue());
                                    SQLiteOrderBL.getInstance().saveOrder(order, true);
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //Parent predicate 
    private static boolean isParentlessGrab(OrderDetailGrab orderDetailGrab) {
        // Parentless means null or empty ParentID; this and the next predicate are exact
        // complements.
        return orderDetailGrab.getParentID() == null || orderDetailGrab.getParentID().isEmpty();
    }

    //Child predicate
    private static boolean hasParentGrab(OrderDetailGrab orderDetailGrab) {
        return orderDetailGrab.getParentID() != null && !orderDetailGrab.getParentID().isEmpty();
    }

    //Parent predicate
    private static boolean isParentlessGrabItem(OrderDetailGrab parent) {
        // Same rule as isParentlessGrab, used by createOrderDetails so both places split items
        // identically.
        return parent.getParentID() == null || parent.getParentID().isEmpty();
    }

    //Child predicate
    private static boolean hasParentGrabItem(OrderDetailGrab item) {
        return item.getParentID() != null && !item.getParentID().isEmpty();
    }
}
