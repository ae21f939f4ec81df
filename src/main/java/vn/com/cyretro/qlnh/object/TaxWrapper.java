/*
 * Groups invoice detail lines under one Tax and sums their pre-tax and tax amounts on demand. The
 * stored VAT totals are separate fields set only through their setters, and
 * getTotalPreTaxAndTaxAmount neither reads nor writes them.
 */
package vn.com.cyretro.qlnh.object;

import androidx.core.util.Pair;

import java.util.List;

import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;

public class TaxWrapper {
    private Tax tax;
    private List<SAInvoiceDetail> saInvoiceDetailList;
    private double totalVATAmount;
    private double totalPreVATAmount;

    public TaxWrapper(Tax tax, List<SAInvoiceDetail> saInvoiceDetailBaseList) {
        this.tax = tax;
        this.saInvoiceDetailList = saInvoiceDetailBaseList;
    }


    // Returns (total pre-tax amount, total tax amount); in the Philippines the PWD pre-tax amount is excluded
    public Pair<Double, Double> getTotalPreTaxAndTaxAmount() {
        // Both sums start at 0, so a null or empty detail list yields (0, 0). For example, outside
        // the Philippines, details with pre-tax amounts 100 and 200 and tax amounts 10 and 20 give
        // (300, 30).
        double totalPreTaxAmount = 0, totalTaxAmount = 0;
        if (saInvoiceDetailList != null) {
            for (SAInvoiceDetail base : saInvoiceDetailList) {
                totalTaxAmount = PreciseNumber.add(totalTaxAmount, base.getTaxAmount()).getValue();
                // The country check calls PermissionManager again for each detail inside the loop.
                if (PermissionManager.getInstance().isPhilippines()) {
                    totalPreTaxAmount = PreciseNumber.add(totalPreTaxAmount, base.getPreTaxAmount()).subtractValue(base.getPreTaxAmountOfPWD()).getValue();
                } else totalPreTaxAmount = PreciseNumber.add(totalPreTaxAmount, base.getPreTaxAmount()).getValue();
            }
        }
        return new Pair<>(totalPreTaxAmount, totalTaxAmount);
    }

    public boolean isSame(TaxWrapper taxWrapper) {
        // Two wrappers match when both taxes are null, or when both are present with equal rates;
        // tax IDs and descriptions are ignored. A null argument, or a null rate on the argument's
        // tax when both taxes exist, throws NullPointerException.
        if ((taxWrapper.getTax() == null && getTax() == null) ||
                (taxWrapper.getTax() != null && getTax() != null && taxWrapper.getTax().getTaxRate().equals(getTax().getTaxRate())))
            return true;
        return false;
    }


    public List<SAInvoiceDetail> getSAInvoiceDetail() {
        return saInvoiceDetailList;
    }

    public Tax getTax() {
        return tax;
    }

    public double getTotalPreVATAmount() {
        return totalPreVATAmount;
    }

    public double getTotalVATAmount() {
        return totalVATAmount;
    }

    public void setSAInvoiceDetail(List<SAInvoiceDetail> saInvoiceDetailList) {
        this.saInvoiceDetailList = saInvoiceDetailList;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public void setTotalPreVATAmount(double totalPreVATAmount) {
        this.totalPreVATAmount = totalPreVATAmount;
    }

    public void setTotalVATAmount(double totalVATAmount) {
        this.totalVATAmount = totalVATAmount;
    }
}
