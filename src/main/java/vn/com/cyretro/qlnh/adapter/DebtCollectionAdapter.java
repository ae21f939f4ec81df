/*
 * Lists customers with outstanding balances from a receipt's ledger list in a RecyclerView, each
 * row with a button that opens a debt-collection dialog for that customer. The constructor reads
 * the ledger list from the receipt once, and getItemCount and onBindViewHolder both index that
 * same list. Each bind sets a striped background by position parity and fills the name, phone,
 * company and remaining amount. It also sets a fresh click listener tied to the row's current
 * ledger. The dialog receives that ledger together with the receipt and note fixed at construction
 * and is shown through the activity's support fragment manager.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.DebtCollectionCustomerDialog;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.AccountObjectLedger;
import vn.com.cyretro.qlnh.object.service.ReceiptOutput;

public class DebtCollectionAdapter extends RecyclerView.Adapter<DebtCollectionAdapter.DebtCollectionHolder> {
    private List<AccountObjectLedger> ledgers;
    private final LayoutInflater layoutInflater;
    private ReceiptOutput receipt;
    private final AppCompatActivity activity;
    private String receiptNote;

    public DebtCollectionAdapter(final AppCompatActivity activity, ReceiptOutput receipt,  String receiptNote) {
        this.activity = activity;
        this.receipt = receipt;
        this.receiptNote = receiptNote;

        // getItemCount calls size() on this list with no null check, so the receipt must supply a
        // non-null ledger list.
        ledgers = receipt.getListAccountObjectLedgers();
        layoutInflater = LayoutInflater.from(activity);
    }


    @Override
    public void onBindViewHolder(DebtCollectionHolder holder, int position) {
        // The position is passed along only so the holder can choose the alternating background.
        holder.bind(ledgers.get(position), position);
    }

    @Override
    public DebtCollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DebtCollectionHolder(layoutInflater.inflate(R.layout.item_list_debt_colection, parent, false));
    }

    @Override
    public int getItemCount() {
        return ledgers.size();
    }

    public class DebtCollectionHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView telText;
        private TextView companyText;
        private TextView amountText;
        private View receiptButton;
        private View rowView;

        public DebtCollectionHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvCustomerName);
            telText = (TextView) itemView.findViewById(R.id.tvCustomerTel);
            companyText = (TextView) itemView.findViewById(R.id.tvCustomerCompany);
            amountText = (TextView) itemView.findViewById(R.id.tvAmount);
            receiptButton = itemView.findViewById(R.id.lnReceipt);
            rowView = itemView;
        }

        public void bind(final AccountObjectLedger ledger, int position) {
            // Even positions get the primary background and odd ones the second, giving striped
            // rows; for example, position 3 gets the second drawable.
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
            } else {
                rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
            }
            nameText.setText(ledger.getCustomerName());
            telText.setText(ledger.getTel());
            companyText.setText(ledger.getCompanyName());
            // The remaining amount is what the row shows as owed, formatted for display.
            amountText.setText(CommonUtils.formatAmount(ledger.getRemainAmount()));

            // The listener is replaced on every bind because holders are recycled. Capturing the
            // final ledger parameter makes a click act on the row's current customer, not one from
            // an earlier bind.
            receiptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickThrottle.disableViewBriefly(v);
                    // Every row passes the same receipt and note taken at construction; only the
                    // ledger differs per row.
                    DebtCollectionCustomerDialog dialog = DebtCollectionCustomerDialog.newInstance(ledger, receipt, receiptNote);
                    dialog.show(activity.getSupportFragmentManager());
                }
            });
        }
    }
}
