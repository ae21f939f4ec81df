/*
 * Dialog that waits for a remote e-invoice signing request to finish. It shows the recipient,
 * user, certificate and request code, counts down timeoutSeconds, and polls CommonService for the
 * signing status every 10 seconds. Each poll either reports success to ISignCallback and
 * dismisses, schedules the next poll, or shows a warning and dismisses. Close and Cancel send a
 * cancel request and dismiss without waiting for the reply. When the countdown ends, a confirm
 * dialog offers to resend through QSAddOrderActivity.signAndIssueInvoice. The handler, timer and
 * queued poll are shared state, and onDestroyView stops them.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.WarningCommonDialog;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.quickservice.entity.XmlDoc;
import vn.com.cyretro.qlnh.service.CommonService;

public class ESigningDialog extends BaseDialogFragment {
    /**
     * Carries the queued 10-second status checks, so onDestroyView can remove them with one call.
     */
    private final Handler handler = new Handler();
    private CountDownTimer countDownTimer;
    String recipient;
    String requestCode;
    String userName;
    String certificate;
    TextView requestSendView;
    TextView userNameView;
    TextView certificateView;
    TextView requestCodeView;
    LinearLayout closeLayout;
    TextView cancelView;
    TextView remainingTimeView;
    int timeoutSeconds;
    /**
     * Only one of fragment and activity is set, depending on which factory was used; the other
     * stays null. The context and the fragment manager for follow-up dialogs are taken from
     * whichever one is set.
     */
    BaseFragment fragment;
    BaseActivity activity;
    /**
     * Set in initView from the host and used by the timeout ConfirmDialog.
     */
    Context context;
    ISignCallback signCallback;
    /**
     * signId is sent with every status check, and signId and signCode together identify the
     * request when it is cancelled.
     */
    String signId;
    String signCode;
    /**
     * Invoice data passed unchanged into each status check.
     */
    SAInvoice invoice;
    VATSAInvoice vatInvoice;
    List<SAInvoicePayment> payments;
    List<SAInvoiceDetail> saInvoiceDetails;
    List<XmlDoc> xmlDocs;

    /**
     * Builds the dialog for an Activity host. The arguments bundle stays empty, and every input is
     * stored straight into fields.
     */
    public static ESigningDialog newInstanceFromActivity(BaseActivity activity, String recipient,
                                                         String requestCode, String userName,
                                                         String certificate, String signId,
                                                         String signCode, int timeoutSeconds, SAInvoice invoice,
                                                         VATSAInvoice vatInvoice, List<SAInvoicePayment> payments,
                                                         List<SAInvoiceDetail> saInvoiceDetails, List<XmlDoc> xmlDocs, ISignCallback signCallback) {
        Bundle args = new Bundle();
        ESigningDialog fragment = new ESigningDialog();
        fragment.setArguments(args);
        fragment.recipient = recipient;
        fragment.userName = userName;
        fragment.requestCode = requestCode;
        fragment.certificate = certificate;
        fragment.timeoutSeconds = timeoutSeconds;
        fragment.activity = activity;
        fragment.signId = signId;
        fragment.signCode = signCode;
        fragment.invoice = invoice;
        fragment.vatInvoice = vatInvoice;
        fragment.payments = payments;
        fragment.saInvoiceDetails = saInvoiceDetails;
        fragment.xmlDocs = xmlDocs;
        fragment.signCallback = signCallback;
        return fragment;
    }

    /**
     * Same as newInstanceFromActivity, but for a Fragment host; follow-up dialogs then go on that
     * fragment's child fragment manager.
     */
    public static ESigningDialog newInstanceFromFragment(BaseFragment activity, String recipient,
                                                         String requestCode, String userName,
                                                         String certificate, String signId,
                                                         String signCode, int timeoutSeconds, SAInvoice invoice,
                                                         VATSAInvoice vatInvoice, List<SAInvoicePayment> payments,
                                                         List<SAInvoiceDetail> saInvoiceDetails, List<XmlDoc> xmlDocs, ISignCallback signCallback) {
        Bundle args = new Bundle();
        ESigningDialog fragment = new ESigningDialog();
        fragment.setArguments(args);
        fragment.recipient = recipient;
        fragment.userName = userName;
        fragment.requestCode = requestCode;
        fragment.certificate = certificate;
        fragment.timeoutSeconds = timeoutSeconds;
        fragment.fragment = activity;
        fragment.signId = signId;
        fragment.signCode = signCode;
        fragment.invoice = invoice;
        fragment.vatInvoice = vatInvoice;
        fragment.payments = payments;
        fragment.saInvoiceDetails = saInvoiceDetails;
        fragment.xmlDocs = xmlDocs;
        fragment.signCallback = signCallback;
        return fragment;
    }


    @Override
    protected int getDialogWidth() {
        int width = 400;
        try {
            // Half of AppConfig.screenWidth; 400 is used only if that lookup throws.
            width = (int) (AppConfig.screenWidth * 0.5f);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return width;
    }

    @Override
    protected void initView(View view) {
        try {
            // Context comes from the host fragment when one was given, and otherwise from the host
            // activity.
            context = fragment != null ? fragment.getContext() : activity;

            // Touching outside does not close the dialog. It ends through Close, Cancel, the
            // timeout or a poll result.
            getDialog().setCanceledOnTouchOutside(false);

            requestSendView = view.findViewById(R.id.tvRequestSend);
            requestSendView.setText(String.format(getString(R.string.esign_request_send_to), recipient));

            userNameView = view.findViewById(R.id.tvUserName);
            userNameView.setText(userName);

            certificateView = view.findViewById(R.id.tvCer);
            certificateView.setText(certificate);

            requestCodeView = view.findViewById(R.id.tvRequestCode);
            requestCodeView.setText(requestCode);

            closeLayout = view.findViewById(R.id.lnClose);
            cancelView = view.findViewById(R.id.tvCancel);

            // Close and Cancel behave the same way: the cancel request is fired, the dialog is
            // dismissed at once, and onDestroyView then stops the polling and the countdown.
            closeLayout.setOnClickListener(view1 -> {
                cancelSign();
                dismiss();
            });
            cancelView.setOnClickListener(view1 -> {
                cancelSign();
                dismiss();
            });

            remainingTimeView = view.findViewById(R.id.tvRemainingTime);
            startCountdown();
            // The first status check runs 10 seconds after setup, and later checks are chained by
            // checkStatusRunnable. If setup throws before this line, no poll is scheduled.
            handler.postDelayed(checkStatusRunnable, 10 * 1000);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Removes the queued poll and cancels the countdown so that neither fires after the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(checkStatusRunnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Asks the service for the status of signId and maps the reply onto the IOnCheckSignStatus
     * outcomes.
     */
    private void checkSignStatus(IOnCheckSignStatus iOnCheckSign) {
        try {
            CommonService.getInstance().getEinvoiceSigningStatus(invoice, vatInvoice, payments, saInvoiceDetails, signId, xmlDocs, new CommunicateService() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject responseService) {
                    try {
                        // The reply's Data field is base64-decompressed and then parsed by Gson
                        // into an ESignResult.
                        ESignResult result = GsonHelper.getDefaultGson()
                                .fromJson(CommonUtils.decompressBase64(responseService.getString("Data")), ESignResult.class);
                        // Success requires both isSuccess() and a status exactly equal to
                        // "SUCCESS".
                        if (result.isSuccess() && result.getStatus() != null && result.getStatus().equals("SUCCESS")) {
                            iOnCheckSign.signSuccess();
                        } else {
                            // errorType 0, or errorType 20 with message "41139", counts as still
                            // pending and keeps polling. Any other non-success result ends with a
                            // warning.
                            if (result.getErrorType() == 0 || (result.getErrorType() == 20 && result.getErrorMessage() != null && result.getErrorMessage().equals("41139"))) {
                                iOnCheckSign.signErrorAndContinueCheck();
                            } else {
                                iOnCheckSign.errorAndWarning(result);
                            }
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse, or a callback that throws, is treated as
                        // pending and polled again.
                        CommonUtils.logException(e);
                        iOnCheckSign.signErrorAndContinueCheck();
                    }
                }

                // Left empty, so after this callback no further poll is scheduled.
                @Override
                public void onErrorService(String textErrorDefault) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors count as pending and trigger another poll.
                    iOnCheckSign.signErrorAndContinueCheck();
                }

                @Override
                public String getTag() {
                    return "";
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void startCountdown() {
        try {
            // The long multiplication keeps the millisecond total from overflowing int. For
            // example, timeoutSeconds 90 gives 90000 ms with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(timeoutSeconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 4999 ms left shows as "4s".
                    remainingTimeView.setText(String.format("%ds", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // On timeout, a Resend/Close confirm dialog is shown on the host's fragment
                    // manager, and this dialog then dismisses itself.
                    new ConfirmDialog(context, context.getString(R.string.esign_timeout), context.getString(R.string.re_send_kitchen_btn_re_send), context.getString(R.string.take_money_btn_close), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which) {
                            // Resend only acts when this dialog's activity is a
                            // QSAddOrderActivity; otherwise the click does nothing.
                            if (getActivity() instanceof QSAddOrderActivity) {
                                ((QSAddOrderActivity) getActivity()).signAndIssueInvoice();
                            }
                        }

                        @Override
                        public void clickButtonNegative(int which) {

                        }
                    }).show(fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager());
                    dismiss();
                }
            }.start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs one status check per call. Success and hard errors end the dialog, and the pending
     * outcome requeues this same runnable.
     */
    private final Runnable checkStatusRunnable = new Runnable() {
        @Override
        public void run() {
            checkSignStatus(new IOnCheckSignStatus() {
                @Override
                public void signSuccess() {
                    signCallback.onSignSuccess();
                    dismiss();
                }

                @Override
                public void signErrorAndContinueCheck() {
                    // Schedules the next poll while the dialog is shown; each check queues at most
                    // one follow-up.
                    if (getView() != null) {
                        handler.postDelayed(checkStatusRunnable, 10 * 1000);
                    }
                }

                @Override
                public void errorAndWarning(final ESignResult result) {
                    // The warning goes on the host's fragment manager rather than this dialog's,
                    // and the result's details are not shown in it.
                    new WarningCommonDialog(getString(R.string.esign_connect_false)).show(fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager());
                    dismiss();
                }
            });
        }
    };

    /**
     * Sends the cancel request. Every callback is empty, so its reply and any error are ignored.
     */
    private void cancelSign() {
        CommonService.getInstance().cancelEinvoiceSigning(signId, signCode, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onResponse(JSONObject responseService) {

            }

            @Override
            public void onErrorService(String textErrorDefault) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public String getTag() {
                return "";
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_esign_qs;
    }

    @Override
    public String getTAG() {
        return ESigningDialog.class.getSimpleName();
    }

    /**
     * Empty; the clickable views use their own lambdas set in initView.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Outcomes that a single status check reports to checkStatusRunnable.
     */
    interface IOnCheckSignStatus {
        void signSuccess();

        void signErrorAndContinueCheck();

        void errorAndWarning(ESignResult result);
    }
}
