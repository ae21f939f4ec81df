package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;

/**
 * The send-to-kitchen history entries built for a change of an order, with the change contents
 * kept for printing them.
 */
public class SendKitchenHistoryPropertyChanged {
    private List<SendKitchenHistory> SendKitchenHistoryList;
    private List<DataContentCache> DataContentCacheList;

    public SendKitchenHistoryPropertyChanged(List<SendKitchenHistory> sendKitchenHistoryList, List<DataContentCache> dataContentCacheList) {
        this.SendKitchenHistoryList = sendKitchenHistoryList;
        this.DataContentCacheList = dataContentCacheList;
    }

    public List<SendKitchenHistory> getSendKitchenHistoryList() {
        return SendKitchenHistoryList;
    }

    public List<DataContentCache> getDataContentCacheList() {
        return DataContentCacheList;
    }
}
