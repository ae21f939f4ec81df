package events;

import vn.com.cyretro.qlnh.enums.DateFilter;

/**
 * Posted when the date filter of the delivery app orders screen changes; the order tabs reload
 * for the new period.
 */
public class TimeFilterChangedEvent {
    private final DateFilter dateFilter;

    public TimeFilterChangedEvent(DateFilter dateFilter) {
        this.dateFilter = dateFilter;
    }

    public DateFilter getDateFilter() {
        return dateFilter;
    }
}
