package vn.com.cyretro.printerlib.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;

/**
 * Text layout helpers for receipts printed as text: fixed-width lines, padding and wrapping.
 */
public class PrinterUtil {

    private PrinterUtil() {
    }

    /**
     * A run of count copies of the character; empty when count is zero or less.
     */
    public static String getLine(char character, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(character);
        }
        return builder.toString();
    }

    /**
     * The text after the given number of spaces, which pushes it to the right.
     */
    public static String getContent(String text, int spaces) {
        return getLine(' ', spaces) + (text == null ? "" : text);
    }

    /**
     * The text followed by the given number of spaces.
     */
    public static String getContentRight(String text, int spaces) {
        return (text == null ? "" : text) + getLine(' ', spaces);
    }

    /**
     * A column header: the text left-aligned and padded with spaces to the column width.
     */
    public static String getStringHeader(String text, int columnWidth) {
        String value = text == null ? "" : text;
        return getContentRight(value, columnWidth - value.length());
    }

    /**
     * Wraps the text into lines of at most maxLength characters, breaking after the last space
     * that fits, or inside a word longer than a line. Empty for a null or empty text.
     */
    public static List<String> getArrayText(String text, int maxLength) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return lines;
        }
        if (maxLength <= 0) {
            lines.add(text);
            return lines;
        }
        String rest = text;
        while (rest.length() > maxLength) {
            int cut = rest.lastIndexOf(' ', maxLength);
            if (cut <= 0) {
                lines.add(rest.substring(0, maxLength));
                rest = rest.substring(maxLength);
            } else {
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut + 1);
            }
        }
        if (!rest.isEmpty() || lines.isEmpty()) {
            lines.add(rest);
        }
        return lines;
    }

    /**
     * Characters per line on the paper at the given width magnification.
     */
    public static int getMaxCharacter(TextSize textSize, Printer printer) {
        return printer.getCharactersPerLine() / textSize.getScale();
    }

    /**
     * The paired or remote Bluetooth device with the given MAC address, or null when the device
     * has no Bluetooth adapter or the address is not valid.
     */
    public static BluetoothDevice getBluetoothDevice(String macAddress) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || macAddress == null) {
            return null;
        }
        String address = macAddress.trim().toUpperCase();
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }
}
