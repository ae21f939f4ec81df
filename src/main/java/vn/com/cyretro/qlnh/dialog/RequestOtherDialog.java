/*
 * Shows a dialog that lets the user pick or type extra requests for one order line's item, then
 * reports the result to a listener. When additions is a non-empty list, a checklist plus a note
 * field is shown; otherwise only a single free-text field is shown. onActivityCreated first marks
 * the additions that earlier order lines already use (applySelections), then picks the layout
 * (updateView). The Accept handler onClickAccept looks up or creates an addition from typed text,
 * saves new ones, and works out which earlier lines were unchecked. args must be set before
 * onCreate runs, and selectedOrderDetails, filled by applySelections, is what the accept logic
 * compares against.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewRequestOtherAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Yêu cầu khác khi chọn chi tiết nguyên vật liệu
 *
 */
public class RequestOtherDialog extends BaseDialogFragment {
    /**
     * Tiêu đề dialog
     */
    private TextView titleView;
    /**
     * Ghi chú
     */
    private EditText noteInput;
    /**
     * context
     */
    private Context context;
    /**
     * Receives the accept or cancel result. Every call to it is guarded by a null check, so
     * without a listener the dialog still closes on the same paths.
     */
    private OnClickDialogListener listener;
    /**
     * Danh sách chi tiết yêu cầu khác
     */
    private RecyclerView itemList;
    /**
     * Created in onCreate and attached to the list only in updateView's checklist mode; its
     * checked items drive the list-mode accept.
     */
    private RecycleViewRequestOtherAdapter adapter;
    /**
     * Vị trí yêu cầu khác của chi tiết món trong đơn
     */
    private int position;
    /**
     * Đối tượng itemMaterialAdditons
     */
    private List<InventoryItemDetailAddition> additions;
    /**
     * Chi tiết món được chọn
     */
    private OrderDetail orderDetail;
    /**
     * Earlier order lines whose addition ID matched an addition in applySelections. Accept uses
     * them to find unchecked lines and to decide whether an empty selection is allowed.
     */
    private List<OrderDetail> selectedOrderDetails = new ArrayList<>();
    /**
     * Free-text-only layout; updateView shows it or secondLayout, never both.
     */
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    /**
     * Ô nhập yêu cầu khác khi chưa có danh sách yêu cầu khác
     */
    private EditText firstNoteInput;
    /**
     * Tham số truyền vào dialog
     */
    private IRequestOtherDialogArgs args;
    /**
     * nếu từ mua hàng nhanh
     */
    private boolean fromQuickService = false;
    /**
     * close
     */
    private LinearLayout closeButton;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public RequestOtherDialog() {

    }

    /**
     * Tạo yêu cầu khác mới từ mô tả đã nhập
     */
    private InventoryItemDetailAddition createAddition(String trim) {
        // Each call gets a fresh UUID, so the same text typed twice gives two distinct additions.
        // Price and use count start at zero, and the addition is tied to the current order line's
        // ItemID, which needs orderDetail to be non-null.
        InventoryItemDetailAddition inventoryItemDetailAddition = new InventoryItemDetailAddition();
        inventoryItemDetailAddition.setDescription(trim);
        inventoryItemDetailAddition.setInventoryItemDetailAdditionID(CommonUtils.generateUuid());
        inventoryItemDetailAddition.setPrice(0.0);
        inventoryItemDetailAddition.setInventoryItemID(orderDetail.getItemID());
        inventoryItemDetailAddition.setUsedCount(0);
        return inventoryItemDetailAddition;
    }

    /**
     * Works out which earlier order lines the user unchecked. For each earlier line with a
     * non-empty addition ID, it looks for that ID in checkedItems: a match is removed from
     * checkedItems, and no match puts the line's OrderDetailID in the result. Example: earlier
     * lines for A and B with A and C checked give [B's line ID] and leave checkedItems as [C].
     * Callers then pass that same mutated list on, so it holds only additions that no earlier line
     * already has.
     */
    private List<String> collectRemovedDetailIds(List<InventoryItemDetailAddition> checkedItems) {
        List<String> deletedOrderDetailIDs = new ArrayList<>();
        if (selectedOrderDetails != null && !selectedOrderDetails.isEmpty()) {
            for (int i = selectedOrderDetails.size() - 1; i >= 0; i--) {
                OrderDetail orderDetail = selectedOrderDetails.get(i);
                String itemAdditionId = orderDetail.getInventoryItemAdditionID();
                if (!TextUtils.isEmpty(itemAdditionId)) {
                    boolean shouldRemove = true;
                    for (int j = checkedItems.size() - 1; j >= 0; j--) {
                        InventoryItemDetailAddition item = checkedItems.get(j);
                        if (item.getInventoryItemDetailAdditionID().equals(itemAdditionId)) {
                            shouldRemove = false;
                            checkedItems.remove(j);
                            break;
                        }
                    }
                    if (shouldRemove) {
                        deletedOrderDetailIDs.add(orderDetail.getOrderDetailID());
                    }
                }
            }
        }
        return deletedOrderDetailIDs;
    }

