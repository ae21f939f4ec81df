/*
 * Package-private, immutable value holding a title, a subtitle and a checked flag. All three are
 * set once in the constructor and only read afterwards.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

class LibraryOption {

    private final String title;
    private final String subtitle;
    private final boolean checked;

    public LibraryOption(String title, String subtitle, boolean checked) {
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isChecked() {
        return checked;
    }
}
