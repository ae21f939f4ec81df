package vn.com.cyretro.qlnh.business;

import java.util.List;

import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnh.service.entites.OrderGrabResponse;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Passes the Grab order details on to the waiting stream callback, in flattened order.
 */
class GrabOrderDetailCallback implements ICommonListener<OrderGrabResponse> {

    /**
     * Fed once per request, with either the items or an error.
     */
    final SingleEmitter callback;

    GrabOrderDetailCallback(SingleEmitter callback) {
        this.callback = callback;
    }

    /**
     * A null response or a null detail list is reported to the waiting stream as an error.
     */
    @Override
    public void onSuccess(OrderGrabResponse orderGrabResponse) {
        // Check if the response contains a valid list of food order delivery details
        if (orderGrabResponse != null && orderGrabResponse.getListFoodOrderDeliveryDetail() != null) {

            // Group order detail grabs by their main category (Parent) or sub-category (Child)
            List<OrderDetailGrabWrapper> orderDetailGrabWrappers = GrabOrderBusiness.groupOrderDetailGrabs(orderGrabResponse.getListFoodOrderDeliveryDetail());

            // Flatten the grouped order details into a single list
            List<OrderDetailGrab> allItems = GrabOrderBusiness.flattenOrderDetailGrabs(orderDetailGrabWrappers);

            // Proceed with the processing of the allItems list
            callback.onSuccess(allItems);

        } else {
            callback.onError(new Exception());
        }
    }

    @Override
    public void onFailed() {
        // A failure carries no details. Downstream only sees an empty Exception.
        callback.onError(new Exception());
    }
}
