package vn.com.cyretro.qlnh.printer.object;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import vn.com.cyretro.qlnh.enums.PageType;

/** The width in dots that receipts and tickets are drawn at, by paper size and scale setting. */
public class PrintInfoBaseTest {

    @Test
    public void paperWidthFollowsPageTypeAndRatio() {
        PrintInfoBase info = new PrintInfoBase();
        info.setEPageType(PageType.K80);
        assertEquals(570, info.getPaperSize());
        info.setEPageType(PageType.K58);
        assertEquals(380, info.getPaperSize());
        info.setEPageType(PageType.K80);
        info.setRatioPercent(90);
        assertEquals(513, info.getPaperSize());
    }
}
