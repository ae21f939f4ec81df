/*
 * Gives NONE, BOTH, TERM_OF_SERVICE and PRIVACY the int codes 0 to 3, returned by getType.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

public enum EType {
    NONE(0),
    BOTH(1),
    TERM_OF_SERVICE(2),
    PRIVACY(3);

    private final int type;

    EType(int typeLicense) {
        this.type = typeLicense;
    }

    public int getType() {
        return type;
    }
}
