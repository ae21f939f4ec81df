/*
 * Holds two strings. getOrderID returns the first constructor argument and getOrderDetailID
 * returns the second, with no setters.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getOrderDetailID() {
        return second;
    }

    public String getOrderID() {
        return first;
    }
}
