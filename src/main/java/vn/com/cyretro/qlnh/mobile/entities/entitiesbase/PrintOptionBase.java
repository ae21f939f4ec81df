package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the PrintOption table; field names are the column names, keyed by PrintOptionID.
 */
public class PrintOptionBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrintOptionID;

    public String getPrintOptionID() {
        return PrintOptionID;
    }

    public void setPrintOptionID(String printOptionID) {
        this.PrintOptionID = printOptionID;
    }

    private String KitchenBarID;

    public String getKitchenBarID() {
        return KitchenBarID;
    }

    public void setKitchenBarID(String kitchenBarID) {
        this.KitchenBarID = kitchenBarID;
    }
}
