/*
 * Answers the point-of-sale app's feature and permission questions from four sources. The sources
 * are the store option values in CommonUtils.dbOptionValues, the role and mode flags on
 * AppController, the cached user's ";"-separated role list, and the store's national locale. A
 * lazily created singleton shares three static caches: the locale and National record, both loaded
 * from SQLiteFeatureBL by getNational, and a per-locale list of feature flags already found
 * enabled. checkFeatureEnabled reads that list before the database, and every
 * isFeatureEnabled-based check goes through it. Role mappings per sub-system are fetched by a
 * chain of asynchronous requests that ends in one listener call, and reset empties all the caches.
 */
package vn.com.cyretro.qlnh.controller;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PermissionAction;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.National;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.service.CheckRoleManageInventoryResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;

/**
 * The caches are static, so every instance, and every caller of the static getNational, shares
 * them. Most boolean checks read CommonUtils.dbOptionValues at call time instead of storing a
 * copy, so they follow option changes right away.
 */
public class PermissionManager {
    /**
     * The singleton handed out by getInstance. It is null until the first call.
     */
    private static PermissionManager instance;
    /**
     * The resolved locale. It stays null until getNational finds a National record, and reset sets
     * it back to null so the next getNational call reads the database again.
     */
    private static NationalLocale nationalType;
    /**
     * The National record behind nationalType. getNational and getMyNational fill it, and
     * checkFeatureEnabled reads its language for the database lookup.
     */
    private static National cachedNational;
    /**
     * Feature flags known to be enabled, grouped by locale. Only positive answers are stored, so a
     * flag that is off is looked up in the database on every call.
     */
    private static HashMap<NationalLocale, List<SystemFeatureFlag>> featuresByNational;

