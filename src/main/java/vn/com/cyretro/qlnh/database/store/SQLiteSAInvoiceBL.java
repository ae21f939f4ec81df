package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.SAInvoiceEventBuilder;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnh.mobile.db.SAVATInfoDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.sync.SAInvoiceDataBusiness;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

/**
 * Class thực hiện kết nối xuống SQLite
 *
 */
public class SQLiteSAInvoiceBL {
    /**
     * Instance của class
     */
    private static SQLiteSAInvoiceBL INSTANCE;
    /**
     * Đối tượng để thao tác database
     */
    private final IDAL baseDao;
    /**
     * Hàm khởi tạo
     */
    private SQLiteSAInvoiceBL() {
        // Đảm bảo database đã được khởi tạo trước
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Hủy, xóa hóa đơn khỏi bàn
     */
    private boolean cancelSAInvoice(SAInvoice invoice) throws UnsupportedEncodingException {
        // Cancelling is an edit of the existing invoice row, not a delete; the row stays with
        // payment status CANCELLED.
        invoice.setEditMode(EditMode.EDIT.getValue());
        String cacheUserName = CommonUtils.getCachedUserFullName2();
        // The cancel user is only overwritten when a cached name exists, so an earlier value
        // survives a blank cache.
        if (!CommonUtils.isNullOrBlank(cacheUserName)) {
            invoice.setCancelBy(cacheUserName);
        }
        invoice.setEPaymentStatus(PaymentStatus.CANCELLED);
        SAInvoiceBase invoiceBase = new SAInvoiceBase();
        ObjectFieldCopier.copyFields(invoiceBase, invoice);
        // The cancel type is cleared on the stored copy only, after copying, so the caller's
        // invoice object keeps its value.
        invoiceBase.setCancelType(null);
        // The invoice is saved first and queued for sync before its temporary bills and order are
        // changed; a later failure does not roll this save back.
        boolean result = SAInvoiceDB.getInstance().saveData(invoiceBase);
        if (result) {
            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(invoiceBase,
                    null, null, null));
            List<SAInvoiceTemporary> saInvoiceTemporaries = getSAInvoiceTemporaryByRefID(invoice.getRefID());
            if (saInvoiceTemporaries != null && !saInvoiceTemporaries.isEmpty()) {
                List<SAInvoiceTemporaryBase> temporaryBases = new ArrayList<>();
                for (SAInvoiceTemporary saInvoiceTemporary : saInvoiceTemporaries) {
                    saInvoiceTemporary.setEditMode(EditMode.DELETE.getValue());
                    SAInvoiceTemporaryBase saInvoiceTemporaryBase = new SAInvoiceTemporaryBase();
                    ObjectFieldCopier.copyFields(saInvoiceTemporaryBase, saInvoiceTemporary);
                    temporaryBases.add(saInvoiceTemporaryBase);
                }
                result = SAInvoiceTemporaryDB.getInstance().saveData(temporaryBases);
            }
        }
        // The order is only touched when the invoice save and the temporary-bill deletion both
        // succeeded; a missing order leaves the result true without sending any events.
        if (result) {
            // lấy ra bản ghi order
            Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            if (orderOld != null) {
                orderOld.setEOrderStatus(OrderStatus.CANCELED);
                orderOld.setEditMode(EditMode.EDIT.getValue());
                OrderBase orderBase = new OrderBase();
                ObjectFieldCopier.copyFields(orderBase, orderOld);
                List<OrderBase> orderBases = new ArrayList<>();
                orderBases.add(orderBase);
                result = OrderDB.getInstance().saveData(orderBases, false);
                if (result) {
                    new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(orderBase).withDetailList()
                            .build().insertNow();
                    // cập nhật trạng thái các món chế biến
                    try {
                        // Kitchen updates run inside their own try block, so a failure here is
                        // only logged and does not change the returned result or stop the cancel
                        // events below.
                        List<OrderDetail> allDetails = SQLiteOrderBL.getInstance()
                                .getOrderDetailByOrderID(orderOld.getOrderID());
                        List<OrderDetail> cancelDetails = new ArrayList<>();
                        for (OrderDetail orderDetail : allDetails) {
                            // Huy cho tat ca ban ghi
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                                cancelDetails.add(orderDetail);
                            }
                        }
                        if (!cancelDetails.isEmpty()) {
                            KitchenDateManager.saveOrderKitchenData(orderOld, cancelDetails, KitchenItemStatus.CANCELED);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    OrderEventBuilder.create()
                            .withOrderData(orderOld)
                            .setIncludeOrderDetails(true)
                            .setIncludeDinningTables(true)
                            .withSAInvoiceReference(invoice)
                            .withEventType(EnumEventType.EnumOrderEventType.SAInvoice_Cancel_Remove)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();
                    // The order event is sent before the invoice event; both are asynchronous and
                    // are only reached when the order save succeeded.
                    SAInvoiceEventBuilder.create()
                            .withSAInvoiceData(invoice)
                            .setIncludePayments(true)
                            .setIncludeDetails(true)
                            .withOrderReference(orderOld)
                            .withEventType(EnumEventType.EnumOrderEventType.Cancel_Remove)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();
                }
            }
        }
        return result;
    }

    /**
     * Kiểm tra nhân viên giao hàng đã có trong danh sách chọn chưa
     */
    private boolean checkExitCommonPickList(String deliveryEmployeeName) {
        try {
            List<String> params = new ArrayList<>();
            params.add(CommonUtils.getCachedBranchId());
            // "1" is the same pick-list type saveDeliveryMan stores, so the check and the insert
            // agree on type.
            params.add("1");
            params.add(deliveryEmployeeName);
            List<CommonPickList> pickLists = baseDao.excuteDataTable("dbo.Proc_CheckExitCommonPickList", params, CommonPickList.class);
            return pickLists != null && !pickLists.isEmpty();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * kiểm tra trước khi cập nhật hóa đơn, nếu bản ghi thanh toán cũ đã tồn tại thì xóa bản ghi này đi
     * @throws UnsupportedEncodingException
     */
    private void checkOldInvoicePaymentToDelete(String refID) throws UnsupportedEncodingException{
        List<SAInvoicePayment> saInvoicePayments = getInstance().getSAInvoicePaymentByRefID(refID);
        if(saInvoicePayments != null && !saInvoicePayments.isEmpty()){
            List<SAInvoicePaymentBase> saInvoicePaymentBases = new ArrayList<>();
            for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                // Voucher, membership and online-order payments are kept; only the other payment
                // rows are marked for deletion before the invoice is re-saved.
                if(saInvoicePayment.getEPaymentType() != PaymentType.VOUCHER && saInvoicePayment.getEPaymentType() != PaymentType.MEMBERSHIP && !saInvoicePayment.isPaymentOrderOnline()){
                    SAInvoicePaymentBase saInvoicePaymentBase = new SAInvoicePaymentBase();
                    ObjectFieldCopier.copyFields(saInvoicePaymentBase, saInvoicePayment);
                    saInvoicePaymentBase.setEditMode(EditMode.DELETE.getValue());
                    saInvoicePaymentBases.add(saInvoicePaymentBase);
                }
            }
            // Nothing is written when every existing payment is of a kept type.
            if(!saInvoicePaymentBases.isEmpty()){
                SAInvoicePaymentDB.getInstance().saveData(saInvoicePaymentBases);
            }
        }
    }
    /**
     * Kiểm tra xem lưới thanh toán đã có coupon chưa
     */
    private void checkSAInvoiceCouponExist(String refID, SAInvoiceCoupon saInvoiceCoupon) {
        try {
            SAInvoiceCoupon temp = getInstance().getSAInvoiceCouponByRefId(refID);
            if (temp != null) {
                // Nếu SAInvoiceCouponID khác nhau thì xóa cái cũ đi
                if (!TextUtils.equals(temp.getSAInvoiceCouponID(), saInvoiceCoupon.getSAInvoiceCouponID()) &&
                        saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
                    SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
                    ObjectFieldCopier.copyFields(saInvoiceCouponBase, temp);
                    SAInvoiceCouponDB.getInstance().delete(saInvoiceCouponBase);
                    saInvoiceCoupon.setSAInvoiceCouponID(saInvoiceCouponBase.getSAInvoiceCouponID());
                    saInvoiceCoupon.setEditMode(EditMode.EDIT.getValue());
                } else if (saInvoiceCoupon.getEditMode() == EditMode.DELETE.getValue()) {
                    SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
                    ObjectFieldCopier.copyFields(saInvoiceCouponBase, temp);
                    SAInvoiceCouponDB.getInstance().delete(saInvoiceCouponBase);
                    saInvoiceCoupon.setSAInvoiceCouponID(saInvoiceCouponBase.getSAInvoiceCouponID());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * xoá các dv thu hộ của 1 hoá đơn
     */
    private void deleteExpressCashOfInvoice(String refId, List<SAInvoiceDetailBase> saInvoices) throws UnsupportedEncodingException {
        List<SAInvoiceDetail> invoiceDetails = getSAInvoiceDetailByRefID(refId);
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                SAInvoiceDetailBase invoiceDetailBase = new SAInvoiceDetailBase();
                ObjectFieldCopier.copyFields(invoiceDetailBase, invoiceDetail);
                // Only EXPRESS_CASH lines are appended, marked DELETE, to the caller's list;
                // nothing is written here, the caller owns the save.
                if (invoiceDetail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                    invoiceDetailBase.setEditMode(EditMode.DELETE.getValue());
                    saInvoices.add(invoiceDetailBase);
                }
            }
        }
    }
    /**
     * xóa coupon cũ của hoá đơn nếu có
     */
    private void deleteSAInvoiceCouponOldIfExist(SAInvoice saInvoice, SAInvoiceCoupon saInvoiceCoupon) {
        try {
            // The RefID is inlined into the SQL, so single quotes are doubled to keep the literal
            // intact; String.valueOf turns a null RefID into the text "null".
            String sqlGetSAInvoiceCoupon = "SELECT SAInvoiceCouponID, RefID FROM " + SAInvoiceCouponDB.getInstance().getTB_Name() +
                    " WHERE RefID = '" + String.valueOf(saInvoice.getRefID()).replace("'", "''") + "'";
            List<SAInvoiceCouponBase> saInvoiceCouponByRefID = SAInvoiceCouponDB.getInstance().getAll(sqlGetSAInvoiceCoupon);
            // Xóa bản ghi cũ
            if (saInvoiceCouponByRefID != null && !saInvoiceCouponByRefID.isEmpty() &&
            !TextUtils.equals(saInvoiceCouponByRefID.get(0).getSAInvoiceCouponID(), saInvoiceCoupon.getSAInvoiceCouponID())) {
                SAInvoiceCouponDB.getInstance().delete(saInvoiceCouponByRefID);
            }
        }catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * xóa SAInvoiceVATInfo cũ nếu có
     */
    private void deleteSAVATInfoOldIfExist(String refID) {
        try {
            // The VAT info is deleted whole when present; errors are logged and swallowed.
            VATSAInvoice saVATInfo = getInstance().getVatInvoiceByRefId(refID);
            if (saVATInfo != null) {
                SAVATInfoBase saInvoiceCouponBase = new SAVATInfoBase();
                ObjectFieldCopier.copyFields(saInvoiceCouponBase, saVATInfo);
                SAVATInfoDB.getInstance().delete(saInvoiceCouponBase);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Xoá tạm tính của 1 hoá đơn
     */
    private void deleteTemporaryOfInvoice(String refId) throws UnsupportedEncodingException {
        // Marks every temporary bill of the invoice as DELETE and saves them in one batch; an
        // empty or null result writes nothing.
        List<SAInvoiceTemporary> saInvoiceTemporaries = getSAInvoiceTemporaryByRefID(refId);
        if (saInvoiceTemporaries != null && !saInvoiceTemporaries.isEmpty()) {
            List<SAInvoiceTemporaryBase> saInvoiceTemporaryBases = new ArrayList<>();
            for (SAInvoiceTemporary saInvoiceTemporary : saInvoiceTemporaries) {
                saInvoiceTemporary.setEditMode(EditMode.DELETE.getValue());
                SAInvoiceTemporaryBase saInvoiceTemporaryBase = new SAInvoiceTemporaryBase();
                ObjectFieldCopier.copyFields(saInvoiceTemporaryBase, saInvoiceTemporary);
                saInvoiceTemporaryBases.add(saInvoiceTemporaryBase);
            }
            SAInvoiceTemporaryDB.getInstance().saveData(saInvoiceTemporaryBases);
        }
    }

    /**
     * Lấy ra một instance của class
     *
     */
    @Keep
    public static SQLiteSAInvoiceBL getInstance() {
        // Lazy creation is not synchronized, so the first calls should come from a single thread.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSAInvoiceBL();
        }
        return INSTANCE;
    }


    /**
     * lấy ra thông tin tạm tính theo hóa đơn
     */
    private List<SAInvoiceTemporary> getSAInvoiceTemporaryByRefID(String refID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(refID);
        List<SAInvoiceTemporary> saInvoiceTemporaries = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceTemporaryByRefID", params, SAInvoiceTemporary.class);
        return saInvoiceTemporaries;
    }

    /**
     * @return so lan in tam tinh cua 1 hoa don
     */
    private int getSAInvoiceTemporaryTimes(String refID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(refID);
        int results = 0;
        Object value = baseDao.excuteScalar("dbo.Proc_GetSAInvoiceTemporaryTimes", params, null);
        // A null scalar means no temporary bill was printed and yields 0; the cast assumes the DAL
        // returns an Integer.
        if (value != null) {
            results = (int) value;
        }
        return results;
    }


    /**
     * Nếu là hoá đơn giao hàng và có thông tin nhân viên giao hàng thì lưu lại nhân viên này cho lần
     * đặt hàng sau
     */
    private void saveDeliveryMan(SAInvoice invoice) {
        // Nếu là hoá đơn giao hàng và có thông tin nhân viên giao hàng thì lưu lại nhân viên này cho lần
        // đặt hàng sau
        if (invoice.getEOrderType() == OrderType.DELIVERY && !TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
            // The name is added only once per branch and type, judged by the existence check.
            if (!checkExitCommonPickList(invoice.getDeliveryEmployeeName())) {
                CommonPickList commonPickList = new CommonPickList();
                commonPickList.setPickListID(CommonUtils.generateUuid());
                commonPickList.setPickListName(invoice.getDeliveryEmployeeName());
                commonPickList.setPickListType(1);
                commonPickList.setBranchID(CommonUtils.getCachedBranchId());
                commonPickList.setCreatedDate(CommonUtils.getCurrentGmtDate());
                commonPickList.setModifiedDate(CommonUtils.getCurrentGmtDate());
                commonPickList.setCreatedBy(CommonUtils.getCachedUserFullName2());
                commonPickList.setModifiedBy(CommonUtils.getCachedUserFullName2());
                commonPickList.setEditMode(EditMode.ADD.getValue());
                saveCommonPickList(commonPickList);
            }
        }
    }

    /**
     * lưu thông tin hoá đơn
     */
    private boolean saveInvoiceWhenEdit(String orderID, Date createdDate, SAInvoiceBase saInvoiceBase) {
        // The edited invoice is stored as a new row under the given order, keeping the original
        // created date and clearing the refresh and edit flags.
        saInvoiceBase.setEditMode(EditMode.ADD.getValue());
        saInvoiceBase.setRefreshSAInvoice(false);
        saInvoiceBase.setEditSAInvoice(false);
        saInvoiceBase.setCreatedDate(createdDate);
        saInvoiceBase.setCreatedBy(CommonUtils.getCachedUserFullName());
        saInvoiceBase.setDeviceID(CommonUtils.getAndroidId());
        saInvoiceBase.setOrderID(orderID);
        return SAInvoiceDB.getInstance().saveData(saInvoiceBase);
    }

    /**
     * Cap nhat thong tin chi tiet hoa don
     */
    private List<SAInvoiceDetailBase> saveListSAInvoiceDetail(List<SAInvoiceDetail> saInvoiceDetails) {
        if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
            List<SAInvoiceDetailBase> sqlSAInvoiceDetails = new ArrayList<>();
            int sortOrder = 0;
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                // Amount is recomputed from price times quantity so a stale stored amount is never
                // saved; for example price 25000 and quantity 3 give 75000.
                saInvoiceDetail.setOutwardAmount(PreciseNumber
                        .multiply2(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity())
                        .getValue());
                // Sort order is rewritten as 1, 2, 3 in list order, so the caller's order decides
                // display order.
                saInvoiceDetail.setSortOrder(++sortOrder);
                // Unchanged lines are forced to EDIT so the save writes them back with their new
                // amount and sort order.
                if (saInvoiceDetail.getEEditMode() == EditMode.NONE) {
                    saInvoiceDetail.setEEditMode(EditMode.EDIT);
                }
                SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                ObjectFieldCopier.copyFields(saInvoiceDetailBase, saInvoiceDetail);
                sqlSAInvoiceDetails.add(saInvoiceDetailBase);
            }
            SAInvoiceDetailDB.getInstance().saveData(sqlSAInvoiceDetails);
            return sqlSAInvoiceDetails;
        }
        // Returns null, not an empty list, for null or empty input, and nothing is saved.
        return null;
    }

    /**
     * update thông tin thanh toán của hoá đơn với tuỳ chọn có insert database queue không
     * @return các đối tượng đã xử lý database
     */
    private List<SAInvoicePaymentBase> saveListSAInvoicePaymentWithInsertQueue(List<SAInvoicePayment> saInvoicePayments, boolean isInsertDatabaseQueue) {
        if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
            List<SAInvoicePaymentBase> invoicePaymentBases = new ArrayList<>();
            for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                SAInvoicePaymentBase invoicePaymentBase = new SAInvoicePaymentBase();
                ObjectFieldCopier.copyFields(invoicePaymentBase, saInvoicePayment);
                invoicePaymentBases.add(invoicePaymentBase);
            }
            if (isInsertDatabaseQueue) {
                SAInvoicePaymentDB.getInstance().saveData(invoicePaymentBases);
            } else {
                // The false flag keeps these rows out of the sync queue.
                SAInvoicePaymentDB.getInstance().saveData(invoicePaymentBases, false);
            }
            return invoicePaymentBases;
        }
        return null;
    }

    /** cập nhật lại chi tiết order, not insert to sync queue
     *
     * @return SaveOrderDetailResult
     */
    private SaveOrderDetailResult saveOrderDetailNotInsertQueue(List<OrderDetail> orderDetailList) {
        List<OrderDetailBase> orderDetailBases = new ArrayList<>();
        List<OrderDetailBase> needDeleteList = new ArrayList<>();
        OrderDetailBase orderDetailBase;
        for (OrderDetail detail : orderDetailList) {
            orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, detail);
            // Deleted lines are saved in a separate batch; lines neither added nor deleted are
            // written as EDIT.
            if (detail.getEEditMode() == EditMode.DELETE) {
                needDeleteList.add(orderDetailBase);
            } else {
                if (detail.getEEditMode() != EditMode.ADD) {
                    orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                }
                orderDetailBases.add(orderDetailBase);
            }
        }
        boolean result;
        // Only the result of the non-delete batch is reported; a failure saving deletions is not
        // reflected in the result.
        result = OrderDetailDB.getInstance().saveData(orderDetailBases, false);
        OrderDetailDB.getInstance().saveData(needDeleteList, false);
        return new SaveOrderDetailResult(result, orderDetailBases, needDeleteList);
    }


    /**
     * lưu hoá đơn
     */
    private boolean saveSAInvoiceBase(SAInvoice saInvoice, SAInvoiceBase saInvoiceBase) {
        boolean result;
        // A blank device ID is filled with this device's ID; an existing one is kept.
        if (CommonUtils.isNullOrBlank(saInvoice.getDeviceID())) {
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
        }
        saInvoice.setEditMode(EditMode.EDIT.getValue());
        saInvoice.setEditSAInvoice(true);
        // Them moi
        ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
        // The row is inserted even though the edit mode is EDIT, marking the invoice as edited.
        result = SAInvoiceDB.getInstance().insert(saInvoiceBase);
        return result;
    }

    /**
     * don hang giam gia coupon
     */
    private SAInvoiceCouponBase saveSAInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        // Lưu SAInvoiceCoupon
        if (saInvoiceCoupon != null && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
            SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
            ObjectFieldCopier.copyFields(saInvoiceCouponBase, saInvoiceCoupon);
            SAInvoiceCouponDB.getInstance().saveData(saInvoiceCouponBase);
            return saInvoiceCouponBase;
        }
        return null;
    }

    /**
     * update thông tin coupon theo hoá đơn - not insert to sync queue
     */
    private SAInvoiceCouponBase saveSAInvoiceCouponNotInsertQueue(SAInvoiceCoupon saInvoiceCoupon) {
        // Lưu SAInvoiceCoupon
        if (saInvoiceCoupon == null) {
            return null;
        }
        SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
        ObjectFieldCopier.copyFields(saInvoiceCouponBase, saInvoiceCoupon);
        List<SAInvoiceCouponBase> listCoupon = new ArrayList<SAInvoiceCouponBase>();
        listCoupon.add(saInvoiceCouponBase);
        SAInvoiceCouponDB.getInstance().saveData(listCoupon, false);
        return saInvoiceCouponBase;
    }

    /**
     * lưu coupon
     */
    private SAInvoiceCouponBase saveSAInvoiceCouponWhenEdit(SAInvoiceCoupon saInvoiceCoupon, String orderID) {
        // Lưu SAInvoiceCoupon
        if (saInvoiceCoupon != null && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
            // The coupon is rebuilt for the given order and always inserted as a new row.
            SAInvoiceCouponBase saInvoiceCouponBase = PaymentBusiness.createSAInvoiceCouponBase(saInvoiceCoupon, orderID);
            saInvoiceCouponBase.setEditMode(EditMode.ADD.getValue());
            SAInvoiceCouponDB.getInstance().insert(saInvoiceCouponBase);
            return saInvoiceCouponBase;
        }
        return null;
    }

    /**
     * Lưu các phần tử trong hoá đơn
     *
     * @param saInvoiceDetailBasesSync các đối tượng chi tiết hoá đơn cần xoá
     * @param saInvoiceDetailBasesAdd các đối tượng chi tiết hoá đơn cần thêm
     * @param saInvoiceDetails  các thành phần của hoá đơn
     * @param insertSyncQueue có insert vào sync queue không ?
     */
    private List<SAInvoiceDetailBase> saveSAInvoiceDetailWithInsertQueue(List<SAInvoiceDetail> saInvoiceDetails,
                                                                         List<SAInvoiceDetailBase> saInvoiceDetailBasesSync,
                                                                         List<SAInvoiceDetailBase> saInvoiceDetailBasesAdd,
                                                                         boolean insertSyncQueue) {
        int sortOrder = 0;
        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
            saInvoiceDetail.setOutwardAmount(PreciseNumber
                    .multiply2(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity())
                    .getValue());
            // Sort order is numbered from 1 across all lines, including those being deleted.
            saInvoiceDetail.setSortOrder(++sortOrder);
            SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
            ObjectFieldCopier.copyFields(saInvoiceDetailBase, saInvoiceDetail);
            if (saInvoiceDetailBase.getEditMode() == EditMode.DELETE.getValue()) {
                // The contains checks stop duplicates when the caller's lists already hold an
                // equal line; this relies on the base classes' equals.
                if (!saInvoiceDetailBasesSync.contains(saInvoiceDetailBase)) {
                    saInvoiceDetailBasesSync.add(saInvoiceDetailBase);
                }
            } else {
                if (!saInvoiceDetailBasesAdd.contains(saInvoiceDetailBase)) {
                    saInvoiceDetailBasesAdd.add(saInvoiceDetailBase);
                }
            }
        }
        // Deletes are applied before inserts in both paths, so a line deleted and re-added under
        // the same key ends up present.
        if (insertSyncQueue) {
            SAInvoiceDetailDB.getInstance().delete(saInvoiceDetailBasesSync);
            SAInvoiceDetailDB.getInstance().insert(saInvoiceDetailBasesAdd);
        } else {
            SAInvoiceDetailDB.getInstance().deleteSync(saInvoiceDetailBasesSync);
            SAInvoiceDetailDB.getInstance().insertSync(saInvoiceDetailBasesAdd);
        }
        // The returned list holds the deleted lines first, then the added or kept ones, including
        // any entries the caller passed in.
        List<SAInvoiceDetailBase> result = new ArrayList<>();
        result.addAll(saInvoiceDetailBasesSync);
        result.addAll(saInvoiceDetailBasesAdd);
        return result;
    }


