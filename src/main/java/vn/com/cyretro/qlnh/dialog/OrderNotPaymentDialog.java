/*
 * A read-only list: initView turns whatever setOrders last stored into one text row per order, so
 * setOrders must be called before the view is built. Rows are not rebuilt if the orders change
 * afterwards. The Cancel button only dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Lists the orders still unpaid when a shift is being closed: number, table and amount of each.
 */
public class OrderNotPaymentDialog extends BaseDialogFragment {

    /**
     * Empty by default, so the dialog opens with no rows if setOrders is never called.
     */
    private List<Order> orders = new ArrayList<>();

    public static OrderNotPaymentDialog newInstance() {
        return new OrderNotPaymentDialog();
    }

    public void setOrders(List<Order> orders) {
        // Null is replaced by an empty list so that initView can loop without checks.
        this.orders = orders == null ? new ArrayList<Order>() : orders;
    }

    @Override
    protected void initView(View view) {
        ListView orderList = view.findViewById(R.id.lvOrder);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        List<String> rows = new ArrayList<>();
        for (Order order : orders) {
            // Two spaces between fields; a null number or table name becomes "", e.g. number A1
            // with no table gives "A1    " followed by the formatted amount.
            rows.add(String.format(Locale.getDefault(), "%s  %s  %s",
                    order.getOrderNo() == null ? "" : order.getOrderNo(),
                    order.getTableName() == null ? "" : order.getTableName(),
                    CommonUtils.formatAmount(order.getTotalAmount())));
        }
        orderList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_key_btnCancel) {
            dismiss();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_order_not_payment;
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width on tablets, 90% on other devices.
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return OrderNotPaymentDialog.class.getSimpleName();
    }
}
