/*
 * A single-method callback that receives a Branch through brandSelect.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import vn.com.cyretro.qlnh.sync.entites.Branch;

public interface SelectBrandIdDialog$ISelectBrand {
    void brandSelect(Branch branch);
}
