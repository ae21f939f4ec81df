/*
 * Shows a dialog for adding a new inventory item addition or editing an existing one, then saves
 * it through InventoryItemAdditionBusiness. onViewCreated attaches the listeners and then loads
 * the categories in the background. fillCategorySpinner builds the spinner and then calls
 * loadArguments, which either creates a new item or fetches the existing one and fills the form
 * through bindItem. Every listener writes user input into the shared item field, and the accept
 * button runs save, which notifies saveListener on success. Every RxJava subscription is collected
 * in disposables and disposed in onDestroy.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.InventoryItemAdditionBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.InventoryItemAddition;
import vn.com.cyretro.qlnh.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.service.entites.Base5FoodServiceResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Class thực hiện các công việc liên quan đến thêm phụ thu
 */
public class AddInventoryItemAdditionDialog extends BaseDialogFragment {

    /**
     * Called only from onSaveResult, and only when the service reports success, just before the
     * dialog dismisses itself.
     */
    public interface OnSaveAdditionSuccessfulListener {
        void onSaveAdditionSuccessful();
    }

    /**
     * The singleton is fetched in the constructor and supplies the category list, new and existing
     * additions, and the save call.
     */
    private final InventoryItemAdditionBusiness service;
    /**
     * Holds each subscription made here so that onDestroy can cancel pending loads and saves
     * before the view goes away.
     */
    private final CompositeDisposable disposables;

    private TextView titleView;
    private LinearLayout closeButton;
    private Button cancelButton;
    private Button acceptButton;
    private Spinner categorySpinner;
    private EditText descriptionEdit;
    private TextView priceView;
    private LinearLayout outOfStockLayout;
    private CheckBox outOfStockCheckBox;

    private UnitSpinnerAdapter2 itemAdapter;
    /**
     * The object every listener and save() read and write; it is set either in loadArguments or in
     * bindItem.
     */
    private InventoryItemAddition item;

    /**
     * Optional, and null by default; when it is null a successful save notifies no one.
     */
    private OnSaveAdditionSuccessfulListener saveListener;

    /**
     * Used for category-load failures; it wraps the Throwable in an Exception, which is the type
     * CommonUtils.logException takes.
     */
    private static void logThrowable(Throwable e) {
        CommonUtils.logException(new Exception(e));
    }

    /**
     * Used for edit-mode load failures, with the same wrapping as logThrowable.
     */
    private static void logLoadError(Throwable e) {
        CommonUtils.logException(new Exception(e));
    }

    /**
     * Routes every subscription into the composite so that onDestroy disposes it.
     */
    private void addDisposable(Disposable d) {
        disposables.add(d);
    }

