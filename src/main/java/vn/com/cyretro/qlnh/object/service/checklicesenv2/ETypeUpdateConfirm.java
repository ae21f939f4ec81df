/*
 * Maps ACCEPT and UPDATE to the int codes 1 and 2; getType returns these, not the ordinals.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

public enum ETypeUpdateConfirm {
    ACCEPT(1),
    UPDATE(2);

    private final int type;

    ETypeUpdateConfirm(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
