package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.AppLanguage;

/**
 * The language that the user picked for the app (one of AppLanguage, e.g. "vi-VN"), kept on the
 * device, and the contexts whose resources are shown in it.
 */
public class LanguageManager {

    private static final String KEY_LANGUAGE_CODE = "Cache_AppLanguageCode";

    private static LanguageManager instance;

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    protected LanguageManager() {
    }

    public void saveLanguageCode(String languageCode) {
        CachedPreferences.getInstance().putString(KEY_LANGUAGE_CODE, languageCode);
    }

    public AppLanguage getAppLanguage() {
        String saved = CachedPreferences.getInstance().getString(KEY_LANGUAGE_CODE, null);
        String language = saved != null ? saved : Locale.getDefault().getLanguage();
        for (AppLanguage appLanguage : AppLanguage.values()) {
            if (appLanguage.getValue().equalsIgnoreCase(language)
                    || appLanguage.getValue().startsWith(language.toLowerCase(Locale.US) + "-")) {
                return appLanguage;
            }
        }
        return AppLanguage.VIETNAMESE;
    }

    /** The ISO language of the app's language, e.g. "vi", for new Locale(...). */
    public String getLanguageCode() {
        return getLocale().getLanguage();
    }

    /** Sets the app's language on the context's resources and returns the context. */
    public Context localizeContext(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /** The application's context with the app's language set on it. */
    public Context getLocalizedContext() {
        return localizeContext(MyApplication.getInstance());
    }

    private Locale getLocale() {
        AppLanguage appLanguage = getAppLanguage();
        String value = appLanguage == AppLanguage.OTHER ? AppLanguage.ENGLISH.getValue() : appLanguage.getValue();
        String[] parts = value.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
