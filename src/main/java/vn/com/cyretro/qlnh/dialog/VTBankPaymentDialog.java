/*
 * Runs a dialog that creates a VietQR transaction for an invoice and amount, shows its QR code,
 * and waits for the payment to be confirmed. When the view is created, onViewCreated registers
 * with EventBus and calls createTransaction, which gets a token, creates the transaction, draws
 * the QR and arms a two-minute timer. The timer, the check-status button and a matching
 * OnEventPaymentVTB event each lead to setState, which stores the PaymentState and has updateUi
 * redraw the views. Reaching TRANSACTION_SUCCESS notifies the listener and dismisses the dialog.
 * createTransaction, updateUi and the event handler read invoice and amount without null checks,
 * so setInvoice and setAmount need to run before the dialog is shown.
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

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.event.OnEventPaymentVTB;
import vn.com.cyretro.qlnh.object.BasePaymentCallBackData;
import vn.com.cyretro.qlnh.object.MisaPaymentCreateTransactionRequest;
import vn.com.cyretro.qlnh.object.MisaPaymentQueryTransactionParam;
import vn.com.cyretro.qlnh.object.MisaPaymentResponse;
import vn.com.cyretro.qlnh.object.MoMoCallBackData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VTBReturnDataResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

import sync.AutoSyncRunner;

/**
 * The bound views below are filled by VTBankPaymentDialog_ViewBinding and set back to null on
 * unbind, so they can only be used between those two points.
 */
public class VTBankPaymentDialog extends BaseDialogFragment {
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
     * Built with no looper argument, so it uses the looper of the thread that creates the dialog;
     * onDestroy removes the pending callback from it.
     */
    Handler handler = new Handler();

    /**
     * showQrCode posts this with a two-minute delay, so the status is queried once automatically
     * even if no event arrives and no button is pressed.
     */
    Runnable timeoutRunnable = this::queryTransactionStatus;

    /**
     * Holds the QR string once showQrCode has drawn it; until then it is empty, and
     * onBtnPrintQRClicked passes it to onPrintQR as it is.
     */
    private String qrContent = "";
    /**
     * Set once in the constructor and called for success, close and print.
     */
    private final IPaymentSuccessListener listener;

    /**
     * Chains two requests: a cached token first, then the Vietin query with a new query param and
     * the invoice. Any response to the query is treated as success and moves to
     * TRANSACTION_SUCCESS, which ends the dialog. An error from either step moves to
     * TRANSACTION_FAIL.
     */
    private void queryTransactionStatus() {
        CommonService.getInstance().requestCachedString(false, new IRequestListener<String>() {
            @Override
            public void onResponse(String accessToken) {
                CommonService.getInstance().queryVietinTransaction(new MisaPaymentQueryTransactionParam(), invoice, accessToken, new IRequestListener<MisaPaymentResponse>() {
                    @Override
                    public void onResponse(MisaPaymentResponse response) {
                        setState(PaymentState.TRANSACTION_SUCCESS);
                    }

                    @Override
                    public void onError(RequestError errorCode, String message) {
                        setState(PaymentState.TRANSACTION_FAIL);
                    }
                });
            }

            @Override
            public void onError(RequestError errorCode, String message) {
                setState(PaymentState.TRANSACTION_FAIL);
            }
        });
    }

