package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.database.ClauseStragory;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnNotificationChange;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;

/**
 * Data access for the 'Order' table; a lazily created singleton. Writes skip rows that would move
 * an order back out of paid or canceled, and drop notifications that no longer apply to a finished
 * order.
 */
public class OrderDB extends AbstractDao<OrderBase> {
    private static OrderDB instance;

    private OrderDB() {
        // The name is quoted because Order is an SQL keyword; the raw select elsewhere uses
        // [Order] for the same reason.
        TB_Name = "'Order'";
        updateClauseStragory = null;
        // Deletes match on OrderID only, with the value escaped as an SQL string literal.
        deleteClauseStragory = new ClauseStragory<OrderBase>() {
            @Override
            public String getClause(OrderBase entity) {
                return "OrderID=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getOrderID()));
            }
        };
    }

    /**
     * True only when the stored row is already PAID or CANCELED and the incoming object has a
     * status below PAID. With checkInvoice set, a paid SA invoice for the order must also exist. A
     * stored status that is neither value returns false at once.
     */
    public boolean isRevertingPaidOrCanceled(OrderBase order, boolean checkInvoice) {
        int statusDB = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
        if (!(statusDB == OrderStatus.PAID.getValue() || statusDB == OrderStatus.CANCELED.getValue())) {
            return false;
        }
        if (order.getOrderStatus() < OrderStatus.PAID.getValue()
                && (!checkInvoice || SQLiteOrderBL.getInstance().checkOrderHaveSAInvoicePaid(order.getOrderID()))) {
            return true;
        }
        return false;
    }

    @Keep
    public static OrderDB getInstance() {
        // Not synchronized, so two threads racing the first call could each build an instance.
        if (instance == null) {
            instance = new OrderDB();
        }

        return instance;
    }

    /**
     * Saves through the base list path without sync flag false, then clears notifications
     * according to the object's edit mode. Returns false without touching notifications when the
     * save fails.
     */
    private boolean saveAndUpdateNotifications(OrderBase orderBase) {
        List<OrderBase> ls = new ArrayList<>();
        ls.add(orderBase);
        boolean res = super.saveData(ls, false);
        if (!res) {
            return res;
        }
        // The edit mode is read after the save, from the same object.
        EnumEditMode mode = EnumEditMode.getEditMode(SQLiteUtils.getEditModeOfObject(orderBase));

        switch (mode) {
            case DELETE:
                // Notification cleanup failures are logged and never turn a saved order into a
                // failed result.
                try {
                    SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(orderBase.getOrderID());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                break;
            case INSERT:
            case UPDATE:
                if (orderBase.getOrderStatus() == OrderStatus.CANCELED.getValue() ||
                        orderBase.getOrderStatus() == OrderStatus.PAID.getValue()) {
                    try {
                        SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(orderBase.getOrderID());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                // Delivery orders with a booking id also drop notifications keyed by that booking
                // id, whatever the status.
                try {
                    if (orderBase.getOrderType() == OrderType.DELIVERY.getValue() &&
                            !CommonUtils.isNullOrBlank(orderBase.getBookingDeliveryID())) {
                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(orderBase.getBookingDeliveryID());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                break;
            default:
                break;
        }
        return res;
    }


    @Override
    protected ContentValues createContent(final OrderBase item) {
        ContentValues content = null;
        try {
            content = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<OrderBase> getClassType() {
        return OrderBase.class;
    }

    @Override
    public Class<OrderBase[]> getClassTypeList() {
        return OrderBase[].class;
    }

    /**
     * Xóa đơn hàng trong db localhost
     */
    @Override
    public boolean delete(OrderBase cateogry) {
        // Notifications are removed only after the row delete succeeds.
        boolean result = super.delete(cateogry);
        if (result) {
            try {
                SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(cateogry.getOrderID());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        return result;
    }


    /**
     * Thêm mới đơn hàng
     */
    @Override
    public boolean insert(OrderBase role) {
        boolean result = false;
        // A paid or canceled order is not overwritten by a lower status unless the object insists
        // via isAlwaysInsert; the call still reports success.
        if (isRevertingPaidOrCanceled(role, false) && !role.isAlwaysInsert()) {
            result = true;
        } else {
            result = super.insert(role);
        }
        if (result && (role.getOrderStatus() == OrderStatus.CANCELED.getValue() ||
                role.getOrderStatus() == OrderStatus.PAID.getValue()
        )) {
            try {
                SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(role.getOrderID());
                // Listeners get a change event with 0 only on this insert path, not on update or
                // delete.
                EventBus.getDefault().post(new OnNotificationChange(0));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        return result;
    }

    /**
     * Cập nhật đơn hàng, bỏ qua nếu đơn đã thanh toán hoặc hủy
     */
    @Override
    public boolean update(OrderBase obj, boolean quality) {
        boolean result = false;
        // No isAlwaysInsert escape here: a reverting update is always skipped and reported as
        // success.
        if (isRevertingPaidOrCanceled(obj, false)) {
            result = true;
        } else { // cho phép update event
            result = super.update(obj, quality);
        }
        if (result) {
            if (obj.getOrderStatus() == OrderStatus.CANCELED.getValue() ||
                    obj.getOrderStatus() == OrderStatus.PAID.getValue()
            ) {
                try {
                    SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(obj.getOrderID());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
        return result;
    }

    /**
     * Bỏ qua đơn hàng đã thanh toán hoặc hủy và có invoice đã thanh toán
     */
    @Override
    public boolean insertSync(OrderBase obj) {
        // Đồng bộ lần đầu -> k cần thiết phải kiểm tra
        if (CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") != null) {
            // Only checked once a last sync date is cached; the first full sync writes everything
            // as received.
            if (isRevertingPaidOrCanceled(obj, true)) {
                return true;
            }
        }

        return super.insertSync(obj);
    }

    /**
     * Bỏ qua đơn hàng đã thanh toán hoặc hủy và có invoice đã thanh toán
     */
    @Override
    public boolean queryUpdate(MSDBManager mdbManager, OrderBase obj, boolean check) {
        // Đồng bộ lần đầu -> k cần thiết phải kiểm tra
        if (!check && CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate") != null) {
            if (isRevertingPaidOrCanceled(obj, true)) {
                return true;
            }
        }
        return super.queryUpdate(mdbManager, obj, check);
    }

    /**
     * isUpdateOrderStatus is not read. Both branches save; only synchronized orders are first
     * screened for reverting status.
     */
    public boolean saveOrderIfPossible(OrderBase object, boolean isCreatedFromSynchronize, boolean isUpdateOrderStatus) {
        if (isCreatedFromSynchronize) {
            if (isRevertingPaidOrCanceled(object, false)) {
                // Bỏ qua đơn hàng đã thanh toán
                return true;
            }
            return saveAndUpdateNotifications(object);
        }
        return saveAndUpdateNotifications(object);
    }

    @Override
    public boolean saveData(OrderBase orderBase) {
        // Every plain save is treated as coming from synchronize, so the reverting guard always
        // applies.
        return saveOrderIfPossible(orderBase, true, false);
    }

    @Override
    public boolean update(OrderBase obj) {
        return update(obj, true);
    }
}
