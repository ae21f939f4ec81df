/*
 * Lists per-item sales report lines from SAInvoiceDetail objects in a RecyclerView. Each row shows
 * a 1-based serial number, item name, an optional inventory code, unit, quantity, amount,
 * promotion, income, category and a trimmed item category. Rows alternate white and gray
 * backgrounds by position. setItems only swaps the list reference, so the caller must call a
 * notify method afterwards for the screen to change.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public class SaleReportByItemAdapter extends RecyclerView.Adapter<SaleReportByItemAdapter.ItemViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<SAInvoiceDetail> items;

    public SaleReportByItemAdapter(Context context, List<SAInvoiceDetail> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        try {
            SAInvoiceDetail item = items.get(position);
            // Even positions are white and odd positions gray, so the shading follows row order,
            // not the data.
            if ((position % 2) == 0) {
                holder.rootLayout.setBackgroundResource(R.color.white);
            } else {
                holder.rootLayout.setBackgroundResource(R.color.gray_item_sale_report_by_item);
            }
            // The serial number is the position plus one; position 0 shows "1".
            holder.seriText.setText(String.format("%d", position + 1));
            holder.itemNameText.setText(item.getItemName());

            // A null or blank code hides the field with GONE so it takes no space. VISIBLE is set
            // again explicitly because holders are recycled between rows.
            if (!CommonUtils.isNullOrBlank(item.getInventoryItemCode())) {
                holder.itemCodeText.setVisibility(View.VISIBLE);
                holder.itemCodeText.setText(item.getInventoryItemCode());
            } else {
                holder.itemCodeText.setVisibility(View.GONE);
            }
            holder.unitText.setText(item.getUnitName());
            // Quantity goes through formatQuantity, while money columns use formatAmountFixed.
            holder.sellUnitText.setText(CommonUtils.formatQuantity(item.getTotalQuantityByItem()));
            holder.priceText.setText(CommonUtils.formatAmountFixed(item.getAmountByItem()));
            holder.discountText.setText(CommonUtils.formatAmountFixed(item.getPromotionByItem()));
            holder.amountText.setText(CommonUtils.formatAmountFixed(item.getIncomeByItem()));
            holder.typeText.setText(item.getCategoryName());

            // The null check must come before trim, which strips surrounding whitespace; a null
            // category shows as empty text.
            if (item.getItemCategoryName() != null) {
                holder.inventoryText.setText(item.getItemCategoryName().trim());
            } else {
                holder.inventoryText.setText("");
            }

        } catch (Exception e) {
            // A failure while binding is logged and swallowed, which can leave the row partly
            // filled.
            CommonUtils.logException(e);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_sale_report_by_item, parent, false);
        return new ItemViewHolder(view);
    }

    public List<SAInvoiceDetail> getItems() {
        return items;
    }

    public void setItems(List<SAInvoiceDetail> items) {
        // Replaces the reference without notifying the RecyclerView; rows already drawn keep the
        // old data until a notify call.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed in or set must not be null.
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView seriText;
        private TextView itemNameText;
        private TextView itemCodeText;
        private TextView unitText;
        private TextView sellUnitText;
        private TextView priceText;
        private TextView discountText;
        private TextView amountText;
        private TextView typeText;
        private TextView inventoryText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // A failed lookup or cast is logged, and the fields after it stay null.
            try {
                rootLayout = (LinearLayout) itemView.findViewById(R.id.lnRoot);
                seriText = (TextView) itemView.findViewById(R.id.tvSeri);
                itemNameText = (TextView) itemView.findViewById(R.id.tvItemName);
                itemCodeText = (TextView) itemView.findViewById(R.id.tvItemCode);
                unitText = (TextView) itemView.findViewById(R.id.tvUnit);
                sellUnitText = (TextView) itemView.findViewById(R.id.tvSellUnit);
                priceText = (TextView) itemView.findViewById(R.id.tvPrice);
                discountText = (TextView) itemView.findViewById(R.id.tvDiscount);
                amountText = (TextView) itemView.findViewById(R.id.tvAmount);
                typeText = (TextView) itemView.findViewById(R.id.tvType);
                inventoryText = (TextView) itemView.findViewById(R.id.tvInventory);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
