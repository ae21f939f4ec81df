/*
 * Holds the arguments of a pending item move and passes them unchanged to
 * ExchangeItemDialogUsingService.saveExchangedOrders when onDone runs. The lists are kept as
 * references, so any change the dialog makes to them before onDone is seen at save time.
 */
package vn.com.cyretro.qlnh.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Saves the moved items of ExchangeItemDialogUsingService once the move may go ahead (at once, or
 * after a manager approved it).
 */
class MoveItemDoneListener implements OnDoneListener {
    final ExchangeItemDialogUsingService dialog;
    final List<Double> itemAmounts;
    final double addedAmount;
    final boolean moveWholeProduct;
    final List<OrderDetail> deleteOrderDetailFrom;
    final List<OrderDetail> updateOrderDetailFrom;
    final Order orderTo;
    final List<OrderDetail> orderDetailList;
    final List<OrderDetail> addOrderDetailTo;

    /**
     * The parameter order matches saveExchangedOrders, so each value reaches the same place in
     * that call.
     */
    MoveItemDoneListener(ExchangeItemDialogUsingService dialog, List<Double> itemAmounts, double addedAmount,
                         boolean moveWholeProduct, List<OrderDetail> deleteOrderDetailFrom, List<OrderDetail> updateOrderDetailFrom,
                         Order orderTo, List<OrderDetail> orderDetailList, List<OrderDetail> addOrderDetailTo) {
        this.dialog = dialog;
        this.itemAmounts = itemAmounts;
        this.addedAmount = addedAmount;
        this.moveWholeProduct = moveWholeProduct;
        this.deleteOrderDetailFrom = deleteOrderDetailFrom;
        this.updateOrderDetailFrom = updateOrderDetailFrom;
        this.orderTo = orderTo;
        this.orderDetailList = orderDetailList;
        this.addOrderDetailTo = addOrderDetailTo;
    }

    @Override
    public void onDone() {
        // Runs once per onDone call; a second call saves again with the same data.
        dialog.saveExchangedOrders(itemAmounts, addedAmount, moveWholeProduct, deleteOrderDetailFrom,
                updateOrderDetailFrom, orderTo, orderDetailList, addOrderDetailTo);
    }
}
