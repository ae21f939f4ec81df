/*
 * Runs the payment promotion dialog for a quick-service invoice. It works on deserialized copies
 * of the invoice, order and invoice lines passed in by newInstance, lists the promotions valid for
 * the order's dates, and lets the user choose a customer and tick promotions. A customer can be
 * found by name search, by card number or by an online membership lookup, and the user can also
 * manage a used-point payment. Ticking a row goes through togglePromotion, which edits
 * invoiceDetails or the invoice's discount fields, recomputes totals through PaymentBusiness, and
 * then lets resetUncheckedPromotions untick any row that left no effect. Auto-apply promotions run
 * on open and on each customer change, skipping those the user unticked and those outside
 * PromotionLimitManager limits. The listener must be set before the view is created, and results
 * reach it only when OK calls onFinish.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.annotations.NonNull;

import java.lang.ref.WeakReference;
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

import org.jetbrains.annotations.NotNull;

import async.AsyncLoader;
import app.promotion.PromotionLimitManager;
import app.promotion.PromotionLimitResult;

import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.BuyItemCondition;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.DiscountItemType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.GiftItemCondition;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.fragment.PaymentOptionFragment;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;

public class QSPromotionDialog extends DialogFragment {
    /**
     * Callback to the caller. initViews reads from it with no null check, so
     * setPromotionDialogListener must run before onViewCreated. clickOK reports results only when
     * it is set, and the manual-discount flow hands its choice to it.
     */
    private IPromotionDialogListener listener;
    /**
     * Drop-down adapter for the customer name search. It is created in setupCustomerSearch and
     * refilled by updateCustomerSearchAdapter after each store search.
     */
    ListviewSearchCustomerAdapter customerAdapter;
    /**
     * Reads promotionItems directly, so every change to that list or to a row's checked flag needs
     * a matching notify call on this adapter.
     */
    PromotionAdapter2 promotionAdapter;
    SAInvoice invoice;
    /**
     * One row per promotion from loadPromotionsForPayment. A row is checked when the promotion has
     * an effect: an invoice discount whose ID is on the invoice, or at least one invoice line
     * carrying its PromotionID. resetUncheckedPromotions keeps the ticks in line with that rule.
     */
    List<PromotionItem> promotionItems = new ArrayList<>();
    /**
     * Seeded from the listener in initViews. clickOK then refills it in place with the contents of
     * unselectedPromotions, so the caller gets back the promotions the user turned off.
     */
    List<PromotionItem> ignoredPromotions = new ArrayList<>();
    private Order order;
    /**
     * Promotions the user has unticked. addAutoPromotionIfAbsent appends to it,
     * applyAutoPromotions skips any ID found in it, and applyCustomer honours it only when called
     * without notification and outside a refresh.
     */
    List<PromotionItem> unselectedPromotions = new ArrayList<>();
    /**
     * Maps a category ID to its inventory items and is filled lazily by isItemInCategory. Only
     * non-empty results are stored, so a category with no items is queried again on every call.
     */
    Map<String, List<InventoryItem>> categoryItemCache = new HashMap<>(); // Cache cho category items
    /**
     * Maps a promotion ID to the whole item lines that addDonateItems added for gifts missing from
     * the invoice. removePromotionDetails uses it to drop those lines when the promotion is
     * unticked. It is cleared by initData from onCreate.
     */
    Map<String, List<SAInvoiceDetail>> promotionDetailsMap = new HashMap<>();
    /**
     * Tracks usage limits per invoice and per customer. isWithinLimit filters promotions out of
     * auto-apply silently, while checkLimit in checkPromotionLimit also returns the reason that is
     * shown to the user.
     */
    private final PromotionLimitManager promotionLimitChecker = new PromotionLimitManager();
    /**
     * Read from the customer store in initViews and handed to the customer adapter through
     * setShowMemberShip before the search list is first shown.
     */
    private boolean hasMemberShip5Food;
    /**
     * Each customer search disposes the previous CompositeDisposable and creates a fresh one, so a
     * newer search cancels an older one. onDestroy disposes whichever is current.
     */
    private CompositeDisposable searchDisposable;
    /**
     * Replaced on each new-card membership lookup in the same way as searchDisposable, and
     * disposed in onDestroy.
     */
    private CompositeDisposable membershipDisposable;
    /**
     * Holds the debounced text-change subscription created in initViews. It is cleared in
     * onDestroyView because it observes a view that goes away then.
     */
    private final CompositeDisposable textChangeDisposable = new CompositeDisposable();
    /**
     * Taken from the listener in initViews and passed to every calculateInvoiceAmountsDefault
     * call, together with hasVat.
     */
    List<TaxWrapper> taxWrappers;
    /**
     * These view fields are set by ButterKnife.bind in onCreateView and are null before it runs,
     * so initViews and every handler that touches them must run after that point.
     */
    @BindView(R.id.autoTextCardNo)
    AutoCompleteTextView autoTextCardNo;
    @BindView(R.id.autoTextCustomer)
    MISAAutoCompleteTextViewSearch autoTextCustomer;
    @BindView(R.id.btnAddPromotion)
    LinearLayout btnAddPromotion;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    @BindView(R.id.imgBtnSearchCardCode)
    ImageButton imgBtnSearchCardCode;
    @BindView(R.id.imgIconCardNo)
    ImageView imgIconCardNo;
    @BindView(R.id.imgIconCustomerName)
    ImageView imgIconCustomerName;

    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    @BindView(R.id.lnUsePoint5Food)
    LinearLayout lnUsePoint5Food;
    @BindView(R.id.recyclerPromotion)
    RecyclerView recyclerPromotion;
    @BindView(R.id.tvCardRank)
    TextView tvCardRank;
    @BindView(R.id.tvLabelPromotion)
    TextView tvLabelPromotion;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitleDialog;
    @BindView(R.id.tvUsePoint5Food)
    TextView tvUsePoint5Food;
    /**
     * Read from the arguments in initViews before the auto-apply step, so the totals recomputed
     * there already use it.
     */
    boolean hasVat;
    /**
     * True when a paid invoice is being edited. It blocks opening and removing the point payment,
     * makes birthday checks use the invoice creation date, and, when a point payment is active,
     * locks the customer and card inputs.
     */
    private boolean editInvoiceAfterPaid;
    /**
     * Result of the last name search. loadData swaps in a new list, and fillData reads it to
     * refill the adapter or to show the not-found message.
     */
    List<Customer> searchedCustomers = new ArrayList<>();
    /**
     * Used-point payment line taken from the listener in initViews. Null means there is none,
     * EditMode DELETE means an existing one is to be removed, and the current value is passed to
     * onFinish.
     */
    SAInvoicePayment usePointPayment;
    /**
     * box search khách hàng
     */
    Customer customer;
    /**
     * Danh sách khuyến mại được hỗ trợ
     */
    List<Promotion> availablePromotions = new ArrayList<>();
    List<Promotion> otherPromotions = new ArrayList<>();
    /**
     * Working copy of the invoice lines. A child line (promotion, gift or discount) points to its
     * item line through a ParentID equal to that line's RefDetailID, and the code inserts each new
     * child right after its parent.
     */
    List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * Every line passed to markDetailDeleted, already flagged DELETE. The list is handed to
     * onFinish so the caller can remove those lines.
     */
    private List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    /**
     * Read from PermissionManager in initViews. It shows or hides the point button and row, and
     * makes picking a customer from the search list drop the current point payment.
     */
    private boolean hasPoint5FoodFeature;
    /**
     * Copied from the order in initViews and forced to false for online orders. While it is true,
     * initViews skips applyAutoPromotions, and applyCustomer changes how it auto-ticks, as
     * described there.
     */
    private boolean refreshSAInvoice = false;
    /**
     * Created once by searchMembershipOnline and then reused. Each non-throwing path of the lookup
     * dismisses it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set to true only when applyAutoPromotions ticks a row, and reported to the caller through
     * onFinish.
     */
    private boolean promotionChanged = false;
    /**
     * Field snapshot of usePointPayment taken in initViews. syncUsePointPayment copies between the
     * two objects when the dialog is closed without OK.
     */
    SAInvoicePayment paymentCopy;

    /**
     * Records a promotion the user has unticked. The duplicate test also requires the promotion to
     * be auto-applied, so an auto promotion is stored once per ID while any other kind is appended
     * on every call.
     */
    private void addAutoPromotionIfAbsent(PromotionItem promotionItem) {
        try {
            boolean isExist = false;
            for (PromotionItem unselected : unselectedPromotions) {
                if (promotionItem.promotion.isAutoApplyPromotion() && promotionItem.promotion.getPromotionID().equals(unselected.promotion.getPromotionID())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                unselectedPromotions.add(promotionItem);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void updateCustomerSearchAdapter(List<Customer> sortedCustomers) {
        // Does nothing until setupCustomerSearch has created the adapter. A threshold of
        // Integer.MAX_VALUE stops the field from filtering by itself while typing, so the list
        // appears only when searchCustomers calls showDropDown.
        if (customerAdapter != null) {
            customerAdapter.replaceCustomers(sortedCustomers);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.setAdapter(customerAdapter);
        }
    }

    /**
     * Đánh dấu xóa chi tiết và đưa vào danh sách chi tiết đã xóa
     *
     * @param detail: là chi tiết cần xóa
     */
    private void markDetailDeleted(SAInvoiceDetail detail) {
        try {
            // Callers take the line out of invoiceDetails first. This only flags the line and
            // keeps it so that onFinish can report it.
            detail.setEEditMode(EditMode.DELETE);
            deletedDetails.add(detail);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Áp dụng các khuyến mại tự động: tặng món, chiết khấu món, chiết khấu hóa đơn
     */
    private void applyAutoPromotions() {
        try {
            // Walks availablePromotions in the order set by getSortedApplicablePromotions, so
            // gifts are applied before item discounts, and item discounts before the single
            // invoice discount.
            if (availablePromotions == null || availablePromotions.isEmpty()) {
                return;
            }
            // The selected customer, when there is one, overrides the customer stored on the
            // invoice for the limit check.
            String customerId = invoice.getCustomerID();
            if (customer != null) {
                customerId = customer.getCustomerID();
            }
            List<Promotion> appliedPromotions = new ArrayList<>();
            // Eligibility is checked with a null customer, so MEMBER_LEVEL promotions always fail
            // here. applyCustomer is the path that handles them with the customer passed in.
            for (Promotion promotion : availablePromotions) {
                // Kiểm tra nếu promotion null hoặc không đủ điều kiện để apply
                if (promotion == null || !isPromotionEligibleForInvoice(promotion, null, invoice, invoiceDetails) || !promotionLimitChecker.isWithinLimit(promotion, invoice.getRefID(), customerId)) {
                    continue;
                }
                // A promotion whose ID is in unselectedPromotions is never re-applied here, so a
                // user's untick survives later auto-apply runs.
                boolean isExist = false;
                for (PromotionItem promotionItem : unselectedPromotions) { // Nếu đã có trong danh sách thì bỏ qua
                    if (TextUtils.equals(promotionItem.promotion.getPromotionID(), promotion.getPromotionID())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // Only the gift, item-discount and invoice-discount types are applied here;
                    // BUY_N_DONATE_M and any other type are passed over. For a gift promotion,
                    // addDonateItems first adds any gift items missing from the invoice, so
                    // applyDonatePromotion then finds item lines to attach its gift children to.
                    if (promotion.getEPromotionType() == PromotionType.DONATE) { // xử lý nếu là khuyến mại tặng món
                        if (promotion.getEPromotionType() == PromotionType.DONATE) {
                            addDonateItems(promotion);
                        }
                        appliedPromotions.add(promotion);
                        // isApply true adds gift children where none exist but leaves any
                        // promotion child already on a line unchanged.
                        applyDonatePromotion(promotion, true);
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) { // Xử lý nếu là khuyến mại chiết khẩu chi tiết
                        appliedPromotions.add(promotion);
                        applyDiscountItemPromotion(promotion, true);
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) { // Xử lý nếu là khuyến mại chiết khẩu tổng tiền
                        appliedPromotions.add(promotion);
                        setInvoiceDiscount(promotion, true);
                    }
                }
            }
            // Rows are ticked only after every promotion has been applied.
            // resetUncheckedPromotions then unticks any whose apply left no trace, for example an
            // item discount whose items are absent from the invoice.
            if (!appliedPromotions.isEmpty()) {
                for (Promotion applied : appliedPromotions) {
                    for (PromotionItem promotionItem : promotionItems) {
                        if (promotionItem.promotion.getPromotionID().equals(applied.getPromotionID())) {
                            promotionItem.checked = true;
                            promotionChanged = true;
                            break;
                        }
                    }
                }
                promotionAdapter.notifyDataSetChanged();
                resetUncheckedPromotions();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void handleMembershipInfo(MembershipInfo membershipInfo) {
        try {
            if (membershipInfo != null) {
                // A null membership ID is handled as a card not yet linked to a customer. Local
                // customers with the same phone number are looked up in the background and offered
                // in AddCustomerCaculatedDialog, whose OK goes through selectCustomerFromDialog.
                if (membershipInfo.getMembershipId() == null) {
                    //thêm thẻ tích điểm mới
                    AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                        @Override
                        public void clickButtonOK(Customer customer) {
                            selectCustomerFromDialog(customer);
                        }
                    });
                    List<Customer> matchedCustomers = new ArrayList<>();
                    // Disposing the earlier lookup first means only the latest result goes on to
                    // open the dialog.
                    if (membershipDisposable != null) {
                        membershipDisposable.dispose();
                    }
                    membershipDisposable = new CompositeDisposable();
                    AsyncLoader.execute(membershipDisposable, new ILoadDataAsync() {
                        @Override
                        public void loadData() {
                            try {
                                // The phone number is converted to international form before the
                                // store lookup, so that numbers stored in that form can be
                                // matched.
                                List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByNormalizePhoneNumber(PhoneFormatter.toInternationalPhone(membershipInfo.getPhoneNumber()));
                                if (customers != null) {
                                    matchedCustomers.addAll(customers);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void fillData() {
                            try {
                                if (dialog != null) {
                                    // The third argument tells the dialog whether any local
                                    // customer matched the phone number.
                                    dialog.setMembershipData(matchedCustomers, membershipInfo, !matchedCustomers.isEmpty());
                                    dialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
                                }
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    // For a known membership, the local customer is found first by membership code
                    // and then by phone. If one is found, the membership data is merged into it
                    // and saved; otherwise the converted customer is saved as new. Either way
                    // applyCustomer runs with notification on.
                    Customer tempCustomer = membershipInfo.convertToCustomer();
                    Customer existing = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(tempCustomer.getMemberShipCode());
                    if (existing == null) {
                        existing = SQLiteCustomerBL.getInstance().findCustomerByTel(tempCustomer.getTel());
                    }
                    if (existing != null) {
                        mergeCustomerInfo(tempCustomer, existing);
                        applyCustomer(existing, true);
                    } else {
                        SQLiteOrderBL.getInstance().saveCustomer(tempCustomer);
                        applyCustomer(tempCustomer, true);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void searchMembershipOnline(String cardType, String cardCode) {
        try {
            // Without a network the method shows a message and returns before the progress dialog
            // is shown, so there is nothing to dismiss.
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            // Created lazily and kept on the field, so repeated lookups reuse a single progress
            // dialog.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
            }
            loadingDialog.show();
            new CommonService().getMembershipInfo(cardType, cardCode, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onResponse(MembershipInfoOutput response) {
                    try {
                        if (response != null) {
                            MembershipInfo info = response.getMembershipInfo();
                            // Success needs both the success flag and non-null membership info.
                            // handleMembershipInfo then dismisses the progress dialog itself;
                            // every other outcome dismisses it here and shows a message.
                            if (response.isSuccess() && info != null) {
                                handleMembershipInfo(info);
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                new MessageDialog2(getActivity(), getString(R.string.add_customer_msg_not_found_membership_card)).show();
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onError(RequestError error, String customErrorMessage) {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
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

    private List<Promotion> getSortedApplicablePromotions() {
        List<Promotion> applicablePromotions = new ArrayList<>();
        // Returns null rather than an empty list when there are no rows. Both initViews and
        // applyAutoPromotions check for null before using the result.
        if (promotionItems == null || promotionItems.isEmpty()) {
            return null;
        }
        // Lọc các khuyến mại tự động áp dụng
        for (PromotionItem promotionItem : promotionItems) {
            if (promotionItem != null && promotionItem.promotion != null) {
                Promotion promotion = promotionItem.promotion;
                // Priorities set the apply order: gift 0, item discount 1, invoice discount 2, any
                // other type 3. The value is written onto the shared Promotion object, and a
                // promotion with a null type keeps whatever priority it already had.
                if (promotion.isAutoApplyPromotion()) {
                    if (promotion.getEPromotionType() != null) {
                        switch (promotion.getEPromotionType()) {
                            case DONATE:
                                promotion.setPriority(0);
                                break;
                            case DISCOUNT_ITEM:
                                promotion.setPriority(1);
                                break;
                            case DISCOUNT_INVOICE:
                                promotion.setPriority(2);
                                break;
                            default:
                                promotion.setPriority(3);
                        }
                    }
                    applicablePromotions.add(promotion);
                }
            }
        }
        // Promotions listed on the online order are added without a priority set here and are
        // sorted along with the rest.
        List<Promotion> orderOnlinePromotions = getOrderOnlinePromotions();
        if (orderOnlinePromotions != null) {
            applicablePromotions.addAll(orderOnlinePromotions);
        }
        // Collections.sort is stable, so promotions with equal priority keep the order they had in
        // promotionItems.
        sortPromotionsByPriority(applicablePromotions);
        List<Promotion> finalSortedPromotions = new ArrayList<>();
        // The list is cut just after the first invoice discount, so at most one is kept. For
        // example, [DONATE, DISCOUNT_ITEM, DISCOUNT_INVOICE, DISCOUNT_INVOICE, other] keeps the
        // first three. With no invoice discount the whole list is kept, and an empty list stays
        // empty.
        for (int i = 0; i < applicablePromotions.size(); i++) {
            Promotion promotion = applicablePromotions.get(i);
            if (promotion != null && promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                // subList returns a view backed by applicablePromotions, not an independent copy.
                finalSortedPromotions = applicablePromotions.subList(0, i + 1);
                break;
            }
        }
        if (finalSortedPromotions.size() == 0) {
            finalSortedPromotions.addAll(applicablePromotions);
        }
        return finalSortedPromotions;
    }

    private List<Promotion> getOrderOnlinePromotions() {
        List<Promotion> applicablePromotions = new ArrayList<>();
        if (promotionItems == null || promotionItems.isEmpty()) {
            return null;
        }
        // Lọc các khuyến mại nằm trong danh sách khuyến mại tạm của đơn hàng online
        for (PromotionItem promotionItem : promotionItems) {
            if (promotionItem != null) {
                Promotion promotion = promotionItem.promotion;
                // The online order keeps its promotion IDs in one string, and the test is a
                // substring check, so an ID matches wherever its text appears in that string.
                // order must already be set, which initViews does before it calls this.
                String listPromotionID = order.getListPromotionIDOrderOnlineTemporary();
                if (promotion != null && listPromotionID != null && listPromotionID.contains(promotion.getPromotionID())) {
                    applicablePromotions.add(promotion);
                }
            }
        }
        return applicablePromotions;
    }

    /**
     * Kiểm tra xem PromotionDetailByItem có cùng category với chi tiết hóa đơn hay không
     *
     * @param plu    đối tượng PromotionDetailByItem chứa thông tin khuyến mãi
     * @param detail chi tiết hóa đơn SAInvoiceDetail
     * @return true nếu cùng category, false nếu không
     */
    private boolean isItemMatchingCategory(PromotionDetailByItem plu, SAInvoiceDetail detail) {
        if (plu == null || detail == null) {
            return false;
        }
        // Nếu có InventoryItemCategoryID từ promotion detail
        if (!TextUtils.isEmpty(plu.getInventoryItemCategoryID())
                && !TextUtils.equals(plu.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000")) {
            // Dùng ID category từ promotion detail
            return isItemInCategory(plu.getInventoryItemCategoryID(), detail.getItemID());
        } else {
            // Fallback: dùng ItemType và CategoryType
            CategoryType categoryType = CategoryType.getCategoryTypeByInventoryItemType(detail.getInventoryItemType());
            // Without a usable category ID, the match falls back to mapping the line's inventory
            // item type to a CategoryType and comparing that value with the PLU's ItemType. A type
            // with no mapping never matches.
            if (categoryType == null) {
                return false;
            }
            return categoryType.getValue() == plu.getItemType();
        }
    }

    public static QSPromotionDialog newInstance(Order order, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails, boolean hasVat, boolean isEditInvoiceAfterPaid, boolean isFromOrderOnline) {
        // The invoice, order and lines travel as JSON, so the dialog always works on deserialized
        // copies, and its changes reach the caller only through onFinish.
        QSPromotionDialog dialog = new QSPromotionDialog();
        Bundle arg = new Bundle();
        Gson gson = GsonHelper.getDefaultGson();
        arg.putString("key_sa_invoice", gson.toJson(invoice));
        // The order's refresh flag is stored under its own key, and initViews sets it back on the
        // deserialized order.
        arg.putBoolean("KEY_IS_REFRESH_SA_INVOICE", order.isRefreshSAInvoice());
        arg.putString("key_order", gson.toJson(order));
        arg.putString("key_sa_invoice_list", gson.toJson(saInvoiceDetails));
        arg.putBoolean("key_has_vat", hasVat);
        arg.putBoolean("isEditInvoiceAfterPaid", isEditInvoiceAfterPaid);
        arg.putBoolean("isFromOrderOnline", isFromOrderOnline);
        dialog.setArguments(arg);
        return dialog;
    }

    /**
     * Chọn khách hàng từ dialog thêm khách hàng
     */
    private void selectCustomerFromDialog(Customer customer) {
        // skipNextSearch makes the debounced text watcher ignore the change caused by writing the
        // picked name into the field, so no new search starts.
        skipNextSearch = true;
        autoTextCustomer.setSearchText(customer.getCustomerName(), false);
        applyCustomer(customer, true);
    }

    /**
     * Filters the current adapter for keyword through a dialog held by weak reference, and does
     * nothing for a blank keyword. It sets the threshold to the keyword's length so the filtered
     * list can open, unlike the Integer.MAX_VALUE threshold used elsewhere.
     */
    class SearchCustomerRunnable implements Runnable {
        String keyword;
        WeakReference<QSPromotionDialog> dialogRef;

        public SearchCustomerRunnable(QSPromotionDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            try {
                QSPromotionDialog dialog = dialogRef.get();
                if (dialog != null) {
                    if (!CommonUtils.isNullOrBlank(keyword)) {
                        Log.d("SEARCH_CUSTOMER", "Start search: " + keyword);
                        autoTextCustomer.setThreshold(keyword.length());
                        dialog.filterCustomers(keyword);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    SearchCustomerRunnable searchRunnable = new SearchCustomerRunnable(this);
    private Handler handler = new Handler();
    /**
     * One-shot flag. It is set before the name field is changed by code and is cleared by the next
     * debounced text event, which it swallows.
     */
    private boolean skipNextSearch = false;

    public void setPromotionDialogListener(IPromotionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Bật/tắt nút thông tin tích điểm
     */
    private void setPointInfoEnabled(boolean isEnabled) {
        btnPointInfo.setEnabled(isEnabled);
        // The disabled state is shown by 60% alpha as well as by turning off enabled and click
        // handling.
        btnPointInfo.setAlpha(isEnabled ? 1.0f : 0.6f);
        btnPointInfo.setClickable(isEnabled);
    }

    private void syncUsePointPayment() {
        try {
            // The arguments are in the reverse order of the snapshot copy made in initViews. It is
            // called from both close buttons but not from OK, and it is skipped when either object
            // is null, for example after a new point payment was removed and set to null.
            if (usePointPayment != null && paymentCopy != null) {
                ObjectFieldCopier.copyFields(usePointPayment, paymentCopy);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tìm kiếm khách hàng
     */
    private void searchCustomers(String value) {
        // A blank keyword only shows the invalid-name message. Otherwise a progress dialog that
        // cannot be cancelled is shown, the previous search is disposed, and the store query runs
        // through AsyncLoader.
        if (!CommonUtils.isNullOrBlank(value)) {
            ProgressDialog dialog = new ProgressDialog(this.getActivity());
            dialog.setMessage(getString(R.string.coupon_msg_please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
            searchDisposable = new CompositeDisposable();
            AsyncLoader.execute(searchDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // The keyword is lower-cased and stripped of accents before the store
                        // lookup, so matching ignores case and accents on the input side.
                        searchedCustomers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(value.toLowerCase()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        dialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // Results are applied 750 ms later on the main looper. The drop-down is
                        // opened 200 ms after the adapter is refilled, and an empty or null result
                        // shows the not-found message instead.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialog.dismiss();
                                    if (searchedCustomers != null && !searchedCustomers.isEmpty()) {
                                        updateCustomerSearchAdapter(searchedCustomers);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    autoTextCustomer.showDropDown();
                                                } catch (Exception ex) {
                                                    CommonUtils.logException(ex);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                    dialog.dismiss();
                                }
                            }
                        }, 750);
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

    private void confirmReplaceDiscountInvoice() {
        try {
            // A non-empty promotion name on the invoice means an invoice discount is already set,
            // so the user must confirm before the manual discount dialog opens. Cancelling leaves
            // everything as it is.
            if (TextUtils.isEmpty(invoice.getPromotionName())) {
                openPaymentPromotionDialog();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.qs_promotion_msg_promotion_discount_invoice_has_applied), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int buttonIndex) {

                    }

                    @Override
                    public void clickButtonPositive(int buttonIndex) {
                        openPaymentPromotionDialog();
                    }
                });
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getFragmentManager());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void openUsePointDialog() {
        try {
            // Points cannot be changed while editing a paid invoice, nor for a customer without a
            // membership ID.
            if (editInvoiceAfterPaid) {
                return;
            }
            if (customer == null || customer.getMemberShipID() == null) {
                return;
            }
            Long memberShipID = customer.getMemberShipID();
            UsePointDialog dialog = UsePointDialog.newInstance(invoice.getUsedPoint(), memberShipID, customer.getCustomerName(), customer.getTel(), customer.getMemberLevelName());
            dialog.setListenerArgs(new UsePointDialog.IUsePointListenerArgs() {
                @Override
                public SAInvoicePayment getUsePointPayment() {
                    return usePointPayment;
                }
            });
            dialog.setListener(new UsePointDialog.IUsePointListener() {
                @Override
                public void onAccept(double usedPoint, SAInvoicePayment usedPointPayment) {
                    try {
                        // The cast drops the fraction, so 12.7 points are stored as 12.
                        invoice.setUsedPoint((int) usedPoint);
                        if (usedPointPayment != null) {
                            // The new payment is tied to this invoice's RefID and, when the
                            // invoice has a customer, to that customer's ID and name.
                            usedPointPayment.setRefID(invoice.getRefID());
                            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                                usedPointPayment.setCustomerID(invoice.getCustomerID());
                                usedPointPayment.setCustomerName(invoice.getCustomerName());
                            }
                            // If a payment already exists and was not newly added, the replacement
                            // reuses its payment ID and is marked EDIT, so the stored record is
                            // updated instead of a second one being added. A payment still in ADD
                            // mode is simply replaced.
                            if (usePointPayment != null && usePointPayment.getEEditMode() != EditMode.ADD) {
                                usedPointPayment.setEEditMode(EditMode.EDIT);
                                usedPointPayment.setSAInvoicePaymentID(usePointPayment.getSAInvoicePaymentID());
                            }
                        }
                        usePointPayment = usedPointPayment;
                        lnUsePoint5Food.setVisibility(View.VISIBLE);
                        tvUsePoint5Food.setText(CommonUtils.formatAmount(usePointPayment.getAmount()));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sắp xếp danh sách khuyến mãi theo mức độ ưu tiên
     *
     * @param promotions danh sách khuyến mãi cần sắp xếp
     */
    private void sortPromotionsByPriority(List<Promotion> promotions) {
        if (promotions == null || promotions.isEmpty()) {
            return;
        }
        // Sorts in place in ascending priority, so the lowest value comes first.
        Collections.sort(promotions, new Comparator<Promotion>() {
            @Override
            public int compare(Promotion o1, Promotion o2) {
                return Double.compare(o1.getPriority(), o2.getPriority());
            }
        });
    }

    private void uncheckBirthdayPromotions() {
        try {
            if (promotionItems != null && promotionItems.size() > 0) {
                for (int i = 0; i < promotionItems.size(); i++) {
                    // Birthday promotions depend on who the customer is. They are unticked through
                    // setPromotionChecked, which also removes their lines or clears their invoice
                    // discount, whenever the customer is cleared or changed.
                    PromotionItem promotionItem = promotionItems.get(i);
                    if (promotionItem.checked && (promotionItem.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH
                            || promotionItem.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY)) {
                        //Bỏ chọn
                        setPromotionChecked(promotionItem, false);
                        promotionAdapter.notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "QSPromotionDialog uncheckUnusedPromotionForBirthdateCustomer");
        }
    }

    /**
     * Thêm vào hóa đơn các món tặng chưa có trong hóa đơn
     *
     * @param promotion khuyến mại tặng món
     */
    final void addDonateItems(Promotion promotion) {
        if (promotion != null) {
            try {
                List<PromotionDetailByItem> gifts = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                // A gift is added only when no invoice line has its item at all. An item already
                // present, whatever its quantity, is left for applyDonatePromotion to handle.
                for (PromotionDetailByItem item : gifts) {
                    // Kiểm tra xem món hang đã có trong hóa đơn hay chưa
                    boolean isAdd = true;
                    if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                        for (SAInvoiceDetail detail : invoiceDetails) {
                            if (TextUtils.equals(detail.getItemID(), item.getInventoryItemID())) {
                                isAdd = false;
                                break;
                            }
                        }
                    }
                    if (isAdd) {
                        // Nếu chưa thì thêm
                        // Thêm món hàng mới và đánh dấu là promotion.
                        InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(item.getInventoryItemID());
                        // A gift whose inventory item is not in the local store is skipped without
                        // a message.
                        if (inventoryItem != null) {
                            // The new line takes the gift quantity at the full unit price, for
                            // example 2 × 30,000 = 60,000. It is recorded in promotionDetailsMap
                            // so that unticking the promotion removes it again.
                            SAInvoiceDetail detail = OrderConverter.toSAInvoiceDetail(OrderConverter.createOrderDetail(inventoryItem, invoice.getOrderID()), invoice);
                            detail.setQuantity(item.getQuantity());
                            detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
                            detail.setEEditMode(EditMode.ADD);
                            detail.setRefDetailID(CommonUtils.generateUuid());
                            invoiceDetails.add(detail);
                            if (!promotionDetailsMap.containsKey(promotion.getPromotionID())) {
                                List<SAInvoiceDetail> details = new ArrayList<>();
                                details.add(detail);
                                promotionDetailsMap.put(promotion.getPromotionID(), details);
                            } else {
                                promotionDetailsMap.get(promotion.getPromotionID()).add(detail);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void mergeCustomerInfo(Customer srcCustomer, Customer destCustomer) {
        try {
            // Name and phone are overwritten only when the source has them. Address, birthday and
            // the membership fields are always copied, even when empty, and the merged record is
            // saved in Edit mode.
            if (!TextUtils.isEmpty(srcCustomer.getCustomerName())) destCustomer.setCustomerName(srcCustomer.getCustomerName());
            if (!TextUtils.isEmpty(srcCustomer.getTel())) destCustomer.setTel(srcCustomer.getTel());
            destCustomer.setAddress(srcCustomer.getAddress());
            destCustomer.setBirthday(srcCustomer.getBirthday());
            destCustomer.setEditMode(CommonEnum.EditMode.Edit.getValue());
            destCustomer.setMemberShipID(srcCustomer.getMemberShipID());
            destCustomer.setMemberShipCode(srcCustomer.getMemberShipCode());
            destCustomer.setMemberLevelName(srcCustomer.getMemberLevelName());
            destCustomer.setMemberCardNo(srcCustomer.getMemberCardNo());

            SQLiteOrderBL.getInstance().saveCustomer(destCustomer);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra ngày sinh của khách hàng trước khi áp dụng khuyến mại sinh nhật
     *
     * @param customer  : khách hàng.
     * @param promotion: khuyến mãi.
     */
    public void validateCustomerBirthDate(Customer customer, Promotion promotion, String promotionName, PaymentOptionFragment.IAcceptApplyPromotion callback) {
        try {
            // The birthday is compared with today, or with the invoice's creation date when a paid
            // invoice is being edited.
            Calendar birthDayChecked = Calendar.getInstance();
            Calendar invoiceDate = Calendar.getInstance();
            invoiceDate.setTime(new Date());
            if (editInvoiceAfterPaid) {
                if (invoice.getCreatedDate() != null) {
                    invoiceDate.setTime(invoice.getCreatedDate());
                }
            }
            // Only BIRTHDAY_ON_DAY and BIRTHDAY_IN_MONTH can need confirmation; any other target
            // continues at once. A missing birthday always needs confirmation. For example, a
            // birthday on day 14 and an invoice on day 20 of the same month needs confirmation for
            // ON_DAY but not for IN_MONTH.
            boolean isNeedConfirm = false;
            if (customer.getBirthday() != null) {
                birthDayChecked.setTime(customer.getBirthday());
                // Month and day of month are used for BIRTHDAY_ON_DAY and month for
                // BIRTHDAY_IN_MONTH; the year is ignored.
                boolean isSameDayOfYear = birthDayChecked.get(Calendar.MONTH) == invoiceDate.get(Calendar.MONTH)
                        && birthDayChecked.get(Calendar.DAY_OF_MONTH) == invoiceDate.get(Calendar.DAY_OF_MONTH);
                boolean isSameMonth = birthDayChecked.get(Calendar.MONTH) == invoiceDate.get(Calendar.MONTH);
                if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY) {
                    if (!isSameDayOfYear) {
                        isNeedConfirm = true;
                    }
                } else if (promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH) {
                    if (!isSameMonth) {
                        isNeedConfirm = true;
                    }
                }
            } else {
                isNeedConfirm = true;
            }
            if (isNeedConfirm) {
                // In this dialog the positive button and the close button both stop the apply
                // through onQuitCheckApply. The negative button continues the apply, behind an
                // extra ConfirmCancelOrderDialog when PermissionManager requires birthday
                // confirmation.
                ConfirmApplyBirthdayPromotionDialog dialog = ConfirmApplyBirthdayPromotionDialog.newInstance(getString(R.string.dialog_confirm_apply_birthday_promotion, promotionName));
                dialog.setOnDialogButtonClickListener(new ConfirmApplyBirthdayPromotionDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        if (callback != null) {
                            callback.onQuitCheckApply();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        try {
                            if (PermissionManager.getInstance().isBirthdayPromotionConfirm()) {
                                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), promotionName);
                                dialog.setConfirmListener(() -> {
                                    continueApplyPromotion(callback);
                                });
                                dialog.setNegativeListener(new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int buttonIndex) {
                                        if (callback != null) {
                                            callback.onQuitCheckApply();
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int i) {

                                    }
                                });
                                dialog.show(getChildFragmentManager());
                            } else {
                                if (callback != null) {
                                    callback.onContinueCheckApply();
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onCloseButtonClick() {
                        if (callback != null) {
                            callback.onQuitCheckApply();
                        }
                    }

                    private static void continueApplyPromotion(PaymentOptionFragment.IAcceptApplyPromotion paymentOptionFragment) {
                        if (paymentOptionFragment != null) {
                            paymentOptionFragment.onContinueCheckApply();
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else {
                if (callback != null) {
                    callback.onContinueCheckApply();
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "QSPromotionDialog validateCustomerBirthDate");
        }
    }

    public boolean checkPromotionLimit(@NotNull Promotion promotion, @Nullable Customer customer) {
        // A null result means the promotion is within its limits, and only that case returns true.
        // Each exceeded-limit case shows its own message with the limit, and any other result
        // shows a generic error.
        PromotionLimitResult result = promotionLimitChecker.checkLimit(promotion, invoice.getRefID(), customer != null ? customer.getCustomerID() : null);

        if (result != null) {
            if (result instanceof PromotionLimitResult.InvoiceLimitExceeded) {
                int limit = ((PromotionLimitResult.InvoiceLimitExceeded) result).limit;
                MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limit)), false).show(getChildFragmentManager(), "MessageDialog");

            } else if (result instanceof PromotionLimitResult.CustomerLimitExceeded) {
                int limit = ((PromotionLimitResult.CustomerLimitExceeded) result).limit;
                MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limit)), false).show(getChildFragmentManager(), "MessageDialog");

            } else if (result instanceof PromotionLimitResult.NoCustomerLimit) {
                MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");

            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error)).show();
            }
        }

        return result == null;
    }

    /**
     * Cập nhật dữ liệu khi áp dụng khuyến mại mua n tặng m
     *
     * @param promotion khuyến mại áp dụng
     */
    void applyBuyNDonateMPromotion(Promotion promotion) {
        if (promotion != null) {
            try {
                // Only the first quantity condition of the promotion is used.
                List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                if (conditions.isEmpty()) {
                    return;
                }
                // lấy điều điều kiện, chỉ hỗ trợ 1
                PromotionQuantityCondition condition = conditions.get(0);
                condition.getQuantity();
                // Danh sách quà tặng
                List<PromotionDetailByItem> items = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                // mua n tặng danh mục sản phẩm thì tính tổng số lượng trước đã
                double quantityN = 0;
                double recalQuantity = 0;
                String idPromotion = null;
                // Sums the bought quantity over lines that match the condition's item
                // (SPECIAL_ITEM) or its category (GROUP). idPromotion ends up holding the
                // RefDetailID of the last matching line.
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    // nếu áp dụng cho cả món hàng
                    if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM) {
                        if (TextUtils.equals(condition.getInventoryItemID(), invoiceDetail.getItemID())) {
                            quantityN += invoiceDetail.getQuantity();
                            idPromotion = invoiceDetail.getRefDetailID();
                        }
                    } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP) {
                        // Áp dụng cho một danh mục món hàng
                        // Kiểm tra xem chi tiết hóa đơn có thuộc danh mục hay không
                        if (isItemInCategory(condition.getInventoryItemCategoryID(), invoiceDetail.getItemID())) {
                            quantityN += invoiceDetail.getQuantity();
                            idPromotion = invoiceDetail.getRefDetailID();
                        }
                    }
                    // tính số lượng đã tặng
                    if (idPromotion != null) {
                        if (invoiceDetail.getParentID() != null && invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                                && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE
                                || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED
                                || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M)) {
                            if (TextUtils.equals(idPromotion, invoiceDetail.getParentID())) {
                                recalQuantity += invoiceDetail.getQuantity();
                            }
                        }
                    }
                }
                double donateQuantity = quantityN - recalQuantity; // trừ đi số lượng đã tặng trong hóa đơn
                // Kiểm tra điều kiện áp dụng khuyến mại, một quà tặng yêu cầu phải có trong hóa đơn.
                List<PromotionDetailByItem> itemGifts = new ArrayList<>();
                // A gift counts only when the invoice already has a line of that item with a
                // positive quantity, because this type marks existing lines as given rather than
                // adding new ones.
                for (PromotionDetailByItem item : items) {
                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        if (invoiceDetail.getQuantity() <= 0) {
                            continue;
                        }
                        if (TextUtils.equals(invoiceDetail.getItemID(), item.getInventoryItemID())) {
                            itemGifts.add(item);
                            break;
                        }
                    }
                }
                if (itemGifts.isEmpty()) {
                    return;
                }
                // With one gift present, it is applied at once unless another promotion already
                // has a child line on the same items, in which case the user must confirm first.
                if (itemGifts.size() == 1) {
                    // Chỉ có 1 quà tặng trong hóa đơn
                    // Kiểm tra xem quà tặng có nằm trong khuyến mại đã áp dụng hay không
                    PromotionDetailByItem item = itemGifts.get(0);
                    List<PromotionConflict> promotionConflicts = getConflictingPromotions(promotion);
                    if (promotionConflicts.isEmpty()) {
                        applyDonateOneItem(promotion, donateQuantity, condition, item);
                    } else {
                        // Có xung đột với khuyến mại khác thì hỏi xác nhận trước khi áp dụng
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), promotionConflicts),
                                this.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int buttonIndex) {
                                // Declining calls uncheckPromotion, which unticks the row only
                                // when no line carries this promotion, so it does nothing once the
                                // apply has added lines.
                                try {
                                    // Bỏ chọn
                                    uncheckPromotion(promotion.getPromotionID());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }

                            }

                            @Override
                            public void clickButtonPositive(int buttonIndex) {
                                try {
                                    applyDonateOneItem(promotion, donateQuantity, condition, item);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                        dialog.setOnDialogClosedListener(new ConfirmDialog.OnDialogClosedListener() {
                            @Override
                            public void onClosed(ConfirmDialog dialog) {
                                try {
                                    // Bỏ chọn
                                    uncheckPromotion(promotion.getPromotionID());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                        dialog.setTitleText(getString(R.string.url_app));
                        dialog.show(getChildFragmentManager());
                    }
                } else {
                    // Nhiều quà tặng
                    if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                        // With DONATE_ONE the user picks one of the present gifts. The remaining
                        // quantity and the condition are handed to the picker's listener.
                        QSPaymentDonateItemPickerDialog dialog = new QSPaymentDonateItemPickerDialog(itemGifts);
                        dialog.setListener(new ItemPickerListener(this, promotion, donateQuantity, condition));
                        dialog.show(getChildFragmentManager());
                    } else if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ALL) {
                        // With DONATE_ALL every present gift is given, using the same conflict
                        // check and confirmation as the single-gift case.
                        List<PromotionConflict> promotionConflicts = getConflictingPromotions(promotion);
                        if (promotionConflicts.isEmpty()) {
                            applyDonateAllItems(promotion, donateQuantity, condition, itemGifts);
                        } else {
                            // Có xung đột với khuyến mại khác thì hỏi xác nhận trước khi áp dụng
                            ConfirmDialog dialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), promotionConflicts),
                                    this.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                    this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                @Override
                                public void clickButtonNegative(int buttonIndex) {
                                    try {
                                        uncheckPromotion(promotion.getPromotionID());
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonPositive(int buttonIndex) {
                                    try {
                                        applyDonateAllItems(promotion, donateQuantity, condition, itemGifts);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                            dialog.setOnDialogClosedListener(new ConfirmDialog.OnDialogClosedListener() {
                                @Override
                                public void onClosed(ConfirmDialog dialog) {
                                    try {
                                        uncheckPromotion(promotion.getPromotionID());
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                            dialog.setTitleText(getString(R.string.url_app));
                            dialog.show(getChildFragmentManager());
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void applyDiscountItemPromotion(Promotion promotion, boolean isApply) {
        if (promotion != null) {
            if (invoiceDetails == null || invoiceDetails.isEmpty()) {
                return;
            }
            try {
                List<PromotionDetailByItem> items = null;
                // ITEM promotions read their item rows and CATEGORY promotions their category
                // rows. Any other discount type yields no rows and returns without changing
                // anything.
                if (promotion.getDiscountItemType() == DiscountItemType.ITEM) {
                    items = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                } else if (promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    items = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }
                if (items == null || items.isEmpty()) {
                    return;
                }
                for (PromotionDetailByItem item : items) {
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail detail = invoiceDetails.get(i);
                        // Only item lines, whose ParentID is empty or the all-zero ID, receive
                        // discounts. Child lines are skipped, including children inserted earlier
                        // in this same loop.
                        if (TextUtils.isEmpty(detail.getParentID()) || TextUtils.equals(detail.getParentID(), "00000000-0000-0000-0000-000000000000")) {
                            // đây là món hàng, kiểm tra xem có phải món hàng/danh mục áp dụng khuyến mại hay không
                            if ((promotion.getDiscountItemType() == DiscountItemType.ITEM
                                    && TextUtils.equals(item.getInventoryItemID(), detail.getItemID())
                                    || (promotion.getDiscountItemType() == DiscountItemType.CATEGORY && isItemMatchingCategory(item, detail)))) {
                                // kiểm tra nếu đã có chi tiết khuyến mại rồi thì không thêm mới
                                boolean isAdd = true;
                                List<SAInvoiceDetail> details = getChildDetails(detail);
                                if (details != null && !details.isEmpty()) {
                                    for (SAInvoiceDetail child : details) {
                                        if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            // With isApply false an existing promotion child is
                                            // rewritten to this promotion's name, rate and amount.
                                            // With isApply true it is left unchanged, so
                                            // applyAutoPromotions and applyCustomer without
                                            // notification keep any discount already on the line.
                                            if (!isApply) {
                                                child.setPromotionID(item.getPromotionID());
                                                child.setPromotionName(promotion.getPromotionName());
                                                child.setItemName(promotion.getPromotionName());
                                                if (child.getEEditMode() != EditMode.ADD) {
                                                    child.setEEditMode(EditMode.EDIT);
                                                }
                                                child.setPromotionRate(item.getDiscountRate());
                                                child.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                                                child.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
                                                // nếu chiết khấu theo tỉ lệ
                                                double amountRate = 0;
                                                // A positive rate takes priority: the per-unit
                                                // discount is rate × unit price / 100, capped at the
                                                // unit price, then multiplied by the quantity. For
                                                // example, 15% of 40,000 is 6,000 per unit, or
                                                // 18,000 for 3 units; a fixed 50,000 on a 40,000
                                                // item is capped at 40,000 per unit.
                                                if (item.getDiscountRate() > 0) {
                                                    amountRate = PreciseNumber.multiply(item.getDiscountRate(), detail.getUnitPrice()).divideBy(100).getValue();
                                                } else { // chiết khấu theo giá trị
                                                    amountRate = item.getDiscountAmount();
                                                }
                                                if (amountRate > detail.getUnitPrice()) {
                                                    amountRate = detail.getUnitPrice();
                                                }
                                                child.setAmount(PreciseNumber.multiply(amountRate, detail.getQuantity()).getValue());
                                            }
                                            isAdd = false;
                                            break;
                                        }
                                    }
                                }
                                if (isAdd) {
                                    SAInvoiceDetail promotionDetail = new SAInvoiceDetail();
                                    promotionDetail.setPromotionID(promotion.getPromotionID());
                                    promotionDetail.setRefID(detail.getRefID());
                                    promotionDetail.setParentID(detail.getRefDetailID());
                                    promotionDetail.setRefDetailID(CommonUtils.generateUuid());
                                    promotionDetail.setEEditMode(EditMode.ADD);
                                    promotionDetail.setItemName(promotion.getPromotionName());
                                    promotionDetail.setPromotionName(promotion.getPromotionName());
                                    promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                    promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                    promotionDetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                                    promotionDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
                                    // Quantity 0 means the discount line adds no units, and its
                                    // Amount holds the discount.
                                    promotionDetail.setQuantity(0);
                                    promotionDetail.setPromotionRate(item.getDiscountRate());
                                    double amountRate = 0;
                                    if (item.getDiscountRate() > 0) {
                                        amountRate = PreciseNumber.multiply(item.getDiscountRate(), detail.getUnitPrice()).divideBy(100).getValue();
                                    } else { // chiết khấu theo giá trị
                                        amountRate = item.getDiscountAmount();
                                    }
                                    if (amountRate > detail.getUnitPrice()) {
                                        amountRate = detail.getUnitPrice();
                                    }
                                    promotionDetail.setAmount(PreciseNumber.multiply(amountRate, detail.getQuantity()).getValue());
                                    // The new line is inserted right after its item line. The next
                                    // iteration reaches it and skips it, because it has a
                                    // ParentID.
                                    invoiceDetails.add((i + 1), promotionDetail);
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
     * Áp dụng khuyến mại tặng tất cả quà tặng
     *
     * @param promotion
     * @param quantity
     * @param condition
     * @param itemGifts
     */
    void applyDonateAllItems(Promotion promotion, double quantity, PromotionQuantityCondition condition, List<PromotionDetailByItem> itemGifts) {
        // Quà tặng cũng là món mua theo điều kiện thì xử lý và trừ số lượng trước
        for (int i = itemGifts.size() - 1; i >= 0; i--) {
            // Walks backwards so that removing the current gift does not shift the indexes still
            // to visit. Gifts that are also bought items, by the same item ID or by the
            // condition's group, are settled first, and their result reduces quantity to the
            // bought units left.
            PromotionDetailByItem item = itemGifts.get(i);
            if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM) {
                if (TextUtils.equals(condition.getInventoryItemID(), item.getInventoryItemID())) {
                    // "first" is the gift quantity given and "second" the bought units left
                    // after it.
                    Pair<Double, Double> recalQuantity = calculateDonateQuantity(promotion, quantity, condition, item);
                    if (recalQuantity.first > 0) {
                        quantity = recalQuantity.second;
                    }
                    itemGifts.remove(i);
                }
            } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP) {
                if (isItemInCategory(condition.getInventoryItemCategoryID(), item.getInventoryItemID())) {
                    Pair<Double, Double> recalQuantity = calculateDonateQuantity(promotion, quantity, condition, item);
                    if (recalQuantity.first > 0) {
                        quantity = recalQuantity.second;
                    }
                    itemGifts.remove(i);
                }
            }
        }
        // Every remaining gift is computed against that same leftover quantity, because the pair
        // returned for each one is not fed into the next.
        if (!itemGifts.isEmpty()) {
            for (PromotionDetailByItem itemGift : itemGifts) {
                calculateDonateQuantity(promotion, quantity, condition, itemGift);
            }
        }
        // Re-syncs the ticks with the lines and recomputes the totals once all gifts have been
        // applied.
        resetUncheckedPromotions();
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, invoiceDetails, taxWrappers, hasVat, true);
    }

    /**
     * Tính số lượng được tặng của một quà tặng và cập nhật chi tiết khuyến mại trong hóa đơn.
     *
     * @param promotion: khuyến mại
     * @param restQuantity: số lượng mua còn lại
     * @param condition: điều kiện
     * @param giftItem: món quà tặng
     * @param isSelectedGift: có hay không quà tặng được chọn
     * @return pair (số lượng tặng, số lượng mua còn lại)
     */
    Pair<Double, Double> calculateDonateQuantities(Promotion promotion, double restQuantity, PromotionQuantityCondition condition, PromotionDetailByItem giftItem, boolean isSelectedGift) {
        boolean isLimitedByInvoice = false;
        double giftQuantity = 0;
        boolean valid = false;
        // giftQuantity adds up every invoice line of the gift item. valid becomes true when the
        // gift is itself a bought item, by item ID for SPECIAL_ITEM or by the condition's group
        // for GROUP; it reflects the last matching line checked.
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            if (TextUtils.equals(invoiceDetail.getItemID(), giftItem.getInventoryItemID())) {
                // kiểm tra xem quà tặng có thuộc special item hoặc group của điều kiện không
                valid = promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                        && TextUtils.equals(condition.getInventoryItemID(), invoiceDetail.getItemID())
                        || promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                        && isItemInCategory(condition.getInventoryItemCategoryID(), invoiceDetail.getItemID());
                giftQuantity += invoiceDetail.getQuantity();
            }
        }
        double quantity;
        double remainQuantity;
        if (valid) {
            // When the gift comes from the bought units, each group is N bought plus M given. For
            // example, restQuantity 7, N 2, M 1: floor(7/3) × 1 gives 2 gifts; restQuantity1 is 7
            // − 2 × 3 = 1, which is not above N; remaining is 7 − (2 × ceil(2/1) + 2) = 1. The
            // result is (2, 1).
            if (restQuantity <= condition.getQuantity()) {
                return new Pair<>(0.0, restQuantity);
            }
            // làm tròn xuống theo số nhóm (số lượng mua + số lượng tặng)
            quantity = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(restQuantity, PreciseNumber.add(condition.getQuantity(), giftItem.getQuantity()).getValue()).getValue()), giftItem.getQuantity()).getValue();
            // A picked quantity above the computed maximum is refused without touching any line,
            // and restQuantity is returned unchanged. applyDonateItemsOrRollback treats an
            // unchanged rest as a failure.
            if (isSelectedGift) {
                double selectedQuantity = giftItem.getSelectedQuantity();
                if (selectedQuantity > quantity) {
                    return new Pair<>(quantity, restQuantity);
                }
                quantity = selectedQuantity;
            }
            if (quantity > giftQuantity) {
                quantity = giftQuantity;
                isLimitedByInvoice = true;
            }
            double restQuantity1 = PreciseNumber.subtract(restQuantity, PreciseNumber.multiply(PreciseNumber.divide(quantity, giftItem.getQuantity()).getValue(), PreciseNumber.add(condition.getQuantity(), giftItem.getQuantity()).getValue()).getValue()).getValue();
            // When the gift was neither picked nor capped by the invoice, leftover units above N
            // after the whole groups also become gifts. For example, N 2, M 3, restQuantity 9: one
            // group gives 3; the leftover 4 exceeds 2, so 2 more are added, 5 in all; remaining is
            // 9 − (2 × 2 + 5) = 0.
            if (!isSelectedGift && !isLimitedByInvoice && restQuantity1 > condition.getQuantity()) {
                quantity = PreciseNumber.add(quantity, PreciseNumber.subtract(restQuantity1, condition.getQuantity()).getValue()).getValue();
            }
            remainQuantity = PreciseNumber.subtract(restQuantity, PreciseNumber.multiply(condition.getQuantity(), Math.ceil(PreciseNumber.divide(quantity, giftItem.getQuantity()).getValue())).addValue(quantity).getValue()).getValue();
        } else {
            // When the gift is separate from the bought items, every N bought gives M. For
            // example, restQuantity 7, N 2, M 1 gives maxQuantity 3. Without a pick all 3 are
            // given and 0 remains; a pick of 2 leaves 7 − roundUpToMultiple(4, 2) = 3.
            if (restQuantity < condition.getQuantity()) {
                return new Pair<>(0.0, restQuantity);
            }
            double maxQuantity = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(restQuantity, condition.getQuantity()).getValue()), giftItem.getQuantity()).getValue();
            if (isSelectedGift) {
                quantity = giftItem.getSelectedQuantity();
                if (quantity > maxQuantity) {
                    return new Pair<>(maxQuantity, restQuantity);
                }
                remainQuantity = PreciseNumber.subtract(restQuantity, roundUpToMultiple(PreciseNumber.multiply(quantity, condition.getQuantity()).divideBy(giftItem.getQuantity()).getValue(), condition.getQuantity())).getValue();
            } else {
                remainQuantity = 0;
                quantity = maxQuantity;
            }
        }
        // không tặng quá số lượng quà tặng có trong hóa đơn
        if (!(quantity > giftQuantity)) {
            giftQuantity = quantity;
        }
        applyBuyNDonateDetails(giftQuantity, giftItem);
        return new Pair<>(giftQuantity, remainQuantity);
    }

    void applyBuyNDonateDetails(double quantity, PromotionDetailByItem giftItem) {
        List<SAInvoiceDetail> rmDetails = new ArrayList<>();
        // Spreads quantity over the invoice lines of the gift item in list order, each capped at
        // its own line quantity. For example, 3 over lines of 2 and 4 gives 2 and then 1, and any
        // later line receives 0.
        for (int i = 0; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
            if (TextUtils.equals(invoiceDetail.getItemID(), giftItem.getInventoryItemID())) {
                double realQuantity = quantity;
                if (realQuantity > invoiceDetail.getQuantity()) {
                    realQuantity = invoiceDetail.getQuantity();
                }
                SAInvoiceDetail promotionDetail = null;
                List<SAInvoiceDetail> invoiceDetailList = getChildDetails(invoiceDetail);
                boolean isAdd = true;
                if (invoiceDetailList != null && !invoiceDetailList.isEmpty()) {
                    for (SAInvoiceDetail child : invoiceDetailList) {
                        if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            // Once nothing is left to give, an existing promotion child of that
                            // line is queued here, then removed and marked deleted after the loop,
                            // so the indexed walk is not disturbed.
                            if (quantity <= 0) {
                                rmDetails.add(child);
                                isAdd = false;
                                break;
                            } else {
                                child.setParentID(invoiceDetail.getRefDetailID());
                                child.setPromotionID(giftItem.getPromotionID());
                                child.setPromotionName(giftItem.getPromotionName());
                                child.setItemName(giftItem.getPromotionName());
                                if (child.getEEditMode() != EditMode.ADD) {
                                    child.setEEditMode(EditMode.EDIT);
                                }
                                child.setPromotionType(PromotionWithInvitationType.BUY_N_DONATE_M.getValue());
                                child.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.BUY_N_DONATE_M);
                                child.setPromotionRate(0);
                                child.setQuantity(realQuantity);
                                child.setUnitPrice(invoiceDetail.getUnitPrice());
                                child.setAmount(PreciseNumber.multiply(realQuantity, invoiceDetail.getUnitPrice()).getValue());
                                isAdd = false;
                            }
                            break;
                        }
                    }
                }
                if (isAdd && realQuantity > 0) {
                    promotionDetail = new SAInvoiceDetail();
                    promotionDetail.setPromotionID(giftItem.getPromotionID());
                    promotionDetail.setRefID(invoice.getRefID());
                    promotionDetail.setParentID(invoiceDetail.getRefDetailID());
                    promotionDetail.setRefDetailID(CommonUtils.generateUuid());
                    promotionDetail.setEEditMode(EditMode.ADD);
                    promotionDetail.setItemName(giftItem.getPromotionName());
                    promotionDetail.setPromotionName(giftItem.getPromotionName());
                    promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                    promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                    promotionDetail.setPromotionType(PromotionWithInvitationType.BUY_N_DONATE_M.getValue());
                    promotionDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.BUY_N_DONATE_M);
                    promotionDetail.setQuantity(realQuantity);
                    promotionDetail.setUnitPrice(invoiceDetail.getUnitPrice());
                    promotionDetail.setAmount(PreciseNumber.multiply(realQuantity, invoiceDetail.getUnitPrice()).getValue());
                    // Inserted right after its item line. quantity then shrinks by what this line
                    // received, so the next line only gets what is still owed.
                    invoiceDetails.add((i + 1), promotionDetail);
                }
                quantity -= realQuantity;
            }
        }
        if (!rmDetails.isEmpty()) {
            for (SAInvoiceDetail rmDetail : rmDetails) {
                invoiceDetails.remove(rmDetail);
                markDetailDeleted(rmDetail);
            }
        }
    }

    void applyDonateOneItem(Promotion promotion, double quantityN, PromotionQuantityCondition condition, PromotionDetailByItem item) {
        // Recomputes the ticks and the totals after the gift lines change; the returned pair is
        // not needed on this path.
        calculateDonateQuantity(promotion, quantityN, condition, item);
        resetUncheckedPromotions();
        PaymentBusiness.calculateInvoiceAmountsDefault(invoice, invoiceDetails, taxWrappers, hasVat, true);
    }

    boolean applyDonateItemsOrRollback(Promotion promotion, double quantityN, PromotionQuantityCondition condition, List<PromotionDetailByItem> itemGifts) {
        if (itemGifts != null && !itemGifts.isEmpty()) {
            Type listType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            // A JSON round trip deep-copies every line so the list can be restored if any picked
            // gift cannot be given. After a rollback the list holds these new objects rather than
            // the earlier ones.
            List<SAInvoiceDetail> clones = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoiceDetails), listType);
            for (PromotionDetailByItem item : itemGifts) {
                // A gift with a picked quantity of 0 is skipped and does not affect the rest
                // quantity.
                if (item.getQuantity() == 0) {
                    continue;
                } else {
                    double recalQuantity = calculateDonateQuantities(promotion, quantityN, condition, item, true).second;
                    // Each picked gift must use up some bought units. If the rest does not drop,
                    // every change made so far is undone and false is returned.
                    if (recalQuantity < quantityN) {
                        quantityN = recalQuantity;
                    } else {
                        // Không áp dụng được thì khôi phục lại chi tiết hóa đơn
                        invoiceDetails.clear();
                        invoiceDetails.addAll(clones);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Áp dụng khuyến mại tặng kèm
     *
     * @param promotion
     * @param isApply
     */
    void applyDonatePromotion(Promotion promotion, boolean isApply) {
        if (promotion != null) {
            try {
                if (invoiceDetails == null || invoiceDetails.isEmpty()) {
                    return;
                }
                // Danh sách món tặng
                List<PromotionDetailByItem> items = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                List<SAInvoiceDetail> rmDetails = new ArrayList<>();
                if (items == null || items.isEmpty()) {
                    return;
                }
                for (PromotionDetailByItem item : items) {
                    // totalQuantity is the amount of this gift still to give, spent over its item
                    // lines in list order. For example, a gift of 3 over two lines of 2 gives 2
                    // and then 1.
                    double totalQuantity = item.getQuantity();
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail detail = invoiceDetails.get(i);
                        if (TextUtils.isEmpty(detail.getParentID()) || TextUtils.equals(detail.getParentID(), "00000000-0000-0000-0000-000000000000")) {
                            double currentQuantity = detail.getQuantity();
                            if (currentQuantity > totalQuantity) {
                                currentQuantity = totalQuantity;
                            }
                            if (TextUtils.equals(item.getInventoryItemID(), detail.getItemID())) {
                                boolean isAdd = true;
                                List<SAInvoiceDetail> details = getChildDetails(detail);
                                if (details != null && !details.isEmpty()) {
                                    for (SAInvoiceDetail child : details) {
                                        if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            // With isApply false an existing child is rewritten to
                                            // this gift, or queued for removal once nothing is
                                            // left to give. With isApply true the child is kept as
                                            // is, but the line still counts against totalQuantity.
                                            if (!isApply) {
                                                if (totalQuantity <= 0) {
                                                    rmDetails.add(child);
                                                } else {
                                                    child.setPromotionID(item.getPromotionID());
                                                    child.setPromotionName(item.getPromotionName());
                                                    child.setItemName(item.getPromotionName());
                                                    if (child.getEEditMode() != EditMode.ADD) {
                                                        child.setEEditMode(EditMode.EDIT);
                                                    }
                                                    child.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
                                                    child.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
                                                    child.setPromotionRate(0);
                                                    child.setQuantity(currentQuantity);
                                                    child.setUnitPrice(detail.getUnitPrice());
                                                    child.setAmount(PreciseNumber.multiply(currentQuantity, detail.getUnitPrice()).getValue());
                                                }
                                            }
                                            isAdd = false;
                                            break;
                                        }
                                    }
                                }
                                // Chưa có chi tiết khuyến mại thì thêm mới
                                if (isAdd && currentQuantity > 0) {
                                    SAInvoiceDetail promotionDetail = new SAInvoiceDetail();
                                    promotionDetail.setPromotionID(promotion.getPromotionID());
                                    promotionDetail.setRefID(invoice.getRefID());
                                    promotionDetail.setParentID(detail.getRefDetailID());
                                    promotionDetail.setRefDetailID(CommonUtils.generateUuid());
                                    promotionDetail.setEEditMode(EditMode.ADD);
                                    promotionDetail.setItemName(item.getPromotionName());
                                    promotionDetail.setPromotionName(item.getPromotionName());
                                    promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                    promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                    promotionDetail.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
                                    promotionDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
                                    promotionDetail.setQuantity(currentQuantity);
                                    promotionDetail.setUnitPrice(detail.getUnitPrice());
                                    promotionDetail.setAmount(PreciseNumber.multiply(currentQuantity, detail.getUnitPrice()).getValue());
                                    invoiceDetails.add((i + 1), promotionDetail);
                                }
                                totalQuantity -= currentQuantity;
                            }
                        }
                    }
                }
                // Xóa các chi tiết quà tặng không còn số lượng
                if (!rmDetails.isEmpty()) {
                    for (SAInvoiceDetail rmDetail : rmDetails) {
                        invoiceDetails.remove(rmDetail);
                        markDetailDeleted(rmDetail);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Kiểm tra xem khuyến mại có đủ điều kiện áp dụng hay không.
     *
     * @param promotion
     * @param customer
     * @param invoice
     * @param saInvoiceDetails
     * @return
     */
    public boolean isPromotionEligible(Promotion promotion, Customer customer, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails, boolean isCheckDiscountLevel) {
        // Kiểm tra xem khách hàng có phù hợp hay không
        if (isCheckDiscountLevel) {
            // With level checking on, a customer who has a membership level qualifies only for
            // promotions with that exact level name, whatever the promotion's target. A customer
            // without a level passes this test.
            if (customer != null && !TextUtils.isEmpty(customer.getMemberLevelName())) {
                if (!TextUtils.equals(promotion.getMemberLevelName(), customer.getMemberLevelName())) { // nếu hạng thẻ áp dụng khuyến mại mà không bằng hạng của khách hàng thì bỏ qua
                    return false;
                }
            }
        }
        // Chỉ hỗ trợ khuyến mãi cho một hạng thẻ
        if (promotion.getEPromotionObject() == PromotionTarget.MEMBER_LEVEL) {
            // nếu không có khách hàng hoặc hạng thẻ của khách không bằng hạng thẻ của khuyến mại thì bỏ qua
            if (customer == null || !TextUtils.equals(customer.getMemberLevelName(), promotion.getMemberLevelName())) {
                // A MEMBER_LEVEL promotion needs a customer with the same level name even when
                // level checking is off, so a null customer always fails here.
                return false;
            }
        }
        if (invoice == null) {
            return false;
        }
        // Gift and buy-N promotions skip the condition check; whether they can apply is decided by
        // hasApplicableItems.
        if (promotion.getEPromotionType() == PromotionType.DONATE) {
            // Áp dụng khuyến mại tặng mà không cần xem xét đến điều kiện
            return true;
        } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
            // Kiểu khuyến mại này không cần kiểm tra điều kiện
            return true;
        }
        // Bỏ qua công đoạn check điều kiện nếu không chọn áp dụng điều kiện,
        if (promotion.getEConditionType() == ConditionType.NONE) {
            return true;
        } else if (promotion.getEConditionType() == ConditionType.AMOUNT) { // Kiểm tra theo số tiền
            // The invoice's item total must reach the condition amount, and being equal to it
            // counts as reaching it.
            if (invoice.getTotalItemAmount() >= promotion.getConditionAmount()) {
                return true;
            }
        } else if (promotion.getEConditionType() == ConditionType.QUANTITY) { // kiểm tra theo số lượng
            try {
                List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                // For QUANTITY every condition must be met. Each one walks the lines, subtracting
                // the quantities of its item until the need reaches 0. For example, a need of 3 of
                // item A with lines A 2, B 1, A 1 drops to 1, stays at 1, then reaches 0. Having
                // no lines means not enough, and having no conditions passes.
                if (conditions != null && !conditions.isEmpty()) {
                    for (PromotionQuantityCondition condition : conditions) {
                        double recalQuantity = condition.getQuantity();
                        boolean isEnough = false;
                        for (SAInvoiceDetail detail : saInvoiceDetails) {
                            if (TextUtils.equals(condition.getInventoryItemID(), detail.getItemID())) {
                                recalQuantity -= detail.getQuantity();
                            }
                            if (recalQuantity <= 0) {
                                isEnough = true;
                                break;
                            }
                        }
                        // không đủ số lượng theo điều kiện
                        if (!isEnough) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception ex) {
                // A store failure while reading conditions falls through to false.
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Kiểm tra xem khuyến mãi có thể áp dụng cho bất kỳ sản phẩm nào trong hóa đơn hay không
     *
     * @param promotion: Khuyến Mãi
     * @return true: áp dụng được cho một trong các sản phẩm; false: Không áp dụng
     */
    boolean hasApplicableItems(Promotion promotion) {
        if (promotion != null) {
            try {
                // Bỏ qua luôn case chiết khấu hóa đơn
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    return true;
                }
                // Invoice discounts have already passed. For other types the promotion's item rows
                // are read, or its category rows for category item discounts, and having no rows
                // means the promotion cannot apply.
                List<PromotionDetailByItem> items = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");

                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    items = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }

                if (items == null || items.isEmpty()) {
                    return false;
                }
                // Kiểm tra đối với tặng kèm hoặc chiết khấu món
                if (promotion.getEPromotionType() == PromotionType.DONATE || promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                    // For gifts and item discounts, one invoice line with a listed item, or for
                    // category discounts a line matching a category row, is enough.
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                        for (PromotionDetailByItem plu : items) {
                            for (SAInvoiceDetail detail : invoiceDetails) {
                                if (isItemMatchingCategory(plu, detail)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        for (PromotionDetailByItem item : items) {
                            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                // Kiểm tra xem trong hóa đơn có chứa hàng tặng hay không
                                if (TextUtils.equals(item.getInventoryItemID(), invoiceDetail.getItemID())) {
                                    return true;
                                }
                            }
                        }
                    }
                } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                    // A buy-N promotion with no quantity condition is treated as applicable.
                    // Otherwise the available units are counted as in applyBuyNDonateMPromotion,
                    // less units already given as children of the last matching line.
                    List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    if (conditions.isEmpty()) {
                        return true;
                    }
                    double totalQuantity = 0;
                    // lấy điều điều kiện, chỉ hỗ trợ 1
                    PromotionQuantityCondition condition = conditions.get(0);
                    double conditionQuantity = condition.getQuantity();
                    // mua n tặng danh mục sản phẩm thì tính tổng số lượng trước đã
                    double quantity = 0;
                    double recalQuantity = 0;
                    String idPromotion = null;
                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        // nếu áp dụng cho cả món hàng
                        if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM) {
                            if (TextUtils.equals(condition.getInventoryItemID(), invoiceDetail.getItemID())) {
                                quantity += invoiceDetail.getQuantity();
                                idPromotion = invoiceDetail.getRefDetailID();
                            }
                        } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP) {
                            // Áp dụng cho một danh mục món hàng
                            // Kiểm tra xem chi tiết hóa đơn có thuộc danh mục hay không
                            if (isItemInCategory(condition.getInventoryItemCategoryID(), invoiceDetail.getItemID())) {
                                quantity += invoiceDetail.getQuantity();
                                idPromotion = invoiceDetail.getRefDetailID();
                            }
                        }
                        // tính số lượng đã tặng
                        if (idPromotion != null) {
                            if (invoiceDetail.getParentID() != null && invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                                    && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE
                                    || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED
                                    || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M)) {
                                if (TextUtils.equals(idPromotion, invoiceDetail.getParentID())) {
                                    recalQuantity += invoiceDetail.getQuantity();
                                }
                            }
                        }
                    }
                    // Fewer than N available units, or none at all, fails. For example, N 2 with 1
                    // unit available returns false.
                    totalQuantity = quantity - recalQuantity;
                    // Không còn số lượng hoặc không đủ số lượng theo điều kiện thì không áp dụng
                    if (totalQuantity == 0 || totalQuantity < conditionQuantity) {
                        return false;
                    }
                    // kiểm tra quà tặng có trong hóa đơn
                    for (PromotionDetailByItem item : items) {
                        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                            if (invoiceDetail.getQuantity() <= 0) {
                                continue;
                            }
                            // A gift that is also a bought item needs strictly more than N units
                            // available, because giving it uses bought units: with N 2, 2 units
                            // fail and 3 pass. A gift outside the bought pool passes as soon as it
                            // is on the invoice.
                            if (TextUtils.equals(item.getInventoryItemID(), invoiceDetail.getItemID())) {
                                // Quà tặng cũng là món hàng mua theo điều kiện
                                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                                        && TextUtils.equals(condition.getInventoryItemID(), item.getInventoryItemID())) {
                                    if (totalQuantity > conditionQuantity) {
                                        return true;
                                    }
                                    continue;
                                }
                                // Quà tặng thuộc danh mục mua theo điều kiện
                                if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                        && isItemInCategory(condition.getInventoryItemCategoryID(), item.getInventoryItemID())) {
                                    if (totalQuantity > conditionQuantity) {
                                        return true;
                                    }
                                    continue;
                                }
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Xây dựng thông báo cho các khuyến mãi xung đột
     *
     * @param promotionConflicts: Khuyến mãi xung đột
     * @return message thông báo
     */
    String buildConflictMessage(String currentPromotion, List<PromotionConflict> promotionConflicts) {
        // Each conflict adds a sentence naming its items, joined by ", ", and the promotion
        // already on them, followed by ", ". The final sentence asks for confirmation about
        // currentPromotion. For example, one conflict [Tea, Coffee] from A gives A's conflict
        // text, a comma, then the confirmation.
        String message = "";
        for (PromotionConflict conflict : promotionConflicts) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < conflict.itemNames.size(); j++) {
                builder.append(conflict.itemNames.get(j));
                if (j < conflict.itemNames.size() - 1) {
                    builder.append(", ");
                }
            }
            message += getString(R.string.qs_promotion_msg_promotion_conflicted_invoice_detail_list, builder.toString(), conflict.promotionName);
            message += ", ";
        }
        message += getString(R.string.qs_promotion_msg_promotion_conflicted_confirmation, currentPromotion);
        return message;
    }

    /**
     * Contract with the caller. initViews reads the ignored promotions, tax wrappers and point
     * payment; clickOK delivers the results through onFinish; the manual discount dialog passes
     * its choice through addOtherPromotionByDiscountInvoice.
     */
    public interface IPromotionDialogListener {
        void onFinish(List<Promotion> promotions, SAInvoice saInvoice, SAInvoicePayment usePointPayment, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoiceDetail> deletedDetails, List<PromotionItem> ignoredPromotions, Customer customer, boolean promotionChanged);

        List<PromotionItem> getIgnoreAutoPromotionUnselected();

        SAInvoicePayment getUsedPointPayment();

        void addOtherPromotionByDiscountInvoice(SAInvoice saInvoice, SAInvoicePayment usePointPayment, PaymentPromotionDialog.DiscountType type, double value, Reason reason, Customer customer, boolean isSelectFreeze);

        List<TaxWrapper> getTaxWrapperList();
    }

    /**
     * One promotion that already has child lines on items the new promotion targets, with the
     * names of those parent items. It is built by getConflictingPromotions and turned into text by
     * buildConflictMessage.
     */
    public class PromotionConflict {
        public String promotionName;
        public List<String> itemNames = new ArrayList<>();
    }

    /**
     * Row model for the promotion list. The checked flag is both what the checkbox shows and what
     * clickOK uses to collect the promotions to return.
     */
    public class PromotionItem {
        public Promotion promotion;
        public boolean checked;
    }

    /**
     * Tìm kiếm khách hàng bằng cardCode
     *
     * @param cardCode
     */
    Customer findCustomerByCardNo2(String cardCode) {
        // Returns null when the card is unknown or when the lookup throws.
        Customer customer = null;
        try {
            customer = SQLiteCustomerBL.getInstance().findCustomerByCardNo(cardCode);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return customer;
    }

    /**
     * Bỏ chọn các khuyến mại không còn đủ điều kiện áp dụng và xóa chi tiết khuyến mại của chúng
     *
     * @param promotion khuyến mại bỏ qua khi kiểm tra
     */
    public void removeInapplicablePromotions(Promotion promotion) {
        if (promotionItems == null || promotionItems.isEmpty()) {
            return;
        }
        String customerId = invoice.getCustomerID();
        if (customer != null) {
            customerId = customer.getCustomerID();
        }
        boolean flag = false;
        // The promotion passed in, if any, is exempt. Only ticked promotions whose condition is
        // not AMOUNT are checked, and one already outside its usage limit is left ticked.
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem item = promotionItems.get(i);
            if (promotion != null && TextUtils.equals(promotion.getPromotionID(), item.promotion.getPromotionID())) {
                continue;
            }
            if (item.checked && item.promotion.getEConditionType() != ConditionType.AMOUNT) {
                if (!promotionLimitChecker.isWithinLimit(item.promotion, invoice.getRefID(), customerId)) {
                    continue;
                }
                // Uses the selected customer for the target check but not the level-name check,
                // and also needs an item of the promotion on the invoice.
                if (!isPromotionEligibleForInvoice(item.promotion, customer, invoice, invoiceDetails) || !hasApplicableItems(item.promotion)) {
                    item.checked = false;
                    promotionAdapter.notifyItemChanged(i);
                    flag = true;
                    // Unchecking an invoice discount clears the invoice fields. Unchecking the
                    // other types removes their detail lines and marks them DELETE.
                    if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        invoice.setPromotionID(null);
                        invoice.setPromotionName(null);
                        invoice.setPromotionAmount((double) 0);
                        invoice.setPromotionRate((double) 0);
                    } else {
                        Iterator<SAInvoiceDetail> iterator = invoiceDetails.iterator();
                        while (iterator.hasNext()) {
                            SAInvoiceDetail invoiceDetail = iterator.next();
                            if (TextUtils.equals(invoiceDetail.getPromotionID(), item.promotion.getPromotionID())) {
                                iterator.remove();
                                markDetailDeleted(invoiceDetail);
                            }
                        }

                    }
                }
            }
        }
        // Totals are recomputed and a single message is shown only if at least one promotion was
        // unticked.
        if (flag) {
            PaymentBusiness.calculateInvoiceAmountsDefault(invoice, invoiceDetails, taxWrappers, hasVat, true);
            new MessageDialog2(getActivity(), getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
        }
    }

    /**
     * Hỗ trợ lấy danh sách các detail con (phần thưởng từ order detail)
     *
     * @param detail: sa invoice detail don hang.
     */
    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail detail) {
        // Only top-level lines have children. A line with a ParentID other than empty or the
        // all-zero one returns an empty list.
        List<SAInvoiceDetail> details = new ArrayList<>();
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return details;
        }
        if (detail == null) {
            return details;
        }
        if (!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(detail.getParentID(), "00000000-0000-0000-0000-000000000000")) {
            return details;
        }
        // A child is any line whose ParentID equals this line's RefDetailID, wherever it sits in
        // the list.
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            if (TextUtils.equals(detail.getRefDetailID(), invoiceDetail.getParentID())) {
                details.add(invoiceDetail);
            }
        }
        return details;
    }

    /**
     * Lấy tổng số lượng theo itemID
     *
     * @param itemID: id món hàng
     * @return double.
     */
    public double getTotalQuantityOfItem(String itemID) {
        // Adds up every line with the given item ID, so several lines of the same item are
        // combined. An empty ID gives 0.
        double quantity = 0;
        if (TextUtils.isEmpty(itemID)) {
            return quantity;
        }
        if (invoiceDetails.isEmpty()) {
            return quantity;
        }
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            if (TextUtils.equals(invoiceDetail.getItemID(), itemID)) {
                quantity = PreciseNumber.add(quantity, invoiceDetail.getQuantity()).getValue();
            }
        }
        return quantity;
    }

    @OnClick(R.id.btnReturnCard)
    void addCustomerCard() {
        try {
            AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                @Override
                public void clickButtonOK(Customer customer) {
                    try {
                        // While a paid invoice is edited, a customer with a non-zero membership ID
                        // and a point payment not marked DELETE cannot be replaced. Otherwise the
                        // new customer is applied and promotions that no longer fit are unticked.
                        boolean isUsePoint5Food = QSPromotionDialog.this.customer != null && QSPromotionDialog.this.customer.getMemberShipID() != null && QSPromotionDialog.this.customer.getMemberShipID() != 0 && usePointPayment != null && usePointPayment.getEEditMode() != EditMode.DELETE;
                        if (!editInvoiceAfterPaid || !isUsePoint5Food) {
                            autoTextCustomer.setText(customer.getCustomerName());
                            applyCustomer(customer, true);
                            refreshPromotions();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });
            dialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnAddPromotion)
    void addPromotion() {
        // When PermissionManager requires it, a confirmation dialog for the order must be accepted
        // before the invoice-discount flow starts.
        if (PermissionManager.getInstance().isDiscountOrInviteConfirm()) {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
            dialog.setConfirmListener(() -> {
                confirmReplaceDiscountInvoice();
            });
            dialog.show(getChildFragmentManager());
        } else {
            confirmReplaceDiscountInvoice();
        }
    }

    void setupCustomerSearch() {
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, searchedCustomers);
            customerAdapter.setShowMemberShip(hasMemberShip5Food);
            autoTextCustomer.setAdapter(customerAdapter);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            customerAdapter.setItemClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer customer) {
                    try {
                        // Picking a customer skips the search that writing its name would trigger
                        // and drops any point payment when the point feature is on. It then
                        // applies the customer, unticks what no longer fits, and re-runs auto
                        // promotions.
                        skipNextSearch = true;
                        CommonUtils.hideKeyboard(autoTextCustomer, getActivity());
                        if (hasPoint5FoodFeature) {
                            onRemoveUsedPoint5Food();
                        }
                        applyCustomer(customer, true);
                        refreshPromotions();
                        applyAutoPromotions();
                        autoTextCustomer.hideDropDownList();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            customerAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnAccept)
    public void clickOK() {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            if (listener != null) {
                List<Promotion> promotions = new ArrayList<>();
                // Ticked promotions are collected in list order. The first one that fails its
                // limit check returns early and leaves the dialog open.
                if (!promotionItems.isEmpty()) {
                    for (PromotionItem item : promotionItems) {
                        if (item.checked) {
                            if (!checkPromotionLimit(item.promotion, customer)) {
                                return;
                            }
                            promotions.add(item.promotion);
                        }
                    }
                }
                // ignoredPromotions is refilled in place with the unticked list before onFinish
                // receives it.
                ignoredPromotions.clear();
                ignoredPromotions.addAll(unselectedPromotions);
                listener.onFinish(promotions, invoice, usePointPayment, invoiceDetails, deletedDetails, ignoredPromotions, customer, promotionChanged);
            }
            // Dismisses even when no listener is set, in which case nothing is reported.
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra xem một PLU có thuộc category hay không
     *
     * @param categoryID Category ID
     * @param itemID     Item ID của chi tiết hóa đơn
     * @return boolean
     */
    boolean isItemInCategory(String categoryID, String itemID) {
        if (categoryID == null || itemID == null) {
            return false;
        }
        try {
            List<InventoryItem> items = null;
            // A cache hit avoids one store query per line. For example, checking ten lines against
            // one non-empty category queries the store once.
            if (!categoryItemCache.isEmpty() && categoryItemCache.containsKey(categoryID)) {
                items = categoryItemCache.get(categoryID);
            } else {
                items = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(categoryID);
                if (items != null && !items.isEmpty()) {
                    categoryItemCache.put(categoryID, items);
                }
            }
            if (items != null && !items.isEmpty()) {
                for (InventoryItem item : items) {
                    if (TextUtils.equals(item.getInventoryItemID(), itemID)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Kiểm tra xem khuyển mãi đã được áp dụng hay chưa
     *
     * @param promotionID: ID khuyến mãi
     */
    public boolean hasPromotionApplied(String promotionID) {
        // True when any invoice line carries the promotion ID. Invoice discounts are stored on the
        // invoice rather than on lines, so they are never found here.
        if (promotionID == null || invoice == null) {
            return false;
        }
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return false;
        }
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (TextUtils.equals(promotionID, detail.getPromotionID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tải lên danh sách khuyến mãi thanh toán theo thời gian đặt hàng, thời gian hỗ trợ khuyến mãi
     *
     * @param orderDate: Thời gian đặt hàng
     * @param refDate:   Thời gian áp dụng khuyến mại.
     * @param updateDate: Thời gian cập nhật, có thể null
     */
    public void loadPromotionsForPayment(Date orderDate, Date refDate, Date updateDate) {
        try {
            if (!promotionItems.isEmpty()) {
                promotionItems.clear();
            }
            // A null date is passed as an empty string; any other date is formatted as yyyy-MM-dd
            // HH:mm:ss.
            String orderDateStr = "";
            if (orderDate != null) {
                orderDateStr = DateUtils2.formatDate(orderDate, "yyyy-MM-dd HH:mm:ss");
            }
            String resDateStr = "";
            if (refDate != null) {
                resDateStr = DateUtils2.formatDate(refDate, "yyyy-MM-dd HH:mm:ss");
            }
            String updateDateStr = "";
            if (updateDate != null) {
                updateDateStr = DateUtils2.formatDate(updateDate, "yyyy-MM-dd HH:mm:ss");
            }
            List<Promotion> promotions = SQLitePromotionBL.getInstance().getPromotionForPayment(orderDateStr, resDateStr, updateDateStr);
            int scrollPostion = -1;
            if (promotions != null && !promotions.isEmpty()) {
                List<PromotionItem> items = new ArrayList<>();
                for (int i = 0; i < promotions.size(); i++) {
                    Promotion promotion = promotions.get(i);
                    PromotionItem item = new PromotionItem();
                    item.promotion = promotion;
                    boolean isChecked = false;
                    // The initial tick mirrors the invoice: invoice discounts are matched by the
                    // invoice's promotion ID, and other types by hasPromotionApplied.
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        isChecked = TextUtils.equals(invoice.getPromotionID(), promotion.getPromotionID());
                    } else {
                        isChecked = hasPromotionApplied(promotion.getPromotionID());
                    }
                    item.checked = isChecked;
                    if (isChecked && scrollPostion == -1) {
                        scrollPostion = i;
                    }
                    items.add(item);
                }
                promotionItems.addAll(items);
            }
            promotionAdapter.notifyDataSetChanged();
            // Scrolls to the first ticked row after 300 ms, and only when that row is below the
            // first position.
            if (scrollPostion > 0) {
                final int pos = scrollPostion;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            recyclerPromotion.smoothScrollToPosition(pos);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, 300);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bỏ chọn khuyến mãi nếu không có tồn tại hóa đơn.
     *
     * @param promotionId: Khuyến mại cần bỏ chọn
     */
    public void uncheckPromotion(String promotionId) {
        // Unticks only when no line carries the promotion, for example after the user declines a
        // conflict prompt, and stops at the first row with that ID.
        if (!hasPromotionApplied(promotionId)) {
            for (int i = 0; i < promotionItems.size(); i++) {
                PromotionItem item = promotionItems.get(i);
                if (TextUtils.equals(item.promotion.getPromotionID(), promotionId)) {
                    item.checked = false;
                    promotionAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public void initViews() {
        try {
            hasPoint5FoodFeature = PermissionManager.getInstance().isPoint5FoodEnabled();
            tvTitleDialog.setText(this.getResources().getString(R.string.qs_promotion_msg_title));
            Gson gson = GsonHelper.getDefaultGson();
            // The arguments are deserialized into this dialog's own copies of the invoice, order
            // and lines.
            invoice = gson.fromJson(getArguments().getString("key_sa_invoice"), SAInvoice.class);
            boolean isRefreshSAInvoice = getArguments().getBoolean("KEY_IS_REFRESH_SA_INVOICE");
            order = gson.fromJson(getArguments().getString("key_order"), Order.class);
            // The refresh flag arrives under its own key and is set back on the order here.
            order.setRefreshSAInvoice(isRefreshSAInvoice);
            Type listType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            invoiceDetails = gson.fromJson(getArguments().getString("key_sa_invoice_list"), listType);
            recyclerPromotion.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            recyclerPromotion.setHasFixedSize(true);
            promotionAdapter = new PromotionAdapter2();
            recyclerPromotion.setAdapter(promotionAdapter);
            // These calls assume setPromotionDialogListener has run. A null listener throws, and
            // the outer catch then skips the rest of initViews.
            ignoredPromotions = listener.getIgnoreAutoPromotionUnselected();
            taxWrappers = listener.getTaxWrapperList();
            usePointPayment = listener.getUsedPointPayment();
            try {
                // Takes the point-payment snapshot used by syncUsePointPayment. A failed copy is
                // logged and setup continues.
                paymentCopy = new SAInvoicePayment();
                ObjectFieldCopier.copyFields(paymentCopy, usePointPayment);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            if (ignoredPromotions == null) {
                ignoredPromotions = new ArrayList<>();
            }
            if (unselectedPromotions == null) {
                unselectedPromotions = new ArrayList<>();
            }
            // Previously ignored promotions count as unticked, so auto-apply will not tick them
            // again.
            unselectedPromotions.addAll(ignoredPromotions);
            if (invoice != null) {
                boolean isCancel = false;
                // For the cancelled-invoice list the current time is passed as the update date to
                // the promotion query; otherwise null is passed.
                if (getParentFragment() instanceof QSAddOrderFragment) {
                    OrderScreenType orderType = ((QSAddOrderFragment) getParentFragment()).getSelectedFilter();
                    if (orderType == OrderScreenType.LIST_INVOICE_CANCELLED) {
                        isCancel = true;
                    }
                }
                if (isCancel) {
                    loadPromotionsForPayment(invoice.getOrderDate(), invoice.getRefDate(), Calendar.getInstance().getTime());
                } else {
                    loadPromotionsForPayment(invoice.getOrderDate(), invoice.getRefDate(), null);
                }
            }
            // The option chooses between a visible-text and a masked card number.
            // imgIconCustomerName is set again just below from the point feature flag, which
            // decides its final state.
            if (CommonUtils.dbOptionValues.isDisplayMemberCardNo()) {
                autoTextCardNo.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                autoTextCardNo.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            if (hasPoint5FoodFeature) {
                imgIconCardNo.setVisibility(View.VISIBLE);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                imgIconCardNo.setVisibility(View.GONE);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            autoTextCustomer.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            autoTextCustomer.setActivity(getActivity());
            autoTextCustomer.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        autoTextCustomer.hideDropDownList();
                        SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                        String keyword = autoTextCustomer.getText();
                        searchCustomers(keyword);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickClearSearch() {
                    try {
                        // Clearing the search drops the customer, unticks birthday promotions and
                        // empties the card fields. It runs only when searchedCustomers is not
                        // null.
                        if (searchedCustomers != null) {
                            searchedCustomers.clear();
                            customer = null;
                            autoTextCustomer.hideDropDownList();
                            uncheckBirthdayPromotions();
                            tvCardRank.setText("");
                            autoTextCardNo.setText("");
                            SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickDropdown() {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Tìm kiếm khách hàng theo nội dung nhập
            textChangeDisposable.add(RxTextView.textChanges(autoTextCustomer.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged().debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String keyword) {
                            try {
                                // Only settled, changed text arrives here, after
                                // distinctUntilChanged and a 1 s debounce; skip(1) drops the first
                                // emission, which textChanges makes for the field's current text
                                // on subscription. skipNextSearch swallows one event after a
                                // change made by code.
                                if (skipNextSearch) {
                                    skipNextSearch = false;
                                    return;
                                }
                                if (!CommonUtils.isNullOrBlank(keyword)) {
                                    autoTextCustomer.hideDropDownList();
                                    SoftKeyboardHelper.hideKeyboard(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                                    searchCustomers(keyword);
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
            autoTextCardNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The card search button is enabled only while the card field has text.
                        imgBtnSearchCardCode.setEnabled(!TextUtils.isEmpty(s));
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            hasMemberShip5Food = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupCustomerSearch();
            hasVat = getArguments().getBoolean("key_has_vat");
            editInvoiceAfterPaid = getArguments().getBoolean("isEditInvoiceAfterPaid");
            if (invoice != null) {
                try {
                    if (order != null) {
                        refreshSAInvoice = order.isRefreshSAInvoice();
                    }
                    // Sorted here, after loadPromotionsForPayment has filled promotionItems,
                    // because it reads those rows.
                    availablePromotions = getSortedApplicablePromotions();
                    boolean isApplySuccess = false;
                    // A stored customer is read back by ID, overlaid with the name, level, card
                    // and phone saved on the invoice, and applied without notification. A true
                    // result means applyCustomer has already run applyAutoPromotions.
                    if (invoice.getCustomerID() != null) {
                        Customer customer1 = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                        customer1.setCustomerID(invoice.getCustomerID());
                        customer1.setCustomerName(invoice.getCustomerName());
                        customer1.setMemberLevelName(invoice.getMemberLevelName());
                        customer1.setMemberCardNo(invoice.getMemberCard());
                        customer1.setTel(invoice.getCustomerTel());
                        isApplySuccess = applyCustomer(customer1, false);
                    }

                    // Đơn hàng online thì không giữ trạng thái refresh hóa đơn
                    if (getArguments() != null && getArguments().getBoolean("isFromOrderOnline", false)) {
                        // Online orders never keep the refresh state, so their auto promotions can
                        // run.
                        refreshSAInvoice = false;
                    }
                    // Auto promotions run only when applyCustomer has not already run them and the
                    // invoice is not being refreshed.
                    if (!isApplySuccess && !refreshSAInvoice) {
                        if (availablePromotions != null && !availablePromotions.isEmpty()) {
                            applyAutoPromotions();
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
            if (PermissionManager.getInstance().canAddPromotion()) {
                btnAddPromotion.setVisibility(View.VISIBLE);
            } else {
                btnAddPromotion.setVisibility(View.GONE);
            }

            if (hasPoint5FoodFeature) {
                btnPointInfo.setVisibility(View.VISIBLE);
                // A point payment counts as used unless its edit mode is DELETE.
                boolean isUsePoint5Food = usePointPayment != null && usePointPayment.getEditMode() != EditMode.DELETE.getValue();
                if (isUsePoint5Food) {
                    tvUsePoint5Food.setText(CommonUtils.formatAmount(usePointPayment.getAmount()));
                    lnUsePoint5Food.setVisibility(View.VISIBLE);
                } else {
                    lnUsePoint5Food.setVisibility(View.GONE);
                }
                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                    setPointInfoEnabled(true);
                } else {
                    setPointInfoEnabled(false);
                }
                // When a paid invoice with used points is edited, the point controls and the
                // customer and card inputs are disabled and their listeners removed, so the
                // customer cannot be changed.
                if (editInvoiceAfterPaid && isUsePoint5Food) {
                    btnPointInfo.setEnabled(false);
                    btnPointInfo.setClickable(false);
                    btnPointInfo.setAlpha(0.5f);
                    btnPointInfo.setOnClickListener(null);
                    lnUsePoint5Food.setOnClickListener(null);
                    lnUsePoint5Food.setClickable(false);
                    imgRemoveUsePoint5Food.setOnClickListener(null);
                    imgRemoveUsePoint5Food.setEnabled(false);
                    imgRemoveUsePoint5Food.setClickable(false);
                    imgRemoveUsePoint5Food.setAlpha(0.5f);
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
            } else {
                btnPointInfo.setVisibility(View.GONE);
                lnUsePoint5Food.setVisibility(View.GONE);
            }
            // Back presses and outside taps do not close the dialog; only the close buttons, OK
            // and the manual-discount flow dismiss it.
            setCancelable(false);

            // In online-only mode the promotion list and its label are hidden.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                tvLabelPromotion.setVisibility(View.GONE);
                recyclerPromotion.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    void removePromotionDetails(String promotionID) {
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return;
        }
        // First drops the whole item lines that addDonateItems added for this promotion, matched
        // by RefDetailID from the end of the list, without marking them deleted. Then every line
        // whose PromotionID matches is removed and marked deleted.
        if (promotionDetailsMap.containsKey(promotionID)) {
            List<SAInvoiceDetail> details = promotionDetailsMap.get(promotionID);
            if (details != null && !details.isEmpty()) {
                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    for (SAInvoiceDetail detail : details) {
                        if (TextUtils.equals(invoiceDetail.getRefDetailID(), detail.getRefDetailID())) {
                            invoiceDetails.remove(i);
                            details.remove(detail);
                            break;
                        }
                    }
                }
            }
            promotionDetailsMap.remove(promotionID);
        }
        // sau đó thì xóa những chi tiết thuộc promotionID
        Iterator<SAInvoiceDetail> iterator = invoiceDetails.iterator();
        while (iterator.hasNext()) {
            SAInvoiceDetail detail = iterator.next();
            if (TextUtils.equals(detail.getPromotionID(), promotionID)) {
                iterator.remove();
                markDetailDeleted(detail);
            }
        }
    }

    @OnClick(R.id.btnClose2)
    void onClickDismissDialog() {
        try {
            // Closes without calling the listener, so the edited copies of the invoice and lines
            // are discarded; only the point payment is synced with its snapshot.
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            syncUsePointPayment();
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnClose)
    void onCloseDialog() {
        try {
            // Same path as the other close button: hide the keyboard, sync the point payment, and
            // dismiss without results.
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            syncUsePointPayment();
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, so the title bar is removed
        // before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_qs_promotion_option, container, false);
        try {
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes any pending membership lookup and customer search when the fragment is
        // destroyed.
        if (membershipDisposable != null) {
            membershipDisposable.dispose();
        }
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.imgRemoveUsePoint5Food)
    void onRemoveUsedPoint5Food() {
        try {
            // Blocked while a paid invoice is edited. A stored payment is marked DELETE so the
            // caller can remove it, while one still in ADD mode is dropped. Used points are reset
            // to 0 either way.
            if (editInvoiceAfterPaid) {
                return;
            }
            if (usePointPayment == null) {
                return;
            }
            if (usePointPayment.getEEditMode() != EditMode.ADD) {
                usePointPayment.setEEditMode(EditMode.DELETE);
            } else {
                usePointPayment = null;
            }
            invoice.setUsedPoint(0);
            lnUsePoint5Food.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The width is 65% of AppConfig.screenWidth; for example, 1,000 gives 650.
                int width = (int) (AppConfig.screenWidth * 0.65);
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the ButterKnife bindings from onCreateView, which is why it runs here.
        initViews();
    }

    class PromotionViewHolder extends BaseViewHolder<PromotionItem> {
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
            // The row model comes from the tag set in bind, so a recycled holder always acts on
            // its current item. isChecked already holds the new state when onClick runs.
            chkSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PromotionItem item = (PromotionItem) v.getTag();
                        setPromotionChecked(item, ((CheckBox) v).isChecked());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        @Override
        public void bind(PromotionItem value) {
            try {
                // Rows alternate between white and the even-row colour by adapter position.
                root.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.even_row_color));
                tvPromotionName.setText(value.promotion.getPromotionName());
                if (TextUtils.isEmpty(value.promotion.getDescription())) {
                    tvPromotionDesc.setVisibility(View.GONE);
                } else {
                    tvPromotionDesc.setText(value.promotion.getDescription());
                    tvPromotionDesc.setVisibility(View.VISIBLE);
                }
                chkSelector.setTag(value);
                imgBtnInfo.setTag(value);
                chkSelector.setChecked(value.checked);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.root)
        void clickRoot() {
            try {
                // Tapping the row clicks the checkbox, which toggles it and runs the checkbox
                // listener set in the constructor.
                chkSelector.performClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.imgBtnInfo)
        void showInfo(View v) {
            try {
                PromotionInfoDialog.newInstance(((PromotionItem) v.getTag()).promotion).show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    class PromotionAdapter2 extends RecyclerView.Adapter<PromotionViewHolder> {
        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PromotionViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_recycler_promotion, parent, false));
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            // Binds straight from promotionItems, so positions match the indexes used in
            // notifyItemChanged calls.
            holder.bind(promotionItems.get(position));
        }

        @Override
        public int getItemCount() {
            return promotionItems.size();
        }
    }

    void togglePromotion(PromotionItem item, boolean checked, boolean isUpdateFreeze, boolean showNotification) {
        if (item == null) {
            return;
        }
        // checked is set before anything is applied. When an apply adds nothing, or waits on a
        // prompt, resetUncheckedPromotions or uncheckPromotion is what clears the tick again.
        item.checked = checked;
        Promotion promotion = item.promotion;
        // isUpdateFreeze becomes isApply. User clicks pass false, which rewrites existing
        // promotion children to this promotion; applyCustomer without notification passes true,
        // which keeps them.
        switch (promotion.getEPromotionType()) {
            case DONATE:
                if (checked) {
                    applyDonatePromotion(promotion, isUpdateFreeze);
                } else {
                    addAutoPromotionIfAbsent(item);
                    // Nếu có bỏ chọn thì cần remove toàn bộ phần tử thuộc promotion
                    removePromotionDetails(promotion.getPromotionID());
                }
                resetUncheckedPromotions();
                PaymentBusiness.calculateInvoiceAmountsDefault(invoice, invoiceDetails, taxWrappers, hasVat, true);
                break;
            case BUY_N_DONATE_M:
                if (checked) {
                    // The buy-N apply paths run their own tick reset and total recompute, so the
                    // break skips the shared steps below.
                    applyBuyNDonateMPromotion(promotion);
                    break;
                }
                // Unticking a buy-N promotion does not record it in unselectedPromotions, unlike
                // the other types.
                removePromotionDetails(promotion.getPromotionID());
                resetUncheckedPromotions();
                PaymentBusiness.calculateInvoiceAmountsDefault(invoice, invoiceDetails, taxWrappers, hasVat, true);
                break;
            case DISCOUNT_ITEM:
                if (checked) {
                    applyDiscountItemPromotion(promotion, isUpdateFreeze);
                } else {
                    addAutoPromotionIfAbsent(item);
                    // Xóa bỏ toàn bộ detail
                    removePromotionDetails(promotion.getPromotionID());
                }
                resetUncheckedPromotions();
                PaymentBusiness.calculateInvoiceAmountsDefault(invoice, invoiceDetails, taxWrappers, hasVat, true);
                break;
            case DISCOUNT_INVOICE:
                // A manual tick of an invoice discount while the invoice already has one asks the
                // user first; auto-ticks with showNotification true replace it silently. The
                // message names another ticked invoice discount if there is one, and otherwise the
                // invoice's stored name.
                if (checked && !showNotification && !TextUtils.isEmpty(invoice.getPromotionName())) {
                    boolean hasDiscountInvoice = false;
                    String discountName = "";
                    if (promotionItems != null && !promotionItems.isEmpty()) {
                        for (PromotionItem promotionItem : promotionItems) {
                            if (promotionItem.checked && !TextUtils.equals(promotionItem.promotion.getPromotionID(), item.promotion.getPromotionID())) {
                                if (promotionItem.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                                    discountName = promotionItem.promotion.getPromotionName();
                                    hasDiscountInvoice = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!hasDiscountInvoice) {
                        discountName = invoice.getPromotionName();
                    }
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.qs_promotion_msg_promotion_conflicted_discount_invoice, discountName, item.promotion.getPromotionName()), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int buttonIndex) {
                            setInvoiceDiscount(promotion, checked);
                            resetUncheckedPromotions();
                        }

                        @Override
                        public void clickButtonNegative(int buttonIndex) {
                            resetUncheckedPromotions();
                        }
                    });
                    dialog.setTitleText(getString(R.string.url_app));
                    dialog.show(getFragmentManager());
                } else {
                    if (!checked) {
                        addAutoPromotionIfAbsent(item);
                    }
                    // Sets or clears the invoice-level discount, then lets
                    // resetUncheckedPromotions untick any other invoice discount whose ID is no
                    // longer on the invoice.
                    setInvoiceDiscount(promotion, checked);
                    resetUncheckedPromotions();
                }
                break;
            default:
                break;
        }

    }

    void setPromotionChecked(PromotionItem promotionItem, boolean checked) {
        togglePromotion(promotionItem, checked, false, false);
    }

    /**
     * Gán khách hàng cho hóa đơn và tự áp dụng khuyến mại theo hạng thẻ của khách hàng
     *
     * @param customer: khách hàng
     */
    boolean applyCustomer(Customer customer, boolean showNotification) {
        if (customer == null) return false;
        // Changing to a customer other than the invoice's unticks birthday promotions first.
        if (!TextUtils.equals(invoice.getCustomerID(), customer.getCustomerID())) {
            // Bỏ chọn khuyến mại sinh nhật khi đổi khách hàng.
            uncheckBirthdayPromotions();
        }
        this.customer = customer;
        // fill customer
        if (!TextUtils.isEmpty(customer.getCustomerName())) {
            autoTextCustomer.setText(customer.getCustomerName());
            autoTextCustomer.setSelection(customer.getCustomerName().length());
        } else {
            autoTextCustomer.clearText();
        }
        if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
            autoTextCardNo.setText(customer.getMemberShipCode());
            autoTextCardNo.setSelection(customer.getMemberShipCode().length());
        } else if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
            autoTextCardNo.setText(customer.getMemberCardNo());
            autoTextCardNo.setSelection(customer.getMemberCardNo().length());
        } else {
            autoTextCardNo.setText("");
        }
        if (!TextUtils.isEmpty(customer.getMemberLevelName())) {
            tvCardRank.setText(customer.getMemberLevelName());
        } else {
            tvCardRank.setText("");
        }
        // Point info is enabled only when membership is on, the locale is Vietnam and the customer
        // has a non-zero membership ID.
        if (PermissionManager.getInstance().isMembershipEnabled() && PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
            boolean isUsePoint5Food = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            setPointInfoEnabled(isUsePoint5Food);
        }
        // When refreshing with a customer already on the invoice, the flag is switched off while
        // this runs and restored before returning, so auto-ticking still happens. A refresh with
        // no customer on the invoice returns at the check below without auto-ticking.
        boolean isRefresh = false;
        if (refreshSAInvoice && invoice.getCustomerID() != null) {
            isRefresh = true;
            refreshSAInvoice = false;
        }
        invoice.setCustomerID(customer.getCustomerID());
        invoice.setCustomerName(customer.getCustomerName());
        invoice.setCustomerTel(customer.getTel());
        invoice.setMemberCard(customer.getMemberCardNo());
        invoice.setMemberLevelName(customer.getMemberLevelName());
        //Gán địa chỉ khách hàng cho hóa đơn
        invoice.setShippingAddress(customer.getAddress());
        // Customers without a membership level never get auto promotions here.
        if (TextUtils.isEmpty(customer.getMemberLevelName())) {
            // Khách hàng không có hạng thẻ thì không tự áp dụng khuyến mại
            if (isRefresh) {
                refreshSAInvoice = true;
            }
            return false;
        }
        // Đang refresh hóa đơn thì không tự áp dụng khuyến mại
        if (refreshSAInvoice) {
            return false;
        }
        if (isRefresh) {
            refreshSAInvoice = true;
        }
        if (promotionItems != null && !promotionItems.isEmpty()) {
            for (int i = 0; i < promotionItems.size(); i++) {
                PromotionItem promotionItem = promotionItems.get(i);
                // Only the first auto promotion in list order that fits the customer, has items on
                // the invoice and is within its limits is handled; the loop returns after it.
                if (promotionItem.promotion.isAutoApplyPromotion() && isPromotionEligible(promotionItem.promotion, customer, invoice, invoiceDetails, true) && hasApplicableItems(promotionItem.promotion) && promotionLimitChecker.isWithinLimit(promotionItem.promotion, invoice.getRefID(), customer.getCustomerID())) {
                    // Nếu trước đó người dùng đã bỏ chọn khuyến mại tự động này thì không chọn lại
                    boolean isInteracted = false;
                    // Promotions the user unticked are respected only when there is no
                    // notification and no refresh, so an explicit customer pick ticks them again.
                    if (!showNotification && !isRefresh) {
                        for (PromotionItem item : unselectedPromotions) {
                            if (TextUtils.equals(item.promotion.getPromotionID(), promotionItem.promotion.getPromotionID())) {
                                isInteracted = true;
                                break;
                            }
                        }
                    }
                    if (!isInteracted) {
                        // Without notification isApply is true, keeping existing promotion
                        // children; with notification it is false, so they are rewritten.
                        if (!showNotification) {
                            togglePromotion(promotionItem, true, true, true);
                        } else {
                            togglePromotion(promotionItem, true, false, true);
                        }
                        promotionAdapter.notifyItemChanged(i);
                        final int pos = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    recyclerPromotion.smoothScrollToPosition(pos);
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 100);
                    }
                    // áp dụng lại các khuyến mại tự động khác
                    if (!showNotification && !isRefresh) {
                        applyAutoPromotions();
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.imgBtnSearchCardCode)
    void searchCardCode() {
        try {
            String cardCode = autoTextCardNo.getText().toString().trim();
            // With membership on, an unknown code goes to the online lookup with an empty card
            // type. Without it, the local card lookup uses the untrimmed text and shows not-found
            // on a miss.
            if (PermissionManager.getInstance().isMembershipEnabled()) {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(cardCode);
                if (customer == null) {
                    searchMembershipOnline("", cardCode);
                } else {
                    applyCustomer(customer, true);
                }
            } else {
                Customer customer = findCustomerByCardNo2(autoTextCardNo.getText().toString());
                if (customer != null) {
                    applyCustomer(customer, true);
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_member_card_not_found)).show();
                }
            }
            autoTextCustomer.hideDropDownList();
        } catch (Exception ex) {
            try {
                CommonUtils.logException(ex);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Mở dialog thêm khuyến mại khác cho hóa đơn
     */
    void openPaymentPromotionDialog() {
        PaymentPromotionDialog dialog = new PaymentPromotionDialog();
        dialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
            @Override
            public void onDone(PaymentPromotionDialog.DiscountType type, double value, Reason reason, boolean isSelectFreeze) {
                try {
                    if (listener != null) {
                        // The caller applies the manual discount, and this dialog closes 100 ms
                        // later without calling onFinish.
                        listener.addOtherPromotionByDiscountInvoice(invoice, usePointPayment, type, value, reason, customer, isSelectFreeze);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        // For the Germany locale the cap is the item total after tax; otherwise it is the invoice
        // total.
        if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY) {
            dialog.setMaxMoney(invoice.getTotalItemAmountAfterTax());
        } else {
            dialog.setMaxMoney(invoice.getTotalAmount());
        }
        dialog.show(getChildFragmentManager());
    }

    /**
     * Bỏ chọn các khuyến mãi không còn được áp dụng trong hóa đơn
     */
    void resetUncheckedPromotions() {
        if (promotionItems == null || promotionItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem promotionItem = promotionItems.get(i);
            // An invoice discount stays ticked only while its ID is on the invoice, and any other
            // type only while some line carries its ID. This method only unticks and never ticks.
            if (promotionItem.checked) {
                // Với chiết khấu hóa đơn.
                if (promotionItem.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    // Nếu khuyến mãi hiện tại không phải là khuyến mãi apply thì bỏ chọn
                    if (!TextUtils.equals(invoice.getPromotionID(), promotionItem.promotion.getPromotionID())) {
                        promotionItem.checked = false;
                        promotionAdapter.notifyItemChanged(i);
                    }
                } else {
                    if (!hasPromotionApplied(promotionItem.promotion.getPromotionID())) {
                        promotionItem.checked = false;
                        promotionAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Áp dụng khuyến mại chiết khẩu hóa đơn
     *
     * @param promotion
     * @param isApply
     */
    public void setInvoiceDiscount(Promotion promotion, boolean isApply) {
        // A positive rate overrides the fixed amount: the discount is rate × item total / 100, and
        // the rate is added to the name. For example, 10% of 200,000 is 20,000, and a fixed
        // 300,000 on a total of 200,000 is capped at 200,000. Unticking clears the ID, name, rate
        // and amount.
        if (isApply) {
            String promotionName = promotion.getPromotionName();
            double amount = promotion.getDiscountAmount();
            // theo tỉ lệ
            if (promotion.getDiscountRate() > 0) {
                amount = PreciseNumber.multiply(invoice.getTotalItemAmount(), promotion.getDiscountRate()).divideBy(100).getValue();
                promotionName += " (" + getString(R.string.qs_promotion_add_order_discount_by, CommonUtils.formatCoefficient(Double.valueOf(promotion.getDiscountRate()))) + "%)";
            }
            if (amount > invoice.getTotalItemAmount()) {
                amount = invoice.getTotalItemAmount();
            }
            invoice.setPromotionID(promotion.getPromotionID());
            invoice.setPromotionName(promotionName);
            invoice.setPromotionRate(promotion.getDiscountRate());
            invoice.setPromotionAmount(amount);
        } else {
            invoice.setPromotionID(null);
            invoice.setPromotionName(null);
            invoice.setPromotionRate(0);
            invoice.setPromotionAmount(0);
        }

    }

    List<PromotionConflict> getConflictingPromotions(Promotion invoicePromotion) {
        List<PromotionConflict> conflicts = new ArrayList<>();
        if (invoicePromotion != null) {
            try {
                // For every invoice line the promotion targets, each promotion child already on it
                // is a conflict. Conflicts are grouped by the child's promotion name and list the
                // parent item names, so a line matched by several rows appears again.
                List<PromotionDetailByItem> items = SQLitePromotionBL.getInstance().getPromotionDetailByItem(invoicePromotion.getPromotionID(), "1");
                if (invoicePromotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && invoicePromotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    items = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(invoicePromotion.getPromotionID());
                }
                if (items != null && !items.isEmpty()) {
                    for (PromotionDetailByItem plu : items) {
                        for (SAInvoiceDetail detail : invoiceDetails) {
                            // Sử dụng helper method để kiểm tra cùng category
                            if (TextUtils.equals(plu.getInventoryItemID(), detail.getItemID())
                                    || (invoicePromotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                    && invoicePromotion.getDiscountItemType() == DiscountItemType.CATEGORY
                                    && isItemMatchingCategory(plu, detail))) {
                                List<SAInvoiceDetail> details = getChildDetails(detail);
                                if (details != null && !details.isEmpty()) {
                                    for (SAInvoiceDetail child : details) {
                                        if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            String promotionName = child.getPromotionName();
                                            String itemName = detail.getItemName();
                                            boolean isHas = false;
                                            for (PromotionConflict conflict : conflicts) {
                                                if (TextUtils.equals(conflict.promotionName, promotionName)) {
                                                    conflict.itemNames.add(itemName);
                                                    isHas = true;
                                                    break;
                                                }
                                            }
                                            if (!isHas) {
                                                PromotionConflict conflict = new PromotionConflict();
                                                conflict.promotionName = promotionName;
                                                conflict.itemNames.add(itemName);
                                                conflicts.add(conflict);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return conflicts;
    }

    /**
     * Kiểm tra khuyến mại có đủ điều kiện áp dụng cho hóa đơn, không kiểm tra hạng thẻ của khách hàng
     *
     * @param promotion
     * @param customer
     * @param invoice
     * @param saInvoiceDetails
     * @return true: có hỗ trợ, false: không hỗ trợ
     */
    public boolean isPromotionEligibleForInvoice(Promotion promotion, Customer customer, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails) {
        // The level-name check is off here, but a MEMBER_LEVEL target still needs the customer
        // passed in.
        return isPromotionEligible(promotion, customer, invoice, saInvoiceDetails, false);
    }

    /* Hàm reset lại danh sách khuyến mãi */
    public void refreshPromotions() {
        // Runs the check with no promotion exempt.
        removeInapplicablePromotions(null);
    }

    /**
     * Làm tròn lên bội số nhỏ nhất của n không nhỏ hơn x
     */
    double roundUpToMultiple(double x, double n) {
        // Starts at n rather than 0, so the result is never below n. For example, x 5 and n 2 go
        // 2, 4, 6 and return 6; x 4 returns 4; x 0 returns 2.
        double result = n;
        while (result < x) {
            result = PreciseNumber.add(result, n).getValue();
        }
        return result;
    }

    /**
     * Tính toán số lượng quà tặng có thể tặng và trả về
     *
     * @param promotion
     * @param quantity
     * @param condition
     * @param item
     * @return
     */
    Pair<Double, Double> calculateDonateQuantity(Promotion promotion, double quantity, PromotionQuantityCondition condition, PromotionDetailByItem item) {
        // The non-picked variant: the full computed gift count is given, with no user-chosen
        // quantity.
        return calculateDonateQuantities(promotion, quantity, condition, item, false);
    }

    /**
     * Khởi tạo các giá trị đầu tiên
     */
    public void initData() {
        // Runs from onCreate, before any view exists and before initViews.
        promotionDetailsMap.clear();
    }

    @Override
    public void onDestroyView() {
        // Clearing rather than disposing keeps the container usable if the view is created again.
        textChangeDisposable.clear();
        super.onDestroyView();
    }

    @OnClick(R.id.btnPointInfo)
    void onOpenUsedPointDialog() {
        // The button and the point row both open the same point dialog, with the same guards.
        openUsePointDialog();
    }

    @OnClick(R.id.lnUsePoint5Food)
    void onUsePointDetailLayout() {
        openUsePointDialog();
    }

    private void filterCustomers(final String keyword) {
        // Filters the adapter and opens the drop-down when filtering finishes, whatever the number
        // of matches.
        customerAdapter.getFilter().filter(keyword, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                autoTextCustomer.showDropDown();
            }
        });
    }
}
