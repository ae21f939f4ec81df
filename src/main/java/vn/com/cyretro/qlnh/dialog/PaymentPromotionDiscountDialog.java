/*
 * Shows a discount dialog where the user chooses either a percentage or a money amount plus a
 * reason, and reports the choice to an OnDoneListener. Each amount field is filled through a
 * numeric keypad dialog opened on click, which checks the value before writing it back. The radio
 * group keeps only one of the two fields enabled and non-empty. Reasons come from the database,
 * with default reasons listed first in Germany non-demo mode, and reach the auto-complete field
 * through reasonAdapter, which is rebuilt whenever the list must be refreshed. On OK the typed
 * reason is matched to a stored one or saved as a new reason, then the listener is called and the
 * dialog closes.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPromotionReasonAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Title, layout, sizing and the OK and cancel hooks come from BaseConfirmDialog; this class
 * supplies the content and the discount checks.
 */
public class PaymentPromotionDiscountDialog extends BaseConfirmDialog {

    //region Control definitions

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

    @BindView(R.id.imgBtnDropdown)
    ImageView imgBtnDropdown;

    //endregion

    //region Internal fields

    ListviewPromotionReasonAdapter reasonAdapter;
    /**
     * Reason picked from the drop-down, or resolved by name in onOkAction; it is not cleared when
     * the typed text changes, so onOkAction compares names before trusting it.
     */
    private Reason selectedReason;

    OnDoneListener doneListener;
    /**
     * -1 means no upper bound on a money discount; any other value caps the amounts the money
     * keypad accepts.
     */
    double discountLimit = -1;

    //endregion

    //region Click listeners

