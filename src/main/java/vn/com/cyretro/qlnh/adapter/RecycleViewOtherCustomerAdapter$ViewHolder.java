package vn.com.cyretro.qlnh.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Constructor passes a null item view, which the RecyclerView holder does not accept.
 */
public class RecycleViewOtherCustomerAdapter$ViewHolder extends RecyclerView.ViewHolder {
  protected RecycleViewOtherCustomerAdapter$ViewHolder() {
    super(null);
  }
}
