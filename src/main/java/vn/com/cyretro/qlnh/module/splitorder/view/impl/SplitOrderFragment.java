/*
 * Displays one order beside the split orders being carved out of it, and saves the result. The
 * source order's details sit in a vertical list and the split orders sit as horizontal cards. The
 * order arrives as JSON in the fragment arguments, but only its ID is used; the order is then
 * reloaded from SQLite, and when mobile order saving is permitted the latest data is first fetched
 * from the server behind a progress dialog. All split logic lives in the injected
 * SplitOrderPresenter. The presenter calls back through the SplitOrderView methods here
 * (bindOrderSourceView, rollBackDataRef, the notify methods, onValidateDataMessage and the save
 * results), and the source wrapper and split list are shared by reference among the presenter,
 * both adapters and this fragment. Saving runs validation, then an optional manager confirmation,
 * then the presenter's prepare and save; on success it posts EventBus events and closes the
 * activity.
 */
package vn.com.cyretro.qlnh.module.splitorder.view.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailAdapter;
import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderItemAdapter;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.component.DaggerSplitOrderComponent;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.listener.ISplitOrderItemListener;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.model.impl.SplitOrderModelImpl;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderModule;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnh.module.splitorder.view.SplitOrderView;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnh.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Serves as the presenter's view and as the listener for the split cards. The host activity must
 * be a SplitOrderControlActivity, because updateTitleSplitOrder casts getActivity() to it.
 */
