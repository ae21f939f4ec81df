/*
 * An empty package-private class that declares no members.
 */
package y4;

class d0_2 {
}