    /**
     * Case-insensitive match on description, so typed text equal to an already checked addition is
     * not added twice. Items with a null description are skipped, and a null list gives false.
     */
    private boolean containsDescription(List<InventoryItemDetailAddition> targetList, String description) {
        if (targetList != null) {
            for (InventoryItemDetailAddition item : targetList) {
                String itemDescription = item.getDescription();
                if (itemDescription != null && itemDescription.equalsIgnoreCase(description)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A save failure is only logged, so the accept flow goes on and still hands the unsaved
     * addition to the listener.
     */
    private void saveAddition(InventoryItemDetailAddition inventoryItemDetailAddition) {
        try {
            SQLiteInventoryItemBL.getInstance().saveInventoryItemDetailAddition(inventoryItemDetailAddition);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Restores the checked state from the lines already chosen for this item. Each earlier line
     * whose addition ID equals an addition's ID checks that addition, copies the line's quantity
     * and, if present, its description as the note, and records the line in selectedOrderDetails.
     * With no earlier lines, every addition takes the current line's quantity instead: a line of
     * quantity 3 gives each addition quantity 3.
     */
    private void applySelections() {
        if (additions == null) {
            return;
        }
        final List<OrderDetail> previous = args.getListSelectedByOrderDetail();
        if (previous != null && previous.size() > 0) {
            for (OrderDetail selected : previous) {
                for (int j = 0; j < additions.size(); j++) {
                    InventoryItemDetailAddition item = additions.get(j);
                    // Previous lines with a null addition ID match nothing.
                    if (selected.getInventoryItemAdditionID() != null && selected.getInventoryItemAdditionID()
                            .equals(item.getInventoryItemDetailAdditionID())) {
                        item.setChecked(true);
                        item.setQuantity(selected.getQuantity());
                        if (selected.getDescription() != null) {
                            item.setNote(selected.getDescription());
                        }
                        selectedOrderDetails.add(selected);
                    }
                }
            }
        } else {
            for (InventoryItemDetailAddition item : additions) {
                item.setQuantity(orderDetail.getQuantity());
            }
        }
    }

    /**
     * Whether additions is null picks the mode. List mode works on the checklist plus noteInput;
     * free-text mode works on firstNoteInput alone.
     */
    private void onClickAccept() {
        if (this.additions != null) {
            String inputNote = noteInput.getText().toString();
            List<InventoryItemDetailAddition> checkedItems = adapter.getCheckedItems();
            if (!TextUtils.isEmpty(inputNote)) {
                try {
                    // Typed text is first looked up by description for this item, so an existing
                    // addition is reused; a new one is created and saved only when none is found.
                    InventoryItemDetailAddition inventoryItemDetailAdditionByDescription = SQLiteInventoryItemDetailAdditionBL
                            .getInstance()
                            .getInventoryItemDetailAdditionByDescription(inputNote, this.orderDetail.getItemID());
                    if (inventoryItemDetailAdditionByDescription != null) {
                        if (!containsDescription(checkedItems, inputNote)) {
                            // If an earlier line already carries the found addition, the dialog
                            // closes at once without calling the listener, so checklist changes
                            // made in this session are not reported.
                            boolean isExitsOrderDetail = false;
                            if (args.getListSelectedByOrderDetail() != null) {
                                for (OrderDetail od : args.getListSelectedByOrderDetail()) {
                                    if (od.getInventoryItemAdditionID() != null
                                            && od.getInventoryItemAdditionID().equals(inventoryItemDetailAdditionByDescription.getInventoryItemDetailAdditionID())) {
                                        isExitsOrderDetail = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExitsOrderDetail) {
                                checkedItems.add(inventoryItemDetailAdditionByDescription);
                            } else {
                                this.dismiss();
                                return;
                            }
                        }
                    } else {
                        InventoryItemDetailAddition inventoryItemDetailAddition = createAddition(inputNote);

                        if (inventoryItemDetailAddition != null) {
                            if (!containsDescription(checkedItems, inputNote)) {
                                checkedItems.add(inventoryItemDetailAddition);
                            }
                            saveAddition(inventoryItemDetailAddition);
                        }
                    }
                }catch (Exception ex){
                    // A lookup or save failure is logged, and the accept continues with whatever
                    // checkedItems already holds.
                    CommonUtils.logException(ex);
                }
            }
            // Removed IDs are computed before the call, which also strips additions already on
            // earlier lines from checkedItems.
            if (checkedItems.size() > 0) {
                CommonUtils.hideKeyboard(this.titleView, this.getActivity());
                if (this.listener != null) {
                    List<String> removedDetailIds = collectRemovedDetailIds(checkedItems);
                    this.listener.clickButtonPositive(this.position, checkedItems, null, this.orderDetail, removedDetailIds,
                            args.IGetOrderDetailWrapper());
                }
                this.dismiss();
            } else {
                // An empty selection is refused with a prompt only when nothing was selected
                // before, and the dialog stays open.
                if (selectedOrderDetails == null || selectedOrderDetails.isEmpty()) {
                    if (fromQuickService) {
                        new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_need_choose_request_other)).show();
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.create_order_msg_need_choose_request_other)).show();
                    }
                } else {
                    // Here the user unchecked every earlier selection, so an empty list is passed
                    // and each earlier line with an addition ID is reported as removed.
                    if (this.listener != null) {
                        List<String> removedDetailIds = collectRemovedDetailIds(checkedItems);
                        this.listener.clickButtonPositive(this.position, checkedItems, null, this.orderDetail, removedDetailIds,
                                args.IGetOrderDetailWrapper());
                    }
                    this.dismiss();
                }
            }
        } else {
            // Free-text mode: the typed request becomes one addition, passed as the third listener
            // argument, with null for both the list and the removed IDs.
            String inputNote = firstNoteInput.getText().toString();
            if (!TextUtils.isEmpty(inputNote)) {
                CommonUtils.hideKeyboard(this.titleView, this.getActivity());
                try {
                    InventoryItemDetailAddition inventoryItemDetailAddition = new InventoryItemDetailAddition();
                    InventoryItemDetailAddition inventoryItemDetailAdditionByDescription = SQLiteInventoryItemDetailAdditionBL
                            .getInstance()
                            .getInventoryItemDetailAdditionByDescription(inputNote, this.orderDetail.getItemID());
                    // Unlike list mode, finding the addition on an earlier line shows an "existed"
                    // message and keeps the dialog open.
                    if (inventoryItemDetailAdditionByDescription != null) {
                        boolean isExitsOrderDetail = false;
                        if (args.getListSelectedByOrderDetail() != null) {
                            for (OrderDetail od : args.getListSelectedByOrderDetail()) {
                                if (od.getInventoryItemAdditionID() != null
                                        && od.getInventoryItemAdditionID().equals(inventoryItemDetailAdditionByDescription.getInventoryItemDetailAdditionID())) {
                                    isExitsOrderDetail = true;
                                    break;
                                }
                            }
                        }
                        if (!isExitsOrderDetail) {
                            inventoryItemDetailAddition = inventoryItemDetailAdditionByDescription;
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.request_other_dialog_msg_item_existed)).show();
                            return;
                        }
                    } else {
                        inventoryItemDetailAddition = createAddition(inputNote);
                        if (inventoryItemDetailAddition != null) {
                            saveAddition(inventoryItemDetailAddition);
                        }
                    }
                    if (this.listener != null) {
                        this.listener.clickButtonPositive(this.position, null, inventoryItemDetailAddition, this.orderDetail, null,
                                args.IGetOrderDetailWrapper());
                    }
                    this.dismiss();
                }catch (Exception e){
                    // dismiss sits inside the try, so after a failure is logged the dialog stays
                    // open.
                    CommonUtils.logException(e);
                }
            } else {
                if (fromQuickService) {
                    new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_need_choose_request_other)).show();
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.create_order_msg_need_choose_request_other)).show();
                }
            }
        }
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the width is derived from AppConfig.screenWidth; for example a value of
        // 1000 gives a width of 600.
        if (this.context.getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.screenWidth * 0.6);
        } else {
            // Phones use 90% of the activity's screen width, so 720 gives 648; context must be an
            // Activity for this cast.
            return (int) (CommonUtils.getScreenWidth((Activity) context) * 0.9);
        }
    }

    /**
     * Accept, Cancel, the title close button and the content area all route to onClick.
     */
    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        noteInput = view.findViewById(R.id.etOtherRequest);
        itemList = view.findViewById(R.id.dig_select_product_by_material_recycleview);
        firstLayout = view.findViewById(R.id.layout_first);
        secondLayout = view.findViewById(R.id.layout_second);
        firstNoteInput = view.findViewById(R.id.etFirstNote);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        closeButton = view.findViewById(R.id.btn_title_dialog_close);
        closeButton.setOnClickListener(this);


        // click vào vùng nội dung để ẩn bàn phím
        view.findViewById(R.id.ln_content).setOnClickListener(RequestOtherDialog.this);
        try {
            final Activity activity = (Activity) context;
            // The keyboard request for the free-text field is posted to run 200 ms later rather
            // than immediately; any failure is printed and ignored.
            firstNoteInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonUtils.showKeyboard(firstNoteInput, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * applySelections must run before updateView, so the adapter receives additions whose checked
     * state, quantities and notes are already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applySelections();
        updateView();
    }

    /**
     * Errors from onClickAccept are logged here instead of propagating. Cancel and the close
     * button share one path that calls clickButtonNegative with the position and then closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept: {
                try {
                    this.onClickAccept();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            }
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel: {
                try {
                    CommonUtils.hideKeyboard(this.titleView, this.getActivity());
                    if (this.listener != null) {
                        this.listener.clickButtonNegative(this.position);
                    }
                    this.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logExceptionWithMessage(ex, "Error");
                }
                break;
            }
            // Any other registered view, here the content area, only hides the keyboard.
            default: {
                CommonUtils.hideKeyboard(this.titleView, this.getActivity());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation fails fast with a RuntimeException when args is missing.
        if (args == null) {
            throw new RuntimeException("IRequestOtherArgs is null!");
        }
        this.adapter = new RecycleViewRequestOtherAdapter(this.context);
    }

    /**
     * Fills the title with the item name and sets the hints of both inputs, using quick-service
     * wording when fromQuickService is set. If orderDetail is null, the exception is logged and
     * the layout defaults stay.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (fromQuickService) {
                titleView.setText(String.format(getString(R.string.qs_add_order_title_request_other), orderDetail.getItemName()));
                firstNoteInput.setHint(getString(R.string.qs_add_order_fill_request_other));
                noteInput.setHint(getString(R.string.qs_add_order_fill_request_other));
            } else {
                titleView.setText(String.format(getString(R.string.create_order_label_additional_with_item), orderDetail.getItemName()));
                firstNoteInput.setHint(getString(R.string.create_order_label_enter_additional));
                noteInput.setHint(getString(R.string.create_order_label_enter_additional));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void hideFirstLayout() {
        firstLayout.setVisibility(View.GONE);
    }

    private void hideSecondLayout() {
        secondLayout.setVisibility(View.GONE);
    }

    private void showFirstLayout() {
        firstLayout.setVisibility(View.VISIBLE);
    }

    private void showSecondLayout() {
        secondLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty additions list gets the checklist layout, with a vertical LinearLayoutManager
     * and the adapter refreshed over the list; a null or empty list gets the free-text layout.
     */
    private void updateView() {
        if (additions != null && additions.size() > 0) {
            hideFirstLayout();
            showSecondLayout();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            itemList.setLayoutManager(linearLayoutManager);
            itemList.setAdapter(adapter);
            adapter.setData(additions);
            adapter.notifyDataSetChanged();
        } else {
            showFirstLayout();
            hideSecondLayout();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_other_detail_additonal;
    }

    @Override
    public String getTAG() {
        return RequestOtherDialog.class.getSimpleName();
    }

    /**
     * Interface trả về khi click các button của dialog
     *
     */
    public interface OnClickDialogListener {
        /**
         * @param position               vị trí yêu cầu khác của chi tiết món trong đơn
         * @param itemMaterialAdditons   danh sách yêu cầu khác đã chọn
         * @param selectedOrderDetail    yêu cầu khác đã nhập khi không có danh sách yêu cầu khác
         * @param orderDetailTaste       chi tiết món trong đơn
         * @param deleteDetailItemID     danh sách OrderDetailID đã không được chọn nữa
         * @param orderDetailParent      OrderDetailWrapper lấy từ tham số của dialog
         */
        void clickButtonPositive(int position, List<InventoryItemDetailAddition> itemMaterialAdditons,
                                 InventoryItemDetailAddition selectedOrderDetail,
                                 OrderDetail orderDetailTaste,
                                 List<String> deleteDetailItemID,
                                 OrderDetailWrapper orderDetailParent
        );

        /**
         * @param position vị trí yêu cầu khác của chi tiết món trong đơn
         */
        void clickButtonNegative(int position);
    }

}
