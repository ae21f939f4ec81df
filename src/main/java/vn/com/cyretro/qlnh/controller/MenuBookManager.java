/*
 * Keeps the current menu book as a process-wide singleton, exposes it as LiveData for screens to
 * observe, and persists it as JSON in cached preferences under KEY_MENU_BOOK. Construction
 * restores the saved book, or a default one when none is stored, and every setMenuBook both
 * publishes and saves, so the stored value tracks what observers see.
 */
package vn.com.cyretro.qlnh.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.object.MenuBook;

public class MenuBookManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MenuBookManager instance;
    private final MutableLiveData<MenuBook> menuBookLiveData = new MutableLiveData<>();

    private MenuBookManager() {
        MenuBook savedMenuBook = loadSavedMenuBook();
        setMenuBook(savedMenuBook);
    }

    public static MenuBookManager getInstance() {
        if (instance == null) {
            synchronized (MenuBookManager.class) {
                if (instance == null) {
                    // The constructor ends in setMenuBook, which calls LiveData.setValue, so the
                    // first getInstance call has to be made on the main thread.
                    instance = new MenuBookManager();
                }
            }
        }
        return instance;
    }

    private MenuBook loadSavedMenuBook() {
        String savedMenuBookJson = CachedPreferences.getInstance().getStringOrNull("KEY_MENU_BOOK");
        if (savedMenuBookJson == null) {
            return createDefaultMenuBook();
        }

        Gson gson = GsonHelper.getDefaultGson();
        // Stored text that is not valid JSON makes fromJson throw, and the exception propagates
        // out of the constructor and getInstance.
        return gson.fromJson(savedMenuBookJson, MenuBook.class);
    }

    public MenuBook createDefaultMenuBook() {
        // The default book has a fixed ID and a localized name read through MyApplication's
        // context, so it needs onCreate to have run.
        MenuBook menuBook = new MenuBook();
        menuBook.setMenuBookID("00000000-0000-0000-0000-000000000000");
        menuBook.setMenuBookName(MyApplication.getAppContext().getString(R.string.menu_book_all_items));
        return menuBook;
    }


    public void setMenuBook(MenuBook menuBook) {
        menuBookLiveData.setValue(menuBook);
        saveMenuBook(menuBook);
    }

    private void saveMenuBook(MenuBook menuBook) {
        Gson gson = GsonHelper.getDefaultGson();
        String serializedMenuBook = gson.toJson(menuBook);
        CachedPreferences.getInstance().putString("KEY_MENU_BOOK", serializedMenuBook);
    }

    public LiveData<MenuBook> getMenuBookLiveData() {
        return menuBookLiveData;
    }

    // Other names under which the screens observe the same menu book.

    public LiveData<MenuBook> getMenuBookObservable() {
        return menuBookLiveData;
    }

    public LiveData<MenuBook> getMenuBook() {
        return menuBookLiveData;
    }
}
