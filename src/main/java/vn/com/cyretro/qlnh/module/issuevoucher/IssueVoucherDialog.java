/*
 * Runs a form dialog that issues a voucher card. It starts from a fresh voucher from the business
 * layer and lets the user pick a customer, a voucher code (typed, chosen from temporary codes, or
 * generated), the paid and voucher amounts, an expiry date, a purchase card and, for non-cash
 * cards, a bank account. setupView wires the listeners and adapters, and it must run before
 * bindData, which creates the voucher and subscribes the streams that fill those adapters and
 * spinners. The voucherCard field is the shared state that the handlers write into and that
 * validation, printing and saving read. Accepting resolves the code, validates, prints through the
 * cashier PC or a local print dialog, and saves only after a successful print.
 */
package vn.com.cyretro.qlnh.module.issuevoucher;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AutoCompleteAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintIssueVoucherDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISASpinner;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.jakewharton.rxbinding4.widget.RxTextView;

/**
 * The dialog hosts its own child dialogs (add customer, keyboard, print, retry) through
 * getChildFragmentManager(). Every Rx subscription it starts passes through addDisposable, so a
 * single dispose in onDestroy stops them all.
 */
public class IssueVoucherDialog extends BaseDialogFragment {

    private ConstraintLayout clRoot;
    private LinearLayout vTitle;
    private LinearLayout vFooter;

    private TextView tvTitle;
    private LinearLayout btnCloseDialog;
    private Button btnCancel;
    private Button btnAccept;
    private TextView tvPurchaseDate;
    private TextView tvExpiredDate;
    private ImageView ivAddCustomer;
    private MISAAutoCompleteTextView actCustomer;
    private TextView tvPhoneNumber;
    private CheckBox cbAutoGenVoucherCode;
    private TextView tvVoucherCode;
    private TextView tvCodeLimit;
    private TextView tvPaymentAmount;
    private TextView tvVoucherAmount;
    private MISASpinner<Card> spPurchaseType;
    private Group groupBankAccount;
    private MISASpinner<BankAccount> spBankAccount;
    private Group groupGenVoucherCodeAuto;
    private MISAAutoCompleteTextView actVoucherCode;

    /**
     * Built in setupView and reloaded by the customer search stream from bindData. A click on an
     * item routes the chosen customer into onSelectCustomer.
     */
    private AutoCompleteAdapter<Customer> customerAdapter;
    /**
     * Reloaded by two streams: the code search and the full temporary-code list. Whichever of them
     * emits last decides what the dropdown shows.
     */
    private AutoCompleteAdapter<VoucherCard> temporaryVoucherCardAdapter;
    private final VoucherCardBusiness voucherCardBusiness = VoucherCardBusiness.getInstance();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The voucher being built. It is null until bindData runs createNewVoucherCard, so the click
     * handlers that dereference it rely on bindData having already run from onViewCreated.
     */
    private VoucherCard voucherCard;
    /**
     * Holds the last card passed to onSelectPurchaseType. validateVoucherCard rejects a null
     * value, and its card ID decides whether a bank account is required.
     */
    private Card purchaseType;
    /**
     * Defaults to the first bank account from the list stream. It is only checked when the
     * purchase type is not "CASH", but it is passed to saveVoucherCard in every case.
     */
    private BankAccount bankAccount;


