package vn.com.cyretro.qlnh.module.assistant.speech.entities;

/**
 * Hành động nhận ra từ câu nói, với các thực thể (món gọi, tên món, số lượng)
 */
public class ActionWit {

    private EntityWit entities;

    public EntityWit getEntities() {
        return entities;
    }

    public void setEntities(EntityWit entities) {
        this.entities = entities;
    }
}
