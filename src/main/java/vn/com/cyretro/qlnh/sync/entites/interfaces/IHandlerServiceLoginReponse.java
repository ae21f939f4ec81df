package vn.com.cyretro.qlnh.sync.entites.interfaces;

import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;

/**
 * đối tượng sử lý đăng nhập
 */

public interface IHandlerServiceLoginReponse {

    /**
     * đăng nhập thành công nhưng chưa lấy dữ liệu
     *
     * @param commonInfoMobileManagerData dữ liệu đăng nhập
     */
    void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData);

    /**
     * Receives its own handler so that the caller can finish the flow after the cashier login.
     */
    void onLoginCasher(UserLogin user, MISAServiceOutput misaServiceOutput, CommonInfoMobileManagerData data, IHandlerServiceLoginReponse handlerFinish);

    /**
     * errorType is a numeric code defined by the service.
     */
    void onError(int errorType, String message);

    void onStartApp();


}
