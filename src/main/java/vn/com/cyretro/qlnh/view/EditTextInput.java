package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextInput extends EditText {
    // Constructor mặc định
    public EditTextInput(Context context) {
        super(context);
        // Khởi tạo view khi tạo mới
        initialize();
    }

    public EditTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Khởi tạo view khi tạo mới
        initialize();
    }
    public EditTextInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Khởi tạo view khi tạo mới
        initialize();
    }
    private void initialize(){

    }
}
