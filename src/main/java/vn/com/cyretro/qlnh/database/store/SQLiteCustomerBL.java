/*
 * Looks up customers by card number, id, keyword, phone or membership through named procedures on
 * the default DAL, and saves a customer through CustomerDB. The single-row finders return the
 * first row, or null when nothing matches; the two list finders return the DAL's list unchanged.
 * Among the finders only findCustomerByID catches exceptions, while the others and
 * hasMemberShip5Food declare UnsupportedEncodingException and let failures reach the caller.
 */
package vn.com.cyretro.qlnh.database.store;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.CustomerDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnh.object.Customer;

public class SQLiteCustomerBL {
    private IDAL baseDao;
    private static SQLiteCustomerBL INSTANCE = null;

    private SQLiteCustomerBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }
    @Keep
    public static SQLiteCustomerBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteCustomerBL();
        return INSTANCE;
    }

    /**
     * When several rows match, the first one wins. An empty or null result gives null.
     */
    public Customer findCustomerByCardNo(String cardNo) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(cardNo);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.SelectCustomerByCardNo", params, Customer.class);
        if (listCustomer != null && !listCustomer.isEmpty()) {
            return listCustomer.get(0);
        }

        return null;
    }

    /**
     * Prints the stack trace instead of using CommonUtils.logException. Null here covers both no
     * match and a failed query.
     */
    public Customer findCustomerByID(String customerID) {
        try {
            List<String> params = new ArrayList<>();
            params.add(customerID);
            List<Customer> listCustomer = baseDao.excuteDataTable("dbo.SelectCustomerByID", params, Customer.class);
            if (listCustomer != null && !listCustomer.isEmpty()) {
                return listCustomer.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the DAL's list as is, with no null check and no first-row pick; the keyword goes
     * through as the single parameter.
     */
    public List<Customer> findCustomerByKeyword(String keyword) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(keyword);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.SelectCustomerByNameOrCodeOrPhoneNumber", params, Customer.class);

        return listCustomer;
    }

    /**
     * Same shape as the keyword search, but the keyword is passed to the normalized-phone
     * procedure.
     */
    public List<Customer> findCustomerByNormalizePhoneNumber(String keyword) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(keyword);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.SelectCustomerByNormalizePhoneNumber", params, Customer.class);

        return listCustomer;
    }


    public Customer findCustomerByNormalizeTel(String normalizeTel) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(normalizeTel);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.SelectCustomerByNormalizeTel", params, Customer.class);
        if (listCustomer != null && !listCustomer.isEmpty()) {
            return listCustomer.get(0);
        }

        return null;
    }

    public Customer findCustomerByTel(String tel) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(tel);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.SelectCustomerByTel", params, Customer.class);
        if (listCustomer != null && !listCustomer.isEmpty()) {
            return listCustomer.get(0);
        }

        return null;
    }


    /**
     * A CommonUtils.isNullOrBlank hit returns null before any query runs. Otherwise the method
     * returns the first row or null.
     */
    public Customer getCustomerById(String customerId) throws UnsupportedEncodingException {
        if (CommonUtils.isNullOrBlank(customerId))
            return null;
        List<String> params = new ArrayList<>();
        params.add(customerId);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.Proc_SelectCustomer_ByID", params, Customer.class);
        if (listCustomer != null && !listCustomer.isEmpty()) {
            return listCustomer.get(0);
        }
        return null;
    }

    public Customer getCustomerByMemberShipCode(String memberShipCode) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(memberShipCode);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.Proc_SelectCustomerByMemberShipCode", params, Customer.class);
        if (listCustomer != null && !listCustomer.isEmpty()) {
            return listCustomer.get(0);
        }
        return null;
    }
    /**
     * Same first-row-or-null pattern as the membership code lookup, but keyed by membership id.
     */
    public Customer getCustomerByMemberShipID(String memberShipID) throws UnsupportedEncodingException {
        List<String> params = new ArrayList<>();
        params.add(memberShipID);
        List<Customer> listCustomer = baseDao.excuteDataTable("dbo.Proc_SelectCustomerByMemberShipID", params, Customer.class);
        if (listCustomer != null && !listCustomer.isEmpty()) {
            return listCustomer.get(0);
        }
        return null;
    }
    public boolean saveOrder(Customer customer) {
        // Passing true makes this overload open and close its own transaction.
        return saveOrder(customer, true);
    }

    /**
     * With isTransaction true, the success mark and the end both run inside the try. On an
     * exception the catch ends the transaction without the mark instead. With false, the caller's
     * transaction is left alone. Success is marked whatever boolean insert returned, and
     * exceptions are printed and leave false.
     */
    public boolean saveOrder(Customer customer, boolean isTransaction) {
        boolean result = false;
        try {
            if (isTransaction)
                MSDBManager.getSingleton().getDatabase().beginTransaction();

            CustomerBase customerBase = new CustomerBase();
            customerBase  = ObjectFieldCopier.copyFields(customerBase,customer);
            result = CustomerDB.getInstance().insert(customerBase);

            if (isTransaction) {
                MSDBManager.getSingleton().getDatabase().setTransactionSuccessful();
                MSDBManager.getSingleton().endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (isTransaction)
                MSDBManager.getSingleton().endTransaction();
        }

        return result;
    }

    /**
     * Runs the scalar procedure with null parameters and a null type, then casts the result to
     * int. Any positive value gives true and zero gives false.
     */
    public boolean hasMemberShip5Food() throws UnsupportedEncodingException {
        return ((int) baseDao.excuteScalar("dbo.HasCustomerIsMembership", null, null) > 0) ;
    }
}
