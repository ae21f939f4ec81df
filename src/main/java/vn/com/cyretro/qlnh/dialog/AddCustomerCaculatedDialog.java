/*
 * Collects a new customer's details and saves them either as a plain local customer or as a
 * membership that is first submitted to the server and then stored locally. initView inflates one
 * of two form layouts chosen by national locale: split name, prefix and street parts for Germany,
 * or a single name, address and card-number form elsewhere. The fields of the layout not inflated
 * stay null, so later code re-tests the locale or checks which inputs are non-null.
 * setMembershipData must run before the view is created, because membershipInfo, otherCustomers
 * and sameTelMode steer initView, fillForm, onStart and saveCustomer. Save runs validateInput,
 * then writes through SQLiteOrderBL directly or through saveMembership's server callback, and
 * after a successful local save the listener gets the customer and the dialog closes.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.RecyclerViewCustomerCheckAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.ContactPrefix;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.MembershipErrorType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.ItemCustomerRadioButton;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Built with the two-argument constructor so that it carries the activity and the result listener.
 * All views are set up in onCreateView and initView, and all work is driven by the button and
 * birth-date click handlers.
 */
public class AddCustomerCaculatedDialog extends DialogFragment {

    /**
     * Bound by ButterKnife in onCreateView. The text of tvBirthDay also records whether a birth
     * date was chosen: validateInput, saveMembership and saveCustomer all treat blank text as no
     * date.
     */
    @BindView(R.id.tvAddMemberShipDescription)
    TextView tvAddMemberShipDescription;
    @BindView(R.id.tvBirthDay)
    TextView tvBirthDay;
    /**
     * Found from the root view in initView for both locales, so they are non-null in either
     * layout; initView also decides whether they are visible.
     */
    LinearLayout postalCodeLayout;
    EditText postalCodeInput;

