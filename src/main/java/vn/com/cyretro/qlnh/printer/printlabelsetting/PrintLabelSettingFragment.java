/*
 * Runs the label-printer settings screen as a fragment. It takes one PrintLabelData from its
 * arguments, places a control child and a preview child, and serves both as their
 * IPrintLabelSettingProvider. In onCreate it reads the argument, then builds a sample order and
 * one sample item for the preview to render. The preview renders them with the current print info
 * inside a LabelJob that is built once and then reused. Accept checks a WiFi address, saves
 * through PrintLabelManager and finishes the activity with RESULT_OK. Back or cancel compares the
 * Gson JSON of the edited data with the saved entry and asks before discarding changes.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cashdrawer.ItemCodeUtils;
import printlabel.LabelJob;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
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

public class PrintLabelSettingFragment extends BaseFragment implements IPrintLabelSettingProvider{
  private Unbinder unbinder;
  @BindView(R.id.tvTitle) TextView tvTitle;
  @BindView(R.id.dialog_key_btnAccept) Button btnAccept;
  @BindView(R.id.dialog_key_btnCancel) Button btnClose;

  /**
   * Both children are created with the fragment object and hold this fragment as their provider;
   * onCreate attaches them to frControlFrag and frPreview.
   */
  private final PrintLabelSettingControlFragment controlFragment = PrintLabelSettingControlFragment.newInstance(this);
  private final PrintLabelPreviewFragment previewFragment = PrintLabelPreviewFragment.newInstance(this);

  /**
   * Built on the first getPrintLabelArguments call and returned unchanged by every later call.
   */
  private LabelJob printLabelArguments;

  private List<PrintOrderDetailGroup> printItems;
  private Order order;

  /**
   * Starts as an empty object so it is not null before onCreate; onCreate swaps in the argument,
   * or a new empty one if the argument is null.
   */
  @NonNull
  private PrintLabelData printLabelData = new PrintLabelData();

  /**
   * With success false no result is set, so the caller receives whatever result the activity
   * already had. When the fragment is detached and getActivity is null, nothing happens.
   */
  private void closeScreen(boolean success){
    try{
      final Activity activity = getActivity();
      if(activity !=null){
        CommonUtils.hideKeyboardFromActivity(activity);
        if(success){
          activity.setResult(Activity.RESULT_OK,activity.getIntent());
        }
        activity.finish();
      }
    }catch (Exception e) {
      CommonUtils.logException(e);
    }
  }
  /**
   * This method is used to find the saved label data with the given kitchen ID
   *
   * */
  @NonNull
  private PrintLabelData findSavedLabelData(String labelID){
    final List<PrintLabelData> printers = PrintLabelManager.getPrintLabelList();
    for (PrintLabelData p:printers){
      if(TextUtils.equals(p.getKitchenID(),labelID)){
        return p;
      }
    }
    // With no match the comparison in onBackPress is made against a default PrintLabelData.
    // TextUtils.equals treats two nulls as equal, so a null ID matches a saved entry whose ID is
    // also null.
    return new PrintLabelData();
  }
  /**
   * this method is used to build data sample to show on preview
   *
   * */
  private void buildSampleItems(){
    // The order must already exist; onCreate calls buildSampleOrder first for this reason.
    final String orderID = order.getOrderID();
    OrderDetail od = new OrderDetail();
    od.setOrderID(orderID);
    od.setPrintKitchenBarID(printLabelData.getKitchenID());
    od.setSendKitchenBarDate(Calendar.getInstance().getTime());
    od.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
    od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
    od.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
    od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
    // Placeholder only: preview() overwrites the quantity with the label column count before each
    // render.
    od.setQuantity(1);
    od.setOrderDetailID(CommonUtils.generateUuid());
    od.setTimesToSendKitchenInOrder(1);
    od.setUnitPrice(49_000);
    od.setVisibleBottomSeparateTimes(true);
    od.setPrintSameKitchenBar(true);

    // The list always holds exactly this one sample group; preview() walks it to set quantities.
    printItems = new ArrayList<>();
    printItems.add(new PrintOrderDetailGroup(od,null,
        getString(R.string.lan_print_kitchen_example_k80_preview2_4)));


  }
  /**
   * This method is used to build order sample for preview
   *
   * */
  private void buildSampleOrder(){
    order = new Order();
    order.setOrderID(CommonUtils.generateUuid());
    order.setOrderType(OrderType.DELIVERY.getValue());

    order.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
    order.setWaitingNumber("12");
    // The count is parsed from a string resource, so a non-numeric translation throws
    // NumberFormatException. The catch in onCreate then skips attaching the child fragments.
    order.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
    order.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
    order.setCustomerName(getString(R.string.printer_setting_label_guest_value));
    order.setCustomerTel(getString(R.string.printer_setting_label_phone_value));
    order.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
    order.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
    order.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
    order.setOrderPartnerCode("GF1000");
  }
  /**
   * This method returns a new instance holding the given label data
   *
   * */
  public static PrintLabelSettingFragment newInstance(PrintLabelData globalSettings){
    final Bundle bundle = new Bundle();
    // The key is named for an ID but carries the whole PrintLabelData; onCreate reads it back
    // under the same key.
    bundle.putSerializable("KITCHEN_ID"
        ,globalSettings);
    final PrintLabelSettingFragment fragment = new PrintLabelSettingFragment();
    fragment.setArguments(bundle);
    return fragment;
  }


  @NonNull
  @Override
  public LabelJob getPrintLabelArguments(){
    if(printLabelArguments==null){

      // Restaurant phone and name are read from CommonUtils.dbOptionValues only on this first
      // call, because the job is cached afterwards.
      printLabelArguments = new LabelJob(
          printLabelData.getPrintInfo(),
          CommonUtils.dbOptionValues.getRestaurantTel(),
          CommonUtils.dbOptionValues.getRestaurantName(),
          order, printItems);
    }
    return printLabelArguments;
  }

  @NonNull
  @Override
  public PrintLabelInfo getPrintInfo(){
    return printLabelData.getPrintInfo();
  }

  @Override
  protected void initView(View view){
    unbinder = ButterKnife.bind(this,view);
    tvTitle.setText(
        getString(R.string.print_label_setting_title_format, printLabelData.getKitchenName()));
  }

  /**
   * Only the WiFi connection type is validated, and only when the address is non-empty; an empty
   * address is saved as it is. The format check is delegated to controlFragment.isValidIp.
   */
  @OnClick(R.id.dialog_key_btnAccept)
  void onAcceptPress(){
    try{
      String ipMac = printLabelData.getPrintInfo().getIpMac();

      if(printLabelData.getPrintInfo().getEConnectType() == ConnectType.WIFI){
        if(!TextUtils.isEmpty(ipMac) && !controlFragment.isValidIp(ipMac)){
          new MISAToastPrint(getContext(),getString(R.string.printer_lan_msg_ip_invalid)).show();
          return;
        }
      }

      // A save error goes to the catch below, so the screen stays open instead of closing as
      // success.
      PrintLabelManager.updatePrintLabelData(printLabelData);

      closeScreen(true);
    }catch (Exception e){
      CommonUtils.logException(e);
    }
  }

  @OnClick({R.id.imgBtnBack,R.id.dialog_key_btnCancel})
  void onBackPress(){
    try{
      // Unsaved edits are found by serializing both objects with the default Gson and comparing
      // the strings. For example, changing the column count from 2 to 3 makes the JSON differ, so
      // the confirm dialog appears.
      final PrintLabelData savedPrintInfo = findSavedLabelData(printLabelData.getKitchenID());

      if(!TextUtils.equals(GsonHelper.getDefaultGson().toJson(savedPrintInfo)
          , GsonHelper.getDefaultGson().toJson(printLabelData))){

        final ConfirmDialog dialog = new ConfirmDialog(
            getActivity(),
            getString(R.string.printer_setting_msg_change_data),
            getString(R.string.common_dialog_btn_yes).toUpperCase(),
            getString(R.string.common_dialog_btn_no).toUpperCase(),
            new OnClickDialogListener(){
              @Override
              public void clickButtonPositive(int id){
                // Yes takes the same path as the accept button, so an invalid WiFi address shows
                // the toast and keeps the screen open.
                onAcceptPress();
              }

              @Override
              public void clickButtonNegative(int id){
                // No closes without setting RESULT_OK.
                closeWithoutSaving();
              }
            });
        dialog.setTitleText(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
      }else{
        closeWithoutSaving();
      }

    }catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  protected int getLayout(){
    return R.layout.fragment_print_label_setting;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    try{
      if(getArguments()!=null){

        // If the argument holds another type, the cast throws ClassCastException; the catch below
        // logs it and the child fragments are not attached.
        printLabelData = (PrintLabelData)
            getArguments().getSerializable("KITCHEN_ID");

        if(printLabelData == null ){
          printLabelData = new PrintLabelData();
        }
      }



      // Order first, because buildSampleItems reads the order's ID.
      buildSampleOrder();
      buildSampleItems();

      // replace puts each child into its container; the commit runs asynchronously after this
      // method returns.
      getChildFragmentManager()
          .beginTransaction()
          .replace(R.id.frControlFrag, controlFragment,null)
          .replace(R.id.frPreview, previewFragment,null)
          .commit();
    }catch (Exception e){
      CommonUtils.logException(e);
    }
  }

  @Override
  public void onDestroy(){
    // Releases the view bindings made in initView.
    unbinder.unbind();
    super.onDestroy();
  }

  @Override
  public void preview(){
    try{
      // Every sample item takes the label column count as its quantity; a column count of 3 turns
      // the single sample item's quantity into 3.
      for (PrintOrderDetailGroup od:printItems){
        od.getOrderDetail().setQuantity(getPrintInfo().getColumnCount());
      }

      // The same cached LabelJob is passed on every preview.
      previewFragment.renderPreview(getPrintLabelArguments());
    }catch (Exception e){
      CommonUtils.logException(e);
    }
  }

  @Override
  public void savePrintInfo(){
    try{
      // Saves without closing the screen; a failure is logged and not reported to the caller.
      PrintLabelManager.updatePrintLabelData(printLabelData);
    }catch (Exception e){
      CommonUtils.logException(e);
    }
  }

  private void closeWithoutSaving(){
    closeScreen(false);
  }

  @Override
  protected String getTAG(){
    return "PrintLabelSettingFragment";
  }


}
