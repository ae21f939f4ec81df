/*
 * Connects a ListUserViewHolder to the views in its item layout and later releases them. The
 * constructor finds the first-name, user-name and check-mark views under the given root view and
 * stores them in the holder's fields, which bindData then fills. unbind() nulls those fields and
 * forgets the holder.
 */
package vn.com.cyretro.qlnh.login.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class ListUserCacheAdapter$ListUserViewHolder_ViewBinding implements Unbinder {
  private ListUserCacheAdapter.ListUserViewHolder target;

  @UiThread
  public ListUserCacheAdapter$ListUserViewHolder_ViewBinding(
      ListUserCacheAdapter.ListUserViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view has another type,
    // and the quoted field name appears in that error.
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.ivChecked = Utils.findRequiredViewAsType(source, R.id.ivChecked, "field 'ivChecked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListUserCacheAdapter.ListUserViewHolder target = this.target;
    // A second unbind() finds the holder already cleared and throws, so each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirstName = null;
    target.tvUserName = null;
    target.ivChecked = null;
  }
}
