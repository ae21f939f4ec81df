/*
 * Carries a single Unit to save; it is null when built with no arguments.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import vn.com.cyretro.qlnh.object.Unit;

public class SaveUnitParam {
    private Unit NewUnit;

    public SaveUnitParam() {
    }

    public SaveUnitParam(Unit newUnit) {
        this.NewUnit = newUnit;
    }
}
