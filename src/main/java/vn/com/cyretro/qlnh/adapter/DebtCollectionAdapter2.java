/*
 * A RecyclerView adapter that lists invoices with money still owed, one row per SAInvoice. Each
 * row shows the date as dd/MM/yyyy, the reference number after a "#" and the remaining amount,
 * using alternating backgrounds. The list is kept as passed in, not copied, so changes the caller
 * makes to it appear only after the caller notifies the adapter.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class DebtCollectionAdapter2
    extends RecyclerView.Adapter<DebtCollectionAdapter2.DebtCollectionViewHolder> {

  private final Context context;
  private final LayoutInflater inflater;
  private final List<SAInvoice> invoices;

  public DebtCollectionAdapter2(Context context, List<SAInvoice> invoices) {
    this.context = context;
    this.invoices = invoices;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public void onBindViewHolder(DebtCollectionViewHolder holder, int position) {
    // The position is passed on only to pick the row background.
    holder.bind(invoices.get(position), position);
  }

  @Override
  public DebtCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new DebtCollectionViewHolder(
        inflater.inflate(R.layout.item_detail_debt_colection, parent, false));
  }

  @Override
  public int getItemCount() {
    return invoices.size();
  }

  public class DebtCollectionViewHolder extends RecyclerView.ViewHolder {

    private final TextView dateText, billNumberText, amountText;
    private final View rowView;

    public DebtCollectionViewHolder(View itemView) {
      super(itemView);
      dateText = itemView.findViewById(R.id.tvBillDate);
      billNumberText = itemView.findViewById(R.id.tvBillNumber);
      amountText = itemView.findViewById(R.id.tvAmount);
      this.rowView = itemView;
    }

    public void bind(SAInvoice invoice, int position) {
      try {
        // Even positions, starting with the first row, use the primary selector and odd ones use
        // the second.
        if (position % 2 == 0) {
          rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
        } else {
          rowView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
        }

        dateText.setText(DateUtils2.formatDate(invoice.getRefDate(), "dd/MM/yyyy"));

        // A reference number of 1024 is shown as "#1024".
        billNumberText.setText("#" + invoice.getRefNo());

        amountText.setText(CommonUtils.formatAmount(invoice.getRemainAmount()));
      } catch (Exception e) {
        CommonUtils.logException(e);
      }
    }
  }
}
