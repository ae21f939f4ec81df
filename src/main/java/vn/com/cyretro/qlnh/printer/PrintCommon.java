/*
 * Decides whether printing may go ahead, using permissions and print configuration cached as Gson
 * JSON in CachedPreferences. It also builds the default bill PrintInfo from that cache plus
 * restaurant details. The static helpers only read state. The instance methods checkPrint and
 * checkPrintOrder return a PrintStatus and, when asked, show non-cancelable ConfirmDialogs whose
 * answers go to the IBeforePrint callback given to the constructor.
 */
package vn.com.cyretro.qlnh.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.sync.entites.Branch;

public class PrintCommon {
    /**
     * Enum trạng thái in hóa đơn
     */
    public enum PrintStatus {
        /**
         * CANCEL_PRINT means a precondition failed or an error was caught; SETTING_PRINT means
         * configuration or network needs attention and a dialog may have been shown; PROCESS_PRINT
         * means printing may go on.
         */
        CANCEL_PRINT,
        SETTING_PRINT,
        PROCESS_PRINT
    }

    /**
     * Null when the no-argument constructor is used; the setting dialogs then close without
     * reporting the choice.
     */
    private IBeforePrint callback;

    /**
     * Receives the user's answer from the printer-setting dialog (onPrintSetting) or the
     * print-via-PC dialog (onPrintOrderSetting); true means the Yes button was pressed.
     */
    public interface IBeforePrint {
        void onPrintSetting(boolean isAcceptSetting);

        void onPrintOrderSetting(boolean isAcceptSetting);
    }

