/*
 * Stores SynchronizeData rows, the queue of changed records to send during sync, and pairs each
 * queued child change with a fresh snapshot of its parent record. Every successful insertSync or
 * insert passes its batch to reloadReferencedRecords. That method looks up the parent of each
 * detail row by its refID, serializes the parent to JSON through createSyncData and queues it with
 * addSyncRecord. Queueing goes back through insertSync, so for the six parent tables that the
 * filter skips, the chain ends there. The update and delete clause strategies are shared fields of
 * the singleton, and some methods swap them for one call.
 */
package vn.com.cyretro.qlnh.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import clause.DefaultClauseStragory;
import clause.SyncClauseStragory;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BADepositBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CAReceiptBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnh.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

public class SynchronizeDataDB extends AbstractDao<SynchronizeData> {

    /**
     * The single instance returned by getInstance; it also holds the strategy fields that
     * deleteSync2 and insertSyncAsUpdate swap.
     */
    private static SynchronizeDataDB instance;

    /**
     * Private, so callers go through getInstance; both strategies start as DefaultClauseStragory,
     * the state that the swapping methods put back.
     */
    private SynchronizeDataDB() {
        super();
        TB_Name = "SynchronizeData";
        updateClauseStragory = new DefaultClauseStragory();
        deleteClauseStragory = new DefaultClauseStragory();
    }

    //region Override Method

    @Override
    protected ContentValues createContent(SynchronizeData item) {
        ContentValues values;
        try {
            // Date fields are written as yyyy-MM-dd HH:mm:ss text; with the year first and
            // fixed-width fields, such strings sort in time order when compared as text.
            values = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            // The exception is printed and null returned, so the caller gets no values rather than
            // an exception.
            e.printStackTrace();
            values = null;
        }
        return values;
    }

    //endregion

    //region Public Method

    @Keep
    public static SynchronizeDataDB getInstance() {
        if (instance == null) {
            instance = new SynchronizeDataDB();
        }
        return instance;
    }

    /**
     * Tạo SynchronizeData
     */
    public SynchronizeData createSyncData(String tableName, Object objectTableValue, String refID) {
        // Builds the record without saving it. The action is always UPDATE, and ObjectID and RefID
        // both take refID. The payload is the Gson JSON of objectTableValue and SynchronizeID is a
        // fresh UUID, so two calls for the same object give two distinct records.
        SynchronizeData syncData = new SynchronizeData();
        syncData.setAction(EnumSyncAction.UPDATE.getValue());
        syncData.setTableName(tableName);
        syncData.setData(GsonHelper.getDefaultGson().toJson(objectTableValue));
        syncData.setObjectID(refID);
        syncData.setSynchronizeID(CommonUtils.generateUuid());
        syncData.setRefID(refID);
        return syncData;
    }

