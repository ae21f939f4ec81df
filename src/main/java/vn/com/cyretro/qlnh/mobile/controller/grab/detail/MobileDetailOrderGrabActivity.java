/*
 * Shows one OrderGrab order as a list. onCreateData parses the order from the "ORDER_GRAB_DATA"
 * extra and asks the presenter for its lines by delivery id. updateData then fills the adapter
 * with a header, the flattened lines and a footer. The Confirm and Cancel buttons hand the order
 * to the presenter, which drives the progress, message and close hooks here.
 * closeScreenAndReloadMaster posts OrderGrabChange on EventBus before finishing. The
 * "IS_CONFIRMED" extra decides whether the action bar is shown.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.grab.OrderGrabAdapter;
import app.grab.OrderGrabFooter;
import app.grab.OrderGrabHeader;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseMvpActivity;
import vn.com.cyretro.qlnh.business.GrabOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.event.OrderGrabChange;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MobileDetailOrderGrabActivity extends BaseMvpActivity<MobileDetailOrderGrabActivity> implements IMobileDetailOrderGrabContact.IView {
    /**
     * Created in onCreateData. getPresenter casts it to BasePresenter, so any replacement must
     * also extend BasePresenter, or attachView fails with a ClassCastException.
     */
    private IMobileDetailOrderGrabContact.IPresenter presenter;

    Unbinder unbinder;

    @BindView(R.id.rvData)
    RecyclerView rvData;

    @BindView(R.id.layoutContent)
    LinearLayout layoutContent;
    @BindView(R.id.layoutAction)
    LinearLayout layoutAction;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnConfirmOrder)
    Button btnConfirmOrder;

    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;
    ProgressDialog progressDialog;

    /**
     * Set only from the intent extra. It stays null when the extras are missing or the JSON is
     * blank.
     */
    OrderGrab orderGrab;
    OrderGrabAdapter adapter;
    /**
     * Kept from the last updateData call and passed back unchanged on confirm. It is null until
     * data arrives.
     */
    List<OrderDetailGrab> orderDetailGrabList;
    List<OrderDetailGrabWrapper> orderDetailGrabWrapperList;
    /**
     * Read from the "IS_CONFIRMED" extra; false when that extra is absent.
     */
    boolean isConfirmed = false;

    @Override
    public MobileDetailOrderGrabActivity getMvpView() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_detail_order_grab_mobile;
    }

    @Override
    public void onCreateData() {
        // Must run before any @BindView field is touched below.
        unbinder = ButterKnife.bind(this);
        presenter = new OrderGrabDetailPresenter(new MobileDetailOrderGrabModel());
        // Starts with no items; updateData supplies them later.
        adapter = new OrderGrabAdapter(this, null);
        rvData.setAdapter(adapter);
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The presenter has this view attached before the load request below is issued.
        this.getPresenter().attachView(this.getMvpView());

        Bundle bundle = this.getIntent().getExtras();
        // With no extras at all, neither the load nor the empty state runs, and the layout stays
        // as inflated.
        if (bundle != null) {
            String orderGrabData = bundle.getString("ORDER_GRAB_DATA");
            isConfirmed = bundle.getBoolean("IS_CONFIRMED");
            // A blank extra and a null parse result both fall back to the empty state.
            if (!CommonUtils.isNullOrBlank(orderGrabData)) {
                orderGrab = GsonHelper.getDefaultGson().fromJson(orderGrabData, OrderGrab.class);
                if (orderGrab != null) {
                    presenter.getOrderGrabDetailData(orderGrab.getFoodOrderDeliveryID());
                } else {
                    showEmptyData();
                }
            } else {
                showEmptyData();
            }
        }
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    protected BasePresenter<MobileDetailOrderGrabActivity> getPresenter() {
        return (BasePresenter) presenter;
    }

    @Override
    public void initView() {
        try {
            if (isConfirmed) {
                layoutAction.setVisibility(View.GONE);
            } else {
                layoutAction.setVisibility(View.VISIBLE);
                // Cancel is hidden when the order's accepted type is "AUTO" or the national locale
                // is INDO, even though the action bar itself is visible.
                if (StringUtils.equals(orderGrab.getOrderAcceptedType(), "AUTO") || PermissionManager.getNational() == NationalLocale.INDO) {
                    btnCancel.setVisibility(View.GONE);
                } else {
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a null orderGrab, is only logged, and visibility stays
            // as inflated.
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.ivBack)
    public void onBack(View view) {
        CommonUtils.disableViewBriefly(view);
        this.finish();
    }

    @OnClick(R.id.btnCancel)
    public void onCancelOrderGrab(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // The bill number, prefixed by getBlankText(), becomes the detail text the dialog
            // displays.
            String billNoDetail = CommonUtils.getBlankText() + orderGrab.getBillNo();
            CancelOrderDialog cancelOrderDialog = new CancelOrderDialog(this,
                    getSupportFragmentManager(),
                    new CancelOrderDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(CancelReason reason) {
                            // The chosen reason is not forwarded; the presenter receives only the
                            // order.
                            presenter.handleCancelOrderGrab(orderGrab);
                        }

                        @Override
                        public void clickButtonNegative() {

                        }
                    },
                    CancelReason2.CANCEL_ORDER, billNoDetail);
            // The flag is set before the dialog is shown so the dialog is configured for a
            // server-side order.
            cancelOrderDialog.setFromServer(true);
            cancelOrderDialog.dialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnConfirmOrder)
    public void onConfirmOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // Passes the raw list from the last updateData call, or null if none has arrived yet.
            presenter.handleConfirmOrderGrab(orderGrab, orderDetailGrabList);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateData(List<OrderDetailGrab> orderDetailGrabList, List<OrderDetailGrabWrapper> orderDetailGrabWrapperList) {
        this.orderDetailGrabList = orderDetailGrabList;
        this.orderDetailGrabWrapperList = orderDetailGrabWrapperList;
        // Content is shown only when the raw list has at least one entry. The rows themselves come
        // from flattening the wrapper list.
        if (orderDetailGrabList != null && orderDetailGrabList.size() > 0) {
            layoutContent.setVisibility(View.VISIBLE);
            loadingHolderLayout.setVisibility(View.GONE);
            List<OrderDetailGrab> orderDetailGrabs = GrabOrderBusiness.flattenOrderDetailGrabs(orderDetailGrabWrapperList);

            // For the INDO locale, totals are applied to orderGrab before the header and footer
            // are built from it.
            if (PermissionManager.getNational() == NationalLocale.INDO) {
                GrabOrderBusiness.applyGrabTotals(orderGrab, orderDetailGrabs);
            }
            OrderGrabHeader orderGrabHeader = new OrderGrabHeader(orderGrab);
            OrderGrabFooter orderGrabFooter = new OrderGrabFooter(orderGrab);
            // For two flattened lines, the adapter receives [header, line1, line2, footer].
            List<Object> objects = new ArrayList<>();

            objects.add(orderGrabHeader);
            objects.addAll(orderDetailGrabs);
            objects.add(orderGrabFooter);

            adapter.updateItems(objects);
        } else {
            showEmptyData();
        }
    }

    @Override
    public FragmentActivity getActivityFragment() {
        return this;
    }

    @Override
    public void closeScreenAndReloadMaster() {
        // The event is posted before finish so listeners can reload while this screen closes.
        EventBus.getDefault().post(new OrderGrabChange());
        this.finish();
    }

    @Override
    public void showMessageCancelOrderGrabSuccess(String code) {
        // The cancelled order's code is inserted into the reject-success string through
        // String.format.
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(),
                String.format(getResources().getString(R.string.reject_order_grab_success), code));
        messageDialog.show();
    }

    @Override
    public void showMessageWhenSaveOrderFailed() {
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(),
                getResources().getString(R.string.common_msg_something_were_wrong));
        messageDialog.show();
    }

    @Override
    public void showProgressDialogSave() {
        try {
            // Created once and reused on later calls. setCancelable(false) keeps it open until
            // hideProgressDialogSave dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void hideProgressDialogSave() {
        try {
            // If this runs before any show, progressDialog is null, and the resulting exception is
            // logged.
            progressDialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showSettingPrintScreen() {
        try {
            Intent intent = new Intent(this, PrintSettingActivity.class);
            this.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showMessageRequirePrintOrderSetting() {
        MessageDialog2 messageDialog = new MessageDialog2(this,
                this.getString(R.string.check_print_setting_for_send_kitchen_bar));
        messageDialog.show();
    }

    @Override
    public void showMessageConnectNetwork() {
        MessageDialog2 messageDialog = new MessageDialog2(this,
                this.getString(R.string.check_network_for_send_kitchen_bar));
        messageDialog.show();
    }

    @Override
    public void showEmptyData() {
        try {
            layoutContent.setVisibility(View.GONE);
            loadingHolderLayout.setVisibility(View.VISIBLE);
            // The message's retry action calls onRetryLoadData, which repeats the same load.
            loadingHolderLayout.showMessage(getString(R.string.common_no_data), this::onRetryLoadData);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void showLoading() {
        try {
            loadingHolderLayout.setVisibility(View.VISIBLE);
            loadingHolderLayout.showLoading();
            layoutContent.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void hideLoading() {
        loadingHolderLayout.setVisibility(View.GONE);
        loadingHolderLayout.hide();
    }


    /**
     * Re-requests detail data with the same delivery id. If orderGrab is null, the exception is
     * logged and nothing loads.
     */
    private void onRetryLoadData(View view) {
        try {
            presenter.getOrderGrabDetailData(orderGrab.getFoodOrderDeliveryID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
