package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.CancelledInvoiceActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CornerSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;

@SuppressLint({"NonConstantResourceId"})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    LinearLayout bottomLayout;
    private CheckBox checkBox;
    private TextView amountLabel;
    private RecyclerView categoryRecyclerView;
    private RecyclerView detailRecyclerView;
    private RecyclerView detailRecyclerView2;
    private GridView itemGrid;
    private GridView inventorySearchGrid;
    private LinearLayout containerLayout;
    private ImageView emptyImage;
    private View closeButton;
    private View deleteOrderButton;
    private View saveOrderButton;
    private ImageButton actionButton;
    private ImageButton buttonClear;
    private ImageButton actionButton2;
    private ImageButton applyCouponButton;
    private View emptyView;
    private LinearLayout emptyLayout;
    private TextView promotionAmountText2;
    private TextView intoMoneyText;
    private TextView remainAmountText;
    private TextView textViewPrice;
    private TextView voucherAmountText;
    private TextView depositAmountText;
    private EditText editTextQuantity;
    private ImageView imageViewBarcode;
    private EditText deliveryAmountEdit;
    private CheckBox vatCheckBox;
    private LinearLayout layoutTableRow;
    private LinearLayout depositAmountLayout;
    private LinearLayout deliveryRow;
    private TextView roundedText;
    private LinearLayout layoutDepositRow;
    private LinearLayout contentLayout;
    private LinearLayout buttonContainer;
    private EditText waitingNumberEdit;
    private TextView textViewWaiter;
    private LinearLayout couponInfoLayout;
    private ImageView imageViewStatus;
    private TextView couponNameLabel;
    private TextView couponAmountText;
    private LinearLayout bottomLayout2;
    private ImageView actionImageView;
    private TextView subTotalText;
    private TextView usePointAmountText;
    private LinearLayout bottomBar;
    private TextView numberOfPeopleText;
    private TextView convertAmountText;
    private TextView convertAmountLabel;
    private LinearLayout convertAmountLayout;
    private TextView remainAmountLabel;
    private TextView currencyConvertText;
    private LinearLayout einvoiceLayout;
    private TextView paidAmountText;
    private TextView paidStatusText;
    private LinearLayout deliveryButton;
    private LinearLayout serviceAmountLayout;
    private CheckBox serviceCheckBox;
    private TextView serviceAmountLabel;
    private EditText serviceAmountInput;
    private LinearLayout footerRow;
    private TextView promotionAmountText;
    private LinearLayout amountBeforeVatLayout;
    private TextView amountBeforeVatText;
    private Spinner itemSpinner;
    private AutoCompleteForGrridView searchAutoComplete;

    OrderWrapper orderWrapper;
    VATSAInvoice vatInvoice;
    boolean isReadOnly;

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked(); //note: call when du dieu kien request HD or khong request HD
    }

    private boolean collageFirstColumn;

    private PermissionManager permissionManager;

    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private QSRecycleViewCategoryAdapter categoryAdapter;
    private CornerSpinnerAdapter spinnerAdapter;
    private InventoryItemAdapter itemAdapter;
    private List<InventoryItem> inventoryItems;

    private Category selectedCategory;

    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    @Override
    protected void initView(View rootView) {
        checkedChangeListener = (compoundButton, isChecked) -> onVatForCustomerCheckedChanged(compoundButton, isChecked);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.lnVatForCustomer);
        checkBox = (CheckBox) rootView.findViewById(R.id.cbVatInvoiceForCustomer);
        amountLabel = (TextView) rootView.findViewById(R.id.tvDetailVatForCustomer);
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerParentCategory);
        detailRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerInventoryCategory);
        detailRecyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerOrderDetailBill);
        itemGrid = (GridView) rootView.findViewById(R.id.gridViewAllInventoryItem);
        inventorySearchGrid = (GridView) rootView.findViewById(R.id.gridViewAllInventoryItemSearch);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.cardInventoryCategoryWrapper);
        emptyImage = (ImageView) rootView.findViewById(R.id.imgCollageCategory);
        emptyImage.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.btnClose);
        deleteOrderButton = rootView.findViewById(R.id.btnDeleteOrder);
        saveOrderButton = rootView.findViewById(R.id.btnSaveOrder);
        View calculatorButton = rootView.findViewById(R.id.btnCalculatorMoney);
        ImageButton promotionButton = (ImageButton) rootView.findViewById(R.id.ibnSelectPromotion);
        actionButton = (ImageButton) rootView.findViewById(R.id.ibnVoucher);
        buttonClear = (ImageButton) rootView.findViewById(R.id.ibnDeliveryInfo);
        actionButton2 = (ImageButton) rootView.findViewById(R.id.ibnSelectApplyTimePrice);
        applyCouponButton = (ImageButton) rootView.findViewById(R.id.ibnApplyCoupon);
        emptyView = rootView.findViewById(R.id.viewShadow);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.lnNoData);
        promotionAmountText2 = (TextView) rootView.findViewById(R.id.tvPromotionAmount);
        intoMoneyText = (TextView) rootView.findViewById(R.id.tvIntoMoney);
        remainAmountText = (TextView) rootView.findViewById(R.id.tvRemainAmount);
        textViewPrice = (TextView) rootView.findViewById(R.id.tvTotalPaymentMoney);
        voucherAmountText = (TextView) rootView.findViewById(R.id.tvVoucherAmount);
        depositAmountText = (TextView) rootView.findViewById(R.id.tvDepositAmount);
        editTextQuantity = (EditText) rootView.findViewById(R.id.edtVATAmount);
        imageViewBarcode = (ImageView) rootView.findViewById(R.id.imgVATRight);
        deliveryAmountEdit = (EditText) rootView.findViewById(R.id.edtDeliveryAmount);
        vatCheckBox = (CheckBox) rootView.findViewById(R.id.chkVAT);
        layoutTableRow = (LinearLayout) rootView.findViewById(R.id.lnVATAmount);
        depositAmountLayout = (LinearLayout) rootView.findViewById(R.id.lnDepositAmount);
        deliveryRow = (LinearLayout) rootView.findViewById(R.id.lnDeliveryAmount);
        roundedText = (TextView) rootView.findViewById(R.id.llRounded);
        layoutDepositRow = (LinearLayout) rootView.findViewById(R.id.lnTotalVoucherAmount);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.lnTotalPromotionAmount);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.lnVATAndShipAndServiceRoot);
        waitingNumberEdit = (EditText) rootView.findViewById(R.id.edtWaitingNumber);
        textViewWaiter = (TextView) rootView.findViewById(R.id.tvVATPercentLabel);
        couponInfoLayout = (LinearLayout) rootView.findViewById(R.id.lnCouponInfo);
        imageViewStatus = (ImageView) rootView.findViewById(R.id.imgBtnRemoveCoupon);
        couponNameLabel = (TextView) rootView.findViewById(R.id.tvCouponNameLabel);
        couponAmountText = (TextView) rootView.findViewById(R.id.tvCouponAmount);
        bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.lnUsePoint5Food);
        actionImageView = (ImageView) rootView.findViewById(R.id.imgBtnRemoveUsePoint);
        subTotalText = (TextView) rootView.findViewById(R.id.tvUsePointNameLabel);
        usePointAmountText = (TextView) rootView.findViewById(R.id.tvUsePointAmount);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.lnEnterCustomer);
        numberOfPeopleText = (TextView) rootView.findViewById(R.id.tvCustomerQuantity);
        convertAmountText = (TextView) rootView.findViewById(R.id.tvConvertAmount);
        convertAmountLabel = (TextView) rootView.findViewById(R.id.tvLabelConvertedAmount);
        convertAmountLayout = (LinearLayout) rootView.findViewById(R.id.llConvertAmount);
        remainAmountLabel = (TextView) rootView.findViewById(R.id.tvLabelTotalAmount);
        currencyConvertText = (TextView) rootView.findViewById(R.id.tvShowCurrencyConvert);
        einvoiceLayout = (LinearLayout) rootView.findViewById(R.id.lnPaymentAmount);
        paidAmountText = (TextView) rootView.findViewById(R.id.tvPaymentAmount);
        paidStatusText = (TextView) rootView.findViewById(R.id.tvPaymentAmountLabel);
        deliveryButton = (LinearLayout) rootView.findViewById(R.id.btnDelivery);
        serviceAmountLayout = (LinearLayout) rootView.findViewById(R.id.ln_service_amount);
        serviceCheckBox = (CheckBox) rootView.findViewById(R.id.cb_service_amount);
        serviceAmountLabel = (TextView) rootView.findViewById(R.id.tv_service_amount_label);
        serviceAmountInput = (EditText) rootView.findViewById(R.id.et_service_amount);
        amountBeforeVatLayout = (LinearLayout) rootView.findViewById(R.id.lnAmountBeforeVAT);
        amountBeforeVatText = (TextView) rootView.findViewById(R.id.tvAmountBeforeVAT);
        footerRow = (LinearLayout) rootView.findViewById(R.id.lnTotalPromotionAmountBeforeTax);
        promotionAmountText = (TextView) rootView.findViewById(R.id.tvPromotionAmountBeforeTax);

        // If both service-amount modes are enabled, the "when required" block below runs second
        // and wins. The box ends up unchecked and always visible.
        if (permissionManager.isCalcServiceEnabled()) {
            serviceCheckBox.setChecked(true);
            serviceCheckBox.setVisibility(permissionManager.isServiceAmountChangeAllowed() ? View.VISIBLE : View.GONE);
        }

        // Under "calculate when required", service charging is opt-in, so the box starts unchecked
        // and is always shown.
        if (permissionManager.isCalcServiceWhenRequired()) {
            serviceCheckBox.setChecked(false);
            serviceCheckBox.setVisibility(View.VISIBLE);
        }

        // This listener is set after the checked state is initialised above, so the initial
        // setChecked calls do not reach onServiceCheckedChanged.
        serviceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onServiceCheckedChanged(buttonView, isChecked));

        serviceAmountInput.setOnClickListener(v -> showServiceAmountKeyboard(v));

        amountLabel.setOnClickListener(v -> onInvoiceClicked(v));

        closeButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        deleteOrderButton.setOnClickListener(this);
        calculatorButton.setOnClickListener(this);
        promotionButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        buttonClear.setOnClickListener(this);
        actionButton2.setOnClickListener(this);
        applyCouponButton.setOnClickListener(this);
        voucherAmountText.setOnClickListener(this);
        layoutDepositRow.setOnClickListener(this);
        promotionAmountText2.setOnClickListener(this);
        promotionAmountText.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        footerRow.setOnClickListener(this);
        deliveryAmountEdit.setOnClickListener(this);
        editTextQuantity.setOnClickListener(this);
        waitingNumberEdit.setOnClickListener(this);
        saveOrderButton.setOnClickListener(this);
        textViewWaiter.setOnClickListener(this);
        imageViewStatus.setOnClickListener(this);
        actionImageView.setOnClickListener(this);
        couponNameLabel.setOnClickListener(this);

        deliveryButton.setOnClickListener(this);

        vatCheckBox.setOnClickListener(v -> onResetClicked(v));

        // The e-invoice checkbox starts checked when either the auto machine-publish option or the
        // default e-invoice machine permission is on. The label colour follows, showing the link
        // colour when checked and the disabled colour otherwise.
        if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() || PermissionManager.getInstance().isDefaultEinvoiceMachine()) {
            checkBox.setChecked(true);
            amountLabel.setTextColor(getResources().getColor(R.color.mobile_color_link));
        } else {
            checkBox.setChecked(false);
            amountLabel.setTextColor(getResources().getColor(R.color.color_disable));
        }
        // This is attached last for the same reason: the default checked state must not fire the
        // handler.
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    // Always reports through callBackListener.onSuccess. With the edit-cancelled-invoice
    // permission it reports false without a request. Otherwise it reports the server's answer, and
    // a request error also reports false. If an exception is thrown before the request starts, the
    // callback is never called.
    public void checkCancelInvoice(SAInvoice saInvoice, CancelledInvoiceActivity.IHandleCallBackListener callBackListener) {
        try {
            if (PermissionManager.getInstance().isEditCancelInvoiceAllowed()) {
                callBackListener.onSuccess(false);
            } else {
                // Asynchronous: the result arrives later on the listener, not before this method
                // returns.
                CommonService.getInstance().checkReleasedMeInvoice(saInvoice.getRefID(), new IRequestListener<Boolean>() {
                    @Override
                    public void onResponse(Boolean object) {
                        callBackListener.onSuccess(object);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        // A failed check is reported the same as "not released", so the flow
                        // continues as if no released invoice exists.
                        callBackListener.onSuccess(false);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Wraps applyDiscount so that a failure is logged and swallowed instead of reaching the dialog
    // that called it.
    public void applyPaymentPromotion(PaymentPromotionDialog.DiscountType type, double value, Reason reason, boolean applyAgain) {
        try {
            applyDiscount(type, value, reason, applyAgain);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    //Gia combo = Gia combo goc + tong (gia mon doi - gia mon goc) * sl / sl combo,
    //chi cong phan chenh lech gia > 0
    public void adjustComboUnitPrices(List<OrderDetail> orderDetails) {
        // The combo's child rows are expected to follow their parent directly. The inner scan
        // stops at the first row that is not a child of this combo.
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail orderDetail = orderDetails.get(i);
            // Worked example: combo unit price 100, quantity 2. One exchanged child with unit
            // price 30, original item price 20, quantity 4. The difference is 10 × 4 = 40, divided
            // by 2 gives 20, so the new combo unit price is 120.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.isParent()) {
                double priceAdjust = 0;
                for (int k = i + 1; k < orderDetails.size(); k++) {
                    OrderDetail childOrder = orderDetails.get(k);
                    if (!childOrder.isChild(orderDetail)) {
                        // After this, the outer loop's own increment also runs before the next
                        // check.
                        i = ++k;
                        break;
                    }
                    // Only exchangeable children whose current item differs from the original item
                    // affect the price.
                    if (childOrder.isAcceptExchange() && !TextUtils.equals(childOrder.getOriginalItemID(), childOrder.getItemID())) {
                        InventoryItem oriI = InventoryItemListUtils.findItemById(childOrder.getOriginalItemID(), QSAddOrderActivity.inventoryItems);
                        // If the original item is not found in the activity's inventory list, that
                        // child adds nothing.
                        if (oriI != null) { //chi cong them vao khong tru di
                            double pc = childOrder.getUnitPrice() - oriI.getPrice();
                            // A negative difference (swapping to a cheaper item) is ignored, so a
                            // combo price is never lowered here.
                            if (pc > 0)
                                priceAdjust += pc * childOrder.getQuantity();
                        }
                    }
                }
                // This spreads the total extra over one combo unit. A combo quantity of 0 gives a
                // non-finite price.
                priceAdjust = priceAdjust / orderDetail.getQuantity();

                // Unit price and price are both set to the adjusted value. Calling this again on
                // the same list adds the difference a second time.
                double root = priceAdjust + orderDetail.getUnitPrice();
                orderDetail.setUnitPrice(root);
                orderDetail.setPrice(root);
            }
        }
    }

    // Called with null, this still stores the selection and hides the keyboard, but returns before
    // the item list or grid is touched.
    public void onCategorySelected(Category data) {
        try {
            categoryAdapter.setSelectedCategory(data);
            selectedCategory = data;

            // The selection is saved before the null check, so a null selection is also persisted
            // as JSON.
            CachedPreferences.getInstance().putString("QS_CATEGORY_LAST_SELECTED", GsonHelper.getDefaultGson().toJson(selectedCategory));
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            if (data == null)
                return;

            // The search is reset and the shown list cleared before refilling, so items from the
            // previous category or search do not remain.
            searchAutoComplete.resetSearch();

            inventoryItems.clear();

            switch (data.getCategoryType()) {
                case DISH:
                case DRINK:
                case COMBO:
                case OTHER:
                    hideSpinner();
                    menuCategoryAdapter.clear();
                    filterByCategory(data.getCategoryFilter());
                    refreshMenuToggle();

                    // The wider first-column layout applies only while the collapse image is
                    // visible and the first column is not collapsed.
                    if (collageFirstColumn || emptyImage.getVisibility() != View.VISIBLE)
                        setColumnCount(getResources().getInteger(R.integer.num_column_product));
                    else
                        setColumnCount(getResources().getInteger(R.integer.num_column_product_first));

                    // Fills from the activity's full inventory list into this fragment's own list.
                    // The shared source list is not changed here.
                    InventoryItemListUtils.fillMenuItemsByGroup(data.getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                    AddOrderBusiness.sortInventoryItems(inventoryItems);
                    break;
                case SPECIAL:
                    showSpinner();
                    setColumnCount(getResources().getInteger(R.integer.num_column_product));
                    InventoryItemListUtils.fillMenuItemsByGroup(data.getCategoryType(), QSAddOrderActivity.inventoryItems, inventoryItems);
                    // Ordering by the spinner applies only when the grid and the spinner are both
                    // showing. Otherwise the fill order is kept.
                    if (itemGrid.getVisibility() == View.VISIBLE && itemSpinner != null && itemSpinner.getVisibility() == View.VISIBLE)
                        InventoryItemListUtils.sortItemsBySpinner(spinnerAdapter.getItem(itemSpinner.getSelectedItemPosition()), inventoryItems);
                    resetOrderView();
                    break;
                case FAVORITE:
                    hideSpinner();
                    setColumnCount(getResources().getInteger(R.integer.num_column_product));
                    // This sorts the activity's shared inventory list in place, so the order other
                    // categories see changes too.
                    AddOrderBusiness.sortByUsageAndName(QSAddOrderActivity.inventoryItems);
                    List<InventoryItem> favList = new ArrayList<>();
                    InventoryItemListUtils.fillMenuItemsByGroup(data.getCategoryType(), QSAddOrderActivity.inventoryItems, favList);

                    // Favourites are capped at the first 30 after sorting by usage and name. The
                    // subList view is copied into inventoryItems by addAll.
                    if (favList.size() >= 30)
                        inventoryItems.addAll(favList.subList(0, 30));
                    else
                        inventoryItems.addAll(favList);
                    resetOrderView();
                    break;
            }
            // The adapter is cleared and refilled from inventoryItems for every non-null category,
            // including a type that matches no case. In that case inventoryItems is empty, so the
            // grid is emptied.
            itemAdapter.clearItems();
            itemAdapter.addItems(inventoryItems);
            itemAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Calls callback.onChecked once on every normal path. The dialog appears only when auto
    // machine-publishing is on, the invoice requests an e-invoice, a VAT invoice exists that was
    // not created from the detail dialog, and its company name is blank.
    void confirmAutoPublishInvoice(IChecCompanyNullWhenPublishInvoice callback) {
        try {
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice() && orderWrapper.getSaInvoice().isRequestEinvoice() && vatInvoice != null && !vatInvoice.isCreateFromDetailDialog() && CommonUtils.isNullOrBlank(vatInvoice.getCompanyName())) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.auto_publish_warning), getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                    @Override
                    public void clickButtonNegative(int type) {
                        // Choosing "No" keeps the invoice but turns off immediate publishing
                        // before continuing. "Yes" continues with publishNow left as it is.
                        vatInvoice.setPublishNow(false);
                        callback.onChecked();
                    }

                    @Override
                    public void clickButtonPositive(int type) {
                        callback.onChecked();
                    }
                });
                // With no close button, the dialog can only be left through Yes or No, and both of
                // those continue the flow.
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                callback.onChecked();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // On an exception the flow still continues, so saving is not blocked by this check.
            callback.onChecked();
        }
    }

    // Returns true only when the series dialog was shown, meaning the caller should stop and wait.
    // Orders without an e-invoice request, and setups without Vietnam machine publishing, always
    // return false.
    public boolean checkInvoiceSeriesRequired() {
        boolean rs = false;
        if (!orderWrapper.getSaInvoice().isRequestEinvoice())
            return rs;
        else if (PermissionManager.getInstance().isMachinePublishingVietnam()) {
            SAInvoice saInvoice = orderWrapper.getSaInvoice();
            if (CommonUtils.dbOptionValues.getAutoMachinePublishEInvoice()) {
                // With auto-publish on, a series is required even if publishNow is false.
                if (vatInvoice == null || TextUtils.isEmpty(vatInvoice.getInvoiceSeries())) {
                    showOptionsDialog();
                    rs = true;
                }
            } else {
                // With auto-publish off, a missing VAT invoice still needs the dialog. An existing
                // one needs a series only when it is set to publish now.
                if (saInvoice.isRequestEinvoice() && (vatInvoice == null || (vatInvoice.isPublishNow() && TextUtils.isEmpty(vatInvoice.getInvoiceSeries())))) {
                    showOptionsDialog();
                    rs = true;
                }
            }
        }
        return rs;
    }
}
