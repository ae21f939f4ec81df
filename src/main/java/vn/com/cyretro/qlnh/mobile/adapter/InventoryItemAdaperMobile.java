/*
 * Drives the scrolling list of sellable items on the mobile order-edit screen: each row is an
 * InventoryWrapper whose check flag, quantityTemp, note, child materials and OrderDetailWrapper
 * hold what the waiter has chosen for the order. A tap on a row goes through processSelection,
 * which guards unfinished material dishes, then setItemChecked, which loads child materials with
 * area or time-slot prices and records the item in the controller's selected-items map keyed by
 * item ID. Plus, minus and keyboard edits change quantityTemp and are pushed out through
 * updateOrderDetail, while addition dialogs append child OrderDetails to the wrapper's
 * OrderDetailWrapper. The adapter shares currentWrapper, sortCounter and that selected-items map
 * across rows. The host is expected to call setFragmentManager, setTouchHelper,
 * setSelectedListener and setController before rows are tapped, because several click handlers use
 * these without null checks.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.RequestOtherDialog;
import vn.com.cyretro.qlnh.dialog.OtherOrderItemsDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.controller.InventoryItemFragmentMobile;
import vn.com.cyretro.qlnh.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConfirmDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnh.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.view.ViewChildInventoryAdditionItem;
import vn.com.cyretro.qlnh.mobile.view.ViewChildInventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.itemtouchhelper.ItemTouchHelperExtension;
import vn.com.cyretro.qlnh.view.itemtouchhelper.SwipeInfoCallback;
import vn.com.cyretro.qlnh.view.swipereval.SwipeStateHelper;

/**
 * mData, mInflater and context are used here without being declared, so they come from
 * AbstractListAdapter; mData holds one InventoryWrapper per row in display order.
 */
public class InventoryItemAdaperMobile extends AbstractListAdapter<InventoryWrapper, InventoryItemAdaperMobile.InventoryItemViewHolder> {
    /**
     * Keeps open or closed swipe state per inventory item ID; resetSwipeStates closes rows through
     * it and the Bundle methods save and restore it.
     */
    private SwipeStateHelper swipeHelper;
    /**
     * Set through setTouchHelper; row click handlers call isItemOpen on it directly, so it has to
     * be set before any row is clickable, otherwise the resulting exception is caught and logged
     * and the tap does nothing.
     */
    private ItemTouchHelperExtension touchHelper;
    /**
     * Told after any change to which rows are checked; every call site tests it for null first.
     */
    IInventoryItemAdaperMobileListener listener;

    /**
     * The order being edited: its order type picks unit prices and addition prices, its area ID
     * drives area pricing of child materials, and its ID is stamped on new addition details.
     */
    private Order order;
    /**
     * Incremented once per setItemChecked call and stored as the wrapper's sort value, so the
     * third item touched gets sort 2; only the constructor resets it.
     */
    private int sortCounter; // Đếm item được chọn, dùng để sort

    /**
     * The wrapper last passed through processSelection; while it is a DISH_BY_MATERIAL with no
     * checked child and no unsent detail, selecting anything else is blocked with a message.
     */
    private InventoryWrapper currentWrapper;
    /**
     * Used to show the note and addition dialogs; the quantity keyboard uses the activity's
     * support fragment manager instead.
     */
    FragmentManager fragmentManager;
    FragmentActivity activity;

    // Callback khi có một item được chọn
    private IInventoryItemSelected selectedListener;

    /**
     * Source of the inventory fragment, which owns the selected-items map and receives
     * notifyOrderDetailChanged, and of the add-order fragment, whose order details and time slot
     * are read here.
     */
    private vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment controller;

    /**
     * Lets the host seed the wrapper that the DISH_BY_MATERIAL guard in processSelection checks;
     * deselectItem and processSelection overwrite it later.
     */
    public void setCurrentWrapper(InventoryWrapper currentItem) {
        this.currentWrapper = currentItem;
    }
    /**
     * Read once in the constructor and passed to every addition dialog as
     * setUseTimeOrOrderTypePrice, so a permission change takes effect only for a new adapter.
     */
    private boolean hasPermission;

    // Filter set by the screen that shows this list; null when the list is unfiltered.
    private Filter filter;

    /**
     * Returns whatever setFilter stored, so filtering is supplied by the host rather than built
     * here.
     */
    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Implemented by the host to refresh totals or counters when selection changes; called from
     * deselectItem, setItemChecked, the row tap and child material changes.
     */
    public interface IInventoryItemAdaperMobileListener {
        // Khi có thay đổi item được check
        void onCheckItemChanged();
    }

    /**
     * Host hooks for work the adapter cannot do itself: itemSelected runs at the start of each
     * plus, minus or row tap, and the two show methods are called from processSelection without a
     * null check on the listener.
     */
    public interface IInventoryItemSelected {
        // Invoke khi một item được chọn
        void itemSelected();


        // Hiển thị màn hiển thị thành phần 1 món ăn
        void showDialogSelectChildMaterial(InventoryWrapper wrapper, MobileDishMaterialDialog.OnSubmitMaterial onSubmitMaterial);

        // Hiển thị màn hình chọn combo
        void showFragmentSelectCombo(InventoryWrapper wrapper);
    }
    /**
     * Static and not final, so every adapter instance shares it; it is the quantity given to an
     * item checked with quantityTemp 0 and the value child materials fall back to when unchecked
     * or reset.
     */
    static double defaultQuantity = 1;

