/*
 * Pairs an int type code with a count, both read-only.
 */
package vn.com.cyretro.qlnh.object;

public class OrderTypeCount {
    private int Type;
    private int Count;

    public int getType() {
        return Type;
    }

    public int getCount() {
        return Count;
    }
}
