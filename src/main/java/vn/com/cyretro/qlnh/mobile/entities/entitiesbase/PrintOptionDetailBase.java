/*
 * Holds one print-option setting as a key/value pair, with plain getters and setters that do no
 * validation or conversion.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the PrintOptionDetail table; field names are the column names, keyed by PrintOptionDetailID.
 */
public class PrintOptionDetailBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrintOptionDetailID;

    public String getPrintOptionDetailID() {
        return PrintOptionDetailID;
    }

    public void setPrintOptionDetailID(String printOptionDetailID) {
        this.PrintOptionDetailID = printOptionDetailID;
    }

    private String OptionValue;

    /**
     * Spelled with a lowercase k in the field and in getOptionkey/setOptionkey, so callers must
     * use that exact spelling.
     */
    private String Optionkey;

    /**
     * A plain string; nothing here ties it to a PrintOption row.
     */
    private String PrintOptionID;

    /**
     * OptionValue stays a string whatever this code holds; nothing in this class converts it. The
     * field defaults to 0.
     */
    private int ValueType;

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionValue(String optionValue) {
        this.OptionValue = optionValue;
    }

    public String getOptionkey() {
        return Optionkey;
    }

    public void setOptionkey(String optionkey) {
        this.Optionkey = optionkey;
    }

    public String getPrintOptionID() {
        return PrintOptionID;
    }

    public void setPrintOptionID(String printOptionID) {
        this.PrintOptionID = printOptionID;
    }

    public int getValueType() {
        return ValueType;
    }

    public void setValueType(int valueType) {
        this.ValueType = valueType;
    }

    /**
     * Declared after the other accessors but set and read independently of them; it stays null
     * until set.
     */
    private String KitchenBarID;

    public String getKitchenBarID() {
        return KitchenBarID;
    }

    public void setKitchenBarID(String kitchenBarID) {
        this.KitchenBarID = kitchenBarID;
    }
}
