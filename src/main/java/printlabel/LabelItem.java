/*
 * Holds the values printed on one label. The fields are plain and filled through setters, and code
 * in the same package reads them directly when a label is bound. A null price means the label
 * shows no price.
 */
package printlabel;

import android.graphics.Bitmap;

import java.util.Date;

public class LabelItem {
    String itemName;
    Bitmap qrBitmap;
    String description;
    /**
     * Printed as day/month/year hours:minutes when the label is bound.
     */
    Date date;
    String position;
    String header;
    Double price;
    String orderInfo;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setQrBitmap(Bitmap qrBitmap) {
        this.qrBitmap = qrBitmap;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
