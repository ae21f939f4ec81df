/*
 * Shows the details of one pending delivery order, lets staff edit it, and lets them confirm or
 * reject it. The order is either a booking delivery or an online order, and mBookingType selects
 * which one. A host first registers an IBookingDeliveryHandler and then calls loadDetailByMaster
 * or loadOrderOnlineByMaster. Each load clears the old state and asks the presenter to fetch. The
 * presenter's view callbacks then fill mOrder, mOrderDetailList and the address or online-order
 * fields, and bindDataView draws them. For online orders, calculateTotalAmount stores each part of
 * the bill in fields that the total popup reads. Edits, confirmation and rejection go through the
 * presenter, whose results return through the view callbacks, and LoadingHolderHandler updates the
 * loading view half a second later.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnh.IDeliveryInfoArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditOrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OnlineOrderType;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.event.OnOrderListChanged;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.module.bookingdelivery.IBookingDeliveryHandler;
import vn.com.cyretro.qlnh.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnh.module.bookingdelivery.dialog.TotalAmountDialog;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.adapter.BookingDeliveryDetailAdapter;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailPresenterImpl;
import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnh.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * MVP view whose presenter is created in initData. Most click handlers and callbacks branch on
 * mBookingType to choose between the booking-delivery path and the online-order path.
 */
