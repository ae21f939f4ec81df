/*
 * Screen for connecting an account to an e-invoice service. onViewCreated reads the startup flag
 * and, when a network is available, requests the account resource from CommonService while a
 * progress dialog shows. On a response, after a 1.5 second delay, it stores the account info in
 * MeInvoiceDataManager and shows the connect fragment at step 4 or the intro fragment otherwise,
 * both given the startup flag. Back navigation pops fragments and finishes the activity once one
 * step is left.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone;

import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class ConnectMeInvoiceActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    /**
     * Starts at 1 and changes only from a non-null server response; only the value 4 selects
     * ConnectMeInvoiceFragment.
     */
    private int stepIndex = 1;
    public static final String KEY_FROM_STARTUP = "key_from_startup";
    private boolean isFromStartup = false;

    @Override
    public int getLayout() {
        return R.layout.activity_connect_me_invoice_phone;
    }

    @Override
    public void initView() {
        try {
            ButterKnife.bind(this);
            ivBack.setOnClickListener(v -> onBackPressed());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With one entry or none left, popping would empty the container, so the activity
            // finishes instead.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
            // If the check above fails, the default back behaviour still runs.
            super.onBackPressed();
        }
    }

    @Override
    public void onViewCreated() {
        try {
            isFromStartup = getIntent().getBooleanExtra(KEY_FROM_STARTUP, false);

            // Without a network only a toast is shown, so no fragment is placed in the container.
            if (CommonUtils.isNetworkAvailable(this)) {
                getMeInvoiceResources();
            } else {
                Toast.makeText(this, getString(R.string.common_msg_require_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void getMeInvoiceResources() {
        try {
            showProgressDialog(getString(R.string.common_loading_data));
            CommonService.getInstance().getMeInvoiceResource(new IRequestListener<AccountMeInvoiceInfo>() {
                @Override
                public void onError(RequestError requestError, String user_id) {
                    // Hides the progress dialog and shows a general error message; the request
                    // error itself is not displayed.
                    hideProgressDialog();
                    MessageDialog2 messageDialog = new MessageDialog2(ConnectMeInvoiceActivity.this,
                            getString(R.string.common_msg_error));
                    messageDialog.show();
                }

                @Override
                public void onResponse(AccountMeInvoiceInfo listInfos) {
                    try {
                        // The dialog is hidden and the fragment chosen only after 1500 ms.
                        new Handler().postDelayed(() -> {
                            hideProgressDialog();
                            // A null response keeps stepIndex at its last value, initially 1,
                            // which leads to the intro fragment, and the null is still stored as
                            // the account info.
                            if (listInfos != null) {
                                stepIndex = listInfos.getStepIndex();
                            }
                            MeInvoiceDataManager.getInstance().setAccountInfo(listInfos);
                            if (stepIndex == 4) {
                                replaceFragment(ConnectMeInvoiceFragment.newInstance(isFromStartup), R.id.frContainer);
                            } else {
                                replaceFragment(IntroMisaInvoiceFragment.newInstance(isFromStartup), R.id.frContainer);
                            }
                        }, 1500);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreateData() {

    }

    /** Shows the fragment over the current one and puts the step on the back stack. */
    public void addFragment(Fragment fragment, int containerId) {
        try {
            // commitAllowingStateLoss lets the commit go through after the activity state has been
            // saved, at the cost of losing the transaction if that state is restored.
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
