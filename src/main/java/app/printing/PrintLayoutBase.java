/*
 * An empty class with only a no-argument constructor and no state.
 */
package app.printing;

public class PrintLayoutBase {
    public PrintLayoutBase() {
    }
}
