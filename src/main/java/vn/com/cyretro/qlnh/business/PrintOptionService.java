/*
 * Builds, stores and applies kitchen printer options. Option keys for a page type, either the 58
 * keys or otherwise the 80 keys, are looked up in SQLite for a kitchen. fillMissingOptions appends
 * a generated default detail for any key with no stored row, and the list is then sorted by key.
 * saveOptionDetails writes details inside a database transaction. applyOptionsToPrintData reloads
 * the saved kitchen print data, copies each option value onto the matching PrintInfo field and
 * saves the list back.
 */
package vn.com.cyretro.qlnh.business;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLitePrintOptionBL;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.mobile.db.PrintOptionDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintOptionService {

    /**
     * Lazily creates the shared instance on the first call and returns that same instance on later
     * calls.
     */
    public static PrintOptionService getInstance() {
        if (instance == null) {
            instance = new PrintOptionService();
        }
        return instance;
    }

    private static PrintOptionService instance;
    /**
     * The option type passed to every default-option lookup in fillMissingOptions; nothing in this
     * class changes it from 1.
     */
    private int optionType = 1;

    /**
     * mac dinh cho truong hop khong tim thay option nao
     */
    public void fillMissingOptions(
            List<PrintOptionDetailBase> optionDetails,
            List<String> optionKeys,
            String kitchenId,
            int pageType) {
        boolean addOption;
        // Keys are matched case-insensitively against existing details. Defaults are collected in
        // addedOption and appended only after the loop, so optionDetails is not modified while it
        // is being scanned.
        List<PrintOptionDetailBase> addedOption = new ArrayList<>();
        for (String optionKey : optionKeys) {
            addOption = true;
            for (PrintOptionDetailBase option : optionDetails) {
                if (optionKey.equalsIgnoreCase(option.getOptionkey())) {
                    addOption = false;
                    break;
                }
            }
            if (addOption) {
                // add default option
                List<PrintOptionBase> printOptions = SQLitePrintOptionBL.getInstance().getPrintOptionByKitchenBarAndType(kitchenId, optionType, pageType + 1);
                if (printOptions != null && printOptions.size() > 0) {
                    PrintOptionDetailBase printOptionDetailBase = new PrintOptionDetailBase();
                    printOptionDetailBase.setPrintOptionDetailID(CommonUtils.generateUuid());
                    printOptionDetailBase.setPrintOptionID(printOptions.get(0).getPrintOptionID());
                    printOptionDetailBase.setOptionkey(optionKey);

                    // Display-kitchen-name, display-sender, order-by-drink and bold keys default
                    // to "0", and every other key defaults to "2". In applyOptionsToPrintData a
                    // boolean key holding "2" reads as false, because only "1" counts as true,
                    // while a SizeType key holding "2" is parsed to the integer 2.
                    switch (optionKey) {
                        case "IsDisplayKitchenNameByItem58":
                        case "IsDisplayKitchenNameByItem80":
                        case "IsDisplayKitchenName58":
                        case "IsDisplayKitchenName80":
                        case "IsDisplaySenderNameByItem58":
                        case "IsDisplaySenderNameByItem80":
                        case "IsDisplaySenderNameAllInOne58":
                        case "IsDisplaySenderNameAllInOne80":
                        case "IsDisplayOrderByDrink58":
                        case "IsDisplayOrderByDrink80":
                            printOptionDetailBase.setOptionValue("0");
                            break;
                        case "IsBoldHeader58":
                        case "IsBoldHeader80":
                        case "IsBoldHeaderByItem58":
                        case "IsBoldHeaderByItem80":
                        case "IsBoldContent58":
                        case "IsBoldContent80":
                        case "IsBoldContentByItem58":
                        case "IsBoldContentByItem80":
                            printOptionDetailBase.setOptionValue("0");
                            break;
                        default:
                            printOptionDetailBase.setOptionValue("2");
                            break;
                    }
                    printOptionDetailBase.setValueType(5);
                    printOptionDetailBase.setKitchenBarID(printOptions.get(0).getKitchenBarID());
                    addedOption.add(printOptionDetailBase);
                }
            }
        }
        optionDetails.addAll(addedOption);
    }

    @NonNull
    public List<String> getOptionKeys(int pageType, boolean isDisplayByItem) {
        // Returns a new list chosen by two tests. isDisplayByItem picks the 11 ByItem keys
        // (including order-by-drink) or the 10 all-in-one keys. A page type that PageType maps to
        // K58 picks the 58 suffix, and any other value falls to the 80 suffix.
        List<String> optionKeys = new ArrayList<>();
        if (isDisplayByItem) {
            if (PageType.getPageType(pageType) == PageType.K58) {
                optionKeys.add("IsDisplayOrderDateByItem58");
                optionKeys.add("IsDisplayQuantityCustomByItem58");
                optionKeys.add("IsDisplayServerByItem58");
                optionKeys.add("IsDisplayKitchenNameByItem58");
                optionKeys.add("IsDisplaySenderNameByItem58");
                optionKeys.add("IsDisplayOrderByDrink58");
                optionKeys.add("IsBoldHeaderByItem58");
                optionKeys.add("SizeTypeHeaderByItem58");
                optionKeys.add("IsBoldContentByItem58");
                optionKeys.add("SizeTypeContentByItem58");
                optionKeys.add("OrderViewItemTypeByItem58");
            } else {
                optionKeys.add("IsDisplayOrderDateByItem80");
                optionKeys.add("IsDisplayQuantityCustomByItem80");
                optionKeys.add("IsDisplayServerByItem80");
                optionKeys.add("IsDisplayKitchenNameByItem80");
                optionKeys.add("IsDisplaySenderNameByItem80");
                optionKeys.add("IsDisplayOrderByDrink80");
                optionKeys.add("IsBoldHeaderByItem80");
                optionKeys.add("SizeTypeHeaderByItem80");
                optionKeys.add("IsBoldContentByItem80");
                optionKeys.add("SizeTypeContentByItem80");
                optionKeys.add("OrderViewItemTypeByItem80");
            }
        } else {
            if (PageType.getPageType(pageType) == PageType.K58) {
                optionKeys.add("IsDisplayOrderDate58");
                optionKeys.add("IsDisplayQuantityCustom58");
                optionKeys.add("IsDisplayServer58");
                optionKeys.add("IsDisplayKitchenName58");
                optionKeys.add("IsDisplaySenderNameAllInOne58");
                optionKeys.add("IsBoldHeader58");
                optionKeys.add("SizeTypeHeader58");
                optionKeys.add("IsBoldContent58");
                optionKeys.add("SizeTypeContent58");
                optionKeys.add("OrderViewItemTypeAllInOne58");
            } else {
                optionKeys.add("IsDisplayOrderDate80");
                optionKeys.add("IsDisplayQuantityCustom80");
                optionKeys.add("IsDisplayServer80");
                optionKeys.add("IsDisplayKitchenName80");
                optionKeys.add("IsDisplaySenderNameAllInOne80");
                optionKeys.add("IsBoldHeader80");
                optionKeys.add("SizeTypeHeader80");
                optionKeys.add("IsBoldContent80");
                optionKeys.add("SizeTypeContent80");
                optionKeys.add("OrderViewItemTypeAllInOne80");
            }
        }

        return optionKeys;
    }

    /**
     * lay tat ca cac tuy chon cho bep
     */
    public List<PrintOptionDetailBase> getSortedPrintOptions(String kitchenId, int pageType) {
        // Unlike getOptionKeys, this requests both the per-item and the all-in-one keys of one
        // width together, 19 keys, without the OrderViewItemType keys. It compares pageType
        // directly with the K58 value instead of going through PageType.getPageType.
        List<String> optionKeys = new ArrayList<>();

        if (pageType == PageType.K58.getValue()) {
            optionKeys.add("IsDisplayOrderDateByItem58");
            optionKeys.add("IsDisplayQuantityCustomByItem58");
            optionKeys.add("IsDisplayServerByItem58");
            optionKeys.add("IsDisplayKitchenNameByItem58");
            optionKeys.add("IsDisplayOrderDate58");
            optionKeys.add("IsDisplayQuantityCustom58");
            optionKeys.add("IsDisplayServer58");
            optionKeys.add("IsDisplayKitchenName58");
            optionKeys.add("IsDisplaySenderNameByItem58");
            optionKeys.add("IsDisplaySenderNameAllInOne58");
            optionKeys.add("IsDisplayOrderByDrink58");
            optionKeys.add("IsBoldHeader58");
            optionKeys.add("SizeTypeHeader58");
            optionKeys.add("IsBoldHeaderByItem58");
            optionKeys.add("SizeTypeHeaderByItem58");
            optionKeys.add("IsBoldContent58");
            optionKeys.add("SizeTypeContent58");
            optionKeys.add("IsBoldContentByItem58");
            optionKeys.add("SizeTypeContentByItem58");
        } else {
            optionKeys.add("IsDisplayOrderDateByItem80");
            optionKeys.add("IsDisplayQuantityCustomByItem80");
            optionKeys.add("IsDisplayServerByItem80");
            optionKeys.add("IsDisplayKitchenNameByItem80");
            optionKeys.add("IsDisplayOrderDate80");
            optionKeys.add("IsDisplayQuantityCustom80");
            optionKeys.add("IsDisplayServer80");
            optionKeys.add("IsDisplayKitchenName80");
            optionKeys.add("IsDisplaySenderNameByItem80");
            optionKeys.add("IsDisplaySenderNameAllInOne80");
            optionKeys.add("IsDisplayOrderByDrink80");
            optionKeys.add("IsBoldHeader80");
            optionKeys.add("SizeTypeHeader80");
            optionKeys.add("IsBoldHeaderByItem80");
            optionKeys.add("SizeTypeHeaderByItem80");
            optionKeys.add("IsBoldContent80");
            optionKeys.add("SizeTypeContent80");
            optionKeys.add("IsBoldContentByItem80");
            optionKeys.add("SizeTypeContentByItem80");
        }
        // fillMissingOptions appends to this list in place, so the list returned from the lookup
        // has to accept additions.
        List<PrintOptionDetailBase> optionDetails = SQLitePrintOptionBL.getInstance().getListOptionByKey(optionKeys, kitchenId);
        fillMissingOptions(optionDetails, optionKeys, kitchenId, pageType);

        // The list is sorted in natural String order of the option key, so "IsBoldContent58" comes
        // before "IsBoldHeader58" because 'C' < 'H'. The comparator only reduces compareTo to -1,
        // 0 or 1, and a null key would make compareTo throw.
        Collections.sort(optionDetails, new Comparator<PrintOptionDetailBase>() {
            @Override
            public int compare(PrintOptionDetailBase lhs, PrintOptionDetailBase rhs) {
                String str1 = lhs.getOptionkey();
                String str2 = rhs.getOptionkey();
                if (str1.compareTo(str2) > 0) {
                    return 1;
                } else if (str1.compareTo(str2) < 0) {
                    return -1;
                }
                return 0;
            }
        });

        return optionDetails;
    }

    /**
     * lay tat ca cac tuy chon cho bep
     */
    public List<PrintOptionDetailBase> getSortedPrintOptionsForPage(String kitchenId, int pageType, boolean isDisplayByItem) {
        // Does the same lookup, fill and sort as getSortedPrintOptions, but the keys come from
        // getOptionKeys. The result therefore holds only one layout's keys, including its
        // OrderViewItemType key.
        List<String> optionKeys = getOptionKeys(pageType, isDisplayByItem);
        List<PrintOptionDetailBase> optionDetails = SQLitePrintOptionBL.getInstance().getListOptionByKey(optionKeys, kitchenId);
        fillMissingOptions(optionDetails, optionKeys, kitchenId, pageType);

        Collections.sort(optionDetails, new Comparator<PrintOptionDetailBase>() {
            @Override
            public int compare(PrintOptionDetailBase lhs, PrintOptionDetailBase rhs) {
                String str1 = lhs.getOptionkey();
                String str2 = rhs.getOptionkey();
                if (str1.compareTo(str2) > 0) {
                    return 1;
                } else if (str1.compareTo(str2) < 0) {
                    return -1;
                }
                return 0;
            }
        });

        return optionDetails;
    }

    public boolean saveOptionDetails(List<PrintOptionDetailBase> optionDetails) {
        boolean isSucceeded = false;
        // The transaction is marked successful even when insert returns false, so that case is
        // reported only through the return value. An exception skips setTransactionSuccessful and
        // leaves isSucceeded false.
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            if (PrintOptionDetailDB.getInstance().insert(optionDetails)) {
                isSucceeded = true;
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            // Ending the transaction in finally makes it run on every path, including after an
            // exception.
            MSDBManager.getSingleton().endTransaction();
        }
        return isSucceeded;
    }

    public boolean applyOptionsToPrintData() {
        boolean isApply = false;
        try {
            // Every saved kitchen print configuration is reloaded and rewritten. The whole list is
            // saved back at the end, including entries that were left unchanged.
            KitchenPrintDataManager kitchenPrintDataManager = new KitchenPrintDataManager();
            List<PrintData> kitchenPrintDataList = kitchenPrintDataManager.loadPrintDataList();
            if (kitchenPrintDataList != null && kitchenPrintDataList.size() > 0) {
                for (int i = 0; i < kitchenPrintDataList.size(); i++) {
                    // Only entries with an IP/MAC value get their options applied; the others keep
                    // their current PrintInfo.
                    if (kitchenPrintDataList.get(i).getPrintInfo().getIpMac() != null) {
                        PrintData printData = kitchenPrintDataList.get(i);
                        PrintInfo printInfo = printData.getPrintInfo();
                        // Options are fetched per kitchen and per the printer's own page type, so
                        // each printer gets its own width's keys, with defaults filled in for
                        // missing ones.
                        List<PrintOptionDetailBase> optionDetails = getSortedPrintOptions(printData.getKitchenID(), printInfo.getPageType());

                        for (PrintOptionDetailBase option : optionDetails) {
                            // Each key sets one PrintInfo field, and the 58 and 80 variants share
                            // a case. Boolean fields become true only for the exact value "1".
                            // SizeType values go through Integer.parseInt, so a non-numeric value
                            // throws; the catch block then skips savePrintDataList, nothing is
                            // saved and the method returns false.
                            switch (option.getOptionkey()) {
                                case "IsDisplayKitchenNameByItem80":
                                case "IsDisplayKitchenNameByItem58":
                                    printInfo.setIsDisplayKitchenBarOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayKitchenName80":
                                case "IsDisplayKitchenName58":
                                    printInfo.setmIsDisplayKitchenBarOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayOrderDateByItem80":
                                case "IsDisplayOrderDateByItem58":
                                    printInfo.setmIsDisplayOrderDateOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayOrderDate80":
                                case "IsDisplayOrderDate58":
                                    printInfo.setmIsDisplayOrderDateOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayQuantityCustomByItem80":
                                case "IsDisplayQuantityCustomByItem58":
                                    printInfo.setIsDisplayGuessQuantityOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayQuantityCustom80":
                                case "IsDisplayQuantityCustom58":
                                    printInfo.setmIsDisplayGuessQuantityOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayServerByItem80":
                                case "IsDisplayServerByItem58":
                                    printInfo.setmIsDisplayServiceOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplayServer80":
                                case "IsDisplayServer58":
                                    printInfo.setmIsDisplayServiceOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplaySenderNameByItem80":
                                case "IsDisplaySenderNameByItem58":
                                    printInfo.setDisplaySenderOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsDisplaySenderName80":
                                case "IsDisplaySenderName58":
                                case "IsDisplaySenderNameAllInOne80":
                                case "IsDisplaySenderNameAllInOne58":
                                    printInfo.setDisplaySenderOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "IsBoldHeaderByItem80":
                                case "IsBoldHeaderByItem58":
                                    printInfo.setBoldHeaderOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsBoldHeader80":
                                case "IsBoldHeader58":
                                    printInfo.setBoldHeaderOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "IsBoldContentByItem80":
                                case "IsBoldContentByItem58":
                                    printInfo.setBoldContentOnceItem(option.getOptionValue().equals("1"));
                                    break;
                                case "IsBoldContent80":
                                case "IsBoldContent58":
                                    printInfo.setBoldContentOneTicket(option.getOptionValue().equals("1"));
                                    break;
                                case "SizeTypeHeader80":
                                case "SizeTypeHeader58":
                                    printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));
                                    break;
                                case "SizeTypeContent80":
                                case "SizeTypeContent58":
                                    printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));
                                    break;
                                case "SizeTypeHeaderByItem80":
                                case "SizeTypeHeaderByItem58":
                                    printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));
                                    break;
                                case "SizeTypeContentByItem80":
                                case "SizeTypeContentByItem58":
                                    printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));
                                    break;
                                case "IsDisplayPositionDrinkByItem80":
                                case "IsDisplayPositionDrinkByItem58":
                                case "IsDisplayOrderByDrink80":
                                case "IsDisplayOrderByDrink58":
                                    printInfo.setDisplayPositionDrinkOnceItem(option.getOptionValue().equals("1"));
                                    break;
                            }
                        }
                        // The edited PrintInfo and PrintData are written back into the list, which
                        // is the object that is saved afterwards.
                        printData.setPrintInfo(printInfo);
                        kitchenPrintDataList.set(i, printData);
                    }
                }
                kitchenPrintDataManager.savePrintDataList(kitchenPrintDataList);
            }
            // This is also reached when there is no saved print data, so true only means that no
            // exception was thrown.
            isApply = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return isApply;
    }
}
