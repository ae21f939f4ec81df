/*
 * Displays the lines of an online order in a list, using three row layouts: top-level items, child
 * items and child promotions. getItemViewType picks the row kind from each OrderDetail's parent
 * and promotion IDs, and onCreateViewHolder inflates the matching layout and wires quantity and
 * delete taps to the registered IActionHandle. onBindViewHolder copies the adapter-wide edit flag
 * into the holder before bindData, which reads that flag to decide which controls are shown and
 * tappable. The tapped OrderDetail reaches the handler through the tag that bindData puts on the
 * item-name view. The list is held by reference, and setDataList triggers no refresh, so callers
 * must notify the adapter themselves.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.orderinfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class OrderOnlineDetailAdapter extends RecyclerView.Adapter<OrderOnlineDetailAdapter.BaseViewHolder> {

    /**
     * Held by reference, not copied; a null list makes the adapter report zero rows.
     */
    private List<OrderDetail> mDataList;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; a value of 0
     * from the superclass falls to the top-level layout.
     */
    private final int VIEW_INVENTORY_ITEM = 1;

    private final int VIEW_CHILD_INVENTORY_ITEM = 2;

    private final int VIEW_CHILD_PROMOTION = 3;

    /**
     * Edit mode, off by default; pushed into each holder on creation and again on every bind.
     */
    private boolean allowEditOrderInfo = false;

    /**
     * Optional; while it is null, quantity and delete taps are ignored.
     */
    private IActionHandle mActionHandle;

    /**
     * For example, a blank parent ID gives 1 whatever the promotion ID is; a parent ID with a
     * blank promotion ID gives 2; a parent ID with a promotion ID gives 3. A null entry falls back
     * to the superclass, which yields 0.
     */
    @Override
    public int getItemViewType(int position) {
        OrderDetail orderDetail = mDataList.get(position);
        if (orderDetail != null) {
            if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                return VIEW_INVENTORY_ITEM;
            } else {
                if (CommonUtils.isNullOrBlank(orderDetail.getPromotionID())) {
                    return VIEW_CHILD_INVENTORY_ITEM;
                } else {
                    return VIEW_CHILD_PROMOTION;
                }
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Must come before bindData, because bindData reads the flag and a recycled holder would
        // otherwise keep the mode it had for its previous row.
        holder.setAllowEditOrderInfo(allowEditOrderInfo);
        holder.bindData(mDataList.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Both child kinds use ChildViewHolder and differ only in the inflated layout; bindData
        // then tells them apart by promotion ID and item type.
        if (viewType == VIEW_INVENTORY_ITEM) {
            viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_detail, parent, false));
        } else if (viewType == VIEW_CHILD_INVENTORY_ITEM) {
            viewHolder = new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_child_detail, parent, false));
        } else if (viewType == VIEW_CHILD_PROMOTION) {
            viewHolder = new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_child_promotion, parent, false));
        } else {
            viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_online_detail, parent, false));
        }
        viewHolder.setAllowEditOrderInfo(allowEditOrderInfo);
        // The listener is attached once per holder and reads the position and the tagged
        // OrderDetail at tap time, so a recycled holder reports its current row;
        // getAdapterPosition can be RecyclerView.NO_POSITION while a layout is pending.
        viewHolder.tvQuantity.setOnClickListener(v -> {
            if (mActionHandle != null) {
                mActionHandle.onChangeQuantityItem(viewHolder.getAdapterPosition(), (OrderDetail) viewHolder.tvItemName.getTag());
            }
        });
        // imgDelete is null when the inflated layout has no view with that id, and then no delete
        // listener is attached.
        if (viewHolder.imgDelete != null) {
            viewHolder.imgDelete.setOnClickListener(v -> {
                if (mActionHandle != null) {
                    mActionHandle.onDeleteItem(viewHolder.getAdapterPosition(), (OrderDetail) viewHolder.tvItemName.getTag());
                }
            });
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void registerActionHandler(IActionHandle mActionHandle) {
        this.mActionHandle = mActionHandle;
    }

    public void setAllowEditOrderInfo(boolean allowEditOrderInfo) {
        this.allowEditOrderInfo = allowEditOrderInfo;
    }

    /**
     * Replaces the list reference without any notify call, so a refresh must follow.
     */
    public void setDataList(List<OrderDetail> mDataList) {
        this.mDataList = mDataList;
    }

    /**
     * Subclass constructors fill these fields with findViewById; tvItemName's tag carries the
     * bound OrderDetail for the click listeners set up in onCreateViewHolder.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDelete;
        TextView tvItemName;
        TextView tvQuantity;

        @Nullable
        TextView tvNote;
        TextView tvOutOfStock;

        @Nullable
        TextView tvTotalAmount;

        @Nullable
        TextView tvPriceDescription;

        LinearLayout lnRootView;

        /**
         * Per-holder copy of the adapter's edit flag, refreshed before each bindData call.
         */
        private boolean allowEditOrderInfo;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(OrderDetail orderDetail);

        public boolean isAllowEditOrderInfo() {
            return allowEditOrderInfo;
        }

        public void setAllowEditOrderInfo(boolean allowEditOrderInfo) {
            this.allowEditOrderInfo = allowEditOrderInfo;
        }
    }

    /**
     * Row for a top-level order line, i.e. an entry whose parent ID is blank.
     */
    static class ViewHolder extends BaseViewHolder {
        boolean isTab;

        public ViewHolder(View itemView) {
            super(itemView);
            // Read from a boolean resource, which can differ by device configuration; when true,
            // rows get alternating backgrounds.
            isTab = itemView.getResources().getBoolean(R.bool.isTab);
            lnRootView = itemView.findViewById(R.id.lnRootView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvNote = itemView.findViewById(R.id.tvNote);
        }

        @Override
        void bindData(OrderDetail orderDetail) {
            // The tag has to be set on every bind so the listeners report this row's item, not a
            // previously bound one.
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            if (tvPriceDescription != null) {
                String unitName = orderDetail.getUnitName();
                String unitPriceFormat = CommonUtils.formatCurrency(orderDetail.getUnitPrice(), true);
                // With a unit name such as "cup", the text is the formatted unit price, a slash,
                // then "cup"; with an empty unit name, only the formatted price is shown.
                String priceDescription = !TextUtils.isEmpty(unitName)
                        ? String.format("%s/%s", unitPriceFormat, orderDetail.getUnitName())
                        : unitPriceFormat;

                tvPriceDescription.setText(priceDescription);
            }

            if (tvTotalAmount != null) {
                tvTotalAmount.setText(CommonUtils.formatCurrencyFixed(orderDetail.getAmount(), false));
            }

            if (tvNote != null) {
                // The note view is hidden when there is no description, but the text is still
                // assigned.
                if (TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvNote.setVisibility(View.GONE);
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                }
                tvNote.setText(orderDetail.getDescription());
            }

            // Edit mode shows the delete icon and makes quantity tappable with a selector
            // background; otherwise resource 0 clears the background. imgDelete is used without a
            // null check, so this layout is expected to contain it.
            if (isAllowEditOrderInfo()) {
                imgDelete.setVisibility(View.VISIBLE);
                tvQuantity.setEnabled(true);
                tvQuantity.setClickable(true);
                tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
            } else {
                imgDelete.setVisibility(View.GONE);
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                tvQuantity.setBackgroundResource(0);
            }

            if (orderDetail.isOutOfStock()) {
                tvOutOfStock.setVisibility(View.VISIBLE);
            } else {
                tvOutOfStock.setVisibility(View.GONE);
            }

            // Even adapter positions get background 0 and odd ones background 1, as read at bind
            // time.
            if (isTab) {
                if (getAdapterPosition() % 2 == 0) {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }
        }
    }

    /**
     * Row for a child line, either an item nested under a parent or a promotion applied to it;
     * bindData branches on the item type first, then on the promotion ID.
     */
    static class ChildViewHolder extends BaseViewHolder {
        boolean isTab;

        public ChildViewHolder(View itemView) {
            super(itemView);
            isTab = itemView.getResources().getBoolean(R.bool.isTab);
            lnRootView = itemView.findViewById(R.id.lnRootView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvNote = itemView.findViewById(R.id.tvNote);
        }

        @Override
        void bindData(OrderDetail orderDetail) {
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            // Reset on each bind because the branches below may hide or restyle quantity, and a
            // recycled holder would otherwise keep that state.
            tvQuantity.setBackgroundResource(0);
            tvQuantity.setVisibility(View.VISIBLE);

            if (tvPriceDescription != null) {
                String unitName = orderDetail.getUnitName();
                String unitPriceFormat = CommonUtils.formatCurrency(orderDetail.getUnitPrice(), true);
                String priceDescription = !TextUtils.isEmpty(unitName)
                        ? String.format("%s/%s", unitPriceFormat, orderDetail.getUnitName())
                        : unitPriceFormat;

                tvPriceDescription.setText(priceDescription);
                // A unit price of zero or less hides the price line even though its text was set.
                if (orderDetail.getUnitPrice() > 0) {
                    tvPriceDescription.setVisibility(View.VISIBLE);
                } else {
                    tvPriceDescription.setVisibility(View.GONE);
                }
            }
            if (tvTotalAmount != null) {
                tvTotalAmount.setText(CommonUtils.formatCurrencyFixed(orderDetail.getAmount(), false));
            }
            // Combo children never have a tappable quantity; in edit mode they only show the
            // selector background. INVISIBLE keeps the delete icon's space, so columns stay
            // aligned with editable rows, whereas GONE drops it.
            if (inventoryItemType == InventoryItemType.COMBO) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                if (isAllowEditOrderInfo()) {
                    tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                } else {
                    tvQuantity.setBackgroundResource(0);
                }
                if (imgDelete != null) {
                    imgDelete.setVisibility(isAllowEditOrderInfo() ? View.INVISIBLE : View.GONE);
                }
                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
                if (tvPriceDescription != null) {
                    tvPriceDescription.setVisibility(View.GONE);
                }
            } else if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                if (imgDelete != null) {
                    imgDelete.setVisibility(isAllowEditOrderInfo() ? View.INVISIBLE : View.GONE);
                }
                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
                if (tvPriceDescription != null) {
                    tvPriceDescription.setVisibility(View.GONE);
                }
            } else if (!CommonUtils.isNullOrBlank(orderDetail.getPromotionID())) {
                tvQuantity.setVisibility(View.INVISIBLE);
                tvTotalAmount.setText(CommonUtils.formatCurrencyFixed(-orderDetail.getPromotionAmount(), false));

                if (orderDetail.getPromotionType() == PromotionType.DONATE.getValue()) {
                    tvItemName.setText(String.format("%s (%s)", lnRootView.getContext().getString(R.string.phone_invoice_label_donate), orderDetail.getPromotionName()));
                } else {
                    tvItemName.setText(String.format("%s (%s)", lnRootView.getContext().getString(R.string.common_label_discount_item), orderDetail.getPromotionName()));
                }
            } else {
                if (imgDelete != null) {
                    imgDelete.setVisibility(isAllowEditOrderInfo() ? View.VISIBLE : View.GONE);
                }
                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(orderDetail.getAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                // For example, with price 0 and quantity 2 the quantity is hidden in edit mode but
                // shown outside it; any price above zero always shows it.
                boolean isVisibleQuantity = (orderDetail.getPrice() > 0)
                        || (!isAllowEditOrderInfo() && (orderDetail.getQuantity() > 0));
                tvQuantity.setVisibility(isVisibleQuantity ? View.VISIBLE : View.INVISIBLE);
                // Quantity is editable only in edit mode and only when the parent line's quantity
                // is exactly 1.0; a parent quantity of 2 leaves it disabled.
                if (orderDetail.getOrderDetailParentQuantity() == 1.0 && isAllowEditOrderInfo()) {
                    tvQuantity.setEnabled(true);
                    tvQuantity.setClickable(true);
                    tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                } else {
                    tvQuantity.setEnabled(false);
                    tvQuantity.setClickable(false);
                    tvQuantity.setBackgroundResource(0);
                }
            }

            // Unlike the top-level row, this holder checks for a missing out-of-stock view before
            // using it.
            if (tvOutOfStock != null) {
                if (orderDetail.isOutOfStock()) {
                    tvOutOfStock.setVisibility(View.VISIBLE);
                } else {
                    tvOutOfStock.setVisibility(View.GONE);
                }
            }

            if (tvNote != null) {
                if (TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvNote.setVisibility(View.GONE);
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                }
                tvNote.setText(orderDetail.getDescription());
            }

            if (isTab) {
                if (getAdapterPosition() % 2 == 0) {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }
        }
    }

    /**
     * Callbacks for row taps, receiving the adapter position and the tagged OrderDetail; the
     * adapter does not change its list itself.
     */
    public interface IActionHandle {
        void onChangeQuantityItem(int position, OrderDetail orderDetail);

        void onDeleteItem(int position, OrderDetail orderDetail);
    }
}
