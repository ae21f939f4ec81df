/*
 * Connects the fragment to its layout. The constructor finds the add button and the recycler view
 * in the source view and routes add-button clicks to addNewAdditionalInventoryItem. unbind clears
 * both fields and the click listener, and throws if the binding was already cleared.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class AddInventoryItemFavouriteFragment_ViewBinding implements Unbinder {
  private AddInventoryItemFavouriteFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view after the target's field is
   * nulled.
   */
  private View viewBtnAdd;

  @UiThread
  public AddInventoryItemFavouriteFragment_ViewBinding(final AddInventoryItemFavouriteFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails with an error naming this field and method if the layout has no btnAdd.
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'addNewAdditionalInventoryItem'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", Button.class);
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewAdditionalInventoryItem();
      }
    });
    target.recyclerAdditionalItem = Utils.findRequiredViewAsType(source, R.id.recyclerAdditionalItem, "field 'recyclerAdditionalItem'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInventoryItemFavouriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAdd = null;
    target.recyclerAdditionalItem = null;

    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
