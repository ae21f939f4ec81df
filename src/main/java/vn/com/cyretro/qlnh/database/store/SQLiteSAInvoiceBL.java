/*
 * Reads and writes sales invoices and the records tied to them: detail lines, payments, coupons,
 * VAT info, tax codes, provisional receipts, print counts, shift records and kitchen print groups,
 * all in the local store. Reads ask baseDao to run a named procedure with positional string
 * parameters and map the rows to a class. Writes copy each object onto its matching Base entity
 * with ObjectFieldCopier and hand it to that entity's DB singleton, where the edit mode marks it
 * as add, edit or delete. The larger save methods open one transaction on MSDBManager and chain
 * order, detail, invoice, line, payment and coupon writes, each step gated on the previous result.
 * They then queue sync data and send order or invoice events, and close the transaction in a
 * finally block. Variants named NotInsertQueue, or passed a false flag, write through
 * saveData(list, false), insertSync or deleteSync instead of the queued calls.
 */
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
import android.util.Log;
import java.util.Calendar;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.ConnectionState2;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.object.CancelInvoiceReason;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.object.Cashier;
import vn.com.cyretro.qlnh.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;
import vn.com.cyretro.qlnh.object.DetailRevenueSale;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.Shift;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;
import vn.com.cyretro.qlnh.object.Voucher;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.db.CancelInvoiceReasonDB;
import vn.com.cyretro.qlnh.mobile.db.CancelReasonDB;
import vn.com.cyretro.qlnh.mobile.db.CommonPickListDB;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CancelInvoiceReasonBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CancelReasonBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CommonPickListBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.business.WeighItemBuilder;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnh.mobile.db.ReasonDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReasonBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailTemp;
import vn.com.cyretro.qlnh.object.WeighItem;
import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnh.mobile.db.ShiftRecordByCurrencyDB;
import vn.com.cyretro.qlnh.mobile.db.ShiftRecordDB;
import vn.com.cyretro.qlnh.mobile.db.ShiftRecordDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.db.TaxCodeDB;
import vn.com.cyretro.qlnh.mobile.db.TaxCodeDetailDB;
import vn.com.cyretro.qlnh.mobile.db.VoucherCardDB;
import vn.com.cyretro.qlnh.mobile.db.VoucherCardDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordByCurrencyBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnh.object.ShiftRecordDetail;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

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
     * Taken once from the application's default DAL when the singleton is built. Every
     * procedure-based read in this class runs through it; coupon reads by RefID also go straight
     * through SAInvoiceCouponDB.
     */
    private final IDAL baseDao;
    /**
     * Hàm khởi tạo
     */
    private SQLiteSAInvoiceBL() {
        // Đảm bảo database đã được khởi tạo trước
        MSDBManager.getSingleton();
        // The DAL is fetched only after MSDBManager.getSingleton() has run, and this object keeps
        // it for the rest of the singleton's life.
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Hủy, xóa hóa đơn khỏi bàn
     */
    private boolean cancelSAInvoice(SAInvoice invoice) throws UnsupportedEncodingException {
        // Cancels an invoice in stages, and each stage runs only while result is still true. First
        // the invoice is saved as CANCELLED with its header queued for sync, and its
        // provisional-receipt rows are deleted. Then its order is marked CANCELED and queued, its
        // not-yet-cancelled details go to kitchen data, and two cancel events are sent. The
        // invoice object passed in is changed in place. The return value is the outcome of the
        // last save attempted. cancelSAInvoiceWithTransaction is the public entry point that wraps
        // this in a transaction.
        invoice.setEditMode(EditMode.EDIT.getValue());
        // The cancel-by name is only written when a cached full name exists. Otherwise the
        // CancelBy value the invoice already carried is saved unchanged.
        String cacheUserName = CommonUtils.getCachedUserFullName();
        if (!CommonUtils.isNullOrBlank(cacheUserName)) {
            invoice.setCancelBy(cacheUserName);
        }
        invoice.setEPaymentStatus(PaymentStatus.CANCELLED);
        SAInvoiceBase invoiceBase = new SAInvoiceBase();
        ObjectFieldCopier.copyFields(invoiceBase, invoice);
        // CancelType is cleared on the stored entity only; the caller's SAInvoice object keeps
        // whatever value it had.
        invoiceBase.setCancelType(null);
        boolean result = SAInvoiceDB.getInstance().saveData(invoiceBase);
        if (result) {
            // The header is queued on its own, with null detail, payment and coupon lists, so the
            // sync entry carries only the cancelled invoice row.
            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(invoiceBase,
                    null, null, null));
            // Provisional-receipt rows for this RefID are flagged DELETE and written in one batch.
            // When there are none, result keeps the value of the invoice save.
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
        // The order stage is skipped if an earlier save failed. When no order exists for the
        // OrderID, result keeps the invoice-stage value, so the cancel still reports success
        // without events.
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
                    // The OrderData sync entry is built from the saved order base with its default
                    // detail list and inserted at once. This happens only after the order save
                    // returned true.
                    new SyncDataCreator.SyncDataBuilder()
                            .setSyncGroupName("OrderData")
                            .set(orderBase).withDetailList()
                            .build().insertNow();
                    // cập nhật trạng thái các món chế biến
                    try {
                        // Kitchen updates sit in their own try block. A failure there is logged
                        // and never stops the two events below or changes result.
                        List<OrderDetail> allDetails = SQLiteOrderBL.getInstance()
                                .getOrderDetailByOrderID(orderOld.getOrderID());
                        List<OrderDetail> cancelDetails = new ArrayList<>();
                        // Details already CANCELED are skipped, so kitchen data only receives
                        // lines whose status changes here. For three lines with one already
                        // cancelled, two are sent with KitchenItemStatus.CANCELED.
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
                    // Two asynchronous events follow the kitchen update. An order event of type
                    // SAInvoice_Cancel_Remove includes details and dining tables and references
                    // the invoice. An invoice event of type Cancel_Remove includes payments and
                    // details and references the order. Both are tagged with
                    // AppController.currentEmployee.
                    OrderEventBuilder.create()
                            .withOrderData(orderOld)
                            .setIncludeOrderDetails(true)
                            .setIncludeDinningTables(true)
                            .withSAInvoiceReference(invoice)
                            .withEventType(EnumEventType.EnumOrderEventType.SAInvoice_Cancel_Remove)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();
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
        // True only when every stage that ran succeeded. A missing order does not count as a
        // failure.
        return result;
    }

    /**
     * Kiểm tra nhân viên giao hàng đã có trong danh sách chọn chưa
     */
    private boolean checkExitCommonPickList(String deliveryEmployeeName) {
        // Looks up pick-list entries of the cached branch with type "1" and this name. Any
        // returned row means the name is already stored. Lookup errors are logged and reported as
        // false, and saveDeliveryMan then adds the name again.
        try {
            List<String> params = new ArrayList<>();
            params.add(CommonUtils.getCachedBranchId());
            params.add("1");
            params.add(deliveryEmployeeName);
            // The type "1" here matches the type saveDeliveryMan stores and GetAllCommomPickList
            // reads, so all three work on the same list.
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
        // Prepares a stored payment list for replacement by flagging the invoice's existing
        // payment rows for deletion. Voucher, membership and online-order payments are left in
        // place. When no row qualifies, nothing is written.
        List<SAInvoicePayment> saInvoicePayments = getInstance().getSAInvoicePaymentByRefID(refID);
        if(saInvoicePayments != null && !saInvoicePayments.isEmpty()){
            List<SAInvoicePaymentBase> saInvoicePaymentBases = new ArrayList<>();
            for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                // All three conditions must hold to delete. Stored rows of cash, voucher and an
                // online-order payment result in only the cash row being deleted.
                if(saInvoicePayment.getEPaymentType() != PaymentType.VOUCHER && saInvoicePayment.getEPaymentType() != PaymentType.MEMBERSHIP && !saInvoicePayment.isPaymentOrderOnline()){
                    SAInvoicePaymentBase saInvoicePaymentBase = new SAInvoicePaymentBase();
                    ObjectFieldCopier.copyFields(saInvoicePaymentBase, saInvoicePayment);
                    saInvoicePaymentBase.setEditMode(EditMode.DELETE.getValue());
                    saInvoicePaymentBases.add(saInvoicePaymentBase);
                }
            }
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
            // Reconciles the stored coupon for this RefID with the incoming one. If nothing is
            // stored, nothing changes. If the stored ID differs and the incoming coupon is not
            // DELETE, the stored row is deleted and the incoming coupon takes its ID with EDIT
            // mode. If the incoming coupon is DELETE, the stored row is deleted and its ID copied
            // over whatever the IDs were. The same ID with a non-DELETE coupon changes nothing.
            // Errors are logged and swallowed.
            SAInvoiceCoupon temp = getInstance().getSAInvoiceCouponByRefId(refID);
            if (temp != null) {
                // Nếu SAInvoiceCouponID khác nhau thì xóa cái cũ đi
                if (!TextUtils.equals(temp.getSAInvoiceCouponID(), saInvoiceCoupon.getSAInvoiceCouponID()) &&
                        saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
                    SAInvoiceCouponBase saInvoiceCouponBase = new SAInvoiceCouponBase();
                    ObjectFieldCopier.copyFields(saInvoiceCouponBase, temp);
                    SAInvoiceCouponDB.getInstance().delete(saInvoiceCouponBase);
                    // The incoming coupon inherits the deleted row's ID, so the row written later
                    // by saveSAInvoiceCoupon carries the same key as the one it replaces.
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
        // Writes nothing itself. It appends a DELETE-flagged base for every stored line of the
        // invoice whose RefDetailType is EXPRESS_CASH to the caller's list.
        // saveInvoiceDataWhenEditOrder then passes that list as the delete list of
        // saveSAInvoiceDetail.
        List<SAInvoiceDetail> invoiceDetails = getSAInvoiceDetailByRefID(refId);
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                SAInvoiceDetailBase invoiceDetailBase = new SAInvoiceDetailBase();
                ObjectFieldCopier.copyFields(invoiceDetailBase, invoiceDetail);
                // A base is built for each stored line, but only express-cash lines are kept;
                // other lines are left for the caller's own detail list.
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
            // The query is built as text. Single quotes in the RefID are doubled so the value
            // stays inside the quoted literal, and String.valueOf turns a null RefID into the text
            // null.
            String sqlGetSAInvoiceCoupon = "SELECT SAInvoiceCouponID, RefID FROM " + SAInvoiceCouponDB.getInstance().getTB_Name() +
                    " WHERE RefID = '" + String.valueOf(saInvoice.getRefID()).replace("'", "''") + "'";
            List<SAInvoiceCouponBase> saInvoiceCouponByRefID = SAInvoiceCouponDB.getInstance().getAll(sqlGetSAInvoiceCoupon);
            // Xóa bản ghi cũ
            if (saInvoiceCouponByRefID != null && !saInvoiceCouponByRefID.isEmpty() &&
            !TextUtils.equals(saInvoiceCouponByRefID.get(0).getSAInvoiceCouponID(), saInvoiceCoupon.getSAInvoiceCouponID())) {
                // Runs only when the first stored row's ID differs from the incoming coupon's ID.
                // Every row found for the RefID is then deleted, not just the first. When the IDs
                // match, nothing is removed.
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
            // Deletes the first VAT info row stored for the RefID, if there is one.
            // getVatInvoiceByRefId logs its own errors and returns null, so a failed lookup
            // becomes a silent no-op here.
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
        // Flags every provisional-receipt row of the invoice DELETE and saves them in one batch.
        // When there are no rows, nothing is written. The save result is not passed back to the
        // caller.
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
        // Created lazily on the first call and reused afterwards, so the constructor's database
        // setup and DAL lookup happen once.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSAInvoiceBL();
        }
        return INSTANCE;
    }


    /**
     * lấy ra thông tin tạm tính theo hóa đơn
     */
    private List<SAInvoiceTemporary> getSAInvoiceTemporaryByRefID(String refID) throws UnsupportedEncodingException {
        // Returns the procedure result unchanged. Callers check it for both null and empty before
        // use.
        List<String> params = new ArrayList<>();
        params.add(refID);
        List<SAInvoiceTemporary> saInvoiceTemporaries = baseDao.excuteDataTable("dbo.Proc_GetSAInvoiceTemporaryByRefID", params, SAInvoiceTemporary.class);
        return saInvoiceTemporaries;
    }

    /**
     * @return so lan in tam tinh cua 1 hoa don
     */
    private int getSAInvoiceTemporaryTimes(String refID) throws UnsupportedEncodingException {
        // Returns the number of provisional receipts already printed for the invoice, and a null
        // scalar counts as 0. Callers add 1 to number the next print: with two stored prints the
        // new row gets Times 3.
        List<String> params = new ArrayList<>();
        params.add(refID);
        int results = 0;
        Object value = baseDao.excuteScalar("dbo.Proc_GetSAInvoiceTemporaryTimes", params, null);
        // The non-null scalar is unboxed with an int cast, so the procedure's value must come back
        // as an Integer.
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
            // The name is only added when it is not already in the branch pick list, which
            // prevents duplicate entries. The new entry gets a fresh UUID, type 1, the cached
            // branch, the current GMT date and the cached user as creator and modifier, with ADD
            // mode. saveCommonPickList then saves it in its own transaction.
            if (!checkExitCommonPickList(invoice.getDeliveryEmployeeName())) {
                CommonPickList commonPickList = new CommonPickList();
                commonPickList.setPickListID(CommonUtils.generateUuid());
                commonPickList.setPickListName(invoice.getDeliveryEmployeeName());
                commonPickList.setPickListType(1);
                commonPickList.setBranchID(CommonUtils.getCachedBranchId());
                commonPickList.setCreatedDate(CommonUtils.getCurrentGmtDate());
                commonPickList.setModifiedDate(CommonUtils.getCurrentGmtDate());
                commonPickList.setCreatedBy(CommonUtils.getCachedUserFullName());
                commonPickList.setModifiedBy(CommonUtils.getCachedUserFullName());
                commonPickList.setEditMode(EditMode.ADD.getValue());
                saveCommonPickList(commonPickList);
            }
        }
    }

    /**
     * lưu thông tin hoá đơn
     */
    private boolean saveInvoiceWhenEdit(String orderID, Date createdDate, SAInvoiceBase saInvoiceBase) {
        // Turns the base into a new row bound to a given order. Its mode becomes ADD, and the
        // refresh and edit flags are cleared. CreatedDate, CreatedBy, DeviceID and OrderID are
        // restamped from the arguments, the cached user and this device. Returns the save result.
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
        // Rewrites each line's derived fields, then saves all lines in one call whatever their
        // edit mode. A null or empty list writes nothing and returns null, and callers pass that
        // null into sync data as the detail list.
        if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
            List<SAInvoiceDetailBase> sqlSAInvoiceDetails = new ArrayList<>();
            int sortOrder = 0;
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                // OutwardAmount is OutwardPrice times Quantity through PreciseNumber. Price 12500
                // and quantity 3 give 37500, without binary floating-point drift.
                saInvoiceDetail.setOutwardAmount(PreciseNumber
                        .multiply(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity())
                        .getValue());
                // SortOrder is renumbered 1, 2, 3 and so on in list order, so any sort values the
                // caller set are replaced.
                saInvoiceDetail.setSortOrder(++sortOrder);
                // Lines still in NONE mode become EDIT, so that the DB layer acts on lines that
                // came from storage unchanged.
                if (saInvoiceDetail.getEEditMode() == EditMode.NONE) {
                    saInvoiceDetail.setEEditMode(EditMode.EDIT);
                }
                SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                ObjectFieldCopier.copyFields(saInvoiceDetailBase, saInvoiceDetail);
                sqlSAInvoiceDetails.add(saInvoiceDetailBase);
            }
            // The returned bases are the same objects that were saved, so the sync data shows
            // exactly what was written.
            SAInvoiceDetailDB.getInstance().saveData(sqlSAInvoiceDetails);
            return sqlSAInvoiceDetails;
        }
        return null;
    }

    /**
     * update thông tin thanh toán của hoá đơn với tuỳ chọn có insert database queue không
     * @return các đối tượng đã xử lý database
     */
    private List<SAInvoicePaymentBase> saveListSAInvoicePaymentWithInsertQueue(List<SAInvoicePayment> saInvoicePayments, boolean isInsertDatabaseQueue) {
        // Copies each payment to a base, keeping the caller's edit modes, and saves them as one
        // batch. Returns the bases for sync data, or null for a null or empty list with nothing
        // written.
        if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
            List<SAInvoicePaymentBase> invoicePaymentBases = new ArrayList<>();
            for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                SAInvoicePaymentBase invoicePaymentBase = new SAInvoicePaymentBase();
                ObjectFieldCopier.copyFields(invoicePaymentBase, saInvoicePayment);
                invoicePaymentBases.add(invoicePaymentBase);
            }
            // When the flag is true the one-argument saveData is used. When it is false,
            // saveData(list, false) is used, the form the NotInsertQueue callers rely on.
            if (isInsertDatabaseQueue) {
                SAInvoicePaymentDB.getInstance().saveData(invoicePaymentBases);
            } else {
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
        // Splits order details by edit mode for saving. DELETE details go to a separate list. ADD
        // details keep ADD, and every other mode, NONE included, is forced to EDIT. Both lists are
        // returned so callers can build OrderData sync entries with saved and deleted details.
        List<OrderDetailBase> orderDetailBases = new ArrayList<>();
        List<OrderDetailBase> needDeleteList = new ArrayList<>();
        OrderDetailBase orderDetailBase;
        for (OrderDetail detail : orderDetailList) {
            orderDetailBase = new OrderDetailBase();
            ObjectFieldCopier.copyFields(orderDetailBase, detail);
            if (detail.getEEditMode() == EditMode.DELETE) {
                needDeleteList.add(orderDetailBase);
            } else {
                // Forcing EDIT means an unchanged detail is still rewritten, so fields the caller
                // changed in memory without setting a mode reach storage.
                if (detail.getEEditMode() != EditMode.ADD) {
                    orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                }
                orderDetailBases.add(orderDetailBase);
            }
        }
        boolean result;
        // Only the save result of the kept list is reported. The delete batch runs next and its
        // result is ignored, so a failed delete still returns a successful result.
        result = OrderDetailDB.getInstance().saveData(orderDetailBases, false);
        OrderDetailDB.getInstance().saveData(needDeleteList, false);
        // Both Base lists are passed back inside the result for the OrderData sync builders.
        return new SaveOrderDetailResult(result, orderDetailBases, needDeleteList);
    }


    /**
     * lưu hoá đơn
     */
    private boolean saveSAInvoiceBase(SAInvoice saInvoice, SAInvoiceBase saInvoiceBase) {
        // Fills DeviceID from this device when the invoice has none, forces EDIT mode and the edit
        // flag, and copies onto the caller's base. The base is filled in place, so the caller can
        // reuse it for sync data after this returns.
        boolean result;
        if (CommonUtils.isNullOrBlank(saInvoice.getDeviceID())) {
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
        }
        saInvoice.setEditMode(EditMode.EDIT.getValue());
        saInvoice.setEditSAInvoice(true);
        // Them moi
        ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
        // Uses insert rather than saveData, even though the mode was just set to EDIT.
        result = SAInvoiceDB.getInstance().insert(saInvoiceBase);
        return result;
    }

    /**
     * don hang giam gia coupon
     */
    private SAInvoiceCouponBase saveSAInvoiceCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        // Lưu SAInvoiceCoupon
        if (saInvoiceCoupon != null && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
            // A null or DELETE coupon is not written and returns null, so the sync data built from
            // the result carries no coupon.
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
            // Unlike saveSAInvoiceCoupon, a DELETE-flagged coupon is still written here, so the
            // delete reaches the DB layer.
            return null;
        }
        // The coupon is wrapped in a one-item list because only the list form of saveData takes
        // the false flag.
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
            // Builds a coupon entity for the invoice whose ID is passed in; the call site passes
            // the new invoice's RefID in the orderID slot. It is inserted as ADD. A null or DELETE
            // coupon returns null and writes nothing.
            SAInvoiceCouponBase saInvoiceCouponBase = PaymentBusiness.toCouponBase(saInvoiceCoupon, orderID);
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
        // Derives amounts and sort order the same way as saveListSAInvoiceDetail, then sorts each
        // line by its copied edit mode. DELETE lines go to the delete list and every other mode to
        // the add list; unlike there, NONE is kept as NONE. The caller's two lists may already
        // hold entries, such as express-cash deletes, and those are written too. The result lists
        // the deletes first, then the adds.
        int sortOrder = 0;
        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
            saInvoiceDetail.setOutwardAmount(PreciseNumber
                    .multiply(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity())
                    .getValue());
            saInvoiceDetail.setSortOrder(++sortOrder);
            SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
            ObjectFieldCopier.copyFields(saInvoiceDetailBase, saInvoiceDetail);
            // The mode is read from the copied base, so it is the line's own mode and not a value
            // forced here.
            if (saInvoiceDetailBase.getEditMode() == EditMode.DELETE.getValue()) {
                // Duplicates are judged by SAInvoiceDetailBase.equals, so an entry the caller put
                // in the list beforehand is not added twice.
                if (!saInvoiceDetailBasesSync.contains(saInvoiceDetailBase)) {
                    saInvoiceDetailBasesSync.add(saInvoiceDetailBase);
                }
            } else {
                if (!saInvoiceDetailBasesAdd.contains(saInvoiceDetailBase)) {
                    saInvoiceDetailBasesAdd.add(saInvoiceDetailBase);
                }
            }
        }
        // With the queue flag on, the lists go through delete and insert. With it off, they go
        // through deleteSync and insertSync, the forms the no-queue split-payment saves use.
        if (insertSyncQueue) {
            SAInvoiceDetailDB.getInstance().delete(saInvoiceDetailBasesSync);
            SAInvoiceDetailDB.getInstance().insert(saInvoiceDetailBasesAdd);
        } else {
            SAInvoiceDetailDB.getInstance().deleteSync(saInvoiceDetailBasesSync);
            SAInvoiceDetailDB.getInstance().insertSync(saInvoiceDetailBasesAdd);
        }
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
        // Applies the same split as the detail helper to payments: DELETE rows are deleted and all
        // others inserted, always through the queued delete and insert. Duplicates are dropped by
        // equals. Returns the deletes followed by the adds for sync data.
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
        // Deletes run before inserts, so a payment that is replaced under the same key is removed
        // before its new row goes in.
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
        // Builds VAT info for the invoice whose ID is passed in; the call site passes the new
        // RefID. PaymentBusiness.createVatInfo creates it and it is inserted. A null or DELETE
        // input, or any exception, gives null.
        try {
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

    public List<SAInvoice> getAllSAInvoiceNotPayment(String shiftRecordID) throws UnsupportedEncodingException {
        // Reads the unpaid invoices of the shift record through the procedure, and returns the
        // result unchanged.
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceNotPayment", params, SAInvoice.class);
    }

    public List<CancelReason> getAllCancelReason(String branchID) {
        // Unlike most readers here, failures are logged and turn into null instead of being thrown
        // to the caller.
        try {
            List<String> params = new ArrayList<>();
            params.add(branchID);
            return baseDao.excuteDataTable("dbo.Proc_GetAllCancelReason", params, CancelReason.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    public List<Reason> getAllReason() throws UnsupportedEncodingException {
        // Runs the procedure with an empty parameter list, so every stored reason is returned.
        List<String> params = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllReason", params, Reason.class);
    }

    public List<CancelInvoiceReason> getAllCancelInvoiceReason(String branchID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllCancelInvoiceReason", params, CancelInvoiceReason.class);
    }

    /**
     * The parameters are positional: the shift record ID, then the cached user ID. The procedure
     * name comes from StoreConfig.
     */
    public List<SAInvoice> getAllSAInvoiceByByShiftRecordForPhone(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        return baseDao.excuteDataTable(StoreConfig.GetAllSAInvoiceByByShiftRecordForPhone, params, SAInvoice.class);
    }

    /**
     * The parameters are positional: the start time text as given, then the employee ID. The
     * caller is responsible for the text format.
     */
    public List<SAInvoice> getAllSAInvoiceByByStartTimeForPhone(String startTime, String employeeID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(startTime);
        params.add(employeeID);
        return baseDao.excuteDataTable(StoreConfig.GetAllSAInvoiceByByStartTimeForPhone, params, SAInvoice.class);
    }

    /**
     * Scoped to the shift record and the cached user ID, in that order.
     */
    public List<SAInvoiceDetail> getAllSAInvoiceDetailByShiftRecordID(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceDetailByShiftRecordID", params, SAInvoiceDetail.class);
    }

    public List<Card> getAllCard() throws UnsupportedEncodingException {
        // Reads every card, then hides two bank card types. The first is hidden unless
        // PermissionManager reports its connection state as CONNECTED, and the second unless
        // PermissionManager reports it in use. Cards are matched by their icon value against the
        // hidden card-type values. The list from the DAL is changed in place and returned.
        List<String> params = new ArrayList<>();
        List<Card> lstCard = baseDao.excuteDataTable("dbo.Proc_GetAllCard", params, Card.class);
        List<Integer> lstCheckCard = new ArrayList<>();
        // Each failed check adds one card-type value to the hide list, so zero, one or two types
        // may be removed.
        if (PermissionManager.getInstance().getTechcombankStatus() != ConnectionState2.CONNECTED.getValue()) {
            lstCheckCard.add(CardType2.TECHCOMBANK.getValue());
        }
        if (!PermissionManager.getInstance().isVietinBankUsed()) {
            lstCheckCard.add(CardType2.VIETINBANK.getValue());
        }
        if (!lstCheckCard.isEmpty()) {
            // Every card whose icon is in the hidden list is removed.
            for (int i = 0; i < lstCard.size(); i++) {
                Card card = lstCard.get(i);
                if (lstCheckCard.contains(card.getIcon())) {
                    // Removing a card shifts later cards left, so i is stepped back to re-check
                    // the card that moved into slot i. With cards A, B1 and B2 where both bank
                    // types are hidden, B1 is removed at index 1, then B2, now at index 1, is
                    // checked and removed, leaving only A.
                    lstCard.remove(i);
                    i--;
                }
            }
        }
        return lstCard;
    }

    public List<CommonPickList> GetAllCommomPickList() {
        // Reads the branch's pick-list entries of type "1", the type saveDeliveryMan stores
        // delivery staff names under. Errors are logged and give null.
        List<CommonPickList> dt = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(CommonUtils.getCachedBranchId());
            params.add("1");
            dt = baseDao.excuteDataTable("dbo.Proc_GetAllCommomPickList", params, CommonPickList.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dt;
    }

    public List<Employee> getAllCashierEmployee(String branchID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_SelectEmployeeForComboShift", params, Employee.class);
    }

    public boolean checkExistsSAInvoiceByOrderID(String orderID) throws UnsupportedEncodingException {
        // True when the procedure's count for this order is above zero. The scalar is cast
        // straight to int.
        List<String> params = new ArrayList<>();
        params.add(orderID);
        int count = (int) baseDao.excuteScalar("dbo.CheckExistsSAInvoiceByOrderID", params, null);
        return count > 0;
    }

    /**
     * Invoices of the shift record, scoped to the cached user ID.
     */
    public List<SAInvoice> GetAllSAInvoiceByShiftRecordID(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceByShiftRecordID", params, SAInvoice.class);
    }

    public boolean deleteSAInvoiceByMaxEndTime(Date maxEndTime) {
        // The cut-off is formatted as yyyy-MM-dd HH:mm:ss text for the procedure.
        String maxEndTimeStr = DateUtils2.formatDate(maxEndTime, "yyyy-MM-dd HH:mm:ss");
        List<String> lstParam = new ArrayList<>();
        lstParam.add(maxEndTimeStr);
        // The procedure's result is not read, so this method returns true whenever no exception is
        // thrown.
        baseDao.excuteNonQuery("dbo.DeleteAllSAInvoiceByMaxTime", lstParam);
        return true;
    }

    /**
     * Invoices of the shift record that the procedure lists for cancelling, returned unchanged.
     */
    public List<SAInvoice> getAllSAInvoiceToCancel(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceToCancel", params, SAInvoice.class);
    }

    /**
     * Empty results are turned into null, so callers only need a null check.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByReturnDepositCash(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        List<ReportShiftDetail> listDepositTransaction = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash", params, ReportShiftDetail.class);
        if (listDepositTransaction == null || listDepositTransaction.isEmpty()) {
            return null;
        }
        return listDepositTransaction;
    }

    /**
     * Same shape as the cash report above: shift record ID and cached user ID in, and null in
     * place of an empty list.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByReturnDepositDebitTransfer(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        List<ReportShiftDetail> listDepositTransaction = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer", params, ReportShiftDetail.class);
        if (listDepositTransaction == null || listDepositTransaction.isEmpty()) {
            return null;
        }
        return listDepositTransaction;
    }

    /**
     * The shift record ID and cached user ID are sent in that order, and an empty result becomes
     * null as in the two reports above.
     */
    public List<ReportShiftDetail> GetReportShiftDetailByShiftRecordPaymentPoint(String shiftRecordID, String paymentPoint) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        List<ReportShiftDetail> listDepositTransaction = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Point", params, ReportShiftDetail.class);
        if (listDepositTransaction == null || listDepositTransaction.isEmpty()) {
            return null;
        }
        return listDepositTransaction;
    }

    public List<PrintOrderDetailGroup> createPrintOrderDetail(List<OrderDetail> details, boolean isPrintBillGroup2) {
        // Builds one print group per parent order detail, in list order, and sorts them at the
        // end. Non-parent details appear only as children of a parent. A parent without children
        // is added alone. COMBO and DISH_BY_MATERIAL parents keep their children as a list, and
        // other parents get them folded into one text label. Null or empty input returns null.
        if (details == null || details.isEmpty()) {
            return null;
        }

        List<PrintOrderDetailGroup> listAllPrintOrdersDetailGroup = new ArrayList<>();

        for (OrderDetail orderDetail : details) {
            if (!orderDetail.isParent()) {
                continue;
            }

            // The parent's own description opens the label, ahead of the first inline child item.
            String description = orderDetail.getDescription();

            PrintOrderDetailGroup printOrderDetailGroup = new PrintOrderDetailGroup();

            // Children are found by ParentID; see getListChildByOrderDetail for how a null ID is
            // matched.
            List<OrderDetail> listChildOfOrderDetail = getListChildByOrderDetail(details, orderDetail);

            printOrderDetailGroup.setOrderDetail(orderDetail);

            if (listChildOfOrderDetail == null || listChildOfOrderDetail.isEmpty()) {
                listAllPrintOrdersDetailGroup.add(printOrderDetailGroup);
                continue;
            }

            // For every type except COMBO and DISH_BY_MATERIAL, children are rendered into text.
            // Those two types keep a structured child list for the printer instead.
            if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO &&
                    orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                StringBuilder label;
                if (!TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    label = new StringBuilder(printOrderDetailGroup.getLabel());
                } else {
                    label = new StringBuilder();
                }

                List<OrderDetail> listItem = new ArrayList<>();
                List<OrderDetail> listAccount = new ArrayList<>();

                for (OrderDetail childOfOrderDetail : listChildOfOrderDetail) {
                    // Children without an InventoryItemAdditionID are left out of the label
                    // entirely.
                    if (TextUtils.isEmpty(childOfOrderDetail.getInventoryItemAdditionID()))
                        continue;
                    // isItemType is true unless the child is off-menu with Amount 0. True children
                    // go to listAccount and print on their own lines with a per-unit quantity. The
                    // rest go to listItem and are joined inline.
                    boolean isItemType = !(!childOfOrderDetail.isMenu() && childOfOrderDetail.getAmount() == 0);
                    if (isItemType) {
                        listAccount.add(childOfOrderDetail);
                    } else {
                        listItem.add(childOfOrderDetail);
                    }
                }

                if (!listItem.isEmpty()) {
                    // With description "no ice" and items A and B, the first pass appends "+ no
                    // ice" and then ", A", and the second appends ", B", giving "+ no ice, A, B".
                    // Without a description, the first item opens the label as "+ A".
                    for (int i = 0; i < listItem.size(); i++) {
                        OrderDetail item = listItem.get(i);
                        // The description is added only once, on the first item, and before that
                        // item's name.
                        if (!TextUtils.isEmpty(description) && i == 0) {
                            label
                                    .append("+ ")
                                    .append(description);
                        }
                        if (!TextUtils.isEmpty(label.toString())) {
                            label
                                    .append(", ")
                                    .append(item.getItemName());
                        } else {
                            label
                                    .append("+ ")
                                    .append(item.getItemName());
                        }
                    }
                } else {
                    // With no inline items, the description alone opens the label when it is not
                    // empty.
                    if (!TextUtils.isEmpty(description)) {
                        label
                                .append("+ ")
                                .append(description);
                    }
                }

                if (!listAccount.isEmpty()) {
                    // Each account child prints its quantity per one unit of the parent. For a
                    // child quantity of 4 and a parent quantity of 2 in unit "plate", the line is
                    // "+ 2 X/plate", with the 2 as formatQuantity renders it. A newline goes first
                    // whenever the label already has text.
                    for (int i = 0; i < listAccount.size(); i++) {
                        OrderDetail account = listAccount.get(i);
                        if (!TextUtils.isEmpty(label.toString())) {
                            label
                                    .append("\n")
                                    .append("+ ")
                                    .append(String.format("%s %s/%s",
                                            CommonUtils.formatQuantity(PreciseNumber.divide(account.getQuantity(), orderDetail.getQuantity()).getValue()),
                                            account.getItemName(),
                                            orderDetail.getUnitName()));
                        } else {
                            label
                                    .append("+ ")
                                    .append(String.format("%s %s/%s",
                                            CommonUtils.formatQuantity(PreciseNumber.divide(account.getQuantity(), orderDetail.getQuantity()).getValue()),
                                            account.getItemName(),
                                            orderDetail.getUnitName()));
                        }
                    }
                }
                printOrderDetailGroup.setLabel(label.toString());
            } else {
                // The group keeps the raw child list here, and no label is set on this path.
                printOrderDetailGroup.setOrderDetailList(listChildOfOrderDetail);
            }

            listAllPrintOrdersDetailGroup.add(printOrderDetailGroup);
        }

        // Sorting runs once after all groups are built; sortListDetail orders them by kitchen-send
        // round and then by item type.
        sortListDetail(listAllPrintOrdersDetailGroup);

        return listAllPrintOrdersDetailGroup;
    }

    public ShiftRecord GetShiftRecordByStartTime(String startTime) throws UnsupportedEncodingException {
        // Looks up a shift record by its start time. Parameters are positional: the start time,
        // the user ID from DetailHelper's common parameters, and the current shift record ID. When
        // there is no current shift, that ID is empty text. Returns the first row, or null when
        // none.
        ShiftRecord shiftRecord = getCurrentShiftRecord();
        String shiftRecordID = "";
        if (shiftRecord != null) {
            shiftRecordID = shiftRecord.getShiftRecordID();
        }
        List<String> params = new ArrayList<>();
        params.add(startTime);
        // The cached user info is parsed here only for the debug log on the next line. The
        // procedure parameter comes from DetailHelper instead.
        UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
        Log.d("user", userInfo.getEmployeeID());
        // The user ID comes from DetailHelper's common parameters, not from the employee ID just
        // logged.
        params.add(DetailHelper.getCommonParam().getUserID());
        params.add(shiftRecordID);
        List<ShiftRecord> lstShiftRecord = baseDao.excuteDataTable("dbo.Proc_GetShiftRecord_ByStartTime", params, ShiftRecord.class);
        if (lstShiftRecord == null || lstShiftRecord.isEmpty()) {
            return null;
        }
        return lstShiftRecord.get(0);
    }

    public boolean cancelSAInvoiceWithTransaction(final SAInvoice saInvoice) {
        // Runs cancelSAInvoice inside one database transaction and shows the elapsed milliseconds
        // through ToastUtils.showLossToast. An exception is logged and leaves isSucceed false.
        boolean isSucceed = false;
        try {
            long startTime = Calendar.getInstance().getTimeInMillis();

            // The transaction starts before any read, so cancelSAInvoice's lookups and writes all
            // run inside it.
            MSDBManager.getSingleton().database.beginTransaction();
            isSucceed = cancelSAInvoice(saInvoice);
            long endTime = Calendar.getInstance().getTimeInMillis();

            // The elapsed time covers the whole cancel, events included.
            ToastUtils.showLossToast(endTime - startTime);

            // Reached whenever no exception was thrown, including when cancelSAInvoice returned
            // false, so the writes of the stages that did run are kept.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return isSucceed;
    }

    public boolean editSAInvoice(SAInvoice saInvoice) {
        // Reopens a finished invoice for editing in one transaction. It deletes the non-voucher
        // payments and provisional receipts, drops express-cash lines from the totals, sends the
        // order back to waiting for payment or delivery, and recomputes the totals with NOT_PAY
        // status. It then saves and queues the invoice and sends allow-edit events. Each stage
        // runs only while isSucceed is true. If the payment lookup returns null, nothing is
        // changed but the transaction is still marked successful.
        boolean isSucceed = true;

        saInvoice.setEditMode(EditMode.EDIT.getValue());

        long startTime = Calendar.getInstance().getTimeInMillis();

        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // Lấy danh sách chứng từ liên quan

            List<SAInvoicePayment> saInvoicePayments = getSAInvoicePaymentByRefID(saInvoice.getRefID());
            if (saInvoicePayments != null) {
                // Voucher payments are kept and summed, and the sum becomes TotalVoucherAmount,
                // used below for the remaining amount. Payments of 50000 cash and 30000 voucher
                // give a total of 30000 and delete only the cash row.
                double totalVoucherAmount = 0d;
                // lstDeleteSAInvoiceTemporaryBase holds the payment bases being deleted. The same
                // list is later passed as the payment list of the invoice sync data.
                List<SAInvoicePaymentBase> lstDeleteSAInvoiceTemporaryBase = new ArrayList<>();
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    if (saInvoicePayment.getEPaymentType() != PaymentType.VOUCHER) {
                        saInvoicePayment.setEEditMode(EditMode.DELETE);
                        SAInvoicePaymentBase saInvoicePaymentBase = new SAInvoicePaymentBase();
                        ObjectFieldCopier.copyFields(saInvoicePaymentBase, saInvoicePayment);
                        lstDeleteSAInvoiceTemporaryBase.add(saInvoicePaymentBase);
                    } else {
                        totalVoucherAmount += saInvoicePayment.getAmount();
                    }
                }
                // Gán lại số tiền của voucher được áp dụng
                saInvoice.setTotalVoucherAmount(totalVoucherAmount);

                // When every payment is a voucher, nothing is deleted and isSucceed stays true.
                if (!lstDeleteSAInvoiceTemporaryBase.isEmpty()) {
                    isSucceed = SAInvoicePaymentDB.getInstance().saveData(lstDeleteSAInvoiceTemporaryBase);
                }

                // nếu xóa các payment thành công thì xóa tiếp các temp
                if (isSucceed) {
                    // The provisional receipts are removed with a direct delete, not with a
                    // DELETE-flagged save as in deleteTemporaryOfInvoice.
                    List<SAInvoiceTemporary> saInvoiceTemporarys = getSAInvoiceTemporaryByRefID(saInvoice.getRefID());
                    if (saInvoiceTemporarys != null && !saInvoiceTemporarys.isEmpty()) {
                        List<SAInvoiceTemporaryBase> lstSaInvoiceTemporaryBase = new ArrayList<>();
                        for (SAInvoiceTemporary saInvoiceTemporary : saInvoiceTemporarys) {
                            SAInvoiceTemporaryBase saInvoiceTemporaryBase = new SAInvoiceTemporaryBase();
                            ObjectFieldCopier.copyFields(saInvoiceTemporaryBase, saInvoiceTemporary);
                            lstSaInvoiceTemporaryBase.add(saInvoiceTemporaryBase);
                        }
                        // isSucceed now reflects the delete of the receipts, which gates the line
                        // stage below.
                        isSucceed = SAInvoiceTemporaryDB.getInstance().delete(lstSaInvoiceTemporaryBase);
                    }
                }

                // Collects every line written below so the invoice sync data lists them.
                List<SAInvoiceDetailBase> lstBaseDetailBase = new ArrayList<>();

                List<SAInvoiceDetail> saInvoiceDetailList = getSAInvoiceDetailByRefID(saInvoice.getRefID());

                // Lines are touched only when the earlier stages succeeded and the invoice has
                // stored lines. Express-cash lines are deleted, and every other line is rewritten
                // as EDIT.
                if (isSucceed && saInvoiceDetailList != null && !saInvoiceDetailList.isEmpty()) {

                    List<SAInvoiceDetailBase> expressInvoiceDetails = new ArrayList<>();
                    List<SAInvoiceDetailBase> saInvoiceDetailBases = new ArrayList<>();

                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                        SAInvoiceDetailBase saInvoiceDetailBase = new SAInvoiceDetailBase();
                        ObjectFieldCopier.copyFields(saInvoiceDetailBase, saInvoiceDetail);
                        // Express-cash lines are deleted and their amount taken off the invoice totals
                        if (saInvoiceDetail.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                            expressInvoiceDetails.add(saInvoiceDetailBase);
                            saInvoiceDetailBase.setEditMode(EditMode.DELETE.getValue());
                            // A 20000 express-cash line on an invoice with Amount 150000 lowers
                            // Amount to 130000. SaleAmount, TotalItemAmount and TotalAmount each
                            // drop by the same 20000.
                            saInvoice.setAmount(saInvoice.getAmount() - saInvoiceDetail.getAmount());
                            saInvoice.setSaleAmount(saInvoice.getSaleAmount() - saInvoiceDetail.getAmount());
                            saInvoice.setTotalItemAmount(saInvoice.getTotalItemAmount() - saInvoiceDetail.getAmount());
                            saInvoice.setTotalAmount(saInvoice.getTotalAmount() - saInvoiceDetail.getAmount());
                        } else {
                            saInvoiceDetailBase.setEditMode(EditMode.EDIT.getValue());
                            saInvoiceDetailBases.add(saInvoiceDetailBase);
                        }
                    }
                    // Deletes and edits are saved as two batches, and isSucceed reflects the last
                    // batch that ran.
                    if (!expressInvoiceDetails.isEmpty()) {
                        isSucceed = SAInvoiceDetailDB.getInstance().saveData(expressInvoiceDetails);
                        lstBaseDetailBase.addAll(expressInvoiceDetails);
                    }

                    if (!saInvoiceDetailBases.isEmpty()) {
                        isSucceed = SAInvoiceDetailDB.getInstance().saveData(saInvoiceDetailBases);
                        lstBaseDetailBase.addAll(saInvoiceDetailBases);
                    }
                }

                Order order = null;

                // The order and invoice stage needs every earlier stage to have succeeded.
                if (isSucceed) {
                    // nếu sửa lại hóa đơn thì lấy lại đơn hàng trước rồi gán lên luôn

                    order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    // When the order exists, its checkout-request time is reset to now. Its status
                    // becomes REQUEST_PAYMENT for dine-in and WAIT_DELIVERY for any other order
                    // type. A missing order skips this without failing.
                    if (order != null) {
                        order.setRequestCheckoutTime(CommonUtils.getCurrentGmtDate());
                        if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        } else {
                            order.setEOrderStatus(OrderStatus.WAIT_DELIVERY);
                        }
                        order.setEditMode(EditMode.EDIT.getValue());
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, order);
                        // The order save result gates the OrderData sync entry, and is carried
                        // into the order-event check below.
                        isSucceed = OrderDB.getInstance().saveOrderIfPossible(orderBase, false, false);

                        if (isSucceed) {
                            // Tạo data sync và đẩy vào db sync
                            new SyncDataCreator.SyncDataBuilder()
                                    .setSyncGroupName("OrderData")
                                    .set(orderBase)
                                    .withDetailList()
                                    .build()
                                    .insertNow();
                        }
                    }

                    // Lắp lại thông số hóa đơn
                    saInvoice.setDiscountAmount(PreciseNumber.subtract(
                            saInvoice.getDiscountAmount(), saInvoice.getOtherPromotionAmount()).getValue());
                    // OtherPromotionAmount is first taken out of DiscountAmount and then reset to
                    // zero, so totals are recomputed without it. A discount of 30000 with other
                    // promotion 10000 leaves a discount of 20000.
                    saInvoice.setOtherPromotionAmount(0);

                    // TotalAmount = TotalItemAmount + VATAmount + ServiceAmount + DeliveryAmount -
                    // PromotionAmount, computed with PreciseNumber. Items 100000, VAT 10000,
                    // service 5000, delivery 0 and promotion 15000 give 100000.
                    saInvoice.setTotalAmount(PreciseNumber.add(saInvoice.getTotalItemAmount(),
                            saInvoice.getVATAmount())
                            .addValue(saInvoice.getServiceAmount())
                            .addValue(saInvoice.getDeliveryAmount())
                            .subtractValue(saInvoice.getPromotionAmount()).getValue());

                    // RemainAmount is the total minus vouchers, floored at zero. With the 100000
                    // total and a 30000 voucher, it is 70000.
                    saInvoice.setRemainAmount(Math.max(PreciseNumber.subtract(
                            saInvoice.getTotalAmount(),
                            saInvoice.getTotalVoucherAmount()).getValue(), 0.0D));

                    // The deposit is then subtracted without a floor. Continuing with an 80000
                    // deposit, 70000 becomes -10000.
                    saInvoice.setRemainAmount((PreciseNumber.subtract(
                            saInvoice.getRemainAmount(),
                            saInvoice.getDepositAmount())).getValue());

                    // Status goes back to NOT_PAY so the invoice can be paid again after editing.
                    saInvoice.setEPaymentStatus(PaymentStatus.NOT_PAY);

                    // A non-positive remaining amount becomes change to return. The -10000 above
                    // turns into ReturnAmount 10000 and RemainAmount 0.
                    if (saInvoice.getRemainAmount() <= 0) {
                        saInvoice.setReturnAmount(-saInvoice.getRemainAmount());
                        saInvoice.setRemainAmount(0);
                    }

                    // The order event goes out before the invoice is saved, and only when an order
                    // was found. It uses type SAInvoice_Cancel_AllowEdit.
                    if (isSucceed && order != null) {
                        OrderEventBuilder.create()
                                .withOrderData(order)
                                .setIncludeOrderDetails(true)
                                .setIncludeDinningTables(true)
                                .withSAInvoiceReference(saInvoice)
                                .withEventType(EnumEventType.EnumOrderEventType.SAInvoice_Cancel_AllowEdit)
                                .withEmployee(AppController.currentEmployee)
                                .sendAsync();
                    }

                    //Lưu hóa đơn
                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    // The base is copied after all recalculations, so the stored row holds the new
                    // totals and the NOT_PAY status.
                    ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
                    isSucceed = SAInvoiceDB.getInstance().saveData(saInvoiceBase);

                    // The sync data carries the invoice with every line written above and the
                    // deleted payment rows, and no coupon.
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(
                            saInvoiceBase, lstBaseDetailBase, lstDeleteSAInvoiceTemporaryBase, null));

                    if (isSucceed) {
                        // If no order was loaded, a stub holding only the OrderID serves as the
                        // order reference of the invoice event.
                        if (order == null) {
                            order = new Order();
                            order.setOrderID(saInvoice.getOrderID());
                        }

                        // The invoice event uses the lists read at the start, not the bases
                        // written, and has type Cancel_AllowEdit.
                        SAInvoiceEventBuilder.create()
                                .withSAInvoice(saInvoiceBase)
                                .withSAInvoiceDetails(saInvoiceDetailList)
                                .withSAInvoicePayments(saInvoicePayments)
                                .withOrderReference(order)
                                .withEventType(EnumEventType.EnumOrderEventType.Cancel_AllowEdit)
                                .withEmployee(AppController.currentEmployee)
                                .sendAsync();
                    }
                }
            }

            // The elapsed time is shown only when no exception was thrown; an exception sets
            // isSucceed to false instead.
            long endTime = Calendar.getInstance().getTimeInMillis();

            ToastUtils.showLossToast(endTime - startTime);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            isSucceed = false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return isSucceed;
    }

    /**
     * Lấy danh sách ca
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Shift> getAllShift(String cashierID) throws UnsupportedEncodingException {
        // The empty list created first is replaced by whatever the DAL returns for this cashier.
        List<Shift> results = new ArrayList<Shift>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetAllShift";
        params.add(cashierID);
        results = baseDao.excuteDataTable(storeName, params, Shift.class);
        return results;
    }

    /**
     * Lấy danh sách voucher
     *
     * @return
     */
    public List<Voucher> getAllVoucher() throws UnsupportedEncodingException {
        // No parameters are sent. The result comes straight from the DAL.
        List<Voucher> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetAllVoucher";
        results = baseDao.excuteDataTable(storeName, params, Voucher.class);
        return results;
    }

    /**
     * lấy ca trước ca hiện tại
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public ShiftRecord getBeforeShiftRecord() throws UnsupportedEncodingException {
        // No parameters are sent. Returns the first row, or null when there is none.
        List<ShiftRecord> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetBeforeShiftRecord";
        results = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);
        if (results == null || results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    /**
     * Lấy thông tin thu ngân theo ID
     *
     * @param cashierID
     * @return
     */
    public Cashier getCashierByEmployeeID(String cashierID) throws UnsupportedEncodingException {
        // Scoped to the cached branch. Returns the first match, or null.
        List<Cashier> results = new ArrayList<>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetCashierByEmployeeID";
        params.add(cashierID);
        params.add(CommonUtils.getCachedBranchId());
        results = baseDao.excuteDataTable(storeName, params, Cashier.class);
        if (results != null && !results.isEmpty())
            return results.get(0);
        return null;

    }

    /**
     * lấy danh sách thu ngân cho combobox
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Cashier> getCashierOpenForCombo(String keyword) throws UnsupportedEncodingException {
        // Danh sách thu ngân
        List<Cashier> results = new ArrayList<>();
        // keyword is passed unchanged as the only parameter.
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetCashierOpenForCombo";
        params.add(keyword);
        results = baseDao.excuteDataTable(storeName, params, Cashier.class);
        return results;
    }

    /**
     * lấy ra số hóa đơn chưa thanh toán
     *
     * @param userID
     * @return
     * @throws UnsupportedEncodingException
     */
    public int getCountSAInvoiceNotPayment(String userID) throws UnsupportedEncodingException {
        // The scalar is cast straight to int and returned as the count of unpaid invoices for the
        // user.
        int count = 0;

        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetCountSAInvoiceNotPayment";
        params.add(userID);
        count = (int) baseDao.excuteScalar(storeName, params, null);

        return count;
    }

    /**
     * Lấy all coupon theo chứng từ SaveSAInvoiceCoupon
     *
     * @param sAInvoice
     * @param sAInvoiceCoupon
     * @return
     */
    public List<SAInvoiceCoupon> getCouponOldIfExistForDelete(SAInvoice sAInvoice, SAInvoiceCoupon sAInvoiceCoupon) {
        // Runs the same check as deleteSAInvoiceCouponOldIfExist, with a bound parameter and
        // without deleting anything. When the first stored coupon's ID differs from the incoming
        // one, every stored coupon for the RefID is returned as objects for the caller to remove.
        // Otherwise, or on error, it returns null.
        try {
            List<SAInvoiceCouponBase> sAInvoiceCouponOld = SAInvoiceCouponDB.getInstance().getAll("SELECT SAInvoiceCouponID, RefID FROM " + SAInvoiceCouponDB.getInstance().getTB_Name() + " WHERE RefID = ?", String.valueOf(sAInvoice.getRefID()));
            if (sAInvoiceCouponOld != null && !sAInvoiceCouponOld.isEmpty() && !TextUtils.equals(sAInvoiceCouponOld.get(0).getSAInvoiceCouponID(), sAInvoiceCoupon.getSAInvoiceCouponID())) {
                return OrderConverter.toSAInvoiceCoupons(sAInvoiceCouponOld);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy ca hiện tại
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public Shift getCurrentShift(String userID) throws UnsupportedEncodingException {
        // Returns the current shift for the user as the first row, or null when none.
        List<Shift> results = new ArrayList<Shift>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_CurrentShift";
        params.add(userID);
        results = baseDao.excuteDataTable(storeName, params, Shift.class);
        if (results == null || results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    /**
     * lấy ca hiện tại
     *
     * @return
     */
    public ShiftRecord getCurrentShiftRecord() {
        // Returns the open shift record for the cached user and branch. Errors are logged and
        // return null, the same as having no shift. GetShiftRecordByStartTime turns that null into
        // an empty shift ID.
        List<ShiftRecord> shiftRecordList;
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetCurrentShiftRecord";
        try {
            params.add(CommonUtils.getCachedUserId());
            params.add(CommonUtils.getCachedBranchId());
            shiftRecordList = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);

            if (shiftRecordList == null || shiftRecordList.isEmpty()) return null;

            return shiftRecordList.get(0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * get chi tiết doanh thu theo thẻ của hoá đơn chưa thanh toán
     *
     * @throws UnsupportedEncodingException
     */
    public List<DetailCardRevenue> getDetailRevenueByCard(String userID, String refID, String shiftRecordCode)
            throws UnsupportedEncodingException {
        // The parameters are positional: user ID, RefID, then shift record code. An empty result
        // becomes null.
        List<DetailCardRevenue> results = new ArrayList<DetailCardRevenue>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueByCard";
        params.add(userID);
        params.add(refID);
        params.add(shiftRecordCode);
        results = baseDao.excuteDataTable(storeName, params, DetailCardRevenue.class);
        if (results != null && !results.isEmpty()) {
            return results;
        }
        return null;
    }

    /**
     * Lấy chi tiết doanh thu theo từng thẻ của hóa đơn ghi nợ trong ca hiện tại
     *
     * @param userID
     * @param shiftRecordID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<DetailCardRevenue> getDetailRevenueDebitByCard(String userID, String shiftRecordID)
            throws UnsupportedEncodingException {
        // Scoped by user ID and shift record ID. An empty result becomes null.
        List<DetailCardRevenue> results = new ArrayList<DetailCardRevenue>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueDebitByCard";
        params.add(userID);
        params.add(shiftRecordID);
        results = baseDao.excuteDataTable(storeName, params, DetailCardRevenue.class);
        if (results != null && !results.isEmpty()) {
            return results;
        }
        return null;
    }

    /**
     * Lấy chi tiết doanh thu theo từng thẻ của hoá đơn đặt cọc trong ca hiện tại
     *
     * @param userID
     * @param shiftRecordID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<DetailCardRevenue> getDetailRevenueDepositByCard(String userID, String shiftRecordID)
            throws UnsupportedEncodingException {
        // Same shape as the debit report: user ID, then shift record ID, with null in place of an
        // empty list.
        List<DetailCardRevenue> results = new ArrayList<DetailCardRevenue>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueDepositByCard";
        params.add(userID);
        params.add(shiftRecordID);
        results = baseDao.excuteDataTable(storeName, params, DetailCardRevenue.class);
        if (results != null && !results.isEmpty()) {
            return results;
        }
        return null;
    }

    /**
     * lấy danh sách chi tiết doanh thu bán hàng
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public DetailRevenueSale getDetailRevenueSale(String userID) throws UnsupportedEncodingException {
        // Returns the first summary row for the user, or null.
        List<DetailRevenueSale> results = new ArrayList<>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueSale";
        params.add(userID);
        results = baseDao.excuteDataTable(storeName, params, DetailRevenueSale.class);
        if (results != null && !results.isEmpty()) {
            return results.get(0);
        }
        return null;
    }

    /**
     * Lấy chi tiết doanh thu theo từng thẻ của hóa đơn đang đứng bán
     *
     * @param userID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<DetailCardRevenue> getDetailRevenueSaleByCard(String userID) throws UnsupportedEncodingException {
        // Card revenue for the user. An empty result becomes null.
        List<DetailCardRevenue> results = new ArrayList<DetailCardRevenue>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueSaleByCard";
        params.add(userID);
        results = baseDao.excuteDataTable(storeName, params, DetailCardRevenue.class);
        if (results != null && !results.isEmpty()) {
            return results;
        }
        return null;
    }

    /**
     * lấy ca trước ca hiện tại theo thông tin ca hiện tại
     */
    public Employee getEmployeePreviousShift(String branchId) throws UnsupportedEncodingException {
        // Takes the branch ID. Returns the first employee row, or null.
        List<Employee> resultsPrevious = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String paramO = "dbo.Proc_GetEmployeePreviousShift";
        params.add(branchId);
        resultsPrevious = baseDao.excuteDataTable(paramO, params, Employee.class);
        if (resultsPrevious != null && !resultsPrevious.isEmpty()) {
            return resultsPrevious.get(0);
        }
        return null;
    }

    /**
     * Lấy danh sách hóa đơn đã thanh toán bằng thẻ
     *
     * @param shiftRecordID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<SAInvoice> getGetPaidSAInvoiceByCard(String shiftRecordID) throws UnsupportedEncodingException {
        // Returns the DAL result for the shift record as it is.
        List<SAInvoice> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetPaidSAInvoiceByCard";
        params.add(shiftRecordID);
        results = baseDao.excuteDataTable(storeName, params, SAInvoice.class);
        return results;
    }

    /**
     * get thông tin đang sử dụng theo thu ngân
     *
     * @param cashierID
     * @param shiftRecordID
     * @return
     */
    public ShiftRecord getInformationCashierPreviousByCashierID(String cashierID, String shiftRecordID) {
        // The parameters are positional: cashier ID, then shift record ID. An empty result or an
        // error gives null.
        List<ShiftRecord> results;
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetInformationCashierPreviousByCashierID";
        try {
            params.add(cashierID);
            params.add(shiftRecordID);
            results = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);

            if (results == null || results.isEmpty()) {
                return null;
            }
            return results.get(0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy ra danh sách con từ mã cha
     *
     * @param list
     * @param orderdetails
     * @return
     */
    public List<OrderDetail> getListChildByOrderDetail(List<OrderDetail> list, OrderDetail orderdetails) {
        // Collects the details whose ParentID equals the parent's OrderDetailID, in list order. A
        // null list or parent gives null, and no match gives an empty list.
        if (list == null || orderdetails == null) {
            return null;
        }
        List<OrderDetail> detailChilds = new ArrayList<OrderDetail>();
        for (OrderDetail o : list) {
            // TextUtils.equals treats two nulls as equal, so a parent with a null OrderDetailID
            // collects every detail with a null ParentID.
            if (TextUtils.equals(o.getParentID(), orderdetails.getOrderDetailID())) {
                detailChilds.add(o);
            }
        }
        return detailChilds;
    }

    /**
     * Lấy list danh sách khách nợ trong ca
     */
    public List<ShiftRecordExtension> getListCustomerDebitInShiftRecord(String shiftRecordCode) {
        // Customers with debt in the shift. Errors are logged and give null.
        try {
            List<String> params = new ArrayList<>();
            String storeName = "dbo.Proc_GetSAInvoiceDebitInShiftRecord";
            params.add(shiftRecordCode);
            List<ShiftRecordExtension> shiftRecordExtensionList = baseDao.excuteDataTable(storeName, params, ShiftRecordExtension.class);
            return shiftRecordExtensionList;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy tổng thu của đối tác giao hàng trong ca hiện tại
     *
     * @param shiftRecordCode
     * @return
     */
    public List<DeliveryPartnerAmountByShiftRecord> getListDeliveryPartnerAmountByShiftRecord(String shiftRecordCode) {
        // Delivery-partner totals for the shift. Errors are logged and give null.
        try {
            List<String> params = new ArrayList<>();
            String storeName = "dbo.Proc_GetDeliveryPartnerAmountByShiftRecord";
            params.add(shiftRecordCode);
            List<DeliveryPartnerAmountByShiftRecord> newsList = baseDao.excuteDataTable(storeName, params, DeliveryPartnerAmountByShiftRecord.class);
            return newsList;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy ra chi tiết khuyến mại trong ca
     *
     * @param shiftRecordCode
     * @return
     */
    public List<ReportShiftDetail> getListPromotionDetailByShiftRecord(String shiftRecordCode) {
        // On error, the empty list created here is returned rather than null.
        List<ReportShiftDetail> reportShiftDetailList = new ArrayList<>();
        try {
            List<String> params = new ArrayList<>();
            String storeName = "dbo.Proc_GetReportPromotionShiftDetail";
            // The user ID comes from DetailHelper's common parameters, where most shift reports
            // here use the cached user ID.
            params.add(DetailHelper.getCommonParam().getUserID());
            params.add(shiftRecordCode);
            reportShiftDetailList = baseDao.excuteDataTable(storeName, params, ReportShiftDetail.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return reportShiftDetailList;
    }


    /**
     * Lấy danh sách hóa đơn
     */
    public List<SAInvoice> getListSAInvoice(String branchID, Date fromDate, Date toDate, int sort, String keyword) throws UnsupportedEncodingException {
        // The parameters are positional: branch, from date, to date, sort code as decimal text,
        // and keyword.
        List<SAInvoice> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetListSAInvoice";
        params.add(branchID);
        // Dates are sent as yyyy-MM-dd text, so the time of day in fromDate and toDate is dropped.
        params.add(DateUtils2.formatDate(fromDate, "yyyy-MM-dd"));
        params.add(DateUtils2.formatDate(toDate, "yyyy-MM-dd"));
        params.add(String.valueOf(sort));
        params.add(keyword);
        results = baseDao.excuteDataTable(storeName, params, SAInvoice.class);
        return results;
    }

    /**
     * Lấy danh sách hóa đơn đã thanh toán theo phương thức thanh toán cho điện thoại
     *
     * @param shiftRecordCode
     * @param paymentType
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<SAInvoice> getPaidSAInvoiceByPaymentTypeForPhone(String shiftRecordCode, int paymentType, boolean mobile) throws UnsupportedEncodingException {
        // The parameters are the shift record code, the payment type as text, and mobile as "1" or
        // "0".
        List<SAInvoice> results = new ArrayList<SAInvoice>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetPaidSAInvoiceByPaymentTypeForPhone";
        params.add(shiftRecordCode);
        params.add(String.valueOf(paymentType));
        params.add(mobile ? "1" : "0");
        results = baseDao.excuteDataTable(storeName, params, SAInvoice.class);
        return results;
    }

    /**
     * get chi tiết thanh toán theo loại thanh toán (SQLite)
     *
     * @param shiftRecordID
     * @param shiftRecordCode
     * @return
     */
    public List<ReportShiftDetail> getReportShiftDetailByShiftRecordPaymentType(int paymentType, String shiftRecordID, String shiftRecordCode, boolean hasCountCounterPayment)
            throws UnsupportedEncodingException {
        // Chooses a report procedure and parameter set from the payment-type code. Codes 1 to 4
        // share one procedure with four parameters: the code, the shift record ID, the cached user
        // ID, and hasCountCounterPayment as "1" or "0". Every other listed code has its own
        // procedure with two parameters, a shift key then the cached user ID. An empty result
        // becomes null.
        List<ReportShiftDetail> results;
        List<String> params = new ArrayList<>();
        String storeName = "";
        // Cases 1 to 4 are identical apart from the code value sent as the first parameter.
        switch (paymentType) {
            case 1:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";
                params.add(String.valueOf(paymentType));
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                params.add(hasCountCounterPayment ? "1" : "0");
                break;
            case 2:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";
                params.add(String.valueOf(paymentType));
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                params.add(hasCountCounterPayment ? "1" : "0");
                break;
            case 3:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";
                params.add(String.valueOf(paymentType));
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                params.add(hasCountCounterPayment ? "1" : "0");
                break;
            case 4:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";
                params.add(String.valueOf(paymentType));
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                params.add(hasCountCounterPayment ? "1" : "0");
                break;
            // From here on the shift key differs by case. Codes 5, 6, 8, 9, 12, 5502, 5503, 5507,
            // 5511 and 1021 send the shift record code. Codes 7, 10, 11, 5512, 1010 and 5504 send
            // the shift record ID.
            case 5:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 6:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_6";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 7:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_7";
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 8:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_8";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 9:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_9";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 10:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_10";
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 11:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_11";
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 5502:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5502";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 5503:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Debit_Transfer";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 5507:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5507";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 5512:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_CashPayout";
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 5511:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 1021:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 1010:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCashAmount";
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 5504:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCardAmount";
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                break;
            case 12:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_12";
                params.add(shiftRecordCode);
                params.add(CommonUtils.getCachedUserId());
                break;
        }
        // The chosen procedure runs once, and its empty result is reported as null.
        results = baseDao.excuteDataTable(storeName, params, ReportShiftDetail.class);
        if (results == null || results.isEmpty()) {
            return null;
        }
        return results;
    }

    /**
     * Lấy ra hóa đơn từ mã bàn đã gọi
     *
     * @param tableID
     * @return
     */
    public SAInvoice getSAInvoiceByOrderID(String tableID) throws UnsupportedEncodingException {
        // The value named tableID is sent as the first parameter and this device's Android ID as
        // the second. Returns the first invoice, or null. The split-payment saves use this to find
        // the remaining order's invoice.
        List<SAInvoice> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceByOrderID";
        params.add(tableID);
        params.add(CommonUtils.getAndroidId());
        saInvoices = baseDao.excuteDataTable(storeName, params, SAInvoice.class);
        if (saInvoices == null || saInvoices.isEmpty()) {
            return null;
        }
        return saInvoices.get(0);
    }

    /**
     * Lấy hóa đơn theo tableID
     *
     * @param tableID
     * @return
     * @throws UnsupportedEncodingException
     */
    public SAInvoice getSAInvoiceByOrderIdIgnoreDevice(String tableID) throws UnsupportedEncodingException {
        // Same lookup as getSAInvoiceByOrderID without the device parameter. Returns the first
        // row, or null.
        List<SAInvoice> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceByOrderIDIgnoreDevice";
        params.add(tableID);
        saInvoices = baseDao.excuteDataTable(storeName, params, SAInvoice.class);
        if (saInvoices == null || saInvoices.isEmpty()) {
            return null;
        }
        return saInvoices.get(0);
    }

    /**
     * Lấy hóa đơn bán hàng theo mã hóa đơn
     *
     * @param sAInvoiceID
     * @return
     * @throws UnsupportedEncodingException
     */
    public SAInvoice getSAInvoiceByRefID(String sAInvoiceID) throws UnsupportedEncodingException {
        // Returns the first row, or null. The save methods treat null here as the sign of a new
        // invoice and advance the invoice auto ID.
        List<SAInvoice> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceByRefID";
        params.add(sAInvoiceID);
        saInvoices = baseDao.excuteDataTable(storeName, params, SAInvoice.class);
        if (saInvoices == null || saInvoices.isEmpty()) {
            return null;
        }
        return saInvoices.get(0);
    }

    /**
     * Lấy thông tin coupon từ refID SAInvoice
     *
     * @param sAInvoiceID
     * @return
     */
    public SAInvoiceCoupon getSAInvoiceCouponByRefId(String sAInvoiceID) throws UnsupportedEncodingException {
        // Returns the first coupon stored for the RefID, or null. checkSAInvoiceCouponExist builds
        // on this.
        List<SAInvoiceCoupon> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceCouponByRefID";
        params.add(sAInvoiceID);
        saInvoices = baseDao.excuteDataTable(storeName, params, SAInvoiceCoupon.class);
        if (saInvoices != null && !saInvoices.isEmpty()) {
            return saInvoices.get(0);
        }
        return null;
    }

    /**
     * Lấy ra SAInvoiceCoupon theo listOrderID
     *
     * @param listOrderID
     * @return
     */
    public List<SAInvoiceCoupon> getSAInvoiceCouponListByOrderIDList(String listOrderID) throws UnsupportedEncodingException {
        // listOrderID is sent as a single text parameter, together with this device's Android ID.
        List<SAInvoiceCoupon> saInvoiceCoupons = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceCouponIDByListOrderID";
        params.add(listOrderID);
        params.add(CommonUtils.getAndroidId());
        saInvoiceCoupons = baseDao.excuteDataTable(storeName, params, SAInvoiceCoupon.class);
        return saInvoiceCoupons;
    }

    /**
     * Lấy danh sách chi tiết hóa đơn bán hàng theo mã chứng từ
     *
     * @param sAInvoiceID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<SAInvoiceDetail> getSAInvoiceDetailByRefID(String sAInvoiceID) throws UnsupportedEncodingException {
        // Returns the DAL result as is, with no null-to-empty conversion. The callers here all
        // check for null.
        List<SAInvoiceDetail> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceDetailByRefID";
        params.add(sAInvoiceID);
        results = baseDao.excuteDataTable(storeName, params, SAInvoiceDetail.class);
        return results;
    }

    /**
     * Lấy ra chi tiết hóa đơn bán hàng theo mã đơn đặt món
     *
     * @param sAInvoiceID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<SAInvoiceDetail> getSAInvoiceDetailBySAInvoice(String sAInvoiceID) throws UnsupportedEncodingException {
        // Same shape as getSAInvoiceDetailByRefID, through a different procedure.
        List<SAInvoiceDetail> results = new ArrayList<SAInvoiceDetail>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetSAInvoiceDetailBySAInvoice";
        params.add(sAInvoiceID);
        results = baseDao.excuteDataTable(storeName, params, SAInvoiceDetail.class);
        return results;
    }

    /**
     * gets danh sách hàng hóa  , dịch vụ cho phiếu in
     *
     * @param sAInvoiceID : id hóa đơn cần in
     */
    public List<SAInvoiceDetail> getSAInvoiceDetailForPrintByRefID(String sAInvoiceID) throws UnsupportedEncodingException {
        int lenSaInvoiceDetail;
        SAInvoiceDetail sAInvoiceDetail;
        // Returns the lines from getSAInvoiceDetailByRefID. A null or empty result is returned as
        // it came.
        List<SAInvoiceDetail> results = this.getSAInvoiceDetailByRefID(sAInvoiceID);
        if (results == null || results.isEmpty()) return results;

        lenSaInvoiceDetail = results.size();
        for (int i = lenSaInvoiceDetail - 1; i >= 0; i--) {
            sAInvoiceDetail = results.get(i);
        }
        return results;
    }

    /**
     * get extra by refID SAInvoiceExtension
     *
     * @param sAInvoiceID
     * @return
     */
    public SAInvoiceExtension getSAInvoiceExtensionByRefId(String sAInvoiceID) throws UnsupportedEncodingException {
        // Returns the first extension row for the invoice, or null. The print-count updates below
        // take this as their existing extension.
        List<SAInvoiceExtension> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceExtensionByRefID";
        params.add(sAInvoiceID);
        saInvoices = baseDao.excuteDataTable(storeName, params, SAInvoiceExtension.class);
        if (saInvoices != null && !saInvoices.isEmpty()) {
            return saInvoices.get(0);
        }
        return null;
    }

    /**
     * Lấy thông tin thanh toán từ mã hóa đơn
     *
     * @param sAInvoiceID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<SAInvoicePayment> getSAInvoicePaymentByRefID(String sAInvoiceID) throws UnsupportedEncodingException {
        // Returns all payments of the invoice as the DAL gives them. editSAInvoice and
        // checkOldInvoicePaymentToDelete read from it.
        List<SAInvoicePayment> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoicePaymentByRefID";
        params.add(sAInvoiceID);
        results = baseDao.excuteDataTable(storeName, params, SAInvoicePayment.class);
        return results;
    }

    /**
     * Lấy ca theo mã ca truyền vào
     */
    public ShiftRecord getShiftRecordByShiftRecordID(String shiftRecordID) {
        // Errors are logged and give null, the same as an unknown ID.
        List<ShiftRecord> shiftRecordList;
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetShiftRecordByShiftRecordID";
        try {
            params.add(shiftRecordID);
            shiftRecordList = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);

            if (shiftRecordList == null || shiftRecordList.isEmpty()) return null;

            return shiftRecordList.get(0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy danh sách đặc trưng của các loại tiền kết ca
     *
     * @param shiftRecordCode
     * @return
     */
    public List<ShiftRecordByCurrency> getShiftRecordCurrencyByShiftRecordID(String shiftRecordCode) {
        // Errors are logged and leave the empty list created here as the result.
        List<ShiftRecordByCurrency> shiftRecordCurrencyList = new ArrayList<>();
        try {
            List<String> params = new ArrayList<>();
            String storeName = "dbo.Proc_GetShiftRecordByCurrencyByShiftRecordID";
            params.add(shiftRecordCode);

            shiftRecordCurrencyList = baseDao.excuteDataTable(storeName, params, ShiftRecordByCurrency.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return shiftRecordCurrencyList;
    }

    /**
     * lấy ra thời gian bắt đầu bán hàng trong ca hiện tại (SQLLITE)
     *
     * @return
     */
    public String getShiftStartTime() {
        // Runs the same query as getCurrentShiftRecord. Returns the start time as yyyy-MM-dd
        // HH:mm:ss text, or the empty string when there is no shift or an error occurs.
        List<ShiftRecord> results;
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetCurrentShiftRecord";
        String dateTime = "";
        try {
            params.add(CommonUtils.getCachedUserId());
            params.add(CommonUtils.getCachedBranchId());
            results = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);
            if (results != null && results.size() > 0) {
                // Only the first row is used, even if more are returned.
                dateTime = DateUtils2.formatDate(results.get(0).getStartTime(), "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dateTime;
    }

    /**
     * The count of cancelled invoices in the shift, cast straight from the scalar.
     */
    public int getTotalSAInvoiceCancel(String shiftRecordId) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordId);
        return (int) baseDao.excuteScalar("dbo.Proc_GetTotalSAInvoiceCancelInShiftRecord", params, null);
    }

    public VATSAInvoice getVatInvoiceByRefId(String refId) {
        // Returns the first VAT row for the invoice, or null when there is none or on error.
        VATSAInvoice obj = null;
        try {
            List<String> parms = new ArrayList<>();
            parms.add(refId);
            List<VATSAInvoice> vatSaInvoices = baseDao.excuteDataTable("dbo.Proc_GetSAVATInfoByRefID", parms, VATSAInvoice.class);
            if (vatSaInvoices != null && !vatSaInvoices.isEmpty()) {
                return vatSaInvoices.get(0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return obj;
    }

    public boolean hasOpeningShiftRecordR60(String employeeId, String restaurantId) {
        // True when the procedure returns any row for the employee and restaurant. Errors are
        // logged and give false.
        boolean success = false;
        try {
            List<String> params = new ArrayList<>();
            params.add(employeeId);
            params.add(restaurantId);
            List<ShiftRecordBase> records = baseDao.excuteDataTable("dbo.Proc_GetOpeningShiftRecordWithVersionR60", params, ShiftRecordBase.class);
            if (records != null && !records.isEmpty()) {
                success = true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
        return success;
    }

    public boolean saveCancelInvoiceReason(CancelInvoiceReason data) {
        // Saves the reason as a new row in its own transaction. An exception returns false, and
        // the finally block still ends the transaction.
        boolean success = false;
        try {
            // The caller's object is switched to ADD before copying, so the stored row is always
            // inserted as new.
            data.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            CancelInvoiceReasonBase dataBase = ObjectFieldCopier.copyFields(new CancelInvoiceReasonBase(), data);
            success = CancelInvoiceReasonDB.getInstance().saveData(dataBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    public boolean saveCommonPickList(CommonPickList data) {
        // Saves the entry with the edit mode the caller set, in its own transaction. Errors give
        // false. saveDeliveryMan reaches this with ADD.
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            CommonPickListBase dataBase = new CommonPickListBase();
            ObjectFieldCopier.copyFields(dataBase, data);
            success = CommonPickListDB.getInstance().saveData(dataBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().database.endTransaction();
        }
        return success;
    }

    public boolean saveEditInvoiceReason(CancelReason data) {
        // Stores the reason as ADD in its own transaction. Errors are logged and give false.
        boolean success = false;
        try {
            data.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            CancelReasonBase dataBase = new CancelReasonBase();
            ObjectFieldCopier.copyFields(dataBase, data);
            List<CancelReasonBase> dataBaseList = new ArrayList<>();
            dataBaseList.add(dataBase);
            // Uses the list form with false, unlike the one-argument saves of the other reason
            // methods.
            success = CancelReasonDB.getInstance().saveData(dataBaseList, false);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    public boolean saveInvoiceDataWhenEditOrder(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, SAInvoiceCoupon saInvoiceCoupon, VATSAInvoice vatSAInvoice, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferenceList, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail) {
        // Updates an edited paid order and its invoice in place, in one transaction. The order is
        // written as PAID and its details saved, with cancelled lines sent to kitchen data. Table
        // references and the delivery name follow, and the invoice's express-cash lines are
        // dropped. Then the invoice, coupon, voucher data, provisional receipts, lines, payments,
        // VAT info and tax code are saved. Returns false on a failed order save or any exception,
        // otherwise true.
        boolean success = false;
        try {
            // The guest count is recomputed from the details before the transaction begins and
            // copied onto the invoice.
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            // Everything from here to setTransactionSuccessful shares one transaction.
            MSDBManager.getSingleton().database.beginTransaction();
            long startDate = Calendar.getInstance().getTimeInMillis();
            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, order);
            orderBase.setEditSAInvoice(true);
            orderBase.setOrderStatus(OrderStatus.PAID.getValue());
            orderBase.setAlwaysInsert(true);
            orderBase.setEditMode(EditMode.EDIT.getValue());
            success = OrderDB.getInstance().saveData(orderBase);
            // Returning here still runs the finally block, which ends the transaction without
            // marking it successful.
            if (!success) return false;
            List<OrderDetail> deletedOrderDetails = new ArrayList<>();
            List<OrderDetail> deletedOrderDetailsKitchen = new ArrayList<>();
            try {
                // Cancelled details are first collected to decide whether kitchen filtering is
                // needed at all.
                for (OrderDetail orderDetail : orderDetails) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        deletedOrderDetails.add(orderDetail);
                    }
                }
                if (!deletedOrderDetails.isEmpty()) {
                    // KitchenDateManager picks which cancelled details to send to the kitchen. An
                    // error is logged and leaves that list empty.
                    deletedOrderDetailsKitchen = KitchenDateManager.filterCanceledOrderDetails(order, orderDetails);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            // Details are written without queueing. The OrderData entry below then carries the
            // saved and deleted lists explicitly.
            SaveOrderDetailResult result = saveOrderDetailNotInsertQueue(orderDetails);
            if (result != null && result.isResult()) {
                if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
                    // Table references are saved only when given. The last argument is the
                    // negation of the order's isAllowStoreDinningInOrderTemp.
                    SQLiteOrderTabletBL.getInstance().saveDinningTableReference(dinningTableReferenceList, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                }
                // This sync entry and the kitchen update run only when the detail save succeeded.
                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase)
                        .withDetailList(result.getDetailSavedList(), result.getDetailDeletedSavedList())
                        .build().insertNow();
                try {
                    if (!deletedOrderDetailsKitchen.isEmpty()) {
                        KitchenDateManager.saveOrderKitchenData(order, deletedOrderDetailsKitchen, KitchenItemStatus.CANCELED);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
            // Used counts and the delivery name are updated whatever the detail save returned.
            SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
            saveDeliveryMan(saInvoice);
            // deletedList starts empty and is passed in the add position of saveSAInvoiceDetail
            // below.
            List<SAInvoiceDetailBase> expressCashReceiptList = new ArrayList<>();
            List<SAInvoiceDetailBase> deletedList = new ArrayList<>();
            // Express-cash lines of the stored invoice are collected as deletes before the invoice
            // is saved. saveSAInvoiceDetail writes them below.
            deleteExpressCashOfInvoice(saInvoice.getRefID(), expressCashReceiptList);
            saInvoice.setRefreshSAInvoice(false);
            // Lưu hóa đơn
            SAInvoiceCouponBase saInvoiceCouponBase = null;
            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
            // Coupon, voucher card, voucher detail and provisional-receipt cleanup happen only
            // when the invoice insert succeeded.
            if (saveSAInvoiceBase(saInvoice, saInvoiceBase)) {
                if (saInvoiceCoupon != null) {
                    // An old coupon with a different ID is removed before the new one is saved.
                    deleteSAInvoiceCouponOldIfExist(saInvoice, saInvoiceCoupon);
                    saInvoiceCouponBase = saveSAInvoiceCoupon(saInvoiceCoupon);
                }
                saveVoucherCard(voucherCard);
                saveVoucherCardDetail(voucherCardDetail);
                deleteTemporaryOfInvoice(saInvoice.getRefID());
            }
            // The line and payment saves run as arguments to this call, lines first and then
            // payments, in Java's left-to-right order. The sync entry carries the invoice, lines,
            // payments and the coupon base, which is null when no coupon was saved.
            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase,
                    saveSAInvoiceDetail(saInvoiceDetails, expressCashReceiptList, deletedList),
                    saveSAInvoicePayment(saInvoicePayments), saInvoiceCouponBase));
            if (vatSAInvoice != null) {
                vatSAInvoice.setRefID(saInvoice.getRefID());
                // VAT info is saved with isPublish true, which always uses insert and adds no
                // SAInvoiceData entry. The tax code is then linked to the invoice's customer.
                saveSAVATInfo(vatSAInvoice, true);
                saveTaxCodeInfo(vatSAInvoice, saInvoice.getCustomerID());
            }
            long timeLost = Calendar.getInstance().getTimeInMillis() - startDate;
            ToastUtils.showLossToast(timeLost);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    public boolean saveNewInvoiceDataWhenEditOrder(SAInvoice oldSaInvoice, String updateRefNo, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, SAInvoiceCoupon saInvoiceCoupon, VATSAInvoice vatSAInvoice, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferenceList, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean refNoAddByAutoNo) {
        // Makes an edited invoice into a replacement record instead of updating it. The order, its
        // live details and table references are cloned through PaymentBusiness. The new invoice
        // base takes updateRefNo and references the old RefNo and RefID, and lines, payments,
        // coupon and VAT are bound to that base's RefID. On return, oldSaInvoice holds the new
        // RefID and RefNo. Exceptions are logged, and the last recorded result is returned.
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // One refDate stamps the cloned details, lines and payments and the new invoice's
            // CreatedDate.
            Date refDate = CommonUtils.getCurrentGmtDate();
            Order oldOrder = PaymentBusiness.cloneOrder(order);
            // Deleted order details, inactive invoice lines and inactive payments are filtered out
            // before cloning, so the copy only holds live rows.
            List<OrderDetail> validatedOrderDetails = OrderDetailHelper.filterDeletedDetails(orderDetails);
            List<SAInvoiceDetail> validatedDetails = OrderDetailHelper.getActiveInvoiceDetails(saInvoiceDetails);
            List<OrderDetail> orderDetailsAdd = PaymentBusiness.cloneOrderDetails(validatedOrderDetails, refDate, oldOrder.getOrderID());
            List<DinningTableReference> clonedDinningTableReference = PaymentBusiness.cloneTableReferences(dinningTableReferenceList, oldOrder.getOrderID());
            // oldOrder is the clone returned by cloneOrder, and the cloned table references are
            // attached to it.
            MobileOrderHelper.setOrderDinningList(oldOrder, clonedDinningTableReference);
            // updateRefID below is read from this base, so every cloned line and payment uses
            // whatever RefID toSAInvoiceBase assigned.
            SAInvoiceBase saInvoiceBase = PaymentBusiness.toSAInvoiceBase(oldSaInvoice);
            saInvoiceBase.setRefNo(updateRefNo);
            saInvoiceBase.setReferenceRefNo(oldSaInvoice.getRefNo());
            saInvoiceBase.setReferenceRefID(oldSaInvoice.getRefID());
            // Cancel type and cancel flag are cleared on the copy.
            saInvoiceBase.setCancelType(null);
            saInvoiceBase.setCancelInvoice(false);
            String updateRefID = saInvoiceBase.getRefID();
            List<SAInvoiceDetailBase> saInvoiceDetailBases = PaymentBusiness.cloneDetailsToBase(validatedDetails, refDate, updateRefID);
            List<SAInvoicePaymentBase> saInvoicePaymentBases = PaymentBusiness.clonePaymentsToBase(OrderDetailHelper.getActivePayments(saInvoicePayments), refDate, updateRefID);
            // The cloned order is inserted as ADD with PAID status and the edit flag off. Its
            // guest count is recomputed from the cloned details and copied to the invoice.
            oldOrder.setEditMode(EditMode.ADD.getValue());
            oldOrder.setOrderStatus(OrderStatus.PAID.getValue());
            oldOrder.setEditSAInvoice(false);
            AddOrderBusiness.updateNumberOfPeople(oldOrder, orderDetailsAdd);
            saInvoiceBase.setNumberOfPeople(oldOrder.getNumberOfPeople());
            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, oldOrder);
            List<OrderBase> orderBaseList = new ArrayList<>();
            orderBaseList.add(orderBase);
            // Each step depends on the one before: order, then details, then table references and
            // the OrderData sync entry with the added details.
            success = OrderDB.getInstance().saveData(orderBaseList, false);
            if (success) {
                List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                // Used counts are updated from the cloned details before they are saved.
                SQLiteOrderBL.getInstance().updateUsedCount(orderDetailsAdd);
                for (OrderDetail orderDetail : orderDetailsAdd) {
                    OrderDetailBase orderDetailBase = new OrderDetailBase();
                    ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                    orderDetailBase.setEditMode(EditMode.ADD.getValue());
                    orderDetailBaseList.add(orderDetailBase);
                }
                success = OrderDetailDB.getInstance().saveData(orderDetailBaseList, false);
                if (success) {
                    List<DinningTableReferenceBase> dinningTableReferenceBaseList = new ArrayList<>();
                    for (DinningTableReference dinningTableReference : clonedDinningTableReference) {
                        // References flagged DELETE are not carried over. The rest are inserted as
                        // ADD.
                        if (dinningTableReference.getEditMode() != EditMode.DELETE.getValue()) {
                            DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                            ObjectFieldCopier.copyFields(dinningTableReferenceBase, dinningTableReference);
                            dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                            dinningTableReferenceBaseList.add(dinningTableReferenceBase);
                        }
                    }
                    // The result of the table-reference save is not checked, and the OrderData
                    // entry is queued next.
                    DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList, false);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase)
                            .withDetailList(orderDetailBaseList).build().insertNow();
                }
                saveDeliveryMan(oldSaInvoice);
            }
            // The journal memo is formatted from a string resource with the old invoice's RefNo.
            saInvoiceBase.setJournalMemo(MyApplication.getInstance().getString(R.string.edit_invoice_content_edit_from, oldSaInvoice.getRefNo()));
            // When refNoAddByAutoNo is false, a fresh invoice number replaces updateRefNo. The
            // invoice auto ID is then advanced only after the invoice saves.
            if (!refNoAddByAutoNo) {
                saInvoiceBase.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());
            }
            // saveInvoiceWhenEdit switches the base to ADD and binds it to the cloned order's ID
            // and refDate.
            success = saveInvoiceWhenEdit(orderBase.getOrderID(), refDate, saInvoiceBase);
            if (success) {
                // The auto ID moves only together with a successful invoice insert, so a failed
                // save does not use up a number.
                if (!refNoAddByAutoNo) {
                    SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                }
                success = SAInvoiceDetailDB.getInstance().saveData(saInvoiceDetailBases);
                if (success) {
                    SAInvoicePaymentDB.getInstance().saveData(saInvoicePaymentBases);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase,
                            saInvoiceDetailBases, saInvoicePaymentBases, saveSAInvoiceCouponWhenEdit(saInvoiceCoupon, updateRefID)));
                    saveSAVATInfoWhenEdit(vatSAInvoice, updateRefID);
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                }
            }
            // After the call, the caller's invoice object carries the copy's RefID and RefNo.
            oldSaInvoice.setRefID(updateRefID);
            oldSaInvoice.setRefNo(saInvoiceBase.getRefNo());
            // Reached whenever no exception was thrown, whatever success holds at this point.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    public boolean saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(SAInvoiceData saInvoiceData,
                                             VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, SAInvoiceResult detailInvoiceResult) {
        // Variant of the replacement flow for continuous invoice numbering. The caller has already
        // built the new order, details, table references and invoice in saInvoiceData, and the
        // RefNo comes from detailInvoiceResult, so no auto ID is touched. Lines and payments keep
        // the edit modes they carry, and order details are inserted as ADD. The order gets an
        // OrderData entry, but no SAInvoiceData entry is queued here.
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            Date refDate = CommonUtils.getCurrentGmtDate();


            SAInvoice saInvoice = saInvoiceData.getSaInvoice();
            // The RefNo is set before the journal memo is built, so the memo is formatted with
            // this new number.
            saInvoice.setRefNo(detailInvoiceResult.getRefNo());


            // Lines and payments are copied to bases up front, with their own edit modes, and
            // saved only after the invoice row.
            List<SAInvoiceDetail> saInvoiceDetails = saInvoiceData.getSaInvoiceDetails();
            List<SAInvoicePayment> saInvoicePayments = saInvoiceData.getSaInvoicePayments();

            List<SAInvoiceDetailBase> invoiceDetailBases = new ArrayList<>();
            List<SAInvoicePaymentBase> invoicePaymentBases = new ArrayList<>();

            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                    SAInvoiceDetailBase invoiceDetailBase = new SAInvoiceDetailBase();
                    ObjectFieldCopier.copyFields(invoiceDetailBase, invoiceDetail);
                    invoiceDetailBases.add(invoiceDetailBase);
                }
            }

            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                for (SAInvoicePayment saInvoicePayment : saInvoicePayments) {
                    SAInvoicePaymentBase invoicePaymentBase = new SAInvoicePaymentBase();
                    ObjectFieldCopier.copyFields(invoicePaymentBase, saInvoicePayment);
                    invoicePaymentBases.add(invoicePaymentBase);
                }
            }

            // The guest count is recomputed from the supplied order details and copied onto the
            // invoice before the order is written.
            AddOrderBusiness.updateNumberOfPeople(saInvoiceData.getOrder(), saInvoiceData.getOrderDetails());
            saInvoice.setNumberOfPeople(saInvoiceData.getOrder().getNumberOfPeople());

            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, saInvoiceData.getOrder());
            List<OrderBase> orderBaseList = new ArrayList<>();
            orderBaseList.add(orderBase);
            // Each step runs only when the previous save succeeded: order, then details, then
            // table references and the sync entry.
            success = OrderDB.getInstance().saveData(orderBaseList, false);
            if (success) {
                List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                SQLiteOrderBL.getInstance().updateUsedCount(saInvoiceData.getOrderDetails());
                for (OrderDetail orderDetail : saInvoiceData.getOrderDetails()) {
                    OrderDetailBase orderDetailBase = new OrderDetailBase();
                    ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                    orderDetailBase.setEditMode(EditMode.ADD.getValue());
                    orderDetailBaseList.add(orderDetailBase);
                }
                success = OrderDetailDB.getInstance().saveData(orderDetailBaseList, false);
                if (success) {
                    List<DinningTableReferenceBase> dinningTableReferenceBaseList = new ArrayList<>();
                    if (saInvoiceData.getDinningTableReferences() != null && saInvoiceData.getDinningTableReferences().size() > 0) {
                        for (DinningTableReference dinningTableReference : saInvoiceData.getDinningTableReferences()) {
                            // References flagged DELETE are skipped. The others are inserted as
                            // ADD.
                            if (dinningTableReference.getEditMode() != EditMode.DELETE.getValue()) {
                                DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                                ObjectFieldCopier.copyFields(dinningTableReferenceBase, dinningTableReference);
                                dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                                dinningTableReferenceBaseList.add(dinningTableReferenceBase);
                            }
                        }
                    }

                    DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList, false);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase)
                            .withDetailList(orderDetailBaseList).build().insertNow();
                }
                // The delivery name is stored once the order saves, even if its details did not.
                saveDeliveryMan(saInvoice);
            }

            // The memo's argument is the new RefNo set above.
            saInvoice.setJournalMemo(MyApplication.getInstance().getString(R.string.edit_invoice_content_edit_from, saInvoice.getRefNo()));

            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
            ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);

            // saveInvoiceWhenEdit forces ADD, so the prepared invoice is always inserted as a new
            // row.
            success = saveInvoiceWhenEdit(orderBase.getOrderID(), refDate, saInvoiceBase);
            if (success) {
                success = SAInvoiceDetailDB.getInstance().saveData(invoiceDetailBases);
                if (success) {
                    SAInvoicePaymentDB.getInstance().saveData(invoicePaymentBases);
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                }
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    public boolean saveReason(Reason reason) {
        // Stores the reason as ADD with no transaction of its own. Errors are logged and give
        // false.
        try {
            ReasonBase entity = new ReasonBase();
            reason.setEditMode(EditMode.ADD.getValue());
            entity = ObjectFieldCopier.copyFields(entity, reason);
            return ReasonDB.getInstance().saveData(entity);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }


    public boolean saveSAInvoice(SAInvoice saInvoice, Order order, List<SAInvoiceDetail> lstSAInvoiceDetail, List<SAInvoicePayment> lstSAInvoicePayment, SAInvoiceCoupon invoiceCoupon, VATSAInvoice vatsaInvoice, boolean isSkipUpdateAutoID, PaymentAction paymentAction, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean isSkipCreateSyncQueue) {
        // Main save for payment, draft, provisional-print and similar actions. Outside the
        // transaction it resolves the order, refreshes the guest count for three of the actions
        // and stores the delivery name. Inside it advances the auto ID for a new invoice, saves
        // the invoice, lines, payments, coupon, voucher data and VAT, and queues invoice sync
        // data. It then updates the order, records weighing items, saves a provisional receipt
        // when printing, and sends events. An invoice in NONE mode is left as it is and reported
        // as saved.
        boolean result = false;
        long startTime = Calendar.getInstance().getTimeInMillis();
        try {
            Order orderData;
            if (order != null)
                orderData = order;
            else orderData = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            // The guest count is reloaded and copied onto the invoice only for PAYMENT, SAVE_DRAFF
            // and PRINT_PROVISIONAL_RECEIPT. Other actions keep the invoice's count.
            if (paymentAction == PaymentAction.PAYMENT || paymentAction == PaymentAction.SAVE_DRAFF || paymentAction == PaymentAction.PRINT_PROVISIONAL_RECEIPT) {
                AddOrderBusiness.loadAndUpdateNumberOfPeople(orderData);
                saInvoice.setNumberOfPeople(orderData.getNumberOfPeople());
            }


            // The refresh flag is cleared before the copy, so the stored invoice row carries
            // false.
            saInvoice.setRefreshSAInvoice(false);

            // The delivery name is saved before this method's transaction begins, through
            // saveCommonPickList's own transaction.
            saveDeliveryMan(saInvoice);

            // Bắt đầu một transaction
            MSDBManager.getSingleton().database.beginTransaction();

            // A missing stored invoice means this is the first save, so the invoice auto ID is
            // advanced unless isSkipUpdateAutoID is set. The stored copy is also read for its
            // refresh flag below.
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            if (oldInvoice == null && !isSkipUpdateAutoID) {
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();
            }

            // DeviceID is always overwritten with this device's ID.
            saInvoice.setDeviceID(CommonUtils.getAndroidId());

            // An invoice in NONE mode skips every write below and returns true without marking the
            // transaction.
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                saInvoiceBase = ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
                result = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                // Everything below needs the invoice row to have saved. If that save fails, result
                // stays false and the transaction is never marked successful.
                if (result) {
                    List<SAInvoiceDetailBase> entitylst = new ArrayList<>();
                    List<SAInvoiceDetailBase> deletedDetails = new ArrayList<>();
                    // When the stored invoice is flagged for refresh, its existing detail rows that
                    // the new list does not carry are queued for deletion, so lines removed from
                    // the order do not remain on the invoice.
                    if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                        List<SAInvoiceDetail> oldDetails = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                        if (oldDetails != null && !oldDetails.isEmpty()) {
                            List<String> keptDetailIDs = new ArrayList<>();
                            for (SAInvoiceDetail invoiceDetail : lstSAInvoiceDetail) {
                                keptDetailIDs.add(invoiceDetail.getRefDetailID());
                            }
                            for (SAInvoiceDetail oldDetail : oldDetails) {
                                if (keptDetailIDs.contains(oldDetail.getRefDetailID())) {
                                    continue;
                                }
                                oldDetail.setEEditMode(EditMode.DELETE);
                                deletedDetails.add(ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), oldDetail));
                            }
                        }
                    }
                    // Each incoming line gets its OutwardAmount recomputed as price times
                    // quantity, and SortOrder renumbered from 1.
                    int sortOrder = 0;
                    for (SAInvoiceDetail invoiceDetail : lstSAInvoiceDetail) {
                        PreciseNumber preciseQuantity = PreciseNumber.multiply(invoiceDetail.getOutwardPrice(), invoiceDetail.getQuantity());
                        invoiceDetail.setOutwardAmount(preciseQuantity.getValue());
                        invoiceDetail.setSortOrder(++sortOrder);

                        // NONE becomes EDIT, so the NONE case in the switch below is not reached
                        // from this loop.
                        if (invoiceDetail.getEEditMode() == EditMode.NONE) {
                            invoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        SAInvoiceDetailBase invoiceDetailBase = new SAInvoiceDetailBase();
                        invoiceDetailBase = ObjectFieldCopier.copyFields(invoiceDetailBase, invoiceDetail);


                        // ADD and EDIT lines go to the save list. DELETE lines join the refresh
                        // deletes.
                        switch (invoiceDetail.getEEditMode()) {
                            case NONE:
                            case ADD:
                            case EDIT:
                                entitylst.add(invoiceDetailBase);
                                break;
                            case DELETE:
                                deletedDetails.add(invoiceDetailBase);
                                break;
                        }
                    }

                    // Saves and deletes are written as two saveData batches. allDetails joins them
                    // for the invoice sync data.
                    SAInvoiceDetailDB.getInstance().saveData(entitylst);
                    SAInvoiceDetailDB.getInstance().saveData(deletedDetails);
                    List<SAInvoiceDetailBase> allDetails = new ArrayList<>();
                    allDetails.addAll(entitylst);
                    allDetails.addAll(deletedDetails);

                    // Old payments, except voucher, membership and online-order ones, are flagged
                    // deleted before the incoming list is saved through the queued path.
                    checkOldInvoicePaymentToDelete(saInvoice.getRefID());
                    List<SAInvoicePaymentBase> invoicePaymentBaseList = saveListSAInvoicePayment(lstSAInvoicePayment);
                    SAInvoiceCouponBase invoiceCouponBase = null;
                    // A coupon is saved when its promotion ID is empty, or when the invoice is
                    // still NOT_PAY. Otherwise it is skipped and the sync data carries no coupon.
                    if (invoiceCoupon != null && (TextUtils.isEmpty(invoiceCoupon.getPromotionCukCukId()) || saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY)) {
                        checkSAInvoiceCouponExist(saInvoice.getRefID(), invoiceCoupon);
                        invoiceCouponBase = saveSAInvoiceCoupon(invoiceCoupon);
                    }

                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);

                    // Skipped when isSkipCreateSyncQueue is set. Otherwise the entry holds the
                    // invoice, all lines, the payments and the coupon.
                    if (!isSkipCreateSyncQueue)
                        SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, allDetails, invoicePaymentBaseList, invoiceCouponBase));


                    if (vatsaInvoice != null) {
                        // VAT info is stamped with the invoice's RefID and RefNo and saved with
                        // isPublish false, so publish-now VAT info is queued as SAInvoiceData. The
                        // tax code is then linked to the customer.
                        vatsaInvoice.setRefID(saInvoice.getRefID());
                        vatsaInvoice.setRefNo(saInvoice.getRefNo());
                        saveSAVATInfo(vatsaInvoice, false);
                        saveTaxCodeInfo(vatsaInvoice, saInvoice.getCustomerID());
                    }

                    //update order status
                    orderData.setRefreshSAInvoice(false);
                    // orderData is set to EDIT just before the check below, so the order is always
                    // written. It is also flagged as having a temporary invoice.
                    orderData.setEEditMode(EditMode.EDIT);
                    orderData.setHasSAInvoiceTemp(true);
                    // The status before the change is kept for the first of two OrderData entries.
                    // A NOT_PAY dine-in order moves to REQUEST_PAYMENT, and other NOT_PAY orders
                    // keep their status. Any other payment status makes the order PAID.
                    OrderStatus orderStatusBeforeChanged = orderData.getEOrderStatus();
                    if (saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        //update trạng thái
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT && orderData.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                            orderData.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        }
                    } else {
                        orderData.setEOrderStatus(OrderStatus.PAID);
                    }
                    OrderStatus orderStatusChanged = orderData.getEOrderStatus();

                    // Always true here because EDIT was set above.
                    if (orderData.getEEditMode() == EditMode.EDIT) {
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, orderData);
                        List<OrderBase> lstItem = new ArrayList<>();
                        lstItem.add(orderBase);
                        boolean resultSaveOrder = OrderDB.getInstance().saveData(lstItem, false);

                        if (resultSaveOrder) {

                            // Order details are saved only when the invoice carries a recipe list.
                            // Otherwise a single OrderData entry with the final status is queued.
                            List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
                            if (orderDetails != null) {
                                SaveOrderDetailResult orderDetailResult = saveOrderDetailNotInsertQueue(orderDetails);

                                if (orderDetailResult != null && orderDetailResult.isResult()) {
                                    List<OrderDetailBase> detailBaseList = orderDetailResult.getDetailSavedList();
                                    if (detailBaseList != null) {
                                        for (OrderDetailBase detailEntity : detailBaseList) {
                                            // Each saved order detail then gets its print-check
                                            // status updated one by one.
                                            OrderDetailDB.getInstance().updatePrintCheckOrderStatus(detailEntity);
                                        }
                                    }

                                    // Two OrderData entries are queued: first the prior status
                                    // with the saved and deleted details, then the final status
                                    // with the default detail list. A REQUEST_PAYMENT order that
                                    // becomes PAID therefore syncs REQUEST_PAYMENT, then PAID.
                                    orderBase.setOrderStatus(orderStatusBeforeChanged.getValue());
                                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList(detailBaseList, orderDetailResult.getDetailDeletedSavedList()).build().insertNow();
                                    // luu 1 lan nữa la trạng thái cuối cùng
                                    orderBase.setOrderStatus(orderStatusChanged.getValue());
                                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList().build().insertNow();
                                }

                                // Reprint history is stored only when order-history storage is on
                                // and multi-dish serving is off. Each detail's history goes
                                // through insert when reprint history is synced, and through
                                // insertSync otherwise.
                                if (orderDetailResult != null && CommonUtils.dbOptionValues.isHasOrderHistoryStorage() && !PermissionManager.getInstance().canServeMultiDish()) {
                                    boolean reprintHistoryOnline = PermissionManager.getInstance().isReprintHistorySynced();
                                    for (OrderDetail detail : orderDetails) {
                                        if (detail.getReprintHistoryBase() == null) {
                                            continue;
                                        }

                                        if (reprintHistoryOnline) {
                                            ReprintHistoryDB.getInstance().insert(detail.getReprintHistoryBase());
                                        } else {
                                            ReprintHistoryDB.getInstance().insertSync(detail.getReprintHistoryBase());
                                        }
                                    }
                                }
                            } else {
                                // luu 1 lan nữa la trạng thái cuối cùng
                                new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList().build().insertNow();
                            }
                            // Order event type: SAInvoice_SaveTemporary for drafts and provisional
                            // prints, SAInvoice_Checkout_Debit for DEBIT invoices,
                            // SAInvoice_Checkout_Paid otherwise.
                            EnumOrderEventType eventType = EnumOrderEventType.SAInvoice_Checkout_Paid;
                            if (paymentAction == PaymentAction.SAVE_DRAFF || paymentAction == PaymentAction.PRINT_PROVISIONAL_RECEIPT) {
                                eventType = EnumOrderEventType.SAInvoice_SaveTemporary;
                            } else {
                                if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                                    eventType = EnumOrderEventType.SAInvoice_Checkout_Debit;
                                }
                            }

                            OrderEventBuilder.create()
                                    .withOrder(orderBase)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withSAInvoiceReference(saInvoice)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();
                        } //end resultSaveOrder
                    }

                    //lưu cân từ đây
                    if ((paymentAction == PaymentAction.PAYMENT) && PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                        // Weighing items are built from the order only for PAYMENT, and only when
                        // PermissionManager reports weighing staff available. An empty result
                        // saves nothing.
                        List<WeighItem> weighItems = WeighItemBuilder.buildWeighItems(WeighItemBuilder.OrderAction.PAYMENT_ORDER, orderData, null);
                        if (weighItems != null && weighItems.size() > 0) {
                            SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                        }
                    }

                    //lưu hóa đơn tạm khi in tạm tính
                    switch (paymentAction) {
                        case PRINT_PROVISIONAL_RECEIPT:
                            // The provisional receipt is built from the invoice with the
                            // converter's second argument 1.
                            SAInvoiceTemporary invoiceTemporary = OrderConverter.toSAInvoiceTemporary(saInvoice, 1);
                            List<SAInvoiceDetailTemp> lstTemp = OrderConverter.toSAInvoiceDetailTemps(entitylst);
                            // Times is one more than the stored count. The detail field holds the
                            // saved lines, without the deletes, as JSON.
                            invoiceTemporary.setTimes(getSAInvoiceTemporaryTimes(saInvoice.getRefID()) + 1);
                            invoiceTemporary.setInvoiceDetail(GsonHelper.getDefaultGson().toJson(lstTemp));

                            SAInvoiceTemporaryBase temporaryBase = new SAInvoiceTemporaryBase();
                            ObjectFieldCopier.copyFields(temporaryBase, invoiceTemporary);
                            temporaryBase.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(temporaryBase);
                            break;
                        default:
                            break;
                    }
                    // Only SAVE_DRAFF maps to SaveTemporary for the invoice event. DEBIT gives
                    // Checkout_Debit, and every other action, a provisional print included, gives
                    // Checkout_Paid.
                    EnumOrderEventType orderEventType = EnumOrderEventType.Checkout_Paid;
                    if (paymentAction == PaymentAction.SAVE_DRAFF) {
                        orderEventType = EnumOrderEventType.SaveTemporary;
                    } else {

                        if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                            orderEventType = EnumOrderEventType.Checkout_Debit;
                        }
                    }
                    // Sent with send rather than sendAsync, inside the transaction and before it
                    // is marked successful.
                    SAInvoiceEventBuilder.create()
                            .withSAInvoiceData(saInvoice)
                            .withSAInvoiceDetails(lstSAInvoiceDetail)
                            .withSAInvoicePayments(lstSAInvoicePayment)
                            .withOrderReference(orderData)
                            .withEventType(orderEventType)
                            .withEmployee(AppController.currentEmployee).send();


                    MSDBManager.getSingleton()
                            .database
                            .setTransactionSuccessful();
                } // end if result
            } else {
                // An invoice in NONE mode is treated as already saved.
                result = true;
            }

            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeLoss = endTime - startTime;
            ToastUtils.showLossToast(timeLoss);
        } catch (Exception ex) {
            // Any exception gives false. The transaction is not marked successful, and finally
            // still ends it.
            result = false;
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveSAInvoiceForPaymentParticular(PaymentParticularData particularData, boolean isSkipUpdateAutoID, boolean isCreateSyncQueue) {
        // Saves a partial payment that splits an order in two. The remaining part is saved first,
        // and its stored invoice is flagged for refresh when that part is the root order. The paid
        // part is then saved as a PAID order and invoice with lines, payments and coupon, all
        // queued. The order-number auto ID is raised to the wrapper's value when behind, and the
        // invoice auto ID is advanced unless skipped. result reflects the last stage that ran.
        boolean result = false;
        try {
            // Bắt đầu một transaction
            MSDBManager.getSingleton().database.beginTransaction();
            PaymentParticularWrapper remainWrapper = particularData.getRemainOrder();
            PaymentParticularWrapper paymentWrapper = particularData.getPaymentOrder();
            if (remainWrapper != null) {
                Order orderRemaining = remainWrapper.getOrder();
                if (orderRemaining != null) {
                    // The remaining order is flagged for invoice refresh and EDIT before
                    // SQLiteOrderBL saves it.
                    orderRemaining.setRefreshSAInvoice(true);
                    orderRemaining.setEditMode(EditMode.EDIT.getValue());

                    boolean isRootOrder = remainWrapper.isRootOrder();
                    result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticular(false, remainWrapper);
                    if (result) {
                        // The invoice is looked up by the remaining order's ID together with this
                        // device's ID.
                        SAInvoice saInvoiceRemaining = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderRemaining.getOrderID());
                        if (saInvoiceRemaining != null) {
                            SAInvoiceBase invoiceBase = new SAInvoiceBase();
                            ObjectFieldCopier.copyFields(invoiceBase, saInvoiceRemaining);
                            invoiceBase.setEditMode(EditMode.EDIT.getValue());
                            // The refresh flag is set only when the remaining part is the root
                            // order. A later saveSAInvoice then deletes any stored lines that its
                            // new list does not carry.
                            invoiceBase.setRefreshSAInvoice(isRootOrder);
                            SAInvoiceDB.getInstance().saveData(invoiceBase);
                            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(invoiceBase, null, null, null));
                        }
                    }
                } else {
                    // A remain wrapper without an order sets result to false. The payment stage
                    // below still runs and sets result again.
                    result = false;
                }
            }
            if (paymentWrapper != null) {

                Order orderPayment = paymentWrapper.getOrder();
                if (orderPayment != null) {
                    orderPayment.setOrderStatus(OrderStatus.PAID.getValue());
                    // A paid part that is not the root order is inserted as a new order. The root
                    // order is edited in place.
                    if (!paymentWrapper.isRootOrder()) {
                        orderPayment.setEditMode(EditMode.ADD.getValue());
                    } else {
                        orderPayment.setEditMode(EditMode.EDIT.getValue());
                    }
                }
                result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticular(false, paymentWrapper);

                if (result) {
                    //kiểm tra AutoId, cập nhật lại nếu cần
                    AutoIDBase autoIDOrder = SplitBusinessCommon.getAutoIDOfOrderNo();
                    // The order-number auto ID only moves forward. A stored value of 41 with a
                    // wrapper value of 43 updates it to 43, and a stored value of 45 is left
                    // alone.
                    if (autoIDOrder != null && autoIDOrder.getValue() < paymentWrapper.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(paymentWrapper.getAutoIDValue());
                    }
                    SAInvoice saInvoice = paymentWrapper.getSAInvoice();

                    List<SAInvoiceDetail> lstSAInvoiceDetail = paymentWrapper.getSAInvoiceDetailList();
                    List<SAInvoicePayment> lstSAInvoicePayment = paymentWrapper.getSAInvoicePaymentList();
                    SAInvoiceCoupon invoiceCoupon = paymentWrapper.getSAInvoiceCoupon();
                    List<SAInvoiceDetailBase> entitylst = new ArrayList<>();
                    List<SAInvoiceDetailBase> deletedDetails = new ArrayList<>();
                    // For the root order whose stored invoice is flagged for refresh, every stored
                    // line is queued for deletion before the new lines are written.
                    if (paymentWrapper.isRootOrder()) {
                        SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentWrapper.getSAInvoice().getRefID());
                        if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                            List<SAInvoiceDetail> oldDetails = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                            if (oldDetails != null && !oldDetails.isEmpty()) {
                                for (SAInvoiceDetail oldDetail : oldDetails) {
                                    oldDetail.setEEditMode(EditMode.DELETE);
                                    deletedDetails.add(ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), oldDetail));
                                }
                            }
                        }
                    }

                    // The paid invoice is cleared of the refresh flag, stamped with this device
                    // and PAID, and dated now.
                    saInvoice.setRefreshSAInvoice(false);
                    saInvoice.setDeviceID(CommonUtils.getAndroidId());
                    saInvoice.setEPaymentStatus(PaymentStatus.PAID);
                    // RefDate uses new Date() here, the device's clock, rather than
                    // getCurrentGmtDate.
                    saInvoice.setRefDate(new Date());
                    if (!isSkipUpdateAutoID) {
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                    }

                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);

                    // Lines, payments and coupon are saved only after the invoice row saved.
                    result = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                    if (result) {

                        // saveSAInvoiceDetail deletes the queued lines and inserts the new ones
                        // through the queued path. entitylst starts empty.
                        List<SAInvoiceDetailBase> invoiceDetailBaseList = saveSAInvoiceDetail(lstSAInvoiceDetail, deletedDetails, entitylst);
                        List<SAInvoicePaymentBase> invoicePaymentBaseList = saveListSAInvoicePayment(lstSAInvoicePayment);
                        SAInvoiceCouponBase invoiceCouponBase = saveSAInvoiceCoupon(invoiceCoupon);

                        // Invoice sync data is queued only when isCreateSyncQueue is true.
                        if (isCreateSyncQueue)
                            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, invoiceDetailBaseList, invoicePaymentBaseList, invoiceCouponBase));
                    }
                }
            }


            MSDBManager.getSingleton()
                    .database
                    .setTransactionSuccessful();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return result;
    }

    public boolean saveSAInvoiceForPaymentParticularNotInsertQueue(PaymentParticularData mPaymentParticularData, boolean isSkipUpdateAuto) {
        // Same split-payment flow as saveSAInvoiceForPaymentParticular, written through the
        // no-queue variants. Orders use SQLiteOrderBL's NotInsertQueue save, the paid invoice uses
        // saveData(list, false), and lines use deleteSync and insertSync. No SAInvoiceData entry
        // is built. When the remain wrapper or its order is missing, result is set to false before
        // the payment part runs.
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            //save order cũ trước
            PaymentParticularWrapper oldData = mPaymentParticularData.getRemainOrder();
            PaymentParticularWrapper newData = mPaymentParticularData.getPaymentOrder();
            //save change old order
            Order orderCu = null;
            if (oldData != null) {
                orderCu = oldData.getOrder();
            }
            if (orderCu != null) {
                //nếu đó là order cũ
                orderCu.setRefreshSAInvoice(true);
                orderCu.setEditMode(EditMode.EDIT.getValue());
                // The remaining order is saved with first argument false. The paid order below
                // uses true.
                result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(false, oldData);
                if (result) {
                    SAInvoice mSAInvoice = getInstance().getSAInvoiceByOrderID(orderCu.getOrderID());
                    boolean isHasRootOrderSAInvoice = oldData.isRootOrder();
                    if (mSAInvoice != null) {
                        SAInvoiceBase mSAInvoiceBase = new SAInvoiceBase();
                        ObjectFieldCopier.copyFields(mSAInvoiceBase, mSAInvoice);
                        mSAInvoiceBase.setEditMode(EditMode.EDIT.getValue());
                        mSAInvoiceBase.setRefreshSAInvoice(isHasRootOrderSAInvoice);
                        List<SAInvoiceBase> list = new ArrayList<>();
                        list.add(mSAInvoiceBase);
                        // The remaining order's invoice goes through saveData(list, true), the
                        // only flagged-true write in this method.
                        SAInvoiceDB.getInstance().saveData(list, true);
                    }

                }
            } else {
                // This false is replaced whenever a payment part exists and is saved below.
                result = false;
            }
            if (newData != null) {
                Order orderNew = newData.getOrder();
                if (orderNew != null) {
                    // A child order is inserted as a new PAID order, and the root order is edited
                    // in place.
                    orderNew.setOrderStatus(OrderStatus.PAID.getValue());
                    if (!newData.isRootOrder()) {
                        //nếu child order thì là phải add mới
                        orderNew.setEditMode(EditMode.ADD.getValue());
                    } else {
                        orderNew.setEditMode(EditMode.EDIT.getValue());
                    }
                }
                //save new
                result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(true, newData);
                if (result) {
                    //tự tăng số order no
                    AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
                    // Raises the order-number auto ID to the paid part's value only when the
                    // stored value is lower.
                    if (autoIDBase != null && autoIDBase.getValue() < newData.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(newData.getAutoIDValue());
                    }
                    SAInvoice mSAInvoice = newData.getSAInvoice();
                    List<SAInvoiceDetail> saInvoiceDetailList = newData.getSAInvoiceDetailList();
                    List<SAInvoicePayment> mPaymentList = newData.getSAInvoicePaymentList();
                    SAInvoiceCoupon saInvoiceCoupon = newData.getSAInvoiceCoupon();
                    List<SAInvoiceDetailBase> detailDeleteList = new ArrayList<>();
                    List<SAInvoiceDetailBase> listDetail = new ArrayList<>();
                    // For the root order with a refresh-flagged stored invoice, every stored line
                    // is flagged DELETE and removed alongside the new lines.
                    if (newData.isRootOrder()) {
                        //lấy ra root ra tạo thêm set delete
                        SAInvoice rootSAInvoice = SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoiceByRefID(newData.getSAInvoice().getRefID());
                        if (rootSAInvoice != null
                                && rootSAInvoice.isRefreshSAInvoice()) {
                            List<SAInvoiceDetail> detailList = getSAInvoiceDetailByRefID(mSAInvoice.getRefID());
                            if (detailList != null && !detailList.isEmpty()) {
                                for (SAInvoiceDetail detail : detailList) {
                                    detail.setEEditMode(EditMode.DELETE);
                                    SAInvoiceDetailBase detailBase = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), detail);
                                    detailDeleteList.add(detailBase);
                                }
                            }
                        }
                    }
                    mSAInvoice.setRefreshSAInvoice(false);
                    mSAInvoice.setDeviceID(CommonUtils.getAndroidId());
                    mSAInvoice.setEPaymentStatus(PaymentStatus.PAID);
                    mSAInvoice.setRefDate(new Date());
                    //check isSkipUpdateAuto
                    if (!isSkipUpdateAuto) {
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                    }
                    SAInvoiceBase mSAInvoiceBase = new SAInvoiceBase();
                    ObjectFieldCopier.copyFields(mSAInvoiceBase, mSAInvoice);
                    List<SAInvoiceBase> newList = new ArrayList<>();
                    newList.add(mSAInvoiceBase);
                    // The paid invoice is written as a one-item list with false.
                    result = SAInvoiceDB.getInstance().saveData(newList, false);
                    if (result) {
                        // Lines go through deleteSync and insertSync, and payments and coupon also
                        // skip the queue. The return values of these three saves are not checked.
                        saveSAInvoiceDetailWithInsertQueue(saInvoiceDetailList, detailDeleteList, listDetail, false);
                        saveListSAInvoicePaymentWithInsertQueue(mPaymentList, false);
                        saveSAInvoiceCouponNotInsertQueue(saInvoiceCoupon);
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(
            PaymentParticularData mPaymentParticularData,
            List<SAInvoiceDetail> outgoingDeletedDetails,
            VoucherCard voucherCardRequest,
            VoucherCardDetail detailRequest,
            boolean isSkipUpdateAuto) {
        // Same as the NotInsertQueue split flow, with three differences. The remaining order's
        // invoice is saved through one-argument saveData and queued as SAInvoiceData alone. The
        // root order's deleted lines come from outgoingDeletedDetails instead of a stored-line
        // lookup. Voucher card and detail are saved after the coupon.
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            //save order cũ trước
            PaymentParticularWrapper oldData = mPaymentParticularData.getRemainOrder();
            PaymentParticularWrapper newData = mPaymentParticularData.getPaymentOrder();
            //save change old order
            Order orderCu = null;
            if (oldData != null) {
                orderCu = oldData.getOrder();
            }
            if (orderCu != null) {
                //nếu đó là order cũ
                orderCu.setRefreshSAInvoice(true);
                orderCu.setEditMode(EditMode.EDIT.getValue());
                // The remaining order is saved first, without queueing, and result gates the
                // invoice refresh below.
                result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(false, oldData);
                if (result) {
                    SAInvoice mSAInvoice = getInstance().getSAInvoiceByOrderID(orderCu.getOrderID());
                    boolean isHasRootOrderSAInvoice = oldData.isRootOrder();
                    if (mSAInvoice != null) {
                        SAInvoiceBase mSAInvoiceBase = new SAInvoiceBase();
                        ObjectFieldCopier.copyFields(mSAInvoiceBase, mSAInvoice);
                        mSAInvoiceBase.setEditMode(EditMode.EDIT.getValue());
                        mSAInvoiceBase.setRefreshSAInvoice(isHasRootOrderSAInvoice);
                        SAInvoiceDB.getInstance().saveData(mSAInvoiceBase);
                        // The header-only sync entry has null detail, payment and coupon lists.
                        SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(
                                SAInvoiceDataBusiness.createSAInvoiceDataSyncData(mSAInvoiceBase, null, null, null));
                    }
                }
            } else {
                result = false;
            }
            if (newData != null) {
                Order orderNew = newData.getOrder();
                if (orderNew != null) {
                    orderNew.setOrderStatus(OrderStatus.PAID.getValue());
                    if (!newData.isRootOrder()) {
                        //nếu child order thì là phải add mới
                        orderNew.setEditMode(EditMode.ADD.getValue());
                    } else {
                        orderNew.setEditMode(EditMode.EDIT.getValue());
                    }
                }
                //save new
                result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(true, newData);
                if (result) {
                    //tự tăng số order no
                    AutoIDBase autoIDBase = SplitBusinessCommon.getAutoIDOfOrderNo();
                    if (autoIDBase != null && autoIDBase.getValue() < newData.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(newData.getAutoIDValue());
                    }
                    SAInvoice mSAInvoice = newData.getSAInvoice();
                    List<SAInvoiceDetail> saInvoiceDetailList = newData.getSAInvoiceDetailList();
                    List<SAInvoicePayment> mPaymentList = newData.getSAInvoicePaymentList();
                    SAInvoiceCoupon saInvoiceCoupon = newData.getSAInvoiceCoupon();
                    List<SAInvoiceDetailBase> detailDeleteList = new ArrayList<>();
                    List<SAInvoiceDetailBase> listDetail = new ArrayList<>();
                    if (newData.isRootOrder()) {
                        // Caller-supplied lines are flagged DELETE and written together with the
                        // new lines by saveSAInvoiceDetailWithInsertQueue.
                        if (outgoingDeletedDetails != null
                                && !outgoingDeletedDetails.isEmpty()) {
                            for (SAInvoiceDetail detail : outgoingDeletedDetails) {
                                detail.setEEditMode(EditMode.DELETE);
                                SAInvoiceDetailBase detailBase = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), detail);
                                detailDeleteList.add(detailBase);
                            }
                        }
                    }
                    mSAInvoice.setRefreshSAInvoice(false);
                    mSAInvoice.setDeviceID(CommonUtils.getAndroidId());
                    mSAInvoice.setEPaymentStatus(PaymentStatus.PAID);
                    mSAInvoice.setRefDate(new Date());
                    //check isSkipUpdateAuto
                    if (!isSkipUpdateAuto) {
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                    }
                    SAInvoiceBase mSAInvoiceBase = new SAInvoiceBase();
                    ObjectFieldCopier.copyFields(mSAInvoiceBase, mSAInvoice);
                    List<SAInvoiceBase> newList = new ArrayList<>();
                    newList.add(mSAInvoiceBase);
                    // The paid invoice is written without queueing, and lines, payments, coupon
                    // and voucher data follow only on success.
                    result = SAInvoiceDB.getInstance().saveData(newList, false);
                    if (result) {
                        saveSAInvoiceDetailWithInsertQueue(saInvoiceDetailList, detailDeleteList, listDetail, false);
                        saveListSAInvoicePaymentWithInsertQueue(mPaymentList, false);
                        saveSAInvoiceCouponNotInsertQueue(saInvoiceCoupon);
                        // Voucher card and voucher detail use their queued one-argument saves, and
                        // null inputs count as success.
                        saveVoucherCard(voucherCardRequest);
                        saveVoucherCardDetail(detailRequest);
                    }
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveSAInvoiceNotInsertQueue(final SAInvoice invoice,
                                               List<SAInvoiceDetail> details,
                                               List<SAInvoiceDetail> deletedDetails,
                                               List<SAInvoicePayment> payments,
                                               List<SAInvoiceCoupon> coupons,
                                               boolean isSkipUpdateAuto,
                                               PaymentAction paymentAction) {
        // Save path that leaves invoice and order sync queueing to the caller. Order, invoice,
        // lines, payments and coupons are written without SAInvoiceData or OrderData entries,
        // while order and invoice events are still sent. For PAYMENT, the guest count is refreshed
        // before the transaction.
        boolean result = false;
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            // Only PAYMENT reloads the guest count and copies it onto the invoice.
            if (paymentAction == PaymentAction.PAYMENT) {
                //refresh order
                AddOrderBusiness.loadAndUpdateNumberOfPeople(order);
                invoice.setNumberOfPeople(order.getNumberOfPeople());
            } else if (paymentAction == PaymentAction.DELIVERY) {
                // A DELIVERY action moves an order in WAIT_DELIVERY or NOT_PROCESS to DELIVERING
                // in memory. The order write below stores it.
                if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue()
                        || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()) {
                    order.setEOrderStatus(OrderStatus.DELIVERING);
                }
            }
            // The delivery name is saved before this method's transaction begins.
            saveDeliveryMan(invoice);
            MSDBManager.getSingleton().database.beginTransaction();
            // A new invoice advances the invoice auto ID unless isSkipUpdateAuto is set.
            SAInvoice existedInvoice = getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (existedInvoice == null)
            {
                if (!isSkipUpdateAuto) {
                    SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                }
            }
            //for invoice
            if (invoice.getEEditMode() != EditMode.NONE) {
                // The invoice is written as a one-item list with false. Everything below needs
                // that save to have succeeded.
                SAInvoiceBase invoiceBase = ObjectFieldCopier.copyFields(new SAInvoiceBase(), invoice);
                List<SAInvoiceBase> mInvoiceList = new ArrayList<>();
                mInvoiceList.add(invoiceBase);
                result = SAInvoiceDB.getInstance().saveData(mInvoiceList, false);
                if (result) {
                    List<SAInvoiceDetailBase> mDetailList = new ArrayList<>();
                    List<SAInvoiceDetailBase> mDetailDeleteList = new ArrayList<>();
                    // Caller-supplied deleted lines are flagged DELETE first. Incoming lines
                    // flagged DELETE join the same list.
                    if (deletedDetails != null && !deletedDetails.isEmpty()) {
                        for (SAInvoiceDetail detail : deletedDetails) {
                            detail.setEEditMode(EditMode.DELETE);
                            SAInvoiceDetailBase invoiceDetailBase = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), detail);
                            mDetailDeleteList.add(invoiceDetailBase);
                        }
                    }
                    // Unlike saveSAInvoice, OutwardAmount and SortOrder are not recomputed here,
                    // and lines are saved as given apart from NONE becoming EDIT.
                    for (SAInvoiceDetail detail : details) {
                        //để nó luôn có edit mode
                        if (detail.getEEditMode() == EditMode.NONE) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                        SAInvoiceDetailBase invoiceDetailBase = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), detail);
                        switch (detail.getEEditMode()) {
                            case ADD:
                            case EDIT:
                            case NONE:
                                mDetailList.add(invoiceDetailBase);
                                break;
                            case DELETE:
                                mDetailDeleteList.add(invoiceDetailBase);
                                break;
                            default:
                                break;
                        }
                    }
                    // Saves and deletes are written as two batches without queueing, and their
                    // results are not checked.
                    SAInvoiceDetailDB.getInstance().saveData(mDetailList, false);
                    SAInvoiceDetailDB.getInstance().saveData(mDetailDeleteList, false);
                    //end list detail
                    //start list payment
                    saveListSAInvoicePaymentWithInsertQueue(payments, false);
                    //end list payment
                    //coupon
                    if (coupons != null && coupons.size() > 0) {
                        // Each coupon is saved as its own one-item batch by the list overload.
                        saveSAInvoiceCouponNotInsertQueue(coupons);
                    }
                    //end coupon
                    order.setRefreshSAInvoice(false);
                    order.setEEditMode(EditMode.EDIT);
                    // A NOT_PAY dine-in order moves to REQUEST_PAYMENT, and other NOT_PAY orders
                    // keep their status. Any other payment status makes the order PAID, overriding
                    // a DELIVERING set above.
                    if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            }
                        }
                    } else {
                        order.setEOrderStatus(OrderStatus.PAID);
                    }
                    // Always true because EDIT was set just above.
                    if (order.getEEditMode() == EditMode.EDIT) {
                        OrderBase base = new OrderBase();
                        ObjectFieldCopier.copyFields(base, order);
                        List<OrderBase> list = new ArrayList<>();
                        list.add(base);
                        if (OrderDB.getInstance().saveData(list, false)) {
                            // Order details from the invoice's recipe list are saved without
                            // queueing, and reprint history follows the same rules as in
                            // saveSAInvoice.
                            List<OrderDetail> outgoingOrderDetails = invoice.getOrderDetailRecipesList();
                            if (outgoingOrderDetails != null) {
                                saveOrderDetailNotInsertQueue(outgoingOrderDetails);
                                if (CommonUtils.dbOptionValues.isHasOrderHistoryStorage() && !PermissionManager.getInstance().canServeMultiDish()) {
                                    //Kiểm tra tự động đồng bộ
                                    boolean reBuildReprintHistory = PermissionManager.getInstance().isReprintHistorySynced();
                                    for (OrderDetail orderDetail : outgoingOrderDetails) {
                                        if (orderDetail.getReprintHistoryBase() == null) {
                                            continue;
                                        }
                                        if (reBuildReprintHistory) {
                                            ReprintHistoryDB.getInstance()
                                                    .insert(orderDetail.getReprintHistoryBase());
                                        } else {
                                            ReprintHistoryDB.getInstance()
                                                    .insertSync(orderDetail.getReprintHistoryBase());
                                        }
                                    }
                                }
                            }
                            // For the order event, DELIVERY joins drafts and provisional prints as
                            // SAInvoice_SaveTemporary. A DEBIT invoice otherwise gives
                            // SAInvoice_Checkout_Debit.
                            EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            if (paymentAction == PaymentAction.SAVE_DRAFF
                                    || paymentAction == PaymentAction.PRINT_PROVISIONAL_RECEIPT
                                    || paymentAction == PaymentAction.DELIVERY) {
                                enumOrderEventType = EnumEventType.EnumOrderEventType.SAInvoice_SaveTemporary;
                            } else if (invoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                                enumOrderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Debit;
                            }
                            OrderEventBuilder.create()
                                    .withOrder(base)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withSAInvoiceReference(invoice)
                                    .withEventType(enumOrderEventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();
                        }
                    }
                    // Provisional-receipt handling matches saveSAInvoice, using the lines saved
                    // here.
                    switch (paymentAction) {
                        case PRINT_PROVISIONAL_RECEIPT:
                            SAInvoiceTemporary invoiceTemporary
                                    = OrderConverter.toSAInvoiceTemporary(invoice, 1);
                            List<SAInvoiceDetailTemp> detailTemps = OrderConverter.toSAInvoiceDetailTemps(mDetailList);
                            invoiceTemporary.setTimes(getSAInvoiceTemporaryTimes(invoice.getRefID()) + 1);
                            invoiceTemporary.setInvoiceDetail(GsonHelper.getDefaultGson().toJson(detailTemps));
                            SAInvoiceTemporaryBase temporaryBase = new SAInvoiceTemporaryBase();
                            ObjectFieldCopier.copyFields(temporaryBase, invoiceTemporary);
                            temporaryBase.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(temporaryBase);
                            break;
                        default:
                    }
                    // For the invoice event, SAVE_DRAFF and DELIVERY map to SaveTemporary while
                    // PRINT_PROVISIONAL_RECEIPT does not. DEBIT gives Checkout_Debit, and
                    // everything else Checkout_Paid.
                    EnumEventType.EnumOrderEventType enumCheckoutEventType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    if (paymentAction == PaymentAction.SAVE_DRAFF
                            || paymentAction == PaymentAction.DELIVERY) {
                        enumCheckoutEventType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    } else if (invoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                        enumCheckoutEventType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    // Sent synchronously inside the transaction, just before it is marked
                    // successful.
                    SAInvoiceEventBuilder.create()
                            .withSAInvoiceData(invoice)
                            .withSAInvoiceDetails(details)
                            .withSAInvoicePayments(payments)
                            .withOrderReference(order)
                            .withEventType(enumCheckoutEventType)
                            .withEmployee(AppController.currentEmployee)
                            .send();
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            } else {
                // An invoice in NONE mode writes nothing and reports success.
                result = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveSAInvoiceQS(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, SAInvoiceCoupon saInvoiceCoupon, List<SAInvoicePayment> saInvoicePaymentList, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean isDiffRefCheck) {
        // Quick save of an invoice with its lines, payments, coupon and voucher data, followed by
        // its order's status, in one transaction. The invoice and order are both queued for sync.
        // isDiffRefCheck set skips the auto ID advance for a new invoice. Unlike the other saves,
        // the transaction is marked successful on every path without an exception, including a
        // failed invoice save.
        try {
            saInvoice.setRefreshSAInvoice(false);
            saveDeliveryMan(saInvoice);
            MSDBManager.getSingleton().database.beginTransaction();
            boolean result = false;
            // Only used to tell a new invoice from an existing one before the auto ID is advanced.
            SAInvoice sAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            if (sAInvoice == null && !isDiffRefCheck) {
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();
            }
            // RefDate and DeviceID are restamped on every save, so the stored date is the time of
            // this call.
            saInvoice.setRefDate(CommonUtils.getCurrentGmtDate());
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            // An invoice in NONE mode skips all writes and returns true.
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase sAInvoicetDTO = ObjectFieldCopier.copyFields(new SAInvoiceBase(), saInvoice);
                result = SAInvoiceDB.getInstance().saveData(sAInvoicetDTO);
                if (result) {//Update hóa đơn thành công
                    SAInvoiceCouponBase sAInvoiceCouponDTO = null;
                    if (saInvoiceCoupon != null) {
                        // An old coupon with a different ID is removed before the new one is
                        // saved.
                        deleteSAInvoiceCouponOldIfExist(saInvoice, saInvoiceCoupon);
                        sAInvoiceCouponDTO = saveSAInvoiceCoupon(saInvoiceCoupon);
                    }

                    Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    // Lines go through saveListSAInvoiceDetail, which recomputes amounts and sort
                    // order and saves all modes in one batch. Payments use the queued path.
                    List<SAInvoiceDetailBase> dtoDetailList = saveListSAInvoiceDetail(saInvoiceDetailList);
                    List<SAInvoicePaymentBase> dtoPaymentList = saveListSAInvoicePayment(saInvoicePaymentList);
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                    // One invoice sync entry carries the header, lines, payments and the coupon
                    // base, which is null when no coupon was saved.
                    SyncDataCreator.SyncData syncData = SAInvoiceDataBusiness.createSAInvoiceDataSyncData(sAInvoicetDTO, dtoDetailList, dtoPaymentList, sAInvoiceCouponDTO);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(syncData);
                    // The order is forced to EDIT, so the write below always happens. Status rules
                    // match saveSAInvoice.
                    order.setEEditMode(EditMode.EDIT);
                    if (saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            }
                        }
                    } else {
                        order.setEOrderStatus(OrderStatus.PAID);
                    }

                    // The order is written without queueing, then queued as a single OrderData
                    // entry with the default detail list.
                    if (order.getEEditMode() == EditMode.EDIT) {
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, order);
                        List<OrderBase> orderBases = new ArrayList<>();
                        orderBases.add(orderBase);
                        boolean resultOfOrderData = OrderDB.getInstance().saveData(orderBases, false);
                        if (resultOfOrderData) {
                            SyncDataCreator.SyncData orderSyncData = new SyncDataCreator.SyncDataBuilder()
                                    .setSyncGroupName("OrderData")
                                    .set(orderBase)
                                    .withDetailList()
                                    .build();
                            orderSyncData.insertNow();
                        }
                    }
                }
            } else {
                result = true;
            }
            // Reached whenever no exception occurred, whatever result holds.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    public boolean saveSAInvoiceWhenBuildNegativeInvoice(Order order, List<OrderDetail> orderDetailList, List<DinningTableReference> dinningTableReferenceList, SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon, VATSAInvoice vATSAInvoice, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean addToSyncQueue) {
        // Inserts a complete offset invoice set as new rows. It writes the order, details, table
        // references, invoice, lines, payments, coupon, VAT info and voucher data, each as ADD.
        // Each stage needs the previous result to be true. A null order leaves result false, so
        // nothing else is written. The order is queued as OrderData, and the invoice sync entry is
        // queued only when addToSyncQueue is true.
        boolean result = false;
        SAInvoiceBase sAInvoicetDTO = null;
        SAInvoiceCouponBase sAInvoiceCouponDTO = null;
        try {
            OrderBase orderDTO = new OrderBase();
            List<OrderDetailBase> orderDetailDTOList = new ArrayList<>();
            MSDBManager.getSingleton().database.beginTransaction();
            // Only a non-null order starts the chain; result stays false otherwise.
            if (order != null) {
                ObjectFieldCopier.copyFields(orderDTO, order);
                orderDTO.setEditMode(EditMode.ADD.getValue());
                List<OrderBase> orderBases = new ArrayList<>();
                orderBases.add(orderDTO);
                result = OrderDB.getInstance().saveData(orderBases, false);
            }
            // Details are inserted as ADD only when there are any, and an empty list keeps the
            // order result.
            if (result) {
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    for (OrderDetail orderDetail : orderDetailList) {
                        OrderDetailBase orderDetailBase = new OrderDetailBase();
                        ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                        orderDetailBase.setEditMode(EditMode.ADD.getValue());
                        orderDetailDTOList.add(orderDetailBase);
                    }
                    result = OrderDetailDB.getInstance().saveData(orderDetailDTOList, false);
                }
            }
            // Table references are inserted as ADD when given. The OrderData entry with the
            // inserted details is queued in the same branch.
            if (result) {
                if (dinningTableReferenceList != null && dinningTableReferenceList.size() > 0) {
                    List<DinningTableReferenceBase> dtoTableReferenceDTOList = new ArrayList<>();
                    for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
                        DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                        ObjectFieldCopier.copyFields(dinningTableReferenceBase, dinningTableReference);
                        dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                        dtoTableReferenceDTOList.add(dinningTableReferenceBase);
                    }
                    result = DinningTableReferenceDB.getInstance().saveData(dtoTableReferenceDTOList);
                }
                // The OrderData entry is queued after the table-reference save and uses the
                // details built above.
                SyncDataCreator.SyncData syncData = new SyncDataCreator.SyncDataBuilder()
                        .setSyncGroupName("OrderData")
                        .set(orderDTO)
                        .withDetailList(orderDetailDTOList)
                        .build();
                syncData.insertNow();
            }
            if (result) {
                //<editor-fold defaultstate="collapsed" desc="Lưu thông tin hóa đơn">
                if (saInvoice != null) {
                    // A null invoice skips the invoice save, and the line, payment and coupon
                    // stage below then does not run.
                    sAInvoicetDTO = new SAInvoiceBase();
                    ObjectFieldCopier.copyFields(sAInvoicetDTO, saInvoice);

                    // Hóa đơn bù trừ âm, không tạo thành hóa đơn huỷ
                    sAInvoicetDTO.setCancelType(null);
                    sAInvoicetDTO.setEditMode(EditMode.ADD.getValue());
                    result = SAInvoiceDB.getInstance().saveData(sAInvoicetDTO);
                }
            }

            // Lines, payments, coupon, VAT and voucher data each run only while result is still
            // true.
            if (result && saInvoice != null) {//Update hóa đơn thành công
                //<editor-fold defaultstate="collapsed" desc="Lưu thông tin chi tiết của hóa đơn">
                List<SAInvoiceDetailBase> dtosaInvoiceDetail = new ArrayList<>();
                if (saInvoiceDetailList != null && saInvoiceDetailList.size() > 0) {
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                        SAInvoiceDetailBase saInvoiceDetailDTO = new SAInvoiceDetailBase();
                        ObjectFieldCopier.copyFields(saInvoiceDetailDTO, saInvoiceDetail);
                        saInvoiceDetailDTO.setEditMode(EditMode.ADD.getValue());
                        dtosaInvoiceDetail.add(saInvoiceDetailDTO);
                    }
                    // Lines are inserted as ADD only when given, and payments follow only after a
                    // successful line save.
                    result = SAInvoiceDetailDB.getInstance().saveData(dtosaInvoiceDetail);
                }
                //</editor-fold>
                //<editor-fold defaultstate="collapsed" desc="Lưu thông tin thanh toán của hóa đơn">
                List<SAInvoicePaymentBase> dtosaInvoicePayment = new ArrayList<>();
                // An empty payment list leaves result unchanged, so the coupon stage still runs.
                if (result) {
                    if (saInvoicePaymentList != null && saInvoicePaymentList.size() > 0) {
                        for (SAInvoicePayment saInvoicePayment : saInvoicePaymentList) {
                            SAInvoicePaymentBase sAInvoicePaymentDTO = new SAInvoicePaymentBase();
                            ObjectFieldCopier.copyFields(sAInvoicePaymentDTO, saInvoicePayment);
                            sAInvoicePaymentDTO.setEditMode(EditMode.ADD.getValue());
                            dtosaInvoicePayment.add(sAInvoicePaymentDTO);
                        }
                        result = SAInvoicePaymentDB.getInstance().saveData(dtosaInvoicePayment);
                    }
                }
                //</editor-fold>
                //<editor-fold defaultstate="collapsed" desc="Lưu thông tin coupon hóa đơn">
                if (result) {
                    // The coupon is inserted as ADD when given, and VAT info below needs that save
                    // to have succeeded.
                    if (saInvoiceCoupon != null) {
                        sAInvoiceCouponDTO = new SAInvoiceCouponBase();
                        ObjectFieldCopier.copyFields(sAInvoiceCouponDTO, saInvoiceCoupon);

                        sAInvoiceCouponDTO.setEditMode(EditMode.ADD.getValue());
                        result = SAInvoiceCouponDB.getInstance().saveData(sAInvoiceCouponDTO);
                    }
                    if (result && vATSAInvoice != null) {
                        // VAT info is keyed to the invoice reference ID. It is saved only when the
                        // coupon save succeeded.
                        SAVATInfoBase sAVATInfoDTO = PaymentBusiness.createVatInfo(vATSAInvoice, saInvoice.getRefID());
                        result = SAVATInfoDB.getInstance().saveData(sAVATInfoDTO);
                    }
                }
                // saveVoucherCard and saveVoucherCardDetail return true for null input, so absent
                // voucher data does not break the chain.
                if (result) {
                    result = saveVoucherCard(voucherCard);
                }
                if (result) {
                    result = saveVoucherCardDetail(voucherCardDetail);
                }
                // The invoice sync entry lists the inserted lines, payments and coupon, but not
                // the VAT info.
                if (result && addToSyncQueue) {
                    SyncDataCreator.SyncData inSyncData = SAInvoiceDataBusiness.createSAInvoiceDataSyncData(sAInvoicetDTO, dtosaInvoiceDetail, dtosaInvoicePayment, sAInvoiceCouponDTO);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(inSyncData);
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            // The result is returned from inside the try. The final return is reached only after
            // an exception.
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public boolean saveSAInvoiceWithRestaurantUsingRefNoContinuous(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, List<SAInvoiceDetail> deletedList, List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, PaymentAction paymentAction) {
        // Save for restaurants that number invoices continuously, with no auto ID advanced here.
        // Invoice, lines, payments and coupon are written without SAInvoiceData entries. The order
        // goes through saveData(list, true) and events are sent. Lines from deletedList are
        // flagged DELETE and removed together with incoming DELETE lines. For PAYMENT, the guest
        // count is refreshed inside the transaction.
        boolean result = false;
        long startTime = Calendar.getInstance().getTimeInMillis();
        try {
            // The order is loaded before the transaction; the status changes below are applied to
            // this object.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            saInvoice.setRefreshSAInvoice(false);
            saveDeliveryMan(saInvoice);
            MSDBManager.getSingleton().database.beginTransaction();
            // DeviceID is always overwritten with this device's ID.
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            if (paymentAction == PaymentAction.PAYMENT) {
                AddOrderBusiness.loadAndUpdateNumberOfPeople(order);
                saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            }
            // result starts true, so an invoice in NONE mode returns success with nothing written.
            result = true;
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase sAInvoicetDTO = ObjectFieldCopier.copyFields(new SAInvoiceBase(), saInvoice);
                List<SAInvoiceBase> needToSyncInvoiceList = new ArrayList<>();
                needToSyncInvoiceList.add(sAInvoicetDTO);
                // The invoice is written as a one-item list with false, and every step below needs
                // that save to succeed.
                result = SAInvoiceDB.getInstance().saveData(needToSyncInvoiceList, false);
                if (result) {//Update hóa đơn thành công
                    List<SAInvoiceDetailBase> dtoDetailList = new ArrayList<>();
                    List<SAInvoiceDetailBase> removedDetailList = new ArrayList<>();
                    //<editor-fold defaultstate="collapsed" desc="Update delete">
                    if (deletedList != null && !deletedList.isEmpty()) {
                        // Caller-supplied deleted lines are flagged DELETE before the incoming
                        // lines are sorted.
                        for (SAInvoiceDetail saInvoiceDetail : deletedList) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            SAInvoiceDetailBase dtoDetail = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), saInvoiceDetail);
                            removedDetailList.add(dtoDetail);
                        }
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="Lưu thông tin chi tiết của hóa đơn">
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                        // NONE becomes EDIT. OutwardAmount and SortOrder are not recomputed here.
                        if (saInvoiceDetail.getEEditMode() == EditMode.NONE) {
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        SAInvoiceDetailBase dtoDetail = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), saInvoiceDetail);
                        switch (saInvoiceDetail.getEEditMode()) {
                            case ADD:
                            case EDIT:
                            case NONE:
                                dtoDetailList.add(dtoDetail);
                                break;
                            case DELETE:
                                removedDetailList.add(dtoDetail);
                                break;
                        }
                    }
                    // Saves and deletes are written as two unqueued batches. syncDetailList joins
                    // them but is not used further in this method.
                    SAInvoiceDetailDB.getInstance().saveData(dtoDetailList, false);
                    SAInvoiceDetailDB.getInstance().saveData(removedDetailList, false);
                    List<SAInvoiceDetailBase> syncDetailList = new ArrayList<>();
                    syncDetailList.addAll(dtoDetailList);
                    syncDetailList.addAll(removedDetailList);
                    //</editor-fold>
                    saveListSAInvoicePaymentWithInsertQueue(saInvoicePaymentList, false);
                    // An old coupon with a different ID is removed before the new one is saved
                    // without queueing.
                    if (saInvoiceCoupon != null) {
                        deleteSAInvoiceCouponOldIfExist(saInvoice, saInvoiceCoupon);
                        saveSAInvoiceCouponNotInsertQueue(saInvoiceCoupon);
                    }
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);

                    // The order status rules match saveSAInvoice, and the EDIT mode set here makes
                    // the write below always happen.
                    order.setRefreshSAInvoice(false);
                    order.setEEditMode(EditMode.EDIT);
                    if (saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            }
                        }
                    } else {
                        order.setEOrderStatus(OrderStatus.PAID);
                    }

                    if (order.getEEditMode() == EditMode.EDIT) {
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, order);
                        List<OrderBase> needToSyncOrderList = new ArrayList<>();
                        needToSyncOrderList.add(orderBase);
                        // The order uses saveData(list, true) here, unlike the false used in the
                        // other continuous-numbering saves.
                        boolean resultOfOrderData = OrderDB.getInstance().saveData(needToSyncOrderList, true);
                        if (resultOfOrderData) {
                            List<OrderDetail> orderDetailRecipesList = saInvoice.getOrderDetailRecipesList();
                            if (orderDetailRecipesList != null) {
                                // Order details from the invoice's recipe list are saved without
                                // queueing, and their print-check status is then updated.
                                SaveOrderDetailResult orderDetailResult = saveOrderDetailNotInsertQueue(orderDetailRecipesList);
                                if (orderDetailResult != null && orderDetailResult.isResult()) {
                                    List<OrderDetailBase> orderDetailSavedList = orderDetailResult.getDetailSavedList();
                                    if (orderDetailSavedList != null) {
                                        for (OrderDetailBase orderDetail : orderDetailSavedList) {
                                            OrderDetailDB.getInstance().updatePrintCheckOrderStatus(orderDetail);
                                        }
                                    }
                                }
                                //<editor-fold defaultstate="collapsed" desc="Lưu dữ liệu lịch sử in">
                                if (orderDetailResult != null &&
                                        CommonUtils.dbOptionValues.isHasOrderHistoryStorage()) {
                                    // Reprint history is stored only when the option is on and
                                    // multi-dish serving is off, through insert or insertSync
                                    // depending on whether reprint history is synced.
                                    if (!PermissionManager.getInstance().canServeMultiDish()) {
                                        boolean canSyncReprintHistory = PermissionManager.getInstance().isReprintHistorySynced();
                                        for (OrderDetail orderDetail : orderDetailRecipesList) {
                                            if (orderDetail.getReprintHistoryBase() != null) {
                                                if (canSyncReprintHistory) {
                                                    ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                                } else {
                                                    ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                                }
                                            }
                                        }
                                    }
                                }
                                //</editor-fold>
                            }
                            // Order event type: SaveTemporary for drafts and provisional prints,
                            // Checkout_Debit for DEBIT, otherwise Checkout_Paid.
                            EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            if (paymentAction == PaymentAction.SAVE_DRAFF || paymentAction == PaymentAction.PRINT_PROVISIONAL_RECEIPT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_SaveTemporary;
                            } else if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Debit;
                            }
                            OrderEventBuilder.create()
                                    .withOrder(orderBase)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withSAInvoiceReference(saInvoice)
                                    .withEventType(orderEventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();
                        }
                    }

                    // Lưu hóa đơn tạm khi in phiếu tạm tính
                    switch (paymentAction) {
                        // Only a provisional print stores a receipt row; other actions leave this
                        // switch without writing.
                        case PRINT_PROVISIONAL_RECEIPT:
                            SAInvoiceTemporary saInvoiceTemporary = OrderConverter.toSAInvoiceTemporary(saInvoice, 1);
                            List<SAInvoiceDetailTemp> detailTemps = OrderConverter.toSAInvoiceDetailTemps(dtoDetailList);
                            // The stored count of earlier prints; the new receipt is numbered one
                            // higher.
                            int times = getSAInvoiceTemporaryTimes(saInvoice.getRefID());
                            saInvoiceTemporary.setTimes(times + 1);
                            String invoiceDetails = GsonHelper.getDefaultGson().toJson(detailTemps);
                            saInvoiceTemporary.setInvoiceDetail(invoiceDetails);
                            SAInvoiceTemporaryBase dto = new SAInvoiceTemporaryBase();
                            ObjectFieldCopier.copyFields(dto, saInvoiceTemporary);
                            dto.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(dto);
                            break;
                    }

                    // Only SAVE_DRAFF maps to SaveTemporary for the invoice event. DEBIT gives
                    // Checkout_Debit, and every other action Checkout_Paid.
                    EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    if (paymentAction == PaymentAction.SAVE_DRAFF) {
                        orderEventType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    } else if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                        orderEventType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    // Sent synchronously before the transaction is marked successful.
                    SAInvoiceEventBuilder.create()
                            .withSAInvoiceData(saInvoice)
                            .withSAInvoiceDetails(saInvoiceDetailList)
                            .withSAInvoicePayments(saInvoicePaymentList)
                            .withOrderReference(order)
                            .withEventType(orderEventType)
                            .withEmployee(AppController.currentEmployee)
                            .send();
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            }
            // The elapsed time is shown even for an invoice in NONE mode.
            ToastUtils.showLossToast(Calendar.getInstance().getTimeInMillis() - startTime);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // An exception returns false here, and the finally block still ends the transaction.
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    public void saveSAVATInfo(String refID, VATSAInvoice vATSAInvoice) {
        // Binds the VAT info to the given RefID and saves it with isPublish false, so publish-now
        // VAT info also queues an SAInvoiceData entry.
        vATSAInvoice.setRefID(refID);
        saveSAVATInfo(vATSAInvoice, false);
    }

    public void saveTaxCodeInfo(VATSAInvoice saInvoice, String customerIDTemp) {
        // Inserts or updates the company tax code from the VAT info and links it to the customer,
        // then writes one TaxCodeData sync record holding both changes. Nothing happens when the
        // VAT info is null or its tax code is blank. Exceptions are logged with a method tag.
        try {
            if (saInvoice != null
                    && !CommonUtils.isNullOrBlank(saInvoice.getTaxCode())) {
                String taxCodeID;

                // Cập nhật thông tin mã số thuế
                // Kiểm tra mã số thuế đã có trong db hay chưa
                List<TaxCodeBase> lstTaxCode = SQLiteTaxCode
                        .getInstance()
                        .getTaxCodeCompanyInfoByTaxCode(saInvoice.getTaxCode());
                TaxCodeBase itemTaxCode = null;
                EditMode editModeTaxCode;
                int taxCodeModeAction;
                // An existing tax code is recognised by a first row with a non-null TaxCodeID. Its
                // company name and address are updated with updateSync, and taxCodeModeAction is
                // 0.
                if (!CommonUtils.isListEmpty(lstTaxCode) && lstTaxCode.get(0) != null && lstTaxCode.get(0).getTaxCodeID() != null) {
                    // -----Edit-----
                    // Lấy ID mã số thuế
                    taxCodeModeAction = 0;
                    itemTaxCode = lstTaxCode.get(0);
                    taxCodeID = itemTaxCode.getTaxCodeID();

                    // Tạo dữ liệu sửa
                    itemTaxCode = PaymentBusiness.updateTaxCode(itemTaxCode,
                            saInvoice.getCompanyName(), saInvoice.getCompanyAddress());

                    // Update vào danh sách lưu db
                    TaxCodeDB.getInstance().updateSync(itemTaxCode);
                } else {
                    // -----Save-----
                    // Thêm mới ID mã số thuế
                    taxCodeModeAction = 1;
                    // Otherwise a new row keyed by a fresh UUID is inserted with insertSync, with
                    // ISO-8601 creation and modification dates, and taxCodeModeAction is 1.
                    taxCodeID = CommonUtils.generateUuid();
                    // Tạo dữ liệu thêm mới
                    itemTaxCode = new TaxCodeBase();
                    itemTaxCode.setTaxCodeID(taxCodeID);
                    itemTaxCode.setTaxCode(saInvoice.getTaxCode());
                    itemTaxCode.setCompanyName(saInvoice.getCompanyName());
                    itemTaxCode.setAddress(saInvoice.getCompanyAddress());
                    itemTaxCode.setCreatedBy(CommonUtils.getCachedUserFullName());
                    itemTaxCode.setCreatedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));
                    itemTaxCode.setModifiedBy(CommonUtils.getCachedUserFullName());
                    itemTaxCode.setModifiedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));

                    // Insert vào danh sách lưu db
                    TaxCodeDB.getInstance().insertSync(itemTaxCode);
                }

                // Insert hoặc update mã chi tiết vào CSDL mã số thuế theo khách hàng
                TaxCodeDetailBase itemTaxCodeDetail = null;
                // The customer link is touched only for a non-blank customer ID. The first
                // existing detail is re-pointed at this tax code, or a new detail row is inserted.
                List<TaxCodeDetailBase> lstTaxCodeDetail = SQLiteTaxCode
                        .getInstance()
                        .getTaxCodeDetailByCustomerID(customerIDTemp);
                // The detail lookup above runs even when this check then skips the link.
                if (!CommonUtils.isNullOrBlank(customerIDTemp)) {
                    if (!CommonUtils.isListEmpty(lstTaxCodeDetail) && lstTaxCodeDetail.get(0) != null) {

                        // Lấy phần tử đầu tiên rồi giữ lại và edit detail
                        itemTaxCodeDetail = lstTaxCodeDetail.get(0);
                        // Tạo dữ liệu sửa Detail
                        itemTaxCodeDetail = PaymentBusiness.updateTaxCodeDetail(itemTaxCodeDetail, taxCodeID, saInvoice.getTaxCode());

                        TaxCodeDetailDB.getInstance().updateSync(itemTaxCodeDetail);
                    } else {
                        // Thêm mới chi tiết mã số thuế
                        itemTaxCodeDetail = new TaxCodeDetailBase();
                        itemTaxCodeDetail.setTaxCodeDetailID(CommonUtils.generateUuid());
                        itemTaxCodeDetail.setTaxCodeID(taxCodeID);
                        itemTaxCodeDetail.setCustomerID(customerIDTemp);
                        itemTaxCodeDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                        itemTaxCodeDetail.setModifiedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));
                        itemTaxCodeDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
                        itemTaxCodeDetail.setCreatedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));
                        itemTaxCodeDetail.setTaxCode(saInvoice.getTaxCode());

                        TaxCodeDetailDB.getInstance().insertSync(itemTaxCodeDetail);
                    }
                }

                // Thêm vào sync queue
                List<SynchronizeData> lstSyn = new ArrayList<>();

                // taxCodeModeAction 0 maps to EDIT and 1 to ADD. The entities are stamped with
                // that mode and with TempType 0, FromSync false and Generate false before their
                // sync entries are built.
                editModeTaxCode = taxCodeModeAction == 0 ? EditMode.EDIT : EditMode.ADD;
                if (itemTaxCode != null) {
                    itemTaxCode.setEditMode(editModeTaxCode.getValue());
                    itemTaxCode.setTempType(0);
                    itemTaxCode.setFromSync(false);
                    itemTaxCode.setGenerate(false);
                }

                EditMode editModeTaxCodeDetail;
                // The detail mode is EDIT only when an existing detail was found and used. A new
                // detail, or none, gives ADD.
                if (itemTaxCodeDetail != null && !CommonUtils.isListEmpty(lstTaxCodeDetail) && lstTaxCodeDetail.get(0) != null) {
                    editModeTaxCodeDetail = EditMode.EDIT;
                } else {
                    editModeTaxCodeDetail = EditMode.ADD;
                }

                if (itemTaxCodeDetail != null) {
                    itemTaxCodeDetail.setEditMode(editModeTaxCodeDetail.getValue());
                    itemTaxCodeDetail.setFromSync(false);
                    itemTaxCodeDetail.setGenerate(false);
                }

                // Each helper may return null, and only non-null entries go into the list.
                SynchronizeData itemSynBase = EInvoiceService.createTaxCodeSyncData(itemTaxCode, editModeTaxCode);
                if (itemSynBase != null) {
                    lstSyn.add(itemSynBase);
                }
                itemSynBase = EInvoiceService.createTaxCodeDetailSyncData(itemTaxCodeDetail,
                        editModeTaxCodeDetail);
                if (itemSynBase != null) {
                    lstSyn.add(itemSynBase);
                }

                // The wrapper record stores the list as JSON under table TaxCodeData, always with
                // the INSERT action, and is written with insertSync.
                itemSynBase = new SynchronizeData();
                itemSynBase.setData(GsonHelper.getDefaultGson().toJson(lstSyn));// Gán data
                itemSynBase.setTableName("TaxCodeData");
                itemSynBase.setSynchronizeID(CommonUtils.generateUuid());// Gán ID đồng bộ
                // Both RefID and ObjectID are the tax code's ID, so the record is keyed to the tax
                // code, not to the invoice.
                itemSynBase.setRefID(itemTaxCode.getTaxCodeID());// Gán Ref ID
                itemSynBase.setObjectID(itemTaxCode.getTaxCodeID());// Gán object ID
                itemSynBase.setAction(EnumSyncAction.INSERT.getValue());// Gán Edit mode
                itemSynBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
                // The sync record is written even when the list holds no entries.
                SynchronizeDataDB.getInstance().insertSync(itemSynBase);
            }

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SQLiteSAInvoiceBL saveTaxCodeInfo");
        }
    }

    public boolean saveVoucherCard(VoucherCard saVoucherCard) {
        // Null means there is no voucher card to save and counts as success, which keeps the
        // callers' result chains going.
        if (saVoucherCard == null) {
            return true;
        }
        VoucherCardBase saVoucherCardBase = new VoucherCardBase();
        ObjectFieldCopier.copyFields(saVoucherCardBase, saVoucherCard);
        return VoucherCardDB.getInstance().saveData(saVoucherCardBase);
    }

    public boolean saveVoucherCardDetail(VoucherCardDetail voucherCardDetail) {
        // Null means there is no voucher detail to save and counts as success, as in
        // saveVoucherCard.
        if (voucherCardDetail == null) {
            return true;
        }
        VoucherCardDetailBase voucherCardDetailBase = new VoucherCardDetailBase();
        ObjectFieldCopier.copyFields(voucherCardDetailBase, voucherCardDetail);
        return VoucherCardDetailDB.getInstance().saveData(voucherCardDetailBase);
    }

    public void sortListDetail(List<PrintOrderDetailGroup> listDetail) {
        // Gives each group a sort key from its item type, or for other item types from its course
        // type. Then it sorts by the detail's kitchen-send round first and that key second. A
        // dessert sent in round 1 comes before a bottled drink sent in round 2, because the round
        // is compared first. Null or empty input is left untouched.
        if (listDetail != null && !listDetail.isEmpty()) {
            // Gán số thứ tự cho sắp xếp
            for (PrintOrderDetailGroup c : listDetail) {
                // Item-type keys: DRINK_BOTTLED 1, CONCOCTION 2, OTHER 3, COMBO 5, OTHER_DIFFERENT
                // 9. Any other item type falls through to the course type.
                switch (c.getOrderDetail().getEInventoryItemType()) {
                    case DRINK_BOTTLED:
                        c.setSortOrder(1);
                        break;
                    case CONCOCTION:
                        c.setSortOrder(2);
                        break;
                    case OTHER:
                        c.setSortOrder(3);
                        break;
                    case COMBO:
                        c.setSortOrder(5);
                        break;
                    case OTHER_DIFFERENT:
                        // Khác
                        c.setSortOrder(9);
                        break;
                    default:
                        // Course-type keys: APPETITE 4, MAIN_DISH 6, NONE 7, OTHER 8, DESSERT_DISH
                        // 10, anything else 11. Within a round these slot between the item-type
                        // keys.
                        switch (c.getOrderDetail().getECourseType()) {
                            case APPETITE:
                                c.setSortOrder(4);
                                break;
                            case MAIN_DISH:
                                c.setSortOrder(6);
                                break;
                            case NONE:
                                c.setSortOrder(7);
                                break;
                            case OTHER:
                                c.setSortOrder(8);
                                break;
                            case DESSERT_DISH:
                                c.setSortOrder(10);
                                break;
                            default:
                                c.setSortOrder(11);
                                break;
                        }
                }
            }

            // sắp xếp lại danh sách
            Collections.sort(listDetail,
                    new Comparator<PrintOrderDetailGroup>() {
                        @Override
                        public int compare(final PrintOrderDetailGroup d1,
                                           PrintOrderDetailGroup d2) {
                            // CompareToBuilder compares the kitchen-send rounds first, and the
                            // sort keys decide only within the same round. Collections.sort is
                            // stable, so equal groups keep their build order.
                            return new CompareToBuilder()
                                    .append(d1.getOrderDetail().getTimesToSendKitchenInOrder(),
                                            d2.getOrderDetail().getTimesToSendKitchenInOrder())
                                    .append(d1.getSortOrder(), d2.getSortOrder()).toComparison();
                        }
                    });
        }

    }

    public boolean updateEntertainPrintCountForInvoice(SAInvoice itemInvoice,
                                                       SAInvoiceExtension itemInvoiceExtension) {
        SAInvoiceExtensionBase itemInvoiceExtensionBase;
        try {
            if (itemInvoiceExtension != null) {
                // The extension object passed in is changed in place before it is copied.
                itemInvoiceExtension.increasePrintCountEntertainment();
                itemInvoiceExtension.setEditMode(EditMode.EDIT.getValue());
                itemInvoiceExtension.setModifiedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtension.setModifiedDate(new Date());
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                ObjectFieldCopier.copyFields(itemInvoiceExtensionBase, itemInvoiceExtension);
            } else {
                // A new extension copies RefDate, RefNo, RefType and RefID from the invoice, so it
                // is tied to that invoice.
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                itemInvoiceExtensionBase.setSAInvoiceExtensionID(CommonUtils.generateUuid());
                itemInvoiceExtensionBase.setPrintCountEntertainment(1);
                itemInvoiceExtensionBase.setRefDate(itemInvoice.getRefDate());
                itemInvoiceExtensionBase.setRefNo(itemInvoice.getRefNo());
                itemInvoiceExtensionBase.setRefType(itemInvoice.getRefType());
                itemInvoiceExtensionBase.setCreatedDate(new Date());
                itemInvoiceExtensionBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtensionBase.setRefID(itemInvoice.getRefID());
                itemInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }

            // Returns the save result of whichever branch built the base.
            return SAInvoiceExtensionDB.getInstance().saveData(itemInvoiceExtensionBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public boolean updateIsRefreshSAInvoiceForSAInvoice(
            String refId) {
        // Runs the procedure for the RefID and returns its boolean result.
        List<String> params = new ArrayList<>();
        params.add(refId);

        return baseDao.excuteNonQuery("dbo.UpdateIsRefreshSAInvoiceForSAInvoice",
                params);

    }

    public boolean updateSAInvoiceExtValueForInvoice(SAInvoice itemInvoice,
                                                     SAInvoiceExtension itemInvoiceExtension) {
        // Defaults isAddEntertain to true, so an entertainment print also raises the entertainment
        // count.
        return updateSAInvoiceExtValueForInvoice(itemInvoice, itemInvoiceExtension, true);
    }

    public boolean updateSAInvoiceExtValueForInvoice(SAInvoice itemInvoice,
                                                     SAInvoiceExtension itemInvoiceExtension, boolean isAddEntertain) {
        // Always raises the print count. The entertainment count rises only when isAddEntertain is
        // set and the invoice is an entertainment print. Errors give false.
        SAInvoiceExtensionBase itemInvoiceExtensionBase;
        try {
            if (itemInvoiceExtension != null) {
                // Existing extension: the counts rise in place and the row is saved as EDIT with
                // the current user and time.
                itemInvoiceExtension.increasePrintCount();
                if (isAddEntertain && itemInvoice.isPrintEntertainment()) {
                    itemInvoiceExtension.increasePrintCountEntertainment();
                }
                itemInvoiceExtension.setEditMode(EditMode.EDIT.getValue());
                itemInvoiceExtension.setModifiedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtension.setModifiedDate(new Date());
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                ObjectFieldCopier.copyFields(itemInvoiceExtensionBase, itemInvoiceExtension);
            } else {
                // New extension: print count 1 and, under the same condition, entertainment count
                // 1, tied to the invoice's reference fields and saved as ADD.
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                itemInvoiceExtensionBase.setSAInvoiceExtensionID(CommonUtils.generateUuid());
                itemInvoiceExtensionBase.setPrintCount(1);
                if (itemInvoice.isPrintEntertainment() && isAddEntertain) {
                    itemInvoiceExtensionBase.setPrintCountEntertainment(1);
                }
                itemInvoiceExtensionBase.setRefDate(itemInvoice.getRefDate());
                itemInvoiceExtensionBase.setRefNo(itemInvoice.getRefNo());
                itemInvoiceExtensionBase.setRefType(itemInvoice.getRefType());
                itemInvoiceExtensionBase.setCreatedDate(new Date());
                itemInvoiceExtensionBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtensionBase.setRefID(itemInvoice.getRefID());
                itemInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }

            return SAInvoiceExtensionDB.getInstance().saveData(itemInvoiceExtensionBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void saveSAVATInfo(VATSAInvoice vatInvoice, boolean isPublish) {
        // Replaces the VAT info for the RefID: the old row is deleted first, then the new one is
        // saved with CalculatingMachinePublishing off. Null input does nothing, and errors are
        // logged.
        try {
            if (vatInvoice != null) {
                // Deleting first keeps at most one VAT row per invoice from this path.
                deleteSAVATInfoOldIfExist(vatInvoice.getRefID());
                SAVATInfoBase itemInvoiceBase = new SAVATInfoBase();
                ObjectFieldCopier.copyFields(itemInvoiceBase, vatInvoice);
                itemInvoiceBase.setCalculatingMachinePublishing(false);
                // Issued now (and not saved with its invoice): written without a sync record of its
                // own and queued with its invoice's data (SAInvoiceData); otherwise insert queues it.
                if (!isPublish && vatInvoice.isPublishNow()) {
                    SAVATInfoDB.getInstance().insertSync(itemInvoiceBase);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(vatInvoice.getRefID(), itemInvoiceBase));
                } else {
                    SAVATInfoDB.getInstance().insert(itemInvoiceBase);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void saveSAInvoiceCouponNotInsertQueue(List<SAInvoiceCoupon> listCoupon) {
        // Each coupon goes in its own one-item batch through saveData(list, false). A null or
        // empty list writes nothing.
        if (listCoupon != null && listCoupon.size() > 0) {
            for (SAInvoiceCoupon item : listCoupon) {
                SAInvoiceCouponBase itemBase = new SAInvoiceCouponBase();
                ObjectFieldCopier.copyFields(itemBase, item);
                List<SAInvoiceCouponBase> couponBase = new ArrayList<>();
                couponBase.add(itemBase);
                SAInvoiceCouponDB.getInstance().saveData(couponBase, false);
            }
        }
    }

    /**
     * Lưu ca tính tiền
     *
     * @param saShiftRecord               Ca tính tiền
     * @param saShiftRecordDetailDataList Chi tiết tính tiền
     * @return Kết quả thực hiện
     */
    public boolean saveShiftRecord(ShiftRecord saShiftRecord,
                                   List<ShiftRecordDetail> saShiftRecordDetailDataList, List<ShiftRecordByCurrency> lstShiftRCByCurrency) {
        // Closes a shift. The record is saved as EDIT with its return-deposit amounts stored as
        // negatives, then its details, then its per-currency rows when there are any. Each step
        // runs only after the previous save succeeded. success stays false if the record itself
        // fails.
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            // The caller's record is switched to EDIT before copying, so the stored row is updated
            // in place.
            saShiftRecord.setEditMode(EditMode.EDIT.getValue());
            ShiftRecordBase shiftRecord = new ShiftRecordBase();
            ObjectFieldCopier.copyFields(shiftRecord, saShiftRecord);
            double returnDepositCashAmount = shiftRecord.getReturnDepositCashAmount();
            // Positive amounts are negated: cash 100000 becomes -100000. Values already zero or
            // negative are kept, so a second save does not flip them back.
            if (returnDepositCashAmount > 0) {
                shiftRecord.setReturnDepositCashAmount(
                        PreciseNumber
                                .multiply(returnDepositCashAmount, -1)
                                .getValue());
            }
            double returnDepositTransferAmount = shiftRecord.getReturnDepositTransferAmount();
            if (returnDepositTransferAmount > 0) {
                shiftRecord.setReturnDepositTransferAmount(
                        PreciseNumber
                                .multiply(returnDepositTransferAmount, -1)
                                .getValue());
            }
            // The total is the sum of the flipped fields, so it stays negative: cash 100000 and
            // transfer 50000 give -150000, and a repeat save gives the same total.
            shiftRecord.setTotalReturnDepositAmount(
                    PreciseNumber
                            .add(
                                    shiftRecord.getReturnDepositCashAmount(),
                                    shiftRecord.getReturnDepositTransferAmount())
                            .getValue());

            // Details are saved only after the shift record saved, all in one batch.
            if (ShiftRecordDB.getInstance().saveData(shiftRecord)) {
                List<ShiftRecordDetailBase> listRecordDetailBase = new ArrayList<>();
                for (ShiftRecordDetail item : saShiftRecordDetailDataList) {
                    ShiftRecordDetailBase itemBase = new ShiftRecordDetailBase();
                    ObjectFieldCopier.copyFields(itemBase, item);
                    listRecordDetailBase.add(itemBase);
                }
                success = ShiftRecordDetailDB.getInstance().saveData(listRecordDetailBase);
            }
            // Currency rows need the detail save to have succeeded, and an empty list is skipped.
            if (success && !lstShiftRCByCurrency.isEmpty()) {
                List<ShiftRecordByCurrencyBase> listRecordByCurrencyBase = new ArrayList<>();
                for (ShiftRecordByCurrency item : lstShiftRCByCurrency) {
                    ShiftRecordByCurrencyBase itemBase = new ShiftRecordByCurrencyBase();
                    ObjectFieldCopier.copyFields(itemBase, item);
                    listRecordByCurrencyBase.add(itemBase);
                }
                success = ShiftRecordByCurrencyDB.getInstance().saveData(listRecordByCurrencyBase);
            }
            // Reached whenever no exception occurred, even when a save returned false.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        return success;
    }

    /**
     * Lưu ca tính tiền
     *
     * @param saShiftRecord Ca tính tiền
     * @return Kết quả thực hiện
     */
    public boolean saveShiftRecord(ShiftRecord saShiftRecord, List<ShiftRecordByCurrency> lstByCurrency,
                                   boolean openDB) {
        // Saves a shift record and its currency rows as given, without changing edit modes or
        // amounts. openDB picks the one-argument saveData calls, and otherwise the list forms with
        // false are used. Currency rows are saved only after the record saved and only when
        // present.
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            ShiftRecordBase shiftRecord = ObjectFieldCopier.copyFields(new ShiftRecordBase(), saShiftRecord);
            List<ShiftRecordByCurrencyBase> listByCurrencyBase = new ArrayList<>();
            for (ShiftRecordByCurrency itemByCurrency : lstByCurrency) {
                ShiftRecordByCurrencyBase itemByCurrencyBase = ObjectFieldCopier.copyFields(new ShiftRecordByCurrencyBase(), itemByCurrency);
                listByCurrencyBase.add(itemByCurrencyBase);
            }

            // Both branches save the record first and the currency rows second; only the saveData
            // forms differ.
            if (openDB) {
                success = ShiftRecordDB.getInstance().saveData(shiftRecord);
                if (success) {
                    if (!listByCurrencyBase.isEmpty()) {
                        success = ShiftRecordByCurrencyDB.getInstance().saveData(listByCurrencyBase);
                    }
                }
            } else {
                // The record is wrapped in a one-item list for the list form with false.
                List<ShiftRecordBase> listShiftRecordBase = new ArrayList<>();
                listShiftRecordBase.add(shiftRecord);
                success = ShiftRecordDB.getInstance().saveData(listShiftRecordBase, false);
                if (success) {
                    if (!listByCurrencyBase.isEmpty()) {
                        success = ShiftRecordByCurrencyDB.getInstance().saveData(listByCurrencyBase, false);
                    }
                }
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (
                Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        return success;
    }

    public boolean saveSAInvoice(SAInvoice itemInvoice) {
        // Saves the invoice header alone, with its current edit mode, in its own transaction after
        // making sure the database is open. Errors give false.
        boolean isSuccess = false;
        try {
            // openDB runs before the transaction starts, so the database handle below is open.
            MSDBManager.getSingleton().openDB();
            MSDBManager.getSingleton().database.beginTransaction();

            SAInvoiceBase itemInvoiceBase = new SAInvoiceBase();
            itemInvoiceBase = ObjectFieldCopier.copyFields(itemInvoiceBase, itemInvoice);
            isSuccess = SAInvoiceDB.getInstance().saveData(itemInvoiceBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        return isSuccess;
    }

    /**
     * lưu danh sách chi tiết hóa đơn vào CSDL
     *
     * @param saInvoiceDetailDataList: Danh sách chi tiết của hóa đơn
     * @param lstSaInvoiceDetailDBOld: danh sách chi tiết cũ
     */
    private List<SAInvoiceDetailBase> saveSAInvoiceDetail(
            List<SAInvoiceDetail> saInvoiceDetailDataList,
            List<SAInvoiceDetailBase> lstSaInvoiceDetailDBOld,
            List<SAInvoiceDetailBase> listCharge
    ) {
        // Queued variant of saveSAInvoiceDetailWithInsertQueue. lstSaInvoiceDetailDBOld is the
        // delete list and listCharge the add list, and either may already hold entries.
        return saveSAInvoiceDetailWithInsertQueue(saInvoiceDetailDataList, lstSaInvoiceDetailDBOld, listCharge, true);
    }

    /**
     * Lập báo cáo ca thanh toán
     */
    public List<ReportShiftDetail> GetReportShiftDetailByShiftRecordPaymentType(
            int shiftRecordId
            , String fromdate
            , String todate
    ) throws UnsupportedEncodingException {
        // Forwards with hasCountCounterPayment false. The int goes in as the payment-type code,
        // and fromdate and todate fill the shift record ID and code slots.
        return getReportShiftDetailByShiftRecordPaymentType(shiftRecordId, fromdate, todate, false);
    }

    public List<Employee> getAllEmployeeForListInvoice() throws UnsupportedEncodingException {
        // Passes null parameters to the DAL for a procedure that takes none.
        return baseDao.excuteDataTable("dbo.Proc_GetEmployeeForListInvoice", null, Employee.class);

    }

    /**
     * lưu danh sách chi tiết thanh toán
     *
     * @param lstSaInvoicePaymentBase Danh sách chi tiết thanh toán cần lưu
     */
    public List<SAInvoicePaymentBase> saveListSAInvoicePayment(
            List<SAInvoicePayment> lstSaInvoicePaymentBase
    ) {

        // Queued variant: saves every payment with the one-argument saveData and returns the
        // bases, or null for a null or empty list.
        return saveListSAInvoicePaymentWithInsertQueue(lstSaInvoicePaymentBase, true);
    }
}
