package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private MISAAutoCompleteTextViewSearch tvCustomerName;
    private RadioButton chkIsDelivery;
    private TextView tvCustomerType;
    private LinearLayout layoutContent;


    private OrderActionType2 confirmType = OrderActionType2.EDIT_ORDER;
    private DepositTakeMoneyObject depositObject;
    private ShiftRecord shiftRecord;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CompositeDisposable addressSession;
    private boolean firstLoad = true;
    private List<Customer> customers = new ArrayList<>();
    private IDeliveryInfoArgs deliveryInfoArgs;
    private String customerId, customerName, memberLevelName, memberCardNo, customerTel;
    private double amount = 0;
    private int depositRefType = 0;
    private String deliveryNote;
    private Calendar calendar;
    private Order order;
    private OrderType orderType;
    private ItemSpinnerAdapter2 districtAdapter;
    private CAReceipt caReceipt;
    private Handler handler = new Handler();
    private boolean atRestaurantFlag = false;
    private boolean hasSelectedCoupon = false;
    private DeliveryAddress deliveryAddress;
    private boolean isEditingShipFee = false;
    private DeliveryPartner selectedPartnerOption = null;
    private Context context;


    private View.OnClickListener dateClickListener = v -> onEditDepositClicked(v);


    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());
                // Admins outside table mode must first pass the open-shift dialog; the action runs
                // only on accept, and the returned shift record is stored before it runs. Cancel
                // and force-finish do nothing.
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dlg, boolean isForce, ShiftRecord shiftRecord) {
                            try {
                                DeliveryInfoDialog.this.shiftRecord = shiftRecord;
                                onDeleteDepositClick();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dlg) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dlg) {
                        }
                    });
                } else {
                    onDeleteDepositClick();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());
                // Same shift gate as the accept listener, but delegated to openShiftThenAction for
                // the take-more-deposit action.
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

    private View.OnClickListener refundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());
                // Same shift gate, applied to the refund action.
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    openShiftThenAction(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    processDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());
                // Same shift gate before changing the deposit; cancelling the shift dialog leaves
                // the deposit untouched.
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dlg, boolean isForce, ShiftRecord shiftRecord) {
                            try {
                                DeliveryInfoDialog.this.shiftRecord = shiftRecord;
                                onClickChangeDeposit();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dlg) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dlg) {
                        }
                    });
                } else {
                    onClickChangeDeposit();
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private void runDepositAction(DepositAction depositAction) {
        processDepositAction2(depositAction);
    }



    private void takeDepositMoney(DepositAction action, DepositTakeMoneyObject object) {
        // The deposit is rebound from the new object only after the manager confirmation callback
        // runs, using the new object's amount.
        confirmEditDepositByManager(depositObject, action, object.getAmount(), () -> bindDepositObject(object));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The shift record is re-read from the database on every view creation; an admin
            // outside table mode may later replace it with the one returned by OpenShiftDialog.
            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

            String customerName = tvCustomerName.getText();
            // Only a non-blank name typed in the search box overwrites the deposit's customer
            // name, so an empty field keeps the name already stored on the deposit.
            if(CommonUtils.isNullOrBlank(customerName) == false) {
                if(depositObject != null) {
                    depositObject.setCustomerName(customerName);
                }
            }

            // Amount and ref type start from the order, so the deposit views reflect the saved
            // order before any edits in this dialog.
            amount = order.getDepositAmount();
            depositRefType = order.getDepositRefType();

            updateDepositViews();
            // An order with a self-order ID cannot change its delivery flag; the radio button is
            // disabled, made unclickable and dimmed to half opacity.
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
        // When deposits require manager confirmation and the user is not a manager, this opens the
        // delete-deposit confirmation instead of the change-amount payment flow.
        if (PermissionManager.getInstance().isRequireManagerConfirmDeposit() && !PermissionManager.getInstance().isManager()) {
            showConfirmDepositAction(DepositAction.DELETE_DEPOSIT, () -> deleteDeposit());
        } else {
            showConfirmPaymentAction(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> changeDepositAmount());
        }
    }


    /**
     * Android recreates fragments through the no-argument constructor, which this class does not
     * declare, so these constructors only work while the instance is not recreated; the lint check
     * is suppressed for that.
     */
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

        // Creation fails fast without deliveryInfoArgs: the order and customer fields are always
        // re-read from it here, replacing anything the constructors set. setDeliveryInfoArgs must
        // be called before the fragment is created, including when the system recreates it.
        if (deliveryInfoArgs == null) {
            throw new RuntimeException("mIDeliveryInfoCallback null!");
        }

        // These values come from the args' order rather than the constructor's, so after
        // recreation with a fresh instance only this path fills them.
        this.order = deliveryInfoArgs.IGetOrder();
        this.customerId = order.getCustomerID();
        this.customerName = order.getCustomerName();
        this.memberLevelName = order.getMemberLevelName();
        this.memberCardNo = order.getMemberCardNo();
        this.customerTel = order.getCustomerTel();
        this.orderType = order.getEOrderType();

        try {
            if (getArguments() != null) {
                // A missing or wrong-typed "DeliveryInfoViewType" argument falls back to
                // EDIT_ORDER; a cast failure is caught below and the field keeps its initial
                // EDIT_ORDER.
                confirmType = (OrderActionType2) getArguments().getSerializable("DeliveryInfoViewType");
                if (confirmType == null) {
                    confirmType = OrderActionType2.EDIT_ORDER;
                }

                String depositObjectString = getArguments().getString("DepositTakeMoneyObject");

                // A missing "DepositTakeMoneyObject" string leaves depositObject null, which the
                // code using it in onViewCreated already checks for.
                depositObject = GsonHelper.getDefaultGson().fromJson(depositObjectString, DepositTakeMoneyObject.class);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated without a parent, so its root layout params are dropped; the window
        // is then sized to fill the screen.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            // setLayout runs after setContentView, so the full-screen size is applied to the
            // window that now holds the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The soft keyboard stays hidden when the dialog opens, even if a text field takes
            // focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A second inflation of the same layout; this is the view ButterKnife binds and that
        // initView and onViewCreated work on.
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
            // Pending handler posts are dropped so no delayed callback touches views after they
            // are destroyed.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (addressSession != null) {
                // The address session is disposed, which ends it, while the shared manager is only
                // cleared and can still be used if the view is recreated.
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
                        // Failures inside a single action are logged with an "Error" tag, and the
                        // outer catch only sees exceptions thrown by the other cases.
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
                        // The keyboard is hidden using tvCustomerType as the anchor view before
                        // the fee keyboard opens, so the two keyboards do not overlap.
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
     * Despite its name, this only sets the hasSelectedCoupon flag.
     */
    public void setSelfOrder(boolean hasSelectedCoupon) {
        this.hasSelectedCoupon = hasSelectedCoupon;
    }

    /**
     * Stores the flag in atRestaurantFlag; nothing shown here reads it.
     */
    public void setCanEdit(boolean canEditFlag) {
        atRestaurantFlag = canEditFlag;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryInfoArgs(IDeliveryInfoArgs deliveryInfoArgs) {
        this.deliveryInfoArgs = deliveryInfoArgs;
    }
}
