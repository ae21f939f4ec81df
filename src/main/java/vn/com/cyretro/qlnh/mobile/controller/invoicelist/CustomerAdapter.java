/*
 * Shows customers in a RecyclerView, one row per customer with the name and standard telephone, in
 * rows that alternate white and gray. A tap on a row passes that row's customer to the callback
 * given at construction. The adapter keeps the caller's list by reference and reads it on every
 * count and bind.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Customer;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {
    /**
     * Read by getItemCount and every bind. It must be non-null, because getItemCount calls size()
     * on it with no try block around the call.
     */
    List<Customer> customers;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    IItemCallback itemCallback;

    public interface IItemCallback {
        void onClick(Customer customer);
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new CustomerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        try {
            Context context = holder.itemView.getContext();
            // Even positions are white and odd positions are gray, so position 0 is white, 1 is
            // gray and 2 is white. The color is set on every bind because a recycled row still
            // carries the color of its previous position.
            holder.itemView.setBackgroundColor(position % 2 == 0
                    ? context.getResources().getColor(R.color.white)
                    : context.getResources().getColor(R.color.gray_background_color));

            holder.nameView.setText(customers.get(position).getCustomerName());
            // A new listener is made on each bind. It captures this bind's position and looks up
            // the customer only when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemCallback != null) {
                        itemCallback.onClick(customers.get(position));
                    }
                }
            });
            holder.standardTelView.setText(customers.get(position).getStandardTel());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binds do not repeat findViewById.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView standardTelView;
        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            standardTelView = itemView.findViewById(R.id.tvStandardTel);
        }
    }

    public CustomerAdapter(List<Customer> customers, IItemCallback itemCallback) {
        this.customers = customers;
        this.itemCallback = itemCallback;
    }
}
