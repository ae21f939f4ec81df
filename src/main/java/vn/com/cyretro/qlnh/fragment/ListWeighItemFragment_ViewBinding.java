/*
 * Attaches the tab strip, pager and search box of the weigh-item list screen to the fragment's
 * fields from its root view, and releases them on unbind. Each lookup uses an id and a required
 * type, so a missing or mismatched view stops binding with an exception.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnh.view.MISAViewPager;

public class ListWeighItemFragment_ViewBinding implements Unbinder {
  private ListWeighItemFragment target;

  @UiThread
  public ListWeighItemFragment_ViewBinding(ListWeighItemFragment target, View source) {
    this.target = target;

    target.tlTypeWeighItem = Utils.findRequiredViewAsType(source, R.id.tlTypeWeighItem, "field 'tlTypeWeighItem'", TabLayout.class);
    target.vpTypeWeighItem = Utils.findRequiredViewAsType(source, R.id.vpTypeWeighItem, "field 'vpTypeWeighItem'", MISAViewPager.class);
    target.editTextSearchCondition = Utils.findRequiredViewAsType(source, R.id.editTextSearchCondition, "field 'editTextSearchCondition'", MISAAutoCompleteTextViewSearch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListWeighItemFragment target = this.target;
    // Unbind works only once: the first call drops the target reference, so a repeat call lands
    // here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTypeWeighItem = null;
    target.vpTypeWeighItem = null;
    target.editTextSearchCondition = null;
  }
}
