/*
 * Shows the kitchen and bar send history as two or three list pages in a ViewPager, with a tab
 * toggle, an ownership spinner, a search box and a send-all button. onCreateView inflates and
 * binds the views, onViewCreated builds the pages for the trade time window and wires search, and
 * onActivityCreated then sets up the spinner. Typing or changing the spinner re-filters the
 * visible page through search, which matches items with matchesOrder and hands the result to the
 * page's refreshList. The search, spinner and send-all paths all read pagerAdapter and mViewPager,
 * so they depend on onViewCreated having run first.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.FragmentPageAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.KitchenBarHistoryFragment;
import vn.com.cyretro.qlnh.fragment.ListOrderNotSendKitchenBarFragment;
import vn.com.cyretro.qlnh.fragment.ListOrderRemindKitchenBarFragment;
import vn.com.cyretro.qlnh.fragment.ListOrderSendKitchenBarFragment;
import vn.com.cyretro.qlnh.listener.MISATextChangedListener;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.ReprintKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * Description: Dialog hiển thị lịch sử gửi bếp bar
 */
public class SendKitChenBarHistoryDialog extends BaseDialogFragment {
    /**
     * Spinner position restored from preferences; -1 means no choice was saved yet, and the user's
     * role then picks the default.
     */
    int filterIndex;

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.spnFilterType)
    Spinner mSpnFilterType;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Not bound by ButterKnife; onCreateView looks it up by id instead.
     */
    MultiStateToggleButton tabToggle;

    @BindView(R.id.btnClose)
    Button mBtnClose;

    @BindView(R.id.searchView)
    EditText searchView;

    @BindView(R.id.tvSendAllOrder)
    TextView tvSendAllOrder;

    /**
     * Makes the listener skip the first onItemSelected callback, which the restored selection
     * triggers, so opening the dialog posts no filter event and runs no search.
     */
    private boolean initialSelection = true;

    FragmentPageAdapter pagerAdapter;

    /**
     * Computed once in onStart and cached; zero means not computed yet.
     */
    private int dialogWidth, dialogHeight;
    private Context context;
    private ItemSpinnerAdapter2 filterAdapter;
    /**
     * Trade start and end times, passed to every page fragment so all tabs cover the same window.
     */
    private Date fromDate, toDate;

    @Override
    protected void initView(View v) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns true as soon as any item name, lowercased and accent-stripped, contains the query. A
     * null or empty list gives false. A null item name throws, which is logged and ends the scan
     * with false even if later items would match.
     */
    private boolean containsReprintHistory(List<ReprintHistory> list, String locked) {
        try {
            if (list != null && list.size() > 0) {
                for (ReprintHistory reprintHistory : list) {
                    if (CommonUtils.removeVietnameseAccents(reprintHistory.getItemName().toLowerCase()).contains(locked)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * Same matching as containsReprintHistory, applied to the order detail items.
     */
    private boolean containsKitchenBarItem(List<ReprintKitchenBar> list, String locked) {
        try {
            if (list != null && list.size() > 0) {
                for (ReprintKitchenBar reprintHistory : list) {
                    if (CommonUtils.removeVietnameseAccents(reprintHistory.getItemName().toLowerCase()).contains(locked)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * A null history or null description text throws, which is logged and returns false, so such
     * items can still match on other fields.
     */
    private boolean matchesDescription(SendKitchenHistory sendKitchenHistory, String locked) {
        try {
            String description = CommonUtils.removeVietnameseAccents(sendKitchenHistory.getDescriptionText().toLowerCase());
            return description.contains(locked);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return false;
    }

    /**
     * Setup spinner lọc lịch sử (của tôi / tất cả)
     */
    private void setupFilterSpinner() {
        try {
            List<ItemSpinner> orderSources = OptionListFactory.getOrderSourceSpinners(getActivity());
            this.filterAdapter = new ItemSpinnerAdapter2(getActivity(), orderSources);
            mSpnFilterType.setAdapter(filterAdapter);
            // -1 is the default when nothing was stored under this key.
            filterIndex = CachedPreferences.getInstance().getInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", -1);
            if (filterIndex == -1) {
                // With nothing saved, the ORDER role starts on position 0 and every other role
                // starts on position 1.
                if (AppController.currentRole == UserRole2.ORDER) {
                    filterIndex = 0;
                } else {
                    filterIndex = 1;
                }
            }
            mSpnFilterType.setSelection(filterIndex);
            mSpnFilterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position is stored even on the skipped first callback, so the next
                        // opening restores it.
                        CachedPreferences.getInstance().putInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", position);
                        //Nếu là lần chọn đầu tiên -> không xử lý logic
                        if (initialSelection) {
                            initialSelection = false;
                            return;
                        }

                        // Branches on the adapter item's id, not its position: id 0 posts MINE, id
                        // 1 posts ALL, and any other id posts nothing but still re-runs the
                        // search.
                        int itemID = filterAdapter.getItem(position).getId();
                        if (itemID != 0) {
                            if (itemID == 1) {
                                EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(OwnershipFilter.ALL));
                            }
                        } else {
                            EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(OwnershipFilter.MINE));
                        }

                        // Re-applies the current search text to the visible page after the filter
                        // event is posted.
                        search(searchView.getText().toString());
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Table name, ref number, item names and description are all lowercased and accent-stripped
     * before matching, so a query like "ban" matches "Bàn" in any of them; && binds tighter than
     * ||, so each null check guards only its own field.
     */
    private boolean matchesOrder(String locked, OrderHistorySendKitchenBar sendKitchenOrderHistory) {
        return sendKitchenOrderHistory.getTableName() != null && CommonUtils.removeVietnameseAccents(sendKitchenOrderHistory.getTableName().toLowerCase()).contains(locked) ||
                sendKitchenOrderHistory.getRefNo() != null && CommonUtils.removeVietnameseAccents(sendKitchenOrderHistory.getRefNo().toLowerCase()).contains(locked) ||
                containsReprintHistory(sendKitchenOrderHistory.getListReprintHistory(), locked) ||
                containsKitchenBarItem(sendKitchenOrderHistory.getListOrderDetail(), locked) ||
                matchesDescription(sendKitchenOrderHistory.getSendKitchenHistory(), locked);
    }


    private void search(String query) {
        try {
            // Only KitchenBarHistoryFragment pages are filtered; any other page type is left
            // unchanged.
            if (pagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof KitchenBarHistoryFragment) {
                KitchenBarHistoryFragment currentFragment = (KitchenBarHistoryFragment) pagerAdapter.getItem(mViewPager.getCurrentItem());
                List objects = currentFragment.getItems();
                // When the page has no items, nothing is refreshed and the list keeps what it
                // shows.
                if (objects != null && objects.size() > 0) {
                    // The query is normalised the same way as the fields, so "  Bàn 5 " becomes
                    // "ban 5". An empty query is contained in every string, so any item with a
                    // non-null table name or ref number passes, which brings back the full list.
                    String locked = CommonUtils.removeVietnameseAccents(query.toLowerCase().trim());
                    final List filteredModelList = new ArrayList<>();
                    // Copies the matching items into filteredModelList in their original order.
                    // Each item is cast to OrderHistorySendKitchenBar; an item of another type
                    // throws, and the catch below logs it.
                    CollectionUtils.select(objects, (sendKitchenOrderHistory) -> matchesOrder(locked, (OrderHistorySendKitchenBar) sendKitchenOrderHistory), filteredModelList);

                    // Skips the refresh when the fragment has no adapter yet.
                    if (currentFragment.getAdapter() != null) {
                        currentFragment.refreshList(filteredModelList);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý search mặt hàng
     */
    public void setupSearch() {
        try {
            // Each text change reaches search through onSearchTextChanged; 300L is passed as the
            // listener's last argument.
            searchView.addTextChangedListener(new MISATextChangedListener(getActivity(), editable -> onSearchTextChanged(editable), 300L));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after onViewCreated, so searchView and pagerAdapter already exist when a
            // selection callback calls search.
            setupFilterSpinner();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnClose)
    void onClickCloseDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            LanguageManager.getInstance().getLocalizedContext();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getDialogWidth() {
        // 90% of the stored screen width; for example, 1280 px gives 1152.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog mDialog = new Dialog(getActivity());
        try {
            // Removes the title bar, keeps the keyboard from resizing the dialog, and clears the
            // window background so only the layout's own background shows.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        try {
            context = view.getContext();
            View btnTitleClose = view.findViewById(R.id.btn_title_dialog_close);
            // The title bar's own close button is hidden; closing goes through btnClose.
            btnTitleClose.setVisibility(View.GONE);
            // Looked up before ButterKnife.bind, because the binding does not set this field.
            tabToggle = view.findViewById(R.id.toggleTab);

            ButterKnife.bind(this, view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return view;
    }

    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().getLocalizedContext();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Without a dialog window there is nothing to size, for example when the fragment is
            // not shown as a dialog.
            if (getDialog() == null || getDialog().getWindow() == null) return;

            if (dialogWidth == 0) dialogWidth = getDialogWidth();

            if (dialogHeight == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // 90% of the display height in pixels; for example, 800 gives 720.
                dialogHeight = (int) (metrics.heightPixels * 0.9);
            }
            // Applies the cached width and height in pixels on every start.
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.dialog_send_kitchen_bar_history;
    }

    @Override
    public String getTAG() {
        return SendKitChenBarHistoryDialog.class.getSimpleName();
    }

    @Override
    public void show(FragmentManager manager) {
        // Uses the class's simple name as the fragment tag.
        super.show(manager, getTAG());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            //Vô hiệu nút gửi tất cả nếu không được phép
            boolean shouldDisableSendAllButton = (PermissionManager.getInstance().canServeMultiDish() && CommonUtils.isPrintOrderViaPc()) || PermissionManager.getInstance().isMobileOrderSaveAllowed();
            if (shouldDisableSendAllButton) {
                tvSendAllOrder.setEnabled(false);
                tvSendAllOrder.setAlpha(0.3f);
            } else {
                tvSendAllOrder.setEnabled(true);
                tvSendAllOrder.setAlpha(1.0f);
            }
            // Index 0 holds the trade start time and index 1 the end time.
            Date[] values = SQLiteDBOptionBL.getInstance().getStartTimeAndEndTimeTrade();
            fromDate = values[0];
            toDate = values[1];

            List<String> titles = new ArrayList<>();
            titles.add(getString(R.string.send_kitchen_bar_history_tab_not_send));
            titles.add(getString(R.string.send_kitchen_bar_history_tab_send));

            // Titles and fragments are built under the same Vietnam check, so the tab at index 2
            // matches the remind page only when both exist.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                tvTitle.setText(getString(R.string.title_send_and_remind_kitchen_bar_history));
                titles.add(getString(R.string.send_kitchen_bar_history_tab_remin_kitchen));
            } else {
                tvTitle.setText(getString(R.string.send_kitchen_bar_history_label_title));
            }

            // One boolean per title, all false by default.
            tabToggle.setElements(titles.toArray(new CharSequence[0]), null, new boolean[titles.size()]);

            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(ListOrderNotSendKitchenBarFragment.newInstance(fromDate, toDate));
            fragments.add(ListOrderSendKitchenBarFragment.newInstance(fromDate, toDate));

            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                fragments.add(ListOrderRemindKitchenBarFragment.newInstance(fromDate, toDate));
            }

            // Uses the child fragment manager so the pages belong to this dialog fragment.
            pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
            pagerAdapter.fragments = fragments;
            mViewPager.setAdapter(pagerAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        Fragment fragment = fragments.get(position);
                        // The send-all button is shown only on the not-sent page and hidden on
                        // every other page.
                        boolean send = fragment instanceof ListOrderNotSendKitchenBarFragment;
                        tvSendAllOrder.setVisibility(send ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            // Links the toggle to the pager, then selects the first tab.
            tabToggle.setupWithViewPager(mViewPager);
            tabToggle.setValue(0);

            // Wired last, after pagerAdapter exists, because search reads it.
            setupSearch();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.tvSendAllOrder)
    void sendAllOrder() {
        try {
            // Acts only when the visible page is the not-sent list; on any other page the click
            // does nothing.
            if (pagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof ListOrderNotSendKitchenBarFragment) {
                ListOrderNotSendKitchenBarFragment fragment = (ListOrderNotSendKitchenBarFragment) pagerAdapter.getItem(mViewPager.getCurrentItem());
                fragment.sendAllOrder();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void onSearchTextChanged(Editable editable) {
        // Passes the edited text straight to search.
        search(editable.toString());
    }
}
