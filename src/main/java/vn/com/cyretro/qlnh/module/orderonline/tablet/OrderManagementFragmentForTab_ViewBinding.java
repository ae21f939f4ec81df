/*
 * Connects OrderManagementFragmentForTab's fields and handlers to the views of its inflated
 * layout. The constructor looks up each required view by id, assigns it to the fragment, attaches
 * a TextWatcher that forwards finished edits to search, and attaches a click listener that calls
 * onClearEdittext. unbind undoes all of this and clears its own target, so it can run only once.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OrderManagementFragmentForTab_ViewBinding implements Unbinder {
  private OrderManagementFragmentForTab target;

  private View edtSearchView;
  private TextWatcher edtSearchTextWatcher;
  private View btnClearSearchView;

  @UiThread
  public OrderManagementFragmentForTab_ViewBinding(OrderManagementFragmentForTab target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.ragViewType = Utils.findRequiredViewAsType(source, R.id.ragViewType, "field 'ragViewType'", RadioGroup.class);
    target.rbTakeAway = Utils.findRequiredViewAsType(source, R.id.rbTakeAway, "field 'rbTakeAway'", RadioButton.class);
    target.rbDelivery = Utils.findRequiredViewAsType(source, R.id.rbDelivery, "field 'rbDelivery'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'search'");
    target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    // The search view is kept so unbind can remove this same watcher instance.
    edtSearchView = view;
    // Only afterTextChanged forwards, so search receives the full text after every change,
    // including changes made with setText.
    edtSearchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.search(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnClearSearch, "field 'btnClearSearch' and method 'onClearEdittext'");
    target.btnClearSearch = view;
    btnClearSearchView = view;
    // The debouncing listener ignores a click that arrives right after one it has already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearEdittext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderManagementFragmentForTab target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ragViewType = null;
    target.rbTakeAway = null;
    target.rbDelivery = null;
    target.edtSearch = null;
    target.btnClearSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchTextWatcher);
    edtSearchTextWatcher = null;
    edtSearchView = null;

    btnClearSearchView.setOnClickListener(null);
    btnClearSearchView = null;
  }
}
