/*
 * Collects a payment against one customer's ledger balance, either as a cash receipt or as a bank
 * deposit by transfer or card. The ledger, the receipt data with its invoices and a source ID
 * arrive as fragment arguments. readArguments builds the payment-method list and bank accounts,
 * bindData keeps this customer's invoices and preselects them, and the amount keyboard with
 * allocateAmount spreads a typed amount over those invoices in list order. On accept,
 * submitCollection sends the header, its detail line and per-invoice receipts to the service, and
 * only after a positive reply is the same header saved locally under the current shift.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.adapter.CardSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.DebtCollectionAdapter3;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ObjectType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.StockReasonType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDebtDialogChanged;
import vn.com.cyretro.qlnh.mobile.event.OnReloadDebtFragmentChanged;
import vn.com.cyretro.qlnh.object.AccountObjectLedger;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BADepositDetail;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CAReceiptDetail;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CustomerReceipt;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.ReceiptOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * In lifecycle order, onCreate registers for EventBus and initView wires the views and the bank
 * account spinner. onActivityCreated then reads the arguments and binds data, and onDestroy
 * unregisters and cancels any pending service request.
 */
public class DebtCollectionCustomerDialog extends BaseDialogFragment {
    private ReceiptOutput receiptOutput;
    private AccountObjectLedger ledger;
    /**
     * Only the payment-method spinner listener sets this, to true exactly when the chosen card has
     * ID CASH. It sends saving and submission down the cash receipt path instead of the bank
     * deposit path.
     */
    private boolean isCashReceipt;
    private TextView amountText;
    private TextView dateText;
    private TextView customerNameText;
    private TextView telText;
    private Spinner cardSpinner;
    private Spinner bankAccountSpinner;
    private LinearLayout bankAccountLayout;
    private RecyclerView recyclerView;
    /**
     * Built in readArguments in this order: a synthetic CASH card, a synthetic TRANSFER card, then
     * the stored cards. Each entry is conditional on the payment options; the first entry becomes
     * the initial selectedCard.
     */
    private List<Card> cards;
    private List<BankAccount> bankAccounts;
    /**
     * Set afresh by each submitCollection and read by every build method, so one submission's
     * header, detail line and customer receipts share one ID and date. saveReceipt rebuilds the
     * header from these same values.
     */
    private Date refDate;
    private String refId;
    /**
     * Starts at the ledger's remaining amount, then follows the keyboard entry or the sum that
     * onEvent computes. The accept button requires it to be above zero.
     */
    private Double amount;
    private String sourceId;
    private BankAccountAdapter bankAccountAdapter;
    private DebtCollectionAdapter3 receiptAdapter;
    /**
     * This customer's invoices only, filtered in bindData; allocateAmount updates their selection
     * and receive amounts in place.
     */
    private ArrayList<SAInvoice> invoices;
    /**
     * Captured once in bindData, together with originalCardName; the cancel button compares
     * against both to decide whether to ask for confirmation.
     */
    private double originalAmount;
    private boolean initialized = false;
    /**
     * Empty when cash is chosen or no bank accounts exist, and then no bank account is written to
     * the deposit.
     */
    private String selectedBankAccountId;
    private Card selectedCard;
    private String originalCardName;

