package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.BillActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceActionType;
import vn.com.cyretro.qlnh.enums.OrderErrorType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Currency;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentParticularData;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.SAInvoiceResult;
import vn.com.cyretro.qlnh.object.VoucherCardInfo;
import vn.com.cyretro.qlnh.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnh.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    ITakeMoneyDataProvider takeMoneyDataProvider;
    private CheckBox cbPrintEntertainment;
    private TextView suggestMoneyTitle;
    private List<Card> cards;
    private CurrencyAdapter currencyAdapter;
    private List<SAInvoicePayment> invoicePayments;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;

    private double debitAmount = 0;
    PaymentFragment paymentFragment;
    private SAInvoice invoice;
    private boolean isContinuousRefNo = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    private void submitPaymentParticular(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, boolean isDraftInvoice, PaymentParticularData paymentParticularData, SaveSAInvoiceListener listener) {
        try {
            // The caller's list is copied, so the extra DELETE rows added below do not change it.
            List<SAInvoiceDetail> details = new ArrayList<>(saInvoiceDetails);
            // nếu thanh toán kiểu hết đơn thì phải lấy sainvoiceDtail cũ đẩy qua
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                // lấy chi tiết luon
                SAInvoice invoiceByRefID = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                // When paying the whole order, details already stored for a refreshed invoice are
                // sent back marked DELETE, so the server drops them before the new details apply.
                if (invoiceByRefID != null && invoiceByRefID.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailByRefIDList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (saInvoiceDetailByRefIDList != null && !saInvoiceDetailByRefIDList.isEmpty()) {
                        List<SAInvoiceDetail> newList = new ArrayList<>();
                        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailByRefIDList) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            newList.add(saInvoiceDetail);
                        }
                        details.addAll(newList);
                    }
                }
            }

            // danh sách order detail và order sau khi trừ ra
            List<OrderDetailBase> orderDetailBases = null;
            List<OrderBase> orderBases = null;
            PaymentParticularWrapper remainOrder = paymentParticularData.getRemainOrder();
            // No remaining order means the whole order is paid. orderBases and orderDetailBases
            // then stay null, and nothing about a leftover order is sent.
            if (remainOrder != null) {
                orderBases = new ArrayList<>();
                Order order = remainOrder.getOrder();
                List<OrderDetail> orderDetailList = remainOrder.getOrderDetailList();
                if (order != null) {
                    //thêm 1 đẩy order lên server
                    order.setRefreshSAInvoice(true);
                    order.setEEditMode(EditMode.EDIT);
                    // The device ID is read from the "Cache_DeviceID" cached preference.
                    order.setDeviceID(CachedPreferences.getInstance().getString("Cache_DeviceID"));
                    orderBases.add(order.buildOrderBase());
                }
                // add orderdetail đẩy lên server
                orderDetailBases = new ArrayList<>();
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(orderDetailList));
                }
                // add orderdetail bị hủy đẩy lên server
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    orderDetailBases.addAll(OrderDetailHelper.toOrderDetailBases(remainOrder.getOrderDetailCancelList()));
                }
            }

            // danh sách hóa đoán
            PaymentParticularWrapper paymentParticularWrapper = paymentParticularData.getPaymentOrder();
            Order orderRefID = paymentParticularWrapper.getOrder();
            List<OrderDetail> orderDetailListByRefID = paymentParticularWrapper.getOrderDetailList();
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, details, invoicePayments, orderRefID, orderDetailListByRefID, paymentParticularWrapper.getDinningTableReferenceList(), paymentParticularWrapper.getSAInvoiceCouponList(), InvoiceActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> listSAInvoiceData = new ArrayList<>();
            listSAInvoiceData.add(saInvoiceData);
            PaymentBusiness.saveInvoiceViaServerSafe(listSAInvoiceData, orderBases, orderDetailBases, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            // The local save happens only after the server confirms at least one
                            // result. A null or empty result list is treated as a failure.
                            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticularNotInsertQueue(paymentParticularData, isContinuousRefNo)) {
                                new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                                saveInvoicePrintEntertainment(saInvoice);
                                // ban sự kiện tách đơn
                                EventBus.getDefault().post(new OnPartialOrderPaid(isDraftInvoice, saInvoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                                if (isDraftInvoice) {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID(), true));
                                    EventBus.getDefault().post(new OnSAInvoiceSaveDraft(saInvoice.getOrderID()));
                                    EventBus.getDefault().post(new OnSAInvoicePaid(saInvoice.getOrderID()));
                                } else {
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(saInvoice.getOrderID()));
                                }
                                // State is reset before saving changes and writing the audit log.
                                // The audit log gets the full details list, including any DELETE
                                // rows.
                                resetState();
                                saveInvoiceChanges();
                                AuditLogHelper.logInvoicePayment(saInvoice, details, invoicePayments);
                                listener.onSuccess(saInvoiceData);
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        OrderErrorType orderErrorType = OrderErrorType.getErrorType(errorType);
                        // Typed server errors go to the payment fragment along with the original
                        // order. If that handling throws, the generic error dialog is shown
                        // instead.
                        paymentFragment.handleOrderEvent2(orderErrorType, paymentParticularData.getOrderOriginal());
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void addCashPayment(double debitAmount) {
        // Under the delivery-promotion rule, cash is refused while vouchers, a card or transfer
        // deposit, or an outstanding debit amount require another payment type. The check uses
        // this.debitAmount, not the parameter.
        if (this.isDeliveryPromotionAllowed()) {
            if (hasVoucherPayments()) {
                new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return;
            } else if (hasDeposit()) {
                if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return;
                } else if (invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                    return;
                }
            } else if (this.debitAmount > 0) {
                new MessageDialog2(this.getActivity(), this.getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                return;
            }

            // Unless cash is the only payment type listed, all payment rows are cleared first, so
            // cash replaces them.
            if (!paymentsDetailAdapter.onlyKey("CASH")) {
                paymentsDetailAdapter.removeAll();
            }
        }

        // Only the first active currency gets the cash row. If none is active, no row is added,
        // but the payment state is still refreshed.
        for (Currency currency : this.currencyAdapter.getCurrencies()) {
            if (currency.getModel().isActive()) {
                paymentsDetailAdapter.addPayment(new PaymentTypeDetails(
                        "CASH",
                        context.getString(R.string.take_money_item_title_cash),
                        PreciseNumber.of(debitAmount, currency.getModel().getExchangeRate()).getValue(),
                        currency.getModel(),
                        debitAmount
                ));
                break;
            }
        }
        this.updatePaymentState();
    }

    private void saveEditedInvoice(Order orderRefID, List<OrderDetail> orderDetailListByRefID, SAInvoice editedSAInvoice, List<SAInvoiceDetail> allSAInvoiceDetail, SaveSAInvoiceListener listener) {
        try {
            // build ra bản đảo ngược của hóa đơn trước khi thay đổi
            SAInvoiceData reverseSAInvoiceData = NegativeInvoiceUtils.buildNegativeInvoiceData(this.paymentFragment.getDraftInvoice());
            // khi sửa luôn thì phải update lại số người
            AddOrderBusiness.updateNumberOfPeople(orderRefID, orderDetailListByRefID);
            // sau đó build ra 1 bản mới để đẩy lên
            SAInvoiceData newSAInvoiceData = PaymentBusiness.buildSaveInvoiceData(orderRefID, orderDetailListByRefID, takeMoneyDataProvider.getDinningTableRefList(), editedSAInvoice, allSAInvoiceDetail, invoicePayments);
            newSAInvoiceData.getSaInvoice().setNumberOfPeople(orderRefID.getNumberOfPeople());

            // tạo saInvoiceData mới để gửi lên
            SAInvoiceData reverseSAInvoiceDataForSend = new SAInvoiceData(newSAInvoiceData.getSaInvoice(), newSAInvoiceData.getSaInvoiceDetails(), newSAInvoiceData.getSaInvoicePayments(), newSAInvoiceData.getOrder(), newSAInvoiceData.getOrderDetails(), newSAInvoiceData.getDinningTableReferences(), InvoiceActionType.INVOICE_EDIT);

            List<SAInvoiceData> listSAInvoiceData = new ArrayList<>();
            // Order matters: the reversal of the current draft comes before the edited invoice,
            // and line 293 relies on that position.
            listSAInvoiceData.add(reverseSAInvoiceData);
            listSAInvoiceData.add(reverseSAInvoiceDataForSend);
            PaymentBusiness.saveInvoiceDataWithAction(listSAInvoiceData, BillActionType.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        // Two results are expected: one for the reversal invoice and one for the
                        // new invoice. Each is matched by RefID below, not by its position in the
                        // list.
                        if (saInvoiceResults.size() >= 2) {
                            SAInvoiceResult reverseSAInvoiceResult = null;
                            for (SAInvoiceResult result : saInvoiceResults) {
                                if (StringUtils.equals(reverseSAInvoiceData.getSaInvoice().getRefID(), result.getRefID())) {
                                    reverseSAInvoiceResult = result;
                                    break;
                                }
                            }
                            SAInvoiceResult newSAInvoiceResult = null;
                            for (SAInvoiceResult result : saInvoiceResults) {
                                if (StringUtils.equals(reverseSAInvoiceDataForSend.getSaInvoice().getRefID(), result.getRefID())) {
                                    newSAInvoiceResult = result;
                                    break;
                                }
                            }

                            if (reverseSAInvoiceResult == null || newSAInvoiceResult == null) {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                return;
                            }

                            // The server assigns the RefNo values. Both must be copied onto the
                            // local invoices before anything is stored in SQLite, so the local
                            // rows carry the server numbers.
                            reverseSAInvoiceData.getSaInvoice().setRefNo(reverseSAInvoiceResult.getRefNo());
                            editedSAInvoice.setRefNo(newSAInvoiceResult.getRefNo());

                            VoucherCardInfo reverseCard = NegativeInvoiceUtils.buildVoucherCardInfo(reverseSAInvoiceData.getSaInvoice(), reverseSAInvoiceData.getSaInvoicePayments(), true);
                            // The reversal invoice is stored locally first. The new invoice is
                            // stored only if that succeeds, so no new invoice is saved without its
                            // reversal.
                            if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWhenBuildNegativeInvoice(reverseSAInvoiceData.getOrder(), reverseSAInvoiceData.getOrderDetails(), reverseSAInvoiceData.getDinningTableReferences(), reverseSAInvoiceData.getSaInvoice(), reverseSAInvoiceData.getSaInvoiceDetails(), reverseSAInvoiceData.getSaInvoicePayments(), null, null, reverseCard.getVoucherCard(), reverseCard.getVoucherCardDetail(), false)) {

                                newSAInvoiceData.getSaInvoice().setRefNo(newSAInvoiceResult.getRefNo());
                                VoucherCardInfo newCard = NegativeInvoiceUtils.buildVoucherCardInfo(newSAInvoiceData.getSaInvoice(), reverseSAInvoiceDataForSend.getSaInvoicePayments(), false);
                                // This passes the result at index 1 directly, unlike the RefID
                                // lookups above. It assumes the server returns results in the
                                // order sent, reversal first.
                                boolean isResult = SQLiteSAInvoiceBL.getInstance().saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(newSAInvoiceData, newCard.getVoucherCard(), newCard.getVoucherCardDetail(), saInvoiceResults.get(1));

                                if (isResult) {
                                    // The voucher card from the reversal is saved on the io
                                    // scheduler. Its result is handled on the main thread, because
                                    // handleVoucherPayment and finishSuccess show dialogs and post
                                    // UI events.
                                    Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(reverseCard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                                        // chỉ đẩy khi thẻ cũ còn số dư và không trùng với thẻ mới
                                        boolean shouldPushNewCard = false;
                                        // A remaining balance means the reversal gave value back
                                        // to the old card. It is pushed unless the new invoice
                                        // uses the same card, which would apply it twice.
                                        if (reverseCard.getVoucherCard() != null && reverseCard.getVoucherCard().getRemainAmount() > 0) {
                                            if (newCard.getVoucherCard() == null) {
                                                shouldPushNewCard = true;
                                            } else if (!reverseCard.getVoucherCard().getVoucherCardID().equals(newCard.getVoucherCard().getVoucherCardID())) {
                                                shouldPushNewCard = true;
                                            }
                                        }

                                        TakeMoneyDialogInternational.this.handleVoucherPayment(newSAInvoiceData.getSaInvoice(), reverseCard.getVoucherCard(), shouldPushNewCard, () -> finishSuccess(reverseSAInvoiceDataForSend, listener));
                                    }, throwable -> logError(throwable));

                                    // The subscription is kept in disposables so it can be
                                    // disposed with the dialog instead of calling back into a
                                    // dismissed fragment.
                                    TakeMoneyDialogInternational.this.disposables.add(disposable);
                                } else {
                                    listener.onFailed();
                                    new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                listener.onFailed();
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void finishSuccess(SAInvoiceData newSAInvoiceData, SaveSAInvoiceListener listener) {
                    // delay 2.5s rồi mới phát sự kiện EditInvoiceEvent
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);

                    new MessageDialog2(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                    saveInvoicePrintEntertainment(newSAInvoiceData.getSaInvoice());

                    // phát event khi sửa hóa đơn thành công
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());
                    resetState();
                    listener.onSuccess(newSAInvoiceData);
                }

                private static void postEditInvoiceEvent() {
                    EventBus.getDefault().post(new EditInvoiceEvent());
                }

                private static void logError(Throwable ex1) {
                    CommonUtils.logException(new Exception(ex1));
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void selectCurrency(int id) {
        List<Currency> currencies = currencyAdapter.getCurrencies();
        for (int i = 0; i < currencies.size(); i++) {
            // In selectCurrency, loop index i is the entry before i, so the row above the newly
            // active currency also hides its divider. For id = 2, row 1 and row 2 both lose their
            // divider; every other row keeps one.
            int indexOfExchange = i - 1;
            currencies.get(i).getModel().setActive(i == id);
            currencies.get(i).setShouldDisplayDivider(i != id);
            // The upper bound always holds because indexOfExchange is below i. Only the >= 0 check
            // matters, and it skips the first row, which has no row above it.
            if (i == id && indexOfExchange >= 0 && indexOfExchange < currencies.size()) {
                currencies.get(indexOfExchange).setShouldDisplayDivider(false);
            }

        }
        currencyAdapter.notifyItemRangeChanged(0, currencies.size());
        // id must be a valid index into the currency list. Any other value selects nothing, and
        // this get then throws.
        loadSuggestedMoney(currencies.get(id));
    }
}
