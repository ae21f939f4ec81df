package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CancelInvoiceReasonDB;
import vn.com.cyretro.qlnh.mobile.db.CancelReasonDB;
import vn.com.cyretro.qlnh.mobile.db.CommonPickListDB;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CancelInvoiceReasonBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CancelReasonBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CommonPickListBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnh.object.CancelInvoiceReason;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.sync.SAInvoiceDataBusiness;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

/**
 * Data-access helpers for sales invoices and the orders, details, table links and sync entries
 * that go with them. Every save method opens a transaction on the shared MSDBManager database and
 * ends it in finally, so nothing is committed unless setTransactionSuccessful was reached.
 */
public class SQLiteSAInvoiceBL {
    private final IDAL baseDao;

    /**
     * Returns the scalar from the shift-record procedure cast straight to int. A null result would
     * throw, and so would a non-Integer value, since nothing here guards the cast.
     */
    public int getTotalSAInvoiceCancel(String shiftRecordId) throws UnsupportedEncodingException {
        List<Object> params = new ArrayList<>();
        params.add(shiftRecordId);
        return (int) baseDao.excuteScalar("dbo.Proc_GetTotalSAInvoiceCancelInShiftRecord", params, null);
    }

    /**
     * Returns the first row of the VAT-info procedure for this RefID. It returns null when there
     * are no rows or when the query throws; the exception is only logged.
     */
    public VATSAInvoice getVatInvoiceByRefId(String refId) {
        VATSAInvoice obj = null;
        try {
            List<String> parms = new ArrayList<>();
            parms.add(refId);
            List<VATSAInvoice> vatSaInvoices = (List<VATSAInvoice>) baseDao.excuteDataTable("dbo.Proc_GetSAVATInfoByRefID", parms, VATSAInvoice.class);
            if (vatSaInvoices != null && !vatSaInvoices.isEmpty()) {
                return vatSaInvoices.get(0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return null;
        }
        return obj;
    }

    /**
     * True only when the R60 procedure returns at least one opening shift record for this employee
     * and restaurant. Any exception is logged and reported as false, the same result as "no open
     * shift".
     */
    public boolean hasOpeningShiftRecordR60(String employeeId, String restaurantId) {
        boolean success = false;
        try {
            List<String> params = new ArrayList<>();
            params.add(employeeId);
            params.add(restaurantId);
            List<ShiftRecordBase> records = (List<ShiftRecordBase>) baseDao.excuteDataTable("dbo.Proc_GetOpeningShiftRecordWithVersionR60", params, ShiftRecordBase.class);
            if (records != null && !records.isEmpty()) {
                success = true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
        return success;
    }

    /**
     * Saves the reason as a new row. The caller's object is changed in place, because its EditMode
     * is forced to ADD before it is copied.
     */
    public boolean saveCancelInvoiceReason(CancelInvoiceReason data) {
        boolean success = false;
        try {
            data.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            CancelInvoiceReasonBase dataBase = ObjectFieldCopier.copyFields(new CancelInvoiceReasonBase(), data);
            success = CancelInvoiceReasonDB.getInstance().saveData(dataBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            // This ends the transaction through MSDBManager itself, not through its database field
            // as saveCommonPickList does.
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * Unlike the reason savers, this keeps the caller's EditMode, so the same call can add or edit
     * depending on the object passed in.
     */
    public boolean saveCommonPickList(CommonPickList data) {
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

    /**
     * The single reason is wrapped in a list because CancelReasonDB saves lists. As in
     * saveCancelInvoiceReason, the input is forced to ADD.
     */
    public boolean saveEditInvoiceReason(CancelReason data) {
        boolean success = false;
        try {
            data.setEditMode(EditMode.ADD.getValue());
            MSDBManager.getSingleton().database.beginTransaction();
            CancelReasonBase dataBase = new CancelReasonBase();
            ObjectFieldCopier.copyFields(dataBase, data);
            List<CancelReasonBase> dataBaseList = new ArrayList<>();
            dataBaseList.add(dataBase);
            success = CancelReasonDB.getInstance().saveData(dataBaseList, false);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * Re-saves an already paid invoice in place under its existing RefID. The order is written
     * first, marked PAID and flagged as an edited invoice. Then come the order details and table
     * links, then the invoice with its coupon, vouchers, details and payments, then the VAT info.
     * All of it runs in one transaction.
     */
    public boolean saveInvoiceDataWhenEditOrder(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, SAInvoiceCoupon saInvoiceCoupon, VATSAInvoice vatSAInvoice, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferenceList, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail) {
        boolean success = false;
        try {
            // This runs before the transaction starts so the invoice copies the head count that
            // was just recomputed from the details.
            AddOrderBusiness.updateNumberOfPeople(order, orderDetails);
            saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            MSDBManager.getSingleton().database.beginTransaction();
            // Only used to measure how long the save takes, for showLossToast near the end.
            long startDate = Calendar.getInstance().getTimeInMillis();
            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, order);
            orderBase.setEditSAInvoice(true);
            orderBase.setOrderStatus(OrderStatus.PAID.getValue());
            // AlwaysInsert together with EDIT mode is handed to OrderDB. A failed order save
            // returns false early, and finally then ends the transaction without it being marked
            // successful.
            orderBase.setAlwaysInsert(true);
            orderBase.setEditMode(EditMode.EDIT.getValue());
            success = OrderDB.getInstance().saveData(orderBase);
            if (!success) return false;
            List<OrderDetail> deletedOrderDetails = new ArrayList<>();
            List<OrderDetail> deletedOrderDetailsKitchen = new ArrayList<>();
            // Cancelled details are collected before saveOrderDetailNotInsertQueue runs, because
            // that call may change their state. Kitchen filtering errors are swallowed so they
            // cannot block the invoice save.
            try {
                for (OrderDetail orderDetail : orderDetails) {
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        deletedOrderDetails.add(orderDetail);
                    }
                }
                if (!deletedOrderDetails.isEmpty()) {
                    deletedOrderDetailsKitchen = KitchenDateManager.filterCanceledOrderDetails(order, orderDetails);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            SaveOrderDetailResult result = saveOrderDetailNotInsertQueue(orderDetails);
            // Table links, order sync data and kitchen cancel records are written only when the
            // detail save reports success. The invoice save below still goes ahead if it does not.
            if (result != null && result.isResult()) {
                if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
                    SQLiteOrderTabletBL.getInstance().saveDinningTableReference(dinningTableReferenceList, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                }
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
            SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
            saveDeliveryMan(saInvoice);
            List<SAInvoiceDetailBase> expressCashReceiptList = new ArrayList<>();
            List<SAInvoiceDetailBase> deletedList = new ArrayList<>();
            // Express cash rows of this invoice are removed first and collected into
            // expressCashReceiptList. saveSAInvoiceDetail then receives them, so the sync payload
            // can include them.
            deleteExpressCashOfInvoice(saInvoice.getRefID(), expressCashReceiptList);
            saInvoice.setRefreshSAInvoice(false);
            // Lưu hóa đơn
            SAInvoiceCouponBase saInvoiceCouponBase = null;
            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
            // The coupon, vouchers and temporary-data cleanup depend on the invoice base being
            // saved. The sync queue entry below is still added either way, built from whatever
            // saInvoiceBase holds.
            if (saveSAInvoiceBase(saInvoice, saInvoiceBase)) {
                if (saInvoiceCoupon != null) {
                    // Any old coupon row for this invoice is deleted before the new one is saved,
                    // so an edited invoice keeps one coupon.
                    deleteSAInvoiceCouponOldIfExist(saInvoice, saInvoiceCoupon);
                    saInvoiceCouponBase = saveSAInvoiceCoupon(saInvoiceCoupon);
                }
                saveVoucherCard(voucherCard);
                saveVoucherCardDetail(voucherCardDetail);
                deleteTemporaryOfInvoice(saInvoice.getRefID());
            }
            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase,
                    saveSAInvoiceDetail(saInvoiceDetails, expressCashReceiptList, deletedList),
                    saveSAInvoicePayment(saInvoicePayments), saInvoiceCouponBase));
            if (vatSAInvoice != null) {
                // The VAT record is keyed to the invoice's RefID before it is saved, because the
                // caller's object may carry another RefID.
                vatSAInvoice.setRefID(saInvoice.getRefID());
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

    /**
     * Creates a replacement invoice and order from the old ones. The new invoice keeps the old
     * RefNo and RefID as its references and is no longer marked cancelled. It gets a new RefNo,
     * either updateRefNo or the next auto number. On return oldSaInvoice holds the new RefID and
     * RefNo.
     */
    public boolean saveNewInvoiceDataWhenEditOrder(SAInvoice oldSaInvoice, String updateRefNo, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, Order order, SAInvoiceCoupon saInvoiceCoupon, VATSAInvoice vatSAInvoice, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferenceList, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean refNoAddByAutoNo) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // One GMT timestamp is shared by every cloned order detail, invoice detail and payment
            // so they all carry the same RefDate.
            Date refDate = CommonUtils.getCurrentGmtDate();
            Order oldOrder = PaymentBusiness.cloneOrder(order);
            // Deleted order details and inactive invoice details and payments are filtered out, so
            // they are never copied into the new records.
            List<OrderDetail> validatedOrderDetails = OrderDetailHelper.filterDeletedDetails(orderDetails);
            List<SAInvoiceDetail> validatedDetails = OrderDetailHelper.getActiveInvoiceDetails(saInvoiceDetails);
            List<OrderDetail> orderDetailsAdd = PaymentBusiness.cloneOrderDetails(validatedOrderDetails, refDate, oldOrder.getOrderID());
            List<DinningTableReference> clonedDinningTableReference = PaymentBusiness.cloneTableReferences(dinningTableReferenceList, oldOrder.getOrderID());
            MobileOrderHelper.setOrderDinningList(oldOrder, clonedDinningTableReference);
            SAInvoiceBase saInvoiceBase = PaymentBusiness.toSAInvoiceBase(oldSaInvoice);
            saInvoiceBase.setRefNo(updateRefNo);
            saInvoiceBase.setReferenceRefNo(oldSaInvoice.getRefNo());
            saInvoiceBase.setReferenceRefID(oldSaInvoice.getRefID());
            saInvoiceBase.setCancelType(null);
            saInvoiceBase.setCancelInvoice(false);
            String updateRefID = saInvoiceBase.getRefID();
            List<SAInvoiceDetailBase> saInvoiceDetailBases = PaymentBusiness.cloneDetailsToBase(validatedDetails, refDate, updateRefID);
            List<SAInvoicePaymentBase> saInvoicePaymentBases = PaymentBusiness.clonePaymentsToBase(OrderDetailHelper.getActivePayments(saInvoicePayments), refDate, updateRefID);
            // The cloned order is inserted as a new PAID order. It is not flagged as an edited
            // invoice, because it is a fresh record and not an edit of the old one.
            oldOrder.setEditMode(EditMode.ADD.getValue());
            oldOrder.setOrderStatus(OrderStatus.PAID.getValue());
            oldOrder.setEditSAInvoice(false);
            AddOrderBusiness.updateNumberOfPeople(oldOrder, orderDetailsAdd);
            saInvoiceBase.setNumberOfPeople(oldOrder.getNumberOfPeople());
            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, oldOrder);
            List<OrderBase> orderBaseList = new ArrayList<>();
            orderBaseList.add(orderBase);
            success = OrderDB.getInstance().saveData(orderBaseList, false);
            if (success) {
                List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                SQLiteOrderBL.getInstance().updateUsedCount(orderDetailsAdd);
                for (OrderDetail orderDetail : orderDetailsAdd) {
                    OrderDetailBase orderDetailBase = new OrderDetailBase();
                    ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                    orderDetailBase.setEditMode(EditMode.ADD.getValue());
                    orderDetailBaseList.add(orderDetailBase);
                }
                // Each later step runs only if the one before it succeeded. Partial failures still
                // fall through to setTransactionSuccessful, so the method's return value is the
                // only signal to the caller.
                success = OrderDetailDB.getInstance().saveData(orderDetailBaseList, false);
                if (success) {
                    List<DinningTableReferenceBase> dinningTableReferenceBaseList = new ArrayList<>();
                    for (DinningTableReference dinningTableReference : clonedDinningTableReference) {
                        // Links marked DELETE are skipped, and the rest are re-inserted under the
                        // cloned order's ID.
                        if (dinningTableReference.getEditMode() != EditMode.DELETE.getValue()) {
                            DinningTableReferenceBase dinningTableReferenceBase = new DinningTableReferenceBase();
                            ObjectFieldCopier.copyFields(dinningTableReferenceBase, dinningTableReference);
                            dinningTableReferenceBase.setEditMode(EditMode.ADD.getValue());
                            dinningTableReferenceBaseList.add(dinningTableReferenceBase);
                        }
                    }
                    DinningTableReferenceDB.getInstance().saveData(dinningTableReferenceBaseList, false);
                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase)
                            .withDetailList(orderDetailBaseList).build().insertNow();
                }
                saveDeliveryMan(oldSaInvoice);
            }
            saInvoiceBase.setJournalMemo(MyApplication.getInstance().getString(R.string.edit_invoice_content_edit_from, oldSaInvoice.getRefNo()));
            // When the caller's RefNo did not come from auto numbering, the next invoice number is
            // used instead. The auto ID is advanced only after the invoice save succeeds, so a
            // failed save does not use up a number.
            if (!refNoAddByAutoNo) {
                saInvoiceBase.setRefNo(SQLiteOrderBL.getInstance().getInvoiceNo());
            }
            success = saveInvoiceWhenEdit(orderBase.getOrderID(), refDate, saInvoiceBase);
            if (success) {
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
            // The caller's object is pointed at the new invoice even when a save above failed.
            oldSaInvoice.setRefID(updateRefID);
            oldSaInvoice.setRefNo(saInvoiceBase.getRefNo());
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * Variant for restaurants using continuous RefNos. The RefNo comes from detailInvoiceResult,
     * and the invoice, details, payments and order are copied from saInvoiceData as they are,
     * without cloning or active-row filtering. No invoice sync entry or VAT info is written here.
     */
    public boolean saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(SAInvoiceData saInvoiceData,
                                             VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, SAInvoiceResult detailInvoiceResult) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            Date refDate = CommonUtils.getCurrentGmtDate();


            SAInvoice saInvoice = saInvoiceData.getSaInvoice();
            saInvoice.setRefNo(detailInvoiceResult.getRefNo());


            List<SAInvoiceDetail> saInvoiceDetails = saInvoiceData.getSaInvoiceDetails();
            List<SAInvoicePayment> saInvoicePayments = saInvoiceData.getSaInvoicePayments();

            List<SAInvoiceDetailBase> invoiceDetailBases = new ArrayList<>();
            List<SAInvoicePaymentBase> invoicePaymentBases = new ArrayList<>();

            // Null or empty detail and payment lists become empty lists, so the later saveData
            // calls still receive a list.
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

            AddOrderBusiness.updateNumberOfPeople(saInvoiceData.getOrder(), saInvoiceData.getOrderDetails());
            saInvoice.setNumberOfPeople(saInvoiceData.getOrder().getNumberOfPeople());

            OrderBase orderBase = new OrderBase();
            ObjectFieldCopier.copyFields(orderBase, saInvoiceData.getOrder());
            List<OrderBase> orderBaseList = new ArrayList<>();
            orderBaseList.add(orderBase);
            success = OrderDB.getInstance().saveData(orderBaseList, false);
            if (success) {
                List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
                SQLiteOrderBL.getInstance().updateUsedCount(saInvoiceData.getOrderDetails());
                // getOrderDetails is iterated without a null check, so saInvoiceData must supply a
                // non-null list.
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
                saveDeliveryMan(saInvoice);
            }

            // The memo is built from the RefNo just set from detailInvoiceResult, not from the
            // invoice being replaced.
            saInvoice.setJournalMemo(MyApplication.getInstance().getString(R.string.edit_invoice_content_edit_from, saInvoice.getRefNo()));

            SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
            ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);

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
}