    /**
     * The ledger and receipt data go in as JSON under DATA and DATA2, with the source ID under
     * DATA3; readArguments reads them back with the same Gson. If serialization throws, the error
     * is logged and the dialog is returned without arguments.
     */
    public static DebtCollectionCustomerDialog newInstance(AccountObjectLedger ledger, ReceiptOutput data, String sourceId) {
        DebtCollectionCustomerDialog dialog = new DebtCollectionCustomerDialog();
        try {
            Bundle args = new Bundle();
            Gson gson = GsonHelper.getDefaultGson();
            String json = gson.toJson(data);
            String ledgerJson = gson.toJson(ledger);
            args.putString("DATA", json);
            args.putString("DATA2", ledgerJson);
            args.putString("DATA3", sourceId);
            dialog.setArguments(args);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dialog;
    }

    /**
     * Creates the adapter that loadBankAccounts fills, so this must run before readArguments. The
     * listener stores the chosen account's ID by list position, which assumes the adapter shows
     * bankAccounts in the same order.
     */
    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            bankAccountSpinner.setAdapter(bankAccountAdapter);
            bankAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Selections made while cash is the payment method are not recorded. If
                        // selectedCard is still null, the exception is logged and nothing is
                        // stored.
                        if (!TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                            selectedBankAccountId = bankAccounts.get(position).getBankAccountID();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs only after the service has accepted the collection, and writes the header alone, under
     * the current shift. The refId and refDate set by submitCollection are still in place, so the
     * local row matches the one sent. Any exception is logged and yields false.
     */
    private boolean saveReceipt() {
        boolean result = false;
        try {
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (isCashReceipt) {
                CAReceipt caReceipt = buildCAReceipt();
                if (caReceipt != null) {
                    // Tags the header with the open shift; if no shift record is returned, the
                    // exception is caught below and the save reports false.
                    caReceipt.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                result = SQLiteCAReceiptBL.getInstance().saveCAReceipt(caReceipt, false);
            } else {
                BADeposit badeposit = buildBADeposit();
                if (badeposit != null) {
                    badeposit.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                result = SQLiteBADepositBL.getInstance().saveBADeposit(badeposit, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Chooses which account to show, in order of preference: the account already in
     * selectedBankAccountId, the ID cached under LAST_BANKACCOUNT_ID, then the first account. For
     * example, with accounts A and B and a cached ID of B, B is selected; if the cached ID matches
     * neither, A is selected and stored.
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (!CommonUtils.isNullOrBlank(selectedBankAccountId)) {
                    int count = bankAccounts.size();
                    boolean select = false;
                    for (int i = 0; i < count; i++) {
                        if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            bankAccountSpinner.setSelection(i);
                            select = true;
                            break;
                        }
                    }
                    if (!select) {
                        selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                        bankAccountSpinner.setSelection(0);
                    }
                } else {
                    // buildBADeposit writes this preference each time it builds a deposit with an
                    // account, so the last account used is offered next time.
                    selectedBankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    if (!CommonUtils.isNullOrBlank(selectedBankAccountId)) {
                        int count = bankAccounts.size();
                        boolean select = false;
                        for (int i = 0; i < count; i++) {
                            if (TextUtils.equals(selectedBankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                bankAccountSpinner.setSelection(i);
                                select = true;
                                break;
                            }
                        }
                        if (!select) {
                            selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                            bankAccountSpinner.setSelection(0);
                        }
                    } else {
                        selectedBankAccountId = bankAccounts.get(0).getBankAccountID();
                        bankAccountSpinner.setSelection(0);
                    }
                }
            } else {
                // GONE here, whereas updateBankAccountVisibility uses INVISIBLE, which keeps the
                // row's space in the layout.
                bankAccountLayout.setVisibility(View.GONE);
                selectedBankAccountId = "";
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the numeric keyboard prefilled with the amount currently shown. The value is only
     * applied, and the keyboard closed, when allocateAmount accepts it.
     */
    private void showAmountKeyboard() {
        try {
            final KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getActivity(), CommonUtils.parseDouble(amountText.getText().toString()), 0.0,
                    getActivity().getString(R.string.take_money_guest_label_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        // Clamps the entry to the range from zero to the ledger's remaining
                        // amount. For example, with 500 remaining, an entry of 700 becomes 500 and
                        // an entry of -20 becomes 0.
                        if (value < 0) {
                            value = 0.0;
                        }
                        if (value > ledger.getRemainAmount()) {
                            value = ledger.getRemainAmount();
                        }

                        // The amount field and text change only on success; on failure the
                        // keyboard stays open with nothing changed.
                        if (allocateAmount(value)) {
                            amountText.setText(CommonUtils.formatAmountFixed(value));
                            amount = value;
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                }
            }, ValueType.MONEY);
            dialog.show(getActivity().getSupportFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides and disables the bank account row when there are no accounts or cash is chosen, and
     * clears the stored account. Otherwise it shows the row and picks an account through
     * selectBankAccount. With bankAccounts still null, as in the call from initView, the first
     * test short-circuits before selectedCard is read.
     */
    private void updateBankAccountVisibility() {
        try {
            if (bankAccounts == null || bankAccounts.size() == 0 || TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                bankAccountLayout.setVisibility(View.INVISIBLE);
                bankAccountSpinner.setEnabled(false);
                selectedBankAccountId = "";
            } else {
                bankAccountLayout.setVisibility(View.VISIBLE);
                bankAccountSpinner.setEnabled(true);
                selectBankAccount();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Posts AutoLogoutEvent only when the setting for this action type is on; the handler lives
     * with the subscriber, not here.
     */
    private void checkAutoLogout(PosActionType posActionType)
    {
        if(CommonUtils.isAutoLogoutSelected(posActionType)){
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Sends the collection to the service in one request and saves it locally only from the
     * response callback. Because the work is asynchronous, this returns before any outcome is
     * known.
     */
    private void submitCollection() {
        try {
            // New values on each attempt, so a retry after a failed reply uses a new reference ID
            // rather than reusing the earlier one.
            refId = CommonUtils.generateUuid();
            refDate = CommonUtils.getCurrentGmtDate();
            List<CustomerReceipt> dataList = buildCustomerReceipts();
            Object obj;
            List args;
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (isCashReceipt) {
                CAReceipt caReceipt = buildCAReceipt();
                if (caReceipt != null) {
                    caReceipt.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                obj = caReceipt;
                args = buildCAReceiptDetails();
            } else {
                BADeposit deposit = buildBADeposit();
                if (deposit != null) {
                    deposit.setShiftRecordID(shiftRecord.getShiftRecordID());
                }
                obj = deposit;
                args = buildBADepositDetails();
            }
            // The header is a CAReceipt or a BADeposit, and its detail list matches that type.
            // dataList holds one CustomerReceipt for each selected invoice.
            CommonService.getInstance().sendCustomerData(sourceId, isCashReceipt, obj, args, dataList, new CommunicateService() {
                // Lives in the callback object so that onFinish can close the same dialog that
                // onStartService opened.
                public ProgressDialog progressDialog;

                @Override
                public void onStartService() {
                    try {
                        this.progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.common_msg_processing));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorService(String errorText) {
                    showServiceError();
                }

                @Override
                public void onFinish() {
                    try {
                        if (this.progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null) {
                            // Any result other than the text false, compared without case, counts
                            // as success. A missing key throws, and the exception is logged
                            // without showing a message.
                            if (!response.getString("DoReceiptCustomerFromFEResult").toLowerCase().equals("false")) {
                                // The reload event is posted before the local save, so listeners
                                // refresh even if saveReceipt then fails and the failure message
                                // is shown.
                                EventBus.getDefault().post(new OnReloadDebtFragmentChanged(response));
                                if (saveReceipt()) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_guest_msg_success)).show();
                                    checkAutoLogout(PosActionType.COLLECT_DEBIT);
                                    dismiss();
                                } else {
                                    new MessageDialog2(getActivity(), getString(R.string.take_money_guest_msg_unsuccess)).show();
                                }
                            } else {
                                showServiceError();
                            }
                        } else {
                            showServiceError();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    showServiceError();
                    // The error message is shown first; a 401 status then also starts a new login.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SynchronizeService.getInstance().reLogin(getActivity());
                    }
                }

                @Override
                public String getTag() {
                    // Same tag that onDestroy passes to cancelRequests, so a request still in
                    // flight is cancelled when the dialog is destroyed.
                    return "DoReceiptCustomerFromFE";
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the view only when both the ledger and the receipt data were parsed. Every invoice
     * starts selected with its full remaining amount, while the starting amount is the ledger's
     * remaining amount rather than the sum of the invoices.
     */
    private void bindData() {
        try {
            if (ledger != null && receiptOutput != null) {
                dateText.setText(DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "dd/MM/yyyy"));
                customerNameText.setText(ledger.getCustomerName());
                telText.setText(ledger.getTel());
                amount = ledger.getRemainAmount();
                amountText.setText(CommonUtils.formatAmount(ledger.getRemainAmount()));
                invoices = new ArrayList<>();
                // Copies into a new list only the invoices whose customer ID equals the ledger's
                // account object ID; the receipt data's own list is left as it was.
                CollectionUtils.select(receiptOutput.getListSAInvoices(), new Predicate<SAInvoice>() {
                    @Override
                    public boolean evaluate(SAInvoice saInvoice) {
                        return TextUtils.equals(saInvoice.getCustomerID(), ledger.getAccountObjectID());
                    }
                }, invoices);
                for (SAInvoice item : invoices) {
                    item.setSelected(true);
                    item.setReceiveAmount(item.getRemainAmount());
                }
                receiptAdapter = new DebtCollectionAdapter3(getActivity(), invoices);
                recyclerView.setAdapter(receiptAdapter);

                if (cards != null) {
                    // The first card becomes the initial choice. With an empty card list this
                    // throws, and after logging, the rest of the method, including the originals
                    // captured below, is skipped.
                    selectedCard = cards.get(0);
                    cardSpinner.setAdapter(new CardSpinnerAdapter(getActivity(), cards));
                    cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Only the cash card counts as a cash receipt.
                                selectedCard = cards.get(position);
                                isCashReceipt = TextUtils.equals(selectedCard.getCardID(), "CASH");
                                updateBankAccountVisibility();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                // Snapshot for the cancel check; it must follow the card setup above because
                // selectedCard is set there.
                originalAmount = ledger.getRemainAmount();
                originalCardName = selectedCard.getCardName();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the bank account list with the stored accounts, or with an empty list when none are
     * stored. It then hands that list to the adapter created in setupBankAccountSpinner. The
     * existing list object is cleared and refilled rather than replaced when it is already
     * present.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> list = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (list != null && list.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(list);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setBankAccounts(bankAccounts);
        } catch (Exception e) {
            CommonUtils.logException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }

    /**
     * Builds a single ADD detail line for the whole amount, with sort order 1 and the header's
     * refId. The line is flagged NotSyncToBE, and its description is built from the same format as
     * the header's reason.
     */
    private List<BADepositDetail> buildBADepositDetails() {
        List<BADepositDetail> result = new ArrayList<>();
        try {
            BADepositDetail item = new BADepositDetail();
            item.setEditMode(EditMode.ADD.getValue());
            item.setRefDetailID(CommonUtils.generateUuid());
            item.setRefID(refId);
            item.setAmount(amount);
            // Same fixed budget item ID as the cash receipt detail line.
            item.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
            item.setDescription(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
            item.setSortOrder(1);
            item.setNotSyncToBE(true);
            result.add(item);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Builds the bank deposit header from the ledger, the cached branch and user, and the current
     * refId, refDate and amount. The ref type and card fields depend on the chosen payment method.
     * Exceptions are logged and the partly filled object is still returned.
     */
    private BADeposit buildBADeposit() {
        BADeposit result = new BADeposit();
        try {
            result.setRefID(refId);
            result.setRefNo("");
            result.setBranchID(CommonUtils.getCachedBranchId());
            result.setRefDate(refDate);
            result.setTotalAmount(amount);
            result.setObjectID(ledger.getAccountObjectID());
            result.setObjectType(ObjectType.Customer.getValue());
            result.setObjectName(ledger.getCustomerName());
            result.setAddress(ledger.getAddress());
            result.setReasonType(StockReasonType.Other.getValue());
            result.setEmployeeID(CommonUtils.getCachedUserId());
            result.setEmployeeName(CommonUtils.getCachedUserFullName());
            result.setReason(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
            // The synthetic TRANSFER card records no card ID or name; every other non-cash card is
            // recorded as a card payment with its ID and name.
            if (selectedCard.getCardID().equals("TRANSFER")) {
                result.setRefType(PaymentType2.SAInvoiceBADeposit.getValue());
            } else {
                result.setRefType(PaymentType2.SAInvoiceBADepositByCard.getValue());
                result.setCardID(selectedCard.getCardID());
                result.setCardName(selectedCard.getCardName());
            }

            // The account is attached and also cached for selectBankAccount only when one is
            // chosen. With no account the deposit has no bank account ID.
            if (!CommonUtils.isNullOrBlank(selectedBankAccountId)) {
                result.setBankAccountID(selectedBankAccountId);
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", selectedBankAccountId);
            }
            result.setCreatedDate(refDate);
            result.setModifiedDate(refDate);
            result.setEditMode(EditMode.ADD.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Mirrors buildBADepositDetails but has no own try block, so a failure here propagates to the
     * catch in submitCollection and stops the submission.
     */
    private List<CAReceiptDetail> buildCAReceiptDetails() {
        List<CAReceiptDetail> result = new ArrayList<>();
        CAReceiptDetail item = new CAReceiptDetail();
        item.setRefDetailID(CommonUtils.generateUuid());
        item.setEditMode(EditMode.ADD.getValue());
        item.setRefID(refId);
        item.setAmount(amount);
        item.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");
        item.setDescription(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
        item.setSortOrder(1);
        item.setNotSyncToBE(true);
        result.add(item);
        return result;
    }

    /**
     * Cash counterpart of buildBADeposit. It has one fixed ref type, no card or bank account
     * fields, and the customer's name also as the contact name.
     */
    private CAReceipt buildCAReceipt() {
        CAReceipt result = new CAReceipt();
        try {
            result.setRefID(refId);
            result.setRefNo("");
            result.setBranchID(CommonUtils.getCachedBranchId());
            result.setRefDate(refDate);
            result.setTotalAmount(amount);
            result.setObjectID(ledger.getAccountObjectID());
            result.setObjectType(ObjectType.Customer.getValue());
            result.setObjectName(ledger.getCustomerName());
            result.setContactName(ledger.getCustomerName());
            result.setAddress(ledger.getAddress());
            result.setReasonType(StockReasonType.Other.getValue());
            result.setEmployeeID(CommonUtils.getCachedUserId());
            result.setEmployeeName(CommonUtils.getCachedUserFullName());
            result.setRefType(PaymentType2.SAInvoiceCAReceipt.getValue());
            result.setReason(String.format(getString(R.string.take_money_guest_text_description), ledger.getCustomerName()));
            result.setCreatedDate(refDate);
            result.setModifiedDate(refDate);
            result.setEditMode(EditMode.ADD.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Turns the adapter's selected invoices into receipt lines numbered from 1 in list order. For
     * example, with three invoices where only the second is unselected, the first and third get
     * sort orders 1 and 2. The amounts come from the invoice's total, receive and remaining
     * fields.
     */
    private List<CustomerReceipt> buildCustomerReceipts() {
        List<CustomerReceipt> result = new ArrayList<>();
        try {
            if (receiptAdapter != null && receiptAdapter.getData() != null) {
                int index = 1;
                for (SAInvoice item : receiptAdapter.getData()) {
                    if (item.isSelected()) {
                        CustomerReceipt cr = new CustomerReceipt();
                        cr.setCustomerReceiptID(CommonUtils.generateUuid());
                        cr.setRefID(refId);
                        cr.setVoucherRefID(item.getRefID());
                        cr.setVoucherRefNo(item.getRefNo());
                        // Invoices of the OPNCustomer ref type are sent without a voucher date;
                        // all others carry their own date.
                        if (item.getRefType() == PaymentType2.OPNCustomer.getValue()) {
                            cr.setVoucherRefDate(null);
                        } else {
                            cr.setVoucherRefDate(item.getRefDate());
                        }
                        cr.setReceivableAmount(item.getTotalAmount());
                        cr.setReceiveAmount(item.getReceiveAmount());
                        cr.setRemainAmount(item.getRemainAmount());
                        cr.setDescription("");
                        cr.setSortOrder(index);
                        cr.setCreatedDate(refDate);
                        cr.setModifiedDate(refDate);
                        cr.setEditMode(EditMode.ADD.getValue());
                        result.add(cr);
                        index++;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Restores the dialog's inputs and builds the payment-method list. Bank accounts are loaded
     * only when card payments are enabled, so with cards disabled bankAccounts stays null and the
     * bank row stays hidden.
     */
    private void readArguments() {
        try {
            Gson gson = GsonHelper.getDefaultGson();
            String json = getArguments().getString("DATA");
            String ledgerJson = getArguments().getString("DATA2");
            sourceId = getArguments().getString("DATA3");
            ledger = gson.fromJson(ledgerJson, AccountObjectLedger.class);
            receiptOutput = gson.fromJson(json, ReceiptOutput.class);
            // The card list is always created; the cash card is added only when cash is enabled.
            cards = new ArrayList<>();
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card cash = new Card();
                cash.setCardID("CASH");
                cash.setCardName(getString(R.string.shift_report_label_cash));
                cash.setIcon(CardType2.CASH.getValue());
                cards.add(cash);
            }
            if (CommonUtils.dbOptionValues.isUsedPaymentTypeByCard()) {
                // The TRANSFER entry is offered only under the Vietnam locale, and it comes ahead
                // of the stored cards.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    Card transfer = new Card();
                    transfer.setCardID("TRANSFER");
                    transfer.setCardName(getString(R.string.take_money_item_title_tranfer));
                    cards.add(transfer);
                }
                cards.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                loadBankAccounts();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Spreads the amount over the invoices in list order, paying each in full until the money runs
     * out. For example, with remaining amounts 100, 50 and 30 and an input of 120, the first
     * receives 100, the second 20, and the third 0 and is unselected. With no invoices it returns
     * true and changes nothing.
     */
    public boolean allocateAmount(double inputAmount) {
        try {
            if (invoices == null || invoices.isEmpty()) {
                return true;
            }
            // Rejects amounts above the ledger balance; the keyboard clamps before calling, so
            // this only applies to other callers.
            if (inputAmount > ledger.getRemainAmount()) {
                return false;
            }
            // An input exactly equal to an invoice's remainder takes the last branch: the invoice
            // is paid in full and nothing is left for later invoices.
            for (SAInvoice invoice : invoices) {
                if (inputAmount > invoice.getRemainAmount()) {
                    invoice.setSelected(true);
                    invoice.setReceiveAmount(invoice.getRemainAmount());
                    inputAmount -= invoice.getRemainAmount();
                } else if (inputAmount <= 0) {
                    invoice.setReceiveAmount(0.0);
                    invoice.setSelected(false);
                } else {
                    invoice.setSelected(true);
                    invoice.setReceiveAmount(inputAmount);
                    inputAmount = 0;
                }
            }
            // A new adapter replaces the old one so the list shows the new selection, and
            // buildCustomerReceipts reads that adapter's data.
            receiptAdapter = new DebtCollectionAdapter3(getActivity(), invoices);
            recyclerView.setAdapter(receiptAdapter);
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Targets 960 dp, bounded between half and all of the screen width. For example, on a 1280 px
     * screen, 960 dp at 2 px per dp is 1920 px and becomes 1280, while at 1 px per dp it stays
     * 960.
     */
    @Override
    protected int getDialogWidth() {
        double width = CommonUtils.dpToPixels(960);
        double screenWidth = AppConfig.screenWidth;
        if (width > screenWidth * 0.5 * 2) {
            width = screenWidth * 0.5 * 2;
        } else if (!(width > screenWidth * 0.5)) {
            width = screenWidth * 0.5;
        }
        return (int) width;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_debt_collection_customer;
    }

    @Override
    public String getTAG() {
        return DebtCollectionCustomerDialog.class.getSimpleName();
    }

    /**
     * Looks up the views, sends the button and amount clicks to onClick, and sets up the list and
     * bank spinner. The title bar's close button is hidden, leaving cancel and accept as the ways
     * to close.
     */
    @Override
    protected void initView(View v) {
        try {
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
            if (tvTitle != null) tvTitle.setText(getString(R.string.take_money_guest_label_title));
            View btnClose = v.findViewById(R.id.btn_title_dialog_close);
            if (btnClose != null) btnClose.setVisibility(View.GONE);
            View btnCancel = v.findViewById(R.id.dialog_key_btnCancel);
            View btnAccept = v.findViewById(R.id.dialog_key_btnAccept);
            if (btnCancel != null) btnCancel.setOnClickListener(this);
            if (btnAccept != null) btnAccept.setOnClickListener(this);

            amountText = (TextView) v.findViewById(R.id.tvAmount);
            dateText = (TextView) v.findViewById(R.id.tvCollectionDate);
            amountText.setOnClickListener(this);
            customerNameText = (TextView) v.findViewById(R.id.tvCustomerName);
            telText = (TextView) v.findViewById(R.id.tvCustomerTel);
            cardSpinner = (Spinner) v.findViewById(R.id.spnCard);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
            bankAccountLayout = (LinearLayout) v.findViewById(R.id.llBankAccount);
            bankAccountSpinner = (Spinner) v.findViewById(R.id.spnBankAccount);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // Must come before onActivityCreated, because loadBankAccounts writes into the adapter
            // that this creates.
            setupBankAccountSpinner();
            // Initialize bank account visibility in initView
            updateBankAccountVisibility();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Arguments are read and bound before visibility is set, because visibility depends on
     * bankAccounts and selectedCard, which are filled here.
     */
    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        try {
            readArguments();
            bindData();
            // Ensure bank account visibility is set after data binding
            updateBankAccountVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The amount field opens the keyboard, accept submits, and cancel closes, asking first when
     * anything changed.
     */
    @Override
    public void onClick(View view) {
        try {
            // Briefly disables the clicked view to block repeated taps, such as a double
            // submission.
            ViewClickThrottle.disableViewBriefly(view);
            switch (view.getId()) {
                case R.id.tvAmount:
                    showAmountKeyboard();
                    break;
                case R.id.dialog_key_btnAccept:
                    if (CommonUtils.isNetworkAvailable(getActivity())) {
                        // Submission needs both a network connection and a positive amount;
                        // otherwise a message explains which condition failed.
                        if (amount > 0) {
                            submitCollection();
                            // The cash drawer is opened as soon as the request is sent, before the
                            // service replies. For card payments it opens only when that option is
                            // enabled.
                            if (isCashReceipt) {
                                CommonUtils.openCashBox(getContext());
                            } else {
                                CommonUtils.openCashBoxIfEnabled(getContext());
                            }
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.take_money_guest_msg_amount_min)).show();
                        }
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                    break;
                case R.id.dialog_key_btnCancel:
                    // Closes straight away only when both the amount and the card name match the
                    // values captured in bindData; any change asks for confirmation first.
                    if (originalAmount == amount && TextUtils.equals(originalCardName, selectedCard.getCardName())) {
                        dismiss();
                    } else {
                        String message = getString(R.string.debt_collection_msg_cancel_debt);
                        new ConfirmDialog(getContext(), message,
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int button) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int button) {

                            }
                        }).show(getChildFragmentManager());
                    }
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Registration here is paired with unregistration in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            // Cancels any request still in flight so its callbacks do not run against a destroyed
            // dialog.
            MyApplication.getInstance().cancelRequests("DoReceiptCustomerFromFE");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Recomputes the amount as the sum of receive amounts of the selected invoices in the adapter.
     * For example, selected invoices receiving 100 and 20 give 120. Unselected invoices are
     * ignored, and unlike the keyboard path there is no clamping to the ledger balance.
     */
    @Subscribe
    public void onEvent(OnReloadDebtDialogChanged event) {
        try {
            if (receiptAdapter != null && receiptAdapter.getData() != null) {
                double amount = 0;
                for (SAInvoice item : receiptAdapter.getData()) {
                    if (item.isSelected()) {
                        amount += item.getReceiveAmount();
                    }
                }
                this.amount = amount;
                amountText.setText(CommonUtils.formatAmount(amount));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shared by every failure path of the service call: error replies, a false result, a null
     * response and network errors.
     */
    private void showServiceError() {
        new MessageDialog2(getActivity(), getString(R.string.common_msg_error_service)).show();
    }
}
