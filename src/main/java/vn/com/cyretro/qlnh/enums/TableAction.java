/*
 * Codes three table actions as 1 to 3: select, show and change. There is no reverse lookup.
 */
package vn.com.cyretro.qlnh.enums;

public enum TableAction {
    SELECT_TABLE(1),
    SHOW_TABLE(2),
    CHANGE_TABLE(3);

    private int value;

    TableAction(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
