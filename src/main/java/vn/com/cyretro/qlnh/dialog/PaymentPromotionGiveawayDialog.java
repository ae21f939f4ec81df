/*
 * Lets the cashier give away part of an item with a reason. Tapping the quantity field opens a
 * numeric keyboard dialog whose value must be above zero and, when maxQuantity is set, not above
 * it; the reason field's drop-down is built by initReasonAdapter, which runs again after the
 * drop-down button or the reason manager dialog. onOkAction checks the reason and quantity again,
 * matches the typed text to a stored reason or saves a new one, and hands both to the
 * IDoneListener. setMaxQuantity and setOnDoneListener are meant to be called before the dialog
 * shows, because initContentView reads maxQuantity.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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
 * Asks how many of an item are given away, up to the item's quantity, and why; the reason is
 * picked from the stored reasons or typed, and a typed one is stored as a new reason.
 */
public class PaymentPromotionGiveawayDialog extends BaseConfirmDialog {

    /**
     * Holds the quantity as formatted text; only the keyboard dialog opened by enterQuantity
     * writes to it, and onOkAction parses it back.
     */
    @BindView(R.id.edQuantity)
    EditText edQuantity;

    @BindView(R.id.autoTextReason)
    AutoCompleteTextView autoTextReason;

    @BindView(R.id.imgManagerPromotion)
    ImageButton btnOpenPromotionReasonMng;

    @BindView(R.id.imgBtnDropdown)
    ImageView imgBtnDropdown;

    /**
     * Replaced by a new adapter each time initReasonAdapter runs.
     */
    ListviewPromotionReasonAdapter reasonAdapter;
    /**
     * Set when a reason is picked from the drop-down; onOkAction still compares its name with the
     * field text, because the text can be edited after a pick.
     */
    private Reason selectedReason;

    IDoneListener doneListener;
    /**
     * The value -1 means no upper limit, and both quantity checks skip the limit then.
     */
    double maxQuantity = -1;

