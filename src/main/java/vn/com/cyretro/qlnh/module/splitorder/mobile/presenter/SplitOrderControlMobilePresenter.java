package vn.com.cyretro.qlnh.module.splitorder.mobile.presenter;

import java.io.UnsupportedEncodingException;
import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Interface cho SplitOrderControlPresenter
 * 
 *
 */
public interface SplitOrderControlMobilePresenter {
    /**
     * Hàm được gọi khi init xong SplitOrerControl
     *
     * @param orderSource
     * @throws UnsupportedEncodingException
     */
    void onInitStart(Order orderSource, List<SplitOrderTab> listTabCurrent, boolean isConvertTan) throws UnsupportedEncodingException;

    /**
     * Hàm được gọi khi load dữ liệu mới nhất từ server
     *
     * @param orderId
     */
    void loadOrderDataLatestFromServer(String orderId);

    /**
     * Hàm được gọi khi cập nhật detail list source
     *
     * @param orderWrapperParameters
     * @param mCurrentDraggingTarget
     */
    void onUpdateOrderDetailSource(SplitOrderWrapper orderWrapperParameters, SplitOrderWrapper mCurrentDraggingTarget);

    /**
     * Hàm được gọi khi kiểm tra có detail nào thay đổi số lượng hay không
     *
     * @param listSplitChecking
     * @return
     */
    boolean isExistDetailChangeQuantity(List<SplitOrderTab> listSplitChecking);

    /**
     * Hàm được gọi khi kiểm tra số lượng hoá đơn
     *
     * @param listSplitChecking
     * @return
     */
    boolean isExistOrderHasQuantityThenZero(List<SplitOrderTab> listSplitChecking);

    /**
     * Hàm được gọi khi xoá hoá đơn tách đi
     *
     * @param splitOrderTab
     * @param position
     */
    void removeSplitOrder(SplitOrderTab splitOrderTab, int position) throws UnsupportedEncodingException;

    /**
     * Hàm được gọi khi thêm mới hoá đơn
     *
     * @throws UnsupportedEncodingException
     */
    void addNewSplitOrder() throws UnsupportedEncodingException;

    /**
     * Hàm được gọi khi sinh tự động autoID
     *
     * @param listSplitTabLogic
     */
    void generateAutoID(List<SplitOrderTab> listSplitTabLogic) throws UnsupportedEncodingException;

    /**
     * Hàm được gọi khi kiểm tra order hiện tại có invoice hay không
     *
     * @return
     */
    boolean isOrderHasInvoice(String orderId) throws UnsupportedEncodingException;

    /**
     * Hàm được gọi khi xác nhận tách hoá đơn
     *
     * @param orderWrapperSource
     * @param mListSplitOrderUpdate
     * @param isOrderHasInvoice
     */
    void prepareBeforeSaveData(SplitOrderWrapper orderWrapperSource, List<SplitOrderTab> mListSplitOrderUpdate, boolean isOrderHasInvoice) throws UnsupportedEncodingException;

    /**
     * Hàm được gọi khi validate trước khi lưu
     *
     * @param splitOrderWrapperSource
     * @param prepareSplitOrder
     * @return
     */
    boolean isValidateBeforeSaveData(SplitOrderWrapper splitOrderWrapperSource, List<SplitOrderTab> prepareSplitOrder);

    /**
     * Hàm được gọi khi lưu dữ liệu SplitOrder
     *
     * @param originOrder
     * @param splitOrderList
     */
    void saveData(SplitOrderWrapper originOrder, List<SplitOrderTab> splitOrderList);
}
