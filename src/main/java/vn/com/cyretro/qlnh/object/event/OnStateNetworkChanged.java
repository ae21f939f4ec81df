package vn.com.cyretro.qlnh.object.event;

/**
 * nhận sự kiện khi trạng thái mạng thay đổi và url cũ mới
 */
public class OnStateNetworkChanged {

    /*
    true là id có mang
    false là ko có mạng
     */
    private boolean isConnected;
    private boolean isUserConnectOnline;
    private boolean isUseDelayTime;//có dùng độ trễ hay ko
    private int countChecked;//dem so lan gui update trang thai network
    private String urlApp;//link app

    /**
     * Full form. countChecked counts the network status updates sent, and urlApp holds the app
     * link in force at that time.
     */
    public OnStateNetworkChanged(boolean isConnected, boolean isUserConnectOnline,
                                 boolean isUseDelayTime, int countChecked, String urlApp) {
        this.isConnected = isConnected;
        this.isUserConnectOnline = isUserConnectOnline;
        this.isUseDelayTime = isUseDelayTime;
        this.countChecked = countChecked;
        this.urlApp = urlApp;
    }

    /**
     * Short form that always turns the delay on, so callers who skip the flag get isUseDelayTime
     * true, not the boolean default false. If this default changes, every caller of this
     * constructor changes with it.
     */
    public OnStateNetworkChanged(boolean isConnected, boolean isUserConnectOnline,
                                 int countChecked, String urlApp) {
        this.isConnected = isConnected;
        this.isUserConnectOnline = isUserConnectOnline;
        this.isUseDelayTime = true;
        this.countChecked = countChecked;
        this.urlApp = urlApp;
    }

    public int getCountChecked() {
        return countChecked;
    }

    public String getUrlApp() {
        return urlApp;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isUseDelayTime() {
        return isUseDelayTime;
    }

    public boolean isUserConnectOnline() {
        return isUserConnectOnline;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setCountChecked(int countChecked) {
        this.countChecked = countChecked;
    }

    public void setUrlApp(String urlApp) {
        this.urlApp = urlApp;
    }

    public void setUseDelayTime(boolean useDelayTime) {
        isUseDelayTime = useDelayTime;
    }

    public void setUserConnectOnline(boolean userConnectOnline) {
        isUserConnectOnline = userConnectOnline;
    }
}
