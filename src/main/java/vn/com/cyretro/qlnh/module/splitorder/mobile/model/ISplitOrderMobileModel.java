/*
 * Contract for fetching an order's latest state from the server and posting a split order's
 * results.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.model;

import vn.com.cyretro.qlnh.module.splitorder.listener.ILoadOrderDataLatestResult;
import vn.com.cyretro.qlnh.module.splitorder.listener.ISavingSplitOrderResult;
import vn.com.cyretro.qlnh.object.PrepareSplitOrder;

/**
 * model mobile
 * 
 *
 */
public interface ISplitOrderMobileModel {

    void loadOrderDataLatestFromServer(final String orderId, final ILoadOrderDataLatestResult listener);

    /**
     * The listener receives either onSuccess or onFailed with an error code.
     */
    void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder, final ISavingSplitOrderResult listener);
}
