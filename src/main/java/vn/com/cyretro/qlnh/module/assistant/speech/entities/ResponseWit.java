package vn.com.cyretro.qlnh.module.assistant.speech.entities;

/**
 * Kết quả phân tích câu nói: câu trả lời, link đọc câu trả lời và hành động (các món được gọi)
 */
public class ResponseWit {

    private String message;
    private String speak_link;
    private ActionWit action;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSpeak_link() {
        return speak_link;
    }

    public void setSpeak_link(String speak_link) {
        this.speak_link = speak_link;
    }

    public ActionWit getAction() {
        return action;
    }

    public void setAction(ActionWit action) {
        this.action = action;
    }
}
