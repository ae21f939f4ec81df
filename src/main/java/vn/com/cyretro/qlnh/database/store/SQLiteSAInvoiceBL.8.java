package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceCouponDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnh.mobile.db.SAVATInfoDB;
import vn.com.cyretro.qlnh.mobile.db.ShiftRecordByCurrencyDB;
import vn.com.cyretro.qlnh.mobile.db.ShiftRecordDB;
import vn.com.cyretro.qlnh.mobile.db.ShiftRecordDetailDB;
import vn.com.cyretro.qlnh.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnh.mobile.db.TaxCodeDB;
import vn.com.cyretro.qlnh.mobile.db.TaxCodeDetailDB;
import vn.com.cyretro.qlnh.mobile.db.VoucherCardDB;
import vn.com.cyretro.qlnh.mobile.db.VoucherCardDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordByCurrencyBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ShiftRecordDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordDetail;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.VoucherCardDetail;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncAction;

public class SQLiteSAInvoiceBL {

    private final IDAL baseDao;

    public void saveTaxCodeInfo(VATSAInvoice saInvoice, String customerIDTemp) {
        try {
            // Nothing is saved or queued when the invoice is null or has a blank tax code.
            if (saInvoice != null
                    && !CommonUtils.isNullOrBlank(saInvoice.getTaxCode())) {
                String taxCodeID;

                // Cập nhật thông tin mã số thuế
                // Kiểm tra mã số thuế đã có trong db hay chưa
                List<TaxCodeBase> lstTaxCode = SQLiteTaxCode
                        .getInstance()
                        .getTaxCodeCompanyInfoByTaxCode(saInvoice.getTaxCode());
                TaxCodeBase itemTaxCode = null;
                EditMode editModeTaxCode;
                int taxCodeModeAction;
                // An existing tax code is reused only when its first match has a non-null ID;
                // otherwise a new tax code with a fresh UUID is inserted, even if other matches
                // exist.
                if (!CommonUtils.isListEmpty(lstTaxCode) && lstTaxCode.get(0) != null && lstTaxCode.get(0).getTaxCodeID() != null) {
                    // -----Edit-----
                    // Lấy ID mã số thuế
                    taxCodeModeAction = 0;
                    itemTaxCode = lstTaxCode.get(0);
                    taxCodeID = itemTaxCode.getTaxCodeID();

                    // Tạo dữ liệu sửa
                    itemTaxCode = PaymentBusiness.updateTaxCodeCompanyInfo(itemTaxCode,
                            saInvoice.getCompanyName(), saInvoice.getCompanyAddress());

                    // Update vào danh sách lưu db
                    TaxCodeDB.getInstance().updateSync(itemTaxCode);
                } else {
                    // -----Save-----
                    // Thêm mới ID mã số thuế
                    taxCodeModeAction = 1;
                    taxCodeID = CommonUtils.generateUuid();
                    // Tạo dữ liệu thêm mới
                    itemTaxCode = new TaxCodeBase();
                    itemTaxCode.setTaxCodeID(taxCodeID);
                    itemTaxCode.setTaxCode(saInvoice.getTaxCode());
                    itemTaxCode.setCompanyName(saInvoice.getCompanyName());
                    itemTaxCode.setAddress(saInvoice.getCompanyAddress());
                    itemTaxCode.setCreatedBy(CommonUtils.getCachedUserFullName());
                    itemTaxCode.setCreatedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));
                    itemTaxCode.setModifiedBy(CommonUtils.getCachedUserFullName());
                    itemTaxCode.setModifiedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));