    /**
     * Each construction replaces the shared static map with an empty one, which drops every cached
     * feature result, not just this instance's.
     */
    public PermissionManager() {
        PermissionManager.featuresByNational = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     * Calling the public constructor directly still clears the shared feature cache.
     */
    public static PermissionManager getInstance() {
        if (PermissionManager.instance == null) {
            PermissionManager.instance = new PermissionManager();
        }
        return PermissionManager.instance;
    }

    /**
     * Decides whether a feature flag is on for a locale. A cache hit returns true at once.
     * Otherwise the database count for the flag and the cached National's language decides: a
     * positive count is added to the cache and gives true. Zero, or any exception, gives false.
     * For example, the first call for PAYMENT_PARTICULAR with a count of 1 stores the flag, and
     * the second call is answered from the map.
     */
    public boolean checkFeatureEnabled(@Nullable final NationalLocale nationalLocale, final SystemFeatureFlag featureFlag) {
        try {
            // A null locale means the store's own locale, which also makes getNational load
            // cachedNational when nationalType is still unset.
            final NationalLocale mNationalLocale = nationalLocale == null ? PermissionManager.getNational() : nationalLocale;
            if (PermissionManager.containsFeatureCached(mNationalLocale, featureFlag)) {
                return true;
            }

            // The lookup uses the language of cachedNational, not mNationalLocale. The cache entry
            // is still filed under mNationalLocale. An exception thrown from here is logged by the
            // catch below and the method returns false.
            final int checkNumber = SQLiteFeatureBL.getInstance().checkFeatureApplyByCodeAndLang(featureFlag, PermissionManager.cachedNational.getLanguage());
            if (checkNumber > 0) {
                // Gets the locale's existing list or starts a new one, then puts it back. The put
                // is needed only for a new list, since an existing list is changed in place.
                List<SystemFeatureFlag> features = PermissionManager.featuresByNational.get(mNationalLocale);
                if (features == null)
                    features = new ArrayList<>();
                features.add(featureFlag);
                PermissionManager.featuresByNational.put(mNationalLocale, features);
                return true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Reached on a zero count or after a logged exception. Nothing is cached, so the next call
        // repeats the database query.
        return false;
    }

    /**
     * Static check for a manager-level role in the cached user's role list. True when at least one
     * id maps to MANAGE_MENU, ADMIN, QLCHUOI, QL or CASHIER. Unknown ids and empty entries are
     * ignored, and a missing cached user gives false.
     */
    public static boolean hasManagerRole() {
        boolean isAllowToCreateInventoryItem = false;
        // The user is read as JSON from the preference "Cache_UserInfo". Gson returns null for a
        // null string, so a missing entry gives info == null and the result false.
        UserInfo info = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
        if (info != null) {
            // Roles are stored as numeric ids joined by ";". For example, "1;3" becomes ["1",
            // "3"]. An empty string still yields one empty entry, which is skipped below. parseInt
            // throws on any non-numeric entry. That exception is not caught here.
            String[] roles = (info.getListRole()).trim().split(";");
            if (roles.length > 0) {
                for (String role : roles) {
                    if (role.isEmpty()) {
                        continue;
                    }
                    // Ids with no UserRole come back as null and are passed over by the check
                    // below, so they neither grant nor revoke the flag.
                    UserRole userRole = UserRole.getUserRole(Integer.parseInt(role));
                    if (userRole != null) {
                        // The flag is only ever set to true, never back to false. One matching
                        // role among any number of others is enough, for example ADMIN alongside
                        // an unlisted role.
                        switch (userRole) {
                            case MANAGE_MENU:
                            case ADMIN:
                            case QLCHUOI:
                            case QL:
                            case CASHIER:
                                isAllowToCreateInventoryItem = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return isAllowToCreateInventoryItem;
    }

    /**
     * Returns the store's locale, loading it from the database only while nationalType is null. On
     * success it also caches the National record and writes its language under
     * "KEY_NATIONAL_STRING" in the preferences. Most checks in this class call it, so its result
     * steers the national branches everywhere.
     */
    public static NationalLocale getNational() {
        try {
            if (PermissionManager.nationalType == null) {
                PermissionManager.cachedNational = SQLiteFeatureBL.getInstance().getMyNational();
                // With no National row in the database the answer is VIETNAM, but nationalType
                // stays null. Each later call therefore queries the database again until a row
                // appears.
                if (PermissionManager.cachedNational == null) {
                    return NationalLocale.VIETNAM;
                }
                // nationalType is whatever NationalLocale.getENationalByValue makes of the
                // language string. Once it is non-null, later calls skip the database completely.
                PermissionManager.nationalType = NationalLocale.getENationalByValue(PermissionManager.cachedNational.getLanguage());
                CachedPreferences.getInstance().putString("KEY_NATIONAL_STRING",  PermissionManager.cachedNational.getLanguage());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // After a logged exception this returns the current nationalType, which is null if it was
        // never set.
        return PermissionManager.nationalType;
    }

    // Loads the role mappings of each sub-system in turn and reports the collected list once done or on error.
    private void loadRoleMappingPage(final Iterator<String> iterator, final String subSystemName, final ArrayList<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings, final IActionInitRoleInSubSystemListener onInitListener) {
        try {
            CommonService.getInstance().getRolePermissions(subSystemName, iterator.next(), new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject object) {
                    if (object != null) {
                        try {
                            final Gson gson = GsonHelper.getDefaultGson();
                            CheckRoleManageInventoryResponse checkRoleManageInventoryResponse = gson.fromJson(object.toString(), CheckRoleManageInventoryResponse.class);
                            // A null or unsuccessful response stops the chain and reports the
                            // mappings gathered so far to the listener.
                            if (checkRoleManageInventoryResponse != null && checkRoleManageInventoryResponse.isSuccess()) {
                                permissionOfRoleInSubSystemMapings.addAll(checkRoleManageInventoryResponse.getPermissionOfRoleInSubSystemMapings());
                                // The return skips the onDone call below, so the listener is
                                // called once, by whichever request ends the chain. For two
                                // elements, "a" and "b", both responses succeed, "b" has no
                                // successor, and onDone receives both pages' mappings.
                                if (iterator.hasNext()) {
                                    loadRoleMappingPage(iterator, subSystemName, permissionOfRoleInSubSystemMapings, onInitListener);
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                    if (onInitListener != null) {
                        onInitListener.onDone(permissionOfRoleInSubSystemMapings);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure still reports the mappings gathered from earlier requests
                    // rather than dropping them.
                    if (onInitListener != null) {
                        onInitListener.onDone(permissionOfRoleInSubSystemMapings);
                    }
                }

                @Override
                public void onErrorService(String error) {
                    if (onInitListener != null) {
                        onInitListener.onDone(permissionOfRoleInSubSystemMapings);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception ex) {
            // Also reached when the iterator is already exhausted, because iterator.next() throws.
            // An empty iterator therefore ends with onDone receiving an empty list.
            CommonUtils.logException(ex);
            if (onInitListener != null) {
                onInitListener.onDone(permissionOfRoleInSubSystemMapings);
            }
        }
    }

    /**
     * Same parsing as hasManagerRole, with a different role set: ADMIN, SUPERVISOR, QL or QLCHUOI.
     * CASHIER and MANAGE_MENU count here for nothing, so a user with only those roles is a manager
     * but not an admin.
     */
    public boolean hasAdminRole() {
        boolean isAllowToCreateInventoryItem = false;
        UserInfo info = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo"), UserInfo.class);
        if (info != null) {
            // Empty entries from the split, including the single empty one from a blank list, are
            // skipped below. Integer.parseInt throws on any non-numeric entry, and that exception
            // leaves this method.
            String[] roles = (info.getListRole()).trim().split(";");
            if (roles.length > 0) {
                for (String role : roles) {
                    if (role.isEmpty()) {
                        continue;
                    }
                    UserRole userRole = UserRole.getUserRole(Integer.parseInt(role));
                    if (userRole != null) {
                        switch (userRole) {
                            case ADMIN:
                            case SUPERVISOR:
                            case QL:
                            case QLCHUOI:
                                isAllowToCreateInventoryItem = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return isAllowToCreateInventoryItem;
    }

    /**
     * Amount-based service fees are considered only for VIETNAM, or when
     * AppController.isInitialized is false. Even then the store option must be on and the store
     * must not be limited to online orders. Any other locale with isInitialized set gives false.
     */
    public boolean isAmountServiceAllowed() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM || !AppController.isInitialized) {
            return CommonUtils.dbOptionValues.isHasAmountService() && !isOnlyOrderOnline();
        }
        return false;
    }

    /**
     * Never returns null. It uses the cached record, then the database, then a built-in Vietnamese
     * default. A database exception also lands on the default. Unlike getNational, it does not set
     * nationalType.
     */
    public National getMyNational() {
        try {
            if (PermissionManager.cachedNational == null) {
                PermissionManager.cachedNational = SQLiteFeatureBL.getInstance().getMyNational();
            }
            if (PermissionManager.cachedNational == null) {
                PermissionManager.cachedNational = PermissionManager.createDefaultNational();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            PermissionManager.cachedNational = PermissionManager.createDefaultNational();
        }
        return PermissionManager.cachedNational;
    }

    /**
     * Same gate as isAmountServiceAllowed (VIETNAM or isInitialized false, and not online-only),
     * applied to the "calculate service" option.
     */
    public boolean isCalcServiceEnabled() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM || !AppController.isInitialized) {
            return CommonUtils.dbOptionValues.isHasCalcService() && !isOnlyOrderOnline();
        }
        return false;
    }

    /**
     * For VIETNAM with several VAT rates managed, the delivery rate comes from
     * getVATRateDelivery43. Every other case, including VIETNAM with a single rate, uses
     * getTaxForDelivery.
     */
    public Double getDeliveryTaxRate() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            // For VIETNAM, isVatRateManaged reduces to the isHasApplyManyVATRate option, so this
            // check is that option alone.
            if (isVatRateManaged()) {
                return CommonUtils.dbOptionValues.getVATRateDelivery43();
            }
        }
        return CommonUtils.dbOptionValues.getTaxForDelivery();
    }

    /**
     * Same gate as isCalcServiceEnabled, applied to the option that charges service only when
     * asked for.
     */
    public boolean isCalcServiceWhenRequired() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM || !AppController.isInitialized) {
            return CommonUtils.dbOptionValues.isHasCalcServiceWhenRequire() && !isOnlyOrderOnline();
        }
        return false;
    }

    /**
     * Service counterpart of getDeliveryTaxRate. The VIETNAM multi-rate case reads
     * getVATRateService43, and everything else reads getTaxForService.
     */
    public Double getServiceTaxRate() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            if (isVatRateManaged()) {
                return CommonUtils.dbOptionValues.getVATRateService43();
            }
        }
        return CommonUtils.dbOptionValues.getTaxForService();
    }

    /**
     * Same national and online-only gate as the other service checks, applied to the percentage
     * service-rate option.
     */
    public boolean isServiceRateEnabled() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM || !AppController.isInitialized) {
            return CommonUtils.dbOptionValues.isHasServiceRate() && !isOnlyOrderOnline();
        }
        return false;
    }

    /**
     * Looks up a permission in the mappings cached for one sub-system. Those mappings are stored
     * as JSON under "CACHED_ROLE_MAPPING_IN_SUB_SYSTEM" followed by the sub-system name. The
     * result is true only if an entry with the action's id is active. Inactive entries with the
     * same id do not end the search, so a later active one still counts. No cached value gives
     * false.
     */
    public boolean hasPermissionInRoleMapping(final PermissionAction permissionAction, final String subSystemName) {
        try {
            boolean hasRole = false;
            // The TypeToken carries the generic list type to Gson, so the elements are built as
            // PermissionOfRoleInSubSystemMaping objects.
            final Type typeOfT = new TypeToken<ArrayList<PermissionOfRoleInSubSystemMaping>>() {
            }.getType();
            String values = CachedPreferences.getInstance().getStringOrNull("CACHED_ROLE_MAPPING_IN_SUB_SYSTEM" + subSystemName);
            if (values != null) {
                ArrayList<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings = GsonHelper.getDefaultGson().fromJson(values, typeOfT);
                if (permissionOfRoleInSubSystemMapings != null) {
                    for (PermissionOfRoleInSubSystemMaping permissionOfRoleInSubSystemMaping : permissionOfRoleInSubSystemMapings) {
                        // getPermissionID() is called on every entry before the match, so an entry
                        // whose id is null throws, and the catch below turns that into false.
                        if (permissionOfRoleInSubSystemMaping.getPermissionID().equals(permissionAction.getValue())) {
                            if (permissionOfRoleInSubSystemMaping.isActive()) {
                                hasRole = true;
                                break;
                            }
                        }
                    }
                }
            }
            return hasRole;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Editing or deleting a deposit is blocked only when the confirmation option is on and the
     * user is not an admin according to CommonUtils.isAdminUser.
     */
    public boolean isDepositEditBlocked() {
        boolean isConfirmEditDeleteDeposit = CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit();
        return !(CommonUtils.isAdminUser()) && isConfirmEditDeleteDeposit;
    }

    /**
     * Starts the request chain with a fresh result list, so separate calls never share mappings.
     * The listener is called later from the request callbacks, not before this method returns.
     */
    public void initRoleInSubSystem(final Iterator<String> iteratorSubSystem, final String subSystemName, final IActionInitRoleInSubSystemListener onInitListener) {
        try {
            final ArrayList<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings = new ArrayList<>();
            loadRoleMappingPage(iteratorSubSystem, subSystemName, permissionOfRoleInSubSystemMapings, onInitListener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Only the ORDER, CASHIER and ORDER_PAYMENT default roles are limited by the store option.
     * Every other default role, including an unset one, may add other items.
     */
    public boolean isAddOtherInventoryItemAllowed() {
        if (AppController.defaultRole == UserRole2.ORDER || AppController.defaultRole == UserRole2.CASHIER || AppController.defaultRole == UserRole2.ORDER_PAYMENT) {
            return CommonUtils.dbOptionValues.isAddOtherInventoryItem();
        }
        return true;
    }

    public boolean isMachinePublishingVietnam() {
        if (CommonUtils.dbOptionValues.isCalculatingMachinePublishing() && PermissionManager.getNational() == NationalLocale.VIETNAM) {
            return true;
        }
        return false;
    }

    /**
     * Promotion rights depend on the cached user's roles. If every non-empty role is ORDER,
     * CASHIER or OrderCanReceiveMoney, the isAllowAddPromotion option decides. Otherwise the
     * answer is true. For example, roles ORDER and CASHIER leave it to the option, and ORDER plus
     * ADMIN gives true.
     */
    public boolean canAddPromotion() {
        boolean isUserPermission = false;
        // A missing user or role list gives null here and, below, the answer true.
        // getCachedUserInfo is called up to three times, once per null check and once more for the
        // value.
        String[] userRole = CommonUtils.getCachedUserInfo() != null && CommonUtils.getCachedUserInfo().getListRole() != null ? CommonUtils.getCachedUserInfo().getListRole().trim().split(";") : null;
        if (userRole != null) {
            for (String str : userRole) {
                if (str.isEmpty()) {
                    continue;
                }
                UserRole role = UserRole.getUserRole(Integer.parseInt(str));
                if (role == UserRole.ORDER || role == UserRole.CASHIER || role == UserRole.OrderCanReceiveMoney) {
                    isUserPermission = true;
                } else {
                    // The first role outside the three restricted ones clears the flag and stops
                    // the loop, so one broader role frees the user from the option.
                    isUserPermission = false;
                    break;
                }
            }
            // A list made only of empty entries never sets the flag, so it also ends with true.
            if (isUserPermission) {
                return CommonUtils.dbOptionValues.isAllowAddPromotion();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * The feature check already catches and logs its own exceptions. This try only covers a
     * failure in calling it.
     */
    public boolean isPrintInvoiceDirectViaPc() {
        try {
            return isFeatureEnabled(SystemFeatureFlag.PRINT_INVOICE_DIRECT_VIA_PC);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public boolean isTaxBeforePromotion() {
        return CommonUtils.dbOptionValues.isCalcTaxBeforePromotion();
    }

    /**
     * Saving on mobile needs two things: save-and-print on mobile, which also requires
     * AppController.isServerOffline, and canServeMultiDish.
     */
    public boolean isMobileOrderSaveAllowed() {
        return isSaveAndPrintMobileAllowed() && PermissionManager.getInstance().canServeMultiDish();
    }

    public boolean isPrintInvoiceState() {
        return CachedPreferences.getInstance().getBoolean("STATE_PRINT_INVOICE", false);
    }

    /**
     * Confirmation applies when the order already has an invoice in SQLite, both the edit-invoice
     * and decrease-quantity confirmations are on, and the user is not an admin. The database check
     * runs first. An exception there is logged and gives false.
     */
    public boolean isInvoiceEditConfirmRequired(String orderId) {
        try {
            return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderId) &&
                    CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() &&
                    CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() &&
                    !CommonUtils.isAdminUser();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public boolean isMemberShipAllowed() {
        return getInstance().isMemberShipEnabled();
    }

    /**
     * Returns false only when the current role is ADMIN, the locale is GERMANY and
     * AppController.isServerOffline is set. Every other combination gives true.
     */
    public boolean isCashierRestricted() {
        final boolean isAdmin = AppController.currentRole == UserRole2.ADMIN;
        return !isAdmin || PermissionManager.getNational() != NationalLocale.GERMANY || !AppController.isServerOffline;
    }

    /**
     * All five conditions must hold. The feature lookup comes last, so the database is reached
     * only when the first four already hold, thanks to short-circuit evaluation.
     */
    public boolean isContinuousInvoiceRefNoUsed() {
        boolean isGermanyNational = PermissionManager.getNational() == NationalLocale.GERMANY;
        return AppController.isServerOffline && isGermanyNational && (!AppController.isInitialized) &&
                CommonUtils.dbOptionValues.isUsingContinuousSAInvoiceRefNo() &&
                isFeatureEnabled(SystemFeatureFlag.USING_CONTINUOUS_INVOICE_REF_NO);
    }

    /**
     * VIETNAM reads the many-VAT-rates option. Other locales ask the database for
     * TAX_FOR_INVENTORY_ITEM through the feature cache.
     */
    public boolean isInventoryTaxEnabled() {
        boolean isHasTaxInventoryItem;
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            isHasTaxInventoryItem = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
        } else {
            isHasTaxInventoryItem = PermissionManager.getInstance().checkFeatureEnabled(null, SystemFeatureFlag.TAX_FOR_INVENTORY_ITEM);
        }
        return isHasTaxInventoryItem;
    }

    /**
     * For VIETNAM only the many-rates option counts. Elsewhere both the TAX_FOR_INVENTORY_ITEM
     * feature and that same option must be on.
     */
    public boolean isVatRateManaged() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            return CommonUtils.dbOptionValues.isHasApplyManyVATRate();
        }
        return isInventoryTaxEnabled() && CommonUtils.dbOptionValues.isHasApplyManyVATRate();
    }

    /**
     * A null invoice is never reprintable. Admins, or stores that do not require confirmation, may
     * always reprint. Otherwise the invoice and its extension, if there is one, must both have
     * print counts below 1. For example, a count of 0 with no extension gives true, and a count of
     * 1 gives false.
     */
    public boolean isReprintAllowed(SAInvoice saInvoice, SAInvoiceExtension saInvoiceExtension) {
        if (saInvoice == null)
            return false;
        if (hasAdminRole() || !CommonUtils.dbOptionValues.isConfirmAdminWhenReprintBill()) {
            return true;
        }
        return (saInvoice.getPrintCount() < 1) && (saInvoiceExtension == null || saInvoiceExtension.getPrintCount() < 1);
    }

    /**
     * The order of exits matters. Online-only stores and an isInitialized app return false before
     * the locale is read. After that, VIETNAM uses the store option and other locales use the
     * TIMES_TO_SEND_KITCHEN_IN_ORDER feature.
     */
    public boolean isSendKitchenTimeSet() {
        if (isOnlyOrderOnline()) {
            return false;
        }
        if (AppController.isInitialized) {
            return false;
        }
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            return CommonUtils.dbOptionValues.isChooseTimeToSend();
        } else {
            return isFeatureEnabled(SystemFeatureFlag.TIMES_TO_SEND_KITCHEN_IN_ORDER);
        }
    }

    /**
     * Service fee on take-home orders, under the same national and online-only gate as the other
     * service checks.
     */
    public boolean isServiceFeeBringHome() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM || !AppController.isInitialized) {
            return CommonUtils.dbOptionValues.isApplyServiceFeeToBringHome() && !isOnlyOrderOnline();
        }
        return false;
    }

    /**
     * Service fee on delivery orders, under the same gate as isServiceFeeBringHome.
     */
    public boolean isServiceFeeDelivery() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM || !AppController.isInitialized) {
            return CommonUtils.dbOptionValues.isApplyServiceFeeToDelivery() && !isOnlyOrderOnline();
        }
        return false;
    }

    /**
     * Needs the ORDER or ORDER_PAYMENT current role and the VIETNAM locale. Either the publishing
     * option or the membership option then turns it on.
     */
    public boolean isPublish5FoodEnabled() {
        boolean isVn = PermissionManager.getNational() == NationalLocale.VIETNAM;
        return (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT) &&
                isVn &&
                (CommonUtils.dbOptionValues.isPublish5Food() || CommonUtils.dbOptionValues.isUseMemberShip5Food());
    }

    /**
     * Five conditions, all required: isInitialized false, not the receptionist role,
     * isDefaultPocOn, the store option to save data on order change, and the device-level
     * preference under "KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER", which is false
     * when absent.
     */
    public boolean isAutoSendKitchenOnChange() {
        return !AppController.isInitialized && !AppController.isReceptionistRole() && AppController.isDefaultPocOn && CommonUtils.dbOptionValues.isSaveDataForChangeOrder() &&
                CachedPreferences.getInstance().getBooleanOrFalse("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER");
    }

    /**
     * Only an exception from getNational could reach the catch, and it gives false.
     */
    public boolean isGermanyNonDemo() {
        try {
            return PermissionManager.getNational() == NationalLocale.GERMANY && (!AppController.isInitialized);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * VIETNAM reads one option. Other locales need the price-includes-VAT option and the
     * many-rates option together.
     */
    public boolean isInventoryUnitPriceAfterTax() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            return CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax();
        } else {
            return CommonUtils.dbOptionValues.isInventoryItemUnitPriceIncludedVAT() && CommonUtils.dbOptionValues.isHasApplyManyVATRate();
        }
    }

    /**
     * Clears the national caches and the stored "KEY_NATIONAL_STRING", then empties the feature
     * map. The next getNational or checkFeatureEnabled call reads the database again.
     */
    public void reset() {
        PermissionManager.cachedNational = null;
        PermissionManager.nationalType = null;
        CachedPreferences.getInstance().remove("KEY_NATIONAL_STRING");
        if (PermissionManager.featuresByNational != null) {
            PermissionManager.featuresByNational.clear();
        }
    }

    /**
     * Requires AppController.isServerOffline and a locale of GERMANY or PHILIPPINES. getNational
     * may be called twice, but it returns the cached value once set.
     */
    public boolean isEInvoiceCountry() {
        return AppController.isServerOffline && (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.PHILIPPINES);
    }

    public int getTechcombankStatus() {
        return CommonUtils.dbOptionValues.getTechcombankConnectStatus();
    }

    public boolean isReprintOrderBlocked() {
        return AppController.currentRole == UserRole2.ORDER && CommonUtils.dbOptionValues.isNotAllowReprintOrder();
    }

    public boolean isCreateInvoiceOnEdit() {
        return isFeatureEnabled(SystemFeatureFlag.CREATE_SAINVOICE_WHEN_EDIT_AND_CANCEL);
    }

    public boolean isTotalAmountHidden() {
        return CommonUtils.dbOptionValues.isNotShowTotalAmountOrder() && !CommonUtils.hasAdminRole();
    }

    /**
     * Always checks against the store's own locale by passing null.
     */
    public boolean isFeatureEnabled(final SystemFeatureFlag systemFeatureFlag) {
        return checkFeatureEnabled(null, systemFeatureFlag);
    }

    public int getMomoApiVersion() {
        return CommonUtils.dbOptionValues.getVersionAPIMOMO();
    }

    /**
     * Unlike isInventoryUnitPriceAfterTax, other locales always get false here.
     */
    public boolean isInventoryUnitPriceAfterTaxVietnam() {
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            return CommonUtils.dbOptionValues.isInventoryItemUnitPriceAfterTax();
        } else {
            return false;
        }
    }

    /**
     * Requires the multi-serve option with isInitialized false, so the option alone is not enough.
     */
    public boolean canServeMultiDish() {
        return isMultiServeDishAllowed() && !AppController.isInitialized;
    }

    public boolean isOnlyOrderOnline() {
        return isFeatureEnabled(SystemFeatureFlag.ONLY_ORDER_ONLINE);
    }

    /**
     * Applies only to the ORDER current role and never in AppConfig.debugMode.
     */
    public boolean isRevenueHiddenForOrderStaff() {
        return CommonUtils.dbOptionValues.isNotShowRevenueForOrderStaff() && !AppConfig.debugMode && AppController.currentRole == UserRole2.ORDER;
    }

    /**
     * Hidden for cashiers unless CommonUtils.hasManagerRole says the user is a manager.
     */
    public boolean isRevenueHiddenForCashier() {
        return CommonUtils.dbOptionValues.isNotShowRevenueForCasher() && !CommonUtils.hasManagerRole();
    }

    public boolean isPolicyEu() {
        return isFeatureEnabled(SystemFeatureFlag.IS_POLICY_EU);
    }

    public boolean isVietnamNational() {
        return PermissionManager.getNational() == NationalLocale.VIETNAM;
    }

    public boolean isCancelOrderConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenCancelOrder() && !CommonUtils.isAdminUser();
    }

    /**
     * True for an ADMIN current or default role, or whenever AppController.isTableMode is set,
     * whatever the role.
     */
    public boolean isAdminOrSpecial() {
        return AppController.currentRole == UserRole2.ADMIN || AppController.isTableMode() || AppController.defaultRole == UserRole2.ADMIN;
    }

    public boolean isChangeTableConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenChangeTable() && !CommonUtils.isAdminUser();
    }

    public boolean isAdjustPriceAllowed() {
        // The database feature, the store option and isAdminOrSpecial must all hold.
        return isFeatureEnabled(SystemFeatureFlag.ALLOW_ADJUST_PRICE) &&
                CommonUtils.dbOptionValues.isAllowAdjustPrice() && isAdminOrSpecial();
    }

    /**
     * An ADMIN current or default role is enough. Otherwise the user's roles must include
     * ADJUST_PRICE, as checked by CommonUtils.hasUserRole.
     */
    private boolean isPriceAdjustAllowedForRole() {
        return AppController.currentRole == UserRole2.ADMIN || AppController.defaultRole == UserRole2.ADMIN || CommonUtils.hasUserRole(UserRole.ADJUST_PRICE.getValue());
    }

    public boolean isUpdateSalePriceAllowed() {
        // GERMANY never gets this. Elsewhere the IS_ALLOW_UPDATE_SALE_PRICE feature and the role
        // check above must both hold.
        return PermissionManager.getNational() != NationalLocale.GERMANY && isFeatureEnabled(SystemFeatureFlag.IS_ALLOW_UPDATE_SALE_PRICE) && isPriceAdjustAllowedForRole();
    }

    public boolean isCombineOrderConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenCombineOrder() && !CommonUtils.isAdminUser();
    }

    public boolean isDecreaseQuantityConfirm() {
        return CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && !CommonUtils.isAdminUser();
    }

    public boolean isCardRecognitionAllowed() {
        return (CommonUtils.dbOptionValues.isAllowRecongnizeCardInformation());
    }

    public boolean isDetachOrderConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenDetachOrder() && !CommonUtils.isAdminUser();
    }

    public boolean isServiceAmountChangeAllowed() {
        return CommonUtils.dbOptionValues.isAllowChangeServiceAmountEachOrder();
    }

    public boolean isVatChangeAllowed() {
        return CommonUtils.dbOptionValues.isAllowChangeVATEachOrder();
    }

    public boolean isDepositConfirmRequired() {
        return CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.hasAdminRole();
    }

    public boolean isIncreaseQuantityConfirm() {
        return CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && !CommonUtils.isAdminUser();
    }

    /**
     * The Grab option counts only in VIETNAM or INDO.
     */
    public boolean isGrabConnected() {
        return CommonUtils.dbOptionValues.isConnectGrab() && (PermissionManager.getNational() == NationalLocale.VIETNAM || PermissionManager.getNational() == NationalLocale.INDO);
    }

    public boolean isEditCancelInvoiceAllowed() {
        return CommonUtils.dbOptionValues.isAllowEditCancelInvoice();
    }

    public boolean isSplitOrderConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenSplitOrder() && !CommonUtils.isAdminUser();
    }

    public boolean isPaymentParticularEnabled() {
        return isFeatureEnabled(SystemFeatureFlag.PAYMENT_PARTICULAR);
    }

    public boolean isTaxForServiceEachItem() {
        // Limited to VIETNAM, whatever the option says elsewhere.
        return PermissionManager.getNational() == NationalLocale.VIETNAM && CommonUtils.dbOptionValues.isTaxForServiceEachInventoryItem();
    }

    public boolean isMultiServeDishAllowed() {
        return (CommonUtils.dbOptionValues.isAllowMutilServeDish());
    }

    public boolean isTaxForServiceCalculated() {
        return CommonUtils.dbOptionValues.isCalTaxForService();
    }

    public boolean isDefaultEinvoiceMachine() {
        // Needs machine publishing in VIETNAM plus the option that makes that machine the default.
        return isMachinePublishingVietnam() && CommonUtils.dbOptionValues.isDefaultMachinePublishEinvoice();
    }

    public boolean isOrderPaymentMode() {
        return AppController.currentRole == UserRole2.ORDER_PAYMENT;
    }

    public boolean isEditSaInvoiceConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && !CommonUtils.isAdminUser();
    }

    public boolean isTrackCustomerNumber() {
        return (CommonUtils.dbOptionValues.isTrackNumberCustomer());
    }

    public boolean isPrintInvoiceRequired() {
        return (CommonUtils.dbOptionValues.isRequirePrintInvoice());
    }

    public boolean isSaveAndPrintMobileAllowed() {
        // The option counts only while AppController.isServerOffline is set.
        return CommonUtils.dbOptionValues.isAllowSaveAndPrintOrderMobile() && AppController.isServerOffline;
    }

    public boolean isDelivery5FoodEnabled() {
        return (CommonUtils.dbOptionValues.isHasDelivery5Food());
    }

    public boolean isVoucherCardSearchByPhone() {
        return CommonUtils.dbOptionValues.isSearchVoucherCardByPhone();
    }

    public boolean isVoucherCardIssueAllowed() {
        // Only outside VIETNAM, and only with the ISSUE_VOUCHER_CARD feature and an enterprise or
        // pro license from LicenseChecker.
        final boolean isVN = PermissionManager.getNational() == NationalLocale.VIETNAM;
        return !isVN && isFeatureEnabled(SystemFeatureFlag.ISSUE_VOUCHER_CARD) && LicenseChecker.isEnterpriseOrProPackage();
    }

    public boolean isLiveMode() {
        return !AppController.isInitialized;
    }

    public boolean isNotInitialized() {
        return !AppController.isInitialized;
    }

    public boolean isNonVietnamNotDemo() {
        return PermissionManager.getNational() != NationalLocale.VIETNAM && !AppController.isInitialized;
    }

    public boolean isWeighingBalanceStaffAvailable() {
        return CommonUtils.dbOptionValues.isHasWeightingBalanceStaff();
    }

    public boolean isNumberOfPeopleRequired() {
        return CommonUtils.dbOptionValues.isRequiredNumberOfPeopleWhenCreateOrder();
    }

    /**
     * Off in VIETNAM and in AppConfig.debugMode, whatever the option says.
     */
    public boolean isWaitingNoTsUsed() {
        return (CommonUtils.dbOptionValues.isUseWaitingNoTS()) && !AppConfig.debugMode && PermissionManager.getNational() != NationalLocale.VIETNAM;
    }

    public boolean isVietnamRegion() {
        return PermissionManager.getNational() == NationalLocale.VIETNAM;
    }

    public boolean isAhmConnected() {
        return (CommonUtils.dbOptionValues.isConnectAHM());
    }

    public boolean isOnAppManagerConfirm() {
        // Manager confirmation in the app is a VIETNAM-only option.
        return PermissionManager.getNational() == NationalLocale.VIETNAM && (CommonUtils.dbOptionValues.isConfirmOnAppManager());
    }

    public boolean isCostChangeByTimeConfirm() {
        return (CommonUtils.dbOptionValues.isConfirmWhenChangeCostByTime()) && !CommonUtils.isAdminUser();
    }

    public boolean isOrderOnlineUsed() {
        return (CommonUtils.dbOptionValues.isUseOrderOnline());
    }

    public boolean isSelfBookingDisabled() {
        CommonUtils.dbOptionValues.isUseSelfBooking();
        return false;
    }

    public boolean isMemberShipEnabled() {
        return CommonUtils.dbOptionValues.isUseMemberShip5Food();
    }

    public boolean isVietinBankUsed() {
        return (CommonUtils.dbOptionValues.isUseVietinBank());
    }

    public boolean isMoMoUsed() {
        return CommonUtils.dbOptionValues.isUseMoMo();
    }

    public boolean isAutoWaitingNoGenerated() {
        return CommonUtils.dbOptionValues.isAutoGenerateWaitingNo();
    }

    public boolean isAlwaysEnabled() {
        return true;
    }

    public boolean isBirthdayPromotionConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminAcceptBirthDayPromotion() && !CommonUtils.hasAdminRole();
    }

    public int getCustomInfoOrderListType() {
        return CommonUtils.dbOptionValues.getCustomInfoOrderList();
    }

    public boolean isSelfOrderUsed() {
        return CommonUtils.dbOptionValues.isUseSelfOrder();
    }

    public boolean isPhilippines() {
        return PermissionManager.getNational() == NationalLocale.PHILIPPINES;
    }

    public boolean isConflictOrderForced() {
        return CommonUtils.dbOptionValues.isForceGetOrderWhenConflict() && AppController.isServerOffline;
    }

    public boolean isUniversal() {
        return true;
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isUnrestricted() {
        return true;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isDiscountOrInviteConfirm() {
        return CommonUtils.dbOptionValues.isConfirmAdminDiscountOrInviteDish() && !CommonUtils.hasAdminRole();
    }

    public boolean isMemberShip5FoodUsed() {
        return CommonUtils.dbOptionValues.isUseMemberShip5Food();
    }

    public boolean isSalePolicyByTimeSlot() {
        // Both time-slot options must be on, and AppConfig.debugMode must be off.
        return (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() && !AppConfig.debugMode);
    }

    public boolean isServiceAmountExcludingPromotion() {
        return CommonUtils.dbOptionValues.isCalcServiceAmountNotPromotion();
    }

    public boolean isAutoLogoutWhenCompleted() {
        // Also requires CommonUtils.getLoginType() to be 0.
        return isFeatureEnabled(SystemFeatureFlag.AUTO_LOGOUT_WHEN_COMPLETED) && CommonUtils.getLoginType() == 0;
    }

    public boolean isQrisUsed() {
        return (CommonUtils.dbOptionValues.isUseQRIS());
    }

    public boolean canServeMultiDishNow() {
        return canServeMultiDish();
    }

    public boolean isNotOrderOrReception() {
        // True only in VIETNAM, with isInitialized false and a current role that is neither ORDER
        // nor RECEPTIONLIST.
        return PermissionManager.getNational() == NationalLocale.VIETNAM
                && AppController.currentRole != UserRole2.ORDER
                && AppController.currentRole != UserRole2.RECEPTIONLIST
                && !AppController.isInitialized;
    }

    public boolean isThaiLandRestricted() {
        // Limited to THAI_LAND, for admin users or the ORDER_PAYMENT current role.
        return PermissionManager.getNational() == NationalLocale.THAI_LAND && (CommonUtils.hasAdminRole() || AppController.currentRole == UserRole2.ORDER_PAYMENT);
    }

    public boolean isGermany() {
        return PermissionManager.getNational() == NationalLocale.GERMANY;
    }

    public boolean isPrintKitchenBarCheck() {
        return (CommonUtils.dbOptionValues.isPrintKitchenBarCheckOrder());
    }

    public boolean isReprintHistorySynced() {
        // && binds tighter than ||, so this is the option OR (VIETNAM AND isServerOffline). For
        // example, the option off in VIETNAM with isServerOffline set gives true.
        return CommonUtils.dbOptionValues.isSyncReprintHistory() || PermissionManager.getNational() == NationalLocale.VIETNAM && AppController.isServerOffline;
    }

    public boolean isFreeItemFromOrder() {
        return CommonUtils.dbOptionValues.isFreeItemFromOrder();
    }

    public boolean isManageBySaleChannel() {
        return CommonUtils.dbOptionValues.isManageBySaleChannel();
    }

    // Other names under which the callers ask for the checks above (one check, several names).

    public static NationalLocale getNationalLocale() {
        return PermissionManager.getNational();
    }

    public static NationalLocale getLocale() {
        return PermissionManager.getNational();
    }

    public boolean hasFeature(final SystemFeatureFlag systemFeatureFlag) {
        return isFeatureEnabled(systemFeatureFlag);
    }

    public void clearData() {
        reset();
    }

    public boolean isAdmin() {
        return hasAdminRole();
    }

    public boolean isOwner() {
        return hasAdminRole();
    }

    public boolean isPhilippinesMarket() {
        return isPhilippines();
    }

    public boolean isUsePhilippinesFeature() {
        return isPhilippines();
    }

    public boolean isUseItemTaxRate() {
        return isInventoryTaxEnabled();
    }

    public boolean isApplyTaxInventory() {
        return isInventoryTaxEnabled();
    }

    public boolean canViewTaxByItem() {
        return isInventoryTaxEnabled();
    }

    public boolean isApplyCompanyVATRate() {
        // The negation of isVatRateManaged: true when the store is not managing several VAT rates.
        return !isVatRateManaged();
    }

    public boolean isServiceAmountTaxable() {
        return isTaxForServiceCalculated();
    }

    public boolean isUseFiveFood() {
        return isDelivery5FoodEnabled();
    }

    public boolean isUse5FoodDelivery() {
        return isDelivery5FoodEnabled();
    }

    public boolean isUse5Food() {
        return isPublish5FoodEnabled();
    }

    public boolean isPoint5FoodEnabled() {
        return isMemberShip5FoodUsed();
    }

    public boolean isUseOrderOnline() {
        return isOrderOnlineUsed();
    }

    public boolean isUseOrderOnlineWeb() {
        return isOrderOnlineUsed();
    }

    public boolean isOrderOnlineOnly() {
        return isOnlyOrderOnline();
    }

    public boolean isOnlyUseOrderOnline() {
        return isOnlyOrderOnline();
    }

    public boolean isDeliveryOnly() {
        return isOnlyOrderOnline();
    }

    public boolean isOnlineOrderMode() {
        return isOnlyOrderOnline();
    }

    public boolean isGroupCardPayment() {
        return CommonUtils.dbOptionValues.isUsedPaymentTypeByCard();
    }

    public boolean isUseEInvoice() {
        return isMachinePublishingVietnam();
    }

    public boolean isUseVATInvoice() {
        return CommonUtils.dbOptionValues.isExportVATBill();
    }

    public boolean isUseEmbeddedInvoiceData() {
        return isCreateInvoiceOnEdit();
    }

    public boolean isUseWaitingNumber() {
        return CommonUtils.dbOptionValues.isUseWaitingNoTS();
    }

    public boolean isWaitingNumberEnabled() {
        return isWaitingNoTsUsed();
    }

    public boolean isShowWaitingNumber() {
        return isWaitingNoTsUsed();
    }

    public boolean isShowPreTaxAmount() {
        return isInventoryUnitPriceAfterTax();
    }

    public boolean isUnitPriceIncludedVAT() {
        return isInventoryUnitPriceAfterTax();
    }

    public boolean isDisplayTaxOnInventoryItemPrice() {
        return isInventoryUnitPriceAfterTax();
    }

    public boolean isTaxAfter() {
        // The negation of isTaxBeforePromotion.
        return !isTaxBeforePromotion();
    }

    public boolean isCalcTaxBeforePromotion() {
        return isTaxBeforePromotion();
    }

    public boolean isUseMembershipPoint() {
        return isMemberShipEnabled();
    }

    public boolean isMembershipEnabled() {
        return isMemberShipEnabled();
    }

    public boolean hasMembershipFeature() {
        return isMemberShipEnabled();
    }

    public boolean isAllowRegisterMembership() {
        return isMemberShipAllowed();
    }

    public boolean isCouponEnabled() {
        return CommonUtils.dbOptionValues.isPublishCoupon();
    }

    public boolean isCouponAllowed() {
        return CommonUtils.dbOptionValues.isPublishCoupon();
    }

    public boolean hasCouponPermission() {
        // Needs the coupon option and the outcome of canAddPromotion, so a user limited to order
        // roles may also depend on isAllowAddPromotion.
        return CommonUtils.dbOptionValues.isPublishCoupon() && canAddPromotion();
    }

    public boolean isPromotionEnabled() {
        return canAddPromotion();
    }

    public boolean canApplyPromotion() {
        return canAddPromotion();
    }

    public boolean hasPromotionPermission() {
        return canAddPromotion();
    }

    public boolean isVoucherCardEnabled() {
        return isVoucherCardIssueAllowed();
    }

    public boolean showListSaleCodeForCaution() {
        return isVoucherCardSearchByPhone();
    }

    public boolean isNotifyNetworkStateRequired() {
        return AppController.isServerOffline;
    }

    public boolean isMultiDish() {
        return isMultiServeDishAllowed();
    }

    public boolean isMultiDishForBooking() {
        return isMultiServeDishAllowed();
    }

    public boolean isMultiServeByDishUnit() {
        return canServeMultiDish();
    }

    /** Local server mode: data is written to this device, the cashier PC takes it from there. */
    public boolean isInsertLocal() {
        return AppController.isServerOffline;
    }

    public boolean isRemoteMode() {
        return AppController.isServerOffline;
    }

    public boolean isUsingCashierPC() {
        return AppController.isServerOffline;
    }

    public boolean isSendViaCashierPc() {
        return AppController.isServerOffline;
    }

    public boolean isMergeOrderViaServer() {
        return !AppController.isServerOffline;
    }

    public boolean isOfflineMode() {
        return AppController.isServerOffline;
    }

    public boolean isOnlineMode() {
        return !AppController.isServerOffline;
    }

    public boolean isGetLatestOrderFromServer() {
        return isConflictOrderForced();
    }

    public boolean isLoadOrderFromServer() {
        return isConflictOrderForced();
    }

    public boolean isUseSaas() {
        return !AppController.isServerOffline;
    }

    public boolean isSaveOrderByService() {
        return !AppController.isServerOffline;
    }

    public boolean isUseSaveOrderDataBusiness() {
        return !AppController.isServerOffline;
    }

    public boolean isNotDemoMode() {
        return isLiveMode();
    }

    public boolean isLimitedFeatureMode() {
        return isRevenueHiddenForOrderStaff();
    }

    /**
     * Despite the name, this returns a boolean: whether the locale is VIETNAM.
     */
    public boolean getMyNational2Placeholder() {
        return isVietnamNational();
    }

    public boolean isCustomerAgeCheckEnabled() {
        return isGermany();
    }

    public boolean isZeroRatedSaleEnabled() {
        return isPhilippines();
    }

    public boolean isShowPosTaxRd() {
        return isThaiLandRestricted();
    }

    public boolean isTaxDeviceCheckRequired() {
        return isEInvoiceCountry();
    }

    public boolean isRequestManagerConfirm() {
        return isOnAppManagerConfirm();
    }

    public boolean isUseRequestManagerConfirm() {
        return isOnAppManagerConfirm();
    }

    public boolean isConfirmAdminWhenSplitOrder() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenSplitOrder();
    }

    public boolean isRequireConfirmSplitOrder() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenSplitOrder();
    }

    public boolean isConfirmSplitOrder() {
        return isSplitOrderConfirm();
    }

    public boolean isSplitOrderLocked() {
        return isSplitOrderConfirm();
    }

    public boolean hasSplitOrderPermission() {
        return hasAdminRole();
    }

    public boolean isConfirmAdminWhenMergeOrder() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenCombineOrder();
    }

    public boolean isConfirmWhenMergeOrder() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenCombineOrder();
    }

    public boolean isConfirmMergeOrder() {
        return isCombineOrderConfirm();
    }

    public boolean isConfirmAdminWhenMoveTable() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenChangeTable();
    }

    public boolean isConfirmMoveTable() {
        return isChangeTableConfirm();
    }

    public boolean isConfirmTableChange() {
        return CommonUtils.dbOptionValues.isConfirmAdminWhenChangeTable();
    }

    public boolean isSkipTableChangeConfirm() {
        // True for admin users per CommonUtils.isAdminUser, regardless of the table-change option.
        return CommonUtils.isAdminUser();
    }

    public boolean isConfirmOrderTypeChange() {
        // Confirmation when changing tax, fee or voucher, skipped for admin users.
        return CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !CommonUtils.isAdminUser();
    }

    public boolean isManagerConfirmCancel() {
        return isCancelOrderConfirm();
    }

    public boolean isCancelItemConfirm() {
        return isDecreaseQuantityConfirm();
    }

    public boolean isConfirmRequestPayment() {
        return CommonUtils.dbOptionValues.isConfirmWhenCheckOrder();
    }

    public boolean isConfirmEditDeleteBookingDeposit() {
        return isDepositEditBlocked();
    }

    /** True when editing the order needs a manager's confirmation (its bill printed), as its callers read it. */
    public boolean canEditOrder(String orderId) {
        return isInvoiceEditConfirmRequired(orderId);
    }

    public boolean isDraftBill(String orderId) {
        try {
            return SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderId);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public boolean canEditPrice() {
        return isAdjustPriceAllowed();
    }

    public boolean canEditItemPrice() {
        return isUpdateSalePriceAllowed();
    }

    public boolean hasEditPricePermission() {
        // True when either price path is open: the adjust-price checks or the sale-price update
        // checks.
        return isAdjustPriceAllowed() || isUpdateSalePriceAllowed();
    }

    public boolean isAllowEditOtherItemPrice() {
        return isAdjustPriceAllowed();
    }

    public boolean hasGiveawayDishPermission() {
        // True unless a non-admin faces the discount or invite confirmation.
        return !isDiscountOrInviteConfirm();
    }

    public boolean isAllowGiveawayDish() {
        // The cashier discount option, or an admin role, is enough.
        return CommonUtils.dbOptionValues.isAllowCashierDiscountOrInviteDish() || CommonUtils.hasAdminRole();
    }

    public boolean isGiveAwayRestricted() {
        return !isAllowGiveawayDish();
    }

    public boolean isAllowReturnItem() {
        return isPrintKitchenBarCheck();
    }

    public boolean isAllowSecondDiner() {
        return isSalePolicyByTimeSlot();
    }

    public boolean canChangeTimeSlot() {
        return isSalePolicyByTimeSlot();
    }

    public boolean isLogAuditing() {
        return isPolicyEu();
    }

    public boolean isAuditLogEnabled() {
        return isPolicyEu();
    }

    public boolean isUseOrderChangedHistory() {
        return isReprintHistorySynced();
    }

    public boolean isSaveSendKitchenHistory() {
        return isReprintHistorySynced();
    }

    public boolean isUseKitchenBar() {
        return AppController.isDefaultPocOn;
    }

    public boolean isUsePrintKitchenBar() {
        return AppController.isDefaultPocOn;
    }

    public boolean isKitchenEnabled() {
        return AppController.isDefaultPocOn;
    }

    public boolean isHideSendKitchenBar() {
        return !AppController.isDefaultPocOn;
    }

    public boolean isHideKitchenPrintSetting() {
        return !AppController.isDefaultPocOn;
    }

    public boolean isKitchenPrintConfigured() {
        return isSaveAndPrintMobileAllowed();
    }

    public boolean isPrintKitchenOnMobile() {
        return isMobileOrderSaveAllowed();
    }

    public boolean isAutoPrintKitchen() {
        return CommonUtils.dbOptionValues.isAutoSendKichenWhenCalculateOrder();
    }

    public boolean isAutoPrintKitchenBar() {
        return CommonUtils.dbOptionValues.isAutoSendKitchenBarWhenCalculateOrder();
    }

    public boolean isAutoSendKitchen() {
        return isAutoSendKitchenOnChange();
    }

    public boolean IsAutoSendKitchenOnChange() {
        return isAutoSendKitchenOnChange();
    }

    public boolean isSendKitchenAfterMoveTable() {
        return isAutoSendKitchenOnChange();
    }

    public boolean isShowSendKitchenWhenPayment() {
        return isSendKitchenTimeSet();
    }

    public boolean isPrintKitchenOrderByItem() {
        return isPrintKitchenBarCheck();
    }

    public boolean isPrintOnceItemTimesEnabled() {
        return isSendKitchenTimeSet();
    }

    public boolean isUsePrintCheckItem() {
        return isPrintKitchenBarCheck();
    }

    public boolean hasPrintCheckItemPermission() {
        return isPrintKitchenBarCheck();
    }

    public boolean isShowPrintCheckItemWhenSendKitchen() {
        return isPrintKitchenBarCheck();
    }

    public boolean isPrintOrderEnabled() {
        // Printing is allowed unless the ORDER current role is blocked from reprinting by the
        // store option.
        return !isReprintOrderBlocked();
    }

    public boolean isPrintCancelEnabled() {
        return !isReprintOrderBlocked();
    }

    public boolean isPrintKitchenViaPc() {
        return isPrintInvoiceDirectViaPc();
    }

    public boolean isAllowPrintViaPC() {
        return isPrintInvoiceDirectViaPc();
    }

    public boolean hasPrintViaPCPermission() {
        return isPrintInvoiceDirectViaPc();
    }

    public boolean isAllowPrintInvoiceViaPc() {
        return isPrintInvoiceDirectViaPc();
    }

    public boolean isOnlyPrintViaPC() {
        // Needs printing via PC and no save-and-print on mobile.
        return isPrintInvoiceDirectViaPc() && !isSaveAndPrintMobileAllowed();
    }

    public boolean isPrintOrderViaPcOnly() {
        return isOnlyPrintViaPC();
    }

    public boolean isAllowPrintInvoice() {
        // If printing is not required, it is always allowed. Otherwise the device's
        // "STATE_PRINT_INVOICE" preference decides. For example, with printing required and the
        // preference unset (false), the answer is false.
        return !isPrintInvoiceRequired() || isPrintInvoiceState();
    }

    public boolean isUsePrintWaiting() {
        return CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary();
    }

    public boolean isShowPrintWaiting() {
        return CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary();
    }

    public boolean isHideOrderAmount() {
        return isTotalAmountHidden();
    }

    public boolean isHideTotalAmount() {
        return isTotalAmountHidden();
    }

    public boolean isHideAmount() {
        return isTotalAmountHidden();
    }

    public int getDisplayNameType() {
        return getCustomInfoOrderListType();
    }

    public boolean canViewAllOrders() {
        // True when isCashierRestricted is false, that is an offline German admin, or when
        // CommonUtils.hasAdminRole holds.
        return !isCashierRestricted() || CommonUtils.hasAdminRole();
    }

    public boolean isOpenShiftRequired() {
        return CommonUtils.dbOptionValues.isMustCloseShiftRecord();
    }

    public boolean canOpenShift() {
        // Shifts are needed, and the current role is not ORDER.
        return CommonUtils.dbOptionValues.isMustCloseShiftRecord() && AppController.currentRole != UserRole2.ORDER;
    }

    public boolean hasDeliveryOrderPermission() {
        // Every current role except RECEPTIONLIST.
        return AppController.currentRole != UserRole2.RECEPTIONLIST;
    }

    public boolean isUseAreaService() {
        return CommonUtils.dbOptionValues.isApplySalePolicyByArea();
    }

    public boolean isServiceFeeEnabled() {
        // True if either service-fee mode, amount or rate, passes its national and online-only
        // gate.
        return isAmountServiceAllowed() || isServiceRateEnabled();
    }

    public boolean isServiceFeeForOrderTypeDEV() {
        return isServiceFeeDelivery();
    }

    public boolean isServiceFeeForOrderTypeBH() {
        return isServiceFeeBringHome();
    }

    public boolean isConnectedGrab() {
        return isGrabConnected();
    }

    public boolean isUseGrab() {
        return isGrabConnected();
    }

    public boolean isUseSelfBooking() {
        return CommonUtils.dbOptionValues.isUseSelfBooking();
    }

    public boolean isUseWeighItem() {
        return isWeighingBalanceStaffAvailable();
    }

    public boolean isUseConfirmWeighting() {
        return isWeighingBalanceStaffAvailable();
    }

    public boolean isCheckWeighItemSplit() {
        return isWeighingBalanceStaffAvailable();
    }

    public boolean isCheckRoleManageInventory() {
        return hasManagerRole();
    }

    public boolean isSeparateItemOnAdd() {
        return canServeMultiDish();
    }

    public boolean isLockCustomerTel() {
        return CommonUtils.dbOptionValues.isEnterShippingInformationWhenAddingOrder();
    }

    public boolean isShowCustomButtonFunction() {
        return isNotOrderOrReception();
    }

    public static NationalLocale getCountry() {
        return PermissionManager.getNational();
    }

    public boolean isTaxByInventoryItem() {
        return isInventoryTaxEnabled();
    }

    public boolean isItemTaxEnabled() {
        return isInventoryTaxEnabled();
    }

    public boolean isTaxForServiceEachInventoryItem() {
        return isTaxForServiceEachItem();
    }

    public boolean isApplyTaxForServiceFee() {
        return isTaxForServiceCalculated();
    }

    public boolean isResetVatOnServiceAmount() {
        return isTaxForServiceCalculated();
    }

    public boolean canEditServiceAmount() {
        return isServiceAmountChangeAllowed();
    }

    public boolean isAllowChangeServiceFee() {
        return isServiceAmountChangeAllowed();
    }

    public boolean canEditVatAmount() {
        return isVatChangeAllowed();
    }

    public boolean isAllowChangeVAT() {
        return isVatChangeAllowed();
    }

    public boolean isUseVat() {
        return CommonUtils.dbOptionValues.isHasVATRate();
    }

    public boolean isApplyTaxWhenRequire() {
        return CommonUtils.dbOptionValues.isHasVATRateWhenRequire();
    }

    /** VAT always applies: the rate is on and is not left to the cashier's choice. */
    public boolean isRequireVAT() {
        return CommonUtils.dbOptionValues.isHasVATRate() && !CommonUtils.dbOptionValues.isHasVATRateWhenRequire();
    }

    public boolean isVatCheckboxHidden() {
        // Hidden whenever VAT is not left to the cashier's choice, including when VAT is off
        // altogether.
        return !CommonUtils.dbOptionValues.isHasVATRateWhenRequire();
    }

    public boolean isServiceFeeAutoApplied() {
        return isCalcServiceEnabled();
    }

    public boolean isServiceFeeOptional() {
        return isCalcServiceWhenRequired();
    }

    public boolean isCalcServiceForBringHome() {
        return isServiceFeeBringHome();
    }

    public boolean isServiceFeeAppliedForBringHome() {
        return isServiceFeeBringHome();
    }

    public boolean isCalcServiceForDelivery() {
        return isServiceFeeDelivery();
    }

    public boolean isServiceFeeAppliedForDelivery() {
        return isServiceFeeDelivery();
    }

    public boolean canRemoveVoucher() {
        // True unless editing the invoice needs an admin's confirmation.
        return !isEditSaInvoiceConfirm();
    }

    public boolean hasEditInvoicePermission() {
        return isEditSaInvoiceConfirm();
    }

    public boolean isKeepCancelReason() {
        return isEditCancelInvoiceAllowed();
    }

    public boolean isAutoApplyPromotion() {
        return canAddPromotion();
    }

    public boolean isEditInvoiceByInvoiceData() {
        return isCreateInvoiceOnEdit();
    }

    public boolean isTimeSlotDisabled() {
        return !isSalePolicyByTimeSlot();
    }

    public boolean isDeliveryPromotionEnabled() {
        return isDelivery5FoodEnabled();
    }

    public boolean isUseVoucherCard() {
        return isVoucherCardIssueAllowed();
    }

    /** Dishes served from several kitchens / bars (AllowMutilServeDish). */
    public boolean isMultiKitchenBar() {
        return isMultiServeDishAllowed();
    }

    public boolean isPrintOrderMultiKitchen() {
        return isMultiServeDishAllowed();
    }

    public boolean isPrintAllItems() {
        // The negation of isMultiServeDishAllowed.
        return !isMultiServeDishAllowed();
    }

    public boolean canEditOrderAfterDraftBill() {
        return !isEditSaInvoiceConfirm();
    }

    public boolean isCheckEditInvoicedOrder() {
        return isEditSaInvoiceConfirm();
    }

    public boolean isConfirmWhenEditOrder() {
        return isEditSaInvoiceConfirm();
    }

    public boolean isConfirmWhenExchange() {
        return isConfirmTableChange();
    }

    public boolean isAllowExchangeWithoutConfirm() {
        return isSkipTableChangeConfirm();
    }

    public boolean isHideBringHomeOrderType() {
        return isOnlyOrderOnline();
    }

    public boolean isNotUseAtRestaurant() {
        return isOnlyOrderOnline();
    }

    public boolean isDeliveryOrderDefault() {
        return isOnlyOrderOnline();
    }

    public boolean isSendChangedOrderToKitchen() {
        return isAutoSendKitchenOnChange();
    }

    public boolean isDeliveryPartnerForcedByChannel() {
        return isManageBySaleChannel();
    }

    public boolean isCheckPrintSettingBeforeSave() {
        return CommonUtils.isPrintKitchenDirect();
    }

    public boolean isMergeDetailDisabled() {
        return isSeparateItemOnAdd();
    }

    public boolean isServeDishContinue() {
        return canServeMultiDish();
    }

    public boolean hasPrintTemporaryPermission() {
        return isPrintOrderEnabled();
    }

    public boolean isAllowPrintDraftInvoice() {
        return isPrintOrderEnabled();
    }

    public boolean isAllowPrintKitchenBar() {
        return isSaveAndPrintMobileAllowed();
    }

    public boolean isAutoPrintOrderAfterSave() {
        return isAutoPrintKitchen();
    }

    public boolean isHidePromotion() {
        return !canAddPromotion();
    }

    public boolean isVATByOrderType() {
        // True if VAT applies to take-away orders, to delivery orders, or to both.
        return CommonUtils.dbOptionValues.isVATForTakeAway() || CommonUtils.dbOptionValues.isVATForDelivery();
    }

    public boolean isDeliveryVATEnabled() {
        return CommonUtils.dbOptionValues.isVATForDelivery();
    }

    public boolean isWaitingNumberByOrderNo() {
        return isUseWaitingNumber();
    }

    public boolean isWaitingNumberReadOnly() {
        return isAutoWaitingNoGenerated();
    }

    public boolean isWaitingNumberLocked() {
        return isAutoWaitingNoGenerated();
    }

    public boolean isShowItemAddition() {
        return isFeatureEnabled(SystemFeatureFlag.IS_AUTO_SHOW_INVENTORY_ITEM_ADDITION);
    }

    public boolean isServiceMode() {
        return isUsingCashierPC();
    }

    public boolean isSaveCardInformation() {
        return isCardRecognitionAllowed();
    }

    public boolean isCardNumberInputEnabled() {
        return isCardRecognitionAllowed();
    }

    public boolean isCreateNewInvoiceWhenEdit() {
        return isFeatureEnabled(SystemFeatureFlag.CREATE_SA_INVOICE_WHEN_EDIT);
    }

    public boolean isValidatePaymentMethod() {
        return isFeatureEnabled(SystemFeatureFlag.ACCEPT_ONLY_ONE_PAYMENT_TYPE);
    }

    public boolean isPaymentRestricted() {
        return isValidatePaymentMethod();
    }

    public boolean isVoucherFullPaymentRequired() {
        return isValidatePaymentMethod();
    }

    public boolean isDeliveryCouponEnabled() {
        return isCouponEnabled();
    }

    public boolean isHideCouponButton() {
        return !isCouponEnabled();
    }

    public boolean hasLoginPermission() {
        return CommonUtils.isLoggedIn();
    }

    public boolean hasPermissionCancelOrder() {
        return !isCancelOrderConfirm();
    }

    public boolean hasFullPermission() {
        return hasAdminRole();
    }

    public boolean hasLimitedPermission() {
        return hasDeliveryOrderPermission();
    }

    public boolean hasBringHomePermission() {
        return hasDeliveryOrderPermission();
    }

    public boolean isApplyServiceCharge() {
        return isServiceRateEnabled();
    }

    public boolean isServiceByRate() {
        return isServiceRateEnabled();
    }

    public boolean isServiceByAmount() {
        return isAmountServiceAllowed();
    }

    public boolean isServiceRateEditable() {
        return isServiceAmountChangeAllowed();
    }

    public boolean isServiceAmountFirst() {
        return isTaxForServiceCalculated();
    }

    public boolean isPromotionItemMode() {
        return isTaxBeforePromotion();
    }

    public boolean isInvoiceOptionEnabled() {
        return isUseVATInvoice();
    }

    public boolean isAutoCheckEInvoice() {
        return isDefaultEinvoiceMachine();
    }

    public boolean isUseMultipleTaxRates() {
        return isVatRateManaged();
    }

    public boolean isVatAlwaysApplied() {
        return isRequireVAT();
    }

    /**
     * After save-and-add the order type goes back to the first entry, dine-in. With online orders
     * only there is no dine-in entry, so the chosen type is kept.
     */
    public boolean isKeepOrderTypeAfterSave() {
        return isOnlyOrderOnline();
    }

    /** The service settings (tax on service, service tax rate) that the callers read. */
    public static PermissionManager getSetting() {
        return PermissionManager.getInstance();
    }

    /**
     * Built when the database gives no National or throws. The Vietnamese values match the VIETNAM
     * fallback in getNational.
     */
    private static National createDefaultNational() {
        final National defaultNational = new National();
        defaultNational.setLanguage("vi-VN");
        defaultNational.setNationalName("VietNam");
        defaultNational.setLocationID("vn");
        return defaultNational;
    }

    /**
     * Compares flags by value, ignoring case. A missing map or missing locale key gives false, and
     * checkFeatureEnabled then falls through to the database.
     */
    private static boolean containsFeatureCached(final NationalLocale nationalLocale, final SystemFeatureFlag systemFeatureFlag) {
        if (PermissionManager.featuresByNational != null && PermissionManager.featuresByNational.containsKey(nationalLocale)) {
            for (SystemFeatureFlag dbSystemFeature : PermissionManager.featuresByNational.get(nationalLocale)) {
                if (dbSystemFeature.getValue().equalsIgnoreCase(systemFeatureFlag.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the mappings collected by one initRoleInSubSystem chain. The call comes from a request
     * callback, or directly if starting the first request fails.
     */
    public interface IActionInitRoleInSubSystemListener {
        void onDone(ArrayList<PermissionOfRoleInSubSystemMaping> permissionOfRoleInSubSystemMapings);
    }
}
