/*
 * An empty final class with no state or behaviour.
 */
package app.media2;

public final class EmptyMarker {}
