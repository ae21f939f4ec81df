/*
 * Dialog fragment that lets the user type, scan or re-check a coupon code for an order, has the
 * server check it, shows the result and passes the accepted coupon to a listener. newInstance
 * packs the order details and the coupon already on the order into arguments, and initView reads
 * them back, wires the input field and calls setupInitialState, which either re-checks or shows
 * that coupon or opens the input panel. requestCouponCheck fills selectedCoupon and couponOutput
 * from the server reply, and showCouponInfo with updateStatus then decides whether the apply
 * button is enabled. Applying, cancelling and removing a coupon may first call resetCoupon for a
 * code that is being replaced or dropped. Applying then ends in notifyCouponApplied and dismiss.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.ScanCodeCouponDialog;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class CheckingCouponDialog extends BaseDialogFragment {


    /**
     * Callback run after a reset request finishes. resetCoupon calls it on both the success and
     * the error reply, so callers carry on either way.
     */
    public interface IResetCouponListener {
        void onResetCouponSuccess();
    }

    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnCloseDialog;

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;

    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;

    @BindView(R.id.etCouponCode)
    EditText etCouponCode;
    /**
     * True when the dialog opened with a coupon already on the order that is not marked deleted.
     * Set in setupInitialState.
     */
    private boolean isEditMode = false;
    /**
     * Created lazily and shared by requestCouponCheck and onApplyCouponClick, so at most one
     * progress dialog exists per fragment.
     */
    private ProgressDialog progressDialog;
    private ICheckingCouponListener listener;
    @BindView(R.id.imbClearCoupon)
    ImageView imbClearCoupon;

    @BindView(R.id.imgClearCoupon)
    ImageView imgClearCoupon;

    @BindView(R.id.imgSearchCoupon)
    ImageView imgSearchCoupon;

    @BindView(R.id.imgScanbarcode)
    ImageView imgScanbarcode;

    /**
     * Coupon already attached to the order when the dialog opened, rebuilt from the JSON argument.
     * It is null for an order without a coupon.
     */
    private SAInvoiceCoupon originalCoupon;
    /**
     * Coupon built from the latest successful check reply. It is what onApplyCouponClick compares
     * against originalCoupon and what the listener receives.
     */
    private SAInvoiceCoupon selectedCoupon;


    @BindView(R.id.lnContent)
    LinearLayout lnContent;

    @BindView(R.id.lnCouponSelected)
    LinearLayout lnCouponSelected;

    @BindView(R.id.lnInputCoupon)
    LinearLayout lnInputCoupon;

    /**
     * Raw reply of the latest successful check, passed to the listener next to selectedCoupon.
     * clearCouponInfo, and so showInputState, reset it to null.
     */
    private CouponFiveFoodOutput couponOutput;
    private String invoiceRefId;
    private String orderId;
    private int orderType;
    private String orderNo;
    private boolean isGetMembership;
    private boolean isEditSAInvoiceCancelled;
    /**
     * Written only by updateStatus and read by showCouponInfo to gate the apply button.
     */
    private boolean isCouponValid = false;
    /**
     * Code that the user may not remove. Set from outside through setLockedCouponCode before a
     * coupon is shown.
     */
    private String lockedCouponCode;
    /**
     * Mirrors the field's focus state so onTextChanged, which gets no focus argument, can decide
     * whether to show the clear icon.
     */
    private boolean hasFocus = false;

    @BindView(R.id.tvCouponCode)
    TextView tvCouponCode;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    @BindView(R.id.tvCouponName)
    TextView tvCouponName;

    @BindView(R.id.tvCouponInfo)
    TextView tvCouponInfo;

    @BindView(R.id.tvTimeForApply)
    TextView tvTimeForApply;

    @BindView(R.id.tvApplyFor)
    TextView tvApplyFor;

    @BindView(R.id.tvConditionForApply)
    TextView tvConditionForApply;

    /**
     * Fills the result panel from a coupon and sets the apply button. A null coupon sends the
     * dialog back to the input panel with a "not exist" message.
     */
    private void showCouponInfo(SAInvoiceCoupon coupon) {

        // Runs first because it sets isCouponValid, which the button logic below reads.
        updateStatus(coupon);

        if (coupon != null) {
            // The locked code's clear controls are disabled. Any other code can be cleared.
            boolean cannotDeleteCouponCode = lockedCouponCode != null && TextUtils.equals(coupon.getCouponCode(), lockedCouponCode);
            if (cannotDeleteCouponCode) {
                imbClearCoupon.setEnabled(false);
                imgClearCoupon.setClickable(false);
            } else {
                imbClearCoupon.setEnabled(true);
                imgClearCoupon.setClickable(true);
            }

            tvCouponCode.setText(coupon.getCouponCode());
            tvCouponName.setText(coupon.getCouponName());

            tvCouponInfo.setText(getDiscountText(coupon));
            String dateTime;
            // Both dates are needed for a range. If either is missing, the unlimited-time text is
            // shown.
            if (coupon.getApplyFromDate() != null && coupon.getApplyToDate() != null) {
                dateTime = String.format("%s - %s", CommonUtils.formatDateWithPattern(coupon.getApplyFromDate(), "dd/MM/yyyy"), CommonUtils.formatDateWithPattern(coupon.getApplyToDate(), "dd/MM/yyyy"));
            } else {
                dateTime = getString(R.string.coupon_title_coupon_code_unlimited_time);
            }
            tvTimeForApply.setText(dateTime);
            tvApplyFor.setText(formatApplyFor(coupon.getApplyFor()));
            tvConditionForApply.setText(coupon.getApplyCondition());
            // Apply is enabled only for a valid coupon, outside a cancelled-invoice edit, that
            // differs from the original. Re-opening with the same valid coupon leaves it disabled.
            if (isCouponValid && !isEditSAInvoiceCancelled) {
                if (isCouponChanged()) {
                    enableApplyButton();
                } else {
                    disableApplyButton();
                }
            } else {
                disableApplyButton();
            }
            return;
        }
        showInputState();
        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
    }

    private void enableApplyButton() {
        btnOK.setEnabled(true);
        btnOK.setAlpha(1.0f);
    }

    /**
     * Turns a bracketed list such as "[1,3]" into readable order-type names. Trace: substring
     * "1,3" gives parts "1" and "3", which append the at-restaurant and delivery texts, each
     * followed by ", ". The last comma is then cut off. A null value, or one with no brackets or
     * an empty list, gives "".
     */
    private String formatApplyFor(String applyFor) {
        String result = "";
        String subString = StringUtils.substringBetween(applyFor, "[", "]");
        if (!TextUtils.isEmpty(subString)) {
            String[] parts = subString.split(",");
            if (parts.length > 0) {
                for (String part : parts) {
                    // Values other than 1, 2 or 3 add nothing, so they do not appear in the text.
                    if (Integer.parseInt(part) == 1) {
                        result += getString(R.string.print_order_change_order_type_at_restaurant) + ", ";
                    } else if (Integer.parseInt(part) == 2) {
                        result += getString(R.string.print_order_change_order_type_take_away) + ", ";
                    } else if (Integer.parseInt(part) == 3) {
                        result += getString(R.string.print_order_change_order_type_delivery) + ", ";
                    }
                }
            }
        }
        // Finds the last comma and drops it with the trailing space.
        int index = result.trim().lastIndexOf(",");
        if (index >= 0) {
            result = result.substring(0, index);
        }
        return result;
    }

    /**
     * Picks the percent or the amount template from the coupon's discount type. Any other type
     * gives an empty line.
     */
    private String getDiscountText(SAInvoiceCoupon coupon) {
        if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
            return String.format(MyApplication.getInstance().getString(R.string.coupon_title_program_discount_percent), CommonUtils.formatCoefficient(coupon.getDiscountPercent()));
        } else if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.AMOUNT) {
            return String.format(MyApplication.getInstance().getString(R.string.coupon_title_program_discount_amount), CommonUtils.formatAmount(coupon.getDiscountAmount()));
        }

        return "";
    }

    /**
     * Maps an order type to its label for the conflict message. Types not listed here give "".
     */
    private String getOrderTypeName(OrderType orderType) {
        if (orderType == OrderType.AT_RESTAURANT) {
            return getString(R.string.delivery_label_dine_in);
        } else if (orderType == OrderType.BRING_HOME) {
            return getString(R.string.common_take_away);
        } else if (orderType == OrderType.DELIVERY) {
            return getString(R.string.common_delivery);
        } else if (orderType == OrderType.BOOKING) {
            return getString(R.string.common_booking);
        }
        return "";
    }


    /**
     * Sets the dialog's first state from originalCoupon. In edit mode, an order that already has a
     * local invoice is re-checked with the server, so the status is current. Otherwise the stored
     * coupon is shown as it is. Without a coupon, the input panel opens and the keyboard is shown
     * once the field is laid out.
     */
    private void setupInitialState() {
        try {
            // A coupon marked DELETE counts the same as no coupon.
            isEditMode = originalCoupon != null && originalCoupon.getEditMode() != EditMode.DELETE.getValue();

            btnOK.setText(getString(R.string.coupon_label_apply_coupon));
            tvTitle.setText(getString(R.string.coupon_title_check_coupon_code));

            if (isEditMode) {
                showCouponInfoState();
                boolean isExists = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderId);
                if (isExists) {
                    checkCouponCode(etCouponCode, originalCoupon.getCouponCode());
                } else {
                    showCouponInfo(originalCoupon);
                }
            } else {
                showInputState();
                // Posted so the keyboard request runs after the field is attached and visible.
                etCouponCode.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (etCouponCode.getVisibility() == View.VISIBLE) {
                                CommonUtils.showKeyboard(etCouponCode, getActivity());
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
            // The button starts disabled. In edit mode isCouponChanged is false for the unchanged
            // original, so a later showCouponInfo keeps it that way until a different coupon is
            // checked.
            disableApplyButton();
            btnCloseDialog.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns true only when the coupon lists order types and none of them matches this order's
     * type. Example: applyFor "[1,2]" on an order whose type maps to neither value gives true, and
     * the conflict dialog opens. A missing or empty list returns false, so the coupon is treated
     * as allowed.
     */
    private boolean isOrderTypeNotAllowed() {
        OrderType mOrderType = OrderType.getOrderType(orderType);
        String subString = StringUtils.substringBetween(selectedCoupon.getApplyFor(), "[", "]");
        if (!TextUtils.isEmpty(subString)) {
            String[] parts = subString.split(",");
            if (parts.length > 0) {
                boolean result = true;
                for (String part : parts) {
                    if (mOrderType == OrderType.getOrderType(Integer.parseInt(part))) {
                        result = false;
                    }
                }
                return result;
            }
        }
        return false;
    }

    @Override
    protected int getDialogWidth() {
        // 65% of the screen width, taken from the quick-service activity once AppController is
        // initialized and from MainActivity otherwise. Example: 1280 px gives 832.
        return (int) ((AppController.isInitialized ? QSAddOrderActivity.screenWidth : MainActivity.deviceWidthPx) * 0.65);
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_checking_coupon;
    }

    /**
     * Builds the dialog with all its inputs in the argument bundle, so initView can restore them
     * after the fragment is recreated. The coupon is stored as Gson JSON, and a null coupon is
     * written as JSON null, which reads back as null.
     */
    public static CheckingCouponDialog newInstance(String invoiceRefId, String orderId, int orderType, String orderNo, boolean isGetMembership, boolean isEditSAInvoiceCancelled, SAInvoiceCoupon originalCoupon) {
        CheckingCouponDialog f = new CheckingCouponDialog();
        Bundle args = new Bundle();
        args.putString("KEY_BUNDLE_SA_INVOICE_REFID", invoiceRefId);
        args.putString("KEY_BUNDLE_ORDER_ID", orderId);
        args.putInt("KEY_BUNDLE_ORDER_TYPE", orderType);
        args.putString("KEY_BUNDLE_ORDER_NO", orderNo);
        args.putBoolean("KEY_BUNDLE_IS_EDIT_SAINVOICE_CANCELLED", isEditSAInvoiceCancelled);
        args.putBoolean("KEY_BUNDLE_IS_GET_MEMBERSHIP", isGetMembership);
        args.putString("KEY_BUNDLE_SA_INVOICE_COUPON", GsonHelper.getGson().toJson(originalCoupon));
        f.setArguments(args);

        return f;
    }

    @OnClick(2131297557)
    void checkCoupon(View view) {
        try {
            checkEnteredCoupon(view);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void checkEnteredCoupon(View view) {
        checkCouponCode(view, etCouponCode.getText().toString());

    }

    /**
     * Shared by the typed-code path and the edit-mode re-check. It puts the code into the field in
     * upper case with the cursor at the end, refuses an empty code with a toast, hides the
     * keyboard and starts the server check. The request gets the code in its given case, not the
     * upper-cased copy.
     */
    private void checkCouponCode(View view, String couponCode) {
        if (!CommonUtils.isNullOrBlank(couponCode)) {
            etCouponCode.setText(couponCode.toUpperCase());
            etCouponCode.setSelection(couponCode.length());
        }
        if (TextUtils.isEmpty(couponCode)) {
            showToast(getString(R.string.coupon_msg_coupon_code_must_not_be_empty));
            return;
        }

        SoftKeyboardHelper.hideSoftKeyboard(getActivity(), view);

        requestCouponCheck(couponCode);
    }

    /**
     * Restores the arguments written by newInstance, then wires the field's listeners before
     * setupInitialState runs. Binding must come first, because every view field is null until
     * ButterKnife.bind.
     */
    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);

            invoiceRefId = getArguments().getString("KEY_BUNDLE_SA_INVOICE_REFID");
            orderId = getArguments().getString("KEY_BUNDLE_ORDER_ID");
            orderType = getArguments().getInt("KEY_BUNDLE_ORDER_TYPE");
            orderNo = getArguments().getString("KEY_BUNDLE_ORDER_NO");
            isEditSAInvoiceCancelled = getArguments().getBoolean("KEY_BUNDLE_IS_EDIT_SAINVOICE_CANCELLED");
            isGetMembership = getArguments().getBoolean("KEY_BUNDLE_IS_GET_MEMBERSHIP");
            String saInvoiceAsString = getArguments().getString("KEY_BUNDLE_SA_INVOICE_COUPON");
            originalCoupon = GsonHelper.getGson().fromJson(saInvoiceAsString, SAInvoiceCoupon.class);

            etCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false lets the keyboard also run its default handling for the
                    // action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            checkEnteredCoupon(v);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                    return false;
                }
            });

            etCouponCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        CheckingCouponDialog.this.hasFocus = hasFocus;
                        // The clear icon shows only while the field has focus and holds non-blank
                        // text. onTextChanged below applies the same rule as the user types.
                        if (CheckingCouponDialog.this.hasFocus && !CommonUtils.isNullOrBlank(etCouponCode.getText().toString())) {
                            imgClearCoupon.setVisibility(View.VISIBLE);
                        } else {
                            imgClearCoupon.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            etCouponCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.toString().length() > 0 && hasFocus) {
                            imgClearCoupon.setVisibility(View.VISIBLE);
                        } else {
                            imgClearCoupon.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            setupInitialState();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // No coupon was applied before, or a different coupon has been checked
    private boolean isCouponChanged() {
        return originalCoupon == null || originalCoupon.getEditMode() == EditMode.DELETE.getValue() || (selectedCoupon != null && selectedCoupon.getCouponID() != originalCoupon.getCouponID());
    }

    /**
     * Empties the detail texts but leaves the code label and status. Nulling couponOutput keeps a
     * stale reply from reaching the listener.
     */
    private void clearCouponInfo() {
        tvApplyFor.setText(null);
        tvConditionForApply.setText(null);
        tvCouponInfo.setText(null);
        tvTimeForApply.setText(null);
        tvCouponName.setText(null);
        couponOutput = null;
    }

    private void disableApplyButton() {
        btnOK.setEnabled(false);
        btnOK.setAlpha(0.5f);
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onApplyCouponClick() {
        try {
            if (isOrderTypeNotAllowed()) {
                showConflictDialog();
            } else {
                if (originalCoupon != null) {
                    String originalCode = originalCoupon.getCouponCode();
                    if (!TextUtils.equals(originalCode, selectedCoupon.getCouponCode())) {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                            progressDialog.setIndeterminate(true);
                        }
                        progressDialog.show();
                        resetCoupon(originalCode, new IResetCouponListener() {
                            @Override
                            public void onResetCouponSuccess() {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    confirmAndDismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                        return;
                    }
                }
                confirmAndDismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Notifies the listener before dismissing, so the callback runs while the fragment is still
     * attached.
     */
    private void confirmAndDismiss() {
        notifyCouponApplied();
        dismiss();
    }

    /**
     * When the user removes the shown coupon while the original was valid and a different code is
     * displayed, the displayed code is released on the server. The reply is ignored. Nothing
     * happens without an original coupon.
     */
    private void resetCouponIfChanged() {
        String currentCouponCode = tvCouponCode.getText().toString();

        if (originalCoupon != null) {
            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(originalCoupon.getCouponStatus());
            boolean code = TextUtils.equals(currentCouponCode, originalCoupon.getCouponCode());
            if (!code && couponStatus == CouponStatus.ValidCouponCode) {
                resetCoupon(currentCouponCode, new IResetCouponListener() {
                    @Override
                    public void onResetCouponSuccess() {

                    }
                });
            }
        }
    }

    /**
     * Always starts from invalid and red. Only ValidCouponCode switches to green and sets
     * isCouponValid. A null coupon shows the not-exist text, and an unknown or null status shows
     * an empty status.
     */
    private void updateStatus(SAInvoiceCoupon coupon) {
        isCouponValid = false;
        tvStatus.setTextColor(getResources().getColor(R.color.red));
        String status = "";
        if (coupon == null) {
            status = getString(R.string.coupon_title_coupon_code_not_exist);
        } else {
            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(coupon.getCouponStatus());
            if (couponStatus != null) {
                switch (couponStatus) {
                    case CouponCodeUsed:
                        status = getString(R.string.coupon_title_coupon_code_used);
                        break;
                    case CouponCodeExpired:
                        status = getString(R.string.coupon_title_coupon_code_out_of_date);
                        break;
                    case IsReceivedCouponCode:
                        status = getString(R.string.coupon_title_coupon_code_not_get);
                        break;
                    case NotUseCouponCode:
                        status = getString(R.string.coupon_title_coupon_code_not_in_range_time);
                        break;
                    case CouponIsLocked:
                        status = getString(R.string.coupon_title_coupon_code_is_locked);
                        break;
                    case ValidCouponCode:
                        status = getString(R.string.coupon_title_coupon_code_valid);
                        isCouponValid = true;
                        tvStatus.setTextColor(getResources().getColor(R.color.color_green));
                        break;
                    default:
                        break;
                }
            }
        }

        tvStatus.setText(status);
    }

    /**
     * Warns that the coupon's allowed order types do not include this order. Confirming applies it
     * anyway, first releasing a different original coupon. Declining only closes the warning, so
     * the user can pick another code.
     */
    private void showConflictDialog() {
        try {
            InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonType.BOTH, false, false);
            dialog.setCancelable(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.setCloseable(false);
            dialog.setContent(buildConflictMessage());
            dialog.setOnClickDialogListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int diaLogID) {
                    try {
                        dialog.dismiss();
                        if (originalCoupon != null && !TextUtils.equals(originalCoupon.getCouponCode(), selectedCoupon.getCouponCode())) {
                            resetCoupon(originalCoupon.getCouponCode(), new IResetCouponListener() {
                                @Override
                                public void onResetCouponSuccess() {
                                    confirmAndDismiss();
                                }
                            });
                            return;
                        }
                        notifyCouponApplied();
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
                @Override
                public void clickButtonNegative(int diaLogID) {
                    dialog.dismiss();
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Closes without notifying the listener. A coupon checked in this session, marked ADD, is
     * released on the server first. The reply is ignored, and the dialog dismisses without waiting
     * for it.
     */
    @OnClick(R.id.dialog_key_btnCancel)
    void onCancelDialogClick() {
        try {
            boolean needRestoreCoupon = selectedCoupon != null && selectedCoupon.getEditMode() == EditMode.ADD.getValue();
            if (needRestoreCoupon) {
                resetCoupon(selectedCoupon.getCouponCode(), new IResetCouponListener() {
                    @Override
                    public void onResetCouponSuccess() {

                    }
                });
            }
            SoftKeyboardHelper.closeKeyboard(getActivity(), etCouponCode);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imbClearCoupon)
    void onClearCouponCode() {
        try {
            etCouponCode.setText(null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgScanbarcode)
    void onClickScanBarcode() {
        try {
            CommonUtils.disableViewBriefly(imgScanbarcode);
            ScanCodeCouponDialog dialog = new ScanCodeCouponDialog();
            dialog.setCallBack(new ScanCodeCouponDialog.ICallBack() {
                @Override
                public void onScanCodeSuccess(String couponCode) {
                    etCouponCode.setText(couponCode);
                    requestCouponCheck(couponCode);
                }
            });
            dialog.show(getFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(2131297399)
    void onDeleteCouponSelected() {
        try {
            String currentCode = tvCouponCode.getText().toString();
            if (!CommonUtils.isNullOrBlank(currentCode)) {
                etCouponCode.setText(currentCode.toUpperCase());
                etCouponCode.setSelection(currentCode.length());
            }
            // Must run before the label is cleared, because resetCouponIfChanged reads the code
            // from tvCouponCode.
            resetCouponIfChanged();

            tvCouponCode.setText("");
            showInputState();
            disableApplyButton();
            // Re-lays out the field 250 ms later, after the panel switch has taken effect.
            etCouponCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etCouponCode.requestLayout();
                }
            }, 250);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills the conflict template with two values: the coupon's allowed order-type names joined by
     * ", ", and the current order as its type name followed by orderNo. Example: applyFor "[1,2]"
     * gives the two type names joined by a comma. If no allowed types can be read, it returns an
     * empty string.
     */
    private String buildConflictMessage() {
        String message = getString(R.string.coupon_msg_coupon_conflict_order_type);
        String listAppply = "";
        OrderType mOrderType = OrderType.getOrderType(orderType);
        String subString = StringUtils.substringBetween(selectedCoupon.getApplyFor(), "[", "]");

        if (!TextUtils.isEmpty(subString)) {
            String[] parts = subString.split(",");
            if (parts.length > 0) {
                for (String part : parts) {
                    listAppply += getOrderTypeName(OrderType.getOrderType(Integer.parseInt(part))) + ", ";
                }
                int index = listAppply.trim().lastIndexOf(",");
                if (index >= 0) {
                    listAppply = listAppply.substring(0, index);
                }
            }
        }

        String currentOrder = getOrderTypeName(mOrderType) + " " + orderNo;


        if (CommonUtils.isNullOrBlank(listAppply) || CommonUtils.isNullOrBlank(currentOrder)) {
            return "";
        }
        return String.format(Locale.getDefault(), message, listAppply, currentOrder);
    }

    /**
     * Sends the code to the server behind the shared progress dialog. A successful reply is
     * converted to a coupon and shown. A failed reply or a request error goes back to input with a
     * not-exist message. A null reply shows the message but keeps the current panel.
     */
    private void requestCouponCheck(String couponCode) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();
            CommonService.getInstance().checkCouponCode(couponCode, orderId, isGetMembership, new IRequestListener<CouponFiveFoodOutput>() {
                @Override
                public void onResponse(final CouponFiveFoodOutput resOutput) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Runs before couponOutput is assigned below, so the new reply is not
                        // wiped.
                        clearCouponInfo();
                        if (resOutput != null) {
                            if (resOutput.isSuccess()) {
                                SAInvoiceCoupon coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoiceRefId, resOutput);
                                couponOutput = resOutput;
                                // Switches to the result panel before showCouponInfo. If the
                                // coupon is null, showCouponInfo switches straight back and clears
                                // couponOutput again.
                                showCouponInfoState();
                                if (coupon == null) {
                                    selectedCoupon = null;
                                } else {
                                    // Stamps the coupon with its hold expiry, based on the timeout
                                    // the server returned.
                                    setTimeoutDateTime(resOutput.getData().getCouponCodeTimeout(), coupon);
                                    selectedCoupon = coupon;
                                }
                                showCouponInfo(coupon);
                            } else {
                                showInputState();
                                new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
                            }
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();
                            couponOutput = null;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onError(final RequestError error, String message) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        couponOutput = null;
                        showInputState();
                        new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_exist)).show();

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    /**
     * Input panel: the details are hidden but keep their space (INVISIBLE), and the
     * selected-coupon row is removed (GONE). The clear step also drops couponOutput.
     */
    private void showInputState() {
        lnContent.setVisibility(View.INVISIBLE);
        lnCouponSelected.setVisibility(View.GONE);
        lnInputCoupon.setVisibility(View.VISIBLE);
        clearCouponInfo();
    }

    /**
     * Result panel: the label takes the field text in upper case. For a cancelled-invoice edit,
     * the clear icon is hidden and apply is disabled, whatever the coupon.
     */
    private void showCouponInfoState() {
        tvCouponCode.setText(etCouponCode.getText().toString().toUpperCase());

        lnInputCoupon.setVisibility(View.GONE);
        lnCouponSelected.setVisibility(View.VISIBLE);
        lnContent.setVisibility(View.VISIBLE);
        if (isEditSAInvoiceCancelled) {
            imbClearCoupon.setVisibility(View.GONE);
            btnOK.setEnabled(false);
            btnOK.setAlpha(0.5f);
        }
    }

    /**
     * Expiry is the current GMT time plus the timeout in seconds. Example: 600 gives ten minutes
     * from now. Zero gives the current instant.
     */
    private void setTimeoutDateTime(int couponCodeTimeout, SAInvoiceCoupon coupon) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(CommonUtils.getCurrentGmtDate());
        calendar.add(Calendar.SECOND, couponCodeTimeout);
        coupon.setCouponCodeTimeoutDateTime(calendar.getTime());
    }

    /**
     * Asks the server to release a code for this order. The listener runs on both the success and
     * the error reply, so a failed release does not block apply or remove. The error branch also
     * dismisses the progress dialog. On success, the caller's listener has to do that.
     */
    private void resetCoupon(String couponCode, final IResetCouponListener resetCouponListener) {
        CommonService.getInstance().resetCouponCode(couponCode, orderId, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput resOutput) {
                try {
                    resetCouponListener.onResetCouponSuccess();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    resetCouponListener.onResetCouponSuccess();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Sends the current selectedCoupon and couponOutput. With no listener set, applying just
     * closes the dialog.
     */
    private void notifyCouponApplied() {
        try {
            if (listener != null) {
                listener.onApplyCoupon(selectedCoupon, couponOutput);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public String getTAG() {
        return CheckingCouponDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    public void setListener(ICheckingCouponListener listener) {
        this.listener = listener;
    }


    /**
     * Read by showCouponInfo, so it must be set before a coupon is shown to lock its clear
     * controls.
     */
    public void setLockedCouponCode(String lockedCouponCode) {
        this.lockedCouponCode = lockedCouponCode;
    }

    /**
     * Callback when the checked coupon is applied
     */
    public interface ICheckingCouponListener {
        void onApplyCoupon(SAInvoiceCoupon selectedCoupon, CouponFiveFoodOutput couponOutput);
    }
}
