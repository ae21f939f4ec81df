/*
 * Lists auto-logout settings as check boxes. Toggling a box writes the new state back to the item
 * at the holder's adapter position. setEditable decides whether the boxes can be toggled, but the
 * flag only takes effect when a row is bound.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.SettingAutoLogoutItem;

public class SettingAutoLogoutItemAdapter extends BaseRecycleAdapter<SettingAutoLogoutItem> {

    private boolean editable = false;

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_auto_logout;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public BaseRecycleViewHolder<SettingAutoLogoutItem> getViewHolder(View view) {
        return new SettingAutoLogoutViewHolder(view);
    }

    public class SettingAutoLogoutViewHolder extends BaseRecycleViewHolder<SettingAutoLogoutItem> {

        @BindView(R.id.tvCheckBox)
        CheckBox tvCheckBox;

        public SettingAutoLogoutViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            tvCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked in bindData also fires this listener when the state changes. It
                    // then writes the bound value to the item at the current adapter position.
                    getItem().setSelect(isChecked);
                }
            });
        }

        @Override
        public void bindData(SettingAutoLogoutItem item) {
            tvCheckBox.setText(item.getName());
            tvCheckBox.setChecked(item.isSelect());
            // Rows already on screen keep their old enabled state after setEditable until they are
            // bound again.
            tvCheckBox.setEnabled(editable);
        }

        @Override
        public SettingAutoLogoutItem getItem() {
            // The item is looked up in the adapter list by adapter position, not held in the
            // holder.
            return getItems().get(getAdapterPosition());
        }

        @Override
        public void onClickItem(SettingAutoLogoutItem object) {
        }
    }
}
