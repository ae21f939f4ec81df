package vn.com.cyretro.qlnh.common;

/**
 * Turns a version such as "131.3.0.0" into one number that orders versions: each of the four
 * parts takes three digits (131003000000).
 */
public class AppVersionParser {

    public long toVersionCode(String version) {
        long code = 0;
        String[] parts = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < 4; i++) {
            long part = 0;
            if (i < parts.length) {
                try {
                    part = Long.parseLong(parts[i].replaceAll("\\D", ""));
                } catch (NumberFormatException e) {
                    part = 0;
                }
            }
            code = code * 1000 + Math.min(part, 999);
        }
        return code;
    }
}
