/*
 * Builds an Android view for a printed QR payment slip from a PrintInfoWrapper, which carries the
 * print settings, the invoice, the send type, the QR URL and the amount. The constructor refreshes
 * the invoice's print count from the stored invoice extension, inflates the subclass layout, binds
 * its views with ButterKnife, loads the cached branches and the wrapper data, and then hands
 * control to the subclass through bindContent. printInvoice fills the restaurant details, title,
 * reference number, amount, footer, order-type tag, waiting number or table and cashier rows, and
 * the receipt dates. It then draws the QR bitmap and last applies the template translation and
 * label titles, so those labels override text set earlier. Subclasses supply the layout id, the
 * printable width and bindContent.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.common.GsonHelper;
import cashdrawer.TextFormatter;

public abstract class BasePrintQRView extends LinearLayout {

    /**
     * Parsed from the cached branch JSON; stays null when the cache entry is absent or parsing
     * throws.
     */
    protected List<Branch> branches;
    /**
     * Set from the wrapper in loadBranchesAndInfo; printInvoice does nothing while this is null.
     */
    protected SAInvoice invoice;
    protected PrintInfo printInfo;

    @BindView(R.id.ivMoMo)
    ImageView ivMoMo;
    @BindView(R.id.lnBranchInfo)
    LinearLayout lnBranchInfo;
    @BindView(R.id.lnReceiptCashier)
    LinearLayout lnReceiptCashier;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnReceiptDateIn)
    LinearLayout lnReceiptDateIn;
    @BindView(R.id.lnReceiptDateOut)
    LinearLayout lnReceiptDateOut;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    @BindView(R.id.lnWaitingNumber)
    LinearLayout lnWaitingNumber;

    @BindView(R.id.tvAddressReceipt)
    TextView tvAddressReceipt;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;

    @BindView(R.id.tvFooter)
    TextView tvFooter;
    @BindView(R.id.tvReceipt)
    TextView tvReceipt;
    @BindView(R.id.tvReceiptCashier)
    TextView tvReceiptCashier;

    @BindView(R.id.tvReceiptCashierTitle)
    TextView tvReceiptCashierTitle;
    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;

    @BindView(R.id.tvReceiptDateIn)
    TextView tvReceiptDateIn;
    @BindView(R.id.tvReceiptDateInTitle)
    TextView tvReceiptDateInTitle;
    @BindView(R.id.tvReceiptDateOut)
    TextView tvReceiptDateOut;
    @BindView(R.id.tvReceiptDateOutTitle)
    TextView tvReceiptDateOutTitle;

    @BindView(R.id.tvReceiptDateTitle)
    TextView tvReceiptDateTitle;
    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;
    @BindView(R.id.tvReceiptTableTitle)
    TextView tvReceiptTableTitle;
    @BindView(R.id.tvRestaurantNameReceipt)
    TextView tvRestaurantNameReceipt;
    @BindView(R.id.tvTelephoneRestaurantReceipt)
    TextView tvTelephoneRestaurantReceipt;
    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;
    @BindView(R.id.tvWaitingNumberTitle)
    TextView tvWaitingNumberTitle;
    /**
     * Kept for the send type, QR URL and amount, which are read from the wrapper, not from
     * printInfo.
     */
    protected PrintInfoWrapper printInfoWrapper;

    public BasePrintQRView(Context context, PrintInfoWrapper printInfoWrapper2) {
        super(context);
        // Cleared once the invoice already shows two or more prints, which skips the database
        // refresh below.
        boolean hasPrintedCount = true;
        try {
            // Refresh the print count from the stored invoice extension
            if (printInfoWrapper2.getInvoice() != null) {
                // An in-memory count of 2 or more is kept as is; below that, the stored
                // extension's count replaces it, e.g. 1 in memory and 3 stored becomes 3.
                if (printInfoWrapper2.getInvoice().getPrintCount() >= 2) {
                    hasPrintedCount = false;
                }
                // The extension is looked up by RefID, so a blank RefID leaves the count
                // unchanged.
                if (hasPrintedCount && !CommonUtils.isNullOrBlank(printInfoWrapper2.getInvoice().getRefID())) {
                    SAInvoiceExtension payExtEntity = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(printInfoWrapper2.getInvoice().getRefID());
                    if (payExtEntity != null) {
                        printInfoWrapper2.getInvoice().setPrintCount(payExtEntity.getPrintCount());
                    }
                }
            }
        } catch (Exception e) {
            // A failed lookup is only logged; construction continues with the unrefreshed count.
            CommonUtils.logException(e);
        }
        this.printInfoWrapper = printInfoWrapper2;
        // Inflation attaches the layout to this view and must come before ButterKnife.bind, which
        // looks the ids up in it.
        inflate(getContext(), getInvoiceLayoutResId(), this);
        ButterKnife.bind(this);
        // Fields must be loaded before bindContent, which subclasses implement against printInfo
        // and invoice.
        loadBranchesAndInfo(printInfoWrapper2);
        onInit();
        // This runs inside the base constructor, so subclass field initializers have not run yet
        // when bindContent executes.
        bindContent();
    }

    /**
     * Chooses between one combined date row and separate in/out rows. The choice depends on
     * whether printInfo wants the order date, on the order type, and on whether both dates fall on
     * the same short-formatted day.
     */
    private void showReceiptDates() {
        // If either date is null, nothing is touched and the date rows keep their layout
        // visibility.
        if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
            if (printInfo.hasOrderDate()) {
                // Visibility 8 is View.GONE and 0 is View.VISIBLE; all three rows are hidden
                // first, and only the chosen ones are revealed.
                setVisibilityAll(8, lnReceiptDate, lnReceiptDateIn, lnReceiptDateOut);
                // A delivery shows only the out row holding the ref date, short form plus the
                // preference-formatted value in parentheses.
                if (invoice.getEOrderType() == OrderType.DELIVERY) {
                    lnReceiptDateOut.setVisibility(0);
                    tvReceiptDateOut.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
                    return;
                }
                // Other order types show both rows: the in row holds the order date and the out
                // row holds the ref date.
                lnReceiptDateOut.setVisibility(0);
                lnReceiptDateIn.setVisibility(0);
                tvReceiptDateIn.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getOrderDate()), DateUtils2.formatDateByPreference(invoice.getOrderDate())));
                tvReceiptDateOut.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
            } else if (invoice.getEOrderType() == OrderType.DELIVERY) {
                setVisibilityAll(8, lnReceiptDate, lnReceiptDateIn, lnReceiptDateOut);
                if (printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
                } else {
                    tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
                }
                lnReceiptDate.setVisibility(0);
            } else if (DateUtils2.formatDateShort(invoice.getRefDate()).equals(DateUtils2.formatDateShort(invoice.getOrderDate()))) {
                setVisibilityAll(8, lnReceiptDate, lnReceiptDateIn, lnReceiptDateOut);
                if (printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(String.format("%s (%s - %s)", DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getOrderDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
                } else {
                    tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
                }
                lnReceiptDate.setVisibility(0);
            } else {
                setVisibilityAll(8, lnReceiptDate, lnReceiptDateIn, lnReceiptDateOut);
                if (printInfo.hasOrderDate()) {
                    tvReceiptDate.setText(String.format("%s %s - %s %s", DateUtils2.formatDateShort(invoice.getOrderDate()), DateUtils2.formatDateByPreference(invoice.getOrderDate()), DateUtils2.formatDateShort(invoice.getRefDate()), DateUtils2.formatDateByPreference(invoice.getRefDate())));
                } else {
                    tvReceiptDate.setText(DateUtils2.formatDateShort(invoice.getRefDate()));
                }
                lnReceiptDate.setVisibility(0);
            }
        }
    }

    /**
     * Reads the branch list from cached preferences and copies printInfo and invoice out of the
     * wrapper.
     */
    private void loadBranchesAndInfo(PrintInfoWrapper printInfoWrapper2) {
        try {
            String dbBranches = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
            if (dbBranches != null) {
                // Gson builds the list from the TypeToken's generic type; the raw cast only
                // satisfies the compiler.
                this.branches = (List) GsonHelper.getInstance().fromJson(dbBranches, new TypeToken<List<Branch>>() {
                }.getType());
            }
            // These assignments sit after the parse in the same try, so an exception while parsing
            // leaves printInfo and invoice null, and printInvoice then skips its work.
            this.printInfo = printInfoWrapper2.getPrintInfo();
            this.invoice = printInfoWrapper2.getInvoice();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The MoMo footer picks its string by page size, K58 or the 80 version. The two other QR send
     * types share one string, and any other send type gets empty text.
     */
    private void setFooter() {
        tvFooter.setText(printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN ? TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), printInfoWrapper.getPrintInfo().getEPageType() == PageType.K58 ? R.string.scan_qr_momo_print_footer_K58 : R.string.scan_qr_momo_print_footer_K80, " - ") : printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN ? TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.ss_momo, " - ") : printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN ? TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.ss_momo, " - ") : "");
    }

    /**
     * Picks the slip title by QR send type, with " - " joining the localized parts; other send
     * types get empty text.
     */
    private void setReceiptTitle() {
        tvReceipt.setText(printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN ? TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.scan_qr_momo_print, " - ") : printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN ? TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.scan_qr_tcb_print, " - ") : printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN ? TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.scan_qr_vtb_print, " - ") : "");
    }

    /**
     * Re-labels the titles with "/" between the localized parts. tvReceipt is rewritten only for
     * the three QR send types; the other labels are always set.
     */
    private void setLabelTitles(PrintTemplate printTemplate, LanguageType languageType) {
        if (printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN) {
            setTemplateText(tvReceipt, printTemplate, languageType, R.string.scan_qr_momo_print, "/");
        } else if (printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN) {
            setTemplateText(tvReceipt, printTemplate, languageType, R.string.scan_qr_tcb_print, "/");
        } else if (printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN) {
            setTemplateText(tvReceipt, printTemplate, languageType, R.string.scan_qr_vtb_print, "/");
        }
        setTemplateText(tvWaitingNumberTitle, printTemplate, languageType, R.string.print_common_waiting_number_invoice, "/");
        setTemplateText(tvReceiptDateTitle, printTemplate, languageType, R.string.print_common_order_date, "/");
        setTemplateText(tvReceiptDateInTitle, printTemplate, languageType, R.string.print_common_order_date_in, "/");
        setTemplateText(tvReceiptDateOutTitle, printTemplate, languageType, R.string.print_common_order_date_out, "/");
        setTemplateText(tvReceiptTableTitle, printTemplate, languageType, R.string.print_common_table_name, "/");
        // K58 pages use the short cashier label; every other page type uses the 80 version.
        setTemplateText(tvReceiptCashierTitle, printTemplate, languageType, printInfo.getEPageType() == PageType.K58 ? R.string.print_common_cashier : R.string.print_common_cashier_80, "/");
    }

    /**
     * Order matters at the end: showReceiptDates runs last and reads the same invoice fields.
     */
    private void fillInvoiceInfo(PrintInfo printInfo2) throws UnsupportedEncodingException {
        Employee emploee;
        if (invoice != null) {
            setInformationRestaurant(printInfo2);
            setReceiptTitle();
            setRefNo();
            setAmount();
            setFooter();
            // Delivery and take-away add a bracketed, localized tag under the title; dine-in hides
            // it, and other types leave it as laid out.
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(0);
                    tvDeliveryReceipt.setText(String.format("(%s)", TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_delivery, "/")));
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(0);
                    tvDeliveryReceipt.setText(String.format("(%s)", TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_take_away, "/")));
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(8);
                    break;
                default:
                    break;
            }
            // When on, the waiting number is printed large as the main serving reference.
            boolean hideTableAndEmployee = printInfo.isUseOrderWaitingNoToServe();
            // Debug mode forces the waiting-number path regardless of permission.
            boolean hasToPrintWaitingNo = AppConfig.debugMode || PermissionManager.getInstance().isWaitingNoTsUsed();
            if (!hasToPrintWaitingNo) {
                lnWaitingNumber.setVisibility(8);
                if (!TextUtils.isEmpty(invoice.getTableName())) {
                    tvReceiptTable.setText(invoice.getTableNameShowed());
                    lnReceiptTable.setVisibility(0);
                } else {
                    lnReceiptTable.setVisibility(8);
                }
                // Without a stored cashier name, the employee record is looked up by EmployeeID
                // and its name is written back into the invoice, so later reads see it.
                if (CommonUtils.isNullOrBlank(invoice.getFullName()) && !CommonUtils.isNullOrBlank(invoice.getEmployeeID()) && (emploee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(invoice.getEmployeeID())) != null) {
                    invoice.setFullName(emploee.getFullName());
                }
                if (!CommonUtils.isNullOrBlank(invoice.getFullName())) {
                    tvReceiptCashier.setText(invoice.getFullName());
                    lnReceiptCashier.setVisibility(0);
                } else {
                    lnReceiptCashier.setVisibility(8);
                }
            } else if (!TextUtils.isEmpty(invoice.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(0);
                tvWaitingNumber.setText(invoice.getWaitingNumber());
                if (hideTableAndEmployee) {
                    // Gravity and size switch together: large dimension for serve-by-number,
                    // otherwise the page-size content font.
                    lnWaitingNumber.setGravity(81);
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel size from
                    // getDimensionPixelSize.
                    tvWaitingNumber.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
                } else {
                    lnWaitingNumber.setGravity(8388611);
                    tvWaitingNumber.setTextSize(0, getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80));
                }
            } else {
                lnWaitingNumber.setVisibility(8);
            }
            showReceiptDates();
        }
    }

    /**
     * Runs after fillInvoiceInfo and setupQRCode, so its translation and labels overwrite text
     * those steps set.
     */
    private void setupTemplate() {
        boolean isDefaultPrintConnection;
        // WIFI and BLUETOOTH fall through to default unless the print type is PRINT_DEFAULT, so
        // only those connections with the default print type translate the views.
        switch (printInfo.getEConnectType()) {
            case WIFI:
            case BLUETOOTH:
                if (printInfo.getEPrintType() == PrintType2.PRINT_DEFAULT) {
                    isDefaultPrintConnection = true;
                    break;
                }
            default:
                isDefaultPrintConnection = false;
                break;
        }
        if (isDefaultPrintConnection) {
            TextFormatter.translateViews(lnRoot);
        }
        boolean isTemplate12;
        boolean isTemplate34;
        PrintTemplate ePrintTemplate = printInfo.getEPrintTemplate();
        if (ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_1 || ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_2) {
            isTemplate12 = true;
        } else {
            isTemplate12 = false;
        }
        if (ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_3 || ePrintTemplate == PrintTemplate.PRINT_TEMPLATE_4) {
            isTemplate34 = true;
        } else {
            isTemplate34 = false;
        }
        // Only templates 1 to 4 get label titles, replacing the " - " joined title from
        // setReceiptTitle with a "/" joined one.
        if (isTemplate12 || isTemplate34) {
            setLabelTitles(ePrintTemplate, printInfo.getEPrintDisplayLanguageType());
        }
    }

    /**
     * Builds a 300-pixel QR code from the wrapper URL; TECH_QR_SCAN adds a bank logo, and every
     * other send type uses the plain code.
     */
    private void setupQRCode() {
        Bitmap bmpQRMoMo = null;
        switch (printInfoWrapper.getSendPrintType()) {
            case TECH_QR_SCAN:
                bmpQRMoMo = CommonUtils.createQrCodeWithBankLogo(printInfoWrapper.getUrlQRMoMo(), 300);
                break;
            case VIETINBANK_QR_SCAN:
                bmpQRMoMo = CommonUtils.createQrCode(printInfoWrapper.getUrlQRMoMo(), 300);
                break;
            default:
                bmpQRMoMo = CommonUtils.createQrCode(printInfoWrapper.getUrlQRMoMo(), 300);
                break;
        }
        // A null bitmap leaves the image view with whatever the layout holds.
        if (bmpQRMoMo != null) {
            ivMoMo.setImageBitmap(bmpQRMoMo);
        }
    }

    /**
     * The Thai VAT send type reads the bold-company flags; other send types read the name and
     * address style flags.
     */
    private void setInformationRestaurant(PrintInfo printInfo2) {
        String companyName = printInfo2.getResName();
        String companyInfo = printInfo2.getResAddress();
        // Typeface style 1 is Typeface.BOLD and 0 is NORMAL, used in setTypeface below.
        int nameStyle = ((printInfoWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET) ? printInfo2.isBoldCompanyName() : printInfo2.isResNameStyle()) ? 1 : 0;
        int infoStyle = ((printInfoWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET) ? printInfo2.isBoldCompanyInfo() : printInfo2.isResAddressStyle()) ? 1 : 0;
        // Empty name or address hides its line instead of printing a blank one.
        if (!TextUtils.isEmpty(companyName)) {
            tvRestaurantNameReceipt.setText(companyName);
            tvRestaurantNameReceipt.setVisibility(0);
            tvRestaurantNameReceipt.setTypeface(null, nameStyle);
        } else {
            tvRestaurantNameReceipt.setVisibility(8);
        }
        if (!TextUtils.isEmpty(companyInfo)) {
            tvAddressReceipt.setText(companyInfo);
            tvAddressReceipt.setVisibility(0);
            tvAddressReceipt.setTypeface(null, infoStyle);
        } else {
            tvAddressReceipt.setVisibility(8);
        }
        // The telephone line is hidden regardless of data.
        tvTelephoneRestaurantReceipt.setVisibility(8);
    }

    /**
     * Any exception in filling, QR drawing or templating is logged and the view stays partly
     * filled.
     */
    protected void printInvoice() {
        try {
            if (invoice != null) {
                fillInvoiceInfo(printInfo);
                setupQRCode();
                setupTemplate();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    protected abstract int getInvoiceLayoutResId();

    public abstract int getInvoiceWidth();

    /**
     * Applies one visibility value to each given view in order.
     */
    protected void setVisibilityAll(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Delegates to TextFormatter, which combines the localized texts for the template and
     * language, using innerSeparator between them.
     */
    protected void setTemplateText(TextView tv, PrintTemplate printTemplate, LanguageType languageType, int resId, String innerSeparator) {
        tv.setText(TextFormatter.getLocalizedText(getContext(), printTemplate, languageType, resId, innerSeparator));
    }

    private void onInit() {
    }

    /**
     * The localized label and a space come before the reference number, e.g. label plus " %s" with
     * RefNo filled in.
     */
    private void setRefNo() {
        tvReceiptCode.setText(String.format(TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.issue_vat_invoice_print_ref_no_title, " - ") + " %s", invoice.getRefNo()));
    }

    /**
     * The amount comes from the wrapper's MoMo amount, not from the invoice, and is formatted by
     * formatAmountFixed after the label and ": ".
     */
    private void setAmount() {
        tvAmount.setText(String.format(TextFormatter.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.common_label_money_amount, " - ") + ": %s", CommonUtils.formatAmountFixed(printInfoWrapper.getAmountMoMo())));
    }

    /**
     * Called at the end of the constructor after views and fields are ready; implementations
     * typically trigger the fill.
     */
    public abstract void bindContent();
}
