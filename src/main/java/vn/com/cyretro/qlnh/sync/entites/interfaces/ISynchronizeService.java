package vn.com.cyretro.qlnh.sync.entites.interfaces;

import org.json.JSONException;

import vn.com.cyretro.qlnh.listener.CommunicateService;

/**
 * kết nối với service
 */

public interface ISynchronizeService {

    /**
     * đăng nhập
     *
     * @param typeLogin      loại đăng nhập
     * @param jsonData       dữ liệu json của phương thức post
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void login(int typeLogin, String company, String jsonData, IHandlerService httpROProvider) throws JSONException;

    /**
     * Bắt đầu  gen token cho đồng bộ
     *
     * @param jsonData       dữ liệu json của phương thức post
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void SyncGenerateToken(String jsonData, IHandlerService httpROProvider);

    /**
     * Kiểm tra xem có cần chuyển chế độ kiểm tra đồng bộ không
     *
     * @param jsonData       dữ liệu json của phương thức post
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void validateSyncDataWithoutToken(String jsonData, IHandlerService httpROProvider);

    /**
     * Download danh sách bảng loai hoa don
     *
     * @param companyCode    mã công ty
     * @param branchId       mã chi nhánh
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void mappingOrderLedger(String companyCode, String branchId, IHandlerService httpROProvider);

    /**
     * đồng bộ dữ liệu xuống
     *
     * @param jsonData       dữ liệu json của phương thức post
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void SyncDownloadData(String jsonData, IHandlerService httpROProvider);

    /**
     * Đẩy dữ liệu từ máy (offline) lên server
     *
     * @param dataSync       dữ liệu json của phương thức post
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void SyncUploadData(String dataSync, IHandlerService httpROProvider);

    /**
     * get dữ liệu từ service
     *
     * @param url         địa chỉ cần lấy dữ liệu
     * @param communicate dịch vụ tương tác
     */
    void getJsonContentByMethodGet(String url, CommunicateService communicate);

    /**
     * get dữ liệu từ service
     *
     * @param param          dữ liệu json của phương thức post
     * @param httpROProvider đối tượng xử lý khi get dữ liệu từ service xong
     */
    void getChange(String param, IHandlerService httpROProvider);
    /**
     * Its method name is capitalised, like SyncGenerateToken, so the names do not follow one case
     * style.
     */
    void GetBranchByCompanyCode(String param, IHandlerService httpROProvider);


}