    /**
     * khởi tạo 1 object AddInventoryItemAdditionDialog
     */
    public static AddInventoryItemAdditionDialog newInstance(String keyID) {
        // A null keyID means add mode and a non-null keyID means edit mode; loadArguments reads
        // the key back under the same name.
        AddInventoryItemAdditionDialog frag = new AddInventoryItemAdditionDialog();
        Bundle args = new Bundle();
        args.putString("KeyInventoryItemAdditionID", keyID);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fragments are recreated through this no-argument constructor, so the key travels in the
     * arguments Bundle instead.
     */
    public AddInventoryItemAdditionDialog() {
        this.service = InventoryItemAdditionBusiness.getInstance();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Initial UI
     */
    @Override
    protected void initView(View rootView) {
        // Only caches view references; listeners are attached later in setupView.
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        closeButton = rootView.findViewById(R.id.btn_title_dialog_close);
        cancelButton = rootView.findViewById(R.id.dialog_key_btnCancel);            // button cancel
        acceptButton = rootView.findViewById(R.id.dialog_key_btnAccept);            // button accept
        categorySpinner = rootView.findViewById(R.id.spnCategoryAddition);          // spinner category addition
        descriptionEdit = rootView.findViewById(R.id.tvAdditionName);               // edit text for description
        priceView = rootView.findViewById(R.id.tvAdditionMoney);                    // text view show price
        outOfStockLayout = rootView.findViewById(R.id.llOutOfStock);
        outOfStockCheckBox = rootView.findViewById(R.id.cbOutOfStock);
    }

    @Override
    public void onDestroy() {
        // Disposing first stops any queued main-thread results from touching views after the
        // fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners must exist before bindData, because setting the spinner adapter and binding an
        // item fire the selection, text and checkbox callbacks.
        setupView();
        bindData();
    }

    /**
     * bind data
     */
    private void bindData() {
        try {
            // Categories load on the io scheduler and arrive on the main thread; success continues
            // in fillCategorySpinner, so no item exists until the category list arrives.
            addDisposable(service.getCategoryAdditions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::fillCategorySpinner, e -> {
                        logThrowable(e);
                        // On failure loadArguments never runs, so item stays null, and later saves
                        // and edits only log exceptions.
                        new MessageDialog2(requireContext(), getString(R.string.common_msg_error)).show();
                    })
            );

        } catch (Exception e) {
            // Catches only synchronous failures while the chain is built, not errors emitted by
            // the stream.
            CommonUtils.logException(e);
        }
    }

    /**
     * Thiết lập các listener cho view
     */
    private void setupView() {
        // Close and cancel behave the same way: hide the keyboard and dismiss without saving, so
        // edits held in item are discarded.
        closeButton.setOnClickListener(v -> {
            try {
                SoftKeyboardHelper.hideKeyboard(requireActivity(), descriptionEdit);
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });

        cancelButton.setOnClickListener(v -> {
            try {
                // hide keyboard
                SoftKeyboardHelper.hideKeyboard(requireActivity(), descriptionEdit);

                // dismiss thì sẽ không lưu lại nữa.
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });

        // Checked means the item is stored as inactive, that is, out of stock.
        outOfStockCheckBox.setOnCheckedChangeListener(this::onOutOfStockChanged);

        // Tapping the price opens the app's own numeric keyboard instead of the system one, so the
        // system keyboard is hidden and the description loses focus first.
        priceView.setOnClickListener(v -> {
            try {
                // hide keyboard
                SoftKeyboardHelper.hideCurrentKeyboard(requireActivity());
                descriptionEdit.clearFocus();

                // dùng bàn phím riêng
                KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(priceView.getText().toString()), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            // The same amount fills the unit price and all three tax amounts; for
                            // example, accepting 20000 sets all four to 20000. If item is still
                            // null, the text changes, the exception is logged, and the keyboard
                            // stays open.
                            priceView.setText(CommonUtils.formatAmount(value));

                            // bind value to object
                            item.setUnitPrice(value);
                            item.setServeAtRestaurantTaxAmount(value);
                            item.setTakeAwayTaxAmount(value);
                            item.setDeliveryTaxAmount(value);

                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }, ValueType.MONEY);
                keyboardDialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });

        // category addition
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                try {
                    // get category addition item
                    String itemID = itemAdapter.getItem(arg2).getItemID();
                    item.setInventoryItemCategoryAdditionID(itemID.equals("00000000-0000-0000-0000-000000000000") ? null : itemID);

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Description
        descriptionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Each edit copies the whole text into item; save() later rejects a blank
                    // description.
                    item.setDescription(s.toString());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // button accept
        acceptButton.setOnClickListener(v -> {
            try {
                // Any exception from save() is logged, and the dialog stays open.
                save();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });

    }

    /**
     * fill spinner category addition
     */
    private void fillCategorySpinner(List<InventoryItemCategoryAddition> lstCategories) {
        try {
            // Keeps the service's order and pairs each category ID with its display name.
            List<ItemSpinner> items = new ArrayList<>();
            for (InventoryItemCategoryAddition addition : lstCategories) {
                ItemSpinner spinner = new ItemSpinner(addition.getInventoryItemCategoryAdditionID(), addition.getInventoryItemCategoryAdditionName());
                items.add(spinner);
            }

            // add item "not select" to spinner
            items.add(0, new ItemSpinner("00000000-0000-0000-0000-000000000000", getString(R.string.add_inventory_item_label_not_select)));

            itemAdapter = new UnitSpinnerAdapter2(requireContext(), items);
            // Setting the adapter can fire onItemSelected for position 0, which fails harmlessly
            // while item is still null.
            categorySpinner.setAdapter(itemAdapter);

            // load arguments
            loadArguments();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * load Arguments
     */
    private void loadArguments() {
        // item stays null until this method runs: in add mode it is set here, in edit mode only
        // when getAdditionByID emits. Until then the spinner, text, checkbox and price listeners
        // throw on item and the exception is only logged; in add mode the name and price already
        // shown are copied into item once it is created.
        try {
            // If there are no arguments, nothing is set up and item stays null; newInstance always
            // supplies arguments.
            if (getArguments() != null) {

                // get key
                String keyID = getArguments().getString("KeyInventoryItemAdditionID");

                // nếu key = null -> thêm mới
                if (keyID == null) {
                    // Add mode: anything the user already typed before the categories arrived is
                    // copied into the fresh item.
                    item = service.createAddition();
                    item.setDescription(descriptionEdit.getText().toString());
                    // The price is copied only when text is present, so a blank field leaves the
                    // defaults from createAddition.
                    if (!CommonUtils.isNullOrBlank(priceView.getText().toString())) {
                        Double price = CommonUtils.parseDouble(priceView.getText().toString());
                        item.setUnitPrice(price);
                        item.setServeAtRestaurantTaxAmount(price);
                        item.setTakeAwayTaxAmount(price);
                        item.setDeliveryTaxAmount(price);
                    }

                    // dạng thêm ==> không có checkbox còn bán/hết hàng -> ẩn
                    titleView.setText(getString(R.string.add_favorite_label_title_add));
                    outOfStockLayout.setVisibility(View.GONE);

                    // tức là cửa hàng ở trạng thái sửa dữ liệu ==> phải lấy dữ liệu trong DB ra

                } else {
                    // dạng sửa ==> ẩn hiện checkbox còn bán/hết hàng để chọn
                    titleView.setText(getString(R.string.add_favorite_label_title_edit));
                    outOfStockLayout.setVisibility(View.VISIBLE);

                    // Edit mode: the stored addition is fetched off the main thread and shown by
                    // bindItem; on failure the error is only logged, so the form stays empty and
                    // item stays null.
                    addDisposable(service.getAdditionByID(keyID)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::bindItem, AddInventoryItemAdditionDialog::logLoadError)
                    );

                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * bind item content to form
     */
    private void bindItem(InventoryItemAddition item) {
        // The field is replaced by the loaded object, and marking it EDIT makes onSaveResult pick
        // the edit success message.
        this.item = item;
        this.item.setEditMode(EditMode.EDIT.getValue());
        // setText fires the TextWatcher, which writes the same description back into item.
        descriptionEdit.setText(item.getDescription());                                         // description
        // The unit price is read as a double so formatAmount receives a floating-point value.
        priceView.setText(CommonUtils.formatAmount((double) item.getUnitPrice()));              // unitPrice
        // category addition
        for (int i = 0; i < itemAdapter.getCount(); i++) {
            ItemSpinner spnItem = itemAdapter.getItems().get(i);
            if (spnItem.getItemID().equals(item.getInventoryItemCategoryAdditionID())) {
                categorySpinner.setSelection(i);
                break;
            }
        }

        // setChecked fires onOutOfStockChanged, which stores the same flag back into item.
        outOfStockCheckBox.setChecked(item.isInActive());

        // trạng thái InActive = 1 (chọn) ==> true (hết hàng)
    }

    /**
     * lưu dữ liệu.
     * Trả về call back để refresh lại danh sách
     */
    private void save() {
        try {
            // kiểm tra mạng
            if (!CommonUtils.isNetworkAvailable(MyApplication.getInstance())) {
                new MessageDialog2(requireContext(), getString(R.string.common_msg_error_service)).show();

                // mạng ok thì gọi đến hàm lưu dữ liệu.
            } else {
                // The name is required; a blank description stops the save before any request is
                // made.
                if (CommonUtils.isNullOrBlank(item.getDescription())) {
                    // chưa nhập tên phụ thu
                    new MessageDialog2(requireContext(), getString(R.string.category_setting_error_empty_addition_name)).show();

                    // bắt đầu lưu dữ liệu
                } else {
                    // gọi đến progressbar va thuc hien luu data
                    final ProgressDialog waitingDialog = new ProgressDialog(requireContext());
                    waitingDialog.setMessage(getString(R.string.coupon_msg_please_wait));

                    waitingDialog.show();

                    // The whole item, including its edit mode, is sent; the result is handled on
                    // the main thread.
                    addDisposable(service.saveAddition(item)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(waitingDialog::dismiss)
                            .subscribe(result -> onSaveResult(waitingDialog, result), e -> onSaveError(waitingDialog, e))
                    );
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * on save error
     */
    private void onSaveError(ProgressDialog dialog, Throwable e) {
        // After an error the dialog stays open with its input intact, so the user can retry.
        dialog.dismiss();
        new MessageDialog2(requireContext(), getString(R.string.common_msg_error)).show();
        CommonUtils.logException(new Exception(e));
    }

    /**
     * On save result
     */
    private void onSaveResult(ProgressDialog dialog, Base5FoodServiceResult result) {
        try {

            dialog.dismiss();
            // On success, the message depends on whether the item was new (ADD) or edited, then
            // the listener runs and the dialog closes; on failure, only a generic error is shown
            // and the dialog stays open.
            if (result.isSuccess()) {
                int msgRes = item.getEditMode() == EditMode.ADD.getValue() ? R.string.category_setting_add_addition_success : R.string.category_setting_edit_addition_success;
                new MessageDialog2(requireContext(), getString(msgRes)).show();
                if (saveListener != null)
                    saveListener.onSaveAdditionSuccessful();
                dismiss();
            } else
                new MessageDialog2(requireContext(), getString(R.string.common_msg_error)).show();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * on check out of stock
     */
    private void onOutOfStockChanged(CompoundButton view, boolean checked) {
        try {
            // The layout holding this checkbox is visible only in edit mode, so new additions
            // never change this flag here.
            item.setInActive(checked);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must be called before the save completes; otherwise the refresh callback is skipped.
     */
    public void setSaveListener(OnSaveAdditionSuccessfulListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Left empty, because every click is handled by the listeners set in setupView.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getDialogWidth() {
        // 70% of AppConfig.screenWidth, truncated to an int; for example, 1280 gives 896.
        return (int) (AppConfig.screenWidth * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_inventory_item_addition;
    }

    @Override
    public String getTAG() {
        // The identifier this dialog reports through getTAG.
        return "AddInventoryItemDialog";
    }

}
