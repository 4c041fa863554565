/*
 * Declares an empty public class with no fields or methods.
 */
package app.screen;

public class Stub {}
