/*
 * Empty class with no fields or methods, so it carries no data.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

public class DetailClassification {
}
