/*
 * Lists cash payment vouchers in a drawer. Each row shows the creation date, reference number,
 * amount, receiver and reason, with alternating backgrounds. Edit, delete and print icons forward
 * the payment to the listener when one is set, and the print icon is shown only while
 * PrintCashPaymentBusiness.canPrint is true at bind time. The list can be replaced with setData,
 * extended with addPayments or shrunk with removePayment, and each of these redraws every row. The
 * delete icon only notifies the listener, so the caller removes the row through removePayment.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.printorderview.PrintCashPaymentBusiness;

public class CashPaymentInDrawerAdapter extends RecyclerView.Adapter<CashPaymentInDrawerAdapter.CashPaymentViewHolder> {

    /**
     * May be null. getItemCount treats null as empty, and addPayments creates a list if needed.
     */
    private List<CAPayment> payments;
    private Context context;

    /**
     * Optional. Every icon handler checks it for null before calling.
     */
    private CashPaymentOptionListener listener;


    public CashPaymentInDrawerAdapter(List<CAPayment> payments, Context context, CashPaymentOptionListener listener) {
        this.payments = payments;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Appends the given payments in order to the current list and redraws. A null argument makes
     * addAll throw, and that exception is only logged.
     */
    public void addPayments(List<CAPayment> payments) {
        try {
            if (this.payments == null) {
                this.payments = new ArrayList<>();
            }
            this.payments.addAll(payments);

            this.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Removes the first element equal to the given payment. The adapter redraws even when nothing
     * was removed or the list was empty.
     */
    public void removePayment(CAPayment payment) {
        try {
            if (this.payments != null && this.payments.size() > 0) {
                this.payments.remove(payment);
            }
            this.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @NonNull
    @Override
    public CashPaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cash_payment_in_drawer, parent, false);
        return new CashPaymentViewHolder(view);
    }

    /**
     * Keeps the given list by reference, and null is accepted. Later changes to that list show up
     * only after another notify.
     */
    public void setData(List<CAPayment> payments) {
        try {
            this.payments = payments;
            this.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the live list used for display, or null if none was set.
     */
    public List<CAPayment> getPayments() {
        return this.payments;
    }

    @Override
    public void onBindViewHolder(@NonNull CashPaymentViewHolder holder, int position) {
        holder.bind(payments.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.payments == null ? 0 : payments.size();
    }

    class CashPaymentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView dateView;
        TextView numberView;
        TextView amountView;
        TextView receiverView;
        TextView reasonView;
        ImageView editIcon;
        ImageView printIcon;
        ImageView deleteIcon;

        CashPaymentViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
            dateView = (TextView) itemView.findViewById(R.id.tv_date_document);
            numberView = (TextView) itemView.findViewById(R.id.tv_number_document);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            receiverView = (TextView) itemView.findViewById(R.id.tv_receiver);
            reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
            editIcon = (ImageView) itemView.findViewById(R.id.iv_edit);
            printIcon = (ImageView) itemView.findViewById(R.id.iv_print);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public void bind(CAPayment payment, int position) {
            try {
                // These are the plain _0/_1 backgrounds, not the selector versions used by the
                // booking lists.
                if (position % 2 == 0){
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                }else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // Only the day is shown ("dd/MM/yyyy"), with no time.
                dateView.setText(DateUtils2.formatDate(payment.getCreatedDate(), "dd/MM/yyyy"));
                numberView.setText(payment.getRefNo());
                amountView.setText(CommonUtils.formatAmountFixed(payment.getTotalAmount()));
                receiverView.setText(payment.getObjectName());
                reasonView.setText(payment.getReason());
                // canPrint is checked on each bind, so a change in print ability appears only as
                // rows are rebound.
                if (PrintCashPaymentBusiness.canPrint()){
                    printIcon.setVisibility(View.VISIBLE);
                }else {
                    printIcon.setVisibility(View.GONE);
                }

                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (listener != null) {
                                listener.onEdit(payment);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (listener != null) {
                                // Deleting here only informs the listener. The row stays until
                                // removePayment or setData is called.
                                listener.onDelete(payment);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                printIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (listener != null) {
                                listener.onPrint(payment);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }


    /**
     * The adapter calls each of these three callbacks from its matching icon.
     */
    public interface CashPaymentOptionListener {
        void onEdit(CAPayment payment);

        void onDelete(CAPayment payment);

        void onPrint(CAPayment payment);
    }
}
