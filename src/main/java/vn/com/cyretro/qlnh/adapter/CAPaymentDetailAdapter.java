/*
 * Lists the detail lines of a cash payment, each with a description, a fixed-format amount and a
 * budget item name, plus delete and edit icons. Delete removes the line from the adapter's own
 * list, then tells the listener, then redraws. Edit opens one AddEditCAPaymentDetailDialog that is
 * created on the first edit and reused afterwards with setData. The detail list may be null:
 * getItemCount then reports 0, and addDetail creates a list on first use. getData returns that
 * live list, so it reflects every add and delete.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.AddEditCAPaymentDetailDialog;
import vn.com.cyretro.qlnh.object.CAPaymentDetail;

public class CAPaymentDetailAdapter extends RecyclerView.Adapter<CAPaymentDetailAdapter.CAPaymentDetailViewHolder> {
    private Context context;
    private List<CAPaymentDetail> details;
    private CAPaymentDetailListener listener;
    private FragmentManager fragmentManager;

    /**
     * A single dialog is shared by all rows. Its success callback is fixed when it is first
     * created.
     */
    private AddEditCAPaymentDetailDialog dialog;

    public CAPaymentDetailAdapter(Context context, List<CAPaymentDetail> details, FragmentManager fragmentManager, CAPaymentDetailListener listener) {
        this.context = context;
        this.details = details;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Appends the line and redraws every row, creating the list if the constructor received null.
     */
    public void addDetail(CAPaymentDetail detail) {

        try {
            if (this.details == null) {
                this.details = new ArrayList<>();
            }

            details.add(detail);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @NonNull
    @Override
    public CAPaymentDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_capayment_detail_add_or_edit, parent, false);
        return new CAPaymentDetailViewHolder(view);
    }

    /**
     * Returns the adapter's own list, not a snapshot, so later deletes also change what the caller
     * holds.
     */
    public List<CAPaymentDetail> getData() {
        return this.details;
    }

    @Override
    public void onBindViewHolder(@NonNull CAPaymentDetailViewHolder holder, int position) {
        holder.bind(details.get(position));
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list lets the adapter be attached before any detail exists.
        return this.details != null ? this.details.size() : 0;
    }

    /**
     * An inner class, so its handlers can reach the adapter's details, listener, dialog and
     * fragmentManager.
     */
    class CAPaymentDetailViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView amountView;
        TextView budgetItemView;
        ImageView deleteIcon;
        ImageView editIcon;

        CAPaymentDetailViewHolder(View itemView) {
            super(itemView);

            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            amountView = (TextView) itemView.findViewById(R.id.tv_total_amount);
            budgetItemView = (TextView) itemView.findViewById(R.id.tv_pay_out_category);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            editIcon = (ImageView) itemView.findViewById(R.id.iv_edit);

        }


        void bind(CAPaymentDetail payment) {
            try {
                descriptionView.setText(payment.getDescription());
                // The amount goes through formatAmountFixed rather than being printed raw.
                amountView.setText(CommonUtils.formatAmountFixed(payment.getAmount()));
                budgetItemView.setText(payment.getBudgetItemName());
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With no listener, the tap does nothing, not even the local removal.
                            if (listener != null) {
                                // remove(Object) drops the first element equal to this payment.
                                // The listener is told after the local list already excludes it.
                                CAPaymentDetailAdapter.this.details.remove(payment);
                                listener.delete(payment);
                                CAPaymentDetailAdapter.this.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The dialog is built on the first edit tap only. Its onSuccess
                            // ignores the returned detail and only redraws all rows.
                            if (dialog == null) {
                                dialog = new AddEditCAPaymentDetailDialog(true, payment, null, new AddEditCAPaymentDetailDialog.OnSaveCAPaymentDetailSuccess() {
                                    @Override
                                    public void onSuccess(CAPaymentDetail detail) {
                                        try {
                                            CAPaymentDetailAdapter.this.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                            } else {
                                // Later edits reuse the dialog and swap in this row's payment
                                // through setData.
                                dialog.setData(true, payment, null);
                            }
                            dialog.show(fragmentManager);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        }
    }

    public interface CAPaymentDetailListener {
        void delete(CAPaymentDetail obj);
    }
}
