/*
 * Checks the voucher code that VoucherCardBusiness generates and the invoice payment it builds
 * from a voucher carrying that code. The code is generated first and split on the app's separator
 * so each part can be checked. Its third part is then expected as the short code in the payment's
 * name.
 */
package vn.com.cyretro.qlnh.module.issuevoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import vn.com.cyretro.qlnh.common.AppCommon;

import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.module.ModuleSession;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;

/** Issuing a voucher card gives it a branch-and-date code; spending it pays by its short code. */
@RunWith(RobolectricTestRunner.class)
public class VoucherCardBusinessTest {

    @Test
    public void issuedCodeIsSpentUnderItsShortCode() {
        ModuleSession.login();
        VoucherCardBusiness business = VoucherCardBusiness.getInstance();
        // blockingGet waits for the generated code, so every check below sees a finished value.
        String code = business.generateVoucherCode().blockingGet();
        assertTrue(code, code.length() <= VoucherCardBusiness.MAXIMUM_VOUCHER_CODE_LENGTH);
        // Pattern.quote makes the separator match literally, because String.split takes a regular
        // expression and a separator such as a dot would otherwise match any character.
        String[] parts = code.split(Pattern.quote(AppCommon.getVoucherCodeSeparator()));
        assertEquals(code, 3, parts.length);
        assertEquals("CN1", parts[0]);
        assertEquals(6, parts[1].length());

        VoucherCard voucher = business.createNewVoucherCard();
        voucher.setVoucherCardCode(code);
        SAInvoice invoice = new SAInvoice();
        invoice.setRefID("r1");
        // 30 is the amount spent from the voucher. The payment is expected to carry it as its
        // amount, along with the invoice's RefID and the voucher's ID.
        SAInvoicePayment payment = business.createSAInvoicePaymentFromVoucher(30, voucher, invoice);
        assertEquals(PaymentType.VOUCHER.getValue(), payment.getPaymentType());
        assertEquals(30, payment.getAmount(), 0);
        assertEquals("r1", payment.getRefID());
        assertEquals("1 x " + parts[2], payment.getPaymentName());
        assertEquals(voucher.getVoucherCardID(), payment.getVoucherCardID());
    }
}
