/*
 * Text helpers for printed output and screens. getLocalizedText reads one string resource in each
 * locale that the print template selects, through getLocales and getLocale, and joins the texts
 * with appendLocalized. formatMoney and formatMoneyWithDecimals place the configured currency
 * symbol around the amount, formatItemName chooses between item code and name, and
 * buildInvoiceDetails groups invoice lines under their parent lines. Several methods read global
 * settings from CommonUtils.dbOptionValues, LanguageManager, PermissionManager or SQLiteFeatureBL,
 * so their output follows that shared state.
 */
package cashdrawer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.National;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public class TextFormatter {
    /**
     * Compiled once and reused by trimLeading and trimTrailing; by default \s matches only ASCII
     * whitespace.
     */
    private static final Pattern leadingSpacePattern = Pattern.compile("^\\s+");
    private static final Pattern trailingSpacePattern = Pattern.compile("\\s+$");

    /**
     * append next string to recent sequence.
     * Noted: The first localized string will not insert linefit
     *
     * @param sb : the sequence built so far
     * @param next : the next string
     * @param s : the separator
     * @param count ; number of string
     * @param index the position of the string in the sequence.
     * @return the whole string
     */
    private static String appendLocalized(StringBuilder sb, String next, String s, int count, int index) {
        // With a single locale the resource text comes back untouched, placeholders included, and
        // sb stays empty.
        if (count == 1) {
            return new StringBuilder(next).toString();
        }

        String result;
        // The first piece is detected by an empty builder, not by index 0, so if a first text
        // strips down to nothing, the next text is handled as first as well.
        if (TextUtils.isEmpty(sb.toString())) {
            // Placeholders and colons are stripped from every piece but the last, so only the last
            // text keeps its "%s" for the caller to fill. Example with two locales and linefit
            // "\n": "Total: %s" becomes "Total", " Amount: %s" becomes "Amount: %s", and the
            // result is "Total\nAmount: %s".
            next = next.replace("%s", "");
            next = next.replace("%d", "");
            next = next.replace("%", "");
            next = next.replace(":", "");
            next = trimTrailing(next);

            sb.append(next);
        } else if (index == count - 1) {
            // last string
            next = trimLeading(next);
            // The last piece keeps its placeholders and colon; only leading whitespace is removed,
            // so it starts right after the separator.
            sb.append(s).append(next);
        } else {
            next = next.replace("%s", "");
            next = next.replace("%d", "");
            next = next.replace("%", "");
            next = next.replace(":", "");
            // Middle pieces are trimmed on both sides, unlike the first, which loses only trailing
            // whitespace.
            result = next.trim();
            sb.append(s).append(result);
        }

        return sb.toString();
    }

    /**
     * Removes Vietnamese accents from the text of every TextView in the view tree.
     */
    public static void translateViews(View view) {
        // A null view ends the walk. ViewGroups are checked first and walked depth-first, so
        // TextViews and their subclasses such as Button and EditText are rewritten, and other
        // views are left alone.
        if (view == null) {
            return;
        } else if (view instanceof ViewGroup) {
            // it will automatic forEach and translate views.
            ViewGroup viewGroup = (ViewGroup) view;
            int len = viewGroup.getChildCount();
            for (int i = 0; i < len; i++) {
                View v = viewGroup.getChildAt(i);
                translateViews(v);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // remove accents
            String text = CommonUtils.removeVietnameseAccents(textView.getText().toString());
            textView.setText(text);
        }
    }

    /**
     * eDisplayItemType must not be null, because a switch on a null enum throws; a type with no
     * case here returns an empty string.
     */
    public static String formatItemName(DisplayItemType eDisplayItemType, String itemCode, String itemName) {
        String text = "";
        switch (eDisplayItemType) {
            case DISPLAY_ITEM_CODE_AND_NAME: //hiển thị mã món + Tên món
                // Example: code "A1" and name "Tea" give "A1 - Tea", an empty name gives "A1", and
                // two empty strings reach the last branch and give " - ".
                if (!TextUtils.isEmpty(itemCode) && TextUtils.isEmpty(itemName)) {
                    text = itemCode;
                } else if (TextUtils.isEmpty(itemCode) && !TextUtils.isEmpty(itemName)) {
                    text = itemName;
                } else {
                    text = String.format("%s - %s", itemCode, itemName);
                }
                break;
            case DISPLAY_ITEM_CODE: //hiển thị mã món
                // Each single-field mode falls back to the other field when its own is empty, even
                // if that field is empty too.
                if (!TextUtils.isEmpty(itemCode)) {
                    text = itemCode;
                } else {
                    text = itemName;
                }
                break;
            case DISPLAY_ITEM_NAME: //hiển thị tên món
                if (!TextUtils.isEmpty(itemName)) {
                    text = itemName;
                } else {
                    text = itemCode;
                }
                break;
        }
        return text;
    }


    /**
     * Returns "" when the template yields no locales. For each locale it builds a configuration
     * context to read resourceId in that language, and the last value returned by appendLocalized
     * is the whole joined text.
     */
    public static String getLocalizedText(Context context, PrintTemplate type, LanguageType languageType, int resourceId, String linefit) {
        Resources resources = context.getResources();
        StringBuilder sb = new StringBuilder();
        String result = "";

        List<Locale> locales = getLocales(type, languageType);

        if (locales != null) {
            for (int i = 0; i < locales.size(); i++) {
                Locale locale = locales.get(i);
                // A copy of the resources' Configuration, so the app's own stays in its language.
                Configuration conf = new Configuration(resources.getConfiguration());
                // API 26 and later set the default LocaleList, earlier versions only
                // Locale.setDefault; either way the process default locale is left at the last
                // locale in the list.
                if (Build.VERSION.SDK_INT >= 26) {
                    LocaleList localeList = new LocaleList(locale);
                    LocaleList.setDefault(localeList);

                    conf.setLocales(localeList);
                    conf.setLocale(locale);
                    Context localizedContext = context.createConfigurationContext(conf);
                    String string = localizedContext.getText(resourceId).toString();
                    result = appendLocalized(sb, string, linefit, locales.size(), i);
                } else {
                    conf = new Configuration(resources.getConfiguration());
                    conf.setLocale(locale);

                    Locale.setDefault(locale);
                    Context localizedContext = context.createConfigurationContext(conf);
                    String string = localizedContext.getText(resourceId).toString();
                    result = appendLocalized(sb, string, linefit, locales.size(), i);
                }
            }
        }
        return result;
    }


    /**
     * Templates 1 and 2 add the locale of the language type. Other templates yield an empty list,
     * so no text is produced.
     */
    private static List<Locale> getLocales(PrintTemplate type, LanguageType languageType) {
        List<Locale> locales = new ArrayList<>();

        // Computed for every template, though only templates 1 and 2 use it.
        Locale locale = getLocale(languageType);

        switch (type) {
            case PRINT_TEMPLATE_1:
                // in theo ngôn ngữ này
                locales.add(locale);
                break;
            case PRINT_TEMPLATE_2:
                locales.add(locale);
                break;
            // Template 3 always prints in Khmer ("km"), whatever the language type.
            case PRINT_TEMPLATE_3:
                locales.add(new Locale("km"));
                break;
            // Template 4 yields Khmer then English, so getLocalizedText joins two texts with
            // linefit, and only the English text keeps its placeholders.
            case PRINT_TEMPLATE_4:
                locales.add(new Locale("km"));
                locales.add(new Locale("en"));
                break;
            default:
        }

        return locales;
    }

    /**
     * format money default has currency symbol
     */
    public static String formatMoneyDefault(double number) {
        return formatMoney(number, true);
    }

    public static String formatMoney(double number, boolean hasCurrencySymbol) {
        // The bare amount is returned when no symbol is wanted, no symbol is configured, or any
        // currency converter exists.
        if (!hasCurrencySymbol
                || TextUtils.isEmpty(CommonUtils.dbOptionValues.getSymbolCurrency())
                || hasCurrencyConverter()) {
            return CommonUtils.formatAmountFixed(number);
        } else {
            String s = "";
            // With amount text A and symbol S: ND gives "AS", N_D gives "A S", DN gives "SA", D_N
            // gives "S A", and any other position falls back to "AS".
            switch (CommonUtils.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    s = String.format("%s%s", CommonUtils.formatAmountFixed(Double.valueOf(number)), CommonUtils.dbOptionValues.getSymbolCurrency());
                    break;
                case N_D:
                    s = String.format("%s %s", CommonUtils.formatAmountFixed(Double.valueOf(number)), CommonUtils.dbOptionValues.getSymbolCurrency());
                    break;
                case DN:
                    s = String.format("%s%s", CommonUtils.dbOptionValues.getSymbolCurrency(), CommonUtils.formatAmountFixed(Double.valueOf(number)));
                    break;
                case D_N:
                    s = String.format("%s %s", CommonUtils.dbOptionValues.getSymbolCurrency(), CommonUtils.formatAmountFixed(Double.valueOf(number)));
                    break;
                default:
                    s = String.format("%s%s", CommonUtils.formatAmountFixed(Double.valueOf(number)), CommonUtils.dbOptionValues.getSymbolCurrency());
                    break;
            }

            return s;
        }
    }

    public static String formatMoneyWithDecimals(double number, boolean hasCurrencySymbol) {
        // Same rules and layouts as formatMoney; only the amount text differs, as it comes from
        // formatAmountFixed(number, true).
        if (!hasCurrencySymbol
                || TextUtils.isEmpty(CommonUtils.dbOptionValues.getSymbolCurrency())
                || hasCurrencyConverter()) {
            return CommonUtils.formatAmountFixed(number, true);
        } else {
            String s = "";
            switch (CommonUtils.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    s = String.format("%s%s", CommonUtils.formatAmountFixed(Double.valueOf(number), true), CommonUtils.dbOptionValues.getSymbolCurrency());
                    break;
                case N_D:
                    s = String.format("%s %s", CommonUtils.formatAmountFixed(Double.valueOf(number), true), CommonUtils.dbOptionValues.getSymbolCurrency());
                    break;
                case DN:
                    s = String.format("%s%s", CommonUtils.dbOptionValues.getSymbolCurrency(), CommonUtils.formatAmountFixed(Double.valueOf(number), true));
                    break;
                case D_N:
                    s = String.format("%s %s", CommonUtils.dbOptionValues.getSymbolCurrency(), CommonUtils.formatAmountFixed(Double.valueOf(number), true));
                    break;
                default:
                    s = String.format("%s%s", CommonUtils.formatAmountFixed(Double.valueOf(number), true), CommonUtils.dbOptionValues.getSymbolCurrency());
                    break;
            }

            return s;
        }
    }

    /**
     * Any other language type, or none, falls back to the device's language.
     */
    private static Locale getLocale(LanguageType languageType) {
        if (languageType != null) {
            if (languageType == LanguageType.LANGUAGE_BY_DEVICE) {
                return new Locale(LanguageManager.getInstance().getLanguageCode());
            } else if (languageType == LanguageType.LANGUAGE_BY_NATIONAL) {
                NationalLocale nationalLocale = PermissionManager.getNational();
                String languageCode = LanguageManager.getInstance().getLanguageCode();
                if (nationalLocale != null) {
                    languageCode = nationalLocale.getCodeLanguage();
                }
                return new Locale(languageCode);
            }
        }
        return new Locale(LanguageManager.getInstance().getLanguageCode());
    }

    /**
     * build detail list root - leaf
     */
    public static List<MySAInvoiceDetail> buildInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetails) {
        // A null input gives an empty list; parent lines keep their input order.
        List<MySAInvoiceDetail> mySAInvoiceDetails = new ArrayList<>();
        if (saInvoiceDetails != null) {
            // set tất cả các Hóa đơn root
            for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                // First pass: each parent line gets its own wrapper, so that children found in the
                // second pass have a group to join.
                if (invoiceDetail.isParent()) {
                    // create
                    MySAInvoiceDetail mySAInvoiceDetail = new MySAInvoiceDetail();
                    mySAInvoiceDetail.setParentInvoiceDetail(invoiceDetail);

                    mySAInvoiceDetails.add(mySAInvoiceDetail);
                }
            }

            // set invoice leaf
            for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                // Second pass: a non-parent line joins the first parent, in list order, for which
                // isChild holds, and the search then stops, so a line joins at most one parent.
                if (!invoiceDetail.isParent()) {
                    for (int i = 0; i < mySAInvoiceDetails.size(); i++) {
                        MySAInvoiceDetail mySAInvoiceDetail = mySAInvoiceDetails.get(i);
                        if (invoiceDetail.isChild(mySAInvoiceDetail.getParentInvoiceDetail())) {
                            // A child is kept only if it has a promotion ID, has an addition ID,
                            // or lacks a promotion ID but has promotion type DISCOUNT_ITEM or
                            // INVITED. The test depends only on the child, so a child that fails
                            // it joins no group.
                            if (!TextUtils.isEmpty(invoiceDetail.getPromotionID()) // Nếu có PromotionID set luôn
                                    || !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID())
                                    || (TextUtils.isEmpty(invoiceDetail.getPromotionID())
                                    && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM
                                    || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED))) {
                                mySAInvoiceDetail.getListChildInvoiceDetail().add(invoiceDetail);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Non-parent lines that joined no parent do not appear in the result.
        return mySAInvoiceDetails;
    }

    /**
     * true nếu quốc gia là cambodia ngược lại là false
     */
    public static boolean isCambodiaNational() {
        // False when no national is stored or the lookup throws; the exception is logged.
        boolean result = false;
        try {
            National national = SQLiteFeatureBL.getInstance().getMyNational();
            if (national != null) {
                result = TextUtils.equals(national.getLanguage(), AppLanguage.CAMBODIA.getValue());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


        return result;
    }


    /**
     * Trả về true nếu có tồn tại tiền tệ để chuyển đổi
     *
     * @return boolean
     */
    public static boolean hasCurrencyConverter() {
        // A null or empty converter list gives false, and an exception while reading the options
        // is logged and also gives false; formatMoney drops the symbol whenever this is true.
        boolean result = false;
        try {
            if (CommonUtils.dbOptionValues.getCurrencyConverter() != null
                    && CommonUtils.dbOptionValues.getCurrencyConverter().size() > 0)
                result = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * remove whitespace at the start of the string
     *
     * @param input the original
     * @return the brand new
     */
    public static String trimLeading(String input) {
        // Unlike String.trim, only the start changes; a null input throws.
        return leadingSpacePattern.matcher(input).replaceAll("");
    }

    /**
     * remove whitespace at the end of the string
     *
     * @param input the original
     * @return the brand new
     */
    public static String trimTrailing(String input) {
        // appendLocalized uses this on the first piece so that no trailing space comes before the
        // separator.
        return trailingSpacePattern.matcher(input).replaceAll("");
    }
}
