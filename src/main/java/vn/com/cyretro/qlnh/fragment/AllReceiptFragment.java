/*
 * Shows the list of unpaid invoices for the current branch, with search by table or order number,
 * and reports how many there are. onAttach decides whether this is the tablet layout and keeps the
 * MainActivity. onCreate registers on EventBus and takes the parent ReceiptFragment. initView
 * binds the widgets. onActivityCreated then builds the adapter, layout manager, listeners and
 * spinner, and starts the first load. Each load (first start, swipe refresh or an OnLoadSAInvoice
 * event) goes through initData. initData queries SQLiteSAInvoiceBL by branch, fills the adapter
 * and passes the count to either the tablet badge or an EventBus event.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter3;
import vn.com.cyretro.qlnh.adapter.RecycleViewAllReceiptAdapter;
import vn.com.cyretro.qlnh.base.TimerActivity;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.event.OnLoadSAInvoice;
import vn.com.cyretro.qlnh.mobile.event.OnProvisionalVoucherCountChangeEvent;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

/**
 * Fragment cho danh sách phiếu tạm tính
 */
public class AllReceiptFragment extends TimerActivity implements OnKeySearchChange, View.OnClickListener {

    /**
     * spinner chọn kiểu tìm kiếm
     */
    private Spinner spinnerChoose;
    /**
     * adapter cho recycleview
     */
    private RecycleViewAllReceiptAdapter allReceiptAdapter;
    /**
     * loading data
     */
    private SwipeRefreshLayout srlReceipt;
    /**
     * Clear search
     */
    private ImageView imgClear;
    /**
     * Search box for the list. onActivityCreated attaches it to rv and allReceiptAdapter, and it
     * is cleared each time the search type changes.
     */
    private AutoCompleteForRecycleViewAllOrder txtSearch;
    /**
     * main của tablet
     */
    private MainActivity mainActivity;

    /**
     * view hiển thị recycle
     */
    private RecyclerView rv;
    /**
     * Replaced by the query result on each successful load. It starts as an empty list in
     * onCreate, so it is never null before the first load.
     */
    public List<SAInvoice> saInvoices;

    /**
     * Empty-state panel, shown whenever the adapter has zero items. showNoData and hideNoData
     * null-check it, so a layout without it still works.
     */
    private LinearLayout noData;

    private ItemSpinnerAdapter3 spinnerChooseAdapter;
    /**
     * Read from a boolean resource in onAttach, before any other callback uses it. It chooses the
     * branch source, the column count, what a tap on an item does, where the count is reported,
     * and whether the no-connection header is set up.
     */
    private boolean isTab;

    /**
     * Set in onCreate from the parent fragment and used only in the phone layout to open an
     * invoice.
     */
    private ReceiptFragment parent;

