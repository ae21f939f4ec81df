/*
 * Lists cached login accounts, showing each with its first name and user name and highlighting the
 * selected one. The selection is a user name kept in the adapter, not a position.
 * setSelectedUserName sets it from outside, and a click on a row replaces it, redraws every row
 * and then forwards the item to the adapter's listener. Each holder compares its row's user name
 * with that value whenever it is bound.
 */
package vn.com.cyretro.qlnh.login.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseRecycleAdapter;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.UserLoginCache;

/**
 * Adapter hiển thị thông tin danh sách tài khoản
 */
public class ListUserCacheAdapter extends BaseRecycleAdapter<UserLoginCache> {

    /**
     * A row whose user name equals this is drawn as selected. The comparison uses
     * TextUtils.equals, so two nulls also match.
     */
    private String selectedUserName;

    public void setSelectedUserName(String selectedUserName) {
        this.selectedUserName = selectedUserName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_cache_user_login;
    }

    @Override
    public BaseRecycleViewHolder<UserLoginCache> getViewHolder(View itemView) {
        return new ListUserViewHolder(itemView);
    }

    public class ListUserViewHolder extends BaseRecycleViewHolder<UserLoginCache> {
        @BindView(R.id.tvFirstName)
        TextView tvFirstName;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.ivChecked)
        ImageView ivChecked;

        public ListUserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindData(UserLoginCache item) {
            tvUserName.setText(item.getUserName());
            tvFirstName.setText(item.getFirstName());
            // Selected rows are fully opaque and show the check mark. Other rows drop to 75%
            // opacity and hide the mark as INVISIBLE, which keeps its space in the layout.
            if (TextUtils.equals(selectedUserName, item.getUserName())) {
                getRootView().setSelected(true);
                getRootView().setAlpha(1.0f);
                ivChecked.setVisibility(View.VISIBLE);
            } else {
                getRootView().setAlpha(0.75f);
                getRootView().setSelected(false);
                ivChecked.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClickItem(UserLoginCache userLoginCache) {
            // Without a listener a click does nothing, and the selection stays unchanged as well.
            if (getListener() != null) {
                selectedUserName = userLoginCache.getUserName();
                // Every row is redrawn because the previously selected row, wherever it is, must
                // lose its highlight. The listener is told only after that.
                notifyDataSetChanged();
                getListener().onClickItem(userLoginCache);
            }
        }

        @Override
        public UserLoginCache getItem() {
            // Reads from the adapter's list at the holder's current adapter position.
            return getItems().get(getAdapterPosition());
        }

    }
}
