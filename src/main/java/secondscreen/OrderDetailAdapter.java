/*
 * Binds the shared order-detail list to rows showing name, quantity and amount, highlights the
 * selected line, and hides some rows by item type and parent. The list is held by reference, so
 * its owner changes it in place and then calls notifyDataSetChanged. selectedItem is set before
 * that call and matched by order-detail ID.
 */
package secondscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderItemViewHolder> {
    private List<OrderDetail> items;

    /**
     * Null means no highlight; it is matched by getOrderDetailID, not by object identity.
     */
    public OrderDetail selectedItem = null;

    OrderDetailAdapter(List<OrderDetail> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public OrderItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_presen, parent, false));
    }

    public void setSelectedItem(OrderDetail selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderItemViewHolder holder, int position) {
        OrderDetail item = items.get(position);
        try {
            // The selected row takes the highlight color; otherwise rows alternate, so position 0
            // gets the _0 selector and position 1 the _1 selector.
            if (selectedItem != null && item.getOrderDetailID().equals(selectedItem.getOrderDetailID()))
                holder.rowLayout.setBackgroundResource(R.color.my_blue_light);
            else if (position % 2 == 0)
                holder.rowLayout.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            else
                holder.rowLayout.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Combo and dish-by-material lines show name and quantity, and are hidden when they have a
        // parent ID.
        if (item.getEInventoryItemType() == InventoryItemType.COMBO || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            holder.nameText.setText(item.getItemName());
            holder.quantityText.setText(CommonUtils.formatQuantity(item.getQuantity()));
            // Hidden rows keep their list position, so the alternating colors count them too.
            holder.rowLayout.setVisibility(item.getParentID() != null && !item.getParentID().isEmpty() ? View.GONE : View.VISIBLE);
        } else if (item.getParentID() != null && !item.getParentID().isEmpty()) {
            holder.nameText.setText(String.format("+    %s", item.getItemName()));
            holder.quantityText.setText("");
            holder.rowLayout.setVisibility(!CommonUtils.getCacheSecondScreen().isDisplayServicePref() && item.getAmount() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.quantityText.setText(CommonUtils.formatQuantity(item.getQuantity()));
            holder.rowLayout.setVisibility(View.VISIBLE);
            // A top-level line shows its unit in brackets when one is set, so item Tea with unit
            // Cup gives "Tea (Cup)".
            if (item.getUnitName() != null && !item.getUnitName().isEmpty()) {
                holder.nameText.setText(String.format("%s (%s)", item.getItemName(), item.getUnitName()));
            } else {
                holder.nameText.setText(item.getItemName());
            }
        }
        // The amount is set on every row, hidden ones included.
        holder.priceText.setText(CommonUtils.formatAmount(item.getAmount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OrderItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView quantityText;
        TextView priceText;
        LinearLayout rowLayout;

        public OrderItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvItemName);
            quantityText = itemView.findViewById(R.id.tvQuantity);
            priceText = itemView.findViewById(R.id.tvPrice);
            rowLayout = itemView.findViewById(R.id.ln);
        }
    }
}
