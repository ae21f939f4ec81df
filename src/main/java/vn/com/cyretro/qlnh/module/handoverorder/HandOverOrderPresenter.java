package vn.com.cyretro.qlnh.module.handoverorder;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnh.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Loads the orders not yet paid and the open bookings of the branch for the hand-over screens,
 * groups them by EOrderStatus for the current role and gives the spinners' rows.
 */
public class HandOverOrderPresenter extends BasePresenter<HandOverOrderView> {
    private List<HandOverOrder> handOverOrderList = new ArrayList<>();
    private EOrderStatus currentStatus = EOrderStatus.ALL;
    private boolean isOrderStatusLoaded = false;

    public HandOverOrderPresenter(HandOverOrderView view) {
        attachView(view);
    }

    /**
     * Reloads the list from the database and shows it under the chosen group; the first load
     * fills the order status spinner, whose selection then shows the list.
     */
    public void loadData(UserRole2 role) {
        try {
            handOverOrderList = new ArrayList<>();
            List<Order> orders = SQLiteOrderBL.getInstance().getAllOrderNotPayment();
            if (orders != null) {
                for (Order order : orders) {
                    handOverOrderList.add(new HandOverOrder(order));
                }
            }
            List<Booking> bookings = SQLiteBookingBL.getInstance().getAllListBooking();
            if (bookings != null) {
                for (Booking booking : bookings) {
                    handOverOrderList.add(new HandOverOrder(booking));
                }
            }
            if (getMvpView() == null) {
                return;
            }
            if (!isOrderStatusLoaded) {
                isOrderStatusLoaded = true;
                getMvpView().loadOrderStatusSpinner(getOrderStatusList(role));
            } else {
                loadData(role, currentStatus);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the rows of one group.
     */
    public void loadData(UserRole2 role, EOrderStatus orderStatus) {
        currentStatus = orderStatus;
        List<HandOverOrder> list = new ArrayList<>();
        for (HandOverOrder order : handOverOrderList) {
            if (orderStatus == EOrderStatus.ALL || getEOrderStatusByOrderType(role, order) == orderStatus) {
                list.add(order);
            }
        }
        if (getMvpView() != null) {
            getMvpView().loadData(list);
        }
    }

    /**
     * @return every order and booking that can be handed over
     */
    public List<HandOverOrder> getHandOverOrderList() {
        return handOverOrderList;
    }

    /**
     * The group of a row: bookings, deliveries and take-aways by their type; a dine-in order is
     * serving or asking for payment for a waiter, and waiting for payment for the other roles.
     */
    public EOrderStatus getEOrderStatusByOrderType(UserRole2 role, HandOverOrder order) {
        if (order.getOrderID() == null || order.getOrderID().isEmpty()) {
            return EOrderStatus.BOOKING;
        }
        OrderType orderType = OrderType.getOrderType(order.getOrderType());
        if (orderType == OrderType.DELIVERY) {
            return EOrderStatus.DELIVERY;
        }
        if (orderType == OrderType.BRING_HOME) {
            return EOrderStatus.TAKE_AWAY;
        }
        if (role == UserRole2.ORDER) {
            return order.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue()
                    ? EOrderStatus.REQUEST_PAYMENT : EOrderStatus.SERVING;
        }
        return EOrderStatus.WAIT_PAYMENT;
    }

    /**
     * Rows of the search type spinner for a group.
     */
    public List<ItemSpinner> getSearchTypeList(EOrderStatus orderStatus) {
        List<SearchType> types = new ArrayList<>();
        if (orderStatus == EOrderStatus.DELIVERY) {
            types.add(SearchType.ORDER);
            types.add(SearchType.CUSTOMER);
        } else {
            types.add(SearchType.TABLE);
            types.add(SearchType.ORDER);
            types.add(SearchType.CUSTOMER);
        }
        List<ItemSpinner> list = new ArrayList<>();
        for (SearchType type : types) {
            String label = getMvpView() != null ? getMvpView().getLabelBySearchTypeSpinner(type) : type.name();
            list.add(new ItemSpinner(type.getValue(), label));
        }
        return list;
    }

    private List<ItemSpinner> getOrderStatusList(UserRole2 role) {
        List<EOrderStatus> statuses = new ArrayList<>();
        statuses.add(EOrderStatus.ALL);
        if (role == UserRole2.ORDER) {
            statuses.add(EOrderStatus.SERVING);
            statuses.add(EOrderStatus.REQUEST_PAYMENT);
        } else {
            statuses.add(EOrderStatus.WAIT_PAYMENT);
        }
        statuses.add(EOrderStatus.TAKE_AWAY);
        statuses.add(EOrderStatus.DELIVERY);
        statuses.add(EOrderStatus.BOOKING);
        List<ItemSpinner> list = new ArrayList<>();
        for (EOrderStatus status : statuses) {
            list.add(new ItemSpinner(status.getValue(), getMvpView().getLabelByOrderStatusSpinner(status)));
        }
        return list;
    }
}
