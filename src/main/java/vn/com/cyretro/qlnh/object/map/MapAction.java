package vn.com.cyretro.qlnh.object.map;

public class MapAction {
    private String Resource;

    public String getResource() {
        return Resource;
    }
}
