/*
 * Describes one selectable language: an internal name, a display text, an AppLanguage value, a
 * language code and an optional second code named for language updates. The two constructors
 * differ only in whether that second code is given; the shorter one leaves it null. Neither
 * constructor sets sortOrderTemp, so it reads 0 until setSortOrderTemp is called.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.AppLanguage;

public class Language {
    /**
     * Locale tags in language-region form for the two built-in languages.
     */
    public static final String LANGUAGE_ENGLISH = "en-US";
    public static final String LANGUAGE_VIETNAMESE = "vi-VN";

    private String displayName;
    private String languageCode;
    private String languageCodeForUpdateLanguage;
    private AppLanguage languageType;
    private String name;
    private int sortOrderTemp;


    /**
     * Despite its name, the getDisplayTextID parameter is stored as the displayName text, not as
     * an id.
     */
    public Language(String name, String getDisplayTextID, AppLanguage languageType, String languageCode, String languageCodeForUpdateLanguage) {
        this.name = name;
        this.displayName = getDisplayTextID;
        this.languageType = languageType;
        this.languageCode = languageCode;
        this.languageCodeForUpdateLanguage = languageCodeForUpdateLanguage;
    }


    /**
     * Leaves languageCodeForUpdateLanguage null, so its getter returns null until the matching
     * setter is called.
     */
    public Language(String name, String getDisplayTextID, AppLanguage languageType, String languageCode) {
        this.name = name;
        this.displayName = getDisplayTextID;
        this.languageType = languageType;
        this.languageCode = languageCode;
    }


    public String getDisplayName() {
        return this.displayName;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public String getLanguageCodeForUpdateLanguage() {
        return this.languageCodeForUpdateLanguage;
    }

    public AppLanguage getLanguageType() {
        return this.languageType;
    }

    public String getName() {
        return this.name;
    }

    public int getSortOrderTemp() {
        return this.sortOrderTemp;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setLanguageCode(String str) {
        this.languageCode = str;
    }

    public void setLanguageCodeForUpdateLanguage(String str) {
        this.languageCodeForUpdateLanguage = str;
    }

    public void setLanguageType(AppLanguage appLanguage) {
        this.languageType = appLanguage;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setSortOrderTemp(int i) {
        this.sortOrderTemp = i;
    }
}
