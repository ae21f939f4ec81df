/*
 * Runs the restaurant-information step of a starter registration. It fills one RegisterBranchInfo
 * from the fragment arguments, lets the user edit names, contacts, address parts, service type,
 * currency and time zone, and sends the result through CommonService.registerBranch. Currencies
 * and time zones come from JSON assets. Countries and the province, district and commune tree come
 * from two network calls, whose callbacks feed handleLocationsResponse and
 * handleLocationDetailsResponse. Each dropdown pick writes straight into registerInfo, and
 * focus-loss listeners reset picker text to the stored value. Watchers on required fields
 * re-enable the continue button through resume, and validateInput gates the save.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnh.adapter.PrefixNameAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickAreaAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickCurrencyAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickDeployTypeAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickTimeZoneAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.TextViewHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.fragment.restaurantinfo.GetLocationInput;
import vn.com.cyretro.qlnh.fragment.restaurantinfo.GetLocationInputNoKind;
import vn.com.cyretro.qlnh.fragment.restaurantinfo.Kind;
import vn.com.cyretro.qlnh.fragment.restaurantinfo.LocationAdapter;
import vn.com.cyretro.qlnh.fragment.restaurantinfo.UpdateRestaurantInfoDialog;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnRestaurantTypeChange;
import vn.com.cyretro.qlnh.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnh.object.Language;
import vn.com.cyretro.qlnh.object.PrefixName;
import vn.com.cyretro.qlnh.object.StarterDeploy;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;
import vn.com.cyretro.qlnh.object.service.starter.Currency;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnh.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnh.object.service.starter.StarterSaveBranchOutput;
import vn.com.cyretro.qlnh.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnh.service.CommonService;

/**
 * Extends StarterSupportFragment and uses its inherited setLoading, showMessage, showError and
 * resetFocus helpers throughout. onViewCreated runs setupListeners, initData and bindData in that
 * order. Each step reads state that the step before it creates, so the order cannot be changed
 * freely.
 */
public class StarterRegisterRestaurantInfoFragment extends StarterSupportFragment {

    /**
     * Plain text inputs. Their contents reach registerInfo only in validateInput, trimmed, so
     * typing alone never changes the stored branch info.
     */
    private EditText restaurantNameInput;
    private EditText addressInput;
    private EditText managerInput;
    private EditText streetInput;
    private EditText telInput;
    private EditText emailInput;
    private EditText taxCodeInput;
    /**
     * Auto-complete pickers. Each one shows the name of the entry picked from its adapter. Each
     * one's focus-loss listener rewrites its text from registerInfo or from the selected object,
     * so text typed by hand without a pick is replaced when the field loses focus.
     */
    private AutoCompleteTextView actProvince;
    private AutoCompleteTextView actCountry;
    private AutoCompleteTextView actDistrict;
    private AutoCompleteTextView actCommune;
    private AutoCompleteTextView actService;
    private AutoCompleteTextView actMoney;
    private AutoCompleteTextView actTimeZone;
    /**
     * Dropdown arrows. The province, district and commune arrows are hidden for any picked country
     * whose ID differs from UpdateRestaurantInfoDialog.getLanguage().getValue(), and shown again
     * for the country that matches it.
     */
    private ImageView ivProvinceDropdown;
    private ImageView ivCountryDropdown;
    private ImageView ivDistrictDropdown;
    private ImageView ivCommuneDropdown;
    private ImageView ivTimeZoneDropdown;
    /**
     * One clear icon per field. The focus listeners show a field's icon while that field has focus
     * and text, and hide it when focus leaves; the text watchers toggle it as the text becomes
     * empty or non-empty.
     */
    private ImageView ivClearRestaurantName;
    private ImageView ivClearAddress;
    private ImageView ivClearProvince;
    private ImageView ivClearCountry;
    private ImageView ivClearDistrict;
    private ImageView ivClearVillage;
    private ImageView ivClearOwner;
    private ImageView ivClearStreet;
    private ImageView ivClearTel;
    private ImageView ivClearEmail;
    private ImageView ivClearTaxCode;
    /**
     * Gender prefix spinner. It is filled in bindData and disabled in onViewCreated, so it only
     * displays the stored gender and cannot be changed here.
     */
    private Spinner spnPrefix;
    /**
     * Holds two entries, male then female, so spinner index 0 or 1 lines up with
     * registerInfo.getGender() being 0 or anything else.
     */
    private ArrayList<PrefixName> prefixes;
    /**
     * Adapters are replaced rather than updated when their lists change. Each set...Adapter call
     * builds a new adapter over the current list and installs it on the view, together with a
     * fresh item-click listener.
     */
    private StarterPickAreaAdapter provinceAdapter;
    private StarterPickAreaAdapter countryAdapter;
    private StarterPickAreaAdapter districtAdapter;
    private StarterPickAreaAdapter communeAdapter;
    private StarterPickDeployTypeAdapter deployTypeAdapter;
    /**
     * True between onStartService and onFinish of a location-tree request. fetchLocationDetails
     * sends no new request while this is set.
     */
    private boolean isLoading = false;
    /**
     * The one object the form edits and finally sends. initData builds it from the
     * REGISTER_BRANCH_INFO argument, or creates a new one. Every picker handler and validateInput
     * then write into it.
     */
    private RegisterBranchInfo registerInfo;
    /**
     * Countries from the COUNTRY location request. Null until that response arrives with data.
     */
    private ArrayList<Location> countries;
    /**
     * Created empty in setupListeners. Refilled in place from allLocations by kind 1, 2 and 3 for
     * provinces, districts and communes.
     */
    private List<Location> provinces;
    private List<Location> districts;
    private List<Location> communes;
    /**
     * Location trees keyed by country location ID. Switching back to a country already fetched
     * reuses its tree instead of sending another request. Only non-empty results are stored.
     */
    private HashMap<String, List<Location>> locationCache = new HashMap<>();
    /**
     * Filled in initDeployTypes in a fixed order. A stored deploy type value counts as valid only
     * when it lies between 1 and the list size.
     */
    private List<StarterDeploy> deployTypes;
    /**
     * Read from the data/currency asset. initData, hasInfo and onCurrencySelected all match
     * entries by Currency.getCurrencyID.
     */
    private List<Currency> currencies;
    /**
     * Read from the data/timezone asset. findTimeZoneByCode, selectDefaultTimeZone and the
     * time-zone adapter read it.
     */
    private List<TimeZoneInfo> timeZones;
    private StarterPickCurrencyAdapter currencyAdapter;
    private StarterPickTimeZoneAdapter timeZoneAdapter;
    /**
     * Flat list holding every location level for the current country, as returned by the
     * location-tree request. filterLocations picks provinces, districts and communes out of it by
     * kind and parent ID.
     */
    private List<Location> allLocations;
    /**
     * Registration token from the REGISTER_TOKEN argument. Every request sent from here carries
     * it, and fetchLocationDetails sends nothing while it is null.
     */
    private String token;
    /**
     * Non-null once initData reaches its end, because a missing or unmatched stored value falls
     * back to the first deploy type. updateView and ServiceFocusListener read its name.
     */
    private StarterDeploy selectedDeployType;
    private Currency selectedCurrency;
    /**
     * Null until a zone is defaulted in selectDefaultTimeZone or set through selectTimeZone.
     * validateInput returns false while it is null.
     */
    private TimeZoneInfo selectedTimeZone;
    /**
     * Index of the stored country within countries. It is reset to 0 on each country response
     * before the search.
     */
    private int countryIndex;
    /**
     * Set from the country response when a name equals registerInfo's country, or by
     * onCountrySelected when the user picks a country with a different name.
     */
    private Location selectedCountry;
    private ImageView ivClearDeployType;
    private ImageView ivClearCurrency;
    private ImageView ivClearTimeZone;
    private Button btnContinue;
    /**
     * Argument key under which the host passes the Language JSON that onCreate parses.
     */
    public static String languageKey = "KEY_LANGUAGE";
    /**
     * Null when the argument is missing. validateInput then leaves registerInfo's language code
     * unchanged.
     */
    private Language language;
    private TextView tvTitle;

    /**
     * Copies the form into the branch info; returns true only when a time zone is selected.
     */
    private boolean validateInput() {
        // The phone check runs before the email check. When both are bad, only the phone message
        // shows and the phone field takes focus. Either failure returns before registerInfo is
        // touched.
        boolean result = false;
        try {
            if (!StarterRegisterFragment.isValidPhone(this.telInput.getText().toString().trim())) {
                showMessage(getString(R.string.register_msg_tel_not_valid));
                this.telInput.requestFocus();
                return false;
            } else if (!StarterRegisterFragment.isValidEmail(this.emailInput.getText().toString().trim())) {
                showMessage(getString(R.string.register_msg_invalid_email));
                this.emailInput.requestFocus();
                return false;
            } else {
                // Copying happens as soon as both checks pass. If the time-zone test below then
                // fails, these values are already written into registerInfo.
                if (this.language != null) {
                    this.registerInfo.setLanguageCode(this.language.getLanguageCodeForUpdateLanguage());
                }
                this.registerInfo.setBranchName(this.restaurantNameInput.getText().toString().trim());
                this.registerInfo.setAddress(this.addressInput.getText().toString().trim());
                this.registerInfo.setFullName(this.managerInput.getText().toString().trim());
                this.registerInfo.setStreet(this.streetInput.getText().toString().trim());
                this.registerInfo.setTel(this.telInput.getText().toString().trim());
                this.registerInfo.setEmail(this.emailInput.getText().toString().trim());
                this.registerInfo.setTaxCode(this.taxCodeInput.getText().toString().trim());
                // Address parts are taken from the typed text only when a country has been picked
                // and its ID differs from UpdateRestaurantInfoDialog.getLanguage().getValue(). For
                // the matching country, the selection handlers have already written province,
                // district and commune into registerInfo. With no selected country, nothing is
                // copied.
                if (!(this.selectedCountry == null || TextUtils.equals(this.selectedCountry.getLocationID(), vn.com.cyretro.qlnh.fragment.restaurantinfo.UpdateRestaurantInfoDialog.getLanguage().getValue()))) {
                    this.registerInfo.setProvinceOrCity(this.actProvince.getText().toString());
                    this.registerInfo.setDistrict(this.actDistrict.getText().toString());
                    this.registerInfo.setWardOrCommune(this.actCommune.getText().toString());
                }
                // Passing needs a selected time zone plus a non-blank tZCode or tZValue in
                // registerInfo; selectTimeZone and selectDefaultTimeZone set these together.
                // Example: if the asset holds neither the stored code nor the UTC+07:00
                // description, selectedTimeZone stays null and this returns false with no message
                // shown.
                if (this.selectedTimeZone != null && (!CommonUtils.isNullOrBlank(this.registerInfo.gettZCode()) || !CommonUtils.isNullOrBlank(this.registerInfo.gettZValue()))) {
                    // Null address parts become empty strings before success is reported, so a
                    // validated object carries no null province, district or commune.
                    if (this.registerInfo.getProvinceOrCity() == null) {
                        this.registerInfo.setProvinceOrCity("");
                    }
                    if (this.registerInfo.getDistrict() == null) {
                        this.registerInfo.setDistrict("");
                    }
                    if (this.registerInfo.getWardOrCommune() == null) {
                        this.registerInfo.setWardOrCommune("");
                    }
                    result = true;
                }
                return result;
            }
        } catch (Exception e) {
            // Any runtime failure here, such as a null view or a null registerInfo, is logged,
            // reported through showError and treated as invalid input.
            CommonUtils.logException(e);
            showError();
            return false;
        }
    }

