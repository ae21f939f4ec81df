/*
 * Builds the rows of a printed unpaid-order list, each showing a running number, the order number,
 * an order-type label and the total amount. getView reuses a holder kept in the row's tag and
 * passes the item and its position to bind. On K58 pages bind hides the type column. On other page
 * types it fills that column with a label that ImagePrintUtils derives from the order using the
 * stored context.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.Order;

public class PrintUnpaidOrderAdapter extends BaseArrayAdapter<Order> {
    private Context context;
    private PageType mode;

    public PrintUnpaidOrderAdapter(Context context, PageType mode) {
        super(context, R.layout.item_print_unpaid_order);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            PrintUnpaidOrderHolder holder;
            if (convertView == null) {
                // A new row gets a holder stored as its tag, and recycled rows read it back.
                convertView = inflater.inflate(R.layout.item_print_unpaid_order, parent, false);
                holder = new PrintUnpaidOrderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrintUnpaidOrderHolder) convertView.getTag();
            }

            holder.bind(getItem(position), position);
        } catch (Exception e) {
            // Failures are logged and the row is returned anyway, possibly without this order's
            // data.
            CommonUtils.logException(e);
        }
        return convertView;
    }

    class PrintUnpaidOrderHolder {
        private TextView countText;
        private TextView orderNoText;
        private TextView tableText;
        private TextView amountText;

        public PrintUnpaidOrderHolder(View itemView) {
            countText = itemView.findViewById(R.id.tvItemCount);
            orderNoText = itemView.findViewById(R.id.tvOrderNo);
            tableText = itemView.findViewById(R.id.tvTableOrWaitingNo);
            amountText = itemView.findViewById(R.id.tvAmount);
        }

        public void bind(Order item, int position) {
            // The count is the position plus one, so the first order prints 1.
            countText.setText(String.valueOf(position + 1));
            orderNoText.setText(item.getOrderNo());
            if (mode == PageType.K58) {
                // On K58 the type text is not refreshed, only hidden, so a recycled row may still
                // carry an older label out of sight.
                tableText.setVisibility(View.GONE);
            } else {
                String typeDisplayName = ImagePrintUtils.getOrderTypeDisplayName(context, item);
                tableText.setText(typeDisplayName);
                // Visibility is restored explicitly because the row may have been hidden by an
                // earlier K58 bind.
                tableText.setVisibility(View.VISIBLE);
            }
            amountText.setText(CommonUtils.formatAmountFixed(item.getTotalAmount()));
        }
    }
}
