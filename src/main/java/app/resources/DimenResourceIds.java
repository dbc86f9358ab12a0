/*
 * Holds one compile-time int constant for a dimension resource identifier.
 */
package app.resources;

public abstract class DimenResourceIds {

    public static final int dimenId = 2131296306;
}
