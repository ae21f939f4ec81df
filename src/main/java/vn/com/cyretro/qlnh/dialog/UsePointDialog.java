/*
 * Shows a dialog where the user picks how many of a member's accumulated points to spend, then
 * turns that count into an invoice payment. initView reads the member details from the fragment
 * arguments and, when the network is up, calls loadCardPolicy; showCardPolicy then fills the
 * labels and sets preferentialEnabled from the policy type. Tapping the point field opens a
 * numeric keypad, and Accept runs validatePoints and then onAccept, which asks the server for the
 * money value of the points and passes a new or updated SAInvoicePayment to the listener.
 * setListenerArgs must be called before initView so an existing payment is picked up, and
 * setListener before the user taps Cancel, Close or a successful Accept, because those paths call
 * the listener directly.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.MembershipCardPolicy;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.MembershipCardPolicyOutput;
import vn.com.cyretro.qlnh.object.service.UsedPoint5FoodOutput;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class UsePointDialog extends BaseDialogFragment
{
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvNumberPhone)
    TextView tvNumberPhone;
    @BindView(R.id.tvMembershipLevel)
    TextView tvMembershipLevel;
    @BindView(R.id.tvTotalPoint)
    TextView tvTotalPoint;
    @BindView(R.id.tvCardDescription)
    TextView tvCardDescription;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.lnCardMembershipDesc)
    LinearLayout lnCardMembershipDesc;
    @BindView(R.id.lnInputUsePoint)
    LinearLayout lnInputUsePoint;
    @BindView(R.id.tvUsedPoint)
    TextView tvUsePoint;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnClose;
    @BindView(R.id.lnContent)
    LinearLayout lnContent;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;

    /**
     * Read from the arguments in initView, defaulting to 0 when absent, and sent with both service
     * calls.
     */
    private Long membershipId;
    /**
     * Only seeds the text of tvUsePoint when the dialog opens; Accept reads the point count back
     * from the view, not from this field.
     */
    private int usedPoint;
    private String membershipName;
    private String membershipPhone;
    private String membershipLevelName;

    //có áp dụng điểm tích lũy hay không
    boolean preferentialEnabled = false;

    /**
     * Null until loadCardPolicy succeeds; validatePoints skips its checks while it is null, and
     * showKeyboard reads its preferential point.
     */
    private MembershipCardPolicy cardPolicy;

    /**
     * Payment already recorded for points, taken from listenerArgs in initView; onAccept edits its
     * amount only when it exists and is not in ADD mode.
     */
    private SAInvoicePayment payment;

    IUsePointListener listener;

    IUsePointListenerArgs listenerArgs;


    /**
     * Called only from loadCardPolicy after its non-null data check, so cardPolicy is assigned
     * before any label is filled. The description format receives three values in order: the
     * policy's point count, the amount those points buy, formatted as money, and the currency
     * symbol.
     */
    private void showCardPolicy(MembershipCardPolicyOutput membershipCardPolicyOutput) {
        cardPolicy = membershipCardPolicyOutput.getData();
        tvCustomerName.setText(this.membershipName);
        tvNumberPhone.setText(this.membershipPhone);
        tvMembershipLevel.setText(this.membershipLevelName);
        // Số dư điểm tích lũy
        tvTotalPoint.setText(CommonUtils.formatQuantity(cardPolicy.getAvailablePoint()));
        // Giá trị quy đổi
        String symbolCurrency = CommonUtils.dbOptionValues.getSymbolCurrency();
        String cardDesc = String.format(getString(R.string.use_point_label_card_description),
                CommonUtils.formatQuantity(cardPolicy.getPreferentialPoint()),
                CommonUtils.formatAmount(cardPolicy.getPreferentialAmount()),
                symbolCurrency);
        tvCardDescription.setText(highlightDescription(cardDesc));

        //có áp dụng điểm tích lũy
        if ((cardPolicy.getPreferentialType() == 1)) {
            preferentialEnabled = true;
            lnInputUsePoint.setVisibility(View.VISIBLE);
            lnCardMembershipDesc.setVisibility(View.VISIBLE);
        } else {
            lnInputUsePoint.setVisibility(View.GONE);
            lnCardMembershipDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the keypad seeded with the current field value and the policy's preferential point,
     * taking integers only. On accept the typed value is written into tvUsePoint, where
     * validatePoints and onAccept read it; cancel leaves the field unchanged. If cardPolicy has
     * not loaded yet, reading its preferential point throws and onClick's catch logs it, so no
     * keypad appears.
     */
    private void showKeyboard() {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                getContext(),
                CommonUtils.parseDouble(tvUsePoint.getText().toString()),
                cardPolicy.getPreferentialPoint(),
                getString(R.string.use_point_title_enter_point),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double input) {
                        try {
                            dialog.dismiss();
                            tvUsePoint.setText(CommonUtils.formatQuantity(input));
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double input) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                },
                ValueType.INTEGER);
        keyboardGeneralDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * Colours the text from the first opening parenthesis to the end, so only the bracketed part
     * stands out. For example, in a 16-character string with '(' at index 9, characters 9 to 15
     * turn green.
     */
    private SpannableString highlightDescription(String cardDescription) {
        int start = cardDescription.indexOf("(");
        int end = cardDescription.length();
        SpannableString spannableString = new SpannableString(cardDescription);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds a fresh membership-type payment with a new UUID, marked ADD so it is treated as not
     * yet saved. The created date comes from CommonUtils while the modified date is the GMT date
     * from DateUtils2; both audit names are the cached user.
     */
    private SAInvoicePayment createPayment(double amount) {
        SAInvoicePayment item = new SAInvoicePayment();
        item.setSAInvoicePaymentID(CommonUtils.generateUuid());
        item.setPaymentType(PaymentType.MEMBERSHIP.getValue());
        item.setAmount(amount);
        item.setPaymentName("Tích điểm");
        item.setCreatedDate(CommonUtils.getCurrentDate());
        item.setCreatedBy(CommonUtils.getCachedUserFullName());
        item.setModifiedDate(DateUtils2.getCurrentGmtDate());
        item.setModifiedBy(CommonUtils.getCachedUserFullName());
        item.setEEditMode(EditMode.ADD);
        return item;
    }

    /**
     * Reads the point count from the field and rejects zero or anything above the available
     * balance, showing a message each time; with 500 available, 600 fails and 300 passes. While
     * the policy is not loaded every value passes.
     */
    private boolean validatePoints() {
        if (cardPolicy != null) {
            double pointUse = CommonUtils.parseDouble(tvUsePoint.getText().toString());
            if (pointUse == 0) {
                new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_0)).show();
                return false;
            }

            if (pointUse > cardPolicy.getAvailablePoint()) {
                new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point)).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Packs the member details into the argument Bundle so they survive fragment re-creation;
     * initView reads them back with the same keys. putLong unboxes membershipId, so it must not be
     * null.
     */
    public static UsePointDialog newInstance(int usedPoint, Long membershipId, String membershipName, String membershipPhone, String membershipLevelName) {
        UsePointDialog dialog = new UsePointDialog();
        Bundle args = new Bundle();
        args.putInt("ARGS_MEMBERSHIP_USED_POINT", usedPoint);
        args.putLong("ARGS_MEMBERSHIP_ID", membershipId);
        args.putString("ARGS_MEMBERSHIP_NAME", membershipName);
        args.putString("ARGS_MEMBERSHIP_PHONE", membershipPhone);
        args.putString("ARGS_MEMBERSHIP_LEVEL_NAME", membershipLevelName);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows a blocking spinner, casts the entered points to int, dropping any fraction, so 12.7 is
     * sent as 12, and asks the server what amount they are worth.
     */
    private void onAccept() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        final double pointUse = CommonUtils.parseDouble(tvUsePoint.getText().toString());
        CommonService.getInstance().getAmountByPoint(membershipId, (int) pointUse, new IRequestListener<UsedPoint5FoodOutput>() {
            @Override
            public void onResponse(UsedPoint5FoodOutput response) {
                try {
                    // On a null or unsuccessful response it closes the progress dialog and returns
                    // early, so this dialog stays open.
                    if (response == null || !response.isSuccess()) {
                        progressDialog.dismiss();
                        return;
                    }

                    // The local copy shadows the field, so the field itself is not reassigned
                    // here.
                    double amount = response.getData();
                    SAInvoicePayment payment = UsePointDialog.this.payment;
                    // An unsaved payment still in ADD mode is replaced by a new one with a fresh
                    // ID, while a saved one keeps its ID and only takes the new amount.
                    if (payment == null || payment.getEEditMode() == EditMode.ADD) {
                        //Tạo phiếu thanh toán
                        payment = createPayment(amount);
                    } else {
                        //Cập nhật lại số tiền
                        payment.setAmount(amount);
                    }
                    // The listener gets the point count as a double with the payment; the spinner
                    // and this dialog close only after it returns without throwing.
                    listener.onAccept(pointUse, payment);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String requestTag) {
                // On a failed request only the spinner closes, leaving the dialog open so the user
                // can tap Accept again.
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_use_point_5food;
    }

    @Override
    protected void initView(View view) {
        // Binding must come first because every later line touches the bound views.
        ButterKnife.bind(this, view);
        usedPoint = getArguments().getInt("ARGS_MEMBERSHIP_USED_POINT", 0);
        membershipId = getArguments().getLong("ARGS_MEMBERSHIP_ID", 0);
        membershipName = getArguments().getString("ARGS_MEMBERSHIP_NAME");
        membershipPhone = getArguments().getString("ARGS_MEMBERSHIP_PHONE");
        membershipLevelName = getArguments().getString("ARGS_MEMBERSHIP_LEVEL_NAME");
        // Without args the payment stays null, so onAccept always builds a new one.
        if (listenerArgs != null) {
            payment = listenerArgs.getUsePointPayment();
        }
        tvTitle.setText(R.string.use_point_title_use_point_membership);
        btnAccept.setText(getResources().getString(R.string.common_btn_yes));
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        tvUsePoint.setOnClickListener(this);
        // The starting value is formatted with formatMoney while keypad input uses formatQuantity;
        // both are parsed back through parseDouble.
        tvUsePoint.setText(CommonUtils.formatMoney(usedPoint));

        // Offline, the content stays hidden and the policy is never loaded, so preferentialEnabled
        // stays false and Accept only closes.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            prgLoading.setVisibility(View.GONE);
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            prgLoading.setIndeterminate(true);
            prgLoading.setVisibility(View.VISIBLE);
            // Content stays invisible until loadCardPolicy reports back either way.
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.INVISIBLE);
            loadCardPolicy();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    listener.onDismiss();
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    if (!preferentialEnabled) {
                        dismiss();
                        return;
                    }
                    if (validatePoints()) {
                        onAccept();
                    };
                    break;
                case R.id.tvUsedPoint:
                    showKeyboard();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A missing response, missing data or a request error all show the no-data label in place of
     * the content. On success the labels are filled before the content is shown, so the rows
     * appear already populated.
     */
    private void loadCardPolicy() {
        CommonService.getInstance().getMembershipCardPolicy(this.membershipId, new IRequestListener<MembershipCardPolicyOutput>() {
            @Override
            public void onResponse(MembershipCardPolicyOutput response) {
                try {
                    if (response == null || response.getData() == null) {
                        prgLoading.setVisibility(View.GONE);
                        lnContent.setVisibility(View.INVISIBLE);
                        tvNoData.setVisibility(View.VISIBLE);
                        return;
                    }
                    showCardPolicy(response);
                    prgLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    lnContent.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError error, String requestTag) {
                try {
                    prgLoading.setVisibility(View.GONE);
                    lnContent.setVisibility(View.INVISIBLE);
                    tvNoData.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // Takes 60% of the screen width, using QSAddOrderActivity's stored width when
        // AppController is initialised and MainActivity's otherwise; 1280 px gives 768.
        int width = AppController.isInitialized ? QSAddOrderActivity.screenWidth : MainActivity.deviceWidthPx;
        return (int) (width * 0.6);
    }

    @Override
    public String getTAG() {
        return UsePointDialog.class.getSimpleName();
    }

    public void setListenerArgs(IUsePointListenerArgs listenerArgs) {
        this.listenerArgs = listenerArgs;
    }


    /**
     * onAccept receives the chosen points and the payment to record; onDismiss fires only from
     * Close or Cancel, not from Accept with points disabled.
     */
    public interface IUsePointListener {
        void onAccept(double usePoint, SAInvoicePayment payment);

        void onDismiss();
    }

    /**
     * Lets the host supply the payment already used for points; it is read once, in initView.
     */
    public interface IUsePointListenerArgs {
        SAInvoicePayment getUsePointPayment();
    }

    public void setListener(IUsePointListener listener) {
        this.listener = listener;
    }

}
