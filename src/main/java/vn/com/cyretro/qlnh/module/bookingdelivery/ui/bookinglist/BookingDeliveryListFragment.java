package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.OnlineOrderType;
import vn.com.cyretro.qlnh.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnh.module.bookingdelivery.IBookingDeliveryHandler;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.BookingDeliveryAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.LoadMoreVM;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.impl.BookingDeliveryListModelImpl;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.impl.BookingDeliveryListPresenterImpl;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.view.adapter.LoadMoreScrollListener;

/**
 * Shows either booking/delivery orders (paged by page number and token) or online orders (one
 * unpaged list, filtered by confirm status), chosen by mMode before the views are built.
 */
public class BookingDeliveryListFragment extends MvpFragmentBase<BookingDeliveryListFragment>
        implements IBookingDeliveryListView {

    /**
     * Stays true until the first result after a refresh arrives; the handler receives it so it can
     * tell a fresh list from an appended page.
     */
    private boolean mIsFirstFetch = true;

    /**
     * Khai báo tổng số item load trong 1 page
     */
    private final int TOTAL_ITEM_PER_PAGE = 15;

    /**
     * Page index echoed back by the server; -1 marks that no more pages exist, which makes
     * load-more do nothing (set for online orders, which are not paged).
     */
    private int mPage = 0;

    /**
     * Token page
     */
    private String mTokenPage = "";

    /**
     * Set while a load-more request is in flight, so repeated scroll callbacks do not add a second
     * loader row or request.
     */
    private boolean mIsLoadMore = false;

    /**
     * Guards fetchData against concurrent requests; every result or no-data callback must reset
     * it, or no further fetch ever starts.
     */
    private boolean mIsLoadingData = false;

    /**
     * When true, the next booking result replaces the list instead of appending, and the first
     * item is selected.
     */
    private boolean mIsForceRefreshData = false;

    /**
     * LoadMore item
     */
    private final LoadMoreVM mLoadMoreVM = new LoadMoreVM();

    /**
     * Presenter quản lý của màn hình
     */
    private IBookingDeliveryListPresenter mPresenter;

    /**
     * Danh sách đặt online/ order online
     */
    private List<AbsBookingDeliveryVM> mBookingDeliveryList;

    /**
     * Danh sách đơn gọi món online đã confirm và chưa confirm
     */
    private List<OrderOnline> mOrderOnlineConfirmList;
    /**
     * Full unfiltered online-order lists kept per status so searchOrder can filter locally without
     * calling the server again.
     */
    private List<OrderOnline> mOrderOnlineUnConfirmList;

    /**
     * Adapter của mBookingDeliveryList
     */
    private BookingDeliveryAdapter mBookingDeliveryAdapter;

    /**
     * Pull-to-refresh container; its spinner is stopped in every result path.
     */
    private SwipeRefreshLayout swpRefreshData;

    /**
     * RecycleView hiển thị tất cả các booking đặt online hoặc order online
     */
    private RecyclerView rvOrderList;

    /**
     * Shows the item count of mBookingDeliveryList, which includes the loader row while it is
     * present.
     */
    private TextView tvTotalCount;

    /**
     * Chế độ hiển thị: đặt online hoặc order online
     */
    private OnlineOrderType mMode = OnlineOrderType.BOOKING_DELIVERY;

    /**
     * Visible only in online-order mode; its label depends on the confirm status.
     */
    private TextView tvOrderType;

    /**
     * Empty-state panel, shown by onNoDataResult and hidden when orders are present.
     */
    private LinearLayout llEmpty;

    private TextView tvEmptyMessage;

    /**
     * Handler nhận sự kiện của fragment
     */
    private IBookingDeliveryHandler mOrderDeliveryHandler;

    /**
     * Shared by the RecyclerView and the load-more scroll listener.
     */
    private LinearLayoutManager mDetailVertical;

    /**
     * Kiểu lọc theo ngày của order online
     */
    private int mDateTimeType = DateFilter.TODAY.getValue();
    /**
     * Trạng thái confirm của order online
     */
    private DeliveryConfirmStatus mOrderOnlineType = DeliveryConfirmStatus.UnConfirm;

    /**
     * Thêm loadmore model vào list data source và thông báo adapter
     */
    private void addLoadMoreModelAndNotify() {
        // Needs a non-empty list so the loader sits below real items, and no duplicate loader may
        // be added.
        if (mBookingDeliveryList == null || mBookingDeliveryList.isEmpty() || mBookingDeliveryList.contains(mLoadMoreVM)) {
            return;
        }
        mBookingDeliveryList.add(mLoadMoreVM);

        // Posted so the adapter is not notified while the RecyclerView is inside a scroll
        // callback.
        rvOrderList.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // After adding, the loader's index is size() - 1 (e.g. 16 items → loader at
                    // 15); the call is wrapped in try so a bad position is only logged.
                    mBookingDeliveryAdapter.notifyItemInserted(mBookingDeliveryList.size() - 1);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Config recycle view đặt món online
     */
    private void configOrderDeliveryRecycleView() {
        mDetailVertical = new LinearLayoutManager(MyApplication.getAppContext());

        // Cấu hình RecyclerView
        rvOrderList.setHasFixedSize(true);
        rvOrderList.setLayoutManager(mDetailVertical);
        rvOrderList.setAdapter(mBookingDeliveryAdapter);

        // Load-more goes by the fragment's own state; the page argument from the listener is not
        // used.
        LoadMoreScrollListener mLoadMoreScrollListener = new LoadMoreScrollListener(mDetailVertical) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                try {
                    // -1 means there are no more pages to fetch.
                    if (mPage == -1) {
                        return;
                    }
                    if (!mIsLoadMore) {
                        mIsLoadMore = true;
                        addLoadMoreModelAndNotify();
                        fetchData();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        };
        rvOrderList.addOnScrollListener(mLoadMoreScrollListener);
    }

    private void configView() {
        swpRefreshData.setColorSchemeResources(R.color.my_primary);
        swpRefreshData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Spinner set explicitly because swipeRefresh is also called programmatically.
                    swpRefreshData.setRefreshing(true);
                    swipeRefresh();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // The adapter must exist before the RecyclerView is configured, since it is attached
        // there.
        initOrderDeliveryAdapter();
        configOrderDeliveryRecycleView();
        updateTotalCountTitle();

        if (mMode == OnlineOrderType.ORDER_ONLINE) {
            tvOrderType.setVisibility(View.VISIBLE);
        } else {
            tvOrderType.setVisibility(View.GONE);
        }
    }

    /**
     * Lấy dữ liệu từ server
     */
    synchronized private void fetchData() {
        // Calls made while a request is running are dropped, not queued.
        if (mIsLoadingData) {
            return;
        }
        mIsLoadingData = true;

        // The server may return a null token; it is normalised so the request always sends a
        // string.
        if (mTokenPage == null) {
            mTokenPage = "";
        }

        if (mMode == OnlineOrderType.BOOKING_DELIVERY) {
            mPresenter.fetchBookingList(mPage, TOTAL_ITEM_PER_PAGE, mTokenPage);
        } else {
            // order online
            if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm) {
                // Unconfirmed online orders ignore the date filter; only confirmed ones use
                // mDateTimeType.
                mPresenter.fetchOrderOnlineList();
            } else {
                mPresenter.fetchOrderOnlineListHasConfirm(mDateTimeType);
            }
        }
    }

    /**
     * Khởi tạo adapter bound dữ liệu cho danh sách
     */
    private void initOrderDeliveryAdapter() {
        // The adapter wraps the same list instance, so the list must never be replaced, only
        // mutated.
        mBookingDeliveryAdapter = new BookingDeliveryAdapter(mBookingDeliveryList);
        mBookingDeliveryAdapter.registerActionHandler(new BookingDeliveryAdapter.IActionHandle() {
            @Override
            public void onItemSelected(int position, BookingDelivery booking) {
                if (mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onItemSelected(position, booking);
                }
            }

            @Override
            public void onItemSelected(int position, OrderOnline order) {
                if (mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onItemSelected(position, order);
                }
            }
        });
    }

    /**
     * Xóa loadmore model khỏi list data source
     */
    private void removeLoadMoreModel() {
        if (mBookingDeliveryList == null || mBookingDeliveryList.isEmpty()) {
            return;
        }
        // Nothing to do when the loader row is absent; the caller notifies the adapter.
        if (mBookingDeliveryList.indexOf(mLoadMoreVM) == -1) {
            return;
        }

        mBookingDeliveryList.remove(mLoadMoreVM);
    }

    private void showOrderOnlineList(List<OrderOnline> data) {
        // Replaces the whole list; online orders are never appended.
        mBookingDeliveryList.clear();
        if (data != null && !data.isEmpty()) {
            mBookingDeliveryList.addAll(data);

            // Update trên ui
            mBookingDeliveryAdapter.notifyDataSetChanged();

            // Chọn phần tử đầu tiên
            mBookingDeliveryAdapter.setItemPosition(0);
            // Marks item 0 as selected after the full rebind.
            mBookingDeliveryAdapter.notifyItemChanged(0);

            // Trả danh sách về cho handler
            if (mOrderDeliveryHandler != null) {
                mOrderDeliveryHandler.onFetchDataSuccess(data);
            }
            llEmpty.setVisibility(View.INVISIBLE);
        } else {
            mBookingDeliveryAdapter.notifyDataSetChanged();
            onNoDataResult();
        }
        updateTotalCountTitle();
    }

    /**
     * Khởi tạo các data cần thiết cho màn hình
     */
    @Override
    protected void initData() {
        // Lists are created once here and reused; the adapter and the search depend on these same
        // instances.
        mBookingDeliveryList = new ArrayList<>();
        mOrderOnlineConfirmList = new ArrayList<>();
        mOrderOnlineUnConfirmList = new ArrayList<>();

        // Khởi tạo model
        BookingDeliveryService mService = BookingDeliveryService.getInstance();
        IBookingDeliveryListModel mModel = new BookingDeliveryListModelImpl(mService);
        mPresenter = new BookingDeliveryListPresenterImpl(new BookingDeliveryBusiness(), mModel);
    }

    /**
     * Khởi tạo các view
     */
    @Override
    protected void initViews() {
        // Find view
        swpRefreshData = mRootView.findViewById(R.id.swpRefreshData);
        rvOrderList = mRootView.findViewById(R.id.rvOrderList);
        tvTotalCount = mRootView.findViewById(R.id.tvTotalCount);
        tvOrderType = mRootView.findViewById(R.id.tvOrderType);
        llEmpty = mRootView.findViewById(R.id.llEmpty);
        tvEmptyMessage = mRootView.findViewById(R.id.tvEmptyMessage);

        // Views are configured before the first fetch because result callbacks touch the adapter
        // and refresh view.
        try {
            configView();
            fetchData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Gọi api lấy dữ liệu danh sách đơn gửi order online
     *
     */
    public void loadOrderOnline(DeliveryConfirmStatus confirmStatus, int dateType) {
        // The filter is stored before refreshing because fetchData reads these fields.
        mOrderOnlineType = confirmStatus;
        mDateTimeType = dateType;
        if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm) {
            tvOrderType.setText(R.string.label_order_online_type);
        } else {
            tvOrderType.setText(R.string.common_label_status);
        }
        swipeRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the registration made in onViewCreated.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // region event
    @Subscribe
    public void onEvent(OnEventBookingDeliveryListChanged event) {
        try {
            // Changes that arrive during a load are ignored rather than cancelling the current
            // request.
            if (mIsLoadingData) {
                return;
            }
            swipeRefresh();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    // end region

    /**
     * Xử lý sự kiện khi lấy danh sách đặt/order online thành công từ server
     *
     * @param page
     * @param tokenPage
     * @param list      danh sách phiếu đặt
     */
    @Override
    synchronized public void onFetchBookingListResult(int page, String tokenPage, List<BookingDelivery> list) {
        try {
            mIsLoadingData = false;
            mIsLoadMore = false;
            // The page and token from the server drive the next load-more request.
            mPage = page;
            mTokenPage = tokenPage;

            // A refresh replaces the list; otherwise the page is appended after the loader row is
            // removed.
            if (mIsForceRefreshData) {
                mBookingDeliveryList.clear();
            }

            // remove loadmore model
            this.removeLoadMoreModel();

            // Thêm data
            mBookingDeliveryList.addAll(list);
            mBookingDeliveryAdapter.notifyDataSetChanged();
            if (!mBookingDeliveryList.isEmpty()) {
                llEmpty.setVisibility(View.INVISIBLE);
            }

            // Chọn phần tử đầu tiên và hiển thị chi tiết phiếu đặt
            if (mIsForceRefreshData) {
                mBookingDeliveryAdapter.setItemPosition(0);
                mBookingDeliveryAdapter.notifyItemChanged(0);

                // list.get(0) is reached only when the list is non-empty; after clear the list
                // holds only this page, so this page is non-empty too. The handler is called here
                // without a null check.
                if (!mBookingDeliveryList.isEmpty()) {
                    mOrderDeliveryHandler.onItemSelected(0, list.get(0));
                }
                mIsForceRefreshData = false;
            }

            this.updateTotalCountTitle();

            if (mOrderDeliveryHandler != null) {
                mOrderDeliveryHandler.onFetchDataSuccess(mIsFirstFetch, list);
            }

            if (mIsFirstFetch) {
                mIsFirstFetch = false;
            }
            swpRefreshData.setRefreshing(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý sự kiện trả về không có data phiếu đặt nào
     */
    @Override
    public void onNoDataResult() {
        try {
            mIsLoadingData = false;
            if (mIsForceRefreshData && mBookingDeliveryList != null) {
                mBookingDeliveryList.clear();
                mBookingDeliveryAdapter.notifyDataSetChanged();
                updateTotalCountTitle();
            }
            mIsForceRefreshData = false;
            swpRefreshData.setRefreshing(false);

            // An empty page during load-more means the end was reached: only the loader is removed
            // and existing items remain.
            if (mIsLoadMore) {
                // Không còn data để load more
                mIsLoadMore = false;
                removeLoadMoreModel();
                mBookingDeliveryAdapter.notifyDataSetChanged();
            } else if ((mBookingDeliveryList == null || mBookingDeliveryList.isEmpty())) {
                if (mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onFetchNoData();
                }
                // The empty panel is shown only when the list holds no items.
                llEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xóa phiếu đặt không còn hiệu lực khỏi danh sách và chọn phần tử đứng trước nó
     *
     * @param idBookingDelivery
     */
    public void onRemoveBookingDeliveryItemNotAvailable(String idBookingDelivery) {
        try {
            if (mOrderDeliveryHandler != null) {
                // Nothing is removed when no handler is registered.
                if (mBookingDeliveryList == null || mBookingDeliveryList.isEmpty()) return;
                int position = -1;

                // remove item khỏi danh sách khi phiếu đặt không tìm thấy trên server
                // nếu không tìm thấy thì position = -1
                if (mMode == OnlineOrderType.ORDER_ONLINE) {
                    position = mPresenter.removeOrderOnlineItemById(idBookingDelivery, mBookingDeliveryList);
                } else {
                    position = mPresenter.removeBookingDeliveryItemById(idBookingDelivery, mBookingDeliveryList);
                }

                // -1 means the id was not found, so the list and selection are left unchanged.
                if (position == -1) return;
                mBookingDeliveryAdapter.notifyItemRemoved(position);

                // Selects the item before the removed one, or the new first item when the removed
                // one was first.
                if (!mBookingDeliveryList.isEmpty()) {

                    // Chọn phần tử trước khi xóa
                    if(position > 0) {
                        position--;
                    } else {
                        position = 0;
                    }

                    // Hiển thị chi tiết phiếu đặt ở detail view
                    AbsBookingDeliveryVM item = mBookingDeliveryList.get(position);
                    if (item instanceof BookingDelivery) {
                        mOrderDeliveryHandler.onItemSelected(position, (BookingDelivery) item);
                        mBookingDeliveryAdapter.setItemPosition(position);
                        mBookingDeliveryAdapter.notifyItemChanged(position);
                    } else if (item instanceof OrderOnline) {
                        mOrderDeliveryHandler.onItemSelected(position, (OrderOnline) item);
                        mBookingDeliveryAdapter.setItemPosition(position);
                        mBookingDeliveryAdapter.notifyItemChanged(position);
                    }
                } else {
                    //Không còn phiếu đặt nào!, xóa hết thông tin ở detail view
                    mOrderDeliveryHandler.onFetchNoData();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Registered once per view creation; onEvent triggers a full refresh.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo lại dữ liệu và chạy lại các hàm fetch data
     */
    private void swipeRefresh() {
        // Hủy tất cả các request
        MyApplication.getInstance().cancelRequests("BookingDelivery/GetBookingByCompanyCodeAndBranchID");
        // Pending requests are cancelled by tag so late responses do not mix with the refreshed
        // list.
        MyApplication.getInstance().cancelRequests("GetListOrderOnline");
        MyApplication.getInstance().cancelRequests("GetListOrderOnlineConfirmed");

        // Khởi tạo lại dữ liệu
        mIsLoadingData = false;
        mIsLoadMore = false;
        mIsFirstFetch = true;
        mPage = 0;
        mTokenPage = "";
        mIsForceRefreshData = true;
        fetchData();
    }

    /**
     * Hiển thị tổng số phiếu đặt trong danh sách
     */
    private void updateTotalCountTitle() {
        if (mMode == OnlineOrderType.ORDER_ONLINE) {
            tvTotalCount.setText(String.format(getString(R.string.qs_order_list_total_order_serve), CommonUtils.formatIntNumber(mBookingDeliveryList.size())));
        } else {
            tvTotalCount.setText(String.format(getString(R.string.booking_delivery_label_total_booking_delivery), CommonUtils.formatIntNumber(mBookingDeliveryList.size())));
        }
    }

    @Override
    public BookingDeliveryListFragment getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<BookingDeliveryListFragment> getPresenter() {
        // Unchecked cast; the presenter implementation must extend BasePresenter of this fragment
        // type.
        return (BasePresenter<BookingDeliveryListFragment>) mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_delivery_list;
    }

    /**
     * Đăng ký handler nhận sự kiện của fragment
     *
     * @param orderDeliveryHandlerListener
     */
    public void registerActionHandler(IBookingDeliveryHandler orderDeliveryHandlerListener) {
        mOrderDeliveryHandler = orderDeliveryHandlerListener;
    }

    /**
     * Must be called before the views are initialised, because configView and fetchData read the
     * mode.
     */
    public void setMode(OnlineOrderType mode) {
        mMode = mode;
    }

    /**
     * Cập nhật danh sách đơn gọi món online
     *
     * @param list
     */
    @Override
    public void displayOrderOnlineList(List<OrderOnline> list) {
        try {
            mIsLoadingData = false;
            mIsLoadMore = false;
            // Online orders come in one response, so load-more is turned off.
            mPage = -1;
            mTokenPage = "";
            showOrderOnlineList(list);
            if (mIsFirstFetch) {
                mIsFirstFetch = false;
            }
            // Tắt refresh view
            swpRefreshData.setRefreshing(false);

            // Gán vào list dữ liệu
            if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm) {
                mOrderOnlineUnConfirmList.clear();
                mOrderOnlineUnConfirmList.addAll(list);
            } else {
                mOrderOnlineConfirmList.clear();
                mOrderOnlineConfirmList.addAll(list);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý tìm kiếm đơn theo tên hoặc sdt
     *
     * @param status
     * @param text
     */
    public void searchOrder(DeliveryConfirmStatus status, String text) {
        List<OrderOnline> sourceData;
        List<OrderOnline> targetData  = new ArrayList<>();
        if (status == DeliveryConfirmStatus.UnConfirm) {
            sourceData = mOrderOnlineUnConfirmList;
        } else {
            sourceData = mOrderOnlineConfirmList;
        }
        //clear search
        if (TextUtils.isEmpty(text)) {
            showOrderOnlineList(sourceData);
            return;
        }
        if(sourceData != null && !sourceData.isEmpty()){
            String query = CommonUtils.removeVietnameseAccents(text).toLowerCase();
            for (OrderOnline item : sourceData) {
                String name = item.getCustomerName();
                // Accents are stripped and case is ignored for both the name and the query; the
                // phone number is matched exactly as a substring.
                if (name != null) {
                    name = CommonUtils.removeVietnameseAccents(name);
                }
                String tel = item.getCustomerTel();
                //search by customer name
                if (name != null && name.toLowerCase().contains(query)) {
                    targetData.add(item);
                } else if(!TextUtils.isEmpty(tel) && tel.contains(text)){
                    targetData.add(item);
                }
            }
        }
        showOrderOnlineList(targetData);

    }
}
