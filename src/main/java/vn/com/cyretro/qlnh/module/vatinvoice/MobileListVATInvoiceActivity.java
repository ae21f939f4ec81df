/*
 * Shows the VAT invoice list in frmContent and pushes the detail fragment on top of it; this
 * activity has no date range or search box of its own. Adding an invoice follows the same path as
 * ListVATInvoiceActivity: the search dialog, then the debit check, then
 * MobileAddVATInvoiceActivity. Views are bound with ButterKnife, and a ReloadVATInvoiceEvent on
 * EventBus makes the list fragment reload with its own filters.
 */
package vn.com.cyretro.qlnh.module.vatinvoice;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.event.ReloadVATInvoiceEvent;
import vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice.MobileAddVATInvoiceActivity;
import vn.com.cyretro.qlnh.module.vatinvoice.detail.DetailVATInvoiceFragment;
import vn.com.cyretro.qlnh.module.vatinvoice.list.ListVATInvoiceFragment;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.ISearchRefNoCallBack;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;

public class MobileListVATInvoiceActivity extends BaseActivity {

    /**
     * Set when onViewCreated shows the list; onReloadInvoiceEvent uses it without a null check.
     */
    private ListVATInvoiceFragment mVATInvoiceListFragment;

    public MobileListVATInvoiceActivity() {
    }


    /**
     * Same flow as ListVATInvoiceActivity: a null response or no payments opens nothing, and any
     * DEBIT payment needs confirmation first. Otherwise the add screen opens straight away.
     */
    private void handleAfterSearchInvoice(SAInvoiceResponse dataObj){
        if (dataObj == null) return;
        try {
            List<SAInvoicePayment> listPayments = dataObj.getSaInvoicePayments();
            if (listPayments == null || listPayments.isEmpty()) return;
            boolean haveDebit = false;
            for (SAInvoicePayment pm : listPayments){
                if (pm.getEPaymentType() == PaymentType.DEBIT) {
                    haveDebit = true;
                    break;
                }
            }

            if (haveDebit){
                showConfirmDialogBeforeCreateVATInvoice(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        showAddVATInvoice(dataObj);
                    }

                    @Override
                    public void clickButtonNegative(int type) {
                    }
                });
            } else {
                showAddVATInvoice(dataObj);
            }

        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }


    /**
     * Sends REF_NO and the Gson JSON of the whole response under INVOICE_INFO to
     * MobileAddVATInvoiceActivity; errors such as a missing SA invoice are only logged.
     */
    private void showAddVATInvoice(SAInvoiceResponse dataObj){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("REF_NO", dataObj.getSaInvoice().getRefNo());
            bundle.putString("INVOICE_INFO", GsonHelper.getDefaultGson().toJson(dataObj));
            Intent intent = new Intent(this,
                    MobileAddVATInvoiceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The close button is turned off, so the user chooses between create and cancel.
     */
    private void showConfirmDialogBeforeCreateVATInvoice(OnClickDialogListener onClickDialogListener){
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.message_warning_debit_invoice),
                getString(R.string.label_btn_create_vat_invoice),
                getString(R.string.common_dialog_btn_cancel), onClickDialogListener);
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Only a valid ref-number result reaches handleAfterSearchInvoice.
     */
    public void handleClickAddInvoice(){
        SearchRefNoDialog searchRefNoDialog = new SearchRefNoDialog();
        searchRefNoDialog.setCallBack(new ISearchRefNoCallBack() {
            @Override
            public void onSearchRefNoValid(String refNo, SAInvoiceResponse dataObj) {
                handleAfterSearchInvoice(dataObj);
            }
        });
        searchRefNoDialog.show(getSupportFragmentManager());
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void initView() {
        // Binds the @OnClick methods, here onViewClicked, to views of the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_vat_invoice_list;
    }

    @Override
    public void onCreateData() {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReloadInvoiceEvent(ReloadVATInvoiceEvent event){
        // Unlike the other list activity, this passes no dates or text; the fragment reloads with
        // its own state.
        mVATInvoiceListFragment.reloadData();
    }

    @Override
    public void onViewCreated() {
        try {
            // The list is attached immediately, without the 500 ms delay used in
            // ListVATInvoiceActivity.
            showListVATInvoiceFragment();
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Each call adds a new detail fragment rather than reusing one. Hiding the list instead of
     * replacing it keeps the list fragment alive, so popping the back-stack entry removes the
     * detail and shows the same list again.
     */
    public void showDetailVATInvoiceFragment(String refId){
        try {
            // Swap the current content for the detail screen and keep it on the back stack
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentById(R.id.frmContent);
            if (fragment != null) {
                transaction.hide(fragment);
            }
            // fragment open transition
            transaction.setTransition(4097);
            transaction.add(R.id.frmContent, DetailVATInvoiceFragment.newInstance(refId));
            transaction.addToBackStack(DetailVATInvoiceFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Replaces frmContent with a fresh list fragment and points the field at it.
     */
    public void showListVATInvoiceFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mVATInvoiceListFragment = new ListVATInvoiceFragment();
        fragmentTransaction.replace(R.id.frmContent, mVATInvoiceListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
