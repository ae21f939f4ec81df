/*
 * Creates a bank QR payment for one invoice and amount, shows the QR code, and closes once the
 * payment is confirmed or the user closes the dialog. onViewCreated registers on the EventBus and
 * calls createTransaction, which loads an auth token, creates the transaction and parses the
 * returned JSON into a QR string. That string is drawn, sent to a connected device and, when a
 * customer display is in use, shown there too. Each state change goes through setStatus, which
 * stores the PaymentStatus and repaints through updateUi; TRANSACTION_SUCCESS tells the listener
 * and dismisses the dialog. Success comes from a matching OnEventPaymentTCB event, from a status
 * query (manual or two minutes after the QR appears), or from the confirm checkbox at close.
 * setInvoice and setAmount supply the data read from onViewCreated onward, so they need to be
 * called before the dialog is shown.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import secondscreen.CustomerDisplayManager;
import sync.AutoSyncRunner;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.event.OnEventPaymentTCB;
import vn.com.cyretro.qlnh.object.MisaPaymentCreateTransactionRequest;
import vn.com.cyretro.qlnh.object.MisaPaymentQueryTransactionParam;
import vn.com.cyretro.qlnh.object.MisaPaymentResponse;
import vn.com.cyretro.qlnh.object.MoMoCallBackData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.TCBReturnDataResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class TCBankPaymentDialog extends BaseDialogFragment {

    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;

    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    @BindView(R.id.ivQrPayment)
    ImageView ivQrPayment;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.tvMessageLoading)
    TextView tvMessageLoading;

    @BindView(R.id.btnRetry)
    Button btnRetry;

    @BindView(R.id.llEmpty)
    CardView llEmpty;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.ivWarningIcon)
    ImageView ivWarningIcon;

    @BindView(R.id.llWaitingPayment)
    LinearLayout llWaitingPayment;

    @BindView(R.id.llConfirmPayment)
    LinearLayout llConfirmPayment;

    @BindView(R.id.btnPrintQR)
    Button btnPrintQR;

    @BindView(R.id.btnCheckPaymentStatus)
    Button btnCheckPaymentStatus;

    @BindView(R.id.btnClose)
    Button btnClose;

    @BindView(R.id.tvLabelHint)
    TextView tvLabelHint;

    @BindView(R.id.tvLabelWaiting)
    TextView tvLabelWaiting;

    @BindView(R.id.cbConfirmPayment)
    CheckBox cbConfirmPayment;

    /**
     * Uses the looper of the thread that builds the dialog and runs pollRunnable. onDestroy
     * removes that callback, so a pending check cannot fire after the dialog is gone.
     */
    Handler handler = new Handler();

    /**
     * Kept as one instance so that handler.removeCallbacks in onDestroy matches the same object
     * that showQrCode posts.
     */
    Runnable pollRunnable = this::queryTransactionStatus;

    /**
     * Starts as INITIALIZING, so the first updateUi from initView shows the loading panel with
     * printing and checking disabled.
     */
    private PaymentStatus status = PaymentStatus.INITIALIZING;
    /**
     * Receives the three outcomes the host acts on: payment success, a print request for the QR,
     * and a plain close.
     */
    private final IPaymentSuccessListener listener;
    /**
     * Filled by showQrCode and handed to onPrintQR. Before a QR is shown, the print button is
     * disabled by the INITIALIZING and INIT_FAIL states.
     */
    private String qrData = "";

    private SAInvoice invoice;
    private Double amount;

    public TCBankPaymentDialog(IPaymentSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Runs in two steps. requestCachedString supplies a string that is passed with the invoice to
     * queryTechcomTransaction. Any response from the query counts as TRANSACTION_SUCCESS, and an
     * error at either step gives TRANSACTION_FAIL. It is called by the two-minute poll and by the
     * check button.
     */
    private void queryTransactionStatus() {
        CommonService.getInstance().requestCachedString(false, new IRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                MisaPaymentQueryTransactionParam param = new MisaPaymentQueryTransactionParam();
                CommonService.getInstance().queryTechcomTransaction(param, invoice, response, new IRequestListener<MisaPaymentResponse>() {
                    @Override
                    public void onResponse(@NonNull MisaPaymentResponse response) {
                        setStatus(PaymentStatus.TRANSACTION_SUCCESS);
                    }

                    @Override
                    public void onError(@NonNull RequestError error, String message) {
                        setStatus(PaymentStatus.TRANSACTION_FAIL);
                    }
                });
            }

            @Override
            public void onError(@NonNull RequestError error, String message) {
                setStatus(PaymentStatus.TRANSACTION_FAIL);
            }
        });
    }

    /**
     * Maps status to view visibility, text and button enablement. Each case sets only the views it
     * cares about, so the views carry over whatever the previous state left. For example,
     * llWaitingPayment is hidden by INIT_FAIL and shown again by INIT_SUCCESS or TRANSACTION_FAIL. Exceptions
     * are logged rather than thrown, because this can run from network callbacks after the views
     * are unbound.
     */
    private void updateUi() {
        try {
            // Rewrites the amount on every state change, so a later setAmount appears at the next
            // repaint.
            tvTotalAmount.setText(CommonUtils.formatAmountFixed(amount));
            switch (status) {
                // No QR exists yet, so both the print and the check buttons are disabled.
                case INITIALIZING:
                    llEmpty.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    tvMessageLoading.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.GONE);

                    pbLoading.setVisibility(View.VISIBLE);
                    tvLabelWaiting.setText(getString(R.string.creating_qrmomo_payment));
                    tvMessageLoading.setText(getString(R.string.label_qr_payment_loading_qr));
                    tvMessageLoading.setTextColor(getResources().getColor(R.color.black));

                    llConfirmPayment.setVisibility(View.GONE);
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));

                    btnPrintQR.setEnabled(false);
                    btnCheckPaymentStatus.setEnabled(false);
                    break;

                // Enables the check button alongside print, so the cashier can ask for the status
                // before the two-minute poll runs.
                case INIT_SUCCESS:
                    llEmpty.setVisibility(View.GONE);
                    llWaitingPayment.setVisibility(View.VISIBLE);
                    ivWarningIcon.setVisibility(View.GONE);
                    llConfirmPayment.setVisibility(View.GONE);

                    pbLoading.setVisibility(View.VISIBLE);
                    tvLabelWaiting.setText(getString(R.string.tech_qr_payment_message_waiting));
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));
                    btnPrintQR.setEnabled(true);
                    btnCheckPaymentStatus.setEnabled(true);
                    break;

                // Shows the retry button. onBtnRetryClicked is the only path from here back into
                // createTransaction.
                case INIT_FAIL:
                    llEmpty.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.GONE);
                    tvMessageLoading.setVisibility(View.VISIBLE);

                    tvMessageLoading.setText(getString(R.string.create_fail_qrmomo_payment));
                    tvMessageLoading.setTextColor(getResources().getColor(R.color.red));
                    llConfirmPayment.setVisibility(View.GONE);
                    llWaitingPayment.setVisibility(View.GONE);
                    tvLabelWaiting.setText(getString(R.string.create_fail_qrmomo_payment));
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));
                    btnRetry.setVisibility(View.VISIBLE);
                    btnPrintQR.setEnabled(false);
                    btnCheckPaymentStatus.setEnabled(false);
                    break;

                // Disables only the check button while the query is pending, which stops a second
                // query from starting; printing stays available.
                case CHECKING:
                    llEmpty.setVisibility(View.GONE);
                    ivWarningIcon.setVisibility(View.GONE);
                    llConfirmPayment.setVisibility(View.GONE);

                    pbLoading.setVisibility(View.VISIBLE);
                    tvLabelWaiting.setText(getString(R.string.tech_qr_payment_message_waiting));
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));
                    btnPrintQR.setEnabled(true);
                    btnCheckPaymentStatus.setEnabled(false);
                    break;

                // Shows the confirm panel with cbConfirmPayment, so the cashier can still record
                // the payment manually when closing.
                case TRANSACTION_FAIL:
                    llEmpty.setVisibility(View.GONE);
                    ivWarningIcon.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    llWaitingPayment.setVisibility(View.VISIBLE);
                    tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_fail));
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.color_error));
                    llConfirmPayment.setVisibility(View.VISIBLE);
                    btnPrintQR.setEnabled(true);
                    btnCheckPaymentStatus.setEnabled(true);
                    break;

                // Touches no views, because the dialog is dismissed right after the host is told
                // of success.
                case TRANSACTION_SUCCESS:
                    listener.onPaymentSuccess();
                    dismissAllowingStateLoss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the auth token, builds the request from the invoice's refDate and creates the
     * transaction with the invoice, amount and token. A failure at either step sets INIT_FAIL.
     */
    private void createTransaction() {
        CommonService.getInstance().loadAuthenToken(true, new IRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                MisaPaymentCreateTransactionRequest param = new MisaPaymentCreateTransactionRequest(invoice.getRefDate());
                CommonService.getInstance().createTechcomBankTransaction(param, invoice, amount, response, new IRequestListener<MisaPaymentResponse>() {
                    @Override
                    public void onResponse(@NonNull MisaPaymentResponse response) {
                        try {
                            Gson gson = GsonHelper.getDefaultGson();
                            // returnData is a JSON string. It is parsed here for the QR and later
                            // sent unchanged to the device.
                            TCBReturnDataResponse tcbReturnDataResponse = gson.fromJson(response.getReturnData(), TCBReturnDataResponse.class);
                            showQrCode(tcbReturnDataResponse);
                            // showQrCode sets INIT_FAIL itself when drawing fails. Returning here
                            // keeps that state from being overwritten by INIT_SUCCESS, and skips
                            // the device dispatch and the customer display.
                            if (status == PaymentStatus.INIT_FAIL) return;
                            setStatus(PaymentStatus.INIT_SUCCESS);
                            dispatchPrintData(response.getReturnData());
                            // Mirrors the QR on the customer display only when the presentation is
                            // ready, a second display is found, and the cached second-screen
                            // setting exists and is enabled.
                            if (CustomerDisplayManager.isPresentationReady()
                                    && CustomerDisplayManager.findSecondDisplay() != null
                                    && CommonUtils.getCacheSecondScreen() != null
                                    && CommonUtils.getCacheSecondScreen().isUsingSecondScreen())
                                CustomerDisplayManager.showQrCode(CommonUtils.createQrCodeWithBankLogo(tcbReturnDataResponse.getData().getQrData(), 400), amount);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull RequestError error, String message) {
                        try {
                            // Wrapped so that an exception thrown while repainting in this
                            // callback is logged rather than propagated.
                            setStatus(PaymentStatus.INIT_FAIL);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            @Override
            public void onError(@NonNull RequestError error, String message) {
                try {
                    setStatus(PaymentStatus.INIT_FAIL);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * When the sync link is connected, sends the data on a new thread off the caller. Otherwise it
     * tries to connect and, only on success, calls itself again to send. When connecting fails,
     * nothing is sent.
     */
    private void dispatchPrintData(String returnData) {
        try {
            if (AutoSyncRunner.isConnected()) {
                new Thread(() -> sendDataToDevice(returnData)).start();
            } else if (AutoSyncRunner.connect("").success) {
                // connected now, send again
                dispatchPrintData(returnData);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Static and called only from the worker thread that dispatchPrintData starts.
     */
    private static void sendDataToDevice(String data) {
        AutoSyncRunner.send(data, (byte) 30);
    }

    /**
     * Draws the 400-pixel QR with the bank logo, then stores qrData, then schedules the poll. If
     * drawing throws, qrData keeps its earlier value, no poll is scheduled and the status becomes
     * INIT_FAIL.
     */
    private void showQrCode(TCBReturnDataResponse response) {
        try {
            ivQrPayment.setImageBitmap(CommonUtils.createQrCodeWithBankLogo(response.getData().getQrData(), 400));
            this.qrData = response.getData().getQrData();
            // check the transaction status after 2 minutes
            handler.postDelayed(pollRunnable, 120_000);
        } catch (Exception e) {
            CommonUtils.logException(e);
            setStatus(PaymentStatus.INIT_FAIL);
        }
    }

    /**
     * For example, a screenWidth of 1600 on a tablet gives (int) (0.4 * 1600) = 640.
     */
    @Override
    protected int getDialogWidth() {
        // On tablets the width is 40% of AppConfig.screenWidth; on other devices it is the full
        // value.
        return (int) ((getResources().getBoolean(R.bool.isTab) ? 0.4 : 1.0) * AppConfig.screenWidth);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tcbank_payment;
    }

    @Override
    public String getTAG() {
        return TCBankPaymentDialog.class.getSimpleName();
    }

    /**
     * Paints the starting status before any network result arrives.
     */
    @Override
    protected void initView(View view) {
        updateUi();
    }

    /**
     * Shows the loading state again, then repeats the whole creation, including a fresh token
     * request.
     */
    @OnClick(R.id.btnRetry)
    public void onBtnRetryClicked() {
        setStatus(PaymentStatus.INITIALIZING);
        createTransaction();
    }

    /**
     * When printing is not set up, opens the printer settings and returns without calling the
     * listener. Otherwise the host prints qrData.
     */
    @OnClick(R.id.btnPrintQR)
    public void onBtnPrintQRClicked() {
        if (!CommonUtils.isPrinterSettingEnabled()) {
            PrintDispatcher.showPrinterSettingsDialog(getContext(), getFragmentManager());
            return;
        }
        listener.onPrintQR(qrData);
    }

    @OnClick(R.id.btnCheckPaymentStatus)
    public void onBtnCheckPaymentStatusClicked() {
        // gọi lại api check payment
        setStatus(PaymentStatus.CHECKING);
        // Runs at once. A two-minute poll that is already scheduled is not cancelled, so it can
        // still run later.
        queryTransactionStatus();
    }

    /**
     * A checked cbConfirmPayment counts as a manual confirmation: the customer display shows a
     * result with an empty reference number and the formatted amount, and the host gets
     * onPaymentSuccess. Unchecked, the host gets onClose. The dialog is dismissed in both cases.
     */
    @OnClick(R.id.btnClose)
    public void onBtnCloseClicked() {
        try {
            if (cbConfirmPayment.isChecked()) {
                MoMoCallBackData momoData = new MoMoCallBackData();
                momoData.setRefNo("");
                momoData.setAmount(CommonUtils.formatAmountFixed(amount));
                CustomerDisplayManager.showPaymentResult(momoData, amount == invoice.getRemainAmount());
                listener.onPaymentSuccess();
            } else {
                listener.onClose();
            }

            dismissAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Implemented by the host. onPaymentSuccess can come from updateUi on TRANSACTION_SUCCESS or
     * from a confirmed close.
     */
    public interface IPaymentSuccessListener {
        void onPaymentSuccess();

        void onPrintQR(String qrData);

        void onClose();
    }

    /**
     * The order is INITIALIZING, then INIT_SUCCESS or INIT_FAIL, then optionally CHECKING, then
     * TRANSACTION_SUCCESS or TRANSACTION_FAIL. Retry returns from INIT_FAIL to INITIALIZING.
     */
    public enum PaymentStatus {
        INITIALIZING,
        INIT_SUCCESS,
        INIT_FAIL,
        CHECKING,
        TRANSACTION_FAIL,
        TRANSACTION_SUCCESS
    }

    /**
     * Undoes the EventBus registration from onViewCreated and removes any pending poll. It resets
     * the customer display under the same four conditions that createTransaction checks before
     * showing the QR there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacks(pollRunnable);
            if (CustomerDisplayManager.isPresentationReady()
                    && CustomerDisplayManager.findSecondDisplay() != null
                    && CommonUtils.getCacheSecondScreen() != null
                    && CommonUtils.getCacheSecondScreen().isUsingSecondScreen())
                CustomerDisplayManager.resetIfChecking();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. Empty data is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventPaymentTCB event) {
        try {
            String eventData = event.getData();
            if (TextUtils.isEmpty(eventData)) {
                return;
            }
            Gson gson = GsonHelper.getDefaultGson();
            MoMoCallBackData momoData = gson.fromJson(eventData, MoMoCallBackData.class);
            // kiểm tra xem có phải mã giao dịch hiện tại k
            if (Objects.equals(momoData.getRefID(), invoice.getRefID())) {
                CustomerDisplayManager.showPaymentResult(momoData, amount == invoice.getRemainAmount());
                setStatus(PaymentStatus.TRANSACTION_SUCCESS);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Registers before the transaction starts, so payment events that arrive while the dialog is
     * open reach onEvent.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        createTransaction();
    }

    /**
     * The single entry point for state changes. A failure while repainting is logged rather than
     * thrown to network callbacks or click handlers.
     */
    public void setStatus(PaymentStatus status) {
        try {
            this.status = status;
            updateUi();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Read by createTransaction, queryTransactionStatus, onEvent and onBtnCloseClicked.
     */
    public void setInvoice(SAInvoice invoice) {
        this.invoice = invoice;
    }

    /**
     * Read by updateUi, createTransaction, the customer display calls and onBtnCloseClicked.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
