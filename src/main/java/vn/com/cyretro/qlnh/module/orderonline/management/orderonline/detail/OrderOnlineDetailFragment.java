/*
 * Shows one online order and lets staff confirm, reject, deliver or take payment for it. The
 * screen has two pages (order info and delivery-partner info) and a bottom action bar whose
 * buttons depend on the instance type and on the order's type and status. The fragment is the view
 * for a presenter created in onAttach: the presenter loads the order by ID and calls back
 * displayOrderOnline, which refreshes the tabs, the bottom bar, each page and the remaining-amount
 * label. Item and delivery-fee edits go to the presenter, then reBuildPaymentInfo, then a UI
 * refresh. Action buttons may first require an open shift, then check printers, send to
 * kitchen/bar and open a payment screen chosen by tablet or phone layout.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.InventoryItemFragmentMobile;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnh.module.bookingdelivery.dialog.TotalAmountDialog;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePaymentInfo;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.deliverypartnerinfo.OODDeliveryPartnerInfoFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.editorderinfo.EditOrderInfoFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.orderinfo.OODInfoFragment;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MISAViewPager;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import pager.OrderPagerAdapter;

/**
 * Acts both as the presenter's View, for loading, error and result callbacks, and as the delegate
 * that the child pages use to read the shared order package and to change its items. Every item
 * change returns here so the payment info is rebuilt and the total label updated in one place.
 */
@SuppressLint({})
public class OrderOnlineDetailFragment extends BaseFragment implements IOrderOnlineDetailContact.View, OderOnlineDetailDelegate {
    // Present only in layouts that include it. When it is missing, initView sets no click listener
    // and no total-amount dialog can be opened.
    @BindView(R.id.imbTotalAmount)
    @Nullable
    ImageView imbTotalAmount;
    // Also optional in the layout. Every update of the remaining amount checks it for null before
    // writing.
    @BindView(R.id.tvTotalAmount)
    @Nullable
    TextView tvTotalAmount;
    // Wraps the tab strip. setupPageView hides it, and only setupTabLayout shows it again, for
    // editable Ship orders.
    @BindView(R.id.tabLayoutContainer)
    FrameLayout tabLayoutContainer;
    // Holds parallel lists of page fragments and titles. setupPageView builds them,
    // onContinueDeliver removes the delivery-partner page, and reloadData adds it back when it is
    // missing.
    private OrderPagerAdapter adapter;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    // Swiping is disabled with SplitSide.NONE until setupTabLayout allows SplitSide.ALL, so a user
    // cannot reach a page whose tab is hidden.
    @BindView(R.id.viewPager)
    MISAViewPager viewPager;
    // In-layout loading and error holder used by showLoading, hideLoading and showErrorView. It is
    // separate from the modal mLoadingDialog.
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;
    // The visibility of this button and the four below is set only in setupBottomAction, which
    // runs after each data display.
    @BindView(R.id.llConfirm)
    LinearLayout llConfirm;
    @BindView(R.id.llConfirmAndDeliver)
    LinearLayout llConfirmAndDeliver;
    @BindView(R.id.llCancel)
    LinearLayout llCancel;
    @BindView(R.id.llDeliver)
    LinearLayout llDeliver;
    @BindView(R.id.llTakeMoney)
    LinearLayout llTakeMoney;
    // Parent of all bottom buttons. It stays hidden from initView or reloadData until
    // displayOrderOnline decides what to show, and is hidden again for Complete.
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    // Argument key for the order-online ID. It is written by the instance factories and reloadData
    // and read in initView.
    public final static String ARG_ORDER_ONLINE_ID = "ARG_ORDER_ONLINE_ID";
    public final static String ARG_ORDER_ONLINE_TYPE = "ARG_ORDER_ONLINE_TYPE";
    // Argument key for the serialized EInstanceType value.
    public final static String ARG_INSTANCE_TYPE = "ARG_INSTANCE_TYPE";
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    // Screen mode that drives which bottom buttons appear. initView replaces this default with the
    // value from the arguments, and reloadData and onContinueDeliver change it later.
    private EInstanceType instanceType = EInstanceType.UnConfirm;
    // True only when instanceType is UnConfirm, except that onContinueDeliver forces it to false.
    // It is passed to presenter.loadData and to each page's displayData, and it gates the tab
    // strip.
    private boolean allowEditOrderInfo;
    private String orderOnlineID;
    // Ship or Store, derived from the order's orderOnlineType. Any value other than Ship's maps to
    // Store. Only Ship orders can show the tab strip.
    private OrderSourceType orderType = OrderSourceType.Ship;
    // Null until onAttach. createPresenter replaces it and detaches the previous one first, so
    // only one presenter calls this view back at a time.
    private IOrderOnlineDetailContact.Presenter presenter;
    // Set true in onAttach before createPresenter and false in onDetach, so createPresenter builds
    // a presenter only while the fragment is attached.
    private boolean isAttached = false;
    // Modal progress dialog, created on the first showProgress and reused after that.
    private LoadingDialog mLoadingDialog;
    private Unbinder unbinder;
    private TotalAmountDialog totalAmountDialog;
    // Set just before the tablet edit-item activity is launched. The next onResume clears it and
    // skips posting the list-changed event for that one return.
    private boolean isUpdateItem = false;

