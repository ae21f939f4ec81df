/*
 * Immutable holder of a copy count, set once at construction.
 */
package app.printing;

public class PrintCopies {
    private int copies;

    public PrintCopies(int copies) {
        this.copies = copies;
    }

    public int getCopies() {
        return copies;
    }
}
