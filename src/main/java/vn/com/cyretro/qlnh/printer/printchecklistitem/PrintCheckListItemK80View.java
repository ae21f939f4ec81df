/*
 * Supplies the wide K80 page and row layouts to BaseCheckListItemView for building the printable
 * check list. createPrintView picks it only when the page type is K80, and it differs from the K58
 * view only in these two resources.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintCheckListItemK80View extends BaseCheckListItemView {
    @Override
    protected int getLayout() {
        return R.layout.view_print_check_list_item_k80;
    }

    @Override
    protected int getLayoutItem() {
        return R.layout.item_print_check_list_item_80;
    }

    public PrintCheckListItemK80View(Context context, PrintInfo printInfo, Order orderData, List<PrintOrderDetailGroup> items) {
        super(context, printInfo, orderData, items);
    }
}
