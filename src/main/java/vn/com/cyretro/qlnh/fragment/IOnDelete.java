/*
 * Callback that receives the int position of an item to delete.
 */
package vn.com.cyretro.qlnh.fragment;

interface IOnDelete {
    void onDelete(int pos);
}
