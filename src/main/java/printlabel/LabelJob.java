/*
 * Bundles what one batch of labels needs: the label settings, the restaurant name and phone, the
 * order, and its grouped details. The fields are package-visible, so the label view reads them
 * directly. Only label, order and info have getters.
 */
package printlabel;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;

public class LabelJob {
    @NonNull
    PrintLabelInfo info;
    @NonNull
    String restaurantTel;
    @NonNull
    String restaurantName;
    @NonNull
    Order order;
    @NonNull
    List<PrintOrderDetailGroup> items;
    /**
     * Set only by the six-argument constructor. The five-argument constructor leaves it null.
     */
    String label;

    public LabelJob(@NonNull PrintLabelInfo info,
                    @NonNull String restaurantTel,
                    @NonNull String restaurantName,
                    @NonNull Order order,
                    @NonNull List<PrintOrderDetailGroup> items) {
        this.info = info;
        this.restaurantTel = restaurantTel;
        this.restaurantName = restaurantName;
        this.order = order;
        this.items = items;
    }

    /**
     * Same as the five-argument constructor, but it also stores the label text.
     */
    public LabelJob(String label, @NonNull PrintLabelInfo info, @NonNull String restaurantTel, @NonNull String restaurantName, @NonNull Order order, @NonNull List<PrintOrderDetailGroup> items) {
        this.label = label;
        this.info = info;
        this.restaurantTel = restaurantTel;
        this.restaurantName = restaurantName;
        this.order = order;
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    @NonNull
    public Order getOrder() {
        return order;
    }

    @NonNull
    public PrintLabelInfo getInfo() {
        return info;
    }
}
