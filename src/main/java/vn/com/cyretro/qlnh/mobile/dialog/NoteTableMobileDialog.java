/*
 * Confirm dialog for a short table note. initContentView limits the field to three characters with
 * the caps flag and prefills it when setInitialNote gave a non-empty value. It then focuses the
 * field and asks for the keyboard after the first layout. OK passes the text to onClickAccept and
 * Cancel calls onClickCancel, each only when a listener is set, and both then dismiss.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.dialog.BaseConfirmDialog;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.view.MISAEditText;

public class NoteTableMobileDialog extends BaseConfirmDialog {
    public interface IDialogButtonOnClick {
        void onClickAccept(String note);
        void onClickCancel();
    }

    private MISAEditText noteEditText;
    private IDialogButtonOnClick buttonListener;
    /**
     * Read only when the content view is built, so setInitialNote must be called before that for
     * the prefill to show; null or empty leaves the field blank.
     */
    private String initialNote = null;

    @Override
    public void onCancelAction() {
        if(buttonListener != null){
            buttonListener.onClickCancel();
        }
        dismiss();
    }

    @Override
    protected void initContentView(final View contentView) {
        this.noteEditText = contentView.findViewById(R.id.edt_note_table);
        this.noteEditText.setHint(getString(R.string.input_table_note));
        this.noteEditText.setMaxLength(3);
        this.noteEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        if(this.initialNote != null && !this.initialNote.isEmpty()){
            this.noteEditText.setText(this.initialNote);
        }

        // Focus goes to the inner edit field from getEtSearch, the same view the keyboard request
        // later targets.
        this.noteEditText.getEtSearch().requestFocus();

        // The listener removes itself, so the delayed keyboard request runs only on the first
        // layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                SoftKeyboardHelper.showKeyboardDelayed(getContext(), noteEditText.getEtSearch());
            }
        });

    }

    @Override
    public void onOkAction() {
        if(buttonListener != null){
            // The text is passed as typed, without trimming.
            buttonListener.onClickAccept(this.noteEditText.getText());
        }
        dismiss();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_note_table_content_dialog;
    }

    @Override
    protected String getTitle(Resources resources) {
        return getContext().getString(R.string.table_note);
    }


    public void setButtonListener(IDialogButtonOnClick buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setInitialNote(String initialNote) {
        this.initialNote = initialNote;
    }
}
