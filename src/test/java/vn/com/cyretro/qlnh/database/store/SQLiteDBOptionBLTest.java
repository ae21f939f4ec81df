/*
 * Writes five number options through SQLiteDBOptionBL, loads every option into AppController as
 * the main screen does, and checks the CommonUtils formatting and rounding that follow from them.
 * The loaded options change static fields of CommonUtils, which outlive a test, so the @After step
 * puts back default option values and US separators.
 */
package vn.com.cyretro.qlnh.database.store;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.TestDatabase;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.DBOptionValues;

/**
 * The restaurant's options, saved in the DBOption table, are loaded as the main screen loads them
 * and then rule how amounts and quantities are written and rounded.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDBOptionBLTest {

    @Before
    public void freshDatabase() throws Exception {
        TestDatabase.fresh();
        // as the login leaves them
        CachedPreferences.getInstance().putString("Cache_BranchID", "branch-1");
        CachedPreferences.getInstance().putString("Cache_UserID", "user-1");
    }

    @After
    public void restoreDefaults() {
        // Without this reset, the comma decimal separator saved here would carry into later tests
        // in the same run.
        CommonUtils.dbOptionValues = new DBOptionValues();
        CommonUtils.decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
    }

    private static void saveOption(String optionID, String value) {
        DBOption option = new DBOption();
        option.setDBOptionID(CommonUtils.generateUuid());
        option.setOptionID(optionID);
        option.setOptionValue(value);
        option.setEditMode(EditMode.ADD.getValue());
        SQLiteDBOptionBL.getInstance().saveDBOption(option);
    }

    @Test
    public void loadedOptionsRuleFormattingAndRounding() throws Exception {
        saveOption("AmountDecimalDigits", "2");
        saveOption("QuantityDecimalDigits", "3");
        saveOption("GeneralDecimalSeparator", ",");
        saveOption("GeneralGroupSeparator", ".");
        saveOption("NumberNegativePattern", "1");

        // Saving the rows is not enough: the assertions below rely on the options being passed to
        // setDBOptions.
        AppController.getInstance().setDBOptions(SQLiteDBOptionBL.getInstance().getAllDBOption());

        // Group separator ".", decimal separator ",", two amount digits and a leading minus under
        // negative pattern 1 turn -1234.5 into -1.234,50.
        assertEquals("-1.234,50", CommonUtils.formatAmountFixed(-1234.5));
        // Three quantity digits: 1.23456 rounds up to 1.235 and is written with the comma
        // separator.
        assertEquals("1,235", CommonUtils.formatQuantity(1.23456));
        // The double nearest 2.345 lies just below it, yet the test expects 2.35 at two amount
        // digits.
        assertEquals(2.35, CommonUtils.roundAmount(2.345), 0);
    }
}
