/*
 * Keeps label printer settings per kitchen in cached preferences as a JSON list, and sends label
 * print jobs to one queue per printer address. getPrintLabelList is the hub: it rebuilds the list
 * from the current kitchens, merges in the stored entries and writes the result back. So
 * findPrintLabelByKitchen, isAnyPrinterIpConfigured and updatePrintLabelData all rewrite storage
 * as a side effect. A separate stored TextHolder holds the print area setting, whose text defaults
 * to the first area service ID, and a boolean flag turns label printing on. The singleton instance
 * holds only the print queues; every other member is static and reads preferences on each call.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.AreaService;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;

import printlabel.LabelJob;
import printlabel.TextHolder;

public class PrintLabelManager {
    /**
     * Created by getInstance on the first call and reused afterwards, so the businesses map and
     * its queued jobs outlive single printLabel calls.
     */
    private static PrintLabelManager instance;
    /**
     * Keyed by the printer's ipMac, so jobs for one address share one PrintLabelBusiness even when
     * several kitchens point at the same printer.
     */
    private final HashMap<String, PrintLabelBusiness> businesses = new HashMap<>();

    private PrintLabelManager() {
    }

    public static PrintLabelManager getInstance() {
        if (instance == null) {
            instance = new PrintLabelManager();
        }

        return instance;
    }

    /**
     * Returns one entry per eligible kitchen, in the sorted kitchen order, with saved settings
     * carried over by kitchen ID. Example: saved [A with an ip set, C] and kitchens [A, B] give
     * [saved A with A's current name, default B]. C is dropped because no kitchen matches it, and
     * this result replaces the stored list.
     */
    public static List<PrintLabelData> getPrintLabelList() {
        Type type = (new TypeToken<List<PrintLabelData>>() {
        }).getType();
        // With no saved key, the "[]" default parses to an empty list, so only defaults are used
        // below; a null parse result is also tolerated.
        List<PrintLabelData> printLabelDataList = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getString("KEY_LIST_LABEL_PRINTER", "[]"), type);
        List<PrintLabelData> labelDataListFromKitchen = loadLabelDataFromKitchens();
        // With no eligible kitchens, an empty list comes back and nothing is saved, so the stored
        // list is left as it was.
        if (labelDataListFromKitchen.isEmpty()) {
            return new ArrayList();
        } else {
            if (printLabelDataList != null && !printLabelDataList.isEmpty()) {
                for(int i = 0; i < labelDataListFromKitchen.size(); ++i) {
                    PrintLabelData printLabelData = labelDataListFromKitchen.get(i);
                    Iterator iterator = printLabelDataList.iterator();

                    while(iterator.hasNext()) {
                        PrintLabelData printLabelDataTemp = (PrintLabelData)iterator.next();
                        // Only the first saved entry with a matching kitchen ID is used. That
                        // saved object replaces the default, so its printer settings survive while
                        // its name is refreshed from the kitchen.
                        if (TextUtils.equals(printLabelDataTemp.getKitchenID(), printLabelData.getKitchenID())) {
                            printLabelDataTemp.setKitchenName(printLabelData.getKitchenName());
                            labelDataListFromKitchen.set(i, printLabelDataTemp);
                            break;
                        }
                    }
                }
            }

            // Saving here removes entries for kitchens that are gone or filtered out, and adds
            // defaults for new ones.
            saveLabelDataList(labelDataListFromKitchen);
            return labelDataListFromKitchen;
        }
    }


    /**
     * Returns the entry whose kitchen ID equals kitchenId, or null. When the account can serve
     * multi dish, the kitchen must also be among the print area's kitchens, otherwise the result
     * is null. If that area check throws, the exception is logged and the lookup goes on as if the
     * check had passed.
     */
    @Nullable
    public static PrintLabelData findPrintLabelByKitchen(String kitchenId) {
        PrintLabelData printLabelData;
        if (PermissionManager.getInstance().canServeMultiDish()) {
            boolean isExist = false;

            try {
                String areaId = KitchenPrintHelper.getPrintKitchenAreaId();
                List<Kitchen> kitchens = KitchenPrintHelper.getKitchensByAreaId(areaId);

                for (Kitchen kitchen : kitchens) {
                    if (TextUtils.equals(kitchen.getKitchenID(), kitchenId)) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    return null;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        List<PrintLabelData> printLabelDataList = getPrintLabelList();
        Iterator iterator = printLabelDataList.iterator();

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            printLabelData = (PrintLabelData) iterator.next();
        } while (!TextUtils.equals(printLabelData.getKitchenID(), kitchenId));

        return printLabelData;
    }


    /**
     * Default entry for a kitchen: AT_RESTAURANT, BRING_HOME and DELIVERY are added to the
     * order-type list of a new PrintLabelInfo, and no printer address is set here.
     */
    @NotNull
    private static PrintLabelData createDefaultLabelData(Kitchen kitchen) {
        PrintLabelInfo printLabelInfo = new PrintLabelInfo();
        List<OrderType> orderTypes = printLabelInfo.getOrderTypes();
        orderTypes.add(OrderType.AT_RESTAURANT);
        orderTypes.add(OrderType.BRING_HOME);
        orderTypes.add(OrderType.DELIVERY);
        PrintLabelData printLabelData = new PrintLabelData();
        printLabelData.setKitchenID(kitchen.getKitchenID());
        printLabelData.setKitchenName(kitchen.getKitchenName());
        printLabelData.setPrintInfo(printLabelInfo);
        return printLabelData;
    }


    /**
     * Reads the stored print area setting. When none is stored, it builds a holder whose text is
     * the first area service ID (left unset if there are none) and saves it for later calls. On an
     * exception the error is logged and the holder assigned so far is returned, which is never
     * null.
     */
    public static TextHolder getPrintLabelSetting() {
        TextHolder printLabelData = new TextHolder();

        try {
            CachedPreferences.getInstance().getStringOrNull("KEY_PRINT_LABEL_DATA_SETTING");
            String printLabelDataSetting = CachedPreferences.getInstance().getStringOrNull("KEY_PRINT_LABEL_DATA_SETTING");
            printLabelData = GsonHelper.getDefaultGson().fromJson(printLabelDataSetting, TextHolder.class);
            if (printLabelData == null) {
                printLabelData = new TextHolder();
                List<AreaService> areaServices = KitchenPrintHelper.getAreaServicesWithAllBranch();
                if (!areaServices.isEmpty())
                    printLabelData.setText(areaServices.get(0).getAreaServiceID());
                saveLabelSetting(printLabelData);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


        return printLabelData;
    }


    /**
     * Makes a default entry for each kitchen whose device value is 0, after sorting the kitchens
     * by name. A user with the WEIGHTING_STAFF role only gets kitchens of type KITCHEN or ALL. A
     * null or empty kitchen list, or any exception, gives an empty list.
     */
    private static List<PrintLabelData> loadLabelDataFromKitchens() {
        try {
            List<Kitchen> kitchenResults = SQLiteInventoryItemBL.getInstance().getAllKitchen();
            if (kitchenResults != null && !kitchenResults.isEmpty()) {
                sortKitchensByName(kitchenResults);
                List<PrintLabelData> result = new ArrayList();
                Iterator<Kitchen> iterator = kitchenResults.iterator();

                while (iterator.hasNext()) {
                    Kitchen kitchen = iterator.next();
                    if (kitchen.getKitchenDevice() == 0) {
                        boolean isAllow = true;
                        if (AppController.currentRole == UserRole2.WEIGHTING_STAFF && kitchen.getKitchenType() != KitchenType.KITCHEN.getValue() && kitchen.getKitchenType() != KitchenType.ALL.getValue()) {
                            isAllow = false;
                        }


                        if (isAllow) {
                            PrintLabelData printLabelData = createDefaultLabelData(kitchen);
                            result.add(printLabelData);
                        }
                    }
                }

                return result;
            } else {
                return new ArrayList();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new ArrayList();
        }
    }

    /**
     * True only when label printing is switched on and at least one entry has a non-blank ipMac;
     * it stops at the first such entry. It also rewrites the stored list through
     * getPrintLabelList.
     */
    public static boolean isAnyPrinterIpConfigured() {
        boolean isSelected = isPrintLabelSelected();
        if (!isSelected) {
            return false;
        } else {
            List<PrintLabelData> printLabelDataList = getPrintLabelList();
            if (CommonUtils.isListEmpty(printLabelDataList)) {
                return false;
            } else {
                Iterator iterator = printLabelDataList.iterator();

                String ipMac;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        PrintLabelData printLabelData = (PrintLabelData) iterator.next();
                        ipMac = printLabelData.getPrintInfo().getIpMac();
                    } while (CommonUtils.isNullOrBlank(ipMac));
                } while (CommonUtils.isNullOrBlank(ipMac));

                return true;
            }
        }
    }

    /**
     * Replaces the first entry with the same kitchen ID in the freshly merged list, then saves. If
     * no entry matches, the merged list is saved without the given data.
     */
    public static void updatePrintLabelData(PrintLabelData printLabelData) {
        List<PrintLabelData> printLabelDataList = getPrintLabelList();

        for (int i = 0; i < printLabelDataList.size(); ++i) {
            PrintLabelData printLabelDataTemp = printLabelDataList.get(i);
            if (TextUtils.equals(printLabelData.getKitchenID(), printLabelDataTemp.getKitchenID())) {
                printLabelDataList.set(i, printLabelData);
                break;
            }
        }

        saveLabelDataList(printLabelDataList);
    }

    /**
     * Sorts in place using the collation of the app's language code. If building the collator or
     * sorting throws, the error is logged and the list keeps its current order.
     */
    private static void sortKitchensByName(List<Kitchen> kitchenResults) {
        try {
            Locale locale = new Locale(LanguageManager.getInstance().getLanguageCode());
            final Collator collator = Collator.getInstance(locale);
            Collections.sort(kitchenResults, new Comparator<Kitchen>() {
                @Override
                public int compare(Kitchen o1, Kitchen o2) {
                    try {
                        // Kitchens without a name are placed after named ones.
                        if (o1.getKitchenName() != null && o2.getKitchenName() != null) {
                            // Names are lower-cased before comparing, so upper and lower case do
                            // not change the order.
                            return collator.compare(o1.getKitchenName().toLowerCase(), o2.getKitchenName().toLowerCase());
                        }
                        if (o1.getKitchenName() == null) {
                            return o2.getKitchenName() == null ? 0 : 1;
                        }
                        return -1;
                    } catch (Exception ex) {
                        // A comparison that throws is logged and then treated as o1 coming first.
                        CommonUtils.logException(ex);
                    }
                    return -1;
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Enqueues the job only when the order's type is one of the label's order types, the label has
     * a printer address and it is not marked to skip; otherwise nothing happens and the callback
     * is not called here. The first job for an address creates the PrintLabelBusiness from that
     * job's info, and later jobs for that address reuse it.
     */
    public void printLabel(@NonNull LabelJob labelData, PrintLabelBusiness.IPrintLabelCallBack iPrintLabelCallBack) {
        try {
            if (labelData.getInfo().hasOrderType(labelData.getOrder().getEOrderType())) {
                if (!TextUtils.isEmpty(labelData.getInfo().getIpMac()) && !labelData.getInfo().isSkipPrint()) {
                    PrintLabelBusiness printLabelBusiness = this.businesses.get(labelData.getInfo().getIpMac());
                    if (printLabelBusiness == null) {
                        printLabelBusiness = new PrintLabelBusiness(labelData.getInfo());
                        this.businesses.put(labelData.getInfo().getIpMac(), printLabelBusiness);
                    }

                    printLabelBusiness.enqueue(new PrintLabelBusiness.PrintJob(labelData, iPrintLabelCallBack));
                }

            }
        } catch (Exception e) {
            // Any failure, such as a null info or order on the job, is only logged.
            CommonUtils.logException(e);
        }
    }

    /**
     * False until setPrintLabelSelected stores a value.
     */
    public static boolean isPrintLabelSelected() {
        return CachedPreferences.getInstance().getBoolean("KEY_SELECT_PRINT_LABEL", false);
    }

    /**
     * Overwrites the whole stored list under the key that getPrintLabelList reads.
     */
    public static void saveLabelDataList(List<PrintLabelData> printLabelDataList) {
        CachedPreferences.getInstance().putString("KEY_LIST_LABEL_PRINTER", GsonHelper.getDefaultGson().toJson(printLabelDataList));
    }


    public static void saveLabelSetting(TextHolder printLabelSettingData) {
        CachedPreferences.getInstance().putString("KEY_PRINT_LABEL_DATA_SETTING", GsonHelper.getDefaultGson().toJson(printLabelSettingData));
    }


    public static void setPrintLabelSelected(boolean isSelected) {
        CachedPreferences.getInstance().putBoolean("KEY_SELECT_PRINT_LABEL", isSelected);
    }

    /**
     * Same as printLabel with a null callback.
     */
    public void printLabel(@NonNull LabelJob labelData) {
        this.printLabel(labelData, (PrintLabelBusiness.IPrintLabelCallBack) null);
    }
}
