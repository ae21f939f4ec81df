/*
 * Dialog that sets how an order is served (delivery, bring home or at the restaurant) and, for
 * delivery, collects the customer, phone, postal code, address, due date and time, shipping fee,
 * delivery employee and deposit. setDeliveryInfoArgs must be called before onCreate, which reads
 * the order from those args and snapshots its customer fields. initView binds the views and fills
 * them from the order. onViewCreated loads the current shift and lays out the deposit buttons.
 * onActivityCreated wires customer search and stores a JSON snapshot that onClickClose compares
 * against. Accept picks one of three paths by the checked radio button; each writes into the order
 * and invoice, reports through deliveryInfoArgs.onClickAccept and dismisses.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.asynctaks.MSRxAsyncTask;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelDepositAmountDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DepositTakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnh.view.CustomToast;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Thông tin giao hàng
 */
public class DeliveryInfoDialog extends BaseDialogFragment implements OnKeySearchChange {

	/**
	 * Cash receipt behind the order's existing deposit, loaded by initDepositViews when the
	 * deposit ref type is cash. When it is set, processDepositAction keeps the "CASH" card ID
	 * instead of taking one from baDeposit. It is passed on to onClickAccept.
	 */
	private CAReceipt caReceipt;
	/**
	 * Bank-side deposit record loaded by initDepositViews for bank card or bank transfer deposits.
	 * processDepositAction reads its ref type to choose "TRANSFER" or its own card ID, and copies
	 * its bank account ID onto the deposit.
	 */
	private BADeposit baDeposit;
	private EditText etAddress;
	private EditText etNote;
	private Customer customer;
	private IDeliveryInfoArgs deliveryInfoArgs;
	private TextView tvDepositAmount;
	private Button btnTakeDeposit;
	private Button btnEditDeposit;
	private Button btnRemoveDeposit;
	private LinearLayout outShiftLayout;
	private LinearLayout inShiftLayout;
	private ImageView imgAddCustomer;
	/**
	 * JSON of a DeliveryInfo filled from orderCopy in onActivityCreated. onClickClose builds the
	 * same JSON from the current input and compares the two strings to decide whether closing
	 * needs a discard confirmation.
	 */
	private String deliveryInfoJson;
	/**
	 * Copy of the order made through JsonMapper in onActivityCreated. onClickClose writes the
	 * dialog's current input into this copy instead of the real order, so the comparison can run
	 * without changing the order.
	 */
	private Order orderCopy;
	private LinearLayout lnCustomerSearch;
	private MISAAutoCompleteTextViewSearch searchCustomer;
	private ShiftRecord currentShift;
	private ListviewSearchCustomerAdapter customerAdapter;
	/**
	 * Read once in onActivityCreated and passed to the customer adapter, which uses it to decide
	 * whether membership data is shown in search results.
	 */
	private boolean hasMembership;
	/**
	 * Order type when the dialog was created, set in onCreate. Each accept path compares it with
	 * the final type to fill orderTypeChanged. A value of AT_RESTAURANT, together with
	 * priceChangedByArea, makes accept ask for a price-change confirmation.
	 */
	private OrderType originalOrderType;
	private TextView tvCardLevel;
	private LinearLayout layoutDeliveryTime;
	private LinearLayout layoutName;
	private LinearLayout layoutPhoneNumber;
	private LinearLayout lnPostalCode;
	private LinearLayout layoutDeliveryAddress;
	private LinearLayout lnCustomerPrepay;
	private LinearLayout layoutDelivery;
	private MISAAutoCompleteTextView acTextView;
	private TextView tvDate;
	private List<CommonPickList> pickList;
	private TextView tvTime;
	private TextView tvShipMoney;
	private EditText etPhone;
	private EditText etPostalCode;
	private RadioButton rbGoToHome;
	private RadioButton rbDelivery;
	/**
	 * Set in bindOrderData to true when a delivery order already has a customer name. onClickClose
	 * uses it to choose between the "cancel edit" and "cancel add" confirmation messages.
	 */
	private boolean isEditingDelivery;
	private RadioButton rbAtTable;
	private TextView tvTitle;
	/**
	 * Created in onCreateView and disposed in onDestroyView. Customer searches subscribe into it,
	 * so their results stop once the view is destroyed.
	 */
	private CompositeDisposable disposables;
	/**
	 * Latest customer search. Any running search is disposed before a new one starts, so only the
	 * newest keyword's result reaches onCustomersFound.
	 */
	Disposable customerSearchDisposable;
	/**
	 * Set from the POSTAL_CODE feature flag in initView. It controls both whether the postal code
	 * row is shown and whether updateCustomerInfo compares and copies the postal code.
	 */
	private boolean showPostalCode = true;
	private List<Customer> customerList = new ArrayList<>();
	/**
	 * Delivery lead time in minutes. initView reads it from the cached "Setting_Delivery_Time"
	 * value, falling back to 30. The date and time pickers recompute it, and acceptDelivery writes
	 * it back to the cache.
	 */
	private int deliveryMinutes = 0;
	/**
	 * Working deposit amount. It starts from the order in onViewCreated, is replaced by the amount
	 * entered in the take or edit flow, and drops to 0 on delete or change. processDepositAction
	 * copies it onto depositObject for EDIT_DEPOSIT_MONEY.
	 */
	private double depositAmount = 0.0;
	/**
	 * Working deposit ref type. It follows the same life cycle as depositAmount, and
	 * processDepositAction always writes it onto the card and onto depositObject.
	 */
	private int depositRefType = 0;
	/**
	 * Only its pending callbacks are cleared: when a customer is picked and in onDestroyView.
	 */
	private Handler handler = new Handler();
	/**
	 * Set to true by the tel-lock logic when the chosen customer has no phone number. In that case
	 * validateDeliveryInfo also rejects a phone number that CommonUtils reports as already in use.
	 */
	private boolean phoneInUse = false;
	/**
	 * Read by onAcceptDelivery and onAcceptBringHome. When it is true and the original order type
	 * was AT_RESTAURANT, they ask for confirmation first and pass true as priceChanged.
	 */
	private boolean priceChangedByArea = false;
	/**
	 * Set just before the search text is filled from a picked or newly added customer. The
	 * debounced text observer consumes it once, so that programmatic text does not start a new
	 * search.
	 */
	private boolean customerSelected = false;
	/**
	 * Delivery employee name found on the invoice when the order was bound. onClickClose treats
	 * the dialog as unchanged only if the employee field still matches it.
	 */
	private String originalDeliveryEmployee = "";

