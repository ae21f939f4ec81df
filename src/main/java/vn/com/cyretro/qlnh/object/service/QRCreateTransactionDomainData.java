/*
 * Read-only pair of an integer id and a name.
 */
package vn.com.cyretro.qlnh.object.service;

public class QRCreateTransactionDomainData {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
