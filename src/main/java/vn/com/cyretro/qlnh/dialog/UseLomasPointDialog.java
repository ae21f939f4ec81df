/*
 * Shows a membership card's point balance and lets the user turn a chosen number of points into a
 * membership payment for the bill. newInstance packs the inputs into arguments. initView reads
 * them back and, when the network is up, loadMembershipInfo fetches the card by code and
 * showMembershipInfo fills the view and enables point use. Tapping the point field opens a numeric
 * keyboard. Accept runs validateUsePoint and then onAccept, which converts points to money, builds
 * or updates an SAInvoicePayment and hands it to the IUsePointListener set by the caller.
 */
package vn.com.cyretro.qlnh.dialog;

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

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.DoubleUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Listeners are plain fields rather than arguments, so the caller must set them again whenever a
 * new instance is created.
 */
public class UseLomasPointDialog extends BaseDialogFragment {

    /**
     * Bundle keys written by newInstance and read back once in initView.
     */
    private static final String ARGS_MEMBERSHIP_USED_POINT = "ARGS_MEMBERSHIP_USED_POINT";
    private static final String ARGS_MEMBERSHIP_CODE = "ARGS_MEMBERSHIP_CODE";
    private static final String ARGS_MEMBERSHIP_NAME = "ARGS_MEMBERSHIP_NAME";
    private static final String ARGS_MEMBERSHIP_PHONE = "ARGS_MEMBERSHIP_PHONE";
    private static final String ARGS_TOTAL_AMOUNT = "ARGS_TOTAL_AMOUNT";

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
     * Points already applied to this bill; it is subtracted from the card's balance on screen and
     * prefilled as the starting input.
     */
    private int usedPoint;
    private String membershipCode;

    // thông tin điểm mới thêm vào
    private SAInvoicePayment usePointPayment;
    /**
     * Read only in initView, so it must be set before the dialog's view is built to have any
     * effect.
     */
    private IUsePointListenerArgs usePointListenerArgs;
    /**
     * Upper bound for the money value of the points entered; onAccept rejects any conversion above
     * it.
     */
    private double totalAmount;

    /**
     * thong tin the membership
     */
    private MembershipInfo membershipInfo;

    /**
     * co the dung diem hay khong
     */
    boolean isUsePoint = false;

    /**
     * sự kiện khi người dùng thao tác với dialog tích điểm
     */
    public interface IUsePointListener {

        /**
         * khi nguoi dung ap dung diem
         *
         * @param availablePoint   so diem co the dung
         * @param pointApply       so diem nguoi dung ap dung
         * @param sAInvoicePayment thanh toan bang tich diem
         */
        void onAccept(long availablePoint, double pointApply, SAInvoicePayment sAInvoicePayment);

        /**
         * khi nguoi dung dong dialog
         */
        void onDismiss();
    }

    /**
     * Supplies a previously created points payment so onAccept can update it in place instead of
     * making a second one.
     */
    public interface IUsePointListenerArgs {
        SAInvoicePayment getUsePointPayment();
    }

    /**
     * Values go into the arguments Bundle, so they can be read back after the fragment is
     * recreated, unlike the listener fields.
     */
    public static UseLomasPointDialog newInstance(int usePoint, String membershipCode, String membershipName, String membershipPhone, double totalAmount) {
        UseLomasPointDialog usePointLomasDialog = new UseLomasPointDialog();
        Bundle args = new Bundle();
        args.putInt(ARGS_MEMBERSHIP_USED_POINT, usePoint);
        args.putString(ARGS_MEMBERSHIP_CODE, membershipCode);
        args.putString(ARGS_MEMBERSHIP_NAME, membershipName);
        args.putString(ARGS_MEMBERSHIP_PHONE, membershipPhone);
        args.putDouble(ARGS_TOTAL_AMOUNT, totalAmount);
        usePointLomasDialog.setArguments(args);
        return usePointLomasDialog;
    }

    /**
     * sự kiện cho dialog
     */
    IUsePointListener usePointListener;
    private String membershipName;
    private String membershipPhone;

    /**
     * onClick calls this listener on cancel, close and a successful accept, so it has to be set
     * before the user can press those buttons.
     */
    public void setUsePointListener(IUsePointListener usePointListener) {
        this.usePointListener = usePointListener;
    }

    public void setUsePointListenerArgs(IUsePointListenerArgs usePointListenerArgs) {
        this.usePointListenerArgs = usePointListenerArgs;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_point_lomas;
    }

