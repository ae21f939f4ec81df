package app.kitchen.rounds;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * Kitchen Round Utilities
 * <p>
 * Static utility methods for round-based output management:
 * - Round color definitions
 * - Sent round detection
 * - Max round calculations
 * - Unassigned item detection
 * - Filtered detail extraction for bar/kitchen
 */
public class KitchenRoundUtils {

    // ====== COLOR CONSTANTS ======

    /**
     * Danh sách màu cho các đợt order
     */
    public static final int[] roundColors = new int[]{
            Color.parseColor("#4a89dc"),
            Color.parseColor("#05a055"),
            Color.parseColor("#eb7728")
    };

    /**
     * Màu highlight chung
     */
    public static final int highlightColor = Color.parseColor("#FFAE44");

    /**
     * Tìm index cuối cùng của OrderDetail trong danh sách theo round number.
     * Trả -1 nếu không tìm thấy.
     */
    public static int indexOfRound(int round, List<OrderDetail> list) {
        // The loop does not stop at the first match, so the result is the last position of the
        // round, or -1.
        int index = -1;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTimesToSendKitchenInOrder() == round) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Returns the maximum TimesSendKitchenBar value across all wrappers.
     * Returns 0 if no wrappers exist.
     */
    public static int maxBarRound(List<OrderDetailWrapper> details) {
        if (details == null || details.isEmpty()) return 0;
        // This reads the stored TimesSendKitchenBar, which is only current after
        // groupWrappersByRound or sortWrappersByRound has set it.
        OrderDetailWrapper wrapper = Collections.max(details, new WrapperRoundComparator());
        if (wrapper != null) {
            return wrapper.getTimesSendKitchenBar();
        }
        return 0;
    }

    /**
     * Returns the maximum TimesToSendKitchenInOrder value across all details.
     * Returns 0 if no details exist or all are unsent.
     */
    public static int maxRound(List<OrderDetail> details) {
        if (details == null || details.isEmpty()) return 0;
        // If every item is round 0, the maximum is 0, the same value returned for an empty list.
        OrderDetail orderDetail = Collections.max(details, new DetailRoundComparator());
        if (orderDetail != null) {
            return orderDetail.getTimesToSendKitchenInOrder();
        }
        return 0;
    }

