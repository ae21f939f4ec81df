package binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the row view of one kind of item in a TypedAdapter.
 *
 * @param <T>  the item's class
 * @param <VH> the row's view holder
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

    /** Called by the adapter to create a row. */
    @NonNull
    public final VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    /** Called by the adapter to bind a row to its item. */
    public final void bindViewHolder(@NonNull VH holder, @NonNull T item) {
        onBindViewHolder(holder, item);
    }
}
