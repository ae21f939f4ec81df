package vn.com.cyretro.qlnh.fragment.printorder;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import vn.com.cyretro.qlnh.business.OrderChangeDetector;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.PrintDataCacheDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintDataCacheBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrintDataCache;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintOrderParentFragment extends BaseFragment
        implements PrintLabelBusiness.IPrintLabelCallBack {

    public Order order;
    public List<OrderDetail> orderDetails;
    private List<PrintData> printDataList;
    private OrderChangedHistory orderChangedHistory;
    private IPrintOrderCompleted printCompletedListener;
    private boolean hasPendingPrint;

    long startTime = 0, endTime = 0, drawEndTime = 0;

    public void printOrder(PrintOrderData printOrderData) {
        try {

            startTime = System.currentTimeMillis();
            boolean multiDish = PermissionManager.getInstance().canServeMultiDishNow();

            boolean isSaveDataForChangeOrder = CommonUtils.AppSettings.isSaveDataForChangeOrder();

            List<DataContentCache> dataContentCaches = null;
            WeighItem weighItem = null;

            boolean isOrder = printOrderData.isPrintable();

            if (isOrder) {
                //lay thong tin hoá don
                order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(printOrderData.getLabel());
            } else {
                //lay thong tin dat trước
                order = OrderConverter.convertBookingToOrder(SQLiteOrderBL.getInstance().getBookingByBookingIDForPrintProcessOrCancelled(printOrderData.getLabel()));
                // This runs before the null check below, so a booking lookup that returns no order
                // will fail here and end up in the catch, which still notifies the listener.
                order.setEOrderType(OrderType.BOOKING);
            }

            //kiem tra null
            if (order == null) {
                // The listener is notified on every early exit so the caller's print queue does
                // not stall waiting for a completion.
                if (printCompletedListener != null)
                    printCompletedListener.onPrintCompleted();
                return;
            }

            //lay danh sach mon đa bếp hoac mon dan
            if (multiDish) {
                if (printOrderData.isPrintable())
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(order.getOrderID());
                else
                    orderDetails = OrderConverter.resetOrderDetailsForKitchen(SQLiteOrderBL.getInstance().getBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen(printOrderData.getLabel()), printOrderData.getLabel());
            } else {
                if (printOrderData.isPrintable())
                    orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelled(order.getOrderID());
                else
                    orderDetails = OrderConverter.resetOrderDetailsForKitchen(SQLiteOrderBL.getInstance().getBookingDetailByBookingIDForPrintProcessOrCancelled(printOrderData.getLabel()), printOrderData.getLabel());
            }

            //chi la lan in dau tien
            boolean isFirstPrint = !printOrderData.isChecked() && !printOrderData.isPrinted();

            if (multiDish) {

                orderChangedHistory = printOrderData.getOrderChangedHistory();
                //tao danh sach lich su gui bep khi in bep
                SendKitchenHistoryPropertyChanged sendKitchenHistoryWrapper = SendKitchenHistoryHelper.buildOrderPropertyChanges(order, orderDetails, orderChangedHistory, !isFirstPrint);
                if (sendKitchenHistoryWrapper != null) {
                    weighItem = printOrderData.getWeighItem();
                    if (sendKitchenHistoryWrapper.getSendKitchenHistoryList() != null && !sendKitchenHistoryWrapper.getSendKitchenHistoryList().isEmpty()) {
                        SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryWrapper.getSendKitchenHistoryList());

                        if (weighItem != null) {
                            //cap nhat reprint id
                            weighItem.setReprintID(sendKitchenHistoryWrapper.getSendKitchenHistoryList().get(0).getSendKitchenHistoryID());
                            weighItem.setEEditMode(EditMode.EDIT);
                            SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                        }
                    }

                    // Change data from the send history is kept only when the save-change-data
                    // setting is on; otherwise dataContentCaches stays null and no change slip is
                    // printed.
                    if (isSaveDataForChangeOrder) { //chạy vào việc kiểm tra các sản phẩm thay đổi
                        if (sendKitchenHistoryWrapper.getDataContentCacheList() != null && !sendKitchenHistoryWrapper.getDataContentCacheList().isEmpty()) {
                            dataContentCaches = sendKitchenHistoryWrapper.getDataContentCacheList();
                        }
                    }
                }
            }

            //cập nhật dữ liệu quản lý bếp cho danh sách món ăn được chọn
            KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);

            //tao du lieu in thay doi va luu
            if (isFirstPrint && isSaveDataForChangeOrder && !multiDish)
            {
                OrderChangeDetector orderChangeDetector = new OrderChangeDetector(printOrderData.getLabel(), !printOrderData.isPrintable(), !TextUtils.isEmpty(order.getBookingID()), order.getBookingID());

                // The history is marked as printed before the changes are built from it, so the
                // order of these steps must be kept.
                SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(printOrderData.getLabel());

                dataContentCaches = orderChangeDetector.buildDataChanges();
                if (dataContentCaches != null && !dataContentCaches.isEmpty()) {
                    // The cache is keyed by the history ID of the first change entry, and the
                    // whole list is stored as JSON.
                    PrintDataCache printDataCache = OrderHistoryHelper.createPrintDataCache(dataContentCaches.get(0).getOrderHistoryID(), GsonHelper.getDefaultGson().toJson(dataContentCaches));
                    PrintDataCacheBase cacheBase = new PrintDataCacheBase();
                    ObjectFieldCopier.copyFields(cacheBase, printDataCache);
                    PrintDataCacheDB.getInstance().insert(cacheBase);
                }
            }

            //danh sach may in
            if (multiDish) {
                PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderDataSettingCache != null)
                    printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
            } else
                printDataList = PrintOrderUtils.getCachedPrintDatas();

            //hien thi cac noi dung tren layout
            hasPendingPrint = false;
            View view = getView();
            if (view != null) {
                if (weighItem != null)
                {
                    resetAndObserveLayout(printOrderData.getLabel(), false, orderChangedHistory, !printOrderData.isPrintable(), view, true);
                } else //che do mac dinh
                {
                    resetAndObserveLayout(printOrderData.getLabel(), false, orderChangedHistory, !printOrderData.isPrintable(), view, false);
                }
                //in danh sach mon da gui
                boolean isPrintCanceledOrderList = printOrderList(isOrder, getSentDetails(orderDetails));

                //in mon huy
                boolean isPrintDishCancelled = AppConfig.debugMode ? false : printOrderDetails(getCanceledDetails(orderDetails), PrintOrderType.ORDER_DETAIL);

                //in mon da gui dc thay doi so luong
                boolean isPrinMinusSentItem = dataContentCaches != null ? printChangeData(dataContentCaches, order) : false;

                hasPendingPrint = true;
                view.invalidate();
                //cap nhat trang thai in
                if (printCompletedListener != null && !isPrintCanceledOrderList && !isPrintDishCancelled && !isPrinMinusSentItem)
                    printCompletedListener.onPrintCompleted();
            } else {
                if (printCompletedListener != null)
                    printCompletedListener.onPrintCompleted();
            }
        } catch (Exception e) {
            if (printCompletedListener != null)
                printCompletedListener.onPrintCompleted();
            CommonUtils.logException(e);
        }
    }

    //region In hoá đn trả lại
    public void printReturnOrder(PrintNoteHolder printNoteHolder) {
        try {
            boolean multiDish = PermissionManager.getInstance().canServeMultiDishNow();

            String orderId = printNoteHolder.getNote();
            //lay du lieu hoa don
            order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderId);

            //Neu order null thi return
            if (order == null) return;

            //lay thong tin hoá dơn
            if (multiDish) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
                //danh sach may in
                PrintOrderDataSettingCache printOrderDataSettingCache = PrintOrderUtils.getCachedOrderDataSetting();
                if (printOrderDataSettingCache != null)
                    printDataList = printOrderDataSettingCache.getListPrintDataKitchen();
            } else {
                // Single-kitchen return prints use recipe items, not the order-detail query.
                orderDetails = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
                //danh sach may in
                printDataList = PrintOrderUtils.getCachedPrintDatas();
            }

            //tao danh sach lich su gui bep dang tra lai hoa don khi in bep
            if (multiDish) {
                // The two true flags build the history for a returned order, with no prior change
                // history passed in.
                SendKitchenHistoryPropertyChanged sendKitchenHistoryWrapper = SendKitchenHistoryHelper.buildOrderSendHistoryPropertyChanged(order, orderDetails, null, true, true);
                if (sendKitchenHistoryWrapper != null && sendKitchenHistoryWrapper.getSendKitchenHistoryList() != null && !sendKitchenHistoryWrapper.getSendKitchenHistoryList().isEmpty())
                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryWrapper.getSendKitchenHistoryList());
            }

            //cập nhật dữ liệu quản lý bếp cho danh sách món ăn được chọn
            KitchenDateManager.saveOrderKitchenData(order, orderDetails, KitchenItemStatus.SENT_KITCHEN);

            hasPendingPrint = false;
            View view = getView();
            if (view != null) {
                showMessageAfterLayout(orderId, false, view);
                setSenderNames();
                printDetailItems(orderDetails);

                hasPendingPrint = true;

                view.invalidate();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    //region Util
    public Bitmap captureViewBitmap(View view, int viewWidth, int viewHeight) {

        List<Bitmap> subBitmaps = new ArrayList<>();
        // Only the width is used; the height parameter and the bitmap list are not read.
        return BitmapUtils.getBitmapFromView(view, viewWidth);
    }

    public List<OrderDetail> getChildDetails(List<OrderDetail> orderDetails, OrderDetail parentOrderDetail) {
        // A null input gives null, while no matching child gives an empty list.
        if (orderDetails == null || parentOrderDetail == null)
            return null;

        List<OrderDetail> childDetails = new ArrayList<>();

        for (OrderDetail item : orderDetails) {
            // Children are matched by their parent ID equal to the parent's order detail ID; order
            // follows the input list.
            if (TextUtils.equals(item.getParentID(), parentOrderDetail.getOrderDetailID()))
                childDetails.add(item);
        }

        return childDetails;
    }

    public HashSet<String> getPrintKitchenIds(List<OrderDetail> orderDetails, boolean checkChildKitchenID) {
        // A null input gives null, and an empty input gives an empty set.
        if (orderDetails == null)
            return null;
        HashSet<String> kitchenIds = new HashSet<>();
        boolean isMultiDishNow = PermissionManager.getInstance().canServeMultiDish();
        for (OrderDetail orderDetail : orderDetails) {

            boolean hasAfterDeterminePrintKitchenID = false;

            //che do mot bep: lay bep in va bep in khac cua mon
            if (!isMultiDishNow && !AppController.isInitialized) {
                if (!TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())) {
                    kitchenIds.add(orderDetail.getPrintKitchenBarID());
                    hasAfterDeterminePrintKitchenID = true;
                }

                if (!TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                    // The branch runs when multi-kitchen is off and AppController is
                    // uninitialized; with either condition flipped, the multi-kitchen rules below
                    // apply instead, so both checks decide the routing.
                    kitchenIds.add(orderDetail.getOtherPrintKitchenBarID());
                    hasAfterDeterminePrintKitchenID = true;
                }

            } else //che do nhieu bep
            {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    // OTHER_DIFFERENT items take only the print kitchen ID, which is added even
                    // when empty or null.
                    kitchenIds.add(orderDetail.getPrintKitchenBarID());
                    hasAfterDeterminePrintKitchenID = true;
                } else {
                    String listKitchenId = orderDetail.getListKitchenID();
                    if (!CommonUtils.isNullOrBlank(listKitchenId)) {
                        // The list is comma-separated with no trimming, so "K1, K2" yields " K2"
                        // with a leading space, which will not match "K2" elsewhere.
                        String[] kitchenArr = listKitchenId.split(",");
                        if (kitchenArr.length > 0) {
                            kitchenIds.addAll(Arrays.asList(kitchenArr));
                            hasAfterDeterminePrintKitchenID = true;
                        }
                    }
                }
            }

            //mon bang nguyen lieu khong co mon cha: xac dinh bep theo cac mon con
            if (checkChildKitchenID && !kitchenIds.contains(orderDetail.getChildPrintKitchenBarID()) && orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                    // The flag is overwritten with the child lookup result, so a kitchen found
                    // earlier for this item can still be followed by the inventory-item kitchen
                    // fallback below.
                    hasAfterDeterminePrintKitchenID = fillKitchenIdsForDetail(kitchenIds, orderDetail, orderDetails);
                }
            }

            // The inventory-item kitchen is a fallback, added only when no other rule assigned a
            // kitchen to this item.
            if (!hasAfterDeterminePrintKitchenID && !TextUtils.isEmpty(orderDetail.getInventoryItemKitchenID())) {
                kitchenIds.add(orderDetail.getInventoryItemKitchenID());
            }
        }
        return kitchenIds;
    }

    public List<OrderDetail> filterWrappersByKitchen(List<OrderDetailWrapper> wrappers, boolean isMultiDishNow, String kitchenId) {
        try {
            List<OrderDetail> results = new ArrayList<>();
            // The mode here comes from the permission check, not from the isMultiDishNow argument,
            // which this method never reads.
            boolean canServeMultiDishNow = PermissionManager.getInstance().canServeMultiDish();
            //lay tat ca cac mon it nhat di kem 1 mon con meu mon con do dc tach ra tu mon cha cho vao danh sach de in
            if (wrappers != null && !wrappers.isEmpty()) {
                for (OrderDetailWrapper detailWrapper : wrappers) {
                    OrderDetail orderDetail = detailWrapper.getOrderDetail();
                    List<OrderDetail> childDetails = detailWrapper.getListChild();

                    //Neu la mon combo thi duyet danh sach mon con
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (childDetails != null && !childDetails.isEmpty()) {
                            List<OrderDetail> childFilterResults = new ArrayList<>();
                            if (canServeMultiDishNow) {
                                for (OrderDetail item : childDetails) {
                                    // The match is a substring test on the joined list, not an
                                    // exact ID match, so the kitchen "K1" also matches a list
                                    // holding "K10".
                                    if (!CommonUtils.isNullOrBlank(item.getListKitchenID()) && item.getListKitchenID().contains(kitchenId))
                                        childFilterResults.add(item);
                                }
                            } else {
                                for (OrderDetail item : childDetails) {
                                    if (TextUtils.equals(item.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(item.getOtherPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(item.getPrintKitchenBarID()) && TextUtils.isEmpty(item.getOtherPrintKitchenBarID()) && TextUtils.equals(item.getInventoryItemKitchenID(), kitchenId)))
                                        childFilterResults.add(item);
                                }
                            }

                            // A combo parent is printed for this kitchen only when at least one
                            // child maps to it; a combo whose children all belong to other
                            // kitchens is skipped entirely.
                            if (!childFilterResults.isEmpty()) //it nhat 1 mon con dc filter thoa man
                            {
                                results.add(orderDetail); //add mon cha vao danh sach ket qua
                                results.addAll(childFilterResults); //add cac mon con dc filter vao danh sach ket qua
                            }
                        }
                    }
                    //khong phai la mon combo
                    else {
                        if (canServeMultiDishNow) {
                            //neu la mon bang nguyen lieu khac voi mon combo
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                                List<OrderDetail> childFilterResults = new ArrayList<>();
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (OrderDetail item : childDetails) {
                                        if (!CommonUtils.isNullOrBlank(item.getListKitchenID()) && item.getListKitchenID().contains(kitchenId))
                                            childFilterResults.add(item);
                                    }
                                }
                                if (!childFilterResults.isEmpty()) //it nhat 1 mon con dc filter thoa man
                                {

                                    results.add(orderDetail); //add mon cha vao danh sach ket qua
                                    results.addAll(childFilterResults); //add cac mon con dc filter vao danh sach ket qua
                                }
                            }
                            //khong phai mon bang nguyen lieu
                            else {
                                if (!CommonUtils.isNullOrBlank(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(kitchenId)) {
                                    results.add(orderDetail);
                                    if (childDetails != null && !childDetails.isEmpty()) {
                                        for (OrderDetail item : childDetails) {
                                            // A child also matches on its inventory-item kitchen
                                            // alone, even when its kitchen list names other
                                            // kitchens.
                                            if ((!CommonUtils.isNullOrBlank(item.getListKitchenID()) && item.getListKitchenID().contains(kitchenId)) || TextUtils.equals(item.getInventoryItemKitchenID(), kitchenId)) //neu trung bep
                                                results.add(item);
                                        }
                                    }
                                }
                            }
                        } else {
                            // In single-kitchen mode the inventory-item kitchen is used only when
                            // both print kitchen IDs are empty, while a child print kitchen ID
                            // match is enough on its own.
                            if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenId) || TextUtils.equals(orderDetail.getChildPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()) && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID()) && TextUtils.equals(orderDetail.getInventoryItemKitchenID(), kitchenId))) {
                                results.add(orderDetail);
                                // Once the parent matches, all of its children are added without a
                                // per-kitchen filter.
                                if (childDetails != null && !childDetails.isEmpty())
                                    results.addAll(childDetails);
                            }
                        }
                    }
                }

            }
            return results;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any exception yields null rather than an empty list, so callers must handle null.
            return null;
        }
    }

    public List<OrderDetail> filterDetailsByKitchen(boolean isMultiDishNow, List<OrderDetailWrapper> orderDetailWrappers, String kitchenId) {
        try {
            List<OrderDetail> results = new ArrayList<>();
            //lay tat ca cac mon it nhat di kem 1 mon con meu mon con do dc tach ra tu mon cha cho vao danh sach de in
            if (orderDetailWrappers != null && !orderDetailWrappers.isEmpty()) {
                for (OrderDetailWrapper item : orderDetailWrappers) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    List<OrderDetail> childDetails = item.getListChild();

                    //Neu la mon combo Hoac la mon bang nguyen lieu thi duyet danh sach mon con
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        //Neu mon co mon con
                        if (childDetails != null && !childDetails.isEmpty()) {
                            List<OrderDetail> childFilterResults = new ArrayList<>();
                            // Unlike filterWrappersByKitchen, this method follows the caller's
                            // isMultiDishNow flag and handles combo and DISH_BY_MATERIAL parents
                            // with the same rule.
                            if (isMultiDishNow) {
                                //loc riêng list cac mon con
                                for (OrderDetail detail : childDetails) {
                                    if (!CommonUtils.isNullOrBlank(detail.getListKitchenID()) && detail.getListKitchenID().contains(kitchenId))
                                        childFilterResults.add(detail);
                                }
                            } else {
                                //loc riêng list cac mon con
                                for (OrderDetail detail : childDetails) {
                                    if (TextUtils.equals(detail.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(detail.getOtherPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(detail.getPrintKitchenBarID()) && TextUtils.isEmpty(detail.getOtherPrintKitchenBarID()) && TextUtils.equals(detail.getInventoryItemKitchenID(), kitchenId)))
                                        childFilterResults.add(detail);
                                }
                            }
                            //chi them mon cha khi co it nhat mot mon con thoa man
                            if (!childFilterResults.isEmpty()) {
                                //add mon cha vao danh sach ket qua
                                results.add(orderDetail);
                                //add cac mon con dc filter vao danh sach ket qua
                                results.addAll(childFilterResults);
                            }
                        }
                    }
                    //khong phai la mon combo va khong bang nguyen lieu
                    else {
                        if (isMultiDishNow) {
                            if (!CommonUtils.isNullOrBlank(orderDetail.getListKitchenID()) && orderDetail.getListKitchenID().contains(kitchenId)) {
                                results.add(orderDetail);
                                //neu mon do co danh sach mon con
                                if (childDetails != null && !childDetails.isEmpty())
                                    results.addAll(childDetails);
                            }
                        } else {
                            if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), kitchenId) || TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), kitchenId) || (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()) && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID()) && TextUtils.equals(orderDetail.getInventoryItemKitchenID(), kitchenId))) {

                                results.add(orderDetail);
                                if (childDetails != null && !childDetails.isEmpty())
                                    results.addAll(childDetails);
                            }
                        }
                    }
                }

            }
            return results;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }


    //lay danh sach mon bi huy
    public List<OrderDetail> getCanceledDetails(List<OrderDetail> orderDetails) {
        try {
            List<OrderDetail> details = new ArrayList<>();
            if (orderDetails != null) {
                for (OrderDetail item : orderDetails) {
                    // Only the CANCELED status is kept; a null list gives an empty result.
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        details.add(item);
                    }
                }
            }
            return details;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    //lay danh sach mon đa goi
    public List<OrderDetail> getSentDetails(List<OrderDetail> orderDetails) {
        try {
            List<OrderDetail> details = new ArrayList<>();
            if (orderDetails != null) {
                for (OrderDetail item : orderDetails) {
                    // Only items with SENT status are kept, in their input order.
                    if (item.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
                        details.add(item);
                    }
                }
            }
            return details;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }


    //endregion
}
