/*
 * Shows a tabbed form for creating or editing one inventory item and sends it to the server.
 * onCreate loads the item from the local store when an ID is passed, or starts a new item with a
 * fresh ID, then adds the info, favourite and (when per-item tax is enabled) tax fragments to one
 * container; selectTab shows one page and hides the rest. The public getters and the tab show/hide
 * methods expose the item, the mode flags and the tabs to other code. Save checks the network and
 * the info tab's validation, lets the info tab accept its input, wraps the item and its favourites
 * into one JSON request, and on a successful reply posts a menu reload event and closes.
 */
package vn.com.cyretro.qlnh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.fragment.AddInventoryItemCommonInfoFragment;
import vn.com.cyretro.qlnh.fragment.AddInventoryItemFavouriteFragment;
import vn.com.cyretro.qlnh.fragment.TaxInventoryItemFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailData;
import vn.com.cyretro.qlnh.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Thêm / sửa món trên máy tính bảng: the item's info, its favourites (additions) and, where taxes
 * are managed per item, its tax rates, each on a tab; Save sends the item to the server.
 */
public class AddInventoryItemActivity extends AppCompatActivity implements View.OnClickListener {
    // The photo picked or taken for the item, shared with the info tab across its recreation.
    public static Bitmap sharedBitmap;

