/*
 * Connects ViewInventoryItemGuide's thirteen annotated view fields to views found by id under a
 * source view, and sets them back to null on unbind. Type-checked lookups are used for the two
 * text views, the image view and the SwipeLayout, and plain View lookups for the rest. A missing
 * id or mismatched type makes ButterKnife's Utils throw with the field name in the message, so the
 * guide layout must contain every id listed. Binding and unbinding are meant for the UI thread.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.Swipe.SwipeLayout;

public class ViewInventoryItemGuide_ViewBinding implements Unbinder {
    private ViewInventoryItemGuide target;

    @UiThread
    public ViewInventoryItemGuide_ViewBinding(ViewInventoryItemGuide target, View source) {
        this.target = target;

        target.layoutSelect = Utils.findRequiredView(source, R.id.layoutSelect, "field 'layoutSelect'");
        target.tvInventoryName = Utils.findRequiredViewAsType(source, R.id.tvInventoryName, "field 'tvInventoryName'", TextView.class);
        target.tvInventoryPrice = Utils.findRequiredViewAsType(source, R.id.tvInventoryPrice, "field 'tvInventoryPrice'", TextView.class);
        target.ivImageInventoryItem = Utils.findRequiredViewAsType(source, R.id.ivImageInventoryItem, "field 'ivImageInventoryItem'", ImageView.class);
        target.layoutMain = Utils.findRequiredView(source, R.id.layoutMain, "field 'layoutMain'");
        target.viewSwipeLayout = Utils.findRequiredViewAsType(source, R.id.viewSwipeLayout, "field 'viewSwipeLayout'", SwipeLayout.class);
        target.btnAccept = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept'");
        target.viewSuggestion = Utils.findRequiredView(source, R.id.viewSuggestion, "field 'viewSuggestion'");
        target.viewMore = Utils.findRequiredView(source, R.id.viewMore, "field 'viewMore'");
        target.menuAddInventory = Utils.findRequiredView(source, R.id.menuAddInventory, "field 'menuAddInventory'");
        target.menuNote = Utils.findRequiredView(source, R.id.menuNote, "field 'menuNote'");
        target.menuChangeQuantity = Utils.findRequiredView(source, R.id.menuChangeQuantity, "field 'menuChangeQuantity'");
        target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewInventoryItemGuide target = this.target;
        // Clearing target before the fields makes a second unbind fail at once with
        // IllegalStateException. The views themselves, and listeners such as the swipe listener,
        // are left untouched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutSelect = null;
        target.tvInventoryName = null;
        target.tvInventoryPrice = null;
        target.ivImageInventoryItem = null;
        target.layoutMain = null;
        target.viewSwipeLayout = null;
        target.btnAccept = null;
        target.viewSuggestion = null;
        target.viewMore = null;
        target.menuAddInventory = null;
        target.menuNote = null;
        target.menuChangeQuantity = null;
        target.menuDelete = null;
    }
}
