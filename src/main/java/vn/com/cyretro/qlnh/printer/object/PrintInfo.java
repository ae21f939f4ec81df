/*
 * Holds one printer's receipt and kitchen-ticket layout settings on top of the connection data in
 * PrintInfoBase, and picks print modes when it is built from a bare base record. Most options come
 * in pairs: a stored int field and a transient enum that its getter rebuilds from that int. Code
 * that writes the int directly therefore still reads back a matching enum. buildFromPrintInfoBase
 * copies the connection fields, then chooses text or bitmap output and a template from the
 * connection type and the printer model. Restaurant name and address come live from CommonUtils,
 * except in preview mode, where the setters or updateRestaurantInfoDefault supply them.
 */
package vn.com.cyretro.qlnh.printer.object;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.DiacriticType;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.sync.entites.Branch;

/**
 * Extends PrintInfoBase, whose fields (printTemplate, printType, pageType, port,
 * isShowOrderPartnerCode, EPrintTemplate, EPrintType) the constructor and overrides here write
 * directly.
 */
public class PrintInfo extends PrintInfoBase {

    /**
     * Starts empty. The constructor replaces it with a localized string resource unless the
     * license is lite, in which case it stays empty.
     */
    private String meInvoiceQRDes = "";
    private String resName;
    private String resAddress;
    /**
     * Int form of the display language. setPrintDisplayLanguageType(int) changes only this field,
     * and getEPrintDisplayLanguageType returns the enum field as last set rather than rebuilding
     * it from this int.
     */
    private int printDisplayLanguageType = LanguageType.LANGUAGE_BY_DEVICE.getValue();
    /**
     * Transient, so Java serialization and Gson with default settings skip it. Unlike the other
     * enum caches, its getter returns the field itself, so a freshly constructed instance reports
     * LANGUAGE_BY_DEVICE until setEPrintDisplayLanguageType runs.
     */
    private transient LanguageType EPrintDisplayLanguageType = LanguageType.LANGUAGE_BY_DEVICE;
    private boolean isShowAdditionZeroPrice;
    /**
     * The constructor sets this true only when isAllowCustomerFillMeInvoice and isExportVATBill
     * are both true in the database options.
     */
    private boolean isDisplayQrMeInvoice;

    // beneficial account info
    private boolean isShowQRBankAccount;
    /**
     * Null after construction and assigned only through setBeneficialAccount, so readers must
     * handle null.
     */
    private BankBeneficialAccount beneficialAccount;

    /**
     * Int codes of PrintTemplate for the two ticket layouts, both 1 by default. The matching
     * getters convert them through PrintTemplate.getPrintTemplate on every call.
     */
    private int typeOnOneticker = 1;
    private int typeOnSeparateTicket = 1;
    /**
     * When true, getResName and getResAddress return the stored resName and resAddress instead of
     * the live restaurant values.
     */
    private boolean isPreview;
    private boolean isShowItemInSameTime;

    //Config display

    private int pageNum;

    /**
     * Int code of DiacriticType. getELanguageType rebuilds the enum from it, and
     * buildFromPrintInfoBase may set it for Bluetooth printers.
     */
    private int languageType;

    private boolean resNameStyle;

    private boolean resAddressStyle;

    private String payFooter;

    private String orderFooter;

    private boolean hasOrderDate;

    private boolean hasService;

    private boolean hasNoTax;

    private boolean hasCusInfo;

    private boolean orderFooterStyle;

    private boolean payFooterStyle;

    private boolean onPrint;

    private int mLogoWidth;

    private boolean mIsCustomLogoEnable;

    private boolean mIsDisplayBranchNameEnable;

    /**
     * Int code of LogoPosition, 0 by default. getLogoLocation maps it back to the enum.
     */
    private int mLogoLocationInt;

    private boolean mIsDisplayFoodIndex;

    private boolean isDisplayFoodIndexKitchen;

    private boolean mIsPrintInOneTicket;

    private boolean mIsPrintOnceItem;

    private boolean mIsChoseOnceItem;

    private boolean mIsDisplayServiceOneTicket;

    private boolean mIsDisplayOrderDateOneTicket;

    private boolean mIsDisplayGuessQuantityOneTicket;

    private boolean mIsDisplayKitchenBarOneTicket;

    private boolean isDisplaySenderOneTicket;

    private boolean mIsPrintSplitItemsOnceItem;

    private boolean mIsDisplayServiceOnceItem;

