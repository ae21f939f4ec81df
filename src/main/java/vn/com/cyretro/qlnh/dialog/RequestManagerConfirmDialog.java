/*
 * Asks a manager to approve an action in one of two ways: send a request to a chosen manager and
 * wait for the answer, or type a manager's account and check its roles on the spot. In request
 * mode the send goes through sendConfirmRequest, and the answer comes back through handleFeedback,
 * either as an EventBus push or from a poll that runs every 20 seconds. That answer moves
 * confirmStatus, which drives what updateViewForStatus shows. In account mode loadRolesForAccount
 * fetches the user's roles and findManagerFromRoles decides whether they qualify. Both paths end
 * in notifyCredentialSuccess, which closes the dialog and tells the registered listeners.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.android.volley.VolleyError;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.AutoCompleteAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteVoucherCardBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog.IConfirmOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog.IConfirmOrderDialogWithManager;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.event.OnEventFeedBackManager;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.service.FeedBackManagerResponse;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.EnumConfirmManagerStatus;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.EnumConfirmType;
import vn.com.cyretro.qlnh.object.service.Role;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import timber.log.Timber;

/**
 * DialogFragment xác nhận của quản lý
 */
public class RequestManagerConfirmDialog extends BaseDialogFragment {

    /**
     * The scroll view holds the request form and waitingResponseLayout holds the waiting screen;
     * updateViewForStatus shows one of them and hides the other.
     */
    ScrollView scrollView;
    RelativeLayout waitingResponseLayout;
    MaterialRadioButton requestByRequestRadio;
    MaterialRadioButton requestByAccountRadio;
    LinearLayout requestByRequestLayout;
    LinearLayout requestByAccountLayout;
    MISAAutoCompleteTextView managerInput;
    MISAEditText usernameInput;
    MISAEditText passwordInput;
    MISAEditText noteInput;
    Button cancelButton;
    Button acceptButton;
    /**
     * Fed by the keyword search pipeline in bindData; picking an item sets managerId and
     * managerName.
     */
    AutoCompleteAdapter<Employee> employeeAdapter;
    /**
     * Formatted with messageArgs inside initView and again for the confirm and refuse alerts, so
     * one of the setMessage methods has to be called before the view is built.
     */
    private @StringRes int messageResId;
    private List<String> messageArgs = new ArrayList<>();
    private EnumConfirmType confirmType;
    private IConfirmOrderDialog confirmListener;
    private IConfirmOrderDialogWithManager managerConfirmListener;
    /**
     * The request last accepted by the server; a recall resends this same object, and
     * handleFeedback compares incoming IDs against its request confirm ID.
     */
    private RequestConfirmManagerParam lastParam;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Filled by picking from the list or by restoreCachedManager, and cleared by the input's clear
     * action; validateInput needs both to be non-empty in request mode.
     */
    private String managerId;
    private String managerName;
    /**
     * True while the account radio is selected; it switches Accept, Cancel, validation and
     * feedback handling to the account path.
     */
    private boolean accountMode = false;
    /**
     * Set only after a successful server response in sendConfirmRequest, or from feedback in
     * handleFeedback; UNSEND means nothing has been sent yet.
     */
    private EnumConfirmManagerStatus confirmStatus = EnumConfirmManagerStatus.UNSEND;
    /**
     * Used only in account mode, where findManagerFromRoles fills it from the matching role.
     */
    private String selectedEmployeeId;

    /**
     * Get instance of dialog
     */
    public static RequestManagerConfirmDialog newInstance(EnumConfirmType type, String data) {
        // The confirm type is stored as its int code and the data as a plain string; initView and
        // sendConfirmRequest read both back under the same keys.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ARG_CONFIRM_TYPE", type.getType());
        bundle.putString("KEY_ARG_DATA", data);
        RequestManagerConfirmDialog managerFragment = new RequestManagerConfirmDialog();
        managerFragment.setArguments(bundle);
        return managerFragment;
    }

