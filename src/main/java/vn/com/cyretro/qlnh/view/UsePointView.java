/*
 * Provides a customer search box that picks one customer and enables a point button only when that
 * customer has a membership. Both debounced typing and the keyboard search action lead to
 * searchCustomer. It queries SQLiteCustomerBL through AsyncLoader, then, on the main looper, loads
 * the shared customers list into the adapter and opens the dropdown. Picking a row stores the
 * customer and notifies OnCustomerChangedListener. setCustomer and setCustomerID store a customer
 * without notifying, and each path refreshes the button through updateUsePointState. The
 * suppressSearch flag lets code write the box text without that text starting a new search, and
 * emptying the box clears the customer.
 */
package vn.com.cyretro.qlnh.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.mobile.adapter.MobilePickCustomerAdaper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Customer;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class UsePointView extends RelativeLayout {
    private Customer customer;
    private AutoCompleteTextView searchInput;
    private ImageView clearButton;
    private TextView pointInfoView;
    /**
     * Holds the results of the latest query. loadData replaces the list and fillData reads it, so
     * it is shared between the two steps of each search.
     */
    List<Customer> customers = new ArrayList<>();
    private MobilePickCustomerAdaper adapter;
    private OnCustomerChangedListener changedListener;
    /**
     * Set just before code changes the box text. The next debounced emission clears it and is
     * dropped instead of searching.
     */
    private boolean suppressSearch = false;
    /**
     * Must be set through setActivity before any search, because message dialogs, the progress
     * dialog, strings and keyboard hiding all use it.
     */
    Activity activity;

    public void setActivity(Activity activity) {
        try {
            this.activity = activity;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A blank keyword only shows a message. Otherwise a non-cancelable progress dialog stays up
     * while loadData looks customers up by the keyword, lowercased and passed through
     * removeVietnameseAccents; on failure the list is reset to empty. fillData waits 750 ms on the
     * main looper and closes the dialog. It then shows a not-found message, or loads the adapter
     * and opens the dropdown 200 ms later.
     */
    private void searchCustomer(AutoCompleteTextView searchView, String keyword) {
        if (CommonUtils.isNullOrBlank(keyword)) {
            new MessageDialog2(activity, activity.getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        AsyncLoader.execute(null, new ILoadDataAsync() {
            @Override
            public void loadData() {
                // find customers by keyword
                try {
                    customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(keyword.toLowerCase()));
                } catch (Exception e) {
                    customers = new ArrayList<>();
                    CommonUtils.logException(e);
                    dialog.dismiss();
                }
            }

            @Override
            public void fillData() {
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dialog.dismiss();
                                if (customers != null && !customers.isEmpty())
                                    showCustomers(searchView, customers);
                                else {
                                    new MessageDialog2(activity, activity.getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                    return;
                                }
                                // new Handler() binds to the current thread's looper. Here that is
                                // the main looper, because this code already runs inside the
                                // main-looper post.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            searchView.showDropDown();
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                }, 200);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                dialog.dismiss();
                            }
                        }
                    }, 750);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Drops the chosen customer, tells the listener with null and dims the point button. Runs
     * whenever the box becomes empty.
     */
    private void clearCustomer() {
        try {
            customer = null;
            if (changedListener != null) {
                changedListener.onCustomerChanged(null);
            }
            updateUsePointState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setUpSearchCustomerForDineInType(MobilePickCustomerAdaper.ICustomerClick customerClick) {
        try {
            // A threshold of 1 lets the built-in filter open the dropdown after one character,
            // until showCustomers raises it.
            searchInput.setThreshold(1);
            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    try {
                        Customer item = adapter.getItem(position);
                        customerClick.onItemClick(item);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text shows the clear button. Emptying the box, by typing or with the
                    // clear button, also clears the chosen customer.
                    if (s.toString().length() > 0) {
                        //showing clear button
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        clearCustomer();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Emissions become strings, repeated values are dropped, and a value passes only after
            // typing pauses for 1000 ms. skip(1) drops the first value that gets through, which is
            // the box's starting text, since textChanges emits the current text on subscribe.
            // Blank keywords never search from here, so clearing the box starts no search.
            RxTextView.textChanges(searchInput)
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull String keyword) {
                            try {
                                // Consumes the flag set by a text change made in code, so that
                                // text, such as a picked customer's name, does not start a search
                                // of its own.
                                if (suppressSearch) {
                                    suppressSearch = false;
                                    return;
                                }
                                if (!CommonUtils.isNullOrBlank(keyword)) {
                                    searchInput.dismissDropDown();
                                    SoftKeyboardHelper.hideKeyboard(activity, searchInput);
                                    searchCustomer(searchInput, keyword);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            // The adapter starts on the current customers list and is reused by showCustomers.
            // Whether it shows membership comes from hasMemberShip5Food; if that call fails, the
            // adapter keeps its default.
            adapter = new MobilePickCustomerAdaper(getContext(), 0, 0, customers);
            try {
                adapter.setShowMemberShip(SQLiteCustomerBL.getInstance().hasMemberShip5Food());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            searchInput.setAdapter(adapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the results into the shared adapter and raises the threshold to Integer.MAX_VALUE, so
     * typing alone no longer opens the filter dropdown. The list then appears only through the
     * explicit showDropDown in searchCustomer. Does nothing if setup failed before the adapter was
     * created.
     */
    final void showCustomers(AutoCompleteTextView searchView, List<Customer> customers) {
        try {
            if (adapter != null) {
                adapter.setCustomers(customers);
                searchView.setThreshold(Integer.MAX_VALUE);
                searchView.setAdapter(adapter);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public UsePointView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs when a dropdown row is picked; a null customer is ignored. It sets suppressSearch
     * before writing the name into the box, stores the result of copyObject rather than the
     * adapter's instance, notifies the listener, updates the point button, and hides the dropdown
     * and keyboard.
     */
    private final MobilePickCustomerAdaper.ICustomerClick customerClick = new MobilePickCustomerAdaper.ICustomerClick() {
        @Override
        public void onItemClick(Customer customer) {
            if (customer != null) {
                try {
                    suppressSearch = true;
                    UsePointView.this.customer = JsonMapper.getInstance().copyObject(customer, Customer.class);
                    if (changedListener != null) {
                        changedListener.onCustomerChanged(UsePointView.this.customer);
                    }
                    updateUsePointState();
                    if (customer.getCustomerName() != null && customer.getCustomerName().length() > 0) {
                        searchInput.setSelection(customer.getCustomerName().length());
                    }
                    if (customer.getCustomerName() != null) {
                        searchInput.setText(customer.getCustomerName());
                    } else {
                        searchInput.setText("");
                    }
                    searchInput.dismissDropDown();
                    SoftKeyboardHelper.hideKeyboard(activity, searchInput);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    };

    public UsePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UsePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Starts with the clear button hidden and the point button disabled at 0.6 alpha. The keyboard
     * search action searches the box text at once, without the debounce, and blank text there
     * shows the invalid-name message.
     */
    private void initView(Context context) {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.view_use_point, this, true);
            pointInfoView = findViewById(R.id.btnPointInfo);
            searchInput = findViewById(R.id.etAutoCompleteSearch);
            clearButton = findViewById(R.id.ivClear);
            clearButton.setVisibility(GONE);
            pointInfoView.setEnabled(false);
            pointInfoView.setAlpha(0.6f);
            // The dropdown width comes from AppConfig.screenWidth as it stands.
            searchInput.setDropDownWidth(AppConfig.screenWidth);
            searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchInput.setDropDownVerticalOffset(15);
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            searchCustomer(searchInput, searchInput.getText().toString());
                            return true;
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                    return false;
                }
            });

            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text goes through onTextChanged, which hides this button and
                    // clears the customer.
                    searchInput.setText("");
                }
            });

            setUpSearchCustomerForDineInType(customerClick);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * suppressSearch is set only when the new text differs from the box. Unchanged text is dropped
     * by distinctUntilChanged, so a flag set for it would instead swallow the next real search. A
     * null customer writes an empty box; if the box held text, onTextChanged then clears the
     * customer and notifies the listener with null.
     */
    void setCustomer(Customer customer) {
        try {
            String newText = customer != null && customer.getCustomerName() != null ? customer.getCustomerName() : "";
            suppressSearch = !newText.contentEquals(searchInput.getText());
            this.customer = customer;
            if (customer != null) {
                searchInput.setText(customer.getCustomerName());
            } else {
                searchInput.setText("");
            }
            updateUsePointState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Looks the customer up by ID and applies the result through setCustomer. If the lookup
     * returns null, the box is emptied.
     */
    public void setCustomerID(String customerID) {
        try {
            customer = SQLiteCustomerBL.getInstance().getCustomerById(customerID);
            setCustomer(customer);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets only the text and leaves the chosen customer unchanged. Unlike setCustomer it does not
     * set suppressSearch, so a non-blank name is searched after the debounce.
     */
    public void setCustomerName(String customerName) {
        try {
            searchInput.setText(customerName);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOnCustomerChangedListener(OnCustomerChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setUsePointClick(OnClickListener usePointClick) {
        pointInfoView.setOnClickListener(usePointClick);
    }

    /**
     * The button is enabled only for a customer whose MemberShipID is non-null and not 0.
     * Otherwise it is disabled and dimmed to 0.6 alpha.
     */
    private void updateUsePointState() {
        try {
            if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                pointInfoView.setEnabled(true);
                pointInfoView.setAlpha(1f);
            } else {
                pointInfoView.setEnabled(false);
                pointInfoView.setAlpha(0.6f);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface OnCustomerChangedListener {
        void onCustomerChanged(Customer customer);
    }
}
