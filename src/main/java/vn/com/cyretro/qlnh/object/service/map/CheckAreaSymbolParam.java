/*
 * Wraps a list of Area objects. The constructor keeps the caller's list, and the no-argument
 * constructor leaves it null.
 */
package vn.com.cyretro.qlnh.object.service.map;

import java.util.List;
import vn.com.cyretro.qlnh.object.Area;

public class CheckAreaSymbolParam {
    private List<Area> Areas;

    public CheckAreaSymbolParam() {
    }

    public CheckAreaSymbolParam(List<Area> areas) {
        this.Areas = areas;
    }
}
