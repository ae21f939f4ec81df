/*
 * Two-button confirmation dialog on ConfirmDialogBase, supplying its layout through getLayoutId
 * and its views through initView. bindData, run from the constructor, reads the views that only
 * initView assigns, so initView must have run by the time super(context) returns. OK or cancel
 * calls the matching IOnConfirm method, then closes the dialog.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;

import base.ConfirmDialogBase;

public class MobileConfirmDialog extends ConfirmDialogBase {

    private String content;
    private String title;
    private boolean isHtml;
    private TextView contentView;
    private TextView titleView;
    private View cancelView;
    private View okView;
    private IOnConfirm confirmListener;

    /**
     * With a null listener, neither button reacts or closes the dialog, since both click branches
     * require it.
     */
    public MobileConfirmDialog(Context context, String title, String content, IOnConfirm confirmListener , boolean isHtml){
        super(context);
        this.confirmListener = confirmListener;
        this.title = title;
        this.content=content;
        this.isHtml = isHtml;
        bindData();
    }

    /**
     * With isHtml set, content is parsed by Html.fromHtml so its tags render as formatting.
     * clickListener is already set here because field initializers run before the constructor
     * body.
     */
    private void bindData() {
        titleView.setText(title);
        if(isHtml)
            contentView.setText(Html.fromHtml(content));
        else
            contentView.setText(content);
        cancelView.setOnClickListener(this.clickListener);
        okView.setOnClickListener(this.clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_dialog_outof_stock;
    }

    @Override
    public void initView(View v) {
        // Ánh xạ các control
        this.titleView = v.findViewById(R.id.tvTitle);
    this.contentView = v.findViewById(R.id.tvContent);
    this.cancelView = v.findViewById(R.id.tvCancel);
    this.okView = v.findViewById(R.id.tvOK);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            switch (viewID) {
                // Cancel calls both closeDialog and dialog.dismiss, while OK calls only
                // closeDialog.
                case R.id.tvCancel:
                    if (confirmListener != null){
                        confirmListener.onCancel();
                        closeDialog();
                        dialog.dismiss();
                    }
                    break;
                case R.id.tvOK:
                    if (confirmListener != null){
                        confirmListener.onOK();
                        closeDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public interface IOnConfirm {
        void onOK();
        void onCancel();
    }

}
