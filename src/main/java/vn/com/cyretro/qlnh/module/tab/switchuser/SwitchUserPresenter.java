package vn.com.cyretro.qlnh.module.tab.switchuser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.common.GsonHelper;

/** danh xu ly da nguoi dung trong switch user
 */
public class SwitchUserPresenter {

    /** true when the last getListSwitchUser call failed and returned an empty list in place of the cache */
    private boolean mLastReadFailed;



    /** load lại avatar của switch user
     * @param context {Context} context
     * @param imgAvatar {ImageView} hiển thị avatar
     * @param fileResourceID {string} chứa FileResourceId
     */
    public void loadAvatar( Context context, ImageView imgAvatar, String fileResourceID) {
        // region Lấy Url ảnh
        String path = "/Handler/ImageHandler.ashx?FileType=3&FileResource="
                + fileResourceID + "&W=108&H=144&IsFit=false";
        // endregion
        if (!TextUtils.isEmpty(fileResourceID)) {
            // Base URL is used unless Cache_LoginType is 0, when an online URL is built from the
            // cached company code.
            String url;
            // region Lấy Url
            url = CommonService.getInstance().getBaseUrl() + path;
            // getIntOrMinusOne gives -1 when the key is unset, so only a stored 0 selects the
            // online form.
            if (CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)
            {
                url = String.format(CommonService.ONLINE_URL_FORMAT,
                        CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online"),
                        CommonService.ONLINE_DOMAIN) + path;
            }
            // endregion
            // region Load ảnh
            if (AppController.isServerOffline){
                // In local mode the image comes from the image service by file name (ID plus
                // ".jpg"), and url is not used.
                String urlLocal = ServiceUrlHelper.getInstance()
                        .getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0)
                        + "?serverDeviceID="
                        + CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID")
                        + "&fileResourceName=" + fileResourceID + ".jpg" + "&fileType="
                        + ImageFileType.Employee.getValue();
                // Only the local-mode load sets a placeholder; the online load leaves the previous
                // image until the new one arrives.
                Glide.with(imgAvatar.getContext())
                        .load(urlLocal)
                        .placeholder(R.drawable.ic_avatar_defaut)
                        .override(300, 150)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .into(imgAvatar);
            } else {
                Glide.with(imgAvatar.getContext())
                        .load(url)
                        .override(300, 150)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .into(imgAvatar);
            }
            // endregion
        } else {
            // An empty or null fileResourceID shows the default avatar with no network request.
            imgAvatar.setImageResource(R.drawable.ic_avatar_defaut);
        }
    }

    /** show switch user popup
     * @param context {Context} context
     * @param v {View} view cần show popup
     * @param listener {OnItemClickListener} sự kiện
     */
    public void showSwitchUserPopup( Context context, View v, SwitchUserPopup.OnItemClickListener listener) {
        try {
            SwitchUserPopup popupWindow = new SwitchUserPopup(context);
            popupWindow.setOnItemClickListener(listener);
            // A new popup is built for each call; its onCreate reloads the list from the cache.
            popupWindow.showAsDropDown(v);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /** update SwichUser trường EmloyeeBase từ mDB
     * @param switchUserList {list} danh sách switch user
     */
    public void updateSwichUserFromDb(List<SwitchUser> switchUserList) throws UnsupportedEncodingException {
        // IDs are joined with "@" after each one, for example "A@B@", as the key passed to
        // getServiceTime.
        StringBuilder sCodesBuilder = new StringBuilder();
        for (SwitchUser switchUser : switchUserList) {
            sCodesBuilder.append(switchUser.getEmployeeID()).append("@");
        }
        List<EmployeeBase> employeeList = SQLiteEmployee.getInstance()
                .getServiceTime(sCodesBuilder.toString());

        // Fills EmployeeBase from the database and removes users not found there, editing the list
        // in place.
        updateListEmployeeDbToListSwitchUser(switchUserList, employeeList);
    }

    /** update lấy danh sách switch user
     * @return  {List<SwitchUser>}
     */
    public List<SwitchUser> getListSwitchUser() {
        // Always returns a non-null list: parse failures, a missing cache and a null Gson result
        // all give an empty list.
        List<SwitchUser> listSwitchUser;
        mLastReadFailed = false;
        try {
            listSwitchUser = new ArrayList<>();
            Type listType = new TypeToken<ArrayList<SwitchUser>>() {}.getType();
            String json = CachedPreferences.getInstance().getStringOrNull("CACHED_LIST_SWITCH_USERS");
            if (!TextUtils.isEmpty(json)) {
                listSwitchUser = GsonHelper.getInstance().fromJson(json, listType);
                // Filtering happens on every read, so removed or time-blocked employees disappear
                // from the popup without rewriting the cache.
                updateSwichUserFromDb(listSwitchUser);
            }
            if(listSwitchUser == null) {
                listSwitchUser = new ArrayList<>();
            }
        } catch (Exception e) {
            listSwitchUser = new ArrayList<>();
            mLastReadFailed = true;
            CommonUtils.logException(e);
        }
        return listSwitchUser;
    }

    /** update switch user vào list switch user
     * @param switchUser {SwitchUser} thông tin switch user
     */
    public void updateSwitchUserCache(SwitchUser switchUser) {
        try {
            List<SwitchUser> listSwitchUser = getListSwitchUser();
            if (mLastReadFailed) {
                // The saved list could not be read, so it is kept as it is rather than replaced.
                return;
            }
            // Entries are matched by EmployeeID, so an existing user is moved to the front rather
            // than duplicated.
            int pos = -1;
            for (int i = 0; i < listSwitchUser.size(); i++) {
                if(TextUtils.equals(switchUser.getEmployeeID(),listSwitchUser.get(i).getEmployeeID())) {
                    pos = i;
                    break;
                }
            }
            if(pos != -1){
                listSwitchUser.remove(pos);
            }
            listSwitchUser.add(0, switchUser);
            // The list holds at most 6 entries, newest first; one add can overflow by one only, so
            // removing index 6 is enough.
            int maxSizeList = 6;
            if (listSwitchUser.size() > maxSizeList) {
                listSwitchUser.remove(maxSizeList);
            }
            Type type = new TypeToken<ArrayList<SwitchUser>>() {}.getType();
            // The list written back is the one filtered by getListSwitchUser, so users dropped
            // there are also dropped from the cache.
            CachedPreferences.getInstance().putString("CACHED_LIST_SWITCH_USERS",
                    GsonHelper.getInstance().toJson(listSwitchUser, type));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /** lưu lại user đang login để khi nếu lần sau lỗi đăng nhập thì ko hiển thị thông báo login lại
     *
     * @param employeeID {@link String} ID của nhân viên đăng nhập
     */
    public boolean checkToSaveUserSwitch(String employeeID) {
        // Returns true and stores the ID only when it differs from the last saved ID; the
        // comparison ignores case.
        String lastUserId = getLastUserLogin();
        if (lastUserId != null && lastUserId.equalsIgnoreCase(employeeID)) {
            return false;
        } else {
            CachedPreferences.getInstance().putString("CACHED_LAST_USER_ID", employeeID);
            return true;
        }
    }

    /** update listEmployeeDB thông tin vào list switch user
     * @param  listSwitchUser {list<SwitchUser>} kết nối danh sách employee vào SwitchUser
     * @param  listEmployee {list<EmployeeBase>} update thông tin switch user từ mdb
     */
    private void updateListEmployeeDbToListSwitchUser(List<SwitchUser> listSwitchUser, List<EmployeeBase> listEmployee) throws UnsupportedEncodingException {
        // Removed users are collected first and removed after the loop, since removing while
        // iterating would throw.
        List<SwitchUser> userIrrelevantList = new ArrayList<>();
        for (SwitchUser switchUser : listSwitchUser) {
            boolean found = false;
            for (EmployeeBase employee : listEmployee) {
                // A switch user whose EmployeeID is null throws here; the exception reaches
                // getListSwitchUser, which then returns an empty list.
                if (switchUser.getEmployeeID().equalsIgnoreCase(employee.getEmployeeID())) {
                    switchUser.setEmployeeBase(employee);
                    found = true;
                    // region check xem nhân viên có được hoạt động không, nếu không thì loại khỏi danh sách
                    if (employee.isAllowAccessByTime()
                            && SQLiteDBOptionBL.getInstance().
                            getAccessTimeUnavailable(employee.getEmployeeID()) != null) {
                        // A matching employee still counts as absent when time-based access is on
                        // and the current time is marked unavailable.
                        found = false;
                    }
                    // endregion
                }
            }
            // region lôi danh sách employee ko có trên mdb
            if (!found) {
                userIrrelevantList.add(switchUser);
            }
            // endregion
        }
        // removeAll uses SwitchUser equality, which is identity here, so only these exact objects
        // are removed.
        listSwitchUser.removeAll(userIrrelevantList);
    }

    public String getLastUserLogin() {
        return CachedPreferences.getInstance().getStringOrNull("CACHED_LAST_USER_ID");
    }
}
