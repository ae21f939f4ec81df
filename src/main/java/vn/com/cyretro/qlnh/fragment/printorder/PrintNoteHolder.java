/*
 * Wraps a single note string that only the constructor sets.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

public class PrintNoteHolder {

    private String note;

    public PrintNoteHolder(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
