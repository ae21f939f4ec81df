/*
 * Feeds a RecyclerView with employees, one row each, showing the full name and a delete button.
 * Row taps and delete taps go to an OnReceiverListener by adapter position. The adapter changes
 * its list only through setData, which appends, and removeReceiver. The listener is handed to each
 * holder when the holder is created, so it must be set before rows are laid out.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Employee;

public class ReceiverAdapter extends RecyclerView.Adapter<ReceiverAdapter.ReceiverViewHolder> {
    private List<Employee> receivers = new ArrayList<>();
    private OnReceiverListener onReceiverListener;

    public ReceiverAdapter() {
        this.receivers = new ArrayList<>();
    }

    /**
     * Out-of-range positions, NO_POSITION (-1) included, are ignored. notifyItemRemoved lets the
     * list animate just that row and shift the later rows up.
     */
    public void removeReceiver(int position) {
        if (position >= 0 && position < receivers.size()) {
            receivers.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends rather than replaces, so calling it twice with the same two employees gives four
     * rows.
     */
    public void setData(List<Employee> data) {
        this.receivers.addAll(data);
       notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiverViewHolder holder, int position) {
        Employee receiver = receivers.get(position);
        holder.bind(receiver);
    }

    @NonNull
    @Override
    public ReceiverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_receiver, parent, false);
        return new ReceiverViewHolder(view, onReceiverListener);
    }

    /**
     * Returns the adapter's own list, so edits made through it change the rows without any notify
     * call.
     */
    public List<Employee> getData() {
        return receivers;
    }

    @Override
    public int getItemCount() {
        return receivers.size();
    }

    public static class ReceiverViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvReceiverName;
        private final TextView tvReceiverRole;
        private final ImageView btnDelete;
        private final OnReceiverListener onReceiverListener;

        public ReceiverViewHolder(@NonNull View itemView, OnReceiverListener listener) {
            super(itemView);
            tvReceiverName = itemView.findViewById(R.id.tvReceiverName);
            tvReceiverRole = itemView.findViewById(R.id.tvReceiverRole);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            this.onReceiverListener = listener;
            setupListeners();
        }

        private void setupListeners() {
            btnDelete.setOnClickListener(v -> {
                // getAdapterPosition is NO_POSITION while the row is being removed or before
                // layout, so such taps are dropped rather than sent with -1.
                if (onReceiverListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onReceiverListener.onReceiverDelete(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(v -> {
                if (onReceiverListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onReceiverListener.onReceiverClick(getAdapterPosition());
                }
            });
        }

        public void bind(Employee receiver) {
            tvReceiverName.setText(receiver.getFullName());
        }
    }

    /**
     * Positions are adapter positions at tap time. A delete tap removes nothing by itself, so the
     * listener must call removeReceiver to drop the row.
     */
    public interface OnReceiverListener {
        void onReceiverDelete(int position);
        void onReceiverClick(int position);
    }

    // Setter for listener
    public void setOnReceiverListener(OnReceiverListener listener) {
        this.onReceiverListener = listener;
    }
}
