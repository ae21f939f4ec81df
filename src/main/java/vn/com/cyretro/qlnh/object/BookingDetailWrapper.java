package vn.com.cyretro.qlnh.object;

import java.util.List;

/**
 * Gộp chi tiết bán hàng cha và danh sách chi tiết con
 */
public class BookingDetailWrapper{
    /***
     * Đối tượng cha
     */
    private BookingDetail parentDetail;

    /***
     * Danh sách đối tượng con
     */
    private List<BookingDetail> childList;

    /***
     * Lấy đối tượng cha
     * @return BookingDetail
     */
    public BookingDetail getParentDetail() {
        // May be null until setParentDetail is called; nothing here builds the wrapper.
        return parentDetail;
    }

    /***
     * Lấy danh sách con BookingDetail
     * @return List BookingDetail
     */
    public List<BookingDetail> getChildList() {
        // The list is returned as stored, not copied, so changes made by callers show through this
        // wrapper; it is null until set.
        return childList;
    }

    /***
     * Đặt BookingDetail cho đối tượng cha
     */
    public void setParentDetail(BookingDetail parentDetail) {
        this.parentDetail = parentDetail;
    }

    /***
     * Đặt danh sách BookingDetail con
     */
    public void setChildList(List<BookingDetail> childList) {
        this.childList = childList;
    }
}
