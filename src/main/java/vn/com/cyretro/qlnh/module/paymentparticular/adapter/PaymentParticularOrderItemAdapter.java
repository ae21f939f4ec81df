/*
 * Shows a horizontal strip of payment cards, one per PaymentParticularWrapper in a list the caller
 * supplies. Each wrapper's status picks the card type: a clickable add-new card (AddNewOrderVH) or
 * an order card (OrderVH) with its own nested list of order details. The holders are inner classes
 * and read the adapter's fields when they are created. That means the card width and order source
 * should be set before the first layout, and the listener before any click or bind. Deleting a
 * card removes its wrapper from the shared list, notifies the RecyclerView, then tells the
 * listener.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnh.module.paymentparticular.listener.IPaymentParticularOrderItemListener;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularOrderItemAdaptPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.impl.PaymentParticularOrderItemAdaptPresenterImpl;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularOrderItemVH;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Adapter danh sach don thanh toan: bao gom list card don thanh toan
 */
public class PaymentParticularOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View Type khoi tao
     */
    private static int VIEW_TYPE_SHOW_NEW_ORDER = 1;
    /**
     * View Type don hang dang chinh sua
     */
    private static int VIEW_TYPE_EDITTING_ORDER = 2;
    /**
     * View type Don hang da thanh toan
     */
    private static int VIEW_TYPE_ORDER_PAID = 3;

    /**
     * Used for layout parameters, resources, string formatting, dialogs and the nested detail
     * adapters.
     */
    private FragmentActivity context;
    /**
     * Held by reference, not copied; executeDeleteSplitOrder removes entries from this same list,
     * so the caller's list shrinks too.
     */
    private List<PaymentParticularWrapper> mDataList;
    /**
     * Read when each holder is constructed, where it goes to the presenter. It is also read on
     * every bind, where it goes to the nested detail adapter.
     */
    private PaymentParticularWrapper mOrderSource;
    private IPaymentParticularOrderItemListener mListener;
    /**
     * Width in pixels applied to each card's content layout when its holder is created; cards
     * built before a change keep the old width.
     */
    private int mOrderCardWidth;

    public PaymentParticularOrderItemAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: status ORDER_PAID gives 3, while a null status gives 1 and shows the add-new
        // card.
        PaymentParticularStatusType orderStatusType = mDataList.get(position).getStatus();
        if (orderStatusType != null) {
            switch (orderStatusType) {
                case SHOW_ORDER_NEW:
                    return VIEW_TYPE_SHOW_NEW_ORDER;
                case ORDER_EDITING:
                    return VIEW_TYPE_EDITTING_ORDER;
                case ORDER_PAID:
                    return VIEW_TYPE_ORDER_PAID;
                default:
                    // Any status not matched above is drawn as an order being edited.
                    return VIEW_TYPE_EDITTING_ORDER;
            }
        }
        return VIEW_TYPE_SHOW_NEW_ORDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types expose onBindData; other holder types receive no data.
        if (holder != null) {
            PaymentParticularWrapper entity = mDataList.get(position);
            if (holder instanceof OrderVH) {
                ((OrderVH) holder).onBindData(entity);
            } else if (holder instanceof AddNewOrderVH) {
                ((AddNewOrderVH) holder).onBindData(entity);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View currentView;
        // Types 2 and 3 share one layout; OrderVH decides at bind time whether a paid order is
        // shown. getItemViewType only produces 1, 2 or 3, so the null below is not reached for
        // positions of this adapter.
        if (viewType == VIEW_TYPE_SHOW_NEW_ORDER) {
            // Inflating with the parent but without attaching gives the item RecyclerView layout
            // params, which setupLayoutParamViewOrderVH relies on.
            currentView = layoutInflater.inflate(R.layout.item_add_split_order_card, parent, false);
            return new AddNewOrderVH(currentView);
        } else if (viewType == VIEW_TYPE_EDITTING_ORDER || viewType == VIEW_TYPE_ORDER_PAID) {
            currentView = layoutInflater.inflate(R.layout.item_split_payment_particular, parent, false);
            return new OrderVH(currentView);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A list never set counts as empty, so the RecyclerView shows no cards and never calls
        // getItemViewType.
        return mDataList == null ? 0 : mDataList.size();
    }

    public int getOrderCardWidth() {
        return mOrderCardWidth;
    }

    public void setDataList(List<PaymentParticularWrapper> entityList) {
        // No notify call here; the caller must refresh the adapter after replacing the list.
        mDataList = entityList;
    }

    public void setListener(IPaymentParticularOrderItemListener listener) {
        mListener = listener;
    }

    public void setOrderCardWidth(int orderCardWidth) {
        mOrderCardWidth = orderCardWidth;
    }

    public void setOrderSource(PaymentParticularWrapper orderSource) {
        mOrderSource = orderSource;
    }

    /**
     * View Holder hien thi don thanh toan
     */
    public class OrderVH extends RecyclerView.ViewHolder implements PaymentParticularOrderItemVH {
        @BindView(R.id.rcvOrderDetail)
        RecyclerView rcvOrderDetail;
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;
        @BindView(R.id.btnCalculate)
        Button btnCalculate;
        @BindView(R.id.imgDeleteOrder)
        ImageView imgDeleteOrder;
        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;
        /**
         * Wrapper from the latest bind; the click handlers and delete act on it.
         */
        PaymentParticularWrapper mEntity;
        /**
         * View Data
         */
        View rootView;
        // adapter chi tiet don hang thanh toan
        PaymentParticularOrderDetailAdapter mSplitOrderDetailAdapter;
        /**
         * Replaced on each bind by the wrapper's detail list.
         */
        List<OrderDetail> mOrderDetailList;
        /**
         * Presenter
         */
        private PaymentParticularOrderItemAdaptPresenter mPresenter;

        public OrderVH(View itemView) {
            // Each step is inside one try, so an exception is only logged and leaves the later
            // fields unset, rootView included.
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
                // Must come after ButterKnife.bind, because it writes to the bound
                // lnContentOrderSplit.
                setupLayoutParamViewOrderVH(itemView);
                mPresenter = new PaymentParticularOrderItemAdaptPresenterImpl(this, mOrderSource);
                // Created before initOrderDetailOnRecycleView so the nested RecyclerView is given
                // a non-null adapter.
                mSplitOrderDetailAdapter = new PaymentParticularOrderDetailAdapter(context, false);
                mOrderDetailList = new ArrayList<>();
                initOrderDetailOnRecycleView();
                rootView = itemView;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void executeDeleteSplitOrder() {
            if (mDataList != null && mEntity != null) {
                // Guards against removing an add-new entry, which has no order to delete.
                if (mEntity.getStatus() == PaymentParticularStatusType.SHOW_ORDER_NEW) {
                    return;
                }
                // Removes by the wrapper object itself rather than by index, so the holder's
                // current entity is the one that goes.
                mDataList.remove(mEntity);
                // Notifies using this holder's position so only the one card animates out instead
                // of a full refresh.
                notifyItemRemoved(getAdapterPosition());
                if (mListener != null) {
                    // Called after removal, so the listener sees the list without this wrapper.
                    mListener.onDeleteSplitOrder(mEntity);
                }
            }
        }

        private void initOrderDetailAdapter(List<OrderDetail> orderDetailList) {
            try {
                // Recreates the detail adapter if the constructor failed before building it.
                if (mSplitOrderDetailAdapter == null) {
                    mSplitOrderDetailAdapter = new PaymentParticularOrderDetailAdapter(context, false);
                }
                // Passes the order source, the split order and the listener so rows can act on
                // both orders.
                mSplitOrderDetailAdapter.setDetailList(orderDetailList);
                mSplitOrderDetailAdapter.setSplitOrderSource(mOrderSource);
                mSplitOrderDetailAdapter.setSplitOrder(mEntity);
                mSplitOrderDetailAdapter.setListener(mListener);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void initOrderDetailOnRecycleView() {
            try {
                if (rcvOrderDetail != null) {
                    // The nested list keeps a fixed size, so content changes do not trigger a
                    // relayout of the RecyclerView itself.
                    rcvOrderDetail.setHasFixedSize(true);
                    rcvOrderDetail.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    rcvOrderDetail.setAdapter(mSplitOrderDetailAdapter);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void setupLayoutParamViewOrderVH(View itemView) {
            // -1 is MATCH_PARENT, so each card fills the strip's height while its width comes from
            // mOrderCardWidth.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, -1);
            lnContentOrderSplit.setLayoutParams(params);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The cast holds because the item was inflated against the RecyclerView parent; the
            // 7dp right margin spaces neighbouring cards.
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_7dp);

        }

        private void showDeleteConfirmDialog(PaymentParticularWrapper paymentOrder) {
            try {
                // A null paymentOrder or order would throw inside the dialog setup; that exception
                // is logged here instead of reaching the click handler.
                showDialogConfirmDeleteSplitOrder(paymentOrder);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void showDialogConfirmDeleteSplitOrder(PaymentParticularWrapper paymentOrder) {
            // The message formats the order's number into the confirmation text; the dialog is not
            // cancelable by default flag false and shows both buttons.
            DialogUtils.showConfirmationDialog(context, context.getString(R.string.more_setting_product_info_label_url_app), String.format(context.getString(R.string.split_order_label_title_confirm_cancel_order), paymentOrder.getOrder().getOrderNo()), false, true, new DialogUtils.IConfirmDialog() {
                @Override
                public void onClickAccept() {
                    try {
                        // Deletion happens only after the user accepts.
                        executeDeleteSplitOrder();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
        }

        @Override
        public void onBindData(PaymentParticularWrapper entity) {
            try {
                // Stored before the null check, so binding null clears the entity that the click
                // handlers use.
                mEntity = entity;
                if (entity != null) {
                    if (entity.getStatus() == PaymentParticularStatusType.ORDER_PAID) {
                        // A paid order keeps its slot in the list but its card is hidden with
                        // GONE.
                        rootView.setVisibility(View.GONE);
                    } else {
                        rootView.setVisibility(View.VISIBLE);
                        Order order = entity.getOrder();
                        tvOrderNo.setText(String.format(context.getString(R.string.split_order_title_order), order.getOrderNo()));
                        mOrderDetailList = entity.getOrderDetailList();
                        initOrderDetailAdapter(mOrderDetailList);
                        // The nested adapter is refreshed as a whole each time the card is bound.
                        mSplitOrderDetailAdapter.notifyDataSetChanged();
                        if (mPresenter != null) {
                            // Hands the entity to the presenter, which was built with this holder
                            // as its view, to decide the calculate button state.
                            mPresenter.checkEnableCalculateButtonSource(mEntity);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.btnCalculate)
        void onCalculateOrder() {
            try {
                if (mListener != null) {
                    // Sends the bound wrapper to the listener, so a card bound with null sends
                    // null.
                    mListener.onCalculatePayment(mEntity);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.imgDeleteOrder)
        void onClickDeleteSplitOrder() {
            try {
                showDeleteConfirmDialog(mEntity);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onSetupCalculateButtonPaymentOrderSource(boolean isEnable) {
            try {
                if (btnCalculate != null) {
                    // GONE, not INVISIBLE, so a hidden button takes no space in the card.
                    if (isEnable) {
                        btnCalculate.setVisibility(View.VISIBLE);
                    } else {
                        btnCalculate.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onSplitOrderViewChanged() {

        }

        @Override
        public void onValidateErrorWhenDoneEdit() {

        }
    }

    /**
     * View holder them don hang tach
     */
    public class AddNewOrderVH extends RecyclerView.ViewHolder implements PaymentParticularOrderItemVH {
        private PaymentParticularOrderItemAdaptPresenter mPresenter;
        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;

        public AddNewOrderVH(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
                // Uses the same width rule as order cards so the add-new card lines up with them
                // in the strip.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, -1);
                lnContentOrderSplit.setLayoutParams(params);
                mPresenter = new PaymentParticularOrderItemAdaptPresenterImpl(this, mOrderSource);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onBindData(PaymentParticularWrapper entity) {

        }

        @OnClick(R.id.lnContentOrderSplit)
        void onAddNewSplitOrder() {
            // Unlike the other click handlers, this one has no try block, so exceptions from the
            // listener propagate.
            if (mListener != null) {
                mListener.onAddNewSplitOrder();
            }
        }

        @Override
        public void onSetupCalculateButtonPaymentOrderSource(boolean isEnable) {
        }

        @Override
        public void onSplitOrderViewChanged() {

        }

        @Override
        public void onValidateErrorWhenDoneEdit() {

        }
    }
}
