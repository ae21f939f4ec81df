/*
 * Shows close books in a mobile row layout with date, prefixed register number, close book number
 * and amount, and forwards row taps to IAction. Unlike the other list it keeps no selection and
 * has no filter; setData just swaps the list and refreshes every row.
 */
package vn.com.cyretro.qlnh.module.philippines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.CloseBook;

public class MobileCloseBookByShiftAdapter extends RecyclerView.Adapter<MobileCloseBookByShiftAdapter.MobileCloseBookByShiftHolder> {
    private List<CloseBook> closeBooks;
    private Context context;
    private IAction iAction;

    /**
     * Stores the caller's list as is; getItemCount treats null as an empty list.
     */
    public MobileCloseBookByShiftAdapter(List<CloseBook> closeBooks, Context context, IAction iAction) {
        this.closeBooks = closeBooks;
        this.context = context;
        this.iAction = iAction;
    }

    @NonNull
    @Override
    public MobileCloseBookByShiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_item_close_book_by_shift_mobile, parent, false);
        return new MobileCloseBookByShiftHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MobileCloseBookByShiftHolder holder, int position) {
        CloseBook closeBook = closeBooks.get(position);
        holder.tvCloseBookDate.setText(DateUtils2.formatDate(closeBook.getToDate(), "dd/MM/yyyy hh:mm a"));
        // The title string and register number are joined with no separator; a title ending in ":
        // " and register 5 show as that title followed directly by 5.
        holder.tvRegister.setText(String.format("%s%s", context.getString(R.string.invoice_register_number_title), closeBook.getRegisterNumber()));
        holder.tvCloseBookNo.setText(closeBook.getCloseBookNo());
        holder.tvAmount.setText(CommonUtils.formatAmountFixed(closeBook.getTotalRevenueAfterTaxAmount()));

        // A new listener is set on each bind and captures this position's item, so a recycled row
        // reports the item it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from the callback is logged rather than passed on to the click
                // dispatch.
                try {
                    if (iAction != null) {
                        iAction.selected(closeBook);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Replaces the list and redraws all rows; passing null shows an empty list.
     */
    public void setData(List<CloseBook> listData) {
        this.closeBooks = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return closeBooks != null ? closeBooks.size() : 0;
    }

    public interface IAction {
        void selected(CloseBook item);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the row's views,
     * looked up once per inflated row.
     */
    static class MobileCloseBookByShiftHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView tvCloseBookDate;
        TextView tvRegister;
        TextView tvCloseBookNo;
        TextView tvAmount;

        public MobileCloseBookByShiftHolder(View viewItem) {
            super(viewItem);
            rootView = viewItem.findViewById(R.id.rootView);
            tvCloseBookDate = viewItem.findViewById(R.id.tvCloseBookDate);
            tvRegister = viewItem.findViewById(R.id.tvRegister);
            tvCloseBookNo = viewItem.findViewById(R.id.tvCloseBookNo);
            tvAmount = viewItem.findViewById(R.id.tvAmount);
        }
    }
}
