package vn.com.cyretro.qlnh.mobile.common;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Class dinh dang ten ban trong hoa don
 */
public class OrderTableNameFormatter {


    /**
     * Lay nhan ban hoac chuoi nhac nho chon ban
     *
     * @param order Order object
     * @return Text
     */
    public static String getOrderTableLabelOrPrompt(Order order) {

        // Returns "" for a null order or on error; a blank table name gives the "find table"
        // prompt text instead.
        String tableName = "";

        try {
            if (order != null) {
                // Lay nhan ban
                if (order.getTableName() != null
                        && !order.getTableName().trim().equals("")) {
                    // The blank check looks at getTableName, but the text shown comes from
                    // getTableNameShowed.
                    tableName = String.format(
                            MyApplication.getAppContext().getString(R.string.common_label_table_name_format),
                            order.getTableNameShowed());
                } else {
                    // Lay nhan chon ban
                    tableName = MyApplication.getAppContext().getString(
                            R.string.create_order_btn_find_table);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return tableName;
    }

    /**
     * Lay nhan ban tu booking
     *
     * @param booking ban dat
     */
    public static String getBookingTableLabel(Booking booking) {
        String tableName = "";

        try {
            if (booking != null) {
                // Lay nhan ban
                if (booking.getTableName() != null
                        && !booking.getTableName().trim().equals("")) {
                    tableName = String.format(
                            MyApplication.getAppContext().getString(R.string.common_label_table_name_format),
                            booking.getTableNameShowed());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return tableName;

    }

    /**
     * Lay tieu de hoa don co ten ban (bao gom ten ban)
     *
     * @param order Order can dat ten
     * @return Text hoac ""
     */
    public static String getOrderTitleWithTable(Order order) {
        // A null order throws inside the try, and the empty builder makes this return "".
        StringBuilder tableName = new StringBuilder();

        try {
            // Tao tieu de rieng, chi gan khi tao xong
            StringBuilder title = new StringBuilder();
            if (order.getTableName() != null && !order.getTableName().trim().isEmpty()) {
                // With a table, the result is the blank text, the order number, a space and the
                // table prefix with the name; without a table, only the blank text and the order
                // number.
                title.append(CommonUtils.getBlankText()).append(order.getOrderNo()).append(" ")
                        .append(String.format(MyApplication.getAppContext().getString(R.string.common_label_group_double),
                                MyApplication.getAppContext().getString(R.string.common_label_table_prefix), order.getTableNameShowed()));

            } else {
                title.append(CommonUtils.getBlankText()).append(order.getOrderNo());
            }
            tableName = title;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return tableName.toString();
    }

    /**
     * Dat 1 nhan cho ban
     *
     * @param order Order can dat nhan
     * @return Text hoac ""
     */
    public static String formatOrderTableLabel(Order order) {

        // Same as getOrderTableLabelOrPrompt but returns "" instead of the prompt when the table
        // name is blank.
        String tableName = "";

        try {
            if (order != null) {
                // Lay nhan ban
                if (order.getTableName() != null
                        && !order.getTableName().trim().equals("")) {
                    tableName = String.format(
                            MyApplication.getAppContext().getString(R.string.common_label_table_name_format),
                            order.getTableNameShowed());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return tableName;

    }

    /**
     * Lay nhan ban
     *
     * @param mp ban (Map Object)
     * @return
     */
    public static String getMapObjectLabel(MapObject mp) {

        String tableName = "";

        try {
            if (mp != null) {
                // No blank check here; a null map object name is passed straight to the format
                // string.
                tableName = String.format(
                        MyApplication.getAppContext().getString(R.string.common_label_table_name_format),
                        mp.getMapObjectName());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return tableName;
    }

    /**
     * Lay ten ban hien thi
     *
     * @param order Order can dat nhan
     * @return Text hoac ""
     */
    public static String getShowedTableName(Order order) {
        String tableName = "";

        try {
            if (order != null) {
                // Lay nhan ban
                if (order.getTableName() != null
                        && !order.getTableName().trim().equals("")) {
                    // Returns the raw shown name without the label format.
                    tableName = order.getTableNameShowed();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return tableName;
    }

    /**
     * @param order Order can dat ten
     * @return Text hoac ""
     */
    public static String getOrderTableLabel(Order order) {
        return formatOrderTableLabel(order);
    }


    public static String getOrderTitle(Order order) {
        return getOrderTitleWithTable(order);
    }


    public static String getOrderTableTitle(Order order) {
        return formatOrderTableLabel(order);
    }

    /** The order's number with its table, as getOrderTitleWithTable. */
    public static String format(Order order) {
        return getOrderTitleWithTable(order);
    }
}
