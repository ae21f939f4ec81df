/*
 * Carries one close-book report: amounts and transaction counts per payment method, VAT and
 * discount breakdowns, sales totals, the register and store details, and the first and last
 * reference numbers. The class computes nothing, so totals such as Total, NetSales,
 * TotalTransaction and TotalCollections hold only what was set, never a sum of their parts. Some
 * fields are only read here, while the setters let a caller fill or overwrite amounts and counts
 * one at a time, in any order.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class CloseBook {
    private String EmployeeCloseBookID;
    private double CashAmount;
    private double BankCardAmount;
    private double VoucherAmount;
    private double PointAmount;
    private double DebitAmount;
    private double RoundingAmount;
    private double TipAmount;
    private double NetSales;
    /**
     * VATableSales, VATAmount, VATExemptSales and ZeroRatedSales are independent doubles; none is
     * worked out from another here.
     */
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
     * Each count below pairs with the amount of the same method above: cash, bank card, voucher,
     * point and debit.
     */
    private int CashTransaction;
    private int BankCardTransaction;
    private int VoucherTransaction;
    private int PointTransaction;
    private int DebitTransaction;
    /**
     * Not derived from the five counts; e.g. after setting cash to 2 and bank card to 1, this
     * stays 0 until setTotalTransaction(3) is called.
     */
    private int TotalTransaction;
    private double TotalCollections;
    private int CloseBookType;
    private String CloseBookNo;
    private Date ToDate;
    private int ZCount;
    private String RegisterNumber;
    private String StoreName;
    private String VATREGTIN;
    private String MINCode;
    private String SerialNumber;
    private String CashierName;
    private double GrossSales;
    /**
     * Held as text, unlike the double amounts around it, so any arithmetic on it needs parsing
     * first.
     */
    private String LessRefund;
    private double TotalCancelAmount;
    /**
     * Total and TotalDiscount are stored values; e.g. GrossSales 500 and TotalDiscount 50 do not
     * make Total 450 unless setTotal(450) is called.
     */
    private double Total;
    private double TotalDiscount;
    private String FirstRefNo;
    private String LastRefNo;
    private int TotalSAInvoice;
    private double OldGrossSale;
    /**
     * Also text rather than a number, while the nearby OldGrossSale and GrossSales are doubles.
     */
    private String GrandTotalSale;
    private String CloseBookID;
    private double TotalRevenueAfterTaxAmount;

    /**
     * The getters below return each field as stored; a field that was never set reads as 0, 0.0 or
     * null by Java defaults.
     */
    public String getEmployeeCloseBookID() {
        return EmployeeCloseBookID;
    }

    public double getCashAmount() {
        return CashAmount;
    }

    public double getBankCardAmount() {
        return BankCardAmount;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public double getPointAmount() {
        return PointAmount;
    }

    public double getDebitAmount() {
        return DebitAmount;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public double getTipAmount() {
        return TipAmount;
    }

    public double getNetSales() {
        return NetSales;
    }

    public double getVATableSales() {
        return VATableSales;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public double getVATExemptSales() {
        return VATExemptSales;
    }

    public double getVATFromScPwdOthers() {
        return VATFromScPwdOthers;
    }

    public double getLessDiscount() {
        return LessDiscount;
    }

    public double getServiceDeliveryAmount() {
        return ServiceDeliveryAmount;
    }

    public double getZeroRatedSales() {
        return ZeroRatedSales;
    }

    public double getSCDiscount() {
        return SCDiscount;
    }

    public double getPWDDiscount() {
        return PWDDiscount;
    }

    public double getOthersDiscount() {
        return OthersDiscount;
    }

    public int getCashTransaction() {
        return CashTransaction;
    }

    /**
     * No range check: any int, including a negative one, is stored as given.
     */
    public void setCashTransaction(int CashTransaction) {
        this.CashTransaction = CashTransaction;
    }

    public int getBankCardTransaction() {
        return BankCardTransaction;
    }

    public void setBankCardTransaction(int BankCardTransaction) {
        this.BankCardTransaction = BankCardTransaction;
    }

    public int getVoucherTransaction() {
        return VoucherTransaction;
    }

    public void setVoucherTransaction(int VoucherTransaction) {
        this.VoucherTransaction = VoucherTransaction;
    }

    public int getPointTransaction() {
        return PointTransaction;
    }

    public void setPointTransaction(int PointTransaction) {
        this.PointTransaction = PointTransaction;
    }

    public int getDebitTransaction() {
        return DebitTransaction;
    }

    public void setDebitTransaction(int DebitTransaction) {
        this.DebitTransaction = DebitTransaction;
    }

    public int getTotalTransaction() {
        return TotalTransaction;
    }

    /**
     * The caller must set this to match the five counts, since no setter here updates it.
     */
    public void setTotalTransaction(int TotalTransaction) {
        this.TotalTransaction = TotalTransaction;
    }

    /**
     * Has no tie to the amount fields; e.g. with CashAmount 100 and BankCardAmount 50 set, this
     * still returns 0.0 until setTotalCollections(150) is called.
     */
    public double getTotalCollections() {
        return TotalCollections;
    }

    public int getCloseBookType() {
        return CloseBookType;
    }

    public String getCloseBookNo() {
        return CloseBookNo;
    }

    /**
     * Returns the stored Date reference, so a caller that changes it changes this report's value
     * too.
     */
    public Date getToDate() {
        return ToDate;
    }

    public int getZCount() {
        return ZCount;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public String getStoreName() {
        return StoreName;
    }

    public String getVATREGTIN() {
        return VATREGTIN;
    }

    public String getMINCode() {
        return MINCode;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getCashierName() {
        return CashierName;
    }

    public double getGrossSales() {
        return GrossSales;
    }

    public String getLessRefund() {
        return LessRefund;
    }

    public double getTotalCancelAmount() {
        return TotalCancelAmount;
    }

    public double getTotal() {
        return Total;
    }

    public double getTotalDiscount() {
        return TotalDiscount;
    }

    public String getFirstRefNo() {
        return FirstRefNo;
    }

    public String getLastRefNo() {
        return LastRefNo;
    }

    public int getTotalSAInvoice() {
        return TotalSAInvoice;
    }

    public double getOldGrossSale() {
        return OldGrossSale;
    }

    public String getGrandTotalSale() {
        return GrandTotalSale;
    }

    public String getCloseBookID() {
        return CloseBookID;
    }

    public double getTotalRevenueAfterTaxAmount() {
        return TotalRevenueAfterTaxAmount;
    }

    /**
     * The amount setters below write one field each; none recomputes Total, NetSales or
     * TotalDiscount, so a change to a discount or VAT figure needs the dependent totals set as
     * well.
     */
    public void setLessDiscount(double LessDiscount) {
        this.LessDiscount = LessDiscount;
    }

    public void setVATFromScPwdOthers(double VATFromScPwdOthers) {
        this.VATFromScPwdOthers = VATFromScPwdOthers;
    }

    /**
     * Stored like any other amount; no rounding is applied to the other fields.
     */
    public void setRoundingAmount(double RoundingAmount) {
        this.RoundingAmount = RoundingAmount;
    }

    public void setCashAmount(double CashAmount) {
        this.CashAmount = CashAmount;
    }

    public void setBankCardAmount(double BankCardAmount) {
        this.BankCardAmount = BankCardAmount;
    }

    public void setVoucherAmount(double VoucherAmount) {
        this.VoucherAmount = VoucherAmount;
    }

    public void setPointAmount(double PointAmount) {
        this.PointAmount = PointAmount;
    }

    public void setDebitAmount(double DebitAmount) {
        this.DebitAmount = DebitAmount;
    }

    /**
     * Overwrites the collections total without checking it against the per-method amounts.
     */
    public void setTotalCollections(double TotalCollections) {
        this.TotalCollections = TotalCollections;
    }

    public void setVATExemptSales(double VATExemptSales) {
        this.VATExemptSales = VATExemptSales;
    }

    public void setVATableSales(double VATableSales) {
        this.VATableSales = VATableSales;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public void setTipAmount(double TipAmount) {
        this.TipAmount = TipAmount;
    }

    public void setServiceDeliveryAmount(double ServiceDeliveryAmount) {
        this.ServiceDeliveryAmount = ServiceDeliveryAmount;
    }

    public void setNetSales(double NetSales) {
        this.NetSales = NetSales;
    }

    /**
     * Sets one discount field; VATFromScPwdOthers is separate and is not adjusted by this call.
     */
    public void setSCDiscount(double SCDiscount) {
        this.SCDiscount = SCDiscount;
    }

    public void setPWDDiscount(double PWDDiscount) {
        this.PWDDiscount = PWDDiscount;
    }

    public void setOthersDiscount(double OthersDiscount) {
        this.OthersDiscount = OthersDiscount;
    }

    public void setZeroRatedSales(double ZeroRatedSales) {
        this.ZeroRatedSales = ZeroRatedSales;
    }

    /**
     * Writes GrossSales only; OldGrossSale keeps its previous value.
     */
    public void setGrossSales(double GrossSales) {
        this.GrossSales = GrossSales;
    }

    public void setTotal(double Total) {
        this.Total = Total;
    }

    /**
     * TotalDiscount is separate from SCDiscount, PWDDiscount, OthersDiscount and LessDiscount, and
     * none of their setters change it.
     */
    public void setTotalDiscount(double TotalDiscount) {
        this.TotalDiscount = TotalDiscount;
    }
}
