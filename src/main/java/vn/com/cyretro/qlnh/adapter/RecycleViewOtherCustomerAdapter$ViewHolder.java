package vn.com.cyretro.qlnh.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row view, which it hands to the RecyclerView holder.
 */
public class RecycleViewOtherCustomerAdapter$ViewHolder extends RecyclerView.ViewHolder {
  protected RecycleViewOtherCustomerAdapter$ViewHolder(View itemView) {
    super(itemView);
  }
}
