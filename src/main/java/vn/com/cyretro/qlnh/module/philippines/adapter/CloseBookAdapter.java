/*
 * Lists close books with a single highlighted selection and a keyword and register filter.
 * listOriginal holds the full set and closeBooks the rows shown: setData points both at one list,
 * and filtering replaces closeBooks with a new list. closeBookSelected is drawn as a highlight in
 * bind and changed by row clicks. Filtering resets it to the first result. Clicks report it
 * through IAction, and filtering reports its result count through IOnSearchResult.
 */
package vn.com.cyretro.qlnh.module.philippines.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.listener.IOnSearchResult;
import vn.com.cyretro.qlnh.object.CloseBook;

public class CloseBookAdapter extends RecyclerView.Adapter<CloseBookAdapter.CloseBookHolder> {
    /**
     * Displayed rows; the same list as listOriginal until a filter runs, then a separate filtered
     * list.
     */
    private List<CloseBook> closeBooks;
    /**
     * Unfiltered source every filter pass reads from; the caller's list itself is stored, not a
     * copy.
     */
    private List<CloseBook> listOriginal;
    private Context context;
    /**
     * Compared by close book ID, not by reference, both when highlighting and when deciding
     * whether a click changes it.
     */
    private CloseBook closeBookSelected;
    private CloseBookFilter mFilter;
    private IAction iAction;
    private IOnSearchResult onSearchResult;

    public CloseBookAdapter(List<CloseBook> listOriginals, Context appContext, IAction iAction, IOnSearchResult onSearchResult) {
        this.listOriginal = listOriginals;
        this.closeBooks = listOriginals;
        this.context = appContext;
        this.iAction = iAction;
        this.onSearchResult = onSearchResult;
    }

    /**
     * Created lazily, then the same filter instance is returned on later calls.
     */
    public CloseBookFilter getFilter() {
        if (mFilter == null) {
            mFilter = new CloseBookFilter();
        }
        return mFilter;
    }

    /**
     * Does not notify the view, so the caller must refresh; with a null or empty list the previous
     * selection is kept.
     */
    public void setData(List<CloseBook> closeBooks) {
        this.listOriginal = closeBooks;
        this.closeBooks = closeBooks;
        if (closeBooks != null && closeBooks.size() > 0) {
            closeBookSelected = closeBooks.get(0);
        }
    }


