package vn.com.cyretro.qlnh.module.assistant.speech.entities;

import java.util.List;

/**
 * Sự kiện (EventBus) gọi món bằng giọng nói: danh sách món và link đọc câu trả lời
 */
public class OnCallInventoryItem {

    private List<InventoryItemCallSpeech> listInventoryItemName;
    private String urlSpeech;

    public List<InventoryItemCallSpeech> getListInventoryItemName() {
        return listInventoryItemName;
    }

    public void setListInventoryItemName(List<InventoryItemCallSpeech> listInventoryItemName) {
        this.listInventoryItemName = listInventoryItemName;
    }

    public String getUrlSpeech() {
        return urlSpeech;
    }

    public void setUrlSpeech(String urlSpeech) {
        this.urlSpeech = urlSpeech;
    }
}
