/*
 * Shows the line items of an online order as a RecyclerView list, in two row layouts: one for
 * top-level items and one for items nested under a parent (combo or recipe parts). getItemViewType
 * picks the layout from the item's parent ID, onCreateViewHolder inflates it and wires the
 * quantity and delete clicks to IActionHandle once per holder, and each holder's bindData fills
 * the row on every bind. The adapter-wide preview flag is copied into the holder before each bind,
 * and it decides whether rows can be edited. Callers must call setDataList and
 * registerActionHandler, and must notify the adapter themselves, because the setters do not
 * refresh the list.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.adapter;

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
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Danh sách item chi tiết đơn đặt món 5food
 */
public class BookingDeliveryDetailAdapter extends RecyclerView.Adapter<BookingDeliveryDetailAdapter.BaseViewHolder> {

    /**
     * The list passed to setDataList, kept by reference. A null list shows zero rows.
     */
    private List<OrderDetail> mDataList;

    /**
     * View type for rows with no parent ID. Any other view type, including the default 0, inflates
     * the child layout.
     */
    private final int VIEW_INVENTORY_ITEM = 1;
    private final int VIEW_CHLD_INVENTORY_ITEM = 2;

    // Vị trí đang chọn
    private int mPositionSelected;

    /**
     * May be null. The click listeners check for null, so clicks do nothing until a handler is
     * registered.
     */
    private IActionHandle mActionHandle;

    /**
     * cờ xác định danh sách đang được hiển thị để xem trước đơn hàng online
     */
    private boolean isPreviewOrderOnline = false;

    /**
     * Interface điều hướng từ list ra màn hình danh sách
     */
    public interface IActionHandle {

        /**
         * Receives the holder's current adapter position and the OrderDetail stored as the tag of
         * the item-name view during the last bind.
         */
        void onDeleteItem(int position, OrderDetail orderDetail);

        void onChangeQuantityItem(int position, OrderDetail orderDetail);

        void onItemDetailSelected(int position, OrderDetail orderDetail);
    }

