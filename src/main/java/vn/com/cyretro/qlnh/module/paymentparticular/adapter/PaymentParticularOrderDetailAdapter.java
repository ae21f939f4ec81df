/*
 * Shows order detail rows with the item name and quantity. When the list belongs to an editable
 * split order, rows without an addition id also get plus and minus buttons. A tap works out the
 * new quantity and passes it, with the row and the whole list, to a new presenter built on the
 * source split order. The presenter calls back into the row's view holder, which redraws every row
 * and, after a quantity change, tells the listener. The setters only store values and never
 * refresh, so the caller must notify after changing data.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.adapter;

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
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnh.module.paymentparticular.listener.IPaymentParticularOrderItemListener;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl.PaymentParticularOrderDetailAdaptPresenterImpl;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularOrderDetailVH;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Adapter chi tiết đơn hàng trong màn hình thanh toán tách (tablet). Danh sách của đơn gốc (isSource)
 * chỉ hiển thị; danh sách của đơn tách đang chỉnh sửa cho tăng giảm số lượng, lấy từ đơn gốc.
 */
public class PaymentParticularOrderDetailAdapter extends RecyclerView.Adapter<PaymentParticularOrderDetailAdapter.OrderDetailVH> {

    private Context context;
    /**
     * True for the source order's list, which never shows buttons, whatever the split order's
     * state.
     */
    private boolean isSource;
    private List<OrderDetail> mDetailList = new ArrayList<>();
    /**
     * Given to each presenter built in changeQuantity; it stays null when setSplitOrderSource is
     * never called.
     */
    private PaymentParticularWrapper mSplitOrderSource;
    /**
     * Used here only to decide whether quantities can be edited.
     */
    private PaymentParticularWrapper mSplitOrder;
    private IPaymentParticularOrderItemListener mListener;

    public PaymentParticularOrderDetailAdapter(Context context, boolean isSource) {
        this.context = context;
        this.isSource = isSource;
    }

    public void setDetailList(List<OrderDetail> detailList) {
        // Null becomes an empty list, so binding and counting never see null. Any other list is
        // kept by reference and is the same list passed to the presenter.
        this.mDetailList = detailList != null ? detailList : new ArrayList<>();
    }

    public void setSplitOrderSource(PaymentParticularWrapper splitOrderSource) {
        this.mSplitOrderSource = splitOrderSource;
    }

    public void setSplitOrder(PaymentParticularWrapper splitOrder) {
        this.mSplitOrder = splitOrder;
    }

    public void setListener(IPaymentParticularOrderItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Chỉ đơn tách (không phải đơn gốc) đang chỉnh sửa mới được đổi số lượng
     */
    private boolean isEditable() {
        // For example, a non-root split order in ORDER_EDITING is editable. The root order, an
        // order in any other status, or any list built with isSource true is not.
        return !isSource && mSplitOrder != null && !mSplitOrder.isRootOrder()
                && mSplitOrder.getStatus() == PaymentParticularStatusType.ORDER_EDITING;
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

    class OrderDetailVH extends RecyclerView.ViewHolder implements PaymentParticularOrderDetailVH {

        private TextView tvItemName;
        private TextView tvQuantity;
        private ImageView ivMinus;
        private ImageView ivPlus;
        /**
         * Set on every bind, so the button handlers, created once per holder, act on the row that
         * is shown now.
         */
        private OrderDetail mOrderDetail;

        OrderDetailVH(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            ivMinus = itemView.findViewById(R.id.ivMinus);
            ivPlus = itemView.findViewById(R.id.ivPlus);
            ivMinus.setOnClickListener(v -> changeQuantity(ChangeQuantityType.DECREASE));
            ivPlus.setOnClickListener(v -> changeQuantity(ChangeQuantityType.INCREASE));
        }

        private void changeQuantity(ChangeQuantityType type) {
            try {
                // Editability is checked again at tap time, since the order's status can change
                // after the row was bound.
                if (mOrderDetail == null || !isEditable()) {
                    return;
                }
                double quantity = mOrderDetail.getQuantity();
                // Decrease is floored at zero: 2 gives 1, 0.5 gives 0, and 0 stays 0, though the
                // presenter is still called with 0. Increase always adds exactly 1.
                double newQuantity = type == ChangeQuantityType.INCREASE ? quantity + 1 : Math.max(quantity - 1, 0);
                // A new presenter is built for every tap, so nothing carries over between taps
                // here.
                PaymentParticularOrderDetailAdaptPresenter presenter = new PaymentParticularOrderDetailAdaptPresenterImpl(mSplitOrderSource, this);
                presenter.onQuantityChange(type, mOrderDetail, newQuantity, mDetailList);
            } catch (Exception ex) {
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
            // INVISIBLE rather than GONE keeps the buttons' space, so rows with and without
            // buttons stay aligned.
            ivMinus.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
            ivPlus.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onNotifyOrderDetailChanged(OrderDetail orderDetail) {
            // Redraws every row instead of only the one for orderDetail.
            notifyDataSetChanged();
        }

        @Override
        public void onQuantityOrderDetailChanged(OrderDetail orderDetail) {
            // Redraws every row before the listener runs, then tells the screen that a quantity
            // changed; the listener is optional.
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onQuantityChanged();
            }
        }
    }
}
