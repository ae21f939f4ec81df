/*
 * Checks two selections over order lines: which lines the kitchen-ticket filters pick by send
 * status, print flag and weighing, and which item names a kitchen-send history shows for each send
 * type. Each line is built with only the fields these filters read, and each assertion compares
 * the picked names in input order.
 */
package vn.com.cyretro.qlnh.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Which lines a kitchen ticket takes, and which names a send's history lists.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrintHelperTest {

    /**
     * Sets only a name, a status and a print flag, so weighing, parent, addition and item type
     * keep their defaults unless a test sets them.
     */
    static OrderDetail line(String name, OrderDetailStatus status, boolean printed) {
        OrderDetail detail = new OrderDetail();
        detail.setItemName(name);
        detail.setEOrderDetailStatus(status);
        detail.setPrintStatus(printed);
        return detail;
    }

    /**
     * Reduces the picked lines to their names in list order, so a wrong pick and a reordering both
     * fail the assertion.
     */
    static List<String> names(List<OrderDetail> details) {
        List<String> names = new ArrayList<>();
        for (OrderDetail detail : details) {
            names.add(detail.getItemName());
        }
        return names;
    }

    @Test
    public void aTicketTakesUnprintedLinesAndHoldsBackThoseAwaitingTheScale() {
        // Fish is unsent and needs weighing, so it is held back; Crab also needs weighing but is
        // cancelled, and it still goes on the ticket.
        OrderDetail fish = line("Fish", OrderDetailStatus.NOT_SEND, false);
        fish.setRequireWeighingItem(true);
        OrderDetail crab = line("Crab", OrderDetailStatus.CANCELED, false);
        crab.setRequireWeighingItem(true);
        List<OrderDetail> order = Arrays.asList(
                line("Pho", OrderDetailStatus.SENT, true),
                line("Tea", OrderDetailStatus.NOT_SEND, false),
                line("Rice", OrderDetailStatus.SENT, false),
                line("Cake", OrderDetailStatus.CANCELED, false),
                line("Soup", OrderDetailStatus.CANCELED, true),
                line("Beer", OrderDetailStatus.SERVED, false),
                fish, crab);

        // The printed Pho and Soup and the served Beer are dropped; the next two filters split the
        // same pick into its sent-or-unsent part and its cancelled part.
        assertEquals(Arrays.asList("Tea", "Rice", "Cake", "Crab"), names(KitchenPrintHelper.filterSendableOrderDetails(order)));
        assertEquals(Arrays.asList("Tea", "Rice"), names(KitchenPrintHelper.filterSentOrNotSentOrderDetails(order)));
        assertEquals(Arrays.asList("Cake", "Crab"), names(KitchenPrintHelper.filterCanceledOrderDetails(order)));
    }

    @Test
    public void aHistoryListsDishesAndCombosButNotTheirPartsOrAdditions() {
        OrderDetail combo = line("Lunch set", OrderDetailStatus.SENT, true);
        combo.setEInventoryItemType(InventoryItemType.COMBO);
        OrderDetail part = line("Set soup", OrderDetailStatus.SENT, true);
        part.setParentID("combo");
        OrderDetail egg = line("Egg", OrderDetailStatus.SENT, true);
        egg.setInventoryItemAdditionID("addition");
        List<OrderDetail> sent = Arrays.asList(line("Pho", OrderDetailStatus.SENT, true), egg, combo, part);

        // For ORDER_PROCESS, the addition Egg and the combo part Set soup (it has a parent) are
        // left out; the per-item reminder lists all four in list order, joined by a comma and a
        // space.
        assertEquals("Pho, Lunch set", SendKitchenHistoryHelper.getOrderItemNames(KitchenSendType.ORDER_PROCESS, sent));
        assertEquals("Pho, Egg, Lunch set, Set soup",
                SendKitchenHistoryHelper.getOrderItemNames(KitchenSendType.REMIND_KITCHEN_EACH_INVENTORY_ITEM, sent));
    }
}
