/*
 * Shows a list of printers and, when the dialog is created, probes each one over Wi-Fi. Each probe
 * marks the printer connected or not, disconnects and redraws the list. The printer list and both
 * callbacks must be set before the dialog is created, because onCreate builds the adapter from the
 * printers held at that moment. Accept passes the adapter's selected printer and the whole list to
 * PositiveClick and then closes; Cancel only closes; the settings icon calls SettingClick. Back
 * and outside taps do not close the dialog.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.printerlib.WifiPrintDriver;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.adapter.ChoosePrintDialogAdapter;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import androidx.appcompat.app.AppCompatDialog;

/**
 * Giao diện chọn máy in
 */
public class ChoosePrintDialog extends AppCompatDialog implements View.OnClickListener {
    private ChoosePrintDialogAdapter adapter;
    /**
     * Bound by ButterKnife in initView and usable only after that.
     */
    @BindView(R.id.rv_prints)
    RecyclerView rvPrints;

    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;

    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;

    @BindView(R.id.img_setting)
    ImageView imgSetting;

    /**
     * Null until setPrinters runs; a null or empty list gets no connection probes.
     */
    private List<PrintInfo> printers = null;
    private PositiveClick positiveClick;
    private SettingClick settingClick;

    public ChoosePrintDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Starts one probe per entry, and each probe uses its own driver.
     */
    private void connectPrinters(List<PrintInfo> printers) {
        if (printers == null || printers.isEmpty()) {
            return;
        }
        for (int i = 0; i < printers.size(); i++) {
            connectPrinter(printers.get(i));
        }
    }

    /**
     * Connects to the printer's address and port only to test whether it is reachable. Each
     * outcome sets the connected flag, disconnects at once and refreshes the list.
     */
    private void connectPrinter(PrintInfo printInfo) {
        try {
            WifiPrintDriver driver = new WifiPrintDriver(getContext());
            // Null entries are skipped, although a driver was already created for them.
            if (printInfo == null) return;
            driver.connect(printInfo.getIpMac(), printInfo.getPort(), new IConnectCallback() {
                @Override
                public void onStartConnecting(String deviceName) {
                }

                @Override
                public void onConnectionSuccess(String deviceName) {
                    try {
                        printInfo.setConnected(true);
                        driver.disconnect();
                        adapter.notifyDataSetChanged();
                        // On success the reported device name is saved through CommonUtils as the
                        // printer's address.
                        CommonUtils.saveIpAddressForPrinter(deviceName);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onConnectionFailed(String deviceName, String message) {
                    try {
                        printInfo.setConnected(false);
                        driver.disconnect();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String deviceName) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initView(Context context) {
        // Đặt kích thước cửa sổ dialog
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Xác định layout cho dialog
        View layout = LayoutInflater.from(context).inflate(R.layout.view_choose_print_dialog, null);
        setContentView(layout);
        // Must follow setContentView so the views exist before rvPrints and the buttons are used.
        ButterKnife.bind(this, layout);

        // Khởi tạo RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvPrints.setLayoutManager(linearLayoutManager);
        // The adapter receives the list held now, so calling setPrinters after onCreate does not
        // change what is shown.
        this.adapter = new ChoosePrintDialogAdapter(getContext(), printers);
        rvPrints.setAdapter(this.adapter);

        // Runs after the adapter is set, because the connection callbacks call
        // notifyDataSetChanged on it.
        connectPrinters(printers);

        dialogKeyBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (positiveClick != null) {
                        positiveClick.onClick(adapter.getSelectedPrintInfo(), printers);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // Closes even when the callback throws, since the exception is caught first.
                dismiss();
            }
        });

        dialogKeyBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (settingClick != null) {
                        settingClick.onClick();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before content is added, so this comes before
        // super.onCreate and initView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    /**
     * Has to be called before the dialog is shown for the printers to appear and be probed.
     */
    public void setPrinters(List<PrintInfo> printers) {
        this.printers = printers;
    }

    public void setPositiveClick(PositiveClick positiveClick) {
        this.positiveClick = positiveClick;
    }

    public void setSettingClick(SettingClick settingClick) {
        this.settingClick = settingClick;
    }

    public interface PositiveClick {
        void onClick(PrintInfo selectedPrintInfo, List<PrintInfo> printers);
    }

    public interface SettingClick {
        void onClick();
    }
}
