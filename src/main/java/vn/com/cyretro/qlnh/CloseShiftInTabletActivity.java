/*
 * Drives the shift-closing screen for the current open shift. It loads that shift's record and
 * derives its expected closing cash. The cashier enters the actual cash as a typed total, as a
 * count per denomination, or per currency when currency conversion is on, and picks whether the
 * hand-over amount is the counted cash or the book cash. On Accept it works on a copy of the shift
 * record: it fills in the closing fields, closes the book on an io thread, then saves the record
 * with its denomination details on the main thread. It then waits for a sync-done broadcast before
 * logging out, finishing, or asking for a new shift to be opened. Screen state is shared through
 * fields: the shift record, the denomination list with its examineDetail flag, and the
 * per-currency rows and denomination map. All Rx work is held in one CompositeDisposable that is
 * cleared in onDestroy.
 */
package vn.com.cyretro.qlnh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import vn.com.cyretro.qlnh.business.OrderLineValues;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.CurrencyDenominationRepository;
import vn.com.cyretro.qlnh.business.PushNotificationManager;
import vn.com.cyretro.qlnh.business.PrintDataHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DetailCashesDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.OrderNotPaymentDialog;
import vn.com.cyretro.qlnh.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.printcustomcloseshift.IPrintCustomCloseShiftListener;
import vn.com.cyretro.qlnh.dialog.printcustomcloseshift.PrintCustomCloseShiftDialog;
import vn.com.cyretro.qlnh.dialog.DetailIncomeCloseShiftDialog;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.CloseShiftEventBuilder;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnh.object.CurrencyDenomination;
import vn.com.cyretro.qlnh.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnh.object.DetailCardRevenue;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrintCustomCloseShiftParam;
import vn.com.cyretro.qlnh.object.PrintDataWrapper;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordDetail;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;
import vn.com.cyretro.qlnh.object.event.OnDialogOpenShiftShow;
import vn.com.cyretro.qlnh.object.service.Money;
import vn.com.cyretro.qlnh.object.service.ObjectPrintShiftRecord;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.viewcontroller.BaseBarActivity;

/**
 * Màn hình đóng ca
 */
public class CloseShiftInTabletActivity extends BaseBarActivity implements View.OnClickListener {
    private TextView shiftTimeText;
    private TextView handedNameText;
    private TextView openingCashText;
    private TextView closeShiftText;
    private TextView closeShiftSummaryText;
    private TextView currentCashText;
    private TextView differenceText;
    private RadioButton realityCashRadio;
    private TextView handOverValueText;
    private TextView totalBillText;
    private TextView totalStubsText;
    private TextView totalVoucherText;
    private TextView saInvoiceCancelText;
    private TextView orderCancelText;
    private EditText noteEdit;
    private EditText handedEdit;
    private TextView detailIncomeText;
    /**
     * The shift being closed. It is loaded by loadShiftData, and the keyboard dialogs and
     * updateHandOverValue change it in place. After a successful save it is replaced by the filled
     * copy, so the sync-done receiver sends the close event with the saved values.
     */
    private ShiftRecord shiftRecord;
    /**
     * Kiểm tra người dùng có xem chi tiết hay không
     */
    private boolean examineDetail;
    /**
     * số lượng đơn hàng chưa thanh toán
     */
    private TextView orderNotPaymentCountText;
    /**
     * xem chi tiết đơn hàng chưa thanh toán
     */
    private TextView viewOrderNotPaymentText;
    /**
     * Param khi in ca
     */
    private PrintCustomCloseShiftParam printParam;
    /**
     * danh sách đơn hàng hàng chưa hoàn thành thanh toán trong ca.
     */
    private List<Order> orders;
    /**
     * Cash payments, card revenue rows and customer debits of this shift. All three are loaded
     * once in loadShiftData and handed unchanged to both print paths. They stay null when no shift
     * record was found.
     */
    private List<ShiftRecordExtension> caPayments;
    private List<ShiftRecordExtension> cardRevenues;
    private List<ShiftRecordExtension> debits;
    /**
     * Set from CommonUtils.isShiftCloseRequired() at the end of onCreate. When true, Back and
     * Cancel relaunch the login screen, and the sync-done receiver may ask for a new shift to be
     * opened instead of logging out.
     */
    private boolean requireLogin;
    /**
     * m yêu cầu app chỉ cho nhân viên ở trong app
     */
    private boolean stayInApp;
    /**
     * tiến trình khi đóng ca
     */
    private ProgressDialog progressDialog;


    /**
     * One Money entry per configured denomination, created with zero counts in onCreate and reset
     * to zero counts whenever a total is typed on the keyboard. It is the single-currency source
     * for the denomination breakdown.
     */
    public List<Money> moneyList;

