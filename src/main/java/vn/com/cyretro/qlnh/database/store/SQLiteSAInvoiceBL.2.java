package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.enums.ConnectionState2;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.SAInvoiceEventBuilder;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoicePaymentDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceTemporaryDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceTemporaryBase;
import vn.com.cyretro.qlnh.object.CancelInvoiceReason;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceTemporary;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.sync.SAInvoiceDataBusiness;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

public class SQLiteSAInvoiceBL {

    private final IDAL baseDao;

    public List<SAInvoice> getAllSAInvoiceNotPayment(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceNotPayment", params, SAInvoice.class);
    }

    public List<CancelReason> getAllCancelReason(String branchID) {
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
        List<String> params = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllReason", params, Reason.class);
    }

    public List<CancelInvoiceReason> getAllCancelInvoiceReason(String branchID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_GetAllCancelInvoiceReason", params, CancelInvoiceReason.class);
    }

    public List<SAInvoice> getAllSAInvoiceByByShiftRecordForPhone(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        return baseDao.excuteDataTable(StoreConfig.GetAllSAInvoiceByByShiftRecordForPhone, params, SAInvoice.class);
    }

    public List<SAInvoice> getAllSAInvoiceByByStartTimeForPhone(String startTime, String endTime) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(startTime);
        params.add(endTime);
        return baseDao.excuteDataTable(StoreConfig.GetAllSAInvoiceByByStartTimeForPhone, params, SAInvoice.class);
    }

    public List<SAInvoiceDetail> getAllSAInvoiceDetailByShiftRecordID(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceDetailByShiftRecordID", params, SAInvoiceDetail.class);
    }

    public List<Card> getAllCard() throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        List<Card> lstCard = baseDao.excuteDataTable("dbo.Proc_GetAllCard", params, Card.class);
        List<Integer> lstCheckCard = new ArrayList<>();
        // Techcombank cards are hidden unless the connection state is CONNECTED. Vietinbank cards
        // are hidden unless that bank is in use.
        if (PermissionManager.getInstance().getTechcombankStatus() != ConnectionState2.CONNECTED.getValue()) {
            lstCheckCard.add(CardType2.TECHCOMBANK.getValue());
        }
        if (!PermissionManager.getInstance().isVietinBankUsed()) {
            lstCheckCard.add(CardType2.VIETINBANK.getValue());
        }
        if (!lstCheckCard.isEmpty()) {
            // The loop stops at the first card whose icon is in the hidden list, so at most one
            // card is removed.
            for (int i = 0; i < lstCard.size(); i++) {
                Card card = lstCard.get(i);
                if (lstCheckCard.contains(card.getIcon())) {
                    lstCard.remove(i);
                    break;
                }
            }
        }
        return lstCard;
    }

    public List<CommonPickList> GetAllCommomPickList() {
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
        List<String> params = new ArrayList<>();
        params.add(orderID);
        // The scalar result is treated as a row count. Any value above zero means an invoice
        // exists for the order.
        int count = (int) baseDao.excuteScalar("dbo.CheckExistsSAInvoiceByOrderID", params, null);
        return count > 0;
    }

    public List<SAInvoice> GetAllSAInvoiceByShiftRecordID(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceByShiftRecordID", params, SAInvoice.class);
    }

    public boolean deleteSAInvoiceByMaxEndTime(Date maxEndTime) {
        // The cutoff is sent as text in yyyy-MM-dd HH:mm:ss form.
        String maxEndTimeStr = DateUtils2.formatDate(maxEndTime, "yyyy-MM-dd HH:mm:ss");
        List<String> lstParam = new ArrayList<>();
        lstParam.add(maxEndTimeStr);
        // The result of the delete is not checked, and this method always returns true.
        baseDao.excuteNonQuery("dbo.DeleteAllSAInvoiceByMaxTime", lstParam);
        return true;
    }

    public List<SAInvoice> getAllSAInvoiceToCancel(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        return baseDao.excuteDataTable("dbo.Proc_GetAllSAInvoiceToCancel", params, SAInvoice.class);
    }

    public List<ReportShiftDetail> GetReportShiftDetailByReturnDepositCash(String shiftRecordID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(shiftRecordID);
        params.add(CommonUtils.getCachedUserId());
        List<ReportShiftDetail> listDepositTransaction = baseDao.excuteDataTable("dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash", params, ReportShiftDetail.class);
        // Returns null rather than an empty list when there are no rows, so callers must check for
        // null.
        if (listDepositTransaction == null || listDepositTransaction.isEmpty()) {
            return null;
        }
        return listDepositTransaction;
    }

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

    /**
     * Builds one print group for each parent detail row. Any other row is used only as a child of
     * its parent. Returns null for a null or empty list.
     */
    public List<PrintOrderDetailGroup> createPrintOrderDetail(List<OrderDetail> details, boolean isPrintBillGroup2) {
        if (details == null || details.isEmpty()) {
            return null;
        }

        List<PrintOrderDetailGroup> listAllPrintOrdersDetailGroup = new ArrayList<>();

        for (OrderDetail orderDetail : details) {
            if (!orderDetail.isParent()) {
                continue;
            }

            String description = orderDetail.getDescription();

            PrintOrderDetailGroup printOrderDetailGroup = new PrintOrderDetailGroup();

            List<OrderDetail> listChildOfOrderDetail = getListChildByOrderDetail(details, orderDetail);

            printOrderDetailGroup.setOrderDetail(orderDetail);

            // A parent with no children gets a group with no label and no child list.
            if (listChildOfOrderDetail == null || listChildOfOrderDetail.isEmpty()) {
                listAllPrintOrdersDetailGroup.add(printOrderDetailGroup);
                continue;
            }

            // Combo and dish-by-material parents keep their children as a list. Every other parent
            // has its children folded into a single text label.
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
                    // Children without an addition ID are left out of the label entirely.
                    if (TextUtils.isEmpty(childOfOrderDetail.getInventoryItemAdditionID()))
                        continue;
                    // A child that is a menu item or has a non-zero amount goes into listAccount.
                    // Only a non-menu child with a zero amount goes into listItem.
                    boolean isItemType = !(!childOfOrderDetail.isMenu() && childOfOrderDetail.getAmount() == 0);
                    if (isItemType) {
                        listAccount.add(childOfOrderDetail);
                    } else {
                        listItem.add(childOfOrderDetail);
                    }
                }

                if (!listItem.isEmpty()) {
                    // The description comes first, followed by the item names separated by commas.
                    // For example, description "less ice" with items A and B gives "+ less ice, A,
                    // B". With no description the result is "+ A, B".
                    for (int i = 0; i < listItem.size(); i++) {
                        OrderDetail item = listItem.get(i);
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
                    if (!TextUtils.isEmpty(description)) {
                        label
                                .append("+ ")
                                .append(description);
                    }
                }

                if (!listAccount.isEmpty()) {
                    // Each listAccount child goes on its own line, showing its quantity per unit
                    // of the parent. For example, a child quantity of 4 on a parent quantity of 2
                    // with unit "cup" prints "+ 2 <name>/cup".
                    for (int i = 0; i < listAccount.size(); i++) {
                        OrderDetail account = listAccount.get(i);
                        if (!TextUtils.isEmpty(label.toString())) {
                            label
                                    .append("\n")
                                    .append("+ ")
                                    .append(String.format("%s %s/%s",
                                            CommonUtils.formatQuantity(PreciseNumber.divide2(account.getQuantity(), orderDetail.getQuantity()).getValue()),
                                            account.getItemName(),
                                            orderDetail.getUnitName()));
                        } else {
                            label
                                    .append("+ ")
                                    .append(String.format("%s %s/%s",
                                            CommonUtils.formatQuantity(PreciseNumber.divide2(account.getQuantity(), orderDetail.getQuantity()).getValue()),
                                            account.getItemName(),
                                            orderDetail.getUnitName()));
                        }
                    }
                }
                printOrderDetailGroup.setLabel(label.toString());
            } else {
                printOrderDetailGroup.setOrderDetailList(listChildOfOrderDetail);
            }

            listAllPrintOrdersDetailGroup.add(printOrderDetailGroup);
        }

        // The groups are sorted only after every parent has been processed.
        sortListDetail(listAllPrintOrdersDetailGroup);

        return listAllPrintOrdersDetailGroup;
    }

    public ShiftRecord GetShiftRecordByStartTime(String startTime) throws UnsupportedEncodingException {
        // When there is no current shift, an empty string is passed as the shift ID.
        ShiftRecord shiftRecord = getCurrentShiftRecord();
        String shiftRecordID = "";
        if (shiftRecord != null) {
            shiftRecordID = shiftRecord.getShiftRecordID();
        }
        List<String> params = new ArrayList<>();
        params.add(startTime);
        UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
        Log.d("user", userInfo.getEmployeeID());
        params.add(DetailHelper.getCommonParam().getUserID());
        params.add(shiftRecordID);
        List<ShiftRecord> lstShiftRecord = baseDao.excuteDataTable("dbo.Proc_GetShiftRecord_ByStartTime", params, ShiftRecord.class);
        if (lstShiftRecord == null || lstShiftRecord.isEmpty()) {
            return null;
        }
        // Only the first matching shift record is returned. Null means no match.
        return lstShiftRecord.get(0);
    }

    /**
     * Runs cancelSAInvoice inside a database transaction. The transaction is marked successful
     * whenever no exception is thrown, even when cancelSAInvoice returns false.
     */
    public boolean cancelSAInvoiceWithTransaction(final SAInvoice saInvoice) {
        boolean isSucceed = false;
        try {
            long startTime = Calendar.getInstance().getTimeInMillis();

            MSDBManager.getSingleton().database.beginTransaction();
            isSucceed = cancelSAInvoice(saInvoice);
            long endTime = Calendar.getInstance().getTimeInMillis();

            ToastUtils.showLossToast(endTime - startTime);

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            // This sits in finally so the transaction is always ended, including after an
            // exception.
            MSDBManager.getSingleton().endTransaction();
        }

        return isSucceed;
    }

    public boolean editSAInvoice(SAInvoice saInvoice) {
        boolean isSucceed = true;

        saInvoice.setEditMode(EditMode.EDIT.getValue());

        long startTime = Calendar.getInstance().getTimeInMillis();

        try {
            // Everything from here to setTransactionSuccessful shares one transaction. If an
            // exception is thrown, the transaction is never marked successful, and the method
            // returns false.
            MSDBManager.getSingleton().database.beginTransaction();
            // Lấy danh sách chứng từ liên quan

            List<SAInvoicePayment> saInvoicePayments = getSAInvoicePaymentByRefID(saInvoice.getRefID());
            // When no payment list comes back, nothing below runs. The invoice is left untouched
            // apart from its edit mode.
            if (saInvoicePayments != null) {
                double totalVoucherAmount = 0d;
                List<SAInvoicePaymentBase> lstDeleteSAInvoiceTemporaryBase = new ArrayList<>();
                // Voucher payments are kept and summed into TotalVoucherAmount. Every other
                // payment type is copied into a base object marked DELETE so the save removes it.
                // For example, a 100 voucher plus a 400 cash payment keeps the voucher, sets
                // TotalVoucherAmount to 100 and deletes the cash payment.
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

                if (!lstDeleteSAInvoiceTemporaryBase.isEmpty()) {
                    // isSucceed keeps its starting value of true when there are no non-voucher
                    // payments. That lets the temporary-row and detail steps still run.
                    isSucceed = SAInvoicePaymentDB.getInstance().saveData(lstDeleteSAInvoiceTemporaryBase);
                }

                // nếu xóa các payment thành công thì xóa tiếp các temp
                if (isSucceed) {
                    // Temporary rows are deleted only after the payment deletions succeed. Each
                    // later step is likewise gated on the isSucceed result of the step before it.
                    List<SAInvoiceTemporary> saInvoiceTemporarys = getSAInvoiceTemporaryByRefID(saInvoice.getRefID());
                    if (saInvoiceTemporarys != null && !saInvoiceTemporarys.isEmpty()) {
                        List<SAInvoiceTemporaryBase> lstSaInvoiceTemporaryBase = new ArrayList<>();
                        for (SAInvoiceTemporary saInvoiceTemporary : saInvoiceTemporarys) {
                            SAInvoiceTemporaryBase saInvoiceTemporaryBase = new SAInvoiceTemporaryBase();
                            ObjectFieldCopier.copyFields(saInvoiceTemporaryBase, saInvoiceTemporary);
                            lstSaInvoiceTemporaryBase.add(saInvoiceTemporaryBase);
                        }
                        isSucceed = SAInvoiceTemporaryDB.getInstance().delete(lstSaInvoiceTemporaryBase);
                    }
                }

                List<SAInvoiceDetailBase> lstBaseDetailBase = new ArrayList<>();

                List<SAInvoiceDetail> saInvoiceDetailList = getSAInvoiceDetailByRefID(saInvoice.getRefID());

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
                            saInvoice.setAmount(saInvoice.getAmount() - saInvoiceDetail.getAmount());
                            saInvoice.setSaleAmount(saInvoice.getSaleAmount() - saInvoiceDetail.getAmount());
                            saInvoice.setTotalItemAmount(saInvoice.getTotalItemAmount() - saInvoiceDetail.getAmount());
                            saInvoice.setTotalAmount(saInvoice.getTotalAmount() - saInvoiceDetail.getAmount());
                        } else {
                            // Every remaining detail is saved in EDIT mode. Both groups go into
                            // lstBaseDetailBase so the sync data carries the deletions and the
                            // edits together.
                            saInvoiceDetailBase.setEditMode(EditMode.EDIT.getValue());
                            saInvoiceDetailBases.add(saInvoiceDetailBase);
                        }
                    }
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

                if (isSucceed) {
                    // nếu sửa lại hóa đơn thì lấy lại đơn hàng trước rồi gán lên luôn

                    order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
                    if (order != null) {
                        order.setRequestCheckoutTime(CommonUtils.getCurrentGmtDate());
                        // Dine-in orders return to REQUEST_PAYMENT. Every other order type returns
                        // to WAIT_DELIVERY.
                        if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                        } else {
                            order.setEOrderStatus(OrderStatus.WAIT_DELIVERY);
                        }
                        order.setEditMode(EditMode.EDIT.getValue());
                        OrderBase orderBase = new OrderBase();
                        ObjectFieldCopier.copyFields(orderBase, order);
                        // Order sync data is queued only when the order save reports success.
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
                    saInvoice.setDiscountAmount(PreciseNumber.subtract2(
                            saInvoice.getDiscountAmount(), saInvoice.getOtherPromotionAmount()).getValue());
                    saInvoice.setOtherPromotionAmount(0);

                    // TotalAmount is rebuilt as item amount + VAT + service + delivery −
                    // promotion. For example, 450 + 45 + 20 + 0 − 15 gives 500.
                    saInvoice.setTotalAmount(PreciseNumber.add2(saInvoice.getTotalItemAmount(),
                            saInvoice.getVATAmount())
                            .addValue(saInvoice.getServiceAmount())
                            .addValue(saInvoice.getDeliveryAmount())
                            .subtractValue(saInvoice.getPromotionAmount()).getValue());

                    // The voucher amount is taken off and clamped at zero first. The deposit is
                    // subtracted after that without a clamp, so the result can go negative at this
                    // point.
                    saInvoice.setRemainAmount(Math.max(PreciseNumber.subtract2(
                            saInvoice.getTotalAmount(),
                            saInvoice.getTotalVoucherAmount()).getValue(), 0.0D));

                    saInvoice.setRemainAmount((PreciseNumber.subtract2(
                            saInvoice.getRemainAmount(),
                            saInvoice.getDepositAmount())).getValue());

                    saInvoice.setEPaymentStatus(PaymentStatus.NOT_PAY);

                    // A negative remainder becomes change owed. For example, total 500, voucher
                    // 100 and deposit 450 give 400 − 450 = −50, so ReturnAmount becomes 50 and
                    // RemainAmount becomes 0.
                    if (saInvoice.getRemainAmount() <= 0) {
                        saInvoice.setReturnAmount(-saInvoice.getRemainAmount());
                        saInvoice.setRemainAmount(0);
                    }

                    // The order event is sent only when an order was found and every step so far
                    // has succeeded.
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
                    ObjectFieldCopier.copyFields(saInvoiceBase, saInvoice);
                    isSucceed = SAInvoiceDB.getInstance().saveData(saInvoiceBase);

                    // The invoice, its detail rows and the deleted payments are queued for sync
                    // together in a single record.
                    SAInvoiceDataBusiness.insertSAInvoiceDataToSyncQueue(SAInvoiceDataBusiness.createSAInvoiceDataSyncData(
                            saInvoiceBase, lstBaseDetailBase, lstDeleteSAInvoiceTemporaryBase, null));

                    if (isSucceed) {
                        // When no order was loaded, a bare Order holding only the invoice's
                        // OrderID is built so the invoice event still carries an order reference.
                        if (order == null) {
                            order = new Order();
                            order.setOrderID(saInvoice.getOrderID());
                        }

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
}
