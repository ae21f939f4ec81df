package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SelectTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {

    // Vị trí loại đơn hàng đang được chọn, -1 khi chưa chọn
    public static int NO_POSITION = -1;

    private View contentView;

    // Cờ đơn giá mặt hàng đã bao gồm VAT
    private boolean editing;

    private boolean isOrderSaving;

    // Đối tượng hộp thoại xác nhận
    ConfirmDialog confirmDialog;

    // Đơn đặt hàng tự phục vụ
    private SelfOrder selfOrder;

    // Đối tượng đơn hàng chính
    Order order;

    // Thông tin đặt bàn được liên kết với đơn hàng
    private Booking booking;

    // Danh sách bàn ăn liên quan đến đơn hàng
    List<DinningTableReference> tables;

    // Cờ đánh dấu thông tin đã thay đổi hay chưa
    private boolean isInfoChanged;

    // Loại đơn hàng (tại nhà hàng, mang về, ...)
    private OrderType orderType;

    // Kênh bán hàng / đối tác giao hàng của đơn trước khi đổi loại đơn hàng
    private String orderNote;

    // Spinner dùng để chọn loại đơn hàng
    public Spinner spinner;

    View dataView;

    TextView addItemText;

    // Khung giờ được chọn để áp dụng chính sách giá
    private TimeSlot selectedTimeSlot;

    // Adapter cho danh sách chi tiết đơn hàng
    AddOrderAdapterMobile adapter;

    private MobileOrderEditFragment dialogHolder;

    private boolean canEditAll;

    private boolean isEditing;

    // Bản đồ ánh xạ ID mục dữ liệu với đối tượng chi tiết đơn hàng
    HashMap<String, OrderDetail> orderDetailMap;

    // Trình xử lý sự kiện khi người dùng nhấn (click) vào các phần tử UI
    private final View.OnClickListener clickListener;

    // Danh sách các loại đơn hàng có sẵn
    private List<TypeOrder> typeOrders;

    private int orderTypeIndex;

    private boolean isOrderTypeChanged;

    private final AdapterView.OnItemSelectedListener orderTypeSelectedListener;

    /**
     * Handles a new order type position from the spinner. fromUser is false for programmatic
     * re-selection (restore after a declined dialog, or an automatic apply), which skips the
     * sale-price confirmation and applies at once.
     */
    private void selectOrderType(int position, boolean fromUser) {
        try {
            String saleChanelID = order.getSaleChanelID();
            String deliveryPartnerID = order.getDeliveryPartnerID();
            // Lấy orderType mới
            TypeOrder checkedType = typeOrders.get(position);

            // Nếu đối tác giao hàng đang được quản lý bằng kênh bán hàng -> hiển thị popup xác nhận
            if (fromUser &&
                    PermissionManager.getInstance().isManageBySaleChannel() &&
                    checkedType.getEnumOrderType() == OrderType.DELIVERY &&
                    saleChanelID != null &&
                    saleChanelID.equals(deliveryPartnerID)) {
                // When sale channels manage delivery partners and the channel equals the delivery
                // partner, switching to DELIVERY by hand is refused. The user is pointed at the
                // delivery info tab instead, and nothing on the order changes.
                ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(),
                        getString(R.string.sale_channel_message_delivery_partner_force_by_channel),
                        new vn.com.cyretro.qlnh.controller.OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                //mở tab thông tin giao hàng
                                if (MobileOrderEditFragment.instance != null) {
                                    MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                                // On decline the spinner is set to the static NO_POSITION. That
                                // field is overwritten with the last applied position further
                                // down, so it is not always -1.
                                spinner.setSelection(NO_POSITION);
                            }
                        });
                confirmDialog.show(getChildFragmentManager());
                return;
            }
            // The channel (or delivery partner, when channels are not in use) is captured before
            // the type is applied. It is compared later with the value after applyOrderType to see
            // whether the price list changed.
            orderNote = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();

            // Cập nhật lại index đã chọn
            orderTypeIndex = NO_POSITION;
            // NO_POSITION is a shared static, so this position is visible to every instance of the
            // fragment. orderTypeIndex is reset just before it, so the decline path in the price
            // dialog restores to -1 rather than to the previous type.
            NO_POSITION = position;

            // Lấy orderType mới
            TypeOrder selectedType = typeOrders.get(position);
            // The new type is written to the order before the price checks. Declining the price
            // dialog must re-apply the old type to undo it.
            order.setEOrderType(selectedType.getEnumOrderType());
            // Switching between DELIVERY and BRING_HOME is not counted as a type change, because
            // neither uses tables. Only a change to or from AT_RESTAURANT can trigger area-based
            // pricing.
            isOrderTypeChanged = false;
            //chỉ tính là đổi kiểu bán hàng khi không phải chuyển qua lại giữa mang về và giao hàng
            boolean isOrderTypeChange =
                    orderType != selectedType.getEnumOrderType() &&
                            !(
                                    ((orderType == OrderType.DELIVERY) || (orderType == OrderType.BRING_HOME))
                                            && ((selectedType.getEnumOrderType() == OrderType.DELIVERY) || selectedType.getEnumOrderType() == (OrderType.BRING_HOME))
                            );

            // Nếu là AT_RESTAURANT, hiển thị thông tin và đảm bảo tab thông tin đặt bàn đang hiển thị
            if (selectedType.getEnumOrderType() == OrderType.AT_RESTAURANT) {
                showInfoViews();
                // This dereferences MobileOrderEditFragment.instance without a null check, unlike
                // the positive-button path above. It relies on the edit screen being alive while
                // this fragment runs.
                MobileOrderEditFragment.instance.ensureBookingInfoTab();
            }
            // Nếu là DELIVERY hoặc BRING_HOME, ẩn thông tin
            if (selectedType.getEnumOrderType() == OrderType.DELIVERY ||
                    selectedType.getEnumOrderType() == OrderType.BRING_HOME) {
                hideInfoViews();
                MobileOrderEditFragment.instance.removeFragment(BookingInfoFragmentMobile.class);
            }


            // If applyOrderType returns false, the rest of the work is skipped and only the
            // keyboard is hidden. The order type set above stays on the order.
            if (!applyOrderType(selectedType)) {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                return;
            }

            // Không phải người dùng chọn thì áp dụng ngay
            if (!fromUser) {
                // Programmatic selections apply with no area, no price-list removal and no product
                // addition.
                applyOrderChangesWithArea(null, false, false, false);
                return;
            }

            // Kiểm tra bảng giá theo kênh bán hàng mới và cũ
            boolean isApplySaleChannelMode = PermissionManager.getInstance().isManageBySaleChannel();
            String newSaleChannelId = isApplySaleChannelMode ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            // A channel counts as having a price list only if it is non-blank and has at least one
            // item sale price. For example, a channel with 0 priced items behaves like no channel.
            boolean isSaleChannelHasSalePrice = !CommonUtils.isNullOrBlank(newSaleChannelId) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelId) > 0;
            boolean isSaleChannelOldHasSalePrice = !CommonUtils.isNullOrBlank(orderNote) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(orderNote) > 0;
            boolean isAddHasSalePrice;
            boolean isChangeNoSalePrice;
            boolean isSelectTable;
            String areaID = null;
            // There are three outcomes. The old channel had prices and the new one has none:
            // prices are removed. The channel changed to one with prices: those prices are added.
            // Otherwise the area price list may apply. The first case wins when both could hold.
            if (!isSaleChannelHasSalePrice && isSaleChannelOldHasSalePrice) {
                isChangeNoSalePrice = true;
                isAddHasSalePrice = false;
                isSelectTable = false;
            } else if (!StringUtils.equals(orderNote, newSaleChannelId) && isSaleChannelHasSalePrice) {
                isAddHasSalePrice = true;
                isSelectTable = false;
                isChangeNoSalePrice = false;
            } else {
                isAddHasSalePrice = false;
                isChangeNoSalePrice = false;
                // Áp dụng bảng giá theo khu vực khi đổi kiểu bán hàng và đơn đã có bàn
                if (CommonUtils.appSettings.isApplySalePolicyByArea() && MobileOrderEditFragment.instance.getAddOrderFragment().getDinningTableRefs() != null && !MobileOrderEditFragment.instance.getAddOrderFragment().getDinningTableRefs().isEmpty() && isOrderTypeChange) {
                    isSelectTable = true;
                    // Dine-in uses the area of the first selected table. Other types use the
                    // all-zero area ID, which stands for no area.
                    areaID = (selectedType.getEnumOrderType() == OrderType.AT_RESTAURANT) ? MobileOrderEditFragment.instance.getAddOrderFragment().getDinningTableRefs().get(0).getAreaID() : "00000000-0000-0000-0000-000000000000";

                } else {
                    isSelectTable = false;
                }
            }
            // Effectively final copies are needed so the dialog's anonymous listener can capture
            // them.
            String finalAreaID = areaID;
            boolean finalIsApplyArea = isSelectTable;
            boolean finalIsChangeNoSale = isChangeNoSalePrice;
            boolean finalIsAddProducts = isAddHasSalePrice;
            // With no price effect the change applies silently with no confirmation.
            if (!isChangeNoSalePrice && !isAddHasSalePrice && !isSelectTable) {
                applyOrderChangesWithArea(null, false, false, false);
                // Nếu là DELIVERY (giao hàng) và thiết lập tự động mở tab nhập thông tin giao hàng khi thêm đơn thì mở tab nhập giao hàng
                if (CommonUtils.appSettings.isEnterShippingInformationWhenAddingOrder() && (selectedType.getEnumOrderType() == OrderType.DELIVERY)) {
                    // The 500 ms delay lets the type change settle before switching tabs. The
                    // handler is bound to the current thread's Looper, so this must run on the UI
                    // thread.
                    new Handler().postDelayed(() -> {
                        openDeliveryTab();
                    }, 500);
                }
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.message_confirm_change_price_when_move_to_other_area),
                    new vn.com.cyretro.qlnh.controller.OnClickDialogListener() {

                        @Override
                        public void clickButtonNegative(int id) {
                            // The listener is detached while restoring the old position, so
                            // setSelection cannot fire selectOrderType again with fromUser true
                            // and re-open this dialog.
                            spinner.setOnItemSelectedListener(null);
                            spinner.setSelection(orderTypeIndex);
                            selectOrderType(orderTypeIndex, false);
                            spinner.setOnItemSelectedListener(orderTypeSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int id) {
                            applyOrderChangesWithArea(finalAreaID, finalIsApplyArea, finalIsChangeNoSale, finalIsAddProducts);
                            // Nếu là DELIVERY (giao hàng) và thiết lập tự động mở tab nhập thông tin giao hàng khi thêm đơn thì mở tab nhập giao hàng
                            if (CommonUtils.appSettings.isEnterShippingInformationWhenAddingOrder() && (selectedType.getEnumOrderType() == OrderType.DELIVERY)) {
                                new Handler().postDelayed(() -> {
                                    MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                                }, 500);
                            }
                        }
                    });
            confirmDialog.show(getActivity().getSupportFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Merges returned details (appliedDetails) into the current adapter rows. Lines priced by time
     * slot take their slot and price from a matching promotion-free row with the same item. When
     * an item matches several rows, the user is asked to choose.
     */
    private void applySalePriceToDetails(List<OrderDetailWrapper> appliedDetails) {
        try {
            // Tạo danh sách chờ từ các mặt hàng hiện có
            List<OrderDetailWrapper> pendingOrderDetails = new ArrayList<>();
            // This is a copy, so validateApplyPromotionOrder can change the pending list without
            // touching the adapter until the final rebuild.
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                pendingOrderDetails.addAll(adapter.getData());
            }

            // Kiểm tra các khuyến mãi áp dụng đơn hàng
            validateApplyPromotionOrder(appliedDetails, pendingOrderDetails);

            // Nếu không có chi tiết đã áp dụng
            if (CommonUtils.isListEmpty(appliedDetails)) {
                // Cập nhật adapter với dữ liệu chờ
                adapter.clear();
                adapter.addAll(pendingOrderDetails);
                adapter.onDataChanged();
                return;
            }

            List<OrderDetailWrapper> updatedOrderDetails = new ArrayList<>();
            List<OrderDetailWrapper> unmatchedDetails = new ArrayList<>();

            // Phân loại chi tiết thành hai nhóm: dùng giá theo khung giờ và không dùng
            if (!appliedDetails.isEmpty()) {
                for (OrderDetailWrapper detailWrapper : appliedDetails) {
                    if (detailWrapper.getOrderDetail().getUsedSalePriceByTimeSlot()) {
                        updatedOrderDetails.add(detailWrapper);
                    } else {
                        unmatchedDetails.add(detailWrapper);
                    }
                }
            }

            // Xử lý chi tiết dùng giá theo khung giờ không có mặt hàng tương ứng trong dữ liệu chờ
            if (!updatedOrderDetails.isEmpty()) {
                List<OrderDetailWrapper> missedDetails = new ArrayList<>();
                for (OrderDetailWrapper detailWrapper : updatedOrderDetails) {
                    boolean isMapped = false;
                    // Matching is done against the live adapter data, not pendingOrderDetails, and
                    // only against rows with no promotion ID. A detail with no such row falls back
                    // to unmatchedDetails below and is added as-is.
                    for (OrderDetailWrapper pendingWrapper : adapter.getData()) {
                        if (CommonUtils.isNullOrBlank(pendingWrapper.getOrderDetail().getPromotionID()) &&
                            StringUtils.equals(pendingWrapper.getOrderDetail().getInventoryItemID(), detailWrapper.getOrderDetail().getInventoryItemID())) {
                            isMapped = true;
                        }
                    }
                    if (!isMapped) {
                        missedDetails.add(detailWrapper);
                    }
                }
                // Loại bỏ chi tiết không tìm thấy ánh xạ
                updatedOrderDetails.removeAll(missedDetails);

                // Mặt hàng chỉ có đúng một dòng tương ứng thì lấy khung giờ và giá theo dòng đó
                if (!updatedOrderDetails.isEmpty()) {
                    for (int i = 0; i < updatedOrderDetails.size(); i++) {
                        OrderDetailWrapper firstElement = updatedOrderDetails.get(i);
                        OrderDetailWrapper secondElement = null;
                        int count = 0;
                        for (OrderDetailWrapper pendingWrapper : adapter.getData()) {
                            if (CommonUtils.isNullOrBlank(pendingWrapper.getOrderDetail().getPromotionID()) &&
                                StringUtils.equals(firstElement.getOrderDetail().getInventoryItemID(), pendingWrapper.getOrderDetail().getInventoryItemID())) {
                                secondElement = pendingWrapper;
                                count++;
                            }
                        }

                        // A match is only unambiguous with exactly one candidate row. With 0 rows
                        // it was already excluded above; with 2 or more it is left for the time
                        // slot dialog.
                        if (count == 1) {
                            firstElement.getOrderDetail().setTimeSlotID(secondElement.getOrderDetail().getTimeSlotID());
                            firstElement.getOrderDetail().setTimeSlot(secondElement.getOrderDetail().getTimeSlot());
                            firstElement.getOrderDetail().setPriceSalePolicy(secondElement.getOrderDetail().getPriceSalePolicy());
                            firstElement.getOrderDetail().setUsedSalePriceByTimeSlot(secondElement.getOrderDetail().getUsedSalePriceByTimeSlot());
                            firstElement.getOrderDetail().setUnitPrice(secondElement.getOrderDetail().getUnitPrice());
                            firstElement.getOrderDetail().setPrice(secondElement.getOrderDetail().getPrice());

                            // Cập nhật các chi tiết con
                            if (firstElement.getListChild() != null && !firstElement.getListChild().isEmpty()) {
                                for (OrderDetail child : firstElement.getListChild()) {
                                    // Child lines take the parent's policy price and slot flag but
                                    // not its unit price or time slot ID.
                                    child.setPriceSalePolicy(secondElement.getOrderDetail().getPriceSalePolicy());
                                    child.setUsedSalePriceByTimeSlot(secondElement.getOrderDetail().getUsedSalePriceByTimeSlot());
                                    child.setPrice(secondElement.getOrderDetail().getPrice());
                                }
                            }
                            // Thêm vào danh sách đã ánh xạ
                            missedDetails.add(firstElement);
                        }
                    }
                    // Loại bỏ các chi tiết đã ánh xạ khỏi danh sách chờ chọn khung giờ
                    updatedOrderDetails.removeAll(missedDetails);

                    // Hiển thị hộp thoại chọn khung giờ nếu cần
                    if (!updatedOrderDetails.isEmpty()) {
                        // Khởi tạo hộp thoại chọn khung giờ
                        SelectTimeSlotPromotionDialog dialog = SelectTimeSlotPromotionDialog.newInstance(updatedOrderDetails, adapter.getNonPromotionWrappers());
                        // In this branch the adapter is not rebuilt here. That is deferred to the
                        // dialog callback, which gets the same three lists; if the dialog is
                        // dismissed without a choice, nothing is merged.
                        dialog.setListener(chosenDetails -> applySelectedItems(unmatchedDetails, missedDetails, pendingOrderDetails, chosenDetails));
                        dialog.show(getParentFragmentManager());
                        return;
                    }
                }
                if (!missedDetails.isEmpty()) {
                    unmatchedDetails.addAll(missedDetails);
                }
                // Thêm các chi tiết còn lại vào danh sách chờ
                pendingOrderDetails.addAll(unmatchedDetails);
                // Cập nhật adapter với danh sách đã sửa đổi
                adapter.clear();
                adapter.addAll(pendingOrderDetails);
                adapter.onDataChanged();
                return;
            }
            // Không có chi tiết dùng giá theo khung giờ, cập nhật adapter
            pendingOrderDetails.addAll(unmatchedDetails);
            adapter.clear();
            adapter.addAll(pendingOrderDetails);
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectTableMap(OrderSaveAction saveAction, boolean shouldPrint) {
        try {
            order.setAllowStoreDinningInOrderTemp(CommonUtils.appSettings.isAllowDiningList());
            IPutContentToFragment contentPutter = (IPutContentToFragment) getActivity();
            SelectTableFragment2 selectTableFragment = new SelectTableFragment2();
            selectTableFragment.setSelectMode(TableAction.SELECT_TABLE);
            selectTableFragment.setOrder(order);
            selectTableFragment.setSelectedTables(tables);
            selectTableFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean isCallApi, List<DinningTableReference> mapObjectWrappers) {
                    try {
                        tables = mapObjectWrappers;
                        MobileOrderHelper.setOrderDinningList(order, tables);
                        applySelectedTables();
                        if (isCallApi) {
                            applyTimeSlot(!CommonUtils.isNullOrBlank(order.getAreaID()) ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");
                        }
                        // The map screen is popped before the pending save runs, so the save
                        // continues with the chosen tables.
                        selectTableFragment.getActivity().onBackPressed();
                        handleSaveAction(saveAction, shouldPrint);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int position) {
                    // A map click only toggles the check state; tables are applied only through
                    // onClickChoisedMap.
                    mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                }
            });
            contentPutter.putContentToFragment(selectTableFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Rebuilds the child material lines of one parent detail from the inventory selection. It
     * keeps the inventory screen's cached children and the order row in sync. Both ID comparisons
     * ignore case, and only the first match is updated.
     */
    private void updateInventoryChildDetails(InventoryWrapper inventoryWrapper, OrderDetail parentDetail) {
        // Lấy thông tin chi tiết đơn hàng mới từ InventoryWrapper
        List<OrderDetail> listDetails = OrderConverter.materialsToOrderDetailsAtRestaurant(inventoryWrapper.getListChild(), inventoryWrapper.getInventoryItem(), parentDetail);

        // Cập nhật danh sách mặt hàng trong InventoryFragment
        for (InventoryWrapper wrapper : MobileOrderEditFragment.instance.getInventoryFragment().getInventoryWrappers()) {
            // So sánh ID của mặt hàng (không phân biệt chữ hoa chữ thường)
            if (TextUtils.equals(wrapper.getInventoryItem().getInventoryItemID().toLowerCase(),
                    inventoryWrapper.getInventoryItem().getInventoryItemID().toLowerCase())) {
                // Cập nhật danh sách mặt hàng
                wrapper.setListChild(inventoryWrapper.getListChild());
                break;
            }
        }

        // Tìm và cập nhật chi tiết mặt hàng trong adapter
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderDetailWrapper detailWrapper = adapter.getData().get(i);
            // So sánh ID của mặt hàng (không phân biệt chữ hoa chữ thường)
            if (TextUtils.equals(detailWrapper.getOrderDetail().getOrderDetailID().toLowerCase(),
                    parentDetail.getOrderDetailID().toLowerCase())) {
                List<OrderDetail> existingChildDetails = detailWrapper.getListChild();

                // Kiểm tra xem chế độ chỉnh sửa có đang được bật không
                if (order.getEditMode() == EditMode.EDIT.getValue() || parentDetail.getEEditMode() == EditMode.EDIT) {
                    // Cập nhật chế độ chỉnh sửa cho danh sách mặt hàng
                    updateEditModes(listDetails, existingChildDetails, parentDetail);
                }

                // Cập nhật danh sách con
                detailWrapper.setListChild(listDetails);
                // Thông báo cho adapter rằng mục đã thay đổi
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Saves the current order and then sends to the kitchen. shouldPrint selects the detail
     * source, the trySaveOrder flag and the kitchen action.
     */
    private void saveOrder10(boolean shouldPrint) {
        try {
            // Kiểm tra xem đơn hàng có đang ở chế độ thêm mới hay không
            boolean isAddMode = order.getEEditMode() == EditMode.ADD;

            // Cập nhật ngày đơn hàng nếu là thêm mới
            if (isAddMode) {
                // The order date and auto ID are set only for new orders, just before saving, so
                // they reflect the time of the save.
                order.setOrderDate(Calendar.getInstance().getTime());
                SQLiteOrderBL.getInstance().updateAutoID();
            }

            // Thiết lập đơn giá đã bao gồm VAT
            order.setInventoryItemUnitPriceIncludedVAT(editing);

            // Lấy danh sách chi tiết đơn hàng để lưu
            List<OrderDetail> orderDetails = shouldPrint ? getOrderDetails() : collectOrderDetailsToSave();

            // Khởi tạo đối tượng dữ liệu chuẩn bị đơn hàng
            PrepareOrderData newOrderData = new PrepareOrderData();

            // Chuẩn bị dữ liệu ghi nhật ký nếu được phép
            if (PermissionManager.getInstance().isUnrestricted()) {
                newOrderData.setOrder(order);

                // Lấy dữ liệu đơn hàng trước khi thay đổi nếu không phải là thêm mới
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    // The pre-change snapshot is read from the database before trySaveOrder
                    // overwrites it; reading it after the save would log no difference.
                    Order previousOrder = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                    List<OrderDetail> previousOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    newOrderData.setOrderBeforeChange(previousOrder);
                    newOrderData.setListOrderDetailBeforeChange(previousOrderDetails);
                }
            }

            // Lưu đơn hàng và chi tiết
            boolean isOrderSaved = shouldPrint
                    ? trySaveOrder(order, orderDetails, tables, true)
                    : trySaveOrder(order, orderDetails, tables, false);

            // The audit log is written only from the print callbacks and only on success paths.
            // onPrintFailed resets the screen without logging.
            if (isOrderSaved) {
                // Cập nhật thông tin đặt bàn và nhật ký thay đổi
                loadBookingInfo();
                logTimeSlotChanged();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

                // Lấy chi tiết hiện tại của đơn hàng
                List<OrderDetail> currentOrderDetails = getSelectedOrderDetails();

                if (PermissionManager.getInstance().isUnrestricted()) {
                    // Chuẩn bị kết quả cho chi tiết đơn hàng
                    PrepareOrderDetailDataResult prepareResult = new PrepareOrderDetailDataResult();
                    // Audit details are the current lines plus lines added in this session, copied
                    // so the log is unaffected by the reset that clears the adapter.
                    List<OrderDetail> localList = new ArrayList<>(currentOrderDetails);

                    // Thêm chi tiết đơn hàng đã thêm vào danh sách cục bộ nếu có
                    if (adapter.getAddedDetails() != null && !adapter.getAddedDetails().isEmpty()) {
                        localList.addAll(adapter.getAddedDetails());
                    }

                    // Thiết lập kết quả chuẩn bị
                    prepareResult.setOrderDetailLocalList(localList);
                    newOrderData.setPrepareOrderDetailDataResult(prepareResult);
                }

                // Gửi đơn hàng đến bếp và in nếu cần
                SaveActionType actionType = shouldPrint ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE_AND_ADD;
                sendToKitchenAndPrint(actionType, currentOrderDetails, new IPrintOrderResultListener() {
                    @Override
                    public void onNoPrintActionAndContinue() {
                        // Ghi nhật ký và đặt lại sau khi lưu đơn hàng
                        AuditLogHelper.logOrderSave(newOrderData);
                        resetAfterSaveOrder();
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        // Ghi nhật ký và đặt lại sau khi lưu đơn hàng
                        AuditLogHelper.logOrderSave(newOrderData);
                        resetAfterSaveOrder();
                    }

                    @Override
                    public void onPrintViaPCCompleted() {
                        // Ghi nhật ký và đặt lại sau khi lưu đơn hàng
                        AuditLogHelper.logOrderSave(newOrderData);
                        resetAfterSaveOrder();
                    }

                    @Override
                    public void onPrintFailed() {
                        // Đặt lại sau khi in thất bại
                        resetAfterSaveOrder();
                    }
                });
            } else {
                // Hiển thị hộp thoại thông báo nếu không lưu được đơn hàng
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A conflicting order is reloaded only if the conflict resolution reports success; failures
     * are only logged.
     */
    final void saveOrderResolveConflict2(Order conflictOrder, List<OrderDetail> newOrderDetails) {
        try {
            // Tải lại dữ liệu đơn hàng sau khi giải quyết xung đột
            boolean isResolved = SQLiteOrderBL.getInstance().saveOrderResolveConflict(conflictOrder, newOrderDetails);
            if (isResolved) {
                reloadOrder();
            }
        } catch (Exception error) {
            CommonUtils.logException(error);
        }
    }

    /**
     * Runs after a save to refresh other screens and start a blank order on the same screen. The
     * adapter is cleared before initNewOrder, so the new order starts with no lines.
     */
    final void resetAfterSaveOrder() {
        try {
            // Tải lại thông tin mặt hàng trong InventoryFragment
            MobileOrderEditFragment.instance.getInventoryFragment().reloadInventory(true);

            // Đồng bộ dữ liệu
            SynchronizeController.getInstance().syncData(2);

            // Cập nhật tab của đơn hàng trong OrderListFragment
            if (OrderListFragment.instance != null) {
                OrderListFragment.instance.selectTabForOrder(order);
            }
            // Yêu cầu tải lại dữ liệu FloorPlanFragment
            if (FloorPlanFragment.instance != null) {
                FloorPlanFragment.instance.requestReload();
            }
            // Gửi sự kiện "RefreshListOrder" đến các thành phần khác của ứng dụng
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));

            // Xóa dữ liệu cũ của adapter và khởi tạo lại
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            setWrappers(adapter.getData());

            // Khởi tạo một đơn hàng mới và hiển thị lên giao diện
            initNewOrder();
            isInfoChanged = false;
            bindOrderHeader(order);
            applySelectedTables();
            refreshOrderViews();
            // Áp dụng chính sách giá dựa trên thời gian hoặc khu vực
            applyTimeSlot(MobileTabMainActivity.isSalePolicyByTimeSlot() ?
                    (CommonUtils.appSettings.isApplySalePolicyByTimeAddItem() ? (
                                    (selectedTimeSlot == null) ? "00000000-0000-0000-0000-000000000000" : selectedTimeSlot.getTimeSlotID()) :
                            order.getTimeSlotID()) :
                    CommonUtils.appSettings.isApplySalePolicyByArea() ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");

            // Hiển thị thông báo lưu đơn hàng thành công
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_success_pls_continue)).show();

            // Cập nhật các fragment liên quan khác nếu cần
            BaseDeliveryFragment selectOrderTypeFragment = dialogHolder.findFloorFragment();
            // dialogHolder is dereferenced without a null check, so it must be set before any save
            // completes.
            dialogHolder.ensureBookingInfoTab();
            if (selectOrderTypeFragment != null) {
                selectOrderTypeFragment.setOrder(order);
                selectOrderTypeFragment.resetForm();
            }

            // Nếu chỉ có quyền xử lý đơn hàng online, chọn loại đơn hàng thứ hai
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                // Online-only users get position 1 after reset. That selection goes through the
                // spinner's listener like any other.
                spinner.setSelection(1);
            }

        } catch (Exception e) {
            // Ghi log chi tiết lỗi trong quá trình xử lý
            CommonUtils.logException(e);
        }
    }
}
