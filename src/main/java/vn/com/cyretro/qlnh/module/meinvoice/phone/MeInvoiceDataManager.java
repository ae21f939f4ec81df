/*
 * Keeps one process-wide copy of the connected e-invoice account and the selected employee list,
 * each mirrored as JSON in CachedPreferences under its own key. The constructor loads both from
 * storage, the setters write through at once, and the getters reload from storage when the
 * in-memory value is null. clearData() wipes both the memory and the storage layer.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;

public class MeInvoiceDataManager {
    private static final String KEY_ME_INVOICE_INFO = "me_invoice_info";
    private static final String KEY_SELECTED_EMPLOYEES = "me_invoice_selected_employees";
    /**
     * Created lazily by getInstance(), which is synchronized so concurrent first calls build only
     * one instance; the other methods are not synchronized.
     */
    private static MeInvoiceDataManager instance;
    private AccountMeInvoiceInfo accountInfo;
    private List<Employee> selectedEmployees;

    private MeInvoiceDataManager() {
        loadAccountInfoFromPrefs();
        loadSelectedEmployeesFromPrefs();
    }

    public static synchronized MeInvoiceDataManager getInstance() {
        if (instance == null) {
            instance = new MeInvoiceDataManager();
        }
        return instance;
    }

    /**
     * Lay thong tin AccountMeInvoiceInfo tu preferences
     */
    private void loadAccountInfoFromPrefs() {
        try {
            String json = CachedPreferences.getInstance().getStringOrNull(KEY_ME_INVOICE_INFO);
            // Gson returns null for a null string, so a missing entry leaves accountInfo null
            // instead of throwing.
            accountInfo = GsonHelper.getDefaultGson().fromJson(json, AccountMeInvoiceInfo.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lay danh sach employee da chon tu preferences
     */
    private void loadSelectedEmployeesFromPrefs() {
        try {
            String json = CachedPreferences.getInstance().getStringOrNull(KEY_SELECTED_EMPLOYEES);
            // Missing or empty JSON, or a parse failure caught below, falls back to a new empty
            // list.
            if (json != null && !json.isEmpty()) {
                selectedEmployees = GsonHelper.fromJsonList(json, Employee.class);
            } else {
                selectedEmployees = new ArrayList<>();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            selectedEmployees = new ArrayList<>();
        }
    }

    /**
     * Luu thong tin AccountMeInvoiceInfo vao preferences
     */
    private void saveAccountInfoToPrefs() {
        // A null value is not written, so any JSON already stored stays in preferences.
        if (accountInfo == null) return;
        try {
            String json = GsonHelper.getDefaultGson().toJson(accountInfo);
            CachedPreferences.getInstance().putString(KEY_ME_INVOICE_INFO, json);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Luu danh sach employee da chon vao preferences
     */
    private void saveSelectedEmployeesToPrefs() {
        if (selectedEmployees == null) return;
        try {
            String json = GsonHelper.getDefaultGson().toJson(selectedEmployees);
            CachedPreferences.getInstance().putString(KEY_SELECTED_EMPLOYEES, json);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xoa tat ca du lieu luu trong preferences
     */
    public void clearData() {
        // Fields are nulled and keys removed, so the next getters reload from empty storage:
        // getAccountInfo() then returns null and getSelectedEmployees() returns an empty list.
        accountInfo = null;
        selectedEmployees = null;
        CachedPreferences.getInstance().remove(KEY_ME_INVOICE_INFO);
        CachedPreferences.getInstance().remove(KEY_SELECTED_EMPLOYEES);
    }

    public AccountMeInvoiceInfo getAccountInfo() {
        // A null field triggers a reload, which brings back any stored JSON, including JSON left
        // in place by setAccountInfo(null).
        if (accountInfo == null) {
            loadAccountInfoFromPrefs();
        }
        return accountInfo;
    }

    public List<Employee> getSelectedEmployees() {
        if (selectedEmployees == null) {
            loadSelectedEmployeesFromPrefs();
        }
        // Returns the held list itself, so edits by callers change the cached list but reach
        // storage only through setSelectedEmployees().
        return selectedEmployees != null ? selectedEmployees : new ArrayList<>();
    }

    /**
     * Stores the value in memory and writes it through at once. Passing null clears only the
     * in-memory copy.
     */
    public void setAccountInfo(AccountMeInvoiceInfo accountInfo) {
        this.accountInfo = accountInfo;
        saveAccountInfoToPrefs();
    }

    public void setSelectedEmployees(List<Employee> selectedEmployees) {
        this.selectedEmployees = selectedEmployees;
        saveSelectedEmployeesToPrefs();
    }
}
