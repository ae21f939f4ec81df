package vn.com.cyretro.qlnh.database.store;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.SAInvoiceEventBuilder;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailTemp;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.sync.SAInvoiceDataBusiness;

public class SQLiteSAInvoiceBL {

    /**
     * Splits a payment from an order inside one transaction. The remaining order is saved first,
     * then the paid order with its invoice, details, payments and coupon. The returned value
     * reflects only the last save attempted. Any exception rolls back the whole transaction and
     * returns false.
     */
    public boolean saveSAInvoiceForPaymentParticularNotInsertQueue(PaymentParticularData mPaymentParticularData, boolean isSkipUpdateAuto) {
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
            // The remaining order is flagged so its invoice is rebuilt. If there is no remaining
            // order, result starts as false, but a later successful save of the paid part
            // overwrites it.
            if (orderCu != null) {
                //nếu đó là order cũ
                orderCu.setRefreshSAInvoice(true);
                orderCu.setEditMode(EditMode.EDIT.getValue());
                result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticularNotInsertQueue(false, oldData);
                if (result) {
                    SAInvoice mSAInvoice = getInstance().getSAInvoiceByOrderID(orderCu.getOrderID());
                    boolean isHasRootOrderSAInvoice = oldData.isRootOrder();
                    if (mSAInvoice != null) {
                        SAInvoiceBase mSAInvoiceBase = new SAInvoiceBase();
                        ObjectFieldCopier.copyFields(mSAInvoiceBase, mSAInvoice);
                        mSAInvoiceBase.setEditMode(EditMode.EDIT.getValue());
                        // The refresh flag on the remaining invoice is taken from whether the
                        // remaining part is the root order.
                        mSAInvoiceBase.setRefreshSAInvoice(isHasRootOrderSAInvoice);
                        List<SAInvoiceBase> list = new ArrayList<>();
                        list.add(mSAInvoiceBase);
                        SAInvoiceDB.getInstance().saveData(list, true);
                    }

                }
            } else {
                result = false;
            }
            if (newData != null) {
                Order orderNew = newData.getOrder();
                if (orderNew != null) {
                    orderNew.setOrderStatus(OrderStatus.PAID.getValue());
                    // A child split is a new record and is added. The root split updates its
                    // existing record.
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
                    // The order-number counter is raised only when the split carries a higher
                    // value, so the counter never moves backwards.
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
                        //lấy ra root ra tạo thêm set delete
                        SAInvoice rootSAInvoice = SQLiteSAInvoiceBL.getInstance()
                                .getSAInvoiceByRefID(newData.getSAInvoice().getRefID());
                        // When the paid part is the root and its stored invoice is marked for
                        // refresh, all of its old detail rows are queued for deletion before the
                        // new details are written.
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
                    // Details, payments and the coupon are saved only after the invoice row itself
                    // saves successfully.
                    result = SAInvoiceDB.getInstance().saveData(newList, false);
                    if (result) {
                        saveSAInvoiceDetailWithInsertQueue(saInvoiceDetailList, detailDeleteList, listDetail, false);
                        saveListSAInvoicePaymentWithInsertQueue(mPaymentList, false);
                        saveSAInvoiceCouponNotInsertQueue(saInvoiceCoupon);
                    }
                }
            }
            // Marked successful even when result is false, so partial writes made before a failed
            // save are committed.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Same split flow as the method above, with three differences: the remaining invoice is also
     * queued for sync, the caller supplies the detail rows to delete, and the voucher card and its
     * detail are saved together with the paid invoice.
     */
    public boolean saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(
            PaymentParticularData mPaymentParticularData,
            List<SAInvoiceDetail> outgoingDeletedDetails,
            VoucherCard voucherCardRequest,
            VoucherCardDetail detailRequest,
            boolean isSkipUpdateAuto) {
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
                        // Here the rows to delete come only from outgoingDeletedDetails. The
                        // stored invoice's refresh flag is not consulted.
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
                    result = SAInvoiceDB.getInstance().saveData(newList, false);
                    if (result) {
                        saveSAInvoiceDetailWithInsertQueue(saInvoiceDetailList, detailDeleteList, listDetail, false);
                        saveListSAInvoicePaymentWithInsertQueue(mPaymentList, false);
                        saveSAInvoiceCouponNotInsertQueue(saInvoiceCoupon);
                        saveVoucherCard(voucherCardRequest);
                        saveVoucherCardDetail(detailRequest);
                    }
                }
            }
            // As in the method above, the transaction is committed whatever result holds, unless
            // an exception is thrown.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Saves an invoice with its details, payments and coupons, updates the linked order's status
     * and sends checkout events. Returns true without writing anything when the invoice's edit
     * mode is NONE. The order lookup and the delivery-man save run before the transaction begins,
     * so they are not rolled back.
     */
    public boolean saveSAInvoiceNotInsertQueue(final SAInvoice invoice,
                                               List<SAInvoiceDetail> details,
                                               List<SAInvoiceDetail> deletedDetails,
                                               List<SAInvoicePayment> payments,
                                               List<SAInvoiceCoupon> coupons,
                                               boolean isSkipUpdateAuto,
                                               PaymentAction paymentAction) {
        boolean result = false;
        try {
            // The order is dereferenced in the PAYMENT and DELIVERY branches and again after the
            // invoice is saved, so an invoice whose order ID has no stored order ends in the catch
            // block and returns false.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            if (paymentAction == PaymentAction.PAYMENT) {
                //refresh order
                AddOrderBusiness.updateOrderForPayment(order);
                invoice.setNumberOfPeople(order.getNumberOfPeople());
            } else if (paymentAction == PaymentAction.DELIVERY) {
                if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue()
                        || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()) {
                    order.setEOrderStatus(OrderStatus.DELIVERING);
                }
            }
            saveDeliveryMan(invoice);
            // The transaction is marked successful only inside the result branch. If the invoice
            // save returns false, everything written after this point is rolled back by
            // endTransaction.
            MSDBManager.getSingleton().database.beginTransaction();
            SAInvoice existedInvoice = getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // The invoice counter advances only for an invoice that is not yet stored, so saving
            // the same RefID a second time does not consume another number.
            if (existedInvoice == null)
            {
                if (!isSkipUpdateAuto) {
                    SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                }
            }
            //for invoice
            if (invoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase invoiceBase = ObjectFieldCopier.copyFields(new SAInvoiceBase(), invoice);
                List<SAInvoiceBase> mInvoiceList = new ArrayList<>();
                mInvoiceList.add(invoiceBase);
                result = SAInvoiceDB.getInstance().saveData(mInvoiceList, false);
                if (result) {
                    List<SAInvoiceDetailBase> mDetailList = new ArrayList<>();
                    List<SAInvoiceDetailBase> mDetailDeleteList = new ArrayList<>();
                    if (deletedDetails != null && !deletedDetails.isEmpty()) {
                        for (SAInvoiceDetail detail : deletedDetails) {
                            detail.setEEditMode(EditMode.DELETE);
                            SAInvoiceDetailBase invoiceDetailBase = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), detail);
                            mDetailDeleteList.add(invoiceDetailBase);
                        }
                    }
                    // details must not be null, because it is iterated without a check. Deleted
                    // details, by contrast, may be null or empty.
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
                    // Kept rows and deleted rows are saved as two separate lists. The kept list is
                    // reused later to build the provisional receipt, so it must not contain the
                    // deletions.
                    SAInvoiceDetailDB.getInstance().saveData(mDetailList, false);
                    SAInvoiceDetailDB.getInstance().saveData(mDetailDeleteList, false);
                    //end list detail
                    //start list payment
                    saveListSAInvoicePaymentWithInsertQueue(payments, false);
                    //end list payment
                    //coupon
                    if (coupons != null && coupons.size() > 0) {
                        saveSAInvoiceCouponNotInsertQueue(coupons);
                    }
                    //end coupon
                    order.setRefreshSAInvoice(false);
                    order.setEEditMode(EditMode.EDIT);
                    // An unpaid dine-in invoice moves the order to REQUEST_PAYMENT. Any other
                    // status except NOT_PAY marks the order PAID, including DEBIT.
                    if (invoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            }
                        }
                    } else {
                        order.setEOrderStatus(OrderStatus.PAID);
                    }
                    // This check always holds, because the edit mode is set to EDIT just above, so
                    // the order row is written on every saved invoice.
                    if (order.getEEditMode() == EditMode.EDIT) {
                        OrderBase base = new OrderBase();
                        ObjectFieldCopier.copyFields(base, order);
                        List<OrderBase> list = new ArrayList<>();
                        list.add(base);
                        if (OrderDB.getInstance().saveData(list, false)) {
                            List<OrderDetail> outgoingOrderDetails = invoice.getOrderDetailRecipesList();
                            if (outgoingOrderDetails != null) {
                                saveOrderDetailNotInsertQueue(outgoingOrderDetails);
                                // Reprint history is stored only when order history storage is on
                                // and the permission check for serving multiple dishes fails.
                                // Details without a history entry are skipped.
                                if (CommonUtils.appSettings.isHasOrderHistoryStorage() && !PermissionManager.getInstance().canServeMultiDish()) {
                                    //Kiểm tra tự động đồng bộ
                                    boolean reBuildReprintHistory = PermissionManager.getInstance().isReprintHistorySynced();
                                    for (OrderDetail orderDetail : outgoingOrderDetails) {
                                        if (orderDetail.getReprintHistoryBase() == null) {
                                            continue;
                                        }
                                        // insert or insertSync is chosen according to whether
                                        // reprint history is marked as synced.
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
                            EnumEventType.EnumOrderEventType enumOrderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            // Draft, provisional receipt and delivery actions all produce a
                            // SaveTemporary order event. Otherwise a DEBIT status produces
                            // Checkout_Debit, and anything else produces Checkout_Paid.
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
                    switch (paymentAction) {
                        case PRINT_PROVISIONAL_RECEIPT:
                            SAInvoiceTemporary invoiceTemporary
                                    = OrderConverter.toSAInvoiceTemporary(invoice, 1);
                            List<SAInvoiceDetailTemp> detailTemps = OrderConverter.toSAInvoiceDetailTemps(mDetailList);
                            // Each provisional print is stored as a new temporary row with its
                            // times value set to the previous count plus one. For example, a third
                            // print of the same RefID is stored with times equal to 3.
                            invoiceTemporary.setTimes(getSAInvoiceTemporaryTimes(invoice.getRefID()) + 1);
                            invoiceTemporary.setInvoiceDetail(GsonHelper.getDefaultGson().toJson(detailTemps));
                            SAInvoiceTemporaryBase temporaryBase = new SAInvoiceTemporaryBase();
                            ObjectFieldCopier.copyFields(temporaryBase, invoiceTemporary);
                            temporaryBase.setEditMode(EditMode.ADD.getValue());
                            SAInvoiceTemporaryDB.getInstance().saveData(temporaryBase);
                            break;
                        default:
                    }
                    EnumEventType.EnumOrderEventType enumCheckoutEventType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    // Unlike the order event above, the invoice event treats
                    // PRINT_PROVISIONAL_RECEIPT as a checkout, so it yields Checkout_Paid or
                    // Checkout_Debit rather than SaveTemporary.
                    if (paymentAction == PaymentAction.SAVE_DRAFF
                            || paymentAction == PaymentAction.DELIVERY) {
                        enumCheckoutEventType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    } else if (invoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                        enumCheckoutEventType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    SAInvoiceEventBuilder.create()
                            .withSAInvoiceData(invoice)
                            .withSAInvoiceDetails(details)
                            .withSAInvoicePayments(payments)
                            .withOrderReference(order)
                            .withEventType(enumCheckoutEventType)
                            .withEmployee(AppController.currentEmployee)
                            .send4();
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            } else {
                result = true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }



}
