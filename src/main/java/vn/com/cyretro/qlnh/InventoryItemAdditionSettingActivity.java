/*
 * Manages the list of additions. onCreate wires the RecyclerView to an
 * InventoryItemAdditionAdapter with this activity as its row listener. loadAdditions then runs
 * searchAdditionsAsync on an IO thread and submits the result on the main thread. The add button
 * and each row's edit open AddInventoryItemAdditionDialog, whose save listener reloads the list;
 * delete asks for confirmation first.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.adapter.InventoryItemAdditionAdapter;
import vn.com.cyretro.qlnh.business.InventoryItemAdditionBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.AddInventoryItemAdditionDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.object.InventoryItemAddition;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Thiết lập sở thích phục vụ (additions): the list, with add, edit and delete; the add/edit dialog
 * saves on its own and the list reloads after it.
 */
public class InventoryItemAdditionSettingActivity extends AppCompatActivity implements InventoryItemAdditionAdapter.OnClickListener {
    /**
     * Holds the load and delete subscriptions so that a result arriving after the screen is
     * destroyed is dropped instead of touching its views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private InventoryItemAdditionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_item_addition_setting);
        RecyclerView recyclerView = findViewById(R.id.rvAdditions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InventoryItemAdditionAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnAddAddition).setOnClickListener(v -> openAdditionDialog(null));
        findViewById(R.id.btnAdditionBack).setOnClickListener(v -> finish());
        // Runs only after the adapter is set, since the subscriber hands its result to
        // adapter.submitList.
        loadAdditions();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so a pending callback cannot reach the adapter or show
        // a dialog on a finished activity.
        disposables.dispose();
        super.onDestroy();
    }

    private void loadAdditions() {
        // Two empty strings are passed as search arguments. Errors are only logged, and the list
        // keeps what it showed.
        disposables.add(InventoryItemAdditionBusiness.getInstance().searchAdditionsAsync("", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::submitList, CommonUtils::logException));
    }

    /**
     * The add button passes null and row edits pass the row's id. Either way, a save reloads the
     * whole list rather than patching one row.
     */
    private void openAdditionDialog(String additionID) {
        AddInventoryItemAdditionDialog dialog = AddInventoryItemAdditionDialog.newInstance(additionID);
        dialog.setSaveListener(this::loadAdditions);
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void editAddition(InventoryItemAddition item, int position) {
        openAdditionDialog(item.getInventoryItemAdditionID());
    }

    @Override
    public void deleteAddition(final InventoryItemAddition item, int position) {
        new ConfirmDialog(this, String.format(getString(R.string.add_favorite_msg_delete_confirm), item.getDescription()), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                disposables.add(InventoryItemAdditionBusiness.getInstance().deleteAddition(item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // A null result, or one not marked as success, shows the generic error
                            // message and leaves the list as it is. Only success reloads the list.
                            if (result != null && result.isSuccess()) {
                                loadAdditions();
                            } else {
                                new MessageDialog2(InventoryItemAdditionSettingActivity.this, getString(R.string.common_msg_error)).show();
                            }
                        }, CommonUtils::logException));
            }

            // Cancelling does nothing, so the row stays.
            @Override
            public void clickButtonNegative(int id) {
            }
        }).show(getSupportFragmentManager(), "DeleteAddition");
    }
}
