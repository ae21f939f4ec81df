package libraries.sqlite;

import android.database.Cursor;

/**
 * Called with each result cursor of a procedure, numbered from 1 in the order they are made.
 */
public interface IParserCursor {
    void parserCursor(Cursor cursor, int index);
}
