/*
 * Checks PrinterUtil's plain-text layout helpers: characters per line for each paper and font
 * size, word wrapping at a given width, and the padding of columns and rules.
 */
package vn.com.cyretro.printerlib.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import vn.com.cyretro.printerlib.enums.Printer;
import vn.com.cyretro.printerlib.enums.TextSize;

/** The text layout of receipts printed as text: line width by paper and font size, wrapping. */
public class PrinterUtilTest {

    @Test
    public void charactersPerLineFollowPaperAndFontWidth() {
        // The base widths are 48 characters on K80 and 32 on K58, divided by the font size: 48 / 3
        // = 16 and 32 / 2 = 16.
        assertEquals(48, PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, Printer.K80));
        assertEquals(16, PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_3, Printer.K80));
        assertEquals(32, PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_1, Printer.K58));
        assertEquals(16, PrinterUtil.getMaxCharacter(TextSize.TEXT_SIZE_2, Printer.K58));
    }

    @Test
    public void textWrapsAtTheLastSpaceThatFitsAndCutsLongerWords() {
        // At width 9, "Pho bo" fits in 6 and adding " tai" would make 10, so the line breaks there
        // and "tai chin" (8) makes the second line.
        assertEquals(Arrays.asList("Pho bo", "tai chin"), PrinterUtil.getArrayText("Pho bo tai chin", 9));
        // A word of 18 characters with no space is cut into two pieces of 9.
        assertEquals(Arrays.asList("Supercali", "fragilist"), PrinterUtil.getArrayText("Supercalifragilist", 9));
        assertEquals(Collections.singletonList("Tra da"), PrinterUtil.getArrayText("Tra da", 9));
        // Empty text yields no lines at all, not one empty line.
        assertEquals(Collections.emptyList(), PrinterUtil.getArrayText("", 9));
    }

    @Test
    public void columnsArePaddedToTheirWidth() {
        // a right-aligned number takes the column width minus its length as leading spaces
        assertEquals("     2", PrinterUtil.getContent("2", 5));
        assertEquals("Qty  ", PrinterUtil.getStringHeader("Qty", 5));
        assertEquals("-----", PrinterUtil.getLine('-', 5));
    }
}
