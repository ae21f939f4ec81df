/*
 * Shared constants: cache key names, localized option lists for guest types and complaint reasons,
 * fixed identifier strings and chart colours. The invoice-edit manager id and cancel reason are
 * non-final static strings that start empty and act as globals for any code that assigns them.
 */
package vn.com.cyretro.qlnh.common;

import android.graphics.Color;

/**
 * app constants
 */
public class AppConstants {

    public static String invoiceEditManagerID = "";

    public static String invoiceEditCancelReason = "";

    public static String assistantSettingKey = "ASSISTANT_SETTING";

    public static String feature4kSettingKey = "FEATURE_4K_SETTING";

    public static String suggestInventorySettingKey = "SUGGEST_INVENTORY_SETTING";
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static long cacheTimeoutMillis = 5 * 60 * 1000;
    /**
     * Saved values are looked up by this exact text, so editing the string would stop existing
     * installs from finding what they stored.
     */
    public static String firstTimeRunKey = "FIST_TIME_RUN";

    /**
     * The three guest-type arrays are parallel, each with five entries. A given index names the
     * same type in Vietnamese, German and English, so the order must stay aligned across all
     * three.
     */
    public static final String[] guestTypesVi = new String[]{"Khách quen", "Thẻ tem", "Voucher", "Bạn bè", "Khác"};
    public static final String[] guestTypesDe = new String[]{"Stammkunde", "Stempelkarte", "Gutschein", "Freunde", "Sonstige"};
    public static final String[] guestTypesEn = new String[]{"Regular guest", "Stamp card", "Voucher", "Friend", "Other"};

    /**
     * Complaint reasons follow the same rule: six entries per language, and index i means the same
     * reason in each array.
     */
    public static final String[] complaintReasonsVi = new String[]{"Hình thức thanh toán sai", "Đặt order sai", "Tính tiền sai", "Khách hàng không hài lòng", "Khuyến mại sai", "Khác"};

    public static final String[] complaintReasonsDe = new String[]{"Falsche Zahlungsmethode", "Falsche Bestellung", "Falsche Berechnung", "Kunde ist nicht zufrieden", "Falsche Rabatt", "Sonstige"};

    public static final String[] complaintReasonsEn = new String[]{"Wrong payment method", "Wrong order", "Wrong check-out", "Guest was not satisfied", "Wrong promotion", "Other"};

    public static String defaultUuid = "11111111-1111-1111-1111-111111111111";

    /** The tax line of the lines discounted by policy (PWD, students). */
    public static final String ID_INVOICE_DETAIL_DISCOUNT_FROM_POS = "00000000-0000-0000-0000-000000000001";

    public static final String CACHE_KEY_LOGIN_INFO = "CACHE_LOGIN_INFO";
    public static final String CACHE_KEY_LOGIN_SETTING = "CACHE_LOGIN_SETTING";
    /**
     * danh sách các màu cho chart
     */
    public static final int[] chartColors = new int[]{
            Color.parseColor("#4a89dc"), Color.parseColor("#05a055"), Color.parseColor("#eb7728")};

}
