package vn.com.cyretro.qlnh.database.store;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.object.Cashier;
import vn.com.cyretro.qlnh.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;
import vn.com.cyretro.qlnh.object.DetailRevenueSale;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.Shift;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;
import vn.com.cyretro.qlnh.object.Voucher;

/**
 * Reads sales invoices, shifts, cashiers and shift reports by calling named procedures through
 * baseDao; each parameter list is positional, so the order of params.add calls must match the
 * procedure.
 */
public class SQLiteSAInvoiceBL {
    /**
     * Every query in this class goes through this object; the procedure name plus the ordered
     * string parameters decide what is read.
     */
    private final IDAL baseDao;

    /**
     * Lấy danh sách ca
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Shift> getAllShift(String cashierID) throws UnsupportedEncodingException {
        List<Shift> results = new ArrayList<Shift>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetAllShift";
        params.add(cashierID);
        // Whatever the data layer returns, including null, replaces the empty list created above
        // and is passed on unchanged.
        results = baseDao.excuteDataTable(storeName, params, Shift.class);
        return results;
    }

    /**
     * Lấy danh sách voucher
     *
     * @return
     */
    public List<Voucher> getAllVoucher() throws UnsupportedEncodingException {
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
        List<ShiftRecord> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetBeforeShiftRecord";
        results = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);
        // Only the first row is used; if the procedure returns several shifts the rest are
        // ignored.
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
        List<Cashier> results = new ArrayList<>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetCashierByEmployeeID";
        params.add(cashierID);
        // The cached branch ID is appended second, so the lookup is limited to the current branch
        // rather than to the ID alone.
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
        int count = 0;

        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetCountSAInvoiceNotPayment";
        params.add(userID);
        // The scalar result is cast straight to int, so a null or non-integer value from the
        // procedure fails here rather than yielding 0.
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
        // Any failure, including a null sAInvoice or sAInvoiceCoupon, is logged and swallowed, and
        // the method then returns null exactly as when there is nothing old to delete.
        try {
            // Builds the query by concatenation, so single quotes in RefID are doubled to keep the
            // literal intact; String.valueOf turns a null RefID into the text "null" instead of
            // throwing.
            List<SAInvoiceCouponBase> sAInvoiceCouponOld = SAInvoiceCouponDB.getInstance().getAll("SELECT SAInvoiceCouponID, RefID FROM " + SAInvoiceCouponDB.getInstance().getTB_Name() + " WHERE RefID = '" + String.valueOf(sAInvoice.getRefID()).replace("'", "''") + "'");
            // Only the first stored coupon is compared: when it has the same SAInvoiceCouponID as
            // the incoming coupon nothing is returned, so the caller deletes nothing.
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
        List<ShiftRecord> shiftRecordList;
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetCurrentShiftRecord";
        // Unlike most methods here, exceptions are logged and turned into null, so a failed query
        // looks the same as having no open shift.
        try {
            // User ID must come before branch ID; getShiftStartTime sends the same two values in
            // the same order to the same procedure.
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
        List<DetailCardRevenue> results = new ArrayList<DetailCardRevenue>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueByCard";
        params.add(userID);
        params.add(refID);
        params.add(shiftRecordCode);
        results = baseDao.excuteDataTable(storeName, params, DetailCardRevenue.class);
        // Returns null instead of an empty list when there are no rows, the same as the other card
        // revenue lookups below.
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
        List<DetailRevenueSale> results = new ArrayList<>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetDetailRevenueSale";
        params.add(userID);
        // Only the first row is kept, since sale revenue is read as one summary record per user.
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
        // Uses only the branch ID, so the previous shift is looked up per branch and not per user.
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
        List<ShiftRecord> results;
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetInformationCashierPreviousByCashierID";
        try {
            params.add(cashierID);
            // Cashier ID must come first and the shift record ID second to match the procedure's
            // parameters.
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
        // Null input gives null, while a parent with no children gives an empty list, so the
        // caller can tell the two apart.
        if (list == null || orderdetails == null) {
            return null;
        }
        List<OrderDetail> detailChilds = new ArrayList<OrderDetail>();
        // Only direct children are collected and their order follows the input list; grandchildren
        // are not followed.
        for (OrderDetail o : list) {
            // Children are matched by ParentID equal to the parent's OrderDetailID;
            // TextUtils.equals treats two nulls as equal, so a parent with a null ID collects
            // every detail whose ParentID is null.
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
        // Exceptions are logged and give null, and a successful query result is passed through
        // unchanged, so null can mean failure or whatever the data layer returns for no rows.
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
        // Starts as an empty list so an exception still returns a non-null value, but the query
        // itself may still return null, which replaces it.
        List<ReportShiftDetail> reportShiftDetailList = new ArrayList<>();
        try {
            List<String> params = new ArrayList<>();
            String storeName = "dbo.Proc_GetReportPromotionShiftDetail";
            // The user ID comes from DetailHelper's common parameters, not from the cached user ID
            // used by the other shift report queries.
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
        List<SAInvoice> results = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetListSAInvoice";
        params.add(branchID);
        // Both dates are sent as yyyy-MM-dd with no time, for example 2024-03-05, so the procedure
        // receives whole days only.
        params.add(DateUtils2.formatDate(fromDate, "yyyy-MM-dd"));
        params.add(DateUtils2.formatDate(toDate, "yyyy-MM-dd"));
        // The sort code is sent as its decimal text, for example 2 becomes "2".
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
        List<SAInvoice> results = new ArrayList<SAInvoice>();
        List<String> params = new ArrayList<String>();
        String storeName = "dbo.Proc_GetPaidSAInvoiceByPaymentTypeForPhone";
        params.add(shiftRecordCode);
        params.add(String.valueOf(paymentType));
        // The mobile flag is sent as "1" or "0".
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
        List<ReportShiftDetail> results;
        List<String> params = new ArrayList<>();
        // Stays empty for any payment type not listed in the switch, and the empty name is still
        // passed to excuteDataTable below.
        String storeName = "";
        // Types 1 to 4 share one procedure and send four parameters (type, shift record ID, user
        // ID, counter flag); every other listed type has its own procedure and sends only two,
        // some keyed by shift record ID and some by code.
        switch (paymentType) {
            case 1:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";
                params.add(String.valueOf(paymentType));
                params.add(shiftRecordID);
                params.add(CommonUtils.getCachedUserId());
                // The boolean is sent as the text "1" or "0", the same convention used for the
                // mobile flag elsewhere in this class.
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
            case 5:
                storeName = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5";
                // This branch and several below pass shiftRecordCode rather than shiftRecordID, so
                // callers must supply whichever one the chosen type reads.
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
        results = baseDao.excuteDataTable(storeName, params, ReportShiftDetail.class);
        // An empty result becomes null, so callers must null-check rather than test for an empty
        // list.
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
        List<SAInvoice> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceByOrderID";
        params.add(tableID);
        // The Android ID is added as a second key, so only an invoice tied to this device is
        // found; getSAInvoiceByOrderIdIgnoreDevice drops that key.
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
        List<SAInvoice> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceByOrderIDIgnoreDevice";
        // Same lookup as getSAInvoiceByOrderID but without the device ID, so an invoice created on
        // any device can be returned.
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
        List<SAInvoiceCoupon> saInvoices = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceCouponByRefID";
        params.add(sAInvoiceID);
        saInvoices = baseDao.excuteDataTable(storeName, params, SAInvoiceCoupon.class);
        // Only the first coupon row is returned even if the invoice has several.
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
        List<SAInvoiceCoupon> saInvoiceCoupons = new ArrayList<>();
        List<String> params = new ArrayList<>();
        String storeName = "dbo.Proc_GetSAInvoiceCouponIDByListOrderID";
        params.add(listOrderID);
        // Passes the whole ID list as one string parameter, together with the Android ID, so the
        // procedure splits the list itself and filters by device.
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
        List<SAInvoiceDetail> results = this.getSAInvoiceDetailByRefID(sAInvoiceID);
        // A null or empty list is returned as is, so callers of the print path still need their
        // own null check.
        if (results == null || results.isEmpty()) return results;

        lenSaInvoiceDetail = results.size();
        // Walks the details from last to first, but the loop only reads each item and leaves the
        // list unchanged.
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
        // Initialised to an empty list so an exception yields an empty list, not null; a null from
        // the query still replaces it.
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
        List<ShiftRecord> results;
        List<String> params = new ArrayList<>();
        // Uses the same procedure and parameters as getCurrentShiftRecord and keeps only the start
        // time.
        String storeName = "dbo.Proc_GetCurrentShiftRecord";
        // Empty string is the result when there is no current shift or the query fails, so callers
        // cannot tell those two cases apart.
        String dateTime = "";
        try {
            params.add(CommonUtils.getCachedUserId());
            params.add(CommonUtils.getCachedBranchId());
            results = baseDao.excuteDataTable(storeName, params, ShiftRecord.class);
            if (results != null && results.size() > 0) {
                // Formatted as yyyy-MM-dd HH:mm:ss, for example 2024-03-05 08:30:00, taken from
                // the first shift row only.
                dateTime = DateUtils2.formatDate(results.get(0).getStartTime(), "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dateTime;
    }
}
