/*
 * Lets a user look up a membership by phone number, then either text that number an introduction
 * or attach the member to the current order and request payment. On tablets the screen sits inside
 * a DraftBillFiveFoodDialog parent fragment, and on phones inside
 * SendRequestDraftBill5FoodActivity. Both hosts supply the order id, the order and a location
 * type, and the location type decides how a payment request ends. A search validates the number,
 * adds it to a stored history of at most four numbers that feeds the suggestion dropdown, and
 * calls the membership lookup, whose result switches between the customer-info and
 * customer-not-found panels. The payment button relies on the membership kept from that lookup;
 * members not yet in the local database are first submitted to the cloud and saved locally before
 * the order is updated.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.business.RequestPaymentBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.DraftBillFiveFoodDialog;
import vn.com.cyretro.qlnh.enums.Introduce5FoodErrorType;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.MembershipErrorType;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.OrderSource;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.CloseCheckProductEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnh.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Views are bound from the layout named in getLayoutId. lnCustomerInfo and lnCustomerNotExist are
 * the two result panels, and every path in this class that shows one of them hides the other
 * first, so at most one is visible.
 */
public class SendRequestDraftBillBy5FoodIdFragment extends BaseFragment {
    @BindView(R.id.lnCustomerSearch)
    LinearLayout lnCustomerSearch;
    @BindView(R.id.lnCustomerInfo)
    LinearLayout lnCustomerInfo;
    @BindView(R.id.lnCustomerNotExist)
    LinearLayout lnCustomerNotExist;
    @BindView(R.id.mctvPhoneNumber)
    MISAAutoCompleteTextViewSearch mctvPhoneNumber;
    @BindView(R.id.etPhone)
    TextView etPhone;
    @BindView(R.id.etFullName)
    EditText etFullName;
    @BindView(R.id.et5FoodID)
    TextView et5FoodID;
    @BindView(R.id.etEmailName)
    TextView etEmailName;
    @BindView(R.id.imgCustomerAvatar)
    ImageView imgCustomerAvatar;
    @BindView(R.id.inputCouponView)
    InputCouponCodeView inputCouponView;
    @BindView(R.id.llInputCouponCode)
    LinearLayout llInputCouponCode;
    @BindView(R.id.btnSendIntrodu5Food)
    Button btnSendIntrodu5Food;
    @BindView(R.id.btnSendRequestPayment)
    Button btnSendRequestPayment;

    /**
     * Read from a resource boolean in initViews. It picks which host field is filled, orderDialog
     * on tablets or hostActivity on phones; the other one stays null, and every later host call
     * checks this flag first.
     */
    private boolean isTablet;
    private String orderId;
    private Order order;

