/*
 * Settings for routing an order by area: an on/off flag plus the kitchen's and bar's names and
 * IDs. Everything can be set, but only the flag and the two IDs can be read.
 */
package vn.com.cyretro.qlnh.object;

public class SendOrderByArea {
    private boolean IsSendOrderByArea;
    /**
     * The kitchen and bar names have setters but no getters.
     */
    private String KitchenName;
    private String KitchenID;
    private String BarName;
    private String BarID;

    public void setSendOrderByArea(boolean IsSendOrderByArea) {
        this.IsSendOrderByArea = IsSendOrderByArea;
    }

    public void setKitchenName(String KitchenName) {
        this.KitchenName = KitchenName;
    }

    public void setKitchenID(String KitchenID) {
        this.KitchenID = KitchenID;
    }

    public void setBarName(String BarName) {
        this.BarName = BarName;
    }

    public void setBarID(String BarID) {
        this.BarID = BarID;
    }

    public boolean isSendOrderByArea() {
        return IsSendOrderByArea;
    }

    public String getBarID() {
        return BarID;
    }

    public String getKitchenID() {
        return KitchenID;
    }
}
