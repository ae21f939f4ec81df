/*
 * Builds the add-or-edit booking dialog, which gathers a customer, date, time, party size, tables,
 * notes and a deposit and writes them back as a booking. initData picks the mode: a booking
 * supplied through newInstanceForBooking means edit, and no booking means new. It then fills the
 * views and stores a JSON snapshot, which the close handler compares against before it discards
 * edits. Deposit actions run as a chain of dialogs: an optional shift opening, an optional login
 * or manager confirmation, the take-money dialog, then onDepositConfirmed, which updates
 * depositTakeMoneyObject and the screen. Nothing about the deposit is written until Accept, which
 * saves the customer, then the deposit, then the booking with its tables and prices.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.business.AreaStatistics;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.DepositTakeMoneyHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InactivityTimer;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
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
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.event.OnLoadingCustomerEvent;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingCheckChanged;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.NewBookingCheckChanged;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Description: Màn hình thêm mới hoặc sửa đặt bàn
 */
public class AddBookingDialog extends BaseDialogFragment {

    /**
     * The three in-shift buttons sit in lnInShiftRecord and the out-of-shift actions in
     * lnOutShiftRecord. updateDepositViews decides which layout shows, from whether the booking
     * already has a deposit and in which shift it was taken.
     */
    private Button btnTakeDepositInShift;
    private Button btnEditDepositInShift;
    private Button btnRemoveDepositInShift;
    private LinearLayout lnOutShiftRecord;
    private LinearLayout lnInShiftRecord;
    private Button btnAccept; //button cập nhật đặt bàn
    /**
     * calendarBooking holds the booking's date and time. It feeds the date and time labels, the
     * empty-table window, fromTime, toTime and bookingDate. selectedDate is only the optional day
     * passed in through newInstanceForDate, and onViewCreated reads it once.
     */
    private Calendar calendarBooking, selectedDate;
    private MISAAutoCompleteTextViewSearch actCustomerName;
    private EditText edtPhoneNumber, txtDishList, txtOtherList;
    private TextView tvDepositMoney;
    private ImageView imgPaymentPaid;


    private EditText etNoteKitchen;
    LinearLayout layoutFormInfoCustomer;

    /**
     * Read from the arguments. When true, the take-deposit button is hidden, and an edited booking
     * shows only the paid icon instead of any deposit buttons.
     */
    private boolean isProtocol;

    /**
     * Shift used to decide whether an existing deposit was taken in this shift. initData sets it
     * for edited bookings, and it is replaced whenever a shift is opened from this dialog.
     */
    private ShiftRecord currentShiftRecord;
    /**
     * Khoản thanh toán tại ca hiện tại
     */
    private CAReceipt caReceipt;
    /**
     * Khoản thanh toán tại ca ngoài
     */
    private BADeposit baDeposit;

    /**
     * Backs the customer-name drop-down. initCustomerAdapter creates it over lstFilterCustomer,
     * and refreshCustomerAdapter refills it with search results.
     */
    private ListviewSearchCustomerAdapter customerAdapter;

    /**
     * Read once in initData and handed to the adapter's setShowMemberShip.
     */
    private boolean hasMemberShip5Food;
    /**
     * The customer the booking is saved with. validateCustomer refuses to save while it is null.
     * Clearing the search box, or moving focus while nothing is picked, resets the name and phone
     * inputs.
     */
    private Customer selectedCustomer;

    /**
     * booking is the object that is edited and saved. bookingOriginal is a separate instance; the
     * close handler overwrites it with the current form state only to build a comparison snapshot.
     */
    private Booking booking, bookingOriginal;

    /**
     * Carries deposit edits between the deposit dialogs and Accept. It is recreated at the end of
     * initData and later replaced by the object the take-money dialog returns.
     */
    private DepositTakeMoneyObject depositTakeMoneyObject;
    /**
     * Set only in initData, when a booking was supplied. It selects the snapshot type, the created
     * versus modified fields, and whether save checks for an area price change.
     */
    private boolean isEditBooking = false;
    private IAddBookingDialog iAddBookingDialog;
    /**
     * Created in onCreateView and disposed in onDestroyView. It holds the name text-change
     * subscription and is handed to every customer search task.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * JSON of the starting form state, built in initData. The close handler rebuilds the same JSON
     * from the current form and closes without asking only when the two strings match.
     */
    private String originalJson;

    /**
     * The last customer search task. It is disposed before each new search and when the name is
     * cleared, so an older result cannot overwrite a newer one.
     */
    Disposable searchDisposable;
    private LinearLayout lnCustomerSearch;
    private TextView tvDialogTitle;
    private TextView tvFromDate, tvFromTime, tvTableEmpty, tvPerson;
    private ImageView imgDate;
    /**
     * Current search results shown in the drop-down. onCustomersFound replaces it and the
     * clear-search button empties it.
     */
    private List<Customer> lstFilterCustomer = new ArrayList<>();

    /**
     * True only when the membership feature is used and the chosen customer has no phone.
     * validateCustomer then rejects a phone number that already belongs to a customer.
     */
    private boolean isValidatePhone = false;

    private Handler handler = new Handler();
    private SearchRunnable searchRunnable = new SearchRunnable(this);

    /**
     * Writes the current inputs into bookingOriginal, normalizes it, and copies it into the same
     * snapshot type initData used for this mode, so the JSON differs only if a field changed.
     * Equal JSON closes the dialog at once. Otherwise a yes/no dialog asks before discarding, and
     * No leaves the dialog open with its inputs intact.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.hideKeyboard(view, getContext());
                fillBookingFromView(bookingOriginal);
                String newJson = null;
                if (isEditBooking) {

                    BookingCheckChanged newOrderCheckChanged = new BookingCheckChanged();
                    normalizeBookingOriginal();
                    ObjectFieldCopier.copyFields(newOrderCheckChanged, bookingOriginal);
                    // Set after the field copy, so the amount shown on screen enters the
                    // comparison instead of the booking's stored amount; a changed deposit
                    // therefore counts as an edit.
                    newOrderCheckChanged.setDepositAmount(CommonUtils.parseTextViewDouble(tvDepositMoney));
                    newJson = GsonHelper.getGson().toJson(newOrderCheckChanged);

                } else {

                    NewBookingCheckChanged newOrderCheckChanged = new NewBookingCheckChanged();
                    normalizeBookingOriginal();
                    ObjectFieldCopier.copyFields(newOrderCheckChanged, bookingOriginal);
                    newOrderCheckChanged.setDepositAmount(CommonUtils.parseTextViewDouble(tvDepositMoney));
                    newJson = GsonHelper.getGson().toJson(newOrderCheckChanged);
                }

                if (TextUtils.equals(originalJson, newJson)) {
                    dismiss();
                } else {
                    String msg = "";
                    if (isEditBooking) {
                        msg = getString(R.string.create_order_msg_confirm_cancel_edit_booking);
                    } else {
                        msg = getString(R.string.create_order_msg_confirm_cancel_add_booking);
                    }
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), msg, getString(R.string.dialog_confirm_btn_yes).toUpperCase()
                            , getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int iID) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int iID) {

                        }
                    });
                    dialog.show(getChildFragmentManager());
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Sự kiện thêm mới khách hàng
     */
    private View.OnClickListener addCustomerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isCustomerSelected is raised before setCustomer writes the new name into the search
            // box. If writing the name emits a text change, the debounced observer then drops it
            // instead of searching for it.
            AddCustomerCaculatedDialog addCustomerCaculatedDialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                @Override
                public void clickButtonOK(Customer customer) {
                    try {
                        isCustomerSelected = true;
                        setCustomer(customer);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            addCustomerCaculatedDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        }
    };

