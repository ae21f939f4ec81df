/*
 * Holds a promotion name with a count and an amount. All three are passed to the only constructor
 * and can be changed later through setters.
 */
package vn.com.cyretro.qlnh.object;

public class PromotionCloseBook {
    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String promotionName;
    int promotionCount;
    double promotionAmount;

    public PromotionCloseBook(String promotionName, int promotionCount, double promotionAmount) {
        this.promotionName = promotionName;
        this.promotionCount = promotionCount;
        this.promotionAmount = promotionAmount;
    }


    public double getPromotionAmount() {
        return promotionAmount;

    }

    public int getPromotionCount() {
        return promotionCount;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public void setPromotionCount(int promotionCount) {
        this.promotionCount = promotionCount;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
