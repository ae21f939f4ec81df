/*
 * Turns a sales invoice and its related rows into synchronization records and queues them. Each
 * builder wraps one entity, or each entity of a list, as a SynchronizeData holding its table name,
 * IDs, edit-mode action and Gson JSON. The two createSAInvoiceDataSyncData methods collect those
 * records into one list and serialize it into the Data of a single SAInvoiceData record with a
 * fresh UUID. insertSAInvoiceDataToSyncQueue marks such a record as an insert and writes it to the
 * sync store, so the invoice and its children are queued as one item.
 */
package vn.com.cyretro.qlnh.sync;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

public class SAInvoiceDataBusiness {

    //region Get data builder

    public static SynchronizeData buidSynchronizeDataForSAInvoice(SAInvoiceBase data) {
        // Returns null for null input or when serialization throws; the invoice's RefID serves as
        // both ObjectID and RefID, and the action copies its edit mode.
        SynchronizeData rs = null;
        try {
            if (data != null) {
                rs = new SynchronizeData();
                rs.setTableName("SAInvoice");
                rs.setObjectID(data.getRefID());
                rs.setRefID(data.getRefID());
                rs.setData(GsonHelper.getDefaultGson().toJson(data));
                rs.setAction(data.getEditMode());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rs;
    }

    public static SynchronizeData buidSynchronizeDataForSAInvoiceCoupon(SAInvoiceCouponBase data) {
        // ObjectID is the coupon's own ID while RefID is the parent invoice's RefID; null input or
        // a serialization failure returns null.
        SynchronizeData rs = null;
        try {
            if (data != null) {
                rs = new SynchronizeData();
                rs.setTableName("SAInvoiceCoupon");
                rs.setObjectID(data.getSAInvoiceCouponID());
                rs.setRefID(data.getRefID());
                rs.setAction(data.getEditMode());
                rs.setData(GsonHelper.getDefaultGson().toJson(data));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rs;
    }

    public static List<SynchronizeData> buidSynchronizeDataForSAInvoiceDetail(List<SAInvoiceDetailBase> listData) {
        // Always returns a list, empty for null or empty input; null elements are skipped, and if
        // serialization throws mid-loop the records built so far are kept. Each record uses
        // RefDetailID as ObjectID and the invoice RefID as RefID.
        List<SynchronizeData> rs = new ArrayList<>();
        try {
            if (listData != null && listData.size() > 0) {
                for (SAInvoiceDetailBase data : listData) {
                    if (data != null) {
                        SynchronizeData syncData = new SynchronizeData();
                        syncData.setTableName("SAInvoiceDetail");
                        syncData.setObjectID(data.getRefDetailID());
                        syncData.setRefID(data.getRefID());
                        syncData.setData(GsonHelper.getDefaultGson().toJson(data));
                        syncData.setAction(data.getEditMode());
                        rs.add(syncData);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rs;
    }

    public static List<SynchronizeData> buidSynchronizeDataForSAInvoicePayment(List<SAInvoicePaymentBase> listData) {
        // Same shape as the detail builder, keyed by SAInvoicePaymentID.
        List<SynchronizeData> rs = new ArrayList<>();
        try {
            if (listData != null && listData.size() > 0) {
                for (SAInvoicePaymentBase data : listData) {
                    if (data != null) {
                        SynchronizeData syncData = new SynchronizeData();
                        syncData.setTableName("SAInvoicePayment");
                        syncData.setObjectID(data.getSAInvoicePaymentID());
                        syncData.setRefID(data.getRefID());
                        syncData.setData(GsonHelper.getDefaultGson().toJson(data));
                        syncData.setAction(data.getEditMode());
                        rs.add(syncData);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rs;
    }

    public static SynchronizeData buildSynchronizeDataForSAVATInfo(SAVATInfoBase data) {
        SynchronizeData rs = null;
        try {
            if (data != null) {
                rs = new SynchronizeData();
                // ObjectID is the VAT ID and RefID the invoice it belongs to; null input or a
                // serialization failure returns null.
                rs.setTableName(SynchronizeController.SAVATInfo);
                rs.setObjectID(data.getVATID());
                rs.setRefID(data.getRefID());
                rs.setAction(data.getEditMode());
                rs.setData(GsonHelper.getDefaultGson().toJson(data));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rs;
    }
    //endregion

    //region Public function
    public static SynchronizeData createSAInvoiceDataSyncData(SAInvoiceBase saInvoice, List<SAInvoiceDetailBase> listSAInvoiceDetail, List<SAInvoicePaymentBase> listSAInvoicePayment, SAInvoiceCouponBase saInvoiceCoupon) {
        // Danh sách bảng thêm
        List<SynchronizeData> listTableAdd = new ArrayList<>();
        // Entries are collected in a fixed order: invoice, details, payments, coupon. For example,
        // an invoice with two details, one payment and no coupon gives a four-entry JSON array.
        SynchronizeData tempData;
        // Kiểm tra saInvoice có tồn tại không, nếu có tạo bản ghi đồng bộ
        tempData = buidSynchronizeDataForSAInvoice(saInvoice);
        if (tempData != null) {
            listTableAdd.add(tempData);
        }

        // Kiểm tra listSAInvoiceDetails có tồn tại không, nếu có tạo bản ghi đồng bộ
        List<SynchronizeData> tempListData = buidSynchronizeDataForSAInvoiceDetail(listSAInvoiceDetail);
        if (tempListData != null && !tempListData.isEmpty()) {
            listTableAdd.addAll(tempListData);
        }

        // Kiểm tra listSAInvoicePayment có tồn tại không, nếu có tạo bản ghi đồng bộ
        tempListData = buidSynchronizeDataForSAInvoicePayment(listSAInvoicePayment);
        if (tempListData != null && !tempListData.isEmpty()) {
            listTableAdd.addAll(tempListData);
        }

        // Kiểm tra SAInvoiceCoupon có tồn tại không, nếu có tạo bản ghi đồng bộ
        tempData = buidSynchronizeDataForSAInvoiceCoupon(saInvoiceCoupon);
        if (tempData != null) {
            listTableAdd.add(tempData);
        }

        // tạo dữ liệu đồng bộ SAInvoiceData
        SynchronizeData syncData = new SynchronizeData();
        syncData.setData(GsonHelper.getDefaultGson().toJson(listTableAdd));
        syncData.setTableName("SAInvoiceData");
        // Only the wrapper gets a SynchronizeID; the child records inside Data carry none, and the
        // wrapper's action stays unset until insertSAInvoiceDataToSyncQueue sets it.
        syncData.setSynchronizeID(CommonUtils.generateUuid());
        // saInvoice must not be null: its builder tolerates null, but this line dereferences it
        // outside any try.
        syncData.setRefID(saInvoice.getRefID());
        syncData.setObjectID(saInvoice.getRefID());
        return syncData;
    }

    public static boolean insertSAInvoiceDataToSyncQueue(SyncDataCreator.SyncData obj) {
        // A SynchronizeData goes through the overload below, which forces the INSERT action; any
        // other SyncData inserts itself via insertNow. A null obj fails instanceof and then throws
        // on insertNow.
        return obj instanceof SynchronizeData ? insertSAInvoiceDataToSyncQueue((SynchronizeData) obj) : obj.insertNow();
    }

    public static boolean insertSAInvoiceDataToSyncQueue(SynchronizeData obj) {
        // Overwrites whatever action the record carried, then writes it as a one-element batch and
        // returns insertSync's result.
        obj.setAction(EnumSyncAction.INSERT.getValue());
        List<SynchronizeData> list = new ArrayList<>();
        list.add(obj);
        return SynchronizeDataDB.getInstance().insertSync(list, true);
    }

    public static SynchronizeData createSAInvoiceDataSyncData(String refID, SAVATInfoBase saVATInfo) {
        // Danh sách bảng thêm
        List<SynchronizeData> listTableAdd = new ArrayList<>();
        SynchronizeData tempData;
        // Kiểm tra saVATInfo có tồn tại không, nếu có tạo bản ghi đồng bộ
        tempData = buildSynchronizeDataForSAVATInfo(saVATInfo);
        // A null saVATInfo leaves the list empty, so the wrapper's Data is the JSON of an empty
        // list.
        if (tempData != null) {
            listTableAdd.add(tempData);
        }

        // tạo dữ liệu đồng bộ SAInvoiceData
        SynchronizeData syncData = new SynchronizeData();
        syncData.setData(GsonHelper.getDefaultGson().toJson(listTableAdd));
        syncData.setTableName("SAInvoiceData");
        syncData.setSynchronizeID(CommonUtils.generateUuid());
        // Both IDs come from the caller's refID, so no invoice object is needed; a null refID is
        // stored as is.
        syncData.setRefID(refID);
        syncData.setObjectID(refID);
        return syncData;
    }
    //endregion
}
