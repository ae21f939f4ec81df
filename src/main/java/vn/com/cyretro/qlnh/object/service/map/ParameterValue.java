/*
 * Names one parameter and pairs it with an int value and an int data type code, each bound to a
 * JSON key by SerializedName.
 */
package vn.com.cyretro.qlnh.object.service.map;

import com.google.gson.annotations.SerializedName;

public class ParameterValue {
    @SerializedName("Name")
    private String name;

    /**
     * The value is an int, so a parameter whose value is not a whole number cannot be held here.
     */
    @SerializedName("Value")
    private int value;

    @SerializedName("DataType")
    private int dataType;

    public ParameterValue(String name, int value, int dataType) {
        this.name = name;
        this.value = value;
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
