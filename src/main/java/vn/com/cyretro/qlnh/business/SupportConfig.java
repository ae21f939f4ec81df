/*
 * Reads text assets and builds a map of support contacts and help paths chosen by the nation
 * stored on the device. readAssetFile opens an asset through the application context as UTF-8 and
 * joins its lines. getSupportMap loads the saved national record and matches its language to an
 * AppLanguage constant. It then passes that language's contact strings to buildSupportMap, which
 * fixes the key order.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.object.National;

public class SupportConfig {

    /**
     * Đọc file từ assest
     *
     * @param fileName tên file
     * @return nội dung file (phần đã đọc được nếu có lỗi)
     */
    public static String readAssetFile(String fileName) {
        // Declared outside the try so the finally block can close the reader even when opening or
        // reading fails.
        BufferedReader br = null;
        StringBuilder vue = new StringBuilder();
        try {
            br = new BufferedReader(
                    new InputStreamReader(MyApplication.getAppContext().getAssets().open(fileName), "UTF-8"));

            String str;
            // readLine drops line terminators and nothing is appended between lines, so "a\nb" in
            // the asset comes back as "ab".
            while ((str = br.readLine()) != null) {
                vue.append(str);
            }
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets whatever was read before it, possibly
            // an empty string.
            CommonUtils.logException(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
        return vue.toString();
    }

    private static LinkedHashMap<String, String> buildSupportMap(String appLanguage,
                                                                 String emailSupport,
                                                                 String phoneSupport,
                                                                 String webSite,
                                                                 String helpTabletSupport,
                                                                 String helpMobileSupport) {
        // LinkedHashMap keeps insertion order, so anyone iterating the result sees the six keys in
        // the order they are put below.
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        resultMap.put("NATIONAL_SUPPORT", appLanguage);
        resultMap.put("EMAIL_SUPPORT", emailSupport);
        resultMap.put("TEL_SUPPORT", phoneSupport);
        resultMap.put("WEBSITE_SUPPORT", webSite);
        resultMap.put("HELP_TABLET_SUPPORT", helpTabletSupport);
        resultMap.put("HELP_MOBILE_SUPPORT", helpMobileSupport);
        return resultMap;
    }

    public static LinkedHashMap<String, String> getSupportMap() {
        // Starting at OTHER means an unmatched language or an exception during the lookup both
        // fall through to the OTHER contacts.
        AppLanguage language = AppLanguage.OTHER;
        try {
            National myNational = SQLiteFeatureBL.getInstance().getMyNational();
            if (myNational != null) {
                // The first constant whose value equals the stored language wins, and the loop
                // stops there.
                for (AppLanguage languageItem : AppLanguage.values()) {
                    if (TextUtils.equals(languageItem.getValue(), myNational.getLanguage())) {
                        language = languageItem;
                        break;
                    }
                }
            } else {
                // A missing national record picks Vietnamese, unlike a record whose language
                // matches no constant, which stays OTHER.
                language = AppLanguage.VIETNAMESE;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        switch (language) {
            case VIETNAMESE:
                return buildSupportMap(language.getValue(), "support@vendor.example",
                        "19000000", "app-vn.example",
                        "/vi/categories/sales-tablet/",
                        "/vi/categories/sales-mobile/");
            case MYANMAR:
                // Myanmar gets its own email, phone and site but reuses the English help paths.
                return buildSupportMap(language.getValue(), "support@partner-mm.example",
                        "+95 900 000 0000", "app-mm.example",
                        "/en/categories/sales-tablet/",
                        "/en/categories/sales-mobile/");
            case ENGLISH:
                return buildSupportMap(language.getValue(), "sales@vendor.example",
                        "19000000", "app.example",
                        "/en/categories/sales-tablet/",
                        "/en/categories/sales-mobile/");
            case GERMAN:
                return buildSupportMap(language.getValue(),
                        "support@partner-de.example", "+49 030 00000000", "app-de.example",
                        "/de/categories/sales-tablet/",
                        "/de/categories/sales-mobile/");
            case OTHER:
                return buildSupportMap(language.getValue(), "sales@vendor.example", "19000000", "app.example",
                        "/en/categories/sales-tablet/",
                        "/en/categories/sales-mobile/");
            // Reached only by constants without a case, and it labels the map with OTHER's value
            // instead of the real language.
            default:
                return buildSupportMap(AppLanguage.OTHER.getValue(), "sales@vendor.example", "19000000", "app.example",
                        "/en/categories/sales-tablet/",
                        "/en/categories/sales-mobile/");
        }
    }

}
