/*
 * Carries one close-book summary row as a large set of private fields, each with a plain getter
 * and setter, plus the IObjectBaseDAO members that let shared code fill in audit fields and
 * EditMode. Money totals are mostly doubles, counts are a mix of int and double, and LessRefund
 * and GrandTotalSale are text. The only setter that converts its input is setTotalSAInvoice, which
 * narrows a double to an int; every other setter stores its argument unchanged. No total is ever
 * recomputed here, so the caller fills in each one.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the CloseBook table; field names are the column names, keyed by CloseBookID.
 */
public class CloseBookBase implements IObjectBaseDAO {

    /**
     * FirstRefNo and LastRefNo are kept as text. Nothing here checks that the first comes before
     * the last, or that either is set at all.
     */
    private String FirstRefNo;

    private String LastRefNo;

    /**
     * ToDate pairs with FromDate in the second field block. The two are set separately, and
     * nothing here checks that FromDate is not after ToDate.
     */
    private Date ToDate;

    private double TotalCancelAmount;

    private double TotalRevenueAfterTaxAmount;

    /**
     * Stored as an int even though its setter takes a double. See setTotalSAInvoice for how the
     * value is narrowed.
     */
    private int TotalSAInvoice;

    private String CashierName;

    /**
     * Tagged as the primary key. No constructor or setter generates it, so a row is unkeyed (null)
     * until setCloseBookID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CloseBookID;

    private String CloseBookNo;

    /**
     * CloseBookType is a raw int code. Any int is accepted, and an unset row reads 0.
     */
    private int CloseBookType;

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    private String MINCode;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * OldGrossSale is stored next to GrossSales, but neither is derived from the other in this
     * class.
     */
    private double OldGrossSale;

    private String RegisterNumber;

    private String SerialNumber;

    private String StoreName;

    private String VATREGTIN;

    /**
     * ZCount is an int counter kept exactly as given; nothing here increments it.
     */
    private int ZCount;

    private String EmployeeCloseBookID;

    /**
     * The per-payment amounts from CashAmount to TipAmount are independent doubles. Setting one
     * does not add it into TotalCollections or Total; for example, cash 100 and bank card 50 leave
     * TotalCollections at whatever was last set, not 150.
     */
    private double CashAmount;

    private double BankCardAmount;

    private double VoucherAmount;

    private double PointAmount;

    private double DebitAmount;

    private double RoundingAmount;

    private double TipAmount;

    /**
     * NetSales and the VAT and discount figures below are each stored separately. Setting
     * SCDiscount to 50 and PWDDiscount to 30 does not make TotalDiscount 80; it keeps its last set
     * value.
     */
    private double NetSales;

    private double VATableSales;

    private double VATAmount;

    private double VATExemptSales;

    private double VATFromScPwdOthers;

    private double LessDiscount;

    private double ServiceDeliveryAmount;

    private double ZeroRatedSales;

    private double SCDiscount;

    private double PWDDiscount;

    private double OthersDiscount;

    /**
     * The transaction counts are ints, while the matching amounts above are doubles.
     * TotalTransaction is its own field, not the sum of the five counts.
     */
    private int CashTransaction;

    private int BankCardTransaction;

    private int VoucherTransaction;

    private int PointTransaction;

    private int DebitTransaction;

    private int TotalTransaction;

    private double TotalCollections;

    private double GrossSales;

    /**
     * LessRefund is text, unlike the double amounts around it, so any arithmetic on it needs the
     * string parsed first. GrandTotalSale is also text.
     */
    private String LessRefund;

    private double Total;

    private double TotalDiscount;

    private String GrandTotalSale;

    public String getFirstRefNo() {
        return FirstRefNo;
    }

    public void setFirstRefNo(String firstRefNo) {
        this.FirstRefNo = firstRefNo;
    }

    public String getLastRefNo() {
        return LastRefNo;
    }

    public void setLastRefNo(String lastRefNo) {
        this.LastRefNo = lastRefNo;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        this.ToDate = toDate;
    }

    public double getTotalCancelAmount() {
        return TotalCancelAmount;
    }

    public void setTotalCancelAmount(double totalCancelAmount) {
        this.TotalCancelAmount = totalCancelAmount;
    }

    public double getTotalRevenueAfterTaxAmount() {
        return TotalRevenueAfterTaxAmount;
    }

    public void setTotalRevenueAfterTaxAmount(double totalRevenueAfterTaxAmount) {
        this.TotalRevenueAfterTaxAmount = totalRevenueAfterTaxAmount;
    }

    public int getTotalSAInvoice() {
        return TotalSAInvoice;
    }

