/*
 * Hosts the self-order screen with a list fragment in frmOrderList and a detail fragment in
 * frmOrderDetail, with a loading layout over the content. initView binds the views, starts the
 * animated loading state and posts showListFragment to run after 1000 ms; onDestroy removes that
 * pending post. showOrderDetail creates the detail fragment on its first call and updates the same
 * instance on later calls. The detail fragment's callback reloads the list with
 * setAutoSelectFirst(true). hideLoading and showEmptyState are public hooks that drive the loading
 * layout, and the empty state's retry tap reloads the list.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

public class FiveFoodSelfOrderActivity extends BaseActivity {

    /**
     * Mô tả mũi tên quay lại
     */
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    /**
     * Mô tả tiêu đề chính
     */
    @BindView(R.id.title_toolbar)
    TextView titleToolbar;
    /**
     * Mô tả nội dung của view
     */
    @BindView(R.id.llContent)
    LinearLayout llContent;

    /**
     * list fragment
     */
    private FiveFoodSelfOrderListFragmentMobile listFragment;
    /**
     * detail fragment
     */
    private FiveFoodDetailSelfOrderFragmentMobile detailFragment;
    /**
     * Created in initView only to delay showing the list; onDestroy clears its queue.
     */
    private Handler handler;
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;


    @Override
    public void onCreateData() {
    }


    @Override
    public int getLayout() {
        return R.layout.activity_self_order;
    }


    @Override
    public void initView() {
        ButterKnife.bind(this);
        loadingHolderLayout.setUseAnimation(true);
        loadingHolderLayout.showLoading();
        titleToolbar.setText(R.string.sliding_menu_item_self_order_5food);
        //khoi tao fragment
        //show sau 1s rồi mới cho hiện
        handler = new Handler();
        // The list fragment is added one second after the view is set up; the posted runnable is
        // cancelled when the activity is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showListFragment();
            }
        }, 1000);

    }

    /**
     * hiển thị danh sách đơn tự gọi món
     */
    private void showListFragment() {
        listFragment = FiveFoodSelfOrderListFragmentMobile.newInstance("");
        // commitAllowingStateLoss is used because the delayed runnable may run after the activity
        // saved its state, where a plain commit throws IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frmOrderList, listFragment).commitAllowingStateLoss();
    }

    /**
     * hiển thị chi tiết đơn tự gọi món
     */
    public void showOrderDetail(SelfOrderMaster selfOrderMaster) {
        try {
            // First call creates and adds the fragment; later calls reuse it instead of replacing
            // it, so the callback is set only once.
            if (detailFragment == null) {
                detailFragment = FiveFoodDetailSelfOrderFragmentMobile.newInstance(selfOrderMaster);
                detailFragment.setCallBack(new FiveFoodDetailSelfOrderFragmentMobile.ICallBack() {
                    @Override
                    public void onConfirmOrRejectSelfOrder() {
                        try {
                            if (listFragment != null) {
                                // After an order is confirmed or rejected the list reloads with
                                // setAutoSelectFirst(true); if the list fragment is not created
                                // yet, nothing is reloaded.
                                listFragment.setAutoSelectFirst(true);
                                listFragment.loadData();
                            }
                        } catch (Exception w) {
                            CommonUtils.logException(w);
                        }
                    }
                });
                // Uses plain commit, so if state is already saved the exception is caught by the
                // outer block and logged.
                getSupportFragmentManager().beginTransaction().replace(R.id.frmOrderDetail, detailFragment).commit();
            } else {
                // Order matters: the new master is set before loadData and bindData read it.
                detailFragment.setSelfOrderMaster(selfOrderMaster);
                detailFragment.loadData();
                detailFragment.bindData();
            }
        } catch (Exception w) {
            CommonUtils.logException(w);
        }
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, so the delayed
            // showListFragment never runs on a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        onBackPressed();
    }

    public void hideLoading() {
        loadingHolderLayout.hideLoading();
    }

    public void showEmptyState() {
        // The retry tap reloads only when listFragment exists; a tap before the delayed list is
        // added does nothing.
        loadingHolderLayout.showEmpty(getString(R.string.msg_self_order_no_call_item), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listFragment != null) {
                        listFragment.loadData();
                    }
                } catch (Exception w) {
                    CommonUtils.logException(w);
                }
            }
        });
    }
}
