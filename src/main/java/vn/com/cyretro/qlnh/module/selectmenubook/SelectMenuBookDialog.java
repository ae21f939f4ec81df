/*
 * Shows a dialog where the user picks the menu book for the cached branch, or the default entry
 * placed first in the list. After the view is created, setupView wires the buttons and applies the
 * role restriction, then bindData loads the active books on an IO thread and fills the spinner on
 * the main thread. The spinner callback and the preselection step both write the menuBook field,
 * which the accept button hands to MenuBookManager before dismissing. The load subscription is
 * kept in compositeDisposable and disposed in onDestroy, so its result is not delivered after the
 * dialog is destroyed.
 */
package vn.com.cyretro.qlnh.module.selectmenubook;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MenuBookManager;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteMenuBookBL;
import vn.com.cyretro.qlnh.object.MenuBook;
import vn.com.cyretro.qlnh.view.MISASpinner;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Dialog cho phép người dùng chọn cuốn sổ đang hay chưa chọn sổ nào
 */
public class SelectMenuBookDialog extends BaseDialogFragment {
    private TextView tvTitle;
    private LinearLayout btnCloseDialog;
    private Button btnCancel, btnAccept;
    private MISASpinner<MenuBook> spMenuBook;
    /**
     * The pending choice. It stays null until the list loads and either preselection runs or the
     * user picks an item; while null, accept only dismisses.
     */
    private MenuBook menuBook;

    /**
     * Holds the load subscription so onDestroy can cancel it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public String getTAG() {
        return "SelectMenuBookDialog";
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_menu_book;
    }

    @Override
    public void onClick(View view) {

    }

    private void bindData() {
        // The store query runs on Schedulers.io() and the result is observed on the main thread,
        // because the spinner may only be touched on the UI thread.
        Disposable disposable = Single.fromCallable(() -> {
                // Copied into a new ArrayList so that inserting the default entry does not modify
                // the list the store returned.
                List<MenuBook> listMenuBook = new ArrayList<>(SQLiteMenuBookBL.getInstance().getAllMenuBookActive(CommonUtils.getCachedBranchId()));
                // The default book goes at index 0, which is also the fallback index used by the
                // preselection below.
                listMenuBook.add(0, MenuBookManager.getInstance().createDefaultMenuBook());
                return listMenuBook;
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listMenuBook -> {
                try {
                    spMenuBook.setItems(listMenuBook, new MISASpinner.IMISASpinner<MenuBook>() {
                        @Override
                        public String onBindTitle(MenuBook item) {
                            return item.getMenuBookName();
                        }

                        @Override
                        public void onItemSelected(MenuBook item, int position) {
                            menuBook = item;
                        }
                    });

                    // Preselects the book the manager currently holds by comparing IDs; if none
                    // matches, indexOfMenu stays 0 and the default entry is shown. Example: list
                    // [default, A, B] with B held gives index 2.
                    MenuBook menuBookToCompare = MenuBookManager.getInstance().getMenuBookObservable().getValue();
                    if (menuBookToCompare != null) {
                        int indexOfMenu = 0;
                        for(int i = 0; i < listMenuBook.size(); i++) {
                            MenuBook book = listMenuBook.get(i);
                            if (book.getMenuBookID().equals(menuBookToCompare.getMenuBookID())) {
                                indexOfMenu = i;
                                break;
                            }
                        }
                        // Title, spinner position and field are set together so that what is
                        // shown, what is selected and what accept saves all agree.
                        spMenuBook.setText(listMenuBook.get(indexOfMenu).getMenuBookName());
                        spMenuBook.setPositionSelected(indexOfMenu);
                        menuBook = listMenuBook.get(indexOfMenu);
                    }

                } catch (Exception e) {
                    // Errors while filling the spinner are logged rather than thrown, so the
                    // dialog stays open with whatever was set before the failure.
                    CommonUtils.logException(e);
                }

            }, throwable -> {
                // Query errors are wrapped and logged, which leaves the spinner empty.
                CommonUtils.logException(new Exception(throwable));
            });

        compositeDisposable.add(disposable);
    }

    @Override
    protected void initView(View root) {
        tvTitle = root.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = root.findViewById(R.id.btn_title_dialog_close);
        btnCancel = root.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = root.findViewById(R.id.dialog_key_btnAccept);
        spMenuBook = root.findViewById(R.id.spMenuBook);
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupView uses the views found in initView; bindData fills the spinner later, once the
        // query returns.
        setupView();
        bindData();
    }

    private void setupView() {
        tvTitle.setText(getString(R.string.menu_book_title_setting));
        btnCloseDialog.setOnClickListener(view -> dismiss());
        btnCancel.setOnClickListener(view -> dismiss());
        // With menuBook still null, accept just dismisses and leaves the manager's book unchanged.
        btnAccept.setOnClickListener(view -> {
            if (menuBook != null)
                MenuBookManager.getInstance().setMenuBook(menuBook);

            dismiss();
        });

        // Without the manager role, accept is greyed out and made non-clickable, and the spinner
        // is locked, so the dialog only shows the current book; close and cancel still dismiss.
        if (!PermissionManager.hasManagerRole()) {
            btnAccept.setBackgroundResource(R.drawable.selector_btn_gray_border_color);
            btnAccept.setClickable(false);

            spMenuBook.setClickable(false);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width on tablets, full width otherwise; for example, a 1280 px wide
        // tablet gives 640.
        return (int) ((CommonUtils.isTablet()) ?
                    AppConfig.screenWidth * 0.5
                    : AppConfig.screenWidth
        );
    }
}
