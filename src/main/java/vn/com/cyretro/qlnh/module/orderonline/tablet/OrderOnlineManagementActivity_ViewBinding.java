/*
 * Connects OrderOnlineManagementActivity's fields and handlers to views under a root view, which
 * is the window's decor view unless one is given. The constructor assigns the four view fields,
 * attaches a TextWatcher on the search box that calls search, and attaches click listeners for
 * clearing, showing and hiding the search box. The views that carry listeners are kept so unbind
 * can detach exactly what was attached. unbind clears target first, so a second call throws.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class OrderOnlineManagementActivity_ViewBinding implements Unbinder {
  private OrderOnlineManagementActivity target;

  private View edtSearchView;
  private TextWatcher edtSearchTextWatcher;
  private View btnClearSearchView;
  private View ivSearchView;
  private View btnCancelSearchView;

  @UiThread
  public OrderOnlineManagementActivity_ViewBinding(OrderOnlineManagementActivity target) {
    // Uses the decor view as root, so every id in the activity's window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderOnlineManagementActivity_ViewBinding(OrderOnlineManagementActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes this throw rather than leave the field null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'etSearch' and method 'search'");
    target.etSearch = Utils.castView(view, R.id.edtSearch, "field 'etSearch'", EditText.class);
    // The view is kept so unbind can remove this same watcher instance.
    edtSearchView = view;
    // Only afterTextChanged forwards, so search also runs when the text is set from code, as in
    // hideSearchView and onClearEdittext.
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
    target.btnClearSearch = Utils.castView(view, R.id.btnClearSearch, "field 'btnClearSearch'", ImageButton.class);
    btnClearSearchView = view;
    // The debouncing listener drops a click that comes right after one it has already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearEdittext(p0);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    // ivSearch and btnCancelSearch bind only click methods and no field, so the views are kept
    // here just for unbind.
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'showSearchView'");
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelSearch, "method 'hideSearchView'");
    btnCancelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideSearchView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlineManagementActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etSearch = null;
    target.btnClearSearch = null;
    target.llSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchTextWatcher);
    edtSearchTextWatcher = null;
    edtSearchView = null;

    // Detaching the listeners stops later clicks from calling an activity whose fields are already
    // null.
    btnClearSearchView.setOnClickListener(null);
    btnClearSearchView = null;

    ivSearchView.setOnClickListener(null);
    ivSearchView = null;

    btnCancelSearchView.setOnClickListener(null);
    btnCancelSearchView = null;
  }
}
