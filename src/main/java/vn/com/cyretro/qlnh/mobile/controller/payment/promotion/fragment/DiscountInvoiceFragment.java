/*
 * Lets the user enter a whole-invoice discount, as a percentage or an amount, together with a
 * reason, on the payment screen's discount tab. Each on-screen keypad press goes through
 * isValidDiscountInput, which checks length, two decimal places, a 100 percent cap and the
 * invoice's maximum discount; the typed text is then re-parsed into discountValue. The reason is
 * picked from a dropdown filled from the local reason table, or it is typed and saved as a new
 * reason. On Accept, onAcceptClicked picks a confirmation path (draft bill login, manager
 * credentials or a remote manager request). Each path ends in applyPromotionAndClose, which hands
 * the discount to PaymentActivity and leaves the tab.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.promotion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPromotionReasonAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ManagePromotionReasonDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Tab giảm giá
 */
public class DiscountInvoiceFragment extends BaseFragment {
    /**
     * Locale decimal separator, read once from CommonUtils' format symbols; all input checks split
     * or strip on this exact string, so the keypad comma key inserts this character rather than a
     * literal comma.
     */
    private final static String decimalSeparator = String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
    /**
     * Reason that will be attached to the discount; set by a dropdown click, or by onAcceptClicked
     * when it looks up or creates a reason by the typed name.
     */
    private Reason selectedReason;
    Unbinder unbinder;
    @BindView(R.id.rdOption_promotion_type)
    RadioGroup rdOptionPromotionType;
    @BindView(R.id.rdMoney)
    RadioButton rdMoney;
    @BindView(R.id.rdPercent)
    RadioButton rdPercent;
    @BindView(R.id.imgBtnDropdown)
    ImageButton imgBtnDropdown;
    @BindView(R.id.tvValueInput)
    TextView tvValueInput;
    /**
     * Rebuilt by initReasonAdapter each time the reason text is cleared or the dropdown button is
     * pressed; the manage-reasons dialog callback refills this same instance.
     */
    ListviewPromotionReasonAdapter adapter;
    @BindView(R.id.autoTextReason)
    AutoCompleteTextView autoTextReason;
    @BindView(R.id.viewContainerKeyboard)
    ScrollView viewContainerKeyboard;
    @BindView(R.id.dialog_key_btnKey0)
    TextView dialogKeyBtnKey0;
    @BindView(R.id.dialog_key_btnKey1)
    TextView dialogKeyBtnKey1;
    @BindView(R.id.dialog_key_btnKey2)
    TextView dialogKeyBtnKey2;
    @BindView(R.id.dialog_key_btnKey3)
    TextView dialogKeyBtnKey3;
    @BindView(R.id.dialog_key_btnKey4)
    TextView dialogKeyBtnKey4;
    @BindView(R.id.dialog_key_btnKey5)
    TextView dialogKeyBtnKey5;
    @BindView(R.id.dialog_key_btnKey6)
    TextView dialogKeyBtnKey6;
    @BindView(R.id.dialog_key_btnKey7)
    TextView dialogKeyBtnKey7;
    @BindView(R.id.dialog_key_btnKey8)
    TextView dialogKeyBtnKey8;
    @BindView(R.id.dialog_key_btnKey9)
    TextView dialogKeyBtnKey9;
    @BindView(R.id.dialog_key_btnKey000)
    TextView dialogKeyBtnKey000;
    @BindView(R.id.dialog_key_btnKeyClear)
    TextView dialogKeyBtnKeyClear;
    @BindView(R.id.dialog_key_btnKeyComma)
    TextView dialogKeyBtnKeyComma;
    @BindView(R.id.dialog_key_btnKeyBack)
    AppCompatImageView dialogKeyBtnKeyBack;
    @BindView(R.id.dialog_key_btnAccept)
    TextView dialogKeyBtnAccept;
    @BindView(R.id.imgManagerPromotion)
    ImageButton imgManagerPromotion;
    @BindView(R.id.cbApplyForNoPromotion)
    CheckBox cbApplyForNoPromotion;
    @BindView(R.id.llApplyForNoPromotion)
    LinearLayout llApplyForNoPromotion;
    @BindView(R.id.llContainerPromotionCommon)
    LinearLayout llContainerPromotionCommon;
    @BindView(R.id.tvLabelDiscountReason)
    TextView tvLabelDiscountReason;
    /**
     * Numeric value of the keypad text, as a percentage or as an amount depending on the checked
     * radio button; 0 means nothing has been entered, and appendDigit then replaces the text
     * instead of appending to it.
     */
    private double discountValue = 0D;
    /**
     * Upper bound for a money discount: remaining amount plus the discount already applied. For
     * example, 80,000 still due with a 20,000 discount already applied gives 100,000, so a new
     * discount can replace the old one in full.
     */
    private double maxDiscount;

