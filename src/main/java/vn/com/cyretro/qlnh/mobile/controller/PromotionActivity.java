/*
 * Lets the user pick promotional gift items for an order and returns them to the calling screen as
 * order detail wrappers. loadPromotions, run from onCreate, reads the current order lines and
 * order type from the launching intent. It turns each stored promotion into a GiftGroup of
 * GiftChild rows, pre-selecting and possibly locking the gifts already present in the order.
 * GiftListAdapter shows these in an ExpandableListView, and its checkbox listeners change the
 * shared groups list. Those listeners call isDonatedElsewhere to refuse an item already selected
 * under another promotion, and ask for confirmation when an item is out of stock. The done button
 * turns every selected child into an OrderDetailWrapper, with combo materials as children, and
 * returns the list as JSON.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConfirmDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import base.BaseActivity;

import base.ConfirmDialogBase;

/**
 * Screen state lives in groups, which both the adapter and the done button read; loadPromotions
 * fills it once before the adapter is created at the end of onCreate.
 */
public class PromotionActivity extends BaseActivity
{

    ExpandableListView expandableListView;
    GiftListAdapter adapter;
    /**
     * One entry per promotion that has at least one item detail; positions in this list are the
     * group positions the adapter uses and stores in checkbox tags.
     */
    List<GiftGroup> groups = new ArrayList<>();
    Toolbar toolbar;

    InventoryItemListUtils inventoryHelper = new InventoryItemListUtils();

    OrderConverter orderDetailFactory = new OrderConverter();
    /**
     * All promotions from the local store, kept so the done button can look up a selected gift's
     * promotion type; stays null if the query throws.
     */
    private List<Promotion> promotions;

    /**
     * Read from the key_order_type extra; stays null when that extra is absent, and is passed as
     * is to the OrderConverter calls.
     */
    private OrderType orderType;
    /**
     * Order ID from key_order_id, passed to every order detail and material detail created on this
     * screen.
     */
    String orderId;


    /**
     * Builds one wrapper for a selected gift: the order detail gets the gift's quantity plus its
     * promotion ID and name, and for a combo item the combo's materials become the wrapper's child
     * list. Any exception is logged and the wrapper is returned as far as it was filled.
     */
    private OrderDetailWrapper toOrderDetailWrapper(InventoryItem item, GiftChild detail)
    {
        OrderDetailWrapper res = new OrderDetailWrapper();

        try
        {
            OrderDetail newOrderDetail = OrderConverter.createOrderDetailWithPrice(item, orderId, detail.detail.getQuantity(), orderType);
            newOrderDetail.setPromotionID(detail.detail.getPromotionID());
            newOrderDetail.setPromotionName(detail.detail.getPromotionName());
            res.setOrderDetail(newOrderDetail);
            if (newOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO)
            {
                // Add the combo's materials as child details
                List<OrderDetail> materials = buildMaterialDetails(newOrderDetail);
                // An empty material list leaves the child list unset rather than setting an empty
                // list.
                if (!materials.isEmpty())
                {
                    res.setListChild(materials);
                }
            }
        }
        catch (Exception e)
        {
            CommonUtils.logExceptionWithMessage(e, "PromotionActivity convertToOrderDetailWrapper");
        }
        return res;
    }

    /**
     * Decides whether a line already in the order can still be changed. A null wrapper or detail
     * counts as not served; otherwise the detail must still be NOT_SEND with zero served quantity,
     * and no material may have any served quantity. Example: status NOT_SEND, served 0, one
     * material with served quantity 1 gives false, and loadPromotions then locks that gift.
     */
    boolean isNotServed(OrderDetailWrapper detail)
    {
        if (detail == null || detail.getOrderDetail() == null)
        {
            return true;
        }

        boolean isPartialyServed = false;
        List<OrderDetail> materials = detail.getListChild();
        if (materials != null && !materials.isEmpty())
        {
            for (OrderDetail material : materials)
            {
                if (material.getServedQuantity() > 0)
                {
                    isPartialyServed = true;
                    break;
                }
            }
        }

        // All three conditions must hold; any one failing makes the line count as started.
        return detail.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                && detail.getOrderDetail().getServedQuantity() == 0
                && !isPartialyServed;
    }

