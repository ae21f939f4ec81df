package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.InvoiceData;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printkitchensetting.PrintKitchenSettingFragment;

/**
 * Phone screen for the print settings of one kitchen or bar (KITCHEN_ID in the intent). It shows
 * PrintKitchenSettingFragment and gives its control fragment the print data and the sample order
 * that a test print uses.
 */
public class PrintKitchenSettingMobileActivity extends BaseActivity {

    /** The sample order that a test print from this screen prints. */
    public InvoiceData orderData;
    private String kitchenId;

    @Override
    public int getLayout() {
        return R.layout.activity_print_kitchen_setting_mobile;
    }

    @Override
    public void onCreateData() {
        kitchenId = getIntent().getStringExtra("KITCHEN_ID");
        Order sampleOrder = new Order();
        sampleOrder.setOrderID(CommonUtils.generateUuid());
        sampleOrder.setOrderType(OrderType.DELIVERY.getValue());
        sampleOrder.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        orderData = new InvoiceData(sampleOrder, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.title_toolbar);
        title.setText(getTitle());
        ImageView backButton = findViewById(R.id.btnLeft);
        backButton.setImageResource(R.drawable.ic_previous);
        backButton.setOnClickListener((View v) -> onBackPressed());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frmContent, PrintKitchenSettingFragment.newInstance(kitchenId))
                .commitAllowingStateLoss();
    }

    /** The print data of this kitchen with the given settings. */
    public PrintData buildPrintData(PrintInfo printInfo) {
        PrintData printData = new PrintData();
        printData.setKitchenID(kitchenId);
        printData.setPrintInfo(printInfo);
        return printData;
    }
}
