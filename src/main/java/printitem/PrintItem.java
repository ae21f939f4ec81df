package printitem;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * One row of the K80 kitchen ticket list: its kind, the order detail it prints and, for a dish,
 * the note of its group; a dish with children draws its bottom line after them, and each child
 * but the last draws a line under itself.
 */
public class PrintItem {
    private PrintItemViewType viewType;
    private OrderDetail orderDetail;
    private String groupInfo;
    private boolean hasChild;
    private boolean showLine;

    public PrintItemViewType getType() {
        return viewType;
    }

    public void setViewType(PrintItemViewType viewType) {
        this.viewType = viewType;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public String getNote() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isBottomLineVisible() {
        return !hasChild;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isChildBottomLineVisible() {
        return showLine;
    }
}