    private void addCustomer() {
        try {
            // The add-customer dialog calls back into onSelectCustomer, so a newly created
            // customer fills the voucher exactly as a customer picked from the search dropdown
            // does.
            AddCustomerCaculatedDialog addCustomerCaculatedDialog = new AddCustomerCaculatedDialog(getActivity(), this::onSelectCustomer);
            addCustomerCaculatedDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * bind data
     */
    private void bindData() {
        try {
            // get default
            voucherCard = voucherCardBusiness.createNewVoucherCard();

            // A null purchase date leaves the field as the layout set it, and validateVoucherCard
            // will later refuse to issue.
            if (voucherCard.getPurchaseDate() != null) {
                tvPurchaseDate.setText(DateUtils2.formatDateShort(voucherCard.getPurchaseDate()));
            }
            tvPaymentAmount.setText(CommonUtils.formatAmountFixed(voucherCard.getMoneyAmount()));
            tvVoucherAmount.setText(CommonUtils.formatAmountFixed(voucherCard.getVoucherCardAmount()));

            // Subscriber khi text thay đổi
            addDisposable(
                    RxTextView
                            .textChanges(this.actCustomer.getAutoCompleteTextView())
                            .filter((CharSequence charSequence) -> {
                                // Skips text that equals the selected customer's name.
                                // onSelectCustomer writes that name into the field, and without
                                // this check the write would start a new search and reopen the
                                // dropdown over the customer that was just chosen.
                                if (voucherCard == null) return true;
                                if (voucherCard.getCustomerName() == null) return true;
                                return !charSequence.toString().equals(voucherCard.getCustomerName());
                            })
                            .map(charSequence -> charSequence.toString().trim().toLowerCase())
                            .debounce(500, TimeUnit.MILLISECONDS)
                            .distinctUntilChanged()
                            .switchMap(voucherCardBusiness::searchCustomer)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    listCustomer -> {
                                        customerAdapter.reloadData(listCustomer);
                                        // The dropdown opens only while the field has text.
                                        // Clearing the field still reloads the adapter but shows
                                        // no popup.
                                        if (!actCustomer.getText().isEmpty()) {
                                            actCustomer.showDropdown();
                                        }
                                    },
                                    throwable -> CommonUtils.logException(new Exception(throwable)))
            );
            // Subscriber khi mã voucher thay đổi
            addDisposable(
                    RxTextView
                            .textChanges(actVoucherCode.getAutoCompleteTextView())
                            .filter((CharSequence charSequence) -> {
                                // Same guard as the customer stream. Text written by
                                // onSelectTemporaryVoucherCard or correctVoucherCodeFieldIfNeed
                                // equals the committed code and must not trigger another lookup.
                                if (voucherCard == null) return true;
                                if (voucherCard.getVoucherCardCode() == null) return true;
                                return !charSequence.toString().equals(voucherCard.getVoucherCardCode());
                            })
                            .map(charSequence -> charSequence.toString().trim().toLowerCase())
                            .debounce(500, TimeUnit.MILLISECONDS)
                            .distinctUntilChanged()
                            .switchMap(voucherCardBusiness::searchVoucherTemporaryByCode)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    listVoucherTemporary -> {
                                        temporaryVoucherCardAdapter.reloadData(listVoucherTemporary);
                                        if (!actVoucherCode.getText().isEmpty()) {
                                            actVoucherCode.showDropdown();
                                        }
                                    },
                                    throwable -> CommonUtils.logException(new Exception(throwable))
                            )
            );
            // Subscriber khi danh sách mã tạm thay đổi
            addDisposable(
                    voucherCardBusiness.getVoucherTemporaryList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    listVoucherTemporary -> temporaryVoucherCardAdapter.reloadData(listVoucherTemporary),
                                    throwable -> CommonUtils.logException(new Exception(throwable))
                            )
            );


            // Subscriber khi danh sách card thay đổi
            addDisposable(
                    voucherCardBusiness.getCardList()
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    listCard -> {
                                        // Rebinds the spinner on each emission of the card list.
                                        // The entry whose ID is "CASH" shows a localized title;
                                        // all other entries show their own card name.
                                        spPurchaseType.setItems(listCard, new MISASpinner.IMISASpinner<Card>() {
                                            @Override
                                            public String onBindTitle(Card item) {
                                                if (TextUtils.equals(item.getCardID(), "CASH")) {
                                                    return getString(R.string.take_money_item_title_cash);
                                                } else {
                                                    return item.getCardName();
                                                }
                                            }

                                            @Override
                                            public void onItemSelected(Card item, int pos) {
                                                onSelectPurchaseType(item);
                                            }
                                        });
                                        // Selects the first card by default, so purchaseType and
                                        // the bank-account visibility are set without user action.
                                        // An empty list leaves purchaseType null, which validation
                                        // reports.
                                        if (!listCard.isEmpty()) {
                                            onSelectPurchaseType(listCard.get(0));
                                        }
                                    },
                                    throwable -> CommonUtils.logException(new Exception(throwable))
                            )
            );
            // Subscriber khi danh sách tài khoản ngân hàng thay đổi
            addDisposable(
                    voucherCardBusiness.getBankAccountList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    listBankAccount -> {
                                        // Each account is titled as bank name, a dash, then the
                                        // account number.
                                        spBankAccount.setItems(listBankAccount, new MISASpinner.IMISASpinner<BankAccount>() {
                                            @Override
                                            public String onBindTitle(BankAccount item) {
                                                return item.getBankName() + " - " + item.getBankAccountNumber();
                                            }

                                            @Override
                                            public void onItemSelected(BankAccount item, int pos) {
                                                onSelectBankAccount(item);
                                            }
                                        });
                                        // Defaults bankAccount to the first account; an empty list
                                        // leaves it null.
                                        if (!listBankAccount.isEmpty()) {
                                            onSelectBankAccount(listBankAccount.get(0));
                                        }
                                    },
                                    throwable -> CommonUtils.logException(new Exception(throwable))
                            )
            );
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Backs the clear button of the customer field. Both the ID and the name go to null, so
     * validateVoucherCard reports a missing customer until another one is chosen.
     */
    private void clearCustomer() {
        try {
            tvPhoneNumber.setText("");
            voucherCard.setCustomerID(null);
            voucherCard.setCustomerName(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the generated-code label, the typed field and the committed code. The code must be
     * resolved again, by generation, by picking a temporary code or through
     * updateVoucherCodeIfNeed, before validation passes.
     */
    private void clearVoucherCode() {
        try {
            tvVoucherCode.setText("");
            actVoucherCode.clearText();
            voucherCard.setVoucherCardCode(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void configHeightDialog() {
        try {
            // Posted so the measuring runs after the next layout pass, when the views report real
            // heights instead of stale ones or zero.
            clRoot.post(() -> {
                if (getDialog() == null) return;
                if (getDialog().getWindow() == null) return;
                // The dialog window height is the content height plus its vertical padding plus
                // the title and footer bars.
                int calculatedHeight = clRoot.getHeight()
                        + clRoot.getPaddingTop()
                        + clRoot.getPaddingBottom()
                        + vTitle.getHeight()
                        + vFooter.getHeight();
                int screenHeight = CommonUtils.getScreenHeight(requireActivity());
                // giới hạn max = 80% màn hình
                int finalHeight = Math.min(calculatedHeight, (int) (screenHeight * 0.80));
                getDialog().getWindow().setLayout(
                        getDialogWidth(),
                        finalHeight
                );
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs the whole issue flow: resolve the code, then validate, then print, then save, with each
     * step starting only after the previous one succeeds.
     */
    private void issueVoucher() {
        try {
            addDisposable(
                    voucherCardBusiness
                            .updateVoucherCodeIfNeed(voucherCard, actVoucherCode.getText())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                if (!validateVoucherCard()) return;
                                // Saving is gated on printing. When printing reports false, which
                                // includes a disabled printer setting or a zero remaining amount,
                                // the voucher is not saved and only the print-failed message
                                // appears.
                                processPrintVoucherCard(voucherCard, isPrinted -> {
                                    if (isPrinted) {
                                        addDisposable(
                                                voucherCardBusiness
                                                        .saveVoucherCard(voucherCard, purchaseType, bankAccount)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(
                                                                isSuccess -> {
                                                                    // The dialog closes only on a successful save. A
                                                                    // false result or an error leaves it open with the
                                                                    // entered data, so the user can press accept again.
                                                                    if (isSuccess) {
                                                                        new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_success))
                                                                                .show();
                                                                        dismiss();
                                                                    } else {
                                                                        new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_failed))
                                                                                .show();
                                                                    }
                                                                },
                                                                throwable -> {
                                                                    new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_failed))
                                                                            .show();
                                                                    CommonUtils.logException(new Exception(throwable));
                                                                }
                                                        )
                                        );
                                    } else {
                                        new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_print_voucher_failed))
                                                .show();
                                    }
                                });
                            }, throwable -> {
                                // A failure while resolving the code shows the save-failed
                                // message. Neither validation nor printing run in that case.
                                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_save_voucher_failed))
                                        .show();
                                CommonUtils.logException(new Exception(throwable));
                            })

            );
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onSelectCustomer(Customer customer) {
        try {
            // Copies the ID, name and address into the voucher before setting the field's text.
            // The text stream's filter then sees the name already stored and skips a fresh search.
            voucherCard.setCustomerID(customer.getCustomerID());
            voucherCard.setCustomerName(customer.getCustomerName());
            voucherCard.setCustomerAddress(customer.getAddress());

            actCustomer.setText(customer.getCustomerName());
            // Dropping focus keeps the dropdown from reopening on this field after the selection.
            actCustomer.clearFocus();

            tvPhoneNumber.setText(customer.getTel());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onSelectPurchaseType(Card item) {
        try {
            this.purchaseType = item;
            // Only the "CASH" card hides the bank-account group, since validation demands a bank
            // account for any other card. The height is then recalculated because the group's
            // visibility changes the content height.
            if (TextUtils.equals(item.getCardID(), "CASH")) {
                groupBankAccount.setVisibility(View.GONE);
            } else {
                groupBankAccount.setVisibility(View.VISIBLE);
            }
            configHeightDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onSelectTemporaryVoucherCard(VoucherCard voucherCard) {
        // Takes both the ID and the code from the chosen temporary voucher. The text set
        // afterwards equals the new code, so the code stream's filter ignores it.
        this.voucherCard.setVoucherCardID(voucherCard.getVoucherCardID());
        this.voucherCard.setVoucherCardCode(voucherCard.getVoucherCardCode());

        this.actVoucherCode.setText(voucherCard.getVoucherCardCode());
        this.actVoucherCode.clearFocus();
    }

    /**
     * Reports its result only through listener: true when a print finished or its dialog closed,
     * false otherwise. Each early return below makes sure the caller is never left without an
     * answer.
     */
    private void processPrintVoucherCard(VoucherCard voucherCard, ICallback<Boolean> listener) {
        try {
            if (!CommonUtils.isPrinterSettingEnabled()) {
                listener.invoke(false);
                return;
            }

            if (voucherCard == null) {
                listener.invoke(false);
                return;
            }

            // remainAmount is set together with the voucher amount from the keyboard dialog, so a
            // voucher amount of 0 ends here with false.
            if (voucherCard.getRemainAmount() <= 0) {
                listener.invoke(false);
                return;
            }

            // Kiểm tra xem có in qua máy tính không
            if (CommonUtils.isPrintInfoViaPc()) {
                processPrintVoucherCardViaPC(voucherCard, listener);
            } else {
                processPrintVoucherCardDirect(voucherCard, listener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) {
                listener.invoke(false);
            }
        }
    }

    private void processPrintVoucherCardDirect(VoucherCard voucherCard, ICallback<Boolean> listener) {
        try {
            // Wraps the cached bill print info and the voucher for the local print dialog, with
            // SendType.NONE as the send type.
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucherCard);

            PrintIssueVoucherDialog printDialog = PrintIssueVoucherDialog.newInstance();
            // The back key is disabled so the dialog can end only through onClose or onPrintError.
            // This keeps the listener from being left unanswered.
            printDialog.disableBackKey();
            printDialog.setPrintData(printInfoWrapper, new PrintIssueVoucherDialog.IDialogListener() {
                @Override
                public void onPrintError() {
                    try {
                        // hiện dialog bị lỗi
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    processPrintVoucherCardDirect(voucherCard, listener);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                    if (listener != null) listener.invoke(false);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                    listener.invoke(false);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                    if (listener != null) listener.invoke(false);
                                }
                            }
                        });
                        retryPrintDialog.setMessage(getString(R.string.issue_voucher_label_print_voucher_failed));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        if (listener != null) listener.invoke(false);
                    }
                }

                @Override
                public void onClose(PrintIssueVoucherDialog dialog) {
                    if (listener != null) {
                        listener.invoke(true);
                    }
                }
            });
            printDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) {
                listener.invoke(false);
            }
        }
    }

    private void processPrintVoucherCardViaPC(VoucherCard voucherCard, ICallback<Boolean> listener) {
        try {
            // The progress dialog stays up until the PC answers. Both response callbacks dismiss
            // it before doing anything else.
            PrintProgressDialog progressPrintOrderViaPCDialog =
                    new PrintProgressDialog(requireContext());
            progressPrintOrderViaPCDialog.show();

            // Thực hiện in phiếu ở máy tính
            PrintDispatcher.printVoucherCard(
                    true,
                    voucherCard,
                    new IPrintOrderViaCashierPCListener() {
                        @Override
                        public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                            try {
                                // ẩn progress
                                progressPrintOrderViaPCDialog.dismiss();

                                // callback
                                listener.invoke(true);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                if (listener != null) listener.invoke(false);
                            }
                        }

                        @Override
                        public void onResponsePrintError(int errorCode) {
                            // The error code is not used. Any error leads to the same retry
                            // prompt, where retry sends the whole job to the PC again and skip
                            // reports false.
                            try {
                                // ẩn progress
                                progressPrintOrderViaPCDialog.dismiss();

                                // hiện dialog bị lỗi
                                RetryPrintDialog retryPrintDialog = new RetryPrintDialog(
                                        getContext(),
                                        new RetryPrintDialog.IDialogListener() {
                                            @Override
                                            public void onRetryPrint(RetryPrintDialog dialog) {
                                                try {
                                                    dialog.dismiss();
                                                    processPrintVoucherCardViaPC(voucherCard, listener);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                    if (listener != null)
                                                        listener.invoke(false);
                                                }
                                            }

                                            @Override
                                            public void onSkip(RetryPrintDialog dialog) {
                                                try {
                                                    dialog.dismiss();
                                                    listener.invoke(false);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                    if (listener != null)
                                                        listener.invoke(false);
                                                }
                                            }
                                        }
                                );
                                retryPrintDialog.show();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                if (listener != null) listener.invoke(false);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) listener.invoke(false);
        }
    }

    private void setupView() {
        try {
            // Everything wired here reads voucherCard only when the user acts, which is after
            // bindData has created it.
            tvTitle.setText(getString(R.string.issue_voucher));

            btnCloseDialog.setOnClickListener(v -> dismiss());

            btnCancel.setOnClickListener(v -> dismiss());

            btnAccept.setOnClickListener(v -> {
                // Briefly disabling the button guards against double taps starting two issue
                // flows, each of which would print and save.
                CommonUtils.disableViewBriefly(v);
                issueVoucher();
            });

            tvExpiredDate.setOnClickListener(v -> {
                // Leaving typed but uncommitted code text in the field would be misleading, so the
                // field is reset to the committed code before the date picker opens.
                correctVoucherCodeFieldIfNeed();
                Calendar c = Calendar.getInstance();
                Date purchaseDate = voucherCard.getPurchaseDate();
                Date expiredDate = voucherCard.getExpiredDate();
                // With no expiry date stored yet, the picker opens on the end of tomorrow.
                // Otherwise it opens on the stored date.
                if (expiredDate == null) {
                    Date tomorrow = DateUtils2.tomorrowMidnight();
                    Date endOfDay = DateUtils2.endOfDay(tomorrow);
                    c.setTime(endOfDay);
                } else {
                    c.setTime(expiredDate);
                }
                DatePickerDialog endDatePicker = new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date selectedDate = c.getTime();
                    // The chosen day is widened to its end of day before the comparison. Picking
                    // the same day as the purchase date is therefore accepted, and only a day
                    // strictly before the purchase day is refused without saving.
                    Date selectedDateEndDay = DateUtils2.endOfDay(selectedDate);
                    if (purchaseDate != null) {
                        // purchaseDate was captured when the picker opened, so the comparison uses
                        // the value held at that moment.
                        if (purchaseDate.compareTo(selectedDateEndDay) > 0) {
                            new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_purchase_date_must_before_expired_date))
                                    .show();
                            return;
                        }
                    }
                    voucherCard.setExpiredDate(selectedDateEndDay);
                    tvExpiredDate.setText(DateUtils2.formatDateShort(selectedDateEndDay));
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                Date currentLocalTime = DateUtils2.getCurrentGmtDate();
                // Days before the current date cannot be picked, on top of the purchase-date check
                // above.
                endDatePicker.getDatePicker().setMinDate(currentLocalTime.getTime());
                endDatePicker.show();
            });

            ivAddCustomer.setOnClickListener(view -> addCustomer());

            // Each customer row shows the name as its title and the phone number as its subtitle.
            // A click hides the keyboard, closes the dropdown and applies the customer.
            customerAdapter = new AutoCompleteAdapter<Customer>(requireContext()) {
                @Override
                protected String getTitle(Customer item) {
                    return item.getCustomerName();
                }

                @Override
                protected String getSubTitle(Customer item) {
                    return item.getTel();
                }

                @Override
                protected void onItemClick(Customer item) {
                    CommonUtils.hideKeyboard(actCustomer, requireContext());
                    actCustomer.dismissDropdown();
                    onSelectCustomer(item);
                }
            };
            actCustomer.setAdapter(customerAdapter);
            actCustomer.setActivity(requireActivity());
            actCustomer.setHint(requireContext().getString(R.string.list_bill_label_find_customer));
            // With the threshold set this high, typing never reaches the point where the widget
            // opens suggestions on its own. The dropdown opens only through the explicit
            // showDropdown calls from the search stream and the dropdown button.
            actCustomer.setThreshold(Integer.MAX_VALUE);
            actCustomer.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    actCustomer.showDropdown();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            actCustomer.setOnClickClear(view -> clearCustomer());
            // Focusing the customer field resets the code field to the committed code, which
            // discards any typed code that was never resolved.
            actCustomer.setOnFocusChangeListener((view, isFocus) -> {
                if (isFocus) {
                    correctVoucherCodeFieldIfNeed();
                }
            });

            cbAutoGenVoucherCode.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Both branches start by clearing the code, so switching modes never carries the
                // old code over. Checking the box then starts generation, and the generated code
                // arrives asynchronously in generateVoucherCode.
                clearVoucherCode();
                actVoucherCode.dismissDropdown();
                if (isChecked) {
                    generateVoucherCode();
                    // Marking the voucher gives it a new UUID as its card ID. This takes the place
                    // of the ID that onSelectTemporaryVoucherCard would otherwise supply.
                    markVoucherCodeAutoGen();
                    groupGenVoucherCodeAuto.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the typed field's space in the layout, so
                    // switching modes does not shift the form around.
                    actVoucherCode.setVisibility(View.INVISIBLE);
                } else {
                    groupGenVoucherCodeAuto.setVisibility(View.INVISIBLE);
                    actVoucherCode.setVisibility(View.VISIBLE);
                }
            });

            // adapter tự động nhập code tạm
            temporaryVoucherCardAdapter = new AutoCompleteAdapter<VoucherCard>(requireContext()) {
                @Override
                protected String getTitle(VoucherCard item) {
                    return item.getVoucherCardCode();
                }

                @Override
                protected void onItemClick(VoucherCard item) {
                    CommonUtils.hideKeyboard(actVoucherCode, requireContext());
                    actVoucherCode.dismissDropdown();
                    onSelectTemporaryVoucherCard(item);
                }
            };
            actVoucherCode.setAdapter(temporaryVoucherCardAdapter);
            actVoucherCode.setActivity(requireActivity());
            // The same threshold setting as the customer field: the dropdown opens only when the
            // code search stream or the dropdown button asks for it.
            actVoucherCode.setThreshold(Integer.MAX_VALUE);
            actVoucherCode.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    actVoucherCode.showDropdown();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            actVoucherCode.setOnClickClear(view -> clearVoucherCode());
            // Losing focus resets the field to the committed code, so text that was never resolved
            // does not linger after the user moves on.
            actVoucherCode.setOnFocusChangeListener((view, isFocus) -> {
                if (!isFocus) {
                    correctVoucherCodeFieldIfNeed();
                }
            });

            // EVENT CLICK tvPaymentAmount
            tvPaymentAmount.setOnClickListener(v -> {
                correctVoucherCodeFieldIfNeed();
                // The keyboard dialog starts from the current paid amount, with 0 passed as the
                // second amount argument. Accepting stores the value and shows it formatted, while
                // cancelling changes nothing.
                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                        getActivity(), voucherCard.getMoneyAmount(), 0d, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog view, Double value) {
                        voucherCard.setMoneyAmount(value);
                        tvPaymentAmount.setText(CommonUtils.formatAmountFixed(value));
                        view.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog view, Double value) {
                        view.dismiss();
                    }

                }, ValueType.MONEY);
                keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            });

            // EVENT CLICK tvVoucherAmount
            tvVoucherAmount.setOnClickListener(v -> {
                correctVoucherCodeFieldIfNeed();
                // Accepting a voucher amount also resets the remaining amount to that same value.
                // The print step checks the remaining amount and validation checks the voucher
                // amount, so both follow this single input.
                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                        getActivity(), voucherCard.getVoucherCardAmount(), 0d, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog view, Double value) {
                        voucherCard.setVoucherCardAmount(value);
                        voucherCard.setRemainAmount(value);
                        tvVoucherAmount.setText(CommonUtils.formatAmountFixed(value));
                        view.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog view, Double value) {
                        view.dismiss();
                    }

                }, ValueType.MONEY);
                keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false. The
     * order is purchase date, customer, code, the two amount fields, a non-zero voucher amount,
     * the purchase type, and finally a bank account for any non-cash card.
     */
    private boolean validateVoucherCard() {
        try {
            if (voucherCard.getPurchaseDate() == null) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_purchase_date_must_not_empty))
                        .show();
                return false;
            }
            if (voucherCard.getCustomerID() == null) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_customer_must_not_empty))
                        .show();
                return false;
            }
            // A missing code gets one of two messages. An empty field asks for a code, while typed
            // text that updateVoucherCodeIfNeed did not turn into a code is reported as invalid.
            if (voucherCard.getVoucherCardCode() == null) {
                if (CommonUtils.isNullOrBlank(actVoucherCode.getText())) {
                    new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_voucher_code_must_not_empty))
                            .show();
                } else {
                    new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_invalid_code_please_check))
                            .show();
                }
                return false;
            }
            // The two amount checks read the displayed text, not the voucher's numbers. Since
            // bindData writes both fields, they are empty only if that step failed.
            if (tvPaymentAmount.getText().toString().trim().isEmpty()) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_purchase_amount_must_not_empty))
                        .show();
                return false;
            }
            if (tvVoucherAmount.getText().toString().trim().isEmpty()) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_voucher_amount_must_not_empty))
                        .show();
                return false;
            }
            // Compares the stored voucher amount, so a typed 0 from the keyboard dialog is refused
            // here.
            if (voucherCard != null && voucherCard.getVoucherCardAmount() == 0) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_voucher_amount_must_bigger_than_zero))
                        .show();
                return false;
            }
            if (purchaseType == null) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_purchase_type_must_not_empty))
                        .show();
                return false;
            }

            if (!TextUtils.equals(purchaseType.getCardID(), "CASH")) {
                if (bankAccount == null) {
                    new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_bank_account_must_not_empty))
                            .show();
                    return false;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return true;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 69% of the stored screen width, truncated; for a 1280 px screen, 1280 × 0.69 =
        // 883.2, which gives 883 px.
        return (int) (AppConfig.screenWidth * 0.69);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_issue_voucher;
    }

    @Override
    public String getTAG() {
        return "AddVoucherDialog";
    }

    @Override
    protected void initView(View view) {
        clRoot = view.findViewById(R.id.clRoot);
        vTitle = view.findViewById(R.id.title);
        vFooter = view.findViewById(R.id.layout_two_button);

        tvTitle = view.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);

        tvPurchaseDate = view.findViewById(R.id.tvPurchaseDate);
        tvExpiredDate = view.findViewById(R.id.tvExpiredDate);
        ivAddCustomer = view.findViewById(R.id.ivAddCustomer);
        actCustomer = view.findViewById(R.id.actCustomer);
        tvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
        cbAutoGenVoucherCode = view.findViewById(R.id.cbAutoGenVoucherCode);
        tvVoucherCode = view.findViewById(R.id.etVoucherCode);
        tvCodeLimit = view.findViewById(R.id.tvCodeLimit);
        tvPaymentAmount = view.findViewById(R.id.tvPaymentAmount);
        tvVoucherAmount = view.findViewById(R.id.tvVoucherAmount);
        spPurchaseType = view.findViewById(R.id.spPurchaseType);
        groupBankAccount = view.findViewById(R.id.groupBankAccount);
        spBankAccount = view.findViewById(R.id.spBankAccount);
        groupGenVoucherCodeAuto = view.findViewById(R.id.groupGenVoucherCodeAuto);
        actVoucherCode = view.findViewById(R.id.actVoucherCode);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Disposing stops the search, list, generation, code-resolution and save streams, so none
        // of their callbacks touch views or show dialogs after the fragment is destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // update lại kích thước view của dialog
        configHeightDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the dialog stops, so it is not left open over the activity.
        CommonUtils.hideKeyboardFromActivity(requireActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView must come first: bindData's subscribers reload customerAdapter and
        // temporaryVoucherCardAdapter, which exist only once setupView has built them.
        setupView();
        bindData();
    }

    private void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    private void correctVoucherCodeFieldIfNeed() {
        // Writes the committed code back into the inner text view. Because that text equals
        // voucherCard's code, the code stream's filter drops it and no search starts.
        actVoucherCode.getAutoCompleteTextView().setText(voucherCard.getVoucherCardCode());
    }

    private void generateVoucherCode() {
        // The code arrives asynchronously and is committed to the voucher, shown in the label, and
        // counted in tvCodeLimit. Its length and 25 are passed as the two format arguments.
        addDisposable(
                voucherCardBusiness.generateVoucherCode()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(code -> {
                            voucherCard.setVoucherCardCode(code);
                            tvVoucherCode.setText(code);
                            tvCodeLimit.setText(getString(R.string.issue_voucher_code_limit, code.length(), 25));
                        }, throwable -> CommonUtils.logException(new Exception(throwable)))
        );
    }

    private void markVoucherCodeAutoGen() {
        voucherCard.setVoucherCardID(CommonUtils.generateUuid());
    }

    private void onSelectBankAccount(BankAccount bankAccount) {
        // Stores the selection only. The bank-account group's visibility is driven by the purchase
        // type, not by this choice.
        this.bankAccount = bankAccount;
    }

}
