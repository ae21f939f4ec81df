/*
 * Converts phone numbers between a local form with a leading "0" and an international form
 * prefixed by the device's country code, compares two numbers by their digits, and fills the
 * guest-count widgets. getCountryCode looks up the national record from SQLiteFeatureBL, then
 * parses the "data/country" asset with Gson and matches on location ID. toLocalPhone and
 * toInternationalPhone both go through it, so every conversion re-reads and re-parses the asset.
 * Example with code "84": "+84 912 345 678" becomes local "0912345678" and international
 * "84912345678".
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnh.object.Country;
import vn.com.cyretro.qlnh.object.National;

public class PhoneFormatter {
    public static String toInternationalPhone(String phone) {
        try {
            // Normalising to local form first means both "0912…" and "84912…" inputs end up
            // without a duplicated country code once the "0" is removed. If the country code is
            // "", the result is the bare digits without a leading "0".
            phone = toLocalPhone(phone);
            if (phone.startsWith("0")) {
                phone = phone.substring(1);
            }
            return String.format("%s%s", getCountryCode(), phone);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when no national record exists, the asset is empty or unparsable, or no country
     * shares its location ID; errors are logged rather than thrown.
     */
    public static String getCountryCode() {
        String countryCode = "";

        try {
            National myNational = SQLiteFeatureBL.getInstance().getMyNational();
            if (myNational != null) {
                String countryJson = CommonUtils.readAssetFile(MyApplication.getAppContext(), "data/country");
                Type countryListType = new TypeToken<ArrayList<Country>>(){}.getType();
                if (!TextUtils.isEmpty(countryJson)) {
                    List<Country> countries = GsonHelper.getDefaultGson().fromJson(countryJson, countryListType);
                    if (countries != null) {
                        for (Country country : countries) {
                            if (TextUtils.equals(country.getLocationID(), myNational.getLocationID())) {
                                countryCode = country.getCountryCode();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return countryCode;
    }

    /**
     * Null or empty input gives "", and any other input keeps only its digits, so "+84 (912)"
     * becomes "84912".
     */
    public static String stripNonDigits(String phone) {
        try {
            if (TextUtils.isEmpty(phone)) {
                return "";
            }
            return phone.replaceAll("[\\D]","");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return phone;
    }

    public static String toLocalPhone(String phone) {
        String out = "";
        try {
            if (!TextUtils.isEmpty(phone)) {
                out = stripNonDigits(phone);
                String countryCode = getCountryCode();
                // When countryCode is "", the number is left as its digits only.
                if (!TextUtils.isEmpty(countryCode) && out.startsWith(countryCode)) {
                    out = "0" + out.substring(countryCode.length());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return out;
    }

    /**
     * Matches when the digits of inputRaw contain the digits of phone anywhere, so "+84
     * 912-345-678" matches "912345678". If phone has no digits, its raw text is used instead. An
     * empty value on either side gives false.
     */
    public static boolean isSamePhone(String inputRaw, String phone) {
        try {
            String input = stripNonDigits(inputRaw);
            String phoneClean = stripNonDigits(phone);
            phone = TextUtils.isEmpty(phoneClean) ? phone : phoneClean;
            return !TextUtils.isEmpty(input) && !TextUtils.isEmpty(phone) && input.contains(phone);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public static void bindPaxCountWithIcon(View root, ImageView ivPax, TextView tvPaxCount, int totalPax) {
        // When the option to show the guest count automatically on table selection is on, the
        // whole block is hidden and the icon and text are left untouched.
        if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);

            // The filled icon marks a table with at least one guest, and the outline icon marks
            // zero or a negative count.
            if (totalPax > 0) {
                ivPax.setImageResource(R.drawable.ic_vector_customer_fill);
            } else {
                ivPax.setImageResource(R.drawable.ic_vector_customer);
            }
            tvPaxCount.setText(String.format(Locale.getDefault(), "%s", totalPax));
        }
    }

    public static void bindPaxCount(View root, TextView tvPaxCount, int totalPax) {
        if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);

            tvPaxCount.setText(String.format(Locale.getDefault(), "%s", totalPax));
        }
    }
}
