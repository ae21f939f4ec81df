/*
 * Shows a drop-down with the current employee's avatar and name, a list of other users who have
 * logged in on the device, and add-user and logout entries. onCreate reads the stored user list
 * through SwitchUserPresenter and drops its first entry. onViewCreated then fills the header from
 * AppController.currentEmployee and fills the RecyclerView from that list. Each choice is reported
 * through OnItemClickListener as an ESwitchUserType plus a SwitchUser, and the popup then
 * dismisses itself. Tapping the current user only dismisses it.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BasePopupWindow;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;

/** popup chứa thông tin user và các danh sách thông tin user
 */
public class SwitchUserPopup extends BasePopupWindow {



    @BindView(R.id.rvSwitchUser)
    RecyclerView rvSwitchUser;

    @BindView( R.id.imgCurrentAvatar )
    ImageView imgCurrentAvatar;

    @BindView( R.id.tvCurrentUserName )
    TextView tvCurrentUserName;

    @BindView(R.id.tvTitleSwitchUser)
    TextView tvTitleSwitchUser;


    /**
     * Receives every choice. It must be set before the user taps; otherwise the click throws, the
     * exception is logged and the popup stays open.
     */
    private OnItemClickListener onItemClickListener;
    private SwitchUserPresenter mSwitchUserPresenter;

    /** danh sách người đã đăng nhập trên máy (trừ người đang đăng nhập)
     */
    private List<SwitchUser> mSwitchUserList;

    public SwitchUserPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        try {
            // The adapter, presenter and list are prepared here because onViewCreated uses all
            // three. If this block throws, they stay null, and onViewCreated then throws and only
            // logs the exception.
            mSwitchUserAdapter = new RecycleViewSwitchUserAdapter(context);
            mSwitchUserPresenter = new SwitchUserPresenter();
            mSwitchUserList = mSwitchUserPresenter.getListSwitchUser();
            if(!mSwitchUserList.isEmpty())
            {
                // SwitchUserPresenter.updateSwitchUserCache puts the most recently saved user at
                // index 0, so removing it leaves only the others. For example, a stored list [A,
                // B, C] shows B and C.
                mSwitchUserList.remove(0);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnAddUser)
    void clickAddUser() {
        try {
            onItemClickListener.onItemClick(ESwitchUserType.LOGIN,new SwitchUser());
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnLogoutUser)
    void clickLogoutUser() {
        try {
            onItemClickListener.onItemClick(ESwitchUserType.LOGOUT,new SwitchUser());
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnCurrentUser)
    void clickCurrentUser() {
        try {
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    protected void initView(View v) {
        try {
            // Binding must happen before onViewCreated touches the annotated view fields.
            ButterKnife.bind(this, v);
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private RecycleViewSwitchUserAdapter mSwitchUserAdapter;

    @Override
    protected int getLayout() {
        return R.layout.popup_switch_user;
    }

    @Override
    protected void onViewCreated(View v) {
        try {
            // The width comes from a dimension resource, so the popup keeps a fixed width while
            // its height follows the content.
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.width_notification_popup));
            EmployeeBase employeeBase = AppController.currentEmployee;
            // With no logged-in employee, the header keeps its layout defaults.
            if(employeeBase != null) {
                mSwitchUserPresenter.loadAvatar(context, imgCurrentAvatar, employeeBase.getFileResourceID());
                // region set text cho tvCurrentUserName thông tin của employee đang login
                tvCurrentUserName.setText(AppController.currentEmployee.getFullName());
                // endregion
            }
            // region set list switch user cho rvSwitchUser
            if(mSwitchUserList.isEmpty()) {
                // When there are no other users, the section title and the list are both hidden
                // rather than shown empty.
                tvTitleSwitchUser.setVisibility(View.GONE);
                rvSwitchUser.setVisibility(View.GONE);
            } else {

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvSwitchUser.setLayoutManager(mLayoutManager);
                // The adapter is filled once per popup, since onCreate creates a new one each
                // time.
                mSwitchUserAdapter.addAll(mSwitchUserList);
                rvSwitchUser.setAdapter(mSwitchUserAdapter);
                mSwitchUserAdapter.notifyDataSetChanged();
                mSwitchUserAdapter.setOnClickItemListener(new OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            // The tapped position selects the SwitchUser sent with SWITCH_USER.
                            // For example, tapping the first row sends B from the example above.
                            onItemClickListener.onItemClick(ESwitchUserType.SWITCH_USER,mSwitchUserAdapter.getItem(position));
                            dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            // endregion
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Callback for every popup choice. LOGIN and LOGOUT come with an empty SwitchUser, and
     * SWITCH_USER comes with the tapped list entry.
     */
    public interface OnItemClickListener {
        void onItemClick(ESwitchUserType eSwitchUserType,SwitchUser switchUser);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {

    }
}
