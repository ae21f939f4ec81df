/*
 * Binds a promotion row's views to the holder's fields and wires the row and info-button clicks to
 * the holder's methods, using ButterKnife's debouncing listener. The two clickable views are kept
 * so that unbind can detach their listeners. Unbind then nulls every bound field, and a second
 * call throws.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class QSPromotionDialog$PromotionViewHolder_ViewBinding implements Unbinder {
    private QSPromotionDialog.PromotionViewHolder target;
    private View viewRoot;
    private View viewImgBtnInfo;

    @UiThread
    public QSPromotionDialog$PromotionViewHolder_ViewBinding(final QSPromotionDialog.PromotionViewHolder target, View source) {
        this.target = target;
        // findRequiredView throws if the layout lacks this id; the description string names the
        // field and method in that error message.
        View view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'clickRoot'");
        target.root = view;
        this.viewRoot = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a fast double tap calls clickRoot once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickRoot();
            }
        });
        target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
        target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
        target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgBtnInfo, "field 'imgBtnInfo' and method 'showInfo'");
        target.imgBtnInfo = view;
        this.viewImgBtnInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.showInfo(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QSPromotionDialog.PromotionViewHolder target = this.target;
        // A null target means unbind already ran, so a second unbind fails with an exception.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.root = null;
        target.chkSelector = null;
        target.tvPromotionName = null;
        target.tvPromotionDesc = null;
        target.imgBtnInfo = null;
        // Listeners are removed so the anonymous classes no longer hold the holder through the
        // views.
        this.viewRoot.setOnClickListener(null);
        this.viewRoot = null;
        this.viewImgBtnInfo.setOnClickListener(null);
        this.viewImgBtnInfo = null;
    }
}
