/*
 * Loads booking-delivery and online-order data for the list view and edits the item list that the
 * view shows. Booking pages come through the model, using the date range held by
 * BookingDeliveryBusiness. Online orders come from CommonService, either unfiltered or only
 * confirmed ones for the cached branch. Confirmed orders are limited to a window of today,
 * yesterday, or seven days back through today. Errors from every request, and empty or unreadable
 * booking pages, are reported through onNoDataResult. The two remove methods return the removed
 * index, or -1, so the caller can update its display.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.impl;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListModel;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListPresenter;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListView;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

/**
 * Implementation for booking delivery list presenter
 */
public class BookingDeliveryListPresenterImpl extends BasePresenter<IBookingDeliveryListView> implements IBookingDeliveryListPresenter {

    private IBookingDeliveryListModel mModel;
    private BookingDeliveryBusiness mBookingDeliveryBusiness;

    public BookingDeliveryListPresenterImpl(BookingDeliveryBusiness bookingDeliveryBusiness, IBookingDeliveryListModel model) {
        mBookingDeliveryBusiness = bookingDeliveryBusiness;
        mModel = model;
    }

    /**
     * Cap nhat lai thoi gian giao hang neu la giao luon
     * thoi gian giao duoc cong them 30 phut
     */
    private void updateShippingDueDate(List<BookingDelivery> dataList) {
        // Only deliver-now items change; other items keep their stored due date.
        for (BookingDelivery item : dataList) {
            if (item.isDeliveryNow()) {
                // A deliver-now due date is counted from the current time, whether one is stored
                // or not, as BookingDeliveryBusiness.createNewOrder does.
                Date shippingDueDate = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(shippingDueDate);
                // Calendar carries the overflow, so 23:45 becomes 00:15 on the next day.
                calendar.add(Calendar.MINUTE, 30);
                item.setShippingDueDate(calendar.getTime());
            }
        }
    }

    @Override
    public synchronized void fetchBookingList(int pageSize, int pageNum, String tokenPage) {
        // tokenPage fills the model's search-key slot, and the date range is read from the
        // business object at the time of the call.
        mModel.fetchBookingList(
                pageSize,
                pageNum,
                tokenPage,
                mBookingDeliveryBusiness.getBookingDeliveryRangeDate(),
                new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onError(RequestError error, String userMsg) {
                        if (getMvpView() != null) {
                            getMvpView().onNoDataResult();
                        }
                    }

                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult response) {
                        if (getMvpView() == null) {
                            return;
                        }
                        // A null or unsuccessful response is treated as no data.
                        if (response != null && response.isSuccess()) {
                            try {
                                boolean isNoData = true;
                                if (!CommonUtils.isNullOrBlank(response.getData())) {
                                    // The data is a JSON string; parsing it as a JSONArray first
                                    // throws for anything that is not an array, and the catch
                                    // turns that into onNoDataResult.
                                    JSONArray jsArray = new JSONArray(response.getData());
                                    if (jsArray.length() > 0) {
                                        // Gson maps the re-serialised array onto BookingDelivery
                                        // objects.
                                        BookingDelivery[] rawDataList = GsonHelper.getDefaultGson().fromJson(jsArray.toString(), BookingDelivery[].class);
                                        // Arrays.asList gives a fixed-size list backed by the
                                        // array, so adding to or removing from it throws.
                                        List<BookingDelivery> dataList = Arrays.asList(rawDataList);
                                        if (!dataList.isEmpty()) {
                                            isNoData = false;
                                            // The view was null-checked at the start of
                                            // onResponse, as in onError.
                                            getMvpView().onFetchBookingListResult(response.getPage(), response.getTokenPage(), dataList);
                                        }
                                    }
                                }
                                // The flag makes blank data, an empty array and an empty parse all
                                // end in exactly one onNoDataResult call.
                                if (isNoData) {
                                    getMvpView().onNoDataResult();
                                }
                            } catch (Exception ex) {
                                // Also catches exceptions thrown by the view's own result
                                // callback, in which case the view gets onNoDataResult after the
                                // result.
                                CommonUtils.logException(ex);
                                getMvpView().onNoDataResult();
                            }
                        } else {
                            getMvpView().onNoDataResult();
                        }
                    }
                });
    }

    @Override
    public void fetchOrderOnlineListHasConfirm(int dateFilter) {
        String fromDate, toDate;
        Calendar calendar = Calendar.getInstance();
        // Bounds are formatted with a 24-hour pattern and span from the start to the end of the
        // chosen day as DateUtils2 computes them.
        if (dateFilter == DateFilter.TODAY.getValue()) {
            fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        } else if (dateFilter == DateFilter.YESTERDAY.getValue()) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");

        } else {
            // The end is taken before the calendar moves back. So if today is the 10th, the range
            // runs from the start of the 3rd to the end of the 10th, eight calendar days.
            toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        }
        GetListOrderOnlineHasConfirmParam params = new GetListOrderOnlineHasConfirmParam();
        // Results are limited to the branch cached in CommonUtils.
        params.setBranchID(CommonUtils.getCachedBranchId());
        params.setFromDate(fromDate);
        params.setToDate(toDate);
        CommonService.getInstance().getListOrderOnlineConfirmed(params, new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError error, String userMsg) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(List<OrderOnline> response) {
                if (getMvpView() != null) {
                    // The list goes to the view as received, even if it is empty; only errors map
                    // to onNoDataResult.
                    getMvpView().displayOrderOnlineList(response);
                }
            }
        });
    }

    @Override
    public int removeBookingDeliveryItemById(String id, List<AbsBookingDeliveryVM> dataList) {
        BookingDelivery selectedItem = null;
        int selectedIndex = -1;
        // Stops at the first BookingDelivery whose id matches; entries of other types are skipped
        // even if their id would match.
        for (int i = 0; i < dataList.size(); i++) {
            AbsBookingDeliveryVM item = dataList.get(i);
            if (item instanceof BookingDelivery) {
                BookingDelivery bookingDeliveryVM = (BookingDelivery) item;
                // TextUtils.equals is null-safe, so a null id matches an item whose id is also
                // null.
                if (TextUtils.equals(bookingDeliveryVM.getBookingDeliveryID(), id)) {
                    selectedItem = bookingDeliveryVM;
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (selectedItem != null) {
            // Removes by object rather than by index, and the list must be mutable; a fixed-size
            // list throws here.
            dataList.remove(selectedItem);
            return selectedIndex;
        }
        // -1 means nothing matched and the list is unchanged.
        return selectedIndex;
    }

    /**
     * Same scan and remove as removeBookingDeliveryItemById, but it matches OrderOnline entries by
     * their order id.
     */
    @Override
    public int removeOrderOnlineItemById(String orderOnlineId, List<AbsBookingDeliveryVM> dataList) {
        OrderOnline selectedItem = null;
        int selectedIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            AbsBookingDeliveryVM item = dataList.get(i);
            if (item instanceof OrderOnline) {
                OrderOnline orderOnline = (OrderOnline) item;
                if (TextUtils.equals(orderOnline.getOrderOnlineID(), orderOnlineId)) {
                    selectedItem = orderOnline;
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (selectedItem != null) {
            dataList.remove(selectedItem);
            return selectedIndex;
        }
        return selectedIndex;
    }

    @Override
    public void fetchOrderOnlineList() {
        // Requests online orders with no date or branch parameters; the response handling matches
        // fetchOrderOnlineListHasConfirm.
        CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError error, String userMsg) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(List<OrderOnline> response) {
                if (getMvpView() != null) {
                    getMvpView().displayOrderOnlineList(response);
                }
            }
        });
    }
}
