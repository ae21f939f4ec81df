/*
 * Connects ItemCategoryWithChildCategoryView to its inflated layout. The constructor looks up each
 * bound view by id and throws if one is missing or of the wrong type. It also makes a click on the
 * parent row call onViewClicked. unbind undoes this once; a second call throws.
 */
package vn.com.cyretro.qlnh.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ItemCategoryWithChildCategoryView_ViewBinding implements Unbinder {
    private ItemCategoryWithChildCategoryView target;

    /**
     * Kept so unbind can remove the click listener after the target reference has been cleared.
     */
    private View parentCategoryView;

    @UiThread
    public ItemCategoryWithChildCategoryView_ViewBinding(final ItemCategoryWithChildCategoryView target, View source) {
        this.target = target;

        View view;
        target.tvParentCategoryLabel = Utils.findRequiredViewAsType(source, R.id.tvParentCategoryLabel, "field 'tvParentCategoryLabel'", TextView.class);
        target.ivParentCategoryLabel = Utils.findRequiredViewAsType(source, R.id.ivParentCategoryLabel, "field 'ivParentCategoryLabel'", ImageView.class);
        target.rcvCategoryChild = Utils.findRequiredViewAsType(source, R.id.rcvCategoryChild, "field 'rcvCategoryChild'", RecyclerView.class);
        // The row is found as a plain View so it can serve both as the field (after the cast) and
        // as the click source. The text names the field and method for the error message.
        view = Utils.findRequiredView(source, R.id.llParentCategory, "field 'llParentCategory' and method 'onViewClicked'");
        target.llParentCategory = Utils.castView(view, R.id.llParentCategory, "field 'llParentCategory'", LinearLayout.class);
        parentCategoryView = view;
        // The debouncing listener ignores repeat clicks in quick succession, so a double tap does
        // not toggle the row twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }

        });
        target.llParentCategoryLabel = Utils.findRequiredViewAsType(source, R.id.llParentCategoryLabel, "field 'llParentCategoryLabel'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemCategoryWithChildCategoryView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the guard above rejects any repeated call.
        this.target = null;

        target.tvParentCategoryLabel = null;
        target.ivParentCategoryLabel = null;
        target.rcvCategoryChild = null;
        target.llParentCategory = null;
        target.llParentCategoryLabel = null;

        // Removing the listener drops the anonymous class that still holds the target.
        parentCategoryView.setOnClickListener(null);
        parentCategoryView = null;
    }
}
