/*
 * Generates short time-based ids. The current time in milliseconds is written in base 64 using a
 * fixed 64-character alphabet. Further calls within the same millisecond get a dot and an encoded
 * counter appended. The last timestamp and the counter are static, so all callers in the process
 * share them.
 */
package app.idgen;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class IdGenerator {
    /**
     * Its 64 characters serve as the base-64 digits, in order, so the character at index i stands
     * for digit i.
     */
    private static char[] alphabet =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int alphabetLength = alphabet.length;
    private static String lastTimestamp;
    private static int sequence = 0;
    /**
     * Maps each alphabet character back to its digit value, filled once by the static block below.
     */
    private static Map<Character, Integer> indexByChar = new HashMap<>(alphabetLength);

    static {
        for (int i = 0; i < alphabetLength; ++i) {
            indexByChar.put(alphabet[i], i);
        }
    }

    // Ids created within the same millisecond get a running sequence suffix.
    public static String generateId() {
        String timestamp = encode((new Date()).getTime());
        if (timestamp.equals(lastTimestamp)) {
            // The first repeat in a millisecond gets suffix ".0", the next ".1", and so on. The
            // bare timestamp was already handed out by the call that started this millisecond.
            return(timestamp + "." + encode(sequence++));
        }
        else {
            // A new millisecond resets the counter, so its first repeat is suffixed ".0" again.
            sequence = 0;
            lastTimestamp = timestamp;
            return(timestamp);
        }
    }

    /**
     * Most significant digit first. For example, 130 gives 130 % 64 = 2, which is '2', then 2 / 64
     * = 0 after prepending another '2', so the result is "22". 64 gives "10".
     */
    public static String encode(long value) {
        StringBuilder builder = new StringBuilder();
        // do/while, so zero still yields one digit, "0", rather than an empty string.
        do {
            builder.insert(0, alphabet[(int)(value % alphabetLength)]);
            value = value / alphabetLength;
        }
        while (value > 0);
        return(builder.toString());
    }
}