    /**
     * Xoa sync  data
     */
    public boolean deleteSync2(List<SynchronizeData> listSyncData) {
        // Starts false, so a delete that throws, caught below, reports failure.
        boolean result = false;
        try {
            // The strategy is a shared field, so concurrent calls on the singleton would see each
            // other's swap. The default strategy is restored in finally, even if delete throws.
            deleteClauseStragory = new SyncClauseStragory();
            result = super.delete(listSyncData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            deleteClauseStragory = new DefaultClauseStragory();
        }
        return result;
    }

    public boolean insertSyncAsUpdate(List<SynchronizeData> listItem) {
        // SyncClauseStragory stays in place for the whole insertSync call, which here also covers
        // the parent records queued by reloadReferencedRecords, and is replaced by the default
        // afterwards.
        updateClauseStragory = new SyncClauseStragory();
        boolean result = this.insertSync(listItem);
        updateClauseStragory = new DefaultClauseStragory();
        return result;
    }

    /**
     * add bản ghi sync
     */
    public void addSyncRecord(String tableName, Object objectTableValue, String refID) {
        // Goes through the overridden single-item insertSync, so the new parent record is itself
        // passed to reloadReferencedRecords.
        SynchronizeData syncData = createSyncData(tableName, objectTableValue, refID);
        SynchronizeDataDB.getInstance().insertSync(syncData);
    }

    @Override
    public boolean insertSync(SynchronizeData item) {
        boolean result = super.insertSync(item);
        // Parents are reloaded only after the child row was stored; a failed insert queues nothing
        // more.
        if (result) {
            List<SynchronizeData> listItem = new ArrayList<>();
            listItem.add(item);
            reloadReferencedRecords(listItem);
        }
        return result;
    }

    @Override
    public boolean insert(List<SynchronizeData> listItem) {
        // Same post-insert step for the plain insert path; the whole batch is handed over at once,
        // so rows sharing a parent lead to one snapshot.
        boolean result = super.insert(listItem);
        Map<String, SynchronizeData> Mapsync = new HashMap<String, SynchronizeData>();
        if (result) {
            reloadReferencedRecords(listItem);
        }
        return result;
    }

    @Override
    public boolean insertSync(List<SynchronizeData> listItem) {
        // One reloadReferencedRecords pass covers the whole list, so a parent shared by several
        // rows is queued once per call.
        boolean result = super.insertSync(listItem);
        if (result) {
            reloadReferencedRecords(listItem);
        }
        return result;
    }

    //endregion

    //region Private Method

    /**
     * Cập nhật lại những bản ghi tham khảo
     */
    private void reloadReferencedRecords(List<SynchronizeData> listItem) {
        // Keys are tableName + ";" + refID and the first row seen for a key wins. For example,
        // three OrderDetail rows with refID R give one key for OrderDetail and R, so one Order
        // snapshot is queued, not three.
        Map<String, SynchronizeData> Mapsync = new HashMap<String, SynchronizeData>();
        // Rows with a null or empty refID have no parent to look up. Rows of the six parent tables
        // listed are skipped, which also stops the recursion when addSyncRecord queues those
        // parents.
        for (SynchronizeData item : listItem)
            if ((item.getRefID() != null && !item.getRefID().equals("")) &&
                    (!item.getTableName().equals(SynchronizeController.Booking) &&
                            !item.getTableName().equals(SynchronizeController.Order) &&
                            !item.getTableName().equals(SynchronizeController.SAInvoice) &&
                            !item.getTableName().equals(SynchronizeController.CAReceipt) &&
                            !item.getTableName().equals(SynchronizeController.BADeposit) &&
                            !item.getTableName().equals(SynchronizeController.ShiftRecord)
                    )
                    ) {
                if (!Mapsync.containsKey(item.getTableName() + ";" + item.getRefID())) {
                    Mapsync.put(item.getTableName() + ";" + item.getRefID(), item);
                }
            }


        // Branches are tested in order and the first match wins. Each one reads the current parent
        // row, quoting refID with sqlEscapeString (R'1 becomes 'R''1'). Only the first row found
        // is queued; a null or empty result queues nothing.
        for (Map.Entry<String, SynchronizeData> entry : Mapsync.entrySet()) {
            SynchronizeData item = entry.getValue();
            if (item.getTableName().equals(SynchronizeController.BookingDetail) || item.getTableName().equals(SynchronizeController.DinningTableReference)) {
                List<BookingBase> listBooking = BookingDB.getInstance().getAll("SELECT * FROM [Booking] where BookingID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listBooking != null && listBooking.size() > 0) {
                    addSyncRecord(SynchronizeController.Booking, listBooking.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.OrderDetail) || item.getTableName().equals(SynchronizeController.DinningTableReference)) {
                // [Order] is bracketed because ORDER is an SQL keyword, and SQLite accepts
                // brackets as identifier quotes.
                List<OrderBase> listOrder = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listOrder != null && listOrder.size() > 0) {
                    addSyncRecord(SynchronizeController.Order, listOrder.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.SAInvoiceDetail) || item.getTableName().equals(SynchronizeController.SAInvoicePayment) || item.getTableName().equals(SynchronizeController.SAInvoiceCoupon)) {
                // SAInvoice, CAReceipt and BADeposit parents are matched on their RefID column;
                // Booking, Order, ShiftRecord and SelfOrderMaster use their own ID columns.
                List<SAInvoiceBase> listSAInvoice = SAInvoiceDB.getInstance().getAll("SELECT * FROM [SAInvoice] where RefID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listSAInvoice != null && listSAInvoice.size() > 0) {
                    addSyncRecord(SynchronizeController.SAInvoice, listSAInvoice.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.CAReceiptDetail)) {
                List<CAReceiptBase> listCAReceipt = CAReceiptDB.getInstance().getAll("SELECT * FROM [CAReceipt] where RefID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listCAReceipt != null && listCAReceipt.size() > 0) {
                    addSyncRecord(SynchronizeController.CAReceipt, listCAReceipt.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.BADepositDetail)) {
                List<BADepositBase> listBADeposit = BADepositDB.getInstance().getAll("SELECT * FROM [BADeposit] where RefID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listBADeposit != null && listBADeposit.size() > 0) {
                    addSyncRecord(SynchronizeController.BADeposit, listBADeposit.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.ShiftRecordDetail)) {
                List<ShiftRecordBase> shiftRecordBaseList = ShiftRecordDB.getInstance().getAll("SELECT * FROM [ShiftRecord] where ShiftRecordID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (shiftRecordBaseList != null && shiftRecordBaseList.size() > 0) {
                    addSyncRecord(SynchronizeController.ShiftRecord, shiftRecordBaseList.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.OrderDetail)) {
                List<OrderBase> listOrderDetail = OrderDB.getInstance().getAll("SELECT * FROM [Order] where OrderID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listOrderDetail != null && listOrderDetail.size() > 0) {
                    addSyncRecord(SynchronizeController.Order, listOrderDetail.get(0), item.getRefID());
                }
            } else if (item.getTableName().equals(SynchronizeController.SelfOrderDetail)) {
                List<SelfOrderMasterBase> listSelfOrderMaster = SelfOrderMasterDB.getInstance().getAll("SELECT * FROM [SelfOrderMaster] where MasterID = " + DatabaseUtils.sqlEscapeString(item.getRefID()));
                if (listSelfOrderMaster != null && listSelfOrderMaster.size() > 0) {
                    addSyncRecord(SynchronizeController.SelfOrderMaster, listSelfOrderMaster.get(0), item.getRefID());
                }
            }
        }
    }
    //endregion

    //region Override Method Dao
    @Override
    public Class<SynchronizeData> getClassType() {
        return SynchronizeData.class;
    }

    @Override
    public Class<SynchronizeData[]> getClassTypeList() {
        return SynchronizeData[].class;
    }

    //endregion

    /**
     * Removes uploaded sync records, without queueing anything; a record that the batch holds
     * twice (as the child of two of its records) is removed once.
     */
    public boolean deleteSynchronizeData(List<SynchronizeData> listSyncData) {
        // LinkedHashSet drops duplicates by SynchronizeData equality, keeping the first occurrence
        // and the original order. The copy into a new list leaves the caller's list as it was.
        return deleteSync(new ArrayList<>(new LinkedHashSet<>(listSyncData)));
    }
}
