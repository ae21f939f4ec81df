/*
 * Maps NO and YES to the int codes 1 and 2, which differ from their ordinals 0 and 1.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

public enum EForceAcceptType {
    NO(1),
    YES(2);

    private final int type;

    EForceAcceptType(int typeLicense) {
        this.type = typeLicense;
    }

    public int getType() {
        return type;
    }
}
