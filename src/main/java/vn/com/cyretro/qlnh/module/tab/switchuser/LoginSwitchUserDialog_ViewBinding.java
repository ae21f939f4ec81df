/*
 * Connects a LoginSwitchUserDialog to its layout. The constructor looks up each required view,
 * stores it in the dialog's fields, and attaches debounced click listeners that call the dialog's
 * handlers. Views that carry a listener are also kept in this object's own fields, because unbind
 * needs them to detach the listeners after the dialog's fields are cleared. The constructor runs
 * on the UI thread, and unbind may be called only once after it.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class LoginSwitchUserDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. Unbind sets it to null, which is how a second unbind call is detected.
   */
  private LoginSwitchUserDialog target;

  /**
   * Views with listeners are held here so unbind can remove their click listeners. The close and
   * login buttons have no field on the dialog, so these fields are the only references to them.
   */
  private View viewClearUsername;

  private View viewClearPassword;

  private View viewSwitchPass;

  private View viewSource;

  private View viewLogin;

  @UiThread
  public LoginSwitchUserDialog_ViewBinding(LoginSwitchUserDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if its id is missing from source, so a layout without one of
    // these views fails at bind time rather than later on a null field.
    target.scrView = Utils.findRequiredViewAsType(source, R.id.scrView, "field 'scrView'", ScrollView.class);
    // The title field is looked up by the id tv_dialog_title, not by an id matching the field
    // name.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rlLoginUser, "field 'relativeLayout'", RelativeLayout.class);
    target.edUser = Utils.findRequiredViewAsType(source, R.id.edUser, "field 'edUser'", AutoCompleteTextView.class);
    // One view is both the imgBtnClearUsername field and the click target for onClearUsername, so
    // it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername' and method 'onClearUsername'");
    target.imgBtnClearUsername = Utils.castView(view, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername'", ImageButton.class);
    viewClearUsername = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearUsername();
      }
    });
    target.edPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'edPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword' and method 'onClearPassword'");
    target.imgBtnClearPassword = Utils.castView(view, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword'", ImageButton.class);
    viewClearPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearPassword();
      }
    });
    target.ivPass = Utils.findRequiredViewAsType(source, R.id.ivPass, "field 'ivPass'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivSwitchPass, "field 'ivSwitchPass' and method 'onChangeLoginPassword'");
    target.ivSwitchPass = Utils.castView(view, R.id.ivSwitchPass, "field 'ivSwitchPass'", ImageView.class);
    viewSwitchPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLoginPassword();
      }
    });
    target.viewPin = Utils.findRequiredViewAsType(source, R.id.viewPin, "field 'viewPin'", LinearLayout.class);
    // The close button is bound only to onClose and gets no field on the dialog.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onClose'");
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onLogin'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSwitchUserDialog target = this.target;
    // A second call throws here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrView = null;
    target.tvTitle = null;
    target.imgLogo = null;
    target.imgAvatar = null;
    target.tvUserName = null;
    target.relativeLayout = null;
    target.edUser = null;
    target.imgBtnClearUsername = null;
    target.edPass = null;
    target.imgBtnClearPassword = null;
    target.ivPass = null;
    target.ivSwitchPass = null;
    target.viewPin = null;

    // Listeners are removed through this object's own view fields, so this still works after the
    // dialog's fields were set to null above.
    viewClearUsername.setOnClickListener(null);
    viewClearUsername = null;
    viewClearPassword.setOnClickListener(null);
    viewClearPassword = null;
    viewSwitchPass.setOnClickListener(null);
    viewSwitchPass = null;
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