                    // Insert vào danh sách lưu db
                    TaxCodeDB.getInstance().insertSync(itemTaxCode);
                }

                // Insert hoặc update mã chi tiết vào CSDL mã số thuế theo khách hàng
                TaxCodeDetailBase itemTaxCodeDetail = null;
                // The detail lookup runs before the blank check on customerIDTemp, so it is run
                // even when its result is never used.
                List<TaxCodeDetailBase> lstTaxCodeDetail = SQLiteTaxCode
                        .getInstance()
                        .getTaxCodeDetailByCustomerID(customerIDTemp);
                if (!CommonUtils.isNullOrBlank(customerIDTemp)) {
                    if (!CommonUtils.isListEmpty(lstTaxCodeDetail) && lstTaxCodeDetail.get(0) != null) {

                        // Lấy phần tử đầu tiên rồi giữ lại và edit detail
                        itemTaxCodeDetail = lstTaxCodeDetail.get(0);
                        // Tạo dữ liệu sửa Detail
                        itemTaxCodeDetail = PaymentBusiness.updateTaxCodeDetailInfo(itemTaxCodeDetail, taxCodeID, saInvoice.getTaxCode());

                        TaxCodeDetailDB.getInstance().updateSync(itemTaxCodeDetail);
                    } else {
                        // Thêm mới chi tiết mã số thuế
                        itemTaxCodeDetail = new TaxCodeDetailBase();
                        itemTaxCodeDetail.setTaxCodeDetailID(CommonUtils.generateUuid());
                        itemTaxCodeDetail.setTaxCodeID(taxCodeID);
                        itemTaxCodeDetail.setCustomerID(customerIDTemp);
                        itemTaxCodeDetail.setModifiedBy(CommonUtils.getCachedUserFullName());
                        itemTaxCodeDetail.setModifiedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));
                        itemTaxCodeDetail.setCreatedBy(CommonUtils.getCachedUserFullName());
                        itemTaxCodeDetail.setCreatedDate(CommonUtils.formatIso8601WithZone(CommonUtils.getCurrentGmtDate()));
                        itemTaxCodeDetail.setTaxCode(saInvoice.getTaxCode());

                        TaxCodeDetailDB.getInstance().insertSync(itemTaxCodeDetail);
                    }
                }

                // Thêm vào sync queue
                List<SynchronizeData> lstSyn = new ArrayList<>();

                // taxCodeModeAction is 0 only when an existing tax code with an ID was found, so
                // an existing tax code is queued as EDIT and a new one as ADD.
                editModeTaxCode = taxCodeModeAction == 0 ? EditMode.EDIT : EditMode.ADD;
                if (itemTaxCode != null) {
                    itemTaxCode.setEditMode(editModeTaxCode.getValue());
                    itemTaxCode.setTempType(0);
                    itemTaxCode.setFromSync(false);
                    itemTaxCode.setGenerate(false);
                }

                EditMode editModeTaxCodeDetail;
                // This follows the same test as the detail branch above: EDIT only when an
                // existing detail row was reused. When customerIDTemp is blank no detail is built,
                // it stays null, and the mode falls to ADD.
                if (itemTaxCodeDetail != null && !CommonUtils.isListEmpty(lstTaxCodeDetail) && lstTaxCodeDetail.get(0) != null) {
                    editModeTaxCodeDetail = EditMode.EDIT;
                } else {
                    editModeTaxCodeDetail = EditMode.ADD;
                }

                if (itemTaxCodeDetail != null) {
                    itemTaxCodeDetail.setEditMode(editModeTaxCodeDetail.getValue());
                    itemTaxCodeDetail.setFromSync(false);
                    itemTaxCodeDetail.setGenerate(false);
                }

                // The per-row sync entries are bundled into one TaxCodeData record. Its action is
                // always INSERT, whatever the edit modes of the entries inside it.
                SynchronizeData itemSynBase = EInvoiceService.createTaxCodeSyncData(itemTaxCode, editModeTaxCode);
                if (itemSynBase != null) {
                    lstSyn.add(itemSynBase);
                }
                // itemTaxCodeDetail can be null when customerIDTemp is blank; the returned entry
                // is added only when it is not null.
                itemSynBase = EInvoiceService.createTaxCodeDetailSyncData(itemTaxCodeDetail,
                        editModeTaxCodeDetail);
                if (itemSynBase != null) {
                    lstSyn.add(itemSynBase);
                }

                itemSynBase = new SynchronizeData();
                itemSynBase.setData(GsonHelper.getDefaultGson().toJson(lstSyn));// Gán data
                itemSynBase.setTableName("TaxCodeData");
                itemSynBase.setSynchronizeID(CommonUtils.generateUuid());// Gán ID đồng bộ
                // itemTaxCode is never null at this point, since both branches above set it. Its
                // ID keys the bundled sync record.
                itemSynBase.setRefID(itemTaxCode.getTaxCodeID());// Gán Ref ID
                itemSynBase.setObjectID(itemTaxCode.getTaxCodeID());// Gán object ID
                itemSynBase.setAction(EnumSyncAction.INSERT.getValue());// Gán Edit mode
                itemSynBase.setCreatedDate(CommonUtils.getCurrentGmtDate());
                SynchronizeDataDB.getInstance().insertSync(itemSynBase);
            }

        } catch (Exception e) {
            // Every failure is only logged and the method returns nothing, so callers cannot tell
            // whether the tax code or sync queue rows were written.
            CommonUtils.logExceptionWithMessage(e, "SQLiteSAInvoiceBL saveTaxCodeInfo");
        }
    }

    public boolean saveVoucherCard(VoucherCard saVoucherCard) {
        if (saVoucherCard == null) {
            // A null voucher card counts as success, so callers can pass an absent card without a
            // check.
            return true;
        }
        VoucherCardBase saVoucherCardBase = new VoucherCardBase();
        ObjectFieldCopier.copyFields(saVoucherCardBase, saVoucherCard);
        return VoucherCardDB.getInstance().saveData(saVoucherCardBase);
    }

    public boolean saveVoucherCardDetail(VoucherCardDetail voucherCardDetail) {
        if (voucherCardDetail == null) {
            // A null detail counts as success, in the same way as a null voucher card.
            return true;
        }
        VoucherCardDetailBase voucherCardDetailBase = new VoucherCardDetailBase();
        ObjectFieldCopier.copyFields(voucherCardDetailBase, voucherCardDetail);
        return VoucherCardDetailDB.getInstance().saveData(voucherCardDetailBase);
    }

    public void sortListDetail(List<PrintOrderDetailGroup> listDetail) {
        if (listDetail != null && !listDetail.isEmpty()) {
            // Gán số thứ tự cho sắp xếp
            for (PrintOrderDetailGroup c : listDetail) {
                // Item types are ranked first. Course type is used only for types not listed here,
                // which puts appetizers at 4 before combos at 5, and desserts at 10 after "other
                // different" items at 9.
                switch (c.getOrderDetail().getEInventoryItemType()) {
                    case DRINK_BOTTLED:
                        c.setSortOrder(1);
                        break;
                    case CONCOCTION:
                        c.setSortOrder(2);
                        break;
                    case OTHER:
                        c.setSortOrder(3);
                        break;
                    case COMBO:
                        c.setSortOrder(5);
                        break;
                    case OTHER_DIFFERENT:
                        // Khác
                        c.setSortOrder(9);
                        break;
                    default:
                        switch (c.getOrderDetail().getECourseType()) {
                            case APPETITE:
                                c.setSortOrder(4);
                                break;
                            case MAIN_DISH:
                                c.setSortOrder(6);
                                break;
                            case NONE:
                                c.setSortOrder(7);
                                break;
                            case OTHER:
                                c.setSortOrder(8);
                                break;
                            case DESSERT_DISH:
                                c.setSortOrder(10);
                                break;
                            default:
                                c.setSortOrder(11);
                                break;
                        }
                }
            }

            // sắp xếp lại danh sách
            Collections.sort(listDetail,
                    new Comparator<PrintOrderDetailGroup>() {
                        @Override
                        public int compare(final PrintOrderDetailGroup d1,
                                           PrintOrderDetailGroup d2) {
                            // The list is ordered by kitchen send round first and by the rank set
                            // above second, so a later round always comes after an earlier one
                            // whatever its rank.
                            return new CompareToBuilder()
                                    .append(d1.getOrderDetail().getTimesToSendKitchenInOrder(),
                                            d2.getOrderDetail().getTimesToSendKitchenInOrder())
                                    .append(d1.getSortOrder(), d2.getSortOrder()).toComparison();
                        }
                    });
        }

    }

    public boolean updateEntertainPrintCountForInvoice(SAInvoice itemInvoice,
                                                       SAInvoiceExtension itemInvoiceExtension) {
        SAInvoiceExtensionBase itemInvoiceExtensionBase;
        try {
            if (itemInvoiceExtension != null) {
                // An existing extension gets its entertainment print count raised by one. With no
                // extension, a new row is added with the count set to 1 and the invoice reference
                // fields copied in.
                itemInvoiceExtension.increasePrintCountEntertainment();
                itemInvoiceExtension.setEditMode(EditMode.EDIT.getValue());
                itemInvoiceExtension.setModifiedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtension.setModifiedDate(new Date());
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                ObjectFieldCopier.copyFields(itemInvoiceExtensionBase, itemInvoiceExtension);
            } else {
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                itemInvoiceExtensionBase.setSAInvoiceExtensionID(CommonUtils.generateUuid());
                itemInvoiceExtensionBase.setPrintCountEntertainment(1);
                // itemInvoice is read only in this branch, so it must not be null when the
                // extension is null; otherwise the exception is logged and false is returned.
                itemInvoiceExtensionBase.setRefDate(itemInvoice.getRefDate());
                itemInvoiceExtensionBase.setRefNo(itemInvoice.getRefNo());
                itemInvoiceExtensionBase.setRefType(itemInvoice.getRefType());
                itemInvoiceExtensionBase.setCreatedDate(new Date());
                itemInvoiceExtensionBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtensionBase.setRefID(itemInvoice.getRefID());
                itemInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }

            return SAInvoiceExtensionDB.getInstance().saveData(itemInvoiceExtensionBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    public boolean updateIsRefreshSAInvoiceForSAInvoice(
            String refId) {
        List<String> params = new ArrayList<>();
        params.add(refId);

        return baseDao.excuteNonQuery("dbo.UpdateIsRefreshSAInvoiceForSAInvoice",
                params);

    }

    public boolean updateSAInvoiceExtValueForInvoice(SAInvoice itemInvoice,
                                                     SAInvoiceExtension itemInvoiceExtension) {
        // This overload always allows the entertainment count to be raised.
        return updateSAInvoiceExtValueForInvoice(itemInvoice, itemInvoiceExtension, true);
    }

    public boolean updateSAInvoiceExtValueForInvoice(SAInvoice itemInvoice,
                                                     SAInvoiceExtension itemInvoiceExtension, boolean isAddEntertain) {
        SAInvoiceExtensionBase itemInvoiceExtensionBase;
        try {
            if (itemInvoiceExtension != null) {
                itemInvoiceExtension.increasePrintCount();
                // The entertainment count is raised only when the caller allows it and the invoice
                // is set to print entertainment; the normal print count always goes up by one.
                if (isAddEntertain && itemInvoice.isPrintEntertainment()) {
                    itemInvoiceExtension.increasePrintCountEntertainment();
                }
                itemInvoiceExtension.setEditMode(EditMode.EDIT.getValue());
                itemInvoiceExtension.setModifiedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtension.setModifiedDate(new Date());
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                ObjectFieldCopier.copyFields(itemInvoiceExtensionBase, itemInvoiceExtension);
            } else {
                itemInvoiceExtensionBase = new SAInvoiceExtensionBase();
                itemInvoiceExtensionBase.setSAInvoiceExtensionID(CommonUtils.generateUuid());
                itemInvoiceExtensionBase.setPrintCount(1);
                if (itemInvoice.isPrintEntertainment() && isAddEntertain) {
                    itemInvoiceExtensionBase.setPrintCountEntertainment(1);
                }
                itemInvoiceExtensionBase.setRefDate(itemInvoice.getRefDate());
                itemInvoiceExtensionBase.setRefNo(itemInvoice.getRefNo());
                itemInvoiceExtensionBase.setRefType(itemInvoice.getRefType());
                itemInvoiceExtensionBase.setCreatedDate(new Date());
                itemInvoiceExtensionBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                itemInvoiceExtensionBase.setRefID(itemInvoice.getRefID());
                itemInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }

            return SAInvoiceExtensionDB.getInstance().saveData(itemInvoiceExtensionBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void saveSAVATInfo(VATSAInvoice vatInvoice, boolean isPublish) {
        try {
            if (vatInvoice != null) {
                // The old VAT info for this invoice is removed first, so each RefID keeps at most
                // one row.
                deleteSAVATInfoOldIfExist(vatInvoice.getRefID());
                SAVATInfoBase itemInvoiceBase = new SAVATInfoBase();
                ObjectFieldCopier.copyFields(itemInvoiceBase, vatInvoice);
                itemInvoiceBase.setCalculatingMachinePublishing(false);
                // The row is put in the sync queue only when it is not being published here and
                // the invoice asks to publish now; every other case is written locally without
                // queueing.
                if (!isPublish && vatInvoice.isPublishNow()) {
                    SAVATInfoDB.getInstance().insertSync(itemInvoiceBase);
                } else {
                    SAVATInfoDB.getInstance().insert(itemInvoiceBase);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void saveSAInvoiceCouponNotInsertQueue(List<SAInvoiceCoupon> listCoupon) {
        if (listCoupon != null && listCoupon.size() > 0) {
            for (SAInvoiceCoupon item : listCoupon) {
                SAInvoiceCouponBase itemBase = new SAInvoiceCouponBase();
                ObjectFieldCopier.copyFields(itemBase, item);
                List<SAInvoiceCouponBase> couponBase = new ArrayList<>();
                couponBase.add(itemBase);
                // Each coupon is saved on its own as a one-item list, and false keeps it out of
                // the sync queue. Save results are not checked.
                SAInvoiceCouponDB.getInstance().saveData(couponBase, false);
            }
        }
    }

    /**
     * Lưu ca tính tiền
     *
     * @param saShiftRecord               Ca tính tiền
     * @param saShiftRecordDetailDataList Chi tiết tính tiền
     * @return Kết quả thực hiện
     */
    public boolean saveShiftRecord(ShiftRecord saShiftRecord,
                                   List<ShiftRecordDetail> saShiftRecordDetailDataList, List<ShiftRecordByCurrency> lstShiftRCByCurrency) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            // The record is always saved in edit mode, so this overload updates an existing shift
            // record and never adds one.
            saShiftRecord.setEditMode(EditMode.EDIT.getValue());
            ShiftRecordBase shiftRecord = new ShiftRecordBase();
            ObjectFieldCopier.copyFields(shiftRecord, saShiftRecord);
            double returnDepositCashAmount = shiftRecord.getReturnDepositCashAmount();
            // The stored return-deposit amounts are made negative here; only positive inputs are
            // flipped, so a value already at or below zero is kept as it is and a repeat save does
            // not flip it back.
            if (returnDepositCashAmount > 0) {
                shiftRecord.setReturnDepositCashAmount(
                        PreciseNumber
                                .multiply2(returnDepositCashAmount, -1)
                                .getValue());
            }
            double returnDepositTransferAmount = shiftRecord.getReturnDepositTransferAmount();
            if (returnDepositTransferAmount > 0) {
                shiftRecord.setReturnDepositTransferAmount(
                        PreciseNumber
                                .multiply2(returnDepositTransferAmount, -1)
                                .getValue());
            }
            // The total uses the original local values, not the flipped fields, so it is always
            // the negated sum: cash 100000 and transfer 50000 give -150000. A negative input would
            // make the total positive, e.g. -100000 and 0 give 100000.
            shiftRecord.setTotalReturnDepositAmount(
                    PreciseNumber
                            .multiply2(
                                    PreciseNumber
                                            .add2(
                                                    returnDepositCashAmount,
                                                    returnDepositTransferAmount)
                                            .getValue(), -1)
                            .getValue());

            if (ShiftRecordDB.getInstance().saveData(shiftRecord)) {
                List<ShiftRecordDetailBase> listRecordDetailBase = new ArrayList<>();
                // A null detail list throws here, after the shift record row was written; that
                // write is then rolled back.
                for (ShiftRecordDetail item : saShiftRecordDetailDataList) {
                    ShiftRecordDetailBase itemBase = new ShiftRecordDetailBase();
                    ObjectFieldCopier.copyFields(itemBase, item);
                    listRecordDetailBase.add(itemBase);
                }
                success = ShiftRecordDetailDB.getInstance().saveData(listRecordDetailBase);
            }
            // Rows by currency are written only when the record and its details saved. A null
            // currency list throws here and ends as a rollback with false.
            if (success && !lstShiftRCByCurrency.isEmpty()) {
                List<ShiftRecordByCurrencyBase> listRecordByCurrencyBase = new ArrayList<>();
                for (ShiftRecordByCurrency item : lstShiftRCByCurrency) {
                    ShiftRecordByCurrencyBase itemBase = new ShiftRecordByCurrencyBase();
                    ObjectFieldCopier.copyFields(itemBase, item);
                    listRecordByCurrencyBase.add(itemBase);
                }
                success = ShiftRecordByCurrencyDB.getInstance().saveData(listRecordByCurrencyBase);
            }
            // The transaction is marked successful even when a save above returned false, so the
            // writes that did succeed are committed and only the returned flag reports the
            // failure.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (Exception e) {
            CommonUtils.logException(e);
            // On an exception the transaction is not marked successful, so the endTransaction in
            // finally rolls back everything written since beginTransaction.
            return false;
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        return success;
    }

    /**
     * Lưu ca tính tiền
     *
     * @param saShiftRecord Ca tính tiền
     * @return Kết quả thực hiện
     */
    public boolean saveShiftRecord(ShiftRecord saShiftRecord, List<ShiftRecordByCurrency> lstByCurrency,
                                   boolean openDB) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            ShiftRecordBase shiftRecord = ObjectFieldCopier.copyFields(new ShiftRecordBase(), saShiftRecord);
            List<ShiftRecordByCurrencyBase> listByCurrencyBase = new ArrayList<>();
            for (ShiftRecordByCurrency itemByCurrency : lstByCurrency) {
                ShiftRecordByCurrencyBase itemByCurrencyBase = ObjectFieldCopier.copyFields(new ShiftRecordByCurrencyBase(), itemByCurrency);
                listByCurrencyBase.add(itemByCurrencyBase);
            }

            // openDB picks which saveData overload writes the rows. The other path passes the rows
            // as a list with false as the second argument, the same flag used for coupons that are
            // not put in the sync queue.
            if (openDB) {
                success = ShiftRecordDB.getInstance().saveData(shiftRecord);
                if (success) {
                    if (!listByCurrencyBase.isEmpty()) {
                        success = ShiftRecordByCurrencyDB.getInstance().saveData(listByCurrencyBase);
                    }
                }
            } else {
                List<ShiftRecordBase> listShiftRecordBase = new ArrayList<>();
                listShiftRecordBase.add(shiftRecord);
                success = ShiftRecordDB.getInstance().saveData(listShiftRecordBase, false);
                if (success) {
                    if (!listByCurrencyBase.isEmpty()) {
                        success = ShiftRecordByCurrencyDB.getInstance().saveData(listByCurrencyBase, false);
                    }
                }
            }

            // As in the other overload, a false result from a save still commits the rows written
            // before it; only an exception skips this and rolls back.
            MSDBManager.getSingleton().database.setTransactionSuccessful();

        } catch (
                Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        return success;
    }

    public boolean saveSAInvoice(SAInvoice itemInvoice) {
        boolean isSuccess = false;
        try {
            // The database is opened before the transaction starts, since beginTransaction runs on
            // the managed database object.
            MSDBManager.getSingleton().openDB();
            MSDBManager.getSingleton().database.beginTransaction();

            SAInvoiceBase itemInvoiceBase = new SAInvoiceBase();
            itemInvoiceBase = ObjectFieldCopier.copyFields(itemInvoiceBase, itemInvoice);
            isSuccess = SAInvoiceDB.getInstance().saveData(itemInvoiceBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();

        }
        return isSuccess;
    }

    /**
     * lưu danh sách chi tiết hóa đơn vào CSDL
     *
     * @param saInvoiceDetailDataList: Danh sách chi tiết của hóa đơn
     * @param lstSaInvoiceDetailDBOld: danh sách chi tiết cũ
     */
    private List<SAInvoiceDetailBase> saveSAInvoiceDetail(
            List<SAInvoiceDetail> saInvoiceDetailDataList,
            List<SAInvoiceDetailBase> lstSaInvoiceDetailDBOld,
            List<SAInvoiceDetailBase> listCharge
    ) {
        return saveSAInvoiceDetailWithInsertQueue(saInvoiceDetailDataList, lstSaInvoiceDetailDBOld, listCharge, true);
    }

    /**
     * Lập báo cáo ca thanh toán
     */
    public List<ReportShiftDetail> GetReportShiftDetailByShiftRecordPaymentType(
            int shiftRecordId
            , String fromdate
            , String todate
    ) throws UnsupportedEncodingException {
        return getReportShiftDetailByShiftRecordPaymentType(shiftRecordId, fromdate, todate, false);
    }

    public List<Employee> getAllEmployeeForListInvoice() throws UnsupportedEncodingException {
        return baseDao.excuteDataTable("dbo.Proc_GetEmployeeForListInvoice", null, Employee.class);

    }

    /**
     * lưu danh sách chi tiết thanh toán
     *
     * @param lstSaInvoicePaymentBase Danh sách chi tiết thanh toán cần lưu
     */
    public List<SAInvoicePaymentBase> saveListSAInvoicePayment(
            List<SAInvoicePayment> lstSaInvoicePaymentBase
    ) {

        return saveListSAInvoicePaymentWithInsertQueue(lstSaInvoicePaymentBase, true);
    }
}
