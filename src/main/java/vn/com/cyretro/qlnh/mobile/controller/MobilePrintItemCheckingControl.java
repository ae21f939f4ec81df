/*
 * Edits one printer entry for item-check printing. It fills the form from the given PrintInfo and
 * probes the entered address with a separate ReceiptPrinter. Before printing a sample or saving,
 * it writes the form back into that same PrintInfo. initView must run first: it finds the views,
 * compiles the IP pattern in setupInputs, loads the stored values and only then binds listeners.
 * The connected flag and modelName are set by connection and scan callbacks, and fillPrintInfo
 * copies them into printInfo. Accept, IME Done and the cancel dialog's Yes all pass the same
 * readiness check (skipped for SUNMI) before saveAndFinish adds a new printer to the list,
 * persists the list and finishes the activity with RESULT_OK.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cashdrawer.ItemCodeUtils;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnh.dialog.ScanPrinterDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.dialog.PrintLoadingDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.printer.printcheckitemview.PrintCheckItemK58View;
import vn.com.cyretro.qlnh.printer.printcheckitemview.PrintCheckItemK80View;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemHelper;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * The checkListMode flag decides two things: whether Print draft shows a sample through
 * PrintLoadingDialog or through PrintCheckListItemHelper, and which CommonUtils store
 * applyPrintInfoList writes the list to.
 */
public class MobilePrintItemCheckingControl extends BaseFragment {
    /**
     * The entry being edited. The toggles and bold buttons write to it at once, while the text
     * inputs reach it only through fillPrintInfo.
     */
    private final PrintInfo printInfo;
    private final ConnectType connectType;
    private ImageView scanButton;
    private MISAAutoCompleteTextView ipAddressInput;
    private ImageView connectIcon;
    private MISAEditText printerNameInput;
    private Button printDraftButton;
    private LinearLayout ipInputLayout;
    /**
     * Null until setupInputs compiles it, so matchesIpPattern may only run after setupInputs.
     */
    private Pattern ipPattern;
    private Matcher ipMatcher;
    /**
     * Set from a scanned device name or, for an existing printer, from printInfo in initView. It
     * stays null for a new printer whose address is typed by hand.
     */
    private String modelName;
    private MultiStateToggleButton pageSizeToggle;
    private MultiStateToggleButton headerSizeToggle;
    private TextView boldHeaderText;
    private MultiStateToggleButton contentSizeToggle;
    private TextView boldContentText;
    /**
     * Result of the latest connection probe: true on success, false on cancel. fillPrintInfo
     * copies it into printInfo.
     */
    private boolean connected = false;
    private final boolean isNewPrinter;
    /**
     * Not final because addPrinterToList creates a new list when this one is null.
     */
    private PrintInforList printInfoList;
    private final boolean checkListMode;

    /**
     * isNewPrinter decides whether saving appends printInfo to printInfoList and whether initView
     * probes the stored address. isChecklist becomes checkListMode.
     */
    public MobilePrintItemCheckingControl(boolean isNewPrinter, ConnectType type, PrintInfo printInfo, PrintInforList printInfoList, boolean isChecklist) {
        this.checkListMode  = isChecklist;
        this.isNewPrinter = isNewPrinter;
        this.connectType = type;
        this.printInfo = printInfo;
        this.printInfoList = printInfoList;
    }

    private boolean validateIpInput(String ip, boolean focusOnError) {
        if (TextUtils.isEmpty(ip) &&  connectType != ConnectType.ANYPOS) {
            new MessageDialog2(getActivity(), getString(R.string.printer_lan_msg_ip_empty)).show();
            if (focusOnError) {
                ipAddressInput.getAutoCompleteTextView().requestFocus();
                ipInputLayout.setBackgroundResource(R.drawable.bg_border_error);
            }
            return false;
        } else if (!matchesIpPattern(ip) && connectType == ConnectType.WIFI) {
            new MessageDialog2(getActivity(), getString(R.string.printer_lan_msg_ip_invalid)).show();
            if (focusOnError) {
                ipAddressInput.getAutoCompleteTextView().requestFocus();
            }
            ipInputLayout.setBackgroundResource(R.drawable.bg_border_error);
            return false;
        } else if (!checkIpNotDuplicate(ip)) {
            ipInputLayout.setBackgroundResource(R.drawable.bg_border_error);
            return false;
        }
        ipInputLayout.setBackgroundResource(R.drawable.bg_border_gray);
        return true;
    }

