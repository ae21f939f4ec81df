package vn.com.cyretro.qlnh.object;

import java.util.Date;

import libraries.sqlite.ITimeAnnotation;

/**
 * Summary of one booking for history screens; BookingDate carries a date-time annotation read by
 * the sqlite library, while the other Date fields carry none.
 */
public class BookingHistoryWrapper {

    /**
     * Id bán hàng
     * */
    private String BookingID;

    /*****
     * Số hóa đơn bán hàng
     * */
    private String BookingNo;

    /*****
     * Ngày chứng từ
     * */
    @ITimeAnnotation(isDateTime = true)
    private Date BookingDate;

    /*****
     * Mã khách hàng
     * */
    private String CustomerID;

    /*****
     * Tên khách hàng
     * */
    private String CustomerName;

    /*****
     * Số điện thoại khách hàng
     * */
    private String CustomerTel;

    /*****
     * Số người ăn
     * */
    private int NumberOfPeople;

    /*****
     * Mã nhân viên
     * */
    private String EmployeeID;

    /*****
     * Tên nhân viên
     * */
    private String EmployeeName;

    /*****
     * Yêu cầu cho bếp/bar
     * */
    private String RequestKitchenBar;

    /*****
     * Yêu cầu về món ăn
     * */
    private String RequestMeal;

    /*****
     * Yêu cầu khác
     * */
    private String RequestOther;

    /*****
     * Yêu cầu mô tả đặc biệt
     * */
    private String RequestDescription;

    /*****
     * Thời gian đến
     * */
    private Date FromTime;

    /*****
     * Thời gian kết thúc
     * */
    private Date ToTime;

    /*****
     * Tên bàn được đặt
     * */
    private String TableName;

    /*****
     * Thời gian hết hạn của phiếu đặt
     * */
    private Date ShippingDueDate;

    /**
     * Lấy id bán hàng
     * @return bookingId
     */
    public String getBookingID() {
        return BookingID;
    }

    /**
     * Lấy số hóa đơn bán hàng
     * @return BookingNo
     */
    public String getBookingNo() {
        return BookingNo;
    }

    /**
     * Lấy ngày chứng từ
     * @return BookingDate
     */
    public Date getBookingDate() {
        // Marked with ITimeAnnotation(isDateTime = true), unlike FromTime, ToTime and
        // ShippingDueDate, so the sqlite mapping may treat this field differently from them.
        return BookingDate;
    }

    /**
     * Lấy mã khách hàng
     * @return CustomerID
     */
    public String getCustomerID() {
        return CustomerID;
    }

    /**
     * Lấy tên khách hàng
     * @return CustomerName
     */
    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Lấy số diện thoại khách hàng
     * @return CustomerTel
     */
    public String getCustomerTel() {
        return CustomerTel;
    }

    /**
     * Lấy số người ăn
     * @return NumberOfPeople
     */
    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    /**
     * Lấy mã nhân viên
     * @return EmployeeID
     */
    public String getEmployeeID() {
        return EmployeeID;
    }

    /**
     * Lấy tên nhân viên
     * @return EmployeeName
     */
    public String getEmployeeName() {
        return EmployeeName;
    }

    /**
     * Lấy thời gian đến
     * @return FromTime
     */
    public Date getFromTime() {
        // FromTime and ToTime are stored independently; no check here keeps ToTime after FromTime.
        return FromTime;
    }

    /**
     * Lấy yêu cầu cho bếp/bar
     * @return RequestKitchenBar
     */
    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    /**
     * Lấy yêu cầu về đồ ăn
     * @return RequestMeal
     */
    public String getRequestMeal() {
        return RequestMeal;
    }

    /**
     * Lấy yêu cầu khác
     * @return RequestOther
     */
    public String getRequestOther() {
        return RequestOther;
    }

    /**
     * Lấy yêu cầu đặc biệt của khách hàng
     * @return RequestDescription
     */
    public String getRequestDescription() {
        return RequestDescription;
    }

    /**
     * Lấy thời gian kết thúc
     * @return ToTime
     */
    public Date getToTime() {
        return ToTime;
    }

    /**
     * Lấy tên bàn được đặt
     * @return TableName
     */
    public String getTableName() {
        return TableName;
    }

    /**
     * Lấy thời gian hết hạn của phiếu đặt
     */
    public Date getShippingDueDate() {
        // Null when the booking has no due date set; nothing here compares it against the current
        // time.
        return ShippingDueDate;
    }

    /**
     * Tạo id bán hàng
     */
    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    /**
     * Tạo số hóa đơn bán hàng
     */
    public void setBookingNo(String bookingNo) {
        BookingNo = bookingNo;
    }

    /**
     * Tạo ngày chứng từ
     */
    public void setBookingDate(Date bookingDate) {
        BookingDate = bookingDate;
    }

    /**
     * Tạo mã khách hàng
     */
    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    /**
     * Tạo tên khách hàng
     */
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * Tạo số điện thoại khách hàng
     */
    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    /**
     * Tạo mã nhân viên
     */
    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    /**
     * Tạo tên nhân viên
     */
    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    /**
     * Tạo thời gian đến
     */
    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    /**
     * Tạo số người ăn
     */
    public void setNumberOfPeople(int numberOfPeople) {
        // Stored as given; no check rejects zero or negative counts.
        NumberOfPeople = numberOfPeople;
    }

    /**
     * Tạo yêu cầu đặc biệt của khách hàng
     */
    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    /**
     * Tạo yêu cầu cho bếp/bar
     */
    public void setRequestKitchenBar(String requestKitchenBar) {
        RequestKitchenBar = requestKitchenBar;
    }

    /**
     * Tạo yêu cầu về đồ ăn của khách hàng
     */
    public void setRequestMeal(String requestMeal) {
        RequestMeal = requestMeal;
    }

    /**
     * Tạo yêu cầu khác của khách hàng
     */
    public void setRequestOther(String requestOther) {
        RequestOther = requestOther;
    }

    /**
     * Tạo thời gian kết thúc
     */
    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    /**
     * Tạo tên bàn của khách hàng
     */
    public void setTableName(String tableName) {
        TableName = tableName;
    }

    /**
     * Tạo thời gian hết hạn của phiếu đặt
     */
    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }
}
