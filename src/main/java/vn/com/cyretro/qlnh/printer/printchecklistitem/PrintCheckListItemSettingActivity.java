/*
 * initView wires the title, the back, cancel and accept buttons, and then installs a new setting
 * fragment with this activity as its listener. The fragment reports each change through
 * onPrintSettingChange, and the activity rebuilds the preview from fixed sample data. The preview
 * takes two steps: a print view is first laid out inside lnPrint at the paper width, and a posted
 * task later captures it as a bitmap into ivPreview. The sample order and its lines are static, so
 * other code can print the same example.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Settings screen for the check-list print slip: hosts PrintCheckListItemSettingFragment and shows
 * a preview of a sample order printed with the chosen settings. Started with the connection type
 * in "KeyConnectPrintType"; returns RESULT_OK once the settings are saved.
 */
public class PrintCheckListItemSettingActivity extends BaseActivity
        implements PrintCheckListItemSettingFragment.OnPrintSettingChangeListener {
    /**
     * Holds the rendered print view so that it gets measured and laid out. It is emptied and
     * refilled on every settings change, so it only ever holds the view for the latest settings.
     */
    private LinearLayout lnPrint;
    private ImageView ivPreview;
    /**
     * Created in initView; the accept handler calls saveSettings on it.
     */
    private PrintCheckListItemSettingFragment settingFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_print_check_list_item_setting;
    }

    @Override
    public void initView() {
        try {
            lnPrint = findViewById(R.id.lnPrint);
            ivPreview = findViewById(R.id.ivPreview);
            // If the extra is missing, WIFI is used, so any connection type other than BLUETOOTH
            // gets the LAN title.
            ConnectType connectType = ConnectType.getConnectType(
                    getIntent().getIntExtra("KeyConnectPrintType", ConnectType.WIFI.getValue()));
            ((TextView) findViewById(R.id.tvTitle)).setText(connectType == ConnectType.BLUETOOTH
                    ? R.string.setting_print_bluetooth_check_item : R.string.setting_print_lan_check_item);
            findViewById(R.id.ivBack).setOnClickListener(v -> finish());
            findViewById(R.id.dialog_key_btnCancel).setOnClickListener(v -> finish());
            findViewById(R.id.dialog_key_btnAccept).setOnClickListener(v -> {
                CommonUtils.disableViewBriefly(v);
                // When saveSettings returns false, the screen stays open and no result is set, so
                // callers only ever see RESULT_OK after a save has succeeded.
                if (settingFragment.saveSettings()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            settingFragment = new PrintCheckListItemSettingFragment();
            // The listener is set before the transaction is committed, so it is already in place
            // when the fragment's lifecycle starts.
            settingFragment.setPrintSettingChangeListener(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerControlFrag, settingFragment).commit();
        } catch (Exception e) {
            // Any failure while wiring the screen is only logged, and the activity stays open with
            // whatever was set up by then.
            CommonUtils.logException(e);
        }
    }

    /** Renders the sample order with the new settings and shows it as the preview. */
    @Override
    public void onPrintSettingChange(PrintInfo printInfo) {
        try {
            // The old print view is removed first, so the capture below measures only the current
            // one.
            lnPrint.removeAllViews();
            View printView = PrintCheckListItemHelper.createPrintView(this, printInfo, getSampleOrder(), getSampleOrderDetails());
            // With no view there is nothing to preview, and the previous bitmap in ivPreview stays
            // shown.
            if (printView == null) {
                return;
            }
            // The width comes from the paper size in the settings and the height wraps the
            // content, so the view is laid out at that paper width.
            lnPrint.addView(printView, new LinearLayout.LayoutParams(printInfo.getPaperSize(),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The capture is posted so it runs after layout; before the view has been measured,
            // its measured width and height are zero.
            lnPrint.post(() -> {
                try {
                    Bitmap bitmap = ImagePrintUtils.captureViewWithSize(printView,
                            printView.getMeasuredWidth(), printView.getMeasuredHeight());
                    ivPreview.setImageBitmap(bitmap);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** A sample order at the restaurant, shown in previews and draft prints of the check list. */
    public static Order getSampleOrder() {
        // Strings come from MyApplication.getAppContext, so this static method needs no activity.
        // Each call sets a new UUID and the current time.
        Context context = MyApplication.getAppContext();
        Order order = new Order();
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderType(OrderType.AT_RESTAURANT.getValue());
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setOrderNo(context.getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        order.setTableName(context.getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        order.setWaiterEmployeeName(context.getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        order.setEmployeeName(context.getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        return order;
    }

    /** Sample lines of the check list: two dishes and a drink. */
    public static List<PrintOrderDetailGroup> getSampleOrderDetails() {
        Context context = MyApplication.getAppContext();
        List<PrintOrderDetailGroup> details = new ArrayList<>();
        // Each row holds the item-name string ID, the unit string ID and the quantity. For
        // example, the second row produces a line with quantity 3.
        int[][] samples = {
                {R.string.lan_print_kitchen_example_k80_preview1_18, R.string.lan_print_kitchen_example_k80_preview1_19, 2},
                {R.string.lan_print_kitchen_example_k80_preview1_22, R.string.lan_print_kitchen_example_k80_preview1_23, 3},
                {R.string.lan_print_kitchen_example_k80_preview1_25, R.string.lan_print_kitchen_example_k80_preview1_26, 1}};
        for (int[] sample : samples) {
            OrderDetail detail = new OrderDetail();
            detail.setOrderDetailID(CommonUtils.generateUuid());
            detail.setSendKitchenBarDate(Calendar.getInstance().getTime());
            detail.setItemName(context.getString(sample[0]));
            detail.setUnitName(context.getString(sample[1]));
            detail.setQuantity(sample[2]);
            details.add(new PrintOrderDetailGroup(detail, null, null));
        }
        return details;
    }
}
