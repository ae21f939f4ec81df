package vn.com.cyretro.qlnh.mobile.interfaces;

import java.util.Date;

/**
 * Turns a Date into its display string.
 */
public interface IParserDateString {
    /**
     * parse time to string
     */
    String parserStringToDateTime(Date time);
}
