/*
 * Response adding one boolean Data result to the status fields of BaseStarterOutput.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class CheckUnitOutput extends BaseStarterOutput {

    public boolean isData() {
        return Data;
    }

    public void setData(boolean data) {
        Data = data;
    }

    private boolean Data;
}
