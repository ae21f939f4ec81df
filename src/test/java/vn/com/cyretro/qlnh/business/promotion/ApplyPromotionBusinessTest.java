/*
 * Builds invoices, customers and promotions in memory, then asks ApplyPromotionBusiness whether a
 * promotion can apply or applies it, and reads back the invoice fields or detail lines it changed.
 * on() wraps an invoice with empty lists and the Robolectric application for the checks that need
 * no database. Only the buy-one-get-one test seeds the database, because its group condition and
 * gift dishes are read from tables.
 */
package vn.com.cyretro.qlnh.business.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.enums.BuyItemCondition;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.GiftItemCondition;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

/**
 * The conditions a promotion is checked against before the payment screen applies it, and the
 * invoice discount it then gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyPromotionBusinessTest {

    /**
     * Every promotion built here has the ID p1, which the discount test reads back; a condition
     * amount of 0 leaves the amount out of a test's outcome.
     */
    static Promotion invoiceDiscount(float conditionAmount) {
        Promotion promotion = new Promotion();
        promotion.setPromotionID("p1");
        promotion.setPromotionName("Happy hour");
        promotion.setEPromotionType(PromotionType.DISCOUNT_INVOICE);
        promotion.setEConditionType(ConditionType.AMOUNT);
        promotion.setConditionAmount(conditionAmount);
        return promotion;
    }

    /**
     * Uses empty detail and final lists, so only the invoice totals and the customer affect the
     * checks.
     */
    static ApplyPromotionBusiness on(SAInvoice invoice, Customer customer) {
        return new ApplyPromotionBusiness(invoice, new ArrayList<>(), customer, RuntimeEnvironment.getApplication(),
                new ArrayList<>());
    }

    @Test
    public void anAmountConditionNeedsTheItemsAfterTaxToReachIt() {
        SAInvoice invoice = new SAInvoice();
        // 99999 is one below the threshold and fails; at exactly 100000 the check passes, so
        // reaching the amount is enough.
        invoice.setTotalItemAmountAfterTax(99999);
        assertFalse(on(invoice, null).checkPromotionCanApply(invoiceDiscount(100000), false));
        invoice.setTotalItemAmountAfterTax(100000);
        assertTrue(on(invoice, null).checkPromotionCanApply(invoiceDiscount(100000), false));
    }

    @Test
    public void aMemberLevelPromotionIsOnlyForThatLevel() {
        SAInvoice invoice = new SAInvoice();
        invoice.setTotalItemAmountAfterTax(500000);
        // The condition amount is 0 and the total is 500000, so only the member level decides.
        Promotion gold = invoiceDiscount(0);
        gold.setEPromotionObject(PromotionTarget.MEMBER_LEVEL);
        gold.setMemberLevelName("Gold");
        Customer silver = new Customer();
        silver.setMemberLevelName("Silver");
        Customer member = new Customer();
        member.setMemberLevelName("Gold");

        // With no customer the check fails, and a Silver member fails too.
        assertFalse(on(invoice, null).checkPromotionCanApply(gold, false));
        assertFalse(on(invoice, silver).checkPromotionCanApply(gold, false));
        assertTrue(on(invoice, member).checkPromotionCanApply(gold, false));
    }

    @Test
    public void anInvoiceDiscountIsARateOfTheItemsOrAnAmountCappedAtThem() {
        SAInvoice invoice = new SAInvoice();
        // The discount is taken from TotalItemAmount, not from the after-tax total used by the
        // condition checks.
        invoice.setTotalItemAmount(200000);
        Promotion rate = invoiceDiscount(0);
        // 15 % of 200000 gives 30000.
        rate.setDiscountRate(15);
        on(invoice, null).applyDiscountInvoicePromotion(rate);
        assertEquals(30000, invoice.getPromotionAmount(), 0);
        assertEquals("p1", invoice.getPromotionID());

        Promotion amount = invoiceDiscount(0);
        // 250000 is more than the 200000 of items, so the discount is capped at 200000; since the
        // same invoice is used, the result replaces the earlier 30000 rather than adding to it.
        amount.setDiscountAmount(250000);
        on(invoice, null).applyDiscountInvoicePromotion(amount);
        assertEquals(200000, invoice.getPromotionAmount(), 0);
    }

    /**
     * The line amount is quantity × unit price, so for example 2 × 50000 = 100000.
     */
    static SAInvoiceDetail line(String itemID, double quantity, double unitPrice) {
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setRefDetailID("d-" + itemID);
        detail.setItemID(itemID);
        detail.setQuantity(quantity);
        detail.setUnitPrice(unitPrice);
        detail.setAmount(quantity * unitPrice);
        return detail;
    }

    @Test
    public void buyOneGetOneOverAGroupGivesHalfTheUnitsWhenEveryGiftDishIsAlsoBought() throws Exception {
        // buy 1 get 1 on the whole category, every dish of it a gift: 2 Pho and 2 Tra da give 2 free
        TabletSession.login();
        TabletSession.restaurant();
        // Puts every item in category c1, so the group condition on c1 covers both dishes.
        TabletSession.sql("UPDATE InventoryItem SET InventoryItemMenuCategoryID = 'c1'");
        // Sets the buy side: 1 unit from category c1 for promotion p2.
        TabletSession.sql("INSERT INTO PromotionQuantityCondition (PromotionQuantityConditionID, PromotionID, Quantity, InventoryItemCategoryID) VALUES ('q1', 'p2', 1, 'c1')");
        // Each gift dish, i1 and i2, is given 1 unit at a time.
        TabletSession.sql("INSERT INTO PromotionDetailByItem (PromotionDetailID, PromotionID, InventoryItemID, Quantity, SortOrder, PromotionName) VALUES ('g1', 'p2', 'i1', 1, 1, 'Buy 1 get 1')");
        TabletSession.sql("INSERT INTO PromotionDetailByItem (PromotionDetailID, PromotionID, InventoryItemID, Quantity, SortOrder, PromotionName) VALUES ('g2', 'p2', 'i2', 1, 2, 'Buy 1 get 1')");
        Promotion promotion = new Promotion();
        promotion.setPromotionID("p2");
        promotion.setPromotionName("Buy 1 get 1");
        promotion.setEPromotionType(PromotionType.BUY_N_DONATE_M);
        promotion.setEBuyItemCondition(BuyItemCondition.GROUP);
        promotion.setEGiftItemCondition(GiftItemCondition.DONATE_ALL);
        List<SAInvoiceDetail> details = new ArrayList<>();
        details.add(line("i1", 2, 50000));
        details.add(line("i2", 2, 5000));

        // The process callback is a proxy that returns null from every call.
        new ApplyPromotionBusiness(new SAInvoice(), details, null, RuntimeEnvironment.getApplication(), new ArrayList<>())
                .applyBuyMDonateNPromotion(promotion, (IPromotionHandler.IApplyPromotionProcess) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[]{IPromotionHandler.IApplyPromotionProcess.class}, (proxy, method, args) -> null));

        // Adds up the quantities of the lines marked PROMOTION_BY_DISH, which the apply step added
        // to the details list; 4 units bought should give 2.
        double free = 0;
        for (SAInvoiceDetail detail : details) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                free += detail.getQuantity();
            }
        }
        assertEquals(2, free, 0);
    }
}