    @Override
    protected int getLayout() {
        return R.layout.fragment_discount_invoice;
    }

    @Override
    protected void initView(View view) {
        try {
            unbinder = ButterKnife.bind(this, view);
            // Loaded before the arguments are read so the money cap is set before any key press is
            // checked.
            loadMaxDiscount();
            Bundle bundle = getArguments();
            if (bundle != null) {
                double promotionRate = bundle.getDouble("PROMOTION_RATE");
                double promotionValue = bundle.getDouble("PROMOTION_AMOUNT");
                String reason = bundle.getString("PROMOTION_REASON");
                // Prefilling happens only when a reason was passed in; without one, the rate and
                // amount arguments are ignored and the input stays at its layout default.
                if (!TextUtils.isEmpty(reason)) {
                    autoTextReason.setText(reason);
                    // A positive rate selects percentage mode; otherwise the amount is shown in
                    // money mode, so rate 0 with amount 0 shows 0 in money mode.
                    if (promotionRate > 0) {
                        discountValue = promotionRate;
                        tvValueInput.setText(CommonUtils.formatCoefficient(promotionRate));
                        rdOptionPromotionType.check(R.id.rdPercent);
                    } else {
                        discountValue = promotionValue;
                        tvValueInput.setText(CommonUtils.formatAmount(promotionValue));
                        rdOptionPromotionType.check(R.id.rdMoney);
                    }

                }
            }
            rdOptionPromotionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try {
                        // A value typed as an amount can exceed what a percentage allows; for
                        // example, 150,000 becomes 0 on switching to percent, while 50 is kept and
                        // read as 50 percent. Switching back to money does not re-check the value
                        // against maxDiscount.
                        if (checkedId == R.id.rdPercent) {
                            // Nếu trước đó đang là theo số tiền chiết khấu -> >100 thì remove đi
                            if (discountValue > 100) {
                                resetDiscountValue();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            autoTextReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Tìm kiếm trong dropdown
                    if (s.length() == 0) {
                        initReasonAdapter();
                    }
                }
            });

            initReasonAdapter();

            // The "apply to items without promotion" option is offered, and checked by default,
            // only for the Vietnam locale; elsewhere it is hidden and forced off, so
            // applyPromotionAndClose receives false.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                llApplyForNoPromotion.setVisibility(View.GONE);
                cbApplyForNoPromotion.setChecked(false);
            } else {
                llApplyForNoPromotion.setVisibility(View.VISIBLE);
                cbApplyForNoPromotion.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current invoice from the hosting PaymentActivity; the cast assumes that activity
     * hosts the tab. Any failure is only printed, and maxDiscount keeps its previous value (0 at
     * first).
     */
    public void loadMaxDiscount() {
        try {
            if (getActivity() != null) {
                PaymentActivity activity = (PaymentActivity) getActivity();
                SAInvoice invoice = activity.getInvoice();
                maxDiscount = PreciseNumber.add(invoice.getRemainAmount(), invoice.getPromotionAmount()).getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloaded each time the tab becomes visible, because the invoice's remaining amount may
        // have changed on other payment tabs.
        if (isVisibleToUser) {
            loadMaxDiscount();
        }
    }


    /**
     * Builds the reason list and binds it to the auto-complete field. Any exception is printed,
     * and the old adapter, if there is one, stays in place.
     */
    private void initReasonAdapter() {
        try {
            List<Reason> lstReasonData = new ArrayList<>();
            List<Reason> lstReasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
            // For the Germany non-demo case, the suggested reasons from CommonUtils are combined
            // with the stored reasons that excludeReasons returns. The sort below then reorders
            // the whole list, so the suggested reasons do not stay first.
            if (PermissionManager.getInstance().isGermanyNonDemo()) {
                List<Reason> lstSuggestedReason = CommonUtils.getReasons();
                lstReasonData.addAll(lstSuggestedReason);

                List<Reason> others = CommonUtils.excludeReasons(lstSuggestedReason, lstReasons);
                lstReasonData.addAll(others);
            } else {
                lstReasonData.addAll(lstReasons);
            }
            if (!lstReasonData.isEmpty()) {
                sortReasonsByName(lstReasonData);
            }
            adapter = new ListviewPromotionReasonAdapter(getActivity(), lstReasonData);
            // A threshold of 0 lets showDropDown list every reason even when no text is typed.
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(adapter);
            adapter.setReasonClickListener(new ListviewPromotionReasonAdapter.IReasonClick() {
                @Override
                public void onItemClick(Reason reason) {
                    // A click stores the Reason object itself, so onAcceptClicked can skip the
                    // name lookup when the text still equals this reason's name. The cursor is
                    // moved to the end of the inserted name.
                    CommonUtils.hideKeyboard(autoTextReason, getActivity());
                    selectedReason = reason;
                    autoTextReason.setText(reason.getReasonName());
                    autoTextReason.setSelection(autoTextReason.getText().length());
                    autoTextReason.dismissDropDown();
                }
            });
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place by name compared after removing Vietnamese accents, so accented and plain
     * spellings sort together. A comparison that throws is logged and treated as equal.
     */
    private void sortReasonsByName(final List<Reason> lstReasonData) {
        if (lstReasonData == null || lstReasonData.isEmpty()) return;

        Collections.sort(lstReasonData, new Comparator<Reason>() {
            @Override
            public int compare(Reason o1, Reason o2) {
                try {
                    String s1 = CommonUtils.removeVietnameseAccents(o1.getReasonName());
                    String s2 = CommonUtils.removeVietnameseAccents(o2.getReasonName());
                    return s1.compareTo(s2);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                return 0;
            }
        });
    }

    /**
     * setClearPaymentOnBack(false) is called before onBackPressed so that leaving the tab keeps
     * the payment state the activity has just updated with this discount.
     */
    private void applyPromotionAndClose(PaymentPromotionDialog.DiscountType discountType, double amount, Reason reason, boolean isApplyPromotionNoItem) {
        try {
            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).setClearPaymentOnBack(false);
                ((PaymentActivity) getActivity()).applyPaymentPromotion(discountType, amount, reason, isApplyPromotionNoItem);
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Checks whether appending key to the current text gives an acceptable value. It rejects, in
     * order: a result longer than 11 characters; any key once two decimal digits exist (text
     * "12,34" refuses "5"); and a separator that is not allowed. It then rejects a parsed result
     * above 100 in percent mode (with a message) or above maxDiscount in money mode (silently). A
     * NumberFormatException is printed and the key is accepted.
     */
    private boolean isValidDiscountInput(final String key) {
        try {
            final String textBefore = tvValueInput.getText().toString();
            if (textBefore.length() + key.length() > 11) {
                return false;
            }

            // Đã nhập dấu phẩy -> Chỉ cho nhập đúng 2 số phần thập phân
            if (textBefore.contains(decimalSeparator) && !textBefore.endsWith(decimalSeparator)) {
                String[] parts = textBefore.split(Pattern.quote(decimalSeparator));
                if (parts[1].length() >= 2) {
                    return false;
                }
            }

            // Xử lý nhập dấu phẩy
            if (TextUtils.equals(key, decimalSeparator)) {
                // Chưa nhập dấu phẩy, phải nhập từ số 1 trở lên
                if (textBefore.contains(decimalSeparator) || parseDiscountInput(textBefore) <= 0 || textBefore.endsWith(decimalSeparator)) {
                    return false;
                }
            }

            // The candidate text is parsed the same way it will be stored, so a trailing separator
            // counts as the whole number before it.
            final double textAfter = parseDiscountInput(textBefore.concat(key));
            int discountType = rdOptionPromotionType.getCheckedRadioButtonId();
            if (discountType == R.id.rdPercent && textAfter > 100) {
                new MessageDialog2(getContext(), getString(R.string.dialog_payment_promotion_discount_msg_percentage_more_than_100)).show();
                return false;
            }
            if (discountType == R.id.rdMoney && textAfter > maxDiscount) {
                return false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return true;
    }

    @OnClick({R.id.dialog_key_btnKey0,
            R.id.dialog_key_btnKey1,
            R.id.dialog_key_btnKey2,
            R.id.dialog_key_btnKey3,
            R.id.dialog_key_btnKey4,
            R.id.dialog_key_btnKey5,
            R.id.dialog_key_btnKey6,
            R.id.dialog_key_btnKey7,
            R.id.dialog_key_btnKey8,
            R.id.dialog_key_btnKey9,
            R.id.dialog_key_btnKey000,
            R.id.dialog_key_btnKeyComma,
            R.id.dialog_key_btnKeyClear,
            R.id.dialog_key_btnKeyBack,
            R.id.dialog_key_btnAccept,
            R.id.imgBtnDropdown,
            R.id.imgManagerPromotion})
    public void onViewClicked(View view) {
        try {
            // Each tapped view is briefly disabled by ViewUtils before it is handled.
            ViewUtils.disableViewTemporary(view);

            switch (view.getId()) {
                case R.id.dialog_key_btnKey0:
                case R.id.dialog_key_btnKey1:
                case R.id.dialog_key_btnKey2:
                case R.id.dialog_key_btnKey3:
                case R.id.dialog_key_btnKey4:
                case R.id.dialog_key_btnKey5:
                case R.id.dialog_key_btnKey6:
                case R.id.dialog_key_btnKey7:
                case R.id.dialog_key_btnKey8:
                case R.id.dialog_key_btnKey9:
                case R.id.dialog_key_btnKey000:
                    // The digit keys, including the 000 key, pass their own label as the text to
                    // append, so the appended characters come from the layout.
                    TextView digit = (TextView) view;
                    final String value = digit.getText().toString();
                    appendDigit(value);
                    break;
                case R.id.dialog_key_btnKeyComma:
                    appendDecimalSeparator();
                    break;
                case R.id.dialog_key_btnKeyClear:
                    resetDiscountValue();
                    break;
                case R.id.dialog_key_btnKeyBack:
                    deleteLastDigit();
                    break;
                case R.id.dialog_key_btnAccept:
                    onAcceptClicked();
                    break;
                case R.id.imgBtnDropdown:
                    showReasonDropDown();
                    break;
                case R.id.imgManagerPromotion:
                    openManagePromotionReasons();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Appends a digit group only if isValidDiscountInput accepts it. When discountValue is 0, the
     * text is replaced, so the initial "0" becomes "7" rather than "07", and typing 000 on 0 stays
     * "0". Text "7" followed by 000 becomes 7000, reformatted for the selected type.
     */
    private void appendDigit(String digit) {
        try {
            if (isValidDiscountInput(digit)) {
                String value = tvValueInput.getText().toString();
                if (discountValue == 0) {
                    value = digit;
                } else {
                    value = value.concat(digit);
                }

                // The text is re-parsed after every key; whole numbers are reformatted for the
                // selected type, while text with a decimal part is shown as typed.
                discountValue = parseDiscountInput(value);

                // Text containing a separator is kept as typed, because reformatting a number
                // would drop a trailing separator or trailing decimal zeros.
                if (value.contains(decimalSeparator)) {
                    tvValueInput.setText(value);
                } else if (rdPercent.isChecked()) {
                    tvValueInput.setText(CommonUtils.formatCoefficient(discountValue));
                } else {
                    tvValueInput.setText(CommonUtils.formatAmountPlain(discountValue));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Converts keypad text to a double through CommonUtils.parseNegativeNumber. A trailing
     * separator is removed first, so "12," parses as 12. Empty text, or any parse failure, gives
     * 0.
     */
    private double parseDiscountInput(final String input) {
        try {
            if (TextUtils.isEmpty(input)) return 0D;

            String key = input;
            if (key.contains(decimalSeparator) && key.endsWith(decimalSeparator)) {
                key = key.substring(0, input.length() - 1);
            }
            return CommonUtils.parseNegativeNumber(key);
        } catch (Exception e) {
            e.printStackTrace();
            return 0D;
        }
    }

    /**
     * Removes the last character and reformats the text. Text that parses to 0 is left alone, and
     * a single character resets to "0". Deleting from "12,5" gives "12,", which parses to 12 and
     * is reformatted, so the separator disappears along with the digit.
     */
    private void deleteLastDigit() {
        try {
            String oldValuse = tvValueInput.getText().toString();
            if (parseDiscountInput(oldValuse) == 0) {
                return;
            }

            if (oldValuse.length() == 1) {
                resetDiscountValue();
            } else {
                discountValue = parseDiscountInput(oldValuse.substring(0, oldValuse.length() - 1));
                if (rdPercent.isChecked()) {
                    tvValueInput.setText(CommonUtils.formatCoefficient(discountValue));
                } else {
                    tvValueInput.setText(CommonUtils.formatAmountPlain(discountValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the input back in its starting state; discountValue 0 is what makes the next digit
     * replace the "0".
     */
    private void resetDiscountValue() {
        try {
            tvValueInput.setText("0");
            discountValue = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the separator directly without touching discountValue; parseDiscountInput ignores a
     * trailing separator, so the value is unchanged until a decimal digit follows.
     */
    private void appendDecimalSeparator() {
        String key = decimalSeparator;
        if (isValidDiscountInput(key)) {
            tvValueInput.append(key);
        }
    }


    /**
     * Rebuilds the adapter first so the list reflects the database. The dropdown is then shown 200
     * ms later through a Handler created on the calling thread. Exceptions inside the delayed task
     * are logged separately, because they happen outside this try block.
     */
    private void showReasonDropDown() {
        try {
            initReasonAdapter();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        autoTextReason.showDropDown();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 200);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void openManagePromotionReasons() {
        try {
            ManagePromotionReasonDialog dialog = new ManagePromotionReasonDialog();
            dialog.setPromotionReasonListener(new ManagePromotionReasonDialog.IPromotionReasonListener() {
                @Override
                public void onSavePromotionReason() {
                    // After a save in the manage dialog, the list is refilled only from the
                    // database reason table, without the suggested German reasons that
                    // initReasonAdapter adds. It is sorted and re-attached so the field's filter
                    // uses the new data.
                    try {
                        if (adapter != null) {
                            List<Reason> lstReasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                            sortReasonsByName(lstReasons);
                            adapter.clear();
                            adapter.addAll(lstReasons);
                            autoTextReason.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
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
     * Checks the inputs, resolves or creates the Reason, and then chooses how the discount must be
     * confirmed before it is applied. Every early exit shows a message and leaves the input on
     * screen.
     */
    private void onAcceptClicked() {
        try {
            final String reason = autoTextReason.getText().toString().trim();
            // A reason of only spaces trims to empty; the field is cleared so the spaces do not
            // remain.
            if (TextUtils.isEmpty(reason)) {
                autoTextReason.requestFocus();
                autoTextReason.setText("");
                new MessageDialog2(getActivity(), getString(R.string.payment_dialog_promotion_no_reason)).show();
                return;
            }

            // A zero value is refused in both modes. Each mode has its own message, and the checks
            // use the checked radio button, not the form of the text.
            if (rdPercent.isChecked() && discountValue <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.payment_dialog_promotion_msg_percentage_zero)).show();
                return;
            }
            if (rdMoney.isChecked() && discountValue <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.payment_dialog_promotion_msg_money_zero)).show();
                return;
            }

            // Chưa chọn lý do thì tìm lý do trùng tên đã nhập
            if (selectedReason == null || !reason.equals(selectedReason.getReasonName())) {
                List<Reason> resons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                if (resons != null) {
                    if (PermissionManager.getInstance().isGermanyNonDemo()) {
                        resons.addAll(CommonUtils.getReasons());
                    }
                    for (Reason reasonDiscount : resons) {
                        if (reasonDiscount.getReasonName().equals(reason)) {
                            selectedReason = reasonDiscount;
                            break;
                        }
                    }
                }
            }

            // If no reason with this name exists, a new reason of type 1 is created with
            // EditMode.ADD and a fresh UUID, saved locally, and its name cached under
            // "CACHE_REASON_PROMOTION". Typing the same name again later will find this saved row.
            if (selectedReason == null || selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reason)) {
                Reason reasonDiscount = new Reason();
                reasonDiscount.setEditMode(EditMode.ADD.getValue());
                reasonDiscount.setReasonID(CommonUtils.generateUuid());
                reasonDiscount.setReasonName(reason);
                reasonDiscount.setReasonType(1);
                selectedReason = reasonDiscount;
                SQLiteSAInvoiceBL.getInstance().saveReason(reasonDiscount);
                CachedPreferences.getInstance().putString("CACHE_REASON_PROMOTION", reason);
            }

            if (getActivity() == null) return;
            PaymentActivity activity = (PaymentActivity) getActivity();
            final Order order = activity.getOrder();
            final SAInvoice invoice = activity.getInvoice();
            // The discount type is fixed here and passed into the callbacks, but the amount,
            // reason and checkbox are read again when a callback fires.
            final PaymentPromotionDialog.DiscountType discountType = rdPercent.isChecked() ? PaymentPromotionDialog.DiscountType.PERCENTAGE : PaymentPromotionDialog.DiscountType.MONEY;

            // This branch covers a user without the manager role, a missing order, or on-app
            // manager confirmation turned on. If the confirm-on-change option applies (not admin,
            // payment ready, on-app confirmation off), a draft bill login is required first.
            // Otherwise confirmDiscountRequest either sends a remote manager request or, when it
            // is not needed, applies at once.
            if (!PermissionManager.getInstance().hasManagerRole() || order == null || PermissionManager.getInstance().isOnAppManagerConfirm()) {
                if (!CommonUtils.hasAdminRole() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && activity.isPaymentReady() && !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                    showDraftBillConfirm(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            applyPromotionAfterDraftConfirm(discountType);
                        }
                    });
                } else {
                    confirmDiscountRequest(invoice, order, discountType, discountValue, selectedReason.getReasonName(),
                            new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                                @Override
                                public void onCredentialSuccess() {
                                    applyPromotionAfterCredential(discountType);
                                }
                            });
                }
                return;
            }

            // Reached only by a manager with an order and on-app confirmation turned off. A
            // credential dialog must succeed before confirmAndApplyDiscount runs. Cancelling it
            // closes the tab without clearing the payment.
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                    false, getString(R.string.concurency_dialog_title),
                    getString(R.string.message_confirm_admin_when_apply_promotion));
            dialog.setConfirmListener(new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                @Override
                public void onCredentialSuccess() {
                    confirmAndApplyDiscount(invoice, order, discountType);
                }
            });
            dialog.setNegativeListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int type) {

                }

                @Override
                public void clickButtonNegative(int type) {
                    activity.setClearPaymentOnBack(false);
                    activity.onBackPressed();
                }
            });
            dialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs after the manager credential dialog succeeds. With the permission answers unchanged
     * since onAcceptClicked, confirmDiscountRequest skips the remote request here and applies
     * directly.
     */
    private void confirmAndApplyDiscount(SAInvoice invoice, Order order,
                                         PaymentPromotionDialog.DiscountType discountType) {
        confirmDiscountRequest(invoice, order, discountType, discountValue, selectedReason.getReasonName(), new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
            @Override
            public void onCredentialSuccess() {
                applyPromotionAfterManagerConfirm(discountType);
            }
        });
    }

    /**
     * Sends a DISCOUNT_INVOICE confirmation request to a manager only when the user has the
     * manager role, an order exists and on-app manager confirmation is on. In every other case the
     * listener is called immediately. The dialog receives the request as Gson JSON and calls the
     * listener when the manager confirms. If an exception occurs, it is logged and the listener is
     * not called.
     */
    private void confirmDiscountRequest(SAInvoice invoice, Order order, PaymentPromotionDialog.DiscountType discountType, double amount, String reason, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (!PermissionManager.getInstance().hasManagerRole() || order == null || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                listener.onCredentialSuccess();
                return;
            }

            RequestConfirmManagerParam.RequestConfirmDiscountInvoice param = new RequestConfirmManagerParam.RequestConfirmDiscountInvoice(order.getOrderID(), order.getOrderNo(), order.getTableName(), reason);
            String summaryDiscount;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                // The percentage is turned into an amount on the total item amount, then rounded;
                // for example, 10 percent of 250,000 gives 25,000. Both rate and amount are sent,
                // and the summary shows the percent followed by the amount in parentheses.
                final double percentAmount = CommonUtils.roundAmount(PreciseNumber.multiply(invoice.getTotalItemAmount(), amount).divideBy(100.0).getValue());
                param.setDiscountRate(amount);
                param.setDiscountAmount(percentAmount);
                summaryDiscount = getString(R.string.common_percent, CommonUtils.formatCoefficient(amount)) + " (" + CommonUtils.formatAmount(percentAmount) + ")";
            } else {
                param.setDiscountAmount(amount);
                summaryDiscount = CommonUtils.formatAmount(amount);
            }
            String json = GsonHelper.getDefaultGson().toJson(param);
            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.DISCOUNT_INVOICE, json);
            dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_discount_order, summaryDiscount, order.getOrderNo());
            dialog.setConfirmListener(listener);
            dialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Shows a credential dialog for the current order with the draft bill title and message; the
     * listener runs only on successful login. The order is read from the activity and is expected
     * to be non-null here.
     */
    private void showDraftBillConfirm(ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        if (getActivity() == null) return;
        Order order = ((PaymentActivity) getActivity()).getOrder();
        ConfirmCancelOrderDialog dialogConfirm =
                ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false,
                        true, getString(R.string.confirm_edit_order_draff_bill),
                        getString(R.string.confirm_edit_order_login_draff_bill));
        dialogConfirm.setConfirmListener(listener);
        dialogConfirm.show(getChildFragmentManager());
    }

    /**
     * The three apply callbacks are identical. Each reads discountValue, selectedReason and the
     * checkbox at the moment confirmation arrives, so edits made while a dialog is open are the
     * values that get applied.
     */
    private void applyPromotionAfterCredential(PaymentPromotionDialog.DiscountType discountType) {
        try {
            applyPromotionAndClose(discountType, discountValue, selectedReason, cbApplyForNoPromotion.isChecked());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyPromotionAfterDraftConfirm(PaymentPromotionDialog.DiscountType discountType) {
        try {
            applyPromotionAndClose(discountType, discountValue, selectedReason, cbApplyForNoPromotion.isChecked());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyPromotionAfterManagerConfirm(PaymentPromotionDialog.DiscountType discountType) {
        try {
            applyPromotionAndClose(discountType, discountValue, selectedReason, cbApplyForNoPromotion.isChecked());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected String getTAG() {
        return DiscountInvoiceFragment.class.getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings created in initView; the bound views must not be used
        // after this point.
        unbinder.unbind();
    }

    /**
     * The bundle keys must match those read in initView. A positive rate opens the tab in percent
     * mode, and the values are shown only when a non-empty reason is given.
     */
    public static DiscountInvoiceFragment newInstance(double rateDiscount, double valueDiscount, String reason) {
        Bundle bundle = new Bundle();
        bundle.putDouble("PROMOTION_RATE", rateDiscount);
        bundle.putDouble("PROMOTION_AMOUNT", valueDiscount);
        bundle.putString("PROMOTION_REASON", reason);
        DiscountInvoiceFragment discountInvoiceFragment = new DiscountInvoiceFragment();
        discountInvoiceFragment.setArguments(bundle);
        return discountInvoiceFragment;
    }

}
