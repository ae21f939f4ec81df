/*
 * Lets each row edit one AreaQuickSetting from the base adapter's mData list, changing the item in
 * place so whoever holds the list sees the edits. The two free-text fields copy every text change
 * straight into the item through TextWatchers. The two number fields are not typed into; a click
 * opens a numeric keypad dialog whose accepted value is range-checked, written to the field and
 * the item, and then the row is rebound. The holder is an inner class so its listeners can reach
 * mData, context and the adapter itself.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.object.service.map.AreaQuickSetting;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AreaQuickSettingAdapter extends AbstractListAdapter<AreaQuickSetting, AreaQuickSettingAdapter.AreaQuickSettingViewHolder> {

    @Override
    public void onBindViewHolder(AreaQuickSettingViewHolder holder, int position) {
        // Binding is delegated entirely to the holder, which also wires its listeners, so every
        // rebind replaces them.
        AreaQuickSetting areaQuickSetting = mData.get(position);
        holder.bind(areaQuickSetting);
    }

    @Override
    public Filter getFilter() {
        // Returns no filter, so this adapter offers no filtering.
        return null;
    }

    public AreaQuickSettingAdapter(Context context){
        super(context);
    }

    @Override
    public AreaQuickSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.item_number_table_of_area, parent, false);
        return new AreaQuickSettingViewHolder(view);
    }

    public class AreaQuickSettingViewHolder extends RecyclerView.ViewHolder{
        private EditText symbolEdit;
        private EditText nameEdit;
        private EditText numberTableEdit;
        private EditText startNumberEdit;
        /**
         * The watcher fields keep the last added watcher so the next bind can remove it before
         * adding a new one.
         */
        private TextWatcher nameWatcher;
        private TextWatcher symbolWatcher;


        public AreaQuickSettingViewHolder(View itemView) {
            super(itemView);
            symbolEdit = (EditText) itemView.findViewById(R.id.etSymbol);
            nameEdit = (EditText) itemView.findViewById(R.id.etName);
            numberTableEdit = (EditText) itemView.findViewById(R.id.etNumberTable);
            startNumberEdit = (EditText) itemView.findViewById(R.id.etNumberStartFrom);

        }

        /**
         * Each call removes the TextWatchers added by the previous bind before setting the text and
         * adding fresh ones, so a recycled holder carries only one watcher per field and the
         * setText calls fire none of them.
         */
        public void bind(AreaQuickSetting areaQuickSetting){
            try {

                nameEdit.removeTextChangedListener(nameWatcher);
                symbolEdit.removeTextChangedListener(symbolWatcher);
                // The symbol field shows the area name and the name field shows the description;
                // the watchers below write back to the same two properties.
                symbolEdit.setText(areaQuickSetting.getAreaName());
                nameEdit.setText(areaQuickSetting.getDescription());
                // Both numbers are shown as their String.valueOf text, which is also what the
                // click handlers later parse as the keypad's starting value.
                numberTableEdit.setText(String.valueOf(areaQuickSetting.getTableNumber()));
                startNumberEdit.setText(String.valueOf(areaQuickSetting.getStartNumber()));
                nameEdit.addTextChangedListener(nameWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {

                            // The position is read when the text changes, not when the row was
                            // bound, so the edit lands on the item the row shows now; if the
                            // holder is no longer bound, getAdapterPosition gives NO_POSITION
                            // (-1), get throws, and the exception is only logged.
                            mData.get(getAdapterPosition()).setDescription(s.toString());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

                symbolEdit.addTextChangedListener(symbolWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {

                            mData.get(getAdapterPosition()).setAreaName(editable.toString());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

                // setOnClickListener replaces the previous listener, so rebinding never stacks
                // click handlers.
                numberTableEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The field's current text becomes the keypad's starting value.
                            double defaultValue = CommonUtils.parseDouble(numberTableEdit.getText().toString());
                            final KeyboardNumberPersonDialog keyboardNumberPersonDialog = new KeyboardNumberPersonDialog(context, context.getString(R.string.map_setting_title_keyboard_enter_number_table), defaultValue, null);
                            // Decimals are turned off, so intValue below should not drop a
                            // fraction.
                            keyboardNumberPersonDialog.setAllowDecimal(false);
                            keyboardNumberPersonDialog.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
                                @Override
                                public void onClickAccept(KeyboardNumberPersonDialog keyboardNumberPersonDialog, Double value) {
                                    try {
                                        // Only 1 to 100 is accepted: 0 or -3 and 101 each show a
                                        // message and leave the dialog open, while 25 is written
                                        // as "25" and stored as 25.
                                        if(value <= 0){
                                            MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.map_setting_msg_number_of_table_must_be_less_than_0));
                                            messageDialog2.show();
                                        }else if(value > 100){
                                            MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.map_setting_msg_number_of_table_max_100,100));
                                            messageDialog2.show();
                                        }else{
                                            numberTableEdit.setText(String.valueOf(value.intValue()));
                                            mData.get(getAdapterPosition()).setTableNumber(value.intValue());
                                            // notifyItemChanged rebinds this row, which runs bind
                                            // again and replaces the watchers and listeners.
                                            outerAdapter().notifyItemChanged(getAdapterPosition());
                                            // The dialog is closed only after a valid value; on a
                                            // rejected value it stays open so the user can retry.
                                            keyboardNumberPersonDialog.dismiss();
                                        }

                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardNumberPersonDialog keyboardNumberPersonDialog, Double value) {
                                    keyboardNumberPersonDialog.dismiss();
                                }
                            });
                            // Auto-dismiss is turned off, so closing is left to the accept and
                            // cancel handlers above.
                            keyboardNumberPersonDialog.setAutoDismiss(false);
                            // The context must be an AppCompatActivity to reach its fragment
                            // manager; any other context throws ClassCastException here, which is
                            // logged and no dialog is shown.
                            keyboardNumberPersonDialog.show(((AppCompatActivity)context).getSupportFragmentManager(), AreaQuickSettingAdapter.class.getSimpleName());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

                startNumberEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            double defaultValue = CommonUtils.parseDouble(startNumberEdit.getText().toString());
                            // The start-number keypad reuses the table-count title string.
                            final KeyboardNumberPersonDialog keyboardNumberPersonDialog = new KeyboardNumberPersonDialog(context, context.getString(R.string.map_setting_title_keyboard_enter_number_table), defaultValue, null);
                            keyboardNumberPersonDialog.setAllowDecimal(false);
                            keyboardNumberPersonDialog.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
                                @Override
                                public void onClickAccept(KeyboardNumberPersonDialog keyboardNumberPersonDialog, Double value) {
                                    try {
                                        // The start number accepts 1 to 9999: 0 and 10000 are
                                        // rejected with a message, while 500 is stored.
                                        if(value <= 0){
                                            MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.map_setting_msg_number_of_table_must_be_less_than_0));
                                            messageDialog2.show();
                                        }else if(value > 9999){
                                            // The max message string is reused with 9999 as its
                                            // format argument.
                                            MessageDialog2 messageDialog2 = new MessageDialog2(context, context.getString(R.string.map_setting_msg_number_of_table_max_100,9999));
                                            messageDialog2.show();
                                        }else{
                                            startNumberEdit.setText(String.valueOf(value.intValue()));
                                            mData.get(getAdapterPosition()).setStartNumber(value.intValue());
                                            // As for the table count, notifying the change rebinds
                                            // the row so its fields and listeners are rebuilt from
                                            // the updated item.
                                            outerAdapter().notifyItemChanged(getAdapterPosition());
                                            keyboardNumberPersonDialog.dismiss();
                                        }

                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onClickCancel(KeyboardNumberPersonDialog keyboardNumberPersonDialog, Double value) {
                                    keyboardNumberPersonDialog.dismiss();
                                }
                            });
                            keyboardNumberPersonDialog.setAutoDismiss(false);
                            keyboardNumberPersonDialog.show(((AppCompatActivity)context).getSupportFragmentManager(), AreaQuickSettingAdapter.class.getSimpleName());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }catch (Exception e) {
                // An exception anywhere in bind is only logged; fields set before the failure keep
                // their new values and later ones keep whatever the recycled row showed.
                CommonUtils.logException(e);
            }
        }

        /**
         * Inside the anonymous listeners "this" means the listener, so this method hands back the
         * enclosing adapter for notifyItemChanged.
         */
        final AreaQuickSettingAdapter outerAdapter() {
            return AreaQuickSettingAdapter.this;
        }
    }
}
