package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnh.business.CurrencyDenominationRepository;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    public interface IActionCancel {
        void onCancel();
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    @BindView(R.id.btnCancel)
    View btnCancel;

    @BindView(R.id.btnScanCard)
    View btnScanCard;

    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    @BindView(R.id.btnFinish)
    View btnFinish;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    private LinearLayout depositLayout;

    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;

    @BindView(R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    private LinearLayout buttonLayout;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    private CheckBox cbPrintReceipt;
    private CheckBox cbCashPayment;
    private CheckBox cashCheckBox;
    private CheckBox cbPrintEntertainment;

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    @BindView(R.id.rcvCash)
    RecyclerView rcvCash;
    private RecyclerView cardRecyclerView;
    private RecyclerView paymentDetailsRecycler;
    private RecyclerView rcvSuggestMoney;

    @BindView(R.id.rcvCurrency)
    RecyclerView rcvCurrency;

    @BindView(R.id.tvTitleAmountPaymentDetail)
    TextView tvTitleAmountPaymentDetail;

    @BindView(R.id.tvTitleOtherPaymentMainCurrency)
    TextView tvTitleOtherPaymentMainCurrency;

    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;

    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;

    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;
    private TextView amountText;
    private TextView payablesView;
    private TextView cashAmountText;
    private TextView cardAmountText;
    private TextView penceValueView;
    private TextView changeText;
    private TextView suggestMoneyTitle;
    private RecycleViewCashAdapter cashAdapter;
    private BankAccountAdapter bankAccountAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewSuggestMoneyAdapter suggestMoneyAdapter;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private CurrencyAdapter currencyAdapter;
    private SAInvoice invoice;
    private double amountDue;
    private List<BankAccount> bankAccounts;
    private List<Card> cards;
    private List<SAInvoicePayment> invoicePayments;
    private double cashAmount = 0;
    private double cardAmount = 0;
    private double returnAmount = 0;
    private double debitAmount = 0;
    private String convertedText = "";
    private PrintInfo printInfo;
    private boolean hasEntertainment;
    private CurrencyConverterModel currencyConverter;
    private Context context;
    private boolean bankAccountLocked = false;
    private boolean isContinuousRefNo = false;
    /**
     * Final and created once, so the list is refilled in place and is never replaced.
     */
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    /**
     * Collects the background subscriptions this dialog starts so they can all be released
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PrintInvoiceDialog printInvoiceDialog;
    private Customer customer;
    private boolean isEditMode;
    private SAInvoice originalInvoice;
    private IActionCancel cancelListener;
    /**
     * Marks a currency conversion that is in progress; it is package-visible so collaborators in
     * the same package can check it.
     */
    boolean isConverting = false;
    ProgressDialog progressDialog;
    ITakeMoneyDataProvider dataProvider;
    private Order order;
    String bankAccountId;
    PaymentFragment paymentFragment;

    public TakeMoneyDialogInternational() {

    }

    /**
     * Sets up the cash list as a single vertical column whose item taps are routed to payByCash.
     */
    private void setupCashRecycler() {
        try {
            cashAdapter = new RecycleViewCashAdapter(requireContext(), this::payByCash);
            rcvCash.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            rcvCash.setAdapter(cashAdapter);
            // With no item animator, rows refresh in place without fade effects when cash amounts
            // change.
            rcvCash.setItemAnimator(null);
            // A span count of 1 matches the single-column layout, and false leaves no spacing on
            // the outer edges. This line reads the context field rather than requireContext(), so
            // the field has to be set before this method runs.
            rcvCash.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Goes through the membership-points step only when the permission allows membership;
     * otherwise it takes the continue path straight away, and in both cases the listener drives
     * what happens next.
     */
    private void checkMembershipAndPay(View view, IPaymentWithMembershipListener listener) {
        if (PermissionManager.getInstance().isMemberShipAllowed()) {
            payWithMembershipPoints(view, listener);
        } else {
            continueWithMembershipPoints(listener);
        }
    }


    /**
     * Stores the print-entertainment checkbox state on the invoice and in its extension row, but
     * only when the dialog was opened with entertainment content.
     */
    private void saveInvoicePrintEntertainment(SAInvoice invoice) {
        if (hasEntertainment) {
            try {
                // The extension is read before the flag is set so the update call receives both
                // the changed invoice and its current stored extension.
                SAInvoiceExtension saInvoiceExtensionByRefId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
                invoice.setPrintEntertainment(cbPrintEntertainment.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, saInvoiceExtensionByRefId);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    /**
     * Fills the cash denomination list from the repository without blocking the UI thread.
     */
    private void loadCashDenominations() {
        // Any exception thrown while building the subscription is only logged, so the cash list
        // simply stays without denominations; errors raised later inside the stream go to
        // reportThrowable instead.
        try {
                // Loads in the background and delivers the result on the main thread
                Disposable disposable = CurrencyDenominationRepository.getInstance()
                        .getCurrencyDenominationsObservable()
                        .l(Schedulers.io())
                        .g(AndroidSchedulers.mainThread())
                        .j(this::setCurrencyDenominations,
                                TakeMoneyDialogInternational::reportThrowable);
                // Holding the subscription in the shared container lets it be disposed together
                // with the dialog's other subscriptions; if it were left out, the callback could
                // still reach a dismissed dialog.
                disposables.a(disposable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