    @OnClick(R.id.edMoney)
    void enterMoney(View view) {
        // Hides the soft keyboard of the reason field so it does not cover the keypad dialog,
        // which opens with the current field value as its start.
        try {
            SoftKeyboardHelper
                    .hideKeyboard(getActivity(), autoTextReason);
            new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseDouble(edMoney.getText().toString()),
                    0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(final KeyboardGeneralDialog dialog, Double amount) {
                            try {
                                // A rejected amount shows a message and leaves the keypad open so
                                // the user can correct it.
                                if (amount <= 0) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_discount_msg_money_zero)).show();
                                } else if (discountLimit != -1 && amount > discountLimit) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_discount_msg_out_of_money)).show();
                                } else {
                                    // Only a valid amount is written back, formatted as money, and
                                    // only then is the keypad closed.
                                    edMoney.setText(CommonUtils.formatAmount(amount));
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double aDouble) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    },
                    ValueType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Same flow as enterMoney, but the accepted range is above 0 and at most 100, and there is no
     * limit check.
     */
    @OnClick(R.id.edPercentage)
    void enterPercentage(View view) {
        try {
            SoftKeyboardHelper
                    .hideKeyboard(getActivity(), autoTextReason);
            new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseDouble(edPercentage.getText().toString()),
                    0.0,
                    getString(R.string.common_label_enter_percent_number),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(final KeyboardGeneralDialog dialog, Double percent) {
                            try {
                                if (percent <= 0) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_discount_msg_percentage_zero)).show();
                                } else if (percent > 100.0) {
                                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_discount_msg_percentage_more_than_100)).show();
                                } else {
                                    // 100 passes, since only values strictly above 100.0 are
                                    // rejected; the value is formatted as a quantity, not as
                                    // money.
                                    edPercentage.setText(CommonUtils.formatQuantity(percent));
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double aDouble) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    },
                    ValueType.PERCENTAGE).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnDropdown)
    void showReasonList() {
        try {
            // Rebuilding the adapter first makes the drop-down list the current reasons and not a
            // list filtered by earlier typing.
            initReasonAdapter();
            // The drop-down is shown 200 ms later through a Handler on the calling thread, after
            // the new adapter has been set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextReason.showDropDown();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgManagerPromotion)
    void openPromotionReasonMngDialog() {
        try {
            // Opened as a child dialog; its save callback refreshes the list in place without
            // replacing reasonAdapter.
            ManagePromotionReasonDialog d = new ManagePromotionReasonDialog();
            d.setPromotionReasonListener(new ManagePromotionReasonDialog.IPromotionReasonListener() {
                @Override
                public void onSavePromotionReason() {
                    try {
                        // A refresh runs only if an adapter already exists. Reasons are reloaded
                        // from the database, with the Germany defaults listed first in Germany
                        // non-demo mode, as in initReasonAdapter.
                        if (reasonAdapter != null) {
                            List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                            reasonAdapter.clear();
                            if (PermissionManager.getInstance().isGermanyNonDemo()) {
                                List<Reason> germanyReasons = CommonUtils.getReasons();
                                reasonAdapter.addAll(germanyReasons);
                                reasons = CommonUtils.excludeReasons(germanyReasons, reasons);
                            }
                            reasonAdapter.addAll(reasons);
                            // Setting the adapter again makes the auto-complete field pick up the
                            // refilled list.
                            autoTextReason.setAdapter(reasonAdapter);
                            reasonAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            d.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    //endregion

    void initReasonAdapter() {
        try {
            // Builds a fresh list and a new adapter on every call, so earlier filtering or stale
            // entries are dropped.
            List<Reason> realReasons = new ArrayList<>();
            List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
            if (PermissionManager.getInstance().isGermanyNonDemo()) {
                List<Reason> germanyReasons = CommonUtils.getReasons();
                realReasons.addAll(germanyReasons);
                List<Reason> excludeDefaultReasons = CommonUtils.excludeReasons(germanyReasons, reasons);
                realReasons.addAll(excludeDefaultReasons);
            } else {
                realReasons.addAll(reasons);
            }
            reasonAdapter = new ListviewPromotionReasonAdapter(getActivity(), realReasons);
            // A threshold of 0 lets the drop-down open with no typed characters.
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(reasonAdapter);
            reasonAdapter.setReasonClickListener(new ListviewPromotionReasonAdapter.IReasonClick() {
                @Override
                public void onItemClick(Reason reason) {
                    CommonUtils.hideKeyboard(autoTextReason, getActivity());
                    // Picking an item records the Reason object itself, so onOkAction can use it
                    // without a lookup while the text still matches its name.
                    selectedReason = reason;
                    autoTextReason.setText(reason.getReasonName());
                    // Puts the cursor after the inserted name; the setText above does not rebuild
                    // the adapter because the text is not empty.
                    autoTextReason.setSelection(autoTextReason.getText().length());
                    autoTextReason.dismissDropDown();
                }
            });
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCancelAction() {
        try {
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_payment_promotion_discount;
    }

    @Override
    protected String getTitle(Resources res) {
        return res.getString(R.string.common_label_discount_item);
    }

    @Override
    protected void initContentView(View view) {
        // Switching the type enables one field and clears the other, so onOkAction reads a value
        // only from the field of the checked type.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                if (viewId == R.id.rbtnPercentage) {
                    edPercentage.setEnabled(true);
                    edMoney.setEnabled(false);
                    edMoney.setText("");
                } else {
                    edPercentage.setEnabled(false);
                    edMoney.setEnabled(true);
                    edPercentage.setText("");
                }
            }
        });
        // Makes percentage the default type and triggers the listener when it is not already
        // checked.
        rgType.check(R.id.rbtnPercentage);

        // Sets the enabled state directly too, since RadioGroup.check does not call the listener
        // when that button is already the checked one.
        edPercentage.setEnabled(true);
        edMoney.setEnabled(false);

        autoTextReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the reason text rebuilds the adapter so the next drop-down shows the
                // full list again.
                if (editable.length() == 0) {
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
            // Stops when the dialog or its window is not yet available, leaving the default size.
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }

            // Width comes from a fixed dimension resource; height follows the content.
            int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.promotion_discount_dialog_width);
            int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void onOkAction() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            // The checked radio button decides which field is read and which DiscountType is
            // reported.
            boolean isPercentage = rbtnPercentage.isChecked();
            String strAmount = isPercentage ? edPercentage.getText().toString() : edMoney.getText().toString();
            double amount = CommonUtils.parseDouble(strAmount);
            String reasonName = autoTextReason.getText().toString();
            // Checks run in order: reason first, then the amount of the chosen type; each failure
            // shows a message and keeps the dialog open.
            if (ImagePrintUtils.isNullOrBlank(reasonName)) {
                autoTextReason.requestFocus();
                // Clears text made only of blanks so the field is empty when it gets focus.
                autoTextReason.setText("");
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_promotion_no_reason)).show();
                return;
            } else if (isPercentage) {
                if (amount <= 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_discount_msg_percentage_zero)).show();
                    return;
                }
            } else if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_discount_msg_money_zero)).show();
                return;
            }
            // Typed text that was never picked from the list, or that differs from the picked
            // reason, is matched by exact, case-sensitive name against the stored reasons. In Germany non-demo mode the default reasons are
            // also searched, and the stored reasons come first, so a stored reason wins over a
            // default with the same name.
            if (selectedReason == null || !reasonName.equals(selectedReason.getReasonName())) {
                // Tim ly do co ten trung voi ten da nhap
                List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                // When nothing matches, selectedReason keeps its earlier value, which the next
                // check handles.
                if (reasons != null) {
                    if (PermissionManager.getInstance().isGermanyNonDemo()) {
                        // Them cac ly do mac dinh
                        reasons.addAll(CommonUtils.getReasons());
                    }
                    // The first reason with exactly the typed name is taken.
                    for (Reason r : reasons) {
                        if (r.getReasonName().equals(reasonName)) {
                            selectedReason = r;
                            break;
                        }
                    }
                }
            }
            // Runs when no reason was found, or when the kept reason still has a different name,
            // for example a reason picked earlier and then edited by hand into a new name.
            if (selectedReason == null || (selectedReason != null && selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reasonName))) {
                Date curDate = new Date();
                Reason reason = new Reason();
                reason.setEditMode(EditMode.ADD.getValue());
                // A new reason gets a fresh id, both dates set to the same moment and the cached
                // user as creator and modifier, and it is typed as a promotion reason.
                reason.setReasonID(CommonUtils.generateUuid());
                reason.setReasonName(reasonName);
                reason.setCreatedDate(curDate);
                reason.setModifiedDate(curDate);
                reason.setCreatedBy(CommonUtils.getCachedUserFullName());
                reason.setModifiedBy(CommonUtils.getCachedUserFullName());
                reason.setReasonType(ManagePromotionReasonDialog.PROMOTION_REASON_TYPE);
                selectedReason = reason;
                // luu ly do
                SQLiteSAInvoiceBL.getInstance().saveReason(reason);
            }
            // The amount is the parsed value of the active field: a percent for PERCENTAGE, a
            // money amount for MONEY.
            if (doneListener != null) {
                if (isPercentage) {
                    doneListener.onDone(DiscountType.PERCENTAGE, amount, selectedReason);
                } else {
                    doneListener.onDone(DiscountType.MONEY, amount, selectedReason);
                }
            }
            // The dialog closes after a successful OK even when no listener is set.
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Set before showing the dialog; without a listener the chosen discount is not reported
     * anywhere.
     */
    public void setDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    /**
     * Pass -1 to remove the limit; other values are compared only in the money keypad check.
     */
    public void setDiscountLimit(double discountLimit) {
        this.discountLimit = discountLimit;
    }

    /**
     * Tells the listener how to read the amount passed to onDone.
     */
    public enum DiscountType {
        PERCENTAGE,
        MONEY
    }

    /**
     * Called once from onOkAction with the validated amount and the resolved or newly saved
     * reason.
     */
    public interface OnDoneListener {
        void onDone(DiscountType type, double amount, Reason reason);
    }
}
