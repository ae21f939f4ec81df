/*
 * Holds the stored procedure names as string constants, so callers pass a fixed name instead of
 * typing the string at each call. Each value is "dbo.Proc_" followed by the constant's name; for
 * example, SelectAllTax maps to "dbo.Proc_SelectAllTax". The class has only static final fields
 * and no state, so any thread can read it.
 */
package vn.com.cyretro.qlnh.database.store;

/**
 * Names of the stored procedures (assets/proc/NAME.proc) that the SQLite stores run by constant.
 */
public final class StoreConfig {

    /**
     * The private constructor keeps the class from being instantiated; it serves only as a
     * namespace for the constants.
     */
    private StoreConfig() {
    }

    /**
     * Callers refer to these constants rather than to the strings, so a value changed here changes
     * the procedure that every such caller runs.
     */
    public static final String CheckFeatureApplyByCodeAndLang = "dbo.Proc_CheckFeatureApplyByCodeAndLang";
    public static final String CheckOrderOrBookingIsPrinted = "dbo.Proc_CheckOrderOrBookingIsPrinted";
    public static final String GetAllChildBetweenTwoOrderHistory = "dbo.Proc_GetAllChildBetweenTwoOrderHistory";
    public static final String GetAllChildOrderHistoryByOrderHistoryID = "dbo.Proc_GetAllChildOrderHistoryByOrderHistoryID";
    public static final String GetAllSAInvoiceByByShiftRecordForPhone = "dbo.Proc_GetAllSAInvoiceByByShiftRecordForPhone";
    public static final String GetAllSAInvoiceByByStartTimeForPhone = "dbo.Proc_GetAllSAInvoiceByByStartTimeForPhone";
    public static final String GetInventoryItemListByItemID = "dbo.Proc_GetInventoryItemListByItemID";
    public static final String GetListKitchenByItemID = "dbo.Proc_GetListKitchenByItemID";
    public static final String GetListPrintOptionByListKey = "dbo.Proc_GetListPrintOptionByListKey";
    public static final String GetMyNational = "dbo.Proc_GetMyNational";
    public static final String GetOrderHistoryByOrderHistoryID = "dbo.Proc_GetOrderHistoryByOrderHistoryID";
    public static final String GetOrderHistoryParentIsExchangeItemOrMergeOrder = "dbo.Proc_GetOrderHistoryParentIsExchangeItemOrMergeOrder";
    public static final String GetPrintDataCacheByObjectID = "dbo.Proc_GetPrintDataCacheByObjectID";
    public static final String GetPrintOptionByKitchenBarAndType = "dbo.Proc_GetPrintOptionByKitchenBarAndType";
    public static final String GetTaxRateByItemIDList = "dbo.Proc_GetTaxRateByItemIDList";
    public static final String GetTwoOrderHistoryByRefIDForNotPrint = "dbo.Proc_GetTwoOrderHistoryByRefIDForNotPrint";
    public static final String GetTwoOrderHistoryByRefIDForPrinted = "dbo.Proc_GetTwoOrderHistoryByRefIDForPrinted";
    /**
     * This constant's name already starts with "Proc_", so its value is "dbo." followed by the
     * name, while the others get "dbo.Proc_" put in front of it.
     */
    public static final String Proc_GetOrderHistoryIsExchangeItemOrMergeOrder = "dbo.Proc_GetOrderHistoryIsExchangeItemOrMergeOrder";
    public static final String SelectAllTax = "dbo.Proc_SelectAllTax";
    public static final String SelectBookingIdOfOrder = "dbo.Proc_SelectBookingIdOfOrder";
    public static final String TimerToDeleteOrderHistory = "dbo.Proc_TimerToDeleteOrderHistory";
    public static final String UpdateBookingDetailAfterPrintWhenCancelOrder = "dbo.Proc_UpdateBookingDetailAfterPrintWhenCancelOrder";
    public static final String UpdateIsPrintOfOrderHistoryByRefID = "dbo.Proc_UpdateIsPrintOfOrderHistoryByRefID";
}
