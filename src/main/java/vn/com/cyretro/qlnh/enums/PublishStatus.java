/*
 * Tags publish states with codes held in a public field: 1 for temporary, 0 for published.
 */
package vn.com.cyretro.qlnh.enums;

public enum PublishStatus {
    TEMPORARY(1),
    PUBLISHED(0);

    public int value;

   PublishStatus(int value) {
       this.value = value;
    }
}
