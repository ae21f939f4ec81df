/*
 * Supplies the narrow K58 page and row layouts to BaseCheckListItemView, which builds the
 * printable check-list view from the print info, order and item groups. createPrintView picks this
 * class for every page type except K80.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintCheckListItemK58View extends BaseCheckListItemView {
    @Override
    protected int getLayout() {
        return R.layout.view_print_check_list_item_k58;
    }

    @Override
    protected int getLayoutItem() {
        return R.layout.item_print_check_list_item_58;
    }

    public PrintCheckListItemK58View(Context context, PrintInfo printInfo, Order orderData, List<PrintOrderDetailGroup> items) {
        super(context, printInfo, orderData, items);
    }
}
