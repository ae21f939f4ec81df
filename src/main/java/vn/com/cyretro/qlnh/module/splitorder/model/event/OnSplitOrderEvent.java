/*
 * Another empty class; instances carry nothing beyond their type.
 */
package vn.com.cyretro.qlnh.module.splitorder.model.event;

public class OnSplitOrderEvent {
}
