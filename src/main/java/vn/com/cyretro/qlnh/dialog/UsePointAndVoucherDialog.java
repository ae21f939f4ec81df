package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.promotion.PromotionLimitManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.fragment.PaymentOptionFragment;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.ScanCodeCouponDialog;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipCardPolicyOutput;
import vn.com.cyretro.qlnh.object.service.OpenApiCouponCodeInfoResult;
import vn.com.cyretro.qlnh.object.service.UsedPoint5FoodOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class UsePointAndVoucherDialog extends BaseDialogFragment {
    /**
     * Order being paid; its ID goes into every coupon request and its type decides both whether
     * points may be used and whether a coupon conflicts with the order type.
     */
    private Order order;
    private Customer customer;
    private double invoiceTotal;
    /**
     * Invoice lines that the adapter walks to compute each coupon's discount; allocatePromotion
     * writes allocation amounts and rates back onto these same objects.
     */
    private List<SAInvoiceDetail> invoiceDetails;
    /**
     * Receives the outcome: point use or removal, coupon applied or removed, and a request to
     * choose a customer.
     */
    private PaymentOptionFragment.IDialogCallback callback;
    /**
     * Filled from the newInstance parameter named point and passed to OrderConverter whenever a
     * coupon object is built.
     */
    private String orderNo;
    /**
     * Ceiling for the money value of redeemed points; a larger converted amount is refused with a
     * message and the dialog stays open.
     */
    private double remainAmount;
    /**
     * True when the local database already holds an invoice for this order; it changes which
     * coupon request setupCouponSection makes and how a re-selected coupon is handled.
     */
    private boolean isInvoiceExists;
    /**
     * Coupon already on the invoice when the dialog opened; an edit mode of DELETE makes every
     * check here treat it as absent.
     */
    private SAInvoiceCoupon initialCoupon;
    private SAInvoice invoice;
    /**
     * Points entered earlier; a value above zero is shown in the point input instead of the
     * placeholder.
     */
    private int initialPoint;
    private boolean isMembershipEnabled;
    private boolean isCouponEnabled;
    /**
     * Existing point payment; it is updated in place unless its edit mode is ADD, in which case
     * createPointPayment builds a new one.
     */
    private SAInvoicePayment payment;

    private LinearLayout customerInfoLayout;
    private LinearLayout noCustomerLayout;
    private ConstraintLayout customerLayout;
    private LinearLayout couponLayout;

    private EditText couponInput;
    private RecyclerView couponList;

    private Button acceptButton;
    private TextView recentPaymentText;
    private ImageView searchImage;
    private TextView customerCodeText;
    private TextView customerNameText;
    private TextView phoneText;
    private TextView pointText;
    private TextView levelText;
    private LinearLayout pointLayout;
    /**
     * Shows either the entered points or a placeholder prompt; both apply paths parse this text as
     * the number of points to redeem.
     */
    TextView pointInputText;
    private TextView recentDateText;
    private TextView recentValueText;
    private TextView exchangeText;
    private TextView noDataText;
    private CouponAdapter couponAdapter;
    private TextView chooseCustomerText;
    private TextView notYetSelectCustomerText;
    private ImageView logoImage;
    private ImageView scanBarCodeButton;
    /**
     * Set only by a successful policy response that carries data; when non-null, applyPointOnline
     * validates and converts points through it.
     */
    private MembershipCardPolicyOutput membershipPolicy;
    /**
     * Set only by a non-null membership info response; when non-null, applyPointLocal converts
     * points locally from its exchange rate.
     */
    private MembershipInfo membershipInfo;
    /**
     * Set while a coupon request is running, so a finishing customer request leaves the shared
     * progress dialog visible.
     */
    private boolean isLoadingCoupon;
    /**
     * Set while customer data is loading; on the info path it stays true until the second (recent
     * invoice) request returns.
     */
    private boolean isLoadingCustomer;
    /**
     * Created lazily by showLoading and reused, so every request in this dialog shows and hides
     * the same instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Last successful code lookup response; finishWithCoupon passes it with the chosen coupon even
     * when that coupon came from the customer list.
     */
    private CouponFiveFoodOutput couponOutput;

    @Override
    public int getDialogHeight() {
        // Dialog height is 80% of the screen height.
        return (int) (CommonUtils.getScreenHeight(getActivity()) * 0.8);
    }

    @Override
    protected int getDialogWidth() {
        // Dialog width is 90% of the stored screen width.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_point_and_voucher;
    }

    @Override
    protected void initView(View view) {
        // Views must be found before the adapter is attached and the listeners are set; any
        // failure is logged and leaves the dialog partly wired.
        try {
            initViews(view);
            initAdapter();
            // Starts with the empty list visible and the no-data text hidden until a request fills
            // or replaces it.
            showCouponList();

            searchImage.setOnClickListener(v -> {
                // The search icon does nothing on empty input; otherwise it hides the keyboard and
                // looks up the trimmed code.
                if (!couponInput.getText().toString().isEmpty()) {
                    SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), v);
                    applyCouponCode(couponInput.getText().toString().trim());
                }
            });

            chooseCustomerText.setOnClickListener(this::onChooseCustomerClick);
            acceptButton.setOnClickListener(this::onAcceptClick);
            scanBarCodeButton.setOnClickListener(this::onScanCouponClick);
            pointInputText.setOnClickListener(this::onPointInputClick);
        } catch (
                Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Membership sections show when either the permission or the database option is on;
            // loadCustomer later picks the source, preferring the permission.
            isMembershipEnabled = (PermissionManager.getInstance().isMemberShipAllowed()
                    || CommonUtils.dbOptionValues.isUseMemberShipLOMAS());
            isCouponEnabled = PermissionManager.getInstance().isCouponAllowed();

            // Requires a non-null order; a failure here is logged and skips the delayed load,
            // leaving both sections unfilled.
            isInvoiceExists = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());


            // The handler is bound to the thread that runs onViewCreated, so loadData runs there
            // about 200 ms later.
            new Handler().postDelayed(this::loadData, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadData() {
        try {
            // Customer loading starts before coupon loading; each sets its own flag so the shared
            // progress dialog closes only after the last one answers.
            updateCustomerView();
            setupCouponSection();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clicks are handled by the listeners set in initView and initViews, so this override does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Binds every view used later and wires the cancel and title-close buttons to resetAndDismiss,
     * so closing may release a newly added coupon.
     */
    private void initViews(View view) {
        try {
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            acceptButton.setText(getString(R.string.common_dialog_btn_ok));
            btnCancel.setOnClickListener(this::onCancelClick);
            LinearLayout btnClose = view.findViewById(R.id.btn_title_dialog_close);
            btnClose.setOnClickListener(this::onTitleCloseClick);

            // Set title
            TextView txtTitle = view.findViewById(R.id.tv_dialog_title);
            txtTitle.setText(Html.fromHtml(getString(R.string.use_point_and_voucher)));

            searchImage = view.findViewById(R.id.imgSearch);
            couponInput = view.findViewById(R.id.edtCoupon);
            couponList = view.findViewById(R.id.rcvCoupon);
            chooseCustomerText = view.findViewById(R.id.tvChooseCustomer);
            noCustomerLayout = view.findViewById(R.id.lnNoCustomer);
            customerLayout = view.findViewById(R.id.ctCustomer);

            customerCodeText = view.findViewById(R.id.tvCustomerCode);
            customerNameText = view.findViewById(R.id.tvCustomerName);
            phoneText = view.findViewById(R.id.tvPhoneNumber);
            pointText = view.findViewById(R.id.tvPoint2);
            levelText = view.findViewById(R.id.tvLevel);
            pointLayout = view.findViewById(R.id.lnPoint);
            pointInputText = view.findViewById(R.id.tvPointInput);
            logoImage = view.findViewById(R.id.ivLogo);
            scanBarCodeButton = view.findViewById(R.id.btnScanBarCode);

            recentPaymentText = view.findViewById(R.id.tvRecentPayment);
            recentDateText = view.findViewById(R.id.tvRecentSpendingDate);
            recentValueText = view.findViewById(R.id.tvRecentSpendingValue);
            exchangeText = view.findViewById(R.id.tvExchange);
            noDataText = view.findViewById(R.id.tvNoData);
            notYetSelectCustomerText = view.findViewById(R.id.tvNotYetSelectCustomer);
            couponLayout = view.findViewById(R.id.layoutCoupon);
            customerInfoLayout = view.findViewById(R.id.layoutCustomerInfo);
            customerCodeText.setLetterSpacing(0.2f);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Decides the first coupon request. With a live initial coupon: an existing invoice looks up
     * that code; no invoice, no membership permission and a customer loads the customer's list;
     * anything else looks up the code. Without one, only the no-permission-with-customer case
     * loads the list, otherwise the list stays empty.
     */
    private void setupCouponSection() {
        try {
            if (isCouponEnabled) {
                couponLayout.setVisibility(View.VISIBLE);
                // A coupon marked DELETE counts as no initial coupon here, as it does in
                // validateAndApplyCoupon and loadCoupons.
                boolean isCouponInitial = (initialCoupon != null && initialCoupon.getEditMode() != EditMode.DELETE.getValue());

                if (isCouponInitial) {
                    // When the customer list is loaded instead, the initial coupon is pre-selected
                    // there if its code matches and it suits the current customer.
                    if (isInvoiceExists){
                        applyCouponCode(initialCoupon.getCouponCode());
                    } else if (!PermissionManager.getInstance().isMemberShipAllowed() && customer != null)
                        loadCoupons();
                    else
                        applyCouponCode(initialCoupon.getCouponCode());
                }

                else if (!PermissionManager.getInstance().isMemberShipAllowed() && customer != null)
                    loadCoupons();

            } else {
                // With coupons not allowed, the whole coupon block is hidden and no coupon request
                // is made.
                couponLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * With membership enabled and a customer, the customer card is shown and filled
     * asynchronously; without a customer, a prompt replaces it and the point row is hidden.
     */
    private void updateCustomerView() {
        if (isMembershipEnabled) {
            customerInfoLayout.setVisibility(View.VISIBLE);
            if (customer != null) {
                noCustomerLayout.setVisibility(View.GONE);
                customerLayout.setVisibility(View.VISIBLE);
                loadCustomer();
            } else {
                notYetSelectCustomerText.setText(getString(R.string.please_choose_customer));
                noCustomerLayout.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.GONE);
                pointLayout.setVisibility(View.GONE);
            }
        } else {
            customerInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The permission branch is checked first, so the policy source wins when both are on; since
     * isMembershipEnabled came from the same two checks, one branch always runs when this is
     * reached.
     */
    private void loadCustomer() {
        if (PermissionManager.getInstance().isMemberShipAllowed()) {
            logoImage.setImageResource(R.drawable.ic_5food_red);
            loadMembershipPolicy();
        } else if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
            logoImage.setImageResource(R.drawable.ic_logo_lomas);
            loadMembershipInfo();
        }
    }

    /**
     * Fetches the customer's card policy by membership ID; success binds the point row and the
     * customer card, while an empty response or an error shows the choose-customer prompt instead.
     */
    private void loadMembershipPolicy() {
        try {
            showLoading();
            // Set after the progress dialog is shown so the coupon callbacks know to leave it open
            // until this request finishes.
            isLoadingCustomer = true;
            CommonService.getInstance().getMembershipCardPolicy(customer.getMemberShipID(), new IRequestListener<MembershipCardPolicyOutput>() {
                @Override
                public void onResponse(MembershipCardPolicyOutput response) {
                    try {
                        isLoadingCustomer = false;
                        if (!isLoadingCoupon) {
                            hideLoading();
                        }

                        // A response without data is treated like an error, since the bind methods
                        // read every value from getData().
                        if (response != null && response.getData() != null) {
                            membershipPolicy = response;
                            customerLayout.setVisibility(View.VISIBLE);
                            noCustomerLayout.setVisibility(View.GONE);
                            pointLayout.setVisibility(View.VISIBLE);

                            // bindMembershipPolicy may hide the point row again, for example when
                            // the exchange point is zero or the order is a partner delivery.
                            bindMembershipPolicy();
                            bindCustomerPolicy();
                        } else {
                            customerLayout.setVisibility(View.GONE);
                            noCustomerLayout.setVisibility(View.VISIBLE);
                            notYetSelectCustomerText.setText(getString(R.string.please_choose_customer_5Food));
                            pointLayout.setVisibility(View.GONE);
                        }
                    } catch (

                            Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String msg) {
                    try {
                        isLoadingCustomer = false;
                        if (!isLoadingCoupon) {
                            hideLoading();
                        }
                        customerLayout.setVisibility(View.GONE);
                        noCustomerLayout.setVisibility(View.VISIBLE);
                        notYetSelectCustomerText.setText(getString(R.string.please_choose_customer_5Food));
                        pointLayout.setVisibility(View.GONE);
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
     * Fetches membership info by membership code; on success it binds the card and then chains a
     * recent-invoice request, and only that second request clears isLoadingCustomer.
     */
    private void loadMembershipInfo() {
        try {
            showLoading();
            isLoadingCustomer = true;
            CommonService.getInstance().getMembershipInfo(customer.getMemberShipCode(), new IRequestListener<MembershipInfo>() {
                @Override
                public void onResponse(MembershipInfo response) {
                    try {
                        // A null response means no member was found and takes the else branch
                        // below, which hides loading regardless of a pending coupon request.
                        if (response != null) {
                            membershipInfo = response;

                            customerLayout.setVisibility(View.VISIBLE);
                            noCustomerLayout.setVisibility(View.GONE);
                            pointLayout.setVisibility(View.VISIBLE);

                            bindMembershipInfo();
                            bindCustomerInfo();

                            // Recent-invoice lookup is by customer ID; a failure only hides the
                            // recent-spending rows and keeps the card shown.
                            CommonService.getInstance().getRecentSaInvoices(getActivity(), customer.getCustomerID(), new IRequestListener<RecentSAInvoiceResponse>() {
                                @Override
                                public void onResponse(RecentSAInvoiceResponse invoiceResponse) {
                                    try {
                                        isLoadingCustomer = false;
                                        if (!isLoadingCoupon) {
                                            hideLoading();
                                        }
                                        // Rows stay hidden when there is no invoice or it has no
                                        // date.
                                        if (invoiceResponse == null || invoiceResponse.getRefDate() == null) {
                                            recentPaymentText.setVisibility(View.GONE);
                                            recentDateText.setVisibility(View.GONE);
                                            recentValueText.setVisibility(View.GONE);
                                        } else {
                                            Calendar calendar = Calendar.getInstance();
                                            Calendar calendarRefDate = Calendar.getInstance();
                                            calendarRefDate.setTime(invoiceResponse.getRefDate());

                                            // Elapsed time is truncated to whole days; for example
                                            // 36 hours gives 1 day.
                                            long seconds = ((calendar.getTimeInMillis() - calendarRefDate.getTimeInMillis()) / 1000);
                                            long minute = seconds / 60;
                                            long hour = minute / 60;
                                            long day = hour / 24;

                                            // The recent invoice is shown only when it is no more
                                            // than 365 days old and not dated in the future.
                                            if (day <= 365 && day >= 0) {
                                                recentPaymentText.setVisibility(View.VISIBLE);
                                                recentDateText.setVisibility(View.VISIBLE);
                                                recentValueText.setVisibility(View.VISIBLE);
                                                // The day count shown is recomputed from day-of-year
                                                // numbers; for a reference date of day 364 in a
                                                // non-leap year and today being day 2 of the next
                                                // year, it becomes 2 + 365 − 364 = 3.
                                                if (calendar.get(Calendar.YEAR) != calendarRefDate.get(Calendar.YEAR)) {
                                                    if (DateUtils2.isLeapYear(calendarRefDate))
                                                        day = calendar.get(Calendar.DAY_OF_YEAR) + 366 - calendarRefDate.get(Calendar.DAY_OF_YEAR);
                                                    else
                                                        day = calendar.get(Calendar.DAY_OF_YEAR) + 365 - calendarRefDate.get(Calendar.DAY_OF_YEAR);
                                                } else {
                                                    // Within one calendar year the count is the plain
                                                    // difference, so an invoice from earlier today shows
                                                    // 0.
                                                    day = calendar.get(Calendar.DAY_OF_YEAR) - calendarRefDate.get(Calendar.DAY_OF_YEAR);
                                                }

                                                // The message receives the formatted invoice date
                                                // and time and the day count.
                                                recentDateText.setText(Html.fromHtml(getString(R.string.payment_header_recent_invoice_date_value,
                                                        DateUtils2.formatDate(invoiceResponse.getRefDate(), "dd/MM/yyyy (HH:mm)"), String.valueOf(day))));
                                                recentValueText.setText(CommonUtils.formatAmountFixed(invoiceResponse.getTotalAmount()));
                                            } else {
                                                recentPaymentText.setVisibility(View.GONE);
                                                recentDateText.setVisibility(View.GONE);
                                                recentValueText.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String msg) {
                                    try {
                                        isLoadingCustomer = false;
                                        if (!isLoadingCoupon) {
                                            hideLoading();
                                        }
                                        recentPaymentText.setVisibility(View.GONE);
                                        recentDateText.setVisibility(View.GONE);
                                        recentValueText.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        }
                        // No customer
                        else {
                            // Here the progress dialog is hidden without checking isLoadingCoupon.
                            isLoadingCustomer = false;
                            hideLoading();
                            customerLayout.setVisibility(View.GONE);
                            noCustomerLayout.setVisibility(View.VISIBLE);
                            notYetSelectCustomerText.setText(getString(R.string.please_choose_customer_Lomas));
                            pointLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String msg) {
                    try {
                        isLoadingCustomer = false;
                        if (!isLoadingCoupon) {
                            hideLoading();
                        }
                        customerLayout.setVisibility(View.GONE);
                        noCustomerLayout.setVisibility(View.VISIBLE);
                        notYetSelectCustomerText.setText(getString(R.string.please_choose_customer_Lomas));
                        pointLayout.setVisibility(View.GONE);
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
     * Fills the customer card from the policy source. The code shown falls back from membership
     * code to card number to empty, and the level row appears only when the customer has a level
     * name.
     */
    private void bindCustomerPolicy() {
        try {
            if (membershipPolicy != null) {
                // Recent spending
                recentPaymentText.setVisibility(View.GONE);
                recentDateText.setVisibility(View.GONE);
                recentValueText.setVisibility(View.GONE);

                customerNameText.setText(customer.getCustomerName());
                phoneText.setText(customer.getStandardTel());
                // The point text is reset first and then replaced by the formatted available
                // points below.
                pointText.setText("0");

                if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
                    customerCodeText.setText(customer.getMemberShipCode());
                } else if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
                    customerCodeText.setText(customer.getMemberCardNo());
                } else {
                    customerCodeText.setText("");
                }
                if (!CommonUtils.isNullOrBlank(customer.getMemberLevelName())) {
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(String.format("%s: %s", getString(R.string.promotion_object_card_level), !TextUtils.isEmpty(customer.getMemberLevelName()) ? customer.getMemberLevelName() : ""));
                } else
                    levelText.setVisibility(View.GONE);


                // The leading space separates the value from its label, as in bindCustomerInfo.
                String strBuilder = " " +
                        CommonUtils.formatQuantity(membershipPolicy.getData().getAvailablePoint());
                pointText.setText(strBuilder);
                // Exchange money
                exchangeText.setText(String.format(getString(R.string.exchange_money),
                        String.valueOf(membershipPolicy.getData().getPreferentialPoint()),
                        CommonUtils.formatAmountFixed(membershipPolicy.getData().getPreferentialAmount()),
                        CommonUtils.dbOptionValues.getSymbolCurrency()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same card layout as bindCustomerPolicy, but the level comes from the membership card name
     * and the values from membershipInfo.
     */
    private void bindCustomerInfo() {
        try {
            if (membershipInfo != null) {
                // Recent spending
                recentPaymentText.setVisibility(View.GONE);
                recentDateText.setVisibility(View.GONE);
                recentValueText.setVisibility(View.GONE);

                customerNameText.setText(customer.getCustomerName());
                phoneText.setText(customer.getStandardTel());
                pointText.setText("0");

                if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
                    customerCodeText.setText(customer.getMemberShipCode());
                } else if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
                    customerCodeText.setText(customer.getMemberCardNo());
                } else {
                    customerCodeText.setText("");
                }
                if (!CommonUtils.isNullOrBlank(membershipInfo.getMembershipCardName())) {
                    levelText.setVisibility(View.VISIBLE);
                    levelText.setText(String.format("%s: %s", getString(R.string.promotion_object_card_level), !TextUtils.isEmpty(membershipInfo.getMembershipCardName()) ? membershipInfo.getMembershipCardName() : ""));
                } else
                    levelText.setVisibility(View.GONE);

                // Available points are appended as the raw number, without the quantity formatting
                // used on the policy path.
                String strBuilder = " " +
                        membershipInfo.getAvailablePoint();
                pointText.setText(strBuilder);

                // Exchange money
                exchangeText.setText(String.format(getString(R.string.exchange_money),
                        String.valueOf(membershipInfo.getPreferentialPoint()),
                        CommonUtils.formatAmountFixed(membershipInfo.getPreferentialAmount()),
                        CommonUtils.dbOptionValues.getSymbolCurrency()));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the point entry row only when the policy gives a positive exchange point and the order
     * is not a delivery handled by a partner; a visible row is what makes onPointInputClick safe
     * to use.
     */
    private void bindMembershipPolicy() {
        try {
            if (membershipPolicy == null || membershipPolicy.getData() == null || membershipPolicy.getData().getPreferentialPoint() <= 0) {
                pointLayout.setVisibility(View.GONE);
                return;
            }

            // Delivery orders through a delivery partner don't use points
            if (order != null
                    && order.getOrderType() == OrderType.DELIVERY.getValue()
                    && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                pointLayout.setVisibility(View.GONE);
                return;
            }

            // Earlier points are shown in the primary colour; otherwise the grey placeholder
            // prompt is shown.
            if (initialPoint > 0) {
                pointInputText.setText(CommonUtils.formatMoney(initialPoint));
                pointInputText.setTextColor(getResources().getColor(R.color.my_text_primary));
            } else {
                pointInputText.setTextColor(getResources().getColor(R.color.my_gray));
                pointInputText.setText(getString(R.string.use_point_title_enter_point));
            }
            pointLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same rules as bindMembershipPolicy, read from membershipInfo's exchange point.
     */
    private void bindMembershipInfo() {
        try {
            if (membershipInfo == null || membershipInfo.getPreferentialPoint() <= 0) {
                pointLayout.setVisibility(View.GONE);
                return;
            }

            // Delivery orders through a delivery partner don't use points
            if (order != null
                    && order.getOrderType() == OrderType.DELIVERY.getValue()
                    && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())) {
                pointLayout.setVisibility(View.GONE);
                return;
            }

            if (initialPoint > 0) {
                pointInputText.setText(CommonUtils.formatMoney(initialPoint));
                pointInputText.setTextColor(getResources().getColor(R.color.my_text_primary));
            } else {
                pointInputText.setTextColor(getResources().getColor(R.color.my_gray));
                pointInputText.setText(getString(R.string.use_point_title_enter_point));
            }
            pointLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Coupons are listed vertically, top to bottom.
     */
    private void initAdapter() {
        try {
            couponAdapter = new CouponAdapter();
            couponList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            couponList.setAdapter(couponAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the customer's coupons for this order and keeps only those that are valid, or received
     * and meant for the recipient; an empty response or an error shows the green
     * no-coupon-to-apply message.
     */
    private void loadCoupons() {
        try {
            showLoading();
            isLoadingCoupon = true;
            // The request uses the customer's membership ID and the order ID; customer and order
            // must be non-null here.
            CommonService.getInstance().getCouponCodesByCustomer(customer.getMemberShipID(), order.getOrderID(), new IRequestListener<List<OpenApiCouponCodeInfoResult>>() {
                @Override
                public void onResponse(List<OpenApiCouponCodeInfoResult> response) {
                    try {
                        isLoadingCoupon = false;
                        if (!isLoadingCustomer) {
                            hideLoading();
                        }

                        if (response != null && response.size() > 0) {
                            List<SAInvoiceCoupon> coupons = new ArrayList<>();
                            for (OpenApiCouponCodeInfoResult couponCodeInfo : response) {
                                // Other statuses are dropped, so for example used or expired
                                // coupons never appear in this list.
                                if (couponCodeInfo.getCouponStatus() == CouponStatus.ValidCouponCode.getType() ||
                                        (couponCodeInfo.isApplyForRecipient() && couponCodeInfo.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType())) {
                                    SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOpenApi(orderNo, couponCodeInfo);

                                    // The initial coupon is pre-selected by matching code, but
                                    // only when it is live and suits the current customer; every
                                    // other row starts unselected.
                                    boolean isSelected = (initialCoupon != null && initialCoupon.getEditMode() != EditMode.DELETE.getValue()
                                            && StringUtils.equals(initialCoupon.getCouponCode(), coupon.getCouponCode()) && isCouponForCurrentCustomer(initialCoupon));

                                    if (isSelected)
                                        coupon.setSelected(true);

                                    coupons.add(coupon);
                                }
                            }

                            // Replaces any coupon shown before, including one found by code
                            // lookup.
                            couponAdapter.setCoupons(coupons);
                            couponAdapter.notifyDataSetChanged();

                            showCouponList();
                        } else {
                            // An empty filtered list is still shown as a list; this message
                            // appears only when the server returns nothing.
                            showNoCouponToApply();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String msg) {
                    try {
                        isLoadingCoupon = false;
                        if (!isLoadingCustomer) {
                            hideLoading();
                        }
                        showNoCouponToApply();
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
     * Maps the four known order types to display names and returns an empty string for any other
     * type.
     */
    private String getOrderTypeName(OrderType orderType) {
        if (orderType == OrderType.AT_RESTAURANT)
            return getString(R.string.delivery_label_dine_in);
        else if (orderType == OrderType.BRING_HOME)
            return getString(R.string.common_take_away);
        else if (orderType == OrderType.DELIVERY)
            return getString(R.string.common_delivery);
        else if (orderType == OrderType.BOOKING)
            return getString(R.string.common_booking);
        else
            return "";
    }

    /**
     * Coupons not meant for a recipient always pass. A recipient coupon passes only when a
     * customer is chosen and the coupon's non-zero customer ID equals the customer's membership
     * ID; for example 42 against 42 passes, and 0 never does. An exception is logged and the
     * result is true.
     */
    private boolean isCouponForCurrentCustomer(SAInvoiceCoupon coupon) {
        try {
            if (coupon.isApplyForRecipient()) {
                if (customer == null) {
                    return false;
                }
                // Check customer
                return coupon.getCustomerId() != 0
                        && customer.getMemberShipID() == coupon.getCustomerId();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Reads the bracketed list of order type values from the coupon's apply-for text; for example
     * "[1,3]" yields "1" and "3". The coupon is out of type only when none of them maps to the
     * order's type. A missing or empty list means no restriction; each entry must parse as an
     * integer, or the exception reaches the caller's catch.
     */
    private boolean isCouponOutOfOrderType(SAInvoiceCoupon coupon) {
        OrderType orderType = OrderType.getOrderType(order.getOrderType());
        String applyFor = StringUtils.substringBetween(coupon.getApplyFor(), "[", "]");
        if (!TextUtils.isEmpty(applyFor)) {
            String[] applyForList = applyFor.split(",");
            if (applyForList.length > 0) {
                boolean isOutOfOrderType = true;
                for (String ef : applyForList) {
                    if (orderType == OrderType.getOrderType(Integer.parseInt(ef))) {
                        isOutOfOrderType = false;
                    }
                }
                return isOutOfOrderType;
            }
        }

        return false;
    }


    /**
     * Runs on Accept. A selected coupon must have an applicable status, suit the recipient and
     * match the order type, or confirmation is asked; then the initial coupon may be released
     * before applying. With nothing selected, applyCoupon still handles points and removes an
     * unselected initial coupon.
     */
    private void validateAndApplyCoupon() {
        try {
            // Apply coupon
            SAInvoiceCoupon selectedCoupon = couponAdapter.getSelectedCoupon();
            if (selectedCoupon != null) {
                try {

                    // Applicable means valid, or received but allowed to be applied while not yet
                    // released; every other status falls to the message switch below.
                    if (selectedCoupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()
                            ||
                            (selectedCoupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && selectedCoupon.isApplyUnReleaseCode())) {
                        if (selectedCoupon.isApplyForRecipient()) {
                            if (!isCouponForCurrentCustomer(selectedCoupon)) {
                                new MessageDialog2(getContext(), getString(R.string.notice_apply_for_recipient), 0).show();
                                return;
                            }
                        }

                        // A conflicting order type stops here; the confirm dialog's positive
                        // button applies the coupon directly.
                        if (isCouponOutOfOrderType(selectedCoupon)) {
                            showConfirmDialog(selectedCoupon);
                            return;
                        }
                        // With a live initial coupon there are three cases: same code on an
                        // existing invoice, a different code, or the same code on a new invoice.
                        if ((initialCoupon != null && initialCoupon.getEditMode() != EditMode.DELETE.getValue())) {
                            String initCouponCode = initialCoupon.getCouponCode();
                            // Same code on an existing invoice: the code is released and the
                            // dialog closes at once, without calling applyCoupon, so no point or
                            // coupon callback runs here.
                            if (isInvoiceExists && TextUtils.equals(initCouponCode, selectedCoupon.getCouponCode())) {
                                showLoading();
                                // noinspection Convert2MethodRef
                                resetCoupon(selectedCoupon.getCouponCode(), () -> hideLoadingCallback());
                                dismiss();
                            } else if (!TextUtils.equals(initCouponCode, selectedCoupon.getCouponCode())) {
                                showLoading();
                                // noinspection Convert2MethodRef
                                resetCoupon(initCouponCode, () -> applyCouponAfterReset(selectedCoupon));
                            } else {
                                applyCoupon(selectedCoupon);
                            }
                        } else {
                            // When the initial coupon was marked deleted on a saved invoice, the
                            // selected coupon is marked EDIT rather than left with its current
                            // mode.
                            if (isInvoiceExists && initialCoupon != null && initialCoupon.getEditMode() == EditMode.DELETE.getValue()) {
                                selectedCoupon.setEditMode(EditMode.EDIT.getValue());

                            }

                            applyCoupon(selectedCoupon);
                        }
                    } else {
                        // Statuses with no case here show no message and leave the dialog open.
                        CouponStatus couponStatus = CouponStatus.getCouponStatusByType(selectedCoupon.getCouponStatus());
                        if (couponStatus != null) {
                            switch (couponStatus) {
                                // Reached only when the coupon does not allow applying an
                                // unreleased code.
                                case IsReceivedCouponCode:
                                    // Not get
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                    break;
                                case CouponCodeUsed:
                                    // Used
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_used)).show();
                                    break;
                                case NotUseCouponCode:
                                    // Not in date
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                    break;
                                case CouponCodeExpired:
                                    // Out of date
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                    break;
                                case OutOfQuantity:
                                    // Out of quantity
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_is_out_of_quantity)).show();
                                    break;
                                case NotApplyDay:
                                case NotApplyDayInWeek:
                                case NotApplyTimeInDay:
                                    // Not apply date
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_is_not_apply_day)).show();
                                    break;
                                case NotCorrectBranch:
                                    // Not apply branch
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_is_incorrect_branch)).show();
                                    break;
                                case CouponIsLocked:
                                    // Locked
                                    new MessageDialog2(getContext(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                    break;
                            }
                        }
                    }
                } catch (
                        Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                applyCoupon(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Continuation used after a release when nothing is applied; it only closes the progress
     * dialog.
     */
    private void hideLoadingCallback() {
        try {
            hideLoading();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Continuation used after the old coupon is released: it closes the progress dialog and then
     * applies the new selection.
     */
    private void applyCouponAfterReset(SAInvoiceCoupon selectedCoupon) {
        try {
            hideLoading();
            applyCoupon(selectedCoupon);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Chooses the point path with the same permission test as loadCustomer, so it matches
     * whichever membership source was loaded.
     */
    private void applyCoupon(SAInvoiceCoupon selectedCoupon) {
        try {
            if (PermissionManager.getInstance().isMemberShipAllowed()) {
                applyPointOnline(selectedCoupon);
            } else {
                applyPointLocal(selectedCoupon);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Online point redemption. Zero points removes any earlier point use and finishes with the
     * coupon; more than the available points shows a message; otherwise the server converts the
     * points to an amount that must not exceed remainAmount. Without a loaded policy only the
     * coupon is applied.
     */
    private void applyPointOnline(SAInvoiceCoupon selectedCoupon) {
        try {
            if (membershipPolicy != null) {
                double enterPoint = CommonUtils.parseDouble(pointInputText.getText().toString());
                if (enterPoint == 0) {
                    callback.removePoint();
                    finishWithCoupon(selectedCoupon);
                } else if (enterPoint > membershipPolicy.getData().getAvailablePoint()) {
                    new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
                }
                // Valid point
                else {
                    showLoading();
                    // The point count is cast to int, so a value of 12.7 would be sent as 12; the
                    // keyboard accepts integers only.
                    CommonService.getInstance().getAmountByPoint(customer.getMemberShipID(), (int) enterPoint, new IRequestListener<UsedPoint5FoodOutput>() {

                        @Override
                        public void onResponse(UsedPoint5FoodOutput response) {
                            try {
                                // An unsuccessful response keeps the dialog open and shows an
                                // error message.
                                if (response != null && response.isSuccess()) {
                                    double amount = response.getData();

                                    // For example 20,000 against a remaining 15,000 is refused
                                    // with a message and nothing is called back.
                                    if (amount <= remainAmount) {
                                        SAInvoicePayment data;
                                        // An existing payment not in ADD mode gets the new amount
                                        // in place; otherwise a new membership payment is built.
                                        if (payment != null && payment.getEEditMode() != EditMode.ADD) {
                                            data = payment;
                                            data.setAmount(amount);
                                        } else {
                                            data = createPointPayment(amount);
                                        }
                                        // The callback receives the available points, the entered
                                        // points and the payment, before the coupon is reported
                                        // and the dialog closed.
                                        callback.onUsePointAccept(membershipPolicy.getData()
                                                .getAvailablePoint(), enterPoint, data);
                                        finishWithCoupon(selectedCoupon);
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.point_apply_must_be_less_than_remain_amount)).show();
                                    }
                                } else {
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                                }
                                // Runs after finishWithCoupon has already dismissed the dialog on
                                // success.
                                hideLoading();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String msg) {
                            try {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                                hideLoading();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            } else {
                finishWithCoupon(selectedCoupon);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reports the coupon and always closes the dialog. A selection is sent with couponOutput; with
     * no selection, removeCoupon is called only when the initial coupon is in the list and
     * unchecked, so an initial coupon that was never listed is left alone.
     */
    private void finishWithCoupon(SAInvoiceCoupon selectedCoupon) {
        try {
            if (callback != null) {
                if (selectedCoupon != null) {
                    callback.onApplyCoupon(selectedCoupon, couponOutput);
                } else if (initialCoupon != null) {
                    SAInvoiceCoupon tmp = couponAdapter.findCouponByCode(initialCoupon.getCouponCode());
                    if (tmp != null && !tmp.isSelected()) {
                        callback.removeCoupon();
                    }
                }
            }

            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Local point redemption. The placeholder text counts as 0, which removes earlier point use;
     * otherwise the entered points must not exceed the available points and their converted value
     * must not exceed remainAmount.
     */
    private void applyPointLocal(SAInvoiceCoupon selectedCoupon) {
        try {
            if (membershipInfo != null) {
                if (TextUtils.equals(pointInputText.getText().toString(), getString(R.string.use_point_title_enter_point))) {
                    pointInputText.setText("0");
                }
                double enterPoint = CommonUtils.parseDouble(pointInputText.getText().toString());
                if (enterPoint == 0) {
                    callback.removePoint();
                    finishWithCoupon(selectedCoupon);
                } else if (enterPoint > membershipInfo.getAvailablePoint()) {
                    new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
                }
                // Valid point
                else {
                    double exchangePoint = membershipInfo.getPreferentialPoint();
                    double exchangeAmount = membershipInfo.getPreferentialAmount();
                    // Value is points ÷ exchange points × exchange amount; with 100 points worth
                    // 10,000 and 250 entered, 2.5 × 10,000 gives 25,000.
                    double amount = PreciseNumber.divide(enterPoint, exchangePoint)
                            .multiplyBy(exchangeAmount).doubleValue();
                    if (amount <= remainAmount) {
                        SAInvoicePayment data;
                        if (payment != null && payment.getEEditMode() != EditMode.ADD) {
                            data = payment;
                            data.setAmount(amount);
                        } else {
                            data = createPointPayment(amount);
                        }
                        callback.onUsePointAccept(membershipInfo.getAvailablePoint(), enterPoint, data);
                        finishWithCoupon(selectedCoupon);
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.point_apply_must_be_less_than_remain_amount)).show();
                    }
                }
            } else {
                finishWithCoupon(selectedCoupon);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds a new membership payment with a fresh UUID, the given amount, ADD edit mode, and
     * created and modified stamps from the current GMT date and the cached user name.
     */
    private SAInvoicePayment createPointPayment(double amount) {
        SAInvoicePayment data = new SAInvoicePayment();
        data.setSAInvoicePaymentID(CommonUtils.generateUuid());
        data.setPaymentType(PaymentType.MEMBERSHIP.getValue());
        data.setAmount(amount);
        data.setPaymentName("T\u00edch \u0111i\u1ec3m");
        data.setCreatedDate(CommonUtils.getCurrentGmtDate());
        data.setCreatedBy(CommonUtils.getCachedUserFullName());
        data.setModifiedDate(DateUtils2.getCurrentGmtDate());
        data.setModifiedBy(CommonUtils.getCachedUserFullName());
        data.setEEditMode(EditMode.ADD);

        return data;
    }

    /**
     * Asks the server to check the code against this order and runs the continuation on both
     * success and error, so callers always move on; the response body is not read, and only the
     * error path closes the progress dialog.
     */
    private void resetCoupon(String initCouponCode, CheckingCouponDialog.IResetCouponListener callback) {
        CommonService.getInstance().checkAvailableCoupon(initCouponCode, order.getOrderID(), new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                try {
                    // noinspection Convert2MethodRef
                    callback.onResetCouponSuccess();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String msg) {
                try {
                    hideLoading();
                    // noinspection Convert2MethodRef
                    callback.onResetCouponSuccess();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }


    /**
     * Asks whether to apply a coupon that does not cover this order type. The dialog cannot be
     * cancelled or closed except by its buttons: negative closes only the confirmation, positive
     * applies the coupon and then dismisses this dialog, without the initial-coupon release steps.
     */
    private void showConfirmDialog(SAInvoiceCoupon selectedCoupon) {
        try {
            InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonType.BOTH, false, false);
            dialog.setCancelable(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.setCloseable(false);
            dialog.setContent(buildConflictMessage(selectedCoupon));

            dialog.setOnClickDialogListener(new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int typeTag) {
                    dialog.dismiss();
                }

                @Override
                public void clickButtonPositive(int typeTag) {
                    try {
                        applyCoupon(selectedCoupon);
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the conflict message from the coupon's allowed type names and the order's type and
     * number; for "[1,2]" the names are joined as "A, B, " and cut at the last comma to "A, B". An
     * empty name list returns an empty string.
     */
    private String buildConflictMessage(SAInvoiceCoupon selectedCoupon) {
        String conflictMsg = getString(R.string.coupon_msg_coupon_conflict_order_type);
        OrderType orderType = OrderType.getOrderType(order.getOrderType());
        String orderTypeText = getOrderTypeName(orderType);
        String applyFor = StringUtils.substringBetween(selectedCoupon.getApplyFor(), "[", "]");
        String applyForText = "";

        if (!TextUtils.isEmpty(applyFor)) {
            String[] applyForList = applyFor.split(",");
            if (applyForList.length > 0) {
                for (String s : applyForList) {
                    OrderType type = OrderType.getOrderType(Integer.parseInt(s));
                    String typeName = getOrderTypeName(type);
                    applyForText += typeName + ", ";
                }
                int lastIndexComma = applyForText.trim().lastIndexOf(",");
                applyForText = lastIndexComma >= 0 ? applyForText.substring(0, lastIndexComma) : applyForText;
            }
        }
        // Combines the current order's type name with its order number.
        String refText = orderTypeText + " " + order.getOrderNo();

        if (!CommonUtils.isNullOrBlank(applyForText) && !CommonUtils.isNullOrBlank(refText)) {
            return String.format(Locale.getDefault(), conflictMsg, applyForText, refText);
        } else {
            return "";
        }
    }

    /**
     * Non-cancellable and indeterminate, so the user waits for the request; calling it again just
     * shows the same instance.
     */
    private void showLoading() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Safe to call when nothing was shown; a dialog that was never created is skipped.
     */
    private void hideLoading() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Releases a newly added coupon before closing the dialog
    private void resetAndDismiss() {
        try {
            // Only a coupon whose edit mode is ADD is released; the request runs with an empty
            // continuation and the dialog closes without waiting for it.
            SAInvoiceCoupon selectedCoupon = couponAdapter.getSelectedCoupon();
            if (selectedCoupon != null && selectedCoupon.getEditMode() == EditMode.ADD.getValue()) {
                resetCoupon(selectedCoupon.getCouponCode(), () -> onResetCouponDone());
            }
            SoftKeyboardHelper.hideKeyboard(getActivity(), couponInput);
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Empty continuation for the fire-and-forget release in resetAndDismiss.
     */
    private static void onResetCouponDone() {
    }

    // region Event views
    private void onTitleCloseClick(View view) {
        resetAndDismiss();
    }

    private void onCancelClick(View view) {
        resetAndDismiss();
    }

    /**
     * The dialog closes before the callback asks the host to choose a customer.
     */
    private void onChooseCustomerClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onChooseCustomer();
        }
    }

    private void onAcceptClick(View view) {
        CommonUtils.disableViewBriefly(view);
        validateAndApplyCoupon();
    }

    private void onScanCouponClick(View view) {
        CommonUtils.disableViewBriefly(view);
        showScanCouponDialog();
    }

    /**
     * The upper limit passed to the keyboard is the customer's available points from the policy or
     * from the info, whichever applies.
     */
    private void onPointInputClick(View view) {
        double availablePoint;
        // The matching source must be loaded; the point row that holds this view is only made
        // visible after it is.
        if (PermissionManager.getInstance().isMemberShipAllowed()) {
            availablePoint = membershipPolicy.getData().getAvailablePoint();
        } else {
            availablePoint = membershipInfo.getAvailablePoint();
        }
        // The keyboard starts from the parsed current text, accepts integers only and reports back
        // through a VoucherKeyboardListener holding this dialog.
        new KeyboardGeneralDialog(getContext(),
                CommonUtils.parseDouble(pointInputText.getText().toString()),
                availablePoint,
                getString(R.string.use_point_title_enter_point),
                new VoucherKeyboardListener(this),
                ValueType.INTEGER
        ).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }
    // endregion

    // region Scan & Enter coupon code
    private void showScanCouponDialog() {
        // A scanned code is written to the input and looked up through setCouponCode.
        try {
            ScanCodeCouponDialog dialog = new ScanCodeCouponDialog();
            dialog.setCallBack(this::setCouponCode);
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCouponCode(String couponCode) {
        couponInput.setText(couponCode);
        applyCouponCode(couponCode);
    }

    /**
     * Looks up one code and, if found, replaces the list with that single coupon. The input shows
     * the code upper-cased with the cursor at its end, but the request sends the code as passed.
     * An empty code shows a message and stops before any request.
     */
    private void applyCouponCode(String couponCode) {
        try {
            if (!CommonUtils.isNullOrBlank(couponCode)) {
                couponInput.setText(couponCode.toUpperCase());
                couponInput.setSelection(couponCode.length());
            }

            if (TextUtils.isEmpty(couponCode)) {
                new MessageDialog2(getContext(), getString(R.string.coupon_msg_coupon_code_must_not_be_empty)).show();
                return;
            }

            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), couponInput);

            showLoading();
            isLoadingCoupon = true;
            // The database-option path rejects a coupon meant for another recipient; the other
            // path checks no recipient and pre-selects only valid coupons.
            if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(couponCode, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {

                    @Override
                    public void onResponse(CouponFiveFoodOutput response) {
                        try {
                            isLoadingCoupon = false;
                            if (!isLoadingCustomer) {
                                hideLoading();
                            }
                            // An unsuccessful response or a failed conversion shows the red
                            // no-coupon message and leaves couponOutput as it was.
                            if (response != null && response.isSuccess()) {
                                couponOutput = response;
                                SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOutput(orderNo, response);
                                if (coupon != null) {
                                    if (!isCouponForCurrentCustomer(coupon)) {
                                        showNoCoupon();
                                    } else {

                                        coupon.setOrderID(order.getOrderID());
                                        // Pre-selected when valid, or received and allowed while
                                        // unreleased, matching the statuses validateAndApplyCoupon
                                        // accepts.
                                        if ((coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()
                                                ||
                                                (coupon.getCouponStatus() == CouponStatus.IsReceivedCouponCode.getType() && coupon.isApplyUnReleaseCode()))
                                                && isCouponForCurrentCustomer(coupon)
                                        ) {
                                            coupon.setSelected(true);
                                        }


                                        // Replaces the whole list, so any earlier list and
                                        // selection are dropped.
                                        couponAdapter.setCoupon(coupon);
                                        couponAdapter.notifyDataSetChanged();

                                        showCouponList();
                                    }
                                } else {
                                    showNoCoupon();
                                }
                            } else {
                                showNoCoupon();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String msg) {
                        try {
                            isLoadingCoupon = false;
                            if (!isLoadingCustomer) {
                                hideLoading();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                });
            } else {
                CommonService.getInstance().getCouponInfo(couponCode, order.getOrderID(),true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput response) {
                        try {
                            isLoadingCoupon = false;
                            if (!isLoadingCustomer) {
                                hideLoading();
                            }
                            if (response != null && response.isSuccess()) {
                                couponOutput = response;
                                SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOutput(orderNo, response);
                                if (coupon != null) {
                                    coupon.setOrderID(order.getOrderID());
                                    if (coupon.getCouponStatus() == CouponStatus.ValidCouponCode.getType()
                                    ) {
                                        coupon.setSelected(true);
                                    }

                                    couponAdapter.setCoupon(coupon);
                                    couponAdapter.notifyDataSetChanged();

                                    showCouponList();
                                } else {
                                    showNoCoupon();
                                }
                            } else {
                                showNoCoupon();
                            }
                        } catch (
                                Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String msg) {
                        try {
                            isLoadingCoupon = false;
                            if (!isLoadingCustomer) {
                                hideLoading();
                            }

                            // On this path an error shows the red no-coupon message.
                            showNoCoupon();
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
    // endregion

    // region Show coupon view
    private void showCouponList() {
        try {
            noDataText.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Red message for a code lookup that found nothing usable.
     */
    private void showNoCoupon() {
        try {
            noDataText.setTextColor(getResources().getColor(R.color.my_red));
            noDataText.setText(getString(R.string.no_coupon));
            noDataText.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Green message for a customer who has no coupons at all.
     */
    private void showNoCouponToApply() {
        try {
            noDataText.setTextColor(getResources().getColor(R.color.my_green));
            noDataText.setText(getString(R.string.customer_not_have_coupon_to_apply));
            noDataText.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    // endregion

    // region Factory methods
    public static UsePointAndVoucherDialog newInstance(SAInvoicePayment payment, Order order, String point, Customer customer, PaymentOptionFragment.IDialogCallback callback, SAInvoiceCoupon initialCoupon, int initialPoint, double remainAmount, SAInvoice invoice, double invoiceAmount, List<SAInvoiceDetail> saInvoiceDetails) {
        Bundle args = new Bundle();
        UsePointAndVoucherDialog fragment = new UsePointAndVoucherDialog();
        fragment.order = order;
        fragment.orderNo = point;
        fragment.customer = customer;
        fragment.callback = callback;
        fragment.payment = payment;
        fragment.initialCoupon = initialCoupon;
        fragment.initialPoint = initialPoint;
        fragment.remainAmount = remainAmount;
        fragment.invoice = invoice;
        fragment.invoiceTotal = invoiceAmount;
        fragment.invoiceDetails = saInvoiceDetails;
        fragment.setArguments(args);
        return fragment;
    }
    // endregion

    @Override
    public String getTAG() {
        return null;
    }

    // region Inner classes
    public interface IUsePointListener {
        void onAccept(long paidIndex, double point, SAInvoicePayment payment);
    }

    /**
     * Inner adapter that reads the dialog's invoice, invoiceDetails and initialCoupon to decide,
     * per row, whether the coupon can be checked and what discount it gives. Its list is null
     * until setCoupons or setCoupon runs, and onCouponChecked keeps a single selection.
     */
    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
        List<SAInvoiceCoupon> coupons;

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CouponViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            try {
                SAInvoiceCoupon coupon = coupons.get(position);

                // Hide the last 3 characters of the code from cashiers
                if (!CommonUtils.isAdmin() && coupon.isHideCodeForCashier()) {
                    String couponCode = coupon.getCouponCode();
                    if (!CommonUtils.isNullOrBlank(couponCode)) {
                        // For example "ABC12345" becomes "ABC12***", and any shorter non-blank
                        // code becomes "***"; a blank code is shown unchanged.
                        if (couponCode.length() >= 3) {
                            couponCode = couponCode.substring(0, couponCode.length() - 3) + "***";
                        } else {
                            couponCode = "***";
                        }
                    }

                    holder.codeText.setText(couponCode);
                } else {
                    holder.codeText.setText(coupon.getCouponCode());
                }

                holder.nameText.setText(coupon.getCouponName());
                holder.applyCheckBox.setOnCheckedChangeListener(null);
                holder.applyCheckBox.setChecked(coupon.isSelected());
                // The amount line is the coupon title from NegativeInvoiceUtils.
                holder.amountText.setText(NegativeInvoiceUtils.getCouponTitle(coupon));

                CouponStatus couponStatus = CouponStatus.getCouponStatusByType(coupon.getCouponStatus());
                if (couponStatus != null) {
                    // Only valid non-donate coupons show a status line here; a valid donate coupon
                    // hides it.
                    if (couponStatus == CouponStatus.ValidCouponCode) {
                        if (coupon.getDiscountType() != DiscountType.DONATE.getValue()) {
                            holder.statusText.setVisibility(View.VISIBLE);

                            // The checkbox is shown only when the invoice reaches the minimum value
                            if (coupon.getMinInvoiceValue() > 0) {

                                // The invoice promotion is not subtracted when it belongs to this
                                // coupon or to the initial coupon, matching the discount
                                // calculation.
                                double promotionAmount = invoice.getPromotionAmount();

                                if (!TextUtils.isEmpty(invoice.getPromotionID())
                                        && (
                                        (!TextUtils.isEmpty(coupon.getPromotionCukCukId())
                                                && TextUtils.equals(invoice.getPromotionID(), coupon.getPromotionCukCukId()))
                                                ||
                                                (initialCoupon != null && !TextUtils.isEmpty(initialCoupon.getPromotionCukCukId()) && TextUtils.equals(invoice.getPromotionID(), initialCoupon.getPromotionCukCukId()))
                                )
                                ) {
                                    promotionAmount = 0;
                                }

                                // Invoice amount
                                double amount = 0;
                                double itemsAmount = 0;
                                // Invoice and item totals are taken after tax when unit prices
                                // include tax, otherwise before tax.
                                boolean isAfterTax = invoice.isInventoryItemUnitPriceAfterTax();
                                if (isAfterTax) {
                                    amount = invoice.getAmountAfterTax();
                                    itemsAmount = invoice.getTotalItemAmountAfterTax();
                                } else {
                                    amount = invoice.getAmount();
                                    itemsAmount = invoice.getTotalItemAmount();
                                }
                                // Only coupons applied after the invoice discount subtract the
                                // invoice promotion from the amount checked.
                                switch (coupon.getEOrderApply()) {
                                    case AFTER_DISCOUNT_INVOICE:
                                        break;
                                    default:
                                        promotionAmount = 0;
                                        break;
                                }
                                // FEW compares the items total, ALL the invoice total, and any
                                // other scope compares 0, so a positive minimum always hides the
                                // checkbox.
                                switch (coupon.getEApplyType()) {
                                    case FEW:
                                        amount = itemsAmount;
                                        break;
                                    case ALL:
                                        break;
                                    default:
                                        amount = 0;
                                        break;
                                }
                                // For example an ALL coupon applied after the discount, with
                                // 500,000 invoice and 50,000 promotion, checks 450,000: a 400,000
                                // minimum shows the checkbox, a 500,000 minimum hides it with a
                                // red message.
                                double invoiceAmount = amount - promotionAmount;
                                if (coupon.getMinInvoiceValue() > invoiceAmount) {
                                    holder.applyCheckBox.setVisibility(View.INVISIBLE);
                                    holder.statusText.setText(getString(R.string.dialog_use_point_and_voucher_invoice_amount_not_meet_requirement));
                                    holder.statusText.setTextColor(getResources().getColor(R.color.my_red));
                                } else {
                                    holder.applyCheckBox.setVisibility(View.VISIBLE);
                                    // Shows the decrease label with the discount computed from the
                                    // current invoice lines.
                                    holder.statusText.setText(String.format("%s %s", getString(R.string.common_btn_number_decrease), CommonUtils.formatAmount(getPromotionAmount(coupon))));
                                    holder.statusText.setTextColor(getResources().getColor(R.color.my_green));
                                }
                            } else {
                                holder.applyCheckBox.setVisibility(View.VISIBLE);
                                holder.statusText.setText(String.format("%s %s", getString(R.string.common_btn_number_decrease), CommonUtils.formatAmount(getPromotionAmount(coupon))));
                                holder.statusText.setTextColor(getResources().getColor(R.color.my_green));
                            }
                        } else {
                            holder.statusText.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other status hides the checkbox and shows the status name in red.
                        holder.applyCheckBox.setVisibility(View.INVISIBLE);
                        holder.statusText.setText(CouponStatus.getCouponName(couponStatus));
                        holder.statusText.setTextColor(getResources().getColor(R.color.my_red));

                        // An unreleased code may still be applied when the coupon allows it
                        if (couponStatus == CouponStatus.IsReceivedCouponCode && coupon.isApplyUnReleaseCode()) {
                            holder.applyCheckBox.setVisibility(View.VISIBLE);
                            holder.statusText.setText(String.format("%s %s", getString(R.string.common_btn_number_decrease), CommonUtils.formatAmount(getPromotionAmount(coupon))));
                        }
                    }
                }

                holder.conditionText.setText(getString(R.string.coupon_label_title_condition));
                // Tapping the condition text opens that coupon's conditions.
                holder.conditionText.setOnClickListener(v -> showConditionDialog(coupon, v));

                // The row's last listener is cleared before setChecked above and this one is set
                // after it, so rebinding a recycled holder fires no callback for either position.
                holder.applyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCouponChecked(position, holder, buttonView, isChecked));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Picks the calculation that matches whether unit prices include tax; an exception is
         * logged and yields 0.
         */
        private double getPromotionAmount(SAInvoiceCoupon coupon) {
            double result = 0;
            try {
                if (invoice.isInventoryItemUnitPriceAfterTax()) {
                    result = getPromotionAmountWithVat(coupon);
                } else {
                    result = getPromotionAmountWithoutVat(coupon);
                }
            } catch (Exception ex) {
                CommonUtils.logExceptionWithMessage(ex, "CouponAdapter getPromotionAmount");
            }
            return result;
        }

        /**
         * Spreads invoicePromotionAmount over the invoice lines by rate and writes each line's
         * share and rate onto the line. Per-dish promotion lines and lines with an addition ID are
         * skipped. With promotionForNoPromotion, a dish carrying its own promotion gets rate 0 and
         * the others share by amount over totalPromotionItemAmount; otherwise each dish shares by
         * its amount less its promotion over totalAmount.
         */
        private void allocatePromotion(double invoicePromotionAmount, double totalAmount, double totalPromotionItemAmount, boolean promotionForNoPromotion) {
            try {
                PreciseNumber allocationPromotion = PreciseNumber.of(0);
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                    || !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID()))
                        continue;
                    double amount = invoiceDetail.getAmount();
                    int detailIndex = invoiceDetails.indexOf(invoiceDetail);
                    int positionPromotion = -1;
                    if (detailIndex != -1) {
                        // Looks through the run of lines right after the dish whose parent is that
                        // dish and keeps the last per-dish promotion line; the scan stops at the
                        // first line belonging to another parent.
                        for (int position = detailIndex + 1; position < invoiceDetails.size(); position++) {
                            SAInvoiceDetail promotionDetail = invoiceDetails.get(position);
                            if (TextUtils.equals(invoiceDetail.getRefDetailID(), promotionDetail.getParentID())) {
                                if (promotionDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                    positionPromotion = position;
                                }
                            } else break;
                        }
                    }

                    SAInvoiceDetail invoicePromotionDetail = positionPromotion == -1 ? null : invoiceDetails.get(positionPromotion);
                    double dishBeforePromotion = PreciseNumber.subtract(amount, invoicePromotionDetail == null ? 0 : invoicePromotionDetail.getAmount()).doubleValue();
                    double promotionRate;

                    if (promotionForNoPromotion) {
                        promotionRate = PreciseNumber.divide(positionPromotion != -1 ? 0 : amount, totalPromotionItemAmount).doubleValue();
                    } else {
                        promotionRate = PreciseNumber.divide(positionPromotion != -1 ? dishBeforePromotion : amount, totalAmount).doubleValue();
                    }

                    double allocationPromotionAmount;
                    // The last line takes the remainder so the allocation adds up exactly
                    if (i >= invoiceDetails.size() - 1 && invoiceDetails.size() != 1) {
                        allocationPromotionAmount = invoicePromotionAmount - allocationPromotion.doubleValue();

                    } else {
                        allocationPromotionAmount = PreciseNumber.multiply(promotionRate, invoicePromotionAmount).doubleValue();
                        allocationPromotion.addValue(allocationPromotionAmount);
                    }

                    // The calculation methods read these values right after this call, so the
                    // allocation must run before they sum the lines.
                    invoiceDetail.setAllocationInvoicePromotionAmountAfterTax(allocationPromotionAmount);
                    invoiceDetail.setAllocationInvoicePromotionRate(promotionRate);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Coupon discount when unit prices include tax. It totals the dish lines, works out the
         * invoice promotion, subtracts the share of that promotion already allocated to the
         * coupon's scope when the coupon applies after the invoice discount, and then caps the
         * discount by the remaining base.
         */
        private double getPromotionAmountWithVat(SAInvoiceCoupon coupon) {
            double discountAmount = 0;
            try {
                double promotionAmount = 0;
                double discountBase = 0;

                List<String> couponApply = new ArrayList<>();
                PreciseNumber dishBeforePromotionAmount = PreciseNumber.of(0);
                PreciseNumber dishPromotionAmount = PreciseNumber.of(0);
                PreciseNumber dishTaxAmount = PreciseNumber.of(0);
                PreciseNumber totalAmount = PreciseNumber.of(0);
                // Collects the parent IDs of dishes that carry a per-dish promotion, so those
                // dishes and their additions can be left out of the no-promotion total.
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        couponApply.add((invoiceDetail.getParentID()));
                    }
                }

                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (invoiceDetail.getERefDetailType() ==
                            RefDetailType.PROMOTION_BY_DISH) {
                        dishPromotionAmount.addValue(invoiceDetail.getAmount());
                        continue;
                    }
                    // An addition is judged by its parent dish, and a dish by its own ID.
                    if (invoiceDetail.isInventoryItemAddition()) {
                        if (!couponApply.contains(invoiceDetail.getParentID())) {
                            dishBeforePromotionAmount.addValue(invoiceDetail.getAmount());
                        }
                    } else {
                        if (!couponApply.contains(invoiceDetail.getRefDetailID())) {
                            dishBeforePromotionAmount.addValue(invoiceDetail.getAmount());
                        }
                    }
                    double taxRate = invoiceDetail.getTaxRate() == null ? 0 : invoiceDetail.getTaxRate();
                    double sourceAmount = PreciseNumber.add(1, PreciseNumber.divide(taxRate, 100).doubleValue()).doubleValue();


                    dishTaxAmount.addValue(CommonUtils.roundAmount(PreciseNumber.divide(invoiceDetail.getAmount(), sourceAmount).doubleValue()));
                    totalAmount.addValue(invoiceDetail.getAmount());
                }

                double dishPromotionAmountValue = CommonUtils.roundAmount(dishPromotionAmount.doubleValue());
                // Base for ALL scope: rounded sum of non-promotion lines minus rounded per-dish
                // promotion lines; for example 300 − 50 gives 250.
                double dishTaxAmountValue = CommonUtils.roundAmount(PreciseNumber.subtract(CommonUtils.roundAmount(totalAmount.doubleValue()), dishPromotionAmountValue).doubleValue());
                double dishBeforePromotionAmountValue = CommonUtils.roundAmount(dishBeforePromotionAmount.doubleValue());
                // The stored promotion is used unless the invoice has a positive rate; then it is
                // recomputed by PromotionLimitManager when a promotion ID exists, or as rate
                // percent of the no-promotion total or the full base, so 10% of 250 gives 25.
                promotionAmount = invoice.getPromotionAmount();
                if (invoice.getPromotionRate() > 0) {
                    String promotionCukCukID = invoice.getPromotionID();
                    if (!CommonUtils.isNullOrBlank(promotionCukCukID)) {
                        promotionAmount = new PromotionLimitManager().calculateInvoiceDiscount(promotionCukCukID, dishTaxAmountValue, dishBeforePromotionAmountValue, invoice);
                    } else {
                        promotionAmount = invoice.isApplyForNoPromotion() ?
                                CommonUtils.roundAmount(PreciseNumber.multiply(dishBeforePromotionAmountValue, invoice.getPromotionRate()).divideBy(100).doubleValue()) :
                                CommonUtils.roundAmount(PreciseNumber.multiply(dishTaxAmountValue, invoice.getPromotionRate()).divideBy(100).doubleValue());
                    }
                }
                // The invoice promotion is not counted when it belongs to this coupon or to the initial coupon
                String promotionIDInvoice = invoice.getPromotionID();
                if (!TextUtils.isEmpty(promotionIDInvoice)
                        && ((!TextUtils.isEmpty(coupon.getPromotionCukCukId())
                        && TextUtils.equals(promotionIDInvoice, coupon.getPromotionCukCukId()))
                        || (initialCoupon != null && !TextUtils.isEmpty(initialCoupon.getPromotionCukCukId())
                        && TextUtils.equals(promotionIDInvoice, initialCoupon.getPromotionCukCukId())))) {
                    promotionAmount = 0;
                }
                // A fixed-amount coupon keeps this amount, subject to the cap at the end.
                discountAmount = coupon.getDiscountAmount();
                PreciseNumber allocationAll = PreciseNumber.createZero();
                PreciseNumber allocationFew = PreciseNumber.createZero();

                //region allocation
                double discountBefore = 0;
                // Only after-discount coupons allocate the invoice promotion; discountBefore
                // becomes the allocated share across all lines for ALL, or across lines without a
                // per-dish promotion for FEW.
                switch (coupon.getEOrderApply()) {
                    case AFTER_DISCOUNT_INVOICE:
                        allocatePromotion(promotionAmount, dishTaxAmountValue, dishBeforePromotionAmountValue, invoice.isApplyForNoPromotion());
                        for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                            if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                continue;
                            }
                            if (saInvoiceDetail.isInventoryItemAddition()) {
                                if (!couponApply.contains(saInvoiceDetail.getParentID())) {
                                    allocationFew.addValue(saInvoiceDetail.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            } else {
                                if (!couponApply.contains(saInvoiceDetail.getRefDetailID())) {
                                    allocationFew.addValue(saInvoiceDetail.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            }
                            allocationAll.addValue(saInvoiceDetail.getAllocationInvoicePromotionAmountAfterTax());

                        }
                        switch (coupon.getEScopeApply()) {
                            case ALL:
                                discountBefore = allocationAll.doubleValue();
                                break;
                            case FEW:
                                discountBefore = allocationFew.doubleValue();
                                break;
                        }
                        break;

                }
                //endregion

                switch (coupon.getEScopeApply()) {
                    case ALL:
                        discountBase = dishTaxAmountValue;
                        break;
                    case FEW:
                        discountBase = dishBeforePromotionAmountValue;
                        break;
                }
                // For example a base of 250 with 25 already allocated and 10% gives 22.5 before
                // rounding; a positive maximum of 20 caps it at 20.
                if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                    discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(discountBase - discountBefore, coupon.getDiscountPercent()).divideBy(100).doubleValue());
                    if (coupon.getDiscountMax() > 0)
                        discountAmount = Math.min(discountAmount, coupon.getDiscountMax());
                }
                // The discount never exceeds what remains of the base; a fixed 300 on a remaining
                // 225 becomes 225.
                discountAmount = Math.min(discountAmount, discountBase - discountBefore);
            } catch (Exception ex) {
                CommonUtils.logExceptionWithMessage(ex, "CouponAdapter getPromotionAmountWithInvoiceIncludeVAT");
            }
            return discountAmount;
        }

        /**
         * Coupon discount when unit prices exclude tax; the same steps as the tax-inclusive
         * version, but an empty detail list skips the totals, and the FEW base and promotion base
         * use the unrounded no-promotion total.
         */
        private double getPromotionAmountWithoutVat(SAInvoiceCoupon coupon) {
            double discountAmount = 0;
            try {
                double promotionAmount = 0;
                double discountBase = 0;

                List<String> couponApply = new ArrayList<>();
                PreciseNumber dishPromotionAmount = PreciseNumber.of(0);
                PreciseNumber dishBeforePromotionAmount = PreciseNumber.of(0);
                PreciseNumber totalAmount = PreciseNumber.of(0);
                if (!invoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                            couponApply.add((invoiceDetail.getParentID()));
                    }

                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            dishPromotionAmount.addValue(invoiceDetail.getAmount());
                            continue;
                        }
                        if (invoiceDetail.isInventoryItemAddition()) {
                            if (!couponApply.contains(invoiceDetail.getParentID())) {
                                dishBeforePromotionAmount.addValue(invoiceDetail.getAmount());
                            }
                        } else {
                            if (!couponApply.contains(invoiceDetail.getRefDetailID())) {
                                dishBeforePromotionAmount.addValue(invoiceDetail.getAmount());
                            }
                        }

                        totalAmount.addValue(invoiceDetail.getAmount());
                    }
                }

                double dishPromotionAmountValue = CommonUtils.roundAmount(dishPromotionAmount.doubleValue());
                double dishTaxAmountValue = CommonUtils.roundAmount(PreciseNumber.subtract(CommonUtils.roundAmount(totalAmount.doubleValue()), dishPromotionAmountValue).doubleValue());

                promotionAmount = invoice.getPromotionAmount();
                if (invoice.getPromotionRate() > 0) {
                    String promotionCukCukID = invoice.getPromotionID();
                    if (!CommonUtils.isNullOrBlank(promotionCukCukID)) {
                        double promotionBase = dishBeforePromotionAmount.doubleValue();
                        promotionAmount = new PromotionLimitManager().calculateInvoiceDiscount(promotionCukCukID, dishTaxAmountValue, promotionBase, invoice);
                    } else {

                        promotionAmount = invoice.isApplyForNoPromotion() ?
                                CommonUtils.roundAmount(PreciseNumber.multiply(dishBeforePromotionAmount.doubleValue(), invoice.getPromotionRate()).divideBy(100).doubleValue()) :
                                CommonUtils.roundAmount(PreciseNumber.multiply(dishTaxAmountValue, invoice.getPromotionRate()).divideBy(100).doubleValue());
                    }
                }

                // The invoice promotion is not counted when it belongs to this coupon or to the initial coupon
                String promotionIDInvoice = invoice.getPromotionID();

                // Becomes false when the invoice promotion belongs to this coupon or to the
                // initial coupon, and then the promotion is not counted.
                boolean isNotApply = true;

                if (!TextUtils.isEmpty(promotionIDInvoice)) {
                    if (((!TextUtils.isEmpty(coupon.getPromotionCukCukId())
                            && TextUtils.equals(promotionIDInvoice, coupon.getPromotionCukCukId())))
                            ||
                            ((initialCoupon != null && !TextUtils.isEmpty(initialCoupon.getPromotionCukCukId()) && TextUtils.equals(promotionIDInvoice, initialCoupon.getPromotionCukCukId())))) {
                        isNotApply = false;
                    }
                }
                if (!isNotApply) {
                    promotionAmount = 0;
                }

                discountAmount = coupon.getDiscountAmount();
                PreciseNumber allocationAll = PreciseNumber.createZero();
                PreciseNumber allocationFew = PreciseNumber.createZero();

                //region allocation
                double discountBefore = 0;
                switch (coupon.getEOrderApply()) {
                    case AFTER_DISCOUNT_INVOICE:
                        allocatePromotion(promotionAmount, dishTaxAmountValue, dishBeforePromotionAmount.doubleValue(), invoice.isApplyForNoPromotion());
                        for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                            if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                continue;
                            }
                            if (saInvoiceDetail.isInventoryItemAddition()) {
                                if (!couponApply.contains(saInvoiceDetail.getParentID())) {
                                    allocationFew.addValue(saInvoiceDetail.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            } else {
                                if (!couponApply.contains(saInvoiceDetail.getRefDetailID())) {
                                    allocationFew.addValue(saInvoiceDetail.getAllocationInvoicePromotionAmountAfterTax());
                                }
                            }
                            allocationAll.addValue(saInvoiceDetail.getAllocationInvoicePromotionAmountAfterTax());

                        }
                        switch (coupon.getEScopeApply()) {
                            case ALL:
                                discountBefore = allocationAll.doubleValue();
                                break;
                            case FEW:
                                discountBefore = allocationFew.doubleValue();
                                break;
                        }
                        break;

                }
                //endregion

                switch (coupon.getEScopeApply()) {
                    case ALL:
                        discountBase = dishTaxAmountValue;
                        break;
                    case FEW:
                        discountBase = dishBeforePromotionAmount.doubleValue();
                        break;
                }
                if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                    discountAmount = CommonUtils.roundAmount(PreciseNumber.multiply(discountBase - discountBefore, coupon.getDiscountPercent()).divideBy(100).doubleValue());
                    if (coupon.getDiscountMax() > 0)
                        discountAmount = Math.min(discountAmount, coupon.getDiscountMax());
                }
                discountAmount = Math.min(discountAmount, discountBase - discountBefore);
            } catch (Exception ex) {
                CommonUtils.logExceptionWithMessage(ex, "CouponAdapter getPromotionAmountWithInvoiceNotIncludeVAT");
            }
            return discountAmount;
        }

        /**
         * True when any invoice line's item ID equals the coupon's item code, or its item ID when
         * the code is blank; a blank value on both gives false.
         */
        private boolean isExistInInvoiceDetail(SAInvoiceCoupon coupon) {
            boolean isValid = false;
            try {
                String itemCode = "";
                if (CommonUtils.isNullOrBlank(coupon.getInventoryItemCode())) {
                    itemCode = coupon.getInventoryItemId();
                } else {
                    itemCode = coupon.getInventoryItemCode();
                }

                if (!CommonUtils.isNullOrBlank(itemCode)) {
                    for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                        if (!(saInvoiceDetail.getItemID() == null) && saInvoiceDetail.getItemID().equals(itemCode)) {
                            isValid = true;
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logExceptionWithMessage(ex, "CouponAdapter isExistInInvoiceDetailList");
            }
            return isValid;
        }

        private void showConditionDialog(SAInvoiceCoupon coupon, View v) {
            try {
                CouponConditionDialog dialog = new CouponConditionDialog(coupon);
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Handles a checkbox change for one row. Checking a recipient coupon for someone else, or
         * a donate coupon without a promotion ID whose item is not on the invoice, shows a message
         * and unchecks the box. That uncheck re-enters this listener with isChecked false, which
         * clears the selection and refreshes.
         */
        private void onCouponChecked(int position, CouponViewHolder holder, CompoundButton buttonView, boolean isChecked) {
            try {
                SAInvoiceCoupon coupon = coupons.get(position);
                if (isChecked) {
                    if (coupon.isApplyForRecipient()) {
                        if (!isCouponForCurrentCustomer(coupon)) {
                            new MessageDialog2(getContext(), getString(R.string.notice_apply_for_recipient), 0).show();
                            holder.applyCheckBox.setChecked(isChecked ? false : true);
                            return;
                        }
                    }


                    if (coupon.getDiscountType() == DiscountType.DONATE.getValue() && TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                        if (!isExistInInvoiceDetail(coupon)) {
                            new MessageDialog2(getContext(), String.format(UsePointAndVoucherDialog.this.getString(R.string.notice_not_exist_in_invoice), coupon.getPromotionGiftName() == null ? "" : coupon.getPromotionGiftName()), 0).show();
                            holder.applyCheckBox.setChecked(isChecked ? false : true);
                            return;
                        }
                    }
                    // Clearing every other selection before setting this one keeps at most one
                    // coupon checked.
                    for (SAInvoiceCoupon c : coupons) {
                        if (c.isSelected()) {
                            c.setSelected(false);
                        }
                    }
                }
                coupon.setSelected(isChecked);
                // Rebinding every row updates the other checkboxes after their selection was
                // cleared above.
                notifyDataSetChanged();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        /**
         * Returns the first coupon whose code equals the given one, or null when there is none or
         * the list is empty; null codes compare without throwing.
         */
        public SAInvoiceCoupon findCouponByCode(String couponCode) {
            if (coupons != null && coupons.size() > 0) {
                for (SAInvoiceCoupon coupon : coupons) {
                    if (StringUtils.equals(coupon.getCouponCode(), couponCode)) {
                        return coupon;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the first selected coupon, or null when none is selected or the list is empty or
         * unset.
         */
        public SAInvoiceCoupon getSelectedCoupon() {
            if (coupons != null && coupons.size() > 0) {
                for (SAInvoiceCoupon coupon : coupons) {
                    if (coupon.isSelected()) {
                        return coupon;
                    }
                }
            }
            return null;
        }


        @Override
        public int getItemCount() {
            return coupons != null ? coupons.size() : 0;
        }

        /**
         * Copies the given items into the adapter's own list, reusing it when present; null leaves
         * the list empty. Callers call notifyDataSetChanged afterwards.
         */
        public void setCoupons(List<SAInvoiceCoupon> coupons) {
            if (this.coupons != null) {
                this.coupons.clear();
            } else {
                this.coupons = new ArrayList<>();
            }
            if (coupons != null) {
                this.coupons.addAll(coupons);
            }
        }

        /**
         * Replaces the list with exactly this one coupon; callers check it for null first.
         */
        public void setCoupon(SAInvoiceCoupon coupon) {
            if (this.coupons != null) {
                this.coupons.clear();
            } else {
                this.coupons = new ArrayList<>();
            }

            this.coupons.add(coupon);
        }

        /**
         * Holds one row's views, found once when the row is inflated.
         */
        public class CouponViewHolder extends RecyclerView.ViewHolder {
            TextView codeText;
            TextView nameText;
            TextView statusText;
            TextView amountText;
            TextView conditionText;
            CheckBox applyCheckBox;

            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);
                codeText = itemView.findViewById(R.id.tvCouponCode);
                nameText = itemView.findViewById(R.id.tvCouponName);
                statusText = itemView.findViewById(R.id.tvCouponStatus);
                amountText = itemView.findViewById(R.id.tvCouponAmount);
                conditionText = itemView.findViewById(R.id.tvConditionForApply);
                applyCheckBox = itemView.findViewById(R.id.cbApplyCoupon);
            }
        }
    }
    // endregion
}
