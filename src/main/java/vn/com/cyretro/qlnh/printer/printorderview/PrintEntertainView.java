/*
 * Builds the printable entertainment receipt as an Android view: it inflates a fixed layout, fills
 * static labels, then writes restaurant info, receipt number, dates, address and fill-in lines
 * from an invoice and print settings. Label texts come from TextFormatter.getLocalizedText, using
 * the print template and display language from the stored PrintInfo. Lines meant for hand entry
 * are a styled label followed by a long run of dots. The page type picks the date labels and which
 * signature footer appears, and the connect type picks where the restaurant name and address come
 * from. Errors while filling are logged, and the view stays as far as it got.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import cashdrawer.TextFormatter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.sync.entites.Branch;

/**
 * View khoản mời khách việc, map dữ liệu và style
 */
public class PrintEntertainView extends LinearLayout {
    /**
     * Filled by ButterKnife.bind in the constructor from view_print_entertain; each field is null
     * before that call. Both the K58 and K80 versions of the signature labels and footers exist in
     * the layout at once.
     */
    @BindView(R.id.lnFooterK58)
    LinearLayout lnFooterK58;
    @BindView(R.id.lnFooterK80)
    LinearLayout lnFooterK80;
    @BindView(R.id.tvCustomerEntertainSignalK58)
    TextView tvCustomerEntertainSignalK58;
    @BindView(R.id.tvCustomerEntertainSignalK80)
    TextView tvCustomerEntertainSignalK80;
    @BindView(R.id.tvEmployeeName)
    TextView tvEmployeeName;
    @BindView(R.id.tvEntertainAddress)
    TextView tvEntertainAddress;
    @BindView(R.id.tvEntertainDate)
    TextView tvEntertainDate;
    @BindView(R.id.tvEntertainDateIn)
    TextView tvEntertainDateIn;
    @BindView(R.id.tvEntertainDateOut)
    TextView tvEntertainDateOut;
    @BindView(R.id.tvEntertainDescription)
    TextView tvEntertainDescription;
    @BindView(R.id.tvEntertainMoney)
    TextView tvEntertainMoney;
    @BindView(R.id.tvEntertainNo)
    TextView tvEntertainNo;
    @BindView(R.id.tvEntertainPurpose)
    TextView tvEntertainPurpose;
    @BindView(R.id.tvEntertainTip)
    TextView tvEntertainTip;
    @BindView(R.id.tvEntertainTitle)
    TextView tvEntertainTitle;
    @BindView(R.id.tvEntertainTotal)
    TextView tvEntertainTotal;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    @BindView(R.id.tvPersonName)
    TextView tvPersonName;
    @BindView(R.id.tvPersonSignalK58)
    TextView tvPersonSignalK58;
    @BindView(R.id.tvPersonSignalK80)
    TextView tvPersonSignalK80;
    @BindView(R.id.tvRestaurantAddress)
    TextView tvRestaurantAddress;
    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvToyalCourtRestaurantK58)
    TextView tvToyalCourtRestaurantK58;
    @BindView(R.id.tvToyalCourtRestaurantK80)
    TextView tvToyalCourtRestaurantK80;

    /* label dấu chấm sau mỗi label để đầu dữ liệu chữ */
    private static String dotLeaders = "................................................................................................................................................................................................................................................................................................................................................................................................................................................................................";
    /**
     * PrintInfo
     */
    private PrintInfo printInfo;
    /**
     * Put in place of each ordinary space in the dotted-line labels, so a line wrap cannot fall
     * inside a label.
     */
    private String nbspSpace = "\u00A0";
    /**
     * constructor
     * view hoá chứng từ cho bills
     *
     * @param context
     * @param invoice
     */
    public PrintEntertainView(Context context, SAInvoice invoice, PrintInfo printInfo) {
        // Order matters: inflate, then bind fields, then set labels, then fill data. Binding
        // before inflate would leave every field null.
        super(context);
        LinearLayout.inflate(getContext(), R.layout.view_print_entertain, this);
        ButterKnife.bind(this);
        // Stored before applyLabelTemplates, which reads the template and language from this field
        // rather than from a parameter.
        this.printInfo = printInfo;
        // Runs before bindInvoice, so these static labels are set even if bindInvoice returned
        // early or caught an exception, and lines filled by bindInvoice keep their data.
        applyLabelTemplates();
        bindInvoice(invoice, printInfo);
    }

    /**
     * style for textview
     *
     * @param tv
     * @param styleSpan
     * @param text
     */
    private void setStyledText(TextView tv, StyleSpan styleSpan, String text) {
        // Builds the label followed by dotLeaders and styles only the label part, leaving the dots
        // plain. Example: label "Name:" gives "Name:...." with the span over indices 0 to 5.
        StringBuilder content = new StringBuilder(text);
        content.append(dotLeaders);
        SpannableString spannableString = new SpannableString(content.toString());
        // content begins with text, so indexOf returns 0 and the span covers exactly the label.
        int start = content.indexOf(text);
        spannableString.setSpan(styleSpan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * Gán nội dung cho các label theo mẫu in và ngôn ngữ
     */
    private void applyLabelTemplates() {
        // The K58 and K80 signature labels are set alike, because both footers are in the layout
        // and only one is shown later by bindInvoice.
        setLabelText(tvEntertainTitle, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_title, "/");
        setLabelText(tvEntertainAddress, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_address, "/");
        setLabelText(tvEntertainDescription, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_note, "/");
        setLabelText(tvCustomerEntertainSignalK58, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_signal, "/");
        setLabelText(tvPersonSignalK58, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_signal, "/");
        setLabelText(tvToyalCourtRestaurantK58, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_restaurant_signal, "/");
        setLabelText(tvCustomerEntertainSignalK80, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_signal, "/");
        setLabelText(tvPersonSignalK80, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_signal, "/");
        setLabelText(tvToyalCourtRestaurantK80, this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_restaurant_signal, "/");
    }

    /**
     * set thông tin nhà hàng
     *
     * @param printInfo
     */
    private void setRestaurantInfo(PrintInfo printInfo) {
        // ANYPOS: the name comes from the first entry of the branch list cached as JSON, while the
        // address and phone come from the database options, not from PrintInfo.
        if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
            List<Branch> listBranch = null;
            // A missing cache entry leaves listBranch null, and then neither restaurant view is
            // changed, so both keep what the layout set.
            String strListBranch = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
            if (strListBranch != null) {
                // The anonymous TypeToken subclass keeps the List<Branch> element type, so Gson
                // builds Branch objects rather than generic maps.
                Type typeListBranch = new TypeToken<List<Branch>>() {
                }.getType();
                listBranch = GsonHelper.getDefaultGson().fromJson(strListBranch, typeListBranch);
            }
            if (listBranch != null && !listBranch.isEmpty()) {
                // Only the first branch is used; an empty list or a null first entry leaves both
                // views untouched.
                Branch branch = listBranch.get(0);
                if (branch != null) {
                    if (!TextUtils.isEmpty(branch.getBranchName())) {
                        this.tvRestaurantName.setText(branch.getBranchName());
                        this.tvRestaurantName.setVisibility(VISIBLE);
                    } else {
                        this.tvRestaurantName.setVisibility(GONE);
                    }
                    String address;
                    // With both values present, address and phone go on two lines. Otherwise
                    // whichever exists is used alone: address only gives the address, phone only
                    // gives the phone, and neither gives an empty string, which hides the view
                    // below.
                    if (!TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantAddress()) && !TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantTel())) {
                        address = CommonUtils.dbOptionValues.getRestaurantAddress() + "\n" + CommonUtils.dbOptionValues.getRestaurantTel();
                    } else {
                        // A null value is treated as empty so it adds nothing to the text.
                        address = (TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantAddress()) ? "" : CommonUtils.dbOptionValues.getRestaurantAddress())
                                + (TextUtils.isEmpty(CommonUtils.dbOptionValues.getRestaurantTel()) ? "" : CommonUtils.dbOptionValues.getRestaurantTel());
                    }
                    if (!TextUtils.isEmpty(address)) {
                        this.tvRestaurantAddress.setText(address);
                        this.tvRestaurantAddress.setVisibility(VISIBLE);
                    } else {
                        this.tvRestaurantAddress.setVisibility(GONE);
                    }
                }
            }


        } else {
            // Other connect types: the name text and its bold flag come from PrintInfo, and the
            // name view's visibility is not changed here.
            this.tvRestaurantName.setText(printInfo.getResName());
            // Passing the current typeface keeps its family and changes only the style: bold when
            // the flag is set, normal otherwise.
            this.tvRestaurantName.setTypeface(this.tvRestaurantName.getTypeface(), printInfo.isResNameStyle() ? Typeface.BOLD : Typeface.NORMAL);
            // The address is shown only when non-empty, with its own bold flag applied the same
            // way as the name's.
            if (!TextUtils.isEmpty(printInfo.getResAddress())) {
                this.tvRestaurantAddress.setText(printInfo.getResAddress());
                this.tvRestaurantAddress.setTypeface(this.tvRestaurantAddress.getTypeface(), printInfo.isResAddressStyle() ? Typeface.BOLD : Typeface.NORMAL);
                this.tvRestaurantAddress.setVisibility(VISIBLE);
            } else {
                this.tvRestaurantAddress.setVisibility(GONE);
            }

        }
    }

    /**
     * map data here
     *
     * @param invoice
     */
    public void bindInvoice(SAInvoice invoice, PrintInfo printInfo) {
        // Returns with nothing filled; the constructor has applied the labels before this.
        if (invoice == null || printInfo == null) {
            return;
        }
        try {
            // Page type and connect type are read from the printInfo parameter, while label texts
            // use the stored this.printInfo; the constructor passes the same object for both.
            PageType mPageTypePrint = printInfo.getEPageType();
            // The ref date if present, else the order date; null only when both are null. It feeds
            // the single-date line and the order-date line.
            Date date = invoice.getRefDate() == null ? invoice.getOrderDate() : invoice.getRefDate();
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

            setRestaurantInfo(printInfo);
            // Outside Germany the receipt number is placed into the localized format string; for
            // Germany the bare number is printed with no label.
            if (PermissionManager.getNational() != NationalLocale.GERMANY) {
                String tvEntertainNo = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_no, "/");
                this.tvEntertainNo.setText(String.format(tvEntertainNo, invoice.getRefNo()));
            } else {
                this.tvEntertainNo.setText(invoice.getRefNo());
            }
            // Three cases: both dates falling on the same short date give one line; both on
            // different dates give separate in and out lines; otherwise one line from the fallback
            // date.
            if (invoice.getOrderDate() != null && invoice.getRefDate() != null) {
                if (TextUtils.equals(DateUtils2.formatDateShort(invoice.getOrderDate()),
                        DateUtils2.formatDateShort(invoice.getRefDate()))) {
                    // Same day: the label, the ref date once, then the order time and ref time in
                    // brackets. Example: times formatted as 18:00 and 21:30 give label + date + "
                    // (18:00 - 21:30)".
                    String textInvoiceInOut = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date, "/");

                    StringBuilder contentInvoiceInOutDate = new StringBuilder(textInvoiceInOut);
                    contentInvoiceInOutDate.append(String.format("%s (%s - %s)",
                            DateUtils2.formatDateShort(invoice.getRefDate()),
                            DateUtils2.formatWithLocale(invoice.getOrderDate(), CommonUtils.getTimeFormatOption().getActualValue(), true),
                            DateUtils2.formatWithLocale(invoice.getRefDate(), CommonUtils.getTimeFormatOption().getActualValue(), true)));
                    SpannableString spannableString = new SpannableString(contentInvoiceInOutDate.toString());
                    int start = contentInvoiceInOutDate.indexOf(textInvoiceInOut);
                    // The label starts the string, so the bold covers just the label. The
                    // inclusive flags would only matter if text were later inserted at the span's
                    // edges, and these strings are not edited afterwards.
                    spannableString.setSpan(styleSpan, start, start + textInvoiceInOut.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    this.tvEntertainDate.setText(spannableString);
                    // The in and out lines are hidden, since this single line already carries both
                    // times.
                    this.tvEntertainDateIn.setVisibility(GONE);
                    this.tvEntertainDateOut.setVisibility(GONE);

                } else {
                    // Different days: both the K58 and K80 labels are looked up, and the page type
                    // picks one, the K58 text for K58 and the K80 text for any other type.
                    String textInvoiceDateIn = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_in_k58, "/");
                    String textInvoiceDateIn80 = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_in_k80, "/");
                    String textInvoiceDateInCombile = mPageTypePrint == PageType.K58 ? textInvoiceDateIn : textInvoiceDateIn80;
                    StringBuilder contentDateIn = new StringBuilder(textInvoiceDateInCombile);
                    // The in line is the order date plus its time, using the configured date and
                    // time format options.
                    contentDateIn.append(String.format("%s %s",
                            DateUtils2.formatWithLocale(invoice.getOrderDate(), CommonUtils.getDateFormatOption().getActualValue(), true),
                            DateUtils2.formatWithLocale(invoice.getOrderDate(), CommonUtils.getTimeFormatOption().getActualValue(), true)));
                    SpannableString spannableStringDateIn = new SpannableString(contentDateIn.toString());
                    int startDateInLabel = contentDateIn.indexOf(textInvoiceDateInCombile);
                    spannableStringDateIn.setSpan(styleSpan, startDateInLabel, startDateInLabel + textInvoiceDateInCombile.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    this.tvEntertainDateIn.setText(spannableStringDateIn);

                    String textInvoiceDateOut = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_out_k58, "/");
                    String textInvoiceDateOut80 = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date_out_k80, "/");
                    String textInvoiceDateOutCombile = mPageTypePrint == PageType.K58 ? textInvoiceDateOut : textInvoiceDateOut80;
                    StringBuilder contentDateOut = new StringBuilder(textInvoiceDateOutCombile);
                    // The out line is built the same way from the ref date.
                    contentDateOut.append(String.format("%s %s",
                            DateUtils2.formatWithLocale(invoice.getRefDate(), CommonUtils.getDateFormatOption().getActualValue(), true),
                            DateUtils2.formatWithLocale(invoice.getRefDate(), CommonUtils.getTimeFormatOption().getActualValue(), true)));
                    SpannableString spannableStringDateOut = new SpannableString(contentDateOut.toString());
                    int startDateOutLabel = contentDateOut.indexOf(textInvoiceDateOutCombile);
                    spannableStringDateOut.setSpan(styleSpan, startDateOutLabel, startDateOutLabel + textInvoiceDateOutCombile.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    this.tvEntertainDateOut.setText(spannableStringDateOut);

                    // Only this branch hides the single date line; the other branches leave its
                    // visibility as the layout set it.
                    this.tvEntertainDate.setVisibility(GONE);
                }
            } else {
                // At most one date is known: the line shows the fallback date with its time, or
                // only the bold label when both dates are null.
                String textInvoiceDate = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_date, "/");
                StringBuilder contentInvoiceDate;
                if (date != null) {
                    contentInvoiceDate = new StringBuilder(textInvoiceDate);
                    contentInvoiceDate.append(String.format("%s %s",
                            DateUtils2.formatWithLocale(date, CommonUtils.getDateFormatOption().getActualValue(), true),
                            DateUtils2.formatWithLocale(date, CommonUtils.getTimeFormatOption().getActualValue(), true)));
                } else {

                    contentInvoiceDate = new StringBuilder(textInvoiceDate);
                    contentInvoiceDate.append("");
                }

                SpannableString spannableStringInvoiceDate = new SpannableString(contentInvoiceDate.toString());
                int startInvoiceDateLabel = contentInvoiceDate.indexOf(textInvoiceDate);
                spannableStringInvoiceDate.setSpan(styleSpan, startInvoiceDateLabel, startInvoiceDateLabel + textInvoiceDate.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                this.tvEntertainDate.setText(spannableStringInvoiceDate);
                this.tvEntertainDateIn.setVisibility(GONE);
                this.tvEntertainDateOut.setVisibility(GONE);
            }

            // Uses the restaurant address from database options whatever the connect type. A null
            // address leaves only the label.
            String tvToyalCourtRestaurant = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_address, "/");
            StringBuilder contentToyalCourtRestaurant = new StringBuilder(tvToyalCourtRestaurant);
            String restaurantAddress = CommonUtils.dbOptionValues.getRestaurantAddress();
            contentToyalCourtRestaurant.append(restaurantAddress == null ? "" : restaurantAddress);
            SpannableString spannableStringRestaurantAddress = new SpannableString(contentToyalCourtRestaurant.toString());
            int startInvoiceDateLabel = contentToyalCourtRestaurant.indexOf(tvToyalCourtRestaurant);
            spannableStringRestaurantAddress.setSpan(styleSpan, startInvoiceDateLabel, startInvoiceDateLabel + tvToyalCourtRestaurant.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // This replaces the plain label that applyLabelTemplates put in tvEntertainAddress
            // with the label plus the address.
            this.tvEntertainAddress.setText(spannableStringRestaurantAddress);

            // The order-date format string takes one %s: the short form of date, or a row of
            // spaces that leaves a blank in its place when no date is known.
            String tvOrderDate = date == null ?
                    String.format(TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_order_date, "/"), "           ")
                    : String.format(TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_order_date, "/"), DateUtils2.formatDateShort(date));
            this.tvOrderDate.setText(tvOrderDate);
            /* gán label kèm dòng dấu chấm */
            String tvEmployeeName = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_name, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvEmployeeName, styleSpan, tvEmployeeName);

            String tvPersonName = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_name, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvPersonName, styleSpan, tvPersonName);

            String tvEntertainPurpose = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_purpose, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvEntertainPurpose, styleSpan, tvEntertainPurpose);

            String tvEntertainTotal = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_total, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvEntertainTotal, styleSpan, tvEntertainTotal);

            // The money, tip and total-amount lines use bold italic labels instead of bold.
            StyleSpan tvStyledTextEntertainStyleSpan = new StyleSpan(Typeface.BOLD_ITALIC);

            String tvEntertainMoney = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_money, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvEntertainMoney, tvStyledTextEntertainStyleSpan, tvEntertainMoney);

            String tvStyledTextTip = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_tip, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvEntertainTip, tvStyledTextEntertainStyleSpan, tvStyledTextTip);

            String tvStyledTextTotalAmount = TextFormatter.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(), this.printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_total_amount, "/").replace(" ", this.nbspSpace);
            setStyledText(this.tvTotalAmount, tvStyledTextEntertainStyleSpan, tvStyledTextTotalAmount);

            // K58 shows the K58 signature footer; every other page type shows the K80 one.
            if (printInfo.getEPageType() == PageType.K58) {
                this.lnFooterK58.setVisibility(VISIBLE);
                this.lnFooterK80.setVisibility(GONE);
            } else {
                this.lnFooterK58.setVisibility(GONE);
                this.lnFooterK80.setVisibility(VISIBLE);
            }
        } catch (Exception ex) {
            // Any exception stops filling at that point. Views set before it keep their new text,
            // later ones keep what they had, and the exception is logged instead of reaching the
            // caller.
            CommonUtils.logException(ex);
        }
    }

    /* gán text cho label dựa vào tempate và language khi in */
    protected void setLabelText(TextView view, PrintTemplate template, LanguageType language, int stringId, String defaultValue) {
        // defaultValue is passed on to TextFormatter unchanged; every call in this class passes
        // "/".
        String content = TextFormatter.getLocalizedText(getContext(), template, language, stringId, defaultValue);
        view.setText(content);
    }
}
