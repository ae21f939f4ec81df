/*
 * Settings screen whose only handled row, the table-map entry, opens MapSettingActivity when
 * tapped. initView binds that row and registers this fragment as its click listener.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import vn.com.cyretro.qlnh.MapSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class SystemSettingFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout tableMapLayout;
    private Context context;

    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            tableMapLayout = view.findViewById(R.id.lnTableMap);
            tableMapLayout.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the table-map row uses this listener, so other ids fall through. The activity
            // is started from the view context saved in initView.
            switch (v.getId()) {
                case R.id.lnTableMap:
                    Intent intent = new Intent(context, MapSettingActivity.class);
                    context.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_system_setting;
    }
}