    /**
     * Xử lý sự kiện khi click vào radio reality cashes, book cashes
     */
    private RadioGroup.OnCheckedChangeListener shiftTypeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Recomputes the hand-over amount first so it follows the newly checked radio. In
            // book-cash mode the actual-cash field stops reacting to taps, so its keyboard cannot
            // be opened until actual-cash mode is chosen again.
            try {
                // cập nhật lại số tiền bàn giao
                updateHandOverValue();
                // xử lý khi thay đổi combo
                switch (checkedId) {
                    // nếu tiền thực tế
                    case R.id.rb_reality_cashes:
                        currentCashText.setClickable(true);
                        break;
                    // nếu tiền sổ
                    case R.id.rb_book_cashes:
                        currentCashText.setClickable(false);
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Hàm build 1 bản ghi chi tiết nhận tiền mặt
     *
     * @param money:      tờ tiền
     * @param shiftRecID: id của bản ghi sổ
     * @param currencyID: loại tiền
     */
    private ShiftRecordDetail createShiftRecordDetail(Money money, String shiftRecID, String currencyID) {
        // Maps one counted note to a detail row. The note's face value is stored as the
        // denomination id and its count as the quantity. Each row gets a fresh UUID, both
        // timestamps set to now, the cached device id and ADD edit mode. currencyID is null in
        // single-currency mode and the map key in multi-currency mode.
        ShiftRecordDetail detail = new ShiftRecordDetail();
        detail.setCreatedDate(new Date());
        detail.setDenominationID(money.getValue());
        detail.setQuantity(money.getCount());
        detail.setModifiedDate(new Date());
        detail.setShiftRecordID(shiftRecID);
        detail.setShiftRecordDetailID(CommonUtils.generateUuid());
        detail.setEditMode(EditMode.ADD.getValue());
        detail.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
        detail.setCurrencyID(currencyID);
        return detail;
    }

    /**
     * Xử lý ẩn hiện thông tin
     */
    private void applyPermissionVisibility() {
        // When revenue is hidden from cashiers, the totals and shift-type choice are hidden, both
        // cash fields are forced to 0 and the hand-over rule is pinned to actual cash (1). The
        // difference is then recomputed from the zeroed field. With a closed cash of 2,850, that
        // gives -2,850 in the hidden field, and fillShiftRecord later saves an actual income and
        // hand-over amount of 0.
        if (PermissionManager.getInstance().isRevenueHiddenForCashier()) {
            detailIncomeText.setVisibility(View.GONE);
            differenceAmountText.setVisibility(View.GONE);
            differenceText.setVisibility(View.GONE);
            closeShiftText.setVisibility(View.GONE);
            closeShiftSummaryText.setVisibility(View.GONE);
            shiftTypeText.setVisibility(View.GONE);
            shiftTypeGroup.setVisibility(View.GONE);
            currentCashText.setText(CommonUtils.formatAmountFixed(0d));
            handOverValueText.setText(CommonUtils.formatAmountFixed(0d));
            shiftRecord.setUnequalDispose(1);
            updateDifferenceValue();
        } else {
            detailIncomeText.setVisibility(View.VISIBLE);
            differenceAmountText.setVisibility(View.VISIBLE);
            differenceText.setVisibility(View.VISIBLE);
            // For Germany the two closing-cash views are left as they already are, and this branch
            // does not make them visible.
            if (PermissionManager.getNational() != NationalLocale.GERMANY) {
                closeShiftText.setVisibility(View.VISIBLE);
                closeShiftSummaryText.setVisibility(View.VISIBLE);
            }
            // Cancelled-order and cancelled-invoice counts are hidden for Germany and Vietnam and
            // shown for every other locale.
            if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                orderCancelText.setVisibility(View.GONE);
                saInvoiceCancelText.setVisibility(View.GONE);
            } else {
                orderCancelText.setVisibility(View.VISIBLE);
                saInvoiceCancelText.setVisibility(View.VISIBLE);
            }
            shiftTypeText.setVisibility(View.VISIBLE);
            shiftTypeGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Xử lý logout sang màn hình login
     */
    private void logoutToLogin() {
        // Tears down the session before going to login. It drops the cached invoice and selected
        // menu buttons, clears the legacy cache, unregisters push notifications and stops data
        // sync. The login screen then starts in a new task that clears the back stack, and this
        // activity finishes.
        try {
            if (CommonUtils.invoice != null) {
                CommonUtils.invoice = null;
            }
            // clear list sp đã chọn
            if (CommonUtils.orderMenuButtons != null) {
                CommonUtils.orderMenuButtons.clear();
            }
            CommonUtils.clearLegacyCache();
            // gỡ cầu hình cho nhận push notification
            PushNotificationManager.getInstance().unregisterForNotifications();
            // dừng việc đồng bộ dữ liệu
            SynchronizeController.getInstance().stopSyncData();

            Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prints the shift report through the cashier-PC path. It builds an ObjectPrintShiftRecord
     * from printParam and the lists loaded in loadShiftData, plus any per-currency rows and
     * delivery-partner amounts. A progress dialog stays up until the print callback answers.
     * Success shows a toast, and a failed result or an error code opens the retry dialog.
     */
    private void printShiftRecord(ShiftRecord shiftRecord, List<Order> orders) {
        try {
            if (printParam == null) {
                printParam = new PrintCustomCloseShiftParam();
            }
            boolean printShiftRecordDetail = printParam.isPrintShiftRecordDetail();

            boolean printOrderNotPayment = printParam.isPrintOrderNotPayment();
            ObjectPrintShiftRecord printShiftRecord = new ObjectPrintShiftRecord();
            printShiftRecord.setShiftRecordParam(PrintDataHelper.createShiftRecordParam(shiftRecord, printShiftRecordDetail, printOrderNotPayment));
            printShiftRecord.getShiftRecordParam().setPrintCAPaymentDetail(printParam.isPrintCAPaymentDetail());
            printShiftRecord.getShiftRecordParam().setPrintPaymentDebitDetail(printParam.isPrintPaymentDebitDetail());
            printShiftRecord.getShiftRecordParam().setPrintDetailPayment(printParam.isPrintPaymentCardDetail());
            printShiftRecord.getShiftRecordParam().setPrintReceipt(printParam.isPrintReceipt());
            printShiftRecord.setListCAPayment(caPayments);
            printShiftRecord.setListDebit(debits);
            printShiftRecord.setListDetailPayment(cardRevenues);
            printShiftRecord.setListOrder(PrintDataHelper.toOrderParams(orders, this));
            if (CommonUtils.isCurrencyConversionEnabled()) {
                printShiftRecord.setListShiftRecordByCurrency(currencyRecords);
            }
            // Denomination lines are added only when detail printing is on. In multi-currency
            // mode, every currency's notes are flattened and zero counts are skipped. In
            // single-currency mode, the whole moneyList is sent only when the cashier entered a
            // breakdown (examineDetail). Otherwise an empty list is set.
            if (printShiftRecordDetail) {
                List<OrderLineValues> moneyParams = new ArrayList<>();
                if (CommonUtils.isCurrencyConversionEnabled()) {
                    List<Money> flatMoneyList = new ArrayList<>();
                    for (Map.Entry<String, List<Money>> entry : denominationMap.entrySet()) {
                        for (Money money : entry.getValue()) {
                            if (money.getCount() <= 0) continue;
                            flatMoneyList.add(money);
                        }
                    }
                    moneyParams.addAll(PrintDataHelper.toMoneyParams(flatMoneyList));
                } else if (examineDetail) {
                    moneyParams.addAll(PrintDataHelper.toMoneyParams(this.moneyList));
                }
                printShiftRecord.setShiftRecordDetailParams(moneyParams);
            }
            // Delivery-partner totals are attached only when the shift has at least one, so the
            // print object keeps its own default when there are none.
            List<DeliveryPartnerAmountByShiftRecord> listDeliveryPartnerAmountByShiftRecord = SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(
                    shiftRecord.getShiftRecordID());
            if (listDeliveryPartnerAmountByShiftRecord != null && listDeliveryPartnerAmountByShiftRecord.size() > 0) {
                printShiftRecord.setListDeliveryPartnerAmountByShiftRecord(listDeliveryPartnerAmountByShiftRecord);
            }
            // Alert printer progress when printing shift record info
            final PrintProgressDialog dialog = new PrintProgressDialog(this);
            dialog.show();
            PrintDataHelper.printShiftRecord(true, printShiftRecord, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        dialog.dismiss();
                        if (result != null && result.isSuccess()) {
                            Toast.makeText(CloseShiftInTabletActivity.this, getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
                        } else {
                            showRetryPrintDialog();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        dialog.dismiss();
                        showRetryPrintDialog();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills the screen from the shift whose start time matches the stored shift start. If none
     * matches, it shows a message and logs out. The rest of the method still runs, and everything
     * that reads the shift is guarded by the null check further down.
     */
    private void loadShiftData() {
        try {
            shiftRecord = SQLiteSAInvoiceBL.getInstance().
                    GetShiftRecordByStartTime(SQLiteSAInvoiceBL.getInstance().getShiftStartTime());
            if (shiftRecord == null) {
                MessageDialog2 mdl = new MessageDialog2(this, getString(R.string.close_shift_closed_shift));
                mdl.show();
                logoutToLogin();
            } else {
                // The radio-group listener is attached in onCreate before this method runs, so
                // checking actual cash here can run onCheckedChanged, which reads shiftRecord and
                // the cash texts.
                realityCashRadio.setChecked(true);// set check mặc định cho radio button tiền thực tế
                // Builds a label of the form "name (start time, start date - now time, now date)".
                // Times use the 12-hour "hh:mm a" pattern, and the end side uses the current
                // moment, not a stored end time.
                String shiftTime = shiftRecord.getShiftName() + " ("
                        + DateUtils2.formatDate(shiftRecord.getStartTime(), "hh:mm a")
                        + " " + getString(R.string.common_txt_day) + " "
                        + DateUtils2.formatDate(shiftRecord.getStartTime(), "dd/MM/yyyy")
                        + " - " + DateUtils2.formatDate(new Date(), "hh:mm a")
                        + " " + getString(R.string.common_txt_day) + " "
                        + DateUtils2.formatDate(new Date(), "dd/MM/yyyy") + ")";
                shiftTimeText.setText(shiftTime);
                openingCashText.setText(CommonUtils.formatAmountFixed(shiftRecord.getOpeningCash()));
                // Expected cash in the drawer. For example, opening 500 + sales cash 2,000 + debit
                // cash 300 + deposit cash 200 - returned deposit 100 - payouts 50 gives 2,850. The
                // same value seeds both the closing and the actual-cash fields, so the difference
                // starts at 0.
                double closedCash = shiftRecord.getOpeningCash() +
                        shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() + shiftRecord.getDepositCashAmount() - shiftRecord.getReturnDepositCashAmount()
                        - shiftRecord.getCashPayoutAmount();
                shiftRecord.setClosedCash(closedCash);
                saInvoiceCancelText.setText(String.valueOf(SQLiteSAInvoiceBL.getInstance()
                        .getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID())));

                closeShiftText.setText(CommonUtils.formatAmountFixed(shiftRecord.getClosedCash()));
                currentCashText.setText(CommonUtils.formatAmountFixed(shiftRecord.getClosedCash()));

                totalBillText.setText(String.valueOf(shiftRecord.getSAInvoiceQuantity()));
                totalStubsText.setText(String.valueOf(shiftRecord.getCardQuantity()));
                totalVoucherText.setText(String.valueOf(shiftRecord.getVoucherQuantity()));
                handedNameText.setText(String.format(getString(R.string.close_shift_handed_name), shiftRecord.getCashierPersonName()));
                // get tiền bàn giao
                updateHandOverValue();
                updateDifferenceValue();
            }
            // lấy dữ liệu các đơn hàng chưa thanh toán
            if (AppConfig.debugMode) {
                orders = SQLiteOrderBL.getInstance().getAllOrderForQuickService();
            } else {
                orders = SQLiteOrderBL.getInstance().getAllOrderNotPayment();
            }
            if (shiftRecord != null) {
                caPayments = SQLiteCAPaymentBL.getInstance().getCAPaymentByShiftRecordID(shiftRecord.getShiftRecordID(),
                        CommonUtils.getCachedUserId());
                // Card revenue is queried from the shift start, formatted as "yyyy-MM-dd
                // HH:mm:ss", for the cached user and this shift. Each row is then copied into a
                // ShiftRecordExtension with its amount, card name and count, which is the shape
                // the print code takes.
                List<DetailCardRevenue> cards = SQLiteSAInvoiceBL.getInstance().getDetailRevenueByCard(
                        DateUtils2.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"),
                        CommonUtils.getCachedUserId(),
                        shiftRecord.getShiftRecordID());
                cardRevenues = new ArrayList<>();
                if (cards != null && !cards.isEmpty()) {
                    for (DetailCardRevenue c: cards) {
                        ShiftRecordExtension e = new ShiftRecordExtension();
                        e.setAmount(c.getTotalAmount());
                        e.setCardName(c.getCardName());
                        e.setQuantity(c.getCount());
                        cardRevenues.add(e);
                    }
                }
                debits = SQLiteSAInvoiceBL.getInstance().getListCustomerDebitInShiftRecord(shiftRecord.getShiftRecordID());
            }
            // The unpaid-order link is shown only when there is at least one order. Its count text
            // is set only in that case.
            if (orders == null || orders.isEmpty()) {
                viewOrderNotPaymentText.setVisibility(View.GONE);
            } else {
                orderNotPaymentCountText.setText(String.valueOf(orders.size()));
                viewOrderNotPaymentText.setVisibility(View.VISIBLE);
            }
            // Currency rows are read on an io thread and rendered on the main thread. The
            // disposable joins the shared composite, so a load still running when the activity is
            // destroyed is dropped.
            if (CommonUtils.isCurrencyConversionEnabled()) {
                // load the currency rows on an io thread, then render them on the main thread
                Disposable loadCurrencies = Single
                        .fromCallable(this::loadSortedCurrencies)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onCurrenciesLoaded, CloseShiftInTabletActivity::reportError);
                subscriptions.add(loadCurrencies);
            }
            MyApplication.getInstance().getAppRepository().setCurrentScreen(this, "Màn hình đóng ca", "Màn hình đóng ca");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật chênh lệch giữa tiền thực tế và tiền cuối ca
     */
    private void updateDifferenceValue() {
        try {
            if (shiftRecord != null) {
                // Reads back the displayed, formatted actual cash rather than a stored number.
                // Every path that changes the amount must therefore set the text before calling
                // this method.
                double enteredCash = CommonUtils.parseDouble(currentCashText.getText().toString());
                // For example, an entered amount of 2,800 against a closing cash of 2,850 gives
                // -50. A shortage is negative here, while the per-currency rows show the absolute
                // value.
                double s = enteredCash - CommonUtils.roundAmount(shiftRecord.getClosedCash());
                differenceText.setText(CommonUtils.formatAmountFixed(s));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Copies the text of the chosen source into the hand-over field and records the rule: 1 takes
     * the counted cash, 2 takes the book closing cash. It dereferences shiftRecord, so with no
     * shift loaded the call ends in the catch block.
     */
    private void updateHandOverValue() {
        try {
            // nếu là tiền thực tế thì giá trị bàn giao là tổng tiền thực tế
            if (realityCashRadio.isChecked()) {
                handOverValueText.setText(currentCashText.getText().toString());
                shiftRecord.setUnequalDispose(1);
            }
            // nếu là tiền sổ thì giá trị bàn giao là tổng tiền trong ca
            else {
                handOverValueText.setText(closeShiftText.getText().toString());
                shiftRecord.setUnequalDispose(2);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            switch (view.getId()) {
                case R.id.imgBtnBack:
                    try {
                        // Back relaunches login in a cleared task only when closing is required,
                        // and finishes in both cases without setting a result.
                        if (requireLogin) {
                            Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    finish();
                    break;
                // Cancel does the same as Back but also returns RESULT_CANCELED to the caller.
                case R.id.dialog_key_btnCancel:
                    try {
                        if (requireLogin) {
                            Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        Intent data = new Intent();
                        setResult(Activity.RESULT_CANCELED, data);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    finish();
                    break;
                // Closes the shift. The record is copied through a Gson round trip, so the filling
                // below does not touch the on-screen record. The screen keeps using the old object
                // until the save swaps in the copy.
                case R.id.dialog_key_btnAccept:
                    try {
                        CommonUtils.hideKeyboardFromActivity(this);
                        ShiftRecord shiftRecord = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(this.shiftRecord), ShiftRecord.class);
                        // lấy các info xuống
                        fillShiftRecord(shiftRecord);
                        // lấy thông tin chi tiết tờ mệnh giá
                        List<ShiftRecordDetail> details = new ArrayList<>();
                        // Multi-currency details come from every currency in denominationMap,
                        // keyed by currency id. Single-currency details come from moneyList only
                        // when the cashier entered a breakdown. Notes with a count of 0 or less
                        // are skipped in both cases.
                        if (CommonUtils.isCurrencyConversionEnabled()) {
                            for (Map.Entry<String, List<Money>> entry : denominationMap.entrySet()) {
                                for (Money money : entry.getValue()) {
                                    if (money.getCount() <= 0) {
                                        continue;
                                    }
                                    details.add(createShiftRecordDetail(money, shiftRecord.getShiftRecordID(), entry.getKey()));
                                }
                            }
                        } else if (examineDetail && moneyList != null && moneyList.size() > 0) {
                            for (Money money : moneyList) {
                                if (money.getCount() <= 0) {
                                    continue;
                                }
                                details.add(createShiftRecordDetail(money, shiftRecord.getShiftRecordID(), null));
                            }
                        }
                        // set trạng thái của chế độ bàn = false
                        AppController.setTableMode(false);
                        // kích hoạt progress khi đóng ca
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage(getString(R.string.common_msg_processing));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // Close the book shift on an io thread, then save the shift record on the main thread.
                        Disposable closeShift = Single
                                .fromCallable(() -> closeBookShift(shiftRecord))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        booked -> saveShiftRecord(shiftRecord, details, booked),
                                        this::onSaveError);
                        subscriptions.add(closeShift);
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");
                    }
                    break;
                // Opens the denomination entry for single-currency mode with the current
                // moneyList. On confirm, onDetailCashesConfirmed receives the counted total.
                case R.id.txt_detail_cashes:
                    try {
                        // xem chi tiết các loại tiền mặt
                        new DetailCashesDialog(
                                this, moneyList,
                                (amount, moneys) -> onDetailCashesConfirmed(amount, moneys))
                                .show(getSupportFragmentManager(), "DetailCashesDialog");
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");
                    }
                    break;
                // The typed total replaces any breakdown. After accept, a negative value is
                // clamped to 0, moneyList is reset to zero counts and examineDetail is cleared, so
                // no denomination detail is saved or printed for this amount.
                case R.id.txt_cashes_value:
                    try {
                        CommonUtils.hideKeyboardFromActivity(this);
                        KeyboardGeneralDialog key = new KeyboardGeneralDialog(this, CommonUtils.parseDouble(currentCashText.getText()
                                .toString()), 0,
                                getString(R.string.close_shift_current_cashes), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                try {
                                    if (value < 0) {
                                        value = 0d;
                                    }
                                    currentCashText.setText(CommonUtils.formatAmountFixed(value));
                                    updateHandOverValue();
                                    updateDifferenceValue();
                                    // reset lai tờ tiền cũ
                                    moneyList = new ArrayList<>();
                                    for (Double denomination : CommonUtils.dbOptionValues.getDenominations()) {
                                        moneyList.add(new Money(denomination, 0));
                                    }
                                    examineDetail = false;
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                            }
                        }, ValueType.MONEY);
                        key.show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");
                    }
                    break;
                case R.id.btn_detail_income:
                    try {
                        DetailIncomeCloseShiftDialog detailIncomeDialog = new DetailIncomeCloseShiftDialog(this, shiftRecord);
                        detailIncomeDialog.show(getSupportFragmentManager(), "detailIncomeCloseShiftDialog");
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    break;
                // The invoice count is edited as an integer keyboard value. A negative value is
                // clamped to 0, and the value is truncated with intValue before it is written to
                // the record.
                case R.id.txt_total_bill:
                    try {
                        CommonUtils.hideKeyboardFromActivity(this);
                        KeyboardGeneralDialog key = new KeyboardGeneralDialog(this, CommonUtils.parseDouble(totalBillText.getText()
                                        .toString()),
                                0,
                                getString(R.string.close_shift_total_bill), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                try {
                                    if (value < 0) {
                                        value = 0d;
                                    }
                                    totalBillText.setText(CommonUtils.formatAmountFixed(value));
                                    shiftRecord.setSAInvoiceQuantity(value.intValue());
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                            }
                        }, ValueType.INTEGER);
                        key.show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");
                    }
                    break;
                case R.id.txt_total_stubs:
                    try {
                        CommonUtils.hideKeyboardFromActivity(this);
                        KeyboardGeneralDialog key = new KeyboardGeneralDialog(this, CommonUtils.parseDouble(totalStubsText.getText()
                                .toString()),
                                0,
                                getString(R.string.close_shift_total_stubs), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                try {
                                    if (value < 0) {
                                        value = 0d;
                                    }
                                    totalStubsText.setText(CommonUtils.formatAmountFixed(value));
                                    shiftRecord.setCardQuantity(value.intValue());
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                            }
                        }, ValueType.INTEGER);
                        key.show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");

                    }
                    break;
                case R.id.txt_total_voucher:
                    try {
                        CommonUtils.hideKeyboardFromActivity(this);
                        KeyboardGeneralDialog key = new KeyboardGeneralDialog(this, CommonUtils.parseDouble(totalVoucherText.getText()
                                .toString()),
                                0,
                                getString(R.string.close_shift_total_voucher), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                try {
                                    if (value < 0) {
                                        value = 0d;
                                    }
                                    totalVoucherText.setText(CommonUtils.formatAmountFixed(value));
                                    shiftRecord.setVoucherQuantity(value.intValue());
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                            }
                        }, ValueType.INTEGER);
                        key.show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");

                    }
                    break;
                // Shows the unpaid orders loaded in loadShiftData, which may be null when loading
                // failed.
                case R.id.txtViewDetailOrderNotPayment:
                    try {
                        CommonUtils.hideKeyboardFromActivity(this);
                        OrderNotPaymentDialog dialog = OrderNotPaymentDialog.newInstance();
                        dialog.setOrders(orders);
                        dialog.show(getSupportFragmentManager(), "OrderNotPaymentDialog");
                    } catch (Exception ex) {
                        CommonUtils.logExceptionWithMessage(ex, "Error");
                    }
                    break;
                case R.id.btnPrintCustomSetting:
                    showPrintCustomDialog();
                    break;
                case R.id.btnPrintHandOver:
                    printShiftHandOver();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The soft-input mode is set before super.onCreate, so the keyboard stays hidden while the
        // edit texts are inflated.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        stayInApp = getIntent().getBooleanExtra("KEY_REQUIRE_STAY_IN_APP", false);
        try {
            // Restores the last print options. A missing cache entry makes Gson return null, which
            // falls back to defaults. When revenue is hidden, the cash-payment, receipt and card
            // detail sections are forced off.
            String jsonParam = CachedPreferences.getInstance().getStringOrNull("CACHE_SETTING_PRINT_CUSTOM");
            printParam = GsonHelper.getDefaultGson().fromJson(jsonParam, PrintCustomCloseShiftParam.class);
            if (printParam == null) {
                printParam = new PrintCustomCloseShiftParam();
            }
            if(PermissionManager.getInstance().isRevenueHiddenForCashier()){
                printParam.setPrintCAPaymentDetail(false);
                printParam.setPrintReceipt(false);
                printParam.setPrintPaymentCardDetail(false);
            }
            shiftTimeText = findViewById(R.id.txt_shift_time);
            handedNameText = findViewById(R.id.txt_handed_name);
            openingCashText = findViewById(R.id.txt_start_shift);
            closeShiftText = findViewById(R.id.txt_close_shift);
            closeShiftSummaryText = findViewById(R.id.txtCloseShift);
            currentCashText = findViewById(R.id.txt_cashes_value);
            LinearLayout cashesView = findViewById(R.id.txt_detail_cashes);
            differenceText = findViewById(R.id.txt_defference);
            realityCashRadio = findViewById(R.id.rb_reality_cashes);
            handOverValueText = findViewById(R.id.txt_hand_over_value);
            totalBillText = findViewById(R.id.txt_total_bill);
            totalStubsText = findViewById(R.id.txt_total_stubs);
            View layoutVoucher = findViewById(R.id.txtTotalVoucher);
            totalVoucherText = findViewById(R.id.txt_total_voucher);
            saInvoiceCancelText = findViewById(R.id.txt_total_sa_invoice_cancel);
            orderCancelText = findViewById(R.id.txtTotalOrderCancel);
            noteEdit = findViewById(R.id.edt_note);
            shiftTypeGroup = findViewById(R.id.rbgShiftType);
            shiftTypeText = findViewById(R.id.txtShiftType);

            ImageButton imgBtnBack = findViewById(R.id.imgBtnBack);
            handedEdit = findViewById(R.id.edt_handed);
            detailIncomeText = findViewById(R.id.btn_detail_income);

            TextView txtCurrentCashes = findViewById(R.id.txtCashes);

            differenceAmountText = findViewById(R.id.txtDifference);
            handOverShiftLayout = findViewById(R.id.rlHandOverShift);
            shiftCurrencyContainer = findViewById(R.id.llHandOverShiftCurrency);
            cashCurrencyContainer = findViewById(R.id.llHandOverCashCurrency);
            shiftTypeCurrencyGroup = findViewById(R.id.rbgShiftTypeCurrency);
            realityCashCurrencyRadio = findViewById(R.id.rb_reality_cashes_currency);
            bookCashCurrencyRadio = findViewById(R.id.rb_book_cashes_currency);
            cashCurrencyParent = findViewById(R.id.llHandOverCashCurrencyParent);
            dividerView = findViewById(R.id.vDividerShiftCurrency);
            txtCurrentCashes.setText(Html.fromHtml(getString(R.string.close_shift_current_cashes) +
                    "<font color =\"red\"> *</font>"));

            shiftTypeGroup.setOnCheckedChangeListener(shiftTypeChangeListener);
            //xu lý sự kiện click
            currentCashText.setOnClickListener(this);
            totalBillText.setOnClickListener(this);
            totalStubsText.setOnClickListener(this);
            totalVoucherText.setOnClickListener(this);
            imgBtnBack.setOnClickListener(this);
            findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            cashesView.setOnClickListener(this);
            detailIncomeText.setOnClickListener(this);
            // moneyList starts with a zero count for each configured denomination, so the detail
            // dialog and the print code get one entry per note value.
            if (moneyList == null) {
                moneyList = new ArrayList<>();
                for (Double denomination : CommonUtils.dbOptionValues.getDenominations()) {
                    moneyList.add(new Money(denomination, 0));
                }
            }
            examineDetail = false;
            orderNotPaymentCountText = findViewById(R.id.txtQuantityOrderNotPayment);
            viewOrderNotPaymentText = findViewById(R.id.txtViewDetailOrderNotPayment);
            LinearLayout btnPrintCustomSetting = findViewById(R.id.btnPrintCustomSetting);
            Button btnPrintHandOver = findViewById(R.id.btnPrintHandOver);
            viewOrderNotPaymentText.setOnClickListener(this);
            btnPrintHandOver.setOnClickListener(this);
            btnPrintCustomSetting.setOnClickListener(this);

            // Hide custom print & voucher for online only mode
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                btnPrintCustomSetting.setVisibility(View.GONE);
                layoutVoucher.setVisibility(View.GONE);
                totalVoucherText.setVisibility(View.GONE);
            }
            noteEdit.clearFocus();

            // Order matters: data is loaded after the views and listeners exist, requireLogin is
            // read after that, and permission visibility runs last because it may overwrite the
            // values loadShiftData wrote.
            loadShiftData();
            //Kiểm tra đơn hàng bàn giao
            checkOrderHandOver();

            requireLogin = CommonUtils.isShiftCloseRequired();

            applyPermissionVisibility();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Điền các thông tin đóng ca vào bản ghi sổ
     */
    public void fillShiftRecord(ShiftRecord shiftRecord) {
        // Writes the cashier's input and derived totals onto the given record, which is the Gson
        // copy on both callers. The unequal amount is round(actual - closed cash), for example
        // round(2,800 - 2,850) = -50. The hand-over amount is read from the displayed hand-over
        // field. Does nothing when the record is null.
        if (shiftRecord != null) {
            try {
                shiftRecord.setNote(noteEdit.getText().toString());
                shiftRecord.setHandOverEmployeeName(handedEdit.getText().toString());
                shiftRecord.setEndTime(new Date());
                shiftRecord.setBranchID(CommonUtils.getCachedBranchId());
                shiftRecord.setActualIncome(CommonUtils.parseDouble(currentCashText.getText().toString()));
                shiftRecord.setUnequal(CommonUtils.roundAmount(CommonUtils.parseDouble(currentCashText.getText().toString()) - shiftRecord.getClosedCash()));
                shiftRecord.setPutInCash(CommonUtils.parseDouble(handOverValueText.getText().toString()));
                if (examineDetail) {
                    shiftRecord.setExamineDetail(true);
                } else {
                    shiftRecord.setExamineDetail(false);
                }

                shiftRecord.setSAInvoiceCardAmount(shiftRecord.getCardMoneyAmount());
                shiftRecord.setSAInvoiceTransferAmount(shiftRecord.getTransferMoneyAmount());
                shiftRecord.setSAInvoiceVoucherAmount(shiftRecord.getVoucherMoneyAmount());

                // The customer receipt total is debit cash plus debit card, for example 300 + 120
                // = 420, with both parts also stored separately.
                shiftRecord.setCustomerReceiptAmount(shiftRecord.getDebitCashAmount() + shiftRecord.getDebitCardAmount());
                shiftRecord.setCustomerReceiptCashAmount(shiftRecord.getDebitCashAmount());
                shiftRecord.setCustomerReceiptCardAmount(shiftRecord.getDebitCardAmount());

                shiftRecord.setDepositCashAmount(shiftRecord.getDepositCashAmount());
                shiftRecord.setDepositCardAmount(shiftRecord.getDepositCardAmount());
                shiftRecord.setDepositTransferAmount(shiftRecord.getDepositCreditTransfer());
                shiftRecord.setSAInvoiceUsedPointAmount(shiftRecord.getSAInvoiceUsedPointAmount());
                // thông tin hoàn cọc
                double totalRefundOfCashDeposit = shiftRecord.getReturnDepositCashAmount();
                // Returned deposits are stored as negative amounts. A cash refund of 100 becomes
                // -100, and a value of 0 or below is left as it is.
                if (totalRefundOfCashDeposit > 0) {
                    shiftRecord.setReturnDepositCashAmount(PreciseNumber.multiply(totalRefundOfCashDeposit, -1).getValue());
                }
                double totalRefundOfCreditDeposit = shiftRecord.getReturnDepositCreditTransfer();
                if (totalRefundOfCreditDeposit > 0) {
                    shiftRecord.setReturnDepositTransferAmount(PreciseNumber.multiply(totalRefundOfCreditDeposit, -1).getValue());
                } else {
                    shiftRecord.setReturnDepositTransferAmount(totalRefundOfCreditDeposit);
                }
                // The total is built from the values read before negation. For example, cash 100 +
                // transfer 40 = 140, stored as -140. A total of 0 or less is stored unchanged.
                double totalRefundOfDeposit = PreciseNumber.add(totalRefundOfCashDeposit, totalRefundOfCreditDeposit).getValue();
                shiftRecord.setTotalReturnDepositAmount(totalRefundOfDeposit > 0 ? PreciseNumber.multiply(totalRefundOfDeposit, -1).getValue() : totalRefundOfDeposit);
                String deviceID = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
                shiftRecord.setDeviceID(deviceID);
                shiftRecord.setCloseDeviceID(deviceID);
                // For the Philippines, registration codes are copied from the cached invoice
                // auto-id, and the current user is recorded as the closing employee. The whole
                // block is skipped when no auto-id is cached, and the name is looked up only for a
                // non-blank id.
                if (PermissionManager.getInstance().isPhilippines()) {
                    InvoiceAutoID invoiceAutoID = CommonUtils.getCachedInvoiceAutoId();
                    if (invoiceAutoID != null) {
                        shiftRecord.setVATREGTIN(invoiceAutoID.getVATREGTINCode());
                        shiftRecord.setMINCode(invoiceAutoID.getMINCode());
                        shiftRecord.setSerialNumber(invoiceAutoID.getSerialNumber());
                        shiftRecord.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                        shiftRecord.setStoreName(CommonUtils.getRestaurantName());
                        shiftRecord.setEmployeeCloseBookID(CommonUtils.getCachedUserId());
                        if (!CommonUtils.isNullOrBlank(shiftRecord.getEmployeeCloseBookID())) {
                            shiftRecord.setEmployeeCloseBookName(CommonUtils.getEmployeeFullName(shiftRecord.getEmployeeCloseBookID()));
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * hàm hủy
     */
    @Override
    protected void onDestroy() {
        // Drops any pending Rx work and the sync receiver, and closes the progress dialog. It also
        // clears the must-open-shift flag, which the receiver reads before calling finish.
        super.onDestroy();
        try {
            subscriptions.dispose();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncDoneReceiver);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            CachedPreferences.getInstance().putBoolean("CACHED_MUST_OPEN_SHIFT", false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Print shift record hand over after user had taken detail
     */
    public void printShiftHandOver() {
        // Saves printParam to the cache first, then prints a filled copy of the shift record. PC
        // printing needs the hub IP, id and port all set, otherwise the PC settings dialog opens.
        // Other modes use the first enabled print data whose send type is SEND_BILL, and open the
        // hand-over print dialog once checkPrinterReady approves it.
        try {
            CachedPreferences.getInstance().putString("CACHE_SETTING_PRINT_CUSTOM", GsonHelper.getDefaultGson()
                    .toJson(printParam));
            CommonUtils.hideKeyboardFromActivity(this);
            ShiftRecord shiftRecord = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(this
                    .shiftRecord), ShiftRecord.class);
            if (CommonUtils.isPrinterSettingEnabled()) {
                PrintInfoList printInfoList = CommonUtils.getCachedPrintDataBills();
                if (printInfoList != null) {
                    if (printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                        if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC()) ||
                                CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPIDPC()) ||
                                CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC())) {
                            PrintDispatcher.showPrintViaPcSettingsDialog(this, getSupportFragmentManager());
                        } else {
                            fillShiftRecord(shiftRecord);
                            printShiftRecord(shiftRecord, orders);
                        }
                    } else {
                        // When no enabled bill printer is found, printInfo stays a new, empty
                        // PrintInfo and is still passed to checkPrinterReady.
                        PrintInfo printInfo = new PrintInfo();
                        if (printInfoList.getPrintDatas() != null) {
                            for (PrintData printData : printInfoList.getPrintDatas()) {
                                if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                                    if (printData.getESendType() == SendType.SEND_BILL) {
                                        printInfo = printData.getPrintInfo();
                                        break;
                                    }
                                }
                            }
                        }
                        if (printInfo != null) {
                            if (ImagePrintUtils.checkPrinterReady(this, getSupportFragmentManager(), printInfo)) {
                                fillShiftRecord(shiftRecord);
                                if (printParam == null) {
                                    printParam = new PrintCustomCloseShiftParam();
                                }
                                // The wrapper carries both the single-currency moneyList and the
                                // per-currency rows and denomination map, plus the three lists
                                // loaded in loadShiftData.
                                PrintDataWrapper wrapper = new PrintDataWrapper(printInfo, shiftRecord, moneyList, this.orders, printParam, currencyRecords, denominationMap);
                                wrapper.setCaPaymentList(caPayments);
                                wrapper.setSaInvoicePaymentCardList(cardRevenues);
                                wrapper.setSaInvoicePaymentDebitList(debits);
                                PrintShiftHandOverDialog printShiftHandover = PrintShiftHandOverDialog.newInstance();
                                printShiftHandover.setPrintData(wrapper);
                                printShiftHandover.show(getSupportFragmentManager(), "PrintShiftHandOverDialog");
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, getString(R.string.print_common_no_printer), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.take_bill_msg_confirm_setting_printer), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Show the custom print settings for the shift report
     */
    private void showPrintCustomDialog() {
        // Accept only stores and caches the new options. Close-and-print stores them and prints at
        // once, and printShiftHandOver caches them itself.
        PrintCustomCloseShiftDialog printCustomCloseShiftDialog = PrintCustomCloseShiftDialog.newInstance(printParam);
        printCustomCloseShiftDialog.setListener(new IPrintCustomCloseShiftListener() {
            @Override
            public void onClickAccept(PrintCustomCloseShiftParam printCustomCloseShiftParam) {
                printParam = printCustomCloseShiftParam;
                CachedPreferences.getInstance().putString("CACHE_SETTING_PRINT_CUSTOM", GsonHelper
                        .getDefaultGson().toJson(printParam));
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickCloseAndPrint(PrintCustomCloseShiftParam printCustomCloseShiftParam) {
                printParam = printCustomCloseShiftParam;
                printShiftHandOver();
            }
        });
        printCustomCloseShiftDialog.show(getSupportFragmentManager());
    }

    /**
     * Retry reruns the whole hand-over print, including the printer-mode checks, and then
     * dismisses the dialog.
     */
    private void showRetryPrintDialog() {
        try {
            RetryPrintDialog dialog = new RetryPrintDialog(this, new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        printShiftHandOver();
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.setMessage(getString(R.string.error_print_via_pc));
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs once per close. It unregisters itself first, returns RESULT_OK and sends the close
     * event for the saved record. It then logs out or finishes depending on requireLogin,
     * stayInApp and the must-open-shift flag; when that flag is set it finishes and posts
     * OnDialogOpenShiftShow on the EventBus.
     */
    private BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocalBroadcastManager.getInstance(CloseShiftInTabletActivity.this).unregisterReceiver(syncDoneReceiver);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent number = new Intent();
                CloseShiftInTabletActivity.this.setResult(Activity.RESULT_OK, number);
                if (shiftRecord != null) {
                    new CloseShiftEventBuilder().withShiftRecord(shiftRecord).sendCloseShiftAsync();
                }
                if (!requireLogin) {
                    if (!stayInApp)
                        logoutToLogin();
                    else
                        finish(); // back to home page
                } else {
                    if (CachedPreferences.getInstance().getBooleanOrFalse("CACHED_MUST_OPEN_SHIFT")) {
                        finish();
                        EventBus.getDefault().post(new OnDialogOpenShiftShow());
                    } else {
                        if (!stayInApp)
                            logoutToLogin();
                        else
                            finish(); // back to home page
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * State for the multi currency flow, filled by the async loads.
     */
    private List<ShiftRecordByCurrency> currencyRecords = new ArrayList<>();
    /**
     * Denomination sets per currency, refilled by each denomination load and searched by currency
     * id in showCurrencyDenominations.
     */
    private final List<CurrencyDenomination> denominations = new ArrayList<>();
    /**
     * Counted notes per currency id, filled only as the cashier confirms a currency's breakdown.
     * It is read when saving details and printing.
     */
    private final Map<String, List<Money>> denominationMap = new HashMap<>();
    /**
     * Holds every Rx subscription of the screen and is disposed in onDestroy.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /** Compares two currency rows, pinning the main currency first then sorting by currency code. */
    private static int compareCurrencies(ShiftRecordByCurrency x, ShiftRecordByCurrency y) {
        // Any row in the main currency sorts before the others, and the rest follow by currency
        // code. For example, with main USD the rows EUR, JPY, USD sort to USD, EUR, JPY.
        if (x.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            return -1;
        }
        if (y.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            return 1;
        }
        return x.getCurrencyID().compareTo(y.getCurrencyID());
    }

    /** io-thread step: fetch the shift-by-currency rows and sort them (main currency first). */
    private List loadSortedCurrencies() {
        // Runs on the io thread. The returned list is sorted in place, so it must be mutable. A
        // null list makes the sort throw, and that error reaches reportError.
        List records = SQLiteSAInvoiceBL.getInstance()
                .getShiftRecordCurrencyByShiftRecordID(shiftRecord.getShiftRecordID());
        Collections.sort(records, CloseShiftInTabletActivity::compareCurrencies);
        return records;
    }

    /** main-thread step: store the sorted rows and render them. */
    private void onCurrenciesLoaded(List records) {
        // The rows are always stored, but they are rendered only when at least one exists.
        // Otherwise the single-currency layout stays visible.
        currencyRecords = records;
        if (records != null && !records.isEmpty()) {
            showCurrencyRows();
        }
    }

    /** main-thread step: store the loaded denomination list. */
    private void onDenominationsLoaded(List mappings) {
        // Replaces the contents instead of the list object, because the field is final.
        denominations.clear();
        denominations.addAll(mappings);
    }

    /**
     * Wraps the Rx throwable in an Exception for the logger. reportCurrencyError below does the
     * same for the denomination load.
     */
    private static void reportError(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    private static void reportCurrencyError(Throwable throwable) {
        CommonUtils.logException(new Exception(throwable));
    }

    /** io-thread step: close the book shift outside Vietnam; always returns true. */
    private static Boolean closeBookShift(ShiftRecord shiftRecord) {
        // Runs on the io thread. Vietnam skips the book close. TRUE is returned every time,
        // because a fromCallable Single cannot emit null.
        if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
            SQLiteCloseBookBL.getInstance().closeBookShift(shiftRecord.getShiftRecordID());
        }
        return Boolean.TRUE;
    }

    /**
     * Main-thread step after closing the book shift: listen for the sync-done broadcast,
     * then save the shift record with its detail list.
     */
    private void saveShiftRecord(ShiftRecord shiftRecord, List details, Boolean isCloseBook) {
        // The receiver is registered before the save call, and it later drives the screen exit.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncDoneReceiver,
                new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));

        // The per-currency rows are saved together with the record and its details, and in
        // single-currency mode this list is the empty initial one.
        SQLiteSAInvoiceBL.getInstance().saveShiftRecord(shiftRecord, details, currencyRecords);
        // Only after the save does the screen switch to the filled copy, so the receiver's close
        // event carries the closing values.
        this.shiftRecord = shiftRecord;
    }

    /** Clean up the progress dialog and surface the error to the cashier. */
    private void onSaveError(Throwable throwable) {
        // Clears the progress dialog so the cashier can retry. No receiver is registered on this
        // path, because it is reached before saveShiftRecord runs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
        CommonUtils.logException(new Exception(throwable));
    }

    /**
     * Called when the cashier confirms the denomination detail: shows the amount and updates the totals.
     */
    private void onDetailCashesConfirmed(double amount, List moneyList) {
        try {
            // Shows the counted total and refreshes the hand-over and difference fields. The flag
            // then makes save and print use the denomination breakdown.
            currentCashText.setText(CommonUtils.formatAmountFixed(amount));
            updateHandOverValue();
            updateDifferenceValue();
            examineDetail = true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the money keyboard for a currency's actual cash amount.
     */
    private void showCurrencyCashKeyboard(TextView cashesText,
                                          double closedCash,
                                          TextView unEqualText,
                                          ShiftRecordByCurrency record,
                                          View view) {
        try {
            // The listener gets the row's views, its closing cash and its record, so accepting
            // updates only that currency row before the totals are recomputed.
            KeyboardGeneralDialog key = new KeyboardGeneralDialog(this, CommonUtils.parseDouble(cashesText.getText().toString()),
                    0, getString(R.string.close_shift_current_cashes),
                    new CurrencyCashKeyboardListener(this, cashesText, closedCash, unEqualText, record),
                    ValueType.MONEY);
            key.show(getSupportFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called when the cashier finishes the per-denomination entry for one currency.
     * Stores the money list in {@link #denominationMap}, writes the actual income to the view,
     * computes and displays the UnEqual value, and triggers a full total refresh.
     */
    private void onCurrencyCashConfirmed(ShiftRecordByCurrency currency, TextView cashesText,
                                         double closedCash, TextView unEqualText, double value,
                                         List moneyList) {
        try {
            // Keeps this currency's breakdown for saving and printing. The shown difference is
            // absolute: counting 90 against a closing cash of 100 gives 10, the same as counting
            // 110.
            denominationMap.put(currency.getCurrencyID(), moneyList);
            cashesText.setText(CommonUtils.formatAmountFixed(value));
            double unEqualValue = Math.abs(PreciseNumber.subtract(value, closedCash).getValue());
            unEqualText.setText(CommonUtils.formatAmountFixed(unEqualValue));
            currency.setUnequal(unEqualValue);
            currency.setRealCashAmount(value);
            // cập lại tổng
            updateCurrencyTotals();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /** Opens the per-denomination detail dialog for a currency's actual income row. */
    private void showCurrencyDenominations(ShiftRecordByCurrency currency,
                                           TextView cashesText,
                                           double closedCash,
                                           TextView unEqualText,
                                           View view) {
        try {
            // Denominations load asynchronously after the rows are shown, so a tap before they
            // arrive does nothing. Once loaded, the stored breakdown is reused if there is one,
            // otherwise the currency's default list is used.
            if (denominations.isEmpty()) {
                return;
            }
            for (CurrencyDenomination denom : denominations) {
                if (denom.getCurrencyID().equals(currency.getCurrencyID())) {
                    List<Money> currentMoneyList = denominationMap.get(currency.getCurrencyID());
                    if (currentMoneyList == null) {
                        currentMoneyList = denom.getMoneyList();
                    }
                    DetailCashesDialog singleCurrencyDenomDialog = new DetailCashesDialog(
                            this, currentMoneyList,
                            (value, moneyList) -> onCurrencyCashConfirmed(currency, cashesText, closedCash,
                                    unEqualText, value, moneyList));
                    singleCurrencyDenomDialog.show(getSupportFragmentManager(), "DetailCashesDialog");
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private RadioButton bookCashCurrencyRadio;
    private RadioButton realityCashCurrencyRadio;
    private RadioGroup shiftTypeCurrencyGroup;
    private LinearLayout cashCurrencyContainer;
    private LinearLayout shiftCurrencyContainer;
    private LinearLayout cashCurrencyParent;
    private View dividerView;
    private RadioGroup shiftTypeGroup;
    private TextView shiftTypeText;
    private TextView differenceAmountText;
    private RelativeLayout handOverShiftLayout;

    /**
     * Recomputes the actual and hand-over totals over all currency rows according to the
     * selected shift type, and writes the hand-over value into each currency row.
     */
    final void updateCurrencyTotals() {
        try {
            // Recomputes the totals in the main currency. With actual cash, the hand-over amount
            // is the counted amount, otherwise the closing cash. For example, row A 100 at rate 1
            // and row B 10 at rate 25 give 100 + 250 = 350.
            boolean realityCash = realityCashCurrencyRadio.isChecked();
            PreciseNumber actualTotal = PreciseNumber.createZero();
            PreciseNumber putInTotal = PreciseNumber.createZero();
            for (int i = 0; i < currencyRecords.size(); i++) {
                ShiftRecordByCurrency record = currencyRecords.get(i);
                record.setUnequalDispose(realityCash ? 1 : 2);
                record.setPutInCash(realityCash ? record.getRealCashAmount() : record.getClosedCash());
                record.setActualIncome(record.getRealCashAmount());
                actualTotal.addValue(PreciseNumber.multiply(record.getActualIncome(), record.getExchangeRate()).getValue());
                putInTotal.addValue(PreciseNumber.multiply(record.getPutInCash(), record.getExchangeRate()).getValue());

                // Child i is read as the row of record i. This holds only because showCurrencyRows
                // adds one cash row per record in list order.
                View child = cashCurrencyContainer.getChildAt(i);
                TextView putInText = child.findViewById(R.id.txt_hand_over_value);
                putInText.setText(CommonUtils.formatAmountFixed(record.getPutInCash()));
            }
            currentCashText.setText(CommonUtils.formatAmountFixed(actualTotal.getValue()));
            handOverValueText.setText(CommonUtils.formatAmountFixed(putInTotal.getValue()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** Đa tiền tệ: cập nhật lại tổng tiền khi thay đổi loại ca */
    private void onCurrencyShiftTypeChanged(RadioGroup radioGroup, int i) {
        // Both radio choices recompute the same totals, because the chosen rule is read inside
        // updateCurrencyTotals.
        updateCurrencyTotals();
    }

    /**
     * Đa tiền tệ: Hàm hiển thị các dòng tiền mặt sheet đóng ca
     */
    private void showCurrencyRows() {
        try {
            // Replaces the single-currency hand-over block with per-currency rows. Both containers
            // are cleared first, so a second call does not duplicate rows.
            handOverShiftLayout.setVisibility(View.GONE);
            shiftCurrencyContainer.setVisibility(View.VISIBLE);
            cashCurrencyParent.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            cashCurrencyContainer.removeAllViews();
            shiftCurrencyContainer.removeAllViews();
            for (ShiftRecordByCurrency record : currencyRecords) {
                // ca tiền mặt
                View cashView = LayoutInflater.from(this).inflate(R.layout.item_hand_over_cash_currency, cashCurrencyContainer, false);
                TextView currencyIDText = cashView.findViewById(R.id.tvCurrency);
                currencyIDText.setText(record.getCurrencyID());
                cashCurrencyContainer.addView(cashView);
                // thông tin chi tiết ca
                View shiftView = LayoutInflater.from(this).inflate(R.layout.item_hand_over_shift_currency, shiftCurrencyContainer, false);
                TextView titleText = shiftView.findViewById(R.id.tvTitleCurrency);
                TextView openingCashText = shiftView.findViewById(R.id.txt_start_shift);
                TextView closeShiftText = shiftView.findViewById(R.id.txt_close_shift);
                TextView cashesText = shiftView.findViewById(R.id.txt_cashes_value);
                TextView unEqualText = shiftView.findViewById(R.id.txt_defference);
                View detailView = shiftView.findViewById(R.id.txt_detail_cashes);
                titleText.setText(getString(R.string.close_shift_cash_currency, record.getCurrencyID()));
                openingCashText.setText(CommonUtils.formatAmountFixed(record.getOpeningCash()));
                double closedCash;
                double income;
                // Only the main currency carries debit, deposit, refund and payout cash. For
                // example: opening 100 + sales 400 + debit 50 + deposit 20 - refund 10 - payout 30
                // = 530 closing, and income 400 + 50 + 20 = 470.
                if (record.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
                    closedCash = PreciseNumber.createZero().addValue(record.getOpeningCash()).addValue(record.getSAInvoiceCashAmount())
                            .addValue(shiftRecord.getDebitCashAmount()).addValue(shiftRecord.getDepositCashAmount()).subtractValue(shiftRecord.getReturnDepositCashAmount()).subtractValue(shiftRecord.getCashPayoutAmount()).getValue();
                    income = PreciseNumber.createZero().addValue(record.getSAInvoiceCashAmount()).addValue(shiftRecord.getDebitCashAmount()).addValue(shiftRecord.getDepositCashAmount()).getValue();
                } else {
                    // Other currencies hold only opening cash and cash sales. For example, 10 + 40
                    // gives 50 closing, with an income of 40.
                    closedCash = PreciseNumber.createZero().addValue(record.getSAInvoiceCashAmount()).addValue(record.getOpeningCash()).getValue();
                    income = (record.getSAInvoiceCashAmount());
                }
                record.setClosedCash(closedCash);
                record.setReceiveInShift(income);
                // Card revenue is booked only on the main currency. The sales total is cash plus
                // that card amount, for example 400 + 150 = 550.
                if(record.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
                    record.setSAInvoiceCardAmount(shiftRecord.getCardMoneyAmount());
                }
                record.setSAInvoicePaymentAmount(record.getSAInvoiceCashAmount());
                record.setSAInvoiceAmount(PreciseNumber.add(record.getSAInvoicePaymentAmount(), record.getSAInvoiceCardAmount()).getValue());
                // Each row starts with counted cash equal to closing cash, so its difference reads
                // 0 until edited.
                record.setRealCashAmount(closedCash);
                record.setEditMode(EditMode.EDIT.getValue());
                /// set text và listener
                closeShiftText.setText(CommonUtils.formatAmountFixed(closedCash));
                cashesText.setText(CommonUtils.formatAmountFixed(closedCash));
                unEqualText.setText(CommonUtils.formatAmountFixed(0d));
                // touch dòng tiền mặt --> pop keyboard
                cashesText.setOnClickListener((v) -> showCurrencyCashKeyboard(cashesText, closedCash, unEqualText, record, v));
                detailView.setOnClickListener((v) -> showCurrencyDenominations(record, cashesText, closedCash, unEqualText, v));
                shiftCurrencyContainer.addView(shiftView);
            }

            shiftTypeCurrencyGroup.setOnCheckedChangeListener(this::onCurrencyShiftTypeChanged);
            // Checking actual cash runs updateCurrencyTotals through the listener above only if
            // the radio was not already checked.
            realityCashCurrencyRadio.setChecked(true);
            subscribeCurrencies();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tải danh sách mệnh giá theo loại tiền
     */
    private void subscribeCurrencies() {
        // Starts the denomination load only after the rows exist. Until it arrives, the detail
        // taps return early.
        try {
            // Assigning CurrencyDenomination and its MoneyList
            Disposable loadDenominations = CurrencyDenominationRepository.getInstance()
                    .getCurrencyDenominationsObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onDenominationsLoaded, CloseShiftInTabletActivity::reportCurrencyError);
            subscriptions.add(loadDenominations);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Hỏi chuyển các đơn hàng chưa bàn giao
    private void checkOrderHandOver() throws UnsupportedEncodingException {
        // Asks only when the hand-over feature is on and at least one order has not been handed
        // over. Yes opens the hand-over screen on top of this one.
        if (PermissionManager.getInstance().hasFeature(SystemFeatureFlag.ORDER_HAND_OVER_FEATURE)
                && SQLiteOrderBL.getInstance().getCountOrderNotHandorder() > 0) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.handover_order_close_shift_confirm),
                    getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int postion) {
                    try {
                        Intent intent = new Intent(CloseShiftInTabletActivity.this, HandOverOrderActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int postion) {
                }
            });
            confirmDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Return the content view
     */
    @Override
    public View getFooterView() {
        return findViewById(R.id.content);
    }

    /**
     * Return the title view
     */
    @Override
    public View getHeaderView() {
        return findViewById(R.id.title);
    }

    /**
     * Return the layout id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_close_shift;
    }

}
