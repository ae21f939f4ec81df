/*
 * Shows a restaurant branch's details in a form that switches between a read-only mode and an edit
 * mode, and keeps the chosen values in a RegisterBranchInfo held by the fragment. Province,
 * district and commune pickers cascade: one location request fills a flat list, provinces are
 * filtered from it, and picking a province or district loads the next level's choices by matching
 * the parent's location ID. Service type, currency and name prefix come from local data: a fixed
 * list, a JSON asset and two string resources. onViewCreated loads that local data, preselects a
 * deploy type and a currency against branchInfo, wires the pickers, and only then starts the
 * location request. Each picker's focus listener puts the committed value back into its field when
 * focus leaves, so typed text that was never picked from the list is thrown away.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.PrefixNameAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickAreaAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickCurrencyAdapter;
import vn.com.cyretro.qlnh.adapter.StarterPickDeployTypeAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.PrefixName;
import vn.com.cyretro.qlnh.object.StarterDeploy;
import vn.com.cyretro.qlnh.object.service.starter.Currency;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnh.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnh.service.CommonService;

public class RestaurantInfoFragment extends BaseFragment implements View.OnClickListener {
    private ProgressDialog loadingDialog;
    private TextView editButton;
    private TextView cancelButton;
    private TextView saveButton;
    private TextView restaurantNameView;
    private TextView addressView;
    private TextView streetView;
    private TextView managerView;
    private TextView telView;
    private TextView emailView;
    private TextView taxCodeView;
    private LinearLayout infoLayout;
    private LinearLayout editActionLayout;
    private Spinner prefixSpinner;

    private AutoCompleteTextView provinceInput;
    private View provinceDropdown;
    private AutoCompleteTextView districtInput;
    private View districtDropdown;
    private AutoCompleteTextView communeInput;
    private View communeDropdown;
    private AutoCompleteTextView serviceInput;
    private View serviceDropdown;
    private AutoCompleteTextView moneyInput;
    private View moneyDropdown;
    /**
     * Hidden view that dismissKeyboard moves focus to; taking focus away from a picker makes that
     * picker's focus listener restore its committed value.
     */
    private View focusView;

    /**
     * Model that every picker writes into; created in initView, so the select methods and
     * listeners assume it is set before they run.
     */
    private RegisterBranchInfo branchInfo;

    private ArrayList<PrefixName> prefixNames;
    //  --------- Location ---------------
    private List<Location> allLocations;
    /**
     * Subsets of allLocations (the flat list from the location service), one per level, each
     * wrapped by its own adapter; they are cleared and refilled in place, and the adapter is
     * rebuilt after each refill.
     */
    private List<Location> provinces;
    private List<Location> districts;
    private List<Location> communes;
    private List<StarterDeploy> deployTypes;

    private StarterPickAreaAdapter provinceAdapter;
    private StarterPickAreaAdapter districtAdapter;
    private StarterPickAreaAdapter communeAdapter;
    private StarterPickDeployTypeAdapter deployTypeAdapter;

    /**
     * Committed service-type and currency choices, used to restore the field text when focus
     * leaves an unconfirmed edit.
     */
    private StarterDeploy selectedDeploy;
    private Currency selectedCurrency;
    private List<Currency> currencies;
    private StarterPickCurrencyAdapter currencyAdapter;


    /**
     * Puts the form in view mode: hides the save/cancel row, shows the edit button, greys the
     * panel and disables every input, picker and dropdown icon.
     */
    private void setReadOnlyMode() {
        try {
            // Runs before the inputs are disabled, so focus moves to the hidden view while the
            // pickers can still react and put back their committed text.
            dismissKeyboard();
            editActionLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            infoLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            restaurantNameView.setEnabled(false);
            addressView.setEnabled(false);
            streetView.setEnabled(false);
            managerView.setEnabled(false);
            telView.setEnabled(false);
            emailView.setEnabled(false);
            taxCodeView.setEnabled(false);

            provinceInput.setEnabled(false);
            districtInput.setEnabled(false);
            communeInput.setEnabled(false);
            serviceInput.setEnabled(false);
            moneyInput.setEnabled(false);

            provinceDropdown.setEnabled(false);
            districtDropdown.setEnabled(false);
            communeDropdown.setEnabled(false);
            serviceDropdown.setEnabled(false);
            moneyDropdown.setEnabled(false);

            prefixSpinner.setEnabled(false);

            CommonUtils.hideKeyboardFromActivity(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirror of setReadOnlyMode: shows the save/cancel row, hides the edit button, whitens the
     * panel and enables every input; it does not move focus.
     */
    private void setEditMode() {
        try {
            editActionLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            infoLayout.setBackgroundColor(getResources().getColor(R.color.white));
            restaurantNameView.setEnabled(true);
            addressView.setEnabled(true);
            streetView.setEnabled(true);
            managerView.setEnabled(true);
            telView.setEnabled(true);
            emailView.setEnabled(true);
            taxCodeView.setEnabled(true);

            provinceInput.setEnabled(true);
            districtInput.setEnabled(true);
            communeInput.setEnabled(true);
            serviceInput.setEnabled(true);
            moneyInput.setEnabled(true);

            provinceDropdown.setEnabled(true);
            districtDropdown.setEnabled(true);
            communeDropdown.setEnabled(true);
            serviceDropdown.setEnabled(true);
            moneyDropdown.setEnabled(true);

            prefixSpinner.setEnabled(true);
            CommonUtils.hideKeyboardFromActivity(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindPrefixAdapter() {
        try {
            PrefixNameAdapter adapter = new PrefixNameAdapter(getActivity(), prefixNames);
            prefixSpinner.setAdapter(adapter);

            // The currency adapter is bound here as well, so currencies must already be loaded
            // when this runs (onViewCreated calls loadCurrencies first).
            bindCurrencyAdapter();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Each bind method builds a new adapter around the current list object and attaches it to its
     * field; callers refill the list first and then call it so the dropdown shows the new entries.
     */
    private void bindCommuneAdapter() {
        try {
            communeAdapter = new StarterPickAreaAdapter(
                    getActivity(), 0, 0, communes);
            communeInput.setAdapter(communeAdapter);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindDistrictAdapter() {
        try {
            districtAdapter = new StarterPickAreaAdapter(
                    getActivity(), 0, 0, districts);
            districtInput.setAdapter(districtAdapter);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindCurrencyAdapter() {
        try {
            currencyAdapter = new StarterPickCurrencyAdapter(
                    getActivity(), 0, 0, currencies);
            moneyInput.setAdapter(currencyAdapter);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindProvinceAdapter() {
        try {
            provinceAdapter = new StarterPickAreaAdapter(
                    getActivity(), 0, 0, provinces);
            provinceInput.setAdapter(provinceAdapter);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindDeployTypeAdapter() {
        try {
            deployTypeAdapter = new StarterPickDeployTypeAdapter(
                    getActivity(), 0, 0, deployTypes);
            serviceInput.setAdapter(deployTypeAdapter);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the locations in allLocations whose kind equals the given level and whose ID
     * contains filter, ignoring case; for example, filter "VN" with kind 1 keeps every level-1
     * location whose ID has "vn" anywhere in it.
     */
    private List<Location> filterLocationsByKind(final String filter, final int kind) {
        List<Location> returnField = new ArrayList<>();
        try {
            CollectionUtils.select(allLocations, new Predicate<Location>() {
                @Override
                public boolean evaluate(Location model) {
                    try {
                        // Null models, null IDs or a null filter never match, so a bad entry is
                        // skipped instead of failing the whole select.
                        if (model == null) return false;
                        String fullCode = model.getLocationID();
                        if (fullCode == null) return false;
                        // The match is on a substring rather than a prefix or an exact parent
                        // field, so a child is found as long as its ID contains the parent's full
                        // ID.
                        return (filter != null && model.getKind() == kind &&
                                fullCode.toLowerCase().contains(filter.toLowerCase()));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return false;
                }
            }, returnField);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return returnField;
    }

    /**
     * Fills currencies from a JSON array asset; the list object is reused and cleared, so
     * currencyAdapter, which was built on it, stays pointed at the same list.
     */
    private void loadCurrencies() {
        try {
            if (currencies == null) {
                currencies = new ArrayList<>();
            }
            currencies.clear();

            String path = "data/currency";
            String jsonString = readAssetText(getActivity(), path);

            Type listType = new TypeToken<ArrayList<Currency>>() {}.getType();

            // If the asset could not be read or parsed and this yields null, addAll throws, the
            // exception is logged, and currencies stays empty.
            ArrayList<Currency> tmp = GsonHelper.getDefaultGson().fromJson(jsonString, listType);
            currencies.addAll(tmp);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the three service types in a fixed order (table service, quick service, buffet);
     * index 0 is the default that onViewCreated falls back to.
     */
    private void loadDeployTypes() {
        try {
            if (deployTypes == null) {
                deployTypes = new ArrayList<>();
            }
            deployTypes.clear();

            StarterDeploy tmp = new StarterDeploy(
                    getString(R.string.restaurant_info_type_service),
                    StarterDeploy.DeployType.TABLE_SERVICE
            );
            deployTypes.add(tmp);

            tmp = new StarterDeploy(
                    getString(R.string.restaurant_info_type_quick_service),
                    StarterDeploy.DeployType.QUICK_SERVICE
            );
            deployTypes.add(tmp);

            tmp = new StarterDeploy(
                    getString(R.string.restaurant_info_type_buffet),
                    StarterDeploy.DeployType.BUFFE
            );
            deployTypes.add(tmp);

            bindDeployTypeAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the district list for a province; with a null province the list is only emptied and
     * the adapter is not rebound.
     */
    private void loadDistricts(Location province) {
        try {
            if (districts == null) {
                districts = new ArrayList<>();
            }
            districts.clear();

            if (province == null) return;

            // Level 2 entries whose ID contains the province's ID become the choices.
            districts.addAll(filterLocationsByKind(province.getLocationID(), 2));
            bindDistrictAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Builds the two prefix entries (male, female) that bindPrefixAdapter shows in the spinner.
     */
    private void loadPrefixNames() {
        try {
            prefixNames = new ArrayList<>();
            PrefixName male = new PrefixName(getString(R.string.common_male), false);
            prefixNames.add(male);

            PrefixName female = new PrefixName(getString(R.string.common_female), false);
            prefixNames.add(female);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Rebuilds the province list from allLocations, taking level 1 entries whose ID contains "VN".
     */
    private void loadProvinces() {
        try {
            // loadLocations is asynchronous, so on this pass the filter still sees an empty list;
            // the provinces appear when the response arrives and handleLocationResponse calls this
            // method again.
            if (allLocations == null || allLocations.isEmpty()) {
                loadLocations("VN");
            }
            if (provinces == null) {
                provinces = new ArrayList<>();
            }
            provinces.clear();
            provinces.addAll(filterLocationsByKind("VN", 1));

            bindProvinceAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadCommunes(Location district) {
        try {
            if (communes == null) {
                communes = new ArrayList<>();
            }
            communes.clear();

            if (district == null) return;

            communes.addAll(filterLocationsByKind(district.getLocationID(), 3));
            bindCommuneAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows a non-dismissable loading dialog and requests the locations under parentLocation,
     * passing the cached token, branch ID and company code; each response or error path closes the
     * dialog.
     */
    private void loadLocations(String parentLocation) {
        try {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.common_loading_data));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

            CommonService.getInstance().getLocationByLocationId(
                    CachedPreferences.getInstance().getStringOrNull("Cache_Token"),
                    CommonUtils.getCachedBranchId(),
                    CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"),
                    parentLocation,
                    new CommunicateService() {
                        @Override
                        public void onStartService() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // The response is handled before the dialog is dismissed, so the
                            // province list is rebuilt while the loading indicator is still on
                            // screen.
                            handleLocationResponse(response);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onErrorService(String message) {
                            loadingDialog.dismiss();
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
     * Parses the response with Gson into StarterLocationOutput and replaces allLocations only when
     * the data list is present; the province list is rebuilt only when that data is also
     * non-empty.
     */
    private void handleLocationResponse(JSONObject response) {
        try {
            if (response != null) {
                StarterLocationOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterLocationOutput.class);
                if (output != null && output.getData() != null) {
                    allLocations = output.getData();
                    if (allLocations != null && !allLocations.isEmpty()) {
                        loadProvinces();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Records the picked commune's name in branchInfo (only when it differs from the current one)
     * and shows it in the field; nothing happens without a commune or branchInfo.
     */
    private void selectCommune(Location commune) {
        if (commune == null || branchInfo == null) return;
        if (branchInfo != null) {
            if (!TextUtils.equals(branchInfo.getWardOrCommune(), commune.getLocationName())) {
                branchInfo.setWardOrCommune(commune.getLocationName());
            }
        }
        communeInput.setText(commune.getLocationName());
        communeInput.clearFocus();
    }

    /**
     * Commits a currency only when its ID differs from the current selection, copying its ID,
     * symbol and denominations into branchInfo; the field text is reset to the ID every time.
     */
    private void selectCurrency(Currency money) {
        if (money == null) return;
        if (selectedCurrency == null ||
                !TextUtils.equals(selectedCurrency.getCurrencyID(), money.getCurrencyID())) {
            selectedCurrency = money;

            branchInfo.setMainCurrency(money.getCurrencyID());
            branchInfo.setSymbolCurrency(money.getSymbolCurrency());
            // A currency without denominations stores empty strings for both denomination fields,
            // so no value from an earlier currency is left behind.
            if (money.getDenomination() == null) {
                branchInfo.setDenomination("");
                branchInfo.setDenominationHasConfig("");
            } else {
                branchInfo.setDenomination(money.getDenomination());
                branchInfo.setDenominationHasConfig(money.getDenominationHasConfig());
            }
        }
        moneyInput.setText(money.getCurrencyID());
        moneyInput.clearFocus();
    }


    /**
     * Picking a new district stores its name, drops the old commune and loads that district's
     * communes; picking the same district again only rewrites the fields.
     */
    private void selectDistrict(Location district) {
        if (district == null || branchInfo == null) return;
        if (branchInfo != null) {
            if (!TextUtils.equals(branchInfo.getDistrict(), district.getLocationName())) {
                branchInfo.setDistrict(district.getLocationName());
                // clear information of commune
                branchInfo.setWardOrCommune("");
                // The commune list is emptied and rebound first, so that if loading throws, the
                // dropdown does not keep communes from the previous district.
                communes.clear();
                bindCommuneAdapter();

                // reload information for commune
                loadCommunes(district);
            }
        }
        districtInput.setText(district.getLocationName());
        // The commune field is cleared even when the district did not change, but branchInfo keeps
        // its commune in that case.
        communeInput.setText("");
        districtInput.clearFocus();
    }

    /**
     * Picking a different province stores it, blanks district and commune in both branchInfo and
     * the UI, and then loads that province's districts; without branchInfo only the text is set.
     */
    private void selectProvince(Location province) {
        if (province == null) return;

        try {
            if (branchInfo != null) {
                if (!TextUtils.equals(branchInfo.getProvinceOrCity(), province.getLocationName())) {
                    branchInfo.setProvinceOrCity(province.getLocationName());
                    branchInfo.setDistrict("");
                    branchInfo.setWardOrCommune("");
                    // The lower levels are cleared before loadDistricts runs, so the district and
                    // commune dropdowns never hold entries from the previous province.
                    clearDistrict();
                    communeInput.setText("");
                    communes.clear();
                    bindCommuneAdapter();
                    loadDistricts(province);
                }
            }
            provinceInput.setText(province.getLocationName());
            provinceInput.clearFocus();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Reads an asset as text in chunks of 1024 chars, using the platform's default charset, until
     * read returns -1; on any failure it logs the error and returns an empty string.
     */
    public static String readAssetText(Context context, String path) {
        String result = "";
        try {
            InputStream inputStream = context.getAssets().open(path);

            InputStreamReader inputreader = new InputStreamReader(inputStream);
            char[] buffer = new char[1024];
            int size;
            while ((size = inputreader.read(buffer)) > 0) {
                String readData = String.copyValueOf(buffer, 0, size);
                result += readData;
            }
            inputreader.close();

        } catch (Exception e) {
            CommonUtils.logException(e);
            // Any partial text read before the failure is discarded, so callers see either the
            // whole file or "".
            return "";
        }
        return result;
    }

    /**
     * Fresh lists are created here before any adapter is bound to them, which is why this call
     * must come before loadLocations in onViewCreated.
     */
    private void setupListeners() {
        communes = new ArrayList<>();
        districts = new ArrayList<>();
        provinces = new ArrayList<>();

        provinceInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Location tmp = provinceAdapter.getItem(i);
                    selectProvince(tmp);
                    dismissKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        // With a threshold of 1, suggestions appear after one typed character; the dropdown icons
        // show the list for an empty field.
        provinceInput.setThreshold(1);
        provinceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    // When focus leaves, the stored province name replaces whatever was typed, so
                    // only a value picked from the list is kept.
                    if (!b && branchInfo != null) {
                        provinceInput.setText(branchInfo.getProvinceOrCity());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });


        districtInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Location tmp = districtAdapter.getItem(i);
                    selectDistrict(tmp);
                    dismissKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        districtInput.setThreshold(1);
        districtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    if (!b && branchInfo != null) {
                        districtInput.setText(branchInfo.getDistrict());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });


        communeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Location tmp = communeAdapter.getItem(i);
                    selectCommune(tmp);
                    dismissKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        communeInput.setThreshold(1);
        communeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    if (!b && branchInfo != null) {
                        communeInput.setText(branchInfo.getWardOrCommune());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });


        serviceInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    StarterDeploy tmp = deployTypeAdapter.getItem(i);
                    if (tmp == null) return;

                    // The deploy type in branchInfo is updated only when the picked name differs
                    // from the committed selection.
                    if (serviceInput == null ||
                            !TextUtils.equals(selectedDeploy.getName(), tmp.getName())) {
                        selectedDeploy = tmp;
                        branchInfo.setDeployType(tmp.getDeployType().getValue());
                    }

                    serviceInput.setText(tmp.getName());
                    serviceInput.clearFocus();
                    dismissKeyboard();

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        serviceInput.setThreshold(1);
        serviceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    // Restores the committed service name on focus loss; unlike the location
                    // pickers, this check uses selectedDeploy rather than branchInfo.
                    if (!b && selectedDeploy != null) {
                        serviceInput.setText(selectedDeploy.getName());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });


        moneyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Currency tmp = currencyAdapter.getItem(i);
                    selectCurrency(tmp);
                    dismissKeyboard();

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        moneyInput.setThreshold(1);
        moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    if (!b && selectedCurrency != null) {
                        moneyInput.setText(selectedCurrency.getCurrencyID());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Empties the district field and list and rebinds its adapter; used when the province changes.
     */
    private void clearDistrict() {
        try {
            districtInput.setText("");
            districts.clear();
            bindDistrictAdapter();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the soft keyboard and moves focus to the hidden view, which triggers the focus-loss
     * restore on whichever picker had focus.
     */
    public void dismissKeyboard() {
        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * Looks up every view from the layout and registers this fragment as the click handler, then
     * creates an empty branchInfo and starts in read-only mode.
     */
    @Override
    protected void initView(View baseView) {
        try {
            focusView = baseView.findViewById(R.id.viewFocusThief);

            editButton = baseView.findViewById(R.id.tvEdit);
            editButton.setOnClickListener(this);

            editActionLayout = baseView.findViewById(R.id.lnEditAction);
            cancelButton = baseView.findViewById(R.id.tvCancel);
            cancelButton.setOnClickListener(this);
            saveButton = baseView.findViewById(R.id.tvSave);
            saveButton.setOnClickListener(this);

            infoLayout = baseView.findViewById(R.id.lnRestaurantInfo);

            ImageView closeButton = baseView.findViewById(R.id.ivClose);
            closeButton.setOnClickListener(this);

            prefixSpinner = baseView.findViewById(R.id.spnPrefix);

            restaurantNameView = baseView.findViewById(R.id.etRestaurantName);
            addressView = baseView.findViewById(R.id.etAddress);
            streetView = baseView.findViewById(R.id.etStreet);

            managerView = baseView.findViewById(R.id.etRestaurantManager);
            telView = baseView.findViewById(R.id.etRestaurantTel);
            emailView = baseView.findViewById(R.id.etRestaurantEmail);
            taxCodeView = baseView.findViewById(R.id.etTaxCode);

            provinceInput = baseView.findViewById(R.id.actProvince);
            districtInput = baseView.findViewById(R.id.actDistrict);
            communeInput = baseView.findViewById(R.id.actCommune);
            serviceInput = baseView.findViewById(R.id.actService);
            moneyInput = baseView.findViewById(R.id.actMoney);

            provinceDropdown = baseView.findViewById(R.id.ivProvinceDropdown);
            // The dropdown icons are looked up with a null check before listeners are attached,
            // while the other views are used directly.
            if (provinceDropdown != null) {
                provinceDropdown.setOnClickListener(this);
            }
            districtDropdown = baseView.findViewById(R.id.ivDistrictDropdown);
            if (districtDropdown != null) {
                districtDropdown.setOnClickListener(this);
            }
            communeDropdown = baseView.findViewById(R.id.ivCommuneDropdown);
            if (communeDropdown != null) {
                communeDropdown.setOnClickListener(this);
            }
            serviceDropdown = baseView.findViewById(R.id.ivServiceDropdown);
            if (serviceDropdown != null) {
                serviceDropdown.setOnClickListener(this);
            }
            moneyDropdown = baseView.findViewById(R.id.ivMoneyDropdown);
            if (moneyDropdown != null) {
                moneyDropdown.setOnClickListener(this);
            }

            branchInfo = new RegisterBranchInfo();
            setReadOnlyMode();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_restaurant_information;
    }


    /**
     * Routes every click registered in initView; each dropdown case catches its own exceptions so
     * one failing picker does not affect the others.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The close icon only clears the address field.
                case R.id.ivClose:
                    addressView.setText("");
                    break;
                case R.id.tvEdit:
                    setEditMode();
                    break;
                case R.id.tvCancel:
                    setReadOnlyMode();
                    break;
                // Save and cancel both just return the form to read-only mode.
                case R.id.tvSave:
                    setReadOnlyMode();
                    break;
                case R.id.ivProvinceDropdown:
                    try {
                        // Opening the province list when it is empty first tries to build it,
                        // which may start a location request.
                        if (provinces == null || provinces.isEmpty()) {
                            loadProvinces();
                        }

                        provinceInput.requestFocus();
                        // The field is emptied and a toggle is posted 200 ms later: if the field
                        // is still empty then, the popup is shown when hidden and dismissed when
                        // showing; if the user has typed in the meantime, the popup is left alone.
                        provinceInput.setText("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (provinceInput.getText().toString().isEmpty()) {
                                        if (!provinceInput.isPopupShowing()) {
                                            provinceInput.showDropDown();
                                        } else {
                                            provinceInput.dismissDropDown();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;

                // Same empty-then-toggle pattern as the province icon, without a reload; the
                // district list is filled only by selectProvince.
                case R.id.ivDistrictDropdown:
                    try {
                        districtInput.requestFocus();
                        districtInput.setText("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (districtInput.getText().toString().isEmpty()) {
                                        if (!districtInput.isPopupShowing()) {
                                            districtInput.showDropDown();
                                        } else {
                                            districtInput.dismissDropDown();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.ivCommuneDropdown:
                    try {
                        communeInput.requestFocus();
                        communeInput.setText("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (communeInput.getText().toString().isEmpty()) {
                                        if (!communeInput.isPopupShowing()) {
                                            communeInput.showDropDown();
                                        } else {
                                            communeInput.dismissDropDown();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;

                case R.id.ivServiceDropdown:
                    try {
                        serviceInput.requestFocus();
                        serviceInput.setText("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (serviceInput.getText().toString().isEmpty()) {
                                        if (!serviceInput.isPopupShowing()) {
                                            serviceInput.showDropDown();
                                        } else {
                                            serviceInput.dismissDropDown();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.ivMoneyDropdown:
                    try {
                        moneyInput.requestFocus();
                        moneyInput.setText("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (moneyInput.getText().toString().isEmpty()) {
                                        if (!moneyInput.isPopupShowing()) {
                                            moneyInput.showDropDown();
                                        } else {
                                            moneyInput.dismissDropDown();
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hides the keyboard whenever the fragment stops, so it does not stay open over the next
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.hideKeyboardFromActivity(getActivity());
    }

    /**
     * Loads the local data, matches branchInfo's stored currency and deploy type to entries, wires
     * the pickers, binds the prefix and currency adapters, and finally requests the locations.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // deployTypes and currencies must be filled before the matching below, which reads from
        // both lists.
        loadDeployTypes();
        loadCurrencies();

        for (Currency tmp : currencies) {
            if (TextUtils.equals(branchInfo.getMainCurrency(), tmp.getCurrencyID())) {
                selectedCurrency = tmp;
                break;
            }
        }

        // A matched currency overwrites branchInfo's denominations and symbol with the asset's
        // values.
        if (selectedCurrency != null) {
            branchInfo.setDenomination(selectedCurrency.getDenomination());
            branchInfo.setSymbolCurrency(selectedCurrency.getSymbolCurrency());
            branchInfo.setDenominationHasConfig(selectedCurrency.getDenominationHasConfig());
        }

        // A stored deploy type is kept only when it is at least 1 and no greater than the list
        // size; with three entries, for example, 5 fails because 5 - 1 = 4 is not less than 3, and
        // falls back to entry 0.
        if (branchInfo.getDeployType() > 0 && branchInfo.getDeployType() - 1 < deployTypes.size()) {
            for (StarterDeploy tmp : deployTypes) {
                if (tmp.getDeployType().getValue() == branchInfo.getDeployType()) {
                    selectedDeploy = tmp;
                    break;
                }
            }
            // A value that passed the range check but matched no entry also falls back to the
            // first entry, and branchInfo is rewritten to match it.
            if (selectedDeploy == null) {
                selectedDeploy = deployTypes.get(0);
                branchInfo.setDeployType(selectedDeploy.getDeployType().getValue());
            }
        } else {
            // Table
            selectedDeploy = deployTypes.get(0);
            // Writing the default back keeps branchInfo's deploy type consistent with the field
            // that selectedDeploy will restore.
            branchInfo.setDeployType(selectedDeploy.getDeployType().getValue());
        }

        setupListeners();
        loadPrefixNames();
        // Binds the prefix spinner and, through it, the currency adapter over the currencies
        // loaded above.
        bindPrefixAdapter();

        // Starts the asynchronous location request last; its response fills allLocations and the
        // province list, and the district and commune lists stay empty until a province is picked.
        loadLocations("VN");
    }
}
