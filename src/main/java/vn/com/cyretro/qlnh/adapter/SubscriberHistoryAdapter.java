/*
 * Shows subscriber history entries in a RecyclerView beneath a caller-supplied header view that
 * takes position 0. getItemViewType gives position 0 type 0, so onCreateViewHolder wraps the
 * header instead of inflating a row, and onBindViewHolder skips it. Every other position maps to
 * histories.get(position - 1). getItemCount adds one for the header, so an empty history still
 * yields a single header row.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.SubscriberHistory;

public class SubscriberHistoryAdapter extends RecyclerView.Adapter<SubscriberHistoryAdapter.SubscriberHistoryHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SubscriberHistory> histories;
    private View headerView;

    public SubscriberHistoryAdapter(Context context, ArrayList<SubscriberHistory> history, View headerView) {
        this.context = context;
        this.histories = history;
        // The same header View instance is used directly as a holder's item view, not inflated or
        // copied.
        this.headerView = headerView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SubscriberHistoryHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The header's content belongs to the caller, so nothing is bound here.
            return;
        }

        // Positions are shifted by one for the header; for example, position 1 binds the first
        // history entry.
        SubscriberHistory history = histories.get(position - 1);
        // Appending an empty string turns the number into text, so setText never receives a raw
        // int, which it would read as a string resource ID.
        holder.noText.setText(history.getnO() + "");
        // The detail is parsed as HTML, so markup in it shows as styled text rather than literal
        // tags.
        holder.detailText.setText(Html.fromHtml(history.getDetail()));
        holder.dateText.setText(history.getDate());
    }

    @Override
    public SubscriberHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Use the header view supplied by the caller
        if (viewType == 0) {
            return new SubscriberHistoryHolder(headerView);
        }
        // Inflate a normal layout
        View v = inflater.inflate(R.layout.item_recycler_subscriber_history, parent, false);
        return new SubscriberHistoryHolder(v);
    }

    class SubscriberHistoryHolder extends RecyclerView.ViewHolder {
        private TextView noText;
        private TextView detailText;
        private TextView dateText;

        public SubscriberHistoryHolder(View itemView) {
            super(itemView);
            // For the header these lookups may find nothing, which does no harm because binding
            // returns before using them at position 0.
            noText = (TextView) itemView.findViewById(R.id.tvNo);
            detailText = (TextView) itemView.findViewById(R.id.tvDetail);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }

    public boolean isHeaderPosition(int position) {
        // The header is at the 0-th index
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Add one extra position for the header at the top
        return histories.size() + 1;
    }

    // Return the view type of the item at position for the purposes of view recycling
    @Override
    public int getItemViewType(int position) {
        // Type 0 for the header and 1 for entries keeps the recycler from reusing the header
        // holder for a history row.
        return isHeaderPosition(position) ? 0 : 1;
    }
}
