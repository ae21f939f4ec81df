/*
 * Shows a dialog for creating, editing or deleting one cash payment with its detail lines.
 * initView wires the buttons and then calls setupSearchView, setupSearchAdapter and initData, in
 * that order. initData either fills the form from the given payment or builds a new one, and
 * attaches the detail adapter. A receiver search runs either after typing pauses or when the
 * search button is pressed; it merges local customers, restaurant employees and the caller's
 * receivers into a dropdown, and picking an entry fills the form. Saving copies the form into the
 * shared payment, totals the live detail lines and sends them together with the removed ones to
 * CommonService. On a server success it stores the result in SQLite, notifies the caller and
 * dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CAPaymentDetailAdapter;
import vn.com.cyretro.qlnh.adapter.ListSearchObjectAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.object.CAPaymentDetail;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.ObjectReceiver;
import vn.com.cyretro.qlnh.printer.printorderview.PrintCashPaymentBusiness;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CAPaymentServiceResult;
import vn.com.cyretro.qlnh.sync.enums.EnumDeviceType;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Dialog fragment that owns the payment being edited and its detail lists. The constructor only
 * stores its arguments; views are bound later in initView, so nothing here touches the UI.
 */
@SuppressLint({})
public class AddEditCashPaymentInDrawerDialog extends BaseDialogFragment {
    // Holds the work of the current search. searchObjects disposes it and replaces it on every new
    // search, and onDestroy disposes it.
    private CompositeDisposable subscription;
    // Debounced text-change subscription created in setupSearchView; it is disposed in onDestroy
    // so it stops emitting after the dialog is destroyed.
    private Disposable searchTextDisposable;
    // Last entry picked from the search dropdown. On save only its object ID is copied into the
    // payment; while it is null the payment keeps whatever object ID it already had.
    private ObjectReceiver selectedReceiver;
    // In edit mode this is the caller's payment; in add mode createNewPayment replaces it.
    // savePayment and confirmDelete change it in place, so the caller's object sees those changes.
    private CAPayment payment;
    // Used only in edit mode, as the initial data of the detail adapter.
    private List<CAPaymentDetail> paymentDetails;
    // Created on first use. Holds lines that existed before this session and were removed, already
    // marked DELETE, so savePayment can send them with the live lines.
    private List<CAPaymentDetail> deletedDetails;
    // Extra receivers supplied by the caller and searched by filterReceivers. It must not be null,
    // because filterReceivers calls isEmpty on it directly.
    private List<ObjectReceiver> receiverList;
    // Employees of the restaurant, loaded once in initData and searched by filterEmployees.
    private List<ObjectReceiver> employeeReceivers = new ArrayList<>();
    // Decides whether a new payment is created, whether delete is enabled, whether the reason gets
    // a header prefix, and which success callback fires.
    private boolean isAddMode;
    // Caller's callback. It may be null; every use checks for that first.
    private OnActionCashPaymentSuccess successListener;
    private EditText objectNameEdit;
    private EditText receiverEdit;
    private EditText addressEdit;
    private EditText reasonEdit;
    private TextView employeeText;
    private TextView documentNumberText;
    private TextView dateText;
    private MISAAutoCompleteTextViewSearch objectSearch;
    private ListSearchObjectAdapter searchAdapter;
    // One list reused by every search. loadData clears and refills it, and updateSearchResults
    // hands this same instance to the adapter.
    private List<ObjectReceiver> searchResults = new ArrayList<>();
    private RecyclerView detailRecyclerView;
    private TextView noDataText;
    // Detail editor, created on the first add click and reset with setData on later clicks. Its
    // success callback is the one bound at creation.
    private AddEditCAPaymentDetailDialog detailDialog;
    // Spinner for the save request, created by showLoading and dismissed by hideLoading.
    // confirmDelete and searchObjects declare local dialogs with the same name that hide this
    // field.
    private ProgressDialog progressDialog;

