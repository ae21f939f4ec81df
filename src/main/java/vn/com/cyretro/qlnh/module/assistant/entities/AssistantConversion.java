package vn.com.cyretro.qlnh.module.assistant.entities;

/**
 * Một dòng hội thoại với trợ lý. type: 0 câu hỏi của người dùng, 1 đang chờ trả lời, 2 câu trả lời
 */
public class AssistantConversion {

    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
