package vn.com.cyretro.qlnh.object.map;

/**
 * An entry of a map object's action menu: its text and its icon, which also tells the actions
 * apart.
 */
public class MapAction {
    private String Name;
    private int Resource;

    public MapAction(String name, int resource) {
        this.Name = name;
        this.Resource = resource;
    }

    public String getName() {
        return Name;
    }

    public int getResource() {
        return Resource;
    }
}
