/*
 * Tags each card type with a fixed integer code, held in a public field.
 */
package vn.com.cyretro.qlnh.enums;

public enum CardType {
    COMMON_CARD(0),
    PAYPAL(5),
    PORTAL(2);

    public int cardType;

    CardType(int cardType) {
        this.cardType = cardType;
    }
}
