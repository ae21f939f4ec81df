/*
 * Runs a QR payment for an invoice as a small state machine. onViewCreated registers for events
 * and calls createTransaction. That method fetches a token, creates the transaction, shows the QR
 * code, sends its data over AutoSyncRunner and to the customer display, and schedules a status
 * check after 2 minutes. Each change goes through setPaymentState, which always calls updateView;
 * TRANSACTION_SUCCESS, reached by a successful query or a matching pushed event, notifies the
 * listener and closes. setAmount and setInvoice must be called before the view is created, because
 * the first draw and the transaction request read them. onDestroy cancels the pending check and
 * unregisters.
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
import android.widget.RelativeLayout;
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
import vn.com.cyretro.qlnh.event.OnEventPaymentMoMo;
import vn.com.cyretro.qlnh.object.MisaPaymentCreateTransactionRequest;
import vn.com.cyretro.qlnh.object.MisaPaymentQueryTransactionParam;
import vn.com.cyretro.qlnh.object.MisaPaymentResponse;
import vn.com.cyretro.qlnh.object.MoMoCallBackData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

import sync.AutoSyncRunner;

public class MoMoPaymentDialog extends BaseDialogFragment {
    @BindView(R.id.ivQrPayment)
    ImageView ivQrPayment;

    @BindView(R.id.btnClose)
    Button btnClose;

    @BindView(R.id.rlTransactionInfo)
    RelativeLayout rlTransactionInfo;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.llEmpty)
    CardView llEmpty;

    @BindView(R.id.llWaitingPayment)
    LinearLayout llWaitingPayment;
    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;
    @BindView(R.id.tvMessageLoading)
    TextView tvMessageLoading;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvLabelHint)
    TextView tvLabelHint;

    @BindView(R.id.llConfirmPayment)
    LinearLayout llConfirmPayment;

    @BindView(R.id.cbConfirmPayment)
    CheckBox cbConfirmPayment;

    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.tvLabelWaiting)
    TextView tvLabelWaiting;
    @BindView(R.id.btnCheckPaymentStatus)
    Button btnCheckPaymentStatus;

    @BindView(R.id.ivWarningIcon)
    ImageView ivWarningIcon;

    @BindView(R.id.btnPrintQR)
    Button btnPrintQR;

    /**
     * This handler is created with the fragment, on the constructing thread's looper, and holds
     * only the delayed status check.
     */
    Handler handler = new Handler();

    private Double amount;
    private SAInvoice invoice;
    /**
     * Starting in INITIALIZING makes the first updateView from initView show the loading layout
     * while the transaction is created.
     */
    private PaymentState state = PaymentState.INITIALIZING; //Mặc định ban đầu vào đang ở trạng thái khởi tạo
    private final IPaymentSuccessListener listener;

    public MoMoPaymentDialog(IPaymentSuccessListener listener) {
        this.listener = listener;
    }

    public enum PaymentState {
        INITIALIZING,
        INIT_SUCCESS,
        INIT_FAIL,
        CHECKING,
        TRANSACTION_FAIL,
        TRANSACTION_SUCCESS
    }

    /**
     * Redraws from the current state and reformats the amount each time. Each case changes only
     * some views and leaves the others as they were: CHECKING, for example, leaves
     * llWaitingPayment as INIT_SUCCESS or TRANSACTION_FAIL set it.
     */
    private void updateView() {
        tvTotalAmount.setText(CommonUtils.formatAmountFixed(amount));
        //Tính toán dựa vào trạng thái Dialog hiện tại
        switch (state) {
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
            case INIT_SUCCESS:
                llEmpty.setVisibility(View.GONE);
                llWaitingPayment.setVisibility(View.VISIBLE);
                ivWarningIcon.setVisibility(View.GONE);
                llConfirmPayment.setVisibility(View.GONE);

                pbLoading.setVisibility(View.VISIBLE);
                tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_waiting));
                tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));

                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(true);
                break;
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
            case CHECKING:
                llEmpty.setVisibility(View.GONE);
                ivWarningIcon.setVisibility(View.GONE);
                llConfirmPayment.setVisibility(View.GONE);

                pbLoading.setVisibility(View.VISIBLE);
                tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_waiting));
                tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));

                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(false);
                break;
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

            // No views are changed here. The listener is told first, then dismissAllowingStateLoss
            // closes the dialog even if a callback arrives after the host has saved its state.
            case TRANSACTION_SUCCESS:
                listener.onPaymentSuccess();
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Sends the text through AutoSyncRunner with the fixed byte value 30.
     */
    private static void printText(String strOrderInfo) {
        AutoSyncRunner.sendData(strOrderInfo, (byte) 30);
    }

    /**
     * When connected, the send runs on a new thread. Otherwise one connect attempt is made with an
     * empty argument; on success the method calls itself and now takes the connected path, and on
     * failure the text is not sent. Any exception is only logged.
     */
    private void queueDataSend(String text) {
        try {
            if (AutoSyncRunner.isConnected()) {
                new Thread(() -> printText(text)).start();
            } else {
                if(AutoSyncRunner.connect("").success){
                    queueDataSend(text);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showQrCode(MisaPaymentResponse misaPaymentResponse) {
        try {
            // The QR bitmap is drawn at size 400, and its content is saved in qrContent for the
            // print button. 120000 ms equals 2 minutes.
            ivQrPayment.setImageBitmap(CommonUtils.createQrCode(misaPaymentResponse.getReturnData(), 400));
            this.qrContent = misaPaymentResponse.getReturnData();
            handler.postDelayed(refreshRunnable, 120000); //2 phút sau tự động kiểm tra trạng thái giao dịch

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnCheckPaymentStatus)
    public void onBtnCheckPaymentStatusClicked() {
        // Switching to CHECKING first disables the check button, so repeated taps cannot start
        // parallel queries while one is running.
        setPaymentState(PaymentState.CHECKING);
        queryTransactionStatus();
    }

    @OnClick(R.id.btnClose)
    public void onBtnCloseClicked() {
        try {
            // A ticked checkbox counts as confirmation from the user. The customer display gets a
            // result with an empty reference and the formatted amount, and the listener is told of
            // success; an unticked checkbox only reports onClose.
            if (cbConfirmPayment.isChecked()) {
                MoMoCallBackData momoCallBackData = new MoMoCallBackData();
                momoCallBackData.setRefNo("");
                momoCallBackData.setAmount(CommonUtils.formatAmountFixed(amount));
                CustomerDisplayManager.showPaymentResult(
                        momoCallBackData,
                        amount == invoice.getRemainAmount()
                );
                listener.onPaymentSuccess();
            } else {
                listener.onClose();
            }
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The same Runnable instance is posted in showQrCode and removed in onDestroy, so
     * removeCallbacks matches the pending post.
     */
    Runnable refreshRunnable = this::queryTransactionStatus;

    /**
     * This stays empty until a QR code is shown; the print button is disabled in INITIALIZING and
     * INIT_FAIL, when it would still be empty.
     */
    private String qrContent = "";

    @OnClick(R.id.btnPrintQR)
    public void onBtnPrintQRClicked() {
            // When printer settings are off, the printer settings dialog opens and nothing is
            // passed to the listener.
            if (!CommonUtils.isPrinterSettingEnabled()) {
                PrintDispatcher.showPrinterSettingsDialog(getContext(), getFragmentManager());
                return;
            }

            this.listener.onPrintQR(qrContent);
    }

    @OnClick(R.id.btnRetry)
    public void onBtnRetryClicked() {
        // A retry resets the view to the loading layout before a fresh transaction is requested.
        setPaymentState(PaymentState.INITIALIZING);
        createTransaction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending check keeps queryTransactionStatus from running after the dialog is
        // destroyed.
        handler.removeCallbacks(refreshRunnable);
        // This is the same four-part condition that decides whether the QR code goes to the second
        // screen in createTransaction.
        if (CustomerDisplayManager.isPresentationReady() && CustomerDisplayManager.findSecondDisplay() != null
                && CommonUtils.getCacheSecondScreen() != null && CommonUtils.getCacheSecondScreen().isUsingSecondScreen()) {
            CustomerDisplayManager.resetIfChecking();
        }
        // This pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The handler is delivered on the main thread, so it can change views. The event carries JSON,
     * and only a callback whose RefID matches this invoice counts; callbacks for other invoices
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventPaymentMoMo event) {
        try {
            String data = event.getData();
            if (!TextUtils.isEmpty(data)) {
                MoMoCallBackData momoCallBackData = GsonHelper.getDefaultGson().fromJson(data, MoMoCallBackData.class);
                if (Objects.equals(momoCallBackData.getRefID(), invoice.getRefID())) {
                    CustomerDisplayManager.showPaymentResult(momoCallBackData, amount == invoice.getRemainAmount());
                    setPaymentState(PaymentState.TRANSACTION_SUCCESS);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        createTransaction();
    }

    public void setPaymentState(PaymentState state) {
        this.state = state;
        updateView();
    }

    /**
     * This is a two-step request. A string from requestCachedString(false, ...) is passed to
     * queryMomoTransaction; any response sets TRANSACTION_SUCCESS, and an error at either step
     * sets TRANSACTION_FAIL. The getView checks skip updates once the view is gone.
     */
    private void queryTransactionStatus() {
        CommonService.getInstance().requestCachedString(false, new IRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                IRequestListener<MisaPaymentResponse> createMoMoTransactionListener = new IRequestListener<MisaPaymentResponse>() {
                    @Override
                    public void onResponse(MisaPaymentResponse response) {
                        if (getView() == null) return;
                        setPaymentState(PaymentState.TRANSACTION_SUCCESS);
                    }

                    @Override
                    public void onError(RequestError error, String orderData) {
                        if (getView() == null) return;
                        setPaymentState(PaymentState.TRANSACTION_FAIL);
                    }
                };
                CommonService.getInstance().queryMomoTransaction(new MisaPaymentQueryTransactionParam(), invoice, response, createMoMoTransactionListener);
            }

            @Override
            public void onError(RequestError error, String orderData) {
                if (getView() == null) return;
                setPaymentState(PaymentState.TRANSACTION_FAIL);
            }
        });
    }

    /**
     * This is a two-step request. loadAuthenToken(true, ...) supplies a token, then
     * createMomoTransaction sends a request built from the invoice's ref date together with the
     * invoice, amount and token. An error at either step sets INIT_FAIL, which shows the retry
     * button.
     */
    private void createTransaction() {
        CommonService.getInstance().loadAuthenToken(true, new IRequestListener<String>() {
            @Override
            public void onResponse(String response) {
                IRequestListener<MisaPaymentResponse> createMoMoTransactionListener = new IRequestListener<MisaPaymentResponse>() {
                    @Override
                    public void onResponse(MisaPaymentResponse response) {
                        try {
                            showQrCode(response);
                            setPaymentState(PaymentState.INIT_SUCCESS);

                            // The QR data goes to the AutoSyncRunner peer, and the QR image goes
                            // to the second screen only when a presentation and display are ready
                            // and second-screen use is enabled in the cache.
                            queueDataSend(response.getReturnData());
                            if (CustomerDisplayManager.isPresentationReady() && CustomerDisplayManager.findSecondDisplay() != null
                                    && CommonUtils.getCacheSecondScreen() != null && CommonUtils.getCacheSecondScreen().isUsingSecondScreen()) {
                                CustomerDisplayManager.showQrCode(CommonUtils.createQrCode(response.getReturnData(), 400), amount);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String orderData) {
                        try {
                            setPaymentState(PaymentState.INIT_FAIL);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                };

                CommonService.getInstance().createMomoTransaction(new MisaPaymentCreateTransactionRequest(invoice.getRefDate()), invoice, amount, response, createMoMoTransactionListener);
            }

            @Override
            public void onError(RequestError error, String orderData) {
                try {
                    setPaymentState(PaymentState.INIT_FAIL);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the dialog takes 40% of the screen width and elsewhere the full width; for
        // example, 1280 * 0.4 = 512px.
        double widthTab = getResources().getBoolean(R.bool.isTab) ? 0.4 : 1;
        return (int) (AppConfig.screenWidth * widthTab);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_momo_payment;
    }

    @Override
    public String getTAG() {
        return MoMoPaymentDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // The first draw uses the INITIALIZING state, before onViewCreated starts the transaction.
        updateView();
    }

    /**
     * This must be set before the view is created, because updateView formats it and
     * createTransaction sends it.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setInvoice(SAInvoice invoice) {
        this.invoice = invoice;
    }

    public interface IPaymentSuccessListener {
        public void onPaymentSuccess();

        public void onClose();

        public void onPrintQR(String data);
    }
}
