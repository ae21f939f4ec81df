/*
 * Prepares kitchen print jobs for restaurant orders. filterSendableDetails picks the order lines
 * that still need printing, and postOrderSentEvent sends an order and its lines on the EventBus as
 * a SendKitchenPrintEvent. sortPrintItems first calls fillCourseTypes to load each line's course
 * type from the local database, then orders the groups by getPrintPriority and item name. The last
 * two methods build a K58 or K80 check view and append it to a layout. Most methods catch and log
 * their own exceptions, so a failure leaves the input partly processed instead of stopping the
 * caller.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.CourseType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printcheckitemview.PrintCheckItemK58View;
import vn.com.cyretro.qlnh.printer.printcheckitemview.PrintCheckItemK80View;
import vn.com.cyretro.qlnh.fragment.printorder.SendKitchenPrintEvent;

/**
 * Description : Các hàm xử lý chính của in thực đơn
 */

public class PrintOrderHelper {

    /**
     * Description : Lọc ra list chỉ chứa Item cần in thực đơn
     *
     * @param data : Danh sách cần lọc
     * @return List<OrderDetail>
     */
    public static List<OrderDetail> filterSendableDetails(List<OrderDetail> data) {
        // data must be non-null, because the loop has no try/catch. The input order is kept in the
        // result.
        List<OrderDetail> lstResult = new ArrayList<>();
        for (OrderDetail detail : data) {
            // Lines marked for deletion are never printed, whatever their status.
            if (detail.getEEditMode() == EditMode.DELETE) {
                continue;
            }
            // A line qualifies if it was never sent, or if it was sent and flagged as just sent to
            // the kitchen. A line that is SENT without that flag, such as one from an earlier
            // round, is left out.
            if (((detail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) && (detail.isRecentlySendKitchen())) || (detail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue())) {
                // When weighing-balance staff are available, lines that need weighing or are
                // charged by time are held back here. Otherwise every qualifying line is kept.
                if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                    if (detail.isRequireWeighingItem() || detail.isItemByTime()) {
                        continue;
                    }
                    lstResult.add(detail);
                } else {
                    lstResult.add(detail);
                }
            }
        }
        return lstResult;
    }


    /**
     * Description : Format lại note thành dạng in note dạng (Note)
     *
     * @param printOrderDetailGroup : Dòng của món cần in
     * @return String
     */
    public static String formatBracketedNote(PrintOrderDetailGroup printOrderDetailGroup) {
        // A null group or a blank label returns this empty string, so callers can concatenate the
        // result without checks.
        String bracketedNote = "";
        try {
            if (printOrderDetailGroup != null && !CommonUtils.isNullOrBlank(printOrderDetailGroup.getLabel())) {
                // For example, the label "less ice" becomes "(less ice)".
                bracketedNote = "(" + printOrderDetailGroup.getLabel() + ")";
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return bracketedNote;
    }

    /**
     * Description : function lấy độ ưu tiên cần in bếp
     *
     * @param iitemType    : Loại của item
     * @param courseType : Loại course
     */
    private static int getPrintPriority(InventoryItemType iitemType, CourseType courseType) {
        // Lower numbers print first: bottled drinks 1, other 2, concoctions 3, drinks 4, then food
        // by course (appetizer 5, main 6, dessert 7, any other course 8), and OTHER_DIFFERENT last
        // at 9. A null item type or course type makes the switch throw; sortPrintItems catches
        // that.
        switch (iitemType) {
            case DRINK_BOTTLED:
                return 1;
            case OTHER:
                return 2;
            case CONCOCTION:
                return 3;
            case DRINK_BY_GROUP:
            case DRINK:
                return 4;
            default:
                // OTHER_DIFFERENT is checked here before the course switch, so its course type is
                // ignored. A main-dish line of this type still gets 9, not 6.
                if (iitemType == InventoryItemType.OTHER_DIFFERENT) {
                    return 9;
                }
                switch (courseType) {
                    case APPETITE:
                        return 5;
                    case MAIN_DISH:
                        return 6;
                    case DESSERT_DISH:
                        return 7;
                    default:
                        return 8;
                }
        }
    }

    /**
     * Description : Post event gửi yêu cầu in bếp cho order tại nhà hàng
     */
    public static void postOrderSentEvent(Order order, List<OrderDetail> data) {
        try {
            // No event is posted unless a valid printer exists, the order is non-null and dine-in
            // (AT_RESTAURANT), and the list has lines. Take-away and other order types return
            // silently.
            if (CommonUtils.hasValidPrinter(false) && order != null && order.getEOrderType() == OrderType.AT_RESTAURANT && !CommonUtils.isListEmpty(data)) {
                // Subscribers receive the objects returned by JsonMapper copyObject and
                // copyListAs, not the caller's order and list.
                Order objClone = JsonMapper.getInstance().copyObject(order, Order.class);
                List<OrderDetail> lstClone = JsonMapper.getInstance().copyListAs(data, OrderDetail.class);

                SendKitchenPrintEvent event = new SendKitchenPrintEvent(objClone, lstClone);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Description : sắp xếp dữ liệu để in xuống bếp
     *
     * @param data : danh sách cần sắp xếp
     */
    public static void sortPrintItems(List<PrintOrderDetailGroup> data) {
        try {
            if (data != null && data.size() > 0) {
                // Course types must be filled before sorting, because the priority of food items
                // depends on them.
                fillCourseTypes(data);
                Collections.sort(data, new Comparator<PrintOrderDetailGroup>() {
                    @Override
                    public int compare(PrintOrderDetailGroup ig, PrintOrderDetailGroup ig1) {
                        // For example, a drink (4) sorts before a main dish (6). Two main dishes
                        // tie on 6 and are then ordered by name, ignoring case. A null item name
                        // throws here, and the exception is logged below.
                        int k1 = getPrintPriority(ig.getOrderDetail().getEInventoryItemType(), ig.getOrderDetail().getECourseType());
                        int k2 = getPrintPriority(ig1.getOrderDetail().getEInventoryItemType(), ig1.getOrderDetail().getECourseType());
                        if (k1 > k2) {
                            return 1;
                        }

                        if (k1 < k2) {
                            return -1;
                        }
                        return ig.getOrderDetail().getItemName().compareToIgnoreCase(ig1.getOrderDetail().getItemName());
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Description : Điền tên nv vào order
     *
     * @param currentOrder : Oder
     */
    public static void fillWaiterName(Order currentOrder) {
        try {
            // Without an employee ID, the waiter name is left unchanged.
            if (currentOrder != null && !TextUtils.isEmpty(currentOrder.getEmployeeID())) {
                // The full name comes from the local SQLite store and is written back onto the
                // same order object, which is mutated in place.
                final String fullNamebyEmployeeID = SQLiteOrderBL.getInstance().getFullNameByEmployeeID(currentOrder.getEmployeeID());
                currentOrder.setWaiterEmployeeName(fullNamebyEmployeeID);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Description : Điền vào 1 loại Course cho in bếp
     *
     * @param data : danh sách cần điền
     */
    private static void fillCourseTypes(List<PrintOrderDetailGroup> data) {
        try {
            if (data != null && data.size() > 0) {
                // The IDs are joined as "id1;id2;" with a trailing separator. A duplicate item ID
                // appears once per line.
                StringBuilder strInventoryItemID = new StringBuilder();
                for (PrintOrderDetailGroup printOrderDetailGroup : data) {
                    final OrderDetail orderDetail = printOrderDetailGroup.getOrderDetail();
                    if (orderDetail != null && !CommonUtils.isNullOrBlank(orderDetail.getItemID())) {
                        strInventoryItemID.append(orderDetail.getItemID()).append(";");
                    }
                }

                // If no line has an item ID, the database is not queried.
                if (!CommonUtils.isNullOrBlank(strInventoryItemID.toString())) {
                    List<OrderDetail> listExInfo = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemID(strInventoryItemID.toString());
                    if (listExInfo != null && listExInfo.size() > 0) {
                        for (PrintOrderDetailGroup printOrderDetailGroup : data) {
                            final OrderDetail orderDetail = printOrderDetailGroup.getOrderDetail();
                            if (orderDetail != null) {
                                // The first row with a matching item ID supplies the course type.
                                // Lines with no match keep their current course type.
                                for (OrderDetail itemExtra : listExInfo) {
                                    if (StringUtils.equals(orderDetail.getItemID(), itemExtra.getItemID())) {
                                        orderDetail.setCourseType(itemExtra.getCourseType());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Description : Thêm layout in K58 vào parentView
     */
    public static void addK58CheckView(Context context, LinearLayout parentView, PrintInfo printInfo, List<PrintOrderDetailGroup> data, Order order, boolean rePrint) {
        try {
            // The view is built from the order and the groups and appended at the end of
            // parentView. If construction fails, the error is logged and nothing is added.
            parentView.addView(new PrintCheckItemK58View(context, printInfo, rePrint).getView(order, data));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Description : Thêm layout in K80 vào parentView
     */

    public static void addK80CheckView(Context context, LinearLayout parentView, PrintInfo printInfo, List<PrintOrderDetailGroup> data, Order order, boolean rePrint) {
        try {
            // Same as the K58 variant, but it uses the K80 layout class.
            parentView.addView(new PrintCheckItemK80View(context, printInfo, rePrint).getView(order, data));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
