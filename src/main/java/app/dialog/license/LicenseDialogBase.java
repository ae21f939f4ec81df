/*
 * Abstract dialog base for license dialogs; each subclass must accept the listener that its accept
 * and cancel buttons notify.
 */
package app.dialog.license;

import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.dialog.license.IButtonLicenseAlertListenerForTab;

public abstract class LicenseDialogBase extends BaseDialogFragment {

  public abstract void setListener(IButtonLicenseAlertListenerForTab listener);
}
