/*
 * Lets the user choose which order types (dine-in table, delivery, take-away) are sent to the
 * kitchen/bar automatically at checkout, stored in the DB option AutoSendKitchenBarWhenCheckout.
 * initView binds the three checkboxes and calls loadSettings, which ticks each box when the saved
 * value contains that type's code. The accept handler joins the ticked codes with semicolons and
 * passes both the list and the joined string to saveSettings. saveSettings inserts or updates the
 * option and refreshes the cached value in CommonUtils.dbOptionValues before the dialog closes.
 * Cancel and the close area dismiss without saving.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.DBOption;

public class KitchenBarPaymentSettingDialog extends BaseDialogFragment {
    TextView titleText;
    CheckBox serveTableCheckBox, deliveryCheckBox, bringHomeCheckBox;
    Button acceptButton, cancelButton;
    LinearLayout closeLayout;

    private void loadSettings() {
        try {
            // The option is read without a branch filter, the same lookup saveSettings uses.
            DBOption dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("AutoSendKitchenBarWhenCheckout");
            boolean serveTable = false, delivery = false, bringHome = false;
            // A missing option or a blank value leaves all three boxes unchecked. Matching uses
            // contains, so the order of codes in the stored string does not matter; e.g.
            // "TakeAwayOrder;DinningTableOrder" ticks the table and take-away boxes.
            if (dbOption != null && !CommonUtils.isNullOrBlank(dbOption.getOptionValue())) {
                String optionValue = dbOption.getOptionValue();
                if (optionValue.contains("DinningTableOrder")) {
                    serveTable = true;
                }

                if (optionValue.contains("DeliveryOrder")) {
                    delivery = true;
                }

                if (optionValue.contains("TakeAwayOrder")) {
                    bringHome = true;
                }


            }


            serveTableCheckBox.setChecked(serveTable);
            deliveryCheckBox.setChecked(delivery);
            bringHomeCheckBox.setChecked(bringHome);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveSettings(List<String> orderTypeList, String optionValue) {
        try {
            // Looks the record up again so that an existing row is edited rather than added a
            // second time.
            DBOption dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("AutoSendKitchenBarWhenCheckout");
            // With no record yet, a new user-level, synchronized option is built for the cached
            // user, with a fresh UUID and ADD edit mode; its description reuses the dialog title
            // string.
            if(dbOption == null) {
                dbOption = new DBOption();
                dbOption.setDBOptionID(CommonUtils.generateUuid());
                dbOption.setOptionID("AutoSendKitchenBarWhenCheckout");
                dbOption.setUserID(CommonUtils.getCachedUserId());
                dbOption.setValueType(1);
                dbOption.setIsDefault(false);
                dbOption.setDescription(getString(R.string.send_kitchen_bar_when_payment_setting));
                dbOption.setIsUserOption(true);
                dbOption.setIsSynchronizeOption(true);
                dbOption.setEditMode(EditMode.ADD.getValue());
                dbOption.setCreatedDate(CommonUtils.getCurrentGmtDate());
                dbOption.setCreatedBy(CommonUtils.getCachedUserFullName());
            } else {
                // An existing record keeps its identity and metadata; only the edit mode and the
                // value change.
                dbOption.setEditMode(EditMode.EDIT.getValue());
            }

            dbOption.setOptionValue(optionValue);

            SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);

            // Keeps the in-memory option values in step with what was just saved, using the list
            // form rather than the joined string.
            CommonUtils.dbOptionValues.setAutoSendKitchenBarWhenCheckout(orderTypeList);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    protected int getDialogWidth() {
        // R.bool.isTab selects between a proportional width on tablets and full width on phones.
        boolean isTabletDevice = getResources().getBoolean(R.bool.isTab);
        if (isTabletDevice) {
            // On tablets the width is 60% of AppConfig.screenWidth; for example a value of
            // 1000 gives 600.
            return (int)(AppConfig.screenWidth * 0.6);
        } else  {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void initView(View v) {
        titleText = (TextView) v.findViewById(R.id.tv_dialog_title);
        serveTableCheckBox = (CheckBox) v.findViewById(R.id.cb_serve_table);
        deliveryCheckBox = (CheckBox) v.findViewById(R.id.cb_delivery);
        bringHomeCheckBox = (CheckBox) v.findViewById(R.id.cb_bring_home);
        acceptButton = (Button) v.findViewById(R.id.dialog_key_btnAccept);
        cancelButton = (Button) v.findViewById(R.id.dialog_key_btnCancel);
        closeLayout = (LinearLayout) v.findViewById(R.id.btn_title_dialog_close);

        titleText.setText(getString(R.string.send_kitchen_bar_when_payment_setting));

        // Runs after the checkboxes are bound, since it sets their checked state.
        loadSettings();

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean serveTableChecked = serveTableCheckBox.isChecked();
                    boolean deliveryChecked = deliveryCheckBox.isChecked();
                    boolean bringHomeChecked = bringHomeCheckBox.isChecked();
                    List<String> orderTypeList = new ArrayList<>();
                    String optionValue;
                    StringBuilder builder = new StringBuilder();
                    if (serveTableChecked) {
                        orderTypeList.add("DinningTableOrder");
                    }

                    if(deliveryChecked) {
                        orderTypeList.add("DeliveryOrder");
                    }

                    if(bringHomeChecked) {
                        orderTypeList.add("TakeAwayOrder");
                    }

                    // Codes are appended in the fixed order table, delivery, take-away, with ';'
                    // between them but not after the last; e.g. table and take-away ticked gives
                    // "DinningTableOrder;TakeAwayOrder". With nothing ticked the list is empty and
                    // an empty string is saved, which ticks no box on reload because it contains
                    // no code.
                    if(!orderTypeList.isEmpty()) {
                        for(int i = 0; i < orderTypeList.size(); i++) {
                            if (i < orderTypeList.size() - 1) {
                                builder.append(orderTypeList.get(i)).append(";");
                            } else {
                                builder.append(orderTypeList.get(i));
                            }
                        }
                    }
                    optionValue = builder.toString();

                    // The dialog closes only after saveSettings returns; an exception thrown in
                    // this handler is logged and the dialog stays open.
                    saveSettings(orderTypeList, optionValue);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_send_kitchen_when_payment_setting;
    }

    @Override
    public String getTAG() {
        return KitchenBarPaymentSettingDialog.class.getName();
    }

    @Override
    public void onClick(View view) {

    }
}
