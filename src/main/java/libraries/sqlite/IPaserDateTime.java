package libraries.sqlite;

import java.util.Date;

/**
 * Converts dates to and from the text stored in the database.
 */
public interface IPaserDateTime {
    String parserDateTimeToString(Date date);

    String parserDateTimeToStringWithMinisecond(Date date);

    String parserDateToString(Date date);

    Date parserStringToDate(String source);

    Date parserStringToDateTime(String source);

    Date parserStringToDateTimeWithMinisecond(String source);
}
