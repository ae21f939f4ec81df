/*
 * Shows a confirm dialog where a discount is entered either as a percentage or as a money amount,
 * together with a required reason. Callers set the starting percentage, money, reason text, money
 * cap, title and listener before the content view is built, because initContentView reads those
 * fields once to pick the discount type and fill the fields. Clicking a value field opens a
 * KeyboardGeneralDialog keypad, which checks the number and writes it back as formatted text.
 * onOkAction parses the checked field's text, checks the reason and amount, finds or creates a
 * Reason record, reports to OnDoneListener and dismisses. On phones only the active field is
 * visible; on tablets both stay visible and only their enabled state switches.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPromotionReasonAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentPromotionDialog extends BaseConfirmDialog {
    /**
     * May stay null; onOkAction then skips the callback but still dismisses.
     */
    OnDoneListener doneListener;
    @BindView(R.id.rgType)
    RadioGroup rgType;
    @BindView(R.id.rbtnPercentage)
    RadioButton rbtnPercentage;
    @BindView(R.id.rbtnMoney)
    RadioButton rbtnMoney;
    @BindView(R.id.edPercentage)
    EditText edPercentage;
    @BindView(R.id.edMoney)
    EditText edMoney;
    @BindView(R.id.autoTextReason)
    AutoCompleteTextView autoTextReason;
    @BindView(R.id.imgManagerPromotion)
    ImageButton btnOpenPromotionReasonMng;
    @BindView(R.id.cbApplyForNoPromotion)
    CheckBox cbApplyForNoPromotion;
    @BindView(R.id.llApplyForNoPromotion)
    LinearLayout llApplyForNoPromotion;
    ListviewPromotionReasonAdapter reasonAdapter;
    private String title;
    private String reasonText;
    /**
     * A value of -1 means no upper limit; enterMoney checks the cap only when it differs from -1.
     */
    double maxMoney = -1;
    /**
     * Starting values used only by initContentView to preselect the type and fill a field; edits
     * in the dialog do not update them.
     */
    private double percentage = 0;
    private double money = 0;
    /**
     * Set when a suggestion is tapped or when onOkAction resolves the typed text, and passed to
     * the listener.
     */
    private Reason selectedReason;
    /**
     * Read from resources in initContentView; onStart and the radio listener rely on it having
     * been set there.
     */
    private boolean isTab;

    public void setOnDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    @OnClick(R.id.edMoney)
    void enterMoney(View v) {
        try {
            SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextReason);
            // The keypad is seeded with the field's current value; on an invalid value it stays
            // open so the user can correct it.
            new KeyboardGeneralDialog(getContext(), getString(R.string.payment_dialog_promotion_enter_money), CommonUtils.parseDouble(edMoney.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                    try {
                        // Rejects zero or negative amounts and, when a cap is set, amounts above
                        // it; for example, with maxMoney 50000 an entry of 60000 shows the message
                        // and the field is left unchanged.
                        if (amount <= 0 || (maxMoney != -1 && amount > maxMoney)) {
                            new MessageDialog2(getActivity(), getString(R.string.dialog_payment_promotion_msg_out_of_money)).show();
                        } else {
                            // onOkAction later reads this formatted text back with parseDouble.
                            edMoney.setText(CommonUtils.formatAmount(amount));
                            keyboardGeneralDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.edPercentage)
    void enterPercentage(View v) {
        try {
            SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextReason);
            new KeyboardGeneralDialog(getContext(), getString(R.string.payment_dialog_promotion_enter_percentage), CommonUtils.parseDouble(edPercentage.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                    try {
                        // Only the upper bound is checked here, so 0 is written to the field and
                        // rejected later by onOkAction; for example, 100 is accepted and 100.5 is
                        // refused.
                        if (amount > 100) {
                            new MessageDialog2(getActivity(), getString(R.string.dialog_payment_promotion_discount_msg_percentage_more_than_100)).show();
                        } else {
                            edPercentage.setText(CommonUtils.formatQuantity(amount));
                            keyboardGeneralDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                    try {
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.PERCENTAGE).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates a new adapter on every call, so clearing the text and pressing the dropdown button
     * both bring back the full list. For Germany non-demo use, the predefined reasons come first,
     * followed by the stored reasons that excludeReasons keeps against them; otherwise only the
     * stored reasons are shown.
     */
    void initReasonAdapter() {
        try {
            List<Reason> reasons = new ArrayList<>();
            List<Reason> listReason = SQLiteSAInvoiceBL.getInstance().getAllReason();
            if (PermissionManager.getInstance().isGermanyNonDemo()) {
                List<Reason> germanyReason = CommonUtils.getReasons();
                reasons.addAll(germanyReason);
                reasons.addAll(CommonUtils.excludeReasons(germanyReason, listReason));
            } else {
                reasons.addAll(listReason);
            }
            reasonAdapter = new ListviewPromotionReasonAdapter(getActivity(), reasons);
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(reasonAdapter);
            // Keeping the picked Reason lets onOkAction skip the name lookup while the text still
            // matches; the cursor is moved to the end of the inserted name.
            reasonAdapter.setReasonClickListener(new ListviewPromotionReasonAdapter.IReasonClick() {
                @Override
                public void onItemClick(Reason reason) {
                    CommonUtils.hideKeyboard(autoTextReason, getActivity());
                    selectedReason = reason;
                    autoTextReason.setText(reason.getReasonName());
                    autoTextReason.setSelection(autoTextReason.getText().length());
                    autoTextReason.dismissDropDown();
                }
            });
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Failures here are only printed, which leaves the previous adapter, if any, in place.
            e.printStackTrace();
        }
    }

    public void setMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
    }

    @Override
    protected void onCancelAction() {
        try {
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initContentView(View contentView) {
        isTab = getResources().getBoolean(R.bool.isTab);
        if (!isTab) {
            // Điện thoại
            if (percentage > 0 || money > 0) {
                if (percentage > 0) {
                    rgType.check(R.id.rbtnPercentage);
                    edMoney.setVisibility(View.GONE);
                    edPercentage.setVisibility(View.VISIBLE);
                    edPercentage.setEnabled(true);
                    edMoney.setEnabled(false);
                    edPercentage.setText(CommonUtils.formatQuantity(percentage));
                } else {
                    rgType.check(R.id.rbtnMoney);
                    edMoney.setVisibility(View.VISIBLE);
                    edPercentage.setVisibility(View.GONE);
                    edMoney.setEnabled(true);
                    edPercentage.setEnabled(false);
                    edMoney.setText(CommonUtils.formatQuantity(money));
                }
                if (!CommonUtils.isNullOrBlank(reasonText))
                    autoTextReason.setText(reasonText);
            } else {
                // With no starting discount, the reason is filled from the cached text of the last
                // new reason that onOkAction saved.
                String reason = CachedPreferences.getInstance().getString("CACHE_REASON_PROMOTION", "");
                if (!CommonUtils.isNullOrBlank(reason)) {
                    autoTextReason.setText(reason);
                }
                rgType.check(R.id.rbtnPercentage);
                edPercentage.setEnabled(true);
                edPercentage.setVisibility(View.VISIBLE);
                edMoney.setVisibility(View.GONE);
                edMoney.setEnabled(false);
            }
            // Closes any suggestion list the filled text may have opened and leaves no field
            // focused.
            autoTextReason.dismissDropDown();
            autoTextReason.clearFocus();
        } else {
            // Máy tính bảng
            if (money > 0 && percentage <= 0) {
                rgType.check(R.id.rbtnMoney);
                edPercentage.setEnabled(false);
                edMoney.setEnabled(true);
                edMoney.setText(CommonUtils.formatQuantity(money));
            } else {
                rgType.check(R.id.rbtnPercentage);
                edPercentage.setEnabled(true);
                edMoney.setEnabled(false);
                if (percentage > 0)
                    edPercentage.setText(CommonUtils.formatQuantity(percentage));
            }
            if (!CommonUtils.isNullOrBlank(reasonText))
                autoTextReason.setText(reasonText);
        }
        // The apply-to-items-without-promotion row is shown and checked by default only for
        // Vietnam; elsewhere it is hidden and unchecked, so the listener receives false.
        if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
            llApplyForNoPromotion.setVisibility(View.GONE);
            cbApplyForNoPromotion.setChecked(false);
        } else {
            llApplyForNoPromotion.setVisibility(View.VISIBLE);
            cbApplyForNoPromotion.setChecked(true);
        }
        // Switching type empties the other field, and onOkAction reads only the checked type's
        // field, so a stale value from the other type is never submitted.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtnPercentage) {
                    edPercentage.setEnabled(true);
                    edMoney.setEnabled(false);
                    edMoney.setText("");
                    if (!isTab) {
                        edMoney.setVisibility(View.GONE);
                        edPercentage.setVisibility(View.VISIBLE);
                    }
                } else {
                    edPercentage.setEnabled(false);
                    edMoney.setEnabled(true);
                    edPercentage.setText("");
                    if (!isTab) {
                        edMoney.setVisibility(View.VISIBLE);
                        edPercentage.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Clearing the reason text rebuilds the adapter, so suggestions are offered again from the
        // full list.
        autoTextReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    initReasonAdapter();
                }
            }
        });
        initReasonAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Tablets use a fixed width from resources, while phones use the full screen width;
            // both wrap the content height.
            if (getDialog() != null && getDialog().getWindow() != null) {
                if (isTab) {
                    // Máy tính bảng
                    int width = getResources().getDimensionPixelOffset(R.dimen.promotion_discount_dialog_width);
                    getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // Điện thoại
                    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgManagerPromotion)
    void openPromotionReasonMngDialog() {
        try {
            ManagePromotionReasonDialog managePromotionReason = new ManagePromotionReasonDialog();
            // After a save, the adapter is refilled from stored reasons only, without the
            // predefined list that initReasonAdapter adds; the next initReasonAdapter call
            // rebuilds the full list.
            managePromotionReason.setPromotionReasonListener(new ManagePromotionReasonDialog.IPromotionReasonListener() {
                @Override
                public void onSavePromotionReason() {
                    try {
                        if (reasonAdapter != null) {
                            List<Reason> listReason = SQLiteSAInvoiceBL.getInstance().getAllReason();
                            reasonAdapter.clear();
                            reasonAdapter.addAll(listReason);
                            autoTextReason.setAdapter(reasonAdapter);
                            reasonAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            managePromotionReason.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onOkAction() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            // Only the checked type's field is parsed; an empty field parses to a value that fails
            // the checks below.
            boolean isPercentage = rbtnPercentage.isChecked();
            double dDiscount = CommonUtils.parseDouble(isPercentage ? edPercentage.getText().toString() : edMoney.getText().toString());
            // Check reason text
            String reasonText = autoTextReason.getText().toString().trim();
            // A blank reason blocks submission; setting the text to empty removes any whitespace
            // the user typed.
            if (ImagePrintUtils.isNullOrBlank(reasonText)) {
                autoTextReason.requestFocus();
                autoTextReason.setText("");
                new MessageDialog2(getActivity(), getString(R.string.payment_dialog_promotion_no_reason)).show();
                return;
            }
            if (isPercentage && dDiscount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.payment_dialog_promotion_msg_percentage_zero)).show();
                return;
            }
            if (!isPercentage && dDiscount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.payment_dialog_promotion_msg_money_zero)).show();
                return;
            }
            // When no suggestion was picked, or the text was edited after picking, stored reasons
            // (plus the predefined ones for Germany non-demo) are searched for an exact name
            // match, and the first match wins.
            if (selectedReason == null || !reasonText.equals(selectedReason.getReasonName())) {
                List<Reason> listReason = SQLiteSAInvoiceBL.getInstance().getAllReason();
                if (listReason != null) {
                    if (PermissionManager.getInstance().isGermanyNonDemo()) {
                        List<Reason> germanyReason = CommonUtils.getReasons();
                        listReason.addAll(germanyReason);
                    }
                    for (Reason r :
                            listReason) {
                        if (r.getReasonName().equals(reasonText)) {
                            selectedReason = r;
                            break;
                        }
                    }
                }

            }
            // A new reason is created when nothing matched, or when an earlier pick is still set
            // but its name differs from the typed text because the search found nothing; for
            // example, typing "Birthday" with no stored match saves a new Reason and submits that
            // one.
            if (selectedReason == null || (selectedReason != null && selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reasonText))) {
                Reason r = new Reason();
                r.setEditMode(EditMode.ADD.getValue());
                r.setReasonID(CommonUtils.generateUuid());
                r.setReasonName(reasonText);
                r.setReasonType(ManagePromotionReasonDialog.PROMOTION_REASON_TYPE);
                selectedReason = r;
                SQLiteSAInvoiceBL.getInstance().saveReason(r);
                // Cached for the phone layout, which fills the reason from this value the next
                // time the dialog opens with no starting discount.
                CachedPreferences.getInstance().putString("CACHE_REASON_PROMOTION", reasonText);
            }
            // callback
            if (doneListener != null) {
                // The amount is the number as entered: for percentage, 10 means 10 percent; for
                // money, it is the currency amount.
                if (isPercentage) {
                    doneListener.onDone(DiscountType.PERCENTAGE, dDiscount, selectedReason, cbApplyForNoPromotion.isChecked());
                } else {
                    doneListener.onDone(DiscountType.MONEY, dDiscount, selectedReason, cbApplyForNoPromotion.isChecked());
                }
            }
            // Reached only after every check passes; each failed check returns earlier and leaves
            // the dialog open.
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Must be called before the content view is built, because initContentView reads the value
     * only once.
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public void setMoney(double money) {
        this.money = money;
    }


    public enum DiscountType {
        PERCENTAGE, MONEY
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    /**
     * isApplyNoPromotion is the checkbox state, which is always false outside Vietnam.
     */
    public interface OnDoneListener {
        void onDone(DiscountType discountType, double amount, Reason reason, boolean isApplyNoPromotion);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_payment_promotion;
    }

    @Override
    protected String getTitle(Resources resources) {
        // Falls back to the default resource string when no title was set or the title is blank.
        return !CommonUtils.isNullOrBlank(title) ? title : resources.getString(R.string.qs_promotion_option_content_add_event);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @OnClick(R.id.imgBtnDropdown)
    void showReasonList() {
        try {
            initReasonAdapter();
            // The new adapter is built first, and the list is shown 200 ms later on the thread
            // that created the Handler.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextReason.showDropDown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
