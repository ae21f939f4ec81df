/*
 * Lists the lines of a self order with name, quantity and a delete icon, and sets what each row
 * looks like and allows from the line's stock status and whether it belongs to a combo. Quantity
 * and delete taps go to the listener given to setListener, with the line taken from the tapped
 * view's tag that bindDetail sets. The row background is left with no click handler. setFilterText
 * only stores the text, so rows reflect it after they are next bound.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemStatus;
import vn.com.cyretro.qlnh.object.SelfOrderDetail;

public class RecycleViewDetailSelfOrderDetailAdapter extends RecyclerView.Adapter<RecycleViewDetailSelfOrderDetailAdapter.BaseDetailViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    private List<SelfOrderDetail> items;
    private OnClickItemDetailListener listener;
    /**
     * Null or blank leaves every combo child row locked.
     */
    private String filterText; // dung de bat co dong tat ca mon con khi chon combo

    public RecycleViewDetailSelfOrderDetailAdapter(Context context, List<SelfOrderDetail> items) {
        this.context = context;
        // The list is kept by reference, so getItemCount and binding always read the caller's
        // current list.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDetailViewHolder holder, int position) {

        if (holder instanceof DetailViewHolder) {
            SelfOrderDetail item = items.get(position);
            ((DetailViewHolder) holder).bindDetail(item);
        }
    }

    @NonNull
    @Override
    public BaseDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every row is a DetailViewHolder, which is what onBindViewHolder
        // checks for.
        return new DetailViewHolder(inflater.inflate(R.layout.view_item_5food_self_order_detail_mobile, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    class DetailViewHolder extends BaseDetailViewHolder {

        LinearLayout rootView;
        TextView nameText;
        TextView quantityText;
        TextView notAvailableBanner;
        ImageView deleteButton;

        public DetailViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.lnRootView);
            this.nameText = itemView.findViewById(R.id.tvItemName);
            this.quantityText = itemView.findViewById(R.id.tvQuantity);
            this.notAvailableBanner = itemView.findViewById(R.id.tvNotAvailableBanner);
            this.deleteButton = itemView.findViewById(R.id.imgDelete);

            quantityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The shown text is parsed before the tag and listener checks. If parsing
                        // throws, the error is logged and nothing is reported.
                        Double quantity = CommonUtils.parseTextViewNumber(quantityText);
                        SelfOrderDetail item = (SelfOrderDetail) view.getTag();
                        if (item != null) {
                            if (listener != null) {
                                // oldQuantity comes from the model and newQuantity from the
                                // displayed text. The position can be -1 if the row is being
                                // removed, and it is passed on unchanged.
                                listener.onEnterQuantity(item, getAdapterPosition(), item.getQuantity(), quantity);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the quantity handler, this one has no try/catch, so an exception from
                    // onDeleted propagates.
                    if (listener != null) {
                        SelfOrderDetail item = (SelfOrderDetail) view.getTag();
                        if (item != null) {
                            listener.onDeleted(item, getAdapterPosition());
                        }
                    }
                }
            });

            // Clears any click listener on the row root.
            rootView.setOnClickListener(null);
        }

        void bindDetail(SelfOrderDetail detail) {
            // A null detail leaves a recycled row showing its previous line.
            if (detail == null) return;

            // Both tags are set first, so the click handlers act on the line currently shown.
            quantityText.setTag(detail);
            deleteButton.setTag(detail);
            nameText.setText(detail.getItemName());
            // These default texts may be replaced below by a red label or by struck-through text.
            quantityText.setText(CommonUtils.formatQuantity(detail.getQuantity()));

            InventoryItemStatus itemStatus = InventoryItemStatus.getSelfOrderDetailStatusByValue(detail.getItemStatus());
            // truong hop mon ban qua so ton
            boolean isOverAvailable = itemStatus == InventoryItemStatus.OUT_STOCK;
            if (isOverAvailable) {
                // Example: name "Tea" has length 3, so the red span runs from index 3 to the end
                // and colours the space and the out-of-stock label but not the name.
                String text = detail.getItemName() + " " + context.getResources().getString(R.string.self_order_detail_out_of_stock_label);
                Spannable upSell = new SpannableString(text);
                upSell.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                        detail.getItemName().length(),
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                nameText.setText(upSell);
            }

            // neu mon ngung ban hoac mon combo ko ton tai
            boolean isNotAvailable = itemStatus == InventoryItemStatus.STOP_SALE || itemStatus == InventoryItemStatus.NOT_EXIST || itemStatus == InventoryItemStatus.UNKNOWN;
            // For any other status the banner text is left as it was, but the else branch below
            // hides the banner.
            if (itemStatus == InventoryItemStatus.STOP_SALE || itemStatus == InventoryItemStatus.UNKNOWN) {
                notAvailableBanner.setText(context.getString(R.string.self_order_detail_stop_sale_label));
            } else if (itemStatus == InventoryItemStatus.NOT_EXIST) {
                notAvailableBanner.setText(context.getString(R.string.self_order_detail_not_sale_label));
            }

            // bat/tat co dong
            // neu mon ngung ban hoac mon con trong combo da ngung ban thi disable item
            if (isNotAvailable) {
                Spannable name = new SpannableString(detail.getItemName());
                Spannable quantity = new SpannableString(CommonUtils.formatQuantity(detail.getQuantity()));
                // The strikethrough covers each text's full length.
                name.setSpan(new StrikethroughSpan(), 0, detail.getItemName().length(), 0);
                quantity.setSpan(new StrikethroughSpan(), 0, CommonUtils.formatQuantity(detail.getQuantity()).length(), 0);
                nameText.setText(name);
                quantityText.setText(quantity);

                nameText.setTextColor(context.getResources().getColor(R.color.color_text_item_canceled));
                quantityText.setTextColor(context.getResources().getColor(R.color.color_text_item_canceled));
                quantityText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                quantityText.setEnabled(false);
                deleteButton.setVisibility(View.GONE);
                notAvailableBanner.setVisibility(View.VISIBLE);
            } else {
                quantityText.setTextColor(context.getResources().getColor(R.color.black));
                nameText.setTextColor(context.getResources().getColor(R.color.black));
                quantityText.setBackgroundResource(R.drawable.bg_quantity_selector);
                quantityText.setEnabled(true);
                deleteButton.setVisibility(View.VISIBLE);
                notAvailableBanner.setVisibility(View.GONE);
            }

            // A line with a non-blank parent id is drawn indented, and its quantity lock and
            // hidden delete icon override what the status branch set.
            if (!CommonUtils.isNullOrBlank(detail.getParentID())) { // mon an con trong combo
                nameText.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.margin_30dp), 0, 0, 0);
                quantityText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                quantityText.setEnabled(false);
                deleteButton.setVisibility(View.GONE);

                // A child unlocks only when its combo is chosen in filterText and it is not
                // stopped, missing or unknown; contains is a plain substring test on the trimmed
                // parent id.
                if (!CommonUtils.isNullOrBlank(filterText)
                        && filterText.contains(detail.getParentID().trim())
                        && !isNotAvailable) {
                    // Example: filterText "C1;C7" and parent id " C7 " trim to "C7", which is
                    // found, so an available child gets its selector background, editable quantity
                    // and delete icon back.
                    quantityText.setBackgroundResource(R.drawable.bg_quantity_selector);
                    quantityText.setEnabled(true);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                // A top-level line resets the indent a reused row might carry, and gets the
                // selector background; its enabled state and delete visibility come from the
                // status branch.
                nameText.setPadding(0, 0, 0, 0);
                quantityText.setBackgroundResource(R.drawable.bg_quantity_selector);
            }

        }
    }

    abstract class BaseDetailViewHolder extends RecyclerView.ViewHolder {

        public BaseDetailViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The handlers read this field on each tap, so setting it to null stops all reports.
     */
    public void setListener(OnClickItemDetailListener listener) {
        this.listener = listener;
    }

    /**
     * This adapter calls only onDeleted and onEnterQuantity.
     */
    public interface OnClickItemDetailListener {
        void onClickView(View view, int position);

        void onDeleted(SelfOrderDetail item, int position);

        void onEnterQuantity(SelfOrderDetail item, int position, Double oldQuantity, Double newQuantity);
    }
}
