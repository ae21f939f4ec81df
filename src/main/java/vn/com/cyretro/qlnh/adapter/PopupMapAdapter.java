package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.object.map.MapAction;

/**
 * Danh sách thao tác trên sơ đồ (bàn, phòng, cửa); popup.MapActionPopup dựng các dòng và báo
 * thao tác được chọn qua IMapActionItemClick.
 */
public class PopupMapAdapter {

    /**
     * <p>Description: sự kiện chọn một thao tác trên sơ đồ</p>
     */
    public interface IMapActionItemClick {
        void onMapActionItemClick(MapAction action);

        void onDismiss();
    }
}
