/*
 * Saves invoices through SQLiteSAInvoiceBL for an order made by SQLiteOrderBLTest.newOrder, then
 * reads back the invoice, its lines and payments, the order's status and the invoice number. The
 * first test pays the whole bill in one call to saveSAInvoiceQS; the second saves an unpaid draft
 * twice through saveSAInvoice and marks the order for refresh in between. The branch preference is
 * set before each test, after the database is reset.
 */
package vn.com.cyretro.qlnh.database.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * A paid invoice is saved with its lines and payment, as the payment screens save it, and closes
 * its order.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteSAInvoiceBLTest {

    @Before
    public void freshDatabase() throws Exception {
        TestDatabase.fresh();
        // Set after the reset, as the login leaves it.
        CachedPreferences.getInstance().putString("Cache_BranchID", "branch-1");
    }

    @Test
    public void paidInvoiceIsSavedWithItsLinesAndPaymentAndClosesTheOrder() throws Exception {
        Order order = SQLiteOrderBLTest.newOrder("table-1");
        String refID = CommonUtils.generateUuid();
        SAInvoice invoice = new SAInvoice();
        invoice.setRefID(refID);
        // Takes the next invoice number before the save; on a fresh database it is 000001, as the
        // later assertion shows.
        invoice.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());
        invoice.setOrderID(order.getOrderID());
        invoice.setOrderType(OrderType.AT_RESTAURANT.getValue());
        invoice.setEPaymentStatus(PaymentStatus.PAID);
        // Paid in full: the total, the one line and the one payment are all 50000.
        invoice.setTotalAmount(50000);
        invoice.setEEditMode(EditMode.ADD);
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setRefDetailID(CommonUtils.generateUuid());
        detail.setRefID(refID);
        detail.setItemID("item-1");
        detail.setItemName("Pho");
        detail.setQuantity(2d);
        detail.setAmount(50000);
        detail.setEEditMode(EditMode.ADD);
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        payment.setRefID(refID);
        payment.setPaymentType(1);
        payment.setAmount(50000d);
        payment.setEEditMode(EditMode.ADD);

        // Only lines and payments are passed; the null lists and the last false are left unused by
        // this test.
        assertTrue(SQLiteSAInvoiceBL.getInstance().saveSAInvoiceQS(invoice, Collections.singletonList(detail), null,
                Collections.singletonList(payment), null, null, false));

        assertEquals("000001", SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refID).getRefNo());
        assertEquals(1, SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(refID).size());
        assertEquals(50000, SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID).get(0).getAmount(), 0);
        // An invoice now exists for the order.
        assertTrue(SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID()));
        // Saving a paid invoice moves the order to PAID.
        assertEquals(OrderStatus.PAID.getValue(), SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID()));
        // the invoice number series moved on
        assertEquals("000002", SQLiteOrderBL.getInstance().getInvoiceNo());
    }

    @Test
    public void aDraftSavedAgainAfterItsOrderChangedKeepsItsLines() throws Exception {
        Order order = SQLiteOrderBLTest.newOrder("table-1");
        String refID = CommonUtils.generateUuid();
        SAInvoice invoice = new SAInvoice();
        invoice.setRefID(refID);
        invoice.setOrderID(order.getOrderID());
        invoice.setOrderType(OrderType.AT_RESTAURANT.getValue());
        // An unpaid draft: NOT_PAY here and SAVE_DRAFF at the save, with an empty payment list.
        invoice.setEPaymentStatus(PaymentStatus.NOT_PAY);
        invoice.setEEditMode(EditMode.ADD);
        SAInvoiceDetail detail = new SAInvoiceDetail();
        detail.setRefDetailID(CommonUtils.generateUuid());
        detail.setRefID(refID);
        detail.setItemID("item-1");
        detail.setItemName("Pho");
        detail.setQuantity(2d);
        detail.setOutwardPrice(25000);
        detail.setEEditMode(EditMode.ADD);
        // First save in ADD mode, with the order passed along.
        assertTrue(SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, order, Collections.singletonList(detail),
                Collections.emptyList(), null, null, false, PaymentAction.SAVE_DRAFF, null, null, false));

        // the order changed after the draft, and the draft is saved again with the same line
        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
        // Invoice and line already exist, so both switch to EDIT; the line keeps the same
        // RefDetailID.
        invoice.setEEditMode(EditMode.EDIT);
        detail.setEEditMode(EditMode.EDIT);
        // Same call as before; only the edit modes and the order's refresh flag differ.
        assertTrue(SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, order, Collections.singletonList(detail),
                Collections.emptyList(), null, null, false, PaymentAction.SAVE_DRAFF, null, null, false));

        // Exactly one line: the second save neither drops the line nor adds a copy of it.
        assertEquals(1, SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(refID).size());
    }
}
