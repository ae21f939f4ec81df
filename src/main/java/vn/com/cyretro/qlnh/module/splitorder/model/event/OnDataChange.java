/*
 * Declares an empty class with no fields or methods, useful only as a type.
 */
package vn.com.cyretro.qlnh.module.splitorder.model.event;

public class OnDataChange {
}
