/*
 * Holds a tax ID, a description and a boxed Double rate that may be null, with a comparator that
 * orders taxes by rate.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Comparator;

public class Tax {
    private String Description;
    private String TaxID;
    private Double TaxRate;

    public String getDescription() {
        return Description;
    }

    public String getTaxID() {
        return TaxID;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public static class TaxComparator implements Comparator<Tax> {

        @Override
        public int compare(Tax tax1, Tax tax2) {
            // Sorts in ascending order of rate: rates 5.0 and 10.0 give a negative result, so the
            // 5.0 tax comes first. A null rate on either side throws NullPointerException.
            return tax1.getTaxRate().compareTo(tax2.getTaxRate());
        }
    }
}
