/*
 * Each test sets the digit counts, separators, negative pattern or date format in the static
 * CommonUtils option objects, then checks how amounts, quantities and dates are written and read
 * back. Because those objects are static and outlive a test, @After puts back a new DBOptionValues
 * and US symbols.
 */
package vn.com.cyretro.qlnh.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import vn.com.cyretro.qlnh.object.DBOptionValues;

/**
 * The number and date rules every screen writes amounts, quantities and dates by: rounding,
 * separators, the negative pattern and the date format of the restaurant's options.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @After
    public void restoreDefaults() {
        // Without this reset, separators and digit counts changed by one test would leak into the
        // next.
        CommonUtils.dbOptionValues = new DBOptionValues();
        CommonUtils.decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
    }

    @Test
    public void roundsAmountsHalfUpAtTheAmountDigits() {
        CommonUtils.dbOptionValues.setAmountDecimalDigits(0);
        // Halves round away from zero: -2.5 gives -3, not -2.
        assertEquals(3, CommonUtils.roundAmount(2.5), 0);
        assertEquals(-3, CommonUtils.roundAmount(-2.5), 0);
        assertEquals(2, CommonUtils.roundAmount(2.49), 0);
        CommonUtils.dbOptionValues.setAmountDecimalDigits(2);
        // 1.005 and 2.675 lie just below the half in binary; the written decimal is what counts
        assertEquals(1.01, CommonUtils.roundAmount(1.005), 0);
        assertEquals(2.68, CommonUtils.roundAmount(2.675), 0);
    }

    @Test
    public void writesNegativeNumbersByTheNegativePattern() {
        CommonUtils.dbOptionValues.setAmountDecimalDigits(2);
        // The array index is the pattern number, from 0 to 4.
        String[] expected = {"(1,234.50)", "-1,234.50", "- 1,234.50", "1,234.50-", "1,234.50 -"};
        for (int pattern = 0; pattern < expected.length; pattern++) {
            CommonUtils.dbOptionValues.setNumberNegativePattern(pattern);
            assertEquals(expected[pattern], CommonUtils.formatAmountFixed(-1234.5));
        }
        // what rounds to zero carries no sign
        CommonUtils.dbOptionValues.setNumberNegativePattern(0);
        assertEquals("0.00", CommonUtils.formatAmountFixed(-0.001));
    }

    @Test
    public void readsBackWhatItWritesWithTheRestaurantSeparators() {
        // These symbols are changed in place and restored in @After.
        CommonUtils.decimalFormatSymbols.setDecimalSeparator(',');
        CommonUtils.decimalFormatSymbols.setGroupingSeparator('.');
        CommonUtils.dbOptionValues.setAmountDecimalDigits(2);
        CommonUtils.dbOptionValues.setQuantityDecimalDigits(2);
        CommonUtils.dbOptionValues.setNumberNegativePattern(0);

        // -1234567.891 rounds to 2 digits as 1234567.89, and pattern 0 wraps it in parentheses.
        assertEquals("(1.234.567,89)", CommonUtils.formatAmountFixed(-1234567.891));
        assertEquals(-1234567.89, CommonUtils.parseDouble("(1.234.567,89)"), 0);
        assertEquals("1,5", CommonUtils.formatQuantity(1.5));
        assertEquals(1.5, CommonUtils.parseDouble("1,5"), 0);
        // Empty text and text that is not a number both read as 0.
        assertEquals(0, CommonUtils.parseDouble(""), 0);
        assertEquals(0, CommonUtils.parseDouble("abc"), 0);
    }

    @Test
    public void writesDatesInTheRestaurantDateFormat() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from zero, so the MARCH constant is used here.
        calendar.set(2026, Calendar.MARCH, 5, 14, 30, 0);
        // The default format gives day, month, year; after "m/d/Y" the month comes first.
        assertEquals("05/03/2026", DateUtils2.formatDateShort(calendar.getTime()));
        CommonUtils.dbOptionValues.setFormatDateOption("m/d/Y");
        assertEquals("03/05/2026", DateUtils2.formatDateShort(calendar.getTime()));
    }
}
