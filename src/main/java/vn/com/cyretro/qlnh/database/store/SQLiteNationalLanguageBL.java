/*
 * Looks up and stores national language records. Reads run stored procedures through the IDAL and
 * map rows to NationalLanguage. Saving copies the object into a NationalLanguageBase and inserts
 * it through NationalLanguageDB inside a transaction.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.NationalLanguageDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.NationalLanguageBase;
import vn.com.cyretro.qlnh.object.NationalLanguage;

public class SQLiteNationalLanguageBL {
    private static SQLiteNationalLanguageBL INSTANCE;
    private IDAL baseDao;

    private SQLiteNationalLanguageBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    @Keep
    public static SQLiteNationalLanguageBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteNationalLanguageBL();
        }
        return INSTANCE;
    }

    /**
     * Returns the first row the procedure gives for the ID, or null when it gives none.
     */
    public NationalLanguage getNationalLanguageById(String nationalLagID) throws UnsupportedEncodingException {
        List<String> listParamater = new ArrayList<>();
        listParamater.add(nationalLagID);
        String storeName = "dbo.Proc_SelectNationalLanguage_ByID";
        List<NationalLanguage> nationalLanguages = baseDao.excuteDataTable(storeName, listParamater, NationalLanguage.class);
        if (nationalLanguages != null && !nationalLanguages.isEmpty()) {
            return nationalLanguages.get(0);
        }
        return null;
    }

    /**
     * copyFields returns the filled target, which is inserted directly. The result stays false if
     * anything throws before insert returns. In that case the stack trace is printed and the
     * transaction is ended without the success mark.
     */
    public boolean saveNationalLanguage(NationalLanguage nationalLanguage) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            NationalLanguageBase nationalLanguageBase = ObjectFieldCopier.copyFields(new NationalLanguageBase(), nationalLanguage);
            result = NationalLanguageDB.getInstance().insert(nationalLanguageBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * Passes null as the parameter list and returns the rows as the procedure gives them.
     */
    public List<NationalLanguage> getAllNationalLanguage() throws UnsupportedEncodingException {
        String storeName = "dbo.Proc_SelectNationalLanguage";
        List<NationalLanguage> nationalLanguageList = baseDao.excuteDataTable(storeName, null, NationalLanguage.class);
        return nationalLanguageList;
    }


}
