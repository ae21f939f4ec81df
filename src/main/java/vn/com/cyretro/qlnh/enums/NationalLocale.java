/*
 * Pairs each supported country with a language-region tag and a language code, and can resolve a
 * tag back to its country.
 */
package vn.com.cyretro.qlnh.enums;

public enum NationalLocale {
    VIETNAM("vi-VN", "vi"),
    GERMANY("de-DE", "de"),
    MYANMAR("my-MM", "my"),
    CAMBODIA("km-KH", "km"),
    /**
     * The language code is empty for this country, as it is for SINGAPORE and OTHER.
     */
    MALAYSIA("ms-MY", ""),
    LAO("lo-LA", "lo"),
    PHILIPPINES("tl-PH", "ph"),
    THAI_LAND("th-TH", "th"),
    SINGAPORE("zh-SG", ""),
    INDO("id-ID","id"),
    OTHER("","");

    private String value;
    private String codeLanguage;

    NationalLocale(String value, String codeLanguage) {
        this.value = value;
        this.codeLanguage = codeLanguage;
    }

    public String getValue() {
        return value;
    }

    public String getCodeLanguage() {
        return codeLanguage;
    }

    /**
     * A null tag gives VIETNAM, while an unknown tag gives OTHER. Matching is exact and
     * case-sensitive, so "vi-vn" gives OTHER.
     */
    public static NationalLocale getENationalByValue(String value){
        if (value == null) return VIETNAM;

        switch (value) {
            case "vi-VN":
                return VIETNAM;
            case "de-DE":
                return GERMANY;
            case "my-MM":
                return MYANMAR;
            case "km-KH":
                return CAMBODIA;
            case "ms-MY":
                return MALAYSIA;
            case "lo-LA":
                return LAO;
            case "tl-PH":
                return PHILIPPINES;
            case "th-TH":
                return THAI_LAND;
            case "zh-SG":
                return SINGAPORE;
            case "id-ID":
                return INDO;
        }
        return OTHER;
    }
}
