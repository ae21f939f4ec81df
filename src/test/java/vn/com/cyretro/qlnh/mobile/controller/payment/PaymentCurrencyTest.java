/*
 * Drives one cash payment on the phone's payment screen from login to the change shown in dollars,
 * with a USD rate written into the options and loaded before the screen opens. After each tap,
 * MobileSession.settle runs so that the fragment or dialog looked up next is already there.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.mobile.MobileSession;

/**
 * Phone payment with a second currency (USD at 25,000); in a class of its own, as the currencies
 * it sets stay in the app's options for the rest of its JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCurrencyTest {

    /** With USD at 25,000, a finger on the USD row of the currency dialog shows the change in dollars. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeIsShownInTheCurrencyAFingerPicks() throws Exception {
        MobileSession.login();
        MobileSession.addItem("i1", "Pho", 50000);
        MobileSession.addTable("a1", "t1", "T1");
        String orderId = MobileSession.takeOrder(MobileSession.startMainScreen(), "T1");
        // The currency list is stored as a JSON array in the CurrencyConverter option, next to VND
        // as the main currency.
        MyApplication.getInstance().getDefaultDal().getCurrentDatabase().execSQL("INSERT INTO DBOption (DBOptionID, OptionID, OptionValue) VALUES ('o0', 'MainCurrency', 'VND'), ('o1', 'CurrencyConverter', ?)",
                new Object[]{"[{\"CurrencyID\":\"USD\",\"ExchangeRate\":25000,\"IsActive\":true}]"});
        // The options were written straight into SQLite, so they must be reloaded into
        // AppController before the payment screen opens, or the screen would not see the USD rate.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("KEY_ORDER", orderId)).setup().visible().get();
        MobileSession.settle();
        Fragment screen = payment.getSupportFragmentManager().findFragmentById(R.id.flPaymentContainer);
        // Cash must be picked first so that the "Customer pays" row can be tapped.
        DrawnScreen.tap(screen.getView().findViewById(R.id.btnPaymentByCash));
        MobileSession.settle();
        DrawnScreen.tap(screen.getView().findViewById(R.id.tvCustomerTakeAmount));
        MobileSession.settle();
        DialogFragment keypad = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TakeMoneyDialog");
        // The keys 1 then five 0s type 100,000 against the 50,000 bill.
        for (int key : new int[]{R.id.dialog_key_btnKey1, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey0}) {
            DrawnScreen.tap(keypad.getDialog().findViewById(key));
        }
        DrawnScreen.tap(keypad.getDialog().findViewById(R.id.btnAccept));
        MobileSession.settle();
        DrawnScreen.tap(screen.getView().findViewById(R.id.ivShowCurrencyConvertReturnAmount));
        MobileSession.settle();
        // The dialog is a child of the payment fragment, so it is found through its child manager
        // by its tag.
        DialogFragment currencies = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("ConvertCurrencyDialog");
        androidx.recyclerview.widget.RecyclerView rows = currencies.getDialog().findViewById(R.id.rcvCurrencyConvert);
        // Child 1 is the second row, the USD one.
        DrawnScreen.touch(rows.getChildAt(1));
        MobileSession.settle();
        DrawnScreen.draw(currencies.getDialog().getWindow().getDecorView(), "phone-change-currency");
        DrawnScreen.tap(currencies.getDialog().findViewById(R.id.btnAccept));
        MobileSession.settle();
        // The change is 100,000 − 50,000 = 50,000 VND, and 50,000 / 25,000 = 2, so the text shows
        // 2 USD.
        assertEquals("2 USD", ((TextView) screen.getView().findViewById(R.id.tvReturnMoney)).getText().toString());
    }
}
