/*
 * Marks dishes on the serve screen as served and saves the change. For one line, serveOrderDetail
 * and serveBookingDetail load the line with its children and set the served quantity to the cooked
 * quantity. They mark the line SERVED when nothing is left, pass SERVED down to the children of a
 * set item or up to the parent once its last child is served, then save. serveSubOrders runs the
 * same logic in a batch through the two collect methods, which return changed but unsaved rows,
 * then saves them together and posts EventBus updates. buildDescriptions fills each line's
 * description list for display from its own note and its child items.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.controller.ServeMainFragment;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerveCountChange;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Description;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.SubOrder;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class OrderServeHelper {

    /**
     * Reads the number of returned items from the static serve fragment for the count-change
     * event. Any exception, including one from a null instance, is logged and yields 0.
     */
    private int getPendingCount() {
        try {
            return ServeMainFragment.instance.countReturnedItems();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Puts each row in EDIT mode with SERVED status so the save layer treats it as changed. A null
     * list is ignored. Used for the children of a set item once the parent is fully served.
     */
    private void markOrderDetailsServed(List<OrderDetail> details) {
        if (details == null) return;
        for (int i = 0; i < details.size(); i++) {
            OrderDetail detail = details.get(i);
            detail.setEEditMode(EditMode.EDIT);
            detail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
        }
    }

    /**
     * Booking counterpart of markOrderDetailsServed, with the same EDIT mode, SERVED status and
     * null handling.
     */
    private void markBookingDetailsServed(List<BookingDetail> details) {
        if (details == null) return;
        for (int i = 0; i < details.size(); i++) {
            BookingDetail detail = details.get(i);
            detail.setEEditMode(EditMode.EDIT);
            detail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
        }
    }

    /**
     * Serves every sub-order grouped under item in one batch. Each sub-order is sent by isBooking
     * to the booking or order collector, which returns rows already changed but not saved. Nothing
     * happens when item has no sub-orders. An exception stops the batch after it is logged.
     */
    public void serveSubOrders(OrderDetail item) {
        try {
            if (item.getListSubOrders() != null) {
                List<OrderDetail> orderDetails = new ArrayList<>();
                List<BookingDetail> bookingDetails = new ArrayList<>();
                for (int i = 0; i < item.getListSubOrders().size(); i++) {
                    SubOrder subOrderItem = item.getListSubOrders().get(i);
                    String detailId = subOrderItem.getOrderDetailID();
                    if (subOrderItem.isBooking()) {
                        List<BookingDetail> subDetails = collectBookingDetailsToServe(item, detailId, 0);
                        bookingDetails.addAll(subDetails);

                    } else {
                        List<OrderDetail> subDetails = collectOrderDetailsToServe(item, detailId, 0);
                        orderDetails.addAll(subDetails);

                    }
                }
                // Booking rows are saved before order rows, and only the order-detail save result
                // decides whether the events below are posted.
                SQLiteBookingBL.getInstance().saveListBookingDetail(bookingDetails);
                if (SQLiteOrderBL.getInstance().saveOrderDetails(orderDetails,true)) {
                    // Subscribers first get a refresh event with a null payload, then the
                    // recalculated pending count.
                    EventBus.getDefault().post(new OnOrderDetailRerve(null));
                    EventBus.getDefault().post(new OnOrderDetailRerveCountChange(getPendingCount()));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Serves one booking line. The first row from the lookup is the line itself and any later rows
     * are its children. item only chooses the branch through isHaveAddition; the rows come from
     * detailId. Returns the save result, or false when the line is not found or anything throws.
     */
    public boolean serveBookingDetail(OrderDetail item, String detailId, int position) {
        try {
            List<BookingDetail> listBookingUpdate = SQLiteBookingBL.getInstance().getBookingDetailAndChildByBookingDetailID(detailId);

            if (listBookingUpdate == null || listBookingUpdate.isEmpty()) {
                return false;
            }
            BookingDetail bookingDetail = listBookingUpdate.get(0);
            bookingDetail.setEEditMode(EditMode.EDIT);
            // Only cooked portions count as served. For example, quantity 3 with 2 cooked gives
            // served 2, so the line keeps 1 portion left and does not become SERVED.
            bookingDetail.setServedQuantity(bookingDetail.getCookedQuantity());
            boolean isFullyServed = bookingDetail.getQuantity() - bookingDetail.getServedQuantity() == 0;
            if (isFullyServed) {
                bookingDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
            }
            // Nếu ko phải là món chế biến hoặc set và ko phải món cha -> Gọi update 1 lần
            if (item.isHaveAddition()) {
                if (isFullyServed && listBookingUpdate.size() > 1) {
                    markBookingDetailsServed(listBookingUpdate.subList(1, listBookingUpdate.size()));
                }
                return SQLiteBookingBL.getInstance().saveListBookingDetail(listBookingUpdate);
            } else {
                List<BookingDetail> list = new ArrayList<BookingDetail>();
                list.add(bookingDetail);
                // Kiểm tra xem các món con có đc chế biến xong ko. Nếu có -> cập nhật trạng thái món cha
                if (bookingDetail.getParentID() != null) {
                    // The not-served children are read before this change is saved, so the current
                    // child may still be in the list. The third condition accepts that case when
                    // the current child has just turned SERVED. Example: two children, the other
                    // already served. The list holds only this one, which is now SERVED, so the
                    // parent is marked SERVED with its full quantity and saved together with it.
                    List<BookingDetail> listNotCooked = SQLiteOrderBL.getInstance().getChildBookingDetailNotServed(bookingDetail.getParentID());
                    boolean isServeAll = listNotCooked == null || listNotCooked.isEmpty() || (listNotCooked.size() == 1 && listNotCooked.get(0).getBookingDetailID().equals(bookingDetail.getBookingDetailID()) && bookingDetail.getBookingDetailStatus() == BookingDetailStatus.SERVED.getValue());
                    if (isServeAll) {
                        BookingDetail mainDetail = SQLiteBookingBL.getInstance().getBookingDetailByBookingDetailID(bookingDetail.getParentID());
                        if (mainDetail != null) {
                            mainDetail.setEEditMode(EditMode.EDIT);
                            mainDetail.setServedQuantity(mainDetail.getQuantity());
                            mainDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                            list.add(mainDetail);
                        }
                    }
                }
                // The saved list holds the child and, when every sibling was served, its parent.
                return SQLiteBookingBL.getInstance().saveListBookingDetail(list);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Builds the booking rows for one sub-order so that serveSubOrders can save them in a batch;
     * nothing is saved here. Follows the rules of serveBookingDetail, except that the line is
     * loaded alone. Its children are looked up by the OrderDetailID of item, and each child is set
     * to its full quantity and SERVED. On any exception the rows gathered so far are returned,
     * which may be an empty list.
     */
    public List<BookingDetail> collectBookingDetailsToServe(OrderDetail item, String detailId, int position) {
        List<BookingDetail> list = new ArrayList<BookingDetail>();
        try {
            BookingDetail firstDetail = SQLiteBookingBL.getInstance().getBookingDetailByBookingDetailID(detailId);
            firstDetail.setEEditMode(EditMode.EDIT);
            firstDetail.setServedQuantity(firstDetail.getCookedQuantity());
            boolean isFullyServed = firstDetail.getQuantity() - firstDetail.getServedQuantity() == 0;
            if (isFullyServed) {
                firstDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
            }
            list.add(firstDetail);

            // Nếu ko phải là món chế biến hoặc set và ko phải món cha -> Gọi update 1 lần
            if (item.isHaveAddition()) {
                if (isFullyServed) {
                    List<BookingDetail> listChildDetails = SQLiteBookingBL.getInstance().getBookingDetailByParentID(item.getOrderDetailID());
                    // A null child list returns the first row only.
                    if (listChildDetails == null) return list;
                    for (int i1 = 0; i1 < listChildDetails.size(); i1++) {
                        BookingDetail childDetail = listChildDetails.get(i1);
                        childDetail.setEEditMode(EditMode.EDIT);
                        childDetail.setServedQuantity(childDetail.getQuantity());
                        childDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                        list.add(childDetail);
                    }
                }
            } else {
                // Kiểm tra xem các món con có đc chế biến xong ko. Nếu có -> cập nhật trạng thái món cha
                if (item.getParentID() != null) {
                    // Whether to check siblings depends on item's parent ID, while the query for
                    // not-served children uses the loaded row's parent ID.
                    List<BookingDetail> listNotCooked = SQLiteOrderBL.getInstance().getChildBookingDetailNotServed(firstDetail.getParentID());
                    boolean isServeAll = listNotCooked == null || listNotCooked.isEmpty() || (listNotCooked.size() == 1 && listNotCooked.get(0).getBookingDetailID().equals(firstDetail.getBookingDetailID()) && firstDetail.getBookingDetailStatus() == BookingDetailStatus.SERVED.getValue());
                    if (isServeAll) {

                        BookingDetail mainDetail = SQLiteBookingBL.getInstance().getBookingDetailByBookingDetailID(item.getParentID());
                        mainDetail.setEEditMode(EditMode.EDIT);
                        mainDetail.setServedQuantity(mainDetail.getQuantity());
                        mainDetail.seteBookingDetailStatus(BookingDetailStatus.SERVED);
                        list.add(mainDetail);

                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return list;
    }

    /**
     * Serves one order line and, after a successful save, queues sync data and sends an order
     * event. Returns true only when the save reports success. A missing line or any exception
     * gives false, and the exception path skips the timing toast.
     */
    public boolean serveOrderDetail(String detailId) {

        boolean rs = false;
        try {
            // Start time for the elapsed-time toast shown after the save and sync.
            long now = Calendar.getInstance().getTimeInMillis();
            List<OrderDetail> listDetailUpdate = SQLiteOrderBL.getInstance().getOrderDetailAndChildByOrderDetailID(detailId);
            if (listDetailUpdate == null || listDetailUpdate.isEmpty()) {
                return false;
            }
            OrderDetail firstDetail = listDetailUpdate.get(0);
            // The order ID from the first row is kept so the order can be reloaded for sync after
            // saving.
            String orderId = firstDetail.getOrderID();
            firstDetail.setEEditMode(EditMode.EDIT);
            firstDetail.setServedQuantity(firstDetail.getCookedQuantity());
            // The not-yet-served quantity is what remains. For example, quantity 4 with 4 cooked
            // leaves 0, so the line turns SERVED; with 3 cooked, 1 remains and the status is left
            // unchanged.
            firstDetail.setServedQuantityNotYet(firstDetail.getQuantity() - firstDetail.getServedQuantity());
            boolean isFullyServed = firstDetail.getServedQuantityNotYet() == 0;
            if (isFullyServed) {
                firstDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }

            SaveOrderDetailResult saveReturn = null;
            // Nếu ko phải là món chế biến hoặc set và ko phải món cha -> Gọi update 1 lần
            if (firstDetail.isHaveAddition()) {
                if (listDetailUpdate.size() > 1) {
                    if (isFullyServed) {
                        markOrderDetailsServed(listDetailUpdate.subList(1, listDetailUpdate.size()));

                    }
                }
                saveReturn = SQLiteOrderBL.getInstance().saveListOderDetail(listDetailUpdate);
            } else {
                List<OrderDetail> list = new ArrayList<OrderDetail>();
                list.add(firstDetail);
                // Kiểm tra xem các món con có đc chế biến xong ko. Nếu có -> cập nhật trạng thái món cha
                if (!firstDetail.isParent()) {
                    List<OrderDetail> listNotCooked = SQLiteOrderBL.getInstance().getChildOrderDetailNotServed(firstDetail.getParentID());
                    boolean isServeAll = listNotCooked == null || listNotCooked.isEmpty() || (listNotCooked.size() == 1 && listNotCooked.get(0).getOrderDetailID().equals(firstDetail.getOrderDetailID()) && firstDetail.getOrderDetailStatus() == OrderDetailStatus.SERVED.getValue());
                    if (isServeAll) {

                        OrderDetail mainDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(firstDetail.getParentID());
                        if (mainDetail != null) {
                            mainDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            mainDetail.setServedQuantity(mainDetail.getQuantity());
                            mainDetail.setEEditMode(EditMode.EDIT);
                            list.add(mainDetail);
                        }
                    }
                }
                saveReturn = SQLiteOrderBL.getInstance().saveListOderDetail(list);
            }

            if (saveReturn != null && saveReturn.isResult()) {
                rs = saveReturn.isResult();

                // Synch
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                // The reloaded order is copied field by field into an OrderBase for the sync
                // builder. Sync rows cover the saved and the deleted details, each with its
                // to-sync list, under the "OrderData" group, and are inserted at once.
                OrderBase base = new OrderBase();
                ObjectFieldCopier.copy(base, order);
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(base).
                        withDetailList(saveReturn.getDetailSavedList(), saveReturn.getDetailSavedToSyncList(), saveReturn.getDetailDeletedSavedList(), saveReturn.getDetailDeletedSavedToSyncList())
                        .build().insertNow();

                // The event reloads the order by ID with its details and dining tables, tags it
                // with the current employee and is sent asynchronously.
                OrderEventBuilder.create().loadOrderById(firstDetail.getOrderID()).setIncludeOrderDetails(true).setIncludeDinningTables(true).withEmployee(AppController.currentEmployee).withEventType(EnumEventType.EnumOrderEventType.ServeOrderDetail_OnTab_Android).sendAsync();
            }

            // Shows the milliseconds since the start time, covering the load, the save and the
            // sync.
            ToastUtils.showLossToast(Calendar.getInstance().getTimeInMillis() - now);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rs;
    }

    /**
     * Order counterpart of collectBookingDetailsToServe, returning unsaved rows for
     * serveSubOrders. It also sets the first row's not-yet-served quantity. Cascaded children get
     * SERVED status, but their served quantity is not changed. Exceptions are logged and the
     * partial list is returned.
     */
    public List<OrderDetail> collectOrderDetailsToServe(OrderDetail item, String detailId, int position) {
        List<OrderDetail> list = new ArrayList<OrderDetail>();
        try {
            OrderDetail firstDetail = null;
            firstDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(detailId);
            firstDetail.setEEditMode(EditMode.EDIT);
            firstDetail.setServedQuantity(firstDetail.getCookedQuantity());
            firstDetail.setServedQuantityNotYet(firstDetail.getQuantity() - firstDetail.getServedQuantity());
            boolean isFullyServed = firstDetail.getServedQuantityNotYet() == 0;
            if (isFullyServed) {
                firstDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            }
            list.add(firstDetail);

            // Nếu ko phải là món chế biến hoặc set và ko phải món cha -> Gọi update 1 lần
            if (item.isHaveAddition()) {
                if (isFullyServed) {
                    // Children are found by item's own OrderDetailID, not by detailId.
                    List<OrderDetail> listChildDetails = SQLiteOrderBL.getInstance().getOrderDetailByParentID(item.getOrderDetailID());
                    if (listChildDetails == null) return list;
                    for (int i1 = 0; i1 < listChildDetails.size(); i1++) {
                        OrderDetail childDetail = listChildDetails.get(i1);
                        childDetail.setEEditMode(EditMode.EDIT);
                        childDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                        list.add(childDetail);
                    }
                }
            } else {
                // Kiểm tra xem các món con có đc chế biến xong ko. Nếu có -> cập nhật trạng thái món cha
                if (item.getParentID() != null) {
                    List<OrderDetail> listNotCooked = SQLiteOrderBL.getInstance().getChildOrderDetailNotServed(firstDetail.getParentID());
                    // As in the other three checks, an empty list counts as "all served", and so
                    // does the case where exactly this one child remains.
                    boolean isServeAll = listNotCooked == null || listNotCooked.isEmpty() || (listNotCooked.size() == 1 && listNotCooked.get(0).getOrderDetailID().equals(firstDetail.getOrderDetailID()) && firstDetail.getOrderDetailStatus() == OrderDetailStatus.SERVED.getValue());
                    if (isServeAll) {

                        OrderDetail mainDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderDetailID(item.getParentID());
                        if (mainDetail != null) {
                            mainDetail.setEEditMode(EditMode.EDIT);
                            mainDetail.setServedQuantity(mainDetail.getQuantity());
                            mainDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            list.add(mainDetail);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return list;
    }

    /**
     * Gives each line a description list for display. A line with neither children nor a note
     * keeps whatever list it had, because setListDescriptions is called only when something was
     * added. Failed child lookups are logged and treated as no children. The list itself must not
     * be null.
     */
    public void buildDescriptions(List<OrderDetail> list) {

        for (int i = 0; i < list.size(); i++) {
            final OrderDetail odd = list.get(i);
            List<Description> listDescriptions = new ArrayList<>();
            if (odd.isHaveAddition()) {
                List<OrderDetail> listDetailForKitchen = new ArrayList<OrderDetail>();
                // Booking lines read their children from the booking store and convert them with
                // OrderConverter for the kitchen view; other lines read their children straight
                // from the order store.
                if (odd.getIsBooking() == 1) {
                    try {
                        // List đồ con
                        List<OrderDetail> listBookingChild = SQLiteBookingBL.getInstance().getOrderDetailByParentID(odd.getOrderDetailID());
                        listDetailForKitchen = OrderConverter.resetOrderDetailsForKitchen(listBookingChild, odd.getOrderID());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else {
                    try {
                        // List đồ con
                        listDetailForKitchen = SQLiteOrderBL.getInstance().getOrderDetailByParentID(odd.getOrderDetailID());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
                if (listDetailForKitchen != null && listDetailForKitchen.size() > 0) {
                    Description description = new Description();
                    StringBuilder descriptionBuilder = new StringBuilder();
                    for (int j = 0; j < listDetailForKitchen.size(); j++) {
                        OrderDetail detailSets = listDetailForKitchen.get(j);
                        // A quantity prefix is added only for children that are menu items or have
                        // a unit price above zero, and it is per unit of the parent. For example,
                        // a child quantity of 4 under a parent quantity of 2 puts a formatted 2
                        // before the child's name.
                        if (detailSets.isMenu() || detailSets.getUnitPrice() > 0) {
                            descriptionBuilder.append(CommonUtils.formatQuantity(PreciseNumber.divide(detailSets.getQuantity(), odd.getQuantity()).doubleValue()));
                            descriptionBuilder.append(" ");
                        }
                        descriptionBuilder.append(detailSets.getItemName());
                        // Every name except the last is followed by a comma.
                        if (j != listDetailForKitchen.size() - 1) {
                            descriptionBuilder.append(", ");
                        }
                    }

                    // The line's own note goes first, marked as real and carrying the full ordered
                    // quantity; the child summary comes after it.
                    if (!TextUtils.isEmpty(odd.getDescription())) {
                        Description descriptionContent = new Description();
                        descriptionContent.setDescription(odd.getDescription());
                        descriptionContent.setDescriptionReal(true);
                        descriptionContent.setQuantity(odd.getQuantity());
                        listDescriptions.add(descriptionContent);
                    }

                    description.setDescription(descriptionBuilder.toString());
                    // The summary quantity is cooked minus served, the portions still waiting to
                    // be served. For example, 3 cooked and 1 served gives 2.
                    description.setQuantity(odd.getCookedQuantity() - odd.getServedQuantity());
                    listDescriptions.add(description);
                    odd.setListDescriptions(listDescriptions);
                } else if (!TextUtils.isEmpty(odd.getDescription())) {
                    Description description = new Description();
                    description.setDescriptionReal(true);
                    description.setDescription(odd.getDescription());
                    description.setQuantity(odd.getCookedQuantity() - odd.getServedQuantity());
                    listDescriptions.add(description);
                    odd.setListDescriptions(listDescriptions);
                }
            } else {
                // A plain line shows only its note, built the same way, with the
                // cooked-minus-served quantity.
                if (!TextUtils.isEmpty(odd.getDescription())) {
                    Description description = new Description();
                    description.setDescriptionReal(true);
                    description.setDescription(odd.getDescription());
                    description.setQuantity(odd.getCookedQuantity() - odd.getServedQuantity());
                    listDescriptions.add(description);
                    odd.setListDescriptions(listDescriptions);
                }
            }
        }
    }
}
