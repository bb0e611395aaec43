// Stand-in for the showcase hint-bubble library (not served): how a bubble highlights its target.
package app.showcase.bubble;

public enum HighlightMode {
    VIEW_SURFACE
}