    private boolean mIsDisplayOrderDateOnceItem;

    private boolean mIsDisplayGuessQuantityOnceItem;

    private boolean mIsDisplayKitchenBarOnceItem;

    private boolean isDisplaySenderOnceItem;

    private boolean isBoldHeaderOneTicket;

    private boolean isBoldContentOneTicket;

    private boolean isBoldHeaderOnceItem;

    private boolean isBoldContentOnceItem;

    private int sizeTypeHeaderOneTicket;

    private int sizeTypeContentOneTicket;

    private int sizeTypeHeaderOnceItem;

    private int sizeTypeContentOnceItem;

    /**
     * Not set by the constructor, so it is 0 until setLogoHeight runs, while mLogoWidth starts at
     * 100.
     */
    private int mLogoHeight;

    /**
     * Int code of DisplayItemType, 1 by default. Writing only this int is enough, because
     * getEDisplayItemType rebuilds the enum from it.
     */
    private int mDisplayItemType;

    private boolean hasPayFooter;

    private boolean isShowZeroPrice;

    private boolean isDisplayGuessQuantity;

    private boolean isUseOrderWaitingNoToServe;

    /**
     * Transient enum caches filled by their setters alongside the int fields.
     * getPrintTemplateTypeOnOneTicket and getPrintTemplateTypeOnSeparateTicket derive their result
     * from the ints rather than from these.
     */
    private transient PrintTemplate printTemplateTypeOnOneTicket;

    private transient PrintTemplate printTemplateTypeOnSeparateTicket;

    /**
     * Cached DiacriticType, reassigned from languageType on each getELanguageType call.
     */
    private transient DiacriticType ELanguageType;

    private boolean mIsPrintOnceItemTimes;

    private transient DisplayItemType EDisplayItemType;

    private transient LogoPosition ELogoLocation;

    private boolean isDisplayPositionDrinkOnceItem;

    private boolean isDisplayBillNote;

