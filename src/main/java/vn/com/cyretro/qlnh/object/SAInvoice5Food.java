/*
 * An invoice payload for a sale. It is filled through setters with restaurant, branch and
 * membership details, the employee, coupon, tip, cash, card and debit amounts, loyalty points and
 * the device, and it holds the invoice lines as a list. Only four values can be read back here:
 * OrderType, TotalAmount, VoucherAmount and UsedPointAmount. OrderType and TotalAmount have no
 * setter, so this class never assigns them. No method keeps the amounts consistent: changing
 * CashAmount, CardAmount or CouponAmount does not recompute TotalAmount or PaymentAmount.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class SAInvoice5Food {
    private String RestaurantName;
    private String RestaurantAddress;
    private String RestaurantTel;
    private String BranchId;
    private String MembershipCardName;
    private String MembershipCode;
    /**
     * A boxed Long, so it can stay null, while the primitive numeric fields default to 0.
     */
    private Long MembershipId;
    private double PaymentAmount;
    private String CompanyCode;
    private String UserId;
    private String EmployeeId;
    private String EmployeeName;
    private int OrderType;
    private double TotalAmount;
    private double VoucherAmount;
    private double UsedPointAmount;
    /**
     * Set by reference in setDetail, so later changes the caller makes to that list show up in
     * this invoice.
     */
    private List<SAInvoiceDetail5Food> Detail;
    private double CouponAmount;
    /**
     * Set independently of CouponAmount, so a rate and an amount given separately are not checked
     * against each other here.
     */
    private double CouponRate;
    private String CouponCode;
    private double TipAmount;
    /**
     * Like every amount here, this is a double, so sums built from these fields carry binary
     * floating-point rounding.
     */
    private double TotalAmountBeforeRate;
    private int PaymentStatus;
    private int OrderStatus;
    private double CashAmount;
    private double CardAmount;
    private boolean IsDisplayTextVAT;
    /**
     * The point counts are ints, while the money values derived from points, such as
     * UsedPointAmount, are doubles.
     */
    private int UsedPoint;
    private int AvailablePoint;
    private int AddPoint;
    private int DeviceType;
    private String FEVersion;
    private double DebitAmount;

    public int getOrderType() {
        return OrderType;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(double VoucherAmount) {
        this.VoucherAmount = VoucherAmount;
    }

    public double getUsedPointAmount() {
        return UsedPointAmount;
    }

    public void setUsedPointAmount(double UsedPointAmount) {
        this.UsedPointAmount = UsedPointAmount;
    }

    public void setDetail(List<SAInvoiceDetail5Food> Detail) {
        this.Detail = Detail;
    }

    public void setCouponAmount(double CouponAmount) {
        this.CouponAmount = CouponAmount;
    }

    public void setCouponRate(double CouponRate) {
        this.CouponRate = CouponRate;
    }

    public void setCouponCode(String CouponCode) {
        this.CouponCode = CouponCode;
    }

    public void setTipAmount(double TipAmount) {
        this.TipAmount = TipAmount;
    }

    public void setTotalAmountBeforeRate(double TotalAmountBeforeRate) {
        this.TotalAmountBeforeRate = TotalAmountBeforeRate;
    }

    public void setPaymentStatus(int PaymentStatus) {
        this.PaymentStatus = PaymentStatus;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public void setCashAmount(double CashAmount) {
        this.CashAmount = CashAmount;
    }

    public void setCardAmount(double CardAmount) {
        this.CardAmount = CardAmount;
    }

    /**
     * This setter drops the Is prefix, yet it writes the IsDisplayTextVAT field.
     */
    public void setDisplayTextVAT(boolean IsDisplayTextVAT) {
        this.IsDisplayTextVAT = IsDisplayTextVAT;
    }

    public void setUsedPoint(int UsedPoint) {
        this.UsedPoint = UsedPoint;
    }

    public void setAvailablePoint(int AvailablePoint) {
        this.AvailablePoint = AvailablePoint;
    }

    public void setAddPoint(int AddPoint) {
        this.AddPoint = AddPoint;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setDebitAmount(double DebitAmount) {
        this.DebitAmount = DebitAmount;
    }

    public void setMembershipCardName(String MembershipCardName) {
        this.MembershipCardName = MembershipCardName;
    }

    public void setMembershipCode(String MembershipCode) {
        this.MembershipCode = MembershipCode;
    }

    public void setMembershipId(Long MembershipId) {
        this.MembershipId = MembershipId;
    }

    public void setPaymentAmount(double PaymentAmount) {
        this.PaymentAmount = PaymentAmount;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setEmployeeId(String EmployeeId) {
        this.EmployeeId = EmployeeId;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public void setRestaurantName(String RestaurantName) {
        this.RestaurantName = RestaurantName;
    }

    public void setRestaurantAddress(String RestaurantAddress) {
        this.RestaurantAddress = RestaurantAddress;
    }

    public void setRestaurantTel(String RestaurantTel) {
        this.RestaurantTel = RestaurantTel;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }
}
