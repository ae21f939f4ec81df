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

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private Context context;
    private OrderType orderType;
    private BADeposit deposit;
    private Order order;
    private Order originalOrder;
    private boolean firstLoad = true;
    private LinearLayout defaultLayout;
    private TextView deliveryAmountText;
    private TextView depositAmountText;
    private TextView deliveryPartnerAmountText;
    private TextView partnerFeeText;
    private TextView partnerPromotionText;
    private TextView saleChannelDiscountDeliveryText;
    private TextView cardLevelDeliveryText;
    private TextView deliveryPartnerByChannelText;
    private TextView saleChannelDeliveryTitleText;
    private TextView customerTypeText;
    private Spinner deliveryPartnerSpinner;
    private ItemSpinnerAdapter2 itemAdapter;
    private EditText deliveryPartnerCodeEditText;
    private EditText phoneInput;
    private EditText customerNameInput;
    private Button btnCancelDeposit;
    private Button btnEditDeposit;
    private Button addButton;
    private EditText postalCodeInput;
    private List<Customer> customers = new ArrayList<>();
    private EditText editNote;
    private TextView dateText;
    private TextView reservedTimeText;
    private ImageView imageClear;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private ListviewSearchCustomerAdapter customerAdapter;
    private boolean customerSearchOn;
    private DepositTakeMoneyObject depositObject;
    private LinearLayout deliveryServiceLayout;
    private LinearLayout deliveryReturnPartnerLayout;
    private boolean customerNameSet;
    private String originalCouponCode;
    private int deliveryTime = 0;
    private DeliveryPartnerAdapter partnerAdapter;
    private double deliveryAmount = 0.0;
    private LinearLayout deliveryDiscountLayout;
    private TextView deliveryDiscountText;
    private LinearLayout deliveryNoteLayout;
    private int depositRefType = 0;
    private Handler handler = new Handler();

    private boolean isCustomerSelected = false;
    private boolean atRestaurantFlag = false;

    private TextView noteTextView;
    private String customerId;
    private String customerName;
    private String memberLevelName;
    private String memberCardNo;
    private String customerTel;
    private TextView saleChannelInTableTitleText;
    private boolean customerChanged = false;
    private LinearLayout customerLayout;
    private LinearLayout textCustomerType;
    private CAReceipt caReceipt;
    private boolean hasSelectedCoupon = false;
    private TextView deliveryRow1;
    private TextView deliveryRow2;
    private TextView deliveryRow3;
    private LinearLayout continueLayout;
    private int deliveryType = -1;
    private RadioGroup radioGroupType;
    private RadioButton bringHomeRadio;
    private RadioButton deliveryRadio;
    private RadioButton radioPickup;
    private boolean isEditingShipFee = false;
    private LinearLayout customerPrepayLayout;
    private Spinner districtSpinner;
    private Spinner citySpinner;
    private Spinner partnerSpinner;
    private Spinner ahaMoveServiceSpinner;
    private EditText addressInput;
    private LinearLayout addressLayout;
    private LinearLayout layoutDeliveryAddress;
    private LinearLayout layoutAddress;
    private LinearLayout layoutDeliveryTime;
    private LinearLayout layoutCustomer;
    private LinearLayout customerLayoutNew;
    private LinearLayout layoutCoupon;
    private LinearLayout layoutBottom;
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    private List<Location> locations;
    private ItemSpinnerAdapter2 districtAdapter;
    private ItemSpinnerAdapter2 communeAdapter;
    private LinearLayout depositActionLayout;
    private Spinner saleChannelDeliverySpinner;
    private InputCouponCodeView couponCodeView;
    private LinearLayout couponCodeLayout;

    private LinearLayout ahaMoveLayout;
    private AhaMoveService selectedAhaMoveService;
    private List<AhaMoveService> ahaMoveServices;
    private DeliveryAddress deliveryAddress;
    private DeliveryAddress originalDeliveryAddress;
    private IDeliveryInfoArgs deliveryInfoArgs;

    private DeliveryPartner deliveryPartner;
    private DeliveryPartner selectedPartnerOption = null;

    private List<ItemSpinner> partnerItems;

    private ItemSpinnerAdapter2 partnerItemAdapter;

    private String selectedCityId;
    private String selectedDistrictId;
    private String selectedWardId;

    /**
     * Holds subscriptions that live as long as the dialog.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CompositeDisposable addressSession;
    Disposable disposable;


    /**
     * Handles picking a customer from the search results. It updates the form and the deposit, and
     * it loads the customer's default delivery address when delivery is the chosen type.
     */
    private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
        @Override
        public void onItemClick(Customer customer) {
            try {
                // Marks the customer as changed by the user, as opposed to a value filled in on
                // load.
                customerChanged = true;

                CommonUtils.hideKeyboard(customerSearch, context);

                selectedCustomer = customer;


                fillCustomerFields(selectedCustomer);


                // The deposit may not exist yet; when it does, it follows the newly chosen
                // customer.
                if (depositObject != null) {
                    depositObject.setCustomerId(selectedCustomer.getCustomerID());
                    depositObject.setCustomerName(selectedCustomer.getCustomerName());
                }

                // The search popup is closed on a later pass of the UI loop, after the click has
                // finished being handled. Pending handler callbacks, such as a delayed search, are
                // dropped so the results do not open again.
                customerSearch.post(new Runnable() {
                    @Override
                    public void run() {
                        customerSearch.clearFocus();
                        customerSearch.hideSearchResult();
                        handler.removeCallbacksAndMessages(null);
                        SoftKeyboardHelper.hideKeyboard(getActivity(), customerSearch);
                    }
                });

                // Addresses are loaded only when the delivery radio is checked; other order types
                // have no address to fill.
                if (deliveryRadio.isChecked()) {
                    deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(selectedCustomer.getCustomerID());
                    fillFromAddress(deliveryAddress);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private Customer selectedCustomer;
    private ShiftRecord shiftRecord;

    private View.OnClickListener dateClickListener = view -> onEditDepositClicked(view);
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                // An admin outside table mode must go through the shift dialog first, and the
                // deletion runs only from its accept callback. Cancelling or force-finishing that
                // dialog leaves the deposit as it is.
                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isForceFinish, ShiftRecord shiftRecord) {
                            try {
                                // The shift from the dialog is stored before the deletion so the
                                // deletion can use it.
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
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                // Admin outside table mode opens a shift before taking more money; every other
                // user goes straight to the action.
                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode())
                    openShiftThenAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                else processDepositAction2(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                // The refund follows the same shift gate as taking more money.
                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode())
                    openShiftThenAction(DepositAction.REFUND_DEPOSIT_MONEY);
                else processDepositAction2(DepositAction.REFUND_DEPOSIT_MONEY);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());

                // The deposit change is gated behind the shift dialog for admins outside table
                // mode, as deletion is.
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
    private Calendar calendar;
    private String selectedOptionId;
    private ProgressDialog progressDialog;

    private LinearLayout mainCustomerSearch;
    private LinearLayout discountDeliveryLayout;


    private Spinner wardSpinner;
    private LinearLayout contentLayout;
    private LinearLayout layoutDeliveryPartner;
    private EditText deliveryNoteInput;
    private OrderActionType2 confirmType = OrderActionType2.EDIT_ORDER;

    /**
     * Adds to kindOneList every location whose kind is 1. Items already in the list stay, and
     * nothing happens when either list is null or the source is empty.
     */
    private void selectKindOneLocations(List<Location> kindOneList, List<Location> allLocations) {
        if (allLocations == null || allLocations.isEmpty()) return;
        if (kindOneList == null) return;
        CollectionUtils.select(allLocations, new Predicate<Location>() {
            @Override
            public boolean evaluate(Location o) {
                return o.getKind() == 1;
            }
        }, kindOneList);
    }

    /**
     * Returns null when the lookup throws; callers must check for null.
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
     * Only deletion has its own title and message; every other action uses the edit wording.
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
        // Creating the dialog reads from order, so order must be set before this is called.
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getBookingID(),
                order.getBookingNo(), true, false, title, msg);
        confirmCancelOrderDialog.setConfirmListener(listener);
        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    /**
     * Opens a blank address form for the selected customer, so selectedCustomer must not be null.
     * A saved address becomes the current one, and the delivery fee is recalculated.
     */
    private void showAddDeliveryAddress() {
        try {
            AddEditDeliveryAddressDialog.newInstance(null, selectedCustomer.getCustomerID(), new ICommonListener<DeliveryAddress>() {
                @Override
                public void onSuccess(DeliveryAddress item) {
                    DeliveryInfoDialog.this.deliveryAddress = item;
                    fillFromAddress(item);
                    // Recalculates the fee after the form is filled, so the new address is used.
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

    private void showChangePriceConfirm(OnClickDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    private void showAddCustomerCalculated() {
        // A customer created in the dialog is selected the same way as one picked from search, and
        // counts as a change.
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

    private void showDepositTakeMoneyDialog(DepositAction action) {
        try {
            // The change goes through takeDepositMoney only when the money dialog returns a
            // result; closing that dialog changes nothing.
            DepositTakeMoneyDialog depositTakeMoneyDialog = DepositTakeMoneyDialog.newInstanceForOrder(depositObject, false, action, true, object -> {
                takeDepositMoney(action, object);
            });
            depositTakeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Edits the given address; the result replaces the current address and the fee is
     * recalculated, as when adding.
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

    private void openShiftThenAction(DepositAction action) {
        try {
            OpenShiftDialog addChangeMoneyDialog = new OpenShiftDialog();
            addChangeMoneyDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isForceFinish, ShiftRecord shiftRecord) {
                    // The deposit action runs only when the shift dialog reports a forced finish.
                    // Table mode is switched on before the action runs, so the branch that reopens
                    // the shift dialog is not taken again while it is on.
                    if (isForceFinish) {
                        DeliveryInfoDialog.this.shiftRecord = shiftRecord;

                        AppController.setTableMode(true);
                        openShiftDialog.dismiss();

                        processDepositAction2(action);
                    } else {
                        // A failed shift open shows only an error message, and the requested
                        // deposit action is dropped.
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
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

    private void showDeliveryAddressList() {
        try {
            // A customer is required because addresses belong to a customer.
            if (selectedCustomer == null) {
                showMessage(getString(R.string.message_error_select_customer));
                return;
            }
            String customerId = selectedCustomer.getCustomerID();
            // An empty ID is passed when no address is current, so the list opens with nothing
            // preselected.
            String deliveryAddressId = this.deliveryAddress != null ? this.deliveryAddress.getDeliveryAddressID() : "";
            ListDeliveryAddressDialog listDeliveryAddressDialog = ListDeliveryAddressDialog.newInstance(deliveryAddressId, customerId);
            listDeliveryAddressDialog.setActionHandler(new ListDeliveryAddressDialog.IHandleAction() {
                @Override
                public void onSelectDone(DeliveryAddress deliveryAddress) {
                    // The address chosen from the list replaces the current one, and the fee
                    // follows it.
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

    private void confirmCancelDepositByManager(PaymentDepositAction paymentDepositAction, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Manager approval is requested only when both permission flags are on; otherwise the
            // listener succeeds at once and the cancellation goes ahead without a request.
            if (PermissionManager.getInstance().isDepositConfirmRequired() && PermissionManager.getInstance().isOnAppManagerConfirm()) {

                RequestConfirmManagerParam.RequestConfirmCancelDeposit requestConfirmCancelDeposit
                        = new RequestConfirmManagerParam.RequestConfirmCancelDeposit(order, paymentDepositAction);

                // The request is sent as JSON, with the confirm type telling the receiver how to
                // read it.
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_DEPOSIT, GsonHelper.getDefaultGson().toJson(requestConfirmCancelDeposit));

                // The waiting text shows the current deposit amount and order number from order.
                confirmDialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_delete_deposit_order, CommonUtils.formatAmount(order.getDepositAmount()), order.getOrderNo());
                confirmDialog.setConfirmListener(listener);

                confirmDialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void showDeliveryPartnerAmountInfo() {
        try {
            MessageDialog
                    .newInstance(getString(R.string.message_info_delivery_partner_amount))
                    .show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmEditDepositByManager(DepositTakeMoneyObject takeMoneyObject, DepositAction depositAction, double amount, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            // Taking the first deposit never needs a manager's approval. Any other action skips
            // approval too unless deposit confirmation is required and app-based manager
            // confirmation is on, and in that case the listener is called straight away as if
            // approval had succeeded.
            if (depositAction == DepositAction.TAKE_DEPOSIT_MONEY || !PermissionManager.getInstance().isDepositConfirmRequired() || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                listener.onCredentialSuccess();
                return;
            }


            // The deposit amount after the action, shown to the manager beside the current one
            double newAmount;
            // Only the edit, take-more, refund and delete actions get a computed amount; any other
            // action falls to 0.0. Example: a deposit of 500,000 with amount 200,000 becomes
            // 700,000 for take-more and 300,000 for refund or delete, while edit shows 200,000 as
            // given.
            switch (depositAction) {
                case EDIT_DEPOSIT_MONEY:
                    newAmount = amount;
                    break;
                case TAKE_MORE_DEPOSIT_MONEY:
                    // Adding and subtracting go through PreciseNumber rather than plain double
                    // arithmetic, so money sums avoid floating-point drift.
                    newAmount = PreciseNumber.add2(takeMoneyObject.getAmount(), amount).getValue();
                    break;
                case REFUND_DEPOSIT_MONEY:
                case DELETE_DEPOSIT:
                    newAmount = PreciseNumber.subtract2(takeMoneyObject.getAmount(), amount).getValue();
                    break;
                default:
                    newAmount = 0.0;
                    break;
            }

            RequestConfirmManagerParam.RequestConfirmEditDeposit requestConfirmEditDeposit
                    = new RequestConfirmManagerParam.RequestConfirmEditDeposit(order, takeMoneyObject.getAmount(), newAmount);

            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_DEPOSIT, GsonHelper.getDefaultGson().toJson(requestConfirmEditDeposit));

            confirmDialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_deposit_order,
                    CommonUtils.formatAmount(takeMoneyObject.getAmount()),
                    CommonUtils.formatAmount(newAmount),
                    order.getOrderNo());

            confirmDialog.setConfirmListener(listener);

            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
