/*
 * Lists printers found over USB, LAN, Bluetooth and a Wi-Fi finder in a dialog, lets one be
 * tapped, and passes the chosen entry to a listener. onActivityCreated first fills printerList
 * with an optional "none" row on tablets, the attached USB devices and a Sunmi entry. It then
 * starts scanning once location permission is granted and, from Android Q, once location services
 * are on. Three ScanStarPrinterTask instances report through onScanDone, PrinterFinder through its
 * listener, and Bluetooth discovery through BluetoothReceiver. Each source appends to the shared
 * printerList, skipping duplicates by address, and rebuilds the adapter from it, while the status
 * area shows a spinner until the scans report they have stopped.
 */
package vn.com.cyretro.qlnh.dialog;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationManagerCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.UsbPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IScanTaskCallback;
import vn.com.cyretro.printerlib.star.EStarConnectType;
import vn.com.cyretro.printerlib.star.ScanStarPrinterTask;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterInfo;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.printer.PrinterFinder;

/**
 * Serves as the IScanTaskCallback for every ScanStarPrinterTask it creates, so results from the
 * USB, LAN and Bluetooth Star scans all land in onScanDone.
 */
public class ScanKitchenPrinterDialog extends BaseDialogFragment implements IScanTaskCallback<List<StarPrinterInfo>> {

    private LinearLayout closeLayout;
    private TextView titleView;

    private View progressView;
    private View iconView;
    private TextView statusText;
    private View scanIpLayout;

    private ListView deviceList;
    private PrinterListAdapter adapter;
    /**
     * Stays null until a row is tapped, and confirmSelection passes it to the listener as it is,
     * null included.
     */
    private PrinterItem selectedPrinter;

    private UsbPrintDriver usbDriver;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Each task is kept so that startScan can tell whether it is still running and onDestroy can
     * cancel it.
     */
    private ScanStarPrinterTask<ScanKitchenPrinterDialog> usbScanTask;
    private ScanStarPrinterTask<ScanKitchenPrinterDialog> lanScanTask;
    private ScanStarPrinterTask<ScanKitchenPrinterDialog> bluetoothScanTask;
    /**
     * Master list of rows: the adapter is always cleared and refilled from it, so every source
     * must add here first. Items are only appended, so positions of existing rows stay fixed.
     */
    private ArrayList<PrinterItem> printerList;

    /**
     * Matched in onActivityResult to rerun the permission and location check after the location
     * settings screen closes.
     */
    private final int locationSettingsRequestCode = 1221;
    /**
     * Matched in onRequestPermissionsResult to tell this dialog's permission request apart from
     * others.
     */
    private final int permissionRequestCode = 1222;

    private ICompleteScanDivice completeListener;
    /**
     * True from just before PrinterFinder starts until its onCompleted runs. It stops a second
     * search from starting and keeps showIdleState from hiding the spinner mid-search.
     */
    private boolean isFinderRunning = false;

    /**
     * Created with the fragment so onCreate can register it; it holds this dialog only weakly.
     */
    private final BluetoothReceiver bluetoothReceiver = new BluetoothReceiver(this);

    public ScanKitchenPrinterDialog() {
        // Created here so onActivityCreated can add rows before the adapter exists.
        printerList = new ArrayList<>();
    }

