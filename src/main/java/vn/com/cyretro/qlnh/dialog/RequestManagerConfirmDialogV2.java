/*
 * A dialog gets a manager's approval in one of two ways: it sends a request to a chosen manager
 * and waits for the answer, or it checks a manager's username and password against the roles the
 * server returns. In request mode the accept button pushes a WAITING status through
 * pushRequestConfirmToManager. The answer then arrives either as an OnEventFeedBackManager event
 * on EventBus or from a status check that the main-thread handler runs 20 seconds after each send
 * or check. Both routes end in onFeedback, which updates the shared status field and redraws the
 * view through updateViewForStatus. The caller's IConfirmRequestCallback gets onCredentialSuccess
 * on approval, and onDismiss reports onCancelOrReject for every other close. Manager search runs
 * an RxJava pipeline over local SQLite, and the last manager sent a request is kept in preferences
 * to prefill the next dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.android.volley.VolleyError;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.adapter.AutoCompleteAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteVoucherCardBL;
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

public class RequestManagerConfirmDialogV2 extends BaseDialogFragment {
  /**
   * Holds only the manager-search subscription that bindData creates.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  ScrollView requestScrollView;
  RelativeLayout waitingLayout;
  MaterialRadioButton byRequestRadio;
  MaterialRadioButton byAccountRadio;
  LinearLayout byRequestLayout;
  LinearLayout byAccountLayout;
  MISAAutoCompleteTextView managerInput;
  MISAEditText usernameEdit;
  MISAEditText passwordEdit;
  MISAEditText noteEdit;
  MISAEditText reasonEdit;
  Button cancelButton;
  Button acceptButton;
  /**
   * Filled by updateManagerList with search results; picking an item is the usual way managerId
   * and managerName get set.
   */
  AutoCompleteAdapter<Employee> managerAdapter;
  /**
   * True while the credential radio is selected; it changes what accept, close and validateInput
   * do, and it makes onFeedback ignore manager answers.
   */
  private boolean accountMode = false;
  /**
   * managerId and managerName must both be non-empty to pass validateInput in request mode. Only a
   * list pick or the cached manager sets them, and the clear button resets them, so typing a name
   * alone does not select a manager.
   */
  private String managerId;
  private String managerName;
  /**
   * Formatted into the title in initView and into the confirm and refuse alerts, so
   * setRequestReason has to be called before the view is created.
   */
  private String requestReason;
  private IConfirmRequestCallback confirmCallback;
  @Nullable
  private RequestConfirmManagerParam.EnumConfirmType confirmType;
  /**
   * Starts as UNSEND and changes only when a push to the server answers or when a manager answer
   * matching the current request ID arrives; it decides what accept and close do.
   */
  private RequestConfirmManagerParam.EnumConfirmManagerStatus status = RequestConfirmManagerParam.EnumConfirmManagerStatus.UNSEND;
  /**
   * The last request the server accepted. A RECALL re-sends this same object, and status checks
   * and feedback matching use its request ID.
   */
  @Nullable
  private RequestConfirmManagerParam confirmParam;
  private final Handler handler = new Handler(Looper.getMainLooper());
  // Polls the manager's answer again when no feedback arrived in time
  private final Runnable timeoutRunnable = this::refreshStatus;
  /**
   * finishWithSuccess sets this before dismiss, so onDismiss skips onCancelOrReject after an
   * approval.
   */
  private boolean credentialSucceeded = false;

  /**
   * Instances are created through newInstance so the arguments survive recreation; the framework
   * calls this when it makes the dialog again after the process was ended.
   */
  public RequestManagerConfirmDialogV2() {
  }

  /**
   * type is stored as its int code and data as an optional string sent with the request. The
   * dialog is kept over a rotation (setRetainInstance), with its reason and callback.
   */
  public static RequestManagerConfirmDialogV2 newInstance(
          @NonNull RequestConfirmManagerParam.EnumConfirmType type,
          @Nullable String data) {
    // Both keys are read back later: the type code in initView and the data string in sendStatus.
    Bundle bundle = new Bundle();
    bundle.putInt("KEY_ARG_CONFIRM_TYPE", type.getType());
    bundle.putString("KEY_ARG_DATA", data);
    RequestManagerConfirmDialogV2 dialog = new RequestManagerConfirmDialogV2();
    dialog.setArguments(bundle);
    dialog.setRetainInstance(true);
    return dialog;
  }

  /**
   * Returns this so it can be chained after newInstance.
   */
  public RequestManagerConfirmDialogV2 setConfirmCallback(IConfirmRequestCallback confirmCallback) {
    this.confirmCallback = confirmCallback;
    return this;
  }

  public RequestManagerConfirmDialogV2 setRequestReason(String requestReason) {
    this.requestReason = requestReason;
    return this;
  }

  @Override
  protected int getDialogWidth() {
    // The width is a fraction of AppConfig.screenWidth: 65% on tablets and 96% otherwise. For
    // example, 1000 gives 650 or 960.
    return ((int) (AppConfig.screenWidth * (getResources().getBoolean(R.bool.isTab) ? 0.65 : 0.96)));
  }

  @Override
  protected int getLayout() {
    return R.layout.dialog_request_manager_confirm_v2;
  }

  @Override
  protected void initView(View view) {
    ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.url_app);

    requestScrollView = view.findViewById(R.id.svRequestConfirmation);
    waitingLayout = view.findViewById(R.id.rlWaitingResponse);
    byRequestRadio = view.findViewById(R.id.rbRequestByRequest);
    byAccountRadio = view.findViewById(R.id.rbRequestByAccount);
    byRequestLayout = view.findViewById(R.id.llRequestByRequest);
    byAccountLayout = view.findViewById(R.id.llRequestByAccount);
    managerInput = view.findViewById(R.id.actChooseManager);
    usernameEdit = view.findViewById(R.id.edtUsername);
    usernameEdit.setBackgroundResource(R.drawable.selector_bg_edittext);
    usernameEdit.setHideBorder(true);
    passwordEdit = view.findViewById(R.id.edtPassword);
    passwordEdit.setBackgroundResource(R.drawable.selector_bg_edittext);
    passwordEdit.setHideBorder(true);
    passwordEdit.setInputType(129);
    noteEdit = view.findViewById(R.id.edtNote);
    noteEdit.setBackgroundResource(R.drawable.selector_bg_edittext);
    noteEdit.setHideBorder(true);
    reasonEdit = view.findViewById(R.id.edtReason);
    reasonEdit.setBackgroundResource(R.drawable.selector_bg_edittext);
    reasonEdit.setHideBorder(true);
    cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
    acceptButton = view.findViewById(R.id.dialog_key_btnAccept);

    byRequestRadio.setOnClickListener(this);
    byAccountRadio.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    acceptButton.setOnClickListener(this);
    view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

    // An item click hides the keyboard and closes the list before it stores the employee's ID and
    // name, then writes the name into the field.
    managerAdapter = new AutoCompleteAdapter<Employee>(getContext()) {
      @Override
      protected void onItemClick(Employee item) {
        CommonUtils.hideKeyboard(managerInput, requireContext());
        managerInput.dismissDropDown();
        managerId = item.getEmployeeID();
        managerName = item.getFullName();
        managerInput.setText(item.getFullName());
      }

      @Override
      protected String getTitle(Employee item) {
        return item.getFullName();
      }
    };

    managerInput.setAdapter(managerAdapter);
    managerInput.setActivity(getActivity());
    // No text length can reach this threshold, so the list is opened explicitly: by the dropdown
    // button in onClickDropdown and by updateManagerList.
    managerInput.setThreshold(Integer.MAX_VALUE);
    managerInput.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void onClickDropdown() {
        managerInput.showDropDown();
      }
    });
    // Clearing the field drops the chosen manager, so validateInput asks for one again.
    managerInput.setOnClickClear(v -> {
      managerId = null;
      managerName = null;
    });

    // Without arguments confirmType stays null, and sendStatus needs it to build a new request.
    if (getArguments() != null) {
      confirmType = RequestConfirmManagerParam.EnumConfirmType.getType(getArguments().getInt("KEY_ARG_CONFIRM_TYPE"));
    }
    ((TextView) view.findViewById(R.id.tvTitleContent)).setText(Html.fromHtml(getString(R.string.request_manager_confirm_waiting_msg_request_reason, requestReason)));
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    try {
      // Every handler below runs inside one try, so an exception in any of them is only logged.
      switch (v.getId()) {
        case R.id.btn_title_dialog_close:
          SoftKeyboardHelper.hideKeyboard(getContext(), v);
          onCloseClicked(true);
          break;
        case R.id.dialog_key_btnCancel:
          SoftKeyboardHelper.hideKeyboard(getContext(), v);
          onCloseClicked(false);
          break;
        case R.id.dialog_key_btnAccept:
          // The accept button is briefly disabled, so a double tap does not push the same request
          // twice.
          ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
          // Accept depends on state. Account mode checks credentials. UNSEND or RECALL sends a new
          // WAITING request. Otherwise a request is pending, so accept recalls it and
          // onRecallChecked brings the form back so another manager can be chosen.
          if (accountMode) {
            submitCredentials();
          } else if (status == RequestConfirmManagerParam.EnumConfirmManagerStatus.UNSEND || status == RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL) {
            sendStatus(RequestConfirmManagerParam.EnumConfirmManagerStatus.WAITING, this::onSendResult);
          } else {
            sendStatus(RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL, this::onRecallChecked);
          }
          SoftKeyboardHelper.hideKeyboard(getContext(), v);
          break;
        case R.id.rbRequestByAccount:
          setAccountMode(true);
          break;
        case R.id.rbRequestByRequest:
          setAccountMode(false);
          break;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so manager answers are received for the whole
    // life of the fragment, not just while it is visible.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    // Ends the search subscription and the status polling along with the fragment.
    disposables.dispose();
    handler.removeCallbacks(timeoutRunnable);
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    // Runs for every close, including the dismiss inside finishWithSuccess, which is why that
    // method sets credentialSucceeded before dismissing.
    if (confirmCallback != null && !credentialSucceeded) {
      confirmCallback.onCancelOrReject();
    }
    super.onDismiss(dialog);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(OnEventFeedBackManager event) {
    try {
      String data = event.getData();
      if (!TextUtils.isEmpty(data)) {
        FeedBackManagerResponse response = GsonHelper.getDefaultGson().fromJson(data, FeedBackManagerResponse.class);
        onFeedback(response);
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // bindData needs managerInput, so it runs only once the view exists.
    super.onViewCreated(view, savedInstanceState);
    bindData();
  }

  /**
   * Each change is trimmed and lower-cased. Only the text left after a 500 ms pause is searched,
   * and a repeat of the previous keyword is dropped. switchMap discards an older search still in
   * progress, so only the newest result list reaches updateManagerList on the main thread.
   */
  private void bindData() {
    // Searches active managers as the user types, debounced
    disposables.add(
        RxTextView.textChanges(managerInput.getAutoCompleteTextView())
            .map(RequestManagerConfirmDialogV2::normalizeKeyword)
            .debounce(500, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .switchMap(this::searchEmployees)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateManagerList, RequestManagerConfirmDialogV2::logError)
    );
    // Prefills the manager saved by cacheManagerInfo after the search is wired.
    loadCachedManager();
  }

  /**
   * For example, "  Lan " becomes "lan".
   */
  private static String normalizeKeyword(CharSequence keyword) {
    return keyword.toString().trim().toLowerCase(Locale.ROOT);
  }

  /**
   * fromCallable defers the SQLite query until switchMap subscribes, and it turns a query
   * exception into an error on the stream.
   */
  private Observable<List<Employee>> searchEmployees(String keyword) {
    return Observable.fromCallable(() -> {
      return searchManagers(keyword);
    });
  }

  /**
   * The keyword is lower-cased and passed through removeVietnameseAccents before the query, so the
   * search does not depend on accents.
   */
  private static List<Employee> searchManagers(String keyword) {
    return SQLiteVoucherCardBL.getInstance().searchEmployeeManagerActiveByKeyword(CommonUtils.removeVietnameseAccents(keyword.toLowerCase()));
  }

  /**
   * An error ends the search subscription; it is wrapped in an Exception before logging.
   */
  private static void logError(Throwable e) {
    CommonUtils.logException(new Exception(e));
  }

  /**
   * The list is opened only when the field has text, so clearing the field refreshes the adapter
   * without popping up the dropdown.
   */
  private void updateManagerList(List<Employee> employees) {
    managerAdapter.reloadData(employees);
    if (!managerInput.getText().isEmpty()) {
      managerInput.showDropDown();
    }
  }

  /**
   * Restores managerId and managerName from the JSON that cacheManagerInfo saved. The field is
   * filled only when both are non-empty, and a missing key or bad JSON is logged and leaves the
   * field empty.
   */
  private void loadCachedManager() {
    try {
      String cachedManager = CachedPreferences.getInstance().getStringOrNull("CACHED_MANAGER_REQUEST_INFO");
      if (!TextUtils.isEmpty(cachedManager)) {
        JSONObject cache = GsonHelper.getDefaultGson().fromJson(cachedManager, JSONObject.class);
        managerId = cache.getString("managerId");
        managerName = cache.getString("managerName");
        if (!TextUtils.isEmpty(managerId) && !TextUtils.isEmpty(managerName)) {
          managerInput.setTextInternal(managerName, false);
          managerInput.dismissDropDown();
        }
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Called only after a WAITING request went out, so the cache holds the last manager who was
   * actually asked.
   */
  private void cacheManagerInfo() {
    try {
      JSONObject cache = new JSONObject();
      cache.put("managerId", managerId);
      cache.put("managerName", managerName);
      CachedPreferences.getInstance().putString("CACHED_MANAGER_REQUEST_INFO", GsonHelper.getDefaultGson().toJson(cache));
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Keeps the two radios checked in opposite states and shows only the layout that matches.
   */
  private void setAccountMode(boolean mode) {
    accountMode = mode;
    byRequestRadio.setChecked(!mode);
    byRequestLayout.setVisibility(mode ? View.GONE : View.VISIBLE);
    byAccountRadio.setChecked(mode);
    byAccountLayout.setVisibility(mode ? View.VISIBLE : View.GONE);
  }

  /**
   * Username and password are trimmed, then sent to getListRoleForUser. The progress dialog opens
   * in onStartService and closes in onFinish or onErrorService; success is decided in handleRoles.
   */
  private void submitCredentials() {
    if (!validateInput())
      return;
    String username = usernameEdit.getText().trim();
    String password = passwordEdit.getText().trim();
    ProgressDialog progressDialog = new ProgressDialog(getActivity());
    CommonService.getInstance().getListRoleForUser(username, password, new CommunicateService() {
      @Override
      public void onErrorResponse(VolleyError error) {
        new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
        CommonUtils.logException(error);
      }

      @Override
      public void onErrorService(String response) {
        try {
          if (response != null) {
            Timber.tag("onErrorService").e(response);
          }
          // The literal "NO_NETWORK" response gets its own no-internet message; any other service
          // error gets the generic one.
          if (TextUtils.equals(response, "NO_NETWORK")) {
            new MessageDialog2(RequestManagerConfirmDialogV2.this.getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
          } else {
            new MessageDialog2(RequestManagerConfirmDialogV2.this.getActivity(), getString(R.string.common_msg_error)).show();
          }
          progressDialog.dismiss();
          CommonUtils.logError(response);
        } catch (Exception e) {
          CommonUtils.logException(e);
        }
      }

      @Override
      public void onResponse(JSONObject response) {
        try {
          MISAServiceOutput serviceOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), MISAServiceOutput.class);
          // The cached branch list supplies the first branch's name for the "not allowed" message;
          // when it is missing or empty, the admin-login message is used instead.
          String jsonString = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
          Type type = new TypeToken<List<Branch>>() {}.getType();
          List<Branch> branches = GsonHelper.getDefaultGson().fromJson(jsonString, type);
          Branch branch = null;
          if (branches != null && !branches.isEmpty()) {
            branch = branches.get(0);
          }
          if (serviceOutput == null) {
            if (branch != null) {
              new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, branch.getBranchName())).show();
            } else {
              new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin)).show();
            }
            return;
          }
          // A failed login shows a message only for the phone-number error code or the message
          // "LG01"; other failures show nothing.
          if (!serviceOutput.isSuccess()) {
            if (serviceOutput.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
              new MessageDialog2(getContext(), getString(R.string.retry_login_by_new_phone_number)).show();
            } else {
              if ("LG01".equals(serviceOutput.getMessage())) {
                new MessageDialog2(getContext(), getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
              }
            }
            return;
          }
          // The data field is a JSON string that parses as a list of Role.
          String data = serviceOutput.getData();
          Type roleType = new TypeToken<List<Role>>() {}.getType();
          List<Role> roles = GsonHelper.getDefaultGson().fromJson(data, roleType);
          handleRoles(roles, branch);
        } catch (Exception e) {
          CommonUtils.logException(e);
        }
      }

      @Override
      public void onFinish() {
        try {
          progressDialog.dismiss();
        } catch (Exception e) {
          CommonUtils.logException(e);
        }
      }

      @Override
      public void onStartService() {
        progressDialog.setMessage(getString(R.string.common_msg_processing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
      }

      @Override
      public String getTag() {
        return "GetListRoleForUser";
      }
    });
  }

  /**
   * A single ADMIN or QLCHUOI role approves at once, whatever its branch. QL, SUPERVISOR and
   * QL_CANCEL_ORDER_ITEM roles approve only when their branch ID equals the cached branch ID, and
   * other or unknown role IDs are ignored. For example, roles QL at A and SUPERVISOR at B approve
   * on branch B but show the refusal message on branch C. A null list shows nothing.
   */
  private void handleRoles(List<Role> roles, Branch branch) {
    if (roles != null) {
      try {
        List<Role> filterRoles = new ArrayList<>();
        for (Role role : roles) {
          UserRole userRole = UserRole.getUserRole(role.getRoleID());
          if (userRole != null) {
            switch (userRole) {
              case ADMIN:
              case QLCHUOI:
                finishWithSuccess();
                return;
              case QL:
              case SUPERVISOR:
              case QL_CANCEL_ORDER_ITEM:
                filterRoles.add(role);
                break;
            }
          }
        }
        // Branch-level managers may only confirm for the current branch
        for (Role role : filterRoles) {
          if (TextUtils.equals(role.getBranchID(), CommonUtils.getCachedBranchId())) {
            finishWithSuccess();
            return;
          }
        }
        if (branch != null) {
          new MessageDialog2(getContext(), getString(R.string.confirm_msg_confirm_delete_order_items, branch.getBranchName())).show();
        } else {
          new MessageDialog2(getContext(), getString(R.string.confirm_msg_must_login_admin)).show();
        }
      } catch (Exception e) {
        CommonUtils.logException(e);
      }
    }
  }

  /**
   * The flag is set before dismiss so onDismiss does not report a cancel, pending status checks
   * are dropped, and the caller hears of success after the dialog is closed.
   */
  private void finishWithSuccess() {
    credentialSucceeded = true;
    handler.removeCallbacks(timeoutRunnable);
    dismiss();
    if (confirmCallback != null) {
      confirmCallback.onCredentialSuccess();
    }
  }

  /**
   * Request mode needs a picked manager and a reason; account mode needs a username and a
   * password. Blank-only input counts as empty, and the first missing value stops the check and
   * shows its message.
   */
  private boolean validateInput() {
    if (accountMode) {
      if (TextUtils.isEmpty(usernameEdit.getText().trim())) {
        new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_account_empty)).show();
        return false;
      }
      if (TextUtils.isEmpty(passwordEdit.getText().trim())) {
        new MessageDialog2(getContext(), getString(R.string.login_delete_bill_msg_password_empty)).show();
        return false;
      }
    } else {
      if (TextUtils.isEmpty(managerId) || TextUtils.isEmpty(managerName)) {
        new MessageDialog2(getContext(), getString(R.string.request_manager_confirm_waiting_msg_manager_is_empty)).show();
        return false;
      }
      if (TextUtils.isEmpty(reasonEdit.getText().trim())) {
        new MessageDialog2(getContext(), getString(R.string.request_manager_confirm_waiting_msg_reason_is_empty)).show();
        return false;
      }
    }
    return true;
  }

  /**
   * Input is validated for a recall too. A RECALL re-sends confirmParam so the server sees the
   * same request ID, while WAITING builds a new request from the chosen manager and the note.
   */
  private void sendStatus(RequestConfirmManagerParam.EnumConfirmManagerStatus status, ICallback<Boolean> callback) {
    try {
      if (!validateInput())
        return;
      RequestConfirmManagerParam param;
      if (status == RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL) {
        param = confirmParam;
      } else {
        param = new RequestConfirmManagerParam(confirmType.getType(), managerId, managerName, noteEdit.getText());
      }
      param.setConfirmStatus(status.getType());
      // The argument data is attached as given. For KEEP_USING_BIRTHDAY_PROMOTION it is first
      // parsed, given the reason text and serialised again; if parsing fails the original string
      // is sent.
      if (getArguments() != null) {
        String data = getArguments().getString("KEY_ARG_DATA");
        if (data != null && !data.isEmpty() && confirmType == RequestConfirmManagerParam.EnumConfirmType.KEEP_USING_BIRTHDAY_PROMOTION) {
          try {
            RequestConfirmManagerParam.RequestConfirmUsingBirthdayPromotion p = GsonHelper.getDefaultGson().fromJson(data, RequestConfirmManagerParam.RequestConfirmUsingBirthdayPromotion.class);
            p.reasonName = reasonEdit.getText();
            data = GsonHelper.getDefaultGson().toJson(p);
          } catch (Exception e) {
            CommonUtils.logException(e);
          }
        }
        param.setData(data);
      }
      // Pending status checks are cancelled while the push is in flight; only a WAITING answer
      // restarts them.
      handler.removeCallbacks(timeoutRunnable);
      RequestConfirmManagerParam finalParam = param;
      CommonService.getInstance().pushRequestConfirmToManager(param, new IRequestListener<Boolean>() {
        @Override
        public void onResponse(Boolean isSent) {
          // status and confirmParam change only once the server answers, whatever Boolean it
          // returns. The callback runs before the timer starts and the manager is cached.
          RequestManagerConfirmDialogV2.this.status = status;
          confirmParam = finalParam;
          callback.invoke(isSent);
          if (RequestManagerConfirmDialogV2.this.status == RequestConfirmManagerParam.EnumConfirmManagerStatus.WAITING) {
            startTimeout();
            cacheManagerInfo();
          }
        }

        @Override
        public void onError(RequestError requestError, String message) {
          // Both this error path and the outer catch report false, so each caller's failure branch
          // runs.
          new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
          callback.invoke(false);
        }
      });
    } catch (Exception e) {
      CommonUtils.logException(e);
      callback.invoke(false);
    }
  }

  /**
   * Removing before posting keeps at most one check pending; postDelayed counts in milliseconds,
   * so the next check runs after 20 seconds.
   */
  private void startTimeout() {
    try {
      handler.removeCallbacks(timeoutRunnable);
      handler.postDelayed(timeoutRunnable, 20000);
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Timer-driven checks pass no callback; their only effect is through onFeedback.
   */
  private void refreshStatus() {
    try {
      fetchStatus(null);
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * The check uses confirmParam's request ID and managerId. Both the answer and the error schedule
   * the next check, so checks repeat every 20 seconds until finishWithSuccess, cancelAndDismiss, a
   * new send or onDestroy removes the runnable.
   */
  private void fetchStatus(ICallback<Boolean> callback) {
    CommonService.getInstance().checkRequestConfirmStatus(confirmParam.getRequestConfirmID(), managerId, new IRequestListener<FeedBackManagerResponse>() {
      @Override
      public void onResponse(FeedBackManagerResponse response) {
        startTimeout();
        onFeedback(response);
        if (callback != null) {
          callback.invoke(true);
        }
      }

      @Override
      public void onError(RequestError error, String message) {
        CommonUtils.logError(message);
        startTimeout();
        if (callback != null) {
          callback.invoke(false);
        }
      }
    });
  }

  /**
   * Ignored in account mode and for answers about any other request ID, such as an older request
   * that was recalled. A matching answer replaces status and redraws, even when it is still
   * WAITING.
   */
  private void onFeedback(FeedBackManagerResponse response) {
    try {
      if (accountMode)
        return;
      if (TextUtils.equals(response.getRequestConfirmID(), confirmParam.getRequestConfirmID())) {
        status = RequestConfirmManagerParam.EnumConfirmManagerStatus.getConfirmStatus(response.getConfirmStatus());
        updateViewForStatus();
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  private void onSendResult(Boolean isSent) {
    if (isSent) {
      updateViewForStatus();
    } else {
      new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
    }
  }

  /**
   * If the recall push fails, the current status is fetched so the view shows what the manager
   * already answered; an error appears only if that check fails too.
   */
  private void onRecallChecked(Boolean success) {
    if (success) {
      updateViewForStatus();
    } else {
      fetchStatus(this::onRecallResult);
    }
  }

  private void onRecallResult(Boolean isSent) {
    if (!isSent) {
      new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
    }
  }

  /**
   * Any status other than UNSEND means a request went out, even one already recalled, so closing
   * first sends a RECALL. isClose is true for the title close button and false for cancel.
   */
  private void onCloseClicked(boolean isClose) {
    if (accountMode) {
      dismiss();
    } else if (status != RequestConfirmManagerParam.EnumConfirmManagerStatus.UNSEND) {
      sendStatus(RequestConfirmManagerParam.EnumConfirmManagerStatus.RECALL, isSent -> onRecallFinished(isClose, isSent));
    } else {
      dismiss();
    }
  }

  private void showErrorIfFailed(Boolean isSent) {
    if (!isSent) {
      new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
    }
  }

  /**
   * UNSEND and RECALL show the request form, and WAITING shows the waiting panel with recall and
   * re-choose labels. CONFIRM and REFUSE open an alert as a child dialog: done on CONFIRM calls
   * finishWithSuccess, and done on REFUSE calls cancelAndDismiss. Any other status leaves the view
   * as it is.
   */
  private void updateViewForStatus() {
    switch (status) {
      case UNSEND:
      case RECALL:
        requestScrollView.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
        cancelButton.setText(R.string.common_btn_cancel);
        acceptButton.setText(R.string.common_btn_yes);
        break;
      case WAITING:
        requestScrollView.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.request_manager_confirm_recall_request);
        acceptButton.setText(R.string.request_manager_confirm_re_choose_manager);
        break;
      case CONFIRM:
        SimpleAlertDialog alertDialog = new SimpleAlertDialog();
        alertDialog.setIconResId(R.drawable.checkbox_selected);
        alertDialog.setContent(Html.fromHtml(MyApplication.getAppContext().getString(R.string.request_manager_confirm_waiting_msg_confirm, managerName, requestReason)));
        alertDialog.setDoneListener(() -> {
          finishWithSuccess();
        });
        alertDialog.show(getChildFragmentManager());
        break;
      case REFUSE:
        SimpleAlertDialog alertDialog2 = new SimpleAlertDialog();
        alertDialog2.setIconResId(R.drawable.ic_cancel_orange600_36dp);
        alertDialog2.setContent(Html.fromHtml(MyApplication.getAppContext().getString(R.string.request_manager_confirm_waiting_msg_refuse, managerName, requestReason)));
        alertDialog2.setDoneListener(() -> {
          cancelAndDismiss();
        });
        alertDialog2.show(getChildFragmentManager());
        break;
    }
  }

  /**
   * With the title button, success is true and the dialog closes whatever the push returned. With
   * cancel, it closes only when the push returned true; otherwise it fetches the status and shows
   * an error only if that check also fails, leaving the dialog open.
   */
  private void onRecallFinished(Boolean success, Boolean isSent) {
    if (success || isSent) {
      dismiss();
    } else {
      fetchStatus(this::showErrorIfFailed);
    }
  }

  /**
   * credentialSucceeded stays false here, so onDismiss reports onCancelOrReject after a refusal.
   */
  private void cancelAndDismiss() {
    handler.removeCallbacks(timeoutRunnable);
    dismiss();
  }

  @Override
  public String getTAG() {
    return RequestManagerConfirmDialogV2.class.getSimpleName();
  }

  /**
   * onCredentialSuccess follows an approval by either route; onCancelOrReject comes from onDismiss
   * on every other close.
   */
  public interface IConfirmRequestCallback {
    void onCredentialSuccess();

    void onCancelOrReject();
  }
}