    /**
     * Posts to the main looper, so every status poll runs on the UI thread, where views are
     * updated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The polling task; scheduleStatusCheck posts it and several paths remove it to stop polling.
     */
    private final Runnable timeoutRunnable = () -> checkStatusSilently();

    @Override
    protected int getLayout() {
        return R.layout.dialog_request_manager_confirm;
    }

    /* (non-Javadoc)
     * @see vn.com.cyretro.qlnh.base.BaseDialogFragment#getTAG()
     */
    @Override
    public String getTAG() {
        return RequestManagerConfirmDialog.class.getSimpleName();
    }

    /* (non-Javadoc)
     * @see vn.com.cyretro.qlnh.base.BaseDialogFragment#getDialogWidth()
     */
    @Override
    protected int getDialogWidth() {
        // The width is a fraction of AppConfig.screenWidth: 65% on tablets and 96% otherwise.
        // For example, a value of 1000 gives 650 on a tablet and 960 on a phone.
        double scaleFactor = getResources().getBoolean(R.bool.isTab) ? 0.65 : 0.96;
        return (int) (AppConfig.screenWidth * scaleFactor);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.url_app);
        this.scrollView = view.findViewById(R.id.svRequestConfirmation);
        this.waitingResponseLayout = view.findViewById(R.id.rlWaitingResponse);
        this.requestByRequestRadio = view.findViewById(R.id.rbRequestByRequest);
        this.requestByAccountRadio = view.findViewById(R.id.rbRequestByAccount);
        this.requestByRequestLayout = view.findViewById(R.id.llRequestByRequest);
        this.requestByAccountLayout = view.findViewById(R.id.llRequestByAccount);
        this.managerInput = view.findViewById(R.id.actChooseManager);
        this.usernameInput = view.findViewById(R.id.edtUsername);
        this.usernameInput.setBackgroundResource(R.drawable.selector_bg_edittext);
        this.usernameInput.setHideBorder(true);
        this.passwordInput = view.findViewById(R.id.edtPassword);
        this.passwordInput.setBackgroundResource(R.drawable.selector_bg_edittext);
        this.passwordInput.setHideBorder(true);
        this.passwordInput.setInputType(129);
        this.noteInput = view.findViewById(R.id.edtNote);
        this.noteInput.setBackgroundResource(R.drawable.selector_bg_edittext);
        this.noteInput.setHideBorder(true);
        this.cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
        this.acceptButton = view.findViewById(R.id.dialog_key_btnAccept);

        this.requestByRequestRadio.setOnClickListener(this);
        this.requestByAccountRadio.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.acceptButton.setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

