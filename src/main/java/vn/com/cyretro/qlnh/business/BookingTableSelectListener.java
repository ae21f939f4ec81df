/*
 * Receives the tables picked in the booking table dialog and decides whether the booking's prices
 * must change before the arrangement is saved. When area-based sale policy is on, the old area
 * comes from the first previously stored table and the new area from the first selected table, and
 * every selected table must share one area. If the area changes and the booking has detail lines,
 * the user is asked through AreaChangeConfirmListener, which reprices and then arranges. In every
 * other case BookingBusiness.arrangeTable runs at once with no detail list.
 */
package vn.com.cyretro.qlnh.business;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.FragmentManager;

class BookingTableSelectListener implements SelectTableDialog.IBookingDialogListener {
    /**
     * Tables stored for the booking before this selection; this list may be null or empty and is
     * read only to find the old area.
     */
    final List<DinningTableReference> tableReferences;
    final FragmentActivity activity;
    final Booking booking;
    final FragmentManager fragmentManager;

    BookingTableSelectListener(List<DinningTableReference> tableReferences, FragmentActivity activity, Booking booking, FragmentManager fragmentManager) {
        this.tableReferences = tableReferences;
        this.activity = activity;
        this.booking = booking;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClickCancel() {
    }

    @Override
    public void onClickAccept(List<MapObject> listMap, int maxRandom, String tableNote) {
        try {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                String oldAreaID;
                // With no old tables, the old area takes the same all-zero constant that newAreaID
                // starts from, so clearing all tables from a booking that had none compares equal
                // and skips the prompt.
                if (this.tableReferences == null || this.tableReferences.size() == 0) {
                    oldAreaID = "00000000-0000-0000-0000-000000000000";
                } else {
                    oldAreaID = tableReferences.get(0).getAreaID();
                }
                String newAreaID = "00000000-0000-0000-0000-000000000000";
                if (listMap != null && listMap.size() > 0) {
                    newAreaID = listMap.get(0).getAreaID();
                    for (MapObject it : listMap) {
                        // Mixed areas are refused before anything is saved: for example tables
                        // from areas A, A and B show the message and return, leaving the booking
                        // unchanged.
                        if (!StringUtils.equals(it.getAreaID(), newAreaID)) {
                            new MessageDialog2(activity, activity.getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                }
                if (!StringUtils.equals(oldAreaID, newAreaID)) {
                    List<BookingDetail> listDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                    // A booking without detail lines has nothing to reprice, so it is arranged
                    // directly without the prompt.
                    if (listDetails != null && listDetails.size() > 0) {
                        new ConfirmDialog(activity, activity.getString(R.string.message_confirm_change_price_when_move_to_other_area), new AreaChangeConfirmListener(this, listDetails, newAreaID, listMap, tableNote)).show(fragmentManager);
                    } else {
                        BookingBusiness.arrangeTable(activity, fragmentManager, listMap, booking, null, tableNote);
                    }
                } else {
                    BookingBusiness.arrangeTable(activity, fragmentManager, listMap, booking, null, tableNote);
                }
            } else {
                BookingBusiness.arrangeTable(activity, fragmentManager, listMap, booking, null, tableNote);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
