package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.object.PrepareOrderData;

/**
 * The order screen's name for writing the audit log of a saved order (AuditLogHelper).
 */
public class AuditLogBusiness {

    private AuditLogBusiness() {
    }

    public static void saveAuditLog(PrepareOrderData prepareOrderData) {
        AuditLogHelper.logOrderSave(prepareOrderData);
    }
}
