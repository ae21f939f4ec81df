/*
 * Phone form of the label-printer settings. The control and preview fragments appear as two
 * ViewPager tabs rather than side by side, and this activity serves as their
 * IPrintLabelSettingProvider. loadData reads the PrintLabelData from the "KITCHEN_ID" intent
 * extra, sets up the pager and sets the title. The sample order and item are built lazily on the
 * first preview call. Accept validates a WiFi address, saves through PrintLabelManager and
 * finishes with RESULT_OK. Back and cancel compare Gson JSON with the saved entry and ask before
 * leaving. savePrintInfo here lets save errors reach its caller instead of logging them.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cashdrawer.ItemCodeUtils;
import printlabel.LabelJob;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.FragmentPageAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.viewcontroller.ButterKnifeActivity;

public class PrintLabelSettingPhoneActivity extends ButterKnifeActivity implements
    IPrintLabelSettingProvider {

  @BindView(R.id.ivBack) ImageView ivBack;
  @BindView(R.id.tvTitle) TextView tvTitle;
  @BindView(R.id.tabSettings) TabLayout tabSettings;
  @BindView(R.id.vpPage) ViewPager vpPage;
  @BindView(R.id.dialog_key_btnAccept) Button btnAccept;
  @BindView(R.id.dialog_key_btnCancel) Button btnCancel;

  /**
   * Stays null unless the intent carries the "KITCHEN_ID" extra; every method that reads it
   * expects it to be set.
   */
  PrintLabelData printLabelData = null;
  /**
   * Both fragments are created with the activity, hold it as their provider, and become the
   * pager's two pages.
   */
  private final PrintLabelSettingControlFragment controlFragment = PrintLabelSettingControlFragment
      .newInstance(this);
  private final PrintLabelPreviewFragment previewFragment = PrintLabelPreviewFragment.newInstance(this);

  private FragmentPageAdapter pagerAdapter;

  /**
   * Built on the first getPrintLabelArguments call and reused afterwards.
   */
  private LabelJob printArguments;

  private List<PrintOrderDetailGroup> printItems;
  private Order order;

  @NonNull
  private PrintLabelData findSavedLabelData(String labelID) {
    final List<PrintLabelData> printers = PrintLabelManager.getPrintLabelList();
    for (PrintLabelData p : printers) {
      if (TextUtils.equals(p.getKitchenID(), labelID)) {
        return p;
      }
    }
    return new PrintLabelData();
  }

  private void buildSampleItems() {
    // Needs the order; preview() builds it before the items.
    final String orderID = order.getOrderID();
    OrderDetail od = new OrderDetail();
    od.setOrderID(orderID);
    od.setPrintKitchenBarID(printLabelData.getKitchenID());
    od.setSendKitchenBarDate(Calendar.getInstance().getTime());
    od.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
    od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
    od.setInventoryItemCode(ItemCodeUtils.toItemCode(
        getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
    od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
    // Placeholder: preview() replaces it with the column count.
    od.setQuantity(1);
    od.setOrderDetailID(CommonUtils.generateUuid());
    od.setTimesToSendKitchenInOrder(1);
    od.setUnitPrice(49_000);
    od.setVisibleBottomSeparateTimes(true);
    od.setPrintSameKitchenBar(true);

    printItems = new ArrayList<>();
    printItems.add(new PrintOrderDetailGroup(od, null,
        getString(R.string.lan_print_kitchen_example_k80_preview2_4)));

  }

  private void buildSampleOrder() {
    order = new Order();
    order.setOrderID(CommonUtils.generateUuid());
    order.setOrderType(OrderType.DELIVERY.getValue());

    order.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
    order.setWaitingNumber("12");
    // A non-numeric resource makes parseInt throw; preview() catches and logs it, and nothing is
    // rendered.
    order.setNumberOfPeople(
        Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
    order.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
    order.setCustomerName(getString(R.string.printer_setting_label_guest_value));
    order.setCustomerTel(getString(R.string.printer_setting_label_phone_value));
    order.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
    order.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
    order.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
    order.setOrderPartnerCode("GF1000");
  }

  @NonNull
  @Override
  public LabelJob getPrintLabelArguments() {
    if (printArguments == null) {

      // Restaurant phone and name are taken from CommonUtils.dbOptionValues once, when the job is
      // first built.
      printArguments = new LabelJob(
          printLabelData.getPrintInfo(),
          CommonUtils.dbOptionValues.getRestaurantTel(),
          CommonUtils.dbOptionValues.getRestaurantName(),
          order, printItems);
    }

    return printArguments;
  }

  @NonNull
  @Override
  public PrintLabelInfo getPrintInfo() {
    return printLabelData.getPrintInfo();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_print_kitchen_settings;
  }

  /**
   * Sets up the view pager with the settings and preview tabs
   */
  private void setupViewPager() {
    try {
      // Pages and titles are parallel lists: settings at index 0, preview at index 1.
      ArrayList<Fragment> fragments = new ArrayList<>();
      fragments.add(controlFragment);
      fragments.add(previewFragment);
      ArrayList<String> titles = new ArrayList<>();
      titles.add(getString(R.string.print_setting).toUpperCase());
      titles.add(getString(R.string.print_preview).toUpperCase());

      pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
      pagerAdapter.fragments = fragments;
      pagerAdapter.titles = titles;
      vpPage.setAdapter(pagerAdapter);
      // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
      vpPage.setOffscreenPageLimit(2);
      vpPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
      });
      // The tabs take their labels from the adapter's titles list.
      tabSettings.setupWithViewPager(vpPage);
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void loadData() {
    try {
      // Without the extra, printLabelData stays null and the getKitchenName call below throws. The
      // catch logs it, leaving the pager set up but the title unset.
      if (getIntent().hasExtra("KITCHEN_ID")) {
        printLabelData = (PrintLabelData) getIntent()
            .getSerializableExtra("KITCHEN_ID");
      }
      setupViewPager();

      tvTitle.setText(
          getString(R.string.print_label_setting_title_format, printLabelData.getKitchenName()));
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @OnClick(R.id.dialog_key_btnAccept)
  void onAcceptPress() {
    try {
      String ipMac = printLabelData.getPrintInfo().getIpMac();

      if (printLabelData.getPrintInfo().getEConnectType() == ConnectType.WIFI) {
        if (!TextUtils.isEmpty(ipMac) && !controlFragment.isValidIp(ipMac)) {
          new MISAToastPrint(this, getString(R.string.printer_lan_msg_ip_invalid)).show();
          return;
        }
      }

      // If saving throws, the catch below runs and the activity neither sets a result nor
      // finishes.
      savePrintInfo();

      setResult(RESULT_OK, getIntent());
      finish();
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @OnClick({R.id.ivBack, R.id.dialog_key_btnCancel})
  void onBackPress() {
    try {
      // Compares the default-Gson JSON of the saved entry with the edited object; any differing
      // field brings up the confirm dialog. With no saved match, the comparison is against an
      // empty PrintLabelData.
      final PrintLabelData savedPrintInfo = findSavedLabelData(printLabelData.getKitchenID());

      if (!TextUtils.equals(GsonHelper.getDefaultGson().toJson(savedPrintInfo)
          , GsonHelper.getDefaultGson().toJson(printLabelData))) {

        final ConfirmDialog dialog = new ConfirmDialog(
            this,
            getString(R.string.printer_setting_msg_change_data),
            getString(R.string.common_dialog_btn_yes).toUpperCase(),
            getString(R.string.common_dialog_btn_no).toUpperCase(),
            new OnClickDialogListener() {
              @Override
              public void clickButtonPositive(int id) {
                // Yes reuses the accept path, so validation and saving apply.
                onAcceptPress();
              }

              @Override
              public void clickButtonNegative(int id) {
                // No leaves without setting RESULT_OK.
                finish();
              }
            });
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getSupportFragmentManager());
      } else {
        finish();
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void preview() {
    try {

      // Built lazily and only once: after the first preview the same sample order and item are
      // reused. The order goes first because buildSampleItems reads its ID.
      if (order == null) {
        buildSampleOrder();
      }
      if (printItems == null) {
        buildSampleItems();
      }

      // Each item's quantity becomes the label column count; for example, 2 columns give quantity
      // 2.
      for (PrintOrderDetailGroup od : printItems) {
        od.getOrderDetail().setQuantity(getPrintInfo().getColumnCount());
      }
      previewFragment.renderPreview(getPrintLabelArguments());
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void savePrintInfo() {
    // No try block here: a save failure propagates to the caller, and onAcceptPress catches it and
    // stays open.
    PrintLabelManager.updatePrintLabelData(printLabelData);
  }
}
