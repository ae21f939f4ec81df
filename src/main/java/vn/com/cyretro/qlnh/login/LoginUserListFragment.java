/*
 * Shows the accounts cached on this device from the stored JSON list and, when one is tapped,
 * hands its user name to the login form that occupies the top-right frame of the same activity.
 */
package vn.com.cyretro.qlnh.login;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.login.binder.ListUserCacheAdapter;
import vn.com.cyretro.qlnh.object.IClickRecycleListener;
import vn.com.cyretro.qlnh.object.UserLoginCache;

/**
 * Danh sách tài khoản đã đăng nhập trên máy (CACHE_USER_LIST_LOGIN, newest first); a tap puts
 * the user name into the input form.
 */
public class LoginUserListFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_user_list;
    }

    @Override
    protected void initView(View view) {
        try {
            RecyclerView rvUsers = view.findViewById(R.id.rvUsers);
            rvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
            ListUserCacheAdapter adapter = new ListUserCacheAdapter();
            String userListCache = CachedPreferences.getInstance().getStringOrNull("CACHE_USER_LIST_LOGIN");
            // With no cached list the adapter stays empty but is still attached.
            if (!TextUtils.isEmpty(userListCache)) {
                // A TypeToken is needed so that Gson builds a list of UserLoginCache rather than a
                // list of maps.
                List<UserLoginCache> users = GsonHelper.getDefaultGson().fromJson(userListCache,
                        new TypeToken<List<UserLoginCache>>() {
                        }.getType());
                adapter.addAllItems(users, true);
            }
            adapter.setListener(new IClickRecycleListener<UserLoginCache>() {
                @Override
                public void onClickItem(UserLoginCache item) {
                    // A tap after the fragment has left its activity is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    Fragment form = getActivity().getSupportFragmentManager().findFragmentById(R.id.frameRightTop);
                    // Only when that frame currently holds the input form; any other fragment
                    // there leaves the tap without effect.
                    if (form instanceof LoginInputFormFragment) {
                        ((LoginInputFormFragment) form).setUsername(item.getUserName());
                    }
                }
            });
            rvUsers.setAdapter(adapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
