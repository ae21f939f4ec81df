package typedadapter;

import androidx.recyclerview.widget.RecyclerView;

import binder.ItemViewBinder;

/**
 * The row binder of one kind of item, under the name the popups use.
 */
public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
}
