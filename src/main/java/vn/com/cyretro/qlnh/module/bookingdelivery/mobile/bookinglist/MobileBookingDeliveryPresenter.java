/*
 * Loads booking-delivery orders for a list view and pushes the results back through the view
 * contract. Paged loading keeps a page number and a continuation token that the service returns
 * with each non-empty page. Two other loaders fetch online orders, one of them filtered by a date
 * range built from a filter type. Every callback checks mView first, since clear() drops the view
 * when the screen is torn down and responses may still arrive after that.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class MobileBookingDeliveryPresenter implements IMobileBookingDeliveryListContract.IPresenter {
    private IMobileBookingDeliveryListContract.IView mView;

    /**
     * Zero-based page index; reset to 0 for a fresh load and incremented for each load-more.
     */
    private int mPage;
    /**
     * Continuation token from the last non-empty response, sent back with the next page request.
     */
    private String mTokenPage;
    /**
     * Page size sent with every paged request.
     */
    private final int TOTAL_ITEM_PER_PAGE = 15;

    private BookingDeliveryBusiness mBookingDeliveryBusiness;
    /**
     * Built once with the branch id cached at construction; getListOrderHasConfirm overwrites its
     * date range on each call and reuses it.
     */
    private GetListOrderOnlineHasConfirmParam mGetListOrderOnlineHasConfirmParam;

    public MobileBookingDeliveryPresenter(IMobileBookingDeliveryListContract.IView view) {
        this.mView = view;
        mBookingDeliveryBusiness = new BookingDeliveryBusiness();
        mGetListOrderOnlineHasConfirmParam = new GetListOrderOnlineHasConfirmParam(CommonUtils.getCachedBranchId());
    }

    @Override
    public void getListBookingDelivery(final boolean isLoadMore) {
        mView.showLoading();
        // Example: a fresh load asks for page 0 with an empty token, then a load-more asks for
        // page 1 with the token that page 0's response returned.
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 0;
            mTokenPage = "";
        }
        // The token comes straight from a response and may be null, so it is turned into an empty
        // string before the request.
        if (mTokenPage == null) {
            mTokenPage = "";
        }
        BookingDeliveryService.getInstance().fetchBookingDeliveryList(mPage, TOTAL_ITEM_PER_PAGE, mTokenPage,
                mBookingDeliveryBusiness.getBookingDeliveryRangeDate(),
                new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onError(RequestError error, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onErrorLoadData();
                        }
                    }

                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult getDeliveryFrom5FoodResult) {
                        if (mView != null) {
                            try {
                                mView.hideLoading();
                                boolean isEmpty = true;
                                // The result carries its list as a JSON string; it is parsed once
                                // to check the length and then handed to Gson as an array of
                                // BookingDelivery.
                                if (!CommonUtils.isNullOrBlank(getDeliveryFrom5FoodResult.getData())) {
                                    JSONArray res = new JSONArray(getDeliveryFrom5FoodResult.getData());
                                    if (res.length() > 0) {
                                        // Arrays.asList wraps the Gson array as a fixed-size list,
                                        // so the view must not add to or remove from it.
                                        List<BookingDelivery> listBookingDelivery = Arrays.asList(GsonHelper.getDefaultGson().fromJson(res.toString(),BookingDelivery[].class));
                                        if (!listBookingDelivery.isEmpty()) {
                                            isEmpty = false;
                                            mView.displayOrder(listBookingDelivery, isLoadMore);
                                            // The token only advances when a page actually yielded
                                            // items; an empty or unparsable response leaves it as
                                            // it was.
                                            mTokenPage = getDeliveryFrom5FoodResult.getTokenPage();
                                        }
                                    }
                                }
                                // Any response without items, whether a fresh load or a load-more,
                                // ends in showEmptyView.
                                if (isEmpty) {
                                    mView.showEmptyView();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                mView.onErrorLoadData();
                            }
                        }
                    }
                });
    }


    @Override
    public void getListBookingFromWeb() {
        mView.showLoading();
        CommonService.getInstance().getListOrderOnline(new IRequestListener<List<OrderOnline>>() {
            @Override
            public void onError(RequestError error, String message) {
                try {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showErrorGetOrderOnline();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onResponse(List<OrderOnline> res) {
                try {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.displayOrder(res);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }


    @Override
    public void getListOrderHasConfirm(int type) {
        try {
            if (mView != null) {
                mView.showLoading();
            }
            String fromDate = "";
            String toDate = "";
            Calendar calendar = Calendar.getInstance();

            if (type == DateFilter.TODAY.getValue()) {
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else if (type == DateFilter.YESTERDAY.getValue()) {
                // Moving the calendar back one day gives yesterday's start and end.
                calendar.add(Calendar.DATE, -1);
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            } else {
                toDate = DateUtils2.formatEndOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                calendar.add(Calendar.DATE, -7);
                fromDate = DateUtils2.formatStartOfDay(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            }
            mGetListOrderOnlineHasConfirmParam.setFromDate(fromDate);
            mGetListOrderOnlineHasConfirmParam.setToDate(toDate);
            CommonService.getInstance().getListOrderOnlineConfirmed(mGetListOrderOnlineHasConfirmParam,
                    new IRequestListener<List<OrderOnline>>() {
                        @Override
                        public void onError(RequestError error, String message) {
                            try {
                                if (mView != null) {
                                    mView.hideLoading();
                                    mView.showErrorGetOrderOnlineHasConfirm();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onResponse(List<OrderOnline> res) {
                            try {
                                if (mView != null) {
                                    mView.hideLoading();
                                    mView.displayOrderHasConfirm(res);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (mView != null) {
                mView.hideLoading();
            }
        }
    }

    @Override
    public void clear() {
        mView = null;
    }
}