    /**
     * Checks whether an inventory item is already selected under a different promotion. It scans
     * each selected group whose promotionId differs from the given one and returns true on the
     * first selected child with the same inventory item ID. Example: with item X selected in
     * promotion A, asking for X under promotion B gives true, while asking under A gives false.
     * Errors are logged and treated as false.
     */
    boolean isDonatedElsewhere(String promotionId, String inventoryItemId)
    {
        try
        {
            if (this.groups != null && !this.groups.isEmpty())
            {
                for (GiftGroup groupItem : this.groups)
                {
                    // The caller's own promotion is skipped, so reselecting within the same
                    // promotion is never a conflict.
                    if (groupItem.selected && !TextUtils.equals(promotionId, groupItem.promotionId))
                    {
                        if (groupItem.children != null && !groupItem.children.isEmpty())
                        {
                            for (GiftChild childItem : groupItem.children)
                            {
                                if (childItem.selected && TextUtils.equals(inventoryItemId, childItem.detail.getInventoryItemID()))
                                {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // Promotions are loaded first so groups is complete when the adapter is attached below;
        // orderId is read afterwards, and it is only used once the done button converts gifts.
        loadPromotions();

        final Intent intent = getIntent();
        orderId = intent.getStringExtra("key_order_id");

        // Init top action bar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.take_bill_label_title_promotion);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow is routed through onOptionsItemSelected, which treats it like
        // the cancel button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        View btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Leaving this way sets no result, so the caller receives no promotion list.
                onBackPressed();
            }
        });

        View btnDone = findViewById(R.id.btnOk);
        btnDone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Return the selected gifts as the result
                try
                {
                    // Items cached by the main screen
                    List<InventoryItem> inventories = new ArrayList<>();
                    // Gift items are first looked up among the main screen's cached inventory.
                    // When that cache is null or empty, every lookup falls through to the local
                    // database.
                    if(MobileTabMainActivity.cachedInventory != null && !MobileTabMainActivity.cachedInventory.isEmpty())
                    {
                        for(InventoryWrapper wrapper : MobileTabMainActivity.cachedInventory)
                        {
                            inventories.add(wrapper.getInventoryItem());
                        }
                    }

                    List<OrderDetailWrapper> lstDetail = new ArrayList<>();
                    // In each selected group
                    for (GiftGroup groupItem : groups)
                    {
                        // Only children inside a selected group are returned; a selected child in
                        // an unselected group is ignored.
                        if (groupItem.selected)
                        {
                            // For each selected child in the group
                            for (GiftChild childItem : groupItem.children)
                            {
                                if (childItem.selected)
                                {
                                    InventoryItem targetItem = InventoryItemListUtils.findItemById(childItem.detail.getInventoryItemID(), inventories);
                                    // A gift whose item is found neither in the cache nor in the
                                    // database is left out of the result.
                                    if (targetItem == null)
                                    {
                                        // If inventory is not in the cached list, find in local DB
                                        try
                                        {
                                            targetItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(childItem.detail.getInventoryItemID());
                                        }
                                        catch (Exception ex)
                                        {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                    if (targetItem != null)
                                    {

                                        // When the item uses time-slot sale prices and that policy
                                        // is enabled, the gift's promotion is looked up. For
                                        // BUY_N_DONATE_M and DONATE promotions the detail is
                                        // flagged to use the time-slot sale price; other types are
                                        // added unflagged. In this branch a gift is added only
                                        // when a loaded promotion has its ID, and the break stops
                                        // at the first match so it is added once.
                                        if (targetItem.isUsedSalePriceByTimeSlot() && PermissionManager.getInstance().isSalePolicyByTimeSlot()) // Sale price by time slot
                                        {
                                            for (Promotion promotion : promotions)
                                            {
                                                if (childItem.detail.getPromotionID().equals(promotion.getPromotionID()))
                                                {
                                                    if (promotion.getPromotionType() == PromotionType.BUY_N_DONATE_M.getValue()
                                                            || promotion.getPromotionType() == PromotionType.DONATE.getValue())
                                                    {
                                                        OrderDetailWrapper itemDetails = toOrderDetailWrapper(targetItem, childItem);
                                                        itemDetails.getOrderDetail().setUsedSalePriceByTimeSlot(true);
                                                        lstDetail.add(itemDetails);
                                                        break;
                                                    }
                                                    else
                                                    {
                                                        OrderDetailWrapper itemDetails = toOrderDetailWrapper(targetItem, childItem);
                                                        lstDetail.add(itemDetails);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Items outside the time-slot rule are converted
                                            // directly, without consulting the promotion list.
                                            OrderDetailWrapper itemDetails = toOrderDetailWrapper(targetItem, childItem);
                                            lstDetail.add(itemDetails);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Intent intent = new Intent();
                    // The whole selection, possibly empty, is returned as a JSON array under
                    // KEY_RESULT_PROMOTION. An exception anywhere above skips this, and the screen
                    // stays open.
                    intent.putExtra("KEY_RESULT_PROMOTION", GsonHelper.getDefaultGson().toJson(lstDetail));
                    setResult(RESULT_OK, intent);
                    finish();

                }
                catch (Exception ex)
                {
                    CommonUtils.logException(ex);
                }
            }
        });

        // Created after loadPromotions, so the adapter's first layout sees the full groups list.
        expandableListView = findViewById(R.id.expLstGift);
        adapter = new GiftListAdapter();
        expandableListView.setAdapter(adapter);

    }

    /**
     * Maps the toolbar's home arrow to the same back behaviour as the cancel button; other items
     * go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Convert the combo's material list to order details
    List<OrderDetail> buildMaterialDetails(OrderDetail detail)
    {
        // Returns one order detail per material row stored for the combo's inventory item. A null
        // or empty material list, or an exception, yields an empty list, which
        // toOrderDetailWrapper treats as no children.
        List<OrderDetail> materialDetails = new ArrayList<>();
        try
        {
            // Get materials of the combo
            List<InventoryItemMaterial> itemMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(detail.getInventoryItemID());

            if (itemMaterials != null && !itemMaterials.isEmpty())
            {
                for (int j = 0; j < itemMaterials.size(); j++)
                {
                    InventoryItemMaterial material = itemMaterials.get(j);
                    // Each material detail is created from the material row, the parent combo
                    // detail, the screen's orderId and orderType.
                    OrderDetail materialDetail = OrderConverter.createMaterialDetailWithPrice(material, orderId, detail, orderType);
                    materialDetails.add(materialDetail);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return materialDetails;
    }


    /**
     * Builds groups from the local promotion store and marks gifts already in the current order.
     * Each promotion becomes a group, and each of its item details becomes a child showing the
     * item name and formatted quantity. Groups without children are dropped. Failures are logged.
     * groups is appended to only after every promotion has been processed, so a failure partway
     * through leaves it empty.
     */
    void loadPromotions()
    {
        try
        {
            // Get order details passed in by the caller
            Intent intent = getIntent();
            List<OrderDetailWrapper> orderDetails = null;
            if (intent != null && intent.hasExtra("key_data"))
            {
                // The TypeToken keeps the generic List<OrderDetailWrapper> type, so Gson builds
                // wrappers rather than untyped maps.
                Type orderDetailType = new TypeToken<List<OrderDetailWrapper>>()
                {
                }.getType();
                String orderDetailStr = getIntent().getStringExtra("key_data");
                orderDetails = GsonHelper.getDefaultGson().fromJson(orderDetailStr, orderDetailType);
            }

            if (intent != null && intent.hasExtra("key_order_type"))
            {
                // The default value is not reached here, because the extra was just checked to be
                // present.
                orderType = OrderType.getOrderType(intent.getIntExtra("key_order_type", OrderType.AT_RESTAURANT.getValue()));
            }

            try
            {
                // Build groups from promotions in local DB
                promotions = SQLitePromotionBL.getInstance().getAllPromotion();

                if (promotions != null && !promotions.isEmpty())
                {
                    List<GiftGroup> resultList = new ArrayList<>();
                    for (Promotion promotion : promotions)
                    {
                        GiftGroup group = new GiftGroup();
                        group.name = promotion.getPromotionName();
                        group.promotionId = promotion.getPromotionID();

                        // Get detail
                        List<PromotionDetailByItem> details = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                        if (details != null && !details.isEmpty())
                        {
                            List<GiftChild> children = new ArrayList<>();
                            for (PromotionDetailByItem currentDetail : details)
                            {
                                GiftChild child = new GiftChild();
                                // The promotion name is copied onto each detail so
                                // toOrderDetailWrapper can later set it on the created order
                                // detail.
                                currentDetail.setPromotionName(promotion.getPromotionName());
                                child.detail = currentDetail;
                                child.itemName = currentDetail.getInventoryItemName();
                                child.quantityText = CommonUtils.formatQuantity(currentDetail.getQuantity());
                                // For unit name Cup the text becomes the formatted quantity
                                // followed by " (Cup)"; without a unit name only the quantity is
                                // shown.
                                if (currentDetail.getUnitName() != null)
                                {
                                    child.quantityText = child.quantityText + " (" + currentDetail.getUnitName() + ")";
                                }

                                if (orderDetails != null && !orderDetails.isEmpty())
                                {
                                    for (OrderDetailWrapper od : orderDetails)
                                    {
                                        // Existing order lines are matched by promotion ID and
                                        // item name, not by inventory item ID. Every matching line
                                        // is applied, so several matches all feed the lock
                                        // decision.
                                        if (TextUtils.equals(od.getOrderDetail().getPromotionID(), currentDetail.getPromotionID())
                                                && TextUtils.equals(od.getOrderDetail().getItemName(), currentDetail.getInventoryItemName()))
                                        {
                                            // Check servedQuantity
                                            boolean isNotServed = isNotServed(od);
                                            // A line already sent or partly served is locked, so
                                            // the user cannot deselect that gift here.
                                            boolean isLocked = !isNotServed;

                                            // group exists in current order
                                            child.selected = true;
                                            group.selected = true;
                                            // Set lock group + child
                                            child.locked = isLocked;
                                            // A group becomes locked as soon as any of its
                                            // children is, and a later unlocked child does not
                                            // clear it. Example: children with locked false then
                                            // true give a locked group.
                                            group.locked = group.locked || isLocked;
                                        }
                                    }
                                }

                                // Add child to group
                                children.add(child);
                            }
                            group.children = children;
                        }

                        // Check group for not empty
                        if (group.children != null && group.children.size() > 0)
                        {
                            // Only groups with at least one child are kept, so the adapter never
                            // shows an empty promotion.
                            resultList.add(group);
                        }
                    }

                    // Save new data
                    groups.addAll(resultList);
                }
            }
            catch (Exception ex)
            {
                CommonUtils.logException(ex);
            }
        }
        catch (Exception ex)
        {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows a confirmation, set not cancelable, naming the out-of-stock item or items in bold. The
     * caller's IOnConfirm decides whether the selection goes ahead in onOK or is undone in
     * onCancel.
     */
    protected void showOutOfStockConfirm(String outOfStockItemName, MobileConfirmDialog.IOnConfirm confirm)
    {
        String warningMessage = "<html><b>" + outOfStockItemName + "</b>  " + getString(R.string.create_order_item_out_of_stock_warning) + "</html>";
        ConfirmDialogBase dialog = new MobileConfirmDialog(PromotionActivity.this, getString(R.string.create_order_label_out_of_stock_notify), warningMessage, confirm, true);
        dialog.setCancelable(false);
        dialog.dialog.show();
    }

    /**
     * Display and selection state for one promotion; selected and locked are set by loadPromotions
     * and changed by the adapter's checkbox listeners.
     */
    class GiftGroup
    {
        String name;
        List<GiftChild> children;
        boolean selected;
        boolean locked;
        String promotionId;
    }

    /**
     * One gift item of a promotion; detail carries the IDs, quantity and out-of-stock flag used
     * for selection checks and for building the result.
     */
    class GiftChild
    {
        String itemName;
        PromotionDetailByItem detail;
        String quantityText;
        boolean selected;
        boolean locked;
    }

    /**
     * Adapter for expandable listview
     */
    class GiftListAdapter extends BaseExpandableListAdapter
    {
        /**
         * The adapter holds no data of its own; it reads the activity's groups list on every call,
         * so flag changes show after notifyDataSetChanged.
         */
        @Override
        public int getGroupCount()
        {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i)
        {
            // A group whose children list is null reports no children; loadPromotions keeps only
            // groups that have children.
            GiftGroup gg = getGroup(i);
            if (gg.children == null || gg.children.isEmpty())
            {
                return 0;
            }
            return gg.children.size();
        }

        @Override
        public GiftGroup getGroup(int i)
        {
            return groups.get(i);
        }

        @Override
        public GiftChild getChild(int i, int i1)
        {
            // Returns null for a childless group instead of reading a null list.
            if (getChildrenCount(i) == 0)
            {
                return null;
            }
            return getGroup(i).children.get(i1);
        }

        @Override
        public long getGroupId(int i)
        {
            return i;
        }

        @Override
        public long getChildId(int i, int i1)
        {
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        /**
         * Views are reused. Listeners are attached once when a view is inflated and find their
         * group through the position tag, which is refreshed on every bind.
         */
        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup)
        {
            final GroupViewHolder holder;
            if (view == null)
            {
                view = getLayoutInflater().inflate(R.layout.item_group_gift, viewGroup, false);
                holder = new GroupViewHolder();
                holder.root = view.findViewById(R.id.root);
                // Tapping anywhere on the row forwards to the checkbox, so row taps and checkbox
                // taps follow the same path.
                holder.root.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        View vTarget = view.findViewById(R.id.ckSelector);
                        vTarget.performClick();
                    }
                });

                holder.checkBox = view.findViewById(R.id.ckSelector);
                holder.checkBox.setOnClickListener(new View.OnClickListener()
                {
                    // Applies a group toggle to all its children in list order. When checking, a
                    // child already selected under another promotion stays unselected, clears the
                    // group flag and shows a message. Every other child is selected and sets the
                    // group flag. Unchecking clears the group and all its children.
                    void setGroupChecked(final GiftGroup group, boolean checked)
                    {
                        group.selected = checked; // set group checked

                        if (!(group.children == null) && !group.children.isEmpty())
                        {
                            for (GiftChild giftChild : group.children)
                            {
                                if (checked && isDonatedElsewhere(giftChild.detail.getPromotionID(), giftChild.detail.getInventoryItemID()))
                                {
                                    giftChild.selected = false;
                                    group.selected = false;

                                    new MessageDialog2(getBaseContext(), String.format(getString(R.string.promotion_inventory_item_donated), giftChild.itemName)).show();
                                }
                                else
                                {
                                    if (checked)
                                    {
                                        group.selected = true; // only set group checked if child selected is true
                                    }
                                    giftChild.selected = checked; // set child checked the same
                                }
                            }
                        }
                        // Redraws group and child rows so the checkboxes reflect the changed
                        // flags.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            final CheckBox checkBox = (CheckBox) view;
                            final boolean checked = checkBox.isChecked();

                            // The position comes from the tag set in getGroupView, because this
                            // listener instance serves every group the recycled view later shows.
                            int groupPosition = (Integer) view.getTag(R.id.tag_gift_group_position);
                            final GiftGroup group = getGroup(groupPosition);

                            // Unchecking never asks for confirmation.
                            if (!checked)
                            {
                                setGroupChecked(group, checked);
                                return; // Cancel selecting group -> cancel everything
                            }


                            // Check to find if product in group is out of stock
                            boolean isOutOfStockChecked = false;
                            // Out-of-stock names are joined with commas: for children A (out of
                            // stock), B and C (out of stock) the text is "A,C".
                            String outOfStockItemName = "";
                            if (group.children != null && !group.children.isEmpty())
                            {
                                for (int i = 0; i < group.children.size(); i++)
                                {
                                    GiftChild childOrderDetail = group.children.get(i);
                                    if (childOrderDetail.detail.isIsOutOfStock())
                                    {
                                        isOutOfStockChecked = true;

                                        // A comma is placed before each out-of-stock name except
                                        // the first one.
                                        if (!outOfStockItemName.isEmpty())
                                        {
                                            outOfStockItemName += ",";
                                        }
                                        outOfStockItemName += childOrderDetail.detail.getInventoryItemName();
                                    }
                                }
                            }

                            // If any child is out of stock, the group toggle waits for the user's
                            // answer. Until then the checkbox shows checked, but no flags have
                            // changed.
                            if (isOutOfStockChecked)
                            {
                                showOutOfStockConfirm(outOfStockItemName, new MobileConfirmDialog.IOnConfirm()
                                {
                                    @Override
                                    public void onOK()
                                    {
                                        setGroupChecked(group, checked);
                                    }

                                    @Override
                                    public void onCancel()
                                    {
                                        // Cancelling only resets the checkbox, because the group
                                        // and child flags were never changed.
                                        checkBox.setChecked(false); // reset selecting group
                                    }
                                });
                            }
                            else
                            {
                                setGroupChecked(group, checked);
                            }
                        }
                        catch (Exception ex)
                        {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                holder.nameView = view.findViewById(R.id.tvName);
                view.setTag(holder);
            }
            else
            {
                holder = (GroupViewHolder) view.getTag();
            }

            GiftGroup group = getGroup(i);
            // A locked group cannot be toggled from the row, the checkbox or the name.
            holder.root.setEnabled(!group.locked);
            holder.checkBox.setEnabled(!group.locked);
            holder.nameView.setEnabled(!group.locked);

            // Every group is expanded each time it is bound, so its children are always visible.
            expandableListView.expandGroup(i);
            holder.nameView.setText(group.name);
            // The tag and checked state are reset on every bind, because the view may have shown
            // another group before.
            holder.checkBox.setTag(R.id.tag_gift_group_position, i);
            holder.checkBox.setChecked(group.selected);

            return view;
        }

        @Override
        public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup)
        {
            ChildViewHolder holder;
            if (view == null)
            {
                view = getLayoutInflater().inflate(R.layout.item_child_gift, viewGroup, false);

                holder = new ChildViewHolder();
                holder.root = view.findViewById(R.id.root);
                // Same row-to-checkbox forwarding as on group rows.
                holder.root.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        View vTarget = view.findViewById(R.id.ckSelector);
                        vTarget.performClick();
                    }
                });

                holder.checkBox = view.findViewById(R.id.ckSelector);
                holder.checkBox.setOnClickListener(new View.OnClickListener()
                {

                    // Applies a child toggle and keeps the group flag in step. Selecting a free
                    // child also selects the group. Selecting one taken by another promotion is
                    // refused with a message, and the group is cleared only if none of its
                    // children stays selected. Unchecking clears the child, then the group once no
                    // child is left selected. Example: with X and Y both selected, unchecking X
                    // keeps the group selected; unchecking Y then clears it.
                    void setChildChecked(GiftGroup group, GiftChild child, boolean checked)
                    {
                        if (checked)
                        {
                            if (isDonatedElsewhere(child.detail.getPromotionID(), child.detail.getInventoryItemID()))
                            {
                                child.selected = false;
                                // Check all in group
                                boolean allUnchecked = true;
                                for (GiftChild groupItem : group.children)
                                {
                                    if (groupItem.selected)
                                    {
                                        allUnchecked = false;
                                    }
                                }
                                if (allUnchecked)
                                {
                                    group.selected = false;
                                }

                                new MessageDialog2(getBaseContext(), String.format(getString(R.string.promotion_inventory_item_donated), child.itemName)).show();
                            }
                            else
                            {
                                child.selected = true;
                                group.selected = true;
                            }
                        }
                        else
                        {
                            child.selected = checked;
                            boolean allUnchecked = true;
                            for (GiftChild groupItem : group.children)
                            {
                                if (groupItem.selected)
                                {
                                    allUnchecked = false;
                                }
                            }
                            if (allUnchecked)
                            {
                                group.selected = false;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClick(View view)
                    {

                        try
                        {
                            final CheckBox checkBox = (CheckBox) view;
                            // Both positions come from tags set in getChildView, since the
                            // listener outlives the row it was created for.
                            int groupPosition = (Integer) view.getTag(R.id.tag_gift_group_position);
                            int childPosition = (Integer) view.getTag(R.id.tag_gift_child_position);

                            final GiftChild childItem = getChild(groupPosition, childPosition);
                            final boolean checked = checkBox.isChecked();
                            final GiftGroup group = getGroup(groupPosition); // this group is parent of child with above tag, cannot be null

                            // Unchecking skips the out-of-stock confirmation.
                            if (!checked)
                            {
                                setChildChecked(group, childItem, checked);
                                return; // Cancel selecting child item -> cancel selecting group
                            }
                            // Only this child's own out-of-stock flag is checked. Confirming
                            // applies the selection; cancelling unticks the box without changing
                            // any flags.
                            if (childItem.detail.isIsOutOfStock())
                            {
                                showOutOfStockConfirm(childItem.detail.getInventoryItemName(), new MobileConfirmDialog.IOnConfirm()
                                {
                                    @Override
                                    public void onOK()
                                    {
                                        setChildChecked(group, childItem, checked);
                                    }

                                    @Override
                                    public void onCancel()
                                    {
                                        checkBox.setChecked(false); // Cancel selecting child item
                                    }
                                });
                            }
                            else
                            {
                                setChildChecked(group, childItem, checked);
                            }
                        }
                        catch (Exception ex)
                        {
                            CommonUtils.logException(ex);
                        }
                    }
                });

                holder.nameView = view.findViewById(R.id.tvName);
                holder.quantityView = view.findViewById(R.id.tvQuantity);

                view.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder) view.getTag();
            }

            GiftChild child = getChild(i, i1);

            // A locked child, one already sent or served in the order, cannot be toggled.
            holder.root.setEnabled(!child.locked);
            holder.checkBox.setEnabled(!child.locked);
            holder.nameView.setEnabled(!child.locked);

            holder.checkBox.setChecked(child.selected);

            // Positions are written on every bind, so the shared listener acts on the child
            // currently shown.
            holder.checkBox.setTag(R.id.tag_gift_group_position, i);
            holder.checkBox.setTag(R.id.tag_gift_child_position, i1);
            holder.nameView.setText(child.itemName);
            holder.quantityView.setText(child.quantityText);

            return view;
        }

        /**
         * Children report as selectable, but their selection state is changed only through the
         * checkbox listeners.
         */
        @Override
        public boolean isChildSelectable(int i, int i1)
        {
            return true;
        }

        /**
         * Views of one group row, kept in the row's tag so rebinding needs no further lookups.
         */
        class GroupViewHolder
        {
            public View root;
            public CheckBox checkBox;
            public TextView nameView;
        }

        /**
         * Views of one child row, including the quantity text.
         */
        class ChildViewHolder
        {
            public View root;
            public CheckBox checkBox;
            public TextView nameView;
            public TextView quantityView;
        }
    }
}
