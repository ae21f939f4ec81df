package vn.com.cyretro.qlnh.mobile.entities;

import vn.com.cyretro.qlnh.object.MapObject;

/**
 * A table on the phone's map, with whether it is picked and whether it is one the order already
 * holds.
 */
public class MapObjectWrapper {
    private MapObject mapObject;
    private boolean check;
    private boolean original;

    public MapObject getMapObject() {
        return mapObject;
    }

    public void setMapObject(MapObject mapObject) {
        this.mapObject = mapObject;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }
}
