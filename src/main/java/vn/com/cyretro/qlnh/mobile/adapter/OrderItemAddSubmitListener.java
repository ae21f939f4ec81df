/*
 * Handles the result of the additions dialog for one order line: the chosen additions become child
 * order details of the wrapped detail and replace its children. Each old child whose addition ID
 * matches a new detail passes on its orderDetailID, so that detail keeps the stored record's ID.
 * Old children with no match go into the adapter's addedDetails. The adapter is then notified, and
 * any exception is only printed, leaving the wrapper's children unchanged if it happens before
 * setListChild.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.dialog.OrderItemAdd;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;

class OrderItemAddSubmitListener implements OrderItemAdd.OnSubmit {
    final MenuOrderItemListener itemListener;

    @Override
    public void onSubmit(List<InventoryItemDetailAddition> orderDetailAdditionList) {
        try {
            // A null or empty selection leaves this list empty, so every old child is moved to
            // addedDetails.
            List<OrderDetail> list = new ArrayList<>();
            if (orderDetailAdditionList != null && orderDetailAdditionList.size() > 0) {
                list = OrderConverter.additionsToOrderDetails(orderDetailAdditionList, itemListener.holder.adapter.order.getOrderID(), itemListener.wrapper.getOrderDetail());
            }
            // orderDetailID for recheck
            if (itemListener.wrapper.getListChild() != null) {
                for (OrderDetail child : itemListener.wrapper.getListChild()) {
                    boolean isAddItem = false;
                    for (OrderDetail detail : list) {
                        if (child.getInventoryItemAdditionID().equals(detail.getInventoryItemAdditionID())) {
                            isAddItem = true;
                            // Only the ID is copied here; unlike material children, the edit mode
                            // of the new detail is left as the converter set it.
                            detail.setOrderDetailID(child.getOrderDetailID());
                            break;
                        }
                    }
                    if (!isAddItem) {
                        itemListener.holder.adapter.addedDetails.add(child);
                    }
                }
            }
            itemListener.wrapper.setListChild(list);
            itemListener.holder.adapter.onDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    OrderItemAddSubmitListener(MenuOrderItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
