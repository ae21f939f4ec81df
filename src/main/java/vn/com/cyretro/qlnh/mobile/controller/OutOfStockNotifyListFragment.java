/*
 * Shows the orders attached to one out-of-stock notification and keeps that list current after
 * each sync. The notification is passed in through setNotification before the view is built.
 * initView then shows its orders or a placeholder. The sync handler reloads notifications from the
 * database and swaps in the one with the same id. Tapping an order that is not a booking opens it
 * in an order editor through the host activity, so the host must implement IPutContentToFragment,
 * and the back button needs the host to be an OutOfStockNotifyListActivityMobile.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewOutOfStockListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class OutOfStockNotifyListFragment extends BaseFragment {
    private TextView toolbarTitle;
        private RecyclerView outOfStockRecycler;
       private RecycleViewOutOfStockListAdapter outOfStockAdapter;
        /**
         * Read by initView and by the sync handler. The handler replaces it with the freshly
         * loaded copy whose id matches, so after a sync it no longer refers to the object passed
         * to setNotification.
         */
        private Notification notification;
        private TextView noDataText;
        private TextView titleText;
        private ImageView backButton;
    
        /**
         * Wires the back button and the adapter's tap listener, then fills the screen from the
         * notification. Any exception, such as a missing view id, is logged and leaves the screen
         * partly set up.
         */
        @Override
        public void initView(View view) {
            try {
                backButton = view.findViewById(R.id.btnLeft);
                backButton.setImageResource(R.drawable.ic_previous);
    
                toolbarTitle = (TextView) view.findViewById(R.id.title_toolbar);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The cast requires the host activity to be this exact type. With any
                            // other host it throws, the exception is logged, and the back press
                            // does nothing.
                            OutOfStockNotifyListActivityMobile homeActivity = (OutOfStockNotifyListActivityMobile) getActivity();
                            homeActivity.onBackPressed();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                TouchFeedback.applyFadeOnTouch(backButton);
                titleText = view.findViewById(R.id.tvItemOutOfStockTitle);
                noDataText = view.findViewById(R.id.tvNoDataHolder);
                outOfStockRecycler = view.findViewById(R.id.recyclerOutOfStock);
    
                outOfStockAdapter = new RecycleViewOutOfStockListAdapter(getActivity());
                outOfStockAdapter.setListener(new RecycleViewOutOfStockListAdapter.IOrderOutOfStockListener() {
                    @Override
                    public void onOrderSelectedItem(Order orderSimple) {
                        try {
                            // Taps on booking orders are ignored; only ordinary orders open in the
                            // editor.
                            if (!orderSimple.IsBooking()){
                                // The host must implement IPutContentToFragment; otherwise the
                                // cast throws and the tap is only logged.
                                IPutContentToFragment placeActivity = (IPutContentToFragment) getActivity();


                                // The list row holds only a partial order. The full order, its
                                // details and its table references are reloaded by id before the
                                // editor opens in edit mode. An order no longer stored shows the
                                // invalid-order message instead.
                                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderSimple.getOrderID());
                                if (order == null) {
                                    new MessageDialog2(getActivity(), getString(R.string.common_label_order_invalid)).show();
                                    return;
                                }
                                MobileOrderEditFragment orderDetailFragment = new MobileOrderEditFragment();
                                // Edit mode is set on the reloaded order before it is handed to
                                // the editor, so the editor receives it already in that mode.
                                order.setEEditMode(EditMode.EDIT);
                                orderDetailFragment.setOrder(order);
                                // Details and table references are fetched with the tapped row's
                                // id, which is the same id used to reload the order, so all three
                                // parts belong to one order.
                                orderDetailFragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderSimple.getOrderID()), true));
                                orderDetailFragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderSimple.getOrderID()));
                                orderDetailFragment.setStartPage(1);
                                placeActivity.putContentToFragment(orderDetailFragment);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });


                // With no notification, or one without orders, the placeholder shows and the
                // recycler is hidden. In that case the adapter is attached later, by the first
                // sync that brings orders.
                if (notification != null) {
                    titleText.setText(notification.getTitle());
                    if (notification.getListOrder() != null && notification.getListOrder().size() > 0) {
    
                        outOfStockRecycler.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        outOfStockAdapter.setOrders(notification.getListOrder());
                        // The layout manager and adapter are attached here, and only when there
                        // are orders to show.
                        outOfStockRecycler.setHasFixedSize(true);
                        outOfStockRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                        outOfStockRecycler.setAdapter(outOfStockAdapter);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        outOfStockRecycler.setVisibility(View.GONE);
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    outOfStockRecycler.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
    
        }
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registration lasts from onCreate to onDestroy and matches the unregister in
            // onDestroy. EventBus rejects a second register of the same object, so the two calls
            // must stay paired.
            EventBus.getDefault().register(this);
        }
    
        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
    
            super.onDestroy();
        }
    
        /**
         * Runs on the main thread after each sync. It reloads every notification for the current
         * role and keeps the first one of out-of-stock type whose id matches the current one,
         * ignoring case. If nothing matches, the field keeps its old value, the order list stays
         * empty, and the placeholder is shown.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnSyncCompletedEvent event) {
    
            try {
                if (notification != null) {
                    List<Notification> notificationList = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
                    // Runs on the whole loaded list before the search, so the matched
                    // notification's orders are read after this processing.
                    CommonUtils.applyOutOfStockNotifications(notificationList);
                    // A new list is filled and handed to the adapter, so the adapter does not
                    // share the notification's own list object.
                    List<Order> orders = new ArrayList<>();
                    for (int i = 0; i < notificationList.size(); i++) {
                        if (notificationList.get(i).getENotificationType() == NotificationType.IS_OUT_OF_STOCK
                                && notificationList.get(i).getNotificationID().equalsIgnoreCase(notification.getNotificationID())) {
                            notification = notificationList.get(i);
                            if (notification != null && notification.getListOrder() != null)
                                orders.addAll(notification.getListOrder());
                            // Only the first match is used; any later notification with the same
                            // id is ignored.
                            break;
                        }
                    }
                    if (orders.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        outOfStockRecycler.setVisibility(View.VISIBLE);
                        // This swaps the data, and attaches the adapter if the first view had no
                        // orders.
                        outOfStockAdapter.setOrders(orders);
                        if (outOfStockRecycler.getAdapter() == null) {
                            outOfStockRecycler.setHasFixedSize(true);
                            outOfStockRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            outOfStockRecycler.setAdapter(outOfStockAdapter);
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        outOfStockRecycler.setVisibility(View.GONE);
                    }
                } else {
                    // Without a notification there is no id to match, so a sync never fills this
                    // screen.
                    noDataText.setVisibility(View.VISIBLE);
                    outOfStockRecycler.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    
        @Override
        public int getLayoutId() {
            return R.layout.fragment_out_of_stock_notify_list;
        }
    
        /**
         * Call before the view is created for the orders to show at start. If it stays null, both
         * initView and later syncs show only the placeholder.
         */
        public void setNotification(Notification notification) {
            this.notification = notification;
        }
    }
