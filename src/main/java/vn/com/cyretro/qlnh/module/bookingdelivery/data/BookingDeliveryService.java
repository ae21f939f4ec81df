/*
 * Builds request parameter objects for listing booking deliveries, changing a delivery's status
 * and loading one order's detail, then passes each to the shared CommonService instance. Results
 * come back through IRequestListener callbacks. The detail call wraps the caller's listener so
 * that the generic response's data is parsed with Gson into a GetBookingDeliveryDetailResult
 * before it is delivered.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.data;

import com.google.gson.Gson;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.RejectReasonType;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliverySearchParam;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class BookingDeliveryService {

    /**
     * Lazily created instance shared by every caller of getInstance().
     */
    private static BookingDeliveryService mInstance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BookingDeliveryService getInstance() {
        if (mInstance == null) {
            mInstance = new BookingDeliveryService();
        }
        return mInstance;
    }

    /**
     * startAndEndTime must hold at least two entries, with index 0 as the from date and index 1 as
     * the to date. A shorter array throws ArrayIndexOutOfBoundsException before any request is
     * sent. Company code and branch are taken from values cached in CommonUtils, not from the
     * arguments.
     */
    public void fetchBookingDeliveryList(int pageNo, int pageSize, String tokenPage, Date[] startAndEndTime, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        BookingDeliverySearchParam param = new BookingDeliverySearchParam();
        param.setCompanyCode(CommonUtils.getOfflineCompanyCode());
        param.setBranchID(CommonUtils.getCachedBranchId());
        param.setPage(pageNo);
        param.setPageSize(pageSize);
        param.setTokenPage(tokenPage);
        param.setFromDate(startAndEndTime[0]);
        param.setToDate(startAndEndTime[1]);
        CommonService.getInstance().getBookingDeliveries(param, listener);
    }

    /**
     * status must be non-null because getType() is called on it. When rejectReasonType is null, no
     * cancel fields are set and cancelReason is ignored.
     */
    public void updateBookingDeliveryStatus(String bookingDeliveryID, String orderID, EBookingDeliveryStatus status, RejectReasonType rejectReasonType, String cancelReason, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(status.getType());
        if (rejectReasonType != null) {
            param.setCancelReasonType(rejectReasonType.getType());
            param.setCancelReason(cancelReason);
        }
        param.setBookingDeliveryID(bookingDeliveryID);
        param.setOrderID(orderID);
        // The device type sent is always the value of PlatformType.IOS.
        param.setDeviceType(PlatformType.IOS.getValue());
        CommonService.getInstance().updateDeliveryStatus(param, listener);
    }

    /**
     * Adapts the response type: the caller's listener receives a parsed detail object, not the raw
     * GetDeliveryFrom5FoodResult.
     */
    public void fetchOrderDetailByMaster(String orderId, IRequestListener<GetBookingDeliveryDetailResult> listener) {
        CommonService.getInstance().getDeliveryDetail(orderId, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // A null response, an unsuccessful response and data that parses to null all end
                // in listener.onError(null, null), so the caller gets no error object or message
                // in those cases.
                if (response != null && response.isSuccess()) {
                    Gson gson = GsonHelper.getDefaultGson();
                    GetBookingDeliveryDetailResult rs = gson.fromJson(response.getData(), GetBookingDeliveryDetailResult.class);
                    if (rs != null) {
                        listener.onResponse(rs);
                    } else {
                        listener.onError(null, null);
                    }
                } else {
                    listener.onError(null, null);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                // Request-level errors are passed through unchanged.
                listener.onError(error, message);
            }
        });
    }
}
