/*
 * Holds one printer's configuration: connection (IP or MAC, port, connect type), paper and
 * template codes, model and name for Star printers, and company header text with bold flags.
 * Integer codes are the stored form. The int setters also fill transient enum mirrors, while the
 * enum getters derive from the integers. getPaperSize combines page type, Star model and scale
 * ratio into a print width. A template code of 0 or below makes the template and print-type
 * getters fall back to template 2 and bitmap printing.
 */
package vn.com.cyretro.qlnh.printer.object;

import android.text.TextUtils;

import java.io.Serializable;

import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterModel;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;

public class PrintInfoBase implements Serializable {

    private boolean isBoldCompanyInfo;
    private boolean isBoldCompanyName;
    private boolean isBoldCompanyTaxCode;
    private boolean isPrintQROrderDelivery5Food;
    private boolean isPrintQROrderOnline;
    private String mCompanyInfo;
    private String mCompanyName;
    private String mCompanyTaxCode;
    protected int connectType;
    protected String ipMac;
    protected boolean isConnected;
    protected boolean isShowDeliveryPartnerName;
    protected boolean isSelected;
    protected boolean isShowOrderPartnerCode;
    protected int pageType;
    /**
     * Defaults to 9100 through getDefaultPort, so a new instance targets that port until setPort
     * is called.
     */
    protected int port = PrintInfoBase.getDefaultPort();
    protected int printTemplate;
    protected int printType;
    /**
     * Mẫu model máy in (để xác định in Star hay không)
     */
    protected String ModelName;
    /**
     * Tên máy in (phục vụ chỉ riêng cho in Star)
     */
    protected String printerName;
    /**
     * Tỉ lệ kích thước giấy
     */
    protected int ratioPercent = 100;

    /**
     * Transient, so Java serialization skips these and they are null after deserialization. No
     * getter here reads them; getEPageType only writes EPageType from pageType.
     */
    protected transient PageType EPageType;
    protected transient ConnectType EConnectType;
    protected transient PrintTemplate EPrintTemplate;
    protected transient PrintType2 EPrintType;

    public PrintInfoBase() {
    }

    /**
     * A template code of 0 or below counts as unset and maps to PRINT_TEMPLATE_2.
     */
    public PrintTemplate getEPrintTemplate() {
        return printTemplate <= 0 ? PrintTemplate.PRINT_TEMPLATE_2 : PrintTemplate.getPrintTemplate(printTemplate);
    }

    public PrintType2 getEPrintType() {
        // The fallback is keyed on printTemplate, not printType: with printTemplate 0 the result
        // is PRINT_BITMAP whatever printType holds.
        return printTemplate <= 0 ? PrintType2.PRINT_BITMAP : PrintType2.getPrintType(printType);
    }

    /**
     * Width starts at 570 for K80 and 380 for any other page type.
     */
    public int getPaperSize() {
        int paperSize = pageType == PageType.K80.getValue()
                ? 570
                : 380;
        // For Star models the width comes from the default for the printer name. A non-K80 page,
        // or a default of 384, forces 384, so only a K80 Star printer keeps a different default
        // width.
        if (StarPrintDriver.isStarPrinter(ModelName)) {
            paperSize = StarPrinterModel.getDefaultPaperSize(printerName);
            if (pageType != PageType.K80.getValue() || paperSize == 384) {
                paperSize = 384;
            }
        }

        // Scales with integer math; e.g. a K80 non-Star printer at 90 percent gives 570*90/100 =
        // 513.
        return (paperSize * this.ratioPercent) / 100;
    }

    public int getPrintTemplate() {
        // Gives the same fallback as getEPrintTemplate, but as a raw code.
        return printTemplate <= 0 ? PrintTemplate.PRINT_TEMPLATE_2.getValue() : printTemplate;
    }

    public int getPrintType() {
        // Returns the bitmap code when the template is unset, regardless of the stored printType.
        return printTemplate <= 0 ? PrintType2.PRINT_BITMAP.getValue() : printType;
    }

