/*
 * Shows the final starter step: a searchable list of restaurant types, where the chosen type is
 * sent to the server with branch info and a token. The input arrives as an OnRestaurantTypeChange
 * that newInstance stores as JSON in the arguments. onCreate parses it, and initView unpacks it
 * into the list, the selection, the branch info and the token. Adapter item clicks deliver further
 * OnRestaurantTypeChange objects through applyRestaurantTypeChange. After a successful update the
 * fragment reads the saved login data and runs a sync. On sync success it opens the quick-service
 * order screen or the main screen, depending on the type stored locally; on failure it opens the
 * login screen.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.StarterRestaurantTypeAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.StartSyncController;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.event.OnRestaurantTypeChange;
import vn.com.cyretro.qlnh.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnh.object.service.starter.RestaurantType;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.AutoCompleteForRecycleViewAllOrder;

public class RestaurantTypeFragment extends StarterSupportFragment implements OnKeySearchChange {

    /**
     * The list and noDataView are toggled as a pair: one is visible when the other is gone.
     */
    private RecyclerView restaurantTypeList;
    private TextView noDataView;

    private TextView titleView;
    private TextView subTitleView;

    //Tìm kiếm
    private AutoCompleteForRecycleViewAllOrder searchView;

    private StarterRestaurantTypeAdapter restaurantTypeAdapter;

    /**
     * Created in initView and handed to the adapter as its items, its original list and its data.
     * Updates clear and refill this same instance rather than replacing it, so the adapter and the
     * search keep seeing the current contents.
     */
    private List<RestaurantType> restaurantTypes;

    //Nút chấp nhận đăng ký
    private Button registerDoneButton;

    //Loại nhà hàng đã chọn
    private RestaurantType selectedRestaurantType;

    //Thông tin chi nhánh
    private RegisterBranchInfo branchInfo;

    //Token
    private String token;

    /**
     * Dữ liệu truyền sang
     */
    private OnRestaurantTypeChange restaurantTypeChange;

    /**
     * Thực hiện cập nhật lại danh sách loại nhà hàng
     */
    private void refreshRestaurantTypeList() {
        try {
            // A null or empty list hides the RecyclerView and shows the no-data text. Otherwise
            // the adapter is given the list again and fully redrawn.
            if (restaurantTypes == null || restaurantTypes.isEmpty()) {
                restaurantTypeList.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                restaurantTypeList.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                restaurantTypeAdapter.replaceItems(restaurantTypes);
                restaurantTypeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Thực hiện xử lý dữ liệu trả về sau khi cập nhật loại nhà hàng
     */
    private void handleUpdateResponse(StarterServiceOutput res) {
        try {
            if (res != null && res.isSuccess()) {
                // The starter is marked as introduced before the sync starts, so this is recorded
                // even if the sync later fails.
                CachedPreferences.getInstance().putBoolean("IS_INTRODUCE_STARTER", true);
                //Đăng nhập bình thường
                SharedPreferences mPrefs = getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                String username = mPrefs.getString("pref_username", null);
                String password = mPrefs.getString("pref_password", null);

                // initPreferences runs before startSyncFromCallback, so the sync starts from
                // re-initialised preferences.
                StartSyncController startSyncController = new StartSyncController()
                        .setActivity(getActivity())
                        .setCompanyCode(companyCode)
                        .setUsername(username)
                        .setPassword(password);
                // Khởi tạo lại preference
                startSyncController.initPreferences();
                startSyncController.startSyncFromCallback(new StartSyncController.IStartSyncCallback() {
                    @Override
                    public void onFaild() {
                        // On sync failure the login screen opens and this activity finishes, so
                        // Back does not return to the restaurant type step.
                        Intent intent = new Intent(getActivity(), LoginV2Activity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            // The restaurant type stored locally after the sync decides both
                            // AppConfig.debugMode and which screen opens. A quick-service type
                            // opens QSAddOrderActivity; any other type opens MainActivity. The
                            // initialised flag and the once-a-day key are reset first.
                            boolean isQuickService = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
                            AppConfig.debugMode = isQuickService;
                            AppController.isInitialized = false;
                            CachedPreferences.getInstance().remove("KEY_IS_SHOWED_ON_DAY");
                            Intent intent;
                            if (isQuickService) {
                                intent = new Intent(getActivity(), QSAddOrderActivity.class);
                            } else {
                                intent = new Intent(getActivity(), MainActivity.class);
                            }
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                });
            } else {
                // A null or unsuccessful reply shows the error and keeps the user on this screen
                // to try again.
                showError();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    public static RestaurantTypeFragment newInstance(OnRestaurantTypeChange restaurantTypeChange) {
        // The change object travels as a Gson JSON string under KEY_RESTAURANT_TYPE_CHANGE, and
        // onCreate reads it back with the same key and Gson instance.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RESTAURANT_TYPE_CHANGE", GsonHelper.getDefaultGson().toJson(restaurantTypeChange));
        RestaurantTypeFragment fragment = new RestaurantTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Áp dụng dữ liệu loại nhà hàng
     */
    private void applyRestaurantTypeChange(OnRestaurantTypeChange data) {
        // Each part overwrites the current value only when it is non-null, so a partial change
        // keeps the rest. For example, a click carrying only selectedData keeps the branch info
        // and token from the arguments. A non-null list replaces the contents and refreshes the
        // view.
        if (data != null) {
            if (data.data != null) {
                // Nếu có dữ liệu thì lưu lại danh sách
                restaurantTypes.clear();
                restaurantTypes.addAll(data.data);
                //Cập nhật lại adapter
                refreshRestaurantTypeList();
            }
            if (data.selectedData != null) {
                if (registerDoneButton != null) {
                    // A selection enables the register button, which initView disables until one
                    // exists.
                    registerDoneButton.setEnabled(true);
                }
                selectedRestaurantType = data.selectedData;
            }
            if (data.registerBranchInfo != null) {
                branchInfo = data.registerBranchInfo;
            }

            if (data.token != null) {
                token = data.token;
            }
        }

    }


    /**
     * Cập nhật loại nhà hàng vừa chọn
     */
    private void submitRestaurantType() {
        try {
            // The selection, branch info and token must all be present. If any is null, the tap
            // does nothing and no message is shown.
            if (selectedRestaurantType != null && branchInfo != null && token != null) {
                //Call service
                CommonService.getInstance().updateRestaurantType(branchInfo, token, selectedRestaurantType.getRestaurantTypeID(), new CommunicateService() {
                    @Override
                    public void onResponse(JSONObject joData) {
                        try {
                            // Loading is turned off before the response is handled. onFinish turns
                            // it off again, which is harmless.
                            setLoading(false);
                            handleUpdateResponse(parseOutput(joData));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    @Override
                    public String getTag() {
                        return "UpdateRestaurantTypeAndCreateInventoryItem";
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError();
                    }

                    @Override
                    public void onErrorService(String message) {
                        showError();
                    }

                    @Override
                    public void onFinish() {
                        setLoading(false);
                    }

                    @Override
                    public void onStartService() {
                        setLoading(true);

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            restaurantTypeList = view.findViewById(R.id.rvRestaurantType);
            noDataView = view.findViewById(R.id.tvNoData);

            //Tiêu đề
            titleView = view.findViewById(R.id.tvTitle);

            //Tiêu đề mô tả
            subTitleView = view.findViewById(R.id.tvSubTitle);

            //Tìm kiếm
            searchView = view.findViewById(R.id.etAutoCompleteSearch);


            //Nút chấp nhận đăng ký
            registerDoneButton = view.findViewById(R.id.btnRegisterDone);
            if (registerDoneButton != null) {
                registerDoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Without a network connection the update is not attempted and the
                            // no-internet message is shown instead.
                            if (CommonUtils.isNetworkAvailable(getActivity())) {
                                submitRestaurantType();
                            } else {
                                showMessage(getString(R.string.common_msg_not_allow_no_internet));
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                });

                // The button starts disabled and is re-enabled below only if the arguments already
                // carry a selection, so this line must stay before that check.
                registerDoneButton.setEnabled(false);
            }

            //Khởi tạo
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            restaurantTypeList.setLayoutManager(layoutManager);
            restaurantTypeList.setHasFixedSize(true);

            // The list exists only from here on, so code that touches restaurantTypes before
            // initView sees null.
            restaurantTypes = new ArrayList<>();

            // Same unpacking as applyRestaurantTypeChange, but without refreshing, because the
            // adapter is created only after this block.
            if (restaurantTypeChange != null) {
                // Nếu có dữ liệu thì lưu lại danh sách
                if (restaurantTypeChange.data != null) {
                    restaurantTypes.clear();
                    restaurantTypes.addAll(restaurantTypeChange.data);
                }

                if (restaurantTypeChange.selectedData != null) {
                    if (registerDoneButton != null) {
                        registerDoneButton.setEnabled(true);
                    }
                    selectedRestaurantType = restaurantTypeChange.selectedData;
                }

                if (restaurantTypeChange.registerBranchInfo != null) {
                    branchInfo = restaurantTypeChange.registerBranchInfo;
                }

                if (restaurantTypeChange.token != null) {
                    token = restaurantTypeChange.token;
                }
            }


            // The adapter wraps the same list instance that the unpacking above just filled, so
            // the initial items show without a separate refresh.
            restaurantTypeAdapter = new StarterRestaurantTypeAdapter(getActivity(), restaurantTypes);
            restaurantTypeAdapter.setOnClickItemListener(new StarterRestaurantTypeAdapter.IOnClickItemListener() {
                @Override
                public void onItemClick(OnRestaurantTypeChange data) {
                    try {
                        //Khi bấm vào 1 item thì sẽ cập nhật lại dữ liệu cho màn hình này
                        applyRestaurantTypeChange(data);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            //Tìm kiếm
            restaurantTypeAdapter.setListOriginal(restaurantTypes);
            restaurantTypeAdapter.setData(restaurantTypes);
            searchView.initSearch(true, this, getActivity());
            searchView.setAdapter(restaurantTypeAdapter);
            searchView.setRecyclerView(restaurantTypeList);

            restaurantTypeList.setAdapter(restaurantTypeAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The list is forced visible and the no-data text hidden, whatever the list holds.
            // Only refreshRestaurantTypeList switches to the no-data view later.
            restaurantTypeList.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the fragment was not created through newInstance, the arguments may be missing.
            // The exception is logged, restaurantTypeChange stays null, and initView starts with
            // an empty list and no selection.
            String restaurantTypeChangeJson = getArguments().getString("KEY_RESTAURANT_TYPE_CHANGE");
            restaurantTypeChange = GsonHelper.getDefaultGson().fromJson(restaurantTypeChangeJson, OnRestaurantTypeChange.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Must match getTag in submitRestaurantType's callback, so a pending update request is
            // cancelled when the view is destroyed.
            MyApplication.getInstance().cancelRequests("UpdateRestaurantTypeAndCreateInventoryItem");

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_restaurant_type;
    }

    /**
     * TAG của fragment
     */
    @Override
    protected String getTAG() {
        return "StarterRegisterSuccessFragment";
    }

    @Override
    public void onFinish(int data) {

    }

    @Override
    public void textSearchAction(int mode, String textSearch) {

    }
}
