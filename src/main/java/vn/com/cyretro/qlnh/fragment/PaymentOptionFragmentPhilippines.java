/*
 * Runs the payment-options panel of an invoice: choosing a customer by name search, member card or
 * remote membership lookup, checking coupons, repricing lines by a time-slot sale policy, and
 * selecting promotions from a list. The invoice and its detail and deleted-detail lists come from
 * the IInvoiceDetailProvider given to setInvoiceProvider before initViews. Methods edit those
 * objects in place, then ask the provider to recalculate or refresh. A checkbox toggle goes
 * through setPromotionSelected to a per-type apply method, which writes PROMOTION_BY_DISH child
 * lines or an invoice discount. refreshPromotionSelections and removeInapplicablePromotions later
 * uncheck rows whose effect or conditions no longer hold.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import async.AsyncLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.annotations.NonNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnh.dialog.CheckingCouponDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.PromotionInfoDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.enums.BuyItemCondition;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.DiscountItemType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.GiftItemCondition;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.event.OnLoadingCustomerEvent;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Registers with EventBus from onCreate to onDestroy. Keeps view bindings, the current customer,
 * the time slot and the promotion rows as instance state shared by the methods below.
 */
public class PaymentOptionFragmentPhilippines extends BaseFragment {

    // views
    @BindView(R.id.autoTextCardNo)
    AutoCompleteTextView autoTextCardNo;

    /**
     * Name search box. Its threshold is set to Integer.MAX_VALUE, which keeps suggestions from
     * opening while typing; searchCustomers opens the dropdown itself after results arrive.
     */
    @BindView(R.id.autoTextCustomer)
    MISAAutoCompleteTextViewSearch autoTextCustomer;

    @BindView(R.id.btnAddPromotion)
    IconButton btnAddPromotion;

    @BindView(R.id.btnCheckCoupon)
    IconButton btnCheckCoupon;

    @BindView(R.id.btnTimeSlot)
    IconButton btnTimeSlot;

    // data fields
    IInvoiceDetailProvider invoiceProvider;

    /**
     * Customer last applied through applyCustomer, cleared by the search box's clear action. Used
     * for eligibility checks and for the membership test in addCustomerCard.
     */
    Customer customer;

    @BindView(R.id.imgBtnSearchCardCode)
    ImageButton imgBtnSearchCardCode;
    @BindView(R.id.imgIconCardNo)
    ImageView imgIconCardNo;
    @BindView(R.id.imgIconCustomerName)
    ImageView imgIconCustomerName;

    /**
     * Created in initViews; methods that notify it need initViews to have run first.
     */
    PromotionAdapter promotionAdapter;

    @BindView(R.id.layoutCoupon)
    View layoutCoupon;

    @BindView(R.id.layoutTimeSlot)
    View layoutTimeSlot;

    @BindView(R.id.lnFooterButtonBox)
    LinearLayout lnFooterButtonBox;

    /**
     * Slot chosen in the sale-policy dialog and read by applyTimeSlotPricing. btnTimeSlot reloads
     * it from the invoice's TimeSlotID when that is set.
     */
    private TimeSlot timeSlot;
    /**
     * Invoice taken from the provider in initViews and btnTimeSlot. applyCustomer compares against
     * it to detect a customer change, and applyTimeSlotPricing does nothing while it is null.
     */
    private SAInvoice saInvoice;
    /**
     * Points payment from getIUsePointPayment. While it exists and is not marked DELETE,
     * addCustomerCard will not replace a member customer on a paid invoice being edited.
     */
    private SAInvoicePayment invoicePayment;
    /**
     * Order behind the invoice, set in initViews. Time-slot pricing reads its order type, and the
     * coupon and confirmation dialogs read its ID and number.
     */
    private Order order;

    @BindView(R.id.recyclerPromotion)
    RecyclerView recyclerPromotion;

    /**
     * Coupon currently applied, set by setCoupon or by the coupon dialog. With no coupon, editing
     * a paid invoice dims the coupon button, and opening the checker needs a network.
     */
    private SAInvoiceCoupon coupon;
    /**
     * Detail list captured from the provider in initViews. Repricing, gift distribution and
     * isPromotionInvoiceApplied work on this reference, while other methods re-read the provider's
     * list each time.
     */
    private List<SAInvoiceDetail> invoiceDetails;

    @BindView(R.id.tvCardRank)
    TextView tvCardRank;

    /**
     * ID of the slot last applied or shown in the dialog. onTimeSlotAccepted ignores a pick equal
     * to it, and the no-slot branch of repricing resets it to null.
     */
    private String timeSlotId;
    /**
     * Single progress dialog, created lazily by searchMembershipCard and dismissed by the response
     * handlers or by handleMembershipInfo.
     */
    private ProgressDialog progressDialog;
    private ListviewSearchCustomerAdapter customerAdapter;
    /**
     * Read from the customer store in initViews and passed to the suggestion adapter to decide
     * whether membership data is shown.
     */
    private boolean hasMemberShip;
    /**
     * Rows behind the promotion list. The adapter reads this field directly, so the list is
     * cleared and refilled in place and is not replaced.
     */
    List<PromotionSelection> promotionSelections = new ArrayList<>();
    /**
     * Auto-apply candidates built by getAutoApplyPromotions. It is null when there are no rows,
     * which applyAutoPromotions and its callers check.
     */
    List<Promotion> promotions = new ArrayList<>();
    /**
     * Memo from category ID to its items, filled by isItemInCategory. Entries are added but not
     * removed in this class, and empty results are not stored.
     */
    Map<String, List<InventoryItem>> inventoryItemCache = new HashMap<>();
    /**
     * Result of the latest name search. searchCustomers replaces it, the clear action empties it,
     * and updateCustomerSuggestions pushes it into the adapter.
     */
    List<Customer> customers = new ArrayList<>();
    /**
     * Provider's new-invoice flag. For new invoices, applyCustomer runs auto-apply promotions even
     * without a hard assignment.
     */
    boolean isNew = false;
    /**
     * Read only in initViews, so setReadOnly affects the views only when called before they are
     * set up. Together with editing a paid invoice, it disables the customer inputs.
     */
    private boolean readOnly = false;
    /**
     * Set when a suggestion is picked, so that writing the picked name back into the box does not
     * start a new search. The next debounced value clears it.
     */
    private boolean suppressNextSearch = false;

    public PaymentOptionFragmentPhilippines() {
    }

