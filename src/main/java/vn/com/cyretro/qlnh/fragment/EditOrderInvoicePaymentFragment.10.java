package vn.com.cyretro.qlnh.fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PromotionDialog;
import vn.com.cyretro.qlnh.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.util_common.ViewUtils;

public class EditOrderInvoicePaymentFragment
        extends BaseFragment
        implements View.OnClickListener, OnKeySearchChange {

    private Order order;
    private GridView gridView;
    private GridView productGridView;
    private ImageView collapseButton;
    private TextView totalAmountView;
    private LinearLayout infoLayout;
    private CardView cardSummary;

    private TimeSlot timeSlot;
    private LinearLayout contentLayout;
    private String orderID;
    private RecycleViewDetailBillAdapter detailBillAdapter;
    private CategoryAdapter categoryAdapter;
    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private double discount = 0;
    private int numberOfPeople = 0;
    private boolean isInitialized;
    private List<DinningTableReference> tableReferences;
    private List<OrderDetail> deletedOrderDetails;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    @BindView(R.id.tvTableName)
    TextView tvTableName;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rcvInventoryCategory;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnOtherItem)
    LinearLayout viewBtnOtherItem;

    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;

    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;

    private View contentView;

    private TextView billCodeTextView;


    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);

            rvMasterCategory.setItemAnimator(new DefaultItemAnimator());

            gridView = view.findViewById(R.id.frag_order_recycleview_product);
            productGridView = view.findViewById(R.id.frag_order_recycleview_product_search);
            rcvInventoryCategory.setItemAnimator(new DefaultItemAnimator());
            contentLayout = view.findViewById(R.id.layout_loading);

            infoLayout = view.findViewById(R.id.frag_all_table_lnNodata);
            infoLayout = view.findViewById(R.id.frag_all_table_lnNodata);
            cardSummary = view.findViewById(R.id.layout_inventory_category);

            billCodeTextView = view.findViewById(R.id.fragment_order_txtBillCode);

            contentView = view.findViewById(R.id.ivOrderInfo);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ViewClickThrottle.disableViewBriefly(view);
                        showPaymentDialog();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            tvTableName.setSelected(true);
            collapseButton = view.findViewById(R.id.frag_order_ivCollapse);
            collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CommonUtils.disableViewBriefly(view);
                        toggleMenuLayout();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            totalAmountView = view.findViewById(R.id.fragment_order_txtTotalMoney);
            TextView hiddenTextView = view.findViewById(R.id.fragment_order_txtTitleMoney);
            // When permissions hide the total, INVISIBLE is used instead of GONE, so the hidden
            // views still take up their space and the layout does not shift.
            if (PermissionManager.getInstance().isTotalAmountHidden()) {
                totalAmountView.setVisibility(View.INVISIBLE);
                hiddenTextView.setVisibility(View.INVISIBLE);
            }

            rvOrderDetail.setItemAnimator(new DefaultItemAnimator());

            // Consuming every touch on both root panels keeps touches from passing through to
            // views underneath this fragment.
            view.findViewById(R.id.frag_add_order_right_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // Same as the right panel: returning true swallows the touch so it never reaches the
            // layout behind.
            view.findViewById(R.id.frag_add_order_left_root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });


            // Staff in the ORDER role can only take orders, so the payment button is removed from
            // the layout for them.
            if (AppController.currentRole == UserRole2.ORDER) {
                viewBtnPayment.setVisibility(View.GONE);
            } else {
                viewBtnPayment.setVisibility(View.VISIBLE);
            }
            resizeMenuButtons(view);

            imgBackSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Closing the search hides the keyboard, swaps the search bar back to its
                        // icon, and returns the category list from image mode to its normal mode.
                        SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), atSearchInventory);
                        lnSearchView.setVisibility(View.GONE);
                        ivSearch.setVisibility(View.VISIBLE);
                        categoryAdapter.setImageMode(false);
                        categoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SoftKeyboardHelper.showKeyboardDelayed(getActivity(), atSearchInventory);
                        lnSearchView.setVisibility(View.VISIBLE);
                        ivSearch.setVisibility(View.GONE);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            initBarcodeButton(view);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void addAdditionToOrderDetail(InventoryItemDetailAddition inventoryItemAddition, OrderDetail parentDetail,
                                         int parentIndex) {
        // Đánh dấu chi tiết cha có thêm phụ
        parentDetail.setHadAddition(true);
        // An addition whose ID already appears among the parent's child details is not added a
        // second time, but the parent is still marked as having additions and the view is still
        // refreshed.
        boolean canAddNewAddition = true;

        // getChildDetails2 may return null, which is treated the same as a parent with no
        // children.
        List<OrderDetail> orderDetails = getChildDetails2(parentDetail);
        if (orderDetails != null) {
            for (OrderDetail item : orderDetails) {
                // kiểm tra xem addition đã có ở trong orderdetails chưa
                if (item.getInventoryItemAdditionID() != null && item.getInventoryItemAdditionID()
                        .equals(inventoryItemAddition.getInventoryItemDetailAdditionID())) {
                    canAddNewAddition = false;
                    break;
                }
            }
        }

        if (canAddNewAddition) {
            int siblingDetailLastIndex = findParentIndex(parentDetail);
            // A menu-type addition with no sale-policy price takes the price from the matching
            // item in inventoryItems2, matched on source item ID; if nothing matches, the price
            // stays null.
            if (inventoryItemAddition.isMenu() && inventoryItemAddition.getPriceSalePolicy() == null) {
                for (InventoryItem item : inventoryItems2) {
                    if (TextUtils.equals(item.getInventoryItemID(), inventoryItemAddition.getSourceInventoryItemID())) {
                        inventoryItemAddition.setPriceSalePolicy(item.getPriceSalePolicy());
                        break;
                    }
                }
            }
            OrderDetail orderDetail = OrderConverter.convertAdditionToOrderDetail(inventoryItemAddition, orderID,
                    parentDetail, OrderType.AT_RESTAURANT);
            // findParentIndex returns the position used as the last sibling of the parent; a
            // result of 0 or less is treated as not found, so the new addition goes directly after
            // the parent row at parentIndex + 1 instead.
            if (siblingDetailLastIndex > 0) {
                detailBillAdapter.add(siblingDetailLastIndex + 1, orderDetail);
                detailBillAdapter.notifyItemRangeChanged(siblingDetailLastIndex + 1, detailBillAdapter.getItemCount());
                scrollToItem(siblingDetailLastIndex + 1);
            } else { // Không tìm thấy, thêm vào ngay sau dòng cha
                detailBillAdapter.add(parentIndex + 1, orderDetail);
                detailBillAdapter.notifyItemRangeChanged(siblingDetailLastIndex + 1, detailBillAdapter.getItemCount());
                scrollToItem(parentIndex + 1);
            }
        }
        updateView();
    }

    public void addOrderDetail(OrderDetail orderDetail) {
        detailBillAdapter.add(orderDetail);
        // The new row is appended at the end, so the inserted position is the last index, count
        // minus one.
        detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
        this.rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
        updateView();
        updateOrderDetailView();
    }

    public void confirmExitEdit() {
        // Total, head count and time slot are written into the order before the change check, so
        // order.isChanged() can see these values when it is evaluated.
        order.setTotalAmount(CommonUtils.roundAmount(
                CommonUtils.calculateOrderTotal(detailBillAdapter.getData())
        ));
        order.setNumberOfPeople(numberOfPeople);
        // A time slot is kept only when it has a non-empty ID and the setting to price by time
        // slot is on; otherwise the order's slot is cleared to null.
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.AppSettings.isApplySalePolicyByTimeSlot()) {
            order.setTimeSlotID(timeSlot.getTimeSlotID());
        } else {
            order.setTimeSlotID(null);
        }
        // With no unsaved changes the screen closes at once; otherwise the user must confirm, and
        // choosing No leaves the screen open with everything unchanged.
        if (hasUnsavedChanges()) {
            String message = getString(vn.com.cyretro.qlnh.R.string.create_order_msg_confirm_cancel_edit_order);
            ConfirmDialog dialog = new ConfirmDialog(
                    getContext(),
                    message,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    null
            );
            dialog.setOnClickDialogListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {
                    try {
                        // dismissAllowingStateLoss avoids an exception if the dialog is dismissed
                        // after the host has saved its state.
                        dialog.dismissAllowingStateLoss();
                        finishActivity();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int id) {

                }
            });
            dialog.show(getChildFragmentManager());
        } else {
            finishActivity();
        }
    }

    public void applySalePolicy() {
        // The branches are checked in priority order: a sale channel or delivery partner first,
        // then time slot, then area, then the default area. Only one source of prices is loaded.
        try {
            // The current time slot is cleared first, so a slot left over from an earlier policy
            // does not survive when a different branch is taken.
            timeSlot = null;
            if (hasSalePolicy()) {
                // When the business is managed by sale channel, the channel ID is used as the
                // partner key; otherwise the delivery partner ID is used.
                String deliveryPartnerID = PermissionManager.getInstance()
                        .isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
                loadDeliveryPartnerItems(deliveryPartnerID);
            } else if (CommonUtils.AppSettings.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
            } else if (CommonUtils.AppSettings.isApplySalePolicyByArea()) {
                loadItemsForCurrentArea();
            } else {
                loadItemsForDefaultArea();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void showNoDataView() {
        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A table can be picked only when table selection is required, no table is attached yet, and
     * the order is eaten in or booked.
     */
    public boolean isTableSelectable() {
        return MainActivity.isSelectTableRequired() && tableReferences.isEmpty() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * This has the same order-type rule as isTableSelectable but does not check whether tables are
     * already attached.
     */
    public boolean isRestaurantOrderType() {
        return MainActivity.isSelectTableRequired() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * Any one of these counts as a change: the order itself has changed, a detail has been
     * deleted, or a detail row is in ADD or EDIT mode. A null order always counts as no change.
     */
    public boolean hasUnsavedChanges() {
        boolean hasChanges = false;

        try {
            if (order == null) {
                return false;
            }
            if (order.isChanged()) {
                return true;
            }

            if (deletedOrderDetails != null && !deletedOrderDetails.isEmpty()) {
                return true;
            }

            // Rows in other edit modes, such as unchanged rows, do not count as changes.
            for (OrderDetail item : detailBillAdapter.getData()) {
                if (item.getEEditMode() == EditMode.EDIT || item.getEEditMode() == EditMode.ADD) {
                    hasChanges = true;
                    break;
                }
            }

            if (deletedOrderDetails != null && !deletedOrderDetails.isEmpty()) {
                return true;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return hasChanges;
    }

    public void finishActivity() {
        try {
            // getActivity() returns null once the fragment is detached; the resulting exception is
            // caught and logged rather than crashing.
            getActivity().finish();
        } catch (Exception e) {
            try {
                CommonUtils.logException(e);
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
        }
    }

    @OnClick(R.id.frag_add_order_btn_select_booking)
    void clickBooking(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // The order is passed to the booking dialog only if it already has a booking ID;
            // otherwise the dialog opens empty.
            if (order != null && order.getBookingID() != null) {
                showBookingDialog(order);
            } else {
                showBookingDialog(null);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.frag_add_order_btn_cancel)
    void clickCancelOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            confirmExitEdit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imageSearchBack)
    void clickClearSearch(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            atSearchInventory.clearText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.viewBtnOtherItem)
    void clickOtherItem() {
        try {
            addEmptyDetail();
            CommonUtils.disableViewBriefly(viewBtnOtherItem);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.viewBtnPayment)
    void clickPaymentOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // An admin outside table mode must go through the open-shift dialog before paying;
            // every other role pays directly.
            if (AppController.currentRole == UserRole2.ADMIN && !AppController.isTableMode()) {
                showOpenShiftDialog();
            } else {
                submitPayment();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.frag_add_order_btnPromotion)
    void clickPromotion(View view) {
        try {
            ViewUtils.disableViewTemporary(view);

            PromotionDialog dialog = new PromotionDialog(getActivity(), getDistinctPromotionDetails());
            dialog.setOnClickDialogListener(new PromotionDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(List<PromotionDetailByItem> data, List<OrderDetail> orderDetails) {
                    // The order details chosen in the dialog are removed together with their
                    // children before the promoted items are added back.
                    removeDetailsWithChildren(orderDetails);

                    for (PromotionDetailByItem item : data) {
                        // The item is looked up in the in-memory list first and in the local
                        // SQLite store second; if it is found in neither place, that promotion
                        // line is skipped without notice.
                        InventoryItem inventoryItem = InventoryItemListUtils.findItemById(item.getInventoryItemID(),
                                MainActivity.inventoryItems);
                        if (inventoryItem == null) {
                            try {
                                inventoryItem = SQLiteInventoryItemBL.getInstance()
                                        .getInventoryItemByItemID(item.getInventoryItemID());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                        }
                        if (inventoryItem != null) {
                            // Combos go through addInventoryItemToOrder, which carries the
                            // promotion ID and name with them; plain items become a single detail
                            // row tagged with the promotion directly.
                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                                addInventoryItemToOrder(
                                        inventoryItem,
                                        item.getQuantity(),
                                        item.getPromotionID(),
                                        item.getPromotionName());
                            } else {
                                OrderDetail orderDetail = OrderConverter.convertInventoryItemToOrderDetail(inventoryItem,
                                        orderID, item.getQuantity(), OrderType.AT_RESTAURANT);
                                orderDetail.setPromotionID(item.getPromotionID());
                                orderDetail.setPromotionName(item.getPromotionName());
                                detailBillAdapter.add(orderDetail);
                                detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
                            }
                        }
                    }
                    updateView();
                    // getItemCount() is one position past the last row; the call still brings the
                    // end of the list into view.
                    rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount());
                }

                @Override
                public void clickButtonNegative(int id) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @OnClick(R.id.viewBtnSave)
    void clickSaveOrder(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            submitOrderAndFinish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.frag_add_order_btn_select_customer)
    void clickSelectCustomer(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            SoftKeyboardHelper.hideKeyboard(view.getContext(), view);
            if (PermissionManager.getInstance().isPhilippines()) {
                showPhilippinesNumberPersonDialog();
            } else {
                showKeyboardNumberPersonDialog();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.frag_add_order_btn_delivery_method)
    void clickSelectOrderType(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            showDeliveryInfoDialog();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.frag_add_order_btn_select_table)
    void clickSelectTable(View view) {
        CommonUtils.disableViewBriefly(view);
        showSelectTableDialog();
    }

    @OnClick(R.id.frag_add_order_btn_time_range)
    void clickTimeSlot(View view) {
        try {
            ViewUtils.disableViewTemporary(view);
            // A copy of the slot is taken before the dialog opens, so changeTimeSlot gets the
            // values as they were, even if timeSlot is changed later.
            final TimeSlot oldTimeSlot = JsonMapper.getInstance().copyObject(timeSlot, TimeSlot.class);
            TimeSlot initTimeSlot = timeSlot;
            // When prices follow the time slot, the dialog starts from the slot of the last detail
            // row. This assumes at least one row exists, because an empty list would make
            // getItem(-1) throw, and the outer catch logs that throw.
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                OrderDetail lastDetail = detailBillAdapter.getItem(detailBillAdapter.getItemCount() - 1);
                initTimeSlot = lastDetail.getTimeSlot();
            }
            SalePolicyDialog salePolicyDialog = new SalePolicyDialog(getActivity(), initTimeSlot,
                    new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                @Override
                public void clickAccept(TimeSlot newTimeSlot) {
                    try {
                        // Under per-slot pricing the new slot is applied to the detail rows.
                        // Otherwise, changeTimeSlot receives both the old slot and the new one.
                        if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                            applyTimeSlotToDetails(newTimeSlot, null);
                        } else {
                            changeTimeSlot(newTimeSlot, oldTimeSlot);
                        }
                        detailBillAdapter.notifyDataSetChanged();
                        updateView();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickAccept(TimeSlot newTimeSlot, String note) {

                }
            });
            salePolicyDialog.show(getChildFragmentManager(), getTag());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
