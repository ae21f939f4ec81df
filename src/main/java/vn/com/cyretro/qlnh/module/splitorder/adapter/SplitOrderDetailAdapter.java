/*
 * Shows the order detail lines of one side of a tablet order split, and on an editable split order
 * lets each line's quantity go up or down by one. The host supplies the detail list, the source
 * and current split orders and a listener through setters. Each view holder passes a quantity
 * change to a new SplitOrderDetailAdaptPresenterImp built with the source order and itself, and
 * the presenter reports back through the holder's OrderDetailViewVH methods. Those methods refresh
 * the whole list, and after a quantity change they also tell the listener.
 */
package vn.com.cyretro.qlnh.module.splitorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.listener.ISplitOrderItemListener;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.impl.SplitOrderDetailAdaptPresenterImp;
import vn.com.cyretro.qlnh.module.splitorder.view.OrderDetailViewVH;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Adapter chi tiết đơn hàng trong màn hình tách order (tablet). Danh sách của đơn gốc (isSource)
 * chỉ hiển thị; danh sách của đơn tách đang chỉnh sửa cho tăng giảm số lượng, lấy từ đơn gốc.
 */
public class SplitOrderDetailAdapter extends RecyclerView.Adapter<SplitOrderDetailAdapter.OrderDetailVH> {

    private Context context;
    /**
     * True for the source order's list, which is never editable whatever mSplitOrder holds.
     */
    private boolean isSource;
    /**
     * The same list object goes to the presenter on every quantity change.
     */
    private List<OrderDetail> mDetailList = new ArrayList<>();
    /**
     * Passed only to the presenter, as the order quantities are moved against.
     */
    private SplitOrderWrapper mSplitOrderSource;
    /**
     * The order this list belongs to; its root flag and status decide whether the list is
     * editable.
     */
    private SplitOrderWrapper mSplitOrder;
    private ISplitOrderItemListener mListener;

    public SplitOrderDetailAdapter(Context context, boolean isSource) {
        this.context = context;
        this.isSource = isSource;
    }

    public void setDetailList(List<OrderDetail> detailList) {
        // Null becomes an empty list; this setter does not refresh, so the caller must call
        // notifyDataSetChanged.
        this.mDetailList = detailList != null ? detailList : new ArrayList<>();
    }

    public void setSplitOrderSource(SplitOrderWrapper splitOrderSource) {
        this.mSplitOrderSource = splitOrderSource;
    }

    public void setSplitOrder(SplitOrderWrapper splitOrder) {
        this.mSplitOrder = splitOrder;
    }

    public void setListener(ISplitOrderItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Chỉ đơn tách (không phải đơn gốc) đang chỉnh sửa mới được đổi số lượng
     */
    private boolean isEditable() {
        // Checked on every bind and click, so a status change on the same wrapper takes effect at
        // the next rebind.
        return !isSource && mSplitOrder != null && !mSplitOrder.isRootOrder()
                && mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER;
    }

    @Override
    public OrderDetailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_split_order_detail, parent, false);
        return new OrderDetailVH(view);
    }

    @Override
    public void onBindViewHolder(OrderDetailVH holder, int position) {
        holder.onBindData(mDetailList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDetailList == null ? 0 : mDetailList.size();
    }

    class OrderDetailVH extends RecyclerView.ViewHolder implements OrderDetailViewVH {

        private TextView tvItemName;
        private TextView tvQuantity;
        private ImageView ivMinus;
        private ImageView ivPlus;
        private OrderDetail mOrderDetail;

        OrderDetailVH(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            ivMinus = itemView.findViewById(R.id.ivMinus);
            ivPlus = itemView.findViewById(R.id.ivPlus);
            // Set once per holder; each click acts on whichever detail was bound last.
            ivMinus.setOnClickListener(v -> changeQuantity(ChangeQuantityType.DECREASE));
            ivPlus.setOnClickListener(v -> changeQuantity(ChangeQuantityType.INCREASE));
        }

        private void changeQuantity(ChangeQuantityType type) {
            try {
                // Ignores clicks before the first bind or while the list is not editable.
                if (mOrderDetail == null || !isEditable()) {
                    return;
                }
                double quantity = mOrderDetail.getQuantity();
                // Increase adds 1; decrease subtracts 1 and stops at 0, so 3 becomes 2 and 0.5
                // becomes 0.
                double newQuantity = type == ChangeQuantityType.INCREASE ? quantity + 1 : Math.max(quantity - 1, 0);
                // A new presenter is made for each click, holding the source order and this holder
                // for its callbacks.
                SplitOrderDetailAdaptPresenter presenter = new SplitOrderDetailAdaptPresenterImp(mSplitOrderSource, this);
                presenter.onQuantityChange(type, mOrderDetail, newQuantity, mDetailList);
            } catch (Exception ex) {
                // Failures in the presenter are only logged.
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onBindData(OrderDetail orderDetail) {
            mOrderDetail = orderDetail;
            tvItemName.setText(orderDetail.getInventoryItemName());
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            // Món thêm đi theo món chính nên không có nút tăng giảm riêng
            boolean showButton = isEditable() && CommonUtils.isNullOrBlank(orderDetail.getInventoryItemAdditionID());
            ivMinus.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
            ivPlus.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onNotifyOrderDetailChanged(OrderDetail orderDetail) {
            // Refreshes every row, not just the changed line.
            notifyDataSetChanged();
        }

        @Override
        public void onQuantityOrderDetailChanged(OrderDetail orderDetail) {
            // Refreshes all rows first, then notifies the listener if one is set.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onQuantityChanged();
            }
        }
    }
}
