/*
 * Models one block of tagged content whose kind is fixed at creation as "TEXTO" or "IMAGEN". The
 * static helpers recognise the opening, closing and style tags of that markup.
 */
package app.model;

import android.graphics.Bitmap;

public class ContentBlock {
    /**
     * Defaults: no image, and empty text and title, so getters never return null strings unless
     * set to null.
     */
    private Bitmap image = null;
    private String text = "";
    private String title = "";
    private final String type;

    public ContentBlock(String type) {
        this.type = type;
    }

    /**
     * Only the two exact closing tags match; the comparison is case-sensitive with no trimming.
     */
    public static boolean isClosingTag(String tag) {
        if (!tag.equals("</TEXTO>")) {
            boolean bool = tag.equals("</IMAGEN>");
            if (!bool)
                return false;
        }
        return true;
    }

    /**
     * Tags that are not exact matches return null, so callers should test isOpeningTag first or
     * check the result.
     */
    public static ContentBlock fromOpeningTag(String tag) {
        if (tag.equals("<TEXTO>"))
            return new ContentBlock("TEXTO");
        if (tag.equals("<IMAGEN>"))
            return new ContentBlock("IMAGEN");
        return null;
    }

    public static boolean isOpeningTag(String tag) {
        if (!tag.equals("<TEXTO>")) {
            boolean bool = tag.equals("<IMAGEN>");
            if (!bool)
                return false;
        }
        return true;
    }

    /**
     * Prefix test only; anything after "ESTILO:" is not checked here.
     */
    public static boolean isStyleTag(String tag) {
        return tag.startsWith("ESTILO:");
    }

    public Bitmap getImage() {
        return this.image;
    }

    public String getText() {
        return this.text;
    }

    public String getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * A block built with any other type string is neither image nor text.
     */
    public boolean isImage() {
        return getType().equals("IMAGEN");
    }

    public boolean isText() {
        return getType().equals("TEXTO");
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
