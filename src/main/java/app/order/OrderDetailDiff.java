package app.order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.object.OrderDetail;

public class OrderDetailDiff {

  /**
   * Returns true only when both lists hold the same IDs with equal quantities; a null list always
   * counts as changed.
   */
  public static boolean hasNoChanges(List<OrderDetail> oldList, List<OrderDetail> newList) {
    if (oldList == null || newList == null) {
      return false; // Nếu một trong hai danh sách là null, coi như có thay đổi
    }

    // Tạo bản đồ cho danh sách cũ
    Map<String, OrderDetail> oldMap = new HashMap<>();
    for (OrderDetail detail : oldList) {
      // A duplicate ID in the old list keeps only its last entry, so earlier duplicates are
      // ignored.
      oldMap.put(detail.getOrderDetailID(), detail);
    }

    // Tạo bảng chênh lệch
    List<OrderDetail> differences = new ArrayList<>();
    for (OrderDetail newDetail : newList) {
      String newOrderDetailID = newDetail.getOrderDetailID(); // Lấy OrderDetailID từ đối tượng mới

      if (oldMap.containsKey(newOrderDetailID)) {
        OrderDetail oldDetail = oldMap.get(newOrderDetailID);

        // Tính toán chênh lệch số lượng
        double quantityDifference = newDetail.getQuantity() - oldDetail.getQuantity();

        if (quantityDifference != 0) {
          OrderDetail differenceDetail = new OrderDetail();
          differenceDetail.setOrderDetailID(newOrderDetailID); // Sử dụng newOrderDetailID
          differenceDetail.setItemName(newDetail.getItemName());
          differenceDetail.setQuantity(quantityDifference);
          differenceDetail.setUnitName(newDetail.getUnitName());
          differenceDetail.setInventoryItemID(newDetail.getInventoryItemID());
          differences.add(differenceDetail);
        }

        // Xóa phần tử đã kiểm tra khỏi bản đồ cũ
        oldMap.remove(newOrderDetailID);
      } else {
        // Thêm phần tử mới
        OrderDetail addedDetail = new OrderDetail();
        addedDetail.setOrderDetailID(newOrderDetailID); // Sử dụng newOrderDetailID
        addedDetail.setItemName(newDetail.getItemName());
        addedDetail.setQuantity(newDetail.getQuantity());
        addedDetail.setUnitName(newDetail.getUnitName());
        addedDetail.setInventoryItemID(newDetail.getInventoryItemID());
        differences.add(addedDetail);
      }
    }

    // Xử lý các phần tử đã bị xóa (còn lại trong oldMap)
    for (Map.Entry<String, OrderDetail> entry : oldMap.entrySet()) {
      OrderDetail removedDetail = entry.getValue();
      OrderDetail differenceDetail = new OrderDetail();
      differenceDetail.setOrderDetailID(removedDetail.getOrderDetailID());
      differenceDetail.setItemName(
          removedDetail.getItemName()); // Lấy tên mặt hàng từ removedDetail
      // Deleted rows carry the negated old quantity, e.g. 4 becomes -4.
      differenceDetail.setQuantity(-removedDetail.getQuantity()); // Đánh dấu là đã bị xóa
      differenceDetail.setUnitName(removedDetail.getUnitName()); // Lấy đơn vị tính từ removedDetail
      differenceDetail.setInventoryItemID(
          removedDetail.getInventoryItemID()); // Lấy ID mặt hàng tồn kho từ removedDetail
      differences.add(differenceDetail);
    }

    // The built list only serves this emptiness check and is not returned.
    return differences.isEmpty();
  }
}
