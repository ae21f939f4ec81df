/*
 * Shows VAT invoices as list rows and highlights the row whose reference ID matches the stored
 * selection. Each holder reads its invoice from the adapter's items by position. It fills in the
 * receipt number, reference number, customer name and tax code, and passes taps to the adapter's
 * listener. The highlight is applied only in bindData, so a new selection shows only on rows that
 * are bound again.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseRecycleAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.VATSAInvoice;

public class ListVATInvoiceAdapter extends BaseRecycleAdapter<VATSAInvoice> {

    public class VATSAInvoiceViewHolder extends BaseRecycleViewHolder<VATSAInvoice>{
        @BindView(R.id.tvFullReceiptNo)
        TextView tvFullReceiptNo;
        @BindView(R.id.tvRefNo)
        TextView tvRefNo;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvTaxCode)
        TextView tvTaxCode;
        @BindView(R.id.rootView)
        View rootView;

        public VATSAInvoiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public VATSAInvoice getItem() {
            // Reads the item at the holder's current adapter position, not the item it was last
            // bound with.
            return getItems().get(getAdapterPosition());
        }

        @Override
        public void onClickItem(VATSAInvoice item) {
            // Taps are dropped when no listener is set.
            if (getListener() != null) getListener().onClickItem(item);
        }

        @Override
        public void bindData(VATSAInvoice item) {
            try {
                tvFullReceiptNo.setText(item.getFullReceiptNo());
                tvRefNo.setText(item.getRefNo());
                tvCustomerName.setText(item.getCustomerName());

                // When the isTab resource flag is true, the bare tax code is shown; otherwise the
                // code is placed into the label format string.
                if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)){
                    tvTaxCode.setText(item.getTaxCode());
                } else {
                    tvTaxCode.setText(String.format(MyApplication.getAppContext().getString(R.string.label_vat_invoice_customer_tax), item.getTaxCode()));
                }

                // TextUtils.equals treats two nulls as equal, so with no selection set, an invoice
                // without a reference ID is highlighted.
                if (TextUtils.equals(mRefIDSelected, item.getRefID())){
                    rootView.setBackgroundColor(getContext().getResources().getColor(R.color.blue_selected_color));
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
                }

            } catch (Exception e){
                // Any failure while binding is only logged, which can leave the row partly filled.
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vat_invoice;
    }

    @Override
    public BaseRecycleViewHolder<VATSAInvoice> getViewHolder(View view) {
        return new VATSAInvoiceViewHolder(view);
    }

    /**
     * Reference ID of the highlighted invoice; null until set.
     */
    private String mRefIDSelected;
    public void setRefIDSelected(String refIDSelected) {
        this.mRefIDSelected = refIDSelected;
    }
}
