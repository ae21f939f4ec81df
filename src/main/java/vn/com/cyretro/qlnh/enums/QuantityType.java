/*
 * Two quantity modes, ALL coded 1 and FEW coded 2.
 */
package vn.com.cyretro.qlnh.enums;

public enum QuantityType {
    ALL(1),
    FEW(2);
    private int value;

    QuantityType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 2, such as 0, gives ALL.
     */
    public static QuantityType getType(int TypeI){
        switch (TypeI){
            case 1: return ALL;
            case 2: return FEW;
            default:return ALL;
        }
    }
    public int getValue() {
        return value;
    }

    /**
     * Changes the code on the shared constant, but getType keeps matching the fixed literals 1 and
     * 2.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
