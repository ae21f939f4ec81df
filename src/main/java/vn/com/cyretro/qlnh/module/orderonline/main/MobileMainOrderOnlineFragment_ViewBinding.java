/*
 * Connects MobileMainOrderOnlineFragment to its layout. The constructor finds each required view
 * by id, stores it in the fragment's fields, and attaches click listeners and a text watcher that
 * call the fragment's annotated methods (showUserFilterPopup, search, onClearEdittext,
 * showSearchView, hideSearchView, addOrder). It also keeps its own references to the views that
 * carry listeners, so that unbind can clear the fragment's fields and detach every listener.
 * unbind may be called only once per binding.
 */
package vn.com.cyretro.qlnh.module.orderonline.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;

public class MobileMainOrderOnlineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; its being null is how a second unbind is detected.
   */
  private MobileMainOrderOnlineFragment target;

  /**
   * Views that carry listeners are kept here so the listeners can be removed during unbind.
   */
  private View viewIvFilter;

  private View viewEtSearch;

  private TextWatcher viewEtSearchTextWatcher;

  private View viewImgBtnClear;

  private View viewIvSearch;

  private View viewBtnHideSearchView;

  private View viewBtnAddOrder;

  @UiThread
  public MobileMainOrderOnlineFragment_ViewBinding(MobileMainOrderOnlineFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string only appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.ivFilter, "field 'ivFilter' and method 'showUserFilterPopup'");
    target.ivFilter = Utils.castView(view, R.id.ivFilter, "field 'ivFilter'", ImageView.class);
    viewIvFilter = view;
    // Click handling filters rapid repeated clicks before it calls into the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showUserFilterPopup();
      }
    });
    target.ivArrow = Utils.findRequiredView(source, R.id.ivArrow, "field 'ivArrow'");
    target.viewSearch = Utils.findRequiredView(source, R.id.viewSearch, "field 'viewSearch'");
    view = Utils.findRequiredView(source, R.id.etSearch, "field 'etSearch' and method 'search'");
    target.etSearch = Utils.castView(view, R.id.etSearch, "field 'etSearch'", EditText.class);
    viewEtSearch = view;
    // Only afterTextChanged forwards to the fragment, matching its AFTER_TEXT_CHANGED binding; it
    // also fires on programmatic setText("").
    viewEtSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.search(editable);
      }
    };
    ((TextView) view).addTextChangedListener(viewEtSearchTextWatcher);
    view = Utils.findRequiredView(source, R.id.imgBtnClear, "field 'imgBtnClear' and method 'onClearEdittext'");
    target.imgBtnClear = view;
    viewImgBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearEdittext(clicked);
      }
    });
    target.viewTitle = Utils.findRequiredView(source, R.id.viewTitle, "field 'viewTitle'");
    target.llPopupFilter = Utils.findRequiredView(source, R.id.llPopupFilter, "field 'llPopupFilter'");
    target.lvPopupFilter = Utils.findRequiredViewAsType(source, R.id.lvPopupFilter, "field 'lvPopupFilter'", ListView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // The search, hide-search and add-order buttons get only listeners and are not stored in
    // fragment fields.
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'showSearchView'");
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHideSearchView, "method 'hideSearchView'");
    viewBtnHideSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.hideSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_order, "method 'addOrder'");
    viewBtnAddOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addOrder(clicked);
      }
    });
  }

  /**
   * Clears the fragment's view fields first and then detaches listeners. After this, any fragment
   * method that touches those fields would find them null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MobileMainOrderOnlineFragment target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFilter = null;
    target.ivArrow = null;
    target.viewSearch = null;
    target.etSearch = null;
    target.imgBtnClear = null;
    target.viewTitle = null;
    target.llPopupFilter = null;
    target.lvPopupFilter = null;
    target.tabLayout = null;
    target.viewPager = null;

    viewIvFilter.setOnClickListener(null);
    viewIvFilter = null;
    ((TextView) viewEtSearch).removeTextChangedListener(viewEtSearchTextWatcher);
    viewEtSearchTextWatcher = null;
    viewEtSearch = null;
    viewImgBtnClear.setOnClickListener(null);
    viewImgBtnClear = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewBtnHideSearchView.setOnClickListener(null);
    viewBtnHideSearchView = null;
    viewBtnAddOrder.setOnClickListener(null);
    viewBtnAddOrder = null;
  }
}
