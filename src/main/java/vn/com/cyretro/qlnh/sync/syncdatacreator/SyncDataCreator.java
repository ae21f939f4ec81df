package vn.com.cyretro.qlnh.sync.syncdatacreator;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

/**
 * One row of the sync queue that carries an order together with its details: a SynchronizeData
 * of table syncGroupName (as "OrderData") whose Data is the JSON list of the Order row and the
 * OrderDetail rows, the way SynchronizeController reads it back when it uploads.
 */
public class SyncDataCreator {
    private final SynchronizeData syncData;

    private SyncDataCreator(SynchronizeData syncData) {
        this.syncData = syncData;
    }

    public SynchronizeData getSyncData() {
        return syncData;
    }

    /**
     * A row for the sync queue that can put itself there.
     */
    public interface SyncData {
        boolean insertNow();
    }

    /**
     * Puts the row in the sync queue now, in the caller's transaction if there is one.
     */
    public boolean insertNow() {
        List<SynchronizeData> list = new ArrayList<>();
        list.add(syncData);
        return SynchronizeDataDB.getInstance().insertSync(list);
    }

    /**
     * What build gives: the creator, seen as a row that can put itself in the queue.
     */
    public static final class SyncDataRow extends SyncDataCreator implements SyncData {
        private SyncDataRow(SynchronizeData syncData) {
            super(syncData);
        }
    }

    /**
     * Builds the row: the group name, the order, then the details that go with it.
     */
    public static class SyncDataBuilder {
        private String syncGroupName;
        private OrderBase order;
        private final List<OrderDetailBase> details = new ArrayList<>();
        private final List<OrderDetailBase> deletedDetails = new ArrayList<>();
        private boolean loadDetails;

        public SyncDataBuilder setSyncGroupName(String syncGroupName) {
            this.syncGroupName = syncGroupName;
            return this;
        }

        public SyncDataBuilder set(OrderBase order) {
            this.order = order;
            return this;
        }

        /**
         * All details of the order, as the database holds them when build runs.
         */
        public SyncDataBuilder withDetailList() {
            loadDetails = true;
            return this;
        }

        public SyncDataBuilder withDetailList(List<? extends OrderDetailBase> details) {
            addAll(this.details, details);
            return this;
        }

        public SyncDataBuilder withDetailList(List<? extends OrderDetailBase> savedToSync, List<? extends OrderDetailBase> deletedToSync) {
            addAll(details, savedToSync);
            addAll(deletedDetails, deletedToSync);
            return this;
        }

        /**
         * From the result of a detail save: the lists marked to sync are the ones sent.
         */
        public SyncDataBuilder withDetailList(List<? extends OrderDetailBase> saved, List<? extends OrderDetailBase> savedToSync,
                                              List<OrderDetailBase> deletedSaved, List<? extends OrderDetailBase> deletedToSync) {
            return withDetailList(savedToSync, deletedToSync);
        }

        private static void addAll(List<OrderDetailBase> target, List<? extends OrderDetailBase> source) {
            if (source != null) {
                target.addAll(source);
            }
        }

        public SyncDataRow build() {
            String orderId = order.getOrderID();
            if (loadDetails) {
                try {
                    addAll(details, SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(orderId));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            List<SynchronizeData> rows = new ArrayList<>();
            rows.add(row(SynchronizeController.Order, orderId, orderId, order, order.getEditMode()));
            for (OrderDetailBase detail : details) {
                rows.add(row(SynchronizeController.OrderDetail, detail.getOrderDetailID(), orderId, detail, detail.getEditMode()));
            }
            for (OrderDetailBase detail : deletedDetails) {
                rows.add(row(SynchronizeController.OrderDetail, detail.getOrderDetailID(), orderId, detail, EnumSyncAction.DELETE.getValue()));
            }
            SynchronizeData data = new SynchronizeData();
            data.setSynchronizeID(CommonUtils.generateUuid());
            data.setTableName(syncGroupName);
            data.setObjectID(orderId);
            data.setRefID(orderId);
            data.setAction(EnumSyncAction.INSERT.getValue());
            data.setData(GsonHelper.getDefaultGson().toJson(rows));
            return new SyncDataRow(data);
        }

        private static SynchronizeData row(String tableName, String objectId, String refId, Object value, int action) {
            SynchronizeData row = new SynchronizeData();
            row.setSynchronizeID(CommonUtils.generateUuid());
            row.setTableName(tableName);
            row.setObjectID(objectId);
            row.setRefID(refId);
            row.setAction(action);
            row.setData(GsonHelper.getDefaultGson().toJson(value));
            return row;
        }
    }
}
