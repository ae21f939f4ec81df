/*
 * Reads and writes bookings, their detail lines and their dining-table links in the local SQLite
 * store, and queues the matching sync records. Reads go through the shared DAL field: each one
 * builds a list of string parameters in a fixed order and runs a named procedure that maps rows to
 * a given class, and the single-row getters return the first row or null. Writes go through the
 * BookingDB, BookingDetailDB, DinningTableReferenceDB, ReprintHistoryDB and SynchronizeDataDB
 * singletons, usually inside a transaction on the MSDBManager database that is marked successful
 * before it is ended. Sending to the kitchen and saving a booking with details also set print
 * status, reprint history and sync payloads from the multi-dish, serve-by-dish and print-selection
 * settings. Several write methods take a flag so that a caller already holding a transaction can
 * run them inside it.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.StatisticsPeriod;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.BookingDB;
import vn.com.cyretro.qlnh.mobile.db.BookingDetailDB;
import vn.com.cyretro.qlnh.mobile.db.DinningTableReferenceDB;
import vn.com.cyretro.qlnh.mobile.db.ReprintHistoryDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailSync;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BADepositDetail;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.BookingInfo;
import vn.com.cyretro.qlnh.object.BookingOverView;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CAReceiptDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.ReversationMonth;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.auditing.BookingAuditing;
import vn.com.cyretro.qlnh.object.auditing.BookingDetailAuditing;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

/**
 * Xử lý nghiệp vụ liên quan TABLES: Booking, BookingDetail, DinningTableReference
 */
public class SQLiteBookingBL {

    /**
     * The single shared instance, created on the first getInstance call and reused after that.
     */
    private static SQLiteBookingBL INSTANCE;

    /**
     * Data access object for every stored-procedure read in this class. It is taken once, from the
     * application, in the constructor.
     */
    private IDAL baseDao;

