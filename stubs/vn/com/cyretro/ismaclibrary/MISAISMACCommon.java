// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary;

public class MISAISMACCommon {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
