package app.model;

import android.graphics.Color;

/**
 * Names a highlight style with a fixed id and a text/background colour pair, defaulting to red
 * text on yellow.
 */
public class Highlight {
    /**
     * Parsed once when the class is loaded; the values are packed ARGB ints as used by Android
     * colour APIs.
     */
    public static final int RED_COLOR = Color.parseColor("#FF0000");
    public static final int YELLOW_COLOR = Color.parseColor("#FFFF00");
    private int textColor = RED_COLOR;
    private int backgroundColor = YELLOW_COLOR;
    /**
     * Final, so a highlight's identity cannot change after construction, while its name and
     * colours can.
     */
    private final int highlightId;
    private String name;

    public Highlight(int highlightId, String name) {
        this.highlightId = highlightId;
        this.name = name;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public int getHighlightId() {
        return this.highlightId;
    }

    public String getName() {
        return this.name;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setName(String name) {
        this.name = name;
    }
}
