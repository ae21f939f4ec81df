/*
 * Splits the screen into the order list on the left and one order's detail on the right, and
 * connects them through callbacks. A selection in the list is passed to the detail fragment, and a
 * status update in the detail reloads the list. Both fragments share one ICallback that shows and
 * hides a LoadingDialog. The search box filters the list on every edit, and the retry button
 * reloads it.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class SelfBookingActivity extends BaseActivity {
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.layoutEmpty)
    View layoutEmpty;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    /**
     * Shared by both fragments to show progress and, from the detail side, to ask for a list
     * reload after a status change.
     */
    interface ICallback {
        void startLoading();

        void finishLoading();
        void updateStatusSuccess();
    }

    ICallback iLoading;
    /**
     * This initializer must stay above listSelfBookingFragment's, because it assigns iLoading,
     * which that field's initializer passes on. In the other order, the list fragment would get
     * null.
     */
    private final SelfBookingDetailFragment selfBookingDetailFragment = SelfBookingDetailFragment.newInstance(iLoading = new ICallback() {
        @Override
        public void startLoading() {
            // Relies on initView having created loadingDialog before any fragment starts loading.
            loadingDialog.showDialog();
        }

        @Override
        public void finishLoading() {
            loadingDialog.dismissDialog();
        }

        @Override
        public void updateStatusSuccess() {
            listSelfBookingFragment.reloadData();
        }
    });
    private final ListSelfBookingFragment listSelfBookingFragment = ListSelfBookingFragment.newInstance(new ListSelfBookingFragment.SelfBookingCallBack() {
        @Override
        public void updateEmptyView(boolean isEmpty) {
            if (isEmpty) {
                layoutEmpty.setVisibility(View.VISIBLE);
            } else {
                layoutEmpty.setVisibility(View.GONE);
            }
        }

        @Override
        public void clearSearchView() {
            edtSearch.setText("");
        }

        @Override
        public void selected(OrderOnline orderOnline) {
            selfBookingDetailFragment.setOrderOnline(orderOnline);
        }
    }, iLoading);

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frmLeftContent, listSelfBookingFragment)
                .commit();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frmRightContent, selfBookingDetailFragment)
                .commit();
        btnBack.setOnClickListener(v -> finish());
        PrintOrderParentFragment orderParentFragment = new PrintOrderParentFragment();
        // commitAllowingStateLoss lets this transaction go through even if the activity's state
        // has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.frPrintLayout, orderParentFragment, PrintOrderParentFragment.class.getSimpleName()).commitAllowingStateLoss();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that, for example, typing "  abc " searches for "abc".
                String keyword = s.toString().trim();
                listSelfBookingFragment.search(keyword);
            }
        });
        // Same reload path as a swipe on the list.
        btnRetry.setOnClickListener(v -> listSelfBookingFragment.reloadData());
    }

    @Override
    protected void onDestroy() {
        // Releases the view references bound in initView.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_booking;
    }
}
