/*
 * Declares an empty class with no fields, methods or behavior.
 */
package app.screen;

public class PlaceholderScreen {
}
