/*
 * Keeps the app's process-wide session state and turns the restaurant's stored settings into the
 * values the screens read. Static fields hold the current and default role, the screen-mode flags
 * and the offline-server flag. loadUserRole derives the roles from the cached user info, login
 * type and device kind. The singleton's applyDBOptions then copies a list of DBOption rows into a
 * fresh CommonUtils.dbOptionValues and rebuilds the menu buttons through loadSortOrderOption. Both
 * of these choose rows by currentRole, so loadUserRole should run first for the role-specific
 * settings to match the signed-in user.
 */
package vn.com.cyretro.qlnh.controller;

import android.text.TextUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.DBOptionValues;
import vn.com.cyretro.qlnh.object.LicenseCache;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;

/**
 * Quản lý xử lý cho từng màn hình hay toàn bộ ứng dụng
 */

public class AppController {

    /**
     * Created lazily by getInstance on its first call and never reset here, so every caller shares
     * one listener slot.
     */
    private static AppController instance;
    public static EmployeeBase currentEmployee;
    /**
     * The role the screens act under. loadUserRole rewrites it. applyDBOptions,
     * loadSortOrderOption and updateRequiredOptionValues branch on it to pick the order or cashier
     * variants of per-role settings.
     */
    public static UserRole2 currentRole = UserRole2.ORDER;
    /**
     * The role derived from the role list, which can differ from currentRole. For example, a
     * manager-type role on a phone gives defaultRole ADMIN but currentRole ORDER_PAYMENT.
     */
    public static UserRole2 defaultRole = UserRole2.ORDER;
    public static boolean isInitialized = false;
    // Set while the signed-in company is a demo one; loyalty point printing is then withheld.
    public static boolean isDemoAccount = false;
    /**
     * Recomputed by each successful loadUserRole run from the MANAGE_MENU entry of the cached role
     * list.
     */
    public static boolean canManageMenu = false;
    public static boolean isDefaultPocOn = true;
    public static boolean isDefaultSuggestOn = true;
    /**
     * Filled only by refreshServerOfflineState (and init through it). loadUserRole reads the same
     * preference into a local variable of the same name and does not update this field.
     */
    public static boolean isServerOffline = false;
    // Kiểm tra có phải đang vào làm trong màn hình có chọn bàn hay không
    private static boolean isTableMode = false;
    /**
     * Set only through setMenuMode. Unlike the table-mode flag, no shift method writes it.
     */
    private static boolean isMenuMode = false;
    public static long lastUpdateTime = 0;
    // Limited mode hides the kitchen-history entry of the utilities menu; nothing turns it on yet.
    public static boolean isLimitedMode = false;
    // When set, mobile-service URLs are built on the first (default) domain instead of the company's.
    public static boolean useDefaultDomain = false;
    /**
     * The only observer of applyDBOptions. While it is null, both the time-slot callback and the
     * cleanup of the cached print-order setting are skipped.
     */
    private OnChangedAppController onChangedListener;

