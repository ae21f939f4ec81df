package vn.com.cyretro.qlnh.object;

public class InvoiceDetailMenuItem {
    private String Resource;
    private String Name;

    public String getResource() {
        return Resource;
    }

    public String getName() {
        return Name;
    }
}
