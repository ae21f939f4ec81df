package vn.com.cyretro.qlnh.object.service;

public class QRCreateTransactionDomainData {
    private String Id;
    private String Name;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