    /**
     * Creates a PrintInfo with constructor defaults and copies the base record's connection and
     * output fields. It then overrides the print type, and sometimes the template or diacritics,
     * according to the connection type. Options the base does not carry keep the constructor
     * defaults.
     */
    public static PrintInfo buildFromPrintInfoBase(PrintInfoBase printInfoBase) {
        PrintInfo printInfo = new PrintInfo();
        printInfo.setPrinterName(printInfoBase.getPrinterName());
        printInfo.setIpMac(printInfoBase.getIpMac());
        printInfo.setModelName(printInfoBase.getModelName());
        printInfo.setSelected(printInfoBase.isSelected());
        printInfo.setPort(printInfoBase.getPort());
        printInfo.setConnectType(printInfoBase.getConnectType());
        printInfo.setPageType(printInfoBase.getPageType());
        // The int template must be copied before the switch, because getEPrintTemplate below
        // rebuilds the enum from this int.
        printInfo.setPrintTemplate(printInfoBase.getPrintTemplate());
        printInfo.setPrintType(printInfoBase.getPrintType());
        // The enum setter also rewrites printType, so it overrides the int copied on the previous
        // line, and the switch may overwrite it again.
        printInfo.setEPrintType(printInfoBase.getEPrintType());

        // Example: a WIFI printer on PRINT_TEMPLATE_1 gets PRINT_DEFAULT, and on any other
        // template PRINT_BITMAP. Connection types not listed keep the copied print type.
        switch (printInfo.getEConnectType()) {
            case WIFI:
            case SUNMI:
                if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                    printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
                } else {
                    printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
                }
                break;
            case BLUETOOTH:
                if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                    printInfo.setEPrintType(PrintType2.PRINT_DEFAULT);
                    // Bluetooth with template 1 also switches text to NO_DIACRITIC, writing both
                    // ELanguageType and the int languageType.
                    printInfo.setELanguageType(DiacriticType.NO_DIACRITIC);
                } else {
                    printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
                }
                break;
            // ANYPOS always prints bitmaps. Unless TextFormatter reports the Cambodia national
            // setting, its template is forced to PRINT_TEMPLATE_2, whatever the base said.
            case ANYPOS:
                printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
                if (!TextFormatter.isCambodiaNational()) {
                    printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                }
                break;
        }

        // Runs after the switch, so a base reporting isStarPrinter ends as PRINT_BITMAP on every
        // connection type, including template 1 on WIFI or Bluetooth.
        if (printInfoBase.isStarPrinter()) {
            printInfo.setEPrintType(PrintType2.PRINT_BITMAP);
        }

        printInfo.setRatioPercent(printInfoBase.getRatioPercent());
        printInfo.setPrintQROrderDelivery5Food(printInfoBase.isPrintQROrderDelivery5Food());
        // The display language is not copied from the base. GERMANY gets LANGUAGE_BY_NATIONAL and
        // every other national setting gets LANGUAGE_BY_DEVICE, stored as both enum and int.
        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNational() == NationalLocale.GERMANY ? LanguageType.LANGUAGE_BY_NATIONAL : LanguageType.LANGUAGE_BY_DEVICE);
        printInfo.setShowOrderPartnerCode(printInfoBase.isShowOrderPartnerCode());
        printInfo.setShowDeliveryPartnerName(printInfoBase.isShowDeliveryPartnerName());
        return printInfo;
    }

    /**
     * Reads CommonUtils.dbOptionValues, LicenseChecker and the application context. These must
     * therefore be ready before any PrintInfo is built, including through buildFromPrintInfoBase.
     */
    public PrintInfo() {
        super();
        isPreview = false;
        isShowItemInSameTime = true;
        // Both database options must be on. For example, customer fill allowed but VAT export off
        // gives false.
        setIsDisplayQrMeInvoice(CommonUtils.dbOptionValues.isAllowCustomerFillMeInvoice() && CommonUtils.dbOptionValues.isExportVATBill());
        setMeInvoiceQRDes(LicenseChecker.isLiteLicense() ? "" : MyApplication.getAppContext().getString(R.string.qr_me_des_input));
        // These assignments write PrintInfoBase int fields directly, bypassing the enum setters.
        // The enum getters rebuild from the ints, so they stay consistent.
        pageType = 1;
        printType = 1;
        pageNum = 1;
        languageType = 1;
        printTemplate = 1;
        resNameStyle = true;
        resAddressStyle = true;
        hasOrderDate = true;
        hasService = true;
        hasCusInfo = true;
        orderFooterStyle = true;
        payFooterStyle = true;
        onPrint = false;
        // 9100 is the usual raw TCP port for network receipt printers.
        port = 9100;
        mLogoWidth = 100;
        mIsCustomLogoEnable = false;
        mIsDisplayBranchNameEnable = true;
        mLogoLocationInt = 0;
        mIsDisplayFoodIndex = true;
        mIsPrintInOneTicket = true;
        mIsPrintOnceItem = false;
        mIsChoseOnceItem = false;
        mIsDisplayServiceOneTicket = true;
        mIsDisplayOrderDateOneTicket = true;
        mIsDisplayGuessQuantityOneTicket = true;
        mIsDisplayKitchenBarOneTicket = false;
        isDisplaySenderOneTicket = false;
        mIsPrintSplitItemsOnceItem = false;
        mIsDisplayServiceOnceItem = true;
        mIsDisplayOrderDateOnceItem = true;
        mIsDisplayGuessQuantityOnceItem = true;
        mIsDisplayKitchenBarOnceItem = false;
        isDisplaySenderOnceItem = false;
        isBoldHeaderOneTicket = false;
        isBoldContentOneTicket = false;
        isBoldHeaderOnceItem = false;
        isBoldContentOnceItem = false;
        sizeTypeHeaderOneTicket = 1;
        sizeTypeContentOneTicket = 1;
        sizeTypeHeaderOnceItem = 1;
        sizeTypeContentOnceItem = 1;
        mDisplayItemType = 1;
        hasPayFooter = true;
        isShowZeroPrice = true;
        isDisplayGuessQuantity = false;
        // Only VIETNAM turns the partner code on here. Elsewhere, the value left by the
        // PrintInfoBase constructor stands.
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            isShowOrderPartnerCode = true;
        }
        beneficialAccount = null;
    }

    /**
     * Outside preview, the stored resAddress is ignored and the current address from CommonUtils
     * is returned. setResAddress and updateRestaurantInfoDefault therefore affect only preview
     * output.
     */
    public String getResAddress() {
        if (!isPreview) {
            return CommonUtils.getRestaurantAddress();
        } else {
            return resAddress;
        }
    }

    /**
     * Same rule as getResAddress: the stored resName is returned only in preview mode.
     */
    public String getResName() {
        if (!isPreview) {
            return CommonUtils.getRestaurantName();
        } else {
            return resName;
        }
    }

    /**
     * Keeps the transient enum and its int code in step. Passing null throws NullPointerException
     * at getValue, as it does in the other enum setters.
     */
    public void setEDisplayItemType(DisplayItemType displayItemType) {
        EDisplayItemType = displayItemType;
        mDisplayItemType = displayItemType.getValue();
    }

    public void setELanguageType(DiacriticType languageType) {
        this.ELanguageType = languageType;
        this.languageType = languageType.getValue();
    }

    /**
     * Overrides the base setter so that the int printTemplate follows the enum. getEPrintTemplate
     * reads that int back.
     */
    @Override
    public void setEPrintTemplate(PrintTemplate printTemplateType) {
        this.EPrintTemplate = printTemplateType;
        this.printTemplate = EPrintTemplate.getValue();
    }

    /**
     * Writes both forms, so a later getPrintType call returns the code of the enum passed here.
     */
    @Override
    public void setEPrintType(PrintType2 type) {
        this.EPrintType = type;
        this.printType = type.getValue();
    }

    public void setLogoLocation(LogoPosition logoLocation) {
        this.ELogoLocation = logoLocation;
        mLogoLocationInt = logoLocation.getValue();
    }

    /**
     * Stores the enum and its int. Only the int is read back, by getPrintTemplateTypeOnOneTicket.
     */
    public void setPrintTemplateTypeOnOneTicket(PrintTemplate printTemplateTypeOnOneTicket) {
        this.printTemplateTypeOnOneTicket = printTemplateTypeOnOneTicket;
        typeOnOneticker = printTemplateTypeOnOneTicket.getValue();
    }

    public void setPrintTemplateTypeOnSeparateTicket(PrintTemplate printTemplateTypeOnSeparateTicket) {
        this.printTemplateTypeOnSeparateTicket = printTemplateTypeOnSeparateTicket;
        typeOnSeparateTicket = printTemplateTypeOnSeparateTicket.getValue();
    }

    /**
     * Lists only connection fields, not layout options.
     */
    @Override
    public String toString() {
        return "PrinterName : " + this.printerName + " - IpMac : " + this.ipMac + " - Port : " + this.port + " - ConnectType : " + this.connectType + " - PageType : " + this.pageType;
    }

    /**
     * Fills resName and resAddress from the branch list cached as JSON under Cache_ListBranch. It
     * acts only while resName is still empty, so a call after a successful one changes nothing.
     */
    public void updateRestaurantInfoDefault() {
        String cachedBranches = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
        List<Branch> branchList;
        if (cachedBranches != null) {
            // The anonymous TypeToken subclass captures List<Branch>, so Gson builds typed Branch
            // elements rather than generic maps.
            Type branchListType = new TypeToken<List<Branch>>() {
            }.getType();
            branchList = GsonHelper.getDefaultGson().fromJson(cachedBranches, branchListType);
        } else {
            branchList = null;
        }
        // A missing cache, an empty list or an already set resName leaves both fields unchanged.
        // Only the first branch in the list is used.
        if (branchList != null && !branchList.isEmpty() && android.text.TextUtils.isEmpty(resName)) {
            Branch currentBranch = branchList.get(0);
            if (currentBranch != null) {
                // An empty branch name keeps resName as it was, though the address below is still
                // updated.
                if (!android.text.TextUtils.isEmpty(currentBranch.getBranchName())) {
                    this.resName = currentBranch.getBranchName();
                }

                String address;
                // When both address and telephone are present, they go on two lines joined by a
                // newline. For example, "1 Main St" and "0123" become "1 Main St", newline,
                // "0123". Otherwise they are concatenated, so an empty one adds nothing.
                if (!android.text.TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantAddress()) && !android.text.TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantTel())) {
                    address = CommonUtils.dbOptionValues.getRestaurantAddress() + "\n" + CommonUtils.dbOptionValues.getRestaurantTel();
                } else {
                    address = CommonUtils.dbOptionValues.getRestaurantAddress() + CommonUtils.dbOptionValues.getRestaurantTel();
                }
                // An empty result keeps any earlier resAddress.
                if (!android.text.TextUtils.isEmpty(address)) {
                    this.resAddress = address;
                }
            }
        }
    }

    public BankBeneficialAccount getBeneficialAccount() {
        return beneficialAccount;
    }

    public int getDisplayItemType() {
        return mDisplayItemType;
    }

    /**
     * Rebuilds the enum from mDisplayItemType on every call and caches it, so an int written
     * through setDisplayItemType(int) shows up here.
     */
    public DisplayItemType getEDisplayItemType() {
        return EDisplayItemType = DisplayItemType.getDisplayItemType(mDisplayItemType);
    }

    /**
     * Derived from the int languageType, so setLanguageType(int) and setELanguageType agree.
     */
    public DiacriticType getELanguageType() {
        return ELanguageType = DiacriticType.getLanguageType(languageType);
    }

    /**
     * Returns the enum field directly rather than rebuilding it from printDisplayLanguageType.
     */
    public LanguageType getEPrintDisplayLanguageType() {
        return EPrintDisplayLanguageType;
    }

    /**
     * Rebuilds from the int printTemplate, which the constructor and setPrintTemplate(int) write
     * without touching the enum.
     */
    @Override
    public PrintTemplate getEPrintTemplate() {
        return EPrintTemplate = PrintTemplate.getPrintTemplate(printTemplate);
    }

    @Override
    public PrintType2 getEPrintType() {
        return EPrintType = PrintType2.getPrintType(printType);
    }

    public boolean getIsDisplayQrMeInvoice() {
        return isDisplayQrMeInvoice;
    }

    public int getLanguageType() {
        return languageType;
    }

    public int getLogoHeight() {
        return mLogoHeight;
    }

    /**
     * Maps mLogoLocationInt through LogoPosition.getType on every call, so setLogoLocationInt is
     * enough to change it.
     */
    public LogoPosition getLogoLocation() {
        return ELogoLocation = LogoPosition.getType(mLogoLocationInt);
    }

    public int getLogoLocationInt() {
        return mLogoLocationInt;
    }

    public int getLogoWidth() {
        return mLogoWidth;
    }

    public String getMeInvoiceQRDes() {
        return meInvoiceQRDes;
    }

    public String getOrderFooter() {
        return orderFooter;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getPayFooter() {
        return payFooter;
    }

    public int getPrintDisplayLanguageType() {
        return printDisplayLanguageType;
    }

    @Override
    public int getPrintTemplate() {
        return printTemplate;
    }

    /**
     * Derived from typeOnOneticker, so setTypeOnOneticker(int) and setPrintTemplateTypeOnOneTicket
     * produce the same result.
     */
    public PrintTemplate getPrintTemplateTypeOnOneTicket() {
        return PrintTemplate.getPrintTemplate(typeOnOneticker);
    }

    /**
     * Derived from typeOnSeparateTicket in the same way.
     */
    public PrintTemplate getPrintTemplateTypeOnSeparateTicket() {
        return PrintTemplate.getPrintTemplate(typeOnSeparateTicket);
    }

    @Override
    public int getPrintType() {
        return printType;
    }

    public int getSizeTypeContentOnceItem() {
        return sizeTypeContentOnceItem;
    }

    public int getSizeTypeContentOneTicket() {
        return sizeTypeContentOneTicket;
    }

    public int getSizeTypeHeaderOnceItem() {
        return sizeTypeHeaderOnceItem;
    }

    public int getSizeTypeHeaderOneTicket() {
        return sizeTypeHeaderOneTicket;
    }

    public int getTypeOnOneticker() {
        return typeOnOneticker;
    }

    public int getTypeOnSeparateTicket() {
        return typeOnSeparateTicket;
    }

    public boolean hasCusInfo() {
        return hasCusInfo;
    }

    public boolean hasNoTax() {
        return hasNoTax;
    }

    public boolean hasOrderDate() {
        return hasOrderDate;
    }

    public boolean hasPayFooter() {
        return hasPayFooter;
    }

    public boolean hasService() {
        return hasService;
    }

    public boolean isBoldContentOnceItem() {
        return isBoldContentOnceItem;
    }

    public boolean isBoldContentOneTicket() {
        return isBoldContentOneTicket;
    }

    public boolean isBoldHeaderOnceItem() {
        return isBoldHeaderOnceItem;
    }

    public boolean isBoldHeaderOneTicket() {
        return isBoldHeaderOneTicket;
    }

    public boolean isCustomLogoEnable() {
        return mIsCustomLogoEnable;
    }

    public boolean isDisplayBillNote() {
        return isDisplayBillNote;
    }

    public boolean isDisplayBranchNameEnable() {
        return mIsDisplayBranchNameEnable;
    }

    public boolean isDisplayFoodIndex() {
        return mIsDisplayFoodIndex;
    }

    public boolean isDisplayFoodIndexKitchen() {
        return isDisplayFoodIndexKitchen;
    }

    public boolean isDisplayGuessQuantity() {
        return isDisplayGuessQuantity;
    }

    public boolean isDisplayPositionDrinkOnceItem() {
        return isDisplayPositionDrinkOnceItem;
    }

    public boolean isDisplaySenderOnceItem() {
        return isDisplaySenderOnceItem;
    }

    public boolean isDisplaySenderOneTicket() {
        return isDisplaySenderOneTicket;
    }

    /**
     * Returns the same field as hasOrderDate.
     */
    public boolean isHasOrderDate() {
        return hasOrderDate;
    }

    public boolean isIsChoseOnceItem() {
        return mIsChoseOnceItem;
    }

    public boolean isIsDisplayGuessQuantityOnceItem() {
        return mIsDisplayGuessQuantityOnceItem;
    }

    public boolean isIsDisplayKitchenBarOnceItem() {
        return mIsDisplayKitchenBarOnceItem;
    }

    public boolean isIsPrintInOneTicket() {
        return mIsPrintInOneTicket;
    }

    public boolean isIsPrintOnceItem() {
        return mIsPrintOnceItem;
    }

    public boolean isIsPrintOnceItemTimes() {
        return mIsPrintOnceItemTimes;
    }

    /**
     * Reads mIsPrintSplitItemsOnceItem, the field that setIsPrintSplitItems writes.
     */
    public boolean isIsPrintSplitItems() {
        return mIsPrintSplitItemsOnceItem;
    }

    public boolean isOnPrint() {
        return onPrint;
    }

    public boolean isOrderFooterStyle() {
        return orderFooterStyle;
    }

    public boolean isPayFooterStyle() {
        return payFooterStyle;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isResAddressStyle() {
        return resAddressStyle;
    }

    public boolean isResNameStyle() {
        return resNameStyle;
    }

    public boolean isShowAdditionZeroPrice() {
        return isShowAdditionZeroPrice;
    }

    public boolean isShowItemInSameTime() {
        return isShowItemInSameTime;
    }

    public boolean isShowQRBankAccount() {
        return isShowQRBankAccount;
    }

    public boolean isShowZeroPrice() {
        return isShowZeroPrice;
    }

    public boolean isUseOrderWaitingNoToServe() {
        return isUseOrderWaitingNoToServe;
    }

    public boolean ismIsDisplayGuessQuantityOneTicket() {
        return mIsDisplayGuessQuantityOneTicket;
    }

    public boolean ismIsDisplayKitchenBarOneTicket() {
        return mIsDisplayKitchenBarOneTicket;
    }

    public boolean ismIsDisplayOrderDateOnceItem() {
        return mIsDisplayOrderDateOnceItem;
    }

    public boolean ismIsDisplayOrderDateOneTicket() {
        return mIsDisplayOrderDateOneTicket;
    }

    public boolean ismIsDisplayServiceOnceItem() {
        return mIsDisplayServiceOnceItem;
    }

    public boolean ismIsDisplayServiceOneTicket() {
        return mIsDisplayServiceOneTicket;
    }

    public void setBeneficialAccount(BankBeneficialAccount beneficialAccount) {
        this.beneficialAccount = beneficialAccount;
    }

    public void setBoldContentOnceItem(boolean boldContentOnceItem) {
        isBoldContentOnceItem = boldContentOnceItem;
    }

    public void setBoldContentOneTicket(boolean boldContentOneTicket) {
        isBoldContentOneTicket = boldContentOneTicket;
    }

    public void setBoldHeaderOnceItem(boolean boldHeaderOnceItem) {
        isBoldHeaderOnceItem = boldHeaderOnceItem;
    }

    public void setBoldHeaderOneTicket(boolean boldHeaderOneTicket) {
        isBoldHeaderOneTicket = boldHeaderOneTicket;
    }

    public void setCustomLogoEnable(boolean isCustomLogoEnable) {
        mIsCustomLogoEnable = isCustomLogoEnable;
    }

    public void setDisplayBillNote(boolean displayBillNote) {
        isDisplayBillNote = displayBillNote;
    }

    public void setDisplayBranchNameEnable(boolean displayBranchNameEnable) {
        mIsDisplayBranchNameEnable = displayBranchNameEnable;
    }

    public void setDisplayFoodIndex(boolean isDisplayFoodIndex) {
        mIsDisplayFoodIndex = isDisplayFoodIndex;
    }

    public void setDisplayFoodIndexKitchen(boolean displayFoodIndexKitchen) {
        isDisplayFoodIndexKitchen = displayFoodIndexKitchen;
    }

    public void setDisplayGuessQuantity(boolean displayGuessQuantity) {
        isDisplayGuessQuantity = displayGuessQuantity;
    }

    /**
     * Writes only the int code. getEDisplayItemType picks it up on its next call.
     */
    public void setDisplayItemType(int displayItemType) {
        mDisplayItemType = displayItemType;
    }

    public void setDisplayPositionDrinkOnceItem(boolean displayPositionDrinkOnceItem) {
        isDisplayPositionDrinkOnceItem = displayPositionDrinkOnceItem;
    }

    public void setDisplaySenderOnceItem(boolean displaySenderOnceItem) {
        isDisplaySenderOnceItem = displaySenderOnceItem;
    }

    public void setDisplaySenderOneTicket(boolean displaySenderOneTicket) {
        isDisplaySenderOneTicket = displaySenderOneTicket;
    }

    /**
     * The only setter that updates EPrintDisplayLanguageType; setPrintDisplayLanguageType(int)
     * changes just the int.
     */
    public void setEPrintDisplayLanguageType(LanguageType EPrintDisplayLanguageType) {
        this.EPrintDisplayLanguageType = EPrintDisplayLanguageType;
        this.printDisplayLanguageType = EPrintDisplayLanguageType.getValue();
    }

    public void setHasCusInfo(boolean hasCusInfo) {
        this.hasCusInfo = hasCusInfo;
    }

    public void setHasNoTax(boolean hasNoTax) {
        this.hasNoTax = hasNoTax;
    }

    public void setHasOrderDate(boolean hasOrderDate) {
        this.hasOrderDate = hasOrderDate;
    }

    public void setHasPayFooter(boolean hasPayFooter) {
        this.hasPayFooter = hasPayFooter;
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public void setIsChoseOnceItem(boolean isChoseOnceItem) {
        mIsChoseOnceItem = isChoseOnceItem;
    }

    public void setIsDisplayGuessQuantityOnceItem(boolean isDisplayGuessQuantityOnceItem) {
        mIsDisplayGuessQuantityOnceItem = isDisplayGuessQuantityOnceItem;
    }

    public void setIsDisplayKitchenBarOnceItem(boolean isDisplayKitchenBarOnceItem) {
        mIsDisplayKitchenBarOnceItem = isDisplayKitchenBarOnceItem;
    }

    public void setIsDisplayQrMeInvoice(boolean isDisplayQrMeInvoice) {
        this.isDisplayQrMeInvoice = isDisplayQrMeInvoice;
    }

    public void setIsPrintInOneTicket(boolean isPrintInOneTicket) {
        mIsPrintInOneTicket = isPrintInOneTicket;
    }

    public void setIsPrintOnceItem(boolean isPrintOnceItem) {
        mIsPrintOnceItem = isPrintOnceItem;
    }

    public void setIsPrintOnceItemTimes(boolean mIsPrintOnceItemTimes) {
        this.mIsPrintOnceItemTimes = mIsPrintOnceItemTimes;
    }

    public void setIsPrintSplitItems(boolean isPrintSplitItems) {
        mIsPrintSplitItemsOnceItem = isPrintSplitItems;
    }

    /**
     * Writes the int only. getELanguageType maps it to DiacriticType.
     */
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setLogoHeight(int logoHeight) {
        mLogoHeight = logoHeight;
    }

    /**
     * Writes the int only. getLogoLocation maps it to LogoPosition.
     */
    public void setLogoLocationInt(int logoLocationInt) {
        mLogoLocationInt = logoLocationInt;
    }

    public void setLogoWidth(int logoWidth) {
        mLogoWidth = logoWidth;
    }

    public void setMeInvoiceQRDes(String meInvoiceQRDes) {
        this.meInvoiceQRDes = meInvoiceQRDes;
    }

    public void setOnPrint(boolean onPrint) {
        this.onPrint = onPrint;
    }

    public void setOrderFooter(String orderFooter) {
        this.orderFooter = orderFooter;
    }

    public void setOrderFooterStyle(boolean orderFooterStyle) {
        this.orderFooterStyle = orderFooterStyle;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPayFooter(String payFooter) {
        this.payFooter = payFooter;
    }

    public void setPayFooterStyle(boolean payFooterStyle) {
        this.payFooterStyle = payFooterStyle;
    }

    /**
     * Switches getResName and getResAddress between the stored values and the live ones.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    /**
     * Leaves EPrintDisplayLanguageType unchanged.
     */
    public void setPrintDisplayLanguageType(int printDisplayLanguageType) {
        this.printDisplayLanguageType = printDisplayLanguageType;
    }

    /**
     * Writes the base int template only. getEPrintTemplate rebuilds the enum from it.
     */
    @Override
    public void setPrintTemplate(int printTemplate) {
        this.printTemplate = printTemplate;
    }

    /**
     * Writes the base int type only. getEPrintType rebuilds the enum from it.
     */
    @Override
    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public void setResAddressStyle(boolean resAddressStyle) {
        this.resAddressStyle = resAddressStyle;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResNameStyle(boolean resNameStyle) {
        this.resNameStyle = resNameStyle;
    }

    public void setShowAdditionZeroPrice(boolean showAdditionZeroPrice) {
        isShowAdditionZeroPrice = showAdditionZeroPrice;
    }

    public void setShowItemInSameTime(boolean showItemInSameTime) {
        isShowItemInSameTime = showItemInSameTime;
    }

    public void setShowQRBankAccount(boolean showQRBankAccount) {
        isShowQRBankAccount = showQRBankAccount;
    }

    public void setShowZeroPrice(boolean showZeroPrice) {
        isShowZeroPrice = showZeroPrice;
    }

    public void setSizeTypeContentOnceItem(int sizeTypeContentOnceItem) {
        this.sizeTypeContentOnceItem = sizeTypeContentOnceItem;
    }

    public void setSizeTypeContentOneTicket(int sizeTypeContentOneTicket) {
        this.sizeTypeContentOneTicket = sizeTypeContentOneTicket;
    }

    public void setSizeTypeHeaderOnceItem(int sizeTypeHeaderOnceItem) {
        this.sizeTypeHeaderOnceItem = sizeTypeHeaderOnceItem;
    }

    public void setSizeTypeHeaderOneTicket(int sizeTypeHeaderOneTicket) {
        this.sizeTypeHeaderOneTicket = sizeTypeHeaderOneTicket;
    }

    /**
     * Writes the int only. getPrintTemplateTypeOnOneTicket maps it, while the transient
     * printTemplateTypeOnOneTicket keeps its old value.
     */
    public void setTypeOnOneticker(int typeOnOneticker) {
        this.typeOnOneticker = typeOnOneticker;
    }

    public void setTypeOnSeparateTicket(int typeOnSeparateTicket) {
        this.typeOnSeparateTicket = typeOnSeparateTicket;
    }

    public void setUseOrderWaitingNoToServe(boolean useOrderWaitingNoToServe) {
        isUseOrderWaitingNoToServe = useOrderWaitingNoToServe;
    }

    /**
     * These setters map one to one onto the OneTicket and OnceItem flags. Constructor defaults
     * turn service, order date and guess quantity on and kitchen bar off for both ticket kinds.
     */
    public void setmIsDisplayGuessQuantityOneTicket(boolean mIsDisplayGuessQuantityOneTicket) {
        this.mIsDisplayGuessQuantityOneTicket = mIsDisplayGuessQuantityOneTicket;
    }

    public void setmIsDisplayKitchenBarOneTicket(boolean mIsDisplayKitchenBarOneTicket) {
        this.mIsDisplayKitchenBarOneTicket = mIsDisplayKitchenBarOneTicket;
    }

    public void setmIsDisplayOrderDateOnceItem(boolean mIsDisplayOrderDateOnceItem) {
        this.mIsDisplayOrderDateOnceItem = mIsDisplayOrderDateOnceItem;
    }

    public void setmIsDisplayOrderDateOneTicket(boolean mIsDisplayOrderDateOneTicket) {
        this.mIsDisplayOrderDateOneTicket = mIsDisplayOrderDateOneTicket;
    }

    public void setmIsDisplayServiceOnceItem(boolean mIsDisplayServiceOnceItem) {
        this.mIsDisplayServiceOnceItem = mIsDisplayServiceOnceItem;
    }

    public void setmIsDisplayServiceOneTicket(boolean mIsDisplayServiceOneTicket) {
        this.mIsDisplayServiceOneTicket = mIsDisplayServiceOneTicket;
    }
}
