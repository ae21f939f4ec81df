/*
 * Popup offering two ways to attach an image to an order: choose from the library or use the
 * camera. The constructor sizes it and wires both rows. Each click hands the popup itself to the
 * IUploadImageOrderPopup listener, so the receiver can act on it, e.g. close it. The base-class
 * hooks are empty because the constructor does all the wiring.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BasePopupWindow;

public class UploadImageOrderPopup extends BasePopupWindow {

    public UploadImageOrderPopup(Context context, IUploadImageOrderPopup listener) {
        super(context);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.popup_background_1));
        // Width follows the content while height is fixed by a dimension resource.
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_popup_upload_image));
        contentView.findViewById(R.id.ln_choose_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener both rows do nothing, and the popup never closes itself on
                // a click.
                if (listener != null) {
                    listener.onChooseFromLibraryClicked(UploadImageOrderPopup.this);
                }
            }
        });
        contentView.findViewById(R.id.ln_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCameraClicked(UploadImageOrderPopup.this);
                }
            }
        });
    }

    public interface IUploadImageOrderPopup {
        void onChooseFromLibraryClicked(PopupWindow popup);
        void onCameraClicked(PopupWindow popup);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_popup_upload_image_order;
    }

    @Override
    protected void setupView(View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    public void onClick(View v) {

    }
}
