/*
 * Wraps one Data string, which is null until its setter is called.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class CommonInputStarter {
    private String Data;

    public void setData(String Data) {
        this.Data = Data;
    }
}
