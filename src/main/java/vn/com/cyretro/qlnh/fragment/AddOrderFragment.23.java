package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SuggestInventory;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    @BindView(R.id.rvDetailCategory)
    RecyclerView rvDetailCategory;

    @BindView(R.id.rvMasterCategory)
    RecyclerView rvMasterCategory;
    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;
    boolean isNewOrder;

    public static int orderTypeIndex = 0;

    Order order;
    private RecyclerView recyclerView;
    private GridView gridView;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.viewBtnClearSearch)
    View viewBtnClearSearch;
    @BindView(R.id.iv_close_suggest_product)
    ImageView ivCloseSuggestProduct;
    @BindView(R.id.layout_suggest_product)
    LinearLayout layoutSuggestProduct;
    @BindView(R.id.btn_show_suggest_product)
    FloatingActionButton btnShowSuggestProduct;
    @BindView(R.id.img_back_search)
    ImageView imgBackSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.lnSearchView)
    LinearLayout lnSearchView;
    @BindView(R.id.llWaitingNumber)
    LinearLayout llWaitingNumber;
    @BindView(R.id.edtWaitingNumber)
    EditText edtWaitingNumber;
    @BindView(R.id.layout_product)
    RelativeLayout layout_product;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;

    private CategoryAdapter categoryAdapter;
    private MobileConcurrencyDialog concurrencyDialog;
    private OrderTypeSpinnerAdapter2 detailAdapter;
    @BindView(R.id.rvOrderDetail)
    RecyclerView rvOrderDetail;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private boolean hasExtraPermission;
    private CardView cardInventoryCategory;
    private LinearLayout contentLayout;
    private LinearLayout buttonContainer;
    private LinearLayout layoutDetailLoading;
    private TextView totalAmountText;
    private TextView headerTextView;
    private View ivOrderInfo;
    private ImageView expandIcon;
    private SelectProductByMaterialDialog selectProductDialog;
    private boolean hasDeletedItems;
    private WeighItem weighItem;
    private final int maxDisplayCount;
    private boolean pendingUpdate;
    private boolean isPendingPostLoad;
    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private String currentKeyword;
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    public boolean isSaving = false;
    private int selectedIndex = 0;
    private int selectedIndex2 = 0;
    private boolean layoutSized;

    public interface IOrderLoaderCallback {
        void onOrderDataLoaded();
        void onOrderDataPreparingLoad();
    }

    public void bindOrderData() {
        try {
            orderTypeIndex = getOrderTypeIndex(order);
            // The spinner selection and the static orderTypeIndex are kept equal here; the check
            // below reads both.
            selectedIndex = orderTypeIndex;
            spOrderType.setSelection(selectedIndex);

            // The table picker opens only for the first order type when no table is chosen and the
            // order has no table name. The 300 ms delay lets the spinner selection above take
            // effect before the picker shows.
            if (orderTypeIndex == 0 && selectedIndex == 0
                    && isTableSelectionMissing() && CommonUtils.isNullOrBlank(order.getTableName())) {
                new Handler().postDelayed(this::onSelectTableClick, 300);
            }
            this.initOrderDetailView(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataLoaded() {
                    try {
                        if (!isNewOrder && PermissionManager.getInstance().isWeighingScaleEnabled()) {
                            // A weighed item is applied only to an existing order whose id matches
                            // the one the item was weighed for, and only when the weighing scale
                            // is enabled.
                            if (weighItem != null && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                                updateWeighedItemQuantity(weighItem);
                            }
                        }
                        updateTimeSlotForOrderDetails();
                        loadInventoryItems();
                        showOrderDetailView();
                        reloadOrderView();
                        refreshAdapters();
                        checkConflictOrder();
                        // The delivery dialog is shown at most once per load: the flag is cleared
                        // right after, even if it was not set.
                        if (isPendingPostLoad) {
                            showDeliveryInfoDialog();
                        }
                        isPendingPostLoad = false;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onOrderDataPreparingLoad() {
                    hideOrderDetailView();
                    hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
                    if (atSearchInventory != null) {
                        atSearchInventory.reset();
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Adds the assistant child fragment when the feature is enabled and it is missing, resets it
     * when it is already present, and removes it when the feature is disabled.
     */
    public void updateAssistantFragment() {
        try {
            Fragment fragAssistant = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
            if (AppController.isAssistantEnabled()) {
                if (fragAssistant == null) {
                    getChildFragmentManager().m().r(R.id.fragmentAssistant, new AssistantFragment()).j();
                } else if (fragAssistant instanceof AssistantFragment) {
                    ((AssistantFragment) fragAssistant).setViewDefault();
                }
            } else {
                if (fragAssistant != null) {
                    getChildFragmentManager().m().q(fragAssistant).j();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Joins the inventory item ids of the given details into one comma-separated string.
     */
    public String joinInventoryItemIds(List<OrderDetail> orderDetails) {
        if (orderDetails == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderDetails.size(); i++) {
            // The comma goes after every id but the last, so three details with ids A, B, C give
            // "A,B,C"; an empty list gives an empty string, while a null list gives null.
            if (i == orderDetails.size() - 1) {
                sb.append(orderDetails.get(i).getInventoryItemID());
            } else {
                sb.append(orderDetails.get(i).getInventoryItemID());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    protected void initView(View root) {
        ButterKnife.bind(this, root);
        rvMasterCategory.setItemAnimator(new DefaultItemAnimator());
        recyclerView = root.findViewById(R.id.frag_order_recycleview_product);
        gridView = root.findViewById(R.id.frag_order_recycleview_product_search);
        rvDetailCategory.setItemAnimator(new DefaultItemAnimator());


        buttonContainer = root.findViewById(R.id.layout_loading);
        layoutDetailLoading = root.findViewById(R.id.layout_detail_loading);
        contentLayout = root.findViewById(R.id.frag_all_table_lnNodata);
        cardInventoryCategory = root.findViewById(R.id.layout_inventory_category);
        headerTextView = root.findViewById(R.id.fragment_order_txtBillCode);
        ivOrderInfo = root.findViewById(R.id.ivOrderInfo);
        ivOrderInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPrintPreview();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        tvTableName.setSelected(true);
        expandIcon = root.findViewById(R.id.frag_order_ivCollapse);
        expandIcon.setOnClickListener(this);
        rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
        totalAmountText = root.findViewById(R.id.fragment_order_txtTotalMoney);
        TextView tvTitleProcessMoney = root.findViewById(R.id.fragment_order_txtTitleMoney);
        // A hidden total amount hides the figure and its title. The revenue check below then sets
        // these same views again, so its result decides their final visibility.
        if (PermissionManager.getInstance().isTotalAmountHidden()) {
            totalAmountText.setVisibility(View.INVISIBLE);
            tvTitleProcessMoney.setVisibility(View.INVISIBLE);
        }

        TextView tvTotalAmount = root.findViewById(R.id.frag_detail_bill_total_amount);
        boolean hideRevenueForOrderStaff = PermissionManager.getInstance().isRevenueHiddenForOrderStaff();
        if (hideRevenueForOrderStaff) {
            totalAmountText.setVisibility(View.INVISIBLE);
            tvTitleProcessMoney.setVisibility(View.INVISIBLE);
            tvTotalAmount.setVisibility(View.INVISIBLE);
        } else {
            totalAmountText.setVisibility(View.VISIBLE);
            tvTitleProcessMoney.setVisibility(View.VISIBLE);
            tvTotalAmount.setVisibility(View.VISIBLE);
        }
        // Chặn sự kiện chạm để không xuyên xuống view bên dưới
        root.findViewById(R.id.frag_add_order_right_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The left pane also consumes every touch for the same reason.
        root.findViewById(R.id.frag_add_order_left_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The order staff role never sees the payment button.
        if (AppController.currentUserRole == UserRole2.ORDER) {
            viewBtnPayment.setVisibility(View.GONE);
        } else {
            viewBtnPayment.setVisibility(View.VISIBLE);
        }
        adjustButtonSizes();
        updateButtonVisibility();

        // The root consumes touches too, so taps on empty space never reach views behind this
        // fragment.
        root.findViewById(R.id.fragment_add_order_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewBtnClearSearch.setVisibility(View.GONE);
        setupSuggestList();
        ivCloseSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ẩn đề xuất
                layoutSuggestProduct.setVisibility(View.GONE);
                // Closing the suggestion panel shows the floating button that reopens it; the two
                // are always toggled in opposite directions.
                btnShowSuggestProduct.setVisibility(View.VISIBLE);
                updateSuggestPanel();
            }
        });

        btnShowSuggestProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSuggestProduct.setVisibility(View.VISIBLE);
                btnShowSuggestProduct.setVisibility(View.GONE);
                updateSuggestPanel();
            }
        });
        imgBackSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.VISIBLE);
                    // Leaving search turns off the category image mode and hides the search bar
                    // until the search icon is tapped again.
                    categoryAdapter.setImageMode(false);
                    categoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SoftKeyboardHelper.showKeyboardDelayed(getActivity(), atSearchInventory);
                    lnSearchView.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.GONE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // The waiting-number field is shown only when the waiting-number setting is in use.
        llWaitingNumber.setVisibility(PermissionManager.getInstance().isWaitingNoTsUsed() ? View.VISIBLE : View.GONE);
        edtWaitingNumber.setOnClickListener(v -> onPermissionCheckClick(v));
        if (layout_product != null) {
            // The listener stays registered and fires on every layout pass, so the layoutSized
            // flag is what limits the sizing to once. The list is fixed to the container's first
            // measured size, with a 4dp margin on each side.
            layout_product.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Chỉ đặt kích thước danh sách sản phẩm ở lần layout đầu tiên
                        if (!layoutSized) {
                            layoutSized = true;
                            int width = layout_product.getWidth();
                            int height = layout_product.getHeight();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
                            recyclerView.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
        updateAssistantVisibility();
        initOrderTypes();
        bindOrderTypeSpinner();
        initBarcodeButton(root);
    }

    /**
     * Maps suggestions to loaded inventory items from inventoryItems2. An empty or unloaded list
     * there gives no matches.
     */
    public List<InventoryItem> findSuggestedItems(List<SuggestInventory> inventories) {
        List<InventoryItem> matchedList = new ArrayList<>();
        int count = 0;
        for (SuggestInventory suggest : inventories) {
            // The try sits inside the loop so that one bad suggestion is logged and skipped
            // without ending the search for the rest.
            try {
                for (InventoryItem item : inventoryItems2) {
                    // Only the first id of each suggestion's list is matched, ignoring case, and
                    // only against inventoryItems2; the inner break keeps one match per
                    // suggestion. An empty suggestion list or a null id throws here, and the catch
                    // skips just that suggestion.
                    if (item.getInventoryItemID().equalsIgnoreCase(suggest.getSuggestItems().get(0))) {
                        matchedList.add(item);
                        count++;
                        break;
                    }
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // At most five suggestions are returned: counting stops the outer loop once five
            // matches have been added, in the order the suggestions arrive.
            if (count == 5) break;
        }
        return matchedList;
    }

    /**
     * Empties the detail list, then resets the discount, totals and table name so they match the
     * empty list.
     */
    public void clearOrderDetails() {
        try {
            this.detailBillAdapter.clear();
            this.detailBillAdapter.notifyDataSetChanged();
            this.resetDiscount();
            this.updateView();
            this.updateTableName();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Collects the non-promotion details that are children of the given detail; promotion lines
     * are never included.
     */
    public List<OrderDetail> getChildDetails(OrderDetail mainDetail) {
        List<OrderDetail> childDetails = new ArrayList<>();

        for (OrderDetail detail : detailBillAdapter.getNonPromotionDetails()) {
            if (detail.isChild(mainDetail)) {
                childDetails.add(detail);
            }
        }

        return childDetails;
    }

    /**
     * Saving needs a network and a selected kitchen printer setting. When the printer setting is
     * missing, the user is offered the printer settings instead of a save. When offline,
     * confirming the dialog retries this same method, so a save can repeat until the network
     * returns or the user cancels.
     */
    public void saveOrder5(ISaveOrder callback, boolean isLogging) {
        try {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                if (CommonUtils.isSelectPrintOrderEnabled()) {
                    this.showProgressDialog();
                    // The progress dialog is shown before the ping; the listener is given the
                    // callback and the logging flag so it can carry on with the save.
                    SaveOrderDataBussines.getInstance().pingService(new PingServiceResultListener(this, isLogging, callback));
                } else {
                    this.showPrintSettingConfirmDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            try {
                                ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int position) {

                        }
                    });
                }
            } else {
                this.showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int position) {
                        try {
                            saveOrder5(callback, isLogging);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int position) {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
