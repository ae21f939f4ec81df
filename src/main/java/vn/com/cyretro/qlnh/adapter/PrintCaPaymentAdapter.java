/*
 * ArrayAdapter for the rows of a printed shift payment list. Each row shows a running number, the
 * reason and the formatted amount of one ShiftRecordExtension. getView inflates a row once, keeps
 * a holder in its tag and rebinds that holder when the row is reused. Any exception while building
 * a row is logged, and the current view is returned anyway.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;

public class PrintCaPaymentAdapter extends BaseArrayAdapter<ShiftRecordExtension> {

    /**
     * This private field hides the public context field of BaseArrayAdapter, and both receive the
     * same value in the constructor.
     */
    private Context context;
    private PageType reportType;

    public PrintCaPaymentAdapter(Context context, PageType reportType) {
        super(context, R.layout.item_print_ca_payment);
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The try covers inflation, the tag cast and binding, so a failure in any of them is
        // logged rather than thrown to the list.
        try {
            PrintCaPaymentViewHolder holder;
            if (convertView == null) {
                // inflate view
                convertView = inflater.inflate(R.layout.item_print_ca_payment, parent, false);
                holder = new PrintCaPaymentViewHolder(convertView);
                //set holder to convert view
                convertView.setTag(holder);
            } else {
                holder = (PrintCaPaymentViewHolder) convertView.getTag();
            }
            ShiftRecordExtension extension = getItem(position);
            holder.bind(extension, position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return convertView;
    }

    class PrintCaPaymentViewHolder {
        private TextView sttText;
        private TextView reasonText;
        private TextView amountText;

        public PrintCaPaymentViewHolder(View convertView) {
            sttText = convertView.findViewById(R.id.tvStt);
            reasonText = convertView.findViewById(R.id.tvRefDescription);
            amountText = convertView.findViewById(R.id.tvCAPaymentAmount);
        }

        /**
         * The row number is 1-based: position 0 prints 1, and position 4 prints 5.
         */
        public void bind(ShiftRecordExtension extension, int position) {
            // update ui
            sttText.setText(String.valueOf(position + 1));
            reasonText.setText(extension.getReason());
            amountText.setText(CommonUtils.formatAmountFixed(extension.getAmount()));
        }
    }
}
