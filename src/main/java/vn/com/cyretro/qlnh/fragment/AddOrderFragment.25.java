package vn.com.cyretro.qlnh.fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

 /**
  * Screen for building or editing one order: holds the order, its detail lines, its table
  * references and the flags that drive confirmation, refresh and save flows across show/hide and
  * lifecycle changes.
  */
 public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    /**
     * Set to this instance on start, on resume and whenever the fragment becomes visible, so the
     * reference tracks the last shown add-order screen; it is never cleared here.
     */
    public static AddOrderFragment currentInstance;

    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;

    RecycleViewDetailBillAdapter detailBillAdapter;
    private List<OrderDetail> orderDetails;
    /**
     * Baseline of detail lines compared against the adapter's current lines in
     * checkConfirmBeforeSave to spot quantity, price, tax and count changes.
     */
    private List<OrderDetail> orderDetailsSnapshot;
    private MainActivity mainActivity;
    private TextView tvTitle;
    private NetWorkChangeReceiver networkChangeReceiver;
    private boolean categoryExpanded;
    /**
     * True while the screen is shown: set on start and when unhidden, cleared on stop, on pause
     * and when hidden.
     */
    public boolean isReadOnly;
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();
    private List<InventoryItem> inventoryItems = new ArrayList<>();
    private List<InventoryItem> searchInventoryItems = new ArrayList<>();
    private boolean isDataChanged = false;

    public boolean isSaving = false;

    private boolean pendingRefresh;
    private boolean isDirty2;
    public boolean isEditing;
    private boolean hasDeletedItems;
    boolean isNewOrder;
    Order order;
    private Order originalOrder;
    List<DinningTableReference> tableReferences;

    private boolean needRefreshAfterDialog;
    private boolean isDirty;

    private MobileConcurrencyDialog concurrencyDialog;
    private boolean changeInfoOrder;
    private TimeSlot timeSlot;

    /**
     * Callback for checkDuplicateTable; the save flows below only continue when isError is true,
     * so the flag is used as a go-ahead signal.
     */
    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isError);
    }

    /**
     * Frees the swipe lock before resources are released; a failure is logged so
     * super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        try {
            // Lets the pager swipe both ways again once this view is gone.
            mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            releaseResources();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroyView();
    }

    /**
     * A change to the hide/show add-order button setting only sets a flag; the buttons are
     * re-applied the next time the fragment becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        isEditing = true;
    }

     /**
      * Each step sits in its own try block so a failure in one (analytics, settings reload, order
      * reload) does not stop the later ones or the super call.
      */
     @Override
     public void onHiddenChanged(boolean hidden) {
         try {
             if (!hidden) {
                 currentInstance = this;
                 MyApplication.getInstance().getAnalyticsHelper().logScreenView(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
             }
             // Visible means read-only flag on; hidden means off.
             isReadOnly = !hidden;
             // Saves the category panel state each time visibility changes so it survives a switch
             // of screens.
             CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", categoryExpanded);
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         try {
             // Re-apply the button setting only once per pending change, and only when shown,
             // since the views must be on screen.
             if (!hidden && isEditing) {
                 isEditing = false;
                 applyHideShowButtonSetting();
             }
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         try {
             // A save was in progress when the screen was hidden; reload so the shown order
             // matches what was stored.
             if (!hidden && isSaving) {
                 reloadOrder();
             }
             if (hidden) {
                 releaseResources();
             }
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         try {
             if (hidden) {
                 // When a dialog or unsaved edit is pending, the progress layout appears after
                 // 1500 ms instead of at once, and the pending flag is cleared at that point; with
                 // nothing pending it is shown straight away.
                 if (needRefreshAfterDialog) {
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 // The delayed task can run after the fragment has detached, so
                                 // the activity reference is checked first.
                                 if (mainActivity != null) {
                                     mainActivity.showProgressLayout();
                                 }
                                 needRefreshAfterDialog = false;
                             } catch (Exception e) {
                                 CommonUtils.logException(e);
                             }
                         }
                     }, 1500);
                 } else if (isDirty) {
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 if (mainActivity != null) {
                                     mainActivity.showProgressLayout();
                                 }
                                 isDirty = false;
                             } catch (Exception e) {
                                 CommonUtils.logException(e);
                             }
                         }
                     }, 1500);
                 } else {
                     if (mainActivity != null) {
                         mainActivity.showProgressLayout();
                     }
                 }
             } else {
                 if (mainActivity != null) {
                     mainActivity.hideNotificationLayout();
                 }
             }
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
         super.onHiddenChanged(hidden);
     }

     /**
      * Same delayed progress logic as on hide, then the network receiver is removed; any failure,
      * including a receiver that was never registered, is logged rather than thrown.
      */
     @Override
     public void onPause() {
         try {
             if (needRefreshAfterDialog) {
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (mainActivity != null) {
                                 mainActivity.showProgressLayout();
                             }
                             needRefreshAfterDialog = false;
                         } catch (Exception e) {
                             CommonUtils.logException(e);
                         }
                     }
                 }, 1500);
             } else if (isDirty) {
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (mainActivity != null) {
                                 mainActivity.showProgressLayout();
                             }
                             isDirty = false;
                         } catch (Exception e) {
                             CommonUtils.logException(e);
                         }
                     }
                 }, 1500);
             } else {
                 if (mainActivity != null) {
                     mainActivity.showProgressLayout();
                 }
             }
             super.onPause();
             isReadOnly = false;
             // Pairs with registerNetworkReceiver in onResume so the receiver is registered only
             // while the fragment is resumed.
             getActivity().unregisterReceiver(networkChangeReceiver);
         } catch (Exception ex) {
             CommonUtils.logException(ex);
         }
     }

     @Override
     public void onResume() {
         // Hide the notification only when this fragment is actually on screen, so a hidden
         // instance does not clear another screen's notice.
         if (mainActivity != null && isVisible()) {
             mainActivity.hideNotificationLayout();
         }
         currentInstance = this;
         super.onResume();
         registerNetworkReceiver();
         try {
             // Refreshes an existing order once after it was marked stale; new orders have nothing
             // stored to reload, and the flag is cleared even when the order ID is blank.
             if (isDirty2 && !isNewOrder) {
                 if (order != null && !CommonUtils.isNullOrBlank(order.getOrderID())) {
                     applySearch(order.getOrderID(), true);
                 }
                 isDirty2 = false;
             }
         } catch (Exception ex) {
             CommonUtils.logException(ex);
         }
     }

     @Override
     public void onStart() {
         super.onStart();
         try {
             currentInstance = this;
             isReadOnly = true;
             // Checks for edits made elsewhere to the same order before the user starts working on
             // it.
             checkOrderConflict();
             MyApplication.getInstance().getAnalyticsHelper().logScreenView(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
         } catch (Exception e) {
             CommonUtils.logException(e);
         }
     }

     @Override
     public void onStop() {
         super.onStop();
         isReadOnly = false;
     }

    /**
     * Opens the kitchen reminder dialog; the button is briefly disabled so a double tap does not
     * open two dialogs.
     */
    @OnClick(R.id.viewBtnRemindKitchen)
    public void onViewClicked() {
        try {
            if (!isValidatePrintSettingSuccess()) {
                return;
            }
            if (viewBtnRemindKitchen != null) {
                CommonUtils.disableViewBriefly(viewBtnRemindKitchen);
            }
            // Promotion lines are left out so the highest round and the list of sent rounds count
            // only ordered items.
            int lastKitchenRound = KitchenRoundUtils.findMaxRound(detailBillAdapter.getNonPromotionDetails());

            List<Integer> sentRounds = KitchenRoundUtils.getSentRounds(lastKitchenRound, detailBillAdapter.getNonPromotionDetails());

            // The cast needs getSentRounds to return an ArrayList; any other List type throws here
            // and ends up in the catch below.
            ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchenBarDialog = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), lastKitchenRound, (ArrayList<Integer>) sentRounds);
            chooseTimeRemindKitchenBarDialog.setOnTimeChosenListener((reminderTime, note) -> sendKitchenForItem(reminderTime, note));
            chooseTimeRemindKitchenBarDialog.show(getFragmentManager());

            Bundle params = new Bundle();
            MyApplication.getInstance().getAnalyticsHelper().logEvent("DetailOrderList_Tab_NotifyKitchen", params);
        } catch (Exception es) {
            CommonUtils.logException(es);
        }
    }

    /**
     * Returns true when a confirmation dialog was shown and the caller must wait for it; false
     * means save straight away. New orders never need confirmation, and any exception also yields
     * false.
     */
    public boolean checkConfirmBeforeSave(SaveActionType actionType) {
        try {
            // --- BƯỚC 1: KIỂM TRA CÁC ĐIỀU KIỆN BAN ĐẦU ---

            // Không xác nhận nếu là đơn hàng mới.
            if (isNewOrder) {
                return false;
            }

            // The exchange confirmation comes before the edit-order setting, so it applies even
            // when edit confirmation is off.
            if (actionType == SaveActionType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmWhenExchange() && !PermissionManager.getInstance().isAllowExchangeWithoutConfirm()) {
                showConfirmExchangeDialog(order);
                return true;
            }

            // --- BƯỚC 2: CHỈ KIỂM TRA KHI ĐƯỢC YÊU CẦU XÁC NHẬN KHI SỬA ORDER ---
            if (!PermissionManager.getInstance().isConfirmWhenEditOrder()) {
                return false;
            }

            // --- BƯỚC 3: LẤY DỮ LIỆU HIỆN TẠI ---
            List<OrderDetail> orderDetails2 = detailBillAdapter.getNonPromotionDetails();
            // Lines carrying a stored clone are those that existed before editing, used below as
            // removed or changed originals.
            List<OrderDetail> orderDetails3 = new ArrayList<>();
            if (this.orderDetails != null && !this.orderDetails.isEmpty()) {
                for (OrderDetail orderDetail : this.orderDetails) {
                    if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                        orderDetails3.add(orderDetail);
                    }
                }
            }
            // Cancelled lines that were added or edited in this session count as removals.
            List<OrderDetail> removedItems = new ArrayList<>();
            for (OrderDetail item : orderDetails2) {
                // Món đã hủy và đang được thêm mới hoặc sửa đổi.
                if (item.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() &&
                        (item.getEditMode() == EditMode.ADD.getValue() ||
                                item.getEditMode() == EditMode.EDIT.getValue())) {
                    removedItems.add(item);
                }
            }
            // Đã tồn tại hóa đơn bán hàng cho đơn này chưa?
            boolean isOrderIDExistsInInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());

            // --- BƯỚC 4: RA QUYẾT ĐỊNH CUỐI CÙNG ---

            // Nếu đã có hóa đơn VÀ có thay đổi cần xác nhận -> cần xác nhận
            if (isOrderIDExistsInInvoice) {
                if (actionType == SaveActionType.SAVE_AND_EXCHANGE && CommonUtils.appSettings.isConfirmWhenDecreaseQuanity()) {
                    confirmEditOrder(order, orderDetails2, actionType);
                    return true;
                }
                if (CommonUtils.appSettings.isConfirmWhenDecreaseQuanity()) {
                    if (!orderDetails3.isEmpty() && hasDeletedItems) {
                        // Takes the cloned originals out of the snapshot, so the later size and
                        // line-by-line checks only compare the remaining lines.
                        orderDetailsSnapshot.removeAll(orderDetails3);
                        for (OrderDetail item : orderDetails3) {
                            if (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                confirmEditOrder(order, orderDetails2, actionType);
                                return true;
                            }
                        }
                    }
                    if (!removedItems.isEmpty() && hasDeletedItems) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    // A different line count between current and baseline counts as adding items
                    // and needs confirmation when increase confirmation is on.
                    if (!orderDetails2.isEmpty() && orderDetails2.size() != orderDetailsSnapshot.size() && CommonUtils.appSettings.isConfirmWhenIncreaseQuantity()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (orderDetailsSnapshot != null && !orderDetailsSnapshot.isEmpty()) {
                        List<OrderDetail> countDetails = new ArrayList<>();
                        for (OrderDetail detailsOld : orderDetailsSnapshot) {
                            for (OrderDetail detailsNew : orderDetails2) {
                                final boolean isEqualsOrderDetailID = TextUtils.equals(detailsOld.getOrderDetailID(), detailsNew.getOrderDetailID());
                                if (isEqualsOrderDetailID && detailsOld.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                    //cảnh báo khi trừ bớt số lượng
                                    if (CommonUtils.appSettings.isConfirmWhenDecreaseQuanity()) {
                                        if (detailsOld.getQuantity() > detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    //cảnh báo khi thêm mới số lượng
                                    if (CommonUtils.appSettings.isConfirmWhenIncreaseQuantity()) {
                                        if (detailsOld.getQuantity() < detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    // Despite its name, this flag holds whether the tax rates
                                    // match; two nulls count as equal and one null as different.
                                    boolean isEqualsChair = true;
                                    if (detailsOld.getTaxRate() == null && detailsNew.getTaxRate() == null) {
                                        isEqualsChair = true;
                                    } else if (detailsOld.getTaxRate() != null && detailsNew.getTaxRate() != null) {
                                        isEqualsChair = detailsOld.getTaxRate().doubleValue() == detailsNew.getTaxRate().doubleValue();
                                    } else {
                                        isEqualsChair = false;
                                    }
                                    // KIỂM TRA THAY ĐỔI GIÁ (CHỈ LÀM VỚI MÓN HÀNG HÓA KHÁC)
                                    if (detailsNew.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                        // KIỂM TRA THAY ĐỔI PHÍ
                                        if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() ||
                                                (CommonUtils.appSettings.isConfirmWhenChangeTaxFeeVoucher() && !isEqualsChair)) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                }
                                // Checked for every matching ID whatever its status, unlike the
                                // block above, which only looks at lines not yet sent.
                                if (isEqualsOrderDetailID) {
                                    if (detailsNew.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                        countDetails.add(detailsOld);
                                    }
                                    if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() && CommonUtils.appSettings.isConfirmWhenChangeTaxFeeVoucher()) {
                                        confirmEditOrder(order, orderDetails2, actionType);
                                        return true;
                                    }
                                }

                            }
                        }
                        // KIỂM TRA THAY ĐỔI KHUNG GIỜ
                        if (timeSlot != null && !TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                            // -> Cần xác nhận!
                            confirmEditOrder(order, orderDetails2, actionType);
                            return true;
                        }
                        if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                            confirmEditOrder(order, orderDetails2, actionType);
                            return true;
                        }
                        // The order type counts only when VAT applies with many rates, since only
                        // then can the type change the tax.
                        if (PermissionManager.getInstance().isApplyVAT() &&
                                CommonUtils.appSettings.isHasApplyManyVATRate() &&
                                originalOrder.getOrderType() != order.getOrderType()
                                && CommonUtils.appSettings.isConfirmWhenChangeTaxFeeVoucher()) {
                            confirmEditOrder(order, orderDetails2, actionType);
                            return true;
                        }
                    }
                } else {
                    // Without an invoice, any cloned original line is enough to ask for
                    // confirmation, with no check of hasDeletedItems.
                    if (!orderDetails3.isEmpty() && CommonUtils.appSettings.isConfirmWhenDecreaseQuanity()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (!orderDetails2.isEmpty() && CommonUtils.appSettings.isConfirmWhenIncreaseQuantity() && orderDetails2.size() != orderDetailsSnapshot.size()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (orderDetailsSnapshot != null && !orderDetailsSnapshot.isEmpty()) {
                        for (OrderDetail detailsOld : orderDetailsSnapshot) {
                            for (OrderDetail detailsNew : orderDetails2) {
                                if (TextUtils.equals(detailsOld.getOrderDetailID(), detailsNew.getOrderDetailID())) {
                                    //cảnh báo khi trừ bớt số lượng
                                    if (CommonUtils.appSettings.isConfirmWhenDecreaseQuanity()) {
                                        if (detailsOld.getQuantity() > detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    //cảnh báo khi thêm mới số lượng
                                    if (CommonUtils.appSettings.isConfirmWhenIncreaseQuantity()) {
                                        if (detailsOld.getQuantity() < detailsNew.getQuantity()) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    boolean isEqualsChair = true;
                                    if (detailsOld.getTaxRate() == null && detailsNew.getTaxRate() == null) {
                                        isEqualsChair = true;
                                    } else if (detailsOld.getTaxRate() != null && detailsNew.getTaxRate() != null) {
                                        isEqualsChair = detailsOld.getTaxRate().doubleValue() == detailsNew.getTaxRate().doubleValue();
                                    } else {
                                        isEqualsChair = false;
                                    }
                                    // KIỂM TRA THAY ĐỔI GIÁ (CHỈ LÀM VỚI MÓN HÀNG HÓA KHÁC)
                                    if (detailsNew.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                        // KIỂM TRA THAY ĐỔI PHÍ
                                        if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() ||
                                                (CommonUtils.appSettings.isConfirmWhenChangeTaxFeeVoucher() && !isEqualsChair)) {
                                            // -> Cần xác nhận!
                                            confirmEditOrder(order, orderDetails2, actionType);
                                            return true;
                                        }
                                    }
                                    //cảnh báo khi thay đổi đơn giá
                                    if (detailsOld.getUnitPrice() != detailsNew.getUnitPrice() && CommonUtils.appSettings.isConfirmWhenChangeTaxFeeVoucher()) {
                                        confirmEditOrder(order, orderDetails2, actionType);
                                        return true;
                                    }

                                }
                            }

                        }
                    }
                    // KIỂM TRA THAY ĐỔI KHUNG GIỜ
                    if (timeSlot != null && !TextUtils.equals(originalOrder.getTimeSlotID(), timeSlot.getTimeSlotID())) {
                        // -> Cần xác nhận!
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (originalOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                    if (PermissionManager.getInstance().isApplyVAT() &&
                            CommonUtils.appSettings.isHasApplyManyVATRate() &&
                            originalOrder.getOrderType() != order.getOrderType()
                            && CommonUtils.appSettings.isConfirmWhenChangeTaxFeeVoucher()) {
                        confirmEditOrder(order, orderDetails2, actionType);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Ghi lại lỗi nếu có.
            CommonUtils.logException(e);
        }
        // Mặc định là không cần xác nhận trừ khi có điều kiện return true ở trên.
        return false;
    }

    /**
     * Tables are needed only when the setting asks for them and the order is a dine-in or booking
     * type.
     */
    public boolean isTableSelectionMissing() {
        return MainActivity.isSelectTableRequired() && tableReferences.isEmpty() && (order.getEOrderType() == OrderType.AT_RESTAURANT || order.getEOrderType() == OrderType.BOOKING);
    }

    /**
     * Returns false when area, print-setting or concurrency checks stop the save; the order is
     * filled and kitchen items are marked before the tables get the order and it is saved.
     */
    public boolean sendToKitchen(TimeSendKitchenInfo timeSendKitchenInfo, boolean printKitchenOrder, boolean printBill) {
        if (CommonUtils.appSettings.isApplySalePolicyByArea() && !CommonUtils.isSameArea(this.tableReferences)) {
            new MessageDialog2(getContext(), getString(R.string.validate_table_when_apply_policy_area)).show();
            return false;
        }
        if (PermissionManager.getInstance().isCheckPrintSettingBeforeSave()) {
            boolean isSuccess = isValidatePrintSettingSuccess();
            if (!isSuccess) {
                return false;
            }
        }
        updateCustomerQuantity();
        if (checkConcurrency()) return false;
        SaveActionType actionType = SaveActionType.SAVE;
        fillOrderBeforeSave(printBill, actionType);
        // Integer.MAX_VALUE is passed as the limit so no round cap applies to this send.
        sendKitchenItems(false, actionType, Integer.MAX_VALUE);
        applyOrderToTableReferences();
        return saveOrderAndPrint(actionType, timeSendKitchenInfo, printKitchenOrder, printBill);
    }

    /**
     * lưu hóa đơn
     */
    public boolean saveOrder3() {
        // Returns true once the async table check has started, not when the save itself is done;
        // the actual save runs in the callback.
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                // The delivery dialog opens only after data changed; otherwise just the message is
                // shown.
                if (isDataChanged) {
                    Bundle params = new Bundle();
                    MyApplication.getInstance().getAnalyticsHelper().logEvent("AddOrder_SelectOrderType", params);
                    showDeliveryInfoDialog();
                }
                return false;
            }
            if (isTableSelectionMissing()) {
                String title = getString(R.string.create_order_msg_not_select_table_when_save);
                showMessageAndRefresh(title, SaveActionType.SAVE, false);
                return false;
            }
            if (checkConcurrency()) return false;
            checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean isError) {
                    if (isError) {
                        if (PermissionManager.getInstance().isCheckPrintSettingBeforeSave()) {
                            boolean isSuccess = isValidatePrintSettingSuccess();
                            if (!isSuccess) {
                                return;
                            }
                        }
                        checkAndSaveOrder(SaveActionType.SAVE, false);
                    }
                }
            });
            return true;
        } else {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
            return false;
        }
    }

    /**
     * chọn nút lưu và tiếp tục thêm mới
     */
    public void saveAndAddNew() {
        if (detailBillAdapter.getItemCount() > 0) {
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                if (isDataChanged) {
                    Bundle params = new Bundle();
                    MyApplication.getInstance().getAnalyticsHelper().logEvent("AddOrder_SelectOrderType", params);
                    showDeliveryInfoDialog();
                }
            } else {
                if (isTableSelectionMissing()) {
                    String title = getString(R.string.create_order_msg_not_select_table_when_save);
                    showMessageAndRefresh(title, SaveActionType.SAVE_AND_ADD, false);
                } else {
                    if (checkConcurrency()) return;
                    checkDuplicateTable(tableReferences, new ICheckTableAvailable() {
                        @Override
                        public void onCheckDuplicateTableResponse(boolean isError) {
                            if (isError) {
                                if (PermissionManager.getInstance().isCheckPrintSettingBeforeSave()) {
                                    boolean isSuccess = isValidatePrintSettingSuccess();
                                    if (!isSuccess) {
                                        return;
                                    }
                                }
                                checkAndSaveOrder(SaveActionType.SAVE_AND_ADD, false);
                            }
                        }
                    });

                }
                // Runs on every save-and-add path past delivery validation, even when a missing
                // table stopped the save.
                if (!PermissionManager.getInstance().isKeepOrderTypeAfterSave()) {
                    spOrderType.setSelection(0);
                }
            }
        } else {
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
        }
    }

    public void updateView() {
        updateTotalAmount();
        updateDiscountVisibility();
        updateOrderInfoView();
        updateButtonVisibility();
        edtWaitingNumber.setText(order.getWaitingNumber() == null ? "" : order.getWaitingNumber());
    }


    /**
     * Reads the sale channel when sale channels are in use, otherwise the delivery partner; a
     * blank ID means no policy.
     */
    public boolean hasSalePolicyForChannel() {
        String orderSaleChannelId;
        if (PermissionManager.getInstance().isUseSaleChannel()) {
            orderSaleChannelId = order.getSaleChanelID();
        } else {
            orderSaleChannelId = order.getDeliveryPartnerID();
        }
        boolean hasSalePolicyForChannel = false;
        if (!CommonUtils.isNullOrBlank(orderSaleChannelId)) {
            int count = SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(orderSaleChannelId);
            if (count > 0) {
                hasSalePolicyForChannel = true;
            }
        }
        return hasSalePolicyForChannel;
    }

    /**
     * Any change to the order, any tracked original line or any added/edited line counts as
     * unsaved; a missing order or an error means none.
     */
    public boolean hasUnsavedChanges() {
        try {
            if (order == null) {
                return false;
            }

            if (order.isChanged()) {
                return true;
            }

            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }
            for (OrderDetail currentDetail : detailBillAdapter.getNonPromotionDetails()) {
                if (currentDetail.getEEditMode() == EditMode.EDIT || currentDetail.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
            if (orderDetails != null && !orderDetails.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }
}
