/*
 * A dialog that asks how to cancel a deposit: delete the receipt, or create a new payment that
 * changes the deposit amount. The caller creates it through newInstance with a DepositType, then
 * supplies the deposit object and listener through setters. initView binds the views, then
 * preselects an option from a cached preference and titles the dialog by deposit type. If there is
 * no stored choice, OK stays disabled until the user checks a radio button. Accept stamps the
 * chosen action on the deposit object and hands both to the listener; cancel and close only
 * dismiss.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.DepositType;
import vn.com.cyretro.qlnh.enums.PaymentDepositAction;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;

public class ConfirmCancelDepositAmountDialog extends BaseDialogFragment {

    /**
     * This and the other bound views stay null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.radGroup)
    RadioGroup radGroup;

    @BindView(R.id.radRemoveReceipt)
    RadioButton radRemoveReceipt;

    @BindView(R.id.radCreateDecreaseReceipt)
    RadioButton radCreateDecreaseReceipt;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;

    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;

    public ConfirmCancelDepositAmountDialog() {
    }

    /**
     * Supplied through setDepositTakeMoney rather than the arguments; onAcceptDilog writes the
     * chosen action into it.
     */
    private DepositTakeMoneyObject depositTakeMoney;

    /**
     * The deposit type is stored as a Serializable under "ECancelDepositType", the key that
     * initView reads back.
     */
    public static ConfirmCancelDepositAmountDialog newInstance(DepositType mECancelDepositType) {
        ConfirmCancelDepositAmountDialog createOrderSelectionDialog = new ConfirmCancelDepositAmountDialog();

        Bundle args = new Bundle();
        args.putSerializable("ECancelDepositType", mECancelDepositType);
        createOrderSelectionDialog.setArguments(args);
        return createOrderSelectionDialog;
    }


    @Override
    protected int getDialogWidth() {
        // 55% of the screen width; for example, 1000 px gives 550 px.
        return (int) (AppConfig.screenWidth * 0.550);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_cancel_deposit_amount;
    }

    @Override
    public String getTAG() {
        return ConfirmCancelDepositAmountDialog.class.getSimpleName();
    }

    /**
     * Changes only inside the radio group's change listener, so it stays NONE while nothing is
     * checked.
     */
    PaymentDepositAction selectedCancelOption = PaymentDepositAction.NONE;

    DepositType depositType;

    @Override
    public void onClick(View v) {
    }

    /**
     * For any deposit type other than BOOKING or ORDER_HAS_DEPOSIT, the title is set to an empty
     * string.
     */
    private void updateTitleAndButton() {
        String titleOfFunction = "";
        if (depositType == DepositType.BOOKING) {
            titleOfFunction = getString(R.string.reservation_book_label_remove_deposit_booking);
        } else if (depositType == DepositType.ORDER_HAS_DEPOSIT) {
            titleOfFunction = getString(R.string.reservation_book_label_remove_deposit_delivery);
        }
        tvTitle.setText(titleOfFunction);
        btnOK.setText(getString(R.string.common_dialog_btn_ok));

    }

    @Override
    protected void initView(View view) {
        try {
            // Must run first, because every bound field used below is null until this call.
            ButterKnife.bind(this, view);

            // -1 is returned when the preference is absent, meaning no stored choice.
            processRemoveDepositType = CachedPreferences.getInstance().getInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", -1);

            depositType = (DepositType) getArguments().getSerializable("ECancelDepositType");

            // The listener is registered before the preselection below, so radGroup.check fires
            // it; a stored value of 2 checks radCreateDecreaseReceipt, which sets
            // selectedCancelOption to CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT.
            radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    try {
                        // Any check change re-enables OK, including a change to an id not matched
                        // below.
                        btnOK.setEnabled(true);
                        btnOK.setClickable(true);
                        btnOK.setAlpha(1f);
                        switch (i) {
                            case R.id.radRemoveReceipt:
                                selectedCancelOption = PaymentDepositAction.DELETE_RECEIPT;
                                break;
                            case R.id.radCreateDecreaseReceipt:
                                selectedCancelOption = PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // With no stored choice, nothing is checked and OK is greyed out and unclickable until
            // a radio button is checked.
            if (processRemoveDepositType == -1 ) {
                radGroup.clearCheck();
                btnOK.setEnabled(false);
                btnOK.setClickable(false);
                btnOK.setAlpha(0.5f);
            } else {
                // A stored value other than 1 or 2 checks nothing but still enables OK, so
                // accepting would report NONE.
                if (processRemoveDepositType == 1) {
                    radGroup.check(R.id.radRemoveReceipt);
                } else if (processRemoveDepositType == 2) {
                    radGroup.check(R.id.radCreateDecreaseReceipt);
                }

                btnOK.setEnabled(true);
                btnOK.setClickable(true);
                btnOK.setAlpha(1f);
            }

            updateTitleAndButton();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shared by the cancel button and the title close button; neither calls listener.onCancel.
     */
    @OnClick({R.id.dialog_key_btnCancel, R.id.btn_title_dialog_close})
    void onCloseDialog() {
        dismiss();
    }

    /**
     * The listener receives the deposit object after its cancel type has been set to the same
     * action passed as the second argument; without a listener the dialog only dismisses.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onAcceptDilog() {
        try {
            if (listener != null) {
                depositTakeMoney.setCancelDepositType(selectedCancelOption);
                listener.onOK(depositTakeMoney, selectedCancelOption);
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface IConfirmCancelDepositAmountDialog {

        void onCancel();

        void onOK(DepositTakeMoneyObject depositTakeMoneyObject, PaymentDepositAction selectedCancelOption);
    }

    public void setDepositTakeMoney(DepositTakeMoneyObject currentDepositTakeMoney) {
        this.depositTakeMoney = currentDepositTakeMoney;
    }


    private IConfirmCancelDepositAmountDialog listener;
    /**
     * Starts at -1, meaning no stored choice, and initView overwrites it from CachedPreferences.
     */
    private int processRemoveDepositType = -1;

    /**
     * Must be set before the user accepts, or accept only dismisses.
     */
    public void setListener(IConfirmCancelDepositAmountDialog listener) {
        this.listener = listener;
    }
}
