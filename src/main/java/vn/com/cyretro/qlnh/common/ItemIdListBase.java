/*
 * Joins the IDs that a subclass derives for each list index into one string, with a separator
 * between them (an underscore unless one is given). A null or empty list gives an empty string,
 * and IDs a, b, c become "a_b_c".
 */
package vn.com.cyretro.qlnh.common;

import java.util.List;

public abstract class ItemIdListBase<T> {
    private List<T> mList;
    private char separate = '_';

    public ItemIdListBase(List<T> list, char separate) {
        this.mList = list;
        this.separate = separate;
    }

    public ItemIdListBase(List<T> list) {
        this.mList = list;
    }

    /**
     * Called once for each index from 0 to size-1 while the string is joined.
     */
    public abstract String getItemId(int index);

    public String getIdListAsString() {
        StringBuilder sb = new StringBuilder();

        if (mList == null || mList.isEmpty()) {
            return sb.toString();
        }

        for (int i = 0; i < mList.size(); i++) {
            sb.append(getItemId(i));

            if (i < mList.size() - 1) {
                sb.append(separate);
            }
        }
        return sb.toString();
    }

    public List<T> getList() {
        return mList;
    }
}
