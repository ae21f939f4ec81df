package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.WeighItemBuilder;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentAction;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.SAInvoiceEventBuilder;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.ReasonDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReasonBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailTemp;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.sync.SAInvoiceDataBusiness;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class SQLiteSAInvoiceBL {

    public boolean saveReason(Reason reason) {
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
        boolean result = false;
        long startTime = Calendar.getInstance().getTimeInMillis();
        try {
            Order orderData;
            if (order != null)
                orderData = order;
            else orderData = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            // Pricing is recalculated and the head count copied only for actions that produce a
            // payment or a receipt; other actions save the invoice with the order values as they
            // stand.
            if (paymentAction == PaymentAction.PAYMENT || paymentAction == PaymentAction.SAVE_DRAFF || paymentAction == PaymentAction.PRINT_PROVISIONAL_RECEIPT) {
                AddOrderBusiness.refreshOrderPricing(orderData);
                saInvoice.setNumberOfPeople(orderData.getNumberOfPeople());
            }


            saInvoice.setRefreshSAInvoice(false);

            saveDeliveryMan(saInvoice);

            // Bắt đầu một transaction
            MSDBManager.getSingleton().database.beginTransaction();

            // Read inside the transaction; a null result means this is a new invoice, which is the
            // only case where the invoice AutoID counter is advanced.
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            // isSkipUpdateAutoID lets a caller that already advanced the counter avoid
            // incrementing it a second time for the same invoice.
            if (oldInvoice == null && !isSkipUpdateAutoID) {
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();
            }

            saInvoice.setDeviceID(CommonUtils.getAndroidId());

            // An invoice in NONE edit mode is not written at all; the method reports success
            // without opening any of the detail, payment or order writes.
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                saInvoiceBase = ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
                result = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                if (result) {
                    List<SAInvoiceDetailBase> entitylst = new ArrayList<>();
                    List<SAInvoiceDetailBase> deletedDetails = new ArrayList<>();
                    // When the stored invoice is flagged for refresh, all its existing detail rows
                    // are queued for deletion before the new list is written, so lines removed
                    // from the order do not remain on the invoice.
                    if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                        List<SAInvoiceDetail> oldDetails = getSAInvoiceDetailByRefID(saInvoice.getRefID());
                        if (oldDetails != null && !oldDetails.isEmpty()) {
                            for (SAInvoiceDetail oldDetail : oldDetails) {
                                oldDetail.setEEditMode(EditMode.DELETE);
                                deletedDetails.add(ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), oldDetail));
                            }
                        }
                    }
                    int sortOrder = 0;
                    for (SAInvoiceDetail invoiceDetail : lstSAInvoiceDetail) {
                        // Line amount is price times quantity through PreciseNumber, e.g. price
                        // 15000 and quantity 2.5 give 37500, which avoids binary floating point
                        // rounding.
                        PreciseNumber preciseQuantity = PreciseNumber.multiply2(invoiceDetail.getOutwardPrice(), invoiceDetail.getQuantity());
                        invoiceDetail.setOutwardAmount(preciseQuantity.getValue());
                        // Sort order is renumbered from 1 in list order on every save, so it
                        // always follows the current position in lstSAInvoiceDetail.
                        invoiceDetail.setSortOrder(++sortOrder);

                        // Unchanged lines are promoted to EDIT so they are written again with the
                        // recalculated amount and sort order; this also means the NONE branch
                        // below is never reached.
                        if (invoiceDetail.getEEditMode() == EditMode.NONE) {
                            invoiceDetail.setEEditMode(EditMode.EDIT);
                        }
                        SAInvoiceDetailBase invoiceDetailBase = new SAInvoiceDetailBase();
                        invoiceDetailBase = ObjectFieldCopier.copyFields(invoiceDetailBase, invoiceDetail);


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

                    // Kept and deleted lines are saved in separate calls, and allDetails joins
                    // both so the sync payload carries the deletions as well.
                    SAInvoiceDetailDB.getInstance().saveData(entitylst);
                    SAInvoiceDetailDB.getInstance().saveData(deletedDetails);
                    List<SAInvoiceDetailBase> allDetails = new ArrayList<>();
                    allDetails.addAll(entitylst);
                    allDetails.addAll(deletedDetails);

                    // Payments already stored for this invoice are cleared before the new list is
                    // saved, so repeated saves do not pile up payment rows.
                    checkOldInvoicePaymentToDelete(saInvoice.getRefID());
                    List<SAInvoicePaymentBase> invoicePaymentBaseList = saveListSAInvoicePayment(lstSAInvoicePayment);
                    SAInvoiceCouponBase invoiceCouponBase = null;
                    // A coupon is written only when it carries no promotion id or the invoice is
                    // still unpaid; a promotion coupon on a paid or debit invoice is left as
                    // stored.
                    if (invoiceCoupon != null && (TextUtils.isEmpty(invoiceCoupon.getPromotionCukCukId()) || saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY)) {
                        checkSAInvoiceCouponExist(saInvoice.getRefID(), invoiceCoupon);
                        invoiceCouponBase = saveSAInvoiceCoupon(invoiceCoupon);
                    }

                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);

                    if (!isSkipCreateSyncQueue)
                        SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, allDetails, invoicePaymentBaseList, invoiceCouponBase));


                    if (vatsaInvoice != null) {
                        vatsaInvoice.setRefID(saInvoice.getRefID());
                        vatsaInvoice.setRefNo(saInvoice.getRefNo());
                        saveSAVATInfo(vatsaInvoice, false);
                        saveTaxCodeInfo(vatsaInvoice, saInvoice.getCustomerID());
                    }

                    //update order status
                    orderData.setRefreshSAInvoice(false);
                    orderData.setEEditMode(EditMode.EDIT);
                    orderData.setHasSAInvoiceTemp(true);
                    OrderStatus orderStatusBeforeChanged = orderData.getEOrderStatus();
                    // An unpaid invoice moves only at-restaurant orders to REQUEST_PAYMENT; any
                    // other payment status marks the order PAID whatever its type.
                    if (saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        //update trạng thái
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT && orderData.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                            orderData.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        }
                    } else {
                        orderData.setEOrderStatus(OrderStatus.PAID);
                    }
                    OrderStatus orderStatusChanged = orderData.getEOrderStatus();

                    // Always true here because the edit mode is set to EDIT just above.
                    if (orderData.getEEditMode() == EditMode.EDIT) {
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, orderData);
                        List<OrderBase> lstItem = new ArrayList<>();
                        lstItem.add(orderBase);
                        boolean resultSaveOrder = OrderDB.getInstance().saveData(lstItem, false);

                        if (resultSaveOrder) {

                            List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
                            // Without recipe details, only the final order status is queued for
                            // sync and no pre-change entry is made.
                            if (orderDetails != null) {
                                SaveOrderDetailResult orderDetailResult = saveOrderDetailNotInsertQueue(orderDetails);

                                if (orderDetailResult != null && orderDetailResult.isResult()) {
                                    List<OrderDetailBase> detailBaseList = orderDetailResult.getDetailSavedList();
                                    if (detailBaseList != null) {
                                        for (OrderDetailBase detailEntity : detailBaseList) {
                                            OrderDetailDB.getInstance().updatePrintCheckOrderStatus(detailEntity);
                                        }
                                    }

                                    orderBase.setOrderStatus(orderStatusBeforeChanged.getValue());
                                    // The order is queued for sync twice: first with the status it
                                    // had before this save plus the saved and deleted details,
                                    // then with the final status and no details, so the receiver
                                    // sees both the detail changes under the old status and the
                                    // status change.
                                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList(detailBaseList, orderDetailResult.getDetailDeletedSavedList()).build().insertNow();
                                    // luu 1 lan nữa la trạng thái cuối cùng
                                    orderBase.setOrderStatus(orderStatusChanged.getValue());
                                    new SyncDataCreator.SyncDataBuilder().setSyncGroupName("OrderData").set(orderBase).withDetailList().build().insertNow();
                                }

                                // Reprint history is kept only when history storage is enabled and
                                // the staff cannot serve multiple dishes; it is written straight
                                // to the table when that history is synced online, and otherwise
                                // through the sync path.
                                if (orderDetailResult != null && CommonUtils.appSettings.isHasOrderHistoryStorage() && !PermissionManager.getInstance().canServeMultiDish()) {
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
                            // SAVE_DRAFF and PRINT_PROVISIONAL_RECEIPT count as a temporary save;
                            // any other action gives a debit or paid checkout event depending on
                            // the payment status.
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
                        List<WeighItem> weighItems = WeighItemBuilder.buildWeighItems(WeighItemBuilder.OrderAction.PAYMENT_ORDER, orderData, null);
                        if (weighItems != null && weighItems.size() > 0) {
                            SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                        }
                    }

                    //lưu hóa đơn tạm khi in tạm tính
                    switch (paymentAction) {
                        case PRINT_PROVISIONAL_RECEIPT:
                            SAInvoiceTemporary invoiceTemporary = OrderConverter.toSAInvoiceTemporary(saInvoice, 1);
                            List<SAInvoiceDetailTemp> lstTemp = OrderConverter.toSAInvoiceDetailTemps(entitylst);
                            // Each provisional print adds a new temporary invoice row whose Times
                            // is the current count for this RefID plus one, e.g. the third print
                            // stores 3.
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
                    // Unlike the order event above, here only SAVE_DRAFF counts as temporary, so a
                    // provisional receipt print sends a checkout event.
                    EnumOrderEventType orderEventType = EnumOrderEventType.Checkout_Paid;
                    if (paymentAction == PaymentAction.SAVE_DRAFF) {
                        orderEventType = EnumOrderEventType.SaveTemporary;
                    } else {

                        if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                            orderEventType = EnumOrderEventType.Checkout_Debit;
                        }
                    }
                    SAInvoiceEventBuilder.create()
                            .withSAInvoiceData(saInvoice)
                            .withSAInvoiceDetails(lstSAInvoiceDetail)
                            .withSAInvoicePayments(lstSAInvoicePayment)
                            .withOrderReference(orderData)
                            .withEventType(orderEventType)
                            .withEmployee(AppController.currentEmployee).send4();


                    // Only reached when the invoice row was saved; if SAInvoiceDB.saveData returns
                    // false, the transaction ends unmarked and every earlier write in it is rolled
                    // back, while the method still returns false.
                    MSDBManager.getSingleton()
                            .database
                            .setTransactionSuccessful();
                } // end if result
            } else {
                result = true;
            }

            // The time is measured only when no exception is thrown and includes the whole save,
            // including the commit preparation.
            long endTime = Calendar.getInstance().getTimeInMillis();
            long timeLoss = endTime - startTime;
            ToastUtils.showLossToast(timeLoss);
        } catch (Exception ex) {
            result = false;
            CommonUtils.logException(ex);
        } finally {
            // Runs on every path, including early exits and exceptions; if
            // setTransactionSuccessful was not reached, all writes made since beginTransaction are
            // rolled back.
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Saves a split payment in one transaction: the remaining order keeps its invoice flagged for
     * refresh, and the paid part is saved as a PAID invoice.
     */
    public boolean saveSAInvoiceForPaymentParticular(PaymentParticularData particularData, boolean isSkipUpdateAutoID, boolean isCreateSyncQueue) {
        boolean result = false;
        try {
            // Bắt đầu một transaction
            MSDBManager.getSingleton().database.beginTransaction();
            PaymentParticularWrapper remainWrapper = particularData.getRemainOrder();
            PaymentParticularWrapper paymentWrapper = particularData.getPaymentOrder();
            if (remainWrapper != null) {
                Order orderRemaining = remainWrapper.getOrder();
                if (orderRemaining != null) {
                    orderRemaining.setRefreshSAInvoice(true);
                    orderRemaining.setEditMode(EditMode.EDIT.getValue());

                    boolean isRootOrder = remainWrapper.isRootOrder();
                    result = SQLiteOrderBL.getInstance().saveOrderForPaymentParticular(false, remainWrapper);
                    if (result) {
                        SAInvoice saInvoiceRemaining = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderRemaining.getOrderID());
                        if (saInvoiceRemaining != null) {
                            SAInvoiceBase invoiceBase = new SAInvoiceBase();
                            ObjectFieldCopier.copyFields(invoiceBase, saInvoiceRemaining);
                            invoiceBase.setEditMode(EditMode.EDIT.getValue());
                            // Only a remaining order that is the root has its invoice flagged for
                            // refresh, so the next full save rebuilds that invoice's details.
                            invoiceBase.setRefreshSAInvoice(isRootOrder);
                            SAInvoiceDB.getInstance().saveData(invoiceBase);
                            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(invoiceBase, null, null, null));
                        }
                    }
                } else {
                    // A remainder wrapper with no order sets the result to false, but a payment
                    // wrapper that follows can still overwrite it.
                    result = false;
                }
            }
            if (paymentWrapper != null) {

                Order orderPayment = paymentWrapper.getOrder();
                if (orderPayment != null) {
                    orderPayment.setOrderStatus(OrderStatus.PAID.getValue());
                    // A paid part split off from the root is a new order row (ADD); if the paid
                    // part is the root itself, the existing row is updated.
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
                    // The order-number counter only moves forward, to the split's AutoID value, so
                    // numbers issued later do not collide with it.
                    if (autoIDOrder != null && autoIDOrder.getValue() < paymentWrapper.getAutoIDValue()) {
                        SQLiteOrderBL.getInstance().updateAutoIDByOrderNo(paymentWrapper.getAutoIDValue());
                    }
                    SAInvoice saInvoice = paymentWrapper.getSAInvoice();

                    List<SAInvoiceDetail> lstSAInvoiceDetail = paymentWrapper.getSAInvoiceDetailList();
                    List<SAInvoicePayment> lstSAInvoicePayment = paymentWrapper.getSAInvoicePaymentList();
                    SAInvoiceCoupon invoiceCoupon = paymentWrapper.getSAInvoiceCoupon();
                    List<SAInvoiceDetailBase> entitylst = new ArrayList<>();
                    List<SAInvoiceDetailBase> deletedDetails = new ArrayList<>();
                    // Old details are deleted only for the root order, because a split-off order
                    // has no earlier invoice lines.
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

                    saInvoice.setRefreshSAInvoice(false);
                    saInvoice.setDeviceID(CommonUtils.getAndroidId());
                    saInvoice.setEPaymentStatus(PaymentStatus.PAID);
                    // The refund date is reset to now and the status forced to PAID, whatever the
                    // wrapper held.
                    saInvoice.setRefDate(new Date());
                    if (!isSkipUpdateAutoID) {
                        SQLiteOrderBL.getInstance().updateAutoIDInvoice();
                    }

                    SAInvoiceBase saInvoiceBase = new SAInvoiceBase();
                    ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);

                    result = SAInvoiceDB.getInstance().saveData(saInvoiceBase);
                    if (result) {

                        List<SAInvoiceDetailBase> invoiceDetailBaseList = saveSAInvoiceDetail(lstSAInvoiceDetail, deletedDetails, entitylst);
                        List<SAInvoicePaymentBase> invoicePaymentBaseList = saveListSAInvoicePayment(lstSAInvoicePayment);
                        SAInvoiceCouponBase invoiceCouponBase = saveSAInvoiceCoupon(invoiceCoupon);

                        if (isCreateSyncQueue)
                            SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(saInvoiceBase, invoiceDetailBaseList, invoicePaymentBaseList, invoiceCouponBase));
                    }
                }
            }


            // Commits even when result is false or an exception path was not reached, so writes
            // that succeeded before a failed step are kept; the return value is the only sign of
            // partial failure.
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


}