    private void clearCommune() {
        // Empties the commune text, the backing list and the adapter. Both callers set
        // registerInfo's commune to an empty string before calling this.
        try {
            this.actCommune.setText("");
            this.communes.clear();
            setCommuneAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearProvince() {
        // Rebuilds through initProvinceAdapter, which attaches no item-click listener. Province
        // picks route through onProvinceSelected again once setProvinceAdapter runs, from
        // loadProvinces or the province arrow.
        try {
            this.actProvince.setText("");
            this.provinces.clear();
            initProvinceAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearDistrict() {
        // Clears the district list before the adapter is rebuilt. The district dropdown then shows
        // nothing until loadDistricts refills it for a province.
        try {
            this.actDistrict.setText("");
            this.districts.clear();
            setDistrictAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindData() {
        // initData must already have loaded the prefixes, currencies and time zones that these
        // calls bind. updateView runs last so the texts it sets fire the watchers that decide
        // whether continue is enabled.
        try {
            this.spnPrefix.setAdapter(new PrefixNameAdapter(getActivity(), this.prefixes));
            setCurrencyAdapter();
            setTimeZoneAdapter();
            selectDefaultTimeZone();
            updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initProvinceAdapter() {
        // Builds a province adapter over the current list without a click listener. clearProvince
        // uses it to present an empty province dropdown after a country change.
        try {
            StarterPickAreaAdapter starterPickAreaAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, this.provinces);
            this.provinceAdapter = starterPickAreaAdapter;
            this.actProvince.setAdapter(starterPickAreaAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private List<Location> filterLocations(String parentId, int kind) {
        // Returns a new list. It is empty when nothing matches or when the selection throws; the
        // exception is logged.
        ArrayList arrayList = new ArrayList();
        try {
            CollectionUtils.select(this.allLocations, new LocationFilter(parentId, kind), arrayList);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return arrayList;
    }

    private void initData() {
        try {
            // Both values come from the host's arguments. A missing REGISTER_BRANCH_INFO starts a
            // blank RegisterBranchInfo. A missing argument bundle throws here, which aborts the
            // whole method after logging and leaves the lists and selections unset.
            String string = getArguments().getString("REGISTER_BRANCH_INFO");
            this.token = getArguments().getString("REGISTER_TOKEN");
            if (string != null) {
                this.registerInfo = GsonHelper.getDefaultGson().fromJson(string, RegisterBranchInfo.class);
            } else {
                this.registerInfo = new RegisterBranchInfo();
            }
            // These three values are overwritten on every entry, whatever the incoming JSON held.
            // The country starts as this fixed name until a pick with another name replaces it.
            this.registerInfo.setEditMode(2);
            this.registerInfo.setCountry("Vi\u1ec7t Nam");
            this.registerInfo.setPositionCurrency(1);
            // A null company code falls back to the branch name, which may itself be null.
            // fetchLocationDetails sends nothing while the company code is null.
            if (this.registerInfo.getCompanyCode() == null) {
                RegisterBranchInfo registerBranchInfo = this.registerInfo;
                registerBranchInfo.setCompanyCode(registerBranchInfo.getBranchName());
            }
            // Deploy types and currencies must be loaded before the stored values below are
            // matched against them.
            initDeployTypes();
            loadCurrencies();
            // Linear search for the stored main currency by ID. With no match, selectedCurrency
            // stays null and registerInfo's denomination and symbol are left as they came in.
            Iterator<Currency> it = this.currencies.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Currency next = it.next();
                if (TextUtils.equals(this.registerInfo.getMainCurrency(), next.getCurrencyID())) {
                    this.selectedCurrency = next;
                    break;
                }
            }
            Currency currency = this.selectedCurrency;
            if (currency != null) {
                this.registerInfo.setDenomination(currency.getDenomination());
                this.registerInfo.setSymbolCurrency(this.selectedCurrency.getSymbolCurrency());
            }
            // Stored deploy values are accepted only from 1 to the list size. With three types, 0
            // or 4 fall back to the first entry, while 2 goes on to the search by value. The
            // search also falls back to the first entry if no type carries that value.
            if (this.registerInfo.getDeployType() <= 0 || this.registerInfo.getDeployType() - 1 >= this.deployTypes.size()) {
                this.selectedDeployType = this.deployTypes.get(0);
                this.registerInfo.setDeployType(this.selectedDeployType.getDeployType().getValue());
            } else {
                Iterator<StarterDeploy> it2 = this.deployTypes.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    StarterDeploy next2 = it2.next();
                    if (next2.getDeployType().getValue() == this.registerInfo.getDeployType()) {
                        this.selectedDeployType = next2;
                        break;
                    }
                }
                if (this.selectedDeployType == null) {
                    this.selectedDeployType = this.deployTypes.get(0);
                    this.registerInfo.setDeployType(this.selectedDeployType.getDeployType().getValue());
                }
            }
            // Time zones are loaded here so that applyCountryTimeZone and selectDefaultTimeZone
            // have a list to search. The first is reached from the country response, the second
            // runs in bindData.
            loadTimeZones();
            initPrefixes();
            // The stored country name is shown at once. The country request below completes
            // asynchronously, and handleLocationsResponse then matches that name to a Location.
            showCountry();
            fetchLocationsByKind(Kind.COUNTRY);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadCountries() {
        try {
            // Requests countries only when none are held. Otherwise the held list is handed to the
            // existing country adapter through setOriginalItems.
            if (this.countries == null || this.countries.isEmpty()) {
                fetchLocationsByKind(Kind.COUNTRY);
            } else {
                this.countryAdapter.setOriginalItems(this.countries);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initDeployTypes() {
        try {
            // Clears and refills the list, so repeated calls never duplicate entries. The order
            // here decides the fallback in initData, where the first entry is the default.
            if (this.deployTypes == null) {
                this.deployTypes = new ArrayList();
            }
            this.deployTypes.clear();
            this.deployTypes.add(new StarterDeploy(getString(R.string.restaurant_info_type_service), StarterDeploy.DeployType.TABLE_SERVICE));
            this.deployTypes.add(new StarterDeploy(getString(R.string.restaurant_info_type_quick_service), StarterDeploy.DeployType.QUICK_SERVICE));
            this.deployTypes.add(new StarterDeploy(getString(R.string.restaurant_info_type_buffet), StarterDeploy.DeployType.BUFFE));
            setDeployTypeAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadDistricts(Location location) {
        try {
            // Districts are the kind-2 locations whose ID contains the province's ID. With a null
            // province the list is only emptied, and the adapter already installed is kept.
            if (this.districts == null) {
                this.districts = new ArrayList<>();
            }
            this.districts.clear();
            if (location != null) {
                this.districts.addAll(filterLocations(location.getLocationID(), 2));
                setDistrictAdapter();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initPrefixes() {
        try {
            // Builds a fresh list on each call. updateView's gender index 0 or 1 relies on the
            // order male then female.
            ArrayList<PrefixName> arrayList = new ArrayList<>();
            this.prefixes = arrayList;
            arrayList.add(new PrefixName(getString(R.string.common_male), false));
            this.prefixes.add(new PrefixName(getString(R.string.common_female), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadProvinces() {
        try {
            // With no location tree yet, this starts a tree request for the country whose ID
            // equals UpdateRestaurantInfoDialog.getLanguage().getValue(). That request is
            // asynchronous, so the filter below still runs on the current, possibly empty, list. A
            // successful response later rebuilds the provinces through restoreSelections.
            if (this.allLocations == null || this.allLocations.isEmpty()) {
                fetchLocationDetails(vn.com.cyretro.qlnh.fragment.restaurantinfo.UpdateRestaurantInfoDialog.getLanguage().getValue());
            }
            if (this.provinces == null) {
                this.provinces = new ArrayList<>();
            }
            this.provinces.clear();
            // Provinces are the kind-1 locations whose ID contains that same value.
            this.provinces.addAll(filterLocations(vn.com.cyretro.qlnh.fragment.restaurantinfo.UpdateRestaurantInfoDialog.getLanguage().getValue(), 1));
            setProvinceAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadTimeZones() {
        try {
            // Reads the asset on the calling thread. An unreadable asset yields an empty string,
            // for which Gson returns null. The null check below then leaves the list empty instead
            // of throwing.
            if (this.timeZones == null) {
                this.timeZones = new ArrayList();
            }
            this.timeZones.clear();
            // TimeZoneListType supplies the full ArrayList<TimeZoneInfo> type, so Gson builds
            // TimeZoneInfo elements rather than generic maps.
            List list = (List) GsonHelper.getDefaultGson().fromJson(readAssetFile(getActivity(), "data/timezone"), new TimeZoneListType(this).getType());
            if (list != null && !list.isEmpty()) {
                this.timeZones.addAll(list);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadCommunes(Location location) {
        try {
            // Communes are the kind-3 locations whose ID contains the district's ID. The list is
            // emptied first, even when the district is null.
            if (this.communes == null) {
                this.communes = new ArrayList<>();
            }
            this.communes.clear();
            if (location != null) {
                this.communes.addAll(filterLocations(location.getLocationID(), 3));
                setCommuneAdapter();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void fetchLocationDetails(String str) {
        // A null ID is ignored without any message.
        if (str != null) {
            try {
                // No request is sent while another tree request is running, without a company code
                // or token, or with no network. This method does not retry, so in those cases the
                // area lists stay as they are.
                if (!this.isLoading && this.registerInfo.getCompanyCode() != null && this.token != null && CommonUtils.isNetworkAvailable(getActivity())) {
                    // LocationDetailsCallback keeps the requested ID, so the answer can be cached
                    // under the same country ID that was asked for.
                    CommonService.getInstance().getLocationByLocationId(this.token, this.registerInfo.getBranchID(), this.registerInfo.getCompanyCode(), str, new LocationDetailsCallback(str));
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void fetchLocationsByKind(Kind kind) {
        // Passes a null parent ID, so GetLocationInput carries only the kind. COUNTRY is the only
        // kind requested from this fragment.
        fetchLocations(null, kind);
    }

    private void fetchLocations(String str, Kind kind) {
        try {
            CommonInputStarter commonInputStarter = new CommonInputStarter();
            // A null kind switches to GetLocationInputNoKind, which carries only the parent ID.
            CommonParamStarter commonParamStarter = kind != null ? new GetLocationInput(str, kind.getValue()) : new GetLocationInputNoKind(str);
            commonParamStarter.setToken(this.token);
            // The parameters, token included, travel as one JSON string inside
            // CommonInputStarter's data field rather than as separate fields.
            commonInputStarter.setData(GsonHelper.getDefaultGson().toJson(commonParamStarter));
            CommonService.getInstance().getLocationWithStarter(commonInputStarter, new LocationsCallback(kind));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleLocationDetailsResponse(JSONObject response, String str) {
        try {
            // A null response or a response with no data leaves allLocations, the cache and the
            // lists untouched.
            if (response != null) {
                StarterLocationOutput starterLocationOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterLocationOutput.class);
                if (starterLocationOutput != null && starterLocationOutput.getData() != null) {
                    // allLocations is replaced even by an empty list, but only a non-empty one is
                    // cached. An empty answer therefore leads to a new request the next time that
                    // country is picked.
                    this.allLocations = starterLocationOutput.getData();
                    if (this.allLocations != null && !this.allLocations.isEmpty()) {
                        this.locationCache.put(str, this.allLocations);
                    }
                    // restoreSelections acts only when the new allLocations is non-empty.
                    restoreSelections(str);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void handleSaveResponse(JSONObject response) {
        try {
            // Outcomes: a null response does nothing; an unparsable or unsuccessful result shows
            // the error; success with non-empty data hands the host an OnRestaurantTypeChange
            // carrying that data, registerInfo and the token; success with empty data does
            // nothing.
            if (response != null) {
                StarterSaveBranchOutput starterSaveBranchOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterSaveBranchOutput.class);
                if (starterSaveBranchOutput != null) {
                    if (starterSaveBranchOutput.isSuccess()) {
                        if (!(starterSaveBranchOutput.getData() == null || starterSaveBranchOutput.getData().isEmpty())) {
                            OnRestaurantTypeChange onRestaurantTypeChange = new OnRestaurantTypeChange(starterSaveBranchOutput.getData(), null, this.registerInfo, this.token);
                            notifyRestaurantSaved(onRestaurantTypeChange);
                        }
                    } else {
                        showError();
                    }
                } else {
                    showError();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            showError();
        }
    }

    private void hideAreaDropdowns() {
        // Hides only the arrows. The province, district and commune fields stay editable, and
        // validateInput copies whatever is typed there for such countries.
        try {
            this.ivCommuneDropdown.setVisibility(View.GONE);
            this.ivDistrictDropdown.setVisibility(View.GONE);
            this.ivProvinceDropdown.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setProvinceAdapter() {
        // Wraps the current provinces list in a new adapter with ProvinceItemClick, so picks go
        // through onProvinceSelected.
        try {
            StarterPickAreaAdapter starterPickAreaAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, this.provinces);
            this.provinceAdapter = starterPickAreaAdapter;
            this.provinceAdapter.setItemClickListener(new ProvinceItemClick());
            this.actProvince.setAdapter(this.provinceAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCommuneAdapter() {
        // Same pattern for communes, with CommuneItemClick routing picks to onCommuneSelected.
        try {
            StarterPickAreaAdapter starterPickAreaAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, this.communes);
            this.communeAdapter = starterPickAreaAdapter;
            this.communeAdapter.setItemClickListener(new CommuneItemClick());
            this.actCommune.setAdapter(this.communeAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCountryAdapter() {
        // Built over countries, which is null until the country response arrives. CountryItemClick
        // sends picks to onCountrySelected and then applies the picked country's time zone.
        try {
            StarterPickAreaAdapter starterPickAreaAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, this.countries);
            this.countryAdapter = starterPickAreaAdapter;
            this.countryAdapter.setItemClickListener(new CountryItemClick());
            this.actCountry.setAdapter(this.countryAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setDeployTypeAdapter() {
        // Deploy-type picks go to DeployTypeItemClick, which reads the item back from this adapter
        // by position.
        try {
            StarterPickDeployTypeAdapter starterPickDeployTypeAdapter = new StarterPickDeployTypeAdapter(getActivity(), 0, 0, this.deployTypes);
            this.deployTypeAdapter = starterPickDeployTypeAdapter;
            this.deployTypeAdapter.setItemClickListener(new DeployTypeItemClick());
            this.actService.setAdapter(this.deployTypeAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setDistrictAdapter() {
        // District picks go to DistrictItemClick. actDistrict also has the view-level
        // DistrictItemClickListener from setupListeners, and both end in onDistrictSelected.
        try {
            StarterPickAreaAdapter starterPickAreaAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, this.districts);
            this.districtAdapter = starterPickAreaAdapter;
            this.districtAdapter.setItemClickListener(new DistrictItemClick());
            this.actDistrict.setAdapter(this.districtAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setCurrencyAdapter() {
        // Built over currencies, so it must run after loadCurrencies. Picks go to
        // onCurrencySelected.
        try {
            StarterPickCurrencyAdapter starterPickCurrencyAdapter = new StarterPickCurrencyAdapter(getActivity(), 0, 0, this.currencies);
            this.currencyAdapter = starterPickCurrencyAdapter;
            this.currencyAdapter.setItemClickListener(new CurrencyItemClick());
            this.actMoney.setAdapter(this.currencyAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setTimeZoneAdapter() {
        // Built over timeZones. Picks go to selectTimeZone, which writes all three time-zone
        // fields of registerInfo together.
        try {
            StarterPickTimeZoneAdapter starterPickTimeZoneAdapter = new StarterPickTimeZoneAdapter(getActivity(), 0, 0, this.timeZones);
            this.timeZoneAdapter = starterPickTimeZoneAdapter;
            this.timeZoneAdapter.setItemClickListener(new TimeZoneItemClick());
            this.actTimeZone.setAdapter(this.timeZoneAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the province, district and commune lists for the saved address.
     */
    private void restoreSelections(String locationId) {
        try {
            // Runs when a location tree arrives or is taken from the cache. Provinces are filtered
            // inside loadProvinces by UpdateRestaurantInfoDialog.getLanguage().getValue();
            // districts and communes then follow the stored names.
            if (this.allLocations != null && !this.allLocations.isEmpty()) {
                loadProvinces();
                // Matching is by exact location name. A stored province name that differs in
                // spelling or case from the tree means loadDistricts is not called, so the
                // district list keeps its previous contents.
                if (this.registerInfo.getProvinceOrCity() != null && this.provinces != null) {
                    Iterator<Location> it = this.provinces.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Location location2 = it.next();
                        if (TextUtils.equals(location2.getLocationName(), this.registerInfo.getProvinceOrCity())) {
                            loadDistricts(location2);
                            break;
                        }
                    }
                }
                // The district search runs over whatever the list holds now. It finds the stored
                // district only if that province's districts were loaded, either by the step above
                // or earlier.
                if (this.registerInfo.getDistrict() != null && this.districts != null) {
                    Iterator<Location> it2 = this.districts.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            Location location3 = it2.next();
                            if (TextUtils.equals(location3.getLocationName(), this.registerInfo.getDistrict())) {
                                loadCommunes(location3);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onCommuneSelected(Location location) {
        // A null pick or a missing registerInfo is ignored. Otherwise the name is stored and
        // shown. The field then loses focus, so CommuneFocusListener's restore writes back the
        // same name.
        if (location != null && this.registerInfo != null) {
            if (!TextUtils.equals(this.registerInfo.getWardOrCommune(), location.getLocationName())) {
                this.registerInfo.setWardOrCommune(location.getLocationName());
            }
            this.actCommune.setText(location.getLocationName());
            this.actCommune.clearFocus();
            this.actCommune.setThreshold(1);
        }
    }

    private void onCountrySelected(Location location) {
        if (location != null) {
            try {
                if (this.registerInfo != null) {
                    // All the resetting below runs only when the picked name differs from the
                    // stored country. Picking the same country again only rewrites the text, and
                    // selectedCountry keeps its earlier value.
                    if (!TextUtils.equals(this.registerInfo.getCountry(), location.getLocationName())) {
                        this.selectedCountry = location;
                        this.registerInfo.setCountry(location.getLocationName());
                        // A new country empties the stored province, district and commune and
                        // their lists, because those belong to the previous country's tree.
                        this.registerInfo.setProvinceOrCity("");
                        this.registerInfo.setDistrict("");
                        this.registerInfo.setWardOrCommune("");
                        clearProvince();
                        clearDistrict();
                        clearCommune();
                        // Only the country whose ID equals
                        // UpdateRestaurantInfoDialog.getLanguage().getValue() gets area dropdowns.
                        // Its tree comes from locationCache if it was fetched before, and
                        // otherwise from a new tree request. Any other country hides the arrows.
                        if (TextUtils.equals(location.getLocationID(), vn.com.cyretro.qlnh.fragment.restaurantinfo.UpdateRestaurantInfoDialog.getLanguage().getValue())) {
                            if (this.locationCache != null) {
                                if (this.locationCache.containsKey(this.selectedCountry.getLocationID())) {
                                    this.allLocations = this.locationCache.get(this.selectedCountry.getLocationID());
                                    if (this.allLocations != null) {
                                        restoreSelections(this.selectedCountry.getLocationID());
                                    }
                                } else {
                                    fetchLocationDetails(location.getLocationID());
                                }
                            }
                            showAreaDropdowns();
                        } else {
                            hideAreaDropdowns();
                        }
                    }
                    // The text is set for every pick that reaches this point. This holds whether
                    // or not anything above changed.
                    this.actCountry.setText(location.getLocationName());
                    this.actCountry.clearFocus();
                    this.actCountry.setThreshold(0);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void showAreaDropdowns() {
        // Counterpart of hideAreaDropdowns. It changes visibility only and leaves the list
        // contents alone.
        try {
            this.ivCommuneDropdown.setVisibility(View.VISIBLE);
            this.ivDistrictDropdown.setVisibility(View.VISIBLE);
            this.ivProvinceDropdown.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onCurrencySelected(Currency currency) {
        // A null currency is ignored. Picking the same currency again skips the writes but still
        // resets the text and focus.
        if (currency != null) {
            // Currencies are compared by ID, so two entries sharing an ID count as the same pick.
            if (this.selectedCurrency == null || !TextUtils.equals(this.selectedCurrency.getCurrencyID(), currency.getCurrencyID())) {
                this.selectedCurrency = currency;
                this.registerInfo.setMainCurrency(currency.getCurrencyID());
                this.registerInfo.setSymbolCurrency(currency.getSymbolCurrency());
                // A null denomination is stored as an empty string, so registerInfo never carries
                // null here after a pick.
                if (currency.getDenomination() == null) {
                    this.registerInfo.setDenomination("");
                } else {
                    this.registerInfo.setDenomination(currency.getDenomination());
                }
            }
            // The field shows the currency ID. That is exactly the text hasInfo later matches to
            // let continue be enabled.
            this.actMoney.setText(currency.getCurrencyID());
            this.actMoney.clearFocus();
            this.actMoney.setThreshold(1);
        }
    }

    private void onDistrictSelected(Location location) {
        // A different district clears the stored commune and reloads communes for the new
        // district. The commune text is emptied even when the same district is picked again.
        if (location != null && this.registerInfo != null) {
            if (!TextUtils.equals(this.registerInfo.getDistrict(), location.getLocationName())) {
                this.registerInfo.setDistrict(location.getLocationName());
                this.registerInfo.setWardOrCommune("");
                this.communes.clear();
                setCommuneAdapter();
                loadCommunes(location);
            }
            this.actDistrict.setText(location.getLocationName());
            this.actCommune.setText("");
            this.actDistrict.clearFocus();
            this.actDistrict.setThreshold(1);
        }
    }

    private void onProvinceSelected(Location location) {
        if (location != null) {
            try {
                if (this.registerInfo != null) {
                    // A different province resets district and commune in registerInfo and in the
                    // lists, then loads that province's districts. Picking the same province again
                    // only rewrites the text.
                    if (!TextUtils.equals(this.registerInfo.getProvinceOrCity(), location.getLocationName())) {
                        this.registerInfo.setProvinceOrCity(location.getLocationName());
                        this.registerInfo.setDistrict("");
                        this.registerInfo.setWardOrCommune("");
                        clearDistrict();
                        clearCommune();
                        loadDistricts(location);
                    }
                    this.actProvince.setText(location.getLocationName());
                    this.actProvince.clearFocus();
                    this.actProvince.setThreshold(0);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Stores the country list and picks the country saved in the branch info.
     */
    private void handleLocationsResponse(JSONObject response, Kind kind) {
        if (response != null) {
            try {
                StarterLocationOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterLocationOutput.class);
                if (output != null && output.getData() != null) {
                    ArrayList<Location> data = output.getData();
                    // Empty data, a null kind, or any kind other than COUNTRY leave everything as
                    // it was.
                    if (data != null && !data.isEmpty() && kind != null) {
                        switch (kind) {
                            case COUNTRY: {
                                this.countries = data;
                                // Without registerInfo, the country list is stored but no adapter
                                // is attached.
                                if (this.registerInfo == null) {
                                    return;
                                }
                                int index = 0;
                                this.countryIndex = 0;
                                // Names are compared exactly with registerInfo's country, which
                                // starts as the fixed name set in initData. On a match, that
                                // country becomes selected, its time zone is applied and its
                                // location tree is requested. With no match, selectedCountry keeps
                                // its prior value and no tree is fetched.
                                while (index < this.countries.size()) {
                                    Location location = this.countries.get(index);
                                    if (!TextUtils.equals(location.getLocationName(), this.registerInfo.getCountry())) {
                                        index++;
                                        continue;
                                    }
                                    this.countryIndex = index;
                                    this.selectedCountry = this.countries.get(index);
                                    // The country's time-zone code replaces the stored or default
                                    // zone, through the same selectTimeZone path that a user pick
                                    // takes.
                                    applyCountryTimeZone();
                                    fetchLocationDetails(location.getLocationID());
                                    break;
                                }
                                // The country adapter is rebuilt whether or not a match was found.
                                setCountryAdapter();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Predicate used with CollectionUtils.select. A location passes when its kind equals the
     * wanted kind and its ID contains the parent ID, ignoring case. Example with parent "P1" and
     * kind 2: a kind-2 location with ID "p1-07" passes, while one of kind 3, or one with ID
     * "P2-01", does not.
     */
    class LocationFilter implements Predicate<Location> {
        final String parentId;
        final int kind;

        LocationFilter(String parentId, int kind) {
            this.parentId = parentId;
            this.kind = kind;
        }

        @Override
        public boolean evaluate(Location location) {
            boolean matches = false;
            try {
                // The null checks come first, so a missing ID or a missing parent ID returns false
                // instead of throwing.
                if (!(location == null || location.getLocationID() == null || this.parentId == null)) {
                    if (location.getKind() == this.kind) {
                        // The parent ID may appear anywhere in the child's ID, not only at its
                        // start.
                        if (location.getLocationID().toLowerCase().contains(this.parentId.toLowerCase())) {
                            matches = true;
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return matches;
        }
    }

    /**
     * TypeToken subclass that captures ArrayList<TimeZoneInfo>, so Gson keeps the element type
     * when loadTimeZones parses the asset.
     */
    class TimeZoneListType extends TypeToken<ArrayList<TimeZoneInfo>> {
        TimeZoneListType(StarterRegisterRestaurantInfoFragment fragment) {
        }
    }

    /**
     * Callback for the country-list request. Only onResponse acts: it forwards to
     * handleLocationsResponse with the kind the callback was built with. Start, finish and error
     * events are ignored, so this request shows no loading indicator and no error message.
     */
    class LocationsCallback implements CommunicateService {
        final Kind kind;

        @Override
        public void onErrorService(String str) {
        }

        LocationsCallback(Kind kind) {
            this.kind = kind;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onStartService() {
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                StarterRegisterRestaurantInfoFragment.this.handleLocationsResponse(response, this.kind);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        @Override
        public String getTag() {
            // Shares its tag with LocationDetailsCallback, so onDestroyView's cancel by this tag
            // covers both kinds of location request.
            return "GetLocationByLocationID";
        }
    }

    /**
     * Callback for the location-tree request. It drives isLoading and the loading indicator, and
     * passes each response with the requested ID to handleLocationDetailsResponse.
     */
    class LocationDetailsCallback implements CommunicateService {
        final String locationId;

        @Override
        public void onErrorService(String str) {
        }

        LocationDetailsCallback(String locationId) {
            this.locationId = locationId;
        }

        @Override
        public void onFinish() {
            // Clearing isLoading here is what lets fetchLocationDetails send its next request.
            StarterRegisterRestaurantInfoFragment.this.isLoading = false;
            StarterRegisterRestaurantInfoFragment.this.setLoading(false);
        }

        @Override
        public void onStartService() {
            // Setting isLoading here makes fetchLocationDetails refuse further requests until
            // onFinish.
            StarterRegisterRestaurantInfoFragment.this.isLoading = true;
            StarterRegisterRestaurantInfoFragment.this.setLoading(true);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        @Override
        public void onResponse(JSONObject response) {
            StarterRegisterRestaurantInfoFragment.this.handleLocationDetailsResponse(response, this.locationId);
        }

        @Override
        public String getTag() {
            return "GetLocationByLocationID";
        }
    }

    /**
     * Routes a province pick to onProvinceSelected and then resetFocus. An exception is logged,
     * and any steps already done before it stay done.
     */
    class ProvinceItemClick implements LocationAdapter.IItemClick {
        ProvinceItemClick() {
        }

        @Override
        public void onItemClick(Location location, int position) {
            try {
                StarterRegisterRestaurantInfoFragment.this.onProvinceSelected(location);
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Routes a commune pick to onCommuneSelected and then resetFocus.
     */
    class CommuneItemClick implements LocationAdapter.IItemClick {
        CommuneItemClick() {
        }

        @Override
        public void onItemClick(Location location, int position) {
            try {
                StarterRegisterRestaurantInfoFragment.this.onCommuneSelected(location);
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Besides onCountrySelected, applies the picked country's time zone by its code. A null code
     * makes findTimeZoneByCode throw; the exception is logged here and resetFocus is skipped.
     */
    class CountryItemClick implements LocationAdapter.IItemClick {
        CountryItemClick() {
        }

        @Override
        public void onItemClick(Location location, int position) {
            try {
                StarterRegisterRestaurantInfoFragment.this.onCountrySelected(location);
                // An unknown code returns null, which selectTimeZone ignores, so the previous time
                // zone stays.
                StarterRegisterRestaurantInfoFragment.this.selectTimeZone(StarterRegisterRestaurantInfoFragment.this.findTimeZoneByCode(location.getTimeZoneCode()));
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Handles deploy-type picks from StarterPickDeployTypeAdapter.
     */
    class DeployTypeItemClick implements StarterPickDeployTypeAdapter.IItemClick {
        DeployTypeItemClick() {
        }

        @Override
        public void onItemClick(StarterDeploy starterDeploy, int position) {
            try {
                // The item is read back from the adapter by position instead of using the passed
                // object. A null result makes the click do nothing.
                StarterDeploy item = StarterRegisterRestaurantInfoFragment.this.deployTypeAdapter.getItem(position);
                if (item != null) {
                    // Deploy types are told apart by display name. Only a different name changes
                    // registerInfo's deploy type value.
                    if (StarterRegisterRestaurantInfoFragment.this.selectedDeployType == null || !TextUtils.equals(StarterRegisterRestaurantInfoFragment.this.selectedDeployType.getName(), item.getName())) {
                        StarterRegisterRestaurantInfoFragment.this.selectedDeployType = item;
                        StarterRegisterRestaurantInfoFragment.this.registerInfo.setDeployType(item.getDeployType().getValue());
                    }
                    StarterRegisterRestaurantInfoFragment.this.actService.setText(item.getName());
                    StarterRegisterRestaurantInfoFragment.this.actService.clearFocus();
                    StarterRegisterRestaurantInfoFragment.this.actService.setThreshold(1);
                    StarterRegisterRestaurantInfoFragment.this.resetFocus();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Adapter-level route to onDistrictSelected. DistrictItemClickListener covers the view's own
     * item click.
     */
    class DistrictItemClick implements LocationAdapter.IItemClick {
        DistrictItemClick() {
        }

        @Override
        public void onItemClick(Location location, int position) {
            try {
                StarterRegisterRestaurantInfoFragment.this.onDistrictSelected(location);
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Routes a currency pick to onCurrencySelected, then resetFocus.
     */
    class CurrencyItemClick implements StarterPickCurrencyAdapter.IItemClick {
        CurrencyItemClick() {
        }

        @Override
        public void onItemClick(Currency currency, int position) {
            try {
                StarterRegisterRestaurantInfoFragment.this.onCurrencySelected(currency);
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Routes a time-zone pick to selectTimeZone, then resetFocus.
     */
    class TimeZoneItemClick implements StarterPickTimeZoneAdapter.IItemClick {
        TimeZoneItemClick() {
        }

        @Override
        public void onItemClick(TimeZoneInfo timeZoneInfo, int position) {
            try {
                StarterRegisterRestaurantInfoFragment.this.selectTimeZone(timeZoneInfo);
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * General watcher that only recomputes the continue button through resume after an edit.
     */
    class FormTextWatcher implements TextWatcher {
        FormTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                    StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * The focus listeners share one shape. When a field gains focus, its own clear icon shows only
     * if it has text, and the other fields' icons are set to GONE. When it loses focus, only its
     * own icon is hidden.
     */
    class RestaurantNameFocusListener implements View.OnFocusChangeListener {
        RestaurantNameFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.restaurantNameInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
        }
    }

    /**
     * Focus handling for the address input, in the same shape.
     */
    class AddressFocusListener implements View.OnFocusChangeListener {
        AddressFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.addressInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Focus handling for the phone input.
     */
    class TelFocusListener implements View.OnFocusChangeListener {
        TelFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.telInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
        }
    }

    /**
     * Focus handling for the optional tax-code input.
     */
    class TaxCodeFocusListener implements View.OnFocusChangeListener {
        TaxCodeFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.taxCodeInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
        }
    }

    /**
     * Focus handling for the email input.
     */
    class EmailFocusListener implements View.OnFocusChangeListener {
        EmailFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.emailInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
        }
    }

    /**
     * Focus handling for the manager name, whose clear icon is ivClearOwner.
     */
    class ManagerFocusListener implements View.OnFocusChangeListener {
        ManagerFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.managerInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
        }
    }

    /**
     * Province picker focus. Besides the icon handling, losing focus resets the text to the stored
     * province.
     */
    class ProvinceFocusListener implements View.OnFocusChangeListener {
        ProvinceFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actProvince.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
            }
            // On losing focus, the text becomes registerInfo's province, or empty if there is
            // none, so text typed without a pick is discarded. A pick survives because
            // onProvinceSelected writes registerInfo before the field loses focus.
            if (!hasFocus && StarterRegisterRestaurantInfoFragment.this.registerInfo != null) {
                EditText provinceView = StarterRegisterRestaurantInfoFragment.this.actProvince;
                String str = "";
                if (!TextUtils.isEmpty(StarterRegisterRestaurantInfoFragment.this.registerInfo.getProvinceOrCity())) {
                    str = StarterRegisterRestaurantInfoFragment.this.registerInfo.getProvinceOrCity();
                }
                provinceView.setText(str);
            }
        }
    }

    /**
     * Country picker focus, with the same reset on blur.
     */
    class CountryFocusListener implements View.OnFocusChangeListener {
        CountryFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actCountry.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
            }
            // Country text is restored from registerInfo on blur. A null country there shows an
            // empty field, since a TextView displays null text as empty.
            if (!hasFocus && StarterRegisterRestaurantInfoFragment.this.registerInfo != null) {
                StarterRegisterRestaurantInfoFragment.this.actCountry.setText(StarterRegisterRestaurantInfoFragment.this.registerInfo.getCountry());
            }
        }
    }

    /**
     * District picker focus, with the same reset on blur.
     */
    class DistrictFocusListener implements View.OnFocusChangeListener {
        DistrictFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actDistrict.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
            }
            // Resets to the stored district, or empty, so a partial typed name does not stay
            // visible as if it were chosen.
            if (!hasFocus && StarterRegisterRestaurantInfoFragment.this.registerInfo != null) {
                EditText districtView = StarterRegisterRestaurantInfoFragment.this.actDistrict;
                String str = "";
                if (!TextUtils.isEmpty(StarterRegisterRestaurantInfoFragment.this.registerInfo.getDistrict())) {
                    str = StarterRegisterRestaurantInfoFragment.this.registerInfo.getDistrict();
                }
                districtView.setText(str);
            }
        }
    }

    /**
     * Deploy-type picker focus.
     */
    class ServiceFocusListener implements View.OnFocusChangeListener {
        ServiceFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actService.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
            }
            // On blur, restores the selected deploy type's name rather than a registerInfo field.
            if (!hasFocus && StarterRegisterRestaurantInfoFragment.this.selectedDeployType != null) {
                StarterRegisterRestaurantInfoFragment.this.actService.setText(StarterRegisterRestaurantInfoFragment.this.selectedDeployType.getName());
            }
        }
    }

    /**
     * Currency picker focus.
     */
    class MoneyFocusListener implements View.OnFocusChangeListener {
        MoneyFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actMoney.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
            }
            // Restores the selected currency's ID on blur. hasInfo also sets selectedCurrency, so
            // an exact ID typed by hand is kept once resume has run hasInfo. registerInfo's
            // currency fields change only through onCurrencySelected.
            if (!hasFocus && StarterRegisterRestaurantInfoFragment.this.selectedCurrency != null) {
                StarterRegisterRestaurantInfoFragment.this.actMoney.setText(StarterRegisterRestaurantInfoFragment.this.selectedCurrency.getCurrencyID());
            }
        }
    }

    /**
     * Continue is enabled only when restaurant name, address, manager, email and phone all pass
     * TextViewHelper.hasText and the currency field holds an exact currency ID. hasInfo is
     * evaluated last and only if the five text checks pass; for example, an empty email returns
     * false before the currency is looked at.
     */
    private boolean resume() {
        boolean canContinue = false;
        try {
            if (TextViewHelper.hasText(this.restaurantNameInput) && TextViewHelper.hasText(this.addressInput) && TextViewHelper.hasText(this.managerInput) && TextViewHelper.hasText(this.emailInput) && TextViewHelper.hasText(this.telInput) && hasInfo()) {
                canContinue = true;
            }
            return canContinue;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Commune picker focus, whose clear icon is ivClearVillage.
     */
    class CommuneFocusListener implements View.OnFocusChangeListener {
        CommuneFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actCommune.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
            }
            // Resets to the stored commune, or empty, on blur.
            if (!hasFocus && StarterRegisterRestaurantInfoFragment.this.registerInfo != null) {
                EditText communeView = StarterRegisterRestaurantInfoFragment.this.actCommune;
                String str = "";
                if (!TextUtils.isEmpty(StarterRegisterRestaurantInfoFragment.this.registerInfo.getWardOrCommune())) {
                    str = StarterRegisterRestaurantInfoFragment.this.registerInfo.getWardOrCommune();
                }
                communeView.setText(str);
            }
        }
    }

    /**
     * Time-zone picker focus.
     */
    class TimeZoneFocusListener implements View.OnFocusChangeListener {
        TimeZoneFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.actTimeZone.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
            } else {
                // Unlike the other fields, losing focus makes the time-zone clear icon visible
                // rather than hidden.
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.VISIBLE);
            }
            // On blur, the selected zone is applied again: the text is rewritten, the dropdown
            // closes and the zone fields are saved again. With nothing selected, selectTimeZone
            // ignores the null and any typed text stays.
            if (!hasFocus) {
                StarterRegisterRestaurantInfoFragment fragment = StarterRegisterRestaurantInfoFragment.this;
                fragment.selectTimeZone(fragment.selectedTimeZone);
            }
        }
    }

    /**
     * Focus handling for the optional street input.
     */
    class StreetFocusListener implements View.OnFocusChangeListener {
        StreetFocusListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (StarterRegisterRestaurantInfoFragment.this.streetInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
                }
                StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCountry.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
                return;
            }
            StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
        }
    }

    /**
     * Watchers on required inputs recompute the continue button and toggle their own clear icon.
     */
    class RestaurantNameTextWatcher implements TextWatcher {
        RestaurantNameTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // btnContinue is null-checked because initView leaves it null when the layout has no
            // continue button.
            try {
                if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                    StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
                }
                if (StarterRegisterRestaurantInfoFragment.this.restaurantNameInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearRestaurantName.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Same watcher pattern for the required address.
     */
    class AddressTextWatcher implements TextWatcher {
        AddressTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                    StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
                }
                if (StarterRegisterRestaurantInfoFragment.this.addressInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearAddress.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Same watcher pattern for the required phone.
     */
    class TelTextWatcher implements TextWatcher {
        TelTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                    StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
                }
                if (StarterRegisterRestaurantInfoFragment.this.telInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearTel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * The tax code is optional, so this watcher only toggles the clear icon and leaves the
     * continue button alone.
     */
    class TaxCodeTextWatcher implements TextWatcher {
        TaxCodeTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.taxCodeInput.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearTaxCode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same watcher pattern for the required email.
     */
    class EmailTextWatcher implements TextWatcher {
        EmailTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                    StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
                }
                if (StarterRegisterRestaurantInfoFragment.this.emailInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearEmail.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Same watcher pattern for the required manager name.
     */
    class ManagerTextWatcher implements TextWatcher {
        ManagerTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                    StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
                }
                if (StarterRegisterRestaurantInfoFragment.this.managerInput.getText().length() > 0) {
                    StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.VISIBLE);
                } else {
                    StarterRegisterRestaurantInfoFragment.this.ivClearOwner.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Address parts are not part of resume's check, so their watchers only toggle clear icons.
     */
    class ProvinceTextWatcher implements TextWatcher {
        ProvinceTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.actProvince.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearProvince.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the district clear icon only.
     */
    class DistrictTextWatcher implements TextWatcher {
        DistrictTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.actDistrict.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearDistrict.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deploy type is not checked by resume, so only the icon is toggled.
     */
    class ServiceTextWatcher implements TextWatcher {
        ServiceTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.actService.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearDeployType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Currency is the one picker whose text feeds resume, through hasInfo.
     */
    class MoneyTextWatcher implements TextWatcher {
        MoneyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.actMoney.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearCurrency.setVisibility(View.GONE);
            }
            // Clearing or mistyping the currency text makes hasInfo fail, which disables continue
            // even when every text field is filled.
            if (StarterRegisterRestaurantInfoFragment.this.btnContinue != null) {
                StarterRegisterRestaurantInfoFragment.this.btnContinue.setEnabled(StarterRegisterRestaurantInfoFragment.this.resume());
            }
        }
    }

    /**
     * Toggles the commune clear icon only.
     */
    class CommuneTextWatcher implements TextWatcher {
        CommuneTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.actCommune.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearVillage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Time-zone text is not checked by resume; validateInput checks the selected zone instead.
     */
    class TimeZoneTextWatcher implements TextWatcher {
        TimeZoneTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.actTimeZone.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearTimeZone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Street is optional, so only its clear icon is toggled.
     */
    class StreetTextWatcher implements TextWatcher {
        StreetTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StarterRegisterRestaurantInfoFragment.this.streetInput.getText().length() > 0) {
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.VISIBLE);
            } else {
                StarterRegisterRestaurantInfoFragment.this.ivClearStreet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View-level item listener on actDistrict that reads the pick from districtAdapter by
     * position. If it fires together with DistrictItemClick for one pick, the second
     * onDistrictSelected call finds the same district name and only resets the texts.
     */
    class DistrictItemClickListener implements AdapterView.OnItemClickListener {
        DistrictItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                StarterRegisterRestaurantInfoFragment.this.onDistrictSelected(StarterRegisterRestaurantInfoFragment.this.districtAdapter.getItem(position));
                StarterRegisterRestaurantInfoFragment.this.resetFocus();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Each clear icon only empties its view. registerInfo and the selections are untouched, so a
     * picker field gets its old value back when it loses focus.
     */
    class ClearRestaurantNameClick implements View.OnClickListener {
        ClearRestaurantNameClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.restaurantNameInput.setText("");
        }
    }

    /**
     * Emptying the email fires EmailTextWatcher, which disables continue.
     */
    class ClearEmailClick implements View.OnClickListener {
        ClearEmailClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.emailInput.setText("");
        }
    }

    /**
     * Emptying the address fires AddressTextWatcher, which disables continue.
     */
    class ClearAddressClick implements View.OnClickListener {
        ClearAddressClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.addressInput.setText("");
        }
    }

    /**
     * Text only: the stored district and the commune list are unchanged, and DistrictFocusListener
     * puts the name back on blur.
     */
    class ClearDistrictClick implements View.OnClickListener {
        ClearDistrictClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.actDistrict.setText("");
        }
    }

    /**
     * Text only. CommuneFocusListener restores the stored commune on blur.
     */
    class ClearCommuneClick implements View.OnClickListener {
        ClearCommuneClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.actCommune.setText("");
        }
    }

    /**
     * Emptying the manager name disables continue through ManagerTextWatcher.
     */
    class ClearManagerClick implements View.OnClickListener {
        ClearManagerClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.managerInput.setText("");
        }
    }

    class ClearStreetClick implements View.OnClickListener {
        ClearStreetClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.streetInput.setText("");
        }
    }

    /**
     * Emptying the phone disables continue through TelTextWatcher.
     */
    class ClearTelClick implements View.OnClickListener {
        ClearTelClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.telInput.setText("");
        }
    }

    class ClearTaxCodeClick implements View.OnClickListener {
        ClearTaxCodeClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.taxCodeInput.setText("");
        }
    }

    /**
     * Text only. The stored province and district list stay as they were until another province is
     * picked.
     */
    class ClearProvinceClick implements View.OnClickListener {
        ClearProvinceClick() {
        }

        @Override
        public void onClick(View view) {
            StarterRegisterRestaurantInfoFragment.this.actProvince.setText("");
        }
    }

    class ClearCountryClick implements View.OnClickListener {
        ClearCountryClick() {
        }

        @Override
        public void onClick(View view) {
            // Text only. selectedCountry and the area lists keep the previous country until
            // another country is picked.
            StarterRegisterRestaurantInfoFragment.this.actCountry.setText("");
        }
    }

    class ClearMoneyClick implements View.OnClickListener {
        ClearMoneyClick() {
        }

        @Override
        public void onClick(View view) {
            // Emptying the money text fires MoneyTextWatcher, which disables continue until a
            // currency ID is shown again.
            StarterRegisterRestaurantInfoFragment.this.actMoney.setText("");
        }
    }

    class ClearServiceClick implements View.OnClickListener {
        ClearServiceClick() {
        }

        @Override
        public void onClick(View view) {
            // Text only. ServiceFocusListener shows the selected deploy type's name again on blur.
            StarterRegisterRestaurantInfoFragment.this.actService.setText("");
        }
    }

    class ClearTimeZoneClick implements View.OnClickListener {
        ClearTimeZoneClick() {
        }

        @Override
        public void onClick(View view) {
            // selectedTimeZone is untouched, so validateInput still passes, and the focus listener
            // shows the same zone again on blur.
            StarterRegisterRestaurantInfoFragment.this.actTimeZone.setText("");
        }
    }

    /**
     * One listener class serves all seven arrows and branches on the view ID. Each branch focuses
     * its field, rebuilds that field's adapter and toggles the popup after a short delay.
     */
    class DropdownClickListener implements View.OnClickListener {
        DropdownClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Applied to every arrow before branching.
            ViewClickThrottle.disableViewBriefly(view);
            int id = view.getId();
            if (id == R.id.ivProvinceDropdown) {
                try {
                    // Provinces are reloaded only when none are held. A list that is already
                    // filled is reused as it is.
                    if (StarterRegisterRestaurantInfoFragment.this.provinces == null || (StarterRegisterRestaurantInfoFragment.this.provinces != null && StarterRegisterRestaurantInfoFragment.this.provinces.isEmpty())) {
                        StarterRegisterRestaurantInfoFragment.this.loadProvinces();
                    }
                    // The adapter is rebuilt even after loadProvinces. This puts ProvinceItemClick
                    // back after clearProvince left an adapter without it.
                    StarterRegisterRestaurantInfoFragment.this.setProvinceAdapter();
                    StarterRegisterRestaurantInfoFragment.this.actProvince.requestFocus();
                    StarterRegisterRestaurantInfoFragment.this.actProvince.setSelection(StarterRegisterRestaurantInfoFragment.this.actProvince.getText().length());
                    StarterRegisterRestaurantInfoFragment.this.actProvince.setThreshold(0);
                    StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actProvince);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else if (id != R.id.ivDistrictDropdown) {
                if (id != R.id.ivCommuneDropdown) {
                    if (id != R.id.ivCountryDropdown) {
                        if (id != R.id.ivServiceDropdown) {
                            if (id != R.id.ivMoneyDropdown) {
                                // The time-zone list is not reloaded here. The adapter is rebuilt
                                // over the list read in initData.
                                if (id == R.id.ivTimeZoneDropdown) {
                                    try {
                                        StarterRegisterRestaurantInfoFragment.this.actTimeZone.requestFocus();
                                        StarterRegisterRestaurantInfoFragment.this.actTimeZone.setThreshold(0);
                                        StarterRegisterRestaurantInfoFragment.this.actTimeZone.setSelection(0);
                                        StarterRegisterRestaurantInfoFragment.this.setTimeZoneAdapter();
                                        StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actTimeZone);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            } else {
                                try {
                                    StarterRegisterRestaurantInfoFragment.this.actMoney.requestFocus();
                                    StarterRegisterRestaurantInfoFragment.this.actMoney.setThreshold(0);
                                    StarterRegisterRestaurantInfoFragment.this.actMoney.setSelection(StarterRegisterRestaurantInfoFragment.this.actMoney.getText().length());
                                    // The currency adapter is rebuilt over the list loaded in
                                    // initData before the popup is toggled.
                                    StarterRegisterRestaurantInfoFragment.this.setCurrencyAdapter();
                                    StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actMoney);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        } else {
                            try {
                                StarterRegisterRestaurantInfoFragment.this.actService.requestFocus();
                                StarterRegisterRestaurantInfoFragment.this.actService.setThreshold(0);
                                StarterRegisterRestaurantInfoFragment.this.actService.setSelection(StarterRegisterRestaurantInfoFragment.this.actService.getText().length());
                                // Deploy types are fixed, so only the adapter is rebuilt before
                                // toggling.
                                StarterRegisterRestaurantInfoFragment.this.setDeployTypeAdapter();
                                StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actService);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    } else {
                        try {
                            // Countries are requested only when none are held. That request is
                            // asynchronous, so on a first tap the popup is built from whatever
                            // list is held at that moment; the response later installs a new
                            // adapter.
                            if (StarterRegisterRestaurantInfoFragment.this.countries == null || (StarterRegisterRestaurantInfoFragment.this.countries != null && StarterRegisterRestaurantInfoFragment.this.countries.isEmpty())) {
                                StarterRegisterRestaurantInfoFragment.this.loadCountries();
                            }
                            StarterRegisterRestaurantInfoFragment.this.actCountry.requestFocus();
                            StarterRegisterRestaurantInfoFragment.this.actCountry.setThreshold(0);
                            StarterRegisterRestaurantInfoFragment.this.actCountry.setSelection(0);
                            StarterRegisterRestaurantInfoFragment.this.setCountryAdapter();
                            StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actCountry);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                } else {
                    try {
                        // Communes are not fetched here. The list fills only after a district is
                        // picked or restored.
                        StarterRegisterRestaurantInfoFragment.this.setCommuneAdapter();
                        StarterRegisterRestaurantInfoFragment.this.actCommune.requestFocus();
                        StarterRegisterRestaurantInfoFragment.this.actCommune.setSelection(StarterRegisterRestaurantInfoFragment.this.actCommune.getText().length());
                        StarterRegisterRestaurantInfoFragment.this.actCommune.setThreshold(0);
                        StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actCommune);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            } else {
                try {
                    // Districts are not fetched here. The list fills only after a province is
                    // picked or restored.
                    StarterRegisterRestaurantInfoFragment.this.actDistrict.requestFocus();
                    StarterRegisterRestaurantInfoFragment.this.actDistrict.setThreshold(0);
                    StarterRegisterRestaurantInfoFragment.this.actDistrict.setSelection(StarterRegisterRestaurantInfoFragment.this.actDistrict.getText().length());
                    StarterRegisterRestaurantInfoFragment.this.setDistrictAdapter();
                    StarterRegisterRestaurantInfoFragment.this.toggleDropDown(StarterRegisterRestaurantInfoFragment.this.actDistrict);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    }

    private void toggleDropDown(AutoCompleteTextView autoCompleteTextView) {
        try {
            // Posts the toggle 200 ms later through a Handler bound to the calling thread's
            // looper, after the focus and adapter changes made just before. A second tap while the
            // popup is open closes it.
            new Handler().postDelayed(new DropDownToggle(this, autoCompleteTextView), 200L);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the popup when it is hidden and dismisses it when it is shown.
     */
    class DropDownToggle implements Runnable {
        final AutoCompleteTextView view;

        @Override
        public void run() {
            try {
                if (!this.view.isPopupShowing()) {
                    this.view.showDropDown();
                } else {
                    this.view.dismissDropDown();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        DropDownToggle(StarterRegisterRestaurantInfoFragment fragment, AutoCompleteTextView autoCompleteTextView) {
            this.view = autoCompleteTextView;
        }
    }

    private void notifyRestaurantSaved(OnRestaurantTypeChange onRestaurantTypeChange) {
        // Stores the registered email under pref_username in a private preferences file. commit
        // writes synchronously, so the value is saved before the host is notified. The host must
        // be a StarterRestaurantInfoActivity; otherwise the cast throws, and handleSaveResponse's
        // catch logs it and shows the error.
        getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0).edit().putString("pref_username", this.registerInfo.getEmail()).commit();
        ((StarterRestaurantInfoActivity) getActivity()).onRestaurantTypeChange(onRestaurantTypeChange);
    }

    private void updateView() {
        try {
            // Pushes registerInfo into the views. Each setText fires the matching watcher, so the
            // continue button and clear icons match the data once this ends.
            if (this.registerInfo != null) {
                this.managerInput.setText(this.registerInfo.getFullName());
                this.telInput.setText(this.registerInfo.getTel());
                this.emailInput.setText(this.registerInfo.getEmail());
                this.restaurantNameInput.setText(this.registerInfo.getBranchName());
                this.addressInput.setText(this.registerInfo.getAddress());
                this.streetInput.setText(this.registerInfo.getStreet());
                this.taxCodeInput.setText(this.registerInfo.getTaxCode());
                this.actProvince.setText(this.registerInfo.getProvinceOrCity());
                this.actDistrict.setText(this.registerInfo.getDistrict());
                this.actCommune.setText(this.registerInfo.getWardOrCommune());
                // Relies on initData having chosen a deploy type. If it did not, this throws and
                // the rest of the view update is skipped.
                this.actService.setText(this.selectedDeployType.getName());
                // The money field shows the stored currency ID, which hasInfo then matches against
                // the loaded currencies.
                this.actMoney.setText(this.registerInfo.getMainCurrency());
                if (this.prefixes != null) {
                    // Gender 0 selects the first prefix, male. Any other value selects the second.
                    this.spnPrefix.setSelection(this.registerInfo.getGender() == 0 ? 0 : 1);
                }
                // Focusing and then clearing each main field runs its focus listener both ways, so
                // each one's clear icon ends hidden. Any keyboard the focus requests may raise is
                // hidden 10 ms later.
                this.managerInput.requestFocus();
                this.addressInput.requestFocus();
                this.restaurantNameInput.requestFocus();
                this.telInput.requestFocus();
                this.emailInput.requestFocus();
                this.managerInput.clearFocus();
                this.telInput.clearFocus();
                this.emailInput.clearFocus();
                this.restaurantNameInput.clearFocus();
                this.addressInput.clearFocus();
                new Handler().postDelayed(new HideKeyboardRunnable(this), 10L);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void selectTimeZone(TimeZoneInfo timeZoneInfo) {
        // Null is ignored and the current zone kept. Otherwise zone ID, code and value are written
        // together, which validateInput's tZCode or tZValue check depends on.
        if (timeZoneInfo != null) {
            try {
                this.selectedTimeZone = timeZoneInfo;
                this.registerInfo.setZoneID(timeZoneInfo.gettZoneID());
                this.registerInfo.settZCode(timeZoneInfo.gettZCode());
                this.registerInfo.settZValue(timeZoneInfo.gettZValue());
                // Shows the description rather than the code, then drops focus and closes the
                // popup.
                this.actTimeZone.setText(timeZoneInfo.gettZDesc());
                this.actTimeZone.clearFocus();
                this.actTimeZone.setThreshold(0);
                this.actTimeZone.dismissDropDown();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void applyCountryTimeZone() {
        try {
            // A null selectedCountry or a null time-zone code throws inside; the exception is only
            // logged and the time zone stays as it was.
            selectTimeZone(findTimeZoneByCode(this.selectedCountry.getTimeZoneCode()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCountry() {
        try {
            // An empty stored country leaves the field untouched.
            if (!TextUtils.isEmpty(this.registerInfo.getCountry())) {
                this.actCountry.setText(this.registerInfo.getCountry());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupListeners() {
        // The area lists are created here, before any picker handler runs. clearProvince,
        // clearDistrict, clearCommune and onDistrictSelected call clear on them without a null
        // check.
        this.provinces = new ArrayList<>();
        this.districts = new ArrayList<>();
        this.communes = new ArrayList<>();
        this.actCountry.setThreshold(1);
        this.actProvince.setThreshold(1);
        // Only the district field gets a view-level item listener. The other pickers rely on their
        // adapters' click listeners.
        this.actDistrict.setOnItemClickListener(new DistrictItemClickListener());
        this.actDistrict.setThreshold(1);
        this.actCommune.setThreshold(1);
        this.actService.setThreshold(1);
        this.actMoney.setThreshold(1);
        this.actTimeZone.setThreshold(1);
        // Picker watchers and focus listeners are attached here. initView attaches those for the
        // plain text inputs.
        this.actProvince.addTextChangedListener(new ProvinceTextWatcher());
        this.actDistrict.addTextChangedListener(new DistrictTextWatcher());
        this.actService.addTextChangedListener(new ServiceTextWatcher());
        this.actMoney.addTextChangedListener(new MoneyTextWatcher());
        this.actCommune.addTextChangedListener(new CommuneTextWatcher());
        this.actTimeZone.addTextChangedListener(new TimeZoneTextWatcher());
        this.actCountry.setOnFocusChangeListener(new CountryFocusListener());
        this.actProvince.setOnFocusChangeListener(new ProvinceFocusListener());
        this.actDistrict.setOnFocusChangeListener(new DistrictFocusListener());
        this.actService.setOnFocusChangeListener(new ServiceFocusListener());
        this.actMoney.setOnFocusChangeListener(new MoneyFocusListener());
        this.actCommune.setOnFocusChangeListener(new CommuneFocusListener());
        this.actTimeZone.setOnFocusChangeListener(new TimeZoneFocusListener());
    }

    public static String readAssetFile(Context context, String str) {
        // Returns the whole asset as one string, read with the platform default charset in
        // 1024-char chunks. Returns an empty string if opening or reading fails.
        String str2 = "";
        try {
            InputStream open = context.getAssets().open(str);
            InputStreamReader inputStreamReader = new InputStreamReader(open);
            char[] cArr = new char[1024];
            while (true) {
                int read = inputStreamReader.read(cArr);
                // read returns -1 at the end of the stream, which closes the reader and returns
                // the text gathered so far.
                if (read <= 0) {
                    inputStreamReader.close();
                    return str2;
                }
                String str3 = str2;
                // Each chunk appends only the number of chars actually read. A final partial
                // buffer of 300 chars adds 300, not 1024.
                str2 = str3 + String.copyValueOf(cArr, 0, read);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }
    }

    /**
     * Picks the saved time zone, falling back to UTC+07:00.
     */
    private void selectDefaultTimeZone() {
        // Does nothing when no time zones are loaded. selectedTimeZone then stays null, and
        // validateInput will refuse the form.
        if (this.timeZones != null && !this.timeZones.isEmpty()) {
            boolean found = false;
            Iterator<TimeZoneInfo> it = this.timeZones.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                TimeZoneInfo next = it.next();
                // The stored tZCode is matched case-sensitively here, while findTimeZoneByCode
                // ignores case.
                if (TextUtils.equals(this.registerInfo.gettZCode(), next.gettZCode())) {
                    this.selectedTimeZone = next;
                    found = true;
                    break;
                }
            }
            if (!found) {
                Iterator<TimeZoneInfo> it2 = this.timeZones.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        TimeZoneInfo next2 = it2.next();
                        // The fallback is found by its exact description text in the asset. If no
                        // entry has that exact text, there is no fallback and selectedTimeZone
                        // stays null.
                        if (TextUtils.equals("(UTC+07:00) Bangkok, Hanoi, Jakarta", next2.gettZDesc())) {
                            this.selectedTimeZone = next2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // registerInfo's three zone fields are overwritten only when a zone was found. The
            // values written are the ones selectTimeZone would write, but focus and the popup are
            // left alone.
            if (this.selectedTimeZone != null) {
                this.actTimeZone.setSelection(0);
                if (this.registerInfo != null) {
                    this.registerInfo.setZoneID(this.selectedTimeZone.gettZoneID());
                    this.registerInfo.settZCode(this.selectedTimeZone.gettZCode());
                    this.registerInfo.settZValue(this.selectedTimeZone.gettZValue());
                }
                this.actTimeZone.setText(this.selectedTimeZone.gettZDesc());
            }
        }
    }

    @Override
    protected void initView(View view) {
        // Looks up every view and wires the plain inputs' watchers and focus listeners. The
        // dropdown arrows and the button are null-checked. A missing input or clear icon throws
        // instead, and the wiring after it is skipped once the exception is logged.
        try {
            this.spnPrefix = (Spinner) view.findViewById(R.id.spnPrefix);
            this.restaurantNameInput = (EditText) view.findViewById(R.id.etRestaurantName);
            this.addressInput = (EditText) view.findViewById(R.id.etRestaurantAddress);
            this.emailInput = (EditText) view.findViewById(R.id.etRestaurantEmail);
            this.managerInput = (EditText) view.findViewById(R.id.etRestaurantManager);
            this.telInput = (EditText) view.findViewById(R.id.etRestaurantTel);
            this.actCountry = (AutoCompleteTextView) view.findViewById(R.id.actCountry);
            this.streetInput = (EditText) view.findViewById(R.id.etStreet);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.taxCodeInput = (EditText) view.findViewById(R.id.etTaxCode);
            this.actProvince = (AutoCompleteTextView) view.findViewById(R.id.actProvince);
            this.actDistrict = (AutoCompleteTextView) view.findViewById(R.id.actDistrict);
            this.actCommune = (AutoCompleteTextView) view.findViewById(R.id.actCommune);
            this.actService = (AutoCompleteTextView) view.findViewById(R.id.actService);
            this.actMoney = (AutoCompleteTextView) view.findViewById(R.id.actMoney);
            this.actTimeZone = (AutoCompleteTextView) view.findViewById(R.id.actTimeZone);
            this.ivProvinceDropdown = (ImageView) view.findViewById(R.id.ivProvinceDropdown);
            this.ivCountryDropdown = (ImageView) view.findViewById(R.id.ivCountryDropdown);
            this.ivClearRestaurantName = (ImageView) view.findViewById(R.id.ivClearRestaurantName);
            this.ivClearAddress = (ImageView) view.findViewById(R.id.ivClearAddress);
            this.ivClearProvince = (ImageView) view.findViewById(R.id.ivClearProvince);
            this.ivClearDistrict = (ImageView) view.findViewById(R.id.ivClearDistrict);
            this.ivClearVillage = (ImageView) view.findViewById(R.id.ivClearVillage);
            this.ivClearStreet = (ImageView) view.findViewById(R.id.ivClearStreet);
            this.ivClearOwner = (ImageView) view.findViewById(R.id.ivClearOwner);
            this.ivClearTel = (ImageView) view.findViewById(R.id.ivClearTel);
            this.ivClearEmail = (ImageView) view.findViewById(R.id.ivClearEmail);
            this.ivClearTaxCode = (ImageView) view.findViewById(R.id.ivClearTaxCode);
            // The deploy-type and currency clear icons come from the ivClearRestaurantType and
            // ivClearUseCurrency IDs.
            this.ivClearDeployType = (ImageView) view.findViewById(R.id.ivClearRestaurantType);
            this.ivClearCurrency = (ImageView) view.findViewById(R.id.ivClearUseCurrency);
            this.ivClearTimeZone = (ImageView) view.findViewById(R.id.ivClearTimeZone);
            this.ivClearCountry = (ImageView) view.findViewById(R.id.ivClearCountry);
            ImageView imageView = this.ivProvinceDropdown;
            if (imageView != null) {
                // Each arrow gets its own DropdownClickListener instance. The instances hold no
                // state, so they all behave alike and branch on the clicked view's ID.
                imageView.setOnClickListener(new DropdownClickListener());
            }
            ImageView imageView2 = this.ivCountryDropdown;
            if (imageView2 != null) {
                imageView2.setOnClickListener(new DropdownClickListener());
            }
            ImageView imageView3 = (ImageView) view.findViewById(R.id.ivDistrictDropdown);
            this.ivDistrictDropdown = imageView3;
            if (imageView3 != null) {
                imageView3.setOnClickListener(new DropdownClickListener());
            }
            ImageView imageView4 = (ImageView) view.findViewById(R.id.ivCommuneDropdown);
            this.ivCommuneDropdown = imageView4;
            if (imageView4 != null) {
                imageView4.setOnClickListener(new DropdownClickListener());
            }
            View serviceDropdown = view.findViewById(R.id.ivServiceDropdown);
            if (serviceDropdown != null) {
                serviceDropdown.setOnClickListener(new DropdownClickListener());
            }
            View moneyDropdown = view.findViewById(R.id.ivMoneyDropdown);
            if (moneyDropdown != null) {
                moneyDropdown.setOnClickListener(new DropdownClickListener());
            }
            ImageView imageView5 = (ImageView) view.findViewById(R.id.ivTimeZoneDropdown);
            this.ivTimeZoneDropdown = imageView5;
            if (imageView5 != null) {
                imageView5.setOnClickListener(new DropdownClickListener());
            }
            Button button = (Button) view.findViewById(R.id.btnContinue);
            this.btnContinue = button;
            if (button != null) {
                button.setOnClickListener(new ContinueClickListener());
                // Continue starts disabled. It is enabled by resume, which text changes in the
                // required fields trigger, including those that updateView causes.
                this.btnContinue.setEnabled(false);
            }
            // Tax code and street get watchers too, but those only toggle clear icons and never
            // touch continue.
            this.restaurantNameInput.addTextChangedListener(new RestaurantNameTextWatcher());
            this.addressInput.addTextChangedListener(new AddressTextWatcher());
            this.telInput.addTextChangedListener(new TelTextWatcher());
            this.taxCodeInput.addTextChangedListener(new TaxCodeTextWatcher());
            this.streetInput.addTextChangedListener(new StreetTextWatcher());
            this.emailInput.addTextChangedListener(new EmailTextWatcher());
            this.managerInput.addTextChangedListener(new ManagerTextWatcher());
            this.restaurantNameInput.setOnFocusChangeListener(new RestaurantNameFocusListener());
            this.addressInput.setOnFocusChangeListener(new AddressFocusListener());
            this.telInput.setOnFocusChangeListener(new TelFocusListener());
            this.taxCodeInput.setOnFocusChangeListener(new TaxCodeFocusListener());
            this.streetInput.setOnFocusChangeListener(new StreetFocusListener());
            this.emailInput.setOnFocusChangeListener(new EmailFocusListener());
            this.managerInput.setOnFocusChangeListener(new ManagerFocusListener());
            this.ivClearCountry.setOnClickListener(new ClearCountryClick());
            this.ivClearRestaurantName.setOnClickListener(new ClearRestaurantNameClick());
            this.ivClearEmail.setOnClickListener(new ClearEmailClick());
            this.ivClearAddress.setOnClickListener(new ClearAddressClick());
            this.ivClearDistrict.setOnClickListener(new ClearDistrictClick());
            this.ivClearVillage.setOnClickListener(new ClearCommuneClick());
            this.ivClearOwner.setOnClickListener(new ClearManagerClick());
            this.ivClearStreet.setOnClickListener(new ClearStreetClick());
            this.ivClearTel.setOnClickListener(new ClearTelClick());
            this.ivClearTaxCode.setOnClickListener(new ClearTaxCodeClick());
            this.ivClearProvince.setOnClickListener(new ClearProvinceClick());
            this.ivClearCurrency.setOnClickListener(new ClearMoneyClick());
            this.ivClearDeployType.setOnClickListener(new ClearServiceClick());
            this.ivClearTimeZone.setOnClickListener(new ClearTimeZoneClick());
            // Long time-zone descriptions are cut with an ellipsis at the end.
            this.actTimeZone.setEllipsize(TextUtils.TruncateAt.END);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public boolean hasInfo() {
        // Matches the money text exactly, case included, against each currency ID; for example,
        // "usd" does not match an entry "USD". A match also sets selectedCurrency, so calling
        // resume can change the selection. With currencies null the loop throws, and resume's
        // catch returns false.
        String charSequence = this.actMoney.getText().toString();
        if (charSequence != null && !charSequence.isEmpty()) {
            for (Currency currency : this.currencies) {
                if (currency.getCurrencyID().equals(charSequence)) {
                    this.selectedCurrency = currency;
                    return true;
                }
            }
        }
        return false;
    }

    public TimeZoneInfo findTimeZoneByCode(String str) {
        // Returns the first zone whose code equals the argument, ignoring case, or null when none
        // does. A null argument throws NullPointerException, which the callers' try blocks catch
        // and log.
        for (TimeZoneInfo timeZoneInfo : this.timeZones) {
            if (str.equalsIgnoreCase(timeZoneInfo.gettZCode())) {
                return timeZoneInfo;
            }
        }
        return null;
    }

    @Override
    public int getLayout() {
        // Layout inflated for this fragment; initView looks up its views by ID.
        return R.layout.fragment_starter_restaurant_info;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Registration is paired with unregister in onDestroy rather than onDestroyView, so
            // the subscription lasts for the fragment's whole lifetime.
            EventBus.getDefault().register(this);
            // A missing language argument makes Gson return null, leaving language null. A
            // fragment with no arguments throws here, and the exception is only logged.
            this.language = GsonHelper.getDefaultGson().fromJson(getArguments().getString(languageKey), Language.class);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Cancels by the tags the callbacks return. The location tag covers both the
            // country-list and location-tree requests, and the save tag covers registerBranch.
            MyApplication.getInstance().cancelRequests("GetLocationByLocationID");
            MyApplication.getInstance().cancelRequests("SaveBranchInfo");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange onStarterReloadChange) {
        if (onStarterReloadChange != null) {
            try {
                RegisterStep step = RegisterStep.RESTAURANT_INFO;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    @Override
    protected String getTAG() {
        return "StarterRegisterRestaurantInfoFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            // setupListeners creates the lists and listeners that later handlers rely on. initData
            // loads the data that bindData then binds and shows.
            setupListeners();
            initData();
            bindData();
            // The prefix spinner only displays the stored gender.
            this.spnPrefix.setClickable(false);
            this.spnPrefix.setEnabled(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Drives the loading indicator for the save, reports service and network errors through
     * showError, and forwards responses to handleSaveResponse.
     */
    class SaveBranchCallback implements CommunicateService {
        @Override
        public void onErrorService(String str) {
            StarterRegisterRestaurantInfoFragment.this.showError();
        }

        SaveBranchCallback() {
        }

        @Override
        public void onStartService() {
            StarterRegisterRestaurantInfoFragment.this.setLoading(true);
        }

        @Override
        public void onFinish() {
            StarterRegisterRestaurantInfoFragment.this.setLoading(false);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                StarterRegisterRestaurantInfoFragment.this.handleSaveResponse(response);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            StarterRegisterRestaurantInfoFragment.this.showError();
        }

        @Override
        public String getTag() {
            return "SaveBranchInfo";
        }
    }

    private void loadCurrencies() {
        try {
            // An empty or unreadable asset parses to null, and addAll then throws. The exception
            // is logged and currencies stays empty, so hasInfo cannot match and continue stays
            // disabled.
            if (this.currencies == null) {
                this.currencies = new ArrayList();
            }
            this.currencies.clear();
            // CurrencyListType supplies the full ArrayList<Currency> type, so Gson builds Currency
            // elements.
            ArrayList list = (ArrayList) GsonHelper.getDefaultGson().fromJson(readAssetFile(getActivity(), "data/currency"), new CurrencyListType(this).getType());
            this.currencies.addAll(list);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the soft keyboard for the host activity. updateView posts it after its focus changes.
     */
    class HideKeyboardRunnable implements Runnable {
        @Override
        public void run() {
            try {
                SoftKeyboardHelper.hideCurrentKeyboard(StarterRegisterRestaurantInfoFragment.this.getActivity());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        HideKeyboardRunnable(StarterRegisterRestaurantInfoFragment fragment) {
        }
    }

    /**
     * TypeToken subclass that captures ArrayList<Currency> for parsing the currency asset.
     */
    class CurrencyListType extends TypeToken<ArrayList<Currency>> {
        CurrencyListType(StarterRegisterRestaurantInfoFragment fragment) {
        }
    }

    class ContinueClickListener implements View.OnClickListener {
        ContinueClickListener() {
        }

        @Override
        public void onClick(View view) {
            try {
                // validateInput shows its own message for phone and email problems. A missing time
                // zone returns here with no message.
                if (!StarterRegisterRestaurantInfoFragment.this.validateInput()) {
                    return;
                }
                // The network check comes after validation, so registerInfo is already updated
                // even when the save is refused for lack of internet.
                if (CommonUtils.isNetworkAvailable(StarterRegisterRestaurantInfoFragment.this.getActivity())) {
                    StarterRegisterRestaurantInfoFragment.this.saveBranchInfo();
                } else {
                    StarterRegisterRestaurantInfoFragment.this.showMessage(StarterRegisterRestaurantInfoFragment.this.getString(R.string.common_msg_not_allow_no_internet));
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private void saveBranchInfo() {
        // Sends the whole registerInfo with the token. The outcome arrives in SaveBranchCallback,
        // whose tag lets onDestroyView cancel the request.
        CommonService.getInstance().registerBranch(this.token, this.registerInfo, new SaveBranchCallback());
    }

}
