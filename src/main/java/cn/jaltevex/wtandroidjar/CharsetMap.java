package cn.jaltevex.wtandroidjar;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Character tables for the customer displays: cp866Map gives, for each character of code page
 * 866 (Cyrillic) above ASCII, the byte the display shows it by.
 */
public class CharsetMap {
    public static final Map<String, Byte> cp866Map = new HashMap<>();

    static {
        Charset cp866 = Charset.forName("IBM866");
        for (int b = 0x80; b <= 0xFF; b++) {
            String character = new String(new byte[]{(byte) b}, cp866);
            cp866Map.put(character, (byte) b);
        }
    }

    private CharsetMap() {
    }
}
