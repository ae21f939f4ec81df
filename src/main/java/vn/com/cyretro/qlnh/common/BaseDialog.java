package vn.com.cyretro.qlnh.common;

/**
 * BaseDialogFragment under the name that some dialogs extend.
 */
public abstract class BaseDialog extends BaseDialogFragment {
}
