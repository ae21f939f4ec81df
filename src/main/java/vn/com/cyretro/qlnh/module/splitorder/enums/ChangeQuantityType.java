package vn.com.cyretro.qlnh.module.splitorder.enums;

/**
 * Enum chứa các loại tang giảm số lượng
 * 
 *
 */
public enum ChangeQuantityType {
    //Tăng
    INCREASE,
    //Giảm
    DECREASE
}
