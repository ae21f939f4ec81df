package vn.com.cyretro.qlnh.database.store;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ToastUtils;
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
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnh.mobile.db.SAVATInfoDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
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
import vn.com.cyretro.qlnh.sync.SAInvoiceDataBusiness;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class SQLiteSAInvoiceBL {

    /**
     * Saves a quick-service invoice and its related rows in one transaction and queues them for
     * sync. It returns false on any exception, and the finally block ends the transaction.
     */
    public boolean saveSAInvoiceQS(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, SAInvoiceCoupon saInvoiceCoupon, List<SAInvoicePayment> saInvoicePaymentList, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean isDiffRefCheck) {
        try {
            saInvoice.setRefreshSAInvoice(false);
            saveDeliveryMan(saInvoice);
            MSDBManager.getSingleton().database.beginTransaction();
            boolean result = false;
            // The lookup runs inside the transaction before the save. Only a reference ID that is
            // not stored yet advances the auto invoice number, and isDiffRefCheck suppresses that
            // advance.
            SAInvoice sAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoice.getRefID());
            if (sAInvoice == null && !isDiffRefCheck) {
                SQLiteOrderBL.getInstance().updateAutoIDInvoice();
            }
            saInvoice.setRefDate(CommonUtils.getCurrentGmtDate());
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            // With edit mode NONE nothing is written, yet the transaction is still committed and
            // true is returned.
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase sAInvoicetDTO = ObjectFieldCopier.copyFields(new SAInvoiceBase(), saInvoice);
                result = SAInvoiceDB.getInstance().saveData(sAInvoicetDTO);
                if (result) {//Update hóa đơn thành công
                    SAInvoiceCouponBase sAInvoiceCouponDTO = null;
                    if (saInvoiceCoupon != null) {
                        // An older coupon is deleted before the new one is saved, so the invoice
                        // keeps a single coupon.
                        deleteSAInvoiceCouponOldIfExist(saInvoice, saInvoiceCoupon);
                        sAInvoiceCouponDTO = saveSAInvoiceCoupon(saInvoiceCoupon);
                    }

                    // The order is loaded by ID and dereferenced without a null check. A missing
                    // order throws, and the method returns false.
                    Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    List<SAInvoiceDetailBase> dtoDetailList = saveListSAInvoiceDetail(saInvoiceDetailList);
                    List<SAInvoicePaymentBase> dtoPaymentList = saveListSAInvoicePayment(saInvoicePaymentList);
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);
                    SyncDataCreator.SyncData syncData = SAInvoiceDataBusiness.createSAInvoiceDataSyncData(sAInvoicetDTO, dtoDetailList, dtoPaymentList, sAInvoiceCouponDTO);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(syncData);
                    order.setEEditMode(EditMode.EDIT);
                    // An unpaid dine-in invoice moves the order to REQUEST_PAYMENT. Any other
                    // payment status marks it PAID, and unpaid takeaway keeps its status.
                    if (saInvoice.getEPaymentStatus() == PaymentStatus.NOT_PAY) {
                        if (saInvoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            }
                        }
                    } else {
                        order.setEOrderStatus(OrderStatus.PAID);
                    }

                    // This check always holds, because the edit mode is set to EDIT just above.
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
            // Reached even when the invoice save returned false, so whatever was written before
            // that point is committed.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Writes a negative offset invoice together with a new copy of its order, details and table
     * links. Every row is forced to ADD mode. Each step runs only if the previous one succeeded,
     * and the transaction is committed even when result is false.
     */
    public boolean saveSAInvoiceWhenBuildNegativeInvoice(Order order, List<OrderDetail> orderDetailList, List<DinningTableReference> dinningTableReferenceList, SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon, VATSAInvoice vATSAInvoice, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, boolean addToSyncQueue) {
        boolean result = false;
        SAInvoiceBase sAInvoicetDTO = null;
        SAInvoiceCouponBase sAInvoiceCouponDTO = null;
        try {
            OrderBase orderDTO = new OrderBase();
            List<OrderDetailBase> orderDetailDTOList = new ArrayList<>();
            MSDBManager.getSingleton().database.beginTransaction();
            // With no order, result stays false, so none of the later steps run.
            if (order != null) {
                ObjectFieldCopier.copyFields(orderDTO, order);
                orderDTO.setEditMode(EditMode.ADD.getValue());
                List<OrderBase> orderBases = new ArrayList<>();
                orderBases.add(orderDTO);
                result = OrderDB.getInstance().saveData(orderBases, false);
            }
            if (result) {
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    for (OrderDetail orderDetail : orderDetailList) {
                        OrderDetailBase orderDetailBase = new OrderDetailBase();
                        ObjectFieldCopier.copyFields(orderDetailBase, orderDetail);
                        orderDetailBase.setEditMode(EditMode.ADD.getValue());
                        orderDetailDTOList.add(orderDetailBase);
                    }
                    // An empty or null detail list leaves result true from the order save.
                    result = OrderDetailDB.getInstance().saveData(orderDetailDTOList, false);
                }
            }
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
                // Order sync data is queued even when the table reference save failed, because it
                // sits outside that result check.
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
                    sAInvoicetDTO = new SAInvoiceBase();
                    ObjectFieldCopier.copyFields(sAInvoicetDTO, saInvoice);

                    // Hóa đơn bù trừ âm, không tạo thành hóa đơn huỷ
                    sAInvoicetDTO.setCancelType(null);
                    sAInvoicetDTO.setEditMode(EditMode.ADD.getValue());
                    result = SAInvoiceDB.getInstance().saveData(sAInvoicetDTO);
                }
            }

            // When saInvoice is null, details, payments and vouchers are skipped, but result stays
            // true and the order rows are committed.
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
                    result = SAInvoiceDetailDB.getInstance().saveData(dtosaInvoiceDetail);
                }
                //</editor-fold>
                //<editor-fold defaultstate="collapsed" desc="Lưu thông tin thanh toán của hóa đơn">
                List<SAInvoicePaymentBase> dtosaInvoicePayment = new ArrayList<>();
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
                    if (saInvoiceCoupon != null) {
                        sAInvoiceCouponDTO = new SAInvoiceCouponBase();
                        ObjectFieldCopier.copyFields(sAInvoiceCouponDTO, saInvoiceCoupon);

                        sAInvoiceCouponDTO.setEditMode(EditMode.ADD.getValue());
                        result = SAInvoiceCouponDB.getInstance().saveData(sAInvoiceCouponDTO);
                    }
                    if (vATSAInvoice != null) {
                        // VAT info is keyed to the invoice reference ID. Its result overwrites the
                        // coupon result, so a failed coupon save can be masked by a successful VAT
                        // save.
                        SAVATInfoBase sAVATInfoDTO = PaymentBusiness.createVatInfo(vATSAInvoice, saInvoice.getRefID());
                        result = SAVATInfoDB.getInstance().saveData(sAVATInfoDTO);
                    }
                }
                if (result) {
                    result = saveVoucherCard(voucherCard);
                }
                if (result) {
                    result = saveVoucherCardDetail(voucherCardDetail);
                }
                // Invoice sync is queued only when every step succeeded and the caller asked for
                // it.
                if (result && addToSyncQueue) {
                    SyncDataCreator.SyncData inSyncData = SAInvoiceDataBusiness.createSAInvoiceDataSyncData(sAInvoicetDTO, dtosaInvoiceDetail, dtosaInvoicePayment, sAInvoiceCouponDTO);
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(inSyncData);
                }
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        // Reached only after an exception, and returns whatever result held when the exception was
        // thrown.
        return result;
    }

    /**
     * Saves an invoice for an order with continuous reference numbering, together with its
     * details, payments, coupon and voucher, then updates the order and raises events. It returns
     * false when an exception is thrown. Rows are written through the non-queue variants, so sync
     * goes through the events built below.
     */
    public boolean saveSAInvoiceWithRestaurantUsingRefNoContinuous(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, List<SAInvoiceDetail> deletedList, List<SAInvoicePayment> saInvoicePaymentList, SAInvoiceCoupon saInvoiceCoupon, VoucherCard voucherCard, VoucherCardDetail voucherCardDetail, PaymentAction paymentAction) {
        boolean result = false;
        long startTime = Calendar.getInstance().getTimeInMillis();
        try {
            // The order is read before the transaction starts. If no order matches, the later
            // order.set calls throw, and the catch returns false.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            saInvoice.setRefreshSAInvoice(false);
            saveDeliveryMan(saInvoice);
            MSDBManager.getSingleton().database.beginTransaction();
            saInvoice.setDeviceID(CommonUtils.getAndroidId());
            // For a payment the order is prepared first, so the invoice takes the head count from
            // the prepared order rather than the value it held before.
            if (paymentAction == PaymentAction.PAYMENT) {
                AddOrderBusiness.prepareOrderForPayment(order);
                saInvoice.setNumberOfPeople(order.getNumberOfPeople());
            }
            result = true;
            // When the invoice edit mode is NONE the method returns true without committing,
            // because setTransactionSuccessful is only reached inside the successful save branch.
            if (saInvoice.getEEditMode() != EditMode.NONE) {
                SAInvoiceBase sAInvoicetDTO = ObjectFieldCopier.copyFields(new SAInvoiceBase(), saInvoice);
                List<SAInvoiceBase> needToSyncInvoiceList = new ArrayList<>();
                needToSyncInvoiceList.add(sAInvoicetDTO);
                result = SAInvoiceDB.getInstance().saveData(needToSyncInvoiceList, false);
                if (result) {//Update hóa đơn thành công
                    List<SAInvoiceDetailBase> dtoDetailList = new ArrayList<>();
                    List<SAInvoiceDetailBase> removedDetailList = new ArrayList<>();
                    //<editor-fold defaultstate="collapsed" desc="Update delete">
                    if (deletedList != null && !deletedList.isEmpty()) {
                        for (SAInvoiceDetail saInvoiceDetail : deletedList) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            SAInvoiceDetailBase dtoDetail = ObjectFieldCopier.copyFields(new SAInvoiceDetailBase(), saInvoiceDetail);
                            removedDetailList.add(dtoDetail);
                        }
                    }
                    //</editor-fold>
                    //<editor-fold defaultstate="collapsed" desc="Lưu thông tin chi tiết của hóa đơn">
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                        // A detail that comes in as NONE is promoted to EDIT so it is always
                        // written. Because of this, the NONE case in the switch below can no
                        // longer match.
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
                    // The results of both detail saves are ignored. A failed detail write still
                    // lets the invoice and the order commit.
                    SAInvoiceDetailDB.getInstance().saveData(dtoDetailList, false);
                    SAInvoiceDetailDB.getInstance().saveData(removedDetailList, false);
                    List<SAInvoiceDetailBase> syncDetailList = new ArrayList<>();
                    syncDetailList.addAll(dtoDetailList);
                    syncDetailList.addAll(removedDetailList);
                    //</editor-fold>
                    saveListSAInvoicePaymentWithInsertQueue(saInvoicePaymentList, false);
                    if (saInvoiceCoupon != null) {
                        deleteSAInvoiceCouponOldIfExist(saInvoice, saInvoiceCoupon);
                        saveSAInvoiceCouponNotInsertQueue(saInvoiceCoupon);
                    }
                    saveVoucherCard(voucherCard);
                    saveVoucherCardDetail(voucherCardDetail);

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
                        // Unlike saveSAInvoiceQS, this call passes true as the second argument to
                        // OrderDB.saveData.
                        boolean resultOfOrderData = OrderDB.getInstance().saveData(needToSyncOrderList, true);
                        if (resultOfOrderData) {
                            List<OrderDetail> orderDetailRecipesList = saInvoice.getOrderDetailRecipesList();
                            if (orderDetailRecipesList != null) {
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
                                    // Reprint history is stored only when order history storage is
                                    // on and multi-dish serving is not permitted. The sync
                                    // permission then chooses between insert and insertSync.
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
                            // The order event type falls back to Checkout_Paid. Draft and
                            // provisional print both map to SaveTemporary, and debit is checked
                            // only after those two. The invoice event below treats only SAVE_DRAFF
                            // as temporary.
                            EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Paid;
                            if (paymentAction == PaymentAction.SAVE_DRAFF || paymentAction == PaymentAction.PRINT_PROVISIONAL_RECEIPT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_SaveTemporary;
                            } else if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                                orderEventType = EnumEventType.EnumOrderEventType.SAInvoice_Checkout_Debit;
                            }
                            OrderEventBuilder.create()
                                    .setOrder(orderBase)
                                    .setSync(true)
                                    .setNotify(true)
                                    .setSAInvoice(saInvoice)
                                    .setEventType(orderEventType)
                                    .setEmployee(AppController.currentEmployee)
                                    .build();
                        }
                    }

                    // Lưu hóa đơn tạm khi in phiếu tạm tính
                    switch (paymentAction) {
                        case PRINT_PROVISIONAL_RECEIPT:
                            SAInvoiceTemporary saInvoiceTemporary = OrderConverter.toSAInvoiceTemporary(saInvoice, 1);
                            List<SAInvoiceDetailTemp> detailTemps = OrderConverter.toSAInvoiceDetailTemps(dtoDetailList);
                            // The snapshot counter continues from the stored count for this
                            // reference. For example, 2 earlier prints give times = 3.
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

                    EnumEventType.EnumOrderEventType orderEventType = EnumEventType.EnumOrderEventType.Checkout_Paid;
                    if (paymentAction == PaymentAction.SAVE_DRAFF) {
                        orderEventType = EnumEventType.EnumOrderEventType.SaveTemporary;
                    } else if (saInvoice.getEPaymentStatus() == PaymentStatus.DEBIT) {
                        orderEventType = EnumEventType.EnumOrderEventType.Checkout_Debit;
                    }
                    SAInvoiceEventBuilder.create()
                            .setSAInvoice(saInvoice)
                            .setDetailList(saInvoiceDetailList)
                            .setPaymentList(saInvoicePaymentList)
                            .setOrder(order)
                            .setEventType(orderEventType)
                            .setEmployee(AppController.currentEmployee)
                            .build();
                    // The transaction is marked successful only here. A false invoice save skips
                    // this call, so endTransaction in finally rolls back every write made inside
                    // the transaction.
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            }
            // The elapsed time in milliseconds is reported whether or not the save succeeded, as
            // long as no exception was thrown.
            ToastUtils.showLossToast(Calendar.getInstance().getTimeInMillis() - startTime);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Stamps the reference ID on the VAT info and then delegates with false as the second
     * argument.
     */
    public void saveSAVATInfo(String refID, VATSAInvoice vATSAInvoice) {
        vATSAInvoice.setRefID(refID);
        saveSAVATInfo(vATSAInvoice, false);
    }
}
