/*
 * Builds shift and day closing summaries (close books) from the local sales tables and reads
 * stored ones back. A shift close copies the shift's invoices, payments and cancels into
 * underscore-named work tables, splits each invoice's revenue over its payments and tax rates,
 * turns the results into typed detail rows plus one numbered header, and saves them in one
 * transaction. A day close sums the detail rows and headers of this device's shift closes not yet
 * in a day and links those shifts to it. The other public methods query the invoices or stored
 * rows of a set of shifts, each through a work table dropped afterwards.
 */
package vn.com.cyretro.qlnh.database.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;
import androidx.core.util.Pair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.com.cyretro.qlnh.business.CloseBookHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.CloseBookType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.AutoIdEventBuilder;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnh.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnh.mobile.db.CloseBookDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.CloseBookDetail;
import vn.com.cyretro.qlnh.object.PromotionCloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Work tables here are ordinary tables made with CREATE TABLE under underscore names, not SQLite
 * TEMP tables, so a name left behind would make the next CREATE fail; every method that makes one
 * drops it in a finally block. Methods that read a set of shifts pick the shift closes the same
 * way: a null day id means this device's shift closes of CloseBookType 5 not flagged as closed
 * into a day, otherwise the shift closes linked to that day close.
 */
public class SQLiteCloseBookBL {
    /**
     * Set by the first getInstance call and reused afterwards, so all callers share one instance
     * and therefore one database handle.
     */
    private static SQLiteCloseBookBL INSTANCE;
    /**
     * Taken once in the constructor from the application's default data layer. Every query, work
     * table and transaction in the class goes through this handle, so the transactions opened by
     * closeBookShift and getDataForCloseBookDay also cover the work tables they create and the
     * reads they make.
     */
    private final SQLiteDatabase db;

    private SQLiteCloseBookBL() {
        // Called before the handle is fetched; its return value is discarded, so only the call
        // itself matters here.
        MSDBManager.getSingleton();
        db = MyApplication.getInstance().getDefaultDal().getCurrentDatabase();
    }

    /**
     * Runs a multi-statement script one statement at a time, because execSQL takes a single
     * statement. The split happens at every semicolon, so no statement in a script may hold a
     * semicolon inside a string literal or an SQL comment. A statement that fails throws, and the
     * statements after it do not run.
     */
    private void execBatchSQL(String sql) {
        for (String str : sql.split(";")) {
            // Blank pieces are skipped, such as the text after the final semicolon or any
            // whitespace-only gap between two semicolons, since they hold no statement to run.
            if (!CommonUtils.isNullOrBlank(str)) {
                db.execSQL(str);
            }
        }
    }

    /**
     * Lấy và cập nhật AutoID cho Khóa sổ ngày
     *
     * @return số khóa sổ ngày, null nếu lỗi
     */
    private String getAndUpdateAutoIDForCloseBookDay(boolean addToQueue) {
        // Any failure in the lookup, the write or the formatting is logged and turns into a null
        // number, which the caller then stores as the close book number.
        try {
            AutoIDDB autoIDDB = AutoIDDB.getInstance();
            // Looks up this device's counter for reference type 6000 in the cached branch; the
            // device and branch ids are spliced into the SQL text as quoted values rather than
            // bound.
            String queryStr = "SELECT * FROM AutoID WHERE HardwareID='"
                    + CommonUtils.getAndroidId() + "'"
                    + " AND RefType = 6000"
                    + " AND BranchID = '" + CommonUtils.getCachedBranchId() + "'";
            // The rows come back as AutoIDBase objects; a null and an empty result are handled the
            // same way below, by building a new counter.
            List<AutoIDBase> listAutoID = autoIDDB.getAll(queryStr);
            AutoIDBase autoIDBase;
            // Only the first matching row is used. When none exists a new counter starting at 1 is
            // built, so the first day close number of a device and branch ends in 000001.
            if (listAutoID != null && listAutoID.size() > 0) {
                autoIDBase = listAutoID.get(0);
                // The increment happens on the loaded object only; the stored counter changes only
                // if the insert below runs.
                autoIDBase.setValue(autoIDBase.getValue() + 1);

                //update modifieddate for autoid
                autoIDBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
            } else {
                // A device and branch without a counter get a fresh one: random id, type 6000,
                // prefix Z1, value 1 and a width of 6 digits, stamped with the current GMT date,
                // this device's id and the cached branch.
                autoIDBase = new AutoIDBase();
                autoIDBase.setRefType(6000);
                autoIDBase.setAutoID(CommonUtils.generateUuid());
                autoIDBase.setRefTypeName("Khoá sổ theo ngày");
                autoIDBase.setPrefix("Z1");
                autoIDBase.setValue(1);
                autoIDBase.setLengthOfValue(6);
                autoIDBase.setSuffix("");
                autoIDBase.setBranchID(CommonUtils.getCachedBranchId());
                autoIDBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
                autoIDBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
                autoIDBase.setHardwareID(CommonUtils.getAndroidId());
                autoIDBase.setIsUsed(true);
            }
            // Only with addToQueue is the counter written and an id event sent. Without it the
            // method returns the next number as a preview and nothing is written, so the stored
            // counter stays as it was and a preview does not consume a number.
            if (addToQueue) {
                // The same insert call is used both for a new counter and for an incremented
                // existing one; its boolean result is passed on to the event builder along with
                // the counter.
                boolean save = autoIDDB.insert(autoIDBase);
                new AutoIdEventBuilder()
                        .addAutoIdEvent(autoIDBase, save, false)
                        .send();
            }

            // Formats the number: the value is cast to int, left-padded with zeros up to
            // LengthOfValue digits, then given the prefix. With value 7 and width 6 this gives
            // "000007" and then "Z1000007".
            StringBuilder code = new StringBuilder(String.valueOf((int)
                    autoIDBase.getValue()));
            // Padding only lengthens and never cuts: a value of 1234567 at width 6 keeps all seven
            // digits and gives Z11234567.
            while (code.length() < autoIDBase.getLengthOfValue()) {
                code.insert(0, "0");
            }
            code.insert(0, autoIDBase.getPrefix());
            return code.toString();

        } catch (Exception exception) {
            // Errors are logged and swallowed here, so callers receive null instead of an
            // exception.
            CommonUtils.logException(exception);
            return null;
        }
    }

    /**
     * Lấy và cập nhật AutoID cho Khóa sổ ca
     *
     * @return số khóa sổ ca, chuỗi rỗng nếu lỗi
     */
    private String getAndUpdateAutoIDForCloseBookShift() {
        // Any failure is logged and yields an empty string rather than null, unlike the day
        // counter above.
        try {
            AutoIDDB autoIDDB = AutoIDDB.getInstance();
            // Same lookup as the day counter but for reference type 6004, so shift closes and day
            // closes are numbered by separate counters per device and branch.
            String queryStr = "SELECT * FROM AutoID WHERE HardwareID='"
                    + CommonUtils.getAndroidId() + "'"
                    + " AND RefType = 6004"
                    + " AND BranchID = '" + CommonUtils.getCachedBranchId() + "'";
            List<AutoIDBase> listAutoID = autoIDDB.getAll(queryStr);
            AutoIDBase autoIDBase;
            if (listAutoID != null && listAutoID.size() > 0) {
                autoIDBase = listAutoID.get(0);
                // The stored value plus one is the number this call hands out; a stored 41 gives
                // X1000042.
                autoIDBase.setValue(autoIDBase.getValue() + 1);

                //update modifieddate for autoid
                autoIDBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
            } else {
                // Fresh counter for a device and branch without one: type 6004, prefix X1, value
                // 1, width 6, so the first shift close number of that device and branch is
                // X1000001.
                autoIDBase = new AutoIDBase();
                autoIDBase.setRefType(6004);
                autoIDBase.setAutoID(CommonUtils.generateUuid());
                autoIDBase.setRefTypeName("Khoá sổ theo ca");
                autoIDBase.setPrefix("X1");
                autoIDBase.setValue(1);
                autoIDBase.setLengthOfValue(6);
                autoIDBase.setSuffix("");
                autoIDBase.setBranchID(CommonUtils.getCachedBranchId());
                autoIDBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
                autoIDBase.setModifiedDate(CommonUtils.getCurrentGmtDate());
                autoIDBase.setHardwareID(CommonUtils.getAndroidId());
                autoIDBase.setIsUsed(true);
            }
            // Unlike the day counter, the write and the event happen on every call, so each shift
            // close consumes a number; with a stored 41 the counter passed to insert now holds 42.
            boolean save = autoIDDB.insert(autoIDBase);
            new AutoIdEventBuilder()
                    .addAutoIdEvent(autoIDBase, save, false)
                    .send();

            // Same formatting as the day number: the int value, left-padded with zeros to the
            // stored width, with the prefix in front.
            StringBuilder code = new StringBuilder
                    (String.valueOf((int) autoIDBase.getValue()));
            while (code.length() < autoIDBase.getLengthOfValue()) {
                code.insert(0, "0");
            }
            code.insert(0, autoIDBase.getPrefix());
            return code.toString();

        } catch (Exception exception) {
            // Logged and swallowed; the empty string reaches the header as its close book number.
            CommonUtils.logException(exception);
            return "";
        }
    }

    @Keep
    public static SQLiteCloseBookBL getInstance() {
        // The first call creates the instance and, through the constructor, fixes the database
        // handle that every later call uses.
        if (INSTANCE == null) {
            INSTANCE = new SQLiteCloseBookBL();
        }
        return INSTANCE;
    }