public class BookingDeliveryDetailFragment extends MvpFragmentBase<BookingDeliveryDetailFragment> implements IBookingDeliveryDetailView {
    /**
     * Host that receives loading show/dismiss requests and the save and reject success
     * notifications; it stays null until registerActionHandler, and every forward through it is
     * skipped while it is null.
     */
    private IBookingDeliveryHandler mOrderDeliveryHandler;
    /**
     * Accept button. configView sets its label in upper case, and a click runs
     * confirmBookingDelivery.
     */
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnReject;
    /**
     * Opens the popup that breaks the total down into items, coupon, service, delivery, VAT, paid
     * and remaining amounts.
     */
    @BindView(R.id.imbTotalAmount)
    ImageView imbTotalAmount;
    /**
     * Button for editing customer and delivery info. displayOrderOnlineInfo shows it for
     * unconfirmed online orders and hides it for all other online orders.
     */
    @BindView(R.id.ibEdit)
    IconButton ibEdit;
    /**
     * Button that opens the item editing activity; its visibility follows the same rule as ibEdit.
     */
    @BindView(R.id.ibEditOrder)
    IconButton ibEditOrder;
    /**
     * Payment row, hidden by the booking-delivery header.
     */
    @BindView(R.id.llPaymentType)
    LinearLayout llPaymentType;
    /**
     * Address row. It is shown only for online orders whose source is Ship.
     */
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    @BindView(R.id.rvOrderDetailList)
    RecyclerView rvOrderDetailList;
    @BindView(R.id.tvCustomerAddress)
    TextView tvCustomerAddress;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvCustomerNumberPhone)
    TextView tvCustomerNumberPhone;
    @BindView(R.id.tvDeliveryTime)
    TextView tvDeliveryTime;
    @BindView(R.id.tvPaymentTypeName)
    TextView tvPaymentTypeName;
    @BindView(R.id.tvPaymentStatus)
    TextView tvPaymentStatus;
    @BindView(R.id.tvTimeLabel)
    TextView tvTimeLabel;
    /**
     * Loading, no-data and error overlay. The load methods drive it directly, and fetch results
     * drive it through the delayed LoadingHolderHandler messages.
     */
    @BindView(R.id.vLoadingHolder)
    LoadingHolderLayout vLoadingHolder;
    /**
     * Holds the accept and reject buttons; it is hidden once an online order is no longer
     * unconfirmed.
     */
    @BindView(R.id.layout_two_button)
    LinearLayout viewAction;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;
    /**
     * Total row, hidden in booking-delivery mode, where no totals are computed on load.
     */
    @BindView(R.id.llTotalAmount)
    LinearLayout llTotalAmount;

    /**
     * Items currently shown and edited. Each fetch result and each return from the edit activity
     * replaces it, and the adapter and presenter both receive this same list object.
     */
    private List<OrderDetail> mOrderDetailList;
    private LinearLayoutManager mDetailVertical;
    /**
     * Created on the first print-setting check and reused, so the callbacks registered with it are
     * set up once.
     */
    private PrintCommon printCommon;
    private BookingDeliveryDetailAdapter mBookingDeliveryDetailAdapter;
    /**
     * Created in initViews. Until then sendLoadingHolderMessage drops every message.
     */
    private LoadingHolderHandler mLoadingHolderHandler;
    /**
     * Last confirm dialog shown, kept so onDestroyView can dismiss it.
     */
    private ConfirmDialog dialog;
    /**
     * Collects the packOrderData subscriptions so onDestroy can dispose of them together.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Kept so onRejectOrderDeliveryResult can dismiss the reason dialog and clear it.
     */
    private CancelBookingDeliveryDialog mCancelBookingDeliveryDialog = null;
    /**
     * For booking deliveries it comes from the fetch result; for online orders it is created on
     * demand when the info edit opens. In booking-delivery mode, a non-null value selects the
     * booking header.
     */
    private DeliveryAddress mDeliveryAddress;
    /**
     * Order built by the presenter's prepareOrderData from the fetched data, and replaced by the
     * edited order returned from the edit activity.
     */
    private Order mOrder;
    private BookingDelivery mBookingDelivery;
    private IBookingDeliveryDetailPresenter mPresenter;
    /**
     * Starts as booking delivery; both load methods and setMode overwrite it.
     */
    private OnlineOrderType mBookingType = OnlineOrderType.BOOKING_DELIVERY;
    /**
     * Kept so onDestroy can dismiss the popup.
     */
    private TotalAmountDialog totalAmountDialog;
    private OrderOnline mOrderOnline;
    /**
     * Tất cả thành tiền mặt hàng đã chọn
     */
    private double mTotalItemAmount;
    /**
     * Thành tiền giảm
     */
    private double mCouponAmount;
    /**
     * Thành tiền phí giao hàng
     */
    private double mDeliveryAmount;
    /**
     * Thành tiền VAT
     */
    private double mVatAmount;
    /**
     * Thành tiền đã thanh toán
     */
    private double mPaymentAmount;
    /**
     * Thành tiền còn lại = tiền hàng + phí ship + phí dịch vụ + VAT - thành tiền giảm
     */
    private double mRemainAmount;
    /**
     * Service fee from the last calculateTotalAmount run; it is zero when isApplyServiceFee
     * returns false.
     */
    private double mServiceAmount;
    /**
     * True once the warning about editing a paid online order has been accepted, or once any edit
     * has started. resetDataBeforeLoad clears it for each newly loaded order.
     */
    private boolean mIsConfirmEdit = false;

    /**
     * Bind dữ liệu header và danh sách món
     */
    private void bindDataView() {
        // Header first, then items. Totals are computed only in online-order mode, because the
        // booking header hides the total row and the calculation reads mOrderOnline.
        bindHeaderOrderInfoView();
        bindDetailListView();
        if (mBookingType == OnlineOrderType.ORDER_ONLINE) {
            calculateTotalAmount();
        }
    }

    /**
     * Bind dữ liệu danh sách món
     */
    private void bindDetailListView() {
        // A missing list becomes an empty one so the adapter always receives a non-null list.
        if (mOrderDetailList == null) {
            mOrderDetailList = Collections.emptyList();
        }

        // The adapter gets the same list object, and a full redraw follows because the whole
        // content may have changed.
        mBookingDeliveryDetailAdapter.setDataList(mOrderDetailList);
        mBookingDeliveryDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Bind dữ liệu header
     */
    private void bindHeaderOrderInfoView() {
        // Any exception while binding is logged, and views already filled keep their new text.
        try {
            // In booking delivery mode, the presence of a delivery address selects the booking
            // delivery header; otherwise the online order header is shown instead.
            if (mDeliveryAddress != null && mBookingType == OnlineOrderType.BOOKING_DELIVERY) {
                tvCustomerName.setText(mDeliveryAddress.getFullName());
                tvCustomerNumberPhone.setText(mDeliveryAddress.getPhoneNumber());
                tvNote.setText(mBookingDelivery.getNote());
                tvCustomerAddress.setText(mDeliveryAddress.getAddressFull());
                // In booking mode the time label reads as the expected time. When no due date
                // exists, tvDeliveryTime keeps whatever text it had before.
                tvTimeLabel.setText(R.string.delivery_label_expected_time);
                if (mBookingDelivery != null && mBookingDelivery.getShippingDueDate() != null) {
                    tvDeliveryTime.setText(CommonUtils.formatDateWithPattern(mBookingDelivery.getShippingDueDate(), "HH:mm - dd/MM/yyyy"));
                }
                // Booking deliveries show no payment type and no total.
                llPaymentType.setVisibility(View.GONE);
                llTotalAmount.setVisibility(View.GONE);
            } else {
                displayOrderOnlineInfo();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the coupon discount for the given item total. A fixed coupon uses the stored amount;
     * a percent coupon computes total × percent / 100 and rounds it with roundAmount. The result
     * is capped at the item total. Example: items 200000 with a 10 percent coupon give 20000; a
     * fixed 250000 coupon on 200000 of items is capped at 200000. The result is 0 without an
     * online order, and on an exception it is the last value assigned.
     */
    private double calculateCouponAmount(double totalItemAmount) {
        double amount = 0;
        try {
            if (mOrderOnline != null) {
                amount = mOrderOnline.getCouponDiscountAmount();
                // Kiểm tra tính phần trăm chiết khấu
                if (mOrderOnline.getCouponDiscountType() == DiscountType.PERCENT.getValue()) {
                    amount = CommonUtils.roundAmount(PreciseNumber.multiply(totalItemAmount, mOrderOnline.getCouponDiscountPercent()).divideBy(100).getValue());
                }
                // The cap keeps the discount from exceeding the item total, so items minus coupon
                // never goes below zero in later steps.
                if (amount > totalItemAmount) {
                    amount = totalItemAmount;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return amount;
    }

    /**
     * Recomputes every part of the online-order bill and writes the remaining amount to
     * tvTotalAmount. mOrder must already be set, because the VAT and service-fee checks read its
     * order type. Example: items 150000, fixed coupon 20000, service rate 5 percent after
     * discount, delivery 15000, VAT 10 percent after promotion with ship and service taxed. That
     * gives service 6500, VAT 15150 and remaining 166650, or 116650 when the order is unconfirmed
     * and 50000 is already paid.
     */
    private void calculateTotalAmount() {
        try {
            //Kiểm tra có tính thuế trước hay sau chiết khấu
            boolean isTaxBeforePromotion = PermissionManager.getInstance().isTaxBeforePromotion();
            // Tính tổng thành tiền các món
            mTotalItemAmount = 0;
            // The item total is the sum of each line's stored amount. An empty or missing list
            // leaves it at 0.
            if (mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
                for (OrderDetail lastOrderDetail : mOrderDetailList) {
                    mTotalItemAmount += lastOrderDetail.getAmount();
                }
            }
            // Tính thành tiền giảm
            mCouponAmount = calculateCouponAmount(mTotalItemAmount);
            //Tổng giảm giá dùng để tính phí dịch vụ và VAT
            double amountToCalcVAT = 0;
            // Only the coupon is counted as a discount here. This same figure is subtracted from
            // both the service-fee base and the VAT base.
            amountToCalcVAT += mCouponAmount;
            // Tính phí dịch vụ
            mServiceAmount = 0;
            // isApplyServiceFee limits the fee to delivery and bring-home orders, and only when
            // the option is on.
            if (isApplyServiceFee()) {
                // When a fixed service amount is configured, it replaces the rate-based fee
                // entirely.
                if (CommonUtils.dbOptionValues.isHasAmountService()) {
                    mServiceAmount = CommonUtils.dbOptionValues.getAmountService();
                } else {
                    // Tính phí dịch vụ trên tổng tiền hàng
                    if (PermissionManager.getInstance().isServiceAmountExcludingPromotion()) {
                        // Fee on the gross item total. Example: 150000 at 5 percent gives 7500,
                        // whatever the coupon is.
                        mServiceAmount = CommonUtils.roundAmount(PreciseNumber.multiply(mTotalItemAmount, CommonUtils.dbOptionValues.getServiceRate()).divideBy(100).getValue());
                    } else { // Tính phí dịch vụ trên tiền hàng sau giảm giá
                        // Fee on items after the coupon. Example: (150000 - 20000) × 5 / 100 gives
                        // 6500.
                        mServiceAmount = CommonUtils.roundAmount(PreciseNumber.subtract(mTotalItemAmount, amountToCalcVAT).
                                multiplyBy(CommonUtils.dbOptionValues.getServiceRate()).
                                divideBy(100).
                                getValue());
                    }
                }
            }
            // The delivery fee comes from the online order, with 0 when there is none.
            mDeliveryAmount = mOrderOnline != null ? mOrderOnline.getDeliveryAmount() : 0;
            // Orders from the Store source carry no delivery fee, whatever amount is stored on
            // them.
            if (mOrderOnline != null && mOrderOnline.getOrderOnlineType() == OrderSourceType.Store.getValue()) {
                mDeliveryAmount = 0;
            }
            //Tính VAT
            mVatAmount = 0;
            // VAT is computed only when PaymentBusiness allows it for this order type; otherwise
            // it stays 0.
            if (PaymentBusiness.isVatApplicable(mOrder.getEOrderType().getValue())) {//Có áp dụng thuế
                //VAT = (tổng tiền hàng + Phí ship + phí dịch vụ) * VATRate%
                PreciseNumber amountToCalcVATPreciseNumber = new PreciseNumber(mTotalItemAmount);

                //Nếu không tính thuế trước khuyến mại thì ds tính thuế = total - ck - voucher
                if (!isTaxBeforePromotion) {
                    amountToCalcVATPreciseNumber.subtractValue(amountToCalcVAT);
                }

                //Cộng phí giao hàng nếu chọn phí giao hàng tính thuế
                if (CommonUtils.dbOptionValues.isVATForShip()) {
                    amountToCalcVATPreciseNumber.addValue(mDeliveryAmount);
                }
                //Cộng phí phục vụ nếu chọn phí phục vụ tính thuế
                if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                    amountToCalcVATPreciseNumber.addValue(mServiceAmount);
                }
                // Example: base 150000 - 20000 + 15000 delivery + 6500 service = 151500, which at
                // a rate of 10 gives 15150. Unlike the coupon and service amounts, this value is
                // not passed through roundAmount.
                mVatAmount = amountToCalcVATPreciseNumber.multiplyBy(CommonUtils.dbOptionValues.getVATRate()).divideBy(100).getValue();
            }

            // Tính thành tiền đã thanh toán
            if (mOrderOnline != null)
                mPaymentAmount = mOrderOnline.getPaymentAmount();

            // Tính tổng thành tiền = tiền hàng + phí ship + phí dịch vụ + VAT - thành tiền giảm
            mRemainAmount = PreciseNumber.add(mTotalItemAmount, mDeliveryAmount).addValue(mServiceAmount).addValue(mVatAmount).subtractValue(mCouponAmount).getValue();
            // Only unconfirmed orders subtract the amount already paid. Example: 166650 total with
            // 50000 paid shows 116650; the same order after confirmation shows 166650.
            if (mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue())//Nếu order chưa xác nhận thì lấy số tiền đã thanh toán trừ vào tổng tiền
                mRemainAmount = PreciseNumber.subtract(mRemainAmount, mPaymentAmount).getValue();
            // A payment larger than the total shows 0 rather than a negative amount.
            if (mRemainAmount < 0) {
                mRemainAmount = 0;
            }
            // If any step throws, the catch below leaves the earlier fields updated and the
            // displayed total unchanged.
            tvTotalAmount.setText(CommonUtils.formatPrice(mRemainAmount));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Khởi tạo recyclerview
     */
    private void configOrderDeliveryRecycleView() {
        // The layout manager is built from the application context rather than the fragment's
        // context.
        mDetailVertical = new LinearLayoutManager(MyApplication.getAppContext());
        rvOrderDetailList.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with its scrolling parent instead of scrolling
        // on its own.
        rvOrderDetailList.setNestedScrollingEnabled(false);
        rvOrderDetailList.setLayoutManager(mDetailVertical);
        rvOrderDetailList.setAdapter(mBookingDeliveryDetailAdapter);
    }

    /**
     * Needs the ButterKnife-bound views. The adapter must be created before
     * configOrderDeliveryRecycleView, which passes it to the RecyclerView.
     */
    private void configView() {
        btnAccept.setText(getString(R.string.booking_delivery_label_confirm).toUpperCase());
        btnReject.setText(getString(R.string.self_order_detail_reject_label).toUpperCase());
        vLoadingHolder.setUseAnimation(true);
        initOrderDeliveryAdapter();
        configOrderDeliveryRecycleView();
    }

    /**
     * Fills the header from mOrderOnline and switches the edit buttons, the action bar and the
     * adapter's preview mode by confirm status. It does nothing when no online order is held.
     */
    private void displayOrderOnlineInfo() {
        try {
            if (mOrderOnline != null) {
                tvCustomerName.setText(mOrderOnline.getCustomerName());
                tvCustomerNumberPhone.setText(mOrderOnline.getCustomerTel());
                tvNote.setText(mOrderOnline.getOrderNote());
                tvCustomerAddress.setText(mOrderOnline.getShippingAddress());

                //Hiển thị thời gian giao hoặc mang về
                Calendar calendar = Calendar.getInstance();
                // Without a stored due date, the shown time is now plus 30 minutes; for example,
                // 14:10 shows 14:40. This time is shown but not saved.
                if (mOrderOnline.getShippingDueDate() != null) {
                    calendar.setTime(mOrderOnline.getShippingDueDate());
                } else {
                    calendar.add(Calendar.MINUTE, 30);
                }
                tvDeliveryTime.setText(CommonUtils.formatDateWithPattern(calendar.getTime(), "HH:mm - dd/MM/yyyy"));
                // Only the Ship source shows the address and the delivery label; every other
                // source is shown as take-away.
                if (mOrderOnline.getOrderOnlineType() == OrderSourceType.Ship.getValue()) {
                    llAddress.setVisibility(View.VISIBLE);
                    tvTimeLabel.setText(R.string.auditing_log_order_type_delivery);
                } else {
                    llAddress.setVisibility(View.GONE);
                    tvTimeLabel.setText(R.string.label_time_take_away);
                }

                // Bank transfers show "bank - account number" instead of the payment type name.
                String sPaymentType = TransferPaymentType.getPaymentTypeNameByValue(mOrderOnline.getPaymentType());
                if (mOrderOnline.getPaymentType() == TransferPaymentType.BANK_TRANSFER.getValue())
                    sPaymentType = String.format("%s - %s", mOrderOnline.getBankName(), mOrderOnline.getBankAccountNumber());
                tvPaymentTypeName.setText(sPaymentType);
                // This first visibility is overwritten by both branches below, which decide the
                // final state.
                tvPaymentStatus.setVisibility(mOrderOnline.getPaymentStatus() == PaymentStatus2.PAID.getValue() ? View.VISIBLE : View.GONE);
                //Nếu đơn hàng chưa xác nhận
                if (mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                    // Unconfirmed orders stay editable: the edit buttons and the accept/reject bar
                    // appear, and the adapter leaves preview mode.
                    ibEdit.setVisibility(View.VISIBLE);
                    ibEditOrder.setVisibility(View.VISIBLE);
                    viewAction.setVisibility(View.VISIBLE);
                    mBookingDeliveryDetailAdapter.setPreviewOrderOnline(false);
                    if (mOrderOnline.getPaymentStatus() == PaymentStatus2.PAID.getValue()) {
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        tvPaymentStatus.setText(R.string.list_bill_item_paid);
                    } else
                        tvPaymentStatus.setVisibility(View.GONE);
                } else {
                    // Any other status is read-only. The status text shows the confirm status name
                    // and is always visible here.
                    ibEditOrder.setVisibility(View.GONE);
                    ibEdit.setVisibility(View.GONE);
                    viewAction.setVisibility(View.GONE);
                    mBookingDeliveryDetailAdapter.setPreviewOrderOnline(true);
                    tvPaymentStatus.setText(DeliveryConfirmStatus.getStatusNameByValue(mOrderOnline.getConfirmStatus()));
                    tvPaymentStatus.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo adapter hiển thị danh sách món ăn
     */
    private void initOrderDeliveryAdapter() {
        // Connects the adapter's row actions: a quantity change opens the number keyboard, a
        // delete removes the item through the presenter, and a row selection does nothing.
        mBookingDeliveryDetailAdapter = new BookingDeliveryDetailAdapter();
        mBookingDeliveryDetailAdapter.registerActionHandler(new BookingDeliveryDetailAdapter.IActionHandle() {
            @Override
            public void onChangeQuantityItem(int positionItem, OrderDetail item) {
                try {
                    // The analytics event name depends on the mode.
                    if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                        MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_ChangeQuantityWeb_Tablet", new Bundle());
                    else
                        MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_ChangeQuantity5Food_Tablet", new Bundle());
                    // A paid online order asks for confirmation once before its first edit. After
                    // that, mIsConfirmEdit stays true until another order is loaded and no further
                    // prompts appear.
                    if (mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus2.PAID.getValue() && !mIsConfirmEdit) {
                        // The keyboard opens only after the user accepts the warning; declining
                        // leaves the item unchanged.
                        showConfirmEditOrderOnline(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int buttonId) {
                                mIsConfirmEdit = true;
                                showKeyboardDialog(positionItem, item);
                            }

                            @Override
                            public void clickButtonNegative(int buttonId) {

                            }
                        });
                    } else {
                        // Unpaid orders and booking deliveries skip the warning, but the flag is
                        // still set.
                        mIsConfirmEdit = true;
                        showKeyboardDialog(positionItem, item);
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onDeleteItem(int position, OrderDetail item) {
                try {
                    if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                        MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_RemoveItemWeb_Tablet", new Bundle());
                    else
                        MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_RemoveItem5Food_Tablet", new Bundle());
                    // Same rule as for quantity changes: a paid online order asks once before the
                    // first delete.
                    if (mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus2.PAID.getValue() && !mIsConfirmEdit) {
                        showConfirmEditOrderOnline(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int buttonId) {
                                mIsConfirmEdit = true;
                                // The presenter receives the shared list and reports success. On
                                // success, totals are recomputed and the whole list is redrawn,
                                // because row positions shift after a removal.
                                boolean isSuccess = mPresenter.deleteBookingDeliveryDetail(item, mOrderDetailList);
                                if (isSuccess) {
                                    calculateTotalAmount();
                                    mBookingDeliveryDetailAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void clickButtonNegative(int buttonId) {

                            }
                        });
                    } else {
                        mIsConfirmEdit = true;
                        boolean isSuccess = mPresenter.deleteBookingDeliveryDetail(item, mOrderDetailList);
                        if (isSuccess) {
                            calculateTotalAmount();
                            mBookingDeliveryDetailAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            // Selecting a row has no effect on this screen.
            @Override
            public void onItemDetailSelected(int position, OrderDetail item) {

            }
        });
    }

    /**
     * Kiểm tra có áp dụng phí dịch vụ hay không
     *
     * @return true nếu có áp dụng tính phí dịch vụ, false nếu không áp dụng tính
     */
    private boolean isApplyServiceFee() {
        // Returns true only when service-fee calculation is enabled and the order type is DELIVERY
        // or BRING_HOME with that type's permission granted. Every other order type returns false.
        // mOrder must be set.
        if (CommonUtils.dbOptionValues.isHasCalcService()) {
            OrderType orderType = OrderType.getOrderType(mOrder.getOrderType());
            switch (orderType) {
                case DELIVERY:
                    return PermissionManager.getInstance().isServiceFeeForOrderTypeDEV();
                case BRING_HOME:
                    return PermissionManager.getInstance().isServiceFeeForOrderTypeBH();
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Kiểm tra thiết lập in trước khi xác nhận
     *
     * @return true nếu thiết lập in thành công, ngược lại nếu không thành công
     */
    private boolean isValidatePrintSettingSuccess() {
        // Creates PrintCommon once, with callbacks that take the user to the print settings
        // screens. The method returns false only when the printer check reports SETTING_PRINT.
        // Every other status counts as success, and so does having no print path at all.
        if (printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean accept) {
                    // Accepting opens SettingsActivity on the print settings page.
                    if (accept) {
                        try {
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean accept) {

                    if (accept) {
                        try {
                            // Accepting opens the kitchen printer settings, using the cached print
                            // data.
                            ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }
            });
        }

        // The general print check runs first; the order-print check runs only when general
        // printing is unavailable but a printer is configured.
        if (PrintCommon.isPrintAvailable()) {
            PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printCommon != null) {
                printStatus = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);
            }
            // CANCEL_PRINT, the default, also lets confirmation go ahead.
            return printStatus != PrintCommon.PrintStatus.SETTING_PRINT;
        }
        // Kiểm tra thiết lập in order
        else if (PrintCommon.isPrinterConfigured()) {
            PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
            if (printCommon != null) {
                printStatus = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
            }

            return printStatus != PrintCommon.PrintStatus.SETTING_PRINT;
        } else {
            return true;
        }
    }

    /**
     * Needs a network connection. It shows the reason dialog, and when the user accepts a reason
     * it rejects the order for the current mode. The outcome returns through the reject callbacks.
     */
    private void onClickCancelBooking() {
        try {
            if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_CancelWeb_Tablet", new Bundle());
            else
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_Cancel5Food_Tablet", new Bundle());
            if (CommonUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                mCancelBookingDeliveryDialog = new CancelBookingDeliveryDialog();
                mCancelBookingDeliveryDialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
                    @Override
                    public void onAccept(CancelBookingDeliveryReason reason) {
                        try {
                            // The dialog is dismissed and the host's loading indicator shown
                            // before the presenter is called.
                            mCancelBookingDeliveryDialog.dismissAllowingStateLoss();
                            showLoading();
                            if (mPresenter != null) {
                                if (mBookingType == OnlineOrderType.ORDER_ONLINE) {
                                    if (mOrderOnline != null)
                                        mPresenter.rejectOrderOnline(mOrderOnline.getOrderOnlineID(), reason);
                                } else {
                                    // The guard checks mBookingDelivery, but the IDs passed come
                                    // from mOrder.
                                    if (mBookingDelivery != null)
                                        mPresenter.rejectOrderDelivery(mOrder.getBookingDeliveryID(), mOrder.getOrderID(), reason);
                                }
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCancelBookingDeliveryDialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
            } else {
                // Without network this shows the connection message and also dismisses loading.
                showNoInternetConnectionToast();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Resets the edit mode on the items through the presenter, then sends the order and its items
     * to the edit activity as JSON. Request code 105 is matched in onActivityResult.
     */
    private void onEditOrderClick() {
        try {
            if (getActivity() != null) {
                mPresenter.resetOrderDetailListEditMode(mOrderDetailList);
                Intent intent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                intent.putExtra("KEY_IS_VIEW_TYPE", EditOrderType.EDIT_ORDER_BY_BOOKING_DELIVERY);
                // The current mOrder is serialized under this key.
                intent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getDefaultGson().toJson(mOrder));
                intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getDefaultGson().toJson(mOrderDetailList));

                // Fade animations are used for the activity transition.
                startActivityForResult(intent, 105, ActivityOptionsCompat.makeCustomAnimation(getActivity(),
                        android.R.anim.fade_in,
                        android.R.anim.fade_out).toBundle());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the shared list in place and drops the dialog, address, order and edit flag from the
     * previous order. The callers set mBookingDelivery and mOrderOnline before calling, so those
     * two survive the reset.
     */
    private void resetDataBeforeLoad() {
        if (mOrderDetailList != null)
            mOrderDetailList.clear();
        mCancelBookingDeliveryDialog = null;
        this.mDeliveryAddress = null;
        this.mOrder = null;
        mIsConfirmEdit = false;
    }

    /**
     * Builds the paid-order edit warning around the payment name. Bank transfers use only the bank
     * name, and the generic transfer label is used when no online order is held. The caller's
     * listener decides what happens on each button.
     */
    private void showConfirmEditOrderOnline(OnClickDialogListener onClickDialogListener) {
        String paymentType = getString(R.string.take_money_item_title_tranfer);
        if (mOrderOnline != null) {
            paymentType = TransferPaymentType.getPaymentTypeNameByValue(mOrderOnline.getPaymentType());
            if (mOrderOnline.getPaymentType() == TransferPaymentType.BANK_TRANSFER.getValue())
                paymentType = mOrderOnline.getBankName();
        }
        String message = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentType);
        String negativeText = getString(R.string.common_btn_no_1);
        String positiveText = getString(R.string.check_item_btn_edit_order);
        dialog = new ConfirmDialog(getContext(), message, positiveText, negativeText, onClickDialogListener);
        dialog.setTitleText(getString(R.string.check_item_btn_edit_order));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Same payment naming as the edit warning. Accepting continues to the reason dialog through
     * onClickCancelBooking, and declining does nothing.
     */
    private void showConfirmRejectOrderPaymentDialog() {
        String paymentType = getString(R.string.take_money_item_title_tranfer);
        if (mOrderOnline != null) {
            paymentType = TransferPaymentType.getPaymentTypeNameByValue(mOrderOnline.getPaymentType());
            if (mOrderOnline.getPaymentType() == TransferPaymentType.BANK_TRANSFER.getValue())
                paymentType = mOrderOnline.getBankName();
        }
        String message = String.format(getString(R.string.message_confirm_reject_order_online_had_payment), paymentType);
        String negativeText = getString(R.string.common_btn_no_1);
        String positiveText = getString(R.string.cancel_order_label_title);
        dialog = new ConfirmDialog(getContext(), message, positiveText, negativeText, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int buttonId) {
                onClickCancelBooking();
            }

            @Override
            public void clickButtonNegative(int buttonId) {

            }
        });
        dialog.setTitleText(getString(R.string.booking_delivery_label_reject_booking_delivery));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Opens a numeric keyboard that starts at the item's current quantity. The dialog is dismissed
     * after accept whether or not the presenter accepts the change.
     */
    private void showKeyboardDialog(int positionItem, OrderDetail item) {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), Double.valueOf(item.getQuantity()), 1.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double saleTypeValue) {
                try {
                    boolean isSuccess = mPresenter.changeQuantityBookingDeliveryDetail(saleTypeValue, item, mOrderDetailList);
                    if (isSuccess) {
                        // Tính lại tổng tiền
                        calculateTotalAmount();
                        // Only rows from the edited position onward are redrawn, since totals do
                        // not live in the rows.
                        mBookingDeliveryDetailAdapter.notifyItemRangeChanged(positionItem, mOrderDetailList.size());
                    }
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double saleTypeValue) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }, ValueType.QUANTITY);
        // The fragment tag uses KeyboardDialog's class name even though a KeyboardGeneralDialog is
        // shown.
        keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * Copies the values from the last calculateTotalAmount run into a new popup, so the popup
     * shows nothing newer than that run.
     */
    private void showTotalAmountPopup() {
        try {
            totalAmountDialog = new TotalAmountDialog();
            totalAmountDialog.setTotalItemAmount(mTotalItemAmount);
            totalAmountDialog.setCouponAmount(mCouponAmount);
            totalAmountDialog.setDeliveryAmount(mDeliveryAmount);
            totalAmountDialog.setVatAmount(mVatAmount);
            totalAmountDialog.setPaymentAmount(mPaymentAmount);
            totalAmountDialog.setRemainAmount(mRemainAmount);
            totalAmountDialog.setServiceAmount(mServiceAmount);
            totalAmountDialog.setOrderOnline(mOrderOnline);
            totalAmountDialog.setCancelable(true);
            totalAmountDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Checks network, then print setup outside Vietnam, then item validity for the mode. It shows
     * loading and asks the presenter to confirm. onActivityResult also calls it right after an
     * edit returns.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void confirmBookingDelivery() {
        if (mBookingType == OnlineOrderType.ORDER_ONLINE)
            MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_AcceptWeb_Tablet", new Bundle());
        else
            MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_Accept5Food_Tablet", new Bundle());
        try {
            if (CommonUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                if (mPresenter != null) {
                    if (PermissionManager.getNationalLocale() != NationalLocale.VIETNAM) {//nước ngoài nhắc thiết lập in trước
                        if (!isValidatePrintSettingSuccess())
                            return;
                    }
                    if (mBookingType == OnlineOrderType.ORDER_ONLINE) {
                        // An online order with no items is refused with a message before any
                        // loading is shown.
                        if (mOrderDetailList == null || mOrderDetailList.isEmpty()) {
                            showNoBookingDeliveryDetailToast();
                            return;
                        }
                        showLoading();
                        mPresenter.performConfirmOrderOnline(mOrderOnline);
                    } else {
                        // When checkValidateBookingDelivery returns false, this method shows
                        // nothing more itself.
                        if (mPresenter.checkValidateBookingDelivery(mOrder, mOrderDetailList)) {
                            showLoading();
                            mPresenter.performConfirmBookingDelivery(mBookingDelivery, mDeliveryAddress);
                        }
                    }

                }
            } else {
                getMvpView().showNoInternetConnectionToast();
            }
        } catch (Exception e) {
            // A thrown exception hides the loading indicator that may already be showing.
            dismissLoading();
            CommonUtils.logException(e);
        }
    }

    @Override
    public void dismissLoading() {
        // Loading is owned by the host, so nothing is shown or hidden when no handler is
        // registered.
        if (mOrderDeliveryHandler != null) {
            mOrderDeliveryHandler.dismissLoading();
        }
    }

    @Override
    protected void initViews() {
        try {
            // The handler holds the fragment only weakly, so pending delayed messages do not keep
            // a destroyed fragment alive.
            mLoadingHolderHandler = new LoadingHolderHandler(new WeakReference<>(BookingDeliveryDetailFragment.this));
            mCompositeDisposable = new CompositeDisposable();
            configView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Switches to booking-delivery mode, clears the online order and the old data, then fetches
     * the details by booking ID. Without a presenter it shows a no-data view whose click retries
     * the same load.
     */
    public void loadDetailByMaster(BookingDelivery order) {
        mBookingType = OnlineOrderType.BOOKING_DELIVERY;
        this.mBookingDelivery = order;
        this.mOrderOnline = null;
        resetDataBeforeLoad();
        if (mPresenter != null) {
            vLoadingHolder.showLoading();
            mPresenter.fetchOrderDetailByMaster(order.getBookingDeliveryID());
        } else {
            vLoadingHolder.showNoData(getString(R.string.common_label_no_data), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadDetailByMaster(order);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }

    /**
     * Switches to online-order mode, resets the old data and fetches by online order ID. It falls
     * back to a retryable no-data view the same way as the booking load.
     */
    public void loadOrderOnlineByMaster(OrderOnline orderOnline) {
        try {
            mBookingType = OnlineOrderType.ORDER_ONLINE;
            this.mOrderOnline = orderOnline;
            resetDataBeforeLoad();
            if (mPresenter != null) {
                vLoadingHolder.showLoading();
                mPresenter.fetchOrderOnlineDetail(orderOnline.getOrderOnlineID());
            } else {
                vLoadingHolder.showNoData(getString(R.string.common_label_no_data), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            loadOrderOnlineByMaster(orderOnline);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            try {
                mOrder = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"), Order.class);
                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();
                mOrderDetailList = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), type);
                bindDetailListView();
                confirmBookingDelivery();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }


    @Override
    public void onConfirmBookingDeliveryResult(boolean result) {
        try {
            if (result) {
                if (mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onSaveDataSuccess(mBookingDelivery.getBookingDeliveryID());
                }
                EventBus.getDefault().post(new OnOrderListChanged());
                sendLoadingHolderMessage(LoadingHolderHandler.NO_DATA);
            } else {
                MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong));
                dialog.show();
            }
            dismissLoading();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onConfirmOrderOnlineResult(boolean result) {
        try {
            if (result) {
                if (mOrderDeliveryHandler != null) {
                    if (mOrderOnline != null)
                        mOrderDeliveryHandler.onSaveDataSuccess(mOrderOnline.getOrderOnlineID());
                }
                MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.create_order_msg_save_order_success_mobile));
                dialog.show();
                EventBus.getDefault().post(new OnOrderListChanged());
                EventBus.getDefault().post(new OnReloadListOrderQS());
                sendLoadingHolderMessage(LoadingHolderHandler.NO_DATA);
            } else {
                MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong));
                dialog.show();
            }
            dismissLoading();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onContinueConfirmBookingDelivery(Customer newCustomer) {
        try {
            if (mPresenter != null) {
                mPresenter.updateCustomerForOrderByMembershipID(mOrder, newCustomer);
                Disposable disposable = mPresenter.packOrderData(mOrder, mOrderDetailList);
                mCompositeDisposable.add(disposable);
            }
        } catch (Exception e) {
            // A failure here logs the error, hides loading and shows the generic error.
            CommonUtils.logException(e);
            dismissLoading();
            showSomethingWereWrongToast();
        }
    }

    @Override
    public void onContinueConfirmOrderOnline(Customer newCustomer) {
        try {
            if (mPresenter != null) {
                mPresenter.updateCustomerForOrderByMembershipID(mOrder, newCustomer);
                Disposable disposable = mPresenter.packOrderData(mOrder, mOrderDetailList);
                mCompositeDisposable.add(disposable);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            dismissLoading();
            showSomethingWereWrongToast();
        }
    }

    @Override
    public void onContinueOpenEditInfoBookingDelivery(Customer customer) {
        try {
            mPresenter.updateCustomerForOrderByMembershipID(mOrder, customer);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        try {
            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newBookingInstance(getActivity());
            if (mDeliveryAddress != null) {
                // The dialog is seeded with the full address copied into the shipping address
                // field.
                mDeliveryAddress.setShippingAddress(mDeliveryAddress.getAddressFull());
            }
            deliveryInfoDialog.setDeliveryAddress(mDeliveryAddress);
            deliveryInfoDialog.setSelfOrder(true);
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateViewTableName() {

                }

                @Override
                public void IUpdateQuantityCustomer(boolean active) {

                }

                @Override
                public void IUpdateStatusQuantityCustomer() {

                }

                @Override
                public void IUpdateView() {

                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return null;
                }

                @Override
                public void setIQuantityCustomer(int quantityCustomer) {
                }

                @Override
                public void updateSpinnerOrderType(int position) {
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean cancelDeposit, boolean isTempPayment, boolean isBookingCustomer) {
                    // On accept, it copies mOrder's shipping address and request description back
                    // into the delivery address and rebinds the header. mOrder is the object
                    // handed to the dialog through IGetOrder.
                    try {
                        if (mDeliveryAddress != null && mOrder != null) {
                            mDeliveryAddress.setAddressFull(mOrder.getShippingAddress());
                            mDeliveryAddress.setNote(mOrder.getRequestDescription());
                            bindHeaderOrderInfoView();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public Order IGetOrder() {
                    return mOrder;
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
            showSomethingWereWrongToast();
        }
    }

    @Override
    public void onContinueOpenEditInfoOrderOnline(Customer customer) {
        try {
            mPresenter.updateCustomerForOrderByMembershipID(mOrder, customer);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        try {
            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newOnlineOrderInstance(getActivity());
            if (mDeliveryAddress == null)
                mDeliveryAddress = new DeliveryAddress();
            if (mOrderOnline != null) {
                mDeliveryAddress.setShippingAddress(mOrderOnline.getShippingAddress());
                mDeliveryAddress.setPhoneNumber(mOrderOnline.getCustomerTel());
                mDeliveryAddress.setProvinceOrCity(mOrderOnline.getProvinceOrCity());
                mDeliveryAddress.setDistrict(mOrderOnline.getDistrict());
                mDeliveryAddress.setWardOrCommune(mOrderOnline.getWardOrCommune());
            }
            deliveryInfoDialog.setDeliveryAddress(mDeliveryAddress);
            deliveryInfoDialog.setSelfOrder(true);
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateViewTableName() {

                }

                @Override
                public void IUpdateQuantityCustomer(boolean active) {

                }

                @Override
                public void IUpdateStatusQuantityCustomer() {

                }

                @Override
                public void IUpdateView() {

                }

                @Override
                public void ISetNewCustomer(Customer customer) {
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return null;
                }

                @Override
                public void setIQuantityCustomer(int quantityCustomer) {
                }

                @Override
                public void updateSpinnerOrderType(int position) {
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean cancelDeposit, boolean isTempPayment, boolean isBookingCustomer) {
                    try {

                        if (mOrderOnline != null && mOrder != null) {
                            // Copies the edited shipping address, delivery fee and due date from
                            // mOrder into the online order, then refreshes the header and totals.
                            mOrderOnline.setShippingAddress(mOrder.getShippingAddress());
                            mOrderOnline.setDeliveryAmount(mOrder.getDeliveryAmount());
                            // calculateTotalAmount reads the fee again from mOrderOnline, so the
                            // setDeliveryAmount call above is what makes the new fee count.
                            mDeliveryAmount = mOrder.getDeliveryAmount();
                            mOrderOnline.setShippingDueDate(mOrder.getShippingDueDate());
                            displayOrderOnlineInfo();
                            calculateTotalAmount();
                        }
                        // In online mode this redraws the header again through
                        // displayOrderOnlineInfo.
                        bindHeaderOrderInfoView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public Order IGetOrder() {
                    return mOrder;
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
            showSomethingWereWrongToast();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout. ButterKnife then binds every @BindView field, which
        // must happen before any of them is used.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //Binding ButterKnife
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes the pending order packing, removes queued loading messages so none reach the
        // destroyed fragment, and dismisses the totals popup.
        super.onDestroy();
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.dispose();
            }

            if (mLoadingHolderHandler != null) {
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.SHOW_LOADING);
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.HIDE_LOADING);
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.ERROR_LOADING);
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.NO_DATA);
            }

            if (totalAmountDialog != null) {
                totalAmountDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the last confirm dialog, allowing state loss because the view is already going
        // away.
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.ibEdit)
    void onEditBookingDeliveryViewClick() {
        try {
            if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_EditOrderInfoWeb_Tablet", new Bundle());
            else
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_EditOrderInfo5Food_Tablet", new Bundle());
            if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                mPresenter.performEditInfoOrderOnline(mOrderOnline);
            else
                mPresenter.performEditInfoBookingDelivery(mBookingDelivery, mDeliveryAddress);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.ibEditOrder)
    void onEditOrderViewClick() {
        try {
            if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_AddItemWeb_Tablet", new Bundle());
            else
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_AddItem5Food_Tablet", new Bundle());
            if (mBookingType == OnlineOrderType.ORDER_ONLINE && mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus2.PAID.getValue() && !mIsConfirmEdit) {
                showConfirmEditOrderOnline(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int buttonId) {
                        mIsConfirmEdit = true;
                        onEditOrderClick();
                    }

                    @Override
                    public void clickButtonNegative(int buttonId) {

                    }
                });
            } else {
                mIsConfirmEdit = true;
                onEditOrderClick();
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onErrorOrderOnlineCancelByUser() {
        dismissLoading();
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_confirm_order_online_has_cancel_error));
        messageDialog.show();
    }

    @Override
    public void onErrorOrderOnlineConfirmByUser() {
        dismissLoading();
        MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_confirm_order_online_has_confirmed_error));
        messageDialog.show();
    }

    @Override
    public void onErrorRejectOrderOnline() {
        dismissLoading();
        MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_error));
        dialog.show();
    }

    @Override
    public void onFetchBookingDetailResult(GetBookingDeliveryDetailResult result) {
        try {
            List<BookingDeliveryDetail> orderDetailList = result.getListBookingDeliveryDetail();
            BookingDelivery bookingDelivery = result.getBookingDelivery();
            // The membership ID is carried over from the booking held since loadDetailByMaster, so
            // it must be read before that field is replaced.
            bookingDelivery.setMembershipId(this.mBookingDelivery.getMembershipId());
            mBookingDelivery = bookingDelivery;
            mDeliveryAddress = result.getDeliveryAddress();
            BookingDeliveryPackage bookingDeliveryPackage = mPresenter.prepareOrderData(mBookingDelivery, orderDetailList, result.getDeliveryAddress());
            if (bookingDeliveryPackage != null) {
                mOrder = bookingDeliveryPackage.getOrder();
                mOrderDetailList = bookingDeliveryPackage.getOrderDetailList();
                // The overlay hides after the half-second delay, while the data below binds
                // immediately.
                sendLoadingHolderMessage(LoadingHolderHandler.HIDE_LOADING);
                bindDataView();
            } else {
                sendLoadingHolderMessage(LoadingHolderHandler.ERROR_LOADING);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onFetchOrderOnlineDetailResult(GetOrderOnlineDetailResponse result) {
        if (result != null) {
            try {
                mOrderOnline = result.getMaster();
                List<OrderOnlineDetail> orderOnlineDetails = result.getListOrderOnlineDetail();
                // The fetched master replaces the online order held since loadOrderOnlineByMaster
                // before the presenter builds the order package.
                BookingDeliveryPackage bookingDeliveryPackage = mPresenter.prepareOrderData(mOrderOnline, orderOnlineDetails);
                if (bookingDeliveryPackage != null) {
                    mOrder = bookingDeliveryPackage.getOrder();
                    mOrderDetailList = bookingDeliveryPackage.getOrderDetailList();
                    sendLoadingHolderMessage(LoadingHolderHandler.HIDE_LOADING);
                    bindDataView();
                } else {
                    sendLoadingHolderMessage(LoadingHolderHandler.ERROR_LOADING);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

    }

    @Override
    public void onPostPrintDirectOrderSendKitchenBar(String orderID, OrderChangedHistory orderChangedHistory) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (orderChangedHistory == null)
                                EventBus.getDefault().post(new PrintOrderData(orderID, true));
                            else
                                EventBus.getDefault().post(new PrintOrderData(orderID, true, orderChangedHistory));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onPrintViaPCError(int errorCode, boolean isPrintWithSaveOrderData, BookingDeliveryPackage bookingDeliveryPackage) {
        try {
            KitchenPrintHelper.showRetryPrintDialog(getContext(), getChildFragmentManager(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int buttonId) {
                    try {
                        showLoading();
                        if (mPresenter != null) {
                            if (isPrintWithSaveOrderData) {
                                mPresenter.execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                            } else {
                                mPresenter.execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        showSomethingWereWrongToast();
                    }
                }

                @Override
                public void clickButtonNegative(int buttonId) {
                    // Declining without save data deletes the order's notification and then
                    // reports the confirmation as successful. Declining with save data does
                    // nothing.
                    try {
                        if (mPresenter != null) {
                            if (!isPrintWithSaveOrderData) {
                                //xóa thông báo của đơn
                                if (mBookingType == OnlineOrderType.ORDER_ONLINE) {
                                    // Online orders are looked up by their online order ID, and
                                    // booking deliveries by their booking ID.
                                    mPresenter.deleteNotificationByBookingDeliveryID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                                    onConfirmOrderOnlineResult(true);
                                } else {
                                    mPresenter.deleteNotificationByBookingDeliveryID(bookingDeliveryPackage.getOrder().getBookingDeliveryID());
                                    onConfirmBookingDeliveryResult(true);
                                }

                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onRejectOrderDeliveryResult(boolean result) {
        try {
            if (result) {
                if (mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onRejectOrderDeliverySuccess(mBookingDelivery.getBookingDeliveryID());
                }
            } else {
                showSomethingWereWrongToast();
            }

            if (mCancelBookingDeliveryDialog != null) {
                mCancelBookingDeliveryDialog.dismissAllowingStateLoss();
                mCancelBookingDeliveryDialog = null;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        } finally {
            dismissLoading();
        }
    }

    @Override
    public void onRejectOrderOnlineSuccess() {
        try {
            dismissLoading();
            MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_success));
            dialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imbTotalAmount)
    void onViewTotalAmountInfo() {
        try {
            if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_ViewTotalAmountWeb_Tablet", new Bundle());
            showTotalAmountPopup();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void openRejectBookingDeliveryDialog() {
        try {
            if (mBookingType == OnlineOrderType.ORDER_ONLINE)
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_CancelWeb_Tablet", new Bundle());
            else
                MyApplication.getInstance().getAppRepository().logEvent("EventConfirmOrderBooking_Cancel5Food_Tablet", new Bundle());
            if (mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus2.PAID.getValue()) {
                showConfirmRejectOrderPaymentDialog();
            } else {
                onClickCancelBooking();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void removeOrderOnlineByID(String strID) {
        try {
            if (mOrderDeliveryHandler != null) {
                mOrderDeliveryHandler.onRejectOrderDeliverySuccess(strID);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sends the code to LoadingHolderHandler after 500 ms. Example: HIDE_LOADING sent at fetch
     * time hides the overlay half a second later. The message is dropped when initViews has not
     * yet created the handler.
     */
    public void sendLoadingHolderMessage(int code) {
        Message message = new Message();
        message.what = code;
        if (mLoadingHolderHandler != null) {
            mLoadingHolderHandler.sendMessageDelayed(message, 500);
        }
    }

    @Override
    public void showLoading() {
        if (mOrderDeliveryHandler != null) {
            mOrderDeliveryHandler.showLoading();
        }
    }

    @Override
    public void showMessageWhenSaveOrderFailed() {
        MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.loss_of_connection_to_the_local_server_pls_try_again));
        dialog.show();
    }

    @Override
    public void showNoInternetConnectionToast() {
        MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_error_connection_internet));
        dialog.show();
        dismissLoading();
    }

    @Override
    public void showSomethingWereWrongToast() {
        MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong));
        dialog.show();
        dismissLoading();
    }

    @Override
    public void showUpdateBookingDeliveryVia5FoodFailedToast() {
        try {
            MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.booking_delivery_label_error_on_5food));
            messageDialog2.show();
            dismissLoading();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public OnlineOrderType getBookingDeliveryType() {
        return mBookingType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_delivery_detail;
    }

    @Override
    public BookingDeliveryDetailFragment getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<BookingDeliveryDetailFragment> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    protected void initData() {
        mPresenter = new BookingDeliveryDetailPresenterImpl(new BookingDeliveryDetailModelImpl(BookingDeliveryService.getInstance()), new BookingDeliveryBusiness());
    }

    @Override
    public void onNoDataResult() {
        vLoadingHolder.showNoData(getString(R.string.common_label_no_data), null);
    }

    public void registerActionHandler(IBookingDeliveryHandler handler) {
        this.mOrderDeliveryHandler = handler;
    }

    /**
     * Only changes the mode; the next load call overwrites it again.
     */
    public void setMode(OnlineOrderType mode) {
        this.mBookingType = mode;
    }

    @Override
    public void showDeliveryDateInvalidToast() {
        MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.booking_delivery_msg_delivery_date_must_be_greater_now));
        messageDialog2.show();
    }

    @Override
    public void showNoBookingDeliveryDetailToast() {
        MessageDialog2 messageDialog2 = new MessageDialog2(MyApplication.getAppContext(), getResources().getString(R.string.create_order_msg_require_select_item));
        messageDialog2.show();
    }

    /**
     * Applies the delayed loading-state codes to vLoadingHolder. The default Handler constructor
     * ties it to the looper of the thread running initViews. Messages that arrive after the
     * fragment has been collected are ignored.
     */
    public static class LoadingHolderHandler extends Handler {
        static final int SHOW_LOADING = 1;
        static final int HIDE_LOADING = 2;
        static final int ERROR_LOADING = 3;
        public static final int NO_DATA = 4;
        WeakReference<BookingDeliveryDetailFragment> fragmentWeakReference;

        /**
         * The weak reference is passed in, so this handler never holds the fragment strongly.
         */
        LoadingHolderHandler(WeakReference<BookingDeliveryDetailFragment> fragment) {
            fragmentWeakReference = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // The fragment is read once and checked, so a collected fragment leads to no view
                // calls.
                if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                    BookingDeliveryDetailFragment fragment = fragmentWeakReference.get();
                    switch (msg.what) {
                        case SHOW_LOADING:
                            fragment.vLoadingHolder.showLoading();
                            break;
                        case HIDE_LOADING:
                            fragment.vLoadingHolder.hideLoading();
                            break;
                        // ERROR_LOADING and NO_DATA both show the same no-data text with no retry
                        // action.
                        case ERROR_LOADING:
                        case NO_DATA:
                            fragment.vLoadingHolder.showNoData(fragment.getResources().getString(R.string.common_label_no_data), null);
                            break;
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
