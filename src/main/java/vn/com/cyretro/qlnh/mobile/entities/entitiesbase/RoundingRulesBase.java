/*
 * Holds one rounding rule as two ints, LastValue and RoundingValue, plus created and modified
 * dates. It has plain getters and setters and does no arithmetic.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

public class RoundingRulesBase {
    /**
     * The key is the int LastValue, marked with IPrimaryKeyAnnotation(isPrimaryKey = true); both
     * ints start at 0 on a new instance.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private int LastValue;
    private int RoundingValue;
    private Date CreatedDate;
    private Date ModifiedDate;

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
