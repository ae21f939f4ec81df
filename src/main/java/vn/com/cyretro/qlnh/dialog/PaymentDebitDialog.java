/*
 * A dialog fragment that records a debit against a customer. The caller first sets the amount, an
 * optional preselected customer id and a listener; onViewCreated then reads those values to build
 * the adapter and fill the fields. The customer is chosen from a search (debounced typing or the
 * search icon), from a suggestion click, or from the add-customer dialog. The amount is entered
 * through a numeric keyboard dialog that caps it at the preset amount. Accept checks the selection
 * and the amount before calling the listener. The customers list, selectedCustomer and the
 * skipNextSearch flag are shared between the text watcher, the search load and the click handlers.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.event.OnLoadingCustomerEvent;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class PaymentDebitDialog extends BaseDialogFragment {
    private TextView tvTitle;
    private LinearLayout lnClose;
    private RelativeLayout rlCustomerName;
    private MISAAutoCompleteTextViewSearch autoTextCustomerName;
    private TextView etMoney;
    private ImageButton btnPlus;
    private Button btnCancel, btnAccept;
    /**
     * Each search replaces this field with a new list; the adapter receives the list through
     * replaceCustomers in updateSuggestions.
     */
    private List<Customer> customers = new ArrayList<>();
    private ListviewSearchCustomerAdapter customerAdapter;
    /**
     * When this is null, Accept still validates but neither reports the result nor dismisses the
     * dialog.
     */
    private IPaymentDebit paymentListener = null;
    /**
     * Set by a suggestion click, by the add-customer callback or by bindData, and cleared by the
     * clear-search icon; editing the text alone leaves it unchanged.
     */
    private Customer selectedCustomer;
    /**
     * Serves both as the initial value of the money field and as the upper limit enforced by the
     * keyboard dialog.
     */
    private double debitAmount;

    private Handler handler = new Handler();
    PaymentDebitDialog.SearchCustomerTask searchTask = new SearchCustomerTask(PaymentDebitDialog.this);
    /**
     * Set just before code writes a customer name into the search box, so that the next debounced
     * text emission is consumed without starting a search.
     */
    private boolean skipNextSearch = false;

    /**
     * If set before the view is created, bindData preselects this customer.
     */
    private String customerId;
    private boolean hasMemberShip;
    /**
     * A new disposable is created for each search, and the previous one is disposed first;
     * onDestroy disposes whatever is left.
     */
    private CompositeDisposable disposable;
    /**
     * For example, a screen width of 1280 gives a dialog width of 768; the cast truncates any
     * fraction.
     */
    @Override
    protected int getDialogWidth() {
        // Kích thước dialog là 60% màn hình
        return (int) (AppConfig.screenWidth * 0.6);
    }

    /**
     * Khởi tạo các view dialog
     */
    @Override
    protected void initView(View view) {
        try {
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            lnClose = view.findViewById(R.id.btn_title_dialog_close);
            rlCustomerName = view.findViewById(R.id.rl_customer_name);
            autoTextCustomerName = view.findViewById(R.id.auto_text_customer_name);
            etMoney = view.findViewById(R.id.et_money);
            btnPlus = view.findViewById(R.id.img_btn_plus);
            btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            btnAccept = view.findViewById(R.id.dialog_key_btnAccept);

            // All of these views route to onClick, where the view id decides the action.
            lnClose.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnPlus.setOnClickListener(this);
            etMoney.setOnClickListener(this);
            rlCustomerName.setOnClickListener(this);

            autoTextCustomerName.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            autoTextCustomerName.setActivity(getActivity());
            // The search icon searches right away with the current text. The clear icon empties
            // the result list and drops the selected customer.
            autoTextCustomerName.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        autoTextCustomerName.dismissDropDown();
                        SoftKeyboardHelper.hideSoftKeyboard(getActivity(), autoTextCustomerName.getAutoCompleteTextView());
                        String keyword = autoTextCustomerName.getText();
                        searchCustomer(keyword);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickClearSearch() {
                    try {
                        if (customers != null) {
                            customers.clear();
                            selectedCustomer = null;
                            autoTextCustomerName.dismissDropDown();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickDropdown() {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            // distinctUntilChanged drops repeated identical text, and debounce keeps only the
            // value that stays unchanged for 1000 ms. skip(1) then discards the first value that
            // survives the debounce. For example, typing "an" and then "ann" within one second
            // leads to a single emission of "ann".
            RxTextView.textChanges(autoTextCustomerName.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String s) {
                            try {
                                // The flag covers only one emission: it is reset here and that
                                // emission is ignored.
                                if (skipNextSearch) {
                                    skipNextSearch = false;
                                    return; // ⛔ BỎ QUA SEARCH
                                }
                                // Blank text is silently ignored here, whereas the search icon
                                // path shows an invalid-name message for blank input.
                                if (!CommonUtils.isNullOrEmpty(s)) {
                                    autoTextCustomerName.dismissDropDown();
                                    SoftKeyboardHelper.hideSoftKeyboard(getActivity(), autoTextCustomerName.getAutoCompleteTextView());
                                    String keyword = s;
                                    searchCustomer(keyword);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The membership flag is read before setupAdapter so that the adapter is created already
     * knowing whether to show membership data; bindData runs last because it relies on the views
     * and the preset values.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            hasMemberShip = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupAdapter();
            bindData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Shows a non-cancelable progress dialog, disposes any previous search, and then loads matches
     * through AsyncLoader. loadData fills customers, and fillData presents the result. A blank
     * keyword never reaches the database and shows an invalid-customer-name message instead.
     */
    private void searchCustomer(String keyword) {
        if (!CommonUtils.isNullOrEmpty(keyword)) {
            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if (disposable != null) {
                disposable.dispose();
            }
            disposable = new CompositeDisposable();

            AsyncLoader.execute(disposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // The keyword is lowercased and then normalized before the query, and the
                        // result replaces the shared customers list. If the query throws, the
                        // progress dialog is closed here.
                        customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.normalizeKeyword(keyword.toLowerCase()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // The result is posted to the main looper 750 ms later, so the progress
                        // dialog stays up at least that long after loading. An empty or null
                        // result shows a not-found message and leaves the suggestions unchanged.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            try {
                                progressDialog.dismiss();
                                if (customers == null || customers.isEmpty()) {
                                    new vn.com.cyretro.qlnh.view.MessageDialog2(getActivity(),
                                            getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                    return;
                                }

                                updateSuggestions(customers);

                                // This runs inside a main-looper callback, so the handler posts to
                                // the main thread as well. The 200 ms delay lets the newly set
                                // adapter settle before the dropdown opens.
                                new Handler().postDelayed(() -> {
                                    try {
                                        autoTextCustomerName.showDropDown();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }, 200);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                progressDialog.dismiss();
                            }
                        }, 750);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            new vn.com.cyretro.qlnh.view.MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }
    /**
     * Puts the new results into the existing adapter and sets that adapter on the view again. If
     * setupAdapter failed to create the adapter, nothing happens.
     */
    private void updateSuggestions(List<Customer> customers) {
        if (customerAdapter != null) {
            customerAdapter.replaceCustomers(customers);
            // Ngưỡng rất lớn để AutoCompleteTextView không tự lọc gợi ý khi gõ
            autoTextCustomerName.setThreshold(Integer.MAX_VALUE);
            autoTextCustomerName.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Xử lý sk click của các view
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        try {
            // Cancel and the title close button share one path: the listener is notified first,
            // then the dialog is dismissed.
            switch (view.getId()) {
                case R.id.dialog_key_btnCancel:
                case R.id.btn_title_dialog_close:
                    if (paymentListener != null) {
                        paymentListener.cancelDebit();
                    }
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    // Checks run in order: first a selected customer with a non-empty id, then a
                    // positive amount. For example, a field showing "0" parses to 0 and triggers
                    // the must-be-larger-than-0 message.
                    if (selectedCustomer == null || TextUtils.isEmpty(selectedCustomer.getCustomerID())) {
                        new MessageDialog2(getContext(), getString(R.string.payment_debit_customer_not_null)).show();
                        break;
                    }
                    double debit = CommonUtils.parseDouble(etMoney.getText().toString());
                    if (debit <= 0) {
                        new MessageDialog2(getContext(), getString(R.string.payment_debit_money_must_larger_param, 0)).show();
                        break;
                    }
                    if (paymentListener != null) {
                        // The amount is parsed from the field text again at this point, and the
                        // dialog closes only when a listener exists.
                        paymentListener.addDebit(selectedCustomer, CommonUtils.parseDouble(etMoney.getText().toString()));
                        dismiss();
                    }
                    break;
                case R.id.et_money:
                    // Opens the numeric keyboard preset to the parsed field value. A value above
                    // debitAmount shows an out-of-value message and keeps the keyboard open. For
                    // example, with a limit of 500000, entering 600000 is rejected while 500000 is
                    // accepted and written back formatted.
                    double currentValue = CommonUtils.parseDouble(etMoney.getText().toString());
                    KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), getString(R.string.payment_debit_enter_money), currentValue, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                if (value > debitAmount) {
                                    new MessageDialog2(getContext(), getString(R.string.payment_debit_money_out_of_value)).show();
                                } else {
                                    etMoney.setText(CommonUtils.formatMoney(value));
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            if (dialog != null) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }
                    }, ValueType.MONEY);
                    keyboardGeneralDialog.show(getChildFragmentManager(), getTAG());
                    break;
                case R.id.img_btn_plus:
                    // A customer created in the add-customer dialog becomes the selection.
                    // skipNextSearch is set first so that writing the name does not start a
                    // search.
                    new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                        @Override
                        public void clickButtonOK(Customer customer) {
                            if (customer != null) {
                                // update info khách hàng
                                skipNextSearch = true;
                                selectedCustomer = customer;
                                autoTextCustomerName.setText(customer.getCustomerName());

                            }
                        }
                    }).show(getFragmentManager(), getTAG());
                    break;
                // Clicks on the customer row are consumed here so that they do not fall through to
                // the default case, which dismisses the dialog.
                case R.id.rl_customer_name:
                    break;
                // Any other registered view id, such as the add button's parent, closes the
                // dialog.
                default:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_payment_debit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy. onEvent exists so that EventBus
        // finds a subscriber method on this class.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
    /**
     * Set binder data
     */
    private void bindData() {
        try {
           // The lookup runs only when a customer id was preset. The name is written with the
           // cursor placed at its end and the dropdown closed.
           if(!TextUtils.isEmpty(customerId)) {
               selectedCustomer = SQLiteCustomerBL.getInstance().findCustomerByID(customerId);
               if (selectedCustomer != null) {
                   autoTextCustomerName.setText(selectedCustomer.getCustomerName());
                   autoTextCustomerName.setSelection(autoTextCustomerName.getText().length());
                   autoTextCustomerName.dismissDropDown();
               }
           }
            // The money field starts at the preset amount, which is also the keyboard limit.
            etMoney.setText(CommonUtils.formatMoney(debitAmount));
            tvTitle.setText(getString(R.string.payment_debit_title_debit));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void setupAdapter() {
        try {
            // The adapter wraps the current customers list, which starts empty.
            customerAdapter = new ListviewSearchCustomerAdapter(
                    getActivity(), 0, 0, customers);
            customerAdapter.setShowMemberShip(hasMemberShip);
            // Ngưỡng rất lớn để AutoCompleteTextView không tự lọc gợi ý khi gõ
            autoTextCustomerName.setThreshold(Integer.MAX_VALUE);
            autoTextCustomerName.setAdapter(customerAdapter);
            // A suggestion click sets skipNextSearch before writing the name, so the resulting
            // text change does not search again. It then places the cursor at the end of the name
            // and closes the dropdown.
            customerAdapter.setItemClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer customer) {
                    try {
                        skipNextSearch = true;
                        selectedCustomer = customer;
                        CommonUtils.hideKeyboard(autoTextCustomerName, getActivity());
                        autoTextCustomerName.setText(customer.getCustomerName());
                        autoTextCustomerName.setSelection(customer.getCustomerName().length());
                        autoTextCustomerName.dismissDropDown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * This must be called before the view is created, because bindData reads the value once to
     * fill the money field; the keyboard limit reads it on every use.
     */
    public void setDebitAmount(double debitAmount) {
        try {
            this.debitAmount = debitAmount;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setPaymentListener(IPaymentDebit paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * A Runnable that holds the dialog weakly. On run, it sets the filter threshold to the
     * keyword's length and filters the adapter. The keyword field must be assigned before run; an
     * empty keyword or a collected dialog makes run do nothing.
     */
    class SearchCustomerTask implements Runnable {
        String keyword;
        WeakReference<PaymentDebitDialog> dialogRef;
        public SearchCustomerTask (PaymentDebitDialog dialog){
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            try {
                PaymentDebitDialog dialog = dialogRef.get();
                if(dialog != null) {
                    if(!CommonUtils.isNullOrEmpty(keyword)) {
                        Log.d("SEARCH_CUSTOMER","Start search: "+keyword);
                        autoTextCustomerName.setThreshold(keyword.length());
                        dialog.filterSuggestions(keyword);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    }

    /**
     * Filtering runs through the adapter's Filter, and the dropdown opens when the filter
     * completes, whatever the match count, including zero.
     */
    private void filterSuggestions(String query) {
        customerAdapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                autoTextCustomerName.showDropDown();
            }
        });
    }

    @Subscribe
    public void onEvent(OnLoadingCustomerEvent event) {
    }
    /**
     * The caller's callbacks: addDebit receives the selected customer and the parsed amount after
     * validation, and cancelDebit is called on cancel or close.
     */
    public interface IPaymentDebit {
        public void addDebit(Customer customer, double debitAmount);

        public void cancelDebit();
    }
    @Override
    public String getTAG() {
        return PaymentDebitDialog.class.getSimpleName();
    }
}
