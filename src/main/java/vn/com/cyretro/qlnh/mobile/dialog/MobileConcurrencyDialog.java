/*
 * Shows a modal message whose text and buttons are chosen from a PushEventType value. The creator
 * passes the type, an order name and a confirm listener to the constructor. onCreateView inflates
 * the layout and, from the type, picks the message, which buttons stay visible and the OK label.
 * onStart sizes the window and makes the dialog non-cancelable, so it closes only through its own
 * buttons, each of which hands the same type back to the listener before dismissing. An optional
 * ISyncNow listener, set separately, handles the extra sync button that only OFFLINE_OUT_SYNC
 * shows.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PushEventType;

public class MobileConcurrencyDialog extends DialogFragment {
    /**
     * The framework uses this no-arg constructor when it recreates the fragment after the process
     * was ended. An instance built that way has a null concurrencyType and listener, and
     * onCreateView logs the resulting switch failure instead of crashing.
     */
    public MobileConcurrencyDialog() {
    }

    /**
     * The fields are set only here and are not saved in arguments; the dialog is kept over a
     * rotation (setRetainInstance), with its type, order name and listener.
     */
    @SuppressLint({})
    public MobileConcurrencyDialog(Activity activity, PushEventType concurrencyType, String name, IConcurrencyDialogConfirm confirmListener) {
        this.activity = activity;
        this.concurrencyType = concurrencyType;
        this.orderName = name;
        this.confirmListener = confirmListener;
        setRetainInstance(true);
    }

    /**
     * Kept as a field, unlike the other views, because onStart hides it again on phones after
     * onCreateView has set it up.
     */
    ImageView imgClose;

    /**
     * Hides the host activity's soft keyboard when the fragment attaches; a failure there is only
     * logged, so attachment still completes.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            CommonUtils.hideKeyboardFromActivity(activity);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Selects the message and button layout in onCreateView and is passed back unchanged to every
     * confirm callback.
     */
    private PushEventType concurrencyType;
    /**
     * Inserted into the format strings of the order, table and invoice cases; the other cases do
     * not read it.
     */
    private String orderName;
    private IConcurrencyDialogConfirm confirmListener;
    private Activity activity;

    @SuppressLint({})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why this runs first in onCreateView; a failure is logged and inflation goes on.
        try {
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Tiến hành inflate layout chomf dialog
        View v = inflater.inflate(R.layout.dialog_concurrency, null, false);
        // Everything after inflation sits in one try: if a lookup, string read or format throws,
        // the exception is logged and the partly filled view is still returned.
        try {
            TextView tvContent = v.findViewById(R.id.tvContent);
            TextView tvCancel = v.findViewById(R.id.tvCancel);
            TextView tvOK = v.findViewById(R.id.tvOK);
            View tvSyncNow = v.findViewById(R.id.tvSyncNow);
            // The sync button starts hidden, and only the OFFLINE_OUT_SYNC case shows it again.
            tvSyncNow.setVisibility(View.GONE);
            imgClose = v.findViewById(R.id.imgClose);
            // Cancel, OK and the close icon share one listener, which tells them apart by view id.
            tvCancel.setOnClickListener(this.buttonClickListener);
            tvOK.setOnClickListener(this.buttonClickListener);
            imgClose.setOnClickListener(this.buttonClickListener);
            // Stays empty if the type matches no case below, leaving a blank message with cancel
            // and close still visible and OK keeping the layout's own text.
            String content = "";
            switch (this.concurrencyType) {
                // Most cases hide cancel and the close icon, leaving OK as the only way out; its
                // label is either accept or close, depending on the case.
                case ALLOW_USE_SOFTWARE:
                    content = getString(R.string.concurrency_msg_warning_not_allow_use_software);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_QUIT:
                    content = getString(R.string.concurrency_msg_warning_quit_job);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_CHANGED:
                    content = getString(R.string.concurrency_msg_warning_employe_changed);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_CHANGE_ROLE:
                    content = getString(R.string.concurrency_msg_warning_employe_changed_role);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_CHANGE_PASS:
                    content = getString(R.string.concurrency_msg_warning_employe_changed_pass);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case EMPLOYEE_DELETE:
                    content = getString(R.string.concurrency_msg_warning_employe_delete);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case SERVER_EXCEPTION:
                    content = getString(R.string.common_msg_something_were_wrong);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case UNKNOWN_EXCEPTION:
                    content = getString(R.string.common_msg_not_allow_pls_retry);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                // NEW_BRAND and OFFLINE_OUT_SYNC are the only cases that keep cancel and the close
                // icon, so the user can continue through OK or back out through onCancel.
                case NEW_BRAND:
                    content = getString(R.string.concurency_dialog_new_branch_out_sync);
                    tvOK.setText(getString(R.string.common_btn_continue).toUpperCase());
                    break;
                case OFFLINE_OUT_SYNC:
                    content = getString(R.string.concurency_dialog_offline_out_sync);
                    tvOK.setText(getString(R.string.common_btn_continue).toUpperCase());
                    tvSyncNow.setVisibility(View.VISIBLE);
                    // The sync handler is read at click time, so setSyncNowListener may be called
                    // any time before the tap; this button neither dismisses the dialog nor
                    // notifies confirmListener.
                    tvSyncNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            syncNowListener.onSyncNow();
                        }
                    });
                    break;
                case STARTER_NOT_INFOMATION:
                    // String.format with no arguments still parses the resource as a format
                    // string, so a literal percent sign in it has to be written as %%.
                    content = String.format(getString(R.string.concurency_dialog_not_enter_information));
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                // ORDER_CHANGE and ORDER_STATUS share one text; orderName is passed as both the
                // first and second format argument so the text can name the order twice, and
                // String.format ignores any argument it does not use.
                case ORDER_CHANGE:
                case ORDER_STATUS:
                    content = String.format(getString(R.string.concurency_dialog_change), this.orderName, this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case ORDER_CANCEL:
                    // From here the order, table and invoice cases format their text with
                    // orderName as the only argument and label OK as close; a null name prints as
                    // the word null.
                    content = String.format(getString(R.string.concurency_dialog_cancel), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_delete), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_DELIVERY:
                    content = String.format(getString(R.string.concurency_dialog_delivery), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_JOIN_PAID:
                    content = String.format(getString(R.string.concurency_dialog_join_paid), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_JOIN_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_join_cancel), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_JOIN_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_join_delete), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_DELETE_BY_OTHER:
                    content = String.format(getString(R.string.concurency_dialog_delete_by_other), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_PAID_BY_OTHER:
                    content = String.format(getString(R.string.concurency_dialog_paid_by_other), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CHANGE_TABLE_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_change_table_cancel), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CHANGE_TABLE_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_change_table_delete), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CHANGE_TABLE_PAID:
                    content = String.format(getString(R.string.concurency_dialog_change_table_paid), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_CANCEL:
                    content = String.format(getString(R.string.concurency_dialog_invoice_cancel), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_DELETE:
                    content = String.format(getString(R.string.concurency_dialog_invoice_deleted), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_CHANGED:
                    content = String.format(getString(R.string.concurency_dialog_invoice_changed), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INVOICE_PAID:
                    content = String.format(getString(R.string.concurency_dialog_invoice_paid), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case CLOSED_SHIFT:
                    content = String.format(getString(R.string.concurency_dialog_closed_shift));
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case INACTION:
                    content = String.format(getString(R.string.concurency_dialog_branch_inactive));
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                // Unlike the neighbouring order cases, this one labels OK as accept rather than
                // close.
                case ORDER_CHANGE_WHEN_PAYMENT:
                    content = String.format(getString(R.string.concurency_dialog_order_changed_when_payment), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case ORDER_NOT_EXIST_OR_MERGED_BY_OTHER:
                    // Reuses the deleted-by-other text, so this type and ORDER_DELETE_BY_OTHER
                    // show the same message.
                    content = String.format(getString(R.string.concurency_dialog_delete_by_other), this.orderName);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_IS_PAID:
                    // ORDER_IS_PAID and ORDER_IS_CANCEL show the same resource text and take no
                    // order name.
                    content = getString(R.string.common_order_paid_or_deleted);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                case ORDER_IS_CANCEL:
                    content = getString(R.string.common_order_paid_or_deleted);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_close).toUpperCase());
                    break;
                // The four device-id and reset-version cases differ only in which message resource
                // they show; each leaves a single accept button.
                case CHANGE_SERVER_DEVICE_ID:
                    content = getString(R.string.concurency_dialog_sync_change_server_device_id_warning_on_main);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case RESET_VERSION:
                    content = getString(R.string.concurency_dialog_sync_reset_version_warning_on_main);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case CHANGE_SERVER_DEVICE_ID_LOGIN:
                    content = getString(R.string.concurency_dialog_sync_change_server_device_id_warning_login);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                case RESET_VERSION_LOGIN:
                    content = getString(R.string.concurency_dialog_sync_reset_version_warning_login);
                    tvCancel.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    tvOK.setText(getString(R.string.common_btn_accept).toUpperCase());
                    break;
                default:
                    break;
            }
            // Set once after the switch, so every case, default included, ends with the same
            // assignment.
            tvContent.setText(content);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return v;
    }

    /**
     * Created by a field initializer, so it already exists when onCreateView attaches it to the
     * buttons.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A listener that throws is logged here, and the dismiss in that branch is then
            // skipped because it follows the callback.
            try {
                int viewID = v.getId();
                switch (viewID) {
                    // The listener is told first and dismiss runs afterwards; with a null listener
                    // the dialog still closes.
                    case R.id.tvCancel:
                        if (confirmListener != null)
                            confirmListener.onCancel(concurrencyType);
                        dismiss();
                        break;
                    case R.id.tvOK:
                        if (confirmListener != null)
                            confirmListener.onOK(concurrencyType);
                        dismiss();
                        break;
                    // The close icon counts as a cancel and reports the same onCancel as the
                    // cancel button.
                    case R.id.imgClose:
                        if (confirmListener != null)
                            confirmListener.onCancel(concurrencyType);
                        dismiss();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Callers get back the type they passed in, so one listener can serve dialogs of several types
     * by switching on it.
     */
    public interface IConcurrencyDialogConfirm {
        void onOK(PushEventType concurrencyType);

        void onCancel(PushEventType concurrencyType);
    }

    /**
     * Separate from IConcurrencyDialogConfirm and used only by the sync button of the
     * OFFLINE_OUT_SYNC case.
     */
    public interface ISyncNow {
        void onSyncNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read from a boolean resource, which can take different values per device configuration;
        // it picks between the two widths below.
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        try {
            // chỉnh lại kích thước của dialog
            if (isTab) {
                // hiển thị dialog với kích thước bằng 50% chiều rộng của màn hình.
                if (getDialog() != null && getDialog().getWindow() != null)
                    getDialog().getWindow().setLayout((int) (CommonUtils.getScreenWidth(getActivity()) * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                // Phones use the full screen width, e.g. a 1080 px screen gives a 1080 px dialog,
                // while a 1600 px tablet gets 800 px from the 0.5 factor above. Hiding the close
                // icon here means that on phones even NEW_BRAND and OFFLINE_OUT_SYNC offer only
                // cancel and OK.
                if (getDialog() != null && getDialog().getWindow() != null) {
                    getDialog().getWindow().setLayout(CommonUtils.getScreenWidth(getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
                    this.imgClose.setVisibility(View.GONE);
                }
            }
            // Turns off dismissal by back press and outside touch, so the dialog ends only through
            // cancel, OK or close, each of which notifies the listener.
            this.setCancelable(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Null until setSyncNowListener is called.
     */
    private ISyncNow syncNowListener;

    public void setSyncNowListener(ISyncNow isyncNow) {
        this.syncNowListener = isyncNow;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
