package vn.com.cyretro.qlnh.fragment;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
  // region Variable
  private MobileConcurrencyDialog concurrencyDialog;
  private CategoryAdapter categoryAdapter;
  private boolean hasExtraPermission;
  private InventoryItemRVAdapter inventoryItemAdapter;
  private InventoryItemSearchAdapter searchAdapter;
  private ProductSuggestAdapter suggestAdapter;
  RecycleViewDetailBillAdapter detailBillAdapter;
  private List<OrderDetail> orderDetails;
  private List<Category> categories;
  @BindView(vn.com.cyretro.qlnh.R.id.atSearchInventory)
  AutoCompleteForGrridView atSearchInventory;
  @BindView(vn.com.cyretro.qlnh.R.id.btnBarcode)
  ImageView btnBarcode;
  private TimeSlot timeSlot;
  @BindView(vn.com.cyretro.qlnh.R.id.rvOrderDetail)
  RecyclerView rvOrderDetail;
  @BindView(vn.com.cyretro.qlnh.R.id.spinnerOrderType)
  Spinner spOrderType;
  @BindView(vn.com.cyretro.qlnh.R.id.viewBtnSendKitchen)
  MenuButton viewBtnSendKitchen;
  private List<InventoryItem> inventoryItems3 = new ArrayList<>();
  private int selectedIndex = 0;
  private boolean isDataChanged = false;
  boolean isBookingOrder;
  private boolean isProcessing;
  private boolean isSendKitchenTimesEnabled;
  private int timesToSendKitchen;
  boolean isCheckingDuplicate;
  private AdapterView.OnItemSelectedListener orderTypeSelectedListener;
  Order order;
  private String orderId;
  List<DinningTableReference> tableReferences;

  // endregion

  private void deleteDetailsAfter(final List<OrderDetail> orderDetails, int index) {
    try {
      if (orderDetails == null || orderDetails.isEmpty()) {
        return;
      }
      for (OrderDetail orderDetail : orderDetails) {
        int count = detailBillAdapter.getItemCount();
        // Walks from the last row down to just past index, so rows at or before index are never
        // touched. Deleting at i only shifts rows above i, which this loop has already passed, so
        // the count taken before the loop stays valid.
        for (int i = count - 1; i > index; i--) {
          OrderDetail tmp = detailBillAdapter.getItem(i);
          // Only the first match from the end is removed for each detail; a duplicate entry in
          // orderDetails removes one more matching row.
          if (orderDetail.equals(tmp)) {
            tmp.setEEditMode(EditMode.DELETE);
            // Deleted rows are kept in this.orderDetails with DELETE mode instead of being
            // dropped, so the removal can still be passed on when the order is saved.
            this.orderDetails.add(tmp);
            detailBillAdapter.delete(i);
            break;
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * When isFirst is false the type is switched without any price check or confirmation.
   */
  private void onOrderTypeChanged(boolean isFirst) {
    try {
      if (!isFirst) {
        changeToBringHome(false, false);
      }
      else {
        TypeOrder typeOrder = (TypeOrder) spOrderType.getItemAtPosition(selectedIndex);
        // A booking switched to eating at the restaurant, or a delivery order moved to another
        // partner that has its own sale prices, changes item prices, so the user is asked to
        // confirm first.
        boolean isBookingToAtRestaurant = isBookingOrder && typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT;
        // With sale-channel management on, the partner is taken from the order itself, so
        // partnerID equals currentDeliveryPartnerID and isPartnerOrderChanged stays false in that
        // mode.
        String partnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : typeOrder.getDeliveryPartnerID();
        String currentDeliveryPartnerID = order.getSaleChanelID();
        boolean isPartnerOrderChanged = typeOrder.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue()
            && !CommonUtils.isNullOrBlank(partnerID)
            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(partnerID) > 0
            && !partnerID.equals(currentDeliveryPartnerID);
        if (isBookingToAtRestaurant || isPartnerOrderChanged) {
          showChangePriceConfirmDialog(new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int value) {
              // The listener is detached while the old selection is put back, so setSelection does
              // not fire onOrderTypeChanged again and loop back into this dialog.
              spOrderType.setOnItemSelectedListener(null);
              spOrderType.setSelection(selectedIndex);
              selectOrderType(selectedIndex, false);
              spOrderType.setOnItemSelectedListener(orderTypeSelectedListener);
            }

            @Override
            public void clickButtonPositive(int value) {
              try {
                changeToBringHome(isBookingToAtRestaurant, isPartnerOrderChanged);
                // Cleared only after the switch succeeds, so a later type change does not count as
                // a booking again.
                isBookingOrder = false;
              }
              catch (Exception ex) {
                CommonUtils.logException(ex);
              }
            }
          });
        }
        else {
          changeToBringHome(false, false);
        }
      }

    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void scrollToPosition(int index) {
    try {
      if (rvOrderDetail != null) {
        rvOrderDetail.smoothScrollToPosition(index);
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Gửi báo bếp các món và lưu order lên server
   *
   * @param action   Là trường hợp hành động của user
   * @param details  Là các order detail cần gửi
   * @param listener Là listener nhận kết quả in
   */
  final void sendToKitchenAndPrint(SaveActionType action, List<OrderDetail> details, boolean isFalse, IPrintOrderWithSaveOrderByManualHandleResultListener listener, PrepareOrderData prepareOrderData) {
    try {
      ArrayList<OrderDetail> activeOrderDetails = new ArrayList<>();
      boolean canServeMultipleDishes = PermissionManager.getInstance().canServeMultiDishNow();

      ObjectKitchenOrderMobile orderMobile = new ObjectKitchenOrderMobile();
      Date dateNow = CommonUtils.getCurrentGmtDate();
      SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
      List<OrderDetail> orderDetailsToPrint = new ArrayList<>();
      // For a send to the kitchen every given detail is printed, but only sendable ones are marked
      // SENT here. Any other action prints only the cancelled details.
      if (action == SaveActionType.SENT_KITCHEN) {
        List<OrderDetail> allActiveItems = KitchenPrintHelper.filterSendableOrderDetails(details);
        // Statuses are set locally only when MainActivity allows it; otherwise they stay NOT_SEND
        // here.
        if (MainActivity.isUpdateSentStatusLocally()) {
          for (OrderDetail detail : allActiveItems) {
            boolean isNetItem = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
            // Items of type OTHER_DIFFERENT are skipped unless they have a kitchen/bar print id;
            // every other type is marked SENT if it has not been sent yet.
            if (!(detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isNetItem)) {
              if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                detail.setSendKitchenBarDate(dateNow);
              }
            }
          }
        }
        orderDetailsToPrint.addAll(details);
      }
      else {
        List<OrderDetail> allCanceledItems = KitchenPrintHelper.filterCanceledOrderDetails(details);
        orderDetailsToPrint.addAll(allCanceledItems);
      }

      // isCheckingDuplicate is true exactly when isFalse is false.
      isCheckingDuplicate = isFalse == false;
      // With nothing to print the listener is told to carry on and no request is sent. With no
      // listener and nothing to print, the empty request is still sent.
      if (orderDetailsToPrint.isEmpty() && listener != null) {
        listener.onNoPrintActionAndContinue();
        return;
      }

      for (OrderDetail detail : orderDetailsToPrint) {
        // Details not yet printed become EDIT so the save carries them; newly added ones keep ADD
        // so they are still inserted.
        if (!detail.getPrintStatus() && detail.getEEditMode() != EditMode.ADD) {
          detail.setEEditMode(EditMode.EDIT);
        }
      }

      // One tag is stamped on every detail in this batch so the result listener can match the
      // printed rows.
      String itemIdTag = CommonUtils.generateUuid();
      markDetailsPrinted(prepareOrderData, orderDetailsToPrint, itemIdTag);
      List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetailsToPrint);
      orderMobile.setOrderMaster(simpleOrder);
      orderMobile.setListOrderDetail(simpleOrderDetails);
      List<OrderData> orderDataList = SaveOrderDataBussines.buildOrderDataList(prepareOrderData);
      String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
      String webViewVersion = AppConfig.webViewVersion;
      orderMobile.setSaveOrderParam(new SaveOrderServerParam(orderDataList, deviceId, webViewVersion, OrderActionType.SEND_KITCHEN_BAR.getValue()));

      // The order is printed through the PC and saved in the same call; the result goes to
      // PrintAndSaveOrderListener with the same batch and tag. activeOrderDetails is passed in
      // empty.
      KitchenPrintHelper.sendMobileOrderToPcAndSave(orderMobile, null, PrintType.KITCHEN, new PrintAndSaveOrderListener(this, orderDetailsToPrint, itemIdTag, canServeMultipleDishes, activeOrderDetails, listener, action, prepareOrderData, details));
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }

  }


  private void applyTimeSlotPrices(List<InventoryItemMaterial> itemMaterials) {
    // The all-zero id means no time slot, so the normal prices stay in place.
    if (timeSlot != null && timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
      List<InventoryItemSalePriceByTimeSlot> timeSlotPrices = new ArrayList<>();
      InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MainActivity.listSalePriceByTimeSlot, timeSlotPrices);
      // Each material takes the first time-slot price whose item id matches its child item;
      // materials with no match keep their price.
      for (InventoryItemMaterial itemMaterial : itemMaterials) {
        for (InventoryItemSalePriceByTimeSlot priceByTimeSlot : timeSlotPrices) {
          if (TextUtils.equals(itemMaterial.getChildItemID(), priceByTimeSlot.getInventoryItemID())) {
            itemMaterial.setPrice(priceByTimeSlot.getSalePrice());
            break;
          }
        }
      }
    }
  }

  private void addPromotionToOrder(List<InventoryItem> selectedInventoryItems, List<PromotionDetailByItem> appliedPromotions) {
    try {
      // Thêm order detail từ khuyến mại theo món
      for (InventoryItem inventoryItem : selectedInventoryItems) {
        for (PromotionDetailByItem promotion : appliedPromotions) {
          // Each selected item takes only the first promotion with the same item id. Combos go
          // through addItemWithPromotion; other items get a detail priced for the order type.
          if (promotion.getInventoryItemID().equals(inventoryItem.getInventoryItemID())) {
            // thêm combo vào order
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
              addItemWithPromotion(inventoryItem, promotion.getQuantity(), promotion.getPromotionID(), promotion.getPromotionName());
            }
            else {
              OrderDetail orderDetail = OrderConverter.createOrderDetailWithPrice(inventoryItem, orderId, promotion.getQuantity(), order.getEOrderType());
              orderDetail.setPromotionID(promotion.getPromotionID());
              orderDetail.setPromotionName(promotion.getPromotionName());
              // The kitchen round is used only when rounds are turned on; 0 means no round.
              orderDetail.setTimesToSendKitchenInOrder(isSendKitchenTimesEnabled ? timesToSendKitchen : 0);
              detailBillAdapter.add(orderDetail);
              setInitialTimesSendKitchen(orderDetail);
              detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
            }
            break;
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment addPromotionToOrder");
    }
  }

  private void removeDetails(List<OrderDetail> details) {
    try {
      if (details == null || details.isEmpty()) return;
      for (OrderDetail detail : details) {
        int itemCount = detailBillAdapter.getItemCount();
        // Searches the whole list from the end. Child details are removed before the parent row is
        // deleted, so the parent is still there while its children are found.
        for (int i = itemCount - 1; i >= 0; i--) {
          OrderDetail existingDetail = detailBillAdapter.getItem(i);
          if (detail.equals(existingDetail)) {
            existingDetail.setEEditMode(EditMode.DELETE);
            this.orderDetails.add(existingDetail);
            removeChildDetails(existingDetail);
            detailBillAdapter.delete(i);
            break;
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Khởi tạo nút quét barcode (ẩn/hiện theo cấu hình và gắn sự kiện quét).
   */
  private void initBarcodeButton(View view) {
    try {
      // The view is looked up again here, which replaces the binding.
      btnBarcode = (ImageView) view.findViewById(vn.com.cyretro.qlnh.R.id.btnBarcode);
      // kiểm tra cấu hình quản lý món theo barcode
      btnBarcode.setVisibility(
          CommonUtils.restaurantSetting.getIsManageInventoryItemByBarcode() ? View.VISIBLE : View.GONE);
      // kiểm tra thiết bị có hỗ trợ camera hay không
      if (CommonUtils.hasCamera(getContext())) {
        btnBarcode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // ẩn bàn phím
              SoftKeyboardHelper.hideKeyboard(getActivity(), atSearchInventory);
              // show dialog loading
              startLoading();
              showScanInventoryItemDialog();
            }
            catch (Exception ex) {
              CommonUtils.logException(ex);
            }
          }
        });
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Hàm gửi bếp theo lượt của món
   */
  private void sendKitchenForItem(int index, String uuid) {
    try {
      List<OrderDetail> details = detailBillAdapter.getNonPromotionDetails();
      // Only details that belong to kitchen round index are sent.
      details = KitchenRoundUtils.filterSentInRound(details, index);
      sendToKitchen(details, index, uuid, false);
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void showGiveawayDialog(OrderDetail orderDetail) {
    try {
      PaymentPromotionGiveawayDialog promotionGiveawayDialog = new PaymentPromotionGiveawayDialog();
      // The giveaway quantity cannot be more than the line's quantity.
      promotionGiveawayDialog.setMaxQuantity(orderDetail.getQuantity());
      promotionGiveawayDialog.setOnDoneListener((quantity, reason) -> {
        cancelDetailWithReason(orderDetail, quantity, reason);
      });
      promotionGiveawayDialog.show(getChildFragmentManager());
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  /**
   * Đánh dấu các món đã gửi hoặc đã hủy là đã in
   */
  final void markPrintedDetails() {
    try {
      // With no normal printer and no label printer IP set up, nothing is marked printed, so those
      // details stay unprinted.
      if (!PrintCommon.isPrintAvailable() && !PrintLabelManager.isAnyPrinterIpConfigured()) {
        return;
      }
      if (detailBillAdapter != null) {
        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
          if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED || detail.getEOrderDetailStatus() == OrderDetailStatus.SENT) {
            detail.setPrintStatus(true);
          }
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void afterAddPromotionToOrder(List<OrderDetail> promotionDetails) {
    try {
      // Rounds are renumbered only when send rounds are set, a round count is given, and promotion
      // details were added.
      if (PermissionManager.getInstance().isSendKitchenTimeSet() && timesToSendKitchen > 0 && !promotionDetails.isEmpty()) {
        List<OrderDetail> nonPromotionDetails = detailBillAdapter.getNonPromotionDetails();
        KitchenRoundUtils.renumberDetails(nonPromotionDetails);
      }
      resetSortOrder(detailBillAdapter.getNonPromotionDetails());
      updateTimeSendKitchenView();
      updateView();
      detailBillAdapter.notifyDataSetChanged();
      // getItemCount is one past the last row; this is a scroll to the end.
      rvOrderDetail.smoothScrollToPosition(detailBillAdapter.getItemCount());
    }
    catch (Exception ex) {
      CommonUtils.logExceptionWithMessage(ex, "AddOrderFragment afterAddPromotionToOrder");
    }
  }

  /**
   * Xóa thông tin món tặng trên món cha
   */
  final void clearFreeItemOfParent(OrderDetail parentDetail) {
    List<OrderDetail> nonPromotionDetails = detailBillAdapter.getNonPromotionDetails();
    for (OrderDetail detail : nonPromotionDetails) {
      // Only the first detail whose id matches the parent's ParentID is cleared. A null
      // OrderDetailID throws here.
      if (detail.getOrderDetailID().equals(parentDetail.getParentID())) {
        detail.setFreeItemReason(null);
        detail.setQuantityFreeItem(0.0);
        detail.setFreeItemFromOrder(false);
        break;
      }
    }
  }

  private void onSendKitchenClick(boolean isFalse) {
    // Nothing happens when the flag is false.
    if (isFalse) {
      if (!isValidatePrintSettingSuccess()) {
        return;
      }
      updateOrderType(SaveActionType.SENT_KITCHEN);
      // Saving goes on only if the people count check passes; the count may be filled in
      // automatically before the save.
      if (checkNumberOfPeople()) {
        autoSetNumberOfPeople();
        checkAndSaveOrder(SaveActionType.SENT_KITCHEN, true);
      }
    }
  }

  /**
   * Gửi bếp có hiển thị progress
   */
  final void sendKitchenOrderWithProgress(SaveActionType action, List<OrderDetail> details, boolean isFalse, IPrintOrderResultListener listener) {
    ObjectKitchenOrder orderOffline = new ObjectKitchenOrder();
    SimpleOrder master = KitchenPrintHelper.toSimpleOrder(order);
    List<OrderDetail> orderDetailsToPrint = new ArrayList<>();
    Date dateNow = CommonUtils.getCurrentGmtDate();
    if (action == SaveActionType.SENT_KITCHEN) {
      List<OrderDetail> allActiveItems = KitchenPrintHelper.filterSendableOrderDetails(details);
      if (MainActivity.isUpdateSentStatusLocally()) {
        for (OrderDetail detail : allActiveItems) {
          boolean isNetItem = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
              && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
          if (!(detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isNetItem)) {
            // Weighed items and items charged by time are never marked SENT here, since they still
            // need a weight or a time.
            if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !detail.isRequireWeighingItem() && !detail.isItemByTime()) {
              detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
              detail.setSendKitchenBarDate(dateNow);
            }
          }
        }
      }
      List<OrderDetail> filteredDetails = details;
      // With a weighing-scale staff member present, items charged by time are never printed, and
      // weighed items are printed only once cancelled.
      if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
        filteredDetails = new ArrayList<>();
        for (OrderDetail detail : details) {
          if (!detail.isItemByTime() && (!detail.isRequireWeighingItem() || detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue())) {
            filteredDetails.add(detail);
          }
        }
      }
      orderDetailsToPrint.addAll(filteredDetails);
    }
    else {
      List<OrderDetail> allCanceledItems = KitchenPrintHelper.filterCanceledOrderDetails(details);
      orderDetailsToPrint.addAll(allCanceledItems);
    }

    isCheckingDuplicate = isFalse == false;
    // Không gửi bếp khi không có món cần in
    if (orderDetailsToPrint.isEmpty() && listener != null) {
      listener.onNoPrintActionAndContinue();
      return;
    }

    List<SimpleOrderDetail> orderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetailsToPrint);
    orderOffline.setOrderMaster(master);
    orderOffline.setListOrderDetail(orderDetails);

    LoadingDialog progressDialog = new LoadingDialog(getActivity());
    progressDialog.show();
    boolean isHasOrderHistoryStorage = CommonUtils.restaurantSetting.isHasOrderHistoryStorage();
    boolean canServeMultipleDishes = PermissionManager.getInstance().canServeMultiDishNow();
    // The progress dialog is handed to the listener, which must close it once the PC answers.
    KitchenPrintHelper.printViaPc(orderOffline, PrintType.KITCHEN, new PrintOrderViaCashierListener(this, orderDetailsToPrint, action, dateNow, isHasOrderHistoryStorage, canServeMultipleDishes, listener, progressDialog, details));
  }

  private void highlightSelectedCategory() {
    if (categories == null || categories.isEmpty()) {
      return;
    }
    // Only the first selected category is highlighted.
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).isSelected()) {
        categoryAdapter.setSelectedPosition(i);
        return;
      }
    }
  }

  private void refreshAdapters() {
    if (inventoryItemAdapter != null) {
      inventoryItemAdapter.setOrder(order);
      if (suggestAdapter != null) {
        suggestAdapter.setOrder(order);
      }
      inventoryItemAdapter.setUseOrderTypePrice(hasExtraPermission);
      if (suggestAdapter != null) {
        suggestAdapter.setUseOrderTypePrice(hasExtraPermission);
      }
      inventoryItemAdapter.notifyDataSetChanged();
    }
    if (searchAdapter != null) {
      searchAdapter.setOrder(order);
      searchAdapter.setUseOrderTypePrice(hasExtraPermission);
      searchAdapter.notifyDataSetChanged();
    }
  }

  private void loadInventoryItemsByArea() {
    try {
      String areaId;
      InventoryItemCache.SalePriceType priceType;
      List<InventoryItem> cachedItems;
      if (tableReferences != null && tableReferences.size() > 0) {
        areaId = tableReferences.get(0).getAreaID();
      }
      else {
        // With no table, the all-zero area id is used, so the null-area branch below runs only
        // when a table's area id is null. Both branches then load the same default-area prices.
        areaId = "00000000-0000-0000-0000-000000000000";
      }
      if (areaId != null) {
        priceType = InventoryItemCache.SalePriceType.AREA;
        cachedItems = InventoryItemCache.getCachedSaleItems(areaId, priceType);
        replaceItems(cachedItems);
        // inventoryItems3 starts non-null and is only ever replaced by a new list, so this always
        // runs and swaps in a fresh copy.
        if (inventoryItems3 != null) {
          inventoryItems3 = new ArrayList<>();
          cachedItems = InventoryItemCache.getInventoryItems(areaId, priceType);
          inventoryItems3.addAll(cachedItems);
        }
      }
      else {
        priceType = InventoryItemCache.SalePriceType.AREA;
        cachedItems = InventoryItemCache.getCachedSaleItems("00000000-0000-0000-0000-000000000000", priceType);
        replaceItems(cachedItems);
        if (inventoryItems3 != null) {
          inventoryItems3 = new ArrayList<>();
          cachedItems = InventoryItemCache.getInventoryItems("00000000-0000-0000-0000-000000000000", priceType);
          inventoryItems3.addAll(cachedItems);
        }
      }
    }
    catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  private void disableSendKitchenButton() {
    // update UI
    viewBtnSendKitchen.getViewRoot().setBackgroundResource(vn.com.cyretro.qlnh.R.drawable.shape_bg_disabled);
    viewBtnSendKitchen.getViewIcon().setColorFilter(ContextCompat.getColor(getContext(), vn.com.cyretro.qlnh.R.color.my_gray), PorterDuff.Mode.SRC_IN);
    // Greying the button only changes how it looks; setEnabled and setClickable are what actually
    // block clicks.
    viewBtnSendKitchen.getViewText().setTextColor(getResources().getColor(vn.com.cyretro.qlnh.R.color.my_gray));
    // disable
    viewBtnSendKitchen.setEnabled(false);
    viewBtnSendKitchen.setClickable(false);
  }
}
