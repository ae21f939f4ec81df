/*
 * Shows the linked e-invoice account's tax code, invoice series and remaining machine-invoice
 * count, and lets the user disconnect or open a renewal page in a browser. initView reads the
 * startup flag from the arguments, binds the views, fills them from the account held by
 * MeInvoiceDataManager and then wires the click handlers. Disconnecting goes through a confirm
 * dialog and then a CommonService request. On success the held account is cleared, a full sync
 * starts, and the host activity swaps this screen for IntroMisaInvoiceFragment, passing the same
 * startup flag on.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class ConnectMeInvoiceFragment extends BaseFragment {
    private TextView tvRemainingInvoices;
    private TextView tvRemainingMTTInvoices;
    private TextView tvTaxCode;
    private Button btnDisConnect;
    private Button btnRenewSoftware;
    private TextView tvEstablish;
    /**
     * Set only from the "key_from_startup" argument written by newInstance. It decides whether
     * tvEstablish is shown and is forwarded to the intro fragment after a disconnect.
     */
    private boolean isFromStartup = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_connect_meinvoice;
    }

    @Override
    protected String getTAG() {
        return "";
    }

    @Override
    protected void initView(View view) {
        // The flag must be read before initViews, because initViews uses it to choose
        // tvEstablish's visibility.
        if (getArguments() != null) {
            isFromStartup = getArguments().getBoolean("key_from_startup", false);
        }
        initViews(view);
        loadMeInvoiceData();
        onClick();
    }

    private void initViews(View view) {
        tvRemainingInvoices = view.findViewById(R.id.tvNumberInvoiceNotUse);
        tvRemainingMTTInvoices = view.findViewById(R.id.tvNumberInvoiceFromMTT);
        tvTaxCode = view.findViewById(R.id.tvTaxCode);
        btnDisConnect = view.findViewById(R.id.btnDisConnect);
        btnRenewSoftware = view.findViewById(R.id.btnExtend);
        tvEstablish = view.findViewById(R.id.tvEstablish);

        // tvEstablish is null-checked here and in onClick, while the buttons are used without a
        // check, so the layout must always contain both buttons.
        if (tvEstablish != null) {
            if (isFromStartup) {
                tvEstablish.setVisibility(View.VISIBLE);
            } else {
                tvEstablish.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is shown when no account is held; the text views keep their layout defaults.
     */
    private void loadMeInvoiceData() {
        AccountMeInvoiceInfo accountInfo = MeInvoiceDataManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            updateUI(accountInfo);
        }
    }

    public static ConnectMeInvoiceFragment newInstance(boolean isFromStartup) {
        ConnectMeInvoiceFragment fragment = new ConnectMeInvoiceFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_from_startup", isFromStartup);
        fragment.setArguments(args);
        return fragment;
    }

    private void onClick() {
        btnDisConnect.setOnClickListener(v -> showDisconnectConfirmDialog());

        // If no app can handle the ACTION_VIEW intent, startActivity throws, and the catch shows a
        // warning dialog instead.
        btnRenewSoftware.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.appbeta.portal.example/V3/he-thong/tai-nguyen"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                new MessageDialog2(getContext(), "Không thể mở trình duyệt",
                        MessageDialog2.MessageType.WARNING).show();
            }
        });

        if (tvEstablish != null) {
            tvEstablish.setOnClickListener(v -> {
                // Đóng Activity chứa fragment
                requireActivity().finish();
            });
        }
    }

    private void showDisconnectConfirmDialog() {
        try {
            DialogUtils.showConfirmationDialog(requireContext(),
                    getString(R.string.me_invoice_disconnect_confirm_title),
                    getString(R.string.me_invoice_disconnect_confirm_message),
                    false, true,
                    new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            // Runs only when the user accepts; cancelling leaves the connection
                            // untouched.
                            interruptConnectMenInvoice();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUI(AccountMeInvoiceInfo accountInfo) {
        if(accountInfo != null) {
            try {
                String templateRes = "";
                String tempId = "";
                // The template id comes from the account first and falls back to the database
                // option value; it stays empty if both are null or blank.
                if (!CommonUtils.isNullOrBlank(accountInfo.getDefaultTemplate())) {
                    tempId = accountInfo.getDefaultTemplate();
                } else if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice())) {
                    tempId = CommonUtils.dbOptionValues.getDefaultTemplateMeInvoice();
                }
                // Scans the cached VAT templates for the first entry whose IPTemplateID equals
                // tempId and takes its invoice series. With no match or an empty cache,
                // templateRes stays "" and the line shows an empty value.
                if (!CommonUtils.getCachedVatTemplates().isEmpty() && !CommonUtils.isNullOrBlank(tempId)) {
                    for (EInvoiceResponse.TemplateData response : CommonUtils.getCachedVatTemplates()) {
                        if (TextUtils.equals(tempId, response.getIPTemplateID())) {
                            templateRes = response.getInvSeries();
                            break;
                        }
                    }
                }
                // Writes the account back into MeInvoiceDataManager, so the manager holds whatever
                // was last shown on screen.
                MeInvoiceDataManager.getInstance().setAccountInfo(accountInfo);
                SpannableString tvTaxCodeStr = new SpannableString(getString(R.string.me_invoice_info_tax_code, accountInfo.getCompanyTaxCode()));
                SpannableString tvRemainingInvoicesStr = new SpannableString(getString(R.string.me_invoice_info_number_invoice_used, templateRes));
                SpannableString tvRemainingMTTInvoicesStr = new SpannableString(getString(R.string.me_invoice_info_number_invoice_from_atm, accountInfo.getTotalRemainInvoiceMachineQuantity()));

                // Each label is split at its first colon, so the text before it can be styled
                // differently from the value after it.
                int indexTaxCode = tvTaxCodeStr.toString().indexOf(":");
                int indexRemainingInvoices = tvRemainingInvoicesStr.toString().indexOf(":");
                int indexRemainingMTTInvoices = tvRemainingMTTInvoicesStr.toString().indexOf(":");

                // The bold span runs from 0 to just past the colon. For "Tax code: 0101" the colon
                // is at 8, so "Tax code:" (0 to 9) is bold.
                tvTaxCodeStr.setSpan(new StyleSpan(Typeface.BOLD), 0, indexTaxCode + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRemainingInvoicesStr.setSpan(new StyleSpan(Typeface.BOLD), 0, indexRemainingInvoices + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRemainingMTTInvoicesStr.setSpan(new StyleSpan(Typeface.BOLD), 0, indexRemainingMTTInvoices + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The rest of the string, from the character after the colon to the end, gets a
                // normal style, so only the label part appears bold.
                tvTaxCodeStr.setSpan(new StyleSpan(Typeface.NORMAL), indexTaxCode + 1, tvTaxCodeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRemainingInvoicesStr.setSpan(new StyleSpan(Typeface.NORMAL), indexRemainingInvoices + 1, tvRemainingInvoicesStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRemainingMTTInvoicesStr.setSpan(new StyleSpan(Typeface.NORMAL), indexRemainingMTTInvoices + 1, tvRemainingMTTInvoicesStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvTaxCode.setText(tvTaxCodeStr);
                tvRemainingInvoices.setText(tvRemainingInvoicesStr);
                tvRemainingMTTInvoices.setText(tvRemainingMTTInvoicesStr);
            }catch (Exception ex) {
                // Any exception while building or setting the texts is logged, leaving the views
                // as they were.
                CommonUtils.logException(ex);
            }
        }
    }

    private void interruptConnectMenInvoice() {
        // The request is sent through CommonService.connectMeInvoice, and the steps below run only
        // on a successful response.
        CommonService.getInstance().connectMeInvoice(new IRequestListener<Boolean>() {
            @Override
            public void onResponse(Boolean data) {
                try {
                    Log.d("data :", data.toString());
                    // The full sync starts before the held account is cleared and before the
                    // screen changes, so it is not tied to this fragment staying attached.
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    MeInvoiceDataManager.getInstance().clearData();
                    // The back stack is popped first. The intro fragment is put into frContainer
                    // only when the host is ConnectMeInvoiceActivity; any other host just gets the
                    // pop.
                    requireActivity().getSupportFragmentManager().popBackStack();
                    if (getActivity() instanceof ConnectMeInvoiceActivity) {
                        ((ConnectMeInvoiceActivity) getActivity())
                                .replaceFragment(IntroMisaInvoiceFragment.newInstance(isFromStartup), R.id.frContainer);
                    }
                }catch (Exception ex){
                    // A failure in any of these steps is logged, and the steps after it are
                    // skipped.
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                // On failure only a generic error dialog is shown; the held account and the
                // current screen stay as they were.
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
            }
        });
    }
}
