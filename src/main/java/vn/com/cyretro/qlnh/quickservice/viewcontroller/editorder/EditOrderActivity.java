/*
 * Screen for editing an existing quick-service order or a cancelled invoice. It reads the order
 * and ref ids, cancel reason and flags from the launching Intent, then hosts a QSAddOrderFragment
 * that does the editing and reaches the activity's toolbar views through IQSToolbarArgs. The
 * toolbar back button and the system back key both go through confirmLeave. Depending on the case,
 * confirmLeave leaves at once, asks whether to cancel editing a cancelled invoice, or asks whether
 * to save first. A Yes to saving runs through SaveConfirmListener, and OpenShiftListener when a
 * shift must be opened, into saveBeforeLeave, which checks delivery info, saves the order and
 * leaves after a short delay.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.OrderTypeToggleButton;
import app.printer.AnyPosChecker;

public class EditOrderActivity extends BaseActivity {

    private ImageView backButton;
    /**
     * Package-private so SaveConfirmListener and OpenShiftListener can read it directly. It is
     * created in onViewCreated and is null before that; confirmLeave and SaveConfirmListener check
     * for null, but saveBeforeLeave does not.
     */
    QSAddOrderFragment addOrderFragment;
    private ImageView clearSearchButton;
    private Spinner sortSpinner;
    private AutoCompleteForGrridView searchText;
    private TextView titleToolbar;
    private LinearLayout mainButtonLayout;
    private OrderTypeToggleButton orderTypeToggle;
    // When editing a cancelled invoice, leaving only asks to cancel the edit
    private boolean isInvoiceCancelled;
    /**
     * Taken from the Intent and passed on to the fragment when it is built.
     */
    private boolean isFromDeliveryBook = false;

    /**
     * These three values come from Intent extras and may be null if the launcher omits them. They
     * are only handed on to QSAddOrderFragment.newInstanceWithRef.
     */
    private String orderId;
    private String refId;

    private String cancelReason;

    /**
     * Decides how leaving works, while navigate carries the caller's own way to leave (finish, or
     * the default back action); that way runs only through its onNothingChanged. If the fragment
     * is null or not visible, no dialog is shown and navigate is never called, so the request to
     * leave is dropped.
     */
    private void confirmLeave(final QSAddOrderActivity.IAddOrderNavigate navigate) {
        if (addOrderFragment != null && addOrderFragment.isVisible()) {
            if (!isInvoiceCancelled) {
                // An unchanged order leaves at once with no dialog. For a changed order, the
                // Yes/No dialog passes both answers to SaveConfirmListener, which saves on Yes and
                // leaves without saving on No.
                if (addOrderFragment.hasUnsavedChanges()) {
                    ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.qs_edit_order_save_before_back_to_list_order),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new SaveConfirmListener(this, navigate));
                    dialog.setTitleText(getString(R.string.url_app));
                    dialog.show(getSupportFragmentManager());
                } else {
                    navigate.onNothingChanged();
                }
            } else {
                // For a cancelled invoice no save is offered. Yes finishes the activity directly
                // instead of going through navigate, and No keeps the user on the screen.
                final ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill),
                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int which) {
                                try {

                                    finish();

                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int which) {

                            }
                        });
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getSupportFragmentManager());
            }

        }
    }

    /**
     * Saves the edited order, then leaves through navigate. Delivery info is checked first. If it
     * is invalid, the input dialog is shown, and once it completes this method runs again and
     * repeats the check, so the save only proceeds with valid delivery info.
     */
    final void saveBeforeLeave(final QSAddOrderActivity.IAddOrderNavigate navigate) {
        if (!addOrderFragment.isDeliveryInfoValid()) {
            addOrderFragment.showDeliveryInfoDialog(new QSAddOrderFragment.onInputDeliveryInfoCallback() {

                @Override
                public void onInputCompleted() {
                    try {
                        saveBeforeLeave(navigate);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            return;
        }
        // Of the payment callbacks, only onContinueSavePayment does anything. On the other
        // outcomes nothing is saved and the screen stays open.
        OrderDetailWrapperBusiness.notifyContinueSavePayment(this,
                addOrderFragment.getOrderWrapper().getSaInvoice(),
                addOrderFragment.isEditInvoiceAfterPaid(),
                new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                    }

                    @Override
                    public void onGetPaymentContinuousError() {
                    }

                    @Override
                    public void onContinueSavePayment(boolean isSale16EditPaid) {
                        try {
                            // The flag returned by the payment check sets whether the fragment is
                            // editable before the save starts.
                            addOrderFragment.setEditable(isSale16EditPaid);
                            addOrderFragment.saveOrder(false, null, false, false, false);

                            // Leaving is held back 200 ms after saveOrder starts, so the
                            // activity does not finish right away; nothing waits for the save to
                            // report that it finished.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigate.onNothingChanged();
                                }
                            }, 200);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isSavingDraftPaymentBill) {

                    }
                });
    }

    /**
     * Finds the toolbar views that onViewCreated later hands to the fragment, and turns the drawer
     * button into a back button. Any exception is logged, and the rest of the setup after the
     * failing step is skipped.
     */
    @Override
    public void initView() {
        try {
            backButton = findViewById(R.id.ibnOpenDrawerNavigation);
            searchText = findViewById(R.id.frag_add_order_txtSearch);
            sortSpinner = findViewById(R.id.frag_order_first_spinner);
            clearSearchButton = findViewById(R.id.frag_add_order_imgClear);
            titleToolbar = findViewById(R.id.tvTitleToolbar);
            mainButtonLayout = findViewById(R.id.llQSMainButton);
            orderTypeToggle = findViewById(R.id.tbChangeOrderType);
            // This layout may not contain the main button row; it is hidden only when present.
            if (mainButtonLayout != null)
                mainButtonLayout.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SoftKeyboardHelper.hideCurrentKeyboardDelayed(EditOrderActivity.this);
                        // The leave flow here uses only onNothingChanged, which finishes the
                        // activity. onOK and onCancel are empty, so SaveConfirmListener's call to
                        // onCancel has no effect of its own.
                        confirmLeave(new QSAddOrderActivity.IAddOrderNavigate() {
                            @Override
                            public void onOK(int which) {

                            }

                            @Override
                            public void onCancel(int which) {

                            }

                            @Override
                            public void onNothingChanged() {
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // When only online ordering is allowed, the order-type toggle offers just take-away
            // and delivery.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                orderTypeToggle.setElements(new String[]{getString(R.string.order_list_spn_take_away), getString(R.string.order_list_spn_delivery)});
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sends the back key through confirmLeave instead of leaving directly.
     */
    @Override
    public void onBackPressed() {
        try {
            confirmLeave(new QSAddOrderActivity.IAddOrderNavigate() {
                @Override
                public void onOK(int which) {

                }

                @Override
                public void onCancel(int which) {

                }

                @Override
                public void onNothingChanged() {
                    // The qualified super call reaches the base back handling. Calling
                    // onBackPressed() here would re-enter this override and run confirmLeave
                    // again.
                    EditOrderActivity.super.onBackPressed();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the launch extras, with both booleans defaulting to false when absent. onViewCreated
     * and confirmLeave read the fields set here.
     */
    @Override
    public void onCreateData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("QSOrderID");
        refId = intent.getStringExtra("QSRefID");
        cancelReason = intent.getStringExtra("sa_cancel_reason");
        isInvoiceCancelled= intent.getBooleanExtra("KEY_EDIT_INVOICE_CANCELLED",false);
        isFromDeliveryBook= intent.getBooleanExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK",false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On Rockchip devices, the customer display is cleared when this screen is destroyed.
        if (AnyPosChecker.isRockchipDevice()) {
            AnyPosChecker.clearCustomerDisplay();
        }
    }

    /**
     * Builds the editing fragment from the launch extras and adds it to frmEditOrderMain, tagged
     * with its class simple name.
     */
    @Override
    public void onViewCreated() {
        try {
            OrderScreenType orderScreenType;
            // Cancelled invoices open with LIST_INVOICE_CANCELLED; all other orders open with
            // LIST_ORDER.
            if (isInvoiceCancelled)
                orderScreenType = OrderScreenType.LIST_INVOICE_CANCELLED;
            else
                orderScreenType = OrderScreenType.LIST_ORDER;

            addOrderFragment = QSAddOrderFragment.newInstanceWithRef(orderId, refId,
                    orderScreenType, cancelReason,isFromDeliveryBook);
            // The fragment reaches the toolbar views only through these getters, which return the
            // fields set in initView. A getter returns null if initView failed before assigning
            // its field.
            addOrderFragment.setToolbarArgs(new IQSToolbarArgs() {
                @Override
                public AutoCompleteForGrridView getAutoCompleteForGrridViewRef() {
                    return searchText;
                }

                @Override
                public Spinner getSpinnerSortTypeRef() {
                    return sortSpinner;
                }

                @Override
                public ImageView getClearSearchButton() {
                    return clearSearchButton;
                }

                @Override
                public TextView getTitleToolbar() {
                    return titleToolbar;
                }

                @Override
                public OrderTypeToggleButton getChangeOrderTypeToggle() {
                    return orderTypeToggle;
                }
            });

            getSupportFragmentManager().beginTransaction().add(R.id.frmEditOrderMain, addOrderFragment, QSAddOrderFragment.class.getSimpleName()).commit();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_qs_edit_order;
    }

    /**
     * Shows a short toast for a string resource; OpenShiftListener uses it for its results.
     */
    public void showToast(int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
    }

}
