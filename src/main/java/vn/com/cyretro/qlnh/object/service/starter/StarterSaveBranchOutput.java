package vn.com.cyretro.qlnh.object.service.starter;

public class StarterSaveBranchOutput {
    private boolean IsSuccess;
    private String Data;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getData() {
        return Data;
    }
}
