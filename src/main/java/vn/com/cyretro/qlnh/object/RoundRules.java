/*
 * Holds one rounding rule as two integers, LastValue and RoundingValue, plus created and modified
 * dates. The class only stores them; no rounding is computed here. The two-argument constructor
 * sets both integers and leaves the dates null, and the no-argument constructor leaves everything
 * at 0 or null.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class RoundRules {

    private int LastValue;

    private Date CreatedDate;

    private Date ModifiedDate;

    private int RoundingValue;

    public RoundRules(){

    }
    /**
     * The dates are not set here; they stay null until their setters are called.
     */
    public RoundRules(int lastValue, int roundingValue) {
        LastValue = lastValue;
        RoundingValue = roundingValue;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getLastValue() {
        return LastValue;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getRoundingValue() {
        return RoundingValue;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setLastValue(int lastValue) {
        LastValue = lastValue;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setRoundingValue(int roundingValue) {
        RoundingValue = roundingValue;
    }
}
