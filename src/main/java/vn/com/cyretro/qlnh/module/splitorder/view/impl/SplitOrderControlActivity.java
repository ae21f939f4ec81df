/*
 * Hosts the split-order screen. onCreate reads the source order as JSON from the launching Intent,
 * builds the Dagger component with it, and injects the presenter and fragment before the base
 * onCreate runs. The injected SplitOrderFragment is placed into frmSplitOrderContent, and the
 * toolbar actions forward to it: save goes to prepareBeforeSaveData, back and cancel go to
 * checkDataBeforeCloseActivity, and add goes to the fragment's presenter. The title is refreshed
 * through updateTitleSplitOrder from the order number and split count. The public
 * changeStateButtonSave lets callers enable or dim the save button.
 */
package vn.com.cyretro.qlnh.module.splitorder.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import vn.com.cyretro.qlnh.module.splitorder.component.DaggerSplitOrderActivityComponent;
import vn.com.cyretro.qlnh.module.splitorder.module.SplitOrderActivityModule;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnh.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnh.module.splitorder.view.SplitOrderControlView;
import vn.com.cyretro.qlnh.object.Order;

public class SplitOrderControlActivity extends BaseMvpActivity<SplitOrderControlActivity> implements SplitOrderControlView {
    /**
     * Intent extra key whose value must be the source Order serialized as JSON; onCreate parses it
     * with GsonHelper's default Gson.
     */
    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";
    /**
     * Parsed in onCreate and handed to the Dagger module; while it is null, initView skips both
     * presenter start-up and the initial title.
     */
    private Order mOrderSource;
    @BindView(R.id.lnAddSplitOrder)
    LinearLayout lnAddSplitOrder;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.tvTitleToolbar)
    TextView tvTitleToolbar;
    @Inject
    SplitOrderControlPresenter mPresenter;

    @Inject
    SplitOrderFragment mSplitOrderFragment;

    @OnClick(R.id.dialog_key_btnAccept)
    void onSaveButtonDialog(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            onSaveButtonClick();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thự thi sự kiện đóng dialog đang tách đơn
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
     * Thực thi sự kiện thêm đơn tách
     */
    @OnClick(R.id.lnAddSplitOrder)
    void onAddSplitOrder() {
        try {
            if (mSplitOrderFragment != null) {
                // The adding logic lives in the fragment's presenter, so the activity reaches it
                // through getPresenter and a cast; a presenter of another type throws
                // ClassCastException, which the catch below logs.
                SplitOrderPresenter mPresenter = (SplitOrderPresenter) mSplitOrderFragment.getPresenter();
                if (mPresenter != null) {
                    mPresenter.addNewSplitOrder();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Việc cần làm khi nhấn nút hủy bỏ
     */
    private void onCancelClick() {
        try {
            if (mSplitOrderFragment != null) {
                //Kiểm tra dữ liệu trước khi đóng màn hình
                mSplitOrderFragment.checkDataBeforeCloseActivity();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Việc cần làm khi ấn nút Lưu
     */
    private void onSaveButtonClick() {
        try {
            if (mSplitOrderFragment != null) {
                //Thực thi lệnh nhấn nút lưu ở SplitOrderFragment
                mSplitOrderFragment.prepareBeforeSaveData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thay đổi trạng thái nút btnAccept
     */
    public void changeStateButtonSave(boolean isChanged) {
        // btnAccept stays null until ButterKnife.bind runs in onCreateData, so calls before
        // binding have no effect.
        if (btnAccept != null) {
            btnAccept.setEnabled(isChanged);
            // The disabled state is drawn at 70% opacity and the enabled state at full opacity,
            // e.g. isChanged=false gives alpha 0.7 and no clicks.
            btnAccept.setAlpha(isChanged ? 1f : 0.7f);

        }
    }


    @Override
    public void initView() {
        try {
            // Both the injected presenter and the parsed order are needed, because the title is
            // built from the source order.
            if (mPresenter != null && mOrderSource != null) {
                mPresenter.onStartInit();
                //Cập nhật tiêu đề
                mPresenter.updateTitleSplitOrder(mOrderSource , 0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        try {
            //Đẩy SplitOrderFragment vào FrameLayout có id là frmSplitOrderContent
            getSupportFragmentManager().beginTransaction().replace(R.id.frmSplitOrderContent, mSplitOrderFragment, mSplitOrderFragment.getTag()).commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void updateTitleSplitOrder(String orderNo, int orderSplitCount) {
        try {
            // A null or blank order number leaves the current toolbar title unchanged.
            if (!CommonUtils.isNullOrBlank(orderNo)) {
                //Mặc định sẽ là không tách đơn
                String mSplitOrderTitle = String.format(getString(R.string.split_order_label_title_no_split_order) , orderNo);
                // Counts of 0 and 1 keep the no-split title. For example, orderNo "A12" with count
                // 3 switches to split_order_label_title, formatted with "A12" and 3.
                if (orderSplitCount > 1) {
                    mSplitOrderTitle = getString(R.string.split_order_label_title , orderNo , orderSplitCount);
                }
                //Gán tiêu đề mới vào TVTitleToolbar
                tvTitleToolbar.setText(mSplitOrderTitle);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Intent mIntent = getIntent();
            String mOrderString = mIntent.getStringExtra(KEY_BUNDLE_ORDER);
            //Khởi tạo đơn hàng được truyền vào
            mOrderSource = GsonHelper.getDefaultGson().fromJson(mOrderString, Order.class);
            //Khởi tạo SplitOrderActivityComponent và inject
            DaggerSplitOrderActivityComponent.builder()
                    .splitOrderActivityModule(new SplitOrderActivityModule(this, mOrderSource))
                    .build()
                    .inject(this);
            //khởi tạo
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreateData() {
        try {
            // Binds the annotated views and click handlers of this activity; until this runs,
            // those fields are null.
            ButterKnife.bind(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_split_order;
    }

    @Override
    public SplitOrderControlActivity getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<SplitOrderControlActivity> getPresenter() {
        // A raw cast is used because the injected presenter is typed as SplitOrderControlPresenter
        // rather than as BasePresenter<SplitOrderControlActivity>.
        return (BasePresenter) mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
