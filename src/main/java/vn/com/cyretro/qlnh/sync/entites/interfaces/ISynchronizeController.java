package vn.com.cyretro.qlnh.sync.entites.interfaces;

import org.json.JSONException;

/**
 * Các action xử lý đồng bộ
 */
public interface ISynchronizeController {

    /**
     * Đăng nhập
     *
     * @param typeLogin            loại đăng nhập
     * @param userName             tên đăng nhập
     * @param password             mật khẩu
     * @param companyCode          mã công ty
     * @param loginResponseHandler đối tượng xử lý biến cố khi đồng bộ đăng nhập xong
     */
    void startLogin(int typeLogin, final String userName, final String password, final String companyCode, final IHandlerServiceLoginReponse loginResponseHandler) throws JSONException;

    /**
     * Bắt đầu kiểm tra đồng bộ không toket
     *
     * @param handler
     * @throws JSONException
     */
    void startValidateSyncDataWithoutToken(IHandlerServiceReponse handler) throws JSONException;

    /**
     * Bắt đầu  gen token cho đồng bộ
     *
     * @param handler
     * @throws JSONException
     */
    void startSyncGenerateToken(IHandlerServiceReponse handler) throws JSONException;

    /**
     * Bắt đầu download bảng oderledgerinvoice
     *
     * @param handler
     */
    void mappingOrderLedgerInvoice(IHandlerServiceReponse handler);


    /**
     * Bắt đầu gen bảng oderledger
     *
     * @param handler
     */
    void mappingOrderLedger(IHandlerServiceReponse handler);

    /**
     * Bắt đầu đồng bộ up dữ liệu
     *
     * @param handler
     */
    void startSyncUploadData(IHandlerServiceReponse handler);

    /**
     * Bắt đầu đồng bộ up dữ liệu
     *
     * @param handler
     */
    void startSyncUploadData(IHandlerServiceReponse handler, boolean isFirst);


    /**
     * Bắt đầu đồng bộ dữ liệu xuống
     *
     * @param handlerFinish đối tượng xử lý biến cố khi đồng bộ xong
     */
    void startSyncDownload(IHandlerServiceReponse handlerFinish, int typeLogin);

    /**
     * Dừng ung bộ funcSyncData khi người dùng chọn đăng xuất khi đang đồng bộ
     */
    void stopSyncData();

    /**
     * đồng bộ dữ liệu xuống
     *
     * @param groupIndex index của group cần đồng bộ
     */
    void syncData(int groupIndex);

}