public class SplitOrderFragment extends MvpFragmentBase<SplitOrderFragment>
        implements SplitOrderView, ISplitOrderItemListener {

    /**
     * VIEW
     **/

    @BindView(R.id.rcvOrderDetail)
    RecyclerView rvcOrderDetail;
    /**
     * Horizontal list with one card per split order; its layout manager is kept in mOrderSplitLLM.
     */
    @BindView(R.id.rvcSplitOrder)
    RecyclerView rvcSplitOrder;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.imgEditOrder)
    ImageView imgEditOrder;
    @BindView(R.id.imgDeleteOrder)
    ImageView imgDeleteOrder;
    @BindView(R.id.chkRequestPayment)
    CheckBox chkRequestPayment;
    /**
     * Its width is set to one card width in setOrderSourceWidth, so the source column lines up
     * with a single split card.
     */
    @BindView(R.id.lnContentOrderSplit)
    LinearLayout lnContentOrderSplit;
    /**
     * Hidden while server data is loading or has failed to load, and shown once the order data is
     * bound, so the user never edits a half-loaded screen.
     */
    @BindView(R.id.lnRootOrderSplit)
    View lnRootOrderSplit;
    /**
     * END VIEW
     */

    /**
     * ADAPTER
     **/

    @Inject
    SplitOrderDetailAdapter mSplitOrderDetailAdapter;
    /**
     * Both adapters stay null if Dagger injection in initData throws, which is why several methods
     * null-check them before use.
     */
    @Inject
    SplitOrderItemAdapter mSplitOrderItemAdapter;

    /**
     * END ADAPTER
     */

    /**
     * LAYOUT MANAGER
     **/

    private LinearLayoutManager mOrderSplitLLM;

    /**
     * END LAYOUT MANAGER
     */

    /**
     * VALUE
     **/

    private Order mOrderSource;
    /**
     * Assigned by bindOrderSourceView or rollBackDataRef. Both adapters hold this same object, so
     * replacing it also requires re-running the adapter setup methods, as rollBackDataRef does.
     */
    private SplitOrderWrapper mOrderSplitWrapperSource;
    /**
     * Created empty in initViews and filled by the presenter in onStartInit. The card adapter
     * receives this same list, so notifyDataSetChanged shows whatever the presenter changed in it.
     */
    private List<SplitOrderWrapper> mSplitOrderWrapperList;
    /**
     * Kept so the retry button in showGetOrderDataErrorDialog can reload the same order.
     */
    private String mOrderID;
    /**
     * Screen width minus four 7dp paddings. It must be computed before calOrderCardWidth, which
     * reads it.
     */
    private int mScreenWidth = 0;
    /**
     * One third of mScreenWidth; it sizes both the source column and every split card.
     */
    private int mOrderCardWidth = 0;
    /**
     * Assigned from the presenter before onStartInit in both loading paths. It hides the
     * request-payment checkbox and is passed to the card adapter and to prepareBeforeSaveData.
     */
    private boolean isOrderHasSAInvoice = false;
    /**
     * The conflict dialog currently on screen. It is dismissed before a new one replaces it.
     */
    private ConcurrencyDialog dialogConflic;
    /**
     * The last conflict type shown, used to suppress repeated dialogs for the same type; it is set
     * back to null only when showing a dialog throws.
     */
    private PushEventType concurrencyType;

    /**
     * END VALUE
     */

    @Inject
    SplitOrderPresenter mPresenter;

    /**
     * Created lazily, and only on the server-loading path of initViews; the retry dialog shows it
     * again when it exists.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Serializes the whole order with Gson under KEY_BUNDLE_ORDER; initViews reads back only its
     * order ID.
     */
    public static SplitOrderFragment newInstance(Order order) {
        SplitOrderFragment fragmentSplitOrder = new SplitOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_ORDER", GsonHelper.getDefaultGson().toJson(order));
        fragmentSplitOrder.setArguments(bundle);
        return fragmentSplitOrder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so order-change events arrive even while the
        // fragment is hidden; onEventMainThread checks isVisible itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        try {
            // Builds the component with the host activity and a new model, and fills the @Inject
            // adapters and presenter. If this throws, the error is only logged and those fields
            // stay null.
            DaggerSplitOrderComponent.builder().splitOrderModule(new SplitOrderModule(getActivity(), new SplitOrderModelImpl())).build().inject(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_split_order;
    }

    @Override
    protected void initViews() {
        try {
            // Binding must happen before any of the view fields below are used, including
            // lnContentOrderSplit in setOrderSourceWidth.
            ButterKnife.bind(this, getView());
            int margin = getResources().getDimensionPixelSize(R.dimen.padding_7dp);
            // For example, a 1080 px wide screen with a 7dp padding of 21 px gives 1080 − 4 × 21 =
            // 996 px.
            mScreenWidth = (int) PreciseNumber.subtract(CommonUtils.getScreenWidth(getActivity()), PreciseNumber.multiply(margin, 4.0).getValue()).getValue();
            // These three steps depend on each other in order: calOrderCardWidth reads
            // mScreenWidth, and setOrderSourceWidth reads mOrderCardWidth.
            calOrderCardWidth();
            setOrderSourceWidth();
            // If injection failed, nothing is loaded and the screen stays empty.
            if (mPresenter != null) {
                String gOrder = getArguments().getString("KEY_BUNDLE_ORDER");
                Order order = GsonHelper.getDefaultGson().fromJson(gOrder, Order.class);
                mOrderID = order.getOrderID();
                // The order is taken from the local store by ID, so the copy in the arguments
                // supplies only the ID.
                mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                mSplitOrderWrapperList = new ArrayList<>();
                // With the permission, data is refreshed from the server first, and the presenter
                // and card adapter are set up in the success callback. Without it, everything is
                // initialized at once from local data.
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                    }
                    mProgressDialog.show();
                    lnRootOrderSplit.setVisibility(View.GONE);

                    // The card list gets its adapter now, but the adapter's data is configured
                    // only after the server replies; a later notifyDataSetChanged then shows the
                    // cards.
                    initOrderItemOnRecycleView();
                    loadOrderDataLatestFromServer(mOrderID);
                } else {
                    lnRootOrderSplit.setVisibility(View.VISIBLE);
                    // The invoice flag must be known before onStartInit and initSplitOrderAdapter,
                    // which both hand it on.
                    isOrderHasSAInvoice = mPresenter.isOrderHasInvoice(mOrderSource.getOrderID());
                    mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
                    initSplitOrderAdapter();
                    initOrderItemOnRecycleView();
                    updateTitleSplitOrder();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Requests the order with ListViewMode.ALL and OrderActionType.SPLIT_ORDER. There are three
     * outcomes: a typed failure, success, or a bare error. This is called from initViews and again
     * from the retry button.
     */
    private void loadOrderDataLatestFromServer(final String orderID) {
        try {
            SaveOrderDataBussines saveOrderDataBussines = SaveOrderDataBussines.getInstance();
            saveOrderDataBussines.getLatestOrderFromServer(orderID, ListViewMode.ALL, OrderActionType.SPLIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    try {
                        // The failure UI runs 500 ms later through a Handler bound to the looper
                        // of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mProgressDialog.dismiss();
                                    if (lnRootOrderSplit != null) {
                                        lnRootOrderSplit.setVisibility(View.GONE);
                                    }
                                    // An error type that maps to a PushEventType opens the
                                    // conflict dialog; any other error opens the generic retry
                                    // dialog.
                                    PushEventType concurrencyType = CommonUtils.toMergeOrderErrorResult(errorType);
                                    if (concurrencyType != null) {
                                        showDialogConflictOnSync(concurrencyType);
                                    } else {
                                        showGetOrderDataErrorDialog();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 500);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponseList) {
                    try {
                        // The response list is not read here; the order is looked up again from
                        // SQLite by ID and fed through the same presenter setup as the local path
                        // in initViews.
                        mProgressDialog.dismiss();
                        mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                        isOrderHasSAInvoice = mPresenter.isOrderHasInvoice(mOrderSource.getOrderID());
                        mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
                        initSplitOrderAdapter();
                        if (lnRootOrderSplit != null) {
                            lnRootOrderSplit.setVisibility(View.VISIBLE);
                        }
                        // Refreshes the cards and the activity title 300 ms after the adapter is
                        // configured.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSplitOrderItemAdapter.notifyDataSetChanged();
                                    updateTitleSplitOrder();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void error() {
                    // An untyped error always leads to the retry dialog, never to a conflict
                    // dialog.
                    handleGetOrderDetailError();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the content at once, then after 500 ms dismisses the progress dialog and offers a
     * retry.
     */
    private void handleGetOrderDetailError() {
        if (lnRootOrderSplit != null) {
            lnRootOrderSplit.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                    showGetOrderDataErrorDialog();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, 500);
    }

    /**
     * Passes the source detail list to the detail adapter and gives it the source wrapper both as
     * the source and as the split being shown.
     */
    public void initOrderDetailSourceAdapter(List<OrderDetail> list) {
        try {
            mSplitOrderDetailAdapter.setDetailList(list);
            mSplitOrderDetailAdapter.setSplitOrderSource(mOrderSplitWrapperSource);
            mSplitOrderDetailAdapter.setSplitOrder(mOrderSplitWrapperSource);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void initOrderDetailSourceOnRecycleView() {
        try {
            if (rvcOrderDetail != null) {
                rvcOrderDetail.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rvcOrderDetail.setLayoutManager(llm);
                if (mSplitOrderDetailAdapter != null) {
                    rvcOrderDetail.setAdapter(mSplitOrderDetailAdapter);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The manager is stored because scrollToSplitOrderAdded needs its last visible position; each
     * call replaces it with a new one.
     */
    public void initOrderItemOnRecycleView() {
        if (rvcSplitOrder != null) {
            rvcSplitOrder.setHasFixedSize(true);
            mOrderSplitLLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvcSplitOrder.setLayoutManager(mOrderSplitLLM);
            if (mSplitOrderItemAdapter != null) {
                rvcSplitOrder.setAdapter(mSplitOrderItemAdapter);
            }
        }
    }

    /**
     * Null input is ignored. It stores the wrapper, fills the header and checkbox, hides the edit,
     * delete and done controls on the source card, wires up the detail list, asks the presenter
     * for a default new split and refreshes both lists.
     */
    @Override
    public void bindOrderSourceView(SplitOrderWrapper orderSplitWrapperSource) {
        if (orderSplitWrapperSource != null) {
            try {
                mOrderSplitWrapperSource = orderSplitWrapperSource;
                tvOrderNo.setText(String.format(getString(R.string.split_order_title_order), orderSplitWrapperSource.getOrder().getOrderNo()));
                // The box is checked only when the order status is REQUEST_PAYMENT, and its text
                // colour follows that state.
                chkRequestPayment.setChecked(orderSplitWrapperSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
                changeColorRequestPaymentCheckBox(chkRequestPayment.isChecked());
                // Hidden when the order has an invoice or when
                // SplitBusinessCommon.isShowRequestPaymentCheckBox is false.
                chkRequestPayment.setVisibility((isOrderHasSAInvoice || !SplitBusinessCommon.isShowRequestPaymentCheckBox())
                        ? View.GONE : View.VISIBLE);

                // The click handler writes to the field, not to the parameter, so it keeps working
                // after rollBackDataRef swaps in a new source wrapper.
                chkRequestPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            boolean isChecked = chkRequestPayment.isChecked();
                            if (mOrderSplitWrapperSource != null) {
                                mOrderSplitWrapperSource.setRequestPayment(isChecked);
                            }
                            changeColorRequestPaymentCheckBox(isChecked);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

                imgDeleteOrder.setVisibility(View.GONE);
                imgEditOrder.setVisibility(View.GONE);
                btnDone.setVisibility(View.GONE);

                initOrderDetailSourceAdapter(orderSplitWrapperSource.getOrderDetailList());
                initOrderDetailSourceOnRecycleView();
                // Runs after the detail adapter is configured; the two notify calls that follow
                // then redraw both lists with the new default split.
                mPresenter.initDefaultNewOrderSplit();
                notifyOrderItemAdapterChanged();
                notifyOrderSourceChanged();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    private void setOrderSourceWidth() {
        FrameLayout.LayoutParams lprs = new FrameLayout.LayoutParams(mOrderCardWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lnContentOrderSplit.setLayoutParams(lprs);
    }

    private void changeColorRequestPaymentCheckBox(boolean isRequestPayment) {
        if (isRequestPayment) {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Pushes the list, card width, listener, source wrapper and invoice flag into the card
     * adapter. It must be run again whenever mSplitOrderWrapperList or mOrderSplitWrapperSource is
     * replaced.
     */
    public void initSplitOrderAdapter() {
        mSplitOrderItemAdapter.setDataList(mSplitOrderWrapperList);
        mSplitOrderItemAdapter.setOrderCardWidth(mOrderCardWidth);
        mSplitOrderItemAdapter.setListener(SplitOrderFragment.this);
        mSplitOrderItemAdapter.setSplitOrder(mOrderSplitWrapperSource);
        mSplitOrderItemAdapter.setOrderHasInvoice(isOrderHasSAInvoice);
    }

    @Override
    public void onEditSpliOrder() {
    }

    @Override
    public void onDoneSplitOrder() {
    }

    /**
     * The presenter first regenerates IDs across the source and split list, then returns the
     * deleted split's details to the source; both lists are then redrawn.
     */
    @Override
    public void onDeleteSplitOrder(SplitOrderWrapper splitOrder) {
        try {
            if (mPresenter != null) {
                mPresenter.generateAutoID(mOrderSplitWrapperSource, mSplitOrderWrapperList);
                mPresenter.onUpdateOrderDetailSource(mOrderSplitWrapperSource, splitOrder);
            }
            notifyOrderItemAdapterChanged();
            notifyOrderSourceChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Redraws the source details and the cards after a quantity changes on any card.
     */
    @Override
    public void onQuantityChanged() {
        try {
            notifyOrderSourceChanged();
            notifyOrderItemAdapterChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The presenter supplies replacement objects. Because the adapters still hold the old
     * references, both adapters are reconfigured before they are notified.
     */
    @Override
    public void rollBackDataRef(SplitOrderWrapper orderSplitWrapperSource, List<SplitOrderWrapper> splitOrderList) {
        try {
            mOrderSplitWrapperSource = orderSplitWrapperSource;
            mSplitOrderWrapperList = splitOrderList;
            initOrderDetailSourceAdapter(mOrderSplitWrapperSource.getOrderDetailList());
            initSplitOrderAdapter();
            notifyOrderSourceChanged();
            notifyOrderItemAdapterChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Besides redrawing the cards, this also pushes the current card count to the activity title.
     */
    @Override
    public void notifyOrderItemAdapterChanged() {
        if (mSplitOrderItemAdapter != null) {
            mSplitOrderItemAdapter.notifyDataSetChanged();
            updateTitleSplitOrder();
        }
    }

    @Override
    public void notifyOrderSourceChanged() {
        if (mSplitOrderDetailAdapter != null) {
            mSplitOrderDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches on type. The map is read only for ORDER_SPLIT_NO_ITEM_CHOOSE, and warningString
     * only for WEIGHT_ITEM_SPLIT_NOT_ALL.
     */
    @Override
    public void onValidateDataMessage(LinkedHashMap<String, String> map, SplitOrderValidateMessageType type, String warningString) {
        try {
            if (type == SplitOrderValidateMessageType.EXIST_ORDER_SPLIT_UNDONE) {

            } else if (type == SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT) {
                // With no split order present, the whole activity closes without a prompt.
                getActivity().finish();
            } else if (type == SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER) {
                showDialogConfirmCloseSplitOrder();
            } else if (type == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                showOrderNoItemChoiseAndScrollTo(map);
            } else if (type == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                // Names the source order number in a message requiring the source to keep at least
                // one quantity.
                new MessageDialog2(getActivity(), String.format(
                        getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity),
                        mOrderSplitWrapperSource.getOrder().getOrderNo())).show();
            } else if (type == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                new MessageDialog2(getActivity(), String.format(
                        getString(R.string.warining_not_exchange_weigh_item),
                        warningString)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * hien thi hop thoai xac nhan dong man hinh tach order
     */
    private void showDialogConfirmCloseSplitOrder() {
        // Accept closes the activity and discards unsaved splits; cancel leaves the screen as it
        // is.
        DialogUtils.showConfirmationDialog(getActivity(), getActivity()
                        .getString(R.string.more_setting_product_info_label_url_app),
                getString(R.string.split_order_label_title_confirm_close_split_order), false, true,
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
                });
    }

    /**
     * hien thi order khong co item de tach - scroll toi view order do
     */
    private void showOrderNoItemChoiseAndScrollTo(LinkedHashMap<String, String> orderNoList) {
        // Each map key is a split ID and each value is an order number. For example, {a:"2", b:"",
        // c:"5"} builds "2, 5, ", which is cut at the last comma to "2, 5", and the list scrolls
        // to split a even though its number is blank.
        try {
            if (orderNoList != null && !orderNoList.isEmpty()) {
                StringBuilder orderNos = new StringBuilder();
                int index = 0;
                String idOrderFirst = null;

                for (Map.Entry<String, String> entry : orderNoList.entrySet()) {
                    if (index == 0) {
                        idOrderFirst = entry.getKey();
                    }
                    if (!CommonUtils.isNullOrBlank(entry.getValue())) {
                        orderNos.append(entry.getValue()).append(", ");
                    }
                    index++;
                }
                String strOrderNos = orderNos.toString();
                if (!CommonUtils.isNullOrBlank(strOrderNos)) {
                    // The builder holds the same text as strOrderNos, so the index found here is
                    // valid for the substring.
                    int indexLast = orderNos.lastIndexOf(",");
                    if (indexLast >= 0) {
                        strOrderNos = strOrderNos.substring(0, indexLast).trim();
                    }
                }
                // scroll to order dau tien chua duoc chon.
                if (!CommonUtils.isNullOrBlank(idOrderFirst)) {
                    // Finds the card whose ID equals the first key; when no card matches, no
                    // scroll happens but the message is still shown.
                    for (int i = 0; i < mSplitOrderWrapperList.size(); i++) {
                        if (TextUtils.equals(mSplitOrderWrapperList.get(i).getId(), idOrderFirst)) {
                            rvcSplitOrder.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
                new MessageDialog2(getActivity(), String.format(getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity), strOrderNos)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The presenter later reports the new split through onAddNewSplitOrderSuccess.
     */
    @Override
    public void onAddNewSplitOrder() {
        try {
            if (mPresenter != null) {
                mPresenter.addNewSplitOrder();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAddNewSplitOrderSuccess(String newSplitOrderID) {
        try {
            // The scroll position is computed before the cards are redrawn.
            scrollToSplitOrderAdded(newSplitOrderID);
            notifyOrderItemAdapterChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Scrolls only when the new card lies past the last visible card. For example, with cards 0 to
     * 2 visible, a new card at index 4 is scrolled to, while one at index 1 is not. It reads
     * mOrderSplitLLM, which initOrderItemOnRecycleView sets.
     */
    private void scrollToSplitOrderAdded(String newSplitOrderID) {
        try {
            if (rvcSplitOrder != null && !TextUtils.isEmpty(newSplitOrderID)) {
                int lastPositionFirstVisible = mOrderSplitLLM.findLastVisibleItemPosition();
                if (mSplitOrderWrapperList != null && !mSplitOrderWrapperList.isEmpty()) {
                    int index = 0;
                    for (SplitOrderWrapper order : mSplitOrderWrapperList) {
                        if (TextUtils.equals(order.getId(), newSplitOrderID)) {
                            if (index > lastPositionFirstVisible) {
                                rvcSplitOrder.smoothScrollToPosition(index);
                            }
                            break;
                        }
                        index++;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * su kien chuan bi truoc khi luu du lieu
     */
    public void prepareBeforeSaveData() {
        try {
            // When validation fails, nothing further runs here. Otherwise the lambda runs either
            // at once or through the manager confirmation dialog; it lets the presenter adjust the
            // live data with the invoice flag, and then saves.
            if (mPresenter != null && mPresenter.isValidateBeforeSaveData(mOrderSplitWrapperSource, mSplitOrderWrapperList)) {
                showDialogRequestConfirmSplitOrderIfNeed(
                        mOrderSplitWrapperSource, mSplitOrderWrapperList, () -> {
                            try {
                                mPresenter.prepareBeforeSaveData(mOrderSplitWrapperSource,
                                        mSplitOrderWrapperList, isOrderHasSAInvoice);
                                mPresenter.saveData(mOrderSplitWrapperSource,
                                        mSplitOrderWrapperList);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // An unexpected error before or during the confirmation step shows a generic message
            // instead of saving.
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    @Override
    public void onSaveDataSuccess() {
        try {
            EventBus.getDefault().post(new OnChangeDetailOrder());
            EventBus.getDefault().post(new OnServedOrderDetail());
            EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mOrderSource, OrderReloadType.SPLIT_ORDER));
            getActivity().finish();
            checkAutoLogout(PosActionType.SPLIT_ORDER);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveDataFail() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.common_dialog_btn_close),
                    getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            });
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            try {
                CommonUtils.logException(ex);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    public boolean checkNetwork() {
        try {
            // Any exception while checking is treated as no network.
            return CommonUtils.isNetworkAvailable(getContext());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * When either presenter check on the split list returns true, the user is asked to confirm
     * closing; otherwise the activity closes at once. Nothing happens if the presenter is null.
     */
    public void checkDataBeforeCloseActivity() {
        try {
            if (mPresenter != null) {
                boolean shouldCancelSplit = (mPresenter.isExistOrderHasQuantityThenZero(mSplitOrderWrapperList)
                        || mPresenter.isExistDetailChangeQuantity(mSplitOrderWrapperList));
                if (shouldCancelSplit) {
                    onValidateDataMessage(null, SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER, null);
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void calOrderCardWidth() {
        try {
            // chia 3 man hinh popup
            mOrderCardWidth = (int) PreciseNumber.divide(mScreenWidth, 3.0).getValue();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected BasePresenter<SplitOrderFragment> getPresenter() {
        // A raw cast, because the injected presenter's declared type is not
        // BasePresenter<SplitOrderFragment>.
        return (BasePresenter) mPresenter;
    }

    @Override
    public SplitOrderFragment getMvpView() {
        return this;
    }

    /**
     * CHECK CONFLIC
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent mSQLiteOrder) {
        try {
            // Compares the stored order with the event only while the fragment is visible. When it
            // is hidden, the type stays null and showDialogConflictOnSync returns at once.
            Order newOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
            PushEventType mConcurrencyType = null;
            if (isVisible()) {
                mConcurrencyType = OrderDetailHelper.checkOrderChange(newOrder, mSQLiteOrder);
            }
            showDialogConflictOnSync(mConcurrencyType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Null means no conflict. A type equal to the last one shown is ignored, so repeated events of
     * one kind produce a single dialog; a different type replaces any dialog on screen.
     */
    public void showDialogConflictOnSync(PushEventType mConcurrencyType) {
        // neu order ko co loi thi ko can lam gi
        if (mConcurrencyType == null) {
            return;
        }
        try {
            if (concurrencyType == null) {
                concurrencyType = mConcurrencyType;
            } else {
                // neu lan nay van la loi do thay doi du lieu trong order
                if (concurrencyType == mConcurrencyType) {
                    return;
                } else {
                    concurrencyType = mConcurrencyType;
                }
            }
            if (getActivity() != null) {
                if (dialogConflic != null && dialogConflic.isShowing()) {
                    dialogConflic.dismiss();
                }
                // The dialog shows the source order number; it needs mOrderSource, so it can only
                // appear after the order has been loaded.
                dialogConflic = new ConcurrencyDialog(getActivity(),
                        mConcurrencyType, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType type) {
                        try {
                            dialogConflic.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onOK(PushEventType type) {
                        try {
                            // OK leaves the split screen entirely, while cancel only closes the
                            // dialog.
                            getActivity().finish();
                            dialogConflic.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialogConflic.showDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // reset concurrencyType = null;
            concurrencyType = null;
            ex.printStackTrace();
        }
    }

    @Override
    public void showDialogRetryWhenDisconnectServer(OnClickDialogListener click) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), click);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hien thi hop thoai loi khi lay du lieu order, cho phep thu lai
     */
    private void showGetOrderDataErrorDialog() {
        // Retry shows the progress dialog again and repeats the server load. Cancel backs out of
        // the activity, and the close button is hidden so the user must pick one of the two.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.common_msg_not_allow_pls_retry),
                getString(R.string.dialog_retry_print_btn_retry),
                getString(R.string.common_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    // The progress dialog is shown again only when it exists and is not already
                    // visible.
                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                    loadOrderDataLatestFromServer(mOrderID);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int which) {
                getActivity().onBackPressed();
            }
        });
        dialog.setShowCloseButton(false);
        dialog.show(getFragmentManager());
    }

    /**
     * show dialog xac nhan cho quan ly khi tach mon
     */
    private void showDialogRequestConfirmSplitOrderIfNeed(SplitOrderWrapper orderSplitWrapperSource,
                                                          List<SplitOrderWrapper> orderSplitList,
                                                          ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        try {
            // Confirmation is requested only when both permission checks pass. The trimming and
            // quantity steps work on the objects returned by JsonMapper copyObject and copyListAs,
            // not on the fields held by the adapters.
            boolean isSendRequestConfirm = PermissionManager.getInstance().isSplitOrderConfirm()
                    && PermissionManager.getInstance().isOnAppManagerConfirm();
            if (isSendRequestConfirm) {
                SplitOrderWrapper orderSource = JsonMapper.getInstance().
                        copyObject(orderSplitWrapperSource, SplitOrderWrapper.class);
                List<SplitOrderWrapper> orderSplitList2 = JsonMapper.getInstance().
                        copyListAs(orderSplitList, SplitOrderWrapper.class);
                SplitBusinessCommon.removeOrderDetailUnSelectForEditingOrder(orderSplitList2);
                mPresenter.updateQuantityForDetail(orderSource, orderSplitList2);
                Order order = orderSource.getOrder();
                List<String> ordersChecked = new ArrayList<>();
                List<SplitOrderWrapper> orderInputs = new ArrayList<>();
                // The source order is always the first entry in the request, and its number is the
                // first in the list shown to the manager.
                orderInputs.add(orderSource);
                ordersChecked.add(getString(R.string.split_order_title_order, order.getOrderNo()));
                for (SplitOrderWrapper item : orderSplitList2) {
                    // Adds splits whose status is null and that are root orders, plus splits
                    // marked EDITED_ORDER; all other splits are left out of the request.
                    if ((item.getStatus() == null && item.isRootOrder()) ||
                            item.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        orderInputs.add(item);
                        ordersChecked.add(getString(R.string.split_order_title_order, item.getOrder().getOrderNo()));
                    }
                }
                RequestConfirmManagerParam.RequestConfirmSplitOrder requestConfirmSplitOrder =
                        new RequestConfirmManagerParam.RequestConfirmSplitOrder(order.getOrderNo(),
                                order.getTableName(), orderInputs);
                // The request is sent as Gson JSON, and the save callback is handed to the dialog
                // as its confirm listener.
                String data = GsonHelper.getDefaultGson().toJson(requestConfirmSplitOrder);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog
                        .newInstance(RequestConfirmManagerParam.EnumConfirmType.SPLIT_ORDER, data);
                requestManagerConfirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_split_order,
                        getString(R.string.split_order_title_order, order.getOrderNo()),
                        TextUtils.join(", ", ordersChecked));
                requestManagerConfirmDialog.setConfirmListener(iConfirmOrderDialog);
                requestManagerConfirmDialog.show(getChildFragmentManager());
            } else {
                // When confirmation is not required, the save callback runs immediately.
                iConfirmOrderDialog.onCredentialSuccess();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    private void checkToChangeStateButtonSave() {
        if (mPresenter != null && mSplitOrderWrapperList != null) {
            boolean isEnableButton = mPresenter.isValidateToChangeStateButtonSave(mSplitOrderWrapperList);
            ((SplitOrderControlActivity) getActivity()).changeStateButtonSave(isEnableButton);
        }
    }

    private void updateTitleSplitOrder() {
        try {
            // The local variable shadows the fragment's presenter field; the title is driven by
            // the host activity's presenter instead.
            SplitOrderControlPresenter mPresenter = (SplitOrderControlPresenter) ((SplitOrderControlActivity) getActivity()).getPresenter();
            if (mPresenter != null && mSplitOrderItemAdapter != null) {
                // The count passed on is the card adapter's item count, or zero when that count is
                // not positive.
                mPresenter.updateTitleSplitOrder(mOrderSource, mSplitOrderItemAdapter.getItemCount() > 0 ? mSplitOrderItemAdapter.getItemCount() : 0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void checkAutoLogout(PosActionType posActionType) {
        // Posts an AutoLogoutEvent only when auto logout is enabled for the given action.
        if (CommonUtils.isAutoLogoutSelected(posActionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }
}