    @Override
    protected int getDialogWidth() {
        // For example, a 1080-pixel-wide screen gives a dialog 972 pixels wide; the fraction is
        // truncated by the int cast.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        // Missing arguments fall back to 0 points and an empty membership code.
        usedPoint = getArguments().getInt(ARGS_MEMBERSHIP_USED_POINT, 0);
        membershipCode = getArguments().getString(ARGS_MEMBERSHIP_CODE, "");
        membershipName = getArguments().getString(ARGS_MEMBERSHIP_NAME);
        membershipPhone = getArguments().getString(ARGS_MEMBERSHIP_PHONE);
        totalAmount = getArguments().getDouble(ARGS_TOTAL_AMOUNT, 0);
        if (usePointListenerArgs != null) {
            usePointPayment = usePointListenerArgs.getUsePointPayment();
        }

        tvTitle.setText(R.string.use_point_title_use_point_membership);
        btnAccept.setText(getResources().getString(R.string.common_btn_yes));
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        tvUsePoint.setOnClickListener(this);
        // The point input starts at the points already used, so reopening the dialog shows the
        // earlier choice.
        tvUsePoint.setText(CommonUtils.formatMoney(usedPoint));
        // Offline, the card is never loaded, so membershipInfo stays null and isUsePoint false;
        // Accept then only closes the dialog.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            prgLoading.setIndeterminate(true);
            prgLoading.setVisibility(View.VISIBLE);
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.INVISIBLE);
            loadMembershipInfo();
        } else {
            prgLoading.setVisibility(View.GONE);
            lnContent.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the card only when it is non-null; a null result hides the point input and the
     * description. Exceptions are logged, not rethrown.
     */
    private void showMembershipInfo(MembershipInfo membershipInfo) {
        try {

            if (membershipInfo != null) {
                this.membershipInfo = membershipInfo;
                tvCustomerName.setText(membershipName);
                tvNumberPhone.setText(membershipPhone);
                tvMembershipLevel.setText(membershipInfo.getMembershipCardName());
                // Remaining balance shown is available minus already used, e.g. 500 available and
                // 120 used shows 380.
                tvTotalPoint.setText(String.valueOf(this.membershipInfo.getAvailablePoint() - usedPoint));
                String symbol = CommonUtils.dbOptionValues.getSymbolCurrency();
                String cardDescription = String.format(getString(R.string.use_point_label_card_description), String.valueOf(this.membershipInfo.getPreferentialPoint()), CommonUtils.formatAmount(this.membershipInfo.getPreferentialAmount()), symbol);
                tvCardDescription.setText(colorizeDescription(cardDescription));
                // A positive preferentialPoint is also what keeps the division in onAccept from
                // using a zero divisor.
                if (this.membershipInfo.getPreferentialPoint() > 0) {
                    isUsePoint = true;
                    lnInputUsePoint.setVisibility(View.VISIBLE);
                    lnCardMembershipDesc.setVisibility(View.VISIBLE);
                } else {
                    lnInputUsePoint.setVisibility(View.GONE);
                    lnCardMembershipDesc.setVisibility(View.GONE);
                }
            } else {
                lnInputUsePoint.setVisibility(View.GONE);
                lnCardMembershipDesc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tvUsedPoint:
                    showPointKeyboard();
                    break;
                case R.id.dialog_key_btnAccept:
                    // With no usable card, Accept closes the dialog without calling either
                    // listener method.
                    if (!isUsePoint) {
                        dismiss();
                        return;
                    }
                    if (validateUsePoint()) {
                        onAccept();
                    }
                    break;
                case R.id.btn_title_dialog_close:
                // Close and Cancel both notify onDismiss before closing.
                case R.id.dialog_key_btnCancel:
                    usePointListener.onDismiss();
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * show bàn phím nhập số điểm muốn sử dụng
     */
    private void showPointKeyboard() {
        // The card's preferentialPoint is passed as the keyboard's availablePoint argument.
        // membershipInfo must already be loaded here, since it is read without a null check.
        double availablePoint = membershipInfo.getPreferentialPoint();
        // The keyboard starts from the number currently shown in the point field and accepts
        // integers only.
        new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(tvUsePoint.getText().toString()), availablePoint, getString(R.string.use_point_title_enter_point), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                try {
                    dialog.dismiss();
                    // The text written here is what validateUsePoint and onAccept parse back into
                    // the applied points.
                    tvUsePoint.setText(CommonUtils.formatQuantity(number));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }, ValueType.INTEGER).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back press or an outside tap then closes the dialog without going through onClick, so
        // onDismiss is not called on that path.
        setCancelable(true);
    }

    /**
     * làm nổi bật phần mô tả đổi điểm
     *
     * @param description mô tả đổi điểm
     * @return phần mô tả đổi điểm nổi bật
     */
    private SpannableString colorizeDescription(String description) {
        // Colors from the first "(" to the end of the text; for "A (B)" the index is 2 and the end
        // is 5, so "(B)" turns green.
        int index = description.indexOf("(");
        int end = description.length();
        SpannableString spannableString = new SpannableString(description);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_green)), index, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * load thong tin the thanh vien
     */
    private void loadMembershipInfo() {
        // The request is asynchronous; the spinner set up in initView stays visible until one of
        // these callbacks runs.
        CommonService.getInstance().getMembershipInfo(membershipCode, new IRequestListener<MembershipInfo>() {
            @Override
            public void onResponse(MembershipInfo membershipInfo) {
                try {
                    // The card is filled in before lnContent becomes visible, so the user never
                    // sees empty fields.
                    showMembershipInfo(membershipInfo);
                    prgLoading.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                    lnContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError requestError, String messageError) {
                try {
                    prgLoading.setVisibility(View.GONE);
                    lnContent.setVisibility(View.INVISIBLE);
                    // A failed load shows the no-data text and leaves membershipInfo null.
                    tvNoData.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * trả về tag của dialog
     *
     * @return tag của dialog
     */
    @Override
    public String getTAG() {
        return UseLomasPointDialog.class.getSimpleName();
    }

    /**
     * tạo ra đối tượng thanh toán bằng tích điểm
     *
     * @param totalAmount tổng số tiền cần thanh toán
     * @return đối tượng thanh toán bằng tích điểm
     */
    private SAInvoicePayment createPointPayment(double totalAmount) {
        // Each call makes a new payment with a fresh UUID, the membership payment type, the
        // current user and time, and EditMode.ADD so it is treated as a new record.
        SAInvoicePayment sAInvoicePayment = new SAInvoicePayment();
        sAInvoicePayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        sAInvoicePayment.setPaymentType(PaymentType.MEMBERSHIP.getValue());
        sAInvoicePayment.setAmount(totalAmount);
        sAInvoicePayment.setPaymentName("Tích điểm");
        sAInvoicePayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        sAInvoicePayment.setCreatedBy(CommonUtils.getCachedUserFullName());
        sAInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        sAInvoicePayment.setModifiedBy(CommonUtils.getCachedUserFullName());
        sAInvoicePayment.setEEditMode(EditMode.ADD);
        return sAInvoicePayment;
    }

    /**
     * check hợp lệ sô iểm khi người dùng áp dung
     *
     * @return true nếu số điểm hợp lệ
     */
    private boolean validateUsePoint() {

        // sò diem hiên tại mà người dùng nhập vào
        if (membershipInfo != null) {
            // Zero points and more than the card's available points are rejected with a message;
            // when the card was never loaded the check passes.
            double pointApply = CommonUtils.parseDouble(tvUsePoint.getText().toString());
            if (pointApply == 0) {
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_0));
                messageDialog.show();
                return false;
            }
            if (pointApply > membershipInfo.getAvailablePoint()) {
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_apply_must_be_greater_than_avaiable_point));
                messageDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * xử lý sự kiện khi người dùng ấn áp dụng dialog
     */
    private void onAccept() {
        // The money value is pointApply / preferentialPoint * preferentialAmount; e.g. 100 points
        // on a card where 10 points are worth 1000 gives 10000.
        double pointApply = CommonUtils.parseDouble(tvUsePoint.getText().toString());
        if (membershipInfo != null) {
            double preferentialPoint = membershipInfo.getPreferentialPoint();
            double preferentialAmount = membershipInfo.getPreferentialAmount();
            double pointValue = DoubleUtils.divide(pointApply, preferentialPoint)
                    .multiplyBy(preferentialAmount).getValue();
            // số tiền quy đổi từ số điểm người dùng nhập vào không được lớn hơn số tiền cần thanh toán
            if (pointValue > totalAmount) {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.point_apply_must_be_less_than_remain_amount));
                messageDialog.show();
                return;
            }
            SAInvoicePayment sAInvoicePayment;
            // An existing payment that is not in ADD mode keeps its identity and only gets the new
            // amount; otherwise a new ADD payment is created with the new value.
            if (usePointPayment != null && usePointPayment.getEEditMode() != EditMode.ADD) {
                sAInvoicePayment = usePointPayment;
                sAInvoicePayment.setAmount(pointValue);
            } else {
                sAInvoicePayment = createPointPayment(pointValue);
            }
            // The listener receives the card's full available points, not the balance shown after
            // subtracting usedPoint.
            usePointListener.onAccept(membershipInfo.getAvailablePoint(), pointApply, sAInvoicePayment);
            dismiss();
        }
    }
}
