package vn.com.cyretro.qlnh.common;

/**
 * The service addresses under the name that most callers use: everything is ServiceUrlHelper's
 * (DomainHelper.getInstance() gives the one ServiceUrlHelper).
 */
public final class DomainHelper extends ServiceUrlHelper {

    private DomainHelper() {
    }
}
