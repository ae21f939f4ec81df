package vn.com.cyretro.qlnh.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: each row is inflated from the layout that
 * getItemLayoutId names and filled by onBindDataToView; the row's views are looked up once and
 * kept in its holder.
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<CommonBaseAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    protected Context context;
    protected List<T> mData;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public CommonBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.mData = data;
        this.inflater = LayoutInflater.from(context);
    }

    /** Told when a row is clicked, unless the adapter sets its own click on the row. */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract int getItemLayoutId(int position);

    protected abstract void onBindDataToView(ItemViewHolder holder, T item, int position);

    /** Called once for each new row, to set listeners that do not depend on its data. */
    protected void onViewHolderCreated(ItemViewHolder holder) {
    }

    @Override
    public int getItemViewType(int position) {
        return getItemLayoutId(position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(inflater.inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position);
            }
        });
        onViewHolderCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        onBindDataToView(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        private final SparseArray<View> cachedViews = new SparseArray<>();

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public View findCachedView(int id) {
            View found = cachedViews.get(id);
            if (found == null) {
                found = itemView.findViewById(id);
                cachedViews.put(id, found);
            }
            return found;
        }
    }
}
