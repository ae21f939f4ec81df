package vn.com.cyretro.qlnh.module.orderonline.main;

import androidx.annotation.NonNull;

/**
 * Interface dùng để truyền text từ thẻ Tìm kiếm ở Activity xuống các Page con.
 * */
public interface ISearchProvider {
  /**
   * Must not return null; an empty search is an empty string.
   */
  @NonNull
  String getKeyword();
}
