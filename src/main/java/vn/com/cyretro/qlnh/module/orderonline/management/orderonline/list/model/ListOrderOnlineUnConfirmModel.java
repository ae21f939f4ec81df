/*
 * Fetches the order list from the service and forwards the response to the listener unchanged. A
 * request error and an exception thrown while issuing the request both reach listener.onFailed, so
 * the caller gets the same failure signal whichever way the fetch fails.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class ListOrderOnlineUnConfirmModel extends ListOrderOnlineModel {

    @Override
    public void fetchListOrderOnline(DateFilter dateFilter, ICommonListener<List<OrderOnline>> listener) {
        try {
            // The callback runs later, so the catch below covers only failures raised while
            // starting the request.
            CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onResponse(List<OrderOnline> response) {
                    listener.onSuccess(response);
                }

                @Override
                public void onError(RequestError requestError, String error) {
                    listener.onFailed();
                }
            });
        } catch (Exception e) {
            listener.onFailed();
            CommonUtils.logException(e);
        }
    }
}