    @OnClick(R.id.edQuantity)
    void enterQuantity(View view) {
        try {
            // The soft keyboard opened by the reason field is hidden before the numeric keyboard
            // dialog shows.
            SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextReason);
            // The keyboard dialog starts from the current field value.
            new KeyboardGeneralDialog(getContext(),
                    CommonUtils.parseDouble(edQuantity.getText().toString()),
                    1.0,
                    getString(R.string.common_txt_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                            try {
                                // A value of zero or less is refused with a message, and the
                                // keyboard dialog stays open for another try.
                                if (quantity <= 0) {
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_min_number, "0")).show();
                                } else if (maxQuantity != -1 && quantity > maxQuantity) {
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_keyboard_quantity_max_value, CommonUtils.formatQuantity(maxQuantity))).show();
                                } else {
                                    // Only an accepted value is written, formatted, to the field
                                    // before the keyboard closes.
                                    edQuantity.setText(CommonUtils.formatQuantity(quantity));
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        // Cancel only closes the keyboard; the field keeps its value.
                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double aDouble) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    },
                    ValueType.QUANTITY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnDropdown)
    void showReasonList() {
        try {
            // The adapter is rebuilt first, so the list includes reasons saved since it was last
            // built.
            initReasonAdapter();
            // The drop-down is opened 200 ms later through a Handler on the thread that handled
            // the click.
            new Handler().postDelayed(() -> {
                try {
                    autoTextReason.showDropDown();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgManagerPromotion)
    void openPromotionReasonMngDialog() {
        try {
            ManagePromotionReasonDialog d = new ManagePromotionReasonDialog();
            // Changes made in the reason manager are picked up by rebuilding the adapter.
            d.setPromotionReasonListener(() -> {
                try {
                    initReasonAdapter();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
            d.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    void initReasonAdapter() {
        try {
            List<Reason> realReasons = new ArrayList<>();
            List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
            // In Germany non-demo mode the fixed reasons from CommonUtils.getReasons come first,
            // followed by what CommonUtils.excludeReasons returns for the fixed and the stored
            // lists; otherwise only the stored reasons are listed.
            if (PermissionManager.getInstance().isGermanyNonDemo()) {
                List<Reason> germanyReasons = CommonUtils.getReasons();
                realReasons.addAll(germanyReasons);
                realReasons.addAll(CommonUtils.excludeReasons(germanyReasons, reasons));
            } else {
                realReasons.addAll(reasons);
            }
            reasonAdapter = new ListviewPromotionReasonAdapter(getActivity(), realReasons);
            autoTextReason.setThreshold(0);
            autoTextReason.setAdapter(reasonAdapter);
            // A pick stores the reason, shows its name with the caret at the end and closes the
            // list.
            reasonAdapter.setReasonClickListener(reason -> {
                CommonUtils.hideKeyboard(autoTextReason, getActivity());
                selectedReason = reason;
                autoTextReason.setText(reason.getReasonName());
                autoTextReason.setSelection(autoTextReason.getText().length());
                autoTextReason.dismissDropDown();
            });
            reasonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cancel closes the dialog without calling the done listener.
     */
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
        return R.layout.dialog_payment_promotion_giveaway;
    }

    @Override
    protected String getTitle(Resources res) {
        return res.getString(R.string.qs_detail_bill_option_promotion_donate);
    }

    /**
     * A maxQuantity of zero or less, including the default -1, leaves the quantity as the layout
     * has it.
     */
    @Override
    protected void initContentView(View view) {
        // The whole quantity is offered at first.
        if (maxQuantity > 0) {
            edQuantity.setText(CommonUtils.formatQuantity(maxQuantity));
        }
        initReasonAdapter();
    }

    /**
     * Only the width is set, from a dimension resource; the height wraps the content, and with no
     * dialog window nothing is changed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            getDialog().getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.promotion_discount_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void onOkAction() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            // The quantity is taken from the field text, so the value a user keyed in through the
            // keyboard dialog is what gets checked here.
            double quantity = CommonUtils.parseDouble(edQuantity.getText().toString());
            String reasonName = autoTextReason.getText().toString();
            // The reason is checked before the quantity; a blank one (spaces included) clears the
            // field, focuses it and keeps the dialog open.
            if (ImagePrintUtils.isNullOrBlank(reasonName)) {
                autoTextReason.requestFocus();
                autoTextReason.setText("");
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_promotion_no_reason)).show();
                return;
            } else if (quantity <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_quantity_must_greater_than_min_number, "0")).show();
                return;
            } else if (maxQuantity != -1 && quantity > maxQuantity) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_keyboard_quantity_max_value, CommonUtils.formatQuantity(maxQuantity))).show();
                return;
            }
            // When nothing was picked or the text was edited after a pick, the text is looked up
            // by name. Example: picking "Birthday" and then typing "Birthday gift" looks up
            // "Birthday gift".
            if (selectedReason == null || !reasonName.equals(selectedReason.getReasonName())) {
                List<Reason> reasons = SQLiteSAInvoiceBL.getInstance().getAllReason();
                if (reasons != null) {
                    if (PermissionManager.getInstance().isGermanyNonDemo()) {
                        // The fixed Germany reasons are added to the stored list so that a typed
                        // fixed name matches too.
                        reasons.addAll(CommonUtils.getReasons());
                    }
                    // The first reason whose name equals the text exactly (case-sensitive) is
                    // used.
                    for (Reason r : reasons) {
                        if (r.getReasonName().equals(reasonName)) {
                            selectedReason = r;
                            break;
                        }
                    }
                }
            }
            // Still no match, or an earlier pick whose name differs from the text, makes a new
            // promotion reason, which is saved right away and then passed on.
            if (selectedReason == null || (selectedReason.getReasonName() != null && !selectedReason.getReasonName().equals(reasonName))) {
                Date curDate = new Date();
                Reason reason = new Reason();
                reason.setEditMode(EditMode.ADD.getValue());
                reason.setReasonID(CommonUtils.generateUuid());
                reason.setReasonName(reasonName);
                reason.setCreatedDate(curDate);
                reason.setModifiedDate(curDate);
                reason.setCreatedBy(CommonUtils.getCachedUserFullName());
                reason.setModifiedBy(CommonUtils.getCachedUserFullName());
                reason.setReasonType(ManagePromotionReasonDialog.PROMOTION_REASON_TYPE);
                selectedReason = reason;
                SQLiteSAInvoiceBL.getInstance().saveReason(reason);
            }
            // The listener gets the validated quantity and the matched or new reason; the dialog
            // closes either way, but any exception above leaves it open after logging.
            if (doneListener != null) {
                doneListener.onDoneClick(quantity, selectedReason);
            }
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void setOnDoneListener(IDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    /**
     * Takes effect for the first quantity shown only when set before initContentView runs.
     */
    public void setMaxQuantity(double maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    /**
     * Implemented by the caller to receive the result of onOkAction.
     */
    public interface IDoneListener {
        void onDoneClick(double quantity, Reason reason);
    }
}
