/*
 * Handles the answer to the prompt shown when a booking's tables move to another area. On accept
 * it reprices the booking's detail lines for the new area and then saves the arrangement through
 * BookingBusiness.arrangeTable, using the activity, fragment manager and booking held by the
 * BookingTableSelectListener that created it. On decline nothing is saved and the table move is
 * dropped.
 */
package vn.com.cyretro.qlnh.business;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.MapObject;

class AreaChangeConfirmListener implements OnClickDialogListener {
    final BookingTableSelectListener tableSelectListener;
    final List<BookingDetail> listDetails;
    final String newAreaID;
    final List<MapObject> listMap;
    final String finalTableNote;

    AreaChangeConfirmListener(BookingTableSelectListener tableSelectListener, List<BookingDetail> listDetails, String newAreaID, List<MapObject> listMap, String finalTableNote) {
        this.tableSelectListener = tableSelectListener;
        this.listDetails = listDetails;
        this.newAreaID = newAreaID;
        this.listMap = listMap;
        this.finalTableNote = finalTableNote;
    }

    @Override
    public void clickButtonNegative(int buttonId) {
    }

    @Override
    public void clickButtonPositive(int buttonId) {
        try {
            // Prices are updated first because arrangeTable hands these same detail objects to
            // saveBooking; in the reverse order the old prices would be stored.
            SalePolicyHelper.updateBookingDetailPrices(listDetails, newAreaID, InventoryItemCache.SalePriceType.AREA);
            BookingBusiness.arrangeTable(this.tableSelectListener.activity, this.tableSelectListener.fragmentManager, listMap, this.tableSelectListener.booking, listDetails, finalTableNote);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
