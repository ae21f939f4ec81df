/*
 * One entry in a list of items to print, with a label and a printable flag fixed at construction.
 * The checked and printed flags change through setters and start as false. An optional weigh item
 * and an optional order change history are attached only when provided.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.WeighItem;

public class PrintOrderData {
    private String label;
    private boolean checked;
    private boolean printed;
    private boolean printable;
    private WeighItem weighItem;
    @Nullable
    private OrderChangedHistory orderChangedHistory;

    public PrintOrderData(String label, boolean printable) {
        this.label = label;
        this.printable = printable;
    }

    public PrintOrderData(String label, boolean printable, OrderChangedHistory orderChangedHistory) {
        this.label = label;
        this.printable = printable;
        this.orderChangedHistory = orderChangedHistory;
    }

    @Nullable
    public OrderChangedHistory getOrderChangedHistory() {
        return orderChangedHistory;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Null until setWeighItem is called; neither constructor sets it.
     */
    public WeighItem getWeighItem() {
        return weighItem;
    }

    public boolean isPrintable() {
        return printable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Independent of checked; setting one never changes the other.
     */
    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public void setWeighItem(WeighItem weighItem) {
        this.weighItem = weighItem;
    }
}