    @BindView(R.id.dialog_save_draft_txtTitle)
    TextView tvTitle;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.rvOtherCustomer)
    RecyclerView rvOtherCustomer;
    @BindView(R.id.rlOtherCustomer)
    RelativeLayout rlOtherCustomer;
    @BindView(R.id.tvExistsCustomer)
    TextView tvExistsCustomer;
    @BindView(R.id.lnOtherCustomer)
    LinearLayout lnOtherCustomer;
    /**
     * Built only in sameTelMode; saveCustomer reads its checked position to choose which customer
     * receives the membership.
     */
    RecyclerViewCustomerCheckAdapter customerAdapter;
    /**
     * Local customers that share the membership's phone number; initView turns each one into a
     * radio item when sameTelMode is set.
     */
    List<Customer> otherCustomers;
    /**
     * Non-null selects the membership path in initView and saveCustomer. saveMembership updates
     * this object in place before the request and again with the ids the server returns.
     */
    private MembershipInfo membershipInfo;
    /**
     * When set, the title becomes a confirmation, the customer list is shown, the window is wider,
     * and validateInput skips its duplicate-phone check.
     */
    private boolean sameTelMode;

    /**
     * Filled only with the German layout; they stay null in every other locale.
     */
    EditText firstName, lastName;
    Spinner contactPrefixSpinner;
    EditText street, houseNumber, provinceOrCity, district;

    /**
     * Filled only with the non-German layout, except phoneInput, which initView finds in the
     * shared root view for both locales.
     */
    EditText customerNameInput, phoneInput;
    EditText memberCardNoInput;
    EditText addressInput;

    /**
     * ngày tháng năm sinh
     */
    private Calendar birthCalendar;

    /**
     * Runs the checks in order and stops at the first failure: it shows a message, focuses the
     * field and returns false. Germany requires a last name and accepts either a blank postal code
     * or one that passes isFiveDigits. Other locales require a name and a phone that passes
     * isValidPhoneNumber. Any exception is logged and gives false, so the save does nothing.
     */
    private boolean validateInput() {
        try {
            if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                if (CommonUtils.isNullOrBlank(lastName.getText().toString())) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.surname_must_not_be_empty)).show();
                    lastName.requestFocus();
                    return false;
                }
                // The code is tested after trimming, and a blank value passes. With the
                // five-character input filter from initView, a value such as "1234" is still
                // rejected here.
                if (!CommonUtils.isNullOrBlank(postalCodeInput.getText().toString()) && !CommonUtils.isFiveDigits(postalCodeInput.getText().toString().trim())) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.postal_code_must_contain_5_digits)).show();
                    postalCodeInput.requestFocus();
                    return false;
                }
            } else {
                // Outside Germany the name and the phone are both required.
                if (CommonUtils.isNullOrBlank(customerNameInput.getText().toString())) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.add_customer_msg_require_customer_name)).show();
                    customerNameInput.requestFocus();
                    return false;
                }
                String phoneNumber = phoneInput.getText().toString();
                if (CommonUtils.isNullOrBlank(phoneNumber)) {
                    new MessageDialog2(getActivity(), getString(R.string.phone_number_must_not_be_empty)).show();
                    phoneInput.requestFocus();
                    return false;
                } else if (!CommonUtils.isValidPhoneNumber(phoneNumber)) {
                    new MessageDialog2(getActivity(),
                            getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                    phoneInput.requestFocus();
                    return false;
                }
            }

            // The duplicate-phone check applies in every locale but is skipped for a blank phone
            // and in same-phone mode, where local customers already use the number.
            // In Germany the phone is optional, so this is its only check there.
            String phoneNumber = phoneInput.getText().toString().trim();
            if (!sameTelMode && !CommonUtils.isNullOrBlank(phoneNumber) && CommonUtils.isExistingCustomerTel(activity, phoneNumber)) {
                new MessageDialog2(getActivity(), getString(R.string.warning_phone_number_is_using_add_customer_dialog)).show();
                phoneInput.requestFocus();
                return false;
            }

            // Runs only when the age-check permission is on and a birth date has been chosen. It
            // returns false after opening the warning, so saveCustomer stops and the user can
            // change the date and save again.
            if (PermissionManager.getInstance().isCustomerAgeCheckEnabled() && !CommonUtils.isNullOrBlank(tvBirthDay.getText().toString()) && !CommonUtils.isAtLeast16YearsOld(birthCalendar.getTime())) {
                AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.warning_age_customer),
                        null);
                acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
                // Accept only closes the warning; the form keeps what was entered.
                acceptDialog.setListener(new AcceptDialog.OnClickDialogListener() {
                    @Override
                    public void onClickAccept(AcceptDialog dialog) {
                        acceptDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(AcceptDialog dialog) {
                    }
                });
                acceptDialog.show(getFragmentManager());
                return false;
            }

            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Copies membershipInfo into whichever inputs the inflated layout created; the null checks let
     * the same method serve both locales. Its only caller is initView, and only when
     * membershipInfo is set.
     */
    private void fillForm() {
        if (membershipInfo != null) {


            if (sameTelMode) {
                tvTitle.setText(R.string.add_customer_label_confirm_membership);
            } else {
                tvTitle.setText(R.string.add_customer_label_add_membership);
            }

            // In the German layout the whole name goes into firstName and lastName stays empty.
            // validateInput requires lastName there, so the user must fill it in before saving.
            if (firstName != null) {
                firstName.setText(membershipInfo.getFullName());
                firstName.setSelection(firstName.getText().length());
            }

            if (customerNameInput != null) {
                customerNameInput.setText(membershipInfo.getFullName());
                customerNameInput.setSelection(customerNameInput.getText().length());
            }


            // A phone that comes with the membership is locked against editing; a blank one stays
            // editable so the user can type it. setSelection moves the cursor to the end of the
            // text.
            if (phoneInput != null) {
                phoneInput.setText(membershipInfo.getPhoneNumber());
                if (CommonUtils.isNullOrBlank(membershipInfo.getPhoneNumber())) {
                    phoneInput.setEnabled(true);
                } else {
                    phoneInput.setEnabled(false);
                }
                phoneInput.setSelection(phoneInput.getText().length());
            }

            if (addressInput != null) {
                addressInput.setText(membershipInfo.getAddress());
                addressInput.setSelection(addressInput.getText().length());
            }

            // Setting both the calendar and the text keeps them in step, because the non-blank
            // text is what later marks a birth date as chosen.
            if (tvBirthDay != null) {
                Date birthDate = membershipInfo.getBirthDate();
                if (birthDate != null) {
                    birthCalendar.setTime(birthDate);
                    tvBirthDay.setText(DateUtils2.formatDate(birthDate, "dd/MM/yyyy"));
                }
            }

            // The card-number field exists only in the non-German layout.
            if (memberCardNoInput != null) {
                memberCardNoInput.setText(membershipInfo.getMemberCardNo());
            }
        }
    }

    /**
     * Adds MR at position 0 and MS at position 1 and preselects MR. saveCustomer stores the
     * selected position, not the prefix value, so this order fixes the stored number: 0 for MR and
     * 1 for MS.
     */
    private void setupPrefixSpinner() {
        List<ItemSpinner> prefixItems = new ArrayList<>();
        prefixItems.add(new ItemSpinner(ContactPrefix.MR.getPrefix(), getString(R.string.mr), ""));
        prefixItems.add(new ItemSpinner(ContactPrefix.MS.getPrefix(), getString(R.string.mrs), ""));

        ItemSpinnerAdapter2 adapter = new ItemSpinnerAdapter2(getContext(), prefixItems);
        adapter.setIconBackground(false);
        contactPrefixSpinner.setAdapter(adapter);
        contactPrefixSpinner.setSelection(0);
    }

    /**
     * Without a network it shows a message and sends nothing. Otherwise it copies the form into
     * membershipInfo and submits it. The callback either converts membershipInfo into a new
     * Customer, or loads the existing local customer by id and attaches only the membership fields
     * to it.
     */
    private void saveMembership(final boolean isCreateNewCustomer, final String existingCustomerIdIfSameTel) {

        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            new MessageDialog2(getActivity(),
                    getString(R.string.common_msg_not_allow_no_internet)).show();
            return;
        }

        // The name and address are read from whichever locale layout was inflated.
        String phoneNumber = phoneInput.getText().toString();
        // A non-null customerNameInput means the non-German layout. Otherwise the German first and
        // last names are combined with CommonUtils.joinWithSpace.
        String fullName = customerNameInput != null ? customerNameInput.getText().toString()
                : CommonUtils.joinWithSpace(firstName.getText().toString().trim(), lastName.getText().toString().trim());
        // The postal code is read in both locales because its field lives in the shared layout. It
        // feeds the German address and is also set on a new local customer after success.
        String locPostalCode = postalCodeInput.getText().toString().trim();
        String address = addressInput != null ? addressInput.getText().toString().trim()
                : CommonUtils.joinAddressParts(street.getText().toString().trim(),
                houseNumber.getText().toString().trim(),
                locPostalCode,
                provinceOrCity.getText().toString().trim(),
                district.getText().toString().trim());
        // The German layout has no card-number field, so an empty string is sent there.
        String memberCardNo = memberCardNoInput != null ? memberCardNoInput.getText().toString().trim() : "";

        // Only phone, name, birth date and card number are written into membershipInfo before the
        // request. The address and postal code are applied to the new local customer only after
        // the server accepts.
        membershipInfo.setPhoneNumber(phoneNumber);
        membershipInfo.setFullName(fullName);
        // With no chosen date, whatever birth date membershipInfo already had is left unchanged.
        if (!CommonUtils.isNullOrBlank(tvBirthDay.getText().toString())) {
            membershipInfo.setBirthDate(birthCalendar.getTime());
        }
        membershipInfo.setMemberCardNo(memberCardNo);

        CommonService.getInstance().submitMembership(membershipInfo,
                new IRequestListener<MembershipInfoOutput>() {
                    @Override
                    public void onResponse(MembershipInfoOutput info) {
                        // Stays false unless the server reports success with membership data; a
                        // false value sends control to the error-type handling below.
                        boolean shouldSaveCustomer = false;
                        try {
                            if (info != null) {
                                if (info.isSuccess() && info.getMembershipInfo() != null) {
                                    // Set only on this success branch, so the error handling below
                                    // is skipped even if the local save then fails.
                                    shouldSaveCustomer = info.isSuccess();

                                    // khách hàng cần đc lưu vào DB
                                    Customer customerToSave = null;
                                    MembershipInfo customerInfo = info.getMembershipInfo();
                                    String membershipLevelId = customerInfo.getMemberLevelID();

                                    // cập nhật membership info theo dữ liệu server trả về
                                    membershipInfo.setMembershipCardName(customerInfo.getMembershipCardName());
                                    membershipInfo.setMembershipId(customerInfo.getMembershipId());

                                    // cập nhật thông tin cho customer offline
                                    if (isCreateNewCustomer) {
                                        // New-customer path: the form's postal code and address
                                        // are set on the converted customer, because they were
                                        // never written into membershipInfo.
                                        Customer c = membershipInfo.convertToCustomer();
                                        if (c != null) {
                                            c.setMemberLevelID(membershipLevelId);
                                            c.setPostalCode(locPostalCode);
                                            c.setAddress(address);
                                            customerToSave = c;
                                        }
                                    } else {
                                        // Existing-customer path: only the membership code, id,
                                        // card number and level change, and the customer's other
                                        // stored details stay as they were. EditMode.EDIT marks
                                        // the row as an update rather than an add.
                                        Customer c = SQLiteCustomerBL.getInstance().getCustomerById(existingCustomerIdIfSameTel);
                                        if (c != null) {
                                            String membershipCode = membershipInfo.getMembershipCode();
                                            String customerCardId = membershipInfo.getMemberCardNo();
                                            Long membershipCardID = membershipInfo.getMembershipId();
                                            c.setMemberShipCode(membershipCode);
                                            c.setMemberShipID(membershipCardID);
                                            c.setMemberCardNo(customerCardId);
                                            c.setMemberLevelID(membershipLevelId);
                                            c.setEditMode(EditMode.EDIT.getValue());
                                            customerToSave = c;
                                        }
                                    }

                                    // lưu customer xuống local
                                    SQLiteOrderBL sqLiteOrderBL = SQLiteOrderBL.getInstance();
                                    // customerToSave stays null if the conversion or the lookup
                                    // returned null. In that case nothing is saved and the dialog
                                    // stays open.
                                    boolean saved = customerToSave != null && sqLiteOrderBL.saveCustomer(customerToSave);

                                    // lưu khách hàng xuống local thành công
                                    if (saved) {
                                        // The listener is told only after the local save succeeds,
                                        // and the dialog is then closed. A false result leaves the
                                        // dialog open with a failure message.
                                        listener.clickButtonOK(customerToSave);
                                        dismiss();
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.common_msg_failed)).show();
                                    }
                                }

                                if (!shouldSaveCustomer) {
                                    // tạo mới thẻ khách không thành công -> xem nguyên nhân lỗi
                                    MembershipErrorType errorType = MembershipErrorType.getMembershipErrorType(info.getErrorType());
                                    if (errorType != null) {
                                        // do thẻ này đã tồn tại trước đó
                                        if (errorType == MembershipErrorType.MEMBERSHIP_EXISTED) {
                                            new MessageDialog2(getActivity(),
                                                    getString(R.string.send_request_draft_bill_membership_existed)).show();
                                            return;
                                        } else if (errorType == MembershipErrorType.MEMBERSHIP_PHONE_NUMBER_EXISTED) {
                                            new MessageDialog2(getActivity(),
                                                    getString(R.string.send_request_draft_bill_membership_phone_existed)).show();
                                            return;
                                        }
                                    } else {
                                        // không phải là do trùng mã KH và thẻ KH
                                        new MessageDialog2(getActivity(),
                                                getString(R.string.common_msg_something_were_wrong)).show();
                                        return;
                                    }
                                }
                            } else {
                                new MessageDialog2(getActivity(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // Any request error shows the generic message and leaves the dialog open, so
                    // the user can press save again.
                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        new MessageDialog2(getActivity(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                    }
                });
    }

    /**
     * Inflates the locale's form into formInfoLayout with attachToRoot true. In that case inflate
     * returns formInfoLayout itself, so the findViewById calls search the form just added. It then
     * sets the postal-code rules and, on the membership path, builds the same-phone list and
     * pre-fills the form.
     */
    public void initView(View rootView) {
        formInfoLayout = rootView.findViewById(R.id.layout_form_info_customer);
        if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
            View customerInfoView = LayoutInflater.from(getContext()).inflate(R.layout.layout_form_info_customer_add_customer_market_germany, formInfoLayout, true);
            firstName = customerInfoView.findViewById(R.id.edt_first_name);
            lastName = customerInfoView.findViewById(R.id.edt_last_name);
            contactPrefixSpinner = customerInfoView.findViewById(R.id.spn_contact_prefix);
            street = customerInfoView.findViewById(R.id.edt_street);
            houseNumber = customerInfoView.findViewById(R.id.edt_house_number);
            provinceOrCity = customerInfoView.findViewById(R.id.edt_province_or_city);
            district = customerInfoView.findViewById(R.id.edt_district);

            setupPrefixSpinner();
        } else {
            View customerInfoView2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_form_info_customer_add_customer_different_market_germany, formInfoLayout, true);
            customerNameInput = customerInfoView2.findViewById(R.id.edt_customer_name);
            memberCardNoInput = customerInfoView2.findViewById(R.id.edt_member_card_no);
            // Outside Germany, focus starts on the name field; onViewCreated then opens the
            // keyboard for it.
            customerNameInput.requestFocus();
            addressInput = customerInfoView2.findViewById(R.id.edt_address);
        }
        // These three views belong to the shared dialog layout, so they are found from rootView in
        // either locale.
        phoneInput = rootView.findViewById(R.id.edt_phone_number);
        postalCodeLayout = rootView.findViewById(R.id.lnPostalCode);
        postalCodeInput = rootView.findViewById(R.id.edPostalCode);

        // Caps German postal codes at five characters; validateInput then requires exactly five
        // digits.
        if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
            postalCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }

        // The postal code is always shown in Germany. Elsewhere it is shown only when the
        // POSTAL_CODE feature is on; a hidden, empty field gives an empty postal code on save.
        if (PermissionManager.getNationalLocale() != NationalLocale.GERMANY) {
            if (PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.POSTAL_CODE)) {
                postalCodeLayout.setVisibility(View.VISIBLE);
            } else {
                postalCodeLayout.setVisibility(View.GONE);
            }
        } else {
            postalCodeLayout.setVisibility(View.VISIBLE);
        }

        if (membershipInfo != null) {
            if (sameTelMode) {
                lnOtherCustomer.setVisibility(View.VISIBLE);
                // The string resource is formatted with the membership's full name and passed
                // through Html.fromHtml, so the resource text may contain markup.
                tvExistsCustomer.setText(Html.fromHtml(String.format(getString(R.string.add_customer_same_tel), membershipInfo.getFullName())));

                List<ItemCustomerRadioButton> customers = new ArrayList<>();
                // otherCustomers must be non-null in sameTelMode. Each customer becomes a radio
                // item carrying its id, name and address.
                for (Customer c : otherCustomers) {
                    ItemCustomerRadioButton item = new ItemCustomerRadioButton();
                    item.setCustomerID(c.getCustomerID());
                    item.setCustomerName(c.getCustomerName());
                    item.setAddress(c.getAddress());
                    customers.add(item);
                }
                // The first item starts checked, so saveCustomer has a selection even if the user
                // never taps. An empty list leaves nothing checked.
                if (!customers.isEmpty()) {
                    customers.get(0).setChecked(true);
                }
                customerAdapter = new RecyclerViewCustomerCheckAdapter(getActivity(), customers);
                rvOtherCustomer.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvOtherCustomer.setHasFixedSize(true);
                rvOtherCustomer.setAdapter(customerAdapter);

            } else {
                lnOtherCustomer.setVisibility(View.GONE);
            }
            tvAddMemberShipDescription.setVisibility(View.VISIBLE);
            fillForm();
        } else {
            // Plain-customer path: the membership description and the other-customer list are both
            // hidden.
            tvAddMemberShipDescription.setVisibility(View.GONE);
            lnOtherCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before onCreateView, because initView reads all three values. A null
     * membershipInfo keeps the dialog on the plain-customer path.
     */
    public void setMembershipData(List<Customer> otherCustomers, MembershipInfo membershipInfo, boolean sameTelMode) {
        this.membershipInfo = membershipInfo;
        this.otherCustomers = otherCustomers;
        this.sameTelMode = sameTelMode;
    }

    /**
     * Serves both the cancel button and the close icon. Because onStart makes the dialog
     * non-cancelable, these and a successful save are the only ways it closes. disableViewBriefly
     * blocks repeated taps, and the keyboard is hidden before dismissing.
     */
    @OnClick({R.id.bt_cancel_add_customer_draft, R.id.iv_add_customer_draft_close})
    public void onCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            this.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Used when the system recreates the fragment. It leaves activity and listener unset, and
     * onCreateView then takes activity from getActivity.
     */
    public AddCustomerCaculatedDialog() {
    }

    // Kept over a rotation (setRetainInstance), with its listener.
    @SuppressLint("ValidFragment")
    public AddCustomerCaculatedDialog(Activity activity, OnClickAddCustomerCaculatedDialogListener listener) {
        try {
            this.activity = activity;
            this.listener = listener;
            setRetainInstance(true);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Overwritten in onCreateView. Used for inflating the layout, the duplicate-phone lookup, the
     * date picker and showing the keyboard.
     */
    private Activity activity;
    /**
     * Receives the saved Customer after either save path succeeds.
     */
    private OnClickAddCustomerCaculatedDialogListener listener;
    /**
     * Container inside the dialog layout that receives the locale-specific form.
     */
    LinearLayout formInfoLayout;

    /**
     * Binds ButterKnife before initView so the bound views exist when it runs, and creates
     * birthCalendar first because fillForm writes into it. Setup errors are logged and the view is
     * still returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog window gets its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated from the host activity, also for a dialog made again by the
        // system (no-argument constructor), which has no activity of its own.
        activity = getActivity();
        LayoutInflater inflater1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater1.inflate(R.layout.dialog_add_customer_caculated, null, false);
        ButterKnife.bind(this, rootView);
        try {
            birthCalendar = Calendar.getInstance();

            initView(rootView);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return rootView;
    }


    /**
     * Width is 90% of AppConfig.screenWidth in sameTelMode, to fit the customer list, and 60%
     * otherwise; for example, 1200 gives 1080 or 720. The height wraps the content, and the dialog
     * cannot be closed with back or an outside tap.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout((int) (AppConfig.screenWidth * (sameTelMode ? 0.9 : 0.6)), ViewGroup.LayoutParams.WRAP_CONTENT);
            setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the keyboard on the first field of the inflated layout. The call is posted so it runs
     * after the view is attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                firstName.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showKeyboard(firstName, activity);
                    }
                });
            } else {
                customerNameInput.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showKeyboard(customerNameInput, activity);
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called once per successful local save, with the saved Customer, just before the dialog
     * dismisses.
     */
    public interface OnClickAddCustomerCaculatedDialogListener {
        void clickButtonOK(Customer customer);
    }

    /**
     * The picker opens at birthCalendar's date: the current date unless fillForm or an earlier
     * pick has set it.
     */
    @OnClick(R.id.tvBirthDay)
    void pickBirthDayOfCustomer(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            // set default date to pick
            DatePickerDialog mDatePicker = new DatePickerDialog(activity, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                    // save selected date to birthDay calendar
                    birthCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                    birthCalendar.set(Calendar.MONTH, selectedMonth);
                    birthCalendar.set(Calendar.YEAR, selectedYear);

                    // update result text
                    tvBirthDay.setText(DateUtils2.formatDate(birthCalendar.getTime(), "dd/MM/yyyy"));
                }
            }, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DAY_OF_MONTH));
            mDatePicker.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Validates first. On the plain path it builds a Customer with a new UUID and EditMode.ADD and
     * saves it locally. On the membership path it hands off to saveMembership, which can only
     * finish after the server replies.
     */
    @OnClick(R.id.bt_add_customer_draft)
    void saveCustomer(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            if (validateInput()) {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                if (membershipInfo == null) {
                    Customer customer = new Customer();
                    customer.setCustomerID(CommonUtils.generateUuid());
                    customer.setTel(phoneInput.getText().toString().trim());
                    customer.setPostalCode(postalCodeInput.getText().toString().trim());
                    if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                        customer.setFirstName(firstName.getText().toString().trim());
                        customer.setLastName(lastName.getText().toString().trim());
                        // Stores the spinner position: 0 for MR and 1 for MS, following the order
                        // set in setupPrefixSpinner.
                        customer.setContactPrefix(contactPrefixSpinner.getSelectedItemPosition());
                        customer.setStreet(street.getText().toString().trim());
                        customer.setHouseNumber(houseNumber.getText().toString().trim());
                        customer.setProvinceOrCity(provinceOrCity.getText().toString().trim());
                        customer.setDistrict(district.getText().toString().trim());
                        // The German parts are also combined into customerName and address, so
                        // code that reads those two fields finds values in either locale.
                        customer.setCustomerName(CommonUtils.joinWithSpace(customer.getFirstName(), customer.getLastName()));
                        customer.setAddress(CommonUtils.joinAddressParts(customer.getStreet(),
                                customer.getHouseNumber(),
                                customer.getPostalCode(),
                                customer.getProvinceOrCity(),
                                customer.getDistrict()));
                    } else {
                        customer.setCustomerName(customerNameInput.getText().toString().trim());
                        customer.setAddress(addressInput.getText().toString().trim());
                        if (memberCardNoInput != null) {
                            customer.setMemberCardNo(memberCardNoInput.getText().toString().trim());
                        }
                    }
                    // A birth date is stored only when the user chose one; the text field, not the
                    // calendar, decides that.
                    if (birthCalendar != null && !CommonUtils.isNullOrBlank(tvBirthDay.getText().toString())) {
                        customer.setBirthday(birthCalendar.getTime());
                    }
                    customer.setEditMode(EditMode.ADD.getValue());
                    SQLiteOrderBL sqLiteOrderBL = SQLiteOrderBL.getInstance();
                    // If the local save fails, the dialog stays open with a failure message and
                    // the listener is not called.
                    boolean saved = sqLiteOrderBL.saveCustomer(customer);
                    if (saved) {
                        listener.clickButtonOK(customer);
                        dismiss();
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_failed)).show();
                    }
                } else {
                    // tạo mới thẻ hội viên
                    if (sameTelMode) {
                        // The checked radio item decides both whether a new customer is created
                        // and which existing customer id is used. A null item makes the save do
                        // nothing.
                        int selectedPos = customerAdapter.getCheckedPosition();
                        ItemCustomerRadioButton selectedItem = customerAdapter.get(selectedPos);
                        if (selectedItem != null) {
                            String customerId = selectedItem.getCustomerID();
                            saveMembership(selectedItem.isCreateNewCustomer(), customerId);
                        }
                    } else {
                        // Without same-phone mode the membership always creates a new customer and
                        // has no existing id.
                        saveMembership(true, null);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * These three overrides only delegate to the superclass.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
