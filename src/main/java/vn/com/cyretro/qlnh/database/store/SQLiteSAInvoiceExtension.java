package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;

public class SQLiteSAInvoiceExtension {

    /**
     * Đối tượng kết nối đến "lõi" của đối tượng thuộc tầng truy cập đến database
     */
    private IDAL baseDao;
    /**
     * Lazy singleton with no synchronization. Two threads calling at the same moment could create
     * separate instances.
     */
    private static SQLiteSAInvoiceExtension INSTANCE;
    public static SQLiteSAInvoiceExtension getInstance(){
        if (INSTANCE == null){
            INSTANCE = new SQLiteSAInvoiceExtension();
        }
        return INSTANCE;
    }

    private SQLiteSAInvoiceExtension(){
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    /**
     * In tạm tính ->
     * check tạo ko nếu ko có thì tạo mới
     * tăng giá trị lên
     *
     * @param preSAInvoice
     */
    public void updatePrintTempCountBySAInvoice(SAInvoice preSAInvoice) throws UnsupportedEncodingException {
        //lấy thông tin extension
        SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(preSAInvoice.getRefID());
        //kiểm tra xem trạng thái bảng extension
        updatePrintTempCountForInvoice(preSAInvoice,saInvoiceExtension);
    }

    /**
     * Lưu trạng thái bảng extension:
     * nếu bản ghi đang null thì tạo mới
     * ngược lại thì tăng số lần in lên và cập nhật lại bản ghi
     *
     */
    public boolean updatePrintTempCountForInvoice(SAInvoice preSAInvoice, SAInvoiceExtension saInvoiceExtension) {
        // If an extension row exists, its print count is increased and it is saved as an edit.
        // Otherwise a row starting at count 1 is saved as an add. Returns false on any exception.
        try {
            SAInvoiceExtensionBase saInvoiceExtensionBase = new SAInvoiceExtensionBase();
            if (saInvoiceExtension != null) {
                //tăng lượt in lên
                saInvoiceExtension.increasePrintTempCount();
                saInvoiceExtension.setEditMode(EditMode.EDIT.getValue());
                saInvoiceExtension.setModifiedBy(CommonUtils.getCachedUserFullName());
                saInvoiceExtension.setModifiedDate(new Date());
                // The updated extension is copied into a base entity because only the base type is
                // passed to saveData.
                ObjectFieldCopier.copyFields(saInvoiceExtensionBase, saInvoiceExtension);

            } else {
                saInvoiceExtensionBase.setSAInvoiceExtensionID(CommonUtils.generateUuid());
                // The first temporary print counts as 1, so a later print on the same invoice is
                // recorded as 2.
                saInvoiceExtensionBase.setPrintTempCount(1);
                saInvoiceExtensionBase.setRefDate(preSAInvoice.getRefDate());
                saInvoiceExtensionBase.setRefNo(preSAInvoice.getRefNo());
                saInvoiceExtensionBase.setRefType(preSAInvoice.getRefType());
                saInvoiceExtensionBase.setCreatedDate(new Date());
                saInvoiceExtensionBase.setCreatedBy(CommonUtils.getCachedUserFullName());
                saInvoiceExtensionBase.setRefID(preSAInvoice.getRefID());
                saInvoiceExtensionBase.setEditMode(EditMode.ADD.getValue());
            }
            return SAInvoiceExtensionDB.getInstance().saveData(saInvoiceExtensionBase);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

}
