/*
 * ArrayAdapter for a printed cash count. Each row shows one Money entry's face value, how many of
 * it were counted, and their product as the amount. Rows use a holder created on first inflate and
 * read back from the view tag on reuse. Exceptions in getView are logged rather than thrown.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.service.Money;

public class PrintFaceValueAdapter extends BaseArrayAdapter<Money> {

    /**
     * This private field hides the public context field of BaseArrayAdapter, and both receive the
     * same value in the constructor.
     */
    private Context context;
    private PageType reportType;

    public PrintFaceValueAdapter(Context context, PageType reportType) {
        super(context, R.layout.item_print_face_value);
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            PrintFaceValueViewHolder holder;
            if (convertView == null) {
                // inflate view
                convertView = inflater.inflate(R.layout.item_print_face_value, parent, false);
                holder = new PrintFaceValueViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrintFaceValueViewHolder) convertView.getTag();
            }
            Money money = getItem(position);
            holder.bind(money);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return convertView;
    }

    class PrintFaceValueViewHolder {
        private TextView faceValueText;
        private TextView quantityText;
        private TextView amountText;

        public PrintFaceValueViewHolder(View convertView) {
            faceValueText = convertView.findViewById(R.id.tvFaceValue);
            quantityText = convertView.findViewById(R.id.tvQuantity);
            amountText = convertView.findViewById(R.id.tvAmount);
        }

        public void bind(Money money) {
            // update ui
            faceValueText.setText(CommonUtils.formatAmountFixed(money.getValue()));
            quantityText.setText(String.valueOf(money.getCount()));
            // The amount is count times face value; for example, 3 notes of 50000 give 150000
            // before formatting.
            amountText.setText(CommonUtils.formatAmountFixed(money.getCount() * money.getValue()));
        }
    }
}
