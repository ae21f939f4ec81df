/*
 * Dialog that adds a new delivery address or edits an existing one, with phone, street text, a
 * default flag and a three-level city, district and ward picker. With no address it opens in add
 * mode; with one it fills the fields and preselects the address's locations. Location lists arrive
 * from the presenter in a cascade: setCityList triggers loadDistrict for the saved city, and
 * setDistrictList triggers loadWard. Changing a spinner clears the levels below it and reloads
 * them. Save passes a built or edited address to the presenter, which validates and sends it and,
 * on success, calls onCloseScreen to return the address to the listener.
 */
package vn.com.cyretro.qlnh.deliveryaddress.add;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import addressmodel.DeliveryAddressError;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpDialogFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddEditDeliveryAddressDialog extends MvpDialogFragmentBase<IAddEditDeliveryAddressContract.IView>
        implements IAddEditDeliveryAddressContract.IView, View.OnClickListener {

    // define view
    private TextView title;
    private LinearLayout btnClose;
    private EditText edtPhone;
    private EditText edtAddress;

    private Spinner citySpinner;
    private Spinner districtSpinner;
    private Spinner wardSpinner;

    private CheckBox cbDefault;

    private Button btnCancel;
    private Button btnSave;

    // data
    private IAddEditDeliveryAddressContract.IPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Receives the saved address from onCloseScreen. Cancel and the close button dismiss without
     * calling it.
     */
    private ICommonListener<DeliveryAddress> listener;
    private String customerId;
    /**
     * Null means add mode. In edit mode this is the caller's own object, and submitAddress updates
     * it in place.
     */
    private DeliveryAddress deliveryAddress;
    // true once an address has been built here for adding, so a retry still adds it
    private boolean isAddingNew;

    /**
     * Chosen location ids. They are set from the edited address before any list loads and kept in
     * step by the spinner listeners, so the cascade can preselect them. Null or empty means
     * nothing is chosen.
     */
    private String selectedCityId;
    private String selectedDistrictId;
    private String selectedWardId;

    private ItemSpinnerAdapter2 cityAdapter;
    private ItemSpinnerAdapter2 districtAdapter;
    private ItemSpinnerAdapter2 wardAdapter;
    /**
     * Backing lists for the spinner adapters. Index 0 is the hint item, so a location at list
     * index i sits at spinner position i + 1.
     */
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;

    /**
     * A null address opens the dialog for adding. The address, customer id and listener are set
     * directly on the instance, and the argument bundle stays empty.
     */
    public static AddEditDeliveryAddressDialog newInstance(DeliveryAddress deliveryAddress, String customerId, ICommonListener<DeliveryAddress> listener){
        Bundle args = new Bundle();
        AddEditDeliveryAddressDialog dialog = new AddEditDeliveryAddressDialog();
        dialog.setDeliveryAddress(deliveryAddress);
        dialog.setListener(listener);
        dialog.setCustomerId(customerId);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected BasePresenter<IAddEditDeliveryAddressContract.IView> getPresenter() {
        if (presenter == null) {
            presenter = new AddEditDeliveryAddressPresenter();
        }
        return (BasePresenter) presenter;
    }

    @Override
    protected void initViews() {
        title = mRootView.findViewById(R.id.tv_dialog_title);
        btnClose = mRootView.findViewById(R.id.btn_title_dialog_close);
        edtPhone = mRootView.findViewById(R.id.edtPhone);
        edtAddress = mRootView.findViewById(R.id.edtAddress);
        edtAddress.setGravity(Gravity.TOP | Gravity.START);
        citySpinner = mRootView.findViewById(R.id.spnCity);
        districtSpinner = mRootView.findViewById(R.id.spnDistrict);
        wardSpinner = mRootView.findViewById(R.id.spnWard);
        cbDefault = mRootView.findViewById(R.id.cbDefault);
        btnCancel = mRootView.findViewById(R.id.dialog_key_btnCancel);
        btnSave = mRootView.findViewById(R.id.dialog_key_btnAccept);
        btnSave.setText(R.string.common_dialog_btn_save);

        btnClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        title.setText(R.string.label_btn_add_address);

        // The title starts as the add label and is switched to the edit label when an address was
        // supplied.
        if(deliveryAddress != null){
            title.setText(R.string.label_edit_address);
        }

        // Order matters. populateFields stores the saved ids before the spinners and their
        // listeners exist. loadCity runs last, so setCityList can preselect the saved city and
        // start the district and ward cascade.
        populateFields();
        initSpinner();
        presenter.loadCity();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_edit_delivery_address;
    }

    @Override
    protected int getDialogWidth() {
        // Uses 65% of the screen width; for example, a 1280 px screen gives (int) 832.0 = 832 px.
        return (int) (AppConfig.screenWidth * 0.65);
    }

    @Override
    public void onCloseScreen() {
        // Dismisses first, then hands back the address. After an add, this is the newly built
        // address with its generated id.
        dismiss();

        if (listener != null){
            listener.onSuccess(deliveryAddress);
        }
    }

    @Override
    public void onDestroyView() {
        // Closes any open progress dialog so it does not outlive the view, and disposes the
        // presenter's pending work. Failures here are only logged.
        super.onDestroyView();
        try {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if(presenter != null){
                presenter.dispose();
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onError(DeliveryAddressError error) {
        // Shows a message for each validation error the presenter reports. ADD_ADDRESS_ERROR and
        // EDIT_ADDRESS_ERROR fall to the default branch, so a failed save shows no message here.
        switch (error) {
            case INVALID_PHONE:
                new MessageDialog2(getContext(), getString(R.string.phone_number_must_not_be_empty)).show();
                break;
            case INVALID_SHIPPING_ADDRESS:
                new MessageDialog2(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                break;
            case INVALID_PROVINCE_CITY:
                new MessageDialog2(getContext(), getString(R.string.restaurant_info_city_must_not_be_null)).show();
                break;
            case INVALID_DISTRICT:
                new MessageDialog2(getContext(), getString(R.string.restaurant_info_distric_must_not_be_null)).show();
                break;
            case INVALID_COMMUNE:
                new MessageDialog2(getContext(), getString(R.string.restaurant_info_commune_must_not_be_null)).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        try {
            if(isLoading){
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setCancelable(false);
                }

                progressDialog.show();
            }else {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void setCityList(List<Location> listCity) {
        try {
            if(listCity != null){
                if(!listCity.isEmpty()){
                    int selectedIndex = 0;

                    for (int i = 0; i < listCity.size(); i++) {
                        Location city = listCity.get(i);
                        ItemSpinner item = new ItemSpinner(city.getLocationID(), city.getLocationName());
                        cityItems.add(item);

                        if(!TextUtils.isEmpty(selectedCityId)){
                            if (TextUtils.equals(selectedCityId, city.getLocationID())){
                                // Offset by one for the hint: a saved city matching the third
                                // location (i = 2) selects position 3. With no match, position 0,
                                // the hint, stays selected.
                                selectedIndex = i + 1;
                            }
                        }
                    }

                    // When this selection matches selectedCityId, the city listener does nothing
                    // with it, so the saved district and ward ids survive to be preselected.
                    citySpinner.setSelection(selectedIndex);

                    // In edit mode this starts the cascade that fills and preselects districts,
                    // then wards.
                    if(!TextUtils.isEmpty(selectedCityId)){
                        presenter.loadDistrict(selectedCityId);
                    }

                    cityAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setDistrictList(List<Location> listDistrict) {
        try {
            if(listDistrict != null){
                if(!listDistrict.isEmpty()){
                    int selectedIndex = 0;

                    for (int i = 0; i < listDistrict.size(); i++) {
                        Location district = listDistrict.get(i);
                        ItemSpinner item = new ItemSpinner(district.getLocationID(), district.getLocationName());
                        districtItems.add(item);

                        if(!TextUtils.isEmpty(selectedDistrictId)){
                            if (TextUtils.equals(selectedDistrictId, district.getLocationID())){
                                selectedIndex = i + 1;
                            }
                        }
                    }

                    districtSpinner.setSelection(selectedIndex);

                    if(!TextUtils.isEmpty(selectedDistrictId)){
                        presenter.loadWard(selectedDistrictId);
                    }

                    districtAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void setWardList(List<Location> listWard) {
        try {
            if(listWard != null){
                if(!listWard.isEmpty()){
                    int selectedIndex = 0;

                    for (int i = 0; i < listWard.size(); i++) {
                        Location ward = listWard.get(i);
                        ItemSpinner item = new ItemSpinner(ward.getLocationID(), ward.getLocationName());
                        wardItems.add(item);

                        if(!TextUtils.isEmpty(selectedWardId)){
                            if (TextUtils.equals(selectedWardId, ward.getLocationID())){
                                selectedIndex = i + 1;
                            }
                        }
                    }

                    wardSpinner.setSelection(selectedIndex);
                    wardAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_key_btnAccept:
                submitAddress();
                break;

            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onAddAddressSuccess() {
        new MessageDialog2(getContext(), getString(R.string.message_add_address_success)).show();
    }

    @Override
    public void onEditAddressSuccess() {
        new MessageDialog2(getContext(), getString(R.string.message_edit_address_success)).show();
    }

    @Override
    public IAddEditDeliveryAddressContract.IView getMvpView() {
        return this;
    }

    private void initSpinner() {
        try {
            // The lists are recreated holding only their hints. The set*List methods append to
            // these same lists and then notify the adapters.
            cityItems = new ArrayList<>();
            districtItems = new ArrayList<>();
            wardItems = new ArrayList<>();

            // first item of each spinner is a hint with id "-1"
            ItemSpinner cityShowHint = new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province));
            ItemSpinner districtShowHint = new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district));
            ItemSpinner wardShowHint = new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune));

            cityItems.add(cityShowHint);
            districtItems.add(districtShowHint);
            wardItems.add(wardShowHint);

            cityAdapter = new ItemSpinnerAdapter2(getContext(), cityItems, true);
            districtAdapter = new ItemSpinnerAdapter2(getContext(), districtItems, true);
            wardAdapter = new ItemSpinnerAdapter2(getContext(), wardItems, true);

            citySpinner.setAdapter(cityAdapter);
            districtSpinner.setAdapter(districtAdapter);
            wardSpinner.setAdapter(wardAdapter);

            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Only the hint is present until the list loads, so an early selection
                        // event must not replace the saved ids.
                        if(cityItems.size() <= 1){
                            return;
                        }
                        ItemSpinner itemSpinner = cityItems.get(i);

                        // Only a real change resets the lower levels. A selection that repeats the
                        // current id, such as the preselection in setCityList, does nothing.
                        if(!TextUtils.equals(selectedCityId, itemSpinner.getItemID())){
                            selectedCityId = itemSpinner.getItemID();

                            onChangeCity();
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Same guard as the city spinner: events are ignored while only the hint
                        // is loaded.
                        if(districtItems.size() <= 1){
                            return;
                        }
                        ItemSpinner itemSpinner = districtItems.get(i);

                        // A new district clears the ward level and reloads the wards. The same id,
                        // as set by setDistrictList, keeps the saved ward.
                        if(!TextUtils.equals(selectedDistrictId, itemSpinner.getItemID())){
                            selectedDistrictId = itemSpinner.getItemID();

                            onChangeDistrict();
                        }

                    } catch (Exception e){
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if(wardItems.size() <= 1){
                            return;
                        }
                        // Wards have no lower level, so only the id is recorded.
                        selectedWardId = wardItems.get(i).getItemID();

                    } catch (Exception e){
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Edit mode only. Copies the saved values into the inputs and stores the location ids so the
     * list callbacks can preselect them.
     */
    private void populateFields() {
        try {
            if(deliveryAddress != null){
                edtPhone.setText(deliveryAddress.getPhoneNumber());
                edtAddress.setText(deliveryAddress.getShippingAddress());

                cbDefault.setChecked(deliveryAddress.isDefault());
                // An address that is already the default shows a checked box that cannot be
                // unchecked here.
                cbDefault.setEnabled(!deliveryAddress.isDefault());

                selectedCityId = deliveryAddress.getProvinceOrCity();
                selectedDistrictId = deliveryAddress.getDistrict();
                selectedWardId = deliveryAddress.getWardOrCommune();
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Resets the district and ward spinners to their hints and clears their ids. It then trims
     * both lists back to the hint at index 0 and loads districts for the new city. The district
     * adapter is notified when setDistrictList receives the new list.
     */
    private void onChangeCity(){
        try {
            districtSpinner.setSelection(0);
            wardSpinner.setSelection(0);

            selectedDistrictId = null;
            selectedWardId = null;

            if(districtItems.size() > 1){
                // subList(1, size).clear() removes every item after the hint; for example, a hint
                // plus 12 districts leaves only the hint.
                districtItems.subList(1, districtItems.size()).clear();
            }

            if(wardItems.size() > 1){
                wardItems.subList(1, wardItems.size()).clear();
            }

            presenter.loadDistrict(selectedCityId);

        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Same reset as onChangeCity, limited to the ward level.
     */
    private void onChangeDistrict(){
        try {

            wardSpinner.setSelection(0);
            selectedWardId = null;

            if(wardItems.size() > 1){
                wardItems.subList(1, wardItems.size()).clear();
            }

            presenter.loadWard(selectedDistrictId);

        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Add mode builds a new address and passes it to addDeliveryAddress. Edit mode writes the
     * inputs into the existing object and passes it to updateDeliveryAddress. Validation happens
     * in the presenter, so empty inputs still reach it.
     */
    private void submitAddress() {
        String phone = edtPhone.getText().toString();
        String address = edtAddress.getText().toString();

        // After the first add attempt, deliveryAddress is no longer null, so isAddingNew keeps
        // later attempts on the add path. Each attempt builds a new address with a fresh id.
        if(deliveryAddress == null || isAddingNew){
            Location city = new Location();
            city.setLocationID(selectedCityId);
            // The name comes from the selected spinner position, so position 0 yields the hint
            // text. The id is whatever the listener last stored.
            city.setLocationName(cityItems.get(citySpinner.getSelectedItemPosition()).getName());

            Location district = new Location();
            district.setLocationID(selectedDistrictId);
            district.setLocationName(districtItems.get(districtSpinner.getSelectedItemPosition()).getName());

            Location ward = new Location();
            ward.setLocationID(selectedWardId);
            ward.setLocationName(wardItems.get(wardSpinner.getSelectedItemPosition()).getName());

            isAddingNew = true;
            deliveryAddress = presenter.buildDeliveryAddress(customerId, phone, address, city, district,
                    ward, cbDefault.isChecked());

            presenter.addDeliveryAddress(deliveryAddress);
        } else {
            // Edits go into the same object passed to newInstance, before validation, so the
            // caller's instance holds the typed values even if the update is rejected or fails.
            // The address id and customer id are left unchanged.
            deliveryAddress.setPhoneNumber(phone);
            deliveryAddress.setShippingAddress(address);

            deliveryAddress.setProvinceOrCity(selectedCityId);
            deliveryAddress.setProvinceOrCityName(cityItems.get(citySpinner.getSelectedItemPosition()).getName());

            deliveryAddress.setDistrict(selectedDistrictId);
            deliveryAddress.setDistrictName(districtItems.get(districtSpinner.getSelectedItemPosition()).getName());

            deliveryAddress.setWardOrCommune(selectedWardId);
            deliveryAddress.setWardOrCommuneName(wardItems.get(wardSpinner.getSelectedItemPosition()).getName());

            deliveryAddress.setDefault(cbDefault.isChecked());

            presenter.updateDeliveryAddress(deliveryAddress);

        }
    }

    public void setListener(ICommonListener<DeliveryAddress> listener) {
        this.listener = listener;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
