/*
 * Shows a grid of subscription actions chosen by the license's product pack. onViewCreated builds
 * the six action items, shows any cached license at once, then calls loadLicense. loadLicense
 * either requests fresh data through CommonService or, with no network, shows the cache again.
 * showLicenseData maps the pack code to productPackType, refills the shared items list and
 * installs a new adapter. The request listener shows an accepted reply and saves it as the new
 * cache, and on error it falls back to the cache.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SubscriberGridAdapter;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.object.LicenseCache;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.LicenseGerResponse;
import vn.com.cyretro.qlnh.object.SubscriberItem;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class SubscriberFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private GridView subscriberGrid;

    private SubscriberGridAdapter adapter;

    /**
     * Set to 1 to 4 for the four recognised pack codes and 0 until one is seen; a later blank or
     * unrecognised code keeps the previous value.
     */
    private int productPackType;
    /**
     * Updated only for pack type 4 and read only for it.
     */
    private int restaurantCount;

    private SubscriberItem extendItem, upgradeItem, addRestaurantItem, subtractRestaurantItem, downgradeItem, infoItem;
    /**
     * Action codes given to each SubscriberItem: 1 to 4 here, while downgrade and info get 5 and 6
     * in onViewCreated.
     */
    private final int extendCode = 1;
    private final int upgradeCode = 2;
    private final int addRestaurantCode = 3;
    private final int subtractRestaurantCode = 4;
    /**
     * A single list reused across refreshes; showLicenseData clears it before refilling, so
     * repeated calls do not pile up duplicates.
     */
    private ArrayList<SubscriberItem> items = new ArrayList<>();

    private void loadLicense(){
        try {
            // With a network the grid is refreshed only when licenseListener answers. Without one,
            // the saved cache is shown if it holds license data; otherwise the grid keeps what it
            // already shows.
            if(CommonUtils.isNetworkAvailable(context)){
                int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                String macAddress = CommonUtils.getHardwareId(getContext());
                String companyCode = CommonUtils.getCompanyCode();
                int numberColumnCanShow = CommonUtils.getLayoutColumns(getContext());
                // Passes the login type (-1 if never cached), the hardware id, the company code,
                // the number of columns the layout can show and a fixed 2; the reply arrives in
                // licenseListener.
                CommonService.getInstance().getLicenseGerInfo(loginType, companyCode, macAddress, numberColumnCanShow, 2, licenseListener);
            }else {
                LicenseCache licenseCache = LicenseChecker.loadLicenseCache();
                if(licenseCache != null && licenseCache.getData() != null && licenseCache.getData().getLicenseData() != null){
                    showLicenseData(licenseCache.getData().getLicenseData());
                }
            }
        }catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    private void addEnterpriseItems(int restaurantCountParam){
        try {
            // More than one restaurant adds the subtract-restaurant action. For example, 3
            // restaurants give 5 items (extend, add, subtract, downgrade, info), while 1 or 0 give
            // 4.
            if (restaurantCountParam > 1) {
                items.add(extendItem);
                items.add(addRestaurantItem);
                items.add(subtractRestaurantItem);
                items.add(downgradeItem);
                items.add(infoItem);
            } else {
                items.add(extendItem);
                items.add(addRestaurantItem);
                items.add(downgradeItem);
                items.add(infoItem);
            }
        }catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    private void showLicenseData(LicenseData licenseData){
        try {
            String productPackCode = licenseData.getProductPackCode();
            // A blank code leaves productPackType unchanged, so the grid is rebuilt for the
            // previous pack, or left empty if no pack has been seen yet.
            if (!CommonUtils.isNullOrBlank(productPackCode)) {
                if (TextUtils.equals(productPackCode, "CUKCUK.STT")) {
                    productPackType = 1;
                } else if (TextUtils.equals(productPackCode, "CUKCUK.STA")) {
                    productPackType = 2;
                } else if (TextUtils.equals(productPackCode, "CUKCUK.PRO")) {
                    productPackType = 3;
                } else if (TextUtils.equals(productPackCode, "CUKCUK.ENT")) {
                    productPackType = 4;
                    restaurantCount = licenseData.getNumberRestaurant();
                }
            }

            // Cleared so each call shows only the current pack's actions; with productPackType
            // still 0, no case matches and the grid ends up empty.
            items.clear();
            if (items.isEmpty()) {
                switch (productPackType) {
                    case 1:
                        try {
                            items.add(extendItem);
                            items.add(upgradeItem);
                            items.add(infoItem);
                        } catch (Exception ignored) {
                            CommonUtils.logException(ignored);
                        }
                        break;
                    // Pack types 2 and 3 share the same four actions.
                    case 2:
                    case 3:
                        try {
                            items.add(extendItem);
                            items.add(upgradeItem);
                            items.add(downgradeItem);
                            items.add(infoItem);
                        } catch (Exception ignored) {
                            CommonUtils.logException(ignored);
                        }
                        break;
                    case 4:
                        try {
                            addEnterpriseItems(restaurantCount);
                        } catch (Exception ignored) {
                            CommonUtils.logException(ignored);
                        }
                        break;
                }
            }

            // A fresh adapter over the same list on every call. Setting it on the grid is skipped
            // while subscriberGrid is null, but the adapter is still built.
            adapter = new SubscriberGridAdapter(context, items);
            if (subscriberGrid != null) {
                subscriberGrid.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            subscriberGrid = view.findViewById(R.id.grvSubscriber);
        }catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Hàm callback trả về kết quả của service lấy thông tin license
     */
    private IRequestListener<LicenseGerResponse> licenseListener = new IRequestListener<LicenseGerResponse>() {
        @Override
        public void onResponse(LicenseGerResponse response) {
            try {
                // In server-offline mode the reply is judged by errorType being 0, otherwise by
                // isSuccess. Any other reply, or one without license data, is ignored and the grid
                // stays as it is.
                if(response != null && response.getData() != null && response.getData().getLicenseData() != null && (AppController.isServerOffline ? response.getErrorType() == 0 : response.isSuccess())){
                    LicenseData licenseData = response.getData().getLicenseData();
                    // The data is displayed first and only then saved as the cache, so the cache
                    // holds the last reply accepted here.
                    showLicenseData(licenseData);

                    //cache lại dữ liệu để dùng khi không lấy được từ service
                    LicenseChecker.saveLicenseCache(response.getData());
                }
            }catch (Exception ignored){
                CommonUtils.logException(ignored);
            }
        }

        @Override
        public void onError(RequestError error, String errorMessage) {
            try {
                // On a failed request the last cached license is shown instead, and the error
                // message is then logged wrapped in an Exception.
                LicenseCache licenseCache = LicenseChecker.loadLicenseCache();
                if(licenseCache != null && licenseCache.getData() != null && licenseCache.getData().getLicenseData() != null){
                    showLicenseData(licenseCache.getData().getLicenseData());
                }
                CommonUtils.logException(new Exception(errorMessage));
            } catch (Exception ignored){
                CommonUtils.logException(ignored);
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The items must exist before showLicenseData runs, because it adds these fields to
            // the list; unset fields would become null grid entries.
            extendItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_extend), getString(R.string.more_setting_license_info_extend_title), getString(R.string.more_setting_license_info_extend_content), extendCode);
            upgradeItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_upgrade), getString(R.string.more_setting_license_info_upgrade_title), getString(R.string.more_setting_license_info_upgrade_content), upgradeCode);
            addRestaurantItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subscriber_add_restaurant), getString(R.string.more_setting_license_info_add_title), getString(R.string.more_setting_license_info_add_content), addRestaurantCode);
            subtractRestaurantItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_subtract_restaurant), getString(R.string.more_setting_license_info_subtract_title), getString(R.string.more_setting_license_info_subtract_content), subtractRestaurantCode);
            downgradeItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_decrease), getString(R.string.more_setting_license_info_downgrade_title), getString(R.string.more_setting_license_info_downgrade_content), 5);
            infoItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_info), getString(R.string.more_setting_license_info_info_title), getString(R.string.more_setting_license_info_info_content), 6);

            // Showing the cache first fills the grid at once, and loadLicense then replaces it
            // when fresher data arrives.
            LicenseCache licenseCache = LicenseChecker.loadLicenseCache();
            if(licenseCache != null && licenseCache.getData() != null && licenseCache.getData().getLicenseData() != null){
                showLicenseData(licenseCache.getData().getLicenseData());
            }

            loadLicense();
        }catch (Exception ignored){
            CommonUtils.logException(ignored);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_subscriber;
    }
}
