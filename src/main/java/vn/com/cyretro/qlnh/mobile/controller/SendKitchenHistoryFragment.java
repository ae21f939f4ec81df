/*
 * Shows kitchen/bar send history in swipeable pages, with a spinner that broadcasts an ownership
 * filter and a search box that narrows the visible page. initView binds the widgets; initViews
 * then builds the tabs and pages, registers this object on the default EventBus and wires the
 * listeners, and onDestroy unregisters it. Filter changes go out as
 * OnSendHistoryKitchenBarEventFilter events to any subscriber. Search works directly on the
 * current page's item list and pushes the matches back through refreshList. An
 * order-history-storage option change received over EventBus reloads the options and may prompt
 * the user to leave the screen.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapter.FilterSpinnerAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.FragmentPageAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.fragment.KitchenBarHistoryFragment;
import vn.com.cyretro.qlnh.fragment.ListOrderNotSendKitchenBarFragment;
import vn.com.cyretro.qlnh.fragment.ListOrderRemindKitchenBarFragment;
import vn.com.cyretro.qlnh.fragment.ListOrderSendKitchenBarFragment;
import vn.com.cyretro.qlnh.listener.MISATextChangedListener;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.ReprintKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnh.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class SendKitchenHistoryFragment extends BaseFragment {
    MultiStateToggleButton toggleTab;
    TextView titleToolbar;
    ImageView btnBack;
    ViewPager viewPager;
    FragmentPageAdapter pagerAdapter;
    Spinner filterSpinner;
    EditText searchView;

    private FilterSpinnerAdapter filterAdapter;
    /**
     * Swallows the spinner's first onItemSelected callback, the one after the restored
     * setSelection, so opening the screen posts no filter event and runs no search.
     */
    private boolean ignoreNextSelection = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_send_kitchen_bar_history_mobile;
    }

    private void onBackClicked(View v) {
        try {
            goBack();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void initViews(View view) {
        try {
            // Registered here and unregistered in onDestroy, so option-change events reach the
            // fragment between those two points.
            EventBus.getDefault().register(this);
            // Element 0 is the start and element 1 the end of the trading period; both are passed
            // to every page.
            Date[] startTimeAndEndTimeTrade = SQLiteDBOptionBL.getInstance().getStartTimeAndEndTimeTrade();
            Date startDate = startTimeAndEndTimeTrade[0];
            Date endDate = startTimeAndEndTimeTrade[1];
            List<CharSequence> titleTab = new ArrayList<>();
            titleTab.add(getString(R.string.send_kitchen_bar_history_tab_not_send));
            titleTab.add(getString(R.string.send_kitchen_bar_history_tab_send));
            // Tab titles and pages are added in the same order under the same national check, so
            // tab index i shows page i. There are two tabs in general and a third, reminder tab
            // for Vietnam.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                titleToolbar.setText(getString(R.string.title_send_and_remind_kitchen_bar_history));
                titleTab.add(getString(R.string.send_kitchen_bar_history_tab_remin_kitchen));
            } else {
                titleToolbar.setText(getString(R.string.send_kitchen_bar_history_label_title));
            }

            // The flag array has one entry per title, all false, since a new boolean array is
            // zero-filled.
            toggleTab.setElements(titleTab.toArray(new CharSequence[0]), null, new boolean[titleTab.size()]);

            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(ListOrderNotSendKitchenBarFragment.newInstance(startDate, endDate));
            fragments.add(ListOrderSendKitchenBarFragment.newInstance(startDate, endDate));
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                fragments.add(ListOrderRemindKitchenBarFragment.newInstance(startDate, endDate));
            }
            pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
            pagerAdapter.fragments = fragments;
            viewPager.setAdapter(pagerAdapter);
            toggleTab.setupWithViewPager(viewPager);
            // Starts on the not-sent tab at index 0.
            toggleTab.setValue(0);

            setupFilterSpinner();
            btnBack.setOnClickListener(this::onBackClicked);
            addSearchListener();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupFilterSpinner() {
        try {
            List<ItemSpinner> items = OptionListFactory.getOrderSourceSpinners(getContext());
            filterAdapter = new FilterSpinnerAdapter(getContext(), items);
            filterSpinner.setAdapter(filterAdapter);
            // Restores the last chosen position, defaulting to 0; the same key is written on each
            // selection below.
            int previousPos = CachedPreferences.getInstance().getInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
            filterSpinner.setSelection(previousPos);
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Saved before the ignore check, so even the skipped first callback
                        // rewrites the stored position.
                        CachedPreferences.getInstance().putInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", position);
                        if (SendKitchenHistoryFragment.this.ignoreNextSelection) {
                            SendKitchenHistoryFragment.this.ignoreNextSelection = false;
                            return;
                        }
                        // Item ID 0 posts MINE and ID 1 posts ALL. Any other ID posts nothing but
                        // still reruns the search.
                        switch (filterAdapter.getItem(position).getId()) {
                            case 0:
                                EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(OwnershipFilter.MINE));
                                break;
                            case 1:
                                EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(OwnershipFilter.ALL));
                                break;
                        }

                        // Applies the current search text again after the filter change.
                        search(searchView.getText().toString());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        try {
            // initViews reads titleToolbar, toggleTab, viewPager, filterSpinner, btnBack and
            // searchView, so these bindings must be in place before it runs.
            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            filterSpinner = (Spinner) view.findViewById(R.id.spnFilterType);
            titleToolbar = (TextView) view.findViewById(R.id.title_toolbar);
            toggleTab = (MultiStateToggleButton) view.findViewById(R.id.toggleTab);
            btnBack = (ImageView) view.findViewById(R.id.btnBack);
            searchView = (EditText) view.findViewById(R.id.searchView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();

    }

    /**
     * Delivered on the main thread, since the handler may show a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDBOptionChanged(DBOptionChangeEvent event) {
        try {
            // kiểm tra và thông báo việc sử dụng bếp sau đối với những user đang sử dụng
            List<DBOption> dbOptionChangeList = event.getDbOptionChangeList();
            if (dbOptionChangeList == null) {
                return;
            }
            for (DBOption dbOption : dbOptionChangeList) {
                String code = dbOption.getOptionID();
                String value = dbOption.getOptionValue();
                // A null option ID makes the string switch throw; the outer catch logs it and
                // skips the remaining options. Only "HasOrderHistoryStorage" is acted on.
                switch (code) {
                    case "HasOrderHistoryStorage":
                        // Options are reloaded into AppController first, so the check below reads
                        // CommonUtils.dbOptionValues after the reload.
                        reloadDbOptions();
                        CommonUtils.deleteUnusedDataOncePerDay(true);
                        // The dialog appears only when the pushed value is "1" while the reloaded
                        // flag reads false. OK leaves the screen; Cancel does nothing.
                        if (TextUtils.equals(value, "1") && !CommonUtils.dbOptionValues.isHasOrderHistoryStorage()) {
                            new ConcurrencyDialog(getContext(), PushEventType.NOT_USE_KITCHEN_BAR, "", new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onOK(PushEventType pushEventType) {
                                    try {
                                        goBack();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onCancel(PushEventType pushEventType) {

                                }
                            }).show();
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    public void addSearchListener() {
        try {
            // Text changes are routed to onSearchTextChanged, which searches with the whole
            // current text each time.
            searchView.addTextChangedListener(new MISATextChangedListener(getActivity(),
                    this::onSearchTextChanged, 300L));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void onSearchTextChanged(Editable newText) {
        search(newText.toString());
    }

    /**
     * Tìm kiếm trong danh sách lịch sử gửi bếp/bar
     *
     * @param keySearch search
     */
    private void search(String keySearch) {
        try {
            // The page is looked up in the adapter by the pager's current index. Only pages that
            // are KitchenBarHistoryFragment instances are searched; any other page ignores the
            // text.
            if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof KitchenBarHistoryFragment) {
                KitchenBarHistoryFragment kitchenBarHistoryFragment = (KitchenBarHistoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                // getItems gives the page's full list, so each search filters from all items
                // rather than from the last result. A null or empty list leaves the page as it is.
                List<OrderHistorySendKitchenBar> listAllData = kitchenBarHistoryFragment.getItems();
                if (listAllData != null && listAllData.size() > 0) {
                    // The key is lowercased, trimmed and stripped of Vietnamese accents, and so
                    // are the table name and reference number it is compared with.
                    final String keySearchF = CommonUtils.removeVietnameseAccents(keySearch.toLowerCase().trim());
                    List<OrderHistorySendKitchenBar> listBar = new ArrayList<>();
                    // An item matches when its table name, reference number, reprint item names,
                    // order-detail item names or description contains the key. Trimming and
                    // lower-casing turn " A12 " into "a12" before accent removal, and an item
                    // whose lower-cased reference number contains it is kept. An empty key is
                    // contained in any string. Matches are collected into listBar in their
                    // original order.
                    CollectionUtils.select(listAllData, new Predicate<OrderHistorySendKitchenBar>() {
                        @Override
                        public boolean evaluate(OrderHistorySendKitchenBar bar) {
                            if ((bar.getTableName() != null && CommonUtils.removeVietnameseAccents(bar.getTableName().toLowerCase()).contains(keySearchF))
                                    || (bar.getRefNo() != null && CommonUtils.removeVietnameseAccents(bar.getRefNo().toLowerCase()).contains(keySearchF))
                                    || matchesReprintHistory(bar.getListReprintHistory(), keySearchF)
                                    || matchesKitchenBar(bar.getListOrderDetail(), keySearchF)
                                    || matchesDescription(bar.getSendKitchenHistory(), keySearchF)
                            ) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }, listBar);

                    // Without an adapter the page is not refreshed.
                    if (kitchenBarHistoryFragment.getAdapter() != null) {
                        kitchenBarHistoryFragment.refreshList(listBar);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Returns true for the first reprint entry whose item name contains the key; a null or empty
     * list gives false. An exception on any entry, such as a null name, is logged and ends the
     * scan with false, even if a later entry would match.
     */
    private boolean matchesReprintHistory(List<ReprintHistory> listReprintHistory, String keySearchF) {
        try {
            if (listReprintHistory != null && listReprintHistory.size() > 0) {
                for (ReprintHistory reItem : listReprintHistory) {
                    if (CommonUtils.removeVietnameseAccents(reItem.getItemName().toLowerCase()).contains(keySearchF)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return false;

    }


    /**
     * A null history or null description text throws inside the try; the exception is logged and
     * the method returns false.
     */
    private boolean matchesDescription(SendKitchenHistory sendKitchenHistory, String keySearchF) {
        try {
            if (CommonUtils.removeVietnameseAccents(sendKitchenHistory.getDescriptionText().toLowerCase()).contains(keySearchF)) {
                return true;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;

    }


    /**
     * Same scan as matchesReprintHistory, over the order-detail items.
     */
    private boolean matchesKitchenBar(List<ReprintKitchenBar> listKitchenBar, String keySearchF) {
        try {
            if (listKitchenBar != null && listKitchenBar.size() > 0) {
                for (ReprintKitchenBar item : listKitchenBar) {
                    if (CommonUtils.removeVietnameseAccents(item.getItemName().toLowerCase()).contains(keySearchF)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;

    }


    /**
     * Reads every stored option and hands the full list to AppController to apply.
     */
    private void reloadDbOptions() {
        try {
            List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getAllDBOption();
            AppController.getInstance().applyDBOptions(dbOptions);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses the host activity's back handling. Both callers wrap it in a try, so a detached
     * fragment only logs the exception.
     */
    private void goBack() {
        getActivity().onBackPressed();
    }

}
