/*
 * Shows the vouchers applied to an invoice as a list inside an AlertDialog, with the total amount
 * under it, and lets the user remove entries one by one. The caller must pass data through setArgs
 * and a listener through setListener before the dialog is shown. onCreateDialog binds the views,
 * gives the args list to the adapter and fills in the total. Each removal edits the args lists in
 * place, tells the listener, then reads the total back from args, so the caller owns both the data
 * and the amount.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.IDetailVoucherArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

public class VoucherDetailDialog extends DialogFragment {

    /**
     * The host hears about each removal through onDeleteItem and about each close by button
     * through onCancel.
     */
    public interface IDetailVoucherDialogListener {
        void onDeleteItem();

        void onCancel();
    }

    @BindView(R.id.recyclerVoucherList)
    RecyclerView recyclerVoucherList;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    /**
     * Both buttons share this handler. Because onStart makes the dialog not cancelable, back press
     * and outside touches do not close it, so these buttons are the user's way out and onCancel
     * fires before each such close.
     */
    @OnClick({R.id.btnClose, R.id.btnCancel})
    void closeDialog() {
        try {
            if (listener != null)
                listener.onCancel();
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    VoucherDetailAdapter adapter;
    private IDetailVoucherArgs args;
    private IDetailVoucherDialogListener listener;

    class VoucherDetailAdapter extends RecyclerView.Adapter<VoucherDetailViewHolder> {

        List<SAInvoicePayment> payments = new ArrayList<>();

        @NonNull
        @Override
        public VoucherDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            return new VoucherDetailViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_voucher_detail, viewGroup, false));
        }


        @Override
        public void onBindViewHolder(@NonNull VoucherDetailViewHolder holder, int position) {
            holder.bind(payments.get(position));
        }

        public void setPayments(List<SAInvoicePayment> payments) {
            this.payments = payments;
        }

        @Override
        public int getItemCount() {
            // A null list counts the same as an empty one, so setPayments(null) shows no rows
            // instead of failing.
            return this.payments != null && !this.payments.isEmpty() ? this.payments.size() : 0;
        }
    }

    class VoucherDetailViewHolder extends BaseViewHolder<SAInvoicePayment> {

        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        @BindView(R.id.tvPrice)
        TextView tvPrice;

        public VoucherDetailViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(SAInvoicePayment value) {
            try {
                tvName.setText(value.getVoucherName());
                tvQuantity.setText(CommonUtils.formatQuantity(value.getVoucherQuantity()));
                tvPrice.setText(CommonUtils.formatMoney(value.getAmount()));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.imgBtnRemove)
        void removeVoucher() {
            try {
                int itemPosition = getAdapterPosition();
                // The row position indexes the args list directly, so that list must match the
                // adapter's rows in the same order.
                SAInvoicePayment entity = args.getISAInvoicePaymentList().get(itemPosition);
                args.getISAInvoicePaymentList().remove(itemPosition);
                // An entry whose edit mode is ADD is simply dropped. Any other entry is marked
                // DELETE and added to the deleted list, so the caller still has it to act on.
                if (entity.getEEditMode() != EditMode.ADD) {
                    entity.setEEditMode(EditMode.DELETE);
                    args.getISAInvoicePaymentDeletedList().add(entity);
                }
                adapter.notifyItemRemoved(itemPosition);
                // The listener runs before updateTotalAmount, so a total that the listener
                // recomputes in args shows at once.
                if (listener != null)
                    listener.onDeleteItem();
                updateTotalAmount();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    void updateTotalAmount() {
        try {
            // Shows the amount that args holds; nothing here sums the rows.
            tvTotalAmount.setText(CommonUtils.formatAmountFixed(args.getIVoucherAmount()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setArgs and setListener must both be called before the dialog is shown, or creating it
        // throws.
        if (args == null) {
            throw new IllegalArgumentException("Input Data chưa được truyền vào qua IDetailVoucherArgs!");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener chưa được override qua IDetailVoucherDialogListener!");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_voucher_detail, null);
        ButterKnife.bind(this, view);
        recyclerVoucherList.setHasFixedSize(true);
        recyclerVoucherList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VoucherDetailAdapter();
        adapter.setPayments(args.getISAInvoicePaymentList());
        recyclerVoucherList.setAdapter(adapter);
        updateTotalAmount();
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // From here on, back press and outside touches no longer close the dialog.
        this.setCancelable(false);
    }

    public void setArgs(IDetailVoucherArgs args) {
        this.args = args;
    }

    public void setListener(IDetailVoucherDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
