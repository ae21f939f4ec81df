package vn.com.cyretro.qlnh.module.assistant.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView hiện nội dung của nó lần lượt từng ký tự (hiệu ứng gõ chữ) khi gọi animateText()
 */
public class TypeWriter extends AppCompatTextView {

    private static final long CHARACTER_DELAY = 30;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mText = "";
    private int mIndex;

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            setText(mText.subSequence(0, mIndex++), BufferType.NORMAL);
            if (mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, CHARACTER_DELAY);
            }
        }
    };

    public TypeWriter(Context context) {
        super(context);
    }

    public TypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gõ lại nội dung hiện tại từ ký tự đầu
     */
    public void animateText() {
        mHandler.removeCallbacks(characterAdder);
        mText = getText() == null ? "" : getText().toString();
        mIndex = 0;
        setText("");
        mHandler.postDelayed(characterAdder, CHARACTER_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(characterAdder);
        super.onDetachedFromWindow();
    }
}
