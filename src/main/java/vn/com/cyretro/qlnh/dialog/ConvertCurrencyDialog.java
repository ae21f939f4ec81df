/*
 * Lets the user pick one currency to convert a total into. newInstance stores the currency list
 * and the current model as JSON, plus the total as a double, in the arguments. onViewCreated calls
 * bindData, which decodes them, puts the main currency first and preselects a row, then attaches
 * the adapter and buttons. A row tap goes through selectCurrency, which keeps a single selection
 * and records selectedModel, and accept hands that model to the listener. The listener is held
 * only in a field and is set with setAcceptListener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SelectableCurrencyConvertAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.SelectableCurrencyConverterModel;

public class ConvertCurrencyDialog extends BaseDialogFragment {
    private TextView titleView;
    private RecyclerView currencyRecycler;
    private Button acceptButton;
    private Button cancelButton;
    private LinearLayout closeLayout;
    private OnClickAcceptListener acceptListener;
    /**
     * Created once per fragment instance. bindData replaces its items each time the view is
     * created.
     */
    private final SelectableCurrencyConvertAdapter adapter = new SelectableCurrencyConvertAdapter();
    /**
     * Only selectCurrency sets this, so it stays null until the user taps a row, even though
     * bindData preselects one.
     */
    private CurrencyConverterModel selectedModel;

    private void bindData(){
        if(getArguments() == null) return;

        String jsonCurrencyConvertModelList = getArguments().getString("KeyCurrencyConvertModelList" ,"");

        // TypeToken keeps the generic element type, so Gson builds CurrencyConverterModel objects
        // rather than generic maps.
        Type type = new TypeToken<List<CurrencyConverterModel>>(){}.getType();
        List<CurrencyConverterModel> currencyConverterModelList = GsonHelper.getDefaultGson().fromJson(jsonCurrencyConvertModelList, type);

        double totalAmount = getArguments().getDouble("KeyTotalAmount", 0);
        CurrencyConverterModel currentCurrencyConvertModel;
        // When newInstance got a null current model, Gson wrote the text "null", which parses back
        // to null here. That leads to the main-currency default below.
        String currentModel = getArguments().getString("KeyCurrentModel");
        if ( currentModel != null)
            currentCurrencyConvertModel = GsonHelper.getDefaultGson().fromJson(currentModel, CurrencyConverterModel.class);
        else
            currentCurrencyConvertModel = null;


        // The main currency is inserted at index 0 with 1 and true, so it is the first row. The
        // decoded list must accept this add.
        currencyConverterModelList.add( 0, new CurrencyConverterModel(CommonUtils.dbOptionValues.getMainCurrency(), 1, true));

        List<SelectableCurrencyConverterModel> selectableCurrencyConverterModelList = new ArrayList<>();
        // Every row carries the same total. With no current model, the row whose ID equals the
        // main currency is selected. Otherwise, only rows whose ID equals the current model's ID
        // are selected.
        for (CurrencyConverterModel model : currencyConverterModelList){
            SelectableCurrencyConverterModel selectableCurrencyConverterModel = new SelectableCurrencyConverterModel();
            selectableCurrencyConverterModel.setModel(model);
            selectableCurrencyConverterModel.setTotalAmount(totalAmount);

            //Nếu danh sách tiền khách trả có , nhưng tiền tệ được chọn là tiền tệ gốc
            if(currentCurrencyConvertModel == null && model.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency()))
                selectableCurrencyConverterModel.setSelected(true);
            else
            //Chọn ra tiền mà khách đã trả.
            selectableCurrencyConverterModel.setSelected(currentCurrencyConvertModel != null && currentCurrencyConvertModel.getCurrencyID().equals(model.getCurrencyID()));

            selectableCurrencyConverterModelList.add(selectableCurrencyConverterModel);
        }


        adapter.setItems(selectableCurrencyConverterModelList);
        // Row taps reach selectCurrency by adapter position.
        adapter.setItemClickListener((position) -> selectCurrency(position));
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears every row, then marks the tapped one, so at most one row stays selected. A position
     * outside the list throws from get.
     */
    private void selectCurrency(int position){
        List<SelectableCurrencyConverterModel> listSelectableCurrencyConverterModel = adapter.getItems();

        for (SelectableCurrencyConverterModel selectableModel : listSelectableCurrencyConverterModel){
            selectableModel.setSelected(false);
        }

        adapter.getItems().get(position).setSelected(true);
        adapter.notifyDataSetChanged();

        // Keeps the underlying model rather than the selectable wrapper, because the listener
        // receives the model.
        selectedModel = adapter.getItems().get(position).getModel();
    }

    private void onAcceptClick(View view) {
        // Accept with no row tapped just dismisses without notifying the listener.
        if(acceptListener != null && selectedModel != null) acceptListener.onClickAccept(selectedModel);
        dismiss();
    }

    public static ConvertCurrencyDialog newInstance(List<CurrencyConverterModel> currencyConverterModelList,
                                                    CurrencyConverterModel currentConvertCurrencyModel, double toTalAmount){
        ConvertCurrencyDialog dialogFragment = new ConvertCurrencyDialog();

        Bundle args = new Bundle();

        String currencyConvertList = GsonHelper.getDefaultGson().toJson(currencyConverterModelList);

        if(currencyConverterModelList != null){
            String currentConvertCurrencyString = GsonHelper.getDefaultGson().toJson(currentConvertCurrencyModel);
            args.putString("KeyCurrentModel", currentConvertCurrencyString);
        }

        args.putString("KeyCurrencyConvertModelList", currencyConvertList);

        args.putDouble("KeyTotalAmount", toTalAmount);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    protected int getDialogWidth() {
        try{
            // Width is derived from AppConfig.screenWidth, scaled to half on tablets and 90%
            // on phones.
            double screenWidth = AppConfig.screenWidth;
            // isTab comes from resources, so it follows the device's resource qualifiers. For a
            // 1200 px width this gives 600 px on a tablet and 1080 px on a phone.
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            return (int) (screenWidth * (isTab ?  0.5 : 0.9));
        }catch (Exception e){
            CommonUtils.logException(e);
            // Any failure while computing falls back to the fixed dialog_width dimension.
            return getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        }
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        currencyRecycler = view.findViewById(R.id.rcvCurrencyConvert);
        acceptButton = view.findViewById(R.id.btnAccept);
        cancelButton = view.findViewById(R.id.btnCancel);
        closeLayout = view.findViewById(R.id.btn_title_dialog_close);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindData runs before the adapter is attached, so the first layout already has the rows
        // and selection. The views used next must already have been found by initView.
        bindData();

        titleView.setText(getString(R.string.phone_invoice_footer_convert_amount));
        currencyRecycler.setAdapter(adapter);
        currencyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        cancelButton.setOnClickListener((v) -> onCancelClick(v));
        closeLayout.setOnClickListener((v) -> onCloseClick(v));
        acceptButton.setOnClickListener((v) -> onAcceptClick(v));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    @Override
    public int getDialogHeight() {
        // The height is a fixed dimension no matter how many currencies are listed.
        return getResources().getDimensionPixelOffset(R.dimen.dialog_height);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_convert_currency;
    }

    @Override
    public String getTAG() {
        return "ConvertCurrencyDialog";
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setAcceptListener(OnClickAcceptListener listener){
        acceptListener = listener;
    }

    public interface OnClickAcceptListener {
        void onClickAccept(CurrencyConverterModel currencyConverterModel);
    }
}