    /**
     * Khóa sổ ca
     *
     * @param shiftRecordID ca cần khóa sổ
     */
    @SuppressLint("Range")
    public void closeBookShift(String shiftRecordID) {

        // Closes one shift. It reads the pricing option, copies the shift's data into work tables,
        // allocates each invoice's revenue to its payments per tax rate, builds and saves the
        // detail rows, computes header counts with a second script, then numbers and saves the
        // header and commits. Nothing is returned and errors are only logged; an exception before
        // the commit leaves the transaction to be rolled back by endTransaction in finally.
        try {
            String commandText;
            // Detail rows built from the final query. They are saved together and later handed to
            // CloseBookHelper, so the list must be complete before the header totals are computed.
            List<CloseBookDetailBase> closeBookDetail = new ArrayList<>();

            // Holds the single shift id; every later work table filters SAInvoice, Order and the
            // receipt tables through it with IN.
            String tempShiftRecord = "CREATE TABLE _tempShiftRecord(ShiftRecordID TEXT);";
            String insertTempShiftRecord = "INSERT INTO _tempShiftRecord (ShiftRecordID) VALUES (?)";

            // _TableDetailPayment collects per-invoice rows keyed by CloseBookDetailType: 7 for
            // revenue allocated to one payment method and tax rate, 4 for card use counts, and 2
            // for the tip totals. The final query aggregates it into CloseBookDetail rows.
            String tableDetailPayment = "CREATE TABLE _TableDetailPayment(DetailPaymentID TEXT,\n" +
                    "        OrderType INTEGER,\n" +
                    "        PaymentType INTEGER,\n" +
                    "        CardID TEXT,\n" +
                    "        PaymentName TEXT,\n" +
                    "        TaxRate REAL,\n" +
                    "        RevenuePreTaxAmount REAL,\n" +
                    "        TaxAmount REAL,\n" +
                    "        RevenueAfterTaxAmount REAL,\n" +
                    "        Quantity REAL,\n" +
                    "        CloseBookDetailType INTEGER,\n" +
                    "        SortOrder INTEGER,\n" +
                    "        CardType INTEGER,\n" +
                    "        RefID TEXT);";
            // _Temp receives one row per invoice, order type and tax rate with pre-tax, tax and
            // after-tax revenue; it is the base that the payment allocation divides.
            String temp = "CREATE TABLE _Temp(\n" +
                    "        OrderType INT,\n" +
                    "        TaxRate REAL,\n" +
                    "        RevenuePreTaxAmount REAL,\n" +
                    "        TaxAmount REAL,\n" +
                    "        RevenueAfterTaxAmount REAL,\n" +
                    "        RefID TEXT\n" +
                    "    ); ";
            // _temViewSA is a flat copy of the shift's invoice headers joined to their detail
            // lines, one row per detail line; an invoice without detail lines has no row in it.
            String tempSAViewCreate = "CREATE TABLE _temViewSA AS\n" +
                    "    WITH tempViewSA AS (SELECT * FROM (\n" +
                    "        SELECT si.RefID,\n" +
                    "               si.RefDate,\n" +
                    "               OrderType,\n" +
                    "               TaxRate,\n" +
                    "               PreTaxAmount,\n" +
                    "               TaxAmount,\n" +
                    "               PaymentStatus,\n" +
                    "               RefDetailType,\n" +
                    "      DeliveryAmount,\n" +
                    "      sid.Amount,\n" +
                    "      DepositRefType,\n" +
                    "      DepositRefID,\n" +
                    "      RefDetailID,\n" +
                    "      InventoryItemType,\n" +
                    "      sid.Quantity,\n" +
                    "      si.ShiftRecordID\n" +
                    "        FROM SAInvoice AS si\n" +
                    "            INNER JOIN SAInvoiceDetail AS sid\n" +
                    "                ON sid.RefID = si.RefID\n" +
                    "        WHERE si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)))\n" +
                    "    SELECT * FROM tempViewSA;\n";
            // _temSA copies one row per invoice header of the shift, with the fee, deposit, tax
            // and rounding columns the later queries read.
            String tempSACreate = "CREATE TABLE _temSA AS\n" +
                    "    WITH tempSA AS ( SELECT *\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        SELECT si.RefID,\n" +
                    "               si.RefDate ,\n" +
                    "               OrderType,\n" +
                    "               DeliveryTaxRate,\n" +
                    "               ServiceAmount,\n" +
                    "               ServiceTaxRate,\n" +
                    "               DepositRefType,\n" +
                    "               PaymentStatus,\n" +
                    "               DepositRefID,\n" +
                    "      DeliveryAmount,\n" +
                    "      DepositAmount,\n" +
                    "      ReferenceRefID,\n" +
                    "      TotalAmountExemptTax,\n" +
                    "      si.TaxDeduction,\n" +
                    "      si.ShiftRecordID,\n" +
                    "      si.TotalAmountForTax,\n" +
                    "      si.TotalTaxNotPWD,\n" +
                    "      si.RoundingAmount,\n" +
                    "      si.PromotionAmountBeforeTax,\n" +
                    "      si.TaxAmountOfPWD AS TaxAmountOfPWD,\n" +
                    "      si.ZeroRatedSales,\n" +
                    "      si.VATAmount\n" +
                    "        FROM SAInvoice AS si\n" +
                    "        WHERE si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)))\n" +
                    "    SELECT * FROM tempSA;";
            // _temSACancel lists the shift's cancelled documents: invoices with PaymentStatus 4
            // and a RefType other than 551, tagged CancelType 1, and orders with OrderStatus 5,
            // tagged CancelType 2.
            String tempSACancelCreate = "CREATE TABLE _temSACancel AS\n" +
                    "WITH temSACancel AS (SELECT sic.RefID, sic.TotalAmount, 1 AS CancelType \n" +
                    "FROM SAInvoice AS sic \n" +
                    "WHERE sic.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord) \n" +
                    "AND sic.PaymentStatus = 4 AND sic.RefType <> 551 \n" +
                    "UNION ALL SELECT sic.OrderID, sic.TotalAmount, 2 AS CancelType \n" +
                    "FROM [Order] AS sic \n" +
                    "WHERE sic.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord) AND sic.OrderStatus = 5) \n" +
                    "SELECT * FROM temSACancel";
            // _tblCancel keeps one row per CancelType. A type with no documents has no row, so the
            // final query then emits no type-19 detail for it.
            String tblCancelCreate = "CREATE TABLE _tblCancel(Amount REAL, Quantity INT, CancelType INT)";
            // Counts each cancelled document once and sums its TotalAmount, with NULL read as 0;
            // two cancelled invoices of 50 and 70 give one row (120, 2, 1).
            String tblCancelInsert = "INSERT INTO _tblCancel\n" +
                    "     SELECT SUM(IFNULL(TSC.TotalAmount,0)), COUNT(TSC.RefID), TSC.CancelType\n" +
                    "FROM _temSACancel AS TSC\n" +
                    "GROUP BY TSC.CancelType";

            // _temPayment holds the payment lines of the shift's invoices. Its inner join reads
            // _temSA, so it must be created after _temSA.
            String tempPaymentCreate = "CREATE TABLE _temPayment AS \n" +
                    "    WITH tempPayment AS ( SELECT *\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        SELECT PaymentType,\n" +
                    "               sip.RefID,\n" +
                    "               sip.CardID,\n" +
                    "               sip.Amount,\n" +
                    "               sip.SortOrder,\n" +
                    "      PaymentName\n" +
                    "        FROM SAInvoicePayment AS sip\n" +
                    "  INNER JOIN _temSA TS ON TS.RefID = sip.RefID))\n" +
                    "    SELECT * FROM tempPayment;";

            // From here on, the work tables, the detail rows and the header are all written inside
            // one transaction, which is committed only if setTransactionSuccessful at the end is
            // reached.
            db.beginTransaction();

            // Decimal places used by every ROUND in the SQL and by every roundDouble call below;
            // the value is spliced into the SQL text as a number.
            int convertDigit = CommonUtils.dbOptionValues.getAmountDecimalDigits();

            // lấy tùy chọn khi bán hàng có bao gồm thuế không
            int isInventoryItemUnitPriceIncludedVAT;
            // Prefers the option stored in DBOption; the cached option is used only when that row
            // is absent. A value of 1 selects the VAT-inclusive formulas in the _Temp fill and
            // skips the recalculation near the end.
            commandText = "SELECT OptionValue FROM DBOption WHERE OptionID = 'InventoryItemUnitPriceIncludedVAT'";
            // The cursor variable is reused for the payment query further down, so it is closed
            // right after this read.
            Cursor cursor = db.rawQuery(commandText, null);
            if (cursor.moveToFirst()) {
                isInventoryItemUnitPriceIncludedVAT = cursor.getInt(0);
            } else {
                // The cached option is a boolean and is mapped to the same 1 or 0 that the
                // database row would give.
                isInventoryItemUnitPriceIncludedVAT = CommonUtils.dbOptionValues.isInventoryItemUnitPriceIncludedVAT() ? 1 : 0;
            }
            cursor.close();

            // lấy shiftRecordID
            commandText = insertTempShiftRecord;
            // The table must exist and hold the id before the CREATE TABLE AS statements run,
            // because those copy rows once, at creation, and do not see later changes.
            db.execSQL(tempShiftRecord);
            // The shift id is bound as a parameter. It is the only row, so every later IN filter
            // matches exactly this shift.
            db.execSQL(commandText, new Object[]{shiftRecordID});

            /* Create bảng temp view SA*/
            db.execSQL(tableDetailPayment);
            // Creation order matters: _temSA must exist before _temPayment, which joins it, and
            // _temSACancel before the insert into _tblCancel, which reads it.
            db.execSQL(temp);
            db.execSQL(tempSAViewCreate);
            db.execSQL(tempSACreate);
            db.execSQL(tempSACancelCreate);
            db.execSQL(tblCancelCreate);
            // Fills _tblCancel now from the snapshot in _temSACancel, so the cancel totals are
            // fixed before any later step.
            db.execSQL(tblCancelInsert);
            // Created last of the work tables because its join needs _temSA to be filled already.
            db.execSQL(tempPaymentCreate);

            // Fills _Temp from three sources, all for invoices with PaymentStatus 2 or 3: detail
            // lines of RefDetailType 1, 2 or 3 per tax rate; the delivery fee of OrderType 3
            // invoices at DeliveryTaxRate; and the service fee of other invoices at
            // ServiceTaxRate. The outer GROUP BY merges a fee and item lines of the same rate on
            // the same invoice into one row, so each invoice has at most one row per rate and
            // order type.
            String insertTemp = "INSERT INTO _Temp\n" +
                    "    SELECT T.OrderType,\n" +
                    "           T.TaxRate,\n" +
                    "           IFNULL(SUM(T.RevenuePreTaxAmount), 0) AS RevenuePreTaxAmount,\n" +
                    "           IFNULL(SUM(T.TaxAmount), 0) AS TaxAmount,\n" +
                    "           IFNULL(SUM(T.RevenueAfterTaxAmount), 0) AS RevenueAfterTaxAmount,\n" +
                    "           T.RefID\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        SELECT tvs.OrderType,\n" +
                    "               tvs.TaxRate,\n" +
                    "               ROUND(SUM(IFNULL(tvs.PreTaxAmount, 0)), " + convertDigit + ")AS RevenuePreTaxAmount,\n" +
                    "               ROUND(SUM(IFNULL(tvs.TaxAmount, 0)), " + convertDigit + ")AS TaxAmount,\n" +
                    "               ROUND(SUM(IFNULL(tvs.PreTaxAmount, 0)) + SUM(IFNULL(tvs.TaxAmount, 0)), " + convertDigit + ")AS RevenueAfterTaxAmount,\n" +
                    "               tvs.RefID\n" +
                    "        FROM _temViewSA AS tvs\n" +
                    "        WHERE (\n" +
                    "                  tvs.PaymentStatus = 2\n" +
                    "                  OR tvs.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              --Chỉ lấy dữ liệu cho món ăn, món ăn thêm, món khác và khách không lấy tiền thừa, không lấy khuyến mại\n" +
                    "              AND (\n" +
                    "                      tvs.RefDetailType = 1\n" +
                    "                      OR tvs.RefDetailType = 2\n" +
                    "                      OR tvs.RefDetailType = 3\n" +
                    "                  )\n" +
                    "        GROUP BY tvs.TaxRate,\n" +
                    "                 tvs.OrderType,\n" +
                    "                 tvs.RefID\n" +
                    "        UNION ALL\n" +
                    "        --Tính toán các mức thuế phí giao hàng \n" +
                    "        SELECT SI.OrderType,\n" +
                    "               SI.DeliveryTaxRate AS TaxRate,\n" +
                    "               CASE " + isInventoryItemUnitPriceIncludedVAT + "\n" +
                    "                   WHEN 1 THEN\n" +
                    "                       SUM(ROUND(SI.DeliveryAmount / (1 + IFNULL(SI.DeliveryTaxRate, 0) * 0.01), " + convertDigit + "))\n" +
                    "                   ELSE\n" +
                    "                       ROUND(SUM(SI.DeliveryAmount), " + convertDigit + ")\n" +
                    "               END AS RevenuePreTaxAmount,\n" +
                    "               CASE " + isInventoryItemUnitPriceIncludedVAT + "\n" +
                    "                   WHEN 1 THEN\n" +
                    "                       ROUND(\n" +
                    "                                SUM(SI.DeliveryAmount\n" +
                    "                                    - ROUND(\n" +
                    "                                               SI.DeliveryAmount / (1 + IFNULL(SI.DeliveryTaxRate, 0) * 0.01),\n" +
                    "" + convertDigit +
                    "                                               \n" +
                    "                                           )\n" +
                    "                                   ),\n" +
                    "" + convertDigit +
                    "                                \n" +
                    "                            )\n" +
                    "                   ELSE\n" +
                    "                       ROUND(SUM(SI.DeliveryAmount * IFNULL(SI.DeliveryTaxRate, 0) / 100), " + convertDigit + ")\n" +
                    "               END AS TaxAmount,\n" +
                    "               CASE " + isInventoryItemUnitPriceIncludedVAT + "\n" +
                    "                   WHEN 1 THEN\n" +
                    "                       ROUND(SUM(SI.DeliveryAmount), " + convertDigit + ")\n" +
                    "                   ELSE\n" +
                    "                       ROUND(\n" +
                    "                                SUM(SI.DeliveryAmount + SI.DeliveryAmount * IFNULL(SI.DeliveryTaxRate, 0) / 100),\n" +
                    "" + convertDigit +
                    "                                \n" +
                    "                            )\n" +
                    "               END AS RevenueAfterTaxAmount,\n" +
                    "               SI.RefID\n" +
                    "        FROM _temSA AS SI\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND SI.OrderType = 3\n" +
                    "              AND SI.DeliveryAmount <> 0\n" +
                    "        GROUP BY SI.DeliveryTaxRate,\n" +
                    "                 SI.OrderType,\n" +
                    "                 SI.RefID\n" +
                    "        UNION ALL\n" +
                    "        --Tính toán các mức thuế cho phí dịch vụ \n" +
                    "        SELECT SI.OrderType,\n" +
                    "               SI.ServiceTaxRate AS TaxRate,\n" +
                    "               CASE " + isInventoryItemUnitPriceIncludedVAT + "\n" +
                    "                   WHEN 1 THEN\n" +
                    "                       SUM(ROUND(SI.ServiceAmount / (1 + IFNULL(SI.ServiceTaxRate, 0) * 0.01), " + convertDigit + "))\n" +
                    "                   ELSE\n" +
                    "                       ROUND(SUM(SI.ServiceAmount), " + convertDigit + ")\n" +
                    "               END AS RevenuePreTaxAmount,\n" +
                    "               CASE " + isInventoryItemUnitPriceIncludedVAT + "\n" +
                    "                   WHEN 1 THEN\n" +
                    "                       ROUND(\n" +
                    "                                SUM(SI.ServiceAmount\n" +
                    "                                    - ROUND(\n" +
                    "                                               SI.ServiceAmount / (1 + IFNULL(SI.ServiceTaxRate, 0) * 0.01),\n" +
                    "" + convertDigit +
                    "                                               \n" +
                    "                                           )\n" +
                    "                                   ),\n" +
                    "" + convertDigit +
                    "                                \n" +
                    "                            )\n" +
                    "                   ELSE\n" +
                    "                       ROUND(SUM(SI.ServiceAmount * IFNULL(SI.ServiceTaxRate, 0) / 100), " + convertDigit + ")\n" +
                    "               END AS TaxAmount,\n" +
                    "               CASE " + isInventoryItemUnitPriceIncludedVAT + "\n" +
                    "                   WHEN 1 THEN\n" +
                    "                       ROUND(SUM(SI.ServiceAmount), " + convertDigit + ")\n" +
                    "                   ELSE\n" +
                    "                       ROUND(\n" +
                    "                                SUM(SI.ServiceAmount + SI.ServiceAmount * IFNULL(SI.ServiceTaxRate, 0) / 100),\n" +
                    "" + convertDigit +
                    "                                \n" +
                    "                            )\n" +
                    "               END AS RevenueAfterTaxAmount,\n" +
                    "               SI.RefID\n" +
                    "        FROM _temSA AS SI\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND SI.OrderType <> 3\n" +
                    "              AND SI.ServiceAmount <> 0\n" +
                    "        GROUP BY SI.ServiceTaxRate,\n" +
                    "                 SI.OrderType,\n" +
                    "                 SI.RefID\n" +
                    "    ) AS T\n" +
                    "    GROUP BY T.TaxRate,\n" +
                    "             T.OrderType,\n" +
                    "             T.RefID\n" +
                    "    ORDER BY T.RefID,\n" +
                    "             T.TaxRate;";
            // With the option at 1, a delivery fee of 110 at 10% gives pre-tax ROUND(110/1.1)=100,
            // tax 110-100=10 and after-tax 110. With 0, a fee of 100 gives pre-tax 100, tax 10 and
            // after-tax 110. The flag is spliced into each CASE, so one branch applies to every
            // row.
            db.execSQL(insertTemp);

            // Lists, per invoice, order type and payment method, the amount paid and a count.
            // Sources are the invoice's payment lines, with the card name from Card; deposits by
            // DepositRefType (1014 and 1021 as PaymentType 1; 5508 and 5511 as PaymentType 2 with
            // SortOrder 100; 5509 as PaymentType 2 with the deposit's card); and tip detail lines
            // (RefDetailType 5) as negative amounts attached to the invoice's payment method or,
            // without payment lines, to its deposit. A group whose net amount is negative
            // contributes no count.
            commandText = "SELECT T.PaymentType,\n" +
                    "           T.CardID,\n" +
                    "           T.PaymentName,\n" +
                    "           IFNULL(SUM(T.RevenueAfterTaxAmount), 0) AS RevenueAfterTaxAmount,\n" +
                    "           IFNULL(SUM(   CASE\n" +
                    "                             WHEN T.RevenueAfterTaxAmount < 0 THEN\n" +
                    "                                 0\n" +
                    "                             ELSE\n" +
                    "                                 T.Quantity\n" +
                    "                         END\n" +
                    "                     ),\n" +
                    "                  0\n" +
                    "                 ) AS Quantity,\n" +
                    "           T.SortOrder,\n" +
                    "           T.RefID,\n" +
                    "           T.OrderType,\n" +
                    "           T.CardType\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        SELECT SIP.PaymentType AS PaymentType,\n" +
                    "               SIP.CardID,\n" +
                    "               C.CardName PaymentName,\n" +
                    "               SUM(IFNULL(SIP.Amount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SIP.CardID) Quantity,\n" +
                    "               IFNULL(C.SortOrder, 0) AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM\n" +
                    "        (\n" +
                    "            SELECT PaymentType,\n" +
                    "                   RefID,\n" +
                    "                   CASE\n" +
                    "                       WHEN CardID IS NULL\n" +
                    "                            OR CardID = '00000000-0000-0000-0000-000000000000' THEN\n" +
                    "                           NULL\n" +
                    "                       ELSE\n" +
                    "                           CardID\n" +
                    "                   END AS CardID,\n" +
                    "                   Amount\n" +
                    "            FROM _temPayment\n" +
                    "        ) AS SIP\n" +
                    "            INNER JOIN _temSA AS SI\n" +
                    "                ON SIP.RefID = SI.RefID\n" +
                    "            LEFT OUTER JOIN Card AS C\n" +
                    "                ON C.CardID = SIP.CardID\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "        GROUP BY SIP.CardID,\n" +
                    "                 SIP.PaymentType,\n" +
                    "                 C.CardName,\n" +
                    "                 C.SortOrder,\n" +
                    "                 SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin đặt cọc chuyển khoản \n" +
                    "        SELECT 2 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               100 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "            LEFT OUTER JOIN BADeposit BA\n" +
                    "                ON BA.RefID = SI.DepositRefID\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 5508\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin đặt cọc tiền mặt\n" +
                    "        SELECT 1 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               0 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 1014\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin trả lại đặt cọc chuyển khoản \n" +
                    "        SELECT 2 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               100 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "            LEFT OUTER JOIN BADeposit BA\n" +
                    "                ON BA.RefID = SI.DepositRefID\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 5511\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin trả lại đặt cọc tiền mặt\n" +
                    "        SELECT 1 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               0 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 1021\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin đặt cọc thẻ\n" +
                    "        SELECT 2 PaymentType,\n" +
                    "               BA.CardID,\n" +
                    "               C.CardName AS PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               SUM(   CASE\n" +
                    "                          WHEN SI.ReferenceRefID IS NULL THEN\n" +
                    "                              1\n" +
                    "                          ELSE\n" +
                    "                              0\n" +
                    "                      END\n" +
                    "                  ) Quantity,\n" +
                    "               IFNULL(C.SortOrder, 0) AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "            LEFT OUTER JOIN BADeposit BA\n" +
                    "                ON BA.RefID = SI.DepositRefID\n" +
                    "            LEFT OUTER JOIN Card C\n" +
                    "                ON C.CardID = BA.CardID\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 5509\n" +
                    "        GROUP BY BA.CardID,\n" +
                    "                 C.CardName,\n" +
                    "                 C.SortOrder,\n" +
                    "                 SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        -- Lấy tiền TIP\n" +
                    "        UNION ALL\n" +
                    "        SELECT SP.PaymentType,\n" +
                    "               SP.CardID,\n" +
                    "               SP.PaymentName,\n" +
                    "               IFNULL(SUM(IFNULL(-tvs.Amount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               SP.SortOrder,\n" +
                    "               tvs.RefID,\n" +
                    "               tvs.OrderType,\n" +
                    "               SP.CardType\n" +
                    "        FROM _temViewSA AS tvs\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT DISTINCT P.RefID, P.PaymentType AS PaymentType, MAX(P.SortOrder),\n" +
                    "                CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        NULL\n" +
                    "                    ELSE\n" +
                    "                        P.CardID\n" +
                    "                END AS CardID,\n" +
                    "               CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        0\n" +
                    "                    ELSE\n" +
                    "                        C.CardType\n" +
                    "                END AS CardType,\n" +
                    "                CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        NULL\n" +
                    "                    ELSE\n" +
                    "                        P.PaymentName\n" +
                    "                END AS PaymentName,\n" +
                    "                CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        0\n" +
                    "                    ELSE\n" +
                    "                        C.SortOrder\n" +
                    "                END AS SortOrder\n" +
                    "            FROM _temPayment AS P, _temViewSA AS tvs\n" +
                    "                LEFT JOIN Card AS C\n" +
                    "                    ON C.CardID = P.CardID\n" +
                    "            WHERE P.RefID = tvs.RefID\n" +
                    "                  AND (\n" +
                    "                          P.PaymentType = 1\n" +
                    "                          OR P.PaymentType = 2\n" +
                    "                      )\n" +
                    "            GROUP BY P.RefID \n" +
                    "        ) AS SP ON SP.RefID = tvs.RefID \n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT COUNT(_temPayment.RefID) QuantityPayment\n" +
                    "            FROM _temPayment, _temViewSA AS tvs\n" +
                    "            WHERE _temPayment.RefID = tvs.RefID\n" +
                    "        ) AS QT\n" +
                    "        WHERE (\n" +
                    "                  tvs.PaymentStatus = 2\n" +
                    "                  OR tvs.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND tvs.RefDetailType = 5\n" +
                    "              AND QT.QuantityPayment > 0\n" +
                    "        GROUP BY SP.PaymentName,\n" +
                    "                 SP.PaymentType,\n" +
                    "                 SP.CardID,\n" +
                    "                 SP.SortOrder,\n" +
                    "                 tvs.RefID,\n" +
                    "                 tvs.OrderType\n" +
                    "        UNION ALL\n" +
                    "        --Tip đặt cọc tiền mặt\n" +
                    "        SELECT 1 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               IFNULL(SUM(IFNULL(-tvs2.Amount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               0 SortOrder,\n" +
                    "               tvs2.RefID,\n" +
                    "               tvs2.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temViewSA AS tvs2\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT COUNT(_temPayment.RefID) QuantityPayment\n" +
                    "            FROM _temPayment, _temViewSA AS tvs2\n" +
                    "            WHERE _temPayment.RefID = tvs2.RefID\n" +
                    "        ) AS P\n" +
                    "        WHERE (\n" +
                    "                  tvs2.PaymentStatus = 2\n" +
                    "                  OR tvs2.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND tvs2.RefDetailType = 5\n" +
                    "              AND P.QuantityPayment = 0\n" +
                    "              AND (\n" +
                    "                      tvs2.DepositRefType = 1014\n" +
                    "                      OR tvs2.DepositRefType = 1021\n" +
                    "                  )\n" +
                    "        GROUP BY tvs2.RefID,\n" +
                    "                 tvs2.OrderType\n" +
                    "        UNION ALL\n" +
                    "        ----Tip đặt cọc thẻ, chuyển khoản\n" +
                    "        SELECT 2 AS PaymentType,\n" +
                    "               B.CardID,\n" +
                    "               B.CardName AS PaymentName,\n" +
                    "               IFNULL(SUM(IFNULL(-tvs3.Amount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               IFNULL(B.SortOrder, 100) AS SortOrder,\n" +
                    "               tvs3.RefID,\n" +
                    "               tvs3.OrderType,\n" +
                    "               B.CardType AS CardType\n" +
                    "        FROM _temViewSA AS tvs3\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT BA.CardID,\n" +
                    "                   BA.CardName,\n" +
                    "                   CASE\n" +
                    "                       WHEN BA.RefType = 5508 THEN\n" +
                    "                           100\n" +
                    "                       ELSE\n" +
                    "                           C.SortOrder\n" +
                    "                   END AS SortOrder,\n" +
                    "                   C.CardType AS CardType\n" +
                    "            FROM BADeposit BA, _temViewSA AS tvs3\n" +
                    "                LEFT JOIN Card AS C\n" +
                    "                    ON C.CardID = BA.CardID\n" +
                    "            WHERE BA.RefID = tvs3.DepositRefID\n" +
                    "        ) AS B\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT COUNT(_temPayment.RefID) QuantityPayment\n" +
                    "            FROM _temPayment, _temViewSA AS tvs3\n" +
                    "            WHERE _temPayment.RefID = tvs3.RefID\n" +
                    "        ) AS P\n" +
                    "        WHERE (\n" +
                    "                  tvs3.PaymentStatus = 2\n" +
                    "                  OR tvs3.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND tvs3.RefDetailType = 5\n" +
                    "              AND P.QuantityPayment = 0\n" +
                    "              AND tvs3.DepositRefType in (5508, 5509, 5511)\n" +
                    "                  \n" +
                    "        GROUP BY B.CardID,\n" +
                    "                 B.CardName,\n" +
                    "                 B.SortOrder,\n" +
                    "                 tvs3.RefID,\n" +
                    "                 tvs3.OrderType\n" +
                    "    ) AS T\n" +
                    "    GROUP BY T.PaymentType,\n" +
                    "             T.CardID,\n" +
                    "             T.PaymentName,\n" +
                    "             T.SortOrder,\n" +
                    "             T.RefID,\n" +
                    "             T.OrderType\n" +
                    "    ORDER BY T.RefID,\n" +
                    "             T.OrderType,\n" +
                    "             T.PaymentType,\n" +
                    "             T.SortOrder;";
            // Rows come ordered by invoice, so the rows of one invoice are handled one after
            // another; each row is spread over that invoice's tax rates in _Temp.
            cursor = db.rawQuery(commandText, null);
            if (cursor.moveToFirst()) {
                // Doanh thu theo mức thuế đang xét, giữ lại giữa các dòng
                double value = 0;
                do {
                    // Columns are looked up by name, so their order in the SELECT above can change
                    // without affecting this loop.
                    int paymentType = cursor.getInt(cursor.getColumnIndex("PaymentType"));
                    String cardId = cursor.getString(cursor.getColumnIndex("CardID"));
                    String paymentName = cursor.getString(cursor.getColumnIndex("PaymentName"));
                    double revenueAfterTaxAmount = cursor.getDouble(cursor.getColumnIndex("RevenueAfterTaxAmount"));
                    // Quantity is the number of payment lines or deposits behind this method on
                    // this invoice, and 0 for tips or a negative net amount.
                    double quantity = cursor.getDouble(cursor.getColumnIndex("Quantity"));
                    int sortOrder = cursor.getInt(cursor.getColumnIndex("SortOrder"));
                    String refID = cursor.getString(cursor.getColumnIndex("RefID"));
                    int orderType = cursor.getInt(cursor.getColumnIndex("OrderType"));
                    int cardType = cursor.getInt(cursor.getColumnIndex("CardType"));

                    // Number of _Temp rows the invoice has. The inner loop runs that many passes,
                    // one per rate row, so an invoice with no revenue rows produces nothing for
                    // this payment, not even a card count row.
                    long count = DatabaseUtils.queryNumEntries(db, "_Temp", "RefID = ?", new String[]{refID});

                    double totalRevenueAfterTaxAmount;

                    // Starts above any stored rate, so the first lookup returns the invoice's
                    // highest rate below 101. Each pass then steps down to the next lower rate,
                    // and null stands for the rate-less row.
                    Double taxRate2 = 101.0;
                    double revenueAfterTaxAmount2, taxAmount;

                    // The invoice's after-tax total is the divisor of the proportional split
                    // below; IFNULL turns a NULL sum into 1.
                    Cursor cursor1 = db.rawQuery("SELECT IFNULL((SELECT SUM(RevenueAfterTaxAmount) FROM _Temp WHERE RefID = ?), 1)", new String[]{refID});
                    // The scalar SELECT always returns exactly one row, so the moveToFirst result
                    // needs no check.
                    cursor1.moveToFirst();
                    totalRevenueAfterTaxAmount = cursor1.getDouble(0);
                    cursor1.close();

                    while (true) {
                        while (count > 0) {
                            // A payment row whose type is CARD gets one count row (type 4)
                            // carrying its Quantity and zero amounts. It is written on the pass
                            // where count is 1, with the rate reached by the passes so far.
                            if (paymentType == PaymentType.CARD.getValue() && count == 1) {
                                ContentValues row = new ContentValues();
                                row.put("DetailPaymentID", CommonUtils.generateUuid());
                                row.put("OrderType", orderType);
                                row.put("PaymentType", paymentType);
                                row.put("CardID", cardId);
                                row.put("PaymentName", paymentName);
                                row.put("TaxRate", taxRate2);
                                row.put("RevenuePreTaxAmount", 0);
                                row.put("TaxAmount", 0);
                                row.put("RevenueAfterTaxAmount", 0);
                                row.put("Quantity", quantity);
                                row.put("CloseBookDetailType", 4);
                                row.put("SortOrder", sortOrder);
                                row.put("RefID", refID);
                                row.put("CardType", cardType);
                                db.insert("_TableDetailPayment", null, row);
                            }
                            // One pass per rate row of the invoice. With rates 10 and 0 the passes
                            // take 10, then 0; with 10 and a rate-less row they take 10, then the
                            // rate-less row, which the lower-rate search cannot match and so is
                            // reached last.
                            count--;
                            // Lấy mức thuế kế tiếp nhỏ hơn mức thuế hiện tại
                            Cursor cursor2 = db.rawQuery("SELECT                     T.TaxRate\n" +
                                    "                FROM _Temp AS T\n" +
                                    "                WHERE T.RefID = ?\n" +
                                    "                      AND T.TaxRate < ?\n" +
                                    "                ORDER BY T.TaxRate DESC LIMIT 1", new String[]{refID, String.valueOf(taxRate2)});
                            // No lower rate left: the pass uses the invoice's row whose TaxRate is
                            // NULL, and the rate becomes null, so the stored detail row has no
                            // rate either.
                            if (!cursor2.moveToFirst()) {
                                commandText = "SELECT                     RevenueAfterTaxAmount\n" +
                                        "                FROM _Temp\n" +
                                        "                WHERE RefID = ?\n" +
                                        "                      AND TaxRate IS NULL LIMIT 1";
                                Cursor cursor3 = db.rawQuery(commandText, new String[]{refID});
                                if (cursor3.moveToFirst()) {
                                    value = cursor3.getDouble(0);
                                }
                                cursor3.close();
                                // Null here both selects the rate-less rows in the tax lookup
                                // below and is stored as the detail row's TaxRate.
                                taxRate2 = null;

                            } else {
                                // Otherwise the next lower rate is taken, and value becomes that
                                // rate's after-tax revenue for this invoice. The rate is bound as
                                // text such as "10.0"; the REAL column's affinity makes SQLite
                                // compare it as a number.
                                taxRate2 = cursor2.getDouble(0);
                                commandText = "SELECT                     RevenueAfterTaxAmount\n" +
                                        "                FROM _Temp\n" +
                                        "                WHERE RefID = ?\n" +
                                        "                      AND TaxRate = ? LIMIT 1";
                                Cursor cursor4 = db.rawQuery(commandText, new String[]{refID, String.valueOf(taxRate2)});
                                if (cursor4.moveToFirst()) {
                                    value = cursor4.getDouble(0);
                                }
                                cursor4.close();
                            }
                            cursor2.close();
                            // A payment that exactly equals the invoice total takes each rate's
                            // whole revenue and whole tax, so a single full payment reproduces
                            // _Temp without rounding.
                            if (Double.compare(revenueAfterTaxAmount, totalRevenueAfterTaxAmount) == 0) {

                                double totalTaxAmount;

                                // Tax is summed over the invoice's rows at the rate just reached,
                                // or over its rate-less rows when the rate is null, because SQL
                                // equality never matches NULL.
                                if (taxRate2 == null) {
                                    Cursor cursor5 = db.rawQuery("SELECT IFNULL((SELECT SUM(TaxAmount) FROM _Temp WHERE RefID = ? AND TaxRate IS NULL), 1)", new String[]{refID});
                                    if (cursor5.moveToFirst()) {
                                        totalTaxAmount = cursor5.getDouble(0);
                                    } else totalTaxAmount = 0;
                                    cursor5.close();
                                } else {
                                    Cursor cursor5 =
                                            db.rawQuery("SELECT IFNULL((SELECT SUM(TaxAmount) FROM _Temp WHERE RefID = ? AND TaxRate = ?), 1)",
                                                    new String[]{refID, String.valueOf(taxRate2)});
                                    if (cursor5.moveToFirst()) {
                                        totalTaxAmount = cursor5.getDouble(0);
                                    } else totalTaxAmount = 0;
                                    cursor5.close();
                                }

                                revenueAfterTaxAmount2 = value;
                                taxAmount = totalTaxAmount;

                            } else {
                                // A partial payment takes value/total of its own amount, then the
                                // tax inside that share at the rate. For example, with rates 10%
                                // (after tax 110) and 0% (90), total 200, and a card payment of
                                // 100: the 10% pass gives 110/200*100=55 with tax 55/1.1*0.1=5,
                                // and the 0% pass gives 45 with tax 0.
                                if (Double.compare(totalRevenueAfterTaxAmount, 0) != 0) {
                                    // The rate-less row is taken as rate 0 for the tax
                                    // calculation, so its share carries no tax.
                                    Double taxRate3 = taxRate2 == null ? (Double) 0.0 : taxRate2;

                                    // Phân bổ doanh thu theo tỷ lệ số tiền thanh toán
                                    revenueAfterTaxAmount2 = CommonUtils.roundDouble(PreciseNumber.of(value).divideBy(totalRevenueAfterTaxAmount).multiplyBy(revenueAfterTaxAmount).getValue(), convertDigit);
                                    // A zero rate, including the rate-less row, leaves the share
                                    // without tax.
                                    if (Double.compare(taxRate3, 0) != 0) {
                                        taxAmount = CommonUtils.roundDouble(PreciseNumber.of(revenueAfterTaxAmount2).divideBy((taxRate3 * 0.01 + 1)).multiplyBy((taxRate3 * 0.01)).getValue(), convertDigit);
                                    } else
                                        taxAmount = 0;
                                } else {
                                    // A zero invoice total leaves nothing to split, so both
                                    // amounts are zero.
                                    revenueAfterTaxAmount2 = 0;
                                    taxAmount = 0;
                                }
                            }

                            // A rate with zero revenue writes no type-7 row. The pre-tax amount is
                            // stored as 0 here and is set afterwards only on one row per invoice;
                            // later sums over type-7 rows derive pre-tax as after-tax minus tax
                            // instead of reading this column.
                            if (Double.compare(value, 0) != 0) {
                                ContentValues row = new ContentValues();
                                row.put("DetailPaymentID", CommonUtils.generateUuid());
                                row.put("OrderType", orderType);
                                row.put("PaymentType", paymentType);
                                row.put("CardID", cardId);
                                row.put("PaymentName", paymentName);
                                row.put("TaxRate", taxRate2);
                                row.put("RevenuePreTaxAmount", 0);
                                row.put("TaxAmount", taxAmount);
                                row.put("RevenueAfterTaxAmount", revenueAfterTaxAmount2);
                                row.put("Quantity", quantity);
                                row.put("CloseBookDetailType", 7);
                                row.put("SortOrder", sortOrder);
                                row.put("RefID", refID);
                                row.put("CardType", cardType);
                                db.insert("_TableDetailPayment", null, row);
                            }
                        }
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Second pass, per invoice: moves the rounding remainder of the split onto one type-7
            // row, so that the invoice's rows add up to its _Temp tax and pre-tax totals.
            Cursor cursor6 = db.rawQuery("SELECT RefID,\n" +
                    "           SUM(TaxAmount) AS TaxAmount,\n" +
                    "           SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount\n" +
                    "    FROM _Temp\n" +
                    "    GROUP BY RefID;", null);

            if (cursor6.moveToFirst()) {
                do {
                    String tRefID = cursor6.getString(cursor6.getColumnIndex("RefID"));
                    // Invoice totals from _Temp: the tax summed, and pre-tax derived as after-tax
                    // minus tax, matching how the type-7 rows are summed.
                    Double amountTax = cursor6.getDouble(cursor6.getColumnIndex("TaxAmount"));
                    Double preTaxAmount = cursor6.getDouble(cursor6.getColumnIndex("RevenuePreTaxAmount"));

                    // The row that absorbs the remainder is the invoice's type-7 row with the
                    // highest PaymentType, then the highest SortOrder, then the lowest TaxRate;
                    // SQLite sorts NULL rates first in ascending order.
                    commandText = "SELECT DetailPaymentID FROM _TableDetailPayment WHERE CloseBookDetailType = 7\n" +
                            "                  AND RefID = ?\n" +
                            "            ORDER BY PaymentType DESC,\n" +
                            "                     SortOrder DESC,\n" +
                            "                     TaxRate ASC LIMIT 1";
                    // stringForQuery throws SQLiteDoneException when the query returns no row. An
                    // invoice with _Temp revenue but no type-7 row therefore sends the whole close
                    // to the outer catch, and nothing is committed.
                    String detailPaymentID = DatabaseUtils.stringForQuery(db, commandText, new String[]{tRefID});

                    // Sums every other type-7 row of the invoice; pre-tax is derived as after-tax
                    // minus tax because those rows were stored with pre-tax 0.
                    commandText = "SELECT -1 AS OrderType,\n" +
                            "                   0 AS PaymentType,\n" +
                            "                   NULL AS CardID,\n" +
                            "                   NULL AS PaymentName,\n" +
                            "                   NULL AS TaxRate,\n" +
                            "                   SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                            "                   SUM(TaxAmount) AS TaxAmount,\n" +
                            "                   SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                            "                   COUNT(OrderType) AS Quantity,\n" +
                            "                   1 CloseBookDetailType,\n" +
                            "                   0 SortOrder\n" +
                            "            FROM _TableDetailPayment\n" +
                            "            WHERE DetailPaymentID != ?\n" +
                            "                  AND CloseBookDetailType = 7\n" +
                            "                  AND RefID = ?\n";


                    Cursor cursor7 = db.rawQuery(commandText, new String[]{detailPaymentID, tRefID});
                    cursor7.moveToFirst();

                    double preTaxAmount2 = 0;
                    double amountTax2 = 0;

                    // With no other type-7 rows the sums are NULL and read as 0, so the chosen row
                    // takes the invoice's whole totals.
                    if (cursor7.moveToFirst()) {
                        preTaxAmount2 = cursor7.getDouble(cursor7.getColumnIndex("RevenuePreTaxAmount"));
                        amountTax2 = cursor7.getDouble(cursor7.getColumnIndex("TaxAmount"));
                    }

                    cursor7.close();

                    // Sets the chosen row to the invoice total minus the other rows. If the
                    // invoice tax is 10 and the other rows hold 3.33, this row gets 6.67; its
                    // pre-tax becomes the invoice pre-tax minus the others' derived pre-tax.
                    commandText = "UPDATE _TableDetailPayment SET RevenuePreTaxAmount = ? - IFNULL(?, 0), TaxAmount = ? - IFNULL(?, 0) WHERE DetailPaymentID = ?";
                    db.execSQL(commandText, new Object[]{preTaxAmount, preTaxAmount2, amountTax, amountTax2, detailPaymentID});

                } while (cursor6.moveToNext());
            }
            cursor6.close();

            // Tiền TIP theo hình thức thanh toán
            commandText = "SELECT CASE WHEN P.PaymentType IS NULL THEN (CASE WHEN SI.DepositRefType = 1014 OR SI.DepositRefType = 1021 THEN 1 ELSE (CASE WHEN SI.DepositRefType = 5508 OR SI.DepositRefType = 5509 OR SI.DepositRefType = 5511 THEN 2 ELSE NULL END) END) ELSE P.PaymentType END AS PaymentType, SI.Amount, MAX(P.SortOrder) FROM _temViewSA AS SI LEFT JOIN _temPayment AS P ON SI.RefID = P.RefID WHERE SI.RefDetailType = 5 GROUP BY SI.RefID\n";
            Cursor cursor8 = db.rawQuery(commandText, null);
            List<TipPayment> list = new ArrayList<>();
            // The cursor is closed in finally, even if reading a row throws.
            try {
                if (cursor8.moveToFirst()) {
                    do {
                        TipPayment tipPayment = new TipPayment();

                        // A NULL payment type reads as 0 through getInt.
                        tipPayment.setPaymentType(cursor8.getInt(cursor8.getColumnIndex("PaymentType")));
                        tipPayment.setAmount(cursor8.getDouble(cursor8.getColumnIndex("Amount")));
                        list.add(tipPayment);
                    } while (cursor8.moveToNext());
                }
            } finally {
                cursor8.close();
            }
            // Counts and totals per tip type, later written as the two type-2 rows.
            int countCash = 0;
            int countCard = 0;
            double totalAmountCash = 0;
            double totalAmountCard = 0;

            for (TipPayment item : list) {
                // Types are compared with the PaymentType enum values; a tip whose type matches
                // neither CASH nor CARD counts in neither total.
                if (item.getPaymentType() == PaymentType.CASH.getValue()) {
                    countCash += 1;
                    totalAmountCash += item.getAmount();
                } else if (item.getPaymentType() == PaymentType.CARD.getValue()) {
                    countCard += 1;
                    totalAmountCard += item.getAmount();
                }
            }

            // Cash tip row, written on every close even with no tips, so the type-2 query in the
            // final select always has rows to group. OrderType and PaymentType -1 and a NULL RefID
            // set it apart from the per-invoice rows.
            ContentValues row2 = new ContentValues();
            row2.put("DetailPaymentID", CommonUtils.generateUuid());
            row2.put("OrderType", -1);
            row2.put("PaymentType", -1);
            row2.putNull("CardID");
            row2.putNull("PaymentName");
            // With at least one cash tip the whole cash total is kept as pre-tax, with no rate and
            // no tax. Otherwise the row takes the 19% split below, which on a cash total of 0
            // yields zeros.
            if (countCash > 0) {
                row2.putNull("TaxRate");
                row2.put("RevenuePreTaxAmount", totalAmountCash);
                row2.put("TaxAmount", 0);
            } else {
                row2.put("TaxRate", 19);
                row2.put("RevenuePreTaxAmount", PreciseNumber
                        .subtract(
                                totalAmountCash,
                                CommonUtils.roundDouble(PreciseNumber.divide(totalAmountCash, 1.19).multiplyBy(0.19).getValue(),
                                        convertDigit)
                        ).getValue());
                row2.put("TaxAmount", CommonUtils.roundDouble(PreciseNumber.divide(totalAmountCash, 1.19).multiplyBy(0.19).getValue(),
                        convertDigit));
            }
            // The after-tax amount is the cash tip total whichever branch ran, and Quantity is the
            // number of invoices whose tip was paired with the CASH type.
            row2.put("RevenueAfterTaxAmount", totalAmountCash);
            row2.put("Quantity", countCash);
            row2.put("CloseBookDetailType", 2);
            row2.put("SortOrder", 0);
            row2.put("CardType", 0);
            row2.putNull("RefID");
            db.insert("_TableDetailPayment", null, row2);

            // Card tip row, written on every close like the cash row, with the same type 2 and the
            // same -1 markers.
            ContentValues row3 = new ContentValues();
            row3.put("DetailPaymentID", CommonUtils.generateUuid());
            row3.put("OrderType", -1);
            row3.put("PaymentType", -1);
            row3.putNull("CardID");
            row3.putNull("PaymentName");
            // Card tips are always split as amounts that include 19% tax: tax =
            // round(amount/1.19*0.19), and pre-tax = amount minus that rounded tax. 119 gives tax
            // 19 and pre-tax 100.
            row3.put("TaxRate", 19);
            row3.put("RevenuePreTaxAmount", PreciseNumber
                    .subtract(
                            totalAmountCard,
                            CommonUtils.roundDouble(PreciseNumber.divide(totalAmountCard, 1.19).multiplyBy(0.19).getValue(),
                                    convertDigit)
                    ).getValue());
            row3.put("TaxAmount", CommonUtils.roundDouble(PreciseNumber.divide(totalAmountCard, 1.19).multiplyBy(0.19).getValue(),
                    convertDigit));
            row3.put("RevenueAfterTaxAmount", totalAmountCard);
            // Quantity counts the invoices whose tip was paired with the CARD type.
            row3.put("Quantity", countCard);
            row3.put("CloseBookDetailType", 2);
            row3.put("SortOrder", 0);
            row3.put("CardType", 0);
            row3.putNull("RefID");
            db.insert("_TableDetailPayment", null, row3);

            Cursor cursor5;

            // Builds every detail row of the close in one UNION ALL, with CloseBookDetailType
            // telling what a row holds: 3 item revenue, where PaymentType names the item group
            // chosen by InventoryItemType; 7 revenue per payment method, card and rate; 5 per
            // order type; 2 tips; 1 totals (SortOrder 0 overall, 1 per rate, 2 PaymentType 1, each
            // card's SortOrder, 6 PaymentTypes 3, 4 and 6, 9 receipts and deposits marked
            // PaymentType -2); 4 card counts; 8–15, 18, 20 and 21 invoice sums; 16 and 17
            // overpayment; 19 cancels; 24 PaymentType 4; 25 receipts of RefType 1010 and deposits
            // of RefType 5504.
            commandText = "SELECT           CBD.CloseBookDetailType,\n" +
                    "           CBD.PaymentType,\n" +
                    "           CBD.CardID,\n" +
                    "           CBD.PaymentName,\n" +
                    "           CBD.OrderType,\n" +
                    "           CBD.SortOrder,\n" +
                    "           CBD.TaxRate,\n" +
                    "           CBD.RevenuePreTaxAmount,\n" +
                    "           CBD.TaxAmount,\n" +
                    "           CBD.RevenueAfterTaxAmount,\n" +
                    "           CBD.Quantity,\n" +
                    "           CBD.CardType\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        -- Lấy thông tin món ăn                         \n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               1 AS PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)), 0) AS RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.TaxAmount, 0)), 0) AS TaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)) + SUM(IFNULL(SI.TaxAmount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(   CASE\n" +
                    "                                        WHEN SI.RefDetailType = 2 THEN\n" +
                    "                                            0\n" +
                    "                                        ELSE\n" +
                    "                                            SI.Quantity\n" +
                    "                                    END,\n" +
                    "                                    0\n" +
                    "                                )\n" +
                    "                         ),\n" +
                    "                      0\n" +
                    "                     ) Quantity,\n" +
                    "               3 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temViewSA AS SI\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "              AND (\n" +
                    "                      SI.InventoryItemType = 1\n" +
                    "                      OR SI.InventoryItemType = 2\n" +
                    "                      OR SI.InventoryItemType = 3\n" +
                    "                  )\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin đồ uống\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               2 AS PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)), 0) AS RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.TaxAmount, 0)), 0) AS TaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)) + SUM(IFNULL(SI.TaxAmount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.Quantity, 0)), 0) Quantity,\n" +
                    "               3 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temViewSA AS SI\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND (\n" +
                    "                      SI.InventoryItemType = 5\n" +
                    "                      OR SI.InventoryItemType = 6\n" +
                    "                      OR SI.InventoryItemType = 10\n" +
                    "                  )\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin loại khác\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               3 AS PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               IFNULL(SUM(IFNULL(SID.PreTaxAmount, 0)), 0) AS RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SID.TaxAmount, 0)), 0) AS TaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SID.PreTaxAmount, 0)) + SUM(IFNULL(SID.TaxAmount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SID.Quantity, 0)), 0) Quantity,\n" +
                    "               3 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temViewSA AS SID\n" +
                    "        WHERE (\n" +
                    "                  SID.PaymentStatus = 2\n" +
                    "                  OR SID.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND (\n" +
                    "                      SID.InventoryItemType = 4\n" +
                    "                      OR SID.InventoryItemType = 7\n" +
                    "                      OR SID.InventoryItemType = 8\n" +
                    "                      OR SID.InventoryItemType = 9\n" +
                    "                      OR SID.InventoryItemType = 10\n" +
                    "                  )\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin kế toán\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               C.CardName PaymentName,\n" +
                    "               T.TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(T.RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               SUM(T.Quantity) AS Quantity,\n" +
                    "               7 CloseBookDetailType,\n" +
                    "               T.SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "            LEFT JOIN Card C\n" +
                    "                ON C.CardID = T.CardID\n" +
                    "        WHERE CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "                 T.CardID,\n" +
                    "                 C.CardName,\n" +
                    "                 T.TaxRate,\n" +
                    "                 T.SortOrder\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin theo loại Order\n" +
                    "        SELECT OrderType,\n" +
                    "               -1 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(OrderType) AS Quantity,\n" +
                    "               5 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment\n" +
                    "        WHERE CloseBookDetailType = 7\n" +
                    "        GROUP BY OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin tiền TIP\n" +
                    "        SELECT T.OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               T.PaymentName,\n" +
                    "               T.TaxRate,\n" +
                    "               IFNULL(SUM(T.RevenuePreTaxAmount), 0) RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(T.TaxAmount), 0) TaxAmount,\n" +
                    "               IFNULL(SUM(T.RevenueAfterTaxAmount), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(T.Quantity), 0) Quantity,\n" +
                    "               2 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE CloseBookDetailType = 2\n" +
                    "        GROUP BY T.OrderType,\n" +
                    "                 T.PaymentType,\n" +
                    "                 T.CardID,\n" +
                    "                 T.PaymentName,\n" +
                    "                 T.TaxRate\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin tổng doanh thu\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(OrderType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               0 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _Temp\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu theo mức thuế\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(OrderType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               1 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _Temp\n" +
                    "        GROUP BY TaxRate\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu tiền mặt\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               2 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 1\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n\n" +
                    "        --UNION ALL\n" +
                    "        ----Lấy thông tin doanh thu thẻ\n" +
                    "        --SELECT \n" +
                    "        -- -1 AS OrderType,\n" +
                    "        -- PaymentType,\n" +
                    "        -- NULL AS CardID,\n" +
                    "        -- NULL PaymentName,\n" +
                    "        -- NULL AS TaxRate,\n" +
                    "        -- SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "        -- SUM(TaxAmount) AS TaxAmount,\n" +
                    "        -- SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "        -- COUNT(OrderType) AS Quantity,\n" +
                    "        -- 1 CloseBookDetailType,\n" +
                    "        -- -1 SortOrder\n" +
                    "        --FROM @TableDetailPayment\n" +
                    "        --WHERE PaymentType = 2 AND CloseBookDetailType = 7\n" +
                    "        --GROUP BY PaymentType\n\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu từng loại thẻ\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               T.PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType AND ((T.CardID IS NULL AND TP.CardID IS NULL) OR t.CardID = TP.CardID)) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               T.SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 2\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "                 T.CardID,\n" +
                    "                 T.PaymentName,\n" +
                    "                 T.SortOrder\n\n" +
                    "        --UNION ALL\n" +
                    "        ----Lấy thông tin doanh thu hình thức khác\n" +
                    "        --SELECT \n" +
                    "        -- -1 AS OrderType,\n" +
                    "        -- 3 AS PaymentType,\n" +
                    "        -- NULL AS CardID,\n" +
                    "        -- NULL AS PaymentName,\n" +
                    "        -- NULL AS TaxRate,\n" +
                    "        -- SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "        -- SUM(TaxAmount) AS TaxAmount,\n" +
                    "        -- SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "        -- COUNT(OrderType) AS Quantity,\n" +
                    "        -- 1 CloseBookDetailType,\n" +
                    "        -- 5 SortOrder\n" +
                    "        --FROM @TableDetailPayment\n" +
                    "        --WHERE PaymentType > 2 AND CloseBookDetailType = 7\n\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu Ghi nợ\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               6 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 3\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu Voucher\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               6 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 4\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "        UNION ALL\n" +
                    "  --Lấy thông tin doanh thu Điểm\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               6 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 6\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin số lượng thẻ\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               PaymentType,\n" +
                    "               CardID,\n" +
                    "               PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               0 AS RevenueAfterTaxAmount,\n" +
                    "               SUM(Quantity) AS Quantity,\n" +
                    "               4 AS CloseBookDetailType,\n" +
                    "               SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment\n" +
                    "        WHERE CloseBookDetailType = 4\n" +
                    "        GROUP BY PaymentType,\n" +
                    "                 CardID,\n" +
                    "                 PaymentName,\n" +
                    "                 SortOrder\n" +
                    "  UNION ALL\n" +
                    "        SELECT    -1 AS OrderType ,\n" +
                    "                -2 AS PaymentType ,\n" +
                    "                NULL AS CardID ,\n" +
                    "                NULL AS PaymentName ,\n" +
                    "                NULL AS TaxRate ,\n" +
                    "                0 AS RevenuePreTaxAmount ,\n" +
                    "                0 AS TaxAmount ,\n" +
                    "                IFNULL(SUM(IFNULL(TotalAmount,0)),0)  AS RevenueAfterTaxAmount ,\n" +
                    "                0 AS Quantity ,\n" +
                    "                1 AS CloseBookDetailType ,\n" +
                    "                9 AS SortOrder,\n" +
                    "                0 AS CardType\n" +
                    "        FROM      CAReceipt\n" +
                    "        WHERE     ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "                AND RefType = 5502\n" +
                    "        UNION ALL\n" +
                    "        SELECT    -1 AS OrderType ,\n" +
                    "                -2 AS PaymentType ,\n" +
                    "                CardID ,\n" +
                    "                NULL AS PaymentName ,\n" +
                    "                NULL AS TaxRate ,\n" +
                    "                0 AS RevenuePreTaxAmount ,\n" +
                    "                0 AS TaxAmount ,\n" +
                    "                IFNULL(SUM(IFNULL(TotalAmount,0)),0)  AS RevenueAfterTaxAmount ,\n" +
                    "                0 AS Quantity ,\n" +
                    "                1 AS CloseBookDetailType ,\n" +
                    "                9 AS SortOrder,\n" +
                    "                0 AS CardType\n" +
                    "        FROM      BADeposit\n" +
                    "        WHERE     ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "                AND RefType = 5507\n" +
                    "  GROUP BY CardID  \n" +
                    "  UNION ALL\n" +
                    "  --Tổng tiền miễn thuế\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   SUM(IFNULL(TotalAmountExemptTax, 0)) AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TotalAmountExemptTax, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   8 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền thuế được miễn trừ\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   SUM(IFNULL(TaxDeduction, 0)) AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TaxDeduction, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   9 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    " --Tổng tiền phí giao hàng\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "      (SUM(IFNULL(DeliveryAmount, 0)) - SUM(IFNULL(DeliveryAmount, 0) * IFNULL(DeliveryTaxRate, 0) / 100)) AS RevenuePreTaxAmount,\n" +
                    "               SUM(IFNULL(DeliveryAmount, 0) * IFNULL(DeliveryTaxRate, 0) / 100) AS TaxAmount,\n" +
                    "               (SUM(IFNULL(DeliveryAmount, 0))) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               10 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temSA\n" +
                    "        WHERE PaymentStatus <> 1\n" +
                    "        --Tổng tiền phí dịch vụ\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               (SUM(IFNULL(ServiceAmount, 0)) - SUM(IFNULL(ServiceAmount, 0) * IFNULL(ServiceTaxRate, 0) / 100)) AS RevenuePreTaxAmount,\n" +
                    "               SUM(IFNULL(ServiceAmount, 0) * IFNULL(ServiceTaxRate, 0) / 100) AS TaxAmount,\n" +
                    "               (SUM(IFNULL(ServiceAmount, 0))) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               21 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temSA\n" +
                    "        WHERE PaymentStatus <> 1\n" +
                    "UNION ALL \n" +
                    "  --Tổng tiền bị tính thuế\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TotalAmountForTax, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   11 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,  \n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  UNION ALL\n" +
                    "  --Tiền thuế\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TotalTaxNotPWD, 0)) AS RevenueAfterTaxAmount, \n" +
                    "   0 AS Quantity,\n" +
                    "   12 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền làm tròn\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(RoundingAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   13 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền km trước thuế\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(PromotionAmountBeforeTax, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   14 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền thuế người già được miễn\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TaxAmountOfPWD, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   15 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tip tiền mặt\n" +
                    "  UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               (SELECT (CASE WHEN SUM(TP.Amount) > SUM(T.RevenueAfterTaxAmount) THEN (SUM(TP.Amount) - SUM(T.RevenueAfterTaxAmount)) ELSE 0 END) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType AND TP.RefID = T.RefID) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               16 CloseBookDetailType,\n" +
                    "               2 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 1\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "    T.RefID\n" +
                    "  --Tip tiền thẻ\n" +
                    "  UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               T.PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               (SELECT (CASE WHEN SUM(TP.Amount) > SUM(T.RevenueAfterTaxAmount) THEN (SUM(TP.Amount) - SUM(T.RevenueAfterTaxAmount)) ELSE 0 END) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType AND TP.RefID = T.RefID AND ((TP.CardID IS NULL AND T.CardID IS NULL) OR TP.CardID = T.CardID)) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               17 CloseBookDetailType,\n" +
                    "               2 SortOrder,\n" +
                    "               T.CardType AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 2\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "    T.RefID,\n" +
                    "    T.CardID\n" +
                    "  --Tổng tiền km trước thuế\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(ZeroRatedSales, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   18 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    " UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               TSC.Amount AS RevenueAfterTaxAmount,\n" +
                    "               TSC.Quantity AS Quantity,\n" +
                    "               19 AS CloseBookDetailType,\n" +
                    "               TSC.CancelType AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _tblCancel AS TSC \n" +
                    "--Tổng tiền thuế, dùng cho nhà hàng giá không bao gồm thuế\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               SUM(IFNULL(VATAmount, 0)) AS TaxAmount,\n" +
                    "               0 AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               20 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temSA\n" +
                    "        WHERE PaymentStatus <> 1\n" +
                    "        --Sử dụng Voucher\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType ,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               24 CloseBookDetailType,\n" +
                    "               0 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 4\n" +
                    "           AND T.CloseBookDetailType = 7\n" +
                    "        --Phát hành Voucher\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType ,\n" +
                    "               0 AS PaymentType ,\n" +
                    "               NULL AS CardID ,\n" +
                    "               NULL AS PaymentName ,\n" +
                    "               NULL AS TaxRate ,\n" +
                    "               0 AS RevenuePreTaxAmount ,\n" +
                    "               0 AS TaxAmount ,\n" +
                    "               IFNULL(SUM(IFNULL(TotalAmount,0)),0) AS RevenueAfterTaxAmount ,\n" +
                    "               0 AS Quantity ,\n" +
                    "               25 AS CloseBookDetailType ,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM CAReceipt\n" +
                    "        WHERE ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "           AND RefType = 1010\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType ,\n" +
                    "               0 AS PaymentType ,\n" +
                    "               NULL AS CardID ,\n" +
                    "               NULL AS PaymentName ,\n" +
                    "               NULL AS TaxRate ,\n" +
                    "               0 AS RevenuePreTaxAmount ,\n" +
                    "               0 AS TaxAmount ,\n" +
                    "               IFNULL(SUM(IFNULL(TotalAmount,0)),0) AS RevenueAfterTaxAmount ,\n" +
                    "               0 AS Quantity ,\n" +
                    "               25 AS CloseBookDetailType ,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM BADeposit\n" +
                    "        WHERE ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "           AND RefType = 5504\n" +
                    "  ) AS CBD\n" +
                    " ORDER BY CBD.CloseBookDetailType,\n" +
                    "            CBD.OrderType,\n" +
                    "            CBD.PaymentType,\n" +
                    "            CBD.SortOrder ASC,\n" +
                    "            CBD.TaxRate DESC;";
            // Rows come ordered by detail type, order type, payment type, sort order and
            // descending rate, and are saved in that order. In types 16 and 17 each row gives, per
            // invoice and method (and per card for 17), the payment lines' amount minus the
            // revenue allocated to them when that is larger, else 0: 120 paid against 100
            // allocated gives 20.
            cursor5 = db.rawQuery(commandText, null);
            // One id links every detail row to the header saved at the end, and it is the key the
            // later CloseBookDetail sums filter on.
            String closeBookID = CommonUtils.generateUuid();
            while (cursor5.moveToNext()) {
                String closeBookDetailID = CommonUtils.generateUuid();
                // Columns are read by position here, unlike the payment loop, so they must follow
                // the outer SELECT's order: type, payment type, card, name, order type, sort
                // order, rate, the three amounts, quantity and card type.
                int closeBookDetailType = cursor5.getInt(0);
                int paymentType = cursor5.getInt(1);
                String cardID = cursor5.getString(2);
                String paymentName = cursor5.getString(3);
                int orderType = cursor5.getInt(4);
                int sortOrder = cursor5.getInt(5);
                Double taxRate;
                // The rate stays null when the column is NULL, because getDouble would read it as
                // 0 and turn rate-less rows into 0% rows.
                if (!cursor5.isNull(6)) {
                    taxRate = cursor5.getDouble(6);
                } else {
                    taxRate = null;
                }

                double revenuePreTaxAmount = cursor5.getDouble(7);
                double taxAmount = cursor5.getDouble(8);
                double revenueAfterTaxAmount = cursor5.getDouble(9);
                double quantity = cursor5.getDouble(10);

                int cardType = cursor5.getInt(11);

                // Each row becomes a new detail with its own id, linked to closeBookID, marked
                // ADD, and stamped with one GMT time and the cached user's name for both the
                // created and modified fields.
                CloseBookDetailBase closeBookDetailBase = new CloseBookDetailBase();
                closeBookDetailBase.setCloseBookDetailID(closeBookDetailID);
                closeBookDetailBase.setCloseBookID(closeBookID);
                closeBookDetailBase.setCloseBookDetailType(closeBookDetailType);
                closeBookDetailBase.setPaymentType(paymentType);
                closeBookDetailBase.setCardID(cardID);
                closeBookDetailBase.setPaymentName(paymentName);
                closeBookDetailBase.setOrderType(orderType);
                closeBookDetailBase.setSortOrder(sortOrder);
                closeBookDetailBase.setTaxRate(taxRate);
                closeBookDetailBase.setRevenuePreTaxAmount(revenuePreTaxAmount);
                closeBookDetailBase.setTaxAmount(taxAmount);
                closeBookDetailBase.setRevenueAfterTaxAmount(revenueAfterTaxAmount);
                closeBookDetailBase.setQuantity(quantity);
                closeBookDetailBase.setCardType(cardType);
                closeBookDetailBase.setEditMode(EditMode.ADD.getValue());

                //update createddate, modifieddate
                Date detailDate = CommonUtils.getCurrentGmtDate();
                closeBookDetailBase.setCreatedDate(detailDate);
                closeBookDetailBase.setModifiedDate(detailDate);
                closeBookDetailBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                closeBookDetailBase.setModifiedBy(CommonUtils.getCachedUserFullName());

                closeBookDetail.add(closeBookDetailBase);
            }

            cursor5.close();

            // Details are saved before the header is built; the CloseBookDetail sums further down
            // look for these rows by closeBookID.
            CloseBookDetailDB.getInstance().saveData(closeBookDetail);

            // Second script, run by execBatchSQL. It copies the shift with its start and end time
            // into _tempShiftRecord2, creates the one-row _Variables with zero counts, and fills
            // each column with its own UPDATE over the shift's invoices and orders.
            // _ReferenceIDTbl and _OrderIDTbl must be created before the cancelled-item updates
            // that read them. A column with no matching rows gets NULL from SUM or from the RefNo
            // subqueries, while COUNT gives 0.
            commandText =
                    "\n" +
                            "    CREATE TABLE _tempShiftRecord2(ShiftRecordID TEXT, StartTime DATETIME, EndTime DATETIME);\n" +
                            "    INSERT INTO _tempShiftRecord2 SELECT ShiftRecordID, StartTime, EndTime FROM ShiftRecord WHERE ShiftRecordID = " + DatabaseUtils.sqlEscapeString(String.valueOf(shiftRecordID)) + ";\n" +
                            "\n" +
                            "    CREATE TABLE _Variables(\n" +
                            "        TotalSAInvoice DOUBLE,      \n" +
                            "        TotalSAInvoiceCancel DOUBLE,\n" +
                            "        TotalSAInvoiceCancelAmount DOUBLE,\n" +
                            "        TotalOrderCancel DOUBLE,\n" +
                            "        TotalOrderCancelAmount DOUBLE,\n" +
                            "        TotalBookingCancel DOUBLE,\n" +
                            "        TotalBookingCancelAmount DOUBLE,\n" +
                            "        TotalCustomer DOUBLE,\n" +
                            "        TotalSAInvoiceDiscount DOUBLE,\n" +
                            "        TotalSAInvoiceDiscountAmount DOUBLE,\n" +
                            "        QuantityServeAtRestaurant DOUBLE,\n" +
                            "        QuantityDelivery DOUBLE,\n" +
                            "        QuantityTakeAway DOUBLE,\n" +
                            "        FirstRefNo TEXT,\n" +
                            "        LastRefNo TEXT,\n" +
                            "      FirstCancelRefNo TEXT, \n" +
                            "        LastCancelRefNo TEXT,\n" +
                            "        AmountOfAdditionalItem DOUBLE,\n" +
                            "      FromDate DATETIME,\n" +
                            "      ToDate DATETIME\n" +
                            "    );\n" +
                            "\n" +
                            "    INSERT INTO _Variables VALUES (0,0,0,0,0,0,0,0,0,0,0,0,0,NULL, NULL, NULL, NULL, 0, NULL, NULL);\n" +
                            "  \n" +
                            "\n" +
                            "  --Tổng số hóa đơn (bao gồm cả hóa đơn hủy)\n" +
                            "        UPDATE _Variables SET TotalSAInvoice = (\n" +
                            "        SELECT  COUNT(RefID)\n" +
                            "        FROM    ( SELECT    SI.RefID\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     SI.PaymentStatus != 1\n" +
                            "                            AND SI.PaymentStatus != 4\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                ));   \n" +
                            "\n" +
                            "  --Tổng hóa đơn hủy\n" +
                            "        UPDATE _Variables SET TotalSAInvoiceCancel = (\n" +
                            "        SELECT  COUNT(RefID)\n" +
                            "        FROM    ( SELECT    SI.RefID ,\n" +
                            "                            SI.TotalAmount ,\n" +
                            "                            SI.TipAmount\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 4\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                ));\n" +
                            "\n" +
                            "        UPDATE _Variables SET TotalSAInvoiceCancelAmount = (\n" +
                            "        SELECT  SUM((TotalAmount) - IFNULL(TipAmount, 0))\n" +
                            "        FROM    ( SELECT    SI.RefID ,\n" +
                            "                            SI.TotalAmount ,\n" +
                            "                            SI.TipAmount\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 4\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                ));                \n" +
                            "\n" +
                            "\n" +
                            "        --Tổng số order hủy, số tiền order hủy      \n" +
                            "        UPDATE _Variables SET TotalOrderCancel = (\n" +
                            "        SELECT  COUNT(OrderID)\n" +
                            "        FROM    ( SELECT    o.OrderID ,\n" +
                            "                            o.TotalAmount\n" +
                            "                  FROM      [Order] AS o      \n" +
                            "                  WHERE     OrderStatus = 5\n" +
                            "                            AND o.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                            AND o.OrderID NOT IN (SELECT OrderID From SAInvoice)\n" +
                            "                ));\n" +
                            "\n" +
                            "        UPDATE _Variables SET TotalOrderCancelAmount = (\n" +
                            "        SELECT  SUM(TotalAmount)\n" +
                            "        FROM    ( SELECT    o.OrderID ,\n" +
                            "                            o.TotalAmount\n" +
                            "                  FROM      [Order] AS o      \n" +
                            "                  WHERE     OrderStatus = 5\n" +
                            "                            AND o.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                            AND o.OrderID NOT IN (SELECT OrderID From SAInvoice)\n" +
                            "                ));                \n" +
                            "\n" +
                            "        -- Tổng món hủy, số tiền món hủy\n" +
                            "        CREATE TABLE _ReferenceIDTbl AS\n" +
                            "        WITH ReferenceIDTbl AS (\n" +
                            "        SELECT DISTINCT *\n" +
                            "        FROM    ( SELECT    ReferenceRefID\n" +
                            "                  FROM      SAInvoice\n" +
                            "                  WHERE     ReferenceRefID IS NOT NULL\n" +
                            "                            AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                )\n" +
                            "        )\n" +
                            "        SELECT * FROM ReferenceIDTbl;\n" +
                            "\n" +
                            "        CREATE TABLE _OrderIDTbl AS \n" +
                            "        WITH OrderIDTbl AS (\n" +
                            "        SELECT DISTINCT *\n" +
                            "        FROM    ( SELECT    OrderID\n" +
                            "                  FROM      SAInvoice\n" +
                            "                  WHERE     RefID NOT IN ( SELECT   ReferenceRefID\n" +
                            "                                           FROM     _ReferenceIDTbl )\n" +
                            "                            AND ( IsCancelInvoice = 1\n" +
                            "                                  OR ( TotalAmount >= 0\n" +
                            "                                       AND DiscountAmount >= 0\n" +
                            "                                     )\n" +
                            "                                )\n" +
                            "                            AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                )\n" +
                            "        )\n" +
                            "        SELECT * FROM OrderIDTbl;\n" +
                            "\n" +
                            "        UPDATE _Variables SET TotalBookingCancel = (\n" +
                            "                  SELECT SUM(Quantity)\n" +
                            "                  FROM    ( SELECT    Quantity ,\n" +
                            "                            od.Amount\n" +
                            "                  FROM      OrderDetail AS od\n" +
                            "                            INNER JOIN [Order] AS o ON od.OrderID = o.OrderID\n" +
                            "                            --LEFT JOIN dbo.SAInvoice AS si ON o.OrderID = si.OrderID\n" +
                            "                  WHERE     od.OrderDetailStatus = 6\n" +
                            "                            AND ParentID IS NULL\n" +
                            "                            AND ( (  --Chỉ lấy những món bị hủy\n" +
                            "                                    od.OrderID IN ( SELECT  OrderID\n" +
                            "                                                    FROM    _OrderIDTbl ) -- Không lấy Order thuộc hóa đơn bị hủy\n" +
                            "                                    AND EXISTS (SELECT si.RefID FROM SAInvoice si WHERE SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) AND si.OrderID = o.OrderID)\n" +
                            "                                    AND od.CancelReasonID IS NOT NULL\n" +
                            "                                  )\n" +
                            "                      -- Lấy món hủy trong order đã gửi bếp bar nhưng chưa tính tiền\n" +
                            "                                  OR ( ( o.OrderStatus = 1\n" +
                            "                                             OR o.OrderStatus = 5\n" +
                            "            OR o.OrderStatus = 2\n" +
                            "             OR o.OrderStatus = 3\n" +
                            "                                           ) -- Lấy trong order đang phục vụ hoặc đã hủy\n" +
                            "                                       AND OrderDetailStatus = 6\n" +
                            "                                       AND od.SendKitchenBarDate IS NOT NULL\n" +
                            "                                       AND od.CancelReasonID IS NOT NULL\n" +
                            "                                     )\n" +
                            "                                )));\n" +
                            "\n" +
                            "        UPDATE _Variables SET TotalBookingCancelAmount = (\n" +
                            "                  SELECT SUM(Amount)\n" +
                            "                  FROM    ( SELECT    Quantity ,\n" +
                            "                            od.Amount\n" +
                            "                  FROM      OrderDetail AS od\n" +
                            "                            INNER JOIN [Order] AS o ON od.OrderID = o.OrderID\n" +
                            "                            --LEFT JOIN dbo.SAInvoice AS si ON o.OrderID = si.OrderID\n" +
                            "                  WHERE     od.OrderDetailStatus = 6\n" +
                            "                            AND ParentID IS NULL\n" +
                            "                            AND ( (  --Chỉ lấy những món bị hủy\n" +
                            "                                    od.OrderID IN ( SELECT  OrderID\n" +
                            "                                                    FROM    _OrderIDTbl ) -- Không lấy Order thuộc hóa đơn bị hủy\n" +
                            "                                    AND EXISTS (SELECT si.RefID FROM SAInvoice si WHERE SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) AND si.OrderID = o.OrderID)\n" +
                            "                                    AND od.CancelReasonID IS NOT NULL\n" +
                            "                                  )\n" +
                            "                      -- Lấy món hủy trong order đã gửi bếp bar nhưng chưa tính tiền\n" +
                            "                                  OR (( o.OrderStatus = 1\n" +
                            "                                             OR o.OrderStatus = 5\n" +
                            "            OR o.OrderStatus = 2\n" +
                            "             OR o.OrderStatus = 3\n" +
                            "                                           ) -- Lấy trong order đang phục vụ hoặc đã hủy\n" +
                            "                                       AND OrderDetailStatus = 6\n" +
                            "                                       AND od.SendKitchenBarDate IS NOT NULL\n" +
                            "                                       AND od.CancelReasonID IS NOT NULL\n" +
                            "                                     )\n" +
                            "                                )));                                \n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "                    -- Lấy tổng tiền STPV\n" +
                            "        UPDATE _Variables SET AmountOfAdditionalItem = (\n" +
                            "              SELECT  SUM(Amount)\n" +
                            "              FROM    ( SELECT    od.Amount\n" +
                            "                  FROM      OrderDetail AS od\n" +
                            "                            INNER JOIN [Order] AS o ON od.OrderID = o.OrderID\n" +
                            "                            LEFT JOIN SAInvoice AS si ON o.OrderID = si.OrderID\n" +
                            "                  WHERE     od.OrderDetailStatus = 6\n" +
                            "                            AND od.InventoryItemAdditionID IS NOT NULL\n" +
                            "                            AND ( (  --Chỉ lấy những món bị hủy\n" +
                            "                                    od.OrderID IN ( SELECT  OrderID\n" +
                            "                                                    FROM    _OrderIDTbl ) -- Không lấy Order thuộc hóa đơn bị hủy\n" +
                            "                                    AND si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                                    AND od.CancelReasonID IS NOT NULL\n" +
                            "                                  )\n" +
                            "                      -- Lấy món hủy trong order đã gửi bếp bar nhưng chưa tính tiền\n" +
                            "                                  OR (( o.OrderStatus = 1\n" +
                            "                                             OR o.OrderStatus = 5\n" +
                            "                                           ) -- Lấy trong order đang phục vụ hoặc đã hủy\n" +
                            "                                       AND OrderDetailStatus = 6\n" +
                            "                                       AND od.SendKitchenBarDate IS NOT NULL\n" +
                            "                                       AND od.CancelReasonID IS NOT NULL\n" +
                            "                                     )\n" +
                            "                                )));\n" +
                            "        \n" +
                            "\n" +
                            "      --Tổng số khách hàng (không bao gồm khách hàng của hóa đơn hủy)\n" +
                            "        UPDATE _Variables SET TotalCustomer = (\n" +
                            "        SELECT  SUM(IFNULL(NumberOfPeople, 0))\n" +
                            "        FROM    ( SELECT    SI.NumberOfPeople\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 2\n" +
                            "                              OR SI.PaymentStatus = 3\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)));\n" +
                            "      \n" +
                            "      -- Tổng số HĐ có khuyến mại \n" +
                            "        UPDATE _Variables SET TotalSAInvoiceDiscount = (\n" +
                            "        SELECT  IFNULL(COUNT(RefID), 0)\n" +
                            "        FROM    ( SELECT    SI.RefID\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 2\n" +
                            "                              OR SI.PaymentStatus = 3\n" +
                            "                            )\n" +
                            "                            AND SI.DiscountAmount <> 0\n" +
                            "                            AND SI.Amount > 0\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)));\n" +
                            "      -- Tổng tiền khuyến mại \n" +
                            "        UPDATE _Variables SET TotalSAInvoiceDiscountAmount = (\n" +
                            "        SELECT  SUM(DiscountAmount) \n" +
                            "        FROM    ( SELECT    SI.DiscountAmount\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 2\n" +
                            "                              OR SI.PaymentStatus = 3\n" +
                            "                            )\n" +
                            "                            AND SI.DiscountAmount <> 0\n" +
                            "                            AND SI.Amount > 0\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)));\n" +
                            "        -- Số lượng HĐ phục vụ tại bàn\n" +
                            "        UPDATE _Variables SET QuantityServeAtRestaurant = (\n" +
                            "            SELECT  COUNT(RefID)\n" +
                            "            FROM    ( SELECT    SI.RefID\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     SI.OrderType = 1\n" +
                            "                            AND ( SI.PaymentStatus = 2\n" +
                            "                                  OR SI.PaymentStatus = 3\n" +
                            "                                )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2))\n" +
                            "        );\n" +
                            "\n" +
                            "        -- Số lượng HĐ mang về\n" +
                            "        UPDATE _Variables SET QuantityTakeAway = (\n" +
                            "            SELECT  COUNT(RefID)\n" +
                            "            FROM    ( SELECT    SI.RefID\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     SI.OrderType = 2\n" +
                            "                            AND ( SI.PaymentStatus = 2\n" +
                            "                                  OR SI.PaymentStatus = 3\n" +
                            "                                )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2))\n" +
                            "        );\n" +
                            "\n" +
                            "        -- Số lượng HĐ giao hàng\n" +
                            "        UPDATE _Variables SET QuantityDelivery = (\n" +
                            "            SELECT  COUNT(RefID)\n" +
                            "            FROM    ( SELECT    SI.RefID\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     SI.OrderType = 3\n" +
                            "                            AND ( SI.PaymentStatus = 2\n" +
                            "                                  OR SI.PaymentStatus = 3\n" +
                            "                                )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2))\n" +
                            "        );\n" +
                            "\n" +
                            "        -- Lấy thông tin hóa đơn đầu khi khóa sổ\n" +
                            "        UPDATE _Variables SET FirstRefNo = (\n" +
                            "            SELECT RefNo\n" +
                            "            FROM    ( SELECT\n" +
                            "                            SI.RefNo\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 2\n" +
                            "                              OR SI.PaymentStatus = 3\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                  ORDER BY  SI.RefNo LIMIT 1\n" +
                            "                ) AS A12\n" +
                            "        ORDER BY  A12.RefNo LIMIT 1\n" +
                            "        );\n" +
                            "\n" +
                            "        -- Lấy thông tin hóa đơn cuối khi khóa sổ\n" +
                            "        UPDATE _Variables SET LastRefNo = (\n" +
                            "            SELECT RefNo\n" +
                            "            FROM    ( SELECT\n" +
                            "                            SI.RefNo\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 2\n" +
                            "                              OR SI.PaymentStatus = 3\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "                  ORDER BY  SI.RefNo DESC LIMIT 1) AS A13\n" +
                            "      ORDER BY  A13.RefNo DESC LIMIT 1\n" +
                            "        );\n" +
                            "\n" +
                            "        \n" +
                            "\n" +
                            "   --Lấy hóa đơn hủy đầu\n" +
                            "      UPDATE _Variables SET FirstCancelRefNo = (\n" +
                            "     SELECT  Refno --devuser 27/07/2021\n" +
                            "      FROM    ( SELECT   \n" +
                            "                            SI.RefNo\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 3\n" +
                            "                              AND ( SI.TotalAmount < 0 AND SI.ReferenceRefID IS NOT NULL)\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "       ORDER BY SI.RefNo LIMIT 1\n" +
                            "                ) AS A14 ORDER BY A14.RefNo);\n" +
                            "\n" +
                            "  --Lấy hóa đơn hủy cuối\n" +
                            "      UPDATE _Variables SET LastCancelRefNo = (\n" +
                            "          SELECT  Refno --devuser 27/07/2021\n" +
                            "          FROM    ( SELECT    \n" +
                            "                            SI.RefNo\n" +
                            "                  FROM      SAInvoice AS SI\n" +
                            "                  WHERE     ( SI.PaymentStatus = 3\n" +
                            "                              AND ( SI.TotalAmount < 0 AND SI.ReferenceRefID IS NOT NULL)\n" +
                            "                            )\n" +
                            "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                            "       ORDER BY  SI.RefNo DESC LIMIT 1) AS A15 ORDER BY A15.RefNo DESC\n" +
                            "      );\n" +
                            "\n" +
                            "    UPDATE _Variables SET FromDate = (SELECT StartTime FROM _tempShiftRecord2 ORDER BY StartTime LIMIT 1);\n" +
                            "    UPDATE _Variables SET ToDate = (SELECT EndTime FROM _tempShiftRecord2 ORDER BY EndTime DESC LIMIT 1);";

            // Runs the script one statement at a time inside the open transaction; any failing
            // statement throws to the outer catch, and the close is rolled back.
            execBatchSQL(commandText);

            commandText = "SELECT * FROM _Variables";
            // _Variables holds a single row, so only the first row is read below.
            Cursor cursor9 = db.rawQuery(commandText, null);

            // The shift's amounts (cash, card, VAT ...) from its details, and its discounts (SC, PWD,
            // others) from its promotion invoices, as its preview counts them
            CloseBook totals = new CloseBook();
            // The promotion invoices are read through _tempShiftRecord2, so this call must come
            // after the script above created and filled it. The helper fills totals from the
            // detail list, converted by JsonMapper to CloseBookDetail objects, and those fields
            // are then copied onto the stored header type.
            CloseBookHelper.calculateCloseBookTotals(totals, JsonMapper.getInstance().copyListAs((List) closeBookDetail, CloseBookDetail.class), getPromotionSAInvoiceOfShifts("_tempShiftRecord2"));
            // Fields copied here from totals can be overwritten below by the _Variables counts and
            // by the detail sums.
            CloseBookBase closeBookBase = ObjectFieldCopier.copyFields(new CloseBookBase(), totals);
            closeBookBase.setCloseBookID(closeBookID);
            closeBookBase.setEditMode(EditMode.ADD.getValue());

            // Without a _Variables row the counts and dates keep the values from the copy above.
            if (cursor9.moveToFirst()) {
                // NULL columns, such as a SUM over no rows, read as 0 through getDouble, while the
                // RefNo and date columns come back as null strings.
                double totalSAInvoiceBLL = cursor9.getDouble(cursor9.getColumnIndex("TotalSAInvoice"));
                double totalSAInvoiceCancelBLL = cursor9.getDouble(cursor9.getColumnIndex("TotalSAInvoiceCancel"));
                double totalSAInvoiceCancelAmount = cursor9.getDouble(cursor9.getColumnIndex("TotalSAInvoiceCancelAmount"));
                double totalOrderCancel = cursor9.getDouble(cursor9.getColumnIndex("TotalOrderCancel"));
                double totalOrderCancelAmount = cursor9.getDouble(cursor9.getColumnIndex("TotalOrderCancelAmount"));
                double totalBookingCancel = cursor9.getDouble(cursor9.getColumnIndex("TotalBookingCancel"));
                double totalBookingCancelAmount = cursor9.getDouble(cursor9.getColumnIndex("TotalBookingCancelAmount"));
                double totalCustomerBLL = cursor9.getDouble(cursor9.getColumnIndex("TotalCustomer"));
                double totalSAInvoiceDiscountBLL = cursor9.getDouble(cursor9.getColumnIndex("TotalSAInvoiceDiscount"));
                double totalSAInvoiceDiscountAmountBLL = cursor9.getDouble(cursor9.getColumnIndex("TotalSAInvoiceDiscountAmount"));
                double quantityServeAtRestaurantBLL = cursor9.getDouble(cursor9.getColumnIndex("QuantityServeAtRestaurant"));
                double quantityDeliveryBLL = cursor9.getDouble(cursor9.getColumnIndex("QuantityDelivery"));
                double quantityTakeAwayBLL = cursor9.getDouble(cursor9.getColumnIndex("QuantityTakeAway"));
                String firstRefNoBLL = cursor9.getString(cursor9.getColumnIndex("FirstRefNo"));
                String lastRefNoBLL = cursor9.getString(cursor9.getColumnIndex("LastRefNo"));
                String firstCancelRefNoBLL = cursor9.getString(cursor9.getColumnIndex("FirstCancelRefNo"));
                String lastCancelRefNoBLL = cursor9.getString(cursor9.getColumnIndex("LastCancelRefNo"));
                cursor9.getDouble(cursor9.getColumnIndex("AmountOfAdditionalItem"));

                String fromDate = cursor9.getString(cursor9.getColumnIndex("FromDate"));
                String toDate = cursor9.getString(cursor9.getColumnIndex("ToDate"));

                // These counts overwrite the same fields on the header after the copy from totals.
                closeBookBase.setTotalSAInvoice(totalSAInvoiceBLL);
                closeBookBase.setTotalSAInvoiceCancel(totalSAInvoiceCancelBLL);
                closeBookBase.setTotalSAInvoiceCancelAmount(totalSAInvoiceCancelAmount);
                closeBookBase.setTotalOrderCancel(totalOrderCancel);
                closeBookBase.setTotalOrderCancelAmount(totalOrderCancelAmount);
                closeBookBase.setTotalBookingCancel(totalBookingCancel);
                closeBookBase.setTotalBookingCancelAmount(totalBookingCancelAmount);
                closeBookBase.setTotalCustomer(totalCustomerBLL);
                closeBookBase.setTotalSAInvoiceDiscount(totalSAInvoiceDiscountBLL);
                closeBookBase.setQuantityServeAtRestaurant(quantityServeAtRestaurantBLL);
                closeBookBase.setQuantityDelivery(quantityDeliveryBLL);
                closeBookBase.setQuantityTakeAway(quantityTakeAwayBLL);
                closeBookBase.setFirstRefNo(firstRefNoBLL);
                closeBookBase.setLastRefNo(lastRefNoBLL);
                closeBookBase.setFirstCancelRefNo(firstCancelRefNoBLL);
                closeBookBase.setLastCancelRefNo(lastCancelRefNoBLL);
                // Cancel totals add booking, invoice and order cancels: 2 cancelled items worth
                // 30, 1 cancelled invoice of 100 and no order cancels give quantity 3 and amount
                // 130.
                closeBookBase.setTotalCancelAmount(totalBookingCancelAmount + totalSAInvoiceCancelAmount + totalOrderCancelAmount);
                closeBookBase.setTotalCancelQuantity(totalBookingCancel + totalSAInvoiceCancelBLL + totalOrderCancel);
                closeBookBase.setTotalSAInvoiceDiscountAmount(totalSAInvoiceDiscountAmountBLL);

                // Shift times are parsed as yyyy-MM-dd HH:mm:ss text. A blank value falls back to
                // the current GMT date, and text in another format throws ParseException, which
                // aborts the close.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                if (!CommonUtils.isNullOrBlank(fromDate)) {
                    closeBookBase.setFromDate(dt.parse(fromDate));
                } else
                    closeBookBase.setFromDate(CommonUtils.getCurrentGmtDate());

                if (!CommonUtils.isNullOrBlank(toDate)) {
                    closeBookBase.setToDate(dt.parse(toDate));
                } else
                    closeBookBase.setToDate(CommonUtils.getCurrentGmtDate());

            }
            cursor9.close();

            // Header totals come from the type 1, SortOrder 0 detail row saved above, which is the
            // overall sum of _Temp.
            commandText = "SELECT SUM(RevenuePreTaxAmount), SUM(RevenueAfterTaxAmount), SUM(TaxAmount) FROM CloseBookDetail WHERE CloseBookID = ? AND CloseBookDetailType = ? AND SortOrder = ?";
            Cursor cursor10 = db.rawQuery(commandText, new String[]{closeBookID, "1", "0"});

            // The aggregate always yields one row; with no matching detail every total reads as 0.
            if (cursor10.moveToFirst()) {
                closeBookBase.setTotalRevenuePreTaxAmount(cursor10.getDouble(0));
                closeBookBase.setTotalRevenueAfterTaxAmount(cursor10.getDouble(1));
                closeBookBase.setTotalTaxAmount(cursor10.getDouble(2));
            }
            cursor10.close();

            // Giá bán chưa bao gồm thuế: tính lại tổng doanh thu và tiền thuế
            if (isInventoryItemUnitPriceIncludedVAT == 0) {
                double totalRevenueBLL = 0;
                commandText = "SELECT SUM(IFNULL(TotalItemAmountAfterTax, 0)) \n" +
                        "FROM SAInvoice \n" +
                        "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) ";
                Cursor cursor12 = db.rawQuery(commandText, null);
                if (cursor12.moveToFirst()
                ) {
                    // Item amounts after tax over every invoice of the shift; a NULL sum reads as
                    // 0.
                    totalRevenueBLL = cursor12.getDouble(0);
                }
                cursor12.close();

                double totalServiceFeeBLL = 0;
                double totalDeliveryFeeBLL = 0;
                double totalRoundingAmount = 0;
                double totalTaxAmountBLL = 0;

                // Types 10, 13, 20 and 21 each come from an aggregate without GROUP BY, so the
                // list holds exactly one row of each.
                Iterator<CloseBookDetailBase> iterator = closeBookDetail.iterator();
                while (iterator.hasNext()) {
                    CloseBookDetailBase closeBookDetailBase = iterator.next();
                    // Type 20 keeps the summed VATAmount in its TaxAmount column, while types 13,
                    // 10 and 21 keep their sums in RevenueAfterTaxAmount.
                    if (closeBookDetailBase.getCloseBookDetailType() == 20) {
                        closeBookBase.setTotalTaxAmount(closeBookDetailBase.getTaxAmount());
                        totalTaxAmountBLL = closeBookDetailBase.getTaxAmount();
                    } else if (closeBookDetailBase.getCloseBookDetailType() == 13) {
                        totalRoundingAmount = closeBookDetailBase.getRevenueAfterTaxAmount();
                    } else if (closeBookDetailBase.getCloseBookDetailType() == 10) {
                        totalDeliveryFeeBLL = closeBookDetailBase.getRevenueAfterTaxAmount();
                    } else if (closeBookDetailBase.getCloseBookDetailType() == 21) {
                        totalServiceFeeBLL = closeBookDetailBase.getRevenueAfterTaxAmount();
                    }
                }

                List<PromotionCloseBook> promotionList = new ArrayList<>();
                // Promotion amounts come from three sources joined with UNION ALL: detail lines of
                // RefDetailType 4 per ItemName, invoice PromotionName, and coupons. All of them
                // are added into promotionAmount below.
                commandText = "SELECT ItemName, COUNT(SAInvoiceDetail.Amount) AS count, SUM(SAInvoiceDetail.Amount) FROM SAInvoiceDetail LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceDetail.RefID WHERE SAInvoiceDetail.RefDetailType = 4 AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) GROUP BY ItemName UNION ALL SELECT PromotionName, COUNT(PromotionName), SUM(PromotionAmount) FROM SAInvoice WHERE PromotionName IS NOT NULL AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) GROUP BY PromotionName UNION ALL SELECT SAInvoiceCoupon.CouponName, COUNT(SAInvoiceCoupon.CouponName), SUM(SAInvoiceCoupon.DiscountAmount) FROM SAInvoiceCoupon LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceCoupon.RefID WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) GROUP BY CouponName";
                Cursor promotionCursor = db.rawQuery(commandText, null);
                while (promotionCursor.moveToNext()) {
                    promotionList.add(
                            new PromotionCloseBook(promotionCursor.getString(0),
                                    promotionCursor.getInt(1),
                                    promotionCursor.getDouble(2))
                    );
                }
                promotionCursor.close();

                // Amounts are added as stored, so the sign of each stored amount carries into the
                // subtraction below.
                double promotionAmount = 0;
                for (PromotionCloseBook promotionCloseBook : promotionList) {
                    promotionAmount += promotionCloseBook.getPromotionAmount();
                }

                // Items 1000, delivery 50, service 20, rounding 0, promotions 100 and tax 97 give
                // 1000+50+20+0-100+97=1067.
                closeBookBase.setTotalRevenueAfterTaxAmount(totalRevenueBLL + totalDeliveryFeeBLL + totalServiceFeeBLL + totalRoundingAmount - promotionAmount + totalTaxAmountBLL);
                // The header tax becomes the type-20 VAT sum, replacing the detail-based tax read
                // earlier.
                closeBookBase.setTotalTaxAmount(totalTaxAmountBLL);
            }

            // The card count total is the sum of Quantity over this close's type-4 rows; the
            // aggregate returns one row, and a NULL sum reads as 0.
            commandText = "SELECT SUM(QUANTITY) FROM CloseBookDetail WHERE CloseBookID = ? AND CloseBookDetailType = ?";
            Cursor cursor11 = db.rawQuery(commandText, new String[]{closeBookID, "4"});

            if (cursor11.moveToFirst()) {
                closeBookBase.setTotalQuantityCard(cursor11.getDouble(0));
            } else {
                closeBookBase.setTotalQuantityCard(0);
            }
            cursor11.close();

            // Header identity: the shift id, the shift close type, the cached branch, and this
            // device's id and name.
            closeBookBase.setShiftRecordID(shiftRecordID);
            closeBookBase.setCloseBookType(CloseBookType.CLOSE_BOOK_SHIFT.getValue());
            closeBookBase.setBranchID(CommonUtils.getCachedBranchId());
            closeBookBase.setHardwareID(CommonUtils.getAndroidId());
            closeBookBase.setComputerName(CommonUtils.getDeviceName());

            //update createddate, modifieddate
            Date currentDate = CommonUtils.getCurrentGmtDate();
            // One GMT timestamp serves as both the created and the modified date; the cached user
            // is creator, modifier and cashier.
            closeBookBase.setCreatedDate(currentDate);
            closeBookBase.setModifiedDate(currentDate);
            closeBookBase.setCreatedBy(CommonUtils.getCachedUserFullName());
            closeBookBase.setModifiedBy(CommonUtils.getCachedUserFullName());
            closeBookBase.setCashierID(CommonUtils.getCachedUserId());
            closeBookBase.setCashierName(CommonUtils.getCachedUserFullName());

            // Numbering comes after every computation has succeeded; an empty string here means
            // the shift counter lookup failed and was logged.
            closeBookBase.setCloseBookNo(getAndUpdateAutoIDForCloseBookShift());

            CloseBookDB closeBookDb = CloseBookDB.getInstance();
            // The header is saved last, after its details, and then the transaction is marked
            // successful.
            closeBookDb.saveData(closeBookBase);
            // Reached only when every step above succeeded; it lets endTransaction commit instead
            // of rolling back.
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        } finally {
            // endTransaction runs first, so the drops below take effect whether the work committed
            // or rolled back. IF EXISTS covers tables that the rollback removed or that were never
            // created, and leaving none behind lets the next call's CREATE TABLE succeed.
            db.endTransaction();
            // Each work table is dropped by name; this list must cover every table created above
            // and by the script, or the next close fails on CREATE TABLE.
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord");
            db.execSQL("DROP TABLE IF EXISTS _TableDetailPayment");
            db.execSQL("DROP TABLE IF EXISTS _Temp");
            db.execSQL("DROP TABLE IF EXISTS _temViewSA");
            db.execSQL("DROP TABLE IF EXISTS _temSA");
            db.execSQL("DROP TABLE IF EXISTS _temPayment");
            db.execSQL("DROP TABLE IF EXISTS _Variables");
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord2");
            db.execSQL("DROP TABLE IF EXISTS _ReferenceIDTbl");
            db.execSQL("DROP TABLE IF EXISTS _OrderIDTbl");
            db.execSQL("DROP TABLE IF EXISTS _temSACancel");
            db.execSQL("DROP TABLE IF EXISTS _tblCancel");
        }
    }

    /**
     * Tổng tiền phí dịch vụ, phí giao hàng và tiền món của các ca
     *
     * @param closeBookDayID ID sổ khóa ngày
     */
    public Map<String, Double> getCommonRevenue(String closeBookDayID) {

        // Sums service fees, delivery fees and item amounts after tax over the invoices of the
        // chosen shift closes, under the keys ServiceAmount, DeliveryAmount and DishAmount. No
        // transaction is opened; a failure is logged, and the map comes back with whatever keys
        // were filled before it.
        String commandText;
        Cursor cursor;
        Map<String, Double> map = new HashMap<>();

        //truyền CloseBookDayID lấy chi tiết của sổ đó
        //để trống lấy dữ liệu cho view
        try {
            List<String> shiftRecordIDs = new ArrayList<>();

            // A null id selects this device's open shift closes, for a day not yet closed;
            // otherwise the shift closes already linked to the given day close.
            if (closeBookDayID == null) {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(commandText, new String[]{CommonUtils.getAndroidId()});
            } else {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(commandText, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                shiftRecordIDs.add(cursor.getString(0));
            }
            cursor.close();

            // If this name already exists the CREATE throws and an empty map is returned; the
            // finally drop frees the name for the next call.
            String tempShiftRecord5 = "CREATE TABLE _tempShiftRecord5(ShiftRecordID TEXT)";
            db.execSQL(tempShiftRecord5);

            // One insert per shift id, each bound as a parameter; duplicate ids only add duplicate
            // rows, which the IN filters ignore.
            for (String shiftRecordID : shiftRecordIDs) {
                commandText = "INSERT INTO _tempShiftRecord5 VALUES (?)";
                db.execSQL(commandText, new Object[]{shiftRecordID});
            }

            commandText = "SELECT SUM(IFNULL(ServiceAmount, 0)) \n" +
                    "FROM SAInvoice \n" +
                    "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord5) ";
            cursor = db.rawQuery(commandText, null);
            // SUM over no invoices is NULL and getDouble reads it as 0, so after a successful run
            // each key is present, even with no shifts.
            if (cursor.moveToFirst()) {
                map.put("ServiceAmount", cursor.getDouble(0));
            }
            cursor.close();

            commandText = "SELECT SUM(IFNULL(DeliveryAmount, 0)) \n" +
                    "FROM SAInvoice \n" +
                    "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord5) ";
            cursor = db.rawQuery(commandText, null);
            if (cursor.moveToFirst()) {
                map.put("DeliveryAmount", cursor.getDouble(0));
            }
            cursor.close();

            commandText = "SELECT SUM(IFNULL(TotalItemAmountAfterTax, 0)) \n" +
                    "FROM SAInvoice \n" +
                    "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord5) ";
            cursor = db.rawQuery(commandText, null);
            if (cursor.moveToFirst()) {
                map.put("DishAmount", cursor.getDouble(0));
            }
            cursor.close();

        } catch (Exception exception) {
            CommonUtils.logException(exception);
        } finally {
            // Dropped whether or not the queries succeeded; IF EXISTS covers a failure before the
            // CREATE.
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord5");
        }

        return map;
    }

    /**
     * Chức năng để lấy ra danh sách khóa sổ ca cho khóa sổ ngày
     *
     * @return Thông tin khóa sổ ngày, chi tiết khóa sổ ngày
     */
    public Pair<CloseBookBase, List<CloseBookDetailBase>> getDataForCloseBookDay(boolean addToQueue) {

        // Builds a day close from this device's shift closes not yet in a day: summed details,
        // extra type-23 copies, first and last numbers, ZCount, the date range and summed totals.
        // With addToQueue it saves the header and details, links the shift closes and starts a
        // sync; without it nothing is written and the pair is a preview. It returns (null, null)
        // on failure.
        String commandText;
        Cursor cursor;

        String hardwareID = CommonUtils.getAndroidId();
        // Stored dates are parsed as yyyy-MM-dd HH:mm:ss text in the default locale.
        DateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // One timestamp is used for the created and modified dates of the header and details, and
        // as the end of the day (ToDate).
        Date currentDate = CommonUtils.getCurrentGmtDate();

        try {
            // The transaction wraps the reads and, with addToQueue, the saves; it is ended
            // explicitly before the sync, and again in finally only if it is still open.
            db.beginTransaction();

            // Aggregates the detail rows of the open shift closes by payment type, order type,
            // sort order, detail type, card, name and rate, summing amounts and quantities, so
            // each combination appears once in the day close.
            commandText = "SELECT CBD.CloseBookDetailType,\n" +
                    "  CBD.PaymentType,\n" +
                    "  CBD.OrderType,\n" +
                    "  CBD.TaxRate, \n" +
                    "  SUM(CBD.RevenuePreTaxAmount) AS RevenuePreTaxAmount,\n" +
                    "  SUM(CBD.TaxAmount) AS TaxAmount, \n" +
                    "  SUM(CBD.RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "  CBD.CardID,\n" +
                    "  CBD.PaymentName, \n" +
                    "  SUM(CBD.Quantity) AS Quantity,\n" +
                    "  CBD.SortOrder,\n" +
                    "  CBD.CardType\n" +
                    " FROM CloseBookDetail CBD\n" +
                    " LEFT JOIN CloseBook CB ON CB.CloseBookID = CBD.CloseBookID\n" +
                    " WHERE (CloseBookDayID IS NULL AND CB.CloseBookType = ? AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0 ) AND cb.HardwareID = ?) OR (CloseBookDayID IS NOT NULL AND CB.CloseBookID = ?)\n" +
                    " GROUP BY CBD.PaymentType,\n" +
                    "   CBD.OrderType,\n" +
                    "   CBD.SortOrder,\n" +
                    "   CBD.CloseBookDetailType,\n" +
                    "   CBD.CardID,\n" +
                    "   CBD.PaymentName,  \n" +
                    "   CBD.TaxRate\n" +
                    " ORDER BY CBD.CloseBookDetailType,\n" +
                    "   CBD.OrderType,\n" +
                    "   CBD.PaymentType,\n" +
                    "   CBD.SortOrder,\n" +
                    "   CBD.TaxRate DESC";

            // The shift close type and this device's id are bound for the first branch of the
            // WHERE clause.
            cursor = db.rawQuery(commandText,
                    new String[]{
                            String.valueOf(CloseBookType.CLOSE_BOOK_SHIFT.getValue()),
                            hardwareID,
                            "NULL"
                    });

            // Fresh id for the day close; the new detail rows and the linked shift closes all
            // point to it.
            String closeBookID = CommonUtils.generateUuid();
            CloseBookDetailBase closeBookDetailBase;
            List<CloseBookDetailBase> closeBookDetailBaseList = new ArrayList<>();
            // Each aggregated row becomes a new detail of the day close, with a fresh id, ADD
            // mode, and the shared timestamp and user name.
            while (cursor.moveToNext()) {
                int closeBookDetailType = cursor.getInt(0);
                int paymentType = cursor.getInt(1);
                int orderType = cursor.getInt(2);
                int sortOrder = cursor.getInt(10);
                int cardType = cursor.getInt(11);

                Double taxRate = null;
                // The rate stays null for rate-less groups instead of becoming 0 through
                // getDouble.
                if (!cursor.isNull(3)) {
                    taxRate = cursor.getDouble(3);
                }

                double revenuePreTaxAmount = cursor.getDouble(4);
                double taxAmount = cursor.getDouble(5);
                double revenueAfterTaxAmount = cursor.getDouble(6);
                String cardID = cursor.getString(7);
                String paymentName = cursor.getString(8);
                double quantity = cursor.getDouble(9);

                closeBookDetailBase = new CloseBookDetailBase();
                closeBookDetailBase.setCloseBookDetailID(CommonUtils.generateUuid());
                closeBookDetailBase.setCloseBookID(closeBookID);
                closeBookDetailBase.setEditMode(EditMode.ADD.getValue());
                closeBookDetailBase.setCloseBookDetailType(closeBookDetailType);
                closeBookDetailBase.setPaymentType(paymentType);
                closeBookDetailBase.setOrderType(orderType);
                closeBookDetailBase.setTaxRate(taxRate);
                closeBookDetailBase.setRevenuePreTaxAmount(revenuePreTaxAmount);
                closeBookDetailBase.setTaxAmount(taxAmount);
                closeBookDetailBase.setRevenueAfterTaxAmount(revenueAfterTaxAmount);
                closeBookDetailBase.setCardID(cardID);
                closeBookDetailBase.setPaymentName(paymentName);
                closeBookDetailBase.setQuantity(quantity);
                closeBookDetailBase.setSortOrder(sortOrder);
                closeBookDetailBase.setCardType(cardType);
                closeBookDetailBase.setCreatedDate(currentDate);
                closeBookDetailBase.setModifiedDate(currentDate);
                closeBookDetailBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                closeBookDetailBase.setModifiedBy(CommonUtils.getCachedUserFullName());

                closeBookDetailBaseList.add(closeBookDetailBase);
            }
            cursor.close();

            List<CloseBookDetailBase> list2 = new ArrayList<>();
            for (CloseBookDetailBase closeBookDetailBase1 : closeBookDetailBaseList) {
                // Each type-17 row with a positive amount also gets a copy with type 23 and its
                // own id. The copies are appended after the loop, so the scan never sees them; a
                // row of 20 yields a second row of 20 under type 23.
                if (closeBookDetailBase1.getCloseBookDetailType() == 17 && closeBookDetailBase1.getRevenueAfterTaxAmount() > 0) {
                    CloseBookDetailBase closeBookDetailBase2 = new CloseBookDetailBase();
                    ObjectFieldCopier.copyFields(closeBookDetailBase2, closeBookDetailBase1);
                    closeBookDetailBase2.setCloseBookDetailID(CommonUtils.generateUuid());
                    closeBookDetailBase2.setCloseBookDetailType(23);
                    list2.add(closeBookDetailBase2);
                }
            }

            closeBookDetailBaseList.addAll(list2);

            // The header starts as a day close stamped with the shared time and the cached user;
            // the queries below add its numbers, dates and totals.
            CloseBookBase closeBookBase = new CloseBookBase();
            closeBookBase.setCloseBookID(closeBookID);
            closeBookBase.setCloseBookType(CloseBookType.CLOSE_BOOK_DAY.getValue());
            closeBookBase.setCreatedDate(currentDate);
            closeBookBase.setModifiedDate(currentDate);
            closeBookBase.setCreatedBy(CommonUtils.getCachedUserFullName());
            closeBookBase.setModifiedBy(CommonUtils.getCachedUserFullName());
            closeBookBase.setCashierID(CommonUtils.getCachedUserId());
            closeBookBase.setCashierName(CommonUtils.getCachedUserFullName());

            // The first numbers come from the shift close with the earliest ToDate that has a
            // FirstRefNo; its FromDate becomes the fallback start of the day.
            commandText = "SELECT CB.FirstRefNo,\n" +
                    "    CB.FirstCancelRefno,\n" +
                    "  CB.FromDate\n" +
                    " FROM CloseBook CB \n" +
                    " WHERE CB.HardwareID = ?\n" +
                    " AND CB.FirstRefNo IS NOT NULL\n" +
                    "  AND CB.CloseBookType = ?\n" +
                    "  AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0)\n" +
                    " ORDER BY CB.ToDate LIMIT 1;";
            cursor = db.rawQuery(commandText, new String[]{hardwareID, String.valueOf(CloseBookType.CLOSE_BOOK_SHIFT.getValue())});

            Date fromDate = null;
            // Without such a shift close the first numbers stay unset and fromDate stays null for
            // the fallback below.
            if (cursor.moveToFirst()) {
                String firstRefNo = cursor.getString(0);
                String firstCancelRefno = cursor.getString(1);
                String fromDateConvert = cursor.getString(2);

                if (!CommonUtils.isNullOrBlank(fromDateConvert)) {
                    fromDate = dt.parse(fromDateConvert);
                }
                closeBookBase.setFirstRefNo(firstRefNo);
                closeBookBase.setFirstCancelRefNo(firstCancelRefno);
            }

            cursor.close();

            // The last numbers and the register details come from the open shift close with the
            // latest ToDate that has a LastRefNo.
            commandText = "SELECT CB.LastRefNo,\n" +
                    "    CB.LastCancelRefno,\n" +
                    "    CB.RegisterNumber,\n" +
                    "    CB.StoreName,\n" +
                    "    VATREGTIN,\n" +
                    "    CB.MINCode,\n" +
                    "    CB.SerialNumber\n" +
                    " FROM CloseBook CB \n" +
                    " WHERE CB.HardwareID = ?\n" +
                    " AND CB.LastRefNo IS NOT NULL\n" +
                    "  AND CB.CloseBookType = ?\n" +
                    "  AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0)\n" +
                    " ORDER BY CB.ToDate DESC LIMIT 1;";
            cursor = db.rawQuery(commandText, new String[]{hardwareID, String.valueOf(CloseBookType.CLOSE_BOOK_SHIFT.getValue())});

            // Without such a row the last numbers and register details stay unset on the header.
            if (cursor.moveToFirst()) {
                String lastRefnNo = cursor.getString(0);
                String lastCancelRefno = cursor.getString(1);
                String registerNumber = cursor.getString(2);
                String storeName = cursor.getString(3);
                String vatregTin = cursor.getString(4);
                String MINCode = cursor.getString(5);
                String serialNumber = cursor.getString(6);

                closeBookBase.setLastRefNo(lastRefnNo);
                closeBookBase.setLastCancelRefNo(lastCancelRefno);
                closeBookBase.setRegisterNumber(registerNumber);
                closeBookBase.setStoreName(storeName);
                closeBookBase.setVATREGTIN(vatregTin);
                closeBookBase.setMINCode(MINCode);
                closeBookBase.setSerialNumber(serialNumber);
            }
            cursor.close();

            // The latest day close of this device (CloseBookType 1) gives the next ZCount, so a
            // stored 41 gives 42 and a NULL gives 1; its GrandTotalSale becomes OldGrossSale and
            // its ToDate the start of this day. With no earlier day close, ZCount and OldGrossSale
            // stay unset.
            commandText = "SELECT (IFNULL(CB.ZCount, 0) + 1),\n" +
                    "  CB.GrandTotalSale,\n" +
                    "  CB.ToDate\n" +
                    " FROM CloseBook CB \n" +
                    " WHERE CB.HardwareID = ?\n" +
                    "  AND CB.CloseBookType = 1\n" +
                    " ORDER BY CB.ToDate DESC LIMIT 1;";
            cursor = db.rawQuery(commandText, new String[]{hardwareID});
            Date fromDate2 = null;
            if (cursor.moveToFirst()) {
                int zCount = cursor.getInt(0);
                double oldGrossSale = cursor.getDouble(1);
                String fromDateConvert = cursor.getString(2);

                if (!CommonUtils.isNullOrBlank(fromDateConvert)) {
                    fromDate2 = dt.parse(fromDateConvert);
                }
                closeBookBase.setZCount(zCount);
                closeBookBase.setOldGrossSale(oldGrossSale);
            }

            cursor.close();
            // Start date priority: the previous day close's end, else the earliest shift's start,
            // else one day before now.
            if (fromDate2 == null) {
                if (fromDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                    // Calendar is lenient, so on the first day of a year DAY_OF_YEAR 0 rolls back
                    // to the last day of the previous year.
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                    fromDate = calendar.getTime();
                }
            } else {
                fromDate = fromDate2;
            }
            // The day runs from the chosen start to the current GMT time.
            closeBookBase.setFromDate(fromDate);
            closeBookBase.setToDate(currentDate);

            // Header totals are plain sums of the open shift closes' headers. With no open shift
            // close the grouped query returns no row, and the totals stay unset.
            commandText = "SELECT   SUM(CB.TotalRevenueAfterTaxAmount) AS TotalRevenueAfterTaxAmount,\n" +
                    "  SUM(CB.TotalRevenuePreTaxAmount) AS TotalRevenuePreTaxAmount,\n" +
                    "  SUM(CB.TotalTaxAmount) AS TotalTaxAmount,\n" +
                    "  SUM(CB.TotalSAInvoice) AS TotalSAInvoice,\n" +
                    "  SUM(CB.TotalSAInvoiceCancel) AS TotalSAInvoiceCancel,\n" +
                    "  SUM(CB.TotalCustomer) AS TotalCustomer,\n" +
                    "  SUM(CB.TotalSAInvoiceDiscount) AS TotalSAInvoiceDiscount,\n" +
                    "  SUM(CB.TotalQuantityCard) AS TotalQuantityCard,\n" +
                    "  SUM(CB.QuantityServeAtRestaurant) AS QuantityServeAtRestaurant,\n" +
                    "  SUM(CB.QuantityTakeAway) AS QuantityTakeAway,\n" +
                    "  SUM(CB.QuantityDelivery) AS QuantityDelivery,\n" +
                    "  SUM(CB.TotalCancelAmount) AS TotalCancelAmount,\n" +
                    "  SUM(CB.TotalCancelQuantity) AS TotalCancelQuantity,\n" +
                    "  SUM(CB.TotalOrderCancel) AS TotalOrderCancel,\n" +
                    "  SUM(CB.TotalOrderCancelAmount) AS TotalOrderCancelAmount,\n" +
                    "  SUM(CB.TotalBookingCancel) AS TotalBookingCancel,\n" +
                    "  SUM(CB.TotalBookingCancelAmount) AS TotalBookingCancelAmount,\n" +
                    "  SUM(CB.TotalSAInvoiceCancelAmount) AS TotalSAInvoiceCancelAmount\n" +
                    " FROM CloseBook CB\n" +
                    " WHERE CB.HardwareID = ?\n" +
                    "  AND CB.CloseBookType = ?\n" +
                    "  AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0)\n" +
                    "  GROUP BY CB.BranchID, CB.HardwareID, CB.CloseBookType  ";
            cursor = db.rawQuery(commandText, new String[]{hardwareID, String.valueOf(CloseBookType.CLOSE_BOOK_SHIFT.getValue())});

            if (cursor.moveToFirst()) {
                double totalRevenueAfterTaxAmount = cursor.getDouble(0);
                double totalRevenuePreTaxAmount = cursor.getDouble(1);
                double totalTaxAmount = cursor.getDouble(2);
                double totalSAInvoice = cursor.getDouble(3);
                double totalSAInvoiceCancel = cursor.getDouble(4);
                double totalCustomer = cursor.getDouble(5);
                double totalSAInvoiceDiscount = cursor.getDouble(6);
                double totalQuantityCard = cursor.getDouble(7);
                double quantityServeAtRestaurant = cursor.getDouble(8);
                double quantityTakeAway = cursor.getDouble(9);
                double quantityDelivery = cursor.getDouble(10);
                double totalCancelAmount = cursor.getDouble(11);
                double totalCancelQuantity = cursor.getDouble(12);
                double totalOrderCancel = cursor.getDouble(13);
                double totalOrderCancelAmount = cursor.getDouble(14);
                double totalBookingCancel = cursor.getDouble(15);
                double totalBookingCancelAmount = cursor.getDouble(16);
                double totalSAInvoiceCancelAmount = cursor.getDouble(17);

                closeBookBase.setTotalRevenuePreTaxAmount(totalRevenuePreTaxAmount);
                closeBookBase.setTotalRevenueAfterTaxAmount(totalRevenueAfterTaxAmount);
                closeBookBase.setTotalTaxAmount(totalTaxAmount);
                closeBookBase.setTotalSAInvoice(totalSAInvoice);
                closeBookBase.setTotalSAInvoiceCancel(totalSAInvoiceCancel);
                closeBookBase.setTotalCustomer(totalCustomer);
                closeBookBase.setTotalSAInvoiceDiscount(totalSAInvoiceDiscount);
                closeBookBase.setTotalQuantityCard(totalQuantityCard);
                closeBookBase.setQuantityServeAtRestaurant(quantityServeAtRestaurant);
                closeBookBase.setQuantityTakeAway(quantityTakeAway);
                closeBookBase.setQuantityDelivery(quantityDelivery);
                closeBookBase.setTotalCancelAmount(totalCancelAmount);
                closeBookBase.setTotalRevenuePreTaxAmount(totalRevenuePreTaxAmount);
                closeBookBase.setTotalRevenuePreTaxAmount(totalRevenuePreTaxAmount);
                closeBookBase.setTotalCancelQuantity(totalCancelQuantity);
                closeBookBase.setTotalOrderCancel(totalOrderCancel);
                closeBookBase.setTotalOrderCancelAmount(totalOrderCancelAmount);
                closeBookBase.setTotalBookingCancel(totalBookingCancel);
                closeBookBase.setTotalBookingCancelAmount(totalBookingCancelAmount);
                closeBookBase.setTotalSAInvoiceCancelAmount(totalSAInvoiceCancelAmount);
            }
            cursor.close();

            // The number comes from the day counter; only with addToQueue is the counter written,
            // so a preview does not consume a number.
            closeBookBase.setCloseBookNo(getAndUpdateAutoIDForCloseBookDay(addToQueue));
            // The identity fields are set after the sums; the type and ADD mode repeat what the
            // header needs for saving.
            closeBookBase.setBranchID(CommonUtils.getCachedBranchId());
            closeBookBase.setHardwareID(hardwareID);
            closeBookBase.setComputerName(CommonUtils.getDeviceName());
            closeBookBase.setCloseBookType(CloseBookType.CLOSE_BOOK_DAY.getValue());
            closeBookBase.setEditMode(EditMode.ADD.getValue());

            CloseBookDB closeBookDB = CloseBookDB.getInstance();
            // Shift closes to link: those without a day id, of type 5 and not flagged as closed
            // into a day.
            List<CloseBookBase> lstCloseBookShift = closeBookDB.getAll("SELECT * FROM CloseBook WHERE CloseBook.CloseBookDayID IS NULL AND CloseBook.CloseBookType = 5 AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0 )");

            // The flag and the day id are set only on these loaded objects; they reach the
            // database through the update below when addToQueue is true.
            for (CloseBookBase closeBookBase1 : lstCloseBookShift) {
                closeBookBase1.setClosedBookDay(true);
                closeBookBase1.setCloseBookDayID(closeBookID);
            }

            // Saves happen only with addToQueue; without it the returned header, details and shift
            // links exist only in memory.
            if (addToQueue) {
                closeBookDB.saveData(closeBookBase);
                closeBookDB.update(lstCloseBookShift);
                CloseBookDetailDB closeBookDetailDB = CloseBookDetailDB.getInstance();
                closeBookDetailDB.saveData(closeBookDetailBaseList);
            }

            // For a preview nothing was written by this method, so the commit changes nothing; the
            // explicit end lets the sync below run outside the transaction.
            db.setTransactionSuccessful();
            db.endTransaction();

            if (addToQueue) {
                // The sync is requested after the commit, and only when rows were saved.
                SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
            }
            return new Pair<>(closeBookBase, closeBookDetailBaseList);

        } catch (Exception exception) {
            CommonUtils.logException(exception);
            // (null, null) marks failure, so callers must check both parts before use.
            return new Pair<>(null, null);
        } finally {
            // Ends the transaction only if the explicit endTransaction was not reached, as after
            // an exception.
            if (db.inTransaction())
                db.endTransaction();
        }
    }

    /**
     * Thông tin khuyến mại
     *
     * @param closeBookDayID ID sổ khóa ngày
     * @return List PromotionCloseBook
     */
    public List<PromotionCloseBook> getPromotionListForCloseBookDay(String closeBookDayID) {

        // Lists promotion totals (name, count, amount) for the chosen shift closes, taken from
        // detail lines of RefDetailType 4 per ItemName, invoice PromotionName and coupons, sorted
        // by count with the largest first. On failure, the rows read so far are still sorted and
        // returned.
        String commandText;
        Cursor cursor;
        List<PromotionCloseBook> promotionListDB = new ArrayList<>();

        //truyền CloseBookDayID lấy chi tiết của sổ đó
        //để trống lấy dữ liệu cho view
        try {
            List<String> shiftRecordIDs = new ArrayList<>();

            // A null id selects this device's open shift closes; otherwise the shift closes linked
            // to that day close.
            if (closeBookDayID == null) {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(commandText, new String[]{CommonUtils.getAndroidId()});
            } else {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(commandText, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                shiftRecordIDs.add(cursor.getString(0));
            }
            cursor.close();

            // This method's own work table; it is dropped in finally, so a name left over from a
            // failed CREATE cannot linger.
            db.execSQL("CREATE TABLE _tempShiftRecord3(ShiftRecordID TEXT)");

            for (String shiftRecordID : shiftRecordIDs) {
                commandText = "INSERT INTO _tempShiftRecord3 VALUES (?)";
                db.execSQL(commandText, new Object[]{shiftRecordID});
            }
            // The three parts are joined with UNION ALL, so the same name from two sources appears
            // as two entries.
            commandText = "SELECT ItemName, COUNT(SAInvoiceDetail.Amount) AS count, SUM(SAInvoiceDetail.Amount) FROM SAInvoiceDetail LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceDetail.RefID WHERE SAInvoiceDetail.RefDetailType = 4 AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord3) GROUP BY ItemName UNION ALL SELECT PromotionName, COUNT(PromotionName), SUM(PromotionAmount) FROM SAInvoice WHERE PromotionName IS NOT NULL AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord3) GROUP BY PromotionName UNION ALL SELECT SAInvoiceCoupon.CouponName, COUNT(SAInvoiceCoupon.CouponName), SUM(SAInvoiceCoupon.DiscountAmount) FROM SAInvoiceCoupon LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceCoupon.RefID WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord3) GROUP BY CouponName";
            cursor = db.rawQuery(commandText, null);

            while (cursor.moveToNext()) {
                promotionListDB.add(
                        new PromotionCloseBook(cursor.getString(0),
                                cursor.getInt(1),
                                cursor.getDouble(2))
                );
            }
            cursor.close();
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        } finally {
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord3");
        }

        // Descending by count through the second count minus the first: counts 3 and 5 put 5
        // first.
        Collections.sort(promotionListDB, (o1, o2) -> o2.getPromotionCount() - o1.getPromotionCount());

        return promotionListDB;
    }

    /**
     * Danh sách hóa đơn có khuyến mại
     *
     * @param closeBookDayID ID sổ khóa ngày
     */
    public List<SAInvoice> getPromotionSAInvoice(String closeBookDayID) {

        // Returns the invoices with a promotion for the chosen shift closes, through its own work
        // table _tempShiftRecord6. On failure it logs and returns the empty list it started with.
        String commandText;
        Cursor cursor;

        //truyền CloseBookDayID lấy chi tiết của sổ đó
        //để trống lấy dữ liệu cho view
        List<SAInvoice> promotionSAInvoiceDB = new ArrayList<>();
        try {

            List<String> shiftRecordIDs = new ArrayList<>();

            if (closeBookDayID == null) {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(commandText, new String[]{CommonUtils.getAndroidId()});
            } else {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(commandText, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                shiftRecordIDs.add(cursor.getString(0));
            }
            cursor.close();


            // A CREATE on an existing name throws, and the empty list is returned; the finally
            // drop frees the name again.
            String tempShiftRecord6 = "CREATE TABLE _tempShiftRecord6(ShiftRecordID TEXT)";
            db.execSQL(tempShiftRecord6);

            for (String shiftRecordID : shiftRecordIDs) {
                commandText = "INSERT INTO _tempShiftRecord6 VALUES (?)";
                db.execSQL(commandText, new Object[]{shiftRecordID});
            }

            // The table must be filled before this call, because the helper reads it by name.
            promotionSAInvoiceDB = getPromotionSAInvoiceOfShifts("_tempShiftRecord6");

        } catch (Exception exception) {
            CommonUtils.logException(exception);
        } finally {
            // Dropped whether or not the read succeeded.
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord6");
        }

        return promotionSAInvoiceDB;
    }

    /**
     * The invoices with a promotion (a promotion line, or a promotion name) of the shifts listed in
     * the given temporary table.
     */
    private List<SAInvoice> getPromotionSAInvoiceOfShifts(String shiftTable) {
        // The table name is spliced into the SQL, so it must name an existing table with a
        // ShiftRecordID column, such as the callers' work tables. Through UNION ALL and the join
        // on detail lines, an invoice appears once per promotion line (RefDetailType 4) and once
        // more if it also has a PromotionName.
        List<SAInvoice> invoices = new ArrayList<>();
        //copy thông tin từ đối tượng cha
        for (SAInvoiceBase saInvoiceBase : SAInvoiceDB.getInstance().getAll("SELECT SAInvoice.* FROM SAInvoice LEFT JOIN SAInvoiceDetail ON SAInvoice.RefID == SAInvoiceDetail.RefID WHERE SAInvoiceDetail.RefDetailType = 4 AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM " + shiftTable
                + ") UNION ALL SELECT * FROM SAInvoice WHERE PromotionName IS NOT NULL AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM " + shiftTable + ")")) {
            // Each base row is copied field by field into the SAInvoice type that the callers and
            // CloseBookHelper take.
            invoices.add(ObjectFieldCopier.copyFields(new SAInvoice(), saInvoiceBase));
        }
        return invoices;
    }

    /**
     * Số lượng hóa đơn theo loại order
     *
     * @param closeBookDayID ID sổ khóa ngày
     * @return số hóa đơn theo từng loại order
     */
    public Map<OrderType, Double> getQuantitySAInvoice(String closeBookDayID) {
        // Counts the invoices of the chosen shift closes per OrderType, whatever their payment
        // status; an order type with no invoices has no key.
        Map<OrderType, Double> map = new HashMap<>();
        String commandText;
        Cursor cursor;
        try {
            List<String> shiftRecordIDs = new ArrayList<>();

            if (closeBookDayID == null) {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(commandText, new String[]{CommonUtils.getAndroidId()});
            } else {
                commandText = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(commandText, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                shiftRecordIDs.add(cursor.getString(0));
            }
            cursor.close();
            // Each method uses its own table name, so these reads can run one after another
            // without clashing; the finally drop frees the name.
            String tempShiftRecord4 = "CREATE TABLE _tempShiftRecord4(ShiftRecordID TEXT)";
            db.execSQL(tempShiftRecord4);

            for (String shiftRecordID : shiftRecordIDs) {
                commandText = "INSERT INTO _tempShiftRecord4 VALUES (?)";
                db.execSQL(commandText, new Object[]{shiftRecordID});
            }
            // Grouped by OrderType, so each stored value arrives once with its invoice count.
            commandText = "SELECT OrderType, COUNT(OrderType) FROM SAInvoice WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord4) GROUP BY OrderType";
            cursor = db.rawQuery(commandText, null);
            while (cursor.moveToNext()) {
                int orderTypeValue = cursor.getInt(0);
                int quantity = cursor.getInt(1);
                // Values other than 1, 2 and 3 fall back to AT_RESTAURANT, and their put replaces
                // any count already stored under that key.
                OrderType orderType = OrderType.AT_RESTAURANT;

                switch (orderTypeValue) {
                    case 1:
                        orderType = OrderType.AT_RESTAURANT;
                        break;
                    case 2:
                        orderType = OrderType.BRING_HOME;
                        break;
                    case 3:
                        orderType = OrderType.DELIVERY;
                        break;
                }
                // Counts are stored as double, to match the numeric fields the callers fill.
                map.put(orderType, (double) quantity);
            }
            cursor.close();

        } catch (Exception exception) {
            CommonUtils.logException(exception);
        } finally {
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord4");
        }

        return map;
    }

    /**
     * Lấy thông tin khóa sổ ngày
     *
     * @param fromDate       từ ngày
     * @param toDate         đến ngày
     * @param closeBookDayNo số khóa sổ cần tìm
     */
    public List<CloseBookBase> getCloseBookDayList(String fromDate, String toDate, String closeBookDayNo) {

        // Finds day closes (CloseBookType 1) created within fromDate and toDate inclusive whose
        // number contains closeBookDayNo, newest first. Inputs are quoted with sqlEscapeString. A
        // null date becomes the text 'null' through String.valueOf, and % or _ inside
        // closeBookDayNo act as LIKE wildcards; "12" matches both Z1000012 and Z1001200.
        List<CloseBookBase> lstCloseBookDay;
        CloseBookDB closeBookDB = CloseBookDB.getInstance();
        // Dates are compared as stored in CreatedDate, so the bounds must use the same form for
        // the comparison to match.
        lstCloseBookDay = closeBookDB.getAll("SELECT * FROM CloseBook " +
                "WHERE CloseBookType = 1 AND CreatedDate >= " + DatabaseUtils.sqlEscapeString(String.valueOf(fromDate))
                + " AND CreatedDate <= " + DatabaseUtils.sqlEscapeString(String.valueOf(toDate))
                + " AND CloseBookNo LIKE " + DatabaseUtils.sqlEscapeString("%" + closeBookDayNo + "%") + " ORDER BY CreatedDate DESC");
        return lstCloseBookDay;
    }

    /**
     * Lấy thông tin chi tiết khóa sổ ngày
     *
     * @param closeBookID ID khóa sổ
     */
    public List<CloseBookDetailBase> getCloseBookDetailList(String closeBookID) {

        // Returns every stored detail row of one close book, day or shift. The id is quoted with
        // sqlEscapeString, and a null id becomes the text 'null'.
        List<CloseBookDetailBase> lstCloseBookDetailDay;
        CloseBookDetailDB closeBookDetailDB = CloseBookDetailDB.getInstance();
        lstCloseBookDetailDay = closeBookDetailDB.getAll("SELECT * FROM CloseBookDetail WHERE CloseBookID = " + DatabaseUtils.sqlEscapeString(String.valueOf(closeBookID)));

        return lstCloseBookDetailDay;
    }

    /**
     * Holds one tip read in closeBookShift: its payment type and its amount. Only tips whose type
     * matches CASH or CARD are counted into the tip rows.
     */
    private static class TipPayment {
        /**
         * Read with getInt, so a NULL type from the query arrives as 0.
         */
        private int paymentType;
        /**
         * Tip amount as read from the tip detail line; each instance is added once to the cash or
         * card total.
         */
        private double amount;

        public double getAmount() {
            return amount;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }
    }
}
