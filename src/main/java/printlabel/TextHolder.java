/*
 * Holds a single string with a setter and no getter.
 */
package printlabel;

public class TextHolder {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
