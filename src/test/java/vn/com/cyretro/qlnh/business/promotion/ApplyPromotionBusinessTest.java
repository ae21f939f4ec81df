package vn.com.cyretro.qlnh.business.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * The conditions a promotion is checked against before the payment screen applies it, and the
 * invoice discount it then gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyPromotionBusinessTest {

    static Promotion invoiceDiscount(float conditionAmount) {
        Promotion promotion = new Promotion();
        promotion.setPromotionID("p1");
        promotion.setPromotionName("Happy hour");
        promotion.setEPromotionType(PromotionType.DISCOUNT_INVOICE);
        promotion.setEConditionType(ConditionType.AMOUNT);
        promotion.setConditionAmount(conditionAmount);
        return promotion;
    }

    static ApplyPromotionBusiness on(SAInvoice invoice, Customer customer) {
        return new ApplyPromotionBusiness(invoice, new ArrayList<>(), customer, RuntimeEnvironment.getApplication(),
                new ArrayList<>());
    }

    @Test
    public void anAmountConditionNeedsTheItemsAfterTaxToReachIt() {
        SAInvoice invoice = new SAInvoice();
        invoice.setTotalItemAmountAfterTax(99999);
        assertFalse(on(invoice, null).checkPromotionCanApply(invoiceDiscount(100000), false));
        invoice.setTotalItemAmountAfterTax(100000);
        assertTrue(on(invoice, null).checkPromotionCanApply(invoiceDiscount(100000), false));
    }

    @Test
    public void aMemberLevelPromotionIsOnlyForThatLevel() {
        SAInvoice invoice = new SAInvoice();
        invoice.setTotalItemAmountAfterTax(500000);
        Promotion gold = invoiceDiscount(0);
        gold.setEPromotionObject(PromotionTarget.MEMBER_LEVEL);
        gold.setMemberLevelName("Gold");
        Customer silver = new Customer();
        silver.setMemberLevelName("Silver");
        Customer member = new Customer();
        member.setMemberLevelName("Gold");

        assertFalse(on(invoice, null).checkPromotionCanApply(gold, false));
        assertFalse(on(invoice, silver).checkPromotionCanApply(gold, false));
        assertTrue(on(invoice, member).checkPromotionCanApply(gold, false));
    }

    @Test
    public void anInvoiceDiscountIsARateOfTheItemsOrAnAmountCappedAtThem() {
        SAInvoice invoice = new SAInvoice();
        invoice.setTotalItemAmount(200000);
        Promotion rate = invoiceDiscount(0);
        rate.setDiscountRate(15);
        on(invoice, null).applyDiscountInvoicePromotion(rate);
        assertEquals(30000, invoice.getPromotionAmount(), 0);
        assertEquals("p1", invoice.getPromotionID());

        Promotion amount = invoiceDiscount(0);
        amount.setDiscountAmount(250000);
        on(invoice, null).applyDiscountInvoicePromotion(amount);
        assertEquals(200000, invoice.getPromotionAmount(), 0);
    }
}
