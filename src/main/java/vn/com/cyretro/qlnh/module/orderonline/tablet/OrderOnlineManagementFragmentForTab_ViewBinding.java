/*
 * Connects the tablet order screen's view fields and listeners to its layout under ButterKnife's
 * Unbinder contract. The constructor looks up every bound view by id and writes it into the
 * target's fields. It forwards text changes in the search box to search and clicks on the clear
 * button to onClearEdittext. unbind reverses all of this by nulling the fields and detaching both
 * listeners.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OrderOnlineManagementFragmentForTab_ViewBinding implements Unbinder {
    private OrderOnlineManagementFragmentForTab target;

    /**
     * The two views that carry listeners are kept here, so unbind can still detach them after the
     * target's own fields are nulled.
     */
    private View btnClearSearchView;

    private View edtSearchView;

    private TextWatcher edtSearchTextWatcher;

    @UiThread
    public OrderOnlineManagementFragmentForTab_ViewBinding(OrderOnlineManagementFragmentForTab target, View source) {
        this.target = target;

        View view;
        target.ragViewType =Utils.findRequiredViewAsType(source, R.id.ragViewType, "field 'ragViewType'", RadioGroup.class);
        target.rbUnConfirm = Utils.findRequiredViewAsType(source, R.id.rbUnConfirm, "field 'rbUnConfirm'", RadioButton.class);
        target.rbConfirm =Utils.findRequiredViewAsType(source, R.id.rbConfirm, "field 'rbConfirm'", RadioButton.class);
        target.rbComplete =Utils.findRequiredViewAsType(source, R.id.rbComplete, "field 'rbComplete'", RadioButton.class);
        target.spnTime =Utils.findRequiredViewAsType(source, R.id.spnTime, "field 'spnTime'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'search'");
        target.edtSearch =Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        this.edtSearchView = view;
        // Only afterTextChanged is forwarded, matching the AFTER_TEXT_CHANGED callback declared on
        // search; the other two callbacks do nothing.
        this.edtSearchTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void afterTextChanged(Editable p0) {
                target.search(p0);
            }
        };
        ((TextView) view).addTextChangedListener(this.edtSearchTextWatcher);

        view = Utils.findRequiredView(source, R.id.btnClearSearch, "field 'btnClearSearch' and method 'onClearEdittext'");
        target.btnClearSearch =view;
        this.btnClearSearchView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClearEdittext();
            }
        });
        target.frmState =Utils.findRequiredView(source, R.id.frmState, "field 'frmState'");
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.lnNoData =Utils.findRequiredView(source, R.id.lnNoData, "field 'lnNoData'");
        target.prgLoading =Utils.findRequiredView(source, R.id.prgLoading, "field 'prgLoading'");
        target.lnDataContent =Utils.findRequiredView(source, R.id.lnDataContent, "field 'lnDataContent'");
        target.swipeRefreshingLayout =Utils.findRequiredViewAsType(source, R.id.swipeRefreshingLayout, "field 'swipeRefreshingLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderOnlineManagementFragmentForTab target = this.target;
        // A second call throws, so unbind may run only once per binding; the fragment calls it
        // from onDestroy.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so a later call can detect the cleared state.
            this.target = null;

            target.ragViewType = null;
            target.rbUnConfirm = null;
            target.rbConfirm = null;
            target.rbComplete = null;
            target.spnTime = null;
            target.edtSearch = null;
            target.btnClearSearch = null;
            target.frmState = null;
            target.tvEmpty = null;
            target.lnNoData = null;
            target.prgLoading = null;
            target.lnDataContent = null;
            target.swipeRefreshingLayout = null;

            ((TextView) this.edtSearchView).removeTextChangedListener(this.edtSearchTextWatcher);
            this.edtSearchTextWatcher = null;
            this.edtSearchView = null;

            // Listener removal uses the saved views, because the target's fields are already null
            // at this point.
            this.btnClearSearchView.setOnClickListener(null);
            this.btnClearSearchView = null;
        }
    }
}
