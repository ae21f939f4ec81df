/*
 * Connects the printer-settings fragment's views to its fields and click handlers, and later
 * disconnects them. The constructor looks up each required view in the inflated layout, stores it
 * on the fragment, and routes its clicks through debouncing listeners to the fragment's handler
 * methods. unbind reverses this by nulling the fragment's fields and detaching each listener. The
 * constructor needs the layout to be inflated already, and unbind may run only once per instance.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

public class PrintCheckItemDetailSettingControlFragment_ViewBinding implements Unbinder {

    /**
     * Held until unbind; a null value marks the bindings as cleared, and a second unbind then
     * throws.
     */
    private PrintCheckItemDetailSettingControlFragment target;

    /**
     * The views with click handlers are kept here so unbind can remove their listeners after the
     * fragment's own fields are nulled.
     */
    private View viewTvConnect;

    private View viewImgScanDevice;

    private View viewTvBoldHeadText;

    private View viewTvBoldContentText;

    private View viewBtnPrintDraft;

    @UiThread
    public PrintCheckItemDetailSettingControlFragment_ViewBinding(final PrintCheckItemDetailSettingControlFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout and puts the quoted
        // description in the message, so a layout missing any of these views fails here rather
        // than at first use.
        view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnect'");
        // castView throws if the view found is not a TextView, so the view type in the layout must
        // match the field's declared type.
        target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
        viewTvConnect = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call
        // onConnect twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConnect(v);
            }
        });
        target.imgConnectState = Utils.findRequiredViewAsType(source, R.id.imgConnectState, "field 'imgConnectState'", ImageView.class);
        target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
        view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
        target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
        viewImgScanDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scanDevice();
            }
        });
        target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
        target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
        target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
        view = Utils.findRequiredView(source, R.id.tvBoldHeadText, "field 'tvBoldHeadText' and method 'onClickBoldHeadText'");
        target.tvBoldHeadText = Utils.castView(view, R.id.tvBoldHeadText, "field 'tvBoldHeadText'", TextView.class);
        viewTvBoldHeadText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBoldHeadText(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBoldContentText, "field 'tvBoldContentText' and method 'onClickBoldContentText'");
        target.tvBoldContentText = Utils.castView(view, R.id.tvBoldContentText, "field 'tvBoldContentText'", TextView.class);
        viewTvBoldContentText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBoldContentText(v);
            }
        });
        // The draft-print button has a handler but no fragment field, so its view is held only in
        // viewBtnPrintDraft for later listener removal.
        view = Utils.findRequiredView(source, R.id.btnPrintDraff, "method 'onPrintDraft'");
        viewBtnPrintDraft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrintDraft(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintCheckItemDetailSettingControlFragment target = this.target;
        // Because target is cleared first, any later call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvConnect = null;
        target.imgConnectState = null;
        target.edtIP = null;
        target.imgScanDevice = null;
        target.mstbPageSize = null;
        target.mstbHeaderTextSize = null;
        target.mstbContentTextSize = null;
        target.tvBoldHeadText = null;
        target.tvBoldContentText = null;

        // Detaching the listeners drops the anonymous classes' references to the fragment, so the
        // views no longer reach it.
        viewTvConnect.setOnClickListener(null);
        viewTvConnect = null;
        viewImgScanDevice.setOnClickListener(null);
        viewImgScanDevice = null;
        viewTvBoldHeadText.setOnClickListener(null);
        viewTvBoldHeadText = null;
        viewTvBoldContentText.setOnClickListener(null);
        viewTvBoldContentText = null;
        viewBtnPrintDraft.setOnClickListener(null);
        viewBtnPrintDraft = null;
    }
}
