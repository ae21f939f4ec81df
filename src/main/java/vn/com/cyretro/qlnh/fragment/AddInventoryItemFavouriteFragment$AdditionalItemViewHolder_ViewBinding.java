/*
 * Connects an AdditionalItemViewHolder to the views of its row. The constructor finds the name and
 * amount text views and the edit and delete buttons in the source view, and routes button clicks
 * to the holder's edit and delete methods. unbind undoes this and may run once per binding.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class AddInventoryItemFavouriteFragment$AdditionalItemViewHolder_ViewBinding implements Unbinder {
  private AddInventoryItemFavouriteFragment.AdditionalItemViewHolder target;

  /**
   * Kept apart from the holder field so unbind can still reach this button to remove its listener
   * after that field is nulled.
   */
  private View viewImgBtnEdit;

  private View viewImgBtnDelete;

  @UiThread
  public AddInventoryItemFavouriteFragment$AdditionalItemViewHolder_ViewBinding(final AddInventoryItemFavouriteFragment.AdditionalItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    // findRequiredView fails with an error quoting this description if the row layout lacks the
    // id, so the problem shows when the row is bound rather than on a tap.
    view = Utils.findRequiredView(source, R.id.imgBtnEdit, "field 'imgBtnEdit' and method 'edit'");
    target.imgBtnEdit = Utils.castView(view, R.id.imgBtnEdit, "field 'imgBtnEdit'", ImageButton.class);
    viewImgBtnEdit = view;
    // The debouncing listener filters repeated taps, so a quick double tap calls edit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnDelete, "field 'imgBtnDelete' and method 'delete'");
    target.imgBtnDelete = Utils.castView(view, R.id.imgBtnDelete, "field 'imgBtnDelete'", ImageButton.class);
    viewImgBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInventoryItemFavouriteFragment.AdditionalItemViewHolder target = this.target;
    // A second call throws rather than clearing again; target is nulled first so this guard holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAmount = null;
    target.imgBtnEdit = null;
    target.imgBtnDelete = null;

    viewImgBtnEdit.setOnClickListener(null);
    viewImgBtnEdit = null;
    viewImgBtnDelete.setOnClickListener(null);
    viewImgBtnDelete = null;
  }
}