    /**
     * Never null once onCreate has run: a lookup miss or failure falls back to a new item.
     */
    private InventoryItem inventoryItem;
    /**
     * True only when an ID was passed and the item was found in the local store.
     */
    private boolean editMode;
    /**
     * Read from KEY_DENIED_EDIT; it hides Save and is passed on to the info tab.
     */
    private boolean editLocked;
    private AddInventoryItemCommonInfoFragment infoFragment;
    private AddInventoryItemFavouriteFragment favouriteFragment;
    /**
     * Null until addTaxTab first runs, so selectTab and callers of getTaxFragment must allow for
     * null.
     */
    private TaxInventoryItemFragment taxFragment;
    private View favouriteTab;
    private View taxTab;
    /**
     * Created for each save; dismissProgress checks it for null, so the catch block can call it
     * even before a dialog exists.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inventory_item);
        String inventoryItemId = getIntent().getStringExtra("key_inventory_item_id");
        // A missing or empty ID means a new item; this may still be switched off below if the
        // lookup finds nothing.
        editMode = !TextUtils.isEmpty(inventoryItemId);
        editLocked = getIntent().getBooleanExtra("KEY_DENIED_EDIT", false);
        int categoryType = getIntent().getIntExtra("KEY_CATEGORY_TYPE", 0);
        // A failed lookup is only logged and then treated like a missing item, so the screen opens
        // in add mode.
        try {
            if (editMode) {
                inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemId);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (inventoryItem == null) {
            editMode = false;
            inventoryItem = new InventoryItem();
            // a new item has its ID from the start: its favourites, picture and unit check name it
            inventoryItem.setInventoryItemID(CommonUtils.generateUuid());
        }

        favouriteTab = findViewById(R.id.tvTabFavourite);
        taxTab = findViewById(R.id.tvTabTax);
        findViewById(R.id.tvTabInfo).setOnClickListener(this);
        favouriteTab.setOnClickListener(this);
        taxTab.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        View saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        // With editing denied, Save is gone and only Cancel leaves the screen.
        saveButton.setVisibility(editLocked ? View.GONE : View.VISIBLE);

        infoFragment = AddInventoryItemCommonInfoFragment.newInstance(categoryType,
                getIntent().getStringExtra("KEY_INVENTORY_ITEM_CATEGORY_ID"), editLocked, editMode);
        favouriteFragment = new AddInventoryItemFavouriteFragment();
        // Both pages go into the same container at once, favourites hidden, so later tab switches
        // only show and hide pages and each keeps its input.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flAddInventoryContent, infoFragment)
                .add(R.id.flAddInventoryContent, favouriteFragment)
                .hide(favouriteFragment)
                .commit();
        // The tax tab starts hidden; addTaxTab reveals it now when per-item tax is enabled, or
        // later when called.
        taxTab.setVisibility(View.GONE);
        if (PermissionManager.getInstance().isInventoryTaxEnabled()) {
            addTaxTab();
        }
        // Runs after the pages are added so the info page is shown and its tab marked selected.
        selectTab(findViewById(R.id.tvTabInfo));
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEditLocked() {
        return editLocked;
    }

    public TaxInventoryItemFragment getTaxFragment() {
        return taxFragment;
    }

    public void showFavouriteTab() {
        favouriteTab.setVisibility(View.VISIBLE);
    }

    public void hideFavouriteTab() {
        favouriteTab.setVisibility(View.GONE);
        // When the selected tab disappears, switching to info keeps a page of a hidden tab from
        // staying on screen.
        if (favouriteTab.isSelected()) {
            selectTab(findViewById(R.id.tvTabInfo));
        }
    }

    /**
     * The tax tab is created once, the first time the item type calls for it.
     */
    public void addTaxTab() {
        // The null check keeps repeated calls from adding a second tax page; the category type is
        // read again from the intent, 0 when absent.
        if (taxFragment == null) {
            taxFragment = TaxInventoryItemFragment.newInstance(getIntent().getIntExtra("KEY_CATEGORY_TYPE", 0));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flAddInventoryContent, taxFragment)
                    .hide(taxFragment)
                    .commit();
        }
        taxTab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Tabs and buttons share this listener; any view other than Cancel and Save is treated as
        // a tab.
        int id = view.getId();
        if (id == R.id.btnCancel) {
            finish();
        } else if (id == R.id.btnSave) {
            saveInventoryItem();
        } else {
            selectTab(view);
        }
    }

    /** A picture picked in the library, or taken into the info tab's file, goes to that tab, which uploads it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A library pick carries the image URI in the intent; for request 1003 the URI is built
        // from the info tab's imageFile instead.
        if (resultCode == RESULT_OK && requestCode == MediaUtils.REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            infoFragment.loadPhotoFromUri(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == 1003 && infoFragment.imageFile != null) {
            infoFragment.loadPhotoFromUri(Uri.fromFile(infoFragment.imageFile));
        }
    }

    private void selectTab(View tab) {
        // Maps the clicked view to its page: favourite, tax, otherwise info. Before addTaxTab the
        // tax page is null and the click does nothing.
        Fragment shown = tab.getId() == R.id.tvTabFavourite ? favouriteFragment
                : tab.getId() == R.id.tvTabTax ? taxFragment : infoFragment;
        if (shown == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Null pages are skipped because the tax page may not exist yet.
        for (Fragment page : new Fragment[]{infoFragment, favouriteFragment, taxFragment}) {
            if (page != null) {
                if (page == shown) {
                    transaction.show(page);
                } else {
                    transaction.hide(page);
                }
            }
        }
        transaction.commit();
        // Each tab's selected state mirrors which page is shown, so exactly one tab is
        // highlighted.
        findViewById(R.id.tvTabInfo).setSelected(shown == infoFragment);
        favouriteTab.setSelected(shown == favouriteFragment);
        taxTab.setSelected(shown == taxFragment);
    }

    /**
     * Checks the form, copies it into the item, and sends the item with its favourites.
     */
    private void saveInventoryItem() {
        try {
            // Checked first because saving only works through the server.
            if (!CommonUtils.isNetworkAvailable(this)) {
                new MessageDialog2(this, getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            // The save stops when validateInputs fails or when validateUnitInUse returns true.
            if (!infoFragment.validateInputs() || infoFragment.validateUnitInUse()) {
                return;
            }
            infoFragment.onClickAccept();

            List<InventoryItemDetailAddition> additions = new ArrayList<>();
            // Each favourite is stamped with the item's ID before copying, so favourites of a new
            // item point to the ID made in onCreate.
            for (vn.com.cyretro.qlnh.object.InventoryItemDetailAddition addition : favouriteFragment.getAllAdditions()) {
                addition.setInventoryItemID(inventoryItem.getInventoryItemID());
                additions.add(ObjectFieldCopier.copyFields(new InventoryItemDetailAddition(), addition));
            }
            InventoryItemDetailData detailData = new InventoryItemDetailData();
            // The entity name is the simple name of the service addition class,
            // InventoryItemDetailAddition.
            detailData.setEntityName(InventoryItemDetailAddition.class.getSimpleName());
            detailData.setData(additions);
            List<InventoryItemDetailData> detailDataList = new ArrayList<>();
            detailDataList.add(detailData);
            // The local item is copied field by field into the service model of the same simple
            // name before serialising.
            vn.com.cyretro.qlnh.object.service.starter.InventoryItem itemParam =
                    ObjectFieldCopier.copyFields(new vn.com.cyretro.qlnh.object.service.starter.InventoryItem(), inventoryItem);
            CommonInputStarter input = new CommonInputStarter();
            input.setData(GsonHelper.getDefaultGson().toJson(new SaveInventoryItemParam(itemParam, detailDataList)));

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            // Not cancelable, so Save cannot be pressed again until a reply or error dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            CommonService.getInstance().saveInventoryItem(input, new CommunicateService() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    dismissProgress();
                    StarterServiceOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterServiceOutput.class);
                    // A reply that does not parse to an output object and one whose isSuccess is
                    // false both end in the same save error.
                    if (output != null && output.isSuccess()) {
                        // Posted before finish so listeners reload the menu with the saved item.
                        EventBus.getDefault().post(new OnReloadInventoryMenu());
                        finish();
                    } else {
                        showSaveError();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    showSaveError();
                }

                @Override
                public void onErrorService(String error) {
                    dismissProgress();
                    showSaveError();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public String getTag() {
                    return "SaveInventoryItem";
                }
            });
        } catch (Exception ex) {
            // Any exception while building or sending the request is logged after the dialog is
            // closed; the user sees no message.
            dismissProgress();
            CommonUtils.logException(ex);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showSaveError() {
        new MessageDialog2(this, getString(R.string.add_inventory_item_msg_add_fail)).show();
    }
}
