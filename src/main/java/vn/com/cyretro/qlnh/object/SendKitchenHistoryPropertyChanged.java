package vn.com.cyretro.qlnh.object;

import java.util.List;

public class SendKitchenHistoryPropertyChanged {
    private List<SendKitchenHistory> SendKitchenHistoryList;

    public List<SendKitchenHistory> getSendKitchenHistoryList() {
        return SendKitchenHistoryList;
    }
}
