/*
 * Client device kinds with integer codes; Android_Manage and iPad both carry 4, so the code alone
 * cannot tell them apart.
 */
package vn.com.cyretro.qlnh.enums;

public enum ClientDeviceType {

    Android_Sale(2),
    Android_Manage(4),
    Bar(7),
    iPad(4),
    AndroidPhone(5),
    iPhone(6);

    private int value;

    ClientDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
