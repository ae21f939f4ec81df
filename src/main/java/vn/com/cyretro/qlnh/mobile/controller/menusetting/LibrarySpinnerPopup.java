/*
 * Shows a list of mixed-type items in an anchored popup. Callers register a binder per item class,
 * fill the list with setItems, then call show. Each show builds a fresh RelativePopupWindow around
 * the one shared adapter, and dismiss closes whichever window was built last.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;
import binder.ItemViewBinder;
import typedadapter.TypedAdapter;
import typedadapter.ItemList;

public class LibrarySpinnerPopup {
  private Context context;
  /**
   * The adapter holds this same list instance, so setItems fills it in place instead of replacing
   * it.
   */
  private ItemList items = new ItemList();
  private TypedAdapter adapter = new TypedAdapter(items);
  private int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
  private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
  private RelativePopupWindow popupWindow;

  public LibrarySpinnerPopup(Context context) {
    this.context = context;
  }

  /**
   * Throws IllegalArgumentException when the resource resolves to null. createPopup catches and
   * logs that exception after popupWindow is already assigned, so the popup still appears, just
   * without this background.
   */
  private Drawable loadDrawable(Context context, int maskId) {
    Drawable mask = context.getDrawable(maskId);
    if (mask == null) {
      throw new IllegalArgumentException("maskId is invalid");
    }
    return mask;
  }

  @SuppressLint({})
  private void createPopup() {
    try {
      View rootView = LayoutInflater.from(context).inflate(R.layout.view_menu_library_spinner_popup, null, true);
      RecyclerView recyclerView = rootView.findViewById(R.id.rcvContent);
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      recyclerView.setAdapter(adapter);
      popupWindow = new RelativePopupWindow(rootView, popupWidth, popupHeight);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setFocusable(true);
      popupWindow.setElevation(16f);
      popupWindow.setBackgroundDrawable(loadDrawable(context, R.drawable.bg_white_with_border_gray_radius_3dp));
      // setItems does not notify the adapter, so this call is what makes the list reflect the
      // items set before show.
      adapter.notifyDataSetChanged();
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  public void setItems(List<Object> items) {
    this.items.clear();
    this.items.addAll(items);
  }

  /**
   * Width and height are read only when the window is built here, so setPopupWidth affects later
   * calls to show, not a window already on screen. A window from an earlier show is not dismissed
   * here, and only the newest one stays reachable through popupWindow.
   */
  public void show(View view, boolean isArrowUp) {
    createPopup();
    popupWindow.showRelativeTo(view, 2, 0, 0, 0, isArrowUp);
  }

  /**
   * Requires show to have run first; until then popupWindow is null.
   */
  public void dismiss() {
    popupWindow.dismiss();
  }

  public <T> void registerItemType(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
    adapter.registerType(clazz, binder);
  }

  public void setPopupWidth(int popupWidth) {
    this.popupWidth = popupWidth;
  }


}
