/*
 * Interface with one no-argument dispose method, which y0_2 calls when notified.
 */
package q5;

public interface x0_2 {
    void dispose();
}