    private boolean checkIpNotDuplicate(String ip) {
        List<PrintInfo> infos = this.printInfoList.getPrintInfoList();
        String currentIP = null;
        if (this.printInfo != null)
            currentIP = this.printInfo.getIpMac();

        if (infos != null) {
            for (PrintInfoBase printerInfo : infos) {
                // A saved entry with a null address is compared safely. When currentIP is null,
                // only entries with a null address are skipped.
                if (TextUtils.equals(printerInfo.getIpMac(), currentIP)) continue;
                if (ip.equals(printerInfo.getIpMac()) && connectType == printerInfo.getEConnectType()){
                    MessageDialog2 dialog = new MessageDialog2(getActivity(), getResources().getString(R.string.ip_exist));
                    dialog.show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds fixed sample lines for the preview, each wrapped in a PrintOrderDetailGroup with the
     * other two arguments null. Children are linked to their parent through parentID and are added
     * right after it: one topping under the first dish, and two items under the combo. Texts come
     * from string resources. The quantity resource must parse as a double, or the exception
     * reaches printPreview's catch and no preview content is added.
     */
    private List<PrintOrderDetailGroup> buildPreviewItems(Order order) {
        List<PrintOrderDetailGroup> items = new ArrayList<>();
        String orderId = order.getOrderID();

        // First menu item (with topping)
        OrderDetail menu1 = new OrderDetail();
        menu1.setOrderID(orderId);
        menu1.setSendKitchenBarDate(Calendar.getInstance().getTime());
        menu1.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        menu1.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        menu1.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        menu1.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        menu1.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // String.replace removes every "+ " in the text, not only a leading one.
        menu1.setDescription(getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        menu1.setOrderDetailID(CommonUtils.generateUuid());
        items.add(new PrintOrderDetailGroup(menu1, null, null));

        // Topping of menu1
        OrderDetail topping1 = new OrderDetail();
        topping1.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        topping1.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // Links the topping to the first dish through the ID generated for it just above.
        topping1.setParentID(menu1.getOrderDetailID());
        topping1.setMenu(true);
        topping1.setQuantity(2.0);
        topping1.setInventoryItemAdditionID(CommonUtils.generateUuid());
        topping1.setTimesToSendKitchenInOrder(1);
        topping1.setVisibleBottomSeparateTimes(true);
        topping1.setPrintSameKitchenBar(true);
        items.add(new PrintOrderDetailGroup(topping1, null, null));

        // Menu2
        OrderDetail menu2 = new OrderDetail();
        menu2.setOrderID(orderId);
        menu2.setSendKitchenBarDate(Calendar.getInstance().getTime());
        menu2.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        menu2.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        menu2.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        menu2.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        menu2.setQuantity(3.0);
        menu2.setOrderDetailID(CommonUtils.generateUuid());
        menu2.setTimesToSendKitchenInOrder(2);
        menu2.setVisibleBottomSeparateTimes(true);
        menu2.setPrintSameKitchenBar(true);
        items.add(new PrintOrderDetailGroup(menu2, null, null));

        // Combo
        OrderDetail comboMain = new OrderDetail();
        comboMain.setOrderID(orderId);
        // Generated before the child lines so that both combo items can point to it through
        // parentID.
        String comboId = CommonUtils.generateUuid();
        comboMain.setSendKitchenBarDate(Calendar.getInstance().getTime());
        comboMain.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        comboMain.setOrderDetailID(comboId);
        comboMain.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        comboMain.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        comboMain.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        comboMain.setQuantity(1d);
        comboMain.setEInventoryItemType(InventoryItemType.COMBO);
        comboMain.setTimesToSendKitchenInOrder(3);
        comboMain.setPrintSameKitchenBar(true);
        items.add(new PrintOrderDetailGroup(comboMain, null, null));

        // Combo item 1
        OrderDetail combo1 = new OrderDetail();
        combo1.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        combo1.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        combo1.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        // Both round brackets are stripped wherever they appear in the description.
        combo1.setDescription(getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", ""));
        combo1.setQuantity(1d);
        combo1.setParentID(comboId);
        combo1.setTimesToSendKitchenInOrder(3);
        combo1.setPrintSameKitchenBar(true);
        items.add(new PrintOrderDetailGroup(combo1, null, null));

        // Combo item 2
        OrderDetail combo2 = new OrderDetail();
        combo2.setParentID(comboId);
        combo2.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        combo2.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        combo2.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        combo2.setQuantity(1d);
        combo2.setTimesToSendKitchenInOrder(3);
        combo2.setVisibleBottomSeparateTimes(false);
        combo2.setPrintSameKitchenBar(true);
        items.add(new PrintOrderDetailGroup(combo2, null, null));

        return items;
    }

    /**
     * Sample header used by printPreview. The number of people is parsed from a string resource,
     * so a non-numeric value throws and is logged by printPreview's catch.
     */
    private Order buildSampleOrder() {
        Order sampleOrder = new Order();
        sampleOrder.setOrderID(CommonUtils.generateUuid());
        sampleOrder.setOrderType(OrderType.AT_RESTAURANT.getValue());
        sampleOrder.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        sampleOrder.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        sampleOrder.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        sampleOrder.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        sampleOrder.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        sampleOrder.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        sampleOrder.setGuestCheckTurn(1);

        return sampleOrder;
    }

    /**
     * Copies the stored entry into the form. Size types are stored 1-based while toggle positions
     * are 0-based: a stored 3 selects position 2, and a stored 0 or less falls back to position 1,
     * which maps back to type 2, the default of toHeaderSizeType and toContentSizeType. The
     * page-type number goes straight into the page-size toggle, matching getPageType, which
     * fillPrintInfo writes back. Everything sits in one try, so a failure stops the later fields
     * from loading.
     */
    private void loadPrinterInfo() {
        try {
            printerNameInput.setText(printInfo.getPrinterName());
            ipAddressInput.setText(printInfo.getIpMac());
            pageSizeToggle.setValue(printInfo.getPageType());
            int headerValue = printInfo.getSizeTypeHeaderOneTicket() > 0 ? printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
            int contentValue = printInfo.getSizeTypeContentOneTicket() > 0 ? printInfo.getSizeTypeContentOneTicket() - 1 : 1;

            headerSizeToggle.setValue(headerValue);
            contentSizeToggle.setValue(contentValue);

            setBoldStyle(boldHeaderText, printInfo.isBoldHeaderOneTicket());
            setBoldStyle(boldContentText, printInfo.isBoldContentOneTicket());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //Hàm xử lý scan devive bluetooh
    private void scanBluetoothPrinter() {
        // When Bluetooth is on, opens the device scan dialog. A chosen device fills the address
        // and name, becomes modelName and is probed through connectPrinter before a message shows
        // its address. Unlike the LAN path, no duplicate check runs before the fields are filled,
        // though connectPrinter's readiness check still reports one. When Bluetooth is off, Yes
        // asks the adapter to enable itself rather than opening settings. Any exception is logged.
        try {
            //dialog scan bluetooh printer
            ScanPrinterDialog dialog = ScanPrinterDialog.newInstance();
            //kiểm tra bluetoot đã bật hay chưa
            boolean bluetoothPrinter = BluetoothAdapter.getDefaultAdapter().isEnabled();
            if(bluetoothPrinter){
                dialog.setScanCallback(new ScanPrinterDialog.ICompleteScanDivice() {
                    @Override
                    public void onSucces(ScanPrinterDialog.PrinterItem selectedPrinter) {
                        try {
                            // A null selection leaves the form unchanged.
                            if (selectedPrinter == null) return;
                            ipAddressInput.setText(selectedPrinter.getAddress());
                            printerNameInput.setText(selectedPrinter.getName());
                            modelName = selectedPrinter.getName();
                            connectPrinter(selectedPrinter.getAddress());
                            MessageDialog2 dialog = new MessageDialog2(getActivity(), selectedPrinter.getAddress());
                            dialog.show();
                            ipAddressInput.getAutoCompleteTextView().requestFocus();
                        }catch (Exception e){
                            CommonUtils.logException(e);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
                // Nếu chưa bật
            }else{
                ConfirmDialog dialog1 = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            //Bật bluetooh
                            BluetoothAdapter.getDefaultAdapter().enable();
                        }catch (Exception e){
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                    }
                });
                dialog1.setShowCloseButton(false);
                dialog1.setTitleText(getString(R.string.url_app));
                dialog1.show(getChildFragmentManager());
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

//Hàm xử lý scan devive wifi
    private void scanLanPrinter() {
        //Xem đã kết nối mạng lan hay chưa
        boolean isNetworkConnected = ImagePrintUtils.isNetworkConnected(getActivity());

        // The LAN scan dialog is shown only when the device reports a network connection;
        // otherwise Yes opens the system Wi-Fi settings. A chosen printer whose address another
        // entry of the same connect type already uses is dropped after the duplicate message,
        // leaving the form unchanged. Any other choice fills the form like the Bluetooth path and
        // probes the address.
        if(isNetworkConnected){
            //dialog mạng
            LANScanPrinterDialog lanDialog = LANScanPrinterDialog.newInstance();

            lanDialog.setCompleteScanListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                @Override
                public void onSucces(LANScanPrinterDialog.PrinterInfo selectedPrinter) {
                    try {
                        //xem có phải là bị trùng idp khộng
                        boolean isDuplicate = !checkIpNotDuplicate(selectedPrinter.getAddress());
                        if(isDuplicate) return;

                        ipAddressInput.setText(selectedPrinter.getAddress());
                        printerNameInput.setText(selectedPrinter.getName());
                        modelName = selectedPrinter.getName();
                        connectPrinter(selectedPrinter.getAddress());
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), selectedPrinter.getAddress());
                        dialog.show();
                        ipAddressInput.getAutoCompleteTextView().requestFocus();
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
            lanDialog.show(getChildFragmentManager());
        }else{
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int i) {
                }

                @Override
                public void clickButtonPositive(int i) {
                    try {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(getString(R.string.url_app));
            dialog.show(getChildFragmentManager());
        }
    }

    //Hàm xử lý cgo ra nhữung địa chỉ mà đã tưừng kết nối
    private void showIpSuggestions() {
        // Builds a fresh adapter from the cached printer addresses on every dropdown click, so the
        // list is read again each time. Threshold 1 lets filtering start after one typed
        // character. Picking an address hides the keyboard and, unless it duplicates another
        // entry, fills the input with the cursor at the end and probes it. The dropdown closes in
        // both cases.
        try {
            //list danh danh sach ip của mấy cai máy in mà đã từng kết nối
            List<String> cachedIps = CommonUtils.getCachedPrinterIpAddresses();

            //Phải có adapter mới cho tịm ip đã kết nối vào dropdow dc
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), cachedIps);
            ipAddressInput.setThreshold(1);
            ipAddressInput.setAdapter(adapter);

            //Khi ấn vào 1 đia chỉ
            adapter.setListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(String data, int pos) {
                    try {
                        CommonUtils.hideKeyboard(ipAddressInput, getContext());
                        if (checkIpNotDuplicate(data)) {
                            ipAddressInput.setText(data);
                            ipAddressInput.getAutoCompleteTextView().requestFocus();
                            ipAddressInput.setSelection(ipAddressInput.getText().length());
                            connectPrinter(data);
                        }
                        ipAddressInput.dismissDropdown();
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }
            });
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Wires the input behaviour and compiles ipPattern. initView calls it before loadPrinterInfo
     * and the first probe, which need the pattern. Both editor-action listeners return true, so
     * every IME action on these fields is consumed, not only Next and Done.
     */
    private void setupInputs() {
        try {
            // If ConnectType is Bluetooth, then ip address cannot be edited
            if (connectType == ConnectType.BLUETOOTH) {
                ipAddressInput.makeNotFocusable();
            }

            ipAddressInput.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        printerNameInput.getEtSearch().requestFocus();
                    }
                    return true;
                }
            });

            printerNameInput.setHint(getResources().getString(R.string.input_print_name));
            printerNameInput.getEtSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Done on the name field behaves like the accept button, including the
                        // readiness check.
                        onClickAccept();
                    }
                    return true;
                }
            });

            connectIcon.setImageResource(R.drawable.ic_tick_disconnect);
            ipAddressInput.setHint(getString(R.string.printer_lan_hint_ip));

            // Each time the IP field loses focus with text in it, the address is probed again.
            // Gaining focus only changes the border.
            ipAddressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        ipInputLayout.setBackgroundResource(R.drawable.bg_border_gray);

                        if (!ipAddressInput.getText().isEmpty())
                            connectPrinter(ipAddressInput.getText());
                    } else {
                        ipInputLayout.setBackgroundResource(R.drawable.bg_border_focus);
                    }
                }
            });

            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            // Show IP suggestions when the dropdown is clicked
            ipAddressInput.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        showIpSuggestions();
                        // The dropdown is shown 200 ms later through a Handler on the current
                        // thread's looper, after showIpSuggestions has attached the new adapter.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ipAddressInput.showDropdown();
                                }catch (Exception e){
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);

                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Only WIFI and BLUETOOTH have a scanner; for any other connect type the button does nothing
     * here.
     */
    private void onScanClick(View v) {
        try {
            if (connectType == ConnectType.WIFI) {
                scanLanPrinter();
            } else if (connectType == ConnectType.BLUETOOTH) {
                scanBluetoothPrinter();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPrintDraftClick(View v) {
        try {
            doPrint();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Position 0 selects K58 and any other position K80. This sets the page type enum at once,
     * while the numeric page type is written later by fillPrintInfo from the same toggle.
     */
    private void onPageTypeChanged(int i) {
        try {
            if (i == 0)
                this.printInfo.setEPageType(PageType.K58);
            else
                this.printInfo.setEPageType(PageType.K80);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs once the loading dialog's view exists. It renders the sample order into a K80 view when
     * the page type is K80, and into a K58 view for anything else. It then adds that view to the
     * dialog and hands printInfo to preparePrint. If building or rendering fails, the exception is
     * logged and preparePrint is not reached.
     */
    private void printPreview(PrintLoadingDialog dialog) {
        try {
            Order order = buildSampleOrder();
            List<PrintOrderDetailGroup> items = buildPreviewItems(order);

            // Create appropriate printer view based on page type
            if (printInfo.getEPageType() == PageType.K80) {
                PrintCheckItemK80View printView = new PrintCheckItemK80View(getContext(), printInfo, false);
                dialog.addContentView(printView.getView(order, items));
            } else {
                PrintCheckItemK58View printView = new PrintCheckItemK58View(getContext(), printInfo, false);
                dialog.addContentView(printView.getView(order, items));
            }

            dialog.preparePrint(printInfo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Flips the stored flag first and then restyles from the stored value, so the button reflects
     * what printInfo now holds.
     */
    private void toggleContentBold() {
        try {
            this.printInfo.setBoldContentOneTicket(!this.printInfo.isBoldContentOneTicket());
            setBoldStyle(boldContentText, this.printInfo.isBoldContentOneTicket());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flip-then-restyle order as toggleContentBold, for the header flag.
     */
    private void toggleHeaderBold() {
        try {
            this.printInfo.setBoldHeaderOneTicket(!this.printInfo.isBoldHeaderOneTicket());
            setBoldStyle(this.boldHeaderText, this.printInfo.isBoldHeaderOneTicket());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * printPreview is deferred to the view-created callback, so content is added only after the
     * dialog has a view. This dialog goes through getFragmentManager, not the child manager the
     * other dialogs use.
     */
    private void showPrintLoading() {
        PrintLoadingDialog dialog = new PrintLoadingDialog();
        dialog.setOnViewCreatedListener(() -> printPreview(dialog));
        dialog.show(getFragmentManager());
    }

    /**
     * Print draft path. The button is disabled briefly to absorb repeated taps. SUNMI skips the
     * readiness check through short-circuit evaluation, while other types must pass it.
     * fillPrintInfo runs before printing, so the sample uses the current form values.
     */
    private void doPrint() {
        try {
            String address = ipAddressInput.getText();
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), printDraftButton);
            CommonUtils.disableViewBriefly(printDraftButton);

            if (connectType == ConnectType.SUNMI || checkConnectionReady(address, true)) {
                fillPrintInfo(printInfo);
                if (!checkListMode) {
                    showPrintLoading();
                }else {
                    startCheckListSetting();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In checklist mode, prints the settings activity's sample order and details through
     * PrintCheckListItemHelper, shown with the host's fragment manager.
     */
    private void startCheckListSetting() {
        PrintCheckListItemHelper.printViewWithDialog(PrintCheckListItemHelper.createPrintView(getContext(),printInfo, PrintCheckListItemSettingActivity.getSampleOrder(),PrintCheckListItemSettingActivity.getSampleOrderDetails()),printInfo, getFragmentManager());
    }

    /**
     * checkListMode selects savePrintItemCheckingSetting, otherwise saveCachedPrintCheckList. The
     * whole list is written, including an entry just added by addPrinterToList.
     */
    private void applyPrintInfoList() {
        // Cache the printer list
        try {
            if (checkListMode) {
                CommonUtils.savePrintItemCheckingSetting(printInfoList);
            } else {
                CommonUtils.saveCachedPrintCheckList(printInfoList);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Syncs the form into printInfo and, only for a new printer, appends it to the list. The new
     * entry is marked selected when no entry in the list is selected. An empty list therefore
     * gives the first printer the selection, while a list with one selected entry leaves the new
     * entry's flag as it was. An existing printer is not appended again; only its fields change.
     */
    private void addPrinterToList() {
        try {
            fillPrintInfo(printInfo);

            if (isNewPrinter) {
                // Set printer's IsSelected to true if no printer is selected from the list
                try
                {
                    boolean flag = false;
                    if (printInfoList.getPrintInfoList() != null && !printInfoList.getPrintInfoList().isEmpty()) {
                        for (PrintInfo info : printInfoList.getPrintInfoList()) {
                            if (info.isSelected()) {
                                flag = true;
                                break;
                            }
                        }
                    }

                    if (!flag) {
                        printInfo.setSelected(true);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                // If printerInfoList is null, initialize it
                if (printInfoList == null) {
                    printInfoList = new PrintInforList();
                }
                // Add new printer to list
                printInfoList.addToList(printInfo);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void fillPrintInfo(PrintInfo printInfo) {
        try {
            String ip = ipAddressInput.getText();

            if (!CommonUtils.isNullOrBlank(ip))
                printInfo.setIpMac(ip);

            printInfo.setModelName(modelName);

            if (printerNameInput.getText().isEmpty()) {
                if (!CommonUtils.isNullOrBlank(ip))
                    printInfo.setPrinterName(ip);
            } else {
                printInfo.setPrinterName(printerNameInput.getText());
            }
            printInfo.setPageType(getPageType());

            printInfo.setConnected(connected);

            printInfo.setEConnectType(connectType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses the ipPattern compiled by setupInputs. The matcher is kept in the ipMatcher field, and
     * matches() tests the entire string.
     */
    private boolean matchesIpPattern(String ipAddress) {
        try {
            ipMatcher = ipPattern.matcher(ipAddress);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return ipMatcher.matches();
    }

    /**
     * Returns false when the address fails validateIpInput, or when the entry's connect type is
     * WIFI with no network, or BLUETOOTH with the adapter off. The last two cases show a dialog
     * whose Yes opens the matching system settings. These two tests read the connect type from
     * printInfo, not from the connectType field. focusOnError only affects focus and border
     * handling inside validateIpInput; the dialogs show either way.
     */
    private boolean checkConnectionReady(String address, boolean focusOnError) {
        try {
            // Check ip address & duplication
            if (!validateIpInput(address, focusOnError)) return false;


            // If WiFi is not connected, then show dialog to connect
            if (!CommonUtils.isNetworkAvailable(getContext()) && printInfo.getEConnectType() == ConnectType.WIFI) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int i) {
                    }

                    @Override
                    public void clickButtonPositive(int i) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                return false;
            } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && printInfo.getEConnectType()  == ConnectType.BLUETOOTH) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.take_bill_msg_confirm_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int i) {
                        try {
                            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                        }catch (Exception e){
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int i) {
                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return true;
    }

    /**
     * Called last in initView, after loadPrinterInfo has set the toggles and bold styles, so those
     * initial values are in place before any handler is attached.
     */
    private void bindClickListeners() {
        scanButton.setOnClickListener(this::onScanClick);
        printDraftButton.setOnClickListener(this::onPrintDraftClick);
        pageSizeToggle.setOnValueChangedListener(this::onPageTypeChanged);

        boldHeaderText.setOnClickListener(v -> onHeaderBoldClick(v));
        boldContentText.setOnClickListener(v -> onContentBoldClick(v));

        headerSizeToggle.setOnValueChangedListener(this::onHeaderSizeChanged);
        contentSizeToggle.setOnValueChangedListener(this::onContentSizeChanged);
    }

    // ==== HELPER METHODS ====

    private void setBoldStyle(TextView textView, boolean isBold) {
        // Bold shows the checked background with white text; not bold shows the unchecked one with
        // black text.
        int drawableId = isBold ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector;
        try {
            textView.setBackgroundResource(drawableId);
            textView.setTextColor(isBold ? Color.WHITE : Color.BLACK);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Probes an address with a separate PrintInfo built from the form; the printInfo field is not
     * touched here. Except for SUNMI, the address must first pass checkConnectionReady, which can
     * still show dialogs, and must not be empty; otherwise the icon shows disconnected and no
     * connection starts. On success the flag becomes true, the icon turns to connected, the
     * printer is disconnected at once and the reported string is saved through
     * saveIpAddressForPrinter. On failure an error message shows and the printer is disconnected.
     */
    private void connectPrinter(String address) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            PrintInfo printInfo = new PrintInfo();
            printInfo.setPrinterName(printerNameInput.getText());
            printInfo.setModelName(modelName);
            printInfo.setIpMac(address);
            printInfo.setConnectType(connectType.getValue());
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setPrintInfo(printInfo);

            ReceiptPrinter printer = new ReceiptPrinter(getActivity(), printInfoWrapper);

            if (connectType != ConnectType.SUNMI) {
                // validateIpInput already rejects an empty address for non-ANYPOS types; this
                // empty test also stops ANYPOS.
                if (!checkConnectionReady(address, false) || TextUtils.equals(address, "")) {
                    connectIcon.setImageResource(R.drawable.ic_tick_disconnect);
                    return;
                }
            }

            printer.connect(new IConnectCallback() {
                @Override
                public void onConnectionCancelled(String s) {
                    // A cancelled attempt clears the flag that fillPrintInfo later copies.
                    connected = false;
                }

                @Override
                public void onConnectionFailed(String s, String s1) {
                    try {
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.print_common_message_error));
                        dialog.show();
                        if (connectIcon != null)
                            connectIcon.setImageResource(R.drawable.ic_tick_disconnect);
                        printer.disconnect();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionSuccess(String s) {
                    try {
                        connected = true;
                        if (connectIcon != null)
                            connectIcon.setImageResource(R.drawable.ic_tick_connect);
                        printer.disconnect();
                        CommonUtils.saveIpAddressForPrinter(s);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onStartConnecting(String s) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * printInfo is added and synced before the list is persisted. The focus listener is removed
     * before finish, so a focus change while closing no longer calls connectPrinter. The result is
     * RESULT_OK carrying the activity's own starting intent.
     */
    public void saveAndFinish() {
        try {
            addPrinterToList();
            applyPrintInfoList();

            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            ipAddressInput.setOnFocusChangeListener(null);
            getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Syncs the form into printInfo before returning it, so callers see the current inputs. The
     * returned object is the same instance the fragment keeps editing.
     */
    public PrintInfo getPrintInfo() {
        fillPrintInfo(this.printInfo);
        return this.printInfo;
    }

    /**
     * Setup runs in this order: views are found, setupInputs compiles the pattern and wires the
     * fields, and loadPrinterInfo fills them. Next, an existing printer is probed with its stored
     * address and model, and SUNMI disables and dims name, scan and address. Listeners are bound
     * last. The page-size toggle is locked for SUNMI only when it has exactly two children.
     */
    @Override
    protected void initView(View view) {
        scanButton = view.findViewById(R.id.imgScanDevice);
        ipAddressInput = view.findViewById(R.id.edt_ip_address);
        connectIcon = view.findViewById(R.id.imgConnect);
        printerNameInput = view.findViewById(R.id.edt_print_name);
        printDraftButton = view.findViewById(R.id.btnPrintDraff);
        ipInputLayout = view.findViewById(R.id.linearInputIP);
        pageSizeToggle = view.findViewById(R.id.mstbPageSize);
        headerSizeToggle = view.findViewById(R.id.mstb_header_text_size);
        boldHeaderText = view.findViewById(R.id.tv_bold_head_text);
        contentSizeToggle = view.findViewById(R.id.mstb_content_text_size);
        boldContentText = view.findViewById(R.id.tv_bold_content_text);

        // Initialize UI components
        setupInputs();
        loadPrinterInfo();

        // Show the dropdown icon
        ipAddressInput.showDropdownIcon();

        // For an existing printer, restore its model name and try connecting
        if (!isNewPrinter) {
            this.modelName = printInfo.getModelName();
            connectPrinter(printInfo.getIpMac());
        } 


        printerNameInput.getEtSearch().setEnabled(connectType != ConnectType.SUNMI);
        scanButton.setEnabled(connectType != ConnectType.SUNMI);
        ipAddressInput.setEnabled(connectType != ConnectType.SUNMI);

        printerNameInput.setAlpha(connectType != ConnectType.SUNMI ? 1 : 0.5f);
        scanButton.setAlpha(connectType != ConnectType.SUNMI ? 1 : 0.5f);
        ipAddressInput.setAlpha(connectType != ConnectType.SUNMI ? 1 : 0.5f);

        // Setup page size toggle
        if (pageSizeToggle.getChildCount() == 2) {
            pageSizeToggle.setEnabled(connectType != ConnectType.SUNMI);
            view.findViewById(R.id.llPageSize).setAlpha(connectType == ConnectType.SUNMI ? 0.5f : 1);
        }

        bindClickListeners();
    }

    /**
     * Same gate as Print draft: SUNMI saves directly, and other types save only after
     * checkConnectionReady passes. On failure the screen stays open behind the dialog that
     * explains it.
     */
    public void onClickAccept(){
        try {
            String address = ipAddressInput.getText();

            if (connectType == ConnectType.SUNMI || checkConnectionReady(address, true)) {
               saveAndFinish();
            }

        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * A new printer closes without asking. For an existing one, only the name and address texts
     * are compared with the stored values. Toggle and bold changes, already written into
     * printInfo, do not trigger the question. A stored null address never equals the text, so it
     * counts as a change. In the dialog, Yes saves through the same readiness gate and No closes
     * without saving.
     */
    public void onClickCancel() {
        if (!this.isNewPrinter) {
            try {
                if (!printerNameInput.getText().equals(printInfo.getPrinterName()) || !ipAddressInput.getText().equals(printInfo.getIpMac())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.printer_setting_msg_change_data), getString(R.string.common_dialog_btn_yes).toUpperCase(), getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int i) {
                            try {
                                ipAddressInput.setOnFocusChangeListener(null);
                                getActivity().finish();
                            }catch (Exception e){
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                String address = ipAddressInput.getText();

                                if (connectType == ConnectType.SUNMI || checkConnectionReady(address, true)) {
                                   saveAndFinish();
                                }

                            }catch (Exception e){
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    confirmDialog.setTitleText(getString(R.string.url_app));
                    confirmDialog.show(this.getChildFragmentManager());
                } else {
                    ipAddressInput.setOnFocusChangeListener(null);
                    getActivity().finish();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        } else {
            ipAddressInput.setOnFocusChangeListener(null);
            getActivity().finish();
        }

    }
    private void onHeaderBoldClick(View v) { toggleHeaderBold(); }
    private void onContentBoldClick(View v) { toggleContentBold(); }

    /**
     * Stores the 1-based size type for the selected header position.
     */
    private void onHeaderSizeChanged(int size) {
        printInfo.setSizeTypeHeaderOneTicket(toHeaderSizeType(size));
    }

    /**
     * Stores the 1-based size type for the selected content position.
     */
    private void onContentSizeChanged(int size) {
        printInfo.setSizeTypeContentOneTicket(toContentSizeType(size));
    }

    /**
     * Maps toggle positions 0, 1 and 2 to size types 1, 2 and 3; any other position gives 2.
     * loadPrinterInfo applies the inverse when filling the form.
     */
    private int toHeaderSizeType(int size) {
        switch (size) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Same mapping as toHeaderSizeType, for the content size: position 2 gives 3, an unknown
     * position gives 2.
     */
    private int toContentSizeType(int size) {
        switch (size) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 2;
        }
    }
    /**
     * Raw page-size toggle position, which fillPrintInfo stores as the page type and
     * onPageTypeChanged reads as K58 for 0 and K80 otherwise.
     */
    public int getPageType() {
        return pageSizeToggle.getValue();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mobile_print_item_checking_control;
    }

    @Override
    protected String getTAG() {
        return "MobilePrintItemCheckingControlFragment";
    }
}