    @SuppressLint({})
    public AddEditCashPaymentInDrawerDialog(CAPayment payment, List<CAPaymentDetail> paymentDetails,
                                            List<ObjectReceiver> receiverList, boolean isAddMode,
                                            OnActionCashPaymentSuccess successListener) {
        this.payment = payment;
        this.paymentDetails = paymentDetails;
        this.receiverList = receiverList;
        this.isAddMode = isAddMode;
        this.successListener = successListener;
    }


    // Built in initData. Its data is the source of detail lines for validation, totals and the
    // save request, so savePayment depends on initData having run.
    CAPaymentDetailAdapter detailAdapter;

    // Asks for the full height of the parent container.
    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    // Width is 90% of the cached screen width, truncated by the int cast; for example, a width of
    // 1080 gives 972 and 1081 gives 972.
    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_edit_cash_payment_in_drawer;
    }

    @Override
    public String getTAG() {
        return AddEditCashPaymentInDrawerDialog.class.getName();
    }

    // Binds views and listeners first, then configures the search view and adapter, then loads
    // data. That order matters because initData writes to noDataText, employeeText, dateText and
    // detailRecyclerView found above. An exception anywhere stops the remaining setup and is only
    // logged.
    @Override
    protected void initView(View view) {
        try {
            TextView titleText = view.findViewById(R.id.tv_dialog_title);
            titleText.setText(getString(R.string.cash_pay_out_note));
            detailRecyclerView = view.findViewById(R.id.rv_ca_payment_detail);
            objectNameEdit = view.findViewById(R.id.edt_object);
            receiverEdit = view.findViewById(R.id.etReceiver);
            addressEdit = view.findViewById(R.id.et_address);
            reasonEdit = view.findViewById(R.id.et_reason);
            employeeText = view.findViewById(R.id.tv_employee_cash_payment);
            documentNumberText = view.findViewById(R.id.tv_document_number);
            dateText = view.findViewById(R.id.tv_date_cash_payment);

            LinearLayout closeTitleBtn = view.findViewById(R.id.btn_title_dialog_close);
            Button okBtn = view.findViewById(R.id.btnOk);
            Button acceptAndPrintBtn = view.findViewById(R.id.btn_accept_and_print);
            Button cancelBtn = view.findViewById(R.id.btnCancel);
            Button deleteBtn = view.findViewById(R.id.btnDeleteCAPayment);
            // In add mode there is no saved payment to delete yet, so the delete button is
            // disabled and drawn at half opacity. In edit mode it is fully active.
            if (isAddMode) {
                deleteBtn.setEnabled(false);
                deleteBtn.setAlpha(0.5f);
            } else {
                deleteBtn.setEnabled(true);
                deleteBtn.setAlpha(1.0f);
            }

            objectSearch = view.findViewById(R.id.atc_object);
            ImageView addDetailImage = view.findViewById(R.id.iv_add_ca_payment_detail);
            noDataText = view.findViewById(R.id.tv_no_data);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.hideKeyboard(view, getContext());
                    dismiss();
                }
            });
            // Saves the payment. After a successful save, the auto-logout setting is checked using
            // the OTHER_PAY_IN action type. The failure hook is empty because savePayment already
            // shows the error toast.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.hideKeyboard(view, getContext());
                    savePayment(new SaveCAPaymentResponse() {
                        @Override
                        public void onSuccess() {
                            checkAutoLogout(PosActionType.OTHER_PAY_IN);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            });
            // Save-and-print goes through printPayment, which validates printing before saving.
            acceptAndPrintBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.hideKeyboard(view, getContext());
                    printPayment();
                }
            });
            closeTitleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.hideKeyboard(view, getContext());
                    dismiss();
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete();
                }
            });
            // Opens the detail editor. When a line is saved there, it is appended to the adapter
            // and the list replaces the empty-state text.
            addDetailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The editor is built once. Later clicks reuse it and refresh it with the
                        // current payment through setData, rather than creating a new dialog.
                        if (detailDialog == null) {
                            detailDialog = new AddEditCAPaymentDetailDialog(false, null, payment, new AddEditCAPaymentDetailDialog.OnSaveCAPaymentDetailSuccess() {
                                @Override
                                public void onSuccess(CAPaymentDetail detail) {
                                    try {
                                        detailAdapter.addDetail(detail);
                                        noDataText.setVisibility(View.GONE);
                                        detailRecyclerView.setVisibility(View.VISIBLE);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        } else {
                            detailDialog.setData(false, null, payment);
                        }
                        detailDialog.show(getFragmentManager());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // The print button is shown only when PrintCashPaymentBusiness reports that printing
            // is possible; otherwise it is removed from the layout.
            if (PrintCashPaymentBusiness.canPrint()) {
                acceptAndPrintBtn.setVisibility(View.VISIBLE);
            } else {
                acceptAndPrintBtn.setVisibility(View.GONE);
            }
            setupSearchView();
            setupSearchAdapter();
            initData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Empty; each button has its own listener set in initView.
    @Override
    public void onClick(View view) {

    }

    // Copies only the non-blank fields of the chosen receiver, so a blank value leaves the user's
    // text in place. For example, a receiver with a name and a blank address replaces the object
    // name but keeps a typed address.
    private void fillReceiver(ObjectReceiver objectReceiver) {
        try {
            if (!CommonUtils.isNullOrBlank(objectReceiver.getObjectName())) {
                objectNameEdit.setText(objectReceiver.getObjectName());
            }
            if (!CommonUtils.isNullOrBlank(objectReceiver.getContactName())) {
                receiverEdit.setText(objectReceiver.getContactName());
            }
            if (!CommonUtils.isNullOrBlank(objectReceiver.getAddress())) {
                addressEdit.setText(objectReceiver.getAddress());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Edit-mode counterpart of fillReceiver, with the same rule that blank values leave the view
    // unchanged. The reference date is shown as dd/MM/yyyy.
    private void fillPayment() {
        try {
            if (payment != null) {
                if (!CommonUtils.isNullOrBlank(payment.getObjectName())) {
                    objectNameEdit.setText(payment.getObjectName());
                }
                if (!CommonUtils.isNullOrBlank(payment.getContactName())) {
                    receiverEdit.setText(payment.getContactName());
                }
                if (!CommonUtils.isNullOrBlank(payment.getAddress())) {
                    addressEdit.setText(payment.getAddress());
                }
                if (!CommonUtils.isNullOrBlank(payment.getReason())) {
                    reasonEdit.setText(payment.getReason());
                }
                if (!CommonUtils.isNullOrBlank(payment.getEmployeeName())) {
                    employeeText.setText(payment.getEmployeeName());
                }
                if (!CommonUtils.isNullOrBlank(payment.getRefNo())) {
                    documentNumberText.setText(payment.getRefNo());
                }
                if (payment.getRefDate() != null) {
                    dateText.setText(DateUtils2.formatDate(payment.getRefDate(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Handles a tap on a dropdown entry. It records the selection and fills the form. Clearing
    // focus, closing the dropdown and hiding the keyboard are posted to the view's queue, so they
    // run after the current click has been processed.
    private ListSearchObjectAdapter.ICustomerClick customerClickListener = new ListSearchObjectAdapter.ICustomerClick() {
        @Override
        public void onItemClick(ObjectReceiver customer) {
            try {
                selectedReceiver = customer;
                fillReceiver(selectedReceiver);
                objectSearch.post(new Runnable() {
                    @Override
                    public void run() {
                        objectSearch.clearFocus();
                        objectSearch.dismissDropDown();
                        SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), objectSearch);
                    }
                });
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    // The dropdown's content comes only from updateSearchResults. With the threshold set to
    // Integer.MAX_VALUE, the dropdown is opened explicitly by searchObjects once results are
    // ready.
    private void setupSearchAdapter() {
        try {
            searchAdapter = new ListSearchObjectAdapter(getContext(), customerClickListener);
            searchAdapter.setListener(customerClickListener);
            objectSearch.setThreshold(Integer.MAX_VALUE);
            objectSearch.setAdapter(searchAdapter);
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Builds a new payment for add mode. It gets a fresh UUID, the cached user as creator and
    // employee, and the same current GMT date as both reference and creation date. Branch and
    // shift come from the cache, RefType is 1020, and the device type is smartphone. The cached
    // device ID may be null. RefNo stays unset until the server returns one in savePayment.
    private void createNewPayment() {
        try {
            payment = new CAPayment();
            payment.setRefID(CommonUtils.generateUuid());
            payment.setCreatedBy(CommonUtils.getCachedUserFullName());
            payment.setEEditMode(EditMode.ADD);
            payment.setRefDate(CommonUtils.getCurrentGmtDate());
            payment.setBranchID(CommonUtils.getCachedBranchId());
            payment.setShiftRecordID(CommonUtils.getCurrentShiftRecordId());
            payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
            payment.setEmployeeID(CommonUtils.getCachedUserId());
            payment.setEmployeeName(CommonUtils.getCachedUserFullName());
            payment.setRefType(1020);
            payment.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            payment.setDeviceType(EnumDeviceType.SmartPhone.getValue());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Configures the search field's dropdown width, hint and input type. It also sets up the
    // explicit search button and the automatic search that starts after typing pauses.
    private void setupSearchView() {
        objectSearch.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_object_receiver));
        objectSearch.setActivity(getActivity());
        objectSearch.setHint(getString(R.string.input_to_search));
        objectSearch.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        objectSearch.getAutoCompleteTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });
        objectSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
            @Override
            public void onClickClearSearch() {
                // Clearing the search empties the shared result list. The adapter's items are not
                // refreshed here.
                if (searchResults != null) {
                    searchResults.clear();
                }
            }

            // The explicit search uses the current text immediately, without the debounce. Blank
            // text reaches searchObjects, which then shows the prompt to enter search input.
            @Override
            public void onClickSearch() {
                try {
                    objectSearch.dismissDropDown();
                    SoftKeyboardHelper.hideKeyboard(getActivity(), objectSearch.getAutoCompleteTextView());
                    String keyword = objectSearch.getText();
                    searchObjects(keyword);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickDropdown() {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Search automatically once typing pauses for a second
        searchTextDisposable = RxTextView.textChanges(objectSearch.getAutoCompleteTextView())
                .map(CharSequence::toString)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1L)
                .subscribeWith(new DisposableObserver<String>() {
                    // skip(1) comes after debounce, so the first value that survives the
                    // one-second pause is dropped. RxBinding emits the current text on subscribe,
                    // so if the dialog sits idle for a second after opening, the dropped value is
                    // that starting text. Later pauses search normally.
                    @Override
                    public void onNext(@NonNull String s) {
                        try {
                            // Blank text, for example after the field is cleared, starts no search
                            // and shows no prompt, unlike the search button.
                            if (!CommonUtils.isNullOrBlank(s)) {
                                objectSearch.dismissDropDown();
                                SoftKeyboardHelper.hideKeyboard(getActivity(), objectSearch.getAutoCompleteTextView());
                                searchObjects(s);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        objectSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });
        objectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // Asks for confirmation, then sends the payment with edit mode DELETE and no detail list. On
    // success it removes the local record, notifies the caller, dismisses and checks auto-logout.
    // Every failure path removes the cached business token and shows a generic error toast.
    private void confirmDelete() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.confirm_delete_ca_payment), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int codeResult) {
                    // call api
                    try {
                        // This local spinner is separate from the progressDialog field, so
                        // hideLoading does not affect it; each callback below dismisses it
                        // directly.
                        ProgressDialog progressDialog = new ProgressDialog(getContext());
                        progressDialog.setTitle(getString(R.string.more_setting_msg_delete_data));
                        progressDialog.setCancelable(false);
                        // The mode is set on the shared payment and stays DELETE whatever the
                        // outcome. savePayment sets it back to EDIT or ADD before its own request.
                        payment.setEEditMode(EditMode.DELETE);
                        CommonService.getInstance().saveCAPayment(getContext(), payment, null, new CommunicateService() {
                            @Override
                            public void onStartService() {

                            }

                            @Override
                            public void onFinish() {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    // The response's Data string is decompressed from Base64 and
                                    // parsed with Gson. If the Data key is missing, getString
                                    // throws, and the catch below handles it like a failure.
                                    String decompressDecryptBase64 = CommonUtils.decompressBase64(jsonObject.getString("Data"));
                                    CAPaymentServiceResult paymentServiceResult = GsonHelper.getGson().fromJson(decompressDecryptBase64, CAPaymentServiceResult.class);
                                    if (paymentServiceResult != null && paymentServiceResult.isSuccess()) {
                                        Toast.makeText(getContext(), getString(R.string.delete_ca_payment_success), Toast.LENGTH_SHORT).show();
                                        try {
                                            // A failed local delete is only logged. The server
                                            // delete still counts as a success, so the caller is
                                            // notified and the dialog closes.
                                            SQLiteCAPaymentBL.getInstance().deleteCAPayment(payment);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                        if (successListener != null) {
                                            successListener.onDeleteSuccess(payment);
                                        }
                                        dismiss();

                                        checkAutoLogout(PosActionType.OTHER_PAY_IN);
                                    } else {
                                        // When the server reports no success, the cached business
                                        // token is removed if present. savePayment does the same
                                        // on its failure paths.
                                        if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN")) {
                                            CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                                        }
                                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onErrorService(String error) {
                                try {
                                    if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN")) {
                                        CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                                    }
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN")) {
                                        CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                                    }
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public String getTag() {
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int codeResult) {

                }
            });
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Validates the form, copies it into the payment, computes the total and sends one save
    // request. saveCAPaymentResponse learns the outcome after the request completes; on early
    // validation failure neither of its methods is called.
    private void savePayment(SaveCAPaymentResponse saveCAPaymentResponse) {
        try {
            // At least one live detail line is required. With none, a toast is shown and no
            // request is made. If detailAdapter was never built, the resulting exception is caught
            // and logged.
            if (detailAdapter.getData() == null || detailAdapter.getData().isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.validate_ca_payment_not_detail), Toast.LENGTH_SHORT).show();
                return;
            }
            String objectName = objectNameEdit.getText().toString().trim();
            payment.setObjectName(objectName);
            // The object ID is overwritten only when an entry was picked from the dropdown. Typing
            // a name by hand changes only the object name.
            if (selectedReceiver != null) {
                payment.setObjectID(selectedReceiver.getObjectID());
            }
            String receiverName = receiverEdit.getText().toString().trim();
            payment.setContactName(receiverName);
            String address = addressEdit.getText().toString().trim();
            payment.setAddress(address);
            String reason = reasonEdit.getText().toString().trim();
            String defaultReason = getString(R.string.cash_payment_reason_header);
            // In add mode the reason gets the header string as a prefix. For example, header H
            // with typed text "rent" becomes "H - rent", and blank text becomes just "H". In edit
            // mode the text is saved as typed, so a reason loaded by fillPayment that already has
            // the prefix is not prefixed again.
            if (isAddMode) {
                if (!CommonUtils.isNullOrBlank(reason)) {
                    reason = defaultReason + " - " + reason;
                    payment.setReason(reason);
                } else payment.setReason(defaultReason);
            } else {
                payment.setReason(reason);
            }
            String employeeName = employeeText.getText().toString().trim();
            payment.setEmployeeName(employeeName);
            List<CAPaymentDetail> data = new ArrayList<>();
            if (detailAdapter.getData() != null && !detailAdapter.getData().isEmpty()) {
                data.addAll(detailAdapter.getData());
            }
            // The total counts only live lines, because the deleted ones are appended afterwards.
            // For example, live lines of 100 and 50 plus a deleted line of 30 give a total of 150,
            // while the request carries all three lines.
            double total = 0;
            for (CAPaymentDetail detail : data) {
                total += detail.getAmount();
            }
            payment.setTotalAmount(total);
            // Deleted details are sent along so the server removes them too
            if (deletedDetails != null && deletedDetails.size() > 0) {
                data.addAll(deletedDetails);
            }
            // An edit is stamped with the device's current time and the employee code of
            // AppController.currentEmployee, which must be set at this point.
            if (!isAddMode) {
                payment.setEEditMode(EditMode.EDIT);
                payment.setModifiedDate(new Date());
                payment.setModifiedBy(AppController.currentEmployee.getEmployeeCode());
            } else {
                payment.setEEditMode(EditMode.ADD);
            }
            // showLoading assigns the field that hideLoading and the catch in onResponse later
            // dismiss.
            showLoading();
            CommonService.getInstance().saveCAPayment(getContext(), payment, data, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (jsonObject != null) {
                            String decompressDecryptBase64 = CommonUtils.decompressBase64(jsonObject.getString("Data"));
                            CAPaymentServiceResult paymentServiceResult = GsonHelper.getGson().fromJson(decompressDecryptBase64, CAPaymentServiceResult.class);
                            if (paymentServiceResult != null && paymentServiceResult.isSuccess()) {
                                // A new payment takes the RefNo issued by the server. This happens
                                // before the local save and before onSuccess, so the stored and
                                // printed payment carries the number.
                                if (isAddMode) {
                                    payment.setRefNo(paymentServiceResult.getRefNo());

                                }

                                // Stores the payment and the same detail list sent to the server,
                                // including the DELETE-marked lines.
                                boolean result = SQLiteCAPaymentBL.getInstance().saveCAPaymentNotInsertQueueSync(payment, data);
                                if (result) {
                                    if (isAddMode) {
                                        Toast.makeText(getContext(), getString(R.string.save_ca_payment_success), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.edit_ca_payment_success), Toast.LENGTH_SHORT).show();

                                    }
                                    // The per-call hook runs before the caller's listener and
                                    // before dismiss. The print path relies on this to print the
                                    // payment once it holds its final values.
                                    if (saveCAPaymentResponse != null) {
                                        saveCAPaymentResponse.onSuccess();
                                    }
                                    if (successListener != null) {
                                        if (isAddMode) {
                                            successListener.onAddSuccess(payment);
                                        } else {
                                            successListener.onEditSuccess(payment);
                                        }
                                    }
                                    dismiss();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                    if (saveCAPaymentResponse != null) {
                                        saveCAPaymentResponse.onFailed();
                                    }
                                }
                            } else {
                                if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN")) {
                                    CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                                }
                                Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                if (saveCAPaymentResponse != null) {
                                    saveCAPaymentResponse.onFailed();
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                            if (saveCAPaymentResponse != null) {
                                saveCAPaymentResponse.onFailed();
                            }
                        }
                        // Reached only when no exception occurred. The catch below dismisses the
                        // same spinner directly instead.
                        hideLoading();
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                        if (saveCAPaymentResponse != null) {
                            saveCAPaymentResponse.onFailed();
                        }
                        CommonUtils.logException(ex);
                    }
                }

                // Service-level failure: the spinner is closed, the cached business token is
                // removed and the caller's hook is told the save failed.
                @Override
                public void onErrorService(String error) {
                    try {
                        hideLoading();
                        if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN")) {
                            CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                        }
                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                        if (saveCAPaymentResponse != null) {
                            saveCAPaymentResponse.onFailed();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                // Network-level Volley failure, handled the same way as onErrorService.
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        hideLoading();
                        if (CachedPreferences.getInstance().contains("CACHE_API_BUSINESS_TOKEN")) {
                            CachedPreferences.getInstance().remove("CACHE_API_BUSINESS_TOKEN");
                        }
                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                        if (saveCAPaymentResponse != null) {
                            saveCAPaymentResponse.onFailed();
                        }
                    } catch (Exception th) {
                        CommonUtils.logException(th);
                    }
                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Printing is gated twice: first PrintCashPaymentBusiness.validatePrint must pass, then
    // savePayment must succeed. A failed save prints nothing.
    private void printPayment() {
        try {
            PrintCashPaymentBusiness.validatePrint(getActivity(), new PrintCashPaymentBusiness.ValidatePrintSuccess() {
                @Override
                public void onSuccess() {
                    savePayment(new SaveCAPaymentResponse() {
                        @Override
                        public void onSuccess() {
                            try {
                                PrintCashPaymentBusiness.printCashPaymentOrToast(payment, getContext(), getActivity());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // A blank keyword only shows the prompt to enter search input. Otherwise a non-cancelable
    // spinner is shown, and the previous search's disposables are disposed and replaced before the
    // new work is handed to AsyncLoader.
    private void searchObjects(String keyword) {
        if (!CommonUtils.isNullOrBlank(keyword)) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true); // Thiết lập progress không xác định
            progressDialog.setCancelable(false); // Không cho phép hủy bỏ
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if (subscription != null) {
                subscription.dispose();
            }
            subscription = new CompositeDisposable();
            AsyncLoader.execute(subscription, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    // Builds the results in a fixed order: local customers matched on the
                    // lowercased, accent-stripped keyword, then employees, then the caller's
                    // receivers. Duplicates across the three sources are kept.
                    try {
                        if (searchResults != null) {
                            searchResults.clear();
                        } else {
                            searchResults = new ArrayList<>();
                        }
                        List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(keyword.toLowerCase()));
                        if (customers != null && customers.size() > 0) {
                            List<ObjectReceiver> objectReceivers = OrderConverter.toCustomerReceivers(customers);
                            searchResults.addAll(objectReceivers);
                        }
                        List<ObjectReceiver> filteredEmployees = filterEmployees(keyword);
                        List<ObjectReceiver> filteredReceivers = filterReceivers(keyword);
                        if (filteredEmployees != null && !filteredEmployees.isEmpty()) {
                            searchResults.addAll(filteredEmployees);
                        }
                        if (filteredReceivers != null && !filteredReceivers.isEmpty()) {
                            searchResults.addAll(filteredReceivers);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // fillData waits 750 ms on the main looper before closing the spinner.
                        // With results, the adapter is updated and the dropdown opens 200 ms
                        // later; with none, a no-data message is shown.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    if (searchResults != null && !searchResults.isEmpty()) {
                                        updateSearchResults(searchResults);
                                        // A Handler built without a Looper binds to the current
                                        // thread's looper. This runs inside a main-looper
                                        // callback, so the dropdown is opened on the main thread.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    objectSearch.showDropDown();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        }, 200L);
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.common_no_data)).show();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                    progressDialog.dismiss();
                                }
                            }
                        }, 750L);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            new MessageDialog2(getActivity(), getString(R.string.require_input_object_infor_search)).show();
        }
    }

    // Matches employees whose name or code contains the keyword, ignoring case and Vietnamese
    // accents. The keyword is also trimmed; for example, " AB " becomes "ab" and matches a code
    // "XAB1". A blank keyword or an empty employee list gives an empty result.
    private List<ObjectReceiver> filterEmployees(String keyword) {
        List<ObjectReceiver> result = new ArrayList<>();
        if (CommonUtils.isNullOrBlank(keyword)) {
            return result;
        }
        if (employeeReceivers.isEmpty()) {
            return result;
        }
        keyword = CommonUtils.removeVietnameseAccents(keyword.toLowerCase(Locale.getDefault()).trim());
        for (ObjectReceiver objectReceiver : employeeReceivers) {
            if ((objectReceiver.getObjectName() != null &&
                    CommonUtils.removeVietnameseAccents(objectReceiver.getObjectName()).toLowerCase().contains(keyword)) ||
                    (objectReceiver.getObjectCode() != null &&
                            CommonUtils.removeVietnameseAccents(objectReceiver.getObjectCode()).toLowerCase().contains(keyword))) {
                result.add(objectReceiver);
            }
        }
        return result;
    }

    // Same matching as filterEmployees, applied to the caller's receiverList.
    private List<ObjectReceiver> filterReceivers(String keyword) {
        List<ObjectReceiver> result = new ArrayList<>();
        if (CommonUtils.isNullOrBlank(keyword)) {
            return result;
        }
        if (receiverList.isEmpty()) {
            return result;
        }
        keyword = CommonUtils.removeVietnameseAccents(keyword.toLowerCase(Locale.getDefault()).trim());
        for (ObjectReceiver objectReceiver : receiverList) {
            if ((objectReceiver.getObjectName() != null &&
                    CommonUtils.removeVietnameseAccents(objectReceiver.getObjectName()).toLowerCase().contains(keyword)) ||
                    (objectReceiver.getObjectCode() != null &&
                            CommonUtils.removeVietnameseAccents(objectReceiver.getObjectCode()).toLowerCase().contains(keyword))) {
                result.add(objectReceiver);
            }
        }
        return result;
    }

    // Hands the shared result list to the adapter and refreshes it. A null adapter is skipped.
    private void updateSearchResults(List<ObjectReceiver> customers) {
        try {
            if (searchAdapter != null) {
                searchAdapter.setItems(customers);
                searchAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Posts AutoLogoutEvent on the default EventBus only when the auto-logout setting is selected
    // for the given action type.
    private void checkAutoLogout(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    // Closes the save spinner. If showLoading failed to create it, the resulting exception is
    // logged.
    private void hideLoading() {
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Stops any running search work and the debounced text subscription before the fragment is
    // torn down.
    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.dispose();
        }
        if (searchTextDisposable != null) {
            searchTextDisposable.dispose();
        }
        super.onDestroy();
    }

    // Appends employees to employeeReceivers each time it runs, so it relies on being called once,
    // from initView. In edit mode it fills the form from the payment; in add mode it creates the
    // payment first.
    private void initData() {
        try {
            List<ObjectReceiver> objectReceivers = OrderConverter.toEmployeeReceivers(SQLiteEmployee.getInstance().getAllEmployeeOfRestaurant());
            if (objectReceivers != null && objectReceivers.size() > 0) {
                employeeReceivers.addAll(objectReceivers);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (!isAddMode) {
            fillPayment();
            // The adapter receives the caller's detail list directly. The empty-state text and the
            // list are toggled to match whether that list has any lines.
            detailAdapter = new CAPaymentDetailAdapter(getContext(), paymentDetails, getFragmentManager(), detailListener);
            if (paymentDetails != null && paymentDetails.size() > 0) {
                noDataText.setVisibility(View.GONE);
                detailRecyclerView.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                detailRecyclerView.setVisibility(View.GONE);
            }
        } else {
            // Only the employee and date are shown for a new payment, since the other fields start
            // blank. The adapter starts with no data, and the empty-state views keep their layout
            // defaults until a line is added.
            createNewPayment();
            if (!CommonUtils.isNullOrBlank(payment.getEmployeeName())) {
                employeeText.setText(payment.getEmployeeName());
            }
            if (payment.getRefDate() != null) {
                dateText.setText(DateUtils2.formatDate(payment.getRefDate(), "dd/MM/yyyy"));
            }
            detailAdapter = new CAPaymentDetailAdapter(getContext(), null, getFragmentManager(), detailListener);
        }

        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        detailRecyclerView.setAdapter(detailAdapter);
    }

    // Called by the adapter when a line is removed. Lines still marked ADD were never stored, so
    // they are dropped without being queued. Other lines become DELETE and are kept in
    // deletedDetails for the next save.
    private CAPaymentDetailAdapter.CAPaymentDetailListener detailListener = new CAPaymentDetailAdapter.CAPaymentDetailListener() {
        @Override
        public void delete(CAPaymentDetail detail) {
            try {
                if (deletedDetails == null) {
                    deletedDetails = new ArrayList<>();
                }
                if (detail.getEEditMode() != EditMode.ADD) {
                    detail.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(detail);
                }
                // Shows the empty-state text once the adapter reports no remaining lines.
                if (detailAdapter.getData() == null || detailAdapter.getData().isEmpty()) {
                    noDataText.setVisibility(View.VISIBLE);
                    detailRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    // Replaces the field with a new non-cancelable spinner, so the user cannot close it while the
    // save request runs.
    private void showLoading() {
        try {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Caller's callbacks. Each receives the payment object this dialog changed in place;
    // onAddSuccess receives it already carrying the server RefNo.
    public interface OnActionCashPaymentSuccess {
        void onAddSuccess(CAPayment payment);

        void onEditSuccess(CAPayment payment);

        void onDeleteSuccess(CAPayment payment);
    }

    // Per-call outcome hooks for savePayment. onSuccess runs after the local save succeeds and
    // before the dialog dismisses. onFailed covers both server and local failures.
    private interface SaveCAPaymentResponse {
        void onSuccess();

        void onFailed();
    }
}
