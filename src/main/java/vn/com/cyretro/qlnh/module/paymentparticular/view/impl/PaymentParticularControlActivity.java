/*
 * Hosts the per-table separate payment screen. It reads the source order from the launching intent
 * and builds the component that supplies the payment fragment and the control presenter. It then
 * places that fragment in the content frame and keeps the toolbar title in step with the split
 * being shown. Clicks are passed on: add-split goes to the fragment's presenter, and back or
 * cancel go to the fragment's close confirmation. Failures in onCreate are only logged and leave
 * fields null, so later steps null-check them.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.view.impl;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseMvpActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.module.paymentparticular.component.DaggerPaymentParticularControlComponent;
import vn.com.cyretro.qlnh.module.paymentparticular.module.PaymentParticularControlModule;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnh.module.paymentparticular.view.PaymentParticularControlView;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Activity màn hình tính tiền riêng cho bàn
 *
 */
public class PaymentParticularControlActivity extends BaseMvpActivity<PaymentParticularControlActivity> implements PaymentParticularControlView {

    /**
     * Intent extra key whose value is the source order as a JSON string, parsed back into an Order
     * in onCreate.
     */
    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";

    @BindView(R.id.tvTitleToolbar)
    TextView tvTitleToolbar;
    @BindView(R.id.lnAddSplitOrder)
    LinearLayout lnAddSplitOrder;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    /**
     * Set when the component is built in onCreate; stays null if that fails, which the click
     * handlers check for.
     */
    @Inject
    PaymentParticularFragment mPaymentParticularFragment;
    @Inject
    PaymentParticularControlPresenter mPresenter;

    // source đơn
    private Order mOrderSource;

    @Override
    public int getLayout() {
        return R.layout.activity_payment_particular_control;
    }

    @Override
    public PaymentParticularControlActivity getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<PaymentParticularControlActivity> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    public void initView() {
        try {
            // Runs only when both order and presenter exist; index 0 asks for the title without a
            // split number.
            if (mPresenter != null && mOrderSource != null) {
                mPresenter.onStartInit();
                mPresenter.updateTitleSplitOrder(mOrderSource, 0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // lấy thông tin đơn hàng
            mOrderSource = GsonHelper.getDefaultGson().fromJson(getIntent().getStringExtra(KEY_BUNDLE_ORDER), Order.class);
            // tracking màn hình tính tiền riêng cho bàn
            MyApplication.getInstance().getAppRepository().setCurrentScreen(this, "Màn hình tính tiền riêng", "Màn hình tính tiền riêng");
            // tạo component
            DaggerPaymentParticularControlComponent.builder().paymentParticularControlModule(new PaymentParticularControlModule(this, mOrderSource)).build().inject(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Called after injection even when parsing or injection threw, so setup run from the base
        // class sees the injected fields whenever they could be created.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateData() {
        try {
            ButterKnife.bind(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        try {
            // set fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.frmPaymentParticularContent, mPaymentParticularFragment, mPaymentParticularFragment.getTag()).commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnAddSplitOrder)
    void onAddSplitOrder() {
        try {
            if (mPaymentParticularFragment != null) {
                // Adding a split belongs to the fragment's presenter; a presenter of another type
                // makes this cast throw, which is caught and logged.
                PaymentParticularPresenter mPaymentParticularPresenter = (PaymentParticularPresenter) mPaymentParticularFragment.getPresenter();
                if (mPaymentParticularPresenter != null) {
                    mPaymentParticularPresenter.addNewSplitOrder();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shared by the toolbar back button and the dialog cancel button, so both ask for the same
     * confirmation.
     */
    @OnClick({R.id.imgBtnBack, R.id.dialog_key_btnCancel})
    void onCancelButtonDialog() {
        try {
            onCancelClick();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * khi người dùng bấm nút thoát màn hình chia bàn
     */
    private void onCancelClick() {
        try {
            if (mPaymentParticularFragment != null) {
                // The fragment decides whether to close; this method itself does not finish the
                // activity.
                mPaymentParticularFragment.showConfirmClosePaymentParticular();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateTitleSplitOrder(String orderCode, int currentSplitOrderIndex) {
        try {
            // A null or blank order code leaves the current title unchanged.
            if (!CommonUtils.isNullOrBlank(orderCode)) {
                String titleActivity;
                // Only an index above 1 shows a split number: initView passes 0, and 0 or 1 give
                // the unsplit title, while 2 gives the numbered title for the second split.
                if (currentSplitOrderIndex > 1) {
                    // hiện tại đang ở đơn tách thứ mấy
                    titleActivity = this.getString(R.string.payment_particular_label_title, orderCode, currentSplitOrderIndex);
                } else {
                    // tên đơn hàng chưa bị chia
                    titleActivity = String.format(this.getString(R.string.payment_particular_label_title_no_split_order), orderCode);
                }
                tvTitleToolbar.setText(titleActivity);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class; nothing is released here.
        super.onDestroy();
    }
}
