/*
 * Lets the user attach a stored booking to the order being edited, or remove the customer and
 * booking from it, and passes the result to the rest of the order screen. setOrder supplies the
 * order. loadBooking reads that order and the booking table, initAdapter feeds the bookings to the
 * customer search box, and updateViews draws the detail labels from bookingOrder. Picking a
 * suggestion, tapping the dropdown icon or tapping the clear button changes bookingOrder, booking
 * and customerCleared, and the OK handler turns these into changes on the order plus an
 * OnOrderInfoChanged event on EventBus. Navigation goes through the shared
 * MobileOrderEditFragment.instance.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.adapter.SearchBookingAdapter;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.event.OnOrderInfoChanged;
import vn.com.cyretro.qlnh.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderInfo;
import vn.com.cyretro.qlnh.view.IconButtonBadges;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class BookingInfoFragmentMobile extends BaseFragment implements ICheckOrderChange {
    /**
     * Every booking from SQLiteBookingBL, reloaded on each loadBooking call. initAdapter builds
     * the suggestion adapter from whatever list is held here, so it runs after loadBooking
     * wherever both are called.
     */
    private List<Booking> bookings;
    private AutoCompleteTextView customerInput;
    /**
     * Set when the user clears the customer so OK strips the customer and booking from the order;
     * reset after Cancel, after a booking is applied or after the clear is applied.
     */
    boolean customerCleared;
    @BindView(R.id.imgBtnClearCustomer)
    IconButtonBadges imgBtnClear;
    private TextView otherText;
    private ImageView previousButton;
    private SearchBookingAdapter searchAdapter;
    /**
     * Booking record for the current selection, either from a suggestion click or looked up by the
     * order's booking ID. The OK handler copies booking data into the order only when both this
     * field and bookingOrder are set.
     */
    Booking booking;
    /**
     * Order-shaped form of the selected booking. OrderConverter builds it on a pick, or
     * loadBooking sets it to the edited order itself. clearCustomer sets it to null, which makes
     * updateViews show placeholders.
     */
    private Order bookingOrder;
    private TextView bookingOrderText;
    private TextView guestNameText;
    private TextView quantityText;
    private TextView tableText;
    private TextView telText;
    private TextView timeText;
    private ImageView dropdownImage;

    private Order order;
    /**
     * Booking ID the order had when loadBooking first took it over, possibly null. It is copied as
     * the before-booking ID onto orders built from a newly picked booking.
     */
    private String beforeBookingId;
    OrderConverter orderConverter = new OrderConverter();

    /**
     * Replaces the suggestion adapter with a new one over the current bookings list; a threshold
     * of 0 lets the list open with no typed text. The click callback makes the tapped booking the
     * selection: it converts the booking to bookingOrder, keeps beforeBookingId on it, redraws the
     * details, and then puts the customer name in the box with the cursor at the end.
     */
    private void initAdapter() {
        this.searchAdapter = new SearchBookingAdapter(getActivity(), 0, 0, this.bookings);
        this.customerInput.setThreshold(0);
        this.customerInput.setAdapter(this.searchAdapter);
        this.searchAdapter.setCustomerClickListener(new SearchBookingAdapter.ICustomerClick() {
            @Override
            public void onItemClick(Booking booking) {
                try {
                    BookingInfoFragmentMobile.this.booking = booking;
                    CommonUtils.hideKeyboard(BookingInfoFragmentMobile.this.customerInput, BookingInfoFragmentMobile.this.getActivity());
                    BookingInfoFragmentMobile.this.bookingOrder = new OrderConverter().toOrderFromBooking(booking);
                    BookingInfoFragmentMobile.this.bookingOrder.setBeforeBookingID(BookingInfoFragmentMobile.this.beforeBookingId);
                    BookingInfoFragmentMobile.this.refreshDetails();
                    BookingInfoFragmentMobile.this.customerInput.setText(BookingInfoFragmentMobile.this.bookingOrder.getCustomerName());
                    BookingInfoFragmentMobile.this.customerInput.setSelection(BookingInfoFragmentMobile.this.customerInput.getText().length());
                    // Changing the text of an AutoCompleteTextView can start filtering and reopen
                    // the suggestions, so the list is closed after the name is set.
                    BookingInfoFragmentMobile.this.customerInput.dismissDropDown();
                    BookingInfoFragmentMobile.this.imgBtnClear.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Puts every detail label back to its placeholder: the label strings for name, phone and
     * table, "0" guests, and empty time, meal and other-request text. updateViews starts with it,
     * so values from an earlier draw never survive a redraw.
     */
    private void clearFields() {
        this.guestNameText.setText(R.string.booking_info_label_guest_name);
        this.quantityText.setText("0");
        this.telText.setText(R.string.booking_info_label_tel);
        this.tableText.setText(R.string.booking_info_label_table);
        this.timeText.setText("");
        this.bookingOrderText.setText("");
        this.otherText.setText("");
    }


    /**
     * Only fills bookingOrder from the order when nothing is selected and the customer was not
     * cleared, so reloading never drops a booking the user just picked or brings back one cleared.
     * Request fields still empty on the order are filled from the booking; the kitchen/bar request
     * goes into the order's description.
     */
    private void loadBooking() {
        try {
            bookings = SQLiteBookingBL.getInstance().getAllListBooking();
            Log.e("TAG", bookings.size() + "");
            // bookingOrder becomes the order object itself, not a copy, so the request fields
            // filled on order below are also what updateViews reads from bookingOrder.
            if (bookingOrder == null && !customerCleared) {
                bookingOrder = order;
                beforeBookingId = order.getBookingID();
                if (order.getBookingID() != null) {
                    // When getBooking returns null, booking stays null. bookingOrder still shows
                    // the order's customer, but the table label keeps its placeholder and OK falls
                    // through to the must-not-be-null dialog.
                    booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                    if (booking != null) {
                        bookingOrder.setBookingStatus(booking.getBookingStatus());
                        if (TextUtils.isEmpty(order.getRequestMeal())) {
                            order.setRequestMeal(booking.getRequestMeal());
                        }
                        if (TextUtils.isEmpty(order.getRequestOther())) {
                            order.setRequestOther(booking.getRequestOther());
                        }
                        if (TextUtils.isEmpty(order.getRequestDescription())) {
                            order.setRequestDescription(booking.getRequestKitchenBar());
                        }
                    }
                }
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Redraws the detail panel from bookingOrder, filling it only when bookingOrder carries a
     * booking ID; otherwise the clearFields placeholders stay. With clearInputIfNeeded false, as
     * after a pick, an empty search box also receives the customer name. With true, as from
     * initViews and updateView, the box is left alone.
     */
    private void updateViews(boolean clearInputIfNeeded) {
        clearFields();
        if (bookingOrder != null && bookingOrder.getBookingID() != null) {
            imgBtnClear.setVisibility(View.VISIBLE);
            if (!clearInputIfNeeded && TextUtils.isEmpty(customerInput.getText())) {
                this.customerInput.setText(bookingOrder.getCustomerName());
            }
            this.guestNameText.setText(bookingOrder.getCustomerName());
            this.quantityText.setText(String.valueOf(bookingOrder.getNumberOfPeople()));
            // An empty phone number shows as blank text, not as the phone label placeholder that
            // clearFields just set.
            if (!TextUtils.isEmpty(this.bookingOrder.getCustomerTel())) {
                this.telText.setText(this.bookingOrder.getCustomerTel());
            } else {
                this.telText.setText("");
            }
            // The table name comes only from the Booking record, so with booking null the
            // placeholder remains.
            if (booking != null) {
                tableText.setText(booking.getTableName());
            }
            try {
                timeText.setText(DateUtils2.formatTime(this.bookingOrder.getFromTime()));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            try {
                List<OrderDetail> orderDetailList = new ArrayList();
                orderDetailList.addAll(orderConverter.resetOrderDetailsForOrder(SQLiteBookingBL.getInstance().getOrderDetailByBookingID(bookingOrder.getBookingID()), order));
                DetailHelper.groupOrderDetailsWithMode(orderDetailList, false, EditMode.ADD);
                // The meal request is written only after the booking's details are read and
                // grouped, so an exception in that step leaves this label empty.
                this.bookingOrderText.setText(this.bookingOrder.getRequestMeal());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.bookingOrder.getRequestOther() != null) {
                this.otherText.setText(this.bookingOrder.getRequestOther());
            }
        }
    }

    @Override
    public void initViews(View view) {
        try {
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        loadBooking();
        imgBtnClear.setOnClickListener(this.clearClickListener);
        imgBtnClear.setVisibility(View.INVISIBLE);
        this.previousButton = (ImageButton) view.findViewById(R.id.imgBtnPrevious);
        this.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobileOrderEditFragment.instance.getViewPager().setCurrentItem(MobileOrderEditFragment.instance.getViewPager().getCurrentItem() - 1);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        this.customerInput = (AutoCompleteTextView) view.findViewById(R.id.dialog_info_customer_txtName);
        this.customerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied box rebuilds the adapter, which restores the full bookings list
                // for the next dropdown; other text leaves the current adapter in place.
                if (editable.length() == 0) {
                    BookingInfoFragmentMobile.this.initAdapter();
                    BookingInfoFragmentMobile.this.searchAdapter.notifyDataSetChanged();
                }
            }
        });
        this.guestNameText = (TextView) view.findViewById(R.id.tv_customer_name);
        this.quantityText = (TextView) view.findViewById(R.id.tv_quantity_customer);
        this.timeText = (TextView) view.findViewById(R.id.tv_time);
        this.telText = (TextView) view.findViewById(R.id.tv_tel);
        this.tableText = (TextView) view.findViewById(R.id.tv_table);
        this.bookingOrderText = (TextView) view.findViewById(R.id.tv_booking_order);
        this.otherText = (TextView) view.findViewById(R.id.tv_other);
        this.dropdownImage = (ImageView) view.findViewById(R.id.dialog_info_customer_imgDropdown);
        this.dropdownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // While bookingOrder is set or the customer was cleared, loadBooking only
                    // refreshes the bookings list and leaves the selection as it is.
                    BookingInfoFragmentMobile.this.loadBooking();
                    BookingInfoFragmentMobile.this.initAdapter();
                    if (!TextUtils.isEmpty(BookingInfoFragmentMobile.this.customerInput.getText().toString())) {
                        BookingInfoFragmentMobile.this.customerInput.setText("");
                    }
                    // showDropDown runs 100 ms later on this thread's looper instead of at once,
                    // after the text and adapter changes above are in place.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BookingInfoFragmentMobile.this.customerInput.showDropDown();
                        }
                    }, 100);
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(this.cancelClickListener);
        view.findViewById(R.id.btnOk).setOnClickListener(this.okClickListener);
        initAdapter();
        updateViews(true);
    }

    private void refreshDetails() {
        updateViews(false);
    }

    @Override
    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public Order getOrder() {
        return this.order;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mobile_booking_table;
    }

    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearCustomer();
        }
    };
    /**
     * Drops the selection. It empties the search box, rebuilds the adapter, and nulls bookingOrder
     * and booking so the panel shows placeholders. It also clears the order's deposit reference,
     * type and amount at once rather than on OK. customerCleared is set last, so it turns on only
     * when every earlier step succeeded; it keeps loadBooking from taking the order's booking back
     * and sends OK down the stripping branch.
     */
    public void clearCustomer() {
        try {
            this.customerInput.setText("");
            this.customerInput.clearFocus();
            initAdapter();
            this.searchAdapter.notifyDataSetChanged();
            this.bookingOrder = null;
            this.booking = null;
            refreshDetails();
            this.order.setDepositRefID(null);
            this.order.setDepositRefType(0);
            this.order.setDepositAmount(0.0);
            this.imgBtnClear.setVisibility(View.INVISIBLE);
            this.customerCleared = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Returns to the order page and resets the flag. A booking picked before Cancel is kept and
     * drawn again by updateView. After a clear, the next loadBooking takes the order's booking
     * back, while the deposit fields cleared by clearCustomer stay cleared.
     */
    View.OnClickListener cancelClickListener    =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MobileOrderEditFragment.instance.selectFragment(AddOrderFragmentMobile.class);
                customerCleared = false;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * There are three outcomes. With a selected booking, the handler copies the booking into the
     * order. With the customer cleared, it strips the customer and booking. Otherwise it shows the
     * must-not-be-null dialog and stays on this page. Both successful branches reset
     * customerCleared and return to AddOrderFragmentMobile.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                if (bookingOrder != null && booking != null) {

                    OrderInfo orderInfo = new OrderInfo();
                    String bookingId = bookingOrder.getBookingID();
                    // When bookingOrder is the order itself, as after loadBooking, these copies
                    // keep the order's own values; the order still leaves this branch with type
                    // AT_RESTAURANT and status SERVING.
                    order.setBookingID(bookingOrder.getBookingID());
                    order.setBookingNo(bookingOrder.getBookingNo());
                    order.setBookingStatus(bookingOrder.getBookingStatus());
                    order.setEBookingStatus(bookingOrder.getEBookingStatus());
                    order.setEOrderType(OrderType.BOOKING);
                    order.setEOrderType(OrderType.AT_RESTAURANT);
                    order.setEOrderStatus(OrderStatus.SERVING);
                    order.setCustomerID(bookingOrder.getCustomerID());
                    order.setTel(bookingOrder.getCustomerTel());
                    order.setCustomerTel(bookingOrder.getCustomerTel());
                    order.setCustomerName(bookingOrder.getCustomerName());
                    order.setNumberOfPeople(bookingOrder.getNumberOfPeople());
                    order.setDepositAmount(bookingOrder.getDepositAmount());
                    order.setRequestDescription(bookingOrder.getRequestDescription());
                    order.setPaymentDescription(bookingOrder.getPaymentDescription());
                    // Only a new order takes over the booking's items and tables: the details are
                    // reset for bookingOrder and grouped, and the table references are looked up
                    // with the booking ID.
                    if (order.getEEditMode() == EditMode.ADD) {
                        List<OrderDetail> orderDetailList = SQLiteBookingBL.getInstance().getOrderDetailByBookingID(bookingId);
                        orderInfo.orderDetailList = DetailHelper.groupOrderDetailsWithMode(orderConverter.resetOrderDetailsForOrder(orderDetailList, bookingOrder), true, EditMode.ADD);
                        orderInfo.dinningRefList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingId);
                    }
                    orderInfo.order = order;
                    DeliveryOrderFragmentMobile deliveryOrderFragmentMobile = MobileOrderEditFragment.instance.findFragment(DeliveryOrderFragmentMobile.class);
                    if (deliveryOrderFragmentMobile != null) {
                        deliveryOrderFragmentMobile.refreshViews();
                    }
                    EventBus.getDefault().post(new OnOrderInfoChanged(orderInfo));
                    MobileOrderEditFragment.instance.selectFragment(AddOrderFragmentMobile.class);
                    customerCleared = false;
                    return;
                }
                // Reached when bookingOrder or booking is null; after clearCustomer with no new
                // pick, both are null.
                if (customerCleared) {
                    order.setCustomerID(null);
                    order.setCustomerName(null);
                    order.setCustomerTel(null);
                    // Only an AT_RESTAURANT order with a booking is detached, and its booking ID
                    // moves to the before-booking ID. A new order gets empty detail and table
                    // lists in the event. An edited order has its earlier booking set to
                    // NOT_GET_TABLE, and that booking's table references get order status 0 and
                    // the same booking status before saving. Any other order only loses its
                    // customer fields, and no event is posted.
                    if (order.getBookingID() != null && order.getEOrderType() == OrderType.AT_RESTAURANT) {
                        OrderInfo orderInfo2 = new OrderInfo();
                        order.setBeforeBookingID(order.getBookingID());
                        order.setBookingID(null);
                        orderInfo2.order = order;
                        if (order.getEEditMode() == EditMode.ADD) {
                            orderInfo2.orderDetailList = new ArrayList();
                            orderInfo2.dinningRefList = new ArrayList();
                        } else if (order.getEEditMode() == EditMode.EDIT && order.getBeforeBookingID() != null) {
                            String bookingId2 = order.getBeforeBookingID();
                            Booking updateBooking = SQLiteBookingBL.getInstance().getBooking(bookingId2);
                            BookingStatus eBookingStatusNotGetTable = BookingStatus.NOT_GET_TABLE;
                            updateBooking.setEBookingStatus(eBookingStatusNotGetTable);
                            List<DinningTableReference> dinningTableReferenceList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingId2);
                            updateTableReferences(dinningTableReferenceList, 0, eBookingStatusNotGetTable);
                            SQLiteBookingBL.getInstance().updateBooking(updateBooking, dinningTableReferenceList);
                        }
                        EventBus.getDefault().post(new OnOrderInfoChanged(orderInfo2));
                    }
                    MobileOrderEditFragment.instance.ensureFloorTab();
                    MobileOrderEditFragment.instance.selectFragment(AddOrderFragmentMobile.class);
                    customerCleared = false;
                    return;
                }
                (new MessageDialog2(getActivity(), getString(R.string.booking_info_msg_form_must_not_be_null))).show();
            } catch (Exception e2) {
                CommonUtils.logException(e2);
            }
        }
    };

    /**
     * Sets the given order status and booking status on every reference in place, so the caller
     * can save the same list afterwards; a null or empty list changes nothing.
     */
    public void updateTableReferences(List<DinningTableReference> tableReferenceList, int orderStatus, BookingStatus bookingStatus) {
        if (tableReferenceList != null) {
            for (int i = 0; i < tableReferenceList.size(); i++) {
                DinningTableReference reference = tableReferenceList.get(i);
                reference.setOrderStatus(orderStatus);
                reference.setEBookingStatus(bookingStatus);
            }
        }
    }

    @Override
    public void updateView() {
        loadBooking();
        initAdapter();
        updateViews(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
