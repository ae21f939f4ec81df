/*
 * Map click callbacks: one receives a tapped MapObjectWrapper with its index, the other a zoom
 * flag and a chosen DinningTableReference list.
 */
package vn.com.cyretro.qlnh.mobile.interfaces;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.object.DinningTableReference;

public interface IMapOnClick {
    void onClickMap(MapObjectWrapper entity, int index);

    void onClickChoisedMap(boolean isIncludeZoomMap, List<DinningTableReference> listTableRef);
}
