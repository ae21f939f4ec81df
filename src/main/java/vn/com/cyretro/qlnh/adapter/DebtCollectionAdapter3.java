/*
 * Lists invoices in a RecyclerView for collecting a debt; each row shows a date or reference
 * number, the amount to receive now and the remaining amount. Tapping a row toggles its selection
 * and sets the receive amount to the full remaining amount or to zero. Tapping the amount area
 * opens a numeric keyboard dialog instead; the accepted value is clamped to the range 0 to
 * remaining, and the invoice is selected only when that value is positive. Both paths change the
 * SAInvoice objects in the shared list, rebind that single row and post an
 * OnReloadDebtDialogChanged event on the default EventBus.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDebtDialogChanged;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class DebtCollectionAdapter3 extends RecyclerView.Adapter<DebtCollectionAdapter3.DebtViewHolder> {
    private final FragmentActivity activity;
    /**
     * The list is stored as given, and getData hands back the same instance. Selections and
     * receive amounts set here are therefore read straight from that list by whoever holds it.
     */
    private final List<SAInvoice> invoices;
    private final LayoutInflater inflater;

    public DebtCollectionAdapter3(FragmentActivity activity, List<SAInvoice> data) {
        this.activity = activity;
        this.invoices = data;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public DebtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DebtViewHolder(inflater.inflate(R.layout.item_dialog_debt_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DebtViewHolder holder, int position) {
        holder.bind(invoices.get(position), position);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public List<SAInvoice> getData(){
        return invoices;
    }

    public class DebtViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final CheckBox checkBox;
        private final TextView billNumberText;
        private final TextView totalAmountText;
        private final TextView remainAmountText;
        private final View receiptLayout;

        public DebtViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cbBillDate);
            this.billNumberText = itemView.findViewById(R.id.tvBillNumber);
            this.totalAmountText = itemView.findViewById(R.id.tvTotalAmount);
            this.remainAmountText = itemView.findViewById(R.id.tvAmount);
            this.receiptLayout = itemView.findViewById(R.id.lnReceiptAmount);
            this.rootView = itemView;
        }

        @SuppressLint("SetTextI18n")
        public void bind(SAInvoice input, int position) {
            try {
                // Even positions get the primary selector and odd positions the second one, giving
                // alternating row shading.
                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
                } else {
                    rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
                }


                // Listeners are set on every bind so they capture this row's position and invoice,
                // not those of an earlier occupant of a recycled holder.
                receiptLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewClickThrottle.disableViewBriefly(view);
                        // The keyboard opens with the text now in remainAmountText, which holds
                        // the formatted receive amount. That text is parsed back to a number as
                        // the dialog's starting value.
                        showAmountKeyboard(position, remainAmountText, input);
                    }
                });
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleInvoice(position, input);
                    }
                });

                checkBox.setChecked(input.isSelected());
                remainAmountText.setText(CommonUtils.formatAmount(input.getReceiveAmount()));
                // When refType equals PaymentType2.OPNCustomer, the checkbox gets no date label
                // and the bare reference number is shown. Other rows show the ref date as
                // dd/MM/yyyy and prefix the reference number with CommonUtils.getBlankText().
                if (input.getRefType() == PaymentType2.OPNCustomer.getValue()) {
                    checkBox.setText("");
                    billNumberText.setText(input.getRefNo());
                } else {
                    checkBox.setText(DateUtils2.formatDate(input.getRefDate(), "dd/MM/yyyy"));
                    billNumberText.setText(CommonUtils.getBlankText() + input.getRefNo());
                }

                totalAmountText.setText(CommonUtils.formatAmount(input.getRemainAmount()));
            } catch (Exception e) {
                // A failure while binding is logged and swallowed, which can leave the row partly
                // filled instead of stopping the list.
                CommonUtils.logException(e);
            }
        }
    }


    // Helpers

    private void toggleInvoice(int position, SAInvoice input) {
        // Selecting copies the full remaining amount into the receive amount; for example, remain
        // 150000 gives receive 150000. Deselecting resets the receive amount to 0. Only this row
        // is rebound before the event is posted.
        input.setSelected(!input.isSelected());
        if (input.isSelected()) {
            input.setReceiveAmount(input.getRemainAmount());
        } else {
            input.setReceiveAmount(0D);
        }
        notifyItemChanged(position);
        postReloadEvent();
    }

    private void showAmountKeyboard(int position, TextView txtAmount, final SAInvoice item) {
        // The dialog uses the money value type and the take_money_debt_amount string as its title.
        // It is shown through the activity's fragment manager under the tag "keyboard".
        KeyboardGeneralDialog keyboardMoneyDialogFragment = new KeyboardGeneralDialog(activity,
                CommonUtils.parseDouble(txtAmount.getText().toString()), 0.0, activity.getString(R.string.take_money_debt_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                try {
                    // Clamps the entered value into the range 0 to remaining. For example, with
                    // remain 200000, an input of 250000 becomes 200000, and an input of -5 becomes
                    // 0, which also deselects the invoice.
                    if (value < 0) {
                        value = 0D;
                    }

                    if (value > item.getRemainAmount()) {
                        value = item.getRemainAmount();
                    }

                    // Selection follows the accepted amount: any positive value checks the row and
                    // zero unchecks it.
                    if (value > 0) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }

                    item.setReceiveAmount(value);

                    notifyItemChanged(position);
                    postReloadEvent();

                    // The dialog is dismissed only after the invoice is updated. If any earlier
                    // step throws, the error is logged and the dialog stays open.
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

            }
        }, ValueType.MONEY);
        keyboardMoneyDialogFragment.show(activity.getSupportFragmentManager(), "keyboard");
    }

    private void postReloadEvent() {
        // A fresh event object is posted on each change; it carries no data, so subscribers must
        // read the current values from the shared invoice list.
        EventBus.getDefault().post(new OnReloadDebtDialogChanged());
    }
}
