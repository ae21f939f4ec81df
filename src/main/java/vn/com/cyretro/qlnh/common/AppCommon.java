package vn.com.cyretro.qlnh.common;

import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Locale;

import vn.com.cyretro.qlnh.sync.entites.Branch;

/**
 * CommonUtils under the name that the voucher module uses (its members and dbOptionValues are
 * CommonUtils'), with the few helpers that only this module calls.
 */
public class AppCommon extends CommonUtils {

    private static final String VOUCHER_CODE_SEPARATOR = "-";
    private static final String RANDOM_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The character between the parts of a voucher code: branch, date and random part. */
    public static String getVoucherCodeSeparator() {
        return VOUCHER_CODE_SEPARATOR;
    }

    public static String getEmployeeID() {
        return getCachedUserId();
    }

    public static Branch getCurrentBranch() {
        return getCachedBranch();
    }

    /** A random code of the given length, in letters and digits that cannot be mistaken. */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARACTERS.charAt(RANDOM.nextInt(RANDOM_CHARACTERS.length())));
        }
        return builder.toString();
    }

    /**
     * A code made of the first letter of each word of a name, without accents, in capitals;
     * e.g. "Chi nhánh Hà Nội" gives "CNHN".
     */
    public static String createCodeFromName(String name) {
        if (name == null) {
            return "";
        }
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D');
        StringBuilder code = new StringBuilder();
        for (String word : plain.trim().split("\\s+")) {
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    code.append(c);
                    break;
                }
            }
        }
        return code.toString().toUpperCase(Locale.US);
    }
}
