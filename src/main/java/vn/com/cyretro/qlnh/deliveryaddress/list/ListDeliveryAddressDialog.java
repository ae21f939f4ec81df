/*
 * Dialog fragment that lists delivery addresses for picking one, and hands add, edit and the final
 * choice to an outside IHandleAction. newInstance stores the preselected address ID under
 * "common_param" and a query string under "content"; initViews binds the views, builds the adapter
 * seeded with that ID, then asks the presenter to load using the query. The presenter answers
 * through the IView callbacks below, and a successful delete triggers a fresh load. Pressing Done
 * dismisses the dialog and passes on the adapter's selected address, which is null when no listed
 * address has the selected ID.
 */
package vn.com.cyretro.qlnh.deliveryaddress.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpDialogFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import addressmodel.DeliveryAddressError;

public class ListDeliveryAddressDialog extends MvpDialogFragmentBase<IListDeliveryAddressContract.IView>
        implements IListDeliveryAddressContract.IView, View.OnClickListener {
    /**
     * Created lazily by getPresenter; loadAddressList, confirmDelete and onDestroyView use this
     * field directly, so it must already be set when they run.
     */
    private IListDeliveryAddressContract.IPresenter presenter;
    private TextView titleView;
    private LinearLayout closeButton;
    private LinearLayout addAddressButton;
    private RecyclerView recyclerView;
    private LoadingHolderLayout loadingLayout;
    private Button cancelButton;
    private Button doneButton;
    private DeliveryAddressAdapter adapter;
    private IHandleAction actionHandler;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_list_delivery_address;
    }

    @Override
    protected BasePresenter<IListDeliveryAddressContract.IView> getPresenter() {
        if (presenter == null) {
            presenter = new DeliveryAddressPresenter();
        }
        // The cast holds because the field only ever receives a DeliveryAddressPresenter, which
        // extends BasePresenter.
        return (BasePresenter<IListDeliveryAddressContract.IView>) presenter;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 65% of AppConfig.screenWidth, e.g. 1000 gives 650.
        return (int) (AppConfig.screenWidth * 0.65);
    }

    @Override
    protected void initViews() {
        try {
            titleView = mRootView.findViewById(R.id.tv_dialog_title);
            closeButton = mRootView.findViewById(R.id.btn_title_dialog_close);
            addAddressButton = mRootView.findViewById(R.id.btnAddAddress);
            recyclerView = mRootView.findViewById(R.id.rcvData);
            loadingLayout = mRootView.findViewById(R.id.loadingHolderLayout);
            cancelButton = mRootView.findViewById(R.id.btnCancel);
            doneButton = mRootView.findViewById(R.id.btnDone);

            closeButton.setOnClickListener(this);
            addAddressButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            titleView.setText(R.string.label_btn_select_address);
            loadingLayout.getIvEmpty().setImageResource(R.drawable.ic_empty_map);
            // The adapter must exist before loading starts, because onDisplayListAddress reads and
            // updates it.
            setupAdapter();
            loadAddressList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupAdapter() {
        try {
            // With no arguments the ID is ""; with arguments but no such key, Bundle.getString
            // gives null. In both cases the first display falls back to the default address.
            String defaultAddressId = getArguments() != null ? getArguments().getString("common_param") : "";
            adapter = new DeliveryAddressAdapter(defaultAddressId, new DeliveryAddressAdapter.IHandleAction() {
                @Override
                public void onSelectEdit(DeliveryAddress address) {
                    if (actionHandler != null) {
                        // Dismisses before handing off, and only when a handler is set; without
                        // one the edit tap does nothing.
                        dismiss();
                        actionHandler.onEditDeliveryAddress(address);
                    }
                }

                @Override
                public void onSelectDelete(DeliveryAddress address) {
                    confirmDelete(address);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void confirmDelete(DeliveryAddress address) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_delete_address),
                    getString(R.string.common_btn_accept), getString(R.string.common_btn_cancel), new OnClickDialogListener() {

                @Override
                public void clickButtonNegative(int p) {
                }

                @Override
                public void clickButtonPositive(int p) {
                    // Deletion runs only on the positive button; the negative button leaves the
                    // list as it is.
                    presenter.removeAddress(address);
                }
            });
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadAddressList() {
        // Missing arguments give an empty query rather than null.
        String content = getArguments() != null ? getArguments().getString("content") : "";
        presenter.loadDeliveryAddressList(content);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnAddAddress:
                    dismiss();
                    if (actionHandler != null) {
                        actionHandler.onSelectAdd();
                    }
                    break;
                case R.id.btn_title_dialog_close:
                case R.id.btnCancel:
                    dismiss();
                    break;
                // Closes first, then hands over the current selection, which may be null as
                // described in the adapter.
                case R.id.btnDone:
                    dismiss();
                    if (actionHandler != null) {
                        actionHandler.onSelectDone(getSelectedAddress());
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter's subscriptions once the view is gone, so later results are not
        // delivered to a destroyed view through it.
        presenter.dispose();
    }

    @Override
    public void onDisplayListAddress(List<DeliveryAddress> addresses) {
        try {
            String selectedId = adapter.getSelectedAddressId();
            String defaultId = null;
            boolean exist = false;
            // The loop stops at the first ID match, so defaultId is only complete when no match
            // exists. E.g. selected "X" with [A, B (default)] gives no match and selects B;
            // selected "A" with [A, B] keeps A.
            for (DeliveryAddress address : addresses) {
                if (address.isDefault()) {
                    defaultId = address.getDeliveryAddressID();
                }
                if (TextUtils.equals(address.getDeliveryAddressID(), selectedId)) {
                    exist = true;
                    break;
                }
            }
            // Keep the current selection if it is still listed; otherwise use the default address, then the first one
            if (!exist) {
                if (!TextUtils.isEmpty(defaultId)) {
                    adapter.setSelectedAddressId(defaultId);
                } else {
                    // The presenter only calls this with a non-empty list, so index 0 always
                    // exists here.
                    adapter.setSelectedAddressId(addresses.get(0).getDeliveryAddressID());
                }
            }
            // Items are set after the selection is settled, so the rebind shows the final choice.
            adapter.addAllItems(addresses, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onError(DeliveryAddressError errType) {
        switch (errType) {
            case LOAD_ADDRESS_FAIL:
                // Shows the error in the loading area with a retry action that repeats the same
                // load.
                loadingLayout.showMessage(getString(R.string.common_msg_something_were_wrong), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAddressList();
                    }
                });
                break;
            case DELETE_ADDRESS_FAIL:
                // A failed delete only shows a message; the list is not reloaded.
                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                messageDialog.show();
                break;
        }
    }

    @Override
    public void onLoading(boolean show) {
        if (show) {
            loadingLayout.showLoading();
        } else {
            loadingLayout.hide();
        }
    }

    @Override
    public void onRemoveAddressSuccess() {
        MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.message_delete_delivery_address_success));
        messageDialog.show();
        // Reloading removes the deleted row and shows any new default address.
        loadAddressList();
    }

    private DeliveryAddress getSelectedAddress() {
        return adapter.getSelectedAddress();
    }

    @Override
    public IListDeliveryAddressContract.IView getMvpView() {
        return this;
    }

    /**
     * Factory that stores both values as arguments, where setupAdapter and loadAddressList read
     * them back.
     */
    public static ListDeliveryAddressDialog newInstance(String defaultAddressId, String content) {
        Bundle args = new Bundle();
        args.putString("common_param", defaultAddressId);
        args.putString("content", content);
        ListDeliveryAddressDialog fragment = new ListDeliveryAddressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Optional; with no handler set, add, edit and Done just close the dialog.
     */
    public void setActionHandler(IHandleAction actionHandler) {
        this.actionHandler = actionHandler;
    }

    @Override
    public void onEmptyView() {
        // No retry action is passed for the empty state.
        loadingLayout.showEmpty(getString(R.string.message_empty_delivery_address), null);
    }

    public interface IHandleAction {
        void onSelectAdd();

        void onSelectDone(DeliveryAddress address);

        void onEditDeliveryAddress(DeliveryAddress address);
    }
}
