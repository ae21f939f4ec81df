package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceEditCancelDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceEditCancelBase;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceEditCancelDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

public class SQLiteSAInvoiceEditCancelBL {
    private static SQLiteSAInvoiceEditCancelBL INSTANCE;
    private IDAL baseDao;

    private SQLiteSAInvoiceEditCancelBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteSAInvoiceEditCancelBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSAInvoiceEditCancelBL();
        }
        return INSTANCE;
    }

    /**
     * Hiệu chỉnh đơn hàng
     * <p>
     *
     * @param invoiceBeforeEdit          trạng thái trước khi hiệu chỉnh của SAInvoice (trường hợp 4k)
     * @param invoiceAfterEdit           trạng thái sau khi hiệu chỉnh của SAInvoice (trường hợp 4k)
     * @param saInvoiceDetailBeforeEdit  chi tiết hóa đơn trước khi sửa, có editmode (trường hợp 4k)
     * @param saInvoiceDetailAfterEdit   chi tiết hóa đơn sau khi sửa (trường hợp 4k)
     * @param paymentBeforeEdit          thanh toán trước khi sửa (trường hợp 4k)
     * @param paymentAfterEdit           thanh toán sau khi sửa (trường hợp 4k)
     */
    public void saveSAInvoiceEditCancel(SAInvoice invoiceBeforeEdit, SAInvoice invoiceAfterEdit, List<SAInvoiceDetail> saInvoiceDetailBeforeEdit, List<SAInvoiceDetail> saInvoiceDetailAfterEdit, List<SAInvoicePayment> paymentBeforeEdit, List<SAInvoicePayment> paymentAfterEdit) {
        try {
            // Nothing is recorded when there is no after-edit invoice or detail list, or when the
            // national setting is Germany. A null invoiceBeforeEdit passes this check and fails
            // later, inside the catch.
            if (saInvoiceDetailAfterEdit == null || invoiceAfterEdit == null || PermissionManager.getNational() == NationalLocale.GERMANY) {
                return;
            }
            // Round-tripping the before-edit invoice through JSON copies every field with a
            // matching name into the log record, so writes to the record never touch the caller's
            // invoice.
            SAInvoiceEditCancelBase saInvoiceEditCancelBase = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoiceBeforeEdit), SAInvoiceEditCancelBase.class);
            // The detail diff is stored as one JSON string rather than as separate rows.
            saInvoiceEditCancelBase.setInvoiceDetailDifferent(GsonHelper.getDefaultGson().toJson(buidListDetail(saInvoiceDetailBeforeEdit, saInvoiceDetailAfterEdit)));
            saInvoiceEditCancelBase.setTableList(invoiceBeforeEdit.getTableName());
            saInvoiceEditCancelBase.setSAInvoiceEditCancelID(CommonUtils.generateUuid());
            saInvoiceEditCancelBase.setRefDate(invoiceBeforeEdit.getRefDate());
            saInvoiceEditCancelBase.setCancelDate(new Date());
            saInvoiceEditCancelBase.setCustomerTel(invoiceBeforeEdit.getTel());
            // The customer phone after the edit falls back to the invoice's Tel field when
            // CustomerTel is empty, so the EC value is never blank just because only one of the
            // two fields was filled.
            saInvoiceEditCancelBase.setECCustomerTel(TextUtils.isEmpty(invoiceAfterEdit.getCustomerTel()) ? invoiceAfterEdit.getTel() : invoiceAfterEdit.getCustomerTel());
            saInvoiceEditCancelBase.setCancelBy(CommonUtils.getCachedUserFullName());
            saInvoiceEditCancelBase.setCancelReason(AppConstants.invoiceEditCancelReason);
            // An admin is recorded as their own manager. Any other role records the configured
            // invoiceEditManagerID instead.
            if (AppController.currentRole == UserRole2.ADMIN) {
                saInvoiceEditCancelBase.setEmployeeManagerID(CommonUtils.getCachedUserId());
            } else {
                saInvoiceEditCancelBase.setEmployeeManagerID(AppConstants.invoiceEditManagerID);
            }
            saInvoiceEditCancelBase.setECAddPoint(invoiceAfterEdit.getAddPoint());
            saInvoiceEditCancelBase.setECAmount(invoiceAfterEdit.getAmount());
            saInvoiceEditCancelBase.setECCustomerID(invoiceAfterEdit.getCustomerID());
            saInvoiceEditCancelBase.setECCustomerName(invoiceAfterEdit.getCustomerName());
            saInvoiceEditCancelBase.setECDeliveryTaxRate(invoiceAfterEdit.getDeliveryTaxRate());
            saInvoiceEditCancelBase.setECDiscountAmount(invoiceAfterEdit.getDiscountAmount());
            // Despite its name, this flag is true when the add-point value stayed the same across
            // the edit, not when points were added.
            saInvoiceEditCancelBase.setECIsAddPoint(invoiceAfterEdit.getAddPoint() == invoiceBeforeEdit.getAddPoint());
            saInvoiceEditCancelBase.setECIsApplyServiceFeeWhenRequire(invoiceAfterEdit.isApplyServiceFeeWhenRequire());
            saInvoiceEditCancelBase.setECIsApplyTaxWhenRequire(invoiceAfterEdit.isApplyTaxWhenRequire());
            saInvoiceEditCancelBase.setECJournalMemo(invoiceAfterEdit.getJournalMemo());
            saInvoiceEditCancelBase.setECMemberCard(invoiceAfterEdit.getMemberCard());
            saInvoiceEditCancelBase.setECNumberOfPeople(invoiceAfterEdit.getNumberOfPeople());
            saInvoiceEditCancelBase.setECOtherPromotionAmount(invoiceAfterEdit.getOtherPromotionAmount());
            saInvoiceEditCancelBase.setECPromotionAmount(invoiceAfterEdit.getPromotionAmount());
            saInvoiceEditCancelBase.setECPromotionID(invoiceAfterEdit.getPromotionID());
            saInvoiceEditCancelBase.setECPromotionItemsAmount(invoiceAfterEdit.getPromotionItemsAmount());
            saInvoiceEditCancelBase.setECPromotionName(invoiceAfterEdit.getPromotionName());
            saInvoiceEditCancelBase.setECVATRate(invoiceAfterEdit.getVATRate());
            saInvoiceEditCancelBase.setECVATAmount(invoiceAfterEdit.getVATAmount());
            saInvoiceEditCancelBase.setECUsedPoint(invoiceAfterEdit.getUsedPoint());
            saInvoiceEditCancelBase.setECTotalItemAmountAfterTax(invoiceAfterEdit.getTotalItemAmountAfterTax());
            saInvoiceEditCancelBase.setECTotalAmount(invoiceAfterEdit.getTotalAmount());
            saInvoiceEditCancelBase.setECTipAmount(invoiceAfterEdit.getTipAmount());
            saInvoiceEditCancelBase.setECTableList(invoiceAfterEdit.getTableName());
            saInvoiceEditCancelBase.setECServiceTaxRate(invoiceAfterEdit.getServiceTaxRate());
            saInvoiceEditCancelBase.setECServiceRate(invoiceAfterEdit.getServiceRate());
            saInvoiceEditCancelBase.setECServiceAmount(invoiceAfterEdit.getServiceAmount());
            saInvoiceEditCancelBase.setECSaleAmount(invoiceAfterEdit.getSaleAmount());
            saInvoiceEditCancelBase.setECRoundingAmount(invoiceAfterEdit.getRoundingAmount());
            saInvoiceEditCancelBase.setECReturnAmount(invoiceAfterEdit.getReturnAmount());
            saInvoiceEditCancelBase.setECRemainAmount(invoiceAfterEdit.getRemainAmount());
            saInvoiceEditCancelBase.setECReceiveAmount(invoiceAfterEdit.getReceiveAmount());
            saInvoiceEditCancelBase.setECPromotionRate(invoiceAfterEdit.getPromotionRate());
            saInvoiceEditCancelBase.setVoucherAmount(invoiceBeforeEdit.getTotalVoucherAmount());
            saInvoiceEditCancelBase.setECVoucherAmount(invoiceAfterEdit.getTotalVoucherAmount());
            saInvoiceEditCancelBase.setECDepositAmount(invoiceAfterEdit.getDepositAmount());
            saInvoiceEditCancelBase.setECDeliveryAmount(invoiceAfterEdit.getDeliveryAmount());
            // Each payment total is computed twice, from the before and after lists, so the record
            // keeps both sides of every payment type.
            saInvoiceEditCancelBase.setCashAmount(buildAmountPayment(paymentBeforeEdit, PaymentType.CASH));
            saInvoiceEditCancelBase.setECCashAmount(buildAmountPayment(paymentAfterEdit, PaymentType.CASH));
            saInvoiceEditCancelBase.setCardAmount(buildAmountPayment(paymentBeforeEdit, PaymentType.CARD));
            saInvoiceEditCancelBase.setECCardAmount(buildAmountPayment(paymentAfterEdit, PaymentType.CARD));
            saInvoiceEditCancelBase.setUsedPointAmount(buildAmountPayment(paymentBeforeEdit, PaymentType.MEMBERSHIP));
            saInvoiceEditCancelBase.setECUsedPointAmount(buildAmountPayment(paymentAfterEdit, PaymentType.MEMBERSHIP));
            saInvoiceEditCancelBase.setDebitAmount(buildAmountPayment(paymentBeforeEdit, PaymentType.DEBIT));
            saInvoiceEditCancelBase.setECDebitAmount(buildAmountPayment(paymentAfterEdit, PaymentType.DEBIT));
            // The log record is always saved as a new row, and every call creates a fresh ID.
            saInvoiceEditCancelBase.setEditMode(EditMode.ADD.getValue());
            SAInvoiceEditCancelDB.getInstance().saveData(saInvoiceEditCancelBase);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sums the amounts of one payment type, skipping payments marked for deletion. A null or empty
     * list gives 0. Example: cash 100 and 50, plus a deleted cash row of 30, gives 150.
     */
    private double buildAmountPayment(List<SAInvoicePayment> listPayment, PaymentType paymentType) {
        double amount = 0;
        if (listPayment != null && !listPayment.isEmpty()) {
            for (SAInvoicePayment payment : listPayment) {
                if (payment.getPaymentType() == paymentType.getValue() && payment.getEditMode() != EditMode.DELETE.getValue()) {
                    amount += payment.getAmount();
                }
            }
        }
        return amount;
    }

    /**
     * Only the first after-edit detail's edit mode picks the branch. If it is ADD, the whole list
     * is treated as item mapping and the diff is built from the before-edit list alone.
     */
    @NonNull
    private List<SAInvoiceEditCancelDetail> buidListDetail(List<SAInvoiceDetail> saInvoiceDetailBeforeEdit, List<SAInvoiceDetail> saInvoiceDetailAfterEdit) {
        //khai báo và khởi tạo danh sách chi tiết sau khi hiệu chỉnh
        List<SAInvoiceEditCancelDetail> listDetail = new ArrayList<>();
        //kiểm không tìm được detail sau sửa thì trả về danh sách rỗng
        if (saInvoiceDetailAfterEdit == null || saInvoiceDetailAfterEdit.isEmpty()) {
            // Returns an empty list, never null, so the JSON written by the caller is an empty
            // array.
            return listDetail;
        }
        //nếu editmode là add kèm theo dữ liệu thì trường hợp thêm theo mặt hàng
        if (saInvoiceDetailAfterEdit.get(0).getEditMode() == EditMode.ADD.getValue()) {
            buildListDetailWithSelectInventoryItem(saInvoiceDetailBeforeEdit, listDetail);
        } else {
            buildListDetailNotSelectInventoryItem(saInvoiceDetailBeforeEdit, saInvoiceDetailAfterEdit, listDetail);
        }
        return listDetail;
    }

    /**
     * Dựng danh sách chi tiết hiệu chỉnh khi không chọn mặt hàng
     *
     * @param saInvoiceDetailBeforeEdit
     * @param saInvoiceDetailAfterEdit
     * @param listDetail
     */
    private void buildListDetailNotSelectInventoryItem(List<SAInvoiceDetail> saInvoiceDetailBeforeEdit, List<SAInvoiceDetail> saInvoiceDetailAfterEdit, List<SAInvoiceEditCancelDetail> listDetail) {
        // Walks the after-edit rows and matches each one to a before-edit row by RefDetailID.
        // Before-edit rows with no match produce no entry.
        for (SAInvoiceDetail it : saInvoiceDetailAfterEdit) {
            SAInvoiceDetail saInvoiceDetailFinded = findItemByRefDetailId(saInvoiceDetailBeforeEdit, it.getRefDetailID());
            if (saInvoiceDetailFinded != null) { //trường hợp có trong chi tiết trước khi chỉnh sửa
                //cast json sang object để ko bị trường hợp sửa object sẽ ảnh hưởng đến input
                SAInvoiceEditCancelDetail saInvoiceEditCancelDetailAfterEdit = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(saInvoiceDetailFinded), SAInvoiceEditCancelDetail.class);
                //kiểm tra bản ghi có bị sửa không
                if (it.getEditMode() == EditMode.EDIT.getValue()) {
                    // Rows not marked EDIT keep only their before-edit values, with their EC
                    // fields left at defaults.
                    buildAfter(saInvoiceEditCancelDetailAfterEdit, it);
                }
                //đưa bản ghi sau khi sửa vào danh sách
                listDetail.add(saInvoiceEditCancelDetailAfterEdit);
            } else { //trường hợp ko tìm thấy detail này trong danh sách trước khi sửa
                //đưa bản ghi sau khi sửa vào danh sách
                listDetail.add(buildAddNewItem(it));
            }
        }
    }

    /**
     * Hàm tạo mới bản ghi
     *
     * @param saInvoiceDetail
     * @return bản ghi sau khi chỉnh sửa
     */
    @NonNull
    private SAInvoiceEditCancelDetail buildAddNewItem(SAInvoiceDetail saInvoiceDetail) {
        SAInvoiceEditCancelDetail saInvoiceEditCancelDetail = new SAInvoiceEditCancelDetail();
        buildAfter(saInvoiceEditCancelDetail, saInvoiceDetail);
        saInvoiceEditCancelDetail.setRefDetailID(saInvoiceDetail.getRefDetailID());
        saInvoiceEditCancelDetail.setRefDetailType(saInvoiceDetail.getRefDetailType());
        saInvoiceEditCancelDetail.setItemName(saInvoiceDetail.getItemName());
        saInvoiceEditCancelDetail.setItemID(saInvoiceDetail.getItemID());
        return saInvoiceEditCancelDetail;
    }

    /**
     * Hàm cập nhật giá trị sau khi sửa
     *
     * @param saInvoiceEditCancelDetail
     * @param saInvoiceDetail
     */
    private void buildAfter(SAInvoiceEditCancelDetail saInvoiceEditCancelDetail, SAInvoiceDetail saInvoiceDetail) {
        saInvoiceEditCancelDetail.setECAmount(saInvoiceDetail.getAmount());
        // Check-in and check-out are stamped with the time the log is built, not taken from the
        // detail.
        saInvoiceEditCancelDetail.setECCheckIn(new Date());
        saInvoiceEditCancelDetail.setECCheckOut(new Date());
        saInvoiceEditCancelDetail.setECDescription(saInvoiceDetail.getDescription());
        saInvoiceEditCancelDetail.setECInventoryItemAdditionID(saInvoiceDetail.getInventoryItemAdditionID());
        saInvoiceEditCancelDetail.setECIsTakeAwayItem(saInvoiceDetail.isTakeAwayItem());
        saInvoiceEditCancelDetail.setECListChildDetail(saInvoiceDetail.getListChildDetail());
        saInvoiceEditCancelDetail.setECParentID(saInvoiceDetail.getParentID());
        saInvoiceEditCancelDetail.setECPreTaxAmount(saInvoiceDetail.getPreTaxAmount());
        saInvoiceEditCancelDetail.setECPromotionRate(saInvoiceDetail.getPromotionRate());
        saInvoiceEditCancelDetail.setECPromotionType(saInvoiceDetail.getPromotionType());
        saInvoiceEditCancelDetail.setECQuantity(saInvoiceDetail.getQuantity());
        saInvoiceEditCancelDetail.setECReturnQuantity(saInvoiceDetail.getReturnQuantity());
        saInvoiceEditCancelDetail.setECTaxAmount(saInvoiceDetail.getTaxAmount());
        saInvoiceEditCancelDetail.setECTaxRate(saInvoiceDetail.getTaxRate());
        saInvoiceEditCancelDetail.setECUnitPrice(saInvoiceDetail.getUnitPrice());
    }

    /**
     * Dựng danh sách chi tiết hiệu chỉnh khi có chọn mặt hàng
     *
     * @param saInvoiceDetailBeforeEdit
     * @param listDetail
     */
    private void buildListDetailWithSelectInventoryItem(List<SAInvoiceDetail> saInvoiceDetailBeforeEdit, List<SAInvoiceEditCancelDetail> listDetail) {
        //danh sách sau khi chọn mặt hàng
        List<SAInvoiceDetail> listAdd = new ArrayList<>();

        //danh sách data ở gốc
        List<SAInvoiceDetail> listDataOriginalEditCancel = new ArrayList<>();
        // This method expects a non-null before-edit list. A null list throws here and is caught
        // by the caller, so no log row is saved.
        for (SAInvoiceDetail it : saInvoiceDetailBeforeEdit) {
            //nếu là trạng thái đang map với mặt hàng
            if (it.getEditMode() == EditMode.ADD.getValue()) {
                listAdd.add(it);
            } else {
                //nếu là data gốc
                listDataOriginalEditCancel.add(it);
            }
        }
        //lặp danh sách đang map với mặt hàng
        for (SAInvoiceDetail it : listAdd) {
            // Rows with an OrderDetailID are linked to an original row. Rows without one are
            // always logged as new items.
            String orderDetailID = it.getOrderDetailID();
            if (!TextUtils.isEmpty(orderDetailID)) {
                //tìm trong item
                SAInvoiceDetail saInvoiceDetailFinded = findItemByOrderDetailID(listDataOriginalEditCancel, orderDetailID);
                //tìm thấy thì bổ sung cập nhật lại thông tin sau khi map mặt hàng
                if (saInvoiceDetailFinded == null) {
                    //ko tìm thấy thì đưa bản ghi mới vào
                    listDetail.add(buildAddNewItem(it));
                } else {
                    //bản ghi có tồn tại, đưa dữ liệu trước khi sửa vào
                    SAInvoiceEditCancelDetail saInvoiceEditCancelDetailAfterEdit = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(saInvoiceDetailFinded), SAInvoiceEditCancelDetail.class);
                    //cập nhật giá trị sau khi sửa
                    buildAfter(saInvoiceEditCancelDetailAfterEdit, it);
                    // The entry keeps the original's before-edit values but takes the identity of
                    // the mapped row.
                    saInvoiceEditCancelDetailAfterEdit.setRefDetailID(it.getRefDetailID());
                    saInvoiceEditCancelDetailAfterEdit.setRefDetailType(it.getRefDetailType());
                    saInvoiceEditCancelDetailAfterEdit.setItemName(it.getItemName());
                    saInvoiceEditCancelDetailAfterEdit.setItemID(it.getItemID());
                    listDetail.add(saInvoiceEditCancelDetailAfterEdit);
                    //tìm tiếp xem có chỉnh sửa detail con ko
                    //Key map dữ liệu là chiposDetailID gốc nè
                    List<SAInvoiceDetail> listChildDetailDeleted = findChildDeleted(listDataOriginalEditCancel, saInvoiceDetailFinded.getRefDetailID());
                    if (!listChildDetailDeleted.isEmpty()) { //nếu có trường hợp sửa detail con thì đưa vào
                        for (SAInvoiceDetail sAInvoiceDetail : listChildDetailDeleted) {
                            SAInvoiceEditCancelDetail saInvoiceEditCancelDetailAfterEditChild = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(sAInvoiceDetail), SAInvoiceEditCancelDetail.class);
                            saInvoiceEditCancelDetailAfterEditChild.setParentID(it.getRefDetailID()); //thằng con phải lấy parentID mới
                            listDetail.add(saInvoiceEditCancelDetailAfterEditChild);
                        }
                    }
                }
            } else {
                listDetail.add(buildAddNewItem(it));//thêm detail mới vào
            }
        }
        //lặp data ở gốc
        for (SAInvoiceDetail it : listDataOriginalEditCancel) {
            // Original rows with no OrderDetailID are never logged in this branch.
            if (!TextUtils.isEmpty(it.getOrderDetailID())) {
                //kiểm tra lại xem trong listAdd có tồn tại ko
                //nếu ko tồn tại thì đưa bản ghi gốc vào
                if (findItemByOrderDetailID(listAdd, it.getOrderDetailID()) == null) {
                    //trường hợp bản ghi gốc có tồn tại thì phải xem xem nó có bị sửa detail con ko
                    listDetail.add(GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(it), SAInvoiceEditCancelDetail.class));
                    //tìm trong bổ sung,
                    List<SAInvoiceDetail> listChildDetailDeleted = findChildDeleted(listDataOriginalEditCancel, it.getRefDetailID());
                    if (!listChildDetailDeleted.isEmpty()) {
                        for (SAInvoiceDetail sAInvoiceDetail : listChildDetailDeleted) {
                            listDetail.add(GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(sAInvoiceDetail), SAInvoiceEditCancelDetail.class));
                        }
                    }
                }
            }
        }
    }

    /**
     * tìm trạng thái trước khi sửa ở trường hợp có chọn mặt hàng
     *
     * @param saInvoiceDetailBeforeEdit
     * @param parentID                  là id của item cha
     * @return
     */
    private List<SAInvoiceDetail> findChildDeleted(List<SAInvoiceDetail> saInvoiceDetailBeforeEdit, String parentID) {
        //kiểm tra nếu list null hoặc item cha null thì trả về default list
        if (saInvoiceDetailBeforeEdit == null || saInvoiceDetailBeforeEdit.isEmpty() || TextUtils.isEmpty(parentID)) {
            return new ArrayList<>();
        }
        List<SAInvoiceDetail> list = new ArrayList<>();
        for (SAInvoiceDetail sAInvoiceDetail : saInvoiceDetailBeforeEdit) {
            //nếu tìm thấy parent id khớp thì đưa vào list
            if (TextUtils.equals(sAInvoiceDetail.getParentID(), parentID)) {
                list.add(sAInvoiceDetail);
            }
        }
        return list;
    }

    /**
     * hàm tìm detail
     *
     * @param saInvoiceDetailList
     * @param chiPOSDetailID
     * @return
     */
    private SAInvoiceDetail findItemByRefDetailId(List<SAInvoiceDetail> saInvoiceDetailList, String chiPOSDetailID) {
        // Returns the first match only. If RefDetailIDs are duplicated, later rows are ignored.
        if (saInvoiceDetailList == null || saInvoiceDetailList.isEmpty() || TextUtils.isEmpty(chiPOSDetailID)) {
            return null;
        }
        for (SAInvoiceDetail sAInvoiceDetail : saInvoiceDetailList) {
            if (TextUtils.equals(sAInvoiceDetail.getRefDetailID(), chiPOSDetailID)) {
                return sAInvoiceDetail;
            }
        }
        return null;
    }

    /**
     * tìm detail theo OrderDetailID
     *
     * @param saInvoiceDetailList
     * @param chiPOSDetailMapID
     * @return
     */
    private SAInvoiceDetail findItemByOrderDetailID(List<SAInvoiceDetail> saInvoiceDetailList, String chiPOSDetailMapID) {
        if (saInvoiceDetailList == null || saInvoiceDetailList.isEmpty() || TextUtils.isEmpty(chiPOSDetailMapID)) {
            return null;
        }
        for (SAInvoiceDetail sAInvoiceDetail : saInvoiceDetailList) {
            if (TextUtils.equals(sAInvoiceDetail.getOrderDetailID(), chiPOSDetailMapID)) {
                return sAInvoiceDetail;
            }
        }
        return null;
    }

    /**
     * Unlike the other finders, this calls equals on getRefDetailID directly, so a row with a null
     * RefDetailID throws.
     */
    private SAInvoiceDetail findParentDetailByParentID(List<SAInvoiceDetail> listDetail, String parentID) {
        if (TextUtils.isEmpty(parentID)) {
            return null;
        }
        if (listDetail == null || listDetail.isEmpty()) {
            return null;
        }
        for (SAInvoiceDetail sAInvoiceDetail : listDetail) {
            if (sAInvoiceDetail.getRefDetailID().equals(parentID)) {
                return sAInvoiceDetail;
            }
        }
        return null;
    }
}
