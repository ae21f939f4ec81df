/*
 * A compound view where a coupon code is typed, scanned or set from code, checked against a remote
 * service, and answered with either the coupon's details or a red status message. Buttons and the
 * scan callback go through searchCouponDelayed, which hides the keyboard and waits 200 ms.
 * searchCoupon then shows a progress dialog and picks one of two service calls, and the response
 * listener calls showCouponInfo or showStatusMessage. couponValid is shared state: it is set true
 * only on an accepted response and cleared by edits, clearing, resets and every status message.
 * The order id, online order code and fragment manager setters affect only searches or scans made
 * after they are called.
 */
package vn.com.cyretro.qlnh.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.mobile.dialog.ScanCodeCouponDialog;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class InputCouponCodeView extends LinearLayout {

    @BindView(R.id.edtInputCoupon)
    EditText edtInputCoupon;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.ivClearRed)
    ImageView ivClearRed;
    @BindView(R.id.rlBtnClear)
    RelativeLayout rlBtnClear;
    @BindView(R.id.ivSearchCoupon)
    ImageView ivSearchCoupon;
    @BindView(R.id.rlBtnSearchCoupon)
    RelativeLayout rlBtnSearchCoupon;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    @BindView(R.id.llCouponInfo)
    LinearLayout llCouponInfo;
    @BindView(R.id.ivScanbarcodeCoupon)
    ImageView ivScanbarcodeCoupon;
    @BindView(R.id.rlBtnScanBarcodeCoupon)
    RelativeLayout rlBtnScanBarcodeCoupon;
    @BindView(R.id.tvCouponStatus)
    TextView tvCouponStatus;
    @BindView(R.id.tvCouponName)
    TextView tvCouponName;
    @BindView(R.id.tvCouponValue)
    TextView tvCouponValue;

    /**
     * While this is null, the scan button does nothing.
     */
    private FragmentManager fragmentManager;
    /**
     * True only after an accepted lookup, and read by isCouponValid.
     */
    private boolean couponValid = false;
    private String orderId;
    /**
     * A code equal to this one is accepted whatever status the service returns, and showing that
     * coupon locks the input field and the buttons.
     */
    private String orderOnlineCouponCode;
    /**
     * Replaced on each search and dismissed in both listener callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * All three constructors funnel into initView, so the binding, the reset and the text watcher
     * are the same whichever constructor the layout inflater uses.
     */
    public InputCouponCodeView(Context context) {
        super(context);
        initView(context);
    }

    public InputCouponCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputCouponCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * An empty or null code returns before any dialog or message appears. The listener captures
     * code, so the online-order comparison uses the code that was searched, not the field's later
     * text.
     */
    private void searchCoupon(String code) {
        if (TextUtils.isEmpty(code))
            return;
        // Show loading indicator
        progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.common_msg_processing));

        //Call api
        IRequestListener requestListener = new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput data) {
                progressDialog.dismiss();

                if (data != null) {
                    if (data.isSuccess() && data.getData() != null) {
                        CouponStatus couponStatus = CouponStatus.getCouponStatusByType(data.getData().getCouponStatus());
                        if (couponStatus != null) {
                            // Example: if the online order code equals the searched code, a
                            // CouponCodeUsed status still takes this branch and the coupon is
                            // shown.
                            if (couponStatus == CouponStatus.ValidCouponCode || (orderOnlineCouponCode != null && TextUtils.equals(code, orderOnlineCouponCode))) {
                                couponValid = true;
                                showCouponInfo(data.getData());
                            } else {
                                couponValid = false;
                                // Every other status maps to a red message. NotApplyDay and
                                // NotApplyTimeInDay share one message, and any status without its
                                // own case falls to the not-exist message.
                                switch (couponStatus) {
                                    case CouponCodeUsed:
                                        showStatusMessage(R.string.coupon_title_coupon_code_used);
                                        break;
                                    case CouponCodeExpired:
                                        showStatusMessage(R.string.coupon_title_coupon_code_out_of_date);
                                        break;
                                    case IsReceivedCouponCode:
                                        showStatusMessage(R.string.coupon_title_coupon_code_not_get);
                                        break;
                                    case NotUseCouponCode:
                                        showStatusMessage(R.string.coupon_title_coupon_code_not_in_range_time);
                                        break;
                                    case CouponIsLocked:
                                        showStatusMessage(R.string.coupon_title_coupon_code_is_locked);
                                        break;
                                    case NotApplyDay:
                                    case NotApplyTimeInDay:
                                        showStatusMessage(R.string.coupon_title_coupon_code_is_not_apply_day);
                                        break;
                                    default:
                                        showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                                        break;
                                }
                            }
                        } else {
                            // An unknown status, an unsuccessful or empty response and a null
                            // response all end in the same not-exist message.
                            showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                        }
                    } else {
                        showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                    }
                } else {
                    showStatusMessage(R.string.coupon_title_coupon_code_not_exist);
                }
            }

            @Override
            public void onError(RequestError requestError, String userError) {
                // Any request error gets one generic message; the detailed error arguments are not
                // shown.
                progressDialog.dismiss();
                showStatusMessage(R.string.common_msg_something_were_wrong);
            }
        };

        // The membership option decides which service call is made. Both calls receive the same
        // code, order id and listener.
        if (CommonUtils.dbOptionValues.isUseMemberShipLOMAS())
            CommonService.getInstance().getCouponByCode(code, orderId, false, requestListener);
        else
            CommonService.getInstance().getCouponInfo(code, orderId, false, requestListener);
    }

    /**
     * Returns the current text, which may differ from the last code checked. Read isCouponValid as
     * well, since any edit clears it.
     */
    public String getCouponCode() {
        return edtInputCoupon.getText().toString();
    }

    public boolean isCouponValid() {
        return couponValid;
    }

    /**
     * thoát ô nhập, khi clear
     */
    private void clearSearch() {
        // Unlike resetViews, this also empties the text and restores the gray border and the
        // default text color. setText("") runs the watcher, which changes no visibility when the
        // text is empty, so the lines after it decide the final state.
        try {
            couponValid = false;
            llSearch.setBackgroundResource(R.drawable.bg_border_gray);
            edtInputCoupon.setText("");
            edtInputCoupon.setTextColor(getResources().getColor(R.color.my_text_primary));
            rlBtnSearchCoupon.setVisibility(VISIBLE);
            ivClear.setVisibility(VISIBLE);
            ivClearRed.setVisibility(GONE);
            rlBtnClear.setVisibility(GONE);
            llCouponInfo.setVisibility(GONE);
            tvCouponStatus.setVisibility(GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * reset input
     */
    private void resetViews() {
        // Returns the buttons and messages to their starting state and leaves the text, border and
        // text color as they are.
        try {
            couponValid = false;
            rlBtnClear.setVisibility(GONE);
            tvCouponStatus.setVisibility(GONE);
            llCouponInfo.setVisibility(GONE);
            rlBtnSearchCoupon.setVisibility(VISIBLE);
            ivClear.setVisibility(VISIBLE);
            ivClearRed.setVisibility(GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void initView(Context context) {
        View view = LinearLayout.inflate(context, R.layout.view_input_coupon, this);
        // Binding must come before resetViews and addTextWatcher, because both use the bound
        // fields.
        ButterKnife.bind(this, view);
        resetViews();
        addTextWatcher();
    }

    /**
     * show clear and search buttons once a code is typed
     */
    private void addTextWatcher() {
        if (edtInputCoupon != null) {
            edtInputCoupon.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit, including a programmatic setText, invalidates the coupon. With
                    // non-empty text the clear and search buttons appear and the details hide;
                    // empty text leaves visibility unchanged.
                    couponValid = false;
                    String couponCode = edtInputCoupon.getText().toString();
                    if (!TextUtils.isEmpty(couponCode)) {
                        rlBtnClear.setVisibility(VISIBLE);
                        rlBtnSearchCoupon.setVisibility(VISIBLE);
                        llCouponInfo.setVisibility(GONE);
                    }
                }
            });
        }
    }

    @OnClick({R.id.rlBtnClear, R.id.rlBtnSearchCoupon, R.id.rlBtnScanBarcodeCoupon})
    public void onViewClicked(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // Clicks from ids other than these three fall through and do nothing.
            switch (view.getId()) {
                case R.id.rlBtnClear:
                    clearSearch();
                    break;
                case R.id.rlBtnSearchCoupon:
                    searchCouponDelayed();
                    break;
                case R.id.rlBtnScanBarcodeCoupon:
                    showScanDialog();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void showScanDialog() {
        //Show scan code dialog if a fragment manager is available
        if (fragmentManager != null) {
            ScanCodeCouponDialog scanCodeDialog = new ScanCodeCouponDialog();
            //Listen on action callback from scan code dialog
            scanCodeDialog.setCallBack(new ScanCodeCouponDialog.ICallBack() {
                @Override
                public void onScanCodeSuccess(String couponCode) {
                    // setText runs the watcher, which clears couponValid and shows the buttons,
                    // before the delayed search starts.
                    edtInputCoupon.setText(couponCode);
                    searchCouponDelayed();
                }
            });
            scanCodeDialog.show(fragmentManager);
        }
    }

    /**
     * Hide keyboard and search coupon after a short delay
     */
    private void searchCouponDelayed() {
        // The text is read when the runnable fires 200 ms later, so any edit made in that window
        // is what gets searched. Empty text at that point shows an empty-code message, unlike the
        // silent return in searchCoupon. The Handler posts to the looper of the calling thread.
        CommonUtils.hideKeyboard(edtInputCoupon, getContext());
        //delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (edtInputCoupon != null) {
                    String couponCode = edtInputCoupon.getText().toString();

                    if (!TextUtils.isEmpty(couponCode))
                        searchCoupon(couponCode);
                    else
                        showStatusMessage(R.string.message_error_empty_coupon_code);
                }
            }
        }, 200);

    }

    /**
     * Show status message
     *
     * @param textId : id of message to show
     */
    private void showStatusMessage(int textId) {
        // Every rejection path ends here, which is why this clears couponValid. It also hides the
        // coupon details so that an earlier success does not stay on screen.
        try {
            couponValid = false;
            tvCouponStatus.setTextColor(getContext().getResources().getColor(R.color.color_text_red));
            tvCouponStatus.setText(textId);
            tvCouponStatus.setVisibility(VISIBLE);
            llCouponInfo.setVisibility(GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * hiển thị thông tin mã giảm giá, khi search thành công
     *
     * @param sgInvoiceCouponObject coupon returned by the search
     */
    private void showCouponInfo(SAInvoiceCouponObject sgInvoiceCouponObject) {
        // Only the PERCENT and AMOUNT discount types set tvCouponValue; any other type leaves its
        // previous text. A coupon matching the online order code disables the field and all three
        // buttons, and any other coupon re-enables them.
        try {
            if (sgInvoiceCouponObject != null) {
                tvCouponName.setText(sgInvoiceCouponObject.getCouponName());
                if (DiscountType.getType(sgInvoiceCouponObject.getDiscountType()) == DiscountType.PERCENT) {
                    double percent = sgInvoiceCouponObject.getDiscountPercent();
                    tvCouponValue.setText(String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_percent), CommonUtils.formatCoefficient(percent)));
                } else if (DiscountType.getType(sgInvoiceCouponObject.getDiscountType()) == DiscountType.AMOUNT) {
                    double discountAmount = sgInvoiceCouponObject.getDiscountAmount();
                    tvCouponValue.setText(String.format(MyApplication.getAppContext().getString(R.string.coupon_title_program_discount_amount), CommonUtils.formatAmount(discountAmount)));
                }

                //disable view if it is online order coupon
                if (orderOnlineCouponCode != null && TextUtils.equals(orderOnlineCouponCode, sgInvoiceCouponObject.getCouponCode())) {
                    edtInputCoupon.setEnabled(false);
                    rlBtnClear.setEnabled(false);
                    rlBtnScanBarcodeCoupon.setEnabled(false);
                    rlBtnSearchCoupon.setEnabled(false);
                } else {
                    edtInputCoupon.setEnabled(true);
                    rlBtnClear.setEnabled(true);
                    rlBtnScanBarcodeCoupon.setEnabled(true);
                    rlBtnSearchCoupon.setEnabled(true);
                }
            }
            // Switches to the accepted look: the red clear icon is shown, the search button is
            // hidden, the border is highlighted and the text takes the primary color.
            llCouponInfo.setVisibility(VISIBLE);
            ivClearRed.setVisibility(VISIBLE);
            ivClear.setVisibility(GONE);
            rlBtnClear.setVisibility(VISIBLE);
            rlBtnSearchCoupon.setVisibility(GONE);
            tvCouponStatus.setVisibility(GONE);
            llSearch.setBackgroundResource(R.drawable.bg_border_gray_selected);
            edtInputCoupon.setTextColor(getResources().getColor(R.color.color_primary));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set coupon code and search info
     *
     * @param couponCode Coupon to search
     */
    public void setCouponCode(String couponCode) {
        // setText runs the watcher first. The search then starts at once, without the keyboard
        // hiding or the 200 ms delay used by the button path.
        if (edtInputCoupon != null) {
            edtInputCoupon.setText(couponCode);
            searchCoupon(couponCode);
        }
    }

    /**
     * set order Id for coupon checking api
     *
     * @param orderId id of the order
     */
    public void setOrderID(String orderId) {
        // Sent with every lookup; a search made before this is set passes null.
        this.orderId = orderId;
    }

    /**
     * set coupon code type online order, block edit
     *
     * @param orderOnlineCouponCode coupon code of the online order
     */
    public void setOrderOnlineCouponCode(String orderOnlineCouponCode) {
        // Read both when deciding whether a coupon is accepted and when choosing whether to lock
        // the inputs; null turns off both effects.
        this.orderOnlineCouponCode = orderOnlineCouponCode;
    }

}
