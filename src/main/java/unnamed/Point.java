/*
 * Mutable pair of int coordinates with public fields.
 */
package unnamed;

public final class Point {
    public int x;
    public int y;
}
