package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    private GridView itemGrid;
    private RecyclerView detailRecyclerView;
    private RecyclerView menuCategoryRecyclerView;
    private EditText editTextQuantity;

    private CheckBox vatCheckBox;
    private InventoryItemAdapter itemAdapter;
    private VoucherAdapter billAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private List<OrderMenuCategory> menuCategoryList;
    OrderWrapper orderWrapper;
    private CAReceipt receipt;
    private String employeeId;
    private AutoCompleteForGrridView searchAutoComplete;
    private ImageView imageViewBarcode;
    private LinearLayout layoutTableRow;
    private LinearLayout amountBeforeVatLayout;
    private LinearLayout emptyLayout;
    private TextView textViewWaiter;
    private TextView amountBeforeVatText;
    private DepositTakeMoneyObject depositTakeMoney;
    private VatRateOption vatRateMode;
    private boolean isAutoSelect;
    private double vatRate;
    private List<TaxWrapper> taxWrappers;
    private CheckBox checkBox;
    private List<OrderDetailWrapper> deletedDetails;
    private List<SAInvoicePayment> payments;
    private boolean hasManyVATRate;
    private boolean isVatApplied;
    private boolean isAdditionEmpty;
    private TimeSlot timeSlot;
    boolean isPromotionApplied;
    private List<SAInvoicePayment> deletedPayments;
    private PermissionManager permissionManager;
    LinearLayout bottomLayout;

    private LinearLayout bottomLayout2;

    Customer customer2;
    /**
     * Errors in any refresh step are logged and not rethrown, so one failing section skips the
     * steps after it.
     */
    private void refreshOrderSections() {
        try {
            // Update VAT information display
            updateVatUi();
            arrangeBottomButtons();
            refreshActionButtons();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void addInventoryWrapper(InventoryWrapper wrapper) {
        InventoryItem inventoryItem = wrapper.getInventoryItem();
        OrderDetailWrapper orderDetailWrapper = OrderConverter.createOrderDetailWrapperForOrder(inventoryItem, employeeId, orderWrapper);
        if (orderDetailWrapper != null) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            SAInvoiceDetail invoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
            if (orderDetail != null && invoiceDetail != null) {
                // A time-slot price replaces the default price only when the item opts in, a time
                // slot is known and a matching price exists; otherwise the converter's price
                // stays.
                if (inventoryItem.isUsedSalePriceByTimeSlot() && timeSlot != null) {
                    InventoryItemSalePriceByTimeSlot priceByIdAndTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), QSAddOrderActivity.salePricesByTimeSlot, timeSlot);
                    if (priceByIdAndTimeSlot != null) {
                        orderDetail.setUnitPrice(priceByIdAndTimeSlot.getSalePrice());
                        orderDetail.setPrice(priceByIdAndTimeSlot.getSalePrice());
                        // The invoice detail copies the unit price from the order detail so both
                        // records carry the same time-slot price.
                        invoiceDetail.setUnitPrice(orderDetail.getUnitPrice());
                    }
                }
                detailAdapter.add(orderDetailWrapper);
                // The new row is selected and scrolled to so the cashier sees the item just added;
                // the index is count minus one because add appends.
                detailAdapter.setSelectedPosition(detailAdapter.getItemCount() - 1);
                detailRecyclerView.smoothScrollToPosition(detailAdapter.getItemCount() - 1);
                List<InventoryItemMaterial> listChild = wrapper.getListChild();
                // Iterates backwards so that removing an entry does not shift the indices still to
                // be visited; materials with a quantity of exactly 0.0 are dropped before they
                // become child rows.
                for (int i = listChild.size() - 1; i >= 0; i--) {
                    if (listChild.get(i).getQuantity() == 0.0) {
                        listChild.remove(i);
                    }
                }
                // Children are attached to the row just appended, which sits at the last index
                // because the add above put it at the end of the adapter.
                addChildItems(listChild, orderDetailWrapper, detailAdapter.getItemCount() - 1);
                detailAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Removes rows after startIndex that equal any given detail; a null or empty list does
     * nothing.
     */
    private void removeMatchingDetails(List<OrderDetail> itemsToCheck, int startIndex) {
        if (itemsToCheck != null && !itemsToCheck.isEmpty()) {
            for (OrderDetail orderDetail : itemsToCheck) {
                // Iterate through items in detailAdapter
                for (int i = detailAdapter.getItemCount() - 1; i > startIndex; i--) {
                    OrderDetailWrapper currentWrapper = detailAdapter.getItem(i);
                    if (currentWrapper != null && currentWrapper.getOrderDetail() != null) {
                        OrderDetail detail = currentWrapper.getOrderDetail();
                        if (orderDetail.equals(detail)) {
                            // Removed rows are kept in deletedDetails with DELETE mode rather than
                            // discarded, so the deletion can still be acted on after the row
                            // leaves the adapter.
                            currentWrapper.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(currentWrapper);
                            detailAdapter.delete(i);
                            // Only the first match from the end is removed for each entry in
                            // itemsToCheck, so a duplicate entry removes one more matching row.
                            break;
                        }
                    }
                }
            }
        }
    }
    private OrderMenuCategory createUpsellCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.create_order_btn_upsell));
        return category;
    }

    private void handleItemAtPosition(int position) {
        try {
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
            // Position -1 and an empty or missing adapter are ignored before getItem is called,
            // which avoids an out-of-range lookup.
            if (position == -1 || itemAdapter == null || itemAdapter.getCount() == 0) {
                return;
            }
            InventoryItem item = itemAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // An out-of-stock item opens the dialog only when isAutoSelect is true, then clears
            // the flag; the delayed runnable sets it back after CommonUtils.getDefaultLimit(), so
            // repeated taps within that delay show the dialog only once.
            if (item.getIsOutOfStock()) {
                if (isAutoSelect) {
                    isAutoSelect = false;
                    showOutOfStockDialog(item);
                }
                // The reset is posted even when the dialog was not shown, so each tap restarts the
                // delay before the flag becomes true again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAutoSelect = true;
                    }
                }, CommonUtils.getDefaultLimit());
            } else {
                handleItemClick(item);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * VAT rows are shown only for HAS_VAT_RATE and HAS_VAT_RATE_WHEN_REQUIRE; any other mode hides
     * both the VAT row and the amount-before-VAT row.
     */
    private void updateVatUi() {
        try {
            SAInvoice sAInvoice = orderWrapper.getSaInvoice();
            if (sAInvoice == null) {
                return;
            }
            if (vatRateMode == VatRateOption.HAS_VAT_RATE) {
                layoutTableRow.setVisibility(View.VISIBLE);
                String waiter = "";
                if (PermissionManager.getInstance().isUseMultipleTaxRates() && hasManyVATRate) {
                    waiter = getString(R.string.qs_add_order_label_tax_amount);
                    if (taxWrappers.size() > 1) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                    } else if (taxWrappers.size() == 1) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                        // The rate suffix is added only for a single tax with a non-null rate
                        // while VAT is checked, producing a label ending in something like "
                        // (10%)".
                        if (vatCheckBox.isChecked() && taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                            waiter += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                        }
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setClickable(false);
                    }
                    // This check runs after the size branch above and overrides its colour,
                    // visibility and enabled state, so the result depends on the checkbox and on
                    // there being several tax rates or a non-Vietnam locale.
                    if (vatCheckBox.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM)) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setClickable(false);
                    }
                } else {
                    waiter = getString(R.string.qs_add_order_label_vat_amount) + " " + CommonUtils.formatCoefficient(vatRate) + "%";
                    setVatApplied(false);
                    editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                    imageViewBarcode.setVisibility(View.INVISIBLE);
                    editTextQuantity.setEnabled(false);
                }
                textViewWaiter.setText(waiter);
                // With VAT always applied, the user cannot toggle it, so the checkbox is hidden
                // and disabled.
                if (PermissionManager.getInstance().isVatAlwaysApplied()) {
                    vatCheckBox.setVisibility(View.GONE);
                    vatCheckBox.setEnabled(false);
                } else {
                    vatCheckBox.setVisibility(PermissionManager.getInstance().isAllowToggleVat() ? View.VISIBLE : View.GONE);
                    vatCheckBox.setEnabled(PermissionManager.getInstance().isAllowToggleVat());
                }
                // A positive invoice VAT amount forces the checkbox on, even if the user has not
                // applied VAT in this session.
                if (sAInvoice.getVATAmount() > 0) {
                    if (!PermissionManager.getInstance().isUseMultipleTaxRates() && !PermissionManager.getInstance().isVatAlwaysApplied()) {
                        editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                    } else {
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    }
                    vatCheckBox.setChecked(true);
                    editTextQuantity.setEnabled(true);
                } else {
                    if (!PermissionManager.getInstance().isVatAlwaysApplied() && !isVatApplied) {
                        vatCheckBox.setChecked(false);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    } else {
                        vatCheckBox.setChecked(true);
                        editTextQuantity.setEnabled(true);
                        if (!PermissionManager.getInstance().isUseMultipleTaxRates() && !PermissionManager.getInstance().isVatAlwaysApplied()) {
                            editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                        } else {
                            editTextQuantity.setBackgroundResource(android.R.color.transparent);
                        }

                    }
                }
                textViewWaiter.setClickable(false);
                editTextQuantity.setText(CommonUtils.formatAmountFixed(sAInvoice.getVATAmount()));
                // This overrides any background chosen in the branches above, so in this mode the
                // amount field always ends up transparent.
                editTextQuantity.setBackgroundResource(android.R.color.transparent);
                if (PermissionManager.getInstance().isVatAlwaysApplied()) {
                    amountBeforeVatLayout.setVisibility(View.VISIBLE);
                } else {
                    amountBeforeVatLayout.setVisibility(View.GONE);
                }
                // The amount before VAT is total minus rounding minus VAT; for example 110,000
                // total, 0 rounding and 10,000 VAT gives 100,000. PreciseNumber is used to avoid
                // double rounding error.
                amountBeforeVatText.setText(CommonUtils.formatAmountFixed(PreciseNumber.of(sAInvoice.getTotalAmount()).subtractValue(sAInvoice.getRoundingAmount()).subtractValue(sAInvoice.getVATAmount()).getValue()));
            } else if (vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE) {
                layoutTableRow.setVisibility(View.VISIBLE);
                String waiter = "";
                if (PermissionManager.getInstance().isUseMultipleTaxRates() && hasManyVATRate) {
                    waiter = getString(R.string.qs_add_order_label_tax_amount);
                    if (taxWrappers.size() > 1) {
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                        if (vatCheckBox != null && vatCheckBox.isChecked()) {
                            imageViewBarcode.setClickable(true);
                            editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imageViewBarcode.setVisibility(View.VISIBLE);
                        } else {
                            imageViewBarcode.setClickable(false);
                            editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                            imageViewBarcode.setVisibility(View.INVISIBLE);
                        }
                    } else if (taxWrappers.size() == 1) {
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);

                        if (vatCheckBox != null && vatCheckBox.isChecked()) {
                            editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imageViewBarcode.setVisibility(View.VISIBLE);
                            imageViewBarcode.setClickable(true);
                        } else {
                            editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                            imageViewBarcode.setVisibility(View.INVISIBLE);
                            imageViewBarcode.setClickable(false);
                        }
                        if (vatCheckBox.isChecked() && taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                            waiter += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                        }
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                    }

                    // As in the HAS_VAT_RATE branch, this final check overrides the state set by
                    // the size branch above.
                    if (vatCheckBox.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalLocale() != NationalLocale.VIETNAM)) {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imageViewBarcode.setVisibility(View.VISIBLE);
                        editTextQuantity.setEnabled(true);
                        editTextQuantity.setClickable(true);
                    } else {
                        editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                        imageViewBarcode.setVisibility(View.INVISIBLE);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setClickable(false);
                    }
                } else {
                    waiter = getString(R.string.qs_add_order_label_vat_amount) + " " + CommonUtils.formatCoefficient(vatRate) + "%";
                    editTextQuantity.setTextColor(getResources().getColor(R.color.black));
                    imageViewBarcode.setVisibility(View.INVISIBLE);
                }
                vatCheckBox.setVisibility(View.VISIBLE);
                vatCheckBox.setEnabled(true);
                textViewWaiter.setText(waiter);
                textViewWaiter.setClickable(true);
                editTextQuantity.setText(CommonUtils.formatAmountFixed(sAInvoice.getVATAmount()));

                // In the when-required mode, the invoice's apply-tax-when-required flag counts the
                // same as a positive VAT amount for checking the box.
                if (sAInvoice.getVATAmount() > 0 || orderWrapper.getSaInvoice().isApplyTaxWhenRequire()) {
                    if (PermissionManager.getInstance().isUseMultipleTaxRates()) {
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    } else {
                        editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                    }
                    vatCheckBox.setChecked(true);
                    editTextQuantity.setEnabled(true);
                } else {
                    if (isVatApplied) {
                        vatCheckBox.setChecked(true);
                        editTextQuantity.setEnabled(true);
                        if (PermissionManager.getInstance().isUseMultipleTaxRates()) {
                            editTextQuantity.setBackgroundResource(android.R.color.transparent);
                        } else {
                            editTextQuantity.setBackgroundResource(R.drawable.selector_bg_edittext);
                        }
                    } else {
                        vatCheckBox.setChecked(false);
                        editTextQuantity.setEnabled(false);
                        editTextQuantity.setBackgroundResource(android.R.color.transparent);
                    }

                }
                amountBeforeVatLayout.setVisibility(View.GONE);
            } else {
                layoutTableRow.setVisibility(View.GONE);
                amountBeforeVatLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void addMaterialDetail(InventoryItemMaterial material, OrderDetail parentOrderDetail) {
        OrderDetailWrapper newWrapper = OrderConverter.createMaterialWrapper(material, employeeId, parentOrderDetail, orderWrapper);
        int insertPosition = -1;
        // The loop does not break, so insertPosition ends at the last existing child of the parent
        // and the new material goes after all its siblings.
        for (int i = 0; i < detailAdapter.getItemCount(); i++) {
            OrderDetail detail = detailAdapter.getItem(i).getOrderDetail();
            if (detail != null && detail.isChild(parentOrderDetail)) {
                insertPosition = i;
            }
        }
        // If the parent has no child rows yet, nothing is inserted and the new wrapper is dropped.
        if (insertPosition > -1) {
            newWrapper.getOrderDetail().setEditMode(EditMode.ADD.getValue());
            newWrapper.getOrderDetail().setEEditMode(EditMode.ADD);
            // Material rows are added as ADD-mode order details with no invoice detail of their
            // own.
            newWrapper.setSaInvoiceDetail(null);
            detailAdapter.add(insertPosition + 1, newWrapper);
        }
    }
    private void markPaymentsDeleted() {
        try {
            if (!payments.isEmpty()) {
                // An explicit iterator is used so that payments can be removed from the list
                // during the loop without a ConcurrentModificationException.
                for (Iterator<SAInvoicePayment> iterator = payments.iterator(); iterator.hasNext(); ) {
                    SAInvoicePayment payment = iterator.next();
                    // Payments that already exist are marked DELETE and kept in deletedPayments;
                    // payments created in this session (ADD) are simply removed from the list.
                    if (payment.getEditMode() != EditMode.ADD.getValue()) {
                        payment.setEditMode(EditMode.DELETE.getValue());
                        payment.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(payment);
                    } else {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void initNewOrder() {
        try {
            isAdditionEmpty = false;
            isVatApplied = false;
            // VAT starts applied for a new order only in HAS_VAT_RATE mode, when VAT is always
            // applied or the locale is Vietnam.
            if (vatRateMode == VatRateOption.HAS_VAT_RATE) {
                if (PermissionManager.getInstance().isVatAlwaysApplied()) {
                    vatCheckBox.setChecked(true);
                    isVatApplied = true;
                } else if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                    vatCheckBox.setChecked(true);
                    isVatApplied = true;
                }
            }
            orderWrapper = new OrderWrapper();
            employeeId = CommonUtils.generateUuid();

            // Create a new order object
            Order order = new Order();
            order.setBranchID(CommonUtils.getCachedBranchId());
            // The order ID comes from the UUID stored in employeeId, so that field holds the new
            // order's ID, not an employee ID.
            order.setOrderID(employeeId);

            // Set order type and status based on permission
            if (PermissionManager.getInstance().isDeliveryOrderDefault()) {
                order.setEOrderType(OrderType.DELIVERY);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            } else {
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
            }

            // Set other order details
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setEEditMode(EditMode.ADD);
            order.setEmployeeID(CommonUtils.getCachedUserId());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isUnitPriceIncludedVat());
            order.setRefreshSAInvoice(false);

            if (PermissionManager.getInstance().isUseWaitingNumber()) {
                order.setWaitingNumber(order.getOrderNo());
            }
            if (checkPermission()) {
                order.setNumberOfPeople(0);
            }
            // cloneObject is called after the order fields are set and before it is wrapped, so
            // any snapshot it takes reflects the initial state.
            order.cloneObject();
            orderWrapper.setOrder(order);

            // Create SAInvoice and set its properties
            SAInvoice sAInvoice = OrderConverter.toSAInvoice(order);
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                // These invoice tax settings are copied only for the Vietnam locale; other locales
                // keep the converter's defaults.
                sAInvoice.setApplyVATType(CommonUtils.setting.getApplyVATType());
                sAInvoice.setInventoryItemUnitPriceAfterTax(CommonUtils.setting.isInventoryItemUnitPriceAfterTax());
                sAInvoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachInventoryItem());
            }
            String invoiceId = CommonUtils.generateUuid();
            String refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            sAInvoice.setRefID(invoiceId);
            sAInvoice.setRefNo(refNo);
            sAInvoice.setEEditMode(EditMode.ADD);

            // Set created and modified dates
            Date currentDate = CommonUtils.getCurrentGmtDate();
            // Created date and creator are filled only if the converter left them empty, whereas
            // the modified fields are always overwritten.
            if (sAInvoice.getCreatedDate() == null) {
                sAInvoice.setCreatedDate(currentDate);
            }
            if (TextUtils.isEmpty(sAInvoice.getCreatedBy())) {
                sAInvoice.setCreatedBy(CommonUtils.getCachedUserFullName());
            }
            sAInvoice.setModifiedDate(currentDate);
            sAInvoice.setModifiedBy(CommonUtils.getCachedUserFullName());

            if (PermissionManager.getInstance().isUseWaitingNumber()) {
                sAInvoice.setWaitingNumber(order.getOrderNo());
            }
            if (permissionManager.isApplyServiceCharge()) {
                sAInvoice.setServiceRate(CommonUtils.setting.getServiceRate());
            }
            orderWrapper.setSaInvoice(sAInvoice);
            // A deep copy through JSON is stored as the original, so later edits to the live
            // invoice do not change the baseline.
            orderWrapper.setOriginalSAInvoice(JsonMapper.getInstance().copyObject(sAInvoice, SAInvoice.class));

            initDepositObject(order);

            reloadTimeSlotPrices();

            // Refresh order sections if detailAdapter exists
            if (detailAdapter != null) {
                refreshOrderSections();
            }

            refreshOrderNo();
            // The e-invoice request flag follows the checkbox's current state, so it runs last,
            // after the invoice is fully built.
            sAInvoice.setRequestEinvoice(checkBox.isChecked());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void handleVoucherAtPosition(int position) {
        try {
            // Same guard and out-of-stock debounce as handleItemAtPosition, applied to the voucher
            // adapter.
            if (position != -1 && billAdapter != null && billAdapter.getCount() != 0) {
                InventoryItem item = billAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                if (item.getIsOutOfStock()) {
                    if (isAutoSelect) {
                        isAutoSelect = false;
                        showOutOfStockDialog(item);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAutoSelect = true;
                        }
                    }, CommonUtils.getDefaultLimit());
                } else {
                    handleItemClick(item);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    private void loadMenuCategories(CategoryType type, int selectedPosition) {
        try {
            ArrayList<OrderMenuCategory> menuCategories = new ArrayList<>();
            InventoryItemListUtils.fillMenuCategoriesByType(type, QSAddOrderActivity.orderMenuCategories, menuCategories);
            // Germany and Vietnam use the flat category list; other locales turn it into a tree.
            if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY || PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                menuCategoryList = menuCategories;
            } else {
                menuCategoryList = InventoryItemListUtils.buildCategoryTree(menuCategories);
            }
            // The upsell entry goes at index 0 only when real categories exist, so an empty menu
            // hides the spinner and resets the view instead of showing upsell alone.
            if (menuCategoryList.size() > 0) {
                menuCategoryAdapter.clear();
                menuCategoryAdapter.setSelectedPosition(selectedPosition);
                menuCategoryList.add(0, createUpsellCategory());
                menuCategoryAdapter.addAll(menuCategoryList);
                // notifyDataSetChanged is posted to the RecyclerView's queue so it runs after the
                // current layout pass; the null check covers the adapter being cleared before the
                // post runs.
                menuCategoryRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuCategoryAdapter != null) {
                            menuCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                hideSpinner();
                resetOrderView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
