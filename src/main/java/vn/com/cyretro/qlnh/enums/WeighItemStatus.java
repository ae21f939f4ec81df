/*
 * Weighing states coded 0 to 4: not weighed, weighed, confirmed, reweigh and out of stock.
 */
package vn.com.cyretro.qlnh.enums;

public enum WeighItemStatus {
    NotWeigh(0),
    Weighed(1),
    Confirmed(2),
    ReWeigh(3),
    OutOfStock(4);

    private final int value;

    WeighItemStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
