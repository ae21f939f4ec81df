/*
 * Builds the rows of a printed debt-payment list from ShiftRecordExtension items; each row shows a
 * running number, the customer, the phone and the amount. getView reuses a holder kept in the
 * row's tag and hands the item to bind, using items and the inflater from BaseArrayAdapter. bind
 * adapts the row to the page type: K58 folds the phone into the customer text and hides the phone
 * column, while other types show them separately.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;

public class PrintDebitPaymentAdapter extends BaseArrayAdapter<ShiftRecordExtension> {
    private Context context;
    private PageType mode;

    public PrintDebitPaymentAdapter(Context context, PageType mode) {
        super(context, R.layout.item_print_sainvoice_payment_debit);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            PrintDebitPaymentHolder holder;
            // Only a newly inflated row gets a new holder; a recycled row must already carry one
            // in its tag from this branch.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_print_sainvoice_payment_debit, parent, false);
                holder = new PrintDebitPaymentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrintDebitPaymentHolder) convertView.getTag();
            }

            holder.bind(getItem(position), position);
        } catch (Exception e) {
            // Any failure is logged and the row is still returned, possibly without this item's
            // data.
            CommonUtils.logException(e);
        }
        return convertView;
    }

    class PrintDebitPaymentHolder {
        private TextView sttText;
        private TextView customerText;
        private TextView telText;
        private TextView amountText;

        public PrintDebitPaymentHolder(View itemView) {
            sttText = itemView.findViewById(R.id.tvStt);
            customerText = itemView.findViewById(R.id.tvCustomerName);
            telText = itemView.findViewById(R.id.tvTel);
            amountText = itemView.findViewById(R.id.tvAmount);
        }

        public void bind(ShiftRecordExtension item, int position) {
            // Numbering is the position plus one, so the first row prints 1.
            sttText.setText(String.valueOf(position + 1));
            telText.setText(item.getTel());
            if (mode == PageType.K58) {
                // With no phone the customer name stands alone; otherwise it becomes "name -
                // phone", e.g. customer A with phone 123 prints "A - 123".
                if (TextUtils.isEmpty(item.getTel())) {
                    customerText.setText(item.getCustomer());
                } else {
                    String customerName = item.getCustomer() + " - " + item.getTel();
                    customerText.setText(customerName);
                }
                // The phone text was already set above, so the hidden column still holds it; only
                // visibility changes between modes.
                telText.setVisibility(View.GONE);
            } else {
                customerText.setText(item.getCustomer());
                // Visibility is reset both ways because a recycled row may have been hidden by an
                // earlier K58 bind.
                telText.setVisibility(View.VISIBLE);
            }
            amountText.setText(CommonUtils.formatAmountFixed(item.getAmount()));
        }
    }
}
