package app.model;

import android.graphics.Bitmap;

/**
 * A text or image block parsed from tagged content. The type is fixed to "TEXTO" or "IMAGEN" when
 * built from a tag.
 */
public class ContentBlock {
    private Bitmap image = null;
    private String text = "";
    private String title = "";
    private final String type;

    public ContentBlock(String paramString) {
        this.type = paramString;
    }

    /**
     * Exact, case-sensitive match with no trimming, so surrounding spaces make a tag unrecognised.
     */
    public static boolean isClosingTag(String paramString) {
        if (!paramString.equals("</TEXTO>")) {
            boolean bool = paramString.equals("</IMAGEN>");
            if (!bool)
                return false;
        }
        return true;
    }

    /**
     * Returns null for anything other than the two exact opening tags.
     */
    public static ContentBlock fromOpeningTag(String paramString) {
        if (paramString.equals("<TEXTO>"))
            return new ContentBlock("TEXTO");
        if (paramString.equals("<IMAGEN>"))
            return new ContentBlock("IMAGEN");
        return null;
    }

    public static boolean isOpeningTag(String paramString) {
        if (!paramString.equals("<TEXTO>")) {
            boolean bool = paramString.equals("<IMAGEN>");
            if (!bool)
                return false;
        }
        return true;
    }

    public static boolean isStyleTag(String paramString) {
        // Only the prefix is checked. The style value after "ESTILO:" is left to the caller.
        return paramString.startsWith("ESTILO:");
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

    public boolean isImage() {
        return getType().equals("IMAGEN");
    }

    public boolean isText() {
        return getType().equals("TEXTO");
    }

    public void setImage(Bitmap paramBitmap) {
        this.image = paramBitmap;
    }

    public void setText(String paramString) {
        this.text = paramString;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }
}
