package vn.com.cyretro.qlnh.module.assistant.speech.entities;

/**
 * Phản hồi của dịch vụ trợ lý: bọc kết quả phân tích câu nói trong trường data
 */
public class ResponseChat {

    private ResponseWit data;

    public ResponseWit getData() {
        return data;
    }

    public void setData(ResponseWit data) {
        this.data = data;
    }
}
