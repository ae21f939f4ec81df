/*
 * Checks OrderDetailDiff.hasNoChanges, which compares two lists of order lines by id and quantity.
 */
package app.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import vn.com.cyretro.qlnh.object.OrderDetail;

/** The check the order screen makes before saving over an order that another device changed. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailDiffTest {

    /**
     * Sets only the id and the quantity, the two values the comparison is checked against here.
     */
    private static OrderDetail line(String id, double quantity) {
        OrderDetail detail = new OrderDetail();
        detail.setOrderDetailID(id);
        detail.setQuantity(quantity);
        return detail;
    }

    @Test
    public void onlyTheSameLinesWithTheSameQuantitiesCountAsUnchanged() {
        // Reordered lines count as unchanged. A changed quantity, an extra line on either side,
        // and null against an empty list all count as changes.
        assertTrue(OrderDetailDiff.hasNoChanges(Arrays.asList(line("a", 2), line("b", 1)), Arrays.asList(line("b", 1), line("a", 2))));
        assertFalse(OrderDetailDiff.hasNoChanges(Arrays.asList(line("a", 2)), Arrays.asList(line("a", 3))));
        assertFalse(OrderDetailDiff.hasNoChanges(Arrays.asList(line("a", 2)), Arrays.asList(line("a", 2), line("b", 1))));
        assertFalse(OrderDetailDiff.hasNoChanges(Arrays.asList(line("a", 2), line("b", 1)), Arrays.asList(line("a", 2))));
        assertFalse(OrderDetailDiff.hasNoChanges(null, Collections.<OrderDetail>emptyList()));
    }
}
