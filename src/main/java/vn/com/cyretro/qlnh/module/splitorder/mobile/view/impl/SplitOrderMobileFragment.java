/*
 * Shows one split order as a page of the parent activity's pager: its detail lines in a list, a
 * request-payment checkbox, and edit/done and delete buttons. initData reads the has-invoice flag,
 * takes this page's tab from the parent activity at mCurrentTabPosition, and builds the Dagger
 * component that injects the adapter and presenter. initViews binds the views and fills them only
 * when that tab was found. Edit/done taps go to the presenter, which answers through
 * onSplitOrderViewChanged or onValidateErrorWhenDoneEdit. Quantity changes from the adapter and
 * OnDataChange events from EventBus refresh both the parent activity and this page's list.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import vn.com.cyretro.qlnh.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnh.module.splitorder.component.DaggerSplitOrderMobileComponent;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.SplitOrderMobileView;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.model.event.OnDataChange;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileModule;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SplitOrderMobileFragment extends MvpFragmentBase<SplitOrderMobileFragment> implements SplitOrderMobileView, SplitOrderDetailMobileAdapter.IOrderDetailMobileListener {

    @BindView(R.id.lnButtonBox)
    LinearLayout lnButtonBox;

    @BindView(R.id.rcvOrderDetail)
    RecyclerView rcvOrderDetail;

    @Inject
    SplitOrderDetailMobileAdapter mOrderDetailMobileAdapter;

    @Inject
    SplitOrderMobilePresenter mPresenter;

    @BindView(R.id.chkRequestPayment)
    CheckBox chkRequestPayment;

    @BindView(R.id.lnEditOrDoneOrder)
    LinearLayout lnEditOrDoneOrder;

    @BindView(R.id.imgEditOrDoneOrder)
    ImageView imgEditOrDoneOrder;

    @BindView(R.id.lnFunctionBox)
    LinearLayout lnFunctionBox;

    @BindView(R.id.tvEditOrDoneOrder)
    TextView tvEditOrDoneOrder;

    @BindView(R.id.imgDeleteOrderSplit)
    ImageView imgDeleteOrderSplit;

    @BindView(R.id.lnDelteOrderSplit)
    LinearLayout lnDelteOrderSplit;

    @BindView(R.id.tvDeleteOrderSplit)
    TextView tvDeleteOrderSplit;

    /**
     * Copied from the split order in initData; a root order hides the button box.
     */
    private boolean isRootOrder;

    /**
     * Index of this page in the parent's tab list. It stays 0 until setCurrentTabPosition is
     * called, so it must be set before initData picks the tab.
     */
    private int mCurrentTabPosition;
    /**
     * Source order taken from the parent activity and shared with the adapter and the Dagger
     * module.
     */
    private SplitOrderWrapper mSplitOrderSource;
    private SplitOrderTab mSplitOrderTab;
    /**
     * Wrapper of mSplitOrderTab; its status and request-payment flag are read and changed here.
     */
    private SplitOrderWrapper mSplitOrder;
    private SplitOrderControlMobileActivity parentActivity;
    /**
     * Read from the arguments; when true, the request-payment checkbox is never shown.
     */
    private boolean hasSAInvoice;

    public static SplitOrderMobileFragment newInstance(boolean pIsHasInvoice) {

        // The flag goes into the arguments bundle, which the framework keeps across fragment
        // recreation. The tab position is set separately.
        Bundle args = new Bundle();
        args.putBoolean("KEY_BUNDLE_ORDER_HAS_INVOICE", pIsHasInvoice);
        SplitOrderMobileFragment fragment = new SplitOrderMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        try {
            // Binding must come first, since everything below uses the bound views. With no tab,
            // the page shows no rows and keeps the layout defaults.
            ButterKnife.bind(this, getView());
            if (mSplitOrderTab != null) {
                initOrderDetailAdapter(mSplitOrderTab.getSplitOrderWrapper().getOrderDetailList());
                initSplitOrderRecycleView();
                initView();
                initListener();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_item_split_order_mobile;
    }

    @Override
    protected BasePresenter<SplitOrderMobileFragment> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    public SplitOrderMobileFragment getMvpView() {
        return this;
    }

    /**
     * Remove some button of order source.
     */
    private void removeButtonOfOrderSource() {
        // GONE rather than INVISIBLE matters here: initView tests for GONE to decide whether the
        // whole function box can be hidden.
        if (isRootOrder)
            lnButtonBox.setVisibility(View.GONE);
        else
            lnButtonBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        try {
            Bundle args = getArguments();
            // Without arguments, getArguments returns null and this line throws. The catch logs it
            // and nothing below runs, so no injection happens.
            hasSAInvoice = args.getBoolean("KEY_BUNDLE_ORDER_HAS_INVOICE");
            parentActivity = (SplitOrderControlMobileActivity) getActivity();
            // A detached fragment has no activity. Returning leaves mSplitOrderTab null, so
            // initViews stops after binding.
            if(parentActivity == null){
                return;
            }
            mSplitOrderSource  = parentActivity.getSplitOrderSource();
            // A position past the end of the tab list throws here and is caught below.
            mSplitOrderTab = parentActivity.getSplitOrderTabList().get(mCurrentTabPosition);
            if(mSplitOrderTab != null){
                mSplitOrder = mSplitOrderTab.getSplitOrderWrapper();
            }
            isRootOrder = mSplitOrder.isRootOrder();
            // Runs last because the module needs the shared source and the root flag. inject fills
            // mOrderDetailMobileAdapter and mPresenter.
            DaggerSplitOrderMobileComponent.builder().splitOrderMobileModule(new SplitOrderMobileModule(getActivity(), mSplitOrderSource, mSplitOrder.isRootOrder())).build().inject(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * init adapter order detail của split order
     */
    private void initOrderDetailAdapter(List<OrderDetail> pOrderDetailList) {
        try {
            // The adapter is null if injection did not happen. setListener(this) routes its
            // quantity changes to onQuantityChanged.
            if (this.mOrderDetailMobileAdapter != null) {
                this.mOrderDetailMobileAdapter.setDetailList(pOrderDetailList);
                this.mOrderDetailMobileAdapter.setListener(this);
                this.mOrderDetailMobileAdapter.setSplitOrderSource(this.mSplitOrderSource);
                this.mOrderDetailMobileAdapter.setSplitOrder(this.mSplitOrder);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Thực hiện binding order to view
     */
    private void initSplitOrderRecycleView() {
        if (rcvOrderDetail != null) {
            // Fixed size tells RecyclerView that changes to the items never alter its own
            // dimensions, so those changes do not force a relayout of the list itself.
            this.rcvOrderDetail.setHasFixedSize(true);
            this.rcvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            this.rcvOrderDetail.setAdapter(this.mOrderDetailMobileAdapter);
        }
    }

    /***
     * Cập nhật lại view
     */
    private void initView() {
        removeButtonOfOrderSource();
        boolean isRequestPayment = isRootOrder ? mSplitOrder.isRequestPayment() : mSplitOrder.isRequestPayment();
        chkRequestPayment.setChecked(isRequestPayment);
        // Shown only when there is no invoice and the business rule allows it; otherwise it is
        // INVISIBLE, which keeps its space. With hasSAInvoice true it is hidden whatever the rule
        // says.
        chkRequestPayment.setVisibility(!hasSAInvoice && SplitBusinessCommon.isShowRequestPaymentCheckBox() ? View.VISIBLE : View.INVISIBLE);
        // Sets the label colour to match the initial checked state.
        this.changeColorRequestPaymentCheckBox(chkRequestPayment.isChecked());

        //Xử lý show view nút nhấn
        if (lnButtonBox.getVisibility() == View.GONE && chkRequestPayment.getVisibility() != View.VISIBLE) {
            this.lnFunctionBox.setVisibility(View.GONE);
        } else {
            this.lnFunctionBox.setVisibility(View.VISIBLE);
        }
        // Any other status leaves the label and icon as the layout defines them.
        if (mSplitOrder != null && mSplitOrder.getStatus() != null) {
            if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                tvEditOrDoneOrder.setText(getString(R.string.split_order_title_edit_order));
                imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_vector));
            } else if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_done_vector));
                tvEditOrDoneOrder.setText(getString(R.string.common_btn_done));
            }
        }
    }

    @OnClick(R.id.lnDelteOrderSplit)
    void onDeleteOrderClick() {
        try {
            // When the presenter's check on this tab's order returns true, the user confirms
            // first; when it returns false, the tab is removed at once.
            if (mPresenter.isValidateOrderDetail(mSplitOrderTab.getSplitOrderWrapper())) {
                this.showDialogConfirmDeleteSplitOrder(mSplitOrderTab);
            } else {
                executeDeleteSplitOrder();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnEditOrDoneOrder)
    void onEditOrDoneOrderClick() {
        try {
            if (mPresenter != null) {
                // EDITING asks the presenter to finish, and EDITED asks it to start editing. The
                // presenter replies through onSplitOrderViewChanged, which flips the status. Other
                // statuses do nothing.
                if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                    mPresenter.onDoneSplitOrder(mSplitOrder);
                } else if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    mPresenter.onEditSplitOrder(mSplitOrder);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update lại danh sách order detail của split order
     */
    @Subscribe
    public void onEvent(OnDataChange event) {
        // Every registered page receives each OnDataChange, so all pages and the parent refresh
        // together. EventBus delivers on the posting thread by default, so these events must be
        // posted from the main thread for the view updates to work.
        try {
            notifyAllDataSetChange();
            Log.d("SplitOrder", "Order is refreshing...");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật lại dữ liệu trên activity cha và adapter
     */
    private void notifyAllDataSetChange() {
        // With no parent activity, neither the parent nor the adapter is refreshed.
        if (parentActivity != null) {
            parentActivity.notifyDataSetChange();
            mOrderDetailMobileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events also arrive while the view is torn
        // down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Unregister is guarded so that a failure here still lets super.onDestroy run.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onQuantityChanged() {
        try {
            notifyAllDataSetChange();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSplitOrderViewChanged(SplitOrderViewChangeType viewChangeType) {
        try {
            if (viewChangeType != null) {
                // DONE shows the edit label, locks the checkbox and marks the order EDITED; EDIT
                // does the reverse. The status set here is what onEditOrDoneOrderClick reads on
                // the next tap.
                if (viewChangeType == SplitOrderViewChangeType.DONE) {
                    tvEditOrDoneOrder.setText(getString(R.string.split_order_title_edit_order));
                    chkRequestPayment.setEnabled(false);
                    imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_vector));
                    mSplitOrder.setStatus(SplitOrderStatusType.EDITED_ORDER);
                } else if (viewChangeType == SplitOrderViewChangeType.EDIT) {
                    tvEditOrDoneOrder.setText(getString(R.string.common_btn_done));
                    chkRequestPayment.setEnabled(true);
                    imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_done_vector));
                    mSplitOrder.setStatus(SplitOrderStatusType.EDITING_ORDER);
                }
            }
            // The adapter refreshes even for a null type, so rows redraw for the current status.
            if (this.mOrderDetailMobileAdapter != null) {
                this.mOrderDetailMobileAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType validateMessageType, String itemName) {
        try {
            // Each type has its own message. The source-order message names the source order
            // number, and the weight message names itemName. Any other type shows nothing.
            if (validateMessageType == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                new MessageDialog2(getActivity(),
                        String.format(getActivity().getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity), mSplitOrderSource.getOrder().getOrderNo())).show();
            } else if (validateMessageType == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                new MessageDialog2(getActivity(),
                        getActivity().getString(R.string.split_order_msg_item_split_must_be_at_least_one_quantity)).show();
            } else if (validateMessageType == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                new MessageDialog2(getActivity(),
                        String.format(getString(R.string.warining_not_exchange_weigh_item), itemName)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị cảnh báo xem có chắc chắn xóa hay không ?
     */
    private void showDialogConfirmDeleteSplitOrder(SplitOrderTab pSplitOrder) {
        // Accepting deletes the tab; cancelling leaves everything unchanged.
        DialogUtils.showConfirmationDialog(getActivity(),
                getActivity().getString(R.string.more_setting_product_info_label_url_app),
                String.format(getActivity().getString(R.string.split_order_label_title_confirm_cancel_order), pSplitOrder.getSplitOrderWrapper().getOrder().getOrderNo()),
                false,
                true, new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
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

    /**
     * Thực hiện gọi xử lý xóa tab split order
     */
    private void executeDeleteSplitOrder() {
        // The parent removes the tab, given both the tab and this page's index.
        if (parentActivity != null) {
            parentActivity.removeSplitOrderTab(mSplitOrderTab, mCurrentTabPosition);
        }
    }

    /**
     * Khởi tạo listener cho các nút button
     */
    private void initListener() {
        //region Request Payment
        chkRequestPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only the root order on the first page also copies the flag to the shared
                    // source order. Example: ticking the box on page 0 of a root order sets both
                    // mSplitOrder and mSplitOrderSource to true; on page 2, only that page's order
                    // changes.
                    boolean isChecked = chkRequestPayment.isChecked();
                    if (mCurrentTabPosition == 0 && mSplitOrder.isRootOrder()) {
                        mSplitOrder.setRequestPayment(isChecked);
                        mSplitOrderSource.setRequestPayment(isChecked);
                    } else {
                        mSplitOrder.setRequestPayment(isChecked);
                    }
                    changeColorRequestPaymentCheckBox(isChecked);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        //endregion
    }

    /**
     * Thay đổi màu chữ đối với check box yên cầu thanh toán.
     */
    private void changeColorRequestPaymentCheckBox(boolean pIsEnable) {
        // Primary colour when checked, black otherwise.
        if (pIsEnable) {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    /**
     * Must be called before initData runs, since initData picks the tab by this index. The same
     * index is passed when the tab is deleted.
     */
    public void setCurrentTabPosition(int pCurrentTabPosition) {
        mCurrentTabPosition = pCurrentTabPosition;
    }
}
