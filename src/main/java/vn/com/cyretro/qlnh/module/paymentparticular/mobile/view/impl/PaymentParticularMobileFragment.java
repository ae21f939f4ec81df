package vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import vn.com.cyretro.qlnh.module.paymentparticular.component.DaggerPaymentParticularMobileComponent;
import vn.com.cyretro.qlnh.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.IPaymentParticularMobileListener;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.PaymentParticularMobileView;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularMobileModule;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Shows one order's lines for choosing what to pay separately, launches payment with copies of the
 * split, and watches sync results for changes to the same order.
 */
public class PaymentParticularMobileFragment extends MvpFragmentBase<PaymentParticularMobileFragment> implements PaymentParticularMobileView, IPaymentParticularMobileListener {
    /**
     * Key được dùng để truyền và nhận id của hóa đơn
     */
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    @BindView(R.id.rcvOrderDetail)
    RecyclerView rcvOrderDetail;
    @Inject
    PaymentParticularOrderDetailMobileAdapter mOrderDetailAdapter;
    @Inject
    PaymentParticularMobilePresenter mPresenter;

    private PaymentParticularWrapper mCurrentOrderSplitWrapper;
    private PaymentParticularWrapper mOrderSplitWrapperSource;
    //hóa đơn gốc
    private Order mOrderSource;
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;
    private ConcurrencyDialog dialogConflict;
    private PushEventType concurrencyType;
    /**
     * Cleared after a partial payment so the next sync broadcast, caused by that payment itself,
     * is skipped once and not shown as a conflict.
     */
    private boolean isCheckConflict = true;
    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts that arrive while the fragment is hidden are ignored and do not reset
                // the skip flag.
                if (isVisible()) {
                    if (!isCheckConflict) {
                        isCheckConflict = true;
                        return;
                    }
                    int syncResult = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                    // A missing result defaults to -1, and any non-success result is ignored.
                    if (syncResult != EnumSyncErrorType.Success.getValue()) {
                        return;
                    }
                    String listTableChanged = intent.getStringExtra(SynchronizeController.ListTableChanged);
                    Type typeListOrderId = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> listOrderChanged = GsonHelper.getDefaultGson().fromJson(intent.getStringExtra(SynchronizeController.ListOrderIDChanged), typeListOrderId);
                    updateViewOnListTableChanged(listTableChanged, listOrderChanged);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // This screen's own payment changes the order, so the next sync broadcast is skipped
            // once.
            isCheckConflict = false;
            // After the last split is paid the screen closes; otherwise the data is reloaded from
            // the database for the remaining lines.
            if (event.isLastOrder) {
                getActivity().finish();
            } else {
                onPrepareData();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thay đổi trạng thái của nút tính tiền khi tách hóa đơn
     */
    private void changeCalculatePaymentState() {
        boolean isDataChanged = mPresenter.isPaymentParticularHasChanged(mCurrentOrderSplitWrapper);
        ((PaymentParticularMobileActivity) getActivity()).changeCalculatePaymentState(isDataChanged);
    }

    /**
     * Order đang chọn có thay đổi so với ban đầu hay không
     */
    public boolean isPaymentParticularHasChanged() {
        return mPresenter != null && mCurrentOrderSplitWrapper != null && mPresenter.isPaymentParticularHasChanged(mCurrentOrderSplitWrapper);
    }

    /**
     * Kiểm tra xem đơn hàng có thay đổi hay có bị sửa không
     *
     * @param orderID: id của đơn hàng cần kiểm tra
     */
    private void checkConflicOrder(String orderID) {
        try {
            // Single quotes are doubled before the id is placed in the SQL text; the query uses
            // mOrderSource's id, not the parameter.
            String sql = "SELECT EditVersion, OrderStatus FROM [Order] WHERE OrderID = '" + String.valueOf(mOrderSource.getOrderID()).replace("'", "''") + "'";
            List<OrderBase> orderList = OrderDB.getInstance().getAll(sql);
            // No row means the order no longer exists locally and is reported as deleted.
            if (orderList == null || orderList.size() <= 0) {
                //Show thông báo => Đóng phiếu thu
                showDialogConflictOnSync(PushEventType.INVOICE_DELETE);
            } else {
                OrderBase order = orderList.get(0);
                int orderStatus = order.getOrderStatus();
                String editVersion = order.getEditVersion();
                // Status -1 returns with no dialog.
                if (orderStatus == -1) {
                    //Hóa đơn đã bị hủy
                    return;
                }
                // A concurrency type from the sync handler takes priority over the edit-version
                // comparison.
                PushEventType pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(order, mOrderSource);
                if (pushEventType != null) {
                    showDialogConflictOnSync(pushEventType);
                    return;
                }
                //edit version trên đơn thu và edit version trong db khác nhau
                if ((mOrderSource.getEditVersion() != null && mOrderSource.getEditVersion().length() > 0)
                        && (editVersion != null && editVersion.length() > 0)
                        && !mOrderSource.getEditVersion().equalsIgnoreCase(editVersion)) {
                    showDialogConflictOnSync(PushEventType.INVOICE_CHANGED);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Phương thức xử lý khi khởi tạo instance của Fragment
     *
     * @param orderID : id của order cần lấy
     * @return instance của Fragment
     */
    public static PaymentParticularMobileFragment newInstance(String orderID) {
        Bundle args = new Bundle();
        PaymentParticularMobileFragment fragment = new PaymentParticularMobileFragment();
        args.putString(KEY_ORDER_ID, orderID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Phương thức chuẩn bị dữ liệu
     */
    private void onPrepareData() {
        try {
            //Lấy id của order cần tính tiền riêng
            String orderId = getArguments().getString(KEY_ORDER_ID);
            //Get data của hóa đơn
            mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            //Khởi tạo list chứa hóa đơn đã tách
            mSplitOrderWrapperList = new ArrayList<>();
            // A fresh list is passed each time, so a reload drops splits built earlier.
            mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Phương thức xử lý khi bắt đầu màn hình tính tiền riêng
     */
    private void startPaymentParticular(PaymentParticularData paymentParticularData) {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // Starting with FLAG_ACTIVITY_NEW_TASK allows the payment screen to be launched from a
            // context outside this task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The split data travels as JSON, so the payment screen gets its own copy, not these
            // objects.
            intent.putExtra("KEY_PAYMENT_PARTICULAR_DATA", GsonHelper.getDefaultGson().toJson(paymentParticularData));
            intent.putExtra("KEY_ORDER", paymentParticularData.getPaymentOrder().getOrder().getOrderID());
            startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected BasePresenter<PaymentParticularMobileFragment> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    public PaymentParticularMobileFragment getMvpView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_particular_mobile;
    }

    @Override
    protected void initData() {
        try {
            DaggerPaymentParticularMobileComponent.builder()
                    .paymentParticularMobileModule(new PaymentParticularMobileModule(getActivity()))
                    .build()
                    .inject(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    protected void initViews() {
        try {
            ButterKnife.bind(this, getView());
            // Registered here and unregistered in onDestroy; data is loaded after registration, so
            // a sync that finishes during loading is still received.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCast, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            //Thực hiện prepare data trước
            onPrepareData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void bindOrderView(PaymentParticularWrapper wrapperSource, List<PaymentParticularWrapper> paymentParticularWrapperChangedList) {
        if (wrapperSource != null) {
            try {
                //thực hiện getdata xong thì tiến hành map dữ liệu lên view
                mOrderSplitWrapperSource = wrapperSource;
                // Only the first changed wrapper is shown and edited; an empty list throws, and
                // the exception is logged.
                mCurrentOrderSplitWrapper = paymentParticularWrapperChangedList.get(0);
                initOrderDetailAdapter(mCurrentOrderSplitWrapper.getOrderDetailList());
                initOrderDetailOnRecycleView();
                notifyOrderChanged();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Khởi tạo adapter hiển thị chi tiết hàng trên hóa đơn
     */
    public void initOrderDetailAdapter(List<OrderDetail> mOrderDetailList) {
        try {
            mOrderDetailAdapter.setDetailList(mOrderDetailList);
            mOrderDetailAdapter.setSplitOrderSource(mOrderSplitWrapperSource);
            mOrderDetailAdapter.setSplitOrder(mCurrentOrderSplitWrapper);
            mOrderDetailAdapter.setListener(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Phương thức khởi tạo adapter của listview các hàng trong hóa đơn
     */
    public void initOrderDetailOnRecycleView() {
        try {
            if (rcvOrderDetail != null) {
                // The adapter must be filled before it is attached, so the first layout already
                // has the lines.
                rcvOrderDetail.setHasFixedSize(true);
                rcvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                if (mOrderDetailAdapter != null) {
                    rcvOrderDetail.setAdapter(mOrderDetailAdapter);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void notifyOrderChanged() {
        try {
            if (mOrderDetailAdapter != null) {
                mOrderDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onQuantityChanged() {
        try {
            //Khi số lượng item được split thay đổi thì cập nhật danh sách và trạng thái nút tính tiền
            notifyOrderChanged();
            // Each quantity change re-evaluates whether the pay button is enabled.
            changeCalculatePaymentState();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive even while the
        // view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCast);
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Phương thức xử lý khi bấm tính tiền
     */
    public void onCalculatePayment() {
        try {
            if (mPresenter != null) {
                //validate trước khi tính tiền
                //copy danh sách hàng muốn split
                PaymentParticularWrapper paymentParticularWrapperTemp = JsonMapper.getInstance().copyObject(mOrderSplitWrapperSource, PaymentParticularWrapper.class);
                //Copy mCurrentOrderSplitWrapper
                PaymentParticularWrapper mCurrentOrderSplitWrapperTemp = JsonMapper.getInstance().copyObject(mCurrentOrderSplitWrapper, PaymentParticularWrapper.class);
                //Check xem order sticker có hết hàng hay chưa, nếu hết thì hàng tiền về hóa đơn gốc
                if (mPresenter.isOrderDetailSourceOutOfQuantity(mOrderSplitWrapperSource)) {
                    paymentParticularWrapperTemp.setRootOrder(true);
                    mCurrentOrderSplitWrapperTemp.setRootOrder(true);
                    //Trả hàng tiền về hóa đơn gốc
                    mPresenter.returnQuantityToOrderSource(paymentParticularWrapperTemp, mCurrentOrderSplitWrapperTemp);
                }
                // In the root case the source copy is validated as the split, because its lines
                // have already been returned to it.
                boolean isValidateSuccess = mPresenter.isValidateBeforeCalculate(paymentParticularWrapperTemp,
                        mCurrentOrderSplitWrapperTemp.isRootOrder() ? paymentParticularWrapperTemp : mCurrentOrderSplitWrapperTemp,
                        mSplitOrderWrapperList);
                if (isValidateSuccess) {
                    //Tính toán giá trị của các convert total money
                    mPresenter.updateValueBeforeSaveData(paymentParticularWrapperTemp, mCurrentOrderSplitWrapperTemp);
                    //lấy lại orderSource từ db
                    Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
                    // In the root case no separate split order is sent; only the source wrapper,
                    // which now holds every line.
                    PaymentParticularData paymentParticularData = mCurrentOrderSplitWrapperTemp.isRootOrder() ? new PaymentParticularData(order, null, paymentParticularWrapperTemp)
                            : new PaymentParticularData(order, paymentParticularWrapperTemp, mCurrentOrderSplitWrapperTemp);
                    startPaymentParticular(paymentParticularData);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveDataSuccess() {
    }

    @Override
    public void onSaveDataFail() {
    }

    @Override
    public void onValidatePaymentOrderMessage(PaymentOrderMessageType data) {
        try {
            if (data == PaymentOrderMessageType.ORDER_SPLIT_NO_DETAIL_SELECTED) {
                //Hiển thị thông báo khi danh sách không có item nào được select
                new MessageDialog2(getActivity(), getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity, mCurrentOrderSplitWrapper.getOrder().getOrderNo())).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị dialog thông báo xung đột dữ liệu hóa đơn khi đồng bộ
     */
    public void showDialogConflictOnSync(PushEventType pushEventType) {
        if (pushEventType == null) return;
        try {
            //Trường hợp concurrencyType chưa có
            if (concurrencyType == null) {
                concurrencyType = pushEventType;
            } else {
                //Trường hợp đã có concurrencyType, nhưng concurrencyType này khác với conurrencyType hiện có
                if (concurrencyType != pushEventType) {
                    concurrencyType = pushEventType;
                } else {
                    //Không hiển thị thêm dialog
                    return;
                }
            }
            if (getActivity() != null) {
                if (dialogConflict != null && dialogConflict.isShowing()) {
                    dialogConflict.dismiss();
                }
                dialogConflict = new ConcurrencyDialog(getActivity(), pushEventType, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        try {
                            dialogConflict.dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onOK(PushEventType pushEventType) {
                        try {
                            // Posts the concurrency event before closing the screen.
                            EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                            getActivity().finish();
                            dialogConflict.dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                dialogConflict.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // Cleared on failure so the same conflict can show its dialog on a later attempt.
            concurrencyType = null;
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lắng nghe thông báo có sự thay đổi từ khi sync
     * Và phân tích đối tượng thay đổi => từ đó thực hiện cập nhật view của mình
     *
     * @param listTableChanged : danh sách table thay đổi khi đồng bộ
     * @param listOrderChanged : danh sách order thay đổi khi đồng bộ
     */
    public void updateViewOnListTableChanged(String listTableChanged, List<String> listOrderChanged) {
        //Table hóa đơn thay đổi
        try {
            Type typeString = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> tableChangeList = GsonHelper.getDefaultGson().fromJson(listTableChanged, typeString);
            boolean isOrderChanged = false;
            // A null table list throws and is caught below, so nothing is checked.
            for (String table : tableChangeList) {
                if (table.equalsIgnoreCase(SynchronizeController.Order)) {
                    isOrderChanged = true;
                    break;
                }
            }
            if (isOrderChanged) {
                // Only this screen's order starts the conflict check; changes to other orders are
                // ignored.
                for (String orderId : listOrderChanged) {
                    if (TextUtils.equals(orderId, mOrderSource.getOrderID())) {
                        checkConflicOrder(mOrderSource.getOrderID());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
