/*
 * Shows the detail of one online order fetched by its ID. onCreateData binds the views, builds the
 * presenter on the booking-delivery service and asks it for the order; the presenter answers
 * through displayOrderOnlineDetail or onErrorLoadData. displayOrderOnlineDetail fills the header
 * texts from the order master, gives the presenter's item list to the adapter, converts the master
 * into a new local Order kept in mOrder, and then recomputes the money summary. That summary sums
 * item amounts and applies the coupon, delivery fee, service fee and VAT according to shop options
 * from CommonUtils.dbOptionValues and PermissionManager. initView orders the coupon, tax and
 * delivery rows and creates the adapter, so it must run before data arrives.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseMvpActivity;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.TimeOption;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.adapter.BookingDeliveryDetailAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

/**
 * màn hình chi tiết đơn hàng online
 */
public class MobileOrderOnlineDetailActivity extends BaseMvpActivity<MobileOrderOnlineDetailActivity> implements IMobileBookingDeliveryDetailContract.IView {
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;
    @BindView(R.id.rcvData)
    RecyclerView rcvData;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvCustomer)
    TextView tvCustomer;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.tvTotalAmountFood)
    TextView tvTotalAmountFood;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;

    @BindView(R.id.tvLabelCoupon)
    TextView tvLabelCoupon;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvServiceAmount)
    TextView tvServiceAmount;

    @BindView(R.id.llTaxAmount)
    LinearLayout llTaxAmount;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.tvTaxAmount)
    TextView tvTaxAmount;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;

    @BindView(R.id.tvLabelVAT)
    TextView tvLabelVAT;


    /**
     * Built in onCreateData. It is used both through this contract interface and, in getPresenter,
     * as a BasePresenter.
     */
    IMobileBookingDeliveryDetailContract.IPresenter mPresenter;
    /**
     * Read from the ORDER_ONLINE_DATA extra. It stays null when the intent has no extras, and null
     * is still passed to the presenter.
     */
    String mOrderOnlineID;
    Unbinder unbinder;

    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    /**
     * Set only in displayOrderOnlineDetail and read by isApplyServiceFee. It must be assigned
     * before calculateTotalAmount runs, or the service-fee check throws.
     */
    private Order mOrder;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Created in initRcvItem and filled in displayOrderOnlineDetail. If data arrives while it is
     * still null, the exception is caught and only logged.
     */
    BookingDeliveryDetailAdapter adapter;

    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        onBackPressed();
    }
    @BindView(R.id.tvDeliveryShipAmount)
    TextView tvDeliveryShipAmount;

    @BindView(R.id.tvStatus)
    TextView tvStatus;
    /**
     * Intent extra key under which the caller passes the online order ID as a String.
     */
    public final static String ORDER_ONLINE_DATA = "ORDER_ONLINE_DATA";


    @Override
    public int getLayout() {
        return R.layout.fragment_mobile_order_online_detail;
    }

    @Override
    public MobileOrderOnlineDetailActivity getMvpView() {
        return this;
    }

    @Override
    public void onViewCreated() {
        // Requests the order again with the ID that onCreateData stored. If it runs before
        // onCreateData, the ID is still null.
        mPresenter.getOrderOnlineDetailData(mOrderOnlineID);
    }

    @Override
    protected BasePresenter<MobileOrderOnlineDetailActivity> getPresenter() {
        // Unchecked cast from the contract type. It only works because the presenter built in
        // onCreateData is also a BasePresenter; any other implementation would fail here with a
        // ClassCastException.
        return (BasePresenter) mPresenter;
    }

    @Override
    public void initView() {
        tvTitle.setText(R.string.delivery_order_online_from_web_title);

        // When tax is figured before promotion, the tax row goes above the coupon row; otherwise
        // the coupon row comes first. Either way, the rows are shown in the same order the amounts
        // are computed in calculateTotalAmount.
        if (PermissionManager.getInstance().isTaxBeforePromotion()) {
            // Clears the container so the three rows can be added back in the chosen order.
            lnAmountDetail.removeAllViews();

            // llTaxAmount ->  llCouponAmount -> llDeliveryAmount
            lnAmountDetail.addView(llTaxAmount);
            lnAmountDetail.addView(llCouponAmount);

            // When VAT covers shipping, the delivery row is inserted at the tax row's index, which
            // pushes tax below it. The result is delivery, tax, coupon, so the fee appears before
            // the tax that includes it.
            if (CommonUtils.dbOptionValues.isVATForShip()) {
                int index = lnAmountDetail.indexOfChild(llTaxAmount);
                lnAmountDetail.addView(llDeliveryAmount, index);
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        } else {
            // Same clearing as above, for the coupon-first order.
            lnAmountDetail.removeAllViews();

            /// llCouponAmount ->  llTaxAmount -> llDeliveryAmount
            lnAmountDetail.addView(llCouponAmount);
            lnAmountDetail.addView(llTaxAmount);

            if (CommonUtils.dbOptionValues.isVATForShip()) {
                // With VAT on shipping, the final order becomes coupon, delivery, tax. Without it,
                // delivery is appended last, giving coupon, tax, delivery.
                int index = lnAmountDetail.indexOfChild(llTaxAmount);
                lnAmountDetail.addView(llDeliveryAmount, index);
            } else {
                lnAmountDetail.addView(llDeliveryAmount);
            }
        }
        initRcvItem();
    }

    @Override
    public void onCreateData() {
        // Binding must come first, because the presenter callbacks write to the bound views.
        unbinder = ButterKnife.bind(this);
        mPresenter = new MobileBookingDeliveryDetailPresenter(new BookingDeliveryDetailModelImpl(BookingDeliveryService.getInstance()));
        // The view is attached before the request below, so that the presenter's answer has
        // somewhere to go.
        getPresenter().attachView(getMvpView());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOrderOnlineID = bundle.getString(ORDER_ONLINE_DATA);
        }
        mPresenter.getOrderOnlineDetailData(mOrderOnlineID);
    }

    @Override
    public boolean isValidatePrintSettingSuccess() {
        // Always false on this screen, which does not print.
        return false;
    }

    /**
     * This and the other empty contract callbacks below do nothing, so print, confirm, reject and
     * status events from the presenter leave this screen unchanged.
     */
    @Override
    public void onPrintViaPCError(int errorCode, boolean isPrintCheckBill, BookingDeliveryPackage bookingDeliveryPackage) {

    }

    @Override
    public void onErrorAddress() {

    }

    @Override
    public void onSuccessRejectOrderOnline() {

    }

    @Override
    public void onErrorRejectOrderOnline() {

    }

    @Override
    public void onErrorOrderOnlineConfirmByUser() {

    }

    @Override
    public void onConfirmOrderOnlineResult(boolean status) {

    }

    @Override
    public void showUpdateOrderOnlineStatusFailed() {

    }

    @Override
    public void showLoading() {
        loadingHolderLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingHolderLayout.hideLoading();
    }

    @Override
    public void onErrorLoadData() {
        // The error view's retry click repeats the same request with the stored ID.
        loadingHolderLayout.showError(getString(R.string.message_error_get_detail_delivery_5food), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getOrderOnlineDetailData(mOrderOnlineID);
            }
        });
    }

    @Override
    public void showNoInternetConnectionToast() {

    }

    @Override
    public void showNoBookingDeliveryDetailToast() {

    }

    @Override
    public void displayBookingDeliveryDetail(GetBookingDeliveryDetailResult getBookingDeliveryDetailResult) {

    }

    @Override
    public void displayOrderOnlineDetail(GetOrderOnlineDetailResponse response) {
        // The order of steps matters. The header is filled first. The list comes from the
        // presenter, not from the response. mOrder must be set before calculateTotalAmount,
        // because the service-fee check reads it. Any exception stops the remaining steps and is
        // only logged.
        try {
            displayOrderOnline(response.getMaster());
            adapter.setDataList(mPresenter.getOrderDetailList());
            adapter.notifyDataSetChanged();
            // Returns null when the master is null. In that case calculateTotalAmount skips
            // everything that would read mOrder.
            mOrder = convertOrderOnlineToOrder(response.getMaster());
            calculateTotalAmount(response.getMaster(), mPresenter.getOrderDetailList());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onRejectBookingSuccess() {

    }

    @Override
    public void onErrorRejectBooking() {

    }

    @Override
    public void onErrorSaveOrder() {

    }

    @Override
    public void showDeliveryDateInvalidToast() {

    }

    @Override
    public void showUpdateBookingDeliveryVia5FoodFailedToast() {

    }

    @Override
    public void onConfirmBookingDeliveryResult(boolean isAccept) {

    }

    @Override
    public void onErrorOrderOnlineCancelByUser() {

    }

    @Override
    public void showErrorGetOrderDetail() {

    }

    /**
     * Hiển thị thông tin đơn giao hỏi chung
     *
     * @param master Thông tin đơn giao hàng hoặc bán mang về
     */
    private void displayOrderOnline(OrderOnline master) {
        if (master != null) {
            try {
                // Set status
                tvStatus.setText(DeliveryConfirmStatus.getStatusNameByValue(master.getConfirmStatus()));
                // If the order has no shipping due date, the shown time is now plus 30 minutes.
                // The format uses a 12-hour clock with an AM/PM marker.
                Calendar calendar = Calendar.getInstance();
                if (master.getShippingDueDate() != null) {
                    calendar.setTime(master.getShippingDueDate());
                } else {
                    calendar.add(Calendar.MINUTE, 30);
                }
                String deliveryDate = DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy hh:mm a");
                // For store orders, the take-away time label is shown with a colon, and both the
                // address and the delivery-fee row are hidden. Every other type gets the
                // delivery-time label, the address and the fee row.
                if (master.getOrderOnlineType() == OrderSourceType.Store.getValue()) {
                    String formatContentBTN1 = String.format("%s: %s", getString(R.string.label_time_take_away), deliveryDate);
                    // The span runs from the first occurrence of the date to the end, so only the
                    // value part is colored and the label keeps its own color.
                    tvTime.setText(buildString(formatContentBTN1, formatContentBTN1.indexOf(deliveryDate), formatContentBTN1.length()));
                    tvAddress.setVisibility(View.GONE);
                    llDeliveryAmount.setVisibility(View.GONE);
                } else {
                    String formatContentBTN1 = String.format("%s %s", getString(R.string.invoice_detail_title_delivery), deliveryDate);
                    tvTime.setText(buildString(formatContentBTN1, formatContentBTN1.indexOf(deliveryDate), formatContentBTN1.length()));
                    tvAddress.setVisibility(View.VISIBLE);
                    formatContentBTN1 = String.format("%s %s", getString(R.string.provisional_title_address), master.getShippingAddress());
                    tvAddress.setText(buildString(formatContentBTN1, formatContentBTN1.indexOf(master.getShippingAddress()), formatContentBTN1.length()));
                    llDeliveryAmount.setVisibility(View.VISIBLE);
                }

                // Builds "name-tel". For example, name An and tel 0901 give "An-0901". A name
                // without a tel leaves a trailing dash, as in "An-".
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(master.getCustomerName())) {
                    builder.append(master.getCustomerName());
                    builder.append("-");
                }
                if (!TextUtils.isEmpty(master.getCustomerTel())) {
                    builder.append(master.getCustomerTel());
                }
                String formatContentBTN1 = String.format("%s %s", getString(R.string.provisional_title_customer), builder.toString());
                tvCustomer.setText(buildString(formatContentBTN1, formatContentBTN1.indexOf(builder.toString()), formatContentBTN1.length()));
                // The note line is shown only when a note exists; otherwise it is hidden entirely.
                if (!TextUtils.isEmpty(master.getOrderNote())) {
                    tvNote.setVisibility(View.VISIBLE);
                    formatContentBTN1 = String.format("%s %s", getString(R.string.provisional_title_note), master.getOrderNote());
                    tvNote.setText(buildString(formatContentBTN1, formatContentBTN1.indexOf(master.getOrderNote()), formatContentBTN1.length()));
                } else {
                    tvNote.setVisibility(View.GONE);
                }

                tvDeliveryShipAmount.setText(CommonUtils.formatCurrency(master.getDeliveryAmount(), false));//==> Phí ship

                if (master.getPaymentStatus() == PaymentStatus2.PAID.getValue()) {//==> Đã thanh toán
                    llPaymentAmount.setVisibility(View.VISIBLE);
                    // The paid amount is shown negated, so a payment of 100,000 is formatted from
                    // -100,000, marking it as a deduction.
                    tvPaymentAmount.setText(CommonUtils.formatCurrency(-1 * master.getPaymentAmount(), false));//==> Trị giá
                    // This label is kept by calculateTotalAmount, which runs later, for paid
                    // orders.
                    tvLabelTotalAmount.setText(getString(R.string.invoice_detail_money_remain));//Đổi tên TỔNG THU CỦA KHÁCH =>CÒN PHẢI THU
                    // The payment label shows the paid-status text with the card name in
                    // parentheses.
                    tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), master.getCardName()));//==> Thanh toán
                } else {
                    llPaymentAmount.setVisibility(View.GONE);
                    // Unpaid orders get the plain total label here. calculateTotalAmount then sets
                    // a different total label for them.
                    tvLabelTotalAmount.setText(getString(R.string.list_bill_label_total_amount));
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private Order convertOrderOnlineToOrder(OrderOnline orderOnline) {
        // createNewOrder returns null for a null master or on any exception. In that case, every
        // field below is skipped and null is returned.
        Order order = createNewOrder(orderOnline);
        if (order != null) {
            order.setCustomerName(orderOnline.getCustomerName());
            order.setShippingAddress(orderOnline.getShippingAddress());
            // The order status value is set after createNewOrder has set its enum status.
            order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
            // The payment description is "name, tel", and the note is appended when present. For
            // example, An, 0901 and note "no onion" give "An, 0901, no onion".
            order.setPaymentDescription(String.format("%s, %s", orderOnline.getCustomerName(), orderOnline.getCustomerTel()));
            if (!TextUtils.isEmpty(orderOnline.getOrderNote()))
                order.setPaymentDescription(String.format("%s, %s", order.getPaymentDescription(), orderOnline.getOrderNote()));
            order.setRequestDescription(orderOnline.getOrderNote());
            // For the Now time option, the due date is recomputed as the current time plus 30
            // minutes. Otherwise, the online due date is copied only if it is non-null.
            if (orderOnline.getShippingTimeType() == TimeOption.Now.getValue()) {
                Calendar calendar = Calendar.getInstance();
                Date date = new Date();
                calendar.setTime(date);
                calendar.add(Calendar.MINUTE, 30);
                order.setShippingDueDate(calendar.getTime());
            } else {
                if (orderOnline.getShippingDueDate() != null)
                    order.setShippingDueDate(orderOnline.getShippingDueDate());
            }
            // For store orders, the request description set above is replaced by the kitchen
            // message formatted with the due date, followed by the note. A null note becomes an
            // empty string so that "null" is not printed.
            if (orderOnline.getOrderOnlineType() == OrderSourceType.Store.getValue()) {
                String note = orderOnline.getOrderNote() == null ? "" : orderOnline.getOrderNote();
                order.setRequestDescription(String.format("%s %s", String.format(MyApplication.getAppContext().getString(R.string.message_note_send_kitchen_order_online), DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy hh:mm a")), note));
            }
        }
        return order;
    }

    private Order createNewOrder(OrderOnline orderOnline) {
        // A null master gives null, and any exception during the build is logged and also gives
        // null. Callers must therefore handle a null Order.
        if (orderOnline == null) return null;
        try {
            Order order = new Order();
            order.setEditMode(EditMode.ADD.getValue());
            // Keeps the server's order ID when it has one; otherwise a fresh UUID becomes the ID.
            order.setOrderID(orderOnline.getOrderID() != null ? orderOnline.getOrderID() : CommonUtils.generateUuid());
            // The online order code is used both as the order number and as the waiting number.
            order.setOrderNo(orderOnline.getOrderOnlineCode());
            order.setWaitingNumber(orderOnline.getOrderOnlineCode());
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            //Lấy thông tin về mặc định ban đầu
            CommonParam commonParam = DetailHelper.getCommonParam();
            order.setBranchID(commonParam.getBranchID());
            order.setEmployeeID(commonParam.getUserID());
            order.setEmployeeName(commonParam.getUserName());

            order.setNumberOfPeople(0);
            //Lấy thông tin user đang login
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setOrderDate(CommonUtils.getCurrentGmtDate());
            // Only the Ship source maps to DELIVERY. Every other source, Store included, becomes
            // BRING_HOME.
            order.setEOrderType(orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? OrderType.DELIVERY : OrderType.BRING_HOME);
            order.setEOrderStatus(OrderStatus.SERVING);
            //Thong tin phat sinh khi order thanh toan truc tuyen
            order.setOrderOnlineID(orderOnline.getOrderOnlineID());
            order.setDeviceID(CommonUtils.getAndroidId());
            //Set them thong tin ve thanh toan orderOnline
            order.setPaymentAmountOrderOnline(orderOnline.getPaymentAmount());
            order.setPaymentTypeOrderOnline(orderOnline.getPaymentType());
            order.setCardIDOrderOnline(orderOnline.getCardID());
            order.setCardNameOrderOnline(orderOnline.getCardName());
            order.setCardTypeOrderOnline(orderOnline.getCardType());
            order.setPaymentStatusOrderOnline(orderOnline.getPaymentStatus());
            order.setBankAccountIDOrderOnline(orderOnline.getBankAccountID());
            order.setVoucherAmountOrderOnline(orderOnline.getVoucherAmount());
            order.setVoucherCodeOrderOnline(orderOnline.getVoucherCode());
            //==> Coupon code dùng để tính Ưu đãi coupon
            order.setCouponCode(orderOnline.getVoucherCode());

            // The fee stays 0.0 for non-ship orders, even if the online order carries a delivery
            // amount.
            double deliveryAmount = 0.0;
            if (orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue()) { //Đơn ship hàng mới tính deliveryAmount
                deliveryAmount = orderOnline.getDeliveryAmount();
            }
            order.setDeliveryAmount(deliveryAmount);

            // When a customer ID is present and the local store finds that customer, the local ID,
            // tel and name are used. Otherwise the name and tel come from the online order.
            if (order.getCustomerID() != null) {
                Customer customerByID = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                if (customerByID != null) {
                    order.setCustomerID(customerByID.getCustomerID());
                    order.setCustomerTel(customerByID.getTel());
                    order.setCustomerName(customerByID.getCustomerName());
                } else {
                    order.setCustomerName(orderOnline.getCustomerName());
                    order.setCustomerTel(orderOnline.getCustomerTel());
                }
            } else {
                order.setCustomerName(orderOnline.getCustomerName());
                order.setCustomerTel(orderOnline.getCustomerTel());
            }
            order.setProvinceOrCity(orderOnline.getProvinceOrCity());
            order.setDistrict(orderOnline.getDistrict());
            order.setWardOrCommune(orderOnline.getWardOrCommune());
            return order;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Colors content from start (inclusive) to end (exclusive) in black. The exclusive-exclusive
     * flag keeps text inserted at either edge outside the span. Passing -1 as start, as when the
     * value is not found, makes setSpan throw.
     */
    SpannableStringBuilder buildString(String content, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void initRcvItem() {
        adapter = new BookingDeliveryDetailAdapter();
        // Switches the shared booking-delivery adapter into its online-order preview mode.
        adapter.setPreviewOrderOnline(true);
        rcvData.setAdapter(adapter);
        rcvData.setLayoutManager(new LinearLayoutManager(this));
        // Stops the list from scrolling on its own, so it moves with the surrounding page.
        rcvData.setNestedScrollingEnabled(false);
    }

    /**
     * Tính giá trị tiền giảm giá coupon
     */
    private double calculateCouponAmount(final OrderOnline orderOnline, double totalAmount) {
        // Starts from the fixed discount amount. A null order gives 0.
        double couponAmount = 0.0;
        if (orderOnline != null) {
            couponAmount = orderOnline.getCouponDiscountAmount();
            if (orderOnline.getCouponDiscountType() == DiscountType.PERCENT.getValue()) {//==> Nếu phần trăm
                // For the percent type, the discount is total × percent / 100, then rounded. For
                // example, 200,000 at 10% gives 20,000.
                couponAmount = PreciseNumber.multiply(totalAmount, orderOnline.getCouponDiscountPercent())
                        .divideBy(100.0)
                        .getValue();
                couponAmount = CommonUtils.roundAmount(couponAmount);
            }
            // loại trường hợp Tiền bị âm
            if (couponAmount > totalAmount) {
                couponAmount = totalAmount;
            }
        }
        return couponAmount;

    }

    /**
     * Tính tổng tiền
     */
    private void calculateTotalAmount(final OrderOnline orderOnline, final List<OrderDetail> listOrderDetail) {
        try {
            // The name is misleading: the flag is isTaxBeforePromotion. When true, tax is figured
            // on the amount before the coupon is taken off.
            boolean isCouponBeforeTax = PermissionManager.getInstance().isTaxBeforePromotion();
            double totalAmountFood = 0, totalAmount = 0, amountToGetFromCustomer = 0;
            double totalDeliveryAmount = 0, couponAmount = 0, totalTaxAmount = 0, serviceAmount = 0;
            if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                for (OrderDetail orderDetail : listOrderDetail) {
                    // Sums each line's amount with PreciseNumber, avoiding the drift of repeated
                    // double addition. An empty or null list leaves the food total at 0.
                    totalAmountFood = PreciseNumber.add(totalAmountFood, orderDetail.getAmount()).getValue();
                }
            }

            //Hiển thị tổng tiền thức ăn
            tvTotalAmountFood.setText(CommonUtils.formatCurrency(totalAmountFood, false));

            // Tính toán lại dựa vào cấu hình Ưu đãi sau/ Ưu đãi trước

            if (orderOnline != null) {
                //=====
                // Tính tiền giảm giá coupon
                couponAmount = calculateCouponAmount(orderOnline, totalAmountFood);

                //=====
                if (couponAmount > 0) {
                    llCouponAmount.setVisibility(View.VISIBLE);
                    tvCouponAmount.setText(CommonUtils.formatCurrency(-1 * couponAmount, false));//Tiền được share đưới dạng số âm
                    String couponName = orderOnline.getVoucherCode();
                    // The blue span starts at the first "(" and ends just before the first ")".
                    // The formatted label therefore needs both characters, or setSpan throws and
                    // the whole calculation stops at the catch below.
                    String formatVoucher = String.format(getString(R.string.label_format_coupon_5food), couponName);
                    SpannableStringBuilder builder = new SpannableStringBuilder(formatVoucher);
                    builder.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.my_blue)),
                            formatVoucher.indexOf("("),
                            formatVoucher.indexOf(")"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvLabelCoupon.setText(builder);

                } else {
                    llCouponAmount.setVisibility(View.GONE);
                }
                // Tính phí giao hàng
                totalDeliveryAmount = orderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue() ? orderOnline.getDeliveryAmount() : 0;
                // Tổng tiền
                totalAmount = PreciseNumber.add(totalAmountFood, totalDeliveryAmount)
                        .subtractValue(couponAmount)
                        .getValue();

                //====== Tiền thuế

                // Tính tiền dịch vụ nếu có
                if (isApplyServiceFee()) {
                    // A configured fixed service amount takes precedence. Otherwise the fee is a
                    // rate applied either to the food total or to food minus coupon. For example,
                    // 5% of 200,000 is 10,000, while 5% of (200,000 − 20,000) is 9,000.
                    if (CommonUtils.dbOptionValues.isHasAmountService()) {
                        serviceAmount = CommonUtils.dbOptionValues.getAmountService();
                    } else {
                        if (PermissionManager.getInstance().isServiceAmountExcludingPromotion()) {
                            // Tính dịch vụ trong tiền hàng trên tổng tiền thực
                            serviceAmount = CommonUtils.roundAmount(PreciseNumber.multiply(totalAmountFood, CommonUtils.dbOptionValues.getServiceRate()).divideBy(100.0).getValue());
                        } else {
                            // Tính dịch vụ trong tiền hàng trên tổng tiền ưu đãi
                            serviceAmount = CommonUtils.roundAmount(PreciseNumber.subtract(totalAmountFood, couponAmount).multiplyBy(CommonUtils.dbOptionValues.getServiceRate()).divideBy(100.0).getValue());
                        }
                    }
                }
                //Set tiền dịch vụ
                tvServiceAmount.setText(CommonUtils.formatPrice(serviceAmount));

                //Tính tiền thuế
                boolean isVatApplicable = PaymentBusiness.isVatApplicable(mPresenter.getOrder().getEOrderType().getValue());
                if (isVatApplicable) {// Nếu có thuế
                    // The tax base starts from the post-coupon total. It then adds back the coupon
                    // when tax comes before promotion, removes the delivery fee when shipping is
                    // not taxed, and adds the service fee when service is taxed.
                    PreciseNumber vatAmount = new PreciseNumber(totalAmount);//Tổng tiền hóa đơn sau share
                    // Nếu ưu đãi trước: Thì cộng lại couponAmount
                    if (isCouponBeforeTax) {
                        vatAmount.addValue(couponAmount);
                    }
                    //Nếu không tính thuế trên tiền Ship thì trừ đi phí giao hàng
                    if (!CommonUtils.dbOptionValues.isVATForShip()) {
                        vatAmount.subtractValue(totalDeliveryAmount);
                    }
                    //Nếu tính thuế trên phí dịch vụ => Thì tính thêm phần serviceAmount
                    if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                        vatAmount.addValue(serviceAmount);
                    }
                    // Tax = base × VAT rate / 100 and is not rounded here. For example, food
                    // 200,000, delivery 20,000, coupon 20,000, 10% VAT, untaxed shipping and
                    // coupon after tax give a base of 180,000 and tax of 18,000. With coupon
                    // before tax, the base is 200,000 and the tax 20,000.
                    totalTaxAmount = vatAmount.multiplyBy(CommonUtils.dbOptionValues.getVATRate()).divideBy(100.0).getValue();
                    // Gán vào biến này để hiển thị
                    tvTaxAmount.setText(CommonUtils.formatCurrency(totalTaxAmount, false));
                    String labelVATFormat = getString(R.string.take_bill_label_vat_amount);
                    tvLabelVAT.setText(String.format("%s (%s%%)", labelVATFormat,
                            CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())));
                    llTaxAmount.setVisibility(View.VISIBLE);
                    // Tính tổng tiền
                    totalAmount = PreciseNumber.add(totalAmount, totalTaxAmount).getValue();
                } else {
                    llTaxAmount.setVisibility(View.GONE);
                }

                // Tiền còn phải thu = tổng tiền - tiền đã thanh toán + tiền dịch vụ
                amountToGetFromCustomer = PreciseNumber.subtract(totalAmount, orderOnline.getPaymentAmount())
                        .addValue(serviceAmount).getValue();

            }

            // Paid orders keep the remaining-amount label that displayOrderOnline set. Unpaid or
            // missing orders get the total label.
            if (orderOnline == null || orderOnline.getPaymentStatus() != PaymentStatus2.PAID.getValue()) {
                tvLabelTotalAmount.setText(R.string.take_bill_label_total_amount);
            }
            // An overpayment would give a negative remainder, so the shown value is clamped to 0.
            amountToGetFromCustomer = amountToGetFromCustomer < 0 ? 0 : amountToGetFromCustomer;//Xử lý hiển thị Tiền âm
            tvTotalAmount.setText(CommonUtils.formatCurrency(amountToGetFromCustomer, false));//Còn phải thu
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra có tính dịch vụ cho đơn
     */
    private boolean isApplyServiceFee() {
        // Returns true only when service calculation is enabled and the order type's own
        // permission allows it. Types other than bring-home and delivery never get a fee. This
        // requires mOrder to be non-null.
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            switch (OrderType.getOrderType(mOrder.getOrderType())) {
                case BRING_HOME:
                    return PermissionManager.getInstance().isServiceFeeBringHome();
                case DELIVERY:
                    return PermissionManager.getInstance().isServiceFeeDelivery();
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Views are unbound after the base teardown. The null check covers the case where
        // onCreateData never bound them.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
