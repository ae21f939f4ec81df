/*
 * Shows a dialog that asks a payment service for a QR transaction for the set invoice and amount,
 * shows the QR image and transaction details, and lets the user check whether it was paid. Both
 * network flows first fetch a cached string with requestCachedString and then pass it, with the
 * invoice, to the service call: loadQrCode creates the transaction and checkTransactionStatus
 * queries it. Each outcome becomes a PaymentStatus through setStatus, which stores it and redraws
 * the views from it in updateViewState. Amount and invoice must be set before the view is created,
 * because loading starts in onViewCreated.
 */
package vn.com.cyretro.qlnh.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.QRCreateTransactionDomainData;
import vn.com.cyretro.qlnh.object.service.QRTransactionResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class QRPaymentDialog extends BaseDialogFragment {
    private IPaymentSuccessListener listener;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    @BindView(R.id.tvLabelHint)
    TextView tvLabelHint;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.btnPrintQR)
    Button btnPrintQR;
    @BindView(R.id.btnCheckPaymentStatus)
    Button btnCheckPaymentStatus;
    @BindView(R.id.ivQrPayment)
    ImageView ivQrPayment;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.llWaitingPayment)
    LinearLayout llWaitingPayment;

    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.tvMessageLoading)
    TextView tvMessageLoading;

    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;

    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.rlTransactionInfo)
    RelativeLayout rlTransactionInfo;
    @BindView(R.id.tvTransaction)
    TextView tvTransaction;
    @BindView(R.id.tvDomain)
    TextView tvDomain;
    @BindView(R.id.ivWarningIcon)
    ImageView ivWarningIcon;
    @BindView(R.id.tvLabelWaiting)
    TextView tvLabelWaiting;

    private Double amount;
    /**
     * Starts at INITIALIZING, so the first drawing in initView shows the loading spinner while
     * loadQrCode runs; every later change goes through setStatus.
     */
    private PaymentStatus status = PaymentStatus.INITIALIZING;
    private SAInvoice invoice;


    // Kept over a rotation (setRetainInstance), with its listener, amount and invoice.
    public QRPaymentDialog(IPaymentSuccessListener listener) {
        this.listener = listener;
        setRetainInstance(true);
    }

    // The framework calls this when it makes the dialog again after the process was ended; the
    // dialog has no listener, amount or invoice then.
    public QRPaymentDialog() {
    }

    /**
     * Redraws the views from status alone, so each case sets the visibility of every panel it
     * relies on; the amount and hint text are refreshed on every call.
     */
    private void updateViewState() {
        tvTotalAmount.setText(CommonUtils.formatAmount(amount));
        // The literal "QRIS" fills the format placeholder of the hint string.
        tvLabelHint.setText(String.format(getString(R.string.label_qr_payment_hint), "QRIS"));

        switch (status) {
            case INITIALIZING:
                llEmpty.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvMessageLoading.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.GONE);
                llWaitingPayment.setVisibility(View.GONE);

                btnPrintQR.setEnabled(false);
                btnCheckPaymentStatus.setEnabled(false);
                break;
            // The spinner, loading text and retry button keep whatever visibility they had before;
            // only llEmpty is hidden and the transaction panel shown.
            case INIT_SUCCESS:
                llEmpty.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.VISIBLE);
                llWaitingPayment.setVisibility(View.GONE);

                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(true);
                break;
            case INIT_FAIL:
                llEmpty.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvMessageLoading.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                rlTransactionInfo.setVisibility(View.GONE);
                llWaitingPayment.setVisibility(View.GONE);

                btnPrintQR.setEnabled(false);
                btnCheckPaymentStatus.setEnabled(false);
                break;
            // Shows the waiting panel with its spinner and grey message while a status query runs;
            // the check button is disabled, so it cannot start a second query until this one
            // answers.
            case CHECKING:
                llEmpty.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.VISIBLE);
                llWaitingPayment.setVisibility(View.VISIBLE);
                ivWarningIcon.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);

                tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_waiting));
                tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));

                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(false);
                break;
            // Reached when the query fails or the cached string cannot be fetched: the spinner is
            // swapped for a warning icon and red message, and the check button is enabled for
            // another try.
            case TRANSACTION_FAIL:
                llEmpty.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.VISIBLE);
                llWaitingPayment.setVisibility(View.VISIBLE);
                ivWarningIcon.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_fail));
                tvLabelWaiting.setTextColor(getResources().getColor(R.color.color_error));

                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(true);
                break;
            // Success is not drawn: the listener is told and the dialog closes with
            // dismissAllowingStateLoss, which does not throw if the state was already saved, as
            // can happen when a network answer arrives late.
            case TRANSACTION_SUCCESS:
                listener.onPaymentSuccess();
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the transaction panel from a create response: getReturnData is encoded into the QR
     * bitmap, and getReturnMessage is read as JSON into domain data whose id and name are shown.
     * Any failure is logged here, so the caller still moves to INIT_SUCCESS even if the image or
     * text was not set.
     */
    private void showTransactionInfo(QRTransactionResponse data) {
        try {
            Bitmap bitmapQR = CommonUtils.createQrCode(data.getReturnData(), 400);
            ivQrPayment.setImageBitmap(bitmapQR);
            QRCreateTransactionDomainData domainData = GsonHelper.getDefaultGson().fromJson(data.getReturnMessage(), QRCreateTransactionDomainData.class);
            tvTransaction.setText(domainData.getId());
            tvDomain.setText(domainData.getName());
            rlTransactionInfo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update status and view state.
     *
     * @param status the status value
     */
    public void setStatus(PaymentStatus status) {
        this.status = status;
        updateViewState();
    }

    /**
     * Moves to CHECKING before the request, so the button is disabled and the waiting panel shows
     * while the query is pending.
     */
    @OnClick(R.id.btnCheckPaymentStatus)
    public void onBtnCheckPaymentStatusClicked() {
        setStatus(PaymentStatus.CHECKING);
        checkTransactionStatus();
    }

    @OnClick(R.id.btnClose)
    public void onBtnCloseClicked() {
        // The listener is told before the dialog closes; if either call throws, the exception is
        // logged and the dialog stays open.
        try {
            listener.onClose();
            dismissAllowingStateLoss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnRetry)
    public void onBtnRetryClicked() {
        // Goes back to INITIALIZING to show the spinner again, then asks for a new transaction.
        setStatus(PaymentStatus.INITIALIZING);
        loadQrCode();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts each time the view is created, so a retained instance whose view is
        // rebuilt after a rotation requests a new transaction.
        loadQrCode();
    }

    /**
     * Queries the invoice's transaction in two steps: the cached string is fetched, passing false,
     * then the query runs with it. A successful answer ends in TRANSACTION_SUCCESS; an error in
     * either step ends in TRANSACTION_FAIL.
     */
    private void checkTransactionStatus() {
        CommonService.getInstance().requestCachedString(false, new IRequestListener<String>() {

            @Override
            public void onResponse(String cachedString) {
                CommonService.getInstance().queryQrTransaction(invoice, cachedString, new IRequestListener<QRTransactionResponse>() {
                    @Override
                    public void onResponse(QRTransactionResponse response) {
                        // Every network callback wraps setStatus in try/catch, so an exception
                        // thrown while updating the views is logged instead of escaping the
                        // callback.
                        try {
                            setStatus(PaymentStatus.TRANSACTION_SUCCESS);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        try {
                            setStatus(PaymentStatus.TRANSACTION_FAIL);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    setStatus(PaymentStatus.TRANSACTION_FAIL);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Creates a transaction in the same two steps as checkTransactionStatus, but fetches the
     * cached string passing true and also sends the amount. An error in either step leads to
     * INIT_FAIL, which shows the retry button.
     */
    private void loadQrCode() {
        CommonService.getInstance().requestCachedString(true, new IRequestListener<String>() {
            @Override
            public void onError(RequestError error, String message) {
                try {
                    setStatus(PaymentStatus.INIT_FAIL);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onResponse(String cachedString) {
                CommonService.getInstance().createQrisTransaction(invoice, amount, cachedString, new IRequestListener<QRTransactionResponse>() {

                    @Override
                    public void onResponse(QRTransactionResponse response) {
                        try {
                            // The transaction info is drawn before the status change, so the QR
                            // image and details are already in place when INIT_SUCCESS shows the
                            // panel and enables the buttons.
                            showTransactionInfo(response);
                            setStatus(PaymentStatus.INIT_SUCCESS);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        try {
                            setStatus(PaymentStatus.INIT_FAIL);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets amount.
     *
     * @param amount the amount value
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Sets invoice.
     *
     * @param invoice the invoice value
     */
    public void setInvoice(SAInvoice invoice) {
        this.invoice = invoice;
    }

    @Override
    protected int getDialogWidth() {
        // Takes 60% of the screen width on tablets and the full width otherwise; for example, a
        // screen width of 2000 gives 1200 on a tablet and 2000 on a phone.
        double percentA = getResources().getBoolean(R.bool.isTab) ? 0.6 : 1.0;
        return (int) (percentA * AppConfig.screenWidth);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_qr_payment;
    }

    @Override
    public String getTAG() {
        return QRPaymentDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // Draws the current status, which for a retained instance is the last state reached, not
        // necessarily INITIALIZING.
        updateViewState();
    }

    @OnClick(R.id.btnPrintQR)
    public void onBtnPrintQRClicked() {
    }

    public enum PaymentStatus {
        INITIALIZING, INIT_SUCCESS, INIT_FAIL, CHECKING, TRANSACTION_FAIL, TRANSACTION_SUCCESS;
    }

    public interface IPaymentSuccessListener {
        void onPaymentSuccess();

        void onClose();
    }
}
