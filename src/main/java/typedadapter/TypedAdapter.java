/*
 * Maps item classes to row binders through two parallel lists, and a class's index in them is also
 * the view type that RecyclerView hands back. registerType fills the lists, and getItemViewType
 * finds the index for an item. onCreateViewHolder and onBindViewHolder then look up the binder by
 * that index, so every item class must be registered before the list is shown.
 */
package typedadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import binder.ItemViewBinder;

/**
 * A list adapter whose rows are drawn by the binder registered for each item's class (the first
 * registered class the item is an instance of).
 */
public class TypedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<?> items;
    /**
     * classes and binders always stay the same length, and index i of one belongs with index i of
     * the other.
     */
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();

    public TypedAdapter(@NonNull List<?> items) {
        this.items = items;
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    public <T> void registerType(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        // Registering a class again replaces its binder but keeps its index, so view types already
        // handed out stay valid.
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < classes.size(); i++) {
            // isInstance lets a subclass match, and the first match wins: with Object registered
            // at 0 and String at 1, a String row gets type 0.
            if (classes.get(i).isInstance(item)) {
                return i;
            }
        }
        // An item of an unregistered class fails here rather than being drawn as an empty row.
        throw new IllegalStateException("No binder registered for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType()))
                .bindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