    /**
     * Parses the JSON list stored under cachedKey and returns the PrintInfo of the first entry
     * that is switched on and sent as a bill, ignoring later matches. An empty string, no match or
     * a parse error yields a new PrintInfo, so the result is never null.
     */
    public static PrintInfo loadCachedBillInfo(String cachedKey) {
        PrintInfo printInfo = new PrintInfo();
        try {
            String strPrintList = CachedPreferences.getInstance().getString(cachedKey, "");
            if (!TextUtils.isEmpty(strPrintList)) {
                PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(strPrintList, PrintInfoList.class);
                if (printInfoList != null && printInfoList.getPrintDatas() != null) {
                    for (PrintData printData : printInfoList.getPrintDatas()) {
                        if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint() && printData.getESendType() == SendType.SEND_BILL) {
                            return printData.getPrintInfo();
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return printInfo;
    }

    public static PrintInfo buildDefaultPrintInfo() {
        // Starts from the cached bill settings, so fields not overwritten below, including a
        // cached restaurant name and address, carry over.
        PrintInfo printInfo = PrintCommon.getCachedBillInfo();
        printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
        printInfo.setEPageType(PageType.K80);
        printInfo.setOrderFooter(MyApplication.getAppContext().getString(R.string.printer_setting_text_thankyou));
        printInfo.setDisplayBillNote(true);
        printInfo.setHasPayFooter(true);
        printInfo.setPayFooter(MyApplication.getAppContext().getString(R.string.printer_setting_label_please_check_content));
        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNational() == NationalLocale.GERMANY ?
                LanguageType.LANGUAGE_BY_NATIONAL : LanguageType.LANGUAGE_BY_DEVICE);
        List<Branch> branchList = null;

        // The stored branch list is only a fallback for the name and address; without it resName
        // and resAddress stay empty.
        String cacheListBranch = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
        if (cacheListBranch != null) {
            Type listType = new TypeToken<List<Branch>>() {
            }.getType();
            branchList = GsonHelper.getDefaultGson().fromJson(cacheListBranch, listType);
        }

        String resAddress = "";
        String resName = "";
        // Only the first branch is consulted, and only when the cached info has no restaurant name
        // yet.
        if (branchList != null && !branchList.isEmpty() && TextUtils.isEmpty(printInfo.getResName())) {
            Branch branch = branchList.get(0);
            if (branch != null) {
                resName = !TextUtils.isEmpty(branch.getBranchName()) ? branch.getBranchName() : "";
                // Address and phone are joined by a newline only when both are non-empty; e.g.
                // address "A" with an empty phone gives "A", while "A" and "T" give "A\nT".
                if (TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantAddress()) ||
                        TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantTel())) {
                    resAddress = CommonUtils.dbOptionValues.getRestaurantAddress() + CommonUtils.dbOptionValues.getRestaurantTel();
                } else {
                    resAddress = CommonUtils.dbOptionValues.getRestaurantAddress() + "\n" + CommonUtils.dbOptionValues.getRestaurantTel();
                }
                if (TextUtils.isEmpty(resAddress)) {
                    resAddress = "";
                }
            }
        }


        String restaurantName = CommonUtils.getRestaurantName();
        String restaurantAddress = CommonUtils.getRestaurantAddress();
        // Precedence for the name: the CommonUtils value, then the branch name, otherwise the
        // cached value is kept; the address follows the same order.
        if (!CommonUtils.isNullOrBlank(restaurantName)) {
            printInfo.setResName(restaurantName);
        } else if (!CommonUtils.isNullOrBlank(resName)) {
            printInfo.setResName(resName);
        }
        if (!CommonUtils.isNullOrBlank(restaurantAddress)) {
            printInfo.setResAddress(restaurantAddress);
        } else if (!CommonUtils.isNullOrBlank(resAddress)) {
            printInfo.setResAddress(resAddress);
        }
        return printInfo;
    }

    /**
     * Always overwrites the display language: by national setting for Germany, otherwise by
     * device.
     */
    public static PrintInfo getCachedBillInfo() {
        PrintInfo cachedBillInfo = loadCachedBillInfo("CACHED_LIST_PRINT_DATA_BILL");
        cachedBillInfo.setEPrintDisplayLanguageType(PermissionManager.getNational() == NationalLocale.GERMANY ?
                LanguageType.LANGUAGE_BY_NATIONAL : LanguageType.LANGUAGE_BY_DEVICE);
        return cachedBillInfo;
    }

    /**
     * Performs the same lookup as loadCachedBillInfo for the given key, matching switched-on
     * SEND_BILL entries. The language type is set only on a matched entry; the fallback new
     * PrintInfo keeps its own default.
     */
    public PrintInfo loadPrintInfo(String cachedKeySafe, SendType sendType) {
        PrintInfo printInfo = new PrintInfo();
        try {
            String strPrintList = CachedPreferences.getInstance().getString(cachedKeySafe, "");
            if (!TextUtils.isEmpty(strPrintList)) {
                PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(strPrintList, PrintInfoList.class);
                if (printInfoList != null && printInfoList.getPrintDatas() != null) {
                    for (PrintData printData : printInfoList.getPrintDatas()) {
                        if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint() && printData.getESendType() == SendType.SEND_BILL) {
                            printInfo = printData.getPrintInfo();
                            printInfo.setEPrintDisplayLanguageType(PermissionManager.getNational() == NationalLocale.GERMANY ?
                                    LanguageType.LANGUAGE_BY_NATIONAL : LanguageType.LANGUAGE_BY_DEVICE);
                            return printInfo;
                        }
                    }
                }
            }
            return printInfo;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return printInfo;
    }

    public PrintCommon() {
    }

    public PrintCommon(IBeforePrint callback) {
        this.callback = callback;
    }

    public static PrintOrderDataSettingCache getPrintOrderSetting() {
        // Gson returns null for the empty default string, so a missing setting comes back as null;
        // malformed JSON throws to the caller.
        String strReviewData = CachedPreferences.getInstance().getString("KEY_PRINT_ORDER_DATA_SETTING", "");
        return GsonHelper.getDefaultGson().fromJson(strReviewData, PrintOrderDataSettingCache.class);
    }

    /**
     * True only when the multi-dish permissions and order printing are enabled and the saved mode
     * is this device's printers. If no setting is saved, it falls back to whether a default kitchen exists.
     */
    public static boolean isPrintAvailable() {
        boolean hasPermission = PermissionManager.getInstance().canServeMultiDish() &&
                PermissionManager.getInstance().isMultiServeDishAllowed() &&
                CommonUtils.isSelectPrintOrderEnabled();
        if (hasPermission) {
            PrintOrderDataSettingCache printOrderDataSetting = getPrintOrderSetting();
            if (printOrderDataSetting != null) {
                // A saved setting decides on its own: only direct-printer mode gives true, whether
                // or not a default kitchen exists.
                return printOrderDataSetting.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_DIRECT_PRINTER;
            } else {
                return CommonUtils.hasDefaultKitchen();
            }
        }
        return false;
    }

    /**
     * When both multi-dish permissions hold, the result is isDirectPrinterPrintOrder; if either is
     * missing, it is isSelectPrintOrderEnabled.
     */
    public static boolean isPrintOrderViaPc() {
        if (PermissionManager.getInstance().canServeMultiDish()) {
            if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                if (CommonUtils.isDirectPrinterPrintOrder()) {
                    return true;
                }
            } else {
                if (CommonUtils.isSelectPrintOrderEnabled()) {
                    return true;
                }
            }
        } else {
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * kiểm tra có cho phép in trên phiếu yêu cầu không
     */
    public static boolean isPrinterConfigured() {
        // Requires the same three permission and selection conditions as isPrintAvailable, plus a
        // saved setting that is not configured for printing via PC.
        if (PermissionManager.getInstance().canServeMultiDish() &&
                PermissionManager.getInstance().isMultiServeDishAllowed() &&
                CommonUtils.isSelectPrintOrderEnabled() && !KitchenPrintHelper.isPrintViaPcConfigured(getPrintOrderSetting())) {
            return true;
        }
        return false;
    }

    /**
     * Gives the same result as isPrintOrderViaPc; checkPrintOrder cancels when this is true.
     */
    public static boolean isPrintOrderConfigured() {
        return isPrintOrderViaPc();
    }

    /**
     * isPrintOrder picks the cached order-print list, otherwise the LAN print list. A disabled
     * printer setting, missing data or any caught exception gives false.
     */
    public static boolean needsPrinterConnection(boolean isPrintOrder) {
        try {
            if (!CommonUtils.isPrinterSettingEnabled()) {
                return false;
            }
            if (isPrintOrder) {
                PrintInfoList printData = CommonUtils.getCachedPrintDataBills();
                if (printData == null) return false;

                // Via-PC mode ignores the per-printer entries; true needs all three hub values
                // (getPrinterHubIPPC, getPrinterHubIPIDPC, getPrinterHubPortPC) to be non-empty.
                if (printData.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    return !CommonUtils.isAnyEmpty(printData.getPrinterHubIPPC(),
                            printData.getPrinterHubIPIDPC(), printData.getPrinterHubPortPC());
                } else {
                    // Outside via-PC mode, one switched-on entry with a non-blank getIpMac value
                    // is enough to return true.
                    if (CommonUtils.isListEmpty(printData.getPrintDatas())) return false;
                    for (PrintData item : printData.getPrintDatas()) {
                        PrintInfo printInfo = item.getPrintInfo();
                        if (printInfo != null && printInfo.isOnPrint() &&
                                !CommonUtils.isNullOrBlank(printInfo.getIpMac())) {
                            return true;
                        }
                    }
                    return false;
                }
            } else {
                PrintInforList printData = CommonUtils.getCachedLanPrintDataBills();
                if (printData == null) return false;
                if (printData.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    return !CommonUtils.isAnyEmpty(printData.getPrinterHubIPPC(),
                            printData.getPrinterHubIPIDPC(), printData.getPrinterHubPortPC());
                } else {
                    if (CommonUtils.isListEmpty(printData.getPrintInfoList())) return false;
                    for (PrintInfo item : printData.getPrintInfoList()) {
                        if (item != null && item.isOnPrint() && !CommonUtils.isNullOrBlank(item.getIpMac())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Yes reports onPrintSetting(true) and Cancel reports false; an exception thrown by the
     * callback is logged rather than escaping the click handler.
     */
    private void showPrinterSettingDialog(Context activity, FragmentManager fragmentManager) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                activity.getString(R.string.print_common_message_confrim_setting_printer),
                activity.getResources().getString(R.string.common_btn_yes),
                activity.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int typeButton) {
                try {
                    if (callback != null) {
                        callback.onPrintSetting(true);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int typeButton) {
                try {
                    if (callback != null) {
                        callback.onPrintSetting(false);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setTitleText(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager, null);
    }

    /**
     * Has the same prompt shape as showPrinterSettingDialog but answers through
     * onPrintOrderSetting.
     */
    private void showPrintViaPcDialog(Context activity, FragmentManager fragmentManager) {
        String msg = activity.getString(R.string.print_common_message_confrim_setting_print_via_pc);
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                msg,
                activity.getResources().getString(R.string.common_btn_yes),
                activity.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int typeButton) {
                try {
                    if (callback != null) {
                        callback.onPrintOrderSetting(true);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int typeButton) {
                try {
                    if (callback != null) {
                        callback.onPrintOrderSetting(false);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setTitleText(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Checks whether printing can go on; may show a setting dialog.
     *
     * @param showMessage whether dialogs are shown to the user
     */
    public PrintStatus checkPrint(Activity activity, FragmentManager fragmentManager, boolean showMessage) {
        try {
            // Printing is cancelled outright when the host activity or fragment manager is
            // missing, or when print-order selection is disabled.
            if (activity == null || fragmentManager == null || !CommonUtils.isSelectPrintOrderEnabled())
                return PrintStatus.CANCEL_PRINT;
            boolean isTab = false;
            // If the resource can't be read, the device is treated as a phone, which applies the
            // stricter per-entry address rule below.
            try {
                isTab = activity.getResources().getBoolean(R.bool.isTab);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            String strPrintInfo = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
            PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(strPrintInfo, PrintInfoList.class);
            // An empty or absent cache makes Gson return null, which is reported as SETTING_PRINT.
            if (printInfoList == null || printInfoList.getPrintDatas() == null) {
                if (showMessage) {
                    showPrinterSettingDialog(activity, fragmentManager);
                }
                return PrintStatus.SETTING_PRINT;
            }
            // isGetUsb and itemAddressAllEmpty start true, and the first entry that breaks each
            // one clears it for good. So they end true only if every entry is USB or every entry
            // has an empty address. An empty list leaves isGetUsb true and goes straight to
            // PROCESS_PRINT.
            boolean isGetUsb = true;
            boolean itemAddressAllEmpty = true;
            boolean ischeckAddress = false;
            // An entry whose PrintInfo is null throws here and ends in CANCEL_PRINT through the
            // outer catch.
            for (PrintData data : printInfoList.getPrintDatas()) {
                if (isGetUsb) {
                    isGetUsb = data.getPrintInfo().getEConnectType() == ConnectType.USB;
                }

                // A tablet only records a kitchen entry without an address, while a phone returns
                // SETTING_PRINT at the first one. E.g. a bill printer with an address plus a
                // kitchen printer without one gives SETTING_PRINT on a phone but passes on a
                // tablet, because not all addresses are empty.
                if (isTab) {
                    if (itemAddressAllEmpty) {
                        itemAddressAllEmpty = TextUtils.isEmpty(data.getPrintInfo().getIpMac());
                    }
                    if (TextUtils.isEmpty(data.getPrintInfo().getIpMac()) && data.getESendType() == SendType.SEND_KITCHEN) {
                        ischeckAddress = true;
                    }
                } else {
                    if (TextUtils.isEmpty(data.getPrintInfo().getIpMac()) && data.getESendType() == SendType.SEND_KITCHEN) {
                        if (showMessage) {
                            showPrinterSettingDialog(activity, fragmentManager);
                        }
                        return PrintStatus.SETTING_PRINT;
                    }
                }
            }
            // A tablet returns SETTING_PRINT for missing addresses as a phone does; the dialog
            // shows only with showMessage.
            if (isTab && itemAddressAllEmpty && ischeckAddress) {
                if (showMessage) {
                    showPrinterSettingDialog(activity, fragmentManager);
                }
                return PrintStatus.SETTING_PRINT;
            }

            if (isGetUsb) {// Neu toan may in usb thi bo qua check network
                return PrintStatus.PROCESS_PRINT;
            }
            // Lack of network changes the result only when showMessage is true; with showMessage
            // false the method goes on to PROCESS_PRINT.
            if (!ImagePrintUtils.isNetworkConnected(activity) && showMessage) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                        activity.getString(R.string.print_common_message_confrim_setting_wifi),
                        activity.getString(R.string.common_btn_yes),
                        activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int typeButton) {
                        try {
                            // Opens the system Settings screen; the user's choice does not change
                            // the SETTING_PRINT already returned.
                            Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            activity.startActivity(wifiSettingIntent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int typeButton) {
                    }
                });
                confirmDialog.setCancelable(false);
                confirmDialog.setTitleText(activity.getString(R.string.url_app));
                confirmDialog.show(fragmentManager);
                return PrintStatus.SETTING_PRINT;
            }
        } catch (Exception e) {
            // Any other failure, including a JSON parse error or a missing resource, cancels
            // printing.
            CommonUtils.logException(e);
            e.printStackTrace();
            return PrintStatus.CANCEL_PRINT;
        }

        return PrintStatus.PROCESS_PRINT;
    }

    /**
     * Unlike checkPrint, nothing here is caught, so an exception from the cache or the helpers
     * reaches the caller. CANCEL_PRINT is returned when the host is missing, selection is off or
     * isPrintOrderConfigured is true.
     */
    public PrintStatus checkPrintOrder(Activity activity, FragmentManager fragmentManager, boolean showMessage) {
        if (activity == null || fragmentManager == null || !CommonUtils.isSelectPrintOrderEnabled() ||
                isPrintOrderConfigured())
            return PrintStatus.CANCEL_PRINT;
        // Shows the via-PC setup dialog only when showMessage is true.
        if (!KitchenPrintHelper.isPrintViaPcConfigured(getPrintOrderSetting())) {
            if (showMessage) {
                showPrintViaPcDialog(activity, fragmentManager);
            }
            return PrintStatus.SETTING_PRINT;
        }
        // As in checkPrint, the network check affects the result only with showMessage; otherwise
        // PROCESS_PRINT follows.
        if (!ImagePrintUtils.isNetworkConnected(activity) && showMessage) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                    activity.getString(R.string.print_common_message_confrim_setting_wifi),
                    activity.getString(R.string.common_btn_yes),
                    activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeButton) {
                    try {
                        Intent wifiSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        activity.startActivity(wifiSettingIntent);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int typeButton) {
                }
            });
            confirmDialog.setCancelable(false);
            confirmDialog.setTitleText(activity.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
            return PrintStatus.SETTING_PRINT;
        }
        return PrintStatus.PROCESS_PRINT;
    }
}