    /**
     * load view
     */
    @Override
    protected void initView(View view) {

        // The same icon serves as the clear button and, when the text is empty, as a search
        // trigger. onClick makes that choice and textSearchAction swaps the drawable.
        imgClear = view.findViewById(R.id.frag_add_order_imgClear);
        imgClear.setOnClickListener(this);
        View ivSearch = view.findViewById(R.id.ivSearch);
        rv = (RecyclerView) view.findViewById(R.id.rvcAllOrder);
        spinnerChoose = (Spinner) view.findViewById(R.id.spnChoose);
        noData = view.findViewById(R.id.frag_receipt_lnNodata);
        srlReceipt = view.findViewById(R.id.frag_order_srlOrder);
        txtSearch = view.findViewById(R.id.frag_all_receipt_txtSearch);
        // The search icon is optional in the layout, so it is wired only when present.
        if (ivSearch != null) {
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtSearch.requestFocus();
                    // Posted so the keyboard is shown on a later pass of the message loop, after
                    // the focus request has been handled.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showKeyboard(txtSearch, getActivity());
                        }
                    });
                }
            });
        }

        // Both branches record the same screen name. Only the phone layout also gets the title bar
        // and the no-connection child fragment.
        if (!isTab) {
            initNoConnection(view);
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình danh sách phiếu tạm tính",
                    "Màn hình danh sách phiếu tạm tính");
        } else {
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Màn hình danh sách phiếu tạm tính",
                    "Màn hình danh sách phiếu tạm tính");
        }
    }

    /**
     * refresh lại dữ liệu
     */
    private void initData() {
        try {
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Tablets take the branch from MainActivity.commonParam. Phones read the
                        // cached preference, which can be null.
                        String branchID = isTab ? MainActivity.commonParam.getBranchID() : CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
                        saInvoices = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceNotPayment(branchID);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        allReceiptAdapter.clear();
                        // The same list instance is passed both as the current data and as the
                        // original list.
                        allReceiptAdapter.setData(saInvoices);
                        allReceiptAdapter.setListOriginal(saInvoices);
                        allReceiptAdapter.notifyDataSetChanged();
                        // The count is reported right after the adapter is refreshed, so the badge
                        // or event matches the newly loaded list.
                        notifyInvoiceCount();
                        if (allReceiptAdapter != null && allReceiptAdapter.getItemCount() == 0) {
                            showNoData();
                        } else {
                            hideNoData();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * khỏi tạo spinner chọn kiểu tìm kiếm
     */
    private void initSpinner() {
        // Table search is added first, so position 0 (the spinner's initial selection) maps to id
        // 1, which is TABLE.
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(1, getString(R.string.list_bill_label_find_table), getString(R.string.order_list_hint_find_by_no_table)));
        itemSpinners.add(new ItemSpinner(0, getString(R.string.list_bill_label_find_order), getString(R.string.order_list_hint_find_by_no_order)));
        spinnerChooseAdapter = new ItemSpinnerAdapter3(getActivity(), itemSpinners);
    }

    /**
     * Hides the back icon, sets the title and adds NoConnectToServerFragment into frmNoConnection.
     * The lookup by tag stops a second copy from being added when the view is rebuilt while the
     * child fragment still exists.
     */
    private void initNoConnection(View view) {
        View ivLeft = view.findViewById(R.id.ivLeft);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvTitle != null) {
            tvTitle.setText(getString(R.string.common_tab_rereipt));
        }
        try {
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (noConnectToServerFragment == null) {
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * khởi tạo các sự kiện cho màn hình
     */
    private void setListeners() {
        spinnerChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    txtSearch.clearText();
                    ItemSpinner itemSpinnerSelected;
                    itemSpinnerSelected = spinnerChooseAdapter.getItem(position);
                    // Switches on the ItemSpinner id, not the position: id 0 searches by order and
                    // id 1 by table. Any other id leaves the search type unchanged.
                    switch (itemSpinnerSelected.getId()) {
                        case 0:
                            txtSearch.setHint(itemSpinnerSelected.getHint());
                            allReceiptAdapter.setSearchType(SearchType.ORDER);
                            break;
                        case 1:
                            txtSearch.setHint(itemSpinnerSelected.getHint());
                            allReceiptAdapter.setSearchType(SearchType.TABLE);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        allReceiptAdapter.setOnClickItemListener(new RecycleViewAllReceiptAdapter.OnClickItemListener() {
            @Override
            public void onClickSelect(int position) {
                try {
                    // On a phone the parent fragment shows the invoice. On a tablet
                    // ProvisionalReceiptActivity is started with the invoice RefID and a print
                    // flag.
                    if (!isTab) {
                        parent.showInvoice(allReceiptAdapter.getItem(position));
                    } else {
                        // Printing is allowed only when the temporary-invoice print option and the
                        // printer setting are both on.
                        boolean isAllowPrint = CommonUtils.dbOptionValues.isHasPrintSAInvoiceTemporary() && CommonUtils.isPrinterSettingEnabled();
                        Intent intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
                        intent.putExtra("KEY_IS_ALLOW_PRINT", isAllowPrint);
                        intent.putExtra("SA_INVOICE", allReceiptAdapter.getItem(position).getRefID());
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // Keeps the empty-state panel in step with every count the adapter reports, not only the
        // counts after a full load.
        allReceiptAdapter.setOnChangedData(new AbstractListAdapter.IOnChangedData() {
            @Override
            public void onChangedData(int count) {
                if (count == 0) {
                    showNoData();
                } else {
                    hideNoData();
                }
            }
        });

    }

    /**
     * khởi tạo layout manager
     */
    private void initLayoutManager() {
        // Four columns on tablets, one on phones.
        int spanCount = isTab ? 4 : 1;
        GridLayoutManager grid = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(grid);
    }

    private void initSwipeRefresh() {
        srlReceipt.setColorSchemeResources(R.color.my_primary);
        srlReceipt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Reloads only while the layout is visible. The indicator is turned off on the
                    // next pass of the message loop, without waiting for fillData.
                    if (srlReceipt.isShown()) {
                        initData();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                srlReceipt.setRefreshing(false);
                            }
                        });
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    private void showNoData() {
        if (noData != null) {
            noData.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. The adapter must exist before setListeners, and initSpinner must run
     * before updateView gives the spinner its adapter. The empty check at the end reflects the
     * adapter as it is at that moment, and fillData sets it again once loading completes.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            initSwipeRefresh();
            allReceiptAdapter = new RecycleViewAllReceiptAdapter(getActivity());
            initLayoutManager();
            setListeners();
            initSpinner();
            updateView();
            initData();
            txtSearch.initSearch(true, this, getActivity());
            txtSearch.setRecyclerView(rv);
            txtSearch.setAdapter(allReceiptAdapter);
            if (allReceiptAdapter.getItemCount() == 0) {
                showNoData();
            } else {
                hideNoData();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * khởi tạo config dùng chung theo từng màn hình
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so isTab is already set when onCreate, initView and onActivityCreated run. On
        // tablets the host activity is cast to MainActivity.
        isTab = getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            mainActivity = (MainActivity) activity;
        }
    }


    /**
     * With an empty search box the clear icon focuses the box and opens the keyboard; otherwise it
     * clears the text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_add_order_imgClear:
                try {
                    if (TextUtils.isEmpty(txtSearch.getText().toString())) {
                        txtSearch.requestFocus();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showKeyboard(txtSearch, getActivity());
                            }
                        });

                    } else {
                        txtSearch.clearText();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has no timer behaviour for this screen.
     */
    @Override
    public void onFinish(int longPressKey) {
    }

    /**
     * đăng ký sự kiện và lấy fragment cha
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered in onCreate and unregistered in onDestroy, so events keep arriving while
            // the view is destroyed and rebuilt.
            EventBus.getDefault().register(this);
            saInvoices = new ArrayList<>();
            // If the fragment is nested under some other type, the cast throws and the exception
            // is only logged, leaving parent null.
            parent = (ReceiptFragment) getParentFragment();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_all_receipt;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    @Subscribe
    public void onEvent(OnLoadSAInvoice onLoadSAInvoice) {
        try {
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called as the search text changes. It shows the clear icon when there is a keyword and the
     * search icon when the box is empty.
     */
    @Override
    public void textSearchAction(int action, String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            imgClear.setImageResource(R.drawable.ic_clear_dark);
        } else {
            imgClear.setImageResource(R.drawable.ic_search);
        }
    }

    /**
     * thông báo số lượng phiếu tạm tính
     */
    public void notifyInvoiceCount() {
        if (isTab) {
            if (mainActivity != null && allReceiptAdapter != null) {
                mainActivity.updateTabNotificationBadge(allReceiptAdapter.getItemCount());
            }
        } else {
            EventBus.getDefault().post(new OnProvisionalVoucherCountChangeEvent(allReceiptAdapter.getItemCount()));
        }
    }

    /**
     * Attaches the spinner adapter built by initSpinner.
     */
    private void updateView() {
        spinnerChoose.setAdapter(spinnerChooseAdapter);
    }

    @Override
    protected String getTAG() {
        return AllReceiptFragment.class.getSimpleName();
    }
}
