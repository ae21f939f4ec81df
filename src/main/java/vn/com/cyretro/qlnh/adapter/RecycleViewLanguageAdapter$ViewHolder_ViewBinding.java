/*
 * Connects a language row's views to its holder. The constructor looks up tvIcon and tvName in the
 * row view and fails if either is missing or has the wrong type; unbind clears both fields again.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class RecycleViewLanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewLanguageAdapter.ViewHolder target;

  @UiThread
  public RecycleViewLanguageAdapter$ViewHolder_ViewBinding(RecycleViewLanguageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvIcon = Utils.findRequiredViewAsType(source, R.id.tvIcon, "field 'tvIcon'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewLanguageAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so a second unbind reaches the exception above instead of clearing the fields
    // twice.
    this.target = null;

    target.tvIcon = null;
    target.tvName = null;
  }
}
