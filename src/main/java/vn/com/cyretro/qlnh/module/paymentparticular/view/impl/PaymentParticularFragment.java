/*
 * Runs a screen that splits one order into sub-orders and sends either one sub-order or the
 * remaining source order to PaymentActivity for payment. initViews reloads the order from SQLite
 * by the ID in its arguments, hands a new list to the presenter, and sets up a vertical list for
 * the source order's details and horizontal cards for the split orders. bindOrderSourceView
 * receives the source wrapper that both adapters and the calculate step read. Calculating passes
 * the wrappers through JsonMapper.copyObject, lets the presenter validate and adjust quantities,
 * and serializes the result into the payment intent. EventBus events remove paid sub-orders, close
 * the screen, or open a concurrency dialog.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.component.DaggerPaymentParticularComponent;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnh.module.paymentparticular.listener.IPaymentParticularOrderItemListener;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularModule;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularView;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentParticularFragment extends MvpFragmentBase<PaymentParticularFragment> implements PaymentParticularView, IPaymentParticularOrderItemListener {
    @Inject
    PaymentParticularPresenter mPresenter;
    @Inject
    PaymentParticularOrderItemAdapter mOrderItemAdapter;
    @Inject
    PaymentParticularOrderDetailAdapter mOrderDetailAdapter;

    @BindView(R.id.rcvOrderDetail)
    RecyclerView rcvOrderDetail;
    @BindView(R.id.rvcSplitOrder)
    RecyclerView rvcSplitOrder;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.imgDeleteOrder)
    ImageView imgDeleteOrder;
    @BindView(R.id.lnContentOrderSplit)
    LinearLayout lnContentOrderSplit;
    @BindView(R.id.btnCalculate)
    Button btnCalculate;

    // orders
    private Order mOrderSource;
    /**
     * The same list instance is given to the presenter's onStartInit and to the item adapter, and
     * removeOrderPaidOnList edits it in place before the adapter is notified.
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;
    /**
     * Created in initOrderItemOnRecycleView and kept so scrollToSplitOrderAdded can ask for the
     * last visible card.
     */
    private LinearLayoutManager mOrderSplitLLM;
    /**
     * Available width in pixels: the screen width minus four 7dp paddings, set in initViews and 0
     * before that.
     */
    private int mScreenWidth = 0;
    /**
     * One third of mScreenWidth, truncated. It sizes the source card and is passed to the item
     * adapter for the split-order cards.
     */
    private int mOrderCardWidth = 0;
    /**
     * Last PushEventType shown in the concurrency dialog. A repeat of the same type is ignored,
     * and the value is cleared only when showing the dialog throws.
     */
    private PushEventType concurrencyType;
    private ConcurrencyDialog dialogConflict;
    /**
     * Set false by a partial payment event so that the next OrderChangedEvent is skipped once.
     * That skipped event sets it back to true.
     */
    private boolean isCheckConflict = true;
    /**
     * Wrapper for the remaining source order, set by bindOrderSourceView and null until then.
     * Validation, calculation and both adapters read it.
     */
    private PaymentParticularWrapper mOrderSplitWrapperSource;

    /**
     * Tính toán width của order card
     */
    private void calOrderCardWidth() {
        try {
            // Example: mScreenWidth 996 gives 332.0 and a width of 332; a width of 1000 gives
            // 333.33, which the int cast truncates to 333.
            double result = PreciseNumber.divide(mScreenWidth, 3d).getValue();
            mOrderCardWidth = (int) result;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra điều kiện sẽ enable nút áp dụng
     */
    private void checkEnableCalculateButton() {
        // Does nothing before injection in initData. The presenter receives both the source
        // wrapper and every split-order wrapper to decide.
        if (mPresenter != null)
            mPresenter.checkEnableCalculateButtonSource(mOrderSplitWrapperSource ,mSplitOrderWrapperList);
    }


    public static PaymentParticularFragment newInstance(Order orderSource) {
        PaymentParticularFragment fragment = new PaymentParticularFragment();
        Bundle args = new Bundle();
        // The whole order is serialized to JSON under KEY_BUNDLE_ORDER, but initViews uses only
        // its order ID and reloads the order from SQLite.
        args.putString("KEY_BUNDLE_ORDER", GsonHelper.getDefaultGson().toJson(orderSource));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Xóa order khỏi list order con nếu đã thanh toán
     *
     * @param mOrderIdPaid id order đã thanh toán
     */
    private void removeOrderPaidOnList(String mOrderIdPaid) {
        // A null or blank id leaves the list unchanged.
        if (CommonUtils.isNullOrBlank(mOrderIdPaid)) {
            return;
        }

        // Removal goes through the iterator so the list can shrink during the loop without
        // ConcurrentModificationException. Every wrapper with a matching id is removed, not only
        // the first.
        for (Iterator<PaymentParticularWrapper> iterator = mSplitOrderWrapperList.iterator(); iterator.hasNext(); ) {
            PaymentParticularWrapper next = iterator.next();
            if (TextUtils.equals(next.getId(), mOrderIdPaid)) {
                iterator.remove();
            }
        }
    }

    /**
     * Cuộn lên order vừa thêm mới
     *
     * @param autoId autoId của order con
     */
    private void scrollToSplitOrderAdded(String autoId) {
        // Depends on mOrderSplitLLM from initOrderItemOnRecycleView. Any exception here is only
        // logged.
        try {
            if (rvcSplitOrder == null || TextUtils.isEmpty(autoId)) {
                return;
            }

            int lastVisibleItemPosition = mOrderSplitLLM.findLastVisibleItemPosition();
            if (mSplitOrderWrapperList == null || mSplitOrderWrapperList.isEmpty()) {
                return;
            }

            int i = 0;
            for (PaymentParticularWrapper newSplitOrder : mSplitOrderWrapperList) {
                if (TextUtils.equals(newSplitOrder.getId(), autoId)) {
                    // Scrolls only when the new card lies past the last visible one. With last
                    // visible position 2, an id at index 4 scrolls there while index 1 does
                    // nothing. An id not in the list does nothing.
                    if (i > lastVisibleItemPosition)
                        rvcSplitOrder.smoothScrollToPosition(i);
                    break;
                }
                i++;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thiết lập width của order source
     */
    private void setOrderSourceWidth() {
        // Gives the source card the same one-third width that the item adapter gets for split
        // cards, at full parent height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        lnContentOrderSplit.setLayoutParams(layoutParams);
    }

    private void startPaymentParticular(PaymentParticularData data) {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PaymentActivity gets the split data as JSON plus the order ID separately under
            // order_id.
            intent.putExtra("KEY_PAYMENT_PARTICULAR_DATA", GsonHelper.getDefaultGson().toJson(data));
            intent.putExtra("order_id", data.getPaymentOrder().getOrder().getOrderID());
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cap nhap so luong split order
     */
    private void updateTitle() {
        try {
            // Assumes the host is PaymentParticularControlActivity. Any other host throws
            // ClassCastException, which is logged, and the title is left as it was.
            PaymentParticularControlPresenter controlPresenter = (PaymentParticularControlPresenter) ((PaymentParticularControlActivity) getActivity()).getPresenter();
            if (controlPresenter != null && mOrderItemAdapter != null) {
                // Passes the current number of split-order cards for the title.
                controlPresenter.updateTitleSplitOrder(mOrderSource,  mOrderItemAdapter.getItemCount() > 0 ? mOrderItemAdapter.getItemCount() : 0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void bindOrderSourceView(PaymentParticularWrapper orderSplitSource) {
        if (orderSplitSource == null)
            return;
        try {
            // Stored before the adapter setup below, because initOrderDetailSourceAdapter reads
            // this field and not the parameter.
            mOrderSplitWrapperSource = orderSplitSource;
            tvOrderNo.setText(String.format(getString(R.string.split_order_title_order), orderSplitSource.getOrder().getOrderNo()));

            // remove button delete order source
            imgDeleteOrder.setVisibility(View.GONE);

            // order detail
            initOrderDetailSourceAdapter(orderSplitSource.getOrderDetailList());
            initOrderDetailSourceOnRecycleView();

            // init default new order split and refresh
            mPresenter.initDefaultNewOrderSplit();
            notifyOrderItemAdapterChanged();

            // set ui for order source
            notifyOrderSourceChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Finishes the host whenever the presenter is injected, without asking. The confirmation path
     * is in showConfirmClosePaymentParticular.
     */
    public void checkDataBeforeCloseActivity() {
        try {
            if (mPresenter != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Injects mPresenter and both adapters. Until this runs they are null, and the null checks in
     * this class turn the related calls into no-ops.
     */
    @Override
    protected void initData() {
        // register component
        DaggerPaymentParticularComponent.builder()
                .paymentParticularModule(new PaymentParticularModule(getActivity()))
                .build()
                .inject(this);
    }

    public void initOrderDetailSourceAdapter(List<OrderDetail> orderDetailList) {
        try {
            mOrderDetailAdapter.setDetailList(orderDetailList);
            // The one source wrapper is set as both the split source and the split order, so this
            // adapter binds the source in both roles.
            mOrderDetailAdapter.setSplitOrderSource(mOrderSplitWrapperSource);
            mOrderDetailAdapter.setSplitOrder(mOrderSplitWrapperSource);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void initOrderDetailSourceOnRecycleView() {
        try {
            if (rcvOrderDetail != null) {
                rcvOrderDetail.setHasFixedSize(true);
                rcvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                if (mOrderDetailAdapter != null){
                    rcvOrderDetail.setAdapter(mOrderDetailAdapter);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void initOrderItemOnRecycleView() {
        if (rvcSplitOrder != null) {
            rvcSplitOrder.setHasFixedSize(true);
            // Kept in a field because scrollToSplitOrderAdded queries it.
            mOrderSplitLLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvcSplitOrder.setLayoutManager(mOrderSplitLLM);
            if (mOrderItemAdapter != null){
                rvcSplitOrder.setAdapter(mOrderItemAdapter);
            }
        }
    }

    public void initSplitOrderAdapter() {
        // Reads mOrderSplitWrapperSource and mOrderCardWidth. If bindOrderSourceView or
        // calOrderCardWidth has not run yet, the adapter gets null and 0.
        mOrderItemAdapter.setDataList(mSplitOrderWrapperList);
        mOrderItemAdapter.setOrderCardWidth(mOrderCardWidth);
        mOrderItemAdapter.setListener(this);
        mOrderItemAdapter.setOrderSource(mOrderSplitWrapperSource);
    }

    @Override
    protected void initViews() {
        try {
            // Needs getView to be non-null, so the view must already be created.
            ButterKnife.bind(this, getView());
            // caculate screen width
            double paddingWidth = PreciseNumber.multiply(getResources().getDimensionPixelSize(R.dimen.padding_7dp), 4d).getValue();
            double screenWidth = PreciseNumber.subtract(CommonUtils.getScreenWidth(getActivity()), paddingWidth).getValue();
            mScreenWidth = (int) screenWidth;
            // Must run before setOrderSourceWidth and initSplitOrderAdapter, because both read
            // mOrderCardWidth.
            calOrderCardWidth();

            // set width for order source
            setOrderSourceWidth();

            if (mPresenter != null) {
                String mOrderSourceString = getArguments().getString("KEY_BUNDLE_ORDER");
                Order mOrderTemp = GsonHelper.getDefaultGson().fromJson(mOrderSourceString, Order.class);
                // Only the ID comes from the argument. The order itself is read fresh from SQLite.
                mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderTemp.getOrderID());

                // The cast in the next call holds because the list is created here as an
                // ArrayList.
                mSplitOrderWrapperList = new ArrayList<>();
                mPresenter.onStartInit(mOrderSource, (ArrayList<PaymentParticularWrapper>) mSplitOrderWrapperList);
                initSplitOrderAdapter();
                initOrderItemOnRecycleView();
                updateTitle();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_particular;
    }

    @Override
    protected BasePresenter<PaymentParticularFragment> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    public PaymentParticularFragment getMvpView() {
        return this;
    }

    @Override
    public void notifyOrderItemAdapterChanged() {
        if (mOrderItemAdapter != null) {
            mOrderItemAdapter.notifyDataSetChanged();
            // Every card refresh also refreshes the split count in the host title.
            updateTitle();
        }
    }

    @Override
    public void notifyOrderSourceChanged() {
        try {
            if (mOrderDetailAdapter != null) {
                mOrderDetailAdapter.notifyDataSetChanged();
            }
            // check button apply available
            checkEnableCalculateButton();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAddNewSplitOrder() {
        try {
            if (mPresenter != null) {
                mPresenter.addNewSplitOrder();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAddNewSplitOrderSuccess(String newSplitOrderAutoID) {
        try {
            scrollToSplitOrderAdded(newSplitOrderAutoID);
            notifyOrderItemAdapterChanged();
            // Re-checked after the refresh so the calculate button reflects the new card.
            checkEnableCalculateButton();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnCalculate)
    public void onCalculateOrderSource() {
        try {
            // The source card's button pays the remaining source order itself.
            onCalculatePayment(mOrderSplitWrapperSource);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCalculatePayment(PaymentParticularWrapper splitOrderPaid) {
        try {
            if (mPresenter != null) {
                // The presenter's quantity changes below go to these copyObject results, not to
                // mOrderSplitWrapperSource or splitOrderPaid, while validation reads the
                // originals. When validation fails, nothing is started.
                PaymentParticularWrapper mNewOrderSourceWrapper = JsonMapper.getInstance().copyObject(mOrderSplitWrapperSource, PaymentParticularWrapper.class);
                PaymentParticularWrapper mNewSplitOrderPaidWrapper = JsonMapper.getInstance().copyObject(splitOrderPaid, PaymentParticularWrapper.class);
                if (mPresenter.isValidateBeforeCalculate(mOrderSplitWrapperSource, splitOrderPaid, mSplitOrderWrapperList)) {
                    // return quantity to order source
                    mPresenter.onReturnQuantityForOrderDetailSource(mNewOrderSourceWrapper, mNewSplitOrderPaidWrapper, mSplitOrderWrapperList);

                    // update fields while saving order
                    mPresenter.updateValueBeforeSaveData(mNewOrderSourceWrapper, mNewSplitOrderPaidWrapper);

                    // mapping to payment order
                    Order currentOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
                    // For the root order, the source wrapper goes in as the paid wrapper with no
                    // separate source. For a sub-order, both the source and the sub-order wrappers
                    // are passed.
                    if (splitOrderPaid.isRootOrder()) {
                        PaymentParticularData paymentParticularData = new PaymentParticularData(currentOrderSource, null, mNewOrderSourceWrapper);
                        startPaymentParticular(paymentParticularData);
                    } else {
                        PaymentParticularData paymentParticularData = new PaymentParticularData(currentOrderSource, mNewOrderSourceWrapper, mNewSplitOrderPaidWrapper);
                        startPaymentParticular(paymentParticularData);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDeleteSplitOrder(PaymentParticularWrapper splitOrderWrapper) {
        try {
            if (mPresenter != null) {
                mPresenter.generateAutoID(mOrderSplitWrapperSource, mSplitOrderWrapperList);
                mPresenter.onUpdateOrderDetailSource(mOrderSplitWrapperSource, splitOrderWrapper);
            }
            notifyOrderItemAdapterChanged();
            notifyOrderSourceChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Kept in its own try so super.onDestroy still runs if unregister throws.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Default POSTING mode, so this runs on the thread that posted the event, unlike the MAIN-mode
     * handler below.
     */
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Makes the next OrderChangedEvent skip the conflict check.
            isCheckConflict = false;
            // trường hợp order đã thanh toán xong hết thì out
            if (event.isLastOrder) {
                getActivity().finish();
            } else {
                // Only the paid sub-order is dropped, then both adapters and the button state
                // refresh.
                removeOrderPaidOnList(event.paymentWrapperId);
                notifyOrderItemAdapterChanged();
                notifyOrderSourceChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent orderChangedEvent) {
        try {
            // Uses up the one-time skip set by onEvent and turns checking back on.
            if (!isCheckConflict) {
                isCheckConflict = true;
                return;
            }
            Order mOrderConfirm = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
            // When the fragment is not visible the type is null, so showDialogConflictOnSync
            // returns at once and a hidden screen raises no dialog.
            PushEventType type = isVisible() ? OrderDetailHelper.checkOrderChange(mOrderConfirm, orderChangedEvent) : null;
            showDialogConflictOnSync(type);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onQuantityChanged() {
        try {
            notifyOrderSourceChanged();
            notifyOrderItemAdapterChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSaveDataFail() {

    }

    @Override
    public void onSaveDataSuccess() {

    }

    @Override
    public void onSetupCalculateButtonPaymentOrderSource(boolean activeButton) {
        if (btnCalculate != null)
            btnCalculate.setVisibility(activeButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onValidatePaymentOrderMessage(PaymentOrderMessageType messageType) {
        try {
            // Only the zero-quantity case shows a message and other types are ignored. A null type
            // throws inside the switch and is logged.
            switch (messageType) {
                case ORDER_DETAIL_SOURCE_ZERO_QUANTITY:
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_quantity_detail_must_not_than_quantity_detail_source_order, mOrderSource.getOrderNo())).show();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showConfirmClosePaymentParticular() {
        if (mPresenter  != null){
            // Asks for confirmation only when the presenter reports changes to the split list.
            // Otherwise it closes directly.
            if (mPresenter.isPaymentParticularHasChanged(mSplitOrderWrapperList)){
                DialogUtils.showConfirmationDialog(
                        getActivity(),
                        getActivity().getString(R.string.more_setting_product_info_label_url_app),
                        getString(R.string.payment_particular_confirm_cancel_payment),
                        false,
                        true,
                        new DialogUtils.IConfirmDialog() {
                            @Override
                            public void onClickAccept() {
                                try {
                                    getActivity().finish();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        }
                );
            } else {
                checkDataBeforeCloseActivity();
            }
        }
    }

    /**
     * Hiển thị dialog xử lý đồng bộ khi sửa order
     *
     * @param mPushEventType event
     */
    public void showDialogConflictOnSync(PushEventType mPushEventType) {
        // A null type means either no change was found or the fragment was hidden.
        if (mPushEventType == null) return;
        try {
            // Example: type A shows a dialog and a second A is ignored. A later B replaces A's
            // dialog with one for B, after which another B is ignored.
            if (concurrencyType == null) {
                concurrencyType = mPushEventType;
            } else if (concurrencyType == mPushEventType) {
                return;
            } else {
                concurrencyType = mPushEventType;
            }
            if (getActivity() == null) return;
            // Any dialog still open is dismissed so that only one stays up.
            if (dialogConflict != null && dialogConflict.isShowing()) {
                dialogConflict.dismiss();
            }
            dialogConflict = new ConcurrencyDialog(getActivity(), mPushEventType, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType pushEventType) {
                    try {
                        dialogConflict.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onOK(PushEventType pushEventType) {
                    try {
                        // Posted before finishing so that subscribers learn of the conflict while
                        // this screen closes.
                        EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                        getActivity().finish();
                        dialogConflict.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialogConflict.show(getChildFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception e) {
            // Cleared so the same type can try again after a failed show.
            concurrencyType = null;
            CommonUtils.logException(e);
        }
    }
}
