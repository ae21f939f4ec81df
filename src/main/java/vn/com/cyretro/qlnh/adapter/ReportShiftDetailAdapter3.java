/*
 * Lists shift report detail entries in a RecyclerView, one row each with date, document number,
 * object name, memo and amount from layout_ca_payment_statistics. setData swaps in a new list and
 * redraws every row, and getItemCount treats a null list as empty. Binding is wrapped in try/catch
 * at both adapter and holder level, so a failing row is logged and left as it was, possibly partly
 * filled or still showing recycled values.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.ReportShiftDetail;

public class ReportShiftDetailAdapter3 extends RecyclerView.Adapter<ReportShiftDetailAdapter3.ReportShiftDetailViewHolder> {
    private List<ReportShiftDetail> items;
    private Context context;

    public ReportShiftDetailAdapter3(Context context, List<ReportShiftDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ReportShiftDetailViewHolder holder, int position) {
        // Catches failures such as a position outside the list, so binding one row does not stop
        // the others.
        try {
            holder.bind(items.get(position));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    @NonNull
    public ReportShiftDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_ca_payment_statistics, parent, false);
        return new ReportShiftDetailViewHolder(v);
    }


    /**
     * Keeps the given list reference itself, so later changes to that list show on the next
     * refresh.
     */
    public void setData(List<ReportShiftDetail> items) {
        try {
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return items != null ? items.size() : 0;
    }

    class ReportShiftDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, documentNumberText, objectNameText, reasonText, totalAmountText;

        ReportShiftDetailViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvDateDocument);
            documentNumberText = itemView.findViewById(R.id.tvDocumentNumber);
            objectNameText = itemView.findViewById(R.id.tvObjectName);
            reasonText = itemView.findViewById(R.id.tvReason);
            totalAmountText = itemView.findViewById(R.id.tvTotalAmount);
        }

        void bind(ReportShiftDetail reportShiftDetail) {
            try {
                // Dates use a two-digit day and month and a four-digit year; a missing date clears
                // the cell so a recycled row does not keep an old value.
                if (reportShiftDetail.getRefDate() != null) dateText.setText(DateUtils2.formatDate(reportShiftDetail.getRefDate(), "dd/MM/yyyy"));
                else dateText.setText("");

                // Null or blank text fields are written as empty strings for the same recycling
                // reason.
                if (!CommonUtils.isNullOrBlank(reportShiftDetail.getRefNo())) documentNumberText.setText(reportShiftDetail.getRefNo());
                else documentNumberText.setText("");

                if (!CommonUtils.isNullOrBlank(reportShiftDetail.getObjectName())) objectNameText.setText(reportShiftDetail.getObjectName());
                else objectNameText.setText("");

                if (!CommonUtils.isNullOrBlank(reportShiftDetail.getJournalMemo())) reasonText.setText(reportShiftDetail.getJournalMemo());
                else reasonText.setText("");

                // The amount has no null check here and goes straight to formatAmountFixed; any
                // failure is caught below.
                totalAmountText.setText(CommonUtils.formatAmountFixed(reportShiftDetail.getAmount()));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
