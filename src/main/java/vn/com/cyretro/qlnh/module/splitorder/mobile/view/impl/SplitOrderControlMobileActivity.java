/*
 * Runs the mobile screen for splitting one restaurant order into several orders, each shown as a
 * tab in a ViewPager. The order comes in as JSON in the launch intent, and injection gives the
 * activity its presenter and tab adapter, both built around the same tab list. The data is then
 * loaded from the server or from local SQLite, and the presenter fills the tabs through
 * bindSplitOrderTabOnView. Saving runs presenter validation, then an optional manager
 * confirmation, then preparation and save. The presenter reports back through the view callbacks,
 * and EventBus carries order-change conflicts and notices of split results.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.view.impl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseMvpActivity;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderTabAdapter;
import vn.com.cyretro.qlnh.module.splitorder.component.DaggerSplitOrderMobileActivityComponent;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.mobile.model.SplitOrderMobileModelImpl;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.view.SplitOrderControlMobileView;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.module.splitorder.model.event.OnDataChange;
import vn.com.cyretro.qlnh.module.splitorder.model.event.OnSplitOrderEvent;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderMobileActivityModule;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SplitOrderControlMobileActivity extends BaseMvpActivity<SplitOrderControlMobileActivity> implements SplitOrderControlMobileView {
    /**
     * Last conflict type shown by showDialogConflictOnSync, used to skip showing the same type
     * twice in a row.
     */
    private PushEventType concurrencyType;
    /**
     * Conflict dialog currently on screen, if any; it is dismissed before a new one replaces it.
     */
    private ConcurrencyDialog dialogConflic;
    /**
     * Intent extra holding the order as JSON; onCreate reads only its order ID.
     */
    public final static String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";
    public final static String KEY_BUNDLE_POSITION_TAB = "KEY_BUNDLE_POSITION_TAB";
    public final static String KEY_BUNDLE_ORDER_HAS_INVOICE = "KEY_BUNDLE_ORDER_HAS_INVOICE";
    /**
     * Thanh tool bar
     */
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;

    @BindView(R.id.tvTitleToolbar)
    TextView tvTitleToolbar;

    @BindView(R.id.tvAccept)
    TextView tvAccept;

    /**
     * UI tab split order
     */
    @BindView(R.id.tabSplitOrderTab)
    TabLayout tabSplitOrderTab;

    @BindView(R.id.vpSplitOrderPage)
    ViewPager vpSplitOrderPage;

    @BindView(R.id.imgAddSplitOrder)
    ImageView imgAddSplitOrder;

    @Inject
    SplitOrderControlMobilePresenter mPresenter;

    /**
     * ID of the order being split, read in onCreate and used for both the server and the SQLite
     * load.
     */
    private String mOrderID;
    /**
     * Danh sach tab split order
     */
    private List<SplitOrderTab> mSplitOrderTabList;
    /**
     * Datasource chia hang truoc khi chia
     * May tap init du lieu
     */
    private SplitOrderWrapper mSplitOrderSource;
    /**
     * Latest full order, from SQLite in initView or from the server in onLoadOrderResult; the
     * conflict dialog and the order-change check read it.
     */
    private Order mOrderSource;

    /**
     * Adapter hien thi danh sach tab
     */
    @Inject
    SplitOrderTabAdapter mSplitOrderTabAdapter;

    /**
     * Progress loading dang load du lieu
     */
    private ProgressDialog mProgressLoading;
    /**
     * Whether the order has an invoice, set by whichever load path runs and passed to
     * prepareBeforeSaveData.
     */
    private boolean isOrderHasSAInvoice = false;


    /**
     * Hien thi messagedialog de loading -> tranh viec bam xung
     */
    private void showWaitMessageDialog() {
        // Only the local-load path in initView or startLoadDataFromService creates this dialog, so
        // before either has run nothing is shown.
        if (mProgressLoading != null) {
            mProgressLoading.setIndeterminate(true);
            // Resets the message, because startLoadDataFromService may have created the same
            // dialog with a please-wait text.
            mProgressLoading.setMessage(getString(R.string.split_order_msg_spliting_order));
            mProgressLoading.show();
            // Keeps the save button disabled while saving; only onSaveDataFail turns it back on,
            // and onSaveDataSuccess closes the screen.
            tvAccept.setEnabled(false);
        }
    }

    /**
     * Dong progress loading
     */
    private void dismissProgressDialog() {
        if (mProgressLoading != null) {
            mProgressLoading.dismiss();
        }
    }

    /**
     * Khoi tao tab adapter
     */
    private void initTabAdapter() {
        try {
            if (mSplitOrderTabAdapter != null) {
                // Links the pager to the injected adapter and lets TabLayout build its tabs from
                // the adapter's pages.
                vpSplitOrderPage.setAdapter(mSplitOrderTabAdapter);
                tabSplitOrderTab.setupWithViewPager(vpSplitOrderPage);
                // Keeps tab selection and pager page in step in both directions: page swipes move
                // the tab indicator, and tab taps move the pager.
                vpSplitOrderPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabSplitOrderTab));
                tabSplitOrderTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        vpSplitOrderPage.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                // With more than one page, opens on the second page (index 1) rather than the
                // first.
                if (mSplitOrderTabAdapter.getCount() > 1) {
                    vpSplitOrderPage.setCurrentItem(1);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dialog xac nhan dong cau hinh chia hang
     */
    private void showDialogConfirmCloseSplitOrder() {
        // Closing needs an explicit accept; cancelling leaves the user on the screen with edits
        // kept.
        DialogUtils.showConfirmationDialog(this, getString(R.string.more_setting_product_info_label_url_app),
                getString(R.string.split_order_label_title_confirm_close_split_order), false, true, new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
                            finish();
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
     * Kiem tra neu co y/c quan ly then tach hang thi hien thi confirm
     *
     * @param sourceWrapper
     * @param mSplitOrderTabList
     */
    private void showDialogRequestConfirmSplitOrderIfNeed(SplitOrderWrapper sourceWrapper, List<SplitOrderTab> mSplitOrderTabList, ConfirmCancelOrderDialog.IConfirmOrderDialog onConfirmSuccess) {
        // Starts as true so that, if the permission lookup itself throws, the catch shows an error
        // instead of going straight on to save.
        boolean isRequireConfirm = true;
        try {
            // Confirmation is needed only when both the manager-confirm feature and the
            // split-order confirm setting are on; otherwise the callback runs at once.
            isRequireConfirm = PermissionManager.getInstance().isUseRequestManagerConfirm() && PermissionManager.getInstance().isRequireConfirmSplitOrder();
            if (isRequireConfirm) {
                // Works on copies so that preparing data for the request does not change the live
                // source and tabs; the real save prepares the live data again afterwards.
                SplitOrderWrapper currentOrderSource = JsonMapper.getInstance().copyObject(sourceWrapper, SplitOrderWrapper.class);
                List<SplitOrderTab> tabs = new ArrayList<>();
                for (SplitOrderTab tab : mSplitOrderTabList) {
                    // Each new tab object holds a deep copy of the on-screen tab's
                    // SplitOrderWrapper, so preparing these tabs leaves the shown wrappers as they are.
                    SplitOrderTab rootTab = new SplitOrderTab();
                    rootTab.setTitleTab(tab.getTitleTab());
                    rootTab.setSplitOrderWrapper(tab.getSplitOrderWrapper() == null ? null
                            : JsonMapper.getInstance().copyObject(tab.getSplitOrderWrapper(), SplitOrderWrapper.class));
                    tabs.add(rootTab);
                }
                // xu ly data truoc khi save
                // ***********************************************************
                mPresenter.prepareBeforeSaveData(currentOrderSource, tabs, isOrderHasSAInvoice);
                // xu ly data truoc khi save
                // ***********************************************************
                Order orderDetail = currentOrderSource.getOrder();
                List<String> orderName = new ArrayList<>();
                List<SplitOrderWrapper> mWrapperSplitOrderTabList = new ArrayList<>();

                // Collects only the orders that change: a root order with no status yet, or any
                // order marked EDITED_ORDER. Because && binds tighter than ||, the check reads as
                // (no status and root) or edited.
                for (SplitOrderTab tab : tabs) {
                    SplitOrderWrapper wrapper = tab.getSplitOrderWrapper();
                    if (wrapper != null)
                        if (wrapper.getStatus() == null && wrapper.isRootOrder() || wrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                            mWrapperSplitOrderTabList.add(wrapper);
                            orderName.add(getString(R.string.split_order_title_order, wrapper.getOrder().getOrderNo()));
                        }
                }
                // The chosen wrappers, with the source order number and table name, are serialised
                // to JSON as the request payload shown to the manager.
                final String dataBeforeChange = GsonHelper.getGson().toJson(new RequestConfirmManagerParam.RequestConfirmSplitOrder(orderDetail.getOrderNo(), orderDetail.getTableName(), mWrapperSplitOrderTabList));
                final RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.SPLIT_ORDER, dataBeforeChange);
                // Message arguments are the source order title and a comma-joined list of the
                // affected order titles, for example two edited orders give "title1, title2".
                requestManagerConfirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_split_order, getString(R.string.split_order_title_order, orderDetail.getOrderNo()), TextUtils.join(", ", orderName));
                // The caller's save callback runs only when the manager confirms through this
                // dialog.
                requestManagerConfirmDialog.setConfirmListener(onConfirmSuccess);
                requestManagerConfirmDialog.show(getSupportFragmentManager());
            } else
                onConfirmSuccess.onCredentialSuccess();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // If confirmation was needed, a failure shows a generic error and nothing is saved; if
            // not, the save goes ahead anyway.
            if (isRequireConfirm) {
                final MessageDialog2 dialog = new MessageDialog2(
                        this,
                        getString(R.string.common_msg_something_were_wrong)
                );
                dialog.show();
            } else {
                onConfirmSuccess.onCredentialSuccess();
            }
        }
    }

    /**
     * Hien thi dialog khi khong load lai duoc du lieu trong don hang
     */
    private void showGetOrderDataErrorDialog() {
        // Shown when the server load returns no order and the status code maps to no conflict
        // type; retry reloads, and cancel goes through the normal back-press check.
        ConfirmDialog confirmDialog = new ConfirmDialog(
                this,
                getString(R.string.common_msg_not_allow_pls_retry),
                getString(R.string.dialog_retry_print_btn_retry),
                getString(R.string.common_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            startLoadDataFromService();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int position) {
                        onBackPressed();
                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Scroll den tab don hang chua chon mon va hien thi thong bao
     *
     * @param orderNosHandle
     */
    private void showOrderNoItemChoiseAndScrollTo(LinkedHashMap<String, String> orderNosHandle) {
        try {
            // An empty or null map means no order needs attention, so no dialog is shown.
            if (orderNosHandle == null || orderNosHandle.isEmpty())
                return;
            StringBuilder orderList = new StringBuilder();
            String orderID = null;
            int index = 0;
            for (Map.Entry<String, String> entry : orderNosHandle.entrySet()) {
                // The key of the first entry is the order ID to scroll to, because LinkedHashMap
                // keeps insertion order.
                if (index == 0) orderID = entry.getKey();
                // Values are order numbers, joined with ", " and skipping blank ones; a blank
                // value still counts toward the index.
                if (!CommonUtils.isNullOrBlank(entry.getValue())) {
                    orderList.append(entry.getValue());
                    orderList.append(", ");
                }
                index++;
            }
            String printOrderNoList = orderList.toString();
            if (!CommonUtils.isNullOrBlank(printOrderNoList)) {
                // Trims the trailing separator. For example, entries id1 to "A1" and id2 to ""
                // build "A1, ", the last comma is at index 2, and the text becomes "A1".
                int lastIndex = orderList.lastIndexOf(",");
                if (lastIndex >= 0)
                    printOrderNoList = printOrderNoList.substring(0, lastIndex).trim();
            }

            // goi su kien focus tab hang
            if (!CommonUtils.isNullOrBlank(orderID)) {
                // Moves the pager to the first tab whose wrapper ID matches the first entry's key;
                // if nothing matches, the page stays as it is.
                for (int i = 0; i < mSplitOrderTabList.size(); i++) {
                    SplitOrderWrapper mOrder = mSplitOrderTabList.get(i).getSplitOrderWrapper();
                    if (TextUtils.equals(mOrder.getId(), orderID)) {
                        vpSplitOrderPage.setCurrentItem(i);
                        break;
                    }
                }
            }

            // The message is shown even when no tab matched or the order list is empty.
            final MessageDialog2 dialog = new MessageDialog2(
                    this,
                    String.format(
                            getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity),
                            printOrderNoList
                    ));
            dialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dialog retry khi luu don hang
     *
     * @param onClickDialogListener
     */
    private void showRetrySaveOrderDialog(OnClickDialogListener onClickDialogListener) {
        try {
            // The caller's listener decides what retry and cancel do; here it is used only for
            // save failures.
            ConfirmDialog confirmDialog = new ConfirmDialog(
                    this,
                    getResources().getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel_1),
                    onClickDialogListener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load du lieu don hang moi nhat tu server
     */
    private void startLoadDataFromService() {
        try {
            // Creates the dialog once, non-cancelable, so the user cannot dismiss it while the
            // load runs; later calls reuse it.
            if (mProgressLoading == null) {
                mProgressLoading = new ProgressDialog(this);
                mProgressLoading.setIndeterminate(true);
                mProgressLoading.setMessage(getString(R.string.coupon_msg_please_wait));
                mProgressLoading.setCancelable(false);
                mProgressLoading.setCanceledOnTouchOutside(false);
            }
            mProgressLoading.show();
            // The result comes back asynchronously through onLoadOrderResult, which dismisses this
            // dialog.
            if (mPresenter != null)
                mPresenter.loadOrderDataLatestFromServer(mOrderID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hien thi danh sach tab chia hang
     */
    @Override
    public void bindSplitOrderTabOnView(SplitOrderWrapper mSplitOrderSource, List<SplitOrderTab> mSplitOrderTabList) {
        try {
            // The presenter supplies the source wrapper; it is kept for save and validation, and
            // its request-payment flag is derived from the order's current status.
            this.mSplitOrderSource = mSplitOrderSource;
            this.mSplitOrderSource.setRequestPayment(this.mSplitOrderSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
            // The adapter is attached only now, after the presenter has filled the shared tab
            // list.
            initTabAdapter();
            updateTitle();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiem tra du lieu neu co su thay doi thi confirm cap nhat
     */
    public void checkDataBeforeCloseActivity() {
        try {
            if (mPresenter != null) {
                boolean hasDataChange;
                // Counts as changed when either presenter check on the tabs returns true; changes
                // lead to the close-confirm dialog, and no changes close at once.
                hasDataChange = mPresenter.isExistOrderHasQuantityThenZero(mSplitOrderTabList) ||
                        mPresenter.isExistDetailChangeQuantity(mSplitOrderTabList);
                // With a null presenter neither branch runs and the screen stays open.
                if (hasDataChange)
                    onValidateDataMessage(null, SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER, null);
                else finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView() {
        try {
            // Either loads the latest order from the server with a blocking progress dialog, or
            // reads it at once from SQLite and starts the presenter.
            if (PermissionManager.getInstance().isLoadOrderFromServer()) {
                startLoadDataFromService();
            } else {
                // In the local path the dialog is created with default settings;
                // showWaitMessageDialog sets its message before showing it during save.
                mProgressLoading = new ProgressDialog(this);
                if (mPresenter != null) {
                    mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderID);
                    boolean isOrderHasInvoice = mPresenter.isOrderHasInvoice(mOrderSource.getOrderID());
                    isOrderHasSAInvoice = isOrderHasInvoice;
                    // The presenter fills mSplitOrderTabList, the same list the adapter was built
                    // with, and then calls bindSplitOrderTabOnView.
                    mPresenter.onInitStart(mOrderSource, mSplitOrderTabList, isOrderHasInvoice);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thong bao cap nhat view
     */
    public void notifyAllDataSetChange() {
        try {
            // Tells other subscribers, such as the tab pages, that the split data changed, then
            // refreshes the pager and title here.
            EventBus.getDefault().post(new OnDataChange());
            notifyDataSetChange();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thong bao cap nhat view
     */
    public void notifyDataSetChange() {
        try {
            // Refreshes the pager only; other views that show the data are not told, unlike
            // notifyAllDataSetChange.
            vpSplitOrderPage.getAdapter().notifyDataSetChanged();
            updateTitle();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Them moi tab split order thanh cong
     */
    @Override
    public void onAddNewSplitOrderSuccess(String id) {
        try {
            notifyDataSetChange();
            // Jumps to the newly added tab; ViewPager limits an index past its last page to the
            // last page.
            vpSplitOrderPage.setCurrentItem(mSplitOrderTabList.size(), true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Them tab chia hang
     */
    @OnClick(R.id.imgAddSplitOrder)
    void onAddSplitOrderTab() {
        try {
            if (mPresenter != null)
                mPresenter.addNewSplitOrder();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is sent through the change check instead of super, so unsaved edits need
            // confirmation before the screen closes.
            checkDataBeforeCloseActivity();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Dong cau hinh chia hang
     */
    @OnClick(R.id.imgBtnBack)
    void onCloseSplitOrder() {
        try {
            checkDataBeforeCloseActivity();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Registers before anything else so order-change events are received for the whole
            // life of the screen; onDestroy unregisters.
            EventBus.getDefault().register(this);
            Intent extras = getIntent();
            String json = extras.getStringExtra(KEY_BUNDLE_ORDER);
            // Only the order ID is kept from this JSON; the full order is loaded again in
            // initView.
            Order order = GsonHelper.getGson().fromJson(json, Order.class);
            mOrderID = order.getOrderID();
            // The list is created before injection so the module gets this same instance, and the
            // activity and everything built from the module share one list.
            this.mSplitOrderTabList = new ArrayList<>();
            // inject presenter va adapter
            DaggerSplitOrderMobileActivityComponent.builder()
                    .splitOrderMobileActivityModule(
                            new SplitOrderMobileActivityModule(
                                    getSupportFragmentManager(),
                                    this,
                                    mSplitOrderTabList,
                                    new SplitOrderMobileModelImpl()))
                    .build()
                    .inject(this);
            // Injection comes before super.onCreate, so mPresenter and the adapter are already set
            // when the base class runs its creation steps.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreateData() {
        try {
            // Binds the annotated views; they are null until this runs.
            ButterKnife.bind(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // Compares the stored local order with the event; the helper's result type, or null,
            // decides whether a conflict dialog appears.
            Order orderLocal = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
            PushEventType pushEventType = OrderDetailHelper.checkOrderChange(orderLocal, event);
            showDialogConflictOnSync(pushEventType);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onLoadOrderResult(Order order, boolean isOrderHasInvoice, int statusCode) {
        try {
            // The loading dialog is closed whatever the result, so the retry or conflict dialog is
            // not hidden behind it.
            dismissProgressDialog();
            if (order != null) {
                isOrderHasSAInvoice = isOrderHasInvoice;
                mOrderSource = order;
                // Starts tab building on the server copy, the same way the local path in initView
                // does.
                mPresenter.onInitStart(mOrderSource, mSplitOrderTabList, isOrderHasInvoice);
            } else {
                // A failed load's status code is mapped to a conflict type, if one fits, so a
                // server-side conflict shows the conflict dialog instead of a plain retry.
                PushEventType pushEventType = CommonUtils.toMergeOrderErrorResult(statusCode);
                if (pushEventType != null) {
                    showDialogConflictOnSync(pushEventType);
                } else {
                    showGetOrderDataErrorDialog();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sau khi xoa 1 tab thanh cong
     */
    @Override
    public void onRemoveNewSplitOrderSuccess(SplitOrderWrapper sourceWrapper, int index) {
        try {
            if (mPresenter != null)
                mPresenter.onUpdateOrderDetailSource(mSplitOrderSource, sourceWrapper);
            notifyAllDataSetChange();
            // Keeps the pager on the position the presenter reported for the removal.
            vpSplitOrderPage.setCurrentItem(index, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvAccept)
    void onSaveButtonClick(View view) {
        try {
            // Briefly disables the button so a double tap cannot start two saves.
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            if (mPresenter != null)
                if (mPresenter.isValidateBeforeSaveData(mSplitOrderSource, mSplitOrderTabList)) {
                    // request manager to saveData
                    showDialogRequestConfirmSplitOrderIfNeed(mSplitOrderSource, mSplitOrderTabList, () -> {
                        try {
                            showWaitMessageDialog();
                            // xu ly data truoc khi save
                            // ***********************************************************
                            mPresenter.prepareBeforeSaveData(mSplitOrderSource, mSplitOrderTabList, isOrderHasSAInvoice);

                            // save
                            // ***********************************************************
                            mPresenter.saveData(mSplitOrderSource, mSplitOrderTabList);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    });
                }
        } catch (Exception e) {
            CommonUtils.logException(e);
            final MessageDialog2 dialog = new MessageDialog2(
                    this,
                    getString(R.string.common_msg_something_were_wrong)
            );
            dialog.show();
        }
    }

    @Override
    public void onSaveDataFail() {
        try {
            if (mProgressLoading != null)
                mProgressLoading.dismiss();
            // Turns the save button back on, which showWaitMessageDialog had disabled.
            tvAccept.setEnabled(true);
            final MessageDialog2 dialog = new MessageDialog2(
                    this,
                    getString(R.string.common_msg_something_were_wrong)
            );
            dialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSaveDataSuccess() {
        try {
            if (mProgressLoading != null)
                mProgressLoading.dismiss();
            // Tells other screens that a split finished before this one closes.
            EventBus.getDefault().post(new OnSplitOrderEvent());
            finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSavingSplitOrderFailed(int statusCode) {
        try {
            // On a status-code failure the user picks between retry and closing.
            dismissProgressDialog();
            showRetrySaveOrderDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int position) {
                    try {
                        if (mPresenter != null)
                            mPresenter.saveData(mSplitOrderSource, mSplitOrderTabList);
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }

                @Override
                public void clickButtonNegative(int position) {
                    finish();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onValidateDataMessage(LinkedHashMap<String, String> orderNosHandle, SplitOrderValidateMessageType messageType, String itemName) {
        try {
            // No action is taken for this message type.
            if (messageType == SplitOrderValidateMessageType.EXIST_ORDER_SPLIT_UNDONE) {

            } else if (messageType == SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT) {
                // With nothing to split, the screen closes without a message.
                finish();
            } else if (messageType == SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER) {
                showDialogConfirmCloseSplitOrder();
            } else if (messageType == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                showOrderNoItemChoiseAndScrollTo(orderNosHandle);
            } else if (messageType == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                // The source order must keep at least one item; the message names the source order
                // number.
                final MessageDialog2 dialog = new MessageDialog2(
                        this,
                        String.format(
                                getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity),
                                mSplitOrderSource.getOrder().getOrderNo()
                        )
                );
                dialog.show();
            } else if (messageType == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                // Shows a warning with the given item name; the text comes from the warning string
                // resource.
                final MessageDialog2 dialog = new MessageDialog2(
                        this,
                        String.format(
                                getString(R.string.warining_not_exchange_weigh_item),
                                itemName
                        )
                );
                dialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xu ly delete tab
     */
    public void removeSplitOrderTab(SplitOrderTab mSplitOrderTab, int index) {
        try {
            if (mPresenter != null)
                mPresenter.removeSplitOrder(mSplitOrderTab, index);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showDialogConflictOnSync(PushEventType pushEventType) {
        // A null type means no conflict was found, so nothing is shown.
        if (pushEventType == null) {
            return;
        }
        try {
            // check khong show lay for conflict 2 lan
            if (this.concurrencyType == null) {
                this.concurrencyType = pushEventType;
            } else {
                // The same type as the last one shown is ignored; a different type replaces the
                // stored type and the old dialog.
                if (this.concurrencyType == pushEventType) {
                    return;
                }
                this.concurrencyType = pushEventType;
            }
            if (this.dialogConflic != null && this.dialogConflic.isShowing()) {
                this.dialogConflic.dismiss();
            }
            this.dialogConflic = new ConcurrencyDialog(this, pushEventType, this.mOrderSource.getOrderNo(),
                    new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType pushEventType) {
                            try {
                                // Accepting the conflict closes the split screen.
                                finish();
                                dialogConflic.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onCancel(PushEventType pushEventType) {
                            try {
                                // Cancelling only closes the dialog, and concurrencyType keeps its
                                // value, so the same type will not be shown again.
                                dialogConflic.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }
            );
            this.dialogConflic.showDialog(getSupportFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception ex) {
            // Clears the stored type so that, when dialog creation fails, the same conflict can
            // still be shown later.
            this.concurrencyType = null;
            ex.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_split_order_control_mobile;
    }

    @Override
    public SplitOrderControlMobileActivity getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<SplitOrderControlMobileActivity> getPresenter() {
        // Raw cast so the injected presenter fits the base class's generic presenter type.
        return (BasePresenter) mPresenter;
    }

    @Override
    public void onViewCreated() {
    }

    /**
     * @return danh sach tab
     */
    public List<SplitOrderTab> getSplitOrderTabList() {
        // The live list shared with the presenter and adapter; callers change the same list the
        // screen shows.
        return mSplitOrderTabList;
    }

    public SplitOrderWrapper getSplitOrderSource() {
        return mSplitOrderSource;
    }

    /**
     * Cap nhat tong so tab
     */
    private void updateTitle() {
        try {
            String mTitle;
            // Shows the tab count only when there is more than one tab; for example, three tabs
            // format the title with 3, and one or none use the no-split title.
            if (mSplitOrderTabList != null && mSplitOrderTabList.size() > 1) {
                mTitle = String.format(getString(R.string.split_order_label_title_mobile), mSplitOrderTabList.size());
            } else {
                mTitle = getString(R.string.split_order_label_title_no_split_mobile);
            }
            tvTitleToolbar.setText(mTitle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
