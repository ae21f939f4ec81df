/*
 * Describes one promotion line for a receipt footer: the promotion id and name, a count, and its
 * type, held both as an enum and as an int code.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.FooterPromotionType;

public class FooterPromotionReceipt {
    private String PromotionID;
    private int NumPromotion;
    private FooterPromotionType EFooterPromotionReceiptType;
    private String PromotionName;
    private int FooterPromotionReceiptType;

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String PromotionID) {
        this.PromotionID = PromotionID;
    }

    public int getNumPromotion() {
        return NumPromotion;
    }

    public void setNumPromotion(int NumPromotion) {
        this.NumPromotion = NumPromotion;
    }

    public FooterPromotionType getEFooterPromotionReceiptType() {
        return EFooterPromotionReceiptType;
    }

    public void setEFooterPromotionReceiptType(FooterPromotionType EFooterPromotionReceiptType) {
        this.EFooterPromotionReceiptType = EFooterPromotionReceiptType;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String PromotionName) {
        this.PromotionName = PromotionName;
    }

    public void setFooterPromotionReceiptType(int FooterPromotionReceiptType) {
        this.FooterPromotionReceiptType = FooterPromotionReceiptType;
        // Clears the enum so that it cannot disagree with the new code. Nothing here converts the
        // int, so getEFooterPromotionReceiptType returns null until the enum setter runs again.
        this.EFooterPromotionReceiptType = null;
    }
}
