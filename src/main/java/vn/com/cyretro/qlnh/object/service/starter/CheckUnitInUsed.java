/*
 * Request pairing one inventory item ID with one unit ID, plus the values CommonParamStarter fills
 * in first.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class CheckUnitInUsed extends CommonParamStarter {

    public CheckUnitInUsed(String InventoryItemID , String UnitID){
        this.InventoryItemID = InventoryItemID;
        this.UnitID = UnitID;
    }

    private String InventoryItemID;

    private String UnitID;
}
