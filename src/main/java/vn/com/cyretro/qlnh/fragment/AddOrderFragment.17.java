package vn.com.cyretro.qlnh.fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.BookingBusiness;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.MapObjectCache;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog.IConfirmOrderDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.ScanInventoryItemDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.EnumConfirmType;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam.RequestConfirmGiftFood;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
  //<editor-fold defaultstate="collapsed" desc="Field">
  private String orderId;
  private Order originalOrder;
  private Customer customer;
  private TimeSlot timeSlot;
  private TimeSlot selectedTimeSlot;
  boolean isNewOrder;
  private boolean hasDelayedSend;
  private int timesToSendKitchen;
  private ScanInventoryItemDialog scanInventoryItemDialog;
  private boolean checkedInBooking;
  private boolean isCancelPending;
  private MainActivity mainActivity;
  private boolean needRefreshAfterDialog;
  private DepositTakeMoneyObject depositTakeMoney;
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Adapter, Object, ArrayList">
  private InventoryItemRVAdapter inventoryItemAdapter;
  private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
  private CategoryAdapter categoryAdapter;
  RecycleViewDetailBillAdapter detailBillAdapter;
  List<DinningTableReference> tableReferences;
  /**
   * Danh sách mặt hàng ở tab tra cứu mặt hàng
   */
  private List<InventoryItem> inventoryItems;
  /**
   * Danh sách mặt hàng bán, nguồn để lọc ra danh sách hiển thị
   */
  private List<InventoryItem> inventoryItems2 = new ArrayList<>();

  Order order;
  /**
   * Lưu trữ lại danh sách OrderDetail lúc bắt đầu sửa
   */
  private List<OrderDetail> orderDetailsSnapshot;
  private List<OrderDetail> bookingDetailsSnapshot;

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Control">
  @BindView(R.id.atSearchInventory)
  AutoCompleteForGrridView atSearchInventory;
  @BindView(R.id.rvOrderDetail)
  RecyclerView rvOrderDetail;
  private int barcodeScanCount;
  //</editor-fold>

  private void applyOrderToTableReferences() {
    if (tableReferences != null) {
      for (DinningTableReference item : tableReferences) {

        item.setRefID(order.getOrderID());
        item.setERefType(ReferenceType.ORDER);
        item.setBranchID(order.getBranchID());
        item.setEOrderStatus(order.getEOrderStatus());
        // References still waiting for a table get a new id and lose their booking status and time
        // window, since they now belong to the order rather than the booking.
        if (item.getEBookingStatus() == BookingStatus.NOT_GET_TABLE) {
          item.setDinningTableReferenceID(CommonUtils.generateUuid());
          item.setBookingStatus(0);
          item.setFromTime(null);
          item.setToTime(null);

        }

        // After the loop this holds the area of the last reference in the list.
        MapObjectCache.selectedMapName = item.getAreaID();
      }
    }
  }

  private void addInventoryItemWithPromotion(InventoryItem item, double quantity, String promotionId,
      String promotionName) {
    OrderDetail detail = OrderConverter.createOrderDetailByOrderType(item, orderId, order.getEOrderType());
    // Time-slot pricing needs a current slot; when no price is found for the slot the converter's
    // default price stays.
    if (item.isUsedSalePriceByTimeSlot() && timeSlot != null) {
      // Mặt hàng áp dụng giá theo khung giờ thì lấy giá của khung giờ hiện tại
      InventoryItemSalePriceByTimeSlot itemSalePriceByTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(
          item.getInventoryItemID(),
          MainActivity.inventoryItemSalePrices,
          timeSlot);
      if (itemSalePriceByTimeSlot != null) {
        detail.setUnitPrice(itemSalePriceByTimeSlot.getSalePrice());
        detail.setPrice(itemSalePriceByTimeSlot.getSalePrice());
      }
    }
    detail.setQuantity(quantity);
    detail.setPromotionID(promotionId);
    detail.setPromotionName(promotionName);
    // Only when sending is delayed does the new row carry the current send round; otherwise it is
    // zero.
    detail.setTimesToSendKitchenInOrder(hasDelayedSend ? timesToSendKitchen : 0);
    detailBillAdapter.add(detail);

    setInitialTimesSendKitchen(detail);
    // Highlight chi tiết mới thêm vào
    detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
    rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
    addDetailsFromItems(getMaterialsByInventoryItemID(item.getInventoryItemID()), detail,
        detailBillAdapter.getItemCount() - 1);
  }

  final void saveOrderChanges(SaveActionType actionType, boolean afterToGetTable) {
    try {
      final PermissionManager permissionManager = PermissionManager.getInstance();

      boolean serveSubEnable = permissionManager.canServeMultiDishNow();

      boolean changeOrderEnable = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();

      // History is written here only when serving several dishes at once is disabled and the
      // option to save data on order change is on.
      if (!serveSubEnable && changeOrderEnable) {
        SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, actionType, bookingDetailsSnapshot, false);
      }
      updateSuggestedItems();
      syncBookingWithOrder();
      SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(this.order, false);
      if (customer != null) {
        //cập nhập lịch sử mua hàng.
        SQLiteCustomerBL.getInstance().saveOrder(customer, false);
      }

      // The auto id is advanced once per new or checked-in order; the flags are cleared first so a
      // later save of the same order does not advance it again.
      if (afterToGetTable && (isNewOrder || checkedInBooking)) {
        // Nếu lưu đơn hàng mới thì cập nhật lại Auto id cho mã đơn hàng
        checkedInBooking = false;
        isNewOrder = false;
        SQLiteOrderTabletBL.getInstance().updateAutoID(false);
      }

      // Update Save state depending on action
      updateSaveStateByAction(actionType);

      updateOrderSaveState(actionType);

      mainActivity.refreshBookingTab();

    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  private boolean hasUniqueGroupNames(List<InventoryItemMaterial> listAddMaterial) {
    boolean isUnique = false;

    if (listAddMaterial != null && !listAddMaterial.isEmpty()) {
      isUnique = true;

      List<String> listGroupName = new ArrayList<>();
      for (int i = 0; i < listAddMaterial.size(); i++) {
        if (i > 0) {
          for (int j = 0; j < listGroupName.size(); j++) {
            // A later distinct name can set this back to true only if it differs from every stored
            // name; the break stops at the first match so a duplicate is not added.
            isUnique = !TextUtils.equals(listGroupName.get(j), listAddMaterial.get(i).getGroupName());
            if (!isUnique) {
              break;
            }
          }

          if (isUnique) {
            listGroupName.add(listAddMaterial.get(i).getGroupName());
          }
        } else {
          listGroupName.add(listAddMaterial.get(i).getGroupName());
        }
      }
      // The loop only appends names not yet seen, so a repeat leaves the list shorter than the
      // input; comparing sizes gives the final answer. Example: groups A, B, A give 2 names for 3
      // materials, so the result is false. Null or empty input returns false.
      isUnique = listGroupName.size() == listAddMaterial.size();

    }
    return isUnique;
  }

  final void onOrderSavedSuccessfully() {
    logTimeSlotChange();

    // Notify check product fragment to reload
    EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));

    // Show success message
    showToast(R.string.create_order_msg_save_order_success_pls_continue);

    postOrderSaved();
    resetForNewOrder();
    refreshDetailState();
  }

  private void syncBookingWithOrder() {
    if (isNewOrder) {
      if (!TextUtils.isEmpty(order.getBookingID())) {
        updateBookingStatus(order.getBookingID(), null, false, true);
      }
    } else {
      // A previous booking id means the booking may have changed; the earlier booking is passed
      // along so it can be updated together with the current one, or alone when the current
      // booking is empty.
      if (order.getBeforeBookingID() != null) {
        if (!TextUtils.isEmpty(order.getBookingID())) {
          updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), true, false);
        } else {
          updateBookingStatus(null, order.getBeforeBookingID(), true, false);
        }
      } else {
        if (!TextUtils.isEmpty(order.getBookingID())) {
          updateBookingStatus(order.getBookingID(), order.getBeforeBookingID(), false, false);
        }
      }
    }
  }

  private void requestConfirmSaveDraft(Order confirmObject, List<OrderDetail> listOrderDetail,
      IConfirmOrderDialog listener) {
    try {
      RequestConfirmEditOrderSaveDraft service = NegativeInvoiceUtils.buildConfirmEditOrderDraft(timeSlot, confirmObject, listOrderDetail,
          originalOrder, orderDetailsSnapshot);
      RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(EnumConfirmType.EDIT_ORDER, GsonHelper.getGson().toJson(service));
      dialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, confirmObject.getOrderNo());
      dialog.setConfirmListener(listener);
      dialog.show(getChildFragmentManager());
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void clearEmptyDescriptions(Order order) {
    // Blank descriptions are stored as null so empty and missing text are saved the same way.
    if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
      order.setRequestDescription(null);
    }

    if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
      order.setPaymentDescription(null);
    }
  }

  /**
   * Thêm mặt hàng kết quả tìm kiếm vào giỏ hàng
   *
   * @param wrapper kết quả tìm kiếm
   * @param soLuong số lượng thêm vào giỏ hàng
   */
  private void addWrapperItemToOrder(InventoryWrapper wrapper, double soLuong) {
    try {
      // Thêm chi tiết bán hàng của mặt hàng
      OrderDetail detail = OrderConverter.createOrderDetailByOrderType(wrapper.getInventoryItem(), orderId,
          order.getEOrderType());
      detail.setTimesToSendKitchenInOrder(hasDelayedSend ? timesToSendKitchen : 0);
      detail.setQuantity(soLuong);
      // With the time-slot sale policy the row keeps the slot chosen on screen and the policy
      // price, defaulting a null policy price to 0; otherwise it falls back to the price of the
      // current slot.
      if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && wrapper.getInventoryItem().isUsedSalePriceByTimeSlot()) {
        detail.setTimeSlotID(wrapper.getInventoryItem().getTimeSlotID());
        detail.setTimeSlot(selectedTimeSlot);
        detail.setPriceSalePolicy(
            wrapper.getInventoryItem().getPriceSalePolicy() == null ? 0 : wrapper.getInventoryItem().getPriceSalePolicy());
        detail.setUsedSalePriceByTimeSlot(wrapper.getInventoryItem().isUsedSalePriceByTimeSlot());

      } else if (wrapper.getInventoryItem().isUsedSalePriceByTimeSlot() && timeSlot != null) {
        // Nếu không áp dụng chính sách mà mặt hàng áp dụng giá theo khung giờ, thì sẽ mặc định dùng khung giờ
        // hiện tại
        InventoryItemSalePriceByTimeSlot itemSalePriceByTimeSlot = InventoryItemListUtils.findPriceByItemAndTimeSlot(
            wrapper.getInventoryItem().getInventoryItemID(),
            MainActivity.inventoryItemSalePrices,
            timeSlot);
        if (itemSalePriceByTimeSlot != null) {
          detail.setUnitPrice(itemSalePriceByTimeSlot.getSalePrice());
          detail.setPrice(itemSalePriceByTimeSlot.getSalePrice());
        }
      }
      detailBillAdapter.add(detail);

      setInitialTimesSendKitchen(detail);
      // Highlight chi tiết mới thêm vào
      detailBillAdapter.setSelectedPosition(detailBillAdapter.getItemCount() - 1);
      rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount() - 1);
      List<InventoryItemMaterial> listMaterial = wrapper.getListChild();

      // Bỏ các cấu hình có số lượng bằng 0
      for (int i = listMaterial.size() - 1; i >= 0; i--) {
        if (listMaterial.get(i).getQuantity() == 0) {
          listMaterial.remove(i);
        }
      }

      // Reads the same list just pruned above, so only configurations with a non-zero quantity
      // become child details.
      addDetailsFromItems(wrapper.getListChild(), detail, detailBillAdapter.getItemCount() - 1);
      updateView();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void filterByCategoryPosition(int position) {
    try {
      CommonUtils.hideKeyboardFromActivity(getActivity());
      if (menuCategoryAdapter.getData() != null
          && menuCategoryAdapter.getData().size()
          > 0
      ) {
        OrderMenuCategory menuCategory = menuCategoryAdapter.getItem(position);

        // Position 0 shows all items of the selected menu type, sorted; an "all" category shows
        // them unsorted.
        if (position == 0) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
          AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (menuCategory.isIsAll()) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
        } else {
          try {
            // Guards against a position outside the adapter before reading the category.
            if (position >= 0 && position < menuCategoryAdapter.getItemCount()) {
              List<InventoryItem> list = SQLiteInventoryItemBL.getInstance()
                  .GetAllInventoryItemByMenuCategoryID(menuCategoryAdapter.getItem(position).getID());
              Calendar.getInstance().getTimeInMillis();
              StringBuilder b = new StringBuilder();
              if (list != null) {
                for (InventoryItem inventoryItem : list) {
                  // Item ids are joined with "_" as separators for the id filter that follows.
                  b.append(inventoryItem.getInventoryItemID()).append("_");
                }
              }

              InventoryItemListUtils.fillVisibleItemsByIds(b.toString(), inventoryItems2, inventoryItems);
              InventoryItemListUtils.sortItemsBySpinner(
                  new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), inventoryItems);
            }
          } catch (Exception ex) {
            CommonUtils.logException(ex);
          }
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        atSearchInventory.clearText();
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Thêm mặt hàng theo mã vạch, có bắt lỗi và kiểm tra null
   *
   * @param barcode mã vạch
   * @return Pair<Boolean, String> trả về Pair có giá trị Boolean xác định mặt hàng có thuộc menu đang
   * bán hay không? nếu có Boolean true, nếu không là false
   */
  private Pair<Boolean, String> addInventoryItemByBarcode(String barcode) {
    try {
      InventoryItemBase inventoryItemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(barcode);
      if (inventoryItemBase != null) {
        InventoryItem inventoryItem = null;
        for (InventoryItem item : inventoryItems2) {
          if (item.getInventoryItemID().equals(inventoryItemBase.getInventoryItemID())) {
            inventoryItem = item;
            break;
          }
        }

        // Nếu inventoryItem null tức là mặt hàng bán hiện tại không thuộc menu đang bán, không thêm vào
        // order
        if (inventoryItem != null) {
          // Items that need a choice of configuration close the scan dialog after adding, and the
          // scan count is carried one past the dialog's count.
          if ((inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO
              && inventoryItem.isCustomCombo())
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
            addInventoryItem(inventoryItem, 1.0);
            // Tăng số lần quét mã vạch
            barcodeScanCount = scanInventoryItemDialog.getScanCount();
            barcodeScanCount++;

            // Đóng dialog
            scanInventoryItemDialog.dismiss();
          } else {
            addInventoryItem(inventoryItem, 1.0);
          }
          if (inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
              || inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
            // Nếu mặt hàng có tùy chọn Mẫu mã - chất liệu hoặc chọn từ nhóm mẫu mã thì giữ mã vạch
            // trong ô tìm kiếm
            atSearchInventory.setText(barcode);
          } else {

            // Clear dữ liệu cũ ở ô tìm kiếm
            atSearchInventory.clearText();
          }
          // The flag is true only when the barcoded item is in the current selling list; otherwise
          // the barcode is put back in the search box and the name is empty.
          return Pair.create(true, inventoryItemBase.getInventoryItemName());
        } else {
          // Sét lại giá trị trong ô tìm kiếm
          atSearchInventory.setText(barcode);

          // Trả về false nếu không tìm thấy mặt hàng thỏa mãn
          return Pair.create(false, "");
        }
      } else {
        // Sét lại giá trị trong ô tìm kiếm
        atSearchInventory.setText(barcode);

        // Trả về false nếu không tìm thấy mặt hàng thỏa mãn
        return Pair.create(false, "");
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
      return Pair.create(false, "");
    }
  }

  private boolean isSalePolicyByAreaApplicable() {
    // Applies only when the option is on and at least one table reference exists.
    return CommonUtils.dbOptionValues.isApplySalePolicyByArea() && tableReferences != null && tableReferences.size() > 0;
  }

  final void loadOrderForEdit(boolean clone) {
    try {
      logTimeSlotChange();

      prepareForEdit();

      // Thiết lập trạng thái hiện tại là sửa
      order.cloneObject();
      order.setEEditMode(EditMode.EDIT);


      Order tempOriginalOrderLoad = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
      // The stored order is copied so that edits to the working order do not alter this reference
      // used by draft confirmation.
      originalOrder = JsonMapper.getInstance().copyObject(tempOriginalOrderLoad, Order.class);

      Type type = new TypeToken<ArrayList<OrderDetail>>() {
      }.getType();
      Gson gson = new Gson();
      if (clone) {
        isCancelPending = false;
        // Nạp lại chi tiết đơn hàng từ CSDL
        List<OrderDetail> listOD = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
        listOD = addFreeItemDetails(listOD);
        detailBillAdapter.setData(listOD);
        // The details are serialized and read back through Gson to get a separate copy, so later
        // edits to adapter rows do not change the snapshot used to compare against when confirming
        // a draft edit.
        orderDetailsSnapshot = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), type);
        detailBillAdapter.notifyDataSetChanged();
        refreshOrderDetailList();
        refreshOrderSummary();
      } else {
        // Without clone the snapshot is taken from the rows already in the adapter instead of
        // reloading from the database.
        orderDetailsSnapshot = gson.fromJson(gson.toJson(detailBillAdapter.getNonPromotionDetails()), type);
      }
      // Every non-promotion row is marked as edited and cloned after the snapshot, so the snapshot
      // holds the state before this edit began.
      for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
        detail.setEEditMode(EditMode.EDIT);
        detail.cloneObject();
      }

      // Nếu fragment nằm trong fragment cha, chuyển sang màn hình thanh toán
      if (getParentFragment() != null) {
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("order_id", order.getOrderID());
        intent.putExtra("KEY_IS_FROM_ADD_ORDER_SCREEN", true);
        startActivity(intent);

        needRefreshAfterDialog = true;
      }

    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Kiểm tra order hợp lệ trước khi lưu xuống csdl
   */
  private boolean validateOrderBeforeSave(String bookingId) {
    try {
      // Any exception counts as invalid and returns false.
      return BookingBusiness.saveDepositPayment(bookingId, null, order, depositTakeMoney);
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
    return false;
  }

  private void giveAwayFoodWithConfirm(OrderDetail detail, double quantity, String description,
      IConfirmOrderDialog listener) {
    try {
      // A manager's approval is asked only when both confirmations are enabled; otherwise the
      // listener is told of success straight away.
      if (PermissionManager.getInstance().isDiscountOrInviteConfirm() && PermissionManager.getInstance().isOnAppManagerConfirm()) {
        RequestConfirmGiftFood service = new RequestConfirmGiftFood(detail.getOrderID(), order.getOrderNo(), order.getTableName(),
            detail.getItemName(), quantity, detail.getUnitPrice(), detail.getUnitName(), description);
        RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(EnumConfirmType.GIFT_FOOD, GsonHelper.getGson().toJson(service));
        dialog.setGiftFoodWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food, detail.getItemName(),
            CommonUtils.formatQuantity(quantity), order.getOrderNo());
        dialog.setConfirmListener(listener);
        dialog.show(getChildFragmentManager());
      } else {
        listener.onCredentialSuccess();
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void addMaterialChildDetail(InventoryItemMaterial materialDetail, OrderDetail parentDetail) {
    autoSendKitchenIfReady();

    // Tạo ra chi tiết bán hàng của mặt hàng được truyền vào với các giá trị mặc định ban đầu
    OrderDetail detail = OrderConverter.createMaterialDetailWithPrice(materialDetail, orderId,
        parentDetail, order.getEOrderType());
    detail.setTimesToSendKitchenInOrder(parentDetail.getTimesToSendKitchenInOrder());

    // Kiểm tra trong list có tồn tại phần tử nào là con của mặt hàng cha được truyền vào hàm

    // Nếu có thì cập nhật vị trí phần tử cuối cùng tìm thấy, để khi thêm vào
    // thì sẽ thêm vào ngay sau phần tử đó
    int index = -1;
    // Keeps the last matching index rather than the first, so the new child goes after all
    // existing siblings.
    for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
      OrderDetail item = detailBillAdapter.getItem(i);
      if (item.isChild(parentDetail)) {
        index = i;
      }
    }

    // A child is added only when an existing child of the parent was found; if the parent has no
    // children yet, nothing is inserted. It goes right after the last child found, keeping
    // children grouped under their parent.
    if (index > -1) {
      detail.setEditMode(EditMode.ADD.getValue());
      detail.setEEditMode(EditMode.ADD);
      detailBillAdapter.add(index + 1, detail);
      setInitialTimesSendKitchen(detail);
    }
  }

  private void filterByMenuCategory(OrderMenuCategory menuCategory) {
    try {
      CommonUtils.hideKeyboardFromActivity(getActivity());
      if (menuCategoryAdapter.getData() != null && menuCategoryAdapter.getData().size() > 0) {
        if (TextUtils.equals(menuCategory.getName(), getString(R.string.create_order_btn_upsell))) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
          AddOrderBusiness.sortInventoryItems(inventoryItems);
        } else if (menuCategory.isIsAll()) {
          // Hiển thị danh sách tất cả mặt hàng thuộc loại thực đơn hiện tại (Trong và Ngoài)
          InventoryItemListUtils.fillItemsByMenuType(categoryAdapter.getItem(categoryAdapter.getSelectedPosition())
              .getCategoryType(), inventoryItems2, inventoryItems);
        } else {
          try {
            List<InventoryItem> list = SQLiteInventoryItemBL.getInstance()
                .GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
            Calendar.getInstance().getTimeInMillis();
            StringBuilder b = new StringBuilder();
            if (list != null) {
              for (InventoryItem inventoryItem : list) {
                b.append(inventoryItem.getInventoryItemID()).append("_");
              }
              // Thêm danh sách id con của danh mục đang chọn
              b.append(menuCategory.getListChildId());
            }

            InventoryItemListUtils.fillVisibleItemsByIds(b.toString(), inventoryItems2, inventoryItems);
            InventoryItemListUtils.sortItemsBySpinner(
                new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort), inventoryItems);
          } catch (Exception ex) {
            CommonUtils.logException(ex);
          }
        }
        inventoryItemAdapter.setData(inventoryItems);
        inventoryItemAdapter.notifyDataSetChanged();
        atSearchInventory.clearText();
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void addInventoryItemByBarcodeSilently(String barcode) {
    try {
      InventoryItemBase inventoryItemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByBarcode(barcode);
      if (inventoryItemBase != null) {
        InventoryItem inventoryItem = null;
        for (InventoryItem item : inventoryItems2) {
          if (item.getInventoryItemID().equals(inventoryItemBase.getInventoryItemID())) {
            inventoryItem = item;
            break;
          }
        }

        // Nếu inventoryItem null tức là mặt hàng bán hiện tại không thuộc menu đang bán, không thêm vào
        // order
        if (inventoryItem != null) {
          // Unlike the barcode method with a result, this one leaves the search box and scan
          // dialog untouched and reports nothing when the item is not found.
          addInventoryItem(inventoryItem, 1);
        }
      }
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }
}
