/*
 * Declares an empty type with no fields or methods.
 */
package vn.com.cyretro.qlnh.object.auditing;

public class BookingAuditing {
}
