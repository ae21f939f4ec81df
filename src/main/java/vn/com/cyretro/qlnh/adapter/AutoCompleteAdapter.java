/*
 * A generic suggestion adapter for an autocomplete field that keeps two lists: a snapshot of every
 * item and the subset currently shown. SuggestionFilter searches the snapshot and swaps the shown
 * list in publishResults. getCount, getItem and getView all read the shown list. Subclasses supply
 * each row's title, an optional subtitle and the tap action. Tapping a row goes to onItemClick, so
 * the ArrayAdapter's own item storage is never filled.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

public abstract class AutoCompleteAdapter<T> extends ArrayAdapter<T> {
    /**
     * The rows on screen; it starts as the whole data and is replaced by reloadData or by each
     * filter result.
     */
    private List<T> fullList = new ArrayList<>();
    /**
     * Snapshot of all items that every filter pass searches, so narrowing the query never loses
     * items for later, wider queries.
     */
    private List<T> mOriginalValues;
    private AutoCompleteAdapter<T>.SuggestionFilter mFilter;
    private final LayoutInflater inflater;

    protected abstract String getTitle(T object);

    protected abstract void onItemClick(T object);

    public AutoCompleteAdapter(Context context) {
        super(context, R.layout.item_auto_complete_sale_report_by_item);
        mOriginalValues = new ArrayList<>(fullList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused on later calls.
        if (mFilter == null) {
            mFilter = new SuggestionFilter();
        }
        return mFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            SuggestionViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_auto_complete_suggest_text, viewGroup, false);
                holder = new SuggestionViewHolder();
                holder.root = convertView.findViewById(R.id.root);
                holder.contentText = convertView.findViewById(R.id.tvContent);
                holder.subContentText = convertView.findViewById(R.id.tvSubContent);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind, because a recycled row would otherwise
            // still act on the item it showed before.
            holder.root.setOnClickListener(v -> {
                try {
                    onItemClick(fullList.get(position));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            final String content = getTitle(fullList.get(position));
            // Position 0, 2, 4… gets selector_odd_row and 1, 3, 5… gets selector_even_row, so
            // neighbouring rows always differ.
            if (position % 2 == 0) {
                holder.root.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                holder.root.setBackgroundResource(R.drawable.selector_even_row);
            }
            // A null or empty title is shown as empty text.
            if (TextUtils.isEmpty(content)) {
                holder.contentText.setText("");
            } else {
                holder.contentText.setText(content);
            }
            holder.subContentText.setText(getSubTitle(fullList.get(position)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return convertView;
    }

    protected String getSubTitle(T object) {
        return "";
    }

    /**
     * The list is stored as given and copied into the snapshot, but no notify call is made here,
     * so the rows redraw only when a filter pass or the caller triggers it.
     */
    public void reloadData(List<T> list) {
        fullList = list;
        mOriginalValues = new ArrayList<>(fullList);
    }


    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public T getItem(int position) {
        return fullList.get(position);
    }

    static class SuggestionViewHolder {
        private View root;
        private TextView contentText;
        private TextView subContentText;
    }

    private class SuggestionFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Rebuilds the snapshot from the shown list if it was ever cleared.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<>(fullList);
                }
            }
            // An empty or null query returns a copy of the whole snapshot, restoring every item.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // The query and each title are lower-cased and passed through the same accent
                // call, then matched anywhere in the title. For example, "Ca" becomes "ca" and
                // matches both "Cafe" and "Coca", while items whose title is empty are skipped.
                String prefixString = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                final List<T> localValues = mOriginalValues;
                final int count = localValues.size();
                ArrayList<T> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final T object = localValues.get(i);
                    String valueText = getTitle(object);
                    if (!TextUtils.isEmpty(valueText)) {
                        valueText = CommonUtils.removeVietnameseAccents(valueText).toLowerCase(Locale.getDefault());
                        if (valueText.contains(prefixString)) {
                            newValues.add(object);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result becomes an empty list, so getCount never works on null.
            if (results.values != null) {
                fullList = (ArrayList<T>) results.values;
            } else {
                fullList = new ArrayList<>();
            }
            // With matches the list view redraws; with none it is invalidated.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