	/**
	 * The customer is assigned before fillCustomerFields sets the search text, so the search text
	 * watcher sees a matching name and does not clear the fields. Name and ID are mirrored onto
	 * the pending deposit. Focus clearing and dropdown dismissal are posted to the view's queue,
	 * so they run after the current click handling returns.
	 */
	private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
		@Override
		public void onItemClick(Customer item) {
			try {
				CommonUtils.hideKeyboard(searchCustomer, context);
				customerSelected = true;
				customer = item;
				fillCustomerFields(customer);
				if (depositObject != null) {
					depositObject.setCustomerId(customer.getCustomerID());
					depositObject.setCustomerName(customer.getCustomerName());
				}
				searchCustomer.post(new Runnable() {
					@Override
					public void run() {
						searchCustomer.clearFocus();
						searchCustomer.dismissDropDown();
						handler.removeCallbacksAndMessages(null);
						SoftKeyboardHelper.hideKeyboard(getActivity(), searchCustomer);
					}
				});
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};

	/**
	 * Delegates to onTakeDepositClick, which applies the same shift gate as the other deposit
	 * buttons.
	 */
	private View.OnClickListener takeDepositListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				onTakeDepositClick();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * An ADMIN outside table mode must first confirm an open shift through
	 * showOpenShiftThenDeposit. Everyone else goes straight to handleDepositAction for an edit.
	 */
	private View.OnClickListener editDepositListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtils.hideKeyboard(v, getContext());
				if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
					showOpenShiftThenDeposit(DepositAction.EDIT_DEPOSIT_MONEY);
				} else
					handleDepositAction(DepositAction.EDIT_DEPOSIT_MONEY);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Removes an in-shift deposit. An ADMIN outside table mode first passes the open-shift dialog,
	 * whose returned shift becomes currentShift before deleteDeposit runs.
	 */
	private View.OnClickListener removeDepositListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtils.hideKeyboard(v, getContext());
				if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
					showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
						@Override
						public void onClickAccept(OpenShiftDialog dialog, boolean keepWorking, ShiftRecord shiftRecord) {
							try {
								currentShift = shiftRecord;
								deleteDeposit();
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}

						@Override
						public void onClickCancel(OpenShiftDialog dialog) {
						}

						@Override
						public void onForceFinish(OpenShiftDialog dialog) {
						}
					});
				}else
					deleteDeposit();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Collects more money on a deposit taken in another shift, with the same ADMIN open-shift gate
	 * as the edit button.
	 */
	private View.OnClickListener takeMoreDepositListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtils.hideKeyboard(v, getContext());
				if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
					showOpenShiftThenDeposit(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
				} else
					handleDepositAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Refunds part of a deposit taken in another shift, with the same ADMIN open-shift gate.
	 */
	private View.OnClickListener refundDepositListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtils.hideKeyboard(v, getContext());
				if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
					showOpenShiftThenDeposit(DepositAction.REFUND_DEPOSIT_MONEY);
				} else
					handleDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Out-of-shift remove. It does not delete the deposit; it calls changeDepositAmount, which
	 * reverses the full order deposit through a new payment. It uses the same ADMIN open-shift
	 * gate.
	 */
	private View.OnClickListener removeOutShiftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				CommonUtils.hideKeyboard(v, getContext());
				if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
					showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
						@Override
						public void onClickAccept(OpenShiftDialog dialog, boolean keepWorking, ShiftRecord shiftRecord) {
							try {
								currentShift = shiftRecord;
								changeDepositAmount();
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}

						@Override
						public void onClickCancel(OpenShiftDialog dialog) {
						}

						@Override
						public void onForceFinish(OpenShiftDialog dialog) {
						}
					});
				}else
					changeDepositAmount();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	};
	/**
	 * Defaults to EDIT_ORDER and can be replaced in onCreate from the "DeliveryInfoViewType"
	 * argument. CONFIRM_BOOKING_DELIVERY locks most inputs, skips saving the customer and skips
	 * the price-change prompt.
	 */
	private OrderActionType2 viewType = OrderActionType2.EDIT_ORDER;
	private Context context;
	/**
	 * Chosen delivery due date and time. It is created at construction, moved forward by
	 * deliveryMinutes in initView, replaced by the order's due date when a delivery order is
	 * bound, and changed only by the pickers after that.
	 */
	private Calendar calendar;
	private Order order;
	private SAInvoice invoice;
	private List<Customer> customers;
	/**
	 * Pending deposit change handed back to the caller. It starts as the object given to the
	 * constructor and is replaced in onCreate by the object parsed from the arguments. Each
	 * deposit dialog replaces or mutates it.
	 */
	private DepositTakeMoneyObject depositObject;
	/**
	 * Customer fields captured from the order at construction and again in onCreate. Choosing
	 * bring home or at restaurant writes them back, undoing any customer chosen while delivery was
	 * selected.
	 */
	private String customerIdSnapshot;
	private String customerNameSnapshot;
	private String memberLevelSnapshot;
	private String memberCardNoSnapshot;
	private String customerTelSnapshot;

	public DeliveryInfoDialog() {
	}

	/**
	 * Hides the keyboard, then routes a new deposit through the open-shift dialog for an ADMIN
	 * outside table mode, or directly otherwise.
	 */
	private void onTakeDepositClick() {
		try {
			CommonUtils.hideKeyboard(btnTakeDeposit, getContext());
			if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
				showOpenShiftThenDeposit(DepositAction.TAKE_DEPOSIT_MONEY);
			} else {
				handleDepositAction(DepositAction.TAKE_DEPOSIT_MONEY);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Prepares depositObject and its card before the money dialog opens. EDIT keeps an existing
	 * card ID; otherwise, with no cash receipt, it takes "TRANSFER" or the bank deposit's card,
	 * and with a cash receipt it keeps "CASH". Any other action outside more/refund gets a null
	 * card. TAKE_MORE and REFUND zero the amount so the dialog takes only the difference. For
	 * example, with no cash receipt and a bank-transfer baDeposit, TAKE_MORE yields cardId
	 * "TRANSFER" and amount 0.
	 */
	private void processDepositAction(DepositAction depositAction) {
		Card card = new Card();
		String cardId = "CASH";
		if (depositAction == DepositAction.EDIT_DEPOSIT_MONEY) {
			depositObject.setAmount(depositAmount);
			depositObject.setRefType(depositRefType);
			String currentCardId = depositObject.getCardID();
			if (CommonUtils.isNullOrEmpty(currentCardId)) {
				if (caReceipt == null) {
					if (baDeposit != null) {
						if (baDeposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
							cardId = "TRANSFER";
						} else {
							cardId = baDeposit.getCardID();
						}
						depositObject.setBankAccountID(baDeposit.getBankAccountID());
					}
				}
			} else {
				cardId = currentCardId;
			}
		} else if (depositAction != DepositAction.TAKE_MORE_DEPOSIT_MONEY
				&& depositAction != DepositAction.REFUND_DEPOSIT_MONEY) {
			cardId = null;
		} else {
			depositObject.setRefType(order.getDepositRefType());
			depositObject.setAmount(0.0);
			if (caReceipt == null) {
				if (baDeposit != null) {
					if (baDeposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
						cardId = "TRANSFER";
					} else {
						cardId = baDeposit.getCardID();
					}
					depositObject.setBankAccountID(baDeposit.getBankAccountID());
				}
			}
			// A bank card or bank transfer ref type forces "TRANSFER", overriding a card ID just
			// taken from baDeposit.
			if (depositObject.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()
					|| depositObject.getRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
				cardId = "TRANSFER";
			}
		}
		// In every branch the card's ref type is depositRefType, and depositObject's ref type is
		// then read back from the card. The order ref type set in the more/refund branch is
		// therefore replaced here.
		card.setCardID(cardId);
		card.setDepositeRefType(depositRefType);
		depositObject.setCardID(cardId);
		depositObject.setPaymentType(card);
		depositObject.setRefType(card.getDepositeRefType());
		showDepositTakeMoneyDialog(depositAction);
	}

	/**
	 * The typed customer name is copied onto the deposit first, so the money dialog shows it. A
	 * new deposit opens the money dialog directly, without card setup. Any other action needs a
	 * manager login when the option requires it and the user lacks the manage-deposit permission.
	 * It then continues to processDepositAction.
	 */
	private void handleDepositAction(DepositAction depositAction) {
		String customerName = searchCustomer.getText().toString();
		if (depositObject != null && !CommonUtils.isNullOrEmpty(customerName)) {
			depositObject.setCustomerName(customerName);
		}
		if (depositAction == DepositAction.TAKE_DEPOSIT_MONEY) {
			showDepositTakeMoneyDialog(depositAction);
		} else if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.hasManageDepositPermission()) {
			// editing an existing deposit needs a manager login first
			showConfirmLoginDialog(depositAction, () -> onDepositConfirmed(depositAction));
		} else {
			processDepositAction(depositAction);
		}
	}

	/**
	 * Returns true without saving when confirming a booking delivery, when target is null, or when
	 * nothing changed. It returns false when saving fails or throws, and acceptDelivery then stops
	 * before touching the order. Note that updateCustomerInfo writes the entered values into
	 * target before the save is attempted.
	 */
	private boolean saveCustomerIfChanged(Customer target) {
		try {
			if (viewType == OrderActionType2.CONFIRM_BOOKING_DELIVERY) {
				return true;
			}
			if (target != null && updateCustomerInfo(target)) {
				return SQLiteOrderBL.getInstance().saveCustomer(target);
			}
			return true;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return false;
		}
	}

	/**
	 * The previous search is cancelled even when the new keyword is empty. In that case no search
	 * starts and a toast asks for a customer name. The query runs through MSRxAsyncTask, and its
	 * result is delivered to onCustomersFound.
	 */
	private void searchCustomerByKeyword(String keyword) {
		Disposable disposable = this.customerSearchDisposable;
		if (disposable != null && !disposable.isDisposed()) {
			this.customerSearchDisposable.dispose();
		}
		if (!CommonUtils.isNullOrEmpty(keyword)) {
			this.customerSearchDisposable = MSRxAsyncTask.execute(() -> findCustomers(keyword))
					.subscribe(disposables, list -> onCustomersFound(list));
		} else {
			new CustomToast(getActivity(),
					getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
		}
	}

	/**
	 * Used after a customer is created in the add dialog. The adapter is refreshed with the
	 * current search list, and the new customer's name and ID are mirrored onto the pending
	 * deposit, as a picked customer's would be.
	 */
	private void onCustomerAdded(Customer newCustomer) {
		customer = newCustomer;
		customerAdapter.replaceCustomers(customers);
		fillCustomerFields(newCustomer);
		if (depositObject != null) {
			depositObject.setCustomerId(customer.getCustomerID());
			depositObject.setCustomerName(customer.getCustomerName());
		}
	}

	/**
	 * DELETE_DEPOSIT gets the delete wording; any other action gets the edit wording. The order's
	 * booking ID and number go to the login dialog, and listener runs after a successful
	 * confirmation.
	 */
	private void showConfirmLoginDialog(DepositAction depositAction, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
		String title;
		String description;
		if (depositAction == DepositAction.DELETE_DEPOSIT) {
			title = getString(R.string.confirm_label_title_login_to_delete_deposit_amount);
			description = getString(R.string.confirm_label_title_login_to_delete_deposit_amount_description);
		} else {
			title = getString(R.string.confirm_label_title_login_to_edit_deposit_amount);
			description = getString(R.string.confirm_label_title_login_to_edit_deposit_amount_description);
		}
		ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getBookingID(), order.getBookingNo(),
				true, false, title, description);
		dialog.setConfirmListener(listener);
		dialog.show(getChildFragmentManager());
	}

	/**
	 * Shown before switching a dine-in order to delivery or bring home when the area price may
	 * change. The caller's listener decides what happens on each button.
	 */
	private void showConfirmChangePriceDialog(OnClickDialogListener listener) {
		new ConfirmDialog(getContext(),
				getString(R.string.message_confirm_change_price_when_move_to_other_area), listener)
				.show(getFragmentManager());
	}

	/**
	 * The callback replaces depositObject with the returned object and marks it EDIT. For more,
	 * refund or delete, the label shows the resulting total and both shift layouts are hidden; for
	 * example, a 100000 deposit with a 30000 refund shows 70000. Delete leaves the label at 0. For
	 * take or edit, the entered amount becomes depositAmount, and a positive amount re-enables the
	 * remove button. The cash drawer is then triggered according to the card.
	 */
	private void showDepositTakeMoneyDialog(DepositAction depositAction) {
		DepositTakeMoneyDialog.newInstanceForOrder(depositObject, true, depositAction, true, new DepositTakeMoneyDialog.IDepositTakeMoneyDialog() {
			@Override
			public void depositTakeMoney(DepositTakeMoneyObject object) {
				depositObject = object;
				depositObject.setEditMode(EditMode.EDIT);
				DepositAction editType = object.getTakeDepositEditType();
				double amount = 0.0;
				if (editType != DepositAction.EDIT_DEPOSIT_MONEY && editType != DepositAction.TAKE_DEPOSIT_MONEY) {
					if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY
							|| depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY
							|| depositObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
						inShiftLayout.setVisibility(View.GONE);
						outShiftLayout.setVisibility(View.GONE);
					}
					if (editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
						amount = PreciseNumber.add(object.getAmount(), order.getDepositAmount()).doubleValue();
					} else if (editType == DepositAction.REFUND_DEPOSIT_MONEY) {
						amount = PreciseNumber.subtract(order.getDepositAmount(), object.getAmount()).doubleValue();
					}
				} else {
					amount = object.getAmount();
					depositAmount = amount;
					depositRefType = depositObject.getRefType();
					if (amount > 0.0) {
						btnRemoveDeposit.setAlpha(1.0F);
						btnRemoveDeposit.setEnabled(true);
					}
				}
				tvDepositAmount.setText(CommonUtils.formatAmount(Double.valueOf(amount)));
				handleCashDrawer();
			}
		}).show(getChildFragmentManager());
	}

	/**
	 * Accepting with keepWorking stores the returned shift, marks the shift opened, closes the
	 * dialog and continues with the deposit action. Accepting without keepWorking only shows an
	 * error toast. Cancel just closes; force finish is ignored.
	 */
	private void showOpenShiftThenDeposit(final DepositAction depositAction){
		OpenShiftDialog dialog = new OpenShiftDialog();
		dialog.setListener(new OpenShiftDialog.IOnClickListener() {
			@Override
			public void onClickAccept(OpenShiftDialog shiftDialog, boolean keepWorking, ShiftRecord shiftRecord) {
				if (keepWorking) {
					currentShift = shiftRecord;
					AppController.setShiftOpened(true);
					shiftDialog.dismiss();
					handleDepositAction(depositAction);
				} else {
					new CustomToast(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
				}
			}

			@Override
			public void onClickCancel(OpenShiftDialog shiftDialog) {
				try {
					shiftDialog.dismiss();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onForceFinish(OpenShiftDialog shiftDialog) {

			}
		});
		dialog.show(getChildFragmentManager());
	}

	/**
	 * The postal code row appears only when the feature flag is on. The prepay row is hidden for
	 * delivery-only users and shown for everyone else.
	 */
	private void showDeliveryViews() {
		try {
			layoutDeliveryTime.setVisibility(View.VISIBLE);
			layoutName.setVisibility(View.VISIBLE);
			layoutPhoneNumber.setVisibility(View.VISIBLE);
			layoutDeliveryAddress.setVisibility(View.VISIBLE);
			layoutDelivery.setVisibility(View.VISIBLE);
			if (showPostalCode) {
				lnPostalCode.setVisibility(View.VISIBLE);
			}
			if (PermissionManager.getInstance().isDeliveryOnly()) {
				lnCustomerPrepay.setVisibility(View.GONE);
			} else {
				lnCustomerPrepay.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Wraps a caller's listener. Accept is forwarded, with keepWorking passed as true, only after
	 * the shift is marked opened; otherwise an error toast is shown. Cancel is forwarded before
	 * the dialog is dismissed. Force finish is not forwarded.
	 */
	private void showOpenShiftDialog(OpenShiftDialog.IOnClickListener listener) {
		try {
			OpenShiftDialog dialog = new OpenShiftDialog();
			dialog.setListener(new OpenShiftDialog.IOnClickListener() {
				@Override
				public void onClickAccept(OpenShiftDialog shiftDialog, boolean keepWorking, ShiftRecord shiftRecord) {
					if (keepWorking) {
						AppController.setShiftOpened(true);
						shiftDialog.dismiss();
						listener.onClickAccept(shiftDialog, true, shiftRecord);
					} else {
						new CustomToast(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
					}
				}

				@Override
				public void onClickCancel(OpenShiftDialog shiftDialog) {
					try {
						listener.onClickCancel(shiftDialog);
						shiftDialog.dismiss();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void onForceFinish(OpenShiftDialog shiftDialog) {
				}
			});
			dialog.show(getChildFragmentManager());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Toast offset from the top by the toast_delivery_margin_top dimension, for validation
	 * messages in this dialog.
	 */
	private void showToast(String message) {
		int marginTop = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
		new CustomToast(getActivity(), message, marginTop).show();
	}

	/**
	 * Copies the entered phone, postal code and address into the customer.
	 *
	 * @return true if any of them changed
	 */
	private boolean updateCustomerInfo(Customer target) {
		// Comparisons use StringUtils.equals, so a null stored value against an empty field counts
		// as a change: a customer with tel null and an empty phone box gets "" and is marked
		// edited. Each value is trimmed before comparison. Postal code is compared only when it is
		// shown.
		try {
			boolean changed = false;
			String phone = etPhone.getText().toString().trim();
			if (!StringUtils.equals(target.getTel(), phone)) {
				target.setTel(phone);
				changed = true;
			}
			if (showPostalCode) {
				String postalCode = etPostalCode.getText().toString().trim();
				if (!StringUtils.equals(target.getPostalCode(), postalCode)) {
					target.setPostalCode(postalCode);
					changed = true;
				}
			}
			String address = etAddress.getText().toString().trim();
			if (!StringUtils.equals(target.getAddress(), address)) {
				target.setAddress(address);
				changed = true;
			}
			if (changed) {
				target.setEditMode(EditMode.EDIT.getValue());
			}
			return changed;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return false;
		}
	}

	/**
	 * Swaps the adapter's data and re-attaches it with the threshold at Integer.MAX_VALUE.
	 * onCustomersFound opens the dropdown explicitly right after. Nothing happens before
	 * initCustomerAdapter has run.
	 */
	private void showCustomerResults(List<Customer> list) {
		if (customerAdapter != null) {
			customerAdapter.replaceCustomers(list);
			searchCustomer.setThreshold(Integer.MAX_VALUE);
			searchCustomer.setAdapter(customerAdapter);
		}
	}

	/**
	 * Order of steps: save the customer, cache the lead time, reset guest count, note, and tables,
	 * hand the deposit to a QSAddOrderFragment parent, set DELIVERY on the args order and the
	 * invoice, copy the delivery fields, refresh the caller's views, and then report.
	 * notSavePrepay is set whenever a pending deposit exists. A failed customer save stops
	 * everything with a toast, and the dialog stays open.
	 */
	private void acceptDelivery(boolean priceChanged) {
		try {
			if (!saveCustomerIfChanged(customer)) {
				new CustomToast(getContext(), getString(R.string.reservation_book_msg_customer_failed)).show();
				return;
			}
			CachedPreferences.getInstance().putInt("Setting_Delivery_Time", deliveryMinutes);
			deliveryInfoArgs.setIQuantityCustomer(0);
			updateRequestDescription(order, invoice);
			if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
				deliveryInfoArgs.getIListDinningTableReferences().clear();
				deliveryInfoArgs.IUpdateViewTableName();
				deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			}
			if (getParentFragment() instanceof QSAddOrderFragment) {
				((QSAddOrderFragment) getParentFragment()).setDepositTakeMoney(depositObject);
			}
			Order currentOrder = deliveryInfoArgs.IGetOrder();
			currentOrder.setEOrderType(OrderType.DELIVERY);
			if (invoice != null) {
				invoice.setEOrderType(OrderType.DELIVERY);
			}
			updateDeliveryInfo(order, invoice);
			deliveryInfoArgs.IUpdateStateViewSearchTable();
			deliveryInfoArgs.IUpdateQuantityCustomer(true);
			deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			if (depositObject != null) {
				order.setNotSavePrepay(true);
			}
			deliveryInfoArgs.IUpdateView();
			boolean orderTypeChanged = originalOrderType != order.getEOrderType();
			deliveryInfoArgs.onClickAccept(depositObject, caReceipt, baDeposit, orderTypeChanged, priceChanged, false);
			dismiss();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Replaces empty strings with null on orderCopy. A field that is "" in one snapshot and null
	 * in the other then has the same value in both JSON strings, and no false change is reported.
	 */
	private void normalizeEmptyFields() {
		if (TextUtils.isEmpty(orderCopy.getRequestDescription())) {
			orderCopy.setRequestDescription(null);
		}
		if (TextUtils.isEmpty(orderCopy.getPaymentDescription())) {
			orderCopy.setPaymentDescription(null);
		}
		if (TextUtils.isEmpty(orderCopy.getShippingAddress())) {
			orderCopy.setShippingAddress(null);
		}
	}

	/**
	 * Bring-home clears table links and the args' new customer, zeroes the delivery fee and sets
	 * status NOT_PROCESS. It restores the original customer ID, name and phone on the order but
	 * clears member level and card. The invoice's customer is set to null. The pending deposit is
	 * dropped both on the parent and in the report.
	 */
	private void acceptBringHome(boolean priceChanged) {
		try {
			deliveryInfoArgs.setIQuantityCustomer(0);
			if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
				deliveryInfoArgs.getIListDinningTableReferences().clear();
				deliveryInfoArgs.IUpdateViewTableName();
				deliveryInfoArgs.ISetNewCustomer(null);
			}
			order.setEOrderType(OrderType.BRING_HOME);
			order.setTableName(null);
			updateRequestDescription(order, invoice);
			order.setEOrderStatus(OrderStatus.NOT_PROCESS);
			order.setDeliveryAmount(0.0);
			order.setCustomerID(customerIdSnapshot);
			order.setCustomerName(customerNameSnapshot);
			order.setCustomerTel(customerTelSnapshot);
			order.setMemberLevelName(null);
			order.setMemberCardNo(null);
			order.setShippingDueDate(null);
			if (invoice != null) {
				invoice.setDeliveryAmount(0.0);
				invoice.setEOrderType(OrderType.BRING_HOME);
				invoice.setDeliveryEmployeeName("");
				invoice.setCustomerID(null);
				invoice.setCustomerName(null);
				invoice.setCustomerTel(null);
				invoice.setShippingDueDate(null);
			}
			if (getParentFragment() instanceof QSAddOrderFragment) {
				((QSAddOrderFragment) getParentFragment()).setDepositTakeMoney(null);
			}
			deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			deliveryInfoArgs.IUpdateStateViewSearchTable();
			deliveryInfoArgs.IUpdateView();
			depositObject = null;
			boolean orderTypeChanged = originalOrderType != order.getEOrderType();
			deliveryInfoArgs.onClickAccept(depositObject, caReceipt, baDeposit, orderTypeChanged, priceChanged, false);
			dismiss();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * With delivery checked, the note is trimmed, and an empty note clears the order's and
	 * invoice's request description. Without delivery, the raw text is used. In both cases, when
	 * an invoice is given, its SA description is rebuilt from the order's payment note, payment
	 * note detail and the note.
	 */
	private void updateRequestDescription(Order target, SAInvoice targetInvoice) {
		if (rbDelivery.isChecked()) {
			String note = etNote.getText().toString().trim();
			if (TextUtils.isEmpty(note)) {
				target.setRequestDescription(null);
				if (targetInvoice != null) {
					targetInvoice.setRequestDescription(null);
				}
			} else {
				target.setRequestDescription(note);
				if (targetInvoice != null) {
					targetInvoice.setRequestDescription(note);
				}
			}
			if (targetInvoice != null) {
				targetInvoice.setSADescription(PaymentBusiness.joinNotes(target.getPaymentNote(),
						target.getPaymentNoteDetail(), note));
			}
		} else {
			String note = etNote.getText().toString();
			if (TextUtils.isEmpty(note)) {
				target.setRequestDescription(null);
				if (targetInvoice != null) {
					targetInvoice.setRequestDescription(null);
				}
			} else {
				target.setRequestDescription(note);
			}
			if (targetInvoice != null) {
				targetInvoice.setSADescription(PaymentBusiness.joinNotes(target.getPaymentNote(),
						target.getPaymentNoteDetail(), note));
			}
		}
	}

	/**
	 * Clears the args' new customer first. A selected customer supplies ID, name, member level and
	 * card number, and no selection nulls all four. Phone and address always come from the text
	 * fields, trimmed, even when no customer is selected.
	 */
	private void updateOrderCustomer(Order target) {
		deliveryInfoArgs.ISetNewCustomer(null);
		String address = etAddress.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		if (customer != null) {
			target.setCustomerID(customer.getCustomerID());
			target.setCustomerName(customer.getCustomerName());
			target.setMemberLevelName(customer.getMemberLevelName());
			target.setMemberCardNo(customer.getMemberCardNo());
		} else {
			target.setCustomerID(null);
			target.setCustomerName(null);
			target.setMemberLevelName(null);
			target.setMemberCardNo(null);
		}
		target.setCustomerTel(phone);
		target.setShippingAddress(address);
	}

	/**
	 * Milliseconds are zeroed on the due date, matching the snapshot in onActivityCreated, so an
	 * unchanged time compares equal in onClickClose. The invoice mirrors the order's customer,
	 * fee, deposit, address, due date and payment notes, and its request description is taken from
	 * the order's payment description. A non-empty delivery employee field then overrides the
	 * invoice's employee name.
	 */
	private void updateDeliveryInfo(Order target, SAInvoice targetInvoice) {
		try {
			updateOrderCustomer(target);
			target.setDeliveryAmount(CommonUtils.getMoneyValue(tvShipMoney));
			target.setShippingDueDate(calendar.getTime());
			if (target.getShippingDueDate() != null) {
				Calendar dueDate = Calendar.getInstance();
				dueDate.setTime(target.getShippingDueDate());
				dueDate.set(Calendar.MILLISECOND, 0);
				target.setShippingDueDate(dueDate.getTime());
			}
			target.setEOrderStatus(OrderStatus.NOT_PROCESS);
			if (targetInvoice != null) {
				targetInvoice.setDeliveryAmount(CommonUtils.getMoneyValue(tvShipMoney));
				targetInvoice.setCustomerID(target.getCustomerID());
				targetInvoice.setCustomerName(target.getCustomerName());
				targetInvoice.setCustomerTel(target.getCustomerTel());
				targetInvoice.setDepositAmount(target.getDepositAmount());
				targetInvoice.setDeliveryAmount(target.getDeliveryAmount());
				targetInvoice.setShippingAddress(target.getShippingAddress());
				targetInvoice.setShippingDueDate(target.getShippingDueDate());
				targetInvoice.setRequestDescription(target.getPaymentDescription());
				targetInvoice.setPaymentNote(target.getPaymentNote());
				targetInvoice.setPaymentNoteDetail(target.getPaymentNoteDetail());
				targetInvoice.setSADescription(PaymentBusiness.joinNotes(target.getPaymentNote(),
						target.getPaymentNoteDetail(), target.getPaymentDescription()));
				targetInvoice.setDeliveryEmployeeName(target.getDeliveryEmployeeName());
			}
			// The deposit's resulting order amount is derived from the edit type: take and edit
			// use the entered amount, more adds it to the order deposit, and refund subtracts it.
			// For example, 200000 plus 50000 more gives 250000. Delete and other types stay at 0.
			// An empty customer ID on the deposit falls back to the order's.
			if (depositObject != null) {
				double amount = 0.0;
				DepositAction editType = depositObject.getTakeDepositEditType();
				if (editType == DepositAction.TAKE_DEPOSIT_MONEY) {
					amount = depositObject.getAmount();
				} else if (editType == DepositAction.EDIT_DEPOSIT_MONEY) {
					amount = depositObject.getAmount();
				} else if (editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
					amount = PreciseNumber.add(depositObject.getAmount(), order.getDepositAmount()).doubleValue();
				} else if (editType == DepositAction.REFUND_DEPOSIT_MONEY) {
					amount = PreciseNumber.subtract(order.getDepositAmount(), depositObject.getAmount()).doubleValue();
				}
				depositObject.setDepositOrderAmount(amount);
				if (CommonUtils.isNullOrEmpty(depositObject.getCustomerId())) {
					depositObject.setCustomerId(order.getCustomerID());
				}
			}
			String deliverEmployee = acTextView.getText().trim();
			if (!TextUtils.isEmpty(deliverEmployee) && targetInvoice != null) {
				targetInvoice.setDeliveryEmployeeName(deliverEmployee);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * "CASH" as the pending deposit's card ID triggers the cash payment handling. Any other card,
	 * or no pending deposit, triggers the non-cash handling.
	 */
	private void handleCashDrawer() {
		try {
			if (depositObject != null && TextUtils.equals(depositObject.getCardID(), "CASH")) {
				CommonUtils.onCashPayment(getContext());
			} else {
				CommonUtils.onNonCashPayment(getContext());
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Dispatches on the checked radio button. When neither bring home nor delivery is checked, the
	 * order is treated as dine-in.
	 */
	private void onAccept() {
		try {
			CommonUtils.hideKeyboard(etAddress, getActivity());
			if (rbGoToHome.isChecked()) {
				onAcceptBringHome();
			} else if (rbDelivery.isChecked()) {
				onAcceptDelivery();
			} else {
				acceptAtRestaurant();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Only delivery mode checks for changes. The current input is written into orderCopy without
	 * an invoice, normalized, and compared as DeliveryInfo JSON with the opening snapshot, and the
	 * employee field is compared with its original value. If both match, the dialog closes;
	 * otherwise the user confirms with Yes or No. Other modes close at once.
	 */
	private void onClickClose() {
		try {
			CommonUtils.hideKeyboard(etNote, context);
			if (rbDelivery.isChecked()) {
				updateRequestDescription(orderCopy, null);
				updateDeliveryInfo(orderCopy, null);
				DeliveryInfo deliveryInfo = new DeliveryInfo();
				normalizeEmptyFields();
				ObjectFieldCopier.copy(deliveryInfo, orderCopy);
				// nothing changed since the dialog opened: close without asking
				if (TextUtils.equals(GsonHelper.getInstance().toJson(deliveryInfo), deliveryInfoJson)
						&& originalDeliveryEmployee != null
						&& TextUtils.equals(acTextView.getText().trim(), originalDeliveryEmployee)) {
					dismiss();
				} else {
					String message = isEditingDelivery
							? getString(R.string.create_order_msg_confirm_cancel_edit_delivery_info)
							: getString(R.string.create_order_msg_confirm_cancel_add_delivery_info);
					new ConfirmDialog(getContext(), message,
							getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
							getResources().getString(R.string.common_btn_no_1).toUpperCase(),
							new OnClickDialogListener() {
								@Override
								public void clickButtonPositive(int which) {
									try {
										dismiss();
									} catch (Exception e) {
										CommonUtils.logException(e);
									}
								}

								@Override
								public void clickButtonNegative(int which) {
								}
							}).show(getChildFragmentManager());
				}
			} else {
				dismiss();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Booking-confirmation lock. The dine-in and bring-home radios, customer search, phone, postal
	 * code, deposit buttons and add-customer icon are disabled and grayed. The address stays
	 * editable and gets focus, with the cursor at the end.
	 */
	private void disableEditing() {
		rbAtTable.setEnabled(false);
		rbGoToHome.setEnabled(false);
		rbAtTable.setClickable(false);
		rbGoToHome.setClickable(false);
		searchCustomer.setClickable(false);
		searchCustomer.setEnabled(false);
		searchCustomer.getAutoCompleteTextView()
				.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
		etPhone.setEnabled(false);
		etPhone.setClickable(false);
		etPhone.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
		etPhone.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
		etPostalCode.setEnabled(false);
		etPostalCode.setClickable(false);
		etPostalCode.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
		etPostalCode.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
		lnCustomerSearch.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
		btnTakeDeposit.setEnabled(false);
		btnTakeDeposit.setClickable(false);
		btnTakeDeposit.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
		btnEditDeposit.setEnabled(false);
		btnEditDeposit.setClickable(false);
		btnRemoveDeposit.setEnabled(false);
		btnRemoveDeposit.setClickable(false);
		imgAddCustomer.setEnabled(false);
		imgAddCustomer.setClickable(false);
		if (etAddress != null) {
			etAddress.requestFocus();
			etAddress.setSelection(etAddress.getText().length());
		}
	}

	/**
	 * Disables editing only in CONFIRM_BOOKING_DELIVERY mode; other view types leave every control
	 * as initView set it.
	 */
	private void applyViewType() {
		try {
			if (viewType == OrderActionType2.CONFIRM_BOOKING_DELIVERY) {
				disableEditing();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Inputs are trimmed first, so the later checks see trimmed text. Checks run in order: due
	 * time, customer, name, phone, phone already used, address. The first failure shows a toast,
	 * focuses the field and returns false. Now has seconds and milliseconds zeroed, so a due time
	 * inside the current minute passes: at 10:15:42, a due time of 10:15:00 is not before now.
	 */
	private boolean validateDeliveryInfo() {
		try {
			trimInputs();
			Calendar now = Calendar.getInstance();
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			if (calendar.getTime().before(now.getTime())) {
				showToast(getString(R.string.delivery_msg_time_must_not_before_now));
				return false;
			}
			if (customer == null) {
				showToast(getString(R.string.payment_debit_customer_not_null));
				searchCustomer.getAutoCompleteTextView().requestFocus();
				return false;
			}
			if (CommonUtils.isNullOrEmpty(customer.getCustomerName())) {
				showToast(getString(R.string.name_must_not_be_empty));
				searchCustomer.getAutoCompleteTextView().requestFocus();
				return false;
			}
			String phone = etPhone.getText().toString().trim();
			if (phone.isEmpty()) {
				showToast(getString(R.string.delivery_msg_guest_phone_must_not_be_null));
				etPhone.requestFocus();
				return false;
			}
			// The uniqueness lookup runs only when phoneInUse was set, which happens under the tel
			// lock for a customer with no phone.
			if (phoneInUse && CommonUtils.isPhoneNumberUsed(getContext(), phone)) {
				showToast(getString(R.string.warning_phone_number_is_using_add_customer_dialog));
				etPhone.requestFocus();
				return false;
			}
			if (etAddress.getText().toString().trim().isEmpty()) {
				showToast(getString(R.string.delivery_msg_address_must_not_be_null));
				etAddress.requestFocus();
				return false;
			}
			return true;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return false;
		}
	}

	/**
	 * With the tel lock on, a customer who has a phone gets a disabled, dimmed phone field. A
	 * customer without one leaves it editable and sets phoneInUse, so validation checks that the
	 * number is free. Without the lock, the field is re-enabled. A member level is shown as "label
	 * : level", with a style span from the level's first index to the end.
	 */
	private void fillCustomerFields(Customer selected) {
		try {
			etAddress.setText(selected.getAddress());
			searchCustomer.setText(selected.getCustomerName(), false);
			etPhone.setText(selected.getTel());
			etPostalCode.setText(selected.getPostalCode());
			searchCustomer.setSelection(searchCustomer.getText().length());
			if (PermissionManager.getInstance().isLockCustomerTel()) {
				if (!CommonUtils.isNullOrEmpty(selected.getTel())) {
					etPhone.setEnabled(false);
					etPhone.setAlpha(0.5F);
					phoneInUse = false;
				} else {
					phoneInUse = true;
				}
			} else {
				etPhone.setEnabled(true);
				etPhone.setAlpha(1.0F);
			}
			String memberLevelName = selected.getMemberLevelName();
			if (!CommonUtils.isNullOrEmpty(memberLevelName)) {
				String cardLevelText = String.format("%s : %s", getString(R.string.promotion_object_card_level),
						memberLevelName);
				SpannableStringBuilder builder = new SpannableStringBuilder(cardLevelText);
				builder.setSpan(new StyleSpan(1), cardLevelText.indexOf(memberLevelName), cardLevelText.length(), 33);
				tvCardLevel.setText(builder);
				tvCardLevel.setVisibility(View.VISIBLE);
			} else {
				tvCardLevel.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Radio buttons are checked here after initView installed their listeners, so the listeners'
	 * show/hide, focus and keyboard logic also runs. For delivery, the order's shipping address
	 * wins over the customer's, and the order's due date replaces the default lead-time date and
	 * time. The deposit label comes from the pending deposit's order amount. Other order types
	 * check their radio button and hide the delivery rows.
	 */
	private void bindOrderData() {
		if (order != null) {
			if (order.getRequestDescription() != null) {
				etNote.setText(order.getRequestDescription());
				etNote.setSelection(etNote.getText().length());
			}
			if (order.getEOrderType() == OrderType.BRING_HOME) {
				rbGoToHome.setChecked(true);
				hideDeliveryViews();
			} else if (order.getEOrderType() == OrderType.DELIVERY) {
				rbDelivery.setChecked(true);
				showDeliveryViews();
				if (customer != null) {
					searchCustomer.setText(customer.getCustomerName(), false);
					etPhone.setText(customer.getTel());
					searchCustomer.setSelection(searchCustomer.getText().length());
					etPostalCode.setText(customer.getPostalCode());
					etPhone.setText(customer.getTel());
					if (!CommonUtils.isNullOrEmpty(order.getShippingAddress())) {
						etAddress.setText(order.getShippingAddress());
					} else {
						etAddress.setText(customer.getAddress());
					}
					String memberLevelName = customer.getMemberLevelName();
					if (!CommonUtils.isNullOrEmpty(memberLevelName)) {
						String cardLevelText = String.format("%s : %s",
								getString(R.string.promotion_object_card_level), memberLevelName);
						SpannableStringBuilder builder = new SpannableStringBuilder(cardLevelText);
						builder.setSpan(new StyleSpan(1), cardLevelText.indexOf(memberLevelName), cardLevelText.length(), 33);
						tvCardLevel.setText(builder);
						tvCardLevel.setVisibility(View.VISIBLE);
					} else {
						tvCardLevel.setVisibility(View.GONE);
					}
				}
				if (PermissionManager.getInstance().isLockCustomerTel()) {
					if (!CommonUtils.isNullOrEmpty(customer != null ? customer.getTel() : "")) {
						etPhone.setEnabled(false);
						etPhone.setAlpha(0.5F);
						phoneInUse = false;
					} else {
						phoneInUse = true;
					}
				} else {
					etPhone.setEnabled(true);
					etPhone.setAlpha(1.0F);
				}
				if (invoice != null && invoice.getDeliveryEmployeeName() != null
						&& !TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
					acTextView.setText(invoice.getDeliveryEmployeeName());
					originalDeliveryEmployee = invoice.getDeliveryEmployeeName();
				}
				tvShipMoney.setText(CommonUtils.formatMoney(Double.valueOf(order.getDeliveryAmount())));
				if (depositObject != null) {
					tvDepositAmount.setText(CommonUtils.formatMoney(Double.valueOf(depositObject.getDepositOrderAmount())));
				}
				if (order.getShippingDueDate() != null) {
					calendar.setTime(order.getShippingDueDate());
					tvDate.setText(DateUtils2.dateToString(calendar.getTime(), "dd/MM/yyyy"));
					tvTime.setText(DateUtils2.dateToString(calendar.getTime(), "hh:mm a"));
				}
				isEditingDelivery = !CommonUtils.isNullOrEmpty(order.getCustomerName());
			} else {
				rbAtTable.setChecked(true);
				hideDeliveryViews();
			}
		}
	}

	/**
	 * Replaces the customer only when the order's customer ID resolves to one. It also loads the
	 * pick list that initDeliverEmployeeView later feeds to the delivery employee adapter.
	 */
	private void initData() {
		try {
			Customer customerById = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
			if (customerById != null) {
				customer = customerById;
			}
			pickList = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Whole-hour difference times 60 when the delivery hour is later, plus the minute difference
	 * when the delivery minute is later. For example, now 10:20 and delivery 12:50 gives 120 + 30
	 * = 150; delivery 12:10 gives 120. The date is ignored, so 09:00 on a later day, with now at
	 * 10:20, gives 0. Exceptions yield 0.
	 */
	private int calculateDeliveryMinutes(Calendar deliveryTime, Calendar now) {
		try {
			int deliveryHour = deliveryTime.get(Calendar.HOUR_OF_DAY);
			int nowHour = now.get(Calendar.HOUR_OF_DAY);
			int deliveryMinute = deliveryTime.get(Calendar.MINUTE);
			int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
			int minutes;
			if (deliveryHour > nowHour) {
				minutes = (deliveryHour - nowHour) * 60;
			} else {
				minutes = 0;
			}
			return deliveryMinute > nowMinute
					? minutes + (calendar.get(Calendar.MINUTE) - Calendar.getInstance().get(Calendar.MINUTE))
					: minutes;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return 0;
		}
	}

	/**
	 * customerSelected is set before the fields are filled, so the debounced search does not fire
	 * on the new customer's name.
	 */
	private void showAddCustomerDialog() {
		new AddCustomerCaculatedDialog(getActivity(),
				new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
					@Override
					public void clickButtonOK(Customer newCustomer) {
						try {
							customerSelected = true;
							onCustomerAdded(newCustomer);
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}).show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
	}

	/**
	 * Dine-in restores all five customer snapshots on the order, and ID, name and phone on the
	 * invoice. It sets status SERVING, zeroes the delivery fee and due date, clears the employee
	 * and drops the pending deposit. priceChanged is always reported as false here.
	 */
	private void acceptAtRestaurant() {
		try {
			order.setEOrderType(OrderType.AT_RESTAURANT);
			order.setEOrderStatus(OrderStatus.SERVING);
			order.setDeliveryAmount(0.0);
			order.setCustomerID(customerIdSnapshot);
			order.setCustomerName(customerNameSnapshot);
			order.setCustomerTel(customerTelSnapshot);
			order.setMemberLevelName(memberLevelSnapshot);
			order.setMemberCardNo(memberCardNoSnapshot);
			order.setShippingDueDate(null);
			if (invoice != null) {
				invoice.setDeliveryAmount(0.0);
				invoice.setEOrderType(OrderType.AT_RESTAURANT);
				invoice.setDeliveryEmployeeName("");
				invoice.setCustomerID(customerIdSnapshot);
				invoice.setCustomerName(customerNameSnapshot);
				invoice.setCustomerTel(customerTelSnapshot);
				invoice.setShippingDueDate(null);
			}
			updateRequestDescription(order, invoice);
			if (getParentFragment() instanceof QSAddOrderFragment) {
				((QSAddOrderFragment) getParentFragment()).setDepositTakeMoney(null);
			}
			deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			deliveryInfoArgs.IUpdateStateViewSearchTable();
			deliveryInfoArgs.IUpdateView();
			depositObject = null;
			boolean orderTypeChanged = originalOrderType != order.getEOrderType();
			deliveryInfoArgs.onClickAccept(depositObject, caReceipt, baDeposit, orderTypeChanged, false, false);
			dismiss();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * A delivery needs a non-empty time label and a passing validation. Booking confirmations skip
	 * the price prompt. Answering no to the price prompt leaves the dialog open without changes.
	 */
	private void onAcceptDelivery() {
		try {
			if (!TextUtils.isEmpty(tvTime.getText().toString())) {
				if (validateDeliveryInfo()) {
					if (viewType == OrderActionType2.CONFIRM_BOOKING_DELIVERY) {
						acceptDelivery(false);
					} else if (priceChangedByArea && originalOrderType == OrderType.AT_RESTAURANT) {
						showConfirmChangePriceDialog(new OnClickDialogListener() {
							@Override
							public void clickButtonPositive(int which) {
								try {
									acceptDelivery(true);
								} catch (Exception e) {
									CommonUtils.logException(e);
								}
							}

							@Override
							public void clickButtonNegative(int which) {
							}
						});
					} else {
						acceptDelivery(false);
					}
				}
			} else {
				new CustomToast(getActivity(),
						getString(R.string.delivery_msg_reserved_time_must_not_be_null)).show();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Bring home runs no input validation. It only asks about the price change under the same
	 * conditions as delivery.
	 */
	private void onAcceptBringHome() {
		try {
			if (priceChangedByArea && originalOrderType == OrderType.AT_RESTAURANT) {
				showConfirmChangePriceDialog(new OnClickDialogListener() {
					@Override
					public void clickButtonPositive(int which) {
						try {
							acceptBringHome(true);
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}

					@Override
					public void clickButtonNegative(int which) {
					}
				});
			} else {
				acceptBringHome(false);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The candidate keeps the current time of day and is compared with the start of today, so any
	 * day from today on is accepted. Only the date parts of calendar change, which keeps the
	 * chosen time. The lead time is then recomputed against the current clock.
	 */
	private void onClickDate() {
		new DatePickerDialog(context, R.style.MyDatePickerDialogTheme,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
						Calendar selected = Calendar.getInstance();
						selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						selected.set(Calendar.MONTH, month);
						selected.set(Calendar.YEAR, year);
						Date startOfToday = CommonUtils.toStartOfDay(Calendar.getInstance());
						if (selected.getTime().before(startOfToday)) {
							showToast(getString(R.string.delivery_msg_day_must_not_before_now));
						} else {
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							calendar.set(Calendar.MONTH, month);
							calendar.set(Calendar.YEAR, year);
							tvDate.setText(DateUtils2.dateToString(calendar.getTime(), "dd/MM/yyyy"));
							deliveryMinutes = calculateDeliveryMinutes(calendar, Calendar.getInstance());
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Numeric keypad seeded with the current fee parsed from the label. Accept writes the
	 * formatted value back, and the fee is read from that label again in updateDeliveryInfo.
	 * Cancel leaves the fee unchanged.
	 */
	private void onClickShipMoney() {
		new KeyboardGeneralDialog(context, CommonUtils.getMoneyValue(tvShipMoney), 0.0,
				context.getString(R.string.delivery_msg_enter_shipping_charge),
				new KeyboardGeneralDialog.OnClickKeyboardDialog() {
					@Override
					public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
						tvShipMoney.setText(CommonUtils.formatMoney(value));
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
					}
				}, ValueType.MONEY).show(getChildFragmentManager(), "keyboard");
	}

	/**
	 * The picked hour and minute are placed on the already chosen date and compared with the
	 * current instant, so past times on today's date are refused. On success, only hour and minute
	 * change in calendar. The picker opens in 12-hour mode.
	 */
	private void onClickTime() {
		new TimePickerDialog(context, R.style.MyDatePickerDialogTheme,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
						Calendar selected = Calendar.getInstance();
						selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
						selected.set(Calendar.MINUTE, minute);
						selected.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
						selected.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
						selected.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
						Calendar now = Calendar.getInstance();
						if (selected.before(now)) {
							showToast(getString(R.string.delivery_msg_time_must_not_before_now));
						} else {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							tvTime.setText(DateUtils2.dateToString(calendar.getTime(), "hh:mm a"));
							deliveryMinutes = calculateDeliveryMinutes(calendar, now);
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
	}

	/**
	 * Hides every delivery-only row, including the postal code and prepay rows and the card level
	 * label.
	 */
	private void hideDeliveryViews() {
		try {
			layoutDeliveryTime.setVisibility(View.GONE);
			layoutName.setVisibility(View.GONE);
			layoutPhoneNumber.setVisibility(View.GONE);
			layoutDeliveryAddress.setVisibility(View.GONE);
			layoutDelivery.setVisibility(View.GONE);
			lnPostalCode.setVisibility(View.GONE);
			lnCustomerPrepay.setVisibility(View.GONE);
			tvCardLevel.setVisibility(View.GONE);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The adapter wraps the customers list created in the constructor. Its click listener is
	 * customerClickListener, and the high threshold leaves dropdown opening to onCustomersFound.
	 */
	private void initCustomerAdapter() {
		try {
			customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
			customerAdapter.setShowMemberShip(hasMembership);
			customerAdapter.setItemClickListener(customerClickListener);
			searchCustomer.setThreshold(Integer.MAX_VALUE);
			searchCustomer.setAdapter(customerAdapter);
			customerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * No deposit shows the in-shift row with only the take button; edit and remove become
	 * INVISIBLE and keep their space. An existing deposit outside table mode, or with no current
	 * shift, shows the out-shift row. In table mode, the deposit's receipt gives its shift. If
	 * that matches the current shift, edit and remove are offered unless the deposit is untouched
	 * and the order amount is at most 0. Otherwise the out-shift row is shown, unless the pending
	 * deposit was already edited, in which case both rows are hidden.
	 */
	private void initDepositViews() {
		try {
			if (!CommonUtils.isNullOrEmpty(order.getDepositRefID())) {
				if (AppController.isTableMode() && currentShift != null) {
					String depositShiftId = null;
					if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
						List<CAReceipt> caReceipts = SQLiteBookingBL.getInstance()
								.getCAReceiptByDepositRefID(order.getDepositRefID());
						if (caReceipts != null && !caReceipts.isEmpty()) {
							depositShiftId = caReceipts.get(0).getShiftRecordID();
							caReceipt = caReceipts.get(0);
							if (depositObject != null) {
								depositObject.setCardID("CASH");
							}
						}
					} else if (order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()
							|| order.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
						List<BADeposit> baDeposits = SQLiteBookingBL.getInstance()
								.getBADepositByDepositRefID(order.getDepositRefID());
						if (baDeposits != null && !baDeposits.isEmpty()) {
							depositShiftId = baDeposits.get(0).getShiftRecordID();
							baDeposit = baDeposits.get(0);
							if (depositObject != null) {
								depositObject.setBankAccountID(baDeposit.getBankAccountID());
								depositObject.setCardID(baDeposit.getCardID());
							}
						}
					}
					// the deposit can only be edited within the shift it was taken in
					if (!CommonUtils.isNullOrEmpty(depositShiftId)
							&& TextUtils.equals(depositShiftId, currentShift.getShiftRecordID())) {
						inShiftLayout.setVisibility(View.VISIBLE);
						outShiftLayout.setVisibility(View.GONE);
						if (depositObject != null) {
							if (depositObject.getEditMode() == EditMode.NONE && order.getDepositAmount() <= 0.0) {
								btnTakeDeposit.setVisibility(View.VISIBLE);
								btnEditDeposit.setVisibility(View.GONE);
								btnRemoveDeposit.setVisibility(View.GONE);
							} else {
								btnTakeDeposit.setVisibility(View.GONE);
								btnEditDeposit.setVisibility(View.VISIBLE);
								btnRemoveDeposit.setVisibility(View.VISIBLE);
							}
						} else {
							btnTakeDeposit.setVisibility(View.VISIBLE);
							btnEditDeposit.setVisibility(View.GONE);
							btnRemoveDeposit.setVisibility(View.GONE);
						}
					} else {
						if (depositObject != null) {
							if (depositObject.getEditMode() == EditMode.NONE) {
								inShiftLayout.setVisibility(View.GONE);
								outShiftLayout.setVisibility(View.VISIBLE);
							} else {
								inShiftLayout.setVisibility(View.GONE);
								outShiftLayout.setVisibility(View.GONE);
							}
						} else {
							inShiftLayout.setVisibility(View.GONE);
							outShiftLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					inShiftLayout.setVisibility(View.GONE);
					outShiftLayout.setVisibility(View.VISIBLE);
				}
			} else {
				inShiftLayout.setVisibility(View.VISIBLE);
				outShiftLayout.setVisibility(View.GONE);
				btnTakeDeposit.setVisibility(View.VISIBLE);
				btnEditDeposit.setVisibility(View.INVISIBLE);
				btnRemoveDeposit.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Picking an entry writes its name into the field and closes the list. Tapping the dropdown
	 * control shows the full list. Typed text is kept as entered and read in updateDeliveryInfo.
	 */
	private void initDeliverEmployeeView() {
		try {
			SearchCommonPickListAdapter adapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, pickList);
			acTextView.setAdapter(adapter);
			adapter.setItemClickListener(new SearchCommonPickListAdapter.IPickListClick() {
				@Override
				public void onItemClick(CommonPickList item) {
					try {
						acTextView.setText(item.getPickListName());
						acTextView.dismissDropDown();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
			acTextView.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
				@Override
				public void onClickDropdown() {
					try {
						acTextView.showDropDown();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The dropdown width is reset to 80% of the search view on every global layout. The clear
	 * button empties the current result list, and the search button closes the keyboard and
	 * searches the typed text.
	 */
	private void initCustomerSearch() {
		searchCustomer.setActivity(getActivity());
		searchCustomer.setHint(getString(R.string.input_customer_name_hint));
		searchCustomer.setInputType(532480);
		searchCustomer.getAutoCompleteTextView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						searchCustomer.getAutoCompleteTextView().setDropDownWidth((int) (searchCustomer.getWidth() * 0.8));
					}
				});
		searchCustomer.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
			@Override
			public void onClickClearSearch() {
				if (customers != null) {
					customers.clear();
				}
			}

			@Override
			public void onClickSearch() {
				try {
					searchCustomer.dismissDropDown();
					SoftKeyboardHelper.closeKeyboard(getActivity(), searchCustomer.getAutoCompleteTextView());
					String text = searchCustomer.getText();
					searchCustomerByKeyword(text);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void onClickDropdown() {
			}
		});
		// search customers while typing, debounced by 700 ms
		RxTextView.textChanges(searchCustomer.getAutoCompleteTextView()).map(CharSequence::toString).observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged()
				.debounce(700L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1L).subscribe(new DisposableObserver<String>() {
					@Override
					public void onNext(@NonNull String text) {
						try {
							if (rbDelivery.isChecked()) {
								// text was set by picking a customer, not typed
								if (customerSelected) {
									customerSelected = false;
									return;
								}
								if (!CommonUtils.isNullOrEmpty(text)) {
									searchCustomer.dismissDropDown();
									searchCustomerByKeyword(text);
								} else {
									Disposable disposable = customerSearchDisposable;
									if (disposable != null && !disposable.isDisposed()) {
										customerSearchDisposable.dispose();
									}
								}
							}
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(@NonNull Throwable e) {
					}
				});
		// The border follows focus. Leaving the field without a selected customer clears the name,
		// phone, postal code, address and card level, so free text is not left behind without a
		// customer.
		searchCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				try {
					if (hasFocus) {
						lnCustomerSearch.setBackgroundResource(R.drawable.shape_border_background_selected);
					} else {
						lnCustomerSearch.setBackgroundResource(R.drawable.selector_shape_border_background);
						if (customer == null) {
							searchCustomer.clearText();
							tvCardLevel.setVisibility(View.GONE);
							etPhone.getText().clear();
							etPostalCode.getText().clear();
							etAddress.getText().clear();
						}
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
		// Any edit that makes the trimmed text differ from the selected customer's trimmed name
		// drops the customer and clears the fields filled from it. Retyping a different name
		// therefore always requires picking a customer again.
		searchCustomer.addTextWatcher(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				try {
					if (customer != null
							&& !StringUtils.equals(customer.getCustomerName().trim(), searchCustomer.getText().trim())) {
						customer = null;
						etAddress.setText("");
						tvCardLevel.setVisibility(View.GONE);
						etPhone.setText("");
						etPostalCode.setText("");
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
		});
	}

	/**
	 * Writes trimmed text back into every input. The name is set with the same false flag used
	 * when filling a picked customer's name. The watcher compares trimmed names, so trimming does
	 * not drop the selected customer.
	 */
	private void trimInputs() {
		try {
			searchCustomer.setText(searchCustomer.getText().trim(), false);
			searchCustomer.setSelection(searchCustomer.getText().length());
			etPhone.setText(etPhone.getText().toString().trim());
			etPostalCode.setText(etPostalCode.getText().toString().trim());
			etNote.setText(etNote.getText().toString().trim());
			etAddress.setText(etAddress.getText().toString().trim());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Static, so it does not touch the dialog's state when it runs as an async task. The keyword
	 * is lowercased and normalized before the lookup, and errors yield an empty list, which
	 * onCustomersFound reports as "not found".
	 */
	private static List<Customer> findCustomers(String keyword) {
		try {
			return SQLiteCustomerBL.getInstance()
					.findCustomerByKeyword(CommonUtils.normalizeKeyword(keyword.toLowerCase()));
		} catch (Exception e) {
			CommonUtils.logException(e);
			return new ArrayList<>();
		}
	}

	/**
	 * customers is replaced even by an empty or null result. A non-empty result is shown in the
	 * dropdown; otherwise a not-found toast is shown.
	 */
	private void onCustomersFound(List<Customer> result) {
		try {
			customers = result;
			if (result != null && !result.isEmpty()) {
				showCustomerResults(customers);
				searchCustomer.showDropDown();
			} else {
				new CustomToast(getActivity(),
						getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Runs after the manager login for an out-of-shift removal. The full order deposit becomes the
	 * amount to reverse, the resulting order amount becomes 0, and the cancel type
	 * CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT marks the reversal. The label shows 0 and both
	 * shift rows are hidden.
	 */
	private void onChangeDepositConfirmed() {
		try {
			if (depositObject != null) {
				depositObject.setAmount(order.getDepositAmount());
				depositObject.setDepositOrderAmount(0.0);
				depositObject.setEditMode(EditMode.EDIT);
				depositObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				depositAmount = 0.0;
				depositRefType = depositObject.getRefType();
			}
			tvDepositAmount.setText(CommonUtils.formatAmount(Double.valueOf(0.0)));
			hideShiftLayouts();
			handleCashDrawer();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Passes everything to the constructor and also stores the deposit as JSON under
	 * "DepositTakeMoneyObject". onCreate then replaces depositObject with the object parsed from
	 * that JSON. No "DeliveryInfoViewType" is put in this bundle, so viewType stays EDIT_ORDER
	 * unless a caller adds it.
	 */
	public static DeliveryInfoDialog newInstance(Context context, Order order, SAInvoice invoice, DepositTakeMoneyObject object) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context, order, invoice, object);
		Bundle bundle = new Bundle();
		bundle.putString("DepositTakeMoneyObject", GsonHelper.getInstance().toJson(object));
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Asks for a manager login first when the confirm option is on and the user lacks the
	 * manage-deposit permission; otherwise it goes straight to the cancel-deposit confirmation.
	 */
	public void deleteDeposit() {
		if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.hasManageDepositPermission()) {
			showConfirmLoginDialog(DepositAction.DELETE_DEPOSIT, this::showConfirmCancelDeposit);
		} else {
			showConfirmCancelDeposit();
		}
	}

	/**
	 * Same gate as deleteDeposit, with the delete wording on the login dialog. Without a login, it
	 * applies the same reversal as onChangeDepositConfirmed at once.
	 */
	public void changeDepositAmount() {
		if (CommonUtils.dbOptionValues.isConfirmEditDeleteDeposit() && !CommonUtils.hasManageDepositPermission()) {
			showConfirmLoginDialog(DepositAction.DELETE_DEPOSIT, () -> onChangeDepositConfirmed());
		} else {
			if (depositObject != null) {
				depositObject.setAmount(order.getDepositAmount());
				depositObject.setDepositOrderAmount(0.0);
				depositObject.setEditMode(EditMode.EDIT);
				depositObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				depositAmount = 0.0;
				depositRefType = depositObject.getRefType();
			}
			tvDepositAmount.setText(CommonUtils.formatAmount(Double.valueOf(0.0)));
			hideShiftLayouts();
			handleCashDrawer();
		}
	}

	/**
	 * OK zeroes the pending deposit, its notes and depositAmount. It shows the in-shift row and
	 * dims and disables the remove button. The cash drawer is triggered only when the chosen
	 * cancel type is CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT. Cancel changes nothing.
	 */
	public void showConfirmCancelDeposit() {
		ConfirmCancelDepositAmountDialog dialog = ConfirmCancelDepositAmountDialog.newInstance(DepositType.ORDER_HAS_DEPOSIT);
		dialog.setDepositTakeMoney(depositObject);
		dialog.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {
			@Override
			public void onOK(DepositTakeMoneyObject object, PaymentDepositAction cancelDepositType) {
				try {
					if (depositObject != null) {
						depositObject.setEditMode(EditMode.EDIT);
						depositObject.setNotes("");
						depositObject.setAmount(0.0);
						depositObject.setDepositOrderAmount(0.0);
						depositAmount = 0.0;
						depositRefType = depositObject.getRefType();
					}
					tvDepositAmount.setText(CommonUtils.formatAmount(Double.valueOf(0.0)));
					inShiftLayout.setVisibility(View.VISIBLE);
					outShiftLayout.setVisibility(View.GONE);
					btnRemoveDeposit.setAlpha(0.5F);
					btnRemoveDeposit.setEnabled(false);
					if (cancelDepositType == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
						handleCashDrawer();
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show(getFragmentManager());
	}

	/**
	 * Delivery-only users lose the dine-in option and start with delivery checked. The radio
	 * listeners are attached before bindOrderData runs, and initData and bindOrderData come last
	 * because they fill views bound above.
	 */
	@Override
	protected void initView(View view) {
		try {
			view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
			view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
			view.findViewById(R.id.dialog_info_customer_imgDate).setOnClickListener(this);
			view.findViewById(R.id.dialog_info_customer_imgTime).setOnClickListener(this);
			view.findViewById(R.id.rlDate).setOnClickListener(this);
			view.findViewById(R.id.rlTime).setOnClickListener(this);
			tvDate = (TextView) view.findViewById(R.id.dialog_info_customer_txtDate);
			layoutDeliveryTime = (LinearLayout) view.findViewById(R.id.layoutDeliveryTime);
			layoutName = (LinearLayout) view.findViewById(R.id.layoutName);
			layoutPhoneNumber = (LinearLayout) view.findViewById(R.id.layoutPhoneNumber);
			lnPostalCode = (LinearLayout) view.findViewById(R.id.lnPostalCode);
			layoutDeliveryAddress = (LinearLayout) view.findViewById(R.id.layoutDeliveryAddress);
			lnCustomerPrepay = (LinearLayout) view.findViewById(R.id.lnCustomerPrepay);
			layoutDelivery = (LinearLayout) view.findViewById(R.id.layoutDeliver);
			acTextView = (MISAAutoCompleteTextView) view.findViewById(R.id.actDeliver);
			rbDelivery = (RadioButton) view.findViewById(R.id.dialog_info_customer_cbDelivery);
			rbAtTable = (RadioButton) view.findViewById(R.id.dialog_info_customer_cbAtTable);
			rbGoToHome = (RadioButton) view.findViewById(R.id.dialog_info_customer_cbGoToHone);
			if (PermissionManager.getInstance().isDeliveryOnly()) {
				rbAtTable.setVisibility(View.GONE);
				rbDelivery.setChecked(true);
			}
			etNote = (EditText) view.findViewById(R.id.dialog_info_customer_txtNote);
			tvTime = (TextView) view.findViewById(R.id.dialog_info_customer_txtTime);
			tvDate.setText(DateUtils2.dateToString(calendar.getTime(), "dd/MM/yyyy"));
			etAddress = (EditText) view.findViewById(R.id.dialog_info_customer_etAddress);
			imgAddCustomer = (ImageView) view.findViewById(R.id.img_add_customer);
			tvCardLevel = (TextView) view.findViewById(R.id.tvCardLevelDelivery);
			lnCustomerSearch = (LinearLayout) view.findViewById(R.id.lnCustomerSearch);
			tvShipMoney = (TextView) view.findViewById(R.id.dialog_info_customer_txtShipMoney);
			tvShipMoney.setHint(CommonUtils.formatMoney(Double.valueOf(0.0)));
			tvShipMoney.setOnClickListener(this);
			etPostalCode = (EditText) view.findViewById(R.id.edPostalCode);
			etPostalCode.setInputType(524288);
			searchCustomer = (MISAAutoCompleteTextViewSearch) view.findViewById(R.id.actCustomerName);
			etPhone = (EditText) view.findViewById(R.id.dialog_info_customer_txtPhoneNumber);
			etPhone.setInputType(524291);
			// default delivery lead time is 30 minutes
			if ((deliveryMinutes = CachedPreferences.getInstance().getInt("Setting_Delivery_Time", 0)) <= 0) {
				deliveryMinutes = 30;
			}
			// Moves calendar forward from construction time; for example, built at 10:00 with a
			// cached 45 gives 10:45. bindOrderData later replaces it when the order already has a
			// due date.
			calendar.add(Calendar.MINUTE, deliveryMinutes);
			tvTime.setText(DateUtils2.formatTime(calendar.getTime()));
			imgAddCustomer.setOnClickListener(this);
			// Any touch on the background hides the keyboard, and the touch is consumed.
			view.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					CommonUtils.hideKeyboard(searchCustomer, context);
					return true;
				}
			});
			// Bring home hides the delivery rows and moves focus and the keyboard to the note.
			rbGoToHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						try {
							hideDeliveryViews();
							etNote.requestFocus();
							CommonUtils.showKeyboard(etNote, context);
							searchCustomer.getAutoCompleteTextView().clearFocus();
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}
			});
			// Delivery shows its rows. The keyboard goes to the customer search only when no name
			// has been entered yet.
			rbDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						try {
							showDeliveryViews();
							if (searchCustomer.getText().isEmpty()) {
								etNote.clearFocus();
								searchCustomer.getAutoCompleteTextView().requestFocus();
								CommonUtils.showKeyboard(searchCustomer, context);
							}
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}
			});
			// Dine-in behaves like bring home: it hides delivery rows and focuses the note.
			rbAtTable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						try {
							hideDeliveryViews();
							etNote.requestFocus();
							CommonUtils.showKeyboard(etNote, context);
							searchCustomer.getAutoCompleteTextView().clearFocus();
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}
			});
			LinearLayout btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
			tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
			tvTitle.setText(getString(R.string.delivery_label_order_info));
			btnClose.setOnClickListener(this);
			tvDepositAmount = (TextView) view.findViewById(R.id.tvCustomerPrepay);
			tvDepositAmount.setHint(CommonUtils.formatMoney(Double.valueOf(0.0)));
			btnTakeDeposit = (Button) view.findViewById(R.id.btnTakeDepositInShift);
			btnEditDeposit = (Button) view.findViewById(R.id.btnEditDepositInShift);
			btnRemoveDeposit = (Button) view.findViewById(R.id.btnRemoveDepositInShift);
			Button btnCollectMoreOutShift = (Button) view.findViewById(R.id.btnCollectMoreDepositOutShift);
			Button btnReturnOutShift = (Button) view.findViewById(R.id.btnReturnDepositOutShift);
			Button btnRemoveOutShift = (Button) view.findViewById(R.id.btnRemoveDepositOutShift);
			outShiftLayout = (LinearLayout) view.findViewById(R.id.lnOutShiftRecord);
			inShiftLayout = (LinearLayout) view.findViewById(R.id.lnInShiftRecord);
			btnTakeDeposit.setOnClickListener(takeDepositListener);
			btnEditDeposit.setOnClickListener(editDepositListener);
			btnRemoveDeposit.setOnClickListener(removeDepositListener);
			btnCollectMoreOutShift.setOnClickListener(takeMoreDepositListener);
			btnReturnOutShift.setOnClickListener(refundDepositListener);
			btnRemoveOutShift.setOnClickListener(removeOutShiftListener);
			// Must be set before bindOrderData, whose showDeliveryViews call reads it.
			showPostalCode = PermissionManager.getInstance().hasFeature(SystemFeatureFlag.POSTAL_CODE);
			initData();
			bindOrderData();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Hides both the in-shift and the out-shift deposit rows, after a deposit change that is still
	 * pending.
	 */
	public void hideShiftLayouts() {
		inShiftLayout.setVisibility(View.GONE);
		outShiftLayout.setVisibility(View.GONE);
	}

	/**
	 * The snapshot's due date comes from calendar, which by now holds the order's due date or the
	 * default lead time. Its milliseconds are zeroed and it is normalized exactly as onClickClose
	 * will do, so an untouched dialog compares equal. Orders linked to a booking cannot switch
	 * between bring home and delivery. applyViewType runs last.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			hasMembership = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
			initCustomerSearch();
			initCustomerAdapter();
			initDeliverEmployeeView();
			// snapshot of the delivery info, used to detect unsaved changes on close
			DeliveryInfo deliveryInfo = new DeliveryInfo();
			orderCopy = JsonMapper.getInstance().copyObject(order, Order.class);
			orderCopy.setShippingDueDate(calendar.getTime());
			if (orderCopy.getShippingDueDate() != null) {
				Calendar dueDate = Calendar.getInstance();
				dueDate.setTime(orderCopy.getShippingDueDate());
				dueDate.set(Calendar.MILLISECOND, 0);
				orderCopy.setShippingDueDate(dueDate.getTime());
			}
			normalizeEmptyFields();
			ObjectFieldCopier.copy(deliveryInfo, orderCopy);
			deliveryInfoJson = GsonHelper.getInstance().toJson(deliveryInfo);
			if (!TextUtils.isEmpty(order.getBookingID())) {
				rbGoToHome.setClickable(false);
				rbGoToHome.setFocusable(false);
				rbDelivery.setClickable(false);
				rbDelivery.setFocusable(false);
				rbGoToHome.setBackgroundTintList(CommonUtils.getDisabledTintList(getContext()));
				rbDelivery.setBackgroundTintList(CommonUtils.getDisabledTintList(getContext()));
			}
			applyViewType();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Close and cancel both go through the unsaved-changes check. The date, time, fee and accept
	 * handlers log errors instead of letting them reach the click dispatcher.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_title_dialog_close:
			case R.id.dialog_key_btnCancel:
				onClickClose();
				break;
			case R.id.dialog_info_customer_imgDate:
			case R.id.rlDate:
				try {
					onClickDate();
					break;
				} catch (Exception e) {
					CommonUtils.logError(e, "Error");
					break;
				}
			case R.id.dialog_info_customer_imgTime:
			case R.id.rlTime:
				try {
					onClickTime();
					break;
				} catch (Exception e) {
					CommonUtils.logError(e, "Error");
					break;
				}
			case R.id.dialog_info_customer_txtShipMoney:
				try {
					CommonUtils.hideKeyboard(tvTitle, context);
					onClickShipMoney();
					break;
				} catch (Exception e) {
					CommonUtils.logError(e, "Error");
					break;
				}
			case R.id.dialog_key_btnAccept:
				try {
					onAccept();
					break;
				} catch (Exception e) {
					CommonUtils.logError(e, "Error");
					break;
				}
			case R.id.img_add_customer:
				showAddCustomerDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Throws unless setDeliveryInfoArgs was called before the fragment is created. The order and
	 * customer snapshots are re-read from the args' order, replacing those taken in the
	 * constructor. A missing or null "DeliveryInfoViewType" falls back to EDIT_ORDER.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IDeliveryInfoArgs args = deliveryInfoArgs;
		if (args == null) {
			throw new RuntimeException("mIDeliveryInfoCallback null!");
		}
		order = args.IGetOrder();
		customerIdSnapshot = order.getCustomerID();
		customerNameSnapshot = order.getCustomerName();
		memberLevelSnapshot = order.getMemberLevelName();
		memberCardNoSnapshot = order.getMemberCardNo();
		customerTelSnapshot = order.getCustomerTel();
		originalOrderType = order.getEOrderType();
		try {
			if (getArguments() != null) {
				if ((viewType = (OrderActionType2) getArguments().getSerializable("DeliveryInfoViewType")) == null) {
					viewType = OrderActionType2.EDIT_ORDER;
				}
				depositObject = GsonHelper.getInstance()
						.fromJson(getArguments().getString("DepositTakeMoneyObject"), DepositTakeMoneyObject.class);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * A new CompositeDisposable is made for every view, because the one from the previous view was
	 * disposed in onDestroyView, and a disposed composite immediately disposes anything added to
	 * it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		disposables = new CompositeDisposable();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Stops pending customer searches and clears handler callbacks, so nothing updates views after
	 * they are destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			disposables.dispose();
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The current shift is loaded before initDepositViews, which compares the deposit's shift
	 * against it. The deposit working values are seeded from the order here. Orders with a
	 * self-order ID cannot be switched to delivery.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
			String customerName = searchCustomer.getText();
			if (!CommonUtils.isNullOrEmpty(customerName)) {
				if (depositObject != null) {
					depositObject.setCustomerName(customerName);
				}
			}
			depositAmount = order.getDepositAmount();
			depositRefType = order.getDepositRefType();
			initDepositViews();
			if (!CommonUtils.isNullOrEmpty(order.getSelfOrderID())) {
				rbDelivery.setEnabled(false);
				rbDelivery.setClickable(false);
				rbDelivery.setAlpha(0.5F);
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Sets up every field the lifecycle methods read: context, a calendar at the current time, the
	 * order, the invoice, an empty customers list, the deposit and the customer snapshots.
	 */
	@SuppressLint("ValidFragment")
	public DeliveryInfoDialog(Context context, Order order, SAInvoice invoice, DepositTakeMoneyObject depositObject) {
		this.context = context;
		calendar = Calendar.getInstance();
		this.order = order;
		this.invoice = invoice;
		customers = new ArrayList<>();
		this.depositObject = depositObject;
		customerIdSnapshot = order.getCustomerID();
		customerNameSnapshot = order.getCustomerName();
		memberLevelSnapshot = order.getMemberLevelName();
		memberCardNoSnapshot = order.getMemberCardNo();
		customerTelSnapshot = order.getCustomerTel();
	}

	/**
	 * Continuation after the manager login for edit, take-more and refund.
	 */
	private void onDepositConfirmed(DepositAction depositAction) {
		processDepositAction(depositAction);
	}

	/**
	 * Must be called before the dialog reaches onCreate; otherwise onCreate throws.
	 */
	public void setDeliveryInfoArgs(IDeliveryInfoArgs args) {
		deliveryInfoArgs = args;
	}

	/**
	 * Dialog width is 90% of the screen width recorded in AppConfig.
	 */
	@Override
	protected int getDialogWidth() {
		return (int) (AppConfig.screenWidth * 0.9);
	}

	@Override
	protected int getLayout() {
		return R.layout.qs_dialog_info_delivery;
	}

	@Override
	public String getTAG() {
		return DeliveryInfoDialog.class.getSimpleName();
	}

	/**
	 * OnKeySearchChange callbacks are left empty; customer search here runs through the Rx text
	 * observer and the search button instead.
	 */
	@Override
	public void onFinish(int i) {
	}

	@Override
	public void textSearchAction(int i, String text) {
	}
}
