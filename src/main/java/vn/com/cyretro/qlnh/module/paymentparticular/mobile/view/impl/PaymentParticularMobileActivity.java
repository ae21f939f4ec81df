package vn.com.cyretro.qlnh.module.paymentparticular.mobile.view.impl;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;

/**
 * Host screen for split payment; it reads the order id from the intent and places the fragment
 * that holds the split state.
 */
public class PaymentParticularMobileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Khóa của bundle chứa hóa đơn
     */
    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";

    /**
     * True only between onStart/onResume and onPause/onStop, so the static visibility check
     * reflects the foreground state.
     */
    public boolean mIsActive = false;
    private PaymentParticularMobileFragment mPaymentParticular;
    private ImageView btnBack;
    private Button btnOk, btnCancel;
    private TextView tvTitle;

    /**
     * Static handle to the latest started or resumed instance; it is cleared only when that
     * instance is destroyed, so callers must also check mIsActive.
     */
    public static PaymentParticularMobileActivity INSTANCE;

    @Override
    public int getLayout() {
        return R.layout.activity_payment_particular_mobile;
    }

    @Override
    public void initView() {
        try {
            btnBack = (ImageView) findViewById(R.id.ivBack);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            btnOk = (Button) findViewById(R.id.btnOk);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnOk.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            tvTitle.setText(R.string.payment_particular_title_take_money);
            // The pay button starts disabled and is enabled only once the fragment reports a
            // changed split.
            changeCalculatePaymentState(false);
            MyApplication.getInstance().getAppRepository().setCurrentScreen(this, "Màn hình tính tiền riêng", "Màn hình tính tiền riêng");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Hàm xử lý onclick của button
     *
     * @param v : view clicked
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and cancel share one path, so unsaved split changes always go through the
        // confirmation.
        if (id == R.id.btnCancel || id == R.id.ivBack) {
            checkDataBeforeCloseActivity();
        } else if (id == R.id.btnOk) {
            onTakeMoney();
        }
    }

    /**
     * Phương thức xử lý tính tiền
     */
    private void onTakeMoney() {
        try {
            if (mPaymentParticular != null) {
                mPaymentParticular.onCalculatePayment();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Phương thức xử lý hiển thị dialog xác nhận khi data thay đổi
     */
    private void showDialogConfirmClosePaymentOrder() {
        DialogUtils.showConfirmationDialog(this,
                getString(R.string.more_setting_product_info_label_url_app),
                getString(R.string.payment_particular_confirm_cancel_payment),
                false, true, new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
                            finish();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
    }


    /**
     * Phương thức thay đổi trạng thái nút "Tính tiền" khi tiến hành tách hóa đơn
     *
     * @param isEnable : true enable false disbale
     */
    public void changeCalculatePaymentState(boolean isEnable) {
        // Dimmed to half opacity as well as disabled, so the locked state is visible.
        btnOk.setAlpha(isEnable ? 1f : 0.5f);
        btnOk.setEnabled(isEnable);
    }

    /**
     * Phương thức kiểm tra data khi đóng view
     * Nếu có thay đổi thì hiển thị dialog confirm
     */
    public void checkDataBeforeCloseActivity() {
        //Kiểm tra xem đã có hóa đơn hay chưa
        if (mPaymentParticular != null) {
            //Kiểm tra dữ liệu có thay đổi hay không
            if (mPaymentParticular.isPaymentParticularHasChanged()) {
                showDialogConfirmClosePaymentOrder();
            } else {
                // With no changes, or before the fragment exists, the screen closes without
                // asking.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onViewCreated() {
        try {
            Intent intent = getIntent();
            // A missing extra yields a null id, which is passed on to the fragment arguments
            // unchanged.
            String orderId = intent.getStringExtra(KEY_BUNDLE_ORDER);
            mPaymentParticular = PaymentParticularMobileFragment.newInstance(orderId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frContent, mPaymentParticular, PaymentParticularMobileFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onCreateData() {

    }

    @Override
    protected void onPause() {
        mIsActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set in both onStart and onResume so the flag is true again after a pause without a stop.
        INSTANCE = this;
        mIsActive = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        INSTANCE = this;
        mIsActive = true;
        super.onStart();
    }


    @Override
    protected void onStop() {
        mIsActive = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    /**
     * True only while the latest instance is between onStart/onResume and onPause/onStop.
     */
    public static boolean checkPaymentParticularActivityIsVisible() {
        return INSTANCE != null && INSTANCE.mIsActive;
    }
}
