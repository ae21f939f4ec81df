/*
 * Lets the user edit one restaurant branch: its address as country, city, district, commune and
 * street, its time zone, and four chip fields for restaurant types and menu styles with their
 * detail types. The second constructor receives the branch, the location lists and the type lists,
 * and keeps a JSON snapshot of the branch. onActivityCreated then wires every widget and restores
 * the saved values from the top level down. Each lower location level is filtered by the level
 * above it. Picking another country clears the lower levels and loads its city list from a
 * per-country cache or from the server. Accept builds a new Branch from the widgets and sends it,
 * while Cancel compares that Branch with the snapshot and asks before discarding changes.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.StarterPickTimeZoneAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.InfoConfirmDialog;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.enums.CountryCode;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.National;
import vn.com.cyretro.qlnh.object.RestaurantType;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnh.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.chipviews.ChipTextBase;
import vn.com.cyretro.qlnh.view.chipviews.MISAChipText;

public class UpdateRestaurantInfoDialog extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.actCity)
    MISAAutoCompleteTextView actCity;
    @BindView(R.id.actDistrict)
    MISAAutoCompleteTextView actDistrict;
    @BindView(R.id.actCommune)
    MISAAutoCompleteTextView actCommune;
    @BindView(R.id.etStreet)
    MISAEditText etStreet;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.cvRestaurantType)
    MISAChipText ctRestaurantType;
    @BindView(R.id.cvRestaurantTypeDetail)
    MISAChipText ctRestaurantTypeDetail;
    @BindView(R.id.cvMenuType)
    MISAChipText ctMenuType;
    @BindView(R.id.cvMenuTypeDetail)
    MISAChipText ctMenuTypeDetail;
    /**
     * JSON of the branch as it was passed to the constructor. onClickCancel compares it with the
     * JSON of a freshly built Branch to decide whether anything was edited.
     */
    private String initialBranchJson;
    /**
     * These two fields are not bound by annotation. initView looks them up only when the German
     * layout is chosen, so they stay null otherwise, and every read of them is guarded by the same
     * language check.
     */
    MISAEditText etAddressNo;
    MISAEditText etPostalCode;
    private StarterPickTimeZoneAdapter timeZoneAdapter;
    @BindView(R.id.actTimeZone)
    MISAAutoCompleteTextView actTimeZone;
    /**
     * The time zone the dialog opened with. onTimeZoneSelected asks for confirmation whenever a
     * pick differs from it by code, so restoreTimeZone and selectDefaultTimeZone set it together
     * with currentTimeZone.
     */
    private TimeZoneInfo initialTimeZone;
    /**
     * The time zone currently applied. buildBranch copies its id, code and value into the Branch
     * it returns, and the focus listener puts its description back into the field when focus
     * leaves.
     */
    private TimeZoneInfo currentTimeZone;
    @BindView(R.id.actCountry)
    MISAAutoCompleteTextView actCountry;
    @BindView(R.id.tvTitleUpdate)
    TextView tvTitleUpdate;
    @BindView(R.id.lnContent)
    LinearLayout lnContent;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout lnClose;
    /**
     * Taken from the constructor's timeRegistration argument. Once it reaches the 1209600000L
     * threshold, Cancel is disabled and Accept runs validateInput before submitting; below it,
     * Accept submits without validation.
     */
    private long elapsedMillis;
    private List<Location> countries;
    /**
     * Flat list holding locations of every kind for the selected country. The city, district and
     * commune adapters are each built by filtering this one list by kind and parent location.
     */
    private List<Location> cities;
    private LocationAdapter countryAdapter;
    private LocationAdapter cityAdapter;
    private LocationAdapter districtAdapter;
    private LocationAdapter communeAdapter;
    private Branch branch;
    /**
     * The user's picks on each location level. Dropdown filters read them to narrow the next
     * level, and buildBranch prefers their names over typed text for Vietnam and Germany.
     */
    private Location selectedDistrict;
    private Location selectedCommune;
    private Location selectedCity;
    private Location selectedCountry;
    private List<RestaurantType> restaurantTypes;
    private List<RestaurantType> menuTypes;
    private RestaurantTypeDropdownAdapter restaurantTypeAdapter;
    private RestaurantTypeDropdownAdapter restaurantTypeDetailAdapter;
    private RestaurantTypeDropdownAdapter menuTypeAdapter;
    private RestaurantTypeDropdownAdapter menuTypeDetailAdapter;
    /**
     * Static, so one value is shared by every instance. getLayout sets it from the stored national
     * language, and it switches the German-only fields, the commune check in validateInput, and
     * the hints.
     */
    private static CountryCode language = CountryCode.VIETNAMESE;
    private List<TimeZoneInfo> timeZones ;
    boolean timeZoneChanged = false;
    /**
     * Created lazily by showLoading and reused for the life of the dialog; the location fetch and
     * the update request both show it and overwrite its message.
     */
    private ProgressDialog loadingDialog;
    /**
     * Seeded in the constructor with the cities list passed in, filled by onLocationsLoaded after
     * a successful fetch, and read when a country is picked. The empty lists used for countries
     * other than Vietnam and Germany are never stored here.
     */
    private HashMap<String, List<Location>> locationCache = new HashMap<>(); // Cache theo countryId

    /**
     * Android recreates fragments through a public no-argument constructor. An instance built this
     * way has no branch, lists or selected country, because only the other constructor sets them.
     */
    public UpdateRestaurantInfoDialog() {
    }

    /**
     * Reads an asset as text in 1024-char chunks and concatenates them. For example, a 2500-char
     * file is read as 1024, 1024 and 452 chars. Any exception is logged and turns the result into
     * an empty string, which loadTimeZones then treats as having no data.
     */
    public static String readAssetFile(Context context, String filename) {
        String fileContent = "";
        try {
            InputStream inputStream = context.getAssets().open(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            char[] buffer = new char[1024];
            int size;
            // read returns -1 at end of stream, so the > 0 test ends the loop there.
            while ((size = inputStreamReader.read(buffer)) > 0) {
                fileContent += String.copyValueOf(buffer, 0, size);
            }
            inputStreamReader.close();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }
        return fileContent;
    }
    /**
     * Asks the server for locations filtered by filterValue. The result reaches onLocationsLoaded
     * only if that value is still the selected country's ID when the response arrives. The only
     * call in this class passes the country ID with a null kind.
     */
    private void fetchLocations(String filterValue, Kind kind) {
        try {
            CommonInputStarter inputStarter = new CommonInputStarter();
            String data;
            // With a kind, the request carries both the filter value and the kind's value. Without
            // one, it carries the filter value alone.
            if (kind!=null) {
                GetLocationInput getLocationInput = new GetLocationInput(filterValue,kind.getValue());
                data = GsonHelper.getDefaultGson().toJson(getLocationInput);
            }else {
                GetLocationInputNoKind getLocationInputNoKind = new GetLocationInputNoKind(filterValue);
                data = GsonHelper.getDefaultGson().toJson(getLocationInputNoKind);
            }
            inputStarter.setData(data);
            CommonService.getInstance().getLocationWithStarter(inputStarter, new CommunicateService() {
                @Override
                public void onStartService() {
                    try {
                        showLoading();
                        loadingDialog.setMessage(getString(R.string.common_label_loading));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Drops the response when the user switched country while the request was
                        // in flight, so an old response cannot overwrite the newer country's
                        // cities or its cache entry.
                        if (selectedCountry != null && TextUtils.equals(selectedCountry.getLocationID(), filterValue)) {
                            onLocationsLoaded(response);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onErrorService(String statusNote) {
                }

                @Override
                public void onFinish() {
                    try {
                        hideLoading();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public String getTag() {
                    return "GetLocationByLocationID";
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Parses the server reply into locations, replaces cities, caches them under the current
     * country, and rebuilds the city dropdown with the top-level cities of that country. A null
     * reply, missing data or an empty list leaves cities and the cache untouched. The country then
     * stays uncached, so picking it again fetches again.
     */
    private void onLocationsLoaded(JSONObject response) {
        try {
            if (response != null) {
                StarterLocationOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterLocationOutput.class);
                if (output != null && output.getData() != null) {
                    ArrayList<Location> newCities = output.getData();
                    if (newCities != null) {
                        if (!newCities.isEmpty()) {
                            cities = newCities;
                            // Uses the country selected when the response arrives. fetchLocations
                            // drops responses for a country that is no longer selected.
                            locationCache.put(selectedCountry.getLocationID(), cities);
                            // Only CITY entries belonging to the selected country go into the city
                            // dropdown. Districts and communes are filtered out of the same list
                            // later, when those levels are opened.
                            ArrayList<Location> list = RestaurantFilters.filterByKindAndLocation(cities, Kind.CITY, selectedCountry);
                            setupCityAdapter(list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupChipListeners() {
        try {
            ctRestaurantType.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ctRestaurantTypeDetail.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ctMenuType.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ctMenuTypeDetail.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Linear search by restaurant type ID. A null list gives false, and so does an item whose ID
     * matches nothing. The detail and type dropdown click handlers use it so the same type is
     * never added as a chip twice.
     */
    private boolean isRestaurantTypeSelected(List<RestaurantType> list, RestaurantType item) {
        if (list != null) {
            try {
                for(RestaurantType rStyle : list) {
                    if (TextUtils.equals(rStyle.getRestaurantTypeID(), item.getRestaurantTypeID())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return false;
    }

    /**
     * True only when the selected country's ID equals the Vietnamese or German country code. A
     * null selectedCountry throws inside the try, which is logged, and the method returns false.
     * These two countries get dropdown-driven address levels; any other country is treated as
     * free-text entry.
     */
    private boolean isVietnamOrGermanCountry() {
        try {
            return TextUtils.equals(selectedCountry.getLocationID(), CountryCode.VIETNAMESE.getValue()) ||
                    TextUtils.equals(selectedCountry.getLocationID(), CountryCode.GERMAN.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private boolean validateInput() {
        // Reads the current text of each field, not the selected Location objects, so typed text
        // that was never picked from a dropdown still counts as filled.
        String country = actCountry.getText();
        String city = actCity.getText();
        String district = actDistrict.getText();
        String commune = actCommune.getText();
        String street = etStreet.getText();
        String timeZone = actTimeZone.getText();
        
        // The first check only needs one of the four chip fields to hold a selection. It fails
        // only when all four are null or empty.
        List<RestaurantType> restaurantTypes = ctRestaurantType.getListSelected();
        List<RestaurantType> restaurantDetails = ctRestaurantTypeDetail.getListSelected();
        List<RestaurantType> menuTypes = ctMenuType.getListSelected();
        List<RestaurantType> menuDetails = ctMenuTypeDetail.getListSelected();
        // Kiểm tra loại nhà hàng và phong cách ẩm thực
        if ((restaurantTypes == null || restaurantTypes.isEmpty()) &&
                (restaurantDetails == null || restaurantDetails.isEmpty()) &&
                (menuTypes == null || menuTypes.isEmpty()) &&
                (menuDetails == null || menuDetails.isEmpty())) {
            showValidationError();
            return false;
        }
        // Kiểm tra thông tin địa lý
        if (TextUtils.isEmpty(country) ||
                TextUtils.isEmpty(city) ||
                TextUtils.isEmpty(district) ||
                (TextUtils.isEmpty(commune) && language != CountryCode.GERMAN) || // GERMAN không cần kiểm tra commune
                TextUtils.isEmpty(street) ||
                TextUtils.isEmpty(timeZone) ||
                TextUtils.isEmpty(branch.getTimeZoneCode())
        ) {
            showValidationError();
            return false;
        }
        return true;
    }

    /**
     * Binds each location field to the activity and gives each a dropdown handler. Each handler
     * rebuilds that level's adapter from the current parent selection before opening it, so the
     * list always reflects the latest pick one level up.
     */
    private void setupAutoCompleteListeners() {
        try {
            actCountry.setActivity(getActivity());
            actCity.setActivity(getActivity());
            actDistrict.setActivity(getActivity());
            actCommune.setActivity(getActivity());

            actCountry.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        setupCountryAdapter();
                        // The dropdown opens from a message posted 200 ms after the new adapter is
                        // set. The no-argument Handler uses the looper of the thread it is created
                        // on, which here is the UI thread that runs this click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actCountry.showDropdown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            actCity.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // Cities are filtered by kind CITY under selectedCountry. If the country
                        // is null or cities is empty, the result depends on RestaurantFilters, and
                        // the dropdown may simply show nothing.
                        ArrayList<Location> list = RestaurantFilters.filterByKindAndLocation(cities, Kind.CITY, selectedCountry);
                        setupCityAdapter(list);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actCity.showDropdown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            actDistrict.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // Districts are filtered by kind under selectedCity. Until a city is
                        // picked or restored, selectedCity is null.
                        ArrayList<Location> list = RestaurantFilters.filterByKindAndLocation(cities, Kind.DISTRICT, selectedCity);
                        setupDistrictAdapter(list);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actDistrict.showDropdown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            actCommune.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // Communes are filtered by kind under selectedDistrict, the same way
                        // districts follow the city.
                        ArrayList<Location> list = RestaurantFilters.filterByKindAndLocation(cities, Kind.COMMUNE, selectedDistrict);
                        setupCommuneAdapter(list);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actCommune.showDropdown();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etStreet.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Applies a time zone pick. A null pick is ignored. If the branch exists, the initial zone is
     * known and the pick's code differs from it, nothing is applied yet; the confirm dialog
     * decides instead. A pick equal to the initial zone is applied at once. The confirmation is
     * asked whenever the code differs from the initial zone, even if that zone is already the
     * current one.
     */
    private void onTimeZoneSelected(TimeZoneInfo timeZone) {
        try {
            if (timeZone == null) {
                return;
            }
            if (branch != null && initialTimeZone != null) {
                if (!TextUtils.equals(initialTimeZone.gettZCode(), timeZone.gettZCode())) {
                    //thay đổi vùng thời gian vui lòng đồng bộ lại dữ liệu
                    //Bạn có đồng ý thay đổi vùng thời gian sang %s hay không?
                    timeZoneChanged = true;
                    confirmTimeZoneChange(timeZone);
                    return;
                } else {
                    timeZoneChanged = false;
                }
            }
            // Writes the zone into currentTimeZone and the branch field. Only then does the field
            // text change, so the displayed text never runs ahead of the stored values.
            if (branch != null) {
                currentTimeZone = timeZone;
                branch.setTimeZoneId(currentTimeZone.gettZoneID());
                branch.setTimeZoneCode(currentTimeZone.gettZCode());
                branch.setTimeZoneValue(currentTimeZone.gettZValue());

            }
            selectTimeZone(timeZone);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fallback for a branch with no stored zone code. It looks for the entry whose description
     * equals the given UTC+07:00 text exactly and makes it both initial and current, so it never
     * triggers the change prompt. If no entry matches, nothing is set and the field stays empty.
     */
    private void selectDefaultTimeZone() {
        try {
            if (branch == null) {
                return;
            }
            if (timeZones != null && !timeZones.isEmpty()) {
                for (TimeZoneInfo tzone : timeZones) {
                    if (TextUtils.equals(tzone.gettZDesc(), "(UTC+07:00) Bangkok, Hanoi, Jakarta")) {
                        branch.setTimeZoneId(tzone.gettZoneID());
                        branch.setTimeZoneCode(tzone.gettZCode());
                        branch.setTimeZoneValue(tzone.gettZValue());

                        currentTimeZone = tzone;
                        initialTimeZone = tzone;

                        actTimeZone.setText(tzone.gettZDesc());
                        actTimeZone.setSelection(0);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the branch's stored zone when the dialog opens. A blank code falls back to
     * selectDefaultTimeZone. Otherwise the first entry with an equal code becomes both initial and
     * current. If no code matches, both stay null and the field stays empty. timeZones must
     * already be loaded, which setupTimeZoneDropdown does earlier in onActivityCreated.
     */
    private void restoreTimeZone() {
        try {
            if(branch != null) {
                if (CommonUtils.isNullOrBlank(branch.getTimeZoneCode())) {
                    selectDefaultTimeZone();
                } else {
                    if (timeZones != null && !timeZones.isEmpty()) {
                        for (TimeZoneInfo tzone : timeZones) {
                            if (TextUtils.equals(branch.getTimeZoneCode(), tzone.gettZCode())) {

                                currentTimeZone = tzone;
                                initialTimeZone = tzone;

                                branch.setTimeZoneId(tzone.gettZoneID());
                                branch.setTimeZoneCode(tzone.gettZCode());
                                branch.setTimeZoneValue(tzone.gettZValue());

                                actTimeZone.setText(tzone.gettZDesc());
                                actTimeZone.setSelection(0);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Finds the first city in the adapter whose name equals the branch's stored city, and selects
     * it. It matches by name, not ID, so a renamed entry or a typed city that is not in the list
     * leaves selectedCity null. onActivityCreated relies on this result when it filters districts
     * next.
     */
    private void restoreCity() {
        if (cityAdapter == null ||
                branch == null) {
            return;
        }
        for (int i = 0; i < cityAdapter.getCount(); i++) {
            Location item = cityAdapter.getItem(i);
            if (TextUtils.equals(branch.getCity(), item.getLocationName())) {
                selectedCity = item;
                selectCity(selectedCity);
                break;
            }
        }
    }

    /**
     * Same name match as restoreCity, one level lower. It runs last in the restore chain, after
     * districts are restored.
     */
    private void restoreCommune() {
        if (communeAdapter == null ||
                branch == null) {
            return;
        }

        for (int i = 0; i < communeAdapter.getCount(); i++) {
            Location item = communeAdapter.getItem(i);
            if (TextUtils.equals(branch.getCommune(), item.getLocationName())) {
                selectedCommune = item;
                selectCommune(selectedCommune);
                break;
            }
        }
    }

    /**
     * Matches the branch's stored district by name among the districts filtered for the restored
     * city, and sets selectedDistrict so the commune list can be filtered next.
     */
    private void restoreDistrict() {
        if (districtAdapter == null) {
            return;
        }
        if (branch == null) {
            return;
        }
        for (int i = 0; i < districtAdapter.getCount(); i++) {
            Location item = districtAdapter.getItem(i);
            if (TextUtils.equals(branch.getDistrict(), item.getLocationName())) {
                selectedDistrict = item;
                selectDistrict(selectedDistrict);
                break;
            }
        }
    }

    /**
     * Single-button message telling the user the required fields are incomplete. The button only
     * closes it, and both listener callbacks do nothing.
     */
    private void showValidationError() {
        try {
            InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonType.OK, false, true);
            dialog.setCloseable(true);
            dialog.setButtonText(getString(R.string.common_dialog_btn_close));
            dialog.setContent(getString(R.string.restaurant_info_restaurant_validate_ok));
            dialog.setOnClickDialogListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {

                }

                @Override
                public void clickButtonNegative(int id) {

                }
            });
            dialog.show(getChildFragmentManager(), dialog.getTAG());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Confirmation for moving away from the initial zone, with the new zone's description
     * formatted into the message. It cannot be closed without choosing a button, so one of the two
     * paths below always runs.
     */
    private void confirmTimeZoneChange(TimeZoneInfo newTimeZone) {
        try {
            InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonType.BOTH, false, true);
            dialog.setCloseable(false);
            dialog.setButtonText(getString(R.string.common_dialog_btn_yes));
            dialog.setContent(String.format(getString(R.string.check_date_time_msg_data_report_may_be_wrong), newTimeZone.gettZDesc()));
            dialog.setOnClickDialogListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int id) {
                    try {
                        // Yes applies the new zone to the field, the branch and currentTimeZone,
                        // bypassing onTimeZoneSelected so it does not prompt again.
                        currentTimeZone = newTimeZone;
                        branch.setTimeZoneId(currentTimeZone.gettZoneID());
                        branch.setTimeZoneCode(currentTimeZone.gettZCode());
                        branch.setTimeZoneValue(currentTimeZone.gettZValue());
                        selectTimeZone(currentTimeZone);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int id) {
                    try {
                        // No re-enters onTimeZoneSelected with the initial zone. Its code equals
                        // the initial code, so it is applied at once without another prompt, and
                        // the field text goes back to it.
                        if (initialTimeZone != null) {
                            onTimeZoneSelected(initialTimeZone);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager(), dialog.getTAG());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the dropdown arrows on the three lower address fields only for Vietnam or Germany. For
     * any other country the arrows are hidden, and the fields act as plain text inputs.
     */
    private void setLocationFieldsEnabled() {
        try {
            if (isVietnamOrGermanCountry()) {
                actCity.showDropdownIcon();
                actDistrict.showDropdownIcon();
                actCommune.showDropdownIcon();
            } else {
                actCity.hideDropdownIcon();
                actDistrict.hideDropdownIcon();
                actCommune.hideDropdownIcon();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sends the edited branch to the server. On success it starts a full data sync and closes the
     * dialog. On failure, error response or service error it shows a message and keeps the dialog
     * open. The loading dialog is shown on start and hidden in onFinish.
     */
    private void submitUpdate() {
        try {
            CommonInputStarter inputStarter = new CommonInputStarter();
            // Built fresh from the widgets, not taken from the branch field. If buildBranch fails
            // it returns null, and that null is what gets wrapped and serialized.
            Branch branch = buildBranch();
            UpdateBranchInfo data = new UpdateBranchInfo(branch);
            inputStarter.setData(GsonHelper.getDefaultGson().toJson(data));
            CommonService.getInstance().updateRestaurantInfo(inputStarter, new CommunicateService() {
                @Override
                public void onStartService() {
                    try {
                        showLoading();
                        loadingDialog.setMessage(getString(R.string.restaurant_info_label_update_restaurant_info));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("updateInfoRestaurant", response.toString());
                        UpdateInfoOutput updateInfoOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), UpdateInfoOutput.class);
                        // A reply that parses but has getSuccess false is treated the same as a
                        // generic error.
                        if (updateInfoOutput != null && updateInfoOutput.getSuccess()) {
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            dismiss();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        CommonUtils.logException(error);
                        // HTTP 408 gets the connection message. Any other status, and an error
                        // with no network response, gets the generic error.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error_connection_internet)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorService(String error) {
                    try {
                        // The service reports a missing connection as the literal status
                        // NO_NETWORK. Every other status gets the generic error, and the status is
                        // logged in both cases.
                        if (TextUtils.equals(error, "NO_NETWORK")) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                        CommonUtils.logError(error);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        hideLoading();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public String getTag() {
                    // onDestroy cancels requests by this same tag, so both strings must change
                    // together.
                    return "UpdataInfoRestaurant";
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Makes the accept button visible with the OK label whatever state the layout started in.
     */
    private void showAcceptButton() {
        try {
            btnAccept.setVisibility(View.VISIBLE); // Luôn hiển thị nút chấp nhận
            btnAccept.setText(getString(R.string.common_dialog_btn_ok));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Puts a city name into the field, and with the flag also focuses it and moves the cursor to
     * the end. A null city clears the field and focuses it. The focus listener passes false, so
     * restoring text on blur does not pull focus back.
     */
    private void setCityText(Location city, boolean requestFocusAndSelectAll) {
        if (city != null) {
            actCity.setTextInternal(city.getLocationName(), false);
            if (requestFocusAndSelectAll) {
                actCity.requestFocus();
                actCity.setSelection(actCity.getText().length());
            }
        } else {
            actCity.clearText();
            actCity.requestFocus();
        }
    }

    /**
     * Same as setCityText, except that a null commune goes through clearCommune, which also resets
     * selectedCommune.
     */
    private void setCommuneText(Location commune, boolean requestFocusAndSelectAll) {
        if (commune != null) {
            actCommune.setTextInternal(commune.getLocationName(), false);
            if (requestFocusAndSelectAll) {
                actCommune.requestFocus();
                actCommune.setSelection(actCommune.getText().length());
            }
        } else {
            clearCommune();
        }
    }

    /**
     * A null country leaves the field as it is. Otherwise the keyboard is hidden, the name is set
     * and the dropdown is closed. The cursor moves to the end even when focus is not requested.
     */
    private void setCountryText(Location country, boolean requestFocusAndSelectAll) {
        if (country != null) {
            try {
                CommonUtils.hideKeyboard(actCountry, getActivity());
                actCountry.setTextInternal(country.getLocationName(), false);
                if (requestFocusAndSelectAll) {
                    actCountry.requestFocus();
                }
                actCountry.setSelection(actCountry.getText().length());
                actCountry.dismissDropdown();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Adds the picked menu style as a chip, then rebuilds the menu detail dropdown. For each
     * selected parent style, in order, it appends the results of filterExcludingChildrenOfSelected
     * over all menu types, that parent and the detail chips already chosen. Both the adapter's
     * current items and its full type list are cleared first, so detail options of earlier
     * selections do not pile up.
     */
    private void onMenuTypeSelected(RestaurantType selectedType) {
        try {
            ctMenuType.addChip(selectedType);
            List<RestaurantType> parentTypes = ctMenuType.getChipText().getListSelectedByDrawable();
            if (parentTypes != null) {
                menuTypeDetailAdapter.clear();
                menuTypeDetailAdapter.clearTypes();
                List<RestaurantType> selectedDetails = ctMenuTypeDetail.getChipText().getListSelectedByDrawable();
                for (RestaurantType type : parentTypes) {
                    List<RestaurantType> childTypes = RestaurantFilters.filterExcludingChildrenOfSelected(menuTypes, type, selectedDetails);
                    menuTypeDetailAdapter.getAllTypes().addAll(childTypes);
                }
                menuTypeDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same pattern as setCityText for the district field.
     */
    private void setDistrictText(Location district, boolean requestFocusAndSelectAll) {
        if (district != null) {
            actDistrict.setTextInternal(district.getLocationName(), false);
            if (requestFocusAndSelectAll) {
                actDistrict.requestFocus();
                actDistrict.setSelection(actDistrict.getText().length());
            }
        } else {
            actDistrict.clearText();
            actDistrict.requestFocus();
        }
    }

    /**
     * Restaurant type counterpart of onMenuTypeSelected. It adds the chip and rebuilds the
     * restaurant detail dropdown from every selected parent, leaving out details already chosen.
     * There is no try here, so exceptions rise to the adapter's click handler, which logs them.
     */
    private void onRestaurantTypeSelected(RestaurantType selectedType) {
        ctRestaurantType.addChip(selectedType);
        List<RestaurantType> parentTypes = ctRestaurantType.getChipText().getListSelectedByDrawable();

        if (parentTypes != null) {
            restaurantTypeDetailAdapter.clear();
            restaurantTypeDetailAdapter.clearTypes();
            List<RestaurantType> selectedDetails = ctRestaurantTypeDetail.getChipText().getListSelectedByDrawable();
            for (RestaurantType type : parentTypes) {
                List<RestaurantType> childTypes = RestaurantFilters.filterExcludingChildrenOfSelected(restaurantTypes, type, selectedDetails);
                restaurantTypeDetailAdapter.getAllTypes().addAll(childTypes);
            }
            restaurantTypeDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when a different country is picked. It clears the three lower fields, their
     * selections, and both the source lists and the shown items of their adapters, so no city,
     * district or commune from the previous country can be picked. The adapters are replaced
     * afterwards when the new country's data is ready.
     */
    private void resetLocationFields() {
        try {
            actCity.clearText();
            actDistrict.clearText();
            actCommune.clearText();

            selectedDistrict = null;
            selectedCommune = null;
            selectedCity = null;

            // Reset các dropdown
            cityAdapter.setOriginalLocations(new ArrayList<>());
            districtAdapter.setOriginalLocations(new ArrayList<>());
            communeAdapter.setOriginalLocations(new ArrayList<>());

            cityAdapter.clear();
            districtAdapter.clear();
            communeAdapter.clear();
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows a zone's description in the field and closes the dropdown. A null zone leaves the
     * field as it is. With the flag it also moves the cursor to the end and focuses the field.
     */
    private void setTimeZoneText(TimeZoneInfo timeZone, boolean requestFocusAndSelectAll) {
        if (timeZone != null) {
            try {
                CommonUtils.hideKeyboard(actCountry, getActivity());
                actTimeZone.setTextInternal(timeZone.gettZDesc(), false);
                if (requestFocusAndSelectAll) {
                    actTimeZone.setSelection(actTimeZone.getText().length());
                    actTimeZone.requestFocus();
                }
                actTimeZone.dismissDropdown();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Removes focus from every input and gives it to the update title, then hides the keyboard.
     * Blurring the location and time zone fields also fires their focus listeners, which put the
     * selected values back into the text.
     */
    private void clearAllFocus() {
        try {
            ctRestaurantType.clearFocus();
            ctRestaurantTypeDetail.clearFocus();
            ctMenuType.clearFocus();
            ctMenuTypeDetail.clearFocus();
            actCountry.clearFocus();
            actCity.clearFocus();
            actDistrict.clearFocus();
            actCommune.clearFocus();
            actTimeZone.clearFocus();
            etStreet.clearFocus();
            tvTitleUpdate.requestFocus();
            SoftKeyboardHelper.hideKeyboard(getContext(), tvTitleUpdate);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Resets the commune selection and text and focuses the field. It is used when a new parent
     * makes the old commune invalid.
     */
    private void clearCommune() {
        selectedCommune = null;
        actCommune.clearText();
        actCommune.requestFocus();
    }

    private void clearDistrict() {
        selectedDistrict = null;
        actDistrict.clearText();
        actDistrict.requestFocus();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fills timeZones from the JSON array in the asset data/timezone. The same list object is
     * reused and cleared first, so adapters that already hold it see the new contents. If the read
     * fails or parsing yields null or an empty list, the list stays empty and no zone can be
     * restored or picked.
     */
    private void loadTimeZones() {
        try {
            if (timeZones == null) {
                timeZones = new ArrayList<>();
            }
            timeZones.clear();
            String timeZoneJson = readAssetFile(getActivity(), "data/timezone");
            Type type = new TypeToken<ArrayList<TimeZoneInfo>>() {
            }.getType();
            ArrayList<TimeZoneInfo> list = GsonHelper.getDefaultGson().fromJson(timeZoneJson, type);
            if (list != null && !list.isEmpty()) {
                timeZones.addAll(list);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the city adapter, with suggestions starting after one typed character. Picking a
     * different city clears district and commune and builds a district list from the cities list
     * with filterByLocationPrefix. Picking the same city only redisplays it. In both cases the
     * city is shown with focus and the dropdown closes.
     */
    private void setupCityAdapter(ArrayList<Location> list) {
        try {
            cityAdapter = new LocationAdapter(getContext(), list);
            actCity.setThreshold(1);
            actCity.setAdapter(cityAdapter);
            cityAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location item, int position) {
                    try {
                        if (selectedCity == null || !TextUtils.equals(selectedCity.getLocationID(), item.getLocationID())) {
                            selectedCity = item;
                            CommonUtils.hideKeyboard(actCity, getActivity());
                            clearCommune();
                            clearDistrict();
                            // The item click narrows districts with filterByLocationPrefix, while
                            // the dropdown handler in setupAutoCompleteListeners rebuilds them
                            // with filterByKindAndLocation. Opening the district dropdown later
                            // replaces this list.
                            ArrayList<Location> list = RestaurantFilters.filterByLocationPrefix(cities, selectedCity);
                            setupDistrictAdapter(list);
                        }
                        selectCity(item);
                        actCity.dismissDropdown();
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
     * Replaces the commune adapter. A different commune becomes selected and is shown with focus.
     * Picking the current one again only closes the dropdown.
     */
    private void setupCommuneAdapter(ArrayList<Location> list) {
        try {
            communeAdapter = new LocationAdapter(getContext(), list);
            actCommune.setThreshold(1);
            actCommune.setAdapter(communeAdapter);
            communeAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location item, int position) {
                    try {
                        if (selectedCommune == null || !TextUtils.equals(selectedCommune.getLocationID(), item.getLocationID())) {
                            selectedCommune = item;
                            CommonUtils.hideKeyboard(actCommune, getActivity());

                            selectCommune(selectedCommune);

                        }
                        actCommune.dismissDropdown();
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
     * Builds the country dropdown over the countries list, using an empty list if none was given.
     * Re-picking the selected country only redisplays it. A different country resets the lower
     * levels, applies the country's time zone through onTimeZoneSelected, which may ask for
     * confirmation, loads its cities and updates the dropdown arrows. It is called at startup and
     * again each time the country dropdown opens.
     */
    private void setupCountryAdapter() {
        if (countries == null) {
            countries = new ArrayList<>();
        }
        this.countryAdapter = new LocationAdapter(getContext(), countries);
        this.actCountry.setThreshold(1);
        this.actCountry.setAdapter(this.countryAdapter);

        countryAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
            @Override
            public void onItemClick(Location item, int position) {
                try {
                    if (selectedCountry != null && TextUtils.equals(selectedCountry.getLocationID(), item.getLocationID())) {
                        selectCountry(selectedCountry);

                    } else {
                        selectedCountry = item;
                        selectCountry(selectedCountry);
                        resetLocationFields();

                        // ✅ Set lại múi giờ của quốc gia mới
                        TimeZoneInfo timeZoneCountry = findTimeZoneByCode(item.getTimeZoneCode());

                        // findTimeZoneByCode returns null when no zone has the country's code, and
                        // onTimeZoneSelected then ignores it, so the previous zone stays applied.
                        onTimeZoneSelected(timeZoneCountry);

                        // ✅ Kiểm tra cache trước
                        if (locationCache != null ) {
                            // A cached country, including the one seeded by the constructor,
                            // reuses its stored list with no request.
                            if (locationCache.containsKey(selectedCountry.getLocationID())) {
                                // Đã có cache -> dùng ngay
                                cities = locationCache.get(selectedCountry.getLocationID());
                                if (cities != null) {
                                    ArrayList<Location> filteredList = RestaurantFilters.filterByKindAndLocation(cities, Kind.CITY, selectedCountry);
                                    setupCityAdapter(filteredList);
                                }
                            } else {
                                // Không có cache -> gọi API với VN/DE
                                if(!isVietnamOrGermanCountry()){
                                    // Countries other than Vietnam and Germany get an empty city
                                    // list. The lower fields then take typed text only, and
                                    // nothing is cached for them.
                                    cities = new ArrayList<>();
                                    ArrayList<Location> filteredList = RestaurantFilters.filterByKindAndLocation(cities, Kind.CITY, selectedCountry);
                                    setupCityAdapter(filteredList);
                                }else {
                                    // Vietnam and Germany fetch all locations of the country, and
                                    // the response fills the city dropdown and the cache. Until it
                                    // arrives, cities still holds the previous country's list, and
                                    // the city adapter has been cleared.
                                    fetchLocations(selectedCountry.getLocationID(),null);
                                }

                            }
                        }
                        setLocationFieldsEnabled();
                    }
                    actCountry.dismissDropdown();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Replaces the district adapter. Picking a different district shows it, builds the commune
     * list with filterByLocationPrefix under it, and then clears the commune. Because clearCommune
     * runs last, focus ends on the commune field.
     */
    private void setupDistrictAdapter(ArrayList<Location> list) {
        try {
            districtAdapter = new LocationAdapter(getContext(), list);
            actDistrict.setThreshold(1);
            actDistrict.setAdapter(districtAdapter);
            districtAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location item, int position) {
                    try {
                        if (selectedDistrict == null || !TextUtils.equals(selectedDistrict.getLocationID(), item.getLocationID())) {
                            selectedDistrict = item;
                            CommonUtils.hideKeyboard(actDistrict, getActivity());
                            selectDistrict(selectedDistrict);
                            ArrayList<Location> list = RestaurantFilters.filterByLocationPrefix(cities, selectedDistrict);
                            setupCommuneAdapter(list);
                            clearCommune();
                        }
                        actDistrict.dismissDropdown();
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
     * Builds the top-level restaurant type dropdown from root types only. The adapter receives the
     * chips selected so far, and a listener that returns the live selection. Clicking a type that
     * is already a chip does nothing. It is rebuilt each time the dropdown opens.
     */
    private void setupRestaurantTypeAdapter() {
        List<RestaurantType> rootTypes = RestaurantFilters.filterRootTypes(restaurantTypes);
        restaurantTypeAdapter = new RestaurantTypeDropdownAdapter(getContext(), rootTypes, ctRestaurantType.getListSelected());

        restaurantTypeAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(RestaurantType data, int position) {
                try {
                    List<RestaurantType> selectedItems = ctRestaurantType.getListSelected();
                    if (!isRestaurantTypeSelected(selectedItems, data)) {
                        onRestaurantTypeSelected(data);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        restaurantTypeAdapter.setOnCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
            @Override
            public List<RestaurantType> getListSelected() {
                return ctRestaurantType.getListSelected();
            }
        });
        ctRestaurantType.setAdapter(restaurantTypeAdapter);
    }

    /**
     * Offers only detail types whose parent is among the selected restaurant type chips. With no
     * parent chip selected, the offered list depends entirely on filterByParentSelected.
     */
    private void setupRestaurantTypeDetailAdapter() {
        List<RestaurantType> filteredItems = RestaurantFilters.filterByParentSelected(
                restaurantTypes, ctRestaurantType.getChipText().getListSelectedByDrawable());
        restaurantTypeDetailAdapter = new RestaurantTypeDropdownAdapter(getContext(), filteredItems, ctRestaurantTypeDetail.getListSelected());

        restaurantTypeDetailAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(RestaurantType data, int position) {
                try {
                    List<RestaurantType> selectedItems = ctRestaurantTypeDetail.getListSelected();
                    if (!isRestaurantTypeSelected(selectedItems, data)) {
                        ctRestaurantTypeDetail.addChip(data);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        restaurantTypeDetailAdapter.setOnCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
            @Override
            public List<RestaurantType> getListSelected() {
                return ctRestaurantTypeDetail.getListSelected();
            }
        });
        ctRestaurantTypeDetail.setAdapter(restaurantTypeDetailAdapter);
    }

    /**
     * Wraps the shared timeZones list in a new adapter. A pick goes through onTimeZoneSelected, so
     * any confirmation applies, and the dropdown closes right away even while the confirm dialog
     * is shown.
     */
    private void setupTimeZoneAdapter() {
        try {
            timeZoneAdapter = new StarterPickTimeZoneAdapter(getActivity(), 0, 0, timeZones);
            timeZoneAdapter.setItemClickListener(new StarterPickTimeZoneAdapter.IItemClick() {
                @Override
                public void onItemClick(TimeZoneInfo item, int position) {
                    try {
                        onTimeZoneSelected(item);
                        actTimeZone.dismissDropdown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            actTimeZone.setAdapter(timeZoneAdapter);
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Assembles the Branch to submit from the widgets. Its local variable shadows the branch
     * field, so the result holds only the fields set here, plus the cached branch ID. For Vietnam
     * or Germany, each level uses the selected Location's name when one is selected and the typed
     * text otherwise. Every other country uses typed text throughout. Any exception makes it
     * return null.
     */
    private Branch buildBranch() {
        try {
            Branch branch = new Branch();
            branch.setBranchId(CommonUtils.getCachedBranchId());
            if (isVietnamOrGermanCountry()) {
                branch.setCountry(selectedCountry.getLocationName());
                if (selectedCity != null) {
                    branch.setCity(selectedCity.getLocationName());
                } else {
                    branch.setCity(actCity.getText());
                }
                if (selectedDistrict != null) {
                    branch.setDistrict(selectedDistrict.getLocationName());
                } else {
                    branch.setDistrict(actDistrict.getText());
                }
                if (selectedCommune != null) {
                    branch.setCommune(selectedCommune.getLocationName());
                } else {
                    branch.setCommune(actCommune.getText());
                }
                branch.setStreet(etStreet.getText());
            } else {
                branch.setCountry(actCountry.getText());
                branch.setCity(actCity.getText());
                branch.setDistrict(actDistrict.getText());
                branch.setCommune(actCommune.getText());
                branch.setStreet(etStreet.getText());
            }

            // With no current zone, the time zone fields stay unset on the new Branch.
            if (currentTimeZone != null) {
                branch.setTimeZoneId(currentTimeZone.gettZoneID());
                branch.setTimeZoneCode(currentTimeZone.gettZCode());
                branch.setTimeZoneValue(currentTimeZone.gettZValue());

            }
            // Each chip list becomes a comma-joined ID string with no trailing comma. For example,
            // IDs 3, 7 and 12 give "3,7,12". An empty or null list leaves that field unset, and
            // updateView splits the same format back when the dialog opens.
            List<RestaurantType> listType = ctRestaurantType.getChipText().getListSelectedByDrawable();
            if (listType != null && !listType.isEmpty()) {
                StringBuilder restaurantBuilder = new StringBuilder();
                for (int i = 0; i < listType.size(); i++) {
                    restaurantBuilder.append(listType.get(i).getRestaurantTypeID());
                    if (i != listType.size() - 1) {
                        restaurantBuilder.append(",");
                    }
                }
                branch.setRestaurantTypeIds(restaurantBuilder.toString());
            }
            List<RestaurantType> listTypeDetail = ctRestaurantTypeDetail.getChipText().getListSelectedByDrawable();
            if (listTypeDetail != null && !listTypeDetail.isEmpty()) {
                StringBuilder restaurantDetailBuilder = new StringBuilder();
                for (int i = 0; i < listTypeDetail.size(); i++) {
                    restaurantDetailBuilder.append(listTypeDetail.get(i).getRestaurantTypeID());
                    if (i != listTypeDetail.size() - 1) {
                        restaurantDetailBuilder.append(",");
                    }
                }
                branch.setRestaurantTypeDetailIds(restaurantDetailBuilder.toString());
            }
            List<RestaurantType> listMenu = ctMenuType.getChipText().getListSelectedByDrawable();
            if (listMenu != null && !listMenu.isEmpty()) {
                StringBuilder menuBuilder = new StringBuilder();
                for (int i = 0; i < listMenu.size(); i++) {
                    menuBuilder.append(listMenu.get(i).getRestaurantTypeID());
                    if (i != listMenu.size() - 1) {
                        menuBuilder.append(",");
                    }
                }
                branch.setMenuTypeIds(menuBuilder.toString());
            }
            List<RestaurantType> listMenuDetail = ctMenuTypeDetail.getChipText().getListSelectedByDrawable();
            if (listMenuDetail != null && !listMenuDetail.isEmpty()) {
                StringBuilder menuDetailBuilder = new StringBuilder();
                for (int i = 0; i < listMenuDetail.size(); i++) {
                    menuDetailBuilder.append(listMenuDetail.get(i).getRestaurantTypeID());
                    if (i != listMenuDetail.size() - 1) {
                        menuDetailBuilder.append(",");
                    }
                }
                branch.setMenuTypeDetailIds(menuDetailBuilder.toString());
            }
            // Address number and postal code exist only in the German layout, so they are read
            // only under the same language check that made initView look them up.
            if (language == CountryCode.GERMAN) {
                branch.setAddressNo(etAddressNo.getText().toString());
                branch.setPostalCode(etPostalCode.getText().toString());
            }

            return branch;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

    /**
     * Creates the progress dialog on first use with the default loading text and no dismissal on
     * outside touch, then shows it. Callers set their own message after calling this.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setMessage(getString(R.string.common_label_loading));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Sets up the menu style chip field: its width tracking, comma tokenizer, dropdown adapter and
     * a click handler that refocuses the field and rebuilds the adapter, so the list reflects the
     * chips chosen since. The remove and select callbacks do nothing.
     */
    private void setupMenuTypeChips() {
        ctMenuType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, since the listener is never removed, and keeps the
                // chip container's width equal to the chip view's measured width.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctMenuType.getRoot().getLayoutParams();
                layoutParams.width = ctMenuType.getWidth();
                ctMenuType.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctMenuType.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setupMenuTypeAdapter();
        ctMenuType.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctMenuType.requestFocus();
                    setupMenuTypeAdapter();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        ctMenuType.setInputEnabled(false);
        ctMenuType.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onItemSelected() {
            }

            @Override
            public void onRemove(RestaurantType restaurantType) {
            }
        });
    }

    /**
     * Menu style counterpart of setupRestaurantTypeAdapter. It offers root menu styles only, and
     * picking one that is not yet a chip goes through onMenuTypeSelected, which also refreshes the
     * detail list.
     */
    private void setupMenuTypeAdapter() {
        try {
            List<RestaurantType> rootTypes = RestaurantFilters.filterRootTypes(menuTypes);
            menuTypeAdapter = new RestaurantTypeDropdownAdapter(getContext(), rootTypes, ctMenuType.getListSelected());
            menuTypeAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(RestaurantType data, int position) {
                    try {
                        List<RestaurantType> selectedItems = ctMenuType.getListSelected();
                        if (!isRestaurantTypeSelected(selectedItems, data)) {
                            onMenuTypeSelected(data);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            menuTypeAdapter.setOnCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
                @Override
                public List<RestaurantType> getListSelected() {
                    return ctMenuType.getListSelected();
                }
            });
            ctMenuType.setAdapter(menuTypeAdapter);
        } catch (Exception e)  {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets the cancel button's state and the chip hints, then puts the branch's street, German
     * address fields and saved chips into the form. A null or blank street leaves the field as it
     * is.
     */
    private void updateView() {
        try {
            // The same threshold as onClickAccept. At or above it, Cancel is dimmed to half
            // opacity and disabled; below it, Cancel is fully opaque and active.
            if(elapsedMillis >= 1209600000L){
                btnCancel.setClickable(false);
                btnCancel.setEnabled(false);
                btnCancel.setAlpha(0.5f);
            }else {
                btnCancel.setAlpha(1f);
                btnCancel.setClickable(true);
                btnCancel.setEnabled(true);
            }

        ctRestaurantType.setHint(getString(R.string.restaurant_info_placeholder_restaurant_type));
        ctRestaurantTypeDetail.setHint(getString(R.string.restaurant_info_placeholder_restaurant_type_detail));
        ctMenuType.setHint(getString(R.string.restaurant_info_placeholder_culinary_style));
        ctMenuTypeDetail.setHint(getString(R.string.restaurant_info_placeholder_culinary_style_detail));

        if (!TextUtils.isEmpty(branch.getStreet())) {
            etStreet.setText(branch.getStreet());
        }
        if(language == CountryCode.GERMAN) {
            etAddressNo.setText(branch.getAddressNo());
            etPostalCode.setText(branch.getPostalCode());
        }
        // Saved IDs are comma-separated, and each piece is trimmed before lookup. For example, "3,
        // 7" becomes "3" and "7". IDs that no longer match a known type are skipped. Each chip is
        // added in a runnable posted to the chip view, so it runs later on the UI thread, after
        // this setup pass.
        if (branch.getRestaurantTypeIds() != null) {
            String[] typeIds = branch.getRestaurantTypeIds().split(",");
            for (String typeId : typeIds) {
                RestaurantType type = RestaurantFilters.findTypeById(restaurantTypes, typeId.trim());
                if (type != null) {
                    ctRestaurantType.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ctRestaurantType.addChip(type);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            }
        }

        if (branch.getRestaurantTypeDetailIds() != null) {
            String[] detailIds = branch.getRestaurantTypeDetailIds().split(",");
            for (String detailId : detailIds) {
                // Detail IDs are looked up in the same restaurantTypes list as the parents,
                // because that list holds every type of the restaurant category, root and child
                // alike.
                RestaurantType detail = RestaurantFilters.findTypeById(restaurantTypes, detailId.trim());
                if (detail != null) {
                    ctRestaurantTypeDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ctRestaurantTypeDetail.addChip(detail);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            }
        }

        if (branch.getMenuTypeIds() != null) {
            String[] typeIds = branch.getMenuTypeIds().split(",");
            for (String typeId : typeIds) {
                RestaurantType type = RestaurantFilters.findTypeById(menuTypes, typeId.trim());
                if (type != null) {
                    ctMenuType.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ctMenuType.addChip(type);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            }
        }
        if (branch.getMenuTypeDetailIds() != null) {
            String[] detailIds = branch.getMenuTypeDetailIds().split(",");
            for (String detailId : detailIds) {
                // Menu detail IDs are looked up in menuTypes, the menu style list, the same way
                // restaurant detail IDs use restaurantTypes.
                RestaurantType detail = RestaurantFilters.findTypeById(menuTypes, detailId.trim());
                if (detail != null) {
                    ctMenuTypeDetail.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ctMenuTypeDetail.addChip(detail);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            }
        }
        }catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Menu detail counterpart of setupMenuTypeChips. Its adapter is rebuilt on each dropdown
     * click, so the options follow the menu style chips selected at that moment.
     */
    private void setupMenuTypeDetailChips() {
        ctMenuTypeDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctMenuTypeDetail.getRoot().getLayoutParams();
                layoutParams.width = ctMenuTypeDetail.getWidth();
                ctMenuTypeDetail.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctMenuTypeDetail.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setupMenuTypeDetailAdapter();
        ctMenuTypeDetail.setInputEnabled(false);
        ctMenuTypeDetail.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctMenuTypeDetail.requestFocus();
                    setupMenuTypeDetailAdapter();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        ctMenuTypeDetail.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onItemSelected() {
            }

            @Override
            public void onRemove(RestaurantType restaurantType) {
            }
        });
    }

    /**
     * Offers only the detail styles whose parent is among the selected menu style chips, with the
     * chips already chosen passed in as the current selection. A detail that is already a chip is
     * not added again.
     */
    private void setupMenuTypeDetailAdapter() {
        List<RestaurantType> filteredList = RestaurantFilters.filterByParentSelected(menuTypes, ctMenuType.getChipText().getListSelectedByDrawable());
        menuTypeDetailAdapter = new RestaurantTypeDropdownAdapter(getContext(), filteredList, ctMenuTypeDetail.getListSelected());
        menuTypeDetailAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(RestaurantType data, int position) {
                try {
                    List<RestaurantType> selectedItems = ctMenuTypeDetail.getListSelected();
                    if (!isRestaurantTypeSelected(selectedItems, data)) {
                        ctMenuTypeDetail.addChip(data);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        menuTypeDetailAdapter.setOnCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
            @Override
            public List<RestaurantType> getListSelected() {
                return ctMenuTypeDetail.getListSelected();
            }
        });
        ctMenuTypeDetail.setAdapter(menuTypeDetailAdapter);
    }

    /**
     * Sets up the restaurant type chip field with the same width tracking, tokenizer, adapter and
     * rebuild-on-click handler as the menu style field. It also sets the comma tokenizer on the
     * menu style field.
     */
    private void setupRestaurantTypeChips() {
        ctRestaurantType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctRestaurantType.getRoot().getLayoutParams();
                layoutParams.width = ctRestaurantType.getWidth();
                ctRestaurantType.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctRestaurantType.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        ctMenuType.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setupRestaurantTypeAdapter();
        ctRestaurantType.setInputEnabled(false);
        ctRestaurantType.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctRestaurantType.requestFocus();
                    setupRestaurantTypeAdapter();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        ctRestaurantType.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onItemSelected() {
            }

            @Override
            public void onRemove(RestaurantType restaurantType) {
            }
        });
    }

    /**
     * Restaurant detail counterpart of setupMenuTypeDetailChips. The click handler is set before
     * the first adapter is built, but the adapter is rebuilt on every open anyway.
     */
    private void setupRestaurantTypeDetailChips() {
        ctRestaurantTypeDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctRestaurantTypeDetail.getRoot().getLayoutParams();
                layoutParams.width = ctRestaurantTypeDetail.getWidth();
                ctRestaurantTypeDetail.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctRestaurantTypeDetail.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        ctRestaurantTypeDetail.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctRestaurantTypeDetail.requestFocus();
                    setupRestaurantTypeDetailAdapter();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        setupRestaurantTypeDetailAdapter();
        ctRestaurantTypeDetail.setInputEnabled(false);
        ctRestaurantTypeDetail.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onItemSelected() {
            }

            @Override
            public void onRemove(RestaurantType restaurantType) {
            }
        });
    }

    /**
     * Loads the zone list from assets and makes the zone field open its dropdown on click. This
     * must run before setupTimeZoneAdapter and restoreTimeZone in onActivityCreated, which both
     * read timeZones.
     */
    private void setupTimeZoneDropdown() {
        try {
            loadTimeZones();
            actTimeZone.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // A threshold of 0 lets the dropdown list every zone without any typed
                        // text.
                        actTimeZone.setThreshold(0);
                        setupTimeZoneAdapter();
                        actTimeZone.showDropdown();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Picks the German layout when the stored national language is German, and the default layout
     * otherwise. A lookup failure is logged and falls back to the default layout with Vietnamese
     * as the language.
     */
    @Override
    protected int getLayout() {
        try{
                language = CountryCode.VIETNAMESE;
                National currency = SQLiteFeatureBL.getInstance().getMyNational();
                if(currency != null && TextUtils.equals(currency.getLanguage(), AppLanguage.GERMAN.getValue())) {
                    // language is static, so this choice is shared by every instance and read by
                    // the static getLanguage. It is reset to its default above on every call, so
                    // it follows the current app language.
                    language = CountryCode.GERMAN;
                    return R.layout.dialog_update_restaurant_info_german;
                }
        }catch (Exception e){
            CommonUtils.logException(e);
        }

        return R.layout.dialog_update_restaurant_info;
    }

    /**
     * Sets up the focus listeners, and makes a touch on the root view or the content area clear
     * focus from every field and hide the keyboard. The German-only fields are looked up here
     * because they are not bound by annotation.
     */
    @Override
    protected void initView(View view) {
        try {
            setupFocusListeners();
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        clearAllFocus();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    // Returning false leaves the touch unconsumed, so child views and scrolling
                    // still get the event after focus is cleared.
                    return false;
                }
            });
            lnContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        clearAllFocus();
                    } catch (Exception e){
                        CommonUtils.logException(e);
                    }
                    return false;
                }
            });

           if(language == CountryCode.GERMAN) {
               etAddressNo = view.findViewById(R.id.etAddressNo);
               etPostalCode = view.findViewById(R.id.etPostalCode);
           }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }    private void setupFocusListeners() {
        // When a field loses focus, its text is put back to the selected value, so text typed but
        // never picked from the list does not stay. Country and time zone always do this. City,
        // district and commune do it only for Vietnam and Germany, which keeps free text for other
        // countries. A null selection makes the setter clear the field.
        try {
            actCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            setCountryText(selectedCountry, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            });

            actTimeZone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            setTimeZoneText(currentTimeZone, false);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            });

            actCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (!hasFocus && isVietnamOrGermanCountry()) {
                            setCityText(selectedCity, false);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            actDistrict.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (!hasFocus && isVietnamOrGermanCountry()) {
                            setDistrictText(selectedDistrict, false);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            actCommune.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (!hasFocus && isVietnamOrGermanCountry()) {
                            setCommuneText(selectedCommune, false);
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
     * Returns the first zone whose code equals the given code, ignoring case, or null when none
     * does.
     */
    public TimeZoneInfo findTimeZoneByCode(String timeZoneCode) {
        for (TimeZoneInfo tz : timeZones) {
            if (timeZoneCode.equalsIgnoreCase(tz.gettZCode())) {
                return tz;
            }
        }
        return null; // Không tìm thấy
    }

    /**
     * Main setup, run once the views are bound. The order matters: zones are loaded before they
     * are restored, and each address level is restored before the next one is filtered by it.
     * updateView runs near the end, after the type lists and adapters exist, so saved chips can be
     * found and added.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            ctRestaurantType.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ctRestaurantTypeDetail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ctMenuType.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ctMenuTypeDetail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actCountry.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actCity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actDistrict.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actCommune.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actTimeZone.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            actTimeZone.setEllipsize(TextUtils.TruncateAt.END);

            // The chip fields are set up before updateView, which adds saved chips into their
            // adapters.
            setupRestaurantTypeChips();
            setupRestaurantTypeDetailChips();
            setupMenuTypeChips();
            setupMenuTypeDetailChips();


            setupTimeZoneDropdown();
            tvTitle.setText(getString(R.string.restaurant_info_title));

            actCity.setHint(getString(R.string.restaurant_info_placeholder_city));
            actDistrict.setHint(getString(R.string.restaurant_info_placeholder_county));
            actCommune.setHint(getString(R.string.restaurant_info_placeholder_wards));

            // For German, these hints overwrite the ones just set.
            if (language == CountryCode.GERMAN) {
                actCity.setHint(getString(R.string.restaurant_info_placeholder_city_german));
                actDistrict.setHint(getString(R.string.restaurant_info_placeholder_county_german));
            }

            lnClose.setVisibility(View.GONE);
            // The country adapter is built here before any user action, and rebuilt on each
            // country dropdown open.
            setupCountryAdapter();

            setupTimeZoneAdapter();
            restoreTimeZone();

            // Restoring runs top-down. Cities are filtered by the constructor's selectedCountry,
            // restoreCity sets selectedCity by name, districts are filtered under it, and communes
            // under the restored district. If a level fails to match, every level below it is
            // filtered under a null parent.
            ArrayList<Location> cityList = RestaurantFilters.filterByKindAndLocation(cities, Kind.CITY, selectedCountry);
            setupCityAdapter(cityList);
            restoreCity();


            ArrayList<Location> list = RestaurantFilters.filterByKindAndLocation(cities, Kind.DISTRICT, selectedCity);
            setupDistrictAdapter(list);
            restoreDistrict();


            ArrayList<Location> list2 = RestaurantFilters.filterByKindAndLocation(cities, Kind.COMMUNE, selectedDistrict);
            setupCommuneAdapter(list2);
            restoreCommune();

            // The listeners are attached only after the restore steps, so the dropdown handlers
            // start from the restored selections.
            setupAutoCompleteListeners();

            setupPlaceholder();

            // Shows the selected country and focuses its field. The restore calls above also
            // request focus, and this one runs after them.
            selectCountry(selectedCountry);

            setLocationFieldsEnabled();

            updateView();

            showAcceptButton();

            setupChipListeners();
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    private void setupPlaceholder() {
    }

    /**
     * At or above the elapsedMillis threshold, the form must pass validateInput before it is
     * submitted. Below it, Accept submits whatever is filled in.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onClickAccept() {
        try {
            if(elapsedMillis >= 1209600000L){
                if (!validateInput()) {
                    return;
                } else {
                    submitUpdate();
                }
            } else{
                submitUpdate();
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Closes straight away when the freshly built Branch serializes to the same JSON as the
     * snapshot. Otherwise it asks whether to save. Yes runs the same path as Accept, including
     * validation, and No closes without saving. Branch fields that buildBranch never sets can
     * still make the two JSON strings differ.
     */
    @OnClick(R.id.dialog_key_btnCancel)
    void onClickCancel() {
        try {
                Branch currentBranch = buildBranch();
                String currentJson = GsonHelper.getDefaultGson().toJson(currentBranch);
                if (!TextUtils.equals(initialBranchJson, currentJson)) {
                    new ConfirmDialog(getContext(), getString(R.string.restaurant_info_msg_save_changes),
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                onClickAccept();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                            dismiss();
                        }
                    }).show(getChildFragmentManager());
                } else {
                    dismiss();
                }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Tells the host activity, if it is one of the two known types, to reset its own state, and
     * cancels update requests still pending under the submit tag before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        try {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).resetBranchSelection();
            } else if (getActivity() instanceof QSAddOrderActivity) {
                ((QSAddOrderActivity) getActivity()).resetState();
            }
            MyApplication.getInstance().cancelRequests("UpdataInfoRestaurant");
        }catch (Exception e){
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Main constructor. It takes the branch being edited, every restaurant type, the country list,
     * the city list for the initially selected country, that country's index, and the registration
     * value that gates validation. countryIndex must be valid for countries; otherwise the
     * exception is logged and the remaining fields stay unset.
     */
    @SuppressLint("ValidFragment")
    public UpdateRestaurantInfoDialog(List<RestaurantType> allRestaurantTypes, Branch branch, List<Location> countries, List<Location> cities, int countryIndex, long timeRegistration) {
        try {
            this.branch = branch;
            Log.e("UpdateRestauran","UpdateRestaurantInfoDialog");
            // The snapshot is taken before any widget touches the branch, so it reflects the
            // values the dialog opened with.
            initialBranchJson = GsonHelper.getDefaultGson().toJson(this.branch);
            this.countries = countries;
            this.cities = cities;
            // The mixed type list is split once by category into restaurant types and menu styles.
            // Every later filter and ID lookup reads these two lists.
            this.restaurantTypes = RestaurantFilters.filterByCategory(allRestaurantTypes, RestaurantType.ECategoryType.RESTAURANT_TYPE);
            this.menuTypes = RestaurantFilters.filterByCategory(allRestaurantTypes, RestaurantType.ECategoryType.MENU_STYLE);
            elapsedMillis = timeRegistration;
            this.selectedCountry = countries.get(countryIndex);
            // locationCache is created by its field initializer before this body runs, so it can
            // be seeded here. The passed cities become the cache entry for the starting country,
            // and picking that country again needs no request.
            locationCache.put(selectedCountry.getLocationID(), cities);
            // Records under the preference key KEY_IS_SHOWED_ON_DAY a JSON object with the current
            // GMT date and true, each time the dialog is constructed.
            CachedPreferences.getInstance().putString("KEY_IS_SHOWED_ON_DAY", GsonHelper.getDefaultGson().toJson(new CacheShowing(DateUtils2.getCurrentGmtDate(),true)));

        } catch (Exception e){
            CommonUtils.logException(e);
        }

    }

    /**
     * These select helpers always request focus and put the cursor at the end. Blur handlers call
     * the set methods with false instead.
     */
    private void selectCity(Location city) {
        setCityText(city, true);
    }

    private void selectCommune(Location commune) {
        setCommuneText(commune, true);
    }


    private void selectCountry(Location country) {
        setCountryText(country, true);
    }

    private void selectDistrict(Location district) {
        setDistrictText(district, true);
    }

    private void selectTimeZone(TimeZoneInfo timeZone) {
        setTimeZoneText(timeZone, true);
    }
    /**
     * Returns whatever the latest getLayout call set, which is shared across all instances.
     */
    public static CountryCode getLanguage() {
        return language;
    }

    /**
     * For example, a screen width of 1080 gives 972, and 1081 gives 972.9, which truncates to 972.
     */
    @Override
    protected int getDialogWidth() {
        // The width is derived from AppConfig.screenWidth scaled to 90%, and truncated to
        // int.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    /**
     * The simple class name is used as the fragment tag.
     */
    @Override
    public String getTAG() {
        return UpdateRestaurantInfoDialog.class.getSimpleName();
    }
}
