package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.AddOtherProductDialog;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.DetailAdditionalDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnh.view.MenuButton;

public class AddBookingFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    /**
     * Static, so the selection is shared by every instance of this fragment and outlives any
     * single one.
     */
    public static List<InventoryItem> selectedInventoryItems = new ArrayList<>();
    Order order;
    public boolean isReadOnly;

    private SelectProductByMaterialDialog materialDialog;

    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;


    private BookingDialog bookingDialog;

    private ImageView collapseImage;
    private TextView totalMoneyView;

    private List<OrderMenuCategory> menuCategories;

    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;

    private boolean isFirstLoad = true;
    private boolean isCollapsed;

    private RecycleViewDetailBillAdapter detailBillAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

    private CategoryAdapter categoryAdapter;
    private GridView categoryGridView;

    @BindView(R.id.ivOrderInfoBooking)
    View ivOrderInfo;

    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;

    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;

    @BindView(R.id.viewBtnCancel)
    MenuButton viewBtnCancel;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    private List<DinningTableReference> dinningTableReferences;
    private LinearLayout contentLayout;

    private double totalAmount = 0.0;


    private int selectedIndex;
    private double discountAmount;
    private double taxAmount;
    private double discountAmount2;
    private int numberOfPeople = 0;


    private TimeSlot timeSlot;

    private boolean hasSendTimes = false;
    /**
     * Current send-to-kitchen round. It is compared with each line's round only when hasSendTimes
     * is true.
     */
    private int timesSentToKitchen = 0;

    private final int tabIndex;

    /**
     * Returns true only when every material has a different group name. A null or empty list
     * returns false. TextUtils.equals treats two null names as equal, so two materials without a
     * group count as a duplicate. Example: groups A, B, A give 2 distinct names for 3 items, so
     * the result is false.
     */
    private boolean hasUniqueGroupNames(List<InventoryItemMaterial> inventoryItemMaterials) {
        boolean result = false;
        if (inventoryItemMaterials == null || inventoryItemMaterials.isEmpty()) {
            return result;
        } else {
            List<String> LsName = new ArrayList<>();
            for (int i = 0; i < inventoryItemMaterials.size(); i++) {
                boolean chk = true;
                // The first name is added without a check because the list is still empty.
                if (i > 0) {
                    for (int j = 0; j < LsName.size(); j++) {
                        if (TextUtils.equals(LsName.get(j), inventoryItemMaterials.get(i).getGroupName())) {
                            chk = false;
                            break;
                        }
                    }
                    if (chk) {
                        LsName.add(inventoryItemMaterials.get(i).getGroupName());
                    }
                } else {
                    LsName.add(inventoryItemMaterials.get(i).getGroupName());
                }
            }
            // Every item added a name only if no earlier item had the same one, so equal sizes
            // mean there were no duplicates.
            if (LsName.size() == inventoryItemMaterials.size()) {
                result = true;
            }
        }
        return result;
    }


    private void updateTotalAmount() {
        this.totalAmount = CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getData()));
        totalMoneyView.setText(CommonUtils.formatAmountFixed(this.totalAmount));
    }


    private void updateOrderInfoVisibility() {
        // Runs first so the quantity sums are current before visibility is decided.
        sumQuantitiesByType();
        // The casts truncate toward zero, so a discount or tax below 1 (for example 0.9 becomes 0)
        // does not show the info icon. The people count only matters when the total is positive.
        if ((int) discountAmount > 0
                || (int) taxAmount > 0
                || (int) discountAmount2 > 0
                || (this.totalAmount > 0 && this.numberOfPeople > 0)) {
            ivOrderInfo.setVisibility(View.VISIBLE);
        } else {
            ivOrderInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when a concurrency dialog was shown, which tells the caller to stop. A
     * status of -1 means the order was not found locally and returns false. Any exception is
     * logged and also returns false.
     */
    private boolean checkOrderConcurrency() {
        try {
            int currentOrderStatus = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (currentOrderStatus != -1) {
                // Delivering and delivered orders always show the delivery dialog. Other statuses
                // show a dialog only when a push event type is returned for them.
                if (currentOrderStatus == OrderStatus.DELIVERING.getValue()
                        || currentOrderStatus == OrderStatus.DELIVERED.getValue()) {
                    MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, order.getOrderNo()
                            , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        // Both buttons reload the view, so the screen is refreshed with the stored
                        // order state whichever one is pressed.
                        @Override
                        public void onCancel(PushEventType pushEventType) {
                            refreshFragmentView();
                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            refreshFragmentView();
                        }
                    });
                    mobileConcurrencyDialog.show(getChildFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    return true;
                } else {
                    PushEventType pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(currentOrderStatus, order);
                    if (pushEventType != null) {
                        MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo()
                                , new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onCancel(PushEventType pushEventType) {
                                refreshFragmentView();
                            }

                            @Override
                            public void onOK(PushEventType pushEventType) {
                                refreshFragmentView();
                            }
                        });
                        mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    private void loadMenuCategories(CategoryType eInventoryItemType) {
        ArrayList<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
        if (getActivity() instanceof ReservationActivity) {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, ReservationActivity.inventoryItems, orderMenuCategories);
        } else {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, MainActivity.inventoryItems, orderMenuCategories);
        }

        // Germany and Vietnam use the flat category list. Other locales group the categories into
        // a tree.
        if (PermissionManager.getNationalLocale() == NationalLocale.GERMANY || PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
            menuCategories = orderMenuCategories;
        } else {
            menuCategories = InventoryItemListUtils.buildCategoryTreeByMisaCode(orderMenuCategories);
        }

        if (menuCategories != null && menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            // Position 0 is the upsell category inserted below, so it starts out selected.
            menuCategoryAdapter.setSelectedPosition(0);

            OrderMenuCategory upsellCategory = createUpsellCategory();
            // The upsell entry is added to menuCategories itself, not to a copy. The field
            // therefore holds it at index 0 from here on.
            menuCategories.add(0, upsellCategory);

            menuCategoryAdapter.addAll(menuCategories);
            menuCategoryAdapter.notifyDataSetChanged();
        } else {
            // With no categories, the screen is reset instead of showing an empty menu.
            resetState();
        }
    }


    @SuppressLint({})
    private void updateAssistantVisibility() {
        if (AppController.isAssistantEnabled()) {
            // Khởi tạo AssistantFragment nếu chưa có
            Fragment hiddenFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            // The assistant is added only once, so repeated calls do not stack new instances in
            // the container.
            if (hiddenFragment == null) {
                AssistantFragment assistantFragment = new AssistantFragment();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragmentAssistant, assistantFragment)
                        .commit();
            }

            // When the assistant is on, it replaces the suggestion panel, so the panel and its
            // button are always hidden.
            layoutSuggestProduct.setVisibility(View.GONE);
            btnShowSuggestProduct.setVisibility(View.GONE);
        } else
            {
            // Hiển thị layout hoặc nút dựa vào cấu hình
            if (AppController.isSuggestProductEnabled()) {
                // The panel itself always starts hidden. When suggestions are enabled, only the
                // button to open it is shown.
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
            } else {
                layoutSuggestProduct.setVisibility(View.GONE);
                btnShowSuggestProduct.setVisibility(View.GONE);
            }

            // Gỡ AssistantFragment nếu nó đã tồn tại
            try {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
                if (fragment != null) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        // Padding is recalculated after either branch because the assistant or the button may have
        // appeared or disappeared.
        updateLayoutPadding();
    }


    private void scrollOrderDetailSafely(int index) {
        try {
            rvOrderDetail.smoothScrollToPosition(index);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void reloadDetailCategories(CategoryType eInventoryItemType, int selectedPosition) {
        if (getActivity() instanceof ReservationActivity) {
            // Categories are filled into the existing menuCategories list rather than a fresh one,
            // unlike loadMenuCategories.
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, ReservationActivity.inventoryItems, menuCategories);
        } else {
            InventoryItemListUtils.fillMenuCategoriesByType(eInventoryItemType, MainActivity.inventoryItems, menuCategories);
        }

        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategoryAdapter.setSelectedPosition(selectedPosition);

            OrderMenuCategory upsellCategory = createUpsellCategory();
            menuCategories.add(0, upsellCategory);
            menuCategoryAdapter.addAll(menuCategories);

            // The notify call is posted to the list so it runs on a later message-loop pass. Both
            // the post and the null check go together, because the adapter may have been cleared
            // by then.
            rvDetailCategory.post(new Runnable() {
                @Override
                public void run() {
                    if (menuCategoryAdapter != null)
                        menuCategoryAdapter.notifyDataSetChanged();
                }
            });
        } else {
            resetState();
        }
    }


    private void scrollOrderDetailSmooth(int position) {
        try {
            rvOrderDetail.smoothScrollToPosition(position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void applyButtonSizes() {
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int densityDpi = metrics.densityDpi;
            // Converts pixels to dp: px / (dpi / 160). Example: 1920 px at 240 dpi gives 1280 dp,
            // which selects text size 14 and the 1100 dimension.
            float screenWidthDp = metrics.widthPixels / (densityDpi / 160f);

            float textSize = 13;
            float minWidth;

            // 10-inch tablets skip the width bands. They keep text size 13 and also get a minimum
            // height.
            if (CommonUtils.isTablet10Inch(getContext())) {
                minWidth = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_width);
                int buttonHeight = getResources().getDimensionPixelSize(R.dimen.menu_button_order_10_inch_min_height);
                viewBtnCancel.setMinimumHeight(buttonHeight);
                viewBtnSave.setMinimumHeight(buttonHeight);
            } else {
                // Below 850 dp, text size 9. Below 900, size 12. Below 1000, the default 13.
                // Otherwise, size 14.
                if (screenWidthDp < 850) {
                    textSize = 9;
                    minWidth = getResources().getDimension(R.dimen.min_width_button_850);
                } else if (screenWidthDp < 900) {
                    textSize = 12;
                    minWidth = getResources().getDimension(R.dimen.min_width_button_900);
                } else if (screenWidthDp < 1000) {
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1000);
                } else {
                    textSize = 14;
                    minWidth = getResources().getDimension(R.dimen.min_width_button_1100);
                }
            }

            viewBtnCancel.setMinimumWidth((int) minWidth);
            viewBtnSave.setMinimumWidth((int) minWidth);
            viewBtnCancel.setTextSize(textSize);
            viewBtnSave.setTextSize(textSize);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addItemToOrder2(InventoryItem inventoryItem, double quantity) {
        switch (inventoryItem.getEInventoryItemType()) {
            case DISH_BY_MATERIAL:
                OrderDetail existingOrderDetail = null;
                int index = 0;
                // Outside Germany, a tap adds to an existing unsent line of the same item. In
                // Germany a match is never searched, so every tap takes the dialog path.
                if (!PermissionManager.getInstance().isGermany()) {
                    for (int i = 0; i < detailBillAdapter.getData().size(); i++) {
                        OrderDetail od = detailBillAdapter.getItem(i);
                        boolean isCanAddSendCount = true;
                        // When rounds are tracked, a line is reused only if it belongs to the
                        // current send round. Otherwise a line is blocked only when both the
                        // current round and the line's round are non-zero.
                        if (hasSendTimes) {
                            if (timesSentToKitchen != od.getTimesToSendKitchenInOrder()) {
                                isCanAddSendCount = false;
                            }
                        } else {
                            if (timesSentToKitchen != 0 && od.getTimesToSendKitchenInOrder() != 0) {
                                isCanAddSendCount = false;
                            }
                        }
                        // A line also needs to be unsent and have no served child before the
                        // quantity is merged into it.
                        if (od.getItemID() != null && inventoryItem.getInventoryItemID().equals(od.getItemID()) && od.isNotSend() && !od.isChildServed() && isCanAddSendCount) {
                            existingOrderDetail = od;
                            break;
                        }
                        // The index is incremented only for lines that do not match, so at the
                        // break it equals the matching row's position.
                        index++;
                    }
                }

                if (existingOrderDetail != null) {
                    existingOrderDetail.setQuantity(existingOrderDetail.getQuantity() + quantity);
                    // A line still in ADD mode stays ADD, so it is inserted rather than updated
                    // when saved.
                    if (existingOrderDetail.getEEditMode() != EditMode.ADD)
                        existingOrderDetail.setEEditMode(EditMode.EDIT);
                    updateDetailAndScroll(index);
                } else {
                    Log.e("isClickProduct", isFirstLoad + "");
                    // isFirstLoad works as a tap guard. The first tap opens the dialog, and
                    // further taps do nothing until the flag is reset 500 ms later.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        // A new dialog is not created while the previous one is still visible.
                        if (materialDialog == null || !materialDialog.isVisible()) {
                            materialDialog = new SelectProductByMaterialDialog(inventoryItem, null, null, timeSlot, 0, quantity);
                            materialDialog.setGenerator(new SelectProductByMaterialDialog.IGenerator() {
                                @Override
                                public List<InventoryItemSalePriceByTimeSlot> getListInventoryItemSalePriceByTimeSlot() {
                                    return getActivity() instanceof ReservationActivity ? ReservationActivity.inventoryItemSalePrices : MainActivity.inventoryItemSalePrices;
                                }
                            });
                            materialDialog.setDialogListener(new SelectProductByMaterialDialog.OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int index, InventoryItem _inventoryItem, OrderDetail _entityParentNew, List<InventoryItemMaterial> lstDetail, List<OrderDetail> lstOrderDetail, boolean isInternalSelect, String parentOrderDetailID) {
                                    addInventoryItemToOrder(materialDialog.getAdapter().getSelectedItems(), _inventoryItem);
                                    detailBillAdapter.notifyDataSetChanged();
                                    updateView();
                                }

                                @Override
                                public void clickButtonNegative(int index) {

                                }
                            });
                            materialDialog.show(getChildFragmentManager());
                        }
                    }
                    try {
                        // The reset is posted on every call, even when no dialog was opened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFirstLoad = true;
                            }
                        }, 500);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                break;
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
                if (isFirstLoad) {
                    isFirstLoad = false;
                    showProductByGroupDialog(inventoryItem, 0, quantity);
                }
                // Same tap guard as above, but the delay comes from CommonUtils.getDefaultLimit().
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFirstLoad = true;
                    }
                }, CommonUtils.getDefaultLimit());
                break;
            case COMBO:
                if (inventoryItem.isCustomCombo()) {
                    List<InventoryItemMaterial> inventoryComboInfo = loadInventoryItemMaterials(inventoryItem.getInventoryItemID());
                    // A custom combo opens the combo dialog when group names repeat, and also when
                    // the material list is null or empty. It is added straight to the order only
                    // when every group name is distinct.
                    if (!hasUniqueGroupNames(inventoryComboInfo)) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItem);
                        inventoryWrapper.setListChild(inventoryComboInfo);
                        showComboDialog(inventoryWrapper);
                    } else {
                        addItemToOrder(inventoryItem, quantity);
                    }
                } else {
                    addItemToOrder(inventoryItem, quantity);
                }
                break;
            case SET:
                addItemWithSalePolicy(inventoryItem, quantity);
                break;
            default:
                addItemToOrder(inventoryItem, quantity);
        }
    }

    private void scrollOrderDetailTo(int position) {
        try {
            rvOrderDetail.smoothScrollToPosition(position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showAddOtherProductDialog(OrderDetail orderDetail, int position) {
        try {
            AddOtherProductDialog addOtherProductDialog = new AddOtherProductDialog(order, orderDetail, position);
            addOtherProductDialog.setOnClickDialog(new AddOtherProductDialog.OnClickDialog() {
                @Override
                public void onClickAccept(AddOtherProductDialog dialog, OrderDetail orderdetail, boolean isSaveData) {
                    if (isSaveData) {
                        // A line added from this dialog joins the current send round when rounds
                        // are tracked, and round 0 otherwise.
                        orderdetail.setTimesToSendKitchenInOrder(hasSendTimes ? timesSentToKitchen : 0);
                        addOrderDetail(orderdetail);
                    } else {
                        // Without saving, only the edited row is redrawn and the totals are
                        // refreshed.
                        detailBillAdapter.notifyItemChanged(position);
                        updateView();
                    }
                }

                @Override
                public void onClickCancel(AddOtherProductDialog dialog) {
                }
            });
            addOtherProductDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void removeDetailSafely(OrderDetail detail, int position) {
        try {
            showOrderDetailDialog(detail, position);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showBookingDialog(Order entityNew) {
        bookingDialog = new BookingDialog(getActivity(), entityNew, true, new BookingDialog.IBookingDialog() {
            @Override
            public void changeBooking(Order _order) {
                applyBookingDialogResult(bookingDialog, _order);
            }
        });
        bookingDialog.show(getChildFragmentManager());
    }

    private void showDetailAdditionalDialog(OrderDetail orderDetail, int position) {
        DetailAdditionalDialog detailAdditionalDialog = new DetailAdditionalDialog(getActivity(), orderDetail, getChildDetails2(orderDetail), position);
        detailAdditionalDialog.setOnClickDialogListener(new DetailAdditionalDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index, List<InventoryItemDetailAddition> additionList, OrderDetail orderDetail) {
                insertChildDetails(additionList, orderDetail, index);
                updateView();
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        });
        detailAdditionalDialog.show(getChildFragmentManager());
    }

    private void saveBookingData(Booking currentBooking, Booking originalBooking,
                                 List<BookingDetail> originalDetails, List<BookingDetail> currentDetails) {
        try {
            // A new booking is logged with its original details. An edit also logs the previous
            // booking and the current details so both states are recorded.
            if (currentBooking.getEditMode() == EditMode.ADD.getValue()) {
                AuditLogHelper.logBookingAdd(currentBooking, originalDetails);
            } else {
                AuditLogHelper.logBookingEdit(currentBooking, originalDetails, originalBooking, currentDetails);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * This variant always sets SHOW_FROM_MAIN_ACTIVITY to true, whatever tab or notify flag is
     * passed.
     */
    public static AddBookingFragment newInstanceWithTab(String bookingID, int positionTab, boolean isShowFromNotify) {
        AddBookingFragment fragment = new AddBookingFragment();
        Bundle args = new Bundle();
        args.putString("BOOKING_ID", bookingID);
        args.putInt("positionOriginalTab", positionTab);
        args.putBoolean("isShowFromNotify", isShowFromNotify);
        args.putBoolean("SHOW_FROM_MAIN_ACTIVITY", true);
        fragment.setArguments(args);
        return fragment;
    }

    private void confirmRemoveDetail(OrderDetail detail, int position) {
        if (detail == null) {
            return;
        }

        try {
            boolean shouldRemove = true;

            // Login confirmation is needed only for items already sent, returned or processing,
            // when cancel confirmation is on and app-manager confirmation is off. All other items
            // go straight to the detail dialog.
            if ((detail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                    || detail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING)
                    && PermissionManager.getInstance().isCancelOrderConfirm()
                    && !PermissionManager.getInstance().isOnAppManagerConfirm()) {

                ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog
                        .newInstance(order.getBookingID(), order.getOrderNo(), true, true,
                                getString(R.string.confirm_label_title_login_to_delete_items),
                                getString(R.string.confirm_label_login_to_delete_items));

                // After confirmation, removal goes through the same detail dialog as the
                // unconfirmed path.
                confirmCancelOrderDialog.setConfirmListener(() -> removeDetailSafely(detail, position));
                confirmCancelOrderDialog.show(getChildFragmentManager());
                shouldRemove = false;
            }

            if (shouldRemove) {
                showOrderDetailDialog(detail, position);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static AddBookingFragment newInstance(String bookingID, boolean showFromMain) {
        AddBookingFragment fragment = new AddBookingFragment();
        Bundle args = new Bundle();
        args.putString("BOOKING_ID", bookingID);
        args.putBoolean("SHOW_FROM_MAIN_ACTIVITY", showFromMain);
        fragment.setArguments(args);
        return fragment;
    }

    private void showPriceChangeConfirm(OnClickDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    private void toggleFormExpand() {
        if (isCollapsed) {
            animateLeftMenuCategory();
            collapseImage.setImageResource(R.drawable.ic_form_collapse);
        } else {
            hideLeftCategory();
            collapseImage.setImageResource(R.drawable.ic_form_expand);
        }

        // Gets the state from before the toggle. The flag is flipped only after this call.
        updateColumnCount(isCollapsed);
        isCollapsed = !isCollapsed;
    }

    private void updateDetailAndScroll(int index) {
        try {
            resetSortOrder(detailBillAdapter.getData());
            // The previously selected row is redrawn so its highlight clears. -1 means no row was
            // selected.
            int oldSelectedPosition = detailBillAdapter.getSelectedPosition();
            detailBillAdapter.setSelectedPosition(index);
            if (oldSelectedPosition != -1)
                detailBillAdapter.notifyItemChanged(oldSelectedPosition);
            detailBillAdapter.notifyItemChanged(index);

            // The scroll is delayed 100 ms so it runs after the row changes above are posted. The
            // view may be gone by then, hence the null check.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rvOrderDetail != null) {
                            rvOrderDetail.smoothScrollToPosition(index);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, 100);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showNeedOneDishMessage() {
        String message = "Lượt phải có ít nhất một món. Bạn không thể chuyển lượt cho món này.";
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes)
                , message, false);
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }


}
