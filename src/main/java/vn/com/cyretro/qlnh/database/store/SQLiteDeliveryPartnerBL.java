/*
 * Reads delivery partners through stored procedures on the shared DAL, using one lazily created
 * instance behind a private constructor. The active-partner list is filtered by the cached branch
 * ID, and lookups by ID return the first row. Every method logs exceptions and returns null rather
 * than throwing.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.DeliveryPartner;

public class SQLiteDeliveryPartnerBL {

    private static SQLiteDeliveryPartnerBL INSTANCE;
    private IDAL baseDao;

    private SQLiteDeliveryPartnerBL() {
        // Called only for its effect; the returned manager is not kept.
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteDeliveryPartnerBL getInstance() {
        if (INSTANCE == null){
            INSTANCE = new SQLiteDeliveryPartnerBL();
        }
        return INSTANCE;
    }

    public List<DeliveryPartner> getAllDeliveryPartnerActive() {
        try {

            List<String> paras = new ArrayList<>();
            // The branch comes from CommonUtils' cached value, not from a caller argument, so
            // results follow whichever branch is cached at call time.
            paras.add(CommonUtils.getCachedBranchId());

            List<DeliveryPartner> deliveryPartners = baseDao.excuteDataTable("dbo.Proc_SelectDeliveryPartnerIsActive", paras, DeliveryPartner.class);
            return deliveryPartners;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    public DeliveryPartner getDeliveryPartnerByID(String deliveryPartnerID){
        try {
            List<String> paras = new ArrayList<>();
            paras.add(deliveryPartnerID);

            List<DeliveryPartner> deliveryPartners = baseDao.excuteDataTable("dbo.Proc_SelectDeliveryPartnerByID", paras, DeliveryPartner.class);
            // With no rows, null is returned; any exception thrown here, including one from a null
            // list, is logged and also yields null.
            if(deliveryPartners.size() > 0)
                return deliveryPartners.get(0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    public DeliveryPartner getDeliveryPartnerGrab(){
        try {
            List<String> paras = new ArrayList<>();
            // The procedure is given no arguments, so an empty parameter list is passed and the
            // first row is returned, if any.
            List<DeliveryPartner> deliveryPartners = baseDao.excuteDataTable("dbo.Proc_GetDeliveryPartnerGrab", paras, DeliveryPartner.class);
            if(deliveryPartners.size() > 0)
                return deliveryPartners.get(0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }
}
