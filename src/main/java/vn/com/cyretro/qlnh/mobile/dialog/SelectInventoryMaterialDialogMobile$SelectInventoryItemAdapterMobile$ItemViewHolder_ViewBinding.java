package vn.com.cyretro.qlnh.mobile.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * A Butter Knife binding for the item view holder. Its constructor looks up imgDecreaseQuantity by
 * id in source and casts it to ImageView, and unbind throws IllegalStateException.
 */
public class SelectInventoryMaterialDialogMobile$SelectInventoryItemAdapterMobile$ItemViewHolder_ViewBinding implements Unbinder {

    @UiThread
    public SelectInventoryMaterialDialogMobile$SelectInventoryItemAdapterMobile$ItemViewHolder_ViewBinding(SelectInventoryMaterialDialogMobile$SelectInventoryItemAdapterMobile$ItemViewHolder target, View source) {
        // findRequiredView throws when the id is absent, and castView throws when the view is not
        // an ImageView; each message names the field, and the first also names the click method.
        ImageView imgDecreaseQuantity = Utils.castView(Utils.findRequiredView(source, R.id.imgDecreaseQuantity,
                "field 'imgDecreaseQuantity' and method 'onDeCreaseQuantity'"), R.id.imgDecreaseQuantity,
                "field 'imgDecreaseQuantity'", ImageView.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
