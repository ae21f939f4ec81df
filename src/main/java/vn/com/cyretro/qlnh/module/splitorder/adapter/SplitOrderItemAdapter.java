/*
 * Shows the orders of a split-order screen as cards in a RecyclerView, where each
 * SplitOrderWrapper's status chooses either an add-new card or an order card that has its own
 * nested detail list. Values set through the setters are read at different times: the card width
 * and the source order are read when a holder is constructed, while the invoice flag and the
 * listener are read on each bind or click. Order cards hand done and edit actions to a
 * SplitOrderItemAdaptPresenter and give it themselves as the SplitOrderItemViewVH, which has
 * onSplitOrderViewChanged and onValidateErrorWhenDoneEdit for results. Delete, status and
 * payment-request changes modify the shared list and the wrappers in place, and are reported
 * through ISplitOrderItemListener.
 */
package vn.com.cyretro.qlnh.module.splitorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnh.module.splitorder.listener.ISplitOrderItemListener;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderItemAdaptPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.impl.SplitOrderItemAdaptPresenterImp;
import vn.com.cyretro.qlnh.module.splitorder.view.SplitOrderItemViewVH;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SplitOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Khai báo các hằng số
     */
    private static int VIEW_TYPE_SHOW_NEW_ORDER = 1;
    /**
     * Types 2 and 3 both inflate OrderVH in onCreateViewHolder; keeping them separate only affects
     * how RecyclerView pools recycled holders.
     */
    private static int VIEW_TYPE_EDITING_ORDER = 2;
    private static int VIEW_TYPE_EDITED_ORDER = 3;
    /**
     * Khai báo các biến
     */
    private FragmentActivity context;
    /**
     * setDataList stores the caller's list reference, so a removal in executeDeleteSplitOrder also
     * changes the caller's list.
     */
    private List<SplitOrderWrapper> mDataList;
    /**
     * Used as the FrameLayout width of each card's content, and read only in the holder
     * constructors.
     */
    private int mOrderCardWidth;
    /**
     * The source order being split. The presenter receives the value present at holder
     * construction, the detail adapter gets it again on every bind, and it supplies the order
     * number in the no-remaining-detail message.
     */
    private SplitOrderWrapper mSplitOrder;
    /**
     * May be null; each direct call below checks it first.
     */
    private ISplitOrderItemListener mListener;
    /**
     * Có là đơn đã xuất hoá đơn
     */
    private boolean isOrderHasInvoice;

    public SplitOrderItemAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // A null status, or one not listed in the switch, falls back to the add-new card. For
        // example EDITED_ORDER gives 3 and EDITING_ORDER gives 2.
        SplitOrderStatusType orderStatusType = mDataList.get(position).getStatus();
        if (orderStatusType == null)
            return VIEW_TYPE_SHOW_NEW_ORDER;

        switch (orderStatusType) {
            case SHOW_ORDER_NEW:
                return VIEW_TYPE_SHOW_NEW_ORDER;
            case EDITED_ORDER:
                return VIEW_TYPE_EDITED_ORDER;
            case EDITING_ORDER:
                return VIEW_TYPE_EDITING_ORDER;
        }
        return VIEW_TYPE_SHOW_NEW_ORDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        //Lấy về thông tin chi tiết order ở vị trí đó
        SplitOrderWrapper orderSplit = mDataList.get(position);
        // Both holder classes implement onBindData, and the cast picks the right one.
        if (holder instanceof OrderVH)
            ((OrderVH) holder).onBindData(orderSplit);
        else if (holder instanceof AddNewOrderVH)
            ((AddNewOrderVH)holder).onBindData(orderSplit);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 1 inflates the add-new layout, while 2 and 3 share the order card layout.
        if (viewType == VIEW_TYPE_SHOW_NEW_ORDER)
            return new AddNewOrderVH(inflater.inflate(R.layout.item_add_split_order_card, parent, false));
        else if (viewType == VIEW_TYPE_EDITING_ORDER ||  viewType == VIEW_TYPE_EDITED_ORDER)
            return new OrderVH(inflater.inflate(R.layout.item_split_order_card, parent, false));
        return null;
    }

    public List<SplitOrderWrapper> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the adapter can be attached before setDataList is
        // called.
        return mDataList == null ? 0 : mDataList.size();
    }

    public int getOrderCardWidth() {
        return mOrderCardWidth;
    }

    /**
     * No observer is notified here, so the view has to be refreshed separately after the list is
     * replaced.
     */
    public void setDataList(List<SplitOrderWrapper> mDataList) {
        this.mDataList = mDataList;
    }

    public void setListener(ISplitOrderItemListener listener) {
        mListener = listener;
    }

    /**
     * Holders that already exist keep the width that was set when they were constructed.
     */
    public void setOrderCardWidth(int orderCardWidth) {
        mOrderCardWidth = orderCardWidth;
    }

    /**
     * Read on every bind of an order card; true hides the payment-request checkbox.
     */
    public void setOrderHasInvoice(boolean orderHasInvoice) {
        isOrderHasInvoice = orderHasInvoice;
    }

    /**
     * Existing holders keep this order in their presenter, but initOrderDetailAdapter passes the
     * current value to the detail adapter on each bind.
     */
    public void setSplitOrder(SplitOrderWrapper order) {
        mSplitOrder = order;
    }

    /**
     * Holder giao diện Order
     */
    public class OrderVH extends RecyclerView.ViewHolder implements SplitOrderItemViewVH {

        @BindView(R.id.chkRequestPayment)
        CheckBox chkRequestPayment;

        @BindView(R.id.rcvOrderDetail)
        RecyclerView rcvOrderDetail;

        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;

        @BindView(R.id.btnDone)
        Button btnDone;

        @BindView(R.id.imgEditOrder)
        ImageView imgEditOrder;

        @BindView(R.id.imgDeleteOrder)
        ImageView imgDeleteOrder;

        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;

        /**
         * Danh sách chi tiết đơn hàng
         */
        List<OrderDetail> mOrderDetailList;

        /**
         * Thông tin chi tiết đơn hàng
         */
        SplitOrderWrapper mEntity;

        /**
         * Adapter chi tiết đơn hàng
         */
        private SplitOrderDetailAdapter mSplitOrderDetailAdapter;

        /**
         * Presenter
         */
        private SplitOrderItemAdaptPresenter mPresenter;

        /**
         * The order matters: binding must come first because the layout and recycler setup use the
         * bound views, and the detail adapter must exist before initOrderDetailOnRecycleView
         * attaches it. Any exception is logged, and the holder is then left partly set up.
         */
        public OrderVH(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
                //Thực hiện set các thông tin kích thước view
                setupLayoutParamViewOrderVH(itemView);
                // The presenter gets the holder as its view and mSplitOrder as it is at this
                // moment.
                mPresenter = new SplitOrderItemAdaptPresenterImp(this, mSplitOrder);
                mSplitOrderDetailAdapter = new SplitOrderDetailAdapter(context, false);
                mOrderDetailList = new ArrayList<>();
                initOrderDetailOnRecycleView();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Thay đổi màu của check box yêu cầu thanh toán
         */
        private void changeColorRequestPaymentCheckBox(boolean orderRequestPayment) {
            // Primary colour when payment is requested and black otherwise, recomputed from the
            // checkbox state on each bind.
            if (orderRequestPayment) {
                chkRequestPayment.setTextColor(context.getResources().getColor(R.color.color_primary));
            } else {
                chkRequestPayment.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        /**
         * Thực hiện xoá đơn tách
         */
        private void executeDeleteSplitOrder() {
            // Add-new entries are never removed. List.remove(Object) drops the first element equal
            // to mEntity.
            if (mDataList != null && mEntity != null) {
                if (mEntity.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    mDataList.remove(mEntity);
                    // Before the next layout pass, getAdapterPosition still returns the card's old
                    // index, which is the index notifyItemRemoved needs.
                    notifyItemRemoved(getAdapterPosition());
                    if (mListener != null)
                        mListener.onDeleteSplitOrder(mEntity);
                }
            }
        }

        /**
         * Khởi tạo danh sách chi tiết đơn hàng
         */
        private void initOrderDetailAdapter(List<OrderDetail> orderDetailList) {
            try {
                // Rebuilds the detail adapter if the constructor failed before creating it.
                if (mSplitOrderDetailAdapter == null)
                    mSplitOrderDetailAdapter = new SplitOrderDetailAdapter(context, false);
                // Holders are recycled, so the detail adapter is pointed at this card's details,
                // source order, wrapper and listener again on every bind.
                mSplitOrderDetailAdapter.setDetailList(orderDetailList);
                mSplitOrderDetailAdapter.setSplitOrderSource(mSplitOrder);
                mSplitOrderDetailAdapter.setSplitOrder(mEntity);
                mSplitOrderDetailAdapter.setListener(mListener);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Khởi tạo cho chi tiết đơn hàng vào recycle view
         */
        private void initOrderDetailOnRecycleView() {
            try {
                if (rcvOrderDetail != null) {
                    // Fixed size tells the recycler that changes to the detail adapter's content
                    // do not change its own size.
                    rcvOrderDetail.setHasFixedSize(true);
                    LinearLayoutManager linearL = new LinearLayoutManager(
                            context, RecyclerView.VERTICAL, false
                    );
                    rcvOrderDetail.setLayoutManager(linearL);
                    rcvOrderDetail.setAdapter(mSplitOrderDetailAdapter);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Thực hiện show/hidden button của order detail
         */
        private void setupButtonOrderSplitByStatus(SplitOrderWrapper splitOrderDetail) {
            if (splitOrderDetail != null) {
                // The root check comes first, so a root order hides delete, edit and done whatever
                // its status, and its checkbox clickability is left as it was.
                if (splitOrderDetail.isRootOrder()) {
                    //Nếu là đơn gốc thì ẩn nút delete, edit, done đi
                    imgDeleteOrder.setVisibility(View.GONE);
                    imgEditOrder.setVisibility(View.GONE);
                    btnDone.setVisibility(View.GONE);
                } else if (splitOrderDetail.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    //Nếu là edit xong thì chỉ hiện nút edit và xoá
                    imgDeleteOrder.setVisibility(View.VISIBLE);
                    imgEditOrder.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.GONE);
                    chkRequestPayment.setClickable(false);
                } else if (splitOrderDetail.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                    //Nếu là đang edit thì chỉ hiện nút xoá và nút done
                    imgDeleteOrder.setVisibility(View.VISIBLE);
                    imgEditOrder.setVisibility(View.GONE);
                    btnDone.setVisibility(View.VISIBLE);
                    chkRequestPayment.setClickable(true);
                } else
                    btnDone.setVisibility(View.GONE);
            }
        }

        /**
         * Thực hiện thiết lập lại kích thước cho view đơn tách
         */
        private void setupLayoutParamViewOrderVH(View itemView) {
            //Set lại width và height cho view đơn tách đã
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            lnContentOrderSplit.setLayoutParams(layoutParams);
            //Set lại marginRight cho view đơn tách
            RecyclerView.LayoutParams lMParams = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
            lMParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_7dp);
        }

        /**
         * Thực hiện hiển thị dialog yêu cầu xác nhận xoá đơn tách
         */
        private void showDeleteConfirmDialog(SplitOrderWrapper orderSplit) {
            try {
                // Errors while building the dialog, for example an order with no Order object, are
                // logged instead of thrown out of the click handler.
                showDialogConfirmDeleteSplitOrder(orderSplit);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Thực hiện hiển thị xác nhận xoá đơn tách
         */
        private void showDialogConfirmDeleteSplitOrder(SplitOrderWrapper orderSplit) {
            // The message inserts the order number of the card being deleted. The deletion runs
            // only from onClickAccept.
            DialogUtils.showConfirmationDialog(
                    context,
                    context.getString(R.string.more_setting_product_info_label_url_app),
                    String.format(context.getString(R.string.split_order_label_title_confirm_cancel_order),
                            orderSplit.getOrder().getOrderNo()),
                    false,
                    true,
                    new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            try {
                                //Thực hiện xoá đơn tách
                                executeDeleteSplitOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel() {
                            //Không cần làm gì hết
                        }
                    }
            );
        }

        @Override
        public void onBindData(SplitOrderWrapper orderSplit) {
            try {
                // Assigned before the null check, so a recycled holder bound to null does not keep
                // acting on the previous entity.
                mEntity = orderSplit;
                if (orderSplit != null) {
                    Order order = orderSplit.getOrder();
                    //Đổ các thông tin lên view
                    //Số tách của đơn
                    tvOrderNo.setText(String.format(context.getString(R.string.split_order_title_order), order.getOrderNo()));
                    chkRequestPayment.setChecked(orderSplit.isRequestPayment());
                    // Re-enabled on each bind, which undoes the disabling done in
                    // onSplitOrderViewChanged for EDIT.
                    chkRequestPayment.setEnabled(true);
                    changeColorRequestPaymentCheckBox(chkRequestPayment.isChecked());
                    if (mPresenter != null) {
                        //Nếu chọn cấu hình yêu cầu thanh toán, và đơn chưa bị xuất hoá đơn thì hiển thị check box yêu cầu thanh toán
                        chkRequestPayment.setVisibility(!SplitBusinessCommon.isShowRequestPaymentCheckBox() || isOrderHasInvoice ? View.GONE : View.VISIBLE);
                    }
                    // The detail adapter is given the new list before notifyDataSetChanged so that
                    // the redraw shows this card's items.
                    mOrderDetailList = orderSplit.getOrderDetailList();
                    initOrderDetailAdapter(mOrderDetailList);
                    mSplitOrderDetailAdapter.notifyDataSetChanged();
                    // Runs last, so its visibility and clickability settings override what was set
                    // above.
                    setupButtonOrderSplitByStatus(orderSplit);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Deleting always goes through the confirmation dialog first.
         */
        @OnClick(R.id.imgDeleteOrder)
        void onClickDeleteSplitOrder() {
            try {
                showDeleteConfirmDialog(mEntity);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.btnDone)
        void onClickDoneSplitOrder() {
            try {
                // Validation and completion are handled by the presenter. Without a presenter or
                // an entity, the tap does nothing.
                if (mPresenter != null && mEntity != null) {
                    mPresenter.onDoneSplitOrder(mEntity);
                }
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.imgEditOrder)
        void onClickEditSplitOrder() {
            try {
                // The presenter receives mEntity even when it is null, and the listener is told
                // about the edit afterwards in either case.
                if (mPresenter != null) {
                    mPresenter.onEditSplitOrder(mEntity);
                }
                if(mListener != null){
                    mListener.onEditSpliOrder();
                }
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.chkRequestPayment)
        void onClickRequestPaymentChk() {
            try {
                // CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new value; rebinding then recolours the checkbox from that value.
                if(mEntity != null) {
                    mEntity.setRequestPayment(chkRequestPayment.isChecked());
                    notifyItemChanged(getAdapterPosition());
                }
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onSplitOrderViewChanged(SplitOrderViewChangeType viewChangeType) {
            try {
                if (viewChangeType != null) {
                    // DONE marks the wrapper EDITED_ORDER and tells the listener. EDIT marks it
                    // EDITING_ORDER and disables the checkbox until the next bind.
                    if (viewChangeType == SplitOrderViewChangeType.DONE) {
                        //Nếu type là done thì ẩn button xác nhận đi
                        //Cho phép check yêu cầu thanh toán
                        btnDone.setVisibility(View.GONE);
                        chkRequestPayment.setEnabled(true);
                        mEntity.setStatus(SplitOrderStatusType.EDITED_ORDER);
                        if (mListener != null)
                            mListener.onDoneSplitOrder();//Thông báo cho màn hình biết là đã xác nhận đơn tách thành công
                    } else if (viewChangeType == SplitOrderViewChangeType.EDIT) {
                        //Nếu view type là edit thì hiển thị nút xác nhận, trạng thái check yêu cầu thanh toán được đặt lại khi bind
                        btnDone.setVisibility(View.VISIBLE);
                        chkRequestPayment.setEnabled(false);
                        mEntity.setStatus(SplitOrderStatusType.EDITING_ORDER);
                    }
                }
                // Rebinding runs setupButtonOrderSplitByStatus for the new status; for example
                // EDITING_ORDER then shows delete and done and makes the checkbox clickable.
                notifyItemChanged(getAdapterPosition());
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType messageType, String name) {
            try {
                // Only three validation types produce a dialog, and any other type is ignored.
                // name is used only in the weighed-item message.
                if (messageType == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                    MessageDialog2 messageDialog = new MessageDialog2(
                            context,
                            String.format(
                                    context.getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity),
                                    mSplitOrder.getOrder().getOrderNo()
                            )
                    );
                    messageDialog.show();
                } else if (messageType == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                    MessageDialog2 messageDialog = new MessageDialog2(
                            context,
                            context.getString(R.string.split_order_msg_item_split_must_be_at_least_one_quantity)
                    );
                    messageDialog.show();
                } else if (messageType == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                    MessageDialog2 messageDialog = new MessageDialog2(
                            context,
                            String.format(
                                    context.getString(R.string.warining_not_exchange_weigh_item),
                                    name
                            )
                    );
                    messageDialog.show();
                }
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * An add-new card whose SplitOrderItemViewVH callbacks do nothing; tapping its content area
     * asks the listener to add a split order.
     */
    public class AddNewOrderVH extends RecyclerView.ViewHolder implements SplitOrderItemViewVH {

        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;

        /**
         * Presenter
         */
        private SplitOrderItemAdaptPresenter mPresenter;

        public AddNewOrderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Gets the same width as the order cards, read from mOrderCardWidth at construction
            // time.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            lnContentOrderSplit.setLayoutParams(layoutParams);
            mPresenter = new SplitOrderItemAdaptPresenterImp(this, mSplitOrder);
        }

        @Override
        public void onBindData(SplitOrderWrapper orderSplit) {
        }

        @Override
        public void onSplitOrderViewChanged(SplitOrderViewChangeType viewChangeType) {

        }

        @Override
        public void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType messageType, String name) {

        }

        @OnClick(R.id.lnContentOrderSplit)
        void onAddNewSplitOrder(){
            // With no listener set, the tap is ignored.
            if(mListener != null)
                mListener.onAddNewSplitOrder();

        }
    }
}
