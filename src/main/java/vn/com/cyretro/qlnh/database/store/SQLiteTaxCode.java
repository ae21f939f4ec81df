/*
 * Looks up tax codes and their company details in the local store. Each method runs one procedure
 * through the DAL fetched when the singleton is first built, and maps the rows onto TaxCodeBase or
 * TaxCodeDetailBase. Lookups take either a customer ID or a tax code as their only parameter.
 */
package vn.com.cyretro.qlnh.database.store;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeDetailBase;

public class SQLiteTaxCode {

    private static SQLiteTaxCode INSTANCE;
    /**
     * Fetched in the constructor and kept for the singleton's lifetime.
     */
    private IDAL baseDao;

    private SQLiteTaxCode() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDefaultDal();
    }

    public static SQLiteTaxCode getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteTaxCode();
        return INSTANCE;
    }

    /**
     * The procedure takes no arguments, so an empty parameter list is passed.
     */
    public List<TaxCodeBase> getListAllTaxCode() throws UnsupportedEncodingException {
        List<String> listPram = new ArrayList<>();
        return baseDao.excuteDataTable("dbo.Proc_SelectTaxCode", listPram, TaxCodeBase.class);
    }

    /**
     * Same company result type as the tax-code search, but keyed by customer ID.
     */
    public List<TaxCodeBase> getTaxCodeCompanyInfoByCustomerID(String customerID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(customerID);
        return baseDao.excuteDataTable("dbo.Proc_SearchCompanyByCustomerID", listParameter, TaxCodeBase.class);
    }

    public List<TaxCodeBase> getTaxCodeCompanyInfoByTaxCode(String taxCode) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(taxCode);
        return baseDao.excuteDataTable("dbo.Proc_SearchCompanyByTaxCode", listParameter, TaxCodeBase.class);
    }

    /**
     * Returns the detail rows for one customer; exceptions from the DAL reach the caller.
     */
    public List<TaxCodeDetailBase> getTaxCodeDetailByCustomerID(String customerID) throws UnsupportedEncodingException {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(customerID);
        return baseDao.excuteDataTable("dbo.Proc_GetTaxCodeDetailByCustomerID", listParameter, TaxCodeDetailBase.class);
    }

}
