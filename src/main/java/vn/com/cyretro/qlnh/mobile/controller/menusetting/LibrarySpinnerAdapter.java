/*
 * Binds items of any type T to a single-line text row for an ItemViewBinder-driven RecyclerView.
 * Both the text shown and the click handling come from a caller-supplied ItemCallback, so the
 * adapter never inspects T itself.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import binder.ItemViewBinder;

public class LibrarySpinnerAdapter<T> extends ItemViewBinder<T, LibrarySpinnerAdapter<T>.ItemViewHolder> {

  private final ItemCallback<T> callbacks;


  public LibrarySpinnerAdapter(ItemCallback<T> callbacks) {
    this.callbacks = callbacks;
  }

  @Override
  protected void onBindViewHolder(@NonNull LibrarySpinnerAdapter<T>.ItemViewHolder holder, @NonNull T item) {
    // A failure in bind is logged and swallowed, including one thrown by callbacks.getText, so one
    // bad item does not abort binding the rest of the list. In that case the row's tag already
    // points to the new item while its text still shows the previous one.
    try {
      holder.bind(item);
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  @NonNull
  protected LibrarySpinnerAdapter<T>.ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
    return new ItemViewHolder(layoutInflater.inflate(R.layout.item_menu_library_spinner, viewGroup, false));
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView contentText;

    @SuppressWarnings("unchecked")
    public ItemViewHolder(View itemView) {
      super(itemView);
      contentText = itemView.findViewById(R.id.tvContent);
      // the bound item is kept in the view's tag
      itemView.setOnClickListener(view -> callbacks.onItemClick((T) view.getTag()));
    }

    void bind(T item) {
      itemView.setTag(item);
      this.contentText.setText(callbacks.getText(item));
    }
  }

  public static abstract class ItemCallback<T> {

    public abstract String getText(T item);

    public abstract void onItemClick(T item);
  }
}