    /**
     * Each case sets only the views it needs and leaves the others as they were, so what is on
     * screen also depends on the previous state. Any exception is logged and swallowed.
     */
    private void updateUi() {
        try {
            // The amount is redrawn on every state change, so the value given to setAmount before
            // the first draw is the one shown.
            tvTotalAmount.setText(CommonUtils.formatAmountFixed(amount));
            switch (state) {
                case INITIALIZING: {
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
                }
                // Hides the loading card and enables print and check; the QR image itself is set
                // earlier, by showQrCode.
                case INIT_SUCCESS: {
                    llEmpty.setVisibility(View.GONE);
                    ivWarningIcon.setVisibility(View.GONE);
                    llConfirmPayment.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.VISIBLE);
                    tvLabelWaiting.setText(getString(R.string.vietin_qr_payment_message_waiting));
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));
                    btnPrintQR.setEnabled(true);
                    btnCheckPaymentStatus.setEnabled(true);
                    break;
                }
                case INIT_FAIL: {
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
                }
                // Same as INIT_SUCCESS except that the check button is disabled, so repeated
                // presses cannot start more queries while one is running.
                case CHECKING: {
                    llEmpty.setVisibility(View.GONE);
                    ivWarningIcon.setVisibility(View.GONE);
                    llConfirmPayment.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.VISIBLE);
                    tvLabelWaiting.setText(getString(R.string.vietin_qr_payment_message_waiting));
                    tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));
                    btnPrintQR.setEnabled(true);
                    btnCheckPaymentStatus.setEnabled(false);
                    break;
                }
                // Shows the warning and the llConfirmPayment block and re-enables both buttons so
                // the user can print or check again.
                case TRANSACTION_FAIL: {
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
                }
                // dismissAllowingStateLoss lets the dialog close even if its state has already
                // been saved, for example when a network callback arrives while the app is in the
                // background.
                case TRANSACTION_SUCCESS: {
                    listener.onPaymentSuccess();
                    dismissAllowingStateLoss();
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * INITIALIZING leads to INIT_SUCCESS or INIT_FAIL through createTransaction. CHECKING leads to
     * TRANSACTION_SUCCESS or TRANSACTION_FAIL through queryTransactionStatus. onEvent can also set
     * TRANSACTION_SUCCESS.
     */
    public enum PaymentState {
        INITIALIZING,
        INIT_SUCCESS,
        INIT_FAIL,
        CHECKING,
        TRANSACTION_FAIL,
        TRANSACTION_SUCCESS;
    }

    /**
     * Implemented by the caller. onPrintQR receives qrContent, which is empty if no QR has been
     * drawn yet.
     */
    public interface IPaymentSuccessListener {

        /**
         * Khi thanh toán thành công
         */
        void onPaymentSuccess();

        /**
         * khi đóng dialog
         */
        void onClose();

        /**
         * in QR
         */
        void onPrintQR(String transactionId);
    }

    /**
     * Loads an auth token, then creates the transaction from the invoice's ref date, the invoice
     * and the amount. On success, returnData is parsed as VTBReturnDataResponse and its QR string
     * is drawn. The state then becomes INIT_SUCCESS, the raw returnData goes to printQr, and the
     * QR is mirrored on the customer display. If parsing throws or gives null, the exception is
     * logged and the state becomes INIT_FAIL. An error from either request also gives INIT_FAIL,
     * which shows the retry button.
     */
    private void createTransaction() {
        CommonService.getInstance().loadAuthenToken(true, new IRequestListener<String>() {
            @Override
            public void onResponse(String accessToken) {
                CommonService.getInstance().createVietQrTransaction(new MisaPaymentCreateTransactionRequest(invoice.getRefDate()), invoice, amount, accessToken, new IRequestListener<MisaPaymentResponse>() {
                    @Override
                    public void onResponse(MisaPaymentResponse response) {
                        try {
                            VTBReturnDataResponse vtbReturnDataResponse = GsonHelper.getDefaultGson().fromJson(response.getReturnData(), VTBReturnDataResponse.class);
                            showQrCode(vtbReturnDataResponse.getDataQRCode());
                            setState(PaymentState.INIT_SUCCESS);
                            // Receives the whole returnData JSON, not only the QR string drawn
                            // above.
                            printQr(response.getReturnData());
                            // The QR goes to the second screen only when all four conditions hold;
                            // getCacheSecondScreen is checked for null before its flag is read.
                            if (CustomerDisplayManager.isPresentationReady() && CustomerDisplayManager.findSecondDisplay() != null && CommonUtils.getCacheSecondScreen() != null && CommonUtils.getCacheSecondScreen().isUsingSecondScreen()) {
                                CustomerDisplayManager.showQrCode(CommonUtils.createQrCode(vtbReturnDataResponse.getDataQRCode(), 400), amount);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            setState(PaymentState.INIT_FAIL);
                        }
                    }

                    @Override
                    public void onError(RequestError errorCode, String message) {
                        try {
                            setState(PaymentState.INIT_FAIL);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            @Override
            public void onError(RequestError errorCode, String message) {
                try {
                    setState(PaymentState.INIT_FAIL);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Starts a new thread that passes the content to sendToPrinter when AutoSyncRunner reports
     * enabled, or otherwise when its status is valid; if neither is true, nothing is sent.
     * Exceptions from the checks are logged here, but exceptions inside the thread are not.
     */
    private void printQr(String qrContent) {
        try {
            if (AutoSyncRunner.isEnabled()) {
                new Thread(() -> sendToPrinter(qrContent)).start();
            } else if (AutoSyncRunner.getStatus("").valid) {
                new Thread(() -> sendToPrinter(qrContent)).start();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Draws the QR, keeps its string for printing, and schedules timeoutRunnable 2 × 60 × 1000 =
     * 120000 ms later. If the bitmap cannot be built, the exception is logged here, qrContent
     * keeps its old value and no timer is posted.
     */
    private void showQrCode(String qrCode) {
        try {
            ivQrPayment.setImageBitmap(CommonUtils.createQrCode(qrCode, 400));
            qrContent = qrCode;
            int time = 2 * 60 * 1000;
            handler.postDelayed(timeoutRunnable, time);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Takes only the listener; invoice and amount come through the setters.
     */
    public VTBankPaymentDialog(IPaymentSuccessListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tcbank_payment;
    }

    @Override
    public String getTAG() {
        return VTBankPaymentDialog.class.getSimpleName();
    }

    /**
     * Draws the current state, which is INITIALIZING unless setState has already run.
     */
    @Override
    protected void initView(View view) {
        updateUi();
    }

    /**
     * Tablets get 40% of AppConfig.screenWidth and other devices the full width, so a tablet 1920
     * wide gives 768.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.screenWidth * (getResources().getBoolean(R.bool.isTab) ? 0.4 : 1.0));
    }

    /**
     * Puts the loading view back before creating a new transaction.
     */
    @OnClick(R.id.btnRetry)
    public void onBtnRetryClicked() {
        setState(PaymentState.INITIALIZING);
        createTransaction();
    }

    /**
     * If printer settings are not enabled, opens the printer settings dialog instead of printing.
     */
    @OnClick(R.id.btnPrintQR)
    public void onBtnPrintQRClicked() {
        if (!CommonUtils.isPrinterSettingEnabled()) {
            PrintDispatcher.showPrinterSettingsDialog(getContext(), getFragmentManager());
        } else {
            listener.onPrintQR(qrContent);
        }
    }

    /**
     * Sets CHECKING first so the check button stays disabled while the query runs.
     */
    @OnClick(R.id.btnCheckPaymentStatus)
    public void onBtnCheckPaymentStatusClicked() {
        setState(PaymentState.CHECKING);
        queryTransactionStatus();
    }

    /**
     * A ticked checkbox means the user confirms the payment by hand. The customer display then
     * shows a result with an empty reference and the formatted amount, and the listener gets
     * onPaymentSuccess. Otherwise the listener gets onClose. The dialog closes in both cases.
     */
    @OnClick(R.id.btnClose)
    public void onBtnCloseClicked() {
        try {
            if (cbConfirmPayment.isChecked()) {
                MoMoCallBackData moMoCallBackData = new MoMoCallBackData();
                moMoCallBackData.setRefNo("");
                moMoCallBackData.setAmount(CommonUtils.formatAmountFixed(amount));
                // The flag is true only when the amount equals the invoice's remaining amount:
                // 150000.0 against 150000.0 gives true, and a part payment of 50000.0 gives false.
                CustomerDisplayManager.showPaymentResult(moMoCallBackData, amount.doubleValue() == invoice.getRemainAmount());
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
     * Set through setInvoice and setAmount before the dialog is shown; neither field is checked
     * for null when read.
     */
    private SAInvoice invoice;
    private Double amount;

    /**
     * Unregisters from EventBus, cancels the pending status query and, if the customer display is
     * in use, resets it. All three steps share one try, so an exception in one step skips the
     * steps after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            handler.removeCallbacks(timeoutRunnable);

            if (CustomerDisplayManager.isPresentationReady() && CustomerDisplayManager.findSecondDisplay() != null && CommonUtils.getCacheSecondScreen() != null && CommonUtils.getCacheSecondScreen().isUsingSecondScreen()) {
                CustomerDisplayManager.resetIfChecking();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lắng nghe sự kiện post bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventPaymentVTB fbPay) {
        // Acts only on non-empty data. The JSON is parsed and copied into a MoMoCallBackData for
        // the customer display, and it is accepted only when its RefID equals this invoice's.
        // Objects.equals also treats two null IDs as equal. Events for other invoices are ignored.
        try {
            String content = fbPay.getData();
            if (!TextUtils.isEmpty(content)) {
                BasePaymentCallBackData basePaymentCallBackData = GsonHelper.getDefaultGson().fromJson(content, BasePaymentCallBackData.class);
                MoMoCallBackData data = new MoMoCallBackData();
                data.setRefID(basePaymentCallBackData.getRefID());
                data.setRefNo(basePaymentCallBackData.getRefNo());
                data.setTransactionStatus(basePaymentCallBackData.getTransactionStatus());
                data.setAmount(basePaymentCallBackData.getAmount());
                if (Objects.equals(basePaymentCallBackData.getRefID(), invoice.getRefID())) {
                    CustomerDisplayManager.showPaymentResult(data, amount.doubleValue() == invoice.getRemainAmount());
                    setState(PaymentState.TRANSACTION_SUCCESS);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Registers for events before starting createTransaction, so a callback that arrives while the
     * request is running is not missed; onDestroy unregisters.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        createTransaction();
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setInvoice(SAInvoice invoice) {
        this.invoice = invoice;
    }

    /**
     * Starts at INITIALIZING, which is what initView draws first.
     */
    private PaymentState state = PaymentState.INITIALIZING;

    /**
     * Every state change goes through here. Because updateUi is what acts on TRANSACTION_SUCCESS,
     * setting that state is what notifies the listener and dismisses the dialog.
     */
    public void setState(PaymentState state) {
        try {
            this.state = state;
            updateUi();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Passes the value and the byte 30 to AutoSyncRunner.sync; it runs on the thread started by
     * printQr.
     */
    private static void sendToPrinter(String value) {
        byte electronicTicket = 30;
        AutoSyncRunner.sync(value, electronicTicket);
    }
}
