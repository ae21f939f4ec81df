/*
 * Butter Knife binding for the login form fragment. The constructor looks up each view by resource
 * ID in the inflated layout, stores it on the fragment's fields, and attaches a click handler to
 * eight of them that all forward to the fragment's single onViewClicked. The clickable views are
 * also kept here so that unbind can detach their listeners and null every field, releasing the
 * view tree once the fragment's view goes away. Construction and unbind pair one to one; a second
 * unbind throws.
 */
package vn.com.cyretro.qlnh.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * Binds the views and click handlers of LoginInputFormFragment, and clears them again in unbind.
 */
public class LoginInputFormFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private LoginInputFormFragment target;

  /**
   * Each view_ field keeps a clicked view only so that unbind can remove its listener; the
   * fragment never reads these.
   */
  private View view_btnForgotPassword;

  private View view_btnLogin;

  private View view_imgBtnClearPassword;

  private View view_imgBtnClearDomain;

  private View view_imgBtnClearUsername;

  private View view_ivScanIP;

  private View view_ivSwitchPass;

  private View view_tvTitleLogin;

  /**
   * Must run on the main thread, after the layout holding every ID below has been inflated into
   * source.
   */
  @UiThread
  public LoginInputFormFragment_ViewBinding(final LoginInputFormFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view in turn.
    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field from the string, when
    // the ID is absent or the view is of another class, so a layout change that drops any of these
    // views fails here rather than later.
    target.ivAddress = Utils.findRequiredViewAsType(source, R.id.ivAddress, "field 'ivAddress'", ImageView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    target.imgBtnClearDomain = Utils.findRequiredViewAsType(source, R.id.imgBtnClearDomain, "field 'imgBtnClearDomain'", ImageButton.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.etUser, "field 'etUser'", EditText.class);
    target.imgBtnClearUsername = Utils.findRequiredViewAsType(source, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername'", ImageButton.class);
    target.ivPass = Utils.findRequiredViewAsType(source, R.id.ivPass, "field 'ivPass'", ImageView.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'etPass'", EditText.class);
    target.imgBtnClearPassword = Utils.findRequiredViewAsType(source, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword'", ImageButton.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.llInputPin = Utils.findRequiredViewAsType(source, R.id.llInputPin, "field 'llInputPin'", LinearLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.btnForgotPassword = Utils.findRequiredViewAsType(source, R.id.btnForgotPassword, "field 'btnForgotPassword'", Button.class);
    target.ivScanIP = Utils.findRequiredViewAsType(source, R.id.ivScanIP, "field 'ivScanIP'", ImageView.class);
    target.tvTitleLogin = Utils.findRequiredViewAsType(source, R.id.tvTitleLogin, "field 'tvTitleLogin'", TextView.class);
    // The page-size selector is the app's own toggle view, so the layout must use that class for
    // this ID.
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.ivSwitchPass = Utils.findRequiredViewAsType(source, R.id.ivSwitchPass, "field 'ivSwitchPass'", ImageView.class);
    // Same ID as the btnForgotPassword field above, so this is the same view looked up again for
    // its click handler; the string names the method in the error if it is missing.
    view = Utils.findRequiredView(source, R.id.btnForgotPassword, "method 'onViewClicked'");
    view_btnForgotPassword = view;
    // DebouncingOnClickListener drops taps that arrive before its posted re-enable runs, so a
    // quick double tap on Login reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler forwards here with the tapped view; onViewClicked must tell the eight
        // sources apart by that view, for example by its ID.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onViewClicked'");
    view_btnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearPassword, "method 'onViewClicked'");
    view_imgBtnClearPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearDomain, "method 'onViewClicked'");
    view_imgBtnClearDomain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearUsername, "method 'onViewClicked'");
    view_imgBtnClearUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivScanIP, "method 'onViewClicked'");
    view_ivScanIP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitchPass, "method 'onViewClicked'");
    view_ivSwitchPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The login title is clickable too, routed to the same method as the buttons.
    view = Utils.findRequiredView(source, R.id.tvTitleLogin, "method 'onViewClicked'");
    view_tvTitleLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper: a subclass that overrides unbind must still call this so that the views and
   * listeners are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginInputFormFragment target = this.target;
    // The target is read into a local first, so the fields can still be cleared after this.target
    // is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding the destroyed layout; fragment code
    // that touches them after unbind gets a NullPointerException.
    target.ivAddress = null;
    target.etAddress = null;
    target.imgBtnClearDomain = null;
    target.ivUser = null;
    target.etUser = null;
    target.imgBtnClearUsername = null;
    target.ivPass = null;
    target.etPass = null;
    target.imgBtnClearPassword = null;
    target.btnLogin = null;
    target.llInputPin = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tvAppVersion = null;
    target.btnForgotPassword = null;
    target.ivScanIP = null;
    target.tvTitleLogin = null;
    target.mstbPageSize = null;
    target.ivSwitchPass = null;

    // Removing the listeners breaks the link from each view back to the fragment through its
    // anonymous handler before the stored reference is dropped.
    view_btnForgotPassword.setOnClickListener(null);
    view_btnForgotPassword = null;

    view_btnLogin.setOnClickListener(null);
    view_btnLogin = null;

    view_imgBtnClearPassword.setOnClickListener(null);
    view_imgBtnClearPassword = null;

    view_imgBtnClearDomain.setOnClickListener(null);
    view_imgBtnClearDomain = null;

    view_imgBtnClearUsername.setOnClickListener(null);
    view_imgBtnClearUsername = null;

    view_ivScanIP.setOnClickListener(null);
    view_ivScanIP = null;

    view_ivSwitchPass.setOnClickListener(null);
    view_ivSwitchPass = null;

    view_tvTitleLogin.setOnClickListener(null);
    view_tvTitleLogin = null;
  }
}
