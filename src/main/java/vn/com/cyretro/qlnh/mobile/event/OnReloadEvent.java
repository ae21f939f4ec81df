package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted after a synchronization with the changed tables (as JSON) and the result code.
 */
public class OnReloadEvent {
    private String listTableChanged;
    private int synchronizeResult;

    public OnReloadEvent(String listTableChanged, int synchronizeResult) {
        this.listTableChanged = listTableChanged;
        this.synchronizeResult = synchronizeResult;
    }

    public String getListTableChanged() {
        return listTableChanged;
    }

    public int getSynchronizeResult() {
        return synchronizeResult;
    }
}
