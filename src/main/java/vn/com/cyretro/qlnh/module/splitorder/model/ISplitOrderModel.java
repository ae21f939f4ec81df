/*
 * Declares the one model operation: send a PrepareSplitOrder to a service and report the
 * SplitOrderResponse through a request listener.
 */
package vn.com.cyretro.qlnh.module.splitorder.model;

import vn.com.cyretro.qlnh.object.PrepareSplitOrder;
import vn.com.cyretro.qlnh.service.entites.SplitOrderResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;

public interface ISplitOrderModel {

    void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder, IRequestListener<SplitOrderResponse> resultListener);
}