    /**
     * Cập nhật permission enum vào giá trị của grid
     */
    private boolean updateRequiredOptionValues(DBOption dbOption) {
        // Reports whether dbOption's value was rewritten. loadSortOrderOption saves the row back
        // only when this is true, so every change below must also set the flag.
        boolean isChanged = false;
        String optionValue = dbOption.getOptionValue();
        // The value is a semicolon-separated list of button numbers. An empty value splits to one
        // empty entry, so "" becomes ";16" (or "1;;16" for ORDER_PAYMENT). A null value throws
        // here, and loadSortOrderOption's catch logs the exception.
        String[] optionValues = optionValue.split(";");
        // Only the order-payment role gets button "1" prepended. Other roles keep the list as
        // stored apart from the appends below.
        if (currentRole == UserRole2.ORDER_PAYMENT) {
            boolean isExist = false;
            for (String value : optionValues) {
                if (TextUtils.equals(value, "1")) {
                    isExist = true;
                    break;
                }
            }
            // Order-payment role always keeps button "1"
            if (!isExist) {
                // The row and the local copy are both updated so the later appends build on the
                // prepended text. Example for ORDER_PAYMENT: "3;5" becomes "1;3;5" here and
                // "1;3;5;16" below.
                dbOption.setOptionValue("1;" + optionValue);
                optionValue = "1;" + optionValue;
                isChanged = true;
            }
        }
        // The scan uses the array split before any prepend. That is enough because it looks only
        // for "16" and the draft-bill button, never for "1".
        boolean isExistReceipt = false;
        boolean isExistFiveFoodExport = false;
        for (String value : optionValues) {
            if (TextUtils.equals(value, "16")) {
                isExistReceipt = true;
            }
            // The draft-bill button is found by the numeric value of its OrderButtonType, compared
            // as text against each entry.
            if (TextUtils.equals(value, String.valueOf(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue()))) {
                isExistFiveFoodExport = true;
            }
        }
        // Button "16" is appended for every role when it is missing, after the optional "1"
        // prefix, so it ends up at the end of the list.
        if (!isExistReceipt) {
            dbOption.setOptionValue(optionValue + ";" + "16");
            optionValue = optionValue + ";" + "16";
            isChanged = true;
        }

        // The draft-bill button is forced only for the two order roles, and only when
        // PermissionManager reports its publish permission. The local optionValue is not updated
        // after this append because nothing reads it later.
        if ((currentRole == UserRole2.ORDER || currentRole == UserRole2.ORDER_PAYMENT) && !isExistFiveFoodExport && PermissionManager.getInstance().isPublish5FoodEnabled()) {
            dbOption.setOptionValue(optionValue + ";" + OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue());
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Returns the active converters with a positive rate. It returns null when the JSON parses to
     * null or an empty list, or when parsing throws. If every entry is filtered out, it returns an
     * empty list, not null, because the size check runs before filtering.
     */
    private List<CurrencyConverterModel> parseCurrencyConverters(String value) {
        try {
            List<CurrencyConverterModel> currencyConverterModels = GsonHelper.fromJsonList(value, CurrencyConverterModel.class);
            if (currencyConverterModels != null && currencyConverterModels.size() > 0) {
                // Remove inactive currencies and those without a positive exchange rate
                for (int i = currencyConverterModels.size() - 1; i >= 0; i--) {
                    if (!currencyConverterModels.get(i).isActive() || currencyConverterModels.get(i).getExchangeRate() <= 0) {
                        currencyConverterModels.remove(i);
                    }
                }
                return currencyConverterModels;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Check-then-create on a static field, so the instance is made on the first call and reused
     * afterwards.
     */
    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /*
     * Determines the current and default role from the cached user roles
     */
    public static void loadUserRole() {
        try {
            // With nothing cached under "Cache_UserInfo", Gson returns null for a null string and
            // the next line throws. The catch then leaves both roles and canManageMenu exactly as
            // they were before the call.
            UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
            // The role list is one string of role numbers separated by semicolons, for example
            // "2;15". Each entry is trimmed before comparing below.
            String strRole = userInfo.getListRole().trim();
            String[] arrRole = strRole.split(";");
            //Set default role
            defaultRole = currentRole = UserRole2.ORDER;
            // The resource flag separates tablet layouts from phones. On a phone, every cashier or
            // manager match below ends in ORDER_PAYMENT.
            boolean isTablet = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            boolean isServerOffline = CachedPreferences.getInstance().getBoolean("Is_ConnectServerOffline", false);
            // Returns -1 when no login type is cached. That case, or working against the offline
            // server, is what sends the role list through the loop below.
            int userRole = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (userRole == -1 || isServerOffline) {
                // The cached "UserRole" number is checked before the role list. A receptionist or
                // weighting user gets that role as both default and current, and the list is not
                // read for roles.
                if (isReceptionistRole()) {
                    defaultRole = currentRole = UserRole2.RECEPTIONLIST;
                } else if (isWeightingRole()) {
                    defaultRole = currentRole = UserRole2.WEIGHTING_STAFF;
                } else {
                    // The order of entries matters. Manager-type entries break at once, while
                    // cashier and receive-money entries keep looping so later entries can override
                    // them. Tablet trace of "cashier;admin": cashier sets default ORDER and
                    // current CASHIER, then admin sets both to ADMIN and stops.
                    for (String role : arrRole) {
                        //mac dinh de Role cashier
                        if (TextUtils.equals(role.trim(), String.valueOf(UserRole.CASHIER.getValue()))) {
                            // defaultRole takes the current value before it changes. On the first
                            // match that is ORDER from the reset above; after an earlier match it
                            // is whatever that match left.
                            defaultRole = currentRole;
                            if (isTablet) {
                                currentRole = UserRole2.CASHIER;
                            } else {
                                currentRole = UserRole2.ORDER_PAYMENT;
                            }
                        } else if (TextUtils.equals(role.trim(), String.valueOf(UserRole.QL.getValue())) ||
                                TextUtils.equals(role.trim(), String.valueOf(UserRole.SUPERVISOR.getValue())) || TextUtils.equals(role.trim(), String.valueOf(UserRole.ADMIN.getValue()))
                                || TextUtils.equals(role.trim(), String.valueOf(UserRole.QLCHUOI.getValue()))) {//mac dinh de Role admin
                            // Any of the four manager-type roles makes ADMIN the default on every
                            // device. Only the tablet also works as ADMIN.
                            defaultRole = UserRole2.ADMIN;
                            if (isTablet) {
                                currentRole = UserRole2.ADMIN;
                            } else {
                                currentRole = UserRole2.ORDER_PAYMENT;
                            }
                            break;
                        } else if (TextUtils.equals(role.trim(), String.valueOf(UserRole.OrderCanReceiveMoney.getValue()))) {
                            // Tablet trace of "cashier;receive-money": cashier leaves current
                            // CASHIER, then this line copies CASHIER into defaultRole, so the
                            // check below keeps CASHIER instead of dropping to ORDER.
                            defaultRole = currentRole;
                            if (isTablet) {
                                if (defaultRole != UserRole2.CASHIER) {
                                    currentRole = UserRole2.ORDER;
                                }
                            } else {
                                currentRole = UserRole2.ORDER_PAYMENT;
                            }
                        }
                    }
                }
            } else {
                // With a cached login type and the online server, the role list is not consulted
                // for roles. defaultRole is always ORDER from the reset, and current is
                // receptionist, weighting or ORDER.
                defaultRole = currentRole;
                if (isReceptionistRole()) {
                    currentRole = UserRole2.RECEPTIONLIST;
                } else if (isWeightingRole()) {
                    currentRole = UserRole2.WEIGHTING_STAFF;
                } else {
                    currentRole = UserRole2.ORDER;
                }
            }
            // The else resets the flag for each non-matching entry until a match breaks, so the
            // result is true exactly when some entry equals MANAGE_MENU. Because split always
            // yields at least one entry, the flag is always assigned.
            for (String role : arrRole) {
                if (TextUtils.equals(role.trim(), String.valueOf(UserRole.MANAGE_MENU.getValue()))) {
                    canManageMenu = true;
                    break;
                } else {
                    canManageMenu = false;
                }
            }
            // Without the order cache key in preferences, both roles fall back to ORDER,
            // overriding every branch above.
            if (!CachedPreferences.getInstance().contains(AppConfig.orderCacheKey)) {
                currentRole = UserRole2.ORDER;
                defaultRole = currentRole;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Có bật tính năng POC hay không
     */
    public static boolean isPocFeatureEnabled() {
        // The POC master flag comes first. When it is off, the feature-4k and assistant settings
        // are never read.
        if (CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_POC", false)) {
            // Both POC and suggest-inventory also require the feature-4k setting, which defaults
            // to off when it was never saved.
            if (!CachedPreferences.getInstance().getBoolean(AppConstants.feature4kSettingKey, false)) {
                return false;
            }
            // When suggest-inventory is enabled too, the two features share one screen of toggles.
            // Here the assistant setting decides and defaults to true, while
            // isSuggestInventoryEnabled defaults its own setting to false. With both masters on,
            // 4k on and nothing saved, POC is on and suggest-inventory is off.
            if (CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_SUGGEST_INVENTORY", false)) {
                return CachedPreferences.getInstance().getBoolean(AppConstants.assistantSettingKey, true);
            }
            return true;
        }

        return false;
    }

    /**
     * Có bật tính năng suggest inventory hay không
     */
    public static boolean isSuggestInventoryEnabled() {
        if (CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_SUGGEST_INVENTORY", false)) {
            if (!CachedPreferences.getInstance().getBoolean(AppConstants.feature4kSettingKey, false)) {
                return false;
            }
            // Mirror of the POC check, with the roles swapped. Only when both masters are on does
            // the suggest-inventory setting decide, and an unsaved setting means false.
            if (CachedPreferences.getInstance().getBoolean("CACHED_ENABLE_POC", false)) {
                return CachedPreferences.getInstance().getBoolean(AppConstants.suggestInventorySettingKey, false);
            }
            return true;
        }

        return false;
    }

    /**
     * True when the cached role list has an entry equal to "30". Entries are not trimmed one by
     * one here, so "5; 30" does not match. Missing user info throws to the caller, since there is
     * no catch.
     */
    public static boolean hasSpecialRole() {
        UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
        String strRole = userInfo.getListRole().trim();
        String[] arrRole = strRole.split(";");
        boolean isRole30 = false;
        for (String role : arrRole) {
            if (role.equalsIgnoreCase("30")) {
                isRole30 = true;
                break;
            }
        }
        return isRole30;
    }

    /**
     * True only when the list has no cashier or manager-type entry and at least one reception
     * entry. For example, "reception" gives true and "reception;cashier" gives false. Missing user
     * info throws to the caller.
     */
    public static boolean isReceptionOnly() {
        UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
        String strRole = userInfo.getListRole().trim();
        String[] arrRole = strRole.split(";");
        boolean isOtherRole = false;
        for (String role : arrRole) {
            if (role.equalsIgnoreCase(String.valueOf(UserRole.CASHIER.getValue())) || role.equalsIgnoreCase(String.valueOf(UserRole.QL.getValue()))
                    || role.equalsIgnoreCase(String.valueOf(UserRole.SUPERVISOR.getValue())) || role.equalsIgnoreCase(String.valueOf(UserRole.ADMIN.getValue()))
                    || role.equalsIgnoreCase(String.valueOf(UserRole.QLCHUOI.getValue()))) {
                isOtherRole = true;
                break;
            }
        }
        if (!isOtherRole) {
            for (String role : arrRole) {
                if (role.equalsIgnoreCase(String.valueOf(UserRole.RECEPTION.getValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isReceptionistRole() {
        // The cached "UserRole" number reads as -1 when absent. This and isWeightingRole compare
        // it against one role enum value each.
        return CachedPreferences.getInstance().getIntOrMinusOne("UserRole") == CommonEnum.Role.Role_Receptionist.getValue();
    }

    public static boolean isWeightingRole() {
        return CachedPreferences.getInstance().getIntOrMinusOne("UserRole") == CommonEnum.Role.Role_Weighting.getValue();
    }

    /**
     * Load option hiển thị button ở menu
     */
    private void loadSortOrderOption() {
        try {
            DBOption dbOptionSort = null;
            // Logged in, or working offline: the order roles read the mobile-order button list and
            // every other role reads the cashier list. Before login, the order list is always
            // used.
            if (CommonUtils.isLoggedIn() || isServerOffline) {
                if (currentRole == UserRole2.ORDER || currentRole == UserRole2.ORDER_PAYMENT) {
                    dbOptionSort = SQLiteDBOptionBL.getInstance()
                            .getDBOptionByOptionIDNotBranch("SortOrderMenuMobileOrder");
                } else {
                    dbOptionSort = SQLiteDBOptionBL.getInstance()
                            .getDBOptionByOptionIDNotBranch("SortOrderMenuMobileCashier");
                }
            } else {
                dbOptionSort = SQLiteDBOptionBL.getInstance()
                        .getDBOptionByOptionIDNotBranch("SortOrderMenuMobileOrder");
            }
            // With no stored row, a blank DBOption under the ID "NotSetButtonOrder" is used. It is
            // neither saved nor given the required buttons, so the menu is built from an empty
            // setting.
            if (dbOptionSort == null) {
                dbOptionSort = new DBOption();
                dbOptionSort.setDBOptionID("NotSetButtonOrder");
            } else {
                // Only a stored row gets the forced buttons, and it is written back only when
                // updateRequiredOptionValues reports a change, which avoids a database write on
                // every load.
                if (updateRequiredOptionValues(dbOptionSort)) {
                    SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionSort);
                }
            }
            // The buttons are rebuilt on the first load, or when the value text differs from the
            // one already applied. When the text is equal, the old object is kept and
            // loadOrderButtons is skipped.
            if (CommonUtils.dbOption == null) {
                CommonUtils.dbOption = dbOptionSort;
                CommonUtils.loadOrderButtons(MyApplication.getAppContext(), CommonUtils.dbOption);
            } else {
                if (!TextUtils.equals(CommonUtils.dbOption.getOptionValue(), dbOptionSort.getOptionValue())) {
                    CommonUtils.dbOption = dbOptionSort;
                    CommonUtils.loadOrderButtons(MyApplication.getAppContext(), CommonUtils.dbOption);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật trạng thái có đang chạy bằng server local hay không
     */
    public static void refreshServerOfflineState() {
        // An unsaved preference counts as online, that is, false.
        isServerOffline = CachedPreferences.getInstance().getBoolean("Is_ConnectServerOffline", false);
    }

    /**
     * Apply options bao gồm cả render option
     * Lưu DBOptionValues
     */
    public void applyDBOptions(List<DBOption> dbOpitons) {
        try {
            // A null list skips all parsing and listener work, but still reaches
            // loadSortOrderOption and the sync flag at the end.
            if (dbOpitons != null) {
                DBOption dbAutoSendOption = null;
                DBOption dbOrderDetailOption;
                DBOption dbOrderListOption;
                // These per-user rows are appended to the caller's list, so the list grows by up
                // to three entries. An unmodifiable list makes add throw, and the outer catch then
                // skips everything that follows, including the button reload.
                dbAutoSendOption = SQLiteDBOptionBL.getInstance()
                        .getDBOptionByOptionIDNotBranch("AutoSendKitchenBarWhenCheckout");
                dbOrderDetailOption = SQLiteDBOptionBL.getInstance()
                        .getDBOptionByOptionIDNotBranch("OrderDetailMenuSetting");
                // The order-list setting has separate order and cashier rows, chosen by
                // currentRole in the same way as loadSortOrderOption chooses the button list.
                if (currentRole == UserRole2.ORDER || currentRole == UserRole2.ORDER_PAYMENT) {
                    dbOrderListOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
                } else {
                    dbOrderListOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
                }
                // Per-user options are read from the local database and applied together with the rest
                if (dbAutoSendOption != null) {
                    dbOpitons.add(dbAutoSendOption);
                }
                if (dbOrderDetailOption != null) {
                    dbOpitons.add(dbOrderDetailOption);
                }
                if (dbOrderListOption != null) {
                    dbOpitons.add(dbOrderListOption);
                }
                // A fresh object for every call, so any option missing from this list falls back
                // to the DBOptionValues default instead of keeping the value from the previous
                // apply.
                CommonUtils.dbOptionValues = new DBOptionValues();
                // Permission snapshot taken before the loop. It is compared with a second read
                // after the options are applied, to detect whether mobile order saving changed.
                final boolean MOBILE_ORDER_SAVING_INITIAL_STATE = PermissionManager.getInstance().isMobileOrderSaveAllowed();
                boolean isReloadTimeSlot = false;
                // A single if/else chain on the option ID. An ID that matches no branch is
                // ignored, and at most one branch runs for each row.
                for (DBOption item : dbOpitons) {
                    String optionID = item.getOptionID();
                    String optionValue = item.getOptionValue();
                    // The row's user and the cached user are read for every row, but only the
                    // per-user branches compare them.
                    String userId = item.getUserID();
                    String cachedUserId = CommonUtils.getCachedUserId();
                    // A row with a null ID throws here. That aborts the loop, skips the listener
                    // work and the button reload, and is logged by the outer catch.
                    if (optionID.equals("RestaurantType")) {
                        // Integer.parseInt throws on a null or non-numeric value. That exception
                        // also leaves every later row unapplied and loadSortOrderOption skipped.
                        CommonUtils.dbOptionValues.setRestaurantType(Integer.parseInt(optionValue));
                    } else if (optionID.equals("AllowMergeTable")) {
                        // Boolean options follow one rule: only the exact text "1" means true, so
                        // "true", " 1" or null all give false.
                        CommonUtils.dbOptionValues.setOptionAllowMergeTable(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsManageTable")) {
                        // Not applied here
                    } else if (optionID.equals("RequiredSelectTableWhenOD")) {
                        CommonUtils.dbOptionValues.setRequiredSelectTableWhenOD(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsApplySalePolicyByTimeSlot")) {
                        boolean isApply = TextUtils.equals(optionValue, "1");
                        // Because dbOptionValues was replaced at the start of this call, this
                        // compares against the fresh object's initial value, not the value set by
                        // the previous apply. The reload flag only triggers the listener callback
                        // after the loop.
                        if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot() != isApply) {
                            isReloadTimeSlot = true;
                        }
                        CommonUtils.dbOptionValues.setApplySalePolicyByTimeSlot(isApply);
                    } else if (optionID.equals("GeneralDecimalSeparator")) {
                        if (!TextUtils.isEmpty(optionValue)) {
                            // Only the first character is used, for example ",." gives ','. An
                            // empty value keeps the current separator. Unlike dbOptionValues, the
                            // shared decimalFormatSymbols is not reset per call, so separators
                            // carry over between applies.
                            CommonUtils.decimalFormatSymbols.setDecimalSeparator(optionValue.charAt(0));
                        }
                    } else if (optionID.equals("GeneralGroupSeparator")) {
                        if (!TextUtils.isEmpty(optionValue)) {
                            CommonUtils.decimalFormatSymbols.setGroupingSeparator(optionValue.charAt(0));
                        }
                    } else if (optionID.equals("UnitPriceDecimalDigits")) {
                        // The digit counts and the negative-number pattern go through
                        // CommonUtils.parseIntSafely rather than Integer.parseInt.
                        CommonUtils.dbOptionValues.setUnitPriceDecimalDigits(
                                CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("QuantityDecimalDigits")) {
                        CommonUtils.dbOptionValues.setQuantityDecimalDigits(
                                CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("AmountDecimalDigits")) {
                        CommonUtils.dbOptionValues.setAmountDecimalDigits(
                                CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("NumberNegativePattern")) {
                        CommonUtils.dbOptionValues.setNumberNegativePattern(
                                CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("CoefficientDecimalDigits")) {
                        CommonUtils.dbOptionValues.setCoefficientDecimalDigits(
                                CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("Denomination")) {
                        CommonUtils.dbOptionValues.setDenomination(optionValue);
                    } else if (optionID.equals("PrintFootterDraft")) {
                        CommonUtils.dbOptionValues.setPrintFooter(optionValue);
                    } else if (optionID.equals("RestaurantAddress")) {
                        CommonUtils.dbOptionValues.setRestaurantAddress(optionValue);
                    } else if (optionID.equals("RestaurantTel")) {
                        CommonUtils.dbOptionValues.setRestaurantTel(optionValue);
                    } else if (optionID.equals("SymbolCurrency")) {
                        CommonUtils.dbOptionValues.setSymbolCurrency(optionValue);
                    } else if (optionID.equals("VATForShip")) {
                        CommonUtils.dbOptionValues.setVATForShip(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasVATRate")) {
                        CommonUtils.dbOptionValues.setHasVATRate(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasVATRateWhenRequire")) {
                        CommonUtils.dbOptionValues.setHasVATRateWhenRequire(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasServiceRate")) {
                        CommonUtils.dbOptionValues.setHasServiceRate(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ServiceRate")) {
                        // Rates and amounts are parsed with CommonUtils.parseCommaDecimal, the
                        // helper used for every decimal option in this chain.
                        CommonUtils.dbOptionValues.setServiceRate(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("AmountService")) {
                        CommonUtils.dbOptionValues.setAmountService(
                                CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("HasAmountService")) {
                        CommonUtils.dbOptionValues.setHasAmountService(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("VATRate")) {
                        CommonUtils.dbOptionValues.setVATRate(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("HasCalcServiceWhenRequire")) {
                        CommonUtils.dbOptionValues.setHasCalcServiceWhenRequire(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUsedPaymentTypeByDebit")) {
                        CommonUtils.dbOptionValues.setUsedPaymentTypeByDebit(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUsedPaymentTypeByCard")) {
                        CommonUtils.dbOptionValues.setUsedPaymentTypeByCard(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUsedPaymentTypeByVoucher")) {
                        CommonUtils.dbOptionValues.setUsedPaymentTypeByVoucher(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUsedPaymentTypeByCash")) {
                        CommonUtils.dbOptionValues.setUsedPaymentTypeByCash(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasCalcService")) {
                        CommonUtils.dbOptionValues.setHasCalcService(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("DisplayMemberCardNo")) {
                        CommonUtils.dbOptionValues.setDisplayMemberCardNo(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowCashierDiscountOrInviteDish")) {
                        CommonUtils.dbOptionValues.setAllowCashierDiscountOrInviteDish(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasPrintSAInvoiceTemporary")) {
                        CommonUtils.dbOptionValues.setHasPrintSAInvoiceTemporary(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("TimeCustomer")) {
                        CommonUtils.dbOptionValues.setTimeCustomer(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("DisplayImageMenu")) {
                        CommonUtils.dbOptionValues.setDisplayImageMenu(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasFood")) {
                        // These two options are passed to OptionListFactory's static setters
                        // rather than into the fresh DBOptionValues.
                        OptionListFactory.setSelfServiceMode(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasDrink")) {
                        OptionListFactory.setCompactMenu(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUsedAutoInventoryItemCodeByMISA")) {
                        CommonUtils.dbOptionValues.setUsedAutoInventoryItemCodeByMISA(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsRestaurantChain")) {
                        CommonUtils.dbOptionValues.setRestaurantChain(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("DenominationHasConfig")) {
                        CommonUtils.dbOptionValues.setDenominationHasConfig(optionValue);
                    } else if (optionID.equals("SortOrderMenuMobile")) {
                        CommonUtils.dbOptionValues.setSortOrderMenuMobile(optionValue);
                    } else if (optionID.equals("PositionCurrency")) {
                        CommonUtils.dbOptionValues.setPositionCurrency(optionValue);
                    } else if (optionID.equals("ConfirmAdminWhenCancelOrder")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenCancelOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsShowShortDenomination")) {
                        CommonUtils.dbOptionValues.setShowShortDenomination(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("MainCurrency")) {
                        CommonUtils.dbOptionValues.setMainCurrency(optionValue);
                    } else if (optionID.equals("ConfirmAdminWhenEditSAInvoice")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenEditSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmWhenDecreaseQuanity")) {
                        CommonUtils.dbOptionValues.setConfirmWhenDecreaseQuanity(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmWhenIncreaseQuantity")) {
                        CommonUtils.dbOptionValues.setConfirmWhenIncreaseQuantity(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmWhenChangeTaxFeeVoucher")) {
                        CommonUtils.dbOptionValues.setConfirmWhenChangeTaxFeeVoucher(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsOrganizeByUser")) {
                        CommonUtils.dbOptionValues.setOrganizeByUser(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("TimeZoneCode")) {
                        CommonUtils.dbOptionValues.setTimeZoneCode(optionValue);
                    } else if (optionID.equals("TimeZoneValue")) {
                        CommonUtils.dbOptionValues.setTimeZoneValue(optionValue);
                    } else if (optionID.equals("ZoneID")) {
                        CommonUtils.dbOptionValues.setZoneID(optionValue);
                    } else if (optionID.equals("ApplyTaxType")) {
                        CommonUtils.dbOptionValues.setApplyTaxType(optionValue);
                    } else if (optionID.equals("CalTaxForService")) {
                        CommonUtils.dbOptionValues.setCalTaxForService(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmAdminWhenReprintBill")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenReprintBill(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("TaxCode")) {
                        CommonUtils.dbOptionValues.setTaxCode(optionValue);
                    } else if (optionID.equals("LastCloseBookDateTime")) {
                        CommonUtils.dbOptionValues.setLastCloseBookDateTime(optionValue);
                    } else if (optionID.equals("RestaurantName")) {
                        CommonUtils.dbOptionValues.setRestaurantName(optionValue);
                    } else if (optionID.equals("LoginMode")) {
                        CommonUtils.dbOptionValues.setLoginMode(optionValue);
                    } else if (optionID.equals("IsPublish5Food")) {
                        CommonUtils.dbOptionValues.setPublish5Food(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsPublishCoupon")) {
                        CommonUtils.dbOptionValues.setPublishCoupon(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("MustCloseShiftRecord")) {
                        CommonUtils.dbOptionValues.setMustCloseShiftRecord(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("HasOrderHistoryStorage")) {
                        CommonUtils.dbOptionValues.setHasOrderHistoryStorage(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("OrderHistoryrDay")) {
                        CommonUtils.dbOptionValues.setOrderHistoryDay(CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("CompanyCode")) {
                        CommonUtils.dbOptionValues.setCompanyCode(optionValue);
                    } else if (optionID.equals("ValidateDuplicateTableOnCUKCUKServer")) {
                        CommonUtils.dbOptionValues.setValidateDuplicateTableOnCUKCUKServer(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUseMemberShip5Food")) {
                        CommonUtils.dbOptionValues.setUseMemberShip5Food(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("InventoryItemUnitPriceIncludedVAT")) {
                        CommonUtils.dbOptionValues.setInventoryItemUnitPriceIncludedVAT(
                                TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AutoDisplayNoOfPaxWhenSelectTable")) {
                        CommonUtils.dbOptionValues.setAutoDisplayNoOfPaxWhenSelectTable(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("UsingContinuousSAInvoiceRefNo")) {
                        CommonUtils.dbOptionValues.setUsingContinuousSAInvoiceRefNo(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ExchangeCurrency")) {
                        CommonUtils.dbOptionValues.setExchangeCurrency(optionValue);
                    } else if (optionID.equals("ExchangeAmount")) {
                        CommonUtils.dbOptionValues.setExchangeAmount(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("ConfirmEditDeleteDeposit")) {
                        CommonUtils.dbOptionValues.setConfirmEditDeleteDeposit(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmWhenCheckOrder")) {
                        CommonUtils.dbOptionValues.setConfirmWhenCheckOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("PrintKitchenBarCheckOrder")) {
                        CommonUtils.dbOptionValues.setPrintKitchenBarCheckOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowAdjustPrice")) {
                        CommonUtils.dbOptionValues.setAllowAdjustPrice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsAllowMutilServeDishNew")) {
                        CommonUtils.dbOptionValues.setAllowMutilServeDish(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("RequiredNumberOfPeopleWhenCreateOrder")) {
                        CommonUtils.dbOptionValues.setRequiredNumberOfPeopleWhenCreateOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowDiningList")) {
                        CommonUtils.dbOptionValues.setAllowDiningList(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("NotShowRevenueForCasher")) {
                        CommonUtils.dbOptionValues.setNotShowRevenueForCasher(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("FormatTimeOption")) {
                        CommonUtils.dbOptionValues.setFormatTimeOption(optionValue);
                    } else if (optionID.equals("FormatDateOption")) {
                        CommonUtils.dbOptionValues.setFormatDateOption(optionValue);
                    } else if(optionID.equals("PrintRestaurantName")) {
                        CommonUtils.dbOptionValues.setPrintRestaurantName(optionValue);
                    } else if(optionID.equals("PrintTitleOther")) {
                        CommonUtils.dbOptionValues.setPrintTitleOther(optionValue);
                    } else if (optionID.equals("LanguageCode")) {
                        CommonUtils.dbOptionValues.setLanguageCode(optionValue);
                    } else if (optionID.equals("IsForceGetOrderWhenConflict")) {
                        CommonUtils.dbOptionValues.setForceGetOrderWhenConflict(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsSaveDataForChangeOrder")) {
                        CommonUtils.dbOptionValues.setSaveDataForChangeOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowCashierFindAllInvoice")) {
                        CommonUtils.dbOptionValues.setAllowCashierFindAllInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsSyncReprintHistory")) {
                        CommonUtils.dbOptionValues.setSyncReprintHistory(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("DisplayOrderThreeDay")) {
                        CommonUtils.dbOptionValues.setDisplayOrderThreeDay(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUseSelfBooking")) {
                        CommonUtils.dbOptionValues.setUseSelfBooking(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowSaveAndPrintOrderMobile")) {
                        CommonUtils.dbOptionValues.setAllowSaveAndPrintOrderMobile(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsApplySalePolicyByArea")) {
                        CommonUtils.dbOptionValues.setApplySalePolicyByArea(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsKeepOneTableAfterMerge")) {
                        CommonUtils.dbOptionValues.setKeepOneTableAfterMerge(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsShowRePrintSAInvoice")) {
                        CommonUtils.dbOptionValues.setShowRePrintSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsShowTimeRePrintSAInvoice")) {
                        CommonUtils.dbOptionValues.setShowTimeRePrintSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsShowEmployeeRePrintSAInvoice")) {
                        CommonUtils.dbOptionValues.setShowEmployeeRePrintSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsAutoRoudingRemainAmount")) {
                        CommonUtils.dbOptionValues.setAutoRoudingRemainAmount(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowRecognizeCardInformation")) {
                        CommonUtils.dbOptionValues.setAllowRecongnizeCardInformation(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsRequireConfirmToUsePoint")) {
                        CommonUtils.dbOptionValues.setRequiredGuestConfirmWhenUsePoint5Food(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmAdminWhenCombineOrder")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenCombineOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmAdminWhenSplitOrder")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenSplitOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmAdminWhenDetachOrder")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenDetachOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmAdminWhenChangeTable")) {
                        CommonUtils.dbOptionValues.setConfirmAdminWhenChangeTable(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AutoGenerateWaitingNo")) {
                        CommonUtils.dbOptionValues.setAutoGenerateWaitingNo(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("TrackNumberCustomer")) {
                        CommonUtils.dbOptionValues.setTrackNumberCustomer(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AutoSendKitchenBarWhenCheckout")) {
                        // Applied only when the row belongs to the cached user and is not blank.
                        // Otherwise the DBOptionValues default stays, and rows for other users in
                        // the list are skipped.
                        if (StringUtils.equals(userId, cachedUserId)) {
                            if (!CommonUtils.isNullOrBlank(optionValue)) {
                                CommonUtils.dbOptionValues.setAutoSendKitchenBarWhenCheckout(CommonUtils.splitString(optionValue, ";"));
                            }
                        }
                    } else if (optionID.equals("OrderDetailMenuSetting")) {
                        // Also limited to the cached user, but a blank value is still split and
                        // applied, unlike the auto-send row above.
                        if (StringUtils.equals(userId, cachedUserId)) {
                            CommonUtils.dbOptionValues.setOrderDetailMenuSetting(CommonUtils.splitString(optionValue, ";"));
                        }
                    } else if (optionID.equals("VisibleOrderFunctionInOrderListSettingCashier") && StringUtils.equals(userId, cachedUserId)) {
                        CommonUtils.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(optionValue);
                    } else if (optionID.equals("VisibleOrderFunctionInOrderListSettingOrder") && StringUtils.equals(userId, cachedUserId)) {
                        CommonUtils.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(optionValue);
                    } else if (optionID.equals("HasWeightingBalanceStaff")) {
                        CommonUtils.dbOptionValues.setHasWeightingBalanceStaff(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("CurrencyConverter")) {
                        // May store null when the JSON is empty, unreadable or absent, as
                        // parseCurrencyConverters returns null in those cases.
                        CommonUtils.dbOptionValues.setCurrencyConverter(parseCurrencyConverters(optionValue));
                    } else if (optionID.equals("ConfirmAdminDiscountOrInviteDish")) {
                        CommonUtils.dbOptionValues.setConfirmAdminDiscountOrInviteDish(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("CustomInfoOrderList")) {
                        CommonUtils.dbOptionValues.setCustomInfoOrderList(CommonUtils.parseIntSafely(optionValue));
                    } else if(optionID.equals("AutoSendKichenWhenCalculateOrder")) {
                        CommonUtils.dbOptionValues.setAutoSendKitchenBarWhenCalculateOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("NotShowTotalAmountOrder")) {
                        CommonUtils.dbOptionValues.setNotShowTotalAmountOrder(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("RequirePrintInvoice")) {
                        CommonUtils.dbOptionValues.setRequirePrintInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("VATForDelivery")) {
                        CommonUtils.dbOptionValues.setVATForDelivery(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("VATForTakeAway")) {
                        CommonUtils.dbOptionValues.setVATForTakeAway(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("FiveFoodRestaurantID")) {
                        CommonUtils.dbOptionValues.setFiveFoodRestaurantID(optionValue);
                    } else if (optionID.equals("IsHasDelivery5Food")) {
                        CommonUtils.dbOptionValues.setHasDelivery5Food(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("TaxForService")) {
                        CommonUtils.dbOptionValues.setTaxForService(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("TaxForDelivery")) {
                        CommonUtils.dbOptionValues.setTaxForDelivery(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("UseOrderOnline")) {
                        CommonUtils.dbOptionValues.setUseOrderOnline(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("NotAllowReprintOrder")) {
                        CommonUtils.dbOptionValues.setNotAllowReprintOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("PrintTaxCode")) {
                        CommonUtils.dbOptionValues.setPrintTaxCode(optionValue);
                    } else if (optionID.equals("PrintRestaurantInfoVAT")) {
                        CommonUtils.dbOptionValues.setPrintRestaurantInfoVAT(optionValue);
                    } else if (optionID.equals("PrintHeadquarters")) {
                        CommonUtils.dbOptionValues.setPrintHeadquarters(optionValue);
                    } else if (optionID.equals("AllowChangeVATEachOrder")) {
                        CommonUtils.dbOptionValues.setAllowChangeVATEachOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowChangeServiceAmountEachOrder")) {
                        CommonUtils.dbOptionValues.setAllowChangeServiceAmountEachOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsConnectAHM")) {
                        CommonUtils.dbOptionValues.setConnectAHM(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("ProvinceOrCity")) {
                        CommonUtils.dbOptionValues.setProvinceOrCity(optionValue);
                    } else if(optionID.equals("District")) {
                        CommonUtils.dbOptionValues.setDistrict(optionValue);
                    } else if (optionID.equals("WardOrCommune")) {
                        CommonUtils.dbOptionValues.setWardOrCommune(optionValue);
                    } else if (optionID.equals("IsConnectGrab")) {
                        CommonUtils.dbOptionValues.setConnectGrab(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUseMemberShipLOMAS")) {
                        CommonUtils.dbOptionValues.setUseMemberShipLOMAS(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsShowRecentSAInvoice")) {
                        CommonUtils.dbOptionValues.setShowRecentSAInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsChooseTimeToSend")) {
                        CommonUtils.dbOptionValues.setChooseTimeToSend(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("CalcTaxBeforePromotion")) {
                        CommonUtils.dbOptionValues.setCalcTaxBeforePromotion(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("CalcServiceTakeAway")){
                        CommonUtils.dbOptionValues.setApplyServiceFeeToBringHome(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("CalcServiceDelivery")) {
                        CommonUtils.dbOptionValues.setApplyServiceFeeToDelivery(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("ConfirmWhenChangeCostByTime")){
                        CommonUtils.dbOptionValues.setConfirmWhenChangeCostByTime(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsCalcServiceAmountNotPromotion")){
                        CommonUtils.dbOptionValues.setCalcServiceAmountNotPromotion(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("EnterShippingInformationWhenAddingOrder")) {
                        CommonUtils.dbOptionValues.setEnterShippingInformationWhenAddingOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsManageBySaleChannel")) {
                        CommonUtils.dbOptionValues.setManageBySaleChannel(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("ApplyVATType")) {
                        CommonUtils.dbOptionValues.setApplyVATType(CommonUtils.parseIntSafely(optionValue));
                    } else if(optionID.equals("VATRateDelivery43")) {
                        CommonUtils.dbOptionValues.setVATRateDelivery43(CommonUtils.parseCommaDecimal(optionValue));
                    } else if(optionID.equals("VATRateService43")) {
                        CommonUtils.dbOptionValues.setVATRateService43(CommonUtils.parseCommaDecimal(optionValue));
                    } else if (optionID.equals("IsInventoryItemUnitPriceAfterTax")) {
                        CommonUtils.dbOptionValues.setInventoryItemUnitPriceAfterTax(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("UseSelfOrder")) {
                        CommonUtils.dbOptionValues.setUseSelfOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUseQRIS")) {
                        CommonUtils.dbOptionValues.setUseQRIS(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsTaxForServiceEachInventoryItem")) {
                        CommonUtils.dbOptionValues.setTaxForServiceEachInventoryItem(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsFreeItemFromOrder")) {
                        CommonUtils.dbOptionValues.setFreeItemFromOrder(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsUseWaitingNoTS")) {
                        CommonUtils.dbOptionValues.setUseWaitingNoTS(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsSearchVoucherCardByPhone")) {
                        CommonUtils.dbOptionValues.setSearchVoucherCardByPhone(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmOnAppManager")) {
                        CommonUtils.dbOptionValues.setConfirmOnAppManager(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("ConfirmOnDevice")) {
                        CommonUtils.dbOptionValues.setConfirmOnDevice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsCalculatingMachinePublishing")) {
                        CommonUtils.dbOptionValues.setCalculatingMachinePublishing(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("BuyerCompanyMeConfig")) {
                        CommonUtils.dbOptionValues.setBuyerCompanyMeConfig(optionValue);
                    } else if (optionID.equals("BuyerAddressMeConfig")) {
                        CommonUtils.dbOptionValues.setBuyerAddressMeConfig(optionValue);
                    } else if (optionID.equals("BuyerNameMeConfig")) {
                        CommonUtils.dbOptionValues.setBuyerNameMeConfig(optionValue);
                    } else if (optionID.equals("DefaultMachinePublishEinvoice")) {
                        CommonUtils.dbOptionValues.setDefaultMachinePublishEinvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("NotShowRevenueForOrderStaff")) {
                        CommonUtils.dbOptionValues.setNotShowRevenueForOrderStaff(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsAddOtherInventoryItem")) {
                        CommonUtils.dbOptionValues.setAddOtherInventoryItem(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsApplySalePolicyByTimeAddItem")) {
                        CommonUtils.dbOptionValues.setApplySalePolicyByTimeAddItem(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsAllowAddPromotion")) {
                        CommonUtils.dbOptionValues.setAllowAddPromotion(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsConfirmAdminAcceptBirthDayPromotion")) {
                        CommonUtils.dbOptionValues.setConfirmAdminAcceptBirthDayPromotion(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("IsUseMomo")) {
                        CommonUtils.dbOptionValues.setUseMoMo(TextUtils.equals(optionValue, "1"));
                    } else if(optionID.equals("VersionAPIMOMO")) {
                        CommonUtils.dbOptionValues.setVersionAPIMOMO(CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("AllowsEditCancelInvoice")) {
                        CommonUtils.dbOptionValues.setAllowEditCancelInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("DefaultTemplateMeInvoice")) {
                        CommonUtils.dbOptionValues.setDefaultTemplateMeInvoice(optionValue);
                    } else if (optionID.equals("TemplateCustomFillInfoMEInvoice")) {
                        CommonUtils.dbOptionValues.setTemplateCustomFillInfoMeInvoice(optionValue);
                    } else if (optionID.equals("ExportMEInvoiceQR")) {
                        CommonUtils.dbOptionValues.setExportMeInvoiceQr(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AllowCustomerFillMeInvoice")) {
                        CommonUtils.dbOptionValues.setAllowCustomerFillMeInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsExportVATBill")) {
                        CommonUtils.dbOptionValues.setExportVATBill(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsSignInvoiceMachine")) {
                        CommonUtils.dbOptionValues.setSignInvoiceMachine(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AutoMachinePublishEinvoice")) {
                        CommonUtils.dbOptionValues.setAutoMachinePublishEInvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("AutoSendEmailMachinePublishEinvoice")) {
                        CommonUtils.dbOptionValues.setAutoSendEmailMachinePublishEinvoice(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("SignTypeMeinvoice")) {
                        CommonUtils.dbOptionValues.setSignTypeMeinvoice(CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("TechcombankConnectStatus")) {
                        CommonUtils.dbOptionValues.setTechcombankConnectStatus(CommonUtils.parseIntSafely(optionValue));
                    } else if (optionID.equals("IsUseVietinBank")) {
                        CommonUtils.dbOptionValues.setUseVietinBank(TextUtils.equals(optionValue, "1"));
                    } else if (optionID.equals("IsManageInventoryItemByBarcode")) {
                        CommonUtils.dbOptionValues.setIsManageInventoryItemByBarcode(TextUtils.equals(optionValue, "1"));
                    }
                    // Runs once for every row, even when no branch matched, so the area setting
                    // read from the database last is what remains.
                    CommonUtils.dbOptionValues.setSettingSendOrderByArea(SQLiteDBOptionBL.getInstance().getSendOrderByArea());
                }
                // Read again after all rows are applied so the change in mobile-order saving
                // permission can be detected.
                final boolean CHANGED_HAS_SPECIAL_PERMISSION = PermissionManager.getInstance()
                        .isMobileOrderSaveAllowed();
                // True when saving became allowed or stopped being allowed during this apply, in
                // either direction.
                final boolean MOBILE_ORDER_SAVING_STATE_CHANGED = MOBILE_ORDER_SAVING_INITIAL_STATE != CHANGED_HAS_SPECIAL_PERMISSION;

                // Both the callback and the print-setting cleanup depend on a listener being set,
                // so after clearListener neither happens.
                if (onChangedListener != null) {
                    if (isReloadTimeSlot) {
                        onChangedListener.onChangedTimeSlot();
                    }
                    // An unsaved setting reads as "", which Gson turns into null, and the null
                    // check below then skips the cleanup.
                    String printOrderDataSettingJsonString = CachedPreferences.getInstance().getString(
                            "KEY_PRINT_ORDER_DATA_SETTING", "");
                    PrintOrderDataSettingCache printOrderDataSettingCache = GsonHelper.getDefaultGson().fromJson(
                            printOrderDataSettingJsonString, PrintOrderDataSettingCache.class);
                    if (printOrderDataSettingCache != null) {
                        // A cached setting that prints orders directly to a printer is dropped
                        // when the saving permission changed, so it is chosen again under the new
                        // permission.
                        if (printOrderDataSettingCache.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER
                                && MOBILE_ORDER_SAVING_STATE_CHANGED) {
                            CachedPreferences.getInstance().remove("KEY_PRINT_ORDER_DATA_SETTING");
                        }
                    }
                }
            }
            // Runs after parsing, and also for a null list, so the menu buttons follow the current
            // role and stored rows. An exception earlier in the try skips it.
            loadSortOrderOption();
            // Set on every apply that does not throw, including a null list.
            CommonUtils.isSyncPending = true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Có phải đang vào làm trong màn hình có chọn bàn hay không
     */
    public static boolean isTableMode() {
        return isTableMode;
    }

    /**
     * Có phải đang làm trong màn hình cho phép chọn món
     */
    public static boolean isMenuMode() {
        return isMenuMode;
    }

    /**
     * Writes the same field that the shift methods below read and write.
     */
    public static void setTableMode(boolean isTableMode) {
        AppController.isTableMode = isTableMode;
    }

    public static void setMenuMode(boolean isMenuMode) {
        AppController.isMenuMode = isMenuMode;
    }

    /** Whether a shift is open: the flag (isTableMode) that the screens opening and closing a shift set. */
    public static boolean isShiftOpened() {
        return isTableMode;
    }

    public static void setShiftOpened(boolean isShiftOpened) {
        // Opening or closing a shift changes isTableMode, and therefore also what isTableMode and
        // isCashierMode report.
        AppController.isTableMode = isShiftOpened;
    }

    public static void setOpenShift(boolean isShiftOpened) {
        // Alias of setShiftOpened. It and setHasOpenShift both write the table-mode flag.
        setShiftOpened(isShiftOpened);
    }

    public static void setHasOpenShift(boolean isShiftOpened) {
        setShiftOpened(isShiftOpened);
    }

    /**
     * Cashier work is done from the table screen, as in the admin checks that test isTableMode.
     */
    public static boolean isCashierMode() {
        // Reads the same flag as isTableMode and isShiftOpened, so all three always agree.
        return isTableMode();
    }

    /**
     * Reads the process-wide state that the screens check: whether the device works against the
     * local server.
     */
    public static void init() {
        // Only the offline flag is refreshed. Roles and options still need loadUserRole and
        // applyDBOptions.
        refreshServerOfflineState();
    }

    public static void loadEmployeeRole() {
        loadUserRole();
    }

    public void setDBOptions(List<DBOption> dbOptions) {
        // Alias of applyDBOptions, with the same rules: the list is extended with per-user rows,
        // and currentRole should already be set.
        applyDBOptions(dbOptions);
    }

    public void setOnChangedAppController(OnChangedAppController onChangedListener) {
        setOnChangedListener(onChangedListener);
    }

    public void clear() {
        // Drops only the listener. Roles, flags and the applied option values in CommonUtils stay
        // as they are.
        clearListener();
    }

    public void clearListener() {
        onChangedListener = null;
    }

    public void setOnChangedListener(OnChangedAppController onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * False when the license cache is missing, has no data, or loading it throws. An exception is
     * only logged, never passed to the caller.
     */
    public boolean isTrialLicense() {
        boolean isTrialLicense = false;
        try {
            LicenseCache licenseCache = LicenseChecker.loadLicenseCache();
            if (licenseCache != null && licenseCache.getData() != null) {
                isTrialLicense = licenseCache.getData().checkIsTrial();
            }
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
        return isTrialLicense;
    }

    /**
     * Implemented by whichever screen registers through setOnChangedListener. Only one listener is
     * held at a time, and a new registration replaces the old one.
     */
    public interface OnChangedAppController {
        /**
         * Called from applyDBOptions on the calling thread, after all options are applied and
         * before the menu buttons reload, when the time-slot sale-policy flag read this call
         * differs from the fresh object's initial value.
         */
        void onChangedTimeSlot();
    }
}
