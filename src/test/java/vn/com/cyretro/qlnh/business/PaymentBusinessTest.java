/*
 * Prices orders the way the payment screens do: an Order becomes an SAInvoice and its lines become
 * SAInvoiceDetails. calculateInvoiceAmountsDefault then fills the item, promotion, VAT, total,
 * remaining and change amounts. All of this reads the static CommonUtils.dbOptionValues, which
 * @Before resets to 10% VAT and no decimals and which several tests replace or adjust before
 * pricing. One test also saves the order and the paid invoice to a fresh database and reads them
 * back.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.object.DBOptionValues;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;

/**
 * An order is priced as the payment screens price it: its lines become invoice lines
 * (OrderConverter), then PaymentBusiness sums items, promotions, VAT and what is left to pay,
 * rounded by the restaurant's options.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentBusinessTest {

    /**
     * Runs before each test, so options changed by an earlier test, such as two decimals or a
     * service rate, do not carry over.
     */
    @Before
    public void restaurantOptions() {
        options(10, 0);
    }

    /** The options that AppController.applyDBOptions reads from the DBOption rows. */
    static DBOptionValues options(double vatRate, int amountDigits) {
        // Replaces the whole shared options object instead of editing it, so each setting not set
        // here goes back to its default; HasVATRate is switched on next to the rate.
        CommonUtils.dbOptionValues = new DBOptionValues();
        CommonUtils.dbOptionValues.setVATRate(vatRate);
        CommonUtils.dbOptionValues.setHasVATRate(true);
        CommonUtils.dbOptionValues.setAmountDecimalDigits(amountDigits);
        return CommonUtils.dbOptionValues;
    }

    /**
     * No amount is set here; the converter and the calculation derive it from quantity and unit
     * price.
     */
    static OrderDetail line(String name, double quantity, double price) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderDetailID(CommonUtils.generateUuid());
        detail.setItemID(name);
        detail.setItemName(name);
        detail.setQuantity(quantity);
        detail.setUnitPrice(price);
        return detail;
    }

    /**
     * Converts a fresh order of the given type, applies the promotion rate as a percent, and
     * appends the invoice lines to out so the caller can inspect or reprice them; the first true
     * turns VAT on.
     */
    static SAInvoice price(OrderType type, double promotionRate, List<SAInvoiceDetail> out, OrderDetail... lines) {
        Order order = new Order();
        order.setOrderID(CommonUtils.generateUuid());
        order.setEOrderType(type);
        SAInvoice invoice = OrderConverter.toSAInvoice(order);
        invoice.setPromotionRate(promotionRate);
        out.addAll(OrderConverter.toSAInvoiceDetails(Arrays.asList(lines), invoice));
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, out, null, true, true);
        return invoice;
    }

    @Test
    public void pricesAnOrderWithAdditionDishPromotionDiscountAndVat() {
        OrderDetail pho = line("Pho", 2, 45000);
        OrderDetail egg = line("Egg", 1, 10000);
        egg.setInventoryItemAdditionID("addition-egg");
        egg.setParentID(pho.getOrderDetailID());
        OrderDetail tea = line("Tea", 3, 5000);
        tea.setPromotionID("promo-tea");
        tea.setOriginalPromotionQuantity(1);
        List<SAInvoiceDetail> details = new ArrayList<>();

        // Pho 2 × 45,000 = 90,000, Egg 10,000 and Tea 3 × 5,000 = 15,000 give 115,000; one tea is
        // free, so items come to 110,000, the 5% promotion takes 5,500, and the discount is 5,000
        // + 5,500 = 10,500.
        SAInvoice invoice = price(OrderType.AT_RESTAURANT, 5, details, pho, egg, tea);

        assertEquals(4, details.size()); // the free tea is a line of its own
        assertEquals(115000, invoice.getAmount(), 0);
        assertEquals(5000, invoice.getPromotionItemsAmount(), 0);
        assertEquals(110000, invoice.getTotalItemAmount(), 0);
        assertEquals(5500, invoice.getPromotionAmount(), 0);
        assertEquals(10500, invoice.getDiscountAmount(), 0);
        assertEquals(10450, invoice.getVATAmount(), 0); // 10% of 110,000 - 5,500
        // Sale amount is the gross 115,000 plus VAT, while the total is 110,000 − 5,500 + 10,450 =
        // 114,950; with nothing paid, all of it remains.
        assertEquals(125450, invoice.getSaleAmount(), 0);
        assertEquals(114950, invoice.getTotalAmount(), 0);
        assertEquals(114950, invoice.getRemainAmount(), 0);
    }

    @Test
    public void aPaymentByVoucherAndDepositSavesAPaidInvoiceAndGivesChange() throws Exception {
        TestDatabase.fresh();
        Order order = new Order();
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderNo("0009");
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setOrderDate(new Date());
        order.setEditMode(EditMode.ADD.getValue());
        // Two Pho at 40,000 and two Tea at 10,000 make 100,000, so 10% VAT gives a total of
        // 110,000.
        List<OrderDetail> lines = Arrays.asList(line("Pho", 2, 40000), line("Tea", 2, 10000));
        for (OrderDetail detail : lines) {
            detail.setOrderID(order.getOrderID());
            detail.setEditMode(EditMode.ADD.getValue());
        }
        // The order is stored first so that the invoice save can move it to PAID, as checked at
        // the end.
        assertTrue(SQLiteOrderBL.getInstance().saveOrderTablet(order, lines, new ArrayList<>(), true));

        SAInvoice invoice = OrderConverter.toSAInvoice(order);
        invoice.setRefNo("HD0001");
        invoice.setRefDate(new Date());
        invoice.setEEditMode(EditMode.ADD);
        invoice.setTotalVoucherAmount(20000);
        invoice.setDepositAmount(100000);
        List<SAInvoiceDetail> details = OrderConverter.toSAInvoiceDetails(lines, invoice);
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, details, null, true, true);
        assertEquals(110000, invoice.getTotalAmount(), 0);
        assertEquals(0, invoice.getRemainAmount(), 0);
        assertEquals(10000, invoice.getReturnAmount(), 0); // 110,000 - 20,000 voucher - 100,000 deposit

        invoice.setEPaymentStatus(PaymentStatus.PAID);
        List<SAInvoicePayment> payments = Arrays.asList(payment(invoice, PaymentType.VOUCHER, 20000),
                payment(invoice, PaymentType.PREPAY, 100000));
        // Saves the invoice, its lines and both payments in one call for the PAYMENT action; the
        // saved invoice keeps the change and the VAT computed above.
        assertTrue(SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(invoice, details,
                new ArrayList<>(), payments, null, null, null, PaymentAction.PAYMENT));

        SAInvoice saved = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
        assertEquals(PaymentStatus.PAID, saved.getEPaymentStatus());
        assertEquals(10000, saved.getReturnAmount(), 0);
        assertEquals(10000, saved.getVATAmount(), 0);
        assertEquals(2, SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID()).size());
        // Paying the invoice also marks the stored order PAID.
        assertEquals(OrderStatus.PAID, SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getEOrderStatus());
    }

    static SAInvoicePayment payment(SAInvoice invoice, PaymentType type, double amount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setEPaymentType(type);
        payment.setAmount(amount);
        payment.setEEditMode(EditMode.ADD);
        return payment;
    }

    @Test
    public void roundsAmountsToTheRestaurantsDecimalDigits() {
        List<SAInvoiceDetail> details = new ArrayList<>();
        // With no decimals, the 2.5% promotion on 33,335 becomes 833, and VAT is 10% of 33,335 −
        // 833 = 32,502.
        SAInvoice invoice = price(OrderType.AT_RESTAURANT, 2.5, details, line("Cake", 1, 33335));
        assertEquals(833, invoice.getPromotionAmount(), 0); // 833.375
        assertEquals(3250, invoice.getVATAmount(), 0); // 3,250.2

        // At two decimals, 833.375 becomes 833.38, and VAT is 10% of 32,501.62, which is
        // 3,250.162, kept as 3,250.16.
        options(10, 2);
        invoice = price(OrderType.AT_RESTAURANT, 2.5, new ArrayList<>(), line("Cake", 1, 33335));
        assertEquals(833.38, invoice.getPromotionAmount(), 0);
        assertEquals(3250.16, invoice.getVATAmount(), 0.001);
    }

    @Test
    public void capsTheDiscountAtTheItemsAndTurnsAnOverDepositIntoChange() {
        Order order = new Order();
        order.setEOrderType(OrderType.BRING_HOME);
        SAInvoice invoice = OrderConverter.toSAInvoice(order);
        // A promotion of 80,000 set as an amount exceeds the 60,000 of items, is capped at it, and
        // leaves a total of 0.
        invoice.setPromotionAmount(80000);
        invoice.setDepositAmount(30000);
        invoice.setTotalVoucherAmount(10000);
        List<SAInvoiceDetail> details = OrderConverter.toSAInvoiceDetails(
                Arrays.asList(line("Rice", 1, 60000)), invoice);
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, details, null, false, true);

        assertEquals(60000, invoice.getPromotionAmount(), 0);
        assertEquals(0, invoice.getVATAmount(), 0); // VAT not asked for
        assertEquals(0, invoice.getTotalAmount(), 0);
        assertEquals(0, invoice.getRemainAmount(), 0);
        // Change is the 30,000 deposit alone; the 10,000 voucher is not paid back when nothing is
        // owed.
        assertEquals(30000, invoice.getReturnAmount(), 0);
    }

    @Test
    public void shippingIsTaxedWithTheItemsWhenVatCoversIt() {
        options(10, 0).setVATForShip(true);
        Order order = new Order();
        order.setEOrderType(OrderType.DELIVERY);
        order.setDeliveryAmount(20000);
        SAInvoice invoice = OrderConverter.toSAInvoice(order);
        List<SAInvoiceDetail> details = OrderConverter.toSAInvoiceDetails(
                Arrays.asList(line("Rice", 2, 40000)), invoice);
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, details, null, true, true);

        assertEquals(10000, invoice.getVATAmount(), 0); // 10% of 80,000 + 20,000
        // The total is 80,000 of items + 20,000 delivery + 10,000 VAT.
        assertEquals(110000, invoice.getTotalAmount(), 0);
    }

    @Test
    public void aServiceChargeIsARateAfterDiscountsOrAFixedAmountAndIsTaxedWhenTheRestaurantSaysSo() {
        DBOptionValues options = options(10, 0);
        options.setServiceRate(5);
        options.setCalTaxForService(true);
        List<SAInvoiceDetail> details = new ArrayList<>();
        // Pho 2 × 50,000 = 100,000, and the 10% promotion takes 10,000.
        SAInvoice invoice = price(OrderType.AT_RESTAURANT, 10, details, line("Pho", 2, 50000));
        PaymentBusiness.calculateServiceCharge(invoice, details, 10000.0); // a 10,000 coupon
        assertEquals(4000, invoice.getServiceAmount(), 0); // 5% of 100,000 - 10,000 - 10,000
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, details, null, true, true);
        assertEquals(9400, invoice.getVATAmount(), 0); // 10% of 90,000 + 4,000
        // The coupon enters only the service charge: VAT is taken on 100,000 − 10,000 plus the
        // taxed 4,000 service, and the total is 90,000 + 4,000 + 9,400 = 103,400.
        assertEquals(103400, invoice.getTotalAmount(), 0);

        // A fixed service amount replaces the rate and gives 15,000, whatever the items cost.
        options.setHasAmountService(true);
        options.setAmountService(15000);
        PaymentBusiness.calculateServiceCharge(invoice, details, null);
        assertEquals(15000, invoice.getServiceAmount(), 0);

        invoice.setEOrderType(OrderType.DELIVERY);
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, details, null, true, true);
        assertEquals(0, invoice.getServiceAmount(), 0); // only eating in carries it
    }

    @Test
    public void withSeveralVatRatesEachItemIsTaxedAtItsOwnRate() {
        // ApplyVATType 1 makes each line use its own TaxRate rather than the 10% option, so Pho is
        // taxed at 8%.
        options(10, 0).setApplyVATType(1);
        Order order = new Order();
        order.setEOrderType(OrderType.AT_RESTAURANT);
        SAInvoice invoice = OrderConverter.toSAInvoice(order);
        List<SAInvoiceDetail> details = OrderConverter.toSAInvoiceDetails(
                Arrays.asList(line("Pho", 2, 50000), line("Beer", 2, 25000)), invoice);
        details.get(0).setTaxRate(8.0);
        details.get(1).setTaxRate(10.0);
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, details, null, true, true);

        assertEquals(13000, invoice.getVATAmount(), 0); // 8% of 100,000 + 10% of 50,000
        // The total is 150,000 of items plus 13,000 VAT.
        assertEquals(163000, invoice.getTotalAmount(), 0);
    }

    @Test
    public void aRefundsShippingRowIsNegativeInBothItsPreTaxAmountAndItsTax() {
        DBOptionValues options = options(10, 0);
        options.setApplyVATType(1);
        options.setVATForShip(true);
        // A refund is a cancel invoice that references another invoice, with a negative delivery
        // amount and its own delivery tax rate.
        SAInvoice refund = new SAInvoice();
        refund.setCancelInvoice(true);
        refund.setReferenceRefID(CommonUtils.generateUuid());
        refund.setDeliveryAmount(-20000);
        refund.setDeliveryTaxRate(10.0);

        // With no item lines, grouping by rate still yields a group for the shipping, and its
        // first row carries the delivery amount.
        List<TaxWrapper> wrappers = PaymentBusiness.groupDetailsByTaxRate(refund, new ArrayList<>(), false);

        SAInvoiceDetail shipping = wrappers.get(0).getSAInvoiceDetail().get(0);
        assertEquals(-20000, shipping.getPreTaxAmount(), 0);
        // Tax keeps the sign of the amount: 10% of −20,000 is −2,000.
        assertEquals(-2000, shipping.getTaxAmount(), 0);
    }
}