        // Choosing an employee hides the keyboard, closes the list, and stores the ID and name
        // that validateInput and the request later use.
        employeeAdapter = new AutoCompleteAdapter<Employee>(getContext()) {
            @Override
            protected void onItemClick(Employee employee) {
                CommonUtils.hideKeyboard(managerInput, requireContext());
                managerInput.dismissDropdown();
                managerId = employee.getEmployeeID();
                managerName = employee.getFullName();
                managerInput.setText(employee.getFullName());
            }

            @Override
            protected String getTitle(Employee employee) {
                return employee.getFullName();
            }
        };
        managerInput.setAdapter(employeeAdapter);
        managerInput.setActivity(getActivity());
        // Typing never reaches a threshold of Integer.MAX_VALUE; the list here is opened by the
        // explicit showDropdown calls in onClickDropdown and showEmployees.
        managerInput.setThreshold(Integer.MAX_VALUE);
        managerInput.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                managerInput.showDropdown();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the field drops the chosen manager, so Accept is refused by validateInput until
        // another one is picked.
        managerInput.setOnClickClear((view1 -> {
            managerId = null;
            managerName = null;
        }));
        // Converts the int written by newInstance back into the enum; without arguments
        // confirmType keeps its previous value.
        if (getArguments() != null) {
            confirmType = EnumConfirmType.getType(getArguments().getInt("KEY_ARG_CONFIRM_TYPE"));
        }
        // The caller's message, built from messageResId and its args, is placed inside the waiting
        // template and rendered as HTML.
        String messageArg = getString(messageResId, messageArgs.toArray());
        String text = getString(R.string.request_manager_confirm_waiting_msg_request, messageArg);
        TextView tvTitleContent = view.findViewById(R.id.tvTitleContent);
        tvTitleContent.setText(Html.fromHtml(text));
    }

    @Override
    public void onClick(View v) {
        try {
            // Close in the header and the Cancel button both route to onCancelClicked; the flag
            // tells onRecallDone whether to close even when a recall fails.
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                    SoftKeyboardHelper.hideKeyboard(getContext(), v);
                    onCancelClicked(true);
                    break;
                case R.id.dialog_key_btnCancel:
                    SoftKeyboardHelper.hideKeyboard(getContext(), v);
                    onCancelClicked(false);
                    break;
                case R.id.dialog_key_btnAccept:
                    // Disables Accept for a short time so a double tap cannot send two requests.
                    ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                    if (accountMode) {
                        loadRolesForAccount();
                    } else if (confirmStatus == EnumConfirmManagerStatus.UNSEND || confirmStatus == EnumConfirmManagerStatus.RECALL) {
                        sendConfirmRequest(EnumConfirmManagerStatus.WAITING, this::onConfirmResult);
                    } else {
                        sendConfirmRequest(EnumConfirmManagerStatus.RECALL, this::onRecallResult);
                    }
                    break;
                case R.id.rbRequestByRequest:
                    setAccountMode(false);
                    break;
                case R.id.rbRequestByAccount:
                    setAccountMode(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so manager feedback events reach onEvent
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Stops the search pipeline and any pending poll before unregistering, so no callback
        // touches the dialog after it is destroyed.
        disposables.dispose();
        handler.removeCallbacks(timeoutRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventFeedBackManager event) {
        try {
            String data = event.getData();
            if (!TextUtils.isEmpty(data)) {
                FeedBackManagerResponse response = GsonHelper.getInstance().fromJson(data, FeedBackManagerResponse.class);
                handleFeedback(response);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because the pipeline and the cached manager both need
        // managerInput.
        bindData();
    }

    private void bindData() {
        // Example: typing " Lan " becomes "lan". Debounce waits until typing pauses for 500 ms, an
        // identical keyword is skipped, and switchMap drops a slower earlier search. The query
        // runs on the thread debounce emits on (RxJava's computation scheduler), and observeOn
        // brings the results back to the main thread.
        disposables.add(RxTextView.textChanges(managerInput.getAutoCompleteTextView())
                .map(RequestManagerConfirmDialog::normalizeKeyword)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMap(this::searchManagerObservable)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showEmployees, RequestManagerConfirmDialog::logThrowable)
        );
        // Prefills the manager that was last sent a request successfully.
        restoreCachedManager();
    }

    private void restoreCachedManager() {
        try {
            // Reads the JSON written by saveCachedManager; a missing key makes getString throw,
            // and that is logged. The field is shown only when both ID and name are non-empty.
            String cached = CachedPreferences.getInstance().getStringOrNull("CACHED_MANAGER_REQUEST_INFO");
            if (!TextUtils.isEmpty(cached)) {
                JSONObject jsonObject = GsonHelper.getInstance().fromJson(cached, JSONObject.class);
                managerId = jsonObject.getString("managerId");
                managerName = jsonObject.getString("managerName");
                if (!TextUtils.isEmpty(managerId) && !TextUtils.isEmpty(managerName)) {
                    managerInput.setTextInternal(managerName, false);
                    managerInput.dismissDropdown();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called only after a WAITING request succeeds, so the cache holds the last manager a request
     * actually reached.
     */
    private void saveCachedManager() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("managerId", managerId);
            jsonObject.put("managerName", managerName);
            CachedPreferences.getInstance().putString("CACHED_MANAGER_REQUEST_INFO", GsonHelper.getInstance().toJson(jsonObject));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static String normalizeKeyword(CharSequence s) {
        // Locale.ROOT keeps lowercasing independent of the device language; for example, "  Hoa "
        // becomes "hoa".
        return s.toString().trim().toLowerCase(Locale.ROOT);
    }

    private Observable<List<Employee>> searchManagerObservable(String key) {
        // The keyword is lowercased again and stripped of Vietnamese accents before the local
        // database search; fromCallable runs the query only when switchMap subscribes.
        return Observable.fromCallable(() -> SQLiteVoucherCardBL.getInstance().searchEmployeeManagerActiveByKeyword(CommonUtils.removeVietnameseAccents(key.toLowerCase())));
    }

    private void showEmployees(List<Employee> employees) {
        employeeAdapter.reloadData(employees);
        // After the field is cleared the list is refreshed but not opened.
        if (!managerInput.getText().isEmpty()) {
            managerInput.showDropdown();
        }
    }

    private static void logThrowable(Throwable throwable) {
        // Wraps the Throwable because the logging helper takes an Exception.
        CommonUtils.logException(new Exception(throwable));
    }

    /**
     * UNSEND and RECALL show the editable form; WAITING shows the waiting screen with recall and
     * re-choose labels. CONFIRM and REFUSE open a result alert on top without changing the layout.
     */
    private void updateViewForStatus() {
        switch (confirmStatus) {
            case UNSEND:
            case RECALL:
                scrollView.setVisibility(View.VISIBLE);
                waitingResponseLayout.setVisibility(View.GONE);
                cancelButton.setText(R.string.common_btn_cancel);
                acceptButton.setText(R.string.common_btn_yes);
                break;
            case WAITING:
                scrollView.setVisibility(View.GONE);
                waitingResponseLayout.setVisibility(View.VISIBLE);
                cancelButton.setText(R.string.request_manager_confirm_recall_request);
                acceptButton.setText(R.string.request_manager_confirm_re_choose_manager);
                break;
            // The confirm alert names the manager and the action; tapping done runs
            // notifyCredentialSuccess, which stops polling, closes the dialog and notifies the
            // listeners.
            case CONFIRM:
                SimpleAlertDialog confirmDialog = new SimpleAlertDialog();
                confirmDialog.setIconResId(R.drawable.checkbox_selected);
                String messageArg = MyApplication.getInstance().getString(messageResId, messageArgs.toArray());
                String confirmText = MyApplication.getInstance().getString(R.string.request_manager_confirm_waiting_msg_confirm, managerName, messageArg);
                confirmDialog.setContent(Html.fromHtml(confirmText));
                confirmDialog.setDoneListener(this::notifyCredentialSuccess);
                confirmDialog.show(getChildFragmentManager());
                break;
            // The refuse alert closes the dialog when done and notifies no listener.
            case REFUSE:
                SimpleAlertDialog refuseDialog = new SimpleAlertDialog();
                refuseDialog.setIconResId(R.drawable.ic_cancel_orange600_36dp);
                String refuseArg = MyApplication.getInstance().getString(messageResId, messageArgs.toArray());
                String refuseText = MyApplication.getInstance().getString(R.string.request_manager_confirm_waiting_msg_refuse, managerName, refuseArg);
                refuseDialog.setContent(Html.fromHtml(refuseText));
                refuseDialog.setDoneListener(this::cancelTimeoutAndDismiss);
                refuseDialog.show(getChildFragmentManager());
                break;
            default:
                break;
        }
    }

    private void handleFeedback(FeedBackManagerResponse feedBackManagerResponse) {
        try {
            // Feedback is ignored in account mode because no request is pending there.
            if (accountMode) {
                return;
            }
            // Chỉ cập nhật status khi request confirm id trùng với yêu cầu đã gửi
            if (TextUtils.equals(feedBackManagerResponse.getRequestConfirmID(), lastParam.getRequestConfirmID())) {
                confirmStatus = EnumConfirmManagerStatus.getConfirmStatus(feedBackManagerResponse.getConfirmStatus());
                if (confirmStatus == EnumConfirmManagerStatus.CONFIRM || confirmStatus == EnumConfirmManagerStatus.REFUSE) {
                    // A final answer stops polling. checkRequestStatus reschedules before calling
                    // this method, so this removal also cancels the poll it just posted.
                    handler.removeCallbacks(timeoutRunnable);
                }
                updateViewForStatus();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps both radios and both input layouts in step; the mode does not change confirmStatus.
     */
    private void setAccountMode(boolean enable) {
        accountMode = enable;
        requestByRequestRadio.setChecked(!enable);
        requestByRequestLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
        requestByAccountRadio.setChecked(enable);
        requestByAccountLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the generic error only when the status check that follows a failed recall also failed.
     */
    private void showErrorOnFailure(Boolean success) {
        if (!success) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
        }
    }

    /**
     * Used after a failed recall from the Cancel button; shows the generic error only if the
     * follow-up status check also failed.
     */
    private void showErrorOnFailureAfterCheck(Boolean success) {
        if (!success) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
        }
    }

    /**
     * confirmStatus is already WAITING when this runs, so on success the waiting screen appears.
     */
    private void onConfirmResult(Boolean success) {
        if (success) {
            updateViewForStatus();
        } else {
            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
        }
    }

    /**
     * When a recall fails, the server is asked for the real status before any error is shown; if
     * that check succeeds, handleFeedback updates the view.
     */
    private void onRecallResult(Boolean success) {
        if (success) {
            updateViewForStatus();
        } else {
            checkRequestStatus((t) -> showErrorOnFailure(t));
        }
    }

    /**
     * Once a request is out (any status other than UNSEND, including RECALL), Cancel recalls it
     * first; in account mode, or before sending, it just closes.
     */
    private void onCancelClicked(boolean fromHeader) {
        if (accountMode) {
            dismiss();
        } else if (confirmStatus != EnumConfirmManagerStatus.UNSEND) {
            sendConfirmRequest(EnumConfirmManagerStatus.RECALL, (t) -> onRecallDone(fromHeader, t));
        } else {
            dismiss();
        }
    }

    /**
     * Closing from the header dismisses whatever the recall result; the Cancel button dismisses
     * only on success and otherwise checks the status.
     */
    private void onRecallDone(Boolean fromHeader, Boolean success) {
        if (fromHeader || success) {
            dismiss();
        } else {
            checkRequestStatus((t) -> showErrorOnFailureAfterCheck(t));
        }
    }

    /**
     * Each result, success or error, schedules the next poll, so polling goes on after network
     * errors; the listener receives true or false and may be null.
     */
    private void checkRequestStatus(ICallback<Boolean> listener) {
        CommonService.getInstance().getFeedBackManager(lastParam.getRequestConfirmID(), managerId, new IRequestListener<FeedBackManagerResponse>() {
            @Override
            public void onResponse(FeedBackManagerResponse output) {
                scheduleStatusCheck();
                handleFeedback(output);
                if (listener != null) {
                    listener.invoke(true);
                }
            }

            @Override
            public void onError(RequestError error, String responseData) {
                CommonUtils.logError(responseData);
                scheduleStatusCheck();
                if (listener != null) {
                    listener.invoke(false);
                }
            }
        });
    }

    /**
     * Target of timeoutRunnable: a poll with no callback, whose exceptions are only logged.
     */
    private void checkStatusSilently() {
        try {
            checkRequestStatus(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A WAITING send builds a fresh param from the chosen manager and note. A RECALL reuses
     * lastParam so the server sees the same request ID. When validation fails, nothing is sent and
     * the listener is not called.
     */
    private void sendConfirmRequest(EnumConfirmManagerStatus status, ICallback<Boolean> listener) {
        try {
            if (validateInput()) {
                RequestConfirmManagerParam param;
                if (status != EnumConfirmManagerStatus.RECALL) {
                    param = new RequestConfirmManagerParam(confirmType.getType(), managerId, managerName, noteInput.getText());
                } else {
                    param = lastParam;
                }
                param.setConfirmStatus(status.getType());
                if (getArguments() != null) {
                    param.setData(getArguments().getString("KEY_ARG_DATA"));
                }
                // Stops the pending poll while a new send is in flight; polling is scheduled again
                // only after a successful WAITING send.
                handler.removeCallbacks(timeoutRunnable);
                // A separate variable is needed because param is assigned on two branches, so the
                // anonymous listener cannot capture it.
                RequestConfirmManagerParam sentParam = param;
                CommonService.getInstance().requestConfirmManager(param, new IRequestListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean output) {
                        // Status and lastParam change only after the server answers, so a failed
                        // send leaves the previous state as it was.
                        confirmStatus = status;
                        lastParam = sentParam;
                        listener.invoke(output);
                        // Starts polling and caches the manager after the listener has updated the
                        // view.
                        if (confirmStatus == EnumConfirmManagerStatus.WAITING) {
                            scheduleStatusCheck();
                            saveCachedManager();
                        }
                    }

                    @Override
                    public void onError(RequestError error, String responseData) {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        listener.invoke(false);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.invoke(false);
        }
    }

    /**
     * Username and password are trimmed before they are sent; the progress dialog opens in
     * onStartService and closes in onFinish or onErrorService.
     */
    private void loadRolesForAccount() {
        if (validateInput()) {
            String username = usernameInput.getText().trim();
            String password = passwordInput.getText().trim();
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            CommonService.getInstance().getListRoleForUser(username, password, new CommunicateService() {
                @Override
                public void onStartService() {
                    progressDialog.setMessage(getString(R.string.common_msg_processing));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

                @Override
                public void onErrorService(String response) {
                    try {
                        if (response != null) {
                            Timber.tag("onErrorService").e(response);
                        }
                        // A NO_NETWORK response gets its own message; any other service error
                        // shows the generic one.
                        if (TextUtils.equals(response, "NO_NETWORK")) {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                        }
                        progressDialog.dismiss();
                        CommonUtils.logError(response);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
                    CommonUtils.logException(error);
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        MISAServiceOutput serviceOutput = GsonHelper.getInstance().fromJson(response.toString(), MISAServiceOutput.class);
                        // The first cached branch only supplies a name for the not-permitted
                        // message.
                        String branchData = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
                        Type branchType = new TypeToken<List<Branch>>() {
                        }.getType();
                        List<Branch> branches = GsonHelper.getInstance().fromJson(branchData, branchType);
                        Branch branch = null;
                        if (branches != null && !branches.isEmpty()) {
                            branch = branches.get(0);
                        }
                        // An empty result is treated like a user without rights: the message names
                        // the branch, or asks for an admin login when no branch is cached.
                        if (serviceOutput == null) {
                            if (branch != null) {
                                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, branch.getBranchName()));
                                dialog.show();
                            } else {
                                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin));
                                dialog.show();
                            }
                        } else if (!serviceOutput.isSuccess()) {
                            if (serviceOutput.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.retry_login_by_new_phone_number));
                                dialog.show();
                            } else if ("LG01".equals(serviceOutput.getMessage())) {
                                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info));
                                dialog.show();
                            }
                        } else {
                            String roleData = serviceOutput.getData();
                            Type roleType = new TypeToken<List<Role>>() {
                            }.getType();
                            // The role list is a JSON string inside the output's data field.
                            List<Role> roleList = GsonHelper.getInstance().fromJson(roleData, roleType);
                            findManagerFromRoles(roleList, branch);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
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
                public String getTag() {
                    return "GetListRoleForUser";
                }
            });
        }
    }

    /**
     * ADMIN and QLCHUOI succeed at once for any branch. QL_CANCEL_ORDER_ITEM, QL and SUPERVISOR
     * count only when their branch equals the cached branch, and the first such role wins.
     * Example: roles [QL at B1, SUPERVISOR at B2] with cached branch B2 select the SUPERVISOR
     * role's employee. With no match a message is shown; null roles return silently.
     */
    private void findManagerFromRoles(List<Role> roles, Branch branch) {
        if (roles == null) {
            return;
        }

        try {
            List<Role> rolesUserCanDeleteOrder = new ArrayList<>();
            for (Role role : roles) {
                UserRole userRole = UserRole.getUserRole(role.getRoleID());
                if (userRole != null) {
                    switch (userRole) {
                        case ADMIN:
                        case QLCHUOI:
                            selectedEmployeeId = role.getEmployeeID();
                            notifyCredentialSuccess();
                            return;
                        case QL_CANCEL_ORDER_ITEM:
                        case QL:
                        case SUPERVISOR:
                            rolesUserCanDeleteOrder.add(role);
                            break;
                    }
                }
            }

            for (Role role : rolesUserCanDeleteOrder) {
                if (TextUtils.equals(role.getBranchID(), CommonUtils.getCachedBranchId())) {
                    selectedEmployeeId = role.getEmployeeID();
                    notifyCredentialSuccess();
                    return;
                }
            }

            if (branch != null) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, branch.getBranchName()));
                dialog.show();
            } else {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin));
                dialog.show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Polling stops and the dialog closes before the listeners run; both listeners are called when
     * both are set. In account mode the Employee carries only the role's employee ID and no name.
     */
    private void notifyCredentialSuccess() {
        handler.removeCallbacks(timeoutRunnable);
        dismiss();
        if (confirmListener != null) {
            confirmListener.onCredentialSuccess();
        }
        if (managerConfirmListener != null) {
            Employee manager = new Employee();

            if (accountMode) {
                manager.setEmployeeID(selectedEmployeeId);
            } else {
                manager.setEmployeeID(managerId);
                manager.setFullName(managerName);
            }
            managerConfirmListener.onCredentialSuccess(manager);
        }
    }

    /**
     * Used by the refuse alert: stops polling and closes without notifying anyone.
     */
    private void cancelTimeoutAndDismiss() {
        handler.removeCallbacks(timeoutRunnable);
        dismiss();
    }

    private void scheduleStatusCheck() {
        try {
            handler.removeCallbacks(timeoutRunnable);
            // The status is polled every 20000 ms, that is 20 seconds. Each poll result, success
            // or error, calls scheduleStatusCheck again. Polling therefore continues until
            // something removes timeoutRunnable: a new send, a confirm, a refuse, or destroying
            // the dialog.
            handler.postDelayed(timeoutRunnable, 20000);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Account mode checks username first and then password, both trimmed, and shows a message for
     * the first one that is empty. Request mode needs a manager ID and name, which are set only by
     * a pick or by the cache.
     */
    private boolean validateInput() {
        if (accountMode) {
            if (TextUtils.isEmpty(usernameInput.getText().trim())) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_account_empty));
                dialog.show();
                return false;
            } else if (TextUtils.isEmpty(passwordInput.getText().trim())) {
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_password_empty));
                dialog.show();
                return false;
            }
        } else if (TextUtils.isEmpty(managerId) || TextUtils.isEmpty(managerName)) {
            MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.request_manager_confirm_waiting_msg_manager_is_empty));
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Set message
     */
    public void setMessageArg(@StringRes int messageResId, String messageArg) {
        // Stored as a one-element list.
        this.messageResId = messageResId;
        this.messageArgs = Collections.singletonList(messageArg);
    }

    /**
     * Set message
     */
    public void setMessageArgList(@StringRes int messageResId, List<String> messageArgs) {
        this.messageResId = messageResId;
        // The list is kept as given, so later changes to it by the caller show up when the message
        // is formatted.
        this.messageArgs = messageArgs;
    }

    /**
     * Set message
     */
    public void setMessageArgs(@StringRes int messageResId, String... messageArgs) {
        this.messageResId = messageResId;
        // A fixed-size list backed by the varargs array.
        this.messageArgs = Arrays.asList(messageArgs);
    }


    /**
     * Called with no arguments on success.
     */
    public void setConfirmListener(IConfirmOrderDialog confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Called with the approving manager as an Employee on success.
     */
    public void setManagerConfirmListener(IConfirmOrderDialogWithManager managerConfirmListener) {
        this.managerConfirmListener = managerConfirmListener;
    }

    public void setMessageResId(@StringRes int messageResId) {
        // Keeps the current args, which are an empty list unless a setter set them.
        this.messageResId = messageResId;
    }
}
