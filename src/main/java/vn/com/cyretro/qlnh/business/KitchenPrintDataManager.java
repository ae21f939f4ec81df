/*
 * Keeps the per-kitchen printer settings, stored as JSON in cached preferences, in step with the
 * kitchens in the local database. loadPrintDataList builds a fresh entry, sorted by name, for each
 * kitchen whose device value is 0. It then merges those entries with the stored list, dropping
 * stored entries for kitchens that no longer qualify and appending new kitchens. Finally it
 * adjusts the built-in AnyPOS printer assignment depending on whether the device is a Rockchip
 * device. savePrintDataList writes a list back under the same preference key that
 * loadPrintDataList reads.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.printer.AnyPosChecker;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;

public class KitchenPrintDataManager {

    /**
     * Returns an empty list when there are no eligible kitchens, even if stored settings exist. On
     * an exception it logs it and returns whatever list it has at that point, which may be the
     * stored list part-way through the merge.
     */
    List<PrintData> loadPrintDataList() {
        List<PrintData> mListPrintData = new ArrayList<>();

        try {

            String srcJson = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
            List<PrintData> kitchenList = createKitchenPrintDataList();

            if (kitchenList == null || kitchenList.isEmpty()) {
                return mListPrintData;
            }

            PrintInfoList printInfoList = GsonHelper.getDefaultGson().fromJson(srcJson, PrintInfoList.class);
            // An empty string, a null parse result or an empty stored list all mean no saved
            // configuration, so the fresh kitchen entries are returned as they are.
            if (TextUtils.isEmpty(srcJson) || printInfoList == null || printInfoList.getPrintDatas() == null || printInfoList.getPrintDatas().isEmpty()) {
                // Chưa có cấu hình máy in được lưu: dùng danh sách bếp
                mListPrintData = kitchenList;
                // On a Rockchip device, fresh entries with no printer address are pointed at the
                // built-in AnyPOS printer.
                if (AnyPosChecker.isRockchipDevice()) {
                    for (PrintData printData : kitchenList) {
                        PrintInfoBase printInfo = printData.getPrintInfo();
                        if (TextUtils.isEmpty(printInfo.getIpMac())) {
                            printInfo.setEConnectType(ConnectType.ANYPOS);
                            printInfo.setIpMac("AnyPOS Printer");
                        }
                    }
                }
                return kitchenList;
            }

            if (printInfoList.getPrintDatas() != null && !printInfoList.getPrintDatas().isEmpty()) {
                mListPrintData = printInfoList.getPrintDatas();
            }


            int search;
            if (mListPrintData != null) {
                // Walks backwards so that removing by index does not shift entries not yet
                // visited. Matching uses kitchen IDs with TextUtils.equals, so two null IDs count
                // as equal.
                for (search = mListPrintData.size() - 1; search >= 0; --search) {
                    PrintData printData = mListPrintData.get(search);
                    boolean isRemoved = true;
                    for (PrintData kitchenItem : kitchenList) {
                        if (TextUtils.equals(printData.getKitchenID(), kitchenItem.getKitchenID())) {
                            isRemoved = false;
                            break;
                        }
                    }

                    // Xóa cấu hình của bếp không còn tồn tại
                    if (isRemoved) {
                        mListPrintData.remove(search);
                    }
                }
            }
            // New kitchens are collected separately and appended after the loop. Stored entries
            // keep their saved order, and new kitchens follow them in name order.
            List<PrintData> addPrintDataList = new ArrayList<>();

            for (PrintData kitchenItem : kitchenList) {
                int search1 = mListPrintData.size() - 1;
                boolean isAdded = true;
                for (; search1 >= 0; --search1) {
                    PrintData printData = mListPrintData.get(search1);
                    if (TextUtils.equals(kitchenItem.getKitchenID(), printData.getKitchenID())) {
                        isAdded = false;
                        break;
                    }
                }
                // Thêm bếp chưa có trong danh sách
                if (isAdded) {
                    addPrintDataList.add(kitchenItem);
                }
            }

            mListPrintData.addAll(addPrintDataList);
            // Trên AnyPos gán máy in AnyPOS cho bếp chưa có máy in, ngược lại bỏ máy in AnyPOS
            if (AnyPosChecker.isRockchipDevice()) {
                for (PrintData printData : mListPrintData) {
                    PrintInfoBase printInfo = printData.getPrintInfo();
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        printInfo.setEConnectType(ConnectType.ANYPOS);
                        printInfo.setIpMac("AnyPOS Printer");
                    }
                }
            } else {
                for (PrintData printData : mListPrintData) {
                    PrintInfoBase printInfo = printData.getPrintInfo();
                    if (TextUtils.equals(printInfo.getIpMac(), "AnyPOS Printer")) {
                        printInfo.setEConnectType(ConnectType.WIFI);
                        printInfo.setIpMac(null);
                    }
                }
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        return mListPrintData;
    }

    /**
     * Returns null, not an empty list, when the database has no kitchens. Kitchens with a non-zero
     * device value are skipped, so the result can still be empty. Each entry gets a new PrintInfo
     * and the SEND_KITCHEN send type.
     */
    private List<PrintData> createKitchenPrintDataList() throws UnsupportedEncodingException {
        List<PrintData> mData = new ArrayList<>();
        List<Kitchen> kitchenList = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        if (kitchenList == null || kitchenList.isEmpty()) {
            return null;
        }

        sortKitchensByName(kitchenList);
        for (int i = 0; i < kitchenList.size(); i++) {
            Kitchen kitchen = kitchenList.get(i);
            if (kitchen.getKitchenDevice() != 0) {
                continue;
            }
            PrintInfo printInfo = new PrintInfo();
            PrintData printData = new PrintData();
            printData.setKitchenID(kitchen.getKitchenID());
            printData.setKitchenName(kitchen.getKitchenName());
            printData.setESendType(SendType.SEND_KITCHEN);
            printData.setPrintInfo(printInfo);
            mData.add(printData);
        }
        return mData;
    }

    private void sortKitchensByName(List<Kitchen> kitchens) {
        try {
            // The collator follows the current app language, so names are ordered by that
            // language's rules after lowercasing.
            Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));

            Collections.sort(kitchens, new Comparator<Kitchen>() {
                @Override
                public int compare(Kitchen o1, Kitchen o2) {
                    try {
                        if (o1.getKitchenName() != null && o2.getKitchenName() != null) {
                            return collator.compare(o1.getKitchenName().toLowerCase(),
                                    o2.getKitchenName().toLowerCase());
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    // Kitchens without a name are placed after named ones.
                    if (o1.getKitchenName() == null) {
                        return o2.getKitchenName() == null ? 0 : 1;
                    }
                    return o2.getKitchenName() == null ? -1 : 0;
                }
            });
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * The list is wrapped in a PrintInfoList so it matches the shape loadPrintDataList parses. If
     * serialization or storage fails, the error is logged and the earlier stored value stays.
     */
    public void savePrintDataList(List<PrintData> printData) {
        try {
            PrintInfoList printInfoList = new PrintInfoList();
            printInfoList.setPrintDatas(printData);

            String prefContent = GsonHelper.getDefaultGson().toJson(printInfoList);
            CachedPreferences.getInstance().putString("CACHED_LIST_PRINT_INFO", prefContent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
