/*
 * Lists invoice detail lines inside a voucher-use dialog, letting the user tick lines and edit the
 * quantity the voucher applies to. Tapping a row toggles its detail's checked flag, and
 * getCheckedDetails later collects the checked details. Tapping the quantity opens a numeric
 * keyboard. An accepted value above zero and no greater than the detail's voucher condition
 * quantity updates the quantity and voucher amount. Each bind stores the position in the row's
 * tag, which the row click listener, set once per holder, reads back; data and the inflater come
 * from AbstractListAdapter.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class VoucherInvoiceDetailAdapter extends AbstractListAdapter<SAInvoiceDetail, VoucherInvoiceDetailAdapter.VoucherInvoiceDetailHolder> {
    /**
     * Its child fragment manager hosts the quantity keyboard opened from a row.
     */
    UseVoucherDialog voucherDialog;

    public VoucherInvoiceDetailAdapter(Context context, UseVoucherDialog voucherDialog) {
        super(context);
        this.voucherDialog = voucherDialog;
    }

    /**
     * Walks the whole list in order and returns a new list of the checked details, empty when none
     * are checked.
     */
    public List<SAInvoiceDetail> getCheckedDetails() {
        List<SAInvoiceDetail> checkedDetails = new ArrayList<>();
        for (SAInvoiceDetail detail : mData) {
            if (detail.isChecked()) {
                checkedDetails.add(detail);
            }
        }
        return checkedDetails;
    }

    @Override
    public void onBindViewHolder(VoucherInvoiceDetailHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        // Returns null, so this adapter offers no filtering.
        return null;
    }

    @Override
    public VoucherInvoiceDetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VoucherInvoiceDetailHolder(mInflater.inflate(R.layout.item_voucher_invoice_detail, viewGroup, false));
    }

    public class VoucherInvoiceDetailHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameText;
        private TextView amountText;
        private View rootView;
        TextView quantityText;

        public VoucherInvoiceDetailHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = itemView.findViewById(R.id.cb_item);
            nameText = itemView.findViewById(R.id.tv_item_name);
            quantityText = itemView.findViewById(R.id.tv_item_quantity);
            amountText = itemView.findViewById(R.id.tv_money);

            // Set once per holder, this listener learns which row it serves only from the tag that
            // bind writes. A click must therefore follow at least one bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    // The checked flag lives on the data item, and notifying just this row rebinds
                    // it so the checkbox matches.
                    mData.get(position).setChecked(!mData.get(position).isChecked());
                    notifyItemChanged(position);
                }
            });
        }

        public void bind(SAInvoiceDetail item, int position) {
            nameText.setText(item.getItemName());
            // Whole quantities print without decimals, e.g. 2.0 shows "2", while a value like 1.5
            // goes through the fixed-decimal formatter.
            if (CommonUtils.isWholeNumber(item.getQuantityApplyVoucher())) {
                quantityText.setText(String.format("%s", (int) item.getQuantityApplyVoucher()));
            } else {
                quantityText.setText(CommonUtils.formatFixedDecimals(item.getQuantityApplyVoucher()));
            }
            // The shown amount is quantity times unit price, e.g. 2 × 15000 = 30000.
            amountText.setText(CommonUtils.formatAmountFixed(PreciseNumber.multiply(item.getQuantityApplyVoucher(), item.getUnitPriceApplyVoucher()).getValue()));
            checkBox.setChecked(item.isChecked());
            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
            // Replaced on every bind so the keyboard edits the item and position currently shown
            // in this row.
            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The keyboard starts from the quantity as shown, parsed back from the text
                    // view.
                    KeyboardGeneralDialog quantityDialog = new KeyboardGeneralDialog(context, CommonUtils.parseDouble(quantityText.getText().toString()),
                            0.0, context.getString(R.string.common_label_enter_quantity)
                            , new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                // Zero or negative quantities are refused with a message, and the
                                // keyboard stays open.
                                if (value <= 0) {
                                    MessageDialog2 dialog2 = new MessageDialog2(context, context.getString(R.string.voucher_msg_not_apply_quantity_voucher_min));
                                    dialog2.show();
                                    return;
                                }

                                // The bound is inclusive: with a condition quantity of 3, a value
                                // of 3 is accepted and 3.5 is refused.
                                if (value <= item.getQuantityConditionVoucher()) {
                                    item.setQuantityApplyVoucher(value);
                                    // The stored voucher amount is recomputed from the new
                                    // quantity and unit price, and the row rebind refreshes the
                                    // shown amount.
                                    item.setAmountInVoucher(BigDecimalUtils.multiply(value, item.getUnitPriceApplyVoucher()));
                                    notifyItemChanged(position);
                                    dialog.dismiss();
                                } else {
                                    MessageDialog2 dialog2 = new MessageDialog2(context, context.getString(R.string.voucher_msg_not_apply_quantity_voucher));
                                    dialog2.show();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                        }
                    }, ValueType.QUANTITY);
                    quantityDialog.setQuantityMinMessage(context.getString(R.string.voucher_msg_not_apply_quantity_voucher_min));
                    quantityDialog.show(voucherDialog.getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
                }
            });

            // Written last in bind; the row click listener reads this tag to find which detail to
            // toggle.
            rootView.setTag(position);
        }
    }
}
