package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenAssignmentBusiness;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;

/**
 * Payment screen that saves or prints the invoice and prepares kitchen print data when quantities
 * change. It also serves invoice details and tax data to the dialogs through the two interfaces.
 */
public class PaymentFragment extends BaseFragment
    implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
  private boolean hasDiscountPermission;
  private List<OrderDetail> orderDetails2;
  private boolean continuousRefNo = false;

  private List<OrderDetail> orderDetails;
  private PrintInfo printInfo;
  private ConfirmDialog confirmDialog;

  private boolean isProcessing = false;
  private SAInvoice draftInvoice;
  Order order;
  SAInvoice invoice;
  private MobileConcurrencyDialog mobileConcurrencyDialog;
  private double amount;

  List<CommonPickList> pickLists;
  public boolean isEditingInvoice = false;
  public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

  /**
   * Lấy ra số lần báo chế biến tiếp theo, tính từ lần báo đã có
   *
   * @return Lần báo chế biến tiếp theo
   */
  private int getNextPrintCheckOrderCount() {
    // Stays 0 when hasDiscountPermission is false, so the caller then stamps details with count 0.
    int count = 0;
    if (hasDiscountPermission) {
      // Takes the count of the first detail that has already been printed, not the largest count.
      // Example: counts 0, 2, 3 give 2, so the next count is 3. When no detail is above 0, the
      // result is 1.
      for (OrderDetail orderDetail : orderDetails2) {
        if (orderDetail.getPrintCheckOrderCount() > 0) {
          count = orderDetail.getPrintCheckOrderCount();
          break;
        }
      }
      count++;
    }
    return count;
  }

  /**
   * Load data theo chế độ
   */
  private void loadByMode() {
    // When not editing, the invoice is saved. When editing, it is only printed.
    if (!isEditingInvoice) {
      saveInvoice();
    } else {
      printInvoice();
    }
  }

  /**
   * Cập nhật vùng chế biến
   *
   * @param sendOrderByArea thiết lập gửi báo chế biến theo vùng
   * @param item            mon an
   */
  private void updateKitchenSendToArea(SendOrderByArea sendOrderByArea, OrderDetail item) {
    // An OTHER_DIFFERENT item takes part only if it has its own print kitchen/bar ID. Every other
    // type always does.
    boolean hasPrintArea =
        item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
            && !TextUtils.isEmpty(item.getPrintKitchenBarID());
    // lấy ra vùng chế biến
    if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
        || hasPrintArea) {
      SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(item, sendOrderByArea);
    }

    // Nếu là món chế biến theo nguyên vật liệu thì cập nhật vùng cho món con đầu tiên và gán
    // quầy của món con cho món cha
    if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
      // Only a top-level item (blank ParentID) matches children here. The method returns after the
      // first matching child, so only that child's area is updated.
      for (OrderDetail childItem : orderDetails2) {
        if (CommonUtils.isNullOrBlank(item.getParentID())
            && TextUtils.equals(item.getOrderDetailID(), childItem.getParentID())) {
          boolean flag2 =
              childItem.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                  && !TextUtils.isEmpty(childItem.getPrintKitchenBarID());
          // lấy ra vùng chế biến
          if (childItem.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
              || flag2) {
            SQLiteOrderBL.getInstance()
                .updateSendKitchenToAreaForRecipesItems(childItem, sendOrderByArea);
          }
          // The child's item and kitchen/bar are copied to the parent only while one of the
          // parent's two fields is blank. Values that are already set are kept.
          if (CommonUtils.isNullOrBlank(item.getChildItemID())
              || CommonUtils.isNullOrBlank(item.getChildPrintKitchenBarID())) {
            item.setChildItemID(childItem.getItemID());
            // Falls back to the child's other print kitchen/bar ID when its main ID is blank.
            item.setChildPrintKitchenBarID(!CommonUtils.isNullOrBlank(childItem.getPrintKitchenBarID())
                ? childItem.getPrintKitchenBarID()
                : childItem.getOtherPrintKitchenBarID());
          }
          return;
        }
      }
    }
  }

  private void syncOrderDetailPrices(List<OrderDetail> newDetails) {
    try {
      if (newDetails == null || newDetails.isEmpty()) {
        return;
      }
      // An explicit iterator is used so canceled rows can be removed from newDetails while
      // looping. Removing through the list itself would throw ConcurrentModificationException. The
      // caller's list is changed in place.
      for (Iterator<OrderDetail> iterator = newDetails.iterator(); iterator.hasNext(); ) {
        OrderDetail detail = iterator.next();
        boolean canSync = false;
        if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
            && (CommonUtils.isNullOrBlank(detail.getParentID())
            || !CommonUtils.isNullOrBlank(detail.getParentID()))) {
          canSync = true;
        } else if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
          iterator.remove();
        }
        if (canSync) {
          // When there are no local details, nothing can match. The loop still runs to the end so
          // that canceled rows are still removed.
          if (orderDetails == null || orderDetails.isEmpty()) {
            continue;
          }

          for (OrderDetail orderDetail : orderDetails) {
            // Rows are matched by OrderDetailID. Every local row with that ID gets the prices, the
            // not-yet-served quantity and the take-away flag.
            if (TextUtils.equals(orderDetail.getOrderDetailID(),
                detail.getOrderDetailID())) {
              orderDetail.setPrice(detail.getPrice());
              orderDetail.setOutwardPrice(detail.getOutwardPrice());
              orderDetail.setOriginalPrice(detail.getOriginalPrice());
              orderDetail.setUnitPrice(detail.getUnitPrice());
              orderDetail.setServedQuantityNotYet(detail.getServedQuantityNotYet());
              orderDetail.setTakeAwayItem(detail.isTakeAwayItem());
              // cập nhật lại mã mặt hàng nếu đang rỗng
              if (TextUtils.isEmpty(orderDetail.getInventoryItemID())
                  && !TextUtils.isEmpty(detail.getInventoryItemID())) {
                orderDetail.setInventoryItemID(detail.getInventoryItemID());
              }
            }
          }
        }
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Tổng tiền đã tự tính toán (Không tính các chiết khấu, khuyến mại)
   *
   * @return Tổng tiền đã tính toán (Không tính chiết khấu, khuyến mại)
   */
  private double sumAmountExcludingPromotion() {
    // Collects the ParentIDs of PROMOTION_BY_DISH rows. A line tied to one of them is left out of
    // the sum.
    List<String> parentProDetailList = new ArrayList<>();
    PreciseNumber totalAmount = new PreciseNumber(0.0);
    if (invoiceDetails == null || invoiceDetails.isEmpty()) {
      return totalAmount.getValue();
    }
    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
      if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
        parentProDetailList.add(invoiceDetail.getParentID());
      }
    }

    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
      if (invoiceDetail.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()) {
        // Addition rows are linked to their promotion through ParentID. Other rows are linked
        // through RefDetailID. Example: a promotion row with ParentID "A" leaves out the line
        // whose RefDetailID is "A" and any addition whose ParentID is "A".
        if (invoiceDetail.isInventoryItemAddition()) {
          boolean isNotRelatedToPromotion =
              !parentProDetailList.contains(invoiceDetail.getParentID());
          if (isNotRelatedToPromotion) {
            totalAmount.addValue(invoiceDetail.getAmount());
          }
        } else {
          boolean isNotRelatedToPromotion =
              !parentProDetailList.contains(invoiceDetail.getRefDetailID());
          if (isNotRelatedToPromotion) {
            totalAmount.addValue(invoiceDetail.getAmount());
          }
        }
      }
    }
    return totalAmount.getValue();
  }

  /**
   * Cap nhat gia va % thue theo danh sach mat hang
   *
   * @param items danh sach mat hang ban
   */
  private void updateTaxRatesForItems(List<OrderDetail> items) {
    try {
      if (items == null || items.isEmpty()) {
        return;
      }
      // Builds a ";"-separated ID list with a trailing ";" for one database lookup, e.g.
      // "id1;id2;".
      StringBuilder builder = new StringBuilder();
      for (OrderDetail orderDetail : items) {
        builder.append(orderDetail.getItemID()).append(";");
      }

      List<InventoryItem> newInventoryItems = SQLiteInventoryItemBL.getInstance()
          .getInventoryItemListByItemID(builder.toString());
      if (newInventoryItems == null || newInventoryItems.isEmpty()) {
        return;
      }

      for (InventoryItem invItem : newInventoryItems) {
        for (OrderDetail orderDetail : items) {
          // Only rows whose edit mode is not NONE are refreshed. Rows that are already stored keep
          // their saved price and tax.
          if (orderDetail.getEEditMode() != EditMode.NONE
              && !CommonUtils.isNullOrBlank(orderDetail.getItemID())
              && TextUtils.equals(orderDetail.getItemID(), invItem.getInventoryItemID())) {
            orderDetail.setOutwardPrice(invItem.getOutwardPrice());

            // cập nhật lại mã mặt hàng nếu đang rỗng
            if (CommonUtils.isNullOrBlank(orderDetail.getInventoryItemID())) {
              orderDetail.setInventoryItemID(invItem.getInventoryItemID());
            }

            orderDetail.setOriginalPrice(invItem.getOriginalPrice());
            // Thiết lập % VAT món ăn
            // chuẩn Việt Nam và có quản lý thuế suất -> lấy theo % thuế của mặt hàng
            if (PermissionManager.getNational() == NationalLocale.VIETNAM
                && PermissionManager.getInstance().isVatRateManaged()) {
              orderDetail.setTaxRate(invItem.getTaxRate());
            } else { // TRƯỜNG HỢP CÒN LẠI THÌ luôn lấy theo món
              if (orderDetail.isTakeAwayItem()) {
                orderDetail.setTaxRate(invItem.getTakeAwayTaxRate());
              } else {
                orderDetail.setTaxRate(invItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Cập nhật số lượng trả lại cho món đặt gốc từ món thêm mới
   *
   * @param newInvoiceDetail món thêm (âm hoặc dương)
   * @param returnQuantity   số lượng khác biệt
   */
  private void adjustReturnQuantity(SAInvoiceDetail newInvoiceDetail, double returnQuantity) {
    // Adds the difference to the invoice detail's running return quantity. The sign of the new
    // total decides whether the order details get negative (return) or positive quantities.
    double newTotal = newInvoiceDetail.getReturnQuantity() + returnQuantity;
    newInvoiceDetail.setReturnQuantity(newTotal);
    int quantitySign = newTotal < 0 ? -1 : 1;

    // Only root order details (blank ParentID) whose ID appears in this ";"-list are touched.
    String[] itemIds = newInvoiceDetail.getListOrderDetailID().split(";");
    if (itemIds.length == 0) {
      return;
    }
    List<OrderDetail> filteredDetails = new ArrayList<>();
    // The working copy is taken from orderDetails2, so the changes land on the same OrderDetail
    // objects.
    filteredDetails.addAll(orderDetails2);

    List<OrderDetail> matchedDetails = filterOrderDetailsByItemId(newInvoiceDetail.getItemID(),
        filteredDetails);
    sortOrderDetails(matchedDetails);

    // Spreads |newTotal| over the sorted matches, capping each one at its own quantity. Example:
    // newTotal -3 with two matches of quantity 2 gives -2 and then -1.
    double remainingQuantity = Math.abs(newTotal);
    if (remainingQuantity > 0) {
      for (OrderDetail matchedDetail : matchedDetails) {
        // Once the quantity is used up, the rest of the matches are skipped and keep their current
        // values.
        if (!(remainingQuantity > 0)) {
          continue;
        }

        for (String id : itemIds) {
          if (!TextUtils.equals(id, matchedDetail.getOrderDetailID())
              || !CommonUtils.isNullOrBlank(matchedDetail.getParentID())) {
            continue;
          }

          double oldTotalReturnQuantity =
              matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
          double replaceQuantity = remainingQuantity < matchedDetail.getQuantity()
              ? remainingQuantity
              : matchedDetail.getQuantity();
          // cập nhật lại số lượng xuất trả hàng
          matchedDetail.setReturnSAInvoiceQuantity(quantitySign * replaceQuantity);
          matchedDetail.setQuantityChangeForRecipesItem(true);
          matchedDetail.setSetPrintCheckOrderStatusTrue(false);

          double newTotalReturnQuantity =
              matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
          // truogn ghop tat ca so luong = 0 khong hien thi tren hoa don trong bep
          if (oldTotalReturnQuantity <= 0 && newTotalReturnQuantity <= 0) {
            matchedDetail.setDontRePrintRecipesItemZeroQuantity(true);
          }
          remainingQuantity =
              PreciseNumber.subtract2(remainingQuantity, replaceQuantity).getValue();
          copyPrintStatusToChildren(matchedDetail, filteredDetails);
          // Each match takes its share once. The break moves to the next match.
          break;
        }
      }
    } else if (remainingQuantity == 0 && !matchedDetails.isEmpty()) {
      OrderDetail matchedDetail = matchedDetails.get(0);
      matchedDetail.setQuantityChangeForRecipesItem(true);
      matchedDetail.setSetPrintCheckOrderStatusTrue(false);
      double oldTotalReturnQuantity =
          matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
      // cập nhật lại số lượng xuất trả hàng
      matchedDetail.setReturnSAInvoiceQuantity(quantitySign * remainingQuantity);
      double newTotalReturnQuantity =
          matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
      // truogn ghop tat ca so luong = 0 khong hien thi tren hoa don trong bep
      if (oldTotalReturnQuantity <= 0 && newTotalReturnQuantity <= 0) {
        matchedDetail.setDontRePrintRecipesItemZeroQuantity(true);
      }
      copyPrintStatusToChildren(matchedDetail, filteredDetails);
    }
  }

  /**
   * Chuẩn bị dữ liệu báo chế biến
   */
  private void prepareRecipesForPrint() {
    // One transaction group ID and one timestamp are shared by every reprint history entry built
    // in this pass.
    String codeTransactionGroup = CommonUtils.generateUuid();
    boolean hasKitchenUpdates = false;
    Date currentDate = CommonUtils.getCurrentGmtDate();
    int nextPrintCheckCount = getNextPrintCheckOrderCount();

    SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();

    // check xem là có thay đổi số lượng hay ko
    for (OrderDetail orderDetailRecipe : orderDetails2) {
      // True when at least one row has a real change that is not suppressed. This then lets
      // suppressed rows be printed too (see below).
      if ((orderDetailRecipe.getReturnSAInvoiceQuantity() != 0
          || orderDetailRecipe.isQuantityChangeForRecipesItem())
          && !orderDetailRecipe.isDontRePrintRecipesItemZeroQuantity()) {
        hasKitchenUpdates = true;
        break;
      }
    }

    boolean canServeMultiDishPermission = PermissionManager.getInstance().canServeMultiDish();
    boolean isSelectPrintOrderEnabled = CommonUtils.isSelectPrintOrderEnabled();
    boolean isPrintAvailable = PrintCommon.isPrintAvailable();
    boolean isMultiServeDishAllowed = PermissionManager.getInstance().isMultiServeDishAllowed();
    String printKitchenId = KitchenPrintHelper.getPrintKitchenAreaId();

    boolean hasOrderUpdates = false;

    for (OrderDetail orderDetail : orderDetails2) {
      // Rows with no return quantity and no change flag are left untouched.
      if (orderDetail.getReturnSAInvoiceQuantity() != 0 || orderDetail.isQuantityChangeForRecipesItem()) {
        orderDetail.setEEditMode(EditMode.EDIT);
      } else {
        continue;
      }
      // set trạng thái báo chế biến lần lượt nếu là trường hợp trả hàng hoặc 1 số món thêm
      if (!orderDetail.isDontRePrintRecipesItemZeroQuantity() || hasKitchenUpdates) {
        orderDetail.setPrintCheckOrderCount(nextPrintCheckCount);
        orderDetail.setReturnAreaServiceID(printKitchenId);
      } else {
        continue;
      }
      if (!canServeMultiDishPermission) {
        // cập nhật vùng gửi báo chế biến
        updateKitchenSendToArea(sendOrderByArea, orderDetail);
      }
      // lưu lại lịch sử chế biến và chỉ định quầy chế biến cho  chế biến mới
      if (CommonUtils.dbOptionValues.isHasOrderHistoryStorage()
          && !PermissionManager.getInstance().canServeMultiDish()
          && orderDetail.getReturnSAInvoiceQuantity() != 0) {
        // History and child kitchen assignment happen only when history storage is on, multi-dish
        // serving is off and there is a non-zero return quantity.
        KitchenAssignmentBusiness.assignChildPrintKitchen(orderDetail, orderDetails2);
        orderDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistoryWithType(
            codeTransactionGroup, 1, order, orderDetail, currentDate));
      }

      if (canServeMultiDishPermission) {
        if (isMultiServeDishAllowed) {
          if (isSelectPrintOrderEnabled) {
            if (isPrintAvailable) {
              orderDetail.setPrintCheckOrderStatus(false);
            } else {
              orderDetail.setPrintCheckOrderStatus(false);
            }
          } else {
            orderDetail.setSetPrintCheckOrderStatusTrue(true);
            orderDetail.setPrintCheckOrderStatus(true);
          }
        } else {
          orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrderEnabled);
        }
      } else {
        // When printing can be selected by hand, the status stays false so the user can pick what
        // to print.
        orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrderEnabled);
      }

      EmployeeBase currentEmployee = AppController.currentEmployee;
      if (currentEmployee != null) {
        orderDetail.setSenderName(currentEmployee.getFullName());
      }

      // cập nhật cả các món con của món chế biến theo nguyên vật liệu
      if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
          && CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
        for (OrderDetail childItem : orderDetails2) {
          if (childItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
              && TextUtils.equals(childItem.getParentID(), orderDetail.getOrderDetailID())) {
            childItem.setPrintCheckOrderStatus(orderDetail.isPrintCheckOrderStatus());
            childItem.setReturnAreaServiceID(printKitchenId);
          }
        }
      }
      hasOrderUpdates = true;
    }
    // isProcessing and the recipe list on the invoice always change together. A null list means
    // there is nothing to send to the kitchen.
    if (hasOrderUpdates) {
      // có món thay đổi -> gắn danh sách báo chế biến vào hóa đơn
      this.isProcessing = true;
      this.invoice.setOrderDetailRecipesList(orderDetails2);
    } else {
      this.isProcessing = false;
      this.invoice.setOrderDetailRecipesList(null);
    }
  }

  /**
   * Cập nhật số lượng trả lại cho món đặt gốc từ món thêm mới trường hơp cập nhật lại tồng số lượng
   * xuất báo so với số lượng order
   *
   * @param newInvoiceDetail món thêm (âm hoặc dương)
   * @param returnQuantity   số lượng khác biệt
   */
  private void adjustReturnQuantityByDiff(SAInvoiceDetail newInvoiceDetail, double returnQuantity) {
    // Unlike adjustReturnQuantity, this keeps looping while the remaining quantity is at or above
    // zero and does not break after a match. Once the quantity is used up, later matches are set
    // to 0 and flagged as changed.
    double newTotal = newInvoiceDetail.getReturnQuantity() + returnQuantity;
    newInvoiceDetail.setReturnQuantity(newTotal);
    String[] itemIds = newInvoiceDetail.getListOrderDetailID().split(";");
    if (itemIds.length == 0) {
      return;
    }
    List<OrderDetail> filteredDetails = new ArrayList<>();
    List<OrderDetail> matchedDetails = new ArrayList<>();
    filteredDetails.addAll(orderDetails2);

    matchedDetails = filterOrderDetailsByItemId(newInvoiceDetail.getItemID(),
        filteredDetails);
    sortOrderDetails(matchedDetails);

    boolean isReturn = newTotal < 0 ? true : false;
    double remainingQuantity = Math.abs(newTotal);
    for (OrderDetail matchedDetail : matchedDetails) {
      if (!(remainingQuantity >= 0)) {
        continue;
      }
      for (String id : itemIds) {
        if (!TextUtils.equals(id, matchedDetail.getOrderDetailID())
            || !CommonUtils.isNullOrBlank(matchedDetail.getParentID())) {
          continue;
        }

        double oldTotalReturnQuantity =
            matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
        double replaceQuantity = remainingQuantity < matchedDetail.getQuantity()
            ? remainingQuantity
            : matchedDetail.getQuantity();

        // The sign is applied after the cap, and the remaining quantity is reduced by the absolute
        // value.
        if (isReturn) {
          replaceQuantity = replaceQuantity * -1;
        }

        // cập nhật lại số lượng xuất trả hàng
        matchedDetail.setReturnSAInvoiceQuantity(replaceQuantity);
        matchedDetail.setQuantityChangeForRecipesItem(true);
        matchedDetail.setSetPrintCheckOrderStatusTrue(false);
        double newTotalReturnQuantity =
            matchedDetail.getReturnQuantity() + matchedDetail.getReturnSAInvoiceQuantity();
        // truogn ghop tat ca so luong = 0 khong hien thi tren hoa don trong bep
        if (oldTotalReturnQuantity <= 0 && newTotalReturnQuantity <= 0) {
          matchedDetail.setDontRePrintRecipesItemZeroQuantity(true);
        }

        remainingQuantity =
            PreciseNumber.subtract2(remainingQuantity, Math.abs(replaceQuantity)).getValue();
        copyPrintStatusToChildren(matchedDetail, filteredDetails);
      }
    }
  }

  private void reloadData() {
    try {
      // The order matters: the lists and tax details are cleared before loading, and the view is
      // refreshed last.
      clearInvoiceLists();
      resetTaxDetails();
      loadInvoice();
      refreshView();
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  /**
   * Cập nhật tổng tiền trước thuế cho từng items hóa đơn
   */
  private void updatePreTaxAmounts() {
    List<SAInvoiceDetail> details = getInvoiceDetails();
    for (SAInvoiceDetail detail : details) {
      if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
        continue;
      }
      // The order-level promotion is split in proportion to each line net of its dish promotion.
      // Example: promotion 10,000, subtotal 100,000, line 30,000, dish promotion 5,000 gives a
      // share of 2,500, so the pre-tax amount is 22,500.
      double amountEx = detail.getAmount();

      // update lại số tiền chiết khấu
      int invoiceDetailParentIndex = findPromotionDetailIndex(detail);
      SAInvoiceDetail parentItem =
          invoiceDetailParentIndex == -1 ? null :
              details.get(invoiceDetailParentIndex);

      double parentAmount = parentItem == null ? 0 : parentItem.getAmount();

      double subTotalAmount = invoice.getTotalItemAmount();
      // A subtotal of zero or less gives no share, which avoids dividing by zero.
      double detailDiscountAmount = subTotalAmount > 0
          ? PreciseNumber.divide2(invoice.getPromotionAmount(),
          subTotalAmount)
          .multiplyBy(PreciseNumber.subtract2(amountEx,
              parentAmount).getValue())
          .getValue()
          : 0;

      double taxableAmount =
          PreciseNumber.subtract2(amountEx, parentAmount)
              .subtractValue(detailDiscountAmount)
              .getValue();

      // Clamped at zero so a large discount cannot give a negative pre-tax amount.
      if (taxableAmount < 0) {
        taxableAmount = 0;
      }
      // Chi lưu trước thuế và ko được tính VAT
      detail.setPreTaxAmount(taxableAmount);
      detail.setTaxAmount(0);
      detail.setTaxServiceAmount(0);
      // The tax rate is cleared for every type except OTHER_DIFFERENT.
      if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
        detail.setTaxRate(null);
      }
    }
  }

  private void showCheckingBluetoothNetworkDialog() {
    ConfirmDialog dialog =
        new ConfirmDialog(
            getContext(),
            getString(R.string.print_common_message_confrim_setting_bluetooth),
            getString(R.string.common_btn_yes),
            getString(R.string.common_dialog_btn_cancel),
            new OnClickDialogListener() {
              @Override
              public void clickButtonPositive(int key) {
                BluetoothUtils2.setBluetoothEnabled(getContext(), true);
              }

              @Override
              public void clickButtonNegative(int key) {

              }
            });
    dialog.setShowCloseButton(false);
    dialog.setTitleText(getString(R.string.url_app));
    dialog.show(getChildFragmentManager());
  }

  private void showCheckingPrintSettingDialog() {
    ConfirmDialog dialog = new ConfirmDialog(
        getContext(),
        getString(R.string.print_common_message_confrim_setting_printer),
        getResources().getString(R.string.common_btn_yes),
        getResources().getString(R.string.common_dialog_btn_cancel),
        new OnClickDialogListener() {
          @Override
          public void clickButtonPositive(int key) {
            try {
              Intent intent = new Intent(getContext(), PrintSettingActivity.class);
              intent.addFlags(
                  Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                      | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              // Opens print settings on the current connection type. The flags bring an existing
              // settings screen to the front instead of stacking a new one. Needs printInfo to be
              // set.
              intent.putExtra(
                  "KEY_CONNECT_PRINT_TYPE",
                  printInfo.getConnectType());
              startActivity(intent);
            } catch (Exception e) {
              try {
                CommonUtils.logException(e);
              } catch (Exception ex) {
                CommonUtils.logException(ex);
              }
            }
          }

          @Override
          public void clickButtonNegative(int key) {
          }
        });
    dialog.setShowCloseButton(false);
    dialog.setTitleText(getString(R.string.url_app));
    dialog.show(getChildFragmentManager());
  }

  private void showCheckingWifiNetworkDialog() {
    ConfirmDialog dialog =
        new ConfirmDialog(
            getContext(),
            getString(R.string.print_common_message_confrim_setting_wifi),
            getString(R.string.common_btn_yes),
            getString(R.string.common_dialog_btn_cancel),
            new OnClickDialogListener() {
              @Override
              public void clickButtonPositive(int key) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
              }

              @Override
              public void clickButtonNegative(int key) {

              }
            });
    dialog.setShowCloseButton(false);
    dialog.setTitleText(getString(R.string.url_app));
    dialog.show(getChildFragmentManager());
  }

  private void showConfirmEditOrderOnline(OnClickDialogListener clickDialogListener) {
    // An unpaid online order needs no confirmation. The listener is called right away with key 0.
    if (order != null
        && order.getPaymentStatusOrderOnline() != PaymentStatus2.PAID.getValue()
        && clickDialogListener != null) {
      clickDialogListener.clickButtonPositive(0);
      return;
    }

    // The generic transfer title is used only when there is no order.
    String titleOnlineOrderType = getString(R.string.take_money_item_title_tranfer);
    if (order != null) {
      titleOnlineOrderType =
          TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
    }

    String message =
        String.format(
            getString(R.string.message_confirm_edit_order_online_had_payment),
            titleOnlineOrderType);

    String cancelButton = getString(R.string.common_btn_no_1);
    String confirmButton = getString(R.string.common_btn_yes_1);

    // The dialog is kept in a field so it can be reached later. Each call replaces it.
    confirmDialog = new ConfirmDialog(getContext(), message,
        confirmButton, cancelButton, clickDialogListener);

    confirmDialog.setTitleText(getString(R.string.check_item_btn_edit_order));
    confirmDialog.show(getChildFragmentManager());
  }
}
