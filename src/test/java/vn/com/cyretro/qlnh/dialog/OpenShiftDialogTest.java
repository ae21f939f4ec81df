package vn.com.cyretro.qlnh.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vn.com.cyretro.qlnh.DrawnScreen;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.TabletSession;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.object.ShiftRecord;

/**
 * A shift opened with its opening cash is the cashier's current shift (the dialog, each value
 * beside its label, is drawn to target/screens/open-shift.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenShiftDialogTest {

    @Test
    public void anOpenedShiftIsTheCurrentShift() throws Exception {
        TabletSession.login();
        TabletSession.sql("INSERT INTO Shift (ShiftID, ShiftName, StartTimeAsInt, EndTimeAsInt) VALUES ('sh1', 'Ca sang', 360, 840)");
        MainActivity activity = TabletSession.startMain();
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.show(activity.getSupportFragmentManager(), dialog.getTAG());
        TabletSession.idle();

        DrawnScreen.draw(dialog.getDialog().getWindow().getDecorView(), "open-shift");
        DrawnScreen.tap(dialog.getDialog().findViewById(R.id.tvMoneyFirstShift));
        DialogFragment keyboard = (DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("KeyboardGeneralDialog");
        ((EditText) keyboard.getDialog().findViewById(R.id.dialog_key_txtMoney)).setText("500000");
        TabletSession.click(keyboard.getDialog().findViewById(R.id.dialog_key_btnAccept));
        DrawnScreen.tap(dialog.getDialog().findViewById(R.id.dialog_key_btnAccept));

        ShiftRecord current = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        assertNotNull(current);
        assertEquals("sh1", current.getShiftID());
        assertEquals(500000, current.getOpeningCash(), 0);
    }
}
