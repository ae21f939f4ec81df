package vn.com.cyretro.qlnh.common;

import java.util.List;

/**
 * Joins the ids of a list's items into one text, separated by the given character (e.g.
 * "id1;id2;id3"); the caller says how an item's id is read.
 */
public abstract class IdListJoiner<T> {

    private final List<T> items;
    private final char separator;

    public IdListJoiner(List<T> items, char separator) {
        this.items = items;
        this.separator = separator;
    }

    public abstract String getItemId(int index);

    public String getIdListAsString() {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(getItemId(i));
            }
        }
        return builder.toString();
    }
}