    /**
     * Sự kiện thực hiện cập nhật hoặc thêm mới đặt bàn
     */
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        // Steps run in this order: validate the inputs, briefly disable the button, save the
        // customer, save any pending deposit against the shift that is current now, then save the
        // booking. Each failure shows a message and stops. A failed customer save leaves the
        // deposit and the booking untouched, and a failed deposit save leaves the booking unsaved.
        @Override
        public void onClick(View view) {
            try {
                if (validateCustomer()) {
                    ViewClickThrottle.disableViewBriefly(btnAccept);
                    CommonUtils.hideKeyboard(view, getContext());

                    //Lưu khách hàng
                    if (!saveCustomer()) {
                        MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_customer_failed));
                        msg.show();
                        return;
                    }

                    boolean isSaveDeposite = false;

                    //lưu phiếu thanh toán nếu có
                    if (depositTakeMoneyObject != null && !CommonUtils.isNullOrBlank(depositTakeMoneyObject.getCustomerName()) && depositTakeMoneyObject.getEditMode() != EditMode.NONE) {
                        SQLiteSAInvoiceBL sqLiteSAInvoiceBL = SQLiteSAInvoiceBL.getInstance();
                        // The shift ID is read from the database at save time, not taken from
                        // currentShiftRecord.
                        String currentShiftId = sqLiteSAInvoiceBL.getCurrentShiftRecord().getShiftRecordID();
                        if (!saveDeposit(currentShiftId)) {
                            MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed));
                            msg.show();
                            return;
                        }
                        isSaveDeposite = true;

                    }

                    // Copied into an effectively final local so the callback can read it.
                    boolean finalIsSaveDeposite = isSaveDeposite;
                    saveBooking(new SaveBookingCallback() {
                        @Override
                        public void onSuccess() {
                            // The dialog is dismissed before the listener reloads. An auto-logout
                            // configured for adding a booking takes precedence; the deposit
                            // auto-logout check runs only when that logout was not posted and a
                            // deposit was saved.
                            try {
                                //cập nhật đặt chỗ
                                dismiss();
                                if (iAddBookingDialog != null) {
                                    iAddBookingDialog.reloadBooking(booking);
                                }

                                if (CommonUtils.isAutoLogoutSelected(PosActionType.ADD_BOOKING)) {
                                    EventBus.getDefault().post(new AutoLogoutEvent());
                                } else {
                                    if (finalIsSaveDeposite) {
                                        //check auto logout đối với nghiệp vụ thanh toán tiền cọc
                                        checkAutoLogout(PosActionType.COLLECT_DEPOSIT);
                                    }
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onFailed() {
                            try {
                                MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_add_reservation_failed));
                                msg.show();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });

                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Event chọn ngày
     */
    private View.OnClickListener fromDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());

                DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // The candidate keeps the booking's current time of day and changes only
                        // the date, so picking today can still fail. Example: with the booking at
                        // 12:00 and the clock at 18:30, today at 12:00 is before now and is
                        // rejected. The comparison clock has seconds and milliseconds zeroed, so a
                        // booking in the current minute passes. On success, the date label and the
                        // empty-table count are refreshed.
                        Calendar cTemp = Calendar.getInstance();
                        cTemp.setTime(calendarBooking.getTime());

                        cTemp.set(Calendar.DATE, dayOfMonth);
                        cTemp.set(Calendar.MONTH, monthOfYear);
                        cTemp.set(Calendar.YEAR, year);

                        Calendar currentCalendar = Calendar.getInstance();
                        currentCalendar.set(Calendar.SECOND, 0);
                        currentCalendar.set(Calendar.MILLISECOND, 0);

                        //ngày đặt bàn phải từ ngày hiện tại trở đi
                        if (cTemp.before(currentCalendar)) {

                            MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_invalid_booking_from_date));
                            msg.show();

                        } else {

                            calendarBooking.set(Calendar.DATE, dayOfMonth);
                            calendarBooking.set(Calendar.MONTH, monthOfYear);
                            calendarBooking.set(Calendar.YEAR, year);

                            tvFromDate.setText(DateUtils2.formatDate(calendarBooking.getTime(), "dd/MM/yyyy"));
                            //khi đổi ngày thì phải load lại danh sách bàn trống
                            loadEmptyTables();

                        }
                    }
                }, calendarBooking
                        .get(Calendar.YEAR), calendarBooking.get(Calendar.MONTH),
                        calendarBooking.get(Calendar.DAY_OF_MONTH)
                );
                dialog.show();

            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    };

    /**
     * event chọn giờ
     */
    private View.OnClickListener fromTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());

                // The picker opens in 12-hour mode (the last argument is false) at the booking's
                // hour and minute. The new time is checked on a copy against the full current
                // time, seconds included. Only a time not before now is written into
                // calendarBooking; the label then shows it in the hh:mm a pattern and the
                // empty-table count is reloaded.
                TimePickerDialog timePicker = new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker arg0, int arg1, int arg2) {

                                Calendar cTemp = Calendar.getInstance();
                                cTemp.setTime(calendarBooking.getTime());

                                cTemp.set(Calendar.HOUR_OF_DAY, arg1);
                                cTemp.set(Calendar.MINUTE, arg2);

                                //thời gian đặt bàn phải lớn hoặc bằng thời gian hiện tại
                                Calendar currentCalendar = Calendar.getInstance();

                                if (cTemp.before(currentCalendar)) {//Kiểm tra thời gian hiện tại trước khi thời gian đặt bàn

                                    MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_invalid_booking_from_time));
                                    msg.show();

                                } else {

                                    calendarBooking.set(Calendar.HOUR_OF_DAY, arg1);
                                    calendarBooking.set(Calendar.MINUTE, arg2);

                                    tvFromTime.setText(DateUtils2.formatDate(calendarBooking.getTime(), "hh:mm a"));
                                    //khi đổi giờ thì phải load lại danh sách bàn trống
                                    loadEmptyTables();
                                }

                            }
                        }, calendarBooking
                        .get(Calendar.HOUR_OF_DAY), calendarBooking.get(Calendar.MINUTE), false);
                timePicker.show();

            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    };

    /**
     * Xem maps
     */
    private View.OnClickListener viewMapsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.disableViewBriefly(v);
                CommonUtils.hideKeyboard(v, getContext());

                List<MapObject> mapObject = OrderConverter.toMapObjects(selectedTables);

                //truyền tag name vào nếu trong table đặt có 1 bàn
                String tableName = null;
                if (selectedTables != null && selectedTables.size() == 1) {
                    tableName = selectedTables.get(0).getTableNote();
                }
                // The current tables go in as map objects, along with calendarBooking and the
                // booking ID. A tag name is passed only when exactly one table is chosen, which
                // matches how the accept callback stores it back.
                SelectTableDialog selectTableDialog = SelectTableDialog.newBookingInstanceWithSearch(mapObject, calendarBooking, booking.getBookingID(), new SelectTableDialog.IBookingDialogListener() {
                    @Override
                    public void onClickAccept(List<MapObject> listTableSelected, int idCustomer, String tagName) {

                        // Under area-based sale policy, every chosen table must share the first
                        // table's area. One mismatch shows a notice and returns without changing
                        // selectedTables. Example: tables in areas A, A and B are rejected.
                        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                            //Kiểm tra việc chọn bàn phải cùng khu vực
                            if (listTableSelected != null && listTableSelected.size() > 0) {
                                String areaID = listTableSelected.get(0).getAreaID();
                                for (MapObject table : listTableSelected) {
                                    if (!StringUtils.equals(table.getAreaID(), areaID)) {
                                        new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                                        return;
                                    }
                                }
                            }
                        }


                        if (listTableSelected != null) {

                            // The picked tables replace selectedTables. They reach the booking
                            // only through fillBookingFromView and saveBooking on Accept. A null
                            // list clears the selection.
                            selectedTables = OrderConverter.toBookingTableReferences(listTableSelected, booking);

                            //set tagname cho pos_mobile
                            if (selectedTables != null && selectedTables.size() == 1) {
                                selectedTables.get(0).setTableNote(tagName);
                            }

                        } else {

                            selectedTables = new ArrayList<>();

                        }


                    }

                    @Override
                    public void onClickCancel() {
                    }
                }, tableName);

                selectTableDialog.setLockSelection(true);
                selectTableDialog.show(getChildFragmentManager());

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * giảm số người xuống 1
     */
    private View.OnClickListener minusPersonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());

                // The count is parsed, lowered by one, clamped at 0 and written back as an int.
                // For example, 0 stays 0 and 3 becomes 2.
                double numberOfPersons = (double) CommonUtils.parseDouble(tvPerson.getText().toString()) - 1;

                if (numberOfPersons < 0) {
                    numberOfPersons = 0;
                }
                tvPerson.setText(CommonUtils.formatMoney((int) numberOfPersons));

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * nhập số người
     */
    private View.OnClickListener personClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());

                // The keypad result is capped at 9999, matching the plus button, and truncated to
                // an int for display. No lower bound is applied here.
                Double currentValue = CommonUtils.parseDouble(tvPerson.getText().toString());
                KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(getActivity(), currentValue, new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double value) {
                        if (value > 9999) {
                            value = (double) 9999;
                        }

                        tvPerson.setText(CommonUtils.formatMoney(value.intValue()));
                    }

                    @Override
                    public void onClickCancel(Double value) {

                    }
                });
                dialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * thêm số người lên 1
     */
    private View.OnClickListener plusPersonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());

                // Raised by one and capped at 9999. For example, 9998 becomes 9999 and 9999 stays
                // 9999.
                double numberOfPersons = (double) CommonUtils.parseDouble(tvPerson.getText().toString()) + 1;

                if (numberOfPersons > 9999) {
                    numberOfPersons = 9999;
                }

                tvPerson.setText(CommonUtils.formatMoney((int) numberOfPersons));

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Both in-shift handlers first open a shift when an admin is outside table mode; see
     * onClickEditDepositInShift and onClickTakeDepositInShift.
     */
    private View.OnClickListener editDepositInShiftClickListener = v -> onClickEditDepositInShift(v);

    private View.OnClickListener takeDepositInShiftClickListener = v -> onClickTakeDepositInShift(v);

    /**
     * An admin outside table mode must open a shift first. openShift switches to table mode, and
     * the new shift record is stored before the removal flow runs. Other users go straight to
     * removeDepositOutShift.
     */
    private View.OnClickListener removeDepositOutShiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());

                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    openShift(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {

                        }

                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord openShiftRecord) {
                            try {

                                currentShiftRecord = openShiftRecord;

                                //check Authenticate
                                removeDepositOutShift();

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {

                        }
                    });
                } else {
                    removeDepositOutShift();
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Same shift-opening gate as the out-of-shift removal, but it continues with
     * removeDepositInShift, where the user chooses how the deposit is cancelled.
     */
    private View.OnClickListener removeDepositInShiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommonUtils.hideKeyboard(v, getContext());

                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    openShift(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {

                        }

                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord openShiftRecord) {
                            try {

                                currentShiftRecord = openShiftRecord;

                                //check Authenticate
                                removeDepositInShift();

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {

                        }
                    });
                } else {
                    removeDepositInShift();
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Takes more deposit money for a deposit taken in another shift. An admin outside table mode
     * goes through openShiftForDeposit, which calls processDeposit once the shift opens.
     */
    private View.OnClickListener collectMoreDepositOutShiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());
                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    //Gọi luồng mở ca tính tiền
                    openShiftForDeposit(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    processDeposit(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }


            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Refund for a deposit taken in another shift, with the same admin shift gate before
     * processDeposit.
     */
    private View.OnClickListener returnDepositOutShiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                CommonUtils.hideKeyboard(v, getContext());

                if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                    //Gọi luồng mở ca tính tiền
                    openShiftForDeposit(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    processDeposit(DepositAction.REFUND_DEPOSIT_MONEY);
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * One-shot flag. It is set when a customer is picked, so the next value from the debounced
     * name observer is ignored; that observer then clears it.
     */
    private boolean isCustomerSelected = false;

    /**
     * Sự kiện click khách hàng
     */
    private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {

        @Override
        public void onItemClick(Customer customer) {
            try {
                isCustomerSelected = true;
                CommonUtils.hideKeyboard(actCustomerName, getContext());

                selectedCustomer = customer;
                fillCustomer(selectedCustomer);

                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    actCustomerName.setSelection(customer.getCustomerName().length());
                }

                booking.setCustomerID(selectedCustomer.getCustomerID());
                booking.setCustomerName(selectedCustomer.getCustomerName());

                actCustomerName.post(new Runnable() {
                    @Override
                    public void run() {
                        actCustomerName.dismissDropDown();
                    }
                });


            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }


    };

    /**
     * Danh sách bàn đặt
     */
    private List<DinningTableReference> originalTables = new ArrayList<>();
    /**
     * Working copy of the booking's tables. The map dialog edits it, and it is written into the
     * booking only when saving. setTables fills it with separate objects made by a Gson round
     * trip.
     */
    private List<DinningTableReference> selectedTables = new ArrayList<>();


    /**
     * Chuẩn bị thông tin tiền cọc trước khi sửa, thu thêm hoặc hoàn cọc
     */
    private void prepareDepositForChange(DepositAction mEditDepositAction) {
        try {

            Card card = new Card();
            String cardID = null;


            if (mEditDepositAction == DepositAction.EDIT_DEPOSIT_MONEY) {

                //set phần tử mặc định cho filter
                depositTakeMoneyObject.setRefType(booking.getDepositRefType());
                depositTakeMoneyObject.setAmount(booking.getDepositAmount());

                // caReceipt and baDeposit are loaded only by updateDepositViews, in table mode
                // with an open shift. When neither was loaded, the booking's ref type alone
                // decides.
                if (caReceipt == null && baDeposit != null) {

                    if (baDeposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()){
                        cardID = "TRANSFER";
                    }else {
                        cardID = baDeposit.getCardID();
                    }

                    depositTakeMoneyObject.setBankAccountID(baDeposit.getBankAccountID());

                } else {
                    if (booking.getDepositRefType() != PaymentType2.DEPOSIT_BY_CASH.getValue()) {

                        //Nếu là thanh toán không tiền mặt thì coi như chuyển khoản
                        cardID = "TRANSFER";
                    } else {
                        cardID = "CASH";
                    }

                }
            } else if (mEditDepositAction == DepositAction.TAKE_MORE_DEPOSIT_MONEY || mEditDepositAction == DepositAction.REFUND_DEPOSIT_MONEY) {

                depositTakeMoneyObject.setRefType(booking.getDepositRefType());
                depositTakeMoneyObject.setAmount(booking.getDepositAmount());
                depositTakeMoneyObject.setDepositOrderAmount(booking.getDepositAmount());

                if (caReceipt == null && baDeposit != null) {

                    if (baDeposit.getRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()){
                        cardID = "TRANSFER";
                    }else {
                        cardID = baDeposit.getCardID();
                    }

                    depositTakeMoneyObject.setBankAccountID(baDeposit.getBankAccountID());

                } else {
                    if (booking.getDepositRefType() != PaymentType2.DEPOSIT_BY_CASH.getValue()) {

                        //Nếu là thanh toán không tiền mặt thì coi như chuyển khoản
                        cardID = "TRANSFER";
                    } else {
                        cardID = "CASH";
                    }

                }

            }
            // The ref type is finally taken from the card built here, replacing the one copied
            // from the booking above.
            card.setCardID(cardID);
            depositTakeMoneyObject.setCardID(cardID);
            depositTakeMoneyObject.setPaymentType(card);

            depositTakeMoneyObject.setRefType(card.getDepositeRefType());

            //hiện màn thu tiền cọc
            showDepositTakeMoneyDialog(mEditDepositAction);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hàm thu tiền, sửa tiền cọc của đặt bàn
     *
     * @param mEditDepositAction
     */
    private void processDeposit(DepositAction mEditDepositAction) {
        try {
            if (depositTakeMoneyObject != null) {
                depositTakeMoneyObject.setCustomerId(booking.getCustomerID());
                depositTakeMoneyObject.setCustomerName(booking.getCustomerName());
            }
            if (mEditDepositAction == DepositAction.TAKE_DEPOSIT_MONEY) {
                showDepositTakeMoneyDialog(mEditDepositAction);
            } else {
                if (PermissionManager.getInstance().isDepositConfirmRequired() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    showLoginConfirmDialog(mEditDepositAction, () -> onLoginToEditDeposit(mEditDepositAction));
                } else {
                    prepareDepositForChange(mEditDepositAction);
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * hàm cập nhật đặt bàn
     *
     * @param saveBookingCallback
     */
    private void saveBooking(SaveBookingCallback saveBookingCallback) {
        try {
            //Gán thông tin bàn đặt vào
            fillBookingFromView(booking);
            List<DinningTableReference> listTableSelectNow = BookingBusiness.copyTableReferences(selectedTables, booking);
            //Timeslot
            TimeSlot timeSlot = getTimeSlot(booking);
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                //Bảng giá thời gian
                booking.setTimeSlotID(timeSlot.getTimeSlotID());
                List<BookingDetail> bookingDetailList = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                SalePolicyHelper.updateBookingDetailPrices(bookingDetailList, timeSlot.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT);
                booking.setTotalAmount(CommonUtils.calculateBookingTotal(bookingDetailList));
                saveBookingData(listTableSelectNow, bookingDetailList, saveBookingCallback);
            } else {
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && isEditBooking) {
                    // The stored tables give the old area and the current selection gives the new
                    // one. An empty list on either side falls back to one fixed constant, so going
                    // from no tables to no tables counts as unchanged. Only the first table of
                    // each list is checked; the map dialog rejects mixed areas under this policy.
                    List<DinningTableReference> listTableSelectBefore = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
                    //Area trước đấy
                    String areaIDBefore = (listTableSelectBefore == null || listTableSelectBefore.size() == 0) ? "00000000-0000-0000-0000-000000000000" : listTableSelectBefore.get(0).getAreaID();
                    //Area mới
                    String areaIDNow = (listTableSelectNow == null || listTableSelectNow.size() == 0) ? "00000000-0000-0000-0000-000000000000" : listTableSelectNow.get(0).getAreaID();
                    if (!StringUtils.equals(areaIDBefore, areaIDNow)) {
                        //Khu vực trước đấy khác với khu vực mới
                        List<BookingDetail> bookingDetailList = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                        if (bookingDetailList != null && bookingDetailList.size() > 0) {
                            //Nếu có danh sách item mới hỏi cập nhật giá không
                            showConfirmChangePrice(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int iID) {
                                    try {
                                        SalePolicyHelper.updateBookingDetailPrices(bookingDetailList, areaIDNow, InventoryItemCache.SalePriceType.AREA);
                                        saveBookingData(listTableSelectNow, bookingDetailList, saveBookingCallback);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int iID) {
                                }
                            });
                        } else {
                            //Ghi dữ liệu như bình thường
                            saveBookingData(listTableSelectNow, null, saveBookingCallback);
                        }
                    } else {
                        //Ghi dữ liệu như bình thường
                        saveBookingData(listTableSelectNow, null, saveBookingCallback);
                    }
                } else {
                    //Ghi dữ liệu như bình thường
                    saveBookingData(listTableSelectNow, null, saveBookingCallback);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm lưu khách hàng, trả về liệu thành công không
     *
     * @return
     */
    private boolean saveCustomer() {
        try {
            boolean result = true;
            //Có chọn khách hàng mới thực hiện lưu khách hàng
            if (selectedCustomer != null) {
                //Nếu có sửa số điện thoại khách hàng set, edit để lưu thông tin
                if (updateCustomerTel()) {
                    result = SQLiteOrderBL.getInstance().saveCustomer(selectedCustomer);
                }
            }
            return result;

        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Lưu thanh toán tiền cọc
     */
    private boolean saveDeposit(String cShiftRecordID) {
        boolean isSuccess = false;
        if (depositTakeMoneyObject != null) {
            if (depositTakeMoneyObject.getCancelDepositType() == PaymentDepositAction.NONE) {
                if (depositTakeMoneyObject.getAmount() > 0) {
                    if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                        isSuccess = takeDeposit(cShiftRecordID, false);
                    } else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                        isSuccess = editDeposit(cShiftRecordID);

                    } else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                        isSuccess = takeDeposit(cShiftRecordID, true);

                    } else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                        isSuccess = refundDeposit(cShiftRecordID);
                    }
                }
            } else {
                //Xóa tiền cọc đặt chỗ
                isSuccess = BookingBusiness.handleDepositChange(depositTakeMoneyObject.getCancelDepositType(),
                        null, booking, cShiftRecordID, caReceipt, baDeposit);
                if (isSuccess) {
                    if (depositTakeMoneyObject.getCancelDepositType() == PaymentDepositAction.DELETE_RECEIPT) {
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                    } else if (depositTakeMoneyObject.getCancelDepositType() == PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        CachedPreferences.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Đặt bàn yêu cầu đặt tiền cọc, Lấy tiền cọc
     *
     * @return
     */
    private boolean takeDeposit(String cShiftRecordID, boolean isChangeDeposit) {
        try {
            return DepositTakeMoneyHelper.depositForBooking(cShiftRecordID, selectedCustomer.getCustomerID(), booking, depositTakeMoneyObject, isChangeDeposit);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Chỉnh sửa lại tiền cọc của đặt bàn
     *
     * @return
     */
    private boolean editDeposit(String cShiftRecordID) {
        try {
            return BookingBusiness.editDepositPayment(cShiftRecordID, null, booking, caReceipt, baDeposit, depositTakeMoneyObject);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Đối với luồng hoàn cọc tiền mặt
     *
     * @param cShiftRecordID
     * @return
     */
    private boolean refundDeposit(String cShiftRecordID) {
        try {
            return BookingBusiness.saveDepositPayment(cShiftRecordID, booking, null, depositTakeMoneyObject);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Tìm kiếm khách hàng theo từ khóa
     *
     * @param keyword
     */
    private void searchCustomer(String keyword) {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        if (!CommonUtils.isNullOrBlank(keyword)) {
            searchDisposable = MSRxAsyncTask.create(() -> findCustomers(keyword)).execute(compositeDisposable, list -> onCustomersFound(list));
        } else {
            new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    /**
     * Cập nhật hiển thị các nút tiền cọc theo trạng thái đặt bàn và ca
     */
    private void updateDepositViews() {
        try {
            if (!isEditBooking) {
                if (CommonUtils.isNullOrBlank(booking.getDepositRefID())) {
                    lnInShiftRecord.setVisibility(View.VISIBLE);
                    lnOutShiftRecord.setVisibility(View.GONE);
                    if (!isProtocol) {
                        btnTakeDepositInShift.setVisibility(View.VISIBLE);
                    }
                    btnEditDepositInShift.setVisibility(View.INVISIBLE);
                    btnRemoveDepositInShift.setVisibility(View.INVISIBLE);
                }
            } else if (isProtocol) {
                if (booking.getDepositAmount() > 0) {
                    imgPaymentPaid.setVisibility(View.VISIBLE);
                } else {
                    imgPaymentPaid.setVisibility(View.GONE);
                }
                lnInShiftRecord.setVisibility(View.GONE);
                lnOutShiftRecord.setVisibility(View.GONE);
            } else if (!CommonUtils.isNullOrBlank(booking.getDepositRefID())) {
                if (AppController.isTableMode() && currentShiftRecord != null) {
                    String depositShiftRecordID = null;
                    // The deposit's ref type selects where to look: cash uses receipts, while bank
                    // card and bank transfer use bank deposits. The first match gives the shift ID
                    // and is kept for later edits.
                    if (booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                        List<CAReceipt> caReceiptList = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(booking.getDepositRefID());
                        if (caReceiptList != null && !caReceiptList.isEmpty()) {
                            depositShiftRecordID = caReceiptList.get(0).getShiftRecordID();
                            caReceipt = caReceiptList.get(0);
                        }
                    } else if (booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()
                            || booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        List<BADeposit> baDepositList = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(booking.getDepositRefID());
                        if (baDepositList != null && !baDepositList.isEmpty()) {
                            depositShiftRecordID = baDepositList.get(0).getShiftRecordID();
                            baDeposit = baDepositList.get(0);
                        }
                    }
                    //Tiền cọc thu trong ca hiện tại
                    if (!CommonUtils.isNullOrBlank(depositShiftRecordID) && TextUtils.equals(depositShiftRecordID, currentShiftRecord.getShiftRecordID())) {
                        lnInShiftRecord.setVisibility(View.VISIBLE);
                        lnOutShiftRecord.setVisibility(View.GONE);
                        btnTakeDepositInShift.setVisibility(View.GONE);
                        btnEditDepositInShift.setVisibility(View.VISIBLE);
                        btnRemoveDepositInShift.setVisibility(View.VISIBLE);
                    } else {
                        lnInShiftRecord.setVisibility(View.GONE);
                        lnOutShiftRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    lnInShiftRecord.setVisibility(View.GONE);
                    lnOutShiftRecord.setVisibility(View.VISIBLE);
                }
            } else {
                lnInShiftRecord.setVisibility(View.VISIBLE);
                lnOutShiftRecord.setVisibility(View.GONE);
                if (!isProtocol) {
                    btnTakeDepositInShift.setVisibility(View.VISIBLE);
                }
                btnEditDepositInShift.setVisibility(View.INVISIBLE);
                btnRemoveDepositInShift.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hàm khởi tạo dialog
     *
     * @param selectedDateTime
     * @param isProtocol
     * @param iAddBookingDialog
     * @return
     */
    public static AddBookingDialog newInstanceForDate(Calendar selectedDateTime, boolean isProtocol, IAddBookingDialog iAddBookingDialog) {
        AddBookingDialog addBookingDialog = new AddBookingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_PROTOCOL", isProtocol);
        bundle.putSerializable("KEY_BDATE", selectedDateTime);

        addBookingDialog.setIAddBookingDialog(iAddBookingDialog);
        addBookingDialog.setArguments(bundle);
        return addBookingDialog;
    }

    /**
     * hàm khởi tạo dialog
     *
     * @param arrTable
     * @param booking
     * @param isProtocol
     * @param iAddBookingDialog
     * @return
     */
    public static AddBookingDialog newInstanceForBooking(List<DinningTableReference> arrTable, Booking booking, boolean isProtocol, IAddBookingDialog iAddBookingDialog) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_PROTOCOL", isProtocol);
        AddBookingDialog addBookingDialog = new AddBookingDialog();
        addBookingDialog.setTables(arrTable);
        addBookingDialog.setBooking(booking);
        addBookingDialog.setIAddBookingDialog(iAddBookingDialog);
        addBookingDialog.setArguments(bundle);
        return addBookingDialog;
    }

    /**
     * Xóa tiền cọc
     */
    public void removeDepositInShift() {
        if (PermissionManager.getInstance().isDepositConfirmRequired() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
            showLoginConfirmDialog(DepositAction.DELETE_DEPOSIT, this::showConfirmCancelDeposit);
        } else {
            showConfirmCancelDeposit();
        }
    }

    /**
     * khởi tạo model Booking
     *
     * @param booking
     */
    public void setBooking(Booking booking) {
        try {
            this.booking = booking;
            bookingOriginal = JsonMapper.getInstance().copyObject(this.booking, Booking.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * khởi tạo arr table
     *
     * @param arrTable
     */
    public void setTables(List<DinningTableReference> arrTable) {
        originalTables = arrTable;
        Type layoutType = new TypeToken<List<DinningTableReference>>() {
        }.getType();
        selectedTables = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(arrTable), layoutType);
    }

    /**
     * Hàm xóa tiền cọc của đặt bàn
     */
    public void removeDepositOutShift() {
        if (PermissionManager.getInstance().isDepositConfirmRequired() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
            showLoginConfirmDialog(DepositAction.DELETE_DEPOSIT, () -> onLoginToRemoveDeposit());
        } else {
            requestConfirmCancelDeposit(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> onConfirmRemoveDeposit());
        }
    }

    /**
     * hàm hiện dialog confirm xóa tiền cọc
     */
    public void showConfirmCancelDeposit() {
        try {
            ConfirmCancelDepositAmountDialog dialog = ConfirmCancelDepositAmountDialog.newInstance(DepositType.BOOKING);
            dialog.setDepositTakeMoney(depositTakeMoneyObject);
            dialog.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {
                @Override
                public void onOK(DepositTakeMoneyObject depositTakeMoneyObject, PaymentDepositAction paymentDepositAction) {

                    requestConfirmCancelDeposit(paymentDepositAction, () -> clearDeposit());
                }

                @Override
                public void onCancel() {

                }

                private void clearDeposit() {
                    try {
                        if (AddBookingDialog.this.depositTakeMoneyObject != null) {
                            AddBookingDialog.this.depositTakeMoneyObject.setEditMode(EditMode.EDIT);
                            AddBookingDialog.this.depositTakeMoneyObject.setNotes("");
                            AddBookingDialog.this.depositTakeMoneyObject.setAmount(0);
                        }


                        //cập nhật msg + nút cọc
                        tvDepositMoney.setText(CommonUtils.formatAmountFixed(0.0));
                        lnInShiftRecord.setVisibility(View.VISIBLE);
                        lnOutShiftRecord.setVisibility(View.GONE);
                        btnRemoveDepositInShift.setAlpha((float) 0.5);
                        btnRemoveDepositInShift.setEnabled(false);
                        openCashBox();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            dialog.show(getFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The title and message depend only on whether the action is DELETE_DEPOSIT; every other
     * action gets the edit wording. The listener's onCredentialSuccess carries the next step.
     */
    private void showLoginConfirmDialog(DepositAction depositAction, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        String title = depositAction == DepositAction.DELETE_DEPOSIT ? getString(R.string.confirm_label_title_login_to_delete_deposit_amount) :
                getString(R.string.confirm_label_title_login_to_edit_deposit_amount);
        String message = depositAction == DepositAction.DELETE_DEPOSIT ? getString(R.string.confirm_label_title_login_to_delete_deposit_amount_description) : getString(R.string.confirm_label_title_login_to_edit_deposit_amount_description);
        ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(booking.getBookingID(),
                booking.getBookingNo(), true, false,
                title, message);

        dialog.setConfirmListener(iConfirmOrderDialog);
        dialog.show(getChildFragmentManager());
    }

    /**
     * The listener decides whether saveBooking reprices by the new area.
     */
    private void showConfirmChangePrice(OnClickDialogListener mDialogListener) {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), mDialogListener);
        dialog.show(getFragmentManager());
    }

    /**
     * hàm hiện màn thu tiền cọc
     */
    private void showDepositTakeMoneyDialog(final DepositAction mEditDepositAction) {
        DepositTakeMoneyDialog.newInstance(depositTakeMoneyObject, mEditDepositAction, depositTakeMoneyObject -> onDepositTaken(mEditDepositAction, depositTakeMoneyObject)).show(getChildFragmentManager());

    }

    /**
     * When the shift opens, it becomes currentShiftRecord and table mode is switched on before
     * processDeposit runs. A failed opening shows a generic error, and cancel just closes the
     * dialog.
     */
    private void openShiftForDeposit(DepositAction mEditDepositAction) {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord openShiftRecord) {
                try {
                    if (isSuccess) {
                        //set shift
                        currentShiftRecord = openShiftRecord;
                        // switch table quickly mode
                        AppController.setTableMode(true);

                        dialog.dismiss();

                        //luồng tiếp theo
                        processDeposit(mEditDepositAction);

                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog.show();
                    }
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });

        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * A cancel request is sent only when deposit confirmation is required and done through the
     * manager app. The request is serialized to JSON with the booking, its details and the current
     * deposit amount. In every other case the listener runs at once; the callers' login step has
     * already covered the required case that is not done on the manager app.
     */
    private void requestConfirmCancelDeposit(PaymentDepositAction paymentDepositAction, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        try {
            if (PermissionManager.getInstance().isDepositConfirmRequired() && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                SQLiteBookingBL bookingDB = SQLiteBookingBL.getInstance();
                List<BookingDetail> bookingDetailList = bookingDB.getListBookingDetailByBookingID(booking.getBookingID());

                RequestConfirmManagerParam.RequestConfirmCancelDeposit requestConfirmCancelDeposit = new RequestConfirmManagerParam.RequestConfirmCancelDeposit(booking,
                        bookingDetailList, booking.getDepositAmount(), paymentDepositAction);

                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_DEPOSIT,
                        GsonHelper.getGson().toJson(requestConfirmCancelDeposit));

                dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_delete_deposit_booking, CommonUtils.formatAmount(booking.getDepositAmount()), booking.getCustomerName());

                dialog.setConfirmListener(iConfirmOrderDialog);

                dialog.show(getChildFragmentManager());
            } else {
                iConfirmOrderDialog.onCredentialSuccess();
            }

        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }

    }


    /**
     * moneyChanged arrives as the amount typed in the take-money dialog and becomes the new total
     * for the manager request. Take-more adds it to the current amount, refund and delete subtract
     * it, edit keeps it as typed, and any other action sends 0. Example with a current deposit of
     * 500: take-more 200 gives 700 and refund 200 gives 300. A first take, or any case without
     * manager-app confirmation, runs the listener at once.
     */
    private void requestConfirmEditDeposit(DepositTakeMoneyObject depositTakeMoneyObject, DepositAction depositAction, double moneyChanged, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        try {
            if (depositAction != DepositAction.TAKE_DEPOSIT_MONEY) {
                if (PermissionManager.getInstance().isDepositConfirmRequired() && PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    //Trường hợp xóa hoặc sửa
                    switch (depositAction) {
                        case EDIT_DEPOSIT_MONEY: {
                            break;
                        }
                        case TAKE_MORE_DEPOSIT_MONEY: {
                            moneyChanged = PreciseNumber.add(depositTakeMoneyObject.getAmount(), moneyChanged).getValue();
                            break;
                        }
                        case REFUND_DEPOSIT_MONEY:
                        case DELETE_DEPOSIT: {
                            moneyChanged = PreciseNumber.subtract(depositTakeMoneyObject.getAmount(), moneyChanged).getValue();
                            break;
                        }
                        default: {
                            moneyChanged = 0;
                            break;
                        }

                    }
                    SQLiteBookingBL bookingDB = SQLiteBookingBL.getInstance();
                    List<BookingDetail> bookingDetailList = bookingDB.getListBookingDetailByBookingID(booking.getBookingID());
                    RequestConfirmManagerParam.RequestConfirmEditDeposit requestConfirmEditDeposit = new RequestConfirmManagerParam.RequestConfirmEditDeposit(booking,
                            bookingDetailList, depositTakeMoneyObject.getAmount(), moneyChanged);

                    RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_DEPOSIT,
                            GsonHelper.getGson().toJson(requestConfirmEditDeposit));

                    dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_deposit_booking, CommonUtils.formatAmount(depositTakeMoneyObject.getAmount()),
                            CommonUtils.formatAmount(moneyChanged), booking.getCustomerName());


                    dialog.setConfirmListener(iConfirmOrderDialog);

                    dialog.show(getChildFragmentManager());
                } else {
                    iConfirmOrderDialog.onCredentialSuccess();
                }

            } else {
                iConfirmOrderDialog.onCredentialSuccess();
            }

        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }

    }

    /**
     * Wraps the caller's listener. Cancel is forwarded and the dialog closed. Success switches
     * table mode on, closes the dialog and forwards with isSuccess true. Failure shows an error
     * and does not forward.
     */
    private void openShift(OpenShiftDialog.IOnClickListener iOnClickListener) {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setOnClickListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    iOnClickListener.onClickCancel(dialog);
                    dialog.dismiss();
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord openShiftRecord) {
                try {
                    if (isSuccess) {
                        // switch table quickly mode
                        AppController.setTableMode(true);

                        dialog.dismiss();
                        iOnClickListener.onClickAccept(dialog, true, openShiftRecord);

                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                        messageDialog.show();
                    }
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialog) {

            }
        });

        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * Gán thông tin trên màn hình vào đặt bàn
     *
     * @param oldCustomer
     */
    private void fillBookingFromView(Booking oldCustomer) {
        // bookingDate is the start of calendarBooking's day; the exact time goes into fromTime
        // further down.
        oldCustomer.setBookingDate(CommonUtils.toStartOfDay(calendarBooking));
        MobileOrderHelper.setBookingDinningList(oldCustomer, null, selectedTables);
        ImagePrintUtils.setBookingTableName(selectedTables, oldCustomer);
        if (selectedCustomer != null) {
            oldCustomer.setCustomerID(selectedCustomer.getCustomerID());
            oldCustomer.setCustomerName(selectedCustomer.getCustomerName());
            oldCustomer.setCustomerTel(edtPhoneNumber.getText().toString().trim());//đồng bộ sđt

        } else {
            oldCustomer.setCustomerID(null);
            oldCustomer.setCustomerName(null);
            oldCustomer.setCustomerTel(null);//đồng bộ sđt
        }


        oldCustomer.setEmployeeID(CommonUtils.getCachedUserId());

        if (!isEditBooking) {
            oldCustomer.setCreatedBy(CommonUtils.getCachedUserFullName());
            oldCustomer.setCreatedDate(CommonUtils.getCurrentGmtDate());
            oldCustomer.setEEditMode(EditMode.ADD);

        } else {
            oldCustomer.setModifiedBy(CommonUtils.getCachedUserFullName());
            oldCustomer.setModifiedDate(CommonUtils.getCurrentGmtDate());
            oldCustomer.setEEditMode(EditMode.EDIT);

        }

        //số người đặt bàn
        oldCustomer.setNumberOfPeople(CommonUtils.parseDouble(tvPerson.getText().toString()).intValue());

        //from time of customer
        oldCustomer.setFromTime(calendarBooking.getTime());

        //set receptionist and deposit amount
        if (depositTakeMoneyObject != null && depositTakeMoneyObject.getAmount() > 0) {
            oldCustomer.setCashierEmployeeID(CommonUtils.getCachedUserId());
            oldCustomer.setDepositAmount(CommonUtils.parseDouble(tvDepositMoney.getText().toString()));
        }

        //to time
        Calendar cEndTime = CommonUtils.getCalendar(TimeZone.getDefault());
        cEndTime.setTime(calendarBooking.getTime());
        double hourReservation = BigDecimalUtils.multiply(60.0, CommonUtils.dbOptionValues.getTimeCustomer());
        // Vì đây là thời gian đặt bàn cọng thêm thời gian dự kiến đến khi rời bàn
        int intHour = (int) hourReservation;
        cEndTime.add(Calendar.MINUTE, intHour);
        oldCustomer.setToTime(cEndTime.getTime());

        //ghi chú khách hàng
        if (!TextUtils.isEmpty(etNoteKitchen.getText().toString().trim())) {
            oldCustomer.setRequestKitchenBar(etNoteKitchen.getText().toString().trim());
        } else {
            oldCustomer.setRequestKitchenBar(null);
        }
        if (!TextUtils.isEmpty(txtDishList.getText().toString().trim())) {
            oldCustomer.setRequestMeal(txtDishList.getText().toString().trim());
        } else {
            oldCustomer.setRequestMeal(null);
        }
        if (!TextUtils.isEmpty(txtOtherList.getText().toString().trim())) {
            oldCustomer.setRequestOther(txtOtherList.getText().toString().trim());
        } else {
            oldCustomer.setRequestOther(null);
        }

        //chi nhanh
        oldCustomer.setBranchID(CommonUtils.getCachedBranchId());

        //nếu đã chọn bàn thì đánh dấu đã xếp bàn
        if (selectedTables != null && selectedTables.size() > 0) {
            oldCustomer.setIsArrangedTable(true);

        } else {
            oldCustomer.setIsArrangedTable(false);

        }

    }

    /**
     * Hàm kiểm tra có chỉnh sửa số điện thoại không
     * if có gán editmode cho khách hàng
     *
     * @return
     */
    private boolean updateCustomerTel() {
        try {
            boolean isEdited = false;
            String tel = edtPhoneNumber.getText().toString().trim();
            if (!CommonUtils.isNullOrBlank(tel)) {
                if (!StringUtils.equals(selectedCustomer.getTel(), tel)) {//Có chỉnh sửa số điện thoại
                    selectedCustomer.setEditMode(EditMode.EDIT.getValue());
                    selectedCustomer.setTel(tel);//cập nhật lại phone
                    isEdited = true;
                }
            }
            return isEdited;
        } catch (Exception exception) {
            CommonUtils.logException(exception);
            return false;
        }
    }

    /**
     * Replaces the adapter's rows and sets the adapter on the field again before notifying. Does
     * nothing until initCustomerAdapter has run.
     */
    private void refreshCustomerAdapter(List<Customer> customers) {
        if (customerAdapter != null) {
            customerAdapter.replaceCustomers(customers);
            actCustomerName.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Turns empty meal, other-request and phone values into null, so an empty field and an absent
     * value serialize the same way. Both snapshot sites call it before copying fields.
     */
    private void normalizeBookingOriginal() {
        if (TextUtils.isEmpty(bookingOriginal.getRequestMeal())) {
            bookingOriginal.setRequestMeal(null);
        }
        if (TextUtils.isEmpty(bookingOriginal.getRequestOther())) {
            bookingOriginal.setRequestOther(null);
        }
        if (TextUtils.isEmpty(bookingOriginal.getCustomerTel())) {
            bookingOriginal.setCustomerTel(null);
        }


    }

    /**
     * Load danh sach ban trong theo so gio khach se ngoi
     */
    private void loadEmptyTables() {
        try {

            String fromTimeStr = DateUtils2.formatWithZone(calendarBooking.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());

            Calendar cEndTime = CommonUtils.getCalendar(TimeZone.getDefault());
            cEndTime.setTime(calendarBooking.getTime());
            double hourReservation = BigDecimalUtils.multiply(60.0, CommonUtils.dbOptionValues.getTimeCustomer());
            // Vì đây là thời gian đặt bàn cọng thêm thời gian dự kiến đến khi rời bàn
            int intHour = (int) hourReservation;
            cEndTime.add(Calendar.MINUTE, intHour);
            String toTimeStr = DateUtils2.formatWithZone(cEndTime.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());

            List<Area> listArea = AreaStatistics.getAreasWithTableStats(true, fromTimeStr, toTimeStr, booking.getBookingID());

            if (listArea != null && listArea.size() > 0) {
                showEmptyTables(listArea.get(0));
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Posts AutoLogoutEvent only when auto logout is configured for the given action.
     */
    private void checkAutoLogout(PosActionType posActionType) {
        try {

            //check luồng auto logout
            if (CommonUtils.isAutoLogoutSelected(posActionType)) {

                EventBus.getDefault().post(new AutoLogoutEvent());
                return;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The label is filled with the area's available tables, total tables and available seats, in
     * that order. A string resource that cannot be found is logged.
     */
    private void showEmptyTables(Area area) {
        try {
            //cập nhật text số bàn
            tvTableEmpty.setText(getString(R.string.reservation_book_label_table_chair_empty,
                    String.valueOf(area.getTotalTableAvailableOfArea()),
                    String.valueOf(area.getTotalTableOfArea()),
                    String.valueOf(area.getTotalCapacityAvailableOfArea())));

        } catch (Resources.NotFoundException ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm hiển thị thông tin khách hàng lên màn hình
     *
     * @param customer
     */
    private void fillCustomer(Customer customer) {
        try {
            // Lấy tên khách hàng
            actCustomerName.setTextQuietly(customer.getCustomerName(), false);
            actCustomerName.setSelection(actCustomerName.getText().length());
            // Lấy số điện thoại khách hàng
            edtPhoneNumber.setText(customer.getTel());
            if (PermissionManager.getInstance().isMemberShip5FoodUsed()) {
                if (!CommonUtils.isNullOrBlank(customer.getTel())) {
                    edtPhoneNumber.setEnabled(false);
                    edtPhoneNumber.setAlpha((float) 0.5);
                    isValidatePhone = false;
                } else {
                    isValidatePhone = true;
                }
            } else {
                edtPhoneNumber.setEnabled(true);
                edtPhoneNumber.setAlpha((float) 1);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * When the deposit object's card is CASH, or the booking's deposit is by cash, the cash box is
     * opened through the application context. Otherwise the conditional variant is called with
     * this dialog's context.
     */
    private void openCashBox() {
        try {
            if (depositTakeMoneyObject != null && !TextUtils.isEmpty(depositTakeMoneyObject.getCardID()) && (TextUtils.equals(depositTakeMoneyObject.getCardID(), "CASH")) || booking != null && booking.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                //Mở tủ nếu là tiền mặt
                CommonUtils.openCashBox(MyApplication.getAppContext());
            } else {
                CommonUtils.openCashBoxIfEnabled(getContext());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Check validate khách hàng
     *
     * @return
     */
    private boolean validateCustomer() {
        try {
            if (selectedCustomer == null) {
                MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.payment_debit_customer_not_null));
                msg.show();
                actCustomerName.getAutoCompleteTextView().requestFocus();
                return false;
            } else if (TextUtils.isEmpty(actCustomerName.getText().trim())) {
                MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.name_must_not_be_empty));
                msg.show();
                actCustomerName.getAutoCompleteTextView().requestFocus();
                return false;
            } else {
                String phoneNumber = edtPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.reservation_book_msg_invalid_booking_customer_phone));
                    msg.show();
                    edtPhoneNumber.requestFocus();
                    return false;
                } else {
                    if (isValidatePhone) {//Khách hàng HD5F có đang xử sdt không
                        //Validate xem có số điện thoại này chưa
                        if (CommonUtils.isExistingCustomerTel(getContext(), phoneNumber)) {
                            MessageDialog2 msg = new MessageDialog2(getContext(), getString(R.string.warning_phone_number_is_using_add_customer_dialog));
                            msg.show();
                            edtPhoneNumber.requestFocus();
                            return false;
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Làm tròn giờ đặt bàn mặc định lên mốc 12h, 19h hoặc 21h
     */
    private void roundBookingTime() {
        try {
            int hourOfDay = calendarBooking.get(Calendar.HOUR_OF_DAY);
            int minute = calendarBooking.get(Calendar.MINUTE);
            if (hourOfDay < 12 || (hourOfDay == 12 && minute == 0)) {
                calendarBooking.set(Calendar.HOUR_OF_DAY, 12);
            } else if (hourOfDay < 19 || (hourOfDay == 19 && minute == 0)) {
                calendarBooking.set(Calendar.HOUR_OF_DAY, 19);
            } else if (hourOfDay < 21 || (hourOfDay == 21 && minute == 0)) {
                calendarBooking.set(Calendar.HOUR_OF_DAY, 21);
            } else {
                // Only a time after 21:00 on today's date moves to the next day, because 12:00
                // today would already be past.
                if (CommonUtils.toStartOfDay(calendarBooking).compareTo(CommonUtils.toStartOfDay(CommonUtils.getCalendar(TimeZone.getDefault()))) == 0) {//ngày hiện tại => chuyển sang ngày sau
                    calendarBooking.add(Calendar.DATE, 1);

                }
                calendarBooking.set(Calendar.HOUR_OF_DAY, 12);
            }
            calendarBooking.set(Calendar.MINUTE, 0);
            calendarBooking.set(Calendar.SECOND, 0);
            calendarBooking.set(Calendar.MILLISECOND, 0);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm khởi tạo dữ liệu view
     */
    private void initData() {
        try {

            SQLiteCustomerBL customerBL = SQLiteCustomerBL.getInstance();

            hasMemberShip5Food = customerBL.hasMemberShip5Food();

            //thêm mới booking
            if (booking == null) {
                booking = new Booking();
                //--------insert data
                booking.setBookingID(CommonUtils.generateUuid());
                booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                booking.setNumberOfPeople(1);
                // calendarBooking is normally already set by onViewCreated; this covers a call
                // before that.
                if (calendarBooking == null) {
                    calendarBooking = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                }
                roundBookingTime();
                booking.setFromTime(calendarBooking.getTime());
                // The snapshot is taken after rounding, so the default time is not seen as a user
                // change.
                bookingOriginal = JsonMapper.getInstance().copyObject(booking, Booking.class);
                //refresh lại tagName (pos desktop)
                if (selectedTables != null) {
                    ImagePrintUtils.setBookingTableName(selectedTables, bookingOriginal);
                }

                NewBookingCheckChanged newBookingCheckChanged = new NewBookingCheckChanged();
                normalizeBookingOriginal();
                ObjectFieldCopier.copyFields(newBookingCheckChanged, bookingOriginal);
                originalJson = GsonHelper.getGson().toJson(newBookingCheckChanged);
                imgDate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actCustomerName.getAutoCompleteTextView().requestFocus();
                        CommonUtils.showKeyboard(actCustomerName, getContext());
                    }
                }, 200);
                tvDepositMoney.setText(CommonUtils.formatAmountFixed(0.0));
                if (isProtocol) {
                    btnTakeDepositInShift.setVisibility(View.GONE);
                } else {

                    btnTakeDepositInShift.setVisibility(View.VISIBLE);
                }

            } else {

                isEditBooking = true;
                // Loaded before updateDepositViews runs at the end, which needs it to tell whether
                // the deposit belongs to this shift.
                currentShiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

                //hightlight thong tin khach hang
                selectedCustomer = customerBL.getCustomerById(booking.getCustomerID());
                if (selectedCustomer != null) {
                    // In the Germany locale, the stored name is trimmed before display.
                    if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                        actCustomerName.setTextQuietly(selectedCustomer.getCustomerName().trim(), false);
                    } else {
                        actCustomerName.setTextQuietly(selectedCustomer.getCustomerName(), false);
                    }
                    actCustomerName.setSelection(actCustomerName.getText().length());
                    actCustomerName.clearFocus();
                    actCustomerName.dismissDropDown();
                    edtPhoneNumber.setText(booking.getCustomerTel());
                }

                // Set before bookingOriginal is copied, so the snapshot already contains it.
                booking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                calendarBooking = Calendar.getInstance(TimeZone.getDefault(),
                        Locale.getDefault());
                calendarBooking.setTime(booking.getFromTime());
                txtDishList.setText(booking.getRequestMeal());
                etNoteKitchen.setText(booking.getRequestKitchenBar());
                txtOtherList.setText(booking.getRequestOther());
                //Số người
                tvPerson.setText(CommonUtils.formatMoney(booking.getNumberOfPeople()));
                //Tính toán số tiền cọc
                tvDepositMoney.setText(CommonUtils.formatAmountFixed(booking.getDepositAmount()));
                bookingOriginal = JsonMapper.getInstance().copyObject(booking, Booking.class);
                //refresh lại tagName (pos desktop)
                if (selectedTables != null) {
                    ImagePrintUtils.setBookingTableName(selectedTables, bookingOriginal);
                }
                BookingCheckChanged oOrderCheckChanged = new BookingCheckChanged();
                normalizeBookingOriginal();
                ObjectFieldCopier.copyFields(oOrderCheckChanged, bookingOriginal);
                originalJson = GsonHelper.getGson().toJson(oOrderCheckChanged);
            }
            String tittle = getString(R.string.reservation_book_label_reservation);
            tvDialogTitle.setText(tittle);

            //hightlight so nguoi
            tvPerson.setText(CommonUtils.formatMoney(booking.getNumberOfPeople()));

            //fill data lên màn hình
            initCustomerAdapter();
            //load date
            tvFromDate.setText((DateUtils2.formatWithZone(calendarBooking.getTime(), "dd/MM/yyyy",
                    TimeZone.getDefault())));
            //load time
            tvFromTime.setText(DateUtils2.formatWithZone(calendarBooking.getTime(), "hh:mm a",
                    TimeZone.getDefault()));
            //load bàn trống
            loadEmptyTables();

            updateDepositViews();

            // Created after the deposit views are set, and given the name in the box when there is
            // one. Accept skips the deposit while this name is blank.
            depositTakeMoneyObject = new DepositTakeMoneyObject();
            String customerNameCache = actCustomerName.getText();
            if (!CommonUtils.isNullOrBlank(customerNameCache)) {
                depositTakeMoneyObject.setCustomerName(customerNameCache);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hàm tự động chuyển dữ liệu từ màn thêm khách hàng vào màn hình
     * đặt bàn \ tính toán
     *
     * @param customer
     */
    private void setCustomer(Customer customer) {
        try {
            selectedCustomer = customer;
            fillCustomer(selectedCustomer);
            booking.setCustomerID(selectedCustomer.getCustomerID());
            booking.setCustomerName(selectedCustomer.getCustomerName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy khung giờ của bảng giá thời gian (nếu có áp dụng)
     *
     * @param booking
     * @return
     */
    private TimeSlot getTimeSlot(Booking booking) {
        try {
            if (MainActivity.isSalePolicyByTimeSlot()) {
                SQLiteSalePolicy sqLiteSalePolicy = SQLiteSalePolicy.getInstance();
                TimeSlot timeSlot = sqLiteSalePolicy.getTimeSlotByFromTimeBooking(DateUtils2.formatDate(booking.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                return timeSlot;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lưu đặt bàn
     */
    private void saveBookingData(List<DinningTableReference> listTableSelectNow, List<BookingDetail> bookingDetailList, SaveBookingCallback saveBookingCallback) {

        try {
            MobileOrderHelper.setBookingDinningList(booking, null, listTableSelectNow);

            Booking oldBookingLogInfo = null;
            List<BookingDetail> oldBookingDetailLogInfoList = null;
            if (PermissionManager.getInstance().isUnrestricted() && booking.getEditMode() != EditMode.ADD.getValue()) {
                SQLiteBookingBL sqLiteBookingBL = SQLiteBookingBL.getInstance();
                oldBookingLogInfo = sqLiteBookingBL.getBookingForLogAuditingByBookingID(booking.getBookingID());
                oldBookingDetailLogInfoList = sqLiteBookingBL.getListBookingDetailForLogAuditingByBookingID(booking.getBookingID());
            }
            boolean isSaveSuccessfully = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetailList, listTableSelectNow);
            if (isSaveSuccessfully) {
                List<Booking> bookingList = new ArrayList<>();
                bookingList.add(booking);
                List<Order> orderList = OrderConverter.toOrdersFromBookings(bookingList);
                if (orderList != null && !orderList.isEmpty()) {
                    Order order = orderList.get(0);
                    order.setEEditMode(booking.getEEditMode());
                    EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.CHANGE_BOOKING));
                }
                syncBookingOrders(booking, oldBookingLogInfo, bookingDetailList, oldBookingDetailLogInfoList);
                saveBookingCallback.onSuccess();
            } else {
                saveBookingCallback.onFailed();
            }
        } catch (Exception e) {
            saveBookingCallback.onFailed();
            CommonUtils.logException(e);
        }
    }

    /**
     * hàm khởi tạo lại listview autocomplete
     */
    private void initCustomerAdapter() {
        // Starts over lstFilterCustomer with the click listener and membership flag applied. A
        // threshold of 1 lets the drop-down work from one typed character.
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, lstFilterCustomer);
            customerAdapter.setItemClickListener(customerClickListener);
            customerAdapter.setShowMemberShip(hasMemberShip5Food);
            actCustomerName.setThreshold(1);
            actCustomerName.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * An admin outside table mode must open a shift first; openShiftForDeposit then continues with
     * processDeposit for the edit. Other users go to processDeposit directly.
     */
    private void onClickEditDepositInShift(View v) {
        try {
            CommonUtils.hideKeyboard(v, getContext());
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                //Gọi luồng mở ca tính tiền
                openShiftForDeposit(DepositAction.EDIT_DEPOSIT_MONEY);
            } else {
                processDeposit(DepositAction.EDIT_DEPOSIT_MONEY);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same shift gate for taking a first deposit, which processDeposit sends straight to the
     * take-money dialog.
     */
    private void onClickTakeDepositInShift(View v) {
        try {

            CommonUtils.hideKeyboard(v, getContext());

            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                //Gọi luồng mở ca tính tiền
                openShiftForDeposit(DepositAction.TAKE_DEPOSIT_MONEY);
            } else {
                processDeposit(DepositAction.TAKE_DEPOSIT_MONEY);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm tìm kiếm khách hàng
     *
     * @return
     */
    private static List findCustomers(String text) {
        try {
            SQLiteCustomerBL sqLiteCustomerBL = SQLiteCustomerBL.getInstance();
            List<Customer> result = sqLiteCustomerBL.findCustomerByKeyword(CommonUtils.removeVietnameseAccents(text.toLowerCase()));
            return result;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * Đổ vào lstFilterCustomer theo kết quả rx trả về
     *
     * @param result
     */
    private void onCustomersFound(List result) {
        try {

            List<Customer> customers = (List<Customer>) result;
            lstFilterCustomer = customers;
            if (customers != null && !customers.isEmpty()) {
                refreshCustomerAdapter(lstFilterCustomer);
                actCustomerName.showDropDown();
            } else {
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
                messageDialog.show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đối với trường hợp xóa đặt cọc tiền tại ca khác
     */
    private void onLoginToRemoveDeposit() {
        try {
            if (depositTakeMoneyObject != null) {
                depositTakeMoneyObject.setEditMode(EditMode.EDIT);
                depositTakeMoneyObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
            }

            //cập nhật msg + nút cọc
            tvDepositMoney.setText(CommonUtils.formatAmountFixed(0.0));
            hideDepositLayouts();
            openCashBox();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same effect as onLoginToRemoveDeposit, reached when no login was needed.
     */
    private void onConfirmRemoveDeposit() {
        try {
            if (depositTakeMoneyObject != null) {
                depositTakeMoneyObject.setEditMode(EditMode.EDIT);
                depositTakeMoneyObject.setCancelDepositType(PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
            }

            //cập nhật msg + nút cọc
            tvDepositMoney.setText(CommonUtils.formatAmountFixed(0.0));

            hideDepositLayouts();
            openCashBox();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fill lên màn hình sau khi màn thu tiền cọc trả kết quả
     *
     * @param depositTakeMoneyObject
     */
    private void onDepositConfirmed(DepositTakeMoneyObject depositTakeMoneyObject) {
        try {
            this.depositTakeMoneyObject = depositTakeMoneyObject;
            this.depositTakeMoneyObject.setEditMode(EditMode.EDIT);
            double amountChanged = 0;
            if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY || depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                amountChanged = depositTakeMoneyObject.getAmount();
                if (amountChanged > 0) {
                    btnRemoveDepositInShift.setAlpha(1);
                    btnRemoveDepositInShift.setEnabled(true);
                }
            } else {
                if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY || depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY || depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
                    lnInShiftRecord.setVisibility(View.GONE);
                    lnOutShiftRecord.setVisibility(View.GONE);
                }
                if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    amountChanged = PreciseNumber.add(depositTakeMoneyObject.getAmount(), booking.getDepositAmount()).getValue();

                } else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                    amountChanged = PreciseNumber.subtract(booking.getDepositAmount(), depositTakeMoneyObject.getAmount()).getValue();
                }
            }
            //cập nhật msg + nút cọc
            tvDepositMoney.setText(CommonUtils.formatAmountFixed(amountChanged));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ghi nhật ký thêm mới hoặc chỉnh sửa đặt bàn
     */
    private void syncBookingOrders(Booking newBooking, Booking oldBookingLogInfo,
                                   List<BookingDetail> listBookingDetailNew,
                                   List<BookingDetail> oldBookingDetailLogInfoList) {
        try {
            if (newBooking.getEditMode() == EditMode.ADD.getValue()) {
                AuditLogHelper.logBookingAdd(newBooking, listBookingDetailNew);
            } else {
                AuditLogHelper.logBookingEdit(newBooking, listBookingDetailNew, oldBookingLogInfo, oldBookingDetailLogInfoList);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bắt sự kiện load tiếp danh sách khách hàng
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnLoadingCustomerEvent event) {
    }

    /**
     * Lets saveBooking report completion even when the save waits on the price confirmation
     * dialog. Neither method runs if that confirmation is declined.
     */
    interface SaveBookingCallback {
        void onSuccess();

        void onFailed();
    }

    public void setIAddBookingDialog(final IAddBookingDialog iAddBookingDialog) {
        this.iAddBookingDialog = iAddBookingDialog;
    }

    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_booking;
    }

    /**
     * Looks up the views, wires every listener and sets up the debounced customer search. The
     * search subscription is added to compositeDisposable, which onCreateView creates before
     * delegating to the base class.
     */
    @Override
    protected void initView(View v) {

        try {

            layoutFormInfoCustomer = v.findViewById(R.id.layout_form_info_customer);
            // The market-specific customer form is attached into layoutFormInfoCustomer first, so
            // the later findViewById calls on v also reach views inside it.
            if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
                LayoutInflater
                        .from(getContext()).
                        inflate(R.layout.layout_form_info_customer_add_booking_market_germany,
                                layoutFormInfoCustomer, true);
            } else {
                LayoutInflater.from(getContext()).
                        inflate(R.layout.layout_form_info_customer_add_booking_different_market_germany,
                                layoutFormInfoCustomer, true);
            }

            LinearLayout btnClose = (LinearLayout) v
                    .findViewById(R.id.btn_title_dialog_close);
            LinearLayout ln_content = (LinearLayout) v.findViewById(R.id.ln_content);
            actCustomerName = (MISAAutoCompleteTextViewSearch) v.findViewById(R.id.actCustomerName);
            lnCustomerSearch = v.findViewById(R.id.lnCustomerSearch);
            actCustomerName.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_customer));
            tvDialogTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
            tvFromDate = (TextView) v.findViewById(R.id.tv_from_date);
            tvFromTime = (TextView) v.findViewById(R.id.tv_from_time);
            tvTableEmpty = (TextView) v.findViewById(R.id.tv_table_empty);
            tvPerson = (TextView) v.findViewById(R.id.tv_person);
            imgDate = (ImageView) v.findViewById(R.id.img_date);
            ImageView btnTime = (ImageView) v.findViewById(R.id.img_time);
            ImageView imgMinus = (ImageView) v.findViewById(R.id.img_minus);
            ImageView imgPlus = (ImageView) v.findViewById(R.id.img_plus);
            Button btnViewMap = (Button) v.findViewById(R.id.btn_view_maps);
            btnTakeDepositInShift = (Button) v.findViewById(R.id.btnTakeDepositInShift);
            lnOutShiftRecord = (LinearLayout) v.findViewById(R.id.lnOutShiftRecord);
            lnInShiftRecord = (LinearLayout) v.findViewById(R.id.lnInShiftRecord);
            btnEditDepositInShift = (Button) v.findViewById(R.id.btnEditDepositInShift);
            btnRemoveDepositInShift = (Button) v.findViewById(R.id.btnRemoveDepositInShift);
            Button btnTakeMoreDepositOutShift = (Button) v.findViewById(R.id.btnCollectMoreDepositOutShift);
            Button btnReturnDepositOutShift = (Button) v.findViewById(R.id.btnReturnDepositOutShift);
            Button btnRemoveDepositOutShift = (Button) v.findViewById(R.id.btnRemoveDepositOutShift);
            Button btnCancel = (Button) v.findViewById(R.id.dialog_key_btnCancel);
            btnAccept = (Button) v.findViewById(R.id.dialog_key_btnAccept);
            edtPhoneNumber = (EditText) v.findViewById(R.id.edt_phone_number);
            // Same phone-field rule as fillCustomer, applied to whichever customer is selected at
            // this point; fillCustomer applies it again when a customer is chosen.
            if (PermissionManager.getInstance().isMemberShip5FoodUsed()) {
                if (selectedCustomer != null) {
                    if (!CommonUtils.isNullOrBlank(selectedCustomer.getTel())) {
                        edtPhoneNumber.setEnabled(false);
                        edtPhoneNumber.setAlpha((float) 0.5);
                        isValidatePhone = false;
                    } else {

                        isValidatePhone = true;
                    }
                } else {
                    edtPhoneNumber.setEnabled(true);
                    edtPhoneNumber.setAlpha((float) 1);
                }
            } else {
                edtPhoneNumber.setEnabled(true);
                edtPhoneNumber.setAlpha((float) 1);
            }
            txtDishList = (EditText) v.findViewById(R.id.txt_dish_list);
            txtOtherList = (EditText) v.findViewById(R.id.txt_other_list);
            tvDepositMoney = (TextView) v.findViewById(R.id.tv_deposit_money);
            imgPaymentPaid = (ImageView) v.findViewById(R.id.img_payment_paid);
            etNoteKitchen = (EditText) v.findViewById(R.id.etNoteKitchen);
            ImageView btnAddCustomer = (ImageView) v.findViewById(R.id.img_add_customer);
            btnClose.setOnClickListener(closeClickListener);
            btnCancel.setOnClickListener(closeClickListener);
            btnAccept.setOnClickListener(acceptClickListener);
            imgDate.setOnClickListener(fromDateClickListener);
            btnTime.setOnClickListener(fromTimeClickListener);
            btnViewMap.setOnClickListener(viewMapsClickListener);
            imgMinus.setOnClickListener(minusPersonClickListener);
            imgPlus.setOnClickListener(plusPersonClickListener);
            btnTakeDepositInShift.setOnClickListener(takeDepositInShiftClickListener);
            btnEditDepositInShift.setOnClickListener(editDepositInShiftClickListener);
            btnRemoveDepositInShift.setOnClickListener(removeDepositInShiftClickListener);
            btnTakeMoreDepositOutShift.setOnClickListener(collectMoreDepositOutShiftClickListener);
            btnReturnDepositOutShift.setOnClickListener(returnDepositOutShiftClickListener);
            btnRemoveDepositOutShift.setOnClickListener(removeDepositOutShiftClickListener);
            tvPerson.setOnClickListener(personClickListener);
            btnAddCustomer.setOnClickListener(addCustomerClickListener);

            actCustomerName.setActivity(getActivity());

            // Clearing empties the results and drops the selected customer, but only while the
            // result list exists.
            actCustomerName.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickClearSearch() {


                    try {
                        //xóa dữ liệu lstFilterCustomer
                        if (lstFilterCustomer != null) {
                            lstFilterCustomer.clear();
                            selectedCustomer = null;
                            actCustomerName.dismissDropDown();
                        }

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                // The search button closes the drop-down and keyboard and searches the box's text
                // at once, without the debounce.
                @Override
                public void onClickSearch() {
                    try {

                        actCustomerName.dismissDropDown();
                        //ẩn bàn phím
                        SoftKeyboardHelper.hideKeyboard(getActivity(), actCustomerName.getAutoCompleteTextView());
                        String textSearch = actCustomerName.getText();
                        searchCustomer(textSearch);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onClickDropdown() {

                }
            });

            // Typing drives the search. Values pass distinctUntilChanged, then wait for 700 ms of
            // quiet. skip(1) drops the first value to come through, normally the text present at
            // subscription, since textChanges emits that first. Non-blank text starts
            // searchCustomer; blank text only stops a running search.
            compositeDisposable.add(RxTextView.textChanges(actCustomerName.getAutoCompleteTextView())
                    .map(charSequence -> charSequence.toString())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(700L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribeWith(new DisposableObserver<String>() {

                        @Override
                        public void onNext(@NonNull String str) {
                            try {

                                if (isCustomerSelected) {
                                    isCustomerSelected = false;
                                    return;
                                }
                                if (!CommonUtils.isNullOrBlank(str)) {
                                    actCustomerName.dismissDropDown();
                                    searchCustomer(str);
                                } else {
                                    if (searchDisposable != null && !searchDisposable.isDisposed()) {
                                        searchDisposable.dispose();
                                    }
                                }
                            } catch (Exception exception) {
                                CommonUtils.logException(exception);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                    }));

            // Any focus change while no customer is selected clears the phone and the name, so
            // free text does not stay without a picked customer. The border switches between the
            // normal and selected drawables as focus changes.
            actCustomerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    //Nếu chưa chọn khách hàng
                    if (selectedCustomer == null) {
                        edtPhoneNumber.getText().clear();
                        actCustomerName.clearText();
                    }
                    if (!hasFocus) {
                        lnCustomerSearch.setBackgroundResource(R.drawable.selector_shape_border_background);
                        if (selectedCustomer == null) {
                            actCustomerName.clearText();
                        }
                    } else {
                        lnCustomerSearch.setBackgroundResource(R.drawable.shape_border_background_selected);
                    }
                }
            });


            // Taps on the content area reach onClick, which hides the keyboard.
            ln_content.setOnClickListener(this);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Hiding both layouts leaves no deposit button on screen, since updateDepositViews runs only
     * from initData.
     */
    public void hideDepositLayouts() {
        try {
            //TH có chỉnh sửa đặt cọc đối với Đặt bàn tại ca hiện tại
            lnInShiftRecord.setVisibility(View.GONE);
            lnOutShiftRecord.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {

            CommonUtils.hideKeyboard(v, getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Registers for EventBus events, paired with the unregister in onDestroy, and reads the
     * isProtocol flag and optional date from the arguments. With no arguments bundle, the catch
     * leaves the defaults in place.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);

            isProtocol = getArguments().getBoolean("KEY_IS_PROTOCOL", false);
            selectedDate = (Calendar) getArguments().getSerializable("KEY_BDATE");

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A new CompositeDisposable is made for each view, because onDestroyView disposed the previous
     * one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        compositeDisposable = new CompositeDisposable();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Disposing ends the name subscription and any search task added to it.
        compositeDisposable.dispose();
        super.onDestroyView();
    }

    @Override
    public String getTAG() {
        return AddBookingDialog.class.getSimpleName();
    }

    /**
     * calendarBooking starts at now. If the passed date is later, its year, month and day of year
     * are copied in while the current time of day stays, and initData then rounds that time.
     * Example: opened at 15:20 for a later day, a new booking starts at 19:00 on that day. The
     * inactivity timer is reset when the screen opens.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InactivityTimer.getInstance().reset();

        //lay thoi gian hien tai cua dong ho
        calendarBooking = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        // Nếu ngày được chọn lớn hơn thời điểm hiện tại => đặt cho ngày được chọn
        if (selectedDate != null && selectedDate.compareTo(calendarBooking) > 0) {
            calendarBooking.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
            calendarBooking.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
            calendarBooking.set(Calendar.DAY_OF_YEAR, selectedDate.get(Calendar.DAY_OF_YEAR));
        }

        initData();

        //log screen
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình thêm đặt chỗ", "Màn hình thêm đặt chỗ");

    }

    class SearchRunnable implements Runnable {

        WeakReference<AddBookingDialog> dialogRef;
        String keyword;

        SearchRunnable(AddBookingDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            try {
                AddBookingDialog dialog = dialogRef.get();
                if (dialog != null) {
                    String keyword = this.keyword;
                    if (!CommonUtils.isNullOrBlank(keyword)) {
                        Log.d("SEARCH_CUSTOMER", "Start search: " + keyword);
                        dialog.filterCustomer(keyword);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void filterCustomer(String textSearch) {
        customerAdapter.getFilter().filter(textSearch, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {

                actCustomerName.showDropDown();
            }
        });
    }


    /**
     * Continues an edit, take-more or refund after login by loading the current deposit and
     * opening the take-money dialog.
     */
    private void onLoginToEditDeposit(DepositAction depositAction) {
        prepareDepositForChange(depositAction);
    }

    /**
     * The dialog's result is checked against the amount held before it in
     * this.depositTakeMoneyObject. The result replaces that object only after confirmation, in
     * onDepositConfirmed.
     */
    private void onDepositTaken(DepositAction depositAction, DepositTakeMoneyObject depositTakeMoneyObject) {
        requestConfirmEditDeposit(this.depositTakeMoneyObject, depositAction, depositTakeMoneyObject.getAmount(), () -> onDepositConfirmed(depositTakeMoneyObject));
    }

    /**
     * Receives the saved booking after the dialog is dismissed on a successful Accept.
     */
    public interface IAddBookingDialog {

        /**
         * load lai dat ban khi luu dat ban thanh cong
         *
         * @param oldBooking
         */
        void reloadBooking(Booking oldBooking);
    }
}
