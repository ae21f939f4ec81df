/*
 * Gathers what a shift printout needs: print info, the shift record and its per-currency records,
 * the money list, a map from a string key to money lists, the orders, three payment lists, and
 * flags for which sections to print. The main constructor stores the data by reference and copies
 * six flags from a PrintCustomCloseShiftParam once. The CA, debit and card payment lists are not
 * constructor arguments and are set through setters afterwards.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Map;

import java.util.List;
import vn.com.cyretro.qlnh.object.service.Money;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintDataWrapper {
    private PrintInfo PrintInfo;
    private ShiftRecord ShiftRecord;
    private List<ShiftRecordByCurrency> ShiftRecordByCurrencyList;
    private List<Money> MoneyList;
    private Map<String,List<Money>> DetailCashCurrency;
    private List<Order> OrderList;
    private List<ShiftRecordExtension> CaPaymentList;
    private List<ShiftRecordExtension> SaInvoicePaymentDebitList;
    private boolean IsPrintShiftSalesDetail;
    private boolean IsPrintCAPayment;
    private boolean IsPrintPaymentCard;
    private boolean IsPrintDetailTally;
    private boolean IsPrintOrderNotPayment;
    private boolean IsPrintPaymentDebit;
    /**
     * This list has a setter but no getter in this class.
     */
    private List<ShiftRecordExtension> SaInvoicePaymentCardList;

    /**
     * Leaves every list and map null and every flag false.
     */
    public PrintDataWrapper() {
    }

    /**
     * printParam is dereferenced, so a null value throws NullPointerException. Its flags are read
     * only here, so later changes to printParam are not seen.
     */
    public PrintDataWrapper(PrintInfo printInfo, ShiftRecord shiftRecord, List<Money> moneyList, List<Order> orders, PrintCustomCloseShiftParam printParam, List<ShiftRecordByCurrency> currencyRecords, Map<String,List<Money>> denominationMap) {
        this.PrintInfo = printInfo;
        this.ShiftRecord = shiftRecord;
        this.MoneyList = moneyList;
        this.OrderList = orders;
        this.ShiftRecordByCurrencyList = currencyRecords;
        this.DetailCashCurrency = denominationMap;
        // each flag from the box the print settings dialog pairs with it
        this.IsPrintOrderNotPayment = printParam.isPrintOrderNotPayment();
        // The field name differs from the method it reads: IsPrintDetailTally takes
        // isPrintShiftRecordDetail.
        this.IsPrintDetailTally = printParam.isPrintShiftRecordDetail();
        this.IsPrintCAPayment = printParam.isPrintCAPaymentDetail();
        this.IsPrintPaymentCard = printParam.isPrintPaymentCardDetail();
        this.IsPrintPaymentDebit = printParam.isPrintPaymentDebitDetail();
        // IsPrintShiftSalesDetail takes its value from isPrintReceipt, so searching by one name
        // will not find the other.
        this.IsPrintShiftSalesDetail = printParam.isPrintReceipt();
    }

    public PrintInfo getPrintInfo() {
        return PrintInfo;
    }

    public ShiftRecord getShiftRecord() {
        return ShiftRecord;
    }

    public List<ShiftRecordByCurrency> getShiftRecordByCurrencyList() {
        return ShiftRecordByCurrencyList;
    }

    public List<Money> getMoneyList() {
        return MoneyList;
    }

    public Map<String,List<Money>> getDetailCashCurrency() {
        return DetailCashCurrency;
    }

    public List<Order> getOrderList() {
        return OrderList;
    }

    public List<ShiftRecordExtension> getCaPaymentList() {
        return CaPaymentList;
    }

    public void setCaPaymentList(List<ShiftRecordExtension> CaPaymentList) {
        this.CaPaymentList = CaPaymentList;
    }

    public List<ShiftRecordExtension> getSaInvoicePaymentDebitList() {
        return SaInvoicePaymentDebitList;
    }

    public void setSaInvoicePaymentDebitList(List<ShiftRecordExtension> SaInvoicePaymentDebitList) {
        this.SaInvoicePaymentDebitList = SaInvoicePaymentDebitList;
    }

    public boolean isPrintShiftSalesDetail() {
        return IsPrintShiftSalesDetail;
    }

    public boolean isPrintCAPayment() {
        return IsPrintCAPayment;
    }

    public boolean isPrintPaymentCard() {
        return IsPrintPaymentCard;
    }

    public boolean isPrintDetailTally() {
        return IsPrintDetailTally;
    }

    public boolean isPrintOrderNotPayment() {
        return IsPrintOrderNotPayment;
    }

    public boolean isPrintPaymentDebit() {
        return IsPrintPaymentDebit;
    }

    public void setSaInvoicePaymentCardList(List<ShiftRecordExtension> SaInvoicePaymentCardList) {
        this.SaInvoicePaymentCardList = SaInvoicePaymentCardList;
    }
}
