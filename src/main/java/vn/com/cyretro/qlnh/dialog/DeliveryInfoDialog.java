/*
 * Edits how an order is served (at the table, to take home, or delivered) and the related
 * customer, delivery address, delivery partner, sale channel, shipping fee, coupon and deposit,
 * all from one full-screen dialog. The host must call setDeliveryInfoArgs before onCreate, which
 * takes the live order from it and reads the optional deposit and confirm type from the arguments.
 * onCreateView wires the views in initView and copies the order into originalOrder. onViewCreated
 * loads the shift, deposit buttons and address spinners, and onActivityCreated takes a JSON
 * snapshot so Cancel can detect edits. Accept sends the inputs to one of three save paths; each
 * writes into the order, calls the host's onClickAccept and dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DeliveryPartnerAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnh.deliveryaddress.add.AddEditDeliveryAddressDialog;
import vn.com.cyretro.qlnh.deliveryaddress.list.ListDeliveryAddressDialog;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.service.entites.AhaMoveService;
import vn.com.cyretro.qlnh.view.InputCouponCodeView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.DialogFragment;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import android.text.TextUtils;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import androidx.annotation.NonNull;
import java.util.concurrent.TimeUnit;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.fragment.restaurantinfo.Kind;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.widget.AdapterView;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import io.reactivex.rxjava3.core.SingleEmitter;
import android.os.Bundle;
import com.google.gson.Gson;
import org.jetbrains.annotations.NotNull;
import async.AsyncLoader;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.enums.AddressLevel;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnh.service.entites.LocationAhaMove;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;
import androidx.core.content.ContextCompat;
import java.util.Date;
import addressmodel.AddressApi;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.compare.DeliveryInfo;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.common.asynctaks.MSRxAsyncTask;
import io.reactivex.rxjava3.core.Single;
import android.view.MotionEvent;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;


/**
 * Button clicks from the layout are routed through onClick below. Deposit buttons use the separate
 * listener fields because they need shift and permission checks first.
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Context passed to the constructor. Keyboards, pickers and partner adapters use it instead of
     * getContext(), so it must stay valid while the dialog is shown.
     */
    private Context context;
    /**
     * Order type when the dialog opened. Each save path compares it with the order's final type to
     * tell the host whether the type changed.
     */
    private OrderType orderType;
    /**
     * Bank card or bank transfer deposit record that updateDepositViews finds for the order's
     * deposit reference. prepareDepositCard reads its card, bank account and ref type, and it is
     * passed unchanged to the host on accept.
     */
    private BADeposit deposit;
    /**
     * The order being edited. The save paths change it in place; onCreate replaces it with the
     * host's IGetOrder() result.
     */
    private Order order;
    /**
     * JSON copy of the order made in initData. It is the baseline for sale channel and delivery
     * partner comparisons and, after onCancelClicked applies the inputs to it, for detecting
     * unsaved edits.
     */
    private Order originalOrder;
    /**
     * Holds the POSTAL_CODE feature flag read in initView, not a first-load marker. When it is
     * false the postal code row stays hidden and updateCustomerInfo ignores the postal code input.
     */
    private boolean firstLoad = true;
    private LinearLayout defaultLayout;
    private TextView deliveryAmountText;
    private TextView depositAmountText;
    private TextView deliveryPartnerAmountText;
    private TextView partnerFeeText;
    private TextView partnerPromotionText;
    private TextView saleChannelDiscountDeliveryText;
    private TextView dateText, reservedTimeText, cardLevelDeliveryText;
    private TextView deliveryPartnerByChannelText;
    private TextView saleChannelInTableTitleText, saleChannelDeliveryTitleText;
    private TextView customerTypeText;
    private Spinner deliveryPartnerSpinner;
    private ItemSpinnerAdapter2 itemAdapter;
    private EditText addressInput, phoneInput, deliveryNoteInput, editNote, paymentNoteInput, postalCodeInput, deliveryPartnerCodeEditText;
    private EditText customerNameInput;
    private Button addButton, btnEditDeposit, btnCancelDeposit;
    private List<Customer> customers = new ArrayList<>();
    private ImageView imageClear;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private ListviewSearchCustomerAdapter customerAdapter;
    private boolean customerSearchOn;
    /**
     * Deposit data decoded from the "DepositTakeMoneyObject" argument; null when the host passed
     * none. Deposit dialogs replace it, and the at-table and take-home saves set it to null before
     * calling the host.
     */
    private DepositTakeMoneyObject depositObject;
    private LinearLayout deliveryNoteLayout, deliveryReturnPartnerLayout, deliveryServiceLayout;
    private boolean customerNameSet;
    /**
     * Set to true only by fillCustomerFields, when the membership feature is used and the chosen
     * customer has no phone. validateInput then rejects a phone that already belongs to another
     * customer.
     */
    private boolean isCustomerSelected = false;
    /**
     * Coupon code the order had when the dialog opened. Each save compares the coupon view against
     * it to decide whether the sales invoice must be refreshed.
     */
    private String originalCouponCode;
    /**
     * Minutes ahead of now for the default delivery time. initView reads it from CachedPreferences
     * and uses 30 when the stored value is missing or not positive. The date and time pickers
     * recompute it, and saveDeliveryOrder stores it back.
     */
    private int deliveryTime = 0;
    private DeliveryPartnerAdapter partnerAdapter;
    private double deliveryAmount = 0.0;
    private LinearLayout ahaMoveLayout, deliveryDiscountLayout;
    private TextView deliveryDiscountText;
    /**
     * Payment ref type of the current deposit. It starts as the order's deposit ref type and is
     * updated when a deposit is taken or cleared; prepareDepositCard copies it into the card it
     * builds.
     */
    private int depositRefType = 0;
    /**
     * Main-thread handler. Queued callbacks are removed after a customer pick and on destroy;
     * nothing is posted to it here.
     */
    private Handler handler = new Handler();
    /**
     * Set through setCanEdit. Together with an order opened as AT_RESTAURANT, it makes the
     * take-home and delivery paths treat the save as a type change and ask for price confirmation.
     */
    private boolean canEdit = false;

    private TextView noteTextView;
    /**
     * Customer values written to the order by the at-table and take-home saves. The constructor
     * and onCreate seed them from the order, and saveCustomerChanges refreshes them, using empty
     * strings when no customer is selected.
     */
    private String customerId;
    private String customerName;
    private String customerTel, memberCardNo, memberLevelName;
    /**
     * Set to true when a customer is chosen, because filling the name box fires one more debounced
     * text change. The search stream consumes that change and resets the flag instead of starting
     * a new search for the name.
     */
    private boolean customerChanged = false;
    private LinearLayout customerLayout;
    private TextView textCustomerType;
    /**
     * Cash receipt found for a cash deposit in updateDepositViews. prepareDepositCard uses the
     * bank deposit fields only while this is null.
     */
    private CAReceipt caReceipt;
    /**
     * Marks that the saved delivery service is being restored, despite its name.
     * initDeliveryAddress and setSelfOrder set it. calculateAhaMoveFee then pre-selects the
     * order's service type, and the service spinner skips one selection so the restored fee is not
     * overwritten.
     */
    private boolean hasSelectedCoupon = false;
    private TextView deliveryRow1;
    private TextView deliveryRow2;
    private TextView deliveryRow3;
    private LinearLayout continueLayout;
    // 1: bringHomeRadio, 2 + vị trí đối tác: deliveryRadio, 0: còn lại
    private int deliveryType = -1;
    /**
     * Radio group holding the three order type radios. It is only disabled, for orders where
     * isOrderGrab() is true.
     */
    private RadioGroup radioGroupType;
    private RadioButton bringHomeRadio;
    private RadioButton deliveryRadio;
    private RadioButton radioPickup;
    private boolean isEditingShipFee = false;
    private LinearLayout customerPrepayLayout;
    private Spinner districtSpinner;
    private Spinner citySpinner;
    private Spinner partnerSpinner;
    private Spinner wardSpinner, ahaMoveServiceSpinner;
    private LinearLayout addressLayout;
    private LinearLayout layoutDeliveryAddress;
    private LinearLayout layoutAddress;
    private LinearLayout layoutDeliveryTime;
    private LinearLayout layoutCustomer;
    private LinearLayout customerLayoutNew;
    private LinearLayout layoutCoupon;
    private LinearLayout layoutBottom;
    /**
     * Spinner rows for cities, districts and wards. initSpinnerAdapters puts a hint row with ID
     * "-1" at index 0, so real places start at index 1; isAddressSelected and
     * createDeliveryAddress rely on this.
     */
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    /**
     * Top-level locations loaded in the background by loadLocations2. loadLocations turns them
     * into city spinner rows.
     */
    private List<Location> locations;
    private ItemSpinnerAdapter2 districtAdapter;
    private ItemSpinnerAdapter2 communeAdapter;
    private LinearLayout depositActionLayout;
    private Spinner saleChannelDeliverySpinner;
    private InputCouponCodeView couponCodeView;
    private LinearLayout couponCodeLayout;
    private AhaMoveService selectedAhaMoveService;
    /**
     * Service quotes from the last fee calculation, in the same order as the service spinner rows.
     * A city or district change sets this to null so an old quote cannot be picked for a new
     * address.
     */
    private List<AhaMoveService> ahaMoveServices;
    /**
     * Working delivery address. It is seeded from the order, changed by the spinners or the
     * address dialogs, and used as the destination of the fee request. applyDeliveryAddress copies
     * its place IDs into the order.
     */
    private DeliveryAddress deliveryAddress;
    /**
     * Declared but not read by the shown code.
     */
    private DeliveryAddress originalDeliveryAddress;
    /**
     * Host callbacks that supply the order and receive the result. onCreate throws when this is
     * null, so it must be set before the fragment is created.
     */
    private IDeliveryInfoArgs deliveryInfoArgs;
    /**
     * Partner that delivers the order. It can be the built-in restaurant entry (null ID), the
     * "AHM" entry (null ID, fee from the service), or a partner from the database.
     * setDeliveryPartner sets it, and isExternalPartner and validateInput read it.
     */
    private DeliveryPartner deliveryPartner = null;

    /**
     * Sale channel chosen in either sale channel spinner. It is null when the empty entry (null
     * ID) is selected or when sale channel management is off.
     */
    private DeliveryPartner selectedPartnerOption = null;

    private List<ItemSpinner> partnerItems;

    private ItemSpinnerAdapter2 partnerItemAdapter;

    /**
     * Last city, district and ward IDs applied to the address. The spinner listeners compare
     * against them so repeated or programmatic selections of the same row do not reload child
     * lists or recalculate the fee.
     */
    private String selectedCityId;
    private String selectedDistrictId;
    private String selectedWardId;

    /**
     * Holds the partner load and customer searches. It is cleared, not disposed, in onDestroyView,
     * so it can be reused.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Session for location loading. Each load clears it first, which cancels a load still running
     * before the new one starts, so only the latest city or district choice fills the lists. It is
     * disposed in onDestroyView.
     */
    private CompositeDisposable addressSession;
    Disposable disposable;


    /**
     * Called when a row in the customer search dropdown is tapped. It makes that customer current,
     * fills the inputs and the deposit's customer, and for delivery loads the customer's default
     * address.
     */
    private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
        @Override
        public void onItemClick(Customer customer) {
            try {
                // Tells the debounced search stream to ignore the text change that
                // fillCustomerFields is about to cause.
                customerChanged = true;

                CommonUtils.hideKeyboard(customerSearch, context);

                selectedCustomer = customer;


                fillCustomerFields(selectedCustomer);


                // The deposit has to carry the same customer as the order, so a customer chosen
                // after the deposit was taken is copied into it.
                if (depositObject != null) {
                    depositObject.setCustomerId(selectedCustomer.getCustomerID());
                    depositObject.setCustomerName(selectedCustomer.getCustomerName());
                }

                // Posted so the focus and dropdown are cleared after the current tap has been
                // handled by the search view; doing it inline could leave the dropdown open.
                customerSearch.post(new Runnable() {
                    @Override
                    public void run() {
                        customerSearch.clearFocus();
                        customerSearch.hideDropDown();
                        handler.removeCallbacksAndMessages(null);
                        SoftKeyboardHelper.hideKeyboard(getActivity(), customerSearch);
                    }
                });

                // Only delivery needs an address. getDeliveryAddressDefault can return null, and
                // fillFromAddress then leaves the fields as fillCustomerFields set them.
                if (deliveryRadio.isChecked()) {
                    deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(selectedCustomer.getCustomerID());
                    fillFromAddress(deliveryAddress);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Customer chosen from search or the add-customer dialog, or loaded from the order in
     * initData. It is set back to null when the typed name stops matching, and the delivery save
     * requires it unless the partner is external.
     */
    private Customer selectedCustomer;
    /**
     * Current shift. onViewCreated reads it from the database, and the open-shift dialogs replace
     * it. updateDepositViews allows in-shift deposit actions only for deposits recorded in this
     * shift.
     */
    private ShiftRecord shiftRecord;

    /**
     * Wired to the in-shift edit deposit button; opens the edit deposit flow.
     */
    private View.OnClickListener dateClickListener = view -> onEditDepositClicked(view);
    /**
     * Wired to the in-shift remove deposit button. An admin outside table mode must open a shift
     * first, and only after the shift dialog accepts does onDeleteDepositClick run.
     */
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isForceFinish, ShiftRecord shiftRecord) {
                            try {
                                DeliveryInfoDialog.this.shiftRecord = shiftRecord;
                                onDeleteDepositClick();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog openShiftDialog) {
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog openShiftDialog) {
                        }
                    });
                } else {
                    onDeleteDepositClick();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Wired to the out-of-shift collect-more button. An admin outside table mode opens a shift
     * before the take-more action; others go straight to it.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    openShiftThenAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    processDepositAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    /**
     * Wired to the in-shift take deposit button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onTakeDepositClick();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Wired to the out-of-shift refund button, with the same open-shift rule as collecting more.
     */
    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode())
                    openShiftThenAction(DepositAction.REFUND_DEPOSIT_MONEY);
                else processDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Wired to the out-of-shift remove button. After the shift check it runs onClickChangeDeposit,
     * which cancels or clears the deposit.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isForceFinish, ShiftRecord shiftRecord) {
                            try {
                                DeliveryInfoDialog.this.shiftRecord = shiftRecord;
                                onClickChangeDeposit();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog openShiftDialog) {
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog openShiftDialog) {
                        }
                    });
                } else onClickChangeDeposit();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Delivery due date and time. initView starts it at now plus deliveryTime, fillOrderData
     * replaces it with a saved due date, and the pickers change its parts. Saving zeroes the
     * milliseconds before it becomes the shipping due date.
     */
    private Calendar calendar;
    /**
     * Declared but not read by the shown code.
     */
    private String selectedOptionId;
    private ProgressDialog progressDialog;

    private LinearLayout mainCustomerSearch;
    private LinearLayout discountDeliveryLayout;
    private LinearLayout contentLayout;
    private LinearLayout layoutDeliveryPartner;
    /**
     * Why the dialog was opened; it defaults to EDIT_ORDER when the "DeliveryInfoViewType"
     * argument is missing. Booking and online order confirmations skip the price prompt, never
     * save customer edits, and lock fields through handleConfirmType.
     */
    private OrderActionType2 confirmType = OrderActionType2.EDIT_ORDER;

    /**
     * Adds to cityList every location whose kind is Kind.CITY. Items already in the list stay, and
     * nothing happens when either list is null or the source is empty.
     */
    private void selectCityLocations(List<Location> cityList, List<Location> allLocations) {
        if (allLocations == null || allLocations.isEmpty()) return;
        if (cityList == null) return;
        CollectionUtils.select(allLocations, new Predicate<Location>() {
            @Override
            public boolean evaluate(Location o) {
                return o.getKind() == Kind.CITY.getValue();
            }
        }, cityList);
    }

    /**
     * Returns null when the customer is not found or the lookup throws; the exception is only
     * logged.
     */
    private Customer findCustomerById(String CustomerId) {
        Customer customer = null;
        try {
            customer = SQLiteCustomerBL.getInstance().getCustomerById(CustomerId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return customer;
    }

    /**
     * Asks for login confirmation before a deposit is deleted or edited. Only DELETE_DEPOSIT gets
     * the delete wording; every other action uses the edit wording. The listener runs after the
     * credentials are accepted, and the booking ID and number identify the order to the confirm
     * dialog.
     */
    private void showEditDepositConfirm(DepositAction editAction, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        String title;
        String msg;
        if (editAction == DepositAction.DELETE_DEPOSIT) {
            title = getString(R.string.confirm_label_title_login_to_delete_deposit_amount);
            msg = getString(R.string.confirm_label_title_login_to_delete_deposit_amount_description);
        } else {
            title = getString(R.string.confirm_label_title_login_to_edit_deposit_amount);
            msg = getString(R.string.confirm_label_title_login_to_edit_deposit_amount_description);
        }
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getBookingID(),
                order.getBookingNo(), true, false, title, msg);
        confirmCancelOrderDialog.setConfirmListener(listener);
        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    /**
     * Needs selectedCustomer; when it is null the call throws inside the try and is only logged.
     * On success the new address becomes current and the shipping quote is requested again, which
     * happens only when the partner is "AHM".
     */
    private void showAddDeliveryAddress() {
        try {
            AddEditDeliveryAddressDialog.newInstance(null, selectedCustomer.getCustomerID(), new ICommonListener<DeliveryAddress>() {
                @Override
                public void onSuccess(DeliveryAddress item) {
                    DeliveryInfoDialog.this.deliveryAddress = item;
                    fillFromAddress(item);
                    calculateAhaMoveFee();
                }

                @Override
                public void onFailed() {

                }
            }).show(getChildFragmentManager(), "AddEditDeliveryAddressDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Asks whether to continue when the change affects item prices. Unlike most dialogs here it is
     * shown on getFragmentManager() rather than the child manager.
     */
    private void showChangePriceConfirm(OnClickDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * A customer created in the add-customer dialog is selected like a search result.
     * customerChanged is set first so the name filled into the search box does not start a search.
     */
    private void showAddCustomerCalculated() {
        AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener caculatedDialogListener = customer -> {
            try {
                customerChanged = true;
                selectCustomer(customer);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        };
        AddCustomerCaculatedDialog addCustomerCaculatedDialog = new AddCustomerCaculatedDialog(getActivity(), caculatedDialogListener);
        addCustomerCaculatedDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
    }

    /**
     * The amount entered in the money dialog is not applied directly. takeDepositMoney first gets
     * manager confirmation when needed, then binds the result.
     */
    private void showDepositTakeMoneyDialog(DepositAction action) {
        try {
            DepositTakeMoneyDialog depositTakeMoneyDialog = DepositTakeMoneyDialog.newInstanceForOrder(depositObject, false, action, true, object -> {
                takeDepositMoney(action, object);
            });
            depositTakeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow as adding an address, but starts from an existing address; selectedCustomer must
     * also be non-null here.
     */
    private void showEditDeliveryAddress(DeliveryAddress deliveryAddress) {
        try {
            AddEditDeliveryAddressDialog.newInstance(deliveryAddress, selectedCustomer.getCustomerID(), new ICommonListener<DeliveryAddress>() {
                @Override
                public void onSuccess(DeliveryAddress item) {
                    DeliveryInfoDialog.this.deliveryAddress = item;
                    fillFromAddress(item);
                    calculateAhaMoveFee();
                }

                @Override
                public void onFailed() {

                }
            }).show(getChildFragmentManager(), "AddEditDeliveryAddressDialog");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens a shift, then runs the deposit action. Acceptance counts only when isForceFinish is
     * true; the shift is then stored, table mode is turned on so later clicks skip this step, and
     * the action runs. Any other accept result shows a generic error and nothing runs.
     */
    private void openShiftThenAction(DepositAction action) {
        try {
            OpenShiftDialog addChangeMoneyDialog = new OpenShiftDialog();
            addChangeMoneyDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isForceFinish, ShiftRecord shiftRecord) {
                    if (isForceFinish) {
                        DeliveryInfoDialog.this.shiftRecord = shiftRecord;

                        AppController.setTableMode(true);
                        openShiftDialog.dismiss();

                        processDepositAction(action);
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {
                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    try {
                        openShiftDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            addChangeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lists the selected customer's saved addresses. The current address ID, or an empty string
     * when there is none, is passed in so the list can match it. Picking an address makes it
     * current and requests the shipping quote again; edit and add open the address dialogs.
     */
    private void showDeliveryAddressList() {
        try {
            if (selectedCustomer == null) {
                showMessage(getString(R.string.message_error_select_customer));
                return;
            }
            String customerId = selectedCustomer.getCustomerID();
            String deliveryAddressId = this.deliveryAddress != null ? this.deliveryAddress.getDeliveryAddressID() : "";
            ListDeliveryAddressDialog listDeliveryAddressDialog = ListDeliveryAddressDialog.newInstance(deliveryAddressId, customerId);
            listDeliveryAddressDialog.setActionHandler(new ListDeliveryAddressDialog.IHandleAction() {
                @Override
                public void onSelectDone(DeliveryAddress deliveryAddress) {
                    DeliveryInfoDialog.this.deliveryAddress = deliveryAddress;
                    fillFromAddress(deliveryAddress);
                    calculateAhaMoveFee();
                }

                @Override
                public void onEditDeliveryAddress(DeliveryAddress deliveryAddress) {
                    showEditDeliveryAddress(deliveryAddress);
                }

                @Override
                public void onSelectAdd() {
                    showAddDeliveryAddress();
                }
            });
            listDeliveryAddressDialog.show(getChildFragmentManager(), "ListDeliveryAddressDialog");

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * When deposits need confirmation and confirmation is done by a manager in the app, the
     * request is sent as JSON with the amount and order number, and the listener runs when the
     * manager accepts. Otherwise the listener runs at once.
     */
    private void confirmCancelDepositByManager(PaymentDepositAction paymentDepositAction, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (PermissionManager.getInstance().isDepositConfirmRequired() && PermissionManager.getInstance().isOnAppManagerConfirm()) {

                RequestConfirmManagerParam.RequestConfirmCancelDeposit requestConfirmCancelDeposit
                        = new RequestConfirmManagerParam.RequestConfirmCancelDeposit(order, paymentDepositAction);

                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_DEPOSIT, GsonHelper.getDefaultGson().toJson(requestConfirmCancelDeposit));

                confirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_delete_deposit_order, CommonUtils.formatAmount(order.getDepositAmount()), order.getOrderNo());
                confirmDialog.setConfirmListener(listener);

                confirmDialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Shows a fixed explanation of the partner amount. Errors are printed, not logged like
     * elsewhere.
     */
    private void showDeliveryPartnerAmountInfo() {
        try {
            MessageDialog
                    .newInstance(getString(R.string.message_info_delivery_partner_amount))
                    .show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a manager to approve a deposit change, showing the current amount and the amount after
     * the change. A first deposit (TAKE_DEPOSIT_MONEY) and setups without manager confirmation
     * skip the request and call the listener at once.
     */
    private void confirmEditDepositByManager(DepositTakeMoneyObject takeMoneyObject, DepositAction depositAction, double amount, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (depositAction == DepositAction.TAKE_DEPOSIT_MONEY || !PermissionManager.getInstance().isDepositConfirmRequired() || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                listener.onCredentialSuccess();
                return;
            }


            // The deposit amount after the action, shown to the manager beside the current one
            double newAmount;
            // With a current deposit of 500,000 and an entered amount of 200,000: edit gives
            // 200,000, take more gives 700,000, and refund or delete gives 300,000. Any other
            // action is shown as 0.
            switch (depositAction) {
                case EDIT_DEPOSIT_MONEY:
                    newAmount = amount;
                    break;
                case TAKE_MORE_DEPOSIT_MONEY:
                    newAmount = PreciseNumber.add(takeMoneyObject.getAmount(), amount).getValue();
                    break;
                case REFUND_DEPOSIT_MONEY:
                case DELETE_DEPOSIT:
                    newAmount = PreciseNumber.subtract(takeMoneyObject.getAmount(), amount).getValue();
                    break;
                default:
                    newAmount = 0.0;
                    break;
            }

            RequestConfirmManagerParam.RequestConfirmEditDeposit requestConfirmEditDeposit
                    = new RequestConfirmManagerParam.RequestConfirmEditDeposit(order, takeMoneyObject.getAmount(), newAmount);

            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_DEPOSIT, GsonHelper.getDefaultGson().toJson(requestConfirmEditDeposit));

            confirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_deposit_order,
                    CommonUtils.formatAmount(takeMoneyObject.getAmount()),
                    CommonUtils.formatAmount(newAmount),
                    order.getOrderNo());

            confirmDialog.setConfirmListener(listener);

            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Alias fields: initView assigns some of these and reuses views for others.
     */
    private EditText noteInput;
    private LinearLayout addressLayout2;
    private LinearLayout couponLayout;
    /**
     * Service quote chosen in the service spinner. applyAhaMoveService copies its ID to the order,
     * and validateInput requires it when the partner is "AHM". A city or district change sets it
     * to null.
     */
    private AhaMoveService ahaMoveService;


    // region Show keyboard nhap tien
    private void showPartnerFeeKeyboard() {
        // Opens with the current partner fee as the start value and a minimum of 0. Accept writes
        // the formatted amount back; cancel keeps the old text and leaves the keyboard to close
        // itself.
        new KeyboardGeneralDialog(context, CommonUtils.parseTextViewDouble(partnerFeeText), 0.0, context.getString(R.string.label_delivery_return_partner), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double newValue) {
                partnerFeeText.setText(CommonUtils.formatAmount(newValue));
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double oldValue) {

            }
        }, ValueType.MONEY).show(getChildFragmentManager(), "keyboard");
    }
    // endregion

    /**
     * hiển thị các field cho giao/ mang về
     */
    private void showDeliveryFields() {
        try {
            // The postal code row is shown only when the POSTAL_CODE flag (firstLoad) is on; the
            // other delivery rows always are. updateDeliveryViewsVisibility then sets the
            // required-field markers for the current partner.
            contentLayout.setVisibility(View.VISIBLE);
            if (firstLoad) {
                addressLayout.setVisibility(View.VISIBLE);
            }
            addressLayout2.setVisibility(View.VISIBLE);
            customerPrepayLayout.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.VISIBLE);
            updateDeliveryViewsVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * xác nhận order là ở quán
     */
    private void confirmDelivery() {
        try {
            // Runs first so customerId, customerName and the other snapshot fields hold the
            // selected customer's values, and a changed phone is saved, before they are copied
            // into the order.
            saveCustomerChanges();
            // xoá thông tin mang về
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setCustomerID(customerId);
            order.setCustomerName(customerName);
            order.setCustomerTel(customerTel);
            order.setMemberLevelName(memberLevelName);
            order.setMemberCardNo(memberCardNo);
            // Leaving delivery drops every delivery field, including fee, address, due date,
            // partner and service.
            clearDeliveryInfo(order);
            // The invoice is marked for refresh whenever the coupon result differs from the coupon
            // at open. Example: "A" at open and a valid "B" now refreshes; "A" at open and an
            // invalid entry refreshes and clears the code; no coupon at open and an invalid entry
            // does not refresh.
            if (PermissionManager.getInstance().isCouponEnabled()) {
                if (couponCodeView.isCouponValid()) {
                    if (!TextUtils.equals(couponCodeView.getCouponCode(), originalCouponCode)) {
                        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                        order.setRefreshSAInvoice(true);
                    }
                    order.setCouponCode(couponCodeView.getCouponCode());
                } else {
                    if (!CommonUtils.isNullOrBlank(originalCouponCode)) {
                        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                        order.setRefreshSAInvoice(true);
                    }
                    order.setCouponCode(StringUtils.EMPTY);
                }
            }
            fillDescriptions(order);
            // At the table only the sale channel matters. The partner ID saved here is the current
            // delivery partner's ID, not selectedPartnerOption.
            if (deliveryPartner != null) {
                order.setDeliveryPartnerType(OrderSourceType2.SALE_CHANNEL.getValue());
                order.setSaleChanelID(deliveryPartner.getDeliveryPartnerID());
            } else {
                order.setSaleChanelID(null);
            }
            deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            deliveryInfoArgs.IUpdateStateViewSearchTable();
            deliveryInfoArgs.IUpdateView();
            // At-table orders keep no deposit link, so the host gets null for the deposit object.
            depositObject = null;
            // Compared after the type was set to AT_RESTAURANT, so it is true for any order that
            // was opened as take-home or delivery.
            boolean isChangeOrderType = (orderType != order.getEOrderType());
            String currDeliverySaleChanelID;
            // With sale channel management on, the old value is the order's sale channel;
            // otherwise it is its delivery partner.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                currDeliverySaleChanelID = originalOrder.getSaleChanelID();
            } else {
                currDeliverySaleChanelID = originalOrder.getDeliveryPartnerID();
            }
            String newDeliverySaleChanelID;
            if (deliveryPartner != null) {
                newDeliverySaleChanelID = deliveryPartner.getDeliveryPartnerID();
            } else {
                newDeliverySaleChanelID = null;
            }
            // Prices can change only if a partner with its own item prices is added, removed or
            // swapped. Example: old null and new "P1" with 3 priced items counts; old "P1" and new
            // "P1" never counts; old "P1" and new "P2" counts when either has priced items.
            if ((currDeliverySaleChanelID == null && newDeliverySaleChanelID != null && SQLiteSalePolicy.getInstance().
                    getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0) ||
                    (currDeliverySaleChanelID != null && newDeliverySaleChanelID == null && SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0) ||
                    (currDeliverySaleChanelID != null && newDeliverySaleChanelID != null &&
                            !currDeliverySaleChanelID.equals(newDeliverySaleChanelID) && (SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0 ||
                            SQLiteSalePolicy.getInstance().
                                    getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0))
            ) {
                // The refresh is recorded before the prompt is shown. The prompt only decides
                // whether the dialog finishes now.
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
                showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, false, true);
                            // deliveryType was set in applyDeliveryType before this path ran, so
                            // the host spinner shows the chosen type.
                            deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
                            dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {

                    }
                });
            } else {
                deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, false, false);
                deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dialog mở ca
     *
     * @param mOnClickListener callback open shift
     */
    private void showOpenShiftDialog(final OpenShiftDialog.IOnClickListener mOnClickListener) {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dlg, boolean reloadTable, ShiftRecord shiftRecord) {
                    // The shift table mode is enabled and the caller notified only when the
                    // open-shift dialog asks for a table reload; otherwise an error message is
                    // shown.
                    if (reloadTable) {
                        AppController.setTableMode(true);
                        dlg.dismiss();
                        // Always reports true to the caller, because this branch runs only when
                        // the shift dialog reported it.
                        mOnClickListener.onClickAccept(dlg, true, shiftRecord);
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        mOnClickListener.onClickCancel(dialog);
                        // Ẩn popup mở ca
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * kiểm tra trước khi save order
     */
    private void checkAndSubmitOrder() {
        try {
            // The time text is checked first, so an empty time stops the save before validateInput
            // trims and checks the other inputs.
            if (TextUtils.isEmpty(reservedTimeText.getText().toString())) {
                new MessageDialog2(getActivity(), getString(R.string.delivery_msg_reserved_time_must_not_be_null)).show();
            } else if (!validateInput()) {
                return;
            } else if (confirmType == OrderActionType2.CONFIRM_BOOKING_DELIVERY || confirmType == OrderActionType2.CONFIRM_ORDER_ONLINE) {
                saveDeliveryOrder(false, false);
            } else {
                boolean isChangeOrderType, isChangePrice;
                // Counts as a type change only when the dialog was opened for an at-restaurant
                // order and canEdit is set.
                isChangeOrderType = canEdit && orderType == OrderType.AT_RESTAURANT;
                // The spinner holds DeliveryPartner items; with no selection this cast yields null
                // and the next line throws, which the catch below only logs.
                DeliveryPartner selectedDeliveryPartner = (DeliveryPartner) deliveryPartnerSpinner.getSelectedItem();
                boolean isAhaMoveService = TextUtils.equals(selectedDeliveryPartner.getDeliveryPartnerCode(), "AHM");
                String currDeliverySaleChanelID;
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    currDeliverySaleChanelID = originalOrder.getSaleChanelID();
                } else {
                    currDeliverySaleChanelID = originalOrder.getDeliveryPartnerID();
                }
                String newDeliverySaleChanelID;
                // With sale channel management the new value comes from the delivery partner
                // field; otherwise it is the partner picked in the spinner, so both modes compare
                // the same kind of ID as the old value.
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    if (deliveryPartner != null) {
                        newDeliverySaleChanelID = deliveryPartner.getDeliveryPartnerID();
                    } else {
                        newDeliverySaleChanelID = null;
                    }
                } else {
                    newDeliverySaleChanelID = selectedDeliveryPartner.getDeliveryPartnerID();
                }
                isChangePrice = ((currDeliverySaleChanelID == null && newDeliverySaleChanelID != null && SQLiteSalePolicy.getInstance().
                        getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0) ||
                        (currDeliverySaleChanelID != null && newDeliverySaleChanelID == null && SQLiteSalePolicy.getInstance().
                                getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0) ||
                        (currDeliverySaleChanelID != null && newDeliverySaleChanelID != null &&
                                !currDeliverySaleChanelID.equals(newDeliverySaleChanelID) && (SQLiteSalePolicy.getInstance().
                                getCountInventoryItemSalePriceByDeliveryPartnerID(currDeliverySaleChanelID) > 0 ||
                                SQLiteSalePolicy.getInstance().
                                        getCountInventoryItemSalePriceByDeliveryPartnerID(newDeliverySaleChanelID) > 0)));
                // "AHM" deliveries save without the prompt even when prices would change; for
                // other partners either a type change or a price change asks first.
                if (!isAhaMoveService && (isChangeOrderType || isChangePrice)) {
                    final boolean finalIsChangeOrderType = isChangeOrderType;
                    final boolean finalIsChangePrice = isChangePrice;
                    showChangePriceConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                saveDeliveryOrder(finalIsChangeOrderType, finalIsChangePrice);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {
                        }
                    });
                } else {
                    saveDeliveryOrder(false, false);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị MessageDialog2
     *
     * @param title Tiêu đề
     */
    private void showMessage(String title) {
        // The message is shown lower on screen, by the delivery toast margin, so it does not cover
        // the top of the dialog.
        int toastTopMargin = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
        new MessageDialog2(getActivity(), title, toastTopMargin).show();
    }

    /**
     * Save path for take-home orders. It works like the delivery check but always compares against
     * deliveryPartner and always marks the invoice for refresh when prices can change. Nothing on
     * the order changes if the user declines the prompt, apart from that refresh mark.
     */
    private void confirmPartnerChange() {
        try {
            saveCustomerChanges();
            boolean isChangeOrderType, isChangePrice;
            isChangeOrderType = canEdit && orderType == OrderType.AT_RESTAURANT;
            String currPartnerSaleChanelID;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                currPartnerSaleChanelID = originalOrder.getSaleChanelID();
            } else {
                currPartnerSaleChanelID = originalOrder.getDeliveryPartnerID();
            }
            String newPartnerSaleChanelID;
            if (deliveryPartner != null) {
                newPartnerSaleChanelID = deliveryPartner.getDeliveryPartnerID();
            } else {
                newPartnerSaleChanelID = null;
            }
            isChangePrice = (currPartnerSaleChanelID == null && newPartnerSaleChanelID != null && SQLiteSalePolicy.getInstance().
                    getCountInventoryItemSalePriceByDeliveryPartnerID(newPartnerSaleChanelID) > 0) ||
                    (currPartnerSaleChanelID != null && newPartnerSaleChanelID == null && SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currPartnerSaleChanelID) > 0) ||
                    (currPartnerSaleChanelID != null && newPartnerSaleChanelID != null &&
                            !currPartnerSaleChanelID.equals(newPartnerSaleChanelID) && (SQLiteSalePolicy.getInstance().
                            getCountInventoryItemSalePriceByDeliveryPartnerID(currPartnerSaleChanelID) > 0 ||
                            SQLiteSalePolicy.getInstance().
                                    getCountInventoryItemSalePriceByDeliveryPartnerID(newPartnerSaleChanelID) > 0));
            if (isChangePrice) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            if (isChangeOrderType || isChangePrice) {
                final boolean finalIsChangeOrderType = isChangeOrderType;
                final boolean finalIsChangePrice = isChangePrice;
                showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            saveBringHomeOrder(finalIsChangeOrderType, finalIsChangePrice);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                    }
                });
            } else {
                saveBringHomeOrder(false, false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set AhaMove Service order
     *
     * @param order      New order
     * @param isAhaOrder True: order giao bằng AhaMove, false: order khác
     */
    private void applyAhaMoveService(Order order, boolean isAhaOrder) {
        // The "AHM" form, service ID and partner fee are set only when a quote is chosen and the
        // order goes with "AHM". Otherwise they are cleared, but the delivery form of an order
        // where isOrderGrab() is true is kept.
        try {
            if (order != null) {
                if (ahaMoveService != null && isAhaOrder) {
                    order.setServiceType(ahaMoveService.getServiceID());
                    order.setDeliveryForm("AHM");
                    order.setPartnerDeliveryFee(CommonUtils.parseTextViewDouble(partnerFeeText));
                } else {
                    order.setServiceType(null);
                    order.setPartnerDeliveryFee(0.0);
                    if (!order.isOrderGrab()) {
                        order.setDeliveryForm(null);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Load list locations
     */
    private void loadLocations() {
        // Appends the loaded cities after the hint row. It is called from the loader's fillData,
        // which follows loadLocations2 filling locations; the adapter is notified even when
        // nothing was added.
        try {
            if (locations != null && !locations.isEmpty()) {
                cityItems.addAll(OrderConverter.toItemSpinners(locations));
            }
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * ẩn các view mặc định
     */
    private void hideDeliveryFields() {
        try {
            // Hides the partner block, the address, postal code, deposit and coupon rows, and the
            // three required-field markers.
            contentLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            addressLayout2.setVisibility(View.GONE);
            customerPrepayLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            deliveryRow1.setVisibility(View.GONE);
            deliveryRow2.setVisibility(View.GONE);
            deliveryRow3.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiếm tra thông tin khách hàng có thay đổi hay không
     */
    private boolean updateCustomerInfo(Customer customer) {
        // Copies edited contact data into the customer and reports whether anything changed. The
        // old address is the order's shipping address, or the customer's address when that is
        // blank. Example: order address blank, customer address "A", typed "B" gives true and sets
        // "B". A thrown exception also returns false.
        try {
            // flag check update info
            boolean isUpdate = false;
            String phoneTemp = phoneInput.getText().toString().trim();
            if (!StringUtils.equals(customer.getTel(), phoneTemp)) {
                customer.setTel(phoneTemp);
                isUpdate = true;
            }
            // Update postal code
            if (firstLoad) {
                String postalCodeTemp = postalCodeInput.getText().toString().trim();
                if (!StringUtils.equals(customer.getPostalCode(), postalCodeTemp)) {
                    customer.setPostalCode(postalCodeTemp);
                    isUpdate = true;
                }
            }
            // Update address
            String newAddress = addressInput.getText().toString().trim();
            String oldAddress = order.getShippingAddress();
            if (CommonUtils.isNullOrBlank(oldAddress)) {
                oldAddress = customer.getAddress();
            }
            if (!StringUtils.equals(oldAddress, newAddress)) {
                customer.setAddress(newAddress);
                isUpdate = true;
            }
            // Set edit mode
            if (isUpdate) {
                // Only changed customers are marked EDIT, so saveCustomerIfNeeded saves them.
                customer.setEditMode(EditMode.EDIT.getValue());
            }
            return isUpdate;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private void setupCustomerSearch() {
        try {
            // The adapter holds the customers list shown in the dropdown; membership details are
            // shown only when the membership check in onActivityCreated passed.
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            customerAdapter.setShowMemberShip(customerSearchOn);
            customerAdapter.setItemClickListener(customerClickListener);
            // A threshold of Integer.MAX_VALUE stops the text box from filtering on its own, so
            // the dropdown opens only through showDropDown after a database search.
            customerSearch.setThreshold(Integer.MAX_VALUE);
            customerSearch.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateCustomerSearch(List<Customer> customers) {
        try {
            if (customerAdapter != null) {
                // The adapter is set again after its data is replaced, and the threshold is kept
                // so typing still does not filter by itself.
                customerAdapter.replaceCustomers(customers);
                customerSearch.setThreshold(Integer.MAX_VALUE);
                customerSearch.setAdapter(customerAdapter);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    private EditText requestInput;
    private String customerAddress;
    Disposable searchDisposable;

    private View.OnClickListener takeDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener actionClickListener;
    /**
     * Hiển thị thông tin đặt cọc
     */
    private void updateDepositViews() {
        try {
            // Deposit buttons depend on whether the order has a deposit and in which shift it was
            // taken.
            if (!CommonUtils.isNullOrBlank(order.getDepositRefID())) {
                // Outside table mode, or with no open shift, an existing deposit shows only the
                // out-of-shift actions.
                if (!AppController.isTableMode() || shiftRecord == null) {
                    depositActionLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    return;
                }

                String shiftRecordID = null;


                // The shift that recorded the deposit comes from the cash receipt for cash
                // deposits and from the bank deposit for card or transfer deposits. The record is
                // also kept for later deposit actions.
                if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    List<CAReceipt> caReceipts = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(order.getDepositRefID());

                    if (caReceipts != null && !caReceipts.isEmpty()) {
                        shiftRecordID = caReceipts.get(0).getShiftRecordID();
                        caReceipt = caReceipts.get(0);
                        if (depositObject != null) {
                            depositObject.setCardID("CASH");
                        }

                    }

                } else if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue() || order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {

                    List<BADeposit> deposits = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(order.getDepositRefID());
                    if (deposits != null && !deposits.isEmpty()) {
                        shiftRecordID = deposits.get(0).getShiftRecordID();
                        deposit = deposits.get(0);
                        if (depositObject != null) {
                            depositObject.setBankAccountID(deposit.getBankAccountID());
                            depositObject.setCardID(deposit.getCardID());


                        }
                    }
                }


                // Only deposits taken in the current shift can be edited or removed in place;
                // deposits from another shift show the collect-more, refund and remove actions
                // instead.
                if (!CommonUtils.isNullOrBlank(shiftRecordID) && TextUtils.equals(shiftRecordID, shiftRecord.getShiftRecordID())) {
                    depositActionLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);

                    if (depositObject == null) {
                        addButton.setVisibility(View.VISIBLE);
                        btnEditDeposit.setVisibility(View.GONE);
                        btnCancelDeposit.setVisibility(View.GONE);
                    } else {
                        // A deposit object that was not edited and an order with no positive
                        // deposit amount leave only the take button.
                        if(depositObject.getEditMode() == EditMode.NONE && order.getDepositAmount()<=0) {
                            addButton.setVisibility(View.VISIBLE);
                            btnEditDeposit.setVisibility(View.GONE);
                            btnCancelDeposit.setVisibility(View.GONE);
                        }else {
                            addButton.setVisibility(View.GONE);
                            btnEditDeposit.setVisibility(View.VISIBLE);
                            btnCancelDeposit.setVisibility(View.VISIBLE);
                        }
                    }


                } else {
                    if (depositObject != null) {
                        // After a deposit action in this dialog (edit mode not NONE) both action
                        // rows are hidden, so a second action cannot be started before saving.
                        if (depositObject.getEditMode() == EditMode.NONE) {
                            depositActionLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.VISIBLE);
                        } else {
                            depositActionLayout.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.GONE);
                        }
                    } else {
                        depositActionLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }

                }
            } else {

                // Without a deposit reference only taking a deposit makes sense. INVISIBLE keeps
                // the space of the other two buttons so the row layout does not shift.
                depositActionLayout.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.GONE);

                addButton.setVisibility(View.VISIBLE);
                btnEditDeposit.setVisibility(View.INVISIBLE);
                btnCancelDeposit.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Nhận địa chỉ nhận hàng
     */
    private void applyDeliveryAddress(Order pOrder) {
        // Copies the province, district and ward IDs of the working address into the order, or
        // clears them when no address is set.
        try {
            if (deliveryAddress != null) {
                pOrder.setProvinceOrCity(deliveryAddress.getProvinceOrCity());
                pOrder.setDistrict(deliveryAddress.getDistrict());
                pOrder.setWardOrCommune(deliveryAddress.getWardOrCommune());
            } else {
                pOrder.setProvinceOrCity(null);
                pOrder.setDistrict(null);
                pOrder.setWardOrCommune(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Thiết lập thanh tìm kiếm khách hàng
     */
    private void setupCustomerSearch2() {
        // Sets up the customer search: hint, input type, dropdown width, search button, debounced
        // typing, and the focus and text rules that drop a selection that no longer matches.
        try {
            customerSearch.setActivity(getActivity());
            customerSearch.setHint(getString(R.string.input_customer_name_hint));
            customerSearch.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            customerSearch.getAutoCompleteTextView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The dropdown is 80% of the search box width and is updated on every
                            // layout; a 500 px box gives a 400 px dropdown.
                            int width = (int) (customerSearch.getWidth() * 0.8);
                            customerSearch.getAutoCompleteTextView().setDropDownWidth(width);
                        }
                    });
            customerSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickClearSearch() {
                    // Clearing the search only empties the cached result list; the selected
                    // customer is handled by the text watcher.
                    if (customers != null) {
                        customers.clear();
                    }
                }

                @Override
                public void onClickSearch() {
                    try {
                        customerSearch.dismissDropDown();
                        SoftKeyboardHelper.hideKeyboard(getActivity(), customerSearch.getAutoCompleteTextView());
                        String stringSearch = customerSearch.getText();
                        searchCustomersByName(stringSearch);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Typing is searched 700 ms after it stops, and only when the text differs from the
            // last value. skip(1) drops the first debounced value, normally the text present at
            // subscription.
            RxTextView.textChanges(customerSearch.getAutoCompleteTextView())
                    .map(charSequence -> charSequence.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(700, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String pInputSearch) {
                            try {
                                // The text change caused by filling in a picked customer's name is
                                // consumed here once, so it does not search again.
                                if (customerChanged) {
                                    customerChanged = false;
                                } else {
                                    if (!CommonUtils.isNullOrBlank(pInputSearch)) {
                                        customerSearch.dismissDropDown();
                                        searchCustomersByName(pInputSearch);
                                    } else {
                                        // Blank text cancels any search still running, so late
                                        // results cannot reopen the dropdown.
                                        if (searchDisposable != null && !searchDisposable.isDisposed()) {
                                            searchDisposable.dispose();
                                        }
                                    }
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
            customerSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            customerLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                        } else {
                            customerLayout.setBackgroundResource(R.drawable.selector_shape_border_background);
                            // Leaving the box without a chosen customer clears the name and the
                            // customer's contact and address fields, so no unmatched customer data
                            // is left in them.
                            if (selectedCustomer == null) {
                                customerSearch.clearText();
                                cardLevelDeliveryText.setVisibility(View.GONE);
                                phoneInput.getText().clear();
                                postalCodeInput.getText().clear();
                                addressInput.getText().clear();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }
            });
            customerSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Editing the name of a chosen customer unselects them and clears their
                        // address, phone, postal code and card level. Example: chosen "Lan" edited
                        // to "Lana" clears all four; trimmed equal names keep the selection.
                        if (selectedCustomer != null) {
                            String oldName = selectedCustomer.getCustomerName().trim();
                            String newName = customerSearch.getText().trim();
                            if (!StringUtils.equals(oldName, newName)) {
                                selectedCustomer = null;
                                addressInput.setText("");
                                cardLevelDeliveryText.setVisibility(View.GONE);
                                phoneInput.setText("");
                                postalCodeInput.setText("");
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }


                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }


    /**
     * Điền thông tin từ địa chỉ nhận hàng
     */
    private void fillFromAddress(DeliveryAddress address) {
        // Fills the inputs from an address and selects its city, which then loads districts and
        // wards to match. It returns at once when the address is null.
        if (address == null) {
            return;
        }
        try {
            addressInput.setText(address.getShippingAddress());
            phoneInput.setText(address.getPhoneNumber());
            // City and district are reset so the selections that follow count as changes and load
            // their child lists. The ward is preset to the target, so selecting it later does not
            // trigger a new shipping quote.
            selectedCityId = null;
            selectedDistrictId = null;
            selectedWardId = address.getWardOrCommune();
            if (cityItems == null || cityItems.isEmpty()) {
                return;
            }
            for (int i = 0; i < cityItems.size(); i++) {
                if (TextUtils.equals(cityItems.get(i).getItemID(), address.getProvinceOrCity())) {
                    // Spinner.setSelection on the row already selected fires no selection event,
                    // so the city change is applied directly in that case.
                    if (i == citySpinner.getSelectedItemPosition()) {
                        selectedCityId = address.getProvinceOrCity();
                        onChangeCity();
                    }
                    citySpinner.setSelection(i);
                    break;
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Xóa khoảng trắng thừa ở các ô nhập
     */
    private void trimInputs() {
        try {
            // Trims every text input in place before validation reads them. The search text is set
            // without triggering a new search, and the cursor is moved to the end.
            customerSearch.setSearchText(customerSearch.getText().trim(), false);
            customerSearch.setSelection(customerSearch.getText().length());
            phoneInput.setText(phoneInput.getText().toString().trim());
            postalCodeInput.setText(postalCodeInput.getText().toString().trim());
            editNote.setText(editNote.getText().toString().trim());
            requestInput.setText(requestInput.getText().toString().trim());
            addressInput.setText(addressInput.getText().toString().trim());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lưu hóa đơn giao hàng
     */
    private void saveDeliveryOrder(boolean pRequireValidate, boolean pClearDeposit) {
        // Save path for delivery. Its two flags are passed to the host as the require-validate and
        // clear-deposit arguments of onClickAccept.
        try {

            // nếu chọn khách hàng thì cập nhật lại khách hàng

            if (selectedCustomer != null) {
                // Saving customer edits must succeed before the order is changed; a failure shows
                // a message and leaves the order untouched.
                boolean existCustomer = saveCustomerIfNeeded(selectedCustomer);
                if (!existCustomer) {
                    new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_customer_failed)).show();
                    return;
                }
                //tạo địa chỉ giao tự dộng cho khách
                if (PermissionManager.getInstance().isAhmConnected()) {
                    DeliveryAddress deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(selectedCustomer.getCustomerID());
                    if (deliveryAddress == null) {
                        createDeliveryAddress(selectedCustomer);
                    }
                }
            }
            //nhận lại mã ưu đãi
            if (couponCodeView.isCouponValid()) {
                if (!TextUtils.equals(couponCodeView.getCouponCode(), originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }

                order.setCouponCode(couponCodeView.getCouponCode());
            } else {
                if (!CommonUtils.isNullOrBlank(originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }
                order.setCouponCode("");
            }
            // The partner picked in the spinner is used here, not the deliveryPartner field; this
            // local shadows that field for the rest of the method.
            DeliveryPartner deliveryPartner = (DeliveryPartner) deliveryPartnerSpinner.getSelectedItem();


            applyDeliveryAddress(order);
            boolean isAhm = TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM");
            applyAhaMoveService(order, isAhm);

            // Đối tác giao hàng thay đổi thì cập nhật lại hóa đơn
            String oldDeliveryId = PermissionManager.getInstance().isManageBySaleChannel() ? originalOrder.getSaleChanelID() : originalOrder.getDeliveryPartnerID();
            // With sale channel management the order's sale channel is compared; otherwise its
            // delivery partner is. Any difference, even null to a value, refreshes the invoice.
            String newDeliveryId = PermissionManager.getInstance().isManageBySaleChannel() ? (selectedPartnerOption != null ? selectedPartnerOption.getDeliveryPartnerID() : null) : deliveryPartner.getDeliveryPartnerID();

            if (!StringUtils.equals(oldDeliveryId, newDeliveryId)) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(true);
            }
            order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
            order.setDeliveryPartnerType(deliveryPartner.getDeliveryPartnerType());
            // The partner's own order code is kept only for partners with an ID other than "AHM";
            // built-in entries have a null ID and get null.
            if (order.getDeliveryPartnerID() != null && !isAhm) {
                order.setOrderPartnerCode(deliveryPartnerCodeEditText.getText().toString().trim());
            } else {
                order.setOrderPartnerCode(null);
            }
            order.setDeliveryNote(deliveryNoteInput.getText().toString().trim());
            // lưu lại kênh bán để làm đối tác
            if (selectedPartnerOption != null) {
                order.setSaleChanelID(selectedPartnerOption.getDeliveryPartnerID());
                order.setDeliveryPartnerType(OrderSourceType2.ALL.getValue());
            } else {
                order.setSaleChanelID(null);

            }

            // The last chosen lead time is stored so the next dialog defaults to it.
            CachedPreferences.getInstance().putInt("Setting_Delivery_Time", deliveryTime);
            deliveryInfoArgs.setIQuantityCustomer(0);
            fillDescriptions(order);

            if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
                deliveryInfoArgs.getIListDinningTableReferences().clear();
                deliveryInfoArgs.IUpdateViewTableName();
                deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            }
            // Sets the type through the host's order, which onCreate also took as this.order.
            deliveryInfoArgs.IGetOrder().setEOrderType(OrderType.DELIVERY);

            // Writes the customer, phone, address, fee and due date and sets the status to
            // NOT_PROCESS; it also works out the deposit amount for the order.
            fillOrderDeliveryInfo(order);

            deliveryInfoArgs.IUpdateStateViewSearchTable();
            deliveryInfoArgs.IUpdateQuantityCustomer(true);
            deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            // A pending deposit change means the host must not save the prepay from the order.
            if (depositObject != null) {
                order.setNotSavePrepay(true);
            }
            deliveryInfoArgs.IUpdateView();
            // Compared after the type was set to DELIVERY, so it is true unless the order was
            // already a delivery.
            boolean isChangeOrderType = orderType != order.getEOrderType();
            deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, pRequireValidate, pClearDeposit);
            deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra đối tác
     */
    private boolean isExternalPartner() {
        // Only database partners other than "AHM" are external. The built-in restaurant and "AHM"
        // entries return false, as does no partner. External partners make name, phone and address
        // optional.
        if (deliveryPartner == null) {
            return false;
        }
        if (CommonUtils.isNullOrBlank(deliveryPartner.getDeliveryPartnerID())) {
            return false;
        }
        if (StringUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
            return false;
        }
        return true;
    }

    /**
     * Xóa thông tin mô tả trống
     */
    private void clearEmptyDescriptions() {
        // Empty text fields in the baseline become null, matching what fillDescriptions writes, so
        // the JSON comparison on cancel does not report empty text as a change.
        try {

            if (TextUtils.isEmpty(originalOrder.getRequestDescription())) {
                originalOrder.setRequestDescription(null);
            }
            if (TextUtils.isEmpty(originalOrder.getPaymentDescription())) {
                originalOrder.setPaymentDescription(null);
            }
            if (TextUtils.isEmpty(originalOrder.getShippingAddress())) {
                originalOrder.setShippingAddress(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi chọn hình thức giao hàng
     */
    private void onDeliveryChecked(CompoundButton pRadioButton, boolean pChecked) {
        if (pChecked) {
            try {
                // An empty name box gets focus and the keyboard so the user can start typing the
                // customer name.
                if (customerSearch.getText().isEmpty()) {
                    customerSearch.getAutoCompleteTextView().requestFocus();
                    CommonUtils.showKeyboard(customerSearch, context);
                }

                // The customer's address is offered only when the field is empty and the order was
                // not already a delivery, so a saved delivery address is not replaced.
                if (selectedCustomer != null && CommonUtils.isNullOrBlank(addressInput.getText().toString()) && originalOrder.getOrderType() != OrderType.DELIVERY.getValue()) {
                    addressInput.setText(selectedCustomer.getAddress());
                }

                showDeliveryFields();
                setupSpinnerDeliveryPartner();
                applyOrderTypeLayout(OrderType.DELIVERY);


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Lưu hóa đơn mang về
     */
    private void saveBringHomeOrder(boolean pRequireValidate, boolean pClearDeposit) {
        try {
            // Take-home orders have no guests or tables, so the count and the table links are
            // cleared first.
            deliveryInfoArgs.setIQuantityCustomer(0);
            if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
                deliveryInfoArgs.getIListDinningTableReferences().clear();
                deliveryInfoArgs.IUpdateViewTableName();
                deliveryInfoArgs.ISetNewCustomer(null);
            }
            //nhận lại mã ưu đãi
            if (couponCodeView.isCouponValid()) {
                if (!TextUtils.equals(couponCodeView.getCouponCode(), originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }

                order.setCouponCode(couponCodeView.getCouponCode());
            } else {
                if (!CommonUtils.isNullOrBlank(originalCouponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    order.setRefreshSAInvoice(true);
                }
                order.setCouponCode("");
            }


            // The table name is dropped because take-home orders have no table.
            order.setEOrderType(OrderType.BRING_HOME);
            order.setTableName(null);

            fillDescriptions(order);
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            order.setCustomerID(customerId);
            order.setCustomerName(customerName);
            order.setCustomerTel(customerTel);
            // Take-home orders keep the customer's ID, name and phone but no membership card or
            // level.
            order.setMemberLevelName(null);
            order.setMemberCardNo(null);
            // lưu lại kênh bán để làm đối tác
            if (selectedPartnerOption != null) {
                order.setDeliveryPartnerType(OrderSourceType2.SALE_CHANNEL.getValue());
                order.setSaleChanelID(selectedPartnerOption.getDeliveryPartnerID());
            } else {
                order.setSaleChanelID(null);
            }
            // Take-home orders keep no delivery data, so every delivery field is cleared as for
            // at-table orders.
            clearDeliveryInfo(order);
            deliveryInfoArgs.IUpdateStatusQuantityCustomer();
            deliveryInfoArgs.IUpdateStateViewSearchTable();
            deliveryInfoArgs.IUpdateView();
            // Bỏ gán deposit trong order
            depositObject = null;
            boolean isChangeOrderType = orderType != order.getEOrderType();
            deliveryInfoArgs.onClickAccept(depositObject, caReceipt, deposit, isChangeOrderType, pRequireValidate, pClearDeposit);
            deliveryInfoArgs.updateSpinnerOrderType(deliveryType);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Xử lý khi chọn hình thức tại nhà hàng
     */
    private void onAtRestaurantChecked(CompoundButton pRadioButton, boolean pChecked) {
        if (pChecked) {
            try {
                // Switching to the table hides the delivery rows and moves the keyboard to the
                // kitchen note.
                hideDeliveryFields();
                CommonUtils.showKeyboard(editNote, context);
                customerSearch.getAutoCompleteTextView().clearFocus();
                applyOrderTypeLayout(OrderType.AT_RESTAURANT);


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
    private EditText paymentDescriptionInput;
    private double amount = 0;

    /**
     * Copies the kitchen and cashier notes into the order; a blank note becomes null.
     */
    private void fillDescriptions(Order order) {
        if (this.deliveryRadio.isChecked()) {
            String orderRequest = this.editNote.getText().toString().trim();
            if (!(TextUtils.isEmpty(orderRequest))) {
                order.setRequestDescription(orderRequest);
            } else {
                order.setRequestDescription(null);
            }
            String paymentDesc = this.paymentDescriptionInput.getText().toString();
            if (!(TextUtils.isEmpty(paymentDesc))) {
                order.setPaymentDescription(paymentDesc);
            } else {
                order.setPaymentDescription(null);
            }
        } else {
            if (!(TextUtils.isEmpty(this.editNote.getText().toString().trim()))) {
                order.setRequestDescription(this.editNote.getText().toString());
            } else {
                order.setRequestDescription(null);
            }
            if (!(TextUtils.isEmpty(this.paymentDescriptionInput.getText().toString().trim()))) {
                order.setPaymentDescription(this.paymentDescriptionInput.getText().toString().trim());
            } else {
                order.setPaymentDescription(null);
            }
        }
    }

    private void onEditDepositClicked(View view) {
        // An admin outside table mode must open a shift before editing a deposit; other users edit
        // directly.
        try {
            CommonUtils.hideKeyboard(view, this.getContext());
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                this.openShiftThenAction(DepositAction.EDIT_DEPOSIT_MONEY);
            } else {
                this.processDepositAction(DepositAction.EDIT_DEPOSIT_MONEY);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void fillOrderDeliveryInfo(Order order) {
        // Fills the delivery fields of the given order, which is either the live order or the
        // cancel-time baseline copy.
        try {
            this.fillCustomerInfo(order);
            order.setDeliveryAmount(CommonUtils.parseTextViewDouble(deliveryAmountText));

            // Milliseconds are zeroed so the same chosen minute produces an equal due date on both
            // the save and the cancel comparison.
            calendar.set(Calendar.MILLISECOND, 0);
            order.setShippingDueDate(calendar.getTime());
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (this.depositObject != null) {
                // Deposit amount the order will hold after the action. Example with 300,000
                // already on the order: take or edit of 100,000 gives 100,000, take more gives
                // 400,000, refund gives 200,000; delete leaves 0.
                double depositOrderAmount = 0;
                DepositAction takeDepositEditType = this.depositObject.getTakeDepositEditType();
                if (takeDepositEditType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    depositOrderAmount = this.depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.EDIT_DEPOSIT_MONEY) {
                    depositOrderAmount = this.depositObject.getAmount();
                } else if (takeDepositEditType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    depositOrderAmount = PreciseNumber.add(this.depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (takeDepositEditType == DepositAction.REFUND_DEPOSIT_MONEY) {
                    depositOrderAmount = PreciseNumber.subtract(this.order.getDepositAmount(), this.depositObject.getAmount()).getValue();
                }
                this.depositObject.setDepositOrderAmount(depositOrderAmount);
                // A deposit with no customer takes the order's customer, which fillCustomerInfo
                // has just set.
                if (CommonUtils.isNullOrBlank(this.depositObject.getCustomerId()))
                    this.depositObject.setCustomerId(this.order.getCustomerID());
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void fillCustomerInfo(Order order) {
        try {
            // Clears the host's pending new customer before the order takes the selected customer.
            this.deliveryInfoArgs.ISetNewCustomer(null);
            String address = this.addressInput.getText().toString().trim();
            String phoneNo = this.phoneInput.getText().toString().trim();
            if (this.selectedCustomer != null) {
                order.setCustomerID(this.selectedCustomer.getCustomerID());
                order.setCustomerName(this.selectedCustomer.getCustomerName());
                order.setMemberLevelName(this.selectedCustomer.getMemberLevelName());
                order.setMemberCardNo(this.selectedCustomer.getMemberCardNo());
            } else {
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setMemberLevelName(null);
                order.setMemberCardNo(null);
            }
            // Phone and address always come from the inputs, even when no customer is selected.
            order.setCustomerTel(phoneNo);
            order.setShippingAddress(address);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lowercases the keyword and strips Vietnamese accents before searching. An exception gives an
     * empty list, which onCustomersLoaded reports as no customer found.
     */
    private static List searchCustomers(String keyword) {
        try {
            return SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(keyword.toLowerCase()));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Ẩn/hiện các group UI
     */
    private void updateDeliveryViewsVisibility() {
        try {
            // The three required-field markers are hidden for external partners, matching the
            // looser checks in validateInput.
            if (isExternalPartner()) {
                this.deliveryRow1.setVisibility(View.GONE);
                this.deliveryRow2.setVisibility(View.GONE);
                this.deliveryRow3.setVisibility(View.GONE);
            } else {
                this.deliveryRow1.setVisibility(View.VISIBLE);
                this.deliveryRow2.setVisibility(View.VISIBLE);
                this.deliveryRow3.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /***
     * Xử lý sau khi load xong khách hàng.
     */
    private void onCustomersLoaded(List<Customer> customers) {
        // Keeps the results for the adapter. An empty or null result shows a not-found message
        // instead of the dropdown.
        try {
            this.customers = customers;
            if (customers == null || customers.isEmpty()) {
                MessageDialog2 messageDialog = new MessageDialog2(this.getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
                messageDialog.show();
            } else {
                this.updateCustomerSearch(this.customers);
                this.customerSearch.showDropDown();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs on the io scheduler. It keeps only partners of type SALE_CHANNEL or ALL and sends any
     * exception to the Single's error path.
     */
    private static void loadActiveDeliveryPartners(SingleEmitter<List<DeliveryPartner>> callback) {
        try {
            List<DeliveryPartner> active = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
            List<DeliveryPartner> resultList = new ArrayList<>();
            for (DeliveryPartner partner : active) {
                if (partner.getDeliveryPartnerType() == OrderSourceType2.SALE_CHANNEL.getValue() ||
                        partner.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                    resultList.add(partner);
                }
            }
            callback.onSuccess(resultList);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private void setupDeliveryPartnerSpinners(List<DeliveryPartner> partnersActive) {
        // A copy of the list is used so the empty entry can be added without changing the caller's
        // list.
        List<DeliveryPartner> deliveryPartners = new ArrayList<>(partnersActive);
        DeliveryPartner saleChannelOption = new DeliveryPartner();
        saleChannelOption.setDeliveryPartnerID(null);
        saleChannelOption.setDeliveryPartnerName(getString(R.string.sale_channel_empty));
        saleChannelOption.setDeliveryPartnerType(OrderSourceType2.SALE_CHANNEL.getValue());

        // The empty entry has a null ID and sits at index 0. The spinner listeners read a null ID
        // as no channel.
        deliveryPartners.add(0, saleChannelOption);

        // Both sale channel spinners show the same entries through separate adapters, so one
        // selection index fits both.
        DeliveryPartnerAdapter deliveryPartnerAdapter = new DeliveryPartnerAdapter(getContext(), deliveryPartners);
        this.partnerSpinner.setAdapter(deliveryPartnerAdapter);

        DeliveryPartnerAdapter saleChannelAdapter = new DeliveryPartnerAdapter(getContext(), deliveryPartners);
        this.saleChannelDeliverySpinner.setAdapter(saleChannelAdapter);

        // The order's channel is selected in both spinners and set as selectedPartnerOption. An
        // unknown or empty channel falls back to the empty entry at index 0.
        int selectedIndex = 0;
        if (!TextUtils.isEmpty(order.getSaleChanelID())) {
            for (int i = 0; i < deliveryPartners.size(); i++) {
                if (StringUtils.equals(order.getSaleChanelID(), deliveryPartners.get(i).getDeliveryPartnerID())) {
                    selectedPartnerOption = deliveryPartners.get(i);
                    selectedIndex = i;
                    break;
                }
            }
        }

        this.partnerSpinner.setSelection(selectedIndex);
        this.saleChannelDeliverySpinner.setSelection(selectedIndex);
    }

    private void resetDepositForChange() {
        try {
            if (this.depositObject != null) {
                this.depositObject.setAmount(this.order.getDepositAmount());
                this.depositObject.setDepositOrderAmount(0);
                this.depositObject.setEditMode(EditMode.EDIT);
                this.depositObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
                this.amount = 0;
                this.depositRefType = this.depositObject.getRefType();
            }
            this.depositAmountText.setText(CommonUtils.formatAmountFixed(0d));
            this.hideShiftRecords();
            this.showPaymentMethodDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    private void addEventSelectedSpinner() {
        /**
         * sự kiện thay đổi tỉnh thành phố
         */
        this.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner itemSpinner = cityItems.get(position);
                    // A city change resets and reloads the lower levels only when the ID really
                    // changed.
                    if (!TextUtils.equals(selectedCityId, itemSpinner.getItemID())) {
                        selectedCityId = itemSpinner.getItemID();

                        onChangeCity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        /**
         * sự kiện thay đổi quận huyện
         */
        this.districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner itemSpinner = districtItems.get(position);

                    if (!TextUtils.equals(selectedDistrictId, itemSpinner.getItemID())) {
                        selectedDistrictId = itemSpinner.getItemID();

                        onChangeDistrict();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /**
         * Sự kiện thay đổi xã phường
         */
        this.wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ItemSpinner itemSpinner = wardItems.get(position);

                    // check thay đổi giá trị của select box
                    if (position > 0 && !TextUtils.equals(selectedWardId, itemSpinner.getItemID())) {
                        selectedWardId = itemSpinner.getItemID();
                        if (deliveryAddress == null) {
                            deliveryAddress = new DeliveryAddress();
                        }
                        deliveryAddress.setWardOrCommune(itemSpinner.getItemID());
                        deliveryAddress.setWardOrCommuneName(itemSpinner.getName());

                        // A new quote is requested only when all three address levels are chosen.
                        if (isAddressSelected()) {
                            calculateAhaMoveFee();
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ahaMoveServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Selections fired before any quote exists are ignored.
                    if(ahaMoveServices == null || ahaMoveServices.isEmpty()){
                        return;
                    }
                    ahaMoveService = ahaMoveServices.get(position);
                    // While the saved service is being restored, the first selection keeps the fee
                    // already loaded from the order, and the flag is cleared.
                    if(hasSelectedCoupon) {
                        // bỏ qua lần chọn này, không cập nhật phí
                        hasSelectedCoupon = false;
                        return;
                    }
                    // Choosing a service sets both the customer fee and the partner fee to its
                    // total.
                    deliveryAmountText.setText(CommonUtils.formatAmount(ahaMoveService.getTotalFee()));
                    partnerFeeText.setText(CommonUtils.formatAmount(ahaMoveService.getTotalFee()));
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });
        this.deliveryPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Đang chọn các đối tác vận chuyển
                try {
                    // The chosen partner drives the layout: service rows for "AHM", discount rows
                    // for database partners.
                    DeliveryPartner selectedDliveryPartner = (DeliveryPartner) parent.getItemAtPosition(position);

                    setDeliveryPartner(selectedDliveryPartner);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // no-op
            }
        });

        // Starts the fee text at the order's saved fee.
        this.deliveryAmountText.setText(CommonUtils.formatAmount(this.order.getDeliveryAmount()));
        // sự kiện chọn kênh bán hàng

        this.partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Table sale channel spinner. A null ID clears the channel, and the channel's
                // delivery promotion is shown as a percent or an amount.
                DeliveryPartner partnerItem = (DeliveryPartner) parent.getItemAtPosition(position);
                // Người dùng chọn Sale Channel
                if (CommonUtils.isNullOrBlank(partnerItem.getDeliveryPartnerID()))
                    selectedPartnerOption = null;
                else
                    selectedPartnerOption = partnerItem;

                if (partnerItem.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    partnerPromotionText.setText(new StringBuilder().append(CommonUtils.formatCoefficient(partnerItem.getDeliveryPromotionValue())).append("%"));
                } else {
                    partnerPromotionText.setText(CommonUtils.formatAmount(partnerItem.getDeliveryPromotionValue()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No-op
            }
        });

        this.saleChannelDeliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeliveryPartner partnerItem = (DeliveryPartner) parent.getItemAtPosition(position);
                deliveryPartnerSpinner.setVisibility(View.VISIBLE);
                deliveryPartnerByChannelText.setVisibility(View.GONE);
                // Người dùng chọn Sale Channel
                if (CommonUtils.isNullOrBlank(partnerItem.getDeliveryPartnerID())) {
                    selectedPartnerOption = null;
                } else {
                    selectedPartnerOption = partnerItem;

                    // A channel of type ALL is also the delivery partner. If the partner spinner
                    // lists it, that row is selected, the spinner is replaced by the channel name,
                    // and the partner is applied at once.
                    if (partnerItem.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                        List<DeliveryPartner> listPartner = partnerAdapter.getPartners();
                        for (int i = 0; i < listPartner.size(); i++) {
                            String currentDeliveryPartnerID = listPartner.get(i).getDeliveryPartnerID();
                            if (currentDeliveryPartnerID != null && currentDeliveryPartnerID.equals(partnerItem.getDeliveryPartnerID())) {
                                deliveryPartnerSpinner.setSelection(i);
                                deliveryPartnerSpinner.setVisibility(View.GONE);
                                deliveryPartnerByChannelText.setVisibility(View.VISIBLE);
                                deliveryPartnerByChannelText.setText(partnerItem.getDeliveryPartnerName());

                                setDeliveryPartner(partnerItem);
                                break;
                            }
                        }
                    }
                }

                // Percent promotions are shown with a "%" suffix; others as an amount. Example:
                // percent type with value 10 shows "10%".
                if (partnerItem.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    saleChannelDiscountDeliveryText.setText(new StringBuilder().append(CommonUtils.formatCoefficient(partnerItem.getDeliveryPromotionValue())).append("%"));
                } else {
                    saleChannelDiscountDeliveryText.setText(CommonUtils.formatAmount(partnerItem.getDeliveryPromotionValue()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No-op
            }
        });

    }

    private void clearDepositAmount() {
        // Clears the deposit but keeps the old amount on the object, with
        // CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT as the cancel type. The order amount and the
        // shown deposit are set to 0, both deposit rows are hidden, and the cash drawer step runs.
        try {
            if (this.depositObject != null) {
                this.depositObject.setAmount(this.order.getDepositAmount());
                this.depositObject.setDepositOrderAmount(0);
                this.depositObject.setEditMode(EditMode.EDIT);
                this.depositObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
                this.amount = 0;
                this.depositRefType = this.depositObject.getRefType();
            }
            this.depositAmountText.setText(CommonUtils.formatAmountFixed(0d));
            this.hideShiftRecords();
            this.showPaymentMethodDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Set giá trị cho trường deposit Money
     */
    private void bindDepositObject(DepositTakeMoneyObject depositTakeMoney) {
        // Applies the deposit result from the money dialog. It always sets edit mode, shows the
        // resulting deposit, and runs the cash drawer step.
        try {

            this.depositObject = depositTakeMoney;
            this.depositObject.setEditMode(EditMode.EDIT);
            double depositMoney = 0d;
            // Take and edit replace the amount. Example: 150,000 shows 150,000 and enables the
            // remove button.
            if (this.depositObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY ||
                    this.depositObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                depositMoney = depositObject.getAmount();
                this.amount = depositMoney;
                this.depositRefType = this.depositObject.getRefType();
                if (this.amount > 0) {
                    this.btnCancelDeposit.setAlpha(1);
                    this.btnCancelDeposit.setEnabled(true);
                }
            } else if (this.depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY ||
                    this.depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY ||
                    this.depositObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
                depositActionLayout.setVisibility(View.GONE);
                this.defaultLayout.setVisibility(View.GONE);
                if (this.depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    depositMoney = PreciseNumber.add(this.depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (this.depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                    depositMoney = PreciseNumber.subtract(this.order.getDepositAmount(), this.depositObject.getAmount()).getValue();
                }
            }
            this.depositAmountText.setText(CommonUtils.formatAmountFixed(depositMoney));
            this.showPaymentMethodDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private ItemSpinnerAdapter2 serviceAdapter;
    private List<ItemSpinner> serviceItems;
    private EditText nameInput;

    private void checkDisableChangePartner(Order order) {
        try {
            // AhaMove orders already being processed and Grab orders keep their delivery settings
            if (order != null && (TextUtils.equals(order.getDeliveryForm(), "AHM")
                    && order.getEOrderStatus() != OrderStatus.NOT_PROCESS || order.isOrderGrab())) {
                ahaMoveServiceSpinner.setEnabled(false);
                deliveryPartnerSpinner.setEnabled(false);
                deliveryAmountText.setEnabled(false);
                citySpinner.setEnabled(false);
                districtSpinner.setEnabled(false);
                wardSpinner.setEnabled(false);
                partnerPromotionText.setEnabled(false);
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    public static DeliveryInfoDialog newInstance(Context context, Order order, DepositTakeMoneyObject depositObject) {
        // The deposit is stored in the arguments as JSON under "DepositTakeMoneyObject". A null
        // deposit becomes "null", which onCreate reads back as null.
        DeliveryInfoDialog dialog = new DeliveryInfoDialog(context, order);
        Bundle bundle = new Bundle();
        Gson gson = GsonHelper.getDefaultGson();
        String json = gson.toJson(depositObject);
        bundle.putString("DepositTakeMoneyObject", json);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static DeliveryInfoDialog newBookingInstance(Context context) {
        // No order is passed; onCreate reads it from the host callbacks. The confirm type argument
        // is CONFIRM_BOOKING_DELIVERY and there is no deposit argument, so depositObject stays
        // null.
        DeliveryInfoDialog deliveryInfoDialog = new DeliveryInfoDialog(context);
        Bundle args = new Bundle();
        args.putSerializable("DeliveryInfoViewType", OrderActionType2.CONFIRM_BOOKING_DELIVERY);
        deliveryInfoDialog.setArguments(args);
        return deliveryInfoDialog;
    }

    public static DeliveryInfoDialog newOnlineOrderInstance(Context context) {
        // Same as the booking instance but with CONFIRM_ORDER_ONLINE, which locks customer and
        // coupon fields and allows only the order's current service type.
        DeliveryInfoDialog deliveryInfoDialog = new DeliveryInfoDialog(context);
        Bundle args = new Bundle();
        args.putSerializable("DeliveryInfoViewType", OrderActionType2.CONFIRM_ORDER_ONLINE);
        deliveryInfoDialog.setArguments(args);
        return deliveryInfoDialog;
    }
    /**
     * Restaurant's own location, built from the stored province, district and ward names. It is
     * the origin of the shipping quote.
     */
    private DeliveryAddress pendingDeliveryAddress;

    private void initData() {
        try {
            // The order's customer is preselected when it still exists. Then a JSON copy of the
            // order is taken as the unchanged baseline.
            Customer customer = findCustomerById(order.getCustomerID());
            if (customer != null) {
                selectedCustomer = customer;
            }
            originalOrder = JsonMapper.getInstance().copyObject(order, Order.class);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    private void initDeliveryAddress() {
        // Resolves the restaurant location and loads the city list in loadData, then fills the
        // spinners from the order's address in fillData. A progress dialog is shown in between.
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            if (addressSession == null) {
                addressSession = new CompositeDisposable();
            }
            // Clearing first cancels a location load that is still running, so its results cannot
            // mix with this one.
            addressSession.clear();
            onLoading(true);
            AsyncLoader.execute(addressSession, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    onLoading(false);
                    loadLocations();
                    // The order's address and phone replace any address set through
                    // setDeliveryAddress before fillFromAddress selects its city.
                    if (deliveryAddress != null && order != null) {
                        deliveryAddress.setProvinceOrCity(order.getProvinceOrCity());
                        deliveryAddress.setDistrict(order.getDistrict());
                        deliveryAddress.setWardOrCommune(order.getWardOrCommune());
                        deliveryAddress.setShippingAddress(order.getShippingAddress());
                        deliveryAddress.setPhoneNumber(order.getCustomerTel());
                        fillFromAddress(deliveryAddress);
                    }
                    // For an order saved with "AHM", the partner is set and a new quote is
                    // requested with the restore flag on, so the order's saved service is selected
                    // again.
                    if (deliveryAddress != null && order != null && TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        hasSelectedCoupon = true;
                        deliveryPartner = AddOrderBusiness.createAhamoveDeliveryPartner();
                        calculateAhaMoveFee();
                    }
                }

                @Override
                public void loadData() {
                    try {
                        pendingDeliveryAddress = new DeliveryAddress();
                        String provinceId = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getProvinceOrCity(), AddressLevel.CITY.getValue());
                        String districtId = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getDistrict(), AddressLevel.DISTRICT.getValue());
                        String wardId = SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getWardOrCommune(), AddressLevel.COMMUNE.getValue());
                        pendingDeliveryAddress.setProvinceOrCity(provinceId);
                        pendingDeliveryAddress.setDistrict(districtId);
                        pendingDeliveryAddress.setWardOrCommune(wardId);
                        loadLocations2();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @NotNull
    private CalculateFeeAhaMoveParam buildAhaMoveFeeParam() {
        CalculateFeeAhaMoveParam param = new CalculateFeeAhaMoveParam();
        try {
            param.setBranchID(CommonUtils.getCachedBranchId());
            param.setCOD(true);
            param.setIntegrationApplication(2);
            param.setCompanyCode(CommonUtils.getOfflineCompanyCode());
            param.setPartner("AHM");

            LocationAhaMove from = new LocationAhaMove();
            if (pendingDeliveryAddress != null) {
                from.setProvinceId(pendingDeliveryAddress.getProvinceOrCity());
                from.setDistrictId(pendingDeliveryAddress.getDistrict());
                from.setWardId(pendingDeliveryAddress.getWardOrCommune());
            } else {
                // Used only when pendingDeliveryAddress has not been built yet; it resolves the
                // same stored names on the spot.
                from.setProvinceId(
                        SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getProvinceOrCity(), AddressLevel.CITY.getValue()));
                from.setDistrictId(
                        SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getDistrict(), AddressLevel.DISTRICT.getValue()));
                from.setWardId(
                        SQLiteLocationBL.getInstance().getLocationIDByLocationName(CommonUtils.dbOptionValues.getWardOrCommune(), AddressLevel.COMMUNE.getValue()));
            }

            LocationAhaMove to = new LocationAhaMove();
            // With no working address the destination stays empty, and validateAhaMoveParam
            // reports a missing address.
            if (deliveryAddress != null) {
                to.setProvinceId(deliveryAddress.getProvinceOrCity());
                to.setDistrictId(deliveryAddress.getDistrict());
                to.setWardId(deliveryAddress.getWardOrCommune());
            }
            param.setFrom(from);
            param.setTo(to);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        return param;
    }

    private void calculateAhaMoveFee() {
        try {
            // Only the "AHM" partner has quotes. A request that fails validation shows its message
            // and stops without a loading dialog.
            if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                CalculateFeeAhaMoveParam param = buildAhaMoveFeeParam();
                if (!validateAhaMoveParam(param)) {
                    return;
                }
                onLoading(true);
                CommonService.getInstance().calculateAhaMoveFee(param, new ICommonListener<List<AhaMoveService>>() {
                    @Override
                    public void onSuccess(List<AhaMoveService> data) {
                        try {
                            onLoading(false);
                            List<ItemSpinner> tempServiceItems = new ArrayList<>();
                            String errMsg = getString(R.string.common_msg_something_were_wrong);
                            if (data != null && !data.isEmpty()) {
                                ahaMoveServices = data;
                                int selectIndex = 0;
                                for (int i = 0; i < data.size(); i++) {
                                    AhaMoveService ahamoveService = data.get(i);
                                    // The first quote not marked successful ends the list; its
                                    // service name becomes the error message, and the quotes
                                    // before it are still offered.
                                    if (!ahamoveService.isSuccess()) {
                                        errMsg = ahamoveService.getServiceName();
                                        break;
                                    }
                                    String name = String.format("%s (%s)", ahamoveService.getServiceName(),
                                            CommonUtils.formatAmount(Double.valueOf(ahamoveService.getTotalFee())));
                                    ItemSpinner spinner = new ItemSpinner(ahamoveService.getServiceID(),
                                            name);
                                    tempServiceItems.add(spinner);
                                    // During restore, the quote whose service ID matches the
                                    // order's service type is pre-selected; otherwise the first
                                    // quote is.
                                    if (hasSelectedCoupon && order != null && TextUtils.equals(order.getServiceType(), ahamoveService.getServiceID())) {
                                        selectIndex = i;
                                    }
                                }
                                if (!tempServiceItems.isEmpty()) {
                                    serviceItems.clear();
                                    serviceItems.addAll(tempServiceItems);
                                    serviceAdapter.notifyDataSetChanged();
                                    // setSelection on the row already selected fires no event, so
                                    // the fee is written directly in that case.
                                    if (selectIndex == ahaMoveServiceSpinner.getSelectedItemPosition()) {
                                        deliveryAmountText.setText(CommonUtils.formatAmount(Double.valueOf(ahaMoveServices.get(selectIndex).getTotalFee())));
                                    }
                                    ahaMoveServiceSpinner.setSelection(selectIndex);
                                } else {
                                    // If no usable quote comes back during restore, the partner
                                    // spinner falls back to its first entry instead of showing an
                                    // error.
                                    if (hasSelectedCoupon) {
                                        hasSelectedCoupon = false;
                                        deliveryPartnerSpinner.setSelection(0);
                                    } else {
                                        new MessageDialog2(getContext(), errMsg).show();
                                    }
                                }
                                return;
                            }
                        } catch (Exception exception) {
                            CommonUtils.logException(exception);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed request hides the loading dialog; during restore it falls back
                        // to the first partner quietly, otherwise it shows a generic error.
                        onLoading(false);
                        if (hasSelectedCoupon) {
                            hasSelectedCoupon = false;
                            deliveryPartnerSpinner.setSelection(0);
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                });
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    private void loadDistrictList() {
        // "-1" is the hint row's ID, so a hint selection loads nothing. Rows are appended after
        // the hint row, which onChangeCity left alone.
        if (!TextUtils.equals(selectedCityId, "-1")) {
            if (addressSession == null)
                addressSession = new CompositeDisposable();
            addressSession.clear();
            AsyncLoader.execute(addressSession, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    districtAdapter.notifyDataSetChanged();
                    // After loading, the working address's district is selected if it is listed.
                    // Otherwise the stored ID is cleared so the next manual pick counts as a
                    // change.
                    if (deliveryAddress != null && districtItems != null && !districtItems.isEmpty()) {
                        boolean hasFound = false;
                        for (int i = 0; i < districtItems.size(); i++) {
                            if (TextUtils.equals(districtItems.get(i).getItemID(), deliveryAddress.getDistrict())) {
                                districtSpinner.setSelection(i);
                                hasFound = true;
                                break;
                            }
                        }
                        if (!hasFound) {
                            selectedDistrictId = null;
                        }
                    }
                }

                @Override
                public void loadData() {
                    try {
                        List<Location> localDistricts = SQLiteLocationBL.getInstance().getListDistrict(selectedCityId);
                        if (localDistricts != null && !localDistricts.isEmpty()) {
                            List<ItemSpinner> distDatas = OrderConverter.toItemSpinners(localDistricts);
                            districtItems.addAll(distDatas);
                        }
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }
            });
        }

    }

    private void loadWardList() {
        // Same pattern as the district list, keyed on the chosen district. The ward listener
        // ignores the restored ward because fillFromAddress preset selectedWardId.
        if (!TextUtils.equals(selectedDistrictId, "-1")) {
            if (addressSession == null)
                addressSession = new CompositeDisposable();
            addressSession.clear();
            AsyncLoader.execute(addressSession, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    communeAdapter.notifyDataSetChanged();
                    if (deliveryAddress != null && wardItems != null && !wardItems.isEmpty()) {
                        for (int i = 0; i < wardItems.size(); i++) {
                            if (TextUtils.equals(wardItems.get(i).getItemID(), deliveryAddress.getWardOrCommune())) {
                                wardSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void loadData() {
                    try {
                        List<Location> localCommunes = SQLiteLocationBL.getInstance().getListCommune(selectedDistrictId);
                        if (localCommunes != null && !localCommunes.isEmpty()) {
                            List<ItemSpinner> communeDatas = OrderConverter.toItemSpinners(localCommunes);
                            wardItems.addAll(communeDatas);
                        }
                    } catch (Exception exception) {
                        CommonUtils.logException(exception);
                    }
                }
            });
        }

    }

    private void showPaymentMethodDialog() {
        try {
            // Cash deposits open the cash drawer; other payments call openCashBoxIfEnabled.
            if (depositObject != null && TextUtils.equals(depositObject.getCardID(), "CASH")) {
                CommonUtils.openCashBox(getContext());
            } else {
                CommonUtils.openCashBoxIfEnabled(getContext());
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    private void onTakeDepositClick() {
        try {
            CommonUtils.hideKeyboard(addButton, getContext());
            // Same shift rule as the other deposit buttons: an admin outside table mode opens a
            // shift first.
            if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                openShiftThenAction(DepositAction.TAKE_DEPOSIT_MONEY);
            } else {
                processDepositAction(DepositAction.TAKE_DEPOSIT_MONEY);
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    private boolean isAddressSelected() {
        // True only when none of the three spinners is on its hint row at index 0.
        return citySpinner.getSelectedItemPosition() > 0
                && districtSpinner.getSelectedItemPosition() > 0
                && wardSpinner.getSelectedItemPosition() > 0;
    }

    private void prepareDepositCard(DepositAction action) {
        // Sets the payment method on the deposit before the money dialog opens. Example: a
        // transfer deposit gives "TRANSFER", a bank card deposit gives its card ID, and a cash
        // deposit keeps "CASH".
        Card cardTemp = new Card();
        String cardID = "CASH";
        // Editing restores the current amount and ref type. A card already on the deposit object
        // wins; otherwise the bank deposit decides, and with a cash receipt the card stays "CASH".
        if (action == DepositAction.EDIT_DEPOSIT_MONEY) {
            depositObject.setAmount(amount);
            depositObject.setRefType(depositRefType);
            String currentCardID = depositObject.getCardID();
            if (CommonUtils.isNullOrBlank(currentCardID)) {
                if (caReceipt == null && deposit != null) {
                    if (deposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        cardID = "TRANSFER";
                    } else {
                        cardID = deposit.getCardID();
                    }
                    depositObject.setBankAccountID(deposit.getBankAccountID());
                }
            } else {
                cardID = currentCardID;
            }
        } else if (action == DepositAction.TAKE_MORE_DEPOSIT_MONEY || action == DepositAction.REFUND_DEPOSIT_MONEY) {
            depositObject.setRefType(order.getDepositRefType());
            depositObject.setAmount(0);
            if (caReceipt == null && deposit != null) {
                if (deposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    cardID = "TRANSFER";
                } else {
                    cardID = deposit.getCardID();
                }
                depositObject.setBankAccountID(deposit.getBankAccountID());
            }
            if (depositObject.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue() ||
                    depositObject.getRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                cardID = "TRANSFER";
            }
        } else {
            // Other actions, such as taking the first deposit, carry no preset card.
            cardID = null;
        }
        cardTemp.setCardID(cardID);
        // The deposit's ref type is replaced by depositRefType through the card, whatever the
        // branches above set.
        cardTemp.setDepositeRefType(depositRefType);
        depositObject.setCardID(cardID);
        depositObject.setPaymentType(cardTemp);
        depositObject.setRefType(cardTemp.getDepositeRefType());
        showDepositTakeMoneyDialog(action);
    }

    private boolean validateAhaMoveParam(CalculateFeeAhaMoveParam param) {
        // Checks the origin first, then the destination, then that both provinces are Vietnamese
        // codes. Only the first failure is shown.
        try {
            LocationAhaMove from = param.getFrom();
            LocationAhaMove to = param.getTo();
            boolean isValid = true;
            if (from == null || TextUtils.isEmpty(from.getDistrictId()) || TextUtils.isEmpty(from.getProvinceId()) || TextUtils.isEmpty(from.getWardId())) {
                new MessageDialog2(getContext(), getString(R.string.message_error_invalid_restaurant_delivery_address)).show();
                isValid = false;
            } else if (to == null || TextUtils.isEmpty(to.getDistrictId()) || TextUtils.isEmpty(to.getProvinceId()) || TextUtils.isEmpty(to.getWardId())) {
                new MessageDialog2(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                isValid = false;
            } else if (!CommonUtils.isVietnamCode(from.getProvinceId()) || !CommonUtils.isVietnamCode(to.getProvinceId())) {
                new MessageDialog2(getContext(), getString(R.string.message_error_invalid_delivery_address_ahamove)).show();
                isValid = false;
            }
            return isValid;
        } catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }

    private void processDepositAction(DepositAction action) {
        // The name currently typed, even if it matches no saved customer, goes on the deposit.
        String customerName = customerSearch.getText();
        if (depositObject != null && !CommonUtils.isNullOrBlank(customerName)) {
            depositObject.setCustomerName(customerName);
        }
        // Taking the first deposit needs no approval. Other actions need login confirmation when
        // deposit confirmation is required and is not done by an in-app manager.
        if (action == DepositAction.TAKE_DEPOSIT_MONEY) {
            showDepositTakeMoneyDialog(action);
        } else if (PermissionManager.getInstance().isDepositConfirmRequired() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
            showEditDepositConfirm(action, () -> prepareDepositCard(action));
        } else {
            prepareDepositCard(action);
        }
    }
    private RadioButton internalDeliveryRadio;
    private boolean isEditMode = false;
    private String orderNumber;
    private String orderId;
    private View.OnClickListener editDepositClickListener;
    private View.OnClickListener cancelDepositClickListener;
    private View.OnClickListener clearAddressClickListener;

    private void applyDeliveryType() {
        // Chooses the save path from the checked radio and records deliveryType for the host
        // before running it.
        try {
            CommonUtils.hideKeyboard(addressInput, getActivity());
            if (bringHomeRadio.isChecked()) {
                deliveryType = 1;
                confirmPartnerChange();
            } else if (deliveryRadio.isChecked()) {
                deliveryType = deliveryPartnerSpinner.getSelectedItemPosition() + 2;
                checkAndSubmitOrder();
            } else {
                deliveryType = 0;
                confirmDelivery();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void setDeliveryPartner(DeliveryPartner deliveryPartner) {
        // A null partner ID marks the built-in entries, restaurant or "AHM". Partners from the
        // database have an ID and take the else branch.
        try {
            if (deliveryPartner.getDeliveryPartnerID() == null) {
                // Built-in entries are told apart by code, so choosing the same entry again keeps
                // the old object and does not request a new quote.
                boolean isNewPartner = this.deliveryPartner == null
                        || !TextUtils.equals(this.deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerCode());

                if (isNewPartner) {
                    this.deliveryPartner = deliveryPartner;
                }

                if (TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                    // Chỉ gọi calculateAhaMoveFee nếu deliveryPartner mới được chọn
                    showOrderTypeLayout(View.VISIBLE);  // Đảm bảo layout được hiển thị trước
                    // A new quote is requested only for a newly chosen "AHM" entry with a complete
                    // address; the restore flag is cleared so its fee is applied.
                    if (isAddressSelected()) {
                        if (isNewPartner) {
                            hasSelectedCoupon = false;
                            calculateAhaMoveFee(); // Chỉ gọi khi deliveryPartner mới được chọn
                        }
                    }
                } else {
                    showOrderTypeLayout(View.GONE);
                }
                deliveryDiscountLayout.setVisibility(View.GONE);
                ahaMoveLayout.setVisibility(View.GONE);
                // Built-in partners use no partner order code, so the field is emptied.
                deliveryPartnerCodeEditText.setText("");

            } else {
                this.deliveryPartner = deliveryPartner;
                showOrderTypeLayout(View.GONE);
                // Database partners show their discount row only without sale channel management,
                // and the order code row only in the Vietnam locale.
                if (!PermissionManager.getInstance().isManageBySaleChannel()) {
                    deliveryDiscountLayout.setVisibility(View.VISIBLE);
                }
                if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                    ahaMoveLayout.setVisibility(View.VISIBLE);
                }
                if (deliveryPartner.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    deliveryDiscountText.setText(CommonUtils.formatCoefficient(deliveryPartner.getDeliveryPromotionValue()) + "%");
                } else {
                    deliveryDiscountText.setText(CommonUtils.formatAmount(deliveryPartner.getDeliveryPromotionValue()));
                }
            }
            updateDeliveryViewsVisibility();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onCancelClicked() {
        // For deliveries, the current inputs are applied to the baseline copy and compared as JSON
        // with the snapshot taken on open. Any difference asks before closing; other types close
        // at once.
        try {
            if (deliveryRadio.isChecked()) {
                fillDescriptions(originalOrder);
                fillOrderDeliveryInfo(originalOrder);
                DeliveryInfo info = new DeliveryInfo();
                clearEmptyDescriptions();
                ObjectFieldCopier.copyFields(info, originalOrder);
                if (TextUtils.equals(GsonHelper.getDefaultGson().toJson(info), orderNumber)) {
                    dismiss();
                } else {
                    // The wording depends on isEditMode, which nothing shown sets, so the add
                    // wording is used.
                    String message = isEditMode ? getString(R.string.create_order_msg_confirm_cancel_edit_delivery_info)
                            : getString(R.string.create_order_msg_confirm_cancel_add_delivery_info);
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), message,
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int button) {
                                    try {
                                        DeliveryInfoDialog.this.dismiss();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int button) {

                                }
                            });
                    dialog.show(getChildFragmentManager());
                }
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void hideUnusedRows() {
        try {
            // The service, partner fee and delivery note rows start hidden; the address picker row
            // and its label are hidden too unless delivery coupons are on.
            if (PermissionManager.getInstance().isDeliveryCouponEnabled()) {
                CommonUtils.setViewsVisibility(View.GONE,
                        deliveryNoteLayout, deliveryReturnPartnerLayout, deliveryServiceLayout);
            } else {
                CommonUtils.setViewsVisibility(View.GONE,
                        deliveryNoteLayout, deliveryReturnPartnerLayout, deliveryServiceLayout,
                        layoutCoupon, noteTextView);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Clears every delivery field on the order, including fee, partner, service, due date, form,
     * address levels and saved address ID.
     */
    private void clearDeliveryInfo(Order order) {
        order.setDeliveryAmount(0.0);
        order.setDeliveryNote(null);
        order.setShippingAddress(null);
        order.setOrderPartnerCode(null);
        order.setDeliveryPartnerID(null);
        order.setServiceType(null);
        order.setShippingDueDate(null);
        order.setDeliveryForm(null);
        order.setProvinceOrCity(null);
        order.setDistrict(null);
        order.setWardOrCommune(null);
        order.setDeliveryAddressID(null);
    }

    private void onChangeCity() {
        // A new city makes the old district, ward and quotes invalid. The working address takes
        // the city when a real row is chosen, lower spinners go back to the hint row, and their
        // lists are cut to the hint row before districts reload.
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            // Cập nhật thông tin thành phố
            if (citySpinner.getSelectedItemPosition() > 0) {
                ItemSpinner selectedCity = cityItems.get(citySpinner.getSelectedItemPosition());
                deliveryAddress.setProvinceOrCity(selectedCity.getItemID());
                deliveryAddress.setProvinceOrCityName(selectedCity.getName());
            }
            districtSpinner.setSelection(0);
            wardSpinner.setSelection(0);
            ahaMoveService = null;
            ahaMoveServices = null;
            // isEditingShipFee is never set true here, so the fees are not zeroed in this path.
            if (!hasSelectedCoupon && isEditingShipFee) {
                deliveryAmountText.setText("0");
                partnerFeeText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                serviceAdapter.notifyDataSetChanged();
            }
            if (districtItems.size() > 1) {
                districtItems.subList(1, districtItems.size()).clear();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            loadDistrictList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onChangeDistrict() {
        // Same reset as a city change, one level down: the ward and quotes are dropped and wards
        // reload for the district.
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            if (districtSpinner.getSelectedItemPosition() > 0) {
                ItemSpinner selectedDistrict = districtItems.get(districtSpinner.getSelectedItemPosition());
                deliveryAddress.setDistrict(selectedDistrict.getItemID());
                deliveryAddress.setDistrictName(selectedDistrict.getName());
            }
            wardSpinner.setSelection(0);
            ahaMoveService = null;
            ahaMoveServices = null;
            if (!hasSelectedCoupon && isEditingShipFee) {
                deliveryAmountText.setText("0");
                partnerFeeText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                serviceAdapter.notifyDataSetChanged();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            loadWardList();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void onClickDate() {
        // The picked date keeps the current time of day and is compared with the start of today,
        // so today is accepted. Example: yesterday is rejected and tomorrow sets the date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar pickedDate = Calendar.getInstance();
                        pickedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        pickedDate.set(Calendar.MONTH, month);
                        pickedDate.set(Calendar.YEAR, year);
                        Date startOfToday = CommonUtils.toStartOfDay(Calendar.getInstance());
                        if (pickedDate.getTime().before(startOfToday)) {
                            showMessage(getString(R.string.delivery_msg_day_must_not_before_now));
                        } else {
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.YEAR, year);
                            dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                            deliveryTime = calculateMinuteDifference(calendar, Calendar.getInstance());
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void onClickShipMoney() {
        // Opens with the current fee and a minimum of 0. Accept writes the formatted fee; cancel
        // leaves it.
        KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context, CommonUtils.parseTextViewDouble(deliveryAmountText), 0.0,
                context.getString(R.string.delivery_msg_enter_shipping_charge),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboard, Double number) {
                        deliveryAmountText.setText(CommonUtils.formatAmount(number));
                        if (keyboard != null) {
                            keyboard.dismiss();
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboard, Double number) {

                    }
                }, ValueType.MONEY);
        keyboardDialog.show(getChildFragmentManager(), "keyboard");
    }

    private void onClickTime() {
        // The picked time is combined with the chosen date and must not be earlier than now.
        // Example: 10:00 on today's date at 11:30 is rejected, while 10:00 tomorrow is accepted.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar selectedTime = Calendar.getInstance();
                selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedTime.set(Calendar.MINUTE, minute);
                selectedTime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                selectedTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                selectedTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                Calendar currentTimeStatus = Calendar.getInstance();
                if (selectedTime.before(currentTimeStatus)) {
                    showMessage(getString(R.string.delivery_msg_time_must_not_before_now));
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    // Shown in 12-hour form, e.g. "02:30 PM".
                    reservedTimeText.setText(DateUtils2.formatDate(calendar.getTime(), "hh:mm a"));
                    deliveryTime = calculateMinuteDifference(calendar, currentTimeStatus);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    private void onLoading(boolean isLoading) {
        // Runs on the UI thread because it is called from loaders and network callbacks. One
        // ProgressDialog is created and reused, and nothing happens once the fragment is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isLoading) {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                            }
                            progressDialog.show();
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }

    private void applyOrderTypeLayout(OrderType type) {
        try {
            // With sale channel management, delivery shows the delivery channel rows and the other
            // types show the table channel rows. Without it all channel rows are hidden and
            // selectedPartnerOption is cleared.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliveryDiscountLayout.setVisibility(View.GONE);
                if (type == OrderType.DELIVERY) {
                    CommonUtils.setViewsVisibility(View.GONE, saleChannelInTableTitleText, layoutDeliveryAddress, layoutDeliveryTime);
                    CommonUtils.setViewsVisibility(View.VISIBLE, saleChannelDeliveryTitleText, layoutAddress, layoutCustomer);
                } else {
                    CommonUtils.setViewsVisibility(View.VISIBLE, saleChannelInTableTitleText, layoutDeliveryAddress, layoutDeliveryTime);
                    CommonUtils.setViewsVisibility(View.GONE, saleChannelDeliveryTitleText, layoutAddress, layoutCustomer);
                }
            } else {
                selectedPartnerOption = null;
                CommonUtils.setViewsVisibility(View.GONE,
                        saleChannelInTableTitleText, layoutDeliveryAddress, layoutDeliveryTime,
                        saleChannelDeliveryTitleText, layoutAddress, layoutCustomer);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean saveCustomerIfNeeded(Customer customer) {
        // Booking and online order confirmations never save customer edits. Otherwise the customer
        // is saved only if updateCustomerInfo found a change. It returns false only when the save
        // fails or throws.
        try {
            boolean saveOk = true;
            if (confirmType != OrderActionType2.CONFIRM_BOOKING_DELIVERY
                    && confirmType != OrderActionType2.CONFIRM_ORDER_ONLINE) {
                if (customer != null && updateCustomerInfo(customer)) {
                    saveOk = SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
            return saveOk;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }

    private void initSpinnerAdapters() {
        // The lists and adapters must exist before addEventSelectedSpinner and the loaders use
        // them. Each address list starts with its hint row.
        try {
            cityItems = new ArrayList<>();
            districtItems = new ArrayList<>();
            wardItems = new ArrayList<>();
            serviceItems = new ArrayList<>();

            cityItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province)));
            districtItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district)));
            wardItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune)));
            itemAdapter = new ItemSpinnerAdapter2(getContext(), cityItems, true);
            districtAdapter = new ItemSpinnerAdapter2(getContext(), districtItems, true);
            communeAdapter = new ItemSpinnerAdapter2(getContext(), wardItems, true);
            serviceAdapter = new ItemSpinnerAdapter2(getContext(), serviceItems, true);
            citySpinner.setAdapter(itemAdapter);
            districtSpinner.setAdapter(districtAdapter);
            wardSpinner.setAdapter(communeAdapter);
            ahaMoveServiceSpinner.setAdapter(serviceAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void createDeliveryAddress(Customer customer) {
        // Nothing is created unless city, district and ward are all chosen. The new address gets a
        // fresh UUID, becomes the default, takes the typed street and the customer's phone, and is
        // sent through AddressApi without a result callback.
        boolean addressAdded = true;
        if (citySpinner.getSelectedItemPosition() <= 0 || districtSpinner.getSelectedItemPosition() <= 0
                || wardSpinner.getSelectedItemPosition() <= 0) {
            addressAdded = false;
        }
        if (!addressAdded) return;
        deliveryAddress = new DeliveryAddress();
        deliveryAddress.setDeliveryAddressID(CommonUtils.generateUuid());
        deliveryAddress.setCustomerID(customer.getCustomerID());
        deliveryAddress.setPhoneNumber(customer.getTel());
        deliveryAddress.setCustomerTel(customer.getTel());
        deliveryAddress.setShippingAddress(addressInput.getText().toString());
        ItemSpinner city = cityItems.get(citySpinner.getSelectedItemPosition());
        deliveryAddress.setProvinceOrCity(city.getItemID());
        deliveryAddress.setProvinceOrCityName(city.getName());
        ItemSpinner district = districtItems.get(districtSpinner.getSelectedItemPosition());
        deliveryAddress.setDistrict(district.getItemID());
        deliveryAddress.setDistrictName(district.getName());
        ItemSpinner ward = wardItems.get(wardSpinner.getSelectedItemPosition());
        deliveryAddress.setWardOrCommune(ward.getItemID());
        deliveryAddress.setWardOrCommuneName(ward.getName());
        deliveryAddress.setDefault(true);
        if (addressSession == null) {
            addressSession = new CompositeDisposable();
        }
        new AddressApi(addressSession).addAddress(deliveryAddress, null);
    }

    private void disableEditing() {
        // Used for booking confirmations. Type radios, customer, phone, coupon and deposit buttons
        // are locked, and the address input gets focus.
        try {
            internalDeliveryRadio.setEnabled(false);
            bringHomeRadio.setEnabled(false);
            internalDeliveryRadio.setClickable(false);
            bringHomeRadio.setClickable(false);
            customerSearch.setClickable(false);
            customerSearch.setEnabled(false);
            customerSearch.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            phoneInput.setEnabled(false);
            phoneInput.setClickable(false);
            phoneInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            phoneInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            customerLayout.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            couponCodeView.setEnabled(false);
            couponCodeView.setClickable(false);
            couponCodeLayout.setVisibility(View.GONE);
            addButton.setEnabled(false);
            addButton.setClickable(false);
            addButton.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            btnEditDeposit.setEnabled(false);
            btnEditDeposit.setClickable(false);
            btnCancelDeposit.setEnabled(false);
            btnCancelDeposit.setClickable(false);
            imageClear.setEnabled(false);
            imageClear.setClickable(false);
            if (addressInput != null) {
                addressInput.requestFocus();
                addressInput.setSelection(addressInput.getText().length());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private View.OnClickListener extraClickListener;

    private void searchCustomersByName(String name) {
        // A new search cancels the previous one so an older, slower result cannot replace newer
        // results. A blank name shows a message instead.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();  // Hủy tác vụ trước nếu có
        }
        if (!CommonUtils.isNullOrBlank(name)) {
            searchDisposable = MSRxAsyncTask.fromCallable(() -> searchCustomers(name))
                    .subscribe(compositeDisposable, this::onCustomersLoaded);
        } else {
            new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    private void lockOnlineOrderFields() {
        // For online order confirmations. Only the order's current type can be chosen (delivery or
        // take-home), and customer, phone, postal code, coupon and deposit fields are locked.
        try {
            radioPickup.setEnabled(false);
            radioPickup.setClickable(false);
            if (order.getEOrderType() == OrderType.DELIVERY) {
                bringHomeRadio.setEnabled(false);
                bringHomeRadio.setClickable(false);
                deliveryRadio.setEnabled(true);
                deliveryRadio.setClickable(true);
            } else {
                bringHomeRadio.setEnabled(true);
                bringHomeRadio.setClickable(true);
                deliveryRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
            }
            //Khách hàng
            customerSearch.setClickable(false);
            customerSearch.setEnabled(false);
            customerSearch.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            phoneInput.setEnabled(false);
            phoneInput.setClickable(false);
            phoneInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            phoneInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            postalCodeInput.setEnabled(false);
            postalCodeInput.setClickable(false);
            postalCodeInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            postalCodeInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));

            customerLayout.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            couponCodeView.setEnabled(false);
            couponCodeView.setClickable(false);
            couponCodeLayout.setVisibility(View.GONE);
            addButton.setEnabled(false);
            addButton.setClickable(false);
            addButton.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            //Tiền cọc
            btnEditDeposit.setEnabled(false);
            btnEditDeposit.setClickable(false);
            btnCancelDeposit.setEnabled(false);
            btnCancelDeposit.setClickable(false);
            imageClear.setEnabled(false);
            imageClear.setClickable(false);

            if (addressInput != null && order.getEOrderType() == OrderType.DELIVERY) {
                addressInput.requestFocus();
                addressInput.setSelection(addressInput.getText().length());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void setupSpinnerDeliveryPartner() {
        try {
            // The partner list is built only once; later calls return while the adapter exists.
            if (partnerAdapter == null) {
                List<DeliveryPartner> deliveryPartners = new ArrayList<>();
                // Index 0 is the restaurant itself and index 1 is the "AHM" entry when connected;
                // database partners follow.
                deliveryPartners.add(AddOrderBusiness.createRestaurantDeliveryPartner());
                if (PermissionManager.getInstance().isAhmConnected()) {
                    deliveryPartners.add(AddOrderBusiness.createAhamoveDeliveryPartner());
                }
                List<DeliveryPartner> allDeliveryPartnerActive = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
                if (allDeliveryPartnerActive != null && allDeliveryPartnerActive.size() > 0) {
                    // With sale channel management only partners of type DELIVERY_PARTNER or ALL
                    // are listed, since pure channels appear in the channel spinners.
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        for (DeliveryPartner partner : allDeliveryPartnerActive) {
                            if (partner.getDeliveryPartnerType() == OrderSourceType2.DELIVERY_PARTNER.getValue() || partner.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                                deliveryPartners.add(partner);
                            }
                        }
                    } else {
                        deliveryPartners.addAll(allDeliveryPartnerActive);
                    }
                }
                partnerAdapter = new DeliveryPartnerAdapter(context, deliveryPartners);
                deliveryPartnerSpinner.setAdapter(partnerAdapter);
                ahaMoveLayout.setVisibility(View.GONE);
                deliveryDiscountLayout.setVisibility(View.GONE);
                // An order with no partner ID but the "AHM" form starts on index 1; any other
                // order without a partner starts on index 0.
                int select = (TextUtils.isEmpty(order.getDeliveryPartnerID())) ? (TextUtils.equals(order.getDeliveryForm(), "AHM")) ? 1 : 0 : 0;
                if (select == 1) {
                    deliveryPartner = deliveryPartners.get(1);
                }
                // An order with a partner ID starts on that partner's row and shows the matching
                // extra rows.
                if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
                    for (int i = 0; i < deliveryPartners.size(); i++) {
                        if (StringUtils.equals(order.getDeliveryPartnerID(), deliveryPartners.get(i).getDeliveryPartnerID())) {
                            ToastUtils.showToast("Đã cập nhật đối tác giao hàng:" + order.getDeliveryPartnerID());
                            deliveryPartner = deliveryPartners.get(i);
                            select = i;
                            if (!PermissionManager.getInstance().isManageBySaleChannel()) {
                                ahaMoveLayout.setVisibility(View.VISIBLE);
                            }
                            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                                deliveryDiscountLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
                deliveryPartnerSpinner.setSelection(select);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleConfirmType() {
        // Applies the locks for booking or online confirmations; plain edits stay open.
        try {
            if (confirmType == OrderActionType2.CONFIRM_BOOKING_DELIVERY) {
                disableEditing();
            } else if (confirmType == OrderActionType2.CONFIRM_ORDER_ONLINE) {
                lockOnlineOrderFields();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean validateInput() {
        // Checks in this order: time not in the past, customer chosen, name, phone, address, then
        // the service and full address for "AHM". The first failure shows a message, focuses the
        // field, and returns false.
        try {
            trimInputs();
            Calendar currentCalendar = Calendar.getInstance();
            // Seconds and milliseconds of now are dropped, so a time in the current minute passes.
            currentCalendar.set(Calendar.SECOND, 0);
            currentCalendar.set(Calendar.MILLISECOND, 0);
            if (this.calendar.getTime().before(currentCalendar.getTime())) {
                showMessage(getString(R.string.delivery_msg_time_must_not_before_now));
                return false;
            }

            // External partners may save without a customer, name, phone or address.
            if (!isExternalPartner() && selectedCustomer == null) {
                showMessage(getString(R.string.payment_debit_customer_not_null));
                customerSearch.getAutoCompleteTextView().requestFocus();
                return false;
            }
            if (!isExternalPartner() && CommonUtils.isNullOrBlank(selectedCustomer.getCustomerName())) {
                showMessage(getString(R.string.name_must_not_be_empty));
                customerSearch.getAutoCompleteTextView().requestFocus();
                return false;
            }
            String customerInfo = phoneInput.getText().toString().trim();
            if (customerInfo.isEmpty()) {
                if (!isExternalPartner()) {
                    showMessage(getString(R.string.delivery_msg_guest_phone_must_not_be_null));
                    phoneInput.requestFocus();
                    return false;
                }
            } else if (isCustomerSelected && CommonUtils.isExistingCustomerTel(getContext(), customerInfo)) {
                showMessage(getString(R.string.warning_phone_number_is_using_add_customer_dialog));
                phoneInput.requestFocus();
                return false;
            }
            if (!isExternalPartner() && addressInput.getText().toString().trim().isEmpty()) {
                showMessage(getString(R.string.delivery_msg_address_must_not_be_null));
                addressInput.requestFocus();
                return false;
            }
            // "AHM" needs a chosen quote and all three address levels.
            if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                boolean isServiceAddress = (citySpinner.getSelectedItemPosition() > 0 && districtSpinner.getSelectedItemPosition() > 0 && wardSpinner.getSelectedItemPosition() > 0);
                if (ahaMoveService == null || !isServiceAddress) {
                    showMessage(getString(R.string.message_error_select_service_type_ahamove));
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    private void fillCustomerFields(Customer customer) {
        // Fills the inputs from the customer. Under the membership feature a customer with a phone
        // gets a locked, faded phone field; otherwise the phone stays editable.
        try {
            addressInput.setText(customer.getAddress());
            customerSearch.setText(customer.getCustomerName(), false);
            phoneInput.setText(customer.getTel());
            customerSearch.setSelection(customerSearch.getText().length());
            if (PermissionManager.getInstance().isMemberShip5FoodUsed()) {
                if (!CommonUtils.isNullOrBlank(customer.getTel())) {
                    phoneInput.setEnabled(false);
                    phoneInput.setAlpha(0.5F);
                    isCustomerSelected = false;
                } else {
                    //TH số điện thoại bằng rỗng
                    isCustomerSelected = true;
                }
            } else {
                phoneInput.setEnabled(true);
                phoneInput.setAlpha(1.0F);
            }
            String levelName = customer.getMemberLevelName();
            if (!CommonUtils.isNullOrBlank(levelName)) {
                String startText = String.format("%s : %s", getString(R.string.promotion_object_card_level), levelName);
                SpannableStringBuilder ssb = new SpannableStringBuilder(startText);
                // Only the level name is bold. Example: "Card level : Gold" makes "Gold" bold.
                int start = startText.indexOf(levelName);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, startText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cardLevelDeliveryText.setText(ssb);
                cardLevelDeliveryText.setVisibility(View.VISIBLE);
            } else {
                cardLevelDeliveryText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void selectCustomer(Customer customer) {
        try {
            // Selects a customer from the add dialog. The adapter gets the old results again and
            // the deposit takes the new customer.
            selectedCustomer = customer;
            customerAdapter.replaceCustomers(customers);
            fillCustomerFields(customer);
            if (depositObject != null) {
                depositObject.setCustomerId(selectedCustomer.getCustomerID());
                depositObject.setCustomerName(selectedCustomer.getCustomerName());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dữ liệu khi mở lên
     */
    private void fillOrderData() {
        // Loads the notes, checks the order's type radio, and fills the fields for that type. A
        // saved customer name overrides the stored customer's name on the selected customer.
        try {
            if (order != null) {
                editNote.setHint(getString(R.string.delivery_label_note_hint_with_kitchen));
                paymentNoteInput.setHint(getString(R.string.delivery_label_note_hint_with_cashier));
                if (order.getRequestDescription() != null) {
                    editNote.setText(order.getRequestDescription());
                    editNote.setSelection(editNote.getText().length());
                }
                if (order.getPaymentDescription() != null) {
                    paymentNoteInput.setText(order.getPaymentDescription());
                    paymentNoteInput.setSelection(paymentNoteInput.getText().length());
                }
                if (order.getEOrderType() == OrderType.BRING_HOME) {
                    bringHomeRadio.setChecked(true);
                    hideDeliveryFields();
                    if (selectedCustomer != null) {
                        String name = (order.getCustomerName() == null) ? selectedCustomer.getCustomerName() : order.getCustomerName();
                        selectedCustomer.setCustomerName(name);
                        customerSearch.setText(name, false);
                        phoneInput.setText(selectedCustomer.getTel());
                        customerSearch.setSelection(customerSearch.getText().length());
                    }
                } else if (order.getEOrderType() == OrderType.DELIVERY) {
                    deliveryRadio.setChecked(true);
                    showDeliveryFields();
                    // A saved due date replaces the default now-plus-lead-time.
                    if (order.getShippingDueDate() != null) {
                        calendar.setTime(order.getShippingDueDate());
                        dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                        reservedTimeText.setText(DateUtils2.formatDate(calendar.getTime(), "hh:mm a"));
                    }
                    if (selectedCustomer != null) {
                        String name = (order.getCustomerName() == null) ? selectedCustomer.getCustomerName() : order.getCustomerName();
                        selectedCustomer.setCustomerName(name);
                        customerSearch.setText(name, false);
                        phoneInput.setText(selectedCustomer.getTel());
                        customerSearch.setSelection(customerSearch.getText().length());
                        postalCodeInput.setText(selectedCustomer.getPostalCode());
                        phoneInput.setText(selectedCustomer.getTel());
                        // A saved shipping address wins over the customer's address.
                        if (!CommonUtils.isNullOrBlank(order.getShippingAddress())) {
                            addressInput.setText(order.getShippingAddress());
                        } else {
                            addressInput.setText(selectedCustomer.getAddress());
                        }
                    }
                    deliveryAmountText.setText(CommonUtils.formatAmount(order.getDeliveryAmount()));
                    partnerFeeText.setText(CommonUtils.formatAmount(order.getPartnerDeliveryFee()));
                    if (depositObject != null) {
                        depositAmountText.setText(CommonUtils.formatAmount(depositObject.getDepositOrderAmount()));
                    }
                    if (!CommonUtils.isNullOrBlank(order.getDeliveryNote())) {
                        deliveryNoteInput.setText(order.getDeliveryNote());
                    }
                    if (!CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
                        deliveryPartnerCodeEditText.setText(order.getOrderPartnerCode());
                    }
                    customerNameSet = !CommonUtils.isNullOrBlank(order.getCustomerName());
                    // The partner spinner is set up here so the order's partner is selected before
                    // the dialog appears.
                    setupSpinnerDeliveryPartner();
                } else {
                    radioPickup.setChecked(true);
                    hideDeliveryFields();
                    if (selectedCustomer != null) {
                        customerSearch.setText(selectedCustomer.getCustomerName(), false);
                        phoneInput.setText(selectedCustomer.getTel());
                        customerSearch.setSelection(customerSearch.getText().length());
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadLocations2() {
        // Reads the cities from the database. If there are none, the bundled location JSON is
        // parsed and inserted; this runs inside the loader's loadData.
        try {
            locations = SQLiteLocationBL.getInstance().getListProvinceCity();
            if (locations == null || locations.isEmpty()) {
                String json = CommonUtils.readAssetFile(getContext(), "data/LocationDefault.json");
                Type locationType = new TypeToken<List<Location>>() {
                }.getType();
                List<Location> l = new ArrayList<>();
                if (!TextUtils.isEmpty(json)) {
                    l = GsonHelper.getDefaultGson().fromJson(json, locationType);
                }
                if (l != null && !l.isEmpty()) {
                    // Only the top-level entries picked by selectCityLocations go into the
                    // list; the full parsed list is what gets inserted.
                    locations = new ArrayList<>();
                    selectCityLocations(locations, l);

                    SQLiteLocationBL.getInstance().insertListLocations(l);
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showOrderTypeLayout(int visibility) {
        // Shows or hides the service, partner fee and delivery note rows together.
        try {
            CommonUtils.setViewsVisibility(visibility, deliveryServiceLayout, deliveryReturnPartnerLayout, deliveryNoteLayout);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lưu thông tin khách hàng đã chọn
     */
    private void saveCustomerChanges() {
        // Fills the customer fields that the at-table and take-home saves write to the order.
        if (selectedCustomer != null) {
            // Đổ dữ liệu từ khách hàng đã chọn
            customerId = selectedCustomer.getCustomerID();
            customerName = selectedCustomer.getCustomerName();
            customerTel = phoneInput.getText().toString();
            memberCardNo = selectedCustomer.getMemberCardNo();
            memberLevelName = selectedCustomer.getMemberLevelName();
            // Trường hợp thay đổi số điện thoại
            if (!CommonUtils.isNullOrBlank(customerTel)) {
                if (!TextUtils.equals(customerTel, selectedCustomer.getTel())) {
                    Customer c = JsonMapper.getInstance().copyObject(selectedCustomer, Customer.class);
                    c.setTel(customerTel);
                    c.setCustomerNameNoUnicodeTemp(customerTel);
                    c.setNormalizedTelTemp(customerTel);
                    try {
                        SQLiteOrderBL.getInstance().saveCustomer(c);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            } else {
                customerTel = selectedCustomer.getTel();
            }
        } else {
            customerId = "";
            customerName = "";
            customerTel = "";
            memberCardNo = "";
            memberLevelName = "";
        }
    }

    private void loadDeliveryPartners() {
        // Only sale channel management uses the channel spinners. The list loads on the io
        // scheduler and binds on the main thread.
        try {
            if (!PermissionManager.getInstance().isManageBySaleChannel())
                return;

            Disposable disposable = Single.<List<DeliveryPartner>>create(DeliveryInfoDialog::loadActiveDeliveryPartners)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::setupDeliveryPartnerSpinners
                    );
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tính toán số phút chênh lệch giữa hai thời điểm.
     *
     * @return Số phút chênh lệch
     */
    private int calculateMinuteDifference(Calendar c1, Calendar c2) {
        // Adds whole hours only when c1's hour is later than c2's; for example, 14 against 12 adds
        // 120.
        try {
            int hour1 = c1.get(Calendar.HOUR_OF_DAY);
            int hour2 = c2.get(Calendar.HOUR_OF_DAY);
            int minute1 = c1.get(Calendar.MINUTE);
            int minute2 = Calendar.getInstance().get(Calendar.MINUTE);
            int minuteDiff = 0;

            if (hour1 > hour2) {
                minuteDiff += (hour1 - hour2) * 60;
            }
            if (minute1 > minute2) {
                minuteDiff += (calendar.get(Calendar.MINUTE) - Calendar.getInstance().get(Calendar.MINUTE));
            }

            return minuteDiff;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return 0;
        }
    }
    private EditText cashierNoteInput;
    private LinearLayout deliveryTimeLayout;

    public void showCancelDepositAmountDialog() {
        // Asks how the deposit is cancelled, gets manager approval where needed, then clears the
        // deposit.
        ConfirmCancelDepositAmountDialog dialog = ConfirmCancelDepositAmountDialog.newInstance(DepositType.ORDER_HAS_DEPOSIT);
        dialog.setDepositTakeMoney(depositObject);
        dialog.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {
            @Override
            public void onOK(DepositTakeMoneyObject object, PaymentDepositAction action) {
                confirmCancelDepositByManager(action, () -> resetDepositState(action));
            }

            @Override
            public void onCancel() {
            }

            // Keeps the deposit object but clears its amounts and notes, shows 0, and leaves only
            // the take button enabled. The cash drawer step runs only for
            // CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT.
            private void resetDepositState(PaymentDepositAction action) {
                try {
                    if (depositObject != null) {
                        depositObject.setEditMode(EditMode.EDIT);
                        depositObject.setNotes("");
                        depositObject.setAmount(0d);
                        depositObject.setDepositOrderAmount(0d);
                        amount = 0;
                        depositRefType = depositObject.getRefType();
                    }
                    depositAmountText.setText(CommonUtils.formatAmountFixed(0d));
                    depositActionLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    btnCancelDeposit.setAlpha(0.5f);
                    btnCancelDeposit.setEnabled(false);
                    if(action == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT){
                        showPaymentMethodDialog();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        dialog.show(getFragmentManager());
    }

    public void hideShiftRecords() {
        // Hides both deposit action rows, for example while a deposit change waits to be saved.
        depositActionLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
    }

    protected void initView(View view) {
        // Binds the views and their listeners, then loads order data. Several fields share one
        // view: the cashier note, the delivery radio, the coupon layout, and the customer search
        // are each reached through aliases.
        try {
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_info_customer_imgDate).setOnClickListener(this);
            view.findViewById(R.id.dialog_info_customer_imgTime).setOnClickListener(this);
            view.findViewById(R.id.rlDate).setOnClickListener(this);
            view.findViewById(R.id.rlTime).setOnClickListener(this);
            dateText = view.findViewById(R.id.dialog_info_customer_txtDate);
            cashierNoteInput = paymentNoteInput = paymentDescriptionInput = requestInput = view.findViewById(R.id.etNoteCashierDelivery);
            editNote = view.findViewById(R.id.etNoteKinchenDelivery);
            chkIsDelivery = deliveryRadio = internalDeliveryRadio = view.findViewById(R.id.dialog_info_customer_cbDelivery);
            radioPickup = view.findViewById(R.id.dialog_info_customer_cbAtTable);
            bringHomeRadio = view.findViewById(R.id.dialog_info_customer_cbGoToHone);
            radioGroupType = view.findViewById(R.id.rgOrderType);
            reservedTimeText = view.findViewById(R.id.dialog_info_customer_txtTime);
            couponLayout = couponCodeLayout = view.findViewById(R.id.llInputCouponCode);
            couponCodeView = view.findViewById(R.id.inputCouponView);
            layoutBottom = view.findViewById(R.id.lnNoteKitchen);
            // Online-only setups cannot serve at the table.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
               radioPickup.setVisibility(View.GONE);
            }
            // set date
            dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));

            addressInput = view.findViewById(R.id.dialog_info_customer_etAddress);
            imageClear = view.findViewById(R.id.img_add_customer);
            cardLevelDeliveryText = view.findViewById(R.id.tvCardLevelDelivery);
            contentLayout = view.findViewById(R.id.layoutDeliveryPartner);
            deliveryPartnerSpinner = view.findViewById(R.id.spnDeliveryPartner);
            deliveryPartnerByChannelText = view.findViewById(R.id.tvDeliveryPartnerByChannel);
            noteTextView = view.findViewById(R.id.btnSelectAddress);
            deliveryPartnerAmountText = view.findViewById(R.id.tvDeliveryPartnerAmount);
            partnerFeeText = view.findViewById(R.id.tvDeliveryReturnPartner);
            layoutCoupon = view.findViewById(R.id.llSpinAddress);
            deliveryServiceLayout = view.findViewById(R.id.llDeliveryService);
            deliveryReturnPartnerLayout = view.findViewById(R.id.llDeliveryReturnPartner);
            deliveryNoteLayout = view.findViewById(R.id.llDeliveryNote);
            citySpinner = view.findViewById(R.id.spnCity);
            districtSpinner = view.findViewById(R.id.spnDistrict);
            wardSpinner = view.findViewById(R.id.spnWard);
            ahaMoveServiceSpinner = view.findViewById(R.id.spnDeliveryService);
            hideUnusedRows();
            initSpinnerAdapters();
        noteTextView.setOnClickListener(this);
        deliveryPartnerAmountText.setOnClickListener(this);
        partnerFeeText.setOnClickListener(this);
        deliveryDiscountLayout = view.findViewById(R.id.layoutDeliveryDiscount);
        ahaMoveLayout = view.findViewById(R.id.layoutDeliveryOrderCode);
        customerLayout = view.findViewById(R.id.lnCustomerSearch);
        deliveryAmountText = view.findViewById(R.id.dialog_info_customer_txtShipMoney);
        deliveryAmountText.setHint(CommonUtils.formatAmount(0d));
            deliveryAmountText.setOnClickListener(this);
            postalCodeInput = view.findViewById(R.id.edPostalCode);
            postalCodeInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            tvCustomerName = customerSearch = view.findViewById(R.id.actCustomerName);
            phoneInput = view.findViewById(R.id.dialog_info_customer_txtPhoneNumber);
            phoneInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE);

            // Default due time is now plus the stored lead time, or 30 minutes when none is
            // stored.
            deliveryTime = CachedPreferences.getInstance().getIntOrMinusOne("Setting_Delivery_Time");
            if (deliveryTime <= 0) {
                deliveryTime = 30;
            }
            calendar.add(Calendar.MINUTE, deliveryTime);
            reservedTimeText.setText(DateUtils2.formatTime(calendar.getTime()));

            imageClear.setOnClickListener(this);
            // Touching the background hides the keyboard and consumes the touch.
            view.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CommonUtils.hideKeyboard(customerSearch, context);
                    return true;
                }
            });

            bringHomeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        try {
                            hideDeliveryFields();
                            CommonUtils.showKeyboard(editNote, context);
                            customerSearch.getAutoCompleteTextView().clearFocus();
                            applyOrderTypeLayout(OrderType.BRING_HOME);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                }
            });

            deliveryRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onDeliveryChecked(buttonView, isChecked));
            radioPickup.setOnCheckedChangeListener((buttonView, isChecked) -> onAtRestaurantChecked(buttonView, isChecked));

            LinearLayout title_close = view.findViewById(R.id.btn_title_dialog_close);
            title_close.setVisibility(View.GONE);
            tvCustomerType = textCustomerType = view.findViewById(R.id.tv_dialog_title);
            textCustomerType.setText(getString(R.string.delivery_label_order_info));
            title_close.setOnClickListener(this);
            depositAmountText = view.findViewById(R.id.tvCustomerPrepay);
            depositAmountText.setHint(CommonUtils.formatAmount(0d));
            addButton = view.findViewById(R.id.btnTakeDepositInShift);
            btnEditDeposit = view.findViewById(R.id.btnEditDepositInShift);
            btnCancelDeposit = view.findViewById(R.id.btnRemoveDepositInShift);
            Button btnCollectMore = view.findViewById(R.id.btnCollectMoreDepositOutShift);
            Button btnReturn = view.findViewById(R.id.btnReturnDepositOutShift);
            Button btnRemove = view.findViewById(R.id.btnRemoveDepositOutShift);
            defaultLayout = view.findViewById(R.id.lnOutShiftRecord);
            depositActionLayout = view.findViewById(R.id.lnInShiftRecord);

            // Deposit buttons go through the listener fields because they check shift and
            // permissions before acting.
            addButton.setOnClickListener(clickListener);
            btnEditDeposit.setOnClickListener(dateClickListener);
            btnCancelDeposit.setOnClickListener(acceptClickListener);
            btnCollectMore.setOnClickListener(clickListener2);
            btnReturn.setOnClickListener(refundClickListener);
            btnRemove.setOnClickListener(cancelClickListener);
            addressLayout = view.findViewById(R.id.lnPostalCode);

            firstLoad = PermissionManager.getInstance().isFeatureEnabled(SystemFeatureFlag.POSTAL_CODE);
            addressLayout2 = view.findViewById(R.id.layoutDeliveryAddress);
            customerPrepayLayout = view.findViewById(R.id.lnCustomerPrepay);
            deliveryTimeLayout = view.findViewById(R.id.layoutDeliveryTime);
            deliveryPartnerCodeEditText = view.findViewById(R.id.edtDeliveryPartnerCode);
            deliveryNoteInput = view.findViewById(R.id.edtDeliveryNote);
            deliveryDiscountText = view.findViewById(R.id.tvDeliveryDiscount);
            deliveryRow1 = view.findViewById(R.id.ivRequireCustomerNameNotNull);
            deliveryRow2 = view.findViewById(R.id.ivRequireCustomerTelNotNull);
            deliveryRow3 = view.findViewById(R.id.ivRequireAddressNotNull);
            saleChannelInTableTitleText = view.findViewById(R.id.tvSaleChannelInTableTitle);
            saleChannelDeliveryTitleText = view.findViewById(R.id.tvSaleChannelDeliveryTitle);
            partnerPromotionText = view.findViewById(R.id.tvSaleChannelDiscountInTable);
            saleChannelDiscountDeliveryText = view.findViewById(R.id.tvSaleChannelDiscountDelivery);

            partnerSpinner = view.findViewById(R.id.spnSaleChannelInTable);
            saleChannelDeliverySpinner = view.findViewById(R.id.spnSaleChannelDelivery);
            layoutDeliveryAddress = view.findViewById(R.id.lnSaleChannelInTable);
            layoutDeliveryTime = view.findViewById(R.id.lnSaleChannelDiscountInTable);
            layoutAddress = view.findViewById(R.id.lnSaleChannelDelivery);
            layoutCustomer = view.findViewById(R.id.lnSaleChannelDiscountDelivery);
            // initData must run before fillOrderData, which needs selectedCustomer and
            // originalOrder, and after the spinners exist.
            initData();
            addEventSelectedSpinner();
            fillOrderData();
            checkDisableChangePartner(order);
            // The checked radio is replayed through applyOrderTypeLayout once the order is filled,
            // because the change listeners may not fire for a state set before they saw it.
            if (radioPickup.isChecked()) {
                applyOrderTypeLayout(OrderType.AT_RESTAURANT);
            } else if (bringHomeRadio.isChecked()) {
                applyOrderTypeLayout(OrderType.BRING_HOME);
            } else if (deliveryRadio.isChecked()) {
                applyOrderTypeLayout(OrderType.DELIVERY);
            }

            loadDeliveryPartners();
            boolean hasBooking = order != null && !CommonUtils.isNullOrBlank(order.getBookingID());
            // The coupon field is hidden in debug builds, for bookings, and when the coupon
            // service is not published or not used. Otherwise it shows the order's coupon and
            // remembers it for the refresh check.
            if (AppConfig.debugMode || hasBooking || !CommonUtils.dbOptionValues.isPublish5Food() || !PermissionManager.getInstance().isUseFiveFood()) {
                couponCodeLayout.setVisibility(View.GONE);
            } else {
                couponCodeLayout.setVisibility(View.VISIBLE);
                if (order != null) {
                    couponCodeView.setOrderID(order.getOrderID());
                    if (!TextUtils.isEmpty(order.getCouponCode())) {
                        couponCodeView.setCouponCode(order.getCouponCode());
                        originalCouponCode = order.getCouponCode();
                    }
                    couponCodeView.setOrderOnlineCouponCode(order.getVoucherCodeOrderOnline());
                }
                couponCodeView.setFragmentManager(getChildFragmentManager());
            }

            // Orders where isOrderGrab() is true keep their type and partner.
            if(order.isOrderGrab()){
                radioGroupType.setEnabled(false);
                radioGroupType.setClickable(false);
                radioPickup.setClickable(false);
                radioPickup.setEnabled(false);
                bringHomeRadio.setClickable(false);
                bringHomeRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
                deliveryRadio.setEnabled(false);

                deliveryPartnerSpinner.setEnabled(false);
                deliveryPartnerSpinner.setClickable(false);
            }
            // Online-only setups have no deposits or bottom notes. Otherwise delivery orders show
            // the deposit row.
            if(PermissionManager.getInstance().isOnlyOrderOnline()){
                customerPrepayLayout.setVisibility(View.GONE);
            }
            else if(order.getEOrderType() == OrderType.DELIVERY) {
                customerPrepayLayout.setVisibility(View.VISIBLE);
            }
            if(PermissionManager.getInstance().isOnlyOrderOnline()){
                layoutBottom.setVisibility(View.GONE);
            }
            else {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void onDeleteDepositClick() {
        // With deposit confirmation required but not done by an in-app manager, login confirmation
        // comes before the cancel dialog.
        if (PermissionManager.getInstance().isDepositConfirmRequired()) {
            if (!PermissionManager.getInstance().isOnAppManagerConfirm()) {
                showEditDepositConfirm(DepositAction.DELETE_DEPOSIT, this::showCancelDepositAmountDialog);
                return;
            }
        }
        showCancelDepositAmountDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sets up customer search and takes the cancel-time snapshot, then applies the booking and
        // confirm-type locks.
        super.onActivityCreated(savedInstanceState);
        try {
            customerSearchOn = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupCustomerSearch2();
            setupCustomerSearch();
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            // The baseline takes the dialog's starting due time without milliseconds, so an
            // untouched time matches what onCancelClicked writes.
            originalOrder.setShippingDueDate(calendar.getTime());
            if(originalOrder.getShippingDueDate() != null){
                Calendar c = Calendar.getInstance();
                c.setTime(originalOrder.getShippingDueDate());
                // drop the milliseconds of the due date
                c.set(Calendar.MILLISECOND, 0);
                originalOrder.setShippingDueDate(c.getTime());
            }
            clearEmptyDescriptions();
            ObjectFieldCopier.copyFields(deliveryInfo, originalOrder);
            orderNumber = GsonHelper.getDefaultGson().toJson(deliveryInfo);
            // Orders from a booking cannot switch between delivery and take-home; both radios are
            // greyed.
            if (!TextUtils.isEmpty(order.getBookingID())) {
                bringHomeRadio.setClickable(false);
                bringHomeRadio.setFocusable(false);

                deliveryRadio.setClickable(false);
                deliveryRadio.setFocusable(false);

                bringHomeRadio.setBackgroundTintList(CommonUtils.getGrayColorState(getContext()));
                deliveryRadio.setBackgroundTintList(CommonUtils.getGrayColorState(getContext()));
            }
            handleConfirmType();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private MISAAutoCompleteTextViewSearch tvCustomerName;
    private RadioButton chkIsDelivery;
    private TextView tvCustomerType;
    private LinearLayout layoutContent;
    private String deliveryNote;

    private void runDepositAction(DepositAction depositAction) {
        processDepositAction(depositAction);
    }



    private void takeDepositMoney(DepositAction action, DepositTakeMoneyObject object) {
        // The original deposit object supplies the current amount for the manager request; the new
        // object is bound only after approval.
        confirmEditDepositByManager(depositObject, action, object.getAmount(), () -> bindDepositObject(object));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reads the current shift and the deposit amount and type before drawing the deposit rows.
        // It then locks delivery for self orders and starts loading addresses.
        super.onViewCreated(view, savedInstanceState);
        try {
            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

            String customerName = tvCustomerName.getText();
            if(CommonUtils.isNullOrBlank(customerName) == false) {
                if(depositObject != null) {
                    depositObject.setCustomerName(customerName);
                }
            }

            // Starts from the order's saved deposit, which edits and refunds use as the current
            // value.
            amount = order.getDepositAmount();
            depositRefType = order.getDepositRefType();

            updateDepositViews();
            // Self orders cannot be switched to delivery.
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                chkIsDelivery.setEnabled(false);
                chkIsDelivery.setClickable(false);
                chkIsDelivery.setAlpha(0.5f);
            }
            initDeliveryAddress();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void onClickChangeDeposit() {
        // With confirmation required, login comes first and then the cancel dialog. Otherwise
        // manager approval leads straight to clearing the deposit.
        if (PermissionManager.getInstance().isDepositConfirmRequired()) {
            showEditDepositConfirm(DepositAction.DELETE_DEPOSIT, () -> showCancelDepositAmountDialog());
        } else {
            confirmCancelDepositByManager(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> clearDepositAmount());
        }
    }


    @SuppressLint("ValidFragment")
    public DeliveryInfoDialog(@NonNull Context context, @NonNull Order order) {
        this.context = context;
        this.calendar = Calendar.getInstance();
        this.order = order;
        this.customers = new ArrayList<>();
        this.customerId = order.getCustomerID();
        this.customerName = order.getCustomerName();
        this.memberLevelName = order.getMemberLevelName();
        this.memberCardNo = order.getMemberCardNo();
        this.customerTel = order.getCustomerTel();
        this.orderType = order.getEOrderType();
    }

    @SuppressLint("ValidFragment")
    public DeliveryInfoDialog(@NonNull Context context) {
        this.context = context;
        this.calendar = Calendar.getInstance();
        this.customers = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (deliveryInfoArgs == null) {
            throw new RuntimeException("mIDeliveryInfoCallback null!");
        }

        this.order = deliveryInfoArgs.IGetOrder();
        this.customerId = order.getCustomerID();
        this.customerName = order.getCustomerName();
        this.memberLevelName = order.getMemberLevelName();
        this.memberCardNo = order.getMemberCardNo();
        this.customerTel = order.getCustomerTel();
        this.orderType = order.getEOrderType();

        try {
            if (getArguments() != null) {
                confirmType = (OrderActionType2) getArguments().getSerializable("DeliveryInfoViewType");
                if (confirmType == null) {
                    confirmType = OrderActionType2.EDIT_ORDER;
                }

                String depositObjectString = getArguments().getString("DepositTakeMoneyObject");

                depositObject = GsonHelper.getDefaultGson().fromJson(depositObjectString, DepositTakeMoneyObject.class);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (addressSession != null) {
                addressSession.dispose();
            }
            compositeDisposable.clear();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.dialog_key_btnAccept:
                    // Errors of these actions are reported with an "Error" tag
                    try {
                        applyDeliveryType();
                    } catch (Exception ex) {
                        CommonUtils.logError(ex, "Error");
                    }
                    break;
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    onCancelClicked();
                    break;
                case R.id.dialog_info_customer_imgDate:
                case R.id.rlDate:
                    try {
                        onClickDate();
                    } catch (Exception ex) {
                        CommonUtils.logError(ex, "Error");
                    }
                    break;
                case R.id.dialog_info_customer_imgTime:
                case R.id.rlTime:
                    try {
                        onClickTime();
                    } catch (Exception ex) {
                        CommonUtils.logError(ex, "Error");
                    }
                    break;
                case R.id.dialog_info_customer_txtShipMoney:
                    try {
                        CommonUtils.hideKeyboard(tvCustomerType, context);
                        onClickShipMoney();
                    } catch (Exception ex) {
                        CommonUtils.logError(ex, "Error");
                    }
                    break;
                case R.id.btnSelectAddress:
                    showDeliveryAddressList();
                    break;
                case R.id.img_add_customer:
                    showAddCustomerCalculated();
                    break;
                case R.id.tvDeliveryReturnPartner:
                    CommonUtils.hideKeyboard(tvCustomerType, context);
                    showPartnerFeeKeyboard();
                    break;
                case R.id.tvDeliveryPartnerAmount:
                    showDeliveryPartnerAmountInfo();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }



    protected int getLayout() {
        return R.layout.dialog_info_delivery;
    }



    /**
     * Turns on saved-service restore before the view loads; see hasSelectedCoupon.
     */
    public void setSelfOrder(boolean hasSelectedCoupon) {
        this.hasSelectedCoupon = hasSelectedCoupon;
    }

    /**
     * Stores the flag in canEdit.
     */
    public void setCanEdit(boolean canEditFlag) {
        canEdit = canEditFlag;
    }

    /**
     * Can be set before showing, but initDeliveryAddress overwrites its place, street and phone
     * fields from the order.
     */
    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Must be called before the fragment is created, otherwise onCreate throws.
     */
    public void setDeliveryInfoArgs(IDeliveryInfoArgs deliveryInfoArgs) {
        this.deliveryInfoArgs = deliveryInfoArgs;
    }
}
