package vn.com.cyretro.qlnh.object;

/**
 * Aggregate totals; TotalQuantity is an int, so fractional line quantities must be rounded or
 * truncated by whoever fills it.
 */
public class BookingOverView{

    /*****
     * Tổng số lượng
     * */
    private int TotalQuantity;

    /*****
     * Tổng số thành tiền
     * */
    private double TotalAmount;

    /*****
     * Tổng số khách hàng
     * */
    private int TotalCustomer;

    /**
     * Lấy tổng số lượng
     * @return TotalQuantity
     */
    public int getTotalQuantity() {
        return TotalQuantity;
    }


    /**
     * Lấy tổng số khách hàng
     * @return TotalCustomer
     */
    public int getTotalCustomer() {
        return TotalCustomer;
    }

    /**
     * Lấy tổng thành tiền
     * @return TotalAmount
     */
    public double getTotalAmount() {
        // Amount is a double, so sums of money may carry floating point rounding.
        return TotalAmount;
    }

    /**
     * Tạo tổng số lượng
     */
    public void setTotalQuantity(int totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    /**
     * Tạo tổng thành tiền
     */
    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * Tạo tổng khách hàng
     */
    public void setTotalCustomer(int totalCustomer) {
        TotalCustomer = totalCustomer;
    }
}
