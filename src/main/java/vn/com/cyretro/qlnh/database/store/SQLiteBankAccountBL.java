/*
 * Reads bank accounts through procedure names run by the default DAL. getAllBankAccount keeps only
 * active accounts of the cached branch and orders them by sort order, while getBankAccountByBankId
 * fetches one account by id. Neither method throws: failures are logged and turned into an empty
 * list or a new, empty BankAccount.
 */
package vn.com.cyretro.qlnh.database.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.object.BankAccount;

public class SQLiteBankAccountBL {
    public static final String SelectBankAccount = "dbo.Proc_SelectBankAccount";
    public static final String SelectBankAccount_ById = "dbo.Proc_SelectBankAccount_ById";
    public static final String InsertBankAccount = "dbo.Proc_InsertBankAccount";
    public static final String UpdateBankAccount = "dbo.Proc_UpdateBankAccount";
    public static final String DeleteBankAccount = "dbo.Proc_DeleteBankAccount";
    private IDAL baseDao;
    private static SQLiteBankAccountBL instance;

    private SQLiteBankAccountBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDefaultDal();
    }

    public static SQLiteBankAccountBL getInstance() {
        if (instance == null) {
            instance = new SQLiteBankAccountBL();
        }
        return instance;
    }

    public List<BankAccount> getAllBankAccount() {
        try {
            List<String> params = new ArrayList<>();
            // The first parameter is the branch id read from CommonUtils' cache and the second is
            // the fixed string "0", in the order the procedure expects them.
            params.add(CommonUtils.getCachedBranchId());
            params.add("0");
            List<BankAccount> listBankAccount = baseDao.excuteDataTable(SelectBankAccount, params, BankAccount.class);
            if (listBankAccount != null) {
                List<BankAccount> listAllBankAccount = new ArrayList<>();
                for (BankAccount bankAccount : listBankAccount) {
                    // Accounts whose isInactive is true are dropped, so the returned list holds
                    // only active ones.
                    if (!bankAccount.isInactive())
                        listAllBankAccount.add(bankAccount);
                }

                // Sorts ascending by getSortOrder, so sort orders 3, 1, 2 come back as 1, 2, 3.
                // Collections.sort is stable, so accounts with equal sort order keep the order the
                // procedure returned.
                Collections.sort(listAllBankAccount, new Comparator<BankAccount>() {
                    @Override
                    public int compare(BankAccount o1, BankAccount o2) {
                        return o1.getSortOrder() - o2.getSortOrder();
                    }
                });
                return listAllBankAccount;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Reached when the DAL returns null or throws, so callers always get a non-null list.
        return new ArrayList<>();
    }

    /**
     * Returns the first row when there is one. With no rows or on an exception it returns a
     * freshly constructed BankAccount, never null, so callers must tell a missing account apart by
     * its fields.
     */
    public BankAccount getBankAccountByBankId(String bankAccountId) {
        try {
            List<String> params = new ArrayList<>();
            params.add(bankAccountId);

            List<BankAccount> listBankAccount = baseDao.excuteDataTable(SelectBankAccount_ById, params, BankAccount.class);
            if (listBankAccount != null && listBankAccount.size() > 0)
                return listBankAccount.get(0);

            return new BankAccount();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return new BankAccount();
    }
}
