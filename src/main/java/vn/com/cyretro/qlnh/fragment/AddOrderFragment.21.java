package vn.com.cyretro.qlnh.fragment;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import async.AsyncLoader;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.EditCheckInTimeDialog;
import vn.com.cyretro.qlnh.enums.DepositAction;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.TabletSelectFoodInComboDialog;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DataSuggest;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MenuButton;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private DepositTakeMoneyObject depositTakeMoney;

    private MainActivity mainActivity;

    private String areaId;

    private String channelId;

    private String orderId;

    Order order;

    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;

    private OrderTypeSpinnerAdapter2 detailAdapter;

    // List loại hàng
    private List<Category> categories;

    private List<InventoryItem> inventoryItems2 = new ArrayList<>();

    RecycleViewDetailBillAdapter detailBillAdapter;

    private RecyclerView recyclerView;

    // Số người ăn
    int numberOfPeople;

    List<DinningTableReference> tableReferences;

    boolean isNewOrder;

    private boolean hasExtraPermission;

    private final int maxDisplayCount;

    private int selectedIndex = 0;

    private CardView cardInventoryCategory;

    private CompositeDisposable secondDisposable;

    @BindView(R.id.tv_title_suggest_inventory)
    TextView tvTitleSuggestInventory;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.rv_suggest_product)
    RecyclerView rvSuggestProduct;
    @BindView(R.id.layout_notice_empty_data)
    LinearLayout layoutNoticeEmptyData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_content_nodata)
    TextView tvContentNoData;
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    private ProductSuggestAdapter suggestAdapter;

    private List<OrderDetail> bookingDetailsSnapshot;

    private GridView gridView;

    public boolean isSaving = false;

    private boolean isDataReady;

    private boolean isDirty2;

    private String currentKeyword;

    private String lastSpeechKey;

    private boolean isCancelPending;

    final void showEditCheckInTimeDialog(OrderDetail orderDetail, int position) {
        try {
            new EditCheckInTimeDialog(orderDetail.getCheckIn(), date -> confirmOrderDetail(orderDetail, position, date))
                .show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void prepareOrderForSave(Order targetOrder) {
        try {
            if (targetOrder.getShippingDueDate() == null) {
                Calendar calendar = Calendar.getInstance();
                // Milliseconds are zeroed so the due date is whole seconds; for example
                // 10:15:42.687 becomes 10:15:42.000 before any offset is added.
                calendar.set(Calendar.MILLISECOND, 0);

                long currentTime = calendar.getTimeInMillis();
                long timeDiff = CachedPreferences.getInstance().getLongOrMinusOne("TIME_DIFFERENT");
                // When no "TIME_DIFFERENT" value is cached (getLongOrMinusOne returns -1), the due
                // date falls back to now plus 30 minutes; a cached value of 0 or more is added
                // instead, so 0 means due at the current second.
                long defaultOffset = 30 * 60 * 1000L; // 30 phút mặc định

                if (timeDiff >= 0) {
                    targetOrder.setShippingDueDate(new Date(currentTime + timeDiff));
                } else {
                    targetOrder.setShippingDueDate(new Date(currentTime + defaultOffset));
                }
            }
            // Every order passing through here is reset to NOT_PROCESS, whatever status it had
            // before.
            targetOrder.setEOrderStatus(OrderStatus.NOT_PROCESS);
            // The final deposit on the order depends on the action: take and edit replace it with
            // the entered amount, take-more adds to it, refund subtracts from it. Example:
            // existing deposit 200,000 with take-more 50,000 gives 250,000, and refund 50,000
            // gives 150,000. Any other action leaves the amount at 0.
            if (depositTakeMoney != null) {
                double finalAmount = 0.0;
                DepositAction type = depositTakeMoney.getTakeDepositEditType();
                if (type == DepositAction.TAKE_DEPOSIT_MONEY) {
                    finalAmount = depositTakeMoney.getAmount();
                } else if (type == DepositAction.EDIT_DEPOSIT_MONEY) {
                    finalAmount = depositTakeMoney.getAmount();
                } else if (type == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    // PreciseNumber is used instead of plain double arithmetic so that money sums
                    // do not pick up floating-point error.
                    finalAmount = PreciseNumber.add2(depositTakeMoney.getAmount(),
                        order.getDepositAmount()).getValue();
                } else if (type == DepositAction.REFUND_DEPOSIT_MONEY) {
                    finalAmount = PreciseNumber.subtract2(order.getDepositAmount(),
                        depositTakeMoney.getAmount())
                        .getValue();
                }
                depositTakeMoney.setDepositOrderAmount(finalAmount);
                // A deposit without its own customer inherits the order's customer, so an existing
                // customer on the deposit is never overwritten.
                if (CommonUtils.isNullOrBlank(depositTakeMoney.getCustomerId())) {
                    depositTakeMoney.setCustomerId(order.getCustomerID());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void addAddition(InventoryItemDetailAddition itemDetailAddition, OrderDetail od, int pos) {
        od.setHadAddition(true);
        // Kiểm tra ở list hiện tại có add không
        boolean isAdd = true;
        // An addition whose ID already appears among the parent's children is not added a second
        // time; the view is still refreshed.
        List<OrderDetail> detailAddition = getChildDetails(od);
        if (detailAddition != null) {
            for (OrderDetail child : detailAddition) {
                if (child.getInventoryItemAdditionID() != null && child.getInventoryItemAdditionID()
                    .equals(itemDetailAddition.getInventoryItemDetailAdditionID())) {
                    isAdd = false;
                    break;
                }
            }
        }

        if (isAdd) {

            int parentIndex = getLastChildIndex(od);

            // A menu-type addition with no price policy takes the policy of its source inventory
            // item, but only when the extra permission is held and first-run setup is done;
            // otherwise it is priced without one.
            if (itemDetailAddition.isMenu() && itemDetailAddition.getPriceSalePolicy() == null) {
                if (hasExtraPermission && AppConfig.firstRunDone) {
                    for (InventoryItem inventoryItem : inventoryItems2) {
                        if (TextUtils.equals(inventoryItem.getInventoryItemID(),
                            itemDetailAddition.getSourceInventoryItemID())) {
                            itemDetailAddition.setPriceSalePolicy(inventoryItem.getPriceSalePolicy());
                            break;
                        }
                    }
                }
            }
            OrderDetail dt = OrderConverter.createAdditionDetailWithPrice(itemDetailAddition,
                orderId, od, order.getEOrderType());
            // The addition takes its parent's kitchen-send count, so it is sent to the kitchen
            // together with the dish it belongs to.
            dt.setTimesToSendKitchenInOrder(od.getTimesToSendKitchenInOrder());
            // The new addition goes straight after the parent's last child when one is found,
            // otherwise straight after the parent row at pos. Only a parentIndex above 0 counts as
            // found, so an index of 0 uses pos instead.
            if (parentIndex > 0) {
                this.detailBillAdapter.add(parentIndex + 1, dt);
                this.detailBillAdapter.notifyItemRangeChanged(parentIndex + 1, this.detailBillAdapter.getItemCount());
                removeOrderDetailAt(parentIndex + 1);

            } else {
                this.detailBillAdapter.add(pos + 1, dt);
                this.detailBillAdapter.notifyItemRangeChanged(parentIndex + 1, detailBillAdapter.getItemCount());
                removeOrderDetailAt(pos + 1);
            }
            setInitialTimesSendKitchen(dt);

        }
        updateView();
    }

    public void adjustSuggestLayout() {
        int paddingDefault = getResources().getDimensionPixelOffset(R.dimen.margin_8dp);
        if (AppController.isTablet()) {
            // On tablets the bottom padding depends on whether the suggest panel is visible, so
            // the lists can scroll clear of it. The panel spans the full width only in that
            // visible case.
            if (layoutSuggestProduct.getVisibility() == View.VISIBLE) {
                rvDetailCategory.setPadding(0, 0, 0,
                    (int) CommonUtils.dpToPixels((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0,
                    (int) CommonUtils.dpToPixels((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));
                recyclerView.setPadding(0, 0, 0,
                    (int) CommonUtils.dpToPixels((int) getResources().getDimension(R.dimen.padding_with_view_suggest_inventory)));

                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(10));
                recyclerView.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(100));
                gridView.setPadding(paddingDefault, paddingDefault, paddingDefault,
                    (int) CommonUtils.dpToPixels(100));

                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            rvDetailCategory.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(10));
            recyclerView.setPadding(0, 0, 0, (int) CommonUtils.dpToPixels(10));
            gridView.setPadding(paddingDefault, paddingDefault, paddingDefault, (int) CommonUtils.dpToPixels(10));

            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layoutSuggestProduct.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Each affected view is invalidated and re-laid out so the new padding and width take
        // effect straight away.
        cardInventoryCategory.invalidate();
        cardInventoryCategory.requestLayout();
        recyclerView.invalidate();
        recyclerView.requestLayout();
        gridView.invalidate();
        gridView.requestLayout();
        layoutSuggestProduct.invalidate();
        layoutSuggestProduct.requestLayout();
    }

    public void addOrderDetail(OrderDetail orderDetail) {
        // Auto-send runs before the new detail is added, so the item being added is not part of
        // that send.
        autoSendKitchenIfReady();
        detailBillAdapter.add(orderDetail);
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        setInitialTimesSendKitchen(orderDetail);
        // Sort order is rebuilt over the non-promotion rows only, after the new row is in the
        // adapter.
        resetSortOrder(detailBillAdapter.getNonPromotionDetails());
        updateView();
        refreshDetailState();
    }

    public void showSelectFoodInCombo(InventoryWrapper inventoryWrapper) {
        try {
            TabletSelectFoodInComboDialog   selectFoodInComboDialog = new TabletSelectFoodInComboDialog();
            selectFoodInComboDialog.setInventoryWrapper(inventoryWrapper);
            selectFoodInComboDialog.setCloseCallback(new TabletSelectFoodInComboDialog.ICloseView() {
                @Override
                public void onResult(InventoryWrapper inventoryWrapper) {
                    addInventoryWrapper(inventoryWrapper);
                }
            });
            selectFoodInComboDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
        updateCustomerQuantity();
    }

    public void updateRemindKitchenButton() {
        try {
            // The remind-kitchen button is enabled and tinted only while some item has already
            // been sent to the kitchen.
            boolean hasItem = hasSentKitchenItems();
            viewBtnRemindKitchen.setEnabled(hasItem);
            viewBtnRemindKitchen.setClickable(hasItem);
            if (hasItem) {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.selector_btn_green);
                viewBtnRemindKitchen.getViewIcon()
                    .setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white),
                        PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText()
                    .setTextColor(getResources().getColor(R.color.my_white));
            } else {
                viewBtnRemindKitchen.getViewRoot().setBackgroundResource(R.drawable.shape_bg_disabled);
                viewBtnRemindKitchen.getViewIcon()
                    .setColorFilter(ContextCompat.getColor(getContext(), R.color.my_gray),
                        PorterDuff.Mode.SRC_IN);
                viewBtnRemindKitchen.getViewText()
                    .setTextColor(getResources().getColor(R.color.my_gray));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setFreeItemQuantity(OrderDetail orderDetail, double quantity) {
        orderDetail.setQuantityFreeItem(quantity);
        // A free quantity of 0 clears the free-item reason and flag, and below also removes the
        // matching promotion row.
        if (quantity == 0) {
            orderDetail.setFreeItemReason(null);
            orderDetail.setFreeItemFromOrder(false);
        }
        int index = findPromotionDishIndex(detailBillAdapter.getData(), orderDetail);
        // When no promotion row matches, only the detail itself is changed and the list and total
        // are not refreshed here.
        if (index != -1) {
            if (quantity == 0) {
                detailBillAdapter.delete(index);
            } else {
                // Otherwise the promotion row is kept in step with the new free quantity: amount =
                // quantity × unit price, so 2 × 35,000 gives 70,000.
                OrderDetail promoOrderDetail = (OrderDetail) detailBillAdapter.getData().get(index);
                promoOrderDetail.setQuantity(quantity);
                promoOrderDetail.setAmount(PreciseNumber.multiply2(quantity, promoOrderDetail.getUnitPrice())
                    .getValue());
            }
            detailBillAdapter.notifyDataSetChanged();
            updateTotalAmount();
        }
    }

    public void loadOrderData(boolean fromLocked, String keySearch, boolean isLoadFull, ILoadOrderDataTaskCallback callback) {
        try {
            if (callback != null) {
                callback.onPreExecute();
            }
            // One CompositeDisposable is reused and cleared before every load, so a newer load
            // cancels an earlier one still running and only the latest result reaches fillData.
            if (secondDisposable == null) {
                secondDisposable = new CompositeDisposable();
            }
            secondDisposable.clear();
            AsyncLoader.execute(secondDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    dispatchUpdate(fromLocked, keySearch, isLoadFull);
                }

                @Override
                public void fillData() {
                    if (callback != null) {
                        callback.onPostExecute();
                    }
                }
            });

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * This only removes swiping between split sides; enableOrderSwipe restores it. Both do nothing
     * without an activity.
     */
    public void disableOrderSwipe() {
        try {
            if (mainActivity == null) {
                return;
            }
            mainActivity.getViewPager()
                .setAllowedSwipeDirection(SplitSide.NONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void checkKitchenStatus() {
        try {
            // The send-to-kitchen button is shown only when kitchen/bar is in use and the menu
            // option is on; it is enabled when there are printable details, changed order info,
            // unsaved changes, or a pending cancel.
            if (MainActivity.checkKitchenAndBar() && CommonUtils.isSendToKitchenBarMenuEnabled()) {
                updateSendKitchenButtonVisibility();

                if (detailBillAdapter != null && detailBillAdapter.hasPrintableDetail()) {
                    enableSendKitchenButton();
                } else if (order != null && order.isChangeInforOrder() || this.shouldSaveChangedOrder()) {
                    enableSendKitchenButton();
                } else {
                    if (isCancelPending) {
                        enableSendKitchenButton();
                    } else {
                        disableSendKitchenButton();
                    }
                }
            } else {
                hideSendKitchenButton();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void refreshKitchenIfUnchanged() {
        try {
            // Kitchen buttons are refreshed only when nothing is printable and nothing is changed
            // or waiting to be saved.
            if (!detailBillAdapter.hasPrintableDetail()
                && order.isChangeInforOrder() == false && !shouldSaveChangedOrder()) {

                checkKitchenStatus();
                updateRemindKitchenButton();

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setAutoNumberOfPeople(boolean isFromSplitOrder) {
        try {
            // For a new order the guest count is filled from table capacity only on split with the
            // auto-pax option on and no booking. For an existing order the booking is not checked,
            // and otherwise the saved count is used when it is not 0.
            if (isNewOrder) {
                if (isFromSplitOrder
                    && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()
                    && order.getBookingID() == null) {
                    numberOfPeople = AddOrderBusiness.sumTableCapacity(tableReferences);
                }
            } else {
                if (isFromSplitOrder
                    && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    numberOfPeople = AddOrderBusiness.sumTableCapacity(tableReferences);
                } else if (order != null && order.getNumberOfPeople() != 0) {
                    numberOfPeople = order.getNumberOfPeople();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void loadSuggestInventory(String companyCode, String seachKey, String keySearch) {
        // Suggestions are shown on tablets only; phones return before any state is changed.
        if (!AppController.isTablet()) {
            return;
        }
        // Both keys are stored before the network check, so they stay current even when the
        // request is skipped while offline.
        currentKeyword = seachKey;
        this.lastSpeechKey = keySearch;

        if (!CommonUtils.isNullOrBlank(keySearch)) {
            String conjunction = getString(R.string.add_order_suggest_with) + " ";
            String sentence = conjunction + keySearch;
            SpannableString spannable = new SpannableString(sentence);

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The keyword is located by indexOf in the full sentence, so if the lead-in text
            // already contains it, the first match is bolded instead of the appended keyword.
            int keywordStart = sentence.indexOf(keySearch);
            int keywordEnd = keywordStart + keySearch.length();
            spannable.setSpan(boldSpan, keywordStart, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitleSuggestInventory.setText(spannable);
        } else {
            tvTitleSuggestInventory.setText(getString(R.string.add_order_suggest));
        }
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            return;
        }

        CommonService.getInstance()
            .requestSuggestInventory(companyCode, CommonUtils.getOfflineCompanyCode(), CommonUtils.getCachedBranch()
                    .getBranchID(), seachKey, "SUGGEST_APP_ID_PLACEHOLDER",
                new IRequestListener<DataSuggest>() {
                    @Override
                    public void onResponse(DataSuggest response) {
                        // Responses that arrive before suggestAdapter exists are dropped. A null
                        // response shows the unexpected-error message, while an empty result shows
                        // the no-data message.
                        if (suggestAdapter != null) {
                            if (response != null) {
                                if (response.getDataSuggestInfor() != null) {
                                    List<InventoryItem> inventoryItems =
                                        findSuggestedItems(response.getDataSuggestInfor()
                                            .getSuggestInventories());
                                    if (inventoryItems == null || inventoryItems.size() == 0) {
                                        rvSuggestProduct.setVisibility(View.GONE);
                                        layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                        tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                        ivNoData.setImageResource(R.drawable.ic_light_nodata);
                                    } else {
                                        suggestAdapter.setData(inventoryItems);
                                        rvSuggestProduct.setVisibility(View.VISIBLE);
                                        layoutNoticeEmptyData.setVisibility(View.GONE);
                                    }
                                } else {
                                    rvSuggestProduct.setVisibility(View.GONE);
                                    layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                    tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
                                    ivNoData.setImageResource(R.drawable.ic_light_nodata);
                                }
                            } else {
                                rvSuggestProduct.setVisibility(View.GONE);
                                layoutNoticeEmptyData.setVisibility(View.VISIBLE);
                                tvContentNoData.setText(getString(R.string.common_msg_request_error_unexpected));
                                ivNoData.setImageResource(R.drawable.ic_light_nointernet);
                            }
                        }
                    }

                    // Request errors change nothing, so the previous suggestions stay on screen.
                    @Override
                    public void onError(RequestError error, String message) {
                    }
                });
    }

    public void reloadInventoryData() {
        try {
            // The shared inventory caches are emptied before loading so the reload does not reuse
            // stale items.
            MainActivity.inventoryItemMapFirst.clear();
            if (MainActivity.inventoryItemsByKey != null) {
               MainActivity.inventoryItemsByKey.clear();
            }
            // Without an order the channel is cleared, so inventory is loaded with no channel
            // filter.
            if (order == null) {
                channelId = null;
            }
            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataPreparingLoad() {

                }

                @Override
                public void onInventoryDataLoaded() {
                    // Finishing the reload ends any save in progress by clearing isSaving before
                    // the order state is refreshed.
                    if (isSaving) {
                        isSaving = false;
                    }
                    refreshOrderState();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void enableOrderSwipe() {
        try {
            if (mainActivity == null) {
                return;
            }
            mainActivity.getViewPager()
                .setAllowedSwipeDirection(SplitSide.ALL);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void applySearchWithFlags(String keySearch, boolean isLoadFull, boolean isFromPredicate) {
        try {
            // The callback path is taken only when the call comes from a predicate and mobile
            // order saving is allowed; in every other case the order is loaded directly.
            if (!isFromPredicate || !PermissionManager.getInstance()
                .isMobileOrderSaveAllowed()) {
                loadOrder(keySearch, isLoadFull);
            } else {
                processOrderWithCallback(keySearch, isLoadFull, null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface ILoadOrderDataTaskCallback {
        public void onPreExecute();

        public void onPostExecute();
    }

    public interface IInventoryLoaderCallback {
        void onInventoryDataPreparingLoad();

        void onInventoryDataLoaded();
    }

}