    @Override
    public int getItemViewType(int position) {
        // A blank or null parent ID marks a top-level item, and any other value marks a child row.
        // A null entry falls through to the default type, 0, which onCreateViewHolder treats as a
        // child layout.
        OrderDetail orderDetail = mDataList.get(position);
        if (orderDetail != null) {
            if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                return VIEW_INVENTORY_ITEM;
            } else
                return VIEW_CHLD_INVENTORY_ITEM;
        }
        return super.getItemViewType(position);
    }

    /**
     * Hiển thị nội dung của item
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The flag is copied again on every bind, so a recycled holder picks up the adapter's
        // current preview state and not the one it had when it was created.
        holder.setIsPreviewOrder(isPreviewOrderOnline);
        holder.bindData(mDataList.get(position));
    }

    /**
     * hàm khởi tạo item cho view
     *
     * @param parent
     * @param viewType
     * @return BaseViewHolder
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        if (viewType == VIEW_INVENTORY_ITEM) {
            baseViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_detail_5food, parent, false));
        } else
            baseViewHolder = new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_delivery_child_detail_5food, parent, false));

        // Listeners are attached here once per holder, not in bindData. They read the position and
        // the tagged OrderDetail at click time, so after recycling they report the row currently
        // shown.
        baseViewHolder.setIsPreviewOrder(isPreviewOrderOnline);
        BaseViewHolder finalBaseViewHolder = baseViewHolder;
        baseViewHolder.tvQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionHandle != null) {
                    // Reads the tag set by bindData, so the item passed is always the one last
                    // bound into this holder.
                    mActionHandle.onChangeQuantityItem(finalBaseViewHolder.getAdapterPosition(), (OrderDetail) finalBaseViewHolder.tvItemName.getTag());
                }
            }
        });
        baseViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionHandle != null) {
                    mActionHandle.onDeleteItem(finalBaseViewHolder.getAdapterPosition(), (OrderDetail) finalBaseViewHolder.tvItemName.getTag());
                }
            }
        });
        return baseViewHolder;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Đăng ký các sự kiện
     *
     * @param iActionHandle
     */
    public void registerActionHandler(IActionHandle iActionHandle) {
        // Replaces any previous handler. Passing null turns the click callbacks off.
        this.mActionHandle = iActionHandle;
    }

    /**
     * setter
     *
     * @param mDataList
     */
    public void setDataList(List<OrderDetail> mDataList) {
        // Does not call notifyDataSetChanged. The caller must refresh the adapter after swapping
        // or changing the list.
        this.mDataList = mDataList;
    }

    /**
     * setter
     *
     * @param previewOrderOnline
     */
    public void setPreviewOrderOnline(boolean previewOrderOnline) {
        // Affects only holders created or bound after this call, so the caller must refresh the
        // list for visible rows to update.
        isPreviewOrderOnline = previewOrderOnline;
    }

    /**
     * Holds the views shared by both row layouts, so the click wiring in onCreateViewHolder can
     * treat both kinds of row alike. Subclasses fill these fields in their constructors.
     */
    abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        // layout root view
        LinearLayout lnRootView;
        //Textview hiển thị tên của item
        TextView tvItemName;
        //Thông báo hết hàng
        TextView tvOutOfStock;
        // TextView hiển thị số lượng món (click vào để vào chỉnh sửa sô lượng)
        TextView tvQuantity;
        // Imageview xóa item trên đơn đặt hàng
        ImageView imgDelete;
        /**
         * These views may be missing from a layout, because findViewById then returns null.
         * bindData checks each of them before use.
         */
        @Nullable
        TextView tvPriceDescription;
        @Nullable
        TextView tvTotalAmount;
        @Nullable
        // Ghi chú của item
        TextView tvNote;


        /**
         * cờ xác định danh sách đang được hiển thị để xem trước đơn hàng online
         */
        private boolean isPreviewOrderOnline;

        public boolean isPreviewOrderOnline() {
            return isPreviewOrderOnline;
        }

        public void setIsPreviewOrder(boolean isPreviewOrder) {
            this.isPreviewOrderOnline = isPreviewOrder;
        }

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Hiển thị nội dung của item
         *
         * @param orderDetail
         */
        abstract void bindData(OrderDetail orderDetail);
    }

    /**
     * ViewHolder parent item
     */
    static class ViewHolder extends BaseViewHolder {
        /**
         * Layout for a top-level item, and the only one that looks up the note view.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            lnRootView = itemView.findViewById(R.id.lnRootView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvNote = itemView.findViewById(R.id.tvNote);
        }

        /**
         * Hiển thị nội dung của item
         *
         * @param orderDetail
         */
        @Override
        void bindData(OrderDetail orderDetail) {
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
            // The tag is what the click listeners hand to IActionHandle, so it must be set before
            // any click can reach this row.
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            if (tvPriceDescription != null) {
                String unitName = orderDetail.getUnitName();
                String price = CommonUtils.formatCurrency(orderDetail.getUnitPrice(), true);
                String priceDescription;
                if (!TextUtils.isEmpty(unitName)) {
                    // Joins the formatted unit price and the unit name with a slash, for example
                    // "25.000" and "Ly" give "25.000/Ly". If there is no unit name, only the price
                    // is shown.
                    priceDescription = String.format("%s%s%s", price, "/", orderDetail.getUnitName());
                } else {
                    priceDescription = price;
                }
                tvPriceDescription.setText(priceDescription);
            }
            if (tvTotalAmount != null) {
                tvTotalAmount.setText(CommonUtils.formatPrice(orderDetail.getAmount()));
            }
            if (tvNote != null) {
                // The text is still set when the note is hidden, so a recycled row never keeps an
                // old note.
                if (TextUtils.isEmpty(orderDetail.getDescription())) {
                    tvNote.setVisibility(View.GONE);
                } else tvNote.setVisibility(View.VISIBLE);
                tvNote.setText(orderDetail.getDescription());
            }

            // Both branches set every property, because a recycled holder may still carry the
            // other mode's settings. In preview the delete icon is removed and the quantity view
            // stops being clickable and loses its selector background.
            if (isPreviewOrderOnline()) {
                imgDelete.setVisibility(View.GONE);
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                tvQuantity.setBackgroundResource(0);
            } else {
                imgDelete.setVisibility(View.VISIBLE);
                tvQuantity.setEnabled(true);
                tvQuantity.setClickable(true);
                tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
            }

            if (inventoryItemType == InventoryItemType.COMBO || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {

            }
            if (orderDetail.isOutOfStock())
                tvOutOfStock.setVisibility(View.VISIBLE);
            else
                tvOutOfStock.setVisibility(View.GONE);

            // Alternates row backgrounds by position, so rows 0 and 2 get the first selector and
            // rows 1 and 3 the second.
            if (getAdapterPosition() % 2 == 0) {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            } else {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            }

        }

    }

    /**
     * ViewHoler cho món trong combo/ món bán theo công thức
     */
    static class ChildViewHolder extends BaseViewHolder {
        /**
         * Layout for a child item. It has no note view, so tvNote stays null.
         */
        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);

            lnRootView = itemView.findViewById(R.id.lnRootView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvOutOfStock = itemView.findViewById(R.id.tvOutOfStock);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvPriceDescription = itemView.findViewById(R.id.tvPriceDescription);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
        }

        /**
         * Hiển thị nội dung của item
         *
         * @param orderDetail
         */
        @Override
        void bindData(OrderDetail orderDetail) {
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
            tvItemName.setTag(orderDetail);
            tvItemName.setText(orderDetail.getItemName());
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            // Starts each bind with the quantity plain and visible. The branches below then decide
            // whether it is hidden or made editable.
            tvQuantity.setBackgroundResource(0);
            tvQuantity.setVisibility(View.VISIBLE);

            if (tvPriceDescription != null) {
                String unitName = orderDetail.getUnitName();
                String price = CommonUtils.formatCurrency(orderDetail.getUnitPrice(), true);
                String priceDescription;
                if (!TextUtils.isEmpty(unitName)) {
                    priceDescription = String.format("%s%s%s", price, "/", orderDetail.getUnitName());
                } else {
                    priceDescription = price;
                }
                tvPriceDescription.setText(priceDescription);
                // Hides the price line when the unit price is zero or less. The combo and recipe
                // branches below hide it in every case.
                if (orderDetail.getUnitPrice() > 0) {
                    tvPriceDescription.setVisibility(View.VISIBLE);
                } else {
                    tvPriceDescription.setVisibility(View.GONE);
                }
            }
            if (tvTotalAmount != null) {
                tvTotalAmount.setText(CommonUtils.formatPrice(orderDetail.getAmount()));

            }
            // The type checked is the child row's own type. Rows of these types show a quantity
            // that cannot be changed, and no amount.
            if (inventoryItemType == InventoryItemType.COMBO) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                // Outside preview the delete icon is made INVISIBLE rather than GONE, so it still
                // takes up its space. In preview it is removed entirely.
                imgDelete.setVisibility(isPreviewOrderOnline() ? View.GONE : View.INVISIBLE);
                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
                if (tvPriceDescription != null)
                    tvPriceDescription.setVisibility(View.GONE);

            } else if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
                tvQuantity.setEnabled(false);
                tvQuantity.setClickable(false);
                imgDelete.setVisibility(isPreviewOrderOnline() ? View.GONE : View.INVISIBLE);
                if (tvTotalAmount != null) {
                    tvTotalAmount.setVisibility(View.INVISIBLE);
                }
                if (tvPriceDescription != null)
                    tvPriceDescription.setVisibility(View.GONE);
            } else {
                // Ordinary child item: delete is offered unless the list is in preview mode.
                imgDelete.setVisibility(isPreviewOrderOnline() ? View.GONE : View.VISIBLE);

                if (tvTotalAmount != null) {
                    // Shows the total only when it is positive, for example 0 leaves an empty slot
                    // and 30000 is shown.
                    tvTotalAmount.setVisibility(orderDetail.getAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                boolean isVisibleTextViewQuantity;
                // The quantity appears when the item has a positive price, or in preview when it
                // has a positive quantity. A free item outside preview keeps its slot but shows no
                // quantity.
                if (orderDetail.getPrice() > 0 || (isPreviewOrderOnline() && orderDetail.getQuantity() > 0)) {
                    isVisibleTextViewQuantity = true;
                } else
                    isVisibleTextViewQuantity = false;
                tvQuantity.setVisibility(isVisibleTextViewQuantity ? View.VISIBLE : View.INVISIBLE);

                // The quantity can be edited only when the parent's quantity is exactly 1 and the
                // list is not in preview. For example, a parent quantity of 2 locks it.
                if (orderDetail.getOrderDetailParentQuantity() == 1 && !isPreviewOrderOnline()) {
                    tvQuantity.setEnabled(true);
                    tvQuantity.setClickable(true);

                    tvQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                } else {
                    tvQuantity.setEnabled(false);
                    tvQuantity.setClickable(false);

                    tvQuantity.setBackgroundResource(0);
                }
            }
            if (orderDetail.isOutOfStock())
                tvOutOfStock.setVisibility(View.VISIBLE);
            else
                tvOutOfStock.setVisibility(View.GONE);

            // Same alternating background as the top-level rows, keyed on the adapter position so
            // that parent and child rows stripe together.
            if (getAdapterPosition() % 2 == 0) {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
            } else {
                lnRootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
            }
        }


    }
}
