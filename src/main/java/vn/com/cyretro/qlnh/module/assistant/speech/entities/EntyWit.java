package vn.com.cyretro.qlnh.module.assistant.speech.entities;

/**
 * Một thực thể: giá trị nhận ra, và các thực thể con (với nhóm món gọi)
 */
public class EntyWit {

    private String value;
    private EntityWit entities;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public EntityWit getEntities() {
        return entities;
    }

    public void setEntities(EntityWit entities) {
        this.entities = entities;
    }
}
