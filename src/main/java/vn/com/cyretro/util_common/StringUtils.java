package vn.com.cyretro.util_common;

/**
 * Text helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * The e-mail address with its name partly hidden, e.g. "nguyenvana@mail.example" gives
     * "ng*******@mail.example"; text that is not an address comes back unchanged.
     */
    public static String getHiddenEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int shown = Math.min(2, at);
        StringBuilder hidden = new StringBuilder(email.substring(0, shown));
        for (int i = shown; i < at; i++) {
            hidden.append('*');
        }
        return hidden.append(email.substring(at)).toString();
    }
}
