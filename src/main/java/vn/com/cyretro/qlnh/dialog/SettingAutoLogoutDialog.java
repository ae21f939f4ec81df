/*
 * Lets a user choose, for a fixed list of POS actions, whether auto logout applies, with a switch
 * that turns the feature on. Saved choices are read from CachedPreferences as JSON and merged by
 * action type onto that list, which is shown in a two-column grid. Choices are written back only
 * when Accept is pressed; Close and Cancel discard changes. The grid can be edited only by an
 * admin, and only while the switch is on.
 */
package vn.com.cyretro.qlnh.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SettingAutoLogoutItemAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.object.SettingAutoLogoutItem;

public class SettingAutoLogoutDialog extends BaseDialogFragment {

    @BindView(R.id.ivClose)
    ImageView ivClose;

    @BindView(R.id.rcvOptions)
    RecyclerView rcvOptions;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;

    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;

    @BindView(R.id.switchCompat)
    SwitchCompat switchCompat;

    /**
     * Built fresh by buildItems each time the view is set up and then handed to the adapter;
     * saveSelections serializes this list.
     */
    private List<SettingAutoLogoutItem> items;

    @Override
    protected void initView(View parentView) {
        ButterKnife.bind(this, parentView);
        // The items must exist, with their saved flags, before the adapter receives them.
        loadSavedSelections();
        final SettingAutoLogoutItemAdapter adapter = new SettingAutoLogoutItemAdapter();
        adapter.addAllItems(items, true);
        rcvOptions.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rcvOptions.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // lang nghe su kien check/uncheck button
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateControlState(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        // Needed as well because setChecked fires the listener only when the state actually
        // changes. If the saved value equals the switch's current state, the listener never runs.
        updateControlState(adapter);

        switchCompat.setChecked(CachedPreferences.getInstance().getBoolean("CACHE_SETTING_AUTO_LOGOUT", false)); // set trạng thái mặc định tiến trình tự động đăng xuất
    }

    /**
     * ham cap nhat lai trang thai dieu khien
     */
    private void updateControlState(SettingAutoLogoutItemAdapter adapter) {
        // For an admin, the grid is editable only while the switch is on; for anyone else, both
        // the switch and the grid are locked.
        if (CommonUtils.hasAdminRole()) {
            switchCompat.setEnabled(true);
            rcvOptions.setEnabled(switchCompat.isChecked());
            adapter.setEditable(switchCompat.isChecked());
        } else {
            switchCompat.setEnabled(false);
            rcvOptions.setEnabled(false);
            adapter.setEditable(false);
        }
    }

    /**
     * ham khoi tao danh sach item
     */
    private void buildItems() {
        // Thirteen actions, each starting unselected; the PosActionType of each is the key that
        // matches saved entries.
        items = new ArrayList<>();
        items.add(new SettingAutoLogoutItem(false, getString(R.string.label_create_order), PosActionType.ADD_ORDER));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.order_list_btn_split_order), PosActionType.SPLIT_ORDER));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.label_print_draft_order_save_draft), PosActionType.PRINT_DRAFT_ORDER_SAVE_DRAFT));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.order_list_btn_move_table), PosActionType.CHANGE_TABLE));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.label_add_booking), PosActionType.ADD_BOOKING));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.order_list_btn_combine_order), PosActionType.MERGE_ORDER));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.order_list_btn_delete_order), PosActionType.CANCEL_ORDER));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.take_deposit_label_payment_type_redu), PosActionType.COLLECT_DEPOSIT));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.order_list_btn_send_to_kitchen_bar), PosActionType.SEND_KITCHEN_BAR));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.sliding_menu_item_collect_debt), PosActionType.COLLECT_DEBIT));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.label_payment_invoice), PosActionType.PAYMENT_INVOICE));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.label_other_pay_in), PosActionType.OTHER_PAY_IN));
        items.add(new SettingAutoLogoutItem(false, getString(R.string.print_order_change_order_type_delivery), PosActionType.DELIVERY));
    }

    /**
     * ham load lai trang thai option
     */
    private void loadSavedSelections() {
        try {
            buildItems(); // khoi tao items
            String cacheSettingJson = CachedPreferences.getInstance().getStringOrNull("CACHE_SETTING_AUTO_LOGOUT_ITEMS");
            // When nothing is saved, every item stays unselected.
            if (!TextUtils.isEmpty(cacheSettingJson)) {
                Type type = new TypeToken<List<SettingAutoLogoutItem>>() {
                }.getType();
                List<SettingAutoLogoutItem> cachedItems = GsonHelper.getDefaultGson().fromJson(cacheSettingJson, type);
                if (cachedItems != null && !cachedItems.isEmpty()) {
                    // Matching is by action type. Saved entries for types not in the list are
                    // ignored, and listed types missing from the cache stay unselected. Example: a
                    // cache holding only DELIVERY as selected turns on just the last item.
                    for (SettingAutoLogoutItem cachedItem : cachedItems) {
                        for (SettingAutoLogoutItem item : items) {
                            if (cachedItem.getType() == item.getType()) {
                                item.setSelect(cachedItem.isSelect());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // On a parse failure the items stay as buildItems made them, because the list is built
            // before the JSON is read.
            e.printStackTrace();
        }
    }

    /**
     * ham luu lai cau hinh thiet lap tu logout
     */
    private void saveSelections() {
        try {
            // Writes under the same keys that initView and loadSavedSelections read back.
            CachedPreferences.getInstance().putBoolean("CACHE_SETTING_AUTO_LOGOUT", switchCompat.isChecked());
            if (items != null) {
                CachedPreferences.getInstance().putString("CACHE_SETTING_AUTO_LOGOUT_ITEMS", GsonHelper.getDefaultGson().toJson(items));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is 65% of AppConfig.screenWidth. For example, a value of 1000 gives 650.
        return (int) (AppConfig.screenWidth * 0.65);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_setting_auto_logout;
    }

    @Override
    public String getTAG() {
        return SettingAutoLogoutDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Close and Cancel both dismiss without saving; only Accept stores the switch and item states
     * first.
     */
    @OnClick({R.id.ivClose, R.id.dialog_key_btnCancel, R.id.dialog_key_btnAccept})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.ivClose:
                    dismiss();
                    break;
                case R.id.dialog_key_btnCancel:
                    dismiss();
                    break;
                case R.id.dialog_key_btnAccept:
                    saveSelections();
                    dismiss();
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
