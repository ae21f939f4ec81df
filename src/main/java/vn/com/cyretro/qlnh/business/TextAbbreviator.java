package vn.com.cyretro.qlnh.business;

/**
 * Cắt chữ các chuổi Unicode.
 */
public class TextAbbreviator {

    /**
     * Cắt ngắn chuổi, lấy chữ cái đầu từng từ
     *
     * @param value chuỗi đầu vào
     */
    public static String getInitials(String value) {
        if (value == null)
            return "";
        StringBuilder sb = new StringBuilder();
        String[] arr = value.trim().split(" ");
        for (String s : arr) {
            s = s.trim();
            if (s.length() >= 1)
                sb.append(s.charAt(0));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Cắt ngắn chuổi, lấy 2 chữ đầu của từng từ
     *
     * @param value chuỗi đầu vào
     */
    public static String getFirstTwoLetters(String value) {
        if (value == null)
            return "";
        StringBuilder sb = new StringBuilder();
        String[] arr = value.trim().split(" ");
        for (String s : arr) {
            s = s.trim();
            if (s.length() >= 2)
                sb.append(s.substring(0, 2));
            else
                sb.append(s);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Nối các từ lại, bỏ khoảng trắng, viết hoa
     *
     * @param value chuỗi đầu vào
     */
    public static String joinWords(String value) {
        if (value == null)
            return "";
        StringBuilder sb = new StringBuilder();
        String[] arr = value.trim().split(" ");
        for (String s : arr) {
            s = s.trim();
            if (s.length() >= 3)
                sb.append(s);
            else
                sb.append(s);
        }
        return sb.toString().toUpperCase();
    }
}
