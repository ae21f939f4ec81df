/*
 * Builds a plain Dialog that tells the user about out-of-stock items, showing a caller-given title
 * and, when orders are passed, a description of them. All views are inflated, wired and filled in
 * the constructor, so the dialog is ready once constructed and is shown through the inherited
 * show. onStart then sizes the window: a fixed width on tablets and full width on phones, with the
 * height wrapping its content.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Order;

public class OutOfStockDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;

    private View dialogView;
    private TextView contentText, titleText, dialogTitle;
    private RecyclerView recyclerView;
    private Button acceptButton, cancelButton;
    private LinearLayout closeLayout;

    public OutOfStockDialog(Context context, String title, List<Order> orders) {
        super(context);
        this.context = context;
        try {
            // Everything after super() runs inside one try; a failure part-way is logged and
            // leaves the dialog with only what was set before it, possibly without a content view.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.dialog_notification_out_of_stock, null, false);

            setCanceledOnTouchOutside(true);
            setCancelable(true);
            // The title feature must be requested before setContentView, which is why it comes
            // ahead of binding and filling the views.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // From Android O the overlay window type is used; older versions use the panel type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }
            titleText = (TextView) dialogView.findViewById(R.id.tvItemOutOfStockTitle);
            contentText = (TextView) dialogView.findViewById(R.id.tvItemOutOfStockContent);
            dialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerOutOfStock);
            acceptButton = (Button) dialogView.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = (Button) dialogView.findViewById(R.id.dialog_key_btnCancel);
            closeLayout = (LinearLayout) dialogView.findViewById(R.id.btn_title_dialog_close);

            // Only the accept button, relabelled as close, remains; it dismisses the dialog.
            cancelButton.setVisibility(View.GONE);
            acceptButton.setText(context.getString(R.string.common_close));
            dialogTitle.setText(context.getString(R.string.common_title_dialog_notification_out_of_stock));
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            closeLayout.setVisibility(View.GONE);
            setCancelable(true);

            // Null or empty orders hide the content text; otherwise
            // CommonUtils.buildOrderDescription produces it, with false passed as its last
            // argument.
            if (orders != null && orders.size() > 0) {
                contentText.setVisibility(View.VISIBLE);
                String description = CommonUtils.buildOrderDescription(context, orders, false);
                contentText.setText(description);
            } else {
                contentText.setVisibility(View.GONE);
            }
            titleText.setText(title);
            setContentView(dialogView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Tablets get a width of 500dp converted to pixels, and phones take the full width;
            // the height wraps the content in both cases.
            boolean isTabletDevice = context.getResources().getBoolean(R.bool.isTab);
            if (isTabletDevice) {
                if (getWindow() != null) {
                    getWindow().setLayout((int) CommonUtils.dpToPixels(500), WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } else {
                if (getWindow() != null) {
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void show() {
        super.show();
    }
}
