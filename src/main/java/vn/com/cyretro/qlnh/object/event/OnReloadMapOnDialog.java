/*
 * Has no fields or methods, so its type alone is the message.
 */
package vn.com.cyretro.qlnh.object.event;

public class OnReloadMapOnDialog {
}
