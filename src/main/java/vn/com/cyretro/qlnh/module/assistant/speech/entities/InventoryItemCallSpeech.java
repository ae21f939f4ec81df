package vn.com.cyretro.qlnh.module.assistant.speech.entities;

/**
 * Một món được gọi bằng giọng nói: tên món và số lượng
 */
public class InventoryItemCallSpeech {

    private String inventoryItemName;
    private float quanlity;

    public String getInventoryItemName() {
        return inventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.inventoryItemName = inventoryItemName;
    }

    public float getQuanlity() {
        return quanlity;
    }

    public void setQuanlity(float quanlity) {
        this.quanlity = quanlity;
    }
}