    /**
     * Shows a message whose button opens this app's system details page, where location permission
     * can be granted by hand; reached from onRequestPermissionsResult.
     */
    private void openPermissionSettingDialog() {
        try {
            DialogUtils.showMessageDialog(getActivity(),
                    getString(R.string.url_app), getString(R.string.splash_msg_explain_draw_overlay_app_setting),
                    getString(R.string.splash_btn_open_settings), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Runtime permissions exist only from API 23, so below that the
                                // button does nothing.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                                    startActivity(myAppSettings);
                                }
                            } catch (Exception err) {
                                CommonUtils.logException(err);
                            }
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "ScanPrinterDialog openPermissionSettingDialog");
        }
    }

    /**
     * From API 23 on, needs both fine and coarse location to be anything but denied. Below API 23,
     * or when the check throws, such as with no attached activity, it falls through to true.
     */
    private boolean hasLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    /**
     * Hands selectedPrinter to the listener if one is set, then closes the dialog.
     */
    private void confirmSelection() {
        try {
            if (completeListener != null) {
                completeListener.onSucces(selectedPrinter);
            }
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Maps each USB device to a USB-typed PrinterItem whose address comes from
     * usbDriver.getUsbFakeAddress, so usbDriver must already be set. A null list gives an empty
     * result.
     */
    private List<PrinterItem> toPrinterItems(List<UsbDevice> devices) {
        List<PrinterItem> list = new ArrayList<>();
        if (devices != null) {
            for (UsbDevice dev : devices) {
                list.add(new PrinterItem(usbDriver.getUsbFakeAddress(dev), ConnectType.USB));
            }
        }
        return list;
    }

    /**
     * Linear search of printerList comparing addresses with TextUtils.equals, which also matches
     * two nulls. A null or empty list gives false. For example, with rows at addresses "A" and
     * "B", "B" returns true on the second row, and "C" returns false after every row is checked.
     */
    private boolean containsAddress(String address) {
        if (printerList != null && printerList.size() > 0) {
            if (printerList.size() == 0)
                return true;
            for (int i = 0; i < printerList.size(); i++) {
                if (printerList.get(i) != null && TextUtils.equals(printerList.get(i).address, address))
                    return true;
            }
        }

        return false;
    }

    /**
     * Restarts each Star scan task only when it is absent or has finished, so tapping scan during
     * a scan leaves running tasks alone. It then starts Bluetooth discovery and, unless it is
     * already running, the PrinterFinder search. Every started source first switches the status
     * area to the spinner.
     */
    private void startScan() {
        try {
            if (usbScanTask == null || !usbScanTask.isRunning()) {
                statusText.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);

                // A new task object is built for each run, and any old one is cancelled before its
                // reference is replaced.
                if (usbScanTask != null) {
                    usbScanTask.cancel(true);
                }
                usbScanTask = new ScanStarPrinterTask<>(this, EStarConnectType.USB);
                usbScanTask.execute(getActivity());
            }

            if (lanScanTask == null || !lanScanTask.isRunning()) {
                statusText.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);

                if (lanScanTask != null) {
                    lanScanTask.cancel(true);
                }
                lanScanTask = new ScanStarPrinterTask<>(this, EStarConnectType.LAN);
                lanScanTask.execute(getActivity());
            }

            if (bluetoothScanTask == null || !bluetoothScanTask.isRunning()) {
                statusText.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);

                if (bluetoothScanTask != null) {
                    bluetoothScanTask.cancel(true);
                }
                bluetoothScanTask = new ScanStarPrinterTask<>(this, EStarConnectType.BLUETOOTH);
                bluetoothScanTask.execute(getActivity());
            }

            // Found devices arrive through bluetoothReceiver, registered in onCreate. The adapter
            // is null on hardware without Bluetooth, and then this step is skipped.
            if (bluetoothAdapter != null) {
                bluetoothAdapter.startDiscovery();
            }

            // Start PrinterFinder for WiFi printers
            if (!isFinderRunning) {
                statusText.setText(R.string.print_common_scanning_device);
                iconView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                // Set before startSearch, so another tap before onCompleted will not start a
                // second search.
                isFinderRunning = true;

                PrinterFinder.getInstance().startSearch(getActivity(), new PrinterFinder.IPrinterFinderListener() {
                    @Override
                    public void onFoundPrinter(PrinterFinder finder, PrinterFinder.FoundPrinter foundPrinter) {
                        try {
                            // Posts to the UI thread so printerList and the adapter are changed
                            // only there, whatever thread the finder calls back on.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Skips printers whose IP is already a row address, so
                                        // repeated searches do not add duplicate rows.
                                        if (!containsAddress(foundPrinter.ip)) {
                                            printerList.add(toPrinterItem(foundPrinter));
                                            // Clearing and refilling from the whole list keeps the
                                            // rows in the same order as printerList.
                                            adapter.clear();
                                            adapter.addPrinters(printerList);
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onCompleted(PrinterFinder finder, List<PrinterFinder.FoundPrinter> printerList) {
                        try {
                            // Cleared before showIdleState, which needs it false to restore the
                            // idle view once the Star tasks have also stopped.
                            isFinderRunning = false;
                            showIdleState();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Restores the icon and the "touch to scan" text only when none of the three Star tasks is
     * running and the finder is idle. It is called as each source finishes, so the last one to
     * finish turns off the spinner. Bluetooth discovery is not part of this check.
     */
    private void showIdleState() {
        try {
            if (lanScanTask == null || !lanScanTask.isRunning()) {
                if (usbScanTask == null || !usbScanTask.isRunning()) {
                    if (bluetoothScanTask == null || !bluetoothScanTask.isRunning()) {
                        if (!isFinderRunning) {
                            iconView.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.INVISIBLE);
                            statusText.setText(R.string.print_common_touch_scan_device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Uses half the screen width on tablets and 96% on phones; for example, a 1080 px phone
        // gives (int)(1080 * 0.96) = 1036 px.
        double percent;
        if (getResources().getBoolean(R.bool.isTab)) {
            percent = 0.5;
        } else {
            percent = 0.96;
        }
        return (int) (getResources().getDisplayMetrics().widthPixels * percent);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_scan_printer;
    }

    /**
     * Routes both buttons and the title close area to this fragment's onClick. The close area is
     * hidden, which leaves Cancel and Accept as the ways out.
     */
    @Override
    protected void initView(View view) {
        Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);

        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setText(R.string.common_btn_accept);
        btnAccept.setOnClickListener(this);

        closeLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        titleView.setText(R.string.print_common_scan_device);
        closeLayout.setOnClickListener(this);
        closeLayout.setVisibility(View.GONE);

        progressView = view.findViewById(R.id.process);
        iconView = view.findViewById(R.id.icon);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        // Text shown before the first scan; startScan replaces it.
        statusText.setText(R.string.scan_ip_scan_ip);
        iconView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        scanIpLayout = view.findViewById(R.id.layoutScanIP);
        // Calls startScan directly, with no new permission or location check.
        scanIpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });

        deviceList = (ListView) view.findViewById(R.id.lvListDevice);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Stored here for confirmSelection and in the adapter for the check mark.
                    selectedPrinter = adapter.getItem(position);
                    adapter.setSelectedPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Order matters: the list is filled, the adapter is built from it and attached, and only then
     * does scanning start, since scan callbacks call adapter.clear.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // On tablets the first row is a "none" choice. It has no connect type, but bind checks
            // isNoneOption before switching on the type, so the null type never reaches the
            // switch.
            if (getResources().getBoolean(R.bool.isTab)) {
                PrinterItem item = new PrinterItem("", "", null);
                item.isNoneOption = true;
                printerList.add(item);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        try {
            usbDriver = new UsbPrintDriver(getContext());
            // Attached USB devices are listed at once, before any scan has run.
            if (usbDriver.hasPrintDeviceAttack()) {
                printerList.addAll(toPrinterItems(usbDriver.getPrintDeviceList()));
            }

            // add sunmi printer if device is sunmi
            if (SunMiPrintDriver.getInstance().isSunMiDevice(getContext())) {
                // fixed placeholder address for the built-in Sunmi printer
                printerList.add(new PrinterItem("00:11:22:33:44:55", ConnectType.SUNMI));
            }

            // Filled with addAll before the adapter is attached to the list, so no separate notify
            // is needed.
            adapter = new PrinterListAdapter(getContext(), R.layout.item_scan_printer_dialog);
            adapter.addAll(printerList);
            deviceList.setAdapter(adapter);

            startScanWithPermissionCheck();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * After returning from location settings, the full check runs again and decides anew whether
     * location is on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == locationSettingsRequestCode) {
            try {
                startScanWithPermissionCheck();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Cancel and the title close area only dismiss the dialog. Accept goes through
     * confirmSelection, which calls the listener and also dismisses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    CommonUtils.hideKeyboard(titleView, getContext());
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    confirmSelection();
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
        }
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Registers the receiver for found devices and discovery end. onDestroy unregisters it under
     * the same getContext null guard. The default adapter is null on devices without Bluetooth.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the ACTION_FOUND receiver.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (getContext() != null)
            getContext().registerReceiver(bluetoothReceiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Cancelling all three Star tasks stops them from calling onScanDone after the dialog is gone.
     * The receiver is unregistered in the same step.
     */
    @Override
    public void onDestroy() {
        try {
            if (usbScanTask != null) {
                usbScanTask.cancel(true);
            }

            if (lanScanTask != null) {
                lanScanTask.cancel(true);
            }

            if (bluetoothScanTask != null) {
                bluetoothScanTask.cancel(true);
            }

            if (getContext() != null)
                getContext().unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        super.onDestroy();
    }

    /**
     * Bluetooth discovery stops whenever the dialog pauses and starts again only on the next
     * startScan.
     */
    @Override
    public void onPause() {
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Once granted, the check runs again and starts the scan. When the system will no
            // longer show a rationale, the user has refused permanently, so the only way left is
            // the app's settings page. Otherwise the request is made again through the check.
            if (hasLocationPermission()) {
                startScanWithPermissionCheck();
            } else if (!shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                openPermissionSettingDialog();
            } else {
                startScanWithPermissionCheck();
            }
        }

    }

    /**
     * Below API 23 it scans at once. From API 23 without permission, it requests both location
     * permissions, and the answer comes back to onRequestPermissionsResult. With permission on API
     * 29 and up, it scans only if location services are on; otherwise a dialog offers the location
     * settings screen, and closing that screen reenters here through onActivityResult. With
     * permission on API 23 to 28 it scans at once.
     */
    public void startScanWithPermissionCheck() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasLocationPermission()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                        boolean isLocationEnabled = LocationManagerCompat.isLocationEnabled(locationManager);
                        if (!isLocationEnabled) {
                            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.permission_required), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int code) {
                                    try {
                                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), locationSettingsRequestCode);
                                    } catch (Exception e1) {
                                        CommonUtils.logException(e1);
                                    }
                                }
                                @Override
                                public void clickButtonNegative(int code) {

                                }
                            });
                            // The cancel button is hidden and the close button is off, so the only
                            // choice left is the button that opens location settings.
                            dialog.setHideCancelButton(true);
                            dialog.setShowCloseButton(false);
                            dialog.setTitleText(getString(R.string.url_app));
                            dialog.show(getChildFragmentManager());
                        } else {
                            startScan();
                        }
                    } else {
                        startScan();
                    }
                } else {
                    requestPermissions(new String[]{
                                    "android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"},
                            permissionRequestCode);
                }
            } else {
                startScan();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called by each ScanStarPrinterTask, and by BluetoothReceiver for addresses with the listed
     * prefixes. Port names starting with "SL:" become WIFI rows and all others USB, including
     * "BT:" ones. For example, "SL:x" gives WIFI and "BT:00:12:F3:AA:BB:CC" gives USB. Afterwards
     * the adapter is refilled and the idle state is tried.
     */
    @Override
    public void onScanDone(List<StarPrinterInfo> printerInfoList) {
        try {
            for (StarPrinterInfo info : printerInfoList) {
                // Duplicates are checked against the port name, which is also the list address,
                // so a repeated scan adds nothing new for printers already listed.
                if (!containsAddress(info.getPortName())) {
                    printerList.add(new PrinterItem(info.getModelName(), info.getPortName(), info.getPortName().startsWith("SL:") ? ConnectType.WIFI : ConnectType.USB));
                }
            }
            adapter.clear();
            adapter.addPrinters(printerList);
            showIdleState();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Row data shared by every source; address is the key used to skip duplicates. The
     * two-argument constructor leaves name null, so bind falls back to the address.
     */
    public static class PrinterItem {
        public String name;
        public String address;
        public ConnectType connectType;
        public boolean isNoneOption;

        PrinterItem(String address, ConnectType connectType) {
            this.address = address;
            this.connectType = connectType;
        }

        public PrinterItem(String name, String address, ConnectType connectType) {
            this.name = name;
            this.address = address;
            this.connectType = connectType;
        }
    }

    public class PrinterListAdapter extends BaseArrayAdapter<PrinterItem> {
        /**
         * A value of -1 means no row shows the check mark.
         */
        private int selectedPosition = -1;

        public PrinterListAdapter(Context context, int resourceId) {
            super(context, resourceId);
        }

        public void addPrinters(List<PrinterItem> itemList) {
            addAll(itemList);
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Reuses convertView when given, keeping the view holder in the view's tag so lookups run
         * once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            PrinterItemViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_scan_printer_dialog, null, false);
                holder = new PrinterItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (PrinterItemViewHolder) view.getTag();
            }

            PrinterItem item = getItem(position);
            if (item != null) {
                // The check mark follows the position. Since printerList only grows by appending,
                // a refill keeps the mark on the same printer.
                holder.bind(item, selectedPosition == position);
            }

            return view;
        }

        private class PrinterItemViewHolder {
            private TextView nameText;
            private ImageView checkImage;

            public PrinterItemViewHolder(View itemView) {
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                checkImage = (ImageView) itemView.findViewById(R.id.imgCheck);
            }

            public void bind(PrinterItem item, boolean selected) {
                String name;
                if (item.isNoneOption) {
                    name = getString(R.string.more_setting_general_send_kitchen_bar_not_select);
                    nameText.setText(name);
                } else if (StarPrintDriver.isStarPrinterAddress(item.address)) {
                    name = "[STAR] " + item.name + " (" + item.address + ")";
                    nameText.setText(name);
                } else {
                    // TextUtils.isEmpty treats null and "" alike, so rows without a name show
                    // their address.
                    String tmp = TextUtils.isEmpty(item.name) ? item.address : item.name;
                    switch (item.connectType) {
                        case WIFI:
                            name = "LAN: " + tmp;
                            nameText.setText(name);
                            break;
                        case SUNMI:
                            name = "SUNMI: " + tmp;
                            nameText.setText(name);
                            break;
                        case BLUETOOTH:
                            name = "BT: " + tmp;
                            nameText.setText(name);
                            break;
                        default:
                            nameText.setText(tmp);
                            break;
                    }
                }
                checkImage.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Bluetooth device detect receiver.
     */
    private static class BluetoothReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the registered receiver does not keep a destroyed dialog alive. get() can
         * return null, which is checked before each use.
         */
        private WeakReference<ScanKitchenPrinterDialog> dialogRef;

        BluetoothReceiver(ScanKitchenPrinterDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * The match ignores case by upper-casing the address first, and address must not be null.
         */
        private boolean isStarMacAddress(String address) {
            // OUI prefixes (first 3 bytes of a MAC address) assigned to Star Micronics.
            String upperAddress = address.toUpperCase();
            return upperAddress.startsWith("00:12:F3") ||
                    upperAddress.startsWith("00:15:0E") ||
                    upperAddress.startsWith("8C:DE:52") ||
                    upperAddress.startsWith("34:81:F4") ||
                    upperAddress.startsWith("00:11:62");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                ScanKitchenPrinterDialog dialog = dialogRef.get();
                // Matching devices go through onScanDone as Star printer info. The rest become
                // plain Bluetooth rows, skipped if their MAC is already listed.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && dialog != null) {
                        String name = device.getName(), address = device.getAddress();
                        Log.e("StarPrinterBT", name + ": " + address);
                        if (isStarMacAddress(address)) {
                            ArrayList<StarPrinterInfo> printerInfoList = new ArrayList<>();
                            // The port name becomes "BT:" plus the MAC, so onScanDone checks
                            // duplicates against that prefixed form and not against the bare MAC
                            // used for plain Bluetooth rows.
                            printerInfoList.add(new StarPrinterInfo("BT:" + address, address, name, ""));
                            dialog.onScanDone(printerInfoList);
                        } else {
                            PrinterItem item = new PrinterItem(address, ConnectType.BLUETOOTH);
                            item.name = name;
                            if (!dialog.containsAddress(address)) {
                                dialog.printerList.add(item);
                                dialog.adapter.clear();
                                dialog.adapter.addPrinters(dialog.printerList);
                            }
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Resets the status area directly, without the checks showIdleState makes on
                    // the Star tasks and the finder.
                    if (dialog != null) {
                        dialog.iconView.setVisibility(View.VISIBLE);
                        dialog.progressView.setVisibility(View.INVISIBLE);
                        dialog.statusText.setText(R.string.print_common_touch_scan_device);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Receives the tapped row, or null when Accept is pressed with nothing selected.
     */
    public interface ICompleteScanDivice {
        void onSucces(PrinterItem address);
    }

    /**
     * Passes no arguments bundle, so the listener has to be supplied afterwards with
     * setCompleteListener.
     */
    public static ScanKitchenPrinterDialog newInstance() {
        ScanKitchenPrinterDialog dialog = new ScanKitchenPrinterDialog();
        return dialog;
    }

    public void setCompleteListener(ICompleteScanDivice completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Uses the IP as the address with WIFI type and no name, so the row reads "LAN: " followed by
     * the IP.
     */
    private PrinterItem toPrinterItem(PrinterFinder.FoundPrinter foundPrinter) {
        PrinterItem item = new PrinterItem(foundPrinter.ip, ConnectType.WIFI);

        return item;
    }
}