    /**
     * Private, so callers can get an instance only through getInstance. It obtains the database
     * manager singleton before it takes the application's default DAL.
     */
    private SQLiteBookingBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * Returns the shared instance and creates it on the first call. The Keep annotation stops code
     * shrinking from removing or renaming this entry point.
     */
    @Keep
    public static SQLiteBookingBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteBookingBL();
        }
        return INSTANCE;
    }

    /**
     * Escape dấu nháy đơn cho giá trị ghép vào câu lệnh SQL
     *
     * @param value giá trị cần escape
     * @return giá trị đã escape
     */
    private static String escapeSqlValue(String value) {
        // Doubles each single quote so the value can sit inside a single-quoted SQL literal. For
        // example, ab'c becomes ab''c. A null input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Kiểm tra xem có lưu thông tin vào lịch sử in chế biến không
     *
     * @return
     */
    private boolean isCreateReprintHistory() {
        // True only when order-history storage is enabled and at least one of these holds: the app
        // is not in multi-dish mode, it is not serving by dish unit, or the option to keep reprint
        // history in serve-by-dish mode is on. For example, with multi-dish and serve-by-dish both
        // on and that option off, the result is false, so sendBookingToKitchen builds no reprint
        // history entries.
        return CommonUtils.dbOptionValues.isHasOrderHistoryStorage()
                && (!PermissionManager.getInstance().isMultiDish() || !PermissionManager.getInstance().isMultiServeByDishUnit()
                || CommonUtils.isCreateReprintHistoryInServeByDishMode());
    }

    /**
     * Lưu danh sách chi tiết với trạng thái in cho chế độ phục vụ lần lượt
     *
     * @param bookingDetails danh sách chi tiết
     */
    private void saveBookingDetailWithPrintStatus(List<BookingDetailBase> bookingDetails) {
        // Each detail is written with one print status and then queued for sync with a possibly
        // different one. The object is changed again after insertSync and only serialized after
        // that, so this order of steps decides what the row holds and what the sync payload holds.
        // Any failure is logged and rethrown unchecked, so saveBooking's surrounding catch ends
        // its transaction and returns false.
        try {
            // The settings are read once, so every detail in the list is handled under the same
            // mode.
            boolean isSelectPrint = CommonUtils.isSelectPrint();
            boolean isSetPrinter = PrintCommon.isPrintAvailable();
            boolean isMultiDish = PermissionManager.getInstance().isMultiDish();
            boolean isMultiServeByDishUnit = PermissionManager.getInstance().isMultiServeByDishUnit();

            List<SynchronizeData> listSync = new ArrayList<>();

            for (BookingDetailBase bookingDetail : bookingDetails) {
                // Status stored in the row. In multi-dish serve-by-dish mode the row is saved
                // unprinted whether or not a printer is available. In other modes it is saved as
                // printed only when print selection is off.
                if (isMultiDish && isMultiServeByDishUnit) {
                    // Chế độ phục vụ nhiều món và phục vụ từng món
                    if (!isSetPrinter) {
                        bookingDetail.setPrintStatus(false);
                    } else {
                        bookingDetail.setPrintStatus(false);
                    }
                } else {
                    if (!isSelectPrint) {
                        bookingDetail.setPrintStatus(true);
                    } else {
                        bookingDetail.setPrintStatus(false);
                    }
                }

                // Writes the row with the status set above. The same object is then changed for
                // the sync payload.
                BookingDetailDB.getInstance().insertSync(bookingDetail);

                // Status carried by the sync payload. In both branches it ends equal to printer
                // availability. Example: single-dish mode, print selection on, printer available.
                // The row is stored with false and the payload carries true.
                if (isMultiDish && isMultiServeByDishUnit) {
                    // Chế độ phục vụ nhiều món và phục vụ từng món
                    if (!isSetPrinter) {
                        bookingDetail.setPrintStatus(false);
                    } else {
                        bookingDetail.setPrintStatus(true);
                    }
                } else {
                    bookingDetail.setPrintStatus(isSetPrinter);
                }

                // One UPDATE sync record per detail. It is keyed by the detail ID, takes the
                // booking ID as its reference and a fresh UUID as its own ID, and its data is the
                // detail's JSON at this point.
                SynchronizeData sync = new SynchronizeData();
                sync.setAction(EnumSyncAction.UPDATE.getValue());
                sync.setTableName(SynchronizeController.BookingDetail);
                sync.setData(GsonHelper.getDefaultGson().toJson(bookingDetail));
                sync.setObjectID(bookingDetail.getBookingDetailID());
                sync.setSynchronizeID(CommonUtils.generateUuid());
                sync.setRefID(bookingDetail.getBookingID());
                listSync.add(sync);
            }

            // When the input list is empty, no sync batch is written.
            if (listSync.size() > 0) {
                // Lưu danh sách đồng bộ
                SynchronizeDataDB.getInstance().insertSync(listSync);
            }
        } catch (Exception e) {
            // Logged first, then wrapped in a RuntimeException so the caller's catch sees the
            // failure.
            CommonUtils.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Cập nhật tiền cho chi tiết
     *
     * @param orderDetail chi tiết đơn đặt
     */
    private void updateAmountOrderDetail(BookingDetail orderDetail) {
        // The amount is unit price times quantity. For example, 25000 × 3 gives 75000.
        orderDetail.setAmount(orderDetail.getUnitPrice() * orderDetail.getQuantity());
        // A child line (non-null parent ID) whose own item type is combo or dish-by-material ends
        // with both unit price and amount at 0, whatever the multiplication gave.
        if (orderDetail.getParentID() != null
                && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
            orderDetail.setUnitPrice(0);
            orderDetail.setAmount(0);
        }
    }

    /**
     * Cập nhật trạng thái thay đổi đặt bàn
     *
     * @param bookingID Mã đơn đặt bàn
     */
    private void updateChangeInforOrder(String bookingID) {
        // Runs inside whatever transaction the caller holds. Any exception, including the one a
        // missing booking leads to, is logged and swallowed here, so the caller carries on and can
        // still commit.
        try {
            Booking booking = getInstance().getBooking(bookingID);
            // Marks the booking as edited and clears its change flag. It is then written back
            // through a BookingBase copy, because BookingDB saves base entities.
            booking.setEditMode(EditMode.EDIT.getValue());
            booking.setChangeInforOrder(false);

            BookingBase bookingBase = new BookingBase();
            ObjectFieldCopier.copyFields(bookingBase, booking);
            BookingDB.getInstance().saveData(bookingBase);

            // Details are read through the order-detail procedure so they can go into the history
            // content together with the booking.
            List<BookingDetail> listBookingDetail = getInstance().
                    getListBookingDetailByBookingID(bookingID);
            // History is written only when the save-data-for-change-order option is on.
            if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                OrderHistory orderHistory = null;
                // If nothing has been printed yet for this booking, a CHANGE_ORDER history is
                // built, hidden and already flagged as printed. Otherwise the booking-change
                // helper builds it, and a null result from the helper skips saving.
                if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(booking.getBookingID())) {
                    orderHistory = OrderHistoryHelper.buildHistory(booking.getBookingID(),
                            new DataContent(booking, listBookingDetail),
                            OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                    orderHistory.setDisplay(false);
                    orderHistory.setPrint(true);
                } else {
                    orderHistory = OrderHistoryHelper.createBookingChangeHistory(booking, listBookingDetail);
                }
                if (orderHistory != null) {
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistory, false);
                    // When no printer is available, the is-print update is run at once for the
                    // history's reference ID.
                    if (!PrintCommon.isPrintAvailable()) {
                        SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(orderHistory.getRefID());
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy danh sách booking hôm nay( đã đến, chưa đến)
     *
     * @param today
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Booking> GetListBookingCustomerToDo(String today) throws UnsupportedEncodingException {
        // A single parameter: the day string, passed unchanged.
        List<String> parameter = new ArrayList<>();
        parameter.add(today);

        return baseDao.excuteDataTable("dbo.Proc_GetListBookingCustomerToDo", parameter, Booking.class);
    }

    /**
     * Lấy dữ liệu trang thống kê đặt bàn
     *
     * @param fromDate
     * @param toDate
     * @param branchID
     * @param period
     * @return
     * @throws UnsupportedEncodingException
     */
    public BookingInfo GetStoryBoardBooking(Date fromDate, Date toDate, String branchID, StatisticsPeriod period) throws UnsupportedEncodingException {
        // For daily periods both dates are passed as yyyy-MM-dd. For Month both switch to yyyy-MM,
        // so the procedure receives month keys.
        String fromDateStr = CommonUtils.formatDate(fromDate, "yyyy-MM-dd");
        String toDateStr = CommonUtils.formatDate(toDate, "yyyy-MM-dd");
        if (period == StatisticsPeriod.Month) {
            fromDateStr = CommonUtils.formatDate(fromDate, "yyyy-MM");
            toDateStr = CommonUtils.formatDate(toDate, "yyyy-MM");
        }
        // The order is branch, from-date, to-date, then the numeric period value. The procedure
        // reads them by position.
        List<String> parameter = new ArrayList<>();
        parameter.add(branchID);
        parameter.add(fromDateStr);
        parameter.add(toDateStr);
        parameter.add(String.valueOf(period.getValue()));
        List<BookingInfo> bookingInfoList = baseDao.excuteDataTable("dbo.Proc_GetStoryBoardBooking", parameter, BookingInfo.class);
        // Returns the first row, or null when the procedure returns nothing.
        if (bookingInfoList != null && bookingInfoList.size() > 0) {
            return bookingInfoList.get(0);
        }
        return null;
    }

    /**
     * Lấy dữ liệu thống kê đặt bàn theo dạng chart
     *
     * @param fromDate
     * @param toDate
     * @param branchID
     * @param period
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Booking> GetStoryBoardBookingByStatus(Date fromDate, Date toDate, String branchID,
                                                      StatisticsPeriod period, BookingStatus bookingStatus) throws UnsupportedEncodingException {
        // Uses the same date formatting and parameter order as GetStoryBoardBooking, with the
        // numeric booking status added as a fifth parameter.
        String fromDateStr = CommonUtils.formatDate(fromDate, "yyyy-MM-dd");
        String toDateStr = CommonUtils.formatDate(toDate, "yyyy-MM-dd");
        if (period == StatisticsPeriod.Month) {
            fromDateStr = CommonUtils.formatDate(fromDate, "yyyy-MM");
            toDateStr = CommonUtils.formatDate(toDate, "yyyy-MM");
        }
        List<String> parameter = new ArrayList<>();
        parameter.add(branchID);
        parameter.add(fromDateStr);
        parameter.add(toDateStr);
        parameter.add(String.valueOf(period.getValue()));
        parameter.add(String.valueOf(bookingStatus.getValue()));
        return baseDao.excuteDataTable("dbo.Proc_GetStoryBoardBookingByStatus", parameter, Booking.class);
    }


    /**
     * Kiểm tra đơn đặt bàn có chi tiết nào đã gửi thông báo
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public boolean IsHaveLeastBookingDetailSent(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // The scalar result is cast to int. Only the value 1 gives true, so 0 or any other number
        // gives false.
        return (int) baseDao.excuteScalar("dbo.Proc_IsHaveLeastBookingDetailSent", parameter, null) == 1;
    }

    /**
     * Huỷ đơn đặt bàn
     *
     * @param refID
     */
    public boolean cancelBooking(String refID) {
        // The whole cancellation runs in one transaction. It is marked successful only if every
        // step gets through without throwing. On an exception the method logs it and returns
        // false, and finally always ends the transaction.
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            List<String> parameter = new ArrayList<>();
            parameter.add(refID);

            // Lấy danh sách bookingdetail để update lại
            List<BookingDetailBase> listBookingDetail = BookingDetailDB.getInstance().
                    getAll("Select * from BookingDetail where BookingID = '" + escapeSqlValue(refID) + "'");
            // Every detail of the booking is marked as edited with status CANCELED, then the list
            // is passed to the DB's delete. The raw query uses the escaped ID.
            if (listBookingDetail != null && listBookingDetail.size() > 0) {
                for (BookingDetailBase item : listBookingDetail) {
                    item.setEditMode(EditMode.EDIT.getValue());
                    item.setBookingDetailStatus(BookingDetailStatus.CANCELED.getValue());
                }
                BookingDetailDB.getInstance().delete(listBookingDetail);
            }
            // Lấy reference của booking để update lại
            List<DinningTableReferenceBase> listDinningTableReferenceBase = DinningTableReferenceDB.getInstance().
                    getAll("select * from DinningTableReference where RefID = '" + escapeSqlValue(refID) + "'");

            // Every table link of the booking is switched to DELETE edit mode and saved in one
            // batch.
            if (listDinningTableReferenceBase != null && listDinningTableReferenceBase.size() > 0) {
                for (DinningTableReferenceBase item : listDinningTableReferenceBase) {
                    item.setEditMode(EditMode.DELETE.getValue());
                }
                DinningTableReferenceDB.getInstance().saveData(listDinningTableReferenceBase);
            }

            List<BookingBase> listBooking = BookingDB.getInstance().
                    getAll("Select * from Booking where BookingID = '" + escapeSqlValue(refID) + "'");
            // Each matching booking row gets CANCEL status. When its DinningList JSON is present,
            // it is parsed into table references, each entry's booking status is set to CANCEL,
            // and the list is serialized back, so the embedded copy matches the row.
            if (listBooking != null && listBooking.size() > 0) {
                for (BookingBase item : listBooking) {
                    item.setEditMode(EditMode.EDIT.getValue());
                    item.setBookingStatus(BookingStatus.CANCEL.getValue());
                    if (!CommonUtils.isNullOrEmpty(item.getDinningList())) {
                        // The anonymous TypeToken subclass keeps the generic List type at runtime,
                        // so Gson builds DinningTableReference objects rather than maps.
                        Type listType = new TypeToken<List<DinningTableReference>>() {
                        }.getType();
                        List<DinningTableReference> listDinningTableReferenceTemp = GsonHelper.getDefaultGson().fromJson(item.getDinningList(), listType);
                        if (listDinningTableReferenceTemp != null && !listDinningTableReferenceTemp.isEmpty()) {
                            for (DinningTableReference dinningTableReference : listDinningTableReferenceTemp) {
                                dinningTableReference.setBookingStatus(BookingStatus.CANCEL.getValue());
                            }
                        }
                        item.setDinningList(GsonHelper.getDefaultGson().toJson(listDinningTableReferenceTemp));
                    }

                }
                BookingDB.getInstance().saveData(listBooking);
            }

            // Reached only when none of the steps above threw.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Lấy danh sách booking trang của hàng đợi
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Booking> getAllListBooking() throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // One flag parameter: "1" when kitchen printing through a PC is possible, otherwise "0".
        parameter.add(KitchenPrintHelper.canPrintViaPc() ? "1" : "0");
        return baseDao.excuteDataTable("dbo.Proc_GetAllListBooking", parameter, Booking.class);
    }

    /**
     * Lấy danh sách đặt bàn theo ngày
     *
     * @param branchID
     * @param date
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Booking> getAllListBookingByDate(String branchID, Date date) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(branchID);
        // The branch ID comes first, then the date formatted by DateUtils2 as yyyy-MM-dd.
        parameter.add(DateUtils2.formatDate(date, "yyyy-MM-dd"));

        return baseDao.excuteDataTable("dbo.Proc_GetListBookingByDate", parameter, Booking.class);
    }

    /**
     * Lấy theo danh sách Biên lai đặt cọc của Phiếu đặt bàn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BADeposit> getBADepositByDepositRefID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The booking ID is the only parameter. The procedure finds deposit receipts whose deposit
        // reference is this booking.
        parameter.add(bookingID);

        return baseDao.excuteDataTable("dbo.Proc_GetBADepositByDepositRefID", parameter, BADeposit.class);
    }

    /**
     * Lấy theo danh sách Biên lai chi chi tiết theo chứng từ gốc
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BADepositDetail> getBADepositDetailByRefID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The booking ID is passed as the reference document ID for the detail rows.
        parameter.add(bookingID);

        return baseDao.excuteDataTable("dbo.Proc_GetBADepositDetailByRefID", parameter, BADepositDetail.class);

    }

    /**
     * Lấy đơn đặt bàn theo mã
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public Booking getBooking(String bookingID) throws UnsupportedEncodingException {
        // Returns the first row from the by-ID procedure, or null when the result is null or
        // empty.
        List<Booking> result = getBookingByBookingID(bookingID);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Lấy đơn đặt bàn theo mã
     *
     * @param bookingID mã đơn đặt
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Booking> getBookingByBookingID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The booking ID is the only parameter. Callers that need one record use getBooking, which
        // takes the first row.
        parameter.add(bookingID);

        return baseDao.excuteDataTable("dbo.Proc_GetBookingByBookingID", parameter, Booking.class);
    }

    /**
     * Lấy das sách chi tiết theo mã cha
     *
     * @param BookingDetailID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BookingDetail> getBookingDetailAndChildByBookingDetailID(String BookingDetailID)
            throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The given detail ID is the only parameter. Rows are mapped to BookingDetail.
        parameter.add(BookingDetailID);

        return baseDao.excuteDataTable("dbo.Proc_GetBookingDetailAndChildByBookingDetailID", parameter,
                BookingDetail.class);
    }

    /**
     * Lấy chi tiết theo mã
     *
     * @param BookingDetailID
     * @return
     * @throws UnsupportedEncodingException
     */
    public BookingDetail getBookingDetailByBookingDetailID(String BookingDetailID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(BookingDetailID);

        // Returns the first row, or null when nothing matches.
        List<BookingDetail> listResult = baseDao.excuteDataTable(
                "dbo.Proc_GetBookingDetailByBookingDetailID", parameter, BookingDetail.class);

        if (listResult != null && listResult.size() > 0) {
            return listResult.get(0);
        }
        return null;
    }

    /**
     * Lấy danh sách chi tiết đặt bàn theo mã đơn đặt bàn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BookingDetail> getBookingDetailByBookingID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // Uses Proc_GetBookingDetailByBookingID. This is a different procedure from the
        // order-detail one used by getListBookingDetailByBookingID.
        return baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByBookingID", parameter,
                BookingDetail.class);
    }

    /**
     * Lấy các chi tiết con theo ID
     *
     * @param parentID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BookingDetail> getBookingDetailByParentID(String parentID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The parent detail ID is the only parameter. Rows are mapped to BookingDetail.
        // getOrderDetailByParentID runs the same procedure mapped to OrderDetail.
        parameter.add(parentID);

        return baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByParentID", parameter, BookingDetail.class);
    }

    /**
     * Lấy danh sách chi tiết bếp/bar theo mã đơn đặt bàn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BookingDetail> getBookingDetailIsKitchenBarByOrderID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The booking ID is passed as the order ID. The result also decides whether saveBooking
        // sets the booking's change flag.
        parameter.add(bookingID);

        return baseDao.excuteDataTable("dbo.Proc_GetBookingDetailIsKitchenBarByOrderID",
                parameter, BookingDetail.class);
    }

    /**
     * Lấy booking theo booking để log sử ký
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public Booking getBookingForLogAuditingByBookingID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // Runs the same procedure as getBookingByBookingID, but with BookingAuditing as the
        // field-definition class, so the columns are mapped for audit logging. Returns the first
        // row or null.
        List<Booking> listResult = baseDao.excuteDataTableWithDefineField(
                "dbo.Proc_GetBookingByBookingID", parameter, Booking.class,
                BookingAuditing.class);

        if (listResult != null && listResult.size() > 0) {
            return listResult.get(0);
        }
        return null;
    }

    /**
     * Lấy thông tin tổng quang theo ngày
     *
     * @param branchID
     * @param curDate
     * @return
     * @throws UnsupportedEncodingException
     */
    public BookingOverView getBookingOverviewByDate(String branchID, Date curDate)
            throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The date comes first and the branch second, the reverse of the order in
        // getAllListBookingByDate.
        parameter.add(DateUtils2.formatDate(curDate, "yyyy-MM-dd"));
        parameter.add(branchID);

        List<BookingOverView> listBookingOverView = baseDao.excuteDataTable(
                "dbo.Proc_GetBookingOverviewByDate", parameter,
                BookingOverView.class);
        // Returns the first overview row, or null when the procedure returns nothing.
        if (listBookingOverView != null && listBookingOverView.size() > 0) {
            return listBookingOverView.get(0);
        }
        return null;
    }

    /**
     * Lấy theo danh sách Phiếu thu của phiếu đặt bàn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<CAReceipt> getCAReceiptByDepositRefID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The booking ID is the only parameter, used as the deposit reference of the receipts.
        parameter.add(bookingID);

        return baseDao.excuteDataTable("dbo.Proc_GetCAReceiptByDepositRefID", parameter,
                CAReceipt.class);
    }

    /**
     * Lấy danh sách phiếu thu theo chứng từ gốc
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<CAReceiptDetail> getCAReceiptDetailByRefID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        // The booking ID is passed as the reference document ID of the receipt details.
        parameter.add(bookingID);

        return baseDao.excuteDataTable("dbo.Proc_GetCAReceiptDetailByRefID", parameter,
                CAReceiptDetail.class);
    }

    /**
     * Lấy danh sách bàn ăn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<DinningTableReferenceBase> getDinningTableReferenceBaseByOrderID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // Runs the same procedure as getDinningTableReferenceByOrderID, but maps rows to the base
        // entity type that the DB classes accept.
        return baseDao.excuteDataTable("dbo.Proc_GetDinningTableReferenceByOrderID", parameter,
                DinningTableReferenceBase.class);
    }

    /**
     * Lấy danh sách đặt bàn theo mã đơn đặt bàn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<DinningTableReference> getDinningTableReferenceByOrderID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // Rows are mapped to DinningTableReference. saveBooking reads them here and marks them
        // DELETE before new links are added.
        return baseDao.excuteDataTable("dbo.Proc_GetDinningTableReferenceByOrderID", parameter,
                DinningTableReference.class);
    }

    /**
     * Lấy danh sách chi tiết theo mã đặt hàng
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BookingDetail> getListBookingDetailByBookingID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // Reads through the order-detail procedure but maps rows to BookingDetail.
        // getOrderDetailByBookingID runs the same procedure mapped to OrderDetail.
        return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByBookingID", parameter,
                BookingDetail.class);
    }

    /**
     * Lấy danh sách chi tiết đặt bàn có dùng theo khái niệm mapping giành cho log
     * auditing luôn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<BookingDetail> getListBookingDetailForLogAuditingByBookingID(String bookingID)
            throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // Runs the same procedure with BookingDetailAuditing as the field-definition class, for
        // audit logging.
        return baseDao.excuteDataTableWithDefineField("dbo.Proc_GetOrderDetailByBookingID",
                parameter, BookingDetail.class, BookingDetailAuditing.class);
    }

    /**
     * Lấy danh sách đặt bàn chưa có bàn ăn
     *
     * @param branchID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<Booking> getListBookingNotArrangedTable(String branchID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(branchID);

        // The branch ID is the only parameter. Rows are mapped to Booking.
        return baseDao.excuteDataTable("dbo.Proc_GetListBookingNotArrangedTable", parameter,
                Booking.class);
    }

    /**
     * Lấy danh sách đặt bàn cho tháng
     *
     * @param branchID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<ReversationMonth> getListBookingToMonthView(String branchID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(branchID);

        // The branch ID is the only parameter. Rows are mapped to ReversationMonth.
        return baseDao.excuteDataTable("dbo.Proc_GetListBookingForMonthView", parameter,
                ReversationMonth.class);
    }

    /**
     * Lấy danh sách chi tiết đặt bàn theo mã đơn đặt bàn
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<OrderDetail> getOrderDetailByBookingID(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // The same order-detail procedure as getListBookingDetailByBookingID, here producing
        // OrderDetail objects.
        return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByBookingID", parameter,
                OrderDetail.class);
    }

    /**
     * Lấy chi tiết đặt bàn theo mã đơn đặt bàn, có lấy thêm cả các chi tiết của set
     * combo
     *
     * @param bookingID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<OrderDetail> getOrderDetailByBookingIDForReceiveTable(String bookingID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(bookingID);

        // A separate procedure for receiving a table. Rows are mapped to OrderDetail.
        return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByBookingIDForReceiveTable",
                parameter, OrderDetail.class);
    }

    /**
     * Lấy các sản phẩm theo ID cha
     *
     * @param parentID
     * @return
     * @throws UnsupportedEncodingException
     */
    public List<OrderDetail> getOrderDetailByParentID(String parentID) throws UnsupportedEncodingException {
        List<String> parameter = new ArrayList<>();
        parameter.add(parentID);

        // The booking-detail-by-parent procedure mapped to OrderDetail. It is the counterpart of
        // getBookingDetailByParentID.
        return baseDao.excuteDataTable("dbo.Proc_GetBookingDetailByParentID", parameter,
                OrderDetail.class);
    }

    /**
     * Lưu đơn đặt bàn
     *
     * @param booking
     * @param listDinningTableReference
     * @return
     */
    public boolean saveBooking(Booking booking, List<DinningTableReference> listDinningTableReference) {
        // The result is only the booking row's save result. Table links are written only after
        // that save succeeds, each one marked EDIT and copied to a base entity. The transaction is
        // marked successful whenever nothing throws, including when booking is null or its save
        // returns false.
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (booking != null) {
                BookingBase bookingBase = new BookingBase();
                ObjectFieldCopier.copyFields(bookingBase, booking);
                success = BookingDB.getInstance().saveData(bookingBase);
                if (success && listDinningTableReference != null) {
                    List<DinningTableReferenceBase> listDinningTableReferenceBase = new ArrayList<>();
                    for (DinningTableReference dinningTableReference : listDinningTableReference) {
                        dinningTableReference.setEditMode(EditMode.EDIT.getValue());
                        DinningTableReferenceBase base = new DinningTableReferenceBase();
                        ObjectFieldCopier.copyFields(base, dinningTableReference);
                        listDinningTableReferenceBase.add(base);
                    }
                    // All links are written in one batch save. Its result is not folded into the
                    // return value.
                    DinningTableReferenceDB.getInstance().saveData(listDinningTableReferenceBase);

                }
            }

            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * Booking-only variant. It uses the same transaction handling and return rule, without table
     * links.
     */
    public boolean saveBooking(Booking booking) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (booking != null) {
                BookingBase bookingBase = new BookingBase();
                ObjectFieldCopier.copyFields(bookingBase, booking);
                success = BookingDB.getInstance().saveData(bookingBase);
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * Lưu danh sách chi tiết đặt bàn
     *
     * @param orderDetails
     * @return
     */
    public boolean saveListBookingDetail(List<BookingDetail> orderDetails) {
        // A null list throws inside the try, which is logged, and the method returns false.
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            List<BookingDetailBase> listBookingList = new ArrayList<>();

            for (BookingDetail bookingDetail : orderDetails) {
                // The amount is recomputed for each detail before copying, so the stored amount
                // follows price × quantity and the child-line zeroing.
                updateAmountOrderDetail(bookingDetail);
                BookingDetailBase bookingDetailBase = new BookingDetailBase();
                ObjectFieldCopier.copyFields(bookingDetailBase, bookingDetail);
                // After the field copy, the item name is set again from the source detail, and so
                // is the unit price when the copied price is not positive.
                bookingDetailBase.setItemName(bookingDetail.getItemName());
                if (bookingDetailBase.getUnitPrice() <= 0) {
                    bookingDetailBase.setUnitPrice(bookingDetail.getUnitPrice());
                }
                listBookingList.add(bookingDetailBase);
            }
            // All details go to BookingDetailDB in one batch save. Its boolean result is not
            // checked.
            BookingDetailDB.getInstance().saveData(listBookingList);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            // The transaction is ended here on success and in the catch on failure. There is no
            // finally block, so both paths need their own endTransaction call.
            MSDBManager.getSingleton().endTransaction();
            return true;
        } catch (Exception e) {
            MSDBManager.getSingleton().endTransaction();
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Gửi danh sách order xuống bêp
     *
     * @param orderID Mã đơn cần gửi chế biến
     * @throws UnsupportedEncodingException
     */
    public SendKitchenResult sendBookingToKitchen(String orderID) throws UnsupportedEncodingException {
        // Delegates with the transaction flag set to true, so the send runs in its own
        // transaction.
        return sendBookingToKitchen(orderID, true);
    }

    /**
     * Cập nhật thông tin đặt bàn
     *
     * @param booking
     * @param listDinningTableReference
     * @return
     */
    public boolean updateBooking(Booking booking, List<DinningTableReference> listDinningTableReference) {
        // Delegates with the transaction flag set to true, so the update runs in its own
        // transaction.
        return updateBooking(booking, listDinningTableReference, true);
    }

    /**
     * Cập nhật danh sách chi tiết đặt bàn
     *
     * @param bookingID BookingID
     * @param isAddItem Có thêm item không
     * @param isBeginTransaction Có mở transaction không
     */
    public void updateChangeInfoBooking(String bookingID, boolean isAddItem, boolean isBeginTransaction) throws UnsupportedEncodingException {
        // When items were added, the work goes to OrderChangeFormatter, which receives the
        // transaction flag itself. Otherwise only the booking's change flag and change history are
        // refreshed through updateChangeInforOrder.
        if (isAddItem) {
            OrderChangeFormatter.saveOrderChangedHistory(true, bookingID, true, isBeginTransaction);
        } else {
            try {
                // updateChangeInforOrder swallows its own exceptions, so this transaction is
                // normally marked successful. The catch here logs anything thrown outside that
                // call.
                if (isBeginTransaction) {
                    MSDBManager.getSingleton().database.beginTransaction();
                }
                updateChangeInforOrder(bookingID);
                if (isBeginTransaction) {
                    MSDBManager.getSingleton().database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            } finally {
                if (isBeginTransaction) {
                    MSDBManager.getSingleton().endTransaction();
                }
            }
        }
    }

    /**
     * Cập nhật lại đơn hàng khi hủy đơn hàng ở chế độ đặt báo in lần lượt
     *
     * @param orderID mã đơn hàng
     * @return
     */
    public boolean updateOrderDetailAfterPrintWhenCancelOrder(String orderID) {
        List<String> parameter = new ArrayList<>();
        parameter.add(orderID);

        // Runs the StoreConfig statement with the order ID as its only parameter and returns the
        // DAL's boolean result.
        return baseDao.excuteNonQuery(
                StoreConfig.UpdateBookingDetailAfterPrintWhenCancelOrder,
                parameter, null);
    }

    /**
     * Cập nhật trạng thái đặt bàn và chi tiết đặt bàn đã gửi xuống bếp
     *
     * @param bookingID
     * @param isBeginTransaction
     * @return
     * @throws UnsupportedEncodingException
     */
    public SendKitchenResult sendBookingToKitchen(String bookingID, boolean isBeginTransaction) throws UnsupportedEncodingException {
        // true: chế độ in lần lượt, false: Chế độ in tất cả
        boolean isSelectPrint = CommonUtils.isSelectPrint();
        // Có lựa chọn in hay không
        boolean isSetPrinter = PrintCommon.isPrintAvailable();
        // Trạng thái chế độ nhiều món, false: 1 Món
        boolean isMultiDish = PermissionManager.getInstance().isMultiDish();
        // true: Chế độ phục vụ từng món, false: Chế độ gửi báo
        boolean isMultiServeByDishUnit = PermissionManager.getInstance().isMultiServeByDishUnit();
        // Decided once, so every detail in this send follows the same reprint-history rule.
        boolean isCreateReprintHistory = isCreateReprintHistory();

        // Lấy ra tất cả các order detail đã gọi món tới bếp
        List<BookingDetail> listKitchenBarDetail = SQLiteOrderBL.getInstance()
                .getBookingDetailListForSendKitchenBar(bookingID);
        // Only details that were NOT_SEND end up in this list, which is returned in the result.
        // Canceled details are saved and synced but not listed here.
        List<BookingDetail> listSendKitchen = new ArrayList<>();
        // The booking is read outside the transaction, with the escaped ID. It stays null when no
        // row exists, which turns off reprint history and is passed into the result as is.
        List<BookingBase> bookingBases = BookingDB.getInstance().getAll("SELECT * FROM Booking WHERE BookingID = '" + escapeSqlValue(bookingID) + "'");
        Booking booking = null;
        if (!bookingBases.isEmpty()) {
            booking = new Booking();
            ObjectFieldCopier.copyFields(booking, bookingBases.get(0));
        }
        // Starts as true, so a booking with no kitchen or bar details still reports success.
        boolean isUpdateSuccess = true;

        // A caller passing false runs this inside its own transaction. This method then neither
        // marks nor ends it.
        if (isBeginTransaction) {
            MSDBManager.getSingleton().database.beginTransaction();
        }
        try {
        // Bắt đầu update danh sách bookingDetail
        if (listKitchenBarDetail != null && listKitchenBarDetail.size() > 0) {
            List<BookingDetail> listOrderDetailNew = new ArrayList<>();
            // Values shared by the whole batch: one group ID for every line sent together, one
            // timestamp for history entries, and one print area.
            SendOrderByArea orderSplitTable = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
            List<ReprintHistoryBase> listSingleHistory = new ArrayList<>();
            Date curDate = CommonUtils.getCurrentDate();
            String sendKitchenBarGroupID = CommonUtils.generateUuid();
            String currentAreaServiceID = KitchenPrintHelper.getPrintKitchenAreaId();
            for (BookingDetail orderDetail : listKitchenBarDetail) {
                // Set lại khu vực cho add mới - Update khi gửi báo - Với trạng thái huỷ nếu đã
                // phục vụ r thì không update khu vực phục vụ
                if (orderDetail.getBookingDetailStatus() == BookingDetailStatus.NOT_SEND.getValue() ||
                        orderDetail.getBookingDetailStatus() == BookingDetailStatus.SENT.getValue() && !orderDetail.isPrintStatus()) {
                    // && binds tighter than ||, so the area is reset for NOT_SEND details and for
                    // SENT details that are still unprinted. Canceled details keep their area.
                    orderDetail.setAreaServiceID(currentAreaServiceID);
                }
                // Trường hợp những bàn chưa được gửi báo
                if (orderDetail.getBookingDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                    // Mã nhóm của các bản được gửi bếp theo từng đợt
                    orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                    // Status becomes SENT, except in multi-dish serve-by-dish mode with the
                    // keep-not-send option on, where it stays NOT_SEND. Permissions are read again
                    // here but match the flags above.
                    if (PermissionManager.getInstance().isMultiDish()) {
                        if (PermissionManager.getInstance().isMultiServeByDishUnit()) {
                            if (!CommonUtils.isKeepNotSendInServeByDishMode()) {
                                orderDetail.setBookingDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        } else {
                            orderDetail.setBookingDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                    } else {
                        orderDetail.setBookingDetailStatus(OrderDetailStatus.SENT.getValue());
                    }
                    // The sender name is filled only when an employee is logged in.
                    if (AppController.currentEmployee != null) { // Thêm tên người gửi bếp bar
                        orderDetail.setSenderName(AppController.currentEmployee.getFullName());
                    }
                    // Print status before saving. In multi-dish serve-by-dish mode it is false
                    // when print selection is on and true when it is off. In the other modes it is
                    // set to true only when print selection is off, and otherwise left as it was
                    // read.
                    if (isMultiDish) { // Chế độ gọi nhiều món
                        if (isMultiServeByDishUnit) { // Chế độ phục vụ từng món
                            if (isSelectPrint) { // Chế độ in lần lượt
                                if (!isSetPrinter) { // Không có máy in
                                    orderDetail.setPrintStatus(false);
                                } else { // Có máy in
                                    orderDetail.setPrintStatus(false);
                                }
                            } else { // Chế độ in tất cả
                                orderDetail.setPrintStatus(true);
                            }
                        } else {
                            if (!isSelectPrint) {
                                orderDetail.setPrintStatus(true);
                            }
                        }
                    } else {
                        if (!isSelectPrint) {
                            orderDetail.setPrintStatus(true);
                        }
                    }
                    // Thời gian gửi bếp
                    orderDetail.setSendKitchenBarDate(CommonUtils.getCurrentDate());

                    // Area routing by the print split setting happens only in single-dish mode,
                    // and not for OTHER_DIFFERENT items.
                    if (!isMultiDish && orderDetail.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue()) {
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, orderSplitTable);
                    }
                    listOrderDetailNew.add(orderDetail);
                    // The history entry shares the batch group ID and timestamp, and is added only
                    // when the booking row exists.
                    if (isCreateReprintHistory && booking != null) {
                        // Lưu vào lịch sử in chế biến
                        listSingleHistory.add(ReprintHistoryUtils.buildBookingReprintHistory(
                                sendKitchenBarGroupID, booking, orderDetail, curDate));
                    }
                    listSendKitchen.add(orderDetail);
                } else {
                    // Trường hợp các bàn đã được gửi báo bếp và chuyển sang trạng thái hủy
                    if (orderDetail.getBookingDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                        // A canceled detail gets its print status by the same rules as a new one.
                        // Its status, area and group ID are left unchanged. Details with any other
                        // status are neither saved nor synced.
                        if (isMultiDish) { // Chế độ gọi nhiều món
                            if (isMultiServeByDishUnit) { // Chế độ phục vụ từng món
                                if (isSelectPrint) {
                                    if (!isSetPrinter) {
                                        orderDetail.setPrintStatus(false);
                                    } else {
                                        orderDetail.setPrintStatus(false);
                                    }
                                } else {
                                    orderDetail.setPrintStatus(true);
                                }
                            } else {
                                if (!isSelectPrint) {
                                    orderDetail.setPrintStatus(true);
                                }
                            }
                        } else {
                            if (!isSelectPrint) {
                                orderDetail.setPrintStatus(true);
                            }
                        }
                        listOrderDetailNew.add(orderDetail);
                        if (isCreateReprintHistory && booking != null) {
                            // Lưu vào lịch sử in chế biến
                            BookingDetail orderDetailSingle = new BookingDetail();
                            ObjectFieldCopier.copyFields(orderDetailSingle, orderDetail);
                            listSingleHistory.add(ReprintHistoryUtils.buildBookingReprintHistory(
                                    sendKitchenBarGroupID, booking, orderDetailSingle, curDate));
                        }
                    }
                }
            }
            try {
                // Save order: details first, then reprint history, then sync records. Each result
                // is ANDed into isUpdateSuccess, so any single false result blocks the commit.
                List<BookingDetailBase> listBookingDetailBase = new ArrayList<>();
                for (BookingDetail bookingDetail : listOrderDetailNew) {
                    BookingDetailBase bookingDetailBase = new BookingDetailBase();
                    ObjectFieldCopier.copyFields(bookingDetailBase, bookingDetail);
                    listBookingDetailBase.add(bookingDetailBase);
                }
                // Lưu danh sách chi tiết cả 2 trường hợp
                isUpdateSuccess = BookingDetailDB.getInstance().insertSync(listBookingDetailBase);

                // Lưu danh sách lịch sử in chế biến
                boolean isInsertLocal = PermissionManager.getInstance().isInsertLocal();
                // Each history goes to the local table or to the sync insert, depending on
                // isInsertLocal. The &= keeps any earlier failure.
                for (ReprintHistoryBase history : listSingleHistory) {
                    if (isInsertLocal) { // Lưu vào local
                        isUpdateSuccess &= ReprintHistoryDB.getInstance().insert(history);
                    } else {
                        isUpdateSuccess &= ReprintHistoryDB.getInstance().insertSync(history);
                    }
                }
                List<SynchronizeData> listSyncData = new ArrayList<>();

                // A second pass sets the print status for the sync payload only, after the rows
                // were written. Example: single-dish with print selection off. The row was stored
                // as printed (true) and the payload carries false. With selection on, the payload
                // carries true.
                for (BookingDetail orderDetail : listOrderDetailNew) {
                    if (isMultiDish) {
                        if (isMultiServeByDishUnit) {
                            if (isSelectPrint) {
                                if (!isSetPrinter) {
                                    orderDetail.setPrintStatus(false);
                                } else {
                                    orderDetail.setPrintStatus(true);
                                }
                            } else {
                                orderDetail.setPrintStatus(true);
                            }
                        } else {
                            if (!isSelectPrint) {
                                orderDetail.setPrintStatus(false);
                            } else {
                                orderDetail.setPrintStatus(true);
                            }
                        }
                    } else {
                        if (!isSelectPrint) {
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setPrintStatus(true);
                        }
                    }
                    // Update trạng thái đồng bộ
                    SynchronizeData sync = new SynchronizeData();
                    sync.setAction(EnumSyncAction.UPDATE.getValue());
                    sync.setTableName(SynchronizeController.BookingDetail);
                    // A canceled detail is sent as an OrderDetailSync carrying the canceling
                    // employee's ID and name from the common parameters, and the branch from the
                    // cached Cache_BranchID value. Other details are serialized as they are.
                    if (orderDetail.getBookingDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                        OrderDetailSync orderDetailSync = new OrderDetailSync();
                        ObjectFieldCopier.copyFields(orderDetailSync, orderDetail);
                        CommonParam commonParam = DetailHelper.getCommonParam();
                        orderDetailSync.setCancelEmployeeID(commonParam.getUserID());
                        orderDetailSync.setCancelEmployeeName(commonParam.getFullName());
                        orderDetailSync.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));

                        sync.setData(GsonHelper.getDefaultGson().toJson(orderDetailSync));
                    } else {
                        sync.setData(GsonHelper.getDefaultGson().toJson(orderDetail));
                    }
                    sync.setObjectID(orderDetail.getBookingDetailID());
                    sync.setSynchronizeID(CommonUtils.generateUuid());
                    sync.setRefID(orderDetail.getBookingID());
                    listSyncData.add(sync);
                }
                // All sync records are inserted in one batch, and the result is folded into the
                // flag.
                isUpdateSuccess &= SynchronizeDataDB.getInstance().insertSync(listSyncData);
            } catch (Exception e) {
                // A failure while saving details or sync data is reported through the result flag,
                // and the outer transaction below is then not marked successful.
                isUpdateSuccess = false;
                CommonUtils.logException(e);
            }
        }
        // End update danh sách bookingDetail
        if (!PermissionManager.getInstance().isMultiDish()) {
            // This call is reached only in single-dish mode, so isAddItem is false and
            // updateChangeInforOrder runs. Passing false for the transaction flag keeps it inside
            // this method's transaction, if one is open.
            updateChangeInfoBooking(bookingID, PermissionManager.getInstance().isMultiDish(), false);
        }
        // Marked successful only when this method owns the transaction and every save reported
        // success.
        if (isBeginTransaction && isUpdateSuccess) {
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        }
        } finally {
            // Ends only the transaction this method began, also when an exception leaves the try
            // block.
            if (isBeginTransaction) {
                MSDBManager.getSingleton().endTransaction();
            }
        }
        // The result is built even on failure. It carries the flag, the booking (possibly null)
        // and the newly sent details.
        return new SendKitchenResult(isUpdateSuccess, booking, listSendKitchen);
    }

    /**
     * Cập nhật thông tin đặt bàn
     *
     * @param booking
     * @param listDinningTableReference
     * @param isBeginTransaction
     * @return
     */
    public boolean updateBooking(Booking booking, List<DinningTableReference> listDinningTableReference,
                                 boolean isBeginTransaction) {
        // Changes the caller's booking object to EDIT mode before any write, so the copied base
        // entity is saved as an edit.
        booking.setEEditMode(EditMode.EDIT);
        boolean success = false;
        try {
            if (isBeginTransaction)
                MSDBManager.getSingleton().database.beginTransaction();

            BookingBase bookingBase = new BookingBase();
            ObjectFieldCopier.copyFields(bookingBase, booking);
            // The result of the booking save is not used. The return value reflects only the link
            // saves, so a null link list returns false.
            BookingDB.getInstance().saveData(bookingBase);
            if (listDinningTableReference != null) {
                // Existing links are read through SQLiteOrderBL and saved one by one in DELETE
                // mode. New links are then saved in ADD mode, and the loop stops at the first
                // failed add, leaving success false.
                List<DinningTableReference> listDeleteDinningTableReference = SQLiteOrderBL.getInstance()
                        .getDinningTableReferenceByOrderID(booking.getBookingID());
                if (listDeleteDinningTableReference != null) {
                    for (DinningTableReference dinningTableReference : listDeleteDinningTableReference) {
                        dinningTableReference.setEEditMode(EditMode.DELETE);
                        DinningTableReferenceBase base = new DinningTableReferenceBase();
                        ObjectFieldCopier.copyFields(base, dinningTableReference);
                        success = DinningTableReferenceDB.getInstance().saveData(base);
                    }
                }
                for (DinningTableReference dinningTableReference : listDinningTableReference) {
                    dinningTableReference.setEEditMode(EditMode.ADD);
                    DinningTableReferenceBase base = new DinningTableReferenceBase();
                    ObjectFieldCopier.copyFields(base, dinningTableReference);
                    success = DinningTableReferenceDB.getInstance().saveData(base);
                    if (!success)
                        break;
                }

            }
            // The transaction is marked successful and ended together. The exception path ends it
            // without marking it.
            if (isBeginTransaction) {
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception e) {
            // Printed to the stack trace rather than logged through CommonUtils.
            e.printStackTrace();
            if (isBeginTransaction)
                MSDBManager.getSingleton().endTransaction();
        }
        return success;
    }

    /**
     * @param booking Thông tin đặt bàn
     * @param listOrderDetail Thông tin chi tiết đặt bàn
     * @param listDinningTableReference Danh sách bàn ăn
     * @return
     */
    public boolean saveBooking(Booking booking, List<BookingDetail> listOrderDetail, List<DinningTableReference> listDinningTableReference) {
        // The return value starts false and is set only by the table-link logic or by the booking
        // and detail save result further down.
        boolean success = false;
        // Kết quả lưu đơn đặt bàn và chi tiết
        boolean isSaveBookingSuccess;
        // Holds canceled details for the kitchen records. It stays empty when listOrderDetail is
        // null, so the final kitchen step is skipped.
        List<BookingDetail> listBookingDetailListForSendKitchenBar;

        try {
            // One transaction covers the booking, its details, table links and kitchen data. Each
            // early return ends it without marking it successful.
            MSDBManager.getSingleton().database.beginTransaction();

            List<BookingDetail> listBookingDetailCancelled = new ArrayList<>();
            listBookingDetailListForSendKitchenBar = new ArrayList<>();
            // With no details, only the booking row is saved. Its change flag is true only when
            // the booking already has kitchen or bar details and isBookingChanged reports a
            // change.
            if (listOrderDetail == null) {
                List<BookingDetail> listKitchenBar = getBookingDetailIsKitchenBarByOrderID(booking.getBookingID());
                if (listKitchenBar != null && !listKitchenBar.isEmpty()) {
                    if (booking.isBookingChanged()) {
                        booking.setChangeInforOrder(true);
                    } else {
                        booking.setChangeInforOrder(false);
                    }
                } else {
                    booking.setChangeInforOrder(false);
                }
                BookingBase bookingBase = new BookingBase();
                ObjectFieldCopier.copyFields(bookingBase, booking);
                isSaveBookingSuccess = BookingDB.getInstance().saveData(bookingBase);
            } else { //Danh sach huy chinh sua
                try {
                    for (BookingDetail bookingDetail : listOrderDetail) {
                        // Canceled lines are found by their enum status. KitchenDateManager then
                        // chooses which of them go into kitchen records. A failure here is logged
                        // and leaves the list empty.
                        if (bookingDetail.geteBookingDetailStatus() == BookingDetailStatus.CANCELED) {
                            listBookingDetailCancelled.add(bookingDetail);
                        }
                    }
                    if (!listBookingDetailCancelled.isEmpty()) {
                        listBookingDetailListForSendKitchenBar = KitchenDateManager.filterCanceledBookingDetails(booking, listBookingDetailCancelled);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                // The booking-specific multi-dish permission. Below, it only decides whether
                // reprint history attached to details is stored.
                boolean isMultiDish = PermissionManager.getInstance().isMultiDishForBooking();

                List<BookingDetailBase> listOrderDetailUpdate = new ArrayList<>();
                List<BookingDetailBase> listOrderDetailDelete = new ArrayList<>();
                List<BookingDetailBase> listBDWithPrintStatus = new ArrayList<>();

                // Each detail's amount is recomputed, then the detail is sorted by edit mode.
                // DELETE goes to the delete list. EDIT or ADD with status CANCELED, or SENT and
                // unprinted, gets print status true and goes to the print-status list. Other EDIT
                // or ADD details go to the update list. Any other mode is skipped.
                for (BookingDetail bd : listOrderDetail) {
                    updateAmountOrderDetail(bd);
                    BookingDetailBase base = new BookingDetailBase();
                    ObjectFieldCopier.copyFields(base, bd);
                    switch (bd.getEEditMode()) {
                        case DELETE:
                            BookingDetailBase bookingDetailBase = new BookingDetailBase();
                            ObjectFieldCopier.copyFields(bookingDetailBase, bd);
                            listOrderDetailDelete.add(bookingDetailBase);
                            break;
                        case EDIT:
                        case ADD:
                            if ((bd.getBookingDetailStatus() == OrderDetailStatus.CANCELED.getValue()
                                    || bd.getBookingDetailStatus() == OrderDetailStatus.SENT.getValue())
                                    && !bd.isPrintStatus()) {
                                base.setPrintStatus(true);
                                listBDWithPrintStatus.add(base);
                            } else {
                                listOrderDetailUpdate.add(base);
                            }
                            break;
                        default:
                            break;
                    }
                }
                try {
                    // The same change-flag rule as the no-details branch, applied after sorting. A
                    // failure sets isSaveBookingSuccess to false, and the method continues.
                    List<BookingDetail> listKitchenBar = getBookingDetailIsKitchenBarByOrderID(booking.getBookingID());
                    if (listKitchenBar != null && !listKitchenBar.isEmpty()) {
                        if (booking.isBookingChanged()) {
                            booking.setChangeInforOrder(true);
                        } else {
                            booking.setChangeInforOrder(false);
                        }
                    } else {
                        booking.setChangeInforOrder(false);
                    }
                    BookingBase bookingBase = new BookingBase();
                    ObjectFieldCopier.copyFields(bookingBase, booking);
                    isSaveBookingSuccess = BookingDB.getInstance().saveData(bookingBase);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    isSaveBookingSuccess = false;
                }

                // Print-status details are saved first, even if the booking save failed. An
                // exception from that helper reaches the catch below, which ends the transaction
                // and returns false.
                try {
                    // Lưu danh sách chi tiết đã được in với trạng thái in
                    saveBookingDetailWithPrintStatus(listBDWithPrintStatus);

                    // The update list is saved only after the booking was saved. Then, if history
                    // storage is on and the booking is not multi-dish, each reprint history
                    // attached to a detail is stored locally or through sync. Those results are
                    // not checked.
                    if (isSaveBookingSuccess && !listOrderDetailUpdate.isEmpty()) {
                        isSaveBookingSuccess = BookingDetailDB.getInstance().saveData(listOrderDetailUpdate);

                        if (isSaveBookingSuccess) {
                            if (CommonUtils.dbOptionValues.isHasOrderHistoryStorage()) { // Setting cấu hình cho phép lưu lịch sử in chế biến
                                if (!isMultiDish) {
                                    boolean isInsertLocal = PermissionManager.getInstance().isInsertLocal();
                                    for (BookingDetail orderDetail : listOrderDetail) {
                                        if (orderDetail.getReprintHistoryBase() != null) {
                                            if (isInsertLocal) { // Lưu vào local
                                                ReprintHistoryDB.getInstance().insert(orderDetail.getReprintHistoryBase());
                                            } else {
                                                ReprintHistoryDB.getInstance().insertSync(orderDetail.getReprintHistoryBase());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Deleted details are written through saveData, with their copies carrying
                    // DELETE edit mode, but only when the earlier saves succeeded.
                    if (isSaveBookingSuccess) {
                        if (!listOrderDetailDelete.isEmpty()) {
                            BookingDetailDB.getInstance().saveData(listOrderDetailDelete);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    MSDBManager.getSingleton().endTransaction();
                    return false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            MSDBManager.getSingleton().endTransaction();
            return success;
        }
        // success becomes true only when links were passed. That value selects the
        // link-replacement branch, where it is then overwritten by the branch's results. Without
        // links, success takes the booking and detail result.
        if (listDinningTableReference != null) {
            success = true;
        }
        if (success) {
            List<DinningTableReferenceBase> lisDinningTableReferenceDelete = new ArrayList<>();
            try {
                List<DinningTableReference> listDinningTableReferenceDelete =
                        getDinningTableReferenceByOrderID(booking.getBookingID());
                // Each existing link is marked DELETE and collected into one batch.
                if (listDinningTableReferenceDelete != null && !listDinningTableReferenceDelete.isEmpty()) {
                    for (DinningTableReference dinningTableReference : listDinningTableReferenceDelete) {
                        dinningTableReference.setEEditMode(EditMode.DELETE);
                        DinningTableReferenceBase base = new DinningTableReferenceBase();
                        ObjectFieldCopier.copyFields(base, dinningTableReference);
                        lisDinningTableReferenceDelete.add(base);
                    }
                }
                // The delete batch runs only when the booking was saved and old links exist.
                // Otherwise success is the booking result, and a false result there skips adding
                // new links. Example: booking saved and no old links, so success is true and the
                // new links are added.
                if (isSaveBookingSuccess && lisDinningTableReferenceDelete.size() > 0) {
                    success = DinningTableReferenceDB.getInstance().delete(lisDinningTableReferenceDelete);
                } else {
                    success = isSaveBookingSuccess;
                }
            } catch (Exception e) {
                success = false;
                CommonUtils.logException(e);
                MSDBManager.getSingleton().endTransaction();
                return success;
            }
            try {
                // The link list is non-null here. New links are written in ADD mode, through
                // insertSync when the booking allows storing dining tables in a temp order and
                // through saveData otherwise. success holds only the last write's result, and an
                // earlier failure does not stop the loop.
                if (!listDinningTableReference.isEmpty() && success) {
                    for (DinningTableReference d : listDinningTableReference) {
                        d.setEditMode(EditMode.ADD.getValue());
                        DinningTableReferenceBase base = new DinningTableReferenceBase();
                        ObjectFieldCopier.copyFields(base, d);
                        if (booking.isAllowStoreDinningInOrderTemp()) {
                            success = DinningTableReferenceDB.getInstance().insertSync(base);
                        } else {
                            success = DinningTableReferenceDB.getInstance().saveData(base);
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                MSDBManager.getSingleton().endTransaction();
                return success;
            }
        } else {
            success = isSaveBookingSuccess;
        }
        try {
            // Kitchen records for the filtered canceled lines are written with CANCELED status. A
            // failure is logged and does not change success.
            try {
                if (!listBookingDetailListForSendKitchenBar.isEmpty()) {
                    KitchenDateManager.saveBookingKitchenData(booking, listBookingDetailListForSendKitchenBar,
                            KitchenItemStatus.CANCELED);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // The transaction is marked successful once this point is reached, whatever value
            // success holds.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            CommonUtils.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }

        // Returns the final link or save result worked out above.
        return success;
    }
}