    @NonNull
    @Override
    public CloseBookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.layout_item_close_book, parent, false);
        return new CloseBookHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull CloseBookHolder holder, int position) {
        holder.bind(closeBooks.get(position), position);
    }

    /**
     * Checks the unfiltered list, so this is true even while a filter shows no rows.
     */
    public boolean checkHaveData() {
        return listOriginal != null && listOriginal.size() > 0;
    }

    @Override
    public int getItemCount() {
        return closeBooks != null ? closeBooks.size() : 0;
    }

    public interface IAction {
        void selected(CloseBook item);
    }

    class CloseBookHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvCloseBookNo;
        TextView tvRegister;
        TextView tvCloseBookDate;
        TextView tvNetSales;

        public CloseBookHolder(View viewItem) {
            super(viewItem);
            rootView = viewItem.findViewById(R.id.rootView);
            tvCloseBookNo = viewItem.findViewById(R.id.tvCloseBookNo);
            tvRegister = viewItem.findViewById(R.id.tvRegister);
            tvCloseBookDate = viewItem.findViewById(R.id.tvCloseBookDate);
            tvNetSales = viewItem.findViewById(R.id.tvNetSales);
        }

        public void bind(CloseBook closeBook, int position) {
            try {
                String closeBookId = closeBook.getCloseBookID();
                // Stripes by parity: positions 0, 2, 4 get the _0 background, 1, 3, 5 the _1
                // background.
                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                rootView.setTag(position);

                // Runs after the stripe is set so the selected highlight replaces it.
                if (closeBookSelected != null
                        && TextUtils.equals(closeBookSelected.getCloseBookID(), closeBookId)) {
                    rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
                }

                tvCloseBookNo.setText(closeBook.getCloseBookNo());
                tvRegister.setText(closeBook.getRegisterNumber());
                String formatDate = DateUtils2.formatDate(closeBook.getToDate(), "dd/MM/yyyy hh:mm a");
                tvCloseBookDate.setText(formatDate);
                tvNetSales.setText(CommonUtils.formatAmountFixed(closeBook.getTotalRevenueAfterTaxAmount()));

                rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicking the row already selected does nothing; otherwise the selection
                        // moves, every row rebinds to redraw the highlight, and the listener is
                        // told.
                        if (closeBookSelected == null || !StringUtils.equals(closeBookSelected.getCloseBookID(), closeBook.getCloseBookID())) {
                            closeBookSelected = closeBook;
                            notifyDataSetChanged();
                            if (iAction != null) {
                                iAction.selected(closeBook);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged, and the row keeps whatever was set before it.
                CommonUtils.logException(e);
            }
        }
    }

    public class CloseBookFilter {
        /**
         * A close book must pass the register check and then, when a keyword is given, match it in
         * its close book number, register number or cashier name, ignoring case and accents. Each
         * pass replaces the displayed list, moves the selection to the first result, refreshes and
         * reports the count.
         */
        public void performFiltering(String keywordFinal, String registerId) {
            List<CloseBook> listPrintMaterialFilter;
            int currentSize;
            int size;

            // A null source becomes empty, so the pass yields zero rows, clears the selection and
            // reports 0.
            if (listOriginal == null) {
                listOriginal = new ArrayList<>();
            }

            // The empty UUID stands for "all registers"
            if (CommonUtils.isNullOrBlank(keywordFinal) && StringUtils.equals("00000000-0000-0000-0000-000000000000", registerId)) {
                // With neither criterion active, every item is shown, copied into a new list
                // separate from listOriginal.
                listPrintMaterialFilter = new ArrayList<>(listOriginal);
                currentSize = listPrintMaterialFilter.size();
            } else {
                String tmpValue = "";
                if (!CommonUtils.isNullOrBlank(keywordFinal)) {
                    // Computed once here and reused for every item in the loop.
                    tmpValue = CommonUtils.removeVietnameseAccents(keywordFinal.toLowerCase(Locale.getDefault()));
                }
                List<CloseBook> listOriginalFilter = listOriginal;
                size = listOriginalFilter.size();
                listPrintMaterialFilter = new ArrayList<>(size);
                CloseBook closeBook;
                for (int i = 0; i < size; i++) {
                    closeBook = listOriginalFilter.get(i);
                    // Skips items whose register number differs from the requested register,
                    // unless the sentinel compared above was passed.
                    if (!StringUtils.equals("00000000-0000-0000-0000-000000000000", registerId) && !StringUtils.equals(registerId, closeBook.getRegisterNumber())) {
                        continue;
                    }

                    if (!CommonUtils.isNullOrBlank(keywordFinal)) {
                        String cashBookNo = closeBook.getCloseBookNo();
                        String registerNumber = closeBook.getRegisterNumber();
                        String cashier = closeBook.getCashierName();
                        // The else-if chain adds an item at most once: one whose number and
                        // cashier both match appears a single time.
                        if (!TextUtils.isEmpty(cashBookNo) && CommonUtils.removeVietnameseAccents(cashBookNo).toLowerCase(Locale.getDefault()).contains(tmpValue)) {
                            listPrintMaterialFilter.add(closeBook);
                        } else if (!TextUtils.isEmpty(registerNumber) && CommonUtils.removeVietnameseAccents(registerNumber).toLowerCase(Locale.getDefault()).contains(tmpValue)) {
                            listPrintMaterialFilter.add(closeBook);
                        } else if (!TextUtils.isEmpty(cashier) && CommonUtils.removeVietnameseAccents(cashier).toLowerCase(Locale.getDefault()).contains(tmpValue)) {
                            listPrintMaterialFilter.add(closeBook);
                        }
                    } else {
                        listPrintMaterialFilter.add(closeBook);
                    }
                }

                currentSize = listPrintMaterialFilter.size();
            }

            // Only the displayed list changes; listOriginal stays whole, so the next pass starts
            // from the full set.
            closeBooks = listPrintMaterialFilter;
            // With no results, the selection is cleared and the empty list is shown.
            if (currentSize > 0) {
                closeBookSelected = listPrintMaterialFilter.get(0);
            } else {
                closeBookSelected = null;
            }
            notifyDataSetChanged();
            if (onSearchResult != null) {
                onSearchResult.onFinish(currentSize);
            }
        }
    }

    /**
     * Null before any data is set, or after a filter pass with no results.
     */
    public CloseBook getItemSelected() {
        return closeBookSelected;
    }
}
