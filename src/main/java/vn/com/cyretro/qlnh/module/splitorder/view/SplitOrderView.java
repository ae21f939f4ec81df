package vn.com.cyretro.qlnh.module.splitorder.view;

import java.util.LinkedHashMap;
import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;

/**
 * View contract for the split-order fragment, covering network checks, adapter refresh, validation
 * messages and save results.
 */
public interface SplitOrderView extends MvpView {


    /**
     * Kiểm tra kết nối mạng
     */
    boolean checkNetwork();

    /**
     * Restores the source order and the listed split orders when a change has to be undone.
     */
    void rollBackDataRef(SplitOrderWrapper orderSource, List<SplitOrderWrapper> splitOrderWrapperSolve);

    /**
     * Thông báo khi có thay đổi trong adapter
     */
    void notifyOrderItemAdapterChanged();

    /**
     * Thông báo cập nhật đơn hoàn  thành , cập nhật mới , không đổi
     */
    void onValidateDataMessage(LinkedHashMap<String , String> messages, SplitOrderValidateMessageType messageType , String orderItemName);

    /**
     * Sau khi tạo mới thành công một đơn tách
     */
    void onAddNewSplitOrderSuccess(String newOrderName);

    /**
     * Mở dialog khi gọi API lỗi
     */
    void showDialogRetryWhenDisconnectServer(OnClickDialogListener listener);

    /**
     * Bắn thông báo đơn nguồn khi tách đơn
     */
    void notifyOrderSourceChanged();
    /**
     * Binds the source order's own card, kept apart from the list of split orders.
     */
    void bindOrderSourceView(SplitOrderWrapper sourceWrapper);
    /**
     * Exactly one of these two is expected to report the outcome of a save.
     */
    void onSaveDataSuccess();
    void onSaveDataFail();
}
