/*
 * Edits label-printer settings held in a PrintLabelInfo taken from a provider, which is the parent
 * fragment or activity. Each control writes its change into that object, refreshes its own text,
 * and calls preview(), which hands the redraw to the provider. Connecting and printing a draft go
 * through a PrintLabelBusiness built over the same settings object. Draft print jobs report back
 * through onPrePrint and onPrintComplete, which show and hide a loading dialog. initView must
 * resolve the provider and read labelInfo before any setup step runs, because every step reads it.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.printerlib.enums.ELabelSize;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.ScanKitchenPrinterDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnh.printer.dialog.PrintLoadingDialog;
import vn.com.cyretro.qlnh.printer.object.EPrintLabelTextSize;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAToastPrint;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Also acts as the print callback: onPrintDraft passes this fragment into each PrintJob it
 * enqueues.
 */
public class PrintLabelSettingControlFragment extends BaseFragment implements PrintLabelBusiness.IPrintLabelCallBack {

    /**
     * Page-size toggle. It is always bound, and its value goes through onPageSizeChanged, which
     * maps it with ELabelSize.instanceOf.
     */
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;

    /**
     * Printer address field. Its text is mirrored into labelInfo.getIpMac() by the watcher added
     * in setupIpInput.
     */
    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;

    /**
     * Column-count spinner with three entries. Position p stands for p + 1 columns.
     */
    @BindView(R.id.spColumn)
    Spinner spColumn;

    @BindView(R.id.tvLabelWidth)
    TextView tvLabelWidth;

    @BindView(R.id.tvDotPerInch)
    TextView tvDotPerInch;

    @BindView(R.id.tvDistanceBetween2Label)
    TextView tvDistanceBetween2Label;

    @BindView(R.id.tvLeftOffset)
    TextView tvLeftOffset;

    @BindView(R.id.tvLabelHeight)
    TextView tvLabelHeight;

    @BindView(R.id.mstbContentTextSize)
    MultiStateToggleButton mstbContentTextSize;

    @BindView(R.id.cbPrintWithTableOrder)
    CheckBox cbPrintWithTableOrder;

    @BindView(R.id.cbPrintWithTakeAwayOrder)
    CheckBox cbPrintWithTakeAwayOrder;

    @BindView(R.id.cbPrintWithDeliveryOrder)
    CheckBox cbPrintWithDeliveryOrder;

    @BindView(R.id.imgConnect)
    ImageView imgConnect;

    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraft;

    @BindView(R.id.mstbHeaderTextSize)
    MultiStateToggleButton mstbHeaderTextSize;

    /**
     * Optional second page-size control. setupPageSize builds its items and listener only when the
     * layout provides it.
     */
    @Nullable
    @BindView(R.id.spnPageSize)
    MyUnderDropdownSpinner spnPageSize;

    /**
     * Row of custom width/height controls. It is shown only while the size is ELabelSize.CUSTOM.
     */
    @BindView(R.id.lnCustomPageSize)
    LinearLayout lnCustomPageSize;

    @BindView(R.id.cbDisplayRestaurantName)
    CheckBox cbDisplayRestaurantName;

    @BindView(R.id.cbDisplayRestaurantTel)
    CheckBox cbDisplayRestaurantTel;

    @BindView(R.id.cbDisplayCustomerInfo)
    CheckBox cbDisplayCustomerInfo;

    @BindView(R.id.tvConnect)
    TextView tvConnect;

    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;

    /**
     * The plus/minus image buttons below are optional in the layout. Every setup method
     * null-checks them before attaching listeners.
     */
    @BindView(R.id.imgAddLabelPerRow)
    @Nullable
    ImageView imgAddLabelPerRow;

    @BindView(R.id.imgSubLabelPerRow)
    @Nullable
    ImageView imgSubLabelPerRow;

    @BindView(R.id.cbDisplayUnitPrice)
    CheckBox cbDisplayUnitPrice;

    @BindView(R.id.cbDisplayServeType)
    CheckBox cbDisplayServeType;

    @BindView(R.id.imgAddResolution)
    @Nullable
    ImageView imgAddResolution;

    @BindView(R.id.imgSubResolution)
    @Nullable
    ImageView imgSubResolution;

    @BindView(R.id.imgAddWidth)
    @Nullable
    ImageView imgAddWidth;

    @BindView(R.id.imgSubWidth)
    @Nullable
    ImageView imgSubWidth;

    @BindView(R.id.imgAddHeight)
    @Nullable
    ImageView imgAddHeight;

    @BindView(R.id.imgSubHeight)
    @Nullable
    ImageView imgSubHeight;

    @BindView(R.id.imgAddRowMargin)
    @Nullable
    ImageView imgAddRowMargin;

    @BindView(R.id.imgSubRowMargin)
    @Nullable
    ImageView imgSubRowMargin;

    @BindView(R.id.imgAddLeftMargin)
    @Nullable
    ImageView imgAddLeftMargin;

    @BindView(R.id.imgSubLeftMargin)
    @Nullable
    ImageView imgSubLeftMargin;

    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;

    // IPv4 address, optionally prefixed with "SL:"
    private final Pattern ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");

    /**
     * Settings being edited. initView takes it from the provider, and every handler writes into it
     * before calling preview().
     */
    PrintLabelInfo labelInfo;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroy. Unbinding clears the
     * bound view fields.
     */
    private Unbinder unbinder;

