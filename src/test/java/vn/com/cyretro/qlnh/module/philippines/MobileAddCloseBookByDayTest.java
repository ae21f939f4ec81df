package vn.com.cyretro.qlnh.module.philippines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.mobile.MobileSession;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileAddCloseBookByDayActivity;
import vn.com.cyretro.qlnh.module.philippines.ui.phone.MobileCloseBookActivity;
import vn.com.cyretro.qlnh.sync.CloudSession;

/**
 * A new day close book, added from the phone's list of day close books, shows the cash and card
 * taken in the shifts closed since the last one, and their discounts.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileAddCloseBookByDayTest {

    @Test
    public void aNewDayCloseBookShowsTheCashAndCardOfItsShifts() throws Exception {
        RuntimeEnvironment.setQualifiers(MobileSession.PHONE);
        MobileSession.login();
        closedShiftWithTakings(MobileSession.USER_ID, MobileSession.BRANCH_ID);
        Activity list = Robolectric.buildActivity(MobileCloseBookActivity.class, new Intent()
                .putExtra(MobileCloseBookActivity.KEY_CLOSE_BOOK_TYPE, CloseBookType.CLOSE_BOOK_DAY.getValue())).setup().visible().get();

        list.findViewById(R.id.btnAdd).performClick();
        Intent[] started = new Intent[1];
        CloudSession.await(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null);
        Activity add = Robolectric.buildActivity(MobileAddCloseBookByDayActivity.class, started[0]).setup().visible().get();

        assertEquals("100,000", ((TextView) add.findViewById(R.id.tvCashAmountValue)).getText().toString());
        assertEquals("250,000", ((TextView) add.findViewById(R.id.tvBankCardAmountValue)).getText().toString());
        assertEquals("25,000", ((TextView) add.findViewById(R.id.tvSCDiscountAmountValue)).getText().toString());
    }

    /**
     * A shift of the user with an invoice paid 100,000 in cash and one paid 250,000 by card (with a
     * 25,000 senior discount), closed: its close book is the one that closing the shift makes.
     */
    static void closedShiftWithTakings(String userId, String branchId) {
        sql("INSERT INTO ShiftRecord (ShiftRecordID, UserID, BranchID, StartTime, EndTime, OpeningCash) VALUES ('s1', ?, ?, datetime('now', '-3 hours'), datetime('now', '-1 hours'), 500000)", userId, branchId);
        sql("INSERT INTO SAInvoice (RefID, RefNo, RefDate, ShiftRecordID, PaymentStatus, OrderType, TotalAmount, BranchID, PromotionName, DiscountType, PromotionAmount) VALUES "
                + "('r1', '000001', datetime('now', '-2 hours'), 's1', 3, 1, 100000, ?, NULL, 0, 0), ('r2', '000002', datetime('now', '-2 hours'), 's1', 3, 1, 250000, ?, 'Senior', 2, 25000)", branchId, branchId);
        sql("INSERT INTO SAInvoiceDetail (RefDetailID, RefID, ItemID, ItemName, Quantity, UnitPrice, Amount, PreTaxAmount, TaxAmount, TaxRate, RefDetailType, InventoryItemType, SortOrder) VALUES "
                + "('d1', 'r1', 'i1', 'Pho', 2, 50000, 100000, 100000, 0, 0, 1, 1, 1), ('d2', 'r2', 'i1', 'Pho', 5, 50000, 250000, 250000, 0, 0, 1, 1, 1)");
        sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, PaymentName) VALUES ('p1', 'r1', 1, 100000, 'Cash')");
        sql("INSERT INTO SAInvoicePayment (SAInvoicePaymentID, RefID, PaymentType, Amount, CardID, CardName, PaymentName) VALUES ('p2', 'r2', 2, 250000, 'c1', 'Visa', 'Visa')");
        SQLiteCloseBookBL.getInstance().closeBookShift("s1");
    }

    private static void sql(String statement, Object... args) {
        MSDBManager.getSingleton().getDatabase().execSQL(statement, args);
    }
}
