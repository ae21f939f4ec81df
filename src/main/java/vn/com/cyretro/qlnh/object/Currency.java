package vn.com.cyretro.qlnh.object;

public class Currency {
    private String Model;
    private boolean IsShouldDisplayDivider;

    public String getModel() {
        return Model;
    }

    public boolean isShouldDisplayDivider() {
        return IsShouldDisplayDivider;
    }
}
