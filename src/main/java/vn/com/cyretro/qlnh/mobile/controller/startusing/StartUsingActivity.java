/*
 * Onboarding screen that helps a new restaurant set up its menu and optionally connect an
 * e-invoice account before moving to the main tabs. On data creation it resolves the stored
 * restaurant type, requests the type list from the sync service and draws the top-level types as a
 * two-column grid the user can select one from. The three create cards open menu-building screens
 * and set needsRefresh, so the next onResume re-reads inventory items and marks the menu as
 * configured when any exist; the start button only proceeds once that flag is set. The e-invoice
 * section switches between a connect prompt and an account summary, driven by account info held in
 * MeInvoiceDataManager, which the resource request fills and disconnection clears.
 */
package vn.com.cyretro.qlnh.mobile.controller.startusing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.mobile.controller.CreateMenuMisaAvaActivityMobile;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.controller.addinventory.activity.AddInventoryItemActivityMobile;
import vn.com.cyretro.qlnh.mobile.controller.menusetting.MenuSettingSelectFromLibraryActivity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.module.meinvoice.phone.ConnectMeInvoiceActivity;
import vn.com.cyretro.qlnh.module.meinvoice.phone.MeInvoiceDataManager;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.meinvoice.AccountMeInvoiceInfo;
import vn.com.cyretro.qlnh.object.response.GetDataForComboRestaurantTypeData;
import vn.com.cyretro.qlnh.object.response.GetDataForComboRestaurantTypeResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class StartUsingActivity extends BaseActivity {

    private LinearLayout typesContainer;
    private CardView quickCreateCard, createByAiCard, addManuallyCard;
    private LinearLayout misaMeInvoiceLayout,connectSuccessLayout;
    private TextView statusText,taxCodeText,invoiceNotUseText,invoiceFromMttText;
    private Button extendButton, disconnectButton,startUsingButton;
    /**
     * Empty string means no restaurant type is selected; the quick-create card checks for this
     * before opening the library screen.
     */
    private String selectedRestaurantTypeId = "";
    /**
     * Gates the start button and is changed only through setMenuStatus.
     */
    private boolean menuConfigured = false;
    /**
     * The grid item currently shown as selected, or null; used to clear the previous selection
     * when another item is tapped.
     */
    private View selectedView = null;

    /**
     * Full list from the last successful response, child types included; it is passed on as JSON
     * by the quick-create card.
     */
    private List<GetDataForComboRestaurantTypeData> restaurantTypes;
    /**
     * Set when the user leaves for a menu-building screen so that onResume re-checks inventory
     * items once on return.
     */
    private boolean needsRefresh = false;
    /**
     * Maps each inflated grid item to its restaurant type id; it is cleared on every re-render so
     * stale views do not linger.
     */
    private Map<View, String> viewTypeIds = new HashMap<View, String>();

    @Override
    public void initView() {
        typesContainer = findViewById(R.id.restaurantTypesContainer);
        quickCreateCard = findViewById(R.id.cardQuickCreate);
        createByAiCard = findViewById(R.id.cardCreateByAI);
        addManuallyCard = findViewById(R.id.cardAddManually);
        misaMeInvoiceLayout = findViewById(R.id.lnMisaMeInvoice);
        connectSuccessLayout = findViewById(R.id.llConnectSuccess);
        statusText = findViewById(R.id.tvMenuStatus);
        taxCodeText = findViewById(R.id.tvTaxCode);
        invoiceNotUseText = findViewById(R.id.tvNumberInvoiceNotUse);
        invoiceFromMttText = findViewById(R.id.tvNumberInvoiceFromMTT);
        extendButton = findViewById(R.id.btnExtend);
        disconnectButton = findViewById(R.id.btnDisConnect);
        startUsingButton = findViewById(R.id.btnStartUsing);

        // Starts in the not-configured state until inventory items are found after returning from
        // a menu-building screen.
        setMenuStatus(false);
        getMeInvoiceResources();
    }

    /**
     * Rebuilds the type grid from scratch, dropping any previous views, id mappings and visual
     * selection, though selectedView and selectedRestaurantTypeId are not reset here.
     */
    private void renderRestaurantTypes(List<GetDataForComboRestaurantTypeData> typeList) {
        typesContainer.removeAllViews();
        viewTypeIds.clear();
        GridLayout grid = new GridLayout(this);
        grid.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        grid.setColumnCount(2);
        grid.setUseDefaultMargins(true);
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        LayoutInflater inflater = LayoutInflater.from(this);

        List<GetDataForComboRestaurantTypeData> parentNodes = new ArrayList<>();
        // Only entries without a parent id become grid items; child types are left out of the
        // grid.
        for (GetDataForComboRestaurantTypeData type : typeList) {
            if (type.getParentID() == null) {
                parentNodes.add(type);
            }
        }

        for (int i = 0; i < parentNodes.size(); i++) {
            GetDataForComboRestaurantTypeData type = parentNodes.get(i);

            View itemView = inflater.inflate(R.layout.restaurant_type_item, null);
            TextView tvName = itemView.findViewById(R.id.tvTypeName);
            ImageView ivIcon = itemView.findViewById(R.id.ivTypeIcon);

            tvName.setText(type.getName());
            // The icon is chosen by the first keyword found in the lower-cased name, so a name
            // containing both "cafe" and "phở" gets the cafe icon; names with no keyword keep the
            // layout's default image.
            if (type.getName() != null) {
                String name = type.getName().toLowerCase();

                if (name.contains("cafe")) {
                    ivIcon.setImageResource(R.drawable.ic_cafe);
                } else if (name.contains("phở")) {
                    ivIcon.setImageResource(R.drawable.ic_noodle_soup);
                } else if (name.contains("bún")) {
                    ivIcon.setImageResource(R.drawable.ic_rice_noodle);
                } else if (name.contains("cơm")) {
                    ivIcon.setImageResource(R.drawable.ic_rice);
                } else if (name.contains("ăn sáng")) {
                    ivIcon.setImageResource(R.drawable.ic_breakfast);
                } else if (name.contains("nhậu")) {
                    ivIcon.setImageResource(R.drawable.ic_pub);
                }
            }

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0;  // để weight xử lý chia đều
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(10, 10, 10, 10);

            // Items fill the grid row by row: the fourth parent (i = 3) goes to row 1, column 1.
            int row = i / 2;
            int col = i % 2;

            // Weight 1 on both specs lets columns share the width evenly together with the zero
            // width set above.
            params.rowSpec = GridLayout.spec(row, 1, 1f);
            params.columnSpec = GridLayout.spec(col, 1, 1f);

            itemView.setLayoutParams(params);
            viewTypeIds.put(itemView, type.getRestaurantTypeID());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected item again deselects it; tapping another item moves the
                    // selection, so at most one item is selected.
                    if (v == selectedView) {
                        v.setSelected(false);
                        selectedView = null;
                        selectedRestaurantTypeId = "";
                    } else {
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        v.setSelected(true);
                        selectedView = v;
                        selectedRestaurantTypeId = viewTypeIds.get(v);
                    }
                }
            });
            grid.addView(itemView);
        }

        typesContainer.addView(grid);
    }

    /**
     * Returns the inventory items used for the menu, or an empty list if the database query
     * throws, so callers can treat a failure as no menu.
     */
    private List<InventoryItem> loadInventoryItems() {
        try {
            return SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return new ArrayList<>();
    }

    private void loadRestaurantTypes() {
        // A restaurant type of 0 in the cached options is taken as not loaded yet, so the stored
        // options are scanned for the "RestaurantType" entry and its value parsed as an integer.
        if (CommonUtils.dbOptionValues.getRestaurantType() == 0) {
            try {
                List<DBOption> lstDBOption = SQLiteDBOptionBL.getInstance().getAllDBOption();
                if (lstDBOption != null) {
                    for (DBOption dbOption : lstDBOption) {
                        String optionID = dbOption.getOptionID();
                        String optionValue = dbOption.getOptionValue();
                        if (optionID.equals("RestaurantType")) {
                            CommonUtils.dbOptionValues.setRestaurantType(Integer.parseInt(optionValue));
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The request is sent with whatever type value is cached after the lookup above, which
        // stays 0 when no option was found.
        SynchronizeService.getInstance().GetDataForComboRestaurantType(CommonUtils.dbOptionValues.getRestaurantType(),
                new IRequestListener<GetDataForComboRestaurantTypeResponse>() {
                    @Override
                    public void onResponse(GetDataForComboRestaurantTypeResponse response) {
                        try {
                            // A null response, a null list or an empty list all show the same
                            // load-error message and leave the grid unchanged.
                            if (response == null) {
                                showMessage(getString(R.string.menu_setting_error_when_take_restaurant_type));
                                return;
                            }
                            List<GetDataForComboRestaurantTypeData> list = response.getRestaurantTypeList();
                            if (list == null || list.isEmpty()) {
                                showMessage(getString(R.string.menu_setting_error_when_take_restaurant_type));
                                return;
                            }
                            restaurantTypes = list;
                            renderRestaurantTypes(list);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String userMessage) {
                        showMessage(getString(R.string.menu_setting_error_when_take_restaurant_type));
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_start_using;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs only once per visit to a menu-building screen, since the flag is
        // cleared afterwards; the e-invoice state is refreshed on every resume.
        if (needsRefresh) {
            List<InventoryItem> inventoryItems = loadInventoryItems();
            if (inventoryItems != null && !inventoryItems.isEmpty()) {
                setMenuStatus(true);
            } else {
                setMenuStatus(false);
            }
            needsRefresh = false;
        }
        refreshMeInvoiceState();
    }

    @Override
    public void onCreateData() {
        loadRestaurantTypes();
    }

    @Override
    public void onViewCreated() {
        bindCreateClicks();
        bindMeInvoiceClicks();
        bindStartUsingClick();
    }

    private void bindStartUsingClick() {
        startUsingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without at least one inventory item found on a previous resume, the user stays
                // here and sees a message saying a menu is required.
                if(!menuConfigured){
                    showMessage(getString(R.string.start_using_menu_required));
                    return;
                }
                Intent intent = new Intent(StartUsingActivity.this, MobileTabMainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void bindCreateClicks() {
        quickCreateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick creation requires a selected restaurant type; the whole type list goes
                // along as JSON only when it has loaded.
                if (!selectedRestaurantTypeId.isEmpty()) {
                    needsRefresh = true;
                    Intent intent = new Intent(StartUsingActivity.this, MenuSettingSelectFromLibraryActivity.class);
                    intent.putExtra("KEY_RESTAURANT_TYPE_ID", selectedRestaurantTypeId);
                    if (restaurantTypes != null && !restaurantTypes.isEmpty()) {
                        intent.putExtra("KEY_RESTAURANT_TYPE_LIST",
                                GsonHelper.getDefaultGson().toJson(restaurantTypes));
                    }
                    startActivity(intent);
                } else {
                    showMessage("Vui lòng chọn loại hình nhà hàng trước");
                }
            }
        });

        createByAiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsRefresh = true;

                Intent intent = new Intent(StartUsingActivity.this, CreateMenuMisaAvaActivityMobile.class);
                startActivity(intent);
            }
        });

        addManuallyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsRefresh = true;

                Intent intent = new Intent(StartUsingActivity.this, AddInventoryItemActivityMobile.class);
                intent.putExtra("KEY_START_USE", true);
                startActivity(intent);
            }
        });
    }

    private void bindMeInvoiceClicks() {
        misaMeInvoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartUsingActivity.this, ConnectMeInvoiceActivity.class);
                // The extra tells the connect screen it was opened from this onboarding flow.
                intent.putExtra("key_from_startup", true);
                startActivity(intent);
            }
        });
        extendButton.setOnClickListener(v -> openResourcesPage(v));
        disconnectButton.setOnClickListener(v -> onDisconnectClick(v));
    }

    private void onDisconnectClick(View view) {
        disconnectMeInvoice();
    }

    private void disconnectMeInvoice() {
        try {
            DialogUtils.showConfirmationDialog(this,
                    getString(R.string.me_invoice_disconnect_confirm_title),
                    getString(R.string.me_invoice_disconnect_confirm_message),
                    false, true,
                    new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            // On a successful response the stored account info is cleared and the
                            // connect prompt is shown again, which matches what
                            // refreshMeInvoiceState would show for missing data.
                            CommonService.getInstance().connectMeInvoice(new IRequestListener<Boolean>() {
                                @Override
                                public void onResponse(Boolean data) {
                                    MeInvoiceDataManager.getInstance().clearData();
                                    connectSuccessLayout.setVisibility(View.GONE);
                                    misaMeInvoiceLayout.setVisibility(View.VISIBLE);
                                    showMessage("Đã ngắt kết nối thành công");
                                }

                                @Override
                                public void onError(RequestError error, String userMessage) {
                                    showMessage(getString(R.string.common_msg_error));
                                }
                            });
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the fixed resources page in a browser; if no activity can handle the intent, a warning
     * dialog is shown instead.
     */
    private void openResourcesPage(View view) {
        try {
            String resourcesUrl = "https://app.invoice-portal.example/V3/he-thong/tai-nguyen";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resourcesUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            new vn.com.cyretro.qlnh.view.MessageDialog2(
                    StartUsingActivity.this,
                    "Không thể mở trình duyệt",
                    MessageDialog2.MessageType.WARNING
            ).show();
        }
    }

    private void refreshMeInvoiceState() {
        AccountMeInvoiceInfo data = MeInvoiceDataManager.getInstance().getAccountInfo();
        // The account summary is shown only when cached account info exists and its step index
        // equals 4; every other case shows the connect prompt.
        if (data != null && data.getStepIndex() == 4) {
            showMeInvoiceInfo(data);
            connectSuccessLayout.setVisibility(View.VISIBLE);
            misaMeInvoiceLayout.setVisibility(View.GONE);
        } else {
            connectSuccessLayout.setVisibility(View.GONE);
            misaMeInvoiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the flag and the status chip together so the chip always matches what the start
     * button checks.
     */
    private void setMenuStatus(boolean configured) {
        this.menuConfigured = configured;
        if (configured) {
            statusText.setText(getResources().getString(R.string.start_using_status_set));
            statusText.setTextColor(Color.parseColor("#05A055"));
            statusText.setBackgroundResource(R.drawable.bg_status_success_chip);
        } else {
            statusText.setText(getResources().getString(R.string.start_using_status_not_set));
            statusText.setTextColor(getResources().getColor(R.color.text_color_default));
            statusText.setBackgroundResource(R.drawable.bg_status_chip);
        }
    }


    @SuppressLint({"ApplySharedPref", "ResourceAsColor"})
    private void showMeInvoiceInfo(AccountMeInvoiceInfo data) {
        if (data != null) {
            SpannableString str1 = new SpannableString(
                    getString(R.string.me_invoice_info_tax_code,
                            data.getCompanyTaxCode()));
            SpannableString str2 = new SpannableString(getString(R.string.me_invoice_info_number_invoice_used,
                    data.getRemainInvoiceQuantity()));
            SpannableString str3 = new SpannableString(getString(R.string.me_invoice_info_number_invoice_from_atm,
                    data.getTotalRemainInvoiceMachineQuantity()));
            // Each line is bolded up to and including its first colon and the rest set to normal
            // weight; for text like "Tax code: 0101", the colon is at index 8, so characters 0 to
            // 8 are bold.
            int index1 = str1.toString().indexOf(":") + 1;
            int index2 = str2.toString().indexOf(":") + 1;
            int index3 = str3.toString().indexOf(":") + 1;
            str1.setSpan(new StyleSpan(Typeface.BOLD), 0, index1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str2.setSpan(new StyleSpan(Typeface.BOLD), 0, index2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str3.setSpan(new StyleSpan(Typeface.BOLD), 0, index3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str1.setSpan(new StyleSpan(Typeface.NORMAL), index1, str1.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str2.setSpan(new StyleSpan(Typeface.NORMAL), index2, str2.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str3.setSpan(new StyleSpan(Typeface.NORMAL), index3, str3.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            taxCodeText.setText(str1);
            invoiceNotUseText.setText(str2);
            invoiceFromMttText.setText(str3);
        }
    }


    /**
     * Failures while showing the dialog are swallowed so a message can never crash the screen.
     */
    private void showMessage(String message) {
        try {
            new MessageDialog2(this, message).show();
        } catch (Exception ignored) {
        }
    }


    /**
     * Fetches the account info, caches it in MeInvoiceDataManager for later resumes, and applies
     * the same step index 4 rule as refreshMeInvoiceState; on error nothing changes.
     */
    private void getMeInvoiceResources() {
        CommonService.getInstance().getMeInvoiceResource(new IRequestListener<AccountMeInvoiceInfo>() {
            @Override
            public void onResponse(AccountMeInvoiceInfo data) {
                Log.d("devuser :", data.toString());
                MeInvoiceDataManager.getInstance().setAccountInfo(data);
                if (data.getStepIndex() == 4) {
                    showMeInvoiceInfo(data);
                    connectSuccessLayout.setVisibility(View.VISIBLE);
                    misaMeInvoiceLayout.setVisibility(View.GONE);
                } else {
                    connectSuccessLayout.setVisibility(View.GONE);
                    misaMeInvoiceLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RequestError error, String userMessage) {

            }
        });
    }

}
