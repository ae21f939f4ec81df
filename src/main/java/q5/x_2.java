/*
 * Interface that extends q1_2 and adds no members of its own.
 */
package q5;

public interface x_2 extends q1_2 {
}
