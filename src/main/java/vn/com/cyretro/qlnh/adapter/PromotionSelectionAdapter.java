/*
 * Presents promotions as a flat list in which each header row is followed by its item rows, and
 * lets the user select whole promotions or single items. A row click runs checkDonatedInventory,
 * then the isUnCheck guard, then either asks for confirmation about out-of-stock items or calls
 * toggleSelection directly. toggleSelection flips the clicked row, keeps the header and its items
 * consistent, and refreshes the list. Selection lives only in the items' own selected flags, which
 * getSelectedItems reads back while skipping headers.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PromotionDialog;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PromotionSelectionAdapter extends BaseArrayAdapter<PromotionDetailByItem> {
    
    /**
     * Used only to get the child fragment manager when showing the out-of-stock ConfirmDialog.
     */
    private PromotionDialog promotionDialog;
    
    public PromotionSelectionAdapter(Context context, PromotionDialog promotionDialog) {
        // Hands item_cancel_reason to the base class, but getView inflates
        // item_list_promotion_dialog itself.
        super(context, R.layout.item_cancel_reason);
        this.promotionDialog = promotionDialog;
    }
    
    /**
     * Scans every row and returns the selected non-header rows in list order, or an empty list
     * when none is selected.
     */
    public List<PromotionDetailByItem> getSelectedItems() {
        List<PromotionDetailByItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            PromotionDetailByItem item = getItem(i);
            if (item.isSelected() && !item.isHeader()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
    
    
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PromotionItemHolder holder;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_promotion_dialog, parent, false);
            holder = new PromotionItemHolder();
            holder.nameCheckBox = (CheckBox) convertView.findViewById(R.id.tvPromotionName);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layout_bottom);
            holder.unitText = (TextView) convertView.findViewById(R.id.tvPromotionUnitName);
            holder.inventoryCheckBox = (CheckBox) convertView.findViewById(R.id.cbInventoryName);
            convertView.setTag(holder);
        } else {
            holder = (PromotionItemHolder) convertView.getTag();
        }

        final PromotionDetailByItem item = getItem(position);
        // Header rows show only the promotion checkbox, and item rows show only the quantity/unit
        // text and the item checkbox. Both branches set visibility on every bind because the views
        // are reused.
        if (item.isHeader()) {
            holder.nameCheckBox.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.nameCheckBox.setText(item.getPromotionName());
            holder.nameCheckBox.setChecked(item.isSelected());
        } else {
            holder.nameCheckBox.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            // The unit is wrapped with the common_label_group format string and left out when it
            // is null.
            stringBuilder.append(CommonUtils.formatQuantity(item.getQuantity()));
            if (item.getUnitName() != null) {
                stringBuilder.append(" ");
                stringBuilder.append(String.format(context.getString(R.string.common_label_group), item.getUnitName()));
            }
            holder.unitText.setText(stringBuilder.toString());
            holder.inventoryCheckBox.setText(item.getInventoryItemName());
            holder.inventoryCheckBox.setChecked(item.isSelected());
        }
        // A new listener is set on each bind and captures this position and item. The whole row is
        // clickable, not just its checkboxes.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PromotionDetailByItem> selectedItems = getSelectedItems();
                // The duplicate-inventory check runs first. When it finds a clash it has already
                // shown its message, and nothing is toggled.
                if (checkDonatedInventory(position, item, selectedItems)) {
                    return;
                }
                // Rows flagged isUnCheck ignore the click once they pass the donation check.
                if (item.isUnCheck()) {
                    return;
                }
                if (item.isHeader()) {
                    List<PromotionDetailByItem> outOfStocks = new ArrayList<>();
                    // Out-of-stock items are collected only when a header is being selected, so
                    // deselecting a header toggles at once. The scan stops at the first row of
                    // another promotion because a promotion's items follow its header
                    // contiguously.
                    if (!item.isSelected()) {
                        for (int i = position + 1; i < getCount(); i++) {
                            PromotionDetailByItem childItem = getItem(i);
                            if (!childItem.isSamePromotion(item)) {
                                break;
                            }
                            if (childItem.isIsOutOfStock()) {
                                outOfStocks.add(childItem);
                            }
                        }
                    }
                    if (!outOfStocks.isEmpty()) {
                        // Example: out-of-stock items A and B give "A; B" in the confirmation
                        // message.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < outOfStocks.size(); i++) {
                            PromotionDetailByItem outOfStock = outOfStocks.get(i);
                            stringBuilder.append(outOfStock.getInventoryItemName());
                            if (i != outOfStocks.size() - 1) {
                                stringBuilder.append("; ");
                            }
                        }
                        showOutOfStockConfirm(stringBuilder.toString(), item, position);
                        return;
                    }
                    toggleSelection(position, item);
                } else if (!item.isSelected()) {
                    // Selecting an out-of-stock item asks for confirmation first, while
                    // deselecting an item (the last branch) always toggles immediately.
                    if (item.isIsOutOfStock()) {
                        confirmItemOutOfStock(item, position);
                    } else {
                        toggleSelection(position, item);
                    }
                } else {
                    toggleSelection(position, item);
                }
            }
        });
        return convertView;
    }

    private void confirmItemOutOfStock(PromotionDetailByItem item, int position) {
        String inventoyName = item.getInventoryItemName();
        showOutOfStockConfirm(inventoyName, item, position);
    }

    /**
     * The row is toggled only on the positive button; the negative button leaves all flags
     * unchanged. The message is rendered as HTML.
     */
    private void showOutOfStockConfirm(String itemOutOfStock, final PromotionDetailByItem item, final int position) {
        String title = context.getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog confirmDialog = new ConfirmDialog(context, String.format(context.getString(R.string.dialog_confirm_msg_out_of_stock_in_promotion), itemOutOfStock), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                toggleSelection(position, item);
            }

            @Override
            public void clickButtonNegative(int action) {
            
            }
        });
        confirmDialog.setHtmlMessage(true);
        confirmDialog.setTitleText(title);
        confirmDialog.show(promotionDialog.getChildFragmentManager());
    }

    /**
     * Returns true and shows a message when the click involves an inventory item already selected
     * in another row. An item row is compared with every selected row, whether it is itself
     * selected or not. An unselected header compares each of its items, and a selected header is
     * never blocked. Example: with "Coke" selected under promotion P1, clicking P2's "Coke" row
     * shows the message naming "Coke".
     */
    private boolean checkDonatedInventory(final int position, final PromotionDetailByItem item, final List<PromotionDetailByItem> selectedItems) {
        String donatedItemName = "";
        boolean isDonated = false;
        if (!item.isHeader()) {
            for (PromotionDetailByItem selectedItem : selectedItems) {
                // The equals test excludes the clicked row itself, so its own selection never
                // counts as a clash.
                if (item.isSameInventoryItem(selectedItem) && !item.equals(selectedItem)) {
                    donatedItemName = item.getInventoryItemName();
                    isDonated = true;
                    break;
                }
            }
        } else {
            if (!item.isSelected()) {
                List<PromotionDetailByItem> itemsInPromotion = new ArrayList<>();
                for (int i = position + 1; i < getCount(); i++) {
                    PromotionDetailByItem childItem = getItem(i);
                    if (!childItem.isSamePromotion(item)) {
                        break;
                    }
                    itemsInPromotion.add(childItem);
                }
                for (PromotionDetailByItem itemInPromotion : itemsInPromotion) {
                    boolean currentIsDonated = false;
                    for (PromotionDetailByItem selectedItem : selectedItems) {
                        if (itemInPromotion.isSameInventoryItem(selectedItem) && !itemInPromotion.equals(selectedItem)) {
                            donatedItemName = itemInPromotion.getInventoryItemName();
                            isDonated = true;
                            currentIsDonated = true;
                            break;
                        }
                    }
                    // Stops at the first clash, leaving donatedItemName as that item's name.
                    if (currentIsDonated) break;
                }
            }
        }
        if (isDonated) {
            new MessageDialog2(context, String.format(context.getString(R.string.promotion_inventory_item_donated), donatedItemName)).show();
            return true;
        }
        return false;
    }

    /**
     * Flips the clicked row. For a header, every following item of the same promotion copies the
     * header's new state. For an item, its header is found by scanning backward, and the header's
     * state is then recomputed from its items.
     */
    private void toggleSelection(final int position, final PromotionDetailByItem item) {
        item.setSelected(!item.isSelected());

        // Stays 0 if no matching header is found above, in which case row 0 is the one updated
        // below.
        int parentPosition = 0;
        if (item.isHeader()) {
            for (int i = position + 1; i < getCount(); i++) {
                PromotionDetailByItem childItem = getItem(i);
                if (!childItem.isSamePromotion(item)) {
                    break;
                }
                childItem.setSelected(item.isSelected());
            }
        } else {
            // The backward scan skips item rows and stops at the first header of the same
            // promotion.
            for (int i = position - 1; i >= 0; i--) {
                PromotionDetailByItem headerItem = getItem(i);
                if (!headerItem.isHeader()) {
                    continue;
                }
                if (headerItem.isSamePromotion(item)) {
                    headerItem.setSelected(item.isSelected());
                    parentPosition = i;
                    break;
                }
            }

            // header stays checked while the promotion still has an item of it (or a selected one, when unchecking)
            boolean isHeaderSelected = false;
            // When selecting, the scan reaches at least the clicked item itself, so the header
            // ends up selected. When deselecting, the header stays selected only while another
            // same-promotion item is still selected. Example: header at 0 with items A(1) and B(2)
            // both selected: unchecking A keeps the header on, and then unchecking B turns it off.
            // These scans run to the end of the list rather than stopping at another promotion.
            if (item.isSelected()) {
                for (int i = parentPosition + 1; i < getCount(); i++) {
                    PromotionDetailByItem childItem = getItem(i);
                    if (childItem.isSamePromotion(item)) {
                        isHeaderSelected = true;
                        break;
                    }
                }
            } else {
                for (int i = parentPosition + 1; i < getCount(); i++) {
                    PromotionDetailByItem childItem = getItem(i);
                    if (childItem.isSamePromotion(item)) {
                        if (childItem.isSelected()) {
                            isHeaderSelected = true;
                            break;
                        }
                    }
                }
            }

            if (isHeaderSelected) {
                getItem(parentPosition).setSelected(true);
            } else {
                getItem(parentPosition).setSelected(false);
            }
        }
        // A single refresh after all flags have changed re-binds every checkbox state.
        notifyDataSetChanged();
    }
    
    
    /**
     * Caches the four views of a row for reuse through the view tag.
     */
    private static class PromotionItemHolder {
        private LinearLayout bottomLayout;
        private CheckBox nameCheckBox;
        private TextView unitText;
        private CheckBox inventoryCheckBox;
    }
}
