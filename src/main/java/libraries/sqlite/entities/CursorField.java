package libraries.sqlite.entities;

import java.lang.reflect.Field;

/**
 * A field of an entity and the column it is read from, kept so later rows skip the annotation
 * lookup.
 */
public class CursorField {
    private Field field;
    private String columnName;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