    /**
     * Each int setter here also refreshes the matching transient enum, and each enum setter writes
     * the code back from the enum.
     */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
        EConnectType = ConnectType.getConnectType(connectType);
    }

    public void setEConnectType(ConnectType EConnectType) {
        this.EConnectType = EConnectType;
        connectType = EConnectType.getValue();
    }

    public void setEPageType(PageType EPageType) {
        this.EPageType = EPageType;
        pageType = EPageType.getValue();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
        EPageType = PageType.getPageType(pageType);
    }

    /**
     * Unlike the getters, this applies no fallback, so a code of 0 or below is mapped as is into
     * EPrintTemplate.
     */
    public void setPrintTemplate(int printTemplate) {
        this.printTemplate = printTemplate;
        EPrintTemplate = PrintTemplate.getPrintTemplate(printTemplate);
    }

    public void setPrintType(int printType) {
        this.printType = printType;
        EPrintType = PrintType2.getPrintType(printType);
    }

    /**
     * Static so the port field initializer can use it; 9100 is the usual raw TCP printing port.
     */
    public static int getDefaultPort() {
        return 9100;
    }

    public String getCompanyInfo() {
        return mCompanyInfo;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getCompanyTaxCode() {
        return mCompanyTaxCode;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * Derived from connectType on each call, so EConnectType is not consulted.
     */
    public ConnectType getEConnectType() {
        return ConnectType.getConnectType(connectType);
    }

    public PageType getEPageType() {
        // Recomputes and stores EPageType on each call, so the result matches pageType even after
        // deserialization has cleared the transient field.
        this.EPageType = PageType.getPageType(pageType);
        return this.EPageType;
    }

    public String getIpMac() {
        return ipMac;
    }

    public String getModelName() {
        return ModelName;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPort() {
        return port;
    }

    public String getPrinterName() {
        return printerName;
    }

    public int getRatioPercent() {
        return ratioPercent;
    }

    public boolean isBoldCompanyInfo() {
        return isBoldCompanyInfo;
    }

    public boolean isBoldCompanyName() {
        return isBoldCompanyName;
    }

    public boolean isBoldCompanyTaxCode() {
        return isBoldCompanyTaxCode;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isPrintQROrderDelivery5Food() {
        return isPrintQROrderDelivery5Food;
    }

    public boolean isPrintQROrderOnline() {
        return isPrintQROrderOnline;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowDeliveryPartnerName() {
        return isShowDeliveryPartnerName;
    }

    public boolean isShowOrderPartnerCode() {
        return isShowOrderPartnerCode;
    }

    /**
     * A printer whose IP or MAC is null or empty is treated as one to skip.
     */
    public boolean isSkipPrint() {
        return TextUtils.isEmpty(this.ipMac);
    }

    /**
     * Uses the same model check that getPaperSize uses to choose the Star width rule.
     */
    public boolean isStarPrinter() {
        return StarPrintDriver.isStarPrinter(ModelName);
    }

    public void setBoldCompanyInfo(boolean boldCompanyInfo) {
        isBoldCompanyInfo = boldCompanyInfo;
    }

    public void setBoldCompanyName(boolean boldCompanyName) {
        isBoldCompanyName = boldCompanyName;
    }

    public void setBoldCompanyTaxCode(boolean boldCompanyTaxCode) {
        isBoldCompanyTaxCode = boldCompanyTaxCode;
    }

    public void setCompanyInfo(String mCompanyInfo) {
        this.mCompanyInfo = mCompanyInfo;
    }

    public void setCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public void setCompanyTaxCode(String mCompanyTaxCode) {
        this.mCompanyTaxCode = mCompanyTaxCode;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setEPrintTemplate(PrintTemplate EPrintTemplate) {
        this.EPrintTemplate = EPrintTemplate;
    }

    public void setEPrintType(PrintType2 EPrintType) {
        this.EPrintType = EPrintType;
    }

    public void setIpMac(String ipMac) {
        this.ipMac = ipMac;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPrintQROrderDelivery5Food(boolean printQROrderDelivery5Food) {
        isPrintQROrderDelivery5Food = printQROrderDelivery5Food;
    }

    public void setPrintQROrderOnline(boolean printQROrderOnline) {
        isPrintQROrderOnline = printQROrderOnline;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setRatioPercent(int ratioPercent) {
        this.ratioPercent = ratioPercent;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShowDeliveryPartnerName(boolean showDeliveryPartnerName) {
        isShowDeliveryPartnerName = showDeliveryPartnerName;
    }

    public void setShowOrderPartnerCode(boolean showOrderPartnerCode) {
        isShowOrderPartnerCode = showOrderPartnerCode;
    }

}
