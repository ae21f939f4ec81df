package vn.com.cyretro.qlnh.module.orderonline.main;

/**
 * Interface dùng để truyền text từ thẻ Tìm kiếm ở Activity xuống các Page con.
 * Các page con xử lý việc tìm kiếm sẽ implement lại search()
 * */
public interface ISearchPage {
  /**
   * Called with the current text from the search box.
   */
  void search(String text);
}
