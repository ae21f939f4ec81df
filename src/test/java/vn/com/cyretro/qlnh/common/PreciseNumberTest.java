/*
 * Checks that PreciseNumber's static operations and running total give the decimal results a
 * person would write, and that round() follows the amount digits in the static options, which
 * @After resets.
 */
package vn.com.cyretro.qlnh.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.com.cyretro.qlnh.object.DBOptionValues;

/**
 * Line amounts, totals and tax shares are reckoned in decimals, as written, not in binary doubles.
 */
@RunWith(RobolectricTestRunner.class)
public class PreciseNumberTest {

    @After
    public void restoreDefaults() {
        CommonUtils.dbOptionValues = new DBOptionValues();
    }

    @Test
    public void reckonsInDecimals() {
        // In plain doubles 1.1 × 3 and 0.1 + 0.2 land slightly off 3.3 and 0.3; these expect the
        // exact decimals.
        assertEquals(3.3, PreciseNumber.multiply(1.1, 3).getValue(), 0);
        assertEquals(0.3, PreciseNumber.add(0.1, 0.2).getValue(), 0);
        assertEquals(0.2, PreciseNumber.subtract(0.3, 0.1).getValue(), 0);
        // the tax share of 110 with tax included at 10 %
        assertEquals(10, PreciseNumber.of(110).divideBy(1.1).multiplyBy(0.1).getValue(), 0);
    }

    @Test
    public void keepsARunningTotalAndRoundsItAsTheRestaurant() {
        CommonUtils.dbOptionValues.setAmountDecimalDigits(0);
        PreciseNumber total = PreciseNumber.createZero();
        total.addValue(0.1);
        total.addValue(0.2);
        assertEquals("0.3", total.toString());
        // 10 ÷ 3 × 3 comes back to 10 after rounding at 0 digits.
        assertEquals(10, PreciseNumber.divide(10, 3).multiplyBy(3).round(), 0);
        total.addValue(2.2);
        // 0.1 + 0.2 + 2.2 = 2.5, which rounds half up to 3 at 0 digits.
        assertEquals(3, total.round(), 0);
    }
}
