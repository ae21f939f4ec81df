package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.CornerSpinnerAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("NonConstantResourceId")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
    OrderScreenType addMode;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems;
    OrderWrapper orderWrapper;
    private RecyclerView detailRecyclerView;
    private GridView itemGrid;
    private GridView searchRecyclerView;
    private AutoCompleteForGrridView searchAutoComplete;
    private Spinner itemSpinner;
    private TimeSlot timeSlot;
    private String employeeId;
    private CheckBox vatCheckBox;
    private Category selectedCategory;
    private CheckBox checkBox;
    private OrderDetailWrapperBusiness orderDetailBusiness;
    VATSAInvoice vatInvoice;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private CornerSpinnerAdapter spinnerAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private InventoryItemAdapter itemAdapter;
    private VoucherAdapter billAdapter;
    private List<SAInvoicePayment> payments;
    private int columnCount;
    boolean isReadOnly;
    private boolean hasManyVATRate;

    /**
     * Reports whether every material belongs to a different group. Null or empty input gives
     * false, not a vacuous true.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> materials) {
        if (materials == null || materials.isEmpty()) return false;

        ArrayList<String> uniqueGroupNames = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            // The first material is added without a scan because the list is still empty. Later
            // ones are added only when their name is not already present.
            if (i > 0) {
                boolean containsGroup = false;
                for (int j = 0; j < uniqueGroupNames.size(); j++) {
                    if (TextUtils.equals(uniqueGroupNames.get(j), materials.get(i).getGroupName())) {
                        containsGroup = true;
                        break;
                    }
                }
                if (!containsGroup) {
                    uniqueGroupNames.add(materials.get(i).getGroupName());
                }
            } else {
                uniqueGroupNames.add(materials.get(i).getGroupName());
            }
        }

        // True only when no group name repeats. For names A, B, A the list holds A and B, so 2 !=
        // 3 and the result is false. Two null names count as equal under TextUtils.equals.
        return uniqueGroupNames.size() == materials.size();
    }

    /**
     * Keeps the stored column count in step with the grid's column count.
     */
    private void setColumnCount(int count) {
        columnCount = count;
        itemGrid.setNumColumns(count);
    }

    /**
     * Overrides each material's price with its time-slot price when the current time slot has an
     * ID. Without a time slot, or without an ID, prices stay as they are.
     */
    private void applyTimeSlotPrices(List<InventoryItemMaterial> materials) {
        if (timeSlot == null || timeSlot.getTimeSlotID() == null) return;
        List<InventoryItemSalePriceByTimeSlot> newSalePrices = new ArrayList<>();
        InventoryItemListUtils.filterSalePricesByTimeSlot(timeSlot.getTimeSlotID(), QSAddOrderActivity.salePricesByTimeSlot, newSalePrices);
        for (InventoryItemMaterial material : materials) {
            for (InventoryItemSalePriceByTimeSlot newSalePrice : newSalePrices) {
                // The first time-slot price whose item ID matches the child item wins. Materials
                // with no match keep their existing price.
                if (TextUtils.equals(material.getChildItemID(), newSalePrice.getInventoryItemID())) {
                    material.setPrice(newSalePrice.getSalePrice());
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the item grid for the menu category at this position. Position 0 is handled as the
     * whole selected category type, sorted. -1 or an empty adapter does nothing.
     */
    private void selectMenuCategoryAt(int position) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
            if (position == -1 || menuCategoryAdapter == null || menuCategoryAdapter.getItemCount() == 0)
                return;

            OrderMenuCategory orderMenuCategory = menuCategoryAdapter.getItem(position);
            searchAutoComplete.clearSearch();
            if (position == 0) {
                hideSpinner();
                // Filters the activity's full item list into the fragment's own list by the
                // category type of the selected top category.
                InventoryItemListUtils.filterByCategoryType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
            } else if (orderMenuCategory.isIsAll()) {
                InventoryItemListUtils.filterByCategoryType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
            } else {
                try {
                    showSpinner();

                    List<InventoryItem> childItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
                    // IDs are joined with "_" separators, and the category's own child ID string
                    // is appended after them. The filter then matches against this combined
                    // string.
                    StringBuilder stringBuilder = new StringBuilder();
                    if (childItems != null) {
                        for (InventoryItem item : childItems) {
                            stringBuilder.append(item.getInventoryItemID()).append("_");
                        }
                        if (!TextUtils.isEmpty(orderMenuCategory.getListChildId())) {
                            stringBuilder.append(orderMenuCategory.getListChildId());
                        }
                    }
                    // This path uses filterByItemIds, while filterByCategory uses
                    // filterByMenuItemIds. Keep the two apart when changing either one.
                    InventoryItemListUtils.filterByItemIds(stringBuilder.toString(), QSAddOrderActivity.inventoryItems, inventoryItems);

                    // The spinner sub-filter narrows the list further only when both the grid and
                    // the spinner are showing.
                    if (itemGrid.getVisibility() == View.VISIBLE && itemSpinner != null && itemSpinner.getVisibility() == View.VISIBLE) {
                        Category category = spinnerAdapter.getItem(itemSpinner.getSelectedItemPosition());
                        InventoryItemListUtils.filterBySpinnerCategory(category, inventoryItems);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            // The adapter is cleared and refilled from the filtered list, then a full refresh is
            // triggered.
            itemAdapter.clearItems();
            itemAdapter.addItems(inventoryItems);
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Search results reuse the menu item click handler, so a tapped result is added the same way
     * as a grid item.
     */
    private void setupSearchList() {
        try {
            billAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    onMenuItemClicked(position);
                }
            });

            searchAutoComplete.setRecyclerView(searchRecyclerView);
            searchAutoComplete.setAdapter(billAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void increaseQuantity(int position, OrderDetail orderDetail, SAInvoiceDetail detail) {
        // Captured before the increment so child lines can be scaled by the change.
        Double beforeQty = orderDetail.getQuantity();

        // A line still in ADD mode stays ADD, so it is inserted rather than updated. Any other
        // line is marked EDIT.
        if (orderDetail.getEEditMode() != EditMode.ADD)
            orderDetail.setEEditMode(EditMode.EDIT);
        orderDetail.setQuantity(beforeQty + 1);
        // Amount is recomputed with PreciseNumber so unit price times quantity avoids double
        // rounding drift.
        orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).doubleValue());

        // The invoice detail may be absent. When present it mirrors the order detail's quantity
        // and amount.
        if (detail != null) {
            if (detail.getEEditMode() != EditMode.ADD)
                detail.setEEditMode(EditMode.EDIT);
            detail.setQuantity(orderDetail.getQuantity());
            detail.setAmount(PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity()).doubleValue());
        }


        updateDetailPosition(position);

        // Children are scaled from beforeQty, the quantity before the increment, so the ratio to
        // the new parent quantity stays right.
        if (orderDetail.isHaveAddition())
            updateChildQuantities(orderDetail, beforeQty);
    }

    /**
     * VAT mode, shipping VAT and sale policy are updated in this order. Any failure is logged and
     * the remaining updates are skipped.
     */
    private void reloadItemsAt(int position) {
        try {
            updateVatMode(position);

            updateVatForShip();
            updateApplySalePolicy();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow as selectMenuCategoryAt, but keyed by the category object. The upsell entry is
     * recognised by its display name, so it depends on the localized string matching exactly.
     */
    private void filterByCategory(OrderMenuCategory category) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
            if (category == null || menuCategoryAdapter == null || menuCategoryAdapter.getItemCount() == 0)
                return;
            searchAutoComplete.clearSearch();
            if (TextUtils.equals(category.getName(), getString(R.string.create_order_btn_upsell))) {
                hideSpinner();
                InventoryItemListUtils.filterByCategoryType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                AddOrderBusiness.sortInventoryItems(inventoryItems);
            } else if (category.isIsAll()) {
                InventoryItemListUtils.filterByCategoryType(categoryAdapter.getSelectedCategory().getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
            } else {
                try {
                    showSpinner();
                    List<InventoryItem> childItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(category.getID());
                    StringBuilder stringBuilder = new StringBuilder();
                    if (childItems != null) {
                        for (InventoryItem item : childItems) {
                            stringBuilder.append(item.getInventoryItemID()).append("_");
                        }
                        if (!TextUtils.isEmpty(category.getListChildId())) {
                            stringBuilder.append(category.getListChildId());
                        }
                    }
                    InventoryItemListUtils.filterByMenuItemIds(stringBuilder.toString(), QSAddOrderActivity.inventoryItems, inventoryItems, false);
                    if (itemGrid.getVisibility() == View.VISIBLE && itemSpinner != null && itemSpinner.getVisibility() == View.VISIBLE) {
                        Category spinnerCategory = spinnerAdapter.getItem(itemSpinner.getSelectedItemPosition());
                        InventoryItemListUtils.filterBySpinnerCategory(spinnerCategory, inventoryItems);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            itemAdapter.clearItems();
            itemAdapter.addItems(inventoryItems);
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies the customer's ID, name, phone, member card, level and address onto the invoice. With
     * no order loaded nothing changes. The customer must not be null.
     */
    private void applyCustomerToOrder(Customer customer) {
        try {
            if (orderWrapper != null) {
                orderWrapper.getSaInvoice().setCustomerID(customer.getCustomerID());
                orderWrapper.getSaInvoice().setCustomerName(customer.getCustomerName());
                orderWrapper.getSaInvoice().setCustomerTel(customer.getTel());
                orderWrapper.getSaInvoice().setMemberCard(customer.getMemberCardNo());
                orderWrapper.getSaInvoice().setMemberLevelName(customer.getMemberLevelName());
                orderWrapper.getSaInvoice().setShippingAddress(customer.getAddress());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Resets the price from the menu item and scales child quantities to the parent's new quantity.
    private void recalcDetailWithChildren(OrderDetailWrapper orderDetailWrapper, int position, double beforeQty, SAInvoiceDetail detail, OrderDetail orderDetail) {
        InventoryItem item = InventoryItemListUtils.findInventoryItemById(orderDetail.getItemID(), QSAddOrderActivity.inventoryItems);

        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());

        detail.setUnitPrice(orderDetail.getUnitPrice());
        // Only wrappers for which isChild holds against this parent are rescaled. Other returned
        // wrappers are left untouched.
        List<OrderDetailWrapper> childs = orderDetailBusiness.getChildWrappers(detailAdapter.getData(), orderDetailWrapper, position);
        if (childs == null || childs.isEmpty())
            return;
        OrderDetail child;
        SAInvoiceDetail invoiceDetail;
        for (int i = 0; i < childs.size(); i++) {
            child = childs.get(i).getOrderDetail();
            invoiceDetail = childs.get(i).getSaInvoiceDetail();
            if (child != null && child.isChild(orderDetailWrapper.getOrderDetail())) {
                // As with the parent, ADD lines keep their mode so the save step still treats them
                // as new.
                if (child.getEEditMode() != EditMode.ADD)
                    child.setEEditMode(EditMode.EDIT);
                // Child quantity keeps its ratio to the parent: new = old * parentQty / beforeQty.
                // A child at 2 under a parent going from 1 to 3 becomes 2 * 3 / 1 = 6. beforeQty
                // must be nonzero, since this is double arithmetic.
                child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / beforeQty);
                child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).doubleValue());
                if (invoiceDetail != null) {
                    if (invoiceDetail.getEEditMode() != EditMode.ADD)
                        invoiceDetail.setEEditMode(EditMode.EDIT);
                    invoiceDetail.setQuantity(child.getQuantity());
                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).doubleValue());
                }
            }
        }
    }

    /**
     * Returns false and shows a message when a voucher payment cannot be used. Any exception is
     * logged and the result is true.
     */
    private boolean validateVoucherPayment() {
        try {
            // With no payments, or no voucher payment among them, there is nothing to check.
            if (payments == null || payments.isEmpty())
                return true;

            SAInvoicePayment invoicePayment = NegativeInvoiceUtils.findVoucherPayment(payments);
            if (invoicePayment == null)
                return true;

            VoucherCard voucherCard = VoucherCardBusiness.getInstance().getVoucherCardByID(invoicePayment.getVoucherCardID());
            if (voucherCard == null) {
                new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_invalid)).show();
                return false;
            }

            switch (voucherCard.getStatus()) {
                case Useless:
                    new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                    return false;
                case Expired:
                    new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                    return false;
                case Valid:
                    // The voucher's remaining amount must cover the payment. An equal amount
                    // passes.
                    if (Double.compare(voucherCard.getRemainAmount(), invoicePayment.getAmount()) < 0) {
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_remain_amount_not_enough)).show();
                        return false;
                    }
                    break;
                // Statuses other than Useless, Expired and Valid are not blocked here.
                default:
                    break;
            }

            // After the voucher checks pass, a printer connection is still needed. Without one the
            // print-via-PC settings dialog is shown and payment is refused.
            if (!PrintCommon.needsPrinterConnection(true)) {
                PrintDispatcher.showPrintViaPcSettingsDialog(getContext(), getChildFragmentManager());
                return false;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * The menu category adapter is attached to detailRecyclerView with a vertical layout. Clicks
     * go to filterByCategory.
     */
    private void setupMenuCategoryList() {
        try {
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            menuCategoryAdapter.setExpandChildren(false);
            applyCategoryFilter();

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            detailRecyclerView.setHasFixedSize(true);
            detailRecyclerView.setLayoutManager(layoutManager);


            menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
                @Override
                public void onClick(OrderMenuCategory orderMenuCategory) {
                    try {
                        filterByCategory(orderMenuCategory);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            detailRecyclerView.setAdapter(menuCategoryAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chooses between the per-item tax dialog and the general VAT dialog. The per-item dialog
     * opens only when items carry more than one VAT rate.
     */
    private void checkPaymentPermission() {
        try {
            if (PermissionManager.getInstance().isVatByItemEnabled()) {
                if (!PaymentBusiness.isVatApplicable(orderWrapper.getOrder().getOrderType())) {
                    // For order types where VAT applies only on request, the dialog opens only
                    // when the VAT box is ticked.
                    if (PaymentBusiness.isVatApplicableWhenRequired(orderWrapper.getOrder().getOrderType())) {
                        if (vatCheckBox != null && vatCheckBox.isChecked()) {
                            if (hasManyVATRate) {
                                showTaxInventoryDialog();
                            }
                        }
                    }
                } else {
                    if (hasManyVATRate) {
                        showTaxInventoryDialog();
                    }
                }
            } else if (!PermissionManager.getInstance().isVatDialogHidden()) {
                showVatDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same steps as recalcDetailWithChildren: price from the menu item, then child quantities
     * scaled by the parent's change. beforeQty must be nonzero.
     */
    private void recalcDetailWithChildrenAgain(OrderDetailWrapper orderDetailWrapper, int position, double beforeQty, SAInvoiceDetail detail, OrderDetail orderDetail) {
        InventoryItem item = InventoryItemListUtils.findInventoryItemById(orderDetail.getItemID(), QSAddOrderActivity.inventoryItems);

        orderDetail.setUnitPrice(item.getPrice());
        orderDetail.setPrice(item.getPrice());

        detail.setUnitPrice(orderDetail.getUnitPrice());
        List<OrderDetailWrapper> childs = orderDetailBusiness.getChildWrappers(detailAdapter.getData(), orderDetailWrapper, position);
        if (childs == null || childs.isEmpty())
            return;
        OrderDetail child;
        SAInvoiceDetail invoiceDetail;
        for (int i = 0; i < childs.size(); i++) {
            child = childs.get(i).getOrderDetail();
            invoiceDetail = childs.get(i).getSaInvoiceDetail();
            if (child != null && child.isChild(orderDetailWrapper.getOrderDetail())) {
                if (child.getEEditMode() != EditMode.ADD)
                    child.setEEditMode(EditMode.EDIT);
                // Same ratio rule: new = old * parentQty / beforeQty.
                child.setQuantity(child.getQuantity() * orderDetail.getQuantity() / beforeQty);
                child.setAmount(PreciseNumber.multiply(child.getUnitPrice(), child.getQuantity()).doubleValue());
                if (invoiceDetail != null) {
                    if (invoiceDetail.getEEditMode() != EditMode.ADD)
                        invoiceDetail.setEEditMode(EditMode.EDIT);
                    invoiceDetail.setQuantity(child.getQuantity());
                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).doubleValue());
                }
            }
        }
    }

    /**
     * Builds the category list for the restaurant type and picks the selected category. It falls
     * back to TABLE_SERVICE when the stored type is unreadable or unknown.
     */
    private void loadCategories() {
        try {
            RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;

            try {
                restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
            } catch (NumberFormatException e) {
                CommonUtils.logException(e);
            }

            if (restaurantType == null) {
                restaurantType = RestaurantType2.TABLE_SERVICE;
            }
            categories.clear();
            // The list is replaced here rather than refilled, so later code uses the new list
            // object.
            categories = OptionListFactory.buildCategoryList(getActivity(), restaurantType,
                    InventoryItemListUtils.primaryCategoryOption(QSAddOrderActivity.inventoryItems),
                    InventoryItemListUtils.secondaryCategoryOption(QSAddOrderActivity.inventoryItems),
                    InventoryItemListUtils.tertiaryCategoryOption(QSAddOrderActivity.inventoryItems));

            if (categoryAdapter != null)
                categoryAdapter.addAll(categories);

            if (this.categories != null) {
                if (this.categories.size() == 0) {
                    for (int i = this.categories.size(); i >= 0; i--) {
                        Category item = this.categories.get(i);
                        if (item != null && item.getCategoryType() != null && item.getCategoryType() == MenuCategoryType.FAVORITE) {
                            this.categories.remove(i);
                            break;
                        }
                    }
                }
                // In the list-order or read-only screen with an employee set, an earlier selection
                // is kept if its category type still exists.
                if (addMode != null && (addMode == OrderScreenType.LIST_ORDER || isReadOnly) && !CommonUtils.isNullOrBlank(this.employeeId)) {
                    if (this.selectedCategory == null) {
                        for (int i = 0; i < this.categories.size(); i++) {
                            if (this.categories.get(i).isSelected()) {
                                this.categoryAdapter.setSelectedCategory(this.categories.get(i));
                                break;
                            }
                        }
                        // When no category is flagged as selected, the first one is used.
                        if (this.categoryAdapter.getSelectedCategory() == null) {
                            if (this.categories != null && this.categories.size() > 0) {
                                this.categoryAdapter.setSelectedCategory(this.categories.get(0));
                            }
                        }
                    } else {
                        boolean isSelected = false;
                        for (int i = 0; i < this.categories.size(); i++) {
                            // Categories are compared by type rather than identity, since the list
                            // has just been rebuilt.
                            if (this.categories.get(i).getCategoryType() == this.selectedCategory.getCategoryType()) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (isSelected) {
                            this.categoryAdapter.setSelectedCategory(this.selectedCategory);
                        } else {
                            for (int i = 0; i < this.categories.size(); i++) {
                                if (this.categories.get(i).isSelected()) {
                                    this.categoryAdapter.setSelectedCategory(this.categories.get(i));
                                    break;
                                }
                            }
                            if (this.categoryAdapter.getSelectedCategory() == null) {
                                if (this.categories != null && this.categories.size() > 0) {
                                    this.categoryAdapter.setSelectedCategory(this.categories.get(0));
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < this.categories.size(); i++) {
                        if (this.categories.get(i).isSelected()) {
                            this.categoryAdapter.setSelectedCategory(this.categories.get(i));
                            break;
                        }
                    }

                    if (this.categoryAdapter.getSelectedCategory() == null) {
                        if (categories != null && categories.size() > 0) {
                            this.categoryAdapter.setSelectedCategory(categories.get(0));
                        }
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks the coupon as used on the server, keyed by the invoice's order ID, ref ID and ref
     * number. The result is only logged and nothing is retried.
     */
    private void commitCoupon(SAInvoiceCoupon saInvoiceCoupon) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(saInvoiceCoupon.getCouponCode());
        param.setCouponCodeId(saInvoiceCoupon.getCouponID());
        param.setOrderId(orderWrapper.getSaInvoice().getOrderID());
        param.setSARefId(orderWrapper.getSaInvoice().getRefID());
        param.setSARefNo(orderWrapper.getSaInvoice().getRefNo());

        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput o) {
                try {
                    if (o != null) {
                        Log.d("CommitCoupon", o.isSuccess() + "");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }
}
