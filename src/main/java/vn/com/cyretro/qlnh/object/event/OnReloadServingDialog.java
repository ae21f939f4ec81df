/*
 * Holds a list of order id strings, with a getter but no setter.
 */
package vn.com.cyretro.qlnh.object.event;

import java.util.List;

public class OnReloadServingDialog {
    List<String> listOrderID;

    public OnReloadServingDialog(List<String> listOrderID) {
        this.listOrderID = listOrderID;
    }

    public List<String> getListOrderID() {
        return listOrderID;
    }
}
