/*
 * Runs the mobile order-editing screen as a ViewPager. The pages are an inventory picker, the
 * order entry page, the page built by createFloorFragment and, for some orders, a booking-info
 * page. initView either builds the pager straight from the data it was given or first asks the
 * server for the order's latest state. The pager is rebuilt from local SQLite data when that reply
 * is usable and when a split order is opened. Conflicts between the edited order and the stored or
 * server copy all go through showConcurrencyDialog. That method drops repeats of the current
 * concurrencyType, rewrites the local order row for paid, cancelled or removed orders, and leaves
 * the screen. A dialog raised while MobileTabMainActivity is not resumed is parked in
 * pendingConcurrency and shown from onResume, and the static instance is set in onResume, cleared
 * in onDestroy and used by the page-change listener.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnh.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnh.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnh.module.splitorder.model.event.OnSplitOrderEvent;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnCloseSplitOrderMobile;
import vn.com.cyretro.qlnh.object.event.OnSplitOrder;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.view.MISAViewPager;

import vn.com.cyretro.qlnh.base.BaseFragment;
import base.MapPagerAdapter;

public class MobileOrderEditFragment extends BaseFragment {
    public InventoryItemFragmentMobile getInventoryFragment() {
        return inventoryFragment;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public AddOrderFragmentMobile getAddOrderFragment() {
        return addOrderFragment;
    }

    public MobileConcurrencyDialog getConcurrencyDialog() {
        return concurrencyDialog;
    }

    public MISAViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Set in onResume and cleared in onDestroy; the page-change listener reaches the pager only
     * through it, so it is null before the first onResume and after destruction.
     */
    public static MobileOrderEditFragment instance;
    private String orderId;
    private MISAViewPager viewPager;

    /**
     * Type of the concurrency dialog currently shown or parked; showConcurrencyDialog ignores a
     * second request with the same type until onOK, onCancel or showPendingConcurrency resets it
     * to null. A value set from outside before start is shown by checkConcurrency in place of the
     * database comparison.
     */
    private PushEventType concurrencyType;

    public void setReturnToAddOrder(boolean returnToAddOrder) {
        this.returnToAddOrder = returnToAddOrder;
    }

    /**
     * Read and then reset to false by the inventory page's back callback: true returns to the
     * order entry page, false leaves through the activity's back action.
     */
    private boolean returnToAddOrder;

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    private Booking booking;
    private MapPagerAdapter pagerAdapter;
    private AddOrderFragmentMobile addOrderFragment;
    private InventoryItemFragmentMobile inventoryFragment;

    public void setConcurrencyType(PushEventType concurrencyType) {
        this.concurrencyType = concurrencyType;
    }

    private MobileConcurrencyDialog concurrencyDialog;
    private CheckProductFragmentMobile checkProductFragment;

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * Page index selected when the pager is built; setupViewPager also maps 0 to no swiping, 1 to
     * right-only swiping and any other value to both directions.
     */
    private int startPage;
    private Order order;
    private EditMode editMode;

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    public void setOrderEventType(EnumEventType.EnumOrderEventType orderEventType) {
        this.orderEventType = orderEventType;
    }

    private EnumEventType.EnumOrderEventType orderEventType;
    private List<OrderDetail> orderDetails;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private List<DinningTableReference> dinningTableReferences;
    /**
     * When true (the default), saving is allowed and the order is not new, initView fetches the
     * latest order from the server before showing the order's data.
     */
    private boolean fetchLatestOnStart = true;
    /**
     * Concurrency dialog held back because MobileTabMainActivity was not resumed; onResume shows
     * it after a delay and then clears it.
     */
    private Pair<PushEventType, List<OrderBase>> pendingConcurrency;

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setWeighItem(WeighItem weighItem) {
        this.weighItem = weighItem;
    }

    private WeighItem weighItem;

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_viewpaper_main;
    }


    public void setDinningTableReferences(List<DinningTableReference> dinningTableReferences) {
        this.dinningTableReferences = dinningTableReferences;
    }

    @Override
    protected void initData(Bundle arg0) {

    }

    public void setOrderDetailWrappers(List<OrderDetailWrapper> orderDetailWrappers) {
        this.orderDetailWrappers = orderDetailWrappers;
    }

    public void setFetchLatestOnStart(boolean fetchLatestOnStart) {
        this.fetchLatestOnStart = fetchLatestOnStart;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCheckProductFragment(CheckProductFragmentMobile checkProductFragment) {
        this.checkProductFragment = checkProductFragment;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * cloneObject is called on the order passed in, so passing null throws here.
     */
    public void setOrder(Order order) {
        this.order = order;
        this.order.cloneObject();
    }

    public void setSelfOrder(SelfOrder selfOrder) {
        this.selfOrder = selfOrder;
    }

    private SelfOrder selfOrder;

    /**
     * Set by initView and by a usable server reply; onStart runs checkConcurrency only while it is
     * true.
     */
    private boolean needsConflictCheck = false;

    /**
     * Keeps each page in step with the order entry page and sets the allowed swipe directions
     * whenever a page is selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                Fragment fragment = pagerAdapter.getItem(position);
                // Position 1 is the order entry page in the layout built by initAdapter. Any other
                // page that implements ICheckOrderChange is given the entry page's order when the
                // two order numbers differ, and is then redrawn.
                if (position != 1) {
                    if (fragment instanceof ICheckOrderChange) {
                        try {
                            ICheckOrderChange fragmentChange = (ICheckOrderChange) pagerAdapter.getItem(position);
                            if (fragmentChange.getOrder() != null && addOrderFragment.getOrder() != null) {
                                if (!fragmentChange.getOrder().getOrderNo().equals(addOrderFragment.getOrder().getOrderNo())) {
                                    fragmentChange.setOrder(addOrderFragment.getOrder());
                                }
                            }
                            fragmentChange.updateView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The page from createFloorFragment is refreshed and the method returns
                        // early, so the swipe direction is not changed and the soft keyboard is
                        // not hidden for that page.
                        if (fragment instanceof DeliveryOrderFragmentMobile) {
                            DeliveryOrderFragmentMobile deliveryOrderFragmentMobile = (DeliveryOrderFragmentMobile) fragment;
                            deliveryOrderFragmentMobile.refreshData();
                            return;
                        } else if (fragment instanceof InventoryItemFragmentMobile) {
                            // Swiping is disabled on the inventory page and allowed in both
                            // directions on any other ICheckOrderChange page.
                            MobileOrderEditFragment.instance.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);

                        } else {
                            MobileOrderEditFragment.instance.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
                        }
                    }
                } else {
                    if (fragment instanceof InventoryItemFragmentMobile) {
                        MobileOrderEditFragment.instance.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
                    } else if (fragment instanceof AddOrderFragmentMobile) {
                        MobileOrderEditFragment.instance.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
                        AddOrderFragmentMobile fragmentChange = (AddOrderFragmentMobile) fragment;
                        fragmentChange.updateViewsByOrderType();
                        if (inventoryFragment != null) {
                            inventoryFragment.getListAdapter().setFilter(null);
                            inventoryFragment.setNeedRefresh(true);
                        }
                    }
                }
                // Reached for every selection except the floor page, and hides any keyboard left
                // open on the previous page.
                SoftKeyboardHelper.hideSoftKeyboard(getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Đóng màn hình chọn bàn nếu đang mở trong MobileTabMainActivity
     */
    private void refreshTabMainIfNeeded() {
        // Pops one back-stack entry when any SelectTableFragment2 is among the activity's
        // fragments; under any other host activity nothing happens.
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MobileTabMainActivity) {
                MobileTabMainActivity mobileTabMainActivity = (MobileTabMainActivity) activity;
                int size = mobileTabMainActivity.getSupportFragmentManager().getFragments().size();

                for (Fragment fragment : mobileTabMainActivity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof SelectTableFragment2) {
                        mobileTabMainActivity.popFragmentBackStack();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra xung đột giữa order đang sửa và order trong DB
     */
    private void checkConcurrency() {
        try {
            // A new order has no stored copy to conflict with, so ADD mode exits before any
            // lookup.
            if (order.getEEditMode() == EditMode.ADD) {
                return;
            }

            // A concurrency type supplied from outside is used once: it is cleared before being
            // shown, so a later onStart falls back to the database comparison.
            if (concurrencyType != null) {
                PushEventType eventType = concurrencyType;
                concurrencyType = null;
                showConcurrency(eventType);
                return;
            }

            // Looks up the stored row for this order. No row counts as ORDER_DELETE; otherwise
            // HandlerDataSyncDownload picks the type by comparing the stored row with the edited
            // order, and a null result only clears concurrencyType inside showConcurrencyDialog.
            List<OrderBase> listOrder = OrderDB.getInstance().getAll("SELECT * FROM [Order] WHERE OrderID = '" + order.getOrderID() + "'");
            PushEventType mergeOrder;
            if (listOrder == null || listOrder.size() == 0) {
                mergeOrder = PushEventType.ORDER_DELETE;
            } else {
                mergeOrder = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(listOrder.get(0), this.order);
            }
            showConcurrency(mergeOrder);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showPendingConcurrency() {
        try {
            if (pendingConcurrency == null) {
                return;
            }
            // concurrencyType was already set when the dialog was parked, so it is cleared here;
            // otherwise showConcurrencyDialog would see the same type and skip the dialog.
            concurrencyType = null;
            PushEventType type = pendingConcurrency.first;
            List<OrderBase> listOrder = pendingConcurrency.second;
            // The parked dialog is shown 500 ms after onResume, and pendingConcurrency is then
            // cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showConcurrencyDialog(type, listOrder);
                        pendingConcurrency = null;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 500L);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupViewPager() {
        try {

            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            // A limit of 10 is above the number of pages initAdapter creates, so every page
            // fragment stays alive while swiping.
            viewPager.setOffscreenPageLimit(10);
            // initAdapter must run before setAdapter because it fills pagerAdapter's fragment list
            // and creates the page fragments used by the callbacks.
            initAdapter();

            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(startPage);

            viewPager.addOnPageChangeListener(pageChangeListener);
            if (startPage == 0) {
                viewPager.setAllowedSwipeDirection(SplitSide.NONE);
            } else if (startPage == 1) {
                viewPager.setAllowedSwipeDirection(SplitSide.RIGHT);
            } else {
                viewPager.setAllowedSwipeDirection(SplitSide.ALL);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private ProgressDialog loadingDialog;

    private void reloadOrderFromServer() {
        // When offline, the user is offered retry (which calls this method again) or back (the
        // activity's back action), and the loading dialog is not shown.
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            showRetryDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        reloadOrderFromServer();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                    try {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            return;
        }

        // loadingDialog is built in initView's fetch branch before this method is first called;
        // every callback below closes it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        SaveOrderDataBussines.getInstance().getLatestOrderFromServer(orderId, ListViewMode.ALL, OrderActionType.EDIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
            @Override
            public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                try {
                    // Only the first response is read, and its status decides whether the order
                    // can still be edited. A paid or cancelled order goes straight to the matching
                    // concurrency dialog and no pages are rebuilt.
                    Order latestOrder = orderDataLatestResponses.get(0).getLatestOrder();
                    if (latestOrder.getOrderStatus() == OrderStatus.PAID.getValue()) {
                        loadingDialog.dismiss();
                        showConcurrency(PushEventType.ORDER_IS_PAID);
                    } else if (latestOrder.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                        loadingDialog.dismiss();
                        showConcurrency(PushEventType.ORDER_IS_CANCEL);
                    } else {
                        // For an editable order, the data shown is read from local SQLite rather
                        // than from the response. The flag makes the next onStart compare that
                        // data with the stored copy.
                        needsConflictCheck = true;
                        Order order1 = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
                        List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                        // Marked EDIT before setOrder, so checkConcurrency does not take its ADD
                        // early exit for this order.
                        order1.setEEditMode(EditMode.EDIT);
                        setOrder(order1);
                        if (orderDetailList != null && !orderDetailList.isEmpty()) {
                            // Each detail's price is reset to its unit price before grouping; for
                            // example, a detail with unit price 25000 ends up with price 25000
                            // whatever price it was loaded with.
                            for (OrderDetail orderDetail : orderDetailList) {
                                orderDetail.setPrice(orderDetail.getUnitPrice());
                            }
                        }
                        // The order, wrappers and table references must all be set before the
                        // rebuild, because initAdapter hands them to the new pages.
                        List<OrderDetailWrapper> wrappers = DetailHelper.groupOrderDetailsEdit(orderDetailList, true);
                        setOrderDetailWrappers(wrappers);
                        setDinningTableReferences(dinningTableReferenceList);
                        // After 350 ms the pager gets a new adapter with new page fragments and
                        // opens on page 1, because initView set startPage to 1 before calling this
                        // method. Any weigh-scale quantity is then applied to the new wrappers
                        // before the loading dialog closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
                                    viewPager.setOffscreenPageLimit(10);
                                    initAdapter();
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setCurrentItem(startPage);
                                    viewPager.addOnPageChangeListener(pageChangeListener);
                                    applyWeighItemQuantity();
                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 350L);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void error() {
                // A generic error waits one second, then offers retry or back and closes the
                // loading dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int which) {
                                try {
                                    reloadOrderFromServer();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int which) {
                                try {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                        loadingDialog.dismiss();
                    }
                }, 1000);
            }

            @Override
            public void getOrderDataFailedWithErrorType(int errorType) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // errorType is first mapped to a concurrency type; when a type is found,
                        // that dialog is shown in place of the retry prompt.
                        PushEventType concurrentType = CommonUtils.toMergeOrderErrorResult(errorType);
                        if (concurrentType != null) {
                            showConcurrency(concurrentType);
                            return;
                        }

                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int which) {
                                try {
                                    reloadOrderFromServer();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int which) {
                                try {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    }
                }, 1000);
            }
        });
    }

    /**
     * Pages are added in a fixed order that other methods rely on: 0 inventory, 1 order entry, 2
     * the page from createFloorFragment, then an optional booking-info page. onPageSelected treats
     * position 1 as the entry page and ensureFloorTab inspects index 2.
     */
    private void initAdapter() {
        inventoryFragment = new InventoryItemFragmentMobile();
        inventoryFragment.setOrderEditFragment(this);
        inventoryFragment.setInventoryCallBack(new IInventoryCallBack() {
            @Override
            public void choisedList(List<OrderDetailWrapper> orderDetailWrappers) {
                addOrderFragment.addChosenItems(orderDetailWrappers);
                viewPager.setCurrentItem(1);
                addOrderFragment.goToCustomerTabIfNeeded();
            }

            @Override
            public void onBackPress() {
                if (returnToAddOrder) {
                    selectFragment(AddOrderFragmentMobile.class);
                } else {
                    getActivity().onBackPressed();
                }
                returnToAddOrder = false;
            }

            @Override
            public int leftRightType() {
                return 1;
            }
        });
        pagerAdapter.titles.add(getString(R.string.common_label_floor));
        pagerAdapter.titles.add(getString(R.string.common_label_floor));
        pagerAdapter.titles.add(getString(R.string.common_label_floor));
        pagerAdapter.titles.add(getString(R.string.common_label_floor));
        inventoryFragment.setOrder(order);
        pagerAdapter.fragments.add(inventoryFragment);
        addOrderFragment = new AddOrderFragmentMobile();
        addOrderFragment.setWrappers(orderDetailWrappers);
        addOrderFragment.setHost(this);
        addOrderFragment.setOrder(order);
        addOrderFragment.setBooking(booking);
        addOrderFragment.setSelfOrder(selfOrder);
        addOrderFragment.setTables(dinningTableReferences);
        pagerAdapter.fragments.add(addOrderFragment);
        pagerAdapter.fragments.add(createFloorFragment());
        // The booking-info page is added only for a non-null order of type AT_RESTAURANT that has
        // no SelfOrderID. A null order passes the outer test but fails the inner one, so it gets
        // three pages.
        if (order == null || order.getEOrderType() == OrderType.AT_RESTAURANT) {
            if (order != null && CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                pagerAdapter.fragments.add(createBookingInfoFragment());
            }
        }
    }

    private void showRetryDialog(OnClickDialogListener onClickDialogListener) {
        try {
            // Every caller passes a listener whose positive button calls reloadOrderFromServer
            // again and whose negative button goes back.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    onClickDialogListener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gán số lượng mới đưa vào order (khi order có số lượng kg mới - cập nhật từ cân)
     */
    private void applyWeighItemQuantity() {
        try {
            // The staff weighing permission, a weigh item, an order and matching order IDs must
            // all hold before any detail is touched.
            boolean canApply = false;
            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()
                    && weighItem != null && order != null
                    && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                canApply = true;
            }
            if (canApply && orderDetailWrappers != null && orderDetailWrappers.size() > 0) {
                for (OrderDetailWrapper orderDetailWrapper : orderDetailWrappers) {
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                    // Only the first detail whose ID matches the weigh item gets the weighed
                    // quantity; the loop then stops.
                    if (StringUtils.equals(weighItem.getOrderDetailID(), orderDetail.getOrderDetailID())) {
                        orderDetail.setQuantity(weighItem.getQuantity());

                        String description = orderDetail.getDescription();
                        if (!CommonUtils.isNullOrBlank(description)) {
                            // The description is split on the literal "||" and only the second
                            // segment is kept, trimmed. For example, "2 kg || no salt" becomes "no
                            // salt", text without "||" becomes null, and a blank description is
                            // left unchanged.
                            String[] descriptionArray = description.split("\\|\\|");
                            if (descriptionArray.length >= 2) {
                                orderDetail.setDescription(descriptionArray[1].trim());
                            } else {
                                orderDetail.setDescription(null);
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thêm tab thông tin đặt chỗ nếu chưa có và order không có SelfOrderID
     */
    public void ensureBookingInfoTab() {
        try {
            boolean addNew = true;
            // Only the exact class counts, not subclasses.
            for (Fragment fm : pagerAdapter.fragments) {
                if (fm.getClass().equals(BookingInfoFragmentMobile.class)) {
                    addNew = false;
                    break;
                }
            }
            // When no booking page exists, a null order makes getSelfOrderID throw; the exception
            // is logged and no page is added.
            if (addNew && CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                // get Booking fragment
                Fragment fragment = createBookingInfoFragment();
                // The new page is appended after every existing page and the adapter is notified.
                pagerAdapter.fragments.add(fragment);
                pagerAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Kiểm tra đảm bảo tab Floor sẽ hiển thị
     */
    public void ensureFloorTab() {
        try {

            // If index 2 holds the booking-info page, the floor page is missing and is inserted in
            // front of it, restoring initAdapter's order. With fewer than three pages, get(2)
            // throws and the exception is only logged.
            if (pagerAdapter.fragments.get(2) instanceof BookingInfoFragmentMobile) {
                pagerAdapter.fragments.add(2, createFloorFragment());
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Both factories pass the page the order object held at creation time; replacing this.order
     * later does not update pages already built.
     */
    BookingInfoFragmentMobile createBookingInfoFragment() {
        BookingInfoFragmentMobile fragment = new BookingInfoFragmentMobile();
        fragment.setOrder(order);
        return fragment;
    }

    DeliveryOrderFragmentMobile createFloorFragment() {
        DeliveryOrderFragmentMobile fragment = new DeliveryOrderFragmentMobile();
        fragment.setOrder(order);
        return fragment;
    }

    /**
     * Tìm instance của fragment
     */
    public BookingInfoFragmentMobile findBookingInfoFragment() {
        // Exact class match; returns null when the page was never added or has been removed.
        for (Fragment fragment : pagerAdapter.fragments) {
            if (fragment.getClass().equals(BookingInfoFragmentMobile.class)) {
                return (BookingInfoFragmentMobile) fragment;
            }
        }
        return null;
    }

    /**
     * Tìm instance của fragment
     */
    public DeliveryOrderFragmentMobile findFloorFragment() {
        for (Fragment fragment : pagerAdapter.fragments) {
            if (fragment.getClass().equals(DeliveryOrderFragmentMobile.class)) {
                return (DeliveryOrderFragmentMobile) fragment;
            }
        }
        return null;
    }

    /**
     * Tìm fragment được khởi tạo trước đó
     */
    public <T> T findFragment(Class<T> tClass) {
        if (tClass == null) {
            return null;
        }
        Fragment fragment = null;
        try {
            // The loop is bounded by the ViewPager's child view count rather than the adapter's
            // list, and the last matching index wins. If a lookup throws, the exception is logged
            // and whatever was found so far is returned; the cast to T is unchecked.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                if (pagerAdapter.getItem(i).getClass().equals(tClass)) {
                    fragment = pagerAdapter.fragments.get(i);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return (T) fragment;
    }

    /**
     * Kiểm tra món cân có thuộc order hiện tại không
     */
    public boolean isWeighItemForOrder() {
        // When weighItem is set and order is null, getOrderID throws; the exception is logged and
        // false is returned.
        boolean weighItemForOrder = false;
        if (weighItem != null) {
            try {
                if (StringUtils.equals(weighItem.getOrderID(), order.getOrderID())) {
                    weighItemForOrder = true;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        return weighItemForOrder;
    }

    /**
     * Tách order - tìm trong DB, chuyển vào màn hình nhập order
     */
    public void openSplitOrder(String OrderID) throws UnsupportedEncodingException {
        // Loads the split order from local SQLite in EDIT mode and rebuilds every page with it,
        // opening on page 1. The field is assigned directly, so setOrder's cloneObject call is not
        // made. A missing order makes setEEditMode throw, and the exception reaches the caller.
        Order order1 = SQLiteOrderBL.getInstance().getOrderByOrderID(OrderID);
        order1.setEEditMode(EditMode.EDIT);
        order = order1;
        List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(OrderID);
        List<OrderDetailWrapper> wrappers = DetailHelper.groupOrderDetailsEdit(orderDetailList, true);
        setOrderDetailWrappers(wrappers);
        List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(OrderID);
        setDinningTableReferences(dinningTableReferenceList);
        setStartPage(1);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(10);
        initAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPage);
        viewPager.addOnPageChangeListener(pageChangeListener);

        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
    }

    /**
     * Xoá, bỏ fragment  khỏi MapPagerAdapter
     */
    public <T> void removeFragment(Class<T> tClass) {
        if (tClass == null) {
            return;
        }
        try {
            // Removes only the first match, with the same child-count bound as findFragment, and
            // notifies the adapter so later pages move down one index.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                if (pagerAdapter.getItem(i).getClass().equals(tClass)) {
                    pagerAdapter.fragments.remove(i);
                    pagerAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Chọn Fragment được tạo trước đó
     */
    public void selectFragment(Class<?> tClass) {
        if (tClass == null) {
            return;
        }
        try {
            // Switches to the first matching page; nothing happens when no page matches.
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                if (pagerAdapter.getItem(i).getClass().equals(tClass)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void initView(View currentView) {
        // The flag is cleared first and set again on each branch that builds the pager from data
        // already held. The server-fetch branch instead sets it in the success callback.
        needsConflictCheck = false;
        viewPager = currentView.findViewById(R.id.viewpagerMap);
        // Without the save permission, the pager is built from the data passed in, with no server
        // fetch.
        if (!PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            needsConflictCheck = true;
            setupViewPager();
            applyWeighItemQuantity();
        } else {

            // setupViewPager, called on every branch below, sets the swipe direction again from
            // startPage.
            if (startPage == 0) {
                viewPager.setAllowedSwipeDirection(SplitSide.NONE);
            } else {
                viewPager.setAllowedSwipeDirection(SplitSide.ALL);
            }

            if (order == null || order.getEEditMode() != EditMode.ADD) {

                // The pager is first built from the incoming data and the current startPage.
                // startPage is then set to 1, so the rebuild after the server reply opens the
                // order entry page.
                if (fetchLatestOnStart) {
                    loadingDialog = new ProgressDialog(getActivity());
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    setupViewPager();
                    setStartPage(1);
                    reloadOrderFromServer();
                } else {
                    needsConflictCheck = true;
                    setupViewPager();
                }
            } else {
                // A new order in ADD mode skips the server fetch and is shown directly.
                needsConflictCheck = true;
                setupViewPager();
            }
        }
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
    }

    /**
     * Passes no order list, so if this dialog is parked, no OrderChangedEvent is posted.
     */
    public void showConcurrency(PushEventType pushEventType) {
        showConcurrencyDialog(pushEventType, null);
    }

    public void showConcurrencyDialog(PushEventType pushEventType, List<OrderBase> listOrder) {
        try {
            // ORDER_CHANGE is dropped when MobileOrderHelper reports no change in the entry page's
            // details and none in its source order.
            if (pushEventType == PushEventType.ORDER_CHANGE) {
                if (!MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), addOrderFragment.getOrderDetailList(), addOrderFragment.createCheckChangedListener())
                        && !MobileOrderHelper.isOrderChanged(addOrderFragment.getSourceOrder())) {
                    return;
                }
            }

            // A null type shows nothing and clears the current type.
            if (pushEventType == null) {
                concurrencyType = null;
                return;
            }

            // The same type raised twice in a row shows one dialog; a different type first
            // dismisses any visible dialog.
            if (concurrencyType == pushEventType) {
                return;
            }
            concurrencyType = pushEventType;
            if (concurrencyDialog != null) {
                if (concurrencyDialog.isVisible()) {
                    concurrencyDialog.dismiss();
                }
            }
            // Captured here so the callbacks act on this order's ID even if the order field is
            // replaced before the user answers.
            String orderID = order.getOrderID();
            concurrencyDialog = new MobileConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType dialogType) {
                    concurrencyType = null;
                    // Tests the type passed back by the dialog, while the branches below test the
                    // type this dialog was created with.
                    if (dialogType == PushEventType.ORDER_CHANGE || dialogType == PushEventType.ORDER_STATUS) {
                        try {
                            addOrderFragment.reloadOrder();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            // A removed or merged order's stored row is saved back in DELETE mode;
                            // a paid or cancelled order's row is saved in EDIT mode with the new
                            // status. ObjectFieldCopier copies the Order into an OrderBase because
                            // OrderDB.saveData takes a list of that type.
                            if (pushEventType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                                Order order1Check = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                if (order1Check != null) {
                                    OrderBase order1 = new OrderBase();
                                    order1Check.setEEditMode(EditMode.DELETE);
                                    ObjectFieldCopier.copyFields(order1, order1Check);
                                    List<OrderBase> emptyList = new ArrayList<>();
                                    emptyList.add(order1);
                                    OrderDB.getInstance().saveData(emptyList, false);
                                }
                            } else if (pushEventType == PushEventType.ORDER_IS_PAID) {
                                Order order1Check = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                if (order1Check != null) {
                                    OrderBase order1 = new OrderBase();
                                    order1Check.setEEditMode(EditMode.EDIT);
                                    order1Check.setEOrderStatus(OrderStatus.PAID);
                                    ObjectFieldCopier.copyFields(order1, order1Check);
                                    List<OrderBase> emptyList = new ArrayList<>();
                                    emptyList.add(order1);
                                    OrderDB.getInstance().saveData(emptyList, false);
                                }
                            } else if (pushEventType == PushEventType.ORDER_IS_CANCEL) {
                                Order order1Check = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                if (order1Check != null) {
                                    OrderBase order1 = new OrderBase();
                                    order1Check.setEEditMode(EditMode.EDIT);
                                    order1Check.setEOrderStatus(OrderStatus.CANCELED);
                                    ObjectFieldCopier.copyFields(order1, order1Check);
                                    List<OrderBase> emptyList = new ArrayList<>();
                                    emptyList.add(order1);
                                    OrderDB.getInstance().saveData(emptyList, false);
                                }
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        // Each case other than a reload then pops the table picker if present,
                        // posts OnCloseOnConflicEvent and leaves the screen.
                        refreshTabMainIfNeeded();
                        EventBus.getDefault().post(new OnCloseOnConflicEvent());
                        getActivity().onBackPressed();
                    }

                    // On any OK, split-order screens are told to close, and the entry page's
                    // payment alert, cancel-order confirmation and child dialogs are dismissed.
                    EventBus.getDefault().post(new OnCloseSplitOrderMobile());
                    EventBus.getDefault().post(new OnSplitOrderEvent());
                    if (addOrderFragment != null) {
                        AlertDialog paymentAlertDialog = addOrderFragment.getAlertDialog();
                        if (paymentAlertDialog != null && paymentAlertDialog.isShowing()) {
                            paymentAlertDialog.dismiss();
                        }

                        ConfirmCancelOrderDialog cancelDialog = (ConfirmCancelOrderDialog) addOrderFragment.getFragmentManager().findFragmentByTag(ConfirmCancelOrderDialog.class.getSimpleName());
                        if (cancelDialog != null) {
                            cancelDialog.dismiss();
                        }

                        addOrderFragment.dismissChildDialogs();
                    }
                }

                @Override
                public void onCancel(PushEventType dialogType) {
                    concurrencyType = null;
                    // Cancelling a change or status dialog keeps the user on the screen; any other
                    // type still posts the close event and goes back.
                    if (dialogType == PushEventType.ORDER_CHANGE || dialogType == PushEventType.ORDER_STATUS) {

                    } else {
                        EventBus.getDefault().post(new OnCloseOnConflicEvent());
                        getActivity().onBackPressed();
                    }
                }
            });
            // Under MobileTabMainActivity the dialog is shown only while the activity reports
            // isResumed. Otherwise an OrderChangedEvent is posted when an order list is present,
            // and the request is parked for onResume with concurrencyType still set.
            if (getActivity() instanceof MobileTabMainActivity) {
                MobileTabMainActivity activity = (MobileTabMainActivity) getActivity();
                if (activity.isResumed) {
                    concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                } else {
                    if (listOrder != null)
                        EventBus.getDefault().post(new PaymentFragment.OrderChangedEvent(null, listOrder));
                    pendingConcurrency = new Pair<>(pushEventType, listOrder);
                }
            } else {
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so onEvent keeps receiving split
        // events while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        instance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The product check screen, when one was set, reloads its data as this fragment detaches.
        if (checkProductFragment != null) {
            checkProductFragment.reloadData();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        // instance is set before anything else in resume, so the page listener and other callers
        // find this fragment.
        instance = this;
        super.onResume();
        try {
            // A dialog parked while the activity was not resumed is shown now.
            showPendingConcurrency();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start while the flag is set, so each return to this screen re-checks the
        // order against its stored copy.
        if (needsConflictCheck) {
            checkConcurrency();
        }
    }

    /**
     * Mở màn hình thêm order sau khi tách bàn để order được tách
     */
    @Subscribe
    public void onEvent(OnSplitOrder orderSplit) {
        try {
            // The floor plan, when one is open, is asked to reload before the split order is
            // opened.
            FloorPlanFragment floorPlanFragment = FloorPlanFragment.instance;
            if (floorPlanFragment != null) {
                floorPlanFragment.requestReload();
            }

            // openSplitOrder replaces addOrderFragment, so back is pressed through the new entry
            // page, and only if it is already attached to an activity.
            openSplitOrder(orderSplit.getOrderID());
            if (addOrderFragment.getActivity() != null) {
                addOrderFragment.getActivity().onBackPressed();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
