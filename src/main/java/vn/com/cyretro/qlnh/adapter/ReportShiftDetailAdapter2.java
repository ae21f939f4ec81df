/*
 * Shows report shift detail rows in a RecyclerView, one row per voucher line. The base class
 * supplies mData and mInflater. onCreateViewHolder inflates a row, and onBindViewHolder hands the
 * item and its position to the holder's bind. Rows alternate two backgrounds by position.
 * getFilter returns null, so the adapter offers no filtering.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;

public class ReportShiftDetailAdapter2 extends AbstractListAdapter<ReportShiftDetail, ReportShiftDetailAdapter2.VoucherViewHolder> {
    public ReportShiftDetailAdapter2(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        // The position is passed along so bind can pick the striped background.
        holder.bind(mData.get(position), position);
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoucherViewHolder(mInflater.inflate(R.layout.item_detail_voucher, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        /**
         * The views are looked up once per inflated row and cached here, so rebinding a recycled
         * row skips findViewById.
         */
        private TextView refNoText, quantityText, voucherCodeText, voucherValueText, orderDateText, customerNameText;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            refNoText = (TextView)itemView.findViewById(R.id.txtOderNo);
            quantityText = (TextView)itemView.findViewById(R.id.txtQuantity);
            voucherCodeText = (TextView) itemView.findViewById(R.id.txtVoucherCode);
            voucherValueText = (TextView)itemView.findViewById(R.id.txtVoucherValue);
            orderDateText = (TextView)itemView.findViewById(R.id.txtOderDate);
            customerNameText = (TextView)itemView.findViewById(R.id.txtCustomerName);
        }
        public void bind(ReportShiftDetail r, int position) {
            refNoText.setText(r.getRefNo());
            // The quantity is turned into text first. Passing an int straight to setText would be
            // read as a string resource id.
            quantityText.setText(String.valueOf(r.getVoucherQuantity()));
            voucherCodeText.setText(r.getVoucherName());
            voucherValueText.setText(CommonUtils.formatAmountFixed(r.getAmount()));
            // The pattern uses 12-hour hh with an AM/PM marker, so a time of 14:05 shows as 02:05
            // PM.
            orderDateText.setText(DateUtils2.formatDate(r.getRefDate(), "dd/MM/yyyy hh:mm a"));
            customerNameText.setText(r.getObjectName());
            // Even positions (0, 2, 4) get the first background and odd ones get the second. Both
            // branches set a background, so a recycled row never keeps its previous stripe.
            if((position % 2) == 0){
                this.itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            }else{
                this.itemView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }

        }
    }
}
