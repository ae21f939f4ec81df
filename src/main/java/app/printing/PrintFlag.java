/*
 * Immutable holder of a single on or off setting.
 */
package app.printing;

public class PrintFlag {
    private boolean enabled;

    public PrintFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