    /**
     * Set by newInstance, or looked up by findProvider in initView after recreation. preview()
     * tolerates null.
     */
    private IPrintLabelSettingProvider provider;
    /**
     * Built over labelInfo in initView. scanDevice builds it again after a device is picked, so
     * connect and print use the new address and connection type.
     */
    private PrintLabelBusiness business;
    /**
     * Created lazily by showLoading and reused across print jobs.
     */
    private PrintLoadingDialog loadingDialog;

    /**
     * Adds one column, up to three, which matches the spinner's three entries. Example: a count of
     * 2 becomes 3 and selects spinner position 2. setSelection may also fire the spinner's
     * listener, which stores the same count again. At 3 the click does nothing and shows no
     * message.
     */
    private void increaseColumnCount(View view) {
        if (labelInfo.getColumnCount() < 3) {
            labelInfo.setColumnCount(labelInfo.getColumnCount() + 1);
            spColumn.setSelection(labelInfo.getColumnCount() - 1);
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Removes one column, down to one. Example: a count of 2 becomes 1 and selects position 0.
     */
    private void decreaseColumnCount(View view) {
        if (labelInfo.getColumnCount() > 1) {
            labelInfo.setColumnCount(labelInfo.getColumnCount() - 1);
            spColumn.setSelection(labelInfo.getColumnCount() - 1);
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Tries the next value first. isValidDistanceBetween2Label shows its own message and rejects
     * anything outside 0..100. Example: 100 would become 101, so it is rejected, the message
     * appears and the value stays 100.
     */
    private void increaseDistanceBetween2Label(View view) {
        if (isValidDistanceBetween2Label((double) (labelInfo.getDistanceBetween2Label() + 1))) {
            labelInfo.setDistanceBetween2Label(labelInfo.getDistanceBetween2Label() + 1);
            tvDistanceBetween2Label.setText(String.valueOf(labelInfo.getDistanceBetween2Label()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Same pattern downward. Example: 0 would become -1, so the minimum message is shown and
     * nothing changes.
     */
    private void decreaseDistanceBetween2Label(View view) {
        if (isValidDistanceBetween2Label((double) (labelInfo.getDistanceBetween2Label() - 1))) {
            labelInfo.setDistanceBetween2Label(labelInfo.getDistanceBetween2Label() - 1);
            tvDistanceBetween2Label.setText(String.valueOf(labelInfo.getDistanceBetween2Label()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Opens the numeric keyboard preset to the current distance. The 0.0 argument is passed to
     * KeyboardGeneralDialog as is. On accept, a negative value becomes 0 and a value above 100
     * shows a maximum message while the dialog stays open. Any other value is truncated to an int,
     * stored, displayed and previewed, and the dialog is closed. Cancel leaves everything
     * unchanged.
     */
    private void showDistanceBetween2LabelKeyboard(View view) {
        try {
            KeyboardGeneralDialog dialogFragment = new KeyboardGeneralDialog(getContext(), Double.valueOf(labelInfo.getDistanceBetween2Label()),
                    0.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        // Clamps before the range check, so -5 is accepted and stored as 0.
                        if (value < 0) {
                            value = 0.0;
                        }
                        // The dialog is not dismissed here, so the user can correct the entry in
                        // place.
                        if (value > 100) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(100D))).show();
                        } else {
                            // intValue truncates toward zero. An entry of 12.7 is stored as 12.
                            labelInfo.setDistanceBetween2Label(value.intValue());
                            tvDistanceBetween2Label.setText(String.valueOf(labelInfo.getDistanceBetween2Label()));
                            preview();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.INTEGER);
            dialogFragment.show(getChildFragmentManager(), "keyboard");
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Steps resolution up by one within the 100..500 range that isValidDotPerInch enforces.
     * Example: 500 would become 501, so it is rejected with the maximum message.
     */
    private void increaseDotPerInch(View view) {
        if (isValidDotPerInch((double) (labelInfo.getDotPerInch() + 1))) {
            labelInfo.setDotPerInch(labelInfo.getDotPerInch() + 1);
            tvDotPerInch.setText(String.valueOf(labelInfo.getDotPerInch()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Steps resolution down by one. Example: 100 would become 99, so it is rejected with the
     * minimum message.
     */
    private void decreaseDotPerInch(View view) {
        if (isValidDotPerInch((double) (labelInfo.getDotPerInch() - 1))) {
            labelInfo.setDotPerInch(labelInfo.getDotPerInch() - 1);
            tvDotPerInch.setText(String.valueOf(labelInfo.getDotPerInch()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Keyboard entry for resolution, preset to the current value. The 100.0 argument is passed
     * through to the dialog. On accept, a value above 500 shows the maximum message and keeps the
     * dialog open. Otherwise the value is truncated to an int, stored, displayed and previewed,
     * and the dialog closes.
     */
    private void showDotPerInchKeyboard(View view) {
        try {
            KeyboardGeneralDialog dialogFragment = new KeyboardGeneralDialog(getContext(), Double.valueOf(labelInfo.getDotPerInch()),
                    100.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value > 500) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(500D))).show();
                        } else {
                            labelInfo.setDotPerInch(value.intValue());
                            tvDotPerInch.setText(String.valueOf(labelInfo.getDotPerInch()));
                            preview();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.INTEGER);
            dialogFragment.show(getChildFragmentManager(), "keyboard");
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Keyboard entry for label width. Negatives become 0, and values above 100 are refused with
     * the dialog left open. Anything else is truncated, stored and previewed. The 10.0 argument is
     * passed through to the dialog.
     */
    private void showLabelWidthKeyboard(View view) {
        try {
            KeyboardGeneralDialog dialogFragment = new KeyboardGeneralDialog(getContext(), Double.valueOf(labelInfo.getLabelWidth()),
                    10.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value < 0) {
                            value = 0.0;
                        }
                        if (value > 100) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(100D))).show();
                        } else {
                            labelInfo.setLabelWidth(value.intValue());
                            tvLabelWidth.setText(String.valueOf(labelInfo.getLabelWidth()));
                            preview();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.INTEGER);
            dialogFragment.show(getChildFragmentManager(), "keyboard");
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Steps the left offset up by one within -20..20, both ends inclusive. Example: 20 would
     * become 21, so it is rejected.
     */
    private void increaseLeftOffset(View view) {
        if (isValidLeftOffset((double) (labelInfo.getLeftOffset() + 1))) {
            labelInfo.setLeftOffset(labelInfo.getLeftOffset() + 1);
            tvLeftOffset.setText(String.valueOf(labelInfo.getLeftOffset()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Steps the left offset down. Example: -20 would become -21, so it is rejected with the
     * minimum message showing -20.
     */
    private void decreaseLeftOffset(View view) {
        if (isValidLeftOffset((double) (labelInfo.getLeftOffset() - 1))) {
            labelInfo.setLeftOffset(labelInfo.getLeftOffset() - 1);
            tvLeftOffset.setText(String.valueOf(labelInfo.getLeftOffset()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Keyboard entry for left offset, with -20.0 passed through to the dialog. On accept, values
     * above 20 are refused with the dialog kept open. Anything else is truncated toward zero (for
     * example -3.9 becomes -3), stored and previewed.
     */
    private void showLeftOffsetKeyboard(View view) {
        try {
            KeyboardGeneralDialog dialogFragment = new KeyboardGeneralDialog(getContext(), Double.valueOf(labelInfo.getLeftOffset()),
                    -20.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value > 20) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(20D))).show();
                        } else {
                            labelInfo.setLeftOffset(value.intValue());
                            tvLeftOffset.setText(String.valueOf(labelInfo.getLeftOffset()));
                            preview();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.INTEGER);
            dialogFragment.show(getChildFragmentManager(), "keyboard");
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Width and height share isValidLabelSize, which allows 10..100. Example: width 10 would
     * become 9, so the minimum message appears and the width stays 10.
     */
    private void decreaseLabelWidth(View view) {
        if (isValidLabelSize((double) (labelInfo.getLabelWidth() - 1))) {
            labelInfo.setLabelWidth(labelInfo.getLabelWidth() - 1);
            tvLabelWidth.setText(String.valueOf(labelInfo.getLabelWidth()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Example: width 99 becomes 100 and is accepted, then the next press to 101 is rejected.
     */
    private void increaseLabelWidth(View view) {
        if (isValidLabelSize((double) (labelInfo.getLabelWidth() + 1))) {
            labelInfo.setLabelWidth(labelInfo.getLabelWidth() + 1);
            tvLabelWidth.setText(String.valueOf(labelInfo.getLabelWidth()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Same 10..100 range as width, applied to height.
     */
    private void decreaseLabelHeight(View view) {
        if (isValidLabelSize((double) (labelInfo.getLabelHeight() - 1))) {
            labelInfo.setLabelHeight(labelInfo.getLabelHeight() - 1);
            tvLabelHeight.setText(String.valueOf(labelInfo.getLabelHeight()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    private void increaseLabelHeight(View view) {
        if (isValidLabelSize((double) (labelInfo.getLabelHeight() + 1))) {
            labelInfo.setLabelHeight(labelInfo.getLabelHeight() + 1);
            tvLabelHeight.setText(String.valueOf(labelInfo.getLabelHeight()));
            preview();
            CommonUtils.disableViewBriefly(view);
        }
    }

    /**
     * Keyboard entry for label height. It follows the same rules as the width keyboard: negatives
     * become 0, values above 100 are refused with the dialog kept open, and anything else is
     * truncated and stored.
     */
    private void showLabelHeightKeyboard(View view) {
        try {
            KeyboardGeneralDialog dialogFragment = new KeyboardGeneralDialog(getContext(), Double.valueOf(labelInfo.getLabelHeight()),
                    10.0, getString(R.string.lan_print_setting_label_enter_your_size), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        if (value < 0) {
                            value = 0.0;
                        }
                        if (value > 100) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(100D))).show();
                        } else {
                            labelInfo.setLabelHeight(value.intValue());
                            tvLabelHeight.setText(String.valueOf(labelInfo.getLabelHeight()));
                            preview();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                }
            }, ValueType.INTEGER);
            dialogFragment.show(getChildFragmentManager(), "keyboard");
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "Error");
        }
    }

    /**
     * Passes the checkbox state to labelInfo.updateListOrderType for AT_RESTAURANT orders, then
     * previews.
     */
    private void onTableOrderChecked(CompoundButton button, boolean isChecked) {
        labelInfo.updateListOrderType(OrderType.AT_RESTAURANT, isChecked);
        preview();
    }

    /**
     * Same as above for BRING_HOME orders.
     */
    private void onTakeAwayOrderChecked(CompoundButton button, boolean isChecked) {
        labelInfo.updateListOrderType(OrderType.BRING_HOME, isChecked);
        preview();
    }

    /**
     * Same as above for DELIVERY orders.
     */
    private void onDeliveryOrderChecked(CompoundButton button, boolean isChecked) {
        labelInfo.updateListOrderType(OrderType.DELIVERY, isChecked);
        preview();
    }

    /**
     * The provider is kept in a field rather than in the arguments Bundle. If the system recreates
     * the fragment, initView looks it up on the parent fragment or the activity.
     */
    public static PrintLabelSettingControlFragment newInstance(IPrintLabelSettingProvider provider) {
        // An empty arguments Bundle is still attached to the fragment.
        Bundle bundle = new Bundle();
        PrintLabelSettingControlFragment fragment = new PrintLabelSettingControlFragment();
        fragment.provider = provider;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Connect and draft print need an address, so both are enabled exactly when
     * labelInfo.getIpMac() is non-empty. This is called after every address change: at startup,
     * from the text watcher, and after a scan pick.
     */
    private void updateConnectButtons() {
        try {
            if (TextUtils.isEmpty(labelInfo.getIpMac())) {
                tvConnect.setEnabled(false);
                btnPrintDraft.setEnabled(false);
            } else {
                tvConnect.setEnabled(true);
                btnPrintDraft.setEnabled(true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks the parent fragment first, then the activity, and returns null if neither implements
     * IPrintLabelSettingProvider. initView calls provider.getPrintInfo() right after, so one of
     * them must implement it whenever newInstance's provider is absent.
     */
    private IPrintLabelSettingProvider findProvider() {
        if (getParentFragment() instanceof IPrintLabelSettingProvider) {
            return (IPrintLabelSettingProvider) getParentFragment();
        }
        if (getActivity() instanceof IPrintLabelSettingProvider) {
            return (IPrintLabelSettingProvider) getActivity();
        }
        return null;
    }

    //region Validate
    private boolean isValidDotPerInch(Double dotPerInch) {
        if (dotPerInch > 500) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(500D))).show();
            return false;
        } else if (dotPerInch < 100) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_min_value, CommonUtils.formatAmountPlain(100D))).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inclusive range -20..20.
     */
    private boolean isValidLeftOffset(Double leftOffset) {
        if (leftOffset > 20) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(20D))).show();
            return false;
        } else if (leftOffset < -20) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_min_value, CommonUtils.formatAmountPlain(-20D))).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inclusive range 0..100.
     */
    private boolean isValidDistanceBetween2Label(Double distance) {
        if (distance > 100) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(100D))).show();
            return false;
        } else if (distance < 0) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_min_value, CommonUtils.formatAmountPlain(0D))).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shared by width and height. Inclusive range 10..100.
     */
    private boolean isValidLabelSize(Double size) {
        if (size > 100) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_max_value, CommonUtils.formatAmountPlain(100D))).show();
            return false;
        } else if (size < 10) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_keyboard_value_min_value, CommonUtils.formatAmountPlain(10D))).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * matches() requires the whole string to fit the pattern: four dot-separated numbers of up to
     * three digits, each 0..255, with an optional "SL:" prefix. An octet of 256 or a trailing
     * character fails. A null argument makes the matcher throw, and the exception is logged and
     * false is returned.
     */
    public boolean isValidIp(final String ip) {
        try {
            Matcher matcher = ipPattern.matcher(ip);
            return matcher.matches();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Used for non-WiFi printers, whose address comes only from the scan dialog. Together these
     * make the field non-focusable and non-editable, and TYPE_NULL stops a soft keyboard from
     * being offered.
     */
    private void disableIpInput() {
        try {
            edtIP.setFocusable(false);
            edtIP.setEnabled(false);
            edtIP.setInputType(InputType.TYPE_NULL);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the suggestion list from CommonUtils.getCachedPrinterIpAddresses each time it runs,
     * both at startup and on every dropdown tap. A threshold of 1 lets suggestions filter after
     * one typed character. Picking one routes to selectIp.
     */
    private void setupIpSuggestions() {
        try {
            List<String> list = CommonUtils.getCachedPrinterIpAddresses();
            ListViewSuggestIpPrinterAdapter adapter = new ListViewSuggestIpPrinterAdapter(getActivity(), list);
            edtIP.setThreshold(1);
            edtIP.setAdapter(adapter);
            adapter.setListener((ip, posi) -> selectIp(ip, posi));
            adapter.notifyDataSetChanged();
            edtIP.requestFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs three checks in order: non-empty, then isValidIp, then network availability. It stops
     * at the first failure, tells the user, and returns false. An exception inside the checks is
     * logged and the method falls through to true. Callers use it only for WiFi printers.
     */
    public boolean checkIpBeforeConnect(String ip) {
        try {
            if (TextUtils.isEmpty(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                // Focus goes to the inner text view of the custom field so the user can retype
                // straight away.
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            }
            if (!isValidIp(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            }
            // With no network, the user is offered the system settings screen. The method still
            // returns false whatever the choice, so connecting or printing must be started again
            // afterwards.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        try {
                            Intent openSettings = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(openSettings);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
                return false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }
    //endregion

    //region Override
    @Override
    protected int getLayout() {
        return R.layout.fragment_print_label_setting_control;
    }

    @Override
    protected void initView(View view) {
        // Binding comes first: every later step touches the bound views.
        unbinder = ButterKnife.bind(this, view);
        // labelInfo must be set before anything below runs; every setup step reads it. The
        // provider comes from newInstance, or after recreation from the parent fragment or activity.
        if (provider == null) {
            provider = findProvider();
        }
        labelInfo = provider.getPrintInfo();
        // The business is created from the same labelInfo that the controls edit, so changes made
        // afterwards are seen by connect and print.
        business = new PrintLabelBusiness(labelInfo);
        // Must run before disableIpInput. setupIpInput sets a phone input type, and disableIpInput
        // then replaces it with TYPE_NULL for non-WiFi printers.
        setupIpInput();
        // A network printer's address is typed or picked from the suggestions; other printers
        // take theirs from the scan dialog, so their field is read-only.
        if (labelInfo.getEConnectType() != ConnectType.WIFI) {
            disableIpInput();
        }
        // Needed explicitly: setupIpInput sets the initial text before its watcher is attached, so
        // the watcher never reacts to that first value.
        updateConnectButtons();
        setupIpSuggestions();
        // bindData fills the numeric text views, then wires the size, column and stepper controls.
        bindData();
        // Checkbox and toggle setups set their values before attaching listeners, so startup does
        // not write back into labelInfo.
        setupOrderTypeCheckboxes();
        setupHeaderTextSize();
        setupContentTextSize();
    }

    @Override
    protected String getTAG() {
        return null;
    }
    //endregion

    @OnClick(value = {R.id.tvConnect})
    void onConnect() {
        try {
            if (labelInfo.getEConnectType() == ConnectType.WIFI) {
                if (!checkIpBeforeConnect(labelInfo.getIpMac())) {
                    return;
                }
            }
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(tvConnect);
            business.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String ip) {

                }

                @Override
                public void onConnectionFailed(String error, String macAddress) {
                    try {
                        // Callbacks can arrive after onDestroy has unbound the views, which leaves
                        // this field null.
                        if (imgConnect != null) {
                            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                        }
                        new MISAToastPrint(getContext(), getString(R.string.print_common_message_error)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    } finally {
                        // Runs even if updating the icon or the toast throws.
                        business.disconnect();
                    }

                }

                @Override
                public void onConnectionSuccess(String ip) {
                    try {
                        if (imgConnect != null) {
                            imgConnect.setImageResource(R.drawable.ic_tick_connect);
                        }
                        // Only WiFi addresses are passed to CommonUtils.saveIpAddressForPrinter.
                        if (labelInfo.getEConnectType() == ConnectType.WIFI) {
                            CommonUtils.saveIpAddressForPrinter(ip);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    } finally {
                        // Closes the connection after success as well.
                        business.disconnect();
                    }

                }

                @Override
                public void onConnectionCancelled(String s) {

                }
            });
        } catch (Exception e) {
            new MISAToastPrint(getContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds before the superclass teardown. Pending callbacks then see null views and skip
        // the UI updates.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onPrePrint() {
        showLoading();
    }

    /**
     * The loading dialog is always hidden. The icon switches to connected only on success, and a
     * failed print leaves it as it was.
     */
    @Override
    public void onPrintComplete(PrintLabelBusiness.PrintResult printResult) {
        try {
            hideLoading();
            if (imgConnect != null) {
                if (printResult.isSuccess()) {
                    imgConnect.setImageResource(R.drawable.ic_tick_connect);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses the same WiFi address check as onConnect. It then enqueues a job carrying the
     * provider's print arguments, with this fragment as its callback. The job runs on the business
     * as it stands, so a new printer picked in scanDevice is used from then on.
     */
    @OnClick(value = {R.id.btnPrintDraff})
    void onPrintDraft() {
        try {
            if (labelInfo.getEConnectType() == ConnectType.WIFI) {
                if (!checkIpBeforeConnect(labelInfo.getIpMac())) {
                    return;
                }
            }
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), tvConnect);
            CommonUtils.disableViewBriefly(btnPrintDraft);
            business.enqueue(new PrintLabelBusiness.PrintJob(provider.getPrintLabelArguments(), this));
        } catch (Exception e) {
            new MISAToastPrint(getContext(), getString(R.string.print_common_message_error)).show();
            CommonUtils.logException(e);
        }
    }

    // region Click
    @OnClick({R.id.imgScanDevice})
    void scanDevice() {
        try {
            ScanKitchenPrinterDialog dialogFragment = ScanKitchenPrinterDialog.newInstance();
            dialogFragment.setCompleteListener(new ScanKitchenPrinterDialog.ICompleteScanDivice() {
                @Override
                public void onSucces(ScanKitchenPrinterDialog.PrinterItem item) {
                    try {
                        if (item.isNoneOption) {
                            // The "not selected" label maps to an empty address in the watcher
                            // too, so both paths agree on "".
                            edtIP.setText(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
                            labelInfo.setIpMac("");
                            updateConnectButtons();
                        } else {
                            edtIP.setText(item.address);
                            labelInfo.setIpMac(item.address);
                            // The scanned device name is stored as both model name and printer
                            // name.
                            labelInfo.setModelName(item.name);
                            labelInfo.setPrinterName(item.name);
                            labelInfo.setEConnectType(item.connectType);
                            updateConnectButtons();
                        }
                        // Rebuilt so later connect and print calls use the new address and
                        // connection type.
                        business = new PrintLabelBusiness(labelInfo);
                        edtIP.dismissDropdown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialogFragment.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    //region Handle
    private void selectIp(String selectedIp, int posi) {
        try {
            CommonUtils.hideKeyboard(edtIP, getContext());
            edtIP.setText(selectedIp);
            edtIP.requestFocus();
            edtIP.setSelection(edtIP.getText().length());
            edtIP.dismissDropdown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    //endregion

    //region PrintControl
    private void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = PrintLoadingDialog.newInstance();
            }

            if (!loadingDialog.isVisible()) {
                loadingDialog.show(getChildFragmentManager());
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even when completion arrives after the
     * fragment's state has been saved. isAdded skips a dialog that was never shown.
     */
    private void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isAdded()) {
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //region Size
    private void setupPageSize() {
        if (spnPageSize != null) {
            final List<ItemSpinner> list = new ArrayList<>();
            String[] array = getResources().getStringArray(R.array.print_label_setting_page_size_array);
            list.add(new ItemSpinner(0, array[0], "40x30"));
            list.add(new ItemSpinner(1, array[1], "40x25"));
            list.add(new ItemSpinner(2, array[2], "50x30"));
            list.add(new ItemSpinner(3, array[3], "custom"));

            ItemSpinnerAdapter2 adapter = new ItemSpinnerAdapter2(getActivity(), list);
            spnPageSize.setAdapter(adapter);
            Collection<ItemSpinner> filtered = CollectionUtils.select(list, item -> isSelectedPageSize(item));
            spnPageSize.setSelection(list.indexOf(filtered.iterator().next()));

            spnPageSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the size already held does nothing, so the initial selection or
                    // re-picking the same entry does not trigger a preview.
                    ELabelSize size = ELabelSize.instanceOf(position);
                    if (size != labelInfo.getSize()) {
                        labelInfo.setSize(size);
                        if (size == ELabelSize.CUSTOM) {
                            lnCustomPageSize.setVisibility(View.VISIBLE);
                        } else {
                            lnCustomPageSize.setVisibility(View.GONE);
                        }
                        // Width and height are re-read from labelInfo after setSize, so the text
                        // views match whatever the size now holds.
                        tvLabelWidth.setText(String.valueOf(labelInfo.getLabelWidth()));
                        tvLabelHeight.setText(String.valueOf(labelInfo.getLabelHeight()));
                        preview();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The toggle mirrors the spinner: it starts at the current size's value and routes changes
        // through onPageSizeChanged.
        mstbPageSize.setValue(labelInfo.getSize().getValue());
        mstbPageSize.setOnValueChangedListener(value -> {
            onPageSizeChanged(value);
        });
    }

    /**
     * Matches a spinner entry to the current size by numeric id.
     */
    private boolean isSelectedPageSize(ItemSpinner x) {
        return x.getId() == labelInfo.getSize().getValue();
    }

    /**
     * Same steps as the spinner listener. Example: a value that maps to CUSTOM shows the custom
     * width/height row, any other size hides it, and both text views are refreshed before the
     * preview.
     */
    private void onPageSizeChanged(int value) {
        ELabelSize size = ELabelSize.instanceOf(value);
        if (size != labelInfo.getSize()) {
            labelInfo.setSize(size);
            if (size == ELabelSize.CUSTOM) {
                lnCustomPageSize.setVisibility(View.VISIBLE);
            } else {
                lnCustomPageSize.setVisibility(View.GONE);
            }
            tvLabelWidth.setText(String.valueOf(labelInfo.getLabelWidth()));
            tvLabelHeight.setText(String.valueOf(labelInfo.getLabelHeight()));
            preview();
        }
    }

    /**
     * The ids 1..3 sit at positions 0..2, so the selection is count - 1 and onItemSelected stores
     * the id at the chosen position. Example: position 2 stores 3 columns. The plus/minus buttons,
     * when present, step the same count within 1..3.
     */
    private void setupColumnCount() {
        final List<ItemSpinner> list = new ArrayList<>();
        list.add(new ItemSpinner(1, "1", "1"));
        list.add(new ItemSpinner(2, "2", "2"));
        list.add(new ItemSpinner(3, "3", "3"));

        ItemSpinnerAdapter3 adapter = new ItemSpinnerAdapter3(getActivity(), list);
        adapter.setGravity(Gravity.CENTER);
        adapter.setShowIndicator(false);
        spColumn.setAdapter(adapter);
        spColumn.setSelection(labelInfo.getColumnCount() - 1);
        spColumn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    labelInfo.setColumnCount(list.get(position).getId());
                    preview();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (imgAddLabelPerRow != null) {
            imgAddLabelPerRow.setOnClickListener(view -> increaseColumnCount(view));
        }

        if (imgSubLabelPerRow != null) {
            imgSubLabelPerRow.setOnClickListener(view -> decreaseColumnCount(view));
        }
    }

    /**
     * Tapping the height value opens its keyboard, and the optional plus/minus buttons step it
     * within 10..100.
     */
    private void setupHeightButtons() {
        tvLabelHeight.setOnClickListener(view -> showLabelHeightKeyboard(view));

        if (imgSubHeight != null) {
            imgSubHeight.setOnClickListener(view -> decreaseLabelHeight(view));
        }

        if (imgAddHeight != null) {
            imgAddHeight.setOnClickListener(view -> increaseLabelHeight(view));
        }
    }

    /**
     * Tapping the distance value opens its keyboard, and the optional plus/minus buttons step it
     * within 0..100.
     */
    private void setupDistanceButtons() {
        tvDistanceBetween2Label.setOnClickListener(view -> showDistanceBetween2LabelKeyboard(view));

        if (imgAddRowMargin != null) {
            imgAddRowMargin.setOnClickListener(view -> increaseDistanceBetween2Label(view));
        }

        if (imgSubRowMargin != null) {
            imgSubRowMargin.setOnClickListener(view -> decreaseDistanceBetween2Label(view));
        }
    }

    /**
     * Tapping the offset value opens its keyboard, and the optional plus/minus buttons step it
     * within -20..20.
     */
    private void setupLeftOffsetButtons() {
        tvLeftOffset.setOnClickListener(view -> showLeftOffsetKeyboard(view));

        if (imgAddLeftMargin != null) {
            imgAddLeftMargin.setOnClickListener(view -> increaseLeftOffset(view));
        }

        if (imgSubLeftMargin != null) {
            imgSubLeftMargin.setOnClickListener(view -> decreaseLeftOffset(view));
        }
    }

    /**
     * Tapping the resolution value opens its keyboard, and the optional plus/minus buttons step it
     * within 100..500.
     */
    private void setupDotPerInchButtons() {
        tvDotPerInch.setOnClickListener(view -> showDotPerInchKeyboard(view));

        if (imgSubResolution != null) {
            imgSubResolution.setOnClickListener(view -> decreaseDotPerInch(view));
        }

        if (imgAddResolution != null) {
            imgAddResolution.setOnClickListener(view -> increaseDotPerInch(view));
        }
    }

    /**
     * Tapping the width value opens its keyboard, and the optional plus/minus buttons step it
     * within 10..100.
     */
    private void setupWidthButtons() {
        tvLabelWidth.setOnClickListener(view -> showLabelWidthKeyboard(view));

        if (imgSubWidth != null) {
            imgSubWidth.setOnClickListener(view -> decreaseLabelWidth(view));
        }

        if (imgAddWidth != null) {
            imgAddWidth.setOnClickListener(view -> increaseLabelWidth(view));
        }
    }

    /**
     * Shows the custom size row only for ELabelSize.CUSTOM and writes the current numbers into
     * their text views. It then wires the size, column and stepper controls, each of which reads
     * labelInfo when set up.
     */
    private void bindData() {
        // Page Size
        if (labelInfo.getSize() == ELabelSize.CUSTOM) {
            lnCustomPageSize.setVisibility(View.VISIBLE);
        } else {
            lnCustomPageSize.setVisibility(View.GONE);
        }

        // Custom Page Size
        tvLabelWidth.setText(String.valueOf(labelInfo.getLabelWidth()));
        tvLabelHeight.setText(String.valueOf(labelInfo.getLabelHeight()));
        tvDistanceBetween2Label.setText(String.valueOf(labelInfo.getDistanceBetween2Label()));
        tvLeftOffset.setText(String.valueOf(labelInfo.getLeftOffset()));
        tvDotPerInch.setText(String.valueOf(labelInfo.getDotPerInch()));
        setupPageSize();
        setupColumnCount();
        setupWidthButtons();
        setupHeightButtons();
        setupDotPerInchButtons();
        setupLeftOffsetButtons();
        setupDistanceButtons();
    }
    //endregion

    //region Order Types
    private void setupOrderTypeCheckboxes() {
        cbPrintWithTableOrder.setChecked(labelInfo.hasOrderType(OrderType.AT_RESTAURANT));
        cbPrintWithTakeAwayOrder.setChecked(labelInfo.hasOrderType(OrderType.BRING_HOME));
        cbPrintWithDeliveryOrder.setChecked(labelInfo.hasOrderType(OrderType.DELIVERY));
        cbPrintWithTableOrder.setOnCheckedChangeListener((button, value) -> onTableOrderChecked(button, value));
        cbPrintWithTakeAwayOrder.setOnCheckedChangeListener((button, value) -> onTakeAwayOrderChecked(button, value));
        cbPrintWithDeliveryOrder.setOnCheckedChangeListener((button, value) -> onDeliveryOrderChecked(button, value));
    }
    //endregion

    //region IP Address
    private void setupIpInput() {
        edtIP.setText(TextUtils.isEmpty(labelInfo.getIpMac()) ? getString(R.string.more_setting_general_send_kitchen_bar_not_select) : labelInfo.getIpMac());
        edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    setupIpSuggestions();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                edtIP.showDropdown();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                edtIP.hideClearButton();
            }
        });
        edtIP.setImeOptions(5);
        // Phone input class for typing addresses. For non-WiFi printers, disableIpInput later
        // replaces it with TYPE_NULL.
        edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
        edtIP.hideDropdownIcon();
        edtIP.hideClearButton();
        // The field's text is the printer's address; the "not selected" text stands for none.
        edtIP.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed first, so an entry with surrounding spaces is still compared with and
                // stored as the bare text.
                String ip = editable.toString().trim();
                labelInfo.setIpMac(ip.equals(getString(R.string.more_setting_general_send_kitchen_bar_not_select)) ? "" : ip);
                updateConnectButtons();
            }
        });
    }
    //endregion

    //region Content
    private void setupHeaderTextSize() {
        mstbHeaderTextSize.setValue(labelInfo.getHeaderTextSize().getValue());
        mstbHeaderTextSize.setOnValueChangedListener(value -> onHeaderTextSizeChanged(value));
        cbDisplayRestaurantName.setChecked(labelInfo.isDisplayRestaurantName());
        cbDisplayRestaurantTel.setChecked(labelInfo.isDisplayRestaurantTel());
        cbDisplayCustomerInfo.setChecked(labelInfo.isDisplayCustomerInfo());
        cbDisplayRestaurantName.setOnCheckedChangeListener((button, value) -> onDisplayRestaurantNameChanged(button, value));
        cbDisplayRestaurantTel.setOnCheckedChangeListener((button, value) -> onDisplayRestaurantTelChanged(button, value));
        cbDisplayCustomerInfo.setOnCheckedChangeListener((button, value) -> onDisplayCustomerInfoChanged(button, value));
    }

    /**
     * The display item spinner is set up first, then the content size toggle and the unit price
     * and serve type checkboxes, again with values set before listeners.
     */
    private void setupContentTextSize() {
        setupDisplayItemType();
        mstbContentTextSize.setValue(labelInfo.getContentTextSize().getValue());
        mstbContentTextSize.setOnValueChangedListener(value -> onContentTextSizeChanged(value));
        cbDisplayUnitPrice.setChecked(labelInfo.isDisplayUnitPrice());
        cbDisplayServeType.setChecked(labelInfo.isDisplayServeType());
        cbDisplayUnitPrice.setOnCheckedChangeListener((button, value) -> onDisplayUnitPriceChanged(button, value));
        cbDisplayServeType.setOnCheckedChangeListener((button, value) -> onDisplayServeTypeChanged(button, value));
    }

    /**
     * Three entries keyed by DisplayItemType values. The selection uses value - 1 as the position,
     * so the values must be 1, 2 and 3 in list order. On selection, the position maps to an id and
     * then to the enum. A choice equal to the current one is ignored, and only a real change
     * previews.
     */
    private void setupDisplayItemType() {
        try {
            final List<ItemSpinner> items = new ArrayList<>();
            items.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_NAME.getValue(), getString(R.string.print_common_display_item_name), getString(R.string.print_common_display_item_name)));
            items.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE.getValue(), getString(R.string.print_common_display_item_code), getString(R.string.print_common_display_item_code)));
            items.add(new ItemSpinner(DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME.getValue(), getString(R.string.print_common_display_item_code_and_name), getString(R.string.print_common_display_item_code_and_name)));

            ItemSpinnerAdapter3 adapter = new ItemSpinnerAdapter3(getActivity(), items);
            spDisplayItemType.setAdapter(adapter);
            spDisplayItemType.setSelection(labelInfo.getDisplayItemType().getValue() - 1);
            spDisplayItemType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        DisplayItemType displayItemType = DisplayItemType.getDisplayItemType(items.get(position).getId());
                        if (displayItemType != labelInfo.getDisplayItemType()) {
                            labelInfo.setDisplayItemType(displayItemType);
                            preview();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Maps the toggle value to EPrintLabelTextSize and previews only when it differs from the
     * stored header size.
     */
    private void onHeaderTextSizeChanged(int value) {
        EPrintLabelTextSize size = EPrintLabelTextSize.instanceOf(value);
        if (size != labelInfo.getHeaderTextSize()) {
            labelInfo.setHeaderTextSize(size);
            preview();
        }
    }

    /**
     * Same as the header handler, for the content text size.
     */
    private void onContentTextSizeChanged(int value) {
        EPrintLabelTextSize size = EPrintLabelTextSize.instanceOf(value);
        if (size != labelInfo.getContentTextSize()) {
            labelInfo.setContentTextSize(size);
            preview();
        }
    }

    /**
     * Each display checkbox writes its flag straight into labelInfo and previews. These handlers
     * do not compare against the current value.
     */
    private void onDisplayUnitPriceChanged(CompoundButton button, boolean isChecked) {
        labelInfo.setDisplayUnitPrice(isChecked);
        preview();
    }

    private void onDisplayServeTypeChanged(CompoundButton button, boolean isChecked) {
        labelInfo.setDisplayServeType(isChecked);
        preview();
    }

    private void onDisplayRestaurantNameChanged(CompoundButton button, boolean isChecked) {
        labelInfo.setDisplayRestaurantName(isChecked);
        preview();
    }

    private void onDisplayRestaurantTelChanged(CompoundButton button, boolean isChecked) {
        labelInfo.setDisplayRestaurantTel(isChecked);
        preview();
    }

    private void onDisplayCustomerInfoChanged(CompoundButton button, boolean isChecked) {
        labelInfo.setDisplayCustomerInfo(isChecked);
        preview();
    }

    /**
     * Every edit ends here. The field is read once into a local before the null check, and with no
     * provider the change is stored but no redraw is requested.
     */
    final void preview() {
        IPrintLabelSettingProvider provider = this.provider;
        if (provider != null) {
            provider.preview();
        }
    }


    //endregion
    //endregion
}