    /** The count of invoices; the stores read it from a REAL column. */
    public void setTotalSAInvoice(double totalSAInvoice) {
        // The cast truncates toward zero: 12.9 becomes 12 and -3.7 becomes -3. NaN becomes 0, and
        // values beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        // getTotalSAInvoice returns that int, so the fraction cannot be recovered.
        this.TotalSAInvoice = (int) totalSAInvoice;
    }

    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        this.CashierName = cashierName;
    }

    public String getCloseBookID() {
        return CloseBookID;
    }

    public void setCloseBookID(String closeBookID) {
        this.CloseBookID = closeBookID;
    }

    public String getCloseBookNo() {
        return CloseBookNo;
    }

    public void setCloseBookNo(String closeBookNo) {
        this.CloseBookNo = closeBookNo;
    }

    public int getCloseBookType() {
        return CloseBookType;
    }

    public void setCloseBookType(int closeBookType) {
        this.CloseBookType = closeBookType;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Stores the caller's Date object itself, so changing that Date afterwards changes this
        // row. The same applies to ModifiedDate, ToDate and FromDate.
        this.CreatedDate = createdDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        // setEditMode carries @Override and so belongs to the IObjectBaseDAO contract. The getter
        // above has no such marker and reads back the same field.
        this.EditMode = editMode;
    }

    public String getMINCode() {
        return MINCode;
    }

    public void setMINCode(String mINCode) {
        this.MINCode = mINCode;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public double getOldGrossSale() {
        return OldGrossSale;
    }

    public void setOldGrossSale(double oldGrossSale) {
        this.OldGrossSale = oldGrossSale;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.RegisterNumber = registerNumber;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.SerialNumber = serialNumber;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        this.StoreName = storeName;
    }

    public String getVATREGTIN() {
        return VATREGTIN;
    }

    public void setVATREGTIN(String vATREGTIN) {
        // Stores the registration text as given, with no format or length check.
        this.VATREGTIN = vATREGTIN;
    }

    public int getZCount() {
        return ZCount;
    }

    public void setZCount(int zCount) {
        this.ZCount = zCount;
    }

    public String getEmployeeCloseBookID() {
        return EmployeeCloseBookID;
    }

    public void setEmployeeCloseBookID(String employeeCloseBookID) {
        this.EmployeeCloseBookID = employeeCloseBookID;
    }

    public double getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.CashAmount = cashAmount;
    }

    public double getBankCardAmount() {
        return BankCardAmount;
    }

    public void setBankCardAmount(double bankCardAmount) {
        this.BankCardAmount = bankCardAmount;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.VoucherAmount = voucherAmount;
    }

    public double getPointAmount() {
        return PointAmount;
    }

    public void setPointAmount(double pointAmount) {
        this.PointAmount = pointAmount;
    }

    public double getDebitAmount() {
        return DebitAmount;
    }

    public void setDebitAmount(double debitAmount) {
        this.DebitAmount = debitAmount;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public void setRoundingAmount(double roundingAmount) {
        this.RoundingAmount = roundingAmount;
    }

    public double getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.TipAmount = tipAmount;
    }

    public double getNetSales() {
        return NetSales;
    }

    public void setNetSales(double netSales) {
        this.NetSales = netSales;
    }

    public double getVATableSales() {
        return VATableSales;
    }

    public void setVATableSales(double vATableSales) {
        this.VATableSales = vATableSales;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setVATAmount(double vATAmount) {
        this.VATAmount = vATAmount;
    }

    public double getVATExemptSales() {
        return VATExemptSales;
    }

    public void setVATExemptSales(double vATExemptSales) {
        this.VATExemptSales = vATExemptSales;
    }

    public double getVATFromScPwdOthers() {
        return VATFromScPwdOthers;
    }

    /**
     * VATFromScPwdOthers is a single double, separate from SCDiscount, PWDDiscount and
     * OthersDiscount. Setting those three does not change it.
     */
    public void setVATFromScPwdOthers(double vATFromScPwdOthers) {
        this.VATFromScPwdOthers = vATFromScPwdOthers;
    }

    public double getLessDiscount() {
        return LessDiscount;
    }

    public void setLessDiscount(double lessDiscount) {
        this.LessDiscount = lessDiscount;
    }

    public double getServiceDeliveryAmount() {
        return ServiceDeliveryAmount;
    }

    public void setServiceDeliveryAmount(double serviceDeliveryAmount) {
        this.ServiceDeliveryAmount = serviceDeliveryAmount;
    }

    public double getZeroRatedSales() {
        return ZeroRatedSales;
    }

    public void setZeroRatedSales(double zeroRatedSales) {
        this.ZeroRatedSales = zeroRatedSales;
    }

    public double getSCDiscount() {
        return SCDiscount;
    }

    public void setSCDiscount(double sCDiscount) {
        this.SCDiscount = sCDiscount;
    }

    public double getPWDDiscount() {
        return PWDDiscount;
    }

    public void setPWDDiscount(double pWDDiscount) {
        this.PWDDiscount = pWDDiscount;
    }

    public double getOthersDiscount() {
        return OthersDiscount;
    }

    public void setOthersDiscount(double othersDiscount) {
        this.OthersDiscount = othersDiscount;
    }

    public int getCashTransaction() {
        return CashTransaction;
    }

    public void setCashTransaction(int cashTransaction) {
        this.CashTransaction = cashTransaction;
    }

    public int getBankCardTransaction() {
        return BankCardTransaction;
    }

    public void setBankCardTransaction(int bankCardTransaction) {
        this.BankCardTransaction = bankCardTransaction;
    }

    public int getVoucherTransaction() {
        return VoucherTransaction;
    }

    public void setVoucherTransaction(int voucherTransaction) {
        this.VoucherTransaction = voucherTransaction;
    }

    public int getPointTransaction() {
        return PointTransaction;
    }

    public void setPointTransaction(int pointTransaction) {
        this.PointTransaction = pointTransaction;
    }

    public int getDebitTransaction() {
        return DebitTransaction;
    }

    public void setDebitTransaction(int debitTransaction) {
        this.DebitTransaction = debitTransaction;
    }

    public int getTotalTransaction() {
        return TotalTransaction;
    }

    public void setTotalTransaction(int totalTransaction) {
        this.TotalTransaction = totalTransaction;
    }

    public double getTotalCollections() {
        return TotalCollections;
    }

    public void setTotalCollections(double totalCollections) {
        // This setter is the only way TotalCollections changes. It does not check the value
        // against the payment amounts or against Total.
        this.TotalCollections = totalCollections;
    }

    public double getGrossSales() {
        return GrossSales;
    }

    public void setGrossSales(double grossSales) {
        this.GrossSales = grossSales;
    }

    public String getLessRefund() {
        return LessRefund;
    }

    public void setLessRefund(String lessRefund) {
        // Accepts any string, including null or text that is not a number, since LessRefund is not
        // parsed here.
        this.LessRefund = lessRefund;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        this.Total = total;
    }

    public double getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.TotalDiscount = totalDiscount;
    }

    public String getGrandTotalSale() {
        return GrandTotalSale;
    }

    public void setGrandTotalSale(String grandTotalSale) {
        this.GrandTotalSale = grandTotalSale;
    }

    /**
     * A second block of fields starts here, after the first block's accessors. Field position in
     * the source has no effect in Java, so these are as much part of the row as the fields at the
     * top.
     */
    private String ComputerName;

    /**
     * FromDate pairs with ToDate above. Both are stored independently, with no ordering check.
     */
    private Date FromDate;

    /**
     * Several counts in this block, such as TotalBookingCancel, TotalOrderCancel and
     * TotalSAInvoiceCancel, are doubles. Unlike the int TotalSAInvoice, they keep any fraction
     * they are given.
     */
    private double TotalBookingCancel;

    private double TotalBookingCancelAmount;

    private double TotalCancelQuantity;

    private double TotalOrderCancel;

    private double TotalOrderCancelAmount;

    private double TotalQuantityCard;

    private double TotalRevenuePreTaxAmount;

    private double TotalSAInvoiceCancel;

    private double TotalSAInvoiceCancelAmount;

    private double TotalTaxAmount;

    /**
     * BranchID, CashierID, CloseBookDayID and ShiftRecordID are ID strings stored as given.
     * Nothing here checks them or keeps them in step with CashierName.
     */
    private String BranchID;

    private String CashierID;

    private String CloseBookDayID;

    /**
     * The accessors are isClosedBookDay and setClosedBookDay, so the JavaBeans property is
     * closedBookDay rather than the field name IsClosedBookDay.
     */
    private boolean IsClosedBookDay;

    private String FirstCancelRefNo;

    private String HardwareID;

    private String LastCancelRefNo;

    /**
     * The three order-kind quantities are doubles. They are not summed into TotalCustomer or any
     * other field here.
     */
    private double QuantityDelivery;

    private double QuantityServeAtRestaurant;

    private double QuantityTakeAway;

    private String ShiftRecordID;

    private double TotalCustomer;

    private double TotalSAInvoiceDiscount;

    private double TotalSAInvoiceDiscountAmount;

    public String getComputerName() {
        return ComputerName;
    }

    public void setComputerName(String computerName) {
        this.ComputerName = computerName;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        this.FromDate = fromDate;
    }

    public double getTotalBookingCancel() {
        return TotalBookingCancel;
    }

    public void setTotalBookingCancel(double totalBookingCancel) {
        this.TotalBookingCancel = totalBookingCancel;
    }

    public double getTotalBookingCancelAmount() {
        return TotalBookingCancelAmount;
    }

    public void setTotalBookingCancelAmount(double totalBookingCancelAmount) {
        this.TotalBookingCancelAmount = totalBookingCancelAmount;
    }

    public double getTotalCancelQuantity() {
        return TotalCancelQuantity;
    }

    public void setTotalCancelQuantity(double totalCancelQuantity) {
        this.TotalCancelQuantity = totalCancelQuantity;
    }

    public double getTotalOrderCancel() {
        return TotalOrderCancel;
    }

    public void setTotalOrderCancel(double totalOrderCancel) {
        this.TotalOrderCancel = totalOrderCancel;
    }

    public double getTotalOrderCancelAmount() {
        return TotalOrderCancelAmount;
    }

    public void setTotalOrderCancelAmount(double totalOrderCancelAmount) {
        this.TotalOrderCancelAmount = totalOrderCancelAmount;
    }

    public double getTotalQuantityCard() {
        return TotalQuantityCard;
    }

    public void setTotalQuantityCard(double totalQuantityCard) {
        this.TotalQuantityCard = totalQuantityCard;
    }

    public double getTotalRevenuePreTaxAmount() {
        return TotalRevenuePreTaxAmount;
    }

    public void setTotalRevenuePreTaxAmount(double totalRevenuePreTaxAmount) {
        this.TotalRevenuePreTaxAmount = totalRevenuePreTaxAmount;
    }

    public double getTotalSAInvoiceCancel() {
        return TotalSAInvoiceCancel;
    }

    public void setTotalSAInvoiceCancel(double totalSAInvoiceCancel) {
        // Keeps the fraction, unlike setTotalSAInvoice. A value of 2.5 stays 2.5 here, but the
        // same value passed to setTotalSAInvoice becomes 2.
        this.TotalSAInvoiceCancel = totalSAInvoiceCancel;
    }

    public double getTotalSAInvoiceCancelAmount() {
        return TotalSAInvoiceCancelAmount;
    }

    public void setTotalSAInvoiceCancelAmount(double totalSAInvoiceCancelAmount) {
        this.TotalSAInvoiceCancelAmount = totalSAInvoiceCancelAmount;
    }

    public double getTotalTaxAmount() {
        return TotalTaxAmount;
    }

    public void setTotalTaxAmount(double totalTaxAmount) {
        this.TotalTaxAmount = totalTaxAmount;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCashierID() {
        return CashierID;
    }

    public void setCashierID(String cashierID) {
        this.CashierID = cashierID;
    }

    public String getCloseBookDayID() {
        return CloseBookDayID;
    }

    public void setCloseBookDayID(String closeBookDayID) {
        this.CloseBookDayID = closeBookDayID;
    }

    public boolean isClosedBookDay() {
        return IsClosedBookDay;
    }

    public void setClosedBookDay(boolean closedBookDay) {
        this.IsClosedBookDay = closedBookDay;
    }

    public String getFirstCancelRefNo() {
        return FirstCancelRefNo;
    }

    public void setFirstCancelRefNo(String firstCancelRefNo) {
        this.FirstCancelRefNo = firstCancelRefNo;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public void setHardwareID(String hardwareID) {
        // HardwareID and ComputerName are free text, each set on its own and never checked against
        // the other.
        this.HardwareID = hardwareID;
    }

    public String getLastCancelRefNo() {
        return LastCancelRefNo;
    }

    public void setLastCancelRefNo(String lastCancelRefNo) {
        this.LastCancelRefNo = lastCancelRefNo;
    }

    public double getQuantityDelivery() {
        return QuantityDelivery;
    }

    public void setQuantityDelivery(double quantityDelivery) {
        this.QuantityDelivery = quantityDelivery;
    }

    public double getQuantityServeAtRestaurant() {
        return QuantityServeAtRestaurant;
    }

    public void setQuantityServeAtRestaurant(double quantityServeAtRestaurant) {
        this.QuantityServeAtRestaurant = quantityServeAtRestaurant;
    }

    public double getQuantityTakeAway() {
        return QuantityTakeAway;
    }

    public void setQuantityTakeAway(double quantityTakeAway) {
        this.QuantityTakeAway = quantityTakeAway;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        this.ShiftRecordID = shiftRecordID;
    }

    public double getTotalCustomer() {
        return TotalCustomer;
    }

    public void setTotalCustomer(double totalCustomer) {
        this.TotalCustomer = totalCustomer;
    }

    public double getTotalSAInvoiceDiscount() {
        return TotalSAInvoiceDiscount;
    }

    public void setTotalSAInvoiceDiscount(double totalSAInvoiceDiscount) {
        this.TotalSAInvoiceDiscount = totalSAInvoiceDiscount;
    }

    public double getTotalSAInvoiceDiscountAmount() {
        return TotalSAInvoiceDiscountAmount;
    }

    public void setTotalSAInvoiceDiscountAmount(double totalSAInvoiceDiscountAmount) {
        this.TotalSAInvoiceDiscountAmount = totalSAInvoiceDiscountAmount;
    }
}
