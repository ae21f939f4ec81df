/*
 * Holds one card's revenue row, made of a card id and name, a count and a total amount, with plain
 * accessors.
 */
package vn.com.cyretro.qlnh.object;

public class DetailCardRevenue {
    private double TotalAmount;
    private String CardID;
    private String CardName;
    /**
     * Count and TotalAmount are set independently; nothing here keeps them consistent with each
     * other or derives an average from them.
     */
    private int Count;

    public String getCardID() {
        return CardID;
    }

    public String getCardName() {
        return CardName;
    }

    public int getCount() {
        return Count;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