    // Returns null when the fragment is not attached, and callers must handle that. Otherwise it
    // detaches any old presenter so that presenter stops calling back, then builds a new one with
    // a fresh model and attaches this view to it.
    private IOrderOnlineDetailContact.Presenter createPresenter() {
        if (!isAttached) return null;
        if (presenter != null) {
            presenter.onDetach();
        }
        IOrderOnlineDetailContact.Presenter p = new OrderOnlineDetailPresenter(new OrderOnlineDetailModel());
        p.onAttach(this);
        return p;
    }

    // Phone path for adding items. The host activity must implement IPutContentToFragment; if it
    // does not, the cast throws and the error is only logged. The picker gets the current order. A
    // chosen list is appended through appendOrderDetails, which rebuilds payment info, then the
    // picker is popped and the whole UI is redrawn.
    private void gotoAddEditItemMobile() {
        try {
            IPutContentToFragment activity = (IPutContentToFragment) getActivity();
            if (activity == null) return;
            OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
            InventoryItemFragmentMobile inventoryItemFragment = new InventoryItemFragmentMobile();

            inventoryItemFragment.setOrder(orderOnlinePackage.getOrder());
            inventoryItemFragment.setInventoryCallBack(new IInventoryCallBack() {
                @Override
                public void choisedList(List<OrderDetailWrapper> orderDetails) {
                    try {
                        appendOrderDetails(orderDetails);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        reloadUI();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onBackPress() {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public int leftRightType() {
                    // The picker's left/right type is fixed at 0 for this flow.
                    return 0;
                }
            });
            activity.putContentToFragment(inventoryItemFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void gotoAddEditItemTab() {
        try {
            if (getActivity() != null) {
                // Raised before launch so that returning from the editor does not trigger the list
                // refresh in onResume.
                isUpdateItem = true;
                OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
                Order order = orderOnlinePackage.getOrder();
                List<OrderDetail> orderDetails = orderOnlinePackage.getOrderDetailList();
                // Lets the presenter reset the detail list into edit mode before it is serialized,
                // so the editor receives the prepared state.
                presenter.resetOrderDetailListEditMode(orderDetails);
                Intent mainIntent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                mainIntent.putExtra("KEY_IS_VIEW_TYPE", EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY);
                mainIntent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getDefaultGson().toJson(order));
                mainIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getDefaultGson().toJson(orderDetails));

                // Request code 105 is the value onActivityResult checks before it reads back the
                // edited order and detail list.
                startActivityForResult(mainIntent, 105, ActivityOptionsCompat.makeCustomAnimation(getActivity(), android.R.anim.fade_in
                        , android.R.anim.fade_out).toBundle());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Phone path for editing order info. The editor is added over R.id.container in the child
    // fragment manager and put on the back stack, so a back press removes it and shows the detail
    // again.
    private void gotoEditOrderInfoMobile() {
        try {
            EditOrderInfoFragment fragment = EditOrderInfoFragment.newInstance();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.container, fragment);
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Tablet path. The whole edit-info step is left to the presenter.
    private void gotoEditOrderInfoTab() {
        try {
            presenter.performEditOrderInfo();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Arguments carry no ID and no instance type. reloadData can write both into the arguments
    // later.
    public static OrderOnlineDetailFragment newInstance() {
        Bundle args = new Bundle();
        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Opens in Complete mode. The bottom bar stays hidden and order info is not editable.
    public static OrderOnlineDetailFragment newInstanceOfComplete(String orderOnlineId) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ONLINE_ID, orderOnlineId);
        args.putSerializable(ARG_INSTANCE_TYPE, EInstanceType.Complete);
        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Opens in Confirmed mode. The bottom bar offers deliver or take money, depending on order
    // type and status.
    public static OrderOnlineDetailFragment newInstanceOfConfirmed(String orderOnlineId) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ONLINE_ID, orderOnlineId);
        args.putSerializable(ARG_INSTANCE_TYPE, EInstanceType.Confirmed);
        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Opens in UnConfirm mode. Order info is editable and the bar offers confirm and cancel, plus
    // confirm-and-deliver for delivery orders.
    public static OrderOnlineDetailFragment newInstanceOfUnConfirm(String orderOnlineId) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ONLINE_ID, orderOnlineId);
        args.putSerializable(ARG_INSTANCE_TYPE, EInstanceType.UnConfirm);
        OrderOnlineDetailFragment fragment = new OrderOnlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick({R.id.imbBack})
    public void onViewClicked() {
        requireActivity().onBackPressed();
    }

    // Asks for a cancel reason and sends it with this order's ID to presenter.reject. The dialog
    // is dismissed first. The call is skipped if the presenter has been cleared. Backing out of
    // the dialog does nothing.
    private void onClickCancelBooking() {
        CancelBookingDeliveryDialog dialog = new CancelBookingDeliveryDialog();
        dialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
            @Override
            public void onAccept(CancelBookingDeliveryReason cancelBookingDeliveryReason) {
                try {
                    dialog.dismissAllowingStateLoss();
                    if (presenter != null) {
                        presenter.reject(orderOnlineID, cancelBookingDeliveryReason);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    // Gates an action behind an open shift. Only a user in the ORDER_PAYMENT role outside table
    // mode sees the open-shift dialog. In every other case the callback runs at once, on the same
    // call stack. A successful open switches table mode on, so later calls skip the dialog. A
    // failed open shows an error, and a cancel only dismisses; in both cases the callback never
    // runs.
    private void requireOpenShift(ICallback<Void> callback) {
        if (AppController.currentRole == UserRole2.ORDER_PAYMENT && !AppController.isTableMode()) {
            try {
                OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                    @Override
                    public void onForceFinish(OpenShiftDialog dialog) {

                    }

                    @Override
                    public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean isSuccess) {
                        try {
                            if (isSuccess) {
                                // Table mode is set before the callback so that any nested
                                // requireOpenShift call inside it passes straight through.
                                AppController.setTableMode(true);
                                dialog.dismiss();
                                callback.invoke(null);
                            } else {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(OpenShiftDialog dialog) {
                        dialog.dismiss();
                    }
                });
                openShiftDialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else {
            callback.invoke(null);
        }
    }

    // Sends the order to kitchen/bar printing and reports the outcome through the callback. It
    // reports false when there is no activity or when starting the print throws. The two PC print
    // callbacks each show a message built on the application context and report false or true.
    private void sendKitchenBar(ICallback<Boolean> callback) {
        try {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                callback.invoke(false);
                return;
            }
            // The order is taken from the presenter's live package, so any items or delivery edits
            // made on this screen are included.
            MobileOrderHelper.printOrderKitchen(true, presenter.getOrderOnlinePackage().getOrder(), activity, activity.getSupportFragmentManager(), new KitchenBarPrinter.PrintCallback() {
                @Override
                public void printViaPCFailed() {
                    try {
                        new MessageDialog2(MyApplication.getAppContext(),
                                OrderOnlineDetailFragment.this.getString(R.string.reprint_kitchen_label_send_kitchenbar_false)).show();
                        callback.invoke(false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void printViaPCSuccess() {
                    try {
                        new MessageDialog2(MyApplication.getAppContext(),
                                OrderOnlineDetailFragment.this.getString(R.string.reprint_kitchen_label_send_kitchenbar_success)).show();
                        callback.invoke(true);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            callback.invoke(false);
            CommonUtils.logException(e);
        }
    }

    // Chooses the bottom buttons. Complete hides the whole bar, although the child visibilities
    // below are still set. UnConfirm shows Confirm and Cancel, plus Confirm-and-deliver only for
    // DELIVERY orders. Any other mode hides those three and shows exactly one of Deliver or Take
    // money. For example, a Confirmed DELIVERY order in DELIVERING status with a blank invoice
    // number still shows Deliver; once an invoice number exists it shows Take money.
    private void setupBottomAction() {
        try {
            Order order = presenter.getOrderOnlinePackage().getOrder();
            // The order status is read once and used only in the delivery branch.
            final OrderStatus orderStatus = OrderStatus.getOrderStatus(order.getOrderStatus());
            if (instanceType == EInstanceType.Complete) {
                llBottom.setVisibility(View.GONE);
            } else {
                llBottom.setVisibility(View.VISIBLE);
            }
            if (instanceType == EInstanceType.UnConfirm) {
                llConfirm.setVisibility(View.VISIBLE);
                llCancel.setVisibility(View.VISIBLE);
                if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                    llConfirmAndDeliver.setVisibility(View.VISIBLE);
                } else {
                    llConfirmAndDeliver.setVisibility(View.GONE);
                }

                llTakeMoney.setVisibility(View.GONE);
                llDeliver.setVisibility(View.GONE);
            } else {
                llConfirm.setVisibility(View.GONE);
                llConfirmAndDeliver.setVisibility(View.GONE);
                llCancel.setVisibility(View.GONE);
                if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                    if (orderStatus == OrderStatus.DELIVERING && !CommonUtils.isNullOrBlank(order.getSAInvoiceRefNo())) {
                        // Đã cập nhật trạng thái thành đang giao thì chỉ hiện từ thanh toán
                        llTakeMoney.setVisibility(View.VISIBLE);
                        llDeliver.setVisibility(View.GONE);
                    } else {
                        //Nếu là giao hàng thì chỉ hiển thị giao hàng
                        llDeliver.setVisibility(View.VISIBLE);
                        llTakeMoney.setVisibility(View.GONE);
                    }

                } else {
                    // Trường hợp còn lại chỉ hiển thị thanh toán
                    llTakeMoney.setVisibility(View.VISIBLE);
                    llDeliver.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Builds the two pages with titles at matching indexes, order info first. It must run before
    // presenter.loadData, because displayOrderOnline loops over adapter.fragments. The tab strip
    // starts hidden and swiping is off until the data is known.
    private void setupPageView() {
        adapter.fragments = new ArrayList<>();
        adapter.titles = new ArrayList<>();

        adapter.titles.add(getString(R.string.order_online_detail_tab_order_info));
        adapter.fragments.add(OODInfoFragment.newInstance());
        adapter.titles.add(getString(R.string.order_online_detail_tab_derlivery_info));
        adapter.fragments.add(OODDeliveryPartnerInfoFragment.newInstance());

        tabLayoutContainer.setVisibility(View.GONE);
        viewPager.setAllowedSwipeDirection(SplitSide.NONE);
        viewPager.setAdapter(adapter);
        // Binding the tab layout to the pager creates one tab per adapter title.
        tabLayout.setupWithViewPager(viewPager);
    }

    // Shows tabs and allows swiping only for an editable Ship order. For example, an unconfirmed
    // Store order, or any Confirmed or Complete order, stays on its first page with no tabs.
    private void setupTabLayout() {
        if (allowEditOrderInfo && orderType == OrderSourceType.Ship) {
            tabLayoutContainer.setVisibility(View.VISIBLE);
            viewPager.setAllowedSwipeDirection(SplitSide.ALL);
        } else {
            tabLayoutContainer.setVisibility(View.GONE);
            viewPager.setAllowedSwipeDirection(SplitSide.NONE);
        }
    }

    // Shown before rejecting an order that was already paid, so the user sees how it was paid. The
    // name falls back to the transfer label when there is no order. For a bank transfer it becomes
    // the bank name instead of the payment type name. The positive button, labelled with the
    // cancel-order text, goes on to the reason dialog. The negative button does nothing.
    private void showConfirmRejectOrderPaymentDialog(OrderOnline orderOnline) {
        String paymentTypeName = getString(R.string.take_money_item_title_tranfer);
        if (orderOnline != null) {
            paymentTypeName = TransferPaymentType.getPaymentTypeNameByValue(orderOnline.getPaymentType());
            if (orderOnline.getPaymentType() == TransferPaymentType.BANK_TRANSFER.getValue()){
                paymentTypeName = orderOnline.getBankName();
            }
        }
        String message = String.format(getString(R.string.message_confirm_reject_order_online_had_payment),
                paymentTypeName);
        String no = getString(R.string.common_btn_no_1);
        String cancel = getString(R.string.cancel_order_label_title);
        ConfirmDialog confirmDeleteDialog = new ConfirmDialog(getContext(), message, cancel, no,
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int wordId) {
                    }

                    @Override
                    public void clickButtonPositive(int wordId) {
                        onClickCancelBooking();
                    }
                });
        confirmDeleteDialog.setTitleText(getString(R.string.booking_delivery_label_reject_booking_delivery));
        confirmDeleteDialog.show(getChildFragmentManager());
    }

    // Returns false only when a print check comes back SETTING_PRINT, which stops the confirm. In
    // every other case it returns true, including when no printer is configured. When order saving
    // is allowed but print-order selection is off, it shows a printer-settings prompt and still
    // returns true, so the confirm goes ahead.
    private boolean validateBeforeConfirm() {
        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean hasAudio) {
                // Opens the print settings screen only when the check asks for it. Tablets use
                // SettingsActivity and phones use PrintSettingActivity, both opened on the
                // PRINT_SETTINGS menu item.
                if (hasAudio){
                    try {
                        Intent intent;
                        if (CommonUtils.isTablet()){
                            intent = new Intent(getActivity(), SettingsActivity.class);
                        } else {
                            intent = new Intent(getActivity(), PrintSettingActivity.class);
                        }
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean printSetting) {
                // Opens the kitchen printer settings with the cached print data when the check
                // reports a printer setting is needed.
                if (printSetting) {
                    try {
                        ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }
        });

        // Order-save permission decides whether only the order print is checked (checkPrintOrder)
        // or the general print path (checkPrint), with a fallback to the order print when only a
        // printer is configured.
        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            if (CommonUtils.isSelectPrintOrderEnabled()) {
                if (PrintCommon.isPrinterConfigured()) {
                    return printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true) != PrintCommon.PrintStatus.SETTING_PRINT;
                }
            } else {
                MobileOrderHelper.showPrinterSettingConfirm(getActivity(), getChildFragmentManager(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int wordId) {
                        try {
                            ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int wordId) {

                    }
                });
            }
        } else {
            if (PrintCommon.isPrintAvailable()) {
                return printCommon.checkPrint(getActivity(), getChildFragmentManager(), true) != PrintCommon.PrintStatus.SETTING_PRINT;
            } else if (PrintCommon.isPrinterConfigured()) {
                return printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true) != PrintCommon.PrintStatus.SETTING_PRINT;
            }
        }
        return true;
    }

    // Delegate entry for adding items. It appends through the presenter, rebuilds the payment info
    // and then shows the new remaining amount. The rebuild must come before the label update, or
    // the label would show the old total. With no presenter, nothing happens.
    @Override
    public void appendOrderDetails(List<OrderDetailWrapper> orderDetails) {
        try {
            if (presenter != null) {
                presenter.appendOrderDetails(orderDetails);
                presenter.reBuildPaymentInfo();
                if (tvTotalAmount != null) {
                    tvTotalAmount.setText(CommonUtils.formatAmount(getOrderOnlinePackage().getPaymentInfo().getRemainAmount()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Returns the presenter's report of whether the quantity changed. It returns false when there
    // is no presenter or when an exception is logged. The payment info is rebuilt and the label
    // refreshed even if nothing changed.
    @Override
    public boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double newQuantity) {
        try {
            if (presenter != null) {
                boolean hasChange = presenter.changeQuantityOrderDetail(orderDetail, newQuantity);
                presenter.reBuildPaymentInfo();
                if (tvTotalAmount != null) {
                    tvTotalAmount.setText(CommonUtils.formatAmount(getOrderOnlinePackage().getPaymentInfo().getRemainAmount()));
                }
                return hasChange;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    // Brief disabling blocks double taps. The shift gate runs first, then the printer validation,
    // and only then presenter.confirmAndDeliver. A cancelled shift dialog or a SETTING_PRINT
    // result stops the flow.
    @OnClick(R.id.llConfirmAndDeliver)
    public void confirmAndDeliver() {
        try {
            CommonUtils.disableViewBriefly(llConfirmAndDeliver);
            requireOpenShift(new ICallback<Void>() {
                @Override
                public void invoke(Void aVoid) {
                    if (validateBeforeConfirm()) {
                        presenter.confirmAndDeliver();
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Unlike confirm-and-deliver, plain confirm does not ask for an open shift. It checks printers
    // and then calls presenter.confirm; success comes back through onConfirmSuccessful.
    @OnClick(R.id.llConfirm)
    public void confirmOrder() {
        try {
            CommonUtils.disableViewBriefly(llConfirm);
            if (validateBeforeConfirm()) {
                presenter.confirm();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Returns the presenter's result and rebuilds the payment info afterwards. It returns 0 when
    // there is no presenter. Unlike the other edit entries, it is not wrapped in a try block.
    @Override
    public int deleteOrderDetail(OrderDetail orderDetail) {
        if (presenter != null) {
            int rs = presenter.deleteOrderDetail(orderDetail);
            presenter.reBuildPaymentInfo();
            if (tvTotalAmount != null) {
                tvTotalAmount.setText(CommonUtils.formatAmount(getOrderOnlinePackage().getPaymentInfo().getRemainAmount()));
            }
            return rs;
        }
        return 0;
    }

    // After the shift gate, the screen is chosen from the isTab resource. On tablets, debug mode
    // opens EditOrderActivity and otherwise PaymentActivity; both get the delivering-booking flag.
    // Phones open the mobile PaymentActivity with the order ID under KEY_ORDER.
    @OnClick(R.id.llDeliver)
    public void deliver() {
        try {
            CommonUtils.disableViewBriefly(llDeliver);
            requireOpenShift(new ICallback<Void>() {
                @Override
                public void invoke(Void result) {
                    Order order = presenter.getOrderOnlinePackage().getOrder();
                    if (getResources().getBoolean(R.bool.isTab)) {
                        Intent mainIntent;
                        if (AppConfig.debugMode){
                            mainIntent = new Intent(getContext(), EditOrderActivity.class);
                            mainIntent.putExtra("QSOrderID", order.getOrderID());
                            mainIntent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                        } else {
                            mainIntent = new Intent(getContext(), PaymentActivity.class);
                            mainIntent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                            mainIntent.putExtra("order_id", order.getOrderID());
                        }
                        startActivity(mainIntent);
                    } else {
                        Intent intent = new Intent(getContext(), vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity.class);
                        intent.putExtra("KEY_ORDER", order.getOrderID());
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Called by the presenter after loading and by reloadUI. It derives the order type, updates
    // the tabs and bottom bar, asks each page that implements IOODPage to redraw with the current
    // edit flag, and then shows the remaining amount.
    @Override
    public void displayOrderOnline(OrderOnlinePackage orderOnlinePackage) {
        try {
            int orderOnlineType = orderOnlinePackage.getOrderOnline().getOrderOnlineType();
            if (orderOnlineType == OrderSourceType.Ship.getValue()) {
                orderType = OrderSourceType.Ship;
            } else {
                orderType = OrderSourceType.Store;
            }

            setupTabLayout();
            setupBottomAction();

            for (Fragment fragment : adapter.fragments) {
                if (fragment instanceof IOODPage) {
                    ((IOODPage) fragment).displayData(allowEditOrderInfo);
                }
            }

            if (tvTotalAmount != null) {
                tvTotalAmount.setText(CommonUtils.formatAmount(orderOnlinePackage.getPaymentInfo().getRemainAmount()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Never returns null. Without a presenter or a loaded package, it builds a new empty package
    // on each call, so the pages always get non-null parts.
    @NotNull
    @Override
    public OrderOnlinePackage getOrderOnlinePackage() {
        if (presenter != null && presenter.getOrderOnlinePackage() != null) {
            return presenter.getOrderOnlinePackage();
        }
        return new OrderOnlinePackage(new Order(), new ArrayList<>(), new OrderOnline(),
                new ArrayList<>(), new OrderOnlinePaymentInfo());
    }

    // The boolean isTab resource, not CommonUtils.isTablet, picks the add-item path.
    @Override
    public void gotoAddEditItem() {
        if (getResources().getBoolean(R.bool.isTab)) {
            gotoAddEditItemTab();
        } else {
            gotoAddEditItemMobile();
        }
    }

    // Uses the same isTab switch as gotoAddEditItem for the edit-info path.
    @Override
    public void gotoEditOrderInfo() {
        if (getResources().getBoolean(R.bool.isTab)) {
            gotoEditOrderInfoTab();
        } else {
            gotoEditOrderInfoMobile();
        }
    }

    // Only closes the modal dialog if showProgress created one.
    @Override
    public void hideProgress() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Runs after onAttach, so the presenter already exists when loadData is called at the end.
    // Views are bound first. The adapter uses the child fragment manager so the pages belong to
    // this fragment. The edit flag follows from the instance type in the arguments.
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        tvTitle.setText(R.string.delivery_order_online_from_web_title);
        adapter = new OrderPagerAdapter(getChildFragmentManager());
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderOnlineID = bundle.getString(ARG_ORDER_ONLINE_ID);

            instanceType = (EInstanceType) bundle.getSerializable(ARG_INSTANCE_TYPE);
            allowEditOrderInfo = instanceType == EInstanceType.UnConfirm;
        }
        if (imbTotalAmount != null) {
            imbTotalAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
                        OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();
                        OrderOnlinePaymentInfo paymentInfo = orderOnlinePackage.getPaymentInfo();
                        Bundle bundle = new Bundle();
                        MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_ViewTotalAmountWeb_Tablet", bundle);
                        // Tạo dialog hiển thị thành tiền
                        totalAmountDialog = new TotalAmountDialog();
                        totalAmountDialog.setTotalItemAmount(paymentInfo.getTotalItemAmount());
                        totalAmountDialog.setCouponAmount(paymentInfo.getCouponAmount());
                        totalAmountDialog.setDeliveryAmount(paymentInfo.getDeliveryAmount());
                        totalAmountDialog.setVatAmount(paymentInfo.getTaxAmount());
                        totalAmountDialog.setPaymentAmount(paymentInfo.getPaymentAmount());
                        totalAmountDialog.setRemainAmount(paymentInfo.getRemainAmount());
                        totalAmountDialog.setServiceAmount(paymentInfo.getServiceAmount());
                        totalAmountDialog.setPromotionInvoiceAmount(paymentInfo.getPromotionInvoiceAmount());
                        totalAmountDialog.setPromotionItemAmount(paymentInfo.getPromotionItemAmount());
                        totalAmountDialog.setOrderOnline(orderOnline);
                        totalAmountDialog.setTaxWrapper(paymentInfo.getTaxWrapperList());
                        // Amount before tax is the remaining amount minus tax. For example, a
                        // remaining 110000 with tax 10000 gives 100000.
                        double beforeTaxAmount = PreciseNumber.subtract(paymentInfo.getRemainAmount(),
                                paymentInfo.getTaxAmount()).getValue();
                        totalAmountDialog.setBeforeTaxAmount(beforeTaxAmount);
                        totalAmountDialog.setCancelable(true);
                        totalAmountDialog.show(getChildFragmentManager());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
        // Hidden until the first displayOrderOnline, so no action can be pressed before the order
        // is known.
        llBottom.setVisibility(View.GONE);
        setupPageView();
        presenter.loadData(orderOnlineID, allowEditOrderInfo);
    }

    // Handles only request 105 with RESULT_OK from the tablet item editor. It replaces the
    // package's order and detail list with the JSON extras, rebuilds payment info and redraws.
    // Missing or malformed extras throw, and the error is only logged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            try {
                String orderString = data.getStringExtra("KEY_ORDER_EDITED");
                Order order = GsonHelper.getDefaultGson().fromJson(orderString, Order.class);
                String detailString = data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED");
                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();
                List<OrderDetail> orderDetails = GsonHelper.getDefaultGson().fromJson(detailString, type);
                OrderOnlinePackage orderOnlinePackage = getOrderOnlinePackage();
                orderOnlinePackage.setOrder(order);
                orderOnlinePackage.setOrderDetailList(orderDetails);
                presenter.reBuildPaymentInfo();
                reloadUI();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    // isAttached must be true before createPresenter, which returns null otherwise.
    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        isAttached = true;
        presenter = createPresenter();
    }

    // Called when the delivery fee changes. It recomputes totals before redrawing so the label and
    // pages agree.
    @Override
    public void onChangeDeliveryAmount() {
        try {
            presenter.reBuildPaymentInfo();
            reloadUI();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Called after a confirm-and-deliver succeeds. The screen becomes Complete and read-only, so
    // the redraw hides the bottom bar. The delivery-partner page is removed, and the loop stops
    // right after the removal so it never continues over the changed list. Then the shift gate
    // runs, the order goes to kitchen/bar, and the payment screen opens for the given ID whatever
    // the print result was.
    @Override
    public void onContinueDeliver(String orderID) {
        try {
            allowEditOrderInfo = false;
            instanceType = EInstanceType.Complete;

            for (Fragment fragment : adapter.fragments) {
                if (fragment instanceof OODDeliveryPartnerInfoFragment) {
                    adapter.fragments.remove(fragment);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            displayOrderOnline(presenter.getOrderOnlinePackage());
            requireOpenShift(new ICallback<Void>() {
                @Override
                public void invoke(Void result) {
                    sendKitchenBar(new ICallback<Boolean>() {
                        @Override
                        public void invoke(Boolean result) {
                            try {
                                if (getResources().getBoolean(R.bool.isTab)) {
                                    Intent mainIntent;
                                    if (AppConfig.debugMode){
                                        mainIntent = new Intent(getContext(), EditOrderActivity.class);
                                        mainIntent.putExtra("QSOrderID", orderID);
                                        mainIntent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                                    } else {
                                        mainIntent = new Intent(getContext(), PaymentActivity.class);
                                        mainIntent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                                        mainIntent.putExtra("order_id", orderID);
                                    }
                                    startActivity(mainIntent);
                                } else {
                                    Intent intent = new Intent(getContext(), vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity.class);
                                    intent.putExtra("KEY_ORDER", orderID);
                                    startActivity(intent);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Opens the delivery info dialog in self-order mode, prefilled from the order's address fields
    // and phone. It cannot be dismissed by tapping outside. Only accept and IGetOrder do any work:
    // accept rebuilds payment info and redraws, and IGetOrder hands the dialog the package's
    // current order. A failure shows the generic error.
    @Override
    public void onContinueEditOrderInfo() {
        try {
            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newOnlineOrderInstance(getActivity());
            DeliveryAddress deliveryAddress = new DeliveryAddress();
            Order newOrder = getOrderOnlinePackage().getOrder();

            deliveryAddress.setProvinceOrCity(newOrder.getProvinceOrCity());
            deliveryAddress.setDistrict(newOrder.getDistrict());
            deliveryAddress.setWardOrCommune(newOrder.getWardOrCommune());
            deliveryAddress.setShippingAddress(newOrder.getShippingAddress());
            deliveryAddress.setPhoneNumber(newOrder.getCustomerTel());

            deliveryInfoDialog.setDeliveryAddress(deliveryAddress);
            deliveryInfoDialog.setSelfOrder(true);
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateView() {

                }

                @Override
                public void IUpdateQuantityCustomer(boolean isAdd) {
                }

                @Override
                public void IUpdateViewTableName() {

                }

                @Override
                public void IUpdateStatusQuantityCustomer() {

                }

                @Override
                public void IUpdateStateViewSearchTable() {

                }

                @Override
                public void setIQuantityCustomer(int quantity) {

                }

                @Override
                public void ISetNewCustomer(Customer customer) {

                }

                @Override
                public void updateSpinnerOrderType(int typeOrder) {

                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    // No dining tables apply to an online order, so null is returned.
                    return null;
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit BADeposit, boolean isChangeToOrder, boolean isChoiseTable, boolean needSaveParent) {
                    try {
                        presenter.reBuildPaymentInfo();
                        reloadUI();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public Order IGetOrder() {
                    return getOrderOnlinePackage().getOrder();
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
            onUnknownError();
        }
    }

    // Releases the view bindings bound in initView.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    // Clears isAttached before anything else, so a later createPresenter (for example from
    // reloadData) returns null instead of attaching to a detached fragment. The presenter is
    // detached but the reference is kept.
    @Override
    public void onDetach() {
        isAttached = false;
        super.onDetach();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    @Override
    public void onErrorSaveOrder() {
        try {
            new MessageDialog2(getContext(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Skips the event once when returning from the tablet item editor. Otherwise, on tablets only,
    // it posts OnEventOrderOnlineListChanged on each resume so subscribers can refresh the order
    // list.
    @Override
    public void onResume() {
        super.onResume();
        if (isUpdateItem) {
            isUpdateItem = false;
        } else {
            if (CommonUtils.isTablet()) {
                EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
            }
        }
    }

    @Override
    public void onUnknownError() {
        try {
            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Requires network. A PAID order first goes through the payment-aware confirmation; any other
    // status goes straight to the reason dialog. Offline, only an error message is shown.
    @OnClick(R.id.llCancel)
    public void rejectOrder() {
        try {
            CommonUtils.disableViewBriefly(llCancel);
            if (CommonUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                if (presenter.getOrderOnlinePackage().getOrderOnline().getPaymentStatus() == PaymentStatus2.PAID.getValue()) {
                    showConfirmRejectOrderPaymentDialog(presenter.getOrderOnlinePackage().getOrderOnline());
                } else {
                    onClickCancelBooking();
                }
            } else {
                new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_error_connection_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Reuses this instance for another order. The new values are written into the arguments, which
    // the fragment saves, so a recreated fragment reopens the same order. Then the fields and edit
    // flag are reset, the bar is hidden, the first page is selected, and the delivery-partner page
    // is added back if onContinueDeliver removed it. A new presenter replaces the old one and
    // loads the order only if the fragment is attached. The views must already be bound.
    public void reloadData(OrderOnline orderOnline, EInstanceType instanceType) {
        try {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                setArguments(bundle);
            }
            bundle.putString(ARG_ORDER_ONLINE_ID, orderOnline.getOrderOnlineID());
            bundle.putInt(ARG_ORDER_ONLINE_TYPE, orderOnline.getOrderOnlineType());
            bundle.putSerializable(ARG_INSTANCE_TYPE, instanceType);

            this.orderOnlineID = orderOnline.getOrderOnlineID();
            if (orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue()) {
                this.orderType = OrderSourceType.Ship;
            } else {
                this.orderType = OrderSourceType.Store;
            }
            this.instanceType = instanceType;
            this.allowEditOrderInfo = instanceType == EInstanceType.UnConfirm;

            llBottom.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
            boolean hasDeliveryPartnerPage = false;
            for (Fragment fragment : adapter.fragments) {
                if (fragment instanceof OODDeliveryPartnerInfoFragment) {
                    hasDeliveryPartnerPage = true;
                    break;
                }
            }
            if (!hasDeliveryPartnerPage) {
                adapter.fragments.add(OODDeliveryPartnerInfoFragment.newInstance());
                adapter.notifyDataSetChanged();
            }
            setupTabLayout();

            presenter = createPresenter();
            if (presenter != null) {
                presenter.loadData(orderOnlineID, allowEditOrderInfo);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Redraws from the current package without reloading from the presenter's source.
    @Override
    public void reloadUI() {
        try {
            displayOrderOnline(getOrderOnlinePackage());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Retry reloads with the same ID and edit flag that the first load used.
    @Override
    public void showErrorView() {
        loadingHolderLayout.showError(getString(R.string.message_error_get_detail_delivery_5food),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.loadData(orderOnlineID, allowEditOrderInfo);
                    }
                });
    }

    @Override
    public void showOrderWasConfirmedByOtherUser() {
        try {
            new MessageDialog2(MyApplication.getAppContext(), getResources()
                    .getString(R.string.message_confirm_order_online_has_confirmed_error)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showOrderWasRejectByOtherUser() {
        try {
            new MessageDialog2(MyApplication.getAppContext(), getResources()
                    .getString(R.string.message_confirm_order_online_has_cancel_error)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Creates the dialog with the loading message on first use, then only shows it again.
    @Override
    public void showProgress() {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(getContext());
                mLoadingDialog.setMessage(
                        getString(R.string.invoice_list_busy_loading_data));
            }
            mLoadingDialog.showDialog();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showRejectFailed() {
        try {
            new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_error)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // After a reject, posts the list-changed event. On phones it also pops this screen, while on
    // tablets the detail stays open.
    @Override
    public void showRejectSuccessful() {
        try {
            new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_success)).show();
            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
            if (!CommonUtils.isTablet() && getActivity() != null) {
                getActivity().onBackPressed();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Same shift gate and screen choice as deliver. The one difference is that the tablet
    // debug-mode path passes only QSOrderID, without the delivering-booking flag.
    @OnClick(R.id.llTakeMoney)
    public void takeMoney() {
        try {
            // Brief disabling guards against a double tap opening payment twice.
            CommonUtils.disableViewBriefly(llTakeMoney);
            requireOpenShift(new ICallback<Void>() {
                @Override
                public void invoke(Void result) {
                    Order order = presenter.getOrderOnlinePackage().getOrder();
                    if (getResources().getBoolean(R.bool.isTab)) {
                        Intent mainIntent;
                        if (AppConfig.debugMode){
                            mainIntent = new Intent(getContext(), EditOrderActivity.class);
                            mainIntent.putExtra("QSOrderID", order.getOrderID());
                        } else {
                            mainIntent = new Intent(getContext(), PaymentActivity.class);
                            mainIntent.putExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", true);
                            mainIntent.putExtra("order_id", order.getOrderID());
                        }
                        startActivity(mainIntent);
                    } else {
                        Intent intent = new Intent(getContext(), vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity.class);
                        intent.putExtra("KEY_ORDER", order.getOrderID());
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_detail;
    }

    // No tag is supplied to the base fragment.
    @Override
    protected String getTAG() {
        return null;
    }

    // Hides the in-layout holder, not the modal dialog that hideProgress closes.
    @Override
    public void hideLoading() {
        loadingHolderLayout.hide();
    }

    // The kitchen/bar result is ignored. Success is shown and the list-changed event posted once
    // printing reports back. On phones the screen is then popped.
    @Override
    public void onConfirmSuccessful() {
        sendKitchenBar(new ICallback<Boolean>() {
            @Override
            public void invoke(Boolean result) {
                new MessageDialog2(getContext(), getString(R.string.create_order_msg_save_order_success_mobile)).show();
                EventBus.getDefault().post(new OnEventOrderOnlineListChanged());
                if (!CommonUtils.isTablet() && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

    }

    @Override
    public void showConfirmFailed() {
        // Uses the application context, like the other result messages in this class.
        new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_update_status_order_online_error)).show();
    }

    @Override
    public void showLoading() {
        loadingHolderLayout.showLoading();
    }

    @Override
    public void showToastNoInternetConnection() {
        new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_error_connection_internet)).show();
    }

    // Screen modes. UnConfirm allows editing, confirm and cancel; Confirmed offers deliver or take
    // money; Complete hides all actions.
    public enum EInstanceType {
        UnConfirm, Confirmed, Complete
    }
}
