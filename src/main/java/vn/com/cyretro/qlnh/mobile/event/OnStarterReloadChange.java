package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.enums.RegisterStep;

/**
 * Posted when the starter (registration) flow is to show another step.
 */
public class OnStarterReloadChange {
    public RegisterStep screenType;

    public OnStarterReloadChange(RegisterStep registerStep) {
        this.screenType = registerStep;
    }

    public RegisterStep getRegisterStep() {
        return screenType;
    }
}
