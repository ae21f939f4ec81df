/*
 * Builds and shows the app's modal dialogs from inflated layouts: confirmations with accept and
 * cancel buttons, one-button messages, an order summary and an anchored tooltip popup. Each
 * builder inflates a layout, fills the title and the message (plain text or parsed from HTML), and
 * wires click listeners before the AlertDialog exists. It then creates the dialog and stores it as
 * the tag of its buttons, which is how those listeners find the dialog to dismiss. Outcomes reach
 * the caller through IConfirmDialog, View.OnClickListener or ICreateDialog callbacks. The methods
 * at the end are thin aliases that forward to the builders with fixed arguments.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;

/**
 * Holds only static methods and no state, so each call builds a separate, independent dialog.
 */
@SuppressLint({})
public class DialogUtils {

    // Runs the optional listener first, then dismisses the dialog stored in the view's tag, so the
    // tag must be set before any click arrives. Nothing here catches an exception, so if the
    // listener throws, the dismiss is not reached.
    private static void notifyAndDismiss(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        ((AlertDialog) v.getTag()).dismiss();
    }

    // Shows a confirmation whose cancel button only closes the dialog; onClickAccept, when given,
    // runs before the dialog closes. A null strAccept or strCancel keeps the label from the
    // layout, and any other label is upper-cased.
    public static void showConfirmDialog(final Activity activity, String title, String message, String strAccept,
                                         String strCancel, final View.OnClickListener onClickAccept) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with a null root because the view only gets its parent later, through
            // builder.setView.
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvTitleDialog = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            // A null or empty title falls back to the url_app string resource.
            if (TextUtils.isEmpty(title)) {
                tvTitleDialog.setText(activity.getString(R.string.url_app));
            } else {
                tvTitleDialog.setText(title);
            }
            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(message);
            // The header close control is hidden in this variant, so only the two buttons can
            // close the dialog besides the back key.
            LinearLayout btnTitleDialogClose = (LinearLayout) dialogView.findViewById(R.id.btn_title_dialog_close);
            btnTitleDialogClose.setVisibility(View.GONE);

            Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);
            if (btnAccept != null) {
                if (strAccept != null) {
                    btnAccept.setText(strAccept.toUpperCase());
                }
                btnAccept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the callback throws, the stack trace is printed and the dialog stays
                        // open, because the dismiss after it is not reached.
                        try {
                            if (onClickAccept != null) {
                                onClickAccept.onClick(v);
                            }
                            ((AlertDialog) v.getTag()).dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }

            if (btnCancel != null) {
                if (strCancel != null) {
                    btnCancel.setText(strCancel.toUpperCase());
                }
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            ((AlertDialog) v.getTag()).dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            // The tags are set after create() and before show() because the listeners above read
            // the dialog from the clicked view's tag; a click on an untagged button would fail
            // inside the dismiss.
            btnCancel.setTag(dialog);
            btnAccept.setTag(dialog);
            dialog.show();
        } catch (Exception ex) {
            // Any failure while building is logged, and no dialog appears.
            CommonUtils.logException(ex);
        }
    }

    /**
     * hàm hiện dialog yêu cầu xác nhận
     *
     * @param title    title dialog
     * @param message  nội dung dialog
     * @param callback
     */
    public static void showConfirmDialogWithCallback(final Activity activity, String title, String message,
                                                     String acceptText, String cancelText,
                                                     final IConfirmDialog callback) {
        // Unlike showConfirmDialog, both buttons report through the callback. The labels are set
        // exactly as given, without upper-casing, so a null label shows empty text instead of the
        // layout's default.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvTitleDialog = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            if (TextUtils.isEmpty(title)) {
                tvTitleDialog.setText(activity.getString(R.string.url_app));
            } else {
                tvTitleDialog.setText(title);
            }
            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(message);
            LinearLayout btnTitleDialogClose = (LinearLayout) dialogView.findViewById(R.id.btn_title_dialog_close);
            btnTitleDialogClose.setVisibility(View.GONE);

            Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);

            btnAccept.setText(acceptText);
            btnCancel.setText(cancelText);

            // One listener serves both the hidden header close control and the cancel button, so
            // either path calls onClickCancel before dismissing.
            View.OnClickListener onClickCancel = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (callback != null) {
                            callback.onClickCancel();
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            };
            btnTitleDialogClose.setOnClickListener(onClickCancel);
            btnCancel.setOnClickListener(onClickCancel);
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (callback != null) {
                            callback.onClickAccept();
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            // The back key and outside touches cannot dismiss the dialog, so it closes only
            // through its buttons and the callback hears which one was pressed.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            btnCancel.setTag(dialog);
            btnAccept.setTag(dialog);
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Shows a Yes/No confirmation whose labels can be replaced through INameButton, and the title
    // is used as given, with no fallback. showBtnXClose set to false hides the cancel button and
    // leaves accept as the only button. enableClickOutside goes only to setCancelable, and false
    // blocks both back-key and outside-touch dismissal.
    public static void showYesNoDialogWithButtonNames(final Activity activity, String title, String message,
                                                       final IConfirmDialog callback, boolean enableClickOutside,
                                                       boolean showBtnXClose, final INameButton listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvTitleDialog = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            tvTitleDialog.setText(title);
            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(message);
            LinearLayout btnTitleDialogClose = (LinearLayout) dialogView.findViewById(R.id.btn_title_dialog_close);
            btnTitleDialogClose.setVisibility(View.GONE);

            Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);
            // The default labels are the yes and no strings, upper-cased.
            btnCancel.setText(activity.getString(R.string.common_dialog_btn_no).toUpperCase());
            btnAccept.setText(activity.getString(R.string.common_dialog_btn_yes).toUpperCase());

            if (!showBtnXClose) {
                btnCancel.setVisibility(View.GONE);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (callback != null) {
                            callback.onClickCancel();
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (callback != null) {
                            callback.onClickAccept();
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });

            // Names from the listener replace the defaults and are not upper-cased; for example,
            // getNameOK() returning "Save" shows Save, not SAVE.
            if (listener != null) {
                btnCancel.setText(listener.getNameCancel());
                btnAccept.setText(listener.getNameOK());
            }

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            btnCancel.setTag(dialog);
            btnAccept.setTag(dialog);
            // Applied after create() and before show(); true leaves outside-touch behaviour at the
            // AlertDialog default.
            dialog.setCancelable(enableClickOutside);
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Uses these defaults: outside dismissal enabled, cancel button visible and the stock Yes/No
    // labels.
    public static void showYesNoDialog(final Activity activity, String title, String message,
                                       final IConfirmDialog listener) {
        showYesNoDialogWithButtonNames(activity, title, message, listener, true, true, null);
    }

    // isYesNo true passes the yes and no strings, which showConfirmDialog upper-cases; false
    // passes null labels, so the layout's own texts remain. Either way onClickAccept fires only on
    // accept, and cancel just closes.
    public static void showBooleanConfirmDialog(Activity activity, String title, String message, boolean isYesNo,
                                                View.OnClickListener onClickAccept) {
        if (isYesNo) {
            showConfirmDialog(activity, title, message, activity.getString(R.string.common_dialog_btn_yes),
                    activity.getString(R.string.common_dialog_btn_no), onClickAccept);
        } else {
            showSimpleConfirmDialog(activity, title, message, onClickAccept);
        }

    }

    // Gives a confirmation with the layout's default button labels, using the url_app fallback
    // title when the title is empty.
    public static void showSimpleConfirmDialog(Activity activity, String title, String message,
                                                View.OnClickListener onClickAccept) {
        showConfirmDialog(activity, title, message, null, null, onClickAccept);
    }

    // Same as showConfirmDialogWithCallback, but the message is parsed as HTML. enableClickOutside
    // controls both the back key and outside-touch dismissal.
    public static void showHtmlConfirmDialog(final Activity activity, String title, String message,
                                             String okText, String cancelText,
                                             boolean enableClickOutside, final IConfirmDialog listener) {
        // Labels are upper-cased when non-null, and null keeps the layout text. The header close
        // control is hidden but shares onClickCancel with the cancel button and also carries the
        // dialog tag.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvTitleDialog = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            tvTitleDialog.setText(title);
            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            // Html.fromHtml turns markup such as bold tags into spans; the SPANNABLE buffer type
            // lets those spans stay editable on the TextView.
            tvMessage.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
            LinearLayout btnTitleDialogClose = (LinearLayout) dialogView.findViewById(R.id.btn_title_dialog_close);
            btnTitleDialogClose.setVisibility(View.GONE);

            Button btnAccept = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);
            Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            if (okText != null) {
                btnAccept.setText(okText.toUpperCase());
            }

            if (cancelText != null) {
                btnCancel.setText(cancelText.toUpperCase());
            }

            View.OnClickListener onClickCancel = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            listener.onClickCancel();
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            };
            btnTitleDialogClose.setOnClickListener(onClickCancel);
            btnCancel.setOnClickListener(onClickCancel);
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) {
                            listener.onClickAccept();
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            btnTitleDialogClose.setTag(dialog);
            btnCancel.setTag(dialog);
            dialog.setCancelable(enableClickOutside);
            dialog.setCanceledOnTouchOutside(enableClickOutside);
            btnAccept.setTag(dialog);
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Supplies the yes and no string resources as labels, which showHtmlConfirmDialog then
    // upper-cases.
    public static void showHtmlConfirmDialogWithLabels(final Activity activity, String title, String message,
                                                       boolean enableClickOutside, final IConfirmDialog listener) {
        showHtmlConfirmDialog(activity, title, message, activity.getString(R.string.common_dialog_btn_yes),
                activity.getString(R.string.common_dialog_btn_no), enableClickOutside, listener);
    }

    /**
     * hiển thị dialogm xác nhận
     *
     * @param context
     * @param title
     * @param message
     * @param isHtmlMessage cho phép message có thẻ đinh dạng html
     * @param showCloseBtn
     * @param callback
     */
    public static void showConfirmationDialog(Context context, String title, String message, boolean isHtmlMessage,
                                              boolean showCloseBtn, final IConfirmDialog callback) {
        // Takes a Context rather than an Activity, so the inflater comes from LayoutInflater.from.
        // Each button here dismisses first and then calls the callback, so the callback runs after
        // the dialog is gone, and a throwing callback cannot keep it open. Exceptions are logged
        // through CommonUtils instead of printed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
            TextView tvTitleDialog = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            tvTitleDialog.setText(title);
            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            if (isHtmlMessage) {
                tvMessage.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
            } else {
                tvMessage.setText(message);
            }
            LinearLayout btnTitleDialogClose = (LinearLayout) dialogView.findViewById(R.id.btn_title_dialog_close);
            // showCloseBtn toggles the header close control, which only dismisses and has no
            // callback, so closing that way reports neither accept nor cancel.
            if (showCloseBtn) {
                btnTitleDialogClose.setVisibility(View.VISIBLE);
            } else {
                btnTitleDialogClose.setVisibility(View.GONE);
            }

            btnTitleDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlertDialog) v.getTag()).dismiss();
                }
            });

            Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            // The labels come straight from the no and yes strings and are not upper-cased.
            btnCancel.setText(context.getString(R.string.common_dialog_btn_no));
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ((AlertDialog) v.getTag()).dismiss();
                        if (callback != null) {
                            callback.onClickCancel();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            Button btnAccept = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);
            btnAccept.setText(context.getString(R.string.common_dialog_btn_yes));
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ((AlertDialog) v.getTag()).dismiss();
                        if (callback != null) {
                            callback.onClickAccept();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            btnCancel.setTag(dialog);
            btnAccept.setTag(dialog);
            // All three clickable views get the dialog tag, including the close control, because
            // its listener also dismisses through the tag.
            btnTitleDialogClose.setTag(dialog);
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Shows an AcceptDialog carrying the fixed cancel-in-resume message through the given
    // FragmentManager; callback receives its button events.
    public static void showCancelInResumeDialog(Context context, FragmentManager supportFragmentManager,
                                                AcceptDialog.OnClickDialogListener callback) {
        AcceptDialog dialog = new AcceptDialog(context.getString(R.string.device_cancel_in_resume_app_message),
                callback);
        dialog.setCancelable2(false);
        dialog.show(supportFragmentManager);
    }

    /**
     * hiển thị thông tin đơn hàng
     *
     * @param activity
     * @param moneyPerCustumer
     * @param sumFood
     * @param sumDrink
     * @param sumCombo
     */
    public static void showOrderInfoDialog(Activity activity, String moneyPerCustumer, int sumFood, int sumDrink,
                                           int sumCombo) {
        // Shows the same summary without a creation hook.
        try {
            showOrderInfoDialogWithCallback(activity, moneyPerCustumer, sumFood, sumDrink, sumCombo, null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * hiển thị thông tin đơn hàng
     *
     * @param activity
     * @param moneyPerCustumer
     * @param sumFood
     * @param sumDrink
     * @param sumCombo
     */
    public static void showOrderInfoDialogWithCallback(Activity activity, String moneyPerCustumer, int sumFood,
                                                       int sumDrink, int sumCombo, final ICreateDialog callback) {
        // Builds the order summary: one row per positive count, a per-customer money row and a
        // single close button. A callback, when given, receives the created dialog before show(),
        // so it can adjust the dialog before it appears.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_order_info, null);
            LinearLayout lnSumFood = (LinearLayout) dialogView.findViewById(R.id.lnSumFood);
            LinearLayout lnSumDrink = (LinearLayout) dialogView.findViewById(R.id.lnSumDrink);
            LinearLayout lnSumCombo = (LinearLayout) dialogView.findViewById(R.id.lnSumCombo);
            LinearLayout lnMoneyPerCustomer = (LinearLayout) dialogView.findViewById(R.id.lnMoneyPerCustomer);

            TextView tvSumFood = (TextView) dialogView.findViewById(R.id.tvSumFood);
            TextView tvSumDrink = (TextView) dialogView.findViewById(R.id.tvSumDrink);
            TextView tvSumCombo = (TextView) dialogView.findViewById(R.id.tvSumCombo);
            TextView tvMoneyPerCustomer = (TextView) dialogView.findViewById(R.id.tvMoneyPerCustomer);

            // Each count row shows only when its count is above zero, and zero or a negative count
            // hides the row. The count is passed to String.format as a string, so sumFood 3 fills
            // the resource with "3" before the HTML is parsed.
            if (sumFood > 0) {
                tvSumFood.setText(Html.fromHtml(String.format(activity.getString(R.string.more_info_label_food), "" + sumFood)));
            } else {
                lnSumFood.setVisibility(View.GONE);
            }

            if (sumDrink > 0) {
                tvSumDrink.setText(Html.fromHtml(String.format(activity.getString(R.string.more_info_label_drink), "" + sumDrink)));
            } else {
                lnSumDrink.setVisibility(View.GONE);
            }

            if (sumCombo > 0) {
                tvSumCombo.setText(Html.fromHtml(String.format(activity.getString(R.string.more_info_label_combo), "" + sumCombo)));
            } else {
                lnSumCombo.setVisibility(View.GONE);
            }

            // The total heading hides only when all three counts are exactly zero. For example,
            // food 0, drink 0 and combo 2 keeps the heading with only the combo row, while a
            // negative count hides its row but keeps the heading.
            if (sumFood == 0 && sumDrink == 0 && sumCombo == 0) {
                dialogView.findViewById(R.id.tvTotalItem).setVisibility(View.GONE);
            }

            // Owners never see the per-customer money row; other users see it only when
            // moneyPerCustumer is non-empty.
            boolean isOwner = PermissionManager.getInstance().isOwner();
            if (isOwner || TextUtils.isEmpty(moneyPerCustumer)) {
                lnMoneyPerCustomer.setVisibility(View.GONE);
            } else {
                tvMoneyPerCustomer.setText(
                        Html.fromHtml(String.format(activity.getString(R.string.more_info_label_money_per_customer), "" + moneyPerCustumer)));
            }

            Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);
            // The accept button is reused as the close button, labelled from the application
            // context's resources; the cancel button is hidden just below.
            btnAccept.setText(MyApplication.getAppContext().getResources().getString(R.string.common_btn_close));
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((AlertDialog) v.getTag()).dismiss();
                }
            });
            btnCancel.setVisibility(View.GONE);

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            btnAccept.setTag(dialog);
            // The back key can also close the summary.
            dialog.setCancelable(true);
            if (callback != null) {
                callback.onCreateDialog(dialog);
            }
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Shows a single-button message. With no try block, a failure while inflating or looking up
    // views reaches the caller. isCloseOnClick governs both back-key and outside-touch dismissal;
    // the OK button runs callback first and then closes.
    public static void showMessageDialog(Activity activity, String title, String message, String strButtonName,
                                          boolean isCloseOnClick, final View.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setText(strButtonName);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    ((AlertDialog) v.getTag()).dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnOk.setTag(dialog);
        dialog.setCancelable(isCloseOnClick);
        dialog.setCanceledOnTouchOutside(isCloseOnClick);
        dialog.show();
    }

    /**
     * hiển thị 1 nút ok và 1 nút x góc dialog
     *
     * @param activity
     * @param title
     * @param iconResource
     * @param message
     * @param nameButtonOk
     * @param isCloseOnClick
     * @param callbackOk
     * @param callbackX
     */
    public static void showMessageDialogWithIcon(Activity activity, String title, int iconResource, String message,
                                                 String nameButtonOk, boolean isCloseOnClick,
                                                 final View.OnClickListener callbackOk, final View.OnClickListener callbackX) {
        // Works like showMessageDialog but adds an icon and a corner close image, each with its
        // own callback, callbackOk or callbackX, that runs before the dialog closes. Build
        // failures are logged together with this method's name.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_message_with_icon, null);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
            tvTitle.setText(title);

            ImageView ivIcon = (ImageView) dialogView.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(iconResource);

            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(message);
            Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
            btnOk.setText(nameButtonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (callbackOk != null) {
                            callbackOk.onClick(v);
                        }
                        ((AlertDialog) v.getTag()).dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            ImageView ivX = (ImageView) dialogView.findViewById(R.id.ivClose);
            // The close image goes through notifyAndDismiss, which, unlike the inline OK listener,
            // catches nothing.
            ivX.setOnClickListener(v -> notifyAndDismiss(callbackX, v));
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            btnOk.setTag(dialog);
            ivX.setTag(dialog);
            dialog.setCancelable(isCloseOnClick);
            dialog.setCanceledOnTouchOutside(isCloseOnClick);
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "DialogUtils showMessageDialogWithIcon");
        }

    }

    // Shows an HTML message with the layout's default button text, leaving cancelability at the
    // AlertDialog default.
    public static void showHtmlMessageDialog(Activity activity, String title, String message,
                                              final View.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml(message));
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    ((AlertDialog) v.getTag()).dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnOk.setTag(dialog);
        dialog.show();
    }

    /**
     * hiển thị dialog có 1 button, văn bản có thể là html
     *
     * @param activity
     * @param title
     * @param message
     * @param buttonStr
     * @param callback
     */
    public static void showHtmlMessageDialogWithButton(Activity activity, String title, String message, String buttonStr,
                                                       final View.OnClickListener callback) {
        // Works like showHtmlMessageDialog, except the button label comes from buttonStr.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(Html.fromHtml(message));
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        btnOk.setText(buttonStr);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    ((AlertDialog) v.getTag()).dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        btnOk.setTag(dialog);
        dialog.show();
    }

    // Reports a two-outcome result for the confirmation builders; the method called depends on
    // which button was pressed.
    public interface IConfirmDialog {
        void onClickAccept();

        void onClickCancel();
    }

    // Supplies label overrides for showYesNoDialogWithButtonNames; both names are read once,
    // before the dialog is shown.
    public interface INameButton {
        String getNameOK();

        String getNameCancel();
    }

    // Receives the created AlertDialog before it is shown.
    public interface ICreateDialog {
        void onCreateDialog(AlertDialog dialog);
    }

    /**
     * hiển thị tooltip cho view được truyền vào
     *
     * @param context
     * @param anchorView
     * @param messageRes
     */
    public static void showTooltip(Context context, View anchorView,
                                    int messageRes) {
        // Builds a plain TextView from messageRes and shows it in a popup placed above and to the
        // right of anchorView, with zero offsets. The values 18 and 10 are horizontal and vertical
        // padding in pixels, and a touch outside the popup dismisses it.
        try {
            int xOffset = 18;
            int yOffset = 10;
            TextView tvMessage = new TextView(context);
            tvMessage.setText(messageRes);
            tvMessage.setPadding(xOffset, yOffset, xOffset, yOffset);
            RelativePopupWindow helpTooltipWindow = new RelativePopupWindow(tvMessage,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            helpTooltipWindow.setOutsideTouchable(true);
            // The background drawable is set along with outside-touchable because PopupWindow
            // relies on a background for outside-touch dismissal on older platforms.
            helpTooltipWindow.setBackgroundDrawable(ContextCompat.getDrawable(context,
                    R.drawable.bg_white_round));
            // setElevation with 8 runs only on API levels above Lollipop.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                helpTooltipWindow.setElevation(8);
            }
            helpTooltipWindow.showRelativeTo(anchorView, RelativePopupWindow.VerticalPosition.ABOVE,
                    RelativePopupWindow.HorizontalPosition.RIGHT, 0, 0, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // The names other screens call these dialogs by.

    /** A message with one button that opens the settings; the button runs the callback. */
    public static void showOpenSettingsDialog(Activity activity, String title, String message, String buttonName,
                                              boolean isCloseOnClick, View.OnClickListener callback) {
        // showMessageDialog has no try block of its own, so this alias catches and logs its
        // failures.
        try {
            showMessageDialog(activity, title, message, buttonName, isCloseOnClick, callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Forwards to showMessageDialogWithIcon with the same arguments in the same order.
    public static void showNotifyDialog(Activity activity, String title, int iconResource, String message,
                                        String nameButtonOk, boolean isCloseOnClick,
                                        View.OnClickListener callbackOk, View.OnClickListener callbackX) {
        showMessageDialogWithIcon(activity, title, iconResource, message, nameButtonOk, isCloseOnClick, callbackOk, callbackX);
    }

    // Forwards to showBooleanConfirmDialog unchanged.
    public static void showQuestionDialog(Activity activity, String title, String message, boolean isYesNo,
                                          View.OnClickListener onClickAccept) {
        showBooleanConfirmDialog(activity, title, message, isYesNo, onClickAccept);
    }

    // Forwards to showOrderInfoDialog, with no creation hook.
    public static void showBillSummary(Activity activity, String moneyPerCustumer, int sumFood, int sumDrink,
                                       int sumCombo) {
        showOrderInfoDialog(activity, moneyPerCustumer, sumFood, sumDrink, sumCombo);
    }
}
