/*
 * Holds one compile-time int constant for an integer resource identifier.
 */
package app.resources;

public abstract class IntegerResourceIds {

    public static final int integerId = 2131689472;
}
