/*
 * Binds the views of an OtherOrderItemsFragment layout to the fragment's fields and routes taps on
 * five of them to fragment methods, then undoes all of it in unbind. The constructor runs on the
 * UI thread with a root view that must contain every listed id, because each lookup is required
 * and fails when the id is absent. The five clickable views are also kept in this object, so
 * unbind can detach their listeners after the fragment's own fields have been set to null. unbind
 * may run only once, and a second call throws.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.Button;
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
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class OtherOrderItemsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private OtherOrderItemsFragment target;

    /**
     * Clickable views are held apart from the fragment's fields so unbind can still reach them to
     * remove their listeners after those fields are cleared.
     */
    private View viewImgBack;

    private View viewBtnOk;

    private View viewBtnCancel;

    private View viewImgClear;

    private View viewImgAddItem;

    @UiThread
    public OtherOrderItemsFragment_ViewBinding(final OtherOrderItemsFragment target, View source) {
        this.target = target;

        // Scratch variable for each clickable view: it is found once, cast into the fragment
        // field, stored in this object and given its listener.
        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type, so a layout mismatch fails at bind time instead of
        // leaving a null field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onClickClose'");
        target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
        viewImgBack = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so onClickClose runs once per
        // burst rather than once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
        // The id is btnOk but the field is btnAccept, and the description string uses the field
        // name, so a missing view is reported under the fragment's name.
        view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnAccept' and method 'onClickAccept'");
        target.btnAccept = Utils.castView(view, R.id.btnOk, "field 'btnAccept'", Button.class);
        viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAccept();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickCancel'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        // Views with no click handler are found and typed in one step and need no field in this
        // object.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvOtherItems, "field 'recyclerView'", RecyclerView.class);
        target.autoCompleteSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'autoCompleteSearch'", AutoCompleteForRecycleViewAllOrder.class);
        target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.imgClear, "field 'imgClear' and method 'onClear'");
        target.imgClear = Utils.castView(view, R.id.imgClear, "field 'imgClear'", ImageView.class);
        viewImgClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgAddItem, "field 'imgAddItem' and method 'onAddItem'");
        target.imgAddItem = Utils.castView(view, R.id.imgAddItem, "field 'imgAddItem'", ImageView.class);
        viewImgAddItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddItem();
            }
        });
        target.vEmptyAdditionHolder = Utils.findRequiredViewAsType(source, R.id.vEmptyAdditionHolder, "field 'vEmptyAdditionHolder'", LinearLayout.class);
        target.imgLogoCukCuk = Utils.findRequiredViewAsType(source, R.id.imgLogoCukCuk, "field 'imgLogoCukCuk'", ImageView.class);
        target.tvContentHint = Utils.findRequiredViewAsType(source, R.id.tvContentHint, "field 'tvContentHint'", TextView.class);
        target.rvCategoryAddition = Utils.findRequiredViewAsType(source, R.id.rvCategoryAddition, "field 'rvCategoryAddition'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the rest of the method keep using the fragment after this.target is
        // cleared.
        OtherOrderItemsFragment target = this.target;
        if (target == null) {
            // A second unbind is rejected with an exception instead of being ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.imgBack = null;
        target.btnAccept = null;
        target.btnCancel = null;
        target.recyclerView = null;
        target.autoCompleteSearch = null;
        target.imgSearch = null;
        target.imgClear = null;
        target.imgAddItem = null;
        target.vEmptyAdditionHolder = null;
        target.imgLogoCukCuk = null;
        target.tvContentHint = null;
        target.rvCategoryAddition = null;

        // Each listener reaches the fragment through target. Removing the listeners lets the
        // fragment be released even if these views live on.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewImgClear.setOnClickListener(null);
        viewImgClear = null;
        viewImgAddItem.setOnClickListener(null);
        viewImgAddItem = null;
    }
}