    /**
     * The activity doubles as the base adapter context; swipe state starts interactive and the
     * after-tax price permission is captured once here.
     */
    public InventoryItemAdaperMobile(FragmentActivity context, Order order) {
        super(context);
        this.activity = context;
        this.order = order;
        sortCounter = 0;
        swipeHelper = new SwipeStateHelper();
        swipeHelper.setInteractive(true);
        hasPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
    }
    /**
     * Returns the wrapper cached on a child material, creating and caching one on first use; on
     * reuse it copies the material's current quantity into the item so, for example, a material at
     * quantity 3 yields an item with quantity and quantityTemp 3 before the addition dialog opens.
     */
    final InventoryWrapper getOrCreateWrapper(InventoryItemMaterial material) {
        InventoryWrapper wrapper = material.getInventoryWrapper();
        if (wrapper == null) {
            wrapper = createWrapper(material);
            material.setInventoryWrapper(wrapper);
        } else {
            InventoryItem item = wrapper.getInventoryItem();
            item.setQuantity(material.getQuantity());
            item.setQuantityTemp(material.getQuantity());
        }
        return wrapper;
    }
    /**
     * Builds a stand-alone wrapper for a child material so it can carry its own additions; the
     * item ID is the child item ID, and the material's note becomes the wrapper note.
     */
    private InventoryWrapper createWrapper(InventoryItemMaterial material) {
        InventoryWrapper wrapper = new InventoryWrapper();
        InventoryItem item = new InventoryItem();
        item.setInventoryItemID(material.getChildItemID());
        item.setInventoryItemName(material.getInventoryItemName());
        item.setInventoryItemType(material.getInventoryItemType());
        item.setQuantity(material.getQuantity());
        item.setQuantityTemp(material.getQuantity());
        item.setOutOfStock(material.getIsOutOfStock());
        item.setUnitID(material.getUnitID());
        item.setUnitName(material.getUnitName());
        item.setPrice(material.getPrice());
        item.setAllowAdjustPrice(material.isAllowAdjustPrice());
        item.setIsSelected(material.isIsSelected());
        wrapper.setInventoryItem(item);
        wrapper.setNote(material.getNote());
        return wrapper;
    }
    /**
     * Creates the OrderDetail for a wrapper on first call, priced for the order type, and caches
     * it on the wrapper; later calls return the same object, so additions chosen earlier stay
     * attached.
     */
    private OrderDetailWrapper getOrCreateOrderDetailWrapper(InventoryWrapper wrapper) {
        if (wrapper.getOrderDetailWrapper() == null) {
            OrderDetailWrapper detailWrapper = new OrderDetailWrapper();
            OrderDetail mOrderDetail = OrderConverter.inventoryItemToOrderDetailWithPrice(wrapper.getInventoryItem(), "", order.getEOrderType());
            detailWrapper.setOrderDetail(mOrderDetail);
            wrapper.setOrderDetailWrapper(detailWrapper);
        }
        return wrapper.getOrderDetailWrapper();
    }
    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    @Override
    public InventoryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryItemViewHolder(mInflater.inflate(R.layout.view_inventory_item_v2, parent, false));
    }
    @Override
    public void onBindViewHolder(InventoryItemViewHolder holder, int position) {
        // A position outside mData leaves the recycled row showing its previous content instead of
        // throwing.
        if (mData != null && position >= 0 && position < mData.size()) {
            holder.bind(mData.get(position), position);
        }
    }
    /**
     * Also serves as SwipeInfoCallback, reporting how far the row may open and whether swiping is
     * allowed for its current content.
     */
    public class InventoryItemViewHolder extends RecyclerView.ViewHolder implements SwipeInfoCallback {
        private View rootView;
        View paddingView;
        /**
         * Holds child material rows and addition rows built at bind time; bindWrapper clears it
         * before rebuilding so recycled holders never keep another item's children.
         */
        LinearLayout childContainer;
        TextView nameText;
        View checkIcon;
        View numberLayout;
        TextView numberText;
        TextView priceText;
        TextView outOfStockText;
        TextView quickNoteText;
        View addButton;
        ImageView imageView;
        View choiceLayout;
        View mainLayout;
        View subButton;
        /**
         * Swipe-revealed action menu; a layout listener in findViews keeps its height equal to
         * mainLayout.
         */
        View actionMore;
    ImageView menuQuantityIcon;
    ImageView menuAddIcon;
    ImageView menuNoteIcon;
    ImageView menuDeleteIcon;
        View selectLayout;
        View selectedOverlay;
        /**
         * Recomputed on every bind: true by default, false while child material rows are shown.
         */
        private boolean swipeEnabled;

        public InventoryItemViewHolder(View itemView) {
            super(itemView);
        this.rootView = itemView;
        findViews();
        }

        /**
         * The submitted note replaces the wrapper's note and the row at the position captured at
         * bind time is redrawn.
         */
        private void showNoteDialog(InventoryWrapper wrapper, int position) {
            NoteOrderItem note = new NoteOrderItem(activity, wrapper.getNote());
            note.setOnSubmitListener(new NoteOrderItem.OnSubmit() {
                @Override
                public void onSubmit(String stringNote) {
                    try {
                        wrapper.setNote(stringNote);
                        notifyItemChangedAt(position);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            note.show(fragmentManager, "NoteOrderItem");
        }
        /**
         * Adds one ViewChildInventoryItem per child material, each wired to callbacks that keep
         * the material, its own wrapper and the row in step; a checked material with additions is
         * followed directly by its addition rows.
         */
        private void addChildViews(InventoryWrapper wrapper, final int position) {
            for (InventoryItemMaterial material : wrapper.getListChild()) {
                ViewChildInventoryItem child = new ViewChildInventoryItem(activity, activity, new ViewChildInventoryItem.ICallbackNotifyDataChange() {
                    @Override
                    public void notifyDataChange() {
                        try {
                            // The material's wrapper, if any, is brought to the material's
                            // quantity before any reset below, so an edit in the child row reaches
                            // the wrapper used by the addition dialog.
                            InventoryWrapper innerWrapper = material.getInventoryWrapper();
                            if (innerWrapper != null) {
                                InventoryItem item = innerWrapper.getInventoryItem();
                                item.setQuantity(material.getQuantity());
                                item.setQuantityTemp(material.getQuantity());
                            }

                            // Unchecking a material clears its note and puts its quantity back to
                            // defaultQuantity, so checking it again starts fresh.
                            if (!material.isChecked()) {
                                material.setNote("");
                                material.setQuantity(defaultQuantity);
                            }

                            // updateOrderDetail accepts null, so materials that never opened the
                            // addition dialog are fine here.
                            updateOrderDetail(innerWrapper);
                            if (listener != null) {
                                listener.onCheckItemChanged();
                            }
                            // The parent row is redrawn so the child list and its addition rows
                            // reflect the new state.
                            notifyItemChangedAt(position);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }

                    }

                    @Override
                    public void onAddInventory() {
                        try {
                            // Builds or reuses the material's own wrapper, then forces the
                            // addition dialog open even when the material has no optional
                            // additions.
                            InventoryWrapper inventoryWrapper = getOrCreateWrapper(material);
                            showAdditionDialog(position, inventoryWrapper, true);

                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onNote() {
                        try {
                            // The note is stored on the material itself, not on the parent wrapper
                            // or the material's wrapper.
                            NoteOrderItem note = new NoteOrderItem(activity, material.getNote());
                            note.setOnSubmitListener(new NoteOrderItem.OnSubmit() {
                                @Override
                                public void onSubmit(String stringNote) {
                                    try {
                                        material.setNote(stringNote);
                                        notifyItemChangedAt(position);
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                            note.show(fragmentManager, "NoteOrderItem");
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                // A second entry to the same addition dialog, used when the child row asks for
                // other requests; unlike onAddInventory it has no try block.
                child.setmICallbackClickChildItemInGroup(new ViewChildInventoryItem.ICallbackClickChildItemInGroup() {
                    @Override
                    public void showRequestOther() {
                        InventoryWrapper inventoryWrapper = getOrCreateWrapper(material);
                        showAdditionDialog(position, inventoryWrapper, true);
                    }
                });
                // The parent wrapper and order type are passed so the child row can show
                // order-type prices and group context.
                child.bindData(material, wrapper, order.getEOrderType());
                childContainer.addView(child);

                // Addition rows need the material's wrapper to already have an OrderDetailWrapper;
                // showAdditionDialog creates one through getOrCreateOrderDetailWrapper whenever it
                // runs for that wrapper.
                if (material.isHaveAddition() && material.getInventoryWrapper() != null && material.isChecked()) {
                    InventoryWrapper inventoryWrapper = material.getInventoryWrapper();
                    addAdditionViews(inventoryWrapper, position);
                } else if (!material.isChecked()) {
                    // Dropping the wrapper of an unchecked material discards its chosen additions,
                    // so re-checking it starts with none.
                    material.setInventoryWrapper(null);
                }
            }
        }
        /**
         * Draws the additions under a row after copying the wrapper's quantityTemp into the parent
         * OrderDetail, so addition rows see the current quantity; requires a non-null
         * OrderDetailWrapper.
         */
        private void addAdditionViews(InventoryWrapper wrapper, int position) {
            OrderDetailWrapper detailWrapper = wrapper.getOrderDetailWrapper();
            List<OrderDetail> childList = detailWrapper.getListChild();
            double quantity = wrapper.getInventoryItem().getQuantityTemp();
            detailWrapper.getOrderDetail().getQuantity();
            detailWrapper.getOrderDetail().setQuantity(quantity);
            if (childList != null) {

                // sortOrder is rewritten from list position on each bind, so after the middle of
                // three additions is removed the rest become 0 and 1.
                for (int i = 0; i < childList.size(); i++) {
                    OrderDetail detail = childList.get(i);
                    detail.setSortOrder(i);
                    // Each addition view gets the row position and this adapter so it can trigger
                    // a redraw of the owning row.
                    ViewChildInventoryAdditionItem item = new ViewChildInventoryAdditionItem(context, position);
                    View view = item.bind(detail, detailWrapper, InventoryItemAdaperMobile.this);
                    childContainer.addView(view);
                }
            }
        }
        /**
         * Sets row visibility by item type, then the quantity text, then selected or unselected
         * content and child rows, then name and price, action menu and the note line, in that
         * order.
         */
        private void bindWrapper(InventoryWrapper wrapper, int position) {
            InventoryItem item = wrapper.getInventoryItem();
            swipeEnabled = true;

            // Group items hide quantity choice and price, SET items hide price only; the checkIcon
            // visibility set in these branches is overwritten by setSelectedStyle below in both
            // the selected and unselected paths.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                checkIcon.setVisibility(View.INVISIBLE);
                choiceLayout.setVisibility(View.INVISIBLE);
                priceText.setVisibility(View.GONE);
            } else if (item.getEInventoryItemType() == InventoryItemType.SET) {
                checkIcon.setVisibility(View.INVISIBLE);
                priceText.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            } else {
                choiceLayout.setVisibility(View.VISIBLE);
                checkIcon.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
            }

            // Time-based items always display 1, and the plus, minus, keyboard and row-tap paths
            // all leave their quantity alone.
            if (!item.isItemByTime()) {
                numberText.setText(CommonUtils.formatQuantity(item.getQuantityTemp()));
            } else {
                numberText.setText(CommonUtils.formatQuantity(1.0));
            }

            // actionMore was hidden by hideActionMenu earlier in bind, so only selected rows that
            // are not time-based show it again.
            if (wrapper.isCheck()) {
                if (!item.isItemByTime()) {
                    actionMore.setVisibility(View.VISIBLE);
                }
                setSelectedStyle(true);

                // Processing item có thành phần
                if (wrapper.getListChild() != null && (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        || item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                        || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {

                    // Child rows are rebuilt from the wrapper on every bind rather than updated in
                    // place.
                    if (childContainer.getChildCount() > 0) {
                        childContainer.removeAllViews();
                    }

                    // A material dish with a weighing staff available shows no child rows and
                    // stays swipeable; its materials are chosen in the material dialog opened from
                    // processSelection.
                    if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            && PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {

                    } else {
                        // Swipe is turned off while child material rows are visible.
                        swipeEnabled = false;
                        addChildViews(wrapper, position);
                    }

                } else {
                    // Item lẻ, có additon list được check chọn...
                    if (wrapper.getOrderDetailWrapper() != null) {
                        // Plain items draw their additions only when an OrderDetailWrapper exists;
                        // otherwise the container is just cleared.
                        childContainer.removeAllViews();
                        addAdditionViews(wrapper, position);
                    } else {
                        childContainer.removeAllViews();
                    }
                }
            } else {
                if (childContainer.getChildCount() > 0) {
                    childContainer.removeAllViews();
                }
                setSelectedStyle(false);
                rootView.invalidate();
            }
            // The name is set before the price lookup, so if pricing throws the row still shows
            // the name and the error is only logged.
            try {
                nameText.setText(item.getInventoryItemName());
                priceText.setText(CommonUtils.formatMoney(item.getUnitPriceByTimeOrOrderType(order.getEOrderType())));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            bindMenuActions(wrapper, position);

            // Note line priority: weighing text first, then a typed note, then the out-of-stock
            // label; the out-of-stock label appears only when there is no note, and the padding
            // view is shown whenever that label is hidden.
            String note = wrapper.getNote();
            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()
                    && item.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                    && wrapper.isRequireWeighingItem()) {

                // Combines the approximate weighed quantity, note and unit name into one text,
                // shown in parentheses.
                String noteToDisplay = OrderDetailHelper.formatApproximateQuantity(item.getQuantityTemp(), note, item.getUnitName(), context);
                quickNoteText.setText(String.format("(%s)", noteToDisplay));
                quickNoteText.setVisibility(View.VISIBLE);
                outOfStockText.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);

            } else if (!TextUtils.isEmpty(note)) {

                quickNoteText.setVisibility(View.VISIBLE);
                quickNoteText.setText(String.format("(%s)", note));
                outOfStockText.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);

            } else {

                quickNoteText.setVisibility(View.GONE);
                if (wrapper.getInventoryItem().getIsOutOfStock()) {
                    outOfStockText.setVisibility(View.VISIBLE);
                    paddingView.setVisibility(View.GONE);
                } else {
                    outOfStockText.setVisibility(View.GONE);
                    paddingView.setVisibility(View.VISIBLE);
                }

            }
        }
        /**
         * Looks up the row's views once per holder; the global layout listener stays registered
         * and resizes actionMore to mainLayout's height after every layout pass, so the swipe menu
         * always matches the row.
         */
        private void findViews() {
            selectLayout = rootView.findViewById(R.id.layoutSelect);
            numberText = rootView.findViewById(R.id.tvNumber);
            nameText = rootView.findViewById(R.id.tvInventoryName);
            priceText = rootView.findViewById(R.id.tvInventoryPrice);
            imageView = rootView.findViewById(R.id.ivImageInventoryItem);
            selectedOverlay = rootView.findViewById(R.id.view_inventory_item_selected);
            childContainer = rootView.findViewById(R.id.layoutChildItem);
            mainLayout = rootView.findViewById(R.id.layoutMain);
            checkIcon = rootView.findViewById(R.id.ivCheck);
            numberLayout = rootView.findViewById(R.id.layoutNumber);
            choiceLayout = rootView.findViewById(R.id.layoutChoiseNumber);
            outOfStockText = rootView.findViewById(R.id.tvOutOfStock);
            paddingView = rootView.findViewById(R.id.vPadding);
            quickNoteText = rootView.findViewById(R.id.tvQuickNote);
            addButton = rootView.findViewById(R.id.viewAdd);
            subButton = rootView.findViewById(R.id.viewSub);
            actionMore = rootView.findViewById(R.id.llActionMore);
            menuAddIcon = rootView.findViewById(R.id.menuAddInventory);
            menuNoteIcon = rootView.findViewById(R.id.menuNote);
            menuQuantityIcon = rootView.findViewById(R.id.menuChangeQuantity);
            menuDeleteIcon = rootView.findViewById(R.id.menuDelete);

            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int itemHeight = mainLayout.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionMore.getLayoutParams();
                    params.height = itemHeight;
                    actionMore.setLayoutParams(params);
                    actionMore.invalidate();

                }
            });
        }
        /**
         * Recycled holders may have shown menu icons for another item, so all are hidden before
         * bindWrapper and bindMenuActions turn the relevant ones back on.
         */
        private void hideActionMenu() {
            actionMore.setVisibility(View.GONE);
            menuAddIcon.setVisibility(View.GONE);
            menuNoteIcon.setVisibility(View.GONE);
            menuQuantityIcon.setVisibility(View.GONE);
            menuDeleteIcon.setVisibility(View.GONE);
        }
        /**
         * Only selected rows of types other than DISH_BY_MATERIAL, COMBO, DISH_BY_GROUP and
         * DRINK_BY_GROUP get the add and note icons; their handlers close an open swipe and then
         * still carry on, unlike the row handlers that stop after closing.
         */
        private void bindMenuActions(InventoryWrapper wrapper, int position) {
            try {
                InventoryItemType type = wrapper.getInventoryItem().getEInventoryItemType();
                if (wrapper.isCheck() && (type != InventoryItemType.DISH_BY_MATERIAL && type != InventoryItemType.COMBO && type != InventoryItemType.DISH_BY_GROUP && type != InventoryItemType.DRINK_BY_GROUP)) {// Additions item
                    menuAddIcon.setVisibility(View.VISIBLE);
                    menuNoteIcon.setVisibility(View.VISIBLE);

                    menuAddIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                                    closeOpenItem();
                                }
                                showAdditionDialog(position, wrapper, true);

                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                    menuNoteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                                    closeOpenItem();
                                }
                                showNoteDialog(wrapper, position);

                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });

                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        }
        /**
         * Selected rows get highlight colors and show check, minus, number and plus; unselected
         * rows go transparent and hide all but plus, so plus is the only quantity control that can
         * start a selection.
         */
        private void setSelectedStyle(boolean isSelected) {
            if (isSelected) {
                selectLayout.setBackgroundColor(context.getResources().getColor(R.color.my_background_selected));
                selectedOverlay.setBackgroundColor(context.getResources().getColor(R.color.my_background_select));
                checkIcon.setVisibility(View.VISIBLE);
                subButton.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                selectedOverlay.setBackgroundColor(context.getResources().getColor(R.color.my_transparent));
                checkIcon.setVisibility(View.GONE);
                subButton.setVisibility(View.GONE);
                numberLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Clears everything the user chose for an item: note, weighing flag, non-COMBO child
         * material state, order detail with its additions, and both quantities set to 0; the check
         * flag itself is left to the caller.
         */
        private void resetWrapper(InventoryWrapper itemWrapper) {
            itemWrapper.setNote("");
            itemWrapper.setRequireWeighingItem(false);

            // COMBO materials keep their notes, quantities and checks through a reset; all other
            // types with loaded children are cleared.
            if (itemWrapper.getListChild() != null && itemWrapper.getInventoryItem().getEInventoryItemType() != InventoryItemType.COMBO) {
                for (InventoryItemMaterial material : itemWrapper.getListChild()) {
                    material.setNote("");
                    material.setQuantity(defaultQuantity);
                    material.setInventoryWrapper(null);
                    material.setChecked(false);
                }
            }

            // Reset quantity & selection status
            itemWrapper.setOrderDetailWrapper(null);
            itemWrapper.getInventoryItem().setQuantity(0);
            itemWrapper.getInventoryItem().setQuantityTemp(0);

            // Unselect child views
            childContainer.removeAllViews();
            setSelectedStyle(false);
            rootView.invalidate();
        }

        /**
         * Called from onBindViewHolder; every listener is recreated here and captures this bind's
         * wrapper and position, and hideActionMenu must precede bindWrapper so bindWrapper can
         * re-show actionMore.
         */
        public void bind(final InventoryWrapper wrapper, final int position) {
            final InventoryItem inventoryItem = wrapper.getInventoryItem();
            hideActionMenu();
            bindWrapper(wrapper, position);

            // Tapping the check icon deselects the item outright, whatever its quantity.
            checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        deselectItem(wrapper);
                        notifyItemChangedAt(position);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // When the row is swiped open, a tap on the image only closes it; otherwise the
            // product info dialog opens.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                            closeOpenItem();
                            return;
                        }

                        showInfoDialog(wrapper);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // The quantity area opens the numeric keyboard, except for time-based items.
            rootView.findViewById(R.id.layoutNumber).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (inventoryItem.isItemByTime()) {
                            return;
                        }

                        if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                            closeOpenItem();
                            return;
                        }

                        showQuantityKeyboard(wrapper);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            ImagePrintUtils.loadInventoryThumbnail(imageView, inventoryItem);

            // Above 1 the quantity drops by one, e.g. 3 to 2; at 1 or less, including fractional
            // values such as 0.5 from the keyboard, the item is deselected instead of going to 0.
            subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                            closeOpenItem();
                            return;
                        }

                        if (selectedListener != null) {
                            selectedListener.itemSelected();
                        }

                        if (inventoryItem.getQuantityTemp() > 1) {
                            inventoryItem.setQuantityTemp(inventoryItem.getQuantityTemp() - 1);

                        } else {
                            deselectItem(wrapper);
                        }

                        // After a deselect the wrapper has no OrderDetailWrapper, so this forwards
                        // nothing in that case.
                        updateOrderDetail(wrapper);
                        notifyItemChangedAt(position);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // On an unselected row plus performs a click on mainLayout, reusing the full selection
            // path including the out-of-stock warning; itemSelected is then invoked here and again
            // by the mainLayout handler.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                            closeOpenItem();
                            return;
                        }

                        if (selectedListener != null) {
                            selectedListener.itemSelected();
                        }

                        if (!wrapper.isCheck()) {
                            // Selection happens inside the mainLayout handler, which also redraws
                            // the row, so no notify is needed in this branch.
                            mainLayout.performClick();

                        } else {
                            if (inventoryItem.isItemByTime()) {
                                return;
                            }

                            inventoryItem.setQuantityTemp(inventoryItem.getQuantityTemp() + 1);
                            updateOrderDetail(wrapper);
                            notifyItemChangedAt(position);

                        }

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Main row tap: it briefly disables the view to absorb double taps, then either
            // selects an unselected item or adds one to a selected item.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        CommonUtils.disableViewBriefly(v);

                        if (touchHelper.isItemOpen(InventoryItemViewHolder.this)) {
                            closeOpenItem();
                            return;
                        }

                        if (selectedListener != null) {
                            selectedListener.itemSelected();
                        }

                        // Out-of-stock items ask for confirmation first; others select at once
                        // and, with the universal permission and the wrapper's auto-show flag,
                        // open the addition dialog unforced, which stays closed when the item has
                        // no additions.
                        if (!wrapper.isCheck()) {
                            if (inventoryItem.getIsOutOfStock()) {
                                showOutOfStock(wrapper);
                            } else {
                                selectItemDefault(wrapper);

                                if (PermissionManager.getInstance().isUniversal() && wrapper.isAutoShowInventoryItemAddition()
                                        && inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                        && inventoryItem.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                                    showAdditionDialog(position, wrapper, false);
                                }
                            }
                        } else {
                            // On a selected row the quantity rises by one, e.g. 2 to 3, before the
                            // group check below.
                            if (inventoryItem.isItemByTime()) {
                                return;
                            }

                            inventoryItem.setQuantityTemp(inventoryItem.getQuantityTemp() + 1);

                            // Deselect a group item that has no checked child
                            if (wrapper.isCheck() && (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                                    || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {
                                boolean hasSelectedChild = false;
                                for (InventoryItemMaterial material : wrapper.getListChild()) {
                                    if (material.isChecked()) {
                                        hasSelectedChild = true;
                                    }
                                }

                                if (!hasSelectedChild) {
                                    wrapper.setCheck(false);

                                    if (controller != null) {
                                        InventoryItemFragmentMobile inventoryFragment = controller.getInventoryFragment();
                                        if (inventoryFragment != null) {
                                            String keyItem = wrapper.getInventoryItem().getInventoryItemID();
                                            if (inventoryFragment.getSelectedItems().get(keyItem) != null) {
                                                inventoryFragment.getSelectedItems().remove(keyItem);
                                            }
                                        }
                                    }
                                }
                            }


                            updateOrderDetail(wrapper);
                        }

                        if (listener != null) {
                            listener.onCheckItemChanged();
                        }

                        // The row is found by item ID rather than the captured position, which may
                        // be stale by the time the handler runs.
                        notifyItemChangedFor(wrapper);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            TouchFeedback.applyFadeOnTouch(mainLayout);
        }

        /**
         * The keyboard starts at the current quantityTemp; accepting 0 deselects the item, any
         * other value becomes the new quantityTemp, and cancel leaves everything unchanged.
         */
        void showQuantityKeyboard(final InventoryWrapper wrapper) {
            try {
                KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(activity, wrapper.getInventoryItem().getQuantityTemp(),
                        0.0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            // value is unboxed here, so a null Double throws and is only logged,
                            // leaving the quantity unchanged.
                            if (value == 0) {
                                deselectItem(wrapper);
                            }
                            numberText.setText(CommonUtils.formatQuantity(value));
                            wrapper.getInventoryItem().setQuantityTemp(value);
                            updateOrderDetail(wrapper);
                            notifyItemChangedFor(wrapper);
                            dialog.dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }

                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                    }
                }, ValueType.QUANTITY
                );
                keyboard.show(activity.getSupportFragmentManager(), "keyboard");
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        /**
         * Choosing the product from the info dialog replays a main row tap, which selects an
         * unselected item or adds one to a selected one.
         */
        void showInfoDialog(final InventoryWrapper wrapper) {
            InfoProductDialog dialog = new InfoProductDialog(activity, wrapper.getInventoryItem());
            dialog.setOnSelectListener(new InfoProductDialog.ISelectItem() {
                @Override
                public void onSelect() {
                    try {
                        mainLayout.performClick();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });
            dialog.dialog.show();
        }
        /**
         * Unchecks the wrapper, removes its ID from the selected-items map, releases the
         * material-dish guard if this is the current item, resets all its choices and tells the
         * listener; the caller redraws the row.
         */
        void deselectItem(InventoryWrapper wrapper) {
            if (wrapper != null) {
                try {

                    wrapper.setCheck(false);
                    if (controller != null) {
                        InventoryItemFragmentMobile inventoryFragment = controller.getInventoryFragment();
                        if (inventoryFragment != null) {
                            String keyItem = wrapper.getInventoryItem().getInventoryItemID();
                            if (inventoryFragment.getSelectedItems().get(keyItem) != null) {
                                inventoryFragment.getSelectedItems().remove(keyItem);
                            }
                        }
                    }
                    if (currentWrapper != null) {
                        InventoryItem currentItem = currentWrapper.getInventoryItem();
                        InventoryItem selectedItem = wrapper.getInventoryItem();
                        // currentWrapper is cleared only when it is a DISH_BY_MATERIAL with the
                        // same non-null ID, which lifts the selection block in processSelection.
                        if (currentItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            if (currentItem.getInventoryItemID() != null && selectedItem.getInventoryItemID() != null) {
                                if (currentItem.getInventoryItemID().equals(selectedItem.getInventoryItemID())) {
                                    currentWrapper = null;
                                }
                            }
                        }
                    }

                    resetWrapper(wrapper);

                    if (listener != null) {
                        listener.onCheckItemChanged();
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }

        @Override
        public float getActionWidth() {
            // Reported to the touch helper as how far the row may open, matching the width used to
            // clamp drawing in onChildDrawSwipe.
            return actionMore.getWidth();
        }

        @Override
        public boolean isEnableItemViewSwipe() {
            return swipeEnabled;
        }
    }
    /**
     * Package-visible so holder callbacks and child views can redraw a single row.
     */
    final void notifyItemChangedAt(int position) {
        notifyItemChanged(position);
    }
    /**
     * Redraws the first row whose item ID matches; TextUtils.equals treats two null IDs as equal,
     * and nothing is redrawn when no row matches.
     */
    private void notifyItemChangedFor(InventoryWrapper wrapper) {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getData().get(i).getInventoryItem().getInventoryItemID(), wrapper.getInventoryItem().getInventoryItemID())) {
                notifyItemChangedAt(i);
                break;
            }
        }
    }
    /**
     * Forwards a changed wrapper to the inventory fragment, except material and group items with
     * loaded children, whose changes go through their child rows; wrappers with no
     * OrderDetailWrapper are not forwarded.
     */
    final void updateOrderDetail(InventoryWrapper wrapper) {
        if (wrapper != null && wrapper.getInventoryItem() != null) {
            InventoryItemType type = wrapper.getInventoryItem().getEInventoryItemType();
            if (type != null) {
                if (wrapper.getListChild() != null && (type == InventoryItemType.DISH_BY_MATERIAL || type == InventoryItemType.DISH_BY_GROUP
                        || type == InventoryItemType.DRINK_BY_GROUP)) {

                    return;
                }
                if (wrapper.getOrderDetailWrapper() != null) {
                    if (controller != null) {
                        InventoryItemFragmentMobile inventoryFragment = controller.getInventoryFragment();
                        inventoryFragment.notifyOrderDetailChanged(wrapper);

                    }
                }
            }
        }
    }
    /**
     * Matches by item ID with null-safe comparison; returns -1 when no row matches or when the
     * scan throws.
     */
    public int indexOfWrapper(InventoryWrapper wrapper) {
        try {
            for(int i=0;i<mData.size();i++) {
                if(StringUtils.equals(mData.get(i).getInventoryItem().getInventoryItemID(), wrapper.getInventoryItem().getInventoryItemID()))
                    return  i;
            }
        }
        catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return -1;
    }
    /**
     * forceSelect true always checks the item, false toggles it; an item at quantityTemp 0 gets
     * defaultQuantity, so a newly checked item shows 1.
     */
    private void setItemChecked(InventoryWrapper wrapper, boolean isChecked) {
        try {
            if (isChecked) {
                wrapper.setCheck(true);
            } else {
                wrapper.setCheck(!wrapper.isCheck());
            }

            if (wrapper.getInventoryItem().getQuantityTemp() == 0) {
                wrapper.getInventoryItem().setQuantityTemp(defaultQuantity);
            }

            // Because of operator grouping, COMBO and material or group types load children only
            // when none are loaded, while SET reloads its children on every call.
            if (wrapper.getListChild() == null && (wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET) {
                loadChildMaterials(wrapper);
            }
            updateSelectedMap(wrapper);
            if (listener != null) {
                listener.onCheckItemChanged();
            }

            // The post-increment stores the current count, then advances it for the next
            // selection.
            wrapper.setSort(sortCounter++);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * True when every material has a different group name: groups A, B, C give 3 of 3 and true, A,
     * A, B give 2 of 3 and false; null or empty lists give false, and null group names count as
     * one shared group.
     */
    private boolean hasUniqueGroups(List<InventoryItemMaterial> materials) {
        if (materials == null || materials.isEmpty()) {
            return false;
        }
        List<String> uniqueGroups = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            if (i > 0) {
                boolean exists = false;
                for (int k = 0; k < uniqueGroups.size(); k++) {
                    if (TextUtils.equals(uniqueGroups.get(k), materials.get(i).getGroupName())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    uniqueGroups.add(materials.get(i).getGroupName());
                }
            } else {
                uniqueGroups.add(materials.get(i).getGroupName());
            }
        }
        return uniqueGroups.size() == materials.size();
    }
    /**
     * Reads child materials for the item, overrides their prices from the area price list when
     * area pricing applies, else from cached time-slot prices, sorts them and stores them on the
     * wrapper; a null result leaves any existing list in place.
     */
    private void loadChildMaterials(InventoryWrapper wrapper) {
        try {
            List<InventoryItemMaterial> listChild = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(
                    wrapper.getInventoryItem().getInventoryItemID());
            if (listChild != null) {
                List<InventoryItemSalePriceByArea> listSalePriceArea = null;
                // Check nếu pricingPolicy theo khu vực
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !CommonUtils.isNullOrBlank(order.getAreaID())) {
                    listSalePriceArea = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(order.getAreaID());

                    for (InventoryItemMaterial material : listChild) {
                        // The database price is kept as originalPrice before any override;
                        // materials with no matching sale price keep their price and a null
                        // priceSalePolicy.
                        material.setOriginalPrice(material.getPrice());
                        material.setPriceSalePolicy(null);
                        // Each matching price row overwrites the last, so with duplicate rows for
                        // one item the final row wins.
                        for (InventoryItemSalePriceByArea salePrice : listSalePriceArea) {
                            if (TextUtils.equals(material.getChildItemID(), salePrice.getInventoryItemID())) {
                                material.setPriceSalePolicy(salePrice.getSalePrice());
                                material.setPrice(salePrice.getSalePrice());
                            }
                        }

                    }
                }
                else if (SalePriceCache.salePrices != null) {
                    for (InventoryItemMaterial material : listChild) {
                        material.setOriginalPrice(material.getPrice());
                        material.setPriceSalePolicy(null);
                        for (InventoryItemSalePriceByTimeSlot salePrice : SalePriceCache.salePrices) {
                            if (TextUtils.equals(material.getChildItemID(), salePrice.getInventoryItemID())) {
                                material.setPriceSalePolicy(salePrice.getSalePrice());
                                material.setPrice(salePrice.getSalePrice());
                            }
                        }

                    }
                }

                try {
                    if(wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO
                     || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                        // COMBO and group children keep their configured sort order; other types
                        // are sorted by name and price, and a sorting failure leaves the list as
                        // loaded.
                        InventoryItemListUtils.sortMaterialsBySortOrder(listChild);
                    } else {
                        InventoryItemListUtils.sortMaterialsByNameAndPrice(listChild);
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                wrapper.setListChild(listChild);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * A DISH_BY_MATERIAL left with no checked child and no unsent order detail blocks the next
     * selection with a message; weighing-enabled material dishes are checked only after the
     * material dialog submits; everything else is checked at once, and a custom combo whose
     * materials do not all have distinct groups opens the combo picker.
     */
    protected void processSelection(final InventoryWrapper wrapper, final boolean forceSelect) {
        if (currentWrapper != null &&
                currentWrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                && !hasCheckedChild() && !hasNotSentOrderDetail(currentWrapper)) {

            new MessageDialog2(activity, activity.getString(R.string.create_order_msg_selected_process_material)).show();

        } else if (wrapper != null && wrapper.getInventoryItem() != null
                && wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                && PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {

            if (wrapper.getListChild() == null) {
                loadChildMaterials(wrapper);
            }
            // Children are loaded first so the dialog has the material list; the item stays
            // unchecked unless the dialog is submitted.
            selectedListener.showDialogSelectChildMaterial(wrapper, new MobileDishMaterialDialog.OnSubmitMaterial() {
                @Override
                public void onSubmit(List<InventoryItemMaterial> selectedItems) {
                    try {
                        setItemChecked(wrapper, forceSelect);
                        currentWrapper = wrapper;
                        notifyItemChangedFor(wrapper);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        } else {
            setItemChecked(wrapper, forceSelect);
            currentWrapper = wrapper;
            if (wrapper != null && wrapper.getInventoryItem() != null && wrapper.getInventoryItem().getEInventoryItemType() == InventoryItemType.COMBO
                    && wrapper.getInventoryItem().isCustomCombo()) {
                if (!hasUniqueGroups(wrapper.getListChild())) {
                    selectedListener.showFragmentSelectCombo(wrapper);
                }
            }
        }
    }
    /**
     * Looks for a NOT_SEND detail for the same item in the add-order list; returns false when the
     * wrapper, fragment or list is missing, and true when the scan throws so the selection guard
     * does not block on an error.
     */
    private boolean hasNotSentOrderDetail(InventoryWrapper itemWrapper) {
        if (itemWrapper != null) {
            try {
                if (controller != null && controller.getAddOrderFragment() != null
                        && controller.getAddOrderFragment().getAdapter() != null
                        && controller.getAddOrderFragment().getAdapter().getData() != null) {

                    for (OrderDetailWrapper detailWrapper : controller.getAddOrderFragment().getAdapter().getData()) {
                        if (itemWrapper.getInventoryItem().getInventoryItemID().equals(detailWrapper.getOrderDetail().getItemID())
                                && detailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);

                return true;
            }
        }

        return false;
    }
    /**
     * Creates the wrapper's OrderDetailWrapper before anything else, so it exists even when the
     * dialog is then skipped; an unforced call with no configured additions returns without
     * showing anything.
     */
    public void showAdditionDialog(int position, final InventoryWrapper itemWrapper, final boolean forceShow) {
        try {
            final OrderDetailWrapper detailWrapper = getOrCreateOrderDetailWrapper(itemWrapper);
            if (detailWrapper == null) {
                return;

            }
            List<InventoryItemDetailAddition> optionalChild = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(itemWrapper.getInventoryItem().getInventoryItemID());
            if (!forceShow && (optionalChild == null || optionalChild.size() == 0)) {
                return;
            }
            final OtherOrderItemsDialog dialog = new OtherOrderItemsDialog(activity, detailWrapper.getOrderDetail(), optionalChild, position);
            dialog.setOrderType(order.getEOrderType());
            dialog.setUseTimeOrOrderTypePrice(hasPermission);
            // The time slot is passed only when the add-order fragment and its order are
            // available, so slot-based addition prices depend on it.
            if (controller != null && controller.getAddOrderFragment() != null && controller.getAddOrderFragment().getOrder() != null) {
                dialog.setTimeSlotID(controller.getAddOrderFragment().getOrder().getTimeSlotID());
            }

            OtherOrderItemsFragment fragment = dialog.getItemsFragment();
            // The dialog reads the parent detail and its current additions from this wrapper, so
            // previously chosen additions appear preselected.
            fragment.setRequestArgs(new IRequestOtherDialogArgs() {
                @Override
                public OrderDetailWrapper IGetOrderDetailWrapper() {
                    return detailWrapper;
                }

                @Override
                public List<OrderDetail> getListSelectedByOrderDetail() {
                    return detailWrapper.getListChild();
                }
            });

            fragment.setDialogListener(new OtherOrderItemsFragment.OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int posInventory) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonPositive(int position, List<InventoryItemDetailAddition> selectedItems, InventoryItemDetailAddition selectedByCategory, OrderDetail orderDetailFatherOrderDetailCookingRequest,
                                                List<String> listIdRemove, OrderDetailWrapper detailWrapperFatherRequest) {

                    try {
                        dialog.dismiss();
                        // Removed additions come out of the request wrapper's own list; each ID
                        // removes at most its first match and unknown IDs are ignored.
                        List<OrderDetail> listDetailFather = detailWrapperFatherRequest.getListChild();
                        for (String idRemove : listIdRemove) {
                            if (listDetailFather != null) {
                                for (int i = 0; i < listDetailFather.size(); i++) {
                                    if (TextUtils.equals(listDetailFather.get(i).getOrderDetailID(), idRemove)) {
                                        listDetailFather.remove(i);
                                        break;
                                    }
                                }
                            }
                        }

                        List<OrderDetail> list = detailWrapper.getListChild();
                        // The addition list is created on first use so the first chosen additions
                        // have somewhere to go.
                        if (list == null) {
                            list = new ArrayList<>();
                            detailWrapper.setListChild(list);
                        }
                        for (InventoryItemDetailAddition additionItem : selectedItems) {
                            // Each chosen addition becomes a child OrderDetail priced for the
                            // order type and linked to the parent detail, appended after any
                            // existing ones.
                            OrderDetail orderDetail = OrderConverter.additionToOrderDetailWithPrice(additionItem, order.getOrderID(), detailWrapper.getOrderDetail(),
                                    order.getEOrderType());
                            list.add(orderDetail);
                        }
                        notifyItemChangedAt(position);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }
            });
            // Shown through the fragmentManager field, so setFragmentManager must have been
            // called.
            dialog.show(fragmentManager, RequestOtherDialog.class.getSimpleName());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Same selection and increment logic as the main row tap, for callers outside the row holder;
     * the row is redrawn by item ID.
     */
    public void onItemClick(final InventoryWrapper wrapper, final int position) {
        try {
            InventoryItem inventoryItem = wrapper.getInventoryItem();
            if (selectedListener != null) {
                selectedListener.itemSelected();
            }

            if (!wrapper.isCheck()) {
                if (inventoryItem.getIsOutOfStock()) {
                    showOutOfStock(wrapper);
                } else {
                    selectItemDefault(wrapper);

                    if (PermissionManager.getInstance().isUniversal() && wrapper.isAutoShowInventoryItemAddition()
                            && inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                            && inventoryItem.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                        showAdditionDialog(position, wrapper, false);
                    }
                }

            } else {
                if (inventoryItem.isItemByTime()) {
                    return;
                }

                inventoryItem.setQuantityTemp(inventoryItem.getQuantityTemp() + 1);

                // As in the row tap, a group item left with no checked child is unchecked and
                // removed from the selected-items map after its quantity was incremented.
                if (wrapper.isCheck() && (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                        || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP)) {
                    boolean hasChecked = false;
                    for (InventoryItemMaterial material : wrapper.getListChild()) {
                        if (material.isChecked()) {
                            hasChecked = true;
                        }
                    }

                    if (!hasChecked) {
                        wrapper.setCheck(false);

                        if (controller != null) {
                            InventoryItemFragmentMobile inventoryFragment = controller.getInventoryFragment();
                            if (inventoryFragment != null) {
                                String keyItem = wrapper.getInventoryItem().getInventoryItemID();
                                if (inventoryFragment.getSelectedItems().get(keyItem) != null) {
                                    inventoryFragment.getSelectedItems().remove(keyItem);
                                }
                            }
                        }
                    }
                }
                updateOrderDetail(wrapper);
            }
            if (listener != null) {
                listener.onCheckItemChanged();
            }

            notifyItemChangedFor(wrapper);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Out-of-stock selection never forces a check, so confirming it toggles the item like a normal
     * tap.
     */
    private void showOutOfStock(InventoryWrapper wrapper) {
        showOutOfStockWarning(wrapper, false);

    }
    private void showOutOfStockWarning(final InventoryWrapper wrapper, final boolean forceSelect) {
        try {
            // The item name is bolded ahead of the warning text and passed as HTML content to the
            // confirm dialog.
            String content = "<html><b>" + wrapper.getInventoryItem().getInventoryItemName() + "</b>  " +
                    context.getString(R.string.create_order_item_out_of_stock_warning) + "</html>";
            MobileConfirmDialog confirmDialog = new MobileConfirmDialog(activity,
                    activity.getString(R.string.create_order_label_out_of_stock_notify), content, new MobileConfirmDialog.IOnConfirm() {
                @Override
                public void onOK() {
                    try {
                        // Confirming continues with the normal selection path, guard included;
                        // cancelling leaves the item unselected.
                        processSelection(wrapper, forceSelect);
                        notifyItemChangedFor(wrapper);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                }

                @Override
                public void onCancel() {
                }
            }, true);
            confirmDialog.dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Uses currentWrapper, which the caller has checked for null: no children counts as satisfied
     * and returns true, any checked child returns true, all unchecked or an exception returns
     * false.
     */
    private boolean hasCheckedChild() {
        try {
            if (currentWrapper.getListChild() == null || currentWrapper.getListChild().size() == 0) {
                return true;
            } else {
                for (InventoryItemMaterial material : currentWrapper.getListChild()) {
                    if (material.isChecked()) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return false;
        }
    }
    /**
     * Keeps the inventory fragment's map in step with the check flag: checked items map their ID
     * to their name, unchecked ones are removed.
     */
    private void updateSelectedMap(InventoryWrapper wrapper) {
        try {
            if (controller != null) {
                InventoryItemFragmentMobile inventoryFragment = controller.getInventoryFragment();
                if (inventoryFragment != null) {
                    String keyItem = wrapper.getInventoryItem().getInventoryItemID();
                    if (wrapper.isCheck()) {
                        inventoryFragment.getSelectedItems().put(keyItem, wrapper.getInventoryItem().getInventoryItemName());
                    } else {
                        String name = inventoryFragment.getSelectedItems().get(keyItem);
                        if (name != null) {
                            inventoryFragment.getSelectedItems().remove(keyItem);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void closeOpenItem() {
        // Unlike the click handlers, this checks touchHelper for null before closing.
        if (touchHelper != null) {
            touchHelper.closeOpened();
        }
    }


    // ---------------Swipe support -----------------

    public void saveSwipeState(Bundle outState) {
        // Writes the swipe states into the bundle so restoreSwipeState can bring back which rows
        // were open.
        swipeHelper.saveState(outState);
    }
    public void restoreSwipeState(Bundle savedState) {
        swipeHelper.restoreState(savedState);
    }
    /**
     * With a null skipDetailID every row is closed; otherwise every row except the one whose ID
     * matches is closed.
     */
    public void resetSwipeStates(String skipDetailID) {
        for (InventoryWrapper wrapper : mData) {
            String id = wrapper.getInventoryItem().getInventoryItemID();
            if (skipDetailID != null) {
                if (!TextUtils.equals(skipDetailID, id)) {
                    swipeHelper.closeLayout(id);
                }
            } else {
                swipeHelper.closeLayout(id);
            }
        }
    }
    /**
     * Left swipe only, with no drag; onSwiped does nothing, so a full swipe never removes a row
     * and only reveals the action menu.
     */
    public static class InventoryItemSwipeCallback extends ItemTouchHelperExtension.SwipeCallback {

        /**
         * One list reused across calls and cleared each time, so a caller must not keep the list
         * from an earlier call.
         */
        private List<View> viewsToSwipe;

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelperExtension.SwipeCallback.makeMovementFlags(0, ItemTouchHelper.LEFT);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public List<View> getViewsToSwipe(RecyclerView.ViewHolder holder) {
            if (viewsToSwipe == null) {
                viewsToSwipe = new ArrayList<>();
            } else {
                viewsToSwipe.clear();
            }
            // The list is cleared before this check, so a null holder also empties the last
            // returned list.
            if (holder == null) {
                return null;
            }
            if (holder instanceof InventoryItemViewHolder) {
                InventoryItemViewHolder itemViewHolder = (InventoryItemViewHolder) holder;
                // Only the highlight layer and main content slide; actionMore stays in place
                // underneath to be revealed.
                viewsToSwipe.add(itemViewHolder.selectLayout);
                viewsToSwipe.add(itemViewHolder.mainLayout);
            }
            return viewsToSwipe;
        }

        // Custom views synchronized animation
        @Override
        public void onChildDrawSwipe(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only rows whose check icon is visible, which setSelectedStyle limits to selected
            // rows, move; dX is clamped at the menu width, so with a 240-pixel menu a drag of -300
            // draws at -240.
            if (holder instanceof InventoryItemViewHolder) {
                InventoryItemViewHolder itemViewHolder = (InventoryItemViewHolder) holder;
                if (itemViewHolder.checkIcon.getVisibility() == View.VISIBLE) {
                    if (dX < -itemViewHolder.actionMore.getWidth()) {
                        dX = -itemViewHolder.actionMore.getWidth();
                    }
                    itemViewHolder.selectLayout.setTranslationX(dX);
                    itemViewHolder.mainLayout.setTranslationX(dX);
                }
            }
        }

    }
    /**
     * Passes forceSelect false, so on an already checked item setItemChecked toggles it off.
     */
    protected void selectItemDefault(InventoryWrapper wrapper) {
        processSelection(wrapper, false);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public void setSelectedListener(IInventoryItemSelected selectedListener) {
        this.selectedListener = selectedListener;
    }
    public void setTouchHelper(ItemTouchHelperExtension touchHelper) {
        this.touchHelper = touchHelper;
    }
    public void setController(vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment controller) {
        this.controller = controller;
    }

}
