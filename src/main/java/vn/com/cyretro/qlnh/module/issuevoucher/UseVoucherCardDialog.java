/*
 * Lets the user pick a voucher card to pay part of an invoice, show its status, expiry and
 * amounts, and choose how much of it to use now. A voucher reaches the screen in one of three
 * ways: passed in through the arguments, found by typing a code, or chosen in the phone-number
 * search dialog. All three go through bindVoucherInfo, which stores the card and a default use
 * amount in shared fields. The accept button reads those fields and hands the amount and card to
 * the listener. Code searches run on the io scheduler and report on the main thread, and onDestroy
 * disposes them.
 */
package vn.com.cyretro.qlnh.module.issuevoucher;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.VoucherStatus;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UseVoucherCardDialog extends BaseDialogFragment {
    /**
     * Argument keys written by newInstance and read by bindData; the invoice and the current
     * voucher travel as Gson JSON strings, the remaining amount as a double.
     */
    public static final String KEY_SAINVOICE = "KEY_SAINVOICE";
    public static final String KEY_REMAIN_AMOUNT = "KEY_REMAIN_AMOUNT";
    public static final String KEY_CURRENT_VOUCHER = "KEY_CURRENT_VOUCHER";

    private ConstraintLayout clRoot;
    private LinearLayout vTitle, vFooter;
    private TextView tvTitle;
    private LinearLayout btnCloseDialog;
    private Button btnSearchCodeByPhoneNumber;
    private TextView tvSearchVoucherCodeByPhone;
    private Button btnCancel;
    private Button btnAccept;
    private MISAAutoCompleteTextViewSearch actVoucherCodeSearch;
    private TextView tvVoucherStatus;
    private TextView tvVoucherExpiredDate;
    private TextView tvVoucherAmount;
    private TextView tvVoucherAmountUsed;
    private TextView tvVoucherAmountRemain;
    private TextView tvVoucherAmountUseNow;
    /**
     * Parsed from the arguments in bindData; only getRemainAmountAvailable reads it, and only on
     * tablets.
     */
    private SAInvoice invoice;
    private OnClickAcceptListener onClickAcceptListener;
    /**
     * The voucher now shown. It is null until one is bound and again after clearVoucher; accept
     * does nothing while it is null.
     */
    private VoucherCard voucherCard;
    private final VoucherCardBusiness voucherCardBusiness = VoucherCardBusiness.getInstance();
    /**
     * The latest code search, kept so the next search can dispose it first and an older, slower
     * reply cannot overwrite a newer one.
     */
    private Disposable searchVoucherCodeTask;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Invoice remain amount plus total voucher amount, computed once in newInstance; used as the
     * available amount on phones.
     */
    private double remainAmountToTake;
    /**
     * The amount accept reports. It is set when a Valid voucher is bound and when the keypad value
     * passes onUpdateVoucherAmountUseNow.
     */
    private double voucherUseAmount;

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_voucher_card;
    }

    @Override
    protected void initView(View view) {
        clRoot = view.findViewById(R.id.clRoot);
        vTitle = view.findViewById(R.id.title);
        vFooter = view.findViewById(R.id.vFooter);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnAccept = view.findViewById(R.id.btnAccept);
        actVoucherCodeSearch = view.findViewById(R.id.actVoucherCodeSearch);
        tvVoucherStatus = view.findViewById(R.id.tvVoucherStatus);
        tvVoucherExpiredDate = view.findViewById(R.id.tvVoucherExpiredDate);
        tvVoucherAmount = view.findViewById(R.id.tvVoucherAmount);
        tvVoucherAmountUsed = view.findViewById(R.id.tvVoucherAmountUsed);
        tvVoucherAmountRemain = view.findViewById(R.id.tvVoucherAmountRemain);
        tvVoucherAmountUseNow = view.findViewById(R.id.tvVoucherAmountUseNow);
        btnSearchCodeByPhoneNumber = view.findViewById(R.id.btnSearchCodeByPhoneNumber);
        tvSearchVoucherCodeByPhone = view.findViewById(R.id.tvSearchVoucherCodeByPhone);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView must run before bindData: setupView ends by disabling the use-now field, so a
        // preselected Valid voucher bound first would have its enabled state undone.
        setupView();
        bindData();
    }

    private void setupView() {
        try {
            tvTitle.setText(getString(R.string.take_bill_btn_voucher));
            // Bold, all caps and the cap-characters input type make codes both typed and shown in
            // upper case.
            actVoucherCodeSearch.getAutoCompleteTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            actVoucherCodeSearch.getAutoCompleteTextView().setAllCaps(true);
            actVoucherCodeSearch.getAutoCompleteTextView().setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            // The keyboard Done action starts a search; returning true consumes it, and other
            // actions return false and keep their default handling.
            actVoucherCodeSearch.getAutoCompleteTextView().setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchVoucherCardByCode();
                    return true;
                }
                return false;
            });
            actVoucherCodeSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    searchVoucherCardByCode();
                }

                @Override
                public void onClickClearSearch() {
                    clearVoucher();
                }

                @Override
                public void onClickDropdown() {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            btnCloseDialog.setOnClickListener(view -> dismiss());
            btnCancel.setOnClickListener(view -> dismiss());
            // Both phone-search entries share the same permission check; a tablet shows the button
            // and a phone shows the text link, so at most one is visible.
            btnSearchCodeByPhoneNumber.setVisibility(PermissionManager.getInstance().showListSaleCodeForCaution() && CommonUtils.isTablet()
                    ? View.VISIBLE : View.GONE);
            btnSearchCodeByPhoneNumber.setOnClickListener(view -> showSearchVoucherByPhoneNumberDialog());
            tvSearchVoucherCodeByPhone.setVisibility(PermissionManager.getInstance().showListSaleCodeForCaution() && !CommonUtils.isTablet()
                    ? View.VISIBLE : View.GONE);
            tvSearchVoucherCodeByPhone.setOnClickListener(view -> showSearchVoucherByPhoneNumberDialog());
            // The money keypad opens seeded with the current use amount; its accepted value is
            // checked and capped by onUpdateVoucherAmountUseNow before it is stored.
            tvVoucherAmountUseNow.setOnClickListener(view -> new KeyboardGeneralDialog(getActivity(), voucherUseAmount, 0d,
                    getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    onUpdateVoucherAmountUseNow(value);
                    dialog.dismiss();
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    dialog.dismiss();
                }
            }, ValueType.MONEY).show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName()));
            // The use-now field stays non-clickable until a Valid voucher is bound.
            disableEditVoucherAmountUseNow();
            // Accept needs a bound voucher and a nonzero use amount. Only a Valid voucher is
            // passed to the listener and closes the dialog. Expired and Useless show a message and
            // leave the dialog open, and any other status does nothing.
            btnAccept.setOnClickListener(view -> {
                try {
                    if (voucherCard == null) return;
                    final double useAmount = voucherUseAmount;
                    if (Double.compare(useAmount, 0) == 0) {
                        new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_use_amount_must_bigger_than_zero)).show();
                        return;
                    }
                    switch (voucherCard.getStatus()) {
                        case Valid:
                            if (onClickAcceptListener != null) {
                                onClickAcceptListener.onClickAccept(useAmount, voucherCard);
                            }
                            dismiss();
                            break;
                        case Expired:
                            // Voucher hết hạn sử dụng --> Thông báo
                            new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                            break;
                        case Useless:
                            // Voucher vô hiệu --> Thông báo
                            new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs only on tablets, from onResume. The height is the title height, twice the root's top
     * padding, the root height and the footer height, capped at 80% of the screen. For example, a
     * 1000 px screen with 900 px of content gives 800 px.
     */
    private void configHeightDialog() {
        try {
            // Posting waits for layout so that getHeight returns measured sizes instead of zero.
            clRoot.post(() -> {
                // The dialog or its window can be gone by the time the posted code runs.
                if (getDialog() == null || getDialog().getWindow() == null) return;
                final int dialogHeight = vTitle.getHeight() + (2 * clRoot.getPaddingTop()) + clRoot.getHeight() + vFooter.getHeight();
                final int screenHeight = CommonUtils.getScreenHeight(requireActivity());
                getDialog().getWindow().setLayout(getDialogWidth(), Math.min(dialogHeight, (int) ((screenHeight * 0.8) /*times 80% screen height*/)));
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called by the search field's clear button; it drops the bound card and empties every info
     * field.
     */
    private void clearVoucher() {
        try {
            voucherCard = null;
            tvVoucherStatus.setText("");
            tvVoucherExpiredDate.setText("");
            tvVoucherAmount.setText("");
            tvVoucherAmountUsed.setText("");
            tvVoucherAmountRemain.setText("");
            tvVoucherAmountUseNow.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void disableEditVoucherAmountUseNow() {
        try {
            tvVoucherAmountUseNow.setBackgroundResource(R.drawable.bg_gray_with_border);
            tvVoucherAmountUseNow.setClickable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void enableEditVoucherAmountUseNow() {
        try {
            tvVoucherAmountUseNow.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            tvVoucherAmountUseNow.setClickable(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Without arguments nothing is bound. A missing remaining amount reads as 0, and a null
     * current voucher serialized by newInstance parses back to null, so no voucher is preselected.
     */
    private void bindData() {
        try {
            if (getArguments() == null) return;
            invoice = GsonHelper.getDefaultGson().fromJson(getArguments().getString(KEY_SAINVOICE), SAInvoice.class);
            remainAmountToTake = getArguments().getDouble(KEY_REMAIN_AMOUNT, 0);
            final VoucherCard voucherCard = GsonHelper.getDefaultGson().fromJson(getArguments().getString(KEY_CURRENT_VOUCHER), VoucherCard.class);
            if (voucherCard != null) {
                // Đã chọn sẵn voucher --> đặt luôn cho textview hiện thị
                bindVoucherInfo(voucherCard);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * All three voucher sources end here. Used amount is card amount minus remain, so 500000 with
     * 200000 remaining shows 300000. A Valid card gets the available amount as its default use
     * amount and becomes editable. Any other status shows 0 and is locked.
     */
    private void bindVoucherInfo(VoucherCard voucherCard) {
        try {
            this.voucherCard = voucherCard;
            actVoucherCodeSearch.setText(voucherCard.getVoucherCardCode());
            Date expiredDate = voucherCard.getExpiredDate();
            if (expiredDate == null) {
                tvVoucherExpiredDate.setText(getString(R.string.issue_voucher_expired_date_unlimited));
            } else {
                tvVoucherExpiredDate.setText(DateUtils2.formatDateShort(expiredDate));
            }
            tvVoucherAmount.setText(CommonUtils.formatAmountFixed(voucherCard.getVoucherCardAmount()));
            tvVoucherAmountRemain.setText(CommonUtils.formatAmountFixed(voucherCard.getRemainAmount()));
            tvVoucherAmountUsed.setText(CommonUtils.formatAmountFixed(PreciseNumber.subtract(voucherCard.getVoucherCardAmount(),
                    voucherCard.getRemainAmount()).getValue()));
            VoucherStatus status = voucherCard.getStatus();
            int color = VoucherStatus.getColorOfStatus(status);
            tvVoucherStatus.setTextColor(ContextCompat.getColor(requireContext(), color));
            tvVoucherStatus.setText(VoucherStatus.getDescription(status));
            if (status == VoucherStatus.Valid) {
                voucherUseAmount = getRemainAmountAvailable();
                tvVoucherAmountUseNow.setText(CommonUtils.formatAmountFixed(voucherUseAmount));
                enableEditVoucherAmountUseNow();
            } else {
                tvVoucherAmountUseNow.setText(CommonUtils.formatAmountFixed(0d));
                disableEditVoucherAmountUseNow();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A tablet recomputes from the invoice, for example remain 150000 plus applied vouchers 50000
     * gives 200000, while a phone uses the same sum stored in the arguments. The result is the
     * smaller of that and the voucher's remain, so 200000 against 120000 gives 120000. Any
     * exception, such as no bound card, yields 0.
     */
    private double getRemainAmountAvailable() {
        try {
            double amount = CommonUtils.isTablet()
                    ? PreciseNumber.add(invoice.getRemainAmount(), invoice.getTotalVoucherAmount()).getValue()
                    : remainAmountToTake;
            return Math.min(amount, voucherCard.getRemainAmount());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get 60% of the configured screen width; phones fill the width.
        if (CommonUtils.isTablet()) {
            return (int) (AppConfig.screenWidth * 0.6);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        // Disposing every search here stops late callbacks from touching a destroyed view.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so that a tap outside or the back key closes the dialog.
        setCancelable(true);
        if (CommonUtils.isTablet()) {
            configHeightDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any keyboard the code field left open once the dialog is no longer visible.
        CommonUtils.hideKeyboardFromActivity(requireActivity());
    }

    /**
     * An empty code shows a message and sends no request. An empty result shows an invalid-code
     * message, and otherwise only the first match is bound. Errors are only logged.
     */
    private void searchVoucherCardByCode() {
        try {
            if (searchVoucherCodeTask != null) {
                searchVoucherCodeTask.dispose();
            }
            String code = actVoucherCodeSearch.getText();
            if (code.isEmpty()) {
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_voucher_code_must_not_empty)).show();
                return;
            }
            searchVoucherCodeTask = voucherCardBusiness.searchVoucherByCode(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(voucherCards -> {
                        if (voucherCards.isEmpty()) {
                            new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_invalid_code)).show();
                        } else {
                            CommonUtils.hideKeyboard(actVoucherCodeSearch.getAutoCompleteTextView(), requireContext());
                            bindVoucherInfo(voucherCards.get(0));
                        }
                    }, throwable -> CommonUtils.logException(new Exception(throwable)));
            // Adding the task to the composite lets onDestroy cancel it if it is still running.
            addDisposable(searchVoucherCodeTask);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Implemented by the caller to receive the chosen use amount and card; it is called only for a
     * Valid voucher, just before the dialog closes.
     */
    public interface OnClickAcceptListener {
        void onClickAccept(double useAmount, VoucherCard card);
    }

    public void setOnClickAcceptListener(OnClickAcceptListener onClickAcceptListener) {
        this.onClickAcceptListener = onClickAcceptListener;
    }

    @Override
    public String getTAG() {
        return "UseVoucherCardDialog";
    }

    /**
     * The invoice must be non-null, because its remain and voucher totals are summed here. For
     * example, 150000 plus 50000 stores 200000 as the remaining amount for phones.
     */
    public static UseVoucherCardDialog newInstance(SAInvoice invoice, VoucherCard currentVoucher) {
        UseVoucherCardDialog useVoucherCardDialog = new UseVoucherCardDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SAINVOICE, GsonHelper.getDefaultGson().toJson(invoice));
        bundle.putString(KEY_CURRENT_VOUCHER, GsonHelper.getDefaultGson().toJson(currentVoucher));
        bundle.putDouble(KEY_REMAIN_AMOUNT, PreciseNumber.add(invoice.getRemainAmount(), invoice.getTotalVoucherAmount()).getValue());
        useVoucherCardDialog.setArguments(bundle);
        return useVoucherCardDialog;
    }

    private void showSearchVoucherByPhoneNumberDialog() {
        try {
            SearchVoucherByPhoneDialog searchVoucherByPhoneDialog = new SearchVoucherByPhoneDialog();
            // A card picked in the phone search is bound the same way as a typed code.
            searchVoucherByPhoneDialog.setOnSelectVoucherCardListener(this::bindVoucherInfo);
            searchVoucherByPhoneDialog.show(getChildFragmentManager(), searchVoucherByPhoneDialog.getTAG());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A value above the voucher's remain is rejected with a message showing that remain, and zero
     * is rejected too. Anything else is capped at the available amount. For example, with a remain
     * of 120000 and 100000 available, 110000 is stored as 100000 and 130000 is refused.
     */
    private void onUpdateVoucherAmountUseNow(double value) {
        try {
            if (Double.compare(value, voucherCard.getRemainAmount()) > 0) {
                // Nếu giá trị vượt quá remain của voucher --> Cảnh báo
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_exceed_voucher_remain,
                        CommonUtils.formatAmount(voucherCard.getRemainAmount()))).show();
                return;
            }
            if (Double.compare(value, 0) == 0) {
                // Nếu giá trị = 0 --> Cảnh báo
                new MessageDialog2(requireContext(), getString(R.string.issue_voucher_msg_use_amount_must_bigger_than_zero)).show();
                return;
            }
            double maxValue = getRemainAmountAvailable();
            this.voucherUseAmount = Double.compare(value, maxValue) <= 0 ? value : maxValue;
            tvVoucherAmountUseNow.setText(CommonUtils.formatAmountFixed(voucherUseAmount));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
