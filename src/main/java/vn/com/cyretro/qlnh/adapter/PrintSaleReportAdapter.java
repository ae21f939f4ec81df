/*
 * ArrayAdapter for the item lines of a printed sales report, with one SAInvoiceDetail per row
 * showing its name, unit, total quantity and income. The page type passed to the constructor
 * decides whether the unit column is shown. getView inflates each row once, stores a holder as the
 * view tag, rebinds it on reuse, and logs any exception instead of throwing it.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public class PrintSaleReportAdapter extends BaseArrayAdapter<SAInvoiceDetail> {

    /**
     * Page type of the report. Only K58 changes the row, by hiding the unit column.
     */
    private PageType reportType;

    public PrintSaleReportAdapter(Context context, PageType reportType) {
        super(context, R.layout.item_print_sale_report_content);
        this.reportType = reportType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrintSaleItemHolder holder;
        try {
            if (convertView == null) {
                //inflate view
                convertView = inflater.inflate(R.layout.item_print_sale_report_content, parent, false);
                holder = new PrintSaleItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrintSaleItemHolder) convertView.getTag();
            }

            SAInvoiceDetail item = getItem(position);
            holder.bindDetail(item);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return convertView;
    }

    class PrintSaleItemHolder {
        private TextView itemNameView;
        private TextView unitView;
        private TextView quantityView;
        private TextView amountView;

        public PrintSaleItemHolder(View convertView) {
            itemNameView = convertView.findViewById(R.id.tvItemName);
            unitView = convertView.findViewById(R.id.tvUnit);
            quantityView = convertView.findViewById(R.id.tvQuantity);
            amountView = convertView.findViewById(R.id.tvAmount);
        }

        public void bindDetail(SAInvoiceDetail detail) {
            // set data view
            itemNameView.setText(detail.getItemName());
            unitView.setText(detail.getUnitName());
            // Visibility is set on every bind, not only at inflate, so recycled rows get it too.
            // For K58 the unit text is still set but marked GONE, so it takes no space.
            unitView.setVisibility(reportType == PageType.K58 ? View.GONE : View.VISIBLE);
            quantityView.setText(CommonUtils.formatQuantity(detail.getTotalQuantityByItem()));
            amountView.setText(CommonUtils.formatAmountFixed(detail.getIncomeByItem()));
        }
    }
}
