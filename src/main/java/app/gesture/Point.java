/*
 * A mutable pair of integer X and Y positions.
 */
package app.gesture;

public class Point {
    public int positionX;
    public int positionY;
}
