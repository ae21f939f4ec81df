/*
 * Lets the user type or change a free-text note on one order line and writes it back to that line.
 * The dialog is built with the line and its list position, fills the edit box with any existing
 * note, and opens the soft keyboard once the view is ready. On accept, the text is checked against
 * a 255-character limit and stored trimmed, and the line is flagged as edited unless it is new.
 * The optional listener is then told the position. Cancel only hides the keyboard and closes the
 * dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * NoteDialog: Dialog thêm ghi chú cho món ăn
 */
public class NoteDialog extends BaseDialogFragment {

    @Override
    public String getTAG() {
        return NoteDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_note;
    }

    //key và listen data
    private OrderDetail orderDetail;
    /**
     * Index of the line in the caller's list. It is only passed back unchanged through
     * OnNoteListener.onCompleted.
     */
    private int position;

    /**
     * Tham số cho Dialog
     */
    private EditText txtNote;// Mô tả ghi chú cho món ăn
    private Button btnAccept; // Sự kiện chấp nhận ghi chú cho món ăn

    /**
     * Hàm khởi tạo
     */
    public NoteDialog() {
    }

    /**
     * Hàm khởi tạo
     *
     * @param orderDetail thông tin của món
     * @param position    vị trí của món
     */
    @SuppressLint({"ValidFragment"})
    public NoteDialog(OrderDetail orderDetail, int position) {
        // The line is held by reference, so setDescription and setEEditMode on accept change the
        // caller's object directly.
        this.orderDetail = orderDetail;
        this.position = position;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the no-argument constructor, which the framework uses when it recreates a fragment,
        // there is no line to edit, so the dialog closes at once.
        if (orderDetail == null) {
            dismiss();
            return;
        }
        //Kiểm tra món ăn đó đã được ghi chú chưa, nếu đã ghi chú thì gán vào ô ghi chú
        if (orderDetail.getDescription() != null) {
            txtNote.setText(orderDetail.getDescription());
            // Places the cursor after the existing note so that typing continues from the end.
            txtNote.setSelection(txtNote.getText().toString().length());
        }
        // Posted to the view's queue so the keyboard request runs later, after the edit box is
        // attached rather than during view creation.
        txtNote.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(txtNote, getContext());
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        try {

            // Tablets get half the screen width and phones get 90%, so a phone 1080 pixels wide
            // gives 972. If reading the resources fails, the width falls back to 400 pixels.
            if (getResources().getBoolean(R.bool.isTab)) {
                return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.5);

            } else {
                return (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 400;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    // The raw text is read here but saved trimmed, so leading and trailing spaces
                    // are dropped.
                    String note = txtNote.getText().toString();
                    // When the note is too long, the warning is shown and the dialog stays open
                    // with the text unchanged.
                    if (isNoteValid()) {
                        orderDetail.setDescription(note.trim());
                        // A line still marked ADD keeps that mode so it is still treated as new;
                        // any other line becomes EDIT.
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        // The listener is optional; the note is saved on the line whether or not
                        // anyone is notified.
                        if (onNoteListener != null) {
                            onNoteListener.onCompleted(position);
                        }
                        CommonUtils.hideKeyboard(txtNote, getContext());
                        dismiss();
                    }
                } catch (Exception e) {
                    // Any error is logged and the dialog stays open.
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            // Cancel and the title close button share this path, although initView hides the close
            // button.
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    CommonUtils.hideKeyboard(txtNote, getContext());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void initView(View view) {
        txtNote = (EditText) view.findViewById(R.id.dialog_note_txtNote);
        btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        // Touches on the background hide the keyboard. Returning true consumes them so they go no
        // further.
        View root = view.findViewById(R.id.dialog_note_root);
        //Ẩn bàn phím khi chạm vào vùng nền
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideKeyboard(txtNote, getContext());
                return true;
            }
        });
        //ẩn bàn phím khi click cancel
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        //ẩn nút đóng trên title
        final LinearLayout llClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        llClose.setOnClickListener(this);
        llClose.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(getString(R.string.create_order_popup_note));
        btnAccept.setText(getString(R.string.common_btn_yes));
    }

    /**
     * Called once with the line's position after a valid note has been stored.
     */
    public interface OnNoteListener {
        void onCompleted(int position);
    }

    private OnNoteListener onNoteListener;

    public void setOnNoteListener(OnNoteListener onNoteListener) {
        this.onNoteListener = onNoteListener;
    }

    /**
     * Kiểm tra độ dài lớn nhất của ghi chú: 255 ký tự
     *
     * @return Trạng thái hợp lệ của ghi chú
     */
    private boolean isNoteValid() {
        // Length is measured on the trimmed text, the same value that gets stored. 255 characters
        // pass and 256 fail, and 260 characters of which 10 are trailing spaces still pass.
        if (txtNote.getText().toString().trim().length() > 255) {
            // The warning fills the max-length message with the note label through String.format.
            MessageDialog2 emptyOrderViewDialog = new MessageDialog2(getContext(), String.format(getString(R.string.common_input_max_length), getString(R.string.create_order_popup_note)));
            emptyOrderViewDialog.show();
            return false;
        }
        return true;
    }

}
