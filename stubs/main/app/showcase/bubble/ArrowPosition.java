// Stand-in for the showcase hint-bubble library (not served): where a bubble's arrow points.
package app.showcase.bubble;

public enum ArrowPosition {
    BOTTOM
}