    /** Cập nhật thông tin thanh toán của 1 hoá đơn
     * @param saInvoicePayments các phần tử của hoá đơn
     * @return các phần tử sau khi thực hiện với database
     */
    private List<SAInvoicePaymentBase> saveSAInvoicePayment(List<SAInvoicePayment> saInvoicePayments) {
        List<SAInvoicePaymentBase> saInvoicePaymentBasesAdd = new ArrayList<>();
        List<SAInvoicePaymentBase> saInvoicePaymentBasesSync = new ArrayList<>();
        for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
            SAInvoicePaymentBase saInvoicePaymentBase = new SAInvoicePaymentBase();
            ObjectFieldCopier.copyFields(saInvoicePaymentBase, saInvoicePayment);
            if (saInvoicePaymentBase.getEditMode() == EditMode.DELETE.getValue()) {
                if (!saInvoicePaymentBasesSync.contains(saInvoicePaymentBase)) {
                    saInvoicePaymentBasesSync.add(saInvoicePaymentBase);
                }
            } else {
                if (!saInvoicePaymentBasesAdd.contains(saInvoicePaymentBase)) {
                    saInvoicePaymentBasesAdd.add(saInvoicePaymentBase);
                }
            }
        }
        // Payments marked DELETE are removed before the others are inserted; the returned list
        // keeps that order.
        SAInvoicePaymentDB.getInstance().delete(saInvoicePaymentBasesSync);
        SAInvoicePaymentDB.getInstance().insert(saInvoicePaymentBasesAdd);
        List<SAInvoicePaymentBase> result = new ArrayList<>();
        result.addAll(saInvoicePaymentBasesSync);
        result.addAll(saInvoicePaymentBasesAdd);
        return result;
    }

    /**
     * Lưu thông tin thuế GTGT
     */
    private SAVATInfoBase saveSAVATInfoWhenEdit(VATSAInvoice vatSAInvoice, String orderID) {
        try {
            // VAT info marked DELETE is not written; errors are logged and null is returned.
            if (vatSAInvoice != null && vatSAInvoice.getEditMode() != EditMode.DELETE.getValue()) {
                SAVATInfoBase vatInfoBase = PaymentBusiness.createVatInfo(vatSAInvoice, orderID);
                SAVATInfoDB.getInstance().insert(vatInfoBase);
                return vatInfoBase;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }


}
