/*
 * Shows the take-away or delivery order list, picked by the mode argument, and sends each card
 * action (edit, cancel, take payment) to its screen or dialog. It is the view side of a presenter.
 * The presenter is built for the current mode, exists only while the fragment is attached, and
 * answers through displayListOrder, showEmptyView, showErrorView and the loading methods. Reloads
 * come from swipe, resume, search, reloadPage, an EventBus reload event and a finished cancel, and
 * all but search use the host's search keyword. Editing may first need a confirm for paid online
 * orders, and payment may first need an open shift.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.CancelOrderViaMobileBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnh.module.orderonline.management.order.IOrderManagementDelegate;
import vn.com.cyretro.qlnh.module.orderonline.management.order.IOrderPage;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.model.ListDeliveryOrderModel;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.model.ListTakeAwayOrderModel;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.presenter.ListOrderPresenter;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("all")
public class ListOrderFragment extends BaseFragment
        implements IHandleLoadingCallback, IListOrderContact.View, ISearchPage, IOrderPage {

    /**
     * Argument key under which newInstance stores the EListOrderMode; onAttach reads it back.
     */
    public static final String ARG_MODE = "ARG_MODE";
    /**
     * Built in the constructor. Field initializers run before the constructor body, so the three
     * listener fields below are already set when they are passed to the adapter.
     */
    private final ListOrderAdapter adapter;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.vEmpty)
    View vEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.vLoading)
    View vLoading;
    /**
     * Starts as TAKE_AWAY and stays so when the fragment has no arguments; onAttach replaces it
     * with the argument value, and loadData replaces it when the mode changes.
     */
    private EListOrderMode mode = EListOrderMode.TAKE_AWAY;
    /**
     * Null while detached: createPresenter returns null then, and onDetach clears it. Calls on it
     * inside try blocks have their exceptions logged.
     */
    private IListOrderContact.Presenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Guards createPresenter so a presenter is only attached between onAttach and onDetach.
     */
    private boolean isAttached = false;
    private Unbinder unbinder;

    /**
     * Method references bound once, so the adapter calls back into this fragment's handlers for
     * card tap, pay and cancel.
     */
    private final ICallback<OrderWrapper> onClickItemListener = this::onEditOrder;
    private final ICallback<OrderWrapper> onDeleteOrderListener = this::onDeleteOrder;
    private final ICallback<OrderWrapper> onTakeMoneyListener = this::onTakeMoneyOrder;

    public ListOrderFragment() {
        super();
        adapter = new ListOrderAdapter(onClickItemListener, onTakeMoneyListener, onDeleteOrderListener);
    }

    /**
     * Detaches any current presenter before building a new one, so at most one is attached to this
     * view. The model matches the mode: DELIVERY gets ListDeliveryOrderModel and any other mode
     * gets ListTakeAwayOrderModel. The caller must store the result in the field.
     */
    private IListOrderContact.Presenter createPresenter(EListOrderMode mode) {
        if (!isAttached) return null;
        if (presenter != null) {
            presenter.onDetach();
        }
        IListOrderContact.Presenter presenter = new ListOrderPresenter();

        if (mode == EListOrderMode.DELIVERY) {
            presenter.onAttach(this, new ListDeliveryOrderModel());
        } else {
            presenter.onAttach(this, new ListTakeAwayOrderModel());
        }

        return presenter;
    }

    /**
     * Walks the hosts for an ISearchProvider and uses its keyword; with no such host it returns
     * "".
     */
    private String getKeyword() {
        ISearchProvider searchProvider = CommonUtils.findHostOfType(this, ISearchProvider.class);
        return searchProvider != null ? searchProvider.getKeyword() : "";
    }


    /**
     * Xử lý kết quả hủy đơn hàng
     *
     * @param order - đối tượng đơn bị hủy
     */
    private void onCancelOrderResult(Order order) {
        try {
            // Logs the deletion, then shows the spinner and reloads with the current keyword; a
            // later hideLoading, showEmptyView or showErrorView stops the spinner.
            AuditLogHelper.logOrderDelete(order);
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Huỷ đơn hàng
     *
     * @param orderWrapper - đối tượng đơn hàng
     */
    private void onDeleteOrder(OrderWrapper orderWrapper) {
        try {
            //Chức năng đơn mang đi
            Bundle params = new Bundle();
            // Analytics event with an empty parameter bundle.
            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", params);
            // Grab orders only get a message. Other orders go through the cancel business, which
            // calls onCancelOrderResult with the cancelled order.
            if (!orderWrapper.getOrder().isOrderGrab()) {
                //Huỷ đơn
                CancelOrderViaMobileBusiness.cancelOrderCheckingPayment(orderWrapper, getChildFragmentManager(),
                        getContext(), this, this::onCancelOrderResult);
            } else {
                //Thông báo không thể huỷ đơn grab
                new MessageDialog2(getContext(), getString(R.string.can_not_cancel_order_grab)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sửa đơn hàng
     *
     * @param orderWrapper - đối tượng đơn hàng
     */
    private void onEditOrder(OrderWrapper orderWrapper) {
        // Returns silently for a null wrapper, for a booking entry (a wrapper with a booking), or
        // for a wrapper without an order.
        if (orderWrapper == null) return;
        try {
            if (orderWrapper.getBooking() != null) {
                return;
            }
            if (orderWrapper.getOrder() == null) {
                return;
            }

            // The callback runs at once unless the order is a paid online order, in which case it
            // runs only after the user confirms. With save permission the edit screen gets a light
            // copy of the order; without it, the order is reloaded from the database.
            requireConfirmEditOrderWasPaid(orderWrapper, unused -> {
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    openEditOrderFragment(orderWrapper);
                } else {
                    requestGetOrderDetailByOrderID(orderWrapper);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thanh toán đơn hàng
     *
     * @param orderWrapper - đối tượng đơn hàng
     */
    private void onTakeMoneyOrder(OrderWrapper orderWrapper) {
        try {
            //Chức năng đơn mang đi
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CheckOut", params);
            //Thanh toán (đã có đơn hàng, check dk)
            requireOpenShift(unused -> {
                Order order = orderWrapper.getOrder();
                //Thực hiện lệnh thanh toán
                Intent intent = new Intent(getContext(), PaymentActivity.class);
                intent.putExtra("KEY_ORDER", order.getOrderID());
                startActivity(intent);
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mở màn sửa đơn hàng
     *
     * @param orderWrapper - OrderWrapper
     */
    private void openEditOrderFragment(OrderWrapper orderWrapper) {
        try {
            // The context is cast to IPutContentToFragment, so a host that does not implement it
            // throws ClassCastException, which is logged. A null context ends the method.
            IPutContentToFragment contentToFragment = (IPutContentToFragment) getContext();
            if (contentToFragment == null) return;
            MobileOrderEditFragment fragment = new MobileOrderEditFragment();
            fragment.setEditMode(EditMode.EDIT);
            fragment.setOrderEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);

            fragment.setOrderId(orderWrapper.getOrder().getOrderID());

            // A new Order carries only the listed header fields plus EDIT mode, and no detail
            // lines or tables are set here. Its ID equals the wrapper's, so the second setOrderId
            // stores the same value.
            Order updatedOrder = new Order();
            updatedOrder.setOrderID(orderWrapper.getOrder().getOrderID());
            updatedOrder.setSelfOrderID(orderWrapper.getOrder().getSelfOrderID());
            updatedOrder.setOrderStatus(orderWrapper.getOrder().getOrderStatus());
            updatedOrder.setBookingStatus(orderWrapper.getOrder().getBookingStatus());
            updatedOrder.setOrderNo(orderWrapper.getOrder().getOrderNo());
            updatedOrder.setNumberOfPeople(orderWrapper.getOrder().getNumberOfPeople());
            updatedOrder.setTotalAmount(orderWrapper.getOrder().getTotalAmount());
            updatedOrder.setEnableSendKitchen(orderWrapper.getOrder().getEnableSendKitchen());
            updatedOrder.setChangeInforOrder(orderWrapper.getOrder().isChangeInforOrder());
            updatedOrder.setEditMode(EditMode.EDIT.getValue());

            fragment.setOrderId(updatedOrder.getOrderID());
            fragment.setOrder(updatedOrder);
            // Both edit paths open the edit screen at start page 1.
            fragment.setStartPage(1);

            contentToFragment.putContentToFragment(fragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khi không được phép sửa đơn hàng mới
     * Lấy đơn hàng, chi tiết đơn và bàn từ DB rồi mở màn sửa đơn hàng
     *
     * @param orderWrapper orderWrapper
     */
    private void requestGetOrderDetailByOrderID(OrderWrapper orderWrapper) {
        try {
            IPutContentToFragment contentToFragment = (IPutContentToFragment) getContext();
            if (contentToFragment == null) return;
            //Sửa đơn hàng
            Order orderObject = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());

            MobileOrderEditFragment fragment = new MobileOrderEditFragment();
            orderObject.setEEditMode(EditMode.EDIT);
            orderObject.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            fragment.setOrder(orderObject);
            fragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(SQLiteOrderBL.getInstance()
                    .getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID()), true));
            fragment.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID()));
            fragment.setStartPage(1);
            contentToFragment.putContentToFragment(fragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khi đơn hàng online đã được thanh toán, phải hiển thị cảnh báo người dùng cần xác minh lại phương thức
     * trước khi check order
     *
     * @param orderWrapper orderWrapper
     * @param callback     () -> {}
     */
    private void requireConfirmEditOrderWasPaid(OrderWrapper orderWrapper, ICallback<Void> callback) {
        if (orderWrapper == null)
            return;
        Order order = orderWrapper.getOrder();
        // Goes straight on when the order is null, has no online order ID, or its online payment
        // status is not PAID. For example, a take-away order with an empty online ID never shows
        // the dialog.
        if (order == null || TextUtils.isEmpty(order.getOrderOnlineID())
                || order.getPaymentStatusOrderOnline() != PaymentStatus2.PAID.getValue()) {
            //Không phải đơn online hoặc chưa thanh toán
            callback.invoke(null);
            return;
        }
        //Đơn online đã thanh toán, cần gọi confirm dialog.
        String paymentType = TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        // The message names the payment type found for the order's online payment type value. The
        // negative button does nothing, so choosing it leaves the order unedited.
        String confirmMessage = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentType);
        String negativeText = getString(R.string.common_btn_no_1);
        String positiveText = getString(R.string.common_btn_yes_1);
        ConfirmDialog dialog = new ConfirmDialog(getContext(), confirmMessage, positiveText, negativeText, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                callback.invoke(null);
            }

            @Override
            public void clickButtonNegative(int id) {
            }
        });
        dialog.setTitleText(getString(R.string.check_item_btn_edit_order));
        dialog.show(getChildFragmentManager());
    }

    private void requireOpenShift(ICallback<Void> callback) {
        // Only the ORDER_PAYMENT role outside table mode must open a shift; every other role, and
        // table mode, proceed at once.
        if (AppController.currentRole != UserRole2.ORDER_PAYMENT || AppController.isTableMode()) {
            callback.invoke(null);
            return;
        }
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }

                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord editingRecord, boolean isOpenShift) {
                    try {
                        if (isOpenShift) {
                            // Setting table mode means the condition above passes on later calls,
                            // so the shift dialog is not shown again.
                            AppController.setTableMode(true);
                            openShiftDialog.dismiss();
                            callback.invoke(null);
                        } else {
                            // Shows a generic error and leaves the dialog open without running the
                            // callback.
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    // Cancel only closes the dialog, and payment does not start.
                    openShiftDialog.dismiss();
                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void displayListOrder(List<OrderWrapper> orders, boolean smoothScrollToBottom) {
        try {
            // Posted to the RecyclerView so the data swap and scroll run on its UI thread after
            // pending work. When asked, it scrolls to the last index, item count minus one.
            recyclerView.post(() -> {
                adapter.setData(orders);
                if (smoothScrollToBottom) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void hideLoading() {
        try {
            // Hides the empty view as well, so a successful load clears an earlier empty or error
            // message.
            vEmpty.setVisibility(View.GONE);
            vLoading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            // Only closes the dialog when it exists and is showing, so repeated calls do nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        // Views are bound here; onDestroy releases them through the unbinder. Swipe-to-refresh
        // reloads with the host keyword.
        unbinder = ButterKnife.bind(this, view);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadData(getKeyword(), true));
    }

    @Override
    public void loadData(EListOrderMode mode, String keyword) {
        try {
            // Keeps the current presenter when the mode is unchanged; otherwise a new one is
            // built, which is null while detached, and no load is made then. The mode is stored
            // either way.
            IListOrderContact.Presenter presenter = this.mode == mode ? this.presenter : createPresenter(mode);
            this.presenter = presenter;
            this.mode = mode;

            if (presenter != null) {
                presenter.loadData(keyword, true, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        // isAttached must be true before createPresenter, or it would return null. The mode is
        // read from the arguments first, so the presenter matches the requested list.
        super.onAttach(context);
        isAttached = true;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (getArguments() != null) {
            mode = (EListOrderMode) getArguments().getSerializable(ARG_MODE);
        }
        presenter = createPresenter(mode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views when the fragment is destroyed; unbinder is null if initView
        // never ran.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onDetach() {
        // Unregisters from EventBus and drops the presenter, so events and reloads after this
        // point cannot reach a detached presenter.
        isAttached = false;
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDetach();
        if (presenter != null) {
            presenter.onDetach();
        }
        presenter = null;
    }

    @Subscribe
    public void onEvent(OnReloadDataChanged event) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads each time the fragment resumes, with the spinner shown.
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData(getKeyword(), true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The only load that passes false as the second argument, and it runs once per created
        // view, before any resume.
        presenter.loadData(getKeyword(), false);
    }

    @Override
    public void reloadPage(boolean smoothScrollToBottom) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            // The scroll flag goes to the presenter, which hands it back to displayListOrder.
            presenter.loadData(getKeyword(), true, smoothScrollToBottom);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void search(String keyword) {
        try {
            swipeRefreshLayout.setRefreshing(true);
            // Uses the keyword given by the caller instead of asking the host through getKeyword.
            presenter.loadData(keyword, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint("all")
    @Override
    public void showEmptyView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            // The same template is filled with the delivery or take-away label, depending on the
            // current mode.
            if (mode == EListOrderMode.DELIVERY) {
                tvEmpty.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_delivery)));
            } else {
                tvEmpty.setText(String.format(getString(R.string.order_list_hint_no_order_mobile), getString(R.string.common_take_away)));
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showErrorView() {
        try {
            vLoading.setVisibility(View.GONE);
            vEmpty.setVisibility(View.VISIBLE);
            // Errors reuse the empty view with a generic error text in place of the empty hint.
            tvEmpty.setText(R.string.common_msg_error);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoading() {
        try {
            // Only shows the loading view; the empty view and the spinner are left as they are.
            vLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            // Created lazily once and then reused. Because it cannot be cancelled by back or
            // outside touch, only hideLoadingDialog closes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void updateTotalOrderCount(int count) {
        try {
            // The count goes to whichever badge matches the mode: take-away, or delivery for any
            // other mode. Without an IOrderManagementDelegate host, the count is dropped.
            IOrderManagementDelegate orderManagementDelegate = CommonUtils.findHostOfType(this, IOrderManagementDelegate.class);
            if (orderManagementDelegate == null) return;
            if (mode == EListOrderMode.TAKE_AWAY) {
                orderManagementDelegate.updateTakeAwayBadge(count);
            } else {
                orderManagementDelegate.updateDeliveryBadge(count);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order;
    }

    @Override
    protected String getTAG() {
        // No tag is supplied to the base class.
        return null;
    }

    /**
     * Picks which list and model the fragment uses; it is stored in the arguments as a
     * Serializable.
     */
    public enum EListOrderMode {
        TAKE_AWAY,
        DELIVERY
    }

    public static ListOrderFragment newInstanceOfDeliveryMode() {
        return newInstance(EListOrderMode.DELIVERY);
    }

    public static ListOrderFragment newInstanceOfTakeAwayMode() {
        return newInstance(EListOrderMode.TAKE_AWAY);
    }

    /**
     * The mode goes into the arguments rather than a field, so it is restored with the arguments
     * when the framework recreates the fragment.
     */
    private static ListOrderFragment newInstance(EListOrderMode mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MODE, mode);
        ListOrderFragment fragment = new ListOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
