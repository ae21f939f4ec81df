/*
 * Loads the orders the server reports as confirmed within a date window, and passes on only those
 * the local database does not list as processing. fetchListOrderOnline turns the DateFilter into a
 * start and an end timestamp. It sends them with the cached branch ID to the service. On response
 * it runs the list through selectListOrderNotProcessing before calling the listener. Either
 * failure path, a request error or an exception while building the request, ends in
 * listener.onFailed.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class ListOrderOnlineCompleteModel extends ListOrderOnlineModel {

    // Drops the orders whose IDs the local database reports as still being processed
    private List<OrderOnline> selectListOrderNotProcessing(List<OrderOnline> listOrders) {
        // IDs are joined with ';' and no trailing separator, so IDs 5, 12 and 7 give "5;12;7", and
        // an empty list gives an empty string.
        StringBuilder ids = new StringBuilder();

        for (int i = 0; i < listOrders.size(); i++) {
            ids.append(listOrders.get(i).getOrderOnlineID());
            if (i != listOrders.size() - 1) {
                ids.append(";");
            }
        }

        // The database lookup returns its own string of IDs, and the predicate below searches that
        // string once for each order.
        final String listIds = SQLiteOrderBL.getInstance().selectListOrderOnlineIsProcessing(ids.toString());
        Predicate<OrderOnline> predicate = obj -> {
            // Whole-ID match against the comma-separated string, so an ID contained inside
            // another listed ID is kept.
            return !("," + listIds + ",").contains("," + obj.getOrderOnlineID() + ",");
        };
        // The selection keeps input order, and wrapping it gives the caller a new, mutable
        // ArrayList.
        return new ArrayList<>(CollectionUtils.select(listOrders, predicate));
    }

    @Override
    public void fetchListOrderOnline(DateFilter dateFilter, ICommonListener<List<OrderOnline>> listener) {
        try {
            Calendar calendar = Calendar.getInstance();
            String toDate, fromDate;

            // Each single-day filter covers the start to the end of one calendar day, moved back
            // by 0, 1 or 2 days from now.
            if (dateFilter == DateFilter.TODAY) {
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else if (dateFilter == DateFilter.YESTERDAY) {
                calendar.add(Calendar.DATE, -1);
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else if (dateFilter == DateFilter.THE_DAY_BEFORE_YESTERDAY) {
                calendar.add(Calendar.DATE, -2);
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else {
                // Any other filter, null included, covers a week. toDate must be taken before the
                // calendar moves back. With today as day D, the range runs from the start of D-7
                // to the end of D, which is eight calendar days.
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                calendar.add(Calendar.DATE, -7);
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            }

            final GetListOrderOnlineHasConfirmParam param = new GetListOrderOnlineHasConfirmParam(CommonUtils.getCachedBranchId());
            param.setFromDate(fromDate);
            param.setToDate(toDate);

            CommonService.getInstance().getListOrderOnlineConfirmed(param, new IRequestListener<List<OrderOnline>>() {
                @Override
                public void onResponse(List<OrderOnline> response) {
                    // Filtering runs inside the response callback, so the listener never sees
                    // orders that the database lists as processing.
                    final List<OrderOnline> result = selectListOrderNotProcessing(response);
                    listener.onSuccess(result);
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