    /**
     * Update giá bán của orderDetail trong quán cafe theo chính sách bán hàng
     * theo khung giờ.
     */
    private void applyTimeSlotPricing() {
        // Does nothing until initViews or btnTimeSlot has loaded the invoice. Past this point
        // order must also be set, because its order type picks which price each item reports.
        if (saInvoice == null) {
            return;
        }
        // When unit prices are after tax, topping lines (DISH_MORE) are repriced from their
        // addition record below; otherwise toppings keep their current price.
        boolean saPriceApplyInvoiceAfterTax = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
        OrderType orderType = order.getEOrderType();
        String emptyGuid = "00000000-0000-0000-0000-000000000000";
        // A slot with a real ID takes the first branch. A null slot, a null ID or the zero GUID
        // takes the else branch, which clears the invoice's slot.
        if (timeSlot != null && timeSlot.getTimeSlotID() != null
            && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
            // Two cached lists keyed by the slot: slot sale items and inventory items. A parent
            // line is matched in the first and then also searched in the second, so when both hold
            // the item the second list's price is the one kept.
            List<InventoryItem> cloneInventoryItems = InventoryItemCache.getCachedSaleItems(timeSlot.getTimeSlotID(), InventoryItemCache.SalePriceType.TIME_SLOT);
            List<InventoryItem> mInventoryItems = InventoryItemCache.getCachedInventoryItems(timeSlot.getTimeSlotID());

            saInvoice.setTimeSlotID(timeSlot.getTimeSlotID());

            List<InventoryItemSalePriceByTimeSlot> matchingTimeSlots = new ArrayList<>();
            // Collects the price rows for this slot. With none, no line is repriced here, but the
            // slot ID stays on the invoice and totals are still recalculated at the end.
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), invoiceProvider.getAllInventoryItemSalePriceByTimeSlot(), matchingTimeSlots);
            if (!matchingTimeSlots.isEmpty() && invoiceDetails != null) {
                // Carry the last priced parent line's unit price, quantity and amount to the child
                // lines after it. Children must follow their parent, as the apply methods insert
                // them at the parent's index plus one. A parent of 2 at 30 gives amount 60, and a
                // 10% DISCOUNT_ITEM child then gets 6.
                double mAmoutForDonate = 0, mUnitPriceForGift = 0, mQuantityPrice = 0;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail saInvoiceDetail = invoiceDetails.get(i);
                    // OTHER_DIFFERENT lines keep their price and do not change the carried values.
                    if (saInvoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }

                    if (saInvoiceDetail.isParent()) {
                        // trường hợp là 1 detail bình thường
                        if (cloneInventoryItems != null) {
                            // The unit price comes from the item for the order's type, the amount
                            // is unit price times quantity, and the search stops at the first
                            // match.
                            for (InventoryItem item : cloneInventoryItems) {
                                if (TextUtils.equals(saInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                                    saInvoiceDetail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(orderType));
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                        saInvoiceDetail.getQuantity()).getValue());
                                    mUnitPriceForGift = saInvoiceDetail.getUnitPrice();
                                    mQuantityPrice = saInvoiceDetail.getQuantity();
                                    mAmoutForDonate = saInvoiceDetail.getAmount();
                                    break;
                                }
                            }
                            if (mInventoryItems != null) {
                                for (InventoryItem item : mInventoryItems) {
                                    if (item == null) {
                                        continue;
                                    }
                                    if (TextUtils.equals(saInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                                        saInvoiceDetail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(orderType));
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                            saInvoiceDetail.getQuantity()).getValue());
                                        mUnitPriceForGift = saInvoiceDetail.getUnitPrice();
                                        mQuantityPrice = saInvoiceDetail.getQuantity();
                                        mAmoutForDonate = saInvoiceDetail.getAmount();
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Promotion children are priced from the carried parent values. Lines with
                        // and without a promotion ID differ only for DISCOUNT_ITEM with no rate.
                        if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {// Khuyến mại
                            if (TextUtils.isEmpty(saInvoiceDetail.getPromotionID())) {
                                // With no promotion ID, a DISCOUNT_ITEM child holds only an
                                // amount: unit price and quantity are zeroed. The amount is the
                                // rate percent of the parent amount, or, with no rate, its old
                                // amount capped at the parent amount, so an old 80 under a parent
                                // amount of 60 becomes 60.
                                if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    saInvoiceDetail.setUnitPrice(0.0);
                                    saInvoiceDetail.setQuantity(0.0);
                                    if (saInvoiceDetail.getPromotionRate() > 0.0) {
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getPromotionRate(),
                                            mAmoutForDonate).divideBy(100.0).getValue());
                                    } else {
                                        saInvoiceDetail.setAmount(Math.min(saInvoiceDetail.getAmount(), mAmoutForDonate));
                                    }
                                } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED) {
                                    saInvoiceDetail.setUnitPrice(mUnitPriceForGift);
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                        saInvoiceDetail.getQuantity()).getValue());
                                }
                            } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                saInvoiceDetail.setUnitPrice(0.0);
                                saInvoiceDetail.setQuantity(0.0);
                                if (saInvoiceDetail.getPromotionRate() > 0.0) {
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getPromotionRate(),
                                        mAmoutForDonate).divideBy(100.0).getValue());
                                } else {
                                    try {
                                        List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance()
                                            .getPromotionDetailByItemByPromotionID(saInvoiceDetail.getPromotionID(),
                                                saInvoiceDetail.getItemID());
                                        if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                                            saInvoiceDetail.setAmount(Math.min(PreciseNumber.multiply(
                                                promotionDetailByItems.get(0).getDiscountAmount(), mQuantityPrice).getValue(),
                                                mAmoutForDonate));
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE
                                || saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M) {
                                saInvoiceDetail.setUnitPrice(mUnitPriceForGift);
                                saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                    saInvoiceDetail.getQuantity()).getValue());
                            }
                        } else if (saInvoiceDetail.getERefDetailType() == RefDetailType.DISH_MORE && saPriceApplyInvoiceAfterTax) {//Topping
                            try {
                                InventoryItemDetailAddition mInventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                    .getInventoryItemDetailFullByInventoryItemDetailAdditionID(
                                        saInvoiceDetail.getInventoryItemAdditionID());
                                if (mInventoryItemDetailAddition != null && cloneInventoryItems != null
                                    && !CommonUtils.isNullOrBlank(mInventoryItemDetailAddition.getInventoryItemID())) {
                                    // Item được gộp vào combo thì được áp dụng theo combo, không được áp dụng theo bảng giá
                                    if (mInventoryItemDetailAddition.isMenu() && AppConfig.firstRunDone) {
                                        for (InventoryItem item : cloneInventoryItems) {
                                            if (TextUtils.equals(mInventoryItemDetailAddition.getSourceInventoryItemID(),
                                                item.getInventoryItemID())) {
                                                saInvoiceDetail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(orderType));
                                                saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                                    saInvoiceDetail.getQuantity()).getValue());
                                                break;
                                            }
                                        }
                                        continue;
                                    }
                                    // Otherwise the addition's own price and tax rate for the
                                    // order type apply.
                                    double priceTopping = mInventoryItemDetailAddition
                                        .getUnitPriceByTimeOrOrderType(orderType);
                                    Double taxRateTopping = mInventoryItemDetailAddition
                                        .getTaxRateByTimeOrOrderType(orderType);
                                    saInvoiceDetail.setUnitPrice(priceTopping);
                                    saInvoiceDetail.setTaxRate(taxRateTopping);
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                        saInvoiceDetail.getQuantity()).getValue());
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
                }
            }
        } else {
            // No slot: the invoice loses its slot ID, and prices come from the lists cached under
            // the selected ID or the zero GUID.
            saInvoice.setTimeSlotID(null);

            String selectedTimeSlotId = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            List<InventoryItem> cloneInventoryItems = InventoryItemCache.getCachedSaleItems(selectedTimeSlotId, InventoryItemCache.SalePriceType.TIME_SLOT);
            List<InventoryItem> mInventoryItems = InventoryItemCache.getCachedInventoryItems(timeSlot != null ? timeSlot.getTimeSlotID() : emptyGuid);

            // Clearing the remembered ID lets onTimeSlotAccepted apply any later pick, including
            // the slot shown before, instead of ignoring it as unchanged.
            timeSlotId = null;

            if (invoiceDetails != null) {
                double mUnitPriceForGift = 0, mAmoutForDonate = 0, mQuantityPrice = 0;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail saInvoiceDetail = invoiceDetails.get(i);
                    if (saInvoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }

                    if (saInvoiceDetail.isParent()) {
                        // trường hợp là 1 detail bình thường
                        if (cloneInventoryItems != null) {
                            // Here the inventory list is searched only when the sale list has no
                            // match, and a sale-list match also sets the tax rate.
                            boolean isIn = false;
                            for (InventoryItem item : cloneInventoryItems) {
                                if (TextUtils.equals(saInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                                    saInvoiceDetail.setTaxRate(item.getTaxRateByTimeOrOrderType(orderType));
                                    saInvoiceDetail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(orderType));
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                        saInvoiceDetail.getQuantity()).getValue());
                                    mUnitPriceForGift = saInvoiceDetail.getUnitPrice();
                                    mQuantityPrice = saInvoiceDetail.getQuantity();
                                    mAmoutForDonate = saInvoiceDetail.getAmount();
                                    isIn = true;
                                    break;
                                }
                            }
                            if (!isIn && mInventoryItems != null) {
                                for (InventoryItem item : mInventoryItems) {
                                    if (item == null) {
                                        continue;
                                    }
                                    if (TextUtils.equals(saInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                                        saInvoiceDetail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(orderType));
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                            saInvoiceDetail.getQuantity()).getValue());
                                        mUnitPriceForGift = saInvoiceDetail.getUnitPrice();
                                        mQuantityPrice = saInvoiceDetail.getQuantity();
                                        mAmoutForDonate = saInvoiceDetail.getAmount();
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // truong hop la khuyen mai
                        if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {// Khuyến mại
                            if (TextUtils.isEmpty(saInvoiceDetail.getPromotionID())) {
                                if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                    saInvoiceDetail.setUnitPrice(0.0);
                                    saInvoiceDetail.setQuantity(0.0);
                                    if (saInvoiceDetail.getPromotionRate() > 0.0) {
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getPromotionRate(),
                                            mAmoutForDonate).divideBy(100.0).getValue());
                                    } else {
                                        saInvoiceDetail.setAmount(Math.min(saInvoiceDetail.getAmount(), mAmoutForDonate));
                                    }
                                } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED) {
                                    saInvoiceDetail.setUnitPrice(mUnitPriceForGift);
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                        saInvoiceDetail.getQuantity()).getValue());
                                }
                            } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM) {
                                saInvoiceDetail.setUnitPrice(0.0);
                                saInvoiceDetail.setQuantity(0.0);
                                if (saInvoiceDetail.getPromotionRate() > 0.0) {
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getPromotionRate(),
                                        mAmoutForDonate).divideBy(100.0).getValue());
                                } else {
                                    try {
                                        List<PromotionDetailByItem> promotionDetailByItem = SQLitePromotionBL.getInstance()
                                            .getPromotionDetailByItemByPromotionID(saInvoiceDetail.getPromotionID(),
                                                saInvoiceDetail.getItemID());
                                        if (promotionDetailByItem != null && !promotionDetailByItem.isEmpty()) {
                                            saInvoiceDetail.setAmount(Math.min(PreciseNumber.multiply(
                                                promotionDetailByItem.get(0).getDiscountAmount(), mQuantityPrice).getValue(),
                                                mAmoutForDonate));
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE) {
                                saInvoiceDetail.setUnitPrice(mUnitPriceForGift);
                                saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                    saInvoiceDetail.getQuantity()).getValue());
                            } else if (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M) {
                                saInvoiceDetail.setUnitPrice(mUnitPriceForGift);
                                saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                    saInvoiceDetail.getQuantity()).getValue());
                            }
                        } else if (saInvoiceDetail.getERefDetailType() == RefDetailType.DISH_MORE && saPriceApplyInvoiceAfterTax) {//Topping
                            try {
                                InventoryItemDetailAddition mInventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                                    .getInventoryItemDetailFullByInventoryItemDetailAdditionID(
                                        saInvoiceDetail.getInventoryItemAdditionID());
                                // Without an addition record or a sale list, the topping keeps its
                                // price and the loop moves on. An addition with no item ID is
                                // skipped too.
                                if (mInventoryItemDetailAddition == null || cloneInventoryItems == null) {
                                    continue;
                                }

                                if (CommonUtils.isNullOrBlank(mInventoryItemDetailAddition.getInventoryItemID())) {
                                    continue;
                                }

                                // Item được gộp vào combo thì được áp dụng theo combo, không được áp dụng theo bảng giá
                                if (mInventoryItemDetailAddition.isMenu() && AppConfig.firstRunDone) {
                                    for (InventoryItem item : cloneInventoryItems) {
                                        if (TextUtils.equals(mInventoryItemDetailAddition.getSourceInventoryItemID(),
                                            item.getInventoryItemID())) {
                                            double priceTopping = item.getUnitPriceByTimeOrOrderType(orderType);
                                            Double taxRateTopping = item.getTaxRateByTimeOrOrderType(orderType);
                                            saInvoiceDetail.setUnitPrice(priceTopping);
                                            saInvoiceDetail.setTaxRate(taxRateTopping);
                                            saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                                saInvoiceDetail.getQuantity()).getValue());
                                            break;
                                        }
                                    }
                                } else {
                                    double priceTopping = mInventoryItemDetailAddition
                                        .getUnitPriceByTimeOrOrderType(orderType);
                                    Double taxRateTopping = mInventoryItemDetailAddition
                                        .getTaxRateByTimeOrOrderType(orderType);

                                    // TH topping nay khong nam trong combo
                                    saInvoiceDetail.setUnitPrice(priceTopping);
                                    saInvoiceDetail.setTaxRate(taxRateTopping);
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(),
                                        saInvoiceDetail.getQuantity()).getValue());
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }
                }
            }
        }
        // Totals are recalculated after either branch, including when there are no detail lines.
        invoiceProvider.calculateISAInvoice(true);
    }

    /**
     * Shows the time-slot button when the provider applies sale policy by time slot. Delivery
     * orders whose delivery partner has its own sale-price rows hide it, and so does a disabled
     * policy.
     */
    private void applySalePolicyVisibility() {
        if (invoiceProvider.isApplySalePolicyByTimeSlot()) {
            if (order.getOrderType() == OrderType.DELIVERY.getValue() && !CommonUtils.isNullOrBlank(order.getDeliveryPartnerID())
                && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(order.getDeliveryPartnerID()) > 0) {
                hideTimeSlot();
            } else {
                showTimeSlot();
            }
        } else {
            hideTimeSlot();
        }
    }

    /**
     * Links a membership record from the remote lookup to a local customer. A record with no
     * membership ID opens the add-customer dialog, filled with the record and with local customers
     * sharing its phone number in international form. A record with an ID is merged into a
     * matching stored customer, or saved as a new one, and applied. The progress dialog from
     * searchMembershipCard is dismissed once the result is handled; thrown exceptions are only
     * logged.
     */
    private void handleMembershipInfo(MembershipInfo cardInfo) {
        try {
            if (cardInfo != null) {
                if (cardInfo.getMembershipId() == null) {
                    AddCustomerCaculatedDialog addCustomerDialog = new AddCustomerCaculatedDialog(getActivity(),
                        new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                            @Override
                            public void clickButtonOK(Customer customer) {
                                applyCustomer(customer);
                            }
                        });
                    // Filled in loadData by the phone lookup and read in fillData. The boolean
                    // passed to setMembershipData tells the dialog whether matches were found.
                    List<Customer> customers = new ArrayList<>();
                    AsyncLoader.execute(null, new ILoadDataAsync() {
                        @Override
                        public void loadData() {
                            try {
                                List<Customer> lstCustomer = SQLiteCustomerBL.getInstance()
                                    .findCustomerByNormalizePhoneNumber(PhoneFormatter.toInternationalPhone(cardInfo.getPhoneNumber()));
                                if (lstCustomer != null) {
                                    customers.addAll(lstCustomer);
                                }
                            } catch (Exception e1) {
                                CommonUtils.logException(e1);
                            }
                        }

                        @Override
                        public void fillData() {
                            try {
                                addCustomerDialog.setMembershipData(customers, cardInfo, !customers.isEmpty());
                                addCustomerDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e1) {
                                CommonUtils.logException(e1);
                            }
                        }
                    });
                } else {
                    Customer cus = cardInfo.convertToCustomer();
                    // Membership code is tried first, then phone number, to find a stored
                    // customer.
                    Customer existingCus = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(cus.getMemberShipCode());
                    if (existingCus == null) {
                        existingCus = SQLiteCustomerBL.getInstance().findCustomerByTel(cus.getTel());
                    }

                    if (existingCus != null) {
                        // The card data is merged into the stored customer, which is then applied.
                        mergeCustomerInfo(cus, existingCus);
                        applyCustomer(existingCus, true);
                    } else {
                        // A card with no local match becomes a newly saved customer before it is
                        // applied.
                        SQLiteOrderBL.getInstance().saveCustomer(cus);
                        applyCustomer(cus, true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Asks the membership service for a card; when offline it shows a message and sends nothing.
     * The progress dialog is created on first use and shown before the request. A successful
     * response with data goes to handleMembershipInfo, which dismisses the dialog; other outcomes
     * dismiss it here and show a not-found or generic error. searchCardCode passes an empty cardNo
     * and the typed code as parameter.
     */
    private void searchMembershipCard(String cardNo, String parameter) {
        try {
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();
            new CommonService().getMembershipInfo(cardNo, parameter, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onResponse(MembershipInfoOutput output) {
                    try {
                        if (output != null) {
                            MembershipInfo membershipInfo = output.getMembershipInfo();
                            if (output.isSuccess() && membershipInfo != null) {
                                handleMembershipInfo(membershipInfo);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                new MessageDialog2(getActivity(), getString(R.string.add_customer_msg_not_found_membership_card)).show();
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onError(RequestError error, String requestTag) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Maps an inventory item type value to the menu category value used by promotion details.
     * Three dish kinds map to DISH; three drink kinds and CONCOCTION map to DRINK; COMBO and OTHER
     * map to themselves. Anything else gives -1, which isDetailMatchingItem treats as no match.
     */
    private int toMenuItemType(int inventoryItemType) {
        if (inventoryItemType == InventoryItemType.DISH.getValue()
            || inventoryItemType == InventoryItemType.DISH_BY_GROUP.getValue()
            || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            return CategoryType.DISH.getValue();
        } else if (inventoryItemType == InventoryItemType.DRINK.getValue()
            || inventoryItemType == InventoryItemType.DRINK_BY_GROUP.getValue()
            || inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue()
            || inventoryItemType == InventoryItemType.CONCOCTION.getValue()) {
            return CategoryType.DRINK.getValue();
        } else if (inventoryItemType == InventoryItemType.COMBO.getValue()) {
            return CategoryType.COMBO.getValue();
        } else if (inventoryItemType == InventoryItemType.OTHER.getValue()) {
            return CategoryType.OTHER.getValue();
        }
        return -1;
    }

    /**
     * Những khuyến mại sẽ được áp dụng tự động vào hóa đơn
     */
    private List<Promotion> getAutoApplyPromotions() {
        // Returns null, not an empty list, when there are no rows. Auto-apply promotions get
        // priority 0 for DONATE, 1 for DISCOUNT_ITEM, 2 for DISCOUNT_INVOICE and 3 otherwise,
        // written onto the shared Promotion objects. A promotion whose type is null keeps its
        // existing priority.
        List<Promotion> invoicePromotions = new ArrayList<>();
        if (promotionSelections == null || promotionSelections.isEmpty()) {
            return null;
        }
        for (PromotionSelection promotionSelection : promotionSelections) {
            if (promotionSelection == null) {
                continue;
            }
            Promotion p = promotionSelection.promotion;
            if (p != null && p.isAutoApplyPromotion()) {
                if (p.getEPromotionType() != null) {
                    switch (p.getEPromotionType()) {
                        case DONATE:
                            p.setPriority(0);
                            break;
                        case DISCOUNT_ITEM:
                            p.setPriority(1);
                            break;
                        case DISCOUNT_INVOICE:
                            p.setPriority(2);
                            break;
                        default:
                            p.setPriority(3);
                            break;
                    }
                }
                invoicePromotions.add(p);
            }
        }
        // The sort is stable, so equal priorities keep row order. The list is then cut after the
        // first DISCOUNT_INVOICE. BUY_N_DONATE_M, DONATE, DISCOUNT_INVOICE, DISCOUNT_INVOICE sorts
        // to DONATE, DISCOUNT_INVOICE, DISCOUNT_INVOICE, BUY_N_DONATE_M, and only DONATE and the
        // first DISCOUNT_INVOICE are returned.
        sortPromotionsByPriority(invoicePromotions);
        List<Promotion> promotions = new ArrayList<>();
        for (int i = 0; i < invoicePromotions.size(); i++) {
            Promotion promotion = invoicePromotions.get(i);
            if (promotion != null && promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                // subList returns a view backed by invoicePromotions, not a copy.
                promotions = invoicePromotions.subList(0, i + 1);
                break;
            }
        }
        // With no invoice discount among them, all collected promotions are returned in priority
        // order; collecting none gives an empty list.
        if (promotions.size() == 0) {
            promotions.addAll(invoicePromotions);
        }
        return promotions;
    }

    /**
     * The null check covers calls made before views are bound; the layout is bound together with
     * the button.
     */
    private void hideTimeSlot() {
        if (btnTimeSlot != null) {
            layoutTimeSlot.setVisibility(View.GONE);
            btnTimeSlot.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether a promotion detail covers an invoice line. A detail with a real category ID
     * (not empty, not the zero GUID) matches lines whose item is in that category. Otherwise the
     * line's item type goes through toMenuItemType and is compared with the detail's item type, so
     * a DRINK_BOTTLED line matches a detail typed with the DRINK category value. Null inputs give
     * false.
     */
    private boolean isDetailMatchingItem(PromotionDetailByItem promotionDetailByItem, SAInvoiceDetail saInvoiceDetail) {
        if (promotionDetailByItem == null || saInvoiceDetail == null) {
            return false;
        }
        if (!TextUtils.isEmpty(promotionDetailByItem.getInventoryItemCategoryID())
            && !TextUtils.equals(promotionDetailByItem.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000")) {
            return isItemInCategory(promotionDetailByItem.getInventoryItemCategoryID(), saInvoiceDetail.getItemID());
        }
        if (toMenuItemType(saInvoiceDetail.getInventoryItemType()) == -1) {
            return false;
        }
        return toMenuItemType(saInvoiceDetail.getInventoryItemType()) == promotionDetailByItem.getItemType();
    }

    /**
     * Entry point for customers coming from dialogs. Writes the name into the search box and
     * applies the customer as a hard assignment, ignoring whether promotions were auto-applied.
     */
    private void applyCustomer(Customer newCustomer) {
        autoTextCustomer.setSearchText(newCustomer.getCustomerName(), false);
        applyCustomer(newCustomer, true);
    }

    /**
     * Searches stored customers behind a non-cancelable progress dialog, using the keyword
     * lower-cased and passed through removeVietnameseAccents; a blank keyword shows a message
     * instead. The result replaces the customers field. fillData waits 750 ms, dismisses the
     * dialog, and either loads the suggestions and opens the dropdown 200 ms later, or shows a
     * not-found message for a null or empty result.
     */
    private void searchCustomers(String filter) {
        if (!CommonUtils.isNullOrBlank(filter)) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.coupon_msg_please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(filter.toLowerCase()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        dialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialog.dismiss();
                                    if (customers != null && !customers.isEmpty()) {
                                        updateCustomerSuggestions(customers);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    autoTextCustomer.showDropDown();
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        }, 200L);
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                    dialog.dismiss();
                                }
                            }
                        }, 750L);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        dialog.dismiss();
                    }
                }
            });
        } else {
            new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    /**
     * When a checked coupon carries a membership code, links it to a customer. A stored customer
     * found by membership code, then by phone, is applied; otherwise a customer built from the
     * coupon data is saved and applied. Coupons without a membership code leave the customer
     * unchanged.
     */
    private void applyCouponMembership(CouponFiveFoodOutput couponData) {
        try {
            SAInvoiceCouponObject membershipInfo = couponData.getData();
            if (membershipInfo != null && !CommonUtils.isNullOrBlank(membershipInfo.getMembershipCode())) {
                Customer exitsCustomer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
                if (exitsCustomer == null) {
                    exitsCustomer = SQLiteCustomerBL.getInstance().findCustomerByTel(membershipInfo.getPhoneNumber());
                }
                if (exitsCustomer == null) {
                    Customer newCustomer = membershipInfo.convertToCustomer();
                    SQLiteOrderBL.getInstance().saveCustomer(newCustomer);
                    applyCustomer(newCustomer, true);
                } else {
                    applyCustomer(exitsCustomer, true);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the coupon checker with the invoice and order identifiers, the paid-invoice edit flag
     * and the current coupon. On apply, the coupon is stored first and its membership customer
     * applied when the response is present. Only then is the coupon handed to the provider, so the
     * customer is on the invoice before the coupon arrives.
     */
    private void openCouponChecker() {
        CheckingCouponDialog checkingCouponDialog = CheckingCouponDialog.newInstance(saInvoice.getRefID(), order.getOrderID(), order.getOrderType(),
            order.getOrderNo(), true, invoiceProvider.isEditInvoiceAfterPaid(), coupon);
        checkingCouponDialog.setListener(new CheckingCouponDialog.ICheckingCouponListener() {
            @Override
            public void onApplyCoupon(SAInvoiceCoupon saInvoiceCoupon, CouponFiveFoodOutput couponDataTemp) {
                try {
                    coupon = saInvoiceCoupon;
                    if (couponDataTemp != null) {
                        applyCouponMembership(couponDataTemp);
                    }
                    invoiceProvider.onCouponApply(coupon);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        checkingCouponDialog.show(getFragmentManager());
    }

    /**
     * Opens the manual discount dialog directly when the invoice has no promotion name. Otherwise
     * it first asks whether to continue despite the existing invoice promotion, and declining does
     * nothing.
     */
    private void confirmAddPromotion() {
        try {
            if (TextUtils.isEmpty(invoiceProvider.getSAInvoice().getPromotionName())) {
                showPromotionDialog();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.take_bill_msg_conflict_promotion_discount_invoice),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                        }

                        @Override
                        public void clickButtonPositive(int which) {
                            showPromotionDialog();
                        }
                    });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Counterpart of hideTimeSlot, with the same guard for unbound views.
     */
    private void showTimeSlot() {
        if (btnTimeSlot != null) {
            layoutTimeSlot.setVisibility(View.VISIBLE);
            btnTimeSlot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts in place by ascending priority, so applyAutoPromotions applies the lowest number
     * first. Null or empty lists are left as they are.
     */
    private void sortPromotionsByPriority(List<Promotion> promotionList) {
        if (promotionList != null && !promotionList.isEmpty()) {
            Collections.sort(promotionList, new Comparator<Promotion>() {
                @Override
                public int compare(Promotion promotion, Promotion other) {
                    return Double.compare(promotion.getPriority(), other.getPriority());
                }
            });
        }
    }

    /**
     * Áp dụng CTKM tự động
     */
    private void applyAutoPromotions() {
        // Works through the promotions field in priority order. Promotions already on the invoice,
        // null promotions and those ineligible with no customer are skipped, so member-level
        // promotions fail here. isPromotionInvoiceApplied returns false for null, so the null
        // check after it is still reached. DONATE and DISCOUNT_ITEM apply in edit mode, adding
        // children but leaving existing promotion children untouched; DISCOUNT_INVOICE sets the
        // invoice discount. Other types are not applied here.
        try {
            if (promotions != null && !promotions.isEmpty()) {
                List<Promotion> currentPromotions = new ArrayList<>();
                for (Promotion promotion : promotions) {
                    if (isPromotionInvoiceApplied(promotion) || promotion == null
                        || !isPromotionEligible(promotion, null, saInvoice, invoiceDetails)) {
                        continue;
                    }
                    if (promotion.getEPromotionType() == PromotionType.DONATE) {
                        currentPromotions.add(promotion);
                        applyDonatePromotion(promotion, true);
                        continue;
                    }
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                        currentPromotions.add(promotion);
                        applyDiscountItemPromotion(promotion, true);
                        continue;
                    }
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        currentPromotions.add(promotion);
                        applyInvoicePromotion(promotion, true);
                    }
                }
                // Rows of applied promotions are checked by ID and then reconciled; a row whose
                // apply produced no line or discount is unchecked again by
                // refreshPromotionSelections.
                if (!currentPromotions.isEmpty()) {
                    for (Promotion itemPromotion : currentPromotions) {
                        for (PromotionSelection promotionSelection : promotionSelections) {
                            if (promotionSelection.promotion.getPromotionID().equals(itemPromotion.getPromotionID())) {
                                promotionSelection.selected = true;
                                break;
                            }
                        }
                    }
                    promotionAdapter.notifyDataSetChanged();
                    refreshPromotionSelections();
                    invoiceProvider.notifyIInvoiceUpdated();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật thông tin khách hàng mới vào khách hàng đã có rồi lưu lại
     */
    private void mergeCustomerInfo(Customer cus1, Customer cus2) {
        // Name and phone are copied only when the card has them. Address, birthday and the
        // membership fields are overwritten even when empty. The customer is marked Edit and
        // saved, and initData then re-checks the selected promotions.
        try {
            if (!TextUtils.isEmpty(cus1.getCustomerName())) {
                cus2.setCustomerName(cus1.getCustomerName());
            }
            if (!TextUtils.isEmpty(cus1.getTel())) {
                cus2.setTel(cus1.getTel());
            }
            cus2.setAddress(cus1.getAddress());
            cus2.setBirthday(cus1.getBirthday());
            cus2.setEditMode(CommonEnum.EditMode.Edit.getValue());
            cus2.setMemberShipID(cus1.getMemberShipID());
            cus2.setMemberShipCode(cus1.getMemberShipCode());
            cus2.setMemberLevelName(cus1.getMemberLevelName());
            cus2.setMemberCardNo(cus1.getMemberCardNo());
            SQLiteOrderBL.getInstance().saveCustomer(cus2);
            initData();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Puts new search results into the adapter and does nothing before setupCustomerSearch has
     * created it. The Integer.MAX_VALUE threshold stops the view from opening suggestions by
     * itself while typing.
     */
    private void updateCustomerSuggestions(List<Customer> customers) {
        if (customerAdapter != null) {
            customerAdapter.replaceCustomers(customers);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works out one buy-N-get-M gift item. The condition gives N, the item gives M gifts per
     * batch, and buyQuantity is the bought quantity still available. Returns the gift quantity
     * placed and the bought quantity left. With applySelected, the gift count comes from the
     * picker's selected quantity. Unless it returns early, it writes the gifts onto the invoice
     * through distributePromotionQuantity.
     */
    Pair<Double, Double> computeQuantityPromotion(Promotion promotion, double buyQuantity, PromotionQuantityCondition condition, PromotionDetailByItem item, boolean applySelected) {
        Iterator<SAInvoiceDetail> iterator = invoiceProvider.getISAInvoiceDetailList().iterator();
        Double zero = 0.0;
        boolean giftReduced = false;
        double totalQuantity = 0.0;
        boolean conditionInvoiceDetailInOne = false;
        while (iterator.hasNext()) {
            SAInvoiceDetail saInvoiceDetail = iterator.next();
            // Lines of the gift item add up to totalQuantity, which caps the gift. The flag
            // records whether the gift item also qualifies as bought; the last matching line sets
            // it.
            if (TextUtils.equals(saInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                conditionInvoiceDetailInOne = (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                    && TextUtils.equals(condition.getInventoryItemID(), saInvoiceDetail.getItemID()))
                    || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                    && isItemInCategory(condition.getInventoryItemCategoryID(), saInvoiceDetail.getItemID()));
                totalQuantity += saInvoiceDetail.getQuantity();
            }
        }
        double giftTimes;
        double buyRemain;
        // The gift item is also the bought item, so each batch uses N+M units. At N or fewer
        // bought, nothing is given.
        if (conditionInvoiceDetailInOne) {
            if (buyQuantity <= condition.getQuantity()) {
                return new Pair<>(zero, buyQuantity);
            }
            // Whole batches times M: with N=2, M=1 and 7 bought, floor(7/3)=2 gifts.
            giftTimes = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(buyQuantity,
                PreciseNumber.add(condition.getQuantity(), item.getQuantity()).getValue()).getValue()),
                item.getQuantity()).getValue();
            // A picked count above what the batches allow returns that allowance with the bought
            // quantity unchanged and writes nothing, which tryQuantityPromotion reads as failure.
            if (applySelected) {
                double selectedQuantity = item.getSelectedQuantity();
                if (selectedQuantity > giftTimes) {
                    return new Pair<>(giftTimes, buyQuantity);
                }
                giftTimes = selectedQuantity;
            }
            // No more can be given than the invoice holds of the gift item; the flag stops the
            // partial-batch top-up below.
            if (giftTimes > totalQuantity) {
                giftTimes = totalQuantity;
                giftReduced = true;
            }
            double buyRemain_ = PreciseNumber.subtract(buyQuantity,
                PreciseNumber.multiply(PreciseNumber.divide(giftTimes, item.getQuantity()).getValue(),
                    PreciseNumber.add(condition.getQuantity(), item.getQuantity()).getValue()).getValue()).getValue();
            // Units beyond N in a last partial batch become gifts too: with N=2, M=2 and 7 bought,
            // one batch gives 2, the leftover 3 exceeds 2, so the gift rises to 3.
            if (!applySelected && !giftReduced && buyRemain_ > condition.getQuantity()) {
                giftTimes = PreciseNumber.add(giftTimes, PreciseNumber.subtract(buyRemain_, condition.getQuantity()).getValue()).getValue();
            }
            // Bought quantity left is what the gifts did not use: N per started batch plus the
            // gifts. Continuing the example, 7 minus (2 x ceil(3/2) + 3) leaves 0.
            buyRemain = PreciseNumber.subtract(buyQuantity, PreciseNumber.multiply(condition.getQuantity(),
                Math.ceil(PreciseNumber.divide(giftTimes, item.getQuantity()).getValue())).addValue(giftTimes).getValue()).getValue();
        } else {
            // The gift item differs from the bought item, so each N bought earns M: with N=3, M=1
            // and 7 bought, floor(7/3)=2 gifts are available.
            if (buyQuantity < condition.getQuantity()) {
                return new Pair<>(zero, buyQuantity);
            }
            double giftAvailable = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(buyQuantity,
                condition.getQuantity()).getValue()), item.getQuantity()).getValue();
            // With a picked count, the bought units it uses round up to a multiple of N: picking 1
            // of the 2 above uses 3 and leaves 4. A count above what is available returns early
            // without writing.
            if (applySelected) {
                giftTimes = item.getSelectedQuantity();
                if (giftTimes > giftAvailable) {
                    return new Pair<>(giftAvailable, buyQuantity);
                }
                buyRemain = PreciseNumber.subtract(buyQuantity,
                    roundUpToStep(PreciseNumber.multiply(giftTimes, condition.getQuantity()).divideBy(item.getQuantity()).getValue(),
                        condition.getQuantity())).getValue();
            } else {
                // Without a picked count, all available gifts are given and no bought quantity is
                // left for other gift items.
                buyRemain = 0.0;
                giftTimes = giftAvailable;
            }
        }
        // Caps the result at the gift item's quantity on the invoice, which is then spread over
        // its lines.
        if (!(giftTimes > totalQuantity)) {
            totalQuantity = giftTimes;
        }
        distributePromotionQuantity(totalQuantity, item);
        return new Pair<>(totalQuantity, buyRemain);
    }

    /**
     * Spreads giftAmount over the gift item's lines in list order, each taking at most its own
     * quantity: 3 gifts over lines of 2 and 5 give 2 and 1, and later lines get 0. A line's first
     * PROMOTION_BY_DISH child is reused as a BUY_N_DONATE_M gift at the line's unit price. Once
     * the budget is spent, an existing non-ADD child is marked for deletion. A line with no such
     * child gets a new ADD child right after it.
     */
    void distributePromotionQuantity(double giftAmount, PromotionDetailByItem item) {
        List<SAInvoiceDetail> deleteDetails = new ArrayList<>();
        for (int i = 0; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail detail = invoiceDetails.get(i);
            if (TextUtils.equals(detail.getItemID(), item.getInventoryItemID())) {
                double giftAppliedAmount = detail.getQuantity();
                if (giftAppliedAmount > giftAmount) {
                    giftAppliedAmount = giftAmount;
                }
                List<SAInvoiceDetail> childDetails = getChildDetails(detail);
                boolean isNewDetail = true;
                if (childDetails != null && !childDetails.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : childDetails) {
                        if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            isNewDetail = false;
                            // Children left with no gift are collected and removed after the loop,
                            // so removals do not shift the indices being walked.
                            if (giftAmount <= 0.0) {
                                if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                    saInvoiceDetail.setEEditMode(EditMode.DELETE);
                                    deleteDetails.add(saInvoiceDetail);
                                }
                            } else {
                                saInvoiceDetail.setParentID(detail.getRefDetailID());
                                saInvoiceDetail.setPromotionID(item.getPromotionID());
                                saInvoiceDetail.setPromotionName(item.getPromotionName());
                                saInvoiceDetail.setItemName(item.getPromotionName());
                                if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                    saInvoiceDetail.setEEditMode(EditMode.EDIT);
                                }
                                PromotionWithInvitationType promotionType = PromotionWithInvitationType.BUY_N_DONATE_M;
                                saInvoiceDetail.setPromotionType(promotionType.getValue());
                                saInvoiceDetail.setEPromotionTypeSAInvoiceDetail(promotionType);
                                saInvoiceDetail.setPromotionRate(0.0F);
                                saInvoiceDetail.setQuantity(giftAppliedAmount);
                                saInvoiceDetail.setUnitPrice(detail.getUnitPrice());
                                saInvoiceDetail.setAmount(PreciseNumber.multiply(giftAppliedAmount, detail.getUnitPrice()).getValue());
                            }
                            break;
                        }
                    }
                }
                if (isNewDetail && giftAppliedAmount > 0.0) {
                    // add detail
                    SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
                    saInvoiceDetail.setPromotionID(item.getPromotionID());
                    saInvoiceDetail.setRefID(invoiceProvider.getSAInvoice().getRefID());
                    saInvoiceDetail.setParentID(detail.getRefDetailID());
                    saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                    saInvoiceDetail.setEEditMode(EditMode.ADD);
                    saInvoiceDetail.setItemName(item.getPromotionName());
                    saInvoiceDetail.setPromotionName(item.getPromotionName());
                    RefDetailType refDetailType = RefDetailType.PROMOTION_BY_DISH;
                    saInvoiceDetail.setRefDetailType(refDetailType.getValue());
                    saInvoiceDetail.setERefDetailType(refDetailType);
                    PromotionWithInvitationType promotionType = PromotionWithInvitationType.BUY_N_DONATE_M;
                    saInvoiceDetail.setPromotionType(promotionType.getValue());
                    saInvoiceDetail.setEPromotionTypeSAInvoiceDetail(promotionType);
                    saInvoiceDetail.setQuantity(giftAppliedAmount);
                    saInvoiceDetail.setUnitPrice(detail.getUnitPrice());
                    saInvoiceDetail.setAmount(PreciseNumber.multiply(giftAppliedAmount, detail.getUnitPrice()).getValue());
                    // Inserting at i + 1 keeps the child directly after its parent, where
                    // repricing expects it.
                    invoiceDetails.add(i + 1, saInvoiceDetail);
                }
                giftAmount -= giftAppliedAmount;
            }
        }
        // markDetailDeleted puts these on the provider's deleted list; removing them here takes
        // them off the live list.
        if (!deleteDetails.isEmpty()) {
            for (SAInvoiceDetail saInvoiceDetail : deleteDetails) {
                invoiceDetails.remove(saInvoiceDetail);
                markDetailDeleted(saInvoiceDetail);
            }
        }
    }

    /**
     * Áp dụng khuyến mại theo số lượng
     */
    void applyQuantityPromotion(Promotion promotion, double buyQuantity, PromotionQuantityCondition condition, PromotionDetailByItem item) {
        // Applies the full computed gift with no picked count, then unchecks rows with no effect
        // and lets the provider refresh.
        applyQuantityForItem(promotion, buyQuantity, condition, item);
        refreshPromotionSelections();
        invoiceProvider.notifyIInvoiceUpdated();
    }

    /**
     * Thử áp dụng khuyến mại theo số lượng.
     */
    boolean tryQuantityPromotion(Promotion promotion, double buyQuantity, PromotionQuantityCondition condition, List<PromotionDetailByItem> promotionDetailByItemList) {
        // Tries gift items in turn with their picked counts, each starting from the bought
        // quantity the previous one left. A Gson JSON round trip first makes an independent copy
        // of the lines. When an item consumes nothing, the provider's list is cleared and refilled
        // in place from that copy, and false is returned. Items with quantity 0 are skipped, and a
        // null or empty item list returns true.
        if (promotionDetailByItemList != null && !promotionDetailByItemList.isEmpty()) {
            Type deleteDetailListType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            List<SAInvoiceDetail> clonedInvoiceDetailList = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoiceProvider.getISAInvoiceDetailList()), deleteDetailListType);
            for (PromotionDetailByItem item : promotionDetailByItemList) {
                if (item.getQuantity() == 0.0) {
                    continue;
                }
                // An item that returned early or gave nothing leaves the remaining quantity equal
                // to buyQuantity.
                double remainingQuantity = computeQuantityPromotion(promotion, buyQuantity, condition, item, true).second;
                if (remainingQuantity < buyQuantity) {
                    // tiếp tục
                    buyQuantity = remainingQuantity;
                    continue;
                }
                // dừng sớm, khôi phục danh sách chi tiết
                List<SAInvoiceDetail> currentInvoiceDetailList = invoiceProvider.getISAInvoiceDetailList();
                currentInvoiceDetailList.clear();
                currentInvoiceDetailList.addAll(clonedInvoiceDetailList);
                return false;
            }
        }
        return true;
    }

    /**
     * Gives each promotion item's quantity as DONATE children under top-level lines of that item,
     * in list order, each line taking at most its own quantity: 3 free over lines of 2 and 4 gives
     * 2 and 1. A line's first PROMOTION_BY_DISH child is rewritten, or deleted once the quantity
     * runs out, only when isEditMode is false. Lines with no such child get a new ADD child after
     * them while quantity remains.
     */
    void applyDonatePromotion(Promotion promotion, boolean isEditMode) {
        if (promotion != null) {
            try {
                List<SAInvoiceDetail> mListSAInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
                // An invoice with no lines is left unchanged.
                if (mListSAInvoiceDetails == null || mListSAInvoiceDetails.isEmpty()) {
                    return;
                }
                List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                List<SAInvoiceDetail> deleteDetails = new ArrayList<>();
                if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                    for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                        double quantityRemain = promotionDetailByItem.getQuantity();
                        for (int i = 0; i < mListSAInvoiceDetails.size(); i++) {
                            SAInvoiceDetail saInvoiceDetail1 = mListSAInvoiceDetails.get(i);
                            // Only top-level lines, whose ParentID is empty or the zero GUID, can
                            // receive a gift.
                            if (TextUtils.isEmpty(saInvoiceDetail1.getParentID())
                                || TextUtils.equals(saInvoiceDetail1.getParentID(), "00000000-0000-0000-0000-000000000000")) {
                                double quantity = saInvoiceDetail1.getQuantity();
                                if (quantity > quantityRemain) {
                                    quantity = quantityRemain;
                                }
                                if (TextUtils.equals(promotionDetailByItem.getInventoryItemID(), saInvoiceDetail1.getItemID())) {
                                    // tìm trong các detail con của record này có giá trị khuyến mại không
                                    List<SAInvoiceDetail> childDetails = getChildDetails(saInvoiceDetail1);
                                    boolean newDetail = true;
                                    if (childDetails != null && !childDetails.isEmpty()) {
                                        for (SAInvoiceDetail detail : childDetails) {
                                            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                                newDetail = false;
                                                if (!isEditMode) {
                                                    if (quantityRemain <= 0.0) {
                                                        if (detail.getEEditMode() != EditMode.ADD) {
                                                            detail.setEEditMode(EditMode.DELETE);
                                                            deleteDetails.add(detail);
                                                        }
                                                    } else {
                                                        // update detail
                                                        detail.setPromotionID(promotionDetailByItem.getPromotionID());
                                                        detail.setPromotionName(promotionDetailByItem.getPromotionName());
                                                        detail.setItemName(promotionDetailByItem.getPromotionName());
                                                        if (detail.getEEditMode() != EditMode.ADD) {
                                                            detail.setEEditMode(EditMode.EDIT);
                                                        }
                                                        PromotionWithInvitationType promotionTypeSAInvoiceDetail = PromotionWithInvitationType.DONATE;
                                                        detail.setPromotionType(promotionTypeSAInvoiceDetail.getValue());
                                                        detail.setEPromotionTypeSAInvoiceDetail(promotionTypeSAInvoiceDetail);
                                                        detail.setPromotionRate(0.0F);
                                                        detail.setQuantity(quantity);
                                                        detail.setUnitPrice(saInvoiceDetail1.getUnitPrice());
                                                        detail.setAmount(PreciseNumber.multiply(quantity, saInvoiceDetail1.getUnitPrice()).getValue());
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    if (newDetail && quantity > 0.0) {
                                        // add detail
                                        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
                                        saInvoiceDetail.setPromotionID(promotion.getPromotionID());
                                        saInvoiceDetail.setRefID(invoiceProvider.getSAInvoice().getRefID());
                                        saInvoiceDetail.setParentID(saInvoiceDetail1.getRefDetailID());
                                        saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                                        saInvoiceDetail.setEEditMode(EditMode.ADD);
                                        saInvoiceDetail.setItemName(promotionDetailByItem.getPromotionName());
                                        saInvoiceDetail.setPromotionName(promotionDetailByItem.getPromotionName());
                                        RefDetailType refDetailType = RefDetailType.PROMOTION_BY_DISH;
                                        saInvoiceDetail.setRefDetailType(refDetailType.getValue());
                                        saInvoiceDetail.setERefDetailType(refDetailType);
                                        PromotionWithInvitationType promotionTypeSAInvoiceDetail = PromotionWithInvitationType.DONATE;
                                        saInvoiceDetail.setPromotionType(promotionTypeSAInvoiceDetail.getValue());
                                        saInvoiceDetail.setEPromotionTypeSAInvoiceDetail(promotionTypeSAInvoiceDetail);
                                        saInvoiceDetail.setQuantity(quantity);
                                        saInvoiceDetail.setUnitPrice(saInvoiceDetail1.getUnitPrice());
                                        saInvoiceDetail.setAmount(PreciseNumber.multiply(quantity, saInvoiceDetail1.getUnitPrice()).getValue());
                                        mListSAInvoiceDetails.add(i + 1, saInvoiceDetail);
                                    }
                                    // The remaining quantity drops even when an existing child was
                                    // left as it was in edit mode, so later lines get only what is
                                    // left.
                                    quantityRemain -= quantity;
                                }
                            }
                        }
                    }
                }
                // Deleted children leave the list after the loop, keeping the index walk and the i
                // + 1 inserts aligned.
                if (!deleteDetails.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : deleteDetails) {
                        mListSAInvoiceDetails.remove(saInvoiceDetail);
                        markDetailDeleted(saInvoiceDetail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a slot picked in the sale-policy dialog; picking the remembered slot does nothing.
     * Checked promotions with an amount condition depend on totals that repricing changes, so they
     * require confirmation. Confirming removes their PROMOTION_BY_DISH lines and the invoice
     * discount, reprices and unchecks them; declining keeps the old slot. Without such promotions,
     * the slot is applied at once.
     */
    public void onTimeSlotAccepted(final TimeSlot timeSlot) {
        try {
            if (TextUtils.equals(timeSlotId, timeSlot.getTimeSlotID())) {
                return;
            }
            // lấy danh sách các khuyến mại có điều kiện giá trị đang được chọn
            List<PromotionSelection> amountPromotions = new ArrayList<>();
            if (promotionSelections != null && !promotionSelections.isEmpty()) {
                for (PromotionSelection promotionSelection : promotionSelections) {
                    // A promotion with an amount condition counts only while its row is checked.
                    if (promotionSelection.selected && promotionSelection.promotion.getEConditionType() == ConditionType.AMOUNT) {
                        amountPromotions.add(promotionSelection);
                    }
                }
            }
            if (!amountPromotions.isEmpty()) {
                new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_remove_promotion_before_apply_sale_policy),
                    new OnClickDialogListener() {

                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                PaymentOptionFragmentPhilippines.this.timeSlot = timeSlot;
                                timeSlotId = PaymentOptionFragmentPhilippines.this.timeSlot.getTimeSlotID();

                                List<SAInvoiceDetail> invoiceDetails = invoiceProvider.getISAInvoiceDetailList();
                                // Walks backwards so removing by index does not skip the next
                                // line.
                                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                                    SAInvoiceDetail saInvoiceDetail = invoiceDetails.get(i);
                                    if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                        for (PromotionSelection selection : amountPromotions) {
                                            if (TextUtils.equals(selection.promotion.getPromotionID(),
                                                saInvoiceDetail.getPromotionID())) {
                                                markDetailDeleted(saInvoiceDetail);
                                                invoiceDetails.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The invoice-level discount is removed whichever promotion it
                                // came from.
                                invoiceProvider.removeIDiscountInvoicePromotion();
                                applyTimeSlotPricing();
                                invoiceProvider.notifyIInvoiceUpdated();
                                for (PromotionSelection selection : amountPromotions) {
                                    selection.selected = false;
                                }
                                promotionAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int which) {
                        }
                    }).show(getChildFragmentManager());
            } else {
                // Here timeSlotId is not updated; applyTimeSlotPricing sets it to null when no
                // real slot is given.
                this.timeSlot = timeSlot;
                applyTimeSlotPricing();
                invoiceProvider.notifyIInvoiceUpdated();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Re-reads the new flag, order and auto-apply candidates from the provider, then reapplies the
     * invoice's customer without hard assignment, taking level, card and phone from the invoice.
     * If that auto-applied nothing and the invoice is new, the auto-apply list is applied
     * directly. A customer ID with no stored customer throws inside the try and is only logged.
     */
    public void restoreInvoiceState() {
        isNew = invoiceProvider.isINew();
        if (saInvoice != null) {
            try {
                order = invoiceProvider.getOrder();
                promotions = getAutoApplyPromotions();
                String customerID = saInvoice.getCustomerID();
                boolean isAutoApply = false;
                if (customerID != null) {
                    Customer existCus = SQLiteCustomerBL.getInstance().getCustomerById(saInvoice.getCustomerID());
                    existCus.setMemberLevelName(saInvoice.getMemberLevelName());
                    existCus.setMemberCardNo(saInvoice.getMemberCard());
                    existCus.setTel(saInvoice.getCustomerTel());
                    isAutoApply = applyCustomer(existCus, false);
                }
                if (!isAutoApply && isNew && promotions != null && !promotions.isEmpty()) {
                    applyAutoPromotions();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Checks a promotion's conditions against a customer and invoice. With bReject, a customer
     * with a member level is refused promotions whose level name differs, including ones with
     * none. A member-level promotion needs a customer of the same level. A null invoice gives
     * false. DONATE, BUY_N_DONATE_M and unconditioned promotions pass, and an amount condition
     * needs the total item amount to reach the threshold. Other condition types give false.
     */
    public boolean isPromotionEligible(Promotion promotion, Customer khachHang, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails, boolean bReject) {
        if (bReject && khachHang != null && !TextUtils.isEmpty(khachHang.getMemberLevelName())
            && !TextUtils.equals(promotion.getMemberLevelName(), khachHang.getMemberLevelName())) {
            return false;
        }
        if (promotion.getEPromotionObject() == PromotionTarget.MEMBER_LEVEL) {
            if (khachHang == null || !TextUtils.equals(khachHang.getMemberLevelName(), promotion.getMemberLevelName())) {
                return false;
            }
        }
        if (invoice != null) {
            if (promotion.getEPromotionType() == PromotionType.DONATE) {
                // tặng
                return true;
            } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                // mua n tặng m
                return true;
            } else if (promotion.getEConditionType() == ConditionType.NONE) {
                return true;
            } else if (promotion.getEConditionType() == ConditionType.AMOUNT) {
                // áp dụng khuyến mại có giá trị tối thiểu
                return invoice.getTotalItemAmount() >= promotion.getConditionAmount();
            } else if (promotion.getEConditionType() == ConditionType.QUANTITY) {
                // Every condition row must be met: its quantity is reduced by each line of the
                // named item until it reaches zero. A condition of 3 of X against lines X 2, Y 1,
                // X 1 goes 3, 1, 1, 0 and passes. No condition rows means true, and a failure
                // reading them means false.
                try {
                    List<PromotionQuantityCondition> promotionQuantityConditions =
                        SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    if (promotionQuantityConditions != null && !promotionQuantityConditions.isEmpty()) {
                        for (PromotionQuantityCondition promotionQuantityCondition : promotionQuantityConditions) {
                            // áp dụng khuyến mại có số lượng mua tối thiểu
                            double pickedQuantity = promotionQuantityCondition.getQuantity();
                            boolean matched = false;
                            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                                if (TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), saInvoiceDetail.getItemID())) {
                                    pickedQuantity -= saInvoiceDetail.getQuantity();
                                }
                                if (pickedQuantity <= 0.0) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                return false;
                            }
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Kiểm tra xem khuyến mại có áp dụng được cho mặt hàng nào trong hóa đơn không.
     */
    boolean hasPromotionTargets(Promotion promotion) {
        if (promotion == null) {
            return false;
        }
        try {
            // Invoice discounts need no item. Category item discounts read their details through
            // selectPromotionDetailByItemByPromotionID and match lines by category or item type.
            // DONATE and item-based discounts need a line with a listed item ID.
            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                return true;
            }
            List<PromotionDetailByItem> promotionDetailByItems =
                SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() ==
                DiscountItemType.CATEGORY) {
                promotionDetailByItems = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
            }
            List<SAInvoiceDetail> saInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
            if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                if (promotion.getEPromotionType() == PromotionType.DONATE || promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                        for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                                if (isDetailMatchingItem(promotionDetailByItem, saInvoiceDetail)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                                if (TextUtils.equals(promotionDetailByItem.getInventoryItemID(), saInvoiceDetail.getItemID())) {
                                    return true;
                                }
                            }
                        }
                    }
                } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                    // Buy-N-get-M uses only the first condition row; with none, the promotion
                    // counts as having targets.
                    List<PromotionQuantityCondition> promotionQuantityConditions =
                        SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    if (promotionQuantityConditions.isEmpty()) {
                        return true;
                    }
                    PromotionQuantityCondition promotionQuantityCondition = promotionQuantityConditions.get(0);
                    double conditionQuantity = promotionQuantityCondition.getQuantity();
                    String refDetailID = null;
                    double invoiceQuantity = 0.0;
                    double refundQuantity = 0.0;
                    // Sums the qualifying bought quantity, then subtracts DONATE, INVITED and
                    // BUY_N_DONATE_M children of the most recently matched qualifying line, so
                    // earlier gifts do not count as bought. A line of 4 with a gift child of 1
                    // gives a net 3.
                    for (SAInvoiceDetail saInvoiceDetail1 : saInvoiceDetails) {
                        if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                            && TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), saInvoiceDetail1.getItemID())) {
                            invoiceQuantity += saInvoiceDetail1.getQuantity();
                            refDetailID = saInvoiceDetail1.getRefDetailID();
                        } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                            && isItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), saInvoiceDetail1.getItemID())) {
                            invoiceQuantity += saInvoiceDetail1.getQuantity();
                            refDetailID = saInvoiceDetail1.getRefDetailID();
                        }
                        if (refDetailID != null
                            && saInvoiceDetail1.getParentID() != null
                            && saInvoiceDetail1.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                            && (saInvoiceDetail1.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE
                            || saInvoiceDetail1.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED
                            || saInvoiceDetail1.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M)
                            && TextUtils.equals(refDetailID, saInvoiceDetail1.getParentID())) {
                            refundQuantity += saInvoiceDetail1.getQuantity();
                        }
                    }
                    invoiceQuantity = invoiceQuantity - refundQuantity;
                    // At least N must be bought. When the gift is itself a qualifying item, more
                    // than N is needed so one unit can be free: N=2 with a net 2 fails, and 3
                    // passes. Another listed gift item present with a positive quantity passes.
                    if (invoiceQuantity == 0.0 || invoiceQuantity < conditionQuantity) {
                        return false;
                    }
                    for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                            if (saInvoiceDetail.getQuantity() > 0.0
                                && TextUtils.equals(promotionDetailByItem.getInventoryItemID(), saInvoiceDetail.getItemID())) {
                                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                                    && TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), promotionDetailByItem.getInventoryItemID())) {
                                    if (invoiceQuantity > conditionQuantity) {
                                        return true;
                                    }
                                    continue;
                                }
                                if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                    && isItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), promotionDetailByItem.getInventoryItemID())) {
                                    if (invoiceQuantity > conditionQuantity) {
                                        return true;
                                    }
                                    continue;
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the conflict warning. For each promotion already applied, its item names are joined
     * with commas into one formatted sentence followed by a comma. The confirmation sentence
     * naming the new promotion comes last, so two conflicts give sentence A, sentence B, then the
     * question.
     */
    String buildConflictMessage(String promotionName, List<ConflictedPromotion> conflictingPromotions) {
        String result = "";
        for (ConflictedPromotion conflictedPromotion : conflictingPromotions) {
            StringBuilder invoiceDetails = new StringBuilder();
            for (int i = 0; i < conflictedPromotion.itemNames.size(); i++) {
                invoiceDetails.append(conflictedPromotion.itemNames.get(i));
                if (i < conflictedPromotion.itemNames.size() - 1) {
                    invoiceDetails.append(", ");
                }
            }
            result += getString(R.string.take_bill_msg_promotion_conflicted_invoice_detail_list, invoiceDetails.toString(), conflictedPromotion.promotionName) + ", ";
        }
        return result + getString(R.string.take_bill_msg_promotion_conflicted_confirmation, promotionName);
    }

    /**
     * Selecting sets the invoice discount through the provider: a fixed amount, or, when a rate is
     * set, that percent of the total item amount with the rate added to the shown name. The amount
     * is capped at the total, so 200 at 15% gives 30, and a fixed 250 on 200 gives 200.
     * Deselecting removes the invoice discount.
     */
    public void applyInvoicePromotion(Promotion promotion, boolean isSelected) {
        if (isSelected) {
            String promotionName = promotion.getPromotionName();
            double amount = promotion.getDiscountAmount();
            if (promotion.getDiscountRate() > 0.0F) {
                amount = PreciseNumber.multiply(invoiceProvider.getSAInvoice().getTotalItemAmount(), promotion.getDiscountRate()).divideBy(100.0).getValue();
                promotionName = promotionName + " (" + getString(R.string.common_label_discount_item_by,
                    CommonUtils.formatCoefficient(Double.valueOf(promotion.getDiscountRate()))) + "%)";
            }
            double appliedAmount = amount > invoiceProvider.getSAInvoice().getTotalItemAmount() ? invoiceProvider.getSAInvoice().getTotalItemAmount() : amount;
            invoiceProvider.addIPromotion(promotion.getPromotionID(), promotionName, promotion.getDiscountRate(), appliedAmount);
        } else {
            invoiceProvider.removeIDiscountInvoicePromotion();
        }
    }

    /**
     * Lấy danh sách khuyến mại đã áp dụng trên các mặt hàng mà khuyến mại mới cũng áp dụng
     */
    List<ConflictedPromotion> findConflictingItems(Promotion promotion2) {
        List<ConflictedPromotion> conflictingPromotions = new ArrayList<>();
        if (promotion2 != null) {
            try {
                List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion2.getPromotionID(), "1");
                if (promotion2.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion2.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    promotionDetailByItems = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion2.getPromotionID());
                }
                // Each invoice line the new promotion covers, by item ID or, for category
                // discounts, by category or type, reports its PROMOTION_BY_DISH children under
                // their promotion names with the line's item name. Results are grouped by
                // promotion name, and a line covered by several details can appear more than once.
                // A lookup failure is printed, and whatever was collected so far is returned.
                if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                    List<SAInvoiceDetail> saInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
                    for (PromotionDetailByItem promotionDetailByItem1 : promotionDetailByItems) {
                        for (SAInvoiceDetail saInvoiceDetail1 : saInvoiceDetails) {
                            if (TextUtils.equals(promotionDetailByItem1.getInventoryItemID(), saInvoiceDetail1.getItemID())
                                || (promotion2.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                && promotion2.getDiscountItemType() == DiscountItemType.CATEGORY
                                && isDetailMatchingItem(promotionDetailByItem1, saInvoiceDetail1))
                            ) {
                                // tìm trong các detail con của record này có giá trị khuyến mại không
                                List<SAInvoiceDetail> childDetails = getChildDetails(saInvoiceDetail1);
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (SAInvoiceDetail detail : childDetails) {
                                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            // tìm thấy khuyến mại, gắn thông tin vào danh sách cảnh báo
                                            String promotionName = detail.getPromotionName();
                                            String itemName = saInvoiceDetail1.getItemName();
                                            boolean isNewConflict = true;
                                            if (!conflictingPromotions.isEmpty()) {
                                                for (ConflictedPromotion conflictedPromotion : conflictingPromotions) {
                                                    if (TextUtils.equals(conflictedPromotion.promotionName, promotionName)) {
                                                        conflictedPromotion.itemNames.add(itemName);
                                                        isNewConflict = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (isNewConflict) {
                                                ConflictedPromotion conflictedPromotion = new ConflictedPromotion();
                                                conflictedPromotion.promotionName = promotionName;
                                                conflictedPromotion.itemNames.add(itemName);
                                                conflictingPromotions.add(conflictedPromotion);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conflictingPromotions;
    }

    /**
     * Looks up a customer by card number; failures are logged and give null.
     */
    Customer findCustomerByCardNo(String cardNoMemberNo) {
        try {
            return SQLiteCustomerBL.getInstance().findCustomerByCardNo(cardNoMemberNo);
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Unchecks selected promotions that no longer hold, except the one just selected and those
     * with an amount condition. A promotion fails when it is no longer eligible for the current
     * customer or no longer has a target line. An invoice discount is cleared by resetting the
     * invoice's promotion fields. An item promotion loses its lines, each marked deleted. One
     * message is shown after the pass if anything was removed.
     */
    public void removeInapplicablePromotions(Promotion recentlySelectedPromotion) {
        if (promotionSelections == null || promotionSelections.isEmpty()) {
            return;
        }
        SAInvoice invoice = invoiceProvider.getSAInvoice();
        List<SAInvoiceDetail> saInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
        boolean hasRemoved = false;
        for (int i = 0; i < promotionSelections.size(); i++) {
            PromotionSelection promotionSelection = promotionSelections.get(i);
            if ((recentlySelectedPromotion == null || !TextUtils.equals(recentlySelectedPromotion.getPromotionID(), promotionSelection.promotion.getPromotionID()))
                && promotionSelection.selected
                && promotionSelection.promotion.getEConditionType() != ConditionType.AMOUNT
                && (!isPromotionEligible(promotionSelection.promotion, customer, invoiceProvider.getSAInvoice(), saInvoiceDetails) || !hasPromotionTargets(promotionSelection.promotion))
            ) {
                promotionSelection.selected = false;
                promotionAdapter.notifyItemChanged(i);
                if (promotionSelection.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    //  TH khuyến mại theo hóa đơn
                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionAmount(0.0);
                    invoice.setPromotionRate(0.0);
                } else {
                    // TH khuyến mại theo mặt hàng: loại bỏ các bản ghi đã thực hiện khuyến mại
                    Iterator<SAInvoiceDetail> iterator = saInvoiceDetails.iterator();
                    while (iterator.hasNext()) {
                        SAInvoiceDetail next = iterator.next();
                        if (TextUtils.equals(next.getPromotionID(), promotionSelection.promotion.getPromotionID())) {
                            markDetailDeleted(next);
                            iterator.remove();
                        }
                    }
                }
                hasRemoved = true;
            }
        }
        if (hasRemoved) {
            invoiceProvider.notifyIInvoiceUpdated();
            new MessageDialog2(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion)).show();
        }
    }

    /**
     * Returns the direct children of a top-level line, matched by ParentID. A line whose
     * ParentID is set to a non-empty, non-zero value gets an empty list.
     */
    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail saInvoiceDetailParent) {
        List<SAInvoiceDetail> result = new ArrayList<>();
        List<SAInvoiceDetail> saInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
        if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty() && saInvoiceDetailParent != null
            && (TextUtils.isEmpty(saInvoiceDetailParent.getParentID())
            || TextUtils.equals(saInvoiceDetailParent.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                if (TextUtils.equals(saInvoiceDetailParent.getRefDetailID(), saInvoiceDetail.getParentID())) {
                    result.add(saInvoiceDetail);
                }
            }
        }
        return result;
    }

    /**
     * Creates the suggestion adapter over the customers list and handles a picked suggestion. The
     * pick is applied as a hard assignment, and selected promotions are re-checked for the new
     * customer.
     */
    void setupCustomerSearch() {
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            customerAdapter.setShowMemberShip(hasMemberShip);
            autoTextCustomer.setAdapter(customerAdapter);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            customerAdapter.setItemClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer item) {
                    try {
                        // bỏ qua lần tìm kiếm do việc chọn khách hàng gây ra
                        suppressNextSearch = true;
                        CommonUtils.hideKeyboard(autoTextCustomer, getActivity());
                        // applyCustomer writes the picked name into the search box; that text
                        // change is the one the flag set above makes the debounced stream skip.
                        applyCustomer(item, true);
                        refreshPromotions();
                        autoTextCustomer.dismissDropDown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * True when the promotion's effect is on the invoice. For an invoice discount, the invoice's
     * promotion ID must match; otherwise a line in invoiceDetails must carry its ID. Needs
     * saInvoice and invoiceDetails from initViews; a null promotion gives false.
     */
    boolean isPromotionInvoiceApplied(Promotion promotion) {
        if (promotion != null) {
            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                return TextUtils.equals(promotion.getPromotionID(), saInvoice.getPromotionID());
            }
            if (!invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (TextUtils.equals(saInvoiceDetail.getPromotionID(), promotion.getPromotionID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks category membership using the per-category item list cached in inventoryItemCache. A
     * category with no items is queried again on each call, and null IDs or a failed query give
     * false.
     */
    boolean isItemInCategory(String categoryID, String itemID) {
        if (categoryID != null && itemID != null) {
            try {
                List<InventoryItem> inventoryItemList;
                if (!inventoryItemCache.isEmpty() && inventoryItemCache.containsKey(categoryID)) {
                    inventoryItemList = inventoryItemCache.get(categoryID);
                } else {
                    inventoryItemList = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(categoryID);
                    if (inventoryItemList != null && !inventoryItemList.isEmpty()) {
                        inventoryItemCache.put(categoryID, inventoryItemList);
                    }
                }
                if (inventoryItemList != null && !inventoryItemList.isEmpty()) {
                    for (InventoryItem inventoryItem : inventoryItemList) {
                        if (TextUtils.equals(inventoryItem.getInventoryItemID(), itemID)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @OnClick(R.id.btnAddCustomer)
    void addCustomerCard() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_AddCustomer", bundle);
            new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                @Override
                public void clickButtonOK(Customer newCustomer) {
                    try {
                        boolean isMemberShip = customer != null && customer.getMemberShipID() != null
                            && customer.getMemberShipID().longValue() != 0L
                            && invoicePayment != null
                            && invoicePayment.getEEditMode() != EditMode.DELETE;
                        if (!invoiceProvider.isEditInvoiceAfterPaid() || !isMemberShip) {
                            autoTextCustomer.setSearchText(newCustomer.getCustomerName(), false);
                            applyCustomer(newCustomer, true);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }).show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnAddPromotion)
    void addPromotion() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_AddPromotionProgram", bundle);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && !invoiceProvider.isEditInvoiceAfterPaid()) {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                order.getOrderNo(),
                false, false,
                getString(R.string.concurency_dialog_title),
                getString(R.string.message_confirm_admin_when_apply_promotion));
            confirmCancelOrderDialog.setConfirmListener(() -> confirmAddPromotion());
            confirmCancelOrderDialog.show(getChildFragmentManager());
        } else {
            confirmAddPromotion();
        }
    }

    @OnClick(R.id.btnTimeSlot)
    void btnTimeSlot(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_ApplyPriceSchedule", bundle);
            ViewClickThrottle.disableViewBriefly(view);
            saInvoice = invoiceProvider.getSAInvoice();
            if (saInvoice.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(saInvoice.getTimeSlotID());
            }
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                timeSlotId = timeSlot.getTimeSlotID();
            }
            new SalePolicyDialog(getContext(), timeSlot, new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot selectedTimeSlot) {
                    try {
                        onTimeSlotAccepted(selectedTimeSlot);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickAccept(TimeSlot selectedTimeSlot, String menuTypeId) {
                }
            }).show(getChildFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tìm khuyến mại (nếu có) đang chọn mà áp dụng cho detail truyền vào
     *
     * @return promotionID, hoặc null nếu không có
     */
    String findPromotionForDetail(SAInvoiceDetail detail) {
        // Checks selected item-discount, invoice-discount and buy-N-get-M promotions in row order.
        // Returns the first whose quantity condition names the line's item, or, for buy-N-get-M,
        // whose condition category contains it. Lookup failures are printed and the search
        // continues.
        if (detail != null && promotionSelections != null && !promotionSelections.isEmpty()) {
            for (PromotionSelection selection : promotionSelections) {
                if (!selection.selected) {
                    continue;
                }
                Promotion promotion = selection.promotion;
                if (promotion.getEPromotionType() != PromotionType.DISCOUNT_ITEM
                    && promotion.getEPromotionType() != PromotionType.DISCOUNT_INVOICE
                    && promotion.getEPromotionType() != PromotionType.BUY_N_DONATE_M) {
                    continue;
                }
                try {
                    List<PromotionQuantityCondition> promotionQuantityConditions =
                        SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    if (promotionQuantityConditions != null && !promotionQuantityConditions.isEmpty()) {
                        for (PromotionQuantityCondition promotionQuantityCondition : promotionQuantityConditions) {
                            if (TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), detail.getItemID())
                                || (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M
                                && isItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), detail.getItemID()))) {
                                return promotion.getPromotionID();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * True when a line carries the promotion ID. A null ID, a null invoice or an empty line list
     * gives false. Invoice discounts are not on lines, so callers check the invoice's promotion ID
     * for those.
     */
    public boolean isPromotionInInvoice(String promotionID) {
        SAInvoice invoice = invoiceProvider.getSAInvoice();
        List<SAInvoiceDetail> saInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
        if (promotionID != null && invoice != null && saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                if (TextUtils.equals(promotionID, saInvoiceDetail.getPromotionID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the rows from the promotions valid for the given dates, formatted as yyyy-MM-dd
     * HH:mm:ss, with null sent as an empty string. A row starts checked when its effect is already
     * on the invoice: the invoice's promotion ID for invoice discounts, carrying lines otherwise.
     * Needs the adapter created in initViews.
     */
    public void loadPromotionsForPayment(Date createdDate, Date fromDate, Date endDate) {
        try {
            if (!promotionSelections.isEmpty()) {
                promotionSelections.clear();
            }
            String strCreatedDate = createdDate != null ? DateUtils2.formatDate(createdDate, "yyyy-MM-dd HH:mm:ss") : "";
            String strFromDate = fromDate != null ? DateUtils2.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss") : "";
            String strEndDate = endDate != null ? DateUtils2.formatDate(endDate, "yyyy-MM-dd HH:mm:ss") : "";

            List<Promotion> promotionList = SQLitePromotionBL.getInstance().getPromotionForPayment(strCreatedDate, strFromDate, strEndDate);
            int selectedIndex = -1;
            if (promotionList != null && !promotionList.isEmpty()) {
                List<PromotionSelection> promotionSelectionList = new ArrayList<>();
                for (int i = 0; i < promotionList.size(); i++) {
                    Promotion promotion = promotionList.get(i);
                    PromotionSelection promotionSelection = new PromotionSelection();
                    promotionSelection.promotion = promotion;
                    boolean isSelected;
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        isSelected = TextUtils.equals(invoiceProvider.getSAInvoice().getPromotionID(), promotion.getPromotionID());
                    } else {
                        isSelected = isPromotionInInvoice(promotion.getPromotionID());
                    }
                    promotionSelection.selected = isSelected;
                    if (isSelected && selectedIndex == -1) {
                        selectedIndex = i;
                    }
                    promotionSelectionList.add(promotionSelection);
                }
                promotionSelections.addAll(promotionSelectionList);
            }
            promotionAdapter.notifyDataSetChanged();
            // lăn đến vị trí của item được chọn đầu tiên
            if (selectedIndex > 0) {
                // Scrolls to the first checked row after 300 ms; a first checked row at index 0
                // needs no scroll.
                final int position = selectedIndex;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            recyclerPromotion.smoothScrollToPosition(position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, 300L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecks a promotion's row only when no line carries its ID any more, so cancelling a
     * conflict dialog after the promotion was applied keeps the row checked. Only the first
     * matching row is changed.
     */
    public void deselectPromotion(String promotionID) {
        if (!isPromotionInInvoice(promotionID)) {
            for (int i = 0; i < promotionSelections.size(); i++) {
                PromotionSelection promotionSelection = promotionSelections.get(i);
                if (TextUtils.equals(promotionSelection.promotion.getPromotionID(), promotionID)) {
                    promotionSelection.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Unchecks every selected row. A row whose holder is visible with a checked box is undone by
     * clicking it, which toggles the box and runs its handler as a deselect. A row with no visible
     * holder calls onPromotionToggled with false directly. The provider is told once at the end.
     */
    public void clearSelectedPromotions() {
        if (promotionSelections == null || promotionSelections.isEmpty()) {
            return;
        }
        boolean hasChanged = false;
        for (int i = 0; i < promotionSelections.size(); i++) {
            PromotionSelection promotionSelection = promotionSelections.get(i);
            if (promotionSelection.selected) {
                promotionSelection.selected = false;
                RecyclerView.ViewHolder viewHolder = recyclerPromotion.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof PromotionViewHolder) {
                    PromotionViewHolder holder = (PromotionViewHolder) viewHolder;
                    if (holder.chkSelector.isChecked()) {
                        holder.clickRoot();
                    }
                } else {
                    onPromotionToggled(promotionSelection, false);
                }
                promotionAdapter.notifyItemChanged(i);
                hasChanged = true;
            }
        }
        if (hasChanged) {
            invoiceProvider.notifyIInvoiceUpdated();
        }
    }

    /**
     * Removes each line carrying the promotion ID from the provider's list; markDetailDeleted puts
     * non-ADD ones on the deleted list.
     */
    void removeDetailsOfPromotion(String promotionID) {
        List<SAInvoiceDetail> details = invoiceProvider.getISAInvoiceDetailList();
        if (details != null && !details.isEmpty()) {
            Iterator<SAInvoiceDetail> iterator = details.iterator();
            while (iterator.hasNext()) {
                SAInvoiceDetail next = iterator.next();
                if (TextUtils.equals(next.getPromotionID(), promotionID)) {
                    markDetailDeleted(next);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void initViews() {
        try {
            // The provider must be set before this runs; the exception is caught below and only
            // logged, leaving the views partly set up.
            if (invoiceProvider == null) {
                throw new RuntimeException("Fragment chưa được set IInvoiceDetailProvider interface");
            }
            SAInvoice invoice = invoiceProvider.getSAInvoice();
            // The points payment decides later whether a member customer may be replaced.
            invoicePayment = invoiceProvider.getIUsePointPayment();
            recyclerPromotion.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerPromotion.setHasFixedSize(true);
            recyclerPromotion.setAdapter(promotionAdapter = new PromotionAdapter());
            if (invoice != null) {
                // A paid invoice being edited lists promotions valid up to now; otherwise no end
                // date is passed.
                if (invoiceProvider.isEditInvoiceAfterPaid()) {
                    loadPromotionsForPayment(invoice.getOrderDate(), invoice.getRefDate(), Calendar.getInstance().getTime());
                } else {
                    loadPromotionsForPayment(invoice.getOrderDate(), invoice.getRefDate(), null);
                }
            }

            btnAddPromotion.setVisibility(View.VISIBLE);

            if (CommonUtils.dbOptionValues.isDisplayMemberCardNo()) {
                // With the display option on, the visible-password variant shows the card number
                // without suggestions; otherwise the password variant masks it.
                autoTextCardNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                autoTextCardNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                imgIconCustomerName.setVisibility(View.GONE);
            }

            // Membership icons follow the membership permission, overriding the customer icon
            // choice made just above.
            if (PermissionManager.getInstance().isMemberShipEnabled()) {
                imgIconCardNo.setVisibility(View.VISIBLE);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                imgIconCardNo.setVisibility(View.GONE);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_customer));
            autoTextCustomer.addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            autoTextCustomer.setActivity(getActivity());
            autoTextCustomer.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickClearSearch() {
                    try {
                        if (customers != null) {
                            customers.clear();
                            customer = null;
                            autoTextCustomer.dismissDropDown();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickSearch() {
                    try {
                        autoTextCustomer.dismissDropDown();
                        SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                        String keyword = autoTextCustomer.getText();
                        searchCustomers(keyword);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onClickDropdown() {
                }
            });
            // Typing in the name box starts a search after one quiet second, on the main thread,
            // for non-blank text that differs from the previous value. RxBinding emits the current
            // text on subscription, and skip(1) drops the first value that comes through the
            // debounce.
            RxTextView.textChanges(autoTextCustomer.getAutoCompleteTextView())
                .map(charSequence -> charSequence.toString())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1L)
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String keyword) {
                        try {
                            if (suppressNextSearch) {
                                // vừa chọn từ dropdown thì bỏ qua lần search này
                                suppressNextSearch = false;
                                return;
                            }
                            if (!CommonUtils.isNullOrBlank(keyword)) {
                                autoTextCustomer.dismissDropDown();
                                SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                                searchCustomers(keyword);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });

            autoTextCardNo.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The card search button is enabled only while the card field has text.
                        imgBtnSearchCardCode.setEnabled(!TextUtils.isEmpty(s));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            autoTextCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            // Membership mode is read before setupCustomerSearch, which passes it to the new
            // adapter.
            hasMemberShip = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupCustomerSearch();

            // Invoice, lines and new flag are captured here for the other methods; invoiceDetails
            // keeps this list reference.
            saInvoice = invoiceProvider.getSAInvoice();
            invoiceDetails = invoiceProvider.getISAInvoiceDetailList();
            isNew = invoiceProvider.isINew();
            // Restores the invoice's customer from the store, overlaid with the name, level, card
            // and phone saved on the invoice, without hard assignment. If that auto-applied
            // nothing and the invoice is new, the auto-apply list is applied.
            if (saInvoice != null) {
                try {
                    order = invoiceProvider.getOrder();
                    promotions = getAutoApplyPromotions();
                    boolean isAutoApply;
                    if (saInvoice.getCustomerID() != null) {
                        Customer existCus = SQLiteCustomerBL.getInstance().getCustomerById(saInvoice.getCustomerID());
                        existCus.setCustomerID(saInvoice.getCustomerID());
                        existCus.setCustomerName(saInvoice.getCustomerName());
                        existCus.setMemberLevelName(saInvoice.getMemberLevelName());
                        existCus.setMemberCardNo(saInvoice.getMemberCard());
                        existCus.setTel(saInvoice.getCustomerTel());
                        isAutoApply = applyCustomer(existCus, false);
                    } else {
                        isAutoApply = false;
                    }
                    if (!isAutoApply && isNew && promotions != null && !promotions.isEmpty()) {
                        applyAutoPromotions();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            // Runs the restore again through restoreInvoiceState, which reapplies the stored
            // customer without taking the invoice's name.
            restoreInvoiceState();
            applySalePolicyVisibility();

            boolean applySalePolicyByTimeSlot = invoiceProvider.isApplySalePolicyByTimeSlot();
            boolean isApplyCoupon = PermissionManager.getInstance().isCouponEnabled();
            // With coupons enabled, a paid invoice edited with no coupon keeps the button visible
            // but disabled and dimmed. With coupons disabled, the button is invisible and still
            // takes its space.
            if (isApplyCoupon) {
                if (invoiceProvider.isEditInvoiceAfterPaid() && coupon == null) {
                    btnCheckCoupon.setClickable(true);
                    btnCheckCoupon.setEnabled(false);
                    btnCheckCoupon.setAlpha(0.5f);
                }
                btnCheckCoupon.setVisibility(View.VISIBLE);
            } else {
                btnCheckCoupon.setVisibility(View.INVISIBLE);
            }
            // The footer is hidden only when neither the time-slot policy nor coupons apply.
            if (!applySalePolicyByTimeSlot && !isApplyCoupon) {
                lnFooterButtonBox.setVisibility(View.GONE);
            } else {
                lnFooterButtonBox.setVisibility(View.VISIBLE);
            }
            // A read-only paid invoice has its customer and card inputs disabled and dimmed.
            if (invoiceProvider.isEditInvoiceAfterPaid() && readOnly) {
                imgBtnSearchCardCode.setClickable(false);
                autoTextCardNo.setClickable(false);
                autoTextCustomer.setClickable(false);

                imgBtnSearchCardCode.setEnabled(false);
                autoTextCardNo.setEnabled(false);
                autoTextCustomer.setEnabled(false);
                imgBtnSearchCardCode.setAlpha(0.5f);
                autoTextCardNo.setAlpha(0.5f);
                autoTextCustomer.setAlpha(0.5f);
            }
            if (invoiceProvider != null) {
                // Tells the provider that setup has finished, after customer, promotions and
                // buttons are in place.
                invoiceProvider.onPaymentOptionInitialized();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chuyển trạng thái chọn/ hủy chọn khuyến mại.
     */
    void setPromotionSelected(PromotionSelection promotionSelection, final boolean isSelected, boolean isEditMode, boolean bReject) {
        if (promotionSelection == null) {
            return;
        }
        // The row's state is set first; the apply methods and refreshPromotionSelections correct
        // it when nothing was applied. isEditMode goes to the item apply methods, and bReject
        // skips the invoice-discount confirmation.
        promotionSelection.selected = isSelected;
        final Promotion promotion2 = promotionSelection.promotion;
        switch (promotion2.getEPromotionType()) {
            case DONATE: {
                if (isSelected) {
                    applyDonatePromotion(promotion2, isEditMode);
                } else {
                    removeDetailsOfPromotion(promotion2.getPromotionID());
                }
                refreshPromotionSelections();
                invoiceProvider.notifyIInvoiceUpdated();
                break;
            }
            case DISCOUNT_ITEM: {
                if (isSelected) {
                    applyDiscountItemPromotion(promotion2, isEditMode);
                } else {
                    removeDetailsOfPromotion(promotion2.getPromotionID());
                }
                refreshPromotionSelections();
                invoiceProvider.notifyIInvoiceUpdated();
                break;
            }
            case DISCOUNT_INVOICE: {
                // Selecting an invoice discount while the invoice already has one asks first,
                // naming the other checked invoice discount or, failing that, the invoice's
                // promotion name. Confirming replaces the discount. Cancelling only reconciles,
                // which unchecks this row because the invoice still holds the other promotion ID.
                if (isSelected && !bReject && !TextUtils.isEmpty(invoiceProvider.getSAInvoice().getPromotionName())) {
                    String promotionName = "";
                    boolean hasPromotionName = false;
                    if (promotionSelections != null && !promotionSelections.isEmpty()) {
                        for (PromotionSelection promotionSel : promotionSelections) {
                            if (promotionSel.selected
                                && !TextUtils.equals(promotionSel.promotion.getPromotionID(), promotionSelection.promotion.getPromotionID())
                                && promotionSel.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                                hasPromotionName = true;
                                promotionName = promotionSel.promotion.getPromotionName();
                                break;
                            }
                        }
                    }
                    if (!hasPromotionName) {
                        promotionName = invoiceProvider.getSAInvoice().getPromotionName();
                    }
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_promotion_conflicted_discount_invoice,
                        promotionName,
                        promotionSelection.promotion.getPromotionName()), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which) {
                            applyInvoicePromotion(promotion2, isSelected);
                            refreshPromotionSelections();
                        }

                        @Override
                        public void clickButtonNegative(int which) {
                            refreshPromotionSelections();
                        }
                    });
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(getFragmentManager());
                    break;
                }
                applyInvoicePromotion(promotion2, isSelected);
                refreshPromotionSelections();
                break;
            }
            case BUY_N_DONATE_M: {
                // Selecting buy-N-get-M may open pickers or confirmations. Its apply paths
                // reconcile and notify by themselves, so nothing more happens here.
                if (isSelected) {
                    applyBuyNDonatePromotion(promotion2);
                    break;
                }
                removeDetailsOfPromotion(promotion2.getPromotionID());
                refreshPromotionSelections();
                invoiceProvider.notifyIInvoiceUpdated();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Áp dụng 1 khách hàng.
     */
    boolean applyCustomer(Customer cus, boolean hardAssign) {
        // Null gives false. Otherwise the customer becomes current, fills the name, card and rank
        // fields, and is written onto the provider's invoice. The card field shows the membership
        // code, else the card number, else nothing.
        if (cus == null) {
            return false;
        }
        // Compared before the invoice is overwritten below, so the provider hears about the
        // customer only when the ID changes, along with whether it has a non-zero membership ID.
        boolean newCustomer = !TextUtils.equals(saInvoice.getCustomerID(), cus.getCustomerID());
        customer = cus;
        if (!TextUtils.isEmpty(cus.getCustomerName())) {
            autoTextCustomer.setSearchText(cus.getCustomerName(), false);
            autoTextCustomer.setSelection(cus.getCustomerName().length());
        } else {
            autoTextCustomer.setSearchText("", false);
        }
        if (!TextUtils.isEmpty(cus.getMemberShipCode())) {
            autoTextCardNo.setText(cus.getMemberShipCode());
            autoTextCardNo.setSelection(cus.getMemberShipCode().length());
        } else if (!TextUtils.isEmpty(cus.getMemberCardNo())) {
            autoTextCardNo.setText(cus.getMemberCardNo());
            autoTextCardNo.setSelection(cus.getMemberCardNo().length());
        } else {
            autoTextCardNo.setText("");
        }
        if (!TextUtils.isEmpty(cus.getMemberLevelName())) {
            tvCardRank.setText(cus.getMemberLevelName());
        } else {
            tvCardRank.setText("");
        }
        SAInvoice invoice = invoiceProvider.getSAInvoice();
        invoice.setCustomerID(cus.getCustomerID());
        invoice.setCustomerName(cus.getCustomerName());
        invoice.setCustomerTel(cus.getTel());
        invoice.setMemberCard(cus.getMemberCardNo());
        invoice.setMemberLevelName(cus.getMemberLevelName());
        if (invoiceProvider != null && newCustomer) {
            invoiceProvider.onCustomerSelected(customer != null && customer.getMemberShipID() != null
                && customer.getMemberShipID().longValue() != 0L, hardAssign);
        }

        // chỉ tự động áp dụng khuyến mại khi khách hàng có hạng thành viên
        if (!TextUtils.isEmpty(cus.getMemberLevelName()) && (hardAssign || isNew)) {
            // Only the first row that is auto-apply, eligible with level rejection on, and has a
            // target line is handled. A hard assignment selects it with edit mode off and returns
            // false. Otherwise it is selected in edit mode, the rest of the auto-apply list
            // follows, and true tells the caller that auto promotions are done.
            if (promotionSelections != null && !promotionSelections.isEmpty()) {
                for (int i = 0; i < promotionSelections.size(); i++) {
                    PromotionSelection selection = promotionSelections.get(i);
                    boolean autoApplyPromotion = selection.promotion.isAutoApplyPromotion()
                        && isPromotionEligible(selection.promotion, customer, invoiceProvider.getSAInvoice(), invoiceProvider.getISAInvoiceDetailList(), true)
                        && hasPromotionTargets(selection.promotion);
                    if (autoApplyPromotion) {
                        if (!hardAssign) {
                            setPromotionSelected(selection, true, true, true);
                        } else {
                            setPromotionSelected(selection, true, false, true);
                        }
                        promotionAdapter.notifyItemChanged(i);
                        refreshPromotionSelections();
                        final int position = i;
                        // Scrolls the list to the applied row after 100 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    recyclerPromotion.smoothScrollToPosition(position);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 100L);
                        if (!hardAssign) {
                            applyAutoPromotions();
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.btnCheckCoupon)
    void onShowCheckingCouponDialog() {
        try {
            if (coupon == null && !CommonUtils.isNetworkAvailable(getActivity())) {
                new MessageDialog2(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
                return;
            }
            openCouponChecker();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the manual discount dialog. Its result goes to the provider as an invoice promotion,
     * after which rows are reconciled and re-checked. The maximum allowed is the total item amount
     * after tax for the German locale and the total amount otherwise.
     */
    void showPromotionDialog() {
        PaymentPromotionDialog promotionDialog = new PaymentPromotionDialog();
        promotionDialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
            @Override
            public void onDone(PaymentPromotionDialog.DiscountType type, double amount,
                               Reason reason, boolean inputPassword) {
                try {
                    invoiceProvider.addIPromotion(type, amount, reason, inputPassword);
                    refreshPromotionSelections();
                    refreshPromotions();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        if (PermissionManager.getNational() == NationalLocale.GERMANY) {
            promotionDialog.setMaxMoney(invoiceProvider.getSAInvoice().getTotalItemAmountAfterTax());
        } else {
            promotionDialog.setMaxMoney(invoiceProvider.getSAInvoice().getTotalAmount());
        }
        promotionDialog.show(getChildFragmentManager());
    }

    @OnClick(R.id.imgBtnSearchCardCode)
    void searchCardCode() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), autoTextCardNo);
            String code = autoTextCardNo.getText().toString().trim();
            if (!CommonUtils.isNullOrBlank(code)) {
                if (PermissionManager.getInstance().isMemberShipEnabled()) {
                    Customer cus = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(code);
                    if (cus == null) {
                        searchMembershipCard("", code);
                    } else {
                        applyCustomer(cus, true);
                    }
                } else {
                    Customer foundCustomer = findCustomerByCardNo(autoTextCardNo.getText().toString());
                    if (foundCustomer != null) {
                        applyCustomer(foundCustomer, true);
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_member_card_not_found)).show();
                    }
                }
            }
            autoTextCustomer.dismissDropDown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lines still in ADD mode are not queued; others become DELETE and go on the provider's
     * deleted list. Callers take the line off the live list themselves.
     */
    void markDetailDeleted(SAInvoiceDetail promotionDetail) {
        if (promotionDetail != null && promotionDetail.getEEditMode() != EditMode.ADD) {
            promotionDetail.setEEditMode(EditMode.DELETE);
            invoiceProvider.getIDeletedSAInvoiceDetailList().add(promotionDetail);
        }
    }

    /**
     * Unchecks the first checked invoice-discount row; the invoice's discount fields are not
     * touched.
     */
    public void deselectDiscountInvoicePromotion() {
        if (!promotionSelections.isEmpty()) {
            for (int i = 0; i < promotionSelections.size(); i++) {
                PromotionSelection promotionSelection = promotionSelections.get(i);
                if (promotionSelection.selected && promotionSelection.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    promotionSelection.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Applies a buy-N-get-M promotion using only its first quantity condition, and does nothing
     * when there is none. The net bought quantity is counted as in hasPromotionTargets. The
     * promotion's gift items present on the invoice with a positive quantity are then collected.
     */
    void applyBuyNDonatePromotion(Promotion promotion) {
        if (promotion != null) {
            try {
                List<SAInvoiceDetail> invoiceDetails = invoiceProvider.getISAInvoiceDetailList();
                List<PromotionQuantityCondition> promotionQuantityConditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                if (promotionQuantityConditions.isEmpty()) {
                    return;
                }
                PromotionQuantityCondition promotionQuantityCondition = promotionQuantityConditions.get(0);
                promotionQuantityCondition.getQuantity();
                List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                String refDetailID = null;
                double invoiceQuantity = 0.0;
                double refundQuantity = 0.0;
                // The net quantity ends up in a final local so the dialog callbacks below can use
                // it.
                for (SAInvoiceDetail saInvoiceDetail1 : invoiceDetails) {
                    if ((promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), saInvoiceDetail1.getItemID())) ||
                        (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), saInvoiceDetail1.getItemID()))) {
                        invoiceQuantity += saInvoiceDetail1.getQuantity();
                        refDetailID = saInvoiceDetail1.getRefDetailID();
                    }
                    if (refDetailID != null
                        && saInvoiceDetail1.getParentID() != null
                        && saInvoiceDetail1.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                        && (saInvoiceDetail1.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE
                        || saInvoiceDetail1.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED
                        || saInvoiceDetail1.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M)
                        && TextUtils.equals(refDetailID, saInvoiceDetail1.getParentID())) {
                        refundQuantity += saInvoiceDetail1.getQuantity();
                    }
                }
                final double buyQuantity = invoiceQuantity - refundQuantity;
                // lọc trong danh sách chi tiết của hóa đơn các mặt hàng khớp với khuyến mại
                List<PromotionDetailByItem> invoiceDetailByItems = new ArrayList<>();
                for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                    for (SAInvoiceDetail saInvoiceDetail1 : invoiceDetails) {
                        if (saInvoiceDetail1.getQuantity() > 0.0
                            && TextUtils.equals(saInvoiceDetail1.getItemID(), promotionDetailByItem.getInventoryItemID())) {
                            // break adds each promotion item once, even when several lines hold
                            // it.
                            invoiceDetailByItems.add(promotionDetailByItem);
                            break;
                        }
                    }
                }
                if (invoiceDetailByItems.isEmpty()) {
                    return;
                }
                // A single gift item is applied directly, or after confirming when other
                // promotions already sit on the same lines. Declining and closing both call
                // deselectPromotion, which keeps the row checked if lines were already written.
                if (invoiceDetailByItems.size() == 1) {
                    final PromotionDetailByItem promotionDetailByItem = invoiceDetailByItems.get(0);
                    List<ConflictedPromotion> conflictingPromotions = findConflictingItems(promotion);
                    if (conflictingPromotions.isEmpty()) {
                        // không xung đột
                        applyQuantityPromotion(promotion, buyQuantity, promotionQuantityCondition, promotionDetailByItem);
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflictingPromotions),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int which) {
                                    try {
                                        deselectPromotion(promotion.getPromotionID());
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int which) {
                                    try {
                                        applyQuantityPromotion(promotion, buyQuantity, promotionQuantityCondition, promotionDetailByItem);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        confirmDialog.setOnDialogClosedListener(new ConfirmDialog.OnDialogClosedListener() {
                            @Override
                            public void onClosed(ConfirmDialog dialog) {
                                try {
                                    deselectPromotion(promotion.getPromotionID());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());
                    }
                    return;
                }
                // With several gift items, DONATE_ONE lets the user pick one, and DONATE_ALL gives
                // them all after the same conflict check. Other gift conditions do nothing.
                if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                    PaymentDonateItemPickerDialog paymentDonateItemPickerDialog = new PaymentDonateItemPickerDialog(invoiceDetailByItems);
                    paymentDonateItemPickerDialog.setInvoiceDetails(invoiceProvider.getISAInvoiceDetailList());
                    paymentDonateItemPickerDialog.setListener(new DonateItemPickListener(this, promotion, buyQuantity, promotionQuantityCondition));
                    paymentDonateItemPickerDialog.show(getChildFragmentManager());
                } else if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ALL) {
                    List<ConflictedPromotion> conflictingPromotions = findConflictingItems(promotion);
                    if (conflictingPromotions.isEmpty()) {
                        // không xung đột
                        applyDonateAllItems(promotion, buyQuantity, promotionQuantityCondition, invoiceDetailByItems);
                    } else {
                        // xung đột, cảnh báo
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflictingPromotions),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int which) {
                                    try {
                                        deselectPromotion(promotion.getPromotionID());
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int which) {
                                    try {
                                        applyDonateAllItems(promotion, buyQuantity, promotionQuantityCondition, invoiceDetailByItems);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                        confirmDialog.setOnDialogClosedListener(new ConfirmDialog.OnDialogClosedListener() {
                            @Override
                            public void onClosed(ConfirmDialog dialog) {
                                try {
                                    deselectPromotion(promotion.getPromotionID());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unchecks rows whose effect is not on the invoice: an invoice discount whose ID differs from
     * the invoice's, or an item promotion with no carrying line. It never checks a row.
     */
    void refreshPromotionSelections() {
        if (promotionSelections == null || promotionSelections.isEmpty()) {
            return;
        }
        for (int i = 0; i < promotionSelections.size(); i++) {
            PromotionSelection promotionSelection = promotionSelections.get(i);
            if (promotionSelection.selected) {
                if (promotionSelection.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    if (!TextUtils.equals(invoiceProvider.getSAInvoice().getPromotionID(), promotionSelection.promotion.getPromotionID())) {
                        promotionSelection.selected = false;
                        promotionAdapter.notifyItemChanged(i);
                    }
                } else if (!isPromotionInInvoice(promotionSelection.promotion.getPromotionID())) {
                    promotionSelection.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Applies an item discount to top-level lines, matched by item ID for ITEM discounts, or by
     * category or item type for CATEGORY discounts; other discount types do nothing. Each match
     * gets one DISCOUNT_ITEM child. The per-unit discount is the rate percent of the unit price or
     * a fixed amount, capped at the unit price, times the quantity: unit 50 at 20% and quantity 3
     * give 30, and a fixed 70 gives 150.
     */
    void applyDiscountItemPromotion(Promotion promotion2, boolean isEditMode) {
        if (promotion2 == null) {
            return;
        }
        invoiceProvider.getSAInvoice();
        List<SAInvoiceDetail> mListSAInvoiceDetails = invoiceProvider.getISAInvoiceDetailList();
        if (mListSAInvoiceDetails != null && !mListSAInvoiceDetails.isEmpty()) {
            try {
                List<PromotionDetailByItem> promotionDetailByItems = null;
                if (promotion2.getDiscountItemType() == DiscountItemType.ITEM) {
                    promotionDetailByItems = SQLitePromotionBL.getInstance()
                        .getPromotionDetailByItem(promotion2.getPromotionID(), "1");
                } else if (promotion2.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    promotionDetailByItems = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion2.getPromotionID());
                }
                if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                    for (PromotionDetailByItem promotionDetailByItem1 : promotionDetailByItems) {
                        for (int i = 0; i < mListSAInvoiceDetails.size(); i++) {
                            SAInvoiceDetail saInvoiceDetail1 = mListSAInvoiceDetails.get(i);
                            if ((TextUtils.isEmpty(saInvoiceDetail1.getParentID())
                                || TextUtils.equals(saInvoiceDetail1.getParentID(), "00000000-0000-0000-0000-000000000000"))
                                && ((promotion2.getDiscountItemType() == DiscountItemType.ITEM && TextUtils.equals(promotionDetailByItem1.getInventoryItemID(), saInvoiceDetail1.getItemID()))
                                || (promotion2.getDiscountItemType() == DiscountItemType.CATEGORY && isDetailMatchingItem(promotionDetailByItem1, saInvoiceDetail1)))
                            ) {
                                // tìm trong các detail con của record này có giá trị khuyến mại không
                                List<SAInvoiceDetail> childDetails = getChildDetails(saInvoiceDetail1);
                                boolean newDetail = true;
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (SAInvoiceDetail detail : childDetails) {
                                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            newDetail = false;
                                            // An existing PROMOTION_BY_DISH child is rewritten
                                            // only outside edit mode; in edit mode it is kept, and
                                            // no new child is added.
                                            if (!isEditMode) {
                                                // update detail
                                                detail.setPromotionID(promotionDetailByItem1.getPromotionID());
                                                detail.setPromotionName(promotion2.getPromotionName());
                                                detail.setItemName(promotion2.getPromotionName());
                                                if (detail.getEEditMode() != EditMode.ADD) {
                                                    detail.setEEditMode(EditMode.EDIT);
                                                }
                                                detail.setPromotionRate(promotionDetailByItem1.getDiscountRate());
                                                PromotionWithInvitationType promotionTypeSAInvoiceDetail =
                                                    PromotionWithInvitationType.DISCOUNT_ITEM;
                                                detail.setPromotionType(promotionTypeSAInvoiceDetail.getValue());
                                                detail.setEPromotionTypeSAInvoiceDetail(promotionTypeSAInvoiceDetail);
                                                double appliedAmount;
                                                if (promotionDetailByItem1.getDiscountRate() > 0.0) {
                                                    appliedAmount = PreciseNumber.multiply(promotionDetailByItem1.getDiscountRate(), saInvoiceDetail1.getUnitPrice()).divideBy(100.0).getValue();
                                                } else {
                                                    appliedAmount = promotionDetailByItem1.getDiscountAmount();
                                                }
                                                if (appliedAmount > saInvoiceDetail1.getUnitPrice()) {
                                                    appliedAmount = saInvoiceDetail1.getUnitPrice();
                                                }
                                                detail.setAmount(PreciseNumber.multiply(appliedAmount, saInvoiceDetail1.getQuantity()).getValue());
                                            }
                                            break;
                                        }
                                    }
                                }
                                // The new child has quantity 0 and carries only the amount. Its
                                // ParentID keeps the top-level test from matching it when the loop
                                // reaches it.
                                if (newDetail) {
                                    // add detail
                                    SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
                                    saInvoiceDetail.setPromotionID(promotion2.getPromotionID());
                                    saInvoiceDetail.setRefID(invoiceProvider.getSAInvoice().getRefID());
                                    saInvoiceDetail.setParentID(saInvoiceDetail1.getRefDetailID());
                                    saInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
                                    saInvoiceDetail.setEEditMode(EditMode.ADD);
                                    saInvoiceDetail.setItemName(promotion2.getPromotionName());
                                    saInvoiceDetail.setPromotionName(promotion2.getPromotionName());
                                    RefDetailType refDetailType = RefDetailType.PROMOTION_BY_DISH;
                                    saInvoiceDetail.setRefDetailType(refDetailType.getValue());
                                    saInvoiceDetail.setERefDetailType(refDetailType);
                                    PromotionWithInvitationType promotionTypeSAInvoiceDetail =
                                        PromotionWithInvitationType.DISCOUNT_ITEM;
                                    saInvoiceDetail.setPromotionType(promotionTypeSAInvoiceDetail.getValue());
                                    saInvoiceDetail.setEPromotionTypeSAInvoiceDetail(promotionTypeSAInvoiceDetail);
                                    saInvoiceDetail.setQuantity(0.0F);
                                    saInvoiceDetail.setPromotionRate(promotionDetailByItem1.getDiscountRate());
                                    double appliedAmount;
                                    if (promotionDetailByItem1.getDiscountRate() > 0.0) {
                                        appliedAmount = PreciseNumber.multiply(promotionDetailByItem1.getDiscountRate(), saInvoiceDetail1.getUnitPrice()).divideBy(100.0).getValue();
                                    } else {
                                        appliedAmount = promotionDetailByItem1.getDiscountAmount();
                                    }
                                    if (appliedAmount > saInvoiceDetail1.getUnitPrice()) {
                                        appliedAmount = saInvoiceDetail1.getUnitPrice();
                                    }
                                    saInvoiceDetail.setAmount(PreciseNumber.multiply(appliedAmount, saInvoiceDetail1.getQuantity()).getValue());
                                    mListSAInvoiceDetails.add(i + 1, saInvoiceDetail);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the gift to each collected item. Items that also qualify as bought go first, from
     * the end of the list, sharing the bought quantity so each starts from what the previous one
     * left. They are removed from the list, and walking backwards keeps index removal from
     * skipping entries. Each remaining item is applied against the full bought quantity. The list
     * passed in is changed.
     */
    void applyDonateAllItems(Promotion promotion, double totalQuantity, PromotionQuantityCondition promotionQuantityCondition, List<PromotionDetailByItem> invoiceDetailByItems) {
        double remainQuantity = totalQuantity;
        for (int i = invoiceDetailByItems.size() - 1; i >= 0; i--) {
            PromotionDetailByItem promotionDetailByItem = invoiceDetailByItems.get(i);
            if ((promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(promotionQuantityCondition.getInventoryItemID(), promotionDetailByItem.getInventoryItemID()))
                || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(promotionQuantityCondition.getInventoryItemCategoryID(), promotionDetailByItem.getInventoryItemID()))) {
                Pair<Double, Double> applied = applyQuantityForItem(promotion, remainQuantity, promotionQuantityCondition, promotionDetailByItem);
                // The remainder carries forward only when this item actually received gifts.
                if (applied.first > 0.0) {
                    remainQuantity = applied.second;
                }
                invoiceDetailByItems.remove(i);
            }
        }
        if (!invoiceDetailByItems.isEmpty()) {
            for (PromotionDetailByItem promotionDetailByItem : invoiceDetailByItems) {
                applyQuantityForItem(promotion, totalQuantity, promotionQuantityCondition, promotionDetailByItem);
            }
        }
        refreshPromotionSelections();
        invoiceProvider.notifyIInvoiceUpdated();
    }

    /**
     * Runs the quantity calculation with no picked count, so all available gifts are given.
     */
    Pair<Double, Double> applyQuantityForItem(Promotion promotion, double buyQuantity,
                                              PromotionQuantityCondition promotionQuantityCondition, PromotionDetailByItem promotionDetailByItem) {
        return computeQuantityPromotion(promotion, buyQuantity, promotionQuantityCondition, promotionDetailByItem, false);
    }

    /**
     * Same check without member-level rejection.
     */
    public boolean isPromotionEligible(Promotion promotion, Customer khachHang, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails) {
        return isPromotionEligible(promotion, khachHang, invoice, saInvoiceDetails, false);
    }

    /**
     * Bỏ chọn những khuyến mại không còn áp dụng được.
     */
    public void refreshPromotions() {
        removeInapplicablePromotions(null);
    }

    /**
     * Làm tròn lên tới bội số nhỏ nhất của step không nhỏ hơn source
     */
    double roundUpToStep(double source, double step) {
        // Starts at one step and adds steps: source 7 with step 3 gives 9, source 6 gives 6, and
        // any source up to 3 gives 3. The step must be positive for the loop to end when the
        // source exceeds it.
        double result = step;
        while (result < source) {
            result = PreciseNumber.add(result, step).getValue();
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_option_phillipines;
    }

    @Override
    public void initData() {
        refreshPromotions();
    }

    /**
     * User toggles run outside edit mode, so existing promotion children are rewritten. They also
     * run without rejection, so replacing an invoice discount is confirmed first.
     */
    void onPromotionToggled(PromotionSelection promotionSelection, boolean isSelected) {
        setPromotionSelected(promotionSelection, isSelected, false, false);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Subscribe
    public void onEvent(OnLoadingCustomerEvent event) {
    }

    /**
     * Must be called before initViews, which otherwise stops with a logged exception.
     */
    public void setInvoiceProvider(IInvoiceDetailProvider invoiceProvider) {
        this.invoiceProvider = invoiceProvider;
    }

    /**
     * Read in initViews for the coupon button state, so it affects that state only when set before
     * views are set up.
     */
    public void setCoupon(SAInvoiceCoupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Binds rows directly from promotionSelections, so each change to that list needs a notify
     * call on this adapter.
     */
    class PromotionAdapter extends RecyclerView.Adapter<PromotionViewHolder> {
        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            holder.bind(promotionSelections.get(position));
        }

        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PromotionViewHolder(getActivity().getLayoutInflater()
                .inflate(R.layout.item_recycler_promotion, parent, false));
        }

        @Override
        public int getItemCount() {
            return promotionSelections.size();
        }
    }

    /**
     * One promotion row and its check state. Apply and reconcile methods set selected, and bind
     * copies it into the checkbox.
     */
    public class PromotionSelection {
        public boolean selected;
        public Promotion promotion;
    }

    class PromotionViewHolder extends BaseViewHolder<PromotionSelection> {
        @BindView(R.id.chkSelector)
        CheckBox chkSelector;
        @BindView(R.id.imgBtnInfo)
        View imgBtnInfo;
        @BindView(R.id.root)
        View root;
        @BindView(R.id.tvPromotionDesc)
        TextView tvPromotionDesc;
        @BindView(R.id.tvPromotionName)
        TextView tvPromotionName;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            // The click handler sees the box already toggled, and the row comes from the tag set
            // in bind because holders are reused. A selection ineligible for the current customer,
            // or with no target line, is refused with a message and the box is unchecked. Item
            // discounts and donations that overlap existing promotion lines need confirmation;
            // declining or closing unchecks only the box, since the row state has not changed yet.
            chkSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CheckBox box = (CheckBox) view;
                        final PromotionSelection promotionSelection = (PromotionSelection) box.getTag();
                        final boolean isSelected = box.isChecked();
                        if (isSelected) {
                            if (!isPromotionEligible(promotionSelection.promotion, customer, invoiceProvider.getSAInvoice(), invoiceProvider.getISAInvoiceDetailList())
                                || !hasPromotionTargets(promotionSelection.promotion)) {
                                new MessageDialog2(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                                box.setChecked(false);
                                return;
                            }
                        }
                        // kiểm tra xem có khuyến mại nào khác xung đột mặt hàng hay không
                        if (isSelected
                            && (promotionSelection.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM || promotionSelection.promotion.getEPromotionType() == PromotionType.DONATE)) {
                            List<ConflictedPromotion> conflictingPromotions = findConflictingItems(promotionSelection.promotion);
                            if (!conflictingPromotions.isEmpty()) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                    buildConflictMessage(promotionSelection.promotion.getPromotionName(), conflictingPromotions),
                                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonNegative(int which) {
                                            try {
                                                chkSelector.setChecked(false);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonPositive(int which) {
                                            try {
                                                onPromotionToggled(promotionSelection, isSelected);
                                            } catch (Exception e) {
                                                CommonUtils.logException(e);
                                            }
                                        }
                                    });
                                confirmDialog.setOnDialogClosedListener(new ConfirmDialog.OnDialogClosedListener() {
                                    @Override
                                    public void onClosed(ConfirmDialog dialog) {
                                        try {
                                            chkSelector.setChecked(false);
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }
                                });
                                confirmDialog.setTitleText(getString(R.string.url_app));
                                confirmDialog.show(getChildFragmentManager());
                                return;
                            }
                        }
                        onPromotionToggled(promotionSelection, isSelected);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        /**
         * Alternates row colors by position and hides empty descriptions. setChecked does not fire
         * the click listener, so binding does not re-run the apply logic.
         */
        public void bind(PromotionSelection promotionSelection) {
            try {
                root.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE
                    : getResources().getColor(R.color.even_row_color));
                tvPromotionName.setText(promotionSelection.promotion.getPromotionName());
                if (TextUtils.isEmpty(promotionSelection.promotion.getDescription())) {
                    tvPromotionDesc.setVisibility(View.GONE);
                } else {
                    tvPromotionDesc.setText(promotionSelection.promotion.getDescription());
                    tvPromotionDesc.setVisibility(View.VISIBLE);
                }
                chkSelector.setTag(promotionSelection);
                imgBtnInfo.setTag(promotionSelection);
                chkSelector.setChecked(promotionSelection.selected);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @OnClick(R.id.root)
        public void clickRoot() {
            try {
                chkSelector.performClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.imgBtnInfo)
        void showInfo(View view) {
            try {
                PromotionInfoDialog.newInstance(((PromotionSelection) view.getTag()).promotion).show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * A promotion already applied on lines the new promotion also covers, with the item names of
     * those lines.
     */
    public class ConflictedPromotion {
        public String promotionName;
        public List<String> itemNames = new ArrayList<>();
    }

    /**
     * Carries the promotion, net bought quantity and condition into the gift picker. The picked
     * item gets the full computed gift through the fragment's applyQuantityPromotion, which then
     * reconciles rows and notifies the provider.
     */
    class DonateItemPickListener implements PaymentDonateItemPickerDialog.IPaymentDonateItemPickerListener {
        PaymentOptionFragmentPhilippines paymentOptionFragment;
        double totalQuantity;
        PromotionQuantityCondition promotionQuantityCondition;
        Promotion promotion;

        public DonateItemPickListener(PaymentOptionFragmentPhilippines paymentOptionFragment, Promotion promotion, double totalQuantity, PromotionQuantityCondition promotionQuantityCondition) {
            this.paymentOptionFragment = paymentOptionFragment;
            this.promotion = promotion;
            this.totalQuantity = totalQuantity;
            this.promotionQuantityCondition = promotionQuantityCondition;
        }

        @Override
        public void onDonateItemSelected(PromotionDetailByItem item) {
            try {
                paymentOptionFragment.applyQuantityPromotion(promotion, totalQuantity, promotionQuantityCondition, item);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
