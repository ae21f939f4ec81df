/*
 * Context menu for a time-billed order line, with actions to edit the check-in time and to pause
 * or resume the time count. Exactly one of pause and resume is shown, chosen from the line's
 * stopped state when the menu is built. Taps go to the listener passed to the constructor, which
 * may be null.
 */
package vn.com.cyretro.qlnh.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class PopupMenuItemByTime extends PopupMenu {
    private final OnItemMenuByTimeListener listener;
    private final OrderDetail orderDetail;

    public PopupMenuItemByTime(Context context, View anchor, OrderDetail orderDetail, PopupMenuItemByTime.OnItemMenuByTimeListener listener) {
        super(context, anchor);
        this.listener = listener;
        this.orderDetail = orderDetail;
        initMenu();
    }

    @SuppressLint({"RestrictedApi", "DiscouragedPrivateApi"})
    private void initMenu() {
        try {
            getMenuInflater().inflate(R.menu.menu_item_by_time_function, getMenu());
            MenuItem mnuPauseCountingTime = getMenu().findItem(R.id.pauseCountingTime);
            MenuItem mnuPlayCountingTime = getMenu().findItem(R.id.playCountingTime);

            // A stopped line offers resume only, and a running line offers pause only.
            if (orderDetail.isStop()) {
                mnuPauseCountingTime.setVisible(false);
            } else {
                mnuPlayCountingTime.setVisible(false);
            }

            setOnMenuItemClickListener(this::onMenuItemClicked);
            // PopupMenuItem's superclass is PopupMenu, so this finds the same private mPopup field
            // that this class inherits.
            Field mPopup = PopupMenuItem.class.getSuperclass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            MenuPopupHelper  popup = (MenuPopupHelper) mPopup.get(this);
            if (popup != null) {
                //Mặc định menu đang bị ẩn đi phần icon
                //Sau khi truy cập vào đối tượng này, show forceShowIcon lên
                popup.setForceShowIcon(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sự kiện click vào item menu
     *
     * @param item item được chọn
     */
    private boolean onMenuItemClicked(MenuItem item) {
        try {
            if (listener != null) {
                switch (item.getItemId()) {
                    case R.id.editCheckInTime:
                        listener.onEditCheckInTime();
                        break;
                    case R.id.pauseCountingTime:
                        listener.onPauseCountingTime();
                        break;
                    case R.id.playCountingTime:
                        listener.onPlayCountingTime();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }

    public interface OnItemMenuByTimeListener {
        void onEditCheckInTime();

        void onPauseCountingTime();

        void onPlayCountingTime();
    }
}