    /**
     * True only when the last successful lookup returned a membership code that matches a customer
     * already stored in the local database. The payment button uses it to skip the cloud submit,
     * and clearing the search resets it to false.
     */
    private boolean isCustomerExisted;
    /**
     * Written only by handleOrderRequest: reset to false at its start and set from the payment
     * result in the order-list branch only. Because handleOrderRequest runs synchronously, the
     * payment button reads this value right after the call to pick its message.
     */
    private boolean paymentRequestFailed;
    /**
     * Holds the membership from the last successful lookup and becomes null when the search is
     * cleared. Before a submit, the panel's phone, name and email are copied into it, and the
     * response's card name and membership id are merged into it afterwards.
     */
    private MembershipInfo membershipInfo;
    private ListViewSuggestIpPrinterAdapter suggestAdapter;
    /**
     * The list given to suggestAdapter. It is only changed in place (insert at the front, clear,
     * reload) and is never reassigned, so the adapter is built over this same list object.
     */
    List<String> phoneHistory = new ArrayList<>();
    private DraftBillFiveFoodDialog orderDialog;
    private SendRequestDraftBill5FoodActivity hostActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_request_draft_bill_by_fivefoodid;
    }

    @Override
    public void initView(View view) {
        // Views are bound here before the history is loaded. initViews uses these bound fields and
        // the phoneHistory list, so it depends on this binding having already happened.
        super.initView(view);
        ButterKnife.bind(this, view);
        loadPhoneHistory();
    }

    @Override
    public void initViews(View view) {
        // Each cast below assumes the matching host type. Any other parent fragment or activity
        // makes the cast throw ClassCastException.
        isTablet = getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            orderDialog = (DraftBillFiveFoodDialog) getParentFragment();
            orderId = orderDialog.getOrderId();
            order = orderDialog.getOrder();

        } else {
            hostActivity = (SendRequestDraftBill5FoodActivity) getActivity();
            orderId = hostActivity.getOrderId();
            order = hostActivity.getOrder();
        }
        // Both result panels stay hidden until a search returns a result.
        hideCustomerNotExist();
        hideCustomerInfo();

        // The coupon row appears only outside debug mode and only with coupon permission; when
        // shown, it gets the order id and the child fragment manager. handleOrderRequest still
        // reads inputCouponView's code when the row is hidden.
        if (!AppConfig.debugMode && PermissionManager.getInstance().hasCouponPermission()) {
            llInputCouponCode.setVisibility(View.VISIBLE);
            inputCouponView.setOrderID(orderId);
            inputCouponView.setFragmentManager(getChildFragmentManager());
        } else {
            llInputCouponCode.setVisibility(View.GONE);
        }

        mctvPhoneNumber.setActivity(getActivity());
        // Swaps the border drawable of the search row so it shows whether the phone box has focus.
        mctvPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    if (b) {
                        lnCustomerSearch.setBackgroundResource(R.drawable.shape_border_background_selected);
                    } else {
                        lnCustomerSearch.setBackgroundResource(R.drawable.selector_shape_border_background);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // Xử lý sự kiện click vào đếm số điện thoại khách hàng
        mctvPhoneNumber.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
            @Override
            public void onClickSearch() {
                try {
                    // Hide cửa sổ drop down
                    mctvPhoneNumber.hideDropDown();
                    SoftKeyboardHelper.hideKeyboard(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                    // Runs the same search as the keyboard's Done action, after the dropdown and
                    // keyboard have been closed.
                    onSearchPhoneNumber();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickClearSearch() {
                // Hides both panels and drops the stored membership and the existed flag, so no
                // member state from the earlier search is left behind.
                try {
                    hideCustomerInfo();
                    hideCustomerNotExist();
                    membershipInfo = null;
                    isCustomerExisted = false;
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickDropdown() {
                try {
                    // Hide cửa sổ drop down
                    mctvPhoneNumber.hideDropDown();
                    SoftKeyboardHelper.hideKeyboard(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // Typing alone leaves the panels and the stored membership as they are.
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mctvPhoneNumber.getAutoCompleteTextView().setSingleLine(true);
        mctvPhoneNumber.getAutoCompleteTextView().setHint(getString(R.string.send_request_draft_bill_enter_phone_number));
        mctvPhoneNumber.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mctvPhoneNumber.getAutoCompleteTextView().setInputType(InputType.TYPE_CLASS_PHONE);
        // A threshold of 1 makes the suggestion dropdown start filtering after the first typed
        // character.
        mctvPhoneNumber.setThreshold(1);

        mctvPhoneNumber.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done starts the same search as the search icon. Returning false lets the system
                // go on with its own Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        SoftKeyboardHelper.hideKeyboard(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                        onSearchPhoneNumber();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
                return false;
            }
        });

        // Khởi tạo adapter cho autocomplete textview
        initSuggestAdapter();
        try {
            // Focus and the keyboard are requested 300 ms later through the view's message queue.
            // The surrounding try only covers posting the Runnable, not its later run.
            mctvPhoneNumber.getAutoCompleteTextView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
                    SoftKeyboardHelper.showKeyboard(getActivity(), mctvPhoneNumber.getAutoCompleteTextView());
                }
            }, 300);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initSuggestAdapter() {
        // The suggestion adapter is built over phoneHistory. Picking a suggestion only fills the
        // box, puts the cursor at the end and closes the dropdown; the search itself still needs
        // Done or the search icon.
        suggestAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), phoneHistory);
        suggestAdapter.setListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {

            @Override
            public void onItemClick(String phone, int position) {
                try {
                    CommonUtils.hideKeyboard(mctvPhoneNumber.getAutoCompleteTextView(), getContext());
                    mctvPhoneNumber.getAutoCompleteTextView().setText(phone);
                    mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
                    mctvPhoneNumber.getAutoCompleteTextView().setSelection(mctvPhoneNumber.getAutoCompleteTextView().getText().length());
                    mctvPhoneNumber.getAutoCompleteTextView().dismissDropDown();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        mctvPhoneNumber.setAdapter(suggestAdapter);
    }

    /**
     * Validates the typed number, records it in the history if it is new, and then starts the
     * membership lookup. An invalid number stops here with the dialog shown by
     * validatePhoneNumber, and the history stays unchanged.
     */
    private void onSearchPhoneNumber() {
        try {
            String phone = mctvPhoneNumber.getAutoCompleteTextView().getText().toString();
            if (!validatePhoneNumber(phone))
                return;

            // Matching is exact string equality, so a number already in the history is not moved
            // to the front and is not stored again.
            boolean isExisted = false;
            for (String item : phoneHistory) {
                if (TextUtils.equals(item, phone)) {
                    isExisted = true;
                    break;
                }
            }

            if (!isExisted) {
                // Worked case: with history [A, B, C, D], searching E gives [E, A, B, C, D] in
                // memory, stores [E, A, B, C], and after the reload the list holds those four. The
                // newest number always takes the first place.
                phoneHistory.add(0, phone);
                suggestAdapter.notifyDataSetChanged();
                List<String> listStorage = new ArrayList<>();
                if (phoneHistory.size() > 4) {
                    listStorage.addAll(phoneHistory.subList(0, 4));
                } else
                    listStorage.addAll(phoneHistory);

                // Saved as a JSON string array under the same preference key that loadPhoneHistory
                // reads.
                CachedPreferences.getInstance().putString("PREF_KEY_REQUEST_DRAFT_BILL_NUMBER_PHONE_5FOOD_HINT", GsonHelper.getDefaultGson().toJson(listStorage));
                // Cleared first because loadPhoneHistory appends to the list; without this, the
                // stored numbers would be added again after the ones already in memory.
                phoneHistory.clear();
                loadPhoneHistory();
            }

            searchMembershipByPhone(phone);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Appends the stored numbers to phoneHistory instead of replacing it, keeping only the first
     * four. A missing or blank preference leaves the list unchanged, and a parse failure is caught
     * and logged.
     */
    private void loadPhoneHistory() {
        try {
            String phoneHint = CachedPreferences.getInstance().getStringOrNull("PREF_KEY_REQUEST_DRAFT_BILL_NUMBER_PHONE_5FOOD_HINT");
            if (!CommonUtils.isNullOrBlank(phoneHint)) {
                List<String> listStorage = GsonHelper.getDefaultGson().fromJson(phoneHint, new TypeToken<List<String>>() {}.getType());

                if (listStorage.size() > 4) {
                    phoneHistory.addAll(listStorage.subList(0, 4));
                } else
                    phoneHistory.addAll(listStorage);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Shows a progress dialog that cannot be cancelled by touch or back while the lookup runs.
     * Both the response and the error callback dismiss it, so the screen stays blocked until one
     * of them arrives.
     */
    private void searchMembershipByPhone(String phone) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        IRequestListener iRequestListener = new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput membershipOutput) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // The customer fields are cleared before the result is checked, so values from
                    // an earlier lookup do not stay on screen whichever way this lookup turns out.
                    clearCustomerFields();
                    // A lookup counts as found only when the output is non-null, reports success
                    // and carries a membership. Any other response is shown as not found, the same
                    // as a request error.
                    if (membershipOutput != null && membershipOutput.isSuccess() && membershipOutput.getMembershipInfo() != null) {
                        membershipInfo = membershipOutput.getMembershipInfo();
                        showMembershipInfo(membershipOutput.getMembershipInfo());
                    } else {
                        // Hide thông tin khách hàng và hiển thị thông tin tạo mới khách hàng
                        hideCustomerInfo();
                        showCustomerNotExist();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // A transport or service error looks the same to the user as a number that has no
            // membership: the not-found panel is shown.
            @Override
            public void onError(RequestError error, String message) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                hideCustomerInfo();
                showCustomerNotExist();
            }
        };
        // The lookup key is the typed phone number, sent with the BY_NUMBER_PHONE lookup type.
        CommonService.getInstance().getMembershipInfo(phone, MemberLookupType.BY_NUMBER_PHONE, iRequestListener);
    }

    /**
     * Switches to the info panel and fills it. It then checks the local database by membership
     * code: a match locks the name field and sets isCustomerExisted, and no match leaves only the
     * name editable for a later submit.
     */
    private void showMembershipInfo(MembershipInfo membershipInfo) {
        try {
            hideCustomerNotExist();
            showCustomerInfo();

            // fill thông tin khách hàng
            fillCustomerInfo(membershipInfo);

            Customer cusByCode = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
            // Nếu khách hàng dã tồn tại trên nhà hàng
            if (cusByCode != null) {
                // Set trạng thái tên khách hàng là không chỉnh sửa
                isCustomerExisted = true;
                setFullNameReadOnly();
            } else {
                // Set trạng thái sửa của tên khách hàng
                isCustomerExisted = false;
                setNewCustomerFieldState();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * fill  thông tin khách hành
     *
     * @param membershipInfo
     */
    private void fillCustomerInfo(MembershipInfo membershipInfo) {
        // Shows the standard phone number rather than the typed one. The avatar loads through
        // Glide with a placeholder, resized to 300 by 150 with no transform and no animation; any
        // exception is logged, and fields set before it keep their values.
        try {
            etFullName.setText(membershipInfo.getFullName());
            etPhone.setText(membershipInfo.getStandardPhoneNumber());
            et5FoodID.setText(membershipInfo.getMembershipCode());
            etEmailName.setText(membershipInfo.getEmail());
            Glide.with(imgCustomerAvatar.getContext())
                    .load(CommonUtils.getFiveFoodPhotoUrl(membershipInfo.getAvatarId()))
                    .placeholder(R.drawable.ic_request_send_check_to_5food_avatar)
                    .override(300, 150)
                    .dontTransform()
                    .dontAnimate()
                    .into(imgCustomerAvatar);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Empties only the four text fields. The avatar and the panel visibility are left as they are.
     */
    private void clearCustomerFields() {
        etPhone.setText("");
        etFullName.setText("");
        et5FoodID.setText("");
        etEmailName.setText("");
    }

    // Set trạng thái các field nhập của khách hàng
    private void setNewCustomerFieldState() {
        // For a member not yet stored locally, only the full name can be edited. Phone and email
        // are disabled and lose their background (resource 0 clears it), so the values sent at
        // submit are those from the lookup.
        etPhone.setBackgroundResource(0);
        etFullName.setBackgroundResource(R.drawable.selector_shape_border_background);
        etEmailName.setBackgroundResource(0);
        etPhone.setEnabled(false);
        etFullName.setEnabled(true);
        etEmailName.setEnabled(false);
    }

    // Set trạng thái các field nhập của khách hàng đã có trong CSDL local
    private void setFullNameReadOnly() {
        // Only the name field is locked here. The phone and email fields keep whatever enabled
        // state and background they already have.
        etFullName.setBackgroundResource(R.drawable.selector_shape_border_background);
        etFullName.setEnabled(false);
    }


    /**
     * Checks three rules in order, and each failure shows a dialog and returns false: non-blank
     * text, a length of 9 to 11 characters inclusive, and then network availability. For example,
     * "0912345678" (10 characters) passes, while "091234" (6 characters) fails at the second
     * check.
     */
    private boolean validatePhoneNumber(String phone) {
        if (CommonUtils.isNullOrBlank(phone)) {
            new MessageDialog2(getContext(), getString(R.string.introduce_5food_msg_number_phone_must_not_be_empty)).show();
            mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
            return false;
        }

        // The length counts every character typed, so spaces or symbols entered in a phone-type
        // field count toward it as well.
        if (phone.length() < 9 || phone.length() > 11) {
            new MessageDialog2(getContext(), getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
            mctvPhoneNumber.getAutoCompleteTextView().setSelection(mctvPhoneNumber.getAutoCompleteTextView().length());
            mctvPhoneNumber.getAutoCompleteTextView().requestFocus();
            return false;
        }

        // Network is checked last, so format errors are reported even when the device is offline.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
            return false;
        }

        return true;
    }

    private void hideCustomerInfo() {
        lnCustomerInfo.setVisibility(View.GONE);
    }

    private void hideCustomerNotExist() {
        lnCustomerNotExist.setVisibility(View.GONE);
    }

    private void showCustomerInfo() {
        lnCustomerInfo.setVisibility(View.VISIBLE);
    }

    private void showCustomerNotExist() {
        lnCustomerNotExist.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.btnSendIntrodu5Food)
    void onSendIntroduce5Food() {
        /// Gọi service gửi thông tin: mã yêu cầu, số điện thoại tới khách hàng
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
            return;
        }

        final String phone = mctvPhoneNumber.getAutoCompleteTextView().getText().toString();
        if (!validatePhoneNumber(phone))
            return;
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // The text is taken from the search box and was run through validatePhoneNumber above.
        CommonService.getInstance().sendMembershipSms(phone, 1, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            @Override
            public void onErrorService(String errorMsg) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {
                // The progress dialog is also dismissed here, as well as in each result callback,
                // so it closes whichever callback ends the request.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onResponse(JSONObject data) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // The response object is turned back into a string and parsed into
                    // FiveFoodServiceOutput. On success, the box is emptied and
                    // closeSendDialog(true) closes the host.
                    String jSon = data.toString();
                    if (!TextUtils.isEmpty(jSon)) {
                        FiveFoodServiceOutput smsOutput = GsonHelper.getDefaultGson().fromJson(jSon, FiveFoodServiceOutput.class);
                        if (smsOutput != null) {
                            if (smsOutput.isSuccess()) {
                                new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_send_message_success)).show();
                                mctvPhoneNumber.getAutoCompleteTextView().setText(null);
                                closeSendDialog(true);
                            } else {
                                // A failed send is mapped through its errorType. The maximum-sends
                                // type and the customer-has-the-app type each get their own
                                // message, and an unmapped type gets the generic message.
                                Introduce5FoodErrorType introduce5FoodErrorType = Introduce5FoodErrorType.getIntroduce5FoodErrorType(smsOutput.getErrorType());
                                if (introduce5FoodErrorType != null) {
                                    if (introduce5FoodErrorType == Introduce5FoodErrorType.MAXIMIUM_SEND_NUMBER) {
                                        new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_you_sent_number_message_maximum)).show();

                                    } else if (introduce5FoodErrorType == Introduce5FoodErrorType.CUSTOMER_INSTALLER_5FOOD_APP) {
                                        new MessageDialog2(getActivity(), getString(R.string.introduce_5food_msg_customer_installed_5food_app)).show();
                                    }
                                } else
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                            }

                        } else
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    } else
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();

                    // Both panels are hidden after every response that reaches this point, whether
                    // the send succeeded or failed.
                    hideCustomerNotExist();
                    hideCustomerInfo();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "SendIntroduce5Food";
            }
        });
    }

    @OnClick(R.id.btnSendRequestPayment)
    void onSendRequestPayment25Food() {
        /// kiem tra neu khach hang da ton tai tren cloud roi thi chi can dua yeu cau thanh toan toi quay 5 thanh cong
        //// Neu chua ton tai, goi service tao khach hang tren cloud sau do thong bao qua may 5 Food
        try {
            // isCustomerExisted is true only after a lookup matched a customer already stored in
            // the local database by membership code. In that case no cloud call is made and the
            // result message is shown after the payment request is handled.
            if (isCustomerExisted) {
                // A member already stored locally needs no cloud call. The order extension is
                // fetched or created for the membership code and the order. handleOrderRequest
                // returns only after the payment request, so paymentRequestFailed on the next line
                // belongs to this request; in the check-item-detail case it stays false and the
                // success message is shown.
                handleOrderRequest(RequestPaymentBusiness.getOrCreateOrderExtension(membershipInfo.getMembershipCode(), orderId));
                new MessageDialog2(getActivity(), getString(paymentRequestFailed ? R.string.common_msg_something_were_wrong : R.string.send_request_draft_bill_sent_request_success)).show();
            } else {
                //// Goi service tao khach hang tren cloud
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                    return;
                }
                // Phone and email are disabled for new members, so they still hold the lookup
                // values. Only the full name may have been edited.
                String phone = etPhone.getText().toString();
                String fullName = etFullName.getText().toString();
                String email = etEmailName.getText().toString();

                membershipInfo.setPhoneNumber(phone);
                membershipInfo.setFullName(fullName);
                membershipInfo.setEmail(email);

                IRequestListener iRequestListener = new IRequestListener<MembershipInfoOutput>() {
                    @Override
                    public void onResponse(MembershipInfoOutput membershipOutput) {
                        boolean isSubmitSuccess = false;
                        try {
                            // On success, the card name and membership id from the response are
                            // merged into the stored membership, which already holds the edited
                            // fields, before it is converted.
                            if (membershipOutput != null && membershipOutput.isSuccess() && membershipOutput.getMembershipInfo() != null) {
                                isSubmitSuccess = membershipOutput.isSuccess();
                                MembershipInfo membershipInfo = membershipOutput.getMembershipInfo();
                                SendRequestDraftBillBy5FoodIdFragment.this.membershipInfo.setMembershipCardName(membershipInfo.getMembershipCardName());
                                SendRequestDraftBillBy5FoodIdFragment.this.membershipInfo.setMembershipId(membershipInfo.getMembershipId());

                                // Convert thông tin khách hàng sang đối tượng Customer
                                Customer customer = SendRequestDraftBillBy5FoodIdFragment.this.membershipInfo.convertToCustomer();
                                if (customer != null) {
                                    // The member level is taken from the response, because the
                                    // converted customer is built from the stored membership.
                                    customer.setMemberLevelID(membershipInfo.getMemberLevelID());

                                    /// lưu thông tin khách hàng lên client
                                    if (SQLiteOrderBL.getInstance().saveCustomer(customer)) {
                                        /// cập nhật thông tin khách hàng vào đơn hàng
                                        OrderExtensionBase orderExtension = RequestPaymentBusiness.getOrCreateOrderExtension(SendRequestDraftBillBy5FoodIdFragment.this.membershipInfo.getMembershipCode(), orderId);
                                        /// đồng bộ dử liệu
                                        handleOrderRequest(orderExtension);
                                    }
                                }
                            }
                            // For a failed submit, the error type picks the message: membership
                            // already exists, phone already exists, or the generic message for an
                            // unmapped type.
                            if (!isSubmitSuccess) {
                                MembershipErrorType membershipErrorType = MembershipErrorType.getMembershipErrorType(membershipOutput.getErrorType());
                                if (membershipErrorType != null) {
                                    if (membershipErrorType == MembershipErrorType.MEMBERSHIP_EXISTED) {
                                        new MessageDialog2(getActivity(), getString(R.string.send_request_draft_bill_membership_existed)).show();
                                    } else if (membershipErrorType == MembershipErrorType.MEMBERSHIP_PHONE_NUMBER_EXISTED) {
                                        new MessageDialog2(getActivity(), getString(R.string.send_request_draft_bill_membership_phone_existed)).show();
                                    }
                                } else
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                };
                // The stored membership, now carrying the panel's phone, name and email, is sent
                // as the submit body.
                CommonService.getInstance().submitMembership(membershipInfo, iRequestListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ends the flow according to the host's location type. From the order list, it requests
     * payment for the order, using the coupon if one applies, and runs a full sync on success.
     * From check-item detail, it hands the order extension back without requesting payment. On
     * tablets the parent dialog is always dismissed; on phones the activity is finished.
     */
    private void handleOrderRequest(OrderExtensionBase orderExtension) {
        // Reset on every call, so a failure from an earlier request never carries over to this
        // one.
        paymentRequestFailed = false;
        if (isTablet) {
            if (orderDialog != null) {
                boolean isSuccess = false;
                if (orderDialog.getLocationType() == OrderSource.FROM_ORDER_LIST) {
                    // Coupon choice: with permission and text "ABC" that is valid, "ABC" is passed
                    // to the three-argument overload; if the text is invalid, an empty string is
                    // passed instead. With no text or no permission, the two-argument overload is
                    // used.
                    if (PermissionManager.getInstance().hasCouponPermission() && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        String couponCode = "";
                        if (inputCouponView.isCouponValid()) {
                            couponCode = inputCouponView.getCouponCode();
                        }

                        isSuccess = RequestPaymentBusiness.requestPayment(orderId, orderExtension, couponCode);
                    } else {
                        isSuccess = RequestPaymentBusiness.requestPayment(orderId, orderExtension);
                    }
                    paymentRequestFailed = !isSuccess;
                    // A full sync runs only after a successful payment request.
                    if (isSuccess)
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                } else if (orderDialog.getLocationType() == OrderSource.FROM_CHECK_ITEM_DETAIL) {


                    // From check-item detail, no payment is requested here. The event carries the
                    // order extension to whichever subscriber closes that screen.
                    CloseCheckProductEvent closeCheckProductEvent = new CloseCheckProductEvent(orderExtension);
                    EventBus.getDefault().post(closeCheckProductEvent);
                }

                // These two events are posted in every tablet branch, and the dialog is then
                // dismissed, whatever the payment result.
                EventBus.getDefault().post(new OnServedOrderDetail());
                EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(null, OrderReloadType.REQUEST_PAYMENT));

                orderDialog.dismiss();
            }
        } else {
            if (hostActivity != null) {
                boolean isSuccess = false;

                // Same coupon and payment logic as the tablet branch. Here the activity finishes
                // after the request whatever its result, and the check-item-detail case returns
                // the extension through finishWithResult.
                if (hostActivity.getLocationType() == OrderSource.FROM_ORDER_LIST) {
                    if (PermissionManager.getInstance().hasCouponPermission() && !TextUtils.isEmpty(inputCouponView.getCouponCode())) {
                        String couponCode = "";
                        if (inputCouponView.isCouponValid()) {
                            couponCode = inputCouponView.getCouponCode();
                        }

                        isSuccess = RequestPaymentBusiness.requestPayment(orderId, orderExtension, couponCode);
                    } else {
                        isSuccess = RequestPaymentBusiness.requestPayment(orderId, orderExtension);
                    }
                    paymentRequestFailed = !isSuccess;
                    if (isSuccess)
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());

                    hostActivity.finish();
                } else if (hostActivity.getLocationType() == OrderSource.FROM_CHECK_ITEM_DETAIL) {


                    hostActivity.finishWithResult(orderExtension);
                }
            }
        }
    }

    /**
     * Closes the host after a send. On tablets, a false flag first posts a CloseCheckProductEvent
     * with no extension and an OnServedOrderDetail; on phones, finishOk runs for either flag. The
     * one call in this class passes true.
     */
    private void closeSendDialog(boolean isSuccess) {
        try {
            if (isTablet) {
                if (orderDialog != null) {
                    if (!isSuccess) {
                        EventBus.getDefault().post(new CloseCheckProductEvent());
                        EventBus.getDefault().post(new OnServedOrderDetail());
                    }
                    orderDialog.dismiss();

                }
            } else {
                if (hostActivity != null)
                    hostActivity.finishOk();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