    /**
     * Filters details by specific times and status at least SENT but below RETURNED.
     */
    public static List<OrderDetail> filterSentInRound(List<OrderDetail> details, int times) {
        // The filter runs on a copy, so the caller's list is not changed.
        List<OrderDetail> listSent = new ArrayList<>();
        listSent.addAll(details);

        CollectionUtils.filter(listSent, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail detail) {
                // A status equal to SENT counts, while RETURNED and anything above it does not.
                return detail.getTimesToSendKitchenInOrder() == times
                        && detail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue()
                        && detail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue();
            }
        });

        return listSent;
    }

    /**
     * Returns the round numbers (1 to maxRound) that have been sent to kitchen.
     * A round is "sent" if at least one item in that round has status at least SENT but below RETURNED.
     * Returns null if there are no details.
     */
    public static List<Integer> getSentRounds(int maxRound, List<OrderDetail> details) {
        // This returns null rather than an empty list when there are no details.
        if (details == null || details.isEmpty()) return null;
        List<Integer> sentRounds = new ArrayList<>();
        // Rounds are tested in ascending order and each is added at most once, because the inner
        // loop stops at the first match.
        for (int round = 1; round <= maxRound; round++) {
            for (OrderDetail detail : details) {
                if (detail != null && detail.getTimesToSendKitchenInOrder() == round
                        && detail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue()
                        && detail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                    sentRounds.add(round);
                    break;
                }
            }
        }

        return sentRounds;
    }

    /**
     * Returns the round numbers (1 to maxRound) that have been fully sent to kitchen, returned or cancelled.
     * A round counts if no item in that round has a status below SENT.
     */
    public static List<Integer> getFullySentRounds(int maxRound, List<OrderDetail> details) {
        // An empty input gives an empty list here, while getSentRounds gives null for the same
        // input, so callers must handle both.
        if (details == null || details.isEmpty()) return new ArrayList<>();
        boolean isFullySent;
        List<Integer> fullySentRounds = new ArrayList<>();
        // A round number with no items at all has nothing below SENT, so it is reported as fully
        // sent.
        for (int round = 1; round <= maxRound; round++) {
            isFullySent = true;
            for (OrderDetail detail : details) {
                if (detail != null && detail.getTimesToSendKitchenInOrder() == round
                        && detail.getOrderDetailStatus() < OrderDetailStatus.SENT.getValue()) {
                    isFullySent = false;
                    break;
                }
            }
            if (isFullySent) {
                fullySentRounds.add(round);
            }
        }

        return fullySentRounds;
    }

    /**
     * Returns all OrderDetails that have TimesToSendKitchen == 0 (new, unsent items).
     */
    public static List<OrderDetail> getUnassignedDetails(List<OrderDetail> details) {
        List<OrderDetail> unassigned = new ArrayList<>();
        // Only round 0 is selected, and the input list is not modified.
        CollectionUtils.select(details, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail orderDetail) {
                return orderDetail.getTimesToSendKitchenInOrder() == 0;
            }
        }, unassigned);

        return unassigned;
    }

    /**
     * Finds the maximum round number among items with status RETURNED or later.
     *
     * @return max round number returned, or 0 if no returned items
     */
    public static int maxReturnedRound(List<OrderDetail> details) {
        try {
            if (details != null && details.size() > 0) {
                int max = 0;
                for (OrderDetail detail : details) {
                    // Only items at RETURNED or later contribute, and the result stays 0 when none
                    // are found.
                    if (detail.getTimesToSendKitchenInOrder() > max && detail.getOrderDetailStatus() >= OrderDetailStatus.RETURNED.getValue()) {
                        max = detail.getTimesToSendKitchenInOrder();
                    }
                }
                return max;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Tính round tiếp theo
     * <p>
     * Tìm max round trong danh sách items; nếu có item chưa gán round (round = 0) thì +1.
     * <p>
     * Ví dụ:
     * - Items có round 0, 1, 2 → return 3
     * - Items có round 1, 2, 2 → return 2
     * - Items rỗng → return 0
     */
    public static int getNextRoundNumber(List<OrderDetail> originalList) {
        int maxRound;
        try {
            if (originalList != null && originalList.size() > 0) {
                boolean hasUnassignedItems = false;
                maxRound = 0;
                for (OrderDetail detailWrapper : originalList) {
                    // A single round-0 item is enough to reserve the next round. For example,
                    // rounds 0, 1, 2 give 3.
                    if (detailWrapper.getTimesToSendKitchenInOrder() == 0) {
                        hasUnassignedItems = true;
                    }
                    if (detailWrapper.getTimesToSendKitchenInOrder() > maxRound) {
                        maxRound = detailWrapper.getTimesToSendKitchenInOrder();
                    }
                }

                // Nếu có unassigned item thì tăng lên 1 round, ngược lại trả về max round hiện có
                return hasUnassignedItems ? maxRound + 1 : maxRound;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }


    /**
     * Tìm giá trị round lớn nhất từ danh sách chi tiết đơn (max round).
     *
     * @param sortedData danh sách order detail
     * @return round lớn nhất, hoặc 0 nếu không có dữ liệu
     */
    public static int findMaxRound(List<OrderDetail> sortedData) {
        try {
            if (sortedData != null && sortedData.size() > 0) {
                int maxRound = 0;
                for (OrderDetail detail : sortedData) {
                    if (detail.getTimesToSendKitchenInOrder() > maxRound) {
                        maxRound = detail.getTimesToSendKitchenInOrder();
                    }
                }
                return maxRound;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return 0;
    }

    /**
     * Nhóm danh sách OrderDetail theo số lần gửi bếp (TimesToSendKitchenInOrder).
     * ➜ Trả về LinkedHashMap giữ thứ tự xuất hiện của các round trong danh sách.
     * <p>
     * Ghi chú:
     * - Nếu item có round = 0 (chưa gửi round nào) → bỏ qua.
     * - Nếu đầu vào rỗng → trả về map rỗng.
     *
     * @param sortedData danh sách chi tiết đơn cần nhóm theo round
     * @return LinkedHashMap<Integer, List < OrderDetail>> map round → danh sách detail tương ứng
     */
    public static LinkedHashMap<Integer, List<OrderDetail>> groupByRound(List<OrderDetail> sortedData) {
        LinkedHashMap<Integer, List<OrderDetail>> groupedByRound = new LinkedHashMap<>();

        // Duyệt qua toàn bộ dataset theo thứ tự xuất hiện
        for (OrderDetail detail : sortedData) {
            // Round-0 items are left out of the map, so renumbering never assigns them a round.
            if (detail.getTimesToSendKitchenInOrder() == 0) {
                // Item chưa từng gửi bếp → bỏ qua khi group theo round
                continue;
            }

            int round = detail.getTimesToSendKitchenInOrder();

            // Case 1: map rỗng → khởi tạo nhóm đầu tiên
            if (groupedByRound.isEmpty()) {
                List<OrderDetail> group = new ArrayList<>();
                group.add(detail);
                groupedByRound.put(round, group);
                continue;
            }

            // Case 2: round đã tồn tại → cập nhật nhóm hiện tại
            if (groupedByRound.containsKey(round)) {
                List<OrderDetail> existing = groupedByRound.get(round);
                existing.add(detail);
                groupedByRound.put(round, existing);
                continue;
            }

            // Case 3: round mới → tạo nhóm mới
            List<OrderDetail> newGroup = new ArrayList<>();
            newGroup.add(detail);
            groupedByRound.put(round, newGroup);
        }

        return groupedByRound;
    }

    /**
     * Unlike groupByRound, round 0 is kept as its own group here. Each grouped wrapper's
     * TimesSendKitchenBar is overwritten with its detail's round, and wrappers without a detail
     * are skipped.
     */
    public static LinkedHashMap<Integer, List<OrderDetailWrapper>> groupWrappersByRound(List<OrderDetailWrapper> wrappers) {
        LinkedHashMap<Integer, List<OrderDetailWrapper>> groupedByRound = new LinkedHashMap<>();

        // Duyệt qua toàn bộ dataset theo thứ tự xuất hiện
        for (OrderDetailWrapper wrapper : wrappers) {
            OrderDetail detail = wrapper.getOrderDetail();
            if (detail == null) continue;

            int round = detail.getTimesToSendKitchenInOrder();

            // Case 1: map rỗng → khởi tạo nhóm đầu tiên
            if (groupedByRound.isEmpty()) {
                List<OrderDetailWrapper> group = new ArrayList<>();
                wrapper.setTimesSendKitchenBar(round);
                group.add(wrapper);
                groupedByRound.put(round, group);
                continue;
            }

            // Case 2: round đã tồn tại → cập nhật nhóm hiện tại
            if (groupedByRound.containsKey(round)) {
                List<OrderDetailWrapper> existing = groupedByRound.get(round);
                wrapper.setTimesSendKitchenBar(round);
                existing.add(wrapper);
                groupedByRound.put(round, existing);
                continue;
            }

            // Case 3: round mới → tạo nhóm mới
            List<OrderDetailWrapper> newGroup = new ArrayList<>();
            wrapper.setTimesSendKitchenBar(round);
            newGroup.add(wrapper);
            groupedByRound.put(round, newGroup);
        }

        return groupedByRound;
    }

    /**
     * Checks if a round has at least one parent item (an item without a parent ID).
     */
    public static boolean hasActiveRound(List<OrderDetail> listData, int round) {
        for (OrderDetail detail : listData) {
            // Only parent items, those with a blank parent ID, decide whether the round is active.
            if (!CommonUtils.isNullOrBlank(detail.getParentID())) continue;
            if (detail.getTimesToSendKitchenInOrder() == round) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the round has items, none of them is a parent item with status below RETURNED,
     * and not all of them are cancelled parent items.
     */
    public static boolean isRoundCancelled(int round, List<OrderDetail> details) {
        // totalBar counts every item in the round, parents and children alike.
        // totalKitchenCanceled counts only cancelled parents.
        boolean hasItemInRound = false;
        int totalBar = 0;
        int totalKitchenCanceled = 0;
        for (OrderDetail detail : details) {
            if (detail.getTimesToSendKitchenInOrder() != round) continue;

            totalBar++;
            // Any parent still below RETURNED makes the round active, so the loop can stop at
            // once.
            if (CommonUtils.isNullOrBlank(detail.getParentID())
                    && detail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                // an active parent item in the round
                return false;
            }
            if (CommonUtils.isNullOrBlank(detail.getParentID()) && detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                totalKitchenCanceled++;
            }
            hasItemInRound = true;
        }

        // For example, a round holding only one cancelled parent gives 1 == 1 and returns false. A
        // round holding only child items gives 0 != 2 and returns true. An empty round returns
        // false.
        return hasItemInRound && totalKitchenCanceled != totalBar;
    }

    /**
     * Checks if the list has any items with a round assigned (round > 0).
     */
    public static boolean hasAnyRound(List<OrderDetail> listData) {
        for (OrderDetail detail : listData) {
            if (detail.getTimesToSendKitchenInOrder() > 0) return true;
        }
        return false;
    }

    /**
     * Checks if all parent items (items without a parent ID) in the list belong to the same round.
     */
    public static boolean allActiveSameRound(List<OrderDetail> listData) {
        // -1 marks that no parent has been seen yet. A list with no parents returns true.
        int firstActive = -1;
        for (OrderDetail detail : listData) {
            if (!CommonUtils.isNullOrBlank(detail.getParentID())) continue;

            if (firstActive == -1) {
                firstActive = (detail.getTimesToSendKitchenInOrder());
            } else if (firstActive != detail.getTimesToSendKitchenInOrder()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if there are other parent items (items without a parent ID) in a specific round.
     *
     * @param allParents all details
     * @param round      the round number to check
     * @param detail    item to exclude
     * @return true if there are other parent items in the same round
     */
    public static boolean hasOtherDetailInRound(List<OrderDetail> allParents, int round, OrderDetail detail) {
        for (OrderDetail d : allParents) {
            if (!CommonUtils.isNullOrBlank(d.getParentID())) continue;
            // Items are matched by ID rather than by reference, so a different object with the
            // same ID counts as the excluded item.
            if (!TextUtils.equals(d.getOrderDetailID(), detail.getOrderDetailID())
                    && d.getTimesToSendKitchenInOrder() == round) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renumber all rounds so they are contiguous (1, 2, 3...).
     * When markChangeEdit is set, moved items not in ADD mode are marked with EditMode.EDIT.
     */
    private static void renumberRounds(LinkedHashMap<Integer, List<OrderDetail>> grouped, boolean markChangeEdit) {
        if (grouped.isEmpty()) return;
        Integer currentRound = -1;
        for (Map.Entry<Integer, List<OrderDetail>> entry : grouped.entrySet()) {
            // A -1 key is not treated as a round, so its items keep their value and are not
            // counted.
            if (entry.getKey() == -1) continue;

            // The -1 start value means the first real group has not been seen yet. Whatever its
            // number, it becomes round 1.
            if (currentRound == -1) {
                // first round in the list, move its items to round 1 if it's not 1
                if (entry.getKey() != 1) {
                    List<OrderDetail> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            OrderDetail detail = list.get(i);
                            detail.setTimesToSendKitchenInOrder(1);
                            // Items in ADD mode stay ADD, so a new item is never downgraded to an
                            // edit just because its round moved.
                            if (markChangeEdit && detail.getEEditMode() != EditMode.ADD) {
                                detail.setEEditMode(EditMode.EDIT);
                            }
                        }
                    }
                }
                currentRound = 1;
            } else {
                int compare = entry.getKey();
                int nextRound = currentRound + 1;
                // A gap of exactly one means the group already equals nextRound, so its items are
                // not rewritten or marked as edited.
                if (currentRound < compare && (compare - currentRound) > 1) {
                    List<OrderDetail> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            OrderDetail detail = list.get(i);
                            detail.setTimesToSendKitchenInOrder(nextRound);
                            if (markChangeEdit && detail.getEEditMode() != EditMode.ADD) {
                                detail.setEEditMode(EditMode.EDIT);
                            }
                        }
                    }
                }
                // This advances even when the group was not rewritten, so the next group is
                // measured against the renumbered sequence rather than its original key.
                currentRound = nextRound;
            }
        }
    }

    public static void renumberDetails(List<OrderDetail> details) {
        LinkedHashMap<Integer, List<OrderDetail>> grouped = new LinkedHashMap<>();
        grouped = groupByRound(details);
        renumberRounds(grouped, false);
    }

    public static void renumberWrappers(List<OrderDetailWrapper> wrappers) {
        if (wrappers == null || wrappers.isEmpty()) return;

        // Children are flattened in with their parent so both sides of a parent and child pair
        // move to the same new round.
        List<OrderDetail> details = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            OrderDetail detail = wrapper.getOrderDetail();
            List<OrderDetail> child = wrapper.getListChild();
            details.add(detail);
            if (child != null && !child.isEmpty()) {
                details.addAll(child);
            }
        }

        // Renumbering writes through to the shared OrderDetail objects, so the wrappers see the
        // new rounds without being rebuilt.
        renumberDetails(details);
        // Sorting afterwards also copies each detail's new round into TimesSendKitchenBar, which
        // maxBarRound reads.
        sortWrappersByRound(wrappers);
    }

    public static void sortWrappersByRound(List<OrderDetailWrapper> wrappers) {
        Collections.sort(wrappers, new Comparator<OrderDetailWrapper>() {
            @Override
            public int compare(OrderDetailWrapper t1, OrderDetailWrapper t2) {
                // The comparator syncs TimesSendKitchenBar from the detail before comparing, so
                // the sort also refreshes every compared wrapper. Collections.sort is stable, so
                // items keep their relative order within a round.
                t1.setTimesSendKitchenBar(t1.getOrderDetail().getTimesToSendKitchenInOrder());
                t2.setTimesSendKitchenBar(t2.getOrderDetail().getTimesToSendKitchenInOrder());

                return new CompareToBuilder().append(t1.getTimesSendKitchenBar(), t2.getTimesSendKitchenBar()).toComparison();
            }
        });
    }

    /**
     * This orders details by ascending round so that Collections.max picks the highest one.
     */
    private static class DetailRoundComparator implements Comparator<OrderDetail> {

        @Override
        public int compare(OrderDetail t, OrderDetail t1) {
            if (t1.getTimesToSendKitchenInOrder() > t.getTimesToSendKitchenInOrder())
                return -1;
            if (t.getTimesToSendKitchenInOrder() == t1.getTimesToSendKitchenInOrder()) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * This orders wrappers by ascending stored bar round so that Collections.max picks the highest
     * one.
     */
    private static class WrapperRoundComparator implements Comparator<OrderDetailWrapper> {

        @Override
        public int compare(OrderDetailWrapper t, OrderDetailWrapper t1) {
            if (t1.getTimesSendKitchenBar() > t.getTimesSendKitchenBar())
                return -1;
            if (t.getTimesSendKitchenBar() == t1.getTimesSendKitchenBar()) {
                return 0;
            }
            return 1;
        }
    }
}
