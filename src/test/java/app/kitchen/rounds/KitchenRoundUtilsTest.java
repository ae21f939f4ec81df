/*
 * Checks KitchenRoundUtils on OrderDetail lists that carry only a kitchen round number.
 * Renumbering compacts the rounds in place, and the next round number depends on whether any line
 * is still unsent.
 */
package app.kitchen.rounds;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

/** Kitchen rounds: the numbers stay contiguous after items leave an order (split, payment of a part). */
@RunWith(RobolectricTestRunner.class)
public class KitchenRoundUtilsTest {

    /**
     * Round 0 marks a line not yet sent to the kitchen.
     */
    private static OrderDetail sentIn(int round) {
        OrderDetail detail = new OrderDetail();
        detail.setTimesToSendKitchenInOrder(round);
        return detail;
    }

    /**
     * Reads the rounds back in list order, so the assertion also checks that lines keep their
     * positions.
     */
    private static int[] rounds(List<OrderDetail> details) {
        int[] rounds = new int[details.size()];
        for (int i = 0; i < rounds.length; i++) {
            rounds[i] = details.get(i).getTimesToSendKitchenInOrder();
        }
        return rounds;
    }

    @Test
    public void renumberingClosesGapsAndLeavesUnsentItems() {
        // The used rounds 2, 4 and 7 become 1, 2 and 3 in order; both lines in round 2 share round
        // 1, and the unsent 0 stays 0.
        List<OrderDetail> details = Arrays.asList(sentIn(2), sentIn(2), sentIn(4), sentIn(0), sentIn(7));
        KitchenRoundUtils.renumberDetails(details);
        assertEquals(Arrays.toString(new int[]{1, 1, 2, 0, 3}), Arrays.toString(rounds(details)));
    }

    @Test
    public void nextRoundIsReservedOnlyWhenAnItemIsUnsent() {
        // Highest round 2 plus an unsent line gives 3; with no unsent line it stays 2; an empty
        // list gives 0.
        assertEquals(3, KitchenRoundUtils.getNextRoundNumber(Arrays.asList(sentIn(1), sentIn(2), sentIn(0))));
        assertEquals(2, KitchenRoundUtils.getNextRoundNumber(Arrays.asList(sentIn(1), sentIn(2))));
        assertEquals(0, KitchenRoundUtils.getNextRoundNumber(Arrays.<OrderDetail>asList()));
    }
}
