/*
 * Contract for a searchable page that reloads its order list for a given mode, date filter and
 * keyword.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.module.orderonline.main.ISearchPage;

public interface IListOrderOnlinePage extends ISearchPage {
    void loadData(EListOrderOnlineMode mode, DateFilter filter, String keyword);
}
