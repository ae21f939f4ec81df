/*
 * Photo action menu whose rows choose from the library, take a picture, or optionally delete. Each
 * row calls the matching IListener method with this popup, and a null callback makes every row do
 * nothing. The popup itself never dismisses, so the callback decides when to close it.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BasePopup;

public class PhotoPopup extends BasePopup {

    /**
     * isDelete decides whether the delete row is shown and wired. callback may be null.
     */
    public PhotoPopup(Context context, IListener callback, boolean isDelete) {
        super(context);
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // contentView is supplied by BasePopup and inflated from popup_photo, so the lookups below
        // depend on that layout's ids.
        setContentView(contentView);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        contentView.findViewById(R.id.ln_choose_library).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onChooseFromLibraryClicked(PhotoPopup.this);
                }
            }
        });
        contentView.findViewById(R.id.ln_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCameraClicked(PhotoPopup.this);
                }
            }
        });
        // Without delete rights the row is removed from the layout, so no handler is set for it.
        if (isDelete) {
            contentView.findViewById(R.id.lnDelete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.deletePhoto(PhotoPopup.this);
                    }
                }
            });
        } else {
            contentView.findViewById(R.id.lnDelete).setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_photo;
    }

    @Override
    protected void setupView(View contentView) {

    }

    @Override
    protected void setupListeners(View contentView) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Every method receives the popup so the caller can dismiss it after handling the choice.
     */
    public interface IListener {
        /**
         * Sự kiện lựa chọn ảnh
         *
         * @param photoPopup
         */
        void onChooseFromLibraryClicked(PhotoPopup photoPopup);

        /**
         * Sự kiện lựa chọn chụp ảnh
         *
         * @param photoPopup
         */
        void onCameraClicked(PhotoPopup photoPopup);

        /**
         * Xóa ảnh
         *
         * @param photoPopup
         */
        void deletePhoto(PhotoPopup photoPopup);
    }
}
