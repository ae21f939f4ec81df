/*
 * Lists the three actions that the switch-user popup reports to its listener, each with a fixed
 * integer code.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

/** chọn kiểu switch user
 */
public enum ESwitchUserType {
    LOGIN(0),
    LOGOUT(1),
    SWITCH_USER(2);
    private int value;

    ESwitchUserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
