/*
 * Integer keys under which ViewTags stores its two view tags.
 */
package app.viewtags;

public abstract class TagIds {

    public static final int holderTagId = 2131231517;
    public static final int flagTagId = 2131231276;

}
