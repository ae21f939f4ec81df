/*
 * Identifies the kind of object placed on a map: table 1, room 2, door 3.
 */
package vn.com.cyretro.qlnh.enums;

public enum MapObjectType {
    TABLE(1), ROOM(2), DOOR(3);
    private int value;

    MapObjectType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, such as 0 or 4, fall back to TABLE rather than null.
     */
    public static MapObjectType getMapObjectType(int type) {
        switch (type) {
            case 1:
                return TABLE;
            case 2:
                return ROOM;
            case 3:
                return DOOR;
        }
        return TABLE;
    }

    public int getValue() {
        return value;
    }
}
