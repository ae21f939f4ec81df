package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    SAInvoice invoice;
    public static PaymentFragmentPhilippines instance;
    private PaymentTypeDetails paymentTypeDetails;
    private double totalAmount;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    private BSPaymentOptionDialog paymentOptionDialog;
    private List<Card> cards;
    private boolean hasBankAccount = false;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    private Card card;
    private String paidAmount;
    private double returnAmount;
    private List<SAInvoiceDetail> invoiceDetails;
    private List<OrderDetail> orderDetails2;
    private PaymentStep paymentMode;
    private Reason reason;

    public boolean hasPartialPayment = false;

    private double expressCashAmount = 0.0;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isPaymentInProgress = false;
    private boolean isPrintingDraft = false;


    List<MySAInvoiceDetail> invoiceDetailList;
    private ListviewPaymentdapter paymentAdapter;

    private PrintInvoiceFragment printInvoiceFragment;

    private ConcurrencyDialog concurrencyDialog;
    private PushEventType conflictState;

    private PaymentActivity paymentActivity;
    Order order;

    public boolean isResumed;

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment_philippines;
    }

    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    // In nháp
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    /**
     * click button thanh toán thẻ
     */
    @OnClick(R.id.itvPayment)
    void paymentWithCard(View v) {
        try {
            // chống lặp click
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().trackEvent("GetPayment_SelectBankCard", bundle);
            // tổng thanh toán + deposit mà < total? => báo lỗi
            if ((invoice.getDepositAmount() < invoice.getTotalAmount()) && (totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount())) {
                new MessageDialog2(getContext(),
                        getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }

            if (shouldBlockCardPayment()) return;

            // mở 1 dialog hiện ra để chọn thẻ
            if (paymentOptionDialog == null) {
                paymentOptionDialog = new BSPaymentOptionDialog();
                paymentOptionDialog.setCardList(cards);
            }
            paymentOptionDialog.setSelectedCard(this.card);
            paymentOptionDialog.setPaymentListener(new BSPaymentOptionDialog.IPaymentTypeAdapter() {
                @Override
                public void onSelectedItem(Card card) {
                    try {
                        paymentOptionDialog.enableContinue();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onContinuePayment(Card card) {
                    try {
                        // When card recognition is off, the chosen card is used directly and a
                        // null card silently aborts. When it is on, an InputCardNumberDialog
                        // collects card details first, and the payment runs only from its onAccept
                        // callback.
                        if (!PermissionManager.getInstance().isCardRecognitionAllowed()) {
                            if (card == null) {
                                return;
                            }
                            PaymentFragmentPhilippines.this.card = card;
                            paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                            updateBankAccountView();
                            processPayment(true);
                            paymentOptionDialog.dismiss();
                        } else {
                            // This branch reads the card's ID and name with no null check, unlike
                            // the branch above. The amount passed is the entered totalAmount, not
                            // the invoice total.
                            PaymentTypeDetails paymentTypeDetails = new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), totalAmount);
                            InputCardNumberDialog mInputCardNumberDialog = new InputCardNumberDialog(paymentTypeDetails);
                            mInputCardNumberDialog.setCallBack(new InputCardNumberDialog.CallBack() {
                                @Override
                                public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                                    // The card, the payment mode and the view update must all be
                                    // set before processPayment(true) runs, because that call
                                    // works from these fields. The option dialog is dismissed only
                                    // after the payment has been started.
                                    PaymentFragmentPhilippines.this.paymentTypeDetails = paymentTypeDetails;
                                    PaymentFragmentPhilippines.this.card = card;
                                    paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                                    updateBankAccountView();
                                    processPayment(true);
                                    paymentOptionDialog.dismiss();
                                }
                            });
                            mInputCardNumberDialog.show(getFragmentManager(), mInputCardNumberDialog.getTag());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // mở 1 cái bottomsheet
            paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * click button thanh toán tiền mặt
     */
    @OnClick(R.id.itvCashPayment)
    void paymentWithCash(View v) {
        try {
            // chống lặp click
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().trackEvent("GetPayment_SelectCash", bundle);
            // tổng thanh toán + deposit mà < total? => báo lỗi
            if ((invoice.getDepositAmount() < invoice.getTotalAmount())
                    && (totalAmount < invoice.getTotalAmount() - invoice.getDepositAmount())) {
                new MessageDialog2(getContext(),
                        getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
                return;
            }

            if (shouldBlockCashPayment()) return;
            // The mode has to be set before updateBankAccountView() and processPayment(false),
            // which read it. The false argument marks this as a non-card payment.
            paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CASH;
            updateBankAccountView();
            processPayment(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * click button in nháp
     */
    @OnClick(R.id.printDraft)
    void printDraft(View v) {
        try {
            // chống lặp click
            CommonUtils.disableViewBriefly(v);
            printInvoice(invoice, invoiceDetails, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tổng tiền của các khoản thanh toán
     */
    public double getTotalPayment() {
        // This sums only extraPayments and ignores invoicePayments. PreciseNumber.add2 avoids
        // binary floating-point drift; for example, 0.1 + 0.2 gives 0.3. A null or empty list
        // returns 0.
        double total = 0.0;
        if (extraPayments != null && !extraPayments.isEmpty()) {
            for (SAInvoicePayment mPayment : extraPayments) {
                total = PreciseNumber.add2(total, mPayment.getAmount()).getValue();
            }
        }
        return total;
    }

    /*
     * show dialog báo dữ liệu đã bị thay đổi ở nơi khác
     * */
    public void showDialogConflictOnSync(PushEventType pushEventType) {
        try {
            // The activity-level flag stops a second concurrency dialog from opening while one is
            // already showing. The flag is set to true just before show().
            if (!paymentActivity.concurrencyDialogShowing) {
                if (pushEventType != null) {  // có bảng dữ liệu truyền vào pushEventTypes  thì ms làm tiếp
                    // A dialog appears only when the order details or the order itself were
                    // changed somewhere else. A push event that changes nothing does not prompt
                    // the user.
                    boolean isOrderDetailConflict = MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), orderDetails2, null);

                    if (isOrderDetailConflict || MobileOrderHelper.isOrderChanged(order)) {
                        // đang k hiện gì thì bắt đầu hiện lên
                        if (conflictState == null) {
                            conflictState = pushEventType;
                        } else if (conflictState == pushEventType) {
                            // đang hiện dĩ vãng thì thôi
                            return;
                        } else {
                            conflictState = pushEventType;
                        }

                        if (getActivity() != null) {
                            if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                                concurrencyDialog.dismiss();
                            }

                            concurrencyDialog = new ConcurrencyDialog(getActivity(),
                                    pushEventType, order.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onCancel(PushEventType pushEventType) {
                                    try {
                                        // nút đóng
                                        concurrencyDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onOK(PushEventType pushEventType) {
                                    try {
                                        // On OK, listeners are told about the concurrency event,
                                        // and the result returns FINISH_PARENT_ACTIVITY = true so
                                        // the caller can close too. The activity is then finished.
                                        EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("FINISH_PARENT_ACTIVITY", true);
                                        getActivity().setResult(Activity.RESULT_OK, mIntent);
                                        getActivity().finish();
                                        concurrencyDialog.dismiss();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                            paymentActivity.concurrencyDialogShowing = true;
                            concurrencyDialog.show(this.getChildFragmentManager(), "MobileConcurrencyDialog");
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Clearing the state after a failure lets the next push event try to show the dialog
            // again.
            conflictState = null;
            CommonUtils.logException(e);
        }
    }

    /**
     * phương thức truyền key vào fragment
     */
    public void setOrderKey(String key) {
        // The key is stored as the fragment arguments and initData() runs at once, so this method
        // must be called while setArguments is still allowed on the fragment.
        try {
            Bundle args = new Bundle();
            args.putString("KEY_ORDER", key);
            setArguments(args);
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public void updateView() {
        try {
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            setupPaymentViews();
            loadCards();

            loadInvoiceDetails();

            // invoiceDetailList must be grouped by loadInvoiceDetails() first, or the adapter
            // would receive a stale or null list.
            paymentAdapter.addAll(invoiceDetailList);
            paymentAdapter.notifyDataSetChanged();

            updatePaymentButtons();
            // The tip row appears when there is change to return or when the deposit is over the
            // total. Example: a deposit of 1200 on a total of 1000 shows the row even when no
            // change is due.
            returnAmount = calculateReturnAmount();
            if (returnAmount > 0 || isDepositOverTotal()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);

            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }
            // When the deposit is over the total, the ignore-express-cash option is forced on and
            // the tip and return-money inputs are locked. The invoice's return amount is reset to
            // 0 only when no change is computed but express cash is present.
            if (isDepositOverTotal()) {
                chkIgnoreExpressCash.setChecked(true);
                updateTipSelection(true);
                disableCustomerTipViews();
                disableReturnMoneyViews();
                if (returnAmount == 0 && expressCashAmount > 0) {
                    invoice.setReturnAmount(0);
                }
            }
            renderReceipt(); // UI Update
            refreshTaxes(); // UI Update
            markInitialized();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void markInitialized() {
        // The isPrintingDraft flag is set to true here at the end of updateView(), which marks
        // that the first full render has finished.
        isPrintingDraft = true;
    }

    public void hideContentViews() {
        try {
            if (lnContentPayment != null)
                lnContentPayment.setVisibility(View.GONE);

            if (imgViewInvoiceDraft != null)
                imgViewInvoiceDraft.setVisibility(View.GONE);

            if (imgChoosePrint != null) {
                imgChoosePrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadInvoiceDetails() {
        invoiceDetailList = groupInvoiceDetails(invoiceDetails);
    }

    @Override
    public List<TaxWrapper> getListTax() {
        return taxWrappers;
    }

    private boolean hasPaymentPermission() {
        return PermissionManager.getInstance().isPrintInvoiceState() ||
                PermissionManager.getInstance().isPrintInvoiceRequired();
    }

    private static void clearDetail(SAInvoiceDetail detail, int index) {
    }

    private boolean hasPayments() {
        return extraPayments != null && !extraPayments.isEmpty();
    }

    private boolean isDepositOverTotal() {
        // This is strictly greater than the total: a deposit equal to the total does not count as
        // over the total.
        return hasDeposit() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    private void notifyAmounts(double totalPayment, double promotionAmount, String ignoreExpressCash) {
        showPromotionDialog(totalPayment, promotionAmount, ignoreExpressCash);
    }

    public static boolean isInstanceVisible() {
        // The value is true only when a live instance exists and is not hidden. isResumed is kept
        // up to date by onHiddenChanged rather than by the lifecycle.
        return (instance != null && instance.isResumed);
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid paid) {
        try {
            // These events are handled only when the activity holds no particular data. Paying the
            // last order closes the screen; otherwise the partial payment is recorded so the
            // remaining orders can still be paid.
            if (!paymentActivity.hasParticularData()) {
                if (paid.isLastOrder) {
                    getActivity().finish();
                } else {
                    hasPartialPayment = true; // còn dữ liệu
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency onCancelOrderDialogCheckConcurrency) {
        try {
            // MobileOrderEditFragment.instance is used without a null check. The partial-payment
            // flag is reset before reloadData() runs.
            MobileOrderEditFragment.instance.setConcurrencyType(null);
            hasPartialPayment = false;
            reloadData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private PrintInfo getPrintInfo() {
        return PrintCommon.buildDefaultPrintInfo();
    }

    private boolean hasDeposit() {
        return invoice.getDepositAmount() > 0;
    }

    private void refreshWithoutDeposit() {
        refreshPaymentDisplay(false);
    }

    @OnClick(R.id.rltChkIgnoreExpressCash)
    public void OnClickIgnoreExpressCash() {
        // Tapping anywhere in the row behaves like tapping the checkbox, so the checkbox's own
        // click handling runs.
        chkIgnoreExpressCash.performClick();
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }

    @Override
    protected String getTAG() {
        return PaymentFragmentPhilippines.class.getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isResumed = !hidden;
    }
}
