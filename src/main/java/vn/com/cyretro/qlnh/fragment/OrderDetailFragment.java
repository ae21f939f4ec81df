/*
 * Shows one order's number and items, read from the database by the order ID passed in
 * newInstance's arguments. Serve and cancel write through a store or helper and then read the
 * whole order again. Remind only writes a history record. An event carrying the same order ID
 * triggers the same reload. The fragment stays registered on EventBus from onCreate to onDestroy,
 * so reloadData must cope with views that do not exist yet. Back navigation asks whichever of two
 * known parent fragments hosts it to remove it.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.OrderDetailAdapter2;
import vn.com.cyretro.qlnh.business.OrderServeHelper;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.servicetime.IRemindKitchenCallback;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.event.OnReloadDetailOrderFragment;

/**
 * Chi tiết order trên máy tính bảng: the items of one order, opened from the order list or the
 * table map. Items can be served, cancelled, or reminded to the kitchen from their rows.
 */
public class OrderDetailFragment extends BaseFragment {
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    private static final String KEY_PAGE = "KEY_PAGE";

    /**
     * Null when the fragment is created without arguments. It is used both for the queries and to
     * filter reload events.
     */
    private String orderID;
    private int page;
    /**
     * Replaced on every reload. It is null until the first reload, or when no order has this ID;
     * cancel and remind pass it to the store.
     */
    private Order order;
    private OrderDetailAdapter2 adapter;
    private TextView tvOrderNo;

    /**
     * @param orderID the order shown
     * @param page    the page or room the screen was opened from
     */
    public static OrderDetailFragment newInstance(String orderID, int page) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID, orderID);
        bundle.putInt(KEY_PAGE, page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderID = getArguments().getString(KEY_ORDER_ID);
            page = getArguments().getInt(KEY_PAGE);
        }
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists. reloadData checks tvOrderNo and adapter for null to handle that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void initView(View view) {
        tvOrderNo = view.findViewById(R.id.tvOrderNo);
        RecyclerView rvOrderDetail = view.findViewById(R.id.rvOrderDetail);
        adapter = new OrderDetailAdapter2(getContext(), this);
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOrderDetail.setAdapter(adapter);
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The first load runs after the adapter is created, so its rows get filled.
        reloadData();
    }

    public int getPage() {
        return page;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Reads the order and its items again from the database.
     */
    public void reloadData() {
        try {
            // The order and its items are queried separately. A missing order leaves the title as
            // it was, while its items are still shown.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
            if (tvOrderNo != null && order != null) {
                tvOrderNo.setText(order.getOrderNo());
            }
            if (adapter != null) {
                adapter.clear();
                // A null item list empties the adapter instead of failing.
                adapter.addAll(details != null ? details : new ArrayList<OrderDetail>());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnReloadDetailOrderFragment event) {
        // Events for other orders are ignored. Delivery is on the main thread, so the reload
        // updates views from that thread.
        if (event != null && TextUtils.equals(event.getOrderID(), orderID)) {
            reloadData();
        }
    }

    /**
     * Serves the cooked quantity of the item, then shows the saved state.
     */
    public void serveOrderDetail(OrderDetail orderDetail, double quantity, int position) {
        try {
            // The helper is given only the item's ID. A failure is logged, and the list is
            // reloaded anyway to show what was actually saved.
            new OrderServeHelper().serveOrderDetail(orderDetail.getOrderDetailID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        reloadData();
    }

    /**
     * Cancels the item (its status becomes CANCELED) and saves it as a cancel-item event.
     */
    public void requestCancelOrderDetail(OrderDetail orderDetail, int position) {
        try {
            // The item is marked as edited and CANCELED before it is saved, as a one-item list,
            // under the CancelOrderDetail_OnTab_Android event type.
            orderDetail.setEEditMode(EditMode.EDIT);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            SQLiteOrderBL.getInstance().saveOrderForCancelOrderDetail(order, Collections.singletonList(orderDetail), false,
                    EnumEventType.EnumOrderEventType.CancelOrderDetail_OnTab_Android);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // The rows are rebuilt from the database. If the save failed, this also drops the status
        // change made on the in-memory item above.
        reloadData();
    }

    /**
     * Writes a remind-kitchen history for the item, in the send round it was sent in.
     */
    public void remindKitchenForDetail(OrderDetail orderDetail) {
        try {
            // No history is written before the order has been loaded.
            if (order == null) {
                return;
            }
            // The round number is read from the item itself, and the history is built for this
            // order with a one-item list.
            SQLiteSendKitchenHistoryBL.getInstance().saveRemindKitchenHistory(
                    SendKitchenHistoryHelper.createRemindKitchenHistory(orderDetail.getTimesToSendKitchenInOrder(), order,
                            Collections.singletonList(orderDetail), false),
                    new IRemindKitchenCallback() {
                        @Override
                        public void onComplete(boolean pSuccess) {
                            // A failed save is only logged. No message is shown and the list is
                            // not reloaded.
                            if (!pSuccess) {
                                CommonUtils.logException(new IllegalStateException("remind kitchen not saved"));
                            }
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Back from the detail: the host removes this screen and shows its list again.
     */
    private void close() {
        // Only two parent types are handled; under any other parent, back does nothing. The map
        // host removes this fragment with a transaction that allows state loss, then calls
        // hideMapFragment.
        if (getParentFragment() instanceof OrderFirstFragment2) {
            ((OrderFirstFragment2) getParentFragment()).removeChildFragment(this);
            ((OrderFirstFragment2) getParentFragment()).showCurrentOrderView();
        } else if (getParentFragment() instanceof MapContainerFragment) {
            ((MapContainerFragment) getParentFragment()).getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((MapContainerFragment) getParentFragment()).hideMapFragment();
        }
    }
}
